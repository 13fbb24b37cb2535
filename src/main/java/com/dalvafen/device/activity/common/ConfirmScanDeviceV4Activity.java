/*
 * Runs the confirm screen for a scanned device and the add flow that its button starts. The button
 * leads through fetchDeviceList, checkDeviceListThenAdd and checkDeviceType to fetchDeviceInfo,
 * whose callback picks one of three paths: ID mode, a connect through connectTask, or a reset or
 * guide screen. A confirmed nickname or password reaches finishAddFlow, which starts the
 * base-class setup tasks, and onAllTasksFinished then opens the success screen. Async results come
 * back through handler2, and any screen change asked for while paused waits in pendingStep until
 * onResume. A share token replaces all of this with one server bind call.
 */
package com.dalvafen.device.activity.common;

import com.dalvafen.device.log.DeviceLog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.PreViewDeviceVideoActivity;
import com.dalvafen.device.activity.ResetQrPairDeviceActivity;
import com.dalvafen.device.activity.base.Add2ServerActivity;
import com.dalvafen.device.activity.server.AddDeviceSuccessV3Activity;
import com.dalvafen.device.activity.server.AddQrPairDeviceSuccessActivity;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV2Log;
import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.PasswordSetupType;
import com.dalvafen.device.dialog.DevicePwdDialog;
import com.dalvafen.device.dialog.SetDeviceNameDialog;
import com.dalvafen.device.dialog.SetDevicePwdDialog;
import com.dalvafen.device.pojo.CodeExtra;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.device.task.TaskResult;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.list.CheckBindModeTask;
import com.dalvafen.device.task.list.DeviceListTask;
import com.dalvafen.device.task.list.GetDeviceInfoTask;
import com.dalvafen.device.task.setup.ConnectDeviceTask;
import com.dalvafen.device.task.wifi.WifiSearchTask;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.AddDeviceGuideInfo;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.DevProductInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.device.DeviceStaticInfo;
import com.dalvafen.http.utils.LanguageUtil;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.analytics.StatCache;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.util.WifiUtils;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.odm.JAAddDeviceKinds;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.round2.JAMe;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.LocaleManager;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.modulesrc.StringResourceIds;
import app.cloud.ApiManager;
import app.device.api.DeviceApi;
import app.core.data.cache.GuideCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConfirmScanDeviceV4Activity extends Add2ServerActivity implements SetDeviceNameDialog.OnNickSetListener, DevicePwdDialog.PasswordListener, SetDevicePwdDialog.OnPasswordSetListener {

    private final static String TAG = ConfirmScanDeviceV4Activity.class.getSimpleName();

    @BindView(R2.id.fl_back)
    FrameLayout mBackFl;
    @BindView(R2.id.iv_device_icon)
    ImageView mDeviceIv;
    @BindView(R2.id.tv_device_id)
    TextView mDeviceIdTv;
    @BindView(R2.id.btn_add)
    Button mAddBtn;
    @BindView(R2.id.nothing)
    View mNothingV;
    @BindView(R2.id.tv_prompt_1)
    TextView mPrompt1Tv;
    @BindView(R2.id.tv_prompt_2)
    TextView mRemindTv;

    /**
     * Set by recordAddDuration. Once it is true, onPause returns before adding its page-stay
     * stats.
     */
    private boolean recorded;
    /**
     * Taken when the name dialog is first created. recordAddDuration measures from it, so
     * reopening the dialog does not restart the clock.
     */
    private long setupStartTime;
    private long reportEndTime;

    /**
     * Read from the ODM manager's JAMe in initFnkStyle, and false when either is missing. When
     * true, local add is turned off, and the connect and timeout paths jump to the QR-pair, Wi-Fi
     * select or hotspot screens. Success then goes to AddQrPairDeviceSuccessActivity.
     */
    private boolean fnkStyle;
    /**
     * Created in initDeviceState. onDestroy clears its queue and sets it to null, and posts check
     * it for null, so results that arrive after destroy schedule nothing.
     */
    private Handler handler2;
    private boolean idDeviceMode;//是否为ID添加模式
    /**
     * Read from the intent only in ID mode, and forced off in fnk style. When true, the device is
     * reached through the phone's Wi-Fi address and the device-list and connect steps give way to
     * the name dialog. A set-password step may follow the nickname.
     */
    private boolean addDeviceLocal;
    /**
     * True once init has recoloured the status bar, so that onDestroy resets it.
     */
    private boolean immersiveSet;
    /**
     * Set together with a local add, or taken from the intent. It removes dialog dimming and makes
     * onAddCleanup close the screen after 1.5 s.
     */
    private boolean hideBackground;

    /**
     * True only while a single-channel connect started by checkChannelsAndProceed is pending.
     * handleConnectTimeout reroutes to another setup screen while it is set, and shows the failure
     * screen when it is not. The connect callbacks and the timeout clear it.
     */
    private boolean connectingFlag;

    /**
     * The connect and device-list tasks are built in initTasks; the info, add-mode and search
     * tasks are built on first use. onDestroy releases each one that exists.
     */
    private BaseTask connectTask;
    private BaseTask deviceListTask;
    private BaseTask searchTask;
    private BaseTask deviceInfoTask;
    private BaseTask extraTask;
    private BaseTask addModeTask;
    /**
     * Result handler for the device-info fetch started by checkDeviceType and by the
     * customised-style paths. It is built once in initTasks.
     */
    private DeviceSetupCallback deviceStatusCallback;
    private SetDeviceNameDialog nameDialog;
    private DevicePwdDialog pwdDialog;
    private SetDevicePwdDialog setPwdDialog;
    private MessageDialog retryDialog;
    private MessageDialog waitDialog;
    private MessageDialog limitDialog;
    private MessageDialog logoutDialog;
    /**
     * A non-empty token turns the screen into a share-add screen. initDeviceState stops before
     * reading setupInfo and the mode flags, and the button calls addSharedDevice.
     */
    private String shareToken;
    /**
     * When non-empty, the screen shows only this text and hides back, and the back key is ignored.
     * The button returns to main without adding anything.
     */
    private String resultContent;//扫描二维码的返回结果

    /**
     * Built only for a local add. onPasswordConfirmed(String) writes the new password through it.
     */
    private DeviceWrapper deviceWrapper;

    /**
     * Counts -24 connect errors. The first opens the password dialog, the second opens the retry
     * dialog, and any later one opens the password failure screen.
     */
    private int connectFailCount = 0;
    /**
     * Set on the first -24 error. A password confirmed in DevicePwdDialog then reconnects instead
     * of finishing the add.
     */
    private boolean passwordPending;
    /**
     * True between onResume and onPause. The navigation helpers start screens at once only while
     * it is true; otherwise they store pendingStep.
     */
    private boolean resumed;
    // Runs on the next onResume when the activity was not in the foreground
    private ContinueStep pendingStep;
    /**
     * Both come from the intent in onCreate. customizeStyle picks the layout and theme and routes
     * the add to the guide flow. It is cleared wherever that flow falls back to the normal add.
     */
    private boolean customizeStyle;
    private String customPngUrl;
    /**
     * Set before a guide or product request, and cleared on failure or after the guide screen
     * opens. While it is set, repeated triggers do not send a second request.
     */
    private final AtomicBoolean guideLoading = new AtomicBoolean(false);
    /**
     * Set once the guide screen is launched and cleared in onResume. The result handlers check it,
     * so one round opens the guide only once.
     */
    private boolean guideLaunched;

    /**
     * Page-stay timing in milliseconds, used by the onPause stats.
     */
    private long resumeTime8;
    private long pauseTime8;

    /**
     * An action held back until device info, the add mode or the foreground is available.
     */
    public interface ContinueStep {
        void execute();
    }

    /**
     * Runs the step at once if device info is already complete. Otherwise it fetches the info
     * first and runs the step from onSetupFinished. On a failed fetch the step never runs; the
     * loading dialog is dismissed and an error is shown instead.
     */
    private void runWhenReady(ContinueStep step) {
        boolean ready = isDeviceInfoReady();
        if (ready) {
            if (step != null) {
                step.execute();
            }
        } else {
            // 如果本地缓存中没有设备信息，则先请求设备信息再执行
            if (step != null && !isDialogShowing()) {
                showLoadingDialog(false);
            }
            // A fresh callback is made on each call. fetchDeviceInfo installs it as the task
            // listener, replacing any earlier one.
            DeviceSetupCallback callback = new DeviceSetupCallback() {
                @Override
                public boolean onSetupStep(DeviceSetupTag tag, Object extra, long timeCost) {
                    return false;
                }

                @Override
                public void onSetupFinished(DeviceSetupTag tag, Object extra, boolean success) {
                    // The step runs on any finish, whatever the success flag says.
                    if (step != null) {
                        step.execute();
                    }
                }

                @Override
                public void onSetupError(DeviceSetupTag tag, Object extra) {
                    // Only calls that carry a step close the loading dialog and show the failure.
                    // A prefetch with a null step fails with no message.
                    if (step != null) {
                        dismissLoading();
                        showErrorRes(StringResourceIds.add_device_failed);
                    }
                }
            };
            fetchDeviceInfo(callback);
        }
    }


    /**
     * Order matters here. initFnkStyle runs before initDeviceState, which reads fnkStyle to
     * disable local add. refreshView runs after both because its texts depend on shareToken,
     * resultContent and setupInfo.
     */
    @Override
    protected void init() {
        super.init();
        initFnkStyle();
        initDeviceState();
        refreshView();
        // True when ID mode is on together with local add or a hidden background. The confirm card
        // is then covered, the status bar tinted, and the add starts at once without waiting for
        // the button.
        if (idDeviceMode && (addDeviceLocal || (idDeviceMode && hideBackground))) {
            mNothingV.setVisibility(View.VISIBLE);
            StatusBarUtils.setColor(this, getResources().getColor(R.color.mdm_dialog_bg));
            immersiveSet = true;
            startAddFlow2();
        }
    }

    /**
     * The customise extras are read before super.onCreate so they are already set when the base
     * class runs; getLayoutId depends on customizeStyle.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (getIntent() != null) {
            customizeStyle = getIntent().getBooleanExtra("bundle_customize_style", false);
            customPngUrl = getIntent().getStringExtra("bundle_customize_png");
        }
        super.onCreate(savedInstanceState);
    }

    private void initFnkStyle() {
        JAODMManager manager = JAODMManager.mJAODMManager;
        if (manager != null) {
            JAMe jaMe = manager.getJaMe();
            if (jaMe != null) {
                fnkStyle = jaMe.isFNKStyle();
            }
        }
    }

    /**
     * Reads the launch intent into setupInfo and the mode flags, then starts the prefetch. A share
     * token returns early with no prefetch. In ID mode, a local add builds deviceWrapper and plays
     * the name prompt; otherwise hideBackground comes from the intent.
     */
    private void initDeviceState() {
        handler2 = new Handler();
        initTasks();
        Intent intent = getIntent();
        if (intent != null) {
            shareToken = intent.getStringExtra("bundle_share_device_token");
            if (!TextUtils.isEmpty(shareToken)) {
                return;
            }
            setupInfo = (DeviceSetupInfo) intent.getSerializableExtra("bundle_device_setup_info");
            idDeviceMode = intent.getBooleanExtra("bundle_id_device_mode", false);
            resultContent = intent.getStringExtra("bundle_show_result_content");
            if (idDeviceMode) {
                addDeviceLocal = intent.getBooleanExtra("bundle_add_device_local", false);
                // Fnk style never uses local add, even when the intent asks for it.
                if (fnkStyle && addDeviceLocal) {
                    addDeviceLocal = false;
                }
                if (addDeviceLocal) {
                    hideBackground = true;
                    // Built from the phone's first Wi-Fi address with port 10000, through
                    // buildDeviceInfo.
                    deviceWrapper = createDeviceWrapper();
                    if (deviceWrapper == null) {
                        finish();
                    }
                    // The locale language is matched by substring. "zh" plays the Chinese prompt
                    // and "en" the English one; any other language plays nothing.
                    String language = LocaleManager.getInstance().getLocale().getLanguage();
                    if (language.contains("zh")) {
                        playSound(R.raw.add_name_zh_cn);
                    } else if (language.contains("en")) {
                        playSound(R.raw.add_name_en);
                    }
                } else {
                    hideBackground = intent.getBooleanExtra("bundle_hide_background", false);
                }
                prefetchDeviceInfo();
                return;
            }
        }
        prefetchDeviceInfo();
    }

    /**
     * Fills setupInfo in the background before the button is pressed. It is skipped for a local
     * add, a scan-result screen, or no network. Device info is fetched with a null callback, so no
     * step follows its result. The add mode is fetched only outside local API mode and off the
     * device's hotspot, the two cases where runWithCheck skips it anyway.
     */
    private void prefetchDeviceInfo() {
        if (!addDeviceLocal && TextUtils.isEmpty(resultContent) && NetworkUtils.isNetworkAvailable(this)) {
            boolean ready = isDeviceInfoReady();
            if (!ready) {
                DeviceLog.log(TAG, "预获取设备信息......");
                fetchDeviceInfo(null);
            }
            if (!ApiManager.peekInstance().isLocalMode() && !WifiUtils.isDeviceApConnected(this)) {
                DeviceLog.log(TAG, "预获取设备AddMode......");
                fetchAddMode(null);
            }
        }
    }

    /**
     * If channel 0 is already connected, the name dialog opens in ID mode. Otherwise a listener is
     * registered and channel 0 is connected, and the first state change decides the next screen.
     * State 6 opens the name dialog and any other state opens the search guide. The listener
     * unregisters itself after that first callback, so later state changes are not acted on.
     */
    private void checkOneNetDevice(final DeviceWrapper wrapper) {
        if (wrapper != null && wrapper.isOneNetDevice()) {
            DeviceLog.log(TAG, "检查OneNet设备是否在线", Boolean.TRUE);
            boolean connected = wrapper.getDevice().isChannelConnected(0);
            if (connected) {
                DeviceLog.log(TAG, "OneNet设备已在线", Boolean.TRUE);
                if (handler2 != null) {
                    handler2.post(new Runnable() {
                        @Override
                        public void run() {
                            idDeviceMode = true;
                            showNameDialog();
                        }
                    });
                }
            } else {
                DeviceStateListener deviceStateListener = new DeviceStateListener() {
                    @Override
                    public void onStateChanged(ChannelHost channelHost, final int state, int playerError) {
                        super.onStateChanged(channelHost, state, playerError);
                        DeviceLog.log(TAG, "OneNet设备连接状态：" + state, Boolean.TRUE);
                        if (handler2 != null) {
                            handler2.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    if (state == 6) {
                                        idDeviceMode = true;
                                        showNameDialog();
                                    } else {
                                        openActivity("com.dalvafen.device.activity.SearchGuidedActivity");
                                    }
                                }
                            });
                        }
                        wrapper.getDevice().unregisterEventListener(this);
                    }

                    @Override
                    public int getPriority() {
                        return 1;
                    }
                };
                wrapper.getDevice().registerEventListener(deviceStateListener);
                wrapper.getDevice().connect(0);
            }
        }
    }

    /**
     * With quick add on, the connect is skipped and the name dialog opens directly. Otherwise the
     * connect waits for complete device info.
     */
    private void proceedAfterPermission() {
        if (HabitPrefs.isQuickAddEnabled()) {
            showNameDialog();
        } else {
            runWhenReady(new ContinueStep() {
                @Override
                public void execute() {
                    startConnect();
                }
            });
        }

    }

    private void connectAfterInfo() {
        runWhenReady(new ContinueStep() {
            @Override
            public void execute() {
                startConnect();
            }
        });
    }

    /**
     * Third-party devices whose channel is "3" skip connectTask. A wrapper is built from
     * setupInfo, and its channel 0 connection decides the next step.
     */
    private void startConnect() {
        if (setupInfo.hasThirdDeviceInfo()) {
            if ("3".equals(setupInfo.getThirdDeviceInfo().getThirdChannel())) {
                checkOneNetDevice(createDeviceWrapper());
                return;
            }
        }

        boolean isConnectFlow = checkHotSpotRedirect();//连接流程还是重置流程处理
        if (isConnectFlow) {
            // A running connect is stopped and the new one is delayed 500 ms. taskFinished is
            // reset, which finishAddFlow needs before it navigates.
            if (connectTask != null) {
                long timeout = 0;
                if (connectTask.isRunning()) {
                    connectTask.requestStop();
                    taskFinished = false;
                    timeout = 500L;
                }
                if (!isDialogShowing()) {
                    showLoadingDialog(false);
                }
                connectTask.exec(timeout, setupInfo, false, true, 1, true);
            }
        }
    }

    /**
     * 检索是否重新进配网流程
     *
     * @return true：非配网流程，false：配网流程
     */
    private boolean checkHotSpotRedirect() {
        // Only fnk style can redirect. QR pairing wins over STA Wi-Fi when both abilities are set.
        // Without a code extra, a serial starting with "JAB" also goes to QR reset. A redirect
        // dismisses loading and returns false, so the caller does not start the connect.
        boolean isConnectFlow = true;
        if (fnkStyle) {
            CodeExtra codeExtra = setupInfo.getCodeExtra();
            if (codeExtra != null) {
                if (codeExtra.hasAbilityQrPairing()) {
                    isConnectFlow = false;
                    dismissLoading();
                    openQrReset();
                } else if (codeExtra.hasAbilityStaWifi()) {
                    isConnectFlow = false;
                    dismissLoading();
                    Router.build("com.dalvafen.device.activity.common.DeviceHotSpotsActivity").with("bundle_device_setup_info", setupInfo).with("local_conn", false).go(this);
                }
            } else if (setupInfo.getSerialId() != null && setupInfo.getSerialId().startsWith("JAB")) {
                isConnectFlow = false;
                dismissLoading();
                openQrReset();
            }

        }

        return isConnectFlow;

    }

    /**
     * Used by handleConnectTimeout for 4G devices. The stalled connect is abandoned and the
     * ID-mode add begins with the device-list check.
     */
    private void startWithIdMode() {
        idDeviceMode = true;
        startAddFlow2();
    }

    /**
     * Starts the ID-type setup in the base class and marks the flow as reconnect-only. Every
     * caller shown clears taskFinished first, so the navigation branch runs. Fnk style goes
     * straight to the QR-pair success screen; other styles show loading and run startAddFlow.
     */
    private void finishAddFlow() {
        startSetupTask(DeviceSetupType.ID);
        setupInfo.setType(DeviceSetupType.ID);
        reconnectOnly = true;
        if (!taskFinished) {
            if (fnkStyle) {
                dismissLoading();
                Intent intent = new Intent(this, AddQrPairDeviceSuccessActivity.class);
                intent.putExtra("bundle_device_setup_info", setupInfo);
                intent.putExtra("bundle_local_mode", false);
                startActivity(intent);
                finish();
            } else {
                showLoadingDialog(false);
                // For a local add, the condition calls addDeviceRemote, which sends the modify
                // request when not in local API mode. startAddFlow runs in either branch.
                if (!addDeviceLocal || addDeviceRemote()) {
                    startAddFlow();
                } else {
                    startAddFlow();
                }
            }
        }
    }

    /**
     * After 500 ms on handler2, broadcasts "action_update_list" with the share add type, then
     * returns to main with that type. Clearing handler2 in onDestroy drops this step if the screen
     * closes first.
     */
    private void broadcastAddSuccess(final DeviceInfo deviceInfo) {
        if (handler2 != null) {
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent updateIntent = new Intent("action_update_list");
                    Bundle bundle = new Bundle();
                    int realAddType = StringResourceIds.share_add_type;
                    updateIntent.putExtra("key_add_device_info", realAddType);
                    updateIntent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(ConfirmScanDeviceV4Activity.this).sendBroadcast(updateIntent);
                    backToMainWithResult(1, true, realAddType);
                }
            }, 500);
        }
    }

    /**
     * Returns true when a modify request was sent, and false in local API mode, where nothing is
     * sent. The result arrives later. Result 1 finishes the add through onAllTasksFinished;
     * anything else shows the failure and closes the screen 500 ms later.
     */
    private boolean addDeviceRemote() {
        if (!ApiManager.peekInstance().isLocalMode()) {
            DeviceApi api = ApiManager.peekInstance().getFileApi();
            api.modifyDevice(token, setupInfo.getEseeId(), null,
                    setupInfo.getDeviceUser(), setupInfo.getDevicePassword(),
                    setupInfo.getDeviceNick(), setupInfo.getDeviceType(),
                    setupInfo.getChannelCount(), setupInfo.getDetail(), setupInfo.getSerialId(),
                    0, null, true,
                    UserPreferences.getInstance().getUserName(),
                    BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                        @Override
                        public void onResultBack(Integer integer, BaseInfo baseInfo, IOException e) {
                            if (integer == 1) {
                                onAllTasksFinished();
                            } else {
                                dismissLoading();
                                if (handler2 != null) {
                                    handler2.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showErrorRes(StringResourceIds.add_device_failed);
                                            handler2.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    finish();
                                                }
                                            }, 500);
                                        }
                                    });
                                }
                            }
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * DeviceListManager is first created with this context if it has no instance yet, so the
     * getInstance call that follows returns one.
     */
    private DeviceWrapper createDeviceWrapper() {
        DeviceInfo deviceInfo = buildDeviceInfo();
        if (DeviceListManager.getInstance() == null) {
            DeviceListManager.getInstance(this);
        }
        return DeviceListManager.getInstance().getOrCreateWrapper(deviceInfo, true);
    }

    /**
     * Builds a DeviceInfo from setupInfo for a device wrapper. A local add with a Wi-Fi address
     * uses that address and port "10000"; otherwise the eseeId is used and the port stays empty.
     * One CameraInfo is made per channel. For example, a channel count of 4 yields channels 0 to
     * 3, each with the same id, and a count of 0 yields an empty list.
     */
    private DeviceInfo buildDeviceInfo() {
        DeviceInfo dev = new DeviceInfo();
        if (addDeviceLocal) {
            String[] ips = NetworkUtils.getWifiAddresses(this);
            if (ips != null) {
                dev.setEseeid(ips[0]);
                dev.setPort("10000");
            }
        }
        // An empty port marks the non-local case, which includes a local add that found no Wi-Fi
        // address.
        if (TextUtils.isEmpty(dev.getPort())) {
            dev.setEseeid(setupInfo.getEseeId());
        }
        dev.setTutkid(setupInfo.getTutkId());
        dev.setSystem(null);
        dev.setDevice_user(setupInfo.getDeviceUser());
        dev.setDevice_password(setupInfo.getDevicePassword());
        dev.setVerify("");
        List<CameraInfo> cams = new ArrayList<>();
        for (int i = 0; i < setupInfo.getChannelCount(); i++) {
            CameraInfo cam = new CameraInfo();
            cam.setChannel(i);
            if (!TextUtils.isEmpty(dev.getPort())) {
                cam.setPort(dev.getPort());
                cam.setEseeid(dev.getEseeid());
            } else {
                cam.setEseeid(setupInfo.getEseeId());
            }
            cam.setTutkid(setupInfo.getTutkId());
            cam.setVerify("");
            cams.add(cam);
        }
        dev.setCameralist(cams);
        dev.setChannel_count(setupInfo.getChannelCount());
        if (setupInfo.getThirdDeviceInfo() != null) {
            dev.setThirdDeviceInfo(setupInfo.getThirdDeviceInfo());
        }
        return dev;
    }

    protected boolean isResultShown() {
        return !TextUtils.isEmpty(resultContent);
    }

    /**
     * Sets the title, icon and texts from the mode. Customised style switches to a white status
     * bar with a dark title and back icon, and a custom image replaces the icon and hides the
     * reminder. The texts follow a priority: share token first, then scan result, then the normal
     * device ID.
     */
    private void refreshView() {
        bindBackButton();
        setTitleText(getResString(StringResourceIds.confirm_device_title));
        mDeviceIv.setImageResource(customizeStyle ? R.mipmap.ic_add_from_boot : R.mipmap.ic_add_from_boot_v4);
        if (customizeStyle) {
            View statusBar = findViewById(R.id.barTop2);
            if (statusBar != null) {
                statusBar.setBackgroundColor(Color.TRANSPARENT);
            }
            TextView tvTitle = findViewById(R.id.dialog_title_tv2);
            if (tvTitle != null) {
                tvTitle.setTextColor(getResources().getColor(R.color.black));
            }
            ImageView ivBack = findViewById(R.id.back_btn);
            if (ivBack != null) {
                ivBack.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            }
            if (StatusBarUtils2.isSupported(this)) {
                StatusBarUtils2.setImmersive(this, true);
                StatusBarUtils2.fitSystemWindow(this);
                StatusBarUtils2.setStatusBarColor(this, Color.WHITE);
                StatusBarUtils2.setLightStatusBar(this, true);
            }
            // Glide shows the default icon if the custom image fails to load.
            if (!TextUtils.isEmpty(customPngUrl)) {
                Glide.with(this).load(customPngUrl).apply(new RequestOptions().error(R.mipmap.ic_add_from_boot)).into(mDeviceIv);
                mRemindTv.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(shareToken)) {
            mAddBtn.setText(StringResourceIds.share_add_button);
            mDeviceIdTv.setText(StringResourceIds.share_add_id_hint);
            mPrompt1Tv.setText(StringResourceIds.share_add_prompt);
        } else if (setupInfo != null) {
            if (!TextUtils.isEmpty(resultContent)) {
                setTitleText(getResString(StringResourceIds.scan_result_title));
                mPrompt1Tv.setText(StringResourceIds.scan_result_prompt);
                mAddBtn.setText(StringResourceIds.scan_result_button);
                mDeviceIdTv.setText(resultContent);
                // Back is hidden on the scan-result screen, which matches onBackPressed ignoring
                // the key there.
                mBackFl.setVisibility(View.GONE);
            } else {
                mPrompt1Tv.setText(StringResourceIds.confirm_device_prompt);
                mAddBtn.setText(StringResourceIds.add_device_button);
                JAODMManager manager = JAODMManager.mJAODMManager;
                if (manager != null) {
                    // For example, prefix "P" with id "123" shows "ID: P123", and no prefix shows
                    // "ID: 123". When the manager is null, the ID text is left unchanged.
                    String idPerfix = manager.getJaGeneral().getIDPerfix();
                    if (TextUtils.isEmpty(idPerfix)) {
                        mDeviceIdTv.setText(String.format("ID: %1$s", setupInfo.getEseeId()));
                    } else {
                        mDeviceIdTv.setText(String.format("ID: %1$s", idPerfix + setupInfo.getEseeId()));
                    }
                }
            }
        }
    }

    /**
     * Only updates the dialog while it is showing; a cleaned nick that is checked after the dialog
     * closes is dropped.
     */
    @Override
    protected void onNickChecked(String nick, String cleanNick) {
        if (nameDialog != null && nameDialog.isShowing()) {
            nameDialog.setNick(cleanNick);
        }
    }

    /**
     * Stores the nick and decides the next step. A non-local add finishes the flow. A local add
     * finishes at once when a password is already set or the config forces password setup.
     * Otherwise the configured password setup type decides whether the set-password dialog opens:
     * optional for USER_INPUT, forced for FORCE_USER_INPUT.
     */
    @Override
    public void onNickConfirmed(String nick) {
        if (setupInfo != null) {
            setupInfo.setDeviceNick(nick);
            if (!addDeviceLocal) {
                taskFinished = false;
                finishAddFlow();
            } else {
                if (!TextUtils.isEmpty(setupInfo.getDevicePassword())) {
                    taskFinished = false;
                    finishAddFlow();
                    return;
                }
                if (generalConfig.getJaMe().isForceSetupPSW()) {
                    taskFinished = false;
                    finishAddFlow();
                    return;
                }
                initPasswordSetupType();
                if (DeviceSetupInfo.passwordSetupType == PasswordSetupType.USER_INPUT
                        || DeviceSetupInfo.passwordSetupType == PasswordSetupType.FORCE_USER_INPUT) {
                    showSetPwdDialog(DeviceSetupInfo.passwordSetupType == PasswordSetupType.USER_INPUT);
                } else {
                    taskFinished = false;
                    finishAddFlow();
                }
            }
        }
    }

    /**
     * Called by DevicePwdDialog. Before any -24 error it just finishes the add with the new
     * password. After one, the connect is retried: the add mode is checked first, then the connect
     * runs once device info is complete.
     */
    @Override
    public void onPasswordConfirmed(String user, String password) {
        if (setupInfo != null) {
            setupInfo.setDevicePassword(password);
            if (!passwordPending) {
                taskFinished = false;
                finishAddFlow();
            } else {
                showLoadingDialog(false);
                runWithCheck(new ContinueStep() {
                    @Override
                    public void execute() {
                        connectAfterInfo();
                    }
                });
            }
        }
    }

    /**
     * The configured index selects a PasswordSetupType; for example, 1 selects values()[1]. An
     * out-of-range index or a missing config leaves the static value as it was, and that value is
     * shared by every user of DeviceSetupInfo.
     */
    private void initPasswordSetupType() {
        JAAddDeviceKinds addkinds = generalConfig.getJaAddDeviceKinds();
        if (addkinds != null) {
            int type = addkinds.getPasswordConfigWay();
            if (type >= 0 && type < PasswordSetupType.values().length) {
                DeviceSetupInfo.passwordSetupType = PasswordSetupType.values()[type];
            }
        }
    }

    /**
     * Builds the connect and device-list tasks and the device-info result handler. Called from
     * initDeviceState before the intent is read, so the tasks exist even on a share-token screen.
     */
    private void initTasks() {
        connectTask = new ConnectDeviceTask(this, DeviceSetupTag.CONNECT_DEVICE_2, 5 * 1000);
        connectTask.setListener(new DeviceSetupCallback() {
            @Override
            public boolean onSetupStep(DeviceSetupTag tag, Object extra, long timeCost) {
                // Every progress step goes through handleConnectTimeout, which may stop the task
                // and reroute.
                return handleConnectTimeout(extra, timeCost);
            }

            @Override
            public void onSetupFinished(DeviceSetupTag tag, Object extra, boolean success) {
                // The task may hand back an updated setupInfo; a null extra keeps the current one.
                if (extra != null) {
                    setupInfo = (DeviceSetupInfo) extra;
                }
                connectingFlag = false;
                if (fnkStyle) {
                    taskFinished = false;
                    finishAddFlow();
                } else {
                    showNameDialog();
                }
            }

            @Override
            public void onSetupError(DeviceSetupTag tag, Object extra) {
                dismissLoading();
                // extra is cast to int with no type check, so the task must report an Integer code
                // here. -25 goes to the failure screen, and -24 goes to the limit dialog or the
                // password counter. Any other code only closes the loading dialog.
                int code = (int) extra;
                switch (code) {
                    case -25:
                        showAddFailed(false);
                        break;
                    case -24:
                        connectingFlag = false;
                        // The limit dialog applies only when quick add is off, the add mode is
                        // non-zero and the device has a single channel.
                        if (!HabitPrefs.isQuickAddEnabled() && setupInfo.getAddMode() != 0 && setupInfo.getChannelCount() == 1) {
                            showLimitDialog();
                        } else {
                            connectFailCount++;
                            if (connectFailCount == 1) {
                                passwordPending = true;
                                showPwdDialog();
                            } else if (connectFailCount == 2) {
                                showRetryDialog();
                            } else {
                                showAddFailed(true);
                            }
                        }
                        break;
                }
            }
        });
        // The fetched list is stored with its fetch time. A time above zero is what lets
        // fetchDeviceList reuse it instead of asking again. Errors dismiss the loading dialog and
        // show a failure.
        deviceListTask = new DeviceListTask(this, DeviceSetupTag.GET_DEVICE_LIST, 0);
        deviceListTask.setListener(new DeviceSetupCallback() {
            @Override
            public boolean onSetupStep(DeviceSetupTag tag, Object extra, long timeCost) {
                return false;
            }

            @Override
            public void onSetupFinished(DeviceSetupTag tag, Object extra, boolean success) {
                // An existing temp list is reused so any other data on it is kept; only the time,
                // count and list are replaced.
                DeviceListInfo list = (DeviceListInfo) extra;
                DeviceTempListInfo tmpList = setupInfo.getDeviceList();
                if (tmpList == null) {
                    tmpList = new DeviceTempListInfo();
                }
                tmpList.setGotTime(System.currentTimeMillis());
                tmpList.setCount(list.getCount());
                tmpList.setList(list.getList());
                setupInfo.setDeviceList(tmpList);
                checkDeviceListThenAdd();
            }

            @Override
            public void onSetupError(DeviceSetupTag tag, Object extra) {
                dismissLoading();
                showErrorRes(StringResourceIds.add_device_failed);
            }
        });
        // Handles the device-info result for the normal add. onSetupStep reports a failed lookup
        // and always returns true. onSetupFinished moves on to checkChannelsAndProceed.
        deviceStatusCallback = new DeviceSetupCallback() {
            @Override
            public boolean onSetupStep(DeviceSetupTag tag, Object extra, long timeCost) {
                dismissLoading();
                // With customised style, the failure only closes the loading dialog.
                if (customizeStyle) {
                    return true;
                }
                TaskResult taskResult;
                if (extra instanceof IOException) {
                    IOException ioException = (IOException) extra;
                    taskResult = new TaskResult();
                    applyResult(ioException, taskResult);
                    // On index -9998, the device type from the code extra decides. 57 goes to QR
                    // reset. 49 goes to BLE reset when chip support and BLE match are present, to
                    // QR reset with QR pairing, and otherwise falls through. 50 and 51 set the
                    // serial to "JAD" or "JAN" plus the eseeId and restart the add in ID mode.
                    if (taskResult.getIndex() == -9998) {
                        boolean needCloseNetwork = false;
                        if (setupInfo.getCodeExtra() != null) {
                            switch (setupInfo.getCodeExtra().getDeviceType()) {
                                case 57:
                                    openQrReset();
                                    return true;
                                case 49:
                                    if (generalConfig.getJaMe().isCChipSupport() && setupInfo.getCodeExtra().hasAbilityBleMatch()) {
                                        openBleReset();
                                        return true;
                                    }
                                    if (setupInfo.getCodeExtra().hasAbilityQrPairing()) {
                                        openQrReset();
                                        return true;
                                    }
                                    break;
                                case 50:
                                    setupInfo.setSerialId("JAD" + setupInfo.getEseeId());
                                    needCloseNetwork = true;
                                    break;
                                case 51:
                                    setupInfo.setSerialId("JAN" + setupInfo.getEseeId());
                                    needCloseNetwork = true;
                                    break;
                            }
                            if (needCloseNetwork) {
                                idDeviceMode = true;
                                startAddFlow2();
                                return true;
                            }
                        }
                        // Without a redirect, a "JAB" serial goes to QR reset. Any other serial
                        // gets defaults and opens the search guide: the eseeId as device id, type
                        // 0, one channel, user "admin" and an empty password.
                        String serialId = setupInfo.getSerialId();
                        if (!TextUtils.isEmpty(serialId) && serialId.startsWith("JAB")) {
                            openQrReset();
                        } else {
                            setupInfo.setDeviceId(setupInfo.getEseeId());
                            setupInfo.setDeviceType(0);
                            setupInfo.setChannelCount(1);
                            setupInfo.setDeviceUser("admin");
                            setupInfo.setDevicePassword("");
                            openActivity("com.dalvafen.device.activity.SearchGuidedActivity");
                        }
                    } else {
                        showErrorRes(StringResourceIds.add_device_failed);
                    }
                } else if (extra instanceof DeviceStaticInfo) {
                    DeviceStaticInfo baseInfo = ((DeviceStaticInfo) extra);
                    // Error 3303 has its own message. Other errors append the server description
                    // in brackets, for example "<failed text>(desc)".
                    if (baseInfo.getError() == 3303) {
                        showErrorRes(StringResourceIds.device_info_error);
                    } else {
                        showError(getResString(StringResourceIds.add_device_failed) + "(" + baseInfo.getError_description() + ")");
                    }
                } else {
                    showErrorRes(StringResourceIds.add_device_failed);
                }
                return true;
            }

            @Override
            public void onSetupFinished(DeviceSetupTag tag, Object extra, boolean success) {
                checkChannelsAndProceed();

            }

            @Override
            public void onSetupError(DeviceSetupTag tag, Object extra) {
                dismissLoading();
                if (extra instanceof DeviceStaticInfo) {
                    DeviceStaticInfo baseInfo = ((DeviceStaticInfo) extra);
                    if (baseInfo.getError() == 3303) {
                        showErrorRes(StringResourceIds.device_info_error);
                    } else {
                        showError(getResString(StringResourceIds.add_device_failed) + "(" + baseInfo.getError_description() + ")");
                    }
                } else {
                    showErrorRes(StringResourceIds.add_device_failed);
                }
            }
        };


    }

    /**
     * Chooses the next step after device info. Customised style goes to the guide. With more than
     * one channel, quick add skips the connect and adds in ID mode; without quick add the device
     * connects. A single channel sets connectingFlag, checks the add mode and then connects, which
     * lets a connect timeout reroute to other setup screens.
     */
    private void checkChannelsAndProceed() {
        if (customizeStyle) {
            queryGuideInfo();
        } else if (setupInfo.getChannelCount() > 1) {
            if (HabitPrefs.isQuickAddEnabled()) {
                idDeviceMode = true;
                startAddFlow2();
            } else {
                runWhenReady(new ContinueStep() {
                    @Override
                    public void execute() {
                        startConnect();

                    }
                });
            }
        } else {
            connectingFlag = true;
            runWithCheck(new ContinueStep() {
                @Override
                public void execute() {
                    proceedWithChannel();
                }
            });
        }
    }

    /**
     * Shared entry to the ID-mode add. A remote add checks the account's device list first; a
     * local add goes straight to the name dialog.
     */
    private void startAddFlow2() {
        if (!addDeviceLocal) {
            fetchDeviceList();
        } else {
            showNameDialog();
        }
    }

    private void proceedWithChannel() {
        runWhenReady(new ContinueStep() {
            @Override
            public void execute() {
                startConnect();
            }
        });
    }

    /**
     * With quick add on, a multi-channel or 4G device skips the connect and opens the name dialog.
     * Every other device connects once device info is complete.
     */
    private void proceedWithCheck() {
        if (HabitPrefs.isQuickAddEnabled() && (setupInfo.getChannelCount() > 1 || (setupInfo.getCodeExtra() != null && (setupInfo.getCodeExtra().hasAbility4G())))) {
            dismissLoading();
            showNameDialog();
        } else {
            runWhenReady(new ContinueStep() {
                @Override
                public void execute() {
                    startConnect();

                }
            });
        }
    }

    /**
     * The device list is fetched once and reused. A stored gotTime above zero skips the request,
     * and a request that is already running is not started again. Its result reaches
     * checkDeviceListThenAdd through the task listener.
     */
    private void fetchDeviceList() {
        if (!isDialogShowing()) {
            showLoadingDialog(false);
        }
        DeviceTempListInfo tmpList = setupInfo.getDeviceList();
        boolean listReceived = tmpList != null && tmpList.getGotTime() > 0;
        if (!listReceived) {
            if (!deviceListTask.isRunning()) {
                deviceListTask.exec(0, token, null, true);
            }
        } else {
            checkDeviceListThenAdd();
        }
    }

    /**
     * Stops with "already added" when any listed device has the same non-empty eseeId, compared as
     * exact strings. Precondition: setupInfo already holds the device list, as fetchDeviceList
     * ensures. Otherwise the next step depends on the mode: customised style, ID mode, or the
     * normal type check, each waiting for the network where shown.
     */
    private void checkDeviceListThenAdd() {
        List<DeviceInfo> list = setupInfo.getDeviceList().getList();
        if (list != null && list.size() > 0) {
            for (DeviceInfo deviceInfo : list) {
                if (!TextUtils.isEmpty(deviceInfo.getEseeid()) && deviceInfo.getEseeid().equals(setupInfo.getEseeId())) {
                    dismissLoading();
                    showErrorRes(StringResourceIds.device_already_added);
                    return;
                }
            }
        }
        // With complete device info the serial is non-null, since isDeviceInfoReady requires it.
        // Serials starting with "JAG" or "JAR" take the guide flow. Any other serial turns
        // customised style off and reruns onAddClicked as a normal add.
        if (customizeStyle) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                if (isDeviceInfoReady()) {
                    String serialId = setupInfo.getSerialId();
                    if (serialId.startsWith("JAG") || serialId.startsWith("JAR")) {
                        queryGuideInfo();
                    } else {
                        customizeStyle = false;
                        onAddClicked();
                    }
                } else {
                    fetchDeviceInfo(deviceStatusCallback);
                }
            } else {
                dismissLoading();
                // The wait dialog's retry repeats the customised branch without the duplicate
                // check or a new network test.
                showWaitDialog(new MessageDialog.DialogListener() {
                    @Override
                    public void onDismiss2(boolean clicked) {

                    }

                    @Override
                    public void cancel(View view) {

                    }

                    @Override
                    public void confirm(View view) {
                        if (isDeviceInfoReady()) {
                            String serialId = setupInfo.getSerialId();
                            if (serialId.startsWith("JAG") || serialId.startsWith("JAR")) {
                                showLoading();
                                queryGuideInfo();
                            } else {
                                customizeStyle = false;
                                onAddClicked();
                            }
                        } else {
                            fetchDeviceInfo(deviceStatusCallback);
                        }
                    }
                });
            }
        } else if (idDeviceMode) {
            // ID mode checks the add mode before proceedWithCheck decides between the name dialog
            // and a connect.
            runWithCheck(new ContinueStep() {
                @Override
                public void execute() {
                    proceedWithCheck();
                }
            });
        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {
                checkDeviceType();
            } else {
                dismissLoading();
                // Retry runs checkDeviceType, which returns without action while the network is
                // still down.
                showWaitDialog(new MessageDialog.DialogListener() {
                    @Override
                    public void onDismiss2(boolean clicked) {

                    }

                    @Override
                    public void cancel(View view) {

                    }

                    @Override
                    public void confirm(View view) {
                        checkDeviceType();
                    }
                });
            }
        }
    }

    /**
     * A phone joined to the device's hotspot goes to hotspot setup. Otherwise the code-extra type
     * picks the path. Type 49 goes to proceedAfterPermission through the add-mode check, but only
     * when it has no BLE route and no QR pairing, and has 4G or lacks STA Wi-Fi. Types 55 and 56
     * become gateway and table NVR adds in ID mode, with "JAG" or "JAT" serials. Everything else
     * fetches device info.
     */
    private void checkDeviceType() {
        if (WifiUtils.isDeviceApConnected(this)) {
            showLoadingDialog(false);
            openHotSpotSetup();
            return;
        }
        if (NetworkUtils.isNetworkAvailable(this)) {
            boolean idMode = false;
            if (setupInfo.getCodeExtra() != null) {
                int deviceType = setupInfo.getCodeExtra().getDeviceType();
                if (deviceType == 49) {
                    // The BLE route means chip support plus BLE match. For example, a type-49
                    // device with only 4G passes all three tests, while one with QR pairing falls
                    // through to fetchDeviceInfo.
                    if ((!generalConfig.getJaMe().isCChipSupport() || !setupInfo.getCodeExtra().hasAbilityBleMatch())
                            && !setupInfo.getCodeExtra().hasAbilityQrPairing()
                            && (setupInfo.getCodeExtra().hasAbility4G() || !setupInfo.getCodeExtra().hasAbilityStaWifi())) {
                        runWithCheck(new ContinueStep() {
                            @Override
                            public void execute() {
                                proceedAfterPermission();
                            }
                        });
                        return;
                    }
                } else if (deviceType == 55) {
                    setupInfo.setType(DeviceSetupType.GATEWAY);
                    setupInfo.setSerialId("JAG" + setupInfo.getEseeId());
                    idMode = true;
                } else if (deviceType == 56) {
                    setupInfo.setType(DeviceSetupType.TABLENVR);
                    setupInfo.setSerialId("JAT" + setupInfo.getEseeId());
                    idMode = true;
                }
                if (idMode) {
                    idDeviceMode = true;
                    startAddFlow2();
                    return;
                }
            }
            fetchDeviceInfo(deviceStatusCallback);
        }
    }

    /**
     * Decides whether a connect has stalled. It acts once timeCost reaches 15 s, or when the task
     * reports an Integer step, which also stops the task. For example, timeCost 15000 with a
     * non-Integer extra is handled without a stop request. Returns true when it acted and false
     * otherwise.
     */
    private boolean handleConnectTimeout(Object extra, long timeCost) {
        boolean isStep = extra instanceof Integer;
        if (timeCost >= 15 * 1000 || isStep) {
            if (isStep) {
                if (connectTask != null) {
                    connectTask.requestStop();
                }
            }
            // Only a connect started from checkChannelsAndProceed reroutes; any other connect goes
            // to the generic failure screen.
            if (connectingFlag) {
                connectingFlag = false;
                idDeviceMode = false;
                if (WifiUtils.isDeviceApConnected(this)) {
                    openHotSpotSetup();
                } else {
                    // A 4G device without QR pairing retries as an ID-mode add after 500 ms.
                    if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbility4G() && !setupInfo.getCodeExtra().hasAbilityQrPairing()) {
                        if (handler2 != null) {
                            handler2.postDelayed(() -> startWithIdMode(), 500);
                        }
                    } else {
                        dismissLoading();
                        // The default target is the hotspot screen in fnk style and the search
                        // guide otherwise. QR pairing, BLE and a "JAB" serial can override it. For
                        // example, a non-fnk device with QR pairing, multi-net, STA Wi-Fi and 4G
                        // gets Add4GDeviceFailedActivity.
                        String target;
                        if (fnkStyle) {
                            target = "com.dalvafen.device.activity.common.DeviceHotSpotsActivity";
                        } else {
                            target = "com.dalvafen.device.activity.SearchGuidedActivity";
                        }
                        if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityQrPairing()) {//二维码配对
                            if (!fnkStyle) {
                                if (setupInfo.getCodeExtra().hasAbilityMultiNet() && setupInfo.getCodeExtra().hasAbilityStaWifi() && setupInfo.getCodeExtra().hasAbility4G()) {
                                    target = "com.dalvafen.device.activity.common.Add4GDeviceFailedActivity";
                                } else {
                                    target = "com.dalvafen.device.activity.ResetQrPairDeviceActivity";
                                }
                            } else {
                                target = "com.dalvafen.device.activity.SelectWifiForQrPairActivity";
                            }
                        } else {
                            if (generalConfig.getJaMe().isCChipSupport() && setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityBleMatch()) {
                                openBleReset();
                                return true;
                            }
                            String serialId = setupInfo.getSerialId();
                            if (!TextUtils.isEmpty(serialId) && serialId.startsWith("JAB")) {
                                if (!fnkStyle) {
                                    target = "com.dalvafen.device.activity.ResetQrPairDeviceActivity";
                                } else {
                                    target = "com.dalvafen.device.activity.SelectWifiForQrPairActivity";
                                }
                            }
                        }
                        // The hotspot screen starts through Router at once, with local_conn false.
                        // Other targets go through openActivity, which defers while paused.
                        if (target.contains("DeviceHotSpotsActivity")) {
                            Router.build(target).with("bundle_device_setup_info", setupInfo).with("local_conn", false).go(this);
                        } else {
                            openActivity(target);
                        }
                    }
                }

            } else {
                showAddFailed(false);
            }
            return true;
        }
        return false;
    }

    /**
     * When info is already complete, calls the callback at once with setupInfo. Otherwise the task
     * is created on first use, and a running request is stopped so the new one starts after 500
     * ms. The listener is then replaced, so only the latest caller gets the result. A null
     * callback fetches with no follow-up.
     */
    private void fetchDeviceInfo(DeviceSetupCallback callback) {
        boolean ready = isDeviceInfoReady();
        if (ready) {
            if (callback != null) {
                callback.onSetupFinished(DeviceSetupTag.GET_DEVICE_INFO_V2, setupInfo, true);
            }
        } else {
            if (deviceInfoTask == null) {
                deviceInfoTask = new GetDeviceInfoTask(this, DeviceSetupTag.GET_DEVICE_INFO_V2, 0);
            }
            long timeout = 0;
            if (deviceInfoTask.isRunning()) {
                deviceInfoTask.requestStop();
                timeout = 500;
            }
            deviceInfoTask.setListener(callback);
            deviceInfoTask.exec(timeout, setupInfo);
        }
    }

    /**
     * Fetches whether the account may add this device. The listener is replaced on every call, but
     * a request is sent only when none is running, so a running request reports to the newest
     * step. A finish replaces setupInfo with the result and blocks the step when quick add is on
     * and allowed is 0. An error still runs the step.
     */
    private void fetchAddMode(ContinueStep step) {
        if (addModeTask == null) {
            addModeTask = new CheckBindModeTask(this, DeviceSetupTag.GET_APP_ADD_MODE, 0);
        }
        DeviceSetupCallback callback = new DeviceSetupCallback() {
            @Override
            public boolean onSetupStep(DeviceSetupTag tag, Object extra, long timeCost) {
                return false;
            }

            @Override
            public void onSetupFinished(DeviceSetupTag tag, Object extra, boolean success) {
                setupInfo = (DeviceSetupInfo) extra;
                if (step != null) {
                    if (HabitPrefs.isQuickAddEnabled() && setupInfo.getAllowed() == 0) {
                        dismissLoading();
                        showErrorWithCode(1000);
                    } else {
                        step.execute();
                    }
                }
            }

            @Override
            public void onSetupError(DeviceSetupTag tag, Object extra) {
                if (step != null) {
                    step.execute();
                }
            }
        };
        addModeTask.setListener(callback);
        if (!addModeTask.isRunning()) {
            addModeTask.exec(0, UserPreferences.getInstance().getAccessToken(), setupInfo);
        }
    }

    /**
     * Runs the step after the add-mode check. Local API mode and a phone on the device's hotspot
     * skip the check. An allowed value of -1 means it has not been fetched yet, so it is fetched
     * first. Once the value is known, quick add with allowed 0 shows error 1000, and any other
     * value runs the step.
     */
    private void runWithCheck(ContinueStep step) {
        if (ApiManager.peekInstance().isLocalMode()) {
            if (step != null) {
                step.execute();
            }
            return;
        }
        if (WifiUtils.isDeviceApConnected(this)) {
            if (step != null) {
                step.execute();
            }
            return;
        }
        boolean modeReceived = setupInfo.getAllowed() != -1;
        if (!modeReceived) {
            if (step != null && !isDialogShowing()) {
                showLoadingDialog(false);
            }
            fetchAddMode(step);
        } else {
            if (HabitPrefs.isQuickAddEnabled() && setupInfo.getAllowed() == 0) {
                dismissLoading();
                showErrorWithCode(1000);
            } else {
                if (step != null) {
                    step.execute();
                }
            }
        }
    }

    /**
     * Called when the base-class setup tasks finish, and sets taskFinished for finishAddFlow's
     * guard. Private info is cleared before setupInfo goes into the intent. The success screen
     * opens at once if resumed, otherwise on the next onResume.
     */
    @Override
    protected void onAllTasksFinished() {
        taskFinished = true;
        dismissLoading();
        saveLastId();
        if (setupInfo != null) {
            uploadIfNeeded(1);
            setupInfo.setPrivateInfo(null);
            if (resumed) {
                Intent intent;
                if (fnkStyle) {
                    intent = new Intent(this, AddQrPairDeviceSuccessActivity.class);
                    intent.putExtra("bundle_device_setup_info", setupInfo);
                    intent.putExtra("bundle_local_mode", false);
                } else {
                    intent = new Intent(this, AddDeviceSuccessV3Activity.class);
                    intent.putExtra("INTENT_SETUP_INFO", setupInfo);
                    intent.putExtra("bundle_from_id_add", true);
                    if (addDeviceLocal) {
                        intent.putExtra("bundle_show_guide", true);
                    }

                }
                startActivity(intent);
                finish();
            } else {
                pendingStep = new ContinueStep() {
                    @Override
                    public void execute() {
                        Intent intent;
                        if (fnkStyle) {
                            intent = new Intent(ConfirmScanDeviceV4Activity.this, AddQrPairDeviceSuccessActivity.class);
                            intent.putExtra("bundle_device_setup_info", setupInfo);
                            intent.putExtra("bundle_local_mode", false);
                        } else {
                            intent = new Intent(ConfirmScanDeviceV4Activity.this, AddDeviceSuccessV3Activity.class);
                            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
                            intent.putExtra("bundle_from_id_add", true);
                            if (addDeviceLocal) {
                                intent.putExtra("bundle_show_guide", true);
                            }
                        }
                        startActivity(intent);
                        finish();
                    }
                };
            }
        }
    }

    /**
     * Local and hidden-background adds close the screen 1.5 s after cleanup. Other adds only close
     * the loading dialog and stay.
     */
    @Override
    protected void onAddCleanup() {
        super.onAddCleanup();
        if (addDeviceLocal || hideBackground) {
            if (handler2 != null) {
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
            }
        } else {
            dismissLoading();
        }

    }

    /**
     * Built once and reused. The code "(1001)" is appended to the resource message.
     */
    private void showLimitDialog() {
        if (limitDialog == null) {
            limitDialog = new MessageDialog(this);
            limitDialog.show();
            limitDialog.titleView.setText(StringResourceIds.add_limit_title);
            limitDialog.messageView.setText(getResString(StringResourceIds.add_limit_message) + "(1001)");
            limitDialog.titleView.setVisibility(View.VISIBLE);
            limitDialog.setTitleTopMargin(12.0F);
            limitDialog.setMessageMargins(26.0F, 21.0F, 26.0F, 24.0F);
            limitDialog.useSingleButton();
            limitDialog.rightButton.setText(StringResourceIds.add_limit_button);
        }
        if (!limitDialog.isShowing()) {
            limitDialog.show();
        }
    }

    /**
     * Opens the failure screen with a title and description chosen by cause: wrong password (with
     * the eseeId formatted into the text), a single-channel 4G device, or a general failure. A
     * failing format falls back to the raw text, and a null text becomes empty. Multi-net devices
     * with 4G and STA Wi-Fi go to Add4GDeviceFailedActivity unless the cause is the password.
     */
    private void showAddFailed(final boolean password) {
        dismissLoading();
        final ArrayList<String> descList = new ArrayList<>();
        if (password) {
            descList.add(getResString(StringResourceIds.password_error_title));
            String desc;
            try {
                desc = String.format(getResString(StringResourceIds.password_error_desc), setupInfo.getEseeId());
            } catch (Exception e) {
                desc = getResString(StringResourceIds.password_error_desc);
            }
            if (desc == null) desc = "";
            descList.add(desc);
        } else if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbility4G() && setupInfo.getChannelCount() == 1) {
            descList.add(getResString(StringResourceIds.add_4g_failed_title));
            descList.add(getResString(StringResourceIds.add_4g_failed_tip) + "\n" + getResString(StringResourceIds.add_4g_failed_tip_more));
        } else {
            descList.add(getResString(StringResourceIds.add_failed_title));
            descList.add(getResString(StringResourceIds.add_failed_desc));
        }
        setupInfo.setPrivateInfo(null);
        if (resumed) {
            Intent intent;
            if (!password && setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityMultiNet() && setupInfo.getCodeExtra().hasAbility4G() && setupInfo.getCodeExtra().hasAbilityStaWifi()) {
                intent = new Intent(this, Add4GDeviceFailedActivity.class);
            } else {
                intent = new Intent(this, AddDeviceFailedV2Activity.class);
            }
            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
            intent.putStringArrayListExtra("bundle_extra_data", descList);
            startActivity(intent);
        } else {
            pendingStep = new ContinueStep() {
                @Override
                public void execute() {
                    Intent intent;
                    if (!password && setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityMultiNet() && setupInfo.getCodeExtra().hasAbility4G() && setupInfo.getCodeExtra().hasAbilityStaWifi()) {
                        intent = new Intent(ConfirmScanDeviceV4Activity.this, Add4GDeviceFailedActivity.class);
                    } else {
                        intent = new Intent(ConfirmScanDeviceV4Activity.this, AddDeviceFailedV2Activity.class);
                    }
                    intent.putExtra("INTENT_SETUP_INFO", setupInfo);
                    intent.putStringArrayListExtra("bundle_extra_data", descList);
                    startActivity(intent);
                }
            };
        }
    }

    /**
     * Shown in local API mode for QR-pairing devices. Confirm finishes every activity in the stack
     * and opens login with clear-top and single-top flags.
     */
    private void showLoginDialog() {
        if (logoutDialog == null) {
            logoutDialog = new MessageDialog(this);
            logoutDialog.show();
            logoutDialog.messageView.setText(StringResourceIds.login_required_message);
            logoutDialog.rightButton.setText(StringResourceIds.login_button);
            logoutDialog.rightButton.setTextColor(getResources().getColor(R.color.btn_login_color));
            logoutDialog.leftButton.setText(StringResourceIds.cancel_button);
            logoutDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void cancel(View v) {

                }

                @Override
                public void confirm(View v) {
                    ActivityStack.getInstance().finishAll();
                    Router.build("com.dalvafen.modulelogin.business.MainLoginActivity").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).go(ConfirmScanDeviceV4Activity.this);
                }
            });
        }
        if (!logoutDialog.isShowing()) {
            logoutDialog.show();
        }
    }

    /**
     * Private info is cleared before setupInfo goes to the preview screen. As with the other open
     * helpers, a call made while paused only replaces pendingStep, so only the last request made
     * while paused runs.
     */
    private void openPreview() {
        if (setupInfo == null) {
            return;
        }
        setupInfo.setPrivateInfo(null);
        if (resumed) {
            Intent intent = new Intent(this, PreViewDeviceVideoActivity.class);
            intent.putExtra("bundle_device_setup_info", setupInfo);
            startActivity(intent);
        } else {
            pendingStep = new ContinueStep() {
                @Override
                public void execute() {
                    Intent intent = new Intent(ConfirmScanDeviceV4Activity.this, PreViewDeviceVideoActivity.class);
                    intent.putExtra("bundle_device_setup_info", setupInfo);
                    startActivity(intent);
                }
            };
        }
    }

    private void openBleReset() {
        Router.build("com.dalvafen.device.activity.ResetBleDeviceActivity").go(ConfirmScanDeviceV4Activity.this);
    }

    /**
     * Fnk style goes to Wi-Fi selection for QR pairing. Otherwise multi-net devices with 4G and
     * STA Wi-Fi go to Add4GDeviceFailedActivity, and every other device goes to
     * ResetQrPairDeviceActivity.
     */
    private void openQrReset() {
        if (setupInfo == null) {
            return;
        }

        setupInfo.setPrivateInfo(null);
        if (resumed) {
            if (fnkStyle) {
                Router.build("com.dalvafen.device.activity.SelectWifiForQrPairActivity").with("bundle_device_setup_info", setupInfo).go(this);
            } else {
                Intent intent;
                if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityMultiNet() && setupInfo.getCodeExtra().hasAbility4G() && setupInfo.getCodeExtra().hasAbilityStaWifi()) {
                    intent = new Intent(this, Add4GDeviceFailedActivity.class);
                } else {
                    intent = new Intent(this, ResetQrPairDeviceActivity.class);
                }
                intent.putExtra("bundle_device_setup_info", setupInfo);
                startActivity(intent);
            }
        } else {
            pendingStep = new ContinueStep() {
                @Override
                public void execute() {
                    if (fnkStyle) {
                        Router.build("com.dalvafen.device.activity.SelectWifiForQrPairActivity").with("bundle_device_setup_info", setupInfo).go(ConfirmScanDeviceV4Activity.this);
                    } else {
                        Intent intent;
                        if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityMultiNet() && setupInfo.getCodeExtra().hasAbility4G() && setupInfo.getCodeExtra().hasAbilityStaWifi()) {
                            intent = new Intent(ConfirmScanDeviceV4Activity.this, Add4GDeviceFailedActivity.class);
                        } else {
                            intent = new Intent(ConfirmScanDeviceV4Activity.this, ResetQrPairDeviceActivity.class);
                        }
                        intent.putExtra("bundle_device_setup_info", setupInfo);
                        startActivity(intent);

                    }
                }
            };
        }
    }

    /**
     * An empty target is ignored. setupInfo is read when the screen actually starts, so a deferred
     * open carries any changes made before onResume.
     */
    private void openActivity(final String target) {
        if (TextUtils.isEmpty(target)) {
            return;
        }
        if (resumed) {
            Router.build(target).with("bundle_device_setup_info", setupInfo).go(ConfirmScanDeviceV4Activity.this);
        } else {
            pendingStep = new ContinueStep() {
                @Override
                public void execute() {
                    Router.build(target).with("bundle_device_setup_info", setupInfo).go(ConfirmScanDeviceV4Activity.this);
                }
            };
        }
    }

    /**
     * Fnk style opens the hotspot screen. Otherwise a Wi-Fi search task is built on first use with
     * this activity as its listener, so its SEARCH_DEVICE_1 events reach onSetupStep,
     * onSetupFinished and onSetupError here. A running search is stopped and restarted after 1000
     * ms.
     */
    private void openHotSpotSetup() {
        if (fnkStyle) {
            dismissLoading();
            Router.build("com.dalvafen.device.activity.common.DeviceHotSpotsActivity").with("bundle_device_setup_info", setupInfo).with("local_conn", false).go(this);
        } else {
            if (searchTask == null) {
                searchTask = new WifiSearchTask(this, DeviceSetupTag.SEARCH_DEVICE_1, 5 * 1000);
                searchTask.setListener(this);
            } else {
                if (searchTask.isRunning()) {
                    searchTask.requestStop();
                    searchTask.exec(1000, setupInfo, true, false, false, false);
                    return;
                }
            }
            searchTask.exec(0, setupInfo, true, false, false, false);
        }
    }

    /**
     * Built and shown on first use, then reused. Dimming is removed for local and
     * hidden-background adds. Fnk style adds a subtitle and a cancel button that only closes the
     * dialog.
     */
    private void showPwdDialog() {
        if (pwdDialog == null) {
            pwdDialog = new DevicePwdDialog(this);
            pwdDialog.show();
            pwdDialog.setListener(this);
            pwdDialog.mPwdEt.setHint("");
        }
        if (addDeviceLocal || hideBackground) {
            pwdDialog.setDimAmount(0);
        }
        if (fnkStyle) {
            pwdDialog.mSubTitleTv.setVisibility(View.VISIBLE);
            pwdDialog.mCancelBtn.setVisibility(View.VISIBLE);
            pwdDialog.mSubTitleTv.setText(StringResourceIds.device_password_subtitle);
            pwdDialog.mCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pwdDialog.dismiss();
                }
            });
        }
        if (!pwdDialog.isShowing()) {
            pwdDialog.show();
        }
    }

    /**
     * Starts nick generation when no nick is set, then shows the name dialog with the current
     * default nick and a tip that contains the eseeId.
     */
    private void showNameDialog() {
        if (!DeviceSetupInfo.hasNickSet) {
            startGenNick(setupInfo);
        }
        if (nameDialog == null) {
            setupStartTime = System.currentTimeMillis();
            nameDialog = new SetDeviceNameDialog(this);
            nameDialog.setListener(this);
        }
        nameDialog.show();
        if (addDeviceLocal || hideBackground) {
            nameDialog.setDimAmount(0);
        }
        nameDialog.setNick(DeviceSetupInfo.defaultNick);
        if (setupInfo != null) {
            String desc;
            try {
                desc = String.format(getResString(StringResourceIds.device_name_desc), setupInfo.getEseeId());
            } catch (Exception e) {
                desc = getResString(StringResourceIds.device_name_desc);
            }
            nameDialog.setTip(desc);
        }
    }

    /**
     * Not cancelable, so the user must choose. Cancel opens the password failure screen. Retry
     * reopens the password dialog, and the next -24 raises connectFailCount to 3, which ends in
     * the failure screen.
     */
    private void showRetryDialog() {
        if (retryDialog == null) {
            retryDialog = new MessageDialog(this);
            retryDialog.show();
            retryDialog.messageView.setText(StringResourceIds.password_retry_message);
            retryDialog.rightButton.setText(StringResourceIds.retry_button);
            retryDialog.rightButton.setTextColor(getResources().getColor(R.color.btn_login_color));
            retryDialog.leftButton.setText(StringResourceIds.cancel_button);
            retryDialog.setMessageMargins(15.0F, 55.0F, 15.0F, 56.0F);
            retryDialog.setCancelable(false);
            retryDialog.setCanceledOnTouchOutside(false);
            retryDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void cancel(View view) {
                    showAddFailed(true);
                }

                @Override
                public void confirm(View view) {
                    showPwdDialog();
                }
            });
        }
        if (!retryDialog.isShowing()) {
            retryDialog.show();
        }
        if (addDeviceLocal || hideBackground) {
            Window w = retryDialog.getWindow();
            if (w != null) {
                w.setDimAmount(0);
            }
        }
    }

    /**
     * The listener is replaced on each call, so retry runs whichever action the latest caller
     * gave.
     */
    private void showWaitDialog(MessageDialog.DialogListener listener) {
        if (waitDialog == null) {
            waitDialog = new MessageDialog(this);
            waitDialog.show();
            waitDialog.setCancelable(false);
            waitDialog.setCanceledOnTouchOutside(false);
            waitDialog.titleView.setVisibility(View.GONE);
            waitDialog.messageView.setText(StringResourceIds.network_unavailable_message);
            waitDialog.useSingleButton();
            waitDialog.rightButton.setText(StringResourceIds.network_retry_button);
            waitDialog.rightButton.setTextColor(getResources().getColor(R.color.btn_login_color));
            waitDialog.setTitleTopMargin(17.0F);
        }
        waitDialog.setListener(listener);
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    /**
     * Complete info needs a serial that is not just "JA" plus the eseeId, and also either the
     * local API flag or third-device info. For example, with eseeId "123", serial "JA123" is not
     * ready, while "JAB123" is ready once third-device info exists. A null setupInfo counts as
     * ready.
     */
    private boolean isDeviceInfoReady() {
        boolean ready = true;
        if (setupInfo != null) {
            String serialId = setupInfo.getSerialId();
            String eseeId = setupInfo.getEseeId();
            boolean idReceived = serialId != null && !serialId.equals("JA" + eseeId);
            boolean thirdDevice = DeviceSetupInfo.isLocalAPI || setupInfo.hasThirdDeviceInfo();
            boolean infoReceived = idReceived && thirdDevice;
            if (!infoReceived) {
                ready = false;
            }
        }
        return ready;
    }

    /**
     * Skipping the password still records the add duration and finishes the add.
     */
    @Override
    public void onPasswordSkipped() {
        recordAddDuration();
        taskFinished = false;
        finishAddFlow();

    }

    /**
     * Reports whole seconds since the name dialog was created; for example, 42,500 ms gives 42
     * through integer division.
     */
    private void recordAddDuration() {
        recorded = true;
        reportEndTime = System.currentTimeMillis();
        long time = (reportEndTime - setupStartTime) / 1000;
        StatCache.getInstance().addStat("3060", time);
    }

    /**
     * Dimming is always removed. modePassword false puts the dialog in forced-input mode.
     */
    private void showSetPwdDialog(boolean modePassword) {
        if (setPwdDialog == null) {
            setPwdDialog = new SetDevicePwdDialog(this);
            setPwdDialog.setListener(this);
        }
        setPwdDialog.show();
        Window window = setPwdDialog.getWindow();
        if (window != null) {
            window.setDimAmount(0);
        }
        if (!modePassword) {
            setPwdDialog.setForceInput();
        }
    }

    /**
     * An empty password continues the add without touching the device. Otherwise the password is
     * written to channel 0 with a 15 s timeout. Result 0 continues the add. Result 4 and any other
     * result show different errors and close 500 ms later. The set-password dialog only appears for
     * a local add, which is also the only path that builds deviceWrapper.
     */
    @Override
    public void onPasswordConfirmed(String password) {
        recordAddDuration();
        showLoadingDialog(false);
        if (!TextUtils.isEmpty(password)) {
            // Uses channel 0 of the wrapper built for the local add.
            DeviceSettingsEditor editor = deviceWrapper.getDevice().getChannelConfig(0).getSettingsEditor();
            editor.setPassword(setupInfo.getDeviceUser(), password);
            editor.prepare();
            editor.setTimeout(15000);
            editor.setWaitResult(true);
            editor.setCallback(new RecordQueryCallback() {
                @Override
                public void onResult(ChannelHost channelHost, final int result, final int extra, final int detail) {
                    if (handler2 != null) {
                        handler2.post(new Runnable() {
                            @Override
                            public void run() {
                                if (result == 0) {
                                    taskFinished = false;
                                    finishAddFlow();
                                } else {
                                    if (result == 4) {
                                        dismissLoading();
                                        showErrorRes(StringResourceIds.set_password_rejected);
                                    } else {
                                        dismissLoading();
                                        showErrorRes(StringResourceIds.set_password_failed);
                                    }
                                    if (handler2 != null) {
                                        handler2.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        }, 500);
                                    }
                                }
                            }
                        });
                    }
                }
            });
            editor.commit();
            // The new password is stored on setupInfo right after commit, before the device's
            // result arrives.
            setupInfo.setDevicePassword(password);
        } else {
            taskFinished = false;
            finishAddFlow();
        }
    }

    /**
     * For SEARCH_DEVICE_1, the search times out at twice the task's remaining timeout. For
     * example, 5000 ms remaining gives a 10000 ms limit, after which a setup screen is chosen and
     * true is returned. For ADD_TO_SERVER, an index of -9998 tries the remote modify and stops
     * there if the request was sent. Every other case goes to the base class.
     */
    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object extra, long timeCost) {
        switch (tag) {
            case SEARCH_DEVICE_1:
                long limit = searchTask.getRemainingTimeout() * 2;
                boolean timeout = timeCost >= limit;
                if (timeout) {
                    dismissLoading();
                    String target = "com.dalvafen.device.activity.SearchGuidedActivity";
                    if (fnkStyle) {
                        target = "com.dalvafen.device.activity.common.DeviceHotSpotsActivity";
                    }
                    if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityQrPairing()) {
                        if (fnkStyle) {
                            target = "com.dalvafen.device.activity.SelectWifiForQrPairActivity";
                        } else {
                            target = "com.dalvafen.device.activity.ResetQrPairDeviceActivity";
                        }
                    }
                    if (target.contains("DeviceHotSpotsActivity")) {
                        Router.build(target).with("bundle_device_setup_info", setupInfo).with("local_conn", false).go(this);
                    } else {
                        openActivity(target);
                    }
                    return true;
                }
                return false;
            case ADD_TO_SERVER: {
                TaskResult taskResult = new TaskResult();
                applyResult(extra, taskResult);
                if (taskResult.getIndex() == -9998 && addDeviceRemote()) {
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.onSetupStep(tag, extra, timeCost);
    }

    /**
     * The tags handled here only update setupInfo or route. The next task runs only when success
     * is true. Every other tag is left entirely to the base class.
     */
    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object extra, boolean success) {
        switch (tag) {
            case CHECK_ID_FORMAT:
                if (extra != null) {
                    setupInfo = (DeviceSetupInfo) extra;
                }
                break;
            case SEARCH_DEVICE_1:
                if (extra != null) {
                    setupInfo = (DeviceSetupInfo) extra;
                }
                // A found device goes to QR reset for type 57, for type 49 with QR pairing, or for
                // a "JAB" serial. Any other device goes to the live preview.
                dismissLoading();
                if (setupInfo.getCodeExtra() != null && (setupInfo.getCodeExtra().getDeviceType() == 57 ||
                        setupInfo.getCodeExtra().getDeviceType() == 49 && setupInfo.getCodeExtra().hasAbilityQrPairing())) {
                    openQrReset();
                } else {
                    String serialId = setupInfo.getSerialId();
                    if (!TextUtils.isEmpty(serialId) && serialId.startsWith("JAB")) {
                        openQrReset();
                    } else {
                        openPreview();
                    }
                }
                break;
            case DEVICE_CLOUD_PROMOTION:
                if (extra != null) {
                    setupInfo = (DeviceSetupInfo) extra;
                }
                break;
            case THIRD_DEVICE_PARAMS_V2:
                // An Integer result for a device whose code extra has hasAbilityLinkvisual set
                // removes the entry stored under its eseeId in the "setting" prefs.
                if (extra instanceof Integer && setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityLinkvisual()) {
                    AppPrefs appPrefs = new AppPrefs(this, "setting");
                    appPrefs.removeValue(setupInfo.getEseeId());
                }
                break;
            default:
                super.onSetupFinished(tag, extra, success);
                return;
        }
        if (success) {
            doNextTask();
        }
    }

    /**
     * ID-format errors go to handleResult, a failed search opens the search guide, and other tags
     * go to the base class.
     */
    @Override
    public void onSetupError(DeviceSetupTag tag, Object extra) {
        switch (tag) {
            case CHECK_ID_FORMAT:
                dismissLoading();
                handleResult(extra);
                break;
            case SEARCH_DEVICE_1:
                openSearchGuide();
                break;
            default:
                super.onSetupError(tag, extra);
                break;
        }
    }

    /**
     * Setting options.checked skips a step already done, as the log line says, and the base
     * prepareTask is not called. For example, GET_APP_ADD_MODE with allowed -1 falls to the
     * device-info check, then to the third-device check. It reaches the base class only if both
     * checks fail.
     */
    @Override
    protected void prepareTask(DeviceSetupTag tag, TaskOptions options) {
        Boolean print = Boolean.TRUE;
        // Cases deliberately fall through to the next check when the step is still needed
        switch (tag) {
            // CHECK_ID_FORMAT gets setupInfo as its single argument and never reaches the base
            // class.
            case CHECK_ID_FORMAT:
                (options.args = new Object[1])[0] = setupInfo;
                break;
            case GET_APP_ADD_MODE:
                if (setupInfo.getAllowed() != -1) {
                    DeviceLog.log(TAG, "已经获取过添加模式，跳过 " + tag, print);
                    options.checked = true;
                    break;
                }
            case GET_DEVICE_INFO_V2:
                if (isDeviceInfoReady()) {
                    DeviceLog.log(TAG, "已经获取到设备信息，跳过 " + tag, print);
                    options.checked = true;
                    break;
                }
            case THIRD_DEVICE_PARAMS_V2:
                if (setupInfo.hasThirdDeviceInfo() && (setupInfo.getCodeExtra() == null || !setupInfo.getCodeExtra().hasAbilityThird()
                        || setupInfo.getThirdDeviceInfo().getThirdParam() != null)) {
                    DeviceLog.log(TAG, "已经获取过三元组信息，跳过 " + tag, print);
                    options.checked = true;
                    break;
                }
            default:
                super.prepareTask(tag, options);
                break;
            // Listed after default, but a switch jumps straight to its label, so no other tag
            // reaches this case. It is skipped when the connect helper reports a pre-connection.
            case CONNECT_DEVICE_2:
                if (setupInfo.getConnectHelper().isPreConnected()) {
                    DeviceLog.log(TAG, "已经预连接成功，跳过 " + tag, print);
                    options.checked = true;
                    break;
                }
                super.prepareTask(tag, options);
                break;
        }
    }

    /**
     * BLE reset when chip support and BLE match are present, QR reset with QR pairing, and the
     * search guide otherwise.
     */
    private void openSearchGuide() {
        dismissLoading();
        String target = "com.dalvafen.device.activity.SearchGuidedActivity";

        if (setupInfo.getCodeExtra() != null) {
            if (generalConfig.getJaMe().isCChipSupport() && setupInfo.getCodeExtra().hasAbilityBleMatch()) {
                openBleReset();
                return;
            }
            if (setupInfo.getCodeExtra().hasAbilityQrPairing()) {
                target = "com.dalvafen.device.activity.ResetQrPairDeviceActivity";
            }
        }

        openActivity(target);
    }

    /**
     * Depends on customizeStyle, which onCreate sets from the intent.
     */
    @Override
    protected int getLayoutId() {
        return customizeStyle ? R.layout.jv_layout_confirm_scan_device_2 : R.layout.jv_layout_confirm_scan_device_1;
    }

    /**
     * A share token binds at once, and a scan-result screen returns to main after 500 ms. In local
     * API mode, QR-pairing devices need login and customised style is turned off. The add itself
     * starts with fetchDeviceList, except in ID mode without customised style, where startAddFlow2
     * chooses between the list check and the name dialog.
     */
    @OnClick(R2.id.btn_add)
    public void onAddClicked() {
        if (!TextUtils.isEmpty(shareToken)) {
            addSharedDevice(shareToken);
        } else {
            if (!TextUtils.isEmpty(resultContent)) {
                if (handler2 != null) {
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backToMainWithResult(1, true, 0);
                        }
                    }, 500);
                }
            } else {
                if (ApiManager.peekInstance().isLocalMode()) {
                    if (setupInfo != null && setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityQrPairing()) {
                        showLoginDialog();
                        return;
                    } else {
                        customizeStyle = false;
                    }
                }
                if (setupInfo != null) {
                    if (customizeStyle) {
                        fetchDeviceList();
                    } else {
                        if (idDeviceMode) {
                            startAddFlow2();
                        } else {
                            fetchDeviceList();
                        }
                    }
                }
            }
        }

    }

    /**
     * A non-zero requestId means a bind is already in flight, so repeated taps send nothing. The
     * result is handled through handler2: 1 broadcasts success and returns to main, -1 shows the
     * share failure, and anything else maps the server error. requestId is reset there, while
     * reportAddResult runs for every result directly in the callback.
     */
    private void addSharedDevice(final String shareToken) {
        if (requestId != 0) {
            return;
        }
        showLoadingDialog(false);
        requestId = ApiManager.peekInstance().getTokenModule()
                .bindShare(UserPreferences.getInstance().getAccessToken(), shareToken, 2, DeviceInfo.class, new ResultCallback<Integer, DeviceInfo>() {
                    @Override
                    public void onResultBack(Integer integer, final DeviceInfo baseInfo, IOException e) {
                        Log.d(TAG, "onResultBack() called with: integer = [" + integer + "], baseInfo = [" + baseInfo + "]");
                        if (handler2 != null) {
                            handler2.post(new Runnable() {
                                @Override
                                public void run() {
                                    requestId = 0;
                                    if (integer == 1) {
                                        getIntent().getStringExtra("bundle_share_device_token2");
                                        dismissLoading();
                                        broadcastAddSuccess(baseInfo);
                                    } else if (integer == -1) {
                                        dismissLoading();
                                        showIconMessage(R.mipmap.ic_warning_orange, StringResourceIds.share_add_failed);
                                    } else {
                                        dismissLoading();
                                        showErrorInfo(baseInfo);
                                    }

                                }
                            });
                        }
                        reportAddResult(integer, baseInfo);
                    }
                });
    }

    /**
     * Maps bind error codes to messages. A null response counts as 0 and falls to the default,
     * which prefers the server description over the generic failure.
     */
    private void showErrorInfo(BaseInfo baseInfo) {
        int error = baseInfo != null ? baseInfo.getError() : 0;
        switch (error) {
            case 3520:
            case 3522:
            case 3523:
                showIconMessage(R.mipmap.ic_warning_orange, StringResourceIds.share_unavailable);
                break;
            case 3524:
            case 3525:
                showIconMessage(R.mipmap.ic_warning_orange, StringResourceIds.share_not_allowed);
                break;
            case 3526:
                showIconMessage(R.mipmap.ic_warning_orange, StringResourceIds.share_removed);
                break;
            case 3004:
                showIconMessage(R.mipmap.ic_warning_orange, StringResourceIds.share_add_rejected);
                break;
            default:
                if (baseInfo != null && !TextUtils.isEmpty(baseInfo.getError_description())) {
                    showIconMessageText(R.mipmap.ic_warning_orange, baseInfo.getError_description());
                } else {
                    showIconMessage(R.mipmap.ic_warning_orange, StringResourceIds.add_device_failed);
                }
                break;
        }
    }

    /**
     * Reuses the current add log or starts a new one, marks it as add type 5, and uploads the
     * result. Results other than 1 and -1 are replaced by the server error when a response exists;
     * for example, result 0 with error 3524 logs 3524.
     */
    protected void reportAddResult(int result, DeviceInfo baseInfo) {
        AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
        if (log == null) {
            log = new AddDeviceV2Log();
        }
        log.setAddType(5);
        if (baseInfo != null) {
            log.setDeviceId(baseInfo.getEseeid());
            if (result != 1 && result != -1) {
                result = baseInfo.getError();
            }
        }
        log.setResult(result);
        log.upload();
    }

    /**
     * The back key does nothing on the scan-result screen.
     */
    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(resultContent)) {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isCloudPromotionNeeded() {
        return !ApiManager.peekInstance().isLocalMode();
    }

    @Override
    protected void showDefaultError() {
        if (addDeviceLocal) {
            return;
        }
        super.showDefaultError();
    }

    /**
     * Appends " ID: " and the eseeId when known, so "Failed" becomes "Failed ID: 123".
     */
    @Override
    protected void showErrorText(String error, int res) {
        if (setupInfo != null && !TextUtils.isEmpty(setupInfo.getEseeId())) {
            error += " ID: " + setupInfo.getEseeId();
        }
        super.showErrorText(error, 1);
    }

    /**
     * Marks the screen paused. Unless the add duration was already recorded, it then reports whole
     * seconds since onResume under a stat key chosen by the current title: the confirm title or
     * the scan-result title. Any other title reports nothing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (recorded) {
            return;
        }
        pauseTime8 = System.currentTimeMillis();
        long t = (pauseTime8 - resumeTime8) / 1000;
        TextView titleTv = findViewById(R.id.dialog_title_tv2);
        String title = titleTv.getText().toString().trim();
        if (title.equals(getResString(StringResourceIds.confirm_device_title))) {
            StatCache.getInstance().addStat("1100", t);
        } else if (title.equals(getResString(StringResourceIds.scan_result_title))) {
            StatCache.getInstance().addStat("9300", t);
        }
    }

    /**
     * Runs a navigation parked while paused exactly once, then clears it. guideLaunched is reset
     * so that returning from the guide lets it open again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeTime8 = System.currentTimeMillis();
        resumed = true;
        if (pendingStep != null) {
            pendingStep.execute();
            pendingStep = null;
        }
        guideLaunched = false;
    }

    /**
     * Clears handler2's queue and sets it to null, so delayed finishes and posted results stop. It
     * then releases every task that exists and dismisses every dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersiveSet) {
            StatusBarUtils.reset(this);
        }
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
            handler2 = null;
        }
        if (connectTask != null) {
            connectTask.release();
            connectTask = null;
        }
        if (deviceListTask != null) {
            deviceListTask.release();
            deviceListTask = null;
        }
        if (deviceInfoTask != null) {
            deviceInfoTask.release();
            deviceInfoTask = null;
        }
        if (searchTask != null) {
            searchTask.release();
            searchTask = null;
        }
        if (extraTask != null) {
            extraTask.release();
            extraTask = null;
        }
        if (addModeTask != null) {
            addModeTask.release();
            addModeTask = null;
        }
        if (nameDialog != null) {
            if (nameDialog.isShowing()) {
                nameDialog.dismiss();
            }
            nameDialog = null;
        }
        if (pwdDialog != null) {
            if (pwdDialog.isShowing()) {
                pwdDialog.dismiss();
            }
            pwdDialog = null;
        }
        if (setPwdDialog != null) {
            if (setPwdDialog.isShowing()) {
                setPwdDialog.dismiss();
            }
            setPwdDialog = null;
        }
        if (retryDialog != null) {
            if (retryDialog.isShowing()) {
                retryDialog.dismiss();
            }
            retryDialog = null;
        }
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            waitDialog = null;
        }
        if (limitDialog != null) {
            if (limitDialog.isShowing()) {
                limitDialog.dismiss();
            }
            limitDialog = null;
        }
        if (logoutDialog != null) {
            if (logoutDialog.isShowing()) {
                logoutDialog.dismiss();
            }
            logoutDialog = null;
        }
        deviceWrapper = null;
    }


    /**
     * Opens the guide for customised-style devices. The cache key is the QR code up to its last
     * "_" (for example, "AB12_34" gives "AB12"), so the code must contain "_". On a cache miss the
     * guide is requested in the language part before "_", such as "en" from "en_US", unless a
     * request is loading or the guide was launched. A cached guide with product info opens at
     * once; without product info, it is loaded first.
     */
    private void queryGuideInfo() {
        if (customizeStyle) {
            String qrCode = setupInfo.getQrCode();
            String id = qrCode.substring(0, qrCode.lastIndexOf("_"));
            GuideCache cache = GuideCache.getInstance();
            boolean exists = cache.hasInfo(id);
            if (!exists) {
                if (guideLoading.get() || guideLaunched) {
                    return;
                }
                guideLoading.set(true);
                String language = LanguageUtil.getDefaultLanguage().split("_")[0];
                ApiManager.peekInstance().getFileApi().updateDevice(UserPreferences.getInstance().getAccessToken(), id, language, AddDeviceGuideInfo.class, new ResultCallback<Integer, AddDeviceGuideInfo>() {
                    @Override
                    public void onResultBack(Integer integer, AddDeviceGuideInfo guideInfo, IOException e) {
                        // Results that arrive once the screen is finishing are dropped, both here
                        // and again on the handler.
                        if (isFinishing()) {
                            return;
                        }
                        if (handler2 != null) {
                            handler2.post(() -> handleGuideResult(integer, guideInfo, id));
                        }
                    }

                    private void handleGuideResult(Integer integer, AddDeviceGuideInfo guideInfo, String id) {
                        if (isFinishing()) {
                            return;
                        }
                        if (guideLaunched) {
                            return;
                        }
                        dismissLoading();
                        // A usable guide needs result 1, ack "200" and a non-empty pre-instruction
                        // list. It is then cached and product info is loaded next. Anything else
                        // clears the loading flag and falls back to a normal add.
                        if (integer == 1 && guideInfo != null && guideInfo.getAck().equals("200") && guideInfo.getData() != null
                                && guideInfo.getData().getProduct_networking_guide() != null && guideInfo.getData().getProduct_networking_guide().getNetworking_guide() != null
                                && !guideInfo.getData().getProduct_networking_guide().getNetworking_guide().getDevice_pre_instruction().isEmpty()) {
                            GuideCache.getInstance().saveInfo(id, guideInfo);
                            loadProductInfo();
                        } else {
                            guideLoading.set(false);
                            customizeStyle = false;
                            onAddClicked();
                        }
                    }
                });
            } else {
                if (GuideCache.getInstance().getInfo(id).getProductInfo() != null) {
                    dismissLoading();
                    if (guideLaunched) {
                        return;
                    }
                    Router.build("com.dalvafen.device.activity.guide.X35GuideAddBaseStationActivity").with("setup_info", setupInfo).go(ConfirmScanDeviceV4Activity.this);
                    guideLaunched = true;
                } else {
                    if (guideLoading.get() || guideLaunched) {
                        return;
                    }
                    guideLoading.set(true);
                    loadProductInfo();
                }
            }
        }
    }

    /**
     * With a custom image, the product info is built locally with that image as its side image and
     * no request is made. Otherwise product info is requested. The guide opens whether or not the
     * request succeeds, and product info is attached only on result 1.
     */
    private void loadProductInfo() {
        if (customizeStyle) {
            if (!TextUtils.isEmpty(customPngUrl)) {
                String id = GuideCache.getInstance().getCurrentKey();
                AddDeviceGuideInfo guideInfo = GuideCache.getInstance().getInfo(id);
                if (guideInfo != null) {
                    DevProductInfo.DataBean infoData = new DevProductInfo.DataBean();
                    infoData.setSideImgUrl(customPngUrl);
                    guideInfo.setProductInfo(infoData);
                }
                openGuideBaseStation();
            } else {
                ApiManager.peekInstance().getFileApi().queryDeviceVersion(UserPreferences.getInstance().getAccessToken(), setupInfo.getEseeId(), 6, DevProductInfo.class, new ResultCallback<Integer, DevProductInfo>() {
                    @Override
                    public void onResultBack(Integer integer, DevProductInfo productInfo, IOException e) {
                        if (isFinishing()) {
                            return;
                        }
                        if (handler2 != null) {
                            handler2.post(() -> handleProductResult(integer, productInfo));
                        }
                    }

                    private void handleProductResult(Integer integer, DevProductInfo productInfo) {
                        if (isFinishing()) {
                            return;
                        }
                        if (guideLaunched) {
                            return;
                        }
                        if (integer == 1 && productInfo != null) {
                            String id = GuideCache.getInstance().getCurrentKey();
                            AddDeviceGuideInfo guideInfo = GuideCache.getInstance().getInfo(id);
                            if (guideInfo != null) {
                                guideInfo.setProductInfo(productInfo.getData());
                            }
                        }
                        openGuideBaseStation();
                    }
                });
            }
        }
    }

    /**
     * Preloads the images, opens the guide screen with setupInfo, then clears guideLoading and
     * sets guideLaunched, so queued results do not open it twice.
     */
    private void openGuideBaseStation() {
        if (customizeStyle) {
            dismissLoading();
            loadGuideImages();
            Router.build("com.dalvafen.device.activity.guide.X35GuideAddBaseStationActivity").with("setup_info", setupInfo).go(ConfirmScanDeviceV4Activity.this);
            guideLoading.set(false);
            guideLaunched = true;
        }
    }

    /**
     * Preloads into Glide's cache at original size (Integer.MIN_VALUE is Glide's original-size
     * value). It covers the side image and the first two images of each of the pairing, pre,
     * placement and charging instruction lists. Null or empty lists are skipped.
     */
    private void loadGuideImages() {
        if (customizeStyle) {
            String id = GuideCache.getInstance().getCurrentKey();
            AddDeviceGuideInfo guideInfo = GuideCache.getInstance().getInfo(id);
            if (guideInfo != null) {
                if (guideInfo.getProductInfo() != null) {
                    String sideImgUrl = guideInfo.getProductInfo().getSideImgUrl();
                    if (!TextUtils.isEmpty(sideImgUrl)) {
                        Glide.with(this).load(sideImgUrl).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    }
                }
                if (guideInfo.getData() != null) {
                    if (guideInfo.getData().getProduct_networking_guide() != null) {
                        AddDeviceGuideInfo.Networking_guide networking_guide = guideInfo.getData().getProduct_networking_guide().getNetworking_guide();
                        if (networking_guide != null) {
                            List<List<AddDeviceGuideInfo.Instruction>> instructions = new ArrayList<>();
                            instructions.add(networking_guide.getDevice_pairing_instruction());
                            instructions.add(networking_guide.getDevice_pre_instruction());
                            instructions.add(networking_guide.getDevice_placement_guide());
                            instructions.add(networking_guide.getDevice_charging_guide());
                            for (List<AddDeviceGuideInfo.Instruction> instruction : instructions) {
                                if (instruction != null && !instruction.isEmpty()) {
                                    String img = instruction.get(0).getImg();
                                    if (!TextUtils.isEmpty(img)) {
                                        Glide.with(this).load(img).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
                                    }
                                    if (instruction.size() > 1) {
                                        img = instruction.get(1).getImg();
                                        if (!TextUtils.isEmpty(img)) {
                                            Glide.with(this).load(img).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
