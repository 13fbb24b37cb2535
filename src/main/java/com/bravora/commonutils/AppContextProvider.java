package com.bravora.commonutils;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand (preferences, the ODM config).
 * The Application sets it in onCreate.
 */
public final class AppContextProvider {

    private static Context context;

    private AppContextProvider() {
    }

    public static void init(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static Context getContext() {
        return context;
    }
}
