/*
 * Runs the device tab's main screen: when its view attaches it reports the login mode, counts
 * today's launches, replaces the download status callback and subscribes to CloudRefreshEvent
 * listeners. Each device list refresh records the first three device uids, the device count and
 * the list's source and flag; these drive isListModeEnabled, isDeviceTabVisible and the tab mode
 * saved to the "setting" prefs. Customer store callbacks then pick the support URL of the highest
 * ranked of those devices and store it there too. Status notices that arrive while the host
 * activity is paused are held and shown on resume. settingsCache is created in onViewAttached, so
 * anything reading it must run after attach; onDestroy undoes every registration.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.ad.AdManager;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV3Log;
import com.dalvafen.http.log.ans.UserLoginCollector;
import com.dalvafen.http.log.ans.UserLoginLogger;
import com.dalvafen.http.log.collector.PVStatisticsLogger;
import com.dalvafen.http.log.stats.LoginModeLogger;
import com.dalvafen.http.pojo.helpcenter.AppServiceInfo;
import com.dalvafen.http.pojo.helpcenter.SupportCenterInfo;
import com.dalvafen.modulelist.helpcenter.HelpCenterCache;
import com.dalvafen.modulelist.cache.db.dao.CacheEntryDao;
import com.dalvafen.modulelist.cache.db.entity.CacheEntry;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bradelor.moduleperson.builder.SupportCenterBuilder;
import com.bradelor.moduleperson.builder.SupportCenterBuilderFactory;
import com.bravora.commonutils.prefs.LocalCacheManager;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.prefs.AdSettings;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.network.AppStartHelper;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ReferConstant;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.commonutils.odm.round2.JAIndex;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.AppUtils;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.modulemain.event.CloudRefreshEvent;
import com.bravora.modulemain.contract.ProgressView;
import com.bravora.modulemain.contract.ActivityArgsView;
import com.bravora.modulemain.utils.DownloadManager2;
import app.cloud.ApiManager;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Besides the presenter lifecycle, implements the ActivityArgsView queries the view calls to
 * decide which entries to show and what arguments to open the store with.
 */
public class DeviceTabPresenter extends BasePresenter<ProgressView> implements ActivityArgsView {

    /**
     * 当前Activity是否处于前台
     */
    private boolean activityResumed = true;
    /**
     * Activity不在前台时暂存的状态通知
     */
    private int pendingStatus = -1;
    /**
     * Holds the forceUrl of the held notice; pendingStatus of -1 means nothing is held.
     */
    private String pendingStatusText;
    /**
     * Holds the hasNews flag of the held notice.
     */
    private boolean pendingStatusFlag;

    /**
     * -1 means not yet read; getTabMode then caches what it finds, and updateTabMode writes only
     * to the prefs, not to this field.
     */
    private int tabMode = -1;
    /**
     * 已取得客服链接的设备在列表中的最靠前位置
     */
    private int bestRank = 3;
    /**
     * 为true时不再加载客服入口
     */
    private boolean needsReload = false;

    /**
     * Copy of the stored support URL as of the last hasCachedSupportUrl call; getSupportUrl and
     * onTabRefreshed read this copy rather than the prefs.
     */
    private String supportUrl;
    /**
     * 是否是中文区
     *
     * @return true：是
     */
    private boolean isChineseRegion() {
        // Takes the country code of the resource configuration's locale; loadSupportInfo does
        // nothing when it is CN, HK, TW or MO, and an empty code counts as outside these.
        final String countryStr = getContext().getResources().getConfiguration().locale.getCountry();
        final boolean isCNRegion = "CN".equals(countryStr);
        final boolean isHKRegion = "HK".equals(countryStr);
        final boolean isTWRegion = "TW".equals(countryStr);
        final boolean isMORegion = "MO".equals(countryStr);
        return isCNRegion || isHKRegion || isTWRegion || isMORegion;
    }


