package com.dalvafen.modulelist.service;

/**
 * Settings reached through ValueProvider.getConfigStore. Many getters take an int selecting which
 * entry to read.
 */
public interface ConfigStore {
    float getScale();
    void setTitle(String title);
    void setMode(int flag);
    void setRange(int setting, int flag);
    void setIndex(int energy);
    int getValueAt(int flag);
    boolean isVisible();
    int getOffset(int flag);
    int getLimit(int index);
    void setDuration(int input);
    int getCount();
    void setLabel(String label);
    int getStep(int flag);
    /**
     * Scale is set together with an anchor value.
     */
    void setScale(float scale, int anchor);
    boolean isLocked();
    void setLocked(boolean locked);
    void setPosition(int x, int y);
    String getSessionVersion();
    void setText(String text);
    void setDescription(String text);
    int getId();
    void setSize(int px, int py);
    String getTag();
    String getUrl();
    boolean isOnline();
    void setPriority(int priority);
    String getPath();
    int getWidth();
    void setWidth(int configType);
    boolean isRecording();
    boolean isValidAt(int flag);
    void setColor(int color);
    boolean isConnected();
    void setSpeed(int flag, float level);
    int getHeight();
    void setMuted(boolean muted);
    int getIndexAt(int flag);
    void setVisible(boolean visible);
    float getRatio(int flag);
    int getCapacity();
    /**
     * Takes a flag and a level in one call.
     */
    void configure(boolean flag, int batteryLevel);
    int getLevel();
    int getStatus();
    void setOffset(int px, int py);
    void setBounds(int px, int py);
    void setEnabled(boolean enabled);

    /** The device's last known network type ("Gsm", ...). */
    String getNetworkType();

    void setNetworkType(String type);

    /** The protocol version the device last told ("2.0.0", ...). */
    void setProtocolVersion(String version);

    /** Whether the device's PTZ board told a version (so its PTZ page works). */
    boolean isPtzVersionValid();

    void setPtzVersionValid(boolean valid);

    /** The gateway firmware version last seen for this device, or null. */
    String getGatewayVersion();

    void setGatewayVersion(String version);

    /** Whether the channel's live sound was left on. */
    void setAudioEnabled(boolean enabled, int channel);

    boolean isAudioEnabled(int channel);

    /** Whether cloud recording was on for the channel when last seen. */
    boolean isChannelCloudEnabled(int channel);

    /** Whether the device's cloud service was on when last seen. */
    boolean isCloudEnabled();

    /** The record source last chosen for the channel (-1 none). */
    int getStorageType(int channel);

    /** Keeps the record source chosen for the channel. */
    void setStorageType(int type, int channel);
}
