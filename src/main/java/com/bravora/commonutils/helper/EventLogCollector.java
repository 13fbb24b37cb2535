package com.bravora.commonutils.helper;

import com.analysys.AnalysysAgent;
import com.bravora.commonutils.AppContextProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's event log behind {@link ApplicationHelper#getLogEventListener()}: the screens add what
 * they did under their module's name, and an upload tracks each module's data as one analytics
 * event and starts the log afresh.
 */
public class EventLogCollector implements ApplicationHelper.LogEventListener {

    private final Map<String, Object> data = new HashMap<>();

    @Override
    public synchronized Map<String, Object> getLogData() {
        return data;
    }

    @Override
    public synchronized void resetLogData() {
        data.clear();
    }

    @Override
    public synchronized void uploadData() {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            @SuppressWarnings("unchecked")
            Map<String, Object> values = (Map<String, Object>) entry.getValue();
            AnalysysAgent.track(AppContextProvider.getContext(), entry.getKey(), values);
        }
        data.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void addData(String moduleId, Map<String, Object> values) {
        Object module = data.get(moduleId);
        Map<String, Object> merged = module instanceof Map ? (Map<String, Object>) module : new HashMap<>();
        merged.putAll(values);
        data.put(moduleId, merged);
    }
}
