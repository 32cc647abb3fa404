/*
 * Mutable timetable model with three nested levels: the model holds rows of CourseWeek, and each
 * row holds up to five Course objects, one for each weekday column. Every field is filled only
 * through setters and none is derived from another, so count, the row list and the day dates must
 * be kept consistent by the code that fills them. CourseWeek and Course are non-static inner
 * classes, so each is created through a model instance, as model.new Course().
 */
package com.edu.pub.teacher.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A timetable: count rows of CourseWeek (one per period, Monday to Friday), the dates of the five
 * days and the week's label.
 */
public class CourseListModel {
    /**
     * count is independent of courseWeekList: adding 8 rows leaves count at 0 until setCount(8) is
     * called, and nothing here checks that the two agree.
     */
    int count;
    /**
     * Starts as an empty list. getCourseWeekList returns the live list, so callers can add rows to
     * it directly, while setCourseWeekList replaces it with the caller's own list.
     */
    List<CourseWeek> courseWeekList = new ArrayList<>();
    /**
     * time1 to time5 are five separate strings rather than an array, so any loop over the days has
     * to name each getter.
     */
    String time1;
    String time2;
    String time3;
    String time4;
    String time5;
    String week;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<CourseWeek> getCourseWeekList() {
        return courseWeekList;
    }

    public void setCourseWeekList(List<CourseWeek> courseWeekList) {
        this.courseWeekList = courseWeekList;
    }

    public String getTime1() {
        return time1;
    }

    public void setTime1(String time1) {
        this.time1 = time1;
    }

    public String getTime2() {
        return time2;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }

    public String getTime3() {
        return time3;
    }

    public void setTime3(String time3) {
        this.time3 = time3;
    }

    public String getTime4() {
        return time4;
    }

    public void setTime4(String time4) {
        this.time4 = time4;
    }

    public String getTime5() {
        return time5;
    }

    public void setTime5(String time5) {
        this.time5 = time5;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    /**
     * One period of the week: its number and the lesson of each weekday.
     */
    public class CourseWeek {
        String time;
        /**
         * course1 to course5 are the five weekday columns in order. A column that is never set
         * stays null, which differs from a set lesson whose id "0" marks an empty slot.
         */
        Course course1;
        Course course2;
        Course course3;
        Course course4;
        Course course5;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public Course getCourse1() {
            return course1;
        }

        public void setCourse1(Course course1) {
            this.course1 = course1;
        }

        public Course getCourse2() {
            return course2;
        }

        public void setCourse2(Course course2) {
            this.course2 = course2;
        }

        public Course getCourse3() {
            return course3;
        }

        public void setCourse3(Course course3) {
            this.course3 = course3;
        }

        public Course getCourse4() {
            return course4;
        }

        public void setCourse4(Course course4) {
            this.course4 = course4;
        }

        public Course getCourse5() {
            return course5;
        }

        public void setCourse5(Course course5) {
            this.course5 = course5;
        }
    }

    /**
     * One lesson; id "0" marks an empty slot.
     */
    public class Course {
        /**
         * id is a string, so the empty-slot marker is the exact text "0", and a null id is not
         * that marker.
         */
        String id;
        String title;
        String week;
        String section;
        String tips;
        String uid;
        String truename;
        String tel;
        String memer_thumb;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getSection() {
            return section;
        }

        public void setSection(String section) {
            this.section = section;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * truename, tel and memer_thumb have setters only, so their values can be read back only
         * from inside this package.
         */
        public void setTruename(String truename) {
            this.truename = truename;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setMemer_thumb(String memer_thumb) {
            this.memer_thumb = memer_thumb;
        }
    }
}
