/*
 * Implements every Connector2 method without any session or stored state, so all instances behave
 * alike and no call has a side effect. Methods that return a code answer NO_SESSION. The status
 * queries report a disconnected channel. Counters, speeds and the connection context answer zero,
 * and the boolean actions answer false. The void methods, including register and disconnect, do
 * nothing. No listener or callback passed in is ever called, so callers must act on the returned
 * code rather than wait for a reply.
 */
package com.dalvafen.bussiness.connector;

import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.connection.listener.DataListener;
import com.dalvafen.bussiness.core.Device;
import com.dalvafen.bussiness.device.FrameListener;

/**
 * The connector a channel uses while it has no host: it holds no session, so every per-device
 * call answers like JAConnectorV2 does for an unknown did (-5009, not connected, disconnected)
 * and nothing is registered.
 */
public class EmptyConnector implements Connector2 {

    /** The code JAConnectorV2 returns when no session exists for a did. */
    public static final int NO_SESSION = -5009;

    /**
     * The callback is not kept, so it never fires for any did.
     */
    @Override
    public void setConnectStatusCallback(CommandListener listener) {
    }

    @Override
    public long getConnectionContext(String did, int channel) {
        // Zero context: there is no session handle to give.
        return 0;
    }

    @Override
    public int hangup(String did, int channel) {
        return NO_SESSION;
    }

    @Override
    public boolean isAuthFailed(String did, int channel) {
        // The four status queries agree with each other: not auth-failed, not connecting, not
        // connected, and disconnected.
        return false;
    }

    @Override
    public boolean isConnecting(String did, int channel) {
        return false;
    }

    @Override
    public boolean isDisconnected(String did, int channel) {
        return true;
    }

    @Override
    public boolean isConnected(String did, int channel) {
        return false;
    }

    @Override
    public int getConnectCount(String did) {
        // No sessions, so zero connections for any did.
        return 0;
    }

    @Override
    public int sendData(String did, int[] msgTypes, byte[] data, int timeout, Object listener) {
        // The bytes are dropped and NO_SESSION is reported.
        return NO_SESSION;
    }

    @Override
    public int getAllStreamSpeed(String did) {
        // Speeds are zero rather than an error code, so callers that add or show them still get a
        // usable number.
        return 0;
    }

    @Override
    public int getStreamSpeed(String did, int channel) {
        return 0;
    }

    @Override
    public int startPlayback(String did, int channel, int mediaAlias, boolean isRemoteRecord, int mediaSizeLevel, int beginTime, CommandListener listener) {
        return NO_SESSION;
    }

    @Override
    public int stopPlayback(String did, int channel, CommandListener listener) {
        return NO_SESSION;
    }

    @Override
    public int pausePlayback(String did, int channel, CommandListener listener) {
        return NO_SESSION;
    }

    @Override
    public int resumePlayback(String did, int channel, CommandListener listener) {
        return NO_SESSION;
    }

    @Override
    public int connect(String did, String password, int timeout, int secondTimeout, CommandListener listener) {
        // Fails at once with NO_SESSION and never calls the listener, so no connect status
        // follows.
        return NO_SESSION;
    }

    @Override
    public int searchRecord(String did, int channel, int beginTime, int endTime, int alias, int seq, Object listener, CommandListener commandListener) {
        // Neither the record listener nor the CommandListener is called; a search here ends with
        // the returned code alone.
        return NO_SESSION;
    }

    @Override
    public int searchRecordPage(String did, int channel, int beginTime, int endTime, int alias, int offset, int seq, Object listener) {
        return NO_SESSION;
    }

    @Override
    public int call(String did, int seq) {
        return NO_SESSION;
    }

    @Override
    public int openStream(String did, int channel, int sounListeren, int timeout, CommandListener timeoutListener) {
        return NO_SESSION;
    }

    @Override
    public int closeStream(String did, int channel, int seq, CommandListener listener) {
        return NO_SESSION;
    }

    @Override
    public int startCaptureImage(String did, String filePath, int channel, int mediaMode, int seq) {
        return NO_SESSION;
    }

    @Override
    public int cancelCaptureImage(String did, int seq, int channel) {
        return NO_SESSION;
    }

    /**
     * Returns nothing and does not call the listener, so a caller gets no disconnect callback.
     */
    @Override
    public void disconnect(String did, int seq, CommandListener listener) {
    }

    @Override
    public int setOSDFormat(String did, int seq, int type) {
        return NO_SESSION;
    }

    @Override
    public int ptzControl(String did, int seq, int direction, int rate, int flag, int line) {
        return NO_SESSION;
    }

    @Override
    public int getTutkOnlineStatus(String did, int channel, CommandListener listener) {
        return NO_SESSION;
    }

    @Override
    public int startRecord(String did, String filePath, int audioEncode) {
        return NO_SESSION;
    }

    @Override
    public int stopRecord(String did, int channel) {
        return NO_SESSION;
    }

    @Override
    public int sendAudioPacket(String did, byte[] data, int packetSize, long ts, String nonce, int font, int style, int sizeScale, float fontColor, int imageSize) {
        return NO_SESSION;
    }

    @Override
    public int startBackup(String did, int seq, int channel, int mediaAlias, String remoteFile, int beginTime, int type) {
        return NO_SESSION;
    }

    @Override
    public int stopBackup(String did, int seq, int channel) {
        return NO_SESSION;
    }

    @Override
    public int setPlayMode(String did, int channel) {
        return NO_SESSION;
    }

    @Override
    public int sendGettingData(String did, String json, int offset, Object listener, CommandListener commandListener) {
        return NO_SESSION;
    }

    @Override
    public int sendSettingData(String did, String json, int offset, Object listener, CommandListener commandListener) {
        return NO_SESSION;
    }

    @Override
    public boolean enableHardwareDecoder(String did, boolean enableHardwareVideo, int streamAlias, int channel, int channelCount) {
        // False: no decoder is set up for a did without a session.
        return false;
    }

    @Override
    public int setTimezone(String did, int seq, int zone) {
        return NO_SESSION;
    }

    /**
     * Keeps nothing, so a DataListener added here receives no callbacks, and unregister has
     * nothing to remove.
     */
    @Override
    public void register(String did, DataListener listener, Device device) {
    }

    @Override
    public void unregister(String did, DataListener listener, Device device) {
    }

    @Override
    public void unregisterVcon(String did, Object listener) {
    }

    /**
     * The audio index is ignored; there is no playback to apply it to.
     */
    @Override
    public void setPlayAudioIndex(int channel) {
    }

    @Override
    public void bindPlayer(FrameListener play) {
    }

    @Override
    public boolean unbindPlayer(FrameListener play) {
        // False because bindPlayer never kept a player to unbind.
        return false;
    }
}
