/*
 * Abstract base for list rows that wrap a ChannelHost. The constructor stores the wrapper as the
 * host's user data, so code that reaches only a host can get back to its wrapper, as
 * DeviceGroupManager.markRemovingByUid and GroupWrapper.getMediaKey do. The info getters return
 * null by default, and subclasses override them.
 */
package com.dalvafen.modulelist.pojo.wrapper;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.DemosInfo;
import com.dalvafen.http.pojo.device.DeviceGroupInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.pojo.list.ListItemInfo;

public abstract class BaseDevWrapper extends ListItemInfo {

    protected final ChannelHost mDevice;
    private int mIndex;//用于分组列表的位置，方便之后排序

    public BaseDevWrapper(@NonNull ChannelHost device) {
        // The back-reference is set before the field, so the host points to this wrapper as soon
        // as it is constructed.
        device.setUserData(this);
        mDevice = device;
    }

    public final ChannelHost getDevice() {
        return mDevice;
    }

    /** The host's settings (the settings screens reach them through the wrapper too). */
    public com.dalvafen.bussiness.device.config.DeviceSettings getOptions() {
        return mDevice.getOptions();
    }

    /**
     * Passes the channel number straight to the host.
     */
    public com.dalvafen.bussiness.device.config.DeviceSettings getChannelConfig(int channel) {
        return mDevice.getChannelConfig(channel);
    }

    public com.dalvafen.bussiness.core.channel.ChannelBase getChannel(int index) {
        return mDevice.getChannel(index);
    }

    public final int getIndex() {
        return mIndex;
    }

    public final void setIndex(int index) {
        mIndex = index;
    }

    public abstract int getChannelCount();

    public DemosInfo getDemoInfo(int channelNum) {
        return null;
    }

    public DeviceInfo getInfo() {
        return null;
    }


    /**
     * A missing channel or missing settings surfaces as a NullPointerException, which is turned
     * into null. Data of another type is not caught by the cast.
     */
    public CameraInfo getCameraInfo(int channelNum) {
        try {
            return (CameraInfo) mDevice.getChannel(channelNum).getSettings2().getData();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * A Boolean, so this default can return null as a third value besides true and false.
     */
    public Boolean isPreConnect() {
        return null;
    }

    public DeviceGroupInfo getGroupInfo() {
        return null;
    }
}
