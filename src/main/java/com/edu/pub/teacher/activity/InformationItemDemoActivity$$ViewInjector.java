/*
 * ButterKnife injector that fills six @InjectView fields of InformationItemDemoActivity from its
 * layout and clears them again. inject looks up each view by id and casts it to the field's type;
 * reset sets the same fields back to null.
 */
package com.edu.pub.teacher.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;

import io.vov.vitamio.widget.VideoView;

public class InformationItemDemoActivity$$ViewInjector<T extends com.edu.pub.teacher.activity.InformationItemDemoActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView treats every id as mandatory, so a layout lacking any of these ids fails
   * during injection; the quoted field name is only used in that error message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_buffer_activity, "field 'mVideoView'");
    target.mVideoView = (VideoView) finder.castView(view, R.id.video_buffer_activity, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.information_info_web_lay, "field 'infoLay'");
    target.infoLay = (RelativeLayout) finder.castView(view, R.id.information_info_web_lay, "field 'infoLay'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_download_rate, "field 'downloadRateView'");
    target.downloadRateView = (TextView) finder.castView(view, R.id.video_buffer_activity_download_rate, "field 'downloadRateView'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_load_rate, "field 'loadRateView'");
    target.loadRateView = (TextView) finder.castView(view, R.id.video_buffer_activity_load_rate, "field 'loadRateView'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_probar, "field 'pb'");
    target.pb = (ProgressBar) finder.castView(view, R.id.video_buffer_activity_probar, "field 'pb'");
    view = finder.findRequiredView(source, R.id.head_action_rel, "field 'headLay'");
    target.headLay = (RelativeLayout) finder.castView(view, R.id.head_action_rel, "field 'headLay'");
  }

  /**
   * Clears exactly the fields inject set, so the activity stops holding its views once they are
   * unbound.
   */
  @Override public void reset(T target) {
    target.mVideoView = null;
    target.infoLay = null;
    target.downloadRateView = null;
    target.loadRateView = null;
    target.pb = null;
    target.headLay = null;
  }
}
