/*
 * Binds CommunicationDemoActivity's four annotated view fields to their layout ids through
 * ButterKnife's Finder, after the base class binds its own, and nulls them again on reset.
 * findRequiredView fails with the quoted field description when an id is missing from the inflated
 * layout, so every id here must exist in activity_communication2.
 */
package com.edu.pub.teacher.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;

public class CommunicationDemoActivity$$ViewInjector<T extends com.edu.pub.teacher.activity.CommunicationDemoActivity> extends BaseAppCompatActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.communication2_search_btn, "field 'searchBtn'");
    target.searchBtn = finder.castView(view, R.id.communication2_search_btn, "field 'searchBtn'");
    view = finder.findRequiredView(source, R.id.communication2_groud, "field 'groupLay'");
    target.groupLay = finder.castView(view, R.id.communication2_groud, "field 'groupLay'");
    view = finder.findRequiredView(source, R.id.communication2_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.communication2_refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.communication2_exlist, "field 'mExpandableListView'");
    target.mExpandableListView = finder.castView(view, R.id.communication2_exlist, "field 'mExpandableListView'");
  }

  /**
   * Clears the same four fields after the base reset, so the activity no longer holds references
   * to its views.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.searchBtn = null;
    target.groupLay = null;
    target.mSwipeRefreshLayout = null;
    target.mExpandableListView = null;
  }
}
