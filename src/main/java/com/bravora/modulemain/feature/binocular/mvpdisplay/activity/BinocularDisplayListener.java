package com.bravora.modulemain.feature.binocular.mvpdisplay.activity;

import com.dalvafen.bussiness.player.callback.FrameProcessor;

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
    public void onSurfaceChanged(int width, int height) {
        // A resize needs nothing here: the screen lays the picture out from the video's size.
    }

    @Override
    public final void onSurfaceCreated(int width, int height) {
        activity.startPlay(width, height);
    }
}
