/*
 * Builds device parameters for the current user and adds the device token. It saves that token in
 * the private UserInfo preferences, then posts the parameters under the given event name. Any
 * throwable is caught and handed to L.e, so run never throws.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;

import org.json.JSONObject;

public class DeviceRegistrationTask implements Runnable {
    final UdemyApplication application;
    final String deviceToken;
    final String eventName;

    public DeviceRegistrationTask(UdemyApplication application, String deviceToken, String eventName) {
        this.application = application;
        this.deviceToken = deviceToken;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        try {
            // The user id goes in as a string only when a current user with a non-null id exists;
            // otherwise null is passed.
            JSONObject parameters =
                    AnalyticsHelper.getDeviceParameters(UdemyApplication.getCurrentUser(application) != null
                            && UdemyApplication.getCurrentUser(application).getId() != null ?
                            UdemyApplication.getCurrentUser(application).getId().toString() : null);

            parameters.put("deviceToken", deviceToken);

            SharedPreferences prefs = application.getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
            // commit() writes synchronously, so the token is stored before the post below starts.
            prefs.edit().putString("com.veltaren.android.sa.howToMakeMoneyOnline.device_token", deviceToken).commit();

            UdemyApplication.postDeviceParameters(application, eventName, parameters);
        } catch (Throwable t) {
            L.e(t);
        }
    }
}
