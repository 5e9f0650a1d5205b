package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

/**
 * The list is all of the user's courses: it replaces the stored ones.
 */
public class FullCoursesSyncBlock implements Runnable {
    final UpdateMyCourses job;
    final List<Course> courses;

    public FullCoursesSyncBlock(UpdateMyCourses job, List<Course> courses) {
        this.job = job;
        this.courses = courses;
    }

    @Override
    public void run() {
        // Courses missing from this list leave the store, so it must be the whole set, never one
        // page.
        job.courseModel.replaceMyCourses(courses);
    }
}
