package com.dalvafen.http.pojo.device;

import java.io.Serializable;

/**
 * Third-party platform record of a device: whether it is bound there (bind 1), the platform's
 * channel name, its device id and the platform's own parameters (JSON text).
 */
public class ThirdDeviceInfo implements Serializable {

    private int bind;
    private String thirdChannel;
    private String thirdDeviceId;
    private String thirdParam;

    public int getBind() {
        return bind;
    }

    public String getThirdChannel() {
        return thirdChannel;
    }

    public String getThirdDeviceId() {
        return thirdDeviceId;
    }

    public String getThirdParam() {
        return thirdParam;
    }

    public void setThirdChannel(String thirdChannel) {
        this.thirdChannel = thirdChannel;
    }

    public void setThirdDeviceId(String thirdDeviceId) {
        this.thirdDeviceId = thirdDeviceId;
    }

    public void setThirdParam(String thirdParam) {
        this.thirdParam = thirdParam;
    }
}
