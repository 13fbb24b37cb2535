package com.bradelor.moduleperson.util;

import android.content.Context;

/**
 * Looks resources up by their name at run time (names built from data, such as a time zone's id).
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    /**
     * The app's string of this name, or the name itself when there is none.
     */
    public static String getStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
