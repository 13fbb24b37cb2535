package com.bravora.modulemain.helper.report;

import com.dalvafen.http.log.BaseLog;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Records which device settings the user changed during one settings session (switch states,
 * chosen language, time zone, video quality and so on, each under its own key) and uploads them
 * as one log when the session ends.
 */
public class SettingHelper extends BaseLog implements SettingNavigator {

    private static SettingHelper instance;

    /** Keys recorded in the current session, so that reset removes only them. */
    private final Set<String> recordedKeys = new LinkedHashSet<>();

    public static synchronized SettingHelper getInstance() {
        if (instance == null) {
            instance = new SettingHelper();
        }
        return instance;
    }

    public static SettingNavigator getNavigator() {
        return getInstance();
    }

    /** The recorder that the record settings screen writes its changes to. */
    public static SettingHelper createSettingCommand() {
        return getInstance();
    }

    public synchronized void putInt(String key, int value) {
        record(key, value);
    }

    /** A switch's new state under key (for example "sw1"). */
    public void report(String key, int state) {
        record(key, state);
    }

    public void recordSwitchEvent(String key, int state) {
        record(key, state);
    }

    public void recordVoicePriority(Object value) {
        record("VoicePriority", value);
    }

    public void recordAlarmPriority(Object value) {
        record("AlarmPriority", value);
    }

    public void recordMotionDetection(boolean enabled) {
        record("MotionDetection", enabled ? 1 : 0);
    }

    public void recordMotionPush(boolean enabled) {
        record("MotionPush", enabled ? 1 : 0);
    }

    public void recordAutoClipping(boolean enabled) {
        record("AutoClipping", enabled ? 1 : 0);
    }

    public void reportLanguage(String value) {
        record("Language", value);
    }

    public void reportDaylightSavingZone(String value) {
        record("DaylightSavingZone", value);
    }

    public void reportVoicePrompt(boolean enabled) {
        record("VoicePrompt", enabled ? 1 : 0);
    }

    public void reportDaylightSaving(boolean enabled) {
        record("DaylightSaving", enabled ? 1 : 0);
    }

    public void reportRecordSwitch(boolean enabled) {
        record("RecordSwitch", enabled ? 1 : 0);
    }

    public void reportDateFormat(String value) {
        record("DateFormat", value);
    }

    public void reportVideoQuality(String value) {
        record("VideoQuality", value);
    }

    public void reportImageStyle(String value) {
        record("ImageStyle", value);
    }

    public void reportDayNightMode(String value) {
        record("DayNightMode", value);
    }

    public void updatePowerFrequency(String value) {
        record("PowerFrequency", value);
    }

    public void updateHomeSet(String value) {
        record("HomeSet", value);
    }

    public void reportTimeZone(String value) {
        record("TimeZone", value);
    }

    public void setSdCardCheck(boolean enabled) {
        record("SdCardCheck", enabled ? 1 : 0);
    }

    public void setTimingSchedule(boolean enabled) {
        record("TimingSchedule", enabled ? 1 : 0);
    }

    private synchronized void record(String key, Object value) {
        put(key, value);
        recordedKeys.add(key);
    }

    /** Forgets what this session recorded without uploading it. */
    public synchronized void reset() {
        for (String key : recordedKeys) {
            remove(key);
        }
        recordedKeys.clear();
    }

    @Override
    public void release() {
        if (!recordedKeys.isEmpty()) {
            upload();
        }
        reset();
    }

    @Override
    protected boolean verifySelf() {
        return !recordedKeys.isEmpty();
    }

    @Override
    public String getSource() {
        return "DeviceSettings";
    }

    @Override
    public boolean isUploaded() {
        return false;
    }

    @Override
    protected void beforeGenContent() {
    }
}
