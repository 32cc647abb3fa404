package com.edu.pub.teacher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.edu.pub.teacher.model.MessageItem;

/**
 * Local store of received chat messages. Each message is kept under an owner id: the sender's uid
 * for a private message, the group tag for a class group message. Messages saved with isNew 1
 * count as unread until clearNewCount is called for their owner.
 */
public class MessageDB {

    public static final String MSG_DBNAME = "message.db";
    private static final String TABLE = "message";

    private SQLiteDatabase db;

    public MessageDB(Context context) {
        db = context.openOrCreateDatabase(MSG_DBNAME, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner_id TEXT, msg_type INTEGER,"
                + " name TEXT, time INTEGER, message TEXT, head_img TEXT, com_msg INTEGER,"
                + " is_new INTEGER)");
    }

    public void saveMsg(String id, MessageItem item) {
        ContentValues values = new ContentValues();
        values.put("owner_id", id);
        values.put("msg_type", item.getMsgType());
        values.put("name", item.getName());
        values.put("time", item.getTime());
        values.put("message", item.getMessage());
        values.put("head_img", item.getHeadImg());
        values.put("com_msg", item.isComMeg() ? 1 : 0);
        values.put("is_new", item.getIsNew());
        db.insert(TABLE, null, values);
    }

    /**
     * Number of unread messages kept under the owner id; 0 when there are none.
     */
    public int getNewCount(String id) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE
                + " WHERE owner_id=? AND is_new=1", new String[]{id});
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Marks every message of the owner id as read.
     */
    public void clearNewCount(String id) {
        ContentValues values = new ContentValues();
        values.put("is_new", 0);
        db.update(TABLE, values, "owner_id=? AND is_new=1", new String[]{id});
    }
}
