package com.bravora.commonutils.network;

/**
 * Process-wide flags the Application sets at start and the screens read: timing of the start
 * and how media files are stored.
 */
public final class AppFlags {

    /** When the app process started and when its config was loaded (milliseconds). */
    public static long appStartTime = System.currentTimeMillis();
    public static long configLoadTime;
    /** Devices are added with the Android 10 network-request method. */
    public static boolean useAndroidQAddDevice;
    /** Snapshots and recordings go through the media store (scoped storage). */
    public static boolean useMediaStore = true;
    public static boolean forceScopedStorage = true;
    /** Saved snapshots and recordings are also shown in the phone's gallery. */
    public static boolean syncToGallery = true;

    private AppFlags() {
    }
}
