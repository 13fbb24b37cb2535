/*
 * Fans a device's connector callbacks out to the DeviceStateListeners registered for its
 * ChannelHost. Where the connector passed a did, the listeners get the host instead, except for
 * download progress, which keeps the did. Listeners sit in a copy-on-write list ordered by
 * priority, and each dispatch works on a snapshot copy, so listeners may register or unregister
 * while a callback is running. The running flag is set by register and cleared by clear; when it
 * is cleared the snapshot is empty, and isActive reports the same flag to the connector.
 */
package com.dalvafen.bussiness.core.listener;

import com.dalvafen.bussiness.connection.listener.DataListener;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A ChannelHost's event hub: registered on its channels' connector as a DataListener, it turns
 * the connector's callbacks into DeviceStateListener calls for the host, highest priority first.
 */
public class EventDispatcher implements DataListener {

    private final ChannelHost host;
    private final List<DeviceStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;

    public EventDispatcher(ChannelHost host) {
        this.host = host;
    }

    public void register(DeviceStateListener listener) {
        // Null and an already registered listener are ignored, so a listener is never called twice
        // for one event.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        // Kept sorted by descending priority; equal priorities keep registration order.
        synchronized (listeners) {
            int index = 0;
            // Walks past every listener with an equal or higher priority: with priorities 5, 3, 3,
            // a new 3 goes at index 3, after both, and a new 4 goes at index 1.
            while (index < listeners.size() && listeners.get(index).getPriority() >= listener.getPriority()) {
                index++;
            }
            listeners.add(index, listener);
        }
        // Any register turns dispatching back on after a clear.
        running = true;
    }

    public void unregister(DeviceStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Drops every listener and stops dispatching until the next register.
     */
    public void clear() {
        listeners.clear();
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    private List<DeviceStateListener> snapshot() {
        // One copy per event, so both loops of onConnectStatus see the same listeners; after clear
        // it is empty and nothing is dispatched.
        return running ? new ArrayList<>(listeners) : new ArrayList<DeviceStateListener>();
    }

    @Override
    public boolean isActive() {
        return running;
    }

    @Override
    public void onConnectStatus(String did, int status, int channel) {
        List<DeviceStateListener> list = snapshot();
        for (DeviceStateListener listener : list) {
            // The first listener that intercepts ends the whole dispatch: later listeners are
            // neither asked nor told of the state.
            if (listener.onInterceptConnect(host, status, channel)) {
                return;
            }
        }
        for (DeviceStateListener listener : list) {
            listener.onStateChanged(host, status, channel);
            listener.onDeviceStateChanged(host, status, channel);
        }
    }

    @Override
    public boolean onP2PDisconnect(String did, int visionId, int channel) {
        // Reported as the offline state 12 that the connector has just stored.
        onConnectStatus(did, 12, channel);
        // Always false, so this dispatcher never reports the disconnect as handled.
        return false;
    }

    @Override
    public void onStreamOpenStatus(int result, int channel) {
        for (DeviceStateListener listener : snapshot()) {
            // A result of 0 becomes state 1 and any other result becomes state 0, with the raw
            // result passed as the third argument.
            listener.onStatusChanged(result == 0 ? 1 : 0, channel, result);
        }
    }

    @Override
    public void onRecordVideoDuration(String did, long time, int index) {
        for (DeviceStateListener listener : snapshot()) {
            listener.onTimeAdvanced(time, index);
        }
    }

    @Override
    public void onPlaybackOSD(String did, int type, int value) {
        for (DeviceStateListener listener : snapshot()) {
            listener.onNotify(host, type, value);
        }
    }

    @Override
    public void onServerError(String did, int cmdId, int channel) {
        for (DeviceStateListener listener : snapshot()) {
            // Server errors go through onNotify just like OSD values, with cmdId in the type place
            // and channel in the value place.
            listener.onNotify(host, cmdId, channel);
        }
    }

    /**
     * Sensor, fisheye, PTZ self-check and out-of-band callbacks are dropped.
     */
    @Override
    public void onGSensorParam(long ts, double gx, double gy, double gz) {
    }

    @Override
    public void onFishParam(float flatForward, float rotateRadius, float ts, float xCenter, float yCenter,
                            float xRadius, byte[] yuvBuff, int frameType, int format) {
    }

    @Override
    public void onVideoBackup(String did, int visionId, int totalSize) {
        for (DeviceStateListener listener : snapshot()) {
            listener.onDownloadProgress(did, visionId, totalSize);
        }
    }

    @Override
    public void onPTZSelfCheck(String did, int visionId, int channel) {
    }

    @Override
    public void onCaptureResult(String did, int code, int result, int streamAlias) {
        // Reported as a stream status: success, the channel and the capture's request code.
        for (DeviceStateListener listener : snapshot()) {
            listener.onStatusChanged(result == 0 ? 1 : 0, streamAlias, code);
        }
    }

    @Override
    public void onOOBParam(int param, int size) {
    }
}
