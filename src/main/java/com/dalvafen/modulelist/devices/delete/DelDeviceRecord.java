/*
 * Log record for a device deletion, reported under the source "DelDevice". beforeGenContent writes
 * the device id and, when set, the results and Lv description into the base log. isUploaded always
 * answers false and verifySelf always passes.
 */
package com.dalvafen.modulelist.devices.delete;

import com.dalvafen.bussiness.message.Uploadable;
import com.dalvafen.http.log.BaseLog;

public class DelDeviceRecord extends BaseLog implements Uploadable {

    private String deviceId;
    private String lvDesc;
    private int result = -1;    // 删除结果，小于0时不上报
    private int lvResult = -1;  // Lv结果，小于0时不上报

    @Override
    protected boolean verifySelf() {
        return true;
    }

    @Override
    protected void beforeGenContent() {
        put("DeviceID", deviceId);
        // A result stays at -1 unless a setter stores 0 or more, so unset results are left out of
        // the content.
        if (result >= 0) {
            put("Result", result);
        }
        if (lvResult >= 0) {
            put("LvResult", lvResult);
        }
        if (lvDesc != null) {
            put("LvDesc", lvDesc);
        }
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLvResult(int lvResult) {
        this.lvResult = lvResult;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public boolean isUploaded() {
        return false;
    }

    @Override
    public String getSource() {
        return "DelDevice";
    }

}
