package com.dalvafen.device.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Log of the add-device flow: every line goes to logcat; lines marked to keep (and, in the
 * device-setup test mode, every line) are also kept in memory so that they can be saved to a file.
 */
public final class DeviceLog {
    private static final List<String> LINES = new ArrayList<>();
    private static boolean testMode;

    private DeviceLog() {
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        testMode = enabled;
    }

    public static void log(String tag, String msg) {
        log(tag, msg, false);
    }

    public static void log(String tag, String msg, boolean keep) {
        Log.d(tag, msg);
        keep(tag, msg, keep);
    }

    public static void info(String tag, String msg) {
        info(tag, msg, false);
    }

    public static void info(String tag, String msg, boolean keep) {
        Log.i(tag, msg);
        keep(tag, msg, keep);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
        keep(tag, msg, true);
    }

    public static void print(String tag, String msg) {
        log(tag, msg, false);
    }

    public static void logFlagged(String tag, String msg, boolean keep) {
        log(tag, msg, keep);
    }

    public static void write(String tag, String msg, Boolean keep) {
        log(tag, msg, keep != null && keep);
    }

    private static void keep(String tag, String msg, boolean keep) {
        if (keep || testMode) {
            String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
            synchronized (LINES) {
                LINES.add(time + " " + tag + ": " + msg);
            }
        }
    }

    /** The kept lines, oldest first. */
    public static List<String> getLines() {
        synchronized (LINES) {
            return new ArrayList<>(LINES);
        }
    }

    /** Writes the kept lines to the file at path. */
    public static void saveToFile(String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (Writer writer = new FileWriter(file)) {
            for (String line : getLines()) {
                writer.write(line);
                writer.write('\n');
            }
        } catch (IOException e) {
            Log.e("DeviceLog", "saveToFile: " + e);
        }
    }

    /** Drops the kept lines. */
    public static void release() {
        synchronized (LINES) {
            LINES.clear();
        }
    }
}
