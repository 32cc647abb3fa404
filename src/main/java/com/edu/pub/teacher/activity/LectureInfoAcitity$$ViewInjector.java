/*
 * Binds LectureInfoAcitity's webView and progressBar fields to the lecture_info views through
 * ButterKnife, after the base class binds its own, and clears them again in reset().
 */
package com.edu.pub.teacher.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;

public class LectureInfoAcitity$$ViewInjector<T extends LectureInfoAcitity> extends BaseAppCompatActivity$$ViewInjector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        // findRequiredView fails with the quoted field description when the layout lacks this id;
        // castView then converts the view to the field's type.
        view = finder.findRequiredView(source, R.id.lecture_info_webview, "field 'webView'");
        target.webView = (WebView) finder.castView(view, R.id.lecture_info_webview, "field 'webView'");
        view = finder.findRequiredView(source, R.id.lecture_info_progressBar, "field 'progressBar'");
        target.progressBar = (ProgressBar) finder.castView(view, R.id.lecture_info_progressBar, "field 'progressBar'");
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        // Nulling both fields drops the activity's references to these views after unbinding.
        target.webView = null;
        target.progressBar = null;
    }
}
