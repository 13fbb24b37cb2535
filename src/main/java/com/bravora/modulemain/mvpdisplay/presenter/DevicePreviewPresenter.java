/*
 * Runs a device's live preview page. It finds the device wrapper and its ChannelHost from the page
 * arguments, sends setting queries and edits to the device, and pushes the results to the
 * PreviewView. Query callbacks and network results are posted through mHandler, a Handler on the
 * main looper created in initViews, before any view call. The same handler runs the repeating
 * light poll (message 8993) and the deferred status update (message 36). Cached per-channel JSON
 * from DeviceHelper is swapped into the shared DeviceOption while values are read, then the live
 * JSON is put back. The expected order is initArguments, then initViews, then onChannelSelected
 * and loadPreviewData, with release last to remove every listener, the receiver and pending
 * messages.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.ad.AdListenerAdapter;
import com.dalvafen.bussiness.ad.AdManager;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.ptz.PtzController;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryBuilder;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.bussiness.event.DataCallback;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.bussiness.helper.DeviceHelper;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.device.pojo.APHotShotInfo;
import com.dalvafen.device.pojo.DeviceDetailInfo;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.log.collector.AdLogger;
import com.dalvafen.http.log.ans.PreviewPlotLogger;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.device.ThirdDeviceInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelist.service.ConfigStore;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.analytics.DeviceGroupManager;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.wrapper.BaseDevWrapper;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.util.IOTOnTrialTipsTool;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.odm.ReferConstant;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.X35DeviceWifiInfoActivity;
import com.bravora.modulemain.helper.settings.ReminderConfig;
import com.bravora.modulemain.contract.PreviewContract;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulemain.utils.DateTimeStyles;
import com.bravora.modulemain.utils.DeviceStateUtils;
import com.bravora.modulemain.utils.PollingTask;
import com.bravora.modulemain.x350.view.X35DevSettingStorageActivity;
import com.bravora.modulesrc.StringResourceIds;

import app.cloud.ApiManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the preview contract, the presenter is an EventBus.BundleListener under the key
 * "ptz_support_change". updateCameraState dispatches to that key after storing the PTZ lock state,
 * and onEvent answers with null.
 */
public class DevicePreviewPresenter extends BasePresenter<PreviewContract.PreviewView> implements PreviewContract.PreviewPresenterView, EventBus.BundleListener {

    /**
     * Set in initArguments from DeviceListManager, falling back to DeviceGroupManager. For a group
     * it spans several devices, so per-channel code goes through getDeviceWrapper to reach the
     * wrapper that owns the selected channel.
     */
    private DeviceWrapper deviceWrapper;
    /**
     * The wrapper's ChannelHost. All setting queries, edits, connects and event listener
     * registrations go through it.
     */
    private ChannelHost device;
    /**
     * Decoder controller of the selected channel, replaced in onChannelSelected. Its isZooming
     * flag is passed to every showCloudDesk call and read by canUseLinkage.
     */
    private PtzController zoomInfo;
    /**
     * Access points found while the page was hidden, kept until onWifiListReady or saveWifiHistory
     * shows them. It is cleared and nulled once shown or once the device already has a wifi
     * password.
     */
    private List<APHotShotInfo> hotShotList;
    /**
     * Null before initViews and after release. Every path that posts checks it first, so results
     * arriving after release are dropped.
     */
    private Handler mHandler;

    /**
     * Listens for the local "DEVICE_OPTION_CHANGED" broadcast. Registered in initViews and
     * unregistered in release.
     */
    private DeviceOptionReceiver optionReceiver;
    /**
     * True from a successful connectHotShot commit until the network poll finds the device on
     * wifi, gives up, fails, or the page is hidden. Each poll step checks it and stops once it is
     * false.
     */
    private boolean wifiConnecting;
    /**
     * Seeded from the session version in initViews and changed only through updateVersion. It is
     * compared as a plain string against "2.0.0" and "1.2.1", so the order is lexical.
     */
    private String firmwareVersion;
    /**
     * Makes updateDigitalZoomFlag write lastUseTime only once for each presenter.
     */
    private boolean statisticsReported;
    /**
     * Rotation and sensor listener (type 2) from registerOrientationListener; replaced on
     * re-registration and removed in release.
     */
    private DeviceStateListener sensorListener;
    /**
     * -1 until a channel is selected. Code that needs a real index uses Math.max(channel, 0) or
     * maps -1 to 0, and scheduleStatusUpdate waits until it is set.
     */
    private int channel = -1;
    /**
     * False while onStreamState reports a state other than 0 or 2. It limits battery status on
     * gateways and touch NVRs and feeds isPlayingPreview.
     */
    private boolean streamEnabled = true;
    /**
     * One-shot connection listener from registerStateListener. Either settings-query callback in
     * loadDeviceSettings removes it once an answer arrives.
     */
    private DeviceStateListener stateListener;
    /**
     * Connection listener from ensureChannels. While it exists, further ensureChannels calls
     * without a connected channel return at once. onChannelSetResult and release remove it.
     */
    private DeviceStateListener channelListener;
    /**
     * Connection listener waiting for openCloudTrial to reach the device. A new trial request
     * replaces it, and it removes itself on success or failure.
     */
    private DeviceStateListener cloudListener;
    /**
     * Created lazily in checkWifiPopup for the channel selected at that moment. Dropped by
     * onPreviewStop and by stopWifiPopup.
     */
    private PollingTask popupHelper;
    /**
     * Whether the page is shown. When false, AP lists from the device are stored in hotShotList
     * instead of being shown.
     */
    private boolean visible = true;
    /**
     * Set before the first ad request, so loadAdBanner runs at most once per presenter; isAdShown
     * reports it.
     */
    private boolean adLoaded;
    /**
     * Set once the banner request starts and never reset, so loadBannerAd asks the server at most
     * once.
     */
    private boolean bannerLoading;
    /**
     * Incremented by requestDeviceInfo on every call, so only the first call sends the lens query.
     */
    private int retryCount = 0;
    private boolean trialActive = false;
    private boolean trialPending = false;
    /**
     * -100 until a trial with a positive total is seen. getTrialDaysLeft returns it unchanged when
     * the package has no trial data.
     */
    private int trialDaysLeft = -100;

    /**
     * Result of the periodic light query. Only success (0) redraws the light state, and that
     * redraw also schedules the next poll.
     */
    private void onStatusChanged(int result) {
        if (getView() == null) return;
        if (result == 0) {
            refreshLensInfo();
        }
    }

    /**
     * The hotspot poll applies only to a single-channel device that is not a group. Each attempt
     * runs 10 s after the previous answer. With attempts 0 to 6 from onWifiScanResult, at most
     * seven network queries are sent, the last about 70 s after the wifi change plus the query
     * times.
     */
    private void scheduleWifiScan(int attempt) {
        if (deviceWrapper.getChannelCount() != 1 || deviceWrapper.isGroup()) return;
        if(mHandler != null){
            //10秒后再检查
            mHandler.postDelayed(()->{
                startWifiCheck(attempt);
            }, 10000);
        }
    }

    /**
     * Loads channel options a group of channels at a time, for the visible window of a
     * multi-channel layout. It applies only to NVRs, and to gateways or touch NVRs when their ODM
     * switches allow it. firstIndex is the first visible channel, and count selects how many extra
     * channels the window covers.
     */
    private void requestChannelGroups(@IntRange(from = 1) int total,
                                      @IntRange(from = 0) int offset,
                                      int count,
                                      int firstIndex) {
        if (!deviceWrapper.isNVR() &&
                !(ListConstants.ODM_GW_CHANNEL_SUPPORT_LIGHT && deviceWrapper.isGateway()) &&
                !(ListConstants.ODM_TOUCH_NVR_CHANNEL_SUPPORT_LIGHT && deviceWrapper.isTouchNVR())) {
            return;
        }
        // count must be a valid index into ReminderConfig.remindSteps, or this read throws.
        int reminderStep = ReminderConfig.remindSteps[count];
        int channelCount = deviceWrapper.getChannelCount();
        int range;
        // Group size: 9 and 10 channel devices are read in a single group of their own size. Other
        // devices use 8 channels per group up to 32 channels and 9 above that.
        switch (channelCount) {
            case 9:
                range = 9;
                break;
            case 10:
                range = 10;
                break;
            default:
                range = channelCount <= 32 ? 8 : 9;
                break;
        }
        // Ceiling division. For example, 25 channels with range 8 gives 3 full groups plus 1 for
        // the remainder, so 4 groups starting at 0, 8, 16 and 24.
        int groups = channelCount / range + (channelCount % range == 0 ? 0 : 1);
        int[] groupOffset = new int[groups];
        groupOffset[0] = 0;
        for (int index = 1; index < groups; index++) {
            groupOffset[index] = groupOffset[index - 1] + range;
        }
        List<Integer> list = new ArrayList<>();
        // Maps the first visible channel to the start of its group. firstIndex 11 with range 8
        // gives group 1, which starts at 8.
        int first = firstIndex / range;
        first = groupOffset[first];
        // A group is queued only when its first channel has no loaded state, so groups that are
        // already loaded are not asked for again.
        if (device.getChannelConfig().getChannelState(first) == null) {
            list.add(first);
        }

        // The following group is also queued when the window runs past the group size and the
        // current group is not the last. With 16 channels, firstIndex 6 and a step of 4, 6 + 4 =
        // 10 > 8, so channels 8 to 15 are queued too.
        if (first != groupOffset[groups - 1]) {
            if (firstIndex + reminderStep > range) {
                first += range;
                if (device.getChannelConfig().getChannelState(first) == null) {
                    list.add(first);
                }
            }
        }
        for (Integer groupStart : list) {
            // A start past the channel count ends the loop, because the next start would be
            // further still.
            if (groupStart >= channelCount) {
                break;
            }
            // The last group can be shorter. With 20 channels, range 8 and a start of 16, distance
            // is min(8, 4) = 4, so channels 16 to 19 are asked for.
            int distance = Math.min(range, channelCount - groupStart);
            int[] channels = new int[distance];
            for (int index = 0; index < distance; index++) {
                channels[index] = groupStart + index;
            }
            if (distance != 0) {
                ensureChannels(channels);
            }
        }
    }

    /**
     * Callback of the light query in refreshDeviceState. It is moved to the main looper so that
     * onStatusChanged can touch the view.
     */
    private void onDeviceSettingResult(ChannelHost host, int result, int extra, int detail) {
        if (getView() == null) return;
        if(mHandler != null){
            mHandler.post(()->onStatusChanged(result));
        }
    }

