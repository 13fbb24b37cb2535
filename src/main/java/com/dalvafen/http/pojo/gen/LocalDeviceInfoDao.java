/*
 * Maps LocalDeviceInfo objects to rows of one SQLite table through greenDAO's AbstractDao, which
 * calls the methods here when it inserts, updates or loads rows. createTable and dropTable build
 * and remove the table. bindValues copies an entity's eighteen fields into statement parameters,
 * and the readEntity pair copies a cursor row back into an entity. Property ordinals, the CREATE
 * TABLE column order, bind indexes (ordinal plus one) and cursor offsets all follow one column
 * order, so a column that is added or moved must change in all four places. attachEntity hands
 * each entity the DaoSession this DAO was built with.
 */
package com.dalvafen.http.pojo.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dalvafen.http.pojo.device.LocalDeviceInfo;

// Written in the form that greenDAO's generator gives for the entities of com.dalvafen.http.pojo.device.
/**
 * DAO for table "LOCAL_DEVICE_INFO".
*/
public class LocalDeviceInfoDao extends AbstractDao<LocalDeviceInfo, Long> {

    /**
     * Kept equal to the quoted table name in createTable and dropTable; that SQL spells the name
     * out rather than reading this constant.
     */
    public static final String TABLENAME = "LOCAL_DEVICE_INFO";

