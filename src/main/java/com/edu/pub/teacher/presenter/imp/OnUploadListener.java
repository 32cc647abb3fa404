package com.edu.pub.teacher.presenter.imp;

/**
 * Progress of a chunked video upload, reported by the upload model.
 */
public interface OnUploadListener {

    /**
     * The server gave the upload its id and resume point; "0" means no earlier record exists.
     */
    void uploadPro(String id);

    /**
     * A chunk was stored; progress is the percentage sent so far.
     */
    void uploadSuccess(int progress);

    /**
     * All chunks are stored; link is where the video can be played.
     */
    void uploadFinish(String link);

    void uploadError(String info);

    void uploadStop();
}
