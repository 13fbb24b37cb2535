package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

/**
 * A pairing session the server opened for the account: its id goes into the pairing code (A
 * field), and the device that read the code is later found by it.
 */
public class DeviceSessionInfo extends BaseInfo {
    private String session_id;

    public String getSession_id() {
        return session_id;
    }

    @Override
    public String toString() {
        return "DeviceSessionInfo{session_id=" + session_id + ", error=" + getError() + "}";
    }
}
