package com.dalvafen.http.pojo.device;

/**
 * Third-party (OneNET / LinkVisual) parameters of a device.
 */
public class ThirdParamLinkVisual {

    private String masterKey;

    public String getMasterKey() {
        return masterKey;
    }

    public void setMasterKey(String masterKey) {
        this.masterKey = masterKey;
    }

}
