package com.bravora.commonutils.utils;

import android.content.Context;

import com.bravora.commonutils.prefs.AdSettings;

/**
 * Opens the app's settings stores while the application is attached, before anything reads them.
 */
public final class SettingsInitializer {

    private SettingsInitializer() {
    }

    /** Binds the ad settings store to the given (application) context. */
    public static void initSettings(Context context) {
        AdSettings.AdSettingsImpl.getInstance(context);
    }
}
