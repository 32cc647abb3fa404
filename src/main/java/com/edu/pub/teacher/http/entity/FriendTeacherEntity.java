/*
 * Read-only teacher entry holding id, real name and picture strings; the fields have getters and
 * no setters.
 */
package com.edu.pub.teacher.http.entity;

/**
 * One teacher of the school.
 */
public class FriendTeacherEntity {
    String id;
    String truename;
    String thumb;

    public String getId() {
        return id;
    }

    public String getTruename() {
        return truename;
    }

    public String getThumb() {
        return thumb;
    }
}
