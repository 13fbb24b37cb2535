package com.dalvafen.bussiness.device.config;

/**
 * Chained editor: setters return the editor, so values can be set in one expression before the
 * terminal commit(), which sends them to the device and returns the connector's result.
 */
public interface DeviceSettingsEditor {

    /**
     * Drops every value set since the last commit.
     */
    DeviceSettingsEditor reset();

    /**
     * Starts a new edit; values set after it are sent by the next commit.
     */
    DeviceSettingsEditor startEdit();

    /**
     * Asks the device to keep the values of this edit (save them), not only apply them once.
     */
    DeviceSettingsEditor applyChanges();

    DeviceSettingsEditor setMagnification(float magnification);

    DeviceSettingsEditor setReversed(boolean reversed);

    DeviceSettingsEditor setFrameFlip(boolean flip);

    DeviceSettingsEditor setFrameMirror(boolean mirror);

    DeviceSettingsEditor setCallVolume(int volume);

    DeviceSettingsEditor setHumanDetectBorder(boolean enabled);

    DeviceSettingsEditor setPosition(int position);

    DeviceSettingsEditor setSpeed(int speed);

    /**
     * Puts any other value by its key.
     */
    DeviceSettingsEditor setValue(String key, Object value);

    DeviceSettingsEditor setCallback(RecordQueryCallback callback);

    int commit();

    /**
     * Ends the request with an error when the device has not answered within the time (ms).
     */
    DeviceSettingsEditor setTimeout(int millis);

    /**
     * Whether channel {@code channel} records to cloud storage, and with which type (null keeps
     * the type).
     */
    DeviceSettingsEditor setChannelCloudStatus(boolean on, int channel, Integer type);

    // ---- settings screens ----
    DeviceSettingsEditor setMotionEnabled(boolean enabled);

    DeviceSettingsEditor setPowerSaveEnabled(boolean enabled);

    DeviceSettingsEditor setPushEnabled(boolean enabled);

    DeviceSettingsEditor setMotionPushEnabled(boolean enabled);

    DeviceSettingsEditor setAlarmAudioEnabled(boolean enabled);

    DeviceSettingsEditor setAutoClippingEnabled(boolean enabled);

    DeviceSettingsEditor setPushSwitch(boolean on);

    DeviceSettingsEditor setVoicePush(boolean on);

    DeviceSettingsEditor setLightAlarmEnabled(boolean enabled);

    /** Seconds the light shines on an alarm. */
    DeviceSettingsEditor setLightAlarmDuration(int seconds);

    DeviceSettingsEditor setRedBlueLightOn(boolean on);

    DeviceSettingsEditor setRedBlueLightDuration(int seconds);

    DeviceSettingsEditor setCordonEnabled(boolean enabled);

    /**
     * The message light; gateway tells that the device is a gateway (the value is the same).
     */
    DeviceSettingsEditor setMsgLightSwitch(boolean on, boolean gateway);

    /**
     * Whether the alarm tone sounds; gateway tells that the device is a gateway (the value is the same).
     */
    DeviceSettingsEditor setAlertTone(boolean on, boolean gateway);

    DeviceSettingsEditor setVoicePriority(String priority);

    DeviceSettingsEditor setAlarmPriority(String priority);

    DeviceSettingsEditor setMainSubScreen(String screen);

    DeviceSettingsEditor setAlarmDuration(int seconds);

    DeviceSettingsEditor setLightAlarmRecDuration(int seconds);

    DeviceSettingsEditor setScheduleEnabled(boolean enabled, int channel);

    /**
     * A channel's motion-record schedule, the weekday hour masks as a JSON list.
     */
    DeviceSettingsEditor setScheduleMasks(String masksJson, int channel);

    /**
     * A channel's timed-record schedule, the weekday hour masks as a JSON list.
     */
    DeviceSettingsEditor setTimerSchedule(String masksJson, int channel);

    DeviceSettingsEditor setSdRecordType(String type);

    DeviceSettingsEditor setSdCardCheck(boolean on);

    DeviceSettingsEditor setTimingSchedule(boolean on);

    DeviceSettingsEditor setOutputVolume(int volume);

    DeviceSettingsEditor setInputVolume(int volume);

