/*
 * Drives the follow-up work of a device list screen. As device connect statuses arrive, it sets
 * each device's connect description, runs cloud-storage, 4G package and firmware checks, and sends
 * ViewCommand objects to the callback set by attachView. loadDeviceList starts a list pass: it
 * arms per-device prompt flags in WaitParam records, registers this helper as each connector's
 * status callback and starts connections; onDeviceStatusChanged, refreshConnection and
 * onDeviceConfigLoaded later consume those flags, each one once. Firmware records gather in a map
 * until all are complete and then go up in one batch, and any forced updates it returns are
 * offered one device at a time. The helper also loads ad slots, syncs temporary devices through a
 * chain of setup tasks, takes over connections of some 4G devices to rewrite their password, and
 * serves delete, password and cloud requests; attachView must come before loading, and
 * releaseResources clears the shared state.
 */
package com.bravora.modulemain.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.ad.AdManager;
import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryBuilder;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.command.CommandHelper;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.DeviceSetupManager;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.setup.BindLinkVisualTask;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.ActivityDetailInfo;
import com.dalvafen.http.pojo.cloud.ActivityParticipateInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.http.pojo.cloud.GoodsInfo;
import com.dalvafen.http.pojo.cloud.LocalCloudServiceInfo;
import com.dalvafen.http.pojo.cloud.LvCloudServiceInfoList;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.DeviceCheckFWInfo;
import com.dalvafen.http.pojo.device.DeviceFWInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceNvrUpdateInfo;
import com.dalvafen.http.pojo.device.ThirdDeviceInfo;
import com.dalvafen.http.pojo.helpcenter.AppServiceInfo;
import com.dalvafen.http.pojo.helpcenter.SupportCenterInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.http.pojo.user.PrivateStoreInfo;
import com.dalvafen.http.pojo.user.SignLvInfo;
import com.dalvafen.modulelist.cloud.CloudServiceController;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.helpcenter.HelpCenterCache;
import com.dalvafen.modulelist.devicelistener.DeviceListener;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;
import com.dalvafen.modulelist.analytics.DeviceGroupManager;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.util.HelpCenterUtils;
import com.bravora.commonutils.data.DeviceBelongInfo;
import com.bravora.commonutils.mvvmbase.LiveDataBus;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.AsyncChain;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.modulemain.event.CloudRefreshEvent;
import com.bravora.modulemain.helper.report.DeviceListReport;
import com.bravora.modulemain.pojo.ViewCommand;
import com.bravora.modulemain.pojo.WaitParam;
import com.bravora.modulesrc.StringResourceIds;

import app.cloud.ApiManager;
import app.device.api.DeviceApi;
import com.bravora.commonutils.utils.JsonUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 设备列表数据帮助类
 */
public class ListHelper implements DeviceSetupCallback, CommandListener {
    //是否离线版
    private static final boolean offlineMode = ApiManager.peekInstance().isLocalMode();

    /**
     * Created by attachViewWithOption unless skipNvrUpdate is set, and stopped and nulled by
     * releaseResources(false). Every caller here checks it for null, so NVR checks simply do
     * nothing while it is absent.
     */
    private NvrUpdateManager nvrUpdateManager;

    /**
     * Set by attachViewWithOption and nulled by releaseResources. loadDeviceList, attachDevice,
     * onDeviceConfigLoaded and the setup task manager use it without a null check, so attachView
     * must be called before them.
     */
    private Activity activity;
    /**
     * Devices of the latest loadDeviceList that attachDevice has not yet handled. attachDevice
     * acts only on members and removes each one, so a device is attached at most once per list
     * load.
     */
    private final List<DeviceWrapper> attachedDevices = new ArrayList<>();
    /**
     * False until a non-empty loadDeviceList pass completes, and false again after resetFlags.
     * While false, promptCloudStatus arms per-device prompt flags; once true, loadDeviceList calls
     * promptMotionIfReady, which itself requires it.
     */
    private boolean listLoaded = false;
    /**
     * Receives every ViewCommand built by buildCommand. Its type field tells the view what to do,
     * and result, channel and extras carry the data.
     */
    private com.bravora.modulemain.event.CommandListener viewCallback;
    /**
     * Fetched once in attachViewWithOption. promptCloudStatus only tests whether it is null when
     * deciding to arm promptCloudPromotion.
     */
    private AdInstance adManager;

    /**
     * Firmware records awaiting one batch upload. checkFirmwareUpdate stores placeholders without
     * a device serial and onDeviceConfigLoaded replaces them with filled records. handleReconnect
     * and refreshLteState remove them, and uploadFirmwareInfo sends only when every remaining
     * entry has a serial.
     */
    private final ConcurrentHashMap<String, DeviceFWInfo> pendingFirmwareInfo = new ConcurrentHashMap<>();
    /**
     * Re-entry guard shared by promptForceUpdate and startForceUpgrade; startForceUpgrade keeps it
     * set until its editor callback fires.
     */
    private boolean forceUpdateRunning = false;

    /**
     * One WaitParam per device key, created on first use by getWaitParam. Handlers treat an int
     * field at 0 or above as a pending task and set it to -1 when they act, so each armed prompt
     * runs once. The boolean reconnect marks an owed reconnect.
     */
    private final HashMap<String, WaitParam> waitParams = new HashMap<>();
    /**
     * Country of the activity's locale, or "CN" when reading it throws. getSupportUrl passes it on
     * to pick the help-center service info.
     */
    private String countryCode;

    /**
     * Static, so it is shared by every instance. showActivityDetail sets it, letting the type 30
     * command go out once until resetActivityPopup or releaseResources clears it.
     */
    private static volatile boolean activityPopupShown;

    private BaseTask deviceSetupTask;
    /**
     * Kept so startLinkVisualBind does not start a second bind while one is running, and so
     * releaseResources can cancel it.
     */
    private BaseTask linkVisualBindTask;

    private BaseTask thirdDeviceTask;
    public ListHelper() {
        attachedDevices.add(null);
    }

    /**
     * Called back from attachDevice's availability check. The support flag is forced false when
     * the user settings hide online support. The device's URL from getSupportUrl is then published
     * through CloudRefreshEvent and the row redrawn (type 1).
     */
    private void refreshDeviceSupport(DeviceWrapper wrapper, boolean hasOnlineSupport) {
        wrapper.setSupportServiceSdk(JAODMManager.mJAODMManager.getJaGeneral().getUserSettings().isHideOnlineKf() ?
                false : hasOnlineSupport);
        CloudRefreshEvent.getInstance().notifyCustomerStoreRefreshResult(wrapper.getUID(), getSupportUrl(wrapper));
        if (viewCallback != null) {
            viewCallback.onCommand(buildCommand(wrapper, 0, 1, 0));
        }
    }

    /**
     * Failure callback given to NvrUpdateManager. Ids that no longer resolve in the device list
     * are skipped. If at least one device was flagged, a single list-wide command (null wrapper,
     * type 0) is sent rather than one per device.
     */
    private void markNvrFixFailed(List<String> deviceIDS) {
        if (deviceIDS == null || deviceIDS.isEmpty()) {
            return;
        }
        boolean executed = false;
        for (String deviceID : deviceIDS) {
            DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(deviceID);
            if (wrapper != null) {
                executed = true;
                wrapper.setNVRFixFailed(true);
            }
        }
        if (executed && viewCallback != null) {
            viewCallback.onCommand(buildCommand(null, 0, 0, 0));
        }
    }

    /**
     * Callback target of queryLteFlow, which passes the command's (uid, event, result) as
     * (connectSource, errorCode, modeHint). A negative event is a failed query and ends here, as
     * do trial packages and an expiry time of 0 or below. cloudEnabled is the current-month prompt
     * flag and cloudReady the next-month one.
     */
    void checkLteExpiryPrompt(DeviceWrapper wrapper, boolean cloudEnabled, boolean cloudReady,
                                       String connectSource, int errorCode, int modeHint) {
        if (errorCode < 0) {
            return;
        }
        long expireTime = wrapper.getLTE().getExpireTime();
        if (expireTime <= 0) {
            return;
        }
        if (wrapper.getLTE().isTrial()) {
            return;
        }
        // The day window is tested first. With 5 days left, type 38 is sent with result 5 when
        // cloudEnabled, and the method returns either way, so the month check is never reached
        // inside the last week. With 40 days left the day window fails; if getRemainingMonths
        // gives 1 and cloudReady is set, type 36 goes out with result 1.
        int remainDays = (int) TimeUtils2.daysUntil(expireTime);
        if (remainDays > 0 && remainDays <= 7) {
            if (cloudEnabled) {
                if (viewCallback != null) {
                    viewCallback.onCommand(buildCommand(wrapper, remainDays, 38, 0));
                }
            }
            return;
        }
        int months = TimeUtils2.getRemainingMonths(expireTime);
        if (months > 0 && months <= 3 && cloudReady) {
            if (viewCallback != null) {
                viewCallback.onCommand(buildCommand(wrapper, months, 36, 0));
            }
        }
    }

    /**
     * Reached through checkLteRenewalTask, with cloudEnabled being its updateFlow and errorCode
     * the command's event. The row is redrawn first, even when the query failed: as type 19 when
     * cloudEnabled, type 1 otherwise.
     */
    void checkLteStatus(DeviceWrapper wrapper, boolean cloudEnabled, String connectSource,
                                 int errorCode, int modeHint) {
        if (viewCallback != null) {
            viewCallback.onCommand(buildCommand(wrapper, 0, cloudEnabled ? 19 : 1, 0));
        }
        if (errorCode < 0) {
            return;
        }
        PackageInfoSource packageInfo = wrapper.getLTE();
        // In trial-package mode, a package at used days 2 is bound with recurrent false and an
        // unbound one with recurrent true. setLteTrial may then lead to the trial-end prompt.
        if (JAODMManager.mJAODMManager.getJaMe().isEnableLTEOnTrialPackage()) {
            if (packageInfo.getUsedDays() == 2) {
                setLteTrial(wrapper, false);
            } else if (!packageInfo.isBound()) {
                setLteTrial(wrapper, true);
            }
        }
        updateConnectDescription(wrapper);
        if (!JAODMManager.mJAODMManager.getJaMe().isEnableLTEOnTrialPackage()) {
            // Outside trial-package mode, days is the distance in whole days between the package
            // span and 1296000 s, rounded half up (scale 0, mode 4). A span of 1300000 s gives
            // diff 4000, and 4000/86400 ≈ 0.05 rounds to 0. So any span within 43200 s of 1296000
            // counts as 0 days.
            long diff = Math.abs(packageInfo.getExpireTime() - packageInfo.getStartTime() - 1296000L);
            int days = new BigDecimal(diff / 86400.0F).setScale(0, 4).intValue();
            if (packageInfo.getDiscountRate() == 1024.0F && days == 0) {
                // A stored flag for this serial suppresses type 20, and this return also skips the
                // unlimited check below.
                if (HabitPrefs.getBooleanByKey(wrapper.getSerialID())) {
                    return;
                }
                if (viewCallback != null) {
                    viewCallback.onCommand(buildCommand(wrapper, 0, 20, 0));
                }
            }
        }
        // Unlimited packages get type 26 in both modes, unless the return above was taken.
        if (packageInfo.isUnlimited() && viewCallback != null) {
            viewCallback.onCommand(buildCommand(wrapper, 0, 26, 0));
        }
    }

    /**
     * Callback of refreshAlarmStatus. Its arguments are unused; it only asks the view to redraw
     * the device row (type 1).
     */
    void notifyDeviceRefresh(DeviceWrapper wrapper, String connectSource, int errorCode, int modeHint) {
        if (viewCallback != null) {
            viewCallback.onCommand(buildCommand(wrapper, 0, 1, 0));
        }
    }
    /**
     * Synchronized on this instance while the flag is static. The first caller sends type 30 with
     * result 1 and the detail info as extra; later callers return until the flag is cleared. It
     * needs viewCallback to be set.
     */
    private synchronized void showActivityDetail(DeviceWrapper wrapper, ActivityDetailInfo detailInfo) {
        if (activityPopupShown) {
            return;
        }
        activityPopupShown = true;
        viewCallback.onCommand(buildCommand(wrapper, 1, 30, 0, detailInfo));
    }

    /*
     * 激活云存储
     */
    private boolean cloudPromptShown = false;
    /**
     * Run by loadDeviceList for non-IP/DDNS devices. It acts only in online mode, for
     * pre-connected devices whose cloud storage is supported. The usage array of channels using
     * cloud storage is read at most once per call and reused by the later steps.
     */
    private void promptCloudStatus(DeviceWrapper wrapper) {
        if (!offlineMode && wrapper.isPreConnect() && wrapper.getCloud().isSupport()) {
            JSONArray usageArray;
            // Once cloudPromptShown is latched, this first read is skipped; the new-device and
            // first-pass steps below fetch the array only if they need it.
            if (!cloudPromptShown) {
                usageArray = wrapper.getCloud().getUsageJson(false);
                // The latch is set by a device that looks offline (isLookAsOffline), is not new
                // and has cloud in use. handleCloudPrompts requires the latch before sending type
                // 10.
                if (usageArray.length() > 0 && wrapper.isLookAsOffline() && !wrapper.isNew()) {
                    cloudPromptShown = true;
                }
            } else {
                usageArray = null;
            }
            if (wrapper.isNew()) {
                if (usageArray == null) {
                    usageArray = wrapper.getCloud().getUsageJson(false);
                }
                if (usageArray.length() > 0) {
                    // Activation result: state 1 arms autoBindCloud, so onDeviceConfigLoaded
                    // registers the cloud listener. Any other state sends type 8.
                    wrapper.getCloud().activateService(true, false, new ResultCallback<Integer, BaseInfo>() {
                        @Override
                        public void onResultBack(Integer state, BaseInfo info, IOException ex) {
                            if (state == 1) { //激活完成
                                WaitParam param = getWaitParam(wrapper.getDevice().getChannelAddress());
                                param.autoBindCloud = 0;
                            } else if (viewCallback != null) {
                                viewCallback.onCommand(buildCommand(wrapper, 0, 8, 0));
                            }
                        }
                    }, null);
                }
                // A new device using cloud on fewer channels than it has arms promptMigrateCloud.
                // handleCloudPrompts later turns that into a renewal-info load.
                if (usageArray.length() < wrapper.getChannelCount()) {
                    WaitParam param = getWaitParam(wrapper.getDevice().getChannelAddress());
                    param.promptMigrateCloud = 0;
                }
            }
            // First pass only. Cloud already in use arms the motion prompt, and promptCloudPeriod
            // arms one checkCloudService call in handleCloudPrompts or handleReconnect.
            if (!listLoaded) {
                WaitParam param = getWaitParam(wrapper.getDevice().getChannelAddress());
                if (usageArray == null) {
                    usageArray = wrapper.getCloud().getUsageJson(false);
                }
                if (usageArray.length() > 0) {
                    //已经有云存储
                    param.promptMotionStatus = 0;
                }
                if (adManager == null) {
                    // Without an ad manager, the promotion is armed when no channel, or fewer than
                    // channelCount - 1 channels, use cloud. A 4-channel device with 2 in use gives
                    // 2 < 3 and is armed; with 3 in use it is not. With an ad manager it is always
                    // armed.
                    if (usageArray.length() == 0 || usageArray.length() < wrapper.getChannelCount() - 1) {
                        param.promptCloudPromotion = 1;
                    }
                } else {
                    param.promptCloudPromotion = 1;
                }
                param.promptCloudPeriod = 0;
            }
        }
    }

