package com.dalvafen.http.pojo.user;

/**
 * A device shown in the quick-access bar of the private store.
 */
public class ConvenientStatusInfo {

    private String device_id;
    private int status;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
