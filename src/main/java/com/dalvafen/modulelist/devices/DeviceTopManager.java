package com.dalvafen.modulelist.devices;

import android.text.TextUtils;

import app.cloud.ApiManager;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.DeviceSettingTopInfo;
import com.dalvafen.http.pojo.device.DeviceSettingTopListInfo;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the account's device top list in memory as a process-wide singleton and mirrors each
 * change to the account module. loadTopList must return data first: until topInfoList is set,
 * addTop and removeTop do nothing and getTopPriority returns -1. After a load or a removal,
 * priorities are renumbered 0 to n-1 in sorted order. topIndexMap maps each connect key to its
 * index.
 */
public class DeviceTopManager {
    /**
     * Maps each connect key to its priority index. It is kept in step with the list by
     * reassignPriorities and the explicit put and remove calls.
     */
    private Map<String, Integer> topIndexMap = new HashMap<>();
    private DeviceSettingTopListInfo topInfoList;

    /**
     * INSTANCE is built when getInstance first touches this holder, and class initialisation makes
     * that happen once.
     */
    private static class InstanceHolder {
        private final static DeviceTopManager INSTANCE = new DeviceTopManager();
    }

    public static DeviceTopManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private DeviceTopManager() {
    }

    private boolean hasTop(String uid) {
        return topInfoList != null && uid != null && topIndexMap.get(uid) != null;
    }

    /**
     * Sorts ascending, rewrites each priority as its position, records it in the map and returns
     * the count. Priorities 5, 2, 9 become 0, 1, 2 in that order, and 3 is returned.
     */
    private int reassignPriorities(List<DeviceSettingTopInfo> topInfoList) {
        sortByPriority(topInfoList, true);
        int iTopInfo;
        int topCount = topInfoList.size();
        for (iTopInfo = 0; iTopInfo < topCount; iTopInfo++) {
            DeviceSettingTopInfo topInfo;
            topInfo = topInfoList.get(iTopInfo);
            topInfo.setSettingTopPriority(iTopInfo);
            topIndexMap.put(topInfo.getConnectKey(), iTopInfo);
        }
        return iTopInfo;
    }

    private void sortByPriority(List<DeviceSettingTopInfo> topInfoList, final boolean ascending) {
        Collections.sort(topInfoList, new Comparator<DeviceSettingTopInfo>() {
            @Override
            public int compare(DeviceSettingTopInfo lhs, DeviceSettingTopInfo rhs) {
                if (ascending) {
                    return lhs.getSettingTopPriority() - rhs.getSettingTopPriority();
                } else {
                    return rhs.getSettingTopPriority() - lhs.getSettingTopPriority();
                }
            }
        });
    }

    public void removeTop(boolean fromApi, String userName, String uid) {
        if (topInfoList == null || TextUtils.isEmpty(uid)) {
            return;
        }
        List<DeviceSettingTopInfo> topInfoList = this.topInfoList.getSettingTopInfoList();
        if (null != topInfoList && topInfoList.size() > 0) {
            // Stops at the first matching key. Continuing the for-each loop after remove would
            // make the iterator throw.
            for (DeviceSettingTopInfo topInfo : topInfoList) {
                if (uid.equals(topInfo.getConnectKey())) {
                    topInfoList.remove(topInfo);
                    break;
                }
            }
        }
        topIndexMap.remove(uid);
        if (null != topInfoList) {
            reassignPriorities(topInfoList);
        }
        // The server call is made even when the uid was not found in the list.
        ApiManager.peekInstance().getAccountModule().removeDeviceTop(fromApi, getTopKey(fromApi, userName), uid);
    }

    public void clear() {
        topIndexMap.clear();
        if (topInfoList != null) {
            if (topInfoList.getSettingTopInfoList() != null) {
                topInfoList.getSettingTopInfoList().clear();
            }
            topInfoList.setSettingTopInfoList(null);
            topInfoList = null;
        }
    }

    /**
     * With fromApi true the key is empty; otherwise it is the user name.
     */
    private String getTopKey(boolean fromApi, String userName) {
        return fromApi ? "" : userName;
    }

    public void loadTopList(final boolean fromApi, final String userName) {
        ApiManager.peekInstance().getAccountModule()
             .getDeviceTopList(fromApi, getTopKey(fromApi, userName), DeviceSettingTopListInfo.class,
                new ResultCallback<Integer, DeviceSettingTopListInfo>() {
                    @Override
                    public void onResultBack(Integer code, DeviceSettingTopListInfo data, IOException e) {
                        // A null response keeps the previous list and map; a non-null one replaces
                        // both.
                        if (data != null) {
                            topInfoList = data;
                            topIndexMap.clear();
                            List<DeviceSettingTopInfo> topInfoList = DeviceTopManager.this.topInfoList.getSettingTopInfoList();
                            reassignPriorities(topInfoList);
                        }
                    }
                });
    }

    public int getTopPriority(String uid) {
        if (!hasTop(uid)) {
            return -1;
        }
        return topIndexMap.get(uid);
    }

    public void addTop(boolean fromApi, String userName, String uid) {
        if (topInfoList == null) {
            return;
        }
        List<DeviceSettingTopInfo> topInfoList = this.topInfoList.getSettingTopInfoList();
        if (null == topInfoList) {
            return;
        }
        // Renumbering first makes the current count the next free index, but the new entry gets
        // count + 1. With entries 0, 1, 2 the new one gets 4, and the next renumbering closes the
        // gap.
        int iTopInfo = reassignPriorities(topInfoList);
        int newTopIndex = iTopInfo + 1;
        DeviceSettingTopInfo topInfo = new DeviceSettingTopInfo();
        topInfo.setConnectKey(uid);
        topInfo.setSettingTopPriority(newTopIndex);
        topInfoList.add(topInfo);
        topIndexMap.put(uid, newTopIndex);
        ApiManager.peekInstance().getAccountModule().addDeviceTop(fromApi, getTopKey(fromApi, userName), uid, newTopIndex);
    }
}
