/*
 * Runs a four-page guide that walks the user through joining a device's Wi-Fi access point, then
 * looks up that device and passes a filled DeviceSetupInfo to the next setup screen. The guide is
 * a horizontal RecyclerView with snap paging, dot indicators and scale and alpha effects. Each
 * page plays a narration clip, and until the user drags the list, each clip's completion schedules
 * a scroll to the next page through the shared handler. A broadcast receiver, a network callback
 * and onResume watch for the phone joining the access point; while paused they defer to
 * pendingAction, and a ten-second timer bounds the wait. Once connected, either searchTask1
 * queries the device named in the intent, or, when the intent gives no esee id, searchTask2
 * searches the network and the result is checked against the account's device list. Time spent on
 * each page and in the system Wi-Fi settings goes to StatCache.
 */
package com.dalvafen.device.activity;

import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.LocaleManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.adapter.GuideAdapter;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.helper.DeviceSetupHelper;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.GuideItemInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.list.DeviceListTask;
import com.dalvafen.device.task.wifi.WifiSearchTask;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.modulelist.analytics.StatCache;
import com.dalvafen.modulelist.devices.StatsRecorder;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Taps on a guide card reach onGuideItemClick. The setup task callbacks onSetupStep,
 * onSetupFinished and onSetupError are overridden here and told apart by DeviceSetupTag.
 */
public class X35ConnectDeviceAPGuidedActivity extends DeviceTaskActivity implements GuideAdapter.GuideListener {

    /**
     * Package-private so ScrollRunnable can scroll it. Its scroll listener turns a settled scroll
     * into a showGuidePage call.
     */
    @BindView(R2.id.guide_rv)
    JARecyclerView mGuideRv;
    @BindView(R2.id.guide_pwd_tips_tv)
    TextView mGuidePwdTipsTv;
    @BindView(R2.id.guide_dec_tv)
    TextView mGuideDecTv;
    @BindView(R2.id.dot_layout)
    LinearLayout mDotLayout;
    @BindView(R2.id.wifi_tv)
    TextView mWifiTv;
    @BindView(R2.id.setting_tv)
    TextView mSettingTv;

    private List<GuideItemInfo> guideItems; //引导列表数据
    private int currentPosition; //当前位置
    private GuideItemDecoration guideDecoration; //列表分割线
    /**
     * Package-private because GuideCompletionListener posts to it. It is created in
     * initDeviceState and set to null in onDestroy, and every place that posts to it checks for
     * null first, so nothing is queued after destruction.
     */
    Handler handler; //延时发送Runnable
    /**
     * Starts true and is only ever set to false, by the scroll listener on the first drag; after
     * that, finished clips no longer advance the page.
     */
    boolean autoPlayGuide = true;
    /**
     * Set only in initDeviceState, when the intent carries no setup info or no esee id; every
     * searchTask2 and device-list branch checks it.
     */
    private boolean searchMode; //是否进入AP查询设备信息
    /**
     * Looks up the device described by setupInfo. It is created lazily by startDeviceSearch and
     * used only when searchMode is false.
     */
    private BaseTask searchTask1;
    private BaseTask searchTask2; //查询设备信息
    private BaseTask deviceListTask;
    private List<DeviceInfo> deviceList; //设备列表，在查询设备前会自动请求
    private WifiManager wifiManager; //判断是否开启Wifi
    /**
     * True from startSearch until stopSearch, a search error or the search-step limit. It keeps
     * startSearch from launching twice and lets queued search results be dropped once a device has
     * been taken.
     */
    private boolean searchActive;
    /**
     * Set when monitoring starts; the receiver, the network callback and onWifiConnected all
     * ignore events in the first 1000 ms after it.
     */
    private long startTime;
    /**
     * onWifiConnected reads this to decide whether to proceed at once or store a pendingAction for
     * onResume.
     */
    private boolean resumed;
    private MessageDialog wifiDialog;
    /**
     * Holds the work from a Wi-Fi connection seen while paused. onResume runs it once, clears it,
     * and then skips its own Wi-Fi checks.
     */
    private PendingAction pendingAction;
    private AtomicBoolean connecting; //Wifi连接状态是否发生过变化
    private ConnectTimeoutTimer timeoutTimer; //超时计时器
    private boolean timerRunning; //超时计时器是否在计时
    private MessageDialog confirmDialog;
    private WifiStateReceiver wifiStateReceiver;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Start of the current page-time measurement, reset by onResume and by every
     * reportGuideDuration call.
     */
    private long pageStartTime;
    /**
     * Zero until the Wi-Fi settings button is pressed; from then on each onResume reports the time
     * since the last mark.
     */
    private long settingsStartTime;
    private long nowTime;
    private long settingsNowTime;
    /**
     * Direction of the last scroll that had a non-zero offset, set in onScrolled; showGuidePage
     * uses it to tell which page was just left.
     */
    private boolean scrolledForward = true;
    /**
     * Signed horizontal distance scrolled, in pixels, negated under RTL and kept across recreation
     * through onSaveInstanceState. onScrolled divides it by the item spacing to find the page and
     * the offset into it.
     */
    private int totalScrolled = 0;

    /**
     * Registered in initDeviceState for both Wi-Fi broadcasts. Any network-state change marks
     * connecting, but only below API 21 does the receiver detect a connection itself; newer
     * versions rely on the network callback.
     */
    private class WifiStateReceiver extends BroadcastReceiver {
        /**
         * Null until the first network-state broadcast; after that it records the last connected
         * flag seen, so only a change to connected calls onWifiConnected.
         */
        private AtomicBoolean lastConnected;

