package com.bravora.commonutils.utils;

import android.content.Context;

/**
 * Small named values the add-device screens keep between runs (the last Wi-Fi name and password).
 */
public final class PrefUtils {

    private static final String FILE = "pref_utils";

    private PrefUtils() {
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** The value, "" when none was kept. */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }
}
