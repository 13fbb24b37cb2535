/*
 * Keeps at most one support-center row per account and device id, with a null device id standing
 * for the account-wide row. insert deletes the matching row and adds the new one inside a
 * transaction, and queryByKey reads the newest match. Both build their filter from the same where
 * and args helpers, so a row written for a key is the row found for it.
 */
package com.dalvafen.modulelist.helpcenter.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.dalvafen.modulelist.helpcenter.HelpCenterDbHelper;
import com.dalvafen.modulelist.helpcenter.record.SupportCenterRecord;

/**
 * Reads and writes {@link SupportCenterRecord}s in the {@code service} table of
 * {@link HelpCenterDbHelper}; one row per account and device id (a null device id is the
 * account-wide row).
 */
public class SupportCenterDao {

    private static final String TABLE = "service";
    private static volatile SupportCenterDao instance;
    private final HelpCenterDbHelper helper;

    private SupportCenterDao(Context context) {
        helper = HelpCenterDbHelper.getInstance(context);
    }

    public static SupportCenterDao getInstance(Context context) {
        if (instance == null) {
            synchronized (SupportCenterDao.class) {
                if (instance == null) {
                    instance = new SupportCenterDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * SQL's "= ?" never matches NULL, so the account-wide row needs the IS NULL form; for example,
     * null gives "user_id = ? AND esee_id IS NULL".
     */
    private static String where(@Nullable String eseeId) {
        return eseeId == null ? "user_id = ? AND esee_id IS NULL" : "user_id = ? AND esee_id = ?";
    }

    /**
     * The argument count must match where's placeholders: (u1, null) yields [u1] for one
     * placeholder, and (u1, d7) yields [u1, d7] for two.
     */
    private static String[] args(String userKey, @Nullable String eseeId) {
        return eseeId == null ? new String[]{String.valueOf(userKey)} : new String[]{String.valueOf(userKey), eseeId};
    }

    /**
     * Stores the record, replacing the row of the same account and device.
     */
    public synchronized void insert(SupportCenterRecord record) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Delete and insert share one transaction; an exception before setTransactionSuccessful
        // rolls both back and keeps the old row.
        db.beginTransaction();
        try {
            db.delete(TABLE, where(record.getEseeId()), args(record.getUserKey(), record.getEseeId()));
            ContentValues values = new ContentValues();
            values.put("user_id", record.getUserKey());
            // A null device id is stored as SQL NULL, which is what the IS NULL filter later
            // finds.
            values.put("esee_id", record.getEseeId());
            values.put("json", record.getJson());
            values.put("update_time", record.getUpdateTime());
            db.insert(TABLE, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The row of this account and device (null device id: the account-wide row), or null.
     */
    @Nullable
    public synchronized SupportCenterRecord queryByKey(String userKey, @Nullable String eseeId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Sorting by _id DESC with a limit of 1 picks the latest row, and the cursor closes on
        // every return path.
        try (Cursor cursor = db.query(TABLE, new String[]{"user_id", "esee_id", "json", "update_time"},
                where(eseeId), args(userKey, eseeId), null, null, "_id DESC", "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            SupportCenterRecord record = new SupportCenterRecord();
            record.setUserKey(cursor.getString(0));
            record.setEseeId(cursor.getString(1));
            record.setJson(cursor.getString(2));
            record.setUpdateTime(cursor.getLong(3));
            return record;
        }
    }
}
