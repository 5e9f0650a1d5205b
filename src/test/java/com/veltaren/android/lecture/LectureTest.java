/*
 * Robolectric test that opens a lecture of each of the four types in landscape and in portrait. It
 * checks which fragment shows the lecture and that the orientation is stored. It also checks the
 * title bar: hidden at rest in landscape, shown on a tap, and back to its resting state three
 * seconds later.
 */
package com.veltaren.android.lecture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veltaren.android.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LectureTest {
    /**
     * TYPES and FRAGMENTS are paired by index: "mashup" must open VideoMashupLectureFragment.
     */
    private static final String[] TYPES = {"article", "pdf", "video", "mashup"};
    private static final Class<?>[] FRAGMENTS = {ArticleLectureFragment.class, PDFLectureFragment.class,
            VideoLectureFragment.class, VideoMashupLectureFragment.class};

    @Test
    public void tapShowsTitleForAWhileInLandscape() {
        for (int orientation : new int[]{Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT}) {
            RuntimeEnvironment.setQualifiers(orientation == Configuration.ORIENTATION_LANDSCAPE ? "land" : "port");
            int titleAtRest = orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE;
            for (int i = 0; i < TYPES.length; i++) {
                LectureActivity activity = Robolectric.buildActivity(LectureActivity.class, new Intent().putExtra("type", TYPES[i])
                        .putExtra("title", "Lesson 1").putExtra("content", "<p>Welcome</p>")).setup().get();
                LectureFragment fragment = (LectureFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
                assertEquals(FRAGMENTS[i], fragment.getClass());
                assertEquals(orientation, activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
                        .getInt("com.veltaren.android.sa.howToMakeMoneyOnline.user.lecture_orientation", 0));
                assertEquals(titleAtRest, fragment.mLectureActionBarBg.getVisibility());

                View content = ((ViewGroup) fragment.getView().findViewById(R.id.lecture_content)).getChildAt(0);
                // An article reacts through its touch listener, which must return false so the
                // touch is not consumed. The other types react to a click.
                if (fragment instanceof ArticleLectureFragment) {
                    assertFalse(shadowOf(content).getOnTouchListener().onTouch(content,
                            MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0)));
                } else {
                    content.performClick();
                }
                assertEquals(View.VISIBLE, fragment.mLectureActionBarBg.getVisibility());
                // Video lectures, the mashup subclass included, also show their media controller
                // on a tap.
                if (fragment instanceof VideoLectureFragment) {
                    assertTrue(((VideoLectureFragment) fragment).controller.isShowing());
                }
                // Three seconds of main-looper time lets the delayed callback restore the title
                // bar's resting visibility.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                assertEquals(titleAtRest, fragment.mLectureActionBarBg.getVisibility());
            }
        }
    }
}
