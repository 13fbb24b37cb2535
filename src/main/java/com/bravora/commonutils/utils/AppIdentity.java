package com.bravora.commonutils.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

import java.util.UUID;

/**
 * A random id made on first use and kept for the life of the installation; logs use it to tell
 * installations apart.
 */
public class AppIdentity {

    private static final String PREFS = "app_identity";
    private static final String KEY_ID = "id";

    private static volatile AppIdentity sInstance;

    private String id;

    private AppIdentity() {
    }

    public static AppIdentity getInstance() {
        if (sInstance == null) {
            synchronized (AppIdentity.class) {
                if (sInstance == null) {
                    sInstance = new AppIdentity();
                }
            }
        }
        return sInstance;
    }

    public synchronized String getId() {
        if (id == null) {
            SharedPreferences prefs = Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_ID, id).apply();
            }
        }
        return id;
    }
}