    /**
     * "Auto", "Gsm" or "Wifi": how the device reaches the network.
     */
    DeviceSettingsEditor setNetworkMode(String mode);

    DeviceSettingsEditor setDateFormat(String format);

    DeviceSettingsEditor setLocation(String location);

    DeviceSettingsEditor setHomeSet(String homeSet);

    DeviceSettingsEditor setWorkMode(String mode);

    DeviceSettingsEditor setTalkMode(String mode);

    DeviceSettingsEditor setPowerFrequency(int frequency);

    DeviceSettingsEditor setOsdText(String text);

    DeviceSettingsEditor setOsdXPercent(double percent);

    DeviceSettingsEditor setOsdYPercent(double percent);

    DeviceSettingsEditor setCoverSettings(String coversJson);

    DeviceSettingsEditor setLanguage(String language);

    /**
     * How many of a gateway's channels are in use.
     */
    DeviceSettingsEditor setEnabledChannelCount(int count);

    DeviceSettingsEditor setVoicePromptEnabled(boolean enabled);

    DeviceSettingsEditor setVoiceLanguage(String language);

    /**
     * The time zone in hundredths of an hour (800 for GMT+8).
     */
    DeviceSettingsEditor setTimeZone(int zone);

    DeviceSettingsEditor setDaylightSavingEnabled(boolean enabled);

    DeviceSettingsEditor setDaylightSavingZone(String zone);

    DeviceSettingsEditor setVideoQuality(String quality);

    DeviceSettingsEditor setDayNightMode(String mode);

    DeviceSettingsEditor setImageStyle(String style);

    DeviceSettingsEditor setRecordEnabled(boolean enabled);

    DeviceSettingsEditor setPtzVerticalEnabled(boolean enabled);

    DeviceSettingsEditor setPtzHorizontalEnabled(boolean enabled);

    /**
     * Turns the device's Wi-Fi on or off; ssid names the network to join, empty for the last one.
     */
    DeviceSettingsEditor setWifiEnabled(boolean enabled, String ssid);

    /** The Wi-Fi channel (signal path, 1 to 14) the device sends on. */
    DeviceSettingsEditor setWifiChannel(int channel);

    /**
     * The network the device joins: it reports "connecting", then "connected" under getWifiState.
     */
    DeviceSettingsEditor setWifi(String ssid, String password, String security);

    /**
     * Asks the device to fetch and install its newest firmware.
     */
    DeviceSettingsEditor startUpgrade();

    // ---- adding devices: the values the setup steps give a new device ----

    /** The device's new login password for user. */
    default DeviceSettingsEditor setPassword(String user, String password) {
        return setValue("setUser", user).setValue("setPassword", password);
    }

    /** The login a gateway uses towards its own cameras. */
    /** Whether the tamper alarm (the device being moved or opened) is on. */
    default DeviceSettingsEditor setTamperEnabled(boolean enabled) {
        return setValue("tamperEnabled", enabled);
    }

    default DeviceSettingsEditor setAuth(String user, String password) {
        return setValue("authUser", user).setValue("authPassword", password);
    }

    /** The device clock (seconds since 1970, UTC). */
    default DeviceSettingsEditor setSystemTime(int seconds) {
        return setValue("systemTime", seconds);
    }

    /** The QR pairing session the device reports to the cloud once it is online. */
    default DeviceSettingsEditor setQrSession(String session) {
        return setValue("qrSession", session);
    }

    default DeviceSettingsEditor setTimestamp(long timestamp) {
        return setValue("timestamp", timestamp);
    }

    /** The languages of the device's voice prompts (JSON table). */
    default DeviceSettingsEditor setLanguageTable(String table) {
        return setValue("languageTable", table);
    }

    /** Tells the device which app and cloud address it is bound to (LinkVisual switch). */
    default DeviceSettingsEditor setAppBound(String account, String token, String cloudPath) {
        return setValue("appBoundAccount", account).setValue("appBoundToken", token).setValue("appBoundPath", cloudPath);
    }

    /** Asks for the device's answer before the callback; the editor always waits for it, so this keeps the editor as it is. */
    default DeviceSettingsEditor setWaitResult(boolean wait) {
        return this;
    }

