/*
 * Process-wide holder for the dependency graph, the visit state and the "UserInfo" preferences.
 * onCreate builds the ObjectGraph from UdemyModule, creates the JobExecuter at once, copies the
 * saved visit and visitor tokens and the last refresh time into the static fields that
 * UdemyAPIRequestInterceptor reads, and starts device registration on a separate thread.
 * Activities and jobs reach the graph through the static getObjectGraph, so nothing may use it
 * before onCreate has run.
 */
package com.veltaren.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;

import java.util.Locale;

import org.json.JSONObject;

import dagger.ObjectGraph;
import retrofit.mime.TypedString;
import stub.PushRegistration;
import unnamed.DeviceRegistrationTask;

public class UdemyApplication extends Application {
    private static UdemyApplication instance;
    private static ObjectGraph objectGraph;
    public String mLoggedUserEmail;
    /**
     * The user that UserInfoLoadTask loaded, or null.
     */
    public User mCurrentUser;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        objectGraph = ObjectGraph.create(new UdemyModule(this));
        // Asking for JobExecuter here creates its JobManager at start-up; objectGraph is already
        // assigned, and the job injector needs it.
        objectGraph.get(JobExecuter.class);
        // The visit stored by VisitCallback is used again for the next calls.
        UdemyAPIRequestInterceptor.visitToken = getStringFromSharedPref("com.veltaren.android.sa.howToMakeMoneyOnline.visit");
        // Both tokens are null when never saved, and the interceptor then leaves their headers
        // out.
        UdemyAPIRequestInterceptor.visitorToken = getStringFromSharedPref("com.veltaren.android.sa.howToMakeMoneyOnline.visitor");
        UdemyAPIRequestInterceptor.visitLastRefreshTime = SetupVisitJob.getVisitRefreshTimer(this);
        new Thread(new DeviceRegistrationTask(this, PushRegistration.getDeviceToken(this), "app_start")).start();
    }

    public static UdemyApplication getInstance() {
        return instance;
    }

    public static ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    public static User getCurrentUser(UdemyApplication application) {
        return application.mCurrentUser;
    }

    public static void postDeviceParameters(UdemyApplication application, String eventName, JSONObject parameters) {
        // The client call is synchronous, so this must run off the main thread, where Android
        // refuses network access.
        objectGraph.get(UdemyAPI.UdemyAPIClient.class).postDeviceParameters(eventName, new TypedString(parameters.toString()));
    }

    public NetworkInfo getNetworkInfo() {
        return new NetworkInfo(((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo());
    }

    public boolean isMainApp() {
        // Application.getProcessName needs API level 28; by default the main process carries the
        // package name, so any other process of the app gives false.
        return getPackageName().equals(Application.getProcessName());
    }

    /**
     * Always false: this build is the main app.
     */
    public boolean isUfbApp() {
        return false;
    }

    public String getStringFromSharedPref(String key) {
        return userInfo().getString(key, null);
    }

    public void addToSharedPref(String key, String value) {
        // commit writes synchronously, so the value is on disk when this returns.
        userInfo().edit().putString(key, value).commit();
    }

    public void removeFromSharedPref(String key) {
        userInfo().edit().remove(key).commit();
    }

    private SharedPreferences userInfo() {
        return getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public static class NetworkInfo {
        final WifiInfo info;

        NetworkInfo(WifiInfo info) {
            this.info = info;
        }

        public String getMacAddress() {
            return info.getMacAddress();
        }

        public String getIpAddress() {
            int ip = info.getIpAddress();
            return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >>> 24);
        }
    }
}
