package com.edu.pub.teacher.http.entity;

/**
 * One timetable slot: a lesson in section (period) of week (weekday "1" to "5"), with its
 * teacher. A slot with id "0" is empty.
 */
public class CourseTableEntity {
    String id;
    String section;
    String week;
    String title;
    String tips;
    String uid;
    String truename;
    String tel;
    String memer_thumb;

    public String getId() {
        return id;
    }

    public String getSection() {
        return section;
    }

    public String getWeek() {
        return week;
    }

    public String getTitle() {
        return title;
    }

    public String getTips() {
        return tips;
    }

    public String getUid() {
        return uid;
    }

    public String getTruename() {
        return truename;
    }

    public String getTel() {
        return tel;
    }

    public String getMemer_thumb() {
        return memer_thumb;
    }
}
