package com.app.jagles.activity.command.builder;

import com.google.gson.JsonObject;

/**
 * Builds the JSON commands the add-device screens send over a device's virtual channel: 117 asks
 * for its Wi-Fi settings, 211 gives it a Wi-Fi to join (name and password as the app encodes them,
 * security). The last two arguments are the device user and password the command is authorised
 * with.
 */
public final class CommandBuilder {
    public static final int GET_WIFI = 117;
    public static final int SET_WIFI = 211;

    private CommandBuilder() {
    }

    public static String build(int command, String... args) {
        JsonObject json = new JsonObject();
        json.addProperty("method", command == SET_WIFI ? "set" : "get");
        json.addProperty("id", command);
        json.addProperty("channel", 0);
        int n = args == null ? 0 : args.length;
        if (command == SET_WIFI && n >= 3) {
            json.addProperty("wifi_ssid", args[0]);
            json.addProperty("wifi_password", args[1]);
            json.addProperty("wifi_security", args[2]);
        }
        if (n >= 2) {
            JsonObject auth = new JsonObject();
            auth.addProperty("user", args[n - 2]);
            auth.addProperty("password", args[n - 1]);
            json.add("authorization", auth);
        }
        return json.toString();
    }
}