    /** Drops the values set since the last commit (as reset). */
    default DeviceSettingsEditor clearPending() {
        return reset();
    }

    /**
     * Send over the device's direct connection; the editor sends over the connection the device
     * has, so this keeps the editor as it is.
     */
    default DeviceSettingsEditor useDirect() {
        return this;
    }

    /** Send over the device's virtual channel (JSON); the editor's own way. */
    default DeviceSettingsEditor useVcon() {
        return this;
    }

    /** Opens an edit of the live panels (startEdit). */
    default DeviceSettingsEditor begin() {
        return startEdit();
    }

    /** The edit goes with the device's credentials, as the editor sends every edit. */
    default DeviceSettingsEditor authorize() {
        return this;
    }

    /** Wakes a sleeping (battery) device. */
    default DeviceSettingsEditor wakeUp() {
        return setValue("awake", true);
    }

    /** Turns on the features of the device's newer firmware. */
    default DeviceSettingsEditor enableVersionFeature() {
        return setValue("versionFeature", true);
    }

    /** The device's siren on (for seconds, when given) or off. */
    default DeviceSettingsEditor setAlarm(boolean on, Integer seconds) {
        setValue("siren", on);
        return seconds == null ? this : setValue("sirenDuration", seconds);
    }

    /** Ends the values of the edit (applyChanges). */
    default DeviceSettingsEditor end() {
        return applyChanges();
    }

    default DeviceSettingsEditor setListener(RecordQueryCallback callback) {
        return setCallback(callback);
    }

    /**
     * Wants the device's answer to this edit told to the callback; the editor always tells it, so
     * this changes nothing.
     */
    default DeviceSettingsEditor fetchResult() {
        return this;
    }

    /**
     * Whether the edit waits for the device's answer; an edit is one command whose answer comes to
     * the callback, so this changes nothing.
     */
    default DeviceSettingsEditor setBlocking(boolean blocking) {
        return this;
    }

    /** Drops values left over from an earlier edit before the new ones are set. */
    default DeviceSettingsEditor prepare() {
        return reset();
    }

    /** Switches the light (night light) on or off. */
    default DeviceSettingsEditor enableLight(boolean on) {
        return setValue("lightEnabled", on);
    }

    /** The light mode: "light" (full colour), "ir" (infrared) or "smart". */
    default DeviceSettingsEditor setLightMode(String mode) {
        return setValue("lightMode", mode);
    }

    /** The light follows the channel the edit is sent to (setChannel). */
    default DeviceSettingsEditor useChannel() {
        return setValue("lightChannelMode", true);
    }

    /** The channel the edit is sent to (the option's selected channel until set). */
    DeviceSettingsEditor setChannel(int channel);

    /** The light scene ("auto", ...) of single-light cameras. */
    default DeviceSettingsEditor setScene(String scene) {
        return setValue("scene", scene);
    }

    default DeviceSettingsEditor setNightVision(boolean on) {
        return setValue("nightVision", on);
    }

    default DeviceSettingsEditor setManual(boolean on) {
        return setValue("manual", on);
    }

    /** The brightness kept in scene slot {@code index}. */
    default DeviceSettingsEditor setSceneValue(int index, int value) {
        return setValue("sceneValue" + index, value);
    }

    // ---- the x350 settings menus ----

    /** Asks the device's facts back with the answer; every answer carries them. */
    default DeviceSettingsEditor includeDeviceInfo() {
        return this;
    }

    /** Asks the device's capabilities back with the answer; every answer carries them. */
    default DeviceSettingsEditor includeCapability() {
        return this;
    }

    /** Sets the device's clock to the phone's. */
    default DeviceSettingsEditor syncTime(boolean sync) {
        return sync ? setSystemTime((int) (System.currentTimeMillis() / 1000)) : this;
    }

    /** Sets the device's time zone to the phone's (hundredths of an hour: 800 for GMT+8). */
    default DeviceSettingsEditor syncTimeZone(boolean sync) {
        if (!sync) {
            return this;
        }
        int minutes = java.util.TimeZone.getDefault().getRawOffset() / 60000;
        return setTimeZone(minutes * 100 / 60);
    }

