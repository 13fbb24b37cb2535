/*
 * Fills a V2 add-device log: each setter stores its value under a fixed key, and empty code and
 * message strings are ignored. Before content is generated, the StatCache step and event arrays
 * are attached and ThirdType defaults to 0. The model, firmware, word and reset-message hooks do
 * nothing in this class.
 */
package com.dalvafen.device.addlog;

import android.text.TextUtils;

import com.dalvafen.modulelist.analytics.StatCache;

import org.json.JSONArray;

public class AddDeviceV2Log extends AddDeviceBaseV2Log {

    @Override
    public void setCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            put("Code", code);
        }
    }

    @Override
    public void setDeviceId(String deviceId) {
        put("DeviceID", deviceId);
    }

    @Override
    public void ChannelCnt(int cnt) {
        put("ChannelCnt", cnt);
    }

    @Override
    public void setResult(int result) {
        put("Result", result);
        // Result 0 guarantees a Msg and adds [unknown] only if none was set; result 1 removes any
        // Msg; other results leave Msg as it is.
        if (result == 0) {
            if (get("Msg") == null) {
                put("Msg", "[unknown]");
            }
        } else if (result == 1) {
            if (get("Msg") != null) {
                remove("Msg");
            }
        }
    }

    @Override
    public void setThirdType(int thirdType) {
        put("ThirdType", thirdType);
    }

    @Override
    protected void beforeGenContent() {
        // Step is always written, while APStep is written only when the event array has entries.
        put("Step", StatCache.getInstance().getStatArray());
        JSONArray eventArray = StatCache.getInstance().getEventArray();
        if (eventArray != null && eventArray.length() > 0) {
            put("APStep", eventArray);
        }
        // ThirdType falls back to 0 only if setThirdType was never called.
        if (get("ThirdType") == null) {
            put("ThirdType", 0);
        }
    }


    @Override
    public int getType() {
        Object temp = get("AddType");
        return temp == null ? -1 : (int) temp;
    }

    @Override
    public void setAddType(int addType) {
        put("AddType", addType);
    }

    @Override
    public void setDeviceType(int deviceType) {
        put("DeviceType", deviceType);
    }

    @Override
    public void msg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            put("Msg", msg);
        }
    }

    @Override
    public void resetMsg() {
    }

    @Override
    public void setModel(String model) {

    }

    @Override
    public void setFirmwareVersion(String version) {

    }

    @Override
    public void setWord(String word) {

    }

    @Override
    public String getSource() {
        return "AddDeviceV2";
    }

    @Override
    public boolean isUploaded() {
        return false;
    }

    @Override
    protected boolean verifySelf() {
        return true;
    }
}
