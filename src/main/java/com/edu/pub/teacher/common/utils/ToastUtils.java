/*
 * Shows a toast with the given text and duration at once; showShort and showLong pass the
 * platform's LENGTH_SHORT or LENGTH_LONG to show.
 */
package com.edu.pub.teacher.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short, long and custom-duration toasts.
 */
public class ToastUtils {

    public static void showShort(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
