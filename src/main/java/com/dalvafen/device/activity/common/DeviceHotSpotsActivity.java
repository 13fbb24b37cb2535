/*
 * Guides the user to join a device's Wi-Fi from the system settings, then, once a Wi-Fi link
 * appears, looks for the device and moves on to the next setup screen. Connectivity events come
 * from a NetworkCallback on API 21+ or from a network-state broadcast on older versions. Both feed
 * onNetworkReady, which runs checkConnection at once, or stores it in mPendingResumeAction for
 * onResume when the page is in the background. checkConnection starts a targeted search with the
 * setupInfo from the intent. When the intent has none, it starts a LAN search instead, and the
 * user's device list is fetched first so already-registered devices are refused. Task callbacks
 * then open the pair-success page, guarded by mSuccessStarted, or route to
 * SelectWifiForQrPairActivity. mStartTime anchors a one-second filter that drops callbacks fired
 * right after registration.
 */
package com.dalvafen.device.activity.common;

import com.bravora.commonutils.odm.round2.JAMe;
import app.cloud.ApiManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.SearchGuidedActivity;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.activity.server.AddQrPairDeviceSuccessActivity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.helper.DeviceSetupHelper;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.list.CheckBindModeTask;
import com.dalvafen.device.task.list.DeviceListTask;
import com.dalvafen.device.task.wifi.WifiSearchTask;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * setupInfo, token and generalConfig are not declared here, so they come from the base class, as
 * do the loading helpers. The activity is the listener for each task it calls setListener(this)
 * on.
 */
public class DeviceHotSpotsActivity extends DeviceTaskActivity {

    /**
     * These fields are filled by DeviceHotSpotsActivity_ViewBinding, which also routes taps on
     * text_connect to onClick().
     */
    @BindView(R2.id.iv_hot_spot) ImageView mIvHotSpot;
    @BindView(R2.id.tv_desc) TextView mTvDesc;
    @BindView(R2.id.text_connect) TextView mConnectTv;

    /**
     * Created on the thread that runs init(). It moves network callbacks onto that thread and
     * delays checkConnection. It is nulled in onDestroy, so every use checks it for null first.
     */
    private Handler mHandler;

    /**
     * Targeted search for the device in setupInfo, tagged SEARCH_DEVICE_1 with 5000 as its timeout
     * argument. It is created lazily by startSearchDevice1.
     */
    private BaseTask mSearchDevice1Task;
    /**
     * Only created in LAN search mode. It is tagged SEARCH_DEVICE_2 with 10000 as its timeout
     * argument.
     */
    private BaseTask mLanSearchTask;
    /**
     * Fetches the user's registered devices, so that onLanDeviceFound can refuse a device that is
     * already added.
     */
    private BaseTask mDeviceListTask;
    /**
     * Started only when the app is not in local mode and Wi-Fi is not yet connected. onDestroy
     * stops and cancels it.
     */
    private BaseTask mAddModeTask;

    /**
     * True when the intent carried no setupInfo. It stays true even after onLanDeviceFound assigns
     * setupInfo.
     */
    private boolean mLanSearchMode;
    /**
     * null means the list is not fetched yet, and only then does startDeviceListTask run. An empty
     * list means it was fetched empty, the fetch failed, or the fetch is in progress.
     */
    private List<DeviceInfo> mDeviceList;

    private ConnectivityManager mConnectivityManager;
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    private MessageDialog mProgressDialog;

    private WifiManager mWifiManager;
    /**
     * Set by the network-state broadcast once the first second has passed. onResume reads it to
     * start the countdown. checkConnection, the countdown's onFinish and onLoadingDismissed clear
     * it.
     */
    private AtomicBoolean mWifiStateChanged;
    /**
     * One-shot guard. After jumpToPairSuccess sets it, further jumps and network events are
     * ignored.
     */
    private AtomicBoolean mSuccessStarted;
    private boolean mResumed;
    /**
     * Holds at most one deferred step, and a later assignment replaces an earlier one. onResume
     * runs it once and then clears it.
     */
    private SearchGuidedActivity.ResumeAction mPendingResumeAction;
    /**
     * Defaults to true when the intent has no local_conn extra. When true, devices without the
     * QR-pairing ability go straight to the pair-success page.
     */
    private boolean mLocalConn;

