package com.dalvafen.modulelogin.business.login.mobile.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the phone login history; {@link #getAllPhones()} is told of every change,
 * newest phone first. Writes may run on any thread.
 */
public class LoginPhoneDao {

    private final SQLiteOpenHelper helper;
    private final MutableLiveData<List<LoginPhoneEntry>> phones = new MutableLiveData<>();

    LoginPhoneDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** All phones, newest first; loaded on the first call. */
    public LiveData<List<LoginPhoneEntry>> getAllPhones() {
        if (phones.getValue() == null) {
            phones.setValue(query());
        }
        return phones;
    }

    /** Adds a phone, or moves it to the top when it is already there. */
    public void insert(LoginPhoneEntry entry) {
        ContentValues values = new ContentValues();
        values.put(LoginPhoneDB.COLUMN_AREA, entry.areaCode);
        values.put(LoginPhoneDB.COLUMN_PHONE, entry.phone);
        values.put(LoginPhoneDB.COLUMN_TIME, System.currentTimeMillis() * 1_000_000L);
        helper.getWritableDatabase().insertWithOnConflict(LoginPhoneDB.TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        phones.postValue(query());
    }

    public void delete(List<LoginPhoneEntry> entries) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (LoginPhoneEntry entry : entries) {
            db.delete(LoginPhoneDB.TABLE, LoginPhoneDB.COLUMN_AREA + "=? AND " + LoginPhoneDB.COLUMN_PHONE + "=?",
                    new String[]{entry.areaCode, entry.phone});
        }
        phones.postValue(query());
    }

    private List<LoginPhoneEntry> query() {
        List<LoginPhoneEntry> list = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(LoginPhoneDB.TABLE,
                new String[]{LoginPhoneDB.COLUMN_AREA, LoginPhoneDB.COLUMN_PHONE}, null, null, null, null,
                LoginPhoneDB.COLUMN_TIME + " DESC")) {
            while (cursor.moveToNext()) {
                list.add(new LoginPhoneEntry(cursor.getString(0), cursor.getString(1)));
            }
        }
        return list;
    }
}
