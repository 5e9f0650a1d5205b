/*
 * Saves a list of courses through the job's own course model when run, the counterpart of
 * FullCoursesSyncBlock, which replaces the stored courses instead.
 */
package unnamed;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.job.UpdateMyCourses;

import java.util.List;

public class PartialCoursesSyncBlock implements Runnable {
    final UpdateMyCourses job;
    final List<Course> courses;

    public PartialCoursesSyncBlock(UpdateMyCourses job, List<Course> courses) {
        this.job = job;
        this.courses = courses;
    }

    @Override
    public void run() {
        job.courseModel.saveMyCourses(courses);
    }
}
