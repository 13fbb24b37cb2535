package com.bravora.commonutils.utils;

import com.google.gson.Gson;

/**
 * The one Gson instance that the app serialises its caches, preferences and messages with.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getInstance() {
        return GSON;
    }
}
