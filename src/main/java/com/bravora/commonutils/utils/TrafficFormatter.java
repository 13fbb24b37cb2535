package com.bravora.commonutils.utils;

import java.util.Locale;

/**
 * Writes an amount of mobile data (given in MB) for the user: MB below 1 GB, GB from there on.
 */
public final class TrafficFormatter {

    private TrafficFormatter() {
    }

    public static String format(float megabytes) {
        if (megabytes >= 1024f) {
            return String.format(Locale.ENGLISH, "%.2fGB", megabytes / 1024f);
        }
        return String.format(Locale.ENGLISH, "%.2fMB", megabytes);
    }
}
