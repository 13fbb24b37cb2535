/*
 * Creates a Channel from a Context and attaches a connector and a bound device.
 */
package com.dalvafen.bussiness.device.channel;

import android.content.Context;

import com.dalvafen.bussiness.connector.Connector2;
import com.dalvafen.bussiness.core.channel.ChannelBase;

public interface ChannelFactory {
    Channel createChannel(Context context);

    void attachConnector(Connector2 connector);

    void bindDevice(ChannelBase device);
}
