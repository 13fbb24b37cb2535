package com.app.jagles.player;

import com.dalvafen.bussiness.core.channel.ChannelHost;

/**
 * A channel's decoder without stream management: it takes the frames the host's connector
 * delivers and renders them on its bound view, while the screen that holds it opens and closes
 * the streams. CommonChannel.getChannelDecoder hands it out.
 */
public class RemoteSession extends HardwareVideoPlayer {

    public RemoteSession(ChannelHost host) {
        super(host);
    }

    @Override
    public int getType() {
        return 1;
    }
}