        @Override
        public void onReceive(Context context, Intent intent) {
            //AP连接发生改变时
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // Events within a second of startTime are dropped, so those arriving right after
                // monitoring starts are not treated as a change.
                if (System.currentTimeMillis() - startTime < 1000) {
                    return;
                }
                // Marks that the connection changed, so a later onResume that finds the access
                // point not yet joined starts the timeout wait instead of doing nothing.
                connecting.set(true);
                if (Build.VERSION.SDK_INT < 21) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (info != null) {
                        boolean isConnected = info.isConnected();
                        // On the first broadcast the state is recorded, and the code proceeds only
                        // if already connected; later broadcasts proceed only on a change from
                        // disconnected to connected. For example, the sequence true, true, false,
                        // true calls onWifiConnected twice, for the first and the last.
                        if (lastConnected == null) {
                            lastConnected = new AtomicBoolean(isConnected);
                            if (isConnected) {
                                onWifiConnected();
                            }
                        } else if (lastConnected.get() != isConnected) {
                            lastConnected.set(isConnected);
                            if (isConnected) {
                                onWifiConnected();
                            }
                        }
                    }
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // When Wi-Fi is switched off, the shown network name is refreshed at once, without
                // touching the connecting flag or the dialogs.
                if (WifiManager.WIFI_STATE_DISABLED == intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN)) {
                    if (isFinishing()) {
                        return;
                    }
                    //此处不需要连接事件判断，直接刷新
                    refreshWifiName();
                }
            }
        }
    }

    /**
     * A single deferred step taking a Context, used for the Wi-Fi connection work postponed until
     * onResume.
     */
    public interface PendingAction {
        void perform(Context context);
    }

    /**
     * 连接AP后超时计时器
     */
    private class ConnectTimeoutTimer extends CountDownTimer {
        /**
         * @param millisInFuture    总时间
         * @param countDownInterval 时间间隔
         */
        public ConnectTimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        /**
         * Runs ten seconds after onResume starts the timer. If checkWifiAndProceed has not
         * cancelled it by then, the loading dialog is closed and connecting is cleared, so the
         * next resume does not wait again.
         */
        @Override
        public void onFinish() {
            if (timerRunning) {
                dismissLoading();
                if (connecting.get()) {
                    connecting.set(false);
                }
            }
        }
    }

    /**
     * Called from init before initGuideList, which needs the guideItems built here. It builds the
     * four pages, decides search mode, starts Wi-Fi monitoring, and then either redraws a restored
     * page or starts the intro narration.
     */
    private void initDeviceState() {
        connecting = new AtomicBoolean(false);
        // Pages are built only once; the images use the Chinese variants when the default locale's
        // language contains "zh".
        if (guideItems == null) {
            guideItems = new ArrayList<>();
            boolean isZh = Locale.getDefault().getLanguage().contains("zh");
            GuideItemInfo dotFirstInfo = new GuideItemInfo();
            dotFirstInfo.setImageId(isZh ? R.mipmap.device_x35_guide_ap_1_zh : R.mipmap.device_x35_guide_ap_1);
            guideItems.add(dotFirstInfo);
            GuideItemInfo dotTwoInfo = new GuideItemInfo();
            dotTwoInfo.setImageId(isZh ? R.mipmap.device_x35_guide_ap_2_zh : R.mipmap.device_x35_guide_ap_2);
            guideItems.add(dotTwoInfo);
            GuideItemInfo dotThirdInfo = new GuideItemInfo();
            dotThirdInfo.setImageId(isZh ? R.mipmap.device_x35_guide_ap_3_zh : R.mipmap.device_x35_guide_ap_3);
            guideItems.add(dotThirdInfo);
            GuideItemInfo dotForthInfo = new GuideItemInfo();
            dotForthInfo.setImageId(isZh ? R.mipmap.device_x35_guide_ap_4_zh : R.mipmap.device_x35_guide_ap_4);
            guideItems.add(dotForthInfo);
        }
        // Created on the calling thread's looper; the network callback posts onto it, so
        // onWifiConnected runs on that thread.
        handler = new Handler();

        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        // With no setup info or no esee id, the screen must find the device itself. It prepares
        // searchTask2 and fetches the account's device list now, so that a device already added
        // can be recognised when it turns up.
        if (setupInfo == null || TextUtils.isEmpty(setupInfo.getEseeId())) {
            searchMode = true;
            searchTask2 = new WifiSearchTask(this, DeviceSetupTag.SEARCH_DEVICE_2, 10000);
            searchTask2.setListener(this);
            startDeviceListQuery();
        }
        startTime = System.currentTimeMillis();
        // Ten seconds in total with a five-second tick interval; onTick does nothing, so only
        // onFinish has an effect.
        timeoutTimer = new ConnectTimeoutTimer(10000, 5000);
        //监听Wifi连接状态
        if (wifiStateReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            wifiStateReceiver = new WifiStateReceiver();
            registerReceiver(wifiStateReceiver, intentFilter);
        }

        // From API 21, a Wi-Fi network callback reports new connections. The assignment inside the
        // condition stores connectivityManager, which onDestroy uses to unregister.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && (connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)) != null) {
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
            networkCallback = new ConnectivityManager.NetworkCallback() {
                private String lastNetwork;

                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    String nextNetwork = network.toString();
                    if (System.currentTimeMillis() - startTime < 1000) {
                        return;
                    }
                    // The network's string form identifies it, so repeated reports for the same
                    // network are ignored and one connection proceeds only once.
                    if (nextNetwork.equals(lastNetwork)) {
                        return;
                    }
                    lastNetwork = nextNetwork;
                    // Without a handler argument, registerNetworkCallback delivers callbacks on a
                    // ConnectivityManager thread, so the work is posted to handler to run on its
                    // looper.
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onWifiConnected();
                            }
                        });
                    }
                }
            };
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }

        // The Wi-Fi service comes from the application context; it is used only by onResume, to
        // check isWifiEnabled.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // A non-zero page restored from saved state is redrawn directly, with its narration.
        // Otherwise the intro plays, and its completion starts the first page's clip through
        // playFirstClipZh or playFirstClipEn. Languages other than zh and en get no narration, so
        // no page ever advances by itself.
        if (currentPosition > 0) {
            showGuidePage(currentPosition);
        } else {
            String language = LocaleManager.getInstance().getLocale().getLanguage();
            if (language.contains("zh")) {
                playSoundWithListener(R.raw.device_x35_ap_guide_ugs_intro_cn, (mp) -> playFirstClipZh(mp));
            } else if (language.contains("en")) {
                playSoundWithListener(R.raw.device_x35_ap_guide_uk_intro, (mp) -> playFirstClipEn(mp));
            }
        }
    }

    /**
     * Reports whole seconds since pageStartTime under the given event, then restarts the
     * measurement; for example, 4700 ms gives 4. The same duration also goes to
     * StatsRecorder.logEnd under a fixed key.
     */
    private void reportGuideDuration(String event) {
        nowTime = System.currentTimeMillis();
        long duration = (nowTime - pageStartTime) / 1000L;
        StatCache.getInstance().addStat(event, duration);
        StatsRecorder.getInstance().logEnd("2017/1/1", duration);
        pageStartTime = nowTime;
    }

    /**
     * Same arithmetic for the time since settingsStartTime, under a fixed event. The mark moves to
     * now, so a later resume counts only the time since this one.
     */
    private void reportSettingsDuration() {
        settingsNowTime = System.currentTimeMillis();
        long duration = (settingsNowTime - settingsStartTime) / 1000L;
        StatCache.getInstance().addStat("9900", duration);
        settingsStartTime = settingsNowTime;
    }

    /**
     * Builds the non-cancelable exit confirmation once and reuses it afterwards. Confirming calls
     * backToMainWithResult(1, false, 0); the cancel and dismiss callbacks add nothing.
     */
    private void showExitDialog() {
        if (confirmDialog == null) {
            confirmDialog = new MessageDialog(this);
            // A new dialog is shown before its text and listener are set, so the isShowing check
            // below then skips a second show.
            confirmDialog.show();
            confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.messageView.setText(StringResourceIds.exit_setup_confirm);
            confirmDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View view) {
                    backToMainWithResult(1, false, 0);
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void cancel(View view) {

                }
            });
            confirmDialog.setMessageMargins(30, 25, 30, 25);
        }

        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Lazily built single-button prompt, shown by checkWifiAndProceed when the phone is not on the
     * device's access point; like the exit dialog, it is shown before it is configured.
     */
    private void showWifiDialog() {
        if (wifiDialog == null) {
            wifiDialog = new MessageDialog(this);
            wifiDialog.show();
            wifiDialog.titleView.setVisibility(View.VISIBLE);
            wifiDialog.titleView.setText(StringResourceIds.wifi_dialog_title);
            wifiDialog.titleView.setTextSize(16f);
            wifiDialog.titleView.setTextColor(getResources().getColor(R.color.black));
            wifiDialog.setTitleTopMargin(14f);
            wifiDialog.messageView.setText(StringResourceIds.wifi_dialog_message);
            wifiDialog.setMessageMargins(35f, 21, 35f, 23f);
            wifiDialog.useSingleButton();
            wifiDialog.rightButton.setText(StringResourceIds.wifi_dialog_button);
        }
        if (!wifiDialog.isShowing()) {
            wifiDialog.show();
        }
    }

    private void startSearch() {
        // Runs only in search mode and only once per active search. searchActive is set before
        // starting, and a task that is already running is left alone.
        if (!searchMode || searchActive) {
            return;
        }
        searchActive = true;
        if (searchTask2 != null && !searchTask2.isRunning()) {
            //搜索设备获取设备信息
            searchTask2.exec2(0, null, true, false, false, false);
        }
    }

    private void dismissWifiDialog() {
        if (wifiDialog != null && wifiDialog.isShowing()) {
            wifiDialog.dismiss();
        }
    }

    /**
     * 检查是否已连接设备热点，是则开始搜索设备
     */
    private void checkWifiAndProceed() {
        // Any pending timeout wait is ended and connecting is cleared first, so the timer's
        // onFinish cannot later close the loading dialog while the lookup runs.
        if (timerRunning) {
            timerRunning = false;
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
        }
        if (connecting.get()) {
            connecting.set(false);
        }
        // On the device access point, the lookup starts: by network search in search mode, or by
        // searchTask1 otherwise. If not on it, the loading is closed and the Wi-Fi prompt is
        // shown.
        if (WifiUtils.isDeviceApConnected(X35ConnectDeviceAPGuidedActivity.this)) {
            if (searchMode) {
                startSearch();
            } else {
                startDeviceSearch();
            }
        } else {
            dismissLoading();
            showWifiDialog();
        }
    }

    /**
     * 搜索设备基础信息
     */
    private void startDeviceSearch() {
        // Closes the Wi-Fi prompt, then runs searchTask1 for setupInfo. A run already in progress
        // is asked to stop and is restarted with 1000 instead of 0 as the first argument, and the
        // method returns so the task is not started twice.
        if (wifiDialog != null && wifiDialog.isShowing()) {
            wifiDialog.dismiss();
        }
        if (searchTask1 == null) {
            searchTask1 = new WifiSearchTask(this, DeviceSetupTag.SEARCH_DEVICE_1, 5000);
            searchTask1.setListener(this);
        } else if (searchTask1.isRunning()) {
            searchTask1.requestStop();
            searchTask1.exec2(1000, setupInfo, true, false, false, false);
            return;
        }
        searchTask1.exec2(0, setupInfo, true, false, false, false);
    }

    /**
     * 发送获取设备列表
     */
    private void startDeviceListQuery() {
        // No query is sent once deviceList is non-null, whether it was filled by a result or
        // replaced by an empty list on a step, a finish or an error. A query still running is
        // stopped before the new one starts with the session token.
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
     * 停止搜索设备
     */
    private void stopSearch() {
        // Does nothing outside search mode. Clearing searchActive first means queued
        // SEARCH_DEVICE_2 results, which check it again, are ignored.
        if (!searchMode) {
            return;
        }
        searchActive = false;
        if (searchTask2 != null && searchTask2.isRunning()) {
            searchTask2.requestStop();
        }
    }

    /**
     * 设备已在设备列表中时提示，否则保存设备信息并进入下一步
     */
    private void onLanDeviceFound(LanDeviceInfo lanDeviceInfo) {
        // The list from startDeviceListQuery guards against adding a device twice: a matching
        // non-empty esee id shows a toast and stops here. A null list, meaning the query has not
        // finished, skips the check.
        if (deviceList != null) {
            for (DeviceInfo deviceInfo : deviceList) {
                if (!TextUtils.isEmpty(deviceInfo.getEseeid()) && deviceInfo.getEseeid().equals(lanDeviceInfo.getEseeId())) {
                    dismissLoading();
                    showToast(StringResourceIds.device_already_added);
                    return;
                }
            }
        }

        // In search mode setupInfo may be null, so a new one is created and filled from the found
        // device; the serial id is "JA" followed by the device id.
        if (setupInfo == null) {
            setupInfo = new DeviceSetupInfo();
        }
        setupInfo.setEseeId(lanDeviceInfo.getEseeId());
        setupInfo.setChannelCount(lanDeviceInfo.getChannelCount());
        setupInfo.setDeviceType(lanDeviceInfo.getDeviceType());
        setupInfo.setDeviceId(lanDeviceInfo.getDeviceID());
        setupInfo.setSerialId("JA" + lanDeviceInfo.getDeviceID());
        setupInfo.setDeviceType(0);

        if (!TextUtils.isEmpty(lanDeviceInfo.getDeviceID()) && lanDeviceInfo.getDeviceID().startsWith("F")) {
            //F开头的设备ID使用设备类型46
            setupInfo.setDeviceType(46);
        }

        DeviceSetupHelper.fillSetupInfo(lanDeviceInfo, setupInfo);
        // The login fields are set after fillSetupInfo runs, so these two values are the ones
        // passed on, whatever fillSetupInfo does.
        setupInfo.setDeviceUser("admin");
        setupInfo.setDevicePassword("");

        jumpToNextSetup();
    }

    //跳转到下一个设备添加页面
    private void jumpToNextSetup() {
        // Temporary setups go to X35DeviceNameActivity; all others are marked WIRED and go to
        // X35ConnectWiredDeviceActivity. Both carry setupInfo and finish this screen.
        Class nextActivity = X35ConnectWiredDeviceActivity.class;
        if (setupInfo.isTemp()) {
            nextActivity = X35DeviceNameActivity.class;
        }
        // If the chosen screen is already on top of ActivityStack, nothing is started, so a second
        // result cannot open it twice. Screens are compared by their class's simple name.
        if (ActivityStack.getInstance().getTopActivity().getClass().getSimpleName().equals(nextActivity.getSimpleName())) {
            return;
        }
        if (setupInfo.isTemp()) {
            Intent intent_next = new Intent(this, X35DeviceNameActivity.class);
            intent_next.putExtra("INTENT_SETUP_INFO", setupInfo);
            startActivity(intent_next);
            finish();
        } else {
            setupInfo.setType(DeviceSetupType.WIRED);
            Intent intent_next = new Intent(this, X35ConnectWiredDeviceActivity.class);
            intent_next.putExtra("INTENT_SETUP_INFO", setupInfo);
            startActivity(intent_next);
            finish();
        }
    }

    /**
     * Disables the old dot and enables the new one. Indices outside 0 to 3, or fewer than four
     * dots, leave the dots unchanged. showGuidePage calls this before currentPosition moves, so
     * fromPosition is the page being left.
     */
    private void updateDots(int fromPosition, int endPosition) {
        if (fromPosition < 0 || fromPosition > 3 || endPosition < 0 || endPosition > 3) {
            return;
        }
        if (mDotLayout == null || mDotLayout.getChildCount() < 4) {
            return;
        }
        View childFrom = mDotLayout.getChildAt(fromPosition);
        childFrom.setEnabled(false);
        View childEnd = mDotLayout.getChildAt(endPosition);
        childEnd.setEnabled(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_activity_add_x35_guide;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.bg_default_light);
    }

    /**
     * Replaces the title bar's back area with the title_exit text on the right, 11 dp from its
     * start; tapping it asks for confirmation unless isBusy() reports work in progress.
     */
    @Override
    protected void bindBackButton() {
        findViewById(R.id.device_x35_guide_title_bar_ll).setBackgroundColor(getResources().getColor(R.color.alert_dialog_title_default));
        findViewById(R.id.left_ll).setVisibility(View.GONE);
        FrameLayout rightLayout = (FrameLayout) findViewById(R.id.right_fl);
        rightLayout.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rightLayout.getLayoutParams();
        layoutParams.setMarginStart(DensityUtils.dp2px(this, 11f));
        rightLayout.setLayoutParams(layoutParams);
        TextView rightTxt = (TextView) findViewById(R.id.right_text);
        rightTxt.setTextColor(getResources().getColor(R.color.alert_dialog_btn_default));
        rightTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        rightTxt.setText(StringResourceIds.title_exit);
        rightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBusy()) {
                    showExitDialog();
                }
            }
        });
    }

    @Override
    public boolean onSetupStep(DeviceSetupTag stepTag, Object stepResult, long elapsedTime) {
        if (stepTag == DeviceSetupTag.SEARCH_DEVICE_1) {
            // For example, with getRemainingTimeout() at 5000, an elapsed time of 10000 or more
            // ends the wait.
            if (elapsedTime >= searchTask1.getRemainingTimeout() * 2) {
                dismissLoading();
                return true;
            }
        } else if (stepTag == DeviceSetupTag.SEARCH_DEVICE_2) {
            // The check passes from 9995 ms on, because 5 is added before comparing with 10000.
            // searchActive is cleared so that startSearch can run again.
            if (searchMode && elapsedTime + 5 >= 10000) {
                dismissLoading();
                searchActive = false;
                return true;
            }
        } else if (stepTag == DeviceSetupTag.GET_DEVICE_LIST) {
            if (searchMode) {
                deviceList = new ArrayList<>();
            }
        }
        return super.onSetupStep(stepTag, stepResult, elapsedTime);
    }

    @Override
    protected void onLoadingDismissed() {
        super.onLoadingDismissed();
        connecting.set(false);
    }

    @Override
    protected void init() {
        super.init();
        initDeviceState();
        initGuideList();
    }

    @Override
    public void onGuideItemClick(int position, GuideItemInfo bean) {
        mGuideRv.smoothScrollToPosition(position);
    }

    @Override
    public void onSetupFinished(DeviceSetupTag stepTag, Object stepResult, boolean success) {
        super.onSetupFinished(stepTag, stepResult, success);
        if (stepTag == DeviceSetupTag.SEARCH_DEVICE_1) {
            if (stepResult != null) {
                setupInfo = (DeviceSetupInfo) stepResult;
            }
            dismissLoading();
            jumpToNextSetup();
        } else if (stepTag == DeviceSetupTag.SEARCH_DEVICE_2) {
            if (searchMode) {
                // The handling is posted to run after the current callback. searchActive is
                // checked again inside because another result may have been accepted in between.
                if (handler != null && searchActive) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LanDeviceInfo lanDeviceInfo = AddCommonDeviceActivity.convertToLanDevice(stepResult);

                                if (lanDeviceInfo == null) {
                                    return;
                                }
                                String info = WifiUtils.parseEseeId(lanDeviceInfo.getDeviceID());
                                if (!TextUtils.isEmpty(info)) {
                                    lanDeviceInfo.setEseeId(info);
                                }
                                // Only single-channel devices are taken; the search is stopped
                                // before onLanDeviceFound so that no further result is accepted.
                                if (lanDeviceInfo.getChannelCount() == 1 && searchActive) {
                                    stopSearch();
                                    onLanDeviceFound(lanDeviceInfo);
                                }
                            } catch (Exception e) {
                                // The search may have stopped already, so its loading goes as on
                                // a failed search, and the guide can search again.
                                dismissLoading();
                            }
                        }
                    });
                }
            }
        } else if (stepTag == DeviceSetupTag.GET_DEVICE_LIST) {
            if (searchMode) {
                DeviceListInfo tmpDeviceList = (DeviceListInfo) stepResult;
                if (tmpDeviceList != null) {
                    deviceList = tmpDeviceList.getList();
                    if (deviceList == null) {
                        deviceList = new ArrayList<>();
                    }
                }
            }
        }
    }

    @Override
    public void onSetupError(DeviceSetupTag stepTag, Object error) {
        super.onSetupError(stepTag, error);
        if (stepTag == DeviceSetupTag.SEARCH_DEVICE_1) {
            dismissLoading();
        } else if (stepTag == DeviceSetupTag.SEARCH_DEVICE_2) {
            if (searchMode) {
                dismissLoading();
                searchActive = false;
            }
        } else if (stepTag == DeviceSetupTag.GET_DEVICE_LIST) {
            if (searchMode) {
                deviceList = new ArrayList<>();
            }
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void setODMColor(View view) {
        super.setODMColor(view);
        // Replaces whatever status bar colour super.setODMColor applied with a fixed light colour.
        StatusBarUtils2.setStatusBarColor(this, Color.parseColor("#F0F0F5"));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The page index and scroll distance are restored before super.onCreate, so they are in
        // place before any setup the base class runs.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("CURRENT_POSITION", 0);
            totalScrolled = savedInstanceState.getInt("PAGE_TOTAL_X", 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Scroll listeners are removed before super, so no page change runs during teardown. After
        // that, pending handler work is removed, including a queued next_page scroll; the tasks
        // are cancelled; and the receiver, network callback, timer and dialogs are released.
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
        if (searchTask1 != null) {
            searchTask1.cancel2();
            searchTask1 = null;
        }
        if (searchTask2 != null) {
            searchTask2.cancel2();
            searchTask2 = null;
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
        dismissWifiDialog();
        wifiDialog = null;
        if (wifiStateReceiver != null) {
            unregisterReceiver(wifiStateReceiver);
            wifiStateReceiver = null;
        }
        // Unregistered only when registration could have happened, since connectivityManager is
        // set only in the API 21 and later branch of initDeviceState.
        if (connectivityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
            connectivityManager = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        dismissLoading();
        stopSearch();
        if (currentPosition == 0) {
            reportGuideDuration("3020");
        } else if (currentPosition == 1) {
            reportGuideDuration("3021");
        } else if (currentPosition == 2) {
            reportGuideDuration("3022");
        } else if (currentPosition == 3) {
            reportGuideDuration("3023");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageStartTime = System.currentTimeMillis();
        if (settingsStartTime != 0) {
            reportSettingsDuration();
        }

        resumed = true;
        if (pendingAction != null) {
            pendingAction.perform(this);
            pendingAction = null;
        } else {
            refreshWifiName();
            // Already on the device access point: show the loading dialog and check again after
            // 1500 ms through checkWifiAndProceed.
            if (WifiUtils.isDeviceApConnected(X35ConnectDeviceAPGuidedActivity.this)) {
                dismissWifiDialog();
                showLoadingDialog(false);
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkWifiAndProceed();
                        }
                    }, 1500);
                }
            } else {
                // Not on it yet, but the connection changed since the last reset: wait with the
                // loading dialog for up to ten seconds, unless Wi-Fi is known to be off. A
                // connection during the wait reaches checkWifiAndProceed, which cancels the timer.
                if (connecting.get()) {
                    if (wifiManager == null || wifiManager.isWifiEnabled()) {
                        dismissWifiDialog();
                        showLoadingDialog(false);
                        timerRunning = true;
                        if (timeoutTimer != null) {
                            timeoutTimer.start();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The page index and scroll distance survive recreation; onCreate reads the same keys.
        outState.putInt("CURRENT_POSITION", currentPosition);
        outState.putInt("PAGE_TOTAL_X", totalScrolled);
        super.onSaveInstanceState(outState);
    }

    @OnClick({R2.id.left_ll, R2.id.setting_tv})
    public void onViewClicked(View view) {
        int id = view.getId();

        if (id == R.id.left_ll) {
            if (!isBusy()) {
                finish();
            }
        } else if (id == R.id.setting_tv) {
            StatsRecorder.getInstance().addLog("2017/1/2");
            settingsStartTime = System.currentTimeMillis();
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        }
    }

    /**
     * 获取Wifi连接成功回调，跳转事件判断
     */
    private void onWifiConnected() {
        // Shared by the receiver and the network callback. Within the first second it does
        // nothing. Otherwise it refreshes the name and either proceeds now or, while paused,
        // stores the same steps as pendingAction, replacing any earlier one.
        if (System.currentTimeMillis() - startTime < 1000) {
            return;
        }
        refreshWifiName();
        if (resumed) {
            dismissWifiDialog();
            showLoadingDialog(false);
            checkWifiAndProceed();
        } else {
            pendingAction = new PendingAction() {
                @Override
                public void perform(Context context) {
                    dismissWifiDialog();
                    showLoadingDialog(false);
                    checkWifiAndProceed();
                }
            };
        }
    }

    /**
     * Sizes every card to the list width minus 106 dp, which is 31 dp of padding plus 22 dp of
     * spacing on each side. Its margins let one card sit centred with its neighbours 22 dp away.
     */
    public class GuideItemDecoration extends RecyclerView.ItemDecoration {

        private float spacingDp = 22;
        private float paddingDp = 31;
        private int itemWidth = -1;
        private int parentHeight = -1;
        private Context context;
        private boolean rtl;

        public GuideItemDecoration(Context context) {
            this.context = context;
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                rtl = true;
            }
        }

        /**
         * Distance in pixels between the starts of neighbouring cards: the card width plus two 11
         * dp margins. onScrolled divides by this value; before the first getItemOffsets call,
         * itemWidth is still -1.
         */
        public int getItemSpacing() {
            return DensityUtils.dp2px(context, spacingDp) + this.itemWidth;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int itemPosition = parent.getChildAdapterPosition(view);
            // itemCount holds the last index here, not the count: with four pages it is 3.
            int itemCount = parent.getAdapter().getItemCount() - 1;

            // Width and height are read at the first call and cached, so a later change in the
            // list's size does not update them.
            if (this.itemWidth == -1) {
                this.itemWidth = parent.getWidth() - DensityUtils.dp2px(context, (paddingDp + spacingDp) * 2);
            }
            if (this.parentHeight == -1) {
                this.parentHeight = parent.getHeight();
            }

            // Every card gets 11 dp on each side. The first card's leading side and the last
            // card's trailing side get 53 dp instead, which centres each end card.
            int right = DensityUtils.dp2px(context, spacingDp / 2);
            int left = DensityUtils.dp2px(context, spacingDp / 2);

            if (itemPosition == 0) {
                right = DensityUtils.dp2px(context, spacingDp + paddingDp);
            } else if (itemPosition == itemCount) {
                left = DensityUtils.dp2px(context, spacingDp + paddingDp);
            }

            // Offsets are applied through the card's margins, not outRect. In left-to-right layout
            // the first setMargins argument is the left margin, so the value named right lands on
            // the leading side; under RTL the order is swapped so it still lands on the leading
            // side.
            ViewGroup.MarginLayoutParams rect = (RecyclerView.LayoutParams) view.getLayoutParams();
            if (rtl) {
                rect.setMargins(left, 0, right, 0);
            } else {
                rect.setMargins(right, 0, left, 0);
            }

            rect.width = this.itemWidth;
            view.setLayoutParams(rect);
        }
    }

    /**
     * Each clip's completion gets a new listener bound to the page that should show next.
     */
    private MediaPlayer.OnCompletionListener createCompletionListener(int position) {
        return new GuideCompletionListener(this, position);
    }

    /**
     * Removes only the handler work posted with the "next_page" token. GuideCompletionListener
     * uses the same string literal, which Java interns, so the identity match in
     * removeCallbacksAndMessages finds it.
     */
    private void cancelPendingPage() {

        if (handler != null) {
            handler.removeCallbacksAndMessages("next_page");
        }
    }

    /**
     * Sets up the horizontal list with the adapter, a PagerSnapHelper so a fling stops on one
     * card, the spacing decoration, and the scroll listener that drives page changes and card
     * effects.
     */
    private void initGuideList() {
        mSettingTv.setText(StringResourceIds.go_to_wifi_settings);

        initDots();

        mGuideRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        GuideAdapter guideAdapter = new GuideAdapter(this);
        guideAdapter.setGuideListener(this);
        mGuideRv.setAdapter(guideAdapter);
        guideAdapter.setData(guideItems);

        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mGuideRv);

        guideDecoration = new GuideItemDecoration(this);
        mGuideRv.addItemDecoration(guideDecoration);

        // Scrolls to the saved page, or to 0 on a fresh start.
        mGuideRv.smoothScrollToPosition(currentPosition);
        mGuideRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private float minScale = 0.93f;
            private float minAlpha = 0.5f;
            // -1 until the first settle, so the first settle always calls showGuidePage; after
            // that, repeated settles on the same page are ignored.
            private int lastPosition = -1;
            private boolean isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The first manual drag ends automatic page turns for the rest of this screen.
                if (autoPlayGuide && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    autoPlayGuide = false;
                }

                // When the list settles, the page is chosen from the visible range. If one card is
                // visible, that is the page. Otherwise it is the middle card when first plus last
                // is even; when the sum is odd, it is 0 if the first is 0, or else the last. For
                // example, 1 to 3 gives 2, 0 to 1 gives 0, and 2 to 3 gives 3.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { //停止滑动
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    if (firstVisibleItemPosition == lastVisibleItemPosition) {
                        if (firstVisibleItemPosition != lastPosition) {
                            showGuidePage(firstVisibleItemPosition);
                            lastPosition = firstVisibleItemPosition;
                        }
                    } else {
                        int center = firstVisibleItemPosition + lastVisibleItemPosition;
                        if (center % 2 == 0) { //取中间的item
                            if ((center / 2) != lastPosition) {
                                showGuidePage(center / 2);
                                lastPosition = center / 2;
                            }
                        } else {
                            if (firstVisibleItemPosition == 0) {
                                if (firstVisibleItemPosition != lastPosition) {
                                    showGuidePage(0);
                                    lastPosition = firstVisibleItemPosition;
                                }
                            } else {
                                if (lastVisibleItemPosition != lastPosition) {
                                    showGuidePage(lastVisibleItemPosition);
                                    lastPosition = lastVisibleItemPosition;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dx is negated under RTL, so scrolling forward in reading order always increases
                // totalScrolled.
                totalScrolled += isRtl ? -dx : dx;
                // For example, a spacing of 1000 px and a totalScrolled of 1250 give page 1 with
                // an offset of 250.
                int position = totalScrolled / guideDecoration.getItemSpacing();
                int offset = totalScrolled % guideDecoration.getItemSpacing();
                int businessesCount = recyclerView.getAdapter().getItemCount();
                // With no offset, the page at position gets full height and opacity, while its
                // neighbours shrink vertically to 0.93 and fade to 0.5.
                if (businessesCount > 1) { //多于一个item时，实现缩放效果
                    View positionView = recyclerView.getLayoutManager().findViewByPosition(position);
                    if (offset == 0) { //未滑动
                        if (positionView != null) {
                            positionView.setScaleY(1f);
                            positionView.setAlpha(1f);
                        }
                        if (position == 0) {  //未滑动第一个
                            View nextPositionView = recyclerView.getLayoutManager().findViewByPosition(position + 1);
                            if (nextPositionView != null) {
                                nextPositionView.setScaleY(minScale);
                                nextPositionView.setAlpha(0.5f);
                            }
                        } else if (position == businessesCount - 1) { //未滑动最后一个
                            View prePositionView = recyclerView.getLayoutManager().findViewByPosition(position - 1);
                            if (prePositionView != null) {
                                prePositionView.setScaleY(minScale);
                                prePositionView.setAlpha(0.5f);
                            }
                        } else { //未滑动中间的
                            View nextPositionView = recyclerView.getLayoutManager().findViewByPosition(position + 1);
                            if (nextPositionView != null) {
                                nextPositionView.setScaleY(minScale);
                                nextPositionView.setAlpha(0.5f);
                            }
                            View prePositionView = recyclerView.getLayoutManager().findViewByPosition(position - 1);
                            if (prePositionView != null) {
                                prePositionView.setScaleY(minScale);
                                prePositionView.setAlpha(0.5f);
                            }
                        }

                    } else { //滑动中动画
                        // During a scroll, the page at position shrinks and fades as the offset
                        // grows, while the next page grows. With an offset of 250 out of 1000,
                        // position gets scale 1 - 0.25 × 0.07 = 0.9825 and alpha 0.875, and the
                        // next page gets scale 0.9475 and alpha 0.625.
                        float scaleX;
                        float alphaX;
                        if (dx > 0) { //正向滚动 position-right-item  right-item:offset增加，缩放从 minScale -> 1     中间item: offset增加，缩放1 -> minScale
                            scrolledForward = true;
                            scaleX = 1 - offset * 1f / guideDecoration.getItemSpacing() * (1 - minScale);
                            alphaX = 1 - offset * 1f / guideDecoration.getItemSpacing() * (1 - minAlpha);
                            if (positionView != null) {
                                positionView.setScaleY(scaleX);
                                positionView.setAlpha(alphaX);
                            }
                            View nextPositionView = recyclerView.getLayoutManager().findViewByPosition(position + 1);
                            scaleX = minScale + offset * 1f / guideDecoration.getItemSpacing() * (1 - minScale);
                            alphaX = minAlpha + offset * 1f / guideDecoration.getItemSpacing() * (1 - minAlpha);
                            if (nextPositionView != null) {
                                nextPositionView.setScaleY(scaleX);
                                nextPositionView.setAlpha(alphaX);
                            }
                        } else { //反向滚动  position-left-item left-item:offset减小，缩放从 minScale -> 1      中间item: offset减小，缩放1 -> minScale
                            // For the same offset, the backward formulas give the same values as
                            // the forward ones, since minScale + (1 - t)(1 - minScale) equals 1 -
                            // t(1 - minScale). What this branch changes is scrolledForward, which
                            // showGuidePage reads.
                            scrolledForward = false;
                            scaleX = minScale + (1 - offset * 1f / guideDecoration.getItemSpacing()) * (1 - minScale);
                            alphaX = minAlpha + (1 - offset * 1f / guideDecoration.getItemSpacing()) * (1 - minAlpha);
                            if (positionView != null) {
                                positionView.setScaleY(scaleX);
                                positionView.setAlpha(alphaX);
                            }
                            View nextPositionView = recyclerView.getLayoutManager().findViewByPosition(position + 1);
                            scaleX = minScale + offset * 1f / guideDecoration.getItemSpacing() * (1 - minScale);
                            alphaX = minAlpha + offset * 1f / guideDecoration.getItemSpacing() * (1 - minAlpha);
                            if (nextPositionView != null) {
                                nextPositionView.setScaleY(scaleX);
                                nextPositionView.setAlpha(alphaX);
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Rebuilds exactly four 8 dp dots, spaced 8 dp apart, with the first enabled; updateDots
     * relies on all four being present.
     */
    private void initDots() {
        if (mDotLayout == null) {
            return;
        }
        mDotLayout.removeAllViews();
        int dotsSize = DensityUtils.dp2px(this, 8);
        for (int i = 0; i < 4; i++) {
            View view = new View(this);
            view.setBackgroundResource(R.drawable.device_add_x35_guide_dots);
            if (i == 0) {
                view.setEnabled(true);
            } else {
                view.setEnabled(false);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotsSize, dotsSize);
            if (i != 0) {
                params.leftMargin = dotsSize;
            }
            mDotLayout.addView(view, params);
        }
    }

    private void playFirstClipZh(MediaPlayer mp) {
        // After the intro, plays page 0's clip with a listener that turns to page 1 when the clip
        // ends.
        playSoundWithListener(R.raw.device_x35_ap_guide_ugs_1cn, createCompletionListener(1));
    }

    private void playFirstClipEn(MediaPlayer mp) {
        playSoundWithListener(R.raw.device_x35_ap_guide_uk_1, createCompletionListener(1));
    }

    /**
     * Updates the dots, records the page, reports the time on the page just left, cancels any
     * pending auto-advance and plays this page's clip. The page left is position - 1 after a
     * forward scroll and position + 1 after a backward one, so the event matches what onPause uses
     * for that page; for example, reaching page 2 backward reports 3023.
     */
    private void showGuidePage(int position) {
        updateDots(currentPosition, position);
        currentPosition = position;
        if (position == 0) {
            if (!scrolledForward) {
                reportGuideDuration("3021");
            }
        } else if (position == 1) {
            if (scrolledForward) {
                reportGuideDuration("3020");
            } else {
                reportGuideDuration("3022");
            }
        } else if (position == 2) {
            if (scrolledForward) {
                reportGuideDuration("3021");
            } else {
                reportGuideDuration("3023");
            }
        } else if (position == 3) {
            if (scrolledForward) {
                reportGuideDuration("3022");
            }
        }
        // Removes a next_page scroll queued by the previous clip, so it cannot move the list after
        // the user has changed page.
        cancelPendingPage();
        MediaPlayer.OnCompletionListener completionListener = null;
        // The last page gets no listener, so the chain stops there; with four pages, positions 0
        // to 2 each lead to the next.
        if (position < guideItems.size() - 1) {
            completionListener = createCompletionListener(position + 1);
        }

        // Narration follows LocaleManager's language, not the device default used for the page
        // images, and only zh and en have clips. Only position 1 shows the password tip.
        String language = LocaleManager.getInstance().getLocale().getLanguage();
        switch (position) {
            case 0:
                mGuideDecTv.setText(StringResourceIds.ap_guide_step_1);
                mGuidePwdTipsTv.setVisibility(View.GONE);
                if (language.contains("zh")) {
                    playSoundWithListener(R.raw.device_x35_ap_guide_ugs_1cn, completionListener);
                } else if (language.contains("en")) {
                    playSoundWithListener(R.raw.device_x35_ap_guide_uk_1, completionListener);
                }
                break;
            case 1:
                mGuideDecTv.setText(StringResourceIds.ap_guide_step_2);
                mGuidePwdTipsTv.setVisibility(View.VISIBLE);
                if (language.contains("zh")) {
                    playSoundWithListener(R.raw.device_x35_ap_guide_ugs_2cn, completionListener);
                } else if (language.contains("en")) {
                    playSoundWithListener(R.raw.device_x35_ap_guide_uk_2, completionListener);
                }
                break;
            case 2:
                mGuideDecTv.setText(StringResourceIds.ap_guide_step_3);
                mGuidePwdTipsTv.setVisibility(View.GONE);
                if (language.contains("zh")) {
                    playSoundWithListener(R.raw.device_x35_ap_guide_ugs_3cn, completionListener);
                } else if (language.contains("en")) {
                    playSoundWithListener(R.raw.device_x35_ap_guide_uk_3, completionListener);
                }
                break;
            case 3:
                mGuideDecTv.setText(StringResourceIds.ap_guide_step_4);
                mGuidePwdTipsTv.setVisibility(View.GONE);
                if (language.contains("zh")) {
                    playSoundWithListener(R.raw.device_x35_ap_guide_ugs_4cn, completionListener);
                } else if (language.contains("en")) {
                    playSoundWithListener(R.raw.device_x35_ap_guide_uk_4, completionListener);
                }
                break;
            default:
                break;
        }
    }

    //刷新Wifi名称，返回显示内容是否有变化
    private boolean refreshWifiName() {
        // Shows the current SSID after the prefix, or hides the label when no Wi-Fi info comes
        // back or the SSID contains "unknown ssid". Returns whether the label text changed; the
        // callers here ignore the result.
        boolean isChanged = false;
        Object[] wifiInfo = NetworkUtils.getCurrentWifiInfo(this);
        if (wifiInfo == null || ((String) wifiInfo[0]).contains("unknown ssid")) {
            isChanged = !TextUtils.isEmpty(mWifiTv.getText().toString());
            mWifiTv.setText("");
            mWifiTv.setVisibility(View.INVISIBLE);
        } else {
            // The prefix string is joined to "%1$s" and used as the format, with wifiInfo[0]
            // filling the placeholder.
            String ssidStr = String.format(getSourceString(StringResourceIds.current_wifi_prefix) + "%1$s", wifiInfo[0]);
            isChanged = !ssidStr.equals(mWifiTv.getText().toString());
            mWifiTv.setText(ssidStr);
            mWifiTv.setVisibility(View.VISIBLE);
        }
        return isChanged;
    }
}
