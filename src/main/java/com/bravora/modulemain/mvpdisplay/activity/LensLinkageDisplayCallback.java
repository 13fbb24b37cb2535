package com.bravora.modulemain.mvpdisplay.activity;

import com.dalvafen.bussiness.player.callback.FrameProcessor;

/**
 * Passes the created surface's (first, second) pair to the activity's startLinkageFromOutside. It holds the
 * activity strongly.
 */
public final class LensLinkageDisplayCallback implements FrameProcessor {
    public final X35LensLinkageDeviceDisplayActivity activity;

    public LensLinkageDisplayCallback(X35LensLinkageDeviceDisplayActivity activity) {
        this.activity = activity;
    }

    /** The surface is there: the screen starts the linkage play with its first size. */
    @Override
    public final void onSurfaceCreated(int first, int second) {
        activity.startLinkageFromOutside(first, second);
    }

    @Override
    public final void onSurfaceChanged(int width, int height) {
    }
}
