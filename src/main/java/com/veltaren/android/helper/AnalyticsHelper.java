/*
 * Builds a JSON snapshot of the device, app, network and locale for analytics, and separately
 * sends a user-identify event through the analytics SDK. getDeviceParameters reads from the
 * application singleton, its "UserInfo" preferences, the package manager, Build and the default
 * Locale and TimeZone. identifyUser does not depend on it. Neither method throws: errors are
 * passed to L.e.
 */
package com.veltaren.android.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.User;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class AnalyticsHelper {

    /**
     * Returns null rather than a partly filled object when any step throws, so callers must
     * null-check the result; a null user_id is stored as an empty string.
     */
    public static JSONObject getDeviceParameters(String user_id) {
        JSONObject json = new JSONObject();
        try {
            String udid = null; // UDID

            if (user_id == null) {
                json.put("user_id", "");
            } else {
                json.put("user_id", user_id);
            }

            udid = Settings.Secure.getString(UdemyApplication.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            json.put("udid", udid);

            String deviceToken = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("com.veltaren.android.sa.howToMakeMoneyOnline.device_token", null);
            String appName = "(unknown)";
            PackageManager pm = UdemyApplication.getInstance().getPackageManager();
            ApplicationInfo ai;
            // A failed package lookup only leaves appName as "(unknown)" instead of failing the
            // whole snapshot.
            try {
                ai = pm.getApplicationInfo(UdemyApplication.getInstance().getPackageName(), 0);
            } catch (final Exception e) {
                ai = null;
            }
            if (ai != null) {
                appName = (String) pm.getApplicationLabel(ai);
            }
            json.put("app_name", appName);

            json.put("appid", UdemyApplication.getInstance().getPackageName()); // Android application package

            String mac = UdemyApplication.getInstance().getNetworkInfo().getMacAddress();
            String ip = UdemyApplication.getInstance().getNetworkInfo().getIpAddress();
            json.put("mac", mac);
            json.put("ip_address", ip);

            json.put("device", Build.MODEL);
            json.put("system_version", Build.VERSION.RELEASE);

            // Unlike the label lookup above, a failure here is not caught locally, so it makes the
            // whole method return null.
            json.put("app_version", UdemyApplication.getInstance().getPackageManager().getPackageInfo(UdemyApplication.getInstance().getPackageName(), 0).versionName);
            json.put("system_name", "Android OS");
            json.put("country", Locale.getDefault().getCountry());
            json.put("lang", Locale.getDefault().getLanguage());
            json.put("timezone", TimeZone.getDefault().getDisplayName());
            // getRawOffset is in milliseconds and ignores daylight saving, e.g. 3600000 for UTC+1
            // all year round.
            json.put("gmtoffset", TimeZone.getDefault().getRawOffset());
            json.put("a_id", "");
            json.put("v_id", "");
            json.put("ate", "0");
            // The deviceToken key is left out entirely, not written empty, when no token is stored
            // or the stored one is blank.
            if (StringUtils.isNotBlank(deviceToken)) {
                json.put("deviceToken", deviceToken);
            }
        } catch (Throwable e) {
            L.e(e);
            json = null;
        }
        return json;
    }

    /**
     * Sends nothing when user is null or the app is not the main app; a null user id throws inside
     * the try and only reaches L.e.
     */
    public static void identifyUser(String email, User user) {
        if (user != null) {
            if (UdemyApplication.getInstance().isMainApp()) {
                try {
                    JSONObject userIdentifyJSON = new JSONObject();
                    userIdentifyJSON.put("email", email); // A user's email address
                    userIdentifyJSON.put("userId", user.getId().longValue()); // A user's unique identifier
                    Apsalar.event("user_identify", userIdentifyJSON);
                } catch (Throwable e) {
                    L.e(e);
                }

            }
        }
    }
}
