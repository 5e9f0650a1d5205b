/*
 * Robolectric tests that drive the splash, login and home screens against the Python stub with its
 * unchanged data file. They follow each started activity as a user would and cover splash routing
 * with and without a stored token, loading the stored user, the login form's failures and success,
 * and the home screen's course list or empty state.
 */
package com.veltaren.android;

import static com.veltaren.android.ApiStandIn.await;
import static com.veltaren.android.ApiStandIn.next;
import static com.veltaren.android.ApiStandIn.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.veltaren.android.client.helper.UdemyAPIConstants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final UdemyApplication application = (UdemyApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

    @BeforeClass
    public static void startApi() throws Exception {
        ApiStandIn.start("stubs/api-data.json");
    }

    @AfterClass
    public static void stopApi() throws Exception {
        ApiStandIn.stop();
    }

    /**
     * The README's start command: the launcher's screen, then the screen it leads to.
     */
    @Test
    public void launcherOpensHome() throws Exception {
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Activity home = splash(launch);
        // Prints the reached screen's name and visible text, so a test run shows what a user would
        // see.
        System.out.println("Screen: " + home.getClass().getSimpleName() + "\n" + text(home.getWindow().getDecorView()));
        assertTrue(home instanceof HomeActivity);
        // No token was stored, so the launch path leaves the shared bearer token unset.
        assertNull(UdemyAPIConstants.bearerToken);
    }

    @Test
    public void splashRoutesWithoutToken() throws Exception {
        Intent deeplink = new Intent(application, SplashActivity.class).setData(Uri.parse("app://course/101"));
        // Without a stored token, a deep link leads to login. Once deeplink_needs_logged_in_user
        // is stored as true, the same link leads to home.
        assertTrue(splash(deeplink) instanceof LoginActivity);
        prefs.edit().putBoolean("deeplink_needs_logged_in_user", true).commit();
        assertTrue(splash(deeplink) instanceof HomeActivity);

        // A splash paused before its work finishes starts no activity, even after the looper has
        // run.
        SplashActivity paused = Robolectric.buildActivity(SplashActivity.class).create().start().resume().pause().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(paused).getNextStartedActivity());
    }

    @Test
    public void splashLoadsStoredUser() throws Exception {
        // With ann's stored token, the splash goes home with user 1, logs the analytics identify
        // event, and the queued fraud check stores that she may buy.
        logIn("token-ann", "ann@example.com");
        assertTrue(splash(null) instanceof HomeActivity);
        assertEquals(Long.valueOf(1), application.mCurrentUser.getId());
        assertTrue(ShadowLog.getLogsForTag("Apsalar").get(0).msg.matches("user_identify .*ann@example.com.*\"userId\":1.*"));
        await(() -> prefs.getBoolean("com.veltaren.android.sa.howToMakeMoneyOnline.can_buy_courses", false));

        // The stub refuses token-gone, so the splash sends the user to login.
        logIn("token-gone", "gone@example.com");
        assertTrue(splash(null) instanceof LoginActivity);
    }

    @Test
    public void loginThenHomeListsCourses() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty password gets the error toast at once. A wrong one gets the same toast only
        // after the API replies, hence the wait for a second toast. Either way, login stays open.
        submit(login, "ann@example.com", "");
        assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        submit(login, "ann@example.com", "wrong");
        await(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(login.isFinishing());

        // A right password stores ann's token and finishes login. Login leads to splash, which
        // finishes and leads to home, whose list shows her three courses.
        submit(login, "ann@example.com", "ann-secret");
        await(login::isFinishing);
        assertEquals("token-ann", prefs.getString("com.veltaren.android.sa.howToMakeMoneyOnline.user.bearer_token", null));
        Activity splash = next(login);
        await(splash::isFinishing);
        Activity home = next(splash);
        await(() -> text(home.findViewById(R.id.courses)).equals("Writing for the Web\nStarting a Web Shop\nPhoto Editing Basics\n"));
    }

    @Test
    public void homeSaysWhenThereAreNoCourses() throws Exception {
        logIn("token-bob", "bob@example.com");
        Activity home = splash(null);
        await(() -> text(home.findViewById(R.id.no_courses)).equals("You have no courses yet\n"));
    }

    /**
     * Writes the same two keys that a successful login stores, so the splash behaves as after a
     * real login.
     */
    private void logIn(String token, String email) {
        prefs.edit().putString("com.veltaren.android.sa.howToMakeMoneyOnline.user.bearer_token", token)
                .putString("com.veltaren.android.sa.howToMakeMoneyOnline.user.logged_in_user_email", email).commit();
    }

    /**
     * Runs the splash through setup, waits until it finishes, and returns the activity it started.
     */
    private Activity splash(Intent intent) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        await(splash::isFinishing);
        return next(splash);
    }

    private static void submit(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }
}
