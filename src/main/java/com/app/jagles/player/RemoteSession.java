package com.app.jagles.player;

import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;

import java.util.Map;

/**
 * A channel's decoder without stream management: it takes the frames the host's connector
 * delivers and renders them on its bound view, while the screen that holds it opens and closes
 * the streams. CommonChannel.getChannelDecoder hands it out.
 * <p>
 * As the SD-card playback player it plays the device's recordings: while PROP_PLAYBACK_STATE is
 * true and the player is not idle, the channel PROP_CHANNEL plays back from PROP_PLAYBACK_TIME
 * (epoch seconds) on the stream PROP_STREAM_TYPE; the device's refusal reaches the event listener.
 */
public class RemoteSession extends HardwareVideoPlayer {

    /** The channel and time the device was last asked to play back, -1 while none plays. */
    private int playingChannel = -1;
    private int playingTime;

    private final DeviceStateListener playbackListener = new DeviceStateListener() {
        @Override
        public void onStatusChanged(int playType, int channel, int state) {
            // a refused playback stream of the channel this player plays
            if (state != 0 && channel == playingChannel && !mIdle && mConfig != null) {
                mConfig.onChannelNotify(mDevice, state, channel);
            }
        }
    };

    public RemoteSession(ChannelHost host) {
        super(host);
        host.registerEventListener(playbackListener);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        mProps.put("PROP_PLAYBACK_STATE", Boolean.FALSE);
        mProps.put("PROP_PLAYBACK_TIME", 0);
        mProps.put("PROP_CHANNEL", 0);
        mProps.put("PROP_STREAM_TYPE", 0);
    }

    @Override
    public void setProperties(Map<String, Object> properties) {
        // the segment found for the time is the caller's note; any segment is taken
        Object segment = properties.remove("PROP_PLAYBACK_LOCAL_TIME");
        if (segment != null) {
            mProps.put("PROP_PLAYBACK_LOCAL_TIME", segment);
        }
        super.setProperties(properties);
        applyPlayback();
    }

    @Override
    public boolean acquire() {
        boolean acquired = super.acquire();
        applyPlayback();
        return acquired;
    }

    @Override
    public boolean resume() {
        stopPlayback();
        return super.resume();
    }

    @Override
    public boolean pause() {
        if (!super.pause()) {
            return false;
        }
        ChannelBase channel = playingChannel < 0 ? null : mDevice.getChannel(playingChannel);
        return channel != null && channel.pausePlayback2() == 0;
    }

    @Override
    public boolean unpause() {
        if (!super.unpause()) {
            return false;
        }
        ChannelBase channel = playingChannel < 0 ? null : mDevice.getChannel(playingChannel);
        return channel != null && channel.resumePlayback2() == 0;
    }

    @Override
    public void release(boolean now) {
        if (mDevice != null) {
            stopPlayback();
            mDevice.unregisterEventListener(playbackListener);
        }
        super.release(now);
    }

    /**
     * Brings the device's playback in line with the properties: stops it when the state is off
     * or the player idle, and (re)starts it when the channel or time asked differs from the one
     * playing.
     */
    private void applyPlayback() {
        if (mDevice == null) {
            return;
        }
        boolean on = (Boolean) mProps.get("PROP_PLAYBACK_STATE");
        int channel = (Integer) mProps.get("PROP_CHANNEL");
        int time = (Integer) mProps.get("PROP_PLAYBACK_TIME");
        if (!on || mIdle || time <= 0) {
            stopPlayback();
            return;
        }
        if (channel == playingChannel && time == playingTime) {
            return;
        }
        stopPlayback();
        ChannelBase target = mDevice.getChannel(channel);
        if (target == null) {
            return;
        }
        // the record type mask: every type where the device says it knows them all
        Boolean allTypes = target.getDeviceInfo() == null ? null : target.getDeviceInfo().isAllVideoTypeSupported();
        int mask = allTypes != null && allTypes ? 65535 : 15;
        if (target.startPlaybackWithId(time, mask, true, (Integer) mProps.get("PROP_STREAM_TYPE")) == 0) {
            playingChannel = channel;
            playingTime = time;
        } else if (mConfig != null) {
            mConfig.onChannelNotify(mDevice, -10, channel);
        }
    }

    private void stopPlayback() {
        if (playingChannel < 0) {
            return;
        }
        ChannelBase channel = mDevice == null ? null : mDevice.getChannel(playingChannel);
        if (channel != null) {
            channel.stopPlayback2();
        }
        playingChannel = -1;
    }
}
