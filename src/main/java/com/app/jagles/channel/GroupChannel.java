/*
 * Treats several CameraChannel children as one group: every child gets the event dispatcher, the
 * group has no address, play mode changes return -5002, and the stream total sums the children.
 */
package com.app.jagles.channel;

import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelBuilder;
import com.dalvafen.bussiness.device.config.DeviceSettings;

public class GroupChannel extends CommonChannel {

    public GroupChannel(ChannelBuilder builder) {
        super(builder);
    }

    @Override
    public String getAddress(boolean secretly) {
        return null;
    }

    @Override
    public String getChannelAddress() {
        return null;
    }

    @Override
    public void onInit() {
        // Unlike CommonChannel.onInit, channels must not be null here, and no session is set on
        // the children.
        for (ChannelBase channel : channels) {
            if (channel instanceof CameraChannel) {
                channel.registerListener(eventDispatcher, null);
            } else {
                throw new IllegalArgumentException("Illegal camera type");
            }
        }
    }

    @Override
    public void destroy() {
        // Every child is unregistered, and then CommonChannel.destroy clears each child's session.
        for (ChannelBase channel : channels) {
            channel.unregisterListener(eventDispatcher, null);
        }
        super.destroy();
    }

    @Override
    public int setPlayMode(int playMode) {
        return -5002;
    }

    @Override
    public void handleChannelEvent(Object event) {

    }

    @Override
    protected String getProtocolName() {
        return null;
    }

    @Override
    public int getChannelTotal() {
        // Children reporting 3 and 5 give a total of 8.
        int streamTotal = 0;

        for (int index = 0; index < channels.size(); index++) {
            ChannelBase channel = channels.get(index);
            streamTotal += channel.getStreamSpeed2();
        }

        return streamTotal;
    }

    @Override
    public DeviceSettings getChannelConfig(int... channel) {
        // With no argument the first child's info is returned, which throws when the list is
        // empty; with an index, a missing child gives null.
        if (channel.length == 0) {
            return channels.get(0).getDeviceInfo();
        } else {
            ChannelBase base = getChannel(channel[0]);
            return base != null ? base.getDeviceInfo() : null;
        }
    }
}
