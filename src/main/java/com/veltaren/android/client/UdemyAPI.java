/*
 * Retrofit description of the main API calls, with paths relative to the endpoint the RestAdapter
 * is built with. Methods that take a Callback run asynchronously and report through it. Methods
 * that return a value run on the calling thread and throw RetrofitError on failure, so they belong
 * in jobs or other background threads.
 */
package com.veltaren.android.client;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.dao.model.Visit;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedString;

public final class UdemyAPI {
    private UdemyAPI() {
    }

    public interface UdemyAPIClient {
        /**
         * The two values are sent form-encoded, and the response body is read as a map of strings
         * from which LoginActivity takes access_token.
         */
        @FormUrlEncoded
        @POST("/auth/login")
        void login(@Field("email") String email, @Field("password") String password, Callback<Map<String, String>> callback);

        @GET("/users/me")
        User getCurrentUser();

        @GET("/users/{id}/fraud")
        User checkFraudUser(@Path("id") Long userId);

        @GET("/visits")
        void getVisitHash(@Query("utm_id") String utmId, @Query("utm_source") String utmSource,
                          @Query("utm_term") String utmTerm, @Query("utm_medium") String utmMedium,
                          @Query("utm_matchtype") String utmMatchType, @Query("utm_content") String utmContent,
                          @Query("utm_name") String utmName, Callback<Visit> callback);

        @GET("/courses/{id}")
        Course getCourse(@Path("id") long courseId);

        @FormUrlEncoded
        @POST("/courses/{id}/enroll")
        Course enrollPaidCourse(@Path("id") long courseId, @Field("receipt") String receipt,
                                @Field("price_playground_id") long pricePlaygroundId, @Field("coupon_code") String couponCode,
                                @Field("source") String source, @Field("local_price_amount") Float localPriceAmount,
                                @Field("currency") String currency, @Field("country") String country,
                                @Field("campaign") String campaign);

        /**
         * The parameters go as the raw request body and the event name as a query parameter; the
         * raw Response is returned.
         */
        @POST("/devices")
        Response postDeviceParameters(@Query("event") String eventName, @Body TypedString parameters);
    }
}
