package com.bravora.modulemain.contract;

import android.os.Bundle;

import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.modulemain.playback.control.DevicePresenter;

import java.util.List;

/**
 * Extends DevicePresenter typed on PlaybackView.
 */
public interface PlaybackPresenter extends DevicePresenter<PlaybackView> {

    public void stopPlayback();

    public boolean isPlaying();

    public boolean isTimeValid(long currentTime);

    public void onStartPlayback();

    public DeviceWrapper getDevice();

    public void seekToTime(long time);

    public void onPause();

    public void selectChannel2(int position);

    public void setStartTime(long startTime);

    public void setChannelState(int index, boolean ready);

    public void checkDeviceSupport();

    public void onResume();

    public void setQuality(int quality);

    public boolean isChannelLocked(int position);

    public boolean isChannelEnabled(int position);

    public void setChannelRange(int begin, int end);

    /**
     * Returns a boolean, unlike the void setters beside it, so callers can check the result.
     */
    public boolean setPlaybackMuted(boolean muted);

    public boolean isLive2();

    public boolean isFullscreen();

    public void seekWithFlag(long time, boolean manual);

    public boolean isPlaybackLocked();

    public boolean hasRecordingPermission();

    public boolean isRecordAvailable();

    public boolean isSpeedAllowed(int speed);

    public void setPlaybackPosition(boolean manual, long time);

    /**
     * No nullability is declared on the returned segment; check before use.
     */
    public RecordSegment getChannel(int position);

    /**
     * Takes from and to indices, while setChannelRange takes begin and end.
     */
    public List<RecordSegment> findChannelRange(int from, int to);

    public int getQuality();

    public boolean updateChannel(int position, boolean select);

    /**
     * Varargs: a call with no ids passes an empty array.
     */
    public List<RecordSegment> findChannels(String... ids);

    public boolean isMuted();

    public boolean hasFeature(String key);

    public Bundle buildPlaybackArgs();

    public Bundle buildRecordArgs();

    /** Double-tap split of the player on or off (manual: the user asked). */
    public void setDoubleTapSplitEnabled(boolean enabled, boolean manual);

    /**
     * The time bar starts to move away from the playing time: the playback is paused (or, for a
     * trial playback, ended); true when something was playing.
     */
    public default boolean prepareSeek(boolean trial) {
        return trial ? isPlaying() : isFullscreen();
    }

    /** Forgets a play time kept while the device connects, so it does not start a stale play. */
    public default void clearSelectedTime() {
    }

    /** Whether fast playback may be switched on now (the presenter shows a playback). */
    public default boolean canCall() {
        return isEnabled();
    }

}
