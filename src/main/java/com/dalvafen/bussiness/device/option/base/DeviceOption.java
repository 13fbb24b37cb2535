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
    public RecordQueryBuilder newRecordQuery() {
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
    public Boolean getAwakeState(boolean refresh) {
        return bool("awake");
    }

    @Override
    public Integer getChannelSleepState(int channel) {
        Object v = value(channel, "sleep");
        return v instanceof Number ? ((Number) v).intValue() : null;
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
        // kept with the channel whose editor sent it (ChannelBase.getDeviceInfo selects it)
        return Boolean.TRUE.equals(bool(channel, "cloudOn_" + channel));
    }

    @Override
    public int getChannelType(int channel) {
        Object type = value(channel, "cloudType_" + channel);
        return type instanceof Number ? ((Number) type).intValue() : 0;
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
}
