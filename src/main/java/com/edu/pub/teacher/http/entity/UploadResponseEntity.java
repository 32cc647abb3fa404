/*
 * Holds one upload reply: ids for the upload and its chunk, a message, a time text and a numeric
 * uploaded size. Its toString prints all five fields for logging.
 */
package com.edu.pub.teacher.http.entity;

public class UploadResponseEntity{
    String id;
    String chunkid;
    String msg;                    //消息
    String time;                    //用时
    /**
     * A primitive long, so it reads 0 rather than null when never set.
     */
    long uploadedsize; //当前分片已经上传的结尾

    public long getUploadedsize() {
       return uploadedsize;
    }

    public void setUploadedsize(long uploadedsize) {
       this.uploadedsize = uploadedsize;
    }

    public String getId() {
       return id;
    }

    public void setId(String id) {
       this.id = id;
    }

    public String getChunkid() {
       return chunkid;
    }

    public void setChunkid(String chunkid) {
       this.chunkid = chunkid;
    }

    public String getMsg() {
       return msg;
    }

    public void setMsg(String msg) {
       this.msg = msg;
    }

    public String getTime() {
       return time;
    }

    public void setTime(String time) {
       this.time = time;
    }

    @Override
    public String toString() {
       // uploadedsize is printed inside quotes like the string fields, even though it is a number.
       return "UploadResponseEntity{" +
               "uploadedsize='" + uploadedsize + '\'' +
               ", id='" + id + '\'' +
               ", chunkid='" + chunkid + '\'' +
               ", msg='" + msg + '\'' +
               ", time='" + time + '\'' +
               '}';
    }
}
