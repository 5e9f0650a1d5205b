/*
 * Reacts only when a finger lifts off the article view. If the saved lecture orientation is
 * landscape and the lecture action bar background is gone, it asks the fragment to show the
 * landscape lecture title.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.android.lecture.ArticleLectureFragment;

/**
 * Listens to touch events in the article contents.
 */
public class ArticleTouchListener implements View.OnTouchListener {
    final ArticleLectureFragment fragment;

    public ArticleTouchListener(ArticleLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        final int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            if (fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.howToMakeMoneyOnline.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT)
                    == Configuration.ORIENTATION_LANDSCAPE
                    && fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
                fragment.showLandscapeLectureTitle();
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling, such as
        // scrolling, still runs.
        return false;
    }
}
