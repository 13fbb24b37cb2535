/*
 * Turns push payloads into notifications and screen changes. showNotification posts a system
 * notification whose tap sends a broadcast to PushHandleReceiver with the raw payload as an extra,
 * and onReceiveIntent passes that tap action to handleOpenNotification. handleOpenNotification
 * either routes a JSON payload (support center, store pages, H5 pages or a local broadcast) or
 * splits a colon-separated alarm string and looks up its device in DeviceListManager, waiting for
 * a device-list load when the device is not known yet. Call and tamper alarms go through the
 * TempActivity routes, and other alarms go through openAlertMessage, which reads the currentDevice
 * field that handleOpenNotification just set. dispatchPushCallback separately sorts an incoming
 * push against the top activity into one of three PushCallback outcomes.
 */
package com.dalvafen.eseecloud30.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cloud.ApiManager;
import app.cloud.DebugFlags;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity;
import com.bradelor.moduleperson.pojo.SystemMessageInfo;
import com.generalcomp.truecloud.R;
import com.huawei.android.hms.push.HWPushActivity;
import com.dalvafen.eseecloud30.receiver.PushHandleReceiver;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelogin.activity.SplashActivity;
import com.bravora.commonutils.mvpbase.X35BaseDisplayActivity;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.AppUtils;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.activity.BaseCommonH5Activity;
import com.bravora.modulemain.alertmessage.AlertMessageDisplayActivity;
import com.bravora.modulemain.alertmessage.PushAlertMessageDisplayActivity;
import com.bravora.modulemain.feature.binocular.mvpdisplay.activity.X35BinocularDeviceDisplayActivity;
import com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03;
import com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity;
import com.bravora.modulemain.mvpdisplay.activity.X35LensLinkageDeviceDisplayActivity;
import com.bravora.modulemain.mvpdisplay.activity.X35MainActivity;
import com.bravora.modulesrc.StringResourceIds;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One process-wide instance, obtained through getInstance; the channel helpers are static and need
 * no instance.
 */
public class PushNotificationManager {

    /**
     * Default-importance channel that createBuilder creates on first use for ordinary push
     * notifications.
     */
    private final static String CHANNEL_ID = "push";
    /**
     * High-importance channel for tamper alarms, with its own sound; created by
     * createDemolishAlarmChannel.
     */
    private final static String CHANNEL_PREVENTDEMOLITION = "demolish_alarm";

    /**
     * Written once by getInstance under the class lock.
     */
    private static PushNotificationManager sInstance;

    /**
     * Id handed to the next notify call; showNotification reads and then increments it, so the
     * first notification gets 0, the next 1, and so on, and no posted notification replaces an
     * earlier one.
     */
    private int notifyCounter = 0;
    /**
     * Looked up from the application context on the first showNotification call and reused
     * afterwards.
     */
    private NotificationManager notificationManager;
    /**
     * Ids of every notification posted through showNotification, in posting order; created on the
     * first post.
     */
    private List<Integer> notifyIds;
    /**
     * Device found for the uid of the alarm being opened; set by handleOpenNotification, including
     * from the device-list listener, and read by openAlertMessage, so it holds the result of the
     * most recent lookup.
     */
    private DeviceWrapper currentDevice;

    /**
     * When true, showNotification returns before posting anything; volatile so a write on one
     * thread is seen by the thread that posts.
     */
    private volatile boolean disabled = false;

    private Context appContext;

