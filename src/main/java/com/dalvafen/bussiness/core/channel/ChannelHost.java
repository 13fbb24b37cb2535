/*
 * Base for a device that groups several ChannelBase objects behind one connector. The constructor
 * takes the builder's list and settings, lets the subclass reject the build through
 * getProtocolName, and then runs onInit. Each channel added through addChannel gets the host's
 * dispatcher as a data listener. Channel state questions are answered by the ChannelBase at that
 * index, which calls back into this host's getConnector once its session points here. destroy
 * empties the dispatcher and the Player map.
 */
package com.dalvafen.bussiness.core.channel;

import android.util.SparseArray;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.connector.Connector2;
import com.dalvafen.bussiness.core.config.TimezoneSettings;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.core.listener.EventDispatcher;
import com.dalvafen.bussiness.device.FrameListener;
import com.dalvafen.bussiness.device.Player;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the channel list, one EventDispatcher registered on each added channel, and Player
 * lists grouped by an int key.
 */
public abstract class ChannelHost {
    /**
     * Created by a field initializer, so it already exists when the constructor body calls
     * getProtocolName and onInit.
     */
    protected final EventDispatcher eventDispatcher = new EventDispatcher(this);
    protected final List<ChannelBase> channels;
    protected final TimezoneSettings settings;
    protected DeviceSettings deviceInfo;
    private SparseArray<List<Player>> dataMap;
    private Object userData;
    private int currentChannel = -1;

    /**
     * Keeps the builder's list object itself, so channels added to the builder later appear here
     * too; a builder with no channels leaves the list null, and the channel methods here check for
     * that. getProtocolName and onInit run before any subclass field initializers, so they must
     * not rely on subclass fields.
     */
    public ChannelHost(ChannelBuilder builder) throws IllegalArgumentException {
        this.channels = builder.channels;
        this.settings = builder.settings;

        // 非空结果作为异常信息抛出
        String name = getProtocolName();
        if (null != name) {
            throw new IllegalArgumentException(name);
        }
        onInit();
    }

    protected abstract String getProtocolName();

    public abstract void onInit();

    public final void registerEventListener(DeviceStateListener listener) {
        if (null != this.eventDispatcher) this.eventDispatcher.register(listener);
    }

    public final void unregisterEventListener(DeviceStateListener listener) {
        if (null != this.eventDispatcher) this.eventDispatcher.unregister(listener);
    }

    public void setUserData(Object data) {
        this.userData = data;
    }

    /**
     * The map and each key's list are made on first use; a player already in that key's list is
     * not added again, but the same player can sit under several keys.
     */
    public final void addDataListener(int what, Player player) {
        if (null == this.dataMap) {
            this.dataMap = new SparseArray<>();
        }
        List<Player> list = this.dataMap.get(what);
        if (null == list) {
            list = new ArrayList<>();
            this.dataMap.put(what, list);
        }
        if (!list.contains(player)) {
            list.add(player);
        }
    }

    /**
     * Does nothing when the list is null or already holds an equal channel. The dispatcher is
     * registered through the channel's own connector, so the channel's session should be set
     * first; without it the registration reaches a new EmptyConnector.
     */
    public final void addChannel(ChannelBase channel) {
        if (null != this.channels) {
            if (!this.channels.contains(channel)) {
                channel.registerListener(this.eventDispatcher, null);
                this.channels.add(channel);
            }
        }
    }

    /**
     * Puts the channels after {@code last} up to {@code newLast} (both indexes) into their first,
     * not connected state once the device reports more channels.
     */
    public final void addChannels(int last, int newLast) {
        // Example: addChannels(1, 3) calls disconnectChannels(2) and then disconnectChannels(3);
        // when newLast is not above last the loop does nothing.
        for (int i = last + 1; i <= newLast; i++) {
            disconnectChannels(i);
        }
    }

    /** Drops the channels after index last up to oldLast: the mirror of addChannels when a device reports fewer channels. */
    public final void releaseChannels(int last, int oldLast) {
        // Walks from the highest index down so each removal leaves the indexes still to visit
        // unchanged: releaseChannels(1, 3) removes index 3, then 2. Indexes past the end give null
        // from getChannel, which removeChannel ignores.
        for (int i = oldLast; i > last; i--) {
            removeChannel(getChannel(i));
        }
    }