    /*
     * 设备固件信息更新
     */
    private void checkFirmwareUpdate(DeviceWrapper wrapper) {
        // firmwareChecked is set at the end of the first non-empty loadDeviceList and is never
        // cleared, so firmware checks run only during that first pass.
        if (firmwareChecked) {
            return;
        }
        // Devices whose uid is in the stored id list are skipped. When the parsed list is null,
        // nothing is skipped.
        List<String> fcm = GsonUtils.getGson().fromJson(HabitPrefs.getFcmRegisterIdList(), new TypeToken<List<String>>() {}.getType());
        // NVRs not from a share are handed to nvrUpdateManager with status -1. Other pre-connected
        // devices, owned or shared with permission 8, get a placeholder in pendingFirmwareInfo.
        if (wrapper.isNVR()) {
            if(!wrapper.isFromShare()){
                if (fcm != null && fcm.contains(wrapper.getUID())) {
                    return;
                }
                if (nvrUpdateManager != null) {
                    DeviceNvrUpdateInfo deviceNvr = new DeviceNvrUpdateInfo();
                    deviceNvr.setDeviceId(wrapper.getInfo().getEseeid());
                    deviceNvr.setDeviceName(wrapper.getInfo().getNickname());
                    deviceNvr.setStatus(-1);
                    nvrUpdateManager.submit(deviceNvr);
                }
            }
        } else if (wrapper.isPreConnect() && (!wrapper.isFromShare() || wrapper.getShare().hasPermission(8))) {
            if (fcm != null && fcm.contains(wrapper.getUID())) {
                return;
            }
            // The placeholder has no device serial, which holds back uploadFirmwareInfo until
            // onDeviceConfigLoaded replaces it or a disconnect removes it.
            pendingFirmwareInfo.put(wrapper.getUID(), new DeviceFWInfo());
        }
    }

    /**
     * IP/DDNS devices get an immediate callback with event -1, which the LTE handlers treat as a
     * failed query and stop at. Other devices run the package purchase query.
     */
    private void queryLteCommand(DeviceWrapper wrapper, CommandListener callback) {
        if (wrapper.isIPDDNSDev()) {
            if (callback != null) {
                callback.onCommandResult(wrapper.getDevice().getChannelAddress(), -1, 0);
            }
        } else {
            wrapper.getLTE().applyPurchase(callback, false);
        }
    }

    /**
     * Builds a single config query whose parts depend on device kind. NVRs get basic only;
     * gateways and binocular devices get channel info and basic, plus network info for gateways;
     * touch NVRs get channel info only. Other devices get LTE and basic, plus status unless
     * C-chip. Every query includes withIPCam and, for non-NVRs, withCapabilitySet.
     */
    private void configureDeviceConnection(DeviceWrapper wrapper, RecordQueryCallback callback) {
        RecordQueryBuilder builder = wrapper.getDevice().getChannelConfig().newQuery().withIPCam();
        if (!wrapper.isNVR()) {
            builder.withCapabilitySet();
            if (wrapper.isGateway() || wrapper.isBinocularDevice()) {
                builder.withChannelInfo(true).queryBasic();
                if (wrapper.isGateway()) {
                    builder.withNetworkInfo();
                }
            } else if (wrapper.isTouchNVR()) {
                builder.withChannelInfo(true);
            } else {
                builder.withLte().queryBasic();
                if (!wrapper.isCChipDevice()) {
                    builder.queryStatus();
                }
            }
        } else {
            builder.queryBasic();
        }
        builder.setCallback((channel, type, result, extra) -> {
            // When the first query succeeds (type 0) on a non-C-chip device, a second info query
            // is chained and the caller's callback receives that second result instead. Otherwise
            // the first result is passed straight on.
            if (0 == type && !wrapper.isCChipDevice()) {
                channel.getChannelConfig().newQuery().queryInfo().setCallback(callback).commit();
                return;
            }
            callback.onResult(channel, type, result, extra);
        }).commit();
    }

    /**
     * Binds the LTE package, with connect-status handling delegated to CommandHelper.sendCommand.
     * After the result, a package at used days 2 or a shared one leads to promptLteTrialEnd.
     */
    private void setLteTrial(DeviceWrapper wrapper, boolean recurrent) {
        wrapper.getLTE().bindDevice(recurrent, new CommandListener() {
            @Override
            public boolean handleConnectStatus(String uid, int event, int result) {
                return CommandHelper.sendCommand(this, uid, event, result);
            }

            @Override
            public void onCommandResult(String uid, int event, int result) {
                PackageInfoSource msg = wrapper.getLTE();
                if (msg.getUsedDays() == 2 || msg.isShared()) {
                    promptLteTrialEnd(wrapper);
                }
            }
        });
    }

    private void queryLteFlow(DeviceWrapper wrapper) {
        // Runs only when the stored 4G option equals 1.
        if (HabitPrefs.getOit4G() != 1) {
            //不支持4g设备
            return;
        }
        // Both prompt flags are read before the query and captured by the lambda, so the callback
        // sees their values as of query time.
        boolean promptCurMonth = ServicePromptHelper.shouldShowLtePrompt(wrapper.getUID(), true);
        boolean promptNextMonth = ServicePromptHelper.shouldShowLtePrompt(wrapper.getUID(), false);
        queryLteCommand(wrapper, (uid, event, result) ->
                checkLteExpiryPrompt(wrapper, promptCurMonth, promptNextMonth, uid, event, result));
    }

