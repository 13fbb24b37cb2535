package com.dalvafen.bussiness.command;

/**
 * Registered through Player.addListener or PlayerControl.setCaptureCallback.
 */
public interface PlayStateListener {
    void onPlayStatus(boolean direction, int what, int arg);
}
