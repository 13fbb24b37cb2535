/*
 * Connects the app to native device libraries and keeps one DeviceSession per device id (did),
 * holding a native connector handle, per-channel status codes and listener lists. A did must be
 * passed to register before connect, because connect and most commands look up its session first.
 * They return -5009 when no session exists and -5010 when the session has no native handle yet.
 * Requests go to native methods, and results come back through the public on* methods. These
 * update session status, pass data to the session's active listeners, or resolve pending
 * CommandListeners by sequence number through mCommandMap. A separate set of player* methods keeps
 * a pool of native media player handles, and the single instance is built by initialize and read
 * by getInstance.
 */
package com.app.jagles.connect;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.app.jagles.log.LogUploadListener;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.connector.Connector2;
import com.dalvafen.bussiness.core.Device;
import com.dalvafen.bussiness.core.DeviceSession;
import com.dalvafen.bussiness.connection.listener.DataListener;
import com.dalvafen.bussiness.connection.listener.EventListener;
import com.dalvafen.bussiness.connection.listener.StateListener;
import com.dalvafen.bussiness.device.FrameListener;
import com.dalvafen.bussiness.device.listener.PlayProgressListener;
import com.bravora.commonutils.base.CommandCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Single shared instance; its state is kept in concurrent maps keyed by did or sequence number,
 * plus a few plain fields for the bound player, the current player handle and the global
 * listeners.
 */
public final class JAConnectorV2 implements Connector2 {

    private static final String TAG = "JAConnectorV21";

    /**
     * Sessions keyed by device id. Entries are added only by register and are never removed, so a
     * session's handle and status codes outlive disconnect and unregister.
     */
    private ConcurrentHashMap<String, DeviceSession> mConnectMap = new ConcurrentHashMap<>();

    /**
     * Pending command callbacks keyed by sequence number, usually a listener's hashCode.
     * onCommandStatus or onTUTKOnlineStatusAvailable removes an entry when it fires for that seq,
     * and a second put with the same seq replaces the first listener.
     */
    private ConcurrentHashMap<Integer, CommandListener> mCommandMap = new ConcurrentHashMap<>();

    /**
     * Number of connect calls per did. It is counted whether or not the native connect succeeds
     * and is never reset.
     */
    private ConcurrentHashMap<String, Integer> mConnectCountMap = new ConcurrentHashMap<>();

    /**
     * The one frame listener that receives the video-frame, header and onAudioFrame forwards;
     * bindPlayer replaces it.
     */
    private FrameListener mAPlay;
    private CommandListener mConnectStatusListener;

    private LogUploadListener mLogUploadListener;
    /**
     * Current media player handle chosen by createNewPlayerWhenBusy, with 0 meaning none;
     * playerSeekFile always acts on this handle.
     */
    private long mPlayerHandle = 0;
    /**
     * Player handles found busy when a new playback was requested, kept so an idle one can be
     * taken back into use later.
     */
    private final List<Long> mBusyPlayHandles = new ArrayList<>();
    private PlayProgressListener mOnPlayProgressListener;

    /**
     * volatile so the double-checked locking in initialize hands other threads a fully built
     * instance.
     */
    private static volatile JAConnectorV2 sJAConnectorV2 = null;

    static {
        // Runs once at class initialization, before any native method of this class can run.
        // System.loadLibrary throws UnsatisfiedLinkError if a library cannot be found, which makes
        // class initialization fail.
        System.loadLibrary("avutil");
        System.loadLibrary("swresample");
        System.loadLibrary("swscale");
        System.loadLibrary("avcodec");
        System.loadLibrary("avformat");
        System.loadLibrary("IOTCAPIs");
        System.loadLibrary("RDTAPIs");
        System.loadLibrary("jnnat");
        System.loadLibrary("kdp");
        System.loadLibrary("JAVideo");
    }

    /**
     * Private, so instances come only from initialize. The native manager is set up after the
     * static block has loaded the libraries.
     */
    private JAConnectorV2() {
        nativeInitManager("");
    }

    /**
     * Starts native video decoding for one channel of a did and returns the handle that
     * stopVideoDecode later takes. The callback is handed to native code as its context object.
     */
    public long startVideoDecode(String did, int channel, CommandCallback cb) {
        return decodeVideo(did, channel, cb);
    }

    public int stopVideoDecode(long handle) {
        return stopDecodeVideo(handle);
    }

    /**
     * Returns null until initialize has been called.
     */
    public static JAConnectorV2 getInstance() {
        return sJAConnectorV2;
    }

    /**
     * Static, so it can run before initialize; calling it still triggers the static block that
     * loads the native libraries.
     */
    public static void initJNICrash(String dirName,String appName){
        nativeInitBreakpad(dirName,appName);
    }
    /**
     * Double-checked locking: the unlocked check skips the monitor once the instance exists, and
     * the locked check stops two threads from each building one.
     */
    public static void initialize() {
        if (null == sJAConnectorV2) {
            synchronized (JAConnectorV2.class) {
                if (null == sJAConnectorV2) {
                    sJAConnectorV2 = new JAConnectorV2();
                }
            }
        }
    }

