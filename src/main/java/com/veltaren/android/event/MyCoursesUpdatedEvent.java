/*
 * Announces that the stored course list changed; HomeActivity reloads on it whatever success says.
 */
package com.veltaren.android.event;

public class MyCoursesUpdatedEvent {
    public final boolean success;
    public final boolean append;
    public final int size;

    public MyCoursesUpdatedEvent(boolean success, boolean append, int size) {
        this.success = success;
        this.append = append;
        this.size = size;
    }
}
