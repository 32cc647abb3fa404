/*
 * Plain data holder for one homework record: text fields describing the record, its student, class
 * and school, an audio reference, and a list of nested path holders. Every scalar field is a
 * String with a matching setter and getter. None of them are checked or given defaults, so any
 * field that was never set reads as null.
 */
package com.edu.pub.teacher.http.entity;

import java.util.List;

public class HomeworkInfoEntity {
    private String truename;
    private String thumb;
    private String title;
    /**
     * Kept as a String like every other field, so a caller that needs a number must parse it and
     * handle null or non-numeric text itself.
     */
    private String audio_time;
    private String studentid;
    private String uid;
    private String member_thumb;
    private String classname;
    private String addtime;
    private String schoolid;
    /**
     * The identifier is held as text, so comparisons must use equals rather than ==.
     */
    private String id;
    private String audio;
    private String typename;
    private String status;
    private String pubdate;
    /**
     * The setter stores the list reference and the getter returns it, so changes made to the
     * returned list change this object too. It stays null until setThumbs is called, so callers
     * iterating it must guard for null.
     */
    private List<ThumbsEntity> thumbs;

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAudio_time(String audio_time) {
        this.audio_time = audio_time;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setMember_thumb(String member_thumb) {
        this.member_thumb = member_thumb;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public void setThumbs(List<ThumbsEntity> thumbs) {
        this.thumbs = thumbs;
    }

    public String getTruename() {
        return truename;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getAudio_time() {
        return audio_time;
    }

    public String getStudentid() {
        return studentid;
    }

    public String getUid() {
        return uid;
    }

    public String getMember_thumb() {
        return member_thumb;
    }

    public String getClassname() {
        return classname;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public String getId() {
        return id;
    }

    public String getAudio() {
        return audio;
    }

    public String getTypename() {
        return typename;
    }

    public String getStatus() {
        return status;
    }

    public String getPubdate() {
        return pubdate;
    }

    public List<ThumbsEntity> getThumbs() {
        return thumbs;
    }

    /**
     * Static nested type, so instances can be created without an enclosing HomeworkInfoEntity.
     * Each one holds a single path string that defaults to null.
     */
    public static class ThumbsEntity {
        private String path;

        public void setPath(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
