/*
 * Entry screen that posts a SplashStartRunnable and then hands the user to either the login screen
 * or the home screen. At creation it records whether the launch intent carried a data URI, and it
 * tracks whether it is between onResume and onPause, so the runnable can read both. goToLogin and
 * goToHome start the target and finish the splash, which keeps the splash off the back stack.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import unnamed.SplashStartRunnable;

public class SplashActivity extends Activity {
    public UdemyApplication application;
    /**
     * The splash was opened with a deeplink.
     */
    public boolean deeplinkNeedsLogin;
    private boolean visible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (UdemyApplication) getApplication();
        // Any intent data makes this true, whatever its form.
        deeplinkNeedsLogin = getIntent().getData() != null;
        // Runs once the launch has resumed the activity.
        new Handler(Looper.getMainLooper()).post(new SplashStartRunnable(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    public boolean isVisible() {
        return visible;
    }

    public static void goToLogin(SplashActivity activity) {
        go(activity, LoginActivity.class);
    }

    public static void goToHome(SplashActivity activity) {
        go(activity, HomeActivity.class);
    }

    private static void go(SplashActivity activity, Class<? extends Activity> screen) {
        activity.startActivity(new Intent(activity, screen));
        activity.finish();
    }
}