    /**
     * 更新服务中心的显隐状态
     * @param isShow 是否显示
     */
    private void updateCloudTab(boolean isShow) {
        // The view can already be detached when the callback runs, so a null view simply drops the
        // update.
        if (getView() != null) getView().onCloudSupportChanged(isShow);
    }

    /**
     * 在主线程更新“服务中心”显隐状态
     * @param isShow 是否显示
     */
    private void postCloudTabUpdate(final boolean isShow) {
        // mainHandler is null before onViewAttached, and then the update is dropped; posting keeps
        // the view call on the main thread whatever thread the listener runs on.
        if (getView() != null && mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateCloudTab(isShow);
                }
            });
        }
    }
    /**
     * 主线程Handler
     */
    private Handler mainHandler;
    /**
     * 刷新列表时的回调
     */
    private CloudRefreshEvent.OnCloudRefreshListener cloudRefreshListener;
    /**
     * Routed to onTabRefreshed; registered in onViewAttached and removed in onDestroy.
     */
    private CloudRefreshEvent.OnDeviceTypeChangeListener tabRefreshListener;
    /**
     * Routed to onCustomerStoreRefreshed; registered in onViewAttached and removed in onDestroy.
     */
    private CloudRefreshEvent.OnCustomerStoreRefreshListener customerStoreListener;
    /**
     * 列表前三个设备的uid及其位置
     */
    private HashMap<String, Integer> uidRankMap;
    /**
     * 已回调的列表前三个设备数
     */
    private int matchedCount = 0;
    /**
     * 当前存储的云存储客服链接
     */
    private String  bestSupportUrl;
    /**
     * 设备总数
     */
    private int deviceCount;

    /**
     * 云存储客服信息刷新回调
     * @param uid 设备uid
     * @param url 客服链接
     */
    private void onCustomerStoreRefreshed(String uid, String url) {
        // Callbacks are ignored until the first list refresh has built the rank map.
        if (uidRankMap == null) return;
        Integer rank = uidRankMap.get(uid);
        // Only uids among the first three list entries advance the count; callbacks for other
        // devices change nothing else either, since rank stays null.
        if (rank != null) matchedCount++;
        if (matchedCount <= 3) {
            // A usable URL must start with "http" and must beat the best rank so far, so the
            // earliest list position wins whatever order callbacks come in. Example: B at rank 1
            // reports first and is stored (bestRank 1), A at rank 0 then replaces it, and C at
            // rank 2 is ignored.
            if (!TextUtils.isEmpty(url) && url.startsWith("http") && rank != null) {
                if (rank < bestRank) {
                    bestRank = rank;
                    bestSupportUrl = url;
                    //保存当前云存储客服链接
                    settingsCache.saveSupportUrl(url);
                }
            }
            // Once all three tracked devices, or every device of a shorter list, have reported
            // without a usable URL, the stored URL is cleared. Example: two devices both report
            // empty URLs, matchedCount reaches 2 equal to deviceCount, and "" is saved.
            if ((matchedCount == 3 || matchedCount == deviceCount)) {
                if (TextUtils.isEmpty(bestSupportUrl)) {
                    settingsCache.saveSupportUrl("");
                }
            }
        }
        // Restarts counting so the next round of callbacks for the same list is judged afresh.
        if (matchedCount == deviceCount) {
            //循环结束，重置计数
            matchedCount = 0;
        }
    }

    /**
     * Source value of the last list refresh; with listFlag it decides whether the list or device
     * tab check applies.
     */
    private int listSource;
    /**
     * Flag value of the last list refresh; both fields at 0 make the tab checks fall back to the
     * prefs alone.
     */
    private int listFlag;
    /**
     * 设备列表刷新回调
     *
     * @param data   列表数据
     */
    private void onTabRefreshed(List data, int source, int flag) {
        // Each refresh starts a new ranking round, so a URL won against the previous list cannot
        // survive into this one.
        matchedCount = 0;
        bestSupportUrl = "";
        bestRank = 3;
        uidRankMap = new HashMap<>();
        // Maps uid to index for at most the first three entries; each element is cast to
        // DeviceWrapper, so the list must hold that type, and a repeated uid keeps its later
        // index.
        for (int index = 0; index < 3 && index < data.size(); index++) {
            uidRankMap.put(((DeviceWrapper) data.get(index)).getUID(), index);
        }
        // An empty list clears the stored URL, but only if hasCachedSupportUrl last found one.
        if (data.size() <= 0 && !TextUtils.isEmpty(supportUrl)) {
            //清空云存储客服链接
            settingsCache.saveSupportUrl("");
        }
        // These three fields must be set before updateTabMode, because isListModeEnabled and
        // isDeviceTabVisible read them.
        deviceCount = data.size();
        listSource = source;
        listFlag = flag;
        // The returned mode is not used here; the result reaches later starts through the value
        // saved in settingsCache.
        updateTabMode();
    }

    /**
     * "setting"配置缓存
     */
    private AppPrefs settingsCache;

    /**
     * 更新应用启动的次数
     */
    private void updateLaunchCount() {
        // The previous launch time is read before it is overwritten with the current one.
        long currentTime = System.currentTimeMillis();
        long launchTime = AdSettings.getSettings().getLastLaunchTime();//最近打开时间
        AdSettings.getSettings().setLastLaunchTime(System.currentTimeMillis());//保存当前启动时间
        // Days are compared in GMT. Example: stored count 4 and a launch earlier the same GMT day
        // gives 5; a launch on an earlier day resets the count to 1.
        boolean isSameDay = TimeUtils2.isSameDay(launchTime, currentTime, "GMT");
        if (isSameDay) {
            int launchCount = AdSettings.getSettings().getLaunchCount();
            launchCount++;
            AdSettings.getSettings().setLaunchCount(launchCount);
        } else {
            //新的一天重新计数
            AdSettings.getSettings().setLaunchCount(1);
        }
    }

    /**
     * 绑定Activity的各种事件，宿主Activity销毁时自行注销
     */
    private void registerActivityCallbacks() {
        // getContext() must be an Activity for this cast to work.
        Activity hostActivity = (Activity) getContext();
        // Registered on the Application, so it sees every activity; the host comparisons below
        // filter, and the callback unregisters itself when the host is destroyed.
        hostActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Only the host activity's resume changes this presenter's state; the page
                // tracking at the end runs for every activity.
                if (activity.equals(hostActivity)) {
                    activityResumed = true;
                    // DensityUtils.interruptionState 0 uploads an interruption log and becomes -1,
                    // 1 becomes -1 with no upload, and 2 becomes 0 so that the next host resume
                    // uploads.
                    if (DensityUtils.interruptionState == 0) {
                        reportInterruption();
                        DensityUtils.interruptionState = -1;
                    } else if (DensityUtils.interruptionState == 1) {
                        DensityUtils.interruptionState = -1;
                    } else if (DensityUtils.interruptionState == 2) {
                        DensityUtils.interruptionState = 0;
                    }
                    // Shows any status notice held while the host was in the background.
                    flushPendingStatus();
                    // needsReload stays false when loadSupportInfo returns early, so loading is
                    // retried on each resume until one build completes.
                    if (!needsReload) {
                        loadSupportInfo();
                    }
                }
                // Page view tracking for any activity, not only the host.
                reportActivityState(activity, true);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                if (activity.equals(hostActivity)) {
                    activityResumed = false;
                    // The log uploaded by reportInterruption is cleared on the next host pause,
                    // and the flag is reset so it is cleared only once.
                    if (interruptionReported) {
                        AddDeviceBaseV2Log.clean();
                        interruptionReported = false;
                    }
                }
                reportActivityState(activity, false);
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (activity.equals(hostActivity)) {
                    // Passing this removes the anonymous callback itself, so no field needs to
                    // keep a reference to it.
                    hostActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    /**
     * 是否已上报中断日志
     */
    private boolean interruptionReported;
    /**
     * 注册前的下载状态回调，销毁时恢复
     */
    private DownloadManager2.DownloadCallback statusListener;
    /**
     * Keeps the callback that was set before so onDestroy can put it back; the manager holds a
     * single callback through getCallback and setCallback.
     */
    private void registerStatusListener() {
        statusListener = DownloadManager2.getInstance().getCallback();
        DownloadManager2.getInstance().setCallback(new DownloadManager2.DownloadCallback() {
            @Override
            public void onProgress(int percent) {
                // Progress goes to the view whether or not the host is in the foreground.
                if (getView() != null) getView().onDialogProgress(percent);
            }

            @Override
            public void onStatusChanged(int status, String forceUrl, boolean hasNews, boolean cancel) {
                // Only changes with hasNews or cancel set are passed on; while paused just the
                // latest one is held, overwriting any earlier held notice.
                if (getView() != null && (hasNews || cancel)) {
                    if (activityResumed) {
                        getView().showDeviceStatus(status, forceUrl, hasNews);
                    } else {
                        //Activity不在前台，暂存通知
                        pendingStatus = status;
                        pendingStatusText = forceUrl;
                        pendingStatusFlag = hasNews;
                    }
                }
            }
        });
    }

    /**
     * Analytics starts enabled by default and is turned off only when the general config exists
     * and says so; any exception is printed and swallowed so login reporting continues.
     */
    private void reportAnalysisConfig(){
        try {
            boolean isEnable = true;
            if(JAODMManager.mJAODMManager.getJaGeneral() != null){
                JAGeneral.AnalySysConfig analySysConfig = JAODMManager.mJAODMManager.getJaGeneral().getAnalySysConfig();
                if(analySysConfig!=null){
                    isEnable = analySysConfig.isEnable();
                }
            }
            if(isEnable){
                com.dalvafen.http.utils.AnalysysHelper.initAnalysys(getContext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 统计中断页面信息
     */
    private void reportInterruption() {
        // Reuses the add-device log in progress, or a new AddDeviceV3Log when there is none, and
        // uploads it with the message "Interruption" and result 0.
        AddDeviceBaseV2Log baseV2Log = AddDeviceBaseV2Log.getCurrent();
        if (baseV2Log == null) baseV2Log = new AddDeviceV3Log();
        baseV2Log.msg("Interruption");
        baseV2Log.setResult(0);
        baseV2Log.upload();
        interruptionReported = true;
    }

    /**
     * 上报登陆方式
     */
    private void reportLoginMode() {
        // A stored mode of -1 means not yet known; it is then derived from the account once and
        // saved, so later launches reuse it.
        UserPreferences preferences = UserPreferences.getInstance();
        int loginMode = preferences.getLoginMode();
        if (loginMode == -1) {
            String account = preferences.getAccount();
            // Checks run in this order: empty 0, phone 3, email 2 or 5, the two prefixes 4 and 7,
            // and 1 for anything else.
            if (TextUtils.isEmpty(account)) {
                //账号为空
                loginMode = 0;
            } else if (StringUtils2.isPhoneNumber(account)) {
                //手机号码登陆
                loginMode = 3;
            } else if (StringUtils2.isEmail(account)) {
                //邮箱账号登陆
                int emailFrom = UserPreferences.getInstance().getAccountSource();
                // An email account whose source is 2 is logged as mode 5; any other source gives
                // 2.
                if (emailFrom == 2) {
                    loginMode = 5;
                } else {
                    loginMode = 2;
                }
            } else if (account.startsWith("0_wechat_")) {
                //微信登陆
                loginMode = 4;
            } else if (account.startsWith("0_line_")) {
                //line登陆
                loginMode = 7;
            } else {
                //普通登陆
                loginMode = 1;
            }
            //保存当前的登陆方式
            preferences.setLoginMode(loginMode);
        }
        //按配置初始化统计
        reportAnalysisConfig();
        // The same mode goes to two loggers, one with status true and one with status 1.
        UserLoginCollector collector = new UserLoginLogger();
        collector.UserLoginMode(loginMode);
        collector.Status(true);
        collector.upload();

        LoginModeLogger loginLog = new LoginModeLogger();
        loginLog.setLoginMode(loginMode);
        loginLog.setStatus(1);
        loginLog.upload();
    }

    /**
     * 加载客服入口
     */
    private void loadSupportInfo() {
        // Nothing is loaded in the regions isChineseRegion lists, not even the unread receiver.
        if (isChineseRegion()) return;
        // The receiver is registered once and reused on later resumes; onDestroy unregisters it.
        if (unreadReceiver == null) {
            unreadReceiver = new UnreadMessageReceiver();
            IntentFilter filter = new IntentFilter("unread_message");
            getContext().registerReceiver(unreadReceiver, filter);
        }
        String email = "";
        try {
            String accountKey = UserPreferences.getInstance().getAccessToken();
            // The access token's second "-" separated part is used as the email key, so a
            // non-empty token without "-" ends the load; an empty token leaves the key "".
            email = TextUtils.isEmpty(accountKey) ? email : accountKey.split("-")[1];
        } catch (IndexOutOfBoundsException exception) {
            exception.printStackTrace();
            return;
        }
        // Needs a cached entry of type 2 for that key; without one nothing is built.
        CacheEntry bean = CacheEntryDao.getInstance(getContext()).query(email, 2);
        if (bean == null) return;

        // The support center info from the layered cache is required as well.
        SupportCenterInfo.DataBean dataBean = HelpCenterCache.getInstance().getLayeredCache(getContext()).getSupportCenterInfo();
        if (dataBean == null) return;

        List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceBelongList = dataBean.getDeviceBelongList();

        // The cached entry's JSON is parsed into the service info given to the builder.
        AppServiceInfo.DataBean serviceInfo = GsonUtils.getGson().fromJson(bean.getJson(), AppServiceInfo.DataBean.class);
        SupportCenterBuilder builder = SupportCenterBuilderFactory.newBuilder(getContext());
        builder.setDeviceBelongList(deviceBelongList);
        builder.withSubtitle(bean.getSubtitle());
        builder.withTitle(bean.getTitle());
        builder.withAppServiceInfo(serviceInfo);
        // Shows only the center part, with the help and service parts hidden, no hint and no
        // labels.
        builder.withHint("");
        builder.withShowHelp(false);
        builder.withShowService(false);
        builder.withShowCenter(true);
        builder.setLabels(Collections.emptyList());
        builder.build();
        // needsReload ends true after build() has run, so onActivityResumed skips later loads.
        needsReload = false;
        needsReload = true;

    }

    /**
     * Codes: 0 list and device tab, 1 list only, 2 device only, -2 neither; each is saved so
     * getTabMode can read it on a later start.
     */
    private int updateTabMode() {
        boolean listMode = isListModeEnabled();
        boolean isDeviceEnabled = isDeviceTabVisible();
        if (listMode && isDeviceEnabled) {
            settingsCache.saveTabMode(0);
            return 0;
        } else if (listMode) {
            settingsCache.saveTabMode(1);
            return 1;
        } else if (isDeviceEnabled) {
            settingsCache.saveTabMode(2);
            return 2;
        } else {
            settingsCache.saveTabMode(-2);
            return -2;
        }
    }

    /**
     * 统计页面信息
     */
    private void reportActivityState(Activity activity, boolean resume) {
        // Passes whether the activity resumed or paused to the page view logger.
        PVStatisticsLogger.getInstance().trackActivity(activity, resume);
    }

    /**
     * 下发暂存的状态通知
     */
    private void flushPendingStatus() {
        // Fields are reset after delivery, so a held notice is shown only once.
        if (pendingStatus != -1) {
            getView().showDeviceStatus(pendingStatus, pendingStatusText, pendingStatusFlag);
            pendingStatus = -1;
            pendingStatusText = null;
            pendingStatusFlag = false;
        }
    }

    @Override
    protected void onViewAttached() {
        // The app start helper runs only when the network is connected.
        if (NetworkUtils.isConnected(getContext())) AppStartHelper.onAppStart(getContext());
        //统计用户登录方式
        reportLoginMode();
        //注册Activity事件回调
        registerActivityCallbacks();
        //注册下载状态回调
        registerStatusListener();
        //清除缓存记录
        LocalCacheManager.cleanExpiredRecords(null);
        //记录启动次数
        updateLaunchCount();

        // settingsCache is created only here, so hasCachedSupportUrl, getTabMode and both refresh
        // callbacks need attach to have run.
        if (settingsCache == null) settingsCache = new AppPrefs(getContext(), "setting");
        // Used by postCloudTabUpdate; onDestroy clears its queue.
        mainHandler = new Handler(Looper.getMainLooper());
        // The cloud tab visibility listener is only added when the card tab pref is off.
        if (!HabitPrefs.isCardTabEnabled()) {
            cloudRefreshListener = isShow -> postCloudTabUpdate(isShow);
            CloudRefreshEvent.getInstance().addOnCloudRefreshListener(cloudRefreshListener);
        }
        // The customer store and tab refresh listeners are always added, and both are removed in
        // onDestroy.
        customerStoreListener = (uid, url) -> onCustomerStoreRefreshed(uid,url);
        CloudRefreshEvent.getInstance().addOnCustomerStoreRefreshListener(customerStoreListener);

        tabRefreshListener = (data, source, flag) -> onTabRefreshed(data,source, flag);
        CloudRefreshEvent.getInstance().addOnTabRefreshListener(tabRefreshListener);
    }

    @Override
    public boolean hasCachedSupportUrl() {
        // Also refreshes the supportUrl field that getSupportUrl and onTabRefreshed read.
        supportUrl = settingsCache.getSupportUrl();
        boolean hasSupportUrl = !TextUtils.isEmpty(supportUrl);
        return hasSupportUrl;
    }

    @Override
    public boolean isAddDeviceEntryVisible() {
        // Each JAODMManager check calls initManager before reading the shared instance.
        JAODMManager.initManager();
        JAIndex jaIndex = JAODMManager.mJAODMManager.getJaIndex();
        boolean entryOpen = false;
        if (!(jaIndex==null)){
            if (JAODMManager.mJAODMManager.getJaIndex().isX35ListODMStyle()) {
                int bottomAddItem = JAODMManager.mJAODMManager.getJaIndex().getMyDevice().getBottomAddDeviceItem();
                // A value of 0 turns this entry on, otherwise containsBit with 1 decides; the
                // second entry instead treats 0 as off.
                if (bottomAddItem == 0 || StringUtils2.containsBit(bottomAddItem, 1)) {
                    entryOpen = true;
                }
            }
        }

        return entryOpen;
    }

    @Override
    public boolean isSecondEntryVisible() {
        JAODMManager.initManager();
        JAIndex jaIndex = JAODMManager.mJAODMManager.getJaIndex();
        boolean visible = false;
        if (!(jaIndex==null)){
            if (JAODMManager.mJAODMManager.getJaIndex().isX35ListODMStyle()) {
                int bottomAddItem = JAODMManager.mJAODMManager.getJaIndex().getMyDevice().getBottomAddDeviceItem();
                // Needs a non-zero value and containsBit with 2.
                if (bottomAddItem != 0 && StringUtils2.containsBit(bottomAddItem, 2)) {
                    visible = true;
                }
            }
        }
        return visible;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Sets up the splash and interstitial ads with the application, each only when AdManager
        // returns one.
        AdInstance splashAd = AdManager.getSplashAd(activity);
        if (splashAd != null) {
            splashAd.init(activity.getApplication());
        }
        AdInstance interstitialAd = AdManager.getInterstitialAd(activity);
        if (interstitialAd != null) {
            interstitialAd.init(activity.getApplication());
        }
    }

    @Override
    public void onDestroy() {
        // Drops posted tab updates so none reach the view after destroy.
        mainHandler.removeCallbacksAndMessages(null);
        if (unreadReceiver != null) {
            getContext().unregisterReceiver(unreadReceiver);
            unreadReceiver = null;
        }
        super.onDestroy();
        // Puts back the download callback saved in registerStatusListener.
        DownloadManager2.getInstance().setCallback(statusListener);
        // Each listener is removed and nulled so a second onDestroy does not remove it again.
        if (cloudRefreshListener != null) {
            CloudRefreshEvent.getInstance().removeOnCloudRefreshListener(cloudRefreshListener);
            cloudRefreshListener = null;
        }
        if (tabRefreshListener != null) {
            CloudRefreshEvent.getInstance().removeOnTabRefreshListener(tabRefreshListener);
            tabRefreshListener = null;
        }
        if (customerStoreListener != null) {
            CloudRefreshEvent.getInstance().removeOnCustomerStoreRefreshListener(customerStoreListener);
            customerStoreListener = null;
        }
    }

    @Override
    public boolean isPicVideoShown() {
        JAODMManager.initManager();
        // Shows only when the JaMe config exists and enables it.
        return JAODMManager.mJAODMManager.getJaMe()!= null && JAODMManager.mJAODMManager.getJaMe().isShowPicVideo();
    }

    @Override
    public boolean isJingMaiStyleEnabled() {
        JAODMManager.initManager();
        // Only JaMe is checked for null before its style is read.
        return JAODMManager.mJAODMManager.getJaMe() != null && JAODMManager.mJAODMManager.getJaMe().getJingMaiStyle().isEnable();
    }

    @Override
    public boolean isListModeEnabled() {
        JAODMManager.initManager();
        JAIndex jaIndex = JAODMManager.mJAODMManager.getJaIndex();
        boolean listModeEnabled = false;
        if (!(jaIndex==null)){
            int addItem = JAODMManager.mJAODMManager.getJaIndex().getMyDevice().getBottomAddDeviceItem();
            // With addItem 0 or containsBit 5 set, no devices or source and flag both 0 leave the
            // card tab pref to decide alone; otherwise listSource must also be above 0. Example: 4
            // devices, source 0, flag 1, pref on gives false.
            if ((addItem == 0 || StringUtils2.containsBit(addItem, 5))) {
                if (deviceCount == 0 || (listFlag == 0 && listSource == 0)) {
                    listModeEnabled = HabitPrefs.isCardTabEnabled();
                } else {
                    listModeEnabled = HabitPrefs.isCardTabEnabled() && listSource > 0;
                }
            }
        }
        return listModeEnabled;
    }

    @Override
    public boolean isDeviceTabVisible() {
        boolean deviceModeEnabled = false;
        // Mirror of the list check, but with the device tab type and listFlag. Example: 4 devices,
        // source 0, flag 1, type 1 gives true, so updateTabMode saves 2.
        if (deviceCount == 0 || (listFlag == 0 && listSource == 0)) {
            deviceModeEnabled = HabitPrefs.getDeviceTabType() == 1;
        } else {
            deviceModeEnabled = HabitPrefs.getDeviceTabType() == 1 && listFlag > 0;
        }
        return deviceModeEnabled;
    }

    @Override
    public int getTabMode() {
        // With nothing saved, the mode is derived from the prefs alone without the list state and
        // is not cached, so each call derives it again.
        if (tabMode == -1) {
            tabMode = settingsCache.getTabMode();
            if (tabMode == -1) {
                boolean isDeviceTabEnabled = HabitPrefs.getDeviceTabType() == 1;
                boolean cardTabEnabled = HabitPrefs.isCardTabEnabled();
                if (isDeviceTabEnabled && cardTabEnabled) {
                    return 0;
                } else if (cardTabEnabled) {
                    return 1;
                } else if (isDeviceTabEnabled) {
                    return 2;
                } else {
                    return -2;
                }
            }
        }
        return tabMode;
    }

    @Nullable
    @Override
    public String getSupportUrl() {
        // Local mode shows the dialog and returns null, while online with no cached URL returns
        // "", so callers can tell the two apart.
        if (ApiManager.peekInstance().isLocalMode()) {
            //当前脱网模式，提示用户去登陆账号
            getView().showLoadingDialog();
            return null;
        }
        if (!TextUtils.isEmpty(supportUrl)) {
            return supportUrl;
        }
        //没有缓存的客服链接
        return "";
    }

    @Nullable
    @Override
    public Bundle buildStoreArguments() {

        // Same local mode handling as getSupportUrl.
        if (ApiManager.peekInstance().isLocalMode()) {
            //当前脱网模式，提示用户去登陆账号
            getView().showLoadingDialog();
            return null;
        }

        Bundle args = new Bundle();
        // Chosen by the tabMode field as last read by getTabMode: 1 gives 34, 2 gives 35, and any
        // other value, including 0 and -1, gives 12 with the server refer tag.
        if (tabMode == 1) {
            args.putInt("from", 34);
            args.putString(ReferConstant.REFER_FROM,ReferConstant.CloudStoreV03.REFER_BOTTOM_TAB_SERVER.referTag);
        } else if (tabMode == 2) {
            args.putInt("from", 35);
            args.putString(ReferConstant.REFER_FROM,ReferConstant.CloudStoreV03.REFER_BOTTOM_TAB_RECHARGE.referTag);
        } else {
            args.putInt("from", 12);
            args.putString(ReferConstant.REFER_FROM,ReferConstant.CloudStoreV03.REFER_BOTTOM_TAB_SERVER.referTag);
        }
        return args;
    }

    @Nullable
    @Override
    public Bundle parseStoreIntent(@NonNull Intent intent) {
        Bundle bundle = null;
        // Checked in order, so a link containing both "cloudstore" and "iotstore" gets 12; other
        // links are opened by the view and return null, as does an intent without the extra.
        String jumpLink = intent.getStringExtra(ActivityStack.EXTRA_JUMP_LINK);
        if (jumpLink != null) {
            if (jumpLink.contains("cloudstore")) {
                bundle = new Bundle();
                bundle.putInt("from", 12);
            } else if (jumpLink.contains("iotstore")) {
                bundle = new Bundle();
                bundle.putInt("from", 22);
            } else {
                //其他链接交由页面打开
                getView().openUri(Uri.parse(jumpLink));
            }
        }
        return bundle;
    }

    @Nullable
    @Override
    public String getApkPath() {
        // Looks for an APK named after the app in FileUtil's path and returns the path only if the
        // file exists.
        String fileName = AppUtils.getAppName(getContext()) + ".apk";
        String path = FileUtil.getFilePath(fileName);
        File file = new File(path);
        if (file.exists()) {
            return path;
        }
        return null;
    }

    /**
     * Created lazily by loadSupportInfo.
     */
    private UnreadMessageReceiver unreadReceiver;
    /**
     * 客服“未读消息”数目通知
     */
    private class UnreadMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("unread_message".equals(intent.getAction())) {
                // A missing count is read as 0 and still passed to the view.
                int unread = intent.getIntExtra("unread_count", 0);
                getView().onUnreadChanged(unread);
            }
        }
    }
}
