/*
 * Mutable holder of six strings: one date for each weekday from monday to friday and a week label,
 * each with a getter and setter. Nothing is parsed or checked, so any text is kept as set and
 * every field is null until set. Its shape matches the time1 to time5 and week fields of the
 * timetable model.
 */
package com.edu.pub.teacher.http.entity;

/**
 * The dates of this week's five school days and the week's label.
 */
public class WeekEntity {
    String monday;
    String tuesday;
    String wednesday;
    String thursday;
    String friday;
    String week;

    public String getMonday() {
        return monday;
    }

    public void setMonday(String monday) {
        this.monday = monday;
    }

    public String getTuesday() {
        return tuesday;
    }

    public void setTuesday(String tuesday) {
        this.tuesday = tuesday;
    }

    public String getWednesday() {
        return wednesday;
    }

    public void setWednesday(String wednesday) {
        this.wednesday = wednesday;
    }

    public String getThursday() {
        return thursday;
    }

    public void setThursday(String thursday) {
        this.thursday = thursday;
    }

    public String getFriday() {
        return friday;
    }

    public void setFriday(String friday) {
        this.friday = friday;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
