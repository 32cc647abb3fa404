/*
 * Read-only parent entry with id, real name and picture strings, exposed through getters only and
 * no setters.
 */
package com.edu.pub.teacher.http.entity;

/**
 * One parent of a class.
 */
public class FriendParentsEntity {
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
