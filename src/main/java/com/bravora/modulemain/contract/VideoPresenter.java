/*
 * Defines the video presenter's contract: restoring and selecting videos, playing the next one,
 * reloading, toggling auto-play, and queries on index, count, title, device type, mute, buffering,
 * playing and ready state, and whether the screen may exit.
 */
package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.MvpPresenter;

public interface VideoPresenter extends MvpPresenter<VideoView> {

    void restoreVideo(@NonNull Bundle state);

    void selectVideo(int index);

    void playNextVideo();

    void reloadVideo();

    /**
     * Returns a boolean in addition to taking the new setting, so the caller learns the outcome of
     * the change.
     */
    boolean setVideoAutoPlay(boolean autoPlay);

    int getVideoIndex();

    int getVideoCount();

    String getVideoTitle();

    /**
     * isMultiChannel and isCChipDevice describe the device, while the other is* queries describe
     * the current video's state.
     */
    boolean isMultiChannel();

    boolean isVideoBuffering();

    boolean isCChipDevice();

    boolean isVideoMuted();

    boolean isVideoPlaying();

    boolean isVideoReadyState();

    boolean canExit();

    /**
     * Returns the DeviceWrapper the videos belong to; it carries no nullness annotation.
     */
    DeviceWrapper getVideoDevice();
}
