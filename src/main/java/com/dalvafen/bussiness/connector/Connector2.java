/*
 * Declares the device connector as one interface that callers use without knowing which
 * implementation is behind it. Nearly every method takes the device id (did) first, and most of
 * the per-stream calls add a channel. The int results are status codes, such as EmptyConnector's
 * -5009 for a did without a session. Replies come back through CommandListener arguments, through
 * listeners passed as plain Object, through DataListeners registered per did with register and
 * unregister, and through FrameListener players bound with bindPlayer.
 */
package com.dalvafen.bussiness.connector;

import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.connection.listener.DataListener;
import com.dalvafen.bussiness.core.Device;
import com.dalvafen.bussiness.device.FrameListener;

/**
 * The device connector: per-device (did) sessions over P2P, with connect, streams, playback,
 * record search, PTZ, capture, recording, backup and the JSON (vcon) get/set commands.
 * JAConnectorV2 implements it over the native libraries; EmptyConnector stands in when a channel
 * has no host.
 */
public interface Connector2 {

    /**
     * Takes no did, so one callback serves the connect status of every device.
     */
    void setConnectStatusCallback(CommandListener listener);

    long getConnectionContext(String did, int channel);

    int hangup(String did, int channel);

    boolean isAuthFailed(String did, int channel);

    boolean isConnecting(String did, int channel);

    boolean isDisconnected(String did, int channel);

    boolean isConnected(String did, int channel);

    /**
     * Keyed by did alone, with no channel.
     */
    int getConnectCount(String did);

    /**
     * Sends raw bytes tagged with the given message types; the listener is typed Object, so the
     * type it must have is set by the implementation, not by this interface.
     */
    int sendData(String did, int[] msgTypes, byte[] data, int timeout, Object listener);

    int getAllStreamSpeed(String did);

    int getStreamSpeed(String did, int channel);

    int startPlayback(String did, int channel, int mediaAlias, boolean isRemoteRecord, int mediaSizeLevel, int beginTime, CommandListener listener);

    int stopPlayback(String did, int channel, CommandListener listener);

    int pausePlayback(String did, int channel, CommandListener listener);

    int resumePlayback(String did, int channel, CommandListener listener);

    int connect(String did, String password, int timeout, int secondTimeout, CommandListener listener);

    int searchRecord(String did, int channel, int beginTime, int endTime, int alias, int seq, Object listener, CommandListener commandListener);

    /**
     * Unlike searchRecord, takes a paging offset and no CommandListener.
     */
    int searchRecordPage(String did, int channel, int beginTime, int endTime, int alias, int offset, int seq, Object listener);

    int call(String did, int seq);

    int openStream(String did, int channel, int sounListeren, int timeout, CommandListener timeoutListener);

    int closeStream(String did, int channel, int seq, CommandListener listener);

    int startCaptureImage(String did, String filePath, int channel, int mediaMode, int seq);

    int cancelCaptureImage(String did, int seq, int channel);

    void disconnect(String did, int seq, CommandListener listener);

    int setOSDFormat(String did, int seq, int type);

    int ptzControl(String did, int seq, int direction, int rate, int flag, int line);

    int getTutkOnlineStatus(String did, int channel, CommandListener listener);

    int startRecord(String did, String filePath, int audioEncode);

    int stopRecord(String did, int channel);

    int sendAudioPacket(String did, byte[] data, int packetSize, long ts, String nonce, int font, int style, int sizeScale, float fontColor, int imageSize);

    int startBackup(String did, int seq, int channel, int mediaAlias, String remoteFile, int beginTime, int type);

    int stopBackup(String did, int seq, int channel);

    int setPlayMode(String did, int channel);

    /**
     * The get and set commands carry their JSON as a string and have the same parameter list, so a
     * call that swaps one for the other still compiles.
     */
    int sendGettingData(String did, String json, int offset, Object listener, CommandListener commandListener);

    int sendSettingData(String did, String json, int offset, Object listener, CommandListener commandListener);

    boolean enableHardwareDecoder(String did, boolean enableHardwareVideo, int streamAlias, int channel, int channelCount);

    int setTimezone(String did, int seq, int zone);

    /**
     * EventDispatcher is one DataListener that is registered through this method.
     */
    void register(String did, DataListener listener, Device device);

    void unregister(String did, DataListener listener, Device device);

    void unregisterVcon(String did, Object listener);

    /**
     * Takes no did, only a channel.
     */
    void setPlayAudioIndex(int channel);

    void bindPlayer(FrameListener play);

    /**
     * Returns a boolean, unlike bindPlayer; EmptyConnector always answers false.
     */
    boolean unbindPlayer(FrameListener play);
}
