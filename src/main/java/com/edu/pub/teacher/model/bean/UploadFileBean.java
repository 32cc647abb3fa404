/*
 * Mutable holder of nine string fields, each with a getter and setter and no checks. Every value,
 * including uid, grade and catid, is stored as text exactly as set and starts null. Nothing here
 * is derived from another field, so each value must be set on its own before the bean is used.
 */
package com.edu.pub.teacher.model.bean;

/**
 * The details of an uploaded video that are posted after its upload: owner, author name, title,
 * description, grade, subject, thumbnail path, play time and the video's link.
 */
public class UploadFileBean {
    String uid;
    String name;
    String title;
    String content;
    String grade;
    String catid;
    String thumb;
    /**
     * video_time is text, so a play time keeps whatever format it was set with.
     */
    String video_time;
    /**
     * video is filled only by setVideo; until that call it stays null, even when every form field
     * is set.
     */
    String video;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getVideo_time() {
        return video_time;
    }

    public void setVideo_time(String video_time) {
        this.video_time = video_time;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * Lists all nine fields in declaration order in name='value' form; string concatenation prints
     * a null field as null instead of throwing.
     */
    @Override
    public String toString() {
        return "UploadFileBean{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", grade='" + grade + '\'' +
                ", catid='" + catid + '\'' +
                ", thumb='" + thumb + '\'' +
                ", video_time='" + video_time + '\'' +
                ", video='" + video + '\'' +
                '}';
    }
}
