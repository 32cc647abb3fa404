/*
 * Read-only friend entry of id, real name and picture strings; the package-private fields have no
 * setters.
 */
package com.edu.pub.teacher.http.entity;

/**
 * One of the teacher's friends.
 */
public class FriendEntity {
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
