/*
 * Retrofit calls intercept before each request made through the shared RestAdapter.
 */
package com.veltaren.android.client.helper;

import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit.RequestInterceptor;

/**
 * Adds the bearer token and the visit to each request, and sets up a new visit when it is due.
 */
@Singleton
public class UdemyAPIRequestInterceptor implements RequestInterceptor {
    /**
     * Thirty minutes: 30 × 60 × 1000 = 1,800,000 ms.
     */
    static final long VISIT_REFRESH_MILLIS = 30 * 60 * 1000L;
    public static String visitToken;
    public static String visitorToken;
    /**
     * A value of zero, the default until set, makes the very first request queue a SetupVisitJob.
     */
    public static long visitLastRefreshTime;
    private final JobExecuter jobExecuter;

    @Inject
    public UdemyAPIRequestInterceptor(JobExecuter jobExecuter) {
        this.jobExecuter = jobExecuter;
    }

    @Override
    public synchronized void intercept(RequestFacade request) {
        // Every request made while the gap exceeds 30 minutes queues a job; a last refresh 31
        // minutes ago triggers one, and 29 minutes ago does not.
        if (System.currentTimeMillis() - visitLastRefreshTime > VISIT_REFRESH_MILLIS) {
            jobExecuter.addJob(new SetupVisitJob());
        }
        if (UdemyAPIConstants.bearerToken != null) {
            request.addHeader("Authorization", "Bearer " + UdemyAPIConstants.bearerToken);
        }
        if (visitToken != null) {
            request.addHeader("X-Visit", visitToken);
        }
        if (visitorToken != null) {
            request.addHeader("X-Visitor", visitorToken);
        }
    }
}
