package com.app.jagles.core.connect;

import com.app.jagles.connect.JAConnector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older settings screens' connection front: commands that change a connected device, sent in
 * the device's remote-setup form ("Version", "Method", "Authorization"); the device's answer arrives
 * as JAConnector's local "ja_result_remote_data" broadcast.
 */
public final class ConnectManager {

    private ConnectManager() {
    }

    /**
     * Sets the password of the device's own hotspot (AP), as encrypted by the caller; a non-empty
     * apSsid renames the hotspot too. user and password are the device login the change is made
     * with. Returns the connector's result (0 sent).
     */
    public static int modifyDevicePassword(String did, int channel, String apPassword, String apSsid,
                                           String user, String password) {
        try {
            JSONObject json = RemoteRequest.create("set", channel, "", user, password);
            json.put("apPassword", apPassword);
            if (apSsid != null && !apSsid.isEmpty()) {
                json.put("apSsid", apSsid);
            }
            return JAConnector.sendDeviceData(did, channel, json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
