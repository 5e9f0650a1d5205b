/*
 * Handles taps on the video lecture view. In landscape with the action bar background gone, it
 * shows the lecture title; in either orientation it then shows the video controller if one is set.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.VideoLectureFragment;

/**
 * Listens for the touch on videos.
 * When tapped, show the video controls (if applicable)
 */
public class VideoClickListener implements View.OnClickListener{
    final VideoLectureFragment fragment;

    public VideoClickListener(VideoLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getUserSharedPreferences().getInt("com.veltaren.android.sa.howToMakeMoneyOnline.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE) {
            if (fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
                fragment.showLandscapeLectureTitle();
            }
        }
        // This check is independent of the orientation test above, so a tap in portrait still
        // brings up the controls.
        if (fragment.controller != null) {
            fragment.controller.show();
        }
    }
}