    /**
     * A listener set here sees every connect-status event first and can stop it from reaching the
     * data listeners; see onConnectStatus.
     */
    @Override
    public void setConnectStatusCallback(CommandListener listener) {
        mConnectStatusListener = listener;
    }

    /**
     * Returns 0 when the did is unregistered or connect has not created its native connector;
     * otherwise it returns the native value for that channel.
     */
    @Override
    public long getConnectionContext(String did, int channel) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session && session.handle != 0) {
            return nativeGetConnectionContext(session.handle, channel);
        }
        return 0;
    }

    /**
     * A null argument is ignored, so clearing goes through clearPlayProgressListener.
     */
    public void setPlayProgressListener(PlayProgressListener listener) {
        if (null != listener) {
            mOnPlayProgressListener = listener;
        }
    }

    /**
     * Clears only when the given listener is the current one, so an old owner cannot remove a
     * newer listener.
     */
    public void clearPlayProgressListener(PlayProgressListener listener) {
        if (null != listener && listener.equals(mOnPlayProgressListener)) {
            mOnPlayProgressListener = null;
        }
    }

    /**
     * Uses the guard shared by most commands here: -5009 when no session is registered for the
     * did, and -5010 when the session exists but connect has not yet created its native handle.
     * Any other value comes from the native call.
     */
    @Override
    public int hangup(String did, int channel) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            if (session.handle != 0) {
                return nativeHangUp(session.handle, channel);
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    /**
     * Status queries read the code last stored for the channel by onConnectStatus or
     * onP2PDisconnectCallback. A channel never reported reads -1 and matches none of them. With no
     * session, isOffline and isDisconnected return true and the others return false. This one is
     * true only for stored code 10.
     */
    @Override
    public boolean isAuthFailed(String did, int channel) {
        DeviceSession session = mConnectMap.get(did);
        return null != session && session.statusCodes.get(channel, -1) == 10;
    }


    /**
     * True only for stored code 0.
     */
    @Override
    public final boolean isConnecting(String did, int channel) {
        DeviceSession session = mConnectMap.get(did);
        return null != session && session.statusCodes.get(channel, -1) == 0;
    }

    /**
     * Codes 2, 11 and 12 count as offline. Code 12 is stored only by onP2PDisconnectCallback. Code
     * 2 is also stored when onConnectStatus reports 17.
     */
    public boolean isOffline(String did, int channel) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            int code = session.statusCodes.get(channel, -1);
            return code == 2 || code == 12 || code == 11;
        }
        return true;
    }

    /**
     * True for stored code 9, or when the did has no session at all.
     */
    @Override
    public boolean isDisconnected(String did, int channel) {
        DeviceSession session = mConnectMap.get(did);
        return null == session || session.statusCodes.get(channel, -1) == 9;
    }


    /**
     * True only for stored code 6, the code that onP2PDisconnectCallback changes to 12.
     */
    @Override
    public final boolean isConnected(String did, int channel) {
        DeviceSession session = mConnectMap.get(did);
        return null != session && session.statusCodes.get(channel, -1) == 6;
    }

    /**
     * Returns 0 for a did that has never been passed to connect.
     */
    @Override
    public int getConnectCount(String did) {
        Integer count = mConnectCountMap.get(did);
        return count == null ? 0 : count;
    }

    /**
     * The listener must be an EventListener, or -5012 is returned and nothing is sent. It is added
     * to the session before the native send, so it is already in place during that call. It is
     * removed again if the send returns nonzero.
     */
    @Override
    public int sendData(String did, int[] msgTypes, byte[] data, int timeout, Object listener) {
        if (!(listener instanceof EventListener)) {
            return -5012;
        }
        EventListener eventListener = (EventListener) listener;
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            if (session.handle != 0) {
                int ret = 0;
                session.addEventListener(eventListener);
                ret = nativeSendVconData(session.handle, msgTypes, data, timeout, timeout);
                if (ret != 0) {
                    session.removeEventListener(eventListener);
                }
                return ret;
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    /**
     * Returns 0 when there is no session or handle, which callers cannot tell apart from a
     * measured speed of 0.
     */
    @Override
    public int getAllStreamSpeed(String did) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session && session.handle != 0) {
            return nativeGetAllStreamSpeed(session.handle);
        }
        return 0;
    }

    @Override
    public int getStreamSpeed(String did, int channel) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session && session.handle != 0) {
            return nativeGetStreamSpeed(session.handle, channel);
        }
        return 0;
    }

    /**
     * Guard and return codes as in hangup.
     */
    @Override
    public int startPlayback(String did, int channel, int mediaAlias, boolean isRemoteRecord, int mediaSizeLevel,
                             int beginTime, CommandListener listener) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            if (session.handle != 0) {
                return nativeStartPlayback(session.handle, channel, mediaAlias, isRemoteRecord, mediaSizeLevel,
                        mediaSizeLevel, beginTime);
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    /**
     * Guard and return codes as in hangup.
     */
    @Override
    public int stopPlayback(String did, int channel, CommandListener listener) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            if (session.handle != 0) {
                return nativeStopPlayback(session.handle, channel, channel);
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    @Override
    public int pausePlayback(String did, int channel, CommandListener listener) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            if (session.handle != 0) {
                return nativePausePlayback(session.handle, channel, channel);
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    @Override
    public int resumePlayback(String did, int channel, CommandListener listener) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            if (session.handle != 0) {
                return nativeResumePlayback(session.handle, channel, channel);
            }
        } else {
            return -5009;
        }
        return -5010;
    }


    /**
     * The did must be registered first, otherwise -5009 is returned and nothing is counted. The
     * native connector is created on the first connect and stays in the session, so a reconnect
     * after disconnect reuses it. The count rises before the native call, so a failed attempt
     * still counts: the first call stores 1 and the next stores 2.
     */
    @Override
    public int connect(String did, String password,
                       int timeout, int secondTimeout, CommandListener listener) {
        DeviceSession session = mConnectMap.get(did);
        if (session != null) {
            // 判断是否创建了pointer
            if (session.handle == 0) {
                session.handle = nativeCreateConnector(did);
            }
            // 统计连接的次数
            Integer count = mConnectCountMap.get(did);
            if (null == count) {
                mConnectCountMap.put(did, 1);
            } else {
                mConnectCountMap.put(did, count + 1);
            }
            return nativeConnect(session.handle, did, password, timeout, secondTimeout, secondTimeout);
        }
        return -5009;
    }

    /**
     * listener must be a StateListener, because it is cast without a check once the native search
     * returns 0. On success it joins the session's state listeners, which onRecordAvailable later
     * drives. A nonzero seq also maps commandListener for onCommandStatus. On failure nothing is
     * registered.
     */
    @Override
    public int searchRecord(String did, int channel, int beginTime, int endTime, int alias,
                            int seq, Object listener, CommandListener commandListener) {
        DeviceSession session = mConnectMap.get(did);
        if (session != null) {
            if (session.handle != 0) {
                int ret = nativeSearchRecord(session.handle, channel, beginTime, endTime, alias, alias, seq);
                // 检索录像成功
                if (ret == 0) {
                    session.addStateListener((StateListener) listener);
                    if (seq != 0) {
                        mCommandMap.put(seq, commandListener);
                    }
                }
                return ret;
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    @Override
    public int searchRecordPage(String did, int channel, int beginTime, int endTime, int alias, int offset, int seq, Object listener) {
        return 0;
    }

    /**
     * Guard and return codes as in hangup.
     */
    @Override
    public int call(String did, int seq) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            if (session.handle != 0) {
                return nativeCall(session.handle, seq, seq);
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    /**
     * Guard and return codes as in hangup.
     */
    @Override
    public int openStream(String did, int channel, int sounListeren, int timeout, CommandListener timeoutListener) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            if (session.handle != 0) {
                return nativeOpenStream(session.handle, channel, sounListeren, sounListeren, timeout);
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    @Override
    public int closeStream(String did, int channel, int seq, CommandListener listener) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            if (session.handle != 0) {
                return nativeCloseStream(session.handle, channel, seq, seq);
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    /**
     * Guard and return codes as in hangup.
     */
    @Override
    public int startCaptureImage(String did, String filePath, int channel, int mediaMode, int seq) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            if (session.handle != 0) {
                return nativeStartCaptureImage(session.handle, filePath, channel, mediaMode, seq);
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    @Override
    public int cancelCaptureImage(String did, int seq, int channel) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            if (session.handle != 0) {
                return nativeCancelCaptureImage(session.handle, seq, channel);
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    /**
     * Returns nothing and does nothing when there is no session or handle. The session and its
     * handle are left in place, so a later connect reuses them.
     */
    @Override
    public final void disconnect(String did, int seq, CommandListener listener) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            if (session.handle != 0) {
                nativeDisconnect(session.handle, seq);
                return;
            }
        }
    }

    @Override
    public int setOSDFormat(String did, int seq, int type) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            if (session.handle != 0) {
                return nativeSetOSDFormat(session.handle, seq, type);
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    @Override
    public int ptzControl(String did, int seq, int direction, int rate, int flag, int line) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            if (session.handle != 0) {
                return nativePTZControl(session.handle, seq, direction, rate, flag, line, line);
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    /**
     * Needs no session, because the native request is keyed by did rather than by a connector
     * handle. The listener's hashCode becomes the sequence number. On a zero native result it is
     * stored, and onTUTKOnlineStatusAvailable later removes it and reports the online value. A
     * listener whose hashCode is 0 is never stored and so never hears back.
     */
    @Override
    public int getTutkOnlineStatus(String did, int channel, @NonNull CommandListener listener) {

        int ret = 0;

        int seq = null != listener
                ? listener.hashCode() : 0;

        // Static native call that receives this instance as its context object.
        ret = nativeGetTutkOnlineStatus(JAConnectorV2.this, seq, did, channel);

        Log.d(TAG, "getTutkOnlineStatus: ret = " + ret);

        if (ret == 0 && seq != 0) {
            mCommandMap.put(seq, listener);
        }

        return ret;
    }

    /**
     * Guard and return codes as in hangup.
     */
    @Override
    public int startRecord(String did, String filePath, int audioEncode) {
        DeviceSession session = mConnectMap.get(did);
        if (session != null) {
            if (session.handle != 0) {
                return nativeStartRecord(session.handle, filePath, audioEncode);
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    @Override
    public int stopRecord(String did, int channel) {
        DeviceSession session = mConnectMap.get(did);
        if (session != null) {
            if (session.handle != 0) {
                return nativeStopRecord(session.handle, channel);
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    @Override
    public int sendAudioPacket(String did, byte[] data, int packetSize, long ts, String nonce, int font, int style, int sizeScale, float fontColor, int imageSize) {
        DeviceSession session = mConnectMap.get(did);
        if (session != null) {
            if (session.handle != 0) {
                return nativeSendAudioPacket(session.handle, data, packetSize, ts, nonce, font, style, sizeScale, fontColor, imageSize);
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    /**
     * Guard and return codes as in hangup.
     */
    @Override
    public int startBackup(String did, int seq, int channel, int mediaAlias, String remoteFile, int beginTime, int type) {
        DeviceSession session = mConnectMap.get(did);
        if (session != null) {
            if (session.handle != 0) {
                return nativeStartBackup(session.handle, seq, channel, mediaAlias, remoteFile, beginTime, type, type);
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    @Override
    public int stopBackup(String did, int seq, int channel) {
        DeviceSession session = mConnectMap.get(did);
        if (session != null) {
            if (session.handle != 0) {
                return nativeStopBackup(session.handle, seq, channel);
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    @Override
    public int setPlayMode(String did, int channel) {
        DeviceSession session = mConnectMap.get(did);
        if (session != null) {
            if (session.handle != 0) {
                return nativeSetPlayMode(session.handle, channel);
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    /**
     * Unlike sendData, the listeners are registered only after the native send returns 0. The JSON
     * is encoded with the platform default charset and sent with its byte length, not its
     * character count. Example: a commandListener with hashCode 12345 yields seq 12345, and a
     * later onCommandStatus(12345, ...) resolves it.
     */
    @Override
    public int sendGettingData(String did, String json, int offset, Object listener, CommandListener commandListener) {
        if (!(listener instanceof EventListener)) {
            return -5012;
        }
        EventListener eventListener = (EventListener) listener;
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            if (session.handle != 0) {
                byte[] buffer = json.getBytes();
                int seq = 0, ret = 0;
                if (commandListener != null) {
                    seq = commandListener.hashCode();
                }
                ret = nativeSendData(session.handle, buffer, buffer.length, offset, seq);
                if (ret == 0) {
                    session.addEventListener(eventListener);
                    if (seq != 0) {
                        mCommandMap.put(seq, commandListener);
                    }
                }
                return ret;
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    /**
     * Follows the same path and the same native call as sendGettingData.
     */
    @Override
    public int sendSettingData(String did, String json, int offset, Object listener, CommandListener commandListener) {
        if (!(listener instanceof EventListener)) {
            return -5012;
        }
        EventListener eventListener = (EventListener) listener;
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            if (session.handle != 0) {
                byte[] buffer = json.getBytes();
                int seq = 0, ret = 0;
                if (commandListener != null) {
                    seq = commandListener.hashCode();
                }
                ret = nativeSendData(session.handle, buffer, buffer.length, offset, seq);
                if (ret == 0) {
                    session.addEventListener(eventListener);
                    if (seq != 0) {
                        mCommandMap.put(seq, commandListener);
                    }
                }
                return ret;
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    /**
     * Returns false for an unregistered did, for a missing handle and for a native false alike.
     */
    @Override
    public boolean enableHardwareDecoder(String did, boolean enableHardwareVideo, int streamAlias, int channel, int channelCount) {
        DeviceSession session = mConnectMap.get(did);
        if (session != null) {
            if (session.handle != 0) {
                return nativeEnableHardwareDecoder(session.handle, enableHardwareVideo, streamAlias, channel, channelCount);
            }
        } else {
            return false;
        }
        return false;
    }


    @Override
    public int setTimezone(String did, int seq, int zone) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            if (session.handle != 0) {
                return nativeSetTimezone(session.handle, seq, zone);
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    /**
     * Not part of the connector interface; guard and return codes as in hangup.
     */
    public int enableDecodeIFrameOnly(String did, boolean isEnable, int level) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            if (session.handle != 0) {
                return nativeEnableDecodeIFrameOnly(session.handle, isEnable, level);
            }
        } else {
            return -5009;
        }
        return -5010;
    }

    /**
     * The first registration of a did creates its session, and later calls only add listeners.
     * This is the only place sessions are created, so it must run before connect.
     */
    @Override
    public void register(String did, DataListener listener, Device device) {
        DeviceSession session = mConnectMap.get(did);
        if (null == session) {
            session = new DeviceSession();
            mConnectMap.put(did, session);
        }
        session.addDataListener(listener);
    }

    /**
     * Removes only the listener; the session, its handle and its status codes stay.
     */
    @Override
    public void unregister(String did, DataListener listener, Device device) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            session.removeDataListener(listener);
        }
    }

    /**
     * Removes an EventListener added by sendData, sendGettingData or sendSettingData.
     */
    @Override
    public void unregisterVcon(String did, Object listener) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            session.removeEventListener(listener);
        }
    }

    /**
     * Global setting that takes no did.
     */
    @Override
    public void setPlayAudioIndex(int channel) {
        nativeSetPlayAudioIndex(channel);
    }


    /**
     * Only one player is held: a non-null argument replaces the previous one, and null is ignored.
     */
    @Override
    public void bindPlayer(FrameListener play) {
        if (null != play) {
            mAPlay = play;
        }
    }

    /**
     * Returns true only when the given player was the bound one and has now been cleared.
     */
    @Override
    public boolean unbindPlayer(FrameListener play) {
        if (null != mAPlay && mAPlay.equals(play)) {
            mAPlay = null;
            return true;
        }
        return false;
    }

    /**
     * Picks mPlayerHandle for a new playback. A busy current player is parked in mBusyPlayHandles.
     * Then each parked handle except the one just added is checked in order, and the first idle
     * one is taken out and reused. Example: parked [A] with busy current B gives [A, B]; if A is
     * idle the list becomes [B] and A is reused, otherwise a new player is created.
     */
    private void createNewPlayerWhenBusy(Object context) {
        if (nativeMediaPlayerOnBusy(mPlayerHandle)) {
            Log.d(TAG, "createNewPlayerWhenNoIdle: " + mBusyPlayHandles.size());
            mBusyPlayHandles.add(mPlayerHandle);
            mPlayerHandle = 0;
            // With a single parked entry there is nothing older to try, and the loop bound also
            // skips the handle parked just now.
            if (mBusyPlayHandles.size() > 1) {
                for (int i = 0; i < mBusyPlayHandles.size() - 1; i++) {
                    long handle = mBusyPlayHandles.get(i);
                    if (!nativeMediaPlayerOnBusy(handle)) {
                        // Breaking right after the removal keeps the loop from reading shifted
                        // indexes.
                        mBusyPlayHandles.remove(i);
                        mPlayerHandle = handle;
                        break;
                    }
                }
            }
        }
        // Creates a fresh native player, with this instance as context, whenever no handle was
        // kept or taken back above.
        if (mPlayerHandle == 0) {
            mPlayerHandle = nativeCreateMediaPlayer(this);
        }
        // A non-null context is passed to native code for the external player; playerReleaseExt
        // undoes it.
        if (context != null) {
            nativeConfigExtMediaPlayerContext(context);
        }
    }

    public void playerReleaseExt() {
        nativeReleaseExtMediaPlayerContext();
    }

    /**
     * Plays without an external context object.
     */
    public long playerStartPlay(int ioChannel, String did, String token,
                                int cameraCapability, int channel) {
        return playerStartPlayExt(ioChannel, null, did, token, cameraCapability, channel);
    }

    /**
     * Returns the handle that was used, or 0 when the native start fails; in both cases that
     * handle stays in mPlayerHandle.
     */
    public long playerStartPlayExt(int ioChannel, Object context, String did, String token,
                                   int cameraCapability, int channel) {
        createNewPlayerWhenBusy(context);
        if (nativePlayerStart(ioChannel, mPlayerHandle, did, token, cameraCapability, channel)) {
            return mPlayerHandle;
        }
        return 0;
    }

    public void playerResumePlay(long player) {
        nativePlayerResume(player);
    }

    public void playerPausePlay(long player) {
        nativePlayerPause(player);
    }

    /**
     * Takes no handle and seeks the current mPlayerHandle, which may already belong to a later
     * playback than the caller's.
     */
    public void playerSeekFile(int playTime) {
        nativePlayerSeekFile(mPlayerHandle, playTime);
    }

    public void playerStopPlay(long player) {
        nativePlayerStop(player);
    }

    public void playerCapture(long player, String path, int format) {
        nativePlayerCapture(player, path, format);
    }

    public void playerCancelCapture(long player, int format) {
        nativePlayerCancelCaptureImage(player, format);
    }

    public boolean playerStartRecord(long player, String path) {
        return nativePlayerStartRecord(player, path);
    }

    public void playerStopRecord(long player) {
        nativePlayerStopRecord(player);
    }

    public void playerChangeReplayMode(long player, int mode) {
        nativePlayerChangeReplayMode(player, mode);
    }

    public void addLogUploadListener(LogUploadListener listener) {
        mLogUploadListener = listener;
    }

    /**
     * Passes the message length in characters as the size; with no listener set, the message is
     * dropped.
     */
    public void onLogUpload(String logMsg) {
        if (null != mLogUploadListener) {
            mLogUploadListener.onLogUpload(logMsg, logMsg.length());
        }
    }

    /**
     * A trailing zero byte is dropped before UTF-8 decoding, so a C-style terminated string and an
     * unterminated one yield the same text; for example, bytes 0x7B 0x7D 0x00 give "{}". Empty
     * text and unregistered dids are ignored, and each EventListener of the session receives the
     * text.
     */
    public void onVconDataAvailable(String did, byte[] data, int ts) {
        String json = null;
        try {
            if (data[data.length - 1] == 0x00) {
                json = new String(data, 0, data.length - 1, "utf-8");
            } else {
                json = new String(data, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            List<EventListener> listeners = session.getEventListeners();
            for (EventListener listener : listeners) {
                listener.onVconData(json, ts);
            }
        }
    }

    /**
     * Forwards resend details to every EventListener of the session, with no isActive filter,
     * unlike the DataListener callbacks.
     */
    public void onVconDataResend(String did, int streamAlias, int timeout,
                                 int count, int ts, int backTs, int ts_ms) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            List<EventListener> listeners = session.getEventListeners();
            for (EventListener listener : listeners) {
                listener.onVconDataResend(streamAlias, timeout, count, ts, backTs, ts_ms);
            }
        }
    }

    /**
     * Here did is an int and no session is looked up; the frame goes only to the bound
     * FrameListener, if one is set.
     */
    public void onTextureAvailable(int did, int frameType, byte[] frame_d1, long ts, int frame_d2,
                                   int streamAlias, int format_type, int videoWidth, int videoHeight,
                                   long info) {
        if (null != mAPlay) {
            mAPlay.onVideoFrame(did, frameType, frame_d1, ts, frame_d2, streamAlias, format_type, videoWidth, videoHeight, info);
        }
    }

    public void onGLTextureAvailable(int did, int frameType, byte[] frame_d1, long ts, int frame_d2,
                                     int streamAlias, int format_type, int videoWidth, int videoHeight,
                                     long info) {
    }

    /**
     * Null frames are dropped before reaching the bound player.
     */
    public void onAudioFrameAvailable(byte[] frame_d1) {
        if (null != mAPlay && null != frame_d1) {
            mAPlay.onHeader(frame_d1);
        }
    }


    /**
     * Like the other data callbacks, this notifies only listeners whose isActive returns true, and
     * ignores an unregistered did.
     */
    public void onGSensorParamAvailable(String did, long ts, double gx, double gy, double gz) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            List<DataListener> listeners = session.getDataListeners();
            for (DataListener listener : listeners) {
                if (listener.isActive())
                    listener.onGSensorParam(ts, gx, gy, gz);
            }
        }
    }

    /**
     * Forwards the parameters and buffer unchanged to each active data listener of the did's
     * session.
     */
    public void onFishParamAvailable(String did, float flatForward, float rotateRadius, float ts,
                                     float xcenter, float ycenter, float xradius, byte[] yuvBuff,
                                     int frameType, int pformat) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            List<DataListener> listeners = session.getDataListeners();
            for (DataListener listener : listeners) {
                if (listener.isActive())
                    listener.onFishParam(flatForward, rotateRadius, ts, xcenter, ycenter, xradius, yuvBuff, frameType, pformat);
            }
        }
    }

    /**
     * Global rather than per did; it goes only to the listener set by setPlayProgressListener.
     */
    public void onPlayProgress(int currentProgress, int nextIFramePts) {
        if (null != mOnPlayProgressListener) {
            mOnPlayProgressListener.onPlayProgress(currentProgress, nextIFramePts);
        }
    }

    /**
     * Ignores an unregistered did and notifies only active data listeners.
     */
    public void OnVideoBackupCallback(String did, int visionID, int totalsize) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            List<DataListener> listeners = session.getDataListeners();
            for (DataListener listener : listeners) {
                if (listener.isActive())
                    listener.onVideoBackup(did, visionID, totalsize);
            }
        }
    }

    public void OnPTZSelfCheckBack(String did, int visionID, int streamTemp) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            List<DataListener> listeners = session.getDataListeners();
            for (DataListener listener : listeners) {
                if (listener.isActive())
                    listener.onPTZSelfCheck(did, visionID, streamTemp);
            }
        }
    }

    /**
     * Returns early for an unregistered did; active listeners receive cmdId and streamTemp.
     */
    public final void onServerErrCallback(String did, int cmdId, int errorCode, int streamTemp) {
        DeviceSession session = mConnectMap.get(did);
        if (null == session) {
            return;
        }
        List<DataListener> listeners = session.getDataListeners();
        for (DataListener listener : listeners) {
            if (listener.isActive())
                listener.onServerError(did, cmdId, streamTemp);
        }
    }

    /**
     * Removing the entry makes the callback one-shot, so a repeat of the same seq finds nothing.
     * The listener gets a null did, with the online value in the second argument and 0 as the
     * result.
     */
    public void onTUTKOnlineStatusAvailable(int seq, int online) {
        CommandListener listener = mCommandMap.remove(seq);
        if (listener != null) {
            listener.onCommandResult(null, online, 0);
        }
    }

    /**
     * One-shot like onTUTKOnlineStatusAvailable; an unknown seq, including 0, which is never
     * stored, is ignored.
     */
    public void onCommandStatus(int seq, String did, int nodeId, int result) {
        CommandListener listener = mCommandMap.remove(seq);
        if (null != listener) {
            listener.onCommandResult(did,  nodeId, result);
        }
    }

    /**
     * Stores the status before any listener runs, so the status queries see it even when the
     * status listener consumes the event. Codes 12 to 16 and codes above 17 are not stored and
     * leave the previous code in place. Example: status 17 on streamTemp 1 stores 2 there, so
     * isOffline(did, 1) becomes true.
     */
    public final void onConnectStatus(String did, int status, int code, int streamTemp) {
        DeviceSession session = mConnectMap.get(did);
        if (null == session) {
            return;
        }
        // 记录通道状态, 17 按状态 2 记录
        if (status < 12) {
            session.statusCodes.put(streamTemp, status);
        } else if (status == 17) {
            session.statusCodes.put(streamTemp, 2);
        }
        // Read once into a local, so a concurrent setConnectStatusCallback cannot swap it between
        // the null check and the call.
        CommandListener statusListener = mConnectStatusListener;
        // A true result from the status listener ends handling here, and the data listeners are
        // not called.
        if (null != statusListener && statusListener.handleConnectStatus(did, status, streamTemp)) {
            return;
        }
        List<DataListener> listeners = session.getDataListeners();
        for (DataListener listener : listeners) {
            if (listener.isActive())
                listener.onConnectStatus(did, status, streamTemp);
        }
    }

    /**
     * Only a channel stored as 6 moves to 12, which makes isConnected false and isOffline true for
     * it; any other code stays. Every active listener is called, and the result is true if any of
     * them returned true from onP2PDisconnect.
     */
    public boolean onP2PDisconnectCallback(String did, int visionID, int streamTemp) {
        boolean active = false;
        DeviceSession session = mConnectMap.get(did);
        if (null == session) {
            return false;
        }

        if (session.statusCodes.get(streamTemp, -1) == 6) {
            session.statusCodes.put(streamTemp, 12);
        }
        List<DataListener> listeners = session.getDataListeners();
        for (DataListener listener : listeners) {
            if (listener.isActive())
                if (listener.onP2PDisconnect(did, visionID, streamTemp))
                    active = true;
        }
        return active;
    }

    /**
     * Ignores an unregistered did; active listeners get the open result and channel.
     */
    public void onStreamOpenStatus(String did, int result, int streamTemp) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            List<DataListener> listeners = session.getDataListeners();
            for (DataListener listener : listeners) {
                if (listener.isActive())
                    listener.onStreamOpenStatus(result, streamTemp);
            }
        }
    }

    /**
     * Forwards to the bound FrameListener's onAudioFrame; did is an int and no session is used.
     */
    public void onOSDTextureAvailable(int did, int type, long pts, int clock, int duration, long timebase) {
        if (null != mAPlay) {
            mAPlay.onAudioFrame(did, type, pts, clock, duration, timebase);
        }
    }

    /**
     * Every state listener of the session receives the record entry, with flag 1 passed as true
     * and any other value as false. A listener whose onRecord returns true is removed from the
     * list returned by getStateListeners.
     */
    public void onRecordAvailable(String did, int visionID, int streamTemp, int duRec, int flag, int extra, int pts) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            List<StateListener> listeners = session.getStateListeners();
            for (StateListener listener : listeners) {
                if (listener.onRecord(visionID, streamTemp, duRec, extra, pts, flag == 1 ? true : false)) {
                    listeners.remove(listener);
                }
            }
        }
    }

    public void onRecordVideoDurationAvailable(String did, long time, int index) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            List<DataListener> listeners = session.getDataListeners();
            for (DataListener listener : listeners) {
                if (listener.isActive())
                    listener.onRecordVideoDuration(did, time, index);
            }
        }
    }

    /**
     * Ignores an unregistered did; active listeners get the code, result and streamAlias
     * unchanged.
     */
    public void onCaptureResult(String did, int code, int result, int streamAlias) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            List<DataListener> listeners = session.getDataListeners();
            for (DataListener listener : listeners) {
                if (listener.isActive())
                    listener.onCaptureResult(did, code, result, streamAlias);
            }
        }
    }

    public void onOOBParamAvailable(String did, int param, int size) {
        DeviceSession session = mConnectMap.get(did);
        if (null != session) {
            List<DataListener> listeners = session.getDataListeners();
            for (DataListener listener : listeners) {
                if (listener.isActive())
                    listener.onOOBParam(param, size);
            }
        }
    }

    /**
     * Returns early for an unregistered did, then notifies active listeners only.
     */
    public void onPlaybackOSDAvailable(String did, int type, int value) {
        DeviceSession session = mConnectMap.get(did);
        if (null == session)
            return;
        List<DataListener> listeners = session.getDataListeners();
        for (DataListener listener : listeners) {
            if (listener.isActive())
                listener.onPlaybackOSD(did, type, value);
        }
    }

    //native method
    private native void nativeInitManager(String path);

    public native void nativeDestroyManager();

    private native long nativeGetConnectionContext(long handle, int uid);

    private native int nativeCall(long handle, int visionID, int streamTemp);

    private native int nativeOpenStream(long handle, int uid, int mediaAlias, int timeout, int channel);

    private native int nativeSetPlayMode(long handler, int level);

    private native int nativeCloseStream(long handle, int uid, int timeout, int channel);

    private native void nativeDisconnect(long handle, int visionID);

    private native int nativeDestroyConnector(long handle);

    private native int nativeStartCaptureImage(long handle, String path, int format, int visionID, int totalsize);

    private native int nativeCancelCaptureImage(long handle, int format, int timeout);

    private native int nativeSendData(long handle, byte[] jsonBuff, int jsonLen, int packIndex, int timeout);

    private native int nativeStartRecord(long handle, String path, int level);

    private native int nativeStopRecord(long handle, int offset);

    private native int nativeStartBackup(long handle, int visionID, int timeout, int flag, String path, int trackId, int streamTemp, int offset);

    private native int nativeStopBackup(long handle, int streamTemp, int timeout);

    private native boolean nativeEnableHardwareDecoder(long handle, boolean isHardwareDecoder, int level, int timeout, int priority);

    private native int nativeEnableDecodeIFrameOnly(long handle, boolean enable, int timeout);

    private native int nativeSendVconData(long handle, int[] msgTypes, byte[] data, int dataLen, int timeout);

    private native int nativeGetAllStreamSpeed(long handler);

    private native int nativeGetStreamSpeed(long handle, int streamTemp);

    private native int nativeStartPlayback(long handler, int streamTemp, int channel, boolean isRemoteRecord, int mediaAlias, int visionID, int timeout);

    private native int nativeStopPlayback(long handle, int timeout, int streamTemp);

    private native int nativePausePlayback(long handle, int streamTemp, int timeout);

    private native int nativeResumePlayback(long handle, int resendSpan, int timeout);

    private native int nativeSearchRecord(long handle, int timeout, int audioMask, int spanRec, int alias, int mediaAlias, int priority);

    private native long nativeCreateConnector(String did);

    private native int nativeConnect(long handle, String did, String token, int cameraCapability, int timeout, int offset);

    private native int nativePTZControl(long handle, int visionID, int key, int value, int timeout, int streamTemp, int resendSpan);

    /**
     * Static and takes a context object instead of a connector handle, which is why
     * getTutkOnlineStatus works without a session.
     */
    private native static int nativeGetTutkOnlineStatus(Object context, int seq, String did, int time);

    private native int nativeSetOSDFormat(long handle, int visionID, int timeout);

    private native int nativeSendAudioPacket(long handle, byte[] data, int packetSize, long ts, String nonce,
                                             int font, int style, int sizeScale, float fontColor, int imageSize);

    private native int nativeSetTimezone(long handler, int seq, int zone);

    private native int nativeHangUp(long handler, int channel);

    public native static void nativeEnableAudio(boolean enable);

    public native static void nativeResetTransfer();

    public native static void nativeEnqueueAudioBuffer(byte[] data, int offset, int length);

    /**
     * Receives this instance as context from createNewPlayerWhenBusy.
     */
    private native static long nativeCreateMediaPlayer(Object context);

    private native static void nativeReleaseMediaPlayer(long player);

    private native static int nativeSetPlayAudioIndex(int index);

    private native static long decodeVideo(String uid, int channel, Object context);

    private native static int stopDecodeVideo(long player);

    private native static int nativeInitBreakpad(String dirName, String appName);

    private native static boolean nativePlayerStart(int ioChannel, long player, String did, String token,
                                                    int cameraCapability, int channel);

    private native static void nativeConfigExtMediaPlayerContext(Object mediaPlayerContext);

    private native static void nativeReleaseExtMediaPlayerContext();

    /**
     * Used by createNewPlayerWhenBusy to decide whether a handle is parked or reused.
     */
    private native static boolean nativeMediaPlayerOnBusy(long player);

    private native static void nativePlayerEnableHardware(long player, boolean enable, int enableHardwareVideo, int enableHardwareAudio);

    private native static void nativePlayerStop(long player);

    private native static void nativePlayerPause(long player);


    private native static void nativePlayerResume(long player);

    private native static void nativePlayerSeekFile(long player, int frameIndex);

    private native static void nativePlayerCapture(long player, String filePath, int format);

    private native static void nativePlayerCancelCaptureImage(long player, int format);

    private native static boolean nativePlayerStartRecord(long player, String filePath);

    private native static void nativePlayerStopRecord(long player);

    private native static void nativePlayerChangeReplayMode(long player, int mode);

}
