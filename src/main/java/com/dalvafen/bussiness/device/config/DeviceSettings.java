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
}
