/*
 * Static entry points that pair a Channel with a stream and callbacks, a state value, or an
 * Option.
 */
package com.dalvafen.bussiness.device.channel;

import java.io.InputStream;

public final class StreamHelper {
    public static void sendStream(Channel channel, InputStream stream, int what, ResultCallback callback, ResultCallback onResult) {}

    public static void setChannelState(Channel channel, int state) {}

    public static void setChannelOption(Channel channel, Option option) {}
}
