package com.dalvafen.http.pojo.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Third-party (OneNET / LinkVisual) parameters of a device.
 */
public class ThirdParamLinkVisual {

    private String masterKey;
    private String productKey;
    private String deviceName;

    public String getMasterKey() {
        return masterKey;
    }

    public void setMasterKey(String masterKey) {
        this.masterKey = masterKey;
    }


    public String getProductKey() {
        return productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /** The parameters as the device record keeps them (JSON), or null when there are none. */
    public static ThirdParamLinkVisual parse(String json) {
        try {
            return json == null ? null : new Gson().fromJson(json, ThirdParamLinkVisual.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
