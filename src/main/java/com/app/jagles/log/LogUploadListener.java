package com.app.jagles.log;

/**
 * Receives the log lines the native layer wants uploaded, with their length.
 */
public interface LogUploadListener {
    void onLogUpload(String message, int length);
}
