/*
 * Extends the V2 add-device log with ability flags derived from the code, a model, a firmware
 * version, a shortened word and a message that builds up over calls. Before content is generated
 * it takes the elapsed time, the quit-page tag, the event logs and the extras from StatsRecorder
 * rather than StatCache. getAcceptPlatform returns "ALL".
 */
package com.dalvafen.device.addlog;

import android.text.TextUtils;

import com.dalvafen.device.pojo.CodeExtra;
import com.dalvafen.modulelist.devices.StatsRecorder;

import org.json.JSONArray;

public class AddDeviceV3Log extends AddDeviceV2Log {

    /**
     * Each ability that CodeExtra reports adds its key with the value 1, and absent abilities add
     * nothing; both the BLE check and the BlueTooth check write the same BlueTooth key.
     */
    private void addAbilityTags(String deviceId) {
        CodeExtra codeExtra = new CodeExtra(deviceId);
        if (codeExtra.hasAbility4G()) {
            put("4G", 1);
        }
        if (codeExtra.hasAbilityStaWifi()) {
            put("WiFi", 1);
        }
        if (codeExtra.hasAbilitySonicePairing()) {
            put("SW", 1);
        }
        if (codeExtra.hasAbilityQrPairing()) {
            put("QR", 1);
        }
        if (codeExtra.hasAbilityFisheye()) {
            put("FE", 1);
        }
        if (codeExtra.hasAbilityLinkvisual()) {
            put("LKV", 1);
        }
        if (codeExtra.hasAbilityOnenet()) {
            put("OneNET", 1);
        }
        if (codeExtra.hasAbilityNVRMatch()) {
            put("NVR", 1);
        }
        if (codeExtra.hasAbilityLimitMatch()) {
            put("SIPC", 1);
        }
        if (codeExtra.hasAbilityBleMatch()) {
            put("BlueTooth", 1);
        }
        if (codeExtra.hasAbilityMultiNet()) {
            put("Multi", 1);
        }
        if (codeExtra.hasAbility5GWiFiMatch()) {
            put("5GWiFi", 1);
        }
        if (codeExtra.hasAbilityCloudSimMatch()) {
            put("CloudCard", 1);
        }
        if (codeExtra.hasAbilityAPNQRPairMatch()) {
            put("APN", 1);
        }
        if (codeExtra.hasAbilityBlueToothMatch()) {
            put("BlueTooth", 1);
        }
    }

    @Override
    public void resetMsg() {
        // Stores an empty Msg rather than removing it, so the next msg call finds no earlier
        // message to join.
        put("Msg", "");
    }

    @Override
    public void setCode(String code) {
        super.setCode(code);
        // Ability tags are built from the code even when super has skipped storing an empty code.
        addAbilityTags(code);
    }

    @Override
    public void setModel(String model) {
        // The literal string "null" is treated the same as a missing model.
        if (!TextUtils.isEmpty(model) && !"null".equals(model)) {
            put("Model", model);
        }
    }

    @Override
    protected void beforeGenContent() {
        // This override does not call super, so the V2 Step array from StatCache is not written.
        put("Time", StatsRecorder.getInstance().getElapsedSeconds());
        String tag = StatsRecorder.getInstance().getTag();
        if (!TextUtils.isEmpty(tag)) {
            put("QuitPage", tag);
        }
        put("Event", StatsRecorder.getInstance().getLogs());

        JSONArray extras = StatsRecorder.getInstance().getExtras();
        if (extras != null) {
            if (extras.length() > 0) {
                put("APStep", extras);
            }
        }
        if (get("ThirdType") == null) {
            put("ThirdType", 0);
        }
    }

    @Override
    public void msg(String msg) {
        if (!TextUtils.isEmpty(msg) && !"null".equals(msg)) {
            String prev = (String) get("Msg");
            // Messages stack newest first: msg("A") then msg("B") leaves "B-A". A later [unknown]
            // is dropped while any message is stored, and a real message replaces a stored
            // [unknown] instead of joining it.
            if ("[unknown]".equals(msg) && !TextUtils.isEmpty(prev)) {
                return;
            }
            if (!TextUtils.isEmpty(prev) && !"[unknown]".equals(prev)) {
                put("Msg", msg + "-" + prev);
            } else {
                put("Msg", msg);
            }
        }
    }

    @Override
    public void setFirmwareVersion(String version) {
        if (!TextUtils.isEmpty(version)) {
            put("FW", version);
        }
    }

    @Override
    public void setWord(String word) {
        // Only the first third of the word is logged.
        if (!TextUtils.isEmpty(word) && word.length() >= 3) {
            // Example: a 10-character word logs its first 3 characters, since 10 / 3 is 3; words
            // shorter than 3 characters are not logged.
            put("Word", word.substring(0, word.length() / 3));
        }
    }

    @Override
    public String getAcceptPlatform() {
        return "ALL";
    }

    @Override
    public String getSource() {
        return "AddDeviceV3";
    }
}
