package com.app.jagles.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Checks the free space of the storage recordings, snapshots and downloads are written to before
 * one starts.
 */
public final class StorageChecker {

    private StorageChecker() {
    }

    /**
     * Bytes free for the app on external storage (the data directory when none is mounted).
     */
    public static long getFreeBytes() {
        java.io.File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        try {
            return new StatFs(dir.getPath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return dir.getUsableSpace();
        }
    }

    /**
     * True when at least bytes are free.
     */
    public static boolean hasEnoughSpace(long bytes) {
        return getFreeBytes() >= bytes;
    }

    public static boolean hasFreeSpace(long bytes) {
        return hasEnoughSpace(bytes);
    }
}
