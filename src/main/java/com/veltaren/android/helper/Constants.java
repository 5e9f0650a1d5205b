/*
 * Names of the UTM query parameters, the same set that getVisitHash sends.
 */
package com.veltaren.android.helper;

public final class Constants {
    public static final String[] UTM_CONSTANTS_ARRAY = {"utm_id", "utm_source", "utm_term", "utm_medium",
            "utm_content", "utm_name", "utm_matchtype"};

    private Constants() {
    }
}