    //云存储
    private void checkCloudService(DeviceWrapper wrapper) {
        // Cloud checks run only when cloud storage is enabled in prefs.
        if (!HabitPrefs.isEnableCloudStore()) return;
        // With a non-negative cloud state, the service list is loaded (lv devices use
        // loadLvServices). loadLocalService then runs for each channel in the usage array, all
        // answering into localCallback. doPrompt30 gates the last-week prompt, doPrompt15 the
        // month prompt for free services and doPrompt the one for paid services.
        if (wrapper.getCloud().getCloudState() >= 0) {
            boolean doPrompt30 = ServicePromptHelper.shouldShowCloudPrompt(wrapper.getUID(), false, true);
            boolean doPrompt15 = ServicePromptHelper.shouldShowCloudPrompt(wrapper.getUID(), true, false);
            boolean doPrompt = ServicePromptHelper.shouldShowCloudPrompt(wrapper.getUID(), false, false);

            ResultCallback<Integer, LocalCloudServiceInfo> localCallback = new ResultCallback<Integer, LocalCloudServiceInfo>() {
                @Override
                public void onResultBack(Integer state, LocalCloudServiceInfo info, IOException ex) {
                    // A state below 1 is a failure. 1 to 7 days left sends type 37 with the days
                    // and channel, returning before the month check. Otherwise 1 to 3 months left
                    // sends type 35 with the months, channel and free flag; for example, a paid
                    // service with getRemainingTime 2 sends result 2 when doPrompt is set.
                    if (1 > state) {
                        return;
                    }
                    int day = wrapper.getCloud().getCloudDays(info.getChannel()); //云存储过期天数
                    if (day > 0 && day <= 7) {
                        if (doPrompt30 && viewCallback != null) {
                            viewCallback.onCommand(buildCommand(wrapper, day, 37, info.getChannel()));
                        }
                        return;
                    }
                    int month = wrapper.getCloud().getRemainingTime(info.getChannel());
                    if (month > 0 && month <= 3) {
                        if (info.isFree()) {
                            if (doPrompt15 && viewCallback != null) {
                                viewCallback.onCommand(buildCommand(wrapper, month, 35, info.getChannel(), info.isFree()));
                            }
                        } else if (doPrompt && viewCallback != null) {
                            viewCallback.onCommand(buildCommand(wrapper, month, 35, info.getChannel(), info.isFree()));
                        }
                    }
                }
            };
            if (!wrapper.isLvDevice()) {
                wrapper.getCloud().loadServiceList(new ResultCallback<Integer, CloudServiceInfoList>() {
                    @Override
                    public void onResultBack(Integer state, CloudServiceInfoList info, IOException ex) {
                        if (1 != state) {
                            return;
                        }

                        JSONArray usageArray = wrapper.getCloud().getUsageJson(false);
                        // Usage entries that are not integers are logged and skipped; each of the
                        // others starts one local-service load.
                        for (int i = 0; i < usageArray.length(); i++) {
                            try {
                                int channel = usageArray.getInt(i);
                                wrapper.getCloud().loadLocalService(channel, localCallback);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                wrapper.getCloud().loadLvServices(new ResultCallback<Integer, LvCloudServiceInfoList>() {
                    @Override
                    public void onResultBack(Integer state, LvCloudServiceInfoList info, IOException ex) {
                        if (1 != state) {
                            return;
                        }

                        JSONArray usageArray = wrapper.getCloud().getUsageJson(false);
                        for (int i = 0; i < usageArray.length(); i++) {
                            try {
                                int channel = usageArray.getInt(i);
                                wrapper.getCloud().loadLocalService(channel, localCallback);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

        } else {
            // With a negative cloud state, channels whose camera end time is positive are
            // collected by index 0 to channelCount - 1. After one prompt-flag read, each of them
            // within its last 7 days gets type 37 with days and channel.
            List<Integer> expired = new ArrayList<>();
            for (int i = 0; i < wrapper.getChannelCount(); i++) {
                long time = ((CameraInfo) wrapper.getInfo().getCameralist().get(i)).getEndtime();
                if (time > 0) {
                    expired.add(i);
                }
            }
            if (expired.isEmpty()) {
                return;
            }
            boolean doPrompt = ServicePromptHelper.shouldShowCloudPrompt(wrapper.getUID(), false, true);
            if (!doPrompt) {
                return;
            }

            for (int channel : expired) {
                int day = wrapper.getCloud().getCloudDays(channel);
                if (day > 0 && day <= 7) {
                    if (viewCallback != null) {
                        viewCallback.onCommand(buildCommand(wrapper, day, 37, channel));
                    }
                }
            }
        }
    }

    /**
     * Device type code for the connect report. Tests run in the order shown and the first match
     * wins, so a device that is both battery and doorbell reports 7, not 4; no match gives 0.
     */
    private int getDeviceType(DeviceWrapper wrapper) {
        if (wrapper.isDVRStrictly()) {
            return 2;
        }else if (wrapper.isNVRStrictly()) {
            return 3;
        }else if (wrapper.isGateway()){
            return 5;
        }else if (wrapper.isTouchNVR()){
            return 6;
        }else if (wrapper.isLensNotSupportLinkageDevice()){
            return 8;
        }else if (wrapper.isLensSupportLinkageDevice()){
            return 9;
        }else if (wrapper.isBinocularDevice()){
            return 10;
        }else if (wrapper.isBatteryDev()) {
            return 7;
        } else if (wrapper.isDoorBellDev()) {
            return 4;
        } else if (wrapper.isSingleDev()) {
            return 1;
        }else {
            return 0;
        }
    }

    /**
     * Error code for the offline report. A supported package is tested first for an exact price
     * pattern (0), then expiry with a positive discount (1), then remaining days 3, 4, 2, 7, 6 and
     * 5 (codes 2, 6, 7, 8, 9, 10), then unlimited (3). Unsupported or unmatched packages fall
     * through: lv devices without an auth code give 11, everything else 4.
     */
    private int getLteStatusCode(DeviceWrapper wrapper) {
        PackageInfoSource lte = wrapper.getLTE();
        if (lte.isSupport()) {
            if (lte.getOriginalPrice() == 0.01f && lte.getFinalPrice() == 0.0f && lte.getPrice() == 0.0f &&
                  lte.getDiscountRate() == 0.01f) {
                return 0;
            }
            if (lte.getExpireTime() > 0 && lte.isExpired() && lte.getDiscountRate() > 0) {
                return 1;
            }else if (lte.getRemainDays() == 3) {
                return 2;
            }else if (lte.getRemainDays() == 4) {
                return 6;
            }else if (lte.getRemainDays() == 2) {
                return 7;
            }else if (lte.getRemainDays() == 7) {
                return 8;
            }else if (lte.getRemainDays() == 6) {
                return 9;
            }else if (lte.getRemainDays() == 5) {
                return 10;
            }else if (lte.isUnlimited()) {
                return 3;
            }
        }
        if (wrapper.isLvDevice() && TextUtils.isEmpty(UserPreferences.getInstance().getAuthCode())) {
            return 11;
        }
        return 4;
    }

    /**
     * Returns 0 for devices that are not single-channel. A single-channel device gives 2 when its
     * config support flag is true or its capability list contains 13, and 1 otherwise; orElse
     * supplies FALSE when the chain yields nothing.
     */
    private int getSingleDevStatus(DeviceWrapper wrapper) {
        boolean isSingleCH = wrapper.isSingleDev();
        if (isSingleCH) {
            DeviceSettings settings = wrapper.getDevice().getChannelConfig();
            Boolean bStatus = settings.getSupportFlag();
            if (null != bStatus && settings.getSupportFlag()) {
                return 2;
            }
            return AsyncChain.of(wrapper.getInfo().getCapabilities())
                    .map(listable -> listable.contains(13))
                    .orElse(Boolean.FALSE) ? 2 : 1;
        }
        return 0;
    }

    /**
     * Never returns null. The same key returns the same object, so a flag armed by one handler is
     * seen by the next.
     */
    private WaitParam getWaitParam(String devID) {
        WaitParam param = waitParams.get(devID);
        if (param == null) {
            param = new WaitParam();
            waitParams.put(devID, param);
        }
        return param;
    }

    /**
     * Called for a failed connect (status 10) and for disconnects (2, 9, 11). Pending firmware,
     * auto-bind and buy-cloud tasks are settled here, the last one as type 22.
     */
    private void handleReconnect(DeviceWrapper wrapper, int status) {
        WaitParam param = getWaitParam(wrapper.getDevice().getChannelAddress());
        boolean updateLte;
        // The reconnect mark from markReconnect is consumed only by status 9. Multi-channel
        // devices connect channels 0 to 3; single-channel devices connect every channel.
        if (status == 9 && param.reconnect) {
            //需要重连
            param.reconnect = false;
            if (wrapper.getChannelCount() > 1) {
                wrapper.getDevice().connectChannelRange(0, 3);
            } else {
                wrapper.getDevice().connectChannels();
            }
        }
        // Dropping a disconnected device's firmware entry stops it from holding back the batch;
        // uploadFirmwareInfo then sends if the rest are complete.
        if (pendingFirmwareInfo.containsKey(wrapper.getInfo().getEseeid())) {
            pendingFirmwareInfo.remove(wrapper.getInfo().getEseeid());
            uploadFirmwareInfo();
        }
        //自动绑定用户云存储
        if (param.autoBindCloud >= 0) {
            param.autoBindCloud = -1;
        }
        if (param.promptBuyCloud >= 0) {//购买云存储
            param.promptBuyCloud = -1;
            if (viewCallback != null) {
                viewCallback.onCommand(buildCommand(wrapper, 0, 22, 0));
            }
        }

        // A failed connect undoes mapping when the mapped state is true or unknown. The other
        // statuses run the armed cloud check and, for supported LTE packages with final price -1,
        // the renewal check and the armed flow query.
        if (status == 10) {
            Boolean mapped = wrapper.isMapped();
            if (null == mapped || mapped) {
                wrapper.unMapping(null);
            }
        } else {
            if (param.promptCloudPeriod >= 0) {
                param.promptCloudPeriod = -1;
                checkCloudService(wrapper);
            }
            // The flow flag is consumed even when the LTE branch below does not run.
            updateLte = false;
            if (param.promptLTEFlowPeriod >= 0) {
                updateLte = true;
                param.promptLTEFlowPeriod = -1;
            }
            if (wrapper.getLTE().isSupport()) {
                if (wrapper.getLTE().getFinalPrice() == -1) {
                    checkLteRenewalTask(wrapper, false);
                    if (updateLte) {
                        queryLteFlow(wrapper);
                    }
                }
            }
        }
    }

    /**
     * Runs when a device is connected: from onDeviceStatusChanged at status 6 with result 0, and
     * from refreshConnection when channel 0 is connected. Each armed flag is set to -1 before
     * acting, so a repeated call prompts nothing again.
     */
    private void handleCloudPrompts(DeviceWrapper wrapper) {
        WaitParam param = getWaitParam(wrapper.getDevice().getChannelAddress());
        // The stored channel travels in the command's channel slot with type 3.
        if (param.promptCloudUploadStatus >= 0) {
            int status = param.promptCloudUploadStatus;
            param.promptCloudUploadStatus = -1;
            if (viewCallback != null) {
                viewCallback.onCommand(buildCommand(wrapper, 0, 3, status));
            }
        }
        if (param.promptBuyCloud >= 0) {//购买云存储
            int status = param.promptBuyCloud;
            param.promptBuyCloud = -1;
            // No services gives type 4 with the channel; otherwise the new mark is cleared and
            // type 9 is sent.
            List<CloudServiceInfo> list = wrapper.getCloud().getServices();
            if (list == null || list.isEmpty()) {
                if (viewCallback != null) {
                    viewCallback.onCommand(buildCommand(wrapper, 0, 4, status));
                }
            } else {
                if (wrapper.isNew()) {
                    wrapper.setNew(false);
                }
                if (viewCallback != null) {
                    viewCallback.onCommand(buildCommand(wrapper, 0, 9, 0));
                }
            }
        }
        if (param.promptMigrateCloud >= 0) {
            param.promptMigrateCloud = -1;
            // Renewal info answering Boolean true: with no services, type 10 is sent only if
            // cloudPromptShown is latched and the device is not lv; otherwise type 9. Both carry
            // the load state as result.
            wrapper.getCloud().loadRenewInfo(new ResultCallback<Integer, Object>() {
                @Override
                public void onResultBack(Integer state, Object object, IOException ex) {
                    if (object instanceof Boolean && (boolean) object) {
                        List<CloudServiceInfo> list = wrapper.getCloud().getServices();
                        if (list == null || list.isEmpty()) {
                            if (cloudPromptShown && !wrapper.isLvDevice() && viewCallback != null) {
                                viewCallback.onCommand(buildCommand(wrapper, state, 10, 0));
                            }
                        } else {
                            if (wrapper.isNew()) {
                                wrapper.setNew(false);
                            }
                            if (viewCallback != null) {
                                viewCallback.onCommand(buildCommand(wrapper, state, 9, 0));
                            }
                        }
                    }
                }
            });
        }
        if (param.promptCloudPeriod >= 0) {
            param.promptCloudPeriod = -1;
            checkCloudService(wrapper);
        }

        // Devices never connected before are mapped after the prompts.
        if (!wrapper.hasConnectedBefore()) {
            wrapper.mapping(null);
        }
    }

    /**
     * Collects 1-based numbers of channels that use the user's own cloud (cloud id above 0, status
     * 1) in device mode 0 or 2 and whose power state qualifies. A single channel needs the battery
     * flag known to be false. Multiple channels need a model containing BATTERY_IPC, work mode 1
     * or 3 and sleep state 1, with missing values read as 0 or "".
     */
    private void promptMotion(DeviceWrapper wrapper) {
        if (wrapper == null) return;

        WaitParam param = getWaitParam(wrapper.getDevice().getChannelAddress());
        if (param.promptMotionStatus >= 0) {
            param.promptMotionStatus = -1;
            DeviceSettings settings = wrapper.getDevice().getChannelConfig();
            JSONArray array = new JSONArray();
            int channelCount = wrapper.getChannelCount();
            for (int i = 0; i < channelCount; i++) {
                CameraInfo camera = wrapper.getCameraInfo(i);
                //使用了用户自己云存储
                if (camera.getCloud_id() > 0 && camera.getCloud_status() == 1 && settings.getDeviceMode(i) != null
                        && (settings.getDeviceMode(i) == 0 || settings.getDeviceMode(i) == 2)) {
                    if (channelCount == 1) {
                        Boolean batteryFlag = settings.getBatteryFlag(false);
                        if (batteryFlag != null && !batteryFlag) {
                            array.put(i + 1);
                        }
                    } else {
                        Integer workMode = settings.getChannelWorkMode(i);
                        Integer powerState = settings.getChannelSleepState(i);
                        String model = settings.getChannelModel(i);
                        if (workMode == null) {
                            workMode = 0;
                        }
                        if (powerState == null) {
                            powerState = 0;
                        }
                        if (model == null) {
                            model = "";
                        }
                        if (model.contains("BATTERY_IPC") && (workMode == 1 || workMode == 3) && powerState == 1) {
                            array.put(i + 1);
                        }
                    }
                }
            }
            // If channels 0 and 2 qualify, the array [1,3] is stripped of brackets to "1,3" and
            // sent as type 5 with the nickname, that string and whether the device is
            // single-channel. promptedMotion = 0 then stops promptMotionIfReady from asking again.
            if (array.length() > 0) {
                String data = array.toString();
                data = data.substring(1, data.length() - 1);
                if (viewCallback != null) {
                    viewCallback.onCommand(buildCommand(wrapper, 0, 5, 0, wrapper.getInfo().getNickname(), data, channelCount == 1));
                }
                param.promptedMotion = 0;
            }
        }
    }

    /**
     * Called by loadDeviceList on passes after the first. Needs the list loaded, config ready, a
     * view attached, online mode, a pre-connected device and cloud support. An already prompted
     * device is skipped; otherwise cloud in use re-arms the motion prompt before promptMotion
     * runs.
     */
    private void promptMotionIfReady(DeviceWrapper wrapper) {
        if (listLoaded && wrapper != null && wrapper.getDevice().getChannelConfig() != null
                && wrapper.getDevice().getChannelConfig().isReady() && viewCallback != null && !offlineMode
                && wrapper.isPreConnect() && wrapper.getCloud().isSupport()) {
            WaitParam param = getWaitParam(wrapper.getDevice().getChannelAddress());
            if (param.promptedMotion == 0) {
                return;
            }
            JSONArray usageArray = wrapper.getCloud().getUsageJson(false);
            if (usageArray != null && usageArray.length() > 0) {
                param.promptMotionStatus = 0;
            }
            promptMotion(wrapper);
        }
    }

    /**
     * Sums unread alarms of the first five non-null devices; null entries are skipped without
     * being counted. The total is posted under the key total_message.
     */
    public static void updateTotalMessage() {
        List<DeviceWrapper> list = DeviceListManager.getInstance().getDeviceList();
        int count = 0;
        int total = 0;
        for (int i = 0; i < list.size(); i++) {
            if (count >= 5) {// 只统计前5台设备的未读消息
                break;
            }
            DeviceWrapper device = list.get(i);
            if (device != null) {
                total += device.getAlarm().getUnreadCount();
                count++;
            }
        }
        LiveDataBus.get().with("total_message", Integer.class).postValue(total);
    }

    private List<ADInfo.DataBean> topAdBeans;

    /**
     * Set by the first successful top-ad response. Afterwards loadAds replays the cached result,
     * and duplicate responses are ignored.
     */
    private boolean topAdLoaded = false;
    private ADInfo topAdInfo;

    private List<ADInfo.DataBean> bottomAdBeans;

    /**
     * Same role for the bottom slot, which is used only when loadAds is called with type 2.
     */
    private boolean bottomAdLoaded = false;
    private ADInfo bottomAdInfo;
    /**
     * Start time of the last temporary-device sync. syncTempDevicesThrottled allows one start per
     * 30 s, and an ADD_TO_SERVER step resets it to 0 so the next call syncs again.
     */
    private long lastSyncTime;

    /**
     * Result of loadBottomAd, which has no loaded flag and requests on every call.
     */
    private List<ADInfo.DataBean> fallbackBottomAdBeans;
    private ADInfo fallbackBottomAdInfo;

    /**
     * One connect report per channel address. A connect start (status 0, result 0) replaces it;
     * later statuses extend and upload it.
     */
    private final ConcurrentHashMap<String, DeviceListReport> deviceReports = new ConcurrentHashMap<>();

    /**
     * Returns an empty report for an address never seen at a connect start, so later statuses can
     * still upload.
     */
    private DeviceListReport getOrCreateReport(String channelAddress) {
        DeviceListReport report = deviceReports.get(channelAddress);
        if (report == null) {
            report = new DeviceListReport();
            deviceReports.put(channelAddress, report);
        }
        return report;
    }

    /**
     * IP/DDNS devices on port 80 are skipped. Config loads only when it is neither ready nor
     * loading, so a call during a running query starts no second one.
     */
    private void connectIfNeeded(DeviceWrapper wrapper, RecordQueryCallback callback) {
        if (!wrapper.isIPDDNSDev() || wrapper.getPort() != 80) {
            DeviceSettings settings = wrapper.getDevice().getChannelConfig();
            if (!settings.isReady() && !settings.isConfigLoading()) {
                configureDeviceConnection(wrapper, callback);
            }
        }
    }

    /**
     * Status query for pre-connected devices that are neither NVR nor touch NVR. Every answer
     * redraws the row. A successful answer on a non-temporary device whose show-cloud flag is
     * known false commits setFlag(true), then refreshes the connect description.
     */
    private void checkDeviceStatus(DeviceWrapper wrapper) {
        if (wrapper.isPreConnect() && !wrapper.isNVR() && !wrapper.isTouchNVR()) {
            DeviceSettings settings = wrapper.getDevice().getChannelConfig();
            RecordQueryBuilder builder = settings.newQuery().queryStatus().setCallback((channel, eventType, result, extra) -> {
                if (this.viewCallback != null) {
                    this.viewCallback.onCommand(buildCommand(wrapper, 0, 1, 0));
                }

                if (eventType == 0) {
                    Boolean showCloudFlag;
                    if (!wrapper.isTemporaryDev()) {
                        if (null != (showCloudFlag = channel.getChannelConfig().getShowCloudFlag(false)) && !showCloudFlag) {
                            DeviceSettingsEditor editor = channel.getChannelConfig().getSettingsEditor();
                            editor.begin();
                            editor.setFlag(true);
                            editor.reset();
                            editor.commit();
                        }
                    }
                    this.updateConnectDescription(wrapper);
                }
            });
            // Single-channel devices also query the LTE module when their version string compares
            // at or after "2.0.0". The comparison is character by character: "2.0.0" and "2.3.1"
            // qualify, "1.9.9" does not.
            if (wrapper.getChannelCount() == 1) {
                String verStr = settings.getVersion();
                if (null != verStr && "2.0.0".compareTo(verStr) <= 0) {
                    builder.withLteModule();
                }
            }
            builder.commit();
        }
    }

    /**
     * Sleeping comes from the LTE sleep flag, or is true when that flag is unknown and the package
     * reports sleeping. Nothing happens unless both the awake state and sleeping are known. A
     * device shown online gets the sleep flag written to its config, a sleeping one is shown
     * offline, and the row is redrawn; sleeping false does not set online here.
     */
    private void updateConnectDescription(DeviceWrapper wrapper) {
        DeviceSettings settings = wrapper.getDevice().getChannelConfig();
        Boolean sleeping = wrapper.getLTE().getSleepFlag();
        if (sleeping == null && wrapper.getLTE().isSleeping()) {
            sleeping = Boolean.TRUE;
        }
        if (settings.getAwakeState(false) != null && sleeping != null) {
            if (StringResourceIds.online == wrapper.getConnectDescription()) {
                DeviceSettingsEditor editor = settings.getSettingsEditor();
                editor.begin();
                editor.setSleepFlag(sleeping);
                editor.reset();
                editor.commit();
            }
            if (sleeping) {
                wrapper.setConnectDescription(StringResourceIds.offline);
            }
            if (viewCallback != null) {
                viewCallback.onCommand(buildCommand(wrapper, 0, 1, 0));
            }
        }
    }

    /**
     * In trial-package mode, a supported package at used days 2 that is not bound is bound with
     * recurrent false. A positive event redraws the row.
     */
    private void unbindTrialPackage(DeviceWrapper wrapper) {
        if (!JAODMManager.mJAODMManager.getJaMe().isEnableLTEOnTrialPackage()) {
            return;
        }
        PackageInfoSource lte = wrapper.getLTE();
        if (lte.isSupport() && lte.getUsedDays() == 2 && !lte.isBound()) {
            lte.bindDevice(false, new CommandListener() {
                @Override
                public void onCommandResult(String uid, int event, int result) {
                    if (event > 0 && viewCallback != null) {
                        viewCallback.onCommand(buildCommand(wrapper, 0, 1, 0));
                    }
                }

                @Override
                public boolean handleConnectStatus(String uid, int event, int result) {
                    return CommandHelper.sendCommand(this, uid, event, result);
                }
            });
        }
    }

    /**
     * Pre-connected devices check channels 0 to count - 1, where count is 1 or 4, so an 8-channel
     * device checks 0 to 3; the loop returns at the first missing channel. Channel 0 connected
     * loads config if needed and runs the cloud prompts. A connected lv device not shown online is
     * set online, and an idle channel is connected unless the LTE package is unlimited.
     */
    private void refreshConnection(DeviceWrapper wrapper, RecordQueryCallback callback) {
        if (wrapper.isPreConnect()) {
            int count = (wrapper.getChannelCount() == 1) ? 1 : 4;

            for (int i = 0; i < count; i++) {
                ChannelBase channel = wrapper.getDevice().getChannel(i);
                if (channel == null) return;

                if (i == 0 && channel.isConnected2()) {
                    connectIfNeeded(wrapper, callback);
                    handleCloudPrompts(wrapper);
                }

                if (channel.isConnected2()) {
                    int online = StringResourceIds.online;
                    if (wrapper.getConnectDescription() != online && wrapper.isLvDevice()) {
                        wrapper.setConnectDescription(online);
                        if (viewCallback != null) {
                            viewCallback.onCommand(buildCommand(wrapper, 0, 1, 0));
                        }
                    }
                } else if (!channel.isConnecting2() && !wrapper.getLTE().isUnlimited()) {
                    channel.connect2();
                }
            }
        } else if (!wrapper.getDevice().isChannelDisconnected(0)) {
            // Devices that are not pre-connected have every channel disconnected, unless channel 0
            // already is.
            wrapper.getDevice().disconnectChannels();
        }
    }

    /*
     * 刷新4G流量状况
     */
    private void checkLteRenewalTask(DeviceWrapper wrapper, boolean updateFlow) {
        // updateFlow becomes checkLteStatus's cloudEnabled, which chooses type 19 over type 1 for
        // its first redraw.
        queryLteCommand(wrapper, (uid, event, result) -> checkLteStatus(wrapper, updateFlow, uid, event, result));
    }

    /**
     * Submits a one-entry status check with status -1. Nothing happens without an NVR manager or a
     * device id.
     */
    public void updateNvrStatus(DeviceWrapper wrapper) {
        if (nvrUpdateManager == null || TextUtils.isEmpty(wrapper.getInfo().getEseeid())) {
            return;
        }
        List<DeviceNvrUpdateInfo> updateInfos = new ArrayList<>();
        DeviceNvrUpdateInfo info = new DeviceNvrUpdateInfo();
        info.setStatus(-1);
        info.setDeviceName(wrapper.getInfo().getNickname());
        info.setDeviceId(wrapper.getInfo().getEseeid());
        updateInfos.add(info);
        nvrUpdateManager.checkNvrStatus(updateInfos, true, 0);
    }

    /** A status query of the device answered: no reconnect is owed for it. */
    public void markRefreshSucceed(DeviceWrapper wrapper) {
        getWaitParam(wrapper.getDevice().getChannelAddress()).reconnect = false;
        // the device's config has come in: its prompts and 4G checks follow
        onDeviceConfigLoaded(wrapper);
    }

    /** A status query of the device failed: it is reconnected on the next refresh. */
    public void markRefreshFailed(DeviceWrapper wrapper) {
        markReconnect(wrapper);
    }

    /**
     * handleReconnect consumes this mark when status 9 arrives.
     */
    public void markReconnect(DeviceWrapper wrapper) {
        WaitParam param = getWaitParam(wrapper.getDevice().getChannelAddress());
        param.reconnect = true;
    }

    /**
     * Temporary wrappers from handleConnectStatus, keyed by uid. An entry blocks a second
     * temporary connection for the same uid, a terminal status removes it, and releaseResources
     * releases whatever remains.
     */
    private final ConcurrentHashMap<String, DeviceWrapper> monopolyDevices = new ConcurrentHashMap<>();

    /**
     * Registered on each device's connector by loadDeviceList. Acts only on event 10 with result
     * 0, for a listed LTE device whose info has monopoly "1", a non-empty password and no
     * temporary connection yet. Returns true only when it takes over.
     */
    @Override
    public boolean handleConnectStatus(String uid, int event, int result) {
        if (10 != event || result != 0) {
            return false;
        }
        if (DeviceListManager.getInstance() == null) {
            return false;
        }
        DeviceWrapper wrapper = DeviceListManager.getInstance().findDevice(uid);
        if (wrapper == null || !wrapper.getLTE().isSupport()) {
            return false;
        }
        DeviceInfo info = wrapper.getInfo();
        if (!"1".equals(info.getMonopoly()) || TextUtils.isEmpty(info.getDevice_password())) {
            return false;
        }
        if (monopolyDevices.containsKey(wrapper.getUID())) {
            return false;
        }
        // The listed device is disconnected. A copy of its info, with an empty password and a
        // verify built from the current time, the user and that empty password, is then connected
        // as a temporary wrapper.
        wrapper.getDevice().disconnectChannels();
        DeviceInfo monopolyInfo = new DeviceInfo();
        monopolyInfo.setThirdDeviceInfo(info.getThirdDeviceInfo());
        monopolyInfo.setEseeid(info.getEseeid());
        monopolyInfo.setPort(info.getPort());
        monopolyInfo.setCapabilities(info.getCapabilities());
        monopolyInfo.setTutkid(info.getTutkid());
        monopolyInfo.setSystem(info.getSystem());
        monopolyInfo.setDevice_user(info.getDevice_user());
        monopolyInfo.setDevice_password("");
        monopolyInfo.setVerify(JsonUtils.buildVerify(System.currentTimeMillis(), monopolyInfo.getDevice_user(), monopolyInfo.getDevice_password()));
        monopolyInfo.setMonopoly(info.getMonopoly());
        monopolyInfo.setSerial_id(info.getSerial_id());
        monopolyInfo.setChannel_count(info.getChannel_count());
        DeviceWrapper monopolyWrapper = DeviceListManager.getInstance().getOrCreateWrapper(monopolyInfo, true);
        monopolyWrapper.getDevice().registerEventListener(new DeviceStateListener() {
            private final AtomicBoolean handled = new AtomicBoolean(false);

            // Statuses 0 and 1 keep waiting; 2, 10, 11 and 17 end the connection. Status 6 writes
            // the stored password to the device through changePasswordWithFlag with retry false,
            // then ends. Other statuses are ignored and the listener stays registered.
            @Override
            public void onStateChanged(ChannelHost channel, int statusCode, int param) {
                super.onStateChanged(channel, statusCode, param);
                boolean stop = false;
                switch (statusCode) {
                    case 0:
                    case 1:
                        break;
                    case 2:
                    case 10:
                    case 11:
                    case 17:
                        stop = true;
                        break;
                    case 6:
                        // getAndSet makes a repeated status 6 return at once, so the password is
                        // written only once.
                        if (handled.getAndSet(true)) {
                            return;
                        }
                        changePasswordWithFlag(monopolyWrapper, wrapper.getInfo().getDevice_password(), command -> {}, false);
                        stop = true;
                        break;
                }
                // The map entry is removed before the listener is unregistered, so a later event
                // 10 for the uid can start a new takeover.
                if (stop) {
                    monopolyDevices.remove(monopolyWrapper.getUID());
                    monopolyWrapper.getDevice().unregisterEventListener(this);
                }
            }

            @Override
            public int getPriority() {
                return 1;
            }
        });
        monopolyDevices.put(monopolyWrapper.getUID(), monopolyWrapper);
        monopolyWrapper.getDevice().connectChannels();
        return true;
    }

    /**
     * Filled from GET_TEMP_DEVICE_LIST and used as a parameter by ADD_TO_SERVER and
     * DELETE_TEMP_DEVICE in executeTask; releaseResources clears it.
     */
    private DeviceSetupInfo tempDeviceInfo;
    /**
     * Created on first use by doFirstTaskInternal with type SYNC_TEMP; releaseResources releases
     * its tasks and drops it.
     */
    private DeviceSetupManager setupTaskManager;

    @Override
    public boolean onSetupStep(DeviceSetupTag taskTag, Object result, long cost) {
        return false;
    }

    /**
     * Listener of the bind task started by startLinkVisualBind. Third-device parameters whose
     * third channel is "2" start a bind, and a bind result sends type 25 without a wrapper. The
     * success flag is not read.
     */
    @Override
    public void onSetupFinished(DeviceSetupTag taskTag, Object result, boolean success) {
        switch (taskTag) {
            case THIRD_DEVICE_PARAMS_V2:
                if (result instanceof DeviceSetupInfo) {
                    DeviceSetupInfo info = (DeviceSetupInfo) result;
                    if (info.hasThirdDeviceInfo() && "2".equals(info.getThirdDeviceInfo().getThirdChannel())) {
                        startLinkVisualBind(info);
                    }
                }
                break;
            case LINKVISUAL_BIND:
                if (result instanceof DeviceSetupInfo) {
                    if (viewCallback != null) {
                        viewCallback.onCommand(buildCommand(null, 0, 25, 0));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object result) {
    }

    /**
     * Command results addressed to the helper itself are ignored; only handleConnectStatus acts.
     */
    @Override
    public void onCommandResult(String uid, int event, int result) {
    }

    /**
     * Each call starts at most one task. The following tasks are started from onSetupFinished when
     * success is set, or from onSetupError.
     */
    private boolean doNextTask() {
        // A null tag ends the chain and returns false.
        DeviceSetupTag tag = setupTaskManager.nextTag();
        if (tag == null) {
            Log.d("ListHelperV21", "doNextTask: \u6240\u6709\u4efb\u52a1\u6267\u884c\u5b8c\u6bd5");
            return false;
        }
        if (!executeTask(tag)) {
            doNextTask();
        }
        return true;
    }

    /**
     * Unknown result types count as 0. Codes -5, 3803 and 3001 to 3004 return false, which stops
     * the chain after an ADD_TO_SERVER error. Any other code, such as 3005 or 0, returns true and
     * the next task runs.
     */
    private boolean isErrorFatal(Object e) {
        int result;
        if (e instanceof BaseInfo) {
            result = ((BaseInfo) e).getError();
        } else if (e instanceof Integer) {
            result = (int) e;
        } else {
            result = 0;
        }
        return result != -5 && result != 3803 && (result < 3001 || result > 3004);
    }

    /**
     * Builds the manager once, with callbacks that advance the chain. An ADD_TO_SERVER step zeroes
     * lastSyncTime and finishes the current task, and a finished GET_TEMP_DEVICE_LIST copies its
     * DeviceInfo into tempDeviceInfo. Success runs doNextTask; an ADD_TO_SERVER error runs it only
     * when isErrorFatal agrees. Returns true when a chain was started.
     */
    private boolean doFirstTaskInternal() {
        if (setupTaskManager == null) {
            setupTaskManager = new DeviceSetupManager(activity);
            setupTaskManager.setType(DeviceSetupType.SYNC_TEMP);
            setupTaskManager.setDevice(new DeviceSetupCallback() {
                @Override
                public boolean onSetupStep(DeviceSetupTag taskTag, Object result, long cost) {
                    if (taskTag == DeviceSetupTag.ADD_TO_SERVER) {
                        lastSyncTime = 0L;
                        setupTaskManager.finishCurrent();
                    }
                    return false;
                }

                @Override
                public void onSetupFinished(DeviceSetupTag taskTag, Object result, boolean success) {
                    if (taskTag == DeviceSetupTag.GET_TEMP_DEVICE_LIST) {
                        DeviceInfo deviceInfo = (DeviceInfo) result;
                        if (tempDeviceInfo == null) {
                            tempDeviceInfo = new DeviceSetupInfo();
                            tempDeviceInfo.setType(DeviceSetupType.SYNC_TEMP);
                        }
                        tempDeviceInfo.setEseeId(deviceInfo.getEseeid());
                        tempDeviceInfo.setDeviceUser(deviceInfo.getDevice_user());
                        tempDeviceInfo.setDevicePassword(deviceInfo.getDevice_password());
                        tempDeviceInfo.setDeviceNick(deviceInfo.getNickname());
                        tempDeviceInfo.setDeviceType(deviceInfo.getDevicetype());
                        tempDeviceInfo.setChannelCount(deviceInfo.getChannel_count());
                        tempDeviceInfo.setlDeviceId(deviceInfo.getDevice_id());
                    }
                    if (success) {
                        doNextTask();
                    }
                }

                @Override
                public void onSetupError(DeviceSetupTag taskTag, Object result) {
                    if (taskTag == DeviceSetupTag.ADD_TO_SERVER) {
                        if (isErrorFatal(result)) {
                            doNextTask();
                        }
                    }
                }
            });
        }
        // A timed-out current task returns false without starting. So does a Wi-Fi SSID that
        // starts with "IPC" and that WifiUtils recognizes as a device name.
        if (setupTaskManager.isCurrentTimeout()) {
            return false;
        }

        Object[] wifi = NetworkUtils.getWifiInfo(activity);
        if (wifi != null) {//连接了WIFI
            String ssid = (String) wifi[0];
            if (ssid.startsWith("IPC") && WifiUtils.isDeviceName(ssid)) {//是AP下的
                Log.d("ListHelperV21", "doFirstTask: connect on ap, return");
                return false;
            }
        }
        // Otherwise the index is reset, so the chain starts from its first task.
        setupTaskManager.resetIndex();
        doNextTask();
        return true;
    }

    /**
     * One start per 30 s window. With the last start at 100000 ms, a call at 125000 (25000 ≤
     * 30000) is skipped and one at 131000 runs. lastSyncTime moves only when a chain really
     * started, so a blocked attempt retries on the next call.
     */
    private void syncTempDevicesThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastSyncTime <= 30 * 1000L) {
            return;
        }
        boolean shouldSync = doFirstTaskInternal();
        if (shouldSync) lastSyncTime = now;
    }

    //执行对应TASK任务
    private boolean executeTask(DeviceSetupTag taskTag) {
        // Parameters per tag: the access token and user name; the access token and tempDeviceInfo;
        // the temp device id. Other tags run with null parameters. Returns true in every case.
        Object[] param = null;
        switch (taskTag) {
            case GET_TEMP_DEVICE_LIST:
                param = new Object[2];
                param[0] = UserPreferences.getInstance().getAccessToken();
                param[1] = UserPreferences.getInstance().getUserName();
                break;

            case ADD_TO_SERVER:
                param = new Object[2];
                param[0] = UserPreferences.getInstance().getAccessToken();
                param[1] = tempDeviceInfo;
                break;

            case DELETE_TEMP_DEVICE:
                param = new Object[1];
                param[0] = tempDeviceInfo.getlDeviceId();
                break;

            default:
                break;

        }
        setupTaskManager.executeCurrent(0L, param);
        return true;
    }

    /**
     * Trial-package mode only. Sets the package recurring; result events 2, 3, 5 and 6 send type
     * 33, event 7 sends type 34, and other events send nothing.
     */
    private void promptLteTrialEnd(DeviceWrapper wrapper) {
        if (!JAODMManager.mJAODMManager.getJaMe().isEnableLTEOnTrialPackage()) {
            return;
        }
        wrapper.getLTE().setRecurring(true, new CommandListener() {
            @Override
            public boolean handleConnectStatus(String uid, int event, int result) {
                return CommandHelper.sendCommand(this, uid, event, result);
            }

            @Override
            public void onCommandResult(String uid, int event, int result) {
                if (event == 2 || event == 3 || event == 5 || event == 6) {
                    if (viewCallback != null) {
                        viewCallback.onCommand(buildCommand(wrapper, 0, 33, 0));
                    }
                } else if (event == 7) {
                    if (viewCallback != null) {
                        viewCallback.onCommand(buildCommand(wrapper, 0, 34, 0));
                    }
                }
            }
        });
    }

    /**
     * -1 means not loaded or failed, 0 a request in flight, 1 loaded. loadPopUpAd without refresh
     * runs only at -1.
     */
    private int popUpStateCode = -1;

    /**
     * 加载弹窗广告
     */
    public void loadPopUpAd(List<DeviceWrapper> helpList, boolean isRefresh) {
        // Sends the device uids as a JSON array. On success, for each device with belong info, it
        // scans ads of adv type 7 that name that uid. On failure the code returns to -1 so a later
        // call can retry.
        if (popUpStateCode != -1 && !isRefresh) {
            return;
        }
        popUpStateCode = 0;
        List<String> devIds = new ArrayList<>();
        for (DeviceWrapper wrapper : helpList) {
            devIds.add(wrapper.getUID());
        }
        ApiManager.peekInstance().getAccountModule().requestAdvUrls(GsonUtils.getGson().toJson(devIds), "eseecloud_deviceListPopUp", LoginUserInfo.class, new ResultCallback<Integer, LoginUserInfo>() {

            @Override
            public void onResultBack(Integer state, LoginUserInfo object, IOException ex) {
                if (1 == state) {
                    popUpStateCode = 1;
                    if (object.getList() != null) {
                        for (DeviceWrapper wrapper : helpList) {
                            DeviceBelongInfo deviceBelongInfo = HabitPrefs.getDeviceBelongInfo(wrapper.getUID());
                            if (deviceBelongInfo == null) {
                                continue;
                            }
                            for (LoginUserInfo.AdvUrlClass advUrlClass : object.getList()) {
                                if (advUrlClass.getAdv_type() == 7 && advUrlClass.getDevice_ids() != null
                                        && advUrlClass.getDevice_ids().contains(wrapper.getUID())) {
                                    boolean show;
                                    int type = advUrlClass.getDisplay_type();
                                    // The display type decides. On refresh only 2 shows. Otherwise
                                    // 1 always shows, 3 shows at start count 3, and 4 shows
                                    // between 2 and 7 days after adding, if not shown yet, at
                                    // start count 1. The first hit sends type 32 with the ad and
                                    // uid and ends the whole scan.
                                    if (isRefresh) {
                                        show = 2 == type;
                                    } else {
                                        if (1 == type) {
                                            show = true;
                                        } else if (3 == type) {
                                            //3：第3次启动app
                                            show = deviceBelongInfo.getNumberOfStart() == 3;
                                        } else if (4 == type) {//4：添加设备得2天后-7天进列表 , 每设备只显示一次
                                            // Seconds since the device was added: 3 days gives
                                            // 259200, which lies between 172800 and 604800, so it
                                            // can show.
                                            int dif = (int) ((System.currentTimeMillis() - deviceBelongInfo.getAddTime()) / 1000);
                                            show = dif > 2 * 24 * 3600 && dif < 7 * 24 * 3600
                                                    && !deviceBelongInfo.isShow()
                                                    && deviceBelongInfo.getNumberOfStart() == 1;
                                        } else {
                                            show = false;
                                        }
                                    }
                                    if (show) {
                                        viewCallback.onCommand(buildCommand(wrapper, state, 32, 0, advUrlClass, wrapper.getUID()));
                                        return;
                                    }
                                }
                            }
                        }
                    }

                } else {
                    popUpStateCode = -1;
                }
            }
        });
    }

    /**
     * The top slot is requested once and then replayed from cache: type 2 with the info and "top",
     * or type 18 when nothing was kept. A failed request sends type 18 without setting the loaded
     * flag, so the next call asks again.
     */
    public void loadAds(Context context, int type) {
        if (topAdLoaded) {
            if (viewCallback != null) {
                if (topAdInfo == null) {
                    viewCallback.onCommand(buildCommand(null, 1, 18, 0));
                } else {
                    viewCallback.onCommand(buildCommand(null, 1, 2, 0, topAdInfo, "top"));
                }
            }
        } else {
            ApiManager.peekInstance().getAccountModule().requestAdvUrls(null, "eseecloud_deviceList", LoginUserInfo.class, new ResultCallback<Integer, LoginUserInfo>() {

                @Override
                public void onResultBack(Integer state, LoginUserInfo object, IOException ex) {
                    if (1 == state) {
                        if (topAdLoaded) {
                            return;
                        }
                        topAdLoaded = true;
                        if (object != null && object.getList() != null && object.getList().size() > 0) {
                            topAdBeans = new ArrayList<>();
                            for (int i = 0; i < object.getList().size(); i++) { // 过滤互斥的广告资源
                                LoginUserInfo.AdvUrlClass advUrlClass = object.getList().get(i);
                                // With a non-empty device-list pref, adv type 2 is dropped when no
                                // cloud-capable device is recorded, and type 1 when no 4G device
                                // is; with an empty pref nothing is filtered. Each kept bean is
                                // stamped with the current time.
                                if (!TextUtils.isEmpty(HabitPrefs.getDeviceList())) {
                                    if (2 == advUrlClass.getAdv_type()) {
                                        if (!HabitPrefs.isSupportCloudDevice()) {
                                            continue;
                                        }
                                    } else if (1 == advUrlClass.getAdv_type()) {
                                        if (!HabitPrefs.isSupport4gDevice()) {
                                            continue;
                                        }
                                    }
                                }
                                ADInfo.DataBean dataBean = new ADInfo.DataBean();
                                dataBean.setADImageUrl(advUrlClass.getImg_loadurl());
                                dataBean.setADSkipUrl(advUrlClass.getImg_skipurl());
                                dataBean.setAdvType(advUrlClass.getAdv_type());
                                dataBean.setExDur(System.currentTimeMillis());
                                topAdBeans.add(dataBean);
                            }
                            // A non-empty response whose entries were all filtered out still sends
                            // type 2, with an empty list.
                            topAdInfo = new ADInfo();
                            topAdInfo.setData(topAdBeans);
                            if (viewCallback != null) {
                                viewCallback.onCommand(buildCommand(null, state, 2, 0, topAdInfo, "top"));
                            }
                        } else {
                            if (viewCallback != null) {
                                viewCallback.onCommand(buildCommand(null, state, 18, 0));
                            }
                        }
                    } else {
                        if (viewCallback != null) {
                            viewCallback.onCommand(buildCommand(null, state, 18, 0));
                        }
                    }
                }
            });
        }


        // The bottom slot loads only with type 2 and works like the top one, but its replay tests
        // the bean list rather than the info.
        if (type == 2) {
            if (bottomAdLoaded) {
                if (viewCallback != null) {
                    if (bottomAdBeans == null) {
                        viewCallback.onCommand(buildCommand(null, 1, 18, 0));
                    } else {
                        viewCallback.onCommand(buildCommand(null, 1, 2, 0, bottomAdInfo, "bottom"));
                    }
                }
            } else {
                ApiManager.peekInstance().getAccountModule().requestAdvUrls(null, "eseecloud_deviceList2", LoginUserInfo.class, new ResultCallback<Integer, LoginUserInfo>() {

                    @Override
                    public void onResultBack(Integer state, LoginUserInfo object, IOException ex) {
                        if (1 == state) {
                            if (bottomAdLoaded) {
                                return;
                            }
                            bottomAdLoaded = true;
                            if (object != null && object.getList() != null && object.getList().size() > 0) {
                                bottomAdBeans = new ArrayList<>();
                                for (int i = 0; i < object.getList().size(); i++) { // 过滤互斥的广告资源
                                    LoginUserInfo.AdvUrlClass advUrlClass = object.getList().get(i);
                                    if (!TextUtils.isEmpty(HabitPrefs.getDeviceList())) {
                                        if (2 == advUrlClass.getAdv_type()) {
                                            if (!HabitPrefs.isSupportCloudDevice()) {
                                                continue;
                                            }
                                        } else if (1 == advUrlClass.getAdv_type()) {
                                            if (!HabitPrefs.isSupport4gDevice()) {
                                                continue;
                                            }
                                        }
                                    }
                                    ADInfo.DataBean dataBean = new ADInfo.DataBean();
                                    dataBean.setADImageUrl(advUrlClass.getImg_loadurl());
                                    dataBean.setADSkipUrl(advUrlClass.getImg_skipurl());
                                    dataBean.setAdvType(advUrlClass.getAdv_type());
                                    dataBean.setExDur(System.currentTimeMillis());
                                    bottomAdBeans.add(dataBean);
                                }
                                bottomAdInfo = new ADInfo();
                                bottomAdInfo.setData(bottomAdBeans);
                                if (viewCallback != null) {
                                    viewCallback.onCommand(buildCommand(null, state, 2, 0, bottomAdInfo, "bottom"));
                                }
                            } else {
                                if (viewCallback != null) {
                                    viewCallback.onCommand(buildCommand(null, state, 18, 0));
                                }
                            }
                        } else {
                            if (viewCallback != null) {
                                viewCallback.onCommand(buildCommand(null, state, 18, 0));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Requests the bottom slot on every call, without caching flags, and its beans get no adv
     * type. A failure or an empty list sends type 18. viewCallback must be attached.
     */
    public void loadBottomAd(Context context) {
        ApiManager.peekInstance().getAccountModule().requestAdvUrls(null, "eseecloud_deviceList2", LoginUserInfo.class, new ResultCallback<Integer, LoginUserInfo>() {

            @Override
            public void onResultBack(Integer state, LoginUserInfo object, IOException ex) {
                if (1 == state && object != null && object.getList() != null && object.getList().size() > 0) {
                    fallbackBottomAdBeans = new ArrayList<>();
                    for (int i = 0; i < object.getList().size(); i++) { // 过滤互斥的广告资源
                        LoginUserInfo.AdvUrlClass advUrlClass = object.getList().get(i);
                        if (!TextUtils.isEmpty(HabitPrefs.getDeviceList())) {
                            if (2 == advUrlClass.getAdv_type()) {
                                if (!HabitPrefs.isSupportCloudDevice()) {
                                    continue;
                                }
                            } else if (1 == advUrlClass.getAdv_type()) {
                                if (!HabitPrefs.isSupport4gDevice()) {
                                    continue;
                                }
                            }
                        }
                        ADInfo.DataBean dataBean = new ADInfo.DataBean();
                        dataBean.setADImageUrl(advUrlClass.getImg_loadurl());
                        dataBean.setADSkipUrl(advUrlClass.getImg_skipurl());
                        dataBean.setExDur(System.currentTimeMillis());
                        fallbackBottomAdBeans.add(dataBean);
                    }
                    fallbackBottomAdInfo = new ADInfo();
                    fallbackBottomAdInfo.setData(fallbackBottomAdBeans);
                    viewCallback.onCommand(buildCommand(null, state, 2, 0, fallbackBottomAdInfo, "bottom"));
                    return;
                }
                viewCallback.onCommand(buildCommand(null, state, 18, 0));
            }
        });
    }

    /**
     * Serials from the batch check that need a forced update. promptForceUpdate shows them one at
     * a time, and each upgrade result removes its serial.
     */
    private List<String> forceUpdateUids;

    private boolean firmwareChecked = false;

    /**
     * 上传设备固件信息
     */
    private void uploadFirmwareInfo() {
        // Waits until every pending entry has a device serial: with 3 entries and 2 filled, ready
        // 2 differs from size 3 and nothing is sent. Entries removed between the snapshot and the
        // loop reduce size instead of blocking.
        if (pendingFirmwareInfo.size() == 0) {
            return;
        }
        final Set<String> uidSet = new HashSet<>(pendingFirmwareInfo.keySet());
        int size = uidSet.size();
        int ready = 0;
        for (final String uid : uidSet) {
            DeviceFWInfo firmwareInfo = pendingFirmwareInfo.get(uid);
            if (firmwareInfo == null) {
                size--;
                continue;
            }
            if (firmwareInfo.getDeviceSn() != null) {
                ready++;
            }
        }
        if (ready != size) {
            return;
        }
        // All records go out in one batch request, and the response is parsed as a list of check
        // results. Serials flagged with both new firmware 1 and force update 1, without
        // duplicates, replace forceUpdateUids and trigger promptForceUpdate. Parse errors and
        // empty lists end silently.
        ApiManager.peekInstance().getFileApi().upgradeFirmwareBatch(pendingFirmwareInfo.values().toArray(new DeviceFWInfo[0]), BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer state, BaseInfo object, IOException ex) {
                if (state == 1) {
                    if (object != null && !TextUtils.isEmpty(object.toString())) {
                        List<DeviceCheckFWInfo> fwInfos;
                        try {
                            fwInfos = GsonUtils.getGson().fromJson(object.toString(), new TypeToken<List<DeviceCheckFWInfo>>() {
                            }.getType());
                            if (fwInfos == null || fwInfos.isEmpty()) {
                                return;
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            return;
                        }

                        List<String> updateList = new ArrayList<>();
                        for (DeviceCheckFWInfo info : fwInfos) {
                            //需要固件升级
                            if (info.getNewFirmware() == 1 && info.getForceUpdate() == 1
                                    && !updateList.contains(info.getDeviceSN())) {
                                updateList.add(info.getDeviceSN());
                            }
                        }
                        if (!updateList.isEmpty()) {
                            forceUpdateUids = updateList;
                            promptForceUpdate(null);
                        }
                    }
                }
            }
        });
        // Cleared as soon as the request is issued, without waiting for the response.
        pendingFirmwareInfo.clear();
    }

    /**
     * Shows the force-update prompt (type 14) for the first listed uid that resolves to a wrapper
     * through WifiUtils.findApDevice. Uids that resolve to none are dropped. A given serial is
     * removed first as already handled. forceUpdateRunning blocks re-entry and is cleared when the
     * pass ends.
     */
    public void promptForceUpdate(String serial) {
        if (forceUpdateUids == null || forceUpdateUids.isEmpty()) {
            return;
        }
        if (serial != null) {
            // The given serial is dropped even when the guard below then returns.
            forceUpdateUids.remove(serial);
        }
        if (forceUpdateRunning) {
            return;
        }
        forceUpdateRunning = true;
        Iterator<String> it = forceUpdateUids.iterator();
        while (it.hasNext()) {
            final String uid = it.next();
            // Serials that match no listed device are removed from the queue as the loop passes
            // them.
            final DeviceWrapper wrapper = findBySerial(uid);
            if (wrapper == null) {
                it.remove();
                continue;
            }
            forceUpdateRunning = false;
            if (viewCallback != null) {
                viewCallback.onCommand(buildCommand(wrapper, 0, 14, 0, uid));
            }
            break;
        }
        forceUpdateRunning = false;
    }

    /**
     * Public entry to the config query that depends on device kind.
     */
    public void configureDevice(@NonNull DeviceWrapper wrapper, RecordQueryCallback callback) {
        configureDeviceConnection(wrapper, callback);
    }

    /**
     * Only one upgrade runs at a time. forceUpdateRunning stays set here until the upgrade result
     * arrives. The timeout is 30000 ms. Single-channel devices
     * use startUpgrade; all others upgrade the device itself and not its channels
     * (upgradeChannels false), as the multi-channel firmware screen asks it.
     */
    public void startForceUpgrade(DeviceWrapper wrapper, String serial) {
        if (forceUpdateRunning) {
            return;
        }
        forceUpdateRunning = true;
        DeviceSettingsEditor editor = wrapper.getDevice().getChannelConfig().getSettingsEditor();
        editor.begin();
        editor.reset();
        editor.setTimeout(30000);
        if (wrapper.getChannelCount() == 1) {
            editor.startUpgrade();
        } else {
            editor.startUpgrade().setValue("upgradeChannels", false);
        }
        editor.setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost channel, int eventType, int result, int extra) {
                // Any result, success or not, clears the guard and drops the serial. The view gets
                // type 15 with the event type as result.
                forceUpdateRunning = false;
                forceUpdateUids.remove(serial);
                if (viewCallback != null) {
                    viewCallback.onCommand(buildCommand(wrapper, eventType, 15, 0));
                }
            }
        });
        editor.commit();
    }

    /**
     * Full release, including device disconnection.
     */
    public void releaseAll() {
        releaseResources(false);
    }

    /**
     * Clears the shared flag, then offers the activity detail for the first single-channel device
     * that is not being removed and has paid cloud on channel 0.
     */
    public void resetActivityPopup() {
        activityPopupShown = false;
        for (DeviceWrapper wrapper : DeviceListManager.getInstance().getDeviceList()) {
            if (wrapper.getChannelCount() == 1 && !wrapper.isRemoving() && wrapper.getCloud().isPaidService(0)) {
                showActivityDetail(wrapper, wrapper.getCloud().getActivityDetail());
                break;
            }
        }
    }

    /**
     * ListHelper is the listener, so the bind result arrives in onSetupFinished as
     * LINKVISUAL_BIND.
     */
    private void startLinkVisualBind(DeviceSetupInfo info) {
        if (linkVisualBindTask != null && linkVisualBindTask.isRunning()) {
            return;
        }

        linkVisualBindTask = new BindLinkVisualTask(activity, DeviceSetupTag.LINKVISUAL_BIND, 0);
        linkVisualBindTask.setListener(this);
        linkVisualBindTask.exec2(0L, info, Boolean.TRUE);
    }

    /**
     * 清空所有缓存数据
     */
    public void releaseResources(boolean force) {
        // force true keeps devices connected and skips the NVR manager and model store, clearing
        // only the helper's own tasks, caches and flags. viewCallback, listLoaded and
        // firmwareChecked are left as they are.
        if (!force) {
            if (nvrUpdateManager != null) {
                nvrUpdateManager.stop();
                nvrUpdateManager = null;
            }
            // Pre-connected devices are disconnected, their config released and this helper
            // removed as their connect-status callback.
            for (DeviceWrapper wrapper : DeviceListManager.getInstance().getDeviceList()) {
                if (wrapper.isPreConnect()) {
                    wrapper.getDevice().disconnectChannels();
                    if (wrapper.getDevice().getChannelConfig() != null) {
                        wrapper.getDevice().getChannelConfig().release();
                    }
                    wrapper.getDevice().getConnector().setConnectStatusCallback(null);
                }
            }
            if (activity != null) {
                DeviceModelStore.getInstance(activity.getApplicationContext()).release();
            }
        }
        if (deviceSetupTask != null) {
            deviceSetupTask.cancel2();
            deviceSetupTask = null;
        }
        if (linkVisualBindTask != null) {
            linkVisualBindTask.cancel2();
            linkVisualBindTask = null;
        }
        if (thirdDeviceTask != null) {
            thirdDeviceTask.cancel2();
            thirdDeviceTask = null;
        }
        activity = null;
        attachedDevices.clear();
        if (topAdBeans != null) {
            topAdBeans.clear();
            topAdBeans = null;
        }
        if (bottomAdBeans != null) {
            bottomAdBeans.clear();
            bottomAdBeans = null;
        }
        tempDeviceInfo = null;
        if (setupTaskManager != null) {
            setupTaskManager.releaseTasks();
            setupTaskManager = null;
        }
        pendingFirmwareInfo.clear();
        if (forceUpdateUids != null) {
            forceUpdateUids.clear();
            forceUpdateUids = null;
        }
        waitParams.clear();
        activityPopupShown = false;
        deviceReports.clear();

        // Temporary wrappers from handleConnectStatus are released and the map emptied.
        if (!monopolyDevices.isEmpty()) {
            for (String uid : monopolyDevices.keySet()) {
                DeviceWrapper wrapper = monopolyDevices.get(uid);
                if (wrapper != null) {
                    wrapper.release();
                }
            }
            monopolyDevices.clear();
        }
    }

    /**
     * Moves the device to the top with an adapter that forwards mode changes unchanged and turns
     * page operation -1 into 28 for the given listener. Other page operations are not forwarded.
     */
    public void registerDeviceListener(@NonNull DeviceWrapper devWrapper, final DeviceListener tempListener) {
        if (DeviceListManager.getInstance() != null) {
            DeviceListenerAdapter listener = new DeviceListenerAdapter() {
                @Override
                public void onModeChanged(int mode, boolean isNvr) {
                    super.onModeChanged(mode, isNvr);
                    if (tempListener != null) {
                        tempListener.onModeChanged(mode, isNvr);
                    }
                }

                @Override
                public void onPageChanged(int operation) {
                    super.onPageChanged(operation);
                    if (tempListener != null) {
                        if (operation == -1) {
                            tempListener.onPageChanged(28);
                        }
                    }
                }
            };
            DeviceListManager.getInstance().moveToTop(devWrapper, listener);
        }
    }

    /**
     * Returns an empty string when the activity is gone or finishing, when the device has no
     * belong record, when its company has no service info for countryCode, or when that info has
     * no data.
     */
    public String getSupportUrl(DeviceWrapper wrapper) {
        if (activity != null && !activity.isFinishing()) {
            SupportCenterInfo.DataBean.DeviceBelongListBean deviceBelongListBean = HelpCenterCache.getInstance().getLayeredCache(activity).getDeviceBelong(wrapper.getUID());
            if (null == deviceBelongListBean) {
                return "";
            }
            AppServiceInfo info = HelpCenterCache.getInstance().getLayeredCache(activity).getServiceInfo(countryCode, "" + deviceBelongListBean.getCompany_id());
            if (null == info) {
                return "";
            }
            List<AppServiceInfo.DataBean> dataList = info.getData();
            if (null == dataList || dataList.isEmpty()) {
                return "";
            } else {
                String serviceUrl = "";
                // Entries with platform type 2, source 4 and a request URL starting with "http"
                // qualify. Each overwrites the previous one, so with two matches the second URL is
                // returned.
                for (AppServiceInfo.DataBean dataBean : dataList) {
                    if (dataBean.getPlatform_type() == 2 && dataBean.getPlatform_source() == 4) {
                        if (dataBean.getPlatform_config() == null || TextUtils.isEmpty(dataBean.getPlatform_config().getReqUrl()) || !dataBean.getPlatform_config().getReqUrl().startsWith("http"))
                            continue;
                        serviceUrl = dataBean.getPlatform_config().getReqUrl();
                    }
                }
                return serviceUrl;
            }
        } else {
            return "";
        }
    }

    /** The listed device with this serial (the firmware check names devices by serial), or null. */
    private static DeviceWrapper findBySerial(String serial) {
        for (DeviceWrapper wrapper : DeviceListManager.getInstance().getDeviceList()) {
            if (serial != null && serial.equals(wrapper.getSerialID())) {
                return wrapper;
            }
        }
        return null;
    }

    /**
     * A forced refresh re-offers the pending force-update prompt before the NVR manager refreshes.
     */
    public void refreshNvr(boolean force) {
        if (force) {
            promptForceUpdate(null);
        }
        if (nvrUpdateManager != null) {
            nvrUpdateManager.refreshNvr(force);
        }
    }

    /**
     * Marks the device as removing (in the group manager too) and deletes it. The listener reports
     * type 13 with result 1 for operation 0 and -1 otherwise, clearing the removing mark on
     * failure. A successful delete of an lv device also removes its entries, matched by device id,
     * from the cached sign info.
     */
    public void deleteDevice(final DeviceWrapper wrapper) {
        final DeviceListenerAdapter listener = new DeviceListenerAdapter() {

            @Override
            public void onPageChanged(int operation) {
                if (operation != 0) {//删除设备
                    wrapper.setRemoving(false);//设置为 不在删除
                }
                if (viewCallback != null) {
                    viewCallback.onCommand(buildCommand(wrapper, operation == 0 ? 1 : -1, 13, -1));
                }

                if (operation == 0) {
                    if (wrapper.isLvDevice()) {
                        String signCache = HabitPrefs.getCatSignCache();
                        if (!TextUtils.isEmpty(signCache)) {
                            SignLvInfo signLvInfo = GsonUtils.getGson().fromJson(signCache, SignLvInfo.class);
                            if (signLvInfo != null && signLvInfo.getSignInfoDetailList() != null && !signLvInfo.getSignInfoDetailList().isEmpty()) {
                                List<SignLvInfo.SignInfoDetail> modifySignInfoDetailList = signLvInfo.getSignInfoDetailList();
                                List<SignLvInfo.SignInfoDetail> keptDetails = new ArrayList<>();
                                for (SignLvInfo.SignInfoDetail signInfoDetail : modifySignInfoDetailList) {
                                    if (!wrapper.getInfo().getEseeid().equals(signInfoDetail.getDeviceId())) {
                                        keptDetails.add(signInfoDetail);
                                    }
                                }
                                signLvInfo.setSignInfoDetailList(keptDetails);
                                HabitPrefs.setCatSignCache(GsonUtils.getGson().toJson(signLvInfo));
                            }
                        }
                    }
                }
            }

        };
        wrapper.setRemoving(true);
        if (DeviceGroupManager.peekInstance() != null) {
            DeviceGroupManager.peekInstance().markRemovingByUid(wrapper.getUID());
        }
        // Devices flagged by the first device-kind test, devices with a negative cloud state, and
        // lv devices are deleted at once. Others first cancel cloud through activateService: they
        // are deleted after state 1 with info, at once when activateService returns false, and
        // otherwise lose the removing mark with type 13 result -1. The cached service list is
        // cleared in this branch.
        if (wrapper.isTuyaDevice() || wrapper.getCloud().getCloudState() < 0) {
            DeviceListManager.getInstance().delete(wrapper, listener);
        } else {
            if (wrapper.isLvDevice()) {
                DeviceListManager.getInstance().delete(wrapper, listener);
            } else {
                if (!wrapper.getCloud().activateService(false, true, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer state, BaseInfo info, IOException ex) {
                        if (1 == state
                                && info != null) {//取消成功
                            DeviceListManager.getInstance().delete(wrapper, listener);
                        } else {

                            wrapper.setRemoving(false);//设置为 不在删除
                            if (viewCallback != null) {
                                viewCallback.onCommand(buildCommand(wrapper, -1, 13, -1));
                            }
                        }
                    }
                }, null)) {
                    DeviceListManager.getInstance().delete(wrapper, listener);
                }
            }
            CloudServiceController.clearCachedServiceList();
        }
    }

    /**
     * 订阅云存储服务
     */
    public void subscribeCloud(final DeviceWrapper wrapper, final int channel, final com.bravora.modulemain.event.CommandListener listener) {

        // The result callback reports only failures, as type 12 with the info. The record callback
        // reports the device outcome as type 11: 1 for event type 0 and -1 otherwise.
        wrapper.getCloud().subscribeService(true, channel, true, null, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer state, BaseInfo info, IOException ex) {
                if (state != 1) {
                    listener.onCommand(buildCommand(wrapper, state, 12, -1, info));
                }
            }
        }, new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost host, int eventType, int result, int extra) {
                listener.onCommand(buildCommand(wrapper, eventType == 0 ? 1 : -1, 11, -1));
            }
        });

    }

    /**
     * Forwards the load state and data as type 31.
     */
    public void loadParticipation(final DeviceWrapper wrapper, final com.bravora.modulemain.event.CommandListener listener) {
        wrapper.getCloud().loadParticipation(new ResultCallback<Integer, ActivityParticipateInfo>() {
            @Override
            public void onResultBack(Integer state, ActivityParticipateInfo data, IOException ex) {
                listener.onCommand(buildCommand(wrapper, state, 31, 0, data));
            }
        });
    }

    /**
     * Reports type 7 with the load state and the requested goods info, not the response.
     */
    public void purchaseGoods(final DeviceWrapper wrapper, final GoodsInfo info, final com.bravora.modulemain.event.CommandListener listener) {
        wrapper.getCloud().purchaseGoods(info, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer state, BaseInfo data, IOException ex) {
                listener.onCommand(buildCommand(wrapper, state, 7, 0, info));
            }
        });
    }

    /**
     * 更改设备密码
     */
    public void changePassword(DeviceWrapper wrapper, String password, final com.bravora.modulemain.event.CommandListener listener) {
        changePasswordWithFlag(wrapper, password, listener, true);
    }

    /**
     * Writes the password to the device. With retry true, a device success also updates the server
     * through modifyDevicePassword, and a device failure reports type 17 with -1. With retry
     * false, as the temporary connection uses it, the device result itself is reported.
     */
    public void changePasswordWithFlag(final DeviceWrapper wrapper, final String password, final com.bravora.modulemain.event.CommandListener listener, final boolean retry) {
        DeviceSettingsEditor editor = wrapper.getDevice().getChannelConfig().getSettingsEditor();
        editor.begin();
        editor.reset();
        editor.setPassword(wrapper.getInfo().getDevice_user(), password);
        editor.setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost channel, int eventType, int result, int extra) {
                if (retry) {
                    if (eventType == 0) {
                        modifyDevicePassword(wrapper, password, 0, listener);
                    } else {
                        listener.onCommand(buildCommand(wrapper, -1, 17, 0));
                    }
                } else {
                    listener.onCommand(buildCommand(wrapper, eventType == 0 ? 1 : -1, 17, 0));
                }
            }
        });
        editor.commit();
    }

    /**
     * 更改设备密码
     */
    public void modifyDevicePassword(final DeviceWrapper wrapper, final String password, final int retry, final com.bravora.modulemain.event.CommandListener listener) {
        // retry counts attempts: state -1 on the first try (0) repeats once with 1, and the second
        // result is reported as is. IP/DDNS devices call getPrivateStore instead, and the password
        // is not sent.
        if (wrapper.isIPDDNSDev()) {
            DeviceApi deviceAPI = ApiManager.peekInstance().getFileApi();
            String userToken = UserPreferences.getInstance().getAccessToken();
            deviceAPI.getPrivateStore(userToken, false, PrivateStoreInfo.class, new PrivateStoreUploadCallback(this, retry, wrapper, password, listener));
            return;
        }

        ApiManager.peekInstance().getFileApi().modifyDevice(UserPreferences.getInstance().getAccessToken(), wrapper.getInfo().getDevice_id(), null, null, password, null, -1, 0, null, wrapper.isTemporaryDev(), BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {

            @Override
            public void onResultBack(Integer state, BaseInfo object, IOException ex) {
                // Only state -1 on the first attempt repeats. Any other state, or the second
                // attempt's result, goes out as type 17.
                if (state == -1 && retry == 0) {
                    modifyDevicePassword(wrapper, password, retry + 1, listener);
                } else {
                    listener.onCommand(buildCommand(wrapper, state, 17, 0));
                }
            }
        });
    }

    /**
     * Makes the next loadDeviceList act as a first pass for prompts and reopens the
     * cloudPromptShown latch; firmwareChecked stays set.
     */
    public void resetFlags() {
        listLoaded = false;
        cloudPromptShown = false;
    }

    /**
     * Connects channel 0 and arms the buy-cloud prompt with the channel. A connection then shows
     * type 4 or 9 through handleCloudPrompts; a failure shows type 22 through handleReconnect.
     */
    public void setPromptBuyCloud(DeviceWrapper wrapper, int channel) {
        wrapper.getDevice().connectChannels(0);
        WaitParam param = getWaitParam(wrapper.getDevice().getChannelAddress());
        param.promptBuyCloud = channel;
    }

    /**
     * Same for the upload-status prompt, which handleCloudPrompts shows as type 3.
     */
    public void setPromptCloudUpload(DeviceWrapper wrapper, int channel) {
        wrapper.getDevice().connectChannels(0);
        WaitParam param = getWaitParam(wrapper.getDevice().getChannelAddress());
        param.promptCloudUploadStatus = channel;
    }

    /**
     * Varargs give an empty array when no extras are passed, and then extras keeps ViewCommand's
     * default.
     */
    static ViewCommand buildCommand(DeviceWrapper wrapper, int result, int type, int channel, Object... extras) {
        ViewCommand command = new ViewCommand();
        command.wrapper = wrapper;
        command.result = result;
        command.type = type;
        command.channel = channel;
        if (extras.length > 0) {
            command.extras = extras;
        }
        return command;
    }

    /**
     * In online mode, every listed device with alarm support re-applies its device selection, and
     * each answer redraws the row.
     */
    public void refreshAlarmStatus() {
        List<DeviceWrapper> list = DeviceListManager.getInstance().getDeviceList();
        for (int i = 0; i < list.size(); i++) {
            DeviceWrapper wrapper = list.get(i);
            if (wrapper != null && !offlineMode && wrapper.getAlarm().isSupport()) {
                wrapper.getAlarm().applyDeviceSelection((uid, event, result) -> notifyDeviceRefresh(wrapper, uid, event, result), true);
            }
        }
    }

    /**
     * Acts only on devices still pending from the latest loadDeviceList and removes them, so a
     * repeated call just logs.
     */
    public void attachDevice(DeviceWrapper wrapper) {
        if (!attachedDevices.contains(wrapper)) {
            Log.d("ListHelperV21", "already attach: " + wrapper.getInfo().getEseeid());
            return;
        }
        attachedDevices.remove(wrapper);
        Log.d("ListHelperV21", "Attach: " + wrapper.getInfo().getEseeid());
        if (!offlineMode && wrapper.getAlarm().isSupport()) {
            wrapper.getAlarm().applyDeviceSelection(new CommandListener() {
                @Override
                public void onCommandResult(String uid, int event, int result) {
                    if (viewCallback != null) {
                        viewCallback.onCommand(buildCommand(wrapper, 0, 1, 0));
                    }
                    // Per-channel device modes are set only for devices that connected before and
                    // whose alarms were never read (0) or were read more than 300000 ms ago:
                    // 200000 ms ago skips, 400000 runs. Each channel's answer redraws with its
                    // channel number.
                    if (!wrapper.hasConnectedBefore()) {
                        return;
                    }
                    long lastTime = wrapper.getAlarm().getLastReadTime();
                    if (lastTime != 0L && System.currentTimeMillis() - lastTime <= 300000L) {
                        return;
                    }
                    for (int i = 0; i < wrapper.getChannelCount(); i++) {
                        wrapper.getAlarm().setDeviceMode(new CommandListener() {
                            @Override
                            public void onCommandResult(String channelUid, int channelEvent, int channel) {
                                if (viewCallback != null) {
                                    viewCallback.onCommand(buildCommand(wrapper, 0, 1, channel));
                                }
                            }

                            @Override
                            public boolean handleConnectStatus(String uid, int event, int result) {
                                return CommandHelper.sendCommand(this, uid, event, result);
                            }
                        }, i);
                    }
                }

                @Override
                public boolean handleConnectStatus(String uid, int event, int result) {
                    return CommandHelper.sendCommand(this, uid, event, result);
                }
            }, false);
        }
        // Devices that are not pre-connected get an online-status check, with their wait record
        // looked up by the uid the callback reports. Event 0 or below with a supported package at
        // final price -1 runs the renewal check and the armed flow query; anything else redraws.
        if (!wrapper.isPreConnect()) {
            wrapper.checkOnlineStatus(new CommandListener() {
                @Override
                public void onCommandResult(String uid, int event, int result) {
                    WaitParam param = getWaitParam(uid);
                    boolean updateFlow;
                    if (param.promptLTEFlowPeriod >= 0) {
                        param.promptLTEFlowPeriod = -1;
                        updateFlow = true;
                    } else {
                        updateFlow = false;
                    }
                    if (event <= 0 && wrapper.getLTE().isSupport() && wrapper.getLTE().getFinalPrice() == -1.0F) {
                        checkLteRenewalTask(wrapper, false);
                        if (updateFlow) {
                            queryLteFlow(wrapper);
                        }
                    } else if (viewCallback != null) {
                        viewCallback.onCommand(buildCommand(wrapper, 0, 1, 0));
                    }
                }

                @Override
                public boolean handleConnectStatus(String uid, int event, int result) {
                    return CommandHelper.sendCommand(this, uid, event, result);
                }
            });
        }
        Log.d("ListHelperV21", "handleAttachList: " + wrapper.isTuyaDevice() + ", " + wrapper.isIPDDNSDev() + ", " + wrapper.isDemo());
        // Support availability is checked for devices other than the three kinds tested, and the
        // result goes to refreshDeviceSupport.
        if (!wrapper.isTuyaDevice() && !wrapper.isIPDDNSDev() && !wrapper.isDemo()) {
            HelpCenterUtils.getInstance().checkKfAvailability(activity.getApplicationContext(), wrapper.getInfo().getEseeid(),
                    hasSupport -> refreshDeviceSupport(wrapper, hasSupport));
        }
    }

    /**
     * Main connect-status handler; devices no longer in the list are ignored. Each status picks a
     * connect description: 0 and 1 connecting; 6 with result 0 online, offline if sleeping, or
     * pending config; 17 online; 10 connect failed; 2, 9 and 11 offline or sleeping. The view is
     * redrawn only when the description changes.
     */
    public void onDeviceStatusChanged(DeviceWrapper wrapper, int status, int result, RecordQueryCallback callback) {
        if (DeviceListManager.getInstance().findDevice(wrapper.getInfo().getEseeid()) == null) {
            return;
        }
        // Only status 17 sets the C-chip full flag again, so any other status leaves it cleared.
        wrapper.setCChipDeviceConnectFull(false);
        ChannelHost device = wrapper.getDevice();
        int description = 0;
        boolean sleeping = false;
        if (status == 0 || status == 1) {
            // At each connect start, a fresh report replaces any previous one for this address.
            if (status == 0 && result == 0) {
                DeviceListReport report = new DeviceListReport();
                deviceReports.put(wrapper.getDevice().getChannelAddress(), report);
                report.deviceCnt(DeviceListManager.getInstance().getDisplayCount());
                report.setDeviceId(wrapper.getInfo().getEseeid());
                report.setModel(wrapper.getModel());
                report.setChannelCount(wrapper.getChannelCount());
                report.onConnect();
                report.setLkv(wrapper.isLvDevice());
                report.setFirmware(wrapper.getFwVersion());
                report.setSmartType(getSingleDevStatus(wrapper));
                report.setDeviceType(getDeviceType(wrapper));
                ThirdDeviceInfo thirdDeviceInfo = wrapper.getInfo().getThirdDeviceInfo();
                report.setAbilities(wrapper.getInfo().getCapabilities(),
                        thirdDeviceInfo != null && "2".equals(thirdDeviceInfo.getThirdChannel()));
                String devicePassword = wrapper.getInfo().getDevice_password();
                if (!TextUtils.isEmpty(devicePassword) && devicePassword.length() >= 3) {
                    getOrCreateReport(wrapper.getDevice().getChannelAddress())
                            .setWord(devicePassword.substring(0, devicePassword.length() / 3));
                }
            }
            description = StringResourceIds.connecting;
        } else if (status == 6) {
            if (result == 0) {
                int connected;
                boolean loadConfig;
                // Pre-connected non-NVR devices (except IP/DDNS on port 80) start with description
                // 0 and wait for config. Others are online at once, and NVRs also load config. A
                // device with cloud in use arms auto-bind, and an NVR then loads config too.
                if (wrapper.isPreConnect() && !wrapper.isNVR()
                        && (!wrapper.isIPDDNSDev() || wrapper.getPort() != 80)) {
                    connected = 0;
                    loadConfig = true;
                } else {
                    connected = StringResourceIds.online;
                    loadConfig = wrapper.isNVR();
                }
                if (wrapper.getCloud().getUsageJson(true).length() > 0) {
                    getWaitParam(device.getChannelAddress()).autoBindCloud = 0;
                    if (wrapper.isNVR()) {
                        loadConfig = true;
                    }
                }
                // Ready config shows online. Otherwise a load starts unless one is already
                // running, but C-chip devices start one even then. For example, a pre-connected
                // camera with config not ready keeps description 0, so the final step below
                // changes nothing until config arrives.
                if (loadConfig) {
                    DeviceSettings settings = device.getChannelConfig();
                    if (settings.isReady()) {
                        connected = StringResourceIds.online;
                    } else if (!settings.isConfigLoading()) {
                        configureDeviceConnection(wrapper, callback);
                    } else if (wrapper.isCChipDevice()) {
                        configureDeviceConnection(wrapper, callback);
                    }
                }
                // A known sleep flag of true, or a sleeping package, shows the device offline in
                // place of the connect result.
                int lteDescription = wrapper.getLTE().getSleepFlag() != null && wrapper.getLTE().getSleepFlag()
                        ? StringResourceIds.offline : connected;
                description = wrapper.getLTE().isSleeping() ? StringResourceIds.offline : lteDescription;
                handleCloudPrompts(wrapper);
                DeviceListReport report = getOrCreateReport(wrapper.getDevice().getChannelAddress());
                report.markConnectDuration();
                report.setStatus(1);
                report.setErrorStatus(-1);
                report.upload();
            }
        } else if (status == 17) {
            description = StringResourceIds.online;
            wrapper.setCChipDeviceConnectFull(true);
        } else if (status == 10) {
            description = StringResourceIds.connectFailed;
            handleReconnect(wrapper, status);
            if (result == 0) {
                DeviceListReport report = getOrCreateReport(wrapper.getDevice().getChannelAddress());
                report.setStatus(2);
                report.setErrorStatus(5);
                report.upload();
            }
        } else if (status == 2 || status == 9 || status == 11) {
            boolean disconnected = true;
            // For battery devices, status 9 while not unlimited and not in normal mode counts as
            // sleep, reported as status 3 rather than a disconnect. Statuses 2 and 11 on a
            // pre-connected device whose AP is unchanged reconnect at once while the connect count
            // is at most 1, returning before any update. The first drop (count 1) reconnects; the
            // second (count 2) falls through to offline.
            if (wrapper.isBatteryDev()) {
                if (status == 9) {
                    if (!wrapper.getLTE().isUnlimited() && !wrapper.isNormalMode()) {
                        description = StringResourceIds.sleeping;
                        DeviceListReport report = getOrCreateReport(wrapper.getDevice().getChannelAddress());
                        report.setStatus(3);
                        report.upload();
                        disconnected = false;
                        sleeping = true;
                    }
                } else if (wrapper.isPreConnect() && !wrapper.getAp().isChanged()
                        && device.getConnector().getConnectCount(device.getChannelAddress()) <= 1) {
                    wrapper.getDevice().connectChannels();
                    return;
                }
            }
            if (disconnected) {
                // A new device is still shown online on its first disconnect and loses its new
                // mark; others show offline. Either way the offline time is refreshed.
                if (wrapper.isNew()) {
                    description = StringResourceIds.online;
                    wrapper.setNew(false);
                } else {
                    description = StringResourceIds.offline;
                }
                wrapper.refreshOfflineTime();
                handleReconnect(wrapper, status);
                DeviceListReport report = getOrCreateReport(wrapper.getDevice().getChannelAddress());
                report.setStatus(0);
                report.setErrorStatus(getLteStatusCode(wrapper));
                report.upload();
            }
        }
        // Devices that are not pre-connected keep their description on statuses 0 and 9, unless
        // the sleep branch applied.
        if (!wrapper.isPreConnect() && (status == 0 || status == 9) && !sleeping) {
            return;
        }
        if (description != 0 && description != wrapper.getConnectDescription()) {
            wrapper.setConnectDescription(description);
            if (viewCallback != null) {
                viewCallback.onCommand(buildCommand(wrapper, 0, 1, 0));
            }
        }
    }

    /**
     * Runs refreshConnection for each device in order.
     */
    public void connectDevices(List<DeviceWrapper> list, RecordQueryCallback callback) {
        for (DeviceWrapper wrapper : list) {
            refreshConnection(wrapper, callback);
        }
    }

    /**
     * Like handleReconnect, drops the device's firmware entry and retries the upload. It then
     * consumes the flow flag and, for supported packages at final price -1, runs the renewal check
     * with updateFlow true; otherwise it sends type 19.
     */
    public void refreshLteState(DeviceWrapper wrapper) {
        if (pendingFirmwareInfo.containsKey(wrapper.getInfo().getEseeid())) {
            pendingFirmwareInfo.remove(wrapper.getInfo().getEseeid());
            uploadFirmwareInfo();
        }
        WaitParam param = getWaitParam(wrapper.getDevice().getChannelAddress());
        boolean updateFlow;
        if (param.promptLTEFlowPeriod >= 0) {
            param.promptLTEFlowPeriod = -1;
            updateFlow = true;
        } else {
            updateFlow = false;
        }
        PackageInfoSource lte = wrapper.getLTE();
        if (lte.isSupport() && lte.getFinalPrice() == -1.0F) {
            checkLteRenewalTask(wrapper, true);
            if (updateFlow) {
                queryLteFlow(wrapper);
            }
        } else if (viewCallback != null) {
            viewCallback.onCommand(buildCommand(wrapper, 0, 19, 0));
        }
        onDeviceUpdated(wrapper);
    }

    /**
     * Reached through markRefreshSucceed once the device config is in. Saves the device info, plus
     * the model when saving returns an id and the device is not IP/DDNS, and sets the display
     * description to the config version. The armed promotion, motion, auto-bind, firmware and LTE
     * steps then run before the status query.
     */
    public void onDeviceConfigLoaded(DeviceWrapper wrapper) {
        DeviceSettings settings = wrapper.getDevice().getChannelConfig();
        WaitParam param = getWaitParam(wrapper.getDevice().getChannelAddress());
        String savedId = wrapper.saveDeviceInfo(offlineMode);
        if (savedId != null && !wrapper.isIPDDNSDev()) {
            DeviceModelStore.getInstance(activity.getApplicationContext()).save(savedId, wrapper.getModel());
        }
        wrapper.getDisplay().getConfigStore().setDescription(settings.getVersion());
        if (param.promptCloudPromotion == 1) {
            // The promotion flag goes from 1 to 0 while loading and to -1 on the answer, so it is
            // offered once. GoodsInfo with promo type 1 and receive method 2 sends type 40
            // regardless of the no-remind pref; other promo type 1 sends type 6 unless that pref
            // is set. Participation info sends type 39, and activity detail goes through
            // showActivityDetail.
            param.promptCloudPromotion = 0;
            wrapper.getCloud().loadCloudOptions(new ResultCallback<Integer, Object>() {
                @Override
                public void onResultBack(Integer state, Object object, IOException ex) {
                    param.promptCloudPromotion = -1;
                    if (state == 1 && viewCallback != null) {
                        if (object instanceof GoodsInfo) {
                            GoodsInfo goodsInfo = (GoodsInfo) object;
                            if (goodsInfo.getPromo_type() == 1 && goodsInfo.getReceive_method() == 2) {
                                viewCallback.onCommand(buildCommand(wrapper, state, 40, 0, object));
                                return;
                            }
                            if (goodsInfo.getPromo_type() == 1) {
                                if (HabitPrefs.isNotRemindPromo()) {
                                    return;
                                }
                                viewCallback.onCommand(buildCommand(wrapper, 1, 6, 0, object));
                            }
                        } else if (object instanceof ActivityParticipateInfo) {
                            viewCallback.onCommand(buildCommand(wrapper, 1, 39, 0, object));
                        } else if (object instanceof ActivityDetailInfo) {
                            showActivityDetail(wrapper, (ActivityDetailInfo) object);
                        }
                    }
                }
            });
        }
        promptMotion(wrapper);
        if (param.autoBindCloud >= 0) {
            param.autoBindCloud = -1;
            wrapper.getCloud().registerCloudListener(null);
        }
        if (pendingFirmwareInfo.containsKey(wrapper.getInfo().getEseeid())) {
            // An empty firmware version leaves the placeholder in place. Otherwise it is replaced
            // by a filled record with release 1, and the batch upload is retried.
            String swVersion = settings.getFirmwareVersion(-1);
            if (!TextUtils.isEmpty(swVersion)) {
                DeviceFWInfo info = new DeviceFWInfo();
                info.setFirmwareMagic(settings.getFirmwareMagic(-1));
                info.setDeviceSn(settings.getDeviceId());
                info.setOdmNum(settings.getOdmNum(-1));
                info.setSwVersion(swVersion);
                info.setRelease(1);
                pendingFirmwareInfo.put(wrapper.getInfo().getEseeid(), info);
                uploadFirmwareInfo();
            }
        }
        boolean updateFlow;
        if (param.promptLTEFlowPeriod >= 0) {
            param.promptLTEFlowPeriod = -1;
            updateFlow = true;
        } else {
            updateFlow = false;
        }
        PackageInfoSource lte = wrapper.getLTE();
        // Unlike refreshLteState, the renewal check here also needs a non-empty SIM id.
        if (lte.isSupport() && lte.getFinalPrice() == -1.0F && !TextUtils.isEmpty(lte.getSimId())) {
            checkLteRenewalTask(wrapper, true);
            if (updateFlow) {
                queryLteFlow(wrapper);
            }
        } else if (viewCallback != null) {
            viewCallback.onCommand(buildCommand(wrapper, 0, 19, 0));
        }
        checkDeviceStatus(wrapper);
        onDeviceUpdated(wrapper);
    }

    /**
     * Replaces the pending-attach list, then handles each device. Non-IP/DDNS devices get the
     * cloud status step, the first-pass firmware check, the later-pass motion prompt and the LTE
     * flow flag. Every device gets this helper as connect-status callback, refreshConnection and
     * the trial bind. An empty list returns before the flags are set.
     */
    public void loadDeviceList(Context context, List<DeviceWrapper> list, RecordQueryCallback callback) {
        attachedDevices.clear();
        attachedDevices.addAll(list);
        if (list.isEmpty()) {
            return;
        }
        for (DeviceWrapper wrapper : list) {
            if (!wrapper.isIPDDNSDev()) {
                promptCloudStatus(wrapper);
                checkFirmwareUpdate(wrapper);
                if (listLoaded) {
                    promptMotionIfReady(wrapper);
                }
                if (wrapper.getLTE().isSupport()) {
                    getWaitParam(wrapper.getDevice().getChannelAddress()).promptLTEFlowPeriod = 0;
                }
            }
            wrapper.getDevice().getConnector().setConnectStatusCallback(this);
            refreshConnection(wrapper, callback);
            unbindTrialPackage(wrapper);
        }
        // Set after the loop, so during the first pass promptCloudStatus still sees listLoaded
        // false.
        listLoaded = true;
        firmwareChecked = true;
        // Pending NVR work is started, device ids are uploaded, the throttled temp-device sync
        // runs and the unread total is posted again.
        if (nvrUpdateManager != null && nvrUpdateManager.hasPendingTask()) {
            nvrUpdateManager.startCheck(0);
        }
        HelpCenterUtils.getInstance().uploadDeviceIds(activity.getApplicationContext());
        syncTempDevicesThrottled();
        updateTotalMessage();
    }

    /**
     * Creates the NVR update manager when none exists.
     */
    public void attachView(Activity activity, FragmentManager manager, com.bravora.modulemain.event.CommandListener callback) {
        attachViewWithOption(activity, manager, callback, false);
    }

    /**
     * Activity and callback are replaced on every call, while the ad manager and NVR update
     * manager are created only once. The country code stays unchanged when the activity is null or
     * finishing.
     */
    public void attachViewWithOption(Activity activity, FragmentManager manager, com.bravora.modulemain.event.CommandListener callback, boolean skipNvrUpdate) {
        this.activity = activity;
        viewCallback = callback;
        if (adManager == null) {
            adManager = AdManager.getNativeAd(activity);
        }
        if (!skipNvrUpdate && nvrUpdateManager == null) {
            nvrUpdateManager = new NvrUpdateManager(this.activity, manager, list -> markNvrFixFailed(list));
        }
        if (this.activity != null && !this.activity.isFinishing()) {
            try {
                countryCode = this.activity.getResources().getConfiguration().locale.getCountry();
            } catch (Exception e) {
                countryCode = "CN";
            }
        }
    }

    private void onDeviceUpdated(DeviceWrapper wrapper) {
    }

}
