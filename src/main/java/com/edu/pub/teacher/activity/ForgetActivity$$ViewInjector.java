/*
 * ButterKnife view injector for ForgetActivity. It binds the next and previous buttons by ID and
 * gives each one a debounced click listener that calls the activity's onClickNext or previous.
 * reset clears both references.
 */
package com.edu.pub.teacher.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.edu.pub.teacher.R;

public class ForgetActivity$$ViewInjector<T extends com.edu.pub.teacher.activity.ForgetActivity> extends com.edu.pub.teacher.activity.BaseAppCompatActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent injector binds the base activity's views first.
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails if the ID is missing; the description string names the field and
    // method in that error.
    view = finder.findRequiredView(source, R.id.forget_previous, "field 'previousBtn' and method 'previous'");
    target.previousBtn = (Button) finder.castView(view, R.id.forget_previous, "field 'previousBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.previous();
        }
      });
    view = finder.findRequiredView(source, R.id.forget_next, "field 'nextBtn' and method 'onClickNext'");
    target.nextBtn = (Button) finder.castView(view, R.id.forget_next, "field 'nextBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickNext();
        }
      });
  }

  /**
   * After the parent resets its own fields, this clears the two button references.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.previousBtn = null;
    target.nextBtn = null;
  }
}
