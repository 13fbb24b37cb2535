package com.dalvafen.device.receiver.wifi;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * UDP discovery on the LAN: sends the app's queries (device search on port 12306, NVR search on
 * 9013) to the LAN's broadcast address and hands every reply, as text, to the listener until it
 * says it is done. The address can be set with the system property "device.lan.address" (e.g.
 * 127.0.0.1 for a device stand-in on this machine).
 */
public class MulticastHelper {
    private static final String TAG = "MulticastHelper";
    private static final String DEFAULT_ADDRESS = "255.255.255.255";

    /** Receives the replies; return true when no more are wanted. */
    public interface OnMultiCastCallbackListener {
        boolean onMultiCastCallback(String value);
    }

    private DatagramSocket socket;
    private Thread receiver;
    private volatile OnMultiCastCallbackListener listener;

    /** The device search query: command cmd, answered with the same request id. */
    public static String buildSearchRequest(int cmd, int requestId) {
        return "{\"cmd\":" + cmd + ",\"requestID\":" + requestId + ",\"fromApp\":true}";
    }

    /** A query to one device (deviceId) with command cmd, answered with the same request id. */
    public static String build(int cmd, String deviceId, int requestId) {
        return "{\"cmd\":" + cmd + ",\"requestID\":" + requestId + ",\"fromApp\":true,\"deviceID\":\""
                + deviceId + "\"}";
    }

    /** The NVR search query (port 9013): command cmd, answered with the same request id. */
    public static String buildNvrRequest(int cmd, int requestId) {
        return "{\"cmd\":" + cmd + ",\"requestID\":" + requestId + ",\"nvr\":true}";
    }

    /** The older NVRs' search query (port 9013), answered in their "JA..." text form. */
    public static String buildOldNvrRequest(int cmd) {
        return "{\"cmd\":" + cmd + "}";
    }

    /**
     * The query that gives a device the Wi-Fi to join: its device id and the network's name and
     * password (both Base64), answered with the same request id.
     */
    public static String buildWifiRequest(int cmd, int requestId, String deviceId, String ssidBase64,
                                          String passwordBase64) {
        return "{\"cmd\":" + cmd + ",\"requestID\":" + requestId + ",\"fromApp\":true,\"deviceID\":\""
                + deviceId + "\",\"ssid\":\"" + ssidBase64 + "\",\"password\":\"" + passwordBase64 + "\"}";
    }

    /** The Wi-Fi query with the cloud path the device reports to (its "shell"); none when null. */
    public static String buildWifiRequest(int cmd, int requestId, String deviceId, String ssidBase64,
                                          String passwordBase64, String shell) {
        String request = buildWifiRequest(cmd, requestId, deviceId, ssidBase64, passwordBase64);
        return shell == null ? request : request.substring(0, request.length() - 1) + ",\"shell\":\"" + shell + "\"}";
    }

    private synchronized DatagramSocket socket() throws SocketException {
        if (socket == null) {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
        }
        return socket;
    }

    public boolean isReceiverRegistered() {
        return receiver != null;
    }

    /**
     * Starts handing replies to listener. withNvr and broadcast are kept for the callers; replies
     * of every kind are handed on.
     */
    public synchronized void registerReceiveListener(OnMultiCastCallbackListener listener, boolean withNvr,
                                                     boolean broadcast) {
        this.listener = listener;
        if (receiver != null) {
            return;
        }
        final DatagramSocket s;
        try {
            s = socket();
        } catch (SocketException e) {
            Log.e(TAG, "registerReceiveListener: " + e);
            return;
        }
        receiver = new Thread(() -> {
            byte[] buffer = new byte[8192];
            while (!s.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    s.receive(packet);
                } catch (IOException e) {
                    break;
                }
                String value = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                OnMultiCastCallbackListener l = this.listener;
                if (l != null && l.onMultiCastCallback(value)) {
                    synchronized (this) {
                        if (this.listener == l) {
                            this.listener = null;
                        }
                    }
                }
            }
        }, "lan-discovery");
        receiver.setDaemon(true);
        receiver.start();
    }

    /** Sends msg to port of the LAN address; failures are only logged. */
    public void postData(String msg, int port) {
        if (msg == null) {
            return;
        }
        try {
            byte[] data = msg.getBytes(StandardCharsets.UTF_8);
            InetAddress address = InetAddress.getByName(System.getProperty("device.lan.address", DEFAULT_ADDRESS));
            int target = Integer.getInteger("device.lan.port." + port, port);
            socket().send(new DatagramPacket(data, data.length, address, target));
        } catch (IOException e) {
            Log.e(TAG, "postData: " + e);
        }
    }

    /** Stops listening and closes the socket. */
    public synchronized void release() {
        listener = null;
        if (socket != null) {
            socket.close();
            socket = null;
        }
        receiver = null;
    }
}
