package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Decides whether the user may buy courses from the fraud check result.
 */
public class GetFraudUserJob extends UdemyBaseJob {
    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    transient UdemyApplication application;
    @Inject
    transient EventBus eventBus;
    private Long userId;

    public GetFraudUserJob(Long userId) {
        super(true, Priority.USER_FACING);
        this.userId = userId;
    }

    public GetFraudUserJob(Long userIdToCheck, int delay) {
        super(true, Priority.USER_FACING, delay);
        this.userId = userIdToCheck;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        SharedPreferences user_prefs = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        try {
            User response = apiClient.checkFraudUser(userId);
            // A returned user matching the id marks the user as unable to buy.
            if (response != null && response.getId().longValue() == userId.longValue()) {
                //User is a fraud user. api gave a 200 response so fraud user id == current user
                user_prefs.edit().putBoolean("com.veltaren.android.sa.howToMakeMoneyOnline.can_buy_courses", false).commit();
            }

        } catch (Throwable t) {
            // Only a 404 marks the user as able to buy; any other error leaves the stored flag
            // unchanged and goes to the retry rule.
            if (t instanceof RetrofitError) {
                Response resp = ((RetrofitError) t).getResponse();
                if (resp != null && resp.getStatus() == 404) {
                    //Not a fraud user
                    user_prefs.edit().putBoolean("com.veltaren.android.sa.howToMakeMoneyOnline.can_buy_courses", true).commit();
                    return;
                }
            }
            throw t;
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Retries on any error except the not-authorized 405 case.
        return !isNotAuth405Exception(throwable);
    }

    @Override
    protected void onCancel() {
    }

}
