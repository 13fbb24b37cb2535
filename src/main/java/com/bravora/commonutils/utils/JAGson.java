package com.bravora.commonutils.utils;

import com.google.gson.Gson;

/**
 * Older name of {@link GsonUtils}: hands out the same shared Gson instance.
 */
public class JAGson {

    private JAGson() {
    }

    public static Gson getInstance() {
        return GsonUtils.getGson();
    }
}
