/*
 * Maps District objects to the SQLite table District for greenDAO's AbstractDao, which calls
 * bindValues on insert or update and a readEntity overload for each row read. Property ordinals 0
 * to 8, bind indices 1 to 9 and cursor columns offset + 0 to offset + 8 all follow the column
 * order of createTable. CityManager uses this DAO for bulk saves in one transaction and for
 * lookups by parent_id, the column that holds the owning city's id.
 */
package com.evlalor.jianzhi.db.city;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.evlalor.jianzhi.domain.District;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "District".
 */
public class DistrictDAO extends AbstractDao<District, Long> {

    /**
     * createTable and dropTable spell out this same name literally, so a rename must change them
     * too.
     */
    public static final String TABLENAME = "District";

    /**
     * Properties of entity District.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id maps to _id; each ordinal is the bind index minus one and the cursor offset, so
         * Location, at 8, is bound at 9 and read from offset + 8.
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


    public DistrictDAO(DaoConfig config) {
        super(config);
    }
    
    public DistrictDAO(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes a call on an existing table do nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only TYPE, SCRIPT_INDEX, PARENT_ID and NAME are NOT NULL; PINYIN and LOCATION may hold
        // NULL, although bindValues writes "" for them when they are empty.
        db.execSQL("CREATE TABLE " + constraint + "\"District\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"SCRIPT_INDEX\" INTEGER NOT NULL ," + // 2: script_index
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 3: parent_id
                "\"NAME\" TEXT NOT NULL ," + // 4: name
                "\"PINYIN\" TEXT," + // 5: pinyin
                "\"LONGITUDE\" TEXT," + // 6: longitude
                "\"LATITUDE\" TEXT," + // 7: latitude
                "\"LOCATION\" TEXT);"); // 8: location
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"District\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, District entity) {
        // Clearing leaves index 1 NULL when id is null, so SQLite assigns a rowid on insert.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.type);
        stmt.bindLong(3, entity.script_index);
        stmt.bindLong(4, entity.parent_id);
        // A null or empty name becomes "" so NAME NOT NULL holds; pinyin and location are treated
        // the same way, so they are stored as "" rather than NULL.
        stmt.bindString(5, TextUtils.isEmpty(entity.name)?"":entity.name);
        stmt.bindString(6, TextUtils.isEmpty(entity.pinyin)?"":entity.pinyin);
        // Coordinates are bound as doubles and read back with getDouble.
        stmt.bindDouble(7, entity.longitude);
        stmt.bindDouble(8, entity.latitude);
        stmt.bindString(9, TextUtils.isEmpty(entity.location)?"":entity.location);
    }

    /** @inheritdoc */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // id is read by readEntity from offset + 0, not here.
        return null;
    }    

    /** @inheritdoc */
    @Override
    protected District readEntity(Cursor cursor, int offset) {
        District entity = new District();
        // The key is read with getInt and widened to long; NULL columns give 0, 0.0 or "", so a
        // row with NULL PINYIN comes back with pinyin "".
        entity.id = cursor.isNull(offset + 0) ? 0L : cursor.getInt(offset + 0);
        entity.type = cursor.isNull(offset + 1) ? 0 : cursor.getInt(offset + 1);
        entity.script_index = cursor.isNull(offset + 2) ? 0 : cursor.getInt(offset + 2);
        entity.parent_id = cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3);
        entity.name = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
        entity.pinyin = cursor.isNull(offset + 5) ? "" : cursor.getString(offset + 5);
        entity.longitude = cursor.isNull(offset + 6) ? 0.0 : cursor.getDouble(offset + 6);
        entity.latitude = cursor.isNull(offset + 7) ? 0.0 : cursor.getDouble(offset + 7);
        entity.location = cursor.isNull(offset + 8) ? "" : cursor.getString(offset + 8);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, District entity, int offset) {
        // Refills an existing District using the same mapping as the overload above; a change to
        // one must also be made to the other.
        entity.id = cursor.isNull(offset + 0) ? 0L : cursor.getInt(offset + 0);
        entity.type = cursor.isNull(offset + 1) ? 0 : cursor.getInt(offset + 1);
        entity.script_index = cursor.isNull(offset + 2) ? 0 : cursor.getInt(offset + 2);
        entity.parent_id = cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3);
        entity.name = cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4);
        entity.pinyin = cursor.isNull(offset + 5) ? "" : cursor.getString(offset + 5);
        entity.longitude = cursor.isNull(offset + 6) ? 0.0 : cursor.getDouble(offset + 6);
        entity.latitude = cursor.isNull(offset + 7) ? 0 : cursor.getDouble(offset + 7);
        entity.location = cursor.isNull(offset + 8) ? "" : cursor.getString(offset + 8);
    }    

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(District entity, long rowId) {
        // The new rowid is kept as a long without narrowing, so a later update on the same object
        // writes that row.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected Long getKey(District entity) {
        if(entity != null) {
            // A null entity gives a null key; otherwise the stored id is the key.
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update on District rows; CityManager itself writes districts only
        // through insertOrReplace.
        return true;
    }
    
}
