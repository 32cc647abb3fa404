/*
 * Read-only news row of id, title, add time and picture as strings. It has no setters, so fields
 * are filled only within this package.
 */
package com.edu.pub.teacher.http.entity;

/**
 * One learning-news row of a list page.
 */
public class LearningEntity2 {
    String id;
    String title;
    String addtime;
    String thumb;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getThumb() {
        return thumb;
    }
}
