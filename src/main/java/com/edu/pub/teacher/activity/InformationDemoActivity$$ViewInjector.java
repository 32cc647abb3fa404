/*
 * Binds InformationDemoActivity's tab layout and view pager to their layout ids, failing if either
 * view is missing or of the wrong type. reset nulls both fields again.
 */
package com.edu.pub.teacher.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;

public class InformationDemoActivity$$ViewInjector<T extends InformationDemoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.information_tablayout, "field 'tabsLayout'");
    target.tabsLayout = finder.castView(view, R.id.information_tablayout, "field 'tabsLayout'");
    view = finder.findRequiredView(source, R.id.information_activity_pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.information_activity_pager, "field 'pager'");
  }

  /**
   * Clearing both fields releases the activity's hold on these views.
   */
  @Override public void reset(T target) {

    target.tabsLayout = null;
    target.pager = null;
  }
}
