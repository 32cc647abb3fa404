/*
 * Binds a ChatActivity's six chat views to its fields by resource id after the base injector has
 * bound its own views, and sets them back to null on reset. Each view is fetched with
 * ButterKnife's findRequiredView, which fails with the quoted field name when the id is absent
 * from the layout. castView then converts the view to the field's type.
 */
package com.edu.pub.teacher.activity.chat;

import android.view.View;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.BaseAppCompatActivity$$ViewInjector;

public class ChatActivity$$ViewInjector<T extends ChatActivity> extends BaseAppCompatActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The base injector binds the inherited views first, and reset below keeps the same order.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.chat_lay, "field 'chatLay'");
    target.chatLay = finder.castView(view, R.id.chat_lay, "field 'chatLay'");
    view = finder.findRequiredView(source, R.id.chat_more_lay, "field 'moreLay'");
    target.moreLay = finder.castView(view, R.id.chat_more_lay, "field 'moreLay'");
    view = finder.findRequiredView(source, R.id.chat_audio_text, "field 'audioText'");
    target.audioText = finder.castView(view, R.id.chat_audio_text, "field 'audioText'");
    view = finder.findRequiredView(source, R.id.chat_emoion_text, "field 'emotionText'");
    target.emotionText = finder.castView(view, R.id.chat_emoion_text, "field 'emotionText'");
    view = finder.findRequiredView(source, R.id.chat_type_text, "field 'typeText'");
    target.typeText = finder.castView(view, R.id.chat_type_text, "field 'typeText'");
    view = finder.findRequiredView(source, R.id.chat_msg_edit, "field 'chatEdit'");
    target.chatEdit = finder.castView(view, R.id.chat_msg_edit, "field 'chatEdit'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Clearing each field drops the activity's references to views from the old layout.
    target.chatLay = null;
    target.moreLay = null;
    target.audioText = null;
    target.emotionText = null;
    target.typeText = null;
    target.chatEdit = null;
  }
}
