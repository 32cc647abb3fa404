package com.edu.pub.teacher.common.utils;

import java.io.File;

/**
 * Clears cache directories.
 */
public class DataCleanManager {

    /**
     * Deletes everything inside the directory, keeping the directory itself. Null or a missing
     * directory does nothing.
     */
    public static void deleteFilesByDirectory(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        for (File item : directory.listFiles()) {
            if (item.isDirectory()) {
                deleteFilesByDirectory(item);
            }
            item.delete();
        }
    }
}
