/*
 * Carries one device found on the LAN to the add screens as a mutable, serializable record. The
 * first ten fields mirror the fields of a multicast search answer. Model and the int deviceType
 * have no match in that answer and are set separately. Enabled and checked hold list state that
 * the screens change. There is no logic beyond plain getters and setters.
 */
package com.dalvafen.device.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * A device found on the LAN (from a search answer of a camera, an NVR or an older NVR): its ids,
 * firmware, channel count, model and kind, whether it can still be added (not yet on the account),
 * and whether it is ticked in a list that picks several.
 */
public class LanDeviceInfo implements Serializable {
    private int requestID;
    /**
     * True for an answer that is the app's own query echoed back rather than a device's reply.
     */
    private boolean fromApp;
    private String deviceID;
    private String eseeId;
    private String UID;
    private String devKey;
    private String version;
    private int channelCount;
    /**
     * Java serialization needs the list stored here to be a serializable implementation.
     */
    private List<Integer> capabilities;
    /**
     * Typed as MultiCastResponseInfo.DevInfo, which is serializable, so this record can still be
     * serialized. Its kind is a String there, unlike the int deviceType below.
     */
    private MultiCastResponseInfo.DevInfo devinfo;
    private String model;
    private int deviceType;
    /**
     * False once the device is already on the account. This is state set by the list, not part of
     * any search answer.
     */
    private boolean enabled;
    private boolean checked;

    public int getRequestID() {
        return requestID;
    }

    public void setRequestID(int requestID) {
        this.requestID = requestID;
    }

    public boolean isFromApp() {
        return fromApp;
    }

    public void setFromApp(boolean fromApp) {
        this.fromApp = fromApp;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getEseeId() {
        return eseeId;
    }

    public void setEseeId(String eseeId) {
        this.eseeId = eseeId;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getDevKey() {
        return devKey;
    }

    public void setDevKey(String devKey) {
        this.devKey = devKey;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public List<Integer> getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(List<Integer> capabilities) {
        this.capabilities = capabilities;
    }

    public MultiCastResponseInfo.DevInfo getDevinfo() {
        return devinfo;
    }

    public void setDevinfo(MultiCastResponseInfo.DevInfo devinfo) {
        this.devinfo = devinfo;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
