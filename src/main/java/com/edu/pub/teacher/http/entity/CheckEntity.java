/*
 * Holds a single code string, read and written through its accessors.
 */
package com.edu.pub.teacher.http.entity;

public class CheckEntity {
    String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
