/*
 * Builds a device "set" request. Each setter writes one key into the request JSON inherited from
 * OptionRequest, and commit() adds method, id and channel before sending it. Values normally pile
 * up until the caller commits. After sendEachValue(), every put of a value key commits at once and
 * resends everything set so far under a new id. Channel, callback and timeout are fields read at
 * commit or answer time, not request values. An answer arriving through handleSettingResult is
 * checked against the request's id; if it is accepted, the request's own values are merged into
 * the option before the shared answer handling ends the request and calls back.
 */
package com.dalvafen.bussiness.device.option.base;

import com.dalvafen.bussiness.core.option.OptionSetter;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The setter side of a DeviceOption: collects values and sends one "set" request; values the
 * device accepts are merged into the option.
 */
public abstract class OptionRemoteBase extends OptionRequest implements OptionSetter {

    /**
     * The inherited constructor takes the channel from the option, so setChannel is needed only to
     * aim at another channel.
     */
    protected OptionRemoteBase(DeviceOption option) {
        super(option);
    }

    /**
     * True for an editor that sends each value as soon as it is set (DeviceOption.newSession).
     */
    private boolean eachValue;

    @Override
    protected String method() {
        // commit() writes this as "method", and handleAnswer requires the answer's method to match
        // it.
        return "set";
    }

    /**
     * Turns on auto-send for every later put. Values put before this are not sent until the next
     * put or commit, which carries them along because the request is never cleared.
     */
    void sendEachValue() {
        eachValue = true;
    }

    @Override
    protected void put(String key, Object value) {
        super.put(key, value);
        // The three skipped keys are the ones commit() itself puts; letting them through would
        // make commit() call itself again without end.
        if (eachValue && !"method".equals(key) && !"id".equals(key) && !"channel".equals(key)) {
            // Each commit draws a fresh id and resends every value set so far, so setWifi goes out
            // three times in this mode. Answers and timers for the earlier ids no longer match and
            // are ignored.
            commit();
        }
    }

    /**
     * A value set and not sent yet, or null.
     */
    Object pendingValue(String key) {
        // Reads the live request, which commit() does not empty, so a value stays readable after
        // sending until reset() removes it or another put replaces it.
        return request.opt(key);
    }

    @Override
    public DeviceSettingsEditor reset() {
        // Removes every key, including method, id and channel, through the key iterator while
        // keeping the same JSONObject. id is not reset, so isSent() still reports an earlier
        // commit.
        Iterator<String> keys = request.keys();
        while (keys.hasNext()) {
            keys.next();
            keys.remove();
        }
        return this;
    }

    @Override
    public DeviceSettingsEditor setChannel(int channel) {
        // The channel is not a request value, so setting it never triggers an auto-send. commit()
        // writes it, and the answer is merged under it, so changing it between commit and answer
        // changes where the values land.
        this.channel = channel;
        return this;
    }

    @Override
    public DeviceSettingsEditor startEdit() {
        // Nothing to prepare, since values go straight into the request.
        return this;
    }

    @Override
    public DeviceSettingsEditor applyChanges() {
        // The "save" flag rides in the same request as the values; in auto-send mode it is sent at
        // once.
        put("save", true);
        return this;
    }

    @Override
    public DeviceSettingsEditor setMagnification(float magnification) {
        // Widening keeps the float's binary value, so 1.1f goes out as 1.100000023841858. NaN or
        // infinity makes org.json refuse the put, which surfaces as an IllegalArgumentException
        // naming the key.
        put("magnification", (double) magnification);
        return this;
    }

    @Override
    public DeviceSettingsEditor setReversed(boolean reversed) {
        put("reversed", reversed);
        return this;
    }

    @Override
    public DeviceSettingsEditor setFrameFlip(boolean flip) {
        put("frameFlip", flip);
        return this;
    }

    @Override
    public DeviceSettingsEditor setFrameMirror(boolean mirror) {
        put("frameMirror", mirror);
        return this;
    }

    @Override
    public DeviceSettingsEditor setCallVolume(int volume) {
        put("callVolume", volume);
        return this;
    }

    @Override
    public DeviceSettingsEditor setHumanDetectBorder(boolean enabled) {
        put("humanDetectBorder", enabled);
        return this;
    }

    @Override
    public DeviceSettingsEditor setPosition(int position) {
        put("position", position);
        return this;
    }

    @Override
    public DeviceSettingsEditor setSpeed(int speed) {
        put("speed", speed);
        return this;
    }

    @Override
    public DeviceSettingsEditor setValue(String key, Object value) {
        // Any key is accepted, and a null value makes org.json remove the key. "method", "id" and
        // "channel" are overwritten by commit() and never trigger an auto-send.
        put(key, value);
        return this;
    }

    @Override
    public DeviceSettingsEditor setCallback(RecordQueryCallback callback) {
        // Callback and timeout are fields, not request values: setting them costs no auto-send,
        // but they must be set before commit, since commit reads timeout to arm its timer and
        // finish reads the callback.
        this.callback = callback;
        return this;
    }

