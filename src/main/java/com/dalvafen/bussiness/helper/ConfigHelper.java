package com.dalvafen.bussiness.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One channel's kept settings, read from the settings DeviceHelper keeps per device, in the form
 * DeviceOption.setJson takes back ({"channel": {...}}), so a reader can look at that channel's
 * values for a while.
 */
public final class ConfigHelper {

    private static final ConfigHelper INSTANCE = new ConfigHelper();

    private ConfigHelper() {
    }

    public static ConfigHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The kept settings of a device's channel, or null when none are kept.
     */
    public JSONObject getChannelConfig(String deviceKey, int channel) {
        JSONObject all = DeviceHelper.getInstance().getCache(deviceKey);
        JSONObject values = all == null ? null : all.optJSONObject(String.valueOf(channel));
        if (values == null) {
            return null;
        }
        try {
            return new JSONObject().put(String.valueOf(channel), new JSONObject(values.toString()));
        } catch (JSONException e) {
            return null;
        }
    }
}
