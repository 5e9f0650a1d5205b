/*
 * Runs at sync priority once the network is available; JobExecuter injects the transient fields
 * before the job runs.
 */
package com.veltaren.android.job;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.CourseModel;

import javax.inject.Inject;

/**
 * Loads a course from the API and stores it as one of the user's.
 */
public class GetCourse extends UdemyBaseJob {
    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject
    transient CourseModel courseModel;
    private final Long courseId;

    public GetCourse(Long courseId) {
        super(true, Priority.SYNC);
        this.courseId = courseId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        // courseId is unboxed here, so it must be non-null; the fetched course has no sort order,
        // so the stored one is kept.
        courseModel.saveMyCourse(apiClient.getCourse(courseId));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Retries on any error except an HTTP 405 response.
        return !isNotAuth405Exception(throwable);
    }

    @Override
    protected void onCancel() {
    }
}
