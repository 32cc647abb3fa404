package com.edu.pub.teacher.common.utils;

import android.os.SystemClock;

/**
 * "Press again to exit": after doExitInOneSecond, isExit is true for one second.
 */
public class OneKeyExit {

    private static final long WINDOW = 1000;
    private long armedAt = -1;

    public boolean isExit() {
        return armedAt >= 0 && SystemClock.uptimeMillis() - armedAt <= WINDOW;
    }

    public void doExitInOneSecond() {
        armedAt = SystemClock.uptimeMillis();
    }
}
