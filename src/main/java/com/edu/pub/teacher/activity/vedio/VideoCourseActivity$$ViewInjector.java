/*
 * Binds the toolbar's two tabs and the pager onto a VideoCourseActivity and clears them again.
 * inject first lets the BaseAppCompatActivity2 injector bind the parent's views, then finds each
 * required id in the source and casts it to its field's type. reset runs the parent's reset and
 * then nulls the five fields inject set.
 */
package com.edu.pub.teacher.activity.vedio;

import android.view.View;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.BaseAppCompatActivity2$$ViewInjector;

public class VideoCourseActivity$$ViewInjector<T extends VideoCourseActivity> extends BaseAppCompatActivity2$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // Each of these ids must be present in the inflated view tree; a missing id or a view of the
    // wrong type fails with the quoted field name in the message.
    view = finder.findRequiredView(source, R.id.toolbar2_tab_left_lay, "field 'tabLeftLay'");
    target.tabLeftLay = finder.castView(view, R.id.toolbar2_tab_left_lay, "field 'tabLeftLay'");
    view = finder.findRequiredView(source, R.id.toolbar2_tab_right_lay, "field 'tabRightLay'");
    target.tabRightLay = finder.castView(view, R.id.toolbar2_tab_right_lay, "field 'tabRightLay'");
    view = finder.findRequiredView(source, R.id.toolbar2_tab_left_text, "field 'tabLeftText'");
    target.tabLeftText = finder.castView(view, R.id.toolbar2_tab_left_text, "field 'tabLeftText'");
    view = finder.findRequiredView(source, R.id.toolbar2_tab_right_text, "field 'tabRightText'");
    target.tabRightText = finder.castView(view, R.id.toolbar2_tab_right_text, "field 'tabRightText'");
    view = finder.findRequiredView(source, R.id.video_course_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.video_course_pager, "field 'viewPager'");
  }

  /**
   * Clears exactly the five fields assigned in inject, after the parent's fields.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.tabLeftLay = null;
    target.tabRightLay = null;
    target.tabLeftText = null;
    target.tabRightText = null;
    target.viewPager = null;
  }
}
