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

    // ---- the picture page ----

    Boolean getFrameFlip(boolean refresh);

    Boolean getFrameMirror(boolean refresh);

    /** Volume (0 to 100) of the doorbell's call. */
    Integer getCallVolume(boolean refresh);

    boolean isPrivacyAreaSupported();

    /** Whether the live view draws a border round a detected person. */
    Boolean getHumanDetectBorder(boolean refresh);

    Integer getDefaultPosition();

    Integer getSampleRate();

    /** The samples a second of the device's audio, 8000 (what its tones are made at) when it has not said. */
    default int getAudioSampleRate() {
        Integer rate = getSampleRate();
        return rate == null ? 8000 : rate;
    }

    /** The tone slots the device keeps from this index on, or null when it keeps no tone by index. */
    Integer getToneIndexSupport(boolean refresh, int index);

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

    /** The night mode value a channel reports, or null. */
    Integer getChannelNightMode(int channel);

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
    RecordQueryBuilder newQuery();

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

    /**
     * The shared editor of the settings screens: its values wait (getters asked with refresh read
     * them first) until the settings menu commits it when it closes.
     */
    DeviceSettingsEditor edit();

    /**
     * An editor that sends each value to the device as soon as it is set.
     */
    DeviceSettingsEditor newSession();

    /**
     * Asks the device to restart; the connector's result (0 when sent).
     */
    int requestRestart();

    // ---- settings screens (the flag asks for the device's latest answer; the value last read is kept) ----

    Boolean getMotionEnabled(boolean refresh);

    /** How keenly motion is detected (0 to 2), or null when the camera has not said. */
    Integer getMotionLevel(boolean refresh);

    /** The detection area's cells: a bit mask a row (leftmost column in the highest bit), or null. */
    java.util.List<Long> getRegionMasks(boolean refresh);

    /** How the detection area is drawn (0 a grid of cells), 0 when the camera has not said. */
    int getDetectType();

    /** The detection area grid as {rows, columns}, or null when the camera has not said. */
    Integer[] getRegionSplit();

    /** The grids the camera can take, as rows and columns one after the other, or null. */
    Integer[] getSupportedRegionSplit();

    Boolean getPowerSaveEnabled(boolean refresh);

    Boolean getPushEnabled(boolean refresh);

    Boolean getMotionPushEnabled(boolean refresh);

    Boolean getAlarmAudioEnabled(boolean refresh);

    Boolean getAutoClippingEnabled(boolean refresh);

    Boolean getPushSwitch(boolean refresh);

    Boolean getVoicePush(boolean refresh);

    Boolean getLightAlarmEnabled(boolean refresh);

    Boolean getCordonEnabled(boolean refresh);

    Boolean getMsgLightSwitch(boolean refresh);

    /**
     * Whether the alarm tone sounds on the device.
     */
    Boolean getAlertTone(boolean refresh);

    String getVoicePriority(boolean refresh);

    String getAlarmPriority(boolean refresh);

    String getMainSubScreen(boolean refresh);

    /**
     * Seconds an alarm lasts.
     */
    Integer getAlarmDuration(boolean refresh);

    Integer getLightAlarmDuration(boolean refresh);

    /**
     * Whether the red-blue (warning) light flashes on an alarm.
     */
    Boolean getRedBlueLightOn(boolean refresh);

    /**
     * Seconds the red-blue light flashes on an alarm.
     */
    Integer getRedBlueLightDuration(boolean refresh);

    /**
     * Seconds recorded after a light alarm.
     */
    Integer getLightAlarmRecDuration(boolean refresh);

    /**
     * Push time plan (hour masks), or null.
     */
    java.util.List<Integer> getPushSchedule(boolean refresh);

    /** The least time (seconds) between two pushes of an alarm, or null. */
    Integer getPushInterval(boolean refresh);

    /**
     * The cordon (line crossing) region as JSON, or null when the device has none.
     */
    String getCordonRegion(boolean refresh);

    /**
     * The red-light deterrence config of a channel as JSON, or null when not supported.
     */
    String getRedActiveConfig(boolean refresh, int channel);

    /**
     * Whether a channel's motion-record schedule is on.
     */
    Boolean getScheduleEnabled(boolean refresh, int channel);

    /**
     * A channel's motion-record schedule: one hour mask a weekday.
     */
    java.util.List<Integer> getScheduleMasks(boolean refresh, int channel);

    /**
     * A channel's timed-record schedule: one hour mask a weekday.
     */
    java.util.List<Integer> getTimerSchedule(boolean refresh, int channel);

    Boolean isToneSupported(boolean refresh);

    /**
     * The SD card record type ("motion", "timing", ...).
     */
    String getSdRecordType(boolean refresh);

    Boolean getSdCardCheck(boolean refresh);

    Boolean getTimingSchedule(boolean refresh);

    Integer getInputVolume(boolean refresh);

    Integer getOutputVolume(boolean refresh);

    /**
     * "wifi", "4g", "wired"... as the device names its network modes.
     */
    String getNetworkMode(boolean refresh);

    String getDateFormat(boolean refresh);

    String getLocation(boolean refresh);

    String getHomeSet();

    String getWorkMode(boolean refresh);

    java.util.List<String> getSupportedWorkModes();

    String getTalkMode(boolean refresh);

    Integer getPowerFrequency(boolean refresh);

    String getCoordinate(boolean refresh);

    String getOsdText(boolean refresh);

    Double getOsdXPercent(boolean refresh);

    Double getOsdYPercent(boolean refresh);

    /**
     * The privacy mask areas as JSON (a list of RemoteInfo.DevCoverSetting), or null.
     */
    String getCoverSettings(boolean refresh);

    boolean hasPrivacyMask();

    String getFirmwareVersion(int channel);

    // ---- the about page: the device's (channel -1) or a channel's facts ----

    String getHardwareVersion(int channel);

    String getModel(int channel);

    /** "battery", "adapter", "none", ... */
    String getPowerSupply(int channel);

    /** Whether the device runs as an NVR. */
    Boolean getNvrEnabled();

    /** The account name the device is joined with (may be Base64). */
    String getUsername();

    String getShareCode();

    Boolean isWifiSupported();

    /** The name of the Wi-Fi network the device joined. */
    String getWifiName(boolean refresh);

    /** True when the device reports its Wi-Fi as connected. */
    boolean isWifiConnected();

    /** The device's network type ("Gsm", "Wifi", "Auto"). */
    String getNetworkType();

    /** Wi-Fi signal strength (0 to 100) of a channel. */
    Integer getSignalStrength(int channel);

    /** Mobile (4G) signal strength (0 to 100). */
    Integer getLteSignal();

    String getMac();

    String getFirmwareMagic(int channel);

    String getOdmNum(int channel);

    Boolean getLiveMode();

    Boolean getBasicSwitch(boolean refresh);

    Boolean getOptionalSwitch(boolean refresh);

    Boolean getPrimarySwitch(boolean refresh);

    Boolean getSecondarySwitch(boolean refresh);

    Boolean getSoundDetection();

    Boolean getMosaicSupport();

    String getImageOption(boolean refresh);

    String getLightOption(boolean refresh);

    String getDetectionRule(boolean refresh);

    String getDetectionArea(boolean refresh);

    String getDetectionMode(boolean refresh);

    /**
     * Battery state of a channel ("charging", ...), or null.
     */
    String getBatteryStatus(int channel);

    Integer getBatteryLevel(int channel);

    boolean isCloudEnabled();

    /**
     * The SD card's state: "ok", "no_tfcard", "no_format", "formatting", "exception"...
     */
    String getTFCardStatus();

    /**
     * The SD card's size and the part in use, in MB as digits.
     */
    String getTFCardTotal();

    String getTFCardUsed();

    /**
     * How the SD card records on alarm ("none" when it does not).
     */
    String getAlarmMode();

    // ---- the device's Wi-Fi ----

    boolean hasWifiInfo();

    Boolean getWifiEnabled();

    /**
     * The Wi-Fi channel (signal path, 1 to 14) the device sends on.
     */
    Integer getSignalPath(boolean refresh);

    String getWifiSsid();

    /**
     * "connecting", "connected" or another state of the device's Wi-Fi link.
     */
    String getWifiState();

    /**
     * The access points the device sees, as a JSON list (RemoteInfo.APsClass).
     */
    String getApListJson();

    /** The device's own description (IPCam section of its answer) as JSON, or null before a query with it. */
    String getIPCamJson();

    /** The device's capability set (JSON), or null. */
    String getCapabilitySetJson();

    /** The device's 4G (LTE) state (JSON), or null. */
    String getLteJson();

    /** The device's 4G module (JSON), or null. */
    String getLteModuleJson();

    Boolean hasSecondaryNetwork();

    String getSecondaryNetworkId(boolean refresh);

    boolean isExtraPathEnabled();

    // ---- gateways and NVRs ----

    String getLanguage(boolean refresh);

    java.util.List<String> getSupportedLanguages();

    Integer getEnabledChannelCount(boolean refresh);

    boolean supportChannelSetting();

    Integer getChannelState(int channel);

    Boolean isChannelEnabled(int channel);

    Boolean isVoicePromptEnabled(boolean refresh);

    /**
     * The language of the voice prompts ("english", ...).
     */
    String getVoiceLanguage(boolean refresh);

    Boolean isPasswordSet();

    String getPassword();

    String getConnectionState();

    String getLteInfo();

    /** Whether the device's SIM takes an APN setting; null while unknown. */
    Boolean getApnSupport();

    /** The network type of the 4G module. */
    String getLteNetworkType(boolean refresh);

    /** The 4G module's tag; empty when the device has none. */
    String getLteTag();

    Boolean getEmailPushEnabled(boolean refresh);

    Integer getSpeakerVolume(boolean refresh);

    Integer getMicVolume(boolean refresh);

    Boolean getAlarmVoiceEnabled(boolean refresh);

    /**
     * Whether the custom (recorded) alarm voice is used.
     */
    Boolean getVoiceAlarmEnabled(boolean refresh);

    // ---- audio for recorded tones ----

    /**
     * A channel's audio config as JSON, or null.
     */
    String getAudioConfig(boolean refresh, int channel);

    String getAudioEncodeType();

    String getGatewayAudioConfig(boolean refresh);

    Boolean supportsChannelAudio(boolean refresh);

    // ---- camera options ----

    /**
     * The daylight-saving region the device follows, or null.
     */
    String getDaylightSavingZone(boolean refresh);

    String getVideoQuality(boolean refresh);

    String getDayNightMode(boolean refresh);

    java.util.List<String> getSupportedDayNightModes();

    String getImageStyle(boolean refresh);

    Boolean getRecordEnabled(boolean refresh);

    Boolean getPtzVerticalEnabled(boolean refresh);

    /** The PTZ cruise the device runs ("none", "all_round", "preset"), or null. */
    String getCruiseMode(boolean refresh);

    /** The directions the device's PTZ turns: 3 both, 2 horizontal only, 1 vertical only; 0 while unknown. */
    int getPtzDirectionType();

    Boolean getPtzHorizontalEnabled(boolean refresh);

    boolean isWifiInfoSupported();

    Boolean getWhiteLightSupport();

    /**
     * The privacy mask config as JSON, or null when not supported.
     */
    String getPrivacyMask(boolean refresh);

    /** A query of the live panels (newQuery). */
    default RecordQueryBuilder query() {
        return newQuery();
    }

    /** The light mode ("light", "ir", "smart"); with refresh, a value set and not sent wins. */
    String getLightMode(boolean refresh);

    /** The light modes the camera offers; null when it has not said. */
    java.util.List<String> getLightModes();

    /** Whether the camera has a light; null when it has not said. */
    Boolean getLightSupport();

    /** The channel the light follows, or null. */
    Integer getLightChannel();

    /** The alarm light switch (0 off). */
    Integer getAlarmLight();

    Integer getLightBrightness();

    boolean isSupportAlarmLight();

    /** The light scene of single-light cameras ("auto", ...). */
    String getScene();

    /** The brightness kept in scene slot {@code index}, or null. */
    Integer getSceneValue(int index);

    // ---- the x350 settings menu of one camera ----

    /** Whether the device has a 4G module; null while unknown. */
    Boolean isSupportLte();

    /** The channel's 4G trial state (1 when the trial package is active); null while unknown. */
    Integer getTrialState(int channel);

    /** The AI detections the device offers (JSON), or null. */
    String getAiDetect();

    /** The AI detection config (JSON), or null before it is read. */
    String getAiDetectConfig();

    /** Whether the device's clock follows the phone's; null when not told. */
    Boolean isTimeSynced(boolean refresh);

    /** Whether the device's time zone follows the phone's; null when not told. */
    Boolean isTimeZoneSynced(boolean refresh);

    /** Whether the SD card records on motion. */
    Boolean isMotionRecordEnabled(boolean refresh);

    /** Whether the SD card records on alarms. */
    Boolean isAlarmRecordEnabled(boolean refresh);

    /** The version of the PTZ board, or null. */
    String getPtzVersion(boolean refresh);

    /** The network modes the device can switch to ("Auto", "Wifi", "Gsm"), or null. */
    java.util.List<String> getSupportNetworkModes();

    /** Whether the two lenses follow each other. */
    Boolean isLensLinkageEnabled(boolean refresh);

    /** The push config (JSON), or null when the device has none. */
    String getPushConfig();

    /** Whether night vision is on. */
    Boolean getNightVision(boolean refresh);

    /** Whether the status light is on. */
    Boolean getIndicatorLight(boolean refresh);

    /** Whether a battery camera's PTZ may wake it. */
    Boolean isPtzWakeEnabled();

    /** Wi-Fi signal strength (0 to 100), or null. */
    Integer getSignalLevel();

    /** A channel's PTZ presets (JSON), or null. */
    String getPtzPreset(int channel);

    /** Whether the PTZ is switched off. */
    boolean isPtzDisabled();

    /** "ON" or "OFF": the lens linkage state after its last check. */
    String getLinkageState();

    /** Whether the device told any picture setting (style, quality, mains frequency). */
    default boolean hasImageSetting() {
        return getImageStyle(false) != null || getVideoQuality(false) != null || getPowerFrequency(false) != null;
    }

    // ---- work modes ----

    /** Minutes a multi-channel device stays up in its low power mode, or null. */
    Integer getMultiChannelLowPowerTime(boolean refresh);

    /** Minutes the camera stays up in its low power mode, or null. */
    Integer getLowPowerTime(boolean refresh);

    /** Minutes the adaptive mode works before it sleeps, or null. */
    Integer getAdaptiveWorkingTime();

    /** Minutes the adaptive mode sleeps, or null. */
    Integer getAdaptiveSleepingTime();

    /** Whether the camera keeps working while it charges. */
    Boolean getWorkOnCharge(boolean refresh);

    /** Whether the camera keeps working on its battery. */
    Boolean getWorkOnBattery(boolean refresh);

    // ---- the device list (ListHelper) ----

    /** True while a query made by newQuery has not been answered yet. */
    boolean isConfigLoading();

    /** Drops the settings kept from the device's answers, so the next connect reads them afresh. */
    void release();

    /** Whether a single-channel camera says it takes the list's quick functions; null while unknown. */
    Boolean getSupportFlag();

    /** A channel's cloud recording mode (0 and 2 record on events), or null. */
    Integer getDeviceMode(int channel);

    /** Whether the camera runs on battery; null while unknown. */
    Boolean getBatteryFlag(boolean refresh);

    /** A channel's work mode as a number (1 and 3 keep a battery camera awake), or null. */
    Integer getChannelWorkMode(int channel);

    /** Whether the list shows the cloud entry for this device; null while unknown. */
    Boolean getShowCloudFlag(boolean refresh);

    /** The state of a firmware upgrade the device reports, or null. */
    String getUpgradeStatus();

    /** The reason a firmware upgrade failed ("UPGRADE_LOW_BATTERY" ...), or null. */
    default String getUpgradeError() {
        return null;
    }

    /** What the running upgrade upgrades: a channel, or 65536 for the base station; null when not told. */
    default Integer getUpgradeTarget() {
        return null;
    }

    /** The running upgrade's progress in percent, or null. */
    default Integer getUpgradeProgress() {
        return null;
    }

    /** Whether the device takes firmware upgrades from the app, or null. */
    default Boolean isUpgradeSupported() {
        return null;
    }

    /** Whether the doorbell's button light is on, or null. */
    default Boolean isButtonLightOn(boolean refresh) {
        return null;
    }

    /** Whether the doorbell warns when it is torn off, or null. */
    default Boolean isForcedDemolitionOn(boolean refresh) {
        return null;
    }

    /** Whether a ring of the doorbell is pushed to the phone. */
    default boolean isDoorbellRingPushOn() {
        return false;
    }

    /** Whether the doorbell's detections are pushed to the phone. */
    default boolean isDetectionPushOn() {
        return false;
    }

    /** An NVR's firmware repair state (0 done, 1 running, 2 failed); null while unknown. */
    Integer getNvrFixState();

    // ---- the x350 settings menu of a gateway or NVR ----

    /** Whether the device reported its channels. */
    default boolean hasChannels() {
        return getChannelNum() > 0;
    }

    /** Whether the SD card can be used (its state reads "ok"). */
    default boolean isStorageReady() {
        return "ok".equals(getTFCardStatus());
    }

    /** The SD card's free part, in MB as digits (its size less the part in use), or null. */
    default String getFreeSpace() {
        try {
            return String.valueOf(Long.parseLong(getTFCardTotal()) - Long.parseLong(getTFCardUsed()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Whether the device's Alexa link is on; null when the device has none. */
    Boolean getAlexaEnabled();

    /** How a gateway uses a channel: null or 0 off, 2 the gateway's own, else a camera joined to it. */
    Integer getChannelMode(int channel);

    /** Volume (0 to 100) of the alarm sound. */
    Integer getAlarmVolume(boolean refresh);

    /** Whether the base station sounds on its cameras' motion. */
    Boolean getMotionAlarm(boolean refresh);

    // ---- the x350 settings of one channel of a gateway or NVR ----

    /** The state a channel's camera reports, as text; null when not told. */
    String getDeviceStatus(int channel);

    /** A gateway channel's camera: 2 on standby, else online; null when not told. */
    Integer getOnlineState(int channel);

    /** The kind of a channel's camera ("BATTERY_..." for a battery camera), or null. */
    String getDeviceType(int channel);

    /** Whether the IR-cut filter is on. */
    Boolean getIrCut(boolean refresh);

    /** Whether the camera offers wide dynamic range. */
    boolean isSupportWdr();

    /** Whether a channel's camera has a PTZ. */
    boolean supportsPtz(int channel);

    /** A channel's camera serial number, or null. */
    String getSerialNumber(int channel);

    /** Whether a channel's camera reports a newer firmware; null when not told. */
    Boolean hasNewFirmware(int channel);

    /** Whether the selected channel's camera is online. */
    boolean isOnline();

    /** Whether a channel's camera is online; null when not told. */
    Boolean isChannelOnline(int channel);

    /** The name a channel's camera carries on the device, or null. */
    String getDeviceChannelName(int channel);

    // ---- the x350 settings of an NVR channel ----

    /** A channel's extra (zoom and focus) config as JSON, or null when the channel has none. */
    String getChannelExtra(int channel);

    /** Whether the device answers each cloud query of its own (else only the last of them). */
    boolean isFullQuerySupported();

    // ---- the x350 record page ----

    /** Whether the SD card records all the time. */
    Boolean getFullTimeRecord(boolean refresh);

    /** Whether the SD card records on events. */
    Boolean getEventRecord(boolean refresh);

    /** Seconds recorded after an event (the cool-off). */
    Integer getRecordDuration(boolean refresh);

    /** Where the camera is used ("indoor", "outdoor"), or null. */
    String getUsageScenario(boolean refresh);

    /** Whether recordings carry sound. */
    Boolean getAudioEnabled(boolean refresh);

    /** The stream the SD card records ("main", "sub"), or null. */
    String getRecordStream(boolean refresh);

    /** The timed-record schedules (JSON list of RemoteInfo.RecordScheduleClass), or null. */
    String getRecordSchedule(boolean refresh);

    /** Whether the NVR reports its cameras connected (null until read). */
    Boolean isNvrConnected();

    /** Whether the second lens of a two-lens camera is on (null until read). */
    Boolean getBinocularState(boolean refresh);

    /** Whether the device takes a network configuration from the app. */
    boolean isConfigSupported();

    /** Whether the device can be put back to factory settings from the app. */
    boolean isResetSupported();

    /** Whether the device's cloud recordings can be deleted with it. */
    boolean isSupportCloudDeletion();

    // ---- the x350 advanced page ----

    /** Whether the Wi-Fi signal row may be changed (a signal of the camera's own, not the 4G one). */
    boolean isSignalStrengthEditable();

    /** The name of the camera's time zone, or null. */
    String getTimeZoneName(boolean refresh);

    /** Whether the video service (cloud upload) is on. */
    Boolean getVideoServiceEnabled(boolean refresh);

    /** Whether the camera's video is on. */
    Boolean getVideoStatus(boolean refresh);

    /** The camera's time zone ("timeZone", hours and minutes: 800 is GMT +8:00), or null. */
    Integer getTimeZoneOffset(boolean refresh);

    /** Whether the camera's password may be changed. */
    boolean isPasswordEditable();

    // ---- read by the live page's preview presenter ----

    /** Whether the white light is on; null while unknown. */
    Boolean isLightOn();

    /** The kind of light the camera carries (1 white light); null while unknown. */
    Integer getLightType();

    /** The digital zoom the device keeps (its level), or null. */
    Integer getDigitalZoomValue(boolean refresh);

    /** The digital zoom presets (JSON list), or null. */
    String getZoomPresetsJson();

    /** The lowest zoom of the lens, or null. */
    Double getPtzMin(boolean refresh);

    /** The highest zoom of the lens, or null. */
    Double getPtzMax(boolean refresh);

    /** The picture layout the device asks for (0 none), or null. */
    Integer getDisplayModeValue(boolean refresh);

    /** Whether the light sensor switch is on; null while unknown. */
    Boolean getLightSensor(boolean refresh);

    /** Whether the channel reports its power; null while unknown. */
    Boolean isPowerInfoEnabled(int channel);

    /** How the channel reports its power, or null. */
    Integer getPowerInfoMode(int channel);

    /** The channel's battery name, or null. */
    String getBatteryName(int channel);

    /** Whether the channel's battery charges; null while unknown. */
    Boolean isCharging(int channel);

    /** Whether channels can be locked. */
    boolean supportsChannelLock();

    /** Whether the channel is locked. */
    boolean isChannelLocked(int channel);

    /** The channel's play mode, or null. */
    Integer getPlayMode(int channel);

    /** The stream quality the device asks for (1 smooth, 2 clear, 3 as chosen). */
    int getStreamMode();

    /** Whether the live picture may go full screen. */
    boolean supportsFullscreen();

    // ---- the older live bar (DeviceDisplayPresenter2) ----
    /** Whether a channel's camera runs on battery (its kind reads "BATTERY_..."); null when not told. */
    default Boolean isBatteryChannel(int channel) {
        String type = getDeviceType(channel);
        return type == null ? null : type.contains("BATTERY");
    }

    /** 1 when the camera runs on battery, 0 when not; null when not told. */
    default Integer getBatterySupport(int channel) {
        Boolean battery = getBatteryFlag(false);
        return battery == null ? null : (battery ? 1 : 0);
    }

    /** How a channel is powered ("battery", "adapter", "none", ...). */
    default String getBatteryProtocol(int channel) {
        return getPowerSupply(channel);
    }

    default String getChannelDeviceType(int channel) {
        return getDeviceType(channel);
    }

    default boolean isInitialized() {
        return isConfigured();
    }

    /** Whether the camera is switched on; null when not told. */
    default Boolean isDeviceOn() {
        return getSwitchState();
    }

    /** The picture (fisheye) display index the camera keeps, or null. */
    Integer getDisplayIndex(boolean refresh);

    /** The light mode ("ir", "smart", "light") the night picture uses. */
    default String getNightMode(boolean refresh) {
        return getLightMode(refresh);
    }

    /** How the light is controlled (0, 1, 2) of the selected channel. */
    default Integer getLuxValue() {
        return getLightCtrl(-1);
    }

    /** The protocol of the camera's light, or null when it has none. */
    String getLightProtocol();

    default Integer getLightLevel() {
        return getLightBrightness();
    }

    /** Whether the camera has an ambient light sensor; null when not told. */
    Boolean hasApds();

    /** The talk (sound) mode the decoder plays with ("none" without sound). */
    default String getSoundMode(boolean refresh) {
        return getTalkMode(refresh);
    }

    default RecordQueryBuilder createQuery() {
        return newQuery();
    }

    /** Whether the camera asks the app to play its other stream. */
    boolean isStreamSwitched();

    /** The device's system information (its own description as JSON), or null. */
    default String getSystemInfo() {
        return getIPCamJson();
    }

    /** The state of the camera's recording (1 stopped, 2 no card), 0 when not told. */
    int getRecordStatus();

    /** Whether the camera's special (4G trial) picture mode is on; null when not told. */
    Boolean getSpecialModeEnabled();

    // ---- the landscape live bar (PreviewPresenter2) ----
    /** The PTZ position the camera reports (its preset dot), or null before it told. */
    Integer getPtzPosition(boolean refresh);

    /** Whether the device told the PTZ support of its channels. */
    boolean hasChannelPtzInfo();

    /** Whether the camera's picture is paused (switched off by its owner). */
    boolean isPaused();

    /** 1 when the camera's switch may be turned from the app; null when not told. */
    Integer getSwitchSupport();

    /** How the doorbell answers calls (1 accept always, 2 refuse until reset), 0 when not told. */
    int getAnswerMode();

    // ---- a gateway's sub-device pairing (guide/DevicePairPresenter, activity/DeviceMatchActivity) ----
    /** Whether the gateway can pair sub-devices (cameras) onto its channels. */
    boolean isPairSupported();

    /** Whether pairing is switched on at the gateway; true unless it told otherwise. */
    boolean isPairEnabled();

    /** The gateway's pairing state after an add ("adding" while it waits for a sub-device), or null. */
    String getAddingState();

    /** How long, in seconds, the gateway waits for the sub-device of an add; 0 when not told. */
    Integer getDelaySeconds();

    /** The reasons of a failed pairing as the gateway words them ("invalid uid" ...); empty when none. */
    java.util.List<String> getPairErrors();
}
