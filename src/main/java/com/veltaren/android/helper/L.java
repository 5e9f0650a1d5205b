/*
 * Thin logging helpers that tag every entry "App".
 */
package com.veltaren.android.helper;

import android.util.Log;

public final class L {
    private static final String TAG = "App";

    private L() {
    }

    public static void e(Throwable t) {
        // String.valueOf turns a null message into the text "null", so a throwable without a
        // message still logs.
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
