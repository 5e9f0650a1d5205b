// Stand-in for the push service's registration: gives this install a device token of its own.
package stub;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class PushRegistration {
    private PushRegistration() {
    }

    public static String getDeviceToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        if (!prefs.contains("token")) {
            // Made locally at random; no push service issues it.
            prefs.edit().putString("token", UUID.randomUUID().toString()).commit();
        }
        return prefs.getString("token", null);
    }
}
