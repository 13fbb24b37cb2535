/*
 * Drives the alarm-message screen. It picks devices whose alarm is supported, fetches their alert
 * pages one device at a time, sorts them newest first and hands them to the view. It also marks
 * messages read on a background thread and gathers per-slot red-dot counts from each push node. A
 * Handler and a request counter created in onViewAttached are shared by every path: results from
 * background or device callbacks are posted through the handler, and a query chain stops once the
 * counter moves past the value it started with. onDestroy drops pending posts, nulls the handler
 * so later posts are skipped, and resets the counter so running chains stop.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.jagles.util.thread.BackgroundExecutor;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.http.pojo.message.AlertMessageList;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.base.ResultCallback;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.utils.AsyncChain;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.modulemain.contract.AlertMessageView2;
import com.bravora.modulemain.event.CommandListener;
import com.bravora.modulemain.helper.ListHelper;
import com.bravora.modulemain.pojo.ViewCommand;
import com.bravora.modulesrc.StringResourceIds;

import com.bravora.commonutils.utils.JsonUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 报警消息业务
 */

public class AlertMessagePresenter extends BasePresenter<AlertMessageView2> implements com.bravora.modulemain.contract.AlertMessagePresenter, Observer {

    /**
     * Created in onViewAttached on the attaching thread's looper and nulled in onDestroy;
     * callbacks check it for null, so posts after teardown are dropped.
     */
    private Handler handler;

    /**
     * Incremented once per queryAlerts call. Each device query chain keeps the value it started
     * with and stops when the two differ, so only the newest query delivers.
     */
    private AtomicInteger requestCounter;

    /**
     * Built on first use by isAlertSelected and reused. The pattern keeps only the calendar day,
     * so formatting and then parsing truncates a time to midnight in the default time zone.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Counted down once per push node by the dot-count path; queryDotCounts waits on it for at
     * most six seconds.
     */
    private CountDownLatch countLatch;
    /**
     * Seven per-slot red-dot counts, reset to zeros at the start of each queryDotCounts and merged
     * into as node replies arrive; this same array is handed to the view.
     */
    private int[] dotCounts;
    /**
     * Created lazily by initPasswordHelper on the first password change and released in onDestroy.
     */
    private ListHelper passwordHelper;

    /**
     * Returns the UIDs of the listed devices whose alarm reports support, in device-list order. An
     * absent manager or an empty device list gives an empty list. removeAlert uses this list to
     * pick devices for the dot query.
     */
    @Override
    @NonNull
    public List<String> getAlertTypes() {
        List<String> alertTypes = new ArrayList<>();
        if (DeviceListManager.getInstance() != null) {
            // 获取全部设备
            List<DeviceWrapper> deviceWrappers = DeviceListManager.getInstance().getDeviceList();
            // 过滤数据
            if (!deviceWrappers.isEmpty()) {
                for (DeviceWrapper wrapper : deviceWrappers) {
                    // 判断是否支持报警
                    if (wrapper.getAlarm().isSupport()) {
                        alertTypes.add(wrapper.getUID());
                    }
                }
            }
        }
        return alertTypes;
    }

