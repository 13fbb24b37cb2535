/*
 * Routes a host's per-index requests to its CameraChannel children: each method looks the child up
 * with getChannel and calls the matching channel method, returning that result or -5004 when no
 * child exists at the index. A single static Connector2, shared by every instance and subclass,
 * serves the device-wide calls and must be set with setConnector before they run. onInit ties
 * every child to this host's session and attaches the event dispatcher to child 0 alone, and
 * destroy undoes both in the same shape before the base teardown.
 */
package com.app.jagles.channel;

import com.app.jagles.player.MultiStreamPlayer;
import com.app.jagles.player.RemoteSession;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.connector.Connector2;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.core.channel.ChannelBuilder;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.Player;

public class CommonChannel extends ChannelHost {

    /**
     * Null until setConnector is called; getOnlineStatus, setPlayAudioIndex, setPlayMode,
     * getChannelTotal and getConnector all read it, and a later setConnector replaces it for every
     * instance at once.
     */
    protected static Connector2 connector;

    public static void setConnector(Connector2 connector) {
        CommonChannel.connector = connector;
    }

    public static int getOnlineStatus(String account, int channelTotal, CommandListener listener) {
        return connector.getTutkOnlineStatus(account, channelTotal, listener);
    }

    /**
     * Shared by the connect and disconnect paths: connecting returns connect2's code,
     * disconnecting returns 0 after disconnect2, and a missing child gives -5004 either way.
     */
    private int applyChannelState(boolean apply, int channelIndex) {
        ChannelBase channel = getChannel(channelIndex);
        if (channel != null) {
            if (apply) {
                return channel.connect2();
            }
            channel.disconnect2();
            return 0;
        }
        return -5004;
    }

    public CommonChannel(ChannelBuilder builder) {
        super(builder);
    }

    @Override
    public void onInit() {
        // When channels is null nothing is bound; a child that is not a CameraChannel throws
        // IllegalArgumentException, and the children before it stay bound to the session.
        if (channels != null) {
            for (int index = 0; index < channels.size(); index++) {
                ChannelBase camera = channels.get(index);
                if (camera instanceof CameraChannel) {
                    camera.setSession(this);
                    // 只需要注册第一路通道
                    if (index == 0) {
                        camera.registerListener(eventDispatcher, null);
                    }
                } else {
                    throw new IllegalArgumentException("Illegal camera type");
                }
            }
        }
    }

    @Override
    public final int getSpeedLevel(int speedLevel, int channelIndex) {
        // The same index selects the child and is also passed as openStream2's second argument.
        return sendStreamCommand(speedLevel, channelIndex, channelIndex);
    }

    @Override
    public final int pausePlayback(int channelIndex) {
        ChannelBase channel = getChannel(channelIndex);
        if (channel != null) {
            return channel.pausePlayback2();
        }
        return -5004;
    }

    @Override
    public void destroy() {
        // Child 0 is unregistered to match onInit, and every child's session is cleared before the
        // base teardown runs.
        if (channels != null) {
            for (int index = 0; index < channels.size(); index++) {
                ChannelBase channel = channels.get(index);
                // 只需要注销第一路通道
                if (index == 0) {
                    channel.unregisterListener(eventDispatcher, null);
                }
                channel.clearSession();
            }
        }
        super.destroy();
    }

    @Override
    public final int resumePlayback(int channelIndex) {
        ChannelBase channel = getChannel(channelIndex);
        if (channel != null) {
            return channel.resumePlayback2();
        }
        return -5004;
    }

    @Override
    public int sendDataToChannel(int[] command, byte[] data, int channelIndex, Object object) {
        ChannelBase channel = getChannel(channelIndex);
        if (channel != null) {
            return channel.sendData2(command, data, object);
        }
        return -5004;
    }

    @Override
    public final int sendGetting(String name, int channelIndex, Object argument, CommandListener listener) {
        ChannelBase channel = getChannel(channelIndex);
        if (channel != null) {
            return channel.sendGettingData2(name, argument, listener);
        }
        return -5004;
    }

    @Override
    public int sendSetting(String name, int channelIndex, Object argument, CommandListener listener) {
        ChannelBase channel = getChannel(channelIndex);
        if (channel != null) {
            return channel.sendSettingData2(name, argument, listener);
        }
        return -5004;
    }

