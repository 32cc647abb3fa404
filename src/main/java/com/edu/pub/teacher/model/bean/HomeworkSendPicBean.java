/*
 * Serializable holder for a single picture URI string, which is null until setPicUri is called.
 */
package com.edu.pub.teacher.model.bean;

import java.io.Serializable;

public class HomeworkSendPicBean implements Serializable {

    String picUri;


    public String getPicUri() {
        return picUri;
    }

    public void setPicUri(String picUri) {
        this.picUri = picUri;
    }
}
