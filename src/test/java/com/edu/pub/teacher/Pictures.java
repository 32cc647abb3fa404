package com.edu.pub.teacher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The device's media store for tests, which Robolectric lacks: a gallery listing the pictures added,
 * newest first, and the scanner that the platform asks about the file a camera app is to write
 * (apps below API 30), which leaves the file's Uri as it is.
 */
public class Pictures extends ContentProvider {

    private static final List<File> files = new ArrayList<>();
    private static Object registeredFor;

    /** Puts the media store in place for this test's application; storage is mounted. */
    static void install() {
        if (registeredFor != RuntimeEnvironment.getApplication()) {
            registeredFor = RuntimeEnvironment.getApplication();
            files.clear();
            Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Writes a small JPEG to the device's storage and lists it in the gallery. */
    static File add(String name) throws IOException {
        return add(name, 64, 48);
    }

    /** Writes a JPEG of w x h noisy pixels (so that a large one stays large) and lists it in the gallery. */
    static File add(String name, int w, int h) throws IOException {
        install();
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + System.nanoTime() + "_" + name);
        f.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(files.size());
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, random.nextInt(0xffffff));
            }
        }
        ImageIO.write(image, "jpg", f);
        files.add(f);
        return f;
    }

    /** The gallery's content URI of a picture added. */
    static Uri uri(File f) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.indexOf(f));
    }

    /** The gallery's content URI of a picture that is not there (any more): no row. */
    static Uri gone() {
        install();
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 999999);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        String last = uri.getLastPathSegment();
        for (int i = files.size() - 1; i >= 0; i--) {
            if (!last.matches("\\d+") || Integer.parseInt(last) == i) {
                c.addRow(new Object[] {files.get(i).getAbsolutePath()});
            }
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
