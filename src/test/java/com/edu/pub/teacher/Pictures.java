package com.edu.pub.teacher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The device's picture gallery for tests: a MediaStore ("media") provider listing the pictures added, newest first. */
public class Pictures extends ContentProvider {

    private static final List<File> files = new ArrayList<>();
    private static Object registeredFor;

    /** Writes a small JPEG to the device's storage and lists it in the gallery. */
    static File add(String name) throws IOException {
        if (registeredFor != RuntimeEnvironment.getApplication()) {
            registeredFor = RuntimeEnvironment.getApplication();
            files.clear();
            Robolectric.setupContentProvider(Pictures.class, "media");
        }
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + System.nanoTime() + "_" + name);
        f.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(files.size(), 0, Color.RED.getRGB());
        ImageIO.write(image, "jpg", f);
        files.add(f);
        return f;
    }

    /** The gallery's content URI of a picture added. */
    static Uri uri(File f) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.indexOf(f));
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
