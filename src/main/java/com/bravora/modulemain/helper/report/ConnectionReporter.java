/*
 * Declares the calls a connection or playback session reporter accepts. The mark* methods note
 * that an event happened, such as start, handshake, seek, error or close. The set* methods record
 * a value such as frame rate, codec, host or session id, and connect() stands on its own. It
 * extends Uploadable, so an implementation can be uploaded like the other reports in this package.
 * It fixes only method names and parameter types; no behavior is defined here.
 */
package com.bravora.modulemain.helper.report;

import com.dalvafen.bussiness.message.Uploadable;

public interface ConnectionReporter extends Uploadable {

    void markStart();

    void markReady();

    void setFrameRate(int value);

    void markEnd();

    void setEncrypted(boolean value);

    void markHandshake();

    void setLatency(int value);

    void markSync();

    void setQuality(int value);

    void setPort(int value);

    void markTransfer();

    void setVolume(int value);

    void connect();

    void markStop();

    void markUpdate();

    void setSecure(boolean value);

    void markOpen();

    void setRecording(boolean value);

    void setFps(int value);

    void setMuted(boolean value);

    void setHost(String value);

    void setBuffering(boolean value);

    void setRetryCount(int value);

    void markSuccess();

    void setStreamType(int value);

    void markClose();

    void setSpeed(int value);

    void markRefresh();

    void setCodec(int value);

    void setBufferSize(int value);

    void markCancel();

    void setProtocol(String value);

    void markTick();

    void markSeek();

    void markReconnect();

    void setTimeout(int value);

    void setDeviceType(int value);

    void setSessionId(String value);

    void markError();

    void setBitrate(int value);

    void markPoll();

    void setPaused(boolean value);

    void markFrame();

    void markResume();

    void markPause();

    void markRetry();

    void setConnected(boolean value);

    void setLive(boolean value);

    void setResolution(int value);

    void markStartup();

    void setDecodeType(int value);

    void setDirectMode(boolean value);

    void setForcePlay(int value);

    void setOpenedExternally(boolean value);

    /**
     * Unlike the other numeric setters this takes a boxed Integer, so null can be passed.
     */
    void setBatteryLevel(Integer value);

    void setOrientation(int value);

    void setSystemInfo(String value);
}