    /** Reads the settings back once the device took them; the answer to a set carries them. */
    default DeviceSettingsEditor setRefresh(boolean refresh) {
        return this;
    }

    /** Sends the values even where they equal the last read ones; every commit sends them. */
    default DeviceSettingsEditor force(boolean force) {
        return this;
    }

    default DeviceSettingsEditor setLensLinkage(boolean on) {
        return setValue("lensLinkage", on);
    }

    /** Starts the lens linkage calibration (the two lenses turn to the same view). */
    default DeviceSettingsEditor enableLinkageCheck() {
        return setValue("linkageCheck", true);
    }

    /** A set from a settings page: the device takes it without a prompt of its own. */
    default DeviceSettingsEditor setSilent(boolean silent) {
        return this;
    }

    /** Whether the base station sounds on its cameras' motion (gateway: the station's own switch). */
    default DeviceSettingsEditor setMotionAlarmEnabled(boolean on, boolean gateway) {
        return setValue("motionAlarm", on);
    }

    /** Volume (0 to 100) of the alarm sound. */
    default DeviceSettingsEditor setMotionLevel(int level) {
        return setValue("motionLevel", level);
    }

    /** Whether the device sounds the custom (recorded) tone, read back by DeviceSettings.getVoiceAlarmEnabled. */
    default DeviceSettingsEditor setCustomToneEnabled(boolean on, boolean gateway) {
        return setValue("voiceAlarmEnabled", on);
    }

    /** As setCustomToneEnabled, for the channel the editor is set to. */
    default DeviceSettingsEditor setChannelToneEnabled(boolean on, boolean gateway) {
        return setCustomToneEnabled(on, gateway);
    }

    /** The detection area's cells as JSON (a row mask each, see DeviceSettings.getRegionMasks). */
    default DeviceSettingsEditor setRegionMasks(String masksJson) {
        return setValue("regionMasks", masksJson);
    }

    /** The cordon (line crossing) lines as JSON, read back by DeviceSettings.getCordonRegion. */
    default DeviceSettingsEditor setCordonLines(String linesJson) {
        return setValue("cordonRegion", linesJson);
    }

    /** How motion is detected ("region" or "line"), read back by DeviceSettings.getDetectionMode. */
    default DeviceSettingsEditor setDetectMode(String mode) {
        return setValue("detectionMode", mode);
    }

    /** The request's header is the editor's own; kept as it is. */
    default DeviceSettingsEditor withDefaultHeader() {
        return this;
    }

    /** The request's body holds the values set; kept as it is. */
    default DeviceSettingsEditor withDefaultBody() {
        return this;
    }

    /** Waits for the device's answer before the callback (setWaitResult). */
    default DeviceSettingsEditor setNeedReply(boolean need) {
        return setWaitResult(need);
    }

    default DeviceSettingsEditor setAlarmVolume(int volume) {
        return setValue("alarmVolume", volume);
    }

    /** Sends with the device's password; every session signs in with it. */
    default DeviceSettingsEditor usePassword() {
        return this;
    }

    /** Ends the session once the device answered; sessions end with their answer. */
    default DeviceSettingsEditor closeAfterFinish() {
        return this;
    }

    /** Puts a channel's camera back to its factory settings. */
    /** Points the linked lens at a place of the picture (fractions of its width and height). */
    default DeviceSettingsEditor setLensPosition(float x, float y) {
        return setValue("lensPositionX", x).setValue("lensPositionY", y);
    }

    default DeviceSettingsEditor resetChannel(int channel) {
        return setValue("resetChannel", channel);
    }

    // ---- the x350 record page ----

    default DeviceSettingsEditor setUsageScenario(String scenario) {
        return setValue("usageScenario", scenario);
    }

    default DeviceSettingsEditor setAudioEnabled(boolean enabled) {
        return setValue("audioEnabled", enabled);
    }

    /** The timed-record schedules (JSON list of RemoteInfo.RecordScheduleClass). */
    default DeviceSettingsEditor setRecordSchedule(String schedulesJson) {
        return setValue("timedRecordSchedule", schedulesJson);
    }

    default DeviceSettingsEditor setRecordDuration(int seconds) {
        return setValue("recordDuration", seconds);
    }

