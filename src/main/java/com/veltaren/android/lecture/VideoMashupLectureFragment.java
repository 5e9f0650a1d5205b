package com.veltaren.android.lecture;

import android.view.View;

import unnamed.VideoMashupClickListener;

/**
 * A mashup lecture: its video, with taps going to the mashup listener.
 */
public class VideoMashupLectureFragment extends VideoLectureFragment {

    @Override
    protected View createContent(String content) {
        View video = super.createContent(content);
        // Any click listener the parent set on the video view is replaced, so taps reach only the
        // mashup listener.
        video.setOnClickListener(new VideoMashupClickListener(this));
        return video;
    }
}
