/*
 * Base for one camera channel of a device: it holds the channel's CameraChannelConfig and a link
 * to its ChannelHost, and turns almost every operation into a call on the host's Connector2. Each
 * call is keyed by getDeviceId() and the channel number. Subclasses supply the protocol, player
 * and PTZ factory methods. The link is set with setSession and cleared with clearSession; until it
 * is set, getDeviceId() is null and each call goes to a new EmptyConnector, so setSession must
 * come before connecting or streaming. Most methods return the connector's int result unchanged.
 */
package com.dalvafen.bussiness.core.channel;

import android.content.Context;
import android.text.TextUtils;

import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.connector.Connector2;
import com.dalvafen.bussiness.connector.EmptyConnector;
import com.dalvafen.bussiness.core.Device;
import com.dalvafen.bussiness.core.config.CameraChannelConfig;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.connection.listener.DataListener;
import com.dalvafen.bussiness.device.record.Player;
import com.dalvafen.bussiness.device.channel.Channel;
import com.dalvafen.bussiness.device.channel.ChannelFactory;
import com.dalvafen.bussiness.ptz.PtzController;

public abstract class ChannelBase {
    protected ChannelFactory protocol;
    protected PtzController decoder;
    protected Player player;
    protected Player primaryPlayer;
    private CameraChannelConfig settings2;
    private ChannelHost device;

    /**
     * Builds a fresh config holding only the channel number; the other constructor keeps the
     * caller's config object itself, so later changes to it show through getSettings2().
     */
    public ChannelBase(int channelId) {
        this.settings2 = new CameraChannelConfig();
        this.settings2.channel = channelId;
    }

    public ChannelBase(CameraChannelConfig settings2) {
        this.settings2 = settings2;
    }

    public abstract Channel createProtocol(Context context);

    public abstract Player createPlayer();

    public abstract PtzController createDecoder();

    /**
     * Asks the host for getAddress(false), whereas getDeviceId(), which keys the connector calls,
     * reads the host's getChannelAddress() instead.
     */
    public String getChannelAddress() {
        return (null == this.device) ? null : this.device.getAddress(false);
    }

    public final boolean hasDevice() {
        return this.device != null;
    }

    public final Player getPlayer() {
        return this.player;
    }

    public String getDeviceId() {
        return (null == this.device) ? null : this.device.getChannelAddress();
    }

    /**
     * These status checks pass the device id and channel number to the connector; with no host the
     * id is null and the answer comes from an EmptyConnector.
     */
    public final boolean isConnected2() {
        return getConnector2().isConnected(getDeviceId(), this.settings2.channel);
    }

    public final boolean isConnecting2() {
        return getConnector2().isConnecting(getDeviceId(), this.settings2.channel);
    }

    public final boolean isDisconnected2() {
        return getConnector2().isDisconnected(getDeviceId(), this.settings2.channel);
    }

    public final boolean isAuthFailed2() {
        return getConnector2().isAuthFailed(getDeviceId(), getChannelId());
    }

    /**
     * Sets this channel's number on the object the host returns from getChannelConfig() with no
     * channel arguments, then returns that same object; null when no host is set.
     */
    public final DeviceSettings getDeviceInfo() {
        if (null == this.device) return null;

        DeviceSettings settings = this.device.getChannelConfig();
        settings.setChannelId(this.settings2.channel);
        return settings;
    }

    /**
     * Returns the host object itself, not a count; connect2 reads the login token and channel
     * count through it.
     */
    public final ChannelHost getChannelTotal() {
        return this.device;
    }

    public final int getChannelId() {
        return this.settings2.channel;
    }

    public final CameraChannelConfig getSettings2() {
        return this.settings2;
    }

    public final void setSession(ChannelHost session) {
        this.device = session;
    }

    public final void clearSession() {
        this.device = null;
    }

    /**
     * Links both ways by telling the player about this channel through setDevice, so a null player
     * throws NullPointerException.
     */
    public final void setPlayer(Player player) {
        this.player = player;
        player.setDevice(this);
    }

    /**
     * Unregisters only when the host supplies a non-empty device id, so without a host nothing
     * reaches the connector.
     */
    public final void unregisterVconListener(Object listener) {
        Connector2 connector = getConnector2();
        String address = getDeviceId();
        if (connector != null && !TextUtils.isEmpty(address)) {
            getConnector2().unregisterVcon(getDeviceId(), listener);
        }
    }

    /**
     * Unlike unregisterListener this has no guard: without a host the registration goes to a new
     * EmptyConnector with a null id.
     */
    public final void registerListener(DataListener listener, Device device) {
        getConnector2().register(getDeviceId(), listener, device);
    }

    public final void unregisterListener(DataListener listener, Device device) {
        Connector2 connector = getConnector2();
        String address = getDeviceId();
        if (connector != null && !TextUtils.isEmpty(address)) {
            connector.unregister(address, listener, device);
        }
    }

    /**
     * Returns -5012 while the connector reports this channel connecting and -5013 when it is
     * already connected, without calling connect; otherwise it passes the host's login token and
     * channel count (null and 0 with no host) plus the channel number.
     */
    public final int connect2() {
        if (isConnecting2()) return -5012;
        if (isConnected2()) return -5013;
        return getConnector2().connect(getDeviceId(), (null == getChannelTotal()) ? null : getChannelTotal().getSettings().getLoginToken(), (null == getChannelTotal()) ? 0 : getChannelTotal().getChannelCount(), this.settings2.channel, null);
    }

