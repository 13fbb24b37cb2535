package com.app.jagles.helper.remote;

import com.app.jagles.connect.JAConnector;
import com.app.jagles.core.connect.RemoteRequest;

import org.json.JSONException;

/**
 * Reads a connected device's remote info (its "IPCam" settings and identity) for the older
 * settings and live screens; the answer, which carries "Version", arrives as JAConnector's local
 * "ja_result_remote_data" broadcast.
 */
public final class RemoteHelper {

    private RemoteHelper() {
    }

    /** Asks with the device's verify token. */
    public static int getDeviceInfo(String did, int channel, String verify) {
        return getDeviceInfo(did, channel, verify, "", "");
    }

    /** Asks with the verify token, or with user and password when there is none. */
    public static int getDeviceInfo(String did, int channel, String verify, String user, String password) {
        try {
            return JAConnector.sendDeviceData(did, channel,
                    RemoteRequest.create("get", channel, verify, user, password).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives the device the Wi-Fi network to join: its name and password as the caller encoded them,
     * sent as the device's "wifiSsid" and "wifiPassword".
     */
    public static int setDeviceWifiSetting(String did, int channel, String ssid, String password, String verify,
                                           String user, String userPassword) {
        try {
            org.json.JSONObject json = RemoteRequest.create("set", channel, verify, user, userPassword);
            json.put("wifiSsid", ssid);
            json.put("wifiPassword", password);
            return JAConnector.sendDeviceData(did, channel, json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a gateway's remote info (its own settings and its channels'). */
    public static int getGWDeviceInfo(String did, int channel, String verify) {
        return getDeviceInfo(did, channel, verify);
    }

    /** Reads the remote info of one camera (channel) of a gateway, asked on the gateway's index. */
    public static int getChannelInfo(String did, int index, String verify, int channel) {
        return send(did, index, "get", verify, "", "", "ChannelList", String.valueOf(channel));
    }

    /** Sends a whole remote info back as the device's settings (the caller set its method to "set"). */
    public static int setDeviceInfo(String did, int channel, String remoteJson) {
        return JAConnector.sendDeviceData(did, channel, remoteJson);
    }

    /** Sends a gateway's whole remote info back as its settings. */
    public static int setGWDeviceInfo(String did, int channel, String remoteJson) {
        return setDeviceInfo(did, channel, remoteJson);
    }

    /** Sets the device's clock to the phone's time (seconds since 1970, UTC). */
    public static int setDeviceTimeSynchronous(String did, int channel, String verify, String utcSeconds,
                                               String user, String password) {
        return send(did, channel, "set", verify, user, password, "utcTime", Long.parseLong(utcSeconds));
    }

    /** Sets the home/away preset ("ConvenientSetting") and the time zone it is kept in. */
    public static int setDeviceHomeMode(String did, int channel, String mode, String timeZone, String verify) {
        return send(did, channel, "set", verify, "", "", "homeSet", mode, "timeZone", Integer.parseInt(timeZone));
    }

    /** Starts the device's firmware upgrade, asked at the given time (seconds since 1970). */
    public static int setDeviceFirmwareUpgrade(String did, int channel, String verify, String user, String password,
                                               int time) {
        return send(did, channel, "set", verify, user, password, "upgrade", true, "upgradeTime", time);
    }

    /** Starts the firmware upgrade of one camera (channel) of a gateway. */
    public static int setChannelUpgrade(int channel, String did, int index, String verify) {
        return send(did, index, "set", verify, "", "", "upgrade_" + channel, true);
    }

    /** Takes one camera (channel) off a gateway. */
    public static int setDeleteGWChannel(String did, int index, String verify, int channel) {
        return send(did, index, "set", verify, "", "", "deleteChannel", channel);
    }

    /** Sends a request of this method with the given key and value pairs. */
    private static int send(String did, int channel, String method, String verify, String user, String password,
                            Object... pairs) {
        try {
            org.json.JSONObject json = RemoteRequest.create(method, channel, verify, user, password);
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
            return JAConnector.sendDeviceData(did, channel, json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