    @Override
    protected void init() {
        super.init();

        // Device state is set up before the views. It reads the intent, creates the tasks and
        // registers the receivers, while initViews only fills in text.
        initDeviceState();
        initViews();
    }

    /**
     * Set by startLanSearch and cleared by stopLanSearch, by the search timeout and by search
     * errors. LAN results that arrive while it is false are dropped.
     */
    private boolean mLanSearching;
    /**
     * Start of the one-second window in which registration-time callbacks and broadcasts are
     * ignored.
     */
    private long mStartTime;

    /**
     * Id of the notification last posted, or 0 after it has been cancelled. cancelWifiNotification
     * only cancels while this still equals mNotificationId. For example, after posting 4001 both
     * values are 4001; after the cancel this is 0, so a second cancel does nothing.
     */
    private int mLastNotificationId;
    /**
     * Seeded on the first notification with a random value from 1 to 65535, then incremented once
     * per notification.
     */
    private AtomicInteger mNotificationId;

    /**
     * Read from the config at the end of initDeviceState. It turns on the heads-up Wi-Fi
     * notification shown while Wi-Fi is connected.
     */
    private boolean mFnkStyle;

    private void initDeviceState() {
        mWifiStateChanged = new AtomicBoolean(false);
        mSuccessStarted = new AtomicBoolean(false);
        mHandler = new Handler();

        // A missing extra counts as local connection.
        mLocalConn = getIntent().getBooleanExtra("local_conn", true);

        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("bundle_device_setup_info");
        // No setup info means the device is unknown, so it has to be found by LAN search. The
        // device list is requested at once so it is ready before any search hit.
        if (setupInfo == null) {
            mLanSearchMode = true;

            mLanSearchTask = new WifiSearchTask(this, DeviceSetupTag.SEARCH_DEVICE_2, 10000);
            mLanSearchTask.setListener(this);
            startDeviceListTask();
        }

        // Set after the tasks are created and before the receiver and callback are registered, so
        // the one-second filters cover their first deliveries.
        mStartTime = System.currentTimeMillis();

        // Runs for 10 s with 5 s ticks. onTick is empty, so only onFinish has an effect.
        mCountDownTimer = new SearchCountdownTimer(10 * 1000, 5 * 1000);

        // The receiver is registered only once. onDestroy unregisters it and sets the field back
        // to null.
        if (mWifiReceiver == null ) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            mWifiReceiver = new WifiStateReceiver();
            registerReceiver(mWifiReceiver, filter);
        }

