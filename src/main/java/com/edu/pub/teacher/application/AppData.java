package com.edu.pub.teacher.application;

import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own.
 */
public class AppData {

    private static Context context;

    public static void init(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }
}
