/*
 * Signs the user in from an email and password form. A tap reads both fields trimmed and rejects
 * an empty one locally; otherwise it posts them to the login endpoint. On success the returned
 * access token and the email are saved in the "UserInfo" preferences, and the activity hands over
 * to SplashActivity and finishes. On failure a toast is shown.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.veltaren.android.client.UdemyAPI;

import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends Activity {
    @Inject
    UdemyAPI.UdemyAPIClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UdemyApplication.getObjectGraph().inject(this);
        setContentView(R.layout.login);
        findViewById(R.id.login).setOnClickListener(v -> login(text(R.id.email), text(R.id.password)));
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void login(final String email, String password) {
        // A field of only spaces counts as empty here because both values were trimmed, so no
        // request is sent and the same failure toast appears.
        if (StringUtils.isAnyEmpty(email, password)) {
            showFailure();
            return;
        }
        // Retrofit delivers this callback on the main thread, which is why starting an activity
        // and showing a toast from it is allowed.
        apiClient.login(email, password, new Callback<Map<String, String>>() {
            @Override
            public void success(Map<String, String> login, Response response) {
                // The splash takes the stored token and loads the user with it.
                getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
                        .putString("com.veltaren.android.sa.howToMakeMoneyOnline.user.bearer_token", login.get("access_token"))
                        .putString("com.veltaren.android.sa.howToMakeMoneyOnline.user.logged_in_user_email", email).commit();
                startActivity(new Intent(LoginActivity.this, SplashActivity.class));
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                showFailure();
            }
        });
    }

    private void showFailure() {
        Toast.makeText(this, R.string.login_failed, Toast.LENGTH_LONG).show();
    }
}
