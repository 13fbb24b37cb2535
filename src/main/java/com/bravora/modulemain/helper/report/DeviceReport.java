/*
 * Base for device reports. It holds the id, model, channel count, status and connection counts and
 * timing, and writes them in beforeGenContent. The model, word, channel count, connection count
 * and duration are left out while they are unset or zero. onConnect counts an attempt and stamps
 * its start, and markConnectDuration measures from the latest onConnect, so the two are paired in
 * that order. verifySelf always passes.
 */
package com.bravora.modulemain.helper.report;

import com.dalvafen.bussiness.message.Uploadable;
import com.dalvafen.http.log.BaseLog;

public abstract class DeviceReport extends BaseLog implements Uploadable {
    // 设备id
    protected String deviceId;
    // 设备连接次数
    private int connectCount;
    // 设备连接开始时间
    private long connectStartTime;
    // 设备连接时长
    private long connectDuration;
    // 是否为 linkvisual 设备
    private boolean lkv;
    // 设备型号
    private String model;
    // 设备通道数
    private int channelCount;
    // 设备状态
    protected int status;
    private String word;
    // 当前用户拥有的设备总数
    private int deviceCount;

    public void onConnect() {
        connectCount++;
        connectStartTime = System.currentTimeMillis();
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    protected void beforeGenContent() {
        put("DeviceID", deviceId);
        // deviceCount starts at 0, so "DeviceCnt" is sent as 0 unless deviceCnt sets a negative
        // value, which leaves it out.
        if (deviceCount >= 0) {
            put("DeviceCnt", deviceCount);
        }
        if (model != null) {
            put("Model", model);
        }
        if (channelCount > 0) {
            put("ChannelCnt", channelCount);
        }
        if (connectDuration > 0) {
            put("ConnectDur", connectDuration);
        }
        if (connectCount > 0) {
            put("ConnectCnt", connectCount);
        }
        // Sent as 1 or 0 rather than a boolean.
        put("Lkv", lkv ? 1 : 0);
        put("Status", status);
        if (word != null) {
            put("Word", word);
        }
    }

    @Override
    protected boolean verifySelf() {
        return true;
    }

    @Override
    public boolean isUploaded() {
        return false;
    }

    public void deviceCnt(int cnt){
        deviceCount = cnt;
    }


    public void setLkv(boolean lkv) {
        this.lkv = lkv;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * For DeviceListReport this is the value DeviceStatusCache saves and compares.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void markConnectDuration() {
        connectDuration = System.currentTimeMillis() - connectStartTime;
    }
}
