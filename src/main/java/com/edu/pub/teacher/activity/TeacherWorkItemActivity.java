package com.edu.pub.teacher.activity;

/**
 * 工作状态详情: the news page of the "news_id" extra, shown like the learning news detail.
 */
public class TeacherWorkItemActivity extends LearningInfoActivity {

    @Override
    protected void initToolbar() {
        setToolText("工作状态", false, "");
    }
}
