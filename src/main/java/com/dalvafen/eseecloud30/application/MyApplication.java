/*
 * Application entry point that prepares preference stores, loads ODM branding configuration into
 * static fields, tracks whether the app is in the foreground or background, and wires up push
 * delivery. attachBaseContext runs first and sets up UserPreferences and HabitPrefs, then onCreate
 * calls initSdks, whose main-process branch runs the SDK setup while other processes skip it.
 * initSdks calls initialize, which installs push handling, only when the app is past its first
 * install. Push intents arrive either through the receiver hook handed to ActivityStack or through
 * the local broadcast receiver registered here.
 */
package com.dalvafen.eseecloud30.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.app.jagles.JAInitializer;
import com.app.jagles.connect.JAConnectorV2;
import com.app.jagles.log.LogUploadListener;
import com.app.jagles.util.thread.BackgroundExecutor;
import com.dalvafen.bussiness.component.ComponentHolder;
import com.dalvafen.bussiness.component.Initializer;
import com.dalvafen.bussiness.helper.DeviceHelper;
import com.dalvafen.bussiness.helper.HelperInitializer;
import com.dalvafen.bussiness.push.PushManager;
import com.dalvafen.eseecloud30.push.PushChannels;
import com.dalvafen.eseecloud30.push.PushNotificationManager;
import com.dalvafen.eseecloud30.service.PushIntentService;
import com.dalvafen.eseecloud30.utils.CrashLogCleaner;
import com.dalvafen.http.log.collector.P2PLogger;
import com.dalvafen.http.utils.AnalysysHelper;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.cloud.ModeManager;
import com.dalvafen.modulelist.analytics.StatCache;
import com.dalvafen.modulelogin.AdInitializer;
import com.dalvafen.modulelogin.mqtt.MqttPushManager;
import com.dalvafen.onenet.moduleonenet.OneNetInitializer;
import com.bravora.commonutils.AppContextProvider;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.network.AppFlags;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.network.NativeCrashManager;
import com.bravora.commonutils.odm.JAODMConfigInfo;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.commonutils.prefs.AdSettings;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.AppUtils;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.LocaleManager;
import com.bravora.commonutils.utils.ProcessRestarter;
import com.bravora.commonutils.utils.SettingsInitializer;
import com.bravora.modulemain.ModuleMainManager;
import com.bravora.modulemain.utils.CloudConfigManager;
import com.bravora.modulesrc.StringResourceIds;

import java.util.List;
import java.util.Locale;

import app.startup.AppInit;
import app.cloud.Urls;
import lib.http.client.config.sign.RequestSigner;

public class MyApplication extends Application implements Initializer {

    /**
     * Number of activities started and not yet stopped; it rises in onActivityStarted and falls in
     * onActivityStopped, so zero means none is visible.
     */
    private int activityCount = 0;
    /**
     * Set when activityCount drops to zero and cleared on the next start; it begins false, so the
     * very first activity start does not rerun FileUtil.initDirs.
     */
    private boolean inBackground;

