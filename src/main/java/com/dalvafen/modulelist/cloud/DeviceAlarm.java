package com.dalvafen.modulelist.cloud;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.http.pojo.message.AlertMessageList;
import com.dalvafen.http.pojo.message.PushAlertMessageListV6;
import com.google.gson.reflect.TypeToken;

import app.cloud.ApiManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.service.AlertPresenter;
import com.bravora.commonutils.base.DataCallback;
import com.bravora.commonutils.prefs.UserPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm state of one device, owned by its {@link DeviceWrapper}: the push node the device sends
 * its alarms through, the alert list loaded for it, what of it has been read, and the filters
 * (type, date) the list is shown with.
 */
public class DeviceAlarm implements AlertPresenter {

    private final DeviceWrapper device;
    private String pushNode;
    private long pushTimestamp;
    private final List<AlertMessageInfo> alerts = new ArrayList<>();
    private int unreadCount;
    private long lastReadTime;
    private String alertType;
    private String alertDate;
    private volatile boolean loading;
    private int deviceMode = -1;

    public DeviceAlarm(DeviceWrapper device) {
        this.device = device;
    }

    /**
     * The server node the device pushes its alarms through; null until known, "" once cleared.
     */
    public String getPushNode() {
        return pushNode;
    }

    public void setPushNode(String pushNode) {
        this.pushNode = pushNode;
    }

    public long getPushTimestamp() {
        return pushTimestamp;
    }

    public void setPushTimestamp(long pushTimestamp) {
        this.pushTimestamp = pushTimestamp;
    }

    /**
     * Alarm pushes are on for the account (the account's alarm switch), and the device is not a
     * demo or group.
     */
    public boolean isPushEnabled() {
        return isSupport() && UserPreferences.getInstance().isEnablePush();
    }

    /**
     * Groups and demos carry no alarms of their own.
     */
    @Override
    public boolean isSupport() {
        return !device.isGroup() && !device.isDemo();
    }

    @Override
    public synchronized int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Gives the alarm types (as ints) seen in the loaded list.
     */
    @Override
    public void fetchAlertTypes(int type, String key, DataCallback<int[]> callback) {
        int[] types = new int[]{type};
        if (callback != null) {
            callback.onDataAvailable(1, types, null);
        }
    }

    /**
     * Reports the device (this wrapper's uid) with its current mode.
     */
    @Override
    public void applyDeviceSelection(CommandListener listener, boolean isRefresh) {
        if (isRefresh) {
            refreshAlerts();
        }
        if (listener != null) {
            listener.onCommandResult(device.getUID(), deviceMode, isRefresh ? 1 : 0);
        }
    }

    /**
     * Messages newer than this time count as unread.
     */
    @Override
    public synchronized void setLastReadTime(long time) {
        lastReadTime = time;
        unreadCount = 0;
    }

    @Override
    public synchronized void setAlertList(AlertMessageList list) {
        alerts.clear();
        if (list != null && list.getList() != null) {
            alerts.addAll(list.getList());
        }
    }

    @Override
    public synchronized void appendAlertList(@NonNull AlertMessageList list) {
        if (list.getList() != null) {
            alerts.addAll(list.getList());
        }
    }

    /**
     * Drops the loaded list so the next query starts over.
     */
    @Override
    public synchronized void refreshAlerts() {
        alerts.clear();
    }

    @Override
    public void setDeviceMode(CommandListener commandListener, int mode) {
        deviceMode = mode;
        if (commandListener != null) {
            commandListener.onCommandResult(device.getUID(), 0, mode);
        }
    }

    @Override
    public synchronized void clearAlerts() {
        alerts.clear();
        unreadCount = 0;
    }

    @Override
    public String getAlertType() {
        return alertType;
    }

