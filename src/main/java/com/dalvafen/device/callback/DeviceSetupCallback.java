package com.dalvafen.device.callback;

import com.dalvafen.device.dev.DeviceSetupTag;

/**
 * Receives progress, completion and failure for each setup step, identified by DeviceSetupTag.
 */
public interface DeviceSetupCallback {
    boolean onSetupStep(DeviceSetupTag tag, Object obj, long resultTime);

    void onSetupFinished(DeviceSetupTag tag, Object obj, boolean deviceState);

    void onSetupError(DeviceSetupTag tag, Object obj);
}
