/*
 * Reports a per-channel cloud service status for one device as two JSON arrays, "Status" and
 * "ChangeStatus". initChannels must be called first. It creates both arrays and fills every
 * channel with 2, and setStatus or setChangeStatus fail on a null array before that.
 */
package com.bravora.modulemain.helper.report;

import android.util.SparseIntArray;

import com.dalvafen.http.log.BaseLog;

import org.json.JSONArray;

public class CloudServices extends BaseLog implements CloudServicesListener {

    private String deviceId;
    private int channelCount;
    private SparseIntArray statusArray;
    private SparseIntArray changeStatusArray;

    @Override
    public void setChangeStatus(int channel, int status) {
        changeStatusArray.put(channel, status);
    }

    @Override
    public void setStatus(int channel, int status) {
        statusArray.put(channel, status);
    }

    @Override
    public void initChannels(int count) {
        this.channelCount = count;
        statusArray = new SparseIntArray(count);
        changeStatusArray = new SparseIntArray(count);
        for (int i = 0; i < count; i++) {
            // 每个通道默认状态为 2
            statusArray.put(i, 2);
            changeStatusArray.put(i, 2);
        }
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String getSource() {
        return "CloudServices";
    }

    @Override
    protected boolean verifySelf() {
        return true;
    }

    @Override
    protected void beforeGenContent() {
        JSONArray status = new JSONArray();
        JSONArray changeStatus = new JSONArray();
        // Only indices 0 to channelCount-1 are written, in order; a missing key reads as 0 and
        // keys outside the range are dropped. For three channels with setStatus(1, 0), "Status"
        // becomes "[2,0,2]".
        for (int i = 0; i < channelCount; i++) {
            status.put(statusArray.get(i));
            changeStatus.put(changeStatusArray.get(i));
        }

        put("DeviceID", deviceId);
        put("ChannelCnt", channelCount);
        put("Status", status.toString());
        put("ChangeStatus", changeStatus.toString());
    }

    @Override
    public boolean isUploaded() {
        return false;
    }
}
