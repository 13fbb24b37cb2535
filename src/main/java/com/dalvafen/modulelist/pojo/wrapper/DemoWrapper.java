/*
 * A DeviceWrapper for demo entries, whose per-channel secondary settings hold DemosInfo. The UID
 * is taken from the first channel that has DemosInfo and also serves as the media key for every
 * channel. isDemo is true, panorama is read from the device type, and every other shown capability
 * flag is false.
 */
package com.dalvafen.modulelist.pojo.wrapper;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.http.pojo.device.DemosInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;

public class DemoWrapper extends DeviceWrapper {

    public DemoWrapper(@NonNull ChannelHost device) {
        super(device);
    }

    @Override
    public DeviceInfo getInfo() {
       return null;
    }

    @Override
    public DemosInfo getDemoInfo(int channelNum) {
        // Casts the data in the channel's secondary settings to DemosInfo; there is no null check
        // on the channel here.
        return (DemosInfo) mDevice.getChannel(channelNum).getSettings2().getData();
    }

    @Override
    public int getChannelCount() {
        return mDevice.getChannelCount();
    }

    @Override
    public String getUID() {
        // Returns the UID of the first channel with data. For example, if channel 0 has none and
        // channel 1 does, channel 1's UID is returned; if no channel has data, the result is null.
        for (int i = 0; i < mDevice.getChannelCount(); i++) {
            DemosInfo demoInfo = getDemoInfo(i);
            if (null != demoInfo) {
                return demoInfo.getUID();
            }
        }

        return null;
    }

    @Override
    public String getSerialID() {
        return null;
    }

    @Override
    public boolean isDemo() {
        return true;
    }

    @Override
    public String getMediaKey(int channelNum) {
        // Every channel number gives the same key, the device UID.
        return getUID();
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
        // Decided by channel 0 alone.
        return isPanoramaDev(0);
    }

    @Override
    public boolean isPanoramaDev(int channelNum) {
        // True when the device type counts as panorama or panorama variant to WifiUtils; false
        // when the channel has no DemosInfo.
        DemosInfo demoInfo = getDemoInfo(channelNum);
        return null != demoInfo &&
                (WifiUtils.isPanoramaType(demoInfo.getDevicetype())
                        || WifiUtils.isPanoramaVariantType(demoInfo.getDevicetype()));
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
    public boolean isTuyaDevice() {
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
}
