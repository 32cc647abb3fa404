package com.edu.pub.teacher.http.entity;

import java.io.Serializable;

/**
 * One account bound to a phone number, as the SMS-code check lists them.
 * Serializable: the list travels to the password step in a Bundle.
 */
public class CheckCodeEntity implements Serializable {
    String id;
    String tel;
    String truename;

    public String getId() {
        return id;
    }

    public String getTel() {
        return tel;
    }

    public String getTruename() {
        return truename;
    }

    @Override
    public String toString() {
        return "CheckCodeEntity{" +
                "id='" + id + '\'' +
                ", tel='" + tel + '\'' +
                ", truename='" + truename + '\'' +
                '}';
    }
}
