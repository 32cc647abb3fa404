/*
 * Binds CountActivity's list container, pull-to-refresh list and loading overlay to their views in
 * the layout, after the base class's own bindings, and clears them again on reset.
 */
package com.edu.pub.teacher.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;

public class CountActivity$$ViewInjector<T extends CountActivity> extends BaseAppCompatActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // The base bindings come first. Each required lookup fails, naming the quoted field, if its id
    // is absent from the layout.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.countlist, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.countlist, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.coursetable_gridview0, "field 'mPulltorefreshListView'");
    target.mPulltorefreshListView = finder.castView(view, R.id.coursetable_gridview0, "field 'mPulltorefreshListView'");
    view = finder.findRequiredView(source, R.id.count_loading_lay, "field 'loadLay'");
    target.loadLay = finder.castView(view, R.id.count_loading_lay, "field 'loadLay'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Only the three fields set in inject are cleared here; the base class clears its own.
    target.linearLayout = null;
    target.mPulltorefreshListView = null;
    target.loadLay = null;
  }
}
