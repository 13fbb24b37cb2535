package com.bravora.moduilebackup.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File work of the video-backup screen: deleting backups, copying them into the phone's video
 * folder and telling the media store about new files.
 */
public final class FileUtils {

    /** Folder of the system's videos that backups are saved to. */
    private static final String VIDEO_DIR = "Camera";

    private FileUtils() {
    }

    /** Deletes the file; true when it is gone afterwards. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    private static File videoDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), VIDEO_DIR);
    }

    /** Makes the system video folder when it is missing. */
    public static void checkVideoDir() {
        File dir = videoDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** The path of {@code name} in the system video folder (the folder itself for ""). */
    public static String getSystemVideoPath(String name) {
        return new File(videoDir(), name).getAbsolutePath();
    }

    /** The file's name without folder and extension: "/a/b/123_ch0.mp4" gives "123_ch0". */
    public static String getFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Copies {@code src} to {@code dst}, replacing it; true on success. */
    public static boolean copyFile(String src, String dst) {
        File target = new File(dst);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Has the media store scan {@code path} (a file or a folder's files) of the given type. */
    public static void notifyMediaChange(Context context, String path, String mimeType) {
        File file = new File(path);
        File[] files = file.isDirectory() ? file.listFiles() : new File[]{file};
        if (files == null || files.length == 0) {
            return;
        }
        String[] paths = new String[files.length];
        String[] types = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
            types[i] = mimeType;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), paths, types, null);
    }
}
