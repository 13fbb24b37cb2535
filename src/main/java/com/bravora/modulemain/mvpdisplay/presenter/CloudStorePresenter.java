/*
 * Presenter for the cloud and IoT store screen. It readies the selected device, binds its cloud
 * storage and reports to a PersonInfoView whether the cloud opened. It also drives WeChat
 * payments, WeChat and Alipay contract signing, Alipay payments and mini-program purchases.
 * Callbacks from the network, the device and the SDKs are funnelled through uiHandler, and each
 * posted task rechecks getView() before touching the view; blocking SDK calls run on the executor.
 * The fields connectKey, payType, aliPayMode, wechatInfo and the sign-web fields carry a payment
 * from its request to its verification, and payMessage and payResultCode carry the outcome on to
 * uploadPayStats.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.bradelor.moduleperson.base.LoggingThreadPoolExecutor;
import com.bradelor.moduleperson.pay.PayCallbackManager;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryBuilder;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.log.collector.OrderPayCollector;
import com.dalvafen.http.log.collector.OrderPayLogger;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.CloudPureSignAliInfo;
import com.dalvafen.http.pojo.cloud.CloudPureSignInfo;
import com.dalvafen.http.pojo.cloud.CloudResultInfoList;
import com.dalvafen.http.pojo.cloud.CloudResultStatusInfo;
import com.dalvafen.http.pojo.cloud.CloudWeChatInfo;
import com.dalvafen.http.pojo.cloud.CloudWeChatResultInfo;
import com.dalvafen.http.pojo.cloud.SignPureDataInfo;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.database.GlobalDeviceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.cloud.CloudServiceController;
import com.dalvafen.modulelist.devicelistener.DeviceListener;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.ErrorMessages;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.modulemain.R;
import com.bravora.modulemain.contract.PersonInfoView;
import com.bravora.modulemain.contract.ShareView;
import com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03;
import com.bravora.modulesrc.StringResourceIds;

import app.cloud.ApiManager;
import app.cloud.Urls;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudStorePresenter extends BasePresenter<PersonInfoView> implements ShareView, PayCallbackManager.PayCallback {

    /**
     * Runs the blocking WeChat and Alipay SDK calls off the handler thread. onDestroy shuts it
     * down, after which startMiniProgram, startWeChatPay and startOrderPay skip their work without
     * telling the view.
     */
    private ExecutorService executor;

    /**
     * Accumulates the order and payment details that uploadPayStats fills in and then sends, once
     * per call.
     */
    private OrderPayCollector reporter;
    /**
     * Text and code of the latest payment outcome. payResultCode is -1 when nothing is recorded, 0
     * after a confirmed success and 2 after a failure or cancel. uploadPayStats reads both and
     * resets them.
     */
    private String payMessage;
    private int payResultCode;
    /**
     * Set when startWeChatPay queues its request. It is cleared by onWeChatPayResult, or by
     * checkPendingWeChatPay when no result arrived within 1.5 seconds.
     */
    private boolean wxPaying = false;
    /**
     * When true, checkPayResult verifies through verifyPayOrder with type 1 instead of the WeChat
     * order query. It is set by startMiniProgram for types containing "2" and by
     * startWeChatContract for channel 2, and cleared only by startWeChatSign.
     */
    private boolean aliPayMode = false;
    /**
     * Order number of the payment in progress. Pay results and mini-program results report it back
     * to the view.
     */
    private String connectKey;
    /**
     * Package-private so that WeChatInfoResultTask can store prepay data here. startWeChatPay
     * reads it whenever signWebPending is false, so it must be set before that call.
     */
    CloudWeChatInfo wechatInfo;
    /**
     * Product kind of the current payment, such as "cloud" or "iot". checkPayResult treats "iot"
     * as paid without asking the server.
     */
    private String payType;
    /**
     * Looked up from DeviceListManager by uid. It stays null until readArguments or a select call
     * finds a device, and tryShowBatteryTip, openCloudService and the device flows use it without
     * checking.
     */
    private DeviceWrapper device;
    private int channel;

    /**
     * Set by queryCloudRecords so that onDestroy broadcasts action_update_list after a cloud bind
     * was attempted.
     */
    private boolean needUpdateList;

    /**
     * deviceListener does nothing unless awaitingDeviceState is true. pendingAction chooses what a
     * state change resumes: 0 sends a uiHandler message, 3 answers a device-type query, and 4
     * continues the cloud-bind flow from prepareDevice.
     */
    private boolean awaitingDeviceState;
    private int pendingAction;

    /**
     * The uid and token saved by selectDevice, so that deviceListener can later rerun
     * prepareDevice or queryCloudRecords without the caller.
     */
    private String pendingUid;
    private String pendingToken;

    /**
     * Filled in from a successful WeChat pre-entrust reply in requestPaySign. While signWebPending
     * is true, the next startWeChatPay opens the business webview with these values instead of
     * sending a PayReq, and then clears the flag.
     */
    private String preEntrustwebId;
    private String wechatAppId;
    private boolean signWebPending;

    /**
     * Starts with no recorded result (-1), pending action 0 and every flag false. The pool
     * arguments give no core threads, up to 250 threads that idle out after 30 seconds, and a
     * SynchronousQueue, which has no capacity and so hands each task straight to a thread.
     */
    public CloudStorePresenter() {
        this.reporter = new OrderPayLogger();
        this.wxPaying = false;
        this.aliPayMode = false;
        this.needUpdateList = false;
        this.awaitingDeviceState = false;
        this.payResultCode = -1;
        this.pendingAction = 0;
        this.signWebPending = false;

        executor = new LoggingThreadPoolExecutor(0, 250, 30L,
                TimeUnit.SECONDS, new SynchronousQueue<>());
    }

    @Override
    protected void onViewAttached() {
        // Registers this presenter with PayCallbackManager as its PayCallback once a view is
        // attached.
        PayCallbackManager.getInstance().register(this);
    }

    /**
     * Returns true only when a battery tip was shown, which lets connectChannel stop before it
     * reports the cloud as opened. On a single-channel device the tip appears when the record
     * setting reads false; null gives no tip. On a multi-channel device the current channel's
     * model must contain BATTERY_IPC and its battery level must be exactly 1. Missing values
     * default to "" and 0, so no tip is shown.
     */
    private boolean tryShowBatteryTip(boolean isUpgrade) {
        DeviceSettings deviceSettings = device.getDevice().getChannelConfig();
        boolean needShow = false;
        if (device.getChannelCount() == 1) { // 单通道
            Boolean indexMode = deviceSettings.getRecordEnabled(false);
            if (indexMode != null && !indexMode) {
                needShow = true;
                getView().showBatteryTip(isUpgrade);
            }
        } else { // 多通道
            String dev_type = deviceSettings.getModel(channel);
            Integer bat_vol = deviceSettings.getBatteryLevel(channel);
            if (dev_type == null) {
                dev_type = "";
            }
            if (bat_vol == null) {
                bat_vol = 0;
            }
            if (dev_type.contains("BATTERY_IPC") && (bat_vol == 1)) {
                needShow = true;
                getView().showChannelBatteryTip(channel, isUpgrade);
            }
        }
        return needShow;
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the presenter; every asynchronous result is posted here. Empty messages end a
     * device wait: loading is hidden and awaitingDeviceState cleared. Only what values 0 to 2 are
     * passed to showError; for example, message 1 sent by deviceListener becomes showError(1).
     */
    final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (getView() == null) {
                return;
            }
            getView().hideLoading();
            awaitingDeviceState = false;
            if (msg.what >= 0 && msg.what <= 2) {
                getView().showError(msg.what);
            }
        }
    };

    /**
     * When the current channel's camera has type_video 0, connectChannel re-queries it, and that
     * query may stop at a battery tip. Any other camera, or a channel without camera info, reports
     * the cloud as opened at once.
     */
    private void checkCloudVideo() {
        if (isCloudVideoCamera()) {
            connectChannel();
        } else {
            getView().onOpenCloudResult(true);
        }
    }

    /**
     * Makes sure channel 0 is connected and its config loaded before cloud records are bound.
     * Connected with a ready config binds at once. Connected but not ready runs a config query
     * with a 10-second timeout and binds from its callback. When connecting or disconnected, it
     * registers deviceListener with action 4; the disconnected case also starts connecting. The
     * next state change then reruns this method or moves on to binding.
     */
    private void prepareDevice(final String uid, final String token) {
        final ChannelHost baseHost = device.getDevice();
        getView().showLoading();
        if (baseHost.isChannelConnected(0)) {
            awaitingDeviceState = true;
            pendingAction = 0;
            if (baseHost.getChannelConfig().isReady()) {
                queryCloudRecords(uid, token);
            } else {
                // The query gathers the info, channel, capability, live, battery and extended
                // sections; its callback ignores the counts and only checks that a view is still
                // attached.
                RecordQueryBuilder builder = baseHost.getChannelConfig()
                        .newQuery().queryInfo()
                        .queryChannel().setTimeout(10000)
                        .queryCapability().queryLive()
                        .queryBattery()
                        .queryExtended();
                // Devices with more than one channel also ask for per-channel status, which
                // tryShowBatteryTip later reads per channel.
                if (device.getChannelCount() > 1) {
                    builder.queryChannel().queryStatus();
                }
                builder.setCallback(new RecordQueryCallback() {
                    @Override
                    public void onResult(ChannelHost host, int count, int minutes, int days) {
                        if (getView() == null) {
                            return;
                        }
                        queryCloudRecords(uid, token);
                    }
                }).commit();
            }
        } else if (baseHost.isChannelConnecting(0)) {
            awaitingDeviceState = true;
            pendingAction = 4;
            baseHost.registerEventListener(deviceListener);
        } else {
            awaitingDeviceState = true;
            pendingAction = 4;
            baseHost.registerEventListener(deviceListener);
            baseHost.connectChannels(0);
        }
    }

    /**
     * Reports a one-entry JSON map from the channel address to the model through setDeviceType,
     * for example {"addr":"model"}. A known model is posted at once. An empty model triggers a
     * config query with a 30-second timeout first, and a model that is still null falls back to a
     * fixed type string.
     */
    private void sendDeviceType() {
        final String type = device.getModel();
        if (TextUtils.isEmpty(type)) {
            RecordQueryBuilder builder = device.getDevice().getChannelConfig()
                    .newQuery().queryInfo()
                    .queryChannel().setTimeout(30000)
                    .queryCapability().queryLive()
                    .queryBattery();
            builder.setCallback(new RecordQueryCallback() {
                @Override
                public void onResult(ChannelHost host, int count, int minutes, int days) {
                    String type = host.getChannelConfig().getModel(-1);
                    if (type == null) {
                        type = "astx_nobayrot";
                    }
                    final String finalType = type;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) {
                                return;
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put(device.getDevice().getChannelAddress(), finalType);
                            String json = GsonUtils.getGson().toJson(map);
                            Log.d("CloudStorePresenter", "call type " + json);
                            getView().setDeviceType(json);
                        }
                    });
                }
            }).commit();
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null) {
                        return;
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put(device.getDevice().getChannelAddress(), type);
                    String json = GsonUtils.getGson().toJson(map);
                    Log.d("CloudStorePresenter", "call type " + json);
                    getView().setDeviceType(json);
                }
            });
        }
    }

    /**
     * Does nothing unless awaitingDeviceState is set; otherwise the raw state code and
     * pendingAction select the next step. Code 6 sends message 0 (action 0), reruns prepareDevice
     * (action 4) or reruns connectChannel (any other action). Codes 2, 8 and 11 send message 1,
     * post the fallback device type (action 3), or bind cloud records anyway (action 4). Code 10
     * sends message 2, posts the fallback type, or reports the cloud as not opened. Any other code
     * is ignored.
     */
    private final DeviceStateListener deviceListener = new DeviceStateListener() {
        @Override
        public void onStateChanged(final ChannelHost host, final int network, int reason) {
            if (!awaitingDeviceState) {
                return;
            }
            // network holds the raw connection state code reported by the device
            switch (network) {
                case 6:
                    if (pendingAction == 0) {
                        uiHandler.sendEmptyMessage(0);
                    } else if (pendingAction == 4) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) {
                                    return;
                                }
                                // Reruns prepareDevice with the uid and token saved by
                                // selectDevice, so prepareDevice looks at the channel's connection
                                // state again.
                                prepareDevice(pendingUid, pendingToken);
                            }
                        });
                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) {
                                    return;
                                }
                                connectChannel();
                            }
                        });
                    }
                    break;
                case 2:
                case 8:
                case 11:
                    if (pendingAction == 0) {
                        uiHandler.sendEmptyMessage(1);
                    } else if (pendingAction == 3) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) {
                                    return;
                                }
                                Map<String, String> map = new HashMap<>();
                                map.put(device.getDevice().getChannelAddress(), "astx_nobayrot");
                                String json = GsonUtils.getGson().toJson(map);
                                Log.d("CloudStorePresenter", "call type " + json);
                                getView().setDeviceType(json);
                                pendingAction = 0;
                            }
                        });
                    } else if (pendingAction == 4) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) {
                                    return;
                                }
                                // The wait is cleared before binding, so later state changes for
                                // the same device no longer trigger another bind.
                                awaitingDeviceState = false;
                                pendingAction = 0;
                                queryCloudRecords(pendingUid, pendingToken);
                            }
                        });
                    }
                    break;
                case 10:
                    if (pendingAction == 0) {
                        uiHandler.sendEmptyMessage(2);
                    } else if (pendingAction == 3) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) {
                                    return;
                                }
                                Map<String, String> map = new HashMap<>();
                                map.put(device.getDevice().getChannelAddress(), "astx_nobayrot");
                                String json = GsonUtils.getGson().toJson(map);
                                Log.d("CloudStorePresenter", "call type " + json);
                                getView().setDeviceType(json);
                                pendingAction = 0;
                            }
                        });
                    } else if (pendingAction == 4) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) {
                                    return;
                                }
                                // Here the wait ends with the cloud reported as not opened and no
                                // bind request at all, unlike codes 2, 8 and 11.
                                awaitingDeviceState = false;
                                pendingAction = 0;
                                getView().onOpenCloudResult(false);
                            }
                        });
                    }
                    break;
            }
        }

        @Override
        public int getPriority() {
            return 1;
        }
    };

    /**
     * Called only after a successful bind. It loads the device list and reacts only to
     * onModeChanged: mode 1 continues to fetchCloudInfo, and any other mode reports the cloud as
     * not opened. The other listener hooks are empty.
     */
    private void registerDeviceCallback() {
        DeviceListManager.getInstance().load(1, new DeviceListener() {
            @Override
            public void onDeviceLoaded(DeviceWrapper deviceWrapper) {

            }

            @Override
            public void onChannelChanged(DeviceWrapper deviceWrapper, int networkType, int time1) {

            }

            @Override
            public void onModeChanged(int dateType, boolean selected) {
                if (dateType == 1) {
                    fetchCloudInfo();
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) {
                                return;
                            }
                            getView().onOpenCloudResult(false);
                        }
                    });
                }
            }

            @Override
            public void onDeviceRemoved(DeviceWrapper deviceWrapper) {

            }

            @Override
            public void onDeviceUpdated(DeviceWrapper deviceWrapper) {

            }

            @Override
            public void onPageChanged(int deviceCount) {

            }
        });
    }


    /**
     * Binds the device's cloud storage with the user's access token, the given uid and token, and
     * a true flag. Both needUpdateList and the view's cloud-changed flag are set whatever the
     * outcome. Result code 1 continues with registerDeviceCallback, then fetchCloudInfo,
     * ensureDeviceReady and checkCloudVideo; any other code reports failure.
     */
    public void queryCloudRecords(final String uid, final String token) {
        needUpdateList = true;
        ApiManager.peekInstance().getRequestApi().bindOssCloud(UserPreferences.getInstance().getAccessToken(), uid, token, true, CloudResultInfoList.class, new ResultCallback<Integer, CloudResultInfoList>() {
            @Override
            public void onResultBack(final Integer resultCode, final CloudResultInfoList cloudResultInfoList, IOException e) {
                if (getView() == null) {
                    return;
                }
                getView().setCloudChanged(true);
                // This callback calls setCloudChanged directly; only the failure report is posted
                // through uiHandler.
                if (resultCode == 1) {
                    registerDeviceCallback();
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) {
                                return;
                            }
                            getView().onOpenCloudResult(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * False when the current channel has no camera info; true only when the info exists and its
     * type_video is 0.
     */
    private boolean isCloudVideoCamera() {
        CameraInfo cameraInfo = device.getCameraInfo(channel);
        return cameraInfo != null && cameraInfo.getType_video() == 0;
    }

    /**
     * For a single-channel camera with type_video 0 whose record setting is not true (false or
     * null), it first writes true and resumes with checkCloudVideo on uiHandler once the commit
     * calls back. Every other case goes straight to checkCloudVideo.
     */
    private void ensureDeviceReady() {
        if (device.getChannelCount() == 1 && isCloudVideoCamera()) {
            DeviceSettings settings = device.getDevice().getChannelConfig();
            Boolean indexMode = settings.getRecordEnabled(false);
            if (indexMode == null || !indexMode) {
                DeviceSettingsEditor editor = settings.edit();
                editor.setRecordEnabled(true);
                editor.setCallback(new RecordQueryCallback() {
                    @Override
                    public void onResult(ChannelHost host, int count, int minutes, int days) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) {
                                    return;
                                }
                                checkCloudVideo();
                            }
                        });
                    }
                });
                editor.commit();
            } else {
                checkCloudVideo();
            }
        } else {
            checkCloudVideo();
        }
    }

    /**
     * Registers a cloud listener on the device. A result count of 0 continues to
     * ensureDeviceReady, and any other count reports the cloud as not opened. The view is checked
     * in the callback and again in the posted task, because it can detach between the two.
     */
    private void fetchCloudInfo() {
        device.getCloud().registerCloudListener(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost host, int count, int minutes, int days) {
                if (getView() == null) {
                    return;
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null) {
                            return;
                        }
                        // For example, a count of 3 ends the flow with onOpenCloudResult(false),
                        // and no record setting is changed.
                        if (count == 0) {
                            ensureDeviceReady();
                        } else {
                            getView().onOpenCloudResult(false);
                        }
                    }
                });
            }
        });
    }


    /**
     * Queries the current channel's config with a 15-second timeout, and adds per-channel status
     * on multi-channel devices. The view is then told that the cloud opened, unless the callback
     * count is 0 and tryShowBatteryTip shows a tip.
     */
    private void connectChannel() {
        RecordQueryBuilder builder = device.getDevice()
                .getChannelConfig(channel)
                .newQuery().queryInfo()
                .queryChannel().setTimeout(15000)
                .queryCapability().queryLive()
                .queryBattery();
        if (device.getChannelCount() > 1) {
            builder.queryChannel().queryStatus();
        }
        builder.setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost host, final int count, int minutes, int days) {
                if (getView() == null) {
                    return;
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null) {
                            return;
                        }
                        // The battery check runs only for count 0; any other count reports the
                        // cloud as opened without checking the battery.
                        if (count == 0 && tryShowBatteryTip(true)) {
                            return;
                        }
                        getView().onOpenCloudResult(true);
                    }
                });
            }
        }).commit();
    }

    /**
     * Package-private so that AliSignResultTask can resolve string resources through the
     * presenter's context.
     */
    final String getStringById(int resId) {
        return getContext().getResources().getString(resId);
    }

    /**
     * Removes the listener first, so that later state changes do not call back into a destroyed
     * presenter. Channel 0 is disconnected only when the device is not marked pre-connected and is
     * connected now. Next the handler is cleared, so already posted tasks never run, and the
     * executor is stopped. If a cloud bind was attempted, the list update broadcast is sent last,
     * before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (device != null) {
            device.getDevice().unregisterEventListener(deviceListener);
            // A pre-connected device keeps its connection, so that other users of the same device
            // do not lose it.
            if (!device.isPreConnect() && device.getDevice().isChannelConnected(0)) {
                device.getDevice().disconnectChannels(0);
            }
        }
        uiHandler.removeCallbacksAndMessages(null);
        executor.shutdown();
        if (needUpdateList) {
            Intent intent = new Intent();
            intent.setAction("action_update_list");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
        super.onDestroy();
    }

    /**
     * With an empty uid, device stays null and channel stays at 0. A non-empty uid that
     * DeviceListManager cannot find throws IllegalArgumentException. The channel is stored only
     * together with a found device.
     */
    @Override
    public void readArguments(@NonNull Bundle arguments) {
        String uid = arguments.getString("uid_key");
        int channel = arguments.getInt("channel");
        if (!TextUtils.isEmpty(uid)) {
            device = DeviceListManager.getInstance().findDevice(uid);
            if (device == null) {
                throw new IllegalArgumentException();
            }
            this.channel = channel;
        }
    }

    /**
     * Switches to the device for uid when it differs from the current one, and first unregisters
     * the listener from the old device. A missing manager or an unknown uid returns silently. It
     * then shows loading and waits on channel 0 with action 0.
     */
    @Override
    public void selectChannelDevice(final String uid, final int channelNumber) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                // The device is compared by getEseeid(), so choosing another channel of the same
                // device keeps the device and its listener.
                if (device == null || !device.getInfo().getEseeid().equals(uid)) {
                    if (device != null) {
                        device.getDevice().unregisterEventListener(deviceListener);
                    }
                    if (DeviceListManager.getInstance() == null) return;
                    device = DeviceListManager.getInstance().findDevice(uid);
                    if (device == null) return;
                }
                channel = channelNumber;
                final ChannelHost baseHost = device.getDevice();
                getView().showLoading();
                // When the device is already connected, message 0 hides loading and calls
                // showError(0) straight away. Otherwise deviceListener later sends message 0, 1 or
                // 2, depending on the state code.
                if (baseHost.isChannelConnected(0)) {
                    uiHandler.sendEmptyMessage(0);
                } else if (baseHost.isChannelConnecting(0)) {
                    baseHost.registerEventListener(deviceListener);
                    awaitingDeviceState = true;
                    pendingAction = 0;
                } else {
                    baseHost.registerEventListener(deviceListener);
                    baseHost.connectChannels(0);
                    awaitingDeviceState = true;
                    pendingAction = 0;
                }
            }
        });
    }

    /**
     * Switches device as selectChannelDevice does and marks action 3, so that if a listener is
     * attached, failure state codes answer with the fallback type. sendDeviceType then reports the
     * model, or queries the device for it.
     */
    @Override
    public void queryDeviceType(final String uid, final int channelNumber) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                if (device == null || !device.getInfo().getEseeid().equals(uid)) {
                    if (device != null) {
                        device.getDevice().unregisterEventListener(deviceListener);
                    }
                    device = DeviceListManager.getInstance().findDevice(uid);
                }
                pendingAction = 3;
                awaitingDeviceState = true;
                channel = channelNumber;
                sendDeviceType();
            }
        });
    }

    /**
     * Clears the cached service list for every call. An empty uid tells the view that no device is
     * selected. Otherwise the device is switched as needed, uid and token are saved for deferred
     * retries, and prepareDevice starts the bind flow; an unknown uid returns without feedback.
     */
    @Override
    public void selectDevice(final String uid, final String token) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                CloudServiceController.clearCachedServiceList();
                if (TextUtils.isEmpty(uid)) {
                    getView().onNoDeviceSelected();
                } else {
                    if (device == null || !device.getInfo().getEseeid().equals(uid)) {
                        if (device != null) {
                            device.getDevice().unregisterEventListener(deviceListener);
                        }
                        device = DeviceListManager.getInstance().findDevice(uid);
                    }
                    if (device == null) return;
                    pendingUid = uid;
                    pendingToken = token;
                    prepareDevice(uid, token);
                }
            }
        });
    }

    /**
     * 微信打开小程序，进行购买
     *
     * @param orderNum   订单号
     * @param orderName  订单名称
     * @param orderPrice 订单价格
     * @param type       类型
     * @param extData    附加数据
     */
    @Override
    public void startMiniProgram(String orderNum, String orderName, String orderPrice, String type, String extData) {
        // The type is matched by substring, in order. Any "2" sets aliPayMode and leaves payType
        // unchanged; otherwise "1" gives "cloud", and anything else gives "iot". For example, type
        // "12" contains "2", so it takes the Alipay branch even though it also contains "1".
        connectKey = orderNum;
        if (type.contains("2")) {
            aliPayMode = true;
        } else if (type.contains("1")) {
            payType = "cloud";
        } else {
            payType = "iot";
        }
        if (!ActivityStack.getInstance().getWxApi().isWXAppInstalled()) {
            getView().hideLoading();
            getView().showToast(getStringById(StringResourceIds.not_installed_wechat));
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The same path string, pages/index followed by the order, token and app query
                    // parameters, is sent as both path and extData. The extData parameter is
                    // appended only when it is non-null.
                    StringBuilder sbStatus = new StringBuilder();
                    sbStatus.append("pages/index");
                    sbStatus.append("?accessToken=");
                    sbStatus.append(UserPreferences.getInstance().getAccessToken());
                    sbStatus.append("&order_Num=");
                    sbStatus.append(orderNum);
                    sbStatus.append("&osType=1");
                    sbStatus.append("&order_type=");
                    sbStatus.append(type);
                    sbStatus.append("&order_Price=");
                    sbStatus.append(orderPrice);
                    sbStatus.append("&order_Name=");
                    sbStatus.append(orderName);
                    sbStatus.append("&appBound=");
                    sbStatus.append(Urls.EXTRA_PATH);
                    sbStatus.append("&app_Name=");
                    sbStatus.append(getStringById(R.string.app_name));
                    if (extData != null) {
                        sbStatus.append("&extData=");
                        sbStatus.append(extData);
                    }
                    String appId = ActivityStack.WX_APP_ID;
                    // 通过WXAPIFactory工厂，获取IWXAPI的实例
                    IWXAPI api = WXAPIFactory.createWXAPI(getContext(), appId);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"; // 填小程序原始id
                    req.path = sbStatus.toString(); // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.extData = sbStatus.toString();
                    req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                }
            };
            // Once onDestroy has shut down the executor, the request is dropped and the view gets
            // no feedback.
            if (!executor.isShutdown()) {
                executor.execute(runnable);
            }
        }
    }


    @Override
    public void startWeChatSign(final String orderNum, final String type) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                aliPayMode = false;
                if (!ActivityStack.getInstance().getWxApi().isWXAppInstalled()) {
                    getView().hideLoading();
                    getView().showToast(getStringById(StringResourceIds.not_installed_wechat));
                } else {
                    requestWeChatOrder(orderNum, type);
                }
            }
        });
    }

    @Override
    public void startWeChatContract(final String connectKey, final int channel) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                if (channel == 2) {
                    aliPayMode = true;
                }
                if (!ActivityStack.getInstance().getWxApi().isWXAppInstalled()) {
                    getView().hideLoading();
                    getView().showToast(getStringById(StringResourceIds.not_installed_wechat));
                } else {
                    requestWeChatPayInfo(connectKey, 1, channel);
                }
            }

        });
    }

    @Override
    public void startAlipayContract(final String connectKey, final int channel) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                if (isAlipayInstalled()) {
                    requestWeChatPayInfo(connectKey, 2, channel);
                } else {
                    getView().hideLoading();
                    getView().showToast(getStringById(StringResourceIds.not_install_alipay));
                }
            }
        });
    }

    @Override
    public void startWeChatPay() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                IWXAPI msgApi = WXAPIFactory.createWXAPI(getContext(), null);
                if (signWebPending) {
                    msgApi.registerApp(wechatAppId);
                    WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
                    req.businessType = 12;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("pre_entrustweb_id", preEntrustwebId);
                    req.queryInfo = map;
                    msgApi.sendReq(req);
                    signWebPending = false;
                } else {
                    msgApi.registerApp(wechatInfo.getAppid());

                    PayReq request = new PayReq();
                    request.appId = wechatInfo.getAppid();
                    request.partnerId = wechatInfo.getPartnerid();
                    request.prepayId = wechatInfo.getPrepayid();
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = wechatInfo.getNonce_str();
                    request.timeStamp = wechatInfo.getTimestamp();
                    request.sign = wechatInfo.getSign();
                    boolean result = msgApi.sendReq(request);
                    Log.d("CloudStorePresenter", "wechat result " + result);
                }
            }
        };
        if (!executor.isShutdown()) {
            wxPaying = true;
            getView().showLoading();
            executor.execute(runnable);
        }
    }

    @Override
    public void countPage(final String fragmentName) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                switch (fragmentName) {
                    case "OrderPageCnt":
                        getView().getPageStats().countOrderPage();
                        break;
                    case "DetailPageCnt":
                        getView().getPageStats().countDetailPage();
                        break;
                    case "ExchangePageCnt":
                        getView().getPageStats().countExchangePage();
                        break;
                    case "DescPageCnt":
                        getView().getPageStats().countDescPage();
                        break;
                    case "PackagePageCnt":
                        getView().getPageStats().countPackagePage();
                        break;
                    case "FBPageCnt":
                        getView().getPageStats().countFeedbackPage();
                        break;
                    case "IOTPageCnt":
                        getView().getPageStats().countIotPage();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void requestPaySign(String orderNum, int mPayMode, int payType, String connectKey, String channel) {
        if (mPayMode == 1) {
            if (!ActivityStack.getInstance().getWxApi().isWXAppInstalled()) {
                getView().hideLoading();
                getView().showToast(getStringById(StringResourceIds.not_installed_wechat));
                return;
            } else {
                this.connectKey = orderNum;
                this.payType = connectKey;
            }
        } else if (mPayMode == 2) {
            if (!isAlipayInstalled()) {
                getView().hideLoading();
                getView().showToast(getStringById(StringResourceIds.not_install_alipay));
                return;
            } else {
                this.payType = connectKey;
            }
        }

        ResultCallback<Integer, CloudPureSignInfo> requestCallback = new ResultCallback<Integer, CloudPureSignInfo>() {
            @Override
            public void onResultBack(final Integer resultCode, final CloudPureSignInfo mPureSignInfo, IOException e) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final PersonInfoView view = getView();
                        if (getView() == null) {
                            return;
                        }
                        // Success needs code 1, ack "200" and a non-null pre-entrust id. Mode 1
                        // stores the id and the app id, and sets signWebPending only when both are
                        // non-empty. startWeChatPay then opens the signing webview, or sends a
                        // PayReq from wechatInfo when the flag is still false. Mode 2 takes no
                        // step here.
                        if (resultCode == 1 && mPureSignInfo.getAck().equals("200") && mPureSignInfo.getData().getPreEntrustwebId() != null) {
                            try {
                                switch (mPayMode) {
                                    case 1:
                                        SignPureDataInfo dateInfo = mPureSignInfo.getData();
                                        preEntrustwebId = dateInfo.getPreEntrustwebId();
                                        wechatAppId = dateInfo.getWechatAppid();
                                        if (!TextUtils.isEmpty(preEntrustwebId) && !TextUtils.isEmpty(wechatAppId)) {
                                            Log.i("CloudStorePresenter", "mPreEntrustwebId=" + preEntrustwebId + "---mWechatAppid=" + wechatAppId);
                                            signWebPending = true;
                                        }
                                        startWeChatPay();
                                        break;
                                    case 2:
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            view.hideLoading();
                            if (mPureSignInfo != null) {
                                // Ack "571" means the contract is already signed and shows that
                                // tip. Any other ack reports failure for orderNum, and no body
                                // gives error 6.
                                if (mPureSignInfo.getAck().equals("571")) {
                                    view.showAlreadySignedTip(getStringById(StringResourceIds.already_sign_tips));
                                } else {
                                    view.onPayFailed(orderNum);
                                }
                            } else {
                                view.showError(6);
                            }
                        }
                    }
                });
            }
        };

        AliSignCallback aliCallback = new AliSignCallback(this, orderNum, connectKey);

        // Routing by kind: "cloud" always uses the pre-entrust call with requestCallback. "iot"
        // uses the pre-entrust call for mode 1, and the contract-order call with AliSignCallback
        // for any other mode. Any other kind sends no request.
        if ("cloud".equals(connectKey)) {
            ApiManager.peekInstance().getRequestApi().cloudPreEntrust(orderNum, mPayMode, payType, channel, CloudPureSignInfo.class, requestCallback);
        } else if ("iot".equals(connectKey)) {
            if (mPayMode == 1) {
                ApiManager.peekInstance().getRequestApi().cardPackagePreEntrust(orderNum, mPayMode, payType, channel, CloudPureSignInfo.class, requestCallback);
            } else {
                ApiManager.peekInstance().getRequestApi().cardPackageContractOrder(orderNum, mPayMode, payType, channel, CloudPureSignAliInfo.class, aliCallback);
            }
        }
    }

    @Override
    public void openCloudService() {
        com.chenenyu.router.IRouter router = com.chenenyu.router.Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2");
        router.with("uid_key", device.getInfo().getEseeid());
        router.with("channel", channel);
        router.go(getContext());
    }

    /**
     * Runs Alipay payV2 on the executor, because it blocks until the Alipay flow returns. An empty
     * result records the memo and code 2, and only resultStatus 6001 tells the view about the
     * failure. A non-empty result goes to verifyPayOrder when channel[0] is 2, counts as success
     * for "iot", and otherwise is confirmed by the server through checkAlipayPayment.
     */
    public void startOrderPay(final String orderSign, final String connectKey, final String type, final int... channel) {
        Log.d("CloudStorePresenter", "order sign ---> " + orderSign + " order id ---> " + connectKey);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The context must be a CloudStoreActivity03; any other context throws
                // ClassCastException on the executor thread.
                PayTask task = new PayTask((CloudStoreActivity03) getContext());
                Map<String, String> result = task.payV2(orderSign, true);
                Log.d("CloudStorePresenter", "run: result--->" + result);
                // For example, the result map {"result":"", "resultStatus":"6001", "memo":...}
                // reaches onPayFailed. The same map with status 4000 only records code 2 and the
                // memo.
                if (TextUtils.isEmpty(result.get("result"))) {
                    Log.d("CloudStorePresenter", "run: 支付失败，原因---->" + result.get("memo"));
                    payMessage = result.get("memo");
                    payResultCode = 2;
                    int code = Integer.parseInt(result.get("resultStatus"));
                    if (code == 6001) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) {
                                    return;
                                }
                                getView().onPayFailed(connectKey);
                            }
                        });
                    }
                } else {
                    payMessage = result.get("result");
                    // The channel check comes before the kind check, so a mode 2 contract payment
                    // is verified by the server even when the kind would be "iot".
                    if (channel.length > 0 && channel[0] == 2) {
                        verifyPayOrder(connectKey, 2);
                        return;
                    }
                    if (type.equals("iot")) {
                        payResultCode = 0;
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) {
                                    return;
                                }
                                getView().onPaySucceeded(connectKey);
                            }
                        });
                    } else {
                        ApiManager.peekInstance().getRequestApi().checkAlipayPayment(Urls.EXTRA_PATH, UserPreferences.getInstance().getAccessToken(), connectKey, result.get("result"), Integer.parseInt(result.get("resultStatus")), CloudResultStatusInfo.class, new ResultCallback<Integer, CloudResultStatusInfo>() {
                            @Override
                            public void onResultBack(final Integer resultCode, final CloudResultStatusInfo cloudResultStatusInfo, IOException e) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getView() == null) {
                                            return;
                                        }
                                        // The server verdict takes priority in this order: a
                                        // non-null error description fails, then msg 1 succeeds
                                        // and msg 0 fails. Any other msg leaves the view and
                                        // payResultCode unchanged.
                                        if (resultCode == 1) {
                                            if (cloudResultStatusInfo.getError_description() != null) {
                                                Log.d("CloudStorePresenter", "onResultBack: 支付出错。原因：" + cloudResultStatusInfo.getError_description());
                                                payResultCode = 2;
                                                getView().onPayFailed(connectKey);
                                            } else if (cloudResultStatusInfo.getMsg() == 1) {
                                                payResultCode = 0;
                                                getView().onPaySucceeded(connectKey);
                                            } else if (cloudResultStatusInfo.getMsg() == 0) {
                                                payResultCode = 2;
                                                getView().onPayFailed(connectKey);
                                            }
                                        } else {
                                            payResultCode = 2;
                                            getView().onPayFailed(connectKey);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        };
        if (!executor.isShutdown()) {
            executor.execute(runnable);
        }
    }

    /**
     * Asks the server for the order's state by type: 1 from checkPayResult in Alipay mode, 2 from
     * startOrderPay on channel 2. With code 1 the body is parsed as JSON, and data.success equal
     * to 1 means success, anything else failure. A JSON error is only logged. A non-1 code reports
     * failure without recording a result.
     */
    public void verifyPayOrder(final String connectKey, final int type) {
        ApiManager.peekInstance().getRequestApi().queryLinkVisualOrder(UserPreferences.getInstance().getAccessToken(), connectKey, type, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(final Integer resultCode, final BaseInfo info, IOException e) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null) {
                            return;
                        }
                        if (resultCode == 1) {
                            try {
                                // A missing body ends the task with no view update, so the loading
                                // or pay state stays as it was.
                                if (info == null) {
                                    return;
                                }
                                JSONObject object = new JSONObject(info.toString());
                                object = object.getJSONObject("data");
                                if (object.getInt("success") == 1) {
                                    payResultCode = 0;
                                    payMessage = "pay success";
                                    getView().onPaySucceeded(connectKey);
                                } else {
                                    payMessage = "pay fail";
                                    payResultCode = 2;
                                    getView().onPayFailed(connectKey);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            if (info.getError_description() != null) {
                                Log.d("CloudStorePresenter", "onResultBack: 支付出错。原因：" + info.getError_description());
                                payMessage = info.getError_description();
                                payResultCode = 2;
                                getView().onPayFailed(connectKey);
                            }
                        } else {
                            getView().onPayFailed(connectKey);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setPayResultCode(int payResultCode) {
        this.payResultCode = payResultCode;
    }

    @Override
    public void checkPayResult() {
        if (aliPayMode) {
            verifyPayOrder(connectKey, 1);
        } else {
            // For example, payType "iot" posts onPaySucceeded with payResultCode 0 and the message
            // "pay success", without any network call.
            if (payType.equals("iot")) {
                payMessage = "pay success";
                payResultCode = 0;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null) {
                            return;
                        }
                        getView().onPaySucceeded(connectKey);
                    }
                });
            } else {
                //校验结果
                ApiManager.peekInstance().getRequestApi().queryWeChatPayOrder(Urls.EXTRA_PATH, connectKey, CloudWeChatResultInfo.class, new ResultCallback<Integer, CloudWeChatResultInfo>() {
                    @Override
                    public void onResultBack(final Integer resultCode, final CloudWeChatResultInfo cloudWeChatResultInfo, IOException e) {
                        PersonInfoView weChatView = getView();
                        if (weChatView == null) {
                            return;
                        }
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) {
                                    return;
                                }
                                // Code 1 with an error description fails with that text. msg 1
                                // succeeds, and msg 0 fails with the server's errMsg, or "pay
                                // fail" when errMsg is empty. Any other code fails with the mapped
                                // error text, or "pay fail" when there is no body.
                                if (resultCode == 1) {
                                    if (cloudWeChatResultInfo.getError_description() != null) {
                                        payMessage = cloudWeChatResultInfo.getError_description();
                                        payResultCode = 2;
                                        Log.d("CloudStorePresenter", "onResultBack: 支付出错。原因：" + cloudWeChatResultInfo.getError_description());
                                        getView().onPayFailed(connectKey);
                                    } else if (cloudWeChatResultInfo.getMsg() == 1) {
                                        payMessage = "pay success";
                                        payResultCode = 0;
                                        getView().onPaySucceeded(connectKey);
                                    } else if (cloudWeChatResultInfo.getMsg() == 0) {
                                        payMessage = cloudWeChatResultInfo.getErrMsg();
                                        if (TextUtils.isEmpty(payMessage)) {
                                            payMessage = "pay fail";
                                        }
                                        payResultCode = 2;
                                        getView().onPayFailed(connectKey);
                                    }
                                } else {
                                    if (cloudWeChatResultInfo != null) {
                                        payMessage = ErrorMessages.getErrorMessage(getContext(), cloudWeChatResultInfo.getError());
                                    } else {
                                        payMessage = "pay fail";
                                    }
                                    payResultCode = 2;
                                    getView().onPayFailed(connectKey);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void onWeChatPayResult(int errCode) {
        Log.d("CloudStorePresenter", "WeChat pay code: " + errCode);
        getView().hideLoading();
        wxPaying = false;
        getView().resetPayState();
        if (errCode == 0) {
            checkPayResult();
        } else if (errCode == -1) {
            payMessage = "pay fail";
            payResultCode = 2;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null) {
                        return;
                    }
                    getView().onPayFailed(connectKey);
                }
            });
        } else if (errCode == -2) {
            payMessage = "pay cancel";
            payResultCode = 2;
            getView().showToast(getStringById(StringResourceIds.have_cancelled_pay));
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null) {
                        return;
                    }
                    getView().onPayFailed(connectKey);
                }
            });

        }
    }

    @Override
    public void queryDeviceTypes() {
        ApiManager.peekInstance().getFileApi().refreshDevices(new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(final Integer resultCode, final BaseInfo info, IOException e) {
                Log.d("CloudStorePresenter", "return info " + info);
                List<GlobalDeviceInfo> list = new ArrayList<>();
                try {
                    list = GsonUtils.getGson().fromJson(info.toString(), new TypeToken<List<GlobalDeviceInfo>>() {
                    }.getType());
                } catch (Exception e1) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) {
                                return;
                            }
                            getView().setDeviceTypes("{}");
                        }
                    });
                    e1.printStackTrace();
                }
                // A null list (an empty body) or an empty list posts nothing at all.
                if (list != null && list.size() > 0) {
                    Map<String, Object> map = new HashMap<>();
                    for (GlobalDeviceInfo deviceInfo : list) {
                        map.put(deviceInfo.getConnectkey(), deviceInfo.getDevicetype());
                    }
                    final String json = GsonUtils.getGson().toJson(map);
                    Log.d("CloudStorePresenter", "get type json " + json);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) {
                                return;
                            }
                            getView().setDeviceTypes(json);
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean isAlipayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        final ComponentName componentName = intent.resolveActivity(getContext().getPackageManager());
        return componentName != null;
    }

    @Override
    public void checkPendingWeChatPay() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                if (wxPaying) {
                    wxPaying = false;
                    getView().hideLoading();
                    getView().notifyPayState(0);
                }
            }
        }, 1500L);
    }

    @Override
    public void openCloudUpload(final String connectKey, final int channelNum, final boolean isStatusBoot) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                getView().showLoading();
                // The server expects a bracketed list of channels, so channel 3 is sent as "[3]".
                String channel = "[" + channelNum + "]";
                ApiManager.peekInstance().getRequestApi().trialCloudService(UserPreferences.getInstance().getAccessToken(), connectKey, channel, CloudResultStatusInfo.class, new ResultCallback<Integer, CloudResultStatusInfo>() {
                    @Override
                    public void onResultBack(final Integer resultCode, final CloudResultStatusInfo cloudResultStatusInfo, IOException e) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) {
                                    return;
                                }
                                getView().hideLoading();
                                getView().setCloudChanged(true);
                                if (resultCode == 1 && cloudResultStatusInfo.getOpen_status() == 1) {
                                    getView().setCloudOpened(true);
                                    int[] channel = {channelNum};
                                    Intent intent = new Intent();
                                    intent.setAction("action_upload_cloud_record");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("key_action_upload_connect_key", connectKey);
                                    bundle.putIntArray("key_action_upload_channel", channel);
                                    intent.putExtras(bundle);
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onMiniProgramResult(final int resultCode, final int errcode, final String payMsg, final String extData) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                getView().showMiniProgramResult(connectKey, resultCode, errcode, payMsg, extData);
            }
        });
    }

    @Override
    public void startAlipay(final String connectKey, final String type) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                getView().showLoading();
                if (isAlipayInstalled()) {
                    requestCloudStatus(connectKey, type);
                } else {
                    getView().hideLoading();
                    getView().showToast(getStringById(StringResourceIds.not_install_alipay));
                }
            }
        });
    }

    @Override
    public void countEvent(String fragmentTag, int type, int from) {
        if (TextUtils.isEmpty(fragmentTag)) {
            return;
        }
        switch (fragmentTag) {
            case "cloud":
                if (type == 1) {
                    getView().getCloudStats().countPagePrimary();
                } else {
                    getView().getCloudStats().countPageSecondary();
                }
                break;
            case "cloudPackage":
                if (type == 1) {
                    getView().getCloudStats().countPackagePrimary();
                } else {
                    getView().getCloudStats().countPackageSecondary();
                }
                break;
            case "cloudBuy":
                getView().getCloudStats().countBuy();
                break;
            case "cloudPayType":
                if (type == 1) {
                    getView().getCloudStats().countWeChatPayType();
                } else if (type == 2) {
                    getView().getCloudStats().countAlipayPayType();
                } else if (type == 3) {
                    getView().getCloudStats().countThirdPayType();
                } else if (type == 4) {
                    getView().getCloudStats().countFourthPayType();
                }
                break;
            case "cloudPayMent":
                if (type == 1) {
                    if (1 == from) {
                        getView().getCloudStats().countWeChatPaymentPrimary();
                    } else {
                        getView().getCloudStats().countWeChatPaymentSecondary();
                    }
                } else if (type == 2) {
                    if (1 == from) {
                        getView().getCloudStats().countAlipayPaymentPrimary();
                    } else {
                        getView().getCloudStats().countAlipayPaymentSecondary();
                    }
                } else if (type == 3) {
                    if (1 == from) {
                        getView().getCloudStats().countThirdPaymentPrimary();
                    } else {
                        getView().getCloudStats().countThirdPaymentSecondary();
                    }
                } else if (type == 4) {
                    if (1 == from) {
                        getView().getCloudStats().countFourthPaymentPrimary();
                    } else {
                        getView().getCloudStats().countFourthPaymentSecondary();
                    }
                }
                break;
            case "IOT":
                if (type == 1) {
                    getView().getIotStats().countPagePrimary();
                } else {
                    getView().getIotStats().countPageSecondary();
                }
                break;
            case "IOTPackage":
                if (type == 1) {
                    getView().getIotStats().countPackagePrimary();
                } else {
                    getView().getIotStats().countPackageSecondary();
                }
                break;
            case "IOTBuy":
                getView().getIotStats().countBuy();
                break;
            case "IOTPayType":
                if (type == 1) {
                    getView().getIotStats().countWeChatPayType();
                } else if (type == 2) {
                    getView().getIotStats().countAlipayPayType();
                }
                break;
            case "IOTPayMent":
                if (type == 1) {
                    if (1 == from) {
                        getView().getIotStats().countWeChatPaymentPrimary();
                    } else {
                        getView().getIotStats().countWeChatPaymentSecondary();
                    }
                } else if (type == 2) {
                    if (1 == from) {
                        getView().getIotStats().countAlipayPaymentPrimary();
                    } else {
                        getView().getIotStats().countAlipayPaymentSecondary();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void uploadPayStats(String product, String order, int price, int caliber) {
        if (price != -1 && !TextUtils.isEmpty(payMessage)) {
            reporter.setOrderResult(price);
            reporter.setPayDetail(payMessage);
        }
        if (payResultCode != -1) {
            reporter.setDeviceId(product);
            reporter.setOrderId(order);
            reporter.setPayResult(payResultCode);
            reporter.setRenew(caliber);
        }
        reporter.upload();
        payMessage = null;
        payResultCode = -1;
    }

    @Override
    public String buildStatParams() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("&page=");
        buffer.append("4G");
        if (device != null) {
            String nickname = device.getInfo().getNickname();
            try {
                nickname = URLEncoder.encode(nickname, "UTF-8");
                nickname = nickname.replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            PackageInfoSource source = device.getLTE();
            buffer.append("&device_name=")
                    .append(nickname)
                    .append("&eseeid=")
                    .append(device.getInfo().getEseeid())
                    .append("&iccid=")
                    .append(source.getSimId());
        } else {
            buffer.append("&isIot=")
                    .append("true");
        }
        return buffer.toString();
    }

    /**
     * The channel varargs become CloudStatusCallback's channels array, which is empty when none
     * are passed.
     */
    private void requestCloudStatus(final String connectKey, final String payType, final int... channel) {
        ApiManager.peekInstance().getRequestApi().getAlipayOrderSign(Urls.EXTRA_PATH, connectKey, CloudResultStatusInfo.class, new CloudStatusCallback(this, channel, connectKey, payType));
    }

    /**
     * Only mode 1 records connectKey and payType "cloud" for the later checkPayResult. Mode 2
     * leaves both fields as they are, and its result passes the callback's own key to
     * startOrderPay.
     */
    private void requestWeChatPayInfo(final String connectKey, int mode, final int channel) {
        if (mode == 1) {
            this.connectKey = connectKey;
            this.payType = "cloud";
        }
        ApiManager.peekInstance().getRequestApi().signLinkVisualOrder(connectKey, mode, CloudWeChatInfo.class, new WeChatInfoCallback(this, mode, connectKey, channel));
    }

    /**
     * Records the order and the type before requesting the sign, so that checkPayResult can verify
     * them later. On success the prepay info is stored in wechatInfo and WeChat pay starts. On
     * failure the view shows the mapped error toast, or error 6 when there is no body.
     */
    private void requestWeChatOrder(String orderNum, String type) {
        connectKey = orderNum;
        this.payType = type;
        ApiManager.peekInstance().getRequestApi().getWeChatPayOrderSign(Urls.EXTRA_PATH, orderNum, CloudWeChatInfo.class, new ResultCallback<Integer, CloudWeChatInfo>() {
            @Override
            public void onResultBack(final Integer resultCode, final CloudWeChatInfo infoWeChat, IOException e) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PersonInfoView view = getView();
                        if (view == null) {
                            return;
                        }
                        if (resultCode == 1 && TextUtils.isEmpty(infoWeChat.getError_description())) {
                            wechatInfo = infoWeChat;
                            startWeChatPay();
                        } else {
                            if (infoWeChat != null) {
                                view.showToast(ErrorMessages.getErrorMessage(getContext(), infoWeChat.getError()));
                            } else {
                                getView().showError(6);
                            }
                        }
                    }
                });
            }
        });
    }

}
