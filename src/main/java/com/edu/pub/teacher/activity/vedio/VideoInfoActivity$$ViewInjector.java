/*
 * Binds the tab strip and pager onto a VideoInfoActivity after the parent injector's views, and
 * reset nulls both after the parent's reset; each id must be present in the view tree or inject
 * fails naming the field.
 */
package com.edu.pub.teacher.activity.vedio;

import android.view.View;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.BaseAppCompatActivity$$ViewInjector;

public class VideoInfoActivity$$ViewInjector<T extends VideoInfoActivity> extends BaseAppCompatActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.video_info_activity_tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.video_info_activity_tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.video_info_activity_pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.video_info_activity_pager, "field 'pager'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.tabs = null;
    target.pager = null;
  }
}