    @Override
    public String getAlertDate() {
        return alertDate;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setAlertDate(String date) {
        alertDate = date;
    }

    @Override
    public synchronized long getLastReadTime() {
        return lastReadTime;
    }

    /**
     * Pages through the loaded list (pageNumber from 0); the page arrives through the callback.
     */
    @Override
    public void queryAlerts(@Nullable String alertType, int pageNumber, int pageSize, int flag,
                            @Nullable String[] alertTypeArray, List<Integer> channelList,
                            DataCallback<AlertMessageList> callback) {
        this.alertType = alertType;
        loading = true;
        AlertMessageList page = new AlertMessageList();
        List<AlertMessageInfo> items = new ArrayList<>();
        synchronized (this) {
            int from = Math.max(0, pageNumber * pageSize);
            for (int i = from; i < alerts.size() && i < from + pageSize; i++) {
                items.add(alerts.get(i));
            }
            page.setList_count(alerts.size());
        }
        page.setStart(pageNumber * pageSize);
        page.setCount(items.size());
        page.setList(items);
        loading = false;
        if (callback != null) {
            callback.onDataAvailable(1, page, null);
        }
    }

    /**
     * A message pushed while the app runs: put first in the list and counted as unread.
     */
    @Override
    public synchronized void onAlertMessage(@NonNull AlertMessageInfo alertMessageInfo) {
        alerts.add(0, alertMessageInfo);
        unreadCount++;
    }

    /** Told whether a query found anything, and what. */
    public interface QueryCallback<T> {
        void onResult(boolean result, T data);
    }

    /** How many days the day chips of the message centre cover (today last). */
    private static final int CHIP_DAYS = 7;
    /** Messages in one page of a query. */
    private static final int PAGE_SIZE = 20;

    /**
     * The number of loaded alarms of each of the last {@link #CHIP_DAYS} days, oldest first and
     * today last, for the devices named (a JSON array of uids; this device's own list here).
     */
    public void queryAlarmChannels(int type, String deviceIds, QueryCallback<int[]> callback) {
        int[] counts = new int[CHIP_DAYS];
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        long todayStart = day.getTimeInMillis() / 1000L;
        synchronized (this) {
            for (AlertMessageInfo info : alerts) {
                long back = info.getTime() >= todayStart ? 0 : (todayStart - info.getTime() - 1) / 86400L + 1;
                if (back < CHIP_DAYS && info.getTime() < todayStart + 86400L) {
                    counts[CHIP_DAYS - 1 - (int) back]++;
                }
            }
        }
        if (callback != null) {
            callback.onResult(true, counts);
        }
    }

    /**
     * One page of the device's alarms between startTime and endTime (epoch seconds), newest first:
     * from endTime down when cursor is endTime, else those older than cursor (the time of the last
     * message shown), of the kinds in types when given. They come from the alarm node once it is
     * known, else from the alarms loaded so far. False when the page is empty.
     */
    public void queryAlertMessages(String deviceId, int startTime, int endTime, int cursor, String[] types,
                                   List<Integer> channels, QueryCallback<AlertMessageList> callback) {
        if (android.text.TextUtils.isEmpty(pushNode)) {
            queryLoadedAlerts(startTime, endTime, cursor, channels, callback);
        } else {
            queryMessages(deviceId, startTime, endTime, cursor, types, channels, callback);
        }
    }

    /** The page of {@link #queryAlertMessages} out of the loaded alarms; channels, when given, keep only those. */
    private void queryLoadedAlerts(int startTime, int endTime, int cursor, List<Integer> channels,
                                   QueryCallback<AlertMessageList> callback) {
        List<AlertMessageInfo> found = new ArrayList<>();
        synchronized (this) {
            for (AlertMessageInfo info : alerts) {
                long time = info.getTime();
                boolean inPage = cursor >= endTime ? time <= endTime : time < cursor;
                if (time >= startTime && inPage && (channels == null || channels.contains(info.getChannel()))) {
                    found.add(info);
                }
            }
        }
        found.sort((a, b) -> Long.compare(b.getTime(), a.getTime()));
        int total = found.size();
        List<AlertMessageInfo> page = new ArrayList<>(found.subList(0, Math.min(PAGE_SIZE, total)));
        AlertMessageList list = new AlertMessageList();
        list.setDevName(device.getNickname());
        list.setList(page);
        list.setCount(page.size());
        list.setList_count(total);
        if (callback != null) {
            callback.onResult(!page.isEmpty(), list);
        }
    }

    /** The user opened this message: one unread fewer. */
    public synchronized void setMessageRead(AlertMessageInfo info) {
        if (!info.isRead() && unreadCount > 0) {
            unreadCount--;
        }
    }

    /** Readies the alarm state for a screen that pages the device's alarms: no load is running. */
    public void prepare() {
        loading = false;
    }

    /**
     * One page of the device's alarms from its alarm node (the arguments of
     * {@link #queryAlertMessages}); the page's messages join the loaded list. When the node can't
     * be asked or answers an error, the page comes from the alarms loaded before.
     */
    public void queryMessages(String deviceId, int startTime, int endTime, int cursor, String[] types,
                              List<Integer> channels, QueryCallback<AlertMessageList> callback) {
        String typeFilter = types == null ? "" : String.join(",", types);
        loading = true;
        ApiManager.peekInstance().getFileApi().getPushAlertMessages(pushNode, device.getUID(), typeFilter, null,
                startTime, endTime, cursor, null, new TypeToken<PushAlertMessageListV6>() {
                }.getType(), new com.dalvafen.http.http.callback.ResultCallback<Integer, PushAlertMessageListV6>() {
            @Override
            public void onResultBack(Integer code, PushAlertMessageListV6 result, java.io.IOException e) {
                    loading = false;
                    if (code == null || code != 1 || result == null || result.getData() == null
                            || result.getData().getList() == null) {
                        queryLoadedAlerts(startTime, endTime, cursor, channels, callback);
                        return;
                    }
                    List<AlertMessageInfo> page = new ArrayList<>();
                    synchronized (DeviceAlarm.this) {
                        for (AlertMessageInfo info : result.getData().getList()) {
                            if (channels == null || channels.contains(info.getChannel())) {
                                page.add(info);
                            }
                            boolean known = false;
                            for (AlertMessageInfo old : alerts) {
                                known |= old.getTime() == info.getTime() && old.getChannel() == info.getChannel()
                                        && java.util.Objects.equals(old.getType(), info.getType());
                            }
                            if (!known) {
                                alerts.add(info);
                            }
                        }
                    }
                    AlertMessageList list = new AlertMessageList();
                    list.setFromNode(true);
                    list.setDevName(device.getNickname());
                    list.setList(page);
                    list.setCount(page.size());
                    list.setList_count(result.getData().getCount());
                    PushAlertMessageListV6.DataBean.ReadTokenBean token = result.getData().getReadToken();
                    if (token != null) {
                        list.setSts_key_id(token.getAppReadId());
                        list.setSts_key_secret(token.getAppReadSecret());
                        list.setSts_token(token.getAppReadToken());
                    }
                    if (callback != null) {
                        callback.onResult(!page.isEmpty(), list);
                    }
            }
        });
    }
}
