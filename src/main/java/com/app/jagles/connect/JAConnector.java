package com.app.jagles.connect;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.jagles.connect.listener.record.DeviceSearchRecordListener;
import com.app.jagles.listener.OnVideoBackupListener;
import com.dalvafen.bussiness.connection.listener.DataListener;
import com.dalvafen.bussiness.connection.listener.EventListener;
import com.dalvafen.bussiness.connection.listener.StateListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The connector's broadcast front used by the add-device tasks: connects, disconnects and sends
 * raw device commands through JAConnectorV2, and reports connection states as "ja_result_connect"
 * broadcasts (ja_key_connect_state, ja_key_connect_message = device id) and device answers as
 * local "ja_result_remote_data" broadcasts (ja_key_remote_device, ja_key_remote_message).
 */
public final class JAConnector {

    public static final String ACTION_CONNECT = "ja_result_connect";
    public static final String ACTION_REMOTE_DATA = "ja_result_remote_data";

    private static Context context;
    private static final Map<String, Broadcaster> broadcasters = new ConcurrentHashMap<>();
    private static final List<DeviceSearchRecordListener> searchListeners = new CopyOnWriteArrayList<>();
    private static volatile OnVideoBackupListener backupCallback;

    private JAConnector() {
    }

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
        JAConnectorV2.initialize();
    }

    /**
     * Connects channel of a device with the login token; the states arrive as broadcasts.
     */
    public static int connectDevice(String did, String connectKey, String verify, int channel, int index) {
        Broadcaster broadcaster = broadcaster(did);
        JAConnectorV2.getInstance().register(did, broadcaster, null);
        return JAConnectorV2.getInstance().connect(did, verify, 1, channel, null);
    }

    public static void disconnectDevice(String did, int channel) {
        JAConnectorV2.getInstance().disconnect(did, channel, null);
    }

    /**
     * Sends a command text to a channel; the device's answer arrives as a local broadcast.
     */
    public static int sendDeviceData(String did, int channel, String data) {
        return JAConnectorV2.getInstance().sendGettingData(did, data, channel, broadcaster(did), null);
    }

    /**
     * Searches a channel's card records of any type from start to end (seconds); the records come to
     * the listeners added with addDeviceSearchRecordAbs, and the device's states and backup progress
     * come from then on as broadcasts and to the backup callback.
     */
    public static int searchDeviceREC(String did, int start, int end, int channel, int streamChannel) {
        Broadcaster broadcaster = broadcaster(did);
        JAConnectorV2.getInstance().unregister(did, broadcaster, null);
        JAConnectorV2.getInstance().register(did, broadcaster, null);
        return JAConnectorV2.getInstance().searchRecord(did, channel, start, end, 0xFF, 0, new StateListener() {
            @Override
            public boolean onRecord(int ch, int startTime, int endTime, int type, int count, boolean last) {
                for (DeviceSearchRecordListener listener : searchListeners) {
                    listener.onSearchRecord(startTime, endTime, type, count, last ? 1 : 0);
                }
                return last;
            }
        }, null);
    }

    public static void addDeviceSearchRecordAbs(DeviceSearchRecordListener listener) {
        searchListeners.add(listener);
    }

    public static void removeDeviceSearchRecordAbs(DeviceSearchRecordListener listener) {
        searchListeners.remove(listener);
    }

    /** The one listener of backup progress (null stops telling). */
    public static void setDeviceBackupCallback(OnVideoBackupListener listener) {
        backupCallback = listener;
    }

    public static int setTimezone(String did, int zone, int channel) {
        return JAConnectorV2.getInstance().setTimezone(did, channel, zone);
    }

    public static int setDevicePlayMode(String did, int mode) {
        return JAConnectorV2.getInstance().setPlayMode(did, mode);
    }

    /**
     * The stored connection state of a device's channel 0 (6 connected), or -1 when unknown.
     */
    public static int getRealStatus(String did) {
        JAConnectorV2 connector = JAConnectorV2.getInstance();
        if (connector.isConnected(did, 0)) return 6;
        if (connector.isConnecting(did, 0)) return 0;
        if (connector.isAuthFailed(did, 0)) return 10;
        return connector.isDisconnected(did, 0) ? 9 : -1;
    }

    private static Broadcaster broadcaster(String did) {
        Broadcaster broadcaster = broadcasters.get(did);
        if (broadcaster == null) {
            broadcaster = new Broadcaster(did);
            broadcasters.put(did, broadcaster);
        }
        return broadcaster;
    }

    /**
     * Turns one device's connector callbacks into the broadcasts above.
     */
    private static final class Broadcaster implements DataListener, EventListener {
        private final String did;

        Broadcaster(String did) {
            this.did = did;
        }

        @Override
        public boolean isActive() {
            return context != null;
        }

        @Override
        public void onConnectStatus(String did, int status, int channel) {
            Intent intent = new Intent(ACTION_CONNECT);
            intent.setPackage(context.getPackageName());
            intent.putExtra("ja_key_connect_state", status);
            intent.putExtra("ja_key_connect_message", did);
            context.sendBroadcast(intent);
            // the older screens listen on the app's local broadcasts
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        @Override
        public void onVconData(String json, int ts) {
            if (context == null) return;
            Intent intent = new Intent(ACTION_REMOTE_DATA);
            intent.putExtra("ja_key_remote_device", did);
            intent.putExtra("ja_key_remote_message", json);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            // the older settings screens listen on the app's own broadcasts, as for connect states
            context.sendBroadcast(intent.setPackage(context.getPackageName()));
        }

        @Override
        public void onVconDataResend(int streamAlias, int timeout, int count, int ts, int backTs, int tsMs) {
        }

        @Override
        public boolean onP2PDisconnect(String did, int visionId, int channel) {
            onConnectStatus(did, 12, channel);
            return true;
        }

        @Override
        public void onStreamOpenStatus(int result, int channel) {
        }

        @Override
        public void onGSensorParam(long ts, double gx, double gy, double gz) {
        }

        @Override
        public void onFishParam(float flatForward, float rotateRadius, float ts, float xCenter, float yCenter,
                                float xRadius, byte[] yuvBuff, int frameType, int format) {
        }

        @Override
        public void onVideoBackup(String did, int visionId, int totalSize) {
            OnVideoBackupListener listener = backupCallback;
            if (listener != null) {
                listener.onVideoBackup(did, visionId, totalSize);
            }
        }

        @Override
        public void onPTZSelfCheck(String did, int visionId, int channel) {
        }

        @Override
        public void onServerError(String did, int cmdId, int channel) {
        }

        @Override
        public void onRecordVideoDuration(String did, long time, int index) {
        }

        @Override
        public void onCaptureResult(String did, int code, int result, int streamAlias) {
        }

        @Override
        public void onOOBParam(int param, int size) {
        }

        @Override
        public void onPlaybackOSD(String did, int type, int value) {
        }
    }
}
