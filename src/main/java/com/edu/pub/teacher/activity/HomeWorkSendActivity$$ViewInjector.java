/*
 * Binds the view fields of HomeWorkSendActivity to views looked up by id, and clears them again.
 * inject first lets the base class bind its own fields through super. It then finds each required
 * view in source by its resource id and casts it to the field's declared type before assigning it
 * on target. reset calls super and then sets the same fourteen fields to null, so the activity no
 * longer holds those views. A later inject call fills them in again.
 */
package com.edu.pub.teacher.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;

public class HomeWorkSendActivity$$ViewInjector<T extends com.edu.pub.teacher.activity.HomeWorkSendActivity> extends BaseAppCompatActivity$$ViewInjector<T> {
  /**
   * Each lookup pairs findRequiredView with castView on the same id. The quoted field name is only
   * used to describe the binding in the error that is raised when the id is missing or the view
   * has the wrong type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // The base class fields are bound first, so a failure there stops the binding before any field
    // of this class is set.
    super.inject(finder, target, source);

    View view;
    // The edit text, grid, rows and buttons must all exist in the layout; a missing id fails the
    // whole inject rather than leaving that field null.
    view = finder.findRequiredView(source, R.id.homeworksendactivity_edit, "field 'content_edit'");
    target.content_edit = finder.castView(view, R.id.homeworksendactivity_edit, "field 'content_edit'");
    view = finder.findRequiredView(source, R.id.homework_send_audio_btn, "field 'audioBT'");
    target.audioBT = finder.castView(view, R.id.homework_send_audio_btn, "field 'audioBT'");
    view = finder.findRequiredView(source, R.id.homework_send_sound_lay, "field 'mHomework_sound_lay'");
    target.mHomework_sound_lay = finder.castView(view, R.id.homework_send_sound_lay, "field 'mHomework_sound_lay'");
    view = finder.findRequiredView(source, R.id.homework_send_sound_back_btn, "field 'sound_back_btn'");
    target.sound_back_btn = finder.castView(view, R.id.homework_send_sound_back_btn, "field 'sound_back_btn'");
    view = finder.findRequiredView(source, R.id.homework_send_sound_btn, "field 'sound_btn'");
    target.sound_btn = finder.castView(view, R.id.homework_send_sound_btn, "field 'sound_btn'");
    view = finder.findRequiredView(source, R.id.homework_send_gridview, "field 'picGridView'");
    target.picGridView = finder.castView(view, R.id.homework_send_gridview, "field 'picGridView'");
    view = finder.findRequiredView(source, R.id.homework_send_type_lay, "field 'typeLay'");
    target.typeLay = finder.castView(view, R.id.homework_send_type_lay, "field 'typeLay'");
    view = finder.findRequiredView(source, R.id.homework_send_type_text, "field 'typeText'");
    target.typeText = finder.castView(view, R.id.homework_send_type_text, "field 'typeText'");
    view = finder.findRequiredView(source, R.id.homework_send_time_lay, "field 'timeLay'");
    target.timeLay = finder.castView(view, R.id.homework_send_time_lay, "field 'timeLay'");
    view = finder.findRequiredView(source, R.id.homework_send_time_text, "field 'timeText'");
    target.timeText = finder.castView(view, R.id.homework_send_time_text, "field 'timeText'");
    view = finder.findRequiredView(source, R.id.homework_send_audio_lay, "field 'audioLay'");
    target.audioLay = finder.castView(view, R.id.homework_send_audio_lay, "field 'audioLay'");
    view = finder.findRequiredView(source, R.id.homework_send_audio_img, "field 'audioImg'");
    target.audioImg = finder.castView(view, R.id.homework_send_audio_img, "field 'audioImg'");
    view = finder.findRequiredView(source, R.id.homework_send_audio_text, "field 'audioText'");
    target.audioText = finder.castView(view, R.id.homework_send_audio_text, "field 'audioText'");
    view = finder.findRequiredView(source, R.id.homework_send_audioing_btn, "field 'audioBtn'");
    target.audioBtn = finder.castView(view, R.id.homework_send_audioing_btn, "field 'audioBtn'");
  }

  @Override public void reset(T target) {
    // The base class clears its fields before this class does, mirroring inject, which binds the
    // base class fields first.
    super.reset(target);

    target.content_edit = null;
    target.audioBT = null;
    target.mHomework_sound_lay = null;
    target.sound_back_btn = null;
    target.sound_btn = null;
    target.picGridView = null;
    target.typeLay = null;
    target.typeText = null;
    target.timeLay = null;
    target.timeText = null;
    target.audioLay = null;
    target.audioImg = null;
    target.audioText = null;
    target.audioBtn = null;
  }
}
