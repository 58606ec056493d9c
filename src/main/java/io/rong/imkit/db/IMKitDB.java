/*
 * Owns the SQLite file behind three cache tables and exposes it as a process-wide singleton. init
 * must be called with any Context before getInstance, and it keeps only the application context.
 * The DAOs use the public table-name constants and reach the database through the inherited
 * getReadableDatabase and getWritableDatabase. The first of these calls creates the tables through
 * onCreate.
 */
package io.rong.imkit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * IM 的本地缓存库: 用户信息、讨论组信息、回执卡片状态.
 */
public class IMKitDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "imkit.db";
    /**
     * Raising this number makes existing installs run onUpgrade the next time they open the
     * database.
     */
    private static final int DB_VERSION = 1;

    public static final String TABLE_USER = "user_info";
    public static final String TABLE_DISCUSSION = "discussion_info";
    public static final String TABLE_MESSAGE_STATUS = "message_status";

    private static IMKitDB instance;

    private IMKitDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Calls after the first are ignored, so the first context given is the one used.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new IMKitDB(context.getApplicationContext());
        }
    }

    public static synchronized IMKitDB getInstance() {
        if (instance == null) {
            // Fails fast with a clear message when used before init, instead of returning null.
            throw new IllegalStateException("IMKitDB.init(Context) not called");
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table's primary key is the id that the DAOs write with CONFLICT_REPLACE, so saving
        // a row whose id already exists replaces that row.
        db.execSQL("CREATE TABLE " + TABLE_USER + " (user_id TEXT PRIMARY KEY, name TEXT, portrait_uri TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_DISCUSSION + " (group_id TEXT PRIMARY KEY, id INTEGER, post_id TEXT,"
                + " client_user_id TEXT, biz_user_id TEXT, city_id INTEGER, portrait_uri TEXT, ext_values TEXT,"
                + " name TEXT, create_at INTEGER, modify_at INTEGER, status INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_MESSAGE_STATUS + " (msg_id INTEGER PRIMARY KEY, msg_content TEXT,"
                + " msg_status INTEGER, post_title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all three tables and recreates them empty, so cached users,
        // discussions and statuses are lost on upgrade. Changing the schema means editing onCreate
        // and raising DB_VERSION.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DISCUSSION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE_STATUS);
        onCreate(db);
    }
}
