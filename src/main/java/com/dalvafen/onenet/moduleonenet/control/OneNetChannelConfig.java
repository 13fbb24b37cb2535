package com.dalvafen.onenet.moduleonenet.control;

import android.content.Context;

import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.device.channel.Channel;
import com.dalvafen.bussiness.core.config.CameraChannelConfig;
import com.dalvafen.bussiness.device.record.Player;
import com.dalvafen.bussiness.ptz.PtzController;

/**
 * One channel of a OneNET camera. Talk goes through {@link AudioStreamController} and PTZ through
 * {@link PtzReverseController}, both over the OneNET API; live view and playback are the host's
 * players ({@link OneNetJagleDevice}), so the channel has none of its own.
 */
public class OneNetChannelConfig extends ChannelBase {

    public OneNetChannelConfig(int channelId) {
        super(channelId);
    }

    public OneNetChannelConfig(CameraChannelConfig config) {
        super(config);
    }

    @Override
    public Channel createProtocol(Context context) {
        // The talk controller is built and bound once; its session is shared by all callers.
        if (protocol == null) {
            protocol = new AudioStreamController();
            protocol.bindDevice(this);
        }
        return protocol.createChannel(context);
    }

    @Override
    public Player createPlayer() {
        return primaryPlayer;
    }

    @Override
    public PtzController createDecoder() {
        if (decoder == null) {
            decoder = new PtzReverseController();
            decoder.setDevice(this);
        }
        return decoder;
    }
}
