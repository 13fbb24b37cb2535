/*
 * Gathers the channel list and timezone settings that ChannelHost's constructor reads; each add
 * method creates the list on first use and returns the builder for chaining.
 */
package com.dalvafen.bussiness.core.channel;

import com.dalvafen.bussiness.core.config.TimezoneSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelBuilder {
    public List<ChannelBase> channels;
    public TimezoneSettings settings;

    public ChannelBuilder addChannels(List<ChannelBase> channels) {
        if (null == this.channels) this.channels = new ArrayList<>();
        this.channels.addAll(channels);
        return this;
    }

    /**
     * One argument is added directly and several are added in order; called with none, channels[0]
     * throws ArrayIndexOutOfBoundsException.
     */
    public ChannelBuilder addChannel(ChannelBase... channels) {
        if (null == this.channels) this.channels = new ArrayList<>();
        if (channels.length > 1) {
            this.channels.addAll(Arrays.asList(channels));
        } else {
            this.channels.add(channels[0]);
        }
        return this;
    }

    public ChannelBuilder setSettings(TimezoneSettings settings) {
        this.settings = settings;
        return this;
    }
}
