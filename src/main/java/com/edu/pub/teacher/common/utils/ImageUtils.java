package com.edu.pub.teacher.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks pictures before upload and reads them for previews.
 */
public class ImageUtils {

    /** Files above this many bytes are shrunk before upload. */
    private static final long MAX_UPLOAD_SIZE = 1024 * 1000;

    /**
     * Decodes srcPath scaled down by a power of two until it fits maxWidth x maxHeight and writes
     * it as JPEG to dstPath (which may be srcPath). Returns the written file, or null when the
     * source cannot be decoded or the file cannot be written.
     */
    public static File ZoomImageView(String srcPath, String dstPath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        File file = new File(dstPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
        return file;
    }

    /**
     * True when the file is larger than 1,024,000 bytes and should be shrunk before upload.
     */
    public static boolean ImageSize(File file) {
        return file.length() > MAX_UPLOAD_SIZE;
    }

    /** The decoded picture, or null when the file is missing or not a picture. */
    public static Bitmap readFileBitMap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
