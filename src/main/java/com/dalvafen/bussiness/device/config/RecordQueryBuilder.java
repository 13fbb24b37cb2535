package com.dalvafen.bussiness.device.config;

/**
 * Chained query builder: each with/set call returns the builder, and commit() sends the query.
 * loadRecordDays ends its chain with setCallback and then commit.
 */
public interface RecordQueryBuilder {

    /**
     * Also asks for the values that are still pending on the device.
     */
    RecordQueryBuilder withPendingOption();

    /**
     * Also asks for the values the device keeps stored.
     */
    RecordQueryBuilder withStoredOption();

    /**
     * Asks for one more value by its key.
     */
    RecordQueryBuilder withKey(String key);

    /**
     * Milliseconds the device has to answer.
     */
    RecordQueryBuilder setTimeout(int timeout);

    /**
     * Asks for the record days of a channel between two epoch seconds.
     */
    RecordQueryBuilder queryRecordDays(int channel, int start, int end);

    RecordQueryBuilder setCallback(RecordQueryCallback callback);

    int commit();

    // ---- settings screens: each asks for one group of values by its name ----

    RecordQueryBuilder queryBasic();

    RecordQueryBuilder queryChannel();

    RecordQueryBuilder queryCapability();

    RecordQueryBuilder queryInfo();

    RecordQueryBuilder queryStatus();

    RecordQueryBuilder queryAlarm();

    RecordQueryBuilder queryRecord();

    RecordQueryBuilder queryPower();

    RecordQueryBuilder queryNetwork();

    RecordQueryBuilder queryExtended();

    RecordQueryBuilder queryBattery();

    RecordQueryBuilder queryWorkMode();

    RecordQueryBuilder queryLocation();

    RecordQueryBuilder queryLive();

    RecordQueryBuilder queryWifi();

    RecordQueryBuilder queryImage();

    RecordQueryBuilder queryLight();

    RecordQueryBuilder queryAudio();

    RecordQueryBuilder queryTime();

    // ---- adding devices: what the setup steps ask a new device for ----

    default RecordQueryBuilder withIPCam() {
        return withKey("IPCam");
    }

    default RecordQueryBuilder withCapabilitySet() {
        return withKey("CapabilitySet");
    }

    default RecordQueryBuilder withSystemInfo() {
        return queryInfo();
    }

    /** The channels' state; withDetail is kept for the callers (the state is always whole). */
    default RecordQueryBuilder withChannelInfo(boolean withDetail) {
        return queryChannel();
    }

    default RecordQueryBuilder withNetworkInfo() {
        return queryNetwork();
    }

    default RecordQueryBuilder withLte() {
        return withKey("Lte");
    }

    default RecordQueryBuilder withLteModule() {
        return withKey("LteModule");
    }

    /**
     * Ask over the device's direct connection; the query goes over the connection the device has,
     * so this keeps the builder as it is.
     */
    default RecordQueryBuilder useDirect() {
        return this;
    }

    /** Ask over the device's virtual channel (JSON); the builder's own way. */
    default RecordQueryBuilder useVcon() {
        return this;
    }

    /** Opens a query of the live panels; the builder needs no set-up. */
    default RecordQueryBuilder begin() {
        return this;
    }

    default RecordQueryBuilder prepare() {
        return this;
    }

    default RecordQueryBuilder lightMode() {
        return withKey("lightMode");
    }

    default RecordQueryBuilder lightSupport() {
        return withKey("lightSupport");
    }

    default RecordQueryBuilder lightModes() {
        return withKey("lightModes");
    }

    /** The light mode of a channel and whether the light follows it. */
    default RecordQueryBuilder channelLightMode() {
        return withKey("lightMode").withKey("lightChannelMode");
    }

    /** The channel asked (the option's selected channel until set). */
    RecordQueryBuilder channel(int channel);

    default RecordQueryBuilder callback(RecordQueryCallback callback) {
        return setCallback(callback);
    }

    // ---- playback: what the playback presenter asks before it plays the SD card ----

    default RecordQueryBuilder requestDeviceInfo() {
        return queryInfo();
    }

    default RecordQueryBuilder requestTFCardInfo() {
        return queryStatus();
    }

    default RecordQueryBuilder requestTime() {
        return queryTime();
    }

    default RecordQueryBuilder requestNetworkState() {
        return queryNetwork();
    }

    default RecordQueryBuilder requestBattery() {
        return queryBattery();
    }

    default RecordQueryBuilder requestSleepState() {
        return queryPower();
    }

    default RecordQueryBuilder requestChannelStatus() {
        return queryChannel();
    }

    default RecordQueryBuilder requestDeviceList() {
        return queryChannel();
    }

    default RecordQueryBuilder requestChannelInfo() {
        return queryChannel();
    }

    default RecordQueryBuilder requestLight() {
        return queryLight();
    }

    default RecordQueryBuilder requestRecordConfig() {
        return queryRecord();
    }

    default RecordQueryBuilder requestCloudConfig() {
        return withKey("cloud");
    }

    default RecordQueryBuilder requestAlarmConfig() {
        return queryAlarm();
    }

    /** A query is sent once; the builder has no retry, so this keeps it as it is. */
    default RecordQueryBuilder setRetry(boolean retry) {
        return this;
    }

    /** Every query asks the device itself, so this keeps the builder as it is. */
    default RecordQueryBuilder setCacheable(boolean cacheable) {
        return this;
    }

    // ---- the x350 setting pages: more groups by their names ----

    default RecordQueryBuilder queryDeviceInfo() {
        return queryInfo();
    }

    default RecordQueryBuilder querySystemInfo() {
        return queryInfo();
    }

