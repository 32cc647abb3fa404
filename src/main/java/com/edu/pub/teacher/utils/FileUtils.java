package com.edu.pub.teacher.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File moves between the video folders.
 */
public class FileUtils {

    /**
     * Moves the file into destDir under its own name, creating destDir when missing. A rename is
     * tried first; across file systems the file is copied and the source deleted. Returns whether
     * the file arrived.
     */
    public static boolean move(File srcFile, String destDir) {
        File dir = new File(destDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File destFile = new File(dir, srcFile.getName());
        if (srcFile.renameTo(destFile)) {
            return true;
        }
        try {
            InputStream in = new FileInputStream(srcFile);
            OutputStream out = new FileOutputStream(destFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            return false;
        }
        return srcFile.delete();
    }
}
