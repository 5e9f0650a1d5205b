/*
 * Subclasses supply only the content view. This class inflates the lecture layout, sets the title
 * from the "title" argument, adds the view made from the "content" argument, and owns the timer
 * that hides the title again.
 */
package com.veltaren.android.lecture;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltaren.android.R;

/**
 * A lecture's content under its title bar; in landscape the bar shows only for a while after a tap.
 */
public abstract class LectureFragment extends Fragment {
    /**
     * Milliseconds the title stays up after each showLandscapeLectureTitle call.
     */
    static final int LANDSCAPE_TITLE_MILLIS = 3000;
    public View mLectureActionBarBg;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance, so removeCallbacks can find and cancel the pending hide.
     */
    private final Runnable hideTitle = () -> mLectureActionBarBg.setVisibility(View.GONE);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lecture, container, false);
        mLectureActionBarBg = view.findViewById(R.id.lecture_title);
        ((TextView) mLectureActionBarBg).setText(getArguments().getString("title"));
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLectureActionBarBg.setVisibility(View.GONE);
        }
        ((ViewGroup) view.findViewById(R.id.lecture_content)).addView(createContent(getArguments().getString("content")));
        return view;
    }

    /**
     * Makes the view that shows the content and registers its tap listener on it.
     */
    protected abstract View createContent(String content);

    public SharedPreferences getUserSharedPreferences() {
        // Needs an attached activity; this is the same "UserInfo" file the rest of the app uses.
        return getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public void showLandscapeLectureTitle() {
        mLectureActionBarBg.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideTitle);
        // Each call restarts the delay: calls at 0 s and 2 s hide the title at 5 s, not at 3 s.
        handler.postDelayed(hideTitle, LANDSCAPE_TITLE_MILLIS);
    }
}