    default RecordQueryBuilder queryNetworkInfo() {
        return queryNetwork();
    }

    default RecordQueryBuilder queryNetworkMode() {
        return withKey("networkMode");
    }

    default RecordQueryBuilder querySupportNetworks() {
        return withKey("supportNetworks");
    }

    default RecordQueryBuilder queryLteInfo() {
        return withLte();
    }

    default RecordQueryBuilder queryLteSignal() {
        return withKey("lteSignal");
    }

    default RecordQueryBuilder querySleep() {
        return withKey("sleep");
    }

    default RecordQueryBuilder queryWakeup() {
        return withKey("wakeup");
    }

    default RecordQueryBuilder queryNightVision() {
        return withKey("nightVision");
    }

    default RecordQueryBuilder queryNightVisionMode() {
        return withKey("nightVisionMode");
    }

    default RecordQueryBuilder queryTrigger() {
        return withKey("trigger");
    }

    default RecordQueryBuilder queryLensCtrl() {
        return withKey("lensCtrl");
    }

    default RecordQueryBuilder queryBrightness() {
        return withKey("brightness");
    }

    default RecordQueryBuilder queryLightTime() {
        return withKey("lightTime");
    }

    default RecordQueryBuilder queryPosition() {
        return withKey("position");
    }

    default RecordQueryBuilder queryApList() {
        return withKey("apList");
    }

    default RecordQueryBuilder queryLightControl() {
        return withKey("lightCtrl");
    }

    /** The options of these channels (their info and capabilities). */
    default RecordQueryBuilder queryChannelOptions(int[] channels) {
        return queryChannel();
    }

    /** Whether the answer also lists the device's channels. */
    default RecordQueryBuilder setIncludeChannels(boolean include) {
        return include ? queryChannel() : this;
    }

    /** Whether the answer also holds the SD card's state. */
    default RecordQueryBuilder setIncludeDisk(boolean include) {
        return include ? queryStatus() : this;
    }

    /** A refresh asks the device again instead of taking kept answers. */
    default RecordQueryBuilder setRefresh(boolean refresh) {
        return force(refresh);
    }

    default RecordQueryBuilder queryLensLinkage() {
        return withKey("lensLinkage");
    }

    default RecordQueryBuilder queryAiDetectConfig() {
        return withKey("aiDetectConfig");
    }

    default RecordQueryBuilder queryStorage() {
        return withKey("storage");
    }

    default RecordQueryBuilder queryPowerMode() {
        return queryPower();
    }

    default RecordQueryBuilder queryPush() {
        return withKey("push");
    }

    default RecordQueryBuilder queryMotion() {
        return withKey("motion");
    }

    default RecordQueryBuilder queryHumanDetect() {
        return withKey("humanDetect");
    }

    default RecordQueryBuilder queryCover() {
        return withKey("cover");
    }

    default RecordQueryBuilder queryIndicator() {
        return withKey("indicator");
    }

    default RecordQueryBuilder queryPir() {
        return withKey("pir");
    }

    default RecordQueryBuilder queryFirmware() {
        return withKey("firmware");
    }

    default RecordQueryBuilder querySchedule() {
        return withKey("schedule");
    }

    default RecordQueryBuilder queryDevice() {
        return queryInfo();
    }

    /** The light group only when asked (a flag of the caller). */
    default RecordQueryBuilder queryLight(boolean include) {
        return include ? queryLight() : this;
    }

    /** The image group; the flag asks for its detail, which the device always tells whole. */
    default RecordQueryBuilder queryImage(boolean withDetail) {
        return queryImage();
    }

    /** Asks the device even when its answer is kept from an earlier query; every query asks it. */
    default RecordQueryBuilder force(boolean force) {
        return this;
    }

    default RecordQueryBuilder timeout(int millis) {
        return setTimeout(millis);
    }

    // ---- the older live bar (DeviceDisplayPresenter2) ----
    default RecordQueryBuilder withDeviceInfo() {
        return queryInfo();
    }

    default RecordQueryBuilder withChannelInfo() {
        return queryChannel();
    }

    default RecordQueryBuilder withLightInfo() {
        return queryLight();
    }

    default RecordQueryBuilder withLvInfo() {
        return queryLive();
    }

    default RecordQueryBuilder withStreamInfo() {
        return withKey("stream");
    }

    default RecordQueryBuilder withImageInfo() {
        return queryImage();
    }

    default RecordQueryBuilder withRecordInfo(boolean withDetail) {
        return queryRecord();
    }

    default RecordQueryBuilder withAlarmInfo(boolean withDetail) {
        return queryAlarm();
    }

    default RecordQueryBuilder withExtraInfo() {
        return queryExtended();
    }

    default RecordQueryBuilder withAfType() {
        return withKey("afType");
    }

    default RecordQueryBuilder withAlrType() {
        return withKey("alrType");
    }

    default RecordQueryBuilder withIdentity() {
        return withKey("identity");
    }

    // ---- the landscape live bar (PreviewPresenter2) ----
    /** The query asks for the keys named after it only, so this keeps the builder as it is. */
    default RecordQueryBuilder withDefaults() {
        return this;
    }

    default RecordQueryBuilder readSwitch() {
        return withKey("switchState");
    }

    default RecordQueryBuilder readPtzPosition() {
        return withKey("ptzPosition");
    }

    // ---- a gateway's sub-device pairing (guide/DevicePairPresenter, activity/DeviceMatchActivity) ----
    /** Asks the gateway to pair a sub-device onto a channel; its answer holds the adding state and timeout. */
    RecordQueryBuilder addSubDevice(int channel);

    /** Asks the gateway to stop waiting for a sub-device. */
    RecordQueryBuilder cancelSubDevice();
}
