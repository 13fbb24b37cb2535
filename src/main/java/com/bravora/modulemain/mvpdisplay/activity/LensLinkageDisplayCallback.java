package com.bravora.modulemain.mvpdisplay.activity;

import com.dalvafen.bussiness.player.callback.FrameProcessor;

/**
 * Passes each (first, second) pair to the activity's startLinkageFromOutside. It holds the
 * activity strongly.
 */
public final class LensLinkageDisplayCallback implements FrameProcessor {
    public final X35LensLinkageDeviceDisplayActivity activity;

    public LensLinkageDisplayCallback(X35LensLinkageDeviceDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void process(int first, int second) {
        activity.startLinkageFromOutside(first, second);
    }
}
