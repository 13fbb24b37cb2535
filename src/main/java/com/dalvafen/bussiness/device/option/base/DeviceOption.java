package com.dalvafen.bussiness.device.option.base;

import android.util.SparseArray;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.core.option.OptionGetter;
import com.dalvafen.bussiness.core.option.OptionSetter;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * DeviceSettings kept from the device's JSON answers, per channel. Subclasses say how a getter
 * and a setter reach the device (createGetter/createSetter); answers are merged in through
 * update().
 */
public abstract class DeviceOption implements DeviceSettings {

    protected ChannelHost host;
    protected int channel;
    private final SparseArray<JSONObject> values = new SparseArray<>();

    @Override
    public void setHost(ChannelHost host) {
        this.host = host;
    }

    public ChannelHost getHost() {
        return host;
    }

    @Override
    public void selectChannel(int channel) {
        this.channel = channel;
    }

    @Override
    public void setChannelId(int channel) {
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * Checks that the option can reach a device; subclasses build the getter.
     */
    public OptionGetter createGetter() throws IllegalStateException {
        checkHost();
        return null;
    }

    /**
     * Checks that the option can reach a device; subclasses build the setter.
     */
    public OptionSetter createSetter() throws IllegalStateException {
        checkHost();
        return null;
    }

    private void checkHost() {
        if (host == null) {
            throw new IllegalStateException("Option has no host!");
        }
    }

    @Override
    public RecordQueryBuilder newQuery() {
        return createGetter();
    }

    @Override
    public DeviceSettingsEditor getSettingsEditor() {
        return createSetter();
    }

    /**
     * Merges the values of a device answer (or of a set the device accepted) into a channel's
     * settings. Protocol keys (method, id, channel, result) are not settings and are skipped.
     */
    public synchronized void update(int channel, JSONObject answer) {
        JSONObject target = values.get(channel);
        if (target == null) {
            target = new JSONObject();
            values.put(channel, target);
        }
        Iterator<String> keys = answer.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if ("method".equals(key) || "id".equals(key) || "channel".equals(key) || "result".equals(key)) {
                continue;
            }
            try {
                target.put(key, answer.get(key));
            } catch (org.json.JSONException ignored) {
            }
        }
    }

    /**
     * Every channel's settings as one JSON object keyed by channel number, for DeviceHelper to
     * keep across launches; null while the device has not answered.
     */
    public synchronized JSONObject getJson() {
        if (values.size() == 0) {
            return null;
        }
        JSONObject all = new JSONObject();
        try {
            for (int i = 0; i < values.size(); i++) {
                all.put(String.valueOf(values.keyAt(i)), new JSONObject(values.valueAt(i).toString()));
            }
        } catch (org.json.JSONException e) {
            return null;
        }
        return all;
    }

