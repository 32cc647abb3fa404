/*
 * Binds the upload screen's twelve views to the matching fields of UploadInfoActivity through
 * ButterKnife, and releases them again. inject first lets the parent injector bind the base
 * activity's views. It then looks up each id in source and casts the result to the field's
 * declared type. reset mirrors this: the parent reset runs first, then every field bound here is
 * set back to null.
 */
package com.edu.pub.teacher.activity.vedio;

import android.view.View;

import butterknife.ButterKnife;

import com.edu.pub.teacher.R;
import com.edu.pub.teacher.activity.BaseAppCompatActivity$$ViewInjector;

/**
 * T is bounded by UploadInfoActivity, so each assignment below can write that class's
 * package-visible fields directly.
 */
public class UploadInfoActivity$$ViewInjector<T extends UploadInfoActivity> extends BaseAppCompatActivity$$ViewInjector<T> {
  /**
   * The super call binds the BaseAppCompatActivity views before this class adds its own. Both
   * levels share the same finder and source.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView treats a missing id as an error, not as null. The quoted field text is what
    // the failure message names.
    view = finder.findRequiredView(source, R.id.upload_info_file_sourse, "field 'fileSourseName'");
    // castView converts the found View to the field's type, here TextView. A layout whose view
    // under this id has another type fails at this point.
    target.fileSourseName = finder.castView(view, R.id.upload_info_file_sourse, "field 'fileSourseName'");
    view = finder.findRequiredView(source, R.id.upload_info_file_size, "field 'fileSourseSize'");
    target.fileSourseSize = finder.castView(view, R.id.upload_info_file_size, "field 'fileSourseSize'");
    view = finder.findRequiredView(source, R.id.upload_info_file_time, "field 'fileSourseTime'");
    target.fileSourseTime = finder.castView(view, R.id.upload_info_file_time, "field 'fileSourseTime'");
    view = finder.findRequiredView(source, R.id.upload_info_name_edit, "field 'fileNameEdit'");
    target.fileNameEdit = finder.castView(view, R.id.upload_info_name_edit, "field 'fileNameEdit'");
    view = finder.findRequiredView(source, R.id.upload_info_content_text, "field 'fileContent'");
    target.fileContent = finder.castView(view, R.id.upload_info_content_text, "field 'fileContent'");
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
   * Runs the parent reset and then clears each of the twelve fields. After this the activity holds
   * no references to the views bound in inject.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.fileSourseName = null;
    target.fileSourseSize = null;
    target.fileSourseTime = null;
    target.fileNameEdit = null;
    target.fileContent = null;
    target.fileAutorEdit = null;
    target.uploadBtn = null;
    target.uploadPro = null;
    target.uploadProText = null;
    target.gradeText = null;
    target.catidText = null;
    target.img = null;
  }
}
