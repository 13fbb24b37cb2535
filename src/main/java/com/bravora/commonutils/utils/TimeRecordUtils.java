package com.bravora.commonutils.utils;

import android.content.Context;

import com.bravora.commonutils.AppContextProvider;

/**
 * A moment the app keeps across starts (when the user last dismissed a promotion), so that it is
 * not shown again too soon. 0 while nothing was recorded.
 */
public final class TimeRecordUtils {

    private static final String PREFS = "time_record";

    private TimeRecordUtils() {
    }

    /** Records now. */
    public static void record() {
        Context context = AppContextProvider.getContext();
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putLong("time", System.currentTimeMillis()).apply();
        }
    }

    /** The recorded moment in milliseconds, 0 when none. */
    public static long getRecordTime() {
        Context context = AppContextProvider.getContext();
        return context == null ? 0 : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("time", 0);
    }
}
