/*
 * Binds the buffering screen's views onto a VideoBufferActivity and clears them again. inject
 * first lets the parent injector bind the shared views, then looks up each of its own views by
 * resource id in the source and casts it to the field's type. reset runs the parent's reset and
 * then nulls every field that inject set, so the two methods must list the same fields.
 */
package com.edu.pub.teacher.activity.vedio;

import android.view.View;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.BaseAppCompatActivity$$ViewInjector;

public class VideoBufferActivity$$ViewInjector<T extends VideoBufferActivity> extends BaseAppCompatActivity$$ViewInjector<T> {
  /**
   * Every id here must exist in the view tree the activity inflates, since findRequiredView fails
   * on an absent id; the quoted field name only serves to name the field in that failure message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // The id without a suffix is the player widget; castView casts the found view to the declared
    // field type (a VideoView here), and a view of another type fails with the quoted field name
    // in the message.
    view = finder.findRequiredView(source, R.id.video_buffer_activity, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.video_buffer_activity, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_probar, "field 'pb'");
    target.pb = finder.castView(view, R.id.video_buffer_activity_probar, "field 'pb'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_download_rate, "field 'downloadRateView'");
    target.downloadRateView = finder.castView(view, R.id.video_buffer_activity_download_rate, "field 'downloadRateView'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_load_rate, "field 'loadRateView'");
    target.loadRateView = finder.castView(view, R.id.video_buffer_activity_load_rate, "field 'loadRateView'");
    // infoLay is the scrolling block that holds the title, time, name, type and content texts
    // bound below; the full-screen code hides and shows it as one unit.
    view = finder.findRequiredView(source, R.id.video_buffer_activity_info_lay, "field 'infoLay'");
    target.infoLay = finder.castView(view, R.id.video_buffer_activity_info_lay, "field 'infoLay'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_title, "field 'title_text'");
    target.title_text = finder.castView(view, R.id.video_buffer_activity_title, "field 'title_text'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_publictime_time, "field 'publicTime_text'");
    target.publicTime_text = finder.castView(view, R.id.video_buffer_activity_publictime_time, "field 'publicTime_text'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_name, "field 'name_text'");
    target.name_text = finder.castView(view, R.id.video_buffer_activity_name, "field 'name_text'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_type, "field 'type_text'");
    target.type_text = finder.castView(view, R.id.video_buffer_activity_type, "field 'type_text'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_time, "field 'time_text'");
    target.time_text = finder.castView(view, R.id.video_buffer_activity_time, "field 'time_text'");
    view = finder.findRequiredView(source, R.id.video_buffer_activity_info, "field 'content_text'");
    target.content_text = finder.castView(view, R.id.video_buffer_activity_info, "field 'content_text'");
  }

  /**
   * Counterpart of inject: the parent's fields are cleared first, then the same eleven fields that
   * inject assigned, so no view references stay on the target.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.mVideoView = null;
    target.pb = null;
    target.downloadRateView = null;
    target.loadRateView = null;
    target.infoLay = null;
    target.title_text = null;
    target.publicTime_text = null;
    target.name_text = null;
    target.type_text = null;
    target.time_text = null;
    target.content_text = null;
  }
}
