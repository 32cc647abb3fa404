/*
 * Builds an explicit Intent for the target class and starts it, optionally with one String extra.
 * Both public methods build it through newIntent, which adds the new-task flag only when the
 * context is not an Activity.
 */
package com.edu.pub.teacher.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts activities; from a non-Activity context the new activity gets its own task.
 */
public class IntentUtils {

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(newIntent(context, cls));
    }

    public static void startActivityForString(Context context, Class<?> cls, String key, String value) {
        Intent intent = newIntent(context, cls);
        intent.putExtra(key, value);
        context.startActivity(intent);
    }

    private static Intent newIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Android refuses to start an activity from a non-Activity context, such as the
        // application, unless this flag is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
