/*
 * A DeviceWrapper whose overrides report zero channels and an empty UID and media key. Every shown
 * capability flag is false, checkOnlineStatus does nothing, and saveDeviceInfo returns null.
 */
package com.dalvafen.modulelist.pojo.wrapper;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.core.channel.ChannelHost;

/**
 * 涂鸦设备
 */
public class TuyaDeviceWrapper extends DeviceWrapper {


    public TuyaDeviceWrapper(@NonNull ChannelHost device) {
        super(device);
    }

    /**
     * Empty body: the listener is never called, so callers waiting on it get no result.
     */
    @Override
    public void checkOnlineStatus(CommandListener listener) {
    }

    @Override
    public int getChannelCount() {
        // Zero channels. In DeviceGroupManager.updateViewType a count of 0 falls into the "up to
        // 4" bucket and gets view type 1.
        return 0;
    }

    @Override
    public String getMediaKey(int channelNum) {
        // Returns an empty, non-null string for every channel number.
        return "";
    }

    @Override
    public String saveDeviceInfo(boolean isWIFIDeviceSetting) {
        // Nothing is saved, so this returns null.
        return null;
    }

    @Override
    public boolean isTemporaryDev() {
        return false;
    }

    @Override
    public boolean isFromShare() {
        return false;
    }

    @Override
    public boolean isMultiOnSingle() {
        return false;
    }

    @Override
    public boolean isSingleDev() {
        return false;
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    @Override
    public boolean isLvDevice() {
        return false;
    }

    @Override
    public boolean isBatteryDev() {
        return false;
    }

    @Override
    public boolean isTutkDev() {
        return false;
    }

    @Override
    public boolean isPanoramaDev() {
        return false;
    }

    @Override
    public boolean isGateway() {
        return false;
    }

    @Override
    public boolean isOneNetDevice() {
        return false;
    }

    @Override
    public boolean isStandaloneDev() {
        return false;
    }

    @Override
    public boolean isStandaloneDevMaybe() {
        return false;
    }

    @Override
    public boolean isTouchNVR() {
        return false;
    }

    @Override
    public boolean isNVR() {
        return false;
    }

    @Override
    public boolean isIPDDNSDev() {
        return false;
    }

    @Override
    public boolean isCChipDevice() {
        return false;
    }

    @Override
    public String getUID() {
        // Non-null, so callers can call equals on it without a null check.
        return "";
    }
}
