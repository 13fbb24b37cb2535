package com.dalvafen.modulelist.cache.db.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravora.commonutils.utils.GsonUtils;
import com.dalvafen.modulelist.cache.db.entity.CacheEntry;

/**
 * The entries cached per account and kind (2: the online service entry), kept in the app's
 * preferences as JSON.
 */
public class CacheEntryDao {

    private static CacheEntryDao instance;
    private final SharedPreferences prefs;

    private CacheEntryDao(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("cache_entries", Context.MODE_PRIVATE);
    }

    public static synchronized CacheEntryDao getInstance(Context context) {
        if (instance == null) {
            instance = new CacheEntryDao(context);
        }
        return instance;
    }

    /** The entry of the account for that kind, or null when none is cached. */
    public CacheEntry query(String account, int type) {
        String json = prefs.getString(type + "_" + account, null);
        return json == null ? null : GsonUtils.getGson().fromJson(json, CacheEntry.class);
    }
}
