/*
 * Mutable holder of one demo channel, with a getter and a setter for every field. getUID picks the
 * channel's identity from either the camera id or the video address, so callers get one string id
 * for both kinds.
 */
package com.dalvafen.http.pojo.device;

/**
 * One demo channel as the list keeps it: a video or a demo camera's channel, with its counts.
 */
public class DemosInfo {

    /**
     * Numeric share id as the server sends it. It is separate from the string id that getUID
     * returns.
     */
    private int shareid;
    private String eseeid;
    private String verify;
    /**
     * getUID falls back to this value when eseeid is null or empty.
     */
    private String url;
    private String previewUrl;
    private String desc;
    /**
     * The mode, type and channel fields are raw ints and stay 0 when unset. Nothing checks
     * channelid against channelCount.
     */
    private int ddns_mode;
    private int demo_mode;
    private int devicetype;
    private int channelid;
    private int channelCount;
    /**
     * status, playcount and praisecount are plain ints with no bounds. Their setters accept any
     * value, negatives included.
     */
    private int status;
    private int playcount;
    private int praisecount;

    public int getShareid() {
        return shareid;
    }

    public void setShareid(int shareid) {
        this.shareid = shareid;
    }

    public String getEseeid() {
        return eseeid;
    }

    public void setEseeid(String eseeid) {
        this.eseeid = eseeid;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getDdns_mode() {
        return ddns_mode;
    }

    public void setDdns_mode(int ddns_mode) {
        this.ddns_mode = ddns_mode;
    }

    public int getDemo_mode() {
        return demo_mode;
    }

    public void setDemo_mode(int demo_mode) {
        this.demo_mode = demo_mode;
    }

    public int getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public int getChannelid() {
        return channelid;
    }

    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPlaycount() {
        return playcount;
    }

    public void setPlaycount(int playcount) {
        this.playcount = playcount;
    }

    public int getPraisecount() {
        return praisecount;
    }

    public void setPraisecount(int praisecount) {
        this.praisecount = praisecount;
    }

    /**
     * The demo's id: the camera's id, or for a video its address.
     */
    public String getUID() {
        // An empty eseeid counts as absent. With eseeid "" and url "v1" the result is "v1". With
        // eseeid "123" the result is "123" whatever url holds. With both null the result is null.
        return eseeid != null && !eseeid.isEmpty() ? eseeid : url;
    }
}
