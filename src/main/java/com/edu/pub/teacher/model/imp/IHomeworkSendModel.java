/*
 * Declares a homework-sending model: setters for task time and type, access to its
 * HomeworkSendBean, and start, error and finish steps for a send.
 */
package com.edu.pub.teacher.model.imp;

import com.edu.pub.teacher.model.bean.HomeworkSendBean;

public interface IHomeworkSendModel {

    void setTaskTime(String time);
    void setTaskType(String type);

    HomeworkSendBean getHomeworkSendBean();

    void sendStart();

    void sendError();

    void sendFinish();
}
