/*
 * Read-only video row with id, name, title, picture and video link as strings; the package-private
 * fields have getters only and no setters.
 */
package com.edu.pub.teacher.http.entity;

/**
 * One video of a grade and subject list.
 */
public class VideoCourseEntity {
    String id;
    String name;
    String title;
    String thumb;
    String video;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getVideo() {
        return video;
    }
}
