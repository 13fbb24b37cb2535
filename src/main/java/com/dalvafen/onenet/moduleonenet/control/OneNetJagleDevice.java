/*
 * Adapts a OneNET camera to the ChannelHost calls the device list makes. onInit builds the
 * parameter entry, binds every channel to this host and registers channel 0 with the event
 * dispatcher; destroy undoes this in the same order before the base cleanup. Most per-channel
 * calls look up the channel by index and pass on to its ChannelBase method, returning -5004 when
 * no channel has that index. Recording, capture, backup, OSD and pause calls do no work and return
 * fixed codes.
 */
package com.dalvafen.onenet.moduleonenet.control;

import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.connector.Connector2;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelBuilder;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.Player;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.onenet.moduleonenet.connector.OneNetConnector;
import com.dalvafen.onenet.moduleonenet.connector.OneNetParamEntry;
import com.dalvafen.onenet.moduleonenet.live.OneNetLivePlayer;
import com.dalvafen.onenet.moduleonenet.live.VodPlaybackController;

/**
 * A OneNET camera in the device list: its channels ({@link OneNetChannelConfig}) are connected,
 * queried and commanded through {@link OneNetConnector}, which reaches the device through the
 * OneNET API with the id and master key kept in the {@link OneNetDeviceConfig}. Live view is an
 * {@link OneNetLivePlayer}, playback a {@link VodPlaybackController}.
 */
public class OneNetJagleDevice extends ChannelHost {

    /**
     * What this device registers with the connector, so the connector can find the OneNET id
     * and key of a device id. Made in onInit, which the super constructor runs before this
     * class's field initializers.
     */
    private OneNetParamEntry paramEntry;

    public OneNetJagleDevice(ChannelBuilder builder) {
        super(builder);
    }

    /**
     * The cast holds only for settings that getProtocolName accepted; any other settings type
     * would throw ClassCastException here.
     */
    private OneNetDeviceConfig getConfig() {
        return (OneNetDeviceConfig) settings;
    }

    @Override
    protected String getProtocolName() {
        // null accepts the settings; anything but a OneNET config is refused with this message.
        return settings instanceof OneNetDeviceConfig ? null : "Illegal property!";
    }

    @Override
    public void onInit() {
        OneNetConnector.initialize();
        // Both getters read the config's extras on every call instead of copying the values, so
        // the connector sees a changed OneNET id or master key without re-registering.
        paramEntry = new OneNetParamEntry() {
            @Override
            public String getProductId() {
                return getConfig().getExtras().get("key_onenet_id");
            }

            @Override
            public String getAuthKey() {
                return getConfig().getExtras().get("key_master_key");
            }
        };
        // A channel that is not a OneNetChannelConfig stops init with IllegalArgumentException;
        // channels before it have already been bound to this session by then.
        if (channels != null) {
            for (int index = 0; index < channels.size(); index++) {
                ChannelBase channel = channels.get(index);
                if (!(channel instanceof OneNetChannelConfig)) {
                    throw new IllegalArgumentException("Illegal camera type");
                }
                channel.setSession(this);
                // Only the first channel registers, as the device's owner entry.
                if (index == 0) {
                    channel.registerListener(eventDispatcher, paramEntry);
                }
            }
        }
    }

    /**
     * Mirrors onInit: channel 0 unregisters with the same dispatcher and entry it registered with,
     * and every channel's session is cleared before super.destroy runs.
     */
    @Override
    public void destroy() {
        if (channels != null) {
            for (int index = 0; index < channels.size(); index++) {
                ChannelBase channel = channels.get(index);
                if (index == 0) {
                    channel.unregisterListener(eventDispatcher, paramEntry);
                }
                channel.clearSession();
            }
        }
        super.destroy();
    }

    /**
     * Shared by every connect and disconnect path: -5004 for an unknown index, connect2's own
     * result for a connect, and always 0 for a disconnect.
     */
    private int connectState(boolean connect, int channelIndex) {
        ChannelBase channel = getChannel(channelIndex);
        if (channel == null) {
            return -5004;
        }
        if (connect) {
            return channel.connect2();
        }
        channel.disconnect2();
        return 0;
    }

    @Override
    public Connector2 getConnector() {
        return OneNetConnector.getInstance();
    }

    @Override
    public void disconnectChannels(int... channelIndexes) {
        // Only the first index is used and any further indexes are ignored; with none given,
        // channels 0 through count-1 are disconnected, and with zero channels the range 0..-1 does
        // nothing.
        if (channelIndexes.length > 0) {
            connectState(false, channelIndexes[0]);
        } else {
            disconnectChannelRange(0, getChannelCount() - 1);
        }
    }

    @Override
    public void disconnectChannelRange(int from, int to) {
        while (from <= to) {
            connectState(false, from);
            from++;
        }
    }

