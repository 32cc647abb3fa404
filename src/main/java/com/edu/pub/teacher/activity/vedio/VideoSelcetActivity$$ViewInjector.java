/*
 * Binds the two clickable layouts of VideoSelcetActivity by resource id after the base injector
 * binds its own views, and nulls both fields again on reset so the activity stops holding them.
 */
package com.edu.pub.teacher.activity.vedio;

import android.view.View;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.BaseAppCompatActivity$$ViewInjector;

public class VideoSelcetActivity$$ViewInjector<T extends VideoSelcetActivity> extends BaseAppCompatActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // The third argument names the field in the error ButterKnife raises when the id is missing
    // from the inflated layout.
    view = finder.findRequiredView(source, R.id.video_select_upload_lay, "field 'recordUploadfLay'");
    target.recordUploadfLay = finder.castView(view, R.id.video_select_upload_lay, "field 'recordUploadfLay'");
    view = finder.findRequiredView(source, R.id.video_select_myself_lay, "field 'recordMyselfLay'");
    target.recordMyselfLay = finder.castView(view, R.id.video_select_myself_lay, "field 'recordMyselfLay'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.recordUploadfLay = null;
    target.recordMyselfLay = null;
  }
}
