package com.edu.pub.teacher.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for the video recorder: timer digits and naming the finished recording.
 */
public class FormatUtil {

    /**
     * Two digits for a timer field: 5 gives "05", 12 gives "12".
     */
    public static String format(int i) {
        return i < 10 ? "0" + i : String.valueOf(i);
    }

    /**
     * Moves a finished recording out of its temp folder into the folder above it, named by the
     * time of recording, e.g. ".../video/temp/Vedio123.3gp" becomes ".../video/20240101120000.3gp".
     */
    public static void videoRename(File file) {
        String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        File dir = file.getParentFile().getParentFile();
        file.renameTo(new File(dir, name + ".3gp"));
    }
}
