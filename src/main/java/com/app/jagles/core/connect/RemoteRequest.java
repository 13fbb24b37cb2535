package com.app.jagles.core.connect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the head of a device remote-setup request: protocol version, method, channel and the
 * login it is made with (the verify token, or user and password).
 */
public final class RemoteRequest {

    public static final String VERSION = "1.0.0";

    private RemoteRequest() {
    }

    public static JSONObject create(String method, int channel, String verify, String user, String password)
            throws JSONException {
        JSONObject authorization = new JSONObject();
        authorization.put("Verify", verify == null ? "" : verify);
        authorization.put("Username", user == null ? "" : user);
        authorization.put("Password", password == null ? "" : password);
        JSONObject json = new JSONObject();
        json.put("Version", VERSION);
        json.put("Method", method);
        json.put("channel", channel);
        json.put("Authorization", authorization);
        return json;
    }
}
