package com.bravora.modulemain.utils;

/**
 * Holds the one listener that is told about the app-update download (started from the personal
 * centre): its progress and its state changes. A screen that registers keeps the previous
 * listener and puts it back when it goes away.
 */
public class DownloadManager2 {

    /** Told the progress and the state of the app-update download. */
    public interface DownloadCallback {
        void onProgress(int percent);

        /**
         * status: 0 a version was found, 1 the file is downloaded, 2 the download failed; text: the
         * version or the file path; the listener shows the change when either flag is set.
         */
        void onStatusChanged(int status, String text, boolean hasNews, boolean cancel);
    }

    private static final DownloadManager2 INSTANCE = new DownloadManager2();

    private volatile DownloadCallback callback;

    public static DownloadManager2 getInstance() {
        return INSTANCE;
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }
}