    /**
     * Two paths. New NVRs, gateways and touch NVRs only fetch the firmware version, and skip that
     * when needsLegacyLayout applies. Other devices either redraw from the settings they already
     * hold (when the stored lock flag is false) or build one combined query whose parts depend on
     * the device's abilities. Both callbacks post their view work to the main looper.
     */
    private void loadDeviceSettings() {
        if((deviceWrapper.isNVR()&& deviceWrapper.isGreaterOrEqualVersion("0208090c")) ||
                deviceWrapper.isGateway() || deviceWrapper.isTouchNVR()){
            if (needsLegacyLayout()) {
                return;
            }
            device.getChannelConfig().query().begin().prepare().queryFirmware().setCallback(new RecordQueryCallback() {
                @Override
                public void onResult(final ChannelHost host, int result, int extra, int detail) {
                    // The connection listener only exists to start this query, so it is removed on
                    // the first answer and later reconnects do not query again.
                    if (stateListener != null) {
                        device.unregisterEventListener(stateListener);
                        stateListener = null;
                    }
                    //查询版本号
                    if (result == 0 && mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateVersion(host.getChannelConfig().getVersion());
                            }
                        });
                    }
                }
            }).commit();

        }else{
            // refreshPlaybackState and updateCameraState store the lock flag. While it is false,
            // the held settings are drawn with ignoreDisplay false and no new query is sent.
            if(!deviceWrapper.getDisplay().getConfigStore().isLocked()){
                refreshViews(device, false);
                String state = device.getChannelConfig().getFormatState();
                if ("force_format".equals(state)) {
                    getView().showFormatDialog(true, false, false);
                }
                return;
            }
            String uid = deviceWrapper.getDevice().getChannelAddress();
            // With a cached JSON for this uid, the page is drawn from it at once with
            // ignoreDisplay true. The full redraw follows when the query returns.
            if(DeviceHelper.getInstance().hasCache(uid)){
                refreshViews(device, true);
            }

            // Nothing is sent until commit. The steps below only add parts to this builder
            // depending on the device type, firmware and abilities.
            RecordQueryBuilder builder = device.getChannelConfig().query().begin().prepare()
                    .queryDeviceInfo().queryCapability().setIncludeChannels(false).setIncludeDisk(false)
                    .queryChannel().setCallback(new RecordQueryCallback() {
                @Override
                public void onResult(final ChannelHost host, int result, int extra, int detail) {
                    if (stateListener != null) {
                        device.unregisterEventListener(stateListener);
                        stateListener = null;
                    }
                    if (result != 0) return;
                    // Saved on the callback thread before the view work is posted, with the API
                    // manager's local mode passed in.
                    deviceWrapper.saveDeviceInfo(ApiManager.peekInstance().isLocalMode());
                    if(mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateVersion(host.getChannelConfig().getVersion());
                                if (getView() == null) return;
                                // Caching the settings JSON under the device address lets
                                // updateChannelFeatures swap it in later without a new query.
                                DeviceHelper.getInstance().updateCache(device.getChannelAddress(),
                                        ((DeviceOption) device.getChannelConfig()).getJson());
                                refreshViews(host, false);
                                updateDigitalZoomFlag(host);
                                deviceWrapper.getDisplay().getConfigStore().setMuted(true);
                                // The format state is sent to the view first. The value
                                // "force_format" also opens the format dialog in its first mode.
                                String state = host.getChannelConfig().getFormatState();
                                getView().setFormatState(state);
                                if ("force_format".equals(state)) {
                                    getView().showFormatDialog(true, false, false);
                                }
                                updateVersion(host.getChannelConfig().getVersion());
                            }
                        });
                    }
                }

            });
            // Sub-device info is added only for gateways used as NVRs, not pre-connected, whose
            // settings are not configured yet.
            if (ListConstants.ODM_GW_USE_AS_NVR) {
                //网关
                if (deviceWrapper.isGateway() && !deviceWrapper.isPreConnect() && !deviceWrapper.getDevice().getChannelConfig().isConfigured()) {
                    //获取子设备信息
                    builder.queryChannel();
                }
            }
            if(!deviceWrapper.isCChipDevice()) {
                //获取低功耗
                builder.queryBattery().queryPower().querySleep().queryWakeup();
            }
            //支持夜视
            boolean nightRemote = !TextUtils.isEmpty(firmwareVersion) && "2.0.0".compareTo(firmwareVersion) <= 0;
            if (nightRemote && deviceWrapper.getChannelCount() == 1) {
                builder.queryLight();
                builder.queryNightVision().queryNightVisionMode();
                if (!deviceWrapper.isPreConnect()) {
                    builder.queryTrigger();
                }
            }
            //支持灯光联动
            if (deviceWrapper.isLensSupportLinkageDevice()) {
                //开关
                builder.queryLensLinkage();
                //设置
                builder.queryLensCtrl();
            }
            // Devices with magnification get the lens query only when they have a single channel.
            // The linkage branch above may already have added it.
            if (device.getChannelConfig().isMagnificationSupported()) {
                if (deviceWrapper.getChannelCount() == 1) {
                    builder.queryLensCtrl();
                }
            }

            // Pre-connected devices skip the time query here; the trigger query above is skipped
            // for them too.
            if (!deviceWrapper.isPreConnect()) {
                builder.queryTime();
            }
            if (deviceWrapper.getChannelCount() == 1) {
                builder.queryBrightness();
            }
            // Binocular devices always get the light, night vision, light time and position
            // queries, whatever their firmware.
            if (deviceWrapper.isBinocularDevice()) {
                builder.queryLight();
                builder.queryNightVision();
                builder.queryLightTime();
                builder.queryPosition();
            }
            builder.commit();
        }

    }

    /**
     * Turns the device's AP list JSON into APHotShotInfo items. Entries with empty SSIDs are
     * dropped, each SSID goes through EncryptionUtil.b, and encrypted APs are marked "WPA". A null
     * or empty list ends it without touching hotShotList.
     */
    private void loadHotShotList() {
        String json = device.getChannelConfig().getApListJson();
        if (json == null) return;
        List<RemoteInfo.APsClass> result = GsonUtils.getGson().fromJson(json, new TypeToken<List<RemoteInfo.APsClass>>() {
        }.getType());
        if (result == null || result.isEmpty()) return;
        List<APHotShotInfo> list = new ArrayList<>();
        for (RemoteInfo.APsClass ap : result) {
            String ssid = ap.getSsid();
            if (TextUtils.isEmpty(ssid)) continue;
            APHotShotInfo info = new APHotShotInfo();
            info.setSsid(EncryptionUtil.b(ssid));
            info.setEncryptFlag(ap.isEncrypt());
            if (info.isEncryptFlag()) info.setEncrypt("WPA");
            info.setRssi(ap.getRssi());
            list.add(info);
        }
        // visible is read here on the callback's thread. A hidden page keeps the list for
        // onWifiListReady instead of opening the dialog.
        if (visible) {
            if (mHandler != null) {
                mHandler.post(() -> showWifiList(list));
            }
        }else{
            hotShotList = list;
        }
    }

    /**
     * Stores the shared settings JSON under "address#channel" for every channel in the group just
     * loaded, which is the key refreshLensInfo and refreshPlaybackState swap in. It then redraws
     * the lock-dependent controls.
     */
    private void refreshChannels(int[] channels) {
        if (getView() == null) return;
        for (int channel : channels) {
            DeviceHelper.getInstance().updateCache(device.getChannelAddress() + "#" + channel, ((DeviceOption) device.getChannelConfig()).getJson());
        }
        refreshPlaybackState();
    }

    /**
     * Writes the version to the config store only when it changed, so repeated answers cause no
     * writes. TextUtils.equals treats two nulls as equal.
     */
    private void updateVersion(String version) {
        if (!TextUtils.equals(version, firmwareVersion)) {
            deviceWrapper.getDisplay().getConfigStore().setDescription(version);
            firmwareVersion = version;
        }
    }

    /**
     * Only an explicit false turns wifi back on, keeping the current SSID. null means the state is
     * not known yet and is left alone.
     */
    private void updateDeviceFlags(ChannelHost host) {
        Boolean wifi = host.getChannelConfig().getWifiEnabled();
        if (wifi != null && !wifi) {
            DeviceSettingsEditor editor = host.getChannelConfig().edit();
            editor.begin();
            editor.authorize();
            editor.setWifiEnabled(true, host.getChannelConfig().getWifiSsid());
            editor.commit();
        }
    }

    /**
     * Removing the listener first ends the wait that ensureChannels set up, whether or not the
     * query succeeded.
     */
    private void onChannelSetResult(int[] channels, ChannelHost host, int result, int extra, int detail) {
        if (channelListener != null) {
            device.unregisterEventListener(channelListener);
            channelListener = null;
        }
        if (result != 0) return;
        updateVersion(host.getChannelConfig().getVersion());
        if(mHandler != null){
            mHandler.post(() -> refreshChannels(channels));
        }
    }

    /**
     * The ODM switch must be on. Whether the device lacks SIM support comes from live settings
     * when they are present; otherwise from the config store's getPath value, where empty or "Gsm"
     * counts as lacking. A non-empty network mode is also stored as the config store's title.
     */
    private boolean isLteTrialEnabled() {
        boolean isEnable =  JAODMManager.mJAODMManager.getJaMe().isEnableLTEOnTrialPackage();
        if (!isEnable) {
            return false;
        } else {
            DeviceSettings settings = device.getChannelConfig();
            boolean notSupportSim;
            if (settings == null || settings.isSupportLte() == null) {
                String cardType = deviceWrapper.getDisplay().getConfigStore().getPath();
                boolean hasCardType = !TextUtils.isEmpty(cardType);
                notSupportSim = !hasCardType || "Gsm".equals(cardType);

            } else {
                boolean hasSim = settings.isSupportLte() != null && settings.isSupportLte().booleanValue();
                notSupportSim = !hasSim|| "Gsm".equals(settings.getNetworkMode(false));
                if (!TextUtils.isEmpty(settings.getNetworkMode(false))) {
                    deviceWrapper.getDisplay().getConfigStore().setTitle(settings.getNetworkMode(false));
                }
                // A device with a SIM whose LTE network type is "Gsm" is treated like one without
                // SIM support.
                if (hasSim && !notSupportSim && "Gsm".equals(settings.getLteNetworkType(false))) {
                    notSupportSim = true;
                }

            }
            // With settings present, the answer counts only when the LTE tag is non-empty. For
            // example, an empty tag returns false even for a "Gsm" device.
            if (settings == null || !TextUtils.isEmpty(settings.getLteTag())) return notSupportSim;
            return false;
        }
    }

    /**
     * Groups, demos, gateways and touch NVRs never show a battery icon. Others show it unless the
     * capability list contains 19, and a null list allows it.
     */
    private void setStatusIcon(String name, int level, boolean charging) {
        if (deviceWrapper.isGroup() || deviceWrapper.isDemo() ||
                deviceWrapper.isGateway() || deviceWrapper.isTouchNVR()) return;
        List<Integer> capabilities = deviceWrapper.getInfo().getCapabilities();
        boolean support = capabilities == null || !capabilities.contains(19);
        if (support) getView().onBatteryChanged(name, level, charging);
    }

    /**
     * Detaches and drops the polling helper before changing the dialog, so the old helper cannot
     * call back again. The next checkWifiPopup then creates a fresh one.
     */
    private void stopWifiPopup(boolean forceDismiss, boolean dismiss) {
        if (popupHelper != null) {
            popupHelper.setListener(null);
            popupHelper = null;
        }
        getView().showFormatDialog(false, forceDismiss, dismiss);
    }

    /**
     * Gates the light polling and the light toggle. It needs exactly one channel, a known light on
     * or off state, and a light type of 1.
     */
    private boolean isSingleChannelDevice(DeviceSettings settings) {
        return deviceWrapper != null && deviceWrapper.getChannelCount() == 1 &&
                settings.isLightOn() != null && settings.getLightType() != null && settings.getLightType() == 1;
    }

    /**
     * PollingTask reports through this listener, and the dialog change is moved to the main
     * looper.
     */
    private void postShowDialog(boolean forceDismiss, boolean dismiss) {
        mHandler.post(() -> stopWifiPopup(forceDismiss, dismiss));
    }

    /**
     * For single-channel devices, takes channel 0's light mode from the settings. If it is not
     * "none" and the decoder has no saved mode (empty or "none"), it is stored as the saved mode.
     * The mode is then set on the decoder and its state is shown.
     */
    private void syncLightMode() {
        if (deviceWrapper.getChannelCount() != 1) return;
        String lightMode = device.getChannelConfig(0).getLightMode(false);
        ChannelBase channelBase = device.getChannel(0);
        if (lightMode == null || channelBase == null || channelBase.createDecoder() == null) return;
        if (!"none".equals(lightMode)) {
            String flip = channelBase.createDecoder().getSavedLightMode();
            if (TextUtils.isEmpty(flip) || "none".equals(flip)) {
                channelBase.createDecoder().setSavedLightMode(lightMode);
            }
        }
        channelBase.createDecoder().setLightMode(lightMode);
        getView().showLightMode(channelBase.createDecoder().getLightModeState());
    }

    /**
     * Shows or closes the digital zoom controls for the selected channel. The host's channel index
     * is first mapped to its index in the owning device, which differs for groups. Without a
     * device value, a zoom saved locally is restored, or the lens settings are requested once.
     * With a value, the magnification is read back, stored, and the presets are synced.
     */
    private void updateDigitalZoom() {
        if (channel == -1) return;
        DeviceWrapper targetWrapper = getDeviceWrapper(this.channel);
        int newChannel = targetWrapper.getDevice().indexOfChannel(device.getChannel(this.channel));
        ChannelBase channelBase = targetWrapper.getDevice().getChannel(newChannel);
        if (channelBase == null) return;
        DeviceSettings settings = channelBase.getDeviceInfo();
        if (settings == null) return;
        if (settings.isMagnificationSupported()) {
            boolean mux = true;
            if (deviceWrapper.isGroup() || device.getChannelCount() > 1) {
                // On groups and multi-channel devices the per-channel cloud desk flag decides the
                // third argument; canShowCloud can still clear it.
                mux = deviceWrapper.getDisplay().getConfigStore().isChannelCloudEnabled(channel);
            }
            if (!canShowCloud()) {
                mux = false;
            }
            Integer argument = settings.getDigitalZoomValue(false);
            if (argument == null) {
                // Stored preset values of 10 or more count as a saved zoom. Lower values send a
                // one-time lens query instead.
                int preset = targetWrapper.getDisplay().getConfigStore().getIndexAt(newChannel);
                if (preset >= 10) {
                    //有保存的数字变焦值
                    float currentLevel = targetWrapper.getDisplay().getConfigStore().getRatio(newChannel);
                    // The saved ratio is raised to at least 1.0 for the view. A stored 0.5 shows
                    // as 1.0, while the controller still gets the stored 0.5.
                    getView().onDigitalZoomSupported(getZoomPresetIndex(preset), Math.max(currentLevel, 1.0F), mux);
                    PtzController controller = channelBase.createDecoder();
                    if (controller != null){
                        controller.restoreMagnification(currentLevel);
                    }
                } else {
                    // Only the first call sends a query (see retryCount). Its answer comes back
                    // through onDigitalZoomResult, which reruns this method once the value exists.
                    requestDeviceInfo(settings);
                }
                return;
            }

            PtzController controller = channelBase.createDecoder();
            if (controller == null) return;

            // The level shown and stored is whatever the controller reports after
            // restoreMagnification(0.0F).
            controller.restoreMagnification(0.0F);
            float level = controller.getMagnification();
            getView().onDigitalZoomSupported(getZoomPresetIndex(argument), level, mux);
            targetWrapper.getDisplay().getConfigStore().setPosition(argument, newChannel);
            targetWrapper.getDisplay().getConfigStore().setScale(level, newChannel);
            String jsonStr = settings.getZoomPresetsJson();
            if (jsonStr != null) {
                List<RemoteInfo.V2DigitalZoomPresetInfo> presets = GsonUtils.getGson().fromJson(jsonStr,
                        new TypeToken<List<RemoteInfo.V2DigitalZoomPresetInfo>>() {
                        }.getType());
                if ((presets != null && !presets.isEmpty())) {
                    applyDigitalZoomPresets(presets);
                }
            }
            //提示用户数字云台支持
            if ((deviceWrapper.isGroup() || (deviceWrapper.isFromShare() && !deviceWrapper.getShare().hasPermission(8)) || !deviceWrapper.isFromShare()) &&
                    HabitPrefs.shouldShowZoomTip()) {
                HabitPrefs.setShowZoomTip(false);
                getView().showDigitalZoomGuide();
            }
        } else {
            getView().onDigitalZoomClosed();
        }
    }

    /**
     * Failed answers and a missing view change nothing. Success caches that channel's settings
     * JSON under "address#what" before redrawing the light icon.
     */
    private void refreshLightMode(int what, int result) {
        if (result != 0 || getView() == null) return;
        DeviceHelper.getInstance().updateCache(device.getChannelAddress() + "#" + what, ((DeviceOption) device.getChannelConfig(what)).getJson());
        updateLightMode(channel);
    }

    /**
     * Both bounds must be known before the view gets a range; either one null leaves the previous
     * range.
     */
    private void updatePtzRange() {
        Double min = device.getChannelConfig().getPtzMin(true);
        Double max = device.getChannelConfig().getPtzMax(true);
        if (getView() == null || min == null || max == null) return;
        getView().setPtzRange(min, max);
    }

    /**
     * Callback of the light control query in switchDisplayMode. It carries the queried channel
     * index into refreshLightMode on the main looper.
     */
    private void onChannelAction(int what, ChannelHost host, int result, int extra, int detail) {
        if (getView() == null || mHandler == null) return;
        mHandler.post(() -> refreshLightMode(what, result));
    }

    /**
     * Asks, through event 26 keyed "uid_channel", for the presets stored for the channel. A stored
     * preset matches a device preset when presetPosition equals the device index minus 1. A
     * differing magnification sends event 25 with the device's value. For example, device preset 2
     * at 2.5x against stored position 1 at 2.0x sends 2.5.
     */
    private void applyDigitalZoomPresets(List<RemoteInfo.V2DigitalZoomPresetInfo> presets) {
        DeviceWrapper targetWrapper = getDeviceWrapper(channel);
        int newChannel = targetWrapper.getDevice().indexOfChannel(device.getChannel(channel));
        String key = targetWrapper.getUID() + "_" + newChannel;
        EventDispatcher.sendTo(26, new DataCallback() {
            @Override
            public void onDataAvailable(int result, String json, IOException e) {

                // JSON that does not parse, or an entry missing one of the three keys, raises
                // JSONException. The catch then ends the sync, so the remaining entries are
                // skipped.
                try {
                    JSONArray ja = new JSONArray(json);
                    if(ja.length()==0)return;
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        for (RemoteInfo.V2DigitalZoomPresetInfo preset : presets) {
                            int presetPosition =  jo.getInt("presetPosition");
                            double presetMagnification =   jo.getDouble("presetMagnification");
                            String presetName =jo.getString("presetName");
                            if (presetPosition == preset.getIndex() - 1) { // index预置位以1为起始，但是这里预置位以0为起始
                                // 发送同步预置位指令
                                if (presetMagnification != preset.getMagnification()) {
                                    EventDispatcher.send(25, key, presetPosition, presetPosition,
                                            presetName, preset.getMagnification());
                                }
                            }
                        }
                    }


                } catch (JSONException jsonException) {
                    // 数据格式不对时忽略
                }

            }
        }, key);
    }

    /**
     * Runs on the main looper after the lens query succeeded; the view check comes first because
     * the page may have closed in between.
     */
    private void updateZoomState() {
        if (getView() == null) return;
        updateDigitalZoom();

    }

    /**
     * Only single-channel hosts or multi-on-single devices store a display mode. A null or 0 value
     * leaves the stored offset unchanged.
     */
    private void applyDisplayMode(ChannelHost host) {
        if (host.getChannelCount() != 1 && !deviceWrapper.isMultiOnSingle()) return;
        Integer config = host.getChannelConfig().getDisplayModeValue(false);
        if (config == null || config == 0) return;
        deviceWrapper.getDisplay().getConfigStore().setOffset(config, 0);
    }

    /**
     * Redraws every part of the page from the settings the host holds now. ignoreDisplay true is
     * used when drawing from cache or at first load. It skips the light mode sync, the state sync
     * and the two wifi steps, which act on the device.
     */
    private void refreshViews(@NonNull ChannelHost device, boolean ignoreDisplay) {
        applyDisplayMode(device);
        applyDisplayModeIfNeeded(device);
        updateLightOn();
        scheduleStatusUpdate();
        updateStreamControls(!streamEnabled);
        if (!ignoreDisplay) {
            syncLightMode();
            DeviceStateUtils.syncState(deviceWrapper, device);
            loadWifiOptions(device);//查询wifi
            checkAutoWifiMode();//自动更改WIFI
        }
        updateFullscreenControls();
        updateChannelFeatures();
        refreshLensInfo();
        updateDigitalZoom();
        // Controls are enabled only after everything above has been drawn.
        getView().setControlsEnabled(true);

        if (deviceWrapper.isLensSupportLinkageDevice()) {
            // Lens-linkage devices also get the PTZ range, when both bounds are known.
            updatePtzRange();
        }
    }

    /**
     * Answer to the one-time lens query. A redraw is posted only when magnification is supported
     * and a zoom value is now present. Otherwise nothing happens, and retryCount keeps a second
     * query from being sent.
     */
    private void onDigitalZoomResult(ChannelHost host, int result, int extra, int detail) {
        Log.d("DigitalZoom", "get LensCtrl back!");
        if (result == 0) {
            DeviceSettings deviceSettings = host.getChannelConfig(channel);
            if (deviceSettings.isMagnificationSupported() && deviceSettings.getDigitalZoomValue(false) != null) {
                Log.w("DigitalZoom", "getDigitalZoomValue success !");
                if(mHandler != null) {
                    mHandler.post(() -> updateZoomState());
                }
            }
        }
    }

    /**
     * For a group, the channel's owning device wrapper is found through its ChannelHost's user
     * data. For a single device it is the presenter's own wrapper.
     */
    private DeviceWrapper getDeviceWrapper(int channel) {
        if (deviceWrapper.isGroup()) {
            return (DeviceWrapper) device.getChannel(channel).getChannelTotal().getUserData();
        } else {
            return deviceWrapper;
        }
    }

    /**
     * The rebind page is opened through the router by class name, with the device uid as its only
     * extra.
     */
    private void openCloudRebind() {
        IRouter builder = Router.build("com.bradelor.moduleperson.activity.cloud.CloudRebindActivityV2");
        builder.with("uid_key", deviceWrapper.getUID());
        builder.go(getContext());
    }

    /**
     * Answer to startStatusCheck's light query. Success redraws the light state, and the next poll
     * is set 300000 ms (5 minutes) ahead in either case.
     */
    private void onWifiScanDone(int result) {
        if (getView() == null) return;
        if (result == 0) {
            refreshLensInfo();
        }
        mHandler.sendEmptyMessageDelayed(8993, 300000L);
    }

    /**
     * Until a channel is selected, message 36 re-runs this every 15 ms. Removing pending 36
     * messages first keeps only one queued, and each run posts the next until channel is set.
     */
    private void scheduleStatusUpdate() {
        if (channel == -1) {
            if(mHandler != null) {
                mHandler.removeMessages(36);
                Message msg = mHandler.obtainMessage(36);
                mHandler.sendMessageDelayed(msg, 15L);
                return;
            }
        }
        //获取各个状态
        updateCameraState();
        updateRecordingStatus();
    }

    /**
     * Opens the cloud store page with from = 14, the uid and the current channel, which may still
     * be -1.
     */
    private void openCloudStore() {
        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
        builder.with("from", 14);
        builder.with("uid_key", deviceWrapper.getUID());
        builder.with("channel", channel);
        builder.go(getContext());
    }

    /**
     * A non-zero mode type for the channel from the wrapper's light helper shows the light as on.
     */
    private void updateLightMode(int channnel) {
        if (deviceWrapper.getLightHelper().getModeType(channnel) != 0) {
            getView().showLightOn();
        } else {
            getView().showLightOff();
        }
    }

    /**
     * Acts only when the "AUTO_MODE_WIFI#uid" preference exists. Devices without LTE, or with an
     * empty LTE network type, get the preference removed. With type "Auto" the network is queried,
     * and onAutoWifiResult may then fetch the AP list. Other types leave the preference in place.
     */
    private void checkAutoWifiMode() {
        if (deviceWrapper.getChannelCount() != 1 || deviceWrapper.isGroup() || getView() == null) return;
        AppPrefs prefs = new AppPrefs(getContext(), "setting");
        if (!prefs.hasValue("AUTO_MODE_WIFI#" + deviceWrapper.getUID())) return;
        Boolean hasSim = device.getChannelConfig().isSupportLte();
        if (hasSim != null && hasSim) {
            String mode = device.getChannelConfig().getLteNetworkType(false);
            if (TextUtils.isEmpty(mode)) {
                prefs.removeValue("AUTO_MODE_WIFI#" + deviceWrapper.getUID());
                return;
            }
            if ("Auto".equals(mode)) {
                device.getChannelConfig().query().begin().prepare()
                        .setCallback((host, result, extra, detail) -> onAutoWifiResult(host, result, extra, detail))
                        .queryNetwork().commit();
            }
            return;
        }
        prefs.removeValue("AUTO_MODE_WIFI#" + deviceWrapper.getUID());
    }

    /**
     * Swaps the "address#channel" cached JSON into the shared DeviceOption under this presenter's
     * lock so the light state is read for that channel. The live JSON is put back at the end. With
     * no cache entry the live settings are read as they are.
     */
    private void refreshLensInfo() {
        if (getView() == null) return;
        DeviceSettings conifg = deviceWrapper.getDevice().getChannelConfig();
        JSONObject lensOption = null;
        synchronized (this){
            JSONObject object = DeviceHelper.getInstance().getCache(deviceWrapper.getDevice().getChannelAddress() + "#" + channel);
            if(object != null){
                DeviceOption option = (DeviceOption)conifg;
                lensOption = option.getJson();
                option.setJson(object);
            }
        }
        if (isSingleChannelDevice(conifg)) {
            Boolean lightOn = conifg.isLightOn();
            if(lightOn != null) {
                getView().setLightState(lightOn);
                // Each shown light state schedules the next light poll 5 minutes later, which
                // keeps the polling loop going.
                mHandler.sendEmptyMessageDelayed(8993, 300000L);
            }
        }
        if(lensOption != null){
            DeviceOption option = (DeviceOption)conifg;
            option.setJson(lensOption);
        }
    }

    /**
     * Answer to the AP list query from onAutoWifiResult. Only success parses and shows the list.
     */
    private void onDeviceRefresh(ChannelHost host, int result, int extra, int detail) {
        if (getView() == null) return;
        if (result == 0) {
            loadHotShotList();
        }
    }

    /**
     * Only single-channel devices outside groups, with the ODM LieJu style switched on, show the
     * light sensor state; a null sensor value shows nothing.
     */
    private void updateLieJuStyle() {
        Boolean isLieJu = JAODMManager.mJAODMManager.getJaMe().isLieJuStyle();
        if (isLieJu == null || !isLieJu ||deviceWrapper.getChannelCount() != 1 ||
                deviceWrapper.isGroup()) return;
        Boolean lightSensor = device.getChannelConfig().getLightSensor(false);
        if(lightSensor != null) {
            getView().showLightSensor(lightSensor);
        }
    }

    /**
     * flag true means the device has no cloud services, so a bound device goes straight to the
     * cloud trial store. A device on a device-side connection gets a toast and no check. The check
     * runs again after the load, since the connection can change while it runs.
     */
    private void checkCloudService(boolean flag) {
        if (StringResourceIds.device_side_connection == deviceWrapper.getConnectDescription()) {
            getView().showToast(StringResourceIds.DEV_ID200603);
            return;
        }
        getView().showLoading();
        deviceWrapper.getCloud().loadCloudStatus(new ResultCallback<Integer, Object>() {

            private void handleResult(Integer what, Object result, boolean flag) {
                getView().dismissLoading();
                if (StringResourceIds.device_side_connection == deviceWrapper.getConnectDescription()) {
                    getView().showToast(StringResourceIds.DEV_ID200603);
                    return;
                }
                // what == 1 means the status call answered, and result is then cast to Boolean for
                // the bound state. Any other what shows the "check failed" toast.
                if (what == 1) {
                    if ((Boolean) result) {
                        if (flag) {
                            openCloudTrial(true);
                        } else {
                            getView().showCloudBindTip();
                        }

                    } else {
                        getView().showToast(StringResourceIds.the_device_haven_t_bound_cloud);//设备未绑定云存储
                    }
                } else {
                    getView().showToast(StringResourceIds.check_failed_cloud_service);//检查失败，无法检查云存储服务
                }
            }

            @Override
            public void onResultBack(Integer what, Object result, IOException e) {
                if (mHandler == null) return;
                mHandler.post(() -> handleResult(what, result, flag));
            }
        });
    }

    /**
     * Answer to the auto-mode network query. With success and no wifi password on the device, the
     * AP list is asked for so the user can choose a network.
     */
    private void onAutoWifiResult(ChannelHost host, int result, int extra, int detail) {
        if (getView() == null) return;
        if (result == 0) {
            //没有wifi密码时查询热点列表
            if (TextUtils.isEmpty(device.getChannelConfig().getWifiPassword())) {
                host.getChannelConfig().query().begin().prepare().setCallback((host1, result1, extra1, detail1) ->
                        onDeviceRefresh(host1, result1, extra1, detail1))
                        .queryApList().commit();
            }
        }
    }

    /**
     * A connected channel 0 loads settings at once. Otherwise an earlier listener is replaced by
     * one that waits for event 6 with result 0, and the load then runs on the main looper.
     */
    private void registerStateListener() {
        if (device.isChannelConnected(0)) {
            loadDeviceSettings();
        } else {
            if (stateListener != null) {
                device.unregisterEventListener(stateListener);
            }
            stateListener = new DeviceStateListener() {
                @Override
                public int getListenerType() {
                    return 1;
                }

                @Override
                public void onStateChanged(ChannelHost host, int what, int result) {
                    if(result ==0&& what == 6 && mHandler != null){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(getView() == null)return;
                                loadDeviceSettings();
                            }
                        });
                    }
                }
            };
            device.registerEventListener(stateListener);
        }
    }

    /**
     * Single-channel devices at firmware "2.0.0" or later only. When wifi's enabled state is not
     * known yet, a query is sent and onCloudRefresh then calls updateDeviceFlags. Otherwise
     * updateDeviceFlags runs at once.
     */
    private void loadWifiOptions(ChannelHost host) {
        if (deviceWrapper.getChannelCount() != 1) return;
        String version = host.getChannelConfig().getVersion();
        boolean flag = !TextUtils.isEmpty(version) && "2.0.0".compareTo(version) <= 0;
        if (!flag) return;
        if (host.getChannelConfig().getWifiEnabled() == null) {
            host.getChannelConfig().query().begin().prepare().setCallback((host1, result, extra, detail) ->
                    onCloudRefresh(host1, result, extra, detail)).queryNightVision().commit();
        } else {
            updateDeviceFlags(host);
        }
    }

    /**
     * Called when the poll finds the device on wifi with a password; reports success (true) to the
     * view.
     */
    private void showLoadingWifi() {
        if (getView() == null) return;
        getView().onHotShotConnectResult(true);
    }

    /**
     * Handles message 8993. Pending polls are removed before the 5 s light query, so only one poll
     * is in flight. The answer passes through onDeviceSettingResult and onStatusChanged to
     * refreshLensInfo, which schedules the next one.
     */
    private void refreshDeviceState() {
        if (isSingleChannelDevice(device.getChannelConfig())) {
            if(mHandler != null) {
                mHandler.removeMessages(8993);
            }
            device.getChannelConfig()
                    .query()
                    .begin()
                    .prepare()
                    .setCallback((host, result, extra, detail) -> onDeviceSettingResult(host, result, extra, detail))
                    .setTimeout(5000).queryLight().commit();
        }
    }

    /**
     * Single-channel devices, and gateways or touch NVRs while the stream plays, show battery
     * status. Touch NVRs read a Boolean switch per channel and others an Integer mode. An off or
     * unknown value clears the icon with "none".
     */
    private void updateRecordingStatus() {
        if (deviceWrapper.isGroup()) return;
        if (deviceWrapper.getChannelCount() == 1 ||
                (streamEnabled && (deviceWrapper.isGateway() || deviceWrapper.isTouchNVR()))) {
            if (deviceWrapper.isTouchNVR()) {
                Boolean configValue = device.getChannelConfig().isPowerInfoEnabled(channel);
                if (configValue == null || !configValue.booleanValue()) {
                    setStatusIcon("none", 0, false);
                    return;
                }
            } else {
                Integer configValue = device.getChannelConfig().getPowerInfoMode(channel);
                if (configValue == null || configValue == 0) {
                    setStatusIcon("none", 0, false);
                    return;
                }
            }
            updateBatteryState();
        }
    }

    /**
     * Reports a failed hotspot connection (false) to the view, after the poll lost the phone's
     * network.
     */
    @Override
    public void hideLoading() {
        if (getView() == null) return;
        getView().onHotShotConnectResult(false);
    }

    /**
     * Touch NVR channels also need a device type containing "BATTERY_IPC". A null battery name or
     * "none" in any case clears the icon. A null level leaves the icon as it was, and battery
     * devices also get the numeric level.
     */
    private void updateBatteryState() {
        DeviceSettings settings = device.getChannelConfig();
        String batteryName = settings.getBatteryName(channel);
        boolean judge = true;
        if (deviceWrapper.isTouchNVR()) {
            String list = settings.getDeviceType(channel);
            judge = !TextUtils.isEmpty(list) && list.contains("BATTERY_IPC");
        }
        if (!judge || batteryName == null || "none".equals(batteryName.toLowerCase())) {
            setStatusIcon("none", 0, false);
        } else {
            Boolean charging = settings.isCharging(channel);
            Integer batteryLevel = settings.getBatteryLevel(channel);
            if (batteryLevel != null) {
                setStatusIcon(batteryName, batteryLevel, charging != null && charging);
                if (deviceWrapper.isBatteryDev()) {
                    getView().setBatteryLevel(batteryLevel);
                }
            }
        }
    }

    /**
     * Sets the page's mode controls for one channel from the stored display step. It has three
     * branches: multi-on-single devices; ordinary channels (not panorama, and a group, step 0 or
     * below, or several channels); and panorama. Demo devices with step 0 or below return at once,
     * and every other path ends with the battery status.
     */
    private void updateViewsForChannel(int index) {
        ConfigStore store = deviceWrapper.getDisplay().getConfigStore();
        int displayMode = store.getStep(index);
        if (deviceWrapper.isDemo() && displayMode <= 0) return;
        if (deviceWrapper.isMultiOnSingle()) {
            getView().showSingleMultiMode();
            // Step 0 or below is normal mode. Gateways get the full PTZ entry and the cloud desk,
            // others the limited entry. Battery devices need PTZ enabled first.
            if (displayMode <= 0) {
                getView().showNormalMode();
                if (deviceWrapper.isGateway()) {
                    if (canShowCloud()) {
                        getView().showCloudDesk(false, store.isChannelCloudEnabled(index), zoomInfo != null && zoomInfo.isZooming());
                    }
                    if (!deviceWrapper.isBatteryDev()) {
                        getView().showPtzEntry();
                    } else {
                        Boolean value = device.getChannelConfig().isPtzEnabled();
                        if (value != null && value) {
                            getView().showPtzEntry();
                        }
                    }
                } else {
                    if (!deviceWrapper.isBatteryDev()) {
                        getView().showPtzEntryLimited();
                    } else {
                        Boolean value = device.getChannelConfig().isPtzEnabled();
                        if (value != null && value) {
                            getView().showPtzEntryLimited();
                        }
                    }
                }
                getView().resetChannelLayout();
            } else {
                getView().showPanoramaSwitch();
                getView().showPanoramaMode();
                // In panorama mode gateways not used as NVRs hide the cloud desk. Every other
                // device shows the PTZ entry.
                if (deviceWrapper.isGateway() && !ListConstants.ODM_GW_USE_AS_NVR) {
                    getView().hideCloudDesk();
                } else {
                    if (!deviceWrapper.isBatteryDev()) {
                        getView().showPtzEntry();
                    } else {
                        Boolean value = device.getChannelConfig().isPtzEnabled();
                        if (value != null && value) {
                            getView().showPtzEntry();
                        }
                    }
                }
                // A channel model of "F5" asks the view to refresh its model features.
                String model = device.getChannelConfig().getChannelModel(channel);
                if (!TextUtils.isEmpty(model) && "F5".equals(model)) getView().refreshModelFeatures();
                getView().showStorageType(0);
            }
        } else if (!deviceWrapper.isPanoramaDev(channel) &&
                (deviceWrapper.isGroup() || displayMode <= 0 || deviceWrapper.getChannelCount() != 1)) {
            // A single device with one channel gets storage and zoom redrawn. LV devices show
            // storage type 0, and other qualifying devices go through updateSdCardState.
            if (deviceWrapper.getChannelCount() <= 1 && !deviceWrapper.isGroup()) {
                getView().resetChannelLayout();
                updateLieJuStyle();
                if (deviceWrapper.isLvDevice()) {
                    getView().showStorageType(0);
                } else if (!(deviceWrapper.isDemo() || deviceWrapper.getChannelCount() != 1 ||
                        deviceWrapper.isGroup() || deviceWrapper.isPanoramaDev())) {
                    updateSdCardState();
                }
                updateDigitalZoom();
            } else {
                // A group shows the channel switch only with more than one channel; a
                // multi-channel device always shows it.
                if (deviceWrapper.isGroup()) {
                    if (deviceWrapper.getChannelCount() > 1) {
                        getView().showChannelSwitch();
                    }
                } else {
                    getView().showChannelSwitch();
                }
                getView().resetChannelLayout();
                // On legacy-layout devices that support channel locking, the channel's lock state
                // decides: locked shows the cloud desk with the full PTZ entry, unlocked hides it
                // and shows the limited entry.
                if (needsLegacyLayout() && device.getChannelConfig().supportsChannelLock()) {
                    boolean isLock = device.getChannelConfig().isChannelLocked(channel);
                    if (isLock) {
                        if (canShowCloud()) {
                            getView().showCloudDesk(true, true, zoomInfo != null && zoomInfo.isZooming());
                        }
                        if (!deviceWrapper.isBatteryDev()) {
                            getView().showPtzEntry();
                        } else {
                            Boolean value = device.getChannelConfig().isPtzEnabled();
                            if (value != null && value) {
                                getView().showPtzEntry();
                            }
                        }
                    } else {
                        getView().hideCloudDesk();
                        if (!deviceWrapper.isBatteryDev()) {
                            getView().showPtzEntryLimited();
                        } else {
                            Boolean value = device.getChannelConfig().isPtzEnabled();
                            if (value != null && value) {
                                getView().showPtzEntryLimited();
                            }
                        }
                    }
                } else {
                    if (canShowCloud()) {
                        getView().showCloudDesk(store.isCloudEnabled(), store.isChannelCloudEnabled(index),
                                zoomInfo != null && zoomInfo.isZooming());
                    }
                }
                updateDigitalZoom();
            }
        } else {
            getView().showPanoramaMode();
            if (!deviceWrapper.isBatteryDev()) {
                getView().showPtzEntry();
            } else {
                Boolean value = device.getChannelConfig().isPtzEnabled();
                if (value != null && value) {
                    getView().showPtzEntry();
                }
            }
            // The model comes from the wrapper when it has one, otherwise from the
            // "deviceInfo.mode" of the stored detail JSON. Either way "F5" asks for the model
            // features refresh.
            if (!deviceWrapper.isDemo() && !deviceWrapper.isGroup()) {
                String model = deviceWrapper.getModel();
                if (!TextUtils.isEmpty(model)) {
                    if ("F5".equals(model)) getView().refreshModelFeatures();
                } else {
                    String json = deviceWrapper.getInfo().getDetail();
                    if (!TextUtils.isEmpty(json)) {
                        DeviceDetailInfo info = GsonUtils.getGson().fromJson(json, DeviceDetailInfo.class);
                        if (info != null && info.getDeviceInfo() != null) {
                            if ("F5".equals(info.getDeviceInfo().getMode()))
                                getView().refreshModelFeatures();
                        }
                    }
                }
            }
            getView().showStorageType(0);
        }
        updateRecordingStatus();
    }

    /**
     * Final step of a poll that reached its last attempt: reports false to the view.
     */
    private void hideProgress() {
        if (getView() == null) return;
        getView().onHotShotConnectResult(false);
    }

    /**
     * The flow value is shown only for LTE devices with a value above 0.
     */
    private void updateLteSignal() {
        PackageInfoSource packageInfo = deviceWrapper.getLTE();
        if (packageInfo.isSupport() && packageInfo.getFlowValue() > 0.0F) {
            float signal = deviceWrapper.getLTE().getFlowValue();
            getView().onLteFlow(signal);
        }
    }

    /**
     * If any channel in the set is connected, the options of the whole set are queried in one
     * request. Otherwise one connection listener waits for event 6 and retries 30 ms later. The
     * volatile check flag allows at most one retry from it.
     */
    private void ensureChannels(int[] channels) {
        boolean result = false;
        for (int channel : channels) {
            result = device.isChannelConnected(channel);
            if (result) {
                break;
            }
        }
        if (result) {
            device.getChannelConfig()
                    .query()
                    .begin()
                    .prepare()
                    .queryChannelOptions(channels)
                    .setCallback((host, result1, extra, detail) -> onChannelSetResult(channels, host, result1, extra, detail))
                    .commit();
        } else {
            // An existing listener means a wait is already under way, so this set is not added to
            // it.
            if (channelListener != null) return;
            channelListener = new DeviceStateListener() {
                //只执行一次的标志位
                private volatile boolean check;

                @Override
                public int getListenerType() {
                    return 1;
                }

                private void retry(int[] channels) {
                    if (check) return;
                    check = true;
                    ensureChannels(channels);
                }

                @Override
                public void onStateChanged(ChannelHost host, int what, int result1) {
                    super.onStateChanged(host, what, result1);
                    if (what == 6) {
                        if(mHandler != null) {
                            mHandler.postDelayed(() -> {
                                retry(channels);
                            }, 30);
                        }
                    }
                }
            };
            device.registerEventListener(channelListener);
        }
    }

    /**
     * Runs after each network query of the poll. Failure ends the poll only when the phone itself
     * has no network. Success ends it when the device reports a wifi password and network mode
     * "Wifi". Anything else schedules the next attempt, up to attempt 6.
     */
    private void onWifiScanResult(int attempt, ChannelHost host, int result, int extra, int detail) {
        if (!wifiConnecting) return;
        if (result != 0) {//获取失败
            if (getView() != null && !NetworkUtils.isNetworkConnected(getContext())) {
                wifiConnecting = false;
                if(mHandler != null) {
                    mHandler.post(() -> hideLoading());
                }
            }
        } else {
            String mode = device.getChannelConfig().getNetworkMode(false);
            if (!TextUtils.isEmpty(device.getChannelConfig().getWifiPassword()) &&
                    "Wifi".equals(mode)) {
                wifiConnecting = false;
                if (mHandler != null) {
                    mHandler.post(() -> {
                        showLoadingWifi();
                    });
                }
                return;
            }
        }
        if (wifiConnecting) {
            if (attempt < 6) {
                scheduleWifiScan(attempt + 1);
            } else {
                wifiConnecting = false;//最后关闭
                if(mHandler != null) {
                    mHandler.post(() -> hideProgress());
                }
            }
        }
    }

    /**
     * New NVRs only register the settings listener. Other non-demo devices that have one channel
     * or are not NVRs register it too. Touch NVRs without ODM_NVR_USE_AS_GW stop there, and all
     * others also get a rotation and sensor listener.
     */
    private void registerOrientationListener() {
        if (!deviceWrapper.isGroup()) {
            if (deviceWrapper.isNVR() && deviceWrapper.isGreaterOrEqualVersion("0208090c")) {
                registerStateListener();
                return;
            }
            if (!deviceWrapper.isDemo() && (deviceWrapper.getChannelCount() == 1 || !deviceWrapper.isNVR())) {
                registerStateListener();
            }
            if (deviceWrapper.isTouchNVR() && !ListConstants.ODM_NVR_USE_AS_GW) return;
            if (sensorListener != null) {
                device.unregisterEventListener(sensorListener);
            }
            sensorListener = new DeviceStateListener() {
                @Override
                public int getListenerType() {
                    return 2;
                }

                // Sends an orientation to the view, and then saves it in the config store unless
                // the device is a standalone one with a serial id. realtime is 0 for rotation
                // events and a wall-clock time for sensor events.
                private void dispatchOrientation(int state, int rotation, long realtime) {
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) return;
                                // 0 and 1 swap again here. onRotationChanged already swapped them,
                                // so a device state of 0 reaches setOrientation as 0 but
                                // changeOrientation as 1.
                                int orientation = state;
                                if (orientation == 0) {
                                    orientation = 1;
                                } else if (orientation == 1) {
                                    orientation = 0;
                                }
                                getView().setOrientation(orientation);
                                if (deviceWrapper.getSerialID() != null &&
                                        deviceWrapper.isStandaloneDevMaybe()) {
                                    return;
                                }
                                // 保存方向到本地配置
                                ConfigStore configStore = deviceWrapper.getDisplay().getConfigStore();
                                int lastValue = configStore.getValueAt(channel);
                                // Rotation events are saved only when nothing is stored yet (-1)
                                // and the rotation differs from the stored step. Sensor events
                                // skip this test.
                                if (realtime == 0) {
                                    int value = configStore.getStep(channel);
                                    if (lastValue != -1 || rotation == value) return;
                                }
                                // A state equal to the stored value is not saved again and does
                                // not turn the view.
                                if (state == lastValue) return;
                                configStore.setSize(rotation, channel);
                                if (deviceWrapper.isMultiOnSingle()) {
                                    updateViewsForChannel(channel);
                                    // Multi-on-single devices redraw the channel's mode controls
                                    // and use a 4:3 aspect ratio after the rotation changes.
                                    getView().setAspectRatio(1.3333334F);
                                }
                                // Multi-channel IP/DDNS devices save the rotation but do not turn
                                // the view.
                                if (deviceWrapper.isIPDDNSDev() && deviceWrapper.getChannelCount() > 1) return;
                                getView().changeOrientation(state);
                            }
                        });
                    }
                }

                @Override
                public void onRotationChanged(int state, int diff) {
                    // State 3 is ignored, and 0 and 1 are swapped before dispatch, with diff
                    // passed as the rotation.
                    if(state == 3)return;
                    int orientation = state;
                    if(state == 0){
                        orientation = 1;
                    }else if(state == 1){
                        orientation = 0;
                    }
                    dispatchOrientation(orientation, diff, 0);

                }

                @Override
                public void onSensorChanged(long time, double x, double y, double z) {
                    // Only the z reading is used. Within ±40 it sends state 0 with rotation 360,
                    // otherwise state 1 with rotation 180, and the model features are refreshed
                    // after each reading.
                    if(z < 40 && z > -40){
                        dispatchOrientation(0, 360, System.currentTimeMillis());
                    }else{
                        dispatchOrientation(1, 180, System.currentTimeMillis());
                    }
                    if(mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(getView() == null)return;
                                getView().refreshModelFeatures();
                            }
                        });
                    }
                }
            };
            device.registerEventListener(sensorListener);
        }
    }

    /**
     * One poll step. If the phone has lost its network the poll stops and fails. Otherwise the
     * device's network and light settings are queried with refresh on, and the answer goes to
     * onWifiScanResult with the same attempt number.
     */
    private void startWifiCheck(int attempt) {
        if (!wifiConnecting || getView() == null) return;
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            wifiConnecting = false;
            getView().onHotShotConnectResult(false);
        } else {
            device.getChannelConfig()
                    .query()
                    .begin()
                    .prepare()
                    .setCallback((host, result, extra, detail) -> onWifiScanResult(attempt, host, result, extra, detail))
                    .queryNetwork()
                    .queryLight().setRefresh(true).commit();
        }
    }

    /**
     * The post-increment lets only the first call through, since it sees 0. The lens query waits
     * up to 3000 ms.
     */
    private void requestDeviceInfo(DeviceSettings settings) {
        if (retryCount++ > 0) return;
        settings.query().begin().prepare().setTimeout(3000).queryLensCtrl().setCallback((host, result, extra, detail) ->
                onDigitalZoomResult(host, result, extra, detail)).commit();
    }

    /**
     * Maps the device date format to an OSD index: "MMDDYYYY" gives 1, "DDMMYYYY" gives 2, and
     * anything else, an empty value or unconfigured settings gives 0.
     */
    private int getDateFormatIndex() {
        DeviceSettings settings = device.getChannelConfig();
        if (!settings.isConfigured()) return 0;
        String value = settings.getDateFormat(false);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        return value.equals("MMDDYYYY") ? 1 : value.equals("DDMMYYYY") ? 2 : 0;
    }

    /**
     * The dialog gets a copy because the stored list is cleared right after. Showing the list also
     * removes the auto-wifi preference, so the prompt is not repeated.
     */
    private void saveWifiHistory() {
        if (getView() == null || hotShotList == null) return;
        List<APHotShotInfo> list = new ArrayList<>(hotShotList);
        getView().showHotShotListDialog(list);
        hotShotList.clear();
        hotShotList = null;
        new AppPrefs(getContext(), "setting").removeValue("AUTO_MODE_WIFI#" + deviceWrapper.getUID());
    }

    /**
     * The cloud desk is hidden only when all three hold: the ODM flag for shared devices is on,
     * the device is shared, and the share lacks permission 8.
     */
    private boolean canShowCloud() {
        return !JAODMManager.mJAODMManager.getJaPreviewPlayback().isShareDeviceHideCloudDesk() ||
                !deviceWrapper.isFromShare() || deviceWrapper.getShare().hasPermission(8);
    }

    /**
     * Answer to loadWifiOptions' query. Only success goes on to re-enable wifi.
     */
    private void onCloudRefresh(ChannelHost host, int result, int extra, int detail) {
        if (result == 0) {
            updateDeviceFlags(host);
        }
    }

    /**
     * offValue is the light state that was requested and goes to the main looper with the result.
     */
    private void onStatusSet(boolean offValue, ChannelHost host, int result, int extra, int detail) {
        if (getView() == null) return;
        if(mHandler != null) {
            mHandler.post(() -> setLightState(result, offValue));
        }
    }

    /**
     * Success shows the requested state. Failure shows its opposite, the state the device still
     * has. Either way the light poll resumes in 5 minutes.
     */
    private void setLightState(int state, boolean offValue) {
        if (getView() == null) return;
        if (state == 0) {
            getView().setLightState(offValue);
        } else {
            getView().setLightState(!offValue);
        }
        mHandler.sendEmptyMessageDelayed(8993, 300000L);
    }

    /**
     * Reacts only to a matching uid. OPTION_TYPE 5 re-applies the time and OSD settings, and 6
     * redraws the fullscreen button. The default 1 and other values do nothing.
     */
    private class DeviceOptionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DEVICE_OPTION_CHANGED".equals(intent.getAction())) {
                String uid = intent.getStringExtra("uid_key");
                int optionType = intent.getIntExtra("OPTION_TYPE", 1);
                if (!TextUtils.isEmpty(uid)) {
                    if (deviceWrapper != null && uid.equals(deviceWrapper.getUID())) {
                        if (optionType == 5) {
                            applyDisplayModeIfNeeded(device);
                        } else if (optionType == 6) {
                            updateFullscreenControls();
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the wrapper that owns the selected channel, so a group answers for the member device.
     */
    @Override
    public boolean isMonopolyDevice2() {
        return getDeviceWrapper(channel).isMonopolyDevice();
    }

    /**
     * An unknown play mode for the channel is reported as 2.
     */
    @Override
    public int getPlayMode() {
        Integer volume = device.getChannelConfig().getPlayMode(channel);
        return volume == null ? 2 : volume;
    }

    /**
     * Single, battery or standalone devices follow the device stream mode: 2 sets stream type 0, 1
     * sets type 1, and 3 or any other value leaves the stream type alone.
     */
    @Override
    public void refreshPlayerMode() {
        if (deviceWrapper.isSingleDev() || deviceWrapper.isBatteryDev() ||
                deviceWrapper.isStandaloneDevMaybe()) {
            int mode = deviceWrapper.getDevice().getChannelConfig().getStreamMode();
            if (mode != 3) {
                if (mode == 2) {//强制高清
                    getView().setStreamType(0);
                } else if (mode == 1) {//流畅模式
                    getView().setStreamType(1);
                }
            }
        }
    }

    @Override
    public void showChannelPreview() {
        getView().previewChannel(channel);
    }

    /**
     * With cloud already on for the channel, the service page opens directly. Otherwise the cloud
     * status is checked, and a device with no services goes to the trial store.
     */
    @Override
    public void openCloudService() {
        if (deviceWrapper.getCloud().isCloudEnabled(channel)) {
            IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2");
            builder.with("uid_key", deviceWrapper.getUID());
            builder.with("channel", channel);
            builder.go(getContext());

        } else {
            checkCloudService(!hasCloudService());
        }
    }

    /**
     * The host's channel index is mapped to the owning device's index before the decoder is asked.
     * No controller gives 0.
     */
    @Override
    public float getZoomLevel() {
        BaseDevWrapper targetWrapper = getDeviceWrapper(channel);
        ChannelBase cur = device.getChannel(channel);
        int newChannel = targetWrapper.getDevice().indexOfChannel(cur);
        ChannelBase channelBase = targetWrapper.getDevice().getChannel(newChannel);
        PtzController controller = channelBase.createDecoder();
        return controller != null ? controller.getMagnification() : 0.0F;
    }

    /**
     * Flips the light. Switching on sends a lightDuration of 600 and switching off sends 0. The
     * gate has already checked that isLightOn is not null, so the negation does not meet null.
     * Pending polls are removed, and onStatusSet reports the result.
     */
    @Override
    public void toggleNightMode() {
        if (isSingleChannelDevice(device.getChannelConfig())) {
            if(mHandler != null) {
                mHandler.removeMessages(8993);
            }
            boolean offValue = !device.getChannelConfig().isLightOn();
            int limit = offValue ? 600 : 0;
            DeviceSettingsEditor editor = device.getChannelConfig().edit();
            editor.begin();
            editor.authorize();
                        editor.enableLight(offValue).setValue("lightDuration", limit);
            editor.setCallback((host, result, extra, detail) -> onStatusSet(offValue, host, result, extra, detail));
            editor.commit();
        }
    }

    /**
     * The skip URL is matched by substring in the order shown. A URL containing both "cloudstore"
     * and "email" gets from = 12. "servicemap" gets an empty bundle only in CN, HK, TW or MO with
     * ODM_STYLE, and a toast otherwise. Unmatched URLs open in the browser. In those two toast and
     * browser cases null is returned.
     */
    @Override
    public Bundle handleAdSkip(ADInfo.DataBean bean, int type, boolean closable) {
        if (TextUtils.isEmpty(bean.getADSkipUrl())) return null;
        Bundle bundle = null;
        if (bean.getADSkipUrl().contains("cloudstore")) {
            bundle = new Bundle();
            bundle.putInt("from", 12);
        } else if (bean.getADSkipUrl().contains("iotstore")) {
            bundle = new Bundle();
            bundle.putInt("from", 22);
        } else if (bean.getADSkipUrl().contains("servicemap")) {
            String country = getContext().getResources().getConfiguration().locale.getCountry();
            if (("CN".equals(country) || "HK".equals(country) || "TW".equals(country) ||
                    "MO".equals(country)) && ListConstants.ODM_STYLE) {
                bundle = new Bundle();
            }else{
                getView().showToast(StringResourceIds.Not_available_in_your_country3);
            }
        } else if (bean.getADSkipUrl().contains("suggestcenter")) {
            bundle = new Bundle();
            bundle.putInt("from", 29);
        } else if (bean.getADSkipUrl().contains("email")) {
            bundle = new Bundle();
            bundle.putInt("from", 36);
        } else {
            getView().openUri(Uri.parse(bean.getADSkipUrl()));//跳转到浏览器打开
        }
        // Clicks that are not closable are logged with the ad type, the media and skip URLs, and
        // the time since bean.getExDur() in milliseconds.
        if (!closable) {
            AdLogger adLogger = new AdLogger(type);
            adLogger.markClick();
            adLogger.setSrc(type);
            adLogger.setMediaUrl(bean.getADImageUrl());
            adLogger.setUrl(bean.getADSkipUrl());
            adLogger.setExDuration((int) (System.currentTimeMillis() - bean.getExDur()));
            adLogger.upload();
        }
        // Type 10, the banner, also tags the bundle as coming from the preview banner.
        if (bundle != null && type == 10) {
            bundle.putString(ReferConstant.REFER_FROM, ReferConstant.CloudStoreV03.REFER_PREVIEW_BANNER.referTag);
        }
        return bundle;
    }

    @Override
    public void setDisplayMode(int volume) {
        // The chosen display item value is stored through the config store's setWidth.
        deviceWrapper.getDisplay().getConfigStore().setWidth(volume);
    }

    @Override
    public boolean isCloudSupported() {
        // Cloud needs a non-group device that supports it and is not shared.
        return !deviceWrapper.isGroup() && deviceWrapper.getCloud().isSupport() &&
                !deviceWrapper.isFromShare();
    }

    /**
     * The controller of the owning device's matching channel gets the level, and the level is
     * stored as that channel's scale. With no controller nothing is stored.
     */
    @Override
    public void setZoomLevel(float level) {
        DeviceWrapper targetWrapper = getDeviceWrapper(channel);
        ChannelBase cur = device.getChannel(channel);
        int newChannel = targetWrapper.getDevice().indexOfChannel(cur);
        PtzController controller = targetWrapper.getDevice().getChannel(newChannel).createDecoder();
        if (controller != null) {
            controller.setMagnification(level);
            targetWrapper.getDisplay().getConfigStore().setScale(level, newChannel);
        }
    }


    @Override
    public Object onEvent(Bundle data) {
        return null;
    }

    @Override
    public String getKey() {
        return "ptz_support_change";
    }

    /**
     * Once per presenter, the current time in seconds, cast to int, is written to the device as
     * "lastUseTime".
     */
    protected void updateDigitalZoomFlag(ChannelHost host) {
        if (host != null && !statisticsReported) {
            //设置上次使用时间，只传一次
            statisticsReported = true;
            DeviceSettingsEditor editor = host.getChannelConfig().edit();
            editor.setValue("lastUseTime", (int) (System.currentTimeMillis() / 1000));
            editor.prepare();
            editor.begin();
            editor.commit();
        }
    }

    /**
     * A connected channel opens the page at once. Otherwise loading shows while a listener waits.
     * Event 6 opens the page, and events 2, 9, 11 or 12 toast a failure. Either way the listener
     * removes itself. A connect is started only when none is already in progress.
     */
    @Override
    public void openCloudTrial(boolean openStore) {
        if (device.isChannelConnected(channel)) {
            if (openStore) {
                openCloudStore();
            } else {
                openCloudRebind();
            }
        } else {
            getView().showLoading();
            DeviceStateListener listener = new DeviceStateListener() {
                @Override
                public int getListenerType() {
                    return 1;
                }

                @Override
                public void onStateChanged(ChannelHost host, int state, int result) {
                    super.onStateChanged(host, state, result);
                    if (mHandler == null) return;
                    if (state == 6) {
                        getView().dismissLoading();
                        device.unregisterEventListener(this);
                        cloudListener = null;
                        if (openStore) {
                            openCloudStore();
                        } else {
                            openCloudRebind();
                        }
                    } else if (state == 2 || state == 9
                            || state == 11 || state == 12) {
                        getView().dismissLoading();
                        if (openStore) {
                            getView().showToast(StringResourceIds.connect_device_failed_cloud_store);//连接设备异常，无法打开云存储
                        } else {
                            getView().showToast(StringResourceIds.Rebind_connect_device_failed_hint);//连接设备异常，无法重新绑定云存储
                        }
                        device.unregisterEventListener(this);
                        cloudListener = null;
                    }
                }
            };
            // An earlier pending request's listener is removed so only the latest request opens a
            // page.
            if (cloudListener != null) {
                device.unregisterEventListener(cloudListener);
            }
            cloudListener = listener;
            device.registerEventListener(listener);
            if (!device.isChannelConnecting(channel)) {
                device.connect(channel);
            }
        }
    }

    /**
     * Shows the AP list kept while the page was hidden. If the device already has a wifi password
     * the list is thrown away instead.
     */
    @Override
    public void onWifiListReady(int channel) {
        if (hotShotList != null &&
                !hotShotList.isEmpty() && mHandler != null) {
            if (!TextUtils.isEmpty(device.getChannelConfig().getWifiPassword())) {
                //设备已经连接，不显示
                hotShotList.clear();
                hotShotList = null;
                return;
            }
            mHandler.post(() -> saveWifiHistory());
        }
    }

    /**
     * The argument is used as the channel index for the light control query. Single-channel hosts
     * are skipped. newSession is called before the query, and the answer caches that channel's
     * JSON for the light icon.
     */
    @Override
    public void switchDisplayMode(int volume) {
        if (device.getChannelCount() == 1) return;
        if (JAODMManager.mJAODMManager.getJaPreviewPlayback().isForceLightCtrl()) {
            updateLightMode(channel);
        }
        device.getChannelConfig().newSession();
        device.getChannelConfig()
                .query()
                .begin()
                .prepare()
                .queryLightControl()
                .channel(volume)
                .setCallback((host, result, extra, detail) -> onChannelAction(
                        volume, host, result, extra, detail)).commit();
    }

    /**
     * Recharge needs a real single device (not group, demo, Tuya or IP/DDNS) that supports LTE,
     * with recharge mode 1.
     */
    @Override
    public boolean isIotRechargeAvailable() {
        return deviceWrapper != null && !deviceWrapper.isGroup() && !deviceWrapper.isDemo() && !deviceWrapper.isTuyaDevice()
                && !deviceWrapper.isIPDDNSDev()
                && deviceWrapper.getLTE().isSupport() && HabitPrefs.getRechargeMode() == 1;
    }

    /**
     * Swaps in the JSON cached under the plain device address (no channel suffix) while reading
     * mirror, sound or linkage, PTZ and light sensor states, then puts the live JSON back. Shared
     * devices without permission 8 skip the mirror and sound part.
     */
    public void updateChannelFeatures() {
        DeviceSettings settings = device.getChannelConfig();
        JSONObject lensOption = null;
        DeviceOption option;
        synchronized (this){
            JSONObject object = DeviceHelper.getInstance().getCache(deviceWrapper.getDevice().getChannelAddress());
            if(object != null){
                option = (DeviceOption)settings;
                lensOption = option.getJson();
                option.setJson(object);
            }
        }
        if (!deviceWrapper.isFromShare() || deviceWrapper.getShare().hasPermission(8)) {
            // getFrameMirror(false) is tried first and getFrameMirror(true) only when that is
            // null.
            Boolean mirror = settings.getFrameMirror(false);
            if (mirror != null) {
                getView().showMirrorState(mirror);
            } else {
                mirror = settings.getFrameMirror(true);
                if (mirror != null) getView().showMirrorState(mirror);
            }
            // Lens-linkage devices show the linkage switch through the sound state. Battery
            // devices show sound only when the device reports channel audio support.
            if(deviceWrapper.isLensSupportLinkageDevice()){
                Boolean value = settings.isLensLinkageEnabled(true);
                if(value != null){
                    getView().showSoundState(value);
                }
            }else{
                Boolean sound = settings.getAudioEnabled(true);
                if (sound != null) {
                    if (!deviceWrapper.isBatteryDev()) {
                        getView().showSoundState(sound);
                    } else {
                        Boolean nightVisible = device.getChannelConfig().supportsChannelAudio(false);
                        if (nightVisible != null && nightVisible) {
                            getView().showSoundState(sound);
                        }
                    }

                }
            }
        }
        boolean supportPanorama = false;
        // Models starting with "PO", "P1", "P2", "P3", "P4" or "P6" are treated as panorama and
        // never get the PTZ guide here.
        if (deviceWrapper.getModel() != null && (
                deviceWrapper.getModel().startsWith("PO") ||
                        deviceWrapper.getModel().startsWith("P1") ||
                        deviceWrapper.getModel().startsWith("P2") ||
                        deviceWrapper.getModel().startsWith("P3") ||
                        deviceWrapper.getModel().startsWith("P4") ||
                        deviceWrapper.getModel().startsWith("P6"))) {
            supportPanorama = true;
        }
        Boolean motion = device.getChannelConfig().isPtzSupported();
        if (!supportPanorama && !deviceWrapper.isPanoramaDev() && motion != null && motion && !deviceWrapper.isLvDevice()) {
            //云台
            getView().showPtzGuide();
        }
        updateLieJuStyle();
        if (lensOption != null) {
            option = (DeviceOption)settings;
            option.setJson(lensOption);
        }
    }

    public void updateFullscreenControls() {
        if (isPlaybackSupported()) {
            getView().showFullscreenButton();//显示全屏按键
        } else {
            getView().hideFullscreenButton();
        }
    }

    /**
     * Two choices for the display mode: value 0 for the clear picture and value 1 for smooth
     * playback, each with its own pair of icons.
     */
    @Override
    public List<MultiItemData> buildDisplayModeItems() {
        List<MultiItemData> dataList = new ArrayList<>();
        MultiItemData item = new MultiItemData();
        item.setValue(0);
        item.setTitle(getContext().getString(StringResourceIds.The_picture_is_clear));//画面清晰
        item.setUnselectedImgResId(R.mipmap.clear_unselect);
        item.setSelectedImgResId(R.mipmap.clear_select);
        dataList.add(item);

        item = new MultiItemData();
        item.setValue(1);
        item.setTitle(getContext().getString(StringResourceIds.Movement_unstuck));//流畅不卡顿
        item.setUnselectedImgResId(R.mipmap.unstuck_unselect);
        item.setSelectedImgResId(R.mipmap.unstuck_select);
        dataList.add(item);

        return dataList;
    }

    @Override
    public boolean canUseLinkage() {
        boolean canUseLinkage = false;
        // Linkage needs a device that is not LV, battery, magnifying or dual camera. There, the
        // device linkage switch being on, or the selected channel zooming, allows it.
        if (!deviceWrapper.isLvDevice() && !deviceWrapper.isBatteryDev() &&
                !device.getChannelConfig().isMagnificationSupported() &&
                !deviceWrapper.isDualCameraDevice()) {

            canUseLinkage = device.getChannelConfig().isLensLinkageEnabled(false) != null &&
                    device.getChannelConfig().isLensLinkageEnabled(false);
            if (!canUseLinkage) {
                canUseLinkage = zoomInfo != null && zoomInfo.isZooming();
            }
        }
        return canUseLinkage;
    }

    @NonNull
    @Override
    public Intent createWifiInfoIntent() {
        // The wifi info page gets the uid and the current channel, which may be -1.
        Intent intent = new Intent(getContext(), X35DeviceWifiInfoActivity.class);
        intent.putExtra("uid_key", deviceWrapper.getUID()).putExtra("channel", channel);
        return intent;
    }

    @Override
    public boolean isGroupDevice() {
        return deviceWrapper.isGroup();
    }

    /**
     * The immediate light poll from onVisibilityChanged and startPreview. Pending polls are
     * removed first. The answer reaches onWifiScanDone, which sets the next poll 5 minutes later.
     */
    @Override
    public void startStatusCheck() {
        if (isSingleChannelDevice(device.getChannelConfig())) {
            if(mHandler != null) {
                mHandler.removeMessages(8993);
            }
            device.getChannelConfig().query().begin().prepare().setCallback((host1, result, extra, detail) ->
                    onChannelStatusDone(host1, result, extra, detail)).queryLight().commit();
        }
    }

    /**
     * Only single-channel devices outside groups with LTE network type "Auto" can be moved to a
     * hotspot. SSID and password go through EncryptionUtil.i. A commit returning 0 starts the poll
     * flag, and the return value says whether the command was accepted.
     */
    @Override
    public boolean connectHotShot(@NonNull APHotShotInfo hot) {
        boolean result = false;
        if (deviceWrapper.getChannelCount() == 1 && !deviceWrapper.isGroup() &&
                "Auto".equals(device.getChannelConfig().getLteNetworkType(false))) {
            DeviceSettingsEditor editor = device.getChannelConfig().edit();
            editor.begin();
            editor.authorize();
            editor.setCallback((host, result1, extra, detail) -> onWifiConfigResult(host, result1, extra, detail));
            editor.setWifi(EncryptionUtil.i(hot.getSsid()), EncryptionUtil.i(hot.getPwd()), "");
            result = editor.commit() == 0;
            if (result) {
                wifiConnecting = true;
            }
        }
        return result;
    }

    /**
     * A failed wifi edit ends the attempt. On success the device is reconnected. Temporary devices
     * only get a tip, and others start the 10 s network poll at attempt 0.
     */
    private void onWifiConfigResult(ChannelHost host, int result, int extra, int detail) {
        if (getView() == null) return;
        if (result != 0) {
            wifiConnecting = false;
            if(mHandler != null) {
                mHandler.post(() -> hideStatus());
            }
            return;
        }
        if (wifiConnecting) {
            deviceWrapper.getDevice().disconnect();
            deviceWrapper.getDevice().connect();
            if (deviceWrapper.isTemporaryDev()) {
                wifiConnecting = false;
                if(mHandler != null) {
                    mHandler.post(() -> hideCloudLoading());
                }
            } else {
                scheduleWifiScan(0);
            }
        }
    }

    /**
     * Reports false to the view after the wifi edit itself failed.
     */
    private void hideStatus() {
        if (getView() == null) return;
        getView().onHotShotConnectResult(false);
    }

    /**
     * Temporary devices are not polled after a wifi change, so a tip is shown instead.
     */
    private void hideCloudLoading() {
        if (getView() == null) return;
        getView().showTemporaryDeviceTip();
    }

    /**
     * Tears down in an order that stops late work: receiver and listeners first, then the base
     * presenter, then the handler. Clearing the handler drops queued messages, and every later
     * post finds null. The popup helper is detached and cancelled but the field stays set.
     */
    @Override
    public void release() {
        if (optionReceiver != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .unregisterReceiver(optionReceiver);
            optionReceiver = null;
        }
        if (stateListener != null) {
            device.unregisterEventListener(stateListener);
            stateListener = null;
        }
        if (channelListener != null) {
            device.unregisterEventListener(channelListener);
            channelListener = null;
        }
        if (sensorListener != null) {
            device.unregisterEventListener(sensorListener);
            sensorListener = null;
        }
        if (cloudListener != null) {
            device.unregisterEventListener(cloudListener);
            cloudListener = null;
        }
        super.onDestroy();
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        EventBus.unregister(this);
        if (hotShotList != null) {
            hotShotList.clear();
            hotShotList = null;
        }
        if (popupHelper != null) {
            popupHelper.setListener(null);
            popupHelper.cancel();
        }
    }

    /**
     * The uid must match a device or a group. The wrapper is dereferenced without a check, so an
     * unknown uid fails here.
     */
    @Override
    public void initArguments(@NonNull Bundle arguments) {
        String uid = arguments.getString("uid_key");
        deviceWrapper = DeviceListManager.getInstance().findDevice(uid);
        if (deviceWrapper == null) {
            deviceWrapper = DeviceGroupManager.getInstance().getWrapper(uid);
        }
        device = deviceWrapper.getDevice();
    }

    /**
     * Only single-channel devices. Shared devices without permission 8 show nothing. Unlike
     * updateChannelFeatures, battery devices never get the sound state here.
     */
    @Override
    public void refreshChannelOptions() {
        if (deviceWrapper.getChannelCount() > 1) return;
        DeviceSettings conifg = device.getChannelConfig();
        if (!deviceWrapper.isFromShare() || deviceWrapper.getShare().hasPermission(8)) {
            Boolean mirror = conifg.getFrameMirror(false);
            if (mirror != null) {
                getView().showMirrorState(mirror);
            } else {
                mirror = conifg.getFrameMirror(true);
                if (mirror != null) getView().showMirrorState(mirror);
            }
            if(deviceWrapper.isLensSupportLinkageDevice()){
                Boolean value = conifg.isLensLinkageEnabled(true);
                if(value != null){
                    getView().showSoundState(value);
                }
            }else{
                Boolean sound = conifg.getAudioEnabled(true);
                if (sound != null) {
                    if (!deviceWrapper.isBatteryDev()) {
                        getView().showSoundState(sound);
                    }
                }
            }
        }

    }

    /**
     * channel and zoomInfo are set before the redraw because updateViewsForChannel and its helpers
     * read both.
     */
    @Override
    public void onChannelSelected(int index) {
        channel = index;
        zoomInfo = device.getChannel(index).createDecoder();
        updateViewsForChannel(index);
    }

    /**
     * Light polling follows visibility. A page the user can see polls at once. A page that is
     * visible but not in front queues one message 8993 after 8993 ms, when none is pending. Hiding
     * removes pending polls and stops any wifi poll.
     */
    @Override
    public void onVisibilityChanged(boolean visible, boolean userVisible) {
        this.visible = visible;
        if (isSingleChannelDevice(device.getChannelConfig())) {
            if (visible) {
                if (userVisible) {
                    startStatusCheck();
                } else {
                    if(mHandler != null && !mHandler.hasMessages(8993)) {
                        mHandler.sendEmptyMessageDelayed(8993, 8993L);
                    }
                }
            } else {
                if(mHandler != null) {
                    mHandler.removeMessages(8993);
                }
            }
        }
        if (!visible) {
            wifiConnecting = false;
        } else {
            // Becoming visible to the user re-opens the forced format dialog when the device still
            // reports "force_format".
            if (userVisible && device.getChannelConfig() != null && getView() != null) {
                String state = device.getChannelConfig().getFormatState();
                if ("force_format".equals(state)) {
                    getView().showFormatDialog(true, false,
                            false);
                }
            }
        }
    }

    /**
     * For groups, the uid of the member device that owns the selected channel.
     */
    @Override
    public String getDeviceUid() {
        DeviceWrapper target = getDeviceWrapper(channel);
        return target.getUID();
    }

    /**
     * The handler is created first because the rest of the presenter posts to it. Message 8993
     * runs refreshDeviceState and message 36 re-runs scheduleStatusUpdate.
     */
    @Override
    public void initViews() {
        DateTimeStyles.init(getContext());
        mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == 8993) {
                    refreshDeviceState();
                }
                if (36 == msg.what) {
                    scheduleStatusUpdate();
                }
            }
        };
        // The settings entry shows for devices that are not demos and, when shared, only with
        // permission 2.
        if (!deviceWrapper.isDemo() && (!deviceWrapper.isFromShare() || deviceWrapper.getShare().hasPermission(2))) {
            getView().showSettingEntry();
        }
        IntentFilter ii = new IntentFilter();
        ii.addAction("DEVICE_OPTION_CHANGED");
        optionReceiver = new DeviceOptionReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(optionReceiver, ii);
        EventBus.register(this);
        // Starts from the last known session version, so version checks work before the device
        // answers.
        firmwareVersion = deviceWrapper.getDisplay().getConfigStore().getSessionVersion();
    }

    /**
     * Stops and drops the wifi popup helper; checkWifiPopup creates a new one next time.
     */
    @Override
    public void onPreviewStop() {
        if (popupHelper != null) {
            popupHelper.setListener(null);
            popupHelper.cancel();
            popupHelper = null;
        }
    }

    /**
     * Runs at most once. A native ad from AdManager is used when there is one. Otherwise an icon
     * ad is requested, unless the user closed it earlier on the same GMT day. Each result is
     * handled on the main looper.
     */
    @Override
    public void loadAdBanner() {
        if (adLoaded) return;
        adLoaded = true;
        AdInstance adInstance = AdManager.getNativeAd(getContext());
        if (adInstance != null) {
            adInstance.setListener(new AdListenerAdapter() {
                @Override
                public void onAdEvent(Object... args) {
                    // The first event argument must be a View to be shown as the floating ad.
                    if (getView() != null && args[0] != null) {
                        getView().showFloatAd((View) args[0], null);
                    }
                }

                @Override
                public void onAdShown() {
                    adInstance.show();
                }

                @Override
                public void onAdClick(String skipUrl) {
                    if (!TextUtils.isEmpty(skipUrl)) {
                        ADInfo.DataBean info = new ADInfo.DataBean();
                        info.setADSkipUrl(skipUrl);
                        handleAdSkip(info, 9, true);
                    }
                }

                @Override
                public void onAdDismissed() {
                    getView().hideFloatAd();
                }
            });
            adInstance.load();
        }else{
            //同一天关闭后不再请求
            if (TimeUtils2.isSameDay(System.currentTimeMillis(), HabitPrefs.getCloseTime("eseecloud_preView_icon"), "GMT"))
                return;
            ApiManager.peekInstance().getAccountModule().requestAdvUrls(null, "eseecloud_preView_icon", LoginUserInfo.class,
                    new ResultCallback<Integer, LoginUserInfo>() {
                        private void showAdIcon(Integer what, LoginUserInfo result) {
                            if (getView() == null) return;
                            // Filters the list in place. LTE devices that have a capability list
                            // drop adv type 2, other cloud-capable devices drop type 1, and the
                            // rest keep all. i-- after a removal rechecks the same index. For
                            // example [1, 2, 1] on an LTE device becomes [1, 1].
                            if (what == 1 && result != null &&
                                    result.getList() != null) {
                                for (int i = 0; i < result.getList().size(); i++) {
                                    LoginUserInfo.AdvUrlClass adInfo = result.getList().get(i);
                                    if (getDeviceWrapper(channel).getInfo()
                                            .getCapabilities() != null && getDeviceWrapper(channel).getLTE().isSupport()) {
                                        if (2 == adInfo.getAdv_type()) {
                                            result.getList().remove(i);
                                        } else {
                                            continue;
                                        }
                                    } else if (getDeviceWrapper(channel).getCloud().isSupport()) {
                                        if (1 == adInfo.getAdv_type()) {
                                            result.getList().remove(i);
                                        } else {
                                            continue;
                                        }
                                    } else {
                                        continue;
                                    }
                                    i--;
                                }
                                int itemSize = result.getList().size();
                                if (itemSize > 0) {
                                    //随机选一个
                                    LoginUserInfo.AdvUrlClass adInfo = result.getList().get(new Random().nextInt(itemSize));
                                    if (!TextUtils.isEmpty(adInfo.getImg_loadurl())) {
                                        //image
                                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtils.dp2px(getContext(), 80.0F), DensityUtils.dp2px(getContext(), 80.0F));
                                        ImageView imageView = new ImageView(getContext());
                                        imageView.setLayoutParams(params);
                                        //close
                                        ImageView imageClose = new ImageView(getContext());
                                        // The close button is a 24dp square with asymmetric
                                        // padding, pinned to the right of the 80dp icon.
                                        imageClose.setPadding(DensityUtils.dp2px(getContext(), 6.0F), DensityUtils.dp2px(getContext(), 8.0F),
                                                DensityUtils.dp2px(getContext(), 8.0F), DensityUtils.dp2px(getContext(), 6.0F));
                                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(getContext(), 24.0F), DensityUtils.dp2px(getContext(), 24.0F));
                                        layoutParams.gravity = Gravity.RIGHT;
                                        imageClose.setLayoutParams(layoutParams);
                                        imageClose.setImageResource(R.mipmap.off_icon_bsww);
                                        RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(adInfo.getImg_loadurl())
                                                .apply(new RequestOptions().override(Target.SIZE_ORIGINAL));
                                        requestBuilder.listener(new RequestListener<Drawable>() {
                                            private void showIcon(ImageView imageView, ImageView imageClose) {
                                                if(getView() != null) {
                                                    getView().showFloatAd(imageView, imageClose);
                                                }
                                            }

                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                return false;
                                            }

                                            // Returning false lets Glide still put the image into
                                            // the view. Only showing the ad is posted to the main
                                            // looper.
                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                //切换到主线程
                                                if(mHandler != null) {
                                                    mHandler.post(() -> showIcon(imageView, imageClose));
                                                }
                                                return false;
                                            }
                                        });
                                        requestBuilder.into(imageView);

                                        imageView.setOnClickListener((v) -> {
                                            ADInfo.DataBean dataBean = new ADInfo.DataBean();
                                            dataBean.setAdvType(adInfo.getAdv_type());
                                            dataBean.setADImageUrl(adInfo.getImg_loadurl());
                                            dataBean.setADSkipUrl(adInfo.getImg_skipurl());
                                            getView().onCloudAdClicked(dataBean, 9, false);
                                        });

                                        imageClose.setOnClickListener((v) -> {
                                            // Saving the close time blocks the icon request for
                                            // the rest of the same GMT day.
                                            HabitPrefs.saveCloseTime("eseecloud_preView_icon");
                                            getView().hideFloatAd();
                                        });
                                    }
                                }
                            }
                        }

                        @Override
                        public void onResultBack(Integer what, LoginUserInfo object, IOException e) {
                            if (mHandler == null) return;
                            mHandler.post(() -> showAdIcon(what, object));
                        }
                    });
        }
    }

    @Override
    public boolean isSingleChannel() {
        return deviceWrapper.getChannelCount() == 1;
    }

    /**
     * Stream info is refreshed first. Only grouped layouts (mode above 0) on legacy-layout devices
     * load channel groups.
     */
    @Override
    public void onLayoutChanged(int mode, int currentVideoItemCount, int visibleVideoItemCount, int channel) {
        updateStreamControls(!streamEnabled);
        if (mode > 0 && needsLegacyLayout()) {
            requestChannelGroups(mode, currentVideoItemCount, visibleVideoItemCount, channel);//分组
        }
    }

    /**
     * Groups and demos show no stream info; the argument does not change the result.
     */
    protected void updateStreamControls(boolean inPanorama) {
        boolean valid = !deviceWrapper.isGroup() && !deviceWrapper.isDemo();
        if(valid) {
            device.getChannelConfig();
            getView().refreshStreamInfo();
        }
    }

    @Override
    public boolean isSharedDevice() {
        return getDeviceWrapper(channel).isFromShare();
    }

    @Override
    public void onPause() {
        visible = false;
    }

    @Override
    public void onResume() {
        visible = true;
    }

    /**
     * OneNet devices never get PTZ. Battery devices need PTZ enabled on the device unless the ODM
     * forces PTZ. For example, a battery device with a null PTZ switch gets PTZ only when
     * isForcePTZ is true.
     */
    @Override
    public boolean isPtzAvailable() {
        boolean canUse = JAODMManager.mJAODMManager.getJaPreviewPlayback().isForcePTZ();
        boolean deviceCanUse = !(deviceWrapper.isBatteryDev() &&
                (device.getChannelConfig().isPtzEnabled() == null || !device.getChannelConfig().isPtzEnabled()));
        canUse = !deviceWrapper.isOneNetDevice() && (deviceCanUse || canUse);
        return canUse;
    }

    /**
     * Reads trial data only for LTE devices with trials enabled that have not handled the trial.
     * Package type 2 uses the package's own fields, -1 uses values stored for the uid, and others
     * leave everything at -1. A positive total marks the trial active, and start and end times
     * above 0 mark it pending.
     */
    @Override
    public boolean shouldShowTrial(boolean onlyFuture) {
        PackageInfoSource packageInfo = deviceWrapper.getLTE();
        if (!packageInfo.isSupport()) {
            return false;
        }
        if (!isLteTrialEnabled()) {
            return false;
        }
        boolean applied = packageInfo.isTrialHandled();
        if (applied) {
            return false;
        }
        int daysLeft = -1;
        int totalDays = -1;
        long startTime = -1L;
        long endTime = -1L;
        if (packageInfo.getUsedDays() == 2) {
            endTime = packageInfo.getCreateTime();
            startTime = packageInfo.getExpireTime();
            daysLeft = packageInfo.getChannelCount();
            totalDays = packageInfo.getMaxStorage();
        } else if (packageInfo.getUsedDays() == -1) {
            String uid = deviceWrapper.getUID();
            endTime = IOTOnTrialTipsTool.getInstance().getPackageEndTimes2(uid);
            startTime = IOTOnTrialTipsTool.getInstance().getStartTime2(uid);
            totalDays = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(uid);
            daysLeft = totalDays - IOTOnTrialTipsTool.getInstance().getPackageUseTimes2(uid);
        }
        // These flags are only ever set to true here. An earlier true survives a later call, and
        // only onCloseConfirmed resets trialPending.
        if (totalDays > 0) {
            //进入试用
            trialActive = true;
            trialDaysLeft = daysLeft;
        } else if (endTime > 0 && startTime > 0) {
            trialPending = true;
        }
        if (onlyFuture) {
            return trialPending || trialActive;
        }
        return trialActive;
    }

    /**
     * States 0 and 2 count as playing and refresh battery status. Any other state stops it, and
     * state 1 also clears the icon.
     */
    @Override
    public void onStreamState(int state) {
        if (state != 2 && state != 0) {
            streamEnabled = false;
            if (state == 1) {
                setStatusIcon("none", 0, false);
            }
        } else {
            streamEnabled = true;
            updateRecordingStatus();
        }
    }

    @Override
    public boolean isPlayable() {
        return deviceWrapper != null && !deviceWrapper.isLvDevice();
    }

    /**
     * For LTE devices in recharge mode 1, an empty url2 with a non-empty url1 opens url1 in the
     * browser and returns null. Otherwise from = 22 with url2 when it is set. Other modes use from
     * = 24 with the channel, where -1 becomes 0. Devices without LTE get only the uid.
     */
    @Override
    public Bundle buildRechargeBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", deviceWrapper.getUID());
        PackageInfoSource packageInfo = deviceWrapper.getLTE();
        if (packageInfo.isSupport()) {
            if (HabitPrefs.getRechargeMode() == 1) {
                String url1 = packageInfo.getRechargeUrl();
                String url2 = packageInfo.getRechargeUrl();
                if (TextUtils.isEmpty(url2) && !TextUtils.isEmpty(url1)) {
                    //网站充值
                    Uri uri = Uri.parse(url1);
                    getView().openUri(uri);
                    return null;
                }
                bundle.putInt("from", 22);
                if (!TextUtils.isEmpty(url2)) {
                    bundle.putString("recharge_url", url2);
                }
            } else {
                bundle.putInt("from", 24);
                bundle.putInt("channel", (channel == -1 ? 0 : channel));
            }
        }
        return bundle;
    }

    /**
     * The service list is loaded with no callback before the held services are read, so the answer
     * reflects what is already held.
     */
    private boolean hasCloudService() {
        deviceWrapper.getCloud().loadServiceList(null);
        List<CloudServiceInfo> list = deviceWrapper.getCloud().getServices();
        return list != null && !list.isEmpty();
    }

    /**
     * -1 for devices without LTE; otherwise the package's remaining days.
     */
    private int getLteDays() {
        PackageInfoSource packageInfo = deviceWrapper.getLTE();
        if (packageInfo.isSupport()) {
            return packageInfo.getRemainDays();
        }
        return -1;
    }

    /**
     * The expiry tip shows for 1 to 7 days left. 0 or negative days, and more than 7, hide it. For
     * example, 5 days shows it.
     */
    @Override
    public void updateCloudUsage() {
        int days = deviceWrapper.getCloud().getCloudDays(channel == -1 ? 0 : channel);
        getView().showCloudExpireTip(days > 0 && days <= 7);
    }

    /**
     * The default is 1 when the storage name reads "SD" in any case, and 0 otherwise. Plain
     * battery devices (not group, LV, Tuya, touch NVR or gateway) use the stored per-channel type
     * instead, where -1 means 1. A stored 2 is rewritten to 1.
     */
    private void updateSdCardState() {
        int result = DateTimeStyles.getStorageName(deviceWrapper).toUpperCase().equals("SD") ? 1 : 0;
        if (!(deviceWrapper.isGroup() || deviceWrapper.isLvDevice() || deviceWrapper.isTuyaDevice() ||
                deviceWrapper.isTouchNVR() || deviceWrapper.isGateway() || !deviceWrapper.isBatteryDev())) {
            //电池机
            result = deviceWrapper.getDisplay().getConfigStore().getStorageType(channel);
            if (result == -1) {
                result = 1;
            }
            if (result == 2) {
                deviceWrapper.getDisplay().getConfigStore().setStorageType(channel, 1);
                result = 1;
            }
        }
        getView().showStorageType(result);
    }

    /**
     * With PTZ support unknown (null) nothing changes. Support shows the cloud desk and full PTZ
     * entry, and stops zooming on battery devices first. No support hides the desk and shows the
     * limited entry on single non-NVR, non-panorama devices. The result is stored as the lock flag
     * that loadDeviceSettings reads.
     */
    private void updateCameraState() {
        Boolean motionTrack = device.getChannelConfig().isPtzSupported();
        if (motionTrack != null) {
            if (motionTrack) {
                if (deviceWrapper.isBatteryDev()) {
                    if (zoomInfo != null && zoomInfo.isZooming()) {
                        zoomInfo.setZooming(false);
                    }
                }
                if (canShowCloud()) {
                    getView().showCloudDesk(true, true, zoomInfo != null && zoomInfo.isZooming());
                }
                if (!deviceWrapper.isBatteryDev()) {
                    getView().showPtzEntry();
                } else {
                    Boolean value = device.getChannelConfig().isPtzEnabled();
                    if (value != null && value) {
                        getView().showPtzEntry();
                    }
                }
            } else {
                getView().hideCloudDesk();
                if (!deviceWrapper.isGroup() && !deviceWrapper.isNVR()
                        && !deviceWrapper.isPanoramaDev()) {
                    if (!deviceWrapper.isBatteryDev()) {
                        getView().showPtzEntryLimited();
                    } else {
                        Boolean value = device.getChannelConfig().isPtzEnabled();
                        if (value != null && value) {
                            getView().showPtzEntryLimited();
                        }
                    }
                }
            }
            deviceWrapper.getDisplay().getConfigStore().setLocked(motionTrack);
            EventBus.dispatch(this, null);
        }
    }

    /**
     * Only a single-channel device with a non-zero light mode type on channel 0 turns the light
     * icon on. Nothing here turns it off.
     */
    private void updateLightOn() {
        int lightOn = deviceWrapper.getLightHelper().getModeType(0);
        if (deviceWrapper.getChannelCount() == 1 && lightOn != 0) {
            getView().showLightOn();
        }
    }

    /**
     * Only standalone, group, NVR and gateway devices show the cloud desk and PTZ entry here. A
     * configured pre-connected standalone device without PTZ hides the desk. LV devices, and
     * single-channel IP/DDNS devices without a serial id, hide it too.
     */
    private void updateViewsAfterConnect() {
        updateFullscreenControls();
        if ((deviceWrapper.isStandaloneDevMaybe() ||
                deviceWrapper.isGroup() ||
                deviceWrapper.isNVR() ||
                deviceWrapper.isGateway())) {
            if (canShowCloud()) {
                getView().showCloudDesk(deviceWrapper.getDisplay().getConfigStore().isCloudEnabled(),
                        deviceWrapper.getDisplay().getConfigStore().isChannelCloudEnabled(channel),
                        zoomInfo != null && zoomInfo.isZooming());
            }
            boolean showBatteryStatus = !deviceWrapper.isDemo();
            if (deviceWrapper.isStandaloneDevMaybe() &&
                    deviceWrapper.isPreConnect()) {
                DeviceSettings settings = device.getChannelConfig();
                if (settings.isConfigured()) {
                    Boolean value = settings.isPtzSupported();
                    if (value != null && !value) {
                        getView().hideCloudDesk();
                        showBatteryStatus = false;
                    }
                }
            }

            if (deviceWrapper.isLvDevice() ||
                    (deviceWrapper.isIPDDNSDev() && deviceWrapper.getChannelCount() == 1 &&
                            TextUtils.isEmpty(deviceWrapper.getInfo().getSerial_id())) ||
                    !showBatteryStatus) {
                getView().hideCloudDesk();
            } else {
                if (!deviceWrapper.isBatteryDev()) {
                    getView().showPtzEntry();
                } else {
                    Boolean value = device.getChannelConfig().isPtzEnabled();
                    if (value != null && value) {
                        getView().showPtzEntry();
                    }
                }
            }
        }

    }

    /**
     * Pushes time zone and date format to the device. Single-channel hosts, or gateways not used
     * as NVRs, are handled. A null time zone sends nothing. The value sent is the time zone plus
     * the DST offset. For example 8 and 1 send "9" through startRecord, but only to single-channel
     * hosts or firmware below "3000000". Every channel gets the OSD date format index.
     */
    private void applyDisplayModeIfNeeded(ChannelHost host) {
        if (host == null) return;
        if (host.getChannelCount() != 1 &&
                !(deviceWrapper.isGateway() && !ListConstants.ODM_GW_USE_AS_NVR)) {
            return;
        }
        int mode = 0;
        device.getChannelConfig().getDisplayModeValue(false);
        Integer value = deviceWrapper.getDisplay().getTimeZone();
        if (value != null) {
            mode = value + deviceWrapper.getDisplay().getDstOffset();
            int indexOf = getDateFormatIndex();
            for (int i = 0; i < host.getChannelCount(); i++) {
                if (host.getChannelCount() == 1 ||
                        !deviceWrapper.isGreaterOrEqualVersion("3000000")) {
                    host.startRecord(String.valueOf(mode), i);
                }
                host.setChannelOsdFormat(i, indexOf);
            }
        }
    }

    /**
     * Multi-channel devices with firmware "1.2.1" or later by string order. For example "1.3.0" is
     * true, and a single-channel device is always false.
     */
    private boolean needsLegacyLayout() {
        int count = deviceWrapper.getChannelCount();
        return count > 1 && firmwareVersion != null && "1.2.1".compareTo(firmwareVersion) <= 0;
    }

    /**
     * Shows the list and clears the auto-wifi preference when visible. A hidden page keeps the
     * list for onWifiListReady.
     */
    private void showWifiList(List<APHotShotInfo> result) {
        if(getView() == null)return;
        if(visible) {
            getView().showHotShotListDialog(result);
            new AppPrefs(getContext(), "setting").removeValue("AUTO_MODE_WIFI#" + deviceWrapper.getUID());
        }else{
            hotShotList = result;
        }
    }

    /**
     * Answer to startStatusCheck's light query, moved to the main looper.
     */
    private void onChannelStatusDone(ChannelHost host, int result, int extra, int detail) {
        if (getView() == null) return;
        if(mHandler != null) {
            mHandler.post(() -> onWifiScanDone(result));
        }
    }

    /**
     * Reads the channel's lock state with the "address#channel" cached JSON swapped in. Locked
     * shows the cloud desk and full PTZ entry, and unlocked hides the desk and shows the limited
     * entry. The live JSON goes back afterwards, and the flag is stored for loadDeviceSettings.
     */
    private void refreshPlaybackState() {
        ChannelHost device = deviceWrapper.getDevice();
        JSONObject lensOption = null;
        DeviceSettings config = device.getChannelConfig();
        synchronized (this){
            JSONObject object = DeviceHelper.getInstance().getCache(deviceWrapper.getDevice().getChannelAddress() + "#" + channel);
            if(object != null){
                DeviceOption option = (DeviceOption)config;
                lensOption = option.getJson();
                option.setJson(object);
            }
        }
        boolean asValue = config.isChannelLocked(channel);
        Boolean tmpValue = config.isPtzEnabled();
        if (asValue) {
            if (canShowCloud()) {
                getView().showCloudDesk(true, true, zoomInfo != null && zoomInfo.isZooming());
            }
            if (!deviceWrapper.isBatteryDev()) {
                getView().showPtzEntry();
            } else {
                if (tmpValue != null && tmpValue) {
                    getView().showPtzEntry();
                }
            }
        } else {
            getView().hideCloudDesk();
            if (!deviceWrapper.isBatteryDev()) {
                getView().showPtzEntryLimited();
            } else {
                if (tmpValue != null && tmpValue) {
                    getView().showPtzEntryLimited();
                }
            }
        }
        deviceWrapper.getDisplay().getConfigStore().setLocked(asValue);
        if(lensOption != null){
            DeviceOption option = (DeviceOption)config;
            option.setJson(lensOption);
        }
    }


    /**
     * First-load order: connection-dependent controls and LTE flow first, then the listeners that
     * start the settings query. Then a cached redraw (ignoreDisplay true), the lock state and the
     * light icon.
     */
    @Override
    public void loadPreviewData() {
        updateViewsAfterConnect();
        updateLteSignal();
        registerOrientationListener();
        refreshViews(device, true);
        refreshPlaybackState();
        updateLightMode(channel);
    }

    @Override
    public boolean hasMultipleChannels() {
        return deviceWrapper.getChannelCount() > 1 && !deviceWrapper.isMultiOnSingle();
    }

    @Override
    public void resetLoading() {
        wifiConnecting = false;
    }

    /**
     * Fullscreen is offered only to single devices, not groups or demos, whose settings support
     * it.
     */
    @Override
    public boolean isPlaybackSupported() {
        if (deviceWrapper.isGroup() || deviceWrapper.isDemo() || deviceWrapper.getChannelCount() > 1)
            return false;
        return device.getChannelConfig().supportsFullscreen();
    }

    /**
     * Shows trial tips for LTE devices. Disabled trials hide the tip. An active trial shows
     * remaining LTE days when not handled. The first visit, or an expired trial, sets the
     * "preview_with_playback" flag and the trial mode. A pending trial shows a tip when now lies
     * between start and end and the end is 3 days away or less.
     */
    @Override
    public void checkLteTrial() {
        PackageInfoSource packageInfo = deviceWrapper.getLTE();

        if (!deviceWrapper.isGroup()&&packageInfo.isSupport() ) {
            boolean enable = isLteTrialEnabled();
            if (!enable) {
                // 隐藏流量进度
                getView().onTrialTipsDismissed(deviceWrapper, PreviewContract.TIP_TRIAL, true);
                return;
            }
            int daysLeft;
            int totalDays;
            long startTime;
            long endTime = -1L;
            if (packageInfo.getUsedDays() == 2) {
                endTime = packageInfo.getCreateTime();
                startTime = packageInfo.getExpireTime();
                daysLeft = packageInfo.getChannelCount();
                totalDays = packageInfo.getMaxStorage();
            } else if (packageInfo.getUsedDays() == -1) {
                String uid = deviceWrapper.getUID();
                endTime = IOTOnTrialTipsTool.getInstance().getPackageEndTimes2(uid);
                startTime = IOTOnTrialTipsTool.getInstance().getStartTime2(uid);
                totalDays = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(uid);
                daysLeft = totalDays - IOTOnTrialTipsTool.getInstance().getPackageUseTimes2(uid);
            } else {
                startTime = -1L;
                daysLeft = -1;
                totalDays = -1;
            }
            boolean notApplied = !packageInfo.isTrialHandled();
            if (totalDays > 0) {
                trialActive = true;
                // Unlike shouldShowTrial and getTrialDaysLeft, this path stores one day less. For
                // example 10 days left stores 9.
                trialDaysLeft = daysLeft - 1;
                //试用用户
                if (notApplied && daysLeft > 0 && getLteDays() > 0) {
                    getView().showTrialTips(deviceWrapper, PreviewContract.TIP_TRIAL, getContext().getString(StringResourceIds.warning_tip_playback_with_trail, "" + getLteDays()));
                }
                if (daysLeft <= 0 ||
                        !IOTOnTrialTipsTool.getInstance().getFlag("preview_with_playback", false)) {
                    IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", true);
                    packageInfo.setTrialMode(packageInfo.getUsedDays() == -1);
                }
            } else if (notApplied && endTime > 0 && startTime > 0) {
                trialPending = true;
                //试用未生效
                long startValue = System.currentTimeMillis() / 1000;
                if (startValue < endTime && startTime < startValue) {
                    int value = Math.abs(TimeUtils2.getDayDiff(endTime * 1000));
                    if (value <= 3) {
                        getView().showTrialTips(deviceWrapper, PreviewContract.TIP_PENDING, getContext().getString(StringResourceIds.need_save_data_traffic, "" + value));
                    }
                }
            }
        }
    }

    /**
     * Updates the stored days only when the package shows a positive total. Otherwise it returns
     * the last stored value, which starts at -100.
     */
    @Override
    public int getTrialDaysLeft() {
        PackageInfoSource packageInfo = deviceWrapper.getLTE();
        if (packageInfo.isSupport()) {
            int total = -1;
            int trialState;
            if (packageInfo.getUsedDays() == 2) {//试用
                trialState = packageInfo.getChannelCount();
                total = packageInfo.getMaxStorage();
            } else if (packageInfo.getUsedDays() == -1) {
                String uid = deviceWrapper.getUID();
                total = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(uid);
                trialState = total - IOTOnTrialTipsTool.getInstance().getPackageUseTimes2(uid);
            } else {
                trialState = -1;
            }
            if (total > 0) {
                trialDaysLeft = trialState;
            }
        }
        return trialDaysLeft;
    }

    @Override
    public boolean isLteEnabled() {
        return deviceWrapper != null && deviceWrapper.getLTE() != null
                && deviceWrapper.getLTE().isAvailable();
    }

    /**
     * Like buildRechargeBundle, but only for devices where isCloudSupported holds, and null
     * otherwise. LTE devices outside recharge mode 1 and devices without LTE both get from = 24
     * with the channel, where -1 becomes 0.
     */
    @Override
    @Nullable
    public Bundle buildCloudBundle() {
        if (isCloudSupported()) {
            Bundle bundle = new Bundle();
            bundle.putString("uid_key", deviceWrapper.getUID());
            PackageInfoSource packageInfo = deviceWrapper.getLTE();
            if (packageInfo.isSupport()) {
                if (HabitPrefs.getRechargeMode() == 1) {
                    String url1 = packageInfo.getRechargeUrl();
                    String url2 = packageInfo.getRechargeUrl();
                    if (TextUtils.isEmpty(url2) && !TextUtils.isEmpty(url1)) {
                        Uri uri = Uri.parse(url1);
                        getView().openUri(uri);
                        return null;
                    }
                    bundle.putInt("from", 22);
                    if (!TextUtils.isEmpty(url2)) {
                        bundle.putString("recharge_url", url2);
                    }
                } else {
                    bundle.putInt("from", 24);
                    bundle.putString("uid_key", deviceWrapper.getUID());
                    bundle.putInt("channel", (channel == -1 ? 0 : channel));
                }
            } else {
                bundle.putInt("from", 24);
                bundle.putString("uid_key", deviceWrapper.getUID());
                bundle.putInt("channel", (channel == -1 ? 0 : channel));
            }
            return bundle;
        }
        return null;
    }

    /**
     * Requests the banner once, unless the user closed it on the same GMT day. A closed banner, or
     * an empty filtered list, falls back to loadAdBanner. A chosen entry without an image URL
     * returns with no fallback.
     */
    @Override
    public void loadBannerAd() {
        if (!TimeUtils2.isSameDay(System.currentTimeMillis(), HabitPrefs.getCloseTime("eseecloud_preViewBanner"), "GMT")) {
            if (bannerLoading) return;
            bannerLoading = true;
            ApiManager.peekInstance().getAccountModule().requestAdvUrls(null, "eseecloud_preViewBanner", LoginUserInfo.class,
                    new ResultCallback<Integer, LoginUserInfo>() {
                        private void showBanner(Integer what, LoginUserInfo result) {
                            if (getView() == null) return;
                            if (what == 1 && result != null &&
                                    result.getList() != null) {
                                for (int i = 0; i < result.getList().size(); i++) {
                                    LoginUserInfo.AdvUrlClass adInfo = result.getList().get(i);
                                    if (getDeviceWrapper(channel).getInfo()
                                            .getCapabilities() != null && getDeviceWrapper(channel).getLTE().isSupport()) {
                                        if (2 == adInfo.getAdv_type()) {
                                            result.getList().remove(i);
                                        } else {
                                            continue;
                                        }
                                    } else if (getDeviceWrapper(channel).getCloud().isSupport()) {
                                        if (1 == adInfo.getAdv_type()) {
                                            result.getList().remove(i);
                                        } else {
                                            continue;
                                        }
                                    } else {
                                        continue;
                                    }
                                    i--;
                                }
                                if (result.getList().size() > 0) {
                                    //随机选一个
                                    LoginUserInfo.AdvUrlClass adInfo = result.getList().get(new Random().nextInt(result.getList().size()));
                                    if (!TextUtils.isEmpty(adInfo.getImg_loadurl())) {
                                        //image
                                        ImageView imageView = new ImageView(getContext());
                                        // The banner starts with wrap-content height.
                                        // applyBannerSize resizes it once the image is loaded.
                                        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        //close
                                        ImageView imageClose = new ImageView(getContext());
                                        imageClose.setPadding(DensityUtils.dp2px(getContext(), 6.0F), DensityUtils.dp2px(getContext(), 8.0F),
                                                DensityUtils.dp2px(getContext(), 8.0F), DensityUtils.dp2px(getContext(), 6.0F));
                                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(getContext(), 24.0F), DensityUtils.dp2px(getContext(), 24.0F));
                                        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                                        layoutParams.setMargins(0, 0, DensityUtils.dp2px(getContext(), 8.0F), 0);
                                        imageClose.setLayoutParams(layoutParams);
                                        imageClose.setImageResource(R.mipmap.off_icon_bsww);
                                        RequestBuilder<Drawable> requestBuilder = Glide.with(ActivityStack.getInstance().getContext())
                                                .load(adInfo.getImg_loadurl())
                                                .apply(new RequestOptions().override(Target.SIZE_ORIGINAL));
                                        requestBuilder.listener(new RequestListener<Drawable>() {
                                            // Height follows the image's aspect ratio at screen
                                            // width minus 12dp on each side. For example a 600x200
                                            // image on a 1080 px wide screen at 3x density gives
                                            // (1080 - 72) × 0.333 ≈ 336 px.
                                            private void applyBannerSize(Drawable resource, ImageView imageView, ImageView imageClose) {
                                                int imageHeight = resource.getIntrinsicHeight();
                                                int imageWidth = resource.getIntrinsicWidth();
                                                float scale = (1.0f) * imageHeight / imageWidth;
                                                int height = (int) ((DensityUtils.getDisplayMetrics(getContext()).widthPixels - DensityUtils.dp2px(getContext(), 12.0F) * 2.0F) * scale);
                                                imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

                                                if(getView() != null) {
                                                    getView().showBannerAd(imageView, imageClose);
                                                }
                                            }

                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                //切换到主线程
                                                if(mHandler != null) {
                                                    mHandler.post(() -> applyBannerSize(resource, imageView, imageClose));
                                                }
                                                return false;
                                            }
                                        });
                                        requestBuilder.into(imageView);

                                        imageView.setOnClickListener((v) -> {
                                            ADInfo.DataBean dataBean = new ADInfo.DataBean();
                                            dataBean.setAdvType(adInfo.getAdv_type());
                                            dataBean.setADImageUrl(adInfo.getImg_loadurl());
                                            dataBean.setADSkipUrl(adInfo.getImg_skipurl());
                                            getView().onCloudAdClicked(dataBean, 10, false);
                                        });

                                        imageClose.setOnClickListener((v) -> {
                                            HabitPrefs.saveCloseTime("eseecloud_preViewBanner");
                                            getView().hideBannerAd();
                                        });
                                    }
                                    // Once an entry is picked the method returns, so the fallback
                                    // ad below runs only when nothing is left after filtering.
                                    return;
                                }
                            }
                            //没有横幅时加载其它广告
                            loadAdBanner();
                        }

                        @Override
                        public void onResultBack(Integer what, LoginUserInfo object, IOException e) {
                            if (mHandler == null) return;
                            mHandler.post(() -> showBanner(what, object));
                        }
                    });
        } else {
            loadAdBanner();
        }
    }

    /**
     * The helper is built for the channel selected at its first use. A later channel change does
     * not reach it until onPreviewStop or stopWifiPopup drops it.
     */
    @Override
    public boolean checkWifiPopup() {
        if (popupHelper == null) {
            popupHelper = new PollingTask(deviceWrapper, channel);
            popupHelper.setListener((forceDismiss, dismiss) -> postShowDialog(forceDismiss, dismiss));
        }
        return popupHelper.start(false);
    }

    /**
     * Skipped until a channel is selected. The log describes the owning device. The ability flag
     * is true when its third channel value is "2". Net type is 0 for multi-channel devices,
     * otherwise 2 for LTE and 1 for others.
     */
    @Override
    public void reportPreviewLog() {
        if (this.channel <= -1) return;
        DeviceWrapper deviceWrapper = getDeviceWrapper(channel);
        PreviewPlotLogger.get().DeviceID(deviceWrapper.getUID());
        PreviewPlotLogger.get().Model(deviceWrapper.getModel());
        PreviewPlotLogger.get().ChannelCnt(deviceWrapper.getChannelCount());
        PreviewPlotLogger.get().DeviceType(deviceWrapper.getDeviceTypeName());
        ThirdDeviceInfo deviceInfo = deviceWrapper.getInfo() != null ?
                deviceWrapper.getInfo().getThirdDeviceInfo() : null;

        PreviewPlotLogger.get().Ability(deviceWrapper.getInfo() != null ? deviceWrapper.getInfo().getCapabilities() : null,deviceInfo != null
                && "2".equals(deviceInfo.getThirdChannel()));//上传能力集
        if (deviceWrapper.getChannelCount() > 1){
            PreviewPlotLogger.get().DeviceNetType(0);
        }else{
            PreviewPlotLogger.get().DeviceNetType(deviceWrapper.getLTE().isSupport() ? 2 : 1);
        }
        PreviewPlotLogger.get().upload();
    }

    /**
     * Multi-channel devices, demo or not, use the stored split count, with a negative value
     * becoming 1. Single devices use 0. Recording enables page swipe, except demo single-channel
     * devices, where it is turned on and then off again.
     */
    @Override
    public void bindPlayer(PlayerControl control, boolean needUpdateUI, boolean recording) {
        if (recording) {
            control.setPageSwipeEnabled(true);
        }
        int mode = 0;
        if (deviceWrapper.isDemo()) {
            if (deviceWrapper.getChannelCount() > 1) {
                mode = deviceWrapper.getDisplay().getConfigStore().getCount();
                if (mode < 0) {
                    mode = 1;
                }
            } else {
                if (recording) {
                    control.setPageSwipeEnabled(false);
                }
            }
        } else if (deviceWrapper.isMultiOnSingle()) {
            if (recording) {
                control.setPageSwipeEnabled(true);
            }
        } else {
            if (deviceWrapper.getChannelCount() > 1) {
                mode = deviceWrapper.getDisplay().getConfigStore().getCount();
                if (mode < 0) {
                    mode = 1;
                }
            }
        }
        if (needUpdateUI) {
            getView().setSplitCount(mode);
        }
    }

    /**
     * Walks the steps from highest to lowest. A step is kept when it fits the channel count, or
     * when it is the first one above the count. For example, with steps [1, 4, 9, 16] and 6
     * channels this keeps indexes 0 to 2 and drops 16 because 9 is not below 6.
     */
    @Override
    public void updateChannelMap() {
        Map<Integer, Integer> map = new ArrayMap<>();
        int length = ReminderConfig.remindSteps.length;
        for (int i = length - 1; i >= 0; i--) {
            if (ReminderConfig.remindSteps[i] <= deviceWrapper.getChannelCount()) {
                map.put(i, ReminderConfig.remindSteps[i]);
            } else {
                int tmp = i - 1;
                if (tmp < 0 || ReminderConfig.remindSteps[tmp] < deviceWrapper.getChannelCount()) {
                    map.put(i, ReminderConfig.remindSteps[i]);
                }
            }
        }
        getView().onQualitiesLoaded(map);
    }

    /**
     * Bands a stored preset value into a level: 26 or more gives 4, 19 to 25 gives 3, 11 to 18
     * gives 2, and 10 or less gives 1. The smallest saved value, 10, shows level 1.
     */
    private int getZoomPresetIndex(int preset) {
        if (preset > 25) {
            return 4;
        } else if (preset > 18) {
            return 3;
        } else if (preset > 10) {
            return 2;
        } else {
            return 1;
        }
    }

    // ---- the preview contract's own members, on the presenter's state ----

    /** Layout of the page: its index, mode, split, padding and preview kind, as the page set them. */
    private int pageIndex;
    /**
     * Mode last passed to setLayoutMode, kept alongside the light query it triggers.
     */
    private int layoutMode;
    private int previewType = PreviewContract.modeTypeA;
    /**
     * Only held for getRatio and not applied to any controller; setZoomLevel changes the real
     * magnification.
     */
    private float zoomRatio = 1.0F;
    private boolean selected = true;
    private boolean stopped;
    private boolean firstFrame;
    private boolean toolbarShown = true;
    /**
     * Left, top, right and bottom as passed to setPadding, in that order.
     */
    private final int[] padding = new int[4];

    @Override
    public Bundle buildAdArgs(ADInfo.DataBean dataBean, int channelType, boolean isSelected) {
        return handleAdSkip(dataBean, channelType, isSelected);
    }

    @Override
    public Bundle saveArgs() {
        return buildCloudBundle();
    }

    @Nullable
    @Override
    public Bundle saveState() {
        // Saves only what restoreState needs: uid, channel and page index. Nothing is saved
        // without a wrapper.
        if (deviceWrapper == null) {
            return null;
        }
        Bundle state = new Bundle();
        state.putString("uid_key", deviceWrapper.getUID());
        state.putInt("channel", channel);
        state.putInt("page_index", pageIndex);
        return state;
    }

    @Override
    public void restoreState(@NonNull Bundle state) {
        // The saved bundle carries "uid_key", so the device is looked up again. Missing channel or
        // page keys keep the current values.
        initArguments(state);
        channel = state.getInt("channel", channel);
        pageIndex = state.getInt("page_index", pageIndex);
    }

    @NonNull
    @Override
    public Intent buildShareIntent() {
        return createWifiInfoIntent();
    }

    @Override
    public List<MultiItemData> getItems() {
        return buildDisplayModeItems();
    }

    @Override
    public String getCurrentTitle() {
        if (deviceWrapper == null) {
            return null;
        }
        // The nickname when device info exists, otherwise the uid.
        return deviceWrapper.getInfo() != null ? deviceWrapper.getInfo().getNickname() : deviceWrapper.getUID();
    }

    @Override
    public boolean hasHotShot() {
        return hotShotList != null && !hotShotList.isEmpty();
    }

    @Override
    public boolean isHotShotMatched(@NonNull APHotShotInfo hotShotInfo) {
        // SSIDs are compared as stored, after the EncryptionUtil.b step applied in
        // loadHotShotList.
        if (hotShotList == null) {
            return false;
        }
        for (APHotShotInfo info : hotShotList) {
            if (TextUtils.equals(info.getSsid(), hotShotInfo.getSsid())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasNetwork() {
        return getContext() != null && NetworkUtils.isNetworkConnected(getContext());
    }

    @Override
    public boolean hasPermission() {
        // Not shared, or shared with permission 8; isSharedDevice looks at the wrapper that owns
        // the selected channel.
        return !isSharedDevice() || deviceWrapper.getShare().hasPermission(8);
    }

    @Override
    public boolean isAdShown() {
        return adLoaded;
    }

    @Override
    public boolean isFirstFrame() {
        return firstFrame;
    }

    @Override
    public void onPreviewReady() {
        // The first frame starts the full data load, and the stopped flag is cleared first.
        firstFrame = true;
        stopped = false;
        loadPreviewData();
    }

    @Override
    public boolean isLandscape() {
        return getContext() != null && getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public boolean isMultiMode() {
        return hasMultipleChannels();
    }

    @Override
    public boolean isOnline() {
        // A channel of -1 asks about channel 0.
        return device != null && device.isChannelConnected(Math.max(channel, 0));
    }

    @Override
    public boolean isPlayingPreview() {
        return !stopped && streamEnabled;
    }

    @Override
    public boolean isRecordingPreview() {
        // Reports the active trial flag, but only while the preview is running.
        return !stopped && trialActive;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public boolean isSupported() {
        return isPlayable();
    }

    @Override
    public boolean setAudioState(boolean enabled) {
        if (deviceWrapper == null) {
            return false;
        }
        // Stored per channel in the config store, with -1 stored as channel 0. It returns false
        // only when there is no device wrapper.
        deviceWrapper.getDisplay().getConfigStore().setAudioEnabled(enabled, Math.max(channel, 0));
        return true;
    }

    @Override
    public void setSoundEnabled(boolean sound) {
        setAudioState(sound);
    }

    @Override
    public float getRatio() {
        return zoomRatio;
    }

    @Override
    public void setZoomRatio(float ratio) {
        zoomRatio = ratio;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void setPageIndex(int index) {
        pageIndex = index;
    }

    /**
     * Marks the page selected and runs the full channel redraw for the same index.
     */
    @Override
    public void selectPage(int index) {
        pageIndex = index;
        selected = true;
        onChannelSelected(index);
    }

    @Override
    public int getPreviewMode() {
        return previewType;
    }

    @Override
    public void setPreviewType(int modeType) {
        previewType = modeType;
    }

    @Override
    public void setLayoutMode(int mode) {
        layoutMode = mode;
        // The mode also goes to switchDisplayMode, which uses it as a channel index for the light
        // control query.
        switchDisplayMode(mode);
    }

    @Override
    public void setSplitCount(int splitCount) {
        if (deviceWrapper != null) {
            // The split count is stored through the config store's setColor.
            deviceWrapper.getDisplay().getConfigStore().setColor(splitCount);
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    @Override
    public void clearCache() {
        if (hotShotList != null) {
            hotShotList.clear();
        }
        if (device != null) {
            DeviceHelper.getInstance().clearCache(device.getChannelAddress());
        }
    }

    @Override
    public void dismissDialog() {
        onPreviewStop();
    }

    @Override
    public void hideToolbar() {
        toolbarShown = false;
        if (getView() != null) {
            getView().hideBottom();
        }
    }

    @Override
    public void showToolbar() {
        toolbarShown = true;
        if (getView() != null) {
            getView().refreshView();
        }
    }

    @Override
    public void onDeviceChanged() {
        refreshChannelOptions();
        refreshPlayerMode();
    }

    @Override
    public void prepareView() {
        initViews();
    }

    @Override
    public void refreshList() {
        refreshChannelOptions();
    }

    @Override
    public void refresh() {
        loadPreviewData();
    }

    @Override
    public void reloadPreview() {
        // Stop then start: the stopped flag, visibility and popup helper reset before the light
        // poll restarts.
        stopPreview();
        startPreview();
    }

    @Override
    public void showLoading() {
        if (getView() != null) {
            getView().showLoading();
        }
    }

    @Override
    public void showPreviewTip() {
        checkLteTrial();
    }

    @Override
    public void startPreview() {
        // Marks the page running and visible, then polls the light state at once.
        stopped = false;
        onResume();
        startStatusCheck();
    }

    @Override
    public void stopPreview() {
        // Clears the first-frame flag so the next onPreviewReady loads data again, and drops the
        // popup helper.
        stopped = true;
        firstFrame = false;
        onPause();
        onPreviewStop();
    }

    @Override
    public void updateButtons(boolean isHorizon, boolean isLoading) {
        // Only the loading state is passed on; the orientation flag is not used.
        if (getView() != null) {
            getView().setLoading(isLoading);
        }
    }

    // ---- what the live page asks that no member answered ----

    @Override
    public boolean isCloudExpired() {
        // Asks the cloud service about the selected channel, with -1 read as 0.
        return deviceWrapper != null && deviceWrapper.getCloud().isServiceExpired(Math.max(channel, 0));
    }

    /** Whether the device talks both ways at once (its talk mode is full duplex). */
    @Override
    public boolean isFullDuplex() {
        String mode = device != null ? device.getChannelConfig().getTalkMode(false) : null;
        // Matched case-insensitively, so "FULL_DUPLEX" also counts; no host or no mode gives
        // false.
        return mode != null && mode.toLowerCase().contains("full");
    }

    /** Connects the channel again; false when there is no network to do it on. */
    @Override
    public boolean retryChannel() {
        if (!hasNetwork() || device == null) {
            return false;
        }
        // Channel -1 reconnects channel 0.
        device.connect(Math.max(channel, 0));
        return true;
    }

    /** The device's SD card and storage settings. */
    @Override
    public Intent getStorageIntent() {
        Intent intent = new Intent(getContext(), X35DevSettingStorageActivity.class);
        intent.putExtra("uid_key", deviceWrapper.getUID());
        intent.putExtra("channel", Math.max(channel, 0));
        return intent;
    }

    /** The user closed the trial prompt: with keep, it shows again next time. */
    @Override
    public void onCloseConfirmed(boolean keep) {
        // keep also decides whether trialPending stays set and is passed on with the trial tip
        // dismissal.
        trialPending = keep;
        if (getView() != null) {
            getView().onTrialTipsDismissed(deviceWrapper, PreviewContract.TIP_TRIAL, keep);
        }
    }

    /** The stream's frame rate, bit rate and size, as the page shows them over the video. */
    @Override
    public void updateStreamInfo(int fps, int bitRate, int width, int height) {
        // Any frame rate or width above 0 counts as streaming. For example fps 0 with width 1280
        // still sets streamEnabled.
        streamEnabled = fps > 0 || width > 0;
        if (getView() != null) {
            getView().refreshStreamInfo();
        }
    }

    @Override
    public boolean isBatteryDevice() {
        return deviceWrapper != null && deviceWrapper.isBatteryDev();
    }

    @Override
    public boolean isSleepSupported() {
        // Sleep counts as supported when the device reports any sleep state for the channel, with
        // -1 read as 0.
        return device != null && device.getChannelConfig().getChannelSleepState(Math.max(channel, 0)) != null;
    }

    /** The PTZ pad was opened: its guide is shown once. */
    @Override
    public void onPtzShown() {
        // The guide is shown only when isPtzAvailable allows PTZ for this device.
        if (getView() != null && isPtzAvailable()) {
            getView().showPtzGuide();
        }
    }

    /** The phone turned (0 portrait, 1 landscape) while the sensor follows it. */
    @Override
    public void onSensorChanged(int direction) {
        if (getView() != null) {
            // The direction goes straight to the view without being stored in the config store,
            // unlike sensor listener events.
            getView().changeOrientation(direction);
        }
    }
}
