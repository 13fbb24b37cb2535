package com.dalvafen.bussiness.connection.listener;

/**
 * Receives a device session's data callbacks (connection status, stream and capture results,
 * sensor and OSD data) from the connector. Only active listeners are called; inactive ones stay
 * registered.
 */
public interface DataListener {

    boolean isActive();

    void onConnectStatus(String did, int status, int channel);

    /**
     * Returns true when the listener handled the P2P disconnect.
     */
    boolean onP2PDisconnect(String did, int visionId, int channel);

    void onStreamOpenStatus(int result, int channel);

    void onGSensorParam(long ts, double gx, double gy, double gz);

    void onFishParam(float flatForward, float rotateRadius, float ts, float xCenter, float yCenter,
                     float xRadius, byte[] yuvBuff, int frameType, int format);

    void onVideoBackup(String did, int visionId, int totalSize);

    void onPTZSelfCheck(String did, int visionId, int channel);

    void onServerError(String did, int cmdId, int channel);

    void onRecordVideoDuration(String did, long time, int index);

    void onCaptureResult(String did, int code, int result, int streamAlias);

    void onOOBParam(int param, int size);

    void onPlaybackOSD(String did, int type, int value);
}