    /**
     * Private so that instances come only from getInstance; the context is taken from
     * ActivityStack at that moment.
     */
    private PushNotificationManager() {
        appContext = ActivityStack.getInstance().getContext();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * constructing an instance.
     */
    public static PushNotificationManager getInstance() {
        if (sInstance == null) {
            synchronized (PushNotificationManager.class) {
                if (sInstance == null) {
                    sInstance = new PushNotificationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Does nothing below API 26. On later versions the channel is created only when absent,
     * because an app cannot change a channel's sound or vibration once it exists. Vibration
     * pattern 1000/500/1000 means wait 1 s, vibrate 0.5 s, wait 1 s, and the channel's
     * notifications are hidden on the lock screen.
     */
    public static void createDemolishAlarmChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager.getNotificationChannel(CHANNEL_PREVENTDEMOLITION) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_PREVENTDEMOLITION, context.getString(StringResourceIds.demolish_alarm), NotificationManager.IMPORTANCE_HIGH);
                // The sound is the raw resource demolish_alarm of this package, addressed by an
                // android.resource URI; null audio attributes leave the platform default.
                Uri demolishAlarmUri = Uri.parse("android.resource://" + AppUtils.getPackageName(context) + "/raw/demolish_alarm");
                notificationChannel.setSound(demolishAlarmUri, null);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{1000, 500, 1000});
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                notificationManager.createNotificationChannel(notificationChannel);
                new Notification.Builder(context.getApplicationContext(), CHANNEL_PREVENTDEMOLITION).setSmallIcon(R.mipmap.icon_logo);
            }
        }
    }

