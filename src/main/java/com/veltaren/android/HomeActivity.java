/*
 * Shows the stored list of the user's course titles and refreshes it from the server while the
 * screen is up. Each resume first reads the courses from CourseModel, then queues an
 * UpdateMyCourses job. The result comes back as an event on the EventBus, and the two handlers
 * either reload the list from the database or switch to the empty view. The activity is registered
 * with the bus only from onResume to onPause, so events posted while it is paused are not
 * delivered here.
 */
package com.veltaren.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.UpdateMyCourses;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

public class HomeActivity extends Activity {
    @Inject
    CourseModel courseModel;
    @Inject
    EventBus eventBus;
    @Inject
    JobExecuter jobExecuter;
    private ArrayAdapter<String> titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before any use of the fields, because onResume relies on all three
        // being set.
        UdemyApplication.getObjectGraph().inject(this);
        setContentView(R.layout.home);
        titles = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.courses)).setAdapter(titles);
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventBus.register(this);
        loadCourses();
        jobExecuter.addJob(new UpdateMyCourses());
    }

    @Override
    protected void onPause() {
        eventBus.unregister(this);
        super.onPause();
    }

    public void onEventMainThread(MyCoursesUpdatedEvent event) {
        findViewById(R.id.no_courses).setVisibility(View.GONE);
        loadCourses();
    }

    public void onEventMainThread(MyCoursesZeroStateEvent event) {
        titles.clear();
        findViewById(R.id.no_courses).setVisibility(View.VISIBLE);
    }

    private void loadCourses() {
        titles.clear();
        for (Course course : courseModel.loadMyCourses()) {
            titles.add(course.getTitle());
        }
    }
}
