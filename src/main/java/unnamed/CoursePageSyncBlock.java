/*
 * Saves one page of fetched courses into the stored course list when run, fetching the CourseModel
 * from the application's object graph at run time.
 */
package unnamed;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

public class CoursePageSyncBlock implements Runnable {
    final UpdateMyCourses.CoursePageRunnable page;
    final List<Course> courses;

    public CoursePageSyncBlock(UpdateMyCourses.CoursePageRunnable page, List<Course> courses) {
        this.page = page;
        this.courses = courses;
    }

    @Override
    public void run() {
        // Uses saveMyCourses, the same call PartialCoursesSyncBlock makes, and not the replacing
        // call of FullCoursesSyncBlock.
        UdemyApplication.getObjectGraph().get(CourseModel.class).saveMyCourses(courses);
    }
}
