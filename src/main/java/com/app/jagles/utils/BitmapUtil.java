package com.app.jagles.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Loads pictures from files for the video view.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * The picture at path, or null when there is none or it cannot be read.
     */
    public static Bitmap loadBitmap(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
