/*
 * Binds the four views of the more screen into fields of a MoreActivity, and clears them again on
 * reset. The parent injector runs first in both directions, so any views the base activity's
 * injector handles are set or cleared before these four. Each view is looked up by id in the
 * source and then cast to the field's declared type.
 */
package com.edu.pub.teacher.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;

public class MoreActivity$$ViewInjector<T extends com.edu.pub.teacher.activity.MoreActivity> extends com.edu.pub.teacher.activity.BaseAppCompatActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.more_user_sign, "field 'signName'");
    // The quoted field name goes with both the lookup and the cast, so a missing or wrong-typed
    // view can be reported by field.
    target.signName = finder.castView(view, R.id.more_user_sign, "field 'signName'");
    view = finder.findRequiredView(source, R.id.more_user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.more_user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.more_phone, "field 'phone_text'");
    target.phone_text = finder.castView(view, R.id.more_phone, "field 'phone_text'");
    view = finder.findRequiredView(source, R.id.more_head, "field 'userIcon'");
    target.userIcon = finder.castView(view, R.id.more_head, "field 'userIcon'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Nulling every field drops the target's references to the old views after reset.
    target.signName = null;
    target.userName = null;
    target.phone_text = null;
    target.userIcon = null;
  }
}
