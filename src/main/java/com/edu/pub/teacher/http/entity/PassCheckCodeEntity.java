package com.edu.pub.teacher.http.entity;

/**
 * Reply to an SMS-code request or a password reset: msg is "ok" on success, error_msg says
 * why it failed.
 */
public class PassCheckCodeEntity {
    String msg;
    String error_msg;

    public String getMsg() {
        return msg;
    }

    public String getError_msg() {
        return error_msg;
    }
}