    /**
     * Below API 26 the builder has no channel. On later versions the "push" channel is created if
     * missing and the builder is bound to it. An iconResId of 0 or less leaves the small icon
     * unset, and the caller must set one before notifying.
     */
    public static Notification.Builder createBuilder(Context context, int iconResId) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context.getApplicationContext());
        } else {
            NotificationManager notificationMgr = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationMgr.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, context.getResources().getString(StringResourceIds.qote_default), NotificationManager.IMPORTANCE_DEFAULT);
                notificationMgr.createNotificationChannel(notificationChannel);
            }
            builder = new Notification.Builder(context.getApplicationContext(), CHANNEL_ID);
        }
        if (iconResId > 0) {
            builder.setSmallIcon(iconResId);
        }
        return builder;
    }

    /**
     * Same scheme as the tamper channel, but with channel id high_custom_1 and the raw
     * one_key_call sound; it is created once and left unchanged on later calls.
     */
    public static void createHighCustomChannel(Context context) {
        String CHANNEL_ONE_KEY_CALL = "high_custom_1";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager.getNotificationChannel(CHANNEL_ONE_KEY_CALL) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_KEY_CALL, context.getString(StringResourceIds.string_channel_name_one_key_call), NotificationManager.IMPORTANCE_HIGH);
                Uri callUri = Uri.parse("android.resource://" + AppUtils.getPackageName(context) + "/raw/one_key_call");
                notificationChannel.setSound(callUri, null);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{1000, 500, 1000});
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                notificationManager.createNotificationChannel(notificationChannel);
                new Notification.Builder(context.getApplicationContext(), CHANNEL_ONE_KEY_CALL).setSmallIcon(R.mipmap.icon_logo);
            }
        }
    }

    /**
     * Equals the number of notifications posted so far, which is also the id the next one will
     * get.
     */
    public int getNotifyCounter() {
        return notifyCounter;
    }

    /**
     * Only the notification-click action is acted on; any other action is ignored. A missing
     * do-action extra reads as false.
     */
    public void onReceiveIntent(Context context, Intent intent) {
        String action = intent.getAction();

        if (ActivityStack.ACTION_NOTIFICATION_CLICK.equals(action)) {
            handleOpenNotification(context, intent.getStringExtra(ActivityStack.EXTRA_NOTIFICATION), intent.getBooleanExtra(ActivityStack.EXTRA_DO_ACTION, false));
        }
    }

    /**
     * Checks run in order: local mode drops the payload unless DebugFlags.debug is set, a null
     * context or empty payload drops it, and a missing access token sends the user to login
     * (skipped in debug) and drops it. Only after these checks does it route on the payload.
     */
    public void handleOpenNotification(Context context, String notify, boolean doAction) {
        if (ApiManager.peekInstance().isLocalMode() && !DebugFlags.debug) {
            return;
        }
        if (context == null || TextUtils.isEmpty(notify)) {
            return;
        }
        if (TextUtils.isEmpty(UserPreferences.getInstance().getAccessToken())) {
            if (!DebugFlags.debug) {
                Router.build("com.dalvafen.modulelogin.business.MainLoginActivity").go(context);
            }
            return;
        }
        // When X35MainActivity is not in the stack, the payload is handed to a new main activity
        // in its bundle instead of being routed here. For "abc:doorbell_call:0:..." the split
        // gives field 1 doorbell_call, so the opened-from-call-push flag is set; a payload with
        // fewer than three fields never sets it.
        boolean needNew = ActivityStack.getInstance().findActivityByName(X35MainActivity.class.getName()) == null;
        if (needNew) {
            Bundle bundle = new Bundle();
            bundle.putString(ActivityStack.EXTRA_NOTIFICATION, notify);
            IRouter routeBuilder = Router.build(X35MainActivity.class.getName());
            routeBuilder.with(bundle);
            routeBuilder.go(context);
            if (ActivityStack.getInstance() != null && notify.contains(":")) {
                String[] spit = notify.split(":");
                if (spit.length >= 3) {
                    if ("one_key_call".equals(spit[1]) || "doorbell_call".equals(spit[1]) || "forced_demolition".equals(spit[1])) {
                        ActivityStack.getInstance().setOpenedFromCallPush(true);
                    }
                }
            }
            return;
        }
        // Strips the exact intent-URI suffix, so
        // "abc:motion:2:123#Intent;scheme=eseescheme;launchFlags=0x10000000;end" becomes
        // "abc:motion:2:123"; any other suffix is left for the '#' handling of the last field.
        final String content = notify.contains("#Intent;scheme=eseescheme;launchFlags=0x10000000;end")
                ? notify.replace("#Intent;scheme=eseescheme;launchFlags=0x10000000;end", "")
                : notify;
        // A payload counts as JSON only if it both starts with '{' and ends with '}'. A
        // zd.chat.msg type is checked by plain substring before any parsing and opens the support
        // chat with no company id.
        if (content.startsWith("{") && content.endsWith("}")) {
            Log.i("PushNotificationManager", "handleOpenNotification: ==> " + content);
            if (content.contains("\"type\":\"zd.chat.msg\"")) {
                Intent intent = SupportCenterActivity.newMessagePushIntent(context, null, "HelpCenter_Chat", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
            // The parsed object supplies the go uri, go type and parameters; help-center uris win
            // over the type check.
            SystemMessageInfo.DataBean.ListBean.GoInterfaceBean systemPushMsg = GsonUtils.getGson().fromJson(content, SystemMessageInfo.DataBean.ListBean.GoInterfaceBean.class);
            if (systemPushMsg != null) {
                String goUri = systemPushMsg.getGoUri();
                int type = systemPushMsg.getGoType();
                if ("HelpCenter_Ticket".equals(goUri) || "HelpCenter_Chat".equals(goUri)) {
                    String id = systemPushMsg.getGoParam() == null ? null : systemPushMsg.getGoParam().getCompanyId();
                    Log.i("PushNotificationManager", "handleOpenNotification: " + goUri + "  id: " + id);
                    Intent intent = SupportCenterActivity.newMessagePushIntent(context, id, goUri, false);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                } else if (type == 2) {
                    String uid = systemPushMsg.getGoParam() == null ? null : systemPushMsg.getGoParam().getEseeid();
                    if ("cloudstore".equals(goUri)) {
                        // Cloud store is not opened in local mode, and no broadcast is sent in
                        // that case.
                        if (ApiManager.peekInstance().isLocalMode()) {
                            return;
                        }
                        IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                        if (!TextUtils.isEmpty(uid)) {
                            routeBuilder.with("uid_key", uid).with("from", 24);
                        } else {
                            routeBuilder.with("from", 12);
                        }
                        routeBuilder.go(context);
                        return;
                    } else if ("iotstore".equals(goUri)) {
                        IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03").with("from", 22);
                        if (!TextUtils.isEmpty(uid)) {
                            routeBuilder.with("uid_key", uid);
                        }
                        routeBuilder.go(context);
                        return;
                    }
                } else if (type == 1 && !TextUtils.isEmpty(goUri)) {
                    Activity currentAct = ActivityStack.getInstance().getTopActivity();
                    if (currentAct != null && !TextUtils.isEmpty(goUri)) {
                        BaseCommonH5Activity.launchNotBelongStore(currentAct, goUri);
                        return;
                    }
                }
                // Catch-all for parsed system messages that none of the branches above routed;
                // listeners of system_push_action do the rest.
                Intent intent = new Intent("system_push_action");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            return;
        } else if (!content.contains(":")) {
            return;
        }

        // 格式: uid:type:channel:time:devTime:timezone:dstOffset
        String[] notifyInfo = content.split(":");
        int length = notifyInfo.length;
        // String.split drops trailing empty fields, so "abc:motion:2:123::" has length 4. A
        // payload needs at least uid, type, channel and time: "abc:motion:2" passes the first
        // check but is dropped by the second.
        if (length < 3) {
            return;
        }

        final String eseeId = notifyInfo[0].trim();
        final String type = notifyInfo[1].trim();
        final String channel = notifyInfo[2].trim();
        if (length <= 3) {
            return;
        }
        final String time = notifyInfo[3].trim();
        // Missing devTime, timezone and DST fields become empty strings; for "abc:motion:2:123"
        // all three are empty.
        final String devTime = length > 4 ? notifyInfo[4].trim() : "";
        String timezone = "";
        try {
            if (length > 5 && notifyInfo[5].length() > 0) {
                // The payload is split on ':' before decoding, so an encoded value such as
                // %2B08%3A00 stays in one field and decodes to +08:00.
                timezone = URLDecoder.decode(notifyInfo[5].trim(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String ext = "";
        if (length > 6 && notifyInfo[6] != null) {
            ext = notifyInfo[6];
        }
        String endStr = "#";
        // Anything from the first '#' on is dropped from the DST field, so "3600#rest" gives
        // "3600", and a field without '#' is kept whole.
        int index = ext.indexOf(endStr);  //处理 dstOffset
        if(index != -1) {
            ext = ext.substring(0, index);
        }
        final String DSTOffset = ext.trim();

        final String finalTimezone = timezone;
        DeviceListManager.getInstance(context);
        currentDevice = DeviceListManager.getInstance().findDevice(eseeId);
        // 告警
        if (currentDevice != null) { // 设备列表有，从设备列表处理
            if ("one_key_call".equals(type) || "doorbell_call".equals(type)) {
                if (currentDevice.getConnectDescription() != StringResourceIds.no_power) {
                    if (tryOpenTempForCall(content, context, eseeId, time)) {
                        return;
                    }
                }
            } else if ("forced_demolition".equals(type)) { // 防拆
                if (currentDevice.getConnectDescription() != StringResourceIds.no_power) {
                    openTempForDemolition(content, context, eseeId, time);
                    return;
                }
            }
            openAlertMessage(eseeId, type, channel, time, devTime, finalTimezone, DSTOffset, context);
        } else { // 设备还没获取，等获取到再处理
            // The device list does not yet hold this uid, so the list is loaded with flag 8 and
            // the same decision runs in the listener. If the device is still missing after the
            // load, openAlertMessage is reached with currentDevice null and returns at once.
            DeviceListenerAdapter adapter;
            DeviceListManager.getInstance().load(8,
                    adapter = new DeviceListenerAdapter() {
                        @Override
                        public void onModeChanged(int flag, boolean needRefreshList) {
                            super.onModeChanged(flag, needRefreshList);
                            // 设备模式改变
                            if ((flag & 8) > 0) {
                                currentDevice = DeviceListManager.getInstance().findDevice(eseeId);
                                if (currentDevice != null) {
                                    if ("one_key_call".equals(type) || "doorbell_call".equals(type)) {
                                        if (currentDevice.getConnectDescription() != StringResourceIds.no_power) {
                                            if (tryOpenTempForCall(content, context, eseeId, time)) {
                                                return;
                                            }
                                        }
                                    } else if ("forced_demolition".equals(type)) { // 防拆
                                        if (currentDevice.getConnectDescription() != StringResourceIds.no_power) {
                                            openTempForDemolition(content, context, eseeId, time);
                                            return;
                                        }
                                    }
                                }
                                openAlertMessage(eseeId, type, channel, time, devTime, finalTimezone, DSTOffset, context);
                            }
                        }
                    });
        }
    }

    /**
     * Returns true when the push is consumed: a display activity is already in a call, the same
     * device's call is connected, the push repeats the last call, or the temp screen was opened.
     * Returns false only when the push time is more than 40 seconds from now, and the caller then
     * shows the alert page instead. Display activities are searched in the order common,
     * binocular, lens linkage.
     */
    private boolean tryOpenTempForCall(String ext, Context context, String eseeId, String pushTime) {
        // 查找当前视频页面
        X35BaseDisplayActivity videoAct = null;

        boolean isOpen = false;
        videoAct = (X35BaseDisplayActivity) ActivityStack.getInstance().findActivity(X35CommonDisplayActivity.class);
        if (videoAct == null) {
            videoAct = (X35BaseDisplayActivity) ActivityStack.getInstance().findActivity(X35BinocularDeviceDisplayActivity.class);
        }
        if (videoAct == null) {
            videoAct = (X35BaseDisplayActivity) ActivityStack.getInstance().findActivity(X35LensLinkageDeviceDisplayActivity.class);
        }
        if (videoAct != null) {
            isOpen = true;
            if (videoAct.isInCall()) {
                return true;
            }
        }

        // True only when a display activity exists and plays the pushed uid; the temp screen gets
        // it together with is_open.
        boolean isSameDevice = isOpen && videoAct.getUid().equals(eseeId);

        if (isSameDevice) {
            if (videoAct.isCallConnected()) {
                return true;
            }
        }

        // The push time is in seconds and is compared with the clock in seconds: push 1000 with
        // now 1045 gives diff 45, so the method returns false. A non-numeric time is logged and
        // the age check is skipped.
        try {
            long pushT = Long.parseLong(pushTime);
            long currentTime = System.currentTimeMillis();
            currentTime = currentTime/1000;
            long diff = Math.abs(currentTime - pushT);
            if (diff > 40) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //重复性推送，两次同样的标签认定为重复，不显示
        if (!shouldShowNotification(ext)) {
            return true;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", eseeId);
        bundle.putInt("channel", 0);
        bundle.putInt("from", 37);
        bundle.putBoolean("is_same_device", isSameDevice);
        bundle.putBoolean("is_open", isOpen);

        IRouter routeBuilder = Router.build("com.bravora.modulemain.activity.TempActivity");
        routeBuilder.with(bundle);
        routeBuilder.go(context);

        return true;
    }

    /**
     * Unlike the call path, this opens the temp screen without checking call state, push age or
     * repeats, and it searches the binocular display first. The "from" value is 39 instead of 37.
     */
    private void openTempForDemolition(String ext, Context context, String eseeId, String pushTime) {
        // 查找当前视频页面
        X35BaseDisplayActivity videoAct = null;

        boolean isOpen = false;
        videoAct = (X35BaseDisplayActivity) ActivityStack.getInstance().findActivity(X35BinocularDeviceDisplayActivity.class);
        if (videoAct == null) {
            videoAct = (X35BaseDisplayActivity) ActivityStack.getInstance().findActivity(X35CommonDisplayActivity.class);
        }
        if (videoAct == null) {
            videoAct = (X35BaseDisplayActivity) ActivityStack.getInstance().findActivity(X35LensLinkageDeviceDisplayActivity.class);
        }
        if (videoAct != null) {
            isOpen = true;
        }

        boolean isSameDevice = isOpen && videoAct.getUid().equals(eseeId);

        Bundle bundle = new Bundle();
        bundle.putString("uid_key", eseeId);
        bundle.putInt("channel", 0);
        bundle.putInt("from", 39);
        bundle.putBoolean("is_same_device", isSameDevice);
        bundle.putBoolean("is_open", isOpen);

        IRouter routeBuilder = Router.build("com.bravora.modulemain.activity.TempActivity");
        routeBuilder.with(bundle);
        routeBuilder.go(context);

        return;
    }

    // 查看当前的activity
    // 若其他页面则新开alert页面 并显示
    private void openAlertMessage(String eseeId, String type, String channel, String time, String devTime, String timezone, String dstOffset, Context context) {
        if (currentDevice == null) {
            return;
        }
        if (currentDevice.isRemoving()) {
            return;
        }
        if (currentDevice.isFromShare() && currentDevice.getShare().hasFlag(16)) {
            ToastUtils2.show(context, context.getString(StringResourceIds.reject_push), Gravity.CENTER, Toast.LENGTH_SHORT);
            return;
        }
        Activity currentActivity = ActivityStack.getInstance().getTopActivity();
        if (currentActivity != null) {
            if (currentActivity instanceof X35BaseDisplayActivity) {
                X35BaseDisplayActivity mBaseDisplayActivity = (X35BaseDisplayActivity) currentActivity;
                if (!mBaseDisplayActivity.canShowAlert()) { // 非当前播放设备直接跳过
                    return;
                }
            } else {
                if (currentActivity instanceof PushAlertMessageDisplayActivity) {
                    if (((PushAlertMessageDisplayActivity) currentActivity).isRecordChecked()) {
                        ToastUtils2.show(currentActivity, currentActivity.getString(StringResourceIds.deleting_record_to_view_message), Gravity.CENTER, Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }
        }

        Bundle bundle = new Bundle();

        // A non-numeric channel such as "ch2" becomes channel 0 in both the message and the
        // bundle.
        int channelInt = parseChannel(channel);
        AlertMessageInfo alertMessageInfo = new AlertMessageInfo();
        alertMessageInfo.setEseeid(eseeId);
        // time must be numeric and devTime numeric or empty (stored as 0); Long.parseLong throws on anything else.
        alertMessageInfo.setDev_time(devTime.isEmpty() ? 0 : Long.parseLong(devTime));
        alertMessageInfo.setTime(Long.parseLong(time));
        alertMessageInfo.setTimezone(timezone);
        // dstOffset likewise must be an integer or empty; empty is stored as 0.
        alertMessageInfo.setDSTOffset(dstOffset.isEmpty() ? 0 : Integer.parseInt(dstOffset));

        alertMessageInfo.setChannel(channelInt);
        alertMessageInfo.setType(type);
        bundle.putString("uid_key", eseeId);
        bundle.putInt("channel", channelInt);
        bundle.putSerializable("extra", alertMessageInfo);

        // When the flow arrives with HWPushActivity as context, the route is started from the
        // X35MainActivity instance if one is in the stack; otherwise the given context is kept.
        if (context instanceof HWPushActivity) {
            Activity activity = ActivityStack.getInstance().findActivity(X35MainActivity.class);
            if (activity != null) {
                context = activity;
            }
        }

        // Binocular devices with a push no more than 40 seconds old open their display activity
        // directly; older pushes open the alert message page like every other device.
        if (currentDevice.isBinocularDevice()) {
            try {
                long pushT = Long.parseLong(time);
                long currentTime = System.currentTimeMillis();
                currentTime = currentTime/1000;
                long diff = Math.abs(currentTime - pushT);
                if (diff <= 40) {
                    IRouter routeBuilder = Router.build("com.bravora.modulemain.feature.binocular.mvpdisplay.activity.X35BinocularDeviceDisplayActivity");
                    routeBuilder.with(bundle);
                    routeBuilder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    routeBuilder.go(context);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // CLEAR_TOP reuses an existing alert page in the task and closes the activities above it.
        IRouter routeBuilder = Router.build("com.bravora.modulemain.alertmessage.PushAlertMessageDisplayActivity");
        routeBuilder.with(bundle);
        routeBuilder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        routeBuilder.go(context);
    }

    /**
     * Only strings made entirely of digits are parsed: "3" gives 3, while "", "ch3" and "-1" give
     * 0. "99999999999" matches the pattern but overflows int, so the exception is caught and 0 is
     * returned.
     */
    private int parseChannel(String channel) {
        int result = 0;
        if (TextUtils.isEmpty(channel)) {
            return result;
        }
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(channel);
        if (matcher.matches()) {
            try {
                result = Integer.parseInt(channel);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Nothing is reported when X35MainActivity is not in the stack. Otherwise exactly one
     * PushCallback method runs, if a callback is given: splash gives navigate; on a display
     * activity, a call push is ignored when the call is not connected, the uid is empty or the uid
     * is the same, and a non-call push gives navigate when the same uid is playing. Cloud store
     * gives navigate for non-call pushes, and the alert list gives alert with a same-device flag.
     * Everything else gives alert, or ignore for call pushes.
     */
    public void dispatchPushCallback(String uid, String type, String extra, PushCallback callback, Object tag) {
        if (ActivityStack.getInstance().findActivityByName(X35MainActivity.class.getName()) != null ) { // 直接展示
            X35BaseDisplayActivity videoAct = null;

            Activity activity = ActivityStack.getInstance().getTopActivity();

            boolean isSplash = activity instanceof SplashActivity;

            boolean isVideoPlayerAct = activity instanceof X35BaseDisplayActivity;

            boolean isCloudStoreAct = activity instanceof CloudStoreActivity03;
            boolean isAlertMessageAct = activity instanceof AlertMessageDisplayActivity;
            boolean isPushAlertMessageAct = activity instanceof PushAlertMessageDisplayActivity;

            if (isSplash) { // 启动页面不影响
                if (callback != null) {
                    callback.onNavigate(uid, type, extra, tag);
                }
                return;
            }

            boolean isCallType = "one_key_call".equals(type) || "doorbell_call".equals(type);
            boolean shouldHangUp = false;
            if (isVideoPlayerAct) {
                videoAct = (X35BaseDisplayActivity) activity;
                if (isCallType) { // call type
                    // 未连接、uid为空或为同一设备时忽略
                    shouldHangUp = !videoAct.isCallConnected() || TextUtils.isEmpty(videoAct.getUid()) || videoAct.getUid().equals(uid);
                } else { // 其他类型 MCAM(视频)
                    //视频是否正常播放
                    if (videoAct.isVideoPlaying() && !TextUtils.isEmpty(videoAct.getUid()) && videoAct.getUid().equals(uid)) {
                        if (callback != null) {
                            callback.onNavigate(uid, type, extra, tag);
                        }
                        return;
                    }
                }
            } else if (isCloudStoreAct && !isCallType) {
                if (callback != null) {
                    callback.onNavigate(uid, type, extra, tag);
                }
                return;
            } else if (isAlertMessageAct && !isCallType) {
                AlertMessageDisplayActivity alertMessageAct = (AlertMessageDisplayActivity) activity;
                String currentDeviceUid = alertMessageAct.getCurrentUid();
                if (callback != null) {
                    callback.onAlert(uid, type, extra, tag, uid != null && uid.equals(currentDeviceUid));
                }
                return;
            } else if (isPushAlertMessageAct && !isCallType) {
                PushAlertMessageDisplayActivity pushAlertMessageAct = (PushAlertMessageDisplayActivity) activity;
                String currentDeviceUid = pushAlertMessageAct.getDeviceUid();
                if (uid != null && uid.equals(currentDeviceUid)) {
                    if (callback != null) {
                        callback.onNavigate(uid, type, extra, tag);
                    }
                    return;
                }
            } else {
                // This also catches call pushes arriving while the cloud store or an alert page is
                // on top, since those branches require a non-call type; such pushes are ignored.
                shouldHangUp = isCallType;
            }

            // Tamper pushes that reach this point are always ignored; the earlier navigate and
            // alert returns still take precedence.
            if ("forced_demolition".equals(type)) {
                shouldHangUp = true;
            }
            if (shouldHangUp) {
                if (callback != null) {
                    callback.onIgnore(uid, type, extra, tag);
                }
            } else {
                if (callback != null) {
                    callback.onAlert(uid, type, extra, tag, false);
                }
            }
        }
    }

    /**
     * Needs non-empty text and a non-empty icon string, but the icon string itself is not used;
     * the small icon is always the app logo. Each call posts a new notification under a new id
     * from notifyCounter.
     */
    public void showNotification(Context context, String title, String text, String extra, String icon, Bitmap largeIcon) {
        if (disabled) {
            return;
        }
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(icon)) {
            return;
        }

        int notifyId = notifyCounter;
        notifyCounter++;

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Intent msgIntent = new Intent();
        msgIntent.setClass(context, PushHandleReceiver.class);
        msgIntent.setAction(ActivityStack.ACTION_NOTIFICATION_CLICK);
        msgIntent.putExtra(ActivityStack.EXTRA_NOTIFICATION, extra);

        PendingIntent msgPendingIntent;

        // A separate request code per notification keeps the PendingIntents apart, because intents
        // that differ only in extras would otherwise match and share one. FLAG_ONE_SHOT lets each
        // intent fire once.
        int random = new Random().nextInt(10000);
        // From API 31 on, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there.
        if (Build.VERSION.SDK_INT >= 31) {
            msgPendingIntent = PendingIntent.getBroadcast(context, random, msgIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            msgPendingIntent = PendingIntent.getBroadcast(context, random, msgIntent, PendingIntent.FLAG_ONE_SHOT);
        }
        Notification.Builder builder = PushNotificationManager.createBuilder(context, R.mipmap.icon_logo);

        // An empty title falls back to the app name. DEFAULT_ALL asks for default sound, vibration
        // and lights; on API 26 and later the channel settings apply instead.
        builder.setContentTitle(TextUtils.isEmpty(title) ? AppUtils.getAppName(context) : title)
                .setContentIntent(msgPendingIntent)
                .setSmallIcon(R.mipmap.icon_logo)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis());

        // With a bitmap, the expanded view shows it as a big picture; otherwise the text is shown
        // as big text so long messages can expand.
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon).setContentText(text);
            Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle()
                    .bigPicture(largeIcon)
                    .bigLargeIcon(largeIcon);
            builder.setStyle(bigPictureStyle);
        } else {
            Notification.BigTextStyle bigTextS = new Notification.BigTextStyle().bigText(text);
            builder.setStyle(bigTextS);
        }
        builder.setShowWhen(true);
        notificationManager.notify(notifyId, builder.build());

        if (notifyIds == null) {
            notifyIds = new ArrayList<>();
        }
        notifyIds.add(notifyId);
    }

    //判断是否需要显示横幅通知
    private boolean shouldShowNotification(String tag) {
        if (tag != null && tag.contains(":")) {
            String[] datas = tag.split(":");
            String eseeId = null;
            String type = null;
            String pushTime = null;
            String dstOffset = null;
            if (datas.length >= 5) {
                eseeId = datas[0];
                type = datas[1];
                pushTime = datas[2];
                dstOffset = datas[4];
            }

            String lastMsg = HabitPrefs.getLastCallInfo();
            String lastEseeId = null;
            String lastType =null;
            String lastPushTime = null;
            String lastDstOffset = null;
            if (lastMsg != null && lastMsg.contains(":")) {
                String[] lastDatas = lastMsg.split(":");
                // Both strings need at least five fields; otherwise the last-call fields stay null
                // and nothing matches.
                if (datas.length >= 5 && lastDatas.length >= 5) {
                    lastEseeId = lastDatas[0];
                    lastType = lastDatas[1];
                    lastPushTime = lastDatas[2];
                    lastDstOffset = lastDatas[4];
                }
            }
            if (eseeId != null && eseeId.equals(lastEseeId) && type != null && type.equals(lastType) && pushTime != null && pushTime.equals(lastPushTime) && dstOffset != null && dstOffset.equals(lastDstOffset)) {
                return false;
            }
            if ("one_key_call".equals(type) || "doorbell_call".equals(type)) {
                HabitPrefs.setLastCallInfo(tag);
            }
        }
        return true;
    }

    /**
     * The three outcomes of dispatchPushCallback. isSameDevice is true only from the alert-list
     * branch, when the pushed uid equals the uid that list shows.
     */
    public interface PushCallback {
        void onNavigate(String uid, String type, String extra, Object tag);
        void onAlert(String uid, String type, String extra, Object tag, boolean isSameDevice);
        void onIgnore(String uid, String type, String extra, Object tag);
    }
}
