package com.edu.pub.teacher.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;

public class BaseAppCompatActivity$$ViewInjector<T extends com.edu.pub.teacher.activity.BaseAppCompatActivity> implements ButterKnife.Injector<T> {
  /**
   * Binds views from source to the target fields; findRequiredView throws when an id is missing,
   * so every subclass layout needs toolbar, toolbar_title and toolbar_menu.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.toolbar_title, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.toolbar_menu, "field 'menuTextView'");
    target.menuTextView = finder.castView(view, R.id.toolbar_menu, "field 'menuTextView'");
  }

  /**
   * Nulls every bound field.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.titleText = null;
    target.menuTextView = null;
  }
}
