/*
 * Turns a P2P JSON object into log fields: loadP2pJson copies each top-level key except those on a
 * fixed ignore list, and the log becomes valid once one load parses.
 */
package com.dalvafen.http.log.collector;

import com.dalvafen.http.log.BaseLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class P2PLogger extends BaseLog implements P2PCollector {

    private List<String> ignoredKeys;
    /**
     * Once true it stays true; a later call with unparsable text does not reset it.
     */
    private boolean parsed = false;

    @Override
    protected boolean verifySelf() {
        return parsed;
    }

    @Override
    public String getSource() {
        return "P2P";
    }

    @Override
    public boolean isUploaded() {
        return false;
    }

    @Override
    protected void beforeGenContent() {

    }

    @Override
    public void loadP2pJson(String p2pJson) {
        // Rebuilt on every call before filtering, since ignoredKeys starts out null.
        initIgnoredKeys();

        try {
            // Text that is not a JSON object throws here and leaves parsed unchanged; fields
            // copied by an earlier call stay.
            JSONObject json = new JSONObject(p2pJson);
            Iterator keys = json.keys();
            String key;
            while (keys.hasNext()) {
                key = (String) keys.next();
                if (ignoredKeys.contains(key)) {//该字段不需要统计
                    continue;
                }
                try {
                    Object value = json.get(key);
                    // Values are stored as they come, so a nested object or array stays one field
                    // rather than being flattened; a key whose read fails is skipped.
                    put(key, value);
                } catch (JSONException e) {
                }
            }

            parsed = true;
        } catch (JSONException e) {
        }
    }


    public void initIgnoredKeys() {
        ignoredKeys = new ArrayList<>();
        ignoredKeys.add("appv");
        ignoredKeys.add("sysn");
        ignoredKeys.add("pmod");
        ignoredKeys.add("sysv");
        ignoredKeys.add("sysb");
        ignoredKeys.add("user");
        ignoredKeys.add("apprb");
        ignoredKeys.add("pma");
        ignoredKeys.add("nett");
        ignoredKeys.add("pma");
        ignoredKeys.add("netp");
        ignoredKeys.add("behaviorUID");
        ignoredKeys.add("ipaddr");
    }
}
