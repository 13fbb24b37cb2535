/*
 * Extends the device report with firmware, error, network, device type, smart type and ability
 * fields, and decides on each upload which platforms receive it. verifySelf asks DeviceStatusCache
 * whether this device's status differs from the last saved one. It sets acceptPlatform to "ALL" if
 * the status changed and to "ONLY_ALI" if it did not. afterUpload saves the status into the cache
 * only in the "ALL" case, so an unchanged status keeps going to "ONLY_ALI" until it changes.
 */
package com.bravora.modulemain.helper.report;

import android.text.TextUtils;

import com.dalvafen.bussiness.message.Uploadable;

import java.util.ArrayList;
import java.util.List;

public class DeviceListReport extends DeviceReport implements Uploadable {

    private String firmware;
    private int errorStatus = -1;
    private int netType = -1;
    private int deviceType = -1;
    /** 0 multi-channel, 1 plain single-channel, 2 smart single-channel; -1 unset. */
    private int smartType = -1;
    private List<String> abilities;
    protected String acceptPlatform = "ALL";

    @Override
    protected void afterUpload() {
        super.afterUpload();
        if (!"ONLY_ALI".equals(acceptPlatform)) {
            DeviceStatusCache.getInstance().save(this);
        }
    }

    public void setAbilities(List<Integer> servers, boolean... result) {
        if (servers != null && !servers.isEmpty()) {
            // A non-empty server list replaces any previous abilities; a null or empty list keeps
            // them.
            abilities = com.bravora.commonutils.utils.ListUtils.toStringList(servers);
        }
        // Only the first flag counts; when it is true, "linkvisual" is appended and the list is
        // created if needed.
        if (result != null && result.length > 0 && result[0]) {
            if (abilities == null) {
                abilities = new ArrayList<>();
            }
            abilities.add("linkvisual");
        }
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public void setErrorStatus(int errorStatus) {
        this.errorStatus = errorStatus;
    }

    public String getDeviceId() {
        // Prefers the "DeviceID" value already put into the log and falls back to the field.
        Object device = get("DeviceID");
        return device == null ? deviceId : (String) device;
    }

    public int getStatus() {
        return status;
    }

    public void setNetType(int type) {
        netType = type;
    }

    @Override
    protected void beforeGenContent() {
        super.beforeGenContent();
        if (!TextUtils.isEmpty(firmware)) {
            put("DeviceFirmware", firmware);
        }
        // -1 means unset, so any "ErrorStatus" put earlier is removed rather than sent.
        if (errorStatus == -1) {
            remove("ErrorStatus");
        } else {
            put("ErrorStatus", errorStatus);
        }
        put("NetType", netType);
        put("DeviceType", deviceType);
        if (smartType >= 0) {
            put("SmartType", smartType);
        }
        if (abilities != null && !abilities.isEmpty()) {
            put("Abilityserver", abilities);
        }
    }

    @Override
    public String getSource() {
        return "DeviceListV2";
    }

    @Override
    public String getAcceptPlatform() {
        return acceptPlatform;
    }

    public void setDeviceType(int type) {
        deviceType = type;
    }

    public void setSmartType(int type) {
        smartType = type;
    }

    @Override
    protected boolean verifySelf() {
        if (!DeviceStatusCache.getInstance().isStatusChanged(this)) {
            acceptPlatform = "ONLY_ALI";
        } else {
            acceptPlatform = "ALL";
        }
        return super.verifySelf();
    }
}
