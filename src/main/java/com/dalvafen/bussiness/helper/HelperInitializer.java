package com.dalvafen.bussiness.helper;

import android.content.Context;

/**
 * Starts the device-core helpers when the application starts.
 */
public final class HelperInitializer {

    private HelperInitializer() {
    }

    public static void init(Context context) {
        DeviceHelper.getInstance().init(context);
    }
}
