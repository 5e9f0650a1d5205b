/*
 * Fetches the current user from the API off the main thread, then on the main thread routes the
 * splash screen onward. A call refused as not authorised leads to login. Any other outcome leads
 * to home, and a returned user is first stored on the application, identified to analytics and
 * given a fraud check job.
 */
package unnamed;

import android.os.AsyncTask;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.UdemyBaseJob;

import retrofit.RetrofitError;

/**
 * Loads the logged-in user with the stored bearer token, then leaves the splash.
 */
public class UserInfoLoadTask extends AsyncTask<Void, Void, User> {
    final SplashStartRunnable runnable;
    final SplashActivity activity;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground has returned.
     */
    private boolean tokenRefused;

    public UserInfoLoadTask(SplashStartRunnable runnable, SplashActivity activity) {
        this.runnable = runnable;
        this.activity = activity;
    }

    @Override
    protected User doInBackground(Void... params) {
        try {
            return UdemyApplication.getObjectGraph().get(UdemyAPI.UdemyAPIClient.class).getCurrentUser();
        } catch (RetrofitError e) {
            L.e(e);
            // Any other RetrofitError, such as a failed connection, leaves this false, so the
            // splash still goes home, just without a loaded user.
            tokenRefused = UdemyBaseJob.isNotAuth405Exception(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(User user) {
        if (tokenRefused) {
            SplashActivity.goToLogin(activity);
            return;
        }
        // A null user here means a failed call that was not an auth refusal, so no user is stored
        // or identified.
        if (user != null) {
            activity.application.mCurrentUser = user;
            AnalyticsHelper.identifyUser(activity.application.mLoggedUserEmail, user);
            UdemyApplication.getObjectGraph().get(JobExecuter.class).addJob(new GetFraudUserJob(user.getId()));
        }
        SplashActivity.goToHome(activity);
    }
}
