package com.edu.pub.teacher.http.entity;

/**
 * One of the top videos of the video home page.
 */
public class VideoHomeEntity {
    String id;
    String title;
    String thumb;
    String video;

    public String getId() {
        return id;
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
