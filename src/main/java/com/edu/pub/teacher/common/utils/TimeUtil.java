package com.edu.pub.teacher.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats server times in the device's time zone.
 */
public class TimeUtil {

    /** Unix seconds as "yyyy-MM-dd HH:mm". */
    public static String getMinTime2(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds * 1000);
    }

    /** Unix seconds as "HH:mm". */
    public static String getMinTime3(long seconds) {
        return format("HH:mm", seconds * 1000);
    }

    /** Milliseconds as "yyyy-MM-dd". */
    public static String getDayTime2(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
