/*
 * Runs on the main thread and rebuilds the fragment's preset list, taking the device id from the
 * channel stored in presetSource.
 */
package com.bravora.modulemain.fragment;

class PresetLoadRunnable implements Runnable {
    private final PresetLoadCallback callback;

    PresetLoadRunnable(PresetLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.loadPresets(callback.refresh, callback.fragment.presetSource.getDeviceId());
    }
}
