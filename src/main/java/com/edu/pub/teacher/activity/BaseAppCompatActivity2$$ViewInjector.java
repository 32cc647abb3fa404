package com.edu.pub.teacher.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;

public class BaseAppCompatActivity2$$ViewInjector<T extends com.edu.pub.teacher.activity.BaseAppCompatActivity2> implements ButterKnife.Injector<T> {
  /**
   * Binds toolbar2 and toolbar2_title; findRequiredView throws if either id is absent, so subclass
   * layouts must include both.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar2, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar2, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar2_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.toolbar2_title, "field 'titleText'");
  }

  @Override public void reset(T target) {
    target.toolbar = null;
    target.titleText = null;
  }
}
