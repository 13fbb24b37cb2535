package com.bravora.commonutils.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravora.commonutils.AppContextProvider;

import java.util.UUID;

/**
 * A random id of this installation of the app, made once and kept, that logs carry instead of
 * anything that names the phone.
 */
public final class AppIdentity {

    private static final AppIdentity INSTANCE = new AppIdentity();
    private String id;

    private AppIdentity() {
    }

    public static AppIdentity getInstance() {
        return INSTANCE;
    }

    public synchronized String getId() {
        if (id == null) {
            Context context = AppContextProvider.getContext();
            SharedPreferences prefs = context == null ? null
                    : context.getSharedPreferences("app_identity", Context.MODE_PRIVATE);
            id = prefs == null ? null : prefs.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                if (prefs != null) {
                    prefs.edit().putString("id", id).apply();
                }
            }
        }
        return id;
    }
}
