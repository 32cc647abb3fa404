package com.edu.pub.teacher.uncaughtexception;

import android.content.Context;
import android.content.Intent;

import com.edu.pub.teacher.service.ExceptionInfoService;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Reports an uncaught exception: its stack trace goes to ExceptionInfoService as the "info" extra,
 * then the handler that was the default before this app's handlers gets the exception.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public DefaultExceptionHandler(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Every screen installs a new handler; chaining to an earlier one of ours would report twice.
        previous = current instanceof DefaultExceptionHandler
                ? ((DefaultExceptionHandler) current).previous : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        Intent intent = new Intent(context, ExceptionInfoService.class);
        intent.putExtra("info", trace.toString());
        context.startService(intent);
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
