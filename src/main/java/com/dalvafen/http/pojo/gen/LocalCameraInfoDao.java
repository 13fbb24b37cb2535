/*
 * Maps LocalCameraInfo entities to rows of the LOCAL_CAMERA_INFO table for greenDAO. Properties
 * lists the six columns with their index, type and name. createTable and dropTable issue the DDL,
 * the bindValues pair writes an entity into a statement, and the readEntity pair builds or refills
 * an entity from a cursor at a given column offset. After an insert, updateKeyAfterInsert copies
 * the new row id into _id. _queryLocalDeviceInfo_Cameralist loads the cameras of one device
 * through a single built query that is reused across calls.
 */
package com.dalvafen.http.pojo.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import com.dalvafen.http.pojo.device.LocalCameraInfo;

// Written in the form that greenDAO's generator gives for the entities of com.dalvafen.http.pojo.device.
/**
 * DAO for table "LOCAL_CAMERA_INFO".
*/
public class LocalCameraInfoDao extends AbstractDao<LocalCameraInfo, Long> {

    public static final String TABLENAME = "LOCAL_CAMERA_INFO";

    /**
     * Properties of entity LocalCameraInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property index must match both its bind position minus one and its cursor offset in
         * readEntity. _id is index 0 and the primary key, so rows are keyed by _id, not Camera_id.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Properties typed long or int map to NOT NULL columns, while name and remark are Strings
         * and may be null.
         */
        public final static Property Camera_id = new Property(1, long.class, "camera_id", false, "CAMERA_ID");
        public final static Property Device_id = new Property(2, long.class, "device_id", false, "DEVICE_ID");
        public final static Property Channel = new Property(3, int.class, "channel", false, "CHANNEL");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Remark = new Property(5, String.class, "remark", false, "REMARK");
    }

    /**
     * Built lazily on first use and then reused for every device_id, under this object's monitor.
     */
    private Query<LocalCameraInfo> localDeviceInfo_CameralistQuery;


    public LocalCameraInfoDao(DaoConfig config) {
        super(config);
    }
    
    public LocalCameraInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_CAMERA_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"CAMERA_ID\" INTEGER NOT NULL ," + // 1: camera_id
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 2: device_id
                "\"CHANNEL\" INTEGER NOT NULL ," + // 3: channel
                "\"NAME\" TEXT ," + // 4: name
                "\"REMARK\" TEXT);"); // 5: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that isn't there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_CAMERA_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalCameraInfo entity) {
        // Statements are reused, so bindings are cleared first. Without this, a null name or
        // remark would keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();

        Long _id = entity.get_id();
        // A null _id is left unbound as NULL, which on insert lets SQLite's AUTOINCREMENT pick the
        // key.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Bind positions are 1-based: position 2 takes property index 1 (camera_id), and so on
        // through remark at 6.
        stmt.bindLong(2, entity.getCamera_id());
        stmt.bindLong(3, entity.getDevice_id());
        stmt.bindLong(4, entity.getChannel());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }
    }

    /**
     * Binds the same columns as the DatabaseStatement version but to a raw Android statement. When
     * a column is added, both versions must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalCameraInfo entity) {
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getCamera_id());
        stmt.bindLong(3, entity.getDevice_id());
        stmt.bindLong(4, entity.getChannel());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(6, remark);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the entity start at any column of a wider cursor. With offset 3, for
        // example, the key is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LocalCameraInfo readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its property index. Only _id, name and remark test
        // for NULL, because the other columns are NOT NULL.
        LocalCameraInfo entity = new LocalCameraInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // camera_id
            cursor.getLong(offset + 2), // device_id
            cursor.getInt(offset + 3), // channel
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // remark
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LocalCameraInfo entity, int offset) {
        // Refills an existing entity in place, reading the columns in the same order as the
        // constructor call above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCamera_id(cursor.getLong(offset + 1));
        entity.setDevice_id(cursor.getLong(offset + 2));
        entity.setChannel(cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemark(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LocalCameraInfo entity, long rowId) {
        // Writes the new row id into the entity so later updates and deletes find its row. An
        // insert that returns row 42, for instance, sets _id to 42.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LocalCameraInfo entity) {
        // A null entity yields a null key here, whereas hasKey below calls get_id directly and so
        // expects a non-null entity.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalCameraInfo entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that entities of this table can be refilled through the
        // three-argument readEntity.
        return true;
    }
    
    /** Internal query to resolve the "cameralist" to-many relationship of LocalDeviceInfo. */
    public List<LocalCameraInfo> _queryLocalDeviceInfo_Cameralist(long device_id) {
        synchronized (this) {
            if (localDeviceInfo_CameralistQuery == null) {
                QueryBuilder<LocalCameraInfo> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; each call sets the real device_id below.
                queryBuilder.where(Properties.Device_id.eq(null));
                localDeviceInfo_CameralistQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for this thread, so setting the parameter
        // doesn't disturb other threads using the shared query.
        Query<LocalCameraInfo> query = localDeviceInfo_CameralistQuery.forCurrentThread();
        query.setParameter(0, device_id);
        // Returns every camera row whose DEVICE_ID matches, or an empty list when there are none.
        return query.list();
    }

}
