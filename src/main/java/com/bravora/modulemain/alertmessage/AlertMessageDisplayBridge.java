/*
 * Passes surface size changes from the player's frame callback to the activity, tagged with the
 * player control this bridge was built for. Surface creation is ignored.
 */
package com.bravora.modulemain.alertmessage;

import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.player.callback.FrameProcessor;

public final class AlertMessageDisplayBridge implements FrameProcessor {
    /**
     * Both references are fixed at construction, so each player needs its own bridge.
     */
    public final BaseAlertMessageDisplayActivity activity;
    public final PlayerControl device;

    public AlertMessageDisplayBridge(BaseAlertMessageDisplayActivity activity, PlayerControl playerControl) {
        this.activity = activity;
        this.device = playerControl;
    }

    @Override
    public final void onSurfaceChanged(int width, int height) {
        activity.handleFrameEvent(this.device, width, height);
    }

    // The surface's creation alone tells the activity nothing; its size comes with the change.
    @Override
    public void onSurfaceCreated(int width, int height) {
    }
}
