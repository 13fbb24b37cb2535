/*
 * Runs a four-page swipeable setup guide with spoken narration, while it watches Wi-Fi
 * connectivity and searches the local network for a camera, then moves on to a preview or a
 * reset-QR pairing screen. init() calls initDeviceState, which builds the page data, the search
 * tasks, a broadcast receiver and a NetworkCallback, and then initViews, which wires the pager.
 * Network events go through onNetworkReady and restartSearch into a task, and the task callbacks
 * decide when loading ends and where to navigate. The flags resumed, pendingResumeAction and
 * navigating make sure a screen change happens only in the foreground and only once. Time spent on
 * each page and in Wi-Fi settings is reported to StatCache.
 */
package com.dalvafen.device.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.adapter.GuideAdapter;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.helper.DeviceSetupHelper;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.GuideItemInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.list.DeviceListTask;
import com.dalvafen.device.task.wifi.WifiSearchTask;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.modulelist.analytics.StatCache;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.LocaleManager;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.weight.JAProcessView;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.StringResourceIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 智能搜索说明页面
 */

public class SearchGuidedActivity extends DeviceTaskActivity implements GuideAdapter.GuideListener {

    /**
     * Bundle keys for the selected guide page and the summed horizontal scroll offset.
     * onSaveInstanceState writes them and onCreate reads them back, so the pager math and
     * narration can continue from the same page.
     */
    private final static String BUNDLE_CURRENT_POSITION = "CURRENT_POSITION";
    private final static String BUNDLE_PAGE_TOTAL_X = "PAGE_TOTAL_X";
    /**
     * Becomes false the first time the user drags the pager, and no shown code sets it back to
     * true. After that, a finished narration clip no longer scrolls to the next page by itself.
     */
    boolean autoPlayEnabled = true;
    /**
     * String resources for the four step labels of the process view. initViews turns them into
     * strings in the same order.
     */
    private @StringRes  int DOT_TEXT[] = {StringResourceIds.SETUP_PROCESS_STEP_1, StringResourceIds.SETUP_PROCESS_STEP_2, StringResourceIds.SETUP_PROCESS_STEP_3, StringResourceIds.SETUP_PROCESS_STEP_4};

    //UI
    @BindView(R2.id.rv_setup_sgs_guides)  JARecyclerView mGuideRv;

    /**
     * Hidden in initViews when the setup info reports QR pairing ability.
     */
    @BindView(R2.id.pv_setup_sgs_process) JAProcessView mProcessPv;

    /**
     * Shows the current SSID after a localized prefix. It is set invisible when updateWifiLabel
     * finds no usable SSID.
     */
    @BindView(R2.id.tv_setup_sgs_wifi) TextView mWifiTv;


    /**
     * WIFI 设置
     */
    @BindView(R2.id.tv_setup_sgs_setting) TextView mSettingTv;


    /**
     * 数据 UI 相关
     */
    private List<GuideItemInfo> guideItems;
    /**
     * Index of the page most recently passed to onPageSelected. It is saved and restored; when it
     * is above 0 at init, narration resumes from that page instead of playing the intro.
     */
    private int currentPosition;
    /**
     * Supplies the page width that the scroll listener uses to turn the summed scroll distance
     * into a page index and an offset within that page.
     */
    private GuideItemDecoration guideDecoration;
    private boolean scrollingForward = true;      //当前滑动方向，true向前滑动，false向后滑动
    //横向滑动的宽度
    private int pageTotalX = 0;
    
    /**
     * Created in initDeviceState on the thread that runs init, because it has no Looper argument.
     * It carries the auto-advance posts tagged "next_page", the delayed search restart and network
     * events moved off the callback thread. onDestroy sets it to null, so every user checks it for
     * null first.
     */
    Handler handler;

    // 页面停留时长统计
    private long pageStartTime;
    /**
     * Start and end times bracketing the stay on a guide page; reportPageDuration sends their
     * difference.
     */
    private long pageEndTime;
    /**
     * Set when the Wi-Fi settings screen is opened. While it is non-zero, each onResume reports
     * the time since it.
     */
    private long settingsStartTime;
    private long settingsEndTime;


    /**
     * 任务相关
     */
    private BaseTask deviceSearchTask;
    /**
     * Search with tag SEARCH_DEVICE_2, used only in wifiSearchMode when no setup info came with
     * the intent. deviceSearchTask uses SEARCH_DEVICE_1 when setup info was supplied.
     */
    private BaseTask wifiSearchTask;
    /**
     * The account's devices fetched by deviceListTask. Null means not loaded yet, and
     * onDeviceFound then treats any found device as new.
     */
    private List<DeviceInfo> deviceList;
    /**
     * Any network-state broadcast after the startup window sets it to true. restartSearch,
     * onLoadingDismissed and the timer's finish clear it, and onResume reads it to decide whether
     * to wait for a connection.
     */
    private AtomicBoolean scanPending;               //等待用户去开启 WiFi
    private boolean resumed;                         //当前界面是否在前台
    /**
     * A single slot: a later assignment replaces an earlier one. onResume runs it once and then
     * clears it.
     */
    private ResumeAction pendingResumeAction;        //前台恢复后需要执行的任务

    /**
     * 本地wifi配网使用变量
     */
    private boolean wifiSearchMode = false;
    /**
     * Fetches the account's device list for the duplicate check in wifiSearchMode.
     */
    private BaseTask deviceListTask;
    /**
     * True from startSearchTask until stopSearchTask, the step timeout or an error. Search results
     * that arrive while it is false are ignored.
     */
    private boolean searchRunning;
    /**
     * Set by openPreview or openResetQrPair before leaving the screen. After that, further
     * navigation and network-triggered restarts are skipped; no shown code clears it.
     */
    private AtomicBoolean navigating;
    private WifiStateReceiver wifiStateReceiver;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Used only in onResume to check whether Wi-Fi is enabled before waiting for a connection.
     */
    private WifiManager wifiManager;
    private long startTime;      //记录界面初始化时间，初始化后1秒内的网络变化不处理

    /**
     * A 10-second wait for Wi-Fi to connect, started from onResume. Its ticks do nothing; only the
     * finish matters, and restartSearch cancels it once a connection triggers a search.
     */
    private WifiScanTimer wifiScanTimer;
    /**
     * True while onResume's wait for Wi-Fi is active; the timer's finish acts only while this is
     * set.
     */
    private boolean timerRunning;
    /**
     * Holds the activity only through a WeakReference, so a countdown still running does not keep
     * a finished activity reachable.
     */
    private static class WifiScanTimer extends CountDownTimer {
        WeakReference<SearchGuidedActivity> mOuter;
        public WifiScanTimer(SearchGuidedActivity outer, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mOuter = new WeakReference<SearchGuidedActivity>(outer);
        }

