package com.edu.pub.teacher.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * External storage checks and directory sizes.
 */
public class FileUtils {

    /** Free space that an update download needs. */
    private static final long MIN_FREE_SPACE = 10 * 1024 * 1024;

    /**
     * True when external storage is mounted.
     */
    public static boolean SDCardExist(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Bytes of all files under the directory; 0 for null or a missing directory.
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        for (File item : dir.listFiles()) {
            size += getDirSize(item);
        }
        return size;
    }

    /**
     * A size in B, KB or MB, e.g. 1536 gives "1.50KB".
     */
    public static String getFriendlyDirSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024.0);
    }

    /**
     * True when external storage is mounted and has room for a download.
     */
    public static boolean isSKCardSpaceEnough() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().getUsableSpace() > MIN_FREE_SPACE;
    }
}
