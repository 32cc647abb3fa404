/*
 * Read-only homework row holding id, title, type name, real name and two time strings. No setters
 * exist, so the fields can be filled only from this package or by reflection.
 */
package com.edu.pub.teacher.http.entity;

/**
 * One homework row of the class's list.
 */
public class HomeworkEntity {
    String id;
    String title;
    String typename;
    String truename;
    String addtime;
    String pubdate;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTypename() {
        return typename;
    }

    public String getTruename() {
        return truename;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getPubdate() {
        return pubdate;
    }
}
