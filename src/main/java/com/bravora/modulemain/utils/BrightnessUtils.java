package com.bravora.modulemain.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.WindowManager;

import app.startup.AppInit;

/**
 * Screen brightness for the live screens: reads the system brightness level (0..255) and the
 * device's minimum, default and maximum levels, and sets the brightness of one screen's window
 * (a negative level hands it back to the system setting).
 */
public class BrightnessUtils {

    private static final int DEFAULT_MAX = 255;
    private static final int DEFAULT_MIN = 1;
    private static final int DEFAULT_LEVEL = 102;

    /** The system brightness level, 0..255; 0 when it can't be read. */
    public static int getCurrentBrightness() {
        Context context = AppInit.getContext();
        if (context == null) {
            return 0;
        }
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public static int getMaxBrightness(Activity activity) {
        return systemLevel(activity, "config_screenBrightnessSettingMaximum", DEFAULT_MAX);
    }

    public static int getMinBrightness(Activity activity) {
        return systemLevel(activity, "config_screenBrightnessSettingMinimum", DEFAULT_MIN);
    }

    public static int getDefaultBrightness(Activity activity) {
        return systemLevel(activity, "config_screenBrightnessSettingDefault", DEFAULT_LEVEL);
    }

    /** Sets the window's brightness to level (0..255); a negative level follows the system. */
    public static void setBrightness(Activity activity, int level) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = level < 0
                ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.min(level, DEFAULT_MAX) / 255.0f;
        activity.getWindow().setAttributes(params);
    }

    private static int systemLevel(Context context, String name, int fallback) {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier(name, "integer", "android");
        if (id == 0) {
            return fallback;
        }
        try {
            return system.getInteger(id);
        } catch (Resources.NotFoundException e) {
            return fallback;
        }
    }
}