        // The callback path needs API 21. Below that, WifiStateReceiver reads NetworkInfo from the
        // broadcast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkRequest requestBuilder = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
                mNetworkCallback = new ConnectivityManager.NetworkCallback() {

                    // Identity of the last Network reported. A repeat onAvailable for the same
                    // Network is ignored, while a different Network passes.
                    private String lastNetworkId;

                    @Override
                    public void onAvailable(@NonNull Network network) {
                        super.onAvailable(network);
                        // Network.toString() serves as the key for the duplicate check.
                        String networkId = network.toString();

                        long since = System.currentTimeMillis() - mStartTime;
                        if (since < 1000) { // 过滤初次注册网络可用的回调行为
                            return;
                        }

                        if (networkId.equals(lastNetworkId)) { // 过滤onAvailable回调多次的行为
                            return;
                        }

                        lastNetworkId = networkId;

                        // NetworkCallback methods run off the main thread, so the work is posted
                        // to mHandler. After onDestroy nulls the handler, late callbacks are
                        // dropped.
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onNetworkReady();
                                }
                            });
                        }
                    }
                };
                // Only Wi-Fi transports are requested, so onAvailable fires for Wi-Fi networks.
                // The callback is unregistered in onDestroy.
                mConnectivityManager.registerNetworkCallback(requestBuilder, mNetworkCallback);
            }

            // Obtained through the application context. It stays null below API 21, and onResume
            // then treats Wi-Fi as enabled.
            mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }

        // The local setupInfo below shadows the field, so the bind-mode query gets a fresh, empty
        // object and the field keeps its intent value.
        if (!ApiManager.peekInstance().isLocalMode() && !WifiUtils.isWifiConnected(this)) {
            // 获取用户绑定方式
            mAddModeTask = new CheckBindModeTask(this, DeviceSetupTag.GET_APP_ADD_MODE, 0);

            String token = UserPreferences.getInstance().getAccessToken();

            DeviceSetupInfo setupInfo = new DeviceSetupInfo();
            mAddModeTask.exec2(0, token, setupInfo);
        }

        JAMe config = generalConfig.getJaMe();
        mFnkStyle = config.isFNKStyle();
    }

    /**
     * Turns a LAN search hit into setupInfo. A device whose EseeId equals that of any listed
     * device with a non-empty id is refused with a toast. Otherwise the serial is "JA" plus the
     * device id. With local connection and a serial not starting with "JAB", the page goes to pair
     * success; otherwise it routes to Wi-Fi selection. For example, id "B77" gives "JAB77" and
     * routes on, while id "123" gives "JA123" and goes to pair success.
     */
    private void onLanDeviceFound(LanDeviceInfo deviceInfo) {
        if (mDeviceList != null) { // 判断是否之前已经添加过
            for (DeviceInfo device : mDeviceList) {
                if (!TextUtils.isEmpty(device.getEseeid()) && device.getEseeid().equals(deviceInfo.getEseeId())) {
                    dismissLoading();
                    showToast(StringResourceIds.device_toast_register_already);
                    return;
                }
            }
        }

        // Assigns the field and a local alias together, so later steps such as jumpToPairSuccess
        // see the new info.
        DeviceSetupInfo setupInfo = this.setupInfo = new DeviceSetupInfo();

        setupInfo.setEseeId(deviceInfo.getEseeId());
        setupInfo.setChannelCount(deviceInfo.getChannelCount());
        setupInfo.setDeviceType(deviceInfo.getDeviceType());
        setupInfo.setDeviceId(deviceInfo.getDeviceID());
        setupInfo.setSerialId("JA" + deviceInfo.getDeviceID());
        // The type copied above is overwritten: it becomes 0, or 46 when the device id starts with
        // "F". So id "F123" gives type 46 and serial "JAF123".
        setupInfo.setDeviceType(0);
        if (!TextUtils.isEmpty(deviceInfo.getDeviceID()) && deviceInfo.getDeviceID().startsWith("F")) {
            setupInfo.setDeviceType(46);
        }

        DeviceSetupHelper.fillSetupInfo(deviceInfo, setupInfo);

        setupInfo.setDeviceUser("admin");
        setupInfo.setDevicePassword("");

        String accessCode = setupInfo.getSerialId();

        if (mLocalConn && (TextUtils.isEmpty(accessCode) || !accessCode.startsWith("JAB"))) {
            jumpToPairSuccess();
            return;
        }

        // Routes by class name with the setup info attached. finish() then removes this page from
        // the back stack.
        IRouter routeBuilder = com.chenenyu.router.Router.build("com.dalvafen.device.activity.SelectWifiForQrPairActivity");
        routeBuilder.with("bundle_device_setup_info", setupInfo);
        routeBuilder.go(this);

        finish();
    }

    /**
     * Cancels only the notification this page last posted, and only if it has not been cancelled
     * already (see mLastNotificationId).
     */
    private void cancelWifiNotification() {
        if (mNotificationId != null && mNotificationId.get() == mLastNotificationId) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(mLastNotificationId);
            mLastNotificationId = 0;
        }
    }

    /**
     * Does nothing below API 26. An existing channel is reused as it is, so changes to these
     * settings do not reach devices where the channel already exists.
     */
    private void createNotificationChannel(String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            if (channel == null) {
                CharSequence name = getResources().getString(StringResourceIds.other_setup_device);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                channel = new NotificationChannel(channelId, name, importance);

                long[] vibrate = {10, 50};

                channel.setVibrationPattern(vibrate);

                channel.canBypassDnd();
                channel.setBypassDnd(true);//是否绕过请勿打扰模式
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Posts a high-priority, full-screen notification that reopens this page with the same
     * local_conn and setup info extras. Any notification from an earlier call is cancelled first,
     * so at most one is visible.
     */
    private void showWifiNotification() {
        String channelId = "dev_wifi";
        createNotificationChannel(channelId);

        cancelWifiNotification();

        Intent intent = new Intent(this, DeviceHotSpotsActivity.class);
        intent.putExtra("local_conn", mLocalConn);
        intent.putExtra("bundle_device_setup_info", setupInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= 31) { // Android 12适配
            // API 31 and above require an explicit mutability flag. With request code 0 and
            // FLAG_UPDATE_CURRENT, the existing pending intent's extras are replaced rather than a
            // new one being made.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId); // Builder是NotificationCompat的一个内部类

        builder.setContentTitle("【"+getResString(StringResourceIds.hot_spot_notify_title)+"】")
                .setContentText(getResString(StringResourceIds.hot_spot_notify_content))
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSmallIcon(R.mipmap.bell_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.user))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH) //提高通知的优先级
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setFullScreenIntent(pendingIntent, true);

        Notification notification = builder.build();

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // First call: for example 4000 is drawn from 1 to 65535. Later calls give 4001, 4002 and
        // so on, so each post uses a new id.
        if (mNotificationId == null) {
            int max = 65535;
            Random random = new Random(System.currentTimeMillis());
            int randomNum = random.nextInt(max) + 1;
            mNotificationId = new AtomicInteger(randomNum);
        } else {
            mNotificationId.incrementAndGet();
        }

        // Records the posted id so cancelWifiNotification can match it.
        manager.notify(mLastNotificationId = mNotificationId.get(), notification);
    }

    /**
     * Closes only the Wi-Fi prompt dialog, not the base class's loading dialog.
     */
    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private TextView mTvTip;

    private void initViews() {
        bindBackButton();
        setTitleText(getResString(StringResourceIds.hot_spot_connect));

        mTvDesc.setText(StringResourceIds.hot_spot_desc);

        mConnectTv.setText(StringResourceIds.hot_spot_connect);

        // tv_tip is looked up by id here because it has no @BindView field.
        mTvTip = findViewById(R.id.tv_tip);
        setupTipLinks(mTvTip);
    }

    /**
     * Colours the first occurrence of each sample string in the tip with the link colour. If
     * either sample is missing, the plain tip text is shown instead.
     */
    private void setupTipLinks(TextView tvTip) {
        String tip = getResString(StringResourceIds.hot_spot_tip);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tip);

        String sampleId = "IPC-XXXXXXXX";
        String sample = "11111111";
        int sampleIdPos = tip.indexOf(sampleId);
        int samplePos = tip.indexOf(sample);

        if (sampleIdPos == -1 || samplePos == -1) {
            tvTip.setText(tip);
            return;
        }

        ClickableSpan sampleIdSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                int linkColor = getResources().getColor(R.color.link_text);
                ds.setColor(linkColor);
            }

            @Override
            public void onClick(View widget) {

            }
        };

        ClickableSpan sampleSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                int linkColor = getResources().getColor(R.color.link_text);
                ds.setColor(linkColor);
            }

            @Override
            public void onClick(View widget) {

            }
        };

        stringBuilder.setSpan(sampleIdSpan, sampleIdPos, sampleIdPos + sampleId.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(sampleSpan, samplePos, samplePos + sample.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvTip.setText(stringBuilder);
        tvTip.setHighlightColor(getResources().getColor(R.color.link_highlight));
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shared entry point for both the callback path and the broadcast path, so the one-second
     * filter is repeated here. When the page is in the foreground it shows loading and checks at
     * once; otherwise it defers the same steps to onResume.
     */
    private void onNetworkReady() {
        long since = System.currentTimeMillis() - mStartTime;
        if (since < 1000) { // 过滤初次注册网络可用的回调行为
            return;
        }

        if (mSuccessStarted.get()) { // 已开始跳转到添加成功页面
            return;
        }

        // In this style, the notification is shown while Wi-Fi is connected and withdrawn when it
        // is not.
        if (mFnkStyle) {
            if (WifiUtils.isWifiConnected(this)) {
                showWifiNotification();
            } else {
                cancelWifiNotification();
            }
        }

        if (mResumed) {
            dismissDialog();
            showLoadingDialog(false);
            checkConnection();
        } else {
            // 页面不在前台时，等到onResume再执行
            mPendingResumeAction = new SearchGuidedActivity.ResumeAction() {
                @Override
                public void execute(Context context) {
                    dismissDialog();
                    showLoadingDialog(false);
                    checkConnection();
                }
            };
            return;
        }
    }

    /**
     * Stops the countdown and clears the Wi-Fi-changed flag before deciding. Without a Wi-Fi
     * connection it shows the Wi-Fi dialog. With one, it withdraws the notification and starts the
     * LAN search or the targeted search, depending on mode.
     */
    private void checkConnection() {
        if (mTimerRunning) {
            mTimerRunning = false;
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
        }

        if (mWifiStateChanged.get()) {
            mWifiStateChanged.set(false);
        }

        if (!WifiUtils.isWifiConnected(this)) {
            dismissLoading();
            showWifiDialog();
            return;
        }

        if (mFnkStyle) {
            cancelWifiNotification();
        }

        if (mLanSearchMode) {
            startLanSearch();
        } else {
            startSearchDevice1();
        }
    }

    /**
     * Set when onResume starts the countdown and cleared by checkConnection. onFinish only acts
     * while it is true.
     */
    private boolean mTimerRunning;

    /**
     * Fallback started by onResume when a Wi-Fi change was seen but Wi-Fi is not connected. After
     * 10 s it closes the loading dialog, unless checkConnection cancels it first.
     */
    private class SearchCountdownTimer extends CountDownTimer {

        public SearchCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (mTimerRunning) {
                dismissLoading();

                if (mWifiStateChanged.get()) {
                    mWifiStateChanged.set(false);
                }
            }
        }

    }

    private SearchCountdownTimer mCountDownTimer;

    /**
     * The dialog is built and shown on the first call only. Later calls just show it again if it
     * is hidden.
     */
    private void showWifiDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new MessageDialog(this);
            mProgressDialog.show();
            mProgressDialog.contentTv.setVisibility(View.VISIBLE);
            mProgressDialog.contentTv.setText(StringResourceIds.wifi_dialog_message);
            mProgressDialog.contentTv.setTextSize(16);
            mProgressDialog.contentTv.setTextColor(getResources().getColor(R.color.dialog_message_text));
            mProgressDialog.setSingleMessageMarginTop(14);

            mProgressDialog.confirmBtn.setText(StringResourceIds.wifi_dialog_confirm);

            mProgressDialog.setMessagePadding(35, 21, 35, 23);

            mProgressDialog.startLoadingAnimation();
            mProgressDialog.cancelBtn.setText(StringResourceIds.wifi_dialog_cancel);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Closes the Wi-Fi dialog and runs the targeted search. A search that is still running is
     * asked to stop and executed again with 1000 as the first argument, instead of 0.
     */
    private void startSearchDevice1() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (mSearchDevice1Task == null) {
            mSearchDevice1Task = new WifiSearchTask(this, DeviceSetupTag.SEARCH_DEVICE_1, 5000);
            mSearchDevice1Task.setListener(this);
        } else if (mSearchDevice1Task.isRunning()) {
            mSearchDevice1Task.requestStop();
            mSearchDevice1Task.exec2(1000, setupInfo, Boolean.TRUE, Boolean.FALSE,
                    Boolean.FALSE, Boolean.FALSE);
            return;
        }

        mSearchDevice1Task.exec2(0, setupInfo, Boolean.TRUE, Boolean.FALSE,
                Boolean.FALSE, Boolean.FALSE);
    }

    /**
     * Requests the list only while mDeviceList is null. A running request is asked to stop before
     * it is executed again.
     */
    private void startDeviceListTask() {
        if (mDeviceListTask == null) {
            mDeviceListTask = new DeviceListTask(this, DeviceSetupTag.GET_DEVICE_LIST, 0);
            mDeviceListTask.setListener(this);
        }
        if (mDeviceListTask != null && mDeviceList == null) {
            if (mDeviceListTask.isRunning()) {
                mDeviceListTask.requestStop();
            }
            mDeviceListTask.exec2(0, token, null, Boolean.TRUE);
        }
    }

    /**
     * mLanSearching is set before the task check. So when the task is already running, it is only
     * marked as searching again, and its results are accepted.
     */
    private void startLanSearch() {
        if (!mLanSearchMode || mLanSearching) {
            return;
        }

        mLanSearching = true;
        if (mLanSearchTask == null || mLanSearchTask.isRunning()) {
            return;
        }

        mLanSearchTask.exec2(0, null, true, false, false, false);
    }

    /**
     * Clearing mLanSearching first makes results that are still queued get ignored, even before
     * the task stops.
     */
    private void stopLanSearch() {
        if (!mLanSearchMode) {
            return;
        }

        mLanSearching = false;
        if (mLanSearchTask == null || !mLanSearchTask.isRunning()) {
            return;
        }

        mLanSearchTask.requestStop();
    }

    /**
     * For SEARCH_DEVICE_1 it returns true without calling super once elapse reaches twice the
     * remaining timeout; for example, with 3000 ms remaining, that happens at 6000 ms. For
     * SEARCH_DEVICE_2 it does the same from an elapse of 9995 ms.
     */
    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object data, long elapse) {
        if (tag == DeviceSetupTag.SEARCH_DEVICE_1) {
            long timeout = mSearchDevice1Task.getRemainingTimeout();
            if (elapse >= timeout * 2) {
                dismissLoading();
                return true;
            }
        } else if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            if (mLanSearchMode) {
                long timeout = 10000;
                if (5 + elapse >= timeout) {
                    dismissLoading();
                    mLanSearching = false;
                    return true;
                }
            }
        } else if (tag == DeviceSetupTag.GET_DEVICE_LIST) {
            if (mLanSearchMode) {
                // Marks the list as present but empty until onSetupFinished fills it. A LAN hit in
                // between passes the duplicate check.
                mDeviceList = new ArrayList<>();
            }
        }
        return super.onSetupStep(tag, data, elapse);
    }

    /**
     * super runs first, then each tag is handled. The targeted search result replaces setupInfo
     * when it is non-null.
     */
    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
        super.onSetupFinished(tag, data, success);

        if (tag == DeviceSetupTag.SEARCH_DEVICE_1) {
            if (data != null) {
                setupInfo = (DeviceSetupInfo) data;
            }
            dismissLoading();

            String accessCode = setupInfo.getSerialId();

            // && binds tighter than ||. So the test is true when the code extra allows QR pairing,
            // or when the serial starts with "JAB".
            boolean canUseSet = setupInfo.getCodeExtra() != null
                    && setupInfo.getCodeExtra().hasAbilityQrPairing()
                    || !TextUtils.isEmpty(accessCode) && accessCode.startsWith("JAB");

            // Only a device without that ability, on a local connection, goes straight to pair
            // success.
            if (!canUseSet && mLocalConn) {
                jumpToPairSuccess();
                return;
            }

            IRouter routeBuilder = com.chenenyu.router.Router.build("com.dalvafen.device.activity.SelectWifiForQrPairActivity");
            routeBuilder.with("bundle_device_setup_info", setupInfo);
            routeBuilder.go(this);

            finish();

        } else if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            // Results are dropped outside LAN mode, after onDestroy, or once the search has
            // stopped.
            if (!mLanSearchMode || mHandler == null || !mLanSearching) {
                return;
            }

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        LanDeviceInfo deviceInfo = AddCommonDeviceActivity.convertToLanDevice(data);
                        if (deviceInfo == null) {
                            return;
                        }

                        String eseeId = WifiUtils.toEseeId(deviceInfo.getDeviceID());
                        if (!TextUtils.isEmpty(eseeId)) {
                            deviceInfo.setEseeId(eseeId);
                        }

                        int channelCount = deviceInfo.getChannelCount();
                        // Only single-channel devices stop the search and are taken. Other hits
                        // are skipped and the search continues. An exception while converting
                        // drops only that hit.
                        if (channelCount == 1 && mLanSearching) {
                            stopLanSearch();
                            onLanDeviceFound(deviceInfo);
                        }
                    } catch (Exception e) {

                    }
                }
            });
        } else if (tag == DeviceSetupTag.GET_DEVICE_LIST) {
            if (mLanSearchMode) {
                DeviceListInfo info = (DeviceListInfo) data;
                // null data leaves mDeviceList as it is, which is empty if the step callback
                // already ran.
                if (info == null) {
                    return;
                }

                mDeviceList = info.getList();

                if (mDeviceList == null) {
                    mDeviceList = new ArrayList<>();
                }
            }
        }
    }

    /**
     * super runs first. A failed list fetch leaves an empty list, so startDeviceListTask does not
     * fetch again and every LAN hit passes the duplicate check.
     */
    @Override
    public void onSetupError(DeviceSetupTag tag, Object data) {
        super.onSetupError(tag, data);
        if (tag == DeviceSetupTag.SEARCH_DEVICE_1) {
            dismissLoading();
        } else if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            if (mLanSearchMode) {
                dismissLoading();
                mLanSearching = false;
            }
        } else if (tag == DeviceSetupTag.GET_DEVICE_LIST) {
            if (mLanSearchMode) {
                mDeviceList = new ArrayList<>();
            }
        }
    }

    /**
     * Sends the user to the system Wi-Fi settings to pick the hot spot. The return is handled in
     * onResume.
     */
    @OnClick(R2.id.text_connect)
    public void onClick() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_hot_spots;
    }

    /**
     * Runs at most once per page and does nothing without setupInfo. It clears the private info
     * before passing setupInfo on. In the foreground it opens the success page at once; otherwise
     * it stores the same steps for onResume.
     */
    private void jumpToPairSuccess() {
        if (setupInfo == null) {
            return;
        }

        if (mSuccessStarted.get()) {
            return;
        }
        mSuccessStarted.set(true);

        setupInfo.setPrivateInfo(null);

        if (mResumed) {
            Intent intent = new Intent(DeviceHotSpotsActivity.this, AddQrPairDeviceSuccessActivity.class);
            intent.putExtra("bundle_device_setup_info", setupInfo);
            intent.putExtra("bundle_local_mode", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            // 页面不在前台时，等到onResume再执行
            mPendingResumeAction = new SearchGuidedActivity.ResumeAction() {
                @Override
                public void execute(Context context) {
                    Intent intent = new Intent(DeviceHotSpotsActivity.this, AddQrPairDeviceSuccessActivity.class);
                    intent.putExtra("bundle_device_setup_info", setupInfo);
                    intent.putExtra("bundle_local_mode", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            };
        }
    }

    /**
     * Clearing the flag stops onResume from restarting the countdown after the loading dialog has
     * closed.
     */
    @Override
    protected void onLoadingDismissed() {
        super.onLoadingDismissed();
        mWifiStateChanged.set(false);
    }

    /**
     * Clears the handler first so posted work cannot run on a torn-down page. It then cancels
     * every task and undoes each registration made in initDeviceState.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mSearchDevice1Task != null) {
            mSearchDevice1Task.cancel2();
            mSearchDevice1Task = null;
        }

        if (mLanSearchTask != null) {
            mLanSearchTask.cancel2();
            mLanSearchTask = null;
        }

        if (mDeviceListTask != null) {
            mDeviceListTask.cancel2();
            mDeviceListTask = null;
        }

        if (mAddModeTask != null) {
            if (mAddModeTask.isRunning()) {
                mAddModeTask.requestStop();
            }
            mAddModeTask.cancel2();
            mAddModeTask = null;
        }

        if (mDeviceList != null) {
            mDeviceList.clear();
            mDeviceList = null;
        }

        mWifiManager = null;

        dismissDialog();
        mProgressDialog = null;

        if (mWifiReceiver != null) {
            unregisterReceiver(mWifiReceiver);
            mWifiReceiver = null;
        }

        if (mConnectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            }

            mNetworkCallback = null;
            mConnectivityManager = null;
        }

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        if (mFnkStyle) {
            cancelWifiNotification();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        mResumed = false;
        dismissLoading();

        // Results that arrive while paused are dropped. The search restarts through
        // checkConnection after the next network event or resume.
        stopLanSearch();
    }

    /**
     * A pending action takes priority and skips the usual check this time. With Wi-Fi connected,
     * checkConnection runs 1500 ms after the loading dialog appears. Otherwise a seen Wi-Fi change
     * with Wi-Fi enabled starts the 10 s countdown.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mResumed = true;

        if (mPendingResumeAction != null) {
            mPendingResumeAction.execute(this);
            mPendingResumeAction = null;
            return;
        }

        if (WifiUtils.isWifiConnected(this)) {
            dismissDialog();
            showLoadingDialog(false);

            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkConnection();
                    }
                }, 1500);

            }
        } else if (mWifiStateChanged.get()) {
            if (mWifiManager == null || mWifiManager.isWifiEnabled()) {
                dismissDialog();
                showLoadingDialog(false);

                mTimerRunning = true;
                if (mCountDownTimer != null) {
                    mCountDownTimer.start();
                }
            }
        }
    }

    /**
     * On API 21+ it only sets mWifiStateChanged on each network-state change. Below API 21 it also
     * calls onNetworkReady on a change to connected; the first event counts when it is already
     * connected.
     */
    private class WifiStateReceiver extends BroadcastReceiver {

        /**
         * null until the first network-state broadcast below API 21. After that it holds the last
         * connected state, so repeats do not trigger again.
         */
        private AtomicBoolean connectedState;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                long since = System.currentTimeMillis() - mStartTime;
                if (since < 1000) { // 过滤初始注册消息时发送的广播
                    return;
                }

                mWifiStateChanged.set(true);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (networkInfo != null) {
                        boolean connected = networkInfo.isConnected();
                        if (connectedState == null) {
                            connectedState = new AtomicBoolean(connected);
                            if (connected) {
                                onNetworkReady();
                            }
                        } else {
                            if (connectedState.get() != connected) {
                                connectedState.set(connected);
                                if (connected) {
                                    onNetworkReady();
                                }
                            }
                        }
                    }
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN);
                switch (state) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        if (isFinishing()) {
                            return;
                        }

                        break;
                }
            }
        }
    }

    private WifiStateReceiver mWifiReceiver;
}
