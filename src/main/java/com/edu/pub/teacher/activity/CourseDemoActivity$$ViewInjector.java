/*
 * Binds CourseDemoActivity's week label, its two RecyclerViews and its loading and content panels
 * to their views in the layout, on top of the base class bindings, and sets them back to null on
 * reset.
 */
package com.edu.pub.teacher.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;

public class CourseDemoActivity$$ViewInjector<T extends CourseDemoActivity> extends BaseAppCompatActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // The base bindings are set first. A missing id makes the required lookup fail, naming the
    // quoted field.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.course_week, "field 'weekText'");
    target.weekText = finder.castView(view, R.id.course_week, "field 'weekText'");
    view = finder.findRequiredView(source, R.id.course_recycler, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.course_recycler, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.course_remember_recycler, "field 'mRememberRecyclerView'");
    target.mRememberRecyclerView = finder.castView(view, R.id.course_remember_recycler, "field 'mRememberRecyclerView'");
    view = finder.findRequiredView(source, R.id.course_loading_lay, "field 'loaingLay'");
    target.loaingLay = finder.castView(view, R.id.course_loading_lay, "field 'loaingLay'");
    view = finder.findRequiredView(source, R.id.course_content_lay, "field 'contentLay'");
    target.contentLay = finder.castView(view, R.id.course_content_lay, "field 'contentLay'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    // reset clears the same five fields that inject set, after the base class clears its own.
    target.weekText = null;
    target.mRecyclerView = null;
    target.mRememberRecyclerView = null;
    target.loaingLay = null;
    target.contentLay = null;
  }
}
