package com.bravora.modulemain.contract;

import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.playback.control.DeviceDetailView;

import java.util.List;

/**
 * Extends DeviceDetailView; PlaybackPresenter is typed on it. PlaybackViewHelper companions do
 * nothing.
 */
public interface PlaybackView extends DeviceDetailView {

    public void setSpeed(int speed);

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
     * card's timeline loads and plays; a bar leaves out what it does not show.
     */
    interface ControlPanel {

        default void onLoadFinished() {
        }

        default void connect() {
        }

        default void setBattery(Integer level) {
        }

        default void setTFStatus(String status) {
        }

        default void setToday(boolean hasRecords) {
        }

        default void onTimelineStart() {
        }

        default void onTimelineResult(boolean success) {
        }

        default void onPlayStart() {
        }

        default void onPlayResult(boolean success) {
        }

        default void onPlaybackStarted() {
        }

        default void onPlaybackStopped() {
        }

        default void onWakeUp() {
        }

        default void onSleep() {
        }

        default void reportPlayTime(long millis) {
        }
    }

    /** The page's bar and report; a page without one hears nothing of them. */
    default ControlPanel getControlPanel() {
        return new ControlPanel() {
        };
    }

    /** The timeline of the day starting at date (epoch seconds) is being searched. */
    default void onSearchRecordStart(int date) {
    }

    /** The device has no SD card. */
    default void onTfCardUnavailable() {
    }

    /** The SD card must be formatted before it plays (isRequire), or a format ended. */
    default void showTFCardForceFormatTips(boolean isRequire, boolean isFormatting, boolean fullForce) {
    }

    default void showNetworkState(String state, int battery, boolean sleep) {
    }

    default void onWakeTimeout() {
    }

    default void showDualCameraOffline(boolean offline) {
    }

    default void showToast(int stringId, boolean longTime) {
    }


    // What the cloud (AlertPresenter) and card (PlaybackPresenter) presenters tell their view, under
    // the names they call; a page without the matching part leaves the default.

    /** The GL view the player draws on (its message queue runs the presenters' view updates). */
    default GLSurfaceViewOrg getSurfaceView() {
        return null;
    }

    /** The texture view of a second lens, or null. */
    default GLTextureView getTextureView() {
        return null;
    }

    default void setPlayerControl(PlayerControl control) {
    }

    default void setRenderHelper(VideoFrame renderHelper) {
    }

    default void setDualLensVisible(boolean visible) {
    }

    /** The day's records for the timeline (null when none), the timeline at position (seconds). */
    default void showTimeline(boolean success, List<RecordSegment> records, int position) {
    }

    /** A day query started for the day at dayStart (seconds). */
    default void showTimelineLoading(int dayStart) {
    }

    default void moveCursor(int position) {
    }

    /** The date and time (ms) playback has reached. */
    default void updateDate(long time) {
    }

    /** The speed mode playing (0 normal, 1 fast). */
    default void updateQuality(int quality) {
    }

    default void onPlayStarted() {
    }

    default void showPaused() {
    }

    default void showPlayError(int error, int detail) {
    }

    /** No record at the time asked. */
    default void onNoRecord() {
    }

    /** Playback reached the end; mute tells whether the sound goes off with it. */
    default void showPlayEnd(boolean mute) {
    }

    /** The recording of the clip has stopped. */
    default void updateRecordState() {
    }

    default void showRecordingTip(String tip) {
    }

    default void showTip(String tip) {
    }

    default void showNoTFCard() {
    }

    /** The card has no record to play. */
    default void showTFCardError() {
    }

    /** The card was found. */
    default void hideTFCardTip() {
    }

    default void refreshCloudState() {
    }

    default void showShareDeviceTip() {
    }

    default void showCloudDisabled() {
    }

    default void showCloudEnabled() {
    }

    default void showCloudNotPurchased() {
    }

    default void showCloudTransfer() {
    }

    default void showRecordExpired() {
    }

    /** The plan of the channel ends soon (expired false) or has ended (true). */
    default void showExpireDialog(boolean expired, CloudServiceInfo service) {
    }
}