    public final void disconnect2() {
        getConnector2().disconnect(getDeviceId(), this.settings2.channel, null);
    }

    /**
     * The argument goes in as the stream type and the channel number as the index:
     * openStreamWithDefault(1) on channel 2 calls openStream(id, 1, 2, 2, null).
     */
    public final int openStreamWithDefault(int index) {
        return openStream2(index, this.settings2.channel);
    }

    public final int openStream2(int streamType, int index) {
        return getConnector2().openStream(getDeviceId(), streamType, this.settings2.channel, index, null);
    }

    /**
     * closeStream takes the index before the channel number, the reverse of openStream's order.
     */
    public final int closeStream2(int index) {
        return getConnector2().closeStream(getDeviceId(), index, this.settings2.channel, null);
    }

    public final int ptzControl2(int command, int index, int type, int channelIndex) {
        return getConnector2().ptzControl(getDeviceId(), command, index, type, channelIndex, this.settings2.channel);
    }

    /**
     * Uses the channel number both as the channel and as channelIndex: on channel 3 it calls
     * startPlayback(id, start, end, isIntegrity, 3, 3, null).
     */
    public final int startPlayback2(int startTime, int endTime, boolean isIntegrity) {
        return startPlaybackWithId(startTime, endTime, isIntegrity, this.settings2.channel);
    }

    public final int startPlaybackWithId(int startTime, int endTime, boolean isIntegrity, int channelIndex) {
        return getConnector2().startPlayback(getDeviceId(), startTime, endTime, isIntegrity, this.settings2.channel, channelIndex, null);
    }

    public final int pausePlayback2() {
        return getConnector2().pausePlayback(getDeviceId(), this.settings2.channel, null);
    }

    public final int resumePlayback2() {
        return getConnector2().resumePlayback(getDeviceId(), this.settings2.channel, null);
    }

    public final int stopPlayback2() {
        return getConnector2().stopPlayback(getDeviceId(), this.settings2.channel, null);
    }

    public final int sendData2(int[] length, byte[] data, Object tag) {
        return getConnector2().sendData(getDeviceId(), length, data, this.settings2.channel, tag);
    }

    public final int setTimezone2(int ptzId) {
        return getConnector2().setTimezone(getDeviceId(), ptzId, this.settings2.channel);
    }

    public final int setOsdFormat(int format) {
        return getConnector2().setOSDFormat(getDeviceId(), format, this.settings2.channel);
    }

    public final int getStreamSpeed2() {
        return getConnector2().getStreamSpeed(getDeviceId(), this.settings2.channel);
    }

    /**
     * The connector's parameter order puts the channel number between beginTime and endTime; keep
     * that order when changing this call.
     */
    public final int searchRecordPage2(int videoEvent, int beginTime, int endTime, int type, int page, Object extra) {
        return getConnector2().searchRecordPage(getDeviceId(), videoEvent, beginTime, this.settings2.channel, endTime, type, page, extra);
    }

    public final boolean enableHardwareDecoder2(boolean open, int limitWidth, int limitHeight) {
        return getConnector2().enableHardwareDecoder(getDeviceId(), open, limitWidth, limitHeight, this.settings2.channel);
    }

    public int startBackup2(int startTime, int endTime, int type, String path, int fileLength) {
        return getConnector2().startBackup(getDeviceId(), startTime, endTime, type, path, fileLength, this.settings2.channel);
    }

    public int stopBackup2(int taskId) {
        return getConnector2().stopBackup(getDeviceId(), taskId, this.settings2.channel);
    }

    public final int startRecord2(String path) {
        return getConnector2().startRecord(getDeviceId(), path, this.settings2.channel);
    }

    public final int stopRecord2() {
        return getConnector2().stopRecord(getDeviceId(), this.settings2.channel);
    }

    public final int startCaptureImage2(String path, int width, int height) {
        return getConnector2().startCaptureImage(getDeviceId(), path, width, height, this.settings2.channel);
    }

    public final int cancelCaptureImage2(int batchId) {
        return getConnector2().cancelCaptureImage(getDeviceId(), batchId, this.settings2.channel);
    }

    public final long getConnectionContext2() {
        return getConnector2().getConnectionContext(getDeviceId(), this.settings2.channel);
    }

    public final int sendGettingData2(String target, Object extra, CommandListener l) {
        return getConnector2().sendGettingData(getDeviceId(), target, this.settings2.channel, extra, l);
    }

    public final int sendSettingData2(String target, Object extra, CommandListener l) {
        return getConnector2().sendSettingData(getDeviceId(), target, this.settings2.channel, extra, l);
    }

    public final int searchRecord2(int startTime, int endTime, int type, int callbackId, Object extra, CommandListener l) {
        return getConnector2().searchRecord(getDeviceId(), this.settings2.channel, startTime, endTime, type, callbackId, extra, l);
    }

    /**
     * With no host, a new EmptyConnector is built on every call, so nothing carries over between
     * calls; with a host, the host's own connector is returned.
     */
    public Connector2 getConnector2() {
        return (null == this.device) ? new EmptyConnector() :
                this.device.getConnector();
    }

    /** The channel's PTZ controller (createDecoder keeps the one it made). */
    public PtzController getPtzController() {
        // Calls the abstract factory on each call; the protected decoder field is not read here.
        return createDecoder();
    }
}