    /**
     * Setting the counter to 0 makes any running query chain, whose saved value is 1 or more,
     * mismatch and stop at its next step. Removing handler messages discards queued UI updates,
     * and the null handler makes later callbacks skip posting. Observers added per device in
     * queryAlertPage are removed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestCounter != null) {
            requestCounter.set(0);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (passwordHelper != null) {
            passwordHelper.releaseResources(true);
            passwordHelper = null;
        }
        if (DeviceListManager.getInstance() != null) {
            List<DeviceWrapper> wrappers = DeviceListManager.getInstance().getDeviceList();
            if (wrappers != null && !wrappers.isEmpty()) {
                for (DeviceWrapper wrapper : wrappers) {
                    wrapper.removeObserver(this);
                }
            }
        }
    }

    /**
     * Reconnects a device with a new password. It hides the loading view and returns early if the
     * device has no info, the manager is absent or the network is down. Otherwise it drops the
     * current connection and copies the connection fields into a fresh DeviceInfo. That copy
     * carries the new password and a verify value built from the current time, user and password.
     * It then gets or creates a wrapper for the copy and connects it.
     */
    @Override
    public void bindAlertDevice(@NonNull final DeviceWrapper wrapper, @NonNull final String password) {

        final DeviceInfo info = wrapper.getInfo();
        if (info == null || DeviceListManager.getInstance() == null) {
            if (getView() != null) {
                getView().hideLoading();
            }
            return;
        }
        if (getContext() != null && !NetworkUtils.isNetworkAvailable(getContext())) {
            if (getView() != null) {
                getView().hideLoading();
            }
            return;
        }

        // The existing connection is closed before the test wrapper connects with the new
        // credentials.
        wrapper.getDevice().disconnect();

        DeviceInfo testInfo = new DeviceInfo();
        testInfo.setThirdDeviceInfo(info.getThirdDeviceInfo());
        testInfo.setEseeid(info.getEseeid());
        testInfo.setPort(info.getPort());
        testInfo.setCapabilities(info.getCapabilities());
        testInfo.setTutkid(info.getTutkid());
        testInfo.setSystem(info.getSystem());
        testInfo.setDevice_user(info.getDevice_user());
        testInfo.setDevice_password(password);
        testInfo.setVerify(JsonUtils.buildVerify(System.currentTimeMillis(),
            info.getDevice_user(), password));
        testInfo.setMonopoly(info.getMonopoly());
        testInfo.setSerial_id(info.getSerial_id());
        testInfo.setChannel_count(info.getChannel_count());

        // 创建设备并发起连接操作
        final DeviceWrapper newWrapper =
            DeviceListManager.getInstance().getOrCreateWrapper(testInfo, true);

        // Registered before connect() is called at the end, so state changes from that connection
        // reach it; priority 1 is handed to the device's listener ordering.
        newWrapper.getDevice().registerEventListener(new DeviceStateListener() {
            // Makes the password change run once even if state 6 repeats. getAndSet returns the
            // previous value, so only the first call sees false.
            private final AtomicBoolean isHandled = new AtomicBoolean(false);

            @Override
            public int getPriority() {
                return 1;
            }

            @Override
            public void onStateChanged(ChannelHost host, int what, int param) {
                super.onStateChanged(host, what, param);
                // Once the view is gone, the listener detaches itself instead of posting UI work.
                if (getView() == null) {
                    // 释放监看
                    newWrapper.getDevice().unregisterEventListener(this);
                    return;
                }
                // Set for states that end this attempt; the listener unregisters itself for those
                // and keeps listening for every other code.
                boolean canRelease = false;
                switch (what) {
                    case 0:
                    case 1:
                        canRelease = true;
                        break;
                    // State 10 posts the connect_failed toast, 11 posts connect_timeout, and 2 and
                    // 17 post auth_failed. Each is posted through the handler, so it is skipped
                    // after onDestroy, and each ends the attempt.
                    case 10:
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showFailure();
                                }
                            });
                        }
                        canRelease = true;
                        break;
                    case 11:
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showTimeout();
                                }
                            });
                        }
                        canRelease = true;
                        break;
                    case 2:
                    case 17:
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showAuthFailed();
                                }
                            });
                        }
                        canRelease = true;
                        break;
                    // State 6 changes the password of the original wrapper, not the test one, to
                    // the new password, passing 1. The loading view is hidden when ListHelper
                    // reports back through hideLoadingOnCommand.
                    case 6:
                        if (isHandled.getAndSet(true)) {
                            return;
                        }
                        initPasswordHelper();
                        passwordHelper.modifyDevicePassword(wrapper, password, 1,
                            command -> hideLoadingOnCommand(command));
                        canRelease = true;
                        break;
                    default:
                        break;
                }
                if (canRelease) {
                    newWrapper.getDevice().unregisterEventListener(this);
                }
            }

            // Posts hideLoadingDelayed, which posts hideLoading again, so the loading view is
            // hidden two handler turns after the command arrives.
            private void hideLoadingOnCommand(ViewCommand command) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDelayed();
                    }
                });
            }

            private void hideLoadingDelayed() {
                if (getView() == null) {
                    return;
                }

                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                }
            }

            // This helper and the two after it run on the handler, hide the loading view and show
            // their toast, doing nothing once the view is detached.
            private void showFailure() {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToastRes(StringResourceIds.connect_failed);
            }

            private void showTimeout() {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToastRes(StringResourceIds.connect_timeout);
            }

            private void showAuthFailed() {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToastRes(StringResourceIds.auth_failed);
            }

            private void hideLoading() {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
            }
        });
        // Starts the connection; its state changes arrive at the listener registered above.
        newWrapper.getDevice().connect();
    }

    /**
     * Creates the handler on the calling thread's looper and a fresh counter at 0. Both must exist
     * before queryAlerts, which uses the counter without a null check.
     */
    @Override
    protected void onViewAttached() {
        handler = new Handler();
        requestCounter = new AtomicInteger(0);
    }

    /**
     * Returns true only for a listed device that is shared and whose share lacks permission 16.
     * Unknown UIDs, own devices and shared devices holding that permission all give false.
     */
    @Override
    public boolean hasAlertType(String uid) {
        boolean isAlertTypes = false;
        if (DeviceListManager.getInstance() != null) {
            DeviceWrapper deviceWrapper = DeviceListManager.getInstance().findDevice(uid);
            if (deviceWrapper != null && deviceWrapper.isFromShare() && !deviceWrapper.getShare().hasPermission(16)) {
                isAlertTypes = true;
            }
        }
        return isAlertTypes;
    }

    /**
     * Starts a fresh alert query over the devices named in alertTypes. Empty alertTypes or an
     * empty device list stops the refresh spinner. UIDs not found in the manager are dropped, and
     * if none remain, or there is no network, the empty view is shown. Otherwise the counter is
     * incremented and its new value goes to queryAlertPage as lastRequest, with a new result list.
     * Example: a chain started with 3 stops at its next step once this call raises the counter to
     * 4.
     */
    @Override
    public void queryAlerts(@NonNull String messageType, @NonNull String[] alertTypes,
                            @Nullable String[] channelArray,
                            int startIndex, int startTime, int endTime) {
        if (DeviceListManager.getInstance() == null) {
            return;
        }
        if (alertTypes.length <= 0) {
            // 如果没有可请求的报警列表，则取消拉数动画显示
            getView().setAlertRefreshing(false);
            return;
        }
        if (DeviceListManager.getInstance().getDeviceList().size() <= 0) {
            // 如果没有设备，则不请求数据
            getView().setAlertRefreshing(false);
            return;
        }
        // 排除不需要请求的
        List<DeviceWrapper> supportList = new ArrayList<>();
        for (String includeAlert : alertTypes) {
            DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(includeAlert);
            if (wrapper != null) {
                supportList.add(wrapper);
            }
        }
        if (supportList.isEmpty()) {
            // 如果全都不在支持列表内，则直接显示无报警类型
            getView().showAlertEmpty();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            // 如果没有网络，则直接显示无法连接服务器
            getView().showAlertEmpty();
            return;
        }
        /**
         * 拉取消息
         */
        // 记录上次请求
        int lastRequest = requestCounter.incrementAndGet();

        // 查询单设备报警
        queryAlertPage(messageType, supportList, channelArray,
            startIndex, startTime, endTime, lastRequest, new ArrayList<AlertMessageList>());
    }

    /**
     * A device is queried only if its alarm reports support and isAlertSelected accepts the value
     * passed in.
     */
    private boolean isAlarmAvailable(@NonNull DeviceWrapper wrapper, int startIndex) {
        if (!wrapper.getAlarm().isSupport()) {
            return false;
        }
        return isAlertSelected(startIndex);
    }

    /**
     * Walks deviceList recursively, removing one device per step, so the list passed in is
     * consumed. Each queried device appends one entry to resultList: a no-permission entry, a
     * fetched page or a placeholder; unsupported devices append nothing. The next step starts only
     * from the query callback, so devices are queried one after another. When the list runs out,
     * the collected results are sorted and delivered with isHasMore false.
     */
    private void queryAlertPage(@NonNull final String messageType,
                                List<DeviceWrapper> deviceList,
                                final String[] channelArray,
                                final int startIndex, final int startTime, final int endTime,
                                final int lastRequest, @NonNull final List<AlertMessageList> resultList) {
        if (deviceList == null || deviceList.isEmpty()) {
            // 当没有数据的时候，也需要返回完成事件
            sortAndDeliver(messageType, resultList, false, startIndex);
            return;
        }
        // 已有新的请求，终止当前的请求
        if (requestCounter.get() != lastRequest) {
            // A newer queryAlerts has run: both lists are cleared and nothing is delivered, so the
            // newer chain is the only one that reports.
            deviceList.clear();
            resultList.clear();
            return;
        }

        // Removing the head advances the walk; later steps see the shorter list.
        final DeviceWrapper wrapper = deviceList.remove(0);
        // 不支持
        if (!isAlarmAvailable(wrapper, startIndex)) {
            queryAlertPage(messageType, deviceList, channelArray,
                startIndex, startTime, endTime, lastRequest, resultList);
            return;
        }

        /**
         * 分享设备没有报警权限，则添加无权限项
         */
        if (wrapper.isFromShare() && !wrapper.getShare().hasPermission(16)) {
            // Placeholder for a shared device without permission 16. It has zero counts, the
            // nickname, the start index, a no-permission flag and one item carrying only the UID.
            // buildAlertArgs rejects it, and the comparator can still read its first item.
            AlertMessageList alertMessageList = new AlertMessageList();
            alertMessageList.setCount(0);
            alertMessageList.setList_count(0);
            alertMessageList.setDevName(wrapper.getNickname());
            alertMessageList.setStart(startIndex);
            alertMessageList.setNoPermissionType(true);
            List<AlertMessageInfo> list = new ArrayList<>();
            AlertMessageInfo messageInfo = new AlertMessageInfo();
            messageInfo.setEseeid(wrapper.getUID());
            list.add(messageInfo);
            alertMessageList.setList(list);
            resultList.add(alertMessageList);
            queryAlertPage(messageType, deviceList, channelArray,
                startIndex, startTime, endTime, lastRequest, resultList);
            return;
        }

        // The presenter observes each queried device so update() can refresh its row; onDestroy
        // removes these observers. The query uses endTime when it is positive and otherwise
        // startTime as the end. Its callback continues the chain through appendCachedOrEmptyList.
        wrapper.addObserver(this);

        /**
         * 查询报警
         */
        wrapper.getAlarm().queryAlertMessages(null, startIndex, startTime,
            endTime > 0 ? endTime : startTime, channelArray, null,
            (isNative, listInfo) -> appendCachedOrEmptyList(wrapper, startIndex, resultList, messageType,
                deviceList, channelArray, startTime, endTime, lastRequest, isNative, listInfo));
    }


    /**
     * Marks one message of a device's list as read. A null message, an empty list or an alertIndex
     * at or past the list size reports (false, null) at once on the caller's thread. Otherwise
     * markRead runs on BackgroundExecutor and reports back through the handler.
     */
    @Override
    public void replyAlert(@Nullable final AlertMessageList message, final int alertIndex,
                           @Nullable final ResultCallback<AlertMessageList> whenReplied) {
        // 消息内容无效
        if (message == null || message.getList().isEmpty() || message.getList().size() <= alertIndex) {
            if (whenReplied != null) {
                whenReplied.onResult(false, null);
            }
            return;
        }

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                markRead(message, alertIndex, whenReplied);
            }
        });
    }

    /**
     * Marks every message in the given lists as read. Null or empty input reports (false, null) at
     * once; otherwise markListRead runs on BackgroundExecutor.
     */
    @Override
    public void loadAlerts(@Nullable final List<AlertMessageList> alertMessages,
                           @Nullable final ResultCallback<List<AlertMessageList>> whenReplied) {
        // 消息内容无效
        if (alertMessages == null || alertMessages.isEmpty()) {
            if (whenReplied != null) {
                whenReplied.onResult(false, null);
            }
            return;
        }

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                markListRead(alertMessages, whenReplied);
            }
        });

    }

    /**
     * Builds playback arguments for the message at position: its UID under uid_key, its channel,
     * from set to 7, and the message itself under extra only when its time is positive. Returns
     * null for a missing manager, a null or empty list, or a no-permission entry. It also returns
     * null for a UID not in the device list, or when handleDeviceConnect routes the user
     * elsewhere.
     */
    @Nullable
    @Override
    public Bundle buildAlertArgs(@NonNull AlertMessageList messageList, int position) {
        if (DeviceListManager.getInstance() == null || messageList.getList() == null) {
            return null;
        }
        if (messageList.getList().isEmpty() || messageList.isNoPermissionType()) {
            return null;
        }
        AlertMessageInfo info = messageList.getList().get(position);
        String uid = info.getEseeid();
        DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(uid);
        if (wrapper == null) {
            return null;
        }

        if (!handleDeviceConnect(wrapper)) {
            return null;
        }

        Bundle args = new Bundle();
        args.putString("uid_key", uid);
        args.putInt("channel", info.getChannel());
        args.putInt("from", 7);
        if (info.getTime() > 0) {
            args.putSerializable("extra", info);
        }
        return args;
    }

    /**
     * Truncates both today and the given epoch-second time to midnight via the date-only format.
     * It accepts the time if today's midnight is less than three days (259200 seconds) after that
     * day's midnight. Example: an alarm two days ago gives 172800 and is accepted; three days ago
     * gives 259200 and is rejected; a future day gives a negative gap and is accepted. A failed
     * parse also returns true.
     */
    @Override
    public boolean isAlertSelected(int alertTime) {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
        Date date = dateFormat.parse(dateFormat.format(new Date()), new ParsePosition(0));
        // alertTime is multiplied by a long, so the millisecond value is computed in 64 bits
        // before formatting.
        Date alarmDate = dateFormat.parse(dateFormat.format(
            alertTime * 1000L), new ParsePosition(0));
        return date == null || alarmDate == null
            || (int) (date.getTime() / 1000) - (int) (alarmDate.getTime() / 1000) < (3 * 24 * 3600);
    }

    /**
     * Continues the chain after one device's query. The fetched page is used only when isNative is
     * true and the page is non-null. Otherwise a placeholder is used, with zero counts, the
     * nickname, the start index and one UID-only item. Either way one entry is appended and the
     * next device is queried.
     */
    private void appendCachedOrEmptyList(DeviceWrapper wrapper, int startIndex, List<AlertMessageList> resultList, String messageType, List<DeviceWrapper> deviceList, String[] channelArray, int startTime, int endTime, int lastRequest, boolean isNative, AlertMessageList listInfo) {
        AlertMessageList alertMessageList = (isNative && listInfo != null) ? listInfo : null;
        if (alertMessageList == null) {
            // 未获取到数据，则添加空的占位数据
            alertMessageList = new AlertMessageList();
            alertMessageList.setCount(0);
            alertMessageList.setList_count(0);
            alertMessageList.setDevName(wrapper.getNickname());
            alertMessageList.setStart(startIndex);
            List<AlertMessageInfo> alarmList = new ArrayList<>();
            AlertMessageInfo messageInfo = new AlertMessageInfo();
            messageInfo.setEseeid(wrapper.getUID());
            alarmList.add(messageInfo);
            alertMessageList.setList(alarmList);
        }
        resultList.add(alertMessageList);
        queryAlertPage(messageType, deviceList, channelArray, startIndex, startTime,
            endTime, lastRequest, resultList);
    }

    /**
     * Sorts entries newest first by the time of each entry's first item, so every entry needs at
     * least one item, which both placeholders provide. It then sums unread counts across entries
     * and posts the list and total to the view. With no handler or no view, nothing is delivered.
     * The sort runs on the calling thread.
     */
    private void sortAndDeliver(@NonNull String messageType, @NonNull List<AlertMessageList> resultList, boolean isHasMore, int startIndex) {
        // 排序
        Collections.sort(resultList, new Comparator<AlertMessageList>() {
            @Override
            public int compare(AlertMessageList o1, AlertMessageList o2) {
                AlertMessageInfo first = o1.getList().get(0);
                AlertMessageInfo second = o2.getList().get(0);
                return Long.compare(second.getTime(), first.getTime());
            }
        });
        // 更新界面
        int unreadCount = 0;
        // Example: entries with unread counts 2, 0 and 3 give a total of 5.
        for (AlertMessageList list : resultList) {
            unreadCount += list.getUnread_count();
        }
        final int finalUnreadCount = unreadCount;

        if (handler == null || getView() == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                deliverListResult(messageType, finalUnreadCount, resultList, isHasMore, startIndex);
            }
        });
    }

    /**
     * A load_more delivery keeps the current count; any other type also updates the unread total
     * before the list is shown.
     */
    private void deliverListResult(String messageType, int finalCount, List<AlertMessageList> resultList, boolean isHasMore, int startIndex) {
        if (getView() == null) {
            return;
        }
        if (!"load_more".equals(messageType)) {
            getView().setAlertCount(finalCount);
        }
        getView().showAlertList(resultList, isHasMore, startIndex);
    }

    /**
     * Runs on a background thread. It skips entries holding no real messages and marks every
     * message in the rest as read. For each such entry it stamps the device's last-read time with
     * the current epoch seconds and zeroes the unread count. The whole list is then posted to
     * whenReplied on the handler if the view, callback and handler all remain.
     */
    private void markListRead(List<AlertMessageList> messageList,
                              final ResultCallback<List<AlertMessageList>> whenReplied) {
        for (AlertMessageList list : messageList) {
            /**
             * 该处过滤是为了避免消息无效。
             * 如果设备没有消息，消息条数为 1 并且内容为 0 则表示该设备无消息
             */
            if (list.getList_count() <= 0 || (list.getList_count() == 1 && list.getList().get(0).getTime() == 0)) {
                // Zero-count placeholders and the single zero-time item form are both skipped, so
                // their devices' read times stay unchanged.
                continue;
            }
            // 设置已读
            List<AlertMessageInfo> messages = list.getList();
            String deviceId = null;

            if (messages != null && !messages.isEmpty()) {
                for (int i = 0; i < messages.size(); i++) {
                    // The device id is overwritten by each message in turn, so the last message's
                    // id is the one looked up below.
                    deviceId = messages.get(i).getEseeid();
                    messages.get(i).setRead(true);
                }
            }

            if (!TextUtils.isEmpty(deviceId) && DeviceListManager.getInstance() != null) {
                DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(deviceId);
                if (wrapper != null) {
                    // the list holds the device's own messages: all of them are read now
                    wrapper.getAlarm().setLastReadTime(System.currentTimeMillis() / 1000L);
                }
            }
            list.setUnread_count(0);
        }
        if (getView() == null) {
            return;
        }
        if (whenReplied == null || handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliverResult(whenReplied, messageList);
            }
        });
    }

    /**
     * Runs on a background thread. For an entry with real messages, it marks the item at
     * alertIndex read, passes it to that device's alarm and zeroes the entry's unread count. The
     * entry is then posted to whenReplied on the handler.
     */
    private void markRead(AlertMessageList message, int alertIndex,
                          final ResultCallback<AlertMessageList> whenReplied) {
        /**
         * 该处过滤是为了避免消息无效。
         * 如果设备没有消息，消息条数为 1 并且内容为 0 则表示该设备无消息
         */
        if (message.getList_count() > 0 && (message.getList_count() != 1 || message.getList().get(0).getTime() != 0)) {
            // Same filter as markListRead: a zero count or a single zero-time item means no real
            // messages, and then only the callback step runs.
            AlertMessageInfo messageInfo = message.getList().get(alertIndex);
            // 更新对应事件
            if (messageInfo != null) {
                messageInfo.setRead(true);
                String deviceId = messageInfo.getEseeid();
                if (!TextUtils.isEmpty(deviceId) && DeviceListManager.getInstance() != null) {
                    DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(deviceId);
                    if (wrapper != null) {
                        wrapper.getAlarm().setMessageRead(messageInfo);
                    }
                }
            }
            message.setUnread_count(0);
        }
        if (getView() == null) {
            return;
        }
        if (whenReplied == null || handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliverSingleResult(whenReplied, message);
            }
        });
    }

    /**
     * Runs on the handler; the callback is skipped if the view detached while the post was queued.
     * deliverResult below does the same for the list form.
     */
    private void deliverSingleResult(ResultCallback<AlertMessageList> whenReplied, AlertMessageList message) {
        if (getView() != null) {
            whenReplied.onResult(true, message);
        }
    }

    private void deliverResult(ResultCallback<List<AlertMessageList>> whenReplied, List<AlertMessageList> list) {
        if (getView() != null) {
            whenReplied.onResult(true, list);
        }
    }

    /**
     * Observer callback from the device wrappers joined in queryAlertPage; only a DeviceWrapper
     * argument refreshes that device's row.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (getView() == null) {
            return;
        }
        if (arg instanceof DeviceWrapper) {
            DeviceWrapper wrapper = ((DeviceWrapper) arg);
            getView().refreshDevice(wrapper);
        }
    }

    /**
     * Returns false, after routing the user, when the connect description is
     * connect_no_permission. A shared device, or an own device with monopoly "1", shows its alerts
     * screen; any other own device shows the alert detail. Every other description returns true
     * and lets buildAlertArgs continue.
     */
    private boolean handleDeviceConnect(@NonNull DeviceWrapper wrapper) {
        if (wrapper.getConnectDescription() == StringResourceIds.connect_no_permission) {
            if (wrapper.isFromShare()) {
                // 无法获取权限，则提示无法获取配置
                getView().showDeviceAlerts(wrapper);
            } else {
                // 如果用户设置了限制设备
                if ("1".equals(wrapper.getInfo().getMonopoly())) {
                    getView().showDeviceAlerts(wrapper);
                    return false;
                }
                // 重新连接
                getView().showAlertDetail(wrapper);
            }
            return false;
        }
        return true;
    }

    /**
     * Requests red-dot counts; with no devices or no network the view gets seven zeros. Otherwise
     * alarm-capable devices are grouped by push node so each node gets one request. The work then
     * moves to BackgroundExecutor, with mustGreaterThan passed through as the time limit.
     */
    @Override
    public void removeAlert(final int mustGreaterThan) {
        if (DeviceListManager.getInstance() == null || DeviceListManager.getInstance().getDeviceList().size() <= 0
                || !NetworkUtils.isNetworkAvailable(getContext())) {
            // 无设备或无网络，则红点数全部置0
            getView().highlightAlerts(new int[]{0, 0, 0, 0, 0, 0, 0});
            return;
        }

        // 获取设备的UID并拼接成请求参数
        final List<String> deviceStr = getAlertTypes();
        final HashMap<String, String> connectIPs = new HashMap<>();
        // 按节点分组，每个节点只需要发送一个请求
        for (String eseeId : deviceStr) {
            // 通过uid找device
            DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(eseeId);
            if (wrapper == null) {
                continue;
            }
            // 用节点host来做key
            String key = wrapper.getAlarm().getPushNode();
            // Devices without a push node are logged and left out of every request.
            if (TextUtils.isEmpty(key)) {
                Log.w("X35AlertMsgPresenter", "requestMsgDot: "
                    + eseeId + " has empty node ip!");
                continue;
            }
            // 要用双引号括起来
            String eseeID = "\"" + eseeId + "\"";
            // Each value is a comma-joined list of quoted UIDs. Example: devices A and B on node
            // N1 give N1 mapped to "A","B"; a third device C on N1 appends ,"C".
            if (connectIPs.get(key) == null) {
                // 当前这个站点还没put，则先添加key-value
                connectIPs.put(key, eseeID);
            } else {
                // 当前这个站点已经存在，则需要把uid号用,拼接到后面
                String temp = connectIPs.get(key);
                // 添加","分隔符
                connectIPs.put(key, temp + "," + eseeID);
            }
        }

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                queryDotCounts(connectIPs, mustGreaterThan);
            }
        });
    }

    /**
     * Runs on a background thread: one latch count per node, fresh zero counts, then one request
     * per node. Each node's list is split and unquoted again to find the first listed device known
     * to the manager, which sends the request. The ids go with it as a bracketed list, such as
     * ["A","B"]. Once every node counts down or six seconds pass, the merged counts are posted to
     * the view. With no nodes the latch starts at 0 and zeros are posted at once.
     */
    private void queryDotCounts(HashMap<String, String> connectIPs, final int finalTimelimit) {
        countLatch = new CountDownLatch(connectIPs.size());
        dotCounts = new int[]{0, 0, 0, 0, 0, 0, 0};
        for (Map.Entry<String, String> entry : connectIPs.entrySet()) {
            // A node with no known device passes null, which requestDeviceDot counts down at once.
            requestDeviceDot(
                AsyncChain.of(entry.getValue())
                    .map(value -> {
                        List<String> deviceStr = new ArrayList<>();
                        String[] split = value.split(",");
                        for (String part : split) {
                            deviceStr.add(part.replace("\"", ""));
                        }
                        return deviceStr;
                    })
                    .map(value -> {
                        for (String deviceID : value) {
                            DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(deviceID);
                            if (wrapper != null) {
                                return wrapper;
                            }
                        }
                        return null;
                    }).orElse(null), finalTimelimit, "[" + entry.getValue() + "]");
        }
        if (countLatch != null) {
            try {
                // The wait has a limit, so a node that never counts down delays the update by at
                // most six seconds; the counts posted are whatever was merged by then.
                countLatch.await(6, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDotCounts();
                }
            });
        }
    }

    /**
     * Runs on the handler and gives the view the shared count array.
     */
    private void notifyDotCounts() {
        if (getView() != null) {
            getView().highlightAlerts(dotCounts);
        }
    }

    /**
     * Sends the node's query through the chosen device with finalTimelimit and the id list; a null
     * device counts the latch down so the wait isn't held for that node.
     */
    private void requestDeviceDot(DeviceWrapper wrapper, int finalTimelimit, String alertTypes) {
        if (wrapper == null) {
            if (countLatch != null) {
                countLatch.countDown();
            }
            return;
        }
        wrapper.getAlarm().queryAlarmChannels(finalTimelimit, alertTypes,
            (success, counts) -> onDotCountsCallback(success, counts));
    }

    /**
     * If the handler or view is gone, nothing is posted and this node's latch count is not
     * released, so the wait runs to its six-second limit.
     */
    private void onDotCountsCallback(boolean success, final int[] counts) {
        if (handler == null || getView() == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                onDotCountsReady(counts);
            }
        });
    }

    /**
     * Runs on the handler. Non-null counts are posted once more to be merged, while null counts
     * release the latch directly.
     */
    private void onDotCountsReady(int[] counts) {
        if (getView() == null) {
            return;
        }
        if (counts != null) {
            if (handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mergeDotCounts(counts);
                }
            });
        } else {
            if (countLatch != null) {
                countLatch.countDown();
            }
        }
    }

    /**
     * Runs on the handler. Over the shorter of the two lengths, each positive reply value replaces
     * the stored one, so the last positive reply per slot wins instead of adding up. Example:
     * stored {0,2,0,…} and reply {3,0,1} give {3,2,1,…}. The latch is counted down only after
     * merging.
     */
    private void mergeDotCounts(int[] counts) {
        int length1 = counts.length;
        int length2 = dotCounts.length;
        int len = Math.min(length1, length2);
        for (int i = 0; i < len; i++) {
            if (counts[i] > 0) {
                dotCounts[i] = counts[i];
            }
        }
        if (countLatch != null) {
            countLatch.countDown();
        }
    }

    /**
     * Creates the helper once, attached to the top activity, which is cast to AppCompatActivity
     * for its fragment manager. The command listener reacts only to type 17, which it handles on
     * the handler.
     */
    private void initPasswordHelper() {
        if (passwordHelper != null) {
            return;
        }
        passwordHelper = new ListHelper();
        AppCompatActivity activity = (AppCompatActivity) ActivityStack.getInstance().getTopActivity();
        passwordHelper.attachViewWithOption(activity, activity.getSupportFragmentManager(), new CommandListener() {
            @Override
            public void onCommand(final ViewCommand command) {
                if (getView() == null) {
                    return;
                }
                switch (command.type) {
                    case 17: {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handlePasswordChanged(command);
                            }
                        });
                    }
                    break;
                    default:
                        break;
                }
            }

            // Hides loading, sends the device_pwd_changed local broadcast, and shows a failure
            // toast when the result is anything but 1.
            private void handlePasswordChanged(ViewCommand command) {
                if (getView() == null) {
                    return;
                }

                getView().hideLoading();

                // 通知正在监看设备的地方请重新监看
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("device_pwd_changed"));

                if (command.result != 1) {
                    getView().showToastRes(StringResourceIds.modify_password_failed);
                }
            }

        }, true);
    }

}
