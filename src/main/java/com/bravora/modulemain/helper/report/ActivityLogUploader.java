/*
 * Turns one play session into a flat set of log entries held by BaseLog: the constructor stores
 * the screen's class name under "Screen", each mark method stores the wall-clock time under its
 * own key, and each set method stores its argument under its own key. Nothing here orders the
 * calls or checks them, so the screen decides which steps to record and when. verifySelf,
 * getSource and isUploaded are the hooks BaseLog asks about before the log is sent.
 */
package com.bravora.modulemain.helper.report;

import android.app.Activity;

import com.dalvafen.http.log.BaseLog;

/**
 * The log of one play session on a live or alarm screen: each mark* call records when that step
 * happened, each set* call stores a value of the session (stream type, fps, secure link ...); the
 * screen uploads it once when it closes.
 */
public class ActivityLogUploader extends BaseLog implements ConnectionReporter {

    /**
     * Simple class name of the activity this session belongs to; verifySelf tests only this field.
     */
    private final String screen;

    /**
     * The activity must be non-null, since getClass is called on it at once.
     */
    public ActivityLogUploader(Activity activity) {
        // getSimpleName never returns null, so every instance built here passes verifySelf.
        screen = activity.getClass().getSimpleName();
        put("Screen", screen);
    }

    @Override
    public void markStart() {
        // Marks hold System.currentTimeMillis values, so two of them give a step's length, e.g.
        // Start 1000 and Ready 3500 mean 2500 ms to get ready.
        put("Start", System.currentTimeMillis());
    }

    @Override
    public void markReady() {
        put("Ready", System.currentTimeMillis());
    }

    @Override
    public void setFrameRate(int value) {
        // FrameRate and Fps (setFps) are separate keys; each setter fills only its own.
        put("FrameRate", value);
    }

    @Override
    public void markEnd() {
        put("End", System.currentTimeMillis());
    }

    @Override
    public void setEncrypted(boolean value) {
        // Encrypted and Secure (setSecure) are separate keys, set independently.
        put("Encrypted", value);
    }

    @Override
    public void markHandshake() {
        put("Handshake", System.currentTimeMillis());
    }

    @Override
    public void setLatency(int value) {
        put("Latency", value);
    }

    @Override
    public void markSync() {
        put("Sync", System.currentTimeMillis());
    }

    @Override
    public void setQuality(int value) {
        put("Quality", value);
    }

    @Override
    public void setPort(int value) {
        put("Port", value);
    }

    @Override
    public void markTransfer() {
        put("Transfer", System.currentTimeMillis());
    }

    @Override
    public void setVolume(int value) {
        put("Volume", value);
    }

    @Override
    public void connect() {
        // Though not named mark, this stores a timestamp under "Connect" like the mark methods.
        put("Connect", System.currentTimeMillis());
    }

    @Override
    public void markStop() {
        put("Stop", System.currentTimeMillis());
    }

    @Override
    public void markUpdate() {
        put("Update", System.currentTimeMillis());
    }

    @Override
    public void setSecure(boolean value) {
        put("Secure", value);
    }

    @Override
    public void markOpen() {
        put("Open", System.currentTimeMillis());
    }

    @Override
    public void setRecording(boolean value) {
        put("Recording", value);
    }

    @Override
    public void setFps(int value) {
        put("Fps", value);
    }

    @Override
    public void setMuted(boolean value) {
        put("Muted", value);
    }

    @Override
    public void setHost(String value) {
        put("Host", value);
    }

    @Override
    public void setBuffering(boolean value) {
        put("Buffering", value);
    }

    @Override
    public void setRetryCount(int value) {
        put("RetryCount", value);
    }

    @Override
    public void markSuccess() {
        put("Success", System.currentTimeMillis());
    }

    @Override
    public void setStreamType(int value) {
        put("StreamType", value);
    }

    @Override
    public void markClose() {
        put("Close", System.currentTimeMillis());
    }

    @Override
    public void setSpeed(int value) {
        put("Speed", value);
    }

    @Override
    public void markRefresh() {
        put("Refresh", System.currentTimeMillis());
    }

    @Override
    public void setCodec(int value) {
        put("Codec", value);
    }

    @Override
    public void setBufferSize(int value) {
        put("BufferSize", value);
    }

    @Override
    public void markCancel() {
        put("Cancel", System.currentTimeMillis());
    }

    @Override
    public void setProtocol(String value) {
        put("Protocol", value);
    }

    @Override
    public void markTick() {
        put("Tick", System.currentTimeMillis());
    }

    @Override
    public void markSeek() {
        put("Seek", System.currentTimeMillis());
    }

    @Override
    public void markReconnect() {
        put("Reconnect", System.currentTimeMillis());
    }

    @Override
    public void setTimeout(int value) {
        put("Timeout", value);
    }

    @Override
    public void setDeviceType(int value) {
        put("DeviceType", value);
    }

    @Override
    public void setSessionId(String value) {
        put("SessionId", value);
    }

    @Override
    public void markError() {
        put("Error", System.currentTimeMillis());
    }

    @Override
    public void setBitrate(int value) {
        put("Bitrate", value);
    }

    @Override
    public void markPoll() {
        put("Poll", System.currentTimeMillis());
    }

    @Override
    public void setPaused(boolean value) {
        put("Paused", value);
    }

    @Override
    public void markFrame() {
        put("Frame", System.currentTimeMillis());
    }

    @Override
    public void markResume() {
        // Resume and Pause store one time each, under fixed keys, whatever the number of calls.
        put("Resume", System.currentTimeMillis());
    }

    @Override
    public void markPause() {
        put("Pause", System.currentTimeMillis());
    }

    @Override
    public void markRetry() {
        put("Retry", System.currentTimeMillis());
    }

    @Override
    public void setConnected(boolean value) {
        put("Connected", value);
    }

    @Override
    public void setLive(boolean value) {
        put("Live", value);
    }

    @Override
    public void setResolution(int value) {
        put("Resolution", value);
    }

    @Override
    public void markStartup() {
        put("Startup", System.currentTimeMillis());
    }

    @Override
    public void setDecodeType(int value) {
        put("DecodeType", value);
    }

    @Override
    public void setDirectMode(boolean value) {
        put("DirectMode", value);
    }

    /**
     * Unlike the other play flags, ForcePlay is stored as an int, not a boolean.
     */
    @Override
    public void setForcePlay(int value) {
        put("ForcePlay", value);
    }

    @Override
    public void setOpenedExternally(boolean value) {
        put("OpenedExternally", value);
    }

    @Override
    protected boolean verifySelf() {
        // True for any instance from the constructor, so only the constructor's field is checked
        // here.
        return screen != null;
    }

    @Override
    public String getSource() {
        // Constant source tag under which BaseLog files this log, "PlaySession" for every screen.
        return "PlaySession";
    }

    @Override
    public boolean isUploaded() {
        // Always false, so this object never reports itself as already uploaded.
        return false;
    }

    @Override
    protected void beforeGenContent() {
    }

    @Override
    public void setBatteryLevel(Integer value) {
        // Takes a boxed Integer and passes it to put as given, unlike the int setters.
        put("BatteryLevel", value);
    }

    @Override
    public void setOrientation(int value) {
        put("Orientation", value);
    }

    @Override
    public void setSystemInfo(String value) {
        // Stored as the given string under "SystemInfo".
        put("SystemInfo", value);
    }
}
