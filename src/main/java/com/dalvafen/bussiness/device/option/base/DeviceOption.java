/*
 * Keeps one JSONObject of settings per channel number and answers the DeviceSettings getters from
 * the object of the selected channel. update() merges device answers in, skipping the protocol
 * keys. getJson() and setJson() carry the same data across launches. Plain getters read only these
 * stored values, through value, bool, integer or string. Getters that take refresh go through
 * read(), which lets an unsent value on the shared edit() editor win first. Call setHost before
 * createGetter, createSetter, newQuery, edit, newSession or requestRestart, since each of these
 * throws without a host. The stored map is guarded by this object's lock.
 */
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

    /**
     * Required by createGetter and createSetter: both throw IllegalStateException while it is
     * null.
     */
    protected ChannelHost host;
    /**
     * The channel every getter without a channel argument reads. Both selectChannel and
     * setChannelId write it.
     */
    protected int channel;
    /**
     * Channel number to that channel's merged answer. An entry appears on the first update for the
     * channel and is removed only by release().
     */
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
        // Changing it switches every no-argument getter to another channel's stored object;
        // nothing is reloaded.
        this.channel = channel;
    }

    @Override
    public void setChannelId(int channel) {
        // Same effect as selectChannel; the two setters write the same field.
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * Checks that the option can reach a device; subclasses build the getter.
     */
    public OptionGetter createGetter() throws IllegalStateException {
        // Fails before anything else when no host is set, so callers see the exception rather than
        // a null getter.
        checkHost();
        return null;
    }

    /**
     * Checks that the option can reach a device; subclasses build the setter.
     */
    public OptionSetter createSetter() throws IllegalStateException {
        // Same host check as createGetter. edit(), newSession() and requestRestart() all come
        // through here, so they throw without a host too.
        checkHost();
        return null;
    }

    private void checkHost() {
        if (host == null) {
            throw new IllegalStateException("Option has no host!");
        }
    }

    /** The last query made by newQuery, for isConfigLoading. */
    private RecordQueryBuilder lastQuery;

    @Override
    public RecordQueryBuilder newQuery() {
        // Whatever createGetter returns is remembered so isConfigLoading can inspect it later.
        // Without a host this throws and the previous query is kept.
        lastQuery = createGetter();
        return lastQuery;
    }

    @Override
    public boolean isConfigLoading() {
        // Copied to a local so the instanceof test and the cast look at the same object, even if
        // newQuery replaces the field between them.
        RecordQueryBuilder query = lastQuery;
        // False when no query was made, or when the query is not an OptionRequest.
        return query instanceof OptionRequest && ((OptionRequest) query).active;
    }

    @Override
    public synchronized void release() {
        // Drops the stored values of every channel; the pending editor, the selected channel and
        // nvrJson stay as they are.
        values.clear();
    }

    @Override
    public DeviceSettingsEditor getSettingsEditor() {
        // Each call builds a new setter. Values set on it are invisible to read(), unlike those on
        // the shared edit() editor.
        return createSetter();
    }

    /**
     * Merges the values of a device answer (or of a set the device accepted) into a channel's
     * settings. Protocol keys (method, id, channel, result) are not settings and are skipped.
     */
    public synchronized void update(int channel, JSONObject answer) {
        // Created even when the answer turns out to hold only protocol keys, so isReady and
        // isConfigured become true after any answer for the channel.
        JSONObject target = values.get(channel);
        if (target == null) {
            target = new JSONObject();
            values.put(channel, target);
        }
        Iterator<String> keys = answer.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Example: an answer {"method":"get","channel":1,"motionLevel":3} for channel 1 stores
            // only motionLevel=3. Keys missing from an answer keep their earlier values.
            if ("method".equals(key) || "id".equals(key) || "channel".equals(key) || "result".equals(key)) {
                continue;
            }
            try {
                // A JSON null is stored as JSONObject.NULL, and value() later reports it as null.
                // A value that JSONObject.put refuses, such as a non-finite number, is skipped and
                // the other keys still merge.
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
        // Null rather than an empty object, so callers can tell that there is nothing to keep.
        if (values.size() == 0) {
            return null;
        }
        JSONObject all = new JSONObject();
        try {
            for (int i = 0; i < values.size(); i++) {
                // Each channel is copied by reparsing its text, so the result shares no objects
                // with the live map. Example: channels 0 and 2 give {"0":{...},"2":{...}}.
                all.put(String.valueOf(values.keyAt(i)), new JSONObject(values.valueAt(i).toString()));
            }
        } catch (org.json.JSONException e) {
            // A single failed copy drops the whole result to null.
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
        // Merges without clearing first, so values already stored for a channel survive unless the
        // kept JSON names the same key.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Entries whose value is not an object are skipped.
            JSONObject channelValues = json.optJSONObject(key);
            if (channelValues != null) {
                try {
                    // The key must parse as a channel number, as getJson writes it. Text keys are
                    // skipped, and the values go through update(), so protocol keys stay filtered.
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
        // Reads the channel set by selectChannel or setChannelId.
        return value(channel, key);
    }

    protected synchronized Object value(int channel, String key) {
        JSONObject object = values.get(channel);
        // Null for a channel with no answer yet, for a missing key, and for a stored JSON null.
        // Any other value comes back with its JSON type: Boolean, Number, String, JSONArray or
        // JSONObject.
        return object == null || object.isNull(key) ? null : object.opt(key);
    }

    private Boolean bool(String key) {
        return bool(channel, key);
    }

    private Boolean bool(int channel, String key) {
        Object v = value(channel, key);
        if (v instanceof Boolean) return (Boolean) v;
        // Any nonzero number counts as true: 2 gives true, 0 gives false.
        if (v instanceof Number) return ((Number) v).intValue() != 0;
        // Text goes through Boolean.valueOf, so "true" in any case gives true and every other
        // text, "1" included, gives false. Values of any other type give null.
        if (v instanceof String) return Boolean.valueOf((String) v);
        return null;
    }

    private Integer integer(String key) {
        Object v = value(key);
        // Only numbers convert, and decimals are cut: 2.7 gives 2. The text "5" gives null.
        return v instanceof Number ? ((Number) v).intValue() : null;
    }

    @Override
    public String getDeviceId() {
        // The device's own deviceId wins. Otherwise the host's channel address is used, or null
        // when there is no host.
        Object v = value("deviceId");
        if (v != null) return v.toString();
        // Reached only when the selected channel has no deviceId stored.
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
        // Unknown counts as unsupported: a missing key gives false, not null.
        return Boolean.TRUE.equals(bool("magnificationSupported"));
    }

    @Override
    public Double getStoredMagnification(boolean refresh) {
        Object v = value("magnification");
        // Any stored number is returned as a double; any other type gives null.
        return v instanceof Number ? ((Number) v).doubleValue() : null;
    }

    @Override
    public boolean isReversed() {
        return Boolean.TRUE.equals(bool("reversed"));
    }

    @Override
    public Boolean getFrameFlip(boolean refresh) {
        return bool("frameFlip");
    }

    @Override
    public Boolean getFrameMirror(boolean refresh) {
        return bool("frameMirror");
    }

    @Override
    public Integer getCallVolume(boolean refresh) {
        return integer("callVolume");
    }

    @Override
    public boolean isPrivacyAreaSupported() {
        return Boolean.TRUE.equals(bool("privacyAreaSupported"));
    }

    @Override
    public Boolean getHumanDetectBorder(boolean refresh) {
        return bool("humanDetectBorder");
    }

    @Override
    public Integer getDefaultPosition() {
        return integer("position");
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
        // True once any answer for the selected channel was merged, even one that held only
        // protocol keys.
        return values.get(channel) != null;
    }

    @Override
    public Boolean isPtzEnabled() {
        return bool("ptzEnabled");
    }

    @Override
    public boolean isLightSupported(int channel) {
        // Reads the object of the channel passed in, not the selected one.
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
        // Reads the plain key "model" from the given channel's object. getModel(channel) instead
        // reads "model_<channel>" from the selected channel's object.
        Object v = value(channel, "model");
        return v == null ? null : v.toString();
    }

    @Override
    public Boolean getAwakeState(boolean refresh) {
        return bool("awake");
    }

    @Override
    public Integer getChannelSleepState(int channel) {
        // Only a stored number counts; text gives null.
        Object v = value(channel, "sleep");
        return v instanceof Number ? ((Number) v).intValue() : null;
    }

    @Override
    public Integer getChannelNightMode(int channel) {
        // Like getChannelSleepState, read from the object of the channel passed in.
        return toInt(value(channel, "nightMode"));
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
        // True when any channel has answered, whereas isReady asks only about the selected
        // channel.
        return values.size() > 0;
    }

    @Override
    public int getChannelNum() {
        Integer n = integer("channelNum");
        // 0 stands in for both a missing and a non-numeric value.
        return n == null ? 0 : n;
    }

    @Override
    public boolean isChannelCloudOn(int channel) {
        // kept with the channel whose editor sent it (ChannelBase.getDeviceInfo selects it)
        return Boolean.TRUE.equals(bool(channel, "cloudOn_" + channel));
    }

    @Override
    public int getChannelType(int channel) {
        // Read from the channel's own object under a key that also carries the channel number.
        // Both a missing value and a non-number give 0.
        Object type = value(channel, "cloudType_" + channel);
        return type instanceof Number ? ((Number) type).intValue() : 0;
    }

    @Override
    public Integer getTimeZone(boolean refresh) {
        // Reads the same key as getTimeZoneOffset, but through integer(), so a pending edit()
        // value is never seen here.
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
        // Only a real JSONArray counts here. A list stored as text gives null, although toArray
        // would parse it.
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
        // A negative channel means the selected channel. Example: -1 with channel 2 selected reads
        // channel 2's wtwSwitch.
        return bool(channel < 0 ? this.channel : channel, "wtwSwitch");
    }

    @Override
    public Integer getLightCtrl(int channel) {
        // Same negative-channel rule as getWtwSwitch. The value must be a number.
        Object v = value(channel < 0 ? this.channel : channel, "lightCtrl");
        return v instanceof Number ? ((Number) v).intValue() : null;
    }

    @Override
    public boolean isSupportLightCtrl() {
        return Boolean.TRUE.equals(bool("lightCtrlSupported"));
    }

    @Override
    public boolean hasSimInfo() {
        // Any one of the three keys being present counts, whatever its value.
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

    /**
     * The editor whose values wait until the settings menu is left (see edit()); null when none.
     */
    private OptionRemoteBase pending;

    /**
     * The shared editor of the settings screens: values set on it wait, and the getters asked with
     * refresh read them first, until the settings menu commits it when it closes.
     */
    public synchronized DeviceSettingsEditor edit() {
        // Replaced only after the current editor reports isSent(). Until then every caller gets
        // the same editor, so values set by different screens are combined into one commit.
        if (pending == null || pending.isSent()) {
            // The cast requires createSetter to return an OptionRemoteBase.
            pending = (OptionRemoteBase) createSetter();
        }
        return pending;
    }

    @Override
    public int requestRestart() {
        // Uses its own setter instead of the pending editor, so any unsent edit() values do not go
        // with the restart. The result is whatever commit() returns.
        return createSetter().setValue("restart", true).commit();
    }

    /**
     * An editor that sends each value to the device as soon as it is set.
     */
    public DeviceSettingsEditor newSession() {
        // A new editor each call, never stored in pending, so read() never sees its values.
        OptionRemoteBase session = (OptionRemoteBase) createSetter();
        // Switched to per-value sending before anyone can set a value on it.
        session.sendEachValue();
        return session;
    }

    /**
     * A value of the selected channel: with refresh, one set on edit() and not sent yet wins over
     * the value last read.
     */
    private Object read(String key, boolean refresh) {
        // Copied once so the isSent check and pendingValue ask the same editor, even if edit()
        // replaces it meanwhile.
        OptionRemoteBase edit = pending;
        if (refresh && edit != null && !edit.isSent()) {
            Object v = edit.pendingValue(key);
            // A pending null is not an override; the stored value is read instead. Example: stored
            // motionLevel 2 and an unsent edit() value 4 give 4 with refresh and 2 without it.
            if (v != null) {
                return v;
            }
        }
        return value(key);
    }

    private static Boolean toBool(Object v) {
        // Same conversion as bool(): nonzero numbers are true, and text is parsed with
        // Boolean.valueOf.
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).intValue() != 0;
        if (v instanceof String) return Boolean.valueOf((String) v);
        return null;
    }

    private static Integer toInt(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : null;
    }

    private static Double toDouble(Object v) {
        return v instanceof Number ? ((Number) v).doubleValue() : null;
    }

    private static String toStr(Object v) {
        return v == null ? null : v.toString();
    }

    /**
     * A list value, sent by the device as a JSON array or as its text.
     */
    private static JSONArray toArray(Object v) {
        // Lists stored as text are parsed; for example "[1,2]" becomes a two-item array. Text that
        // is not a JSON array gives null.
        if (v instanceof String) {
            try {
                return new JSONArray((String) v);
            } catch (org.json.JSONException e) {
                return null;
            }
        }
        // Any type other than a string or an array gives null.
        return v instanceof JSONArray ? (JSONArray) v : null;
    }

    private static List<Integer> toIntList(Object v) {
        JSONArray array = toArray(v);
        if (array == null) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Items that are neither numbers nor numeric text become 0: ["a",3] gives [0,3].
            list.add(array.optInt(i));
        }
        return list;
    }

    private static List<String> toStringList(Object v) {
        JSONArray array = toArray(v);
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
        return toBool(read("motionEnabled", refresh));
    }

    @Override
    public Integer getToneIndexSupport(boolean refresh, int index) {
        return toInt(read("toneIndexSupport_" + index, refresh));
    }

    @Override
    public Integer getMotionLevel(boolean refresh) {
        return toInt(read("motionLevel", refresh));
    }

    @Override
    public List<Long> getRegionMasks(boolean refresh) {
        // Accepts the mask list either as an array or as its text, like the other list getters.
        JSONArray array = toArray(read("regionMasks", refresh));
        if (array == null) {
            return null;
        }
        List<Long> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Items that cannot be read as a long become 0.
            list.add(array.optLong(i));
        }
        return list;
    }

    @Override
    public int getDetectType() {
        Integer type = toInt(read("detectType", false));
        // 0 stands in when the type is missing or not a number.
        return type == null ? 0 : type;
    }

    @Override
    public Integer[] getRegionSplit() {
        List<Integer> split = toIntList(read("regionSplit", false));
        // Null when the value is neither an array nor parseable text; otherwise the same items as
        // an array.
        return split == null ? null : split.toArray(new Integer[0]);
    }

    @Override
    public Integer[] getSupportedRegionSplit() {
        List<Integer> split = toIntList(read("supportedRegionSplit", false));
        return split == null ? null : split.toArray(new Integer[0]);
    }

    @Override
    public Boolean getPowerSaveEnabled(boolean refresh) {
        return toBool(read("powerSaveEnabled", refresh));
    }

    @Override
    public Boolean getPushEnabled(boolean refresh) {
        return toBool(read("pushEnabled", refresh));
    }

    @Override
    public Boolean getMotionPushEnabled(boolean refresh) {
        return toBool(read("motionPushEnabled", refresh));
    }

    @Override
    public Boolean getAlarmAudioEnabled(boolean refresh) {
        return toBool(read("alarmAudioEnabled", refresh));
    }

    @Override
    public Boolean getAutoClippingEnabled(boolean refresh) {
        return toBool(read("autoClippingEnabled", refresh));
    }

    @Override
    public Boolean getPushSwitch(boolean refresh) {
        return toBool(read("pushSwitch", refresh));
    }

    @Override
    public Boolean getVoicePush(boolean refresh) {
        return toBool(read("voicePush", refresh));
    }

    @Override
    public Boolean getLightAlarmEnabled(boolean refresh) {
        return toBool(read("lightAlarmEnabled", refresh));
    }

    @Override
    public Boolean getCordonEnabled(boolean refresh) {
        return toBool(read("cordonEnabled", refresh));
    }

    @Override
    public Boolean getMsgLightSwitch(boolean refresh) {
        return toBool(read("msgLightSwitch", refresh));
    }

    @Override
    public Boolean getAlertTone(boolean refresh) {
        return toBool(read("alertTone", refresh));
    }

    @Override
    public String getVoicePriority(boolean refresh) {
        return toStr(read("voicePriority", refresh));
    }

    @Override
    public String getAlarmPriority(boolean refresh) {
        return toStr(read("alarmPriority", refresh));
    }

    @Override
    public String getMainSubScreen(boolean refresh) {
        return toStr(read("mainSubScreen", refresh));
    }

    @Override
    public Integer getAlarmDuration(boolean refresh) {
        return toInt(read("alarmDuration", refresh));
    }

    @Override
    public Integer getLightAlarmDuration(boolean refresh) {
        return toInt(read("lightAlarmDuration", refresh));
    }

    @Override
    public Boolean getRedBlueLightOn(boolean refresh) {
        // Goes through bool(), so an unsent edit() value is not seen even with refresh.
        return bool("redBlueLightOn");
    }

    @Override
    public Integer getRedBlueLightDuration(boolean refresh) {
        // Stored value only, as with getRedBlueLightOn.
        return integer("redBlueLightDuration");
    }

    @Override
    public Integer getLightAlarmRecDuration(boolean refresh) {
        return toInt(read("lightAlarmRecDuration", refresh));
    }

    @Override
    public List<Integer> getPushSchedule(boolean refresh) {
        // Each day or slot arrives as an int item; non-numeric items read as 0.
        return toIntList(read("pushSchedule", refresh));
    }

    @Override
    public Integer getPushInterval(boolean refresh) {
        return toInt(read("pushInterval", refresh));
    }

    @Override
    public String getCordonRegion(boolean refresh) {
        return toStr(read("cordonRegion", refresh));
    }

    @Override
    public String getRedActiveConfig(boolean refresh, int channel) {
        // The key carries the channel argument but is looked up in the selected channel's object.
        // Example: channel 2 reads "redActiveConfig_2" from whichever channel is selected.
        return toStr(read("redActiveConfig" + "_" + channel, refresh));
    }

    @Override
    public Boolean getScheduleEnabled(boolean refresh, int channel) {
        // Same key-suffix rule: "scheduleEnabled_<channel>" within the selected channel's values.
        return toBool(read("scheduleEnabled" + "_" + channel, refresh));
    }

    @Override
    public List<Integer> getScheduleMasks(boolean refresh, int channel) {
        return toIntList(read("scheduleMasks" + "_" + channel, refresh));
    }

    @Override
    public List<Integer> getTimerSchedule(boolean refresh, int channel) {
        return toIntList(read("timerSchedule" + "_" + channel, refresh));
    }

    @Override
    public Boolean isToneSupported(boolean refresh) {
        return toBool(read("toneSupported", refresh));
    }

    @Override
    public String getSdRecordType(boolean refresh) {
        return toStr(read("sdRecordType", refresh));
    }

    @Override
    public Boolean getSdCardCheck(boolean refresh) {
        return toBool(read("sdCardCheck", refresh));
    }

    @Override
    public Boolean getTimingSchedule(boolean refresh) {
        return toBool(read("timingSchedule", refresh));
    }

    @Override
    public Integer getInputVolume(boolean refresh) {
        return toInt(read("inputVolume", refresh));
    }

    @Override
    public Integer getOutputVolume(boolean refresh) {
        return toInt(read("outputVolume", refresh));
    }

    @Override
    public String getNetworkMode(boolean refresh) {
        return toStr(read("networkMode", refresh));
    }

    @Override
    public String getDateFormat(boolean refresh) {
        return toStr(read("dateFormat", refresh));
    }

    @Override
    public String getLocation(boolean refresh) {
        return toStr(read("location", refresh));
    }

    @Override
    public String getHomeSet() {
        return toStr(read("homeSet", false));
    }

    @Override
    public String getWorkMode(boolean refresh) {
        return toStr(read("workMode", refresh));
    }

    @Override
    public List<String> getSupportedWorkModes() {
        return toStringList(read("supportedWorkModes", false));
    }

    @Override
    public String getTalkMode(boolean refresh) {
        return toStr(read("talkMode", refresh));
    }

    @Override
    public Integer getPowerFrequency(boolean refresh) {
        return toInt(read("powerFrequency", refresh));
    }

    @Override
    public String getCoordinate(boolean refresh) {
        return toStr(read("coordinate", refresh));
    }

    @Override
    public String getOsdText(boolean refresh) {
        return toStr(read("osdText", refresh));
    }

    @Override
    public Double getOsdXPercent(boolean refresh) {
        return toDouble(read("osdXPercent", refresh));
    }

    @Override
    public Double getOsdYPercent(boolean refresh) {
        return toDouble(read("osdYPercent", refresh));
    }

    @Override
    public String getCoverSettings(boolean refresh) {
        return toStr(read("coverSettings", refresh));
    }

    @Override
    public boolean hasPrivacyMask() {
        // Any stored value counts, even false or an empty text. Only a missing key or a JSON null
        // gives false.
        return read("privacyMask", false) != null;
    }

    @Override
    public String getFirmwareVersion(int channel) {
        // A negative channel reads the device-wide "version"; channel 3 reads "version_3". Both
        // come from the selected channel's object.
        return toStr(read(channel < 0 ? "version" : "version_" + channel, false));
    }

    @Override
    public String getHardwareVersion(int channel) {
        return toStr(read(channel < 0 ? "hardwareVersion" : "hardwareVersion_" + channel, false));
    }

    @Override
    public String getModel(int channel) {
        return toStr(read(channel < 0 ? "model" : "model_" + channel, false));
    }

    @Override
    public String getPowerSupply(int channel) {
        return toStr(read(channel < 0 ? "powerSupply" : "powerSupply_" + channel, false));
    }

    @Override
    public Boolean getNvrEnabled() {
        return bool("nvrEnabled");
    }

    @Override
    public String getUsername() {
        return string("username");
    }

    @Override
    public String getShareCode() {
        return string("shareCode");
    }

    @Override
    public Boolean isWifiSupported() {
        return bool("wifiSupported");
    }

    @Override
    public String getWifiName(boolean refresh) {
        return toStr(read("wifiName", refresh));
    }

    @Override
    public boolean isWifiConnected() {
        // Only the exact text "connected" counts; a missing state gives false.
        return "connected".equals(getWifiState());
    }

    @Override
    public String getNetworkType() {
        return string("networkType");
    }

    @Override
    public Integer getSignalStrength(int channel) {
        // Same negative-channel rule as getFirmwareVersion, with a numeric result.
        return toInt(read(channel < 0 ? "signalStrength" : "signalStrength_" + channel, false));
    }

    @Override
    public Integer getLteSignal() {
        return integer("lteSignal");
    }

    @Override
    public String getMac() {
        return string("mac");
    }

    @Override
    public String getFirmwareMagic(int channel) {
        return toStr(read(channel < 0 ? "firmwareMagic" : "firmwareMagic_" + channel, false));
    }

    @Override
    public String getOdmNum(int channel) {
        return toStr(read(channel < 0 ? "odmNum" : "odmNum_" + channel, false));
    }

    @Override
    public Boolean getLiveMode() {
        return toBool(read("liveMode", false));
    }

    @Override
    public Boolean getBasicSwitch(boolean refresh) {
        return toBool(read("basicSwitch", refresh));
    }

    @Override
    public Boolean getOptionalSwitch(boolean refresh) {
        return toBool(read("optionalSwitch", refresh));
    }

    @Override
    public Boolean getPrimarySwitch(boolean refresh) {
        return toBool(read("primarySwitch", refresh));
    }

    @Override
    public Boolean getSecondarySwitch(boolean refresh) {
        return toBool(read("secondarySwitch", refresh));
    }

    @Override
    public Boolean getSoundDetection() {
        return toBool(read("soundDetection", false));
    }

    @Override
    public Boolean getMosaicSupport() {
        return toBool(read("mosaicSupport", false));
    }

    @Override
    public String getImageOption(boolean refresh) {
        return toStr(read("imageOption", refresh));
    }

    @Override
    public String getLightOption(boolean refresh) {
        return toStr(read("lightOption", refresh));
    }

    @Override
    public String getDetectionRule(boolean refresh) {
        return toStr(read("detectionRule", refresh));
    }

    @Override
    public String getDetectionArea(boolean refresh) {
        return toStr(read("detectionArea", refresh));
    }

    @Override
    public String getDetectionMode(boolean refresh) {
        return toStr(read("detectionMode", refresh));
    }

    @Override
    public String getBatteryStatus(int channel) {
        // The key always carries the channel, negative numbers included: -1 reads
        // "batteryStatus_-1".
        return toStr(read("batteryStatus" + "_" + channel, false));
    }

    @Override
    public Integer getBatteryLevel(int channel) {
        return toInt(read("batteryLevel" + "_" + channel, false));
    }

    @Override
    public boolean isCloudEnabled() {
        return Boolean.TRUE.equals(toBool(read("cloudEnabled", false)));
    }

    @Override
    public String getTFCardStatus() {
        return toStr(read("tfCardStatus", false));
    }

    @Override
    public String getTFCardTotal() {
        return toStr(read("tfCardTotal", false));
    }

    @Override
    public String getTFCardUsed() {
        return toStr(read("tfCardUsed", false));
    }

    @Override
    public String getAlarmMode() {
        return toStr(read("alarmMode", false));
    }

    @Override
    public boolean hasWifiInfo() {
        // Either key being present is enough.
        return read("wifiSsid", false) != null || read("wifiState", false) != null;
    }

    @Override
    public Boolean getWifiEnabled() {
        return toBool(read("wifiEnabled", false));
    }

    @Override
    public Integer getSignalPath(boolean refresh) {
        // Reads the stored "wifiChannel" only, never a pending value.
        return integer("wifiChannel");
    }

    @Override
    public String getWifiSsid() {
        return toStr(read("wifiSsid", false));
    }

    @Override
    public String getWifiState() {
        return toStr(read("wifiState", false));
    }

    @Override
    public String getApListJson() {
        return toStr(read("apListJson", false));
    }

    @Override
    public String getIPCamJson() {
        // A nested object is returned as its JSON text, through toString.
        return string("IPCam");
    }

    @Override
    public String getCapabilitySetJson() {
        return string("CapabilitySet");
    }

    @Override
    public String getLteJson() {
        return string("Lte");
    }

    @Override
    public String getLteModuleJson() {
        return string("LteModule");
    }

    @Override
    public Boolean hasSecondaryNetwork() {
        return toBool(read("secondaryNetwork", false));
    }

    @Override
    public String getSecondaryNetworkId(boolean refresh) {
        return toStr(read("secondaryNetworkId", refresh));
    }

    @Override
    public boolean isExtraPathEnabled() {
        return Boolean.TRUE.equals(toBool(read("extraPathEnabled", false)));
    }

    @Override
    public String getLanguage(boolean refresh) {
        return toStr(read("language", refresh));
    }

    @Override
    public List<String> getSupportedLanguages() {
        return toStringList(read("supportedLanguages", false));
    }

    @Override
    public Integer getEnabledChannelCount(boolean refresh) {
        return toInt(read("enabledChannelCount", refresh));
    }

    @Override
    public boolean supportChannelSetting() {
        return Boolean.TRUE.equals(toBool(read("channelSettingSupported", false)));
    }

    @Override
    public Integer getChannelState(int channel) {
        return toInt(read("channelState" + "_" + channel, false));
    }

    @Override
    public Boolean isChannelEnabled(int channel) {
        // Always reads with refresh on, so an unsent edit() value for this channel wins over the
        // stored one.
        return toBool(read("channelEnabled" + "_" + channel, true));
    }

    @Override
    public Boolean isVoicePromptEnabled(boolean refresh) {
        return toBool(read("voicePromptEnabled", refresh));
    }

    @Override
    public String getVoiceLanguage(boolean refresh) {
        // Stored value only; a pending edit() value is not seen.
        return string("voiceLanguage");
    }

    @Override
    public Boolean isPasswordSet() {
        String password = getPassword();
        // Three answers: null when no password is stored, false for an empty one, true otherwise.
        return password == null ? null : !password.isEmpty();
    }

    @Override
    public String getPassword() {
        return toStr(read("password", false));
    }

    @Override
    public String getConnectionState() {
        return toStr(read("connectionState", false));
    }

    @Override
    public String getLteInfo() {
        return toStr(read("lteInfo", false));
    }

    @Override
    public Boolean getApnSupport() {
        return bool("apnSupport");
    }

    @Override
    public String getLteNetworkType(boolean refresh) {
        return string("lteNetworkType");
    }

    @Override
    public String getLteTag() {
        return string("lteTag");
    }

    @Override
    public Boolean getEmailPushEnabled(boolean refresh) {
        return toBool(read("emailPushEnabled", refresh));
    }

    @Override
    public Integer getSpeakerVolume(boolean refresh) {
        return toInt(read("speakerVolume", refresh));
    }

    @Override
    public Integer getMicVolume(boolean refresh) {
        return toInt(read("micVolume", refresh));
    }

    @Override
    public Boolean getAlarmVoiceEnabled(boolean refresh) {
        return toBool(read("alarmVoiceEnabled", refresh));
    }

    @Override
    public Boolean getVoiceAlarmEnabled(boolean refresh) {
        return toBool(read("voiceAlarmEnabled", refresh));
    }

    @Override
    public String getAudioConfig(boolean refresh, int channel) {
        return toStr(read("audioConfig" + "_" + channel, refresh));
    }

    @Override
    public String getAudioEncodeType() {
        return toStr(read("audioEncodeType", false));
    }

    @Override
    public String getGatewayAudioConfig(boolean refresh) {
        return toStr(read("gatewayAudioConfig", refresh));
    }

    @Override
    public Boolean supportsChannelAudio(boolean refresh) {
        return toBool(read("channelAudioSupported", refresh));
    }

    @Override
    public String getDaylightSavingZone(boolean refresh) {
        return toStr(read("daylightSavingZone", refresh));
    }

    @Override
    public String getVideoQuality(boolean refresh) {
        return toStr(read("videoQuality", refresh));
    }

    @Override
    public String getDayNightMode(boolean refresh) {
        return toStr(read("dayNightMode", refresh));
    }

    @Override
    public List<String> getSupportedDayNightModes() {
        return toStringList(read("supportedDayNightModes", false));
    }

    @Override
    public String getImageStyle(boolean refresh) {
        return toStr(read("imageStyle", refresh));
    }

    @Override
    public Boolean getRecordEnabled(boolean refresh) {
        return toBool(read("recordEnabled", refresh));
    }

    @Override
    public Boolean getPtzVerticalEnabled(boolean refresh) {
        return toBool(read("ptzVerticalEnabled", refresh));
    }

    @Override
    public String getCruiseMode(boolean refresh) {
        return toStr(read("cruiseMode", refresh));
    }

    @Override
    public int getPtzDirectionType() {
        Integer type = toInt(read("ptzDirectionType", false));
        // 0 when the type is unknown.
        return type == null ? 0 : type;
    }

    @Override
    public Boolean getPtzHorizontalEnabled(boolean refresh) {
        return toBool(read("ptzHorizontalEnabled", refresh));
    }

    @Override
    public boolean isWifiInfoSupported() {
        return Boolean.TRUE.equals(toBool(read("wifiInfoSupported", false)));
    }

    @Override
    public Boolean getWhiteLightSupport() {
        return toBool(read("whiteLightSupport", false));
    }

    @Override
    public String getPrivacyMask(boolean refresh) {
        return toStr(read("privacyMask", refresh));
    }

    @Override
    public String getLightMode(boolean refresh) {
        return toStr(read("lightMode", refresh));
    }

    @Override
    public List<String> getLightModes() {
        return toStringList(read("lightModes", false));
    }

    @Override
    public Boolean getLightSupport() {
        return toBool(read("lightSupport", false));
    }

    @Override
    public Integer getLightChannel() {
        // Returns the selected channel's number when lightChannelMode is on, and null when it is
        // off or unknown.
        return Boolean.TRUE.equals(bool("lightChannelMode")) ? channel : null;
    }

    @Override
    public Integer getAlarmLight() {
        Boolean on = toBool(read("lightEnabled", false));
        // The flag is turned into 1, 0 or null.
        return on == null ? null : (on ? 1 : 0);
    }

    @Override
    public Integer getLightBrightness() {
        return integer("lightBrightness");
    }

    @Override
    public boolean isSupportAlarmLight() {
        return Boolean.TRUE.equals(bool("alarmLightSupported"));
    }

    @Override
    public String getScene() {
        return string("scene");
    }

    @Override
    public Integer getSceneValue(int index) {
        // No separator before the index: index 2 reads "sceneValue2".
        return integer("sceneValue" + index);
    }

    @Override
    public Boolean isSupportLte() {
        return toBool(read("supportLte", false));
    }

    @Override
    public Integer getTrialState(int channel) {
        // Read from the given channel's object, unlike the getters that add the channel to the
        // key.
        return toInt(value(channel, "lteTrial"));
    }

    @Override
    public String getAiDetect() {
        return toStr(read("aiDetect", false));
    }

    @Override
    public String getAiDetectConfig() {
        return toStr(read("aiDetectConfig", false));
    }

    @Override
    public Boolean isTimeSynced(boolean refresh) {
        return toBool(read("timeSynced", refresh));
    }

    @Override
    public Boolean isTimeZoneSynced(boolean refresh) {
        return toBool(read("timeZoneSynced", refresh));
    }

    @Override
    public Boolean isMotionRecordEnabled(boolean refresh) {
        return toBool(read("motionRecordEnabled", refresh));
    }

    @Override
    public Boolean isAlarmRecordEnabled(boolean refresh) {
        return toBool(read("alarmRecordEnabled", refresh));
    }

    @Override
    public String getPtzVersion(boolean refresh) {
        return toStr(read("ptzVersion", refresh));
    }

    @Override
    public java.util.List<String> getSupportNetworkModes() {
        return toStringList(read("supportNetworks", false));
    }

    @Override
    public Boolean isLensLinkageEnabled(boolean refresh) {
        return toBool(read("lensLinkage", refresh));
    }

    @Override
    public String getPushConfig() {
        return toStr(read("pushConfig", false));
    }

    @Override
    public Boolean getNightVision(boolean refresh) {
        return toBool(read("nightVision", refresh));
    }

    @Override
    public Boolean getIndicatorLight(boolean refresh) {
        return toBool(read("indicatorLight", refresh));
    }

    @Override
    public Boolean isPtzWakeEnabled() {
        return toBool(read("ptzWakeEnabled", false));
    }

    @Override
    public Integer getSignalLevel() {
        return toInt(read("signalLevel", false));
    }

    @Override
    public String getPtzPreset(int channel) {
        // Channel 1 reads "ptzPreset_1" from the selected channel's values.
        return toStr(read("ptzPreset_" + channel + "", false));
    }

    @Override
    public boolean isPtzDisabled() {
        return Boolean.TRUE.equals(toBool(read("ptzDisabled", false)));
    }

    @Override
    public String getLinkageState() {
        return toStr(read("linkageState", false));
    }

    @Override
    public Integer getMultiChannelLowPowerTime(boolean refresh) {
        return toInt(read("multiChannelLowPowerTime", refresh));
    }

    @Override
    public Integer getLowPowerTime(boolean refresh) {
        return toInt(read("lowPowerTime", refresh));
    }

    @Override
    public Integer getAdaptiveWorkingTime() {
        return toInt(read("adaptiveWorkingTime", false));
    }

    @Override
    public Integer getAdaptiveSleepingTime() {
        return toInt(read("adaptiveSleepingTime", false));
    }

    @Override
    public Boolean getWorkOnCharge(boolean refresh) {
        return toBool(read("workOnCharge", refresh));
    }

    @Override
    public Boolean getWorkOnBattery(boolean refresh) {
        return toBool(read("workOnBattery", refresh));
    }

    @Override
    public Boolean getSupportFlag() {
        return bool("supportFlag");
    }

    @Override
    public Integer getDeviceMode(int channel) {
        return toInt(value(channel, "deviceMode"));
    }

    @Override
    public Boolean getBatteryFlag(boolean refresh) {
        return bool("battery");
    }

    @Override
    public Integer getChannelWorkMode(int channel) {
        return toInt(value(channel, "workMode"));
    }

    @Override
    public Boolean getShowCloudFlag(boolean refresh) {
        return bool("showCloud");
    }

    @Override
    public String getUpgradeStatus() {
        return string("upgradeStatus");
    }

    @Override
    public String getUpgradeError() {
        return string("upgradeError");
    }

    @Override
    public Integer getUpgradeTarget() {
        return integer("upgradeTarget");
    }

    @Override
    public Integer getUpgradeProgress() {
        return integer("upgradeProgress");
    }

    @Override
    public Boolean isUpgradeSupported() {
        return bool("upgradeSupport");
    }

    @Override
    public Boolean isButtonLightOn(boolean refresh) {
        return toBool(read("buttonLight", refresh));
    }

    @Override
    public Boolean isForcedDemolitionOn(boolean refresh) {
        return toBool(read("forcedDemolition", refresh));
    }

    @Override
    public boolean isDoorbellRingPushOn() {
        return Boolean.TRUE.equals(bool("doorbellRingPush"));
    }

    @Override
    public boolean isDetectionPushOn() {
        return Boolean.TRUE.equals(bool("detectionPush"));
    }

    @Override
    public Integer getNvrFixState() {
        return integer("nvrFixState");
    }

    @Override
    public Boolean getAlexaEnabled() {
        return toBool(read("alexaEnabled", false));
    }

    @Override
    public Integer getChannelMode(int channel) {
        return toInt(read("channelMode_" + channel, false));
    }

    @Override
    public Integer getAlarmVolume(boolean refresh) {
        return toInt(read("alarmVolume", refresh));
    }

    @Override
    public Boolean getMotionAlarm(boolean refresh) {
        return toBool(read("motionAlarm", refresh));
    }

    @Override
    public String getDeviceStatus(int channel) {
        return toStr(read("deviceStatus_" + channel, false));
    }

    @Override
    public Integer getOnlineState(int channel) {
        return toInt(read("onlineState_" + channel, false));
    }

    @Override
    public String getDeviceType(int channel) {
        return toStr(read("deviceType_" + channel, false));
    }

    @Override
    public Boolean getIrCut(boolean refresh) {
        return toBool(read("irCut", refresh));
    }

    @Override
    public boolean isSupportWdr() {
        return Boolean.TRUE.equals(toBool(read("wdrSupported", false)));
    }

    @Override
    public boolean supportsPtz(int channel) {
        // a camera that tells nothing of this channel's PTZ (a single camera) answers for its own
        Object channelPtz = read("ptzSupported_" + channel, false);
        // Example: with "ptzSupported_1" missing and "ptzSupported" true, channel 1 gives true. A
        // stored "ptzSupported_1" of false gives false whatever the device-wide flag says.
        return Boolean.TRUE.equals(channelPtz != null ? toBool(channelPtz) : isPtzSupported());
    }

    @Override
    public String getSerialNumber(int channel) {
        return toStr(read("serialNumber_" + channel, false));
    }

    @Override
    public Boolean hasNewFirmware(int channel) {
        return toBool(read("newFirmware_" + channel, false));
    }

    @Override
    public boolean isOnline() {
        // Online unless "online_<selected channel>" is explicitly false, so a missing value counts
        // as online. isChannelOnline returns that same value as it is, null included.
        return !Boolean.FALSE.equals(toBool(read("online_" + channel, false)));
    }

    @Override
    public Boolean isChannelOnline(int channel) {
        return toBool(read("online_" + channel, false));
    }

    @Override
    public String getDeviceChannelName(int channel) {
        return toStr(read("channelName_" + channel, false));
    }

    @Override
    public String getChannelExtra(int channel) {
        return toStr(read("channelExtra_" + channel, false));
    }

    @Override
    public boolean isFullQuerySupported() {
        // Supported unless stored as false.
        return !Boolean.FALSE.equals(toBool(read("fullQuerySupported", false)));
    }

    @Override
    public Boolean getFullTimeRecord(boolean refresh) {
        return toBool(read("fullTimeRecord", refresh));
    }

    @Override
    public Boolean getEventRecord(boolean refresh) {
        return toBool(read("eventRecord", refresh));
    }

    @Override
    public Integer getRecordDuration(boolean refresh) {
        return toInt(read("recordDuration", refresh));
    }

    @Override
    public String getUsageScenario(boolean refresh) {
        return toStr(read("usageScenario", refresh));
    }

    @Override
    public Boolean getAudioEnabled(boolean refresh) {
        return toBool(read("audioEnabled", refresh));
    }

    @Override
    public String getRecordStream(boolean refresh) {
        return toStr(read("recordStream", refresh));
    }

    @Override
    public String getRecordSchedule(boolean refresh) {
        // Reads "timedRecordSchedule", a different key from the no-argument getRecordSchedule,
        // which reads "recordSchedule".
        return toStr(read("timedRecordSchedule", refresh));
    }

    /**
     * Kept settings in the getJson layout (channel number to object). Set from outside and read
     * only by isNvrConnected; release() and update() leave it alone.
     */
    private JSONObject nvrJson;

    public JSONObject getNvrJson() {
        return nvrJson;
    }

    public void setNvrJson(JSONObject nvrJson) {
        this.nvrJson = nvrJson;
    }

    @Override
    public Boolean isNvrConnected() {
        Boolean connected = bool("nvrConnected");
        // before the device answers, the settings kept by DeviceHelper (setNvrJson) tell it
        JSONObject kept = nvrJson == null ? null : nvrJson.optJSONObject(String.valueOf(channel));
        // The live value wins when present. Example: nothing stored for channel 0 and a kept
        // {"0":{"nvrConnected":true}} give TRUE. With neither, the result is null.
        return connected != null || kept == null || kept.isNull("nvrConnected")
                ? connected : Boolean.valueOf(kept.optBoolean("nvrConnected"));
    }

    @Override
    public Boolean getBinocularState(boolean refresh) {
        return toBool(read("binocular", refresh));
    }

    @Override
    public boolean isConfigSupported() {
        return Boolean.TRUE.equals(bool("configSupported"));
    }

    @Override
    public boolean isResetSupported() {
        return Boolean.TRUE.equals(bool("resetSupported"));
    }

    @Override
    public boolean isSupportCloudDeletion() {
        return Boolean.TRUE.equals(bool("cloudDeletion"));
    }

    @Override
    public boolean isSignalStrengthEditable() {
        return Boolean.TRUE.equals(toBool(read("signalStrengthEditable", false)));
    }

    @Override
    public String getTimeZoneName(boolean refresh) {
        return toStr(read("timeZoneName", refresh));
    }

    @Override
    public Boolean getVideoServiceEnabled(boolean refresh) {
        return toBool(read("videoServiceEnabled", refresh));
    }

    @Override
    public Boolean getVideoStatus(boolean refresh) {
        return toBool(read("videoStatus", refresh));
    }

    @Override
    public Integer getTimeZoneOffset(boolean refresh) {
        // The same "timeZone" key as getTimeZone, but read through read(), so a pending value can
        // win.
        return toInt(read("timeZone", refresh));
    }

    @Override
    public boolean isPasswordEditable() {
        // Editable unless stored as false.
        return !Boolean.FALSE.equals(toBool(read("passwordEditable", false)));
    }

    @Override
    public Boolean isLightOn() {
        return toBool(read("lightOn", false));
    }

    @Override
    public Integer getLightType() {
        return toInt(read("lightType", false));
    }

    @Override
    public Integer getDigitalZoomValue(boolean refresh) {
        return toInt(read("digitalZoom", refresh));
    }

    @Override
    public String getZoomPresetsJson() {
        return toStr(read("digitalZoomPresets", false));
    }

    @Override
    public Double getPtzMin(boolean refresh) {
        return toDouble(read("ptzMin", refresh));
    }

    @Override
    public Double getPtzMax(boolean refresh) {
        return toDouble(read("ptzMax", refresh));
    }

    @Override
    public Integer getDisplayModeValue(boolean refresh) {
        return toInt(read("displayMode", refresh));
    }

    @Override
    public Boolean getLightSensor(boolean refresh) {
        return toBool(read("lightSensor", refresh));
    }

    @Override
    public Boolean isPowerInfoEnabled(int channel) {
        return toBool(value(channel, "powerInfo"));
    }

    @Override
    public Integer getPowerInfoMode(int channel) {
        return toInt(value(channel, "powerInfoMode"));
    }

    @Override
    public String getBatteryName(int channel) {
        return toStr(value(channel, "batteryName"));
    }

    @Override
    public Boolean isCharging(int channel) {
        return toBool(value(channel, "charging"));
    }

    @Override
    public boolean supportsChannelLock() {
        return Boolean.TRUE.equals(toBool(read("channelLock", false)));
    }

    @Override
    public boolean isChannelLocked(int channel) {
        return Boolean.TRUE.equals(toBool(value(channel, "locked")));
    }

    @Override
    public Integer getPlayMode(int channel) {
        return toInt(value(channel, "playMode"));
    }

    @Override
    public int getStreamMode() {
        Integer v = toInt(read("streamMode", false));
        // 3 stands in when no stream mode is known.
        return v != null ? v : 3;
    }

    @Override
    public boolean supportsFullscreen() {
        return Boolean.TRUE.equals(toBool(read("fullscreen", false)));
    }

    public Integer getDisplayIndex(boolean refresh) {
        return toInt(read("displayIndex", refresh));
    }

    @Override
    public String getLightProtocol() {
        return string("lightProtocol");
    }

    @Override
    public Boolean hasApds() {
        return bool("apds");
    }

    @Override
    public boolean isStreamSwitched() {
        return Boolean.TRUE.equals(bool("streamSwitched"));
    }

    @Override
    public int getRecordStatus() {
        Integer status = integer("recordStatus");
        return status == null ? 0 : status;
    }

    @Override
    public Boolean getSpecialModeEnabled() {
        return bool("specialMode");
    }

    @Override
    public Integer getPtzPosition(boolean refresh) {
        return toInt(read("ptzPosition", refresh));
    }

    @Override
    public boolean hasChannelPtzInfo() {
        // Only channel 0's key is checked; it is looked up in the selected channel's values.
        return read("ptzSupported_0", false) != null;
    }

    @Override
    public boolean isPaused() {
        return Boolean.TRUE.equals(bool("paused"));
    }

    @Override
    public Integer getSwitchSupport() {
        return integer("switchSupport");
    }

    @Override
    public int getAnswerMode() {
        Integer mode = integer("answerMode");
        return mode == null ? 0 : mode;
    }

    @Override
    public boolean isPairSupported() {
        return Boolean.TRUE.equals(bool("subDeviceSupport"));
    }

    @Override
    public boolean isPairEnabled() {
        // Enabled unless the device says false; missing counts as enabled.
        return !Boolean.FALSE.equals(bool("subDeviceEnable"));
    }

    @Override
    public String getAddingState() {
        return toStr(value("addState"));
    }

    @Override
    public Integer getDelaySeconds() {
        Integer seconds = integer("addTimeout");
        // 0 when no timeout is stored.
        return seconds == null ? 0 : seconds;
    }

    @Override
    public List<String> getPairErrors() {
        List<String> reasons = new ArrayList<>();
        // Accepts the reasons as an array or as its text. Anything else leaves the list empty, so
        // callers never get null.
        JSONArray array = toArray(value("addFailedReasons"));
        for (int i = 0; array != null && i < array.length(); i++) {
            // Non-text items are turned into text by optString.
            reasons.add(array.optString(i));
        }
        return reasons;
    }
}
