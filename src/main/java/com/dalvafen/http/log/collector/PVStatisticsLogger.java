/*
 * Collects page view statistics for activities and fragments in one shared logger: a resume counts
 * a view and extends the visit path, and a pause adds the time since that resume to the page's
 * duration figures and sends the log at once. All figures live in one JSON object under PV, which
 * each change re-parses from its string form, edits and stores back. flushPv spreads that object
 * into top-level fields and uploads, and afterUpload replaces the shared instance.
 */
package com.dalvafen.http.log.collector;

import android.app.Activity;

import app.cloud.ApiManager;
import com.dalvafen.http.log.BaseLog;
import com.bravora.commonutils.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PVStatisticsLogger extends BaseLog {
    /**
     * Created eagerly; the page methods read and write PV on this shared instance, and afterUpload
     * swaps it for a new object, whose start time maps begin empty.
     */
    private static PVStatisticsLogger instance = new PVStatisticsLogger();
    private HashMap<String, Long> activityStartTimes = new HashMap<>();
    private HashMap<String, Long> startTimes = new HashMap<>();

    /**
     * New page entry: one view and all durations 0; a MinD of 0 is later read as no minimum yet.
     */
    private JSONObject createPvEntry() {
        JSONObject entry = new JSONObject();
        try {
            entry.put("Cnt", 1);
            entry.put("TotalD", 0);
            entry.put("MinD", 0);
            entry.put("MaxD", 0);
            entry.put("AvD", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entry;
    }

    @Override
    public String getSource() {
        return "PVStatistics";
    }

    @Override
    protected boolean verifySelf() {
        return true;
    }

    @Override
    protected void beforeGenContent() {

    }

    @Override
    public boolean isUploaded() {
        return false;
    }

    /**
     * Adds the tag to the PPath list inside PV, creating PV or the list when absent; the edited
     * copy must be put back because PV is re-parsed from text.
     */
    private void appendPath(String tag) {
        JSONObject pvObject;
        ArrayList arrayList;
        Object pv = instance.get("PV");
        try {
            if (pv == null) {
                pvObject = new JSONObject();
                arrayList = new ArrayList();
                arrayList.add(tag);
                pvObject.put("PPath", (Object) arrayList);
                instance.put("PV", pvObject);
                return;
            }
            pvObject = new JSONObject(pv.toString());
            if (pvObject.has("PPath")) {
                arrayList = GsonUtils.getGson().fromJson(pvObject.getString("PPath"), ArrayList.class);
            } else {
                arrayList = new ArrayList();
            }
            arrayList.add(tag);
            pvObject.put("PPath", (Object) arrayList);
            instance.put("PV", pvObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the seconds to TotalD, lowers MinD (0 counts as unset), raises MaxD, and sets AvD to
     * TotalD divided by count using integer division. Example: Cnt 2, TotalD 3, MinD 3, MaxD 3 and
     * a 5 s pause give TotalD 8, MinD 3, MaxD 5, AvD 4.
     */
    private JSONObject updateDuration(JSONObject entry, int duration, int count) {
        int maxDuration;
        try {
            int totalDuration = entry.getInt("TotalD") + duration;
            int minDuration = entry.getInt("MinD");
            if (minDuration <= 0) {
                minDuration = duration;
            }
            if (duration < minDuration) {
                minDuration = duration;
            }
            maxDuration = entry.getInt("MaxD");
            if (duration > maxDuration) {
                maxDuration = duration;
            }
            entry.getInt("AvD");
            int averageDuration = totalDuration / count;
            entry.put("TotalD", totalDuration);
            entry.put("MinD", minDuration);
            entry.put("MaxD", maxDuration);
            entry.put("AvD", averageDuration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entry;
    }

    public static PVStatisticsLogger getInstance() {
        return instance;
    }

    /**
     * On resume the start time is stored and the view is counted at once; on pause the time since
     * the last stored resume becomes a duration. The start time is kept after a pause, and a pause
     * with no stored start reports nothing.
     */
    public void trackActivity(Activity context, boolean isResume) {
        String localClassName = context.getLocalClassName();
        if (isResume) {
            activityStartTimes.put(localClassName, System.currentTimeMillis());
        }
        // Pages whose name ends in X35MainActivity still get a start time but are never reported.
        if (localClassName.endsWith("X35MainActivity")) {
            return;}if (activityStartTimes.containsKey(localClassName)) {
            long longValue = activityStartTimes.get(localClassName).longValue();
            long elapsedMillis = System.currentTimeMillis() - longValue;
            // Only the last dotted segment becomes the tag, for example ui.home.HomeActivity gives
            // HomeActivity.
            String[] split = localClassName.split("\\.");
            getInstance().recordPageView(split[split.length - 1], (int) elapsedMillis, isResume);
        }
    }

    public void recordPageView(String tag, int duration, boolean isResume) {
        int seconds;
        Object pv = instance.get("PV");
        // Milliseconds to whole seconds rounding down, with a floor of 1: 2500 ms gives 2, while
        // 1000 ms or less, including the near-zero resume delay, gives 1.
        if (duration > 1000) {
            seconds = duration / 1000;
        } else {
            seconds = 1;
        }
        try {
            if (pv != null) {
                JSONObject pvObject = new JSONObject(pv.toString());
                if (pvObject.has(tag)) {
                    JSONObject entry = pvObject.getJSONObject(tag);
                    int count = entry.getInt("Cnt");
                    if (isResume) {
                        entry.put("Cnt", count + 1);
                        ArrayList arrayList = GsonUtils.getGson().fromJson(pvObject.getString("PPath"), ArrayList.class);
                        arrayList.add(tag);
                        pvObject.put("PPath", (Object) arrayList);
                    } else {
                        updateDuration(entry, seconds, count);
                    }
                    pvObject.put(tag, entry);
                    instance.put("PV", pvObject);
                    if (!isResume) {
                        // Each pause sends the whole current log directly through the file API
                        // with a timestamp in seconds, without clearing PV.
                        ApiManager.peekInstance().getFileApi().uploadLog(getTag(), getTopic(), getSource(), getJson(), (int) (System.currentTimeMillis() / 1000), null, null);
                    }
                    return;
                }
                // The first sighting of a page, on resume or pause, creates an entry with one view
                // and adds the page to the path.
                pvObject.put(tag, createPvEntry());
                instance.put("PV", pvObject);
                appendPath(tag);
                return;
            }
            JSONObject newEntry = createPvEntry();
            JSONObject newPvObject = new JSONObject();
            newPvObject.put(tag, newEntry);
            instance.put("PV", newPvObject);
            appendPath(tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like trackActivity but is keyed by the caller's tag, with no exclusions and a separate
     * start time map.
     */
    public void trackFragment(String tag, boolean isResume) {
        if (isResume) {
            startTimes.put(tag, System.currentTimeMillis());
        }
        if (startTimes.containsKey(tag)) {
            recordPageView(tag, (int) (System.currentTimeMillis() - startTimes.get(tag).longValue()), isResume);
        }
    }

    @Override
    public void afterUpload() {
        super.afterUpload();
        instance = new PVStatisticsLogger();
    }

    public void flushPv() {
        Object pv = instance.get("PV");
        // Nothing happens when no PV exists; otherwise PV is removed and each page entry and PPath
        // become top-level fields before upload, which still runs if parsing fails.
        if (instance.get("PV") != null) {
            instance.remove("PV");
            try {
                JSONObject pvObject = new JSONObject(pv.toString());
                Iterator keys = pvObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    instance.put(key, pvObject.get(key));
                }
            } catch (JSONException ignored) {
            }
            instance.upload();
        }
    }
}
