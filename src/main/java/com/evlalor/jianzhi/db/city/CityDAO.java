/*
 * Maps City objects to rows of the SQLite table City for greenDAO's AbstractDao, which calls
 * bindValues when writing and a readEntity overload for each row read. Every callback follows the
 * column order of createTable: a Property ordinal n is bind index n + 1 in bindValues and cursor
 * column offset + n in readEntity, so adding or moving a column means changing all four places
 * together. Text is written as an empty string rather than null and flags as 1 or 0. When a row is
 * read, NULL columns become 0, 0.0, false or an empty string.
 */
package com.evlalor.jianzhi.db.city;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.evlalor.jianzhi.domain.City;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "City".
 */
public class CityDAO extends AbstractDao<City, Long> {

    /**
     * createTable and dropTable write this same name out literally instead of reading the
     * constant, so a rename must change all three.
     */
    public static final String TABLENAME = "City";

    /**
     * Properties of entity City.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position and the last the SQL column name: Name, at 6,
         * is bound at index 7 and read from offset + 6, and Id maps to the key column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property CityCode = new Property(2, String.class, "city_code", false, "CITY_CODE");
        public final static Property StandardCode = new Property(3, String.class, "standard_code", false, "STANDARD_CODE");
        public final static Property ScriptIndex = new Property(4, String.class, "script_index", false, "SCRIPT_INDEX");
        public final static Property ParentId = new Property(5, String.class, "parent_id", false, "PARENT_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Domain = new Property(7, String.class, "domain", false, "DOMAIN");
        public final static Property Database = new Property(8, String.class, "database", false, "DATABASE");
        public final static Property PinYin = new Property(9, String.class, "pinyin", false, "PINYIN");
        public final static Property Longitude = new Property(10, String.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(11, String.class, "latitude", false, "LATITUDE");
        public final static Property IsLocationCity = new Property(12, String.class, "is_location_city", false, "IS_LOCATION_CITY");
        public final static Property IsSelectedCity = new Property(13, String.class, "is_selected_city", false, "IS_SELECTED_CITY");
        public final static Property Location = new Property(14, String.class, "location", false, "LOCATION");
    }


    public CityDAO(DaoConfig config) {
        super(config);
    }
    
    public CityDAO(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "City", so calling
        // it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns at positions 1 to 9 are why bindValues binds the int fields
        // directly and replaces null text with ""; positions 10 to 14 may hold NULL, which
        // readEntity turns into defaults.
        db.execSQL("CREATE TABLE " + constraint + "\"City\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"CITY_CODE\" INTEGER NOT NULL ," + // 2: city_code
                "\"STANDARD_CODE\" INTEGER NOT NULL ," + // 3: standard_code
                "\"SCRIPT_INDEX\" INTEGER NOT NULL ," + // 4: script_index
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 5: parent_id
                "\"NAME\" TEXT NOT NULL ," + // 6: name
                "\"DOMAIN\" TEXT NOT NULL ," + // 7: domain
                "\"DATABASE\" TEXT NOT NULL ," + // 8: database
                "\"PINYIN\" TEXT NOT NULL ," + // 9: pinyin
                "\"LONGITUDE\" TEXT," + // 10: longitude
                "\"LATITUDE\" TEXT," + // 11: latitude
                "\"IS_LOCATION_CITY\" INTEGER," + // 12: is_location_city
                "\"IS_SELECTED_CITY\" INTEGER," + // 13: is_selected_city
                "\"LOCATION\" TEXT);"); // 14: location
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that was never created does not throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"City\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, City entity) {
        // Clearing first leaves index 1 as NULL when the id is not bound below, so nothing bound
        // earlier on this statement carries over.
        stmt.clearBindings();
 
        // With no id bound, index 1 stays NULL and SQLite assigns a rowid to the INTEGER PRIMARY
        // KEY column; updateKeyAfterInsert then copies that rowid back into the entity.
        Integer id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.type);
        stmt.bindLong(3, entity.city_code);
        stmt.bindLong(4, entity.standard_code);
        stmt.bindLong(5, entity.script_index);
        stmt.bindLong(6, entity.parent_id);
        // TextUtils.isEmpty is true for null as well as "", so a missing name is stored as "" and
        // NAME NOT NULL holds; indices 8 to 10 and 15 are handled the same way.
        stmt.bindString(7, TextUtils.isEmpty(entity.name) ? "":entity.name);
        stmt.bindString(8, TextUtils.isEmpty(entity.domain) ? "": entity.domain);
        stmt.bindString(9, TextUtils.isEmpty(entity.database) ? "" : entity.database);
        stmt.bindString(10, TextUtils.isEmpty(entity.pinyin) ? "" : entity.pinyin);
        // Coordinates are bound as doubles and read back with getDouble in readEntity.
        stmt.bindDouble(11, entity.longitude);
        stmt.bindDouble(12, entity.latitude);
        // Flags are stored as 1 or 0, which is why CityManager queries them with the parameter
        // "1"; readEntity treats any nonzero value as true.
        stmt.bindLong(13, entity.is_location_city ? 1L : 0L);
        stmt.bindLong(14, entity.is_selected_city ? 1L : 0L);
        stmt.bindString(15, TextUtils.isEmpty(entity.location) ? "" : entity.location);
    }

    /** @inheritdoc */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is not read from the cursor here; both readEntity overloads set id themselves
        // from column offset + 0.
        return null;
    }    

    /** @inheritdoc */
    @Override
    protected City readEntity(Cursor cursor, int offset) {
        // Each read uses offset + ordinal, so this entity's columns can start anywhere in a wider
        // cursor. A NULL column gives 0, 0.0, false or "" rather than null: a row whose LONGITUDE
        // is NULL comes back with longitude 0.0.
        City entity = new City();
        entity.id = cursor.isNull(offset + 0) ? 0 : cursor.getInt(offset + 0);
        entity.type = cursor.isNull(offset + 1) ? 0 : cursor.getInt(offset + 1);
        entity.city_code = cursor.isNull(offset + 2) ? 0 : cursor.getInt(offset + 2);
        entity.standard_code = cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3);
        entity.script_index = cursor.isNull(offset + 4) ? 0 : cursor.getInt(offset + 4);
        entity.parent_id = cursor.isNull(offset + 5) ? 0 : cursor.getInt(offset + 5);
        entity.name = cursor.isNull(offset + 6) ? "" : cursor.getString(offset + 6);
        entity.domain = cursor.isNull(offset + 7) ? "" : cursor.getString(offset + 7);
        entity.database = cursor.isNull(offset + 8) ? "" : cursor.getString(offset + 8);
        entity.pinyin = cursor.isNull(offset + 9) ? "" : cursor.getString(offset + 9);
        entity.longitude = cursor.isNull(offset + 10) ? 0.0 : cursor.getDouble(offset + 10);
        entity.latitude = cursor.isNull(offset + 11) ? 0.0 : cursor.getDouble(offset + 11);
        entity.is_location_city = cursor.isNull(offset + 12) ? false : (cursor.getInt(offset + 12) != 0);
        entity.is_selected_city = cursor.isNull(offset + 13) ? false : (cursor.getInt(offset + 13) != 0);
        entity.location = cursor.isNull(offset + 14) ? "" : cursor.getString(offset + 14);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, City entity, int offset) {
        // Fills an existing City in place with the same column mapping and null defaults as the
        // overload above, so any change to one must also be made to the other.
        entity.id = cursor.isNull(offset + 0) ? 0 : cursor.getInt(offset + 0);
        entity.type = cursor.isNull(offset + 1) ? 0 : cursor.getInt(offset + 1);
        entity.city_code = cursor.isNull(offset + 2) ? 0 : cursor.getInt(offset + 2);
        entity.standard_code = cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3);
        entity.script_index = cursor.isNull(offset + 4) ? 0 : cursor.getInt(offset + 4);
        entity.parent_id = cursor.isNull(offset + 5) ? 0 : cursor.getInt(offset + 5);
        entity.name = cursor.isNull(offset + 6) ? "" : cursor.getString(offset + 6);
        entity.domain = cursor.isNull(offset + 7) ? "" : cursor.getString(offset + 7);
        entity.database = cursor.isNull(offset + 8) ? "" : cursor.getString(offset + 8);
        entity.pinyin = cursor.isNull(offset + 9) ? "" : cursor.getString(offset + 9);
        entity.longitude = cursor.isNull(offset + 10) ? 0.0 : cursor.getDouble(offset + 10);
        entity.latitude = cursor.isNull(offset + 11) ? 0.0 : cursor.getDouble(offset + 11);
        entity.is_location_city = cursor.isNull(offset + 12) ? false : (cursor.getInt(offset + 12) != 0);
        entity.is_selected_city = cursor.isNull(offset + 13) ? false : (cursor.getInt(offset + 13) != 0);
        entity.location = cursor.isNull(offset + 14) ? "" : cursor.getString(offset + 14);
    }    

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(City entity, long rowId) {
        // The new rowid is stored in id, narrowed to int, so a later update on the same object
        // targets the inserted row.
        entity.id = (int)rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected Long getKey(City entity) {
        // A null entity gives a null key; otherwise id is widened to a Long.
        if(entity != null) {
            return (long)entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update on City rows, which updateLocationCity and
        // updateSelectedCity call.
        return true;
    }
    
}
