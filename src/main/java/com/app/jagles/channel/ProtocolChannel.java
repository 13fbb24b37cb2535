/*
 * Acts as the channel factory for talk-back. attachConnector and bindDevice must both be called
 * before the channel is used, because every TalkChannel method reads those two fields.
 * createChannel makes a single TalkChannel and returns it each time. In that channel, connect
 * places the call and sets running from its result; startStream starts a sender thread that reads
 * the stream and sends packets while running holds; stop clears running and hangs up.
 */
package com.app.jagles.channel;

import android.content.Context;

import com.dalvafen.bussiness.connector.Connector2;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.device.channel.Channel;
import com.dalvafen.bussiness.device.channel.ChannelFactory;
import com.dalvafen.bussiness.device.channel.Option;
import com.dalvafen.bussiness.device.channel.ResultCallback;

import java.io.IOException;
import java.io.InputStream;

/**
 * Makes the talk-back channel of a camera channel: connect calls the device, startStream sends
 * audio read from a stream as packets through the connector, stop hangs up.
 */
public class ProtocolChannel implements ChannelFactory {

    private ChannelBase device;
    private Connector2 connector;
    /** The channel's one talk-back channel: every caller shares its call and what it sends. */
    private TalkChannel talk;

    @Override
    public Channel createChannel(Context context) {
        // The context is ignored; every call gets the same instance.
        if (talk == null) {
            talk = new TalkChannel();
        }
        return talk;
    }

    @Override
    public void attachConnector(Connector2 connector) {
        this.connector = connector;
    }

    @Override
    public void bindDevice(ChannelBase device) {
        this.device = device;
    }

    private final class TalkChannel implements Channel {

        private volatile boolean running;
        private Thread sender;
        private int bitrate;
        private Option target;

        @Override
        public int connect(boolean isServer) {
            int ret = connector.call(device.getDeviceId(), device.getChannelId());
            // running becomes true only when the call returns 0. If connect was never made or
            // failed, startStream sends nothing and the first callback still hears 0.
            running = ret == 0;
            return ret;
        }

        /**
         * Sends the stream in packets of what bytes (320 when 0 or less) until it ends or stop;
         * the first callback hears a clean end, the second a failure.
         */
        @Override
        public void startStream(final InputStream stream, final int what, final ResultCallback callback,
                                final ResultCallback errorCallback) {
            // With a what of 0, the stream is read in 320-byte blocks.
            final int size = what > 0 ? what : 320;
            sender = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buffer = new byte[size];
                    try {
                        int read;
                        // running is checked before each read, so stop ends sending after the
                        // packet on its way. A short read sends only the bytes read.
                        while (running && (read = stream.read(buffer)) > 0) {
                            int ret = connector.sendAudioPacket(device.getDeviceId(), buffer, read,
                                    System.currentTimeMillis(), null, 0, 0, 0, 0f, 0);
                            // Any non-zero send result ends the thread and passes that code to the
                            // error callback.
                            if (ret != 0) {
                                if (errorCallback != null) errorCallback.onResult(device, ret);
                                return;
                            }
                        }
                        if (callback != null) callback.onResult(device, 0);
                    } catch (IOException e) {
                        // A failed read is reported as -1.
                        if (errorCallback != null) errorCallback.onResult(device, -1);
                    }
                }
            }, "talk-" + device.getDeviceId());
            sender.start();
        }

        @Override
        public void stop() {
            // running is cleared before the hangup so the sender stops at its next check.
            running = false;
            connector.hangup(device.getDeviceId(), device.getChannelId());
        }

        @Override
        public void setBitrate(int quality) {
            bitrate = quality;
        }

        @Override
        public int getChannelId() {
            return device.getChannelId();
        }

        @Override
        public void call(ResultCallback callback) {
            // Connects as a client on the caller's thread and hands the connect result straight to
            // the callback.
            callback.onResult(device, connect(false));
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public void setTarget(Option target) {
            this.target = target;
        }
    }
}
