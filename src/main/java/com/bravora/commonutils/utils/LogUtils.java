package com.bravora.commonutils.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * The app's debug log and the clean-up of its log files.
 */
public final class LogUtils {

    private static final String TAG = "JA";

    private LogUtils() {
    }

    public static void d(Object message) {
        if (message instanceof Throwable) {
            Log.d(TAG, "", (Throwable) message);
        } else {
            Log.d(TAG, String.valueOf(message));
        }
    }

    /** Deletes the log files older than keepDays days (all of them for 0). */
    public static void clean(Context context, int keepDays) {
        FileUtil.init(context);
        File dir = new File(FileUtil.getFilePath("logs"));
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long limit = System.currentTimeMillis() - keepDays * 24L * 60 * 60 * 1000;
        for (File file : files) {
            if (file.isFile() && (keepDays <= 0 || file.lastModified() < limit)) {
                file.delete();
            }
        }
    }
}
