/*
 * Caches the confirmation state of receipt cards in message_status, keyed by msg_id.
 * getMessageStatus reads one row back into a MessageStatus, and addMessageStatus writes a whole
 * row. updateMessageStatus changes only msg_status and falls back to addMessageStatus when no row
 * exists yet.
 */
package io.rong.imkit.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.rong.imkit.db.IMKitDB;
import io.rong.imkit.model.MessageStatus;

/**
 * 回执卡片确认状态的本地缓存(1 已确认, 2 已过期).
 */
public class MessageStatusDao {

    private final IMKitDB db;

    public MessageStatusDao(IMKitDB db) {
        this.db = db;
    }

    /**
     * @return 缓存的状态, 没有时为 null
     */
    public MessageStatus getMessageStatus(String msgId) {
        if (msgId == null) {
            return null;
        }
        // msg_id is an INTEGER column compared with a text argument. SQLite converts a numeric
        // string, so "42" matches row 42, while a non-numeric id matches nothing and the method
        // returns null.
        Cursor cursor = db.getReadableDatabase().query(IMKitDB.TABLE_MESSAGE_STATUS,
                new String[]{"msg_id", "msg_content", "msg_status", "post_title"}, "msg_id=?",
                new String[]{msgId}, null, null, null);
        try {
            // msg_id is the primary key, so at most one row can match.
            if (cursor.moveToFirst()) {
                MessageStatus status = new MessageStatus();
                status.msg_id = cursor.getInt(0);
                status.msg_content = cursor.getString(1);
                status.msg_status = cursor.getInt(2);
                status.post_title = cursor.getString(3);
                return status;
            }
            return null;
        } finally {
            // Closing in finally frees the cursor on both the found and the not-found paths.
            cursor.close();
        }
    }

    public void addMessageStatus(MessageStatus status) {
        if (status == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("msg_id", status.msg_id);
        values.put("msg_content", status.msg_content);
        values.put("msg_status", status.msg_status);
        values.put("post_title", status.post_title);
        // Replaces the whole row for this msg_id, so content and title are overwritten as well.
        db.getWritableDatabase().insertWithOnConflict(IMKitDB.TABLE_MESSAGE_STATUS, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 只改状态, 保留已缓存的内容; 没有缓存时新加一条.
     */
    public void updateMessageStatus(MessageStatus status) {
        if (status == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("msg_status", status.msg_status);
        // update returns the number of rows changed, and 0 means nothing is cached for this id, so
        // the full record is inserted instead. For example, setting id 7 to status 2 keeps row 7's
        // cached content if the row exists, and otherwise stores status 2 together with the given
        // content and title.
        int rows = db.getWritableDatabase().update(IMKitDB.TABLE_MESSAGE_STATUS, values, "msg_id=?",
                new String[]{String.valueOf(status.msg_id)});
        if (rows == 0) {
            addMessageStatus(status);
        }
    }
}
