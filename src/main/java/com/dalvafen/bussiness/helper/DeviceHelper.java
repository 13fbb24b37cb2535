package com.dalvafen.bussiness.helper;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps each device's last settings (DeviceOption.getJson) by device key, in memory and in
 * preferences, so screens can show them before the device answers again after a restart.
 */
public final class DeviceHelper {

    private static final String PREFS = "device_settings_cache";
    private static final DeviceHelper INSTANCE = new DeviceHelper();

    private final Map<String, JSONObject> cache = new ConcurrentHashMap<>();
    private final Set<String> loaded = new HashSet<>();
    private SharedPreferences prefs;

    private DeviceHelper() {
    }

    public static DeviceHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Reads back what earlier launches kept.
     */
    public synchronized void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                cache.put(entry.getKey(), new JSONObject(String.valueOf(entry.getValue())));
            } catch (JSONException ignored) {
            }
        }
    }

    public boolean hasCache(String key) {
        return key != null && cache.containsKey(key);
    }

    public JSONObject getCache(String key) {
        return key == null ? null : cache.get(key);
    }

    /**
     * Keeps a device's settings; null settings are ignored.
     */
    public synchronized void updateCache(String key, JSONObject json) {
        if (key == null || json == null) {
            return;
        }
        cache.put(key, json);
        if (prefs != null) {
            prefs.edit().putString(key, json.toString()).apply();
        }
    }

    public synchronized void clearCache(String key) {
        if (key == null) {
            return;
        }
        cache.remove(key);
        loaded.remove(key);
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }

    /**
     * Notes that a device's settings were read from it in this run.
     */
    public synchronized void markLoaded(String key) {
        loaded.add(key);
    }

    public synchronized boolean isLoaded(String key) {
        return loaded.contains(key);
    }

    /**
     * Forgets the in-memory state (what is kept in preferences stays).
     */
    public synchronized void release() {
        cache.clear();
        loaded.clear();
    }
}
