package com.bravora.modulemain.feature.binocular.mvpdisplay.activity;

import com.dalvafen.bussiness.device.play.FrameProcessor;
import com.dalvafen.bussiness.device.play.PlaybackHelper;

/**
 * 双目设备预览
 */
public final class BinocularDisplayListener implements FrameProcessor {

    /**
     * Forwards frame callbacks: size changes go to PlaybackHelper with this processor, and onPlay
     * starts playback in the activity with the frame size.
     */
    public final X35BinocularDeviceDisplayActivity activity;

    public BinocularDisplayListener(X35BinocularDeviceDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFrameSizeChanged(int width, int height) {
        PlaybackHelper.onFrameSizeChanged(this, width, height);
    }

    @Override
    public final void onPlay(int width, int height) {
        activity.startPlay(width, height);
    }
}
