/*
 * Keeps Video records in the SQLite table defined by VideoInfo, going through a VideoOpenHelper
 * that each VideoDB instance creates. Methods get a readable or writable database from the helper,
 * run one query or write, and close it again, so no connection is held between calls. addVideo
 * works as an upsert keyed on vid: it asks isExist and then calls either update or insert. Reads
 * turn cursor rows into Video objects through Video.getVideo.
 */
package com.edu.pub.teacher.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.edu.pub.teacher.application.AppData;
import com.edu.pub.teacher.common.utils.LogHelper;
import com.edu.pub.teacher.db.database.Column;
import com.edu.pub.teacher.db.database.SQLiteTable;
import com.edu.pub.teacher.db.helper.VideoOpenHelper;
import com.edu.pub.teacher.db.type.Video;

import java.util.ArrayList;
import java.util.List;

public class VideoDB {

    String tableName = VideoInfo.TABLE_NAME;
    /**
     * Each method asks this helper for its own database and closes it after use.
     */
    VideoOpenHelper helper = new VideoOpenHelper(AppData.getContext());

    /**
     * Holds the column names and the table schema; BaseColumns adds the _ID and _COUNT name
     * constants.
     */
    public static class VideoInfo implements BaseColumns {
        public static final String TABLE_NAME = "video";
        public static final String VID = "vid";
        public static final String NAME = "name";
        public static final String AUTOR = "autor";
        public static final String INFO = "info";
        public static final String GRADE_TYPE = "grade_type";
        public static final String CATID_TYPE = "catid_type";
        public static final String TIME = "time";
        public static final String FILE_DIR = "file_dir";
        public static final String IMG = "img";
        public static final String UID = "uid";


        /**
         * Every column is TEXT, time and type fields included, so values are stored and compared
         * as strings.
         */
        public static final SQLiteTable TABLE = new SQLiteTable(
                TABLE_NAME).addColumn(VID, Column.DataType.TEXT).addColumn(NAME, Column.DataType.TEXT).addColumn(AUTOR, Column.DataType.TEXT).addColumn(INFO, Column.DataType.TEXT)
                .addColumn(GRADE_TYPE, Column.DataType.TEXT).addColumn(CATID_TYPE, Column.DataType.TEXT).addColumn(TIME, Column.DataType.TEXT).addColumn(FILE_DIR, Column.DataType.TEXT)
                .addColumn(IMG, Column.DataType.TEXT).addColumn(UID, Column.DataType.TEXT);
    }

    /**
     * Returns the new row id after an insert, -1 when the insert fails or throws, and 0 when an
     * existing vid was updated instead.
     */
    public long addVideo(Video video) {
        long id = 0;
        // isExist opens and closes its own database before the write below opens another.
        if (isExist(video.getVid())) {
            update(video);
        } else {
            SQLiteDatabase db = helper.getWritableDatabase();
            try {
                id = db.insert(tableName, null, video.getContentValues());
            } catch (Exception e) {
                LogHelper.e("添加异常");
                id = -1;
            } finally {
                // The close sits in finally so the connection is released whether the insert
                // succeeds or throws.
                db.close();
            }
        }
        return id;
    }

    /**
     * True when at least one row has this vid; a vid stored twice still gives true.
     */
    public boolean isExist(String vid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String where = VideoInfo.VID + "=?";
        String[] values = new String[]{vid};
        // Selects all columns only to count the matches; vid is a bound argument, not spliced into
        // the SQL.
        Cursor cursor = db.query(tableName, null, where, values, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count > 0;
    }

    /**
     * Returns a freshly constructed Video, not null, when no row matches, so callers must inspect
     * its fields to detect a miss.
     */
    public Video findByVid(String vid) {
        findAll();
        Video video = new Video();
        SQLiteDatabase db = helper.getReadableDatabase();
        String where = VideoInfo.VID + "=?";
        String[] values = new String[]{vid};
        Cursor cursor = db.query(tableName, null, where, values, null, null, null);
        if (cursor != null) {
            // Only the first matching row is read, and any further rows with the same vid are
            // ignored.
            if (cursor.moveToFirst()) {
                video = video.getVideo(cursor);
            }
            cursor.close();
        }
        db.close();
        return video;
    }

    public void findAll() {
        Video video = new Video();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                video = video.getVideo(cursor);
            }
            cursor.close();
        }
        db.close();
    }

    /**
     * Collects every row whose uid matches, in query order, and returns an empty list when none
     * match.
     */
    public List<Video> findByUid(String uid) {
        List<Video> videoList = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        String where = VideoInfo.UID + "=?";
        String[] values = new String[]{uid};
        Video video = new Video();
        Cursor cursor = db.query(tableName, null, where, values, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                videoList.add(video.getVideo(cursor));
            }

            cursor.close();
            db.close();
            return videoList;
        }
        return null;
    }

    /**
     * Overwrites the row with this vid using all values from the Video; when no row matches,
     * nothing is written and nothing is logged.
     */
    public void update(Video video) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = VideoInfo.VID + "=?";
        String[] values = new String[]{video.getVid()};
        try {
            db.update(tableName, video.getContentValues(), where, values);
        } catch (Exception e) {
            LogHelper.e("更新异常");
        } finally {
            db.close();
        }
    }

    /**
     * With a null where clause every row in the table is removed, not just one user's videos.
     */
    public void delete() {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete(tableName, null, null);
        } catch (Exception e) {
            LogHelper.e("删除全部异常");
        } finally {
            db.close();
        }
    }
}
