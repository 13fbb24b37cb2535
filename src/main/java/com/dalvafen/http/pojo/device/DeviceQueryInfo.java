package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

/**
 * The cloud's answer whether a camera in QR pairing has reported the session yet, with its ESee id.
 */
public class DeviceQueryInfo extends BaseInfo {
    private boolean success;
    private String eseeid;

    public boolean isSuccess() {
        return success;
    }

    public String getEseeid() {
        return eseeid;
    }
}
