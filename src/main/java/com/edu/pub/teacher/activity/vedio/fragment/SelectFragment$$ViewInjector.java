/*
 * Binds SelectFragment's view fields to the views in an inflated layout, then clears them again.
 * inject looks up each of eight ids through the ButterKnife Finder, which reports an error naming
 * the field if a required view is missing, and casts the view to the field's type. reset sets the
 * same eight fields back to null.
 */
package com.edu.pub.teacher.activity.vedio.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;

public class SelectFragment$$ViewInjector<T extends SelectFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and each lookup passes a description of its field
        // so that an error can say which binding failed.
        View view;

        // source is the root passed to ButterKnife.inject; SelectFragment passes its freshly
        // inflated layout.
        view = finder.findRequiredView(source, R.id.fragment_video_select_hit, "field 'hitText'");
        // castView gives back the type the field expects, so a layout view of the wrong class is
        // reported at binding time, not at its first use.
        target.hitText = finder.castView(view, R.id.fragment_video_select_hit, "field 'hitText'");

        view = finder.findRequiredView(source, R.id.fragment_video_select_new, "field 'newText'");
        target.newText = finder.castView(view, R.id.fragment_video_select_new, "field 'newText'");

        view = finder.findRequiredView(source, R.id.fragment_video_select_top, "field 'topText'");
        target.topText = finder.castView(view, R.id.fragment_video_select_top, "field 'topText'");

        view = finder.findRequiredView(source, R.id.fragment_video_select_grade, "field 'gradeText'");
        target.gradeText = finder.castView(view, R.id.fragment_video_select_grade, "field 'gradeText'");

        view = finder.findRequiredView(source, R.id.fragment_video_select_type, "field 'typeText'");
        target.typeText = finder.castView(view, R.id.fragment_video_select_type, "field 'typeText'");

        view = finder.findRequiredView(source, R.id.fragment_video_select_refresh, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = finder.castView(view, R.id.fragment_video_select_refresh, "field 'mSwipeRefreshLayout'");

        view = finder.findRequiredView(source, R.id.fragment_video_select_list, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.fragment_video_select_list, "field 'mListView'");

        // loadBtn is package-private in SelectFragment; this class can assign it only because both
        // share a package.
        view = finder.findRequiredView(source, R.id.fragment_video_select_load_btn, "field 'loadBtn'");
        target.loadBtn = finder.castView(view, R.id.fragment_video_select_load_btn, "field 'loadBtn'");
    }

    @Override
    public void reset(T target) {
        // Nulling each field drops the fragment's references to the bound views; any later use of
        // them before the next inject would throw.
        target.hitText = null;
        target.newText = null;
        target.topText = null;
        target.gradeText = null;
        target.typeText = null;
        target.mSwipeRefreshLayout = null;
        target.mListView = null;
        target.loadBtn = null;
    }
}
