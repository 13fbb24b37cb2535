package com.bravora.commonutils.utils.bluetooth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON requests the app sends to a camera over Bluetooth: the command number and the
 * request id the camera's answer carries back ({"cmd":115,"id":1286244}).
 */
public final class BluetoothCommand {

    private BluetoothCommand() {
    }

    public static String build(int cmd, int id) {
        try {
            return new JSONObject().put("cmd", cmd).put("id", id).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
