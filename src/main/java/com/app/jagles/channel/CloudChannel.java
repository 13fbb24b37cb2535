/*
 * Picks a live player for a cloud channel: a LivePlayer2 fed from the settings' stream URL when
 * one is set and looks like a URL, or else the inherited multi-stream player.
 */
package com.app.jagles.channel;

import android.text.TextUtils;

import com.app.jagles.player.LivePlayer2;
import com.dalvafen.bussiness.core.channel.ChannelBuilder;
import com.dalvafen.bussiness.device.Player;
import com.bravora.commonutils.utils.StringUtils2;

public class CloudChannel extends CommonChannel {

    public CloudChannel(ChannelBuilder builder) {
        super(builder);
    }

    @Override
    public Player getChannelPlayer(int channelIndex) {
        // The settings must be a ChannelInfo, or the cast throws.
        String liveUrl = ((ChannelInfo) getSettings()).getStreamUrl();

        if (!TextUtils.isEmpty(liveUrl) && StringUtils2.isUrl(liveUrl)) {
            Player player = new LivePlayer2(this);
            addDataListener(channelIndex, player);
            return player;
        }

        return super.getChannelPlayer(channelIndex);
    }

}
