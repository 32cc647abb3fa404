/*
 * Declares an upload model: init binds a file and an OnUploadListener, uploadFirst, upload and
 * stop drive the transfer, uploadInfo sends an UploadFileBean, and getInfo answers through
 * UploadModel.OnUploadInfoListener.
 */
package com.edu.pub.teacher.model.imp;

import com.edu.pub.teacher.model.UploadModel;
import com.edu.pub.teacher.model.bean.UploadFileBean;
import com.edu.pub.teacher.presenter.imp.OnUploadListener;

import java.io.File;

public interface IUploadModel {

    void init(File file, OnUploadListener listener);

    void upload(String id);

    void stop();

    void uploadFirst();

    void uploadInfo(UploadFileBean fileBean);

    void getInfo(String link , UploadModel.OnUploadInfoListener listener);
}