    public final void removeDataListener(int what, Player player) {
        if (null != this.dataMap) {
            List<Player> list = this.dataMap.get(what);
            if (null != list) {
                list.remove(player);
            }
        }
    }

    public final void clearChannels() {
        if (null != this.channels) this.channels.clear();
    }

    public final void removeChannel(ChannelBase channel) {
        if (null != this.channels && null != channel) {
            this.channels.remove(channel);
        }
    }

    /**
     * Always returns a new list, never null. With -1 it joins every key's list, so a player stored
     * under two keys appears twice; otherwise it copies that key's list, or returns an empty list
     * for an unknown key. Callers can change the result without touching the map.
     */
    public final List<Player> getDataListeners(int channel) {
        if (null != this.dataMap) {
            if (-1 == channel) {
                List<Player> list = new ArrayList<>();
                for (int i = 0; i < this.dataMap.size(); i++) {
                    list.addAll(this.dataMap.valueAt(i));
                }
                return list;
            } else {
                List<Player> list = this.dataMap.get(channel);
                if (null != list) {
                    return new ArrayList<>(list);
                }
            }
        }
        return new ArrayList<>();
    }

    public final void bindPlayer(FrameListener listener) {
        Connector2 connector = getConnector();
        if (null != connector) connector.bindPlayer(listener);
    }

    public final boolean unbindPlayer(FrameListener listener) {
        Connector2 connector = getConnector();
        if (null != connector) return connector.unbindPlayer(listener);
        return false;
    }

    public abstract Connector2 getConnector();

    public abstract void disconnectChannels(int... channels);

    public abstract void disconnectChannelRange(int from, int to);

    public abstract int getSpeedLevel(int channel, int action);

    public abstract boolean setChannelHardware(boolean open, int channel, int rateAlam, int rateFriendly);

    public abstract DeviceSettings getChannelConfig(int... channels);

    /**
     * The device's settings as the settings screens read and edit them (channel 0 selected).
     */
    public DeviceSettings getOptions() {
        return getChannelConfig();
    }

    public abstract int connectChannels(int... channels);

    public abstract String getAddress(boolean port);

    public abstract String getChannelAddress();

    public abstract Player getChannelPlayer(int channel);

    public abstract Player getChannelDecoder(int channel);

    public abstract int pausePlayback(int channelIndex);

    public final boolean isRunning() {
        if (null != this.eventDispatcher) return this.eventDispatcher.isRunning();
        return false;
    }

    public abstract int resumePlayback(int channelIndex);

    public abstract int sendDataToChannel(int[] length, byte[] buffer, int channel, Object tag);

    public abstract int sendGetting(String target, int channel, Object extra, CommandListener l);

    public abstract int sendSetting(String target, int channel, Object extra, CommandListener l);

    public abstract int setOsdFormat(int format, int channelIndex);

    public abstract void setPlayAudioIndex(int playIndex);

    public abstract int setPlayMode(int playMode);

    public abstract int openChannelStream(int channel, int stream);

    public abstract int startChannelBackup(int startTime, int endTime, String path, int fileLength, int channel);

    public abstract int startChannelCapture(String path, int width, int height, int channel);

    public abstract int startChannelRecord(int channel, boolean play, int width);

    public abstract int connectChannel(int channel, int flag);

    public abstract int disconnectChannel(int channel, int flag);

    public abstract int startRecord(String path, int channelIndex);

    public abstract int setChannelOsdFormat(int channel, int type);

    public abstract int closeChannelStream(int channel);

    public abstract int connectChannelRange(int from, int to);

    public abstract int stopRecord(int channelIndex);

    public abstract void handleChannelEvent(Object event);

    public abstract int getChannelTotal();

    /**
     * Null when there is no list or the index is outside 0 to size minus one; the status checks
     * below choose their defaults from this.
     */
    public ChannelBase getChannel(int index) {
        return (null != this.channels && index >= 0 && index < this.channels.size()) ? this.channels.get(index) : null;
    }

