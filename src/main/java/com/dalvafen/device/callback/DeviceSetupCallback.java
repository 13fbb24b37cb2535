/*
 * Callbacks for device setup, each given a step tag and data: one per step with its elapsed cost,
 * one on completion with a success flag, and one for errors.
 */
package com.dalvafen.device.callback;

import com.dalvafen.device.dev.DeviceSetupTag;

public interface DeviceSetupCallback {
    boolean onSetupStep(DeviceSetupTag tag, Object data, long cost);

    void onSetupFinished(DeviceSetupTag tag, Object data, boolean success);

    void onSetupError(DeviceSetupTag tag, Object data);
}
