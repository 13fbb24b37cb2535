package com.bravora.modulemain.playback.control;

/**
 * Extends DeviceView with time, size and position callbacks.
 */
public interface DeviceDetailView extends DeviceView {
    void onTimeUpdated(boolean enabled, long totalSeconds);
    void onSizeChanged(int w, int h);

    void onPositionChanged(int w, int h);
}
