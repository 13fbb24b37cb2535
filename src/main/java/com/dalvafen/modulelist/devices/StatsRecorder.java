/*
 * Collects statistics for one add-device flow: step logs as JSON objects, extra JSON entries,
 * named timestamps and a tag naming the entry path. One lazily created singleton holds them. reset
 * starts a new flow by replacing the logs, extras and times but keeps the tag, which logEnd may
 * overwrite from the final status.
 */
package com.dalvafen.modulelist.devices;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加设备相关统计记录器
 */
public class StatsRecorder {

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built object.
     */
    private static volatile StatsRecorder instance;

    private JSONArray logs;
    private JSONArray extras;
    private String tag;
    private HashMap<String, Long> times;

    private StatsRecorder() {
        reset();
    }

    public static StatsRecorder getInstance() {
        if (instance == null) {
            synchronized (StatsRecorder.class) {
                if (instance == null) {
                    instance = new StatsRecorder();
                }
            }
        }
        return instance;
    }

    public JSONArray getExtras() {
        return extras;
    }

    /** Names the path the add flow was entered by (read back as the tag). */
    public void setEventPath(String path) {
        tag = path;
    }

    public String getTag() {
        return tag;
    }

    public JSONArray getLogs() {
        return logs;
    }

    public long getElapsedSeconds() {
        long seconds = -1;
        if (times != null) {
            Long addStart = times.get("add_start_tag");
            Long addEnd = times.get("add_end_tag");
            if (addStart == null) {
                return seconds;
            }
            // -1 when there is no start mark. Without an end mark, the current time is used. A
            // start of 10,000 ms and an end of 25,500 ms give 15 by integer division.
            addEnd = addEnd == null ? System.currentTimeMillis() : addEnd;
            seconds = (addEnd - addStart) / 1000;
        }
        return seconds;
    }

    public void reset() {
        logs = new JSONArray();
        extras = new JSONArray();
        times = new HashMap<>();
    }

    public void markAddStart(long time) {
        putTime("add_start_tag", time);
    }

    protected void putTime(String key, long value) {
        if (times != null) {
            times.put(key, value);
        }
    }

    public void addExtra(JSONObject extra) {
        try {
            extras.put(extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addLog(String status) {
        addLog(status, 1, -1);
    }

    /**
     * Each entry is {"C": status, "T": step}, with "S" added only for a positive elapsed value.
     * addLog(status) writes step 1 and no "S"; logEnd writes step 0.
     */
    public void addLog(String status, int step, long elapsed) {
        try {
            JSONObject log = new JSONObject();
            log.put("C", status);
            log.put("T", step);
            if (elapsed > 0) {
                log.put("S", elapsed);
            }
            logs.put(log);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void logEnd(String status, long elapsed) {
        addLog(status, 0, elapsed);
        updateTag(status);
    }

    /**
     * The tag becomes the text before the first "/" only when the status contains a slash and that
     * prefix is non-empty. "scan/qr" gives "scan", while "scan" or "/qr" leave the tag unchanged.
     */
    protected void updateTag(String status) {
        if (!TextUtils.isEmpty(status)) {
            String[] statusArray = status.split("/");
            String prefix = statusArray[0];
            if (!TextUtils.isEmpty(prefix) && !status.equals(prefix)) {
                tag = prefix;
            }
        }
    }

}
