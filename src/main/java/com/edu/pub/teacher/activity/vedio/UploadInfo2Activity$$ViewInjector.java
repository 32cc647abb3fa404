/*
 * Binds each annotated view field of UploadInfo2Activity to the view with the matching layout ID,
 * after the base activity's injector has bound its own fields. For every field the finder looks up
 * a required view and casts it to the field's type, and the quoted field name labels any error.
 * reset sets the same fields back to null in the same order, again after the base class.
 */
package com.edu.pub.teacher.activity.vedio;

import android.view.View;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.BaseAppCompatActivity$$ViewInjector;

public class UploadInfo2Activity$$ViewInjector<T extends UploadInfo2Activity> extends BaseAppCompatActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Base bindings go first, so fields declared in BaseAppCompatActivity are set before this
    // subclass's fields.
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with an error naming the field when the layout lacks this ID, so a
    // renamed or removed view fails at bind time and does not surface later as a null field.
    view = finder.findRequiredView(source, R.id.upload_info_file_sourse, "field 'fileSourseName'");
    target.fileSourseName = finder.castView(view, R.id.upload_info_file_sourse, "field 'fileSourseName'");
    view = finder.findRequiredView(source, R.id.upload_info_file_size, "field 'fileSourseSize'");
    target.fileSourseSize = finder.castView(view, R.id.upload_info_file_size, "field 'fileSourseSize'");
    view = finder.findRequiredView(source, R.id.upload_info_name_edit, "field 'fileNameEdit'");
    target.fileNameEdit = finder.castView(view, R.id.upload_info_name_edit, "field 'fileNameEdit'");
    view = finder.findRequiredView(source, R.id.upload_info_autor_edit, "field 'fileAutorEdit'");
    target.fileAutorEdit = finder.castView(view, R.id.upload_info_autor_edit, "field 'fileAutorEdit'");
    view = finder.findRequiredView(source, R.id.upload_info_uploading_btn, "field 'uploadBtn'");
    target.uploadBtn = finder.castView(view, R.id.upload_info_uploading_btn, "field 'uploadBtn'");
    view = finder.findRequiredView(source, R.id.upload_info_uploading_pro, "field 'uploadPro'");
    target.uploadPro = finder.castView(view, R.id.upload_info_uploading_pro, "field 'uploadPro'");
    view = finder.findRequiredView(source, R.id.upload_info_uploading_pro_text, "field 'uploadProText'");
    target.uploadProText = finder.castView(view, R.id.upload_info_uploading_pro_text, "field 'uploadProText'");
    view = finder.findRequiredView(source, R.id.upload_info_grade, "field 'gradeText'");
    target.gradeText = finder.castView(view, R.id.upload_info_grade, "field 'gradeText'");
    view = finder.findRequiredView(source, R.id.upload_info_catid, "field 'catidText'");
    target.catidText = finder.castView(view, R.id.upload_info_catid, "field 'catidText'");
    view = finder.findRequiredView(source, R.id.upload_info_file_img, "field 'img'");
    target.img = finder.castView(view, R.id.upload_info_file_img, "field 'img'");
  }

  /**
   * Mirrors inject: the base reset runs first, then every view bound above is cleared, so the
   * activity no longer keeps references to its views.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.fileSourseName = null;
    target.fileSourseSize = null;
    target.fileNameEdit = null;
    target.fileAutorEdit = null;
    target.uploadBtn = null;
    target.uploadPro = null;
    target.uploadProText = null;
    target.gradeText = null;
    target.catidText = null;
    target.img = null;
  }
}
