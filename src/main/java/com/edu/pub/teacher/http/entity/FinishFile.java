/*
 * Holds a finished video file's name, length and path, all as Strings and set one by one through
 * setters.
 */
package com.edu.pub.teacher.http.entity;

/**
 * A finished local video file.
 */
public class FinishFile {
    String name;
    /**
     * Kept as text, so its unit and format are whatever the caller passed in.
     */
    String length;
    String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
