package com.bravora.modulemain.utils;

import java.io.File;

/**
 * Deletes files the screens left on the phone (an earlier download of the same recording).
 */
public final class FileDeleteUtils {

    private FileDeleteUtils() {
    }

    /** Deletes the file at path; false when there was none or it could not be deleted. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
