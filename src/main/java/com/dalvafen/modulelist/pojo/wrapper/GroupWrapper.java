/*
 * A DeviceWrapper for a server-side group of cameras. Its host is a GroupChannel whose settings
 * data is the DeviceGroupInfo that DeviceGroupManager stores and replaces. The channel count and
 * UID come from that group info, and media keys come from the device that owns each channel.
 * isGroup is true and every other shown capability flag is false.
 */
package com.dalvafen.modulelist.pojo.wrapper;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.http.pojo.device.DeviceGroupInfo;

public class GroupWrapper extends DeviceWrapper {

    public GroupWrapper(@NonNull ChannelHost device) {
        super(device);
    }

    @Override
    public int getChannelCount() {
        // Uses the server's camera_count, not the host's channel list. Groups with count 0 are
        // deleted by DeviceGroupManager and never cached.
        return getGroupInfo().getCamera_count();
    }

    @Override
    public DeviceGroupInfo getGroupInfo() {
        // The cast holds because DeviceGroupManager always stores DeviceGroupInfo as the settings
        // data of a group host.
        return (DeviceGroupInfo) mDevice.getSettings().getData();
    }

    @Override
    public String getMediaKey(int channelNum) {
        // getChannelTotal gives the host that owns the channel, and its user data is that device's
        // wrapper, set by BaseDevWrapper. The same channelNum is passed on to it.
        DeviceWrapper userData = (DeviceWrapper) mDevice.getChannel(channelNum).getChannelTotal().getUserData();
        return userData.getMediaKey(channelNum);
    }

    @Override
    public String getUID() {
        // The decimal group id, the same form used as the key in DeviceGroupManager's
        // wrappersByGroupId.
        return getGroupInfo().getGroup_id() + "";
    }


    @Override
    public String saveDeviceInfo(boolean isWIFIDeviceSetting) {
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
        return true;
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

    @Override
    public boolean isDualCameraDevice() {
        return false;
    }

    @Override
    public boolean isBinocularDevice() {
        return false;
    }

    @Override
    public boolean isLensSupportLinkageDevice() {
        return false;
    }

    @Override
    public boolean isLensNotSupportLinkageDevice() {
        return false;
    }

    @Override
    public boolean isCChipDevice() {
        return false;
    }
}