    /**
     * Properties of entity LocalDeviceInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is also the cursor offset in readEntity and one less than the bind index:
         * Eseeid is ordinal 2, read at offset + 2 and bound at index 3. Only _id is the key, and
         * its boxed Long can be null before the first insert.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Primitive types (long, int) pair with NOT NULL columns and are read without an isNull
         * check; String and Long properties are nullable.
         */
        public final static Property Device_id = new Property(1, long.class, "device_id", false, "DEVICE_ID");
        public final static Property Eseeid = new Property(2, String.class, "eseeid", false, "ESEEID");
        public final static Property Serial_id = new Property(3, String.class, "serial_id", false, "SERIAL_ID");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property Verify = new Property(5, String.class, "verify", false, "VERIFY");
        public final static Property Channel_count = new Property(6, int.class, "channel_count", false, "CHANNEL_COUNT");
        public final static Property Nickname = new Property(7, String.class, "nickname", false, "NICKNAME");
        public final static Property Imgurl = new Property(8, String.class, "imgurl", false, "IMGURL");
        public final static Property Devicetype = new Property(9, int.class, "devicetype", false, "DEVICETYPE");
        public final static Property Tutkid = new Property(10, String.class, "tutkid", false, "TUTKID");
        public final static Property Detail = new Property(11, String.class, "detail", false, "DETAIL");
        public final static Property Device_user = new Property(12, String.class, "device_user", false, "DEVICE_USER");
        public final static Property Device_password = new Property(13, String.class, "device_password", false, "DEVICE_PASSWORD");
        public final static Property Monopoly = new Property(14, String.class, "monopoly", false, "MONOPOLY");
        public final static Property Is_editpwd = new Property(15, int.class, "is_editpwd", false, "IS_EDITPWD");
        public final static Property Real_type = new Property(16, int.class, "real_type", false, "REAL_TYPE");
        public final static Property Capabilities = new Property(17, String.class, "capabilities", false, "CAPABILITIES");
    }

    /**
     * Null when the one-argument constructor built this DAO, and attachEntity then passes null to
     * each entity.
     */
    private DaoSession daoSession;


    /**
     * Gives the DAO no session, so daoSession stays null.
     */
    public LocalDeviceInfoDao(DaoConfig config) {
        super(config);
    }
    
    public LocalDeviceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement leaves an existing table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on the integer primary key makes SQLite hand out _id values above any ever
        // used in the table, so ids of deleted rows are not given out again.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_DEVICE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 1: device_id
                "\"ESEEID\" TEXT ," + // 2: eseeid
                "\"SERIAL_ID\" TEXT ," + // 3: serial_id
                "\"STATUS\" INTEGER NOT NULL ," + // 4: status
                "\"VERIFY\" TEXT ," + // 5: verify
                "\"CHANNEL_COUNT\" INTEGER NOT NULL ," + // 6: channel_count
                "\"NICKNAME\" TEXT ," + // 7: nickname
                "\"IMGURL\" TEXT ," + // 8: imgurl
                "\"DEVICETYPE\" INTEGER NOT NULL ," + // 9: devicetype
                "\"TUTKID\" TEXT ," + // 10: tutkid
                "\"DETAIL\" TEXT ," + // 11: detail
                "\"DEVICE_USER\" TEXT ," + // 12: device_user
                "\"DEVICE_PASSWORD\" TEXT ," + // 13: device_password
                "\"MONOPOLY\" TEXT ," + // 14: monopoly
                "\"IS_EDITPWD\" INTEGER NOT NULL ," + // 15: is_editpwd
                "\"REAL_TYPE\" INTEGER NOT NULL ," + // 16: real_type
                "\"CAPABILITIES\" TEXT);"); // 17: capabilities
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table is an SQL error, and execSQL reports it by
        // throwing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_DEVICE_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Binds for greenDAO's statement wrapper. The SQLiteStatement overload below must bind the
     * same values at the same indexes, because either one may be used depending on the database
     * behind the DAO.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalDeviceInfo entity) {
        // Clearing first is what makes a null field store NULL. The statement may be reused from
        // an earlier entity, and a skipped bind would otherwise keep that entity's value.
        stmt.clearBindings();

        // A null _id leaves parameter 1 as NULL, so on insert SQLite picks the key; a set _id
        // targets that exact row.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Primitive getters cannot return null, so these binds run unconditionally and fill the
        // NOT NULL columns.
        stmt.bindLong(2, entity.getDevice_id());
        String eseeid = entity.getEseeid();
        if (eseeid != null) {
            stmt.bindString(3, eseeid);
        }
        String serial_id = entity.getSerial_id();
        if (serial_id != null) {
            stmt.bindString(4, serial_id);
        }
        stmt.bindLong(5, entity.getStatus());
        String verify = entity.getVerify();
        if (verify != null) {
            stmt.bindString(6, verify);
        }
        stmt.bindLong(7, entity.getChannel_count());
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(8, nickname);
        }
        String imgurl = entity.getImgurl();
        if (imgurl != null) {
            stmt.bindString(9, imgurl);
        }
        stmt.bindLong(10, entity.getDevicetype());
        String tutkid = entity.getTutkid();
        if (tutkid != null) {
            stmt.bindString(11, tutkid);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(12, detail);
        }
        String device_user = entity.getDevice_user();
        if (device_user != null) {
            stmt.bindString(13, device_user);
        }
        String device_password = entity.getDevice_password();
        if (device_password != null) {
            stmt.bindString(14, device_password);
        }
        String monopoly = entity.getMonopoly();
        if (monopoly != null) {
            stmt.bindString(15, monopoly);
        }
        stmt.bindLong(16, entity.getIs_editpwd());
        stmt.bindLong(17, entity.getReal_type());
        String capabilities = entity.getCapabilities();
        if (capabilities != null) {
            stmt.bindString(18, capabilities);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a raw Android statement; keep the two
     * in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalDeviceInfo entity) {
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getDevice_id());
        String eseeid = entity.getEseeid();
        if (eseeid != null) {
            stmt.bindString(3, eseeid);
        }
        String serial_id = entity.getSerial_id();
        if (serial_id != null) {
            stmt.bindString(4, serial_id);
        }
        stmt.bindLong(5, entity.getStatus());
        String verify = entity.getVerify();
        if (verify != null) {
            stmt.bindString(6, verify);
        }
        stmt.bindLong(7, entity.getChannel_count());
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(8, nickname);
        }
        String imgurl = entity.getImgurl();
        if (imgurl != null) {
            stmt.bindString(9, imgurl);
        }
        stmt.bindLong(10, entity.getDevicetype());
        String tutkid = entity.getTutkid();
        if (tutkid != null) {
            stmt.bindString(11, tutkid);
        }
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(12, detail);
        }
        String device_user = entity.getDevice_user();
        if (device_user != null) {
            stmt.bindString(13, device_user);
        }
        String device_password = entity.getDevice_password();
        if (device_password != null) {
            stmt.bindString(14, device_password);
        }
        String monopoly = entity.getMonopoly();
        if (monopoly != null) {
            stmt.bindString(15, monopoly);
        }
        stmt.bindLong(16, entity.getIs_editpwd());
        stmt.bindLong(17, entity.getReal_type());
        String capabilities = entity.getCapabilities();
        if (capabilities != null) {
            stmt.bindString(18, capabilities);
        }
    }

    /**
     * Calls the base behaviour first, then stores this DAO's session in the entity, which is null
     * if the one-argument constructor was used.
     */
    @Override
    protected final void attachEntity(LocalDeviceInfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * The key is the first of this entity's columns. Offset is where those columns start in the
     * cursor: 0 for a plain query on this table, and later when other columns come first.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LocalDeviceInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which must match the column order;
        // with offset 0, device_id comes from column 1 and capabilities from column 17. Nullable
        // columns are checked with isNull so that a SQL NULL becomes a Java null.
        LocalDeviceInfo entity = new LocalDeviceInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // device_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // eseeid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // serial_id
            cursor.getInt(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // verify
            cursor.getInt(offset + 6), // channel_count
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nickname
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imgurl
            cursor.getInt(offset + 9), // devicetype
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // tutkid
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // detail
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // device_user
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // device_password
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // monopoly
            cursor.getInt(offset + 15), // is_editpwd
            cursor.getInt(offset + 16), // real_type
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // capabilities
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an entity that is already in memory with the row's values, using
     * the same offsets and null handling as the constructor form above.
     */
    @Override
    public void readEntity(Cursor cursor, LocalDeviceInfo entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevice_id(cursor.getLong(offset + 1));
        entity.setEseeid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSerial_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setVerify(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChannel_count(cursor.getInt(offset + 6));
        entity.setNickname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImgurl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDevicetype(cursor.getInt(offset + 9));
        entity.setTutkid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDetail(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDevice_user(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDevice_password(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMonopoly(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIs_editpwd(cursor.getInt(offset + 15));
        entity.setReal_type(cursor.getInt(offset + 16));
        entity.setCapabilities(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /**
     * After an insert the new rowid becomes the entity's _id, because _id is the INTEGER PRIMARY
     * KEY and so is the rowid. For example, a row inserted with _id null and given rowid 7 leaves
     * get_id() returning 7.
     */
    @Override
    protected final Long updateKeyAfterInsert(LocalDeviceInfo entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * Null-safe: a null entity gives a null key instead of throwing.
     */
    @Override
    public Long getKey(LocalDeviceInfo entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity, so callers must pass a non-null one. Returns true
     * once an id has been set or assigned by an insert.
     */
    @Override
    public boolean hasKey(LocalDeviceInfo entity) {
        return entity.get_id() != null;
    }

    /**
     * Returning true allows update and refresh calls for this entity type.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
