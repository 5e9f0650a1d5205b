/*
 * Starts a new visit with the API. When queued, it stamps the refresh time and drops the stored
 * visit and the interceptor's visit token. When run, it sends the stored UTM values to
 * getVisitHash, whose result comes back through VisitCallback. The UTM values are read and then
 * deleted before the request is made, so each stored set is sent at most once.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;

import javax.inject.Inject;

import unnamed.VisitCallback;

/**
 * This job loads and sets up the visit.
 */
public class SetupVisitJob extends UdemyBaseJob {

    /**
     * Filled by loadUtmParams just before the request is made.
     */
    String utmId = null;
    String utmSource = null;
    String utmTerm = null;
    String utmMedium = null;
    String utmContent = null;
    String utmName = null;
    String utmMatchType = null;

    @Inject
    public UdemyApplication application;

    @Inject
    UdemyAPI.UdemyAPIClient apiClient;

    public SetupVisitJob() {
        super(true, Priority.USER_FACING);
    }

    @Override
    public void onAdded() {
        // Stamping the timer on enqueue, not on completion, marks the visit as refreshed even
        // before the request finishes.
        updateVisitRefreshTimer(application);
        application.removeFromSharedPref("com.veltaren.android.sa.howToMakeMoneyOnline.visit"); //Clears out visits for the current user
        UdemyAPIRequestInterceptor.visitToken = null;
    }

    @Override
    public void onRun() {
        try {
            loadUtmParams();
            // Clearing happens before the request, so if getVisitHash fails the UTM values are not
            // resent.
            clearUtmParams();
            apiClient.getVisitHash(utmId, utmSource, utmTerm, utmMedium, utmMatchType, utmContent, utmName, new VisitCallback(this));
        } catch (Throwable t) {
            L.e(t);
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Never retried; errors inside onRun are already caught there and only passed to L.e.
        return false;
    }

    @Override
    protected void onCancel() {
    }

    /**
     * Writes the same timestamp to the interceptor's static field and to preferences, so the
     * in-memory and stored values match; commit writes synchronously.
     */
    public static void updateVisitRefreshTimer(Context context) {
        final long time = System.currentTimeMillis();
        UdemyAPIRequestInterceptor.visitLastRefreshTime = time;
        SharedPreferences.Editor editor = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit();
        editor.putLong("com.veltaren.android.sa.howToMakeMoneyOnline.visit_refresh_timer", time);
        editor.commit();
    }

    public static long getVisitRefreshTimer(Context context) {
        // Returns 0 when no refresh time has ever been stored.
        return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getLong("com.veltaren.android.sa.howToMakeMoneyOnline.visit_refresh_timer", 0);
    }

    private void loadUtmParams() {
        utmId = application.getStringFromSharedPref("utm_id");
        utmSource = application.getStringFromSharedPref("utm_source");
        utmTerm = application.getStringFromSharedPref("utm_term");
        utmMedium = application.getStringFromSharedPref("utm_medium");
        utmContent = application.getStringFromSharedPref("utm_content");
        utmName = application.getStringFromSharedPref("utm_name");
        utmMatchType = application.getStringFromSharedPref("utm_matchtype");
    }

    private void clearUtmParams() {
        // Removes only the keys listed in Constants.UTM_CONSTANTS_ARRAY.
        for (int i = 0; i < Constants.UTM_CONSTANTS_ARRAY.length; i++) {
            application.removeFromSharedPref(Constants.UTM_CONSTANTS_ARRAY[i]);
        }
    }
}
