/*
 * Keeps at most one help-center service row per key and platform source. save deletes and then
 * inserts inside one transaction, and query reads the newest matching row back into a fresh
 * ServiceRecord. Both methods are synchronized on one lazily created instance, so saves and
 * queries from different threads run one at a time.
 */
package com.dalvafen.modulelist.cache.helpcenter.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.dalvafen.modulelist.cache.helpcenter.entity.ServiceRecord;
import com.dalvafen.modulelist.helpcenter.HelpCenterDbHelper;

/**
 * Reads and writes {@link ServiceRecord}s in the {@code last_service} table of
 * {@link HelpCenterDbHelper}: one row per key and platform source ({@code support_sdk}).
 */
public class ServiceRecordDao {

    private static final String TABLE = "last_service";
    private static final String WHERE = "user_id = ? AND support_sdk = ?";
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to
     * threads that skip the synchronized block.
     */
    private static volatile ServiceRecordDao instance;
    private final HelpCenterDbHelper helper;

    private ServiceRecordDao(Context context) {
        helper = HelpCenterDbHelper.getInstance(context);
    }

    public static ServiceRecordDao getInstance(Context context) {
        if (instance == null) {
            synchronized (ServiceRecordDao.class) {
                if (instance == null) {
                    instance = new ServiceRecordDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stores the record, replacing the row of the same key and platform source.
     */
    public synchronized void save(ServiceRecord record) {
        // String.valueOf turns a null key into the text "null", and query does the same, so a null
        // key still finds its own row; key comes first, then platform source, matching WHERE.
        String[] args = {String.valueOf(record.getUserKey()), String.valueOf(record.getPlatformSource())};
        SQLiteDatabase db = helper.getWritableDatabase();
        // If anything throws before setTransactionSuccessful, endTransaction rolls the delete
        // back, so a failed insert never drops the old row.
        db.beginTransaction();
        try {
            db.delete(TABLE, WHERE, args);
            ContentValues values = new ContentValues();
            values.put("user_id", String.valueOf(record.getUserKey()));
            values.put("service_id", record.getCompanyId());
            values.put("service_name", record.getCompanyName());
            values.put("support_sdk", record.getPlatformSource());
            values.put("json", record.getData());
            // A missing time (0 or less) is stamped with the current epoch milliseconds; for
            // example 0 becomes System.currentTimeMillis(), while 1700 is kept as is.
            values.put("update_time", record.getUpdateTime() > 0 ? record.getUpdateTime() : System.currentTimeMillis());
            db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The record of this key and platform source, or null.
     */
    @Nullable
    public synchronized ServiceRecord query(String userKey, int platformSource) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Newest _id first with a limit of 1 returns the latest row if duplicates ever exist, and
        // try-with-resources closes the cursor on every path.
        try (Cursor cursor = db.query(TABLE,
                new String[]{"user_id", "service_id", "service_name", "support_sdk", "json", "update_time"},
                WHERE, new String[]{String.valueOf(userKey), String.valueOf(platformSource)},
                null, null, "_id DESC", "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ServiceRecord record = new ServiceRecord();
            // Column indexes follow the projection order above, so both lists must change
            // together.
            record.setUserKey(cursor.getString(0));
            record.setCompanyId(cursor.getString(1));
            record.setCompanyName(cursor.getString(2));
            record.setPlatformSource(cursor.getInt(3));
            record.setData(cursor.getString(4));
            record.setUpdateTime(cursor.getLong(5));
            return record;
        }
    }
}
