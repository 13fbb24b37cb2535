/*
 * Callback that reports whether an asynchronous preset load left any presets in memory.
 */
package com.dalvafen.bussiness.ptz;

public interface ResultCallback {
    void onResult(boolean success);
}
