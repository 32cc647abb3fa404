/*
 * Opens video.db through SQLiteOpenHelper, which calls onCreate only when the file does not exist
 * yet, to build the table that VideoDB.VideoInfo.TABLE describes.
 */
package com.edu.pub.teacher.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.edu.pub.teacher.db.VideoDB;

/**
 * Opens the local video database and creates its video table.
 */
public class VideoOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "video.db";
    private static final int DB_VERSION = 1;

    public VideoOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        VideoDB.VideoInfo.TABLE.create(db);
    }

    /**
     * An empty upgrade: if DB_VERSION is raised, an existing database keeps its old table
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
