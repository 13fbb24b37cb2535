package com.bravora.commonutils.mvpbase;

import java.util.HashMap;
import java.util.Map;

/**
 * The counts of the functions the user reached on one live-view screen (cruise, stream switch,
 * alarm, image and voice settings, privacy, PTZ, zoom, focus), kept while the screen is open for
 * its usage report.
 */
public class UsageTracker {

    private final Map<String, Integer> counts = new HashMap<>();

    private void count(String key) {
        Integer n = counts.get(key);
        counts.put(key, n == null ? 1 : n + 1);
    }

    /** Cruise switched on (1) or off (0). */
    public void trackCruise(int on) {
        count(on == 1 ? "CruiseOn" : "CruiseOff");
    }

    public void trackStreamSwitch() {
        count("StreamSwitch");
    }

    public void trackAlarm() {
        count("Alarm");
    }

    public void trackImageSetting() {
        count("ImageSetting");
    }

    public void trackVoiceSetting() {
        count("VoiceSetting");
    }

    public void trackPrivacy() {
        count("Privacy");
    }

    /** Where the PTZ was opened from (1 the bar's button). */
    public void trackPtzSource(int source) {
        count("PtzSource" + source);
    }

    public void trackPtz() {
        count("Ptz");
    }

    public void trackZoom() {
        count("Zoom");
    }

    public void trackFocus() {
        count("Focus");
    }

    /** How often the function was used on this screen. */
    public int getCount(String key) {
        Integer n = counts.get(key);
        return n == null ? 0 : n;
    }
}