    /**
     * Puts back settings kept by getJson (null is ignored).
     */
    public synchronized void setJson(JSONObject json) {
        if (json == null) {
            return;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject channelValues = json.optJSONObject(key);
            if (channelValues != null) {
                try {
                    update(Integer.parseInt(key), channelValues);
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    /**
     * The value last read for the selected channel, or null.
     */
    protected Object value(String key) {
        return value(channel, key);
    }

    protected synchronized Object value(int channel, String key) {
        JSONObject object = values.get(channel);
        return object == null || object.isNull(key) ? null : object.opt(key);
    }

    private Boolean bool(String key) {
        return bool(channel, key);
    }

    private Boolean bool(int channel, String key) {
        Object v = value(channel, key);
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).intValue() != 0;
        if (v instanceof String) return Boolean.valueOf((String) v);
        return null;
    }

    private Integer integer(String key) {
        Object v = value(key);
        return v instanceof Number ? ((Number) v).intValue() : null;
    }

    @Override
    public String getDeviceId() {
        Object v = value("deviceId");
        if (v != null) return v.toString();
        return host == null ? null : host.getChannelAddress();
    }

    @Override
    public String getVersion() {
        Object v = value("version");
        return v == null ? null : v.toString();
    }

    @Override
    public Boolean isPtzSupported() {
        return bool("ptzSupported");
    }

    @Override
    public Boolean isAllVideoTypeSupported() {
        return bool("allVideoTypeSupported");
    }

    @Override
    public boolean isMagnificationSupported() {
        return Boolean.TRUE.equals(bool("magnificationSupported"));
    }

    @Override
    public Double getStoredMagnification(boolean refresh) {
        Object v = value("magnification");
        return v instanceof Number ? ((Number) v).doubleValue() : null;
    }

    @Override
    public boolean isReversed() {
        return Boolean.TRUE.equals(bool("reversed"));
    }

    @Override
    public Integer getDefaultPosition() {
        return integer("defaultPosition");
    }

    @Override
    public Integer getSampleRate() {
        return integer("sampleRate");
    }

    @Override
    public String getRecordSchedule() {
        Object v = value("recordSchedule");
        return v == null ? null : v.toString();
    }

    @Override
    public synchronized boolean isReady() {
        return values.get(channel) != null;
    }

    @Override
    public Boolean isPtzEnabled() {
        return bool("ptzEnabled");
    }

    @Override
    public boolean isLightSupported(int channel) {
        return Boolean.TRUE.equals(bool(channel, "lightSupported"));
    }

    @Override
    public Boolean isGatewayNvr() {
        return bool("gatewayNvr");
    }

    @Override
    public Boolean getSupportGateway() {
        return bool("supportGateway");
    }

    @Override
    public Boolean getGatewayMode() {
        return bool("gatewayMode");
    }

    @Override
    public Boolean getSwitchState() {
        return bool("switchState");
    }

    @Override
    public String getChannelModel(int channel) {
        Object v = value(channel, "model");
        return v == null ? null : v.toString();
    }

    @Override
    public String getWifiPassword() {
        Object v = value("wifiPassword");
        return v == null ? null : v.toString();
    }

    @Override
    public String getFormatState() {
        Object v = value("formatState");
        return v == null ? null : v.toString();
    }

    private String string(String key) {
        Object v = value(key);
        return v == null ? null : v.toString();
    }

    @Override
    public synchronized boolean isConfigured() {
        return values.size() > 0;
    }

    @Override
    public int getChannelNum() {
        Integer n = integer("channelNum");
        return n == null ? 0 : n;
    }

    @Override
    public boolean isChannelCloudOn(int channel) {
        return Boolean.TRUE.equals(bool("cloudOn_" + channel));
    }

    @Override
    public int getChannelType(int channel) {
        Integer type = integer("cloudType_" + channel);
        return type == null ? 0 : type;
    }

    @Override
    public Integer getTimeZone(boolean refresh) {
        return integer("timeZone");
    }

    @Override
    public Boolean getDaylightSaving(boolean refresh) {
        return bool("daylightSaving");
    }

    @Override
    public String getDaylightSavingData(boolean refresh) {
        return string("daylightSavingData");
    }

    @Override
    public Boolean isTimeSettingSupported(boolean refresh) {
        return bool("timeSettingSupported");
    }

    @Override
    public Boolean isTimeZoneSettingSupported(boolean refresh) {
        return bool("timeZoneSettingSupported");
    }

    @Override
    public List<String> getSupportedModes() {
        Object v = value("supportedModes");
        if (!(v instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) v;
        List<String> modes = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            modes.add(array.optString(i));
        }
        return modes;
    }

    @Override
    public String getCurrentMode(boolean refresh) {
        return string("mode");
    }

    @Override
    public Boolean getWtwSwitch(int channel) {
        return bool(channel < 0 ? this.channel : channel, "wtwSwitch");
    }

    @Override
    public Integer getLightCtrl(int channel) {
        Object v = value(channel < 0 ? this.channel : channel, "lightCtrl");
        return v instanceof Number ? ((Number) v).intValue() : null;
    }

    @Override
    public boolean isSupportLightCtrl() {
        return Boolean.TRUE.equals(bool("lightCtrlSupported"));
    }

    @Override
    public boolean hasSimInfo() {
        return value("simType") != null || value("iccid") != null || value("imei") != null;
    }

    @Override
    public String getSimOperator() {
        return string("simOperator");
    }

    @Override
    public Integer getSimSignal() {
        return integer("simSignal");
    }

    @Override
    public String getSimType() {
        return string("simType");
    }

    @Override
    public String getImei() {
        return string("imei");
    }

    @Override
    public String getIccid() {
        return string("iccid");
    }

    @Override
    public String getPhoneNumber() {
        return string("phoneNumber");
    }

    // ---- settings screens: each value under its own key (per-channel ones as key_channel) ----

    private Double number(String key) {
        Object v = value(key);
        return v instanceof Number ? ((Number) v).doubleValue() : null;
    }

    /**
     * A list value, sent by the device as a JSON array or as its text.
     */
    private JSONArray array(String key) {
        Object v = value(key);
        if (v instanceof String) {
            try {
                return new JSONArray((String) v);
            } catch (org.json.JSONException e) {
                return null;
            }
        }
        return v instanceof JSONArray ? (JSONArray) v : null;
    }

    private List<Integer> intList(String key) {
        JSONArray array = array(key);
        if (array == null) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optInt(i));
        }
        return list;
    }

    private List<String> stringList(String key) {
        JSONArray array = array(key);
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    @Override
    public Boolean getMotionEnabled(boolean refresh) {
        return bool("motionEnabled");
    }

    @Override
    public Boolean getPowerSaveEnabled(boolean refresh) {
        return bool("powerSaveEnabled");
    }

    @Override
    public Boolean getPushEnabled(boolean refresh) {
        return bool("pushEnabled");
    }

    @Override
    public Boolean getMotionPushEnabled(boolean refresh) {
        return bool("motionPushEnabled");
    }

    @Override
    public Boolean getAlarmAudioEnabled(boolean refresh) {
        return bool("alarmAudioEnabled");
    }

    @Override
    public Boolean getAutoClippingEnabled(boolean refresh) {
        return bool("autoClippingEnabled");
    }

    @Override
    public Boolean getPushSwitch(boolean refresh) {
        return bool("pushSwitch");
    }

    @Override
    public Boolean getVoicePush(boolean refresh) {
        return bool("voicePush");
    }

    @Override
    public Boolean getLightAlarmEnabled(boolean refresh) {
        return bool("lightAlarmEnabled");
    }

    @Override
    public Boolean getCordonEnabled(boolean refresh) {
        return bool("cordonEnabled");
    }

    @Override
    public Boolean getMsgLightSwitch(boolean refresh) {
        return bool("msgLightSwitch");
    }

    @Override
    public Boolean getAlertTone(boolean refresh) {
        return bool("alertTone");
    }

    @Override
    public String getVoicePriority(boolean refresh) {
        return string("voicePriority");
    }

    @Override
    public String getAlarmPriority(boolean refresh) {
        return string("alarmPriority");
    }

    @Override
    public String getMainSubScreen(boolean refresh) {
        return string("mainSubScreen");
    }

    @Override
    public Integer getAlarmDuration(boolean refresh) {
        return integer("alarmDuration");
    }

    @Override
    public Integer getLightAlarmDuration(boolean refresh) {
        return integer("lightAlarmDuration");
    }

    @Override
    public Boolean getRedBlueLightOn(boolean refresh) {
        return bool("redBlueLightOn");
    }

    @Override
    public Integer getRedBlueLightDuration(boolean refresh) {
        return integer("redBlueLightDuration");
    }

    @Override
    public Integer getLightAlarmRecDuration(boolean refresh) {
        return integer("lightAlarmRecDuration");
    }

    @Override
    public List<Integer> getPushSchedule(boolean refresh) {
        return intList("pushSchedule");
    }

    @Override
    public String getCordonRegion(boolean refresh) {
        return string("cordonRegion");
    }

    @Override
    public String getRedActiveConfig(boolean refresh, int channel) {
        return string("redActiveConfig" + "_" + channel);
    }

    @Override
    public Boolean getScheduleEnabled(boolean refresh, int channel) {
        return bool("scheduleEnabled" + "_" + channel);
    }

    @Override
    public List<Integer> getScheduleMasks(boolean refresh, int channel) {
        return intList("scheduleMasks" + "_" + channel);
    }

    @Override
    public List<Integer> getTimerSchedule(boolean refresh, int channel) {
        return intList("timerSchedule" + "_" + channel);
    }

    @Override
    public Boolean isToneSupported(boolean refresh) {
        return bool("toneSupported");
    }

    @Override
    public String getSdRecordType(boolean refresh) {
        return string("sdRecordType");
    }

    @Override
    public Boolean getSdCardCheck(boolean refresh) {
        return bool("sdCardCheck");
    }

    @Override
    public Boolean getTimingSchedule(boolean refresh) {
        return bool("timingSchedule");
    }

    @Override
    public Integer getInputVolume(boolean refresh) {
        return integer("inputVolume");
    }

    @Override
    public Integer getOutputVolume(boolean refresh) {
        return integer("outputVolume");
    }

    @Override
    public String getNetworkMode(boolean refresh) {
        return string("networkMode");
    }

    @Override
    public String getDateFormat(boolean refresh) {
        return string("dateFormat");
    }

    @Override
    public String getLocation(boolean refresh) {
        return string("location");
    }

    @Override
    public String getHomeSet() {
        return string("homeSet");
    }

    @Override
    public String getWorkMode(boolean refresh) {
        return string("workMode");
    }

    @Override
    public List<String> getSupportedWorkModes() {
        return stringList("supportedWorkModes");
    }

    @Override
    public String getTalkMode(boolean refresh) {
        return string("talkMode");
    }

    @Override
    public Integer getPowerFrequency(boolean refresh) {
        return integer("powerFrequency");
    }

    @Override
    public String getCoordinate(boolean refresh) {
        return string("coordinate");
    }

    @Override
    public String getOsdText(boolean refresh) {
        return string("osdText");
    }

    @Override
    public Double getOsdXPercent(boolean refresh) {
        return number("osdXPercent");
    }

    @Override
    public Double getOsdYPercent(boolean refresh) {
        return number("osdYPercent");
    }

    @Override
    public String getCoverSettings(boolean refresh) {
        return string("coverSettings");
    }

    @Override
    public boolean hasPrivacyMask() {
        return value("privacyMask") != null;
    }

    @Override
    public String getFirmwareVersion(int channel) {
        return string(channel < 0 ? "version" : "version_" + channel);
    }

    @Override
    public String getFirmwareMagic(int channel) {
        return string(channel < 0 ? "firmwareMagic" : "firmwareMagic_" + channel);
    }

    @Override
    public String getOdmNum(int channel) {
        return string(channel < 0 ? "odmNum" : "odmNum_" + channel);
    }

    @Override
    public Boolean getLiveMode() {
        return bool("liveMode");
    }

    @Override
    public Boolean getBasicSwitch(boolean refresh) {
        return bool("basicSwitch");
    }

    @Override
    public Boolean getOptionalSwitch(boolean refresh) {
        return bool("optionalSwitch");
    }

    @Override
    public Boolean getPrimarySwitch(boolean refresh) {
        return bool("primarySwitch");
    }

    @Override
    public Boolean getSecondarySwitch(boolean refresh) {
        return bool("secondarySwitch");
    }

    @Override
    public Boolean getSoundDetection() {
        return bool("soundDetection");
    }

    @Override
    public Boolean getMosaicSupport() {
        return bool("mosaicSupport");
    }

    @Override
    public String getImageOption(boolean refresh) {
        return string("imageOption");
    }

    @Override
    public String getLightOption(boolean refresh) {
        return string("lightOption");
    }

    @Override
    public String getDetectionRule(boolean refresh) {
        return string("detectionRule");
    }

    @Override
    public String getDetectionArea(boolean refresh) {
        return string("detectionArea");
    }

    @Override
    public String getDetectionMode(boolean refresh) {
        return string("detectionMode");
    }

    @Override
    public String getBatteryStatus(int channel) {
        return string("batteryStatus" + "_" + channel);
    }

    @Override
    public Integer getBatteryLevel(int channel) {
        return integer("batteryLevel" + "_" + channel);
    }

    @Override
    public boolean isCloudEnabled() {
        return Boolean.TRUE.equals(bool("cloudEnabled"));
    }

    @Override
    public boolean hasWifiInfo() {
        return value("wifiSsid") != null || value("wifiState") != null;
    }

    @Override
    public Boolean getWifiEnabled() {
        return bool("wifiEnabled");
    }

    @Override
    public Integer getSignalPath(boolean refresh) {
        return integer("wifiChannel");
    }

    @Override
    public String getWifiSsid() {
        return string("wifiSsid");
    }

    @Override
    public String getWifiState() {
        return string("wifiState");
    }

    @Override
    public String getApListJson() {
        return string("apListJson");
    }

    @Override
    public Boolean hasSecondaryNetwork() {
        return bool("secondaryNetwork");
    }

    @Override
    public String getSecondaryNetworkId(boolean refresh) {
        return string("secondaryNetworkId");
    }

    @Override
    public boolean isExtraPathEnabled() {
        return Boolean.TRUE.equals(bool("extraPathEnabled"));
    }

    @Override
    public String getLanguage(boolean refresh) {
        return string("language");
    }

    @Override
    public List<String> getSupportedLanguages() {
        return stringList("supportedLanguages");
    }

    @Override
    public Integer getEnabledChannelCount(boolean refresh) {
        return integer("enabledChannelCount");
    }

    @Override
    public boolean supportChannelSetting() {
        return Boolean.TRUE.equals(bool("channelSettingSupported"));
    }

    @Override
    public Integer getChannelState(int channel) {
        return integer("channelState" + "_" + channel);
    }

    @Override
    public Boolean isChannelEnabled(int channel) {
        return bool("channelEnabled" + "_" + channel);
    }

    @Override
    public Boolean isVoicePromptEnabled(boolean refresh) {
        return bool("voicePromptEnabled");
    }

    @Override
    public String getVoiceLanguage(boolean refresh) {
        return string("voiceLanguage");
    }

    @Override
    public Boolean isPasswordSet() {
        String password = getPassword();
        return password == null ? null : !password.isEmpty();
    }

    @Override
    public String getPassword() {
        return string("password");
    }

    @Override
    public String getConnectionState() {
        return string("connectionState");
    }

    @Override
    public String getLteInfo() {
        return string("lteInfo");
    }

    @Override
    public Boolean getEmailPushEnabled(boolean refresh) {
        return bool("emailPushEnabled");
    }

    @Override
    public Integer getSpeakerVolume(boolean refresh) {
        return integer("speakerVolume");
    }

    @Override
    public Integer getMicVolume(boolean refresh) {
        return integer("micVolume");
    }

    @Override
    public Boolean getAlarmVoiceEnabled(boolean refresh) {
        return bool("alarmVoiceEnabled");
    }

    @Override
    public Boolean getVoiceAlarmEnabled(boolean refresh) {
        return bool("voiceAlarmEnabled");
    }

    @Override
    public String getAudioConfig(boolean refresh, int channel) {
        return string("audioConfig" + "_" + channel);
    }

    @Override
    public String getAudioEncodeType() {
        return string("audioEncodeType");
    }

    @Override
    public String getGatewayAudioConfig(boolean refresh) {
        return string("gatewayAudioConfig");
    }

    @Override
    public Boolean supportsChannelAudio(boolean refresh) {
        return bool("channelAudioSupported");
    }

    @Override
    public String getDaylightSavingZone(boolean refresh) {
        return string("daylightSavingZone");
    }

    @Override
    public String getVideoQuality(boolean refresh) {
        return string("videoQuality");
    }

    @Override
    public String getDayNightMode(boolean refresh) {
        return string("dayNightMode");
    }

    @Override
    public List<String> getSupportedDayNightModes() {
        return stringList("supportedDayNightModes");
    }

    @Override
    public String getImageStyle(boolean refresh) {
        return string("imageStyle");
    }

    @Override
    public Boolean getRecordEnabled(boolean refresh) {
        return bool("recordEnabled");
    }

    @Override
    public Boolean getPtzVerticalEnabled(boolean refresh) {
        return bool("ptzVerticalEnabled");
    }

    @Override
    public Boolean getPtzHorizontalEnabled(boolean refresh) {
        return bool("ptzHorizontalEnabled");
    }

    @Override
    public boolean isWifiInfoSupported() {
        return Boolean.TRUE.equals(bool("wifiInfoSupported"));
    }

    @Override
    public Boolean getWhiteLightSupport() {
        return bool("whiteLightSupport");
    }

    @Override
    public String getPrivacyMask(boolean refresh) {
        return string("privacyMask");
    }
}
