/*
 * Builds a device "get" request. Query methods add names to a keys array, while flag and parameter
 * methods put entries straight into the request JSON. The array is attached only in commit(), just
 * before the shared send, so keys added after a commit wait for the next one. The answer comes in
 * through handleGettingResult, is matched by id and method, and on result 0 is merged into the
 * option before the callback runs.
 */
package com.dalvafen.bussiness.device.option.base;

import com.dalvafen.bussiness.core.option.OptionGetter;
import com.dalvafen.bussiness.device.config.RecordQueryBuilder;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The getter side of a DeviceOption: collects what to read and sends one "get" request; the
 * answer's values are merged into the option.
 */
public abstract class OptionTcpBase extends OptionRequest implements OptionGetter {

    /**
     * Names to read, in call order; repeats are kept, so calling queryBasic() twice sends
     * ["basic","basic"].
     */
    private final JSONArray keys = new JSONArray();

    protected OptionTcpBase(DeviceOption option) {
        super(option);
    }

    @Override
    protected String method() {
        // commit() writes this into the request, and handleAnswer ignores an answer whose method
        // differs.
        return "get";
    }

    @Override
    public RecordQueryBuilder withPendingOption() {
        put("pending", true);
        return this;
    }

    @Override
    public RecordQueryBuilder withStoredOption() {
        put("stored", true);
        return this;
    }

    @Override
    public RecordQueryBuilder withKey(String key) {
        keys.put(key);
        return this;
    }

    @Override
    public RecordQueryBuilder channel(int channel) {
        // Only the field changes; commit() writes it as "channel" and the callback reports it.
        this.channel = channel;
        return this;
    }

    @Override
    public RecordQueryBuilder setTimeout(int timeout) {
        // The timeout is kept twice: the field arms the local timer in commit(), and the "timeout"
        // entry goes to the device. A value of 0 arms no timer but is still sent.
        this.timeout = timeout;
        put("timeout", timeout);
        return this;
    }

    @Override
    public RecordQueryBuilder queryRecordDays(int channel, int start, int end) {
        // This shares the keys array. For example, queryRecordDays(2, 10, 20) adds
        // "recordSchedule" and sends recordChannel 2, recordStart 10 and recordEnd 20, independent
        // of the request's own channel.
        keys.put("recordSchedule");
        put("recordChannel", channel);
        put("recordStart", start);
        put("recordEnd", end);
        return this;
    }

    @Override
    public RecordQueryBuilder addSubDevice(int channel) {
        put("addChannel", channel);
        return this;
    }

    @Override
    public RecordQueryBuilder cancelSubDevice() {
        put("addCancel", true);
        return this;
    }

    @Override
    public RecordQueryBuilder setCallback(RecordQueryCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public int commit() {
        // With no key asked for, the request carries no "keys" entry at all rather than an empty
        // array.
        if (keys.length() > 0) {
            put("keys", keys);
        }
        return super.commit();
    }

    /**
     * Takes a JSON answer heard on the channel.
     */
    protected void handleGettingResult(String json, JSONObject answer) {
        // The boolean from handleAnswer is dropped, so an answer for another request just leaves
        // this one waiting.
        handleAnswer(answer);
    }

    @Override
    public RecordQueryBuilder queryBasic() {
        // Each query method below only adds its name through withKey, so they combine freely in
        // one request.
        return withKey("basic");
    }

    @Override
    public RecordQueryBuilder queryChannel() {
        return withKey("channel");
    }

    @Override
    public RecordQueryBuilder queryCapability() {
        return withKey("capability");
    }

    @Override
    public RecordQueryBuilder queryInfo() {
        return withKey("info");
    }

    @Override
    public RecordQueryBuilder queryStatus() {
        return withKey("status");
    }

    @Override
    public RecordQueryBuilder queryAlarm() {
        return withKey("alarm");
    }

    @Override
    public RecordQueryBuilder queryRecord() {
        return withKey("record");
    }

    @Override
    public RecordQueryBuilder queryPower() {
        return withKey("power");
    }

    @Override
    public RecordQueryBuilder queryNetwork() {
        return withKey("network");
    }

    @Override
    public RecordQueryBuilder queryExtended() {
        return withKey("extended");
    }

    @Override
    public RecordQueryBuilder queryBattery() {
        return withKey("battery");
    }

    @Override
    public RecordQueryBuilder queryWorkMode() {
        return withKey("workMode");
    }

    @Override
    public RecordQueryBuilder queryLocation() {
        return withKey("location");
    }

    @Override
    public RecordQueryBuilder queryLive() {
        return withKey("live");
    }

    @Override
    public RecordQueryBuilder queryWifi() {
        return withKey("wifi");
    }

    @Override
    public RecordQueryBuilder queryImage() {
        return withKey("image");
    }

    @Override
    public RecordQueryBuilder queryLight() {
        return withKey("light");
    }

    @Override
    public RecordQueryBuilder queryAudio() {
        return withKey("audio");
    }

    @Override
    public RecordQueryBuilder queryTime() {
        return withKey("time");
    }
}
