/*
 * Drives a camera's pan, tilt, zoom, focus, presets and tracking by sending numeric command ids
 * through the device's ptzControl2. Direction calls first run clearDirtyAndNotify, and the
 * horizontalReverse and verticalReverse flags swap each opposing pair of ids. The inherited
 * tracking flag is set by the tracking calls and cleared by plain movement, zoom, focus and stop.
 */
package com.app.jagles.channel;

import android.text.TextUtils;

import com.dalvafen.bussiness.ptz.impl.BasePtzController;
import com.bravora.commonutils.prefs.HabitPrefs;

public class PlayControl extends BasePtzController {

    /**
     * The cruise mode is kept in memory and stays "none" until setCruiseMode stores a value.
     */
    private String stateName = "none";

    /**
     * Any plain command ends tracking before it is sent at the current position.
     */
    private void sendCommand(int commandId) {
        tracking = false;
        device.ptzControl2(commandId, 1, getCurrentPosition(), 0);
    }

    @Override
    public void resetPosition() {
        clearDirtyAndNotify();
        // Unlike sendCommand, this leaves the tracking flag as it is.
        device.ptzControl2(116, 1, getCurrentPosition(), 0);
    }

    @Override
    public void removePreset(int presetId) {
        // Preset ids go to the device one higher, so preset 0 is sent as 1; notifyPresetChanged
        // and applyPreset do the same.
        device.ptzControl2(29, 1, (presetId + 1), 0);
    }

    @Override
    public void focusFar() {
        sendCommand(14);
    }

    @Override
    public void startTracking() {
        tracking = true;
        // Uses the same id as startTrackingLoop, but with 0 instead of 1 as the last argument.
        device.ptzControl2(8, 1, getCurrentPosition(), 0);
    }

    @Override
    public void focusNear() {
        sendCommand(13);
    }

    @Override
    public void stepUp() {
        clearDirtyAndNotify();
        // stepDown uses the same two ids in the other order, so reversal makes up and down trade
        // places.
        if (verticalReverse) {
            sendCommand(118);
        } else {
            sendCommand(117);
        }
    }

    @Override
    public void zoomIn() {
        sendCommand(11);
    }

    @Override
    public void clearTracking() {
        tracking = false;
    }

    @Override
    public void updateTrackState(String state) {
        super.updateTrackState(state);
        // A non-empty state other than "none" switches tracking on; this method never switches it
        // off, so "none" or an empty state leaves the flag unchanged.
        if (!tracking && !TextUtils.isEmpty(state)
                && !"none".equals(state)) {
            tracking = true;
        }
    }

    @Override
    public void notifyPresetChanged(int presetId) {
        device.ptzControl2(28, 1, (presetId + 1), 0);
    }

    @Override
    public void moveLeft() {
        clearDirtyAndNotify();
        // With horizontalReverse, left sends moveRight's id 3 and right sends 2.
        if (horizontalReverse) {
            sendCommand(3);
        } else {
            sendCommand(2);
        }
    }

    @Override
    public void startTrackingLoop() {
        tracking = true;
        device.ptzControl2(8, 1, getCurrentPosition(), 1);
    }

    @Override
    public void stepLeft() {
        clearDirtyAndNotify();
        if (horizontalReverse) {
            sendCommand(120);
        } else {
            sendCommand(119);
        }
    }

    @Override
    public void moveDown() {
        clearDirtyAndNotify();
        if (verticalReverse) {
            // Down sends 1 and up sends 0, and verticalReverse swaps them.
            sendCommand(0);
        } else {
            sendCommand(1);
        }
    }

    @Override
    public void syncPosition() {
        device.ptzControl2(121, 1, getCurrentPosition(), 0);
    }

    @Override
    public void applyPreset(int presetId) {
        clearDirtyAndNotify();
        device.ptzControl2(30, 1, (presetId + 1), 0);
    }

    @Override
    public boolean isTracking() {
        return tracking;
    }

    @Override
    public String getCruiseMode() {
        return stateName;
    }

    @Override
    public void stepRight() {
        clearDirtyAndNotify();
        if (horizontalReverse) {
            sendCommand(119);
        } else {
            sendCommand(120);
        }
    }

    @Override
    public void moveRight() {
        clearDirtyAndNotify();
        if (horizontalReverse) {
            sendCommand(2);
        } else {
            sendCommand(3);
        }
    }

    @Override
    public void setCruiseMode(String stateName) {
        // The mode is saved to preferences before the in-memory value changes.
        HabitPrefs.setPtzCruiseMode(stateName);
        this.stateName = stateName;
    }

    @Override
    public void moveUp() {
        clearDirtyAndNotify();
        if (verticalReverse) {
            sendCommand(1);
        } else {
            sendCommand(0);
        }
    }

    @Override
    public void stepDown() {
        clearDirtyAndNotify();
        if (verticalReverse) {
            sendCommand(117);
        } else {
            sendCommand(118);
        }
    }

    @Override
    public void zoomOut() {
        sendCommand(12);
    }

    @Override
    public void stop() {
        tracking = false;
        // Stop is the one command sent with 0 as its second argument.
        device.ptzControl2(15, 0, getCurrentPosition(), 0);
    }

}
