package com.bravora.commonutils.utils;

import android.content.Context;

/**
 * App name, version name and Linux user id, as the traffic statistics record them.
 */
public class AppVersionUtil {

    private AppVersionUtil() {
    }

    public static String getAppName(Context context) {
        return AppUtils.getAppName(context);
    }

    public static String getAppVersionName(Context context) {
        return AppUtils.getVersionName(context);
    }

    /** The uid the system runs this app under; traffic counters are kept per uid. */
    public static int getAppUID(Context context) {
        return context.getApplicationInfo().uid;
    }
}