    @Override
    public final int setOsdFormat(int format, int channelIndex) {
        ChannelBase channel = getChannel(channelIndex);
        if (channel != null) {
            return channel.setOsdFormat(format);
        }
        return -5004;
    }

    @Override
    public final void setPlayAudioIndex(int playIndex) {
        // The audio index goes to the shared connector rather than to any child channel.
        connector.setPlayAudioIndex(playIndex);
    }

    @Override
    public int setPlayMode(int playMode) {
        // The connector is keyed by this host's device id from getChannelAddress.
        return connector.setPlayMode(getChannelAddress(), playMode);

    }

    @Override
    public final int openChannelStream(int mode, int channelIndex) {
        ChannelBase channel = getChannel(channelIndex);
        if (channel != null) {
            // The mode is passed to the child's setTimezone2, and its result is returned.
            return channel.setTimezone2(mode);
        }
        return -5004;
    }

    @Override
    public int startChannelBackup(int start, int end, String path, int id, int channelIndex) {
        ChannelBase channel = getChannel(channelIndex);
        if (channel != null) {
            // The type mask is 65535 when the device info reports all video types supported and 15
            // otherwise, including when that answer is null.
            return channel.startBackup2(start, end,
                    Boolean.valueOf(channel.getDeviceInfo().isAllVideoTypeSupported() != null && channel.getDeviceInfo().isAllVideoTypeSupported())
                            ? 65535 : 15, path, id);
        }
        return -5004;
    }

    @Override
    public final int startChannelCapture(String uid, int width, int height, int channelIndex) {
        ChannelBase channel = getChannel(channelIndex);
        if (channel != null) {
            return channel.startCaptureImage2(uid, width, height);
        }
        return -5004;
    }

    @Override
    public final int startChannelRecord(int recordType, boolean isForwards, int channelIndex) {
        // channelIndex serves both as the child selector and as the final argument to
        // startPlaybackWithId.
        return sendVideoCommand(recordType, isForwards, channelIndex, channelIndex);
    }

    @Override
    public final int startRecord(String path, int channelIndex) {
        ChannelBase channel = getChannel(channelIndex);
        if (channel != null) {
            return channel.startRecord2(path);
        }
        return -5004;
    }

    @Override
    public int setChannelOsdFormat(int format, int channelIndex) {
        ChannelBase channel = getChannel(channelIndex);
        if (channel != null) {
            return channel.setOsdFormat(format);
        }
        return -5004;
    }

    @Override
    public final int closeChannelStream(int channelIndex) {
        ChannelBase channel = getChannel(channelIndex);
        if (channel != null) {
            return channel.stopPlayback2();
        }
        return -5004;
    }

    @Override
    public final int stopRecord(int channelIndex) {
        ChannelBase channel = getChannel(channelIndex);
        if (channel != null) {
            return channel.stopRecord2();
        }
        return -5004;
    }

    @Override
    public final int connectChannel(int channel1, int channel2) {
        // channel2 selects the child, and channel1 is passed to cancelCaptureImage2.
        ChannelBase base = getChannel(channel2);
        if (base != null) {
            return base.cancelCaptureImage2(channel1);
        }
        return -5004;
    }

    @Override
    public void handleChannelEvent(Object event) {
        // Events always go to child 0, the only child onInit registers with the dispatcher; with
        // no child 0 the call does nothing.
        ChannelBase mainChannel = getChannel(0);
        if (mainChannel == null) {
            return;
        }
        mainChannel.unregisterVconListener(event);
    }

    @Override
    protected String getProtocolName() {
        // Null is returned for ChannelInfo settings; any other settings type yields the text
        // "Illegal property!".
        if (settings instanceof ChannelInfo) {
            return null;
        }

        return "Illegal property!";
    }

    @Override
    public final int disconnectChannel(int channel1, int channel2) {
        // channel2 selects the child, and channel1 is passed to closeStream2.
        ChannelBase channel = getChannel(channel2);
        if (channel != null) {
            return channel.closeStream2(channel1);
        }
        return -5004;
    }

    @Override
    public final int connectChannelRange(int from, int to) {
        // Both ends are inclusive and per-child results are dropped, so 0 is returned even if some
        // connects fail; from 0 to 2 connects children 0, 1 and 2, and from greater than to
        // connects none.
        while (from <= to) {
            applyChannelState(true, from);
            from++;
        }
        return 0;
    }

