/*
 * Read-only teacher profile of twelve strings: ids, school, the managed and the taught class each
 * with a name field, login, display and real names, picture and phone. Only getters exist, so the
 * fields can be filled only from this package or by reflection, and every value, ids included,
 * stays text.
 */
package com.edu.pub.teacher.http.entity;

/**
 * The new teacher's profile returned by registration.
 */
public class RegisterEntity {
    String id;
    String schoolid;
    String schoolname;
    String manage_class;
    String manage_class_name;
    String teach_class;
    String teach_class_name;
    String username;
    String nickname;
    String truename;
    String thumb;
    String tel;

    public String getId() {
        return id;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public String getManage_class() {
        return manage_class;
    }

    public String getManage_class_name() {
        return manage_class_name;
    }

    public String getTeach_class() {
        return teach_class;
    }

    public String getTeach_class_name() {
        return teach_class_name;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTruename() {
        return truename;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTel() {
        return tel;
    }
}
