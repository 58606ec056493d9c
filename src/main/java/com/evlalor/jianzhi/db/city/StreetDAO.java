/*
 * Maps Street entities to the "Street" SQLite table for greenDAO's AbstractDao. Properties fixes
 * each column's ordinal and name. createTable and dropTable build their SQL from those names.
 * bindValues writes fields to statement positions 1 to 9, and both readEntity variants read them
 * back from cursor offset+0 to offset+8. A Property's ordinal, its bind position (ordinal+1) and
 * its cursor offset must stay aligned, so a new column has to be added to all of these together.
 * The id is bound only when non-null, so SQLite assigns the row id, and updateKeyAfterInsert
 * copies it back into the entity.
 */
package com.evlalor.jianzhi.db.city;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.evlalor.jianzhi.domain.Street;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class StreetDAO extends AbstractDao<Street, Long> {

    /**
     * Used unquoted here and wrapped in double quotes in the generated SQL.
     */
    public static final String TABLENAME = "Street";

    /**
     * Properties of entity Street.
     */
    public static class Properties {
        /**
         * The Property arguments are ordinal, Java type, property name, primary-key flag and
         * column name; the ordinal is the cursor offset the read methods use.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property ScriptIndex = new Property(2, String.class, "script_index", false, "SCRIPT_INDEX");
        public final static Property ParentId = new Property(3, String.class, "parent_id", false, "PARENT_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property PinYin = new Property(5, String.class, "pinyin", false, "PINYIN");
        public final static Property Longitude = new Property(6, String.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(7, String.class, "latitude", false, "LATITUDE");
        public final static Property Location = new Property(8, String.class, "location", false, "LOCATION");
    }

    public StreetDAO(DaoConfig config) {
        super(config);
    }

    public StreetDAO(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true makes repeated calls harmless when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" is declared INTEGER PRIMARY KEY, so it aliases SQLite's rowid. With ifNotExists
        // true the statement begins CREATE TABLE IF NOT EXISTS "Street" ("_id" INTEGER PRIMARY KEY
        // ,"TYPE" INTEGER NOT NULL, and so on. TYPE, PARENT_ID and NAME are NOT NULL.
        String sql = "CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"" + Properties.Id.columnName + "\" INTEGER PRIMARY KEY ," +
                "\"" + Properties.Type.columnName + "\" INTEGER NOT NULL," +
                "\"" + Properties.ScriptIndex.columnName + "\" INTEGER," +
                "\"" + Properties.ParentId.columnName + "\" INTEGER NOT NULL," +
                "\"" + Properties.Name.columnName + "\" TEXT NOT NULL," +
                "\"" + Properties.PinYin.columnName + "\" TEXT," +
                "\"" + Properties.Longitude.columnName + "\" TEXT," +
                "\"" + Properties.Latitude.columnName + "\" TEXT," +
                "\"" + Properties.Location.columnName + "\" TEXT);";
        db.execSQL(sql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "Street".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Street readEntity(Cursor cursor, int offset) {
        Street street = new Street();
        // Each NULL column becomes a default (0 for numbers, "" for text), so entities built here
        // never hold null strings.
        street.id = cursor.isNull(offset + 0) ? 0L : cursor.getInt(offset + 0);
        street.type = cursor.isNull(offset + 1) ? 0 : cursor.getInt(offset + 1);
        street.script_index = cursor.isNull(offset + 2) ? 0 : cursor.getInt(offset + 2);
        street.parent_id = cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3);
        street.name = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
        street.pinyin = cursor.isNull(offset + 5) ? "" : cursor.getString(offset + 5);
        street.longitude = cursor.isNull(offset + 6) ? 0 : cursor.getDouble(offset + 6);
        street.latitude = cursor.isNull(offset + 7) ? 0 : cursor.getDouble(offset + 7);
        street.location = cursor.isNull(offset + 8) ? "" : cursor.getString(offset + 8);
        return street;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void readEntity(Cursor cursor, Street entity, int offset) {
        // Fills an existing instance with the same column-to-field mapping as the method above;
        // the two must be changed together.
        entity.id = cursor.isNull(offset + 0) ? 0L : cursor.getInt(offset + 0);
        entity.type = cursor.isNull(offset + 1) ? 0 : cursor.getInt(offset + 1);
        entity.script_index = cursor.isNull(offset + 2) ? 0 : cursor.getInt(offset + 2);
        entity.parent_id = cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3);
        entity.name = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
        entity.pinyin = cursor.isNull(offset + 5) ? "" : cursor.getString(offset + 5);
        entity.longitude = cursor.isNull(offset + 6) ? 0 : cursor.getDouble(offset + 6);
        entity.latitude = cursor.isNull(offset + 7) ? 0 : cursor.getDouble(offset + 7);
        entity.location = cursor.isNull(offset + 8) ? "" : cursor.getString(offset + 8);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Street entity) {
        // Clearing first matters because statements are reused. Without it, a row with a null id
        // would keep the previous row's id at position 1. With it, position 1 stays NULL and
        // SQLite picks a new rowid.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.type);
        stmt.bindLong(3, entity.script_index);
        stmt.bindLong(4, entity.parent_id);
        // Null or empty text is stored as "". This keeps NAME's NOT NULL constraint and avoids
        // Android's bindString, which rejects null.
        stmt.bindString(5, TextUtils.isEmpty(entity.name) ? "" : entity.name);
        stmt.bindString(6, TextUtils.isEmpty(entity.pinyin) ? "" : entity.pinyin);
        stmt.bindDouble(7, entity.longitude);
        stmt.bindDouble(8, entity.latitude);
        stmt.bindString(9, TextUtils.isEmpty(entity.location) ? "" : entity.location);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Street entity, long rowId) {
        // The rowId returned by the insert equals the _id value because _id is the rowid alias.
        entity.id = rowId;
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long getKey(Street entity) {
        // A null entity yields a null key.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao write the generated key back through
        // updateKeyAfterInsert.
        return true;
    }
}
