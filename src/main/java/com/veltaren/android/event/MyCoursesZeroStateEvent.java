/*
 * Carries no data; on this event HomeActivity clears its list and shows the empty view.
 */
package com.veltaren.android.event;

public class MyCoursesZeroStateEvent {
}
