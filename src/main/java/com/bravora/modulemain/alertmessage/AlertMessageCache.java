/*
 * Keeps one process-wide map from device id to an alert message list, and merges fetched lists
 * into it. A list from a different day or device name than the cached one is dropped.
 * addMessageLists feeds each fetched list through getMessageList and then mergeMessageList. A
 * device with no entry gets a fresh copy put in the map. A device that has an entry has that entry
 * extended in place. clear empties the map but keeps the singleton.
 */
package com.bravora.modulemain.alertmessage;

import androidx.annotation.Nullable;

import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.http.pojo.message.AlertMessageList;
import com.bravora.commonutils.utils.TimeUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlertMessageCache {

    private HashMap<String, AlertMessageList> cache;

    private AlertMessageCache() {
    }

    private static volatile AlertMessageCache cacheManager = null;

    /**
     * Double-checked locking: the volatile field lets callers that see it set skip the lock, and
     * the second check inside the lock stops two threads from both creating an instance.
     */
    public static AlertMessageCache getInstance() {
        if (cacheManager == null) {
            synchronized (AlertMessageCache.class) {
                if (cacheManager == null) {
                    cacheManager = new AlertMessageCache();
                }
            }
        }
        return cacheManager;
    }

    public void clear() {
        if (cache != null) {
            cache.clear();
        }
    }

    @Nullable
    public AlertMessageList getMessageList(String deviceId) {
        // A null result tells mergeMessageList to create a new entry, both before the map exists
        // and after clear().
        if (cache != null && !cache.isEmpty()) {
            return cache.get(deviceId);
        }
        return null;
    }

    /**
     * 检测一次请求，同一台设备，同一天的数据
     */
    public void mergeMessageList(String deviceId, AlertMessageList target, AlertMessageList messageList) {
        if (messageList == null || messageList.getList() == null) {
            return;
        }
        String devName = messageList.getDevName();
        // Start values are seconds, so they are scaled to milliseconds and compared as calendar
        // days in GMT.
        if (target != null) {
            if (!TimeUtils2.isSameDay(
                    messageList.getStart() * 1000L,
                    target.getStart() * 1000L,
                    "GMT")) {
                return;
            }
            if (!devName.equals(target.getDevName())) {
                return;
            }
            List<AlertMessageInfo> list = messageList.getList();
            // The count grows by the number of appended items. A new entry instead copies the
            // incoming list_count.
            target.setList_count(target.getList_count() + list.size());
            target.getList().addAll(list);
        } else {
            // A fresh list is built, so later appends go into this list and never into the
            // caller's messageList.
            target = new AlertMessageList();
            target.setFromNode(false);
            target.setDevName(devName);
            target.setList_count(messageList.getList_count());
            target.setList(new ArrayList<>());
            target.getList().addAll(messageList.getList());
            target.setCount(messageList.getCount());
            target.setStart(messageList.getStart());

            if (cache == null) {
                cache = new HashMap<>();
            }
            cache.put(deviceId, target);
        }
    }

    public void addMessageLists(String deviceId, List<AlertMessageList> messageLists) {
        if (messageLists == null || messageLists.isEmpty()) return;
        for (AlertMessageList messageList : messageLists) {
            // The entry is re-read on each pass. For example, with three same-day lists the first
            // creates the entry and the other two append to it.
            AlertMessageList target = getMessageList(deviceId);
            mergeMessageList(deviceId, target, messageList);
        }
    }
}
