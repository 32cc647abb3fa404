/*
 * Supplies ButterKnife view injection for HelpSendActivity. inject runs the base binding, then
 * finds the required usersignsetting_content view and casts it into editText. reset runs the base
 * reset, then nulls that field.
 */
package com.edu.pub.teacher.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;

public class HelpSendActivity$$ViewInjector<T extends HelpSendActivity> extends BaseAppCompatActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.usersignsetting_content, "field 'editText'");
    target.editText = (EditText) finder.castView(view, R.id.usersignsetting_content, "field 'editText'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.editText = null;
  }
}
