/*
 * Plays a video lecture: the content string is parsed as a URI into a VideoView, with a
 * MediaController attached and anchored to it and a VideoClickListener on taps.
 */
package com.veltaren.android.lecture;

import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import unnamed.VideoClickListener;

public class VideoLectureFragment extends LectureFragment {
    public MediaController controller;

    @Override
    protected View createContent(String content) {
        VideoView video = new VideoView(getActivity());
        controller = new MediaController(getActivity());
        controller.setMediaPlayer(video);
        controller.setAnchorView(video);
        // Playback does not start here.
        video.setVideoURI(Uri.parse(content));
        video.setOnClickListener(new VideoClickListener(this));
        return video;
    }
}
