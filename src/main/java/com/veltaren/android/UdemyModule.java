/*
 * Dagger module that wires the app's shared objects. One EventBus, one RestAdapter and the two API
 * clients made from it are each created once per graph. Both clients therefore share the endpoint
 * from the api_endpoint string and the UdemyAPIRequestInterceptor, which Dagger builds through its
 * own injected constructor. The injects list names the types the graph may inject or hand out, so
 * any class injected through getObjectGraph must be listed here.
 */
package com.veltaren.android;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.helper.EnrollPaidCourseHelper;
import com.veltaren.android.job.GetCourse;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;
import com.veltaren.android.job.UpdateMyCourses;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import de.greenrobot.event.EventBus;
import retrofit.RestAdapter;

@Module(injects = {UpdateMyCourses.class, GetFraudUserJob.class, SetupVisitJob.class, GetCourse.class,
        EnrollPaidCourseHelper.class, LoginActivity.class, HomeActivity.class, JobExecuter.class,
        CourseModel.class, EventBus.class, UdemyAPI.UdemyAPIClient.class})
public class UdemyModule {
    private final UdemyApplication application;

    public UdemyModule(UdemyApplication application) {
        this.application = application;
    }

    @Provides
    UdemyApplication provideApplication() {
        // This is not a singleton, but it always returns the one application passed to the
        // constructor.
        return application;
    }

    @Provides
    @Singleton
    EventBus provideEventBus() {
        return new EventBus();
    }

    @Provides
    @Singleton
    RestAdapter provideRestAdapter(UdemyAPIRequestInterceptor interceptor) {
        return new RestAdapter.Builder().setEndpoint(application.getString(R.string.api_endpoint))
                .setRequestInterceptor(interceptor).build();
    }

    @Provides
    @Singleton
    UdemyAPI.UdemyAPIClient provideApiClient(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI.UdemyAPIClient.class);
    }

    @Provides
    @Singleton
    UdemyAPI20.UdemyAPI20Client provideApiClient20(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI20.UdemyAPI20Client.class);
    }
}