    /** Records all the time, or else on events (the two modes getFullTimeRecord and getEventRecord read). */
    default DeviceSettingsEditor setFullTimeRecord(boolean on) {
        return setValue("fullTimeRecord", on).setValue("eventRecord", !on);
    }

    default DeviceSettingsEditor setMultiChannelPowerLevel(int level) {
        return setValue("multiChannelPowerLevel", level);
    }

    default DeviceSettingsEditor setPowerLevel(int level) {
        return setValue("powerLevel", level);
    }

    default DeviceSettingsEditor setRecordStream(String stream) {
        return setValue("recordStream", stream);
    }

    // ---- the x350 advanced page ----

    /** Sends even what the device already has; every commit sends its values. */
    default DeviceSettingsEditor force() {
        return this;
    }

    /** Unbinds the device from the account it is joined with (before it is deleted). */
    default DeviceSettingsEditor unbind() {
        return setValue("unbind", true);
    }

    /** Unlocks the device's system (after too many wrong passwords). */
    default DeviceSettingsEditor unlock() {
        return setValue("unlock", true);
    }

    default DeviceSettingsEditor setIndicatorStatus(boolean on) {
        return setValue("indicatorLight", on);
    }

    default DeviceSettingsEditor setVideoServiceEnabled(boolean on) {
        return setValue("videoServiceEnabled", on);
    }

    default DeviceSettingsEditor setVideoStatus(boolean on) {
        return setValue("videoStatus", on);
    }

    default DeviceSettingsEditor upgradeFirmware() {
        return startUpgrade();
    }

    default DeviceSettingsEditor timeout(int millis) {
        return setTimeout(millis);
    }

    default DeviceSettingsEditor callback(RecordQueryCallback callback) {
        return setCallback(callback);
    }

    /** Shows (true) or hides the cloud entry of the device in the list. */
    default DeviceSettingsEditor setFlag(boolean showCloud) {
        return setValue("showCloud", showCloud);
    }

    /** Tells the camera that its 4G card sleeps (stopped), so it stays offline. */
    default DeviceSettingsEditor setSleepFlag(Boolean sleeping) {
        return setValue("sleepFlag", sleeping);
    }

    /** Puts the whole device back to its factory settings (before it is unbound). */
    default DeviceSettingsEditor clearAll() {
        return setValue("factoryReset", true);
    }

    /** Switches the second lens of a two-lens camera on or off. */
    default DeviceSettingsEditor setEnabled(boolean enabled) {
        return setValue("binocular", enabled);
    }

    // ---- the older live bar (DeviceDisplayPresenter2) ----
    /** The device's answer to a set holds its whole state, so asking for a part keeps the editor as it is. */
    default DeviceSettingsEditor withChannelInfo() {
        return this;
    }

    default DeviceSettingsEditor withDeviceInfo() {
        return this;
    }

    default DeviceSettingsEditor setWaitResponse(boolean wait) {
        return setWaitResult(wait);
    }

    /** Switches the SD card recording; {@code allChannels} is kept for the callers (the device records as one). */
    default DeviceSettingsEditor setRecordSwitch(boolean enabled, boolean allChannels) {
        return setRecordEnabled(enabled);
    }

    /** The device's clock, in seconds since the epoch. */
    default DeviceSettingsEditor setTime(int seconds) {
        return setSystemTime(seconds);
    }

    /** Drops an edit that is still open (its values are not sent). */
    default void close() {
        clearPending();
    }

    // ---- the landscape live bar (PreviewPresenter2) ----
    /** The editor starts from the device's own values, so this keeps it as it is. */
    default DeviceSettingsEditor withDefaults() {
        return this;
    }

    /** The camera's switch is set with putSwitchState, so this keeps the editor as it is. */
    default DeviceSettingsEditor editSwitch() {
        return this;
    }

    default DeviceSettingsEditor setSync(boolean sync) {
        return setWaitResult(sync);
    }

    /** Turns the camera's picture on or off, after {@code delay} ms on the device. */
    default DeviceSettingsEditor putSwitchState(boolean on, int delay) {
        return setValue("switchState", on).setValue("switchDelay", delay);
    }

}
