package com.bravora.commonutils.network;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the app's starts that reached the home screen online, with the time of the last one.
 */
public class AppStartHelper {

    public static void onAppStart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app_start", Context.MODE_PRIVATE);
        prefs.edit().putInt("count", prefs.getInt("count", 0) + 1)
                .putLong("last", AppFlags.appStartTime).apply();
    }
}
