package com.veltaren.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;

public final class Utils {
    private Utils() {
    }

    /**
     * True, and the time recorded, when the minutes have passed since it last was true for this
     * key and user.
     */
    public static synchronized boolean isJobTimeoutReached(String keyPrefix, int minutes) {
        UdemyApplication application = UdemyApplication.getInstance();
        SharedPreferences prefs = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // The user's email is part of the key, so each user keeps a separate timer per prefix.
        String key = keyPrefix + "_" + application.mLoggedUserEmail;
        long now = System.currentTimeMillis();
        // An unrecorded key reads as 0, so the first call is true; the long product keeps large
        // minute counts from overflowing, e.g. 5 gives 300000 ms.
        if (now - prefs.getLong(key, 0) < minutes * 60000L) {
            return false;
        }
        // commit() writes before returning, so a following call already sees the new time.
        prefs.edit().putLong(key, now).commit();
        return true;
    }
}
