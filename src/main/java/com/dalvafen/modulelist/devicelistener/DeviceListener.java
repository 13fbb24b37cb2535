/*
 * Callbacks for device list events: loads, removals, updates, page, channel and mode changes;
 * DemoManager reports each demo list update as onModeChanged(0, false).
 */
package com.dalvafen.modulelist.devicelistener;

import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

public interface DeviceListener {
    void onDeviceLoaded(DeviceWrapper device);

    void onPageChanged(int state);

    void onChannelChanged(DeviceWrapper device, int channelId, int state);

    void onDeviceRemoved(DeviceWrapper device);

    void onDeviceUpdated(DeviceWrapper device);

    void onModeChanged(int state, boolean showDialog);
}