    /**
     * A missing channel counts as not connected here but as disconnected and auth-failed in the
     * next two checks, so for bad indexes these answers are not opposites of each other.
     */
    public final boolean isChannelConnected(int channel) {
        ChannelBase info = getChannel(channel);
        if (info == null) return false;
        return info.isConnected2();
    }

    public final boolean isChannelDisconnected(int channel) {
        ChannelBase info = getChannel(channel);
        if (info == null) return true;
        return info.isDisconnected2();
    }

    public final boolean isChannelAuthFailed(int channel) {
        ChannelBase info = getChannel(channel);
        if (info == null) return true;
        return info.isAuthFailed2();
    }

    public final boolean isChannelConnecting(int channel) {
        ChannelBase ctrChannel = getChannel(channel);
        if (ctrChannel == null) {
            return false;
        }
        return ctrChannel.isConnecting2();
    }

    /**
     * True when a channel is neither connected, connecting nor refused: it has not been started
     * (a new device that was never reached); a missing channel counts as inactive.
     */
    public final boolean isChannelInactive(int channel) {
        // A present channel is inactive only when all three connector checks say no: a
        // disconnected channel is inactive, while an auth-failed one is not.
        ChannelBase info = getChannel(channel);
        if (info == null) return true;
        return !info.isConnected2() && !info.isConnecting2() && !info.isAuthFailed2();
    }

    /**
     * Takes changed connection settings (address, login): channels that are connected or
     * connecting are disconnected, so that they connect again with the new settings. False when
     * the host has no channels to carry them, and the caller builds a new host.
     */
    public boolean applySettings() {
        // Returns false without touching anything when there is no channel list; otherwise it
        // returns true, even when no channel needed disconnecting.
        if (null == this.channels) return false;
        for (int i = 0; i < this.channels.size(); i++) {
            // Only connected or connecting channels go, one index at a time, to the subclass's
            // disconnectChannels; idle and auth-failed channels are left as they are.
            if (isChannelConnected(i) || isChannelConnecting(i)) {
                disconnectChannels(i);
            }
        }
        return true;
    }

    public final int indexOfChannel(ChannelBase channel) {
        return (null == this.channels) ? -1 : this.channels.indexOf(channel);
    }

    public final int getChannelCount() {
        return (null == this.channels) ? 0 : this.channels.size();
    }

    public abstract long getConnectionContext(int channelIndex);

    public Object getUserData() {
        return this.userData;
    }

    /** What the host carries for its owner (the device list's wrapper). */
    public Object getTag() {
        // Returns the same object as getUserData, as set by setUserData.
        return this.userData;
    }

    /** The id the device is connected by. */
    public String getConnectKey() {
        return null == this.settings ? null : this.settings.getDeviceId();
    }

    /** Picks the channel that a plain connect() reaches; -1 (the start) means every channel. */
    public void setChannel(int channel) {
        this.currentChannel = channel;
    }

    /**
     * Connects the named channels (connectChannels does the connecting); with none named, the
     * channel picked by setChannel, or every channel.
     */
    public final int connect(int... channels) {
        // Example: after setChannel(2), connect() calls connectChannels(2), while connect(0, 1)
        // ignores that pick; with no pick and no arguments, an empty array goes to
        // connectChannels.
        if (channels.length == 0 && this.currentChannel >= 0) {
            return connectChannels(this.currentChannel);
        }
        return connectChannels(channels);
    }

    /** Closes the connection of one channel. */
    public void disconnect(int channel) {
        // Goes straight to the channel's disconnect2 instead of the subclass's disconnectChannels;
        // an unknown index does nothing.
        ChannelBase base = getChannel(channel);
        if (null != base) base.disconnect2();
    }

    /** Closes the connection of every channel. */
    public void disconnect() {
        if (null != this.channels) {
            for (ChannelBase channel : this.channels) {
                channel.disconnect2();
            }
        }
    }

    public final TimezoneSettings getSettings() {
        return this.settings;
    }

    @CallSuper
    public void destroy() {
        // Subclasses overriding destroy must call this (CallSuper). The channel list is left as it
        // is, and a later addDataListener builds a new map.
        if (null != this.eventDispatcher) this.eventDispatcher.clear();
        if (null != this.dataMap) {
            this.dataMap.clear();
            this.dataMap = null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }
}
