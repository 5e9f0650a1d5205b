/*
 * On a click in the PDF lecture, shows the landscape lecture title when the saved orientation is
 * landscape and the action bar background is gone. An unset preference counts as portrait, so then
 * nothing happens.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.View;

import com.veltaren.android.lecture.PDFLectureFragment;

public class PdfClickListener implements View.OnClickListener {
    final PDFLectureFragment fragment;

    public PdfClickListener(PDFLectureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getUserSharedPreferences().
                getInt("com.veltaren.android.sa.howToMakeMoneyOnline.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE && fragment.mLectureActionBarBg.getVisibility() == View.GONE) {
            fragment.showLandscapeLectureTitle();
        }
    }
}
