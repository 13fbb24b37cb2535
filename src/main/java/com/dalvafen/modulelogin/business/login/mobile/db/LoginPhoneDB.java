/*
 * Keeps the phone login history in the SQLite file login_phone.db, one table of area code, phone
 * and login time. getDatabase caches one helper per application context, so every caller shares
 * one LoginPhoneDao and its LiveData. SQLiteOpenHelper runs onCreate the first time the dao opens
 * the file.
 */
package com.dalvafen.modulelogin.business.login.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of phone numbers that logged in with an SMS code, for the phone field's
 * history drop-down.
 */
public class LoginPhoneDB extends SQLiteOpenHelper {

    /**
     * These names are package-visible so that LoginPhoneDao builds its queries from them.
     */
    static final String TABLE = "login_phone";
    static final String COLUMN_AREA = "area_code";
    static final String COLUMN_PHONE = "phone";
    static final String COLUMN_TIME = "login_time";

    private static LoginPhoneDB instance;
    private final Context appContext;
    private final LoginPhoneDao phoneDao = new LoginPhoneDao(this);

    private LoginPhoneDB(Context appContext) {
        super(appContext, "login_phone.db", null, 1);
        this.appContext = appContext;
    }

    /** The database of the app that {@code context} belongs to. */
    public static synchronized LoginPhoneDB getDatabase(Context context) {
        Context appContext = context.getApplicationContext();
        // A new helper, and with it a new dao, is built only when none exists yet or the cached
        // one belongs to another application context.
        if (instance == null || instance.appContext != appContext) {
            instance = new LoginPhoneDB(appContext);
        }
        return instance;
    }

    public LoginPhoneDao getPhoneDao() {
        return phoneDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key is the area code and phone pair, so one number under two area codes gives two
        // rows. The dao's CONFLICT_REPLACE turns a repeated pair into one row with a new time.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_AREA + " TEXT NOT NULL, " + COLUMN_PHONE
                + " TEXT NOT NULL, " + COLUMN_TIME + " INTEGER NOT NULL, PRIMARY KEY (" + COLUMN_AREA + ", "
                + COLUMN_PHONE + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
