/*
 * Forwards player surface sizes to the display activity so it can reset its display area, and
 * holds the activity strongly.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import com.dalvafen.bussiness.player.callback.FrameProcessor;

public final class CommonDisplayCallback implements FrameProcessor {
    public final X35CommonDisplayActivity activity;

    public CommonDisplayCallback(X35CommonDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSurfaceCreated(int width, int height) {
        // Creation is treated as the first size change, so both callbacks share one resize path.
        onSurfaceChanged(width, height);
    }

    @Override
    public final void onSurfaceChanged(int first, int second) {
        activity.resetDisplayAreaPublic(first, second);
    }
}
