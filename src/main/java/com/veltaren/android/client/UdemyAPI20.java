/*
 * Retrofit calls for the user's course lists, paged by page number and page size; each returns one
 * page as MyCoursesRequest20 on the calling thread.
 */
package com.veltaren.android.client;

import com.veltaren.android.dao.model.MyCoursesRequest20;

import retrofit.http.GET;
import retrofit.http.Query;

public final class UdemyAPI20 {
    private UdemyAPI20() {
    }

    public interface UdemyAPI20Client {
        @GET("/users/me/courses")
        MyCoursesRequest20 getMyCourses(@Query("page") int page, @Query("page_size") int pageSize);

        @GET("/users/me/archived-courses")
        MyCoursesRequest20 getMyArchivedCourses(@Query("page") int page, @Query("page_size") int pageSize);
    }
}
