package com.dalvafen.modulelist.helpcenter.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.dalvafen.modulelist.helpcenter.HelpCenterDbHelper;
import com.dalvafen.modulelist.helpcenter.record.ServiceInfoRecord;

/**
 * Reads and writes {@link ServiceInfoRecord}s in the {@code app_services_info} table of
 * {@link HelpCenterDbHelper}: {@code company_id} holds the record's second key (the company),
 * {@code area} its first key (the device id); one row per account and key pair.
 */
public class ServiceInfoDao {

    private static final String TABLE = "app_services_info";
    private static final String WHERE = "user_id = ? AND company_id = ? AND area = ?";
    private static volatile ServiceInfoDao instance;
    private final HelpCenterDbHelper helper;

    private ServiceInfoDao(Context context) {
        helper = HelpCenterDbHelper.getInstance(context);
    }

    public static ServiceInfoDao getInstance(Context context) {
        if (instance == null) {
            synchronized (ServiceInfoDao.class) {
                if (instance == null) {
                    instance = new ServiceInfoDao(context);
                }
            }
        }
        return instance;
    }

    private static String[] args(String userKey, String secondKey, String firstKey) {
        return new String[]{String.valueOf(userKey), String.valueOf(secondKey), String.valueOf(firstKey)};
    }

    /**
     * Stores the record, replacing the row of the same account and keys.
     */
    public synchronized void insert(ServiceInfoRecord record) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE, WHERE, args(record.getUserKey(), record.getSecondKey(), record.getFirstKey()));
            ContentValues values = new ContentValues();
            values.put("user_id", String.valueOf(record.getUserKey()));
            values.put("company_id", String.valueOf(record.getSecondKey()));
            values.put("area", String.valueOf(record.getFirstKey()));
            values.put("json", record.getJson());
            values.put("update_time", record.getUpdateTime());
            db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The row of this account, company (second key) and device (first key), or null.
     */
    @Nullable
    public synchronized ServiceInfoRecord query(String userKey, String secondKey, String firstKey) {
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor cursor = db.query(TABLE, new String[]{"user_id", "company_id", "area", "json", "update_time"},
                WHERE, args(userKey, secondKey, firstKey), null, null, "_id DESC", "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ServiceInfoRecord record = new ServiceInfoRecord();
            record.setUserKey(cursor.getString(0));
            record.setSecondKey(cursor.getString(1));
            record.setFirstKey(cursor.getString(2));
            record.setJson(cursor.getString(3));
            record.setUpdateTime(cursor.getLong(4));
            return record;
        }
    }
}
