/*
 * Connects HomeworkItemActivity's twelve view fields to the views of its layout, and later
 * detaches them. inject first lets the base class bind its own fields. Then, for each field, it
 * looks up the view by id with findRequiredView and casts it to the field's type with castView.
 * reset clears the same set in the same way. The quoted field name in each call only labels the
 * error raised when a view is missing or has the wrong type.
 */
package com.edu.pub.teacher.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.view.MyGridView;
import com.facebook.drawee.view.SimpleDraweeView;

public class HomeworkItemActivity$$ViewInjector<T extends HomeworkItemActivity> extends BaseAppCompatActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // The base binding runs before the local ones, so inherited fields are already set when these
    // are assigned.
    super.inject(finder, target, source);

    View view;
    // A required lookup: if the layout has no view with this id, binding stops with an error
    // rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.homework_info_head, "field 'headImg'");
    // castView fails if the found view is not of the field's declared type, for example a TextView
    // where a SimpleDraweeView is expected.
    target.headImg = finder.castView(view, R.id.homework_info_head, "field 'headImg'");
    view = finder.findRequiredView(source, R.id.homework_info_title, "field 'title'");
    target.title = finder.castView(view, R.id.homework_info_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.homework_info_name, "field 'author'");
    target.author = finder.castView(view, R.id.homework_info_name, "field 'author'");
    view = finder.findRequiredView(source, R.id.homework_info_time, "field 'time'");
    target.time = finder.castView(view, R.id.homework_info_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.homework_info_finish_time, "field 'finishTime'");
    target.finishTime = finder.castView(view, R.id.homework_info_finish_time, "field 'finishTime'");
    view = finder.findRequiredView(source, R.id.homework_info_img, "field 'img'");
    target.img = finder.castView(view, R.id.homework_info_img, "field 'img'");
    view = finder.findRequiredView(source, R.id.homework_info_scroll_lay, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.homework_info_scroll_lay, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.homework_info_sound_img, "field 'sound_img'");
    target.sound_img = finder.castView(view, R.id.homework_info_sound_img, "field 'sound_img'");
    view = finder.findRequiredView(source, R.id.homework_info_sound_text, "field 'sound_text'");
    target.sound_text = finder.castView(view, R.id.homework_info_sound_text, "field 'sound_text'");
    view = finder.findRequiredView(source, R.id.homework_info_sound_lay, "field 'sound_lay'");
    target.sound_lay = finder.castView(view, R.id.homework_info_sound_lay, "field 'sound_lay'");
    view = finder.findRequiredView(source, R.id.homework_info_loading_lay, "field 'loadingLay'");
    target.loadingLay = finder.castView(view, R.id.homework_info_loading_lay, "field 'loadingLay'");
    view = finder.findRequiredView(source, R.id.homework_info_gridview, "field 'picturesGrid'");
    target.picturesGrid = finder.castView(view, R.id.homework_info_gridview, "field 'picturesGrid'");
  }

  @Override public void reset(T target) {
    // Base fields are cleared first, mirroring the order used in inject.
    super.reset(target);

    // Nulling every field drops the activity's references to its views once reset is called.
    target.headImg = null;
    target.title = null;
    target.author = null;
    target.time = null;
    target.finishTime = null;
    target.img = null;
    target.scrollView = null;
    target.sound_img = null;
    target.sound_text = null;
    target.sound_lay = null;
    target.loadingLay = null;
    target.picturesGrid = null;
  }
}
