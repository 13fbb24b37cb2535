package com.dalvafen.bussiness.device.listener;

import com.dalvafen.bussiness.core.channel.ChannelHost;

/**
 * Hears a ChannelHost's events, registered through ChannelHost.registerEventListener. The host's
 * dispatcher calls listeners by descending priority; a listener whose onInterceptConnect returns
 * true consumes a connection status before the others hear it.
 */
public abstract class DeviceStateListener {

    /**
     * Higher priorities hear events first.
     */
    public int getPriority() {
        return 1;
    }

    /**
     * Free tag a listener may carry to tell itself apart; the dispatcher does not read it.
     */
    public int getListenerType() {
        return 0;
    }

    /**
     * Offered each connection status before onStateChanged; true stops the dispatch.
     */
    public boolean onInterceptConnect(ChannelHost host, int status, int channel) {
        return false;
    }

    /**
     * A connection status of a channel: 0 connecting, 6 connected, 9 disconnected, 10 auth failed,
     * 2, 11, 12 and 17 offline.
     */
    public void onStateChanged(ChannelHost host, int state, int channel) {
    }

    /**
     * A stream open result (playType 1 opened), the channel and the result code.
     */
    /** The connect state of a device as the device list reads it (after {@link #onStateChanged}). */
    public void onDeviceStateChanged(ChannelHost host, int state, int error) {
    }

    public void onStatusChanged(int playType, int channel, int state) {
    }

    /**
     * Recorded or played time advanced by progress on a channel.
     */
    public void onTimeAdvanced(long progress, int channel) {
    }

    /**
     * A device notice (playback OSD type, server error) for a channel.
     */
    public void onNotify(ChannelHost host, int type, int channel) {
    }

    /**
     * A backup (download of recordings from the device's card) progressed: the device, the
     * channel and the percent done; the end comes as the state 1014 of the channel.
     */
    public void onDownloadProgress(String key, int channel, int progress) {
    }

    /**
     * The camera turned its picture (action 0 or 1, 3 for none) on a channel, as its gravity
     * sensor tells.
     */
    public void onRotationChanged(int action, int channel) {
    }

    /** A reading of the camera's orientation sensor (degrees) at the given time. */
    public void onSensorChanged(long timeStamp, double azimuth, double pitch, double roll) {
    }
}