    @Override
    public DeviceSettingsEditor setTimeout(int millis) {
        // A positive value makes commit() schedule notifyError(3, -1), which reaches the callback
        // as result -1, what 3 unless the answer arrived first; 0 leaves the waiting to the
        // channel.
        this.timeout = millis;
        return this;
    }

    @Override
    public DeviceSettingsEditor setChannelCloudStatus(boolean on, int channel, Integer type) {
        // Per-channel keys carry the channel in their name, so channel 2 gives "cloudOn_2". This
        // channel is separate from the request's own channel field.
        put("cloudOn_" + channel, on);
        // A null type leaves any earlier cloudType_ entry in place; in auto-send mode each of the
        // two puts sends.
        if (type != null) {
            put("cloudType_" + channel, type);
        }
        return this;
    }

    /**
     * Takes a JSON answer heard on the channel; an accepted set merges the values sent.
     */
    protected void handleSettingResult(String json, JSONObject answer) {
        // This is a reference to the live request, not a copy, so it holds the method, id and
        // channel that commit() wrote plus anything put since.
        JSONObject sent = request;
        // The defaults -1 and -2 differ, so an answer without an id never matches a request
        // without one, such as after reset().
        if (active && answer.optInt("result", 0) == 0 && answer.optInt("id", -1) == sent.optInt("id", -2)) {
            // This merge must come before handleAnswer, whose finish() clears active. On success
            // the option then gets both the sent values and the answer's values.
            option.update(channel, sent);
        }
        handleAnswer(answer);
    }

    // ---- settings screens ----
    @Override
    public DeviceSettingsEditor setMotionEnabled(boolean enabled) {
        put("motionEnabled", enabled);
        return this;
    }

    @Override
    public DeviceSettingsEditor setPowerSaveEnabled(boolean enabled) {
        put("powerSaveEnabled", enabled);
        return this;
    }

    @Override
    public DeviceSettingsEditor setPushEnabled(boolean enabled) {
        put("pushEnabled", enabled);
        return this;
    }

    @Override
    public DeviceSettingsEditor setMotionPushEnabled(boolean enabled) {
        put("motionPushEnabled", enabled);
        return this;
    }

    @Override
    public DeviceSettingsEditor setAlarmAudioEnabled(boolean enabled) {
        put("alarmAudioEnabled", enabled);
        return this;
    }

    @Override
    public DeviceSettingsEditor setAutoClippingEnabled(boolean enabled) {
        put("autoClippingEnabled", enabled);
        return this;
    }

    @Override
    public DeviceSettingsEditor setPushSwitch(boolean on) {
        put("pushSwitch", on);
        return this;
    }

    @Override
    public DeviceSettingsEditor setVoicePush(boolean on) {
        put("voicePush", on);
        return this;
    }

    @Override
    public DeviceSettingsEditor setLightAlarmEnabled(boolean enabled) {
        put("lightAlarmEnabled", enabled);
        return this;
    }

    @Override
    public DeviceSettingsEditor setLightAlarmDuration(int seconds) {
        put("lightAlarmDuration", seconds);
        return this;
    }

    @Override
    public DeviceSettingsEditor setRedBlueLightOn(boolean on) {
        put("redBlueLightOn", on);
        return this;
    }

    @Override
    public DeviceSettingsEditor setRedBlueLightDuration(int seconds) {
        put("redBlueLightDuration", seconds);
        return this;
    }

    @Override
    public DeviceSettingsEditor setCordonEnabled(boolean enabled) {
        put("cordonEnabled", enabled);
        return this;
    }

    @Override
    public DeviceSettingsEditor setMsgLightSwitch(boolean on, boolean gateway) {
        put("msgLightSwitch", on);
        return this;
    }

    @Override
    public DeviceSettingsEditor setAlertTone(boolean on, boolean gateway) {
        put("alertTone", on);
        return this;
    }

    @Override
    public DeviceSettingsEditor setVoicePriority(String priority) {
        put("voicePriority", priority);
        return this;
    }

    @Override
    public DeviceSettingsEditor setAlarmPriority(String priority) {
        put("alarmPriority", priority);
        return this;
    }

    @Override
    public DeviceSettingsEditor setMainSubScreen(String screen) {
        put("mainSubScreen", screen);
        return this;
    }

    @Override
    public DeviceSettingsEditor setAlarmDuration(int seconds) {
        put("alarmDuration", seconds);
        return this;
    }

    @Override
    public DeviceSettingsEditor setLightAlarmRecDuration(int seconds) {
        put("lightAlarmRecDuration", seconds);
        return this;
    }

    @Override
    public DeviceSettingsEditor setScheduleEnabled(boolean enabled, int channel) {
        // The channel argument only names the key, so 3 gives "scheduleEnabled_3"; the masks and
        // timer schedule below follow the same pattern.
        put("scheduleEnabled_" + channel, enabled);
        return this;
    }

    @Override
    public DeviceSettingsEditor setScheduleMasks(String masksJson, int channel) {
        put("scheduleMasks_" + channel, masksJson);
        return this;
    }

    @Override
    public DeviceSettingsEditor setTimerSchedule(String masksJson, int channel) {
        put("timerSchedule_" + channel, masksJson);
        return this;
    }

