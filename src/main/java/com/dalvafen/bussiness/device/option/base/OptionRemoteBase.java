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

    protected OptionRemoteBase(DeviceOption option) {
        super(option);
    }

    @Override
    protected String method() {
        return "set";
    }

    @Override
    public DeviceSettingsEditor reset() {
        Iterator<String> keys = request.keys();
        while (keys.hasNext()) {
            keys.next();
            keys.remove();
        }
        return this;
    }

    @Override
    public DeviceSettingsEditor startEdit() {
        return this;
    }

    @Override
    public DeviceSettingsEditor applyChanges() {
        put("save", true);
        return this;
    }

    @Override
    public DeviceSettingsEditor setMagnification(float magnification) {
        put("magnification", (double) magnification);
        return this;
    }

    @Override
    public DeviceSettingsEditor setReversed(boolean reversed) {
        put("reversed", reversed);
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
        put(key, value);
        return this;
    }

    @Override
    public DeviceSettingsEditor setCallback(RecordQueryCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Takes a JSON answer heard on the channel; an accepted set merges the values sent.
     */
    protected void handleSettingResult(String json, JSONObject answer) {
        JSONObject sent = request;
        if (active && answer.optInt("result", 0) == 0 && answer.optInt("id", -1) == sent.optInt("id", -2)) {
            option.update(channel, sent);
        }
        handleAnswer(answer);
    }
}
