// Stand-in for the Analysys (易观) analytics SDK's AnalysysAgent (the SDK is served by no registry).
package com.analysys;

import android.content.Context;
import android.util.Log;

import com.analysys.process.AgentProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Analytics agent: keeps the super properties, and records each tracked event with those
 * properties merged in, in memory and in the log (no upload: the analytics host can't be had).
 */
public class AnalysysAgent {

    private static final String TAG = "AnalysysAgent";

    private static final Map<String, Object> SUPER_PROPERTIES = new ConcurrentHashMap<>();
    private static final List<Map<String, Object>> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static volatile String uploadUrl;
    private static volatile int debugMode;

    private AnalysysAgent() {
    }

    public static void setDebugMode(Context context, int mode) {
        debugMode = mode;
    }

    public static void init(Context context, AnalysysConfig config) {
        AgentProcess.getInstance().init(config);
    }

    public static void setUploadURL(Context context, String url) {
        uploadUrl = url;
    }

    public static void setVisitorDebugURL(Context context, String url) {
    }

    public static void setVisitorConfigURL(Context context, String url) {
    }

    public static Object getSuperProperty(Context context, String name) {
        return name == null ? null : SUPER_PROPERTIES.get(name);
    }

    public static void registerSuperProperties(Context context, Map<String, Object> properties) {
        for (Map.Entry<String, Object> e : properties.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                SUPER_PROPERTIES.put(e.getKey(), e.getValue());
            }
        }
    }

    public static void unRegisterSuperProperty(Context context, String name) {
        if (name != null) {
            SUPER_PROPERTIES.remove(name);
        }
    }

    /** Records the event {@code name} with its properties and the super properties. */
    public static void track(Context context, String name, Map<String, Object> properties) {
        if (!AgentProcess.getInstance().isInited()) {
            return;
        }
        Map<String, Object> event = new HashMap<>(SUPER_PROPERTIES);
        if (properties != null) {
            event.putAll(properties);
        }
        event.put("$event", name);
        EVENTS.add(event);
        if (debugMode != 0) {
            Log.d(TAG, "track " + event + (uploadUrl == null ? "" : " -> " + uploadUrl));
        }
    }

    /** The events tracked so far, oldest first. */
    public static List<Map<String, Object>> getTrackedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
