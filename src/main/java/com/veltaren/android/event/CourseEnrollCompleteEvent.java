/*
 * Reports the result of enrolling in one course: its id, whether it succeeded, and a message.
 */
package com.veltaren.android.event;

public class CourseEnrollCompleteEvent {
    public final long courseId;
    public final boolean success;
    public final String message;

    public CourseEnrollCompleteEvent(long courseId, boolean success, String message) {
        this.courseId = courseId;
        this.success = success;
        this.message = message;
    }
}
