package com.edu.pub.teacher.presenter.imp;

/**
 * The upload screen as the upload presenter sees it: the form fields and the upload state.
 */
public interface UploadViewImp {

    /**
     * Shows the upload button for a state: 2 uploading, 3 finished, 4 failed, 5 stopped.
     */
    void setUploadBtn(int status);

    void setUploadProgress(int progress);

    void finishActivity();

    void uploadCheckSuccess();

    String getName();

    String getFileTitle();

    String getContent();

    String getGrade();

    String getCatid();

    String getTime();

    void setFileTitle(String fileTitle);

    void setContent(String content);

    void setGrade(String grade);

    void setCatid(String catid);

    void setTime(String time);
}
