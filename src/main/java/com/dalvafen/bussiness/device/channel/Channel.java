/*
 * Connection contract: connect, stream an InputStream with separate result and error callbacks,
 * set bitrate, set a target Option.
 */
package com.dalvafen.bussiness.device.channel;

import java.io.InputStream;

public interface Channel {
    int connect(boolean isServer);

    void startStream(InputStream stream, int what, ResultCallback callback, ResultCallback errorCallback);

    void stop();

    void setBitrate(int quality);

    int getChannelId();

    void call(ResultCallback callback);

    boolean isRunning();

    void setTarget(Option target);
}
