package com.edu.pub.teacher.common.utils;

import android.util.Log;

/**
 * Log wrappers under one tag. A null message is logged as "null".
 */
public class LogHelper {

    private static final String TAG = "teacher";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
