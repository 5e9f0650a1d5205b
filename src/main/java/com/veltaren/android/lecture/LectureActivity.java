package com.veltaren.android.lecture;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Shows one lecture; the intent gives its "type" (article, pdf, video or mashup), "title" and
 * "content" (the article's html, or the path of the pdf or the video).
 */
public class LectureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved on every create, rotation included, so the stored value is the current
        // orientation.
        getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
                .putInt("com.veltaren.android.sa.howToMakeMoneyOnline.user.lecture_orientation", getResources().getConfiguration().orientation)
                .commit();
        // After recreation the fragment manager restores the fragment; adding one again would make
        // two.
        if (savedInstanceState == null) {
            String type = getIntent().getStringExtra("type");
            // Any other or missing type falls through to the plain video fragment.
            LectureFragment fragment = "article".equals(type) ? new ArticleLectureFragment()
                    : "pdf".equals(type) ? new PDFLectureFragment()
                    : "mashup".equals(type) ? new VideoMashupLectureFragment() : new VideoLectureFragment();
            // All extras pass through, so the fragment gets "title" and "content".
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
