/*
 * Serializable holder for one camera's camera_id, tutkid, eseeid, verify, channel, name,
 * cloud_status, cloud_id, port, type_video, remark and endtime, with plain accessors only. No
 * serialVersionUID is declared, so Java derives one from the class shape, and changing the fields
 * stops older serialized copies from reading back.
 */
package com.dalvafen.http.pojo.device;

import java.io.Serializable;

public class CameraInfo implements Serializable {

    private long camera_id;
    private String tutkid;
    private String eseeid;
    private String verify;
    private int channel;
    private String name;

    private int cloud_status;

    /**
     * port is kept as a String, so no numeric check happens here.
     */
    private String port;

    private int type_video;

    private int cloud_id;

    private String remark;

    private long endtime;

    public long getCamera_id() {
        return camera_id;
    }

    public int getChannel() {
        return channel;
    }

    public int getCloud_id() {
        return cloud_id;
    }

    public int getCloud_status() {
        return cloud_status;
    }

    public long getEndtime() {
        return endtime;
    }

    public String getEseeid() {
        return eseeid;
    }

    public String getName() {
        return name;
    }

    public String getPort() {
        return port;
    }

    public String getRemark() {
        return remark;
    }

    public String getTutkid() {
        return tutkid;
    }

    public int getType_video() {
        return type_video;
    }

    public String getVerify() {
        return verify;
    }

    /**
     * Takes an int that is widened to the long field, so ids beyond the int range can't be set
     * here even though getCamera_id returns a long.
     */
    public void setCamera_id(int camera_id) {
        this.camera_id = camera_id;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setCloud_id(int cloud_id) {
        this.cloud_id = cloud_id;
    }

    public void setCloud_status(int cloud_status) {
        this.cloud_status = cloud_status;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public void setEseeid(String eseeid) {
        this.eseeid = eseeid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTutkid(String tutkid) {
        this.tutkid = tutkid;
    }

    public void setType_video(int type_video) {
        this.type_video = type_video;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}
