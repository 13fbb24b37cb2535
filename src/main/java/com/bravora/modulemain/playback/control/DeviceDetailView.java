package com.bravora.modulemain.playback.control;

/**
 * Extends DeviceView with time, size and position callbacks.
 */
public interface DeviceDetailView extends DeviceView {
    void onTimeUpdated(boolean enabled, long totalSeconds);
    void onSizeChanged(int w, int h);

    void onPositionChanged(int w, int h);

    /** The bar of play controls under the video, as the display presenter drives it. */
    interface ControlBar {
        void setMode(int mode);

        void playSnapshotAnimation();

        void showRecordingState();
    }

    ControlBar getControlBar();

    /** The view the screen's posts run on. */
    android.view.View getContentView();

    void showTips(String tips);

    void onChannelError(int channel, int errorCode);

    void showRecordDuration(boolean show, long duration);

    void hideRecordProgress();

    void updateRecordTime(long time);

    void showCaptureResult(boolean success, String path, boolean toAlbum);

    /** A channel's thumbnail has been taken and kept. */
    void onThumbnailUpdated();
}
