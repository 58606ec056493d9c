/*
 * Writes discussion-group records into the discussion_info table, one row per group_id. Instances
 * come from DaoFactory and share the single IMKitDB, which opens the database file on the first
 * getWritableDatabase call.
 */
package io.rong.imkit.db.dao.impl;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import io.rong.imkit.db.IMKitDB;
import io.rong.imkit.model.DiscussionInfo;

/**
 * IM 讨论组(每个职位一个)信息的本地缓存.
 */
public class DiscussionInfoDao {

    private final IMKitDB db;

    public DiscussionInfoDao(IMKitDB db) {
        this.db = db;
    }

    /**
     * 按 group_id 保存, 已有时覆盖.
     */
    public void addDiscussionInfo(DiscussionInfo info) {
        // Records with no group_id are dropped without notice, because group_id is the primary key
        // of the table.
        if (info == null || info.group_id == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("group_id", info.group_id);
        values.put("id", info.id);
        values.put("post_id", info.post_id);
        values.put("client_user_id", info.client_user_id);
        values.put("biz_user_id", info.biz_user_id);
        values.put("city_id", info.city_id);
        values.put("portrait_uri", info.portrait_uri);
        values.put("ext_values", info.ext_values);
        values.put("name", info.name);
        values.put("create_at", info.create_at);
        values.put("modify_at", info.modify_at);
        values.put("status", info.status);
        // CONFLICT_REPLACE deletes the old row with the same group_id and inserts this one, so
        // every column is overwritten, including those that are null in info.
        db.getWritableDatabase().insertWithOnConflict(IMKitDB.TABLE_DISCUSSION, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
