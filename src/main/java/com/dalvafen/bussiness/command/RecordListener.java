/*
 * Recording callbacks: start, finish with success flag, path ready, error flag and cause.
 */
package com.dalvafen.bussiness.command;

public interface RecordListener {
    void onRecordStart();

    void onRecordFinish(String what, boolean success);

    void onPathReady(String what);

    void onRecordError(int flag, int cause);
}
