package com.dalvafen.device.util;

/**
 * The time put into pairing codes (T field): seconds since 1970, so that the device can set its
 * clock from the code.
 */
public final class TimestampUtils {

    private TimestampUtils() {
    }

    public static long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }
}
