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
}