    public final int sendStreamCommand(int speedLevel, int channelIndex, int arg) {
        ChannelBase channel = getChannel(channelIndex);
        if (channel != null) {
            return channel.openStream2(speedLevel, arg);
        }
        return -5004;
    }

    @Override
    public final int connectChannels(int... channelIndexes) {
        // When indexes are given, only the first is used and its result returned; with none, every
        // child from 0 to size minus 1 is connected, and an empty or null channel list yields 0.
        if (channelIndexes.length > 0) {
            return applyChannelState(true, channelIndexes[0]);
        } else {
            if (channels != null) {
                return connectChannelRange(0, channels.size() - 1);
            }
            return 0;
        }
    }

    @Override
    public Player getChannelPlayer(int playIndex) {
        // A new MultiStreamPlayer is made on each call and registered as the data listener for
        // playIndex.
        MultiStreamPlayer player = new MultiStreamPlayer(this);
        addDataListener(playIndex, player);
        return player;
    }

    public final int sendVideoCommand(int recordType, boolean isForwards, int channelIndex, int arg) {
        ChannelBase channel = getChannel(channelIndex);
        if (channel != null) {
            // Uses the same 65535-or-15 mask rule as startChannelBackup, with arg passed last.
            return channel.startPlaybackWithId(
                    recordType,
                    Boolean.valueOf(channel.getDeviceInfo().isAllVideoTypeSupported() != null && channel.getDeviceInfo().isAllVideoTypeSupported())
                            ? 65535 : 15,
                    isForwards,
                    arg
            );
        }
        return -5004;
    }

    @Override
    public Player getChannelDecoder(int index) {
        // A new RemoteSession is made on each call and registered as the data listener for the
        // index.
        RemoteSession player = new RemoteSession(this);
        addDataListener(index, player);
        return player;
    }

    @Override
    public final void disconnectChannelRange(int from, int to) {
        // The range is inclusive; failures and missing children are ignored.
        while (from <= to) {
            applyChannelState(false, from);
            from++;
        }
    }

    @Override
    public final void disconnectChannels(int... channelIndexes) {
        // Mirrors connectChannels: only the first given index is disconnected, or every child when
        // none is given.
        if (channelIndexes.length > 0) {
            applyChannelState(false, channelIndexes[0]);
        } else {
            if (channels != null) {
                disconnectChannelRange(0, channels.size() - 1);
            }
        }
    }

    @Override
    public final boolean setChannelHardware(boolean isHardware, int audioFlag, int videoFlag, int channelIndex) {
        ChannelBase channel = getChannel(channelIndex);

        // The hardware decoder is switched only when channel.hasDevice() is true. Otherwise the
        // result is false with no call made.
        if (channel != null && channel.hasDevice()) {
            return channel.enableHardwareDecoder2(isHardware, audioFlag, videoFlag);
        }

        return false;
    }

    @Override
    public int getChannelTotal() {
        // Asks the shared connector for the stream speed total of this host's device id.
        return connector.getAllStreamSpeed(getChannelAddress());
    }

    @Override
    public String getChannelAddress() {
        // For ChannelInfo settings this is the nickname when it is non-empty, otherwise the device
        // name.
        return settings.getDeviceId();
    }

    @Override
    public final long getConnectionContext(int channelIndex) {
        ChannelBase channel = getChannel(channelIndex);
        if (channel != null) {
            // A missing child gives -5004 widened to long.
            return channel.getConnectionContext2();
        }
        return -5004;
    }

    @Override
    public Connector2 getConnector() {
        return connector;
    }

    @Override
    public DeviceSettings getChannelConfig(int... args) {
        // One OptionDevice is created lazily and bound to this host; the arguments are ignored,
        // and channel 0 is selected on every call before returning.
        if (deviceInfo == null) {
            deviceInfo = new OptionDevice();
            deviceInfo.setHost(this);
        }
        deviceInfo.selectChannel(0);
        return deviceInfo;
    }

    @Override
    public String getAddress(boolean secretly) {
        // The secretly flag is passed straight to the settings' getAddress.
        return settings.getAddress(secretly);
    }

}
