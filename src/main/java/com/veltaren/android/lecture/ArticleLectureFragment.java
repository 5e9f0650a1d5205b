/*
 * Shows an article lecture by loading its html into a WebView and attaching an
 * ArticleTouchListener to it.
 */
package com.veltaren.android.lecture;

import android.view.View;
import android.webkit.WebView;

import unnamed.ArticleTouchListener;

public class ArticleLectureFragment extends LectureFragment {

    @Override
    protected View createContent(String content) {
        WebView article = new WebView(getActivity());
        article.loadData(content, "text/html; charset=utf-8", "UTF-8");
        article.setOnTouchListener(new ArticleTouchListener(this));
        return article;
    }
}
