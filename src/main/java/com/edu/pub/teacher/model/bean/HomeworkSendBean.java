/*
 * Mutable holder of one homework draft, with a getter and setter for each field and no checks. All
 * six fields start null. picBean keeps the caller's list object itself, so later changes to that
 * list show through here. toString prints every field for logging.
 */
package com.edu.pub.teacher.model.bean;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;

/**
 * A homework to publish as the form holds it: subject type, finish date, text, chosen pictures,
 * the recorded voice note's path and its length.
 */
public class HomeworkSendBean {
    String type;
    String time;
    String content;
    ArrayList<PhotoModel> picBean;
    String audoPath;
    /**
     * audioTime is a string, so the length keeps whatever unit and format it was set with.
     */
    String audioTime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<PhotoModel> getPicBean() {
        return picBean;
    }

    public void setPicBean(ArrayList<PhotoModel> picBean) {
        this.picBean = picBean;
    }

    public String getAudoPath() {
        return audoPath;
    }

    public void setAudoPath(String audoPath) {
        this.audoPath = audoPath;
    }

    public String getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(String audioTime) {
        this.audioTime = audioTime;
    }

    /**
     * picBean is printed through ArrayList.toString, which lists each PhotoModel by its own
     * toString inside square brackets; a null list prints as null.
     */
    @Override
    public String toString() {
        return "HomeworkSendBean{" +
                "type='" + type + '\'' +
                ", time='" + time + '\'' +
                ", content='" + content + '\'' +
                ", picBean='" + picBean + '\'' +
                ", audoPath='" + audoPath + '\'' +
                ", audioTime='" + audioTime + '\'' +
                '}';
    }
}
