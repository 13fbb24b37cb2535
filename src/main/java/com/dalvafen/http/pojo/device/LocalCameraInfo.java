package com.dalvafen.http.pojo.device;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One channel (camera) of a device kept in the local ("experience") store; it belongs to the
 * LocalDeviceInfo with the same device_id.
 */
@Entity
public class LocalCameraInfo {
    @Id(autoincrement = true)
    private Long _id;
    private long camera_id;
    private long device_id;
    private int channel;
    private String name;
    private String remark;

    @Generated(hash = 1421633519)
    public LocalCameraInfo(Long _id, long camera_id, long device_id, int channel,
            String name, String remark) {
        this._id = _id;
        this.camera_id = camera_id;
        this.device_id = device_id;
        this.channel = channel;
        this.name = name;
        this.remark = remark;
    }

    @Generated(hash = 1590416946)
    public LocalCameraInfo() {
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getCamera_id() {
        return this.camera_id;
    }

    public void setCamera_id(long camera_id) {
        this.camera_id = camera_id;
    }

    public long getDevice_id() {
        return this.device_id;
    }

    public void setDevice_id(long device_id) {
        this.device_id = device_id;
    }

    public int getChannel() {
        return this.channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