        @Override
        public void onTick(long parameter) {
        }

        @Override
        public void onFinish() {
            // Does nothing if the activity is gone or the wait was already ended. Otherwise the
            // wait is abandoned: the loading dialog closes and scanPending is cleared.
            if(null!= mOuter.get() && mOuter.get().timerRunning) {
                mOuter.get().dismissLoading();
                if (mOuter.get().scanPending.get()) {
                    mOuter.get().scanPending.set(false);
                }
            }
        }
    }

    /**
     * Registered in initDeviceState for two Wi-Fi actions. Network-state changes mark scanPending;
     * before Lollipop they also report new connections here, while newer systems use the
     * NetworkCallback for that. A change of the Wi-Fi state to disabled refreshes the SSID label.
     */
    private class WifiStateReceiver extends BroadcastReceiver {
        /**
         * Null until the first usable broadcast. The first broadcast sets its value and fires
         * onNetworkReady if already connected; later only a change to connected fires. For
         * example, connected, disconnected, connected fires twice.
         */
        private AtomicBoolean connected;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // Events in the first 1000 ms after startTime are dropped entirely, and
                // scanPending is left unchanged by them.
                if (System.currentTimeMillis() - startTime < 1000) {
                    return;
                }
                // Set for every network-state change, connected or not, so onResume knows a
                // connection may be on its way.
                scanPending.set(true);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (info != null) {
                        boolean isConnected = info.isConnected();
                        if (connected == null) {
                            connected = new AtomicBoolean(isConnected);
                            if (isConnected) {
                                onNetworkReady();
                            }
                        } else if (connected.get() != isConnected) {
                            connected.set(isConnected);
                            if (isConnected) {
                                onNetworkReady();
                            }
                        }
                    }
                }

            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                // Only the disabled state is handled; enabling Wi-Fi waits for the connection
                // events above.
                if (state == WifiManager.WIFI_STATE_DISABLED) {
                    if (isFinishing()) {
                        return;
                    }
                    updateWifiLabel();
                }
            }
        }
    }

    /**
     * Common entry for both connection sources. It ignores the startup window and any event after
     * navigation has begun. Otherwise it refreshes the label and restarts the search now if the
     * activity is in the foreground, or stores the same steps as the pending action for the next
     * onResume.
     */
    private void onNetworkReady() {
        if (System.currentTimeMillis() - startTime < 1000) {
            return;
        }
        if (navigating.get()) {
            return;
        }
        updateWifiLabel();
        if (resumed) {
            dismissWifiTipDialog();
            showLoadingDialog(false);
            restartSearch();
        } else {
            pendingResumeAction = new ResumeAction() {
                @Override
                public void execute(Context context) {
                    dismissWifiTipDialog();
                    showLoadingDialog(false);
                    restartSearch();
                }
            };
        }
    }

    /**
     * Must run before initViews, because the adapter there receives guideItems. The two
     * AtomicBooleans are created first, since the receiver, the network callback and onResume all
     * read them.
     */
    private void initDeviceState() {
        scanPending = new AtomicBoolean(false);
        navigating = new AtomicBoolean(false);

        //需要在initViews前完成数据初始化
        if (guideItems == null) {
            // Filled only when guideItems is null. Each of the four pages gets step text and an
            // image in Chinese or English; the same local variable is reused for each page.
            guideItems = new ArrayList<>();

            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();

            // Any default-locale language code containing "zh" selects the Chinese images, and
            // every other language gets English. The images follow Locale.getDefault(), while the
            // narration follows LocaleManager's locale.
            boolean isChinese = language.contains("zh");

            GuideItemInfo guideItemInfo01 = new GuideItemInfo();
            guideItemInfo01.setTextId(StringResourceIds.GUIDE_STEP_1_TEXT);
            guideItemInfo01.setImageId(isChinese ? R.mipmap.img_search_guide_1_zh : R.mipmap.img_search_guide_1_en);
            guideItems.add(guideItemInfo01);

            guideItemInfo01 = new GuideItemInfo();
            guideItemInfo01.setTextId(StringResourceIds.GUIDE_STEP_2_TEXT);
            guideItemInfo01.setImageId(isChinese ? R.mipmap.img_search_guide_2_zh : R.mipmap.img_search_guide_2_en);
            guideItems.add(guideItemInfo01);

            guideItemInfo01 = new GuideItemInfo();
            guideItemInfo01.setTextId(StringResourceIds.GUIDE_STEP_3_TEXT);
            guideItemInfo01.setImageId(isChinese ? R.mipmap.img_search_guide_3_zh : R.mipmap.img_search_guide_3_en);
            guideItems.add(guideItemInfo01);

            guideItemInfo01 = new GuideItemInfo();
            guideItemInfo01.setTextId(StringResourceIds.GUIDE_STEP_4_TEXT);
            guideItemInfo01.setImageId(isChinese ? R.mipmap.img_search_guide_4_zh : R.mipmap.img_search_guide_4_en);
            guideItems.add(guideItemInfo01);
        }

        // Has to exist before the network callback below is registered, because onAvailable posts
        // through it.
        handler = new Handler();    // UI线程使用的handler对象
        // When no setup info arrived with the intent, the screen switches to local Wi-Fi discovery
        // and first loads the account's device list for the duplicate check.
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("bundle_device_setup_info");

        if (setupInfo == null) {
            //本地wifi配网
            wifiSearchMode = true;
            // The 10000 passed here matches the threshold that onSetupStep checks for
            // SEARCH_DEVICE_2.
            wifiSearchTask = new com.dalvafen.device.task.wifi.WifiSearchTask(this, DeviceSetupTag.SEARCH_DEVICE_2, 10000);
            wifiSearchTask.setListener(this);
            startDeviceListTask();
        }

        // Set before the receiver and the callback are registered, so the one-second startup
        // window covers their first deliveries.
        startTime = System.currentTimeMillis();
        // Counts down 10000 ms with 5000 ms ticks. It is only created here; onResume starts it.
        wifiScanTimer = new WifiScanTimer(SearchGuidedActivity.this, 10000, 5000);

        // The guard keeps a single registration; onDestroy unregisters it.
        if (wifiStateReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            wifiStateReceiver = new WifiStateReceiver();
            registerReceiver(wifiStateReceiver, intentFilter);
        }
        // From Lollipop on, a Wi-Fi-only NetworkCallback reports new connections instead of the
        // receiver's NetworkInfo branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkRequest req = new NetworkRequest
                        .Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build();
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    // Text form of the network last reported. A repeated onAvailable for the same
                    // network is ignored, while a different network triggers again; events inside
                    // the startup window do not update it.
                    private String lastNetwork;
                    @Override
                    public void onAvailable(@NonNull Network network) {
                        super.onAvailable(network);
                        String currentNetwork = network.toString();
                        if (System.currentTimeMillis() - startTime < 1000) {
                            return;
                        }
                        if (currentNetwork.equals(lastNetwork)) {
                            return;
                        }
                        lastNetwork = currentNetwork;
                        // onAvailable is delivered on a ConnectivityManager thread, so
                        // onNetworkReady is posted to the handler's thread, where the UI and the
                        // other fields are touched.
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onNetworkReady();
                                }
                            });
                        }
                    }
                };
                connectivityManager.registerNetworkCallback(req, networkCallback);
            }
        }
        // Taken from the application context so that the WifiManager does not hold a reference to
        // this activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // currentPosition is above 0 only after it was restored in onCreate. In that case timing
        // restarts and the restored page's narration plays. A restored position of 0 plays the
        // intro again.
        if (currentPosition > 0) {
            // 从STATE中恢复播放
            pageStartTime = System.currentTimeMillis();
            onPageSelected(currentPosition);
        } else {
            // 获取当前系统语言并判断语言
            String language = LocaleManager.getInstance().getLocale().getLanguage();
            if (language.contains("zh")) {
                playSoundWithListener(R.raw.voice_search_guide_intro_zh, mediaPlayer -> {
                    // 播放第一条语音
                    SearchGuidedActivity.this.playChineseIntro(mediaPlayer);
                });
            } else if (language.contains("en")) {
                playSoundWithListener(R.raw.voice_search_guide_intro_en, mediaPlayer -> {
                    // 播放第一条语音
                    SearchGuidedActivity.this.playEnglishIntro(mediaPlayer);
                });
            }
        }
    }

    /**
     * Divides the elapsed milliseconds by 1000 with integer division, so 4999 ms is reported as 4.
     * Moving pageStartTime to now makes the next page's time start at this report.
     */
    private void reportPageDuration(String pageName) {
        pageEndTime = System.currentTimeMillis();
        long duration = pageEndTime - pageStartTime;
        StatCache.getInstance().addStat(pageName, duration / 1000);
        pageStartTime = pageEndTime;
    }

    /**
     * Reports the time from settingsStartTime to now in whole seconds under code "9900", then
     * moves settingsStartTime forward to now.
     */
    private void reportSettingsDuration() {
        settingsEndTime = System.currentTimeMillis();
        long duration = settingsEndTime - settingsStartTime;
        StatCache.getInstance().addStat("9900", duration / 1000);
        settingsStartTime = settingsEndTime;
    }

    /**
     * Any closing of the loading dialog also ends the wait for Wi-Fi that onResume may have
     * started.
     */
    @Override
    protected void onLoadingDismissed() {
        super.onLoadingDismissed();
        scanPending.set(false);
    }

    /**
     * Built on first use and then reused, and dismissed before it is dropped in onDestroy.
     */
    private MessageDialog wifiTipDialog;

    /**
     * The first call shows the dialog before setting its title, message and button, so it is
     * configured while visible. Later calls only show it again if it is hidden.
     */
    private void showWifiTipDialog() {
        if (wifiTipDialog == null) {
            wifiTipDialog = new MessageDialog(this);
            wifiTipDialog.show();

            wifiTipDialog.titleView.setVisibility(View.VISIBLE);
            wifiTipDialog.titleView.setText(StringResourceIds.WIFI_TIP_TITLE);
            wifiTipDialog.titleView.setTextSize(16);
            wifiTipDialog.titleView.setTextColor(getResources().getColor(R.color.color_wifi_tip_title));
            wifiTipDialog.setTitleTopMargin(14);
            wifiTipDialog.messageView.setText(StringResourceIds.WIFI_TIP_MESSAGE);
            wifiTipDialog.setMessageMargins(35, 21, 35, 23);
            wifiTipDialog.useSingleButton();
            wifiTipDialog.rightButton.setText(StringResourceIds.WIFI_TIP_BUTTON);
        }
        if (!wifiTipDialog.isShowing()) {
            wifiTipDialog.show();
        }
    }

    private void dismissWifiTipDialog() {
        if (wifiTipDialog != null && wifiTipDialog.isShowing()) {
            wifiTipDialog.dismiss();
        }
    }

    /**
     * Ends any Wi-Fi wait and clears scanPending first. With Wi-Fi connected, it starts the search
     * for the current mode: local discovery or the setup-info search. Without it, the loading
     * dialog closes and the Wi-Fi tip dialog asks the user to connect.
     */
    private void restartSearch() {
        if (timerRunning) {
            timerRunning = false;
            if (wifiScanTimer != null) {
                wifiScanTimer.cancel();
            }
        }
        if (scanPending.get()) {
            scanPending.set(false);
        }
        if (WifiUtils.isWifiConnected(this)) {
            if (wifiSearchMode) {
                startSearchTask();
            } else {
                startDeviceSearch();
            }
        } else {
            dismissLoading();
            showWifiTipDialog();
        }
    }

    /**
     * The task is created once. It runs only while deviceList is still null, and any run still in
     * progress is stopped before the new one starts.
     */
    private void startDeviceListTask() {
        if (deviceListTask == null) {
            deviceListTask = new DeviceListTask(this, DeviceSetupTag.GET_DEVICE_LIST, 0);
            deviceListTask.setListener(this);
        }
        if (deviceListTask != null && deviceList == null) {
            if (deviceListTask.isRunning()) {
                deviceListTask.requestStop();
            }
            deviceListTask.exec2(0, token, null, true);
        }
    }

    /**
     * searchRunning stops a second start. It is set even when the task is null or already running,
     * so a later result is still accepted.
     */
    private void startSearchTask() {
        if (!wifiSearchMode) {
            return;
        }
        if (!searchRunning) {
            searchRunning = true;
            if (wifiSearchTask != null && !wifiSearchTask.isRunning()) {
                wifiSearchTask.exec2(0, null, true, false, false, false);
            }
        }
    }

    /**
     * Clears searchRunning before stopping the task, so a result posted in the meantime is dropped
     * by the check inside its runnable.
     */
    private void stopSearchTask() {
        if (!wifiSearchMode) {
            return;
        }
        searchRunning = false;
        if (wifiSearchTask != null && wifiSearchTask.isRunning()) {
            wifiSearchTask.requestStop();
        }
    }

    /**
     * Compares the found device's eseeid with each entry of deviceList, skipping entries with an
     * empty id. A match shows the already-added toast; otherwise new setup info is built and the
     * screen routes on.
     */
    private void onDeviceFound(LanDeviceInfo deviceInfo) {
        boolean hasDevice = false;
        if (deviceList != null) {
            for (DeviceInfo info : deviceList) {
                if (TextUtils.isEmpty(info.getEseeid())) {
                    continue;
                }
                if (info.getEseeid().equals(deviceInfo.getEseeId())) {
                    hasDevice = true;
                    break;
                }
            }
        }
        if (hasDevice) {
            dismissLoading();
            showToast(StringResourceIds.DEVICE_ALREADY_ADDED);
        } else {
            // The serial is "JA" plus the device ID: ID "B1234" gives "JAB1234", which takes the
            // JAB branch below. The type from the LAN record is replaced by 0, or by 46 for IDs
            // starting with "F", before fillSetupInfo runs on the result.
            setupInfo = new DeviceSetupInfo();
            setupInfo.setEseeId(deviceInfo.getEseeId());
            setupInfo.setChannelCount(deviceInfo.getChannelCount());
            setupInfo.setDeviceType(deviceInfo.getDeviceType());
            setupInfo.setDeviceId(deviceInfo.getDeviceID());
            setupInfo.setSerialId("JA" + deviceInfo.getDeviceID());
            setupInfo.setDeviceType(0);
            if (!TextUtils.isEmpty(deviceInfo.getDeviceID())) {
                if (deviceInfo.getDeviceID().startsWith("F")) {
                    setupInfo.setDeviceType(46);
                }
            }
            DeviceSetupHelper.fillSetupInfo(deviceInfo, setupInfo);
            setupInfo.setDeviceUser("admin");
            setupInfo.setDevicePassword("");
            String serialId = setupInfo.getSerialId();
            // A serial starting with "JAB" goes to preview only if the phone is on a Wi-Fi network
            // whose SSID passes isValidDeviceSsid; otherwise it goes to reset-QR pairing. For
            // example, "JAB1234" on the SSID "HomeNet" goes to reset-QR. Other serials, and empty
            // ones, go straight to preview.
            if (!TextUtils.isEmpty(serialId)) {
                if (serialId.startsWith("JAB")) {
                    Object[] networkInfo = NetworkUtils.getCurrentWifiInfo(this);
                    String ssid = networkInfo != null ? (String) networkInfo[0] : null;
                    if ((networkInfo != null) &&
                            !ssid.contains("unknown ssid") &&
                            isValidDeviceSsid(ssid)) {
                        openPreview();
                    } else {
                        openResetQrPair();
                    }
                } else {
                    openPreview();
                }
            } else {
                openPreview();
            }
        }
    }

    /**
     * 判断给定的WiFi名称是否为有效的设备热点名称
     * 
     * 有效名称应同时满足以下条件:
     * 1. 不为空
     * 2. 以"IPCB"开头
     * 3. 长度为17个字符
     * 4. 通过WifiUtils的校验
     * 
     * @param wifiSsid 待验证的WiFi名称
     * @return boolean 如果是有效的设备热点名称返回true，否则返回false
     */
    private boolean isValidDeviceSsid(String wifiSsid) {
        // The checks stop at the first failure, so WifiUtils.isDeviceName only sees 17-character
        // names that begin with "IPCB".
        return !TextUtils.isEmpty(wifiSsid) &&
               wifiSsid.startsWith("IPCB") &&
               wifiSsid.length() == 17 &&
               WifiUtils.isDeviceName(wifiSsid);

    }

    /**
     * navigating is set before the screen changes, so a second call, even while a deferred action
     * is waiting, does nothing. In the background the start is deferred; the deferred action reads
     * setupInfo when it runs, not when it is stored.
     */
    private void openResetQrPair() {
        if (setupInfo == null) {
            return;
        }
        if (navigating.get()) {
            return;
        }
        navigating.set(true);
        setupInfo.setPrivateInfo(null);
        if (resumed) {
            Intent intent = new Intent(this, ResetQrPairDeviceActivity.class);
            intent.putExtra("bundle_device_setup_info", setupInfo);
            startActivity(intent);
            finish();
        } else {
            pendingResumeAction = new ResumeAction() {
                @Override
                public void execute(Context context) {
                    Intent intent = new Intent(context, ResetQrPairDeviceActivity.class);
                    intent.putExtra("bundle_device_setup_info", setupInfo);
                    startActivity(intent);
                    finish();
                }
            };
        }
    }

    /**
     * Follows the same guard and deferral rules as openResetQrPair. FLAG_ACTIVITY_CLEAR_TOP makes
     * the system clear the activities above an existing PreViewDeviceVideoActivity in the task
     * instead of stacking a new one.
     */
    private void openPreview() {
        if (setupInfo == null) {
            return;
        }
        if (navigating.get()) {
            return;
        }
        navigating.set(true);
        setupInfo.setPrivateInfo(null);
        if (resumed) {
            Intent intent = new Intent(this, PreViewDeviceVideoActivity.class);
            intent.putExtra("bundle_device_setup_info", setupInfo);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            pendingResumeAction = new ResumeAction() {
                @Override
                public void execute(Context context) {
                    Intent intent = new Intent(context, PreViewDeviceVideoActivity.class);
                    intent.putExtra("bundle_device_setup_info", setupInfo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            };
        }
    }

    /**
     * The first call creates the SEARCH_DEVICE_1 task and runs it with 0 as its first argument. If
     * a run is in progress, it is stopped and the new run gets 1000 instead. An idle existing task
     * is rerun with 0.
     */
    private void startDeviceSearch() {
        if (wifiTipDialog != null && wifiTipDialog.isShowing()) {
            wifiTipDialog.dismiss();
        }
        long repeat = 0;
        if (deviceSearchTask == null) {
            deviceSearchTask = new WifiSearchTask(this, DeviceSetupTag.SEARCH_DEVICE_1, 5000);
            deviceSearchTask.setListener(this);
            repeat = 0;
        } else if (deviceSearchTask.isRunning()) {
            deviceSearchTask.requestStop();
            repeat = 1000;
        }
        deviceSearchTask.exec2(repeat, setupInfo, true, false, false, false);
    }

    /**
     * Order matters: the adapter gets the data, the snap helper and decoration are attached, the
     * restored page is scrolled to, and only then does the scroll listener start tracking offsets.
     */
    private void initViews() {
        setTitleText(getSourceString(StringResourceIds.SEARCH_GUIDE_TITLE));
        mSettingTv.setText(StringResourceIds.WIFI_SETTING_TEXT);

        mGuideRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        GuideAdapter adapter = new GuideAdapter(this);
        adapter.setGuideListener(this);
        mGuideRv.setAdapter(adapter);
        adapter.setData(guideItems);
        // Makes each drag or fling settle on a single card, which the idle-state page detection
        // below relies on.
        PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(mGuideRv);

        guideDecoration = new GuideItemDecoration(this);
        mGuideRv.addItemDecoration(guideDecoration);

        // Scrolls back to the restored page; at position 0 nothing moves.
        mGuideRv.smoothScrollToPosition(currentPosition);

        // When scrolling settles, it picks the selected page; while scrolling, it scales and fades
        // the cards next to the current one in proportion to the offset.
        mGuideRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private float changedScale = 0.93f;
            private float changedAlpha = 0.5f;

            // Read once when the listener is created; in RTL the scroll delta is negated so that
            // forward progress stays positive.
            private boolean isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

            // 上一次选中的页面
            private int lastPage = -1;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = null;

                // A user drag permanently stops auto-advancing, while narration for later selected
                // pages still plays.
                if (autoPlayEnabled && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    //用户触发滑动行为时，取消内部自动播放音频
                    autoPlayEnabled = false;
                }

                // The page is decided only when scrolling stops, so passing over a card mid-scroll
                // never selects it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    int firstVisiblePostion = layoutManager.findFirstVisibleItemPosition();
                    int lastVisiblePostion = layoutManager.findLastVisibleItemPosition();

                    // 只有一个可见item
                    if (firstVisiblePostion == lastVisiblePostion) {
                        // lastPage stops the same page from being reported twice in a row.
                        if (firstVisiblePostion != lastPage) {
                            lastPage = firstVisiblePostion;
                            onPageSelected(firstVisiblePostion);
                        }
                    } else {
                        // 存在局部显示的item
                        // 此时根据显示的item的中轴位置判定，超过一半显示，算新的item
                        // 相加结果
                        int resultPos = firstVisiblePostion + lastVisiblePostion;
                        // For example, visible items 1 to 3 add up to 4, which is even, so page 2
                        // in the middle is chosen.
                        if (resultPos % 2 == 0) {//首尾偏移量相同，取中间的item
                            resultPos = resultPos / 2;
                            if (resultPos != lastPage) {
                                lastPage = resultPos;
                                onPageSelected(resultPos);
                            }
                        } else {
                            // With an odd sum, two cards share the screen. If the first visible
                            // item is 0 it wins, for example items 0 and 1; otherwise the later
                            // one wins, for example items 1 and 2 give page 2.
                            if (firstVisiblePostion == 0) {
                                if (firstVisiblePostion != lastPage) {
                                    lastPage = firstVisiblePostion;
                                    onPageSelected(0);
                                }
                            } else {
                                if (lastVisiblePostion != lastPage) {
                                    lastPage = lastVisiblePostion;
                                    onPageSelected(lastVisiblePostion);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The summed offset divided by the page width gives the page, and the remainder is
                // the offset within it. For example, with a width of 828 and a total of 2000, the
                // page is 2 and the offset is 344.
                pageTotalX += isRtl ? -dx : dx;
                int pageSelected = pageTotalX / guideDecoration.getPageWidth();
                int changedX = pageTotalX % guideDecoration.getPageWidth();
                int pageTotal = recyclerView.getAdapter().getItemCount();
                if (pageTotal > 1) {
                    View page = null;
                    View pageNext = null;
                    View pageBefore = null;
                    page = recyclerView.getLayoutManager().findViewByPosition(pageSelected);
                    // At an exact page boundary, the current card is at full size and opacity, and
                    // each existing neighbour is shrunk to 0.93 height scale at half opacity.
                    if (changedX == 0) {
                        if (null != page) {
                            page.setScaleY(1);
                            page.setAlpha(1);
                        }

                        if (pageSelected == 0) {
                            pageNext = recyclerView.getLayoutManager().findViewByPosition(pageSelected + 1);
                            if (null != pageNext) {
                                pageNext.setScaleY(changedScale);
                                pageNext.setAlpha(0.5f);
                            }
                        } else if (pageSelected == pageTotal - 1) {
                            pageBefore = recyclerView.getLayoutManager().findViewByPosition(pageSelected - 1);
                            if (null != pageBefore) {
                                pageBefore.setScaleY(changedScale);
                                pageBefore.setAlpha(0.5f);
                            }
                        } else {
                            pageNext = recyclerView.getLayoutManager().findViewByPosition(pageSelected + 1);
                            if (null != pageNext) {
                                pageNext.setScaleY(changedScale);
                                pageNext.setAlpha(0.5f);
                            }

                            pageBefore = recyclerView.getLayoutManager().findViewByPosition(pageSelected - 1);
                            if (null != pageBefore) {
                                pageBefore.setScaleY(changedScale);
                                pageBefore.setAlpha(0.5f);
                            }
                        }
                    } else {
                        // With f as the offset divided by the page width, the current card goes
                        // from scale 1 to 0.93 and alpha 1 to 0.5, and the next card grows the
                        // other way. At f = 0.5, the current card is at 0.965 and 0.75, and the
                        // next card at 0.965 and 0.75.
                        if (dx > 0) {
                            scrollingForward = true;
                            float changedScale1 = 1 - 1.0f * changedX / guideDecoration.getPageWidth() * (1 - changedScale);
                            float changedAlpha1 = 1 - 1.0f * changedX / guideDecoration.getPageWidth() * (1 - changedAlpha);

                            if (null != page) {
                                page.setScaleY(changedScale1);
                                page.setAlpha(changedAlpha1);
                            }

                            pageNext = recyclerView.getLayoutManager().findViewByPosition(pageSelected + 1);
                            float changedScale2 = changedScale + 1.0f * changedX / guideDecoration.getPageWidth() * (1 - changedScale);
                            float changedAlpha2 = changedAlpha + 1.0f * changedX / guideDecoration.getPageWidth() * (1 - changedAlpha);

                            if (null != pageNext) {
                                pageNext.setScaleY(changedScale2);
                                pageNext.setAlpha(changedAlpha2);
                            }
                        } else {
                            // A dx of 0 with a non-zero offset also lands here. The formulas give
                            // the same values as the forward branch, since 0.93 + (1 − f)·0.07
                            // equals 1 − f·0.07, so only scrollingForward differs.
                            scrollingForward = false;
                            float changedScale1 = changedScale + (1 - 1.0f * changedX / guideDecoration.getPageWidth()) * (1 - changedScale);
                            float changedAlpha1 = changedAlpha + (1 - 1.0f * changedX / guideDecoration.getPageWidth()) * (1 - changedAlpha);

                            if (null != page) {
                                page.setScaleY(changedScale1);
                                page.setAlpha(changedAlpha1);
                            }

                            pageNext = recyclerView.getLayoutManager().findViewByPosition(pageSelected + 1);
                            float changedScale2 = changedScale + 1.0f * changedX / guideDecoration.getPageWidth() * (1 - changedScale);
                            float changedAlpha2 = changedAlpha + 1.0f * changedX / guideDecoration.getPageWidth() * (1 - changedAlpha);

                            if (null != pageNext) {
                                pageNext.setScaleY(changedScale2);
                                pageNext.setAlpha(changedAlpha2);
                            }
                        }
                    }
                }
            }
        });

        // Labels are resolved in DOT_TEXT's order, one per step of the process view.
        String[] texts = new String[DOT_TEXT.length];
        for (int i = 0; i < DOT_TEXT.length; i++) {
            texts[i] = getSourceString(DOT_TEXT[i]);
        }
        mProcessPv.setTexts(texts);
        // Setup codes with QR pairing ability hide the step indicator.
        if (setupInfo != null && setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityQrPairing()) {
            mProcessPv.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores the player it receives. It plays page 0's Chinese clip, whose completion schedules a
     * scroll to index 1.
     */
    private void playChineseIntro(MediaPlayer player) {
        playSoundWithListener(R.raw.voice_search_guide_1_zh, createPageCompletionListener(1));
    }

    /**
     * Works like playChineseIntro, with page 0's English clip.
     */
    private void playEnglishIntro(MediaPlayer player) {
        playSoundWithListener(R.raw.voice_search_guide_1_en, createPageCompletionListener(1));
    }

    /**
     * Records the page, reports the time spent on the page being left, cancels any pending
     * auto-scroll and plays the new page's narration. Its completion advances to the next page,
     * except on the last page.
     */
    private void onPageSelected(int position) {

        currentPosition = position;

        // 上报页面停留时长
        if (position == 0) {
            if(!scrollingForward){
                reportPageDuration("3021");
            }
        } else if (position == 1) {
            if(scrollingForward){
                reportPageDuration("3020");
            }else{
                reportPageDuration("3022");
            }
        } else if (position == 2) {
            if(scrollingForward){
                reportPageDuration("3021");
            }else{
                reportPageDuration("3023");
            }
        } else if (position == 3) {
            if(scrollingForward){
                reportPageDuration("3022");
            }
        }

        // Removes a scroll queued by the previous page's clip, so it cannot jump past the page the
        // user just chose.
        cancelPendingPageScroll();

        MediaPlayer.OnCompletionListener onCompleteListener = null;
        // With four pages, position 3 gets no listener, so auto-advance stops on the last page.
        if (position < guideItems.size() - 1) {
            onCompleteListener = createPageCompletionListener(position + 1);
        }

        // 获取当前系统语言并判断语言
        String language = LocaleManager.getInstance().getLocale().getLanguage();
        // Languages other than zh or en, and positions past 3, play nothing.
        switch (position) {
            case 0:
                if (language.contains("zh")) {
                    //播放自动播放页面音频
                    this.playSoundWithListener(R.raw.voice_search_guide_1_zh, onCompleteListener);
                } else if (language.contains("en")) {
                    playSoundWithListener(R.raw.voice_search_guide_1_en, onCompleteListener);
                }
                break;
            case 1:
                if (language.contains("zh")) {
                    playSoundWithListener(R.raw.voice_search_guide_2_zh, onCompleteListener);
                } else if (language.contains("en")) {
                    playSoundWithListener(R.raw.voice_search_guide_2_en, onCompleteListener);
                }
                break;
            case 2:
                if (language.contains("zh")) {
                    playSoundWithListener(R.raw.voice_search_guide_3_zh, onCompleteListener);
                } else if (language.contains("en")) {
                    playSoundWithListener(R.raw.voice_search_guide_3_en, onCompleteListener);
                }
                break;
            case 3:
                if (language.contains("zh")) {
                    playSoundWithListener(R.raw.voice_search_guide_4_zh, onCompleteListener);
                } else if (language.contains("en")) {
                    playSoundWithListener(R.raw.voice_search_guide_4_en, onCompleteListener);
                }
                break;
            default:
                break;
        }
    }

    /**
     * When the clip ends and auto-play is still on, a smooth scroll to the index is posted for
     * 1000 ms later. When that scroll settles, the listener calls onPageSelected, which plays the
     * next clip; this continues the chain.
     */
    private MediaPlayer.OnCompletionListener createPageCompletionListener(final int index) {
        return new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (handler != null && autoPlayEnabled) {
                    // 语音播放完1秒后自动滑到下一页
                    handler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the scroll if the activity is already finishing when the
                            // delayed post runs.
                            if (!isFinishing()) {
                                mGuideRv.smoothScrollToPosition(index);
                            }
                        }
                    }, "next_page", SystemClock.uptimeMillis() + 1000);
                }
            }
        };
    }

    private void cancelPendingPageScroll() {
        if (handler != null) {
            handler.removeCallbacksAndMessages("next_page");
        }
    }

    /**
     * Returns whether the label text changed. With no Wi-Fi info, or an SSID containing "unknown
     * ssid", the text is cleared and the view becomes INVISIBLE, keeping its layout space.
     * Otherwise the prefix and the SSID are joined through "%1$s".
     */
    private boolean updateWifiLabel() {
        Object[] networkInfo = NetworkUtils.getCurrentWifiInfo(this);
        boolean changed;
        if ((networkInfo == null) ||
                ((String) networkInfo[0]).contains("unknown ssid")) {
            changed = !TextUtils.isEmpty(mWifiTv.getText().toString());
            mWifiTv.setText("");
            mWifiTv.setVisibility(View.INVISIBLE);
        } else {
            String txt = String.format(getSourceString(StringResourceIds.CURRENT_WIFI_PREFIX) +
                    "%1$s", networkInfo[0]);
            changed = !txt.equals(mWifiTv.getText().toString());
            mWifiTv.setText(txt);
            mWifiTv.setVisibility(View.VISIBLE);
        }
        return changed;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.color_search_guide_bar);
    }

    /**
     * Only scrolls; the page is then selected by the scroll listener when scrolling stops.
     */
    @Override
    public void onGuideItemClick(int position, GuideItemInfo info) {
       mGuideRv.smoothScrollToPosition(position);
    }

    /**
     * For SEARCH_DEVICE_1, once the reported time reaches twice the task's remaining timeout,
     * loading closes and true is returned without calling super. For SEARCH_DEVICE_2, the cutoff
     * is a time of 9995 or more, since 5 is added before comparing with 10000. A GET_DEVICE_LIST
     * step replaces deviceList with an empty list until the result arrives.
     */
    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object data, long time) {
        if (tag == DeviceSetupTag.SEARCH_DEVICE_1) {
            if (time >= deviceSearchTask.getRemainingTimeout() * 2) {
                dismissLoading();
                return true;
            }
        } else if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            if (wifiSearchMode) {
                if (5 + time >= 10000) {
                    dismissLoading();
                    searchRunning = false;
                    return true;
                }
            }        
        } else if (tag == DeviceSetupTag.GET_DEVICE_LIST) {
            if (wifiSearchMode) {
                deviceList = new ArrayList<>();
            }
        }
        return super.onSetupStep(tag, data, time);
    }

    /**
     * For SEARCH_DEVICE_1, a non-null result replaces setupInfo. QR pairing ability then leads to
     * reset-QR; otherwise the JAB serial and SSID rule from onDeviceFound decides. For
     * SEARCH_DEVICE_2, each result is posted to the handler thread.
     */
    @Override
    public void onSetupFinished(DeviceSetupTag tag, final Object result, boolean success) {
        super.onSetupFinished(tag, result, success);
            if (tag == DeviceSetupTag.SEARCH_DEVICE_1) {
                if (result != null) {
                    setupInfo = (DeviceSetupInfo) result;
                }
                dismissLoading();
                if (setupInfo.getCodeExtra() != null &&
                        setupInfo.getCodeExtra().hasAbilityQrPairing()) {
                    openResetQrPair();
                } else {
                    String serialId = setupInfo.getSerialId();
                    if (!TextUtils.isEmpty(serialId)) {
                        if (serialId.startsWith("JAB")) {
                            Object[] networkInfo = NetworkUtils.getCurrentWifiInfo(this);
                            String ssid = networkInfo != null ? (String) networkInfo[0] : null;
                            if ((networkInfo != null) &&
                                    !ssid.contains("unknown ssid") &&
                                    isValidDeviceSsid(ssid)) {
                                openPreview();
                            } else {
                                openResetQrPair();
                            }
                        } else {
                            openPreview();
                        }
                    } else {
                        openPreview();
                    }
                }
            } else if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
                if (wifiSearchMode && (handler != null)) {
                    if (searchRunning) {
                        // searchRunning is checked again inside the runnable, because
                        // stopSearchTask may run between the post and its execution. Only
                        // single-channel devices end the search, and conversion errors are dropped
                        // quietly.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    LanDeviceInfo deviceInfo = AddCommonDeviceActivity.convertToLanDevice(result);
                                    if (deviceInfo == null) {
                                        return;
                                    }
                                    String eseeid = WifiUtils.parseEseeId(deviceInfo.getDeviceID());
                                    if (!TextUtils.isEmpty(eseeid)) {
                                        deviceInfo.setEseeId(eseeid);
                                    }
                                    if (deviceInfo.getChannelCount() == 1 && searchRunning) {
                                        stopSearchTask();
                                        onDeviceFound(deviceInfo);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }
            } else if (tag == DeviceSetupTag.GET_DEVICE_LIST) {
                // A null list inside a successful result is stored as an empty list, so the
                // duplicate check treats the account as having no devices.
                if (wifiSearchMode) {
                    DeviceListInfo listInfo = (DeviceListInfo) result;
                    if (listInfo != null) {
                        deviceList = listInfo.getList();
                        if (deviceList == null) {
                            deviceList = new ArrayList<>();
                        }
                    }
                }
            }
            
    }

    /**
     * Search errors only close loading, and in local mode they also clear searchRunning. A failed
     * device-list fetch leaves an empty list, so found devices are treated as new.
     */
    @Override
    public void onSetupError(DeviceSetupTag tag, Object error) {
        super.onSetupError(tag, error);
        if (tag == DeviceSetupTag.SEARCH_DEVICE_1) {
            dismissLoading();
        } else if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            if (wifiSearchMode) {
                //wifi搜索不需要提示错误
                dismissLoading();
                searchRunning = false;
            }
        } else if (tag == DeviceSetupTag.GET_DEVICE_LIST) {
            if (wifiSearchMode) {
                //设备列表查询失败了，默认设备列表为空
                deviceList = new ArrayList<>();
            }
        }
    }

    /**
     * Restored values are assigned before super.onCreate runs, so they are already set if init is
     * reached during it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt(BUNDLE_CURRENT_POSITION, 0);
            pageTotalX = savedInstanceState.getInt(BUNDLE_PAGE_TOTAL_X, 0);

        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Scroll listeners are removed first, and the handler's queue is emptied so that no posted
     * scroll, restart or network event runs afterwards. Then the tasks are cancelled, the receiver
     * and NetworkCallback are unregistered and the timer is cancelled.
     */
    @Override
    protected void onDestroy() {
        mGuideRv.clearOnScrollListeners();
        super.onDestroy();
        if (guideItems != null) {
            guideItems.clear();
            guideItems = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (deviceSearchTask != null) {
            deviceSearchTask.cancel2();
            deviceSearchTask = null;
        }

        if (wifiSearchTask != null) {
            wifiSearchTask.cancel2();
            wifiSearchTask = null;
        }
        if (deviceListTask != null) {
            deviceListTask.cancel2();
            deviceListTask = null;
        }
        if (deviceList != null) {
            deviceList.clear();
            deviceList = null;
        }

        wifiManager = null;

        if (wifiTipDialog != null) {
            dismissWifiTipDialog();
            wifiTipDialog = null;
        }

        if (wifiStateReceiver != null) {
            unregisterReceiver(wifiStateReceiver);
            wifiStateReceiver = null;
        }

        // networkCallback is created only when connectivityManager is non-null on Lollipop or
        // newer, which matches this guard.
        if (null!= connectivityManager && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
            connectivityManager = null;
        }

        if (wifiScanTimer != null) {
            wifiScanTimer.cancel();
            wifiScanTimer = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_guided;
    }

    /**
     * Left empty. The iv_back view is handled in onViewClicked, which does not finish while
     * isBusy() is true.
     */
    @Override
    protected void bindBackButton(){
       
    }

    /**
     * Data and listeners must exist before the views use guideItems and setupInfo.
     */
    @Override
    protected void init() {
        super.init();
        initDeviceState();
        initViews();
    }

    /**
     * resumed is cleared first, so later network events and navigation are stored as pending
     * actions. The time on the current page is reported under that page's code, 3020 to 3023.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        dismissLoading();
        stopSearchTask();

        // 页面pause上报停留时长
        if (currentPosition == 0) {
            reportPageDuration("3020");
        } else if (currentPosition == 1) {
            reportPageDuration("3021");
        } else if (currentPosition == 2) {
            reportPageDuration("3022");
        } else if (currentPosition == 3) {
            reportPageDuration("3023");
        }
    }

    /**
     * A stored pending action runs first and replaces the normal flow. Otherwise, with Wi-Fi
     * connected, loading is shown and the search restarts after 1500 ms. Without a connection, if
     * a network change was seen and Wi-Fi is enabled or its state is unknown, loading is shown and
     * the 10-second timer waits for the connection callbacks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageStartTime = System.currentTimeMillis();
        if (settingsStartTime != 0) {
            reportSettingsDuration();
        }

        resumed = true;
        if (pendingResumeAction != null) {
            pendingResumeAction.execute(this);
            pendingResumeAction = null;
        } else {
            updateWifiLabel();
            if (WifiUtils.isWifiConnected(this)) {
                dismissWifiTipDialog();
                showLoadingDialog(false);
                if(null!=handler) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            restartSearch();
                        }
                    }, 1500);
                }
            } else {
                if (scanPending.get()) {
                    if (wifiManager == null || wifiManager.isWifiEnabled()){
                        dismissWifiTipDialog();
                        showLoadingDialog(false);
                        timerRunning = true;
                        if (wifiScanTimer != null) {
                            wifiScanTimer.start();
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves the page and the scroll offset so that onCreate can restore both after recreation.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(BUNDLE_CURRENT_POSITION, currentPosition);
        outState.putInt(BUNDLE_PAGE_TOTAL_X, pageTotalX);
        super.onSaveInstanceState(outState);
    }

    /**
     * Opening Wi-Fi settings records the start time; the next onResume reports how long the user
     * stayed there.
     */
    @OnClick({R2.id.iv_back,R2.id.tv_setup_sgs_setting})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            if (!isBusy()) {
                finish();
            }
        } else if (id == R.id.tv_setup_sgs_setting) {
            // 记录进入WiFi设置的时间
            settingsStartTime = System.currentTimeMillis();

            Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(wifiIntent);
        }
    }

    /**
     * An action stored while the activity is in the background; onResume runs it with the activity
     * as context.
     */
    public interface ResumeAction {

        void execute(Context context);
    }


    /**
     * GuideItemDecoration，在Adapter 加载之后设置！
     */
    public class GuideItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * 相邻两个item之间的间距，首尾item也会加上它
         */
        private float edgeMarginDp = 22;

        /**
         * 首尾item额外的外侧边距
         */
        private float cardSpacingDp = 31;

        /**
         * Used for the dp-to-pixel conversions of the margins and the page width.
         */
        private Context context;

        /**
         * Despite its name, it holds the width given to every card: the parent width minus 2 × (31
         * + 22) dp, which is 106 dp. It is -1 until the first offset call measures it, and is
         * computed only once. For example, 1080 px at density 3 gives 1080 − 318 = 762 px.
         */
        private int sideMargin = -1;
        /**
         * Records the parent height once, on the first offset call.
         */
        private int viewHeight = -1;
        private boolean rtl;

        /**
         * The distance between the starts of adjacent cards is the card width plus 22 dp of gaps.
         * With the example above, that is 762 + 66 = 828 px.
         */
        public int getPageWidth() {
            //边距，大小
            return DensityUtils.dp2px(context, edgeMarginDp) + sideMargin;
        }

        public GuideItemDecoration(Context context) {
            this.context = context;
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                rtl = true;
            }
        }

        /**
         * Spacing is applied as margins on the layout params rather than through outRect. The
         * first card gets 53 dp on its outer side and 11 dp on its inner side, the last card
         * mirrors this, middle cards get 11 dp on both sides, and RTL swaps left and right. At
         * 1080 px, the first card is centred: 159 + 762 + 159.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            int total = parent.getAdapter().getItemCount();

            if (sideMargin == -1) {
                // Computed from the first measured parent width and never recomputed afterwards.
                sideMargin = parent.getWidth() - DensityUtils.dp2px(context, (cardSpacingDp + edgeMarginDp) * 2);
            }

            if (viewHeight == -1) {
                viewHeight = parent.getHeight();
            }

            int leftSpace;
            int rightSpace;

            if (position == 0) {    //第一个
                //左边距： 首尾附加间距
                leftSpace = DensityUtils.dp2px(context, edgeMarginDp + cardSpacingDp);
                rightSpace = DensityUtils.dp2px(context, edgeMarginDp / 2.0f);
            } else if (position == total - 1) {     //最后一个
                leftSpace = DensityUtils.dp2px(context, edgeMarginDp / 2.0f);
                rightSpace = DensityUtils.dp2px(context, edgeMarginDp + cardSpacingDp);
            } else {    //中间的
                leftSpace = DensityUtils.dp2px(context, edgeMarginDp / 2.0f);
                rightSpace = DensityUtils.dp2px(context, edgeMarginDp / 2.0f);
            }

            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();

            if (rtl) {
                layoutParams.setMargins(rightSpace, 0, leftSpace, 0);
            } else {
                layoutParams.setMargins(leftSpace, 0, rightSpace, 0);
            }

            // Every card gets the same width, which keeps each snapped page one getPageWidth()
            // apart.
            layoutParams.width = sideMargin;
            view.setLayoutParams(layoutParams);
        }
    }
}
