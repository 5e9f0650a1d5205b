package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;

/**
 * Runnable which fires to start the Splash screen.
 */
public class SplashStartRunnable implements Runnable {
    /**
     * The activity reference is held for the life of this runnable, so a delayed post keeps the
     * activity reachable until it runs.
     */
    final SplashActivity activity;

    public SplashStartRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // If the activity isn't visible anymore to the user, just exit.
        if (!activity.isVisible()) {
            return;
        }

        // If there is a bearer token, load the user,
        // otherwise clear the stored session.
        SharedPreferences pref = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
        // Only the presence of the key is checked here; a stored null or empty token still takes
        // the logged-in branch below.
        if (!pref.contains("com.veltaren.android.sa.howToMakeMoneyOnline.user.bearer_token")) {
            UdemyAPIConstants.bearerToken = null;
            activity.application.mLoggedUserEmail = null;

            // Login is forced only when the deeplink asks for it, the stored flag is false and
            // this is not the UFB app; any other case lands on home.
            if (activity.deeplinkNeedsLogin
                    && !pref.getBoolean("deeplink_needs_logged_in_user", false)
                    && !activity.application.isUfbApp()) {
                SplashActivity.goToLogin(activity);
            }
            else {
                SplashActivity.goToHome(activity);
            }
        }
        else {
            // The global token and email are set before the user load starts so that task's
            // requests carry them.
            UdemyAPIConstants.bearerToken = pref.getString("com.veltaren.android.sa.howToMakeMoneyOnline.user.bearer_token", null);
            activity.application.mLoggedUserEmail = pref.getString("com.veltaren.android.sa.howToMakeMoneyOnline.user.logged_in_user_email", null);
            new UserInfoLoadTask(this, activity).execute();
        }
    }
}
