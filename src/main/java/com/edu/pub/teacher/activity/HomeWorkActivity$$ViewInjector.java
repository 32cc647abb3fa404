/*
 * Supplies ButterKnife view injection for HomeWorkActivity. After the base bindings, inject finds
 * the refresh layout, list and frame by id, and casts each to its field's type. reset runs the
 * base reset and then nulls the three fields. Those fields must stay non-private in the activity
 * for these same-package assignments to compile.
 */
package com.edu.pub.teacher.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;

public class HomeWorkActivity$$ViewInjector<T extends HomeWorkActivity> extends BaseAppCompatActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.homework_activity_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.homework_activity_refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.homework_activity_list, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.homework_activity_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.homework_activity_lay, "field 'lay'");
    target.lay = (FrameLayout) finder.castView(view, R.id.homework_activity_lay, "field 'lay'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.lay = null;
  }
}
