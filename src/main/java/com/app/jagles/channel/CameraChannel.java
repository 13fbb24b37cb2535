/*
 * Creates and caches the helpers a channel device needs: a RecordChannel player, a PlayControl PTZ
 * controller and a ProtocolChannel, each built once on first request and reused afterwards.
 */
package com.app.jagles.channel;

import android.content.Context;

import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.config.CameraChannelConfig;
import com.dalvafen.bussiness.device.channel.Channel;
import com.dalvafen.bussiness.ptz.PtzController;
import com.dalvafen.bussiness.device.record.Player;

public class CameraChannel extends ChannelBase {

    public CameraChannel(CameraChannelConfig config) {
        super(config);
    }

    public CameraChannel(int index) {
        super(index);
    }

    @Override
    public Player createPlayer() {
        if (primaryPlayer == null) {
            primaryPlayer = new com.app.jagles.channel.RecordChannel();
            primaryPlayer.setDevice(this);
        }
        return primaryPlayer;
    }

    @Override
    public PtzController createDecoder() {
        if (decoder == null) {
            Boolean ptzSupport = getDeviceInfo().isPtzSupported();
            // A null PTZ answer counts as yes; when the answer is false no controller is made and
            // null is returned, so later calls check again.
            if (ptzSupport == null || ptzSupport.booleanValue()) {
                decoder = new com.app.jagles.channel.PlayControl();
                decoder.setDevice(this);
            }
        }
        return decoder;
    }

    @Override
    public Channel createProtocol(Context context) {
        if (protocol == null) {
            protocol = new ProtocolChannel();
            protocol.bindDevice(this);
            protocol.attachConnector(getConnector2());
        }
        // The ProtocolChannel is reused, but createChannel runs with the given context on every
        // call.
        return protocol.createChannel(context);
    }
}
