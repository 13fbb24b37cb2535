package com.bravora.modulemain.contract;

import com.dalvafen.bussiness.device.record.RecordSegment;
import com.bravora.modulemain.playback.control.DeviceDetailView;

import java.util.List;

/**
 * Extends DeviceDetailView; PlaybackPresenter is typed on it. PlaybackViewHelper companions do
 * nothing.
 */
public interface PlaybackView extends DeviceDetailView {

    public void setSpeed(int i);

    public void showSnapshot();

    public void seekTo(long time);

    public void setFullscreen(boolean fullscreen, boolean portraitOnly);

    public void showPlayButton();

    public void hidePlayButton();
    
    public void hideControls();

    public void setPlaybackUrl(String playbackUrl);

    public void updateProgress(long currentTime, int batteryLevel);

    public void showBuffering();

    public void onPlaybackStart();

    public void release();

    public void onRetry();

    public void showLoading2();

    public void hideBuffering();

    public void onPlaybackPaused();

    public void onPlaybackEnd();

    public void onPlaybackReady();

    /**
     * err is a bare int code, separate from the message and retry flag of showPlaybackError.
     */
    public void showTimeout(int err);

    public void showPlaybackError(String errorMessage, int errorCode, boolean retryAvailable);

    public void showRecords(List<RecordSegment> records, int i);

    /**
     * channels uses the same RecordSegment element type as showRecords.
     */
    public void showChannels(boolean refreshList, List<RecordSegment> channels, int currentChannel);

    public void setControlsVisible(boolean visible, boolean fullscreen, boolean showRecord);

    public void showControls();

    public void setVolume(int volume);

    public void setMuted2(boolean muted);

    /**
     * The playback page's bar and its report of the visit: what the presenter tells it as the SD
     * card's timeline loads and plays.
     */
    interface ControlPanel {

        void onLoadFinished();

        void connect();

        void setBattery(Integer level);

        void setTFStatus(String status);

        void setToday(boolean hasRecords);

        void onTimelineStart();

        void onTimelineResult(boolean success);

        void onPlayStart();

        void onPlayResult(boolean success);

        void onPlaybackStarted();

        void onPlaybackStopped();

        void onWakeUp();

        void onSleep();

        void reportPlayTime(long millis);
    }

    ControlPanel getControlPanel();

    /** The timeline of the day starting at date (epoch seconds) is being searched. */
    void onSearchRecordStart(int date);

    /** The device has no SD card. */
    void onTfCardUnavailable();

    void showTFCardError();

    void hideTFCardTip();

    /** Nothing is recorded at the time asked. */
    void onNoRecord();

    /** The SD card must be formatted before it plays (isRequire), or a format ended. */
    void showTFCardForceFormatTips(boolean isRequire, boolean isFormatting, boolean fullForce);

    void showNetworkState(String state, int battery, boolean sleep);

    void onWakeTimeout();

    void showDualCameraOffline(boolean offline);

    void showToast(int stringId, boolean longTime);

}