    /**
     * Creates the high-importance dev_wifi channel on Android 8.0 and later, only when it does not
     * exist yet, so an existing channel keeps its current settings; on older versions nothing
     * happens.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            boolean contained = notificationManager.getNotificationChannel("dev_wifi") != null;
            if (!contained) {
                NotificationChannel channel =
                        new NotificationChannel("dev_wifi",
                                getResources().getString(StringResourceIds.notificationChannelName), NotificationManager.IMPORTANCE_HIGH);
                // The pattern waits 10 ms, then vibrates for 50 ms.
                channel.setVibrationPattern(new long[]{10, 50});
                channel.canBypassDnd();
                channel.setBypassDnd(true);
                // VISIBILITY_SECRET keeps these notifications off the lock screen.
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * 注册本地接收通知广播
     */
    private void registerLocalReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // Nothing is dispatched until the PushNotificationManager singleton exists.
                if (PushNotificationManager.getInstance() == null) {
                    return;
                }
                String action = intent.getAction();
                if (!ActivityStack.pushAction.equals(action)) {
                    return;
                }
                String pushContent = intent.getStringExtra(ActivityStack.extraPushContent);
                if (TextUtils.isEmpty(pushContent)) {
                    return;
                }
                if (!pushContent.contains(":")) {
                    return;
                }
                final String deviceId = intent.getStringExtra(ActivityStack.extraDeviceId);
                // The content must split into more than two colon-separated parts:
                // A1:doorbell_call:x gives ID A1 and tag doorbell_call, while A1:motion has only
                // two parts and is dropped, as is A1:motion: because split discards trailing empty
                // strings.
                String[] push = pushContent.split(":");
                if (push.length > 2) {
                    String ID = push[0].trim();
                    String tag = push[1].trim();
                    // The two call tags are always dispatched; any other tag goes on only when the
                    // MQTT push manager reports a vendor channel.
                    if (!"one_key_call".equals(tag) && !"doorbell_call".equals(tag)
                            && !MqttPushManager.getInstance(getApplicationContext()).isVendorChannel()) return;
                    PushNotificationManager.getInstance().dispatchPushCallback(ID, tag, pushContent, new PushNotificationManager.PushCallback() {
                                @Override
                                public void onNavigate(String uid, String type, String extra, Object tag) {

                                }

                                @Override
                                public void onAlert(String uid, String type, String extra, Object tag, boolean isSameDevice) {
                                    // Starts a call for the device ID carried in the intent,
                                    // passing the negation of isSameDevice.
                                    ActivityStack.getInstance().startCall(getApplicationContext(), AppUtils.getCurrentDeviceId(getApplicationContext()), deviceId, extra, -1, null, !isSameDevice, false, false);
                                }

                                @Override
                                public void onIgnore(String uid, String type, String extra, Object tag) {
                                    // An ignored push is not shown; its content is stored through
                                    // recordPushContent instead.
                                    ActivityStack.getInstance().recordPushContent(context, extra);
                                }
                            }, null
                    );
                }
            }
        };
        IntentFilter filter = new IntentFilter(ActivityStack.pushAction);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
    }


    /**
     * With false (first install), the process check and initCommonUtils are skipped, the SDK block
     * always runs, and initialize is not called. With true, only the main process gets the SDK
     * block, but every process runs initCommonUtils and initialize.
     */
    private void initSdks(boolean shouldUseDefaultConfig) {
        boolean mainProcess;
        if (shouldUseDefaultConfig) {
            mainProcess = isMainProcess();
            initCommonUtils();
        } else {
            mainProcess = true;
        }
        // 主进程初始化
        if (mainProcess) {
            AppContextProvider.init(this);
            // 记录应用启动时间
            AdSettings.getSettings().setLaunchTime(System.currentTimeMillis());
            loadOdmConfig();
            BackgroundExecutor.init();
            ActivityStack.init(this);
            AppInit.init(this);
            CrashLogCleaner.schedule(getApplicationContext());
            NativeCrashManager.getInstance().init(this);
            // AdInitializer receives the same first-install flag that chose this path.
            AdInitializer.initAds(this, shouldUseDefaultConfig);
            CloudConfigManager.getInstance().refreshCloudInfo(0);

            JAInitializer.initCore(getApplicationContext());
            registerLogUploadListener();
            OneNetInitializer.init(this);
            ContextHolder.setContext(getApplicationContext());
            ModeManager.initModes(getApplicationContext());
            ModuleMainManager.init(getApplicationContext());
            StatCache.init(this);
            // 监听activity生命周期
            registerActivityCallbacks();

            DeviceHelper.getInstance().init(this);

            HelperInitializer.init(this);
        }
        if (shouldUseDefaultConfig) {

            initialize();
        }
    }

    /**
     * Copies ODM values into static fields in two passes, first from JAODMConfigInfo and then from
     * JAGeneral. The second pass runs later, so it always replaces the base URL, path, signing
     * strings, shake and discovery defaults and push action names. The WeChat ID and demo video
     * URLs are replaced only when JAGeneral supplies matching entries.
     */
    private void loadOdmConfig() {
        // On first install initCommonUtils (which reads the config) has not run yet.
        JAODMManager.initManager();
        JAODMConfigInfo jaodmConfigInfo = JAODMManager.mJAODMManager.getJaodmConfigInfo();

        Urls.extraBaseUrl = jaodmConfigInfo.getAppBundle();
        Urls.extraPath = jaodmConfigInfo.getRealBundle();

        RequestSigner.verifyMixStr = jaodmConfigInfo.getVerifyMixStr();
        RequestSigner.verifyEseeCloudStr = jaodmConfigInfo.getVerifyEseeCloudStr();

        //Wechat appID
        ActivityStack.wechatId = jaodmConfigInfo.getWechatId();

        // Only the shake and findNewDevice types are read; a default counts as true only when it
        // is exactly the string true.
        if (jaodmConfigInfo.getPersonalSettings() != null)
            for (JAODMConfigInfo.PersonalSettingsBean personalSetting : jaodmConfigInfo.getPersonalSettings()) {
                String type = personalSetting.getType();
                if (type.equals("shake"))
                    AppPrefs.defaultTryToShake = personalSetting.getDefaultValue().equals("true");
                 else if ("findNewDevice".equals(type))
                    AppPrefs.defaultDiscoverNearby = personalSetting.getDefaultValue().equals("true");

            }
        String appId = JAODMManager.mJAODMManager.getJaBuildConfig().getBuildConfig().getApplicationId();
        // Both names are prefixed with the build's application ID, e.g. com.example.app gives
        // com.example.app.push.MESSAGE_HANDLE.
        ActivityStack.messageHandleAction = appId + ".push.MESSAGE_HANDLE";
        ActivityStack.handlePushPermission = appId + ".permission.HANDLE_PUSH";

        if (JAODMManager.mJAODMManager.getJaodmConfigInfo().getDemoVideo()!=null)
            for (JAODMConfigInfo.DemoVideoBean demoVideo : JAODMManager.mJAODMManager.getJaodmConfigInfo().getDemoVideo()) {
                // This list uses the language codes EN and CH, whereas the JAGeneral list below
                // uses lowercase en and zh.
                if (demoVideo.getLanguage().equals("EN"))
                    Urls.videoUrlEng = demoVideo.getUrl();
                else if (demoVideo.getLanguage().equals("CH"))
                    Urls.videoUrlChs = demoVideo.getUrl();

            }


        JAGeneral jaGeneral = JAODMManager.mJAODMManager.getJaGeneral();
        Urls.extraBaseUrl = jaGeneral.getAPPInfo().getAppBundle();
        Urls.extraPath = jaGeneral.getAPPInfo().getRealBundle();

        RequestSigner.verifyMixStr = jaGeneral.getAPPInfo().getAppBundleConfusing();
        RequestSigner.verifyEseeCloudStr = jaGeneral.getAPPInfo().getRealBundleConfusing();

        //Wechat appID
        if (jaGeneral.getUserSettings() != null)
            for (JAGeneral.UserSettingsBean.ThirdpartyBean thirdpartyBean : jaGeneral.getUserSettings().getThirdparty()) {
                // Entries of type 0 set the WeChat ID and type 3 the third-party push ID; other
                // types are ignored.
                if (thirdpartyBean.getType() == 0) ActivityStack.wechatId = thirdpartyBean.getId();
                 else if (thirdpartyBean.getType() == 3)
                    ActivityStack.thirdpartyPushId = thirdpartyBean.getId();

            }

        //摇一摇锁屏
        AppPrefs.defaultTryToShake = jaGeneral.getPersonSetting().isShakeIfOff();
        //发现附近设备
        AppPrefs.defaultDiscoverNearby = jaGeneral.getPersonSetting().isFindNewDev();

        ActivityStack.messageHandleAction = jaGeneral.getBuildConfig().getApplicationId() + ".push.MESSAGE_HANDLE";
        ActivityStack.handlePushPermission = jaGeneral.getBuildConfig().getApplicationId() + ".permission.HANDLE_PUSH";

        List<JAGeneral.TemoVideoBean> jaGeneralURLVideos = JAODMManager.mJAODMManager.getJaGeneral().getTemoVideo();
        // A null or empty list leaves the URLs from the first pass unchanged.
        if (jaGeneralURLVideos != null && jaGeneralURLVideos.size() > 0) {
            for (JAGeneral.TemoVideoBean demoVideo : jaGeneralURLVideos) {
                if (demoVideo.getLanguage().equals("en")) {
                    Urls.videoUrlEng = demoVideo.getUrl();
                }

                if (demoVideo.getLanguage().equals("zh")) {
                    Urls.videoUrlChs = demoVideo.getUrl();
                }
            }
        }
        // Stamped only after every field above has been assigned.
        AppFlags.configLoadTime = System.currentTimeMillis();
    }

    /**
     * Exceptions from the config lookup or the SDK init are printed and swallowed, so a failure
     * here does not stop initialize.
     */
    private void initAnalytics() {
        try {
            /*
            如果JAODMManager有AnalySysConfig，且AnalySysConfig配了false，则不初始化统计SDK
            否则（没有AnalySysConfig 或 AnalySysConfig配了true），初始化统计SDK
             */
            if (JAODMManager.mJAODMManager.getJaGeneral()!=null) {
                JAGeneral.AnalySysConfig analySysConfig = JAODMManager.mJAODMManager.getJaGeneral().getAnalySysConfig();
                if (analySysConfig != null && !analySysConfig.isEnable()) {
                    return;
                }
            }
            AnalysysHelper.initAnalysys(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from attachBaseContext, before onCreate, so these stores exist for the first-install
     * check there and for initSdks.
     */
    private void initLibraries() {
        UserPreferences.init(this);
        HabitPrefs.init(this);
        SettingsInitializer.initSettings(this);
    }

    /**
     * Runs only when the app is past its first install. useAndroidQAddDevice is assigned only when
     * the ODM flag is set; otherwise it keeps its prior value.
     */
    private void initCommonUtils() {
        FileUtil.cacheDir = AppUtils.getCacheDir(this);
        // 设置添加设备方式，是否是安卓10及以上
        if (ListConstants.ODM_USE_OVER_ANDROID_Q_ADD_DEVICE_METHOD) {
            AppFlags.useAndroidQAddDevice = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        }
        FileUtil.initDirs(this);
        JAInitializer.initConfig(this);
    }

    private void registerLogUploadListener() {
        // Registered only from the main-process branch of initSdks, after JAInitializer.initCore.
        JAConnectorV2.getInstance().addLogUploadListener(new LogUploadListener() {
            @Override
            public void onLogUpload(String p2pLogContent, int length) {
                // Each callback builds and uploads its own logger; length is not used.
                P2PLogger p2pLogger = new P2PLogger();
                p2pLogger.loadP2pJson(p2pLogContent);
                p2pLogger.upload();
            }
        });
    }

    /**
     * Installs the channels built by PushChannels into PushManager, hooks ActivityStack's push
     * events, creates the notification channels and registers the local receiver. initialize calls
     * it in every process.
     */
    private void initPush() {
        /* 通用推送 */
        PushManager.install(PushChannels.create(this));
        ActivityStack.setPushListener(new ActivityStack.PushListener() {
            @Override
            public void onBadgeChanged(int count) {
                // A count of -1 leaves the badge untouched.
                if (count != -1) {
                    PushManager.setBadgeCount(count);
                }
            }

            @Override
            public void onStartPush() {
                // From Android 8.0 a background app must start the service with
                // startForegroundService, and the service then has to call startForeground shortly
                // afterwards.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(MyApplication.this, PushIntentService.class));
                } else {
                    startService(new Intent(MyApplication.this, PushIntentService.class));
                }
            }

            @Override
            public void onUnbindPush(String reason) {
                // Unregisters the general push client, then unbinds MQTT push before unsubscribing
                // and disconnecting, with null callbacks.
                PushManager.unregisterPush();
                MqttPushManager.getInstance(getApplicationContext()).unbindPush(null);
                MqttPushManager.getInstance(getApplicationContext()).unsubscribeAndDisconnect(null);
            }
        });

        // The dev_wifi channel is created only when the ODM manager exists and its JaMe config
        // reports FNK style.
        if (JAODMManager.mJAODMManager != null && JAODMManager.mJAODMManager.getJaMe().isFNKStyle()) {
            createNotificationChannel();
        }

        /* 推送通知管理器 */
        PushNotificationManager.createHighCustomChannel(this);
        PushNotificationManager.createDemolishAlarmChannel(this);

        // Intents that ActivityStack hands over are forwarded to
        // PushNotificationManager.onReceiveIntent.
        ActivityStack.setPushReceiver((context, intent) -> PushNotificationManager.getInstance().onReceiveIntent(context, intent));
        registerLocalReceiver();
    }

    /**
     * 判断是否是主进程
     *
     * @return true, 主进程; false, 其它进程
     */
    private boolean isMainProcess() {
        // Returns true only when a running-process entry matches both this PID and the package
        // name; a null process list gives false.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList != null) {
            String mainProcessName = getPackageName();
            int myPid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Keeps ActivityStack's list in step with created and destroyed activities.
                ActivityStack.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityStack.getInstance().removeActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
                // Coming back from the background recreates the app directories, unless this is
                // still a first install.
                if (inBackground) {
                    inBackground = false;
                    if (!HabitPrefs.isFirstInstall()) {
                        FileUtil.initDirs(activity.getApplication());
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                if (activityCount == 0) {
                    inBackground = true;
                    // ActivityStack is told about the switch to background when the last started
                    // activity stops.
                    ActivityStack.getInstance().setInBackground(true);
                }
            }
        });
    }

    @Override
    public void initialize() {
        // Only the main process clears the activity stack, checks for a pending restart and starts
        // analytics.
        if (isMainProcess()) {
            ActivityStack.getInstance().clearStack();
            ProcessRestarter.restartIfNeeded(this, new ProcessRestarter.RestartCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        // Kills the current process; System.exit(0) follows in case the kill has
                        // not ended it yet.
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                    }
                }
            });
            initAnalytics();
        }
        /* 推送不区分进程 */
        initPush();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs before any other setup so that classes in secondary dex files can
        // load on older Android versions.
        MultiDex.install(this);
        ComponentHolder.setComponent(this);
        initLibraries();
        // A stored login, meaning a non-empty access token or an expiry other than -1, shows this
        // is not really a first install, so the flag is cleared and onCreate takes the full
        // initialisation path.
        if (HabitPrefs.isFirstInstall() && (!TextUtils.isEmpty(UserPreferences.getInstance().getAccessToken()) || UserPreferences.getInstance().getExpireIn()!=-1)) {
            HabitPrefs.setFirstInstall(false);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Locale locale = newConfig.locale;
        // Passes the new locale to LocaleManager whenever the system configuration changes.
        LocaleManager.getInstance().setLocale(locale);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A first install passes false, so this call skips initialize and with it push setup.
        initSdks(!HabitPrefs.isFirstInstall());
    }
}
