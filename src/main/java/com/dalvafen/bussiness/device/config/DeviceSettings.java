package com.dalvafen.bussiness.device.config;

import com.dalvafen.bussiness.core.channel.ChannelHost;

/**
 * A device's settings as last read from it (JSON "vcon" answers), for one selected channel. Many
 * getters return Integer, Boolean or Double, and null means the device has not told (yet);
 * unboxing a null into a primitive throws NullPointerException.
 */
public interface DeviceSettings {

    /**
     * Binds the settings to the host whose channels they are read from and written to.
     */
    void setHost(ChannelHost host);

    /**
     * Selects the channel that later reads and edits address.
     */
    void selectChannel(int channel);

    /**
     * Same as selectChannel; ChannelBase.getDeviceInfo calls it with its own channel id.
     */
    void setChannelId(int channel);

    String getDeviceId();

    String getVersion();

    Boolean isPtzSupported();

    /**
     * True when the device records every video type, so record searches use the 65535 mask.
     */
    Boolean isAllVideoTypeSupported();

    boolean isMagnificationSupported();

    Double getStoredMagnification(boolean refresh);

    boolean isReversed();

    Integer getDefaultPosition();

    Integer getSampleRate();

    /**
     * null or empty means no record days. Each day string needs a date prefix before its last dash
     * and a hex day mask after it.
     */
    String getRecordSchedule();

    /**
     * True once the device has answered for the selected channel.
     */
    boolean isReady();

    Boolean isPtzEnabled();

    boolean isLightSupported(int channel);

    Boolean isGatewayNvr();

    Boolean getSupportGateway();

    Boolean getGatewayMode();

    Boolean getSwitchState();

    String getChannelModel(int channel);

    /**
     * Whether a battery device is awake (not asleep), or null when not told.
     */
    Boolean getAwakeState(boolean refresh);

    /**
     * The sleep state of a channel's battery camera (1 = asleep), or null when not told.
     */
    Integer getChannelSleepState(int channel);

    String getWifiPassword();

    String getFormatState();

    /**
     * A new editor for the selected channel: set values, then commit() sends them.
     */
    DeviceSettingsEditor getSettingsEditor();

    /**
     * RecordIndexBase calls this on every schedule load and chains on the result without a null
     * check.
     */
    RecordQueryBuilder newRecordQuery();

    /**
     * True once the device has told its settings for any channel (also settings kept from an
     * earlier launch).
     */
    boolean isConfigured();

    /**
     * Number of channels the device reports; 0 when not told.
     */
    int getChannelNum();

    /**
     * Whether the device records channel {@code channel} to cloud storage (CloudServiceController
     * compares it with the cloud's list).
     */
    boolean isChannelCloudOn(int channel);

    /**
     * The cloud recording type of a channel (1 = continuous video), 0 when not told.
     */
    int getChannelType(int channel);

    // ---- time ----

    /**
     * The device's time zone in hundredths of an hour (800 for GMT+8), or null.
     */
    Integer getTimeZone(boolean refresh);

    Boolean getDaylightSaving(boolean refresh);

    /**
     * The daylight saving rule as JSON (RemoteInfo.DaylightSavingTimeClass), or null.
     */
    String getDaylightSavingData(boolean refresh);

    Boolean isTimeSettingSupported(boolean refresh);

    Boolean isTimeZoneSettingSupported(boolean refresh);

    // ---- light modes ----

    /**
     * The light modes the device offers ("auto", "ir", "light", "smart", "night", "daylight"...),
     * or null.
     */
    java.util.List<String> getSupportedModes();

    String getCurrentMode(boolean refresh);

    /**
     * The full-colour (WTW) switch of a channel; -1 reads the selected channel.
     */
    Boolean getWtwSwitch(int channel);

    /**
     * How a channel's light is controlled (0, 1, 2); -1 reads the selected channel.
     */
    Integer getLightCtrl(int channel);

    boolean isSupportLightCtrl();

    // ---- 4G SIM ----

    /**
     * True when the device has reported its SIM card.
     */
    boolean hasSimInfo();

    String getSimOperator();

    /**
     * Signal level of the SIM, or null.
     */
    Integer getSimSignal();

    /**
     * "virtual" for an eSIM (known by its IMEI), else a physical card (known by its ICCID).
     */
    String getSimType();

    String getImei();

    String getIccid();

    String getPhoneNumber();
}
