package com.dalvafen.http.log.ans;

import android.text.TextUtils;

import java.util.List;

/**
 * Analytics event for the outcome of claiming free cloud storage through a reward video: the
 * device (id, model, type, channel count, network kind and capabilities), whether the claim
 * succeeded, and why not.
 */
public class ADVideoClaimResultLogger extends CommonANSLogger {

    private String deviceId;
    private String model;
    private String deviceType;
    private int netType = -1;
    private int channelCount;
    private List<Integer> abilities;
    private boolean linkVisual;
    private String status;
    private String msg;

    public void DeviceID(String deviceId) {
        this.deviceId = deviceId;
    }

    public void Model(String model) {
        this.model = model;
    }

    public void DeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * 0 for a multi-channel device, 2 for a 4G one, 1 for others.
     */
    public void DeviceNetType(int netType) {
        this.netType = netType;
    }

    public void ChannelCnt(int channelCount) {
        this.channelCount = channelCount;
    }

    /**
     * The device's capability codes, and whether it is a LinkVisual device.
     */
    public void Ability(List<Integer> abilities, boolean linkVisual) {
        this.abilities = abilities;
        this.linkVisual = linkVisual;
    }

    public void Status(String status) {
        this.status = status;
    }

    public void msg(String msg) {
        this.msg = msg;
    }

    @Override
    protected boolean verifySelf() {
        return !TextUtils.isEmpty(deviceId) && status != null;
    }

    @Override
    public String getSource() {
        return "ADVideoClaimResult";
    }

    @Override
    protected void beforeGenContent() {
        super.beforeGenContent();
        put("DeviceID", deviceId);
        put("Model", model == null ? "" : model);
        put("DeviceType", deviceType == null ? "" : deviceType);
        put("DeviceNetType", netType);
        put("ChannelCnt", channelCount);
        if (abilities != null) {
            put("Ability", abilities);
        }
        put("LinkVisual", linkVisual);
        put("Status", status);
        if (msg != null) {
            put("Msg", msg);
        }
    }
}