    @Override
    public DeviceSettingsEditor setSdRecordType(String type) {
        put("sdRecordType", type);
        return this;
    }

    @Override
    public DeviceSettingsEditor setSdCardCheck(boolean on) {
        put("sdCardCheck", on);
        return this;
    }

    @Override
    public DeviceSettingsEditor setTimingSchedule(boolean on) {
        put("timingSchedule", on);
        return this;
    }

    @Override
    public DeviceSettingsEditor setOutputVolume(int volume) {
        put("outputVolume", volume);
        return this;
    }

    @Override
    public DeviceSettingsEditor setInputVolume(int volume) {
        put("inputVolume", volume);
        return this;
    }

    @Override
    public DeviceSettingsEditor setNetworkMode(String mode) {
        put("networkMode", mode);
        return this;
    }

    @Override
    public DeviceSettingsEditor setDateFormat(String format) {
        put("dateFormat", format);
        return this;
    }

    @Override
    public DeviceSettingsEditor setLocation(String location) {
        put("location", location);
        return this;
    }

    @Override
    public DeviceSettingsEditor setHomeSet(String homeSet) {
        put("homeSet", homeSet);
        return this;
    }

    @Override
    public DeviceSettingsEditor setWorkMode(String mode) {
        put("workMode", mode);
        return this;
    }

    @Override
    public DeviceSettingsEditor setTalkMode(String mode) {
        put("talkMode", mode);
        return this;
    }

    @Override
    public DeviceSettingsEditor setPowerFrequency(int frequency) {
        put("powerFrequency", frequency);
        return this;
    }

    @Override
    public DeviceSettingsEditor setOsdText(String text) {
        put("osdText", text);
        return this;
    }

    @Override
    public DeviceSettingsEditor setOsdXPercent(double percent) {
        // A NaN or infinite percent is refused by org.json and surfaces as an
        // IllegalArgumentException from put.
        put("osdXPercent", percent);
        return this;
    }

    @Override
    public DeviceSettingsEditor setOsdYPercent(double percent) {
        put("osdYPercent", percent);
        return this;
    }

    @Override
    public DeviceSettingsEditor setCoverSettings(String coversJson) {
        put("coverSettings", coversJson);
        return this;
    }

    @Override
    public DeviceSettingsEditor setEnabledChannelCount(int count) {
        put("enabledChannelCount", count);
        return this;
    }

    @Override
    public DeviceSettingsEditor setLanguage(String language) {
        put("language", language);
        return this;
    }

    @Override
    public DeviceSettingsEditor setVoicePromptEnabled(boolean enabled) {
        put("voicePromptEnabled", enabled);
        return this;
    }

    @Override
    public DeviceSettingsEditor setVoiceLanguage(String language) {
        put("voiceLanguage", language);
        return this;
    }

    @Override
    public DeviceSettingsEditor setTimeZone(int zone) {
        put("timeZone", zone);
        return this;
    }

    @Override
    public DeviceSettingsEditor setDaylightSavingEnabled(boolean enabled) {
        put("daylightSaving", enabled);
        return this;
    }

    @Override
    public DeviceSettingsEditor setDaylightSavingZone(String zone) {
        put("daylightSavingZone", zone);
        return this;
    }

    @Override
    public DeviceSettingsEditor setVideoQuality(String quality) {
        put("videoQuality", quality);
        return this;
    }

    @Override
    public DeviceSettingsEditor setDayNightMode(String mode) {
        put("dayNightMode", mode);
        return this;
    }

    @Override
    public DeviceSettingsEditor setImageStyle(String style) {
        put("imageStyle", style);
        return this;
    }

    @Override
    public DeviceSettingsEditor setRecordEnabled(boolean enabled) {
        put("recordEnabled", enabled);
        return this;
    }

    @Override
    public DeviceSettingsEditor setPtzVerticalEnabled(boolean enabled) {
        put("ptzVerticalEnabled", enabled);
        return this;
    }

    @Override
    public DeviceSettingsEditor setPtzHorizontalEnabled(boolean enabled) {
        put("ptzHorizontalEnabled", enabled);
        return this;
    }

    @Override
    public DeviceSettingsEditor setWifiEnabled(boolean enabled, String ssid) {
        put("wifiEnabled", enabled);
        // A null or empty ssid sends only the switch and leaves any wifiSsid already put in the
        // request.
        if (ssid != null && !ssid.isEmpty()) {
            put("wifiSsid", ssid);
        }
        return this;
    }

    @Override
    public DeviceSettingsEditor setWifiChannel(int channel) {
        put("wifiChannel", channel);
        return this;
    }

    @Override
    public DeviceSettingsEditor setWifi(String ssid, String password, String security) {
        // Unlike in setWifiEnabled, these puts are unconditional, so a null value removes that key
        // instead of sending it.
        put("wifiSsid", ssid);
        put("wifiPassword", password);
        put("wifiSecurity", security);
        return this;
    }

    @Override
    public DeviceSettingsEditor startUpgrade() {
        // This is just another request flag; whether the device accepts it comes back through
        // handleSettingResult like any other set.
        put("upgrade", true);
        return this;
    }
}
