/*
 * Counts crash files in the jni and native folders under the app storage path and compares them
 * with counts stored in the "crash_file" preferences. When a folder holds more files than its
 * stored count, the difference is reported through CrashLogger and uploaded once. A folder that
 * reaches FILE_LIMIT files is cut down to its newest half. The stored count is then rewritten, so
 * the next run only reports files that are new since this one. On the very first run both folders
 * are emptied and nothing is counted or reported.
 */
package com.dalvafen.eseecloud30.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvafen.http.log.collector.CrashLogger;
import com.bravora.commonutils.download.TaskExecutor;
import com.bravora.commonutils.utils.FileUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The helper class to help upload the app crash log
 */
public class CrashLogCleaner {
    /**
     * Trimming starts at this many files and keeps FILE_LIMIT / 2, which is the 10 newest.
     */
    private static final int FILE_LIMIT = 20;

    public static void schedule(final Context context) {
        // Queues the work on TaskExecutor and returns at once; the lambda keeps context and uses
        // it only when the task runs.
        TaskExecutor.getInstance().execute(() -> reportAndTrim(context));
    }

    private static void reportAndTrim(Context context) {
        SharedPreferences share = context.getSharedPreferences("crash_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        String jniPath = FileUtil.getStoragePath("") + "/jni";
        String nativePath = FileUtil.getStoragePath("") + "/native";
        boolean isFirst = share.getBoolean("is_first", true);
        // When is_first is absent, the default true applies, so both folders are wiped and old
        // files are never reported. native_num and jni_num keep their default 0, which matches the
        // now-empty folders.
        if (isFirst) {
            deleteAll(jniPath);
            deleteAll(nativePath);
            editor.putBoolean("is_first", false).apply();
            return;
        }

        // Check if we should report the crash log
        int localNativeNum = share.getInt("native_num", 0);
        int localJniNum = share.getInt("jni_num", 0);
        int currNativeNum = countFiles(nativePath);
        int currJniNum = countFiles(jniPath);
        // Only growth counts as a change. A stored 3 with 5 files now reports 2 native crashes,
        // while a stored 5 with 5 or fewer files reports nothing.
        boolean changeNativeNum = currNativeNum > localNativeNum;
        boolean changeJniNum = currJniNum > localJniNum;
        if (changeJniNum || changeNativeNum) {
            CrashLogger logger = new CrashLogger();
            if (changeNativeNum) {
                logger.reportNativeCrash(currNativeNum - localNativeNum);
            }
            if (changeJniNum) {
                logger.reportJniCrash(currJniNum - localJniNum);
            }
            // Both reports are added to one logger before a single upload.
            logger.upload();
        }

        // The test is >= rather than >, so a folder with exactly 20 files is already trimmed.
        boolean cleanJni = currJniNum >= FILE_LIMIT;
        if (cleanJni) {
            trimOldFiles(jniPath);
        }
        boolean cleanNative = currNativeNum >= FILE_LIMIT;
        if (cleanNative) {
            trimOldFiles(nativePath);
        }
        // After trimming, the count is taken again: 22 files trim to 10 and 10 is stored, so a
        // later run with 11 files reports one crash. Without trimming, the count read above is
        // stored.
        if (cleanNative || changeNativeNum) {
            currNativeNum = cleanNative? countFiles(nativePath) : currNativeNum;
            editor.putInt("native_num", currNativeNum).apply();
        }
        if (cleanJni || changeJniNum) {
            currJniNum = cleanJni? countFiles(jniPath) : currJniNum;
            editor.putInt("jni_num", currJniNum).apply();
        }
    }

    /**
     * A missing path, a plain file or a null listing all give 0, and subdirectories are counted
     * along with files.
     */
    private static int countFiles(String path) {
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return 0;
        }
        File[] files = dir.listFiles();
        return files != null ? files.length : 0;
    }

    /**
     * Deletes each entry in the folder and ignores the result of each delete.
     */
    private static void deleteAll(String path) {
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        try {
            for (File file : files) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void trimOldFiles(String path) {
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        int totalCount = files.length;
        // Newest files first
        Arrays.sort(files, 0, totalCount, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return Long.compare(o2.lastModified(), o1.lastModified());
            }
        });
        // Keep the newest files and delete the rest
        for (int i = 0; i < totalCount; i ++) {
            if (i < FILE_LIMIT / 2) {
                continue;
            }
            try {
                files[i].delete();
            } catch (Exception e) {
                e.printStackTrace();
                // An exception stops the loop, so any older files not yet reached stay on disk.
                break;
            }
        }
    }
}
