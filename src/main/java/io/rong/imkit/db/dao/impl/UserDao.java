/*
 * Caches IM user profiles (id, name, portrait) in user_info and converts between table rows and
 * UserInfo. The portrait Uri is stored as its string form and parsed back on reading, and a
 * missing portrait stays null both ways. Writes use CONFLICT_REPLACE, so the last save for a user
 * id wins.
 */
package io.rong.imkit.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import io.rong.imkit.db.IMKitDB;
import io.rong.imlib.model.UserInfo;

/**
 * IM 用户信息的本地缓存.
 */
public class UserDao {

    private final IMKitDB db;

    public UserDao(IMKitDB db) {
        this.db = db;
    }

    /**
     * @return 缓存的用户信息, 没有时为 null
     */
    public UserInfo getUserInfoByUserId(String userId) {
        if (userId == null) {
            return null;
        }
        Cursor cursor = db.getReadableDatabase().query(IMKitDB.TABLE_USER,
                new String[]{"user_id", "name", "portrait_uri"}, "user_id=?", new String[]{userId},
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                String portrait = cursor.getString(2);
                // A null or empty stored portrait gives a null Uri instead of being parsed.
                return new UserInfo(cursor.getString(0), cursor.getString(1),
                        TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public void addUserInfo(UserInfo userInfo) {
        // Users with no id are skipped, since user_id is the primary key of the table.
        if (userInfo == null || userInfo.getUserId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("user_id", userInfo.getUserId());
        values.put("name", userInfo.getName());
        Uri portraitUri = userInfo.getPortraitUri();
        // The string form is turned back into a Uri by Uri.parse in getUserInfoByUserId.
        String portrait = portraitUri == null ? null : portraitUri.toString();
        values.put("portrait_uri", portrait);
        db.getWritableDatabase().insertWithOnConflict(IMKitDB.TABLE_USER, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
