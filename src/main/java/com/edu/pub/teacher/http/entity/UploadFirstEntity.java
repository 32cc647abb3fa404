package com.edu.pub.teacher.http.entity;

/**
 * Reply to the first request of a chunked upload: the upload id, the next chunk and the bytes
 * already stored. msg is set only when the file is uploaded already.
 */
public class UploadFirstEntity {
    String msg;
    String id;
    String chunkid;
    String uploadedsize;

    public String getMsg() {
        return msg;
    }

    public String getId() {
        return id;
    }

    public String getChunkid() {
        return chunkid;
    }

    public String getUploadedsize() {
        return uploadedsize;
    }

    @Override
    public String toString() {
        return "UploadFirstEntity{" +
                "msg='" + msg + '\'' +
                ", id='" + id + '\'' +
                ", chunkid='" + chunkid + '\'' +
                ", uploadedsize='" + uploadedsize + '\'' +
                '}';
    }
}
