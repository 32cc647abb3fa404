package com.edu.pub.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.edu.pub.teacher.common.utils.AppManager;
import com.edu.pub.teacher.uncaughtexception.DefaultExceptionHandler;

/**
 * Base of screens that host support fragments; registers with AppManager like the other bases.
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this));
    }
}
