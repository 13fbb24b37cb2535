package com.dalvafen.device.receiver.wifi;

import android.content.Context;

/**
 * Talks to devices on the phone's LAN (or on a device's own hotspot) by UDP, through
 * MulticastHelper: sends the app's queries to a port and hands every reply to the listener until
 * it says it is done.
 */
public class WifiDiscoverer {

    /** Receives the replies; return true when no more are wanted. */
    public interface WifiDiscoverListener {
        boolean onMultiCastCallback(String value);
    }

    private final Context context;
    private MulticastHelper helper;

    public WifiDiscoverer(Context context) {
        this.context = context;
    }

    /** Starts receiving replies for listener (withNvr and broadcast are handed to MulticastHelper). */
    public synchronized void start(WifiDiscoverListener listener, boolean withNvr, boolean broadcast) {
        if (helper == null) {
            helper = new MulticastHelper();
        }
        helper.registerReceiveListener(listener::onMultiCastCallback, withNvr, broadcast);
    }

    public synchronized boolean isStarted() {
        return helper != null && helper.isReceiverRegistered();
    }

    /** Sends msg to port; does nothing before start. */
    public synchronized void send(String msg, int port) {
        if (helper != null) {
            helper.postData(msg, port);
        }
    }

    public synchronized void stop() {
        release();
    }

    public synchronized void release() {
        if (helper != null) {
            helper.release();
            helper = null;
        }
    }
}
