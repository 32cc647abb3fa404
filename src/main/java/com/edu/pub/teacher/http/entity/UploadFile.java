package com.edu.pub.teacher.http.entity;

/**
 * A local video file waiting for upload; length is its size in bytes.
 */
public class UploadFile {
    String name;
    String length;
    String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLength() {
        return length;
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
