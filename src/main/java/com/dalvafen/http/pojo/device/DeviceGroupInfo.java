/*
 * Mutable holder of one device group: its id, its name, a camera count and the CameraInfo list,
 * each with a plain getter and setter.
 */
package com.dalvafen.http.pojo.device;

import java.util.List;

/**
 * A device group: id, name, how many cameras it holds and which.
 */
public class DeviceGroupInfo {

    private int group_id;
    private String group_name;
    /**
     * Stored apart from cameralist. Nothing here keeps it equal to the list's size, so updating
     * one leaves the other as it was.
     */
    private int camera_count;
    private List<CameraInfo> cameralist;

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getCamera_count() {
        return camera_count;
    }

    public void setCamera_count(int camera_count) {
        this.camera_count = camera_count;
    }

    public List<CameraInfo> getCameralist() {
        return cameralist;
    }

    public void setCameralist(List<CameraInfo> cameralist) {
        this.cameralist = cameralist;
    }

}
