/*
 * Keeps string key/value pairs in the LocalStorage table of html5.db, one row per key. setItem,
 * getItem, removeItem and clear carry @JavascriptInterface, so a WebView can call them from script
 * once the object is registered. set, get and remove are Java-side aliases, while getLength,
 * getSize and getKeys report on the table and the database file. Each call opens a new
 * Html5Database instance.
 */
package com.evlalor.jianzhi.html5.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.JavascriptInterface;

import com.evlalor.jianzhi.JZAppConfig;
import com.evlalor.jianzhi.utils.DLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalStorage {

    public void set(String key, String value) {
        setItem(key, value);
    }

    public String get(String key) {
        return getItem(key);
    }

    /**
     * Reads before deleting, so it returns the old value, or null when the key was absent.
     */
    public String remove(String key) {
        String value = getItem(key);
        removeItem(key);
        return value;
    }

    public int getLength() {
        int length = 0;
        SQLiteDatabase db = new Html5Database().getSQLiteOpenHelper().getReadableDatabase();
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + Html5Database.ORMStorageItem.TABLE_NAME, null);
        if (c != null) {
            if (c.moveToFirst()) {
                length = c.getInt(0);
            }
            c.close();
        }
        return length;
    }

    public long getSize() {
        long size = 0;
        try {
            // getDir("database") resolves to the app's private app_database directory;
            // File.length() returns 0 when no file is at that path.
            String dbFilePath = JZAppConfig.appContext.getDir("database", Context.MODE_PRIVATE) + "/" + Html5Database.DATABASE_NAME;
            File file = new File(dbFilePath);
            size = file.length();
        } catch (Exception e) {
            DLog.e("html5", e);
        }
        return size;
    }

    public String[] getKeys() {
        ArrayList<String> keys = new ArrayList<String>();
        SQLiteDatabase db = new Html5Database().getSQLiteOpenHelper().getReadableDatabase();
        Cursor c = db.rawQuery("SELECT " + Html5Database.ORMStorageItem.COLUMN_KEY + " FROM " + Html5Database.ORMStorageItem.TABLE_NAME, null);
        if (c != null) {
            if (c.moveToFirst()) {
                // Keys come back in SQLite's row order; an empty table gives an empty array.
                do {
                    keys.add(c.getString(0));
                } while (c.moveToNext());
            }
            c.close();
        }
        return keys.toArray(new String[keys.size()]);
    }

    @JavascriptInterface
    public void setItem(String key, String value) {
        // Deleting first keeps one row per key, so setting the same key twice replaces the value
        // rather than duplicating it.
        removeItem(key);
        ArrayList<Html5Database.ORMStorageItem> items = new ArrayList<Html5Database.ORMStorageItem>();
        Html5Database.ORMStorageItem item = new Html5Database.ORMStorageItem();
        item.key = key;
        item.value = value;
        items.add(item);
        new Html5Database().insert(items);
    }

    @JavascriptInterface
    public String getItem(String key) {
        // String.valueOf turns a null key into the text "null", and sqlEscapeString quotes and
        // escapes the key, so it's becomes 'it''s'.
        List<Html5Database.ORMStorageItem> items = new Html5Database().query("SELECT * FROM " + Html5Database.ORMStorageItem.TABLE_NAME
                + " WHERE " + Html5Database.ORMStorageItem.COLUMN_KEY + " =" + DatabaseUtils.sqlEscapeString(String.valueOf(key)), Html5Database.ORMStorageItem.class);
        return (items != null && items.size() > 0) ? items.get(0).value : null;
    }

    @JavascriptInterface
    public void removeItem(String key) {
        // Matches the key the same way getItem does, so a null key targets the row stored under
        // "null".
        new Html5Database().execSql("DELETE FROM " + Html5Database.ORMStorageItem.TABLE_NAME
                + " WHERE " + Html5Database.ORMStorageItem.COLUMN_KEY + " =" + DatabaseUtils.sqlEscapeString(String.valueOf(key)));
    }

    @JavascriptInterface
    public void clear() {
        new Html5Database().execSql("DELETE FROM " + Html5Database.ORMStorageItem.TABLE_NAME);
    }
}