    @Override
    public int getSpeedLevel(int channel, int action) {
        // The speed is looked up by device id (getChannelAddress), so action plays no part in the
        // result.
        return getConnector().getStreamSpeed(getChannelAddress(), channel);
    }

    @Override
    public boolean setChannelHardware(boolean open, int channel, int rateAlam, int rateFriendly) {
        return false;
    }

    @Override
    public DeviceSettings getChannelConfig(int... channels) {
        // Built once and cached in deviceInfo; the channel indexes passed in do not change what is
        // returned.
        if (deviceInfo == null) {
            deviceInfo = new OneNetDeviceOption();
            ((OneNetDeviceOption) deviceInfo).setHost(this);
        }
        return deviceInfo;
    }

    @Override
    public int connectChannels(int... channelIndexes) {
        // With one index the caller gets that channel's result, but the whole-range path always
        // reports 0.
        if (channelIndexes.length > 0) {
            return connectState(true, channelIndexes[0]);
        }
        return connectChannelRange(0, getChannelCount() - 1);
    }

    @Override
    public String getAddress(boolean port) {
        return settings.getAddress(port);
    }

    @Override
    public String getChannelAddress() {
        return settings.getDeviceId();
    }

    @Override
    public Player getChannelPlayer(int channel) {
        // Each call makes a new live player and adds it as a data listener on that channel;
        // VodPlaybackController below is handled the same way for playback.
        OneNetLivePlayer player = new OneNetLivePlayer(this);
        addDataListener(channel, player);
        return player;
    }

    @Override
    public Player getChannelDecoder(int channel) {
        VodPlaybackController player = new VodPlaybackController(this);
        addDataListener(channel, player);
        return player;
    }

    /**
     * Pause and resume report 0 without acting on the stream.
     */
    @Override
    public int pausePlayback(int channelIndex) {
        return 0;
    }

    @Override
    public int resumePlayback(int channelIndex) {
        return 0;
    }

    @Override
    public int sendDataToChannel(int[] length, byte[] buffer, int channel, Object tag) {
        ChannelBase base = getChannel(channel);
        return base == null ? -5004 : base.sendData2(length, buffer, tag);
    }

    @Override
    public int sendGetting(String target, int channel, Object extra, CommandListener l) {
        ChannelBase base = getChannel(channel);
        return base == null ? -5004 : base.sendGettingData2(target, extra, l);
    }

    @Override
    public int sendSetting(String target, int channel, Object extra, CommandListener l) {
        ChannelBase base = getChannel(channel);
        return base == null ? -5004 : base.sendSettingData2(target, extra, l);
    }

    @Override
    public int setOsdFormat(int format, int channelIndex) {
        return 0;
    }

    @Override
    public void setPlayAudioIndex(int playIndex) {
    }

    @Override
    public int setPlayMode(int playMode) {
        return 0;
    }

    @Override
    public int openChannelStream(int channel, int stream) {
        ChannelBase base = getChannel(channel);
        return base == null ? -5004 : base.openStream2(stream, channel);
    }

    @Override
    public int startChannelBackup(int startTime, int endTime, String path, int fileLength, int channel) {
        // Backup, capture and channel recording always return -1, so a caller sees each as not
        // started.
        return -1;
    }

    @Override
    public int startChannelCapture(String path, int width, int height, int channel) {
        return -1;
    }

    @Override
    public int startChannelRecord(int channel, boolean play, int width) {
        return -1;
    }

    @Override
    public int connectChannel(int channel, int flag) {
        return connectState(true, channel);
    }

    @Override
    public int disconnectChannel(int channel, int flag) {
        return connectState(false, channel);
    }

    /**
     * Unlike startChannelRecord, these recording calls report 0 without acting.
     */
    @Override
    public int startRecord(String path, int channelIndex) {
        return 0;
    }

    @Override
    public int setChannelOsdFormat(int channel, int type) {
        return 0;
    }

    @Override
    public int closeChannelStream(int channel) {
        ChannelBase base = getChannel(channel);
        return base == null ? -5004 : base.closeStream2(channel);
    }

    @Override
    public int connectChannelRange(int from, int to) {
        // Every channel in the range is attempted even if one fails, since each connect result is
        // dropped.
        while (from <= to) {
            connectState(true, from);
            from++;
        }
        return 0;
    }

    @Override
    public int stopRecord(int channelIndex) {
        return 0;
    }

    @Override
    public void handleChannelEvent(Object event) {
        // Every event is handed to channel 0; with no channel 0 the event is dropped.
        ChannelBase main = getChannel(0);
        if (main != null) {
            main.unregisterVconListener(event);
        }
    }

    @Override
    public int getChannelTotal() {
        return getChannelCount();
    }

    @Override
    public long getConnectionContext(int channelIndex) {
        // No native handle backs a OneNET channel, so 0 is returned for every index.
        return 0;
    }
}
