/*
 * Gives every DeviceListener callback an empty body, so a listener can extend it and override only
 * the events it needs; any callback left alone does nothing.
 */
package com.dalvafen.modulelist.devicelistener;

import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

public class DeviceListenerAdapter implements DeviceListener {

    @Override
    public void onDeviceLoaded(DeviceWrapper device) {

    }

    @Override
    public void onPageChanged(int state) {

    }

    @Override
    public void onChannelChanged(DeviceWrapper device, int channelId, int state) {

    }

    @Override
    public void onDeviceRemoved(DeviceWrapper device) {

    }

    @Override
    public void onDeviceUpdated(DeviceWrapper device) {

    }

    @Override
    public void onModeChanged(int state, boolean showDialog) {

    }
}
