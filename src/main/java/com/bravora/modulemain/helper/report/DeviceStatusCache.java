/*
 * Process-wide map from device id to the last status saved by a DeviceListReport, used to tell
 * whether a report's status has changed.
 */
package com.bravora.modulemain.helper.report;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 用于保存设备连接状态缓存，状态未变化时只上报阿里
 */
public class DeviceStatusCache {

    private static volatile DeviceStatusCache instance;
    private HashMap<String, Integer> statusMap;

    private DeviceStatusCache() {
        initMap();
    }

    public static DeviceStatusCache getInstance() {
        // Double-checked creation on the volatile field; only the first caller that gets through
        // the lock builds the instance.
        if (instance == null) {
            synchronized (DeviceStatusCache.class) {
                if (instance == null) {
                    instance = new DeviceStatusCache();
                }
            }
        }
        return instance;
    }

    private void initMap() {
        statusMap = new HashMap<>();
    }


    public void save(DeviceListReport report) {
        if (report == null) {
            return;
        }
        String device = report.getDeviceId();
        if (TextUtils.isEmpty(device)) {
            return;
        }
        statusMap.put(device, report.getStatus());
    }

    public boolean isStatusChanged(DeviceListReport report) {
        if (report == null) {
            // Null reports and empty ids count as unchanged, so they get "ONLY_ALI", and save
            // never stores them.
            return false;
        }
        String device = report.getDeviceId();
        if (TextUtils.isEmpty(device)) {
            return false;
        }
        Integer status = statusMap.get(device);
        if (status == null) {
            // An id with no saved status counts as changed, so a device's first report gets
            // acceptPlatform "ALL".
            return true;
        }
        return status != report.getStatus();
    }
}
