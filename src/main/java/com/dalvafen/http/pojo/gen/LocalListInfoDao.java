/*
 * Maps LocalListInfo objects, each a key plus four optional text values, to rows of one SQLite
 * table through greenDAO's AbstractDao. createTable and dropTable manage the table, bindValues
 * writes an entity's fields as statement parameters, and the readEntity pair rebuilds or refills
 * an entity from a cursor row. Property ordinals, the CREATE TABLE column order, bind indexes
 * (ordinal plus one) and cursor offsets all follow one order. No session is kept, so entities are
 * not given one.
 */
package com.dalvafen.http.pojo.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dalvafen.http.pojo.device.LocalListInfo;

// Written in the form that greenDAO's generator gives for the entities of com.dalvafen.http.pojo.device.
/**
 * DAO for table "LOCAL_LIST_INFO".
*/
public class LocalListInfoDao extends AbstractDao<LocalListInfo, Long> {

    /**
     * Must match the quoted table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "LOCAL_LIST_INFO";

    /**
     * Properties of entity LocalListInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key. DeviceList, for example, has ordinal 2, is bound at index 3 and is
         * read at offset + 2.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * All non-key properties are String, so every column except _id may be NULL and every read
         * checks isNull.
         */
        public final static Property TokenMD5 = new Property(1, String.class, "tokenMD5", false, "TOKEN_MD5");
        public final static Property DeviceList = new Property(2, String.class, "deviceList", false, "DEVICE_LIST");
        public final static Property DemoList = new Property(3, String.class, "demoList", false, "DEMO_LIST");
        public final static Property PrivateStore = new Property(4, String.class, "privateStore", false, "PRIVATE_STORE");
    }



    public LocalListInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed to the base class only; this DAO keeps no field for it.
     */
    public LocalListInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id has a type other than TEXT, and AUTOINCREMENT keeps SQLite from reusing the ids
        // of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_LIST_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"TOKEN_MD5\" TEXT ," + // 1: tokenMD5
                "\"DEVICE_LIST\" TEXT ," + // 2: deviceList
                "\"DEMO_LIST\" TEXT ," + // 3: demoList
                "\"PRIVATE_STORE\" TEXT);"); // 4: privateStore
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS makes dropping an absent table a no-op rather than an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_LIST_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Each field is bound only when non-null; the SQLiteStatement overload below must keep the
     * same indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalListInfo entity) {
        // Statements can be reused, so clearing resets every parameter to NULL. A skipped null
        // field then stores NULL rather than an earlier entity's value.
        stmt.clearBindings();

        // Leaving the key unbound on insert lets SQLite assign it, and updateKeyAfterInsert then
        // copies it back.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        String tokenMD5 = entity.getTokenMD5();
        if (tokenMD5 != null) {
            stmt.bindString(2, tokenMD5);
        }
        String deviceList = entity.getDeviceList();
        if (deviceList != null) {
            stmt.bindString(3, deviceList);
        }
        String demoList = entity.getDemoList();
        if (demoList != null) {
            stmt.bindString(4, demoList);
        }
        String privateStore = entity.getPrivateStore();
        if (privateStore != null) {
            stmt.bindString(5, privateStore);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalListInfo entity) {
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        String tokenMD5 = entity.getTokenMD5();
        if (tokenMD5 != null) {
            stmt.bindString(2, tokenMD5);
        }
        String deviceList = entity.getDeviceList();
        if (deviceList != null) {
            stmt.bindString(3, deviceList);
        }
        String demoList = entity.getDemoList();
        if (demoList != null) {
            stmt.bindString(4, demoList);
        }
        String privateStore = entity.getPrivateStore();
        if (privateStore != null) {
            stmt.bindString(5, privateStore);
        }
    }

    /**
     * Offset is the cursor position of this entity's first column.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Positions 0 to 4 must follow the table's column order, and a NULL becomes a Java null.
     */
    @Override
    public LocalListInfo readEntity(Cursor cursor, int offset) {
        LocalListInfo entity = new LocalListInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tokenMD5
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceList
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // demoList
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // privateStore
        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place with the same column mapping.
     */
    @Override
    public void readEntity(Cursor cursor, LocalListInfo entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTokenMD5(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceList(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDemoList(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrivateStore(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /**
     * The new rowid equals _id because _id is the INTEGER PRIMARY KEY; rowid 3, for example, makes
     * get_id() return 3.
     */
    @Override
    protected final Long updateKeyAfterInsert(LocalListInfo entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public Long getKey(LocalListInfo entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity; returns false until an id is set or assigned by an insert.
     */
    @Override
    public boolean hasKey(LocalListInfo entity) {
        return entity.get_id() != null;
    }

    /**
     * Allows update and refresh of these entities.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
