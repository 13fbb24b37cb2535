/*
 * Drives the settings screen for a single-channel device. It loads the device's configuration
 * through a queue of batched queries, then builds a header card (name, ID, firmware, battery or
 * signal, thumbnail, network-mode switch) and a tagged list of setting rows. initData fills and
 * starts the queue, and each successful query callback calls processNextRequest again until the
 * queue is empty. refreshSettings then builds the page once, guarded by settingsInitialized.
 * Results reach the view through LiveData fields, a bound nickname field and numeric view events.
 * Network switching, nickname saving, password change, lens linkage and firmware checks are
 * user-started flows that share headerInfo and the Handler, which onCleared releases.
 */
package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity;
import com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.ptz.PtzController;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryBuilder;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.bussiness.helper.DeviceHelper;
import com.dalvafen.device.utils.DeviceNameUtils;
import com.dalvafen.device.utils.NameLengthUtil;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.log.ans.EnterDeviceSettingLogger;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceCheckFWInfo;
import com.dalvafen.http.pojo.device.DeviceFWInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.mvvmbase.LiveDataBus;
import com.bravora.commonutils.mvvmbase.Resource;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.mvvmbase.ViewEvent;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.AsyncChain;
import com.bravora.commonutils.utils.BitmapUtils;
import com.bravora.commonutils.utils.ConnectErrorUtils;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.GsonUtils;
import com.google.gson.JsonParser;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.RomUtil;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.X35DeviceWifiInfoActivity;
import com.bravora.modulemain.activity.share.DeviceShareActivity;
import com.bravora.modulemain.event.CommandListener;
import com.bravora.modulemain.helper.DeviceModelStore;
import com.bravora.modulemain.helper.ListHelper;
import com.bravora.modulemain.helper.report.SettingHelper;
import com.bravora.modulemain.helper.report.SettingNavigator;
import com.bravora.modulemain.pojo.DevSettingAction;
import com.bravora.modulemain.pojo.ViewCommand;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.utils.DeviceStateUtils;
import com.bravora.modulemain.utils.DeviceSupportUtils;
import com.bravora.modulemain.x350.bean.DeviceWorkModeBuilder;
import com.bravora.modulemain.x350.bean.X35DevSettingHeaderInfo;
import com.bravora.modulemain.x350.view.X35DevSettingLinkageCheckActivity;
import com.bravora.modulesrc.StringResourceIds;

import app.cloud.ApiManager;
import app.setup.ApiStartup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 单通道设备设置页 ViewModel
 */

public class X35DevSettingSingleViewModel extends X35BaseSettingCommonListVM {

    /**
     * Posted once at the end of buildHeaderInfo; the view observes it to draw the header card.
     */
    private MutableLiveData<X35DevSettingHeaderInfo> headerInfoLiveData = new MutableLiveData<>();
    /**
     * Two-way bound nickname text. saveNickname reads it, and it is rewritten when a duplicate
     * name is replaced by a unique one.
     */
    private final ObservableField<String> nicknameField = new ObservableField<>();
    /**
     * Number of queued batches still expected to succeed. buildRequestChain sets it to 3, but only
     * for non-CChip devices, and each successful callback decrements it. Zero after the queue
     * drains means every batch succeeded, and only then does processNextRequest mark the cache as
     * loaded. It stays null for CChip devices and when settings were already loaded.
     */
    private volatile AtomicInteger pendingCount;
    private final MutableLiveData<Intent> shareIntentLiveData = new MutableLiveData<>();
    private final MutableLiveData<Intent> wifiIntentLiveData = new MutableLiveData<>();
    private final MutableLiveData<DeviceWrapper> deviceLiveData = new MutableLiveData<>();
    /**
     * Created in buildHeaderInfo. startLinkageSetup, fetchFirmwareInfo and refreshNickname read it
     * without a null check, so the header must have been built before they are called.
     */
    private X35DevSettingHeaderInfo headerInfo;
    /**
     * First-in, first-out queue of query batches. processNextRequest commits them one at a time
     * from the head, and the error paths in onSettingsCallback clear it.
     */
    private final List<RecordQueryBuilder> pendingRequests = new ArrayList<>();
    /**
     * Read from the launching Intent. When true, refreshSettings posts event 4102 instead of
     * building the header and list.
     */
    private boolean openFrameSetting;
    /**
     * Read from the launching Intent. When true, buildSettingItems stops after the lens-linkage
     * group and posts event 4107 carrying whether a push config exists.
     */
    private boolean openPushSetting;
    /**
     * One shared callback for every queued batch, so each completion goes through
     * onSettingsCallback.
     */
    private final RecordQueryCallback requestCallback = this::onSettingsCallback;
    private final SettingNavigator settingNavigator = new SettingHelper();
    /**
     * Lets the header and list build run only on the first refreshSettings call. Later calls only
     * hide loading and save device info.
     */
    private volatile boolean settingsInitialized = false;
    /**
     * Schedules the delayed network-switch retries. onCleared sets it to null, and postRetry,
     * applyNetworkSwitch and onLinkageSwitchResult check for null, so nothing new runs through it
     * after clearing.
     */
    private Handler handler = new Handler();
    /**
     * Created lazily on the first password change and released in onCleared.
     */
    private ListHelper passwordHelper;
    private CommandListener commandListener;
    /**
     * Set only when settings were not yet loaded at initData. It enables the PTZ version sync at
     * the end of refreshSettings.
     */
    private boolean needSettingsSync;
    /**
     * Kept so setVideoRecordText can change this row's right-hand text later.
     */
    private X35SettingItem videoRecordItem;
    /**
     * Blocks a second verifyDevicePassword while one is running. It is reset when the type-17
     * command result arrives.
     */
    private boolean passwordChanging;
    private final MutableLiveData<Resource<Boolean>> loadingLiveData = new MutableLiveData<>();
    private final MutableLiveData<Intent> linkageIntentLiveData = new MutableLiveData<>();
    /**
     * Non-zero while a firmware check request is in flight and reset to 0 in its callback. A
     * fetchFirmwareInfo call during that window returns early.
     */
    private long firmwareCheckId;

    public X35DevSettingSingleViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Steps through the query queue. While batches remain, it removes the head and commits it with
     * the shared callback. The final batch also gets protocol-dependent extra queries. Once the
     * queue is empty, it updates the cache, sends any needed time sync, and then builds the page
     * through refreshSettings.
     */
    private void processNextRequest() {
        if (!pendingRequests.isEmpty()) {
            RecordQueryBuilder builder = pendingRequests.remove(0);
            // True only for the last batch, so the extra queries and the protocol version store
            // happen once per load.
            if (pendingRequests.isEmpty()) {
                String protoVersion = deviceSettings.getVersion();
                // Compares the strings character by character. For example, "2.0.0" and "2.1.3"
                // pass and "1.9.9" fails. A null or empty version never counts as 2.0.0 or later.
                boolean version2 = !TextUtils.isEmpty(protoVersion) && "2.0.0".compareTo(protoVersion) <= 0;
                if (version2) {
                    builder.querySystemInfo().queryNetworkInfo().queryNetworkMode().querySupportNetworks();
                    Boolean supportLte = deviceSettings.isSupportLte();
                    if (supportLte != null && supportLte) {
                        builder.queryLteInfo();
                    }
                    if (deviceWrapper.isLensSupportLinkageDevice()) {
                        builder.queryLensLinkage();
                    }
                }
                // AI detect config is queried only when the device reports AI detect but its
                // config has not been read yet.
                if (deviceSettings.getAiDetect() != null && deviceSettings.getAiDetectConfig() == null) {
                    builder.queryAiDetectConfig();
                }
                deviceWrapper.getDisplay().getConfigStore().setProtocolVersion(protoVersion);
            }
            builder.callback(requestCallback).commit();
        } else {
            // The queue is empty here in three cases: after the last batch succeeds, after an
            // error path cleared it, or straight from initData when settings were already loaded.
            // Only a full success (count back at 0) replaces the cached JSON and marks the connect
            // key loaded, so later visits skip the queries.
            if (pendingCount != null && pendingCount.get() == 0) {
                String uid = deviceWrapper.getDevice().getConnectKey();
                DeviceHelper.getInstance().clearCache(uid);
                DeviceHelper.getInstance().updateCache(uid, ((DeviceOption) deviceSettings).getJson());
                DeviceHelper.getInstance().markLoaded(uid);
                // One editor collects both time and time-zone sync, so at most one commit is sent.
                // For example, a 2.0.0 device with both unsynced gets a single editor with
                // syncTime and syncTimeZone.
                DeviceSettingsEditor editor = null;
                Boolean timeSynced = deviceSettings.isTimeSynced(false);
                // A null value means unknown, so only an explicit false starts a time sync.
                if (timeSynced != null && !timeSynced) {
                    editor = deviceSettings.edit();
                    editor.includeDeviceInfo();
                    editor.includeCapability();
                    editor.syncTime(true);
                }
                String protoVersion = deviceSettings.getVersion();
                boolean version2 = !TextUtils.isEmpty(protoVersion) && "2.0.0".compareTo(protoVersion) <= 0;
                if (version2) {
                    if (deviceSettings.getTimeZone(false) != null) {
                        Boolean timeZoneSynced = deviceSettings.isTimeZoneSynced(false);
                        if (timeZoneSynced != null && !timeZoneSynced) {
                            // The device-info and capability includes are added only when this
                            // branch creates the editor, so they are never added twice.
                            if (editor == null) {
                                editor = deviceSettings.edit();
                                editor.includeDeviceInfo();
                                editor.includeCapability();
                                editor.syncTimeZone(true);
                            } else {
                                editor.syncTimeZone(true);
                            }
                        }
                    }
                }
                if (editor != null) {
                    editor.setRefresh(true);
                    editor.commit();
                }
                // Logs a successful entry with zero error codes.
                logEnterSetting(true, 0, 0);
            } else {
                // Covers a partial run, a failed run, or no run at all. The cached JSON is
                // refreshed only when a cache entry already exists, and the loaded mark is left
                // unchanged.
                String uid = device.getConnectKey();
                if (DeviceHelper.getInstance().hasCache(uid)) {
                    DeviceHelper.getInstance().updateCache(uid, ((DeviceOption) deviceSettings).getJson());
                }
            }
            // Reached on every path where the queue is empty, so the page can still be built from
            // cached values after an error.
            refreshSettings();
        }
    }

    /**
     * Asks the cloud file API for a side image URL and stores it in headerInfo. It skips local
     * mode, a missing token or an empty UID. The URL is copied only for result code 1 with a JSON
     * ack of "200" and a non-empty sideImgUrl.
     */
    private void loadSideImage() {
        ApiManager manager = ApiManager.peekInstance();
        if (manager.isLocalMode() || token == null) {
            return;
        }
        final String uid = deviceWrapper.getUID();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        manager.getFileApi().requestDeviceSideImage(token, uid, 6, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer code, BaseInfo baseInfo, IOException e) {
                if (code == 1 && baseInfo != null) {
                    JsonObject json = JsonParser.parseString(baseInfo.toString()).getAsJsonObject();
                    if (!json.get("ack").getAsString().equals("200")) {
                        return;
                    }
                    final JsonObject data = json.getAsJsonObject("data");
                    String sideImgUrl = data.get("sideImgUrl").getAsString();
                    if (!TextUtils.isEmpty(sideImgUrl)) {
                        headerInfo.setDeviceImgUrl(sideImgUrl);
                    }

                }
            }
        });
    }

    /**
     * Builds the summary for the video record row. Battery and multi-channel devices get the
     * work-mode description. Others take the first true flag in this order: full-time, event,
     * motion, alarm. For example, full-time false, event null and motion true give the motion
     * text. If nothing is true, the summary is an empty string.
     */
    private String getVideoRecordSummary() {
        String summary = "";
        if (deviceWrapper.isBatteryDev() || deviceWrapper.getChannelCount() > 1) {
            summary = DeviceWorkModeBuilder.getWorkModeDescription(getApplication(), deviceWrapper);
        } else {
            Boolean motionRecordEnabled = deviceSettings.isMotionRecordEnabled(false);
            Boolean alarmRecordEnabled = deviceSettings.isAlarmRecordEnabled(false);
            // the record page's modes, as that page shows them
            if (Objects.equals(deviceSettings.getFullTimeRecord(false), true)) {
                summary = getString(StringResourceIds.record_mode_always);
            } else if (Objects.equals(deviceSettings.getEventRecord(false), true)) {
                summary = getString(StringResourceIds.record_mode_event);
            } else if (motionRecordEnabled != null || alarmRecordEnabled != null) {
                if (Objects.equals(motionRecordEnabled, true)) {
                    summary = getString(StringResourceIds.record_mode_motion);
                } else if (Objects.equals(alarmRecordEnabled, true)) {
                    summary = getString(StringResourceIds.record_mode_alarm);
                }
            }
        }
        return summary;
    }

    /**
     * Runs when settings were already loaded and the device supports LTE. It re-queries device
     * info, LTE info and signal, and capability. Only on protocol 2.0.0 or later are network
     * queries and a callback added, and that callback refreshes the network selection. Without LTE
     * support nothing is queried.
     */
    private void registerLinkageCallback() {
        Boolean supportLte = deviceSettings.isSupportLte();
        if (supportLte != null && supportLte) {
            RecordQueryBuilder queryBuilder = deviceSettings.query().queryDeviceInfo().queryLteInfo().queryLteSignal().queryCapability();
            String protoVersion = deviceSettings.getVersion();
            final boolean version2 = !TextUtils.isEmpty(protoVersion) && "2.0.0".compareTo(protoVersion) <= 0;
            if (version2) {
                queryBuilder.queryNetworkInfo().queryNetworkMode().callback((channel, result, arg1, arg2) -> onLinkageRegistered(channel, result, arg1, arg2));
            }
            // Commits for both protocol ranges; older versions simply get no callback.
            queryBuilder.commit();
        }
    }

    /**
     * Called each time the query queue drains, or from initData when cached settings exist. It
     * always hides loading and saves device info. Building the header and list, the silent
     * firmware check, the eseeid cache and the PTZ sync run only once per ViewModel.
     */
    private void refreshSettings() {
        hideLoading();
        postLoading(false);

        deviceWrapper.saveDeviceInfo(ApiManager.peekInstance().isLocalMode());
        if (settingsInitialized) {
            return;
        }
        settingsInitialized = true;
        // Frame-settings entry: event 4102 is posted and the page is never built, while
        // settingsInitialized is already true.
        if (openFrameSetting) {
            postViewEvent(() -> 4102);
            return;
        }

        buildHeaderInfo();
        buildSettingItems();

        // Not user-started, so no loading or message is shown. It relies on headerInfo built just
        // above.
        fetchFirmwareInfo(false);
        cacheDeviceEseeid();

        // PTZ sync runs only after a fresh load. The saved version is overwritten only when it is
        // absent or "none", but the active version is always set to the device's value.
        if (needSettingsSync) {
            String ptzVersion = deviceSettings.getPtzVersion(false);
            if (ptzVersion != null) {
                PtzController controller = device.getChannel(channel).getPtzController();
                if (controller != null) {
                    String version = controller.getSavedVersion();
                    if (version == null || "none".equals(version)) {
                        controller.saveVersion(ptzVersion);
                    }
                    controller.setVersion(ptzVersion);
                }
            }
        }
    }

    /**
     * Sends a local broadcast with the effective network type. When the device's mode is "Gsm",
     * the reported type is forced to "Gsm". Otherwise the device's network type is passed as it
     * is, possibly null.
     */
    private void broadcastNetworkChange() {
        String networkType = deviceSettings.getNetworkType();
        if ("Gsm".equals(deviceSettings.getNetworkMode(false))) {
            if (!"Gsm".equals(networkType)) {
                networkType = "Gsm";
            }
        }
        Intent intent = new Intent("net_work_change");
        intent.putExtra("current_net_work", networkType);
        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent);
    }

    /**
     * Fills the queue. Every device gets the first batch. CChip devices stop after it, with the
     * light query turned off and a push query in place of battery, power and work mode. Other
     * devices get two more batches covering parameters, then audio, PIR, firmware and schedule,
     * and pendingCount becomes 3. Device info, capability, alarm and record queries repeat in each
     * batch.
     */
    private void buildRequestChain() {
        RecordQueryBuilder factoryBuilder = deviceSettings.query()
                .queryDeviceInfo()
                .queryCapability()
                .queryAlarm()
                .queryRecord()
                .force(openType != 10)
                .queryLight(!deviceWrapper.isCChipDevice());
        // Storage and LTE signal queries are left out for CChip devices.
        if (!deviceWrapper.isCChipDevice()) {
            factoryBuilder.queryStorage().queryLteSignal();
        }
        factoryBuilder.queryImage(false).queryTime();

        if (!deviceWrapper.isCChipDevice()) {
            factoryBuilder.queryBattery()
                    .queryPowerMode()
                    .queryWorkMode();
        } else {
            factoryBuilder.queryPush();
        }

        pendingRequests.add(factoryBuilder);
        if (deviceWrapper.isCChipDevice()) {
            // pendingCount is not set on this path, so a CChip load never reaches the loaded-mark
            // branch of processNextRequest.
            return;
        }

        RecordQueryBuilder parametersBuilder = deviceSettings.query()
                .queryCapability()
                .queryDeviceInfo()
                .queryAlarm()
                .queryRecord()
                .queryPush()
                .queryMotion()
                .queryHumanDetect()
                .queryCover()
                .queryIndicator();
        pendingRequests.add(parametersBuilder);
        RecordQueryBuilder firmwareBuilder = deviceSettings.query()
                .queryCapability()
                .queryDeviceInfo()
                .queryAlarm()
                .queryRecord()
                .queryAudio()
                .queryPir()
                .queryFirmware()
                .querySchedule();

        pendingRequests.add(firmwareBuilder);
        pendingCount = new AtomicInteger(pendingRequests.size());
    }

    /**
     * Uses postValue, so callers on query callback threads can call it.
     */
    private void postLoading(boolean visible) {
        loadingLiveData.postValue(new Resource<>(visible));
    }

    /**
     * Builds headerInfo from device settings and the wrapper: name, ID and firmware texts, a
     * status line, a thumbnail and the network-mode switch state. It then posts headerInfo, copies
     * the name into the bound field and posts event 4098. Firmware version and model read with -1
     * fall back to an empty string when null.
     */
    private void buildHeaderInfo() {
        String deviceVersion = deviceSettings.getFirmwareVersion(-1);
        if (deviceVersion == null) {
            deviceVersion = "";
        }
        String nickname = deviceWrapper.getNickname();
        String model = deviceSettings.getModel(-1);
        if (model == null) {
            model = "";
        }
        String uid = deviceWrapper.getUID();
        boolean isBattery = deviceWrapper.isBatteryDev();
        headerInfo = new X35DevSettingHeaderInfo();
        headerInfo.setCanEdit(!deviceWrapper.isFromShare());
        headerInfo.setDeviceName(nickname);
        headerInfo.setDeviceIDText(getString(StringResourceIds.device_id_prefix) + uid);
        headerInfo.setDeviceVersionText(getString(StringResourceIds.firmware_version_prefix) + deviceVersion);
        headerInfo.setHasNewVersion(false);
        boolean hasLte = !TextUtils.isEmpty(deviceWrapper.getLTE().getSku());
        // Battery devices show battery followed by signal. The Wi-Fi signal text is used when an
        // LTE SKU exists and the text is non-empty, otherwise the LTE signal text, and with
        // neither only the battery. For example, level 80 and signal text "Good" give the battery
        // prefix, "80%", a space, the signal prefix and "Good".
        if (isBattery) {
            headerInfo.setShowStatus(false);
            if (hasLte && !TextUtils.isEmpty(getSignalStrengthText())) {
                String battery = "%1$s";
                String lte = "%2$s";
                String template = getString(StringResourceIds.battery_prefix) + battery + " " +
                        getString(StringResourceIds.signal_prefix) + lte;
                headerInfo.setDeviceBaseInfoText(String.format(Locale.US, template, getBatteryPercent(), getSignalStrengthText()));
            } else if (TextUtils.isEmpty(getLteSignalText())) {
                String battery = "%1$s";
                String template = getString(StringResourceIds.battery_prefix) + battery;
                headerInfo.setDeviceBaseInfoText(String.format(Locale.US, template, getBatteryPercent()));
            } else {
                String battery = "%1$s";
                String lte = "%2$s";
                String template = getString(StringResourceIds.battery_prefix) + battery + " " +
                        getString(StringResourceIds.signal_prefix) + lte;
                headerInfo.setDeviceBaseInfoText(String.format(Locale.US, template, getBatteryPercent(), getLteSignalText()));
            }
        } else {
            // A null answer from isSupportLte counts as no LTE support.
            boolean supportLte = deviceSettings.isSupportLte() != null && deviceSettings.isSupportLte();
            String networkType = deviceSettings.getNetworkType();
            boolean isGsm = supportLte && "Gsm".equals(networkType);
            if (!TextUtils.isEmpty(networkType)) {
                deviceWrapper.getDisplay().getConfigStore().setNetworkType(networkType);
            }
            // 支持 4G 但当前不在 4G 网络时不显示该信号
            boolean showSignal = supportLte && !isGsm ? false : hasLte;
            // The condition above parses as (supportLte && !isGsm) ? false : hasLte. Signal is
            // therefore shown only with an LTE SKU, and only for devices without LTE support or
            // LTE devices currently on "Gsm".
            if (showSignal && !TextUtils.isEmpty(getSignalStrengthText())) {
                String wifi = "%1$s";
                String signalLevel = "%2$s";
                String weak = getString(StringResourceIds.signal_none);
                // When the signal text equals the "none" string, only the model is shown.
                if (weak.equals(getSignalStrengthText())) {
                    headerInfo.setDeviceBaseInfoText(getString(StringResourceIds.model_prefix) + model);
                } else {
                    String template = getString(StringResourceIds.model_prefix) + wifi + " " +
                            getString(StringResourceIds.signal_prefix) + signalLevel;
                    headerInfo.setDeviceBaseInfoText(String.format(template, model, getSignalStrengthText()));
                }
            } else if (!TextUtils.isEmpty(getLteSignalText())) {
                String wifi = "%1$s";
                String signalLevel = "%2$s";
                String template = getString(StringResourceIds.model_prefix) + wifi + " " +
                        getString(StringResourceIds.signal_prefix) + signalLevel;
                headerInfo.setDeviceBaseInfoText(String.format(template, model, getLteSignalText()));
            } else {
                headerInfo.setDeviceBaseInfoText(getString(StringResourceIds.model_prefix) + model);
            }
            headerInfo.setShowStatus(false);
        }

        // The thumbnail is looked up by numeric device_id for IP/DDNS devices and by UID
        // otherwise, with index 0.
        ThumbInfo info = ApiStartup.getInstance().getThumb(deviceWrapper.isIPDDNSDev() ? String.valueOf(deviceWrapper.getInfo().getDevice_id()) : deviceWrapper.getUID(), 0);
        boolean loaded = false;
        if (info != null && info.getPath() != null) {
            Bitmap bitmap = BitmapUtils.decodeSampled(info.getPath(), 2, 640);
            if (bitmap != null) {
                // Dual-camera frames are cut to half height: the lower half for lens-linkage
                // devices, the upper half otherwise. For example, a 640×720 frame gives a 640×360
                // crop starting at y=360 or at y=0.
                bitmap = BitmapUtils.createThumbnail(deviceWrapper.isDualCameraDevice() ?
                        Bitmap.createBitmap(bitmap, 0, deviceWrapper.isLensSupportLinkageDevice() ?
                                        bitmap.getHeight() / 2 : 0, bitmap.getWidth(), bitmap.getHeight() / 2,
                                new Matrix(), true) : bitmap);
                if (bitmap != null) {
                    bitmap = BitmapUtils.toRoundCorner(bitmap, DensityUtils.dp2px(getApplication(), 1.2f));
                    BitmapDrawable drawable = new BitmapDrawable(null, bitmap);
                    headerInfo.setPlaceDrawable(drawable);
                    headerInfo.setErrorDrawable(drawable);
                    loaded = true;
                }
            }
        }
        // The default mipmap is used when there is no thumbnail path or when decoding or
        // thumbnailing returns null.
        if (!loaded) {
            Drawable drawable = ResourcesCompat.getDrawable(getApplication().getResources(), R.mipmap.device_default_thumb, null);
            headerInfo.setPlaceDrawable(drawable);
            headerInfo.setErrorDrawable(drawable);
        }
        // Asynchronous; its result is written only into headerInfo.
        loadSideImage();

        String type = deviceSettings.getNetworkMode(false);
        List<String> support4GType = deviceSettings.getSupportNetworkModes();

        boolean support = deviceSettings.isSupportLte() != null && deviceSettings.isSupportLte();
        // The switch appears only with LTE support, a known current mode and a non-empty list of
        // supported modes. The tags set here are the same mode strings that switchNetwork and
        // updateNetworkSelection compare against.
        if (support && !TextUtils.isEmpty(type)) {
            if (support4GType != null && !support4GType.isEmpty()) {
                headerInfo.setSupportSwitchNetworkType(true);
                headerInfo.setNetworkTypeAutoTag("Auto");
                headerInfo.setNetworkTypeWifiTag("Wifi");
                headerInfo.setNetworkType4GTag("Gsm");
                updateNetworkSelection();
            }
        }
        headerInfoLiveData.postValue(headerInfo);
        nicknameField.set(headerInfo.getDeviceName());
        postViewEvent(() -> 4098);
    }

    /**
     * Adds rows through the base-class helpers in display order: optional lens linkage, then the
     * alarm, basic, advanced and other groups, then notifyDataChanged. Each row's tag is the key
     * that onItemClick, findItemByTag and the LiveDataBus channel use.
     */
    private void buildSettingItems() {
        if (deviceWrapper.isLensSupportLinkageDevice()) {
            addGroupTitle(getString(StringResourceIds.lens_linkage_group));
            // The switch row is added only when the linkage setting is known (non-null).
            Boolean linkageSwitch = deviceSettings.isLensLinkageEnabled(true);
            if (linkageSwitch != null) {
                addSwitchItem(getString(StringResourceIds.lens_linkage_title),
                        getString(StringResourceIds.lens_linkage_desc))
                        .withItemTag("setting_item_single_alarm_lens_linkage")
                        .setChecked(linkageSwitch);
            }
        }

        boolean pushEnabled = deviceSettings.getPushConfig() != null;
        // The push entry returns before the other groups, so notifyDataChanged is not called on
        // this path.
        if (openPushSetting) {
            getViewEvent().postValue(new ValueEvent<>(4107, pushEnabled));
            return;
        }
        // The 4G card row is shown when checkLteCardAvailable returns true; with no LTE source the
        // result is false.
        boolean showLte = AsyncChain.of(deviceWrapper.getLTE())
                .map(this::checkLteCardAvailable)
                .orElse(false);
        addGroupTitle(getString(StringResourceIds.alarm_group));
        addItem(getString(StringResourceIds.detection_alarm))
                .withItemTag("setting_item_single_detection_alarm");
        if (pushEnabled) {
            addItem(getString(StringResourceIds.message_push_setting))
                    .withItemTag("setting_item_single_message_push_setting");
        }
        if (isOneKeyCallSupported()) {
            addItem(getString(StringResourceIds.one_key_call_guide))
                    .withItemTag("setting_item_single_one_key_call_guide");
        }
        addGroupTitle(getString(StringResourceIds.basic_setting_group));
        if (showLte) {
            X35SettingItem lteCard = addItem(getString(StringResourceIds.card_manager_4g))
                    .withItemTag("setting_item_single_4g_card_manager");
            // Each step feeds the next: the status text becomes the row's right text, the badge
            // drawable is loaded, and then it is tinted and applied.
            AsyncChain.of(deviceWrapper.getLTE())
                    .map(this::getLteStatusText)
                    .map(text -> setLteRightText(lteCard, text))
                    .ifPresent(drawable -> setLteBadge(lteCard, drawable));
        }
        videoRecordItem = addTextItem(getString(StringResourceIds.video_record_setting),
                null, getVideoRecordSummary())
                .withItemTag("setting_item_single_video_record_setting");
        // The frames row appears if the light mode type is non-zero or any image-related setting
        // is known. The indicator light counts only when the ODM style check is false.
        boolean lightSet = deviceWrapper.getLightHelper().getModeType(channel) != 0;
        if (lightSet ||
                deviceSettings.getFrameFlip(false) != null ||
                deviceSettings.getNightVision(false) != null ||
                deviceSettings.getLightMode(false) != null ||
                deviceSettings.hasImageSetting() ||
                (!JAODMManager.mJAODMManager.getJaMe().isFNKStyle() &&
                        deviceSettings.getIndicatorLight(false) != null)) {
            addItem(getString(StringResourceIds.frames_setting))
                    .withItemTag("setting_item_single_frames_setting");
        }
        // Models starting with any of the listed prefixes are treated as spherical and never get a
        // PTZ row.
        boolean isSpherical = deviceWrapper.getModel().startsWith("PO") ||
                deviceWrapper.getModel().startsWith("P1") ||
                deviceWrapper.getModel().startsWith("P2") ||
                deviceWrapper.getModel().startsWith("P3") ||
                deviceWrapper.getModel().startsWith("P4") ||
                deviceWrapper.getModel().startsWith("P6");

        Boolean supportPtz = deviceSettings.isPtzSupported();
        if (!isSpherical && !deviceWrapper.isPanoramaDev() && supportPtz != null && supportPtz) {
            boolean newPtz = !device.getOptions().isPtzDisabled();
            String initVersion = deviceSettings.getPtzVersion(false);
            // hasDisplay needs a single channel and a known PTZ version; battery devices also need
            // PTZ wake turned on. checkDisplayAvailable also records whether the version is valid.
            boolean hasDisplay = deviceWrapper.getChannelCount() == 1 &&
                    initVersion != null &&
                    (!deviceWrapper.isBatteryDev() || (deviceSettings.isPtzWakeEnabled() != null && deviceSettings.isPtzWakeEnabled())) &&
                    checkDisplayAvailable(initVersion);

            boolean isSingleChannel = deviceWrapper.getChannelCount() == 1
                    && !deviceWrapper.isLvDevice();
            boolean batteryAbnormal = !deviceWrapper.isLvDevice() &&
                    !deviceWrapper.isBatteryDev() &&
                    !device.getOptions().isPtzDisabled() &&
                    device.getOptions().getPtzPreset(channel) == null;
            boolean isSingleChannel2 = deviceWrapper.getChannelCount() == 1;
            boolean ptzWarning = batteryAbnormal ||
                    isSingleChannel2;
            // With one channel, isSingleChannel2 alone makes ptzWarning true, so the row is added.
            // With several channels it needs newPtz or batteryAbnormal.
            if (newPtz || isSingleChannel || hasDisplay || ptzWarning) {
                addItem(getString(StringResourceIds.ptz_setting))
                        .withItemTag("setting_item_single_ptz_setting");
            }
        }

        X35SettingItem storageItem = addItem(getString(StringResourceIds.storage_setting))
                .withItemTag("setting_item_single_storage_setting");
        // The cloud tip icon appears only for non-group devices with cloud support that are not
        // shared, and only when the tip check passes.
        if (!deviceWrapper.isGroup() && deviceWrapper.getCloud().isSupport()) {
            if (!deviceWrapper.isFromShare()) {
                if (isStorageTipVisible()) {
                    storageItem.withRightIconId(R.mipmap.cloud_storage_tip);
                }
            }
        }
        addGroupTitle(getString(StringResourceIds.advanced_setting));
        addItem(getString(StringResourceIds.advanced_setting))
                .withItemTag("setting_item_single_adv_setting");
        addGroupTitle(getString(StringResourceIds.other_group));
        addItem(getString(StringResourceIds.about_device))
                .withItemTag("setting_item_single_about_device");
        // The share row appears only for devices that are not shared, not temporary and not
        // IP/DDNS.
        if (!deviceWrapper.isFromShare()) {
            boolean isTmpDev = deviceWrapper.isTemporaryDev();
            if (!isTmpDev && !deviceWrapper.isIPDDNSDev()) {
                addItem(getString(StringResourceIds.share_device))
                        .withItemTag("setting_item_single_share_device");
            }
        }
        // The help row is hidden when the ODM user settings hide online support.
        if (!JAODMManager.mJAODMManager.getJaGeneral().getUserSettings().isHideOnlineKf()) {
            addItem(getString(StringResourceIds.help))
                    .withItemTag("setting_item_single_help");
        }
        notifyDataChanged();
    }

    /**
     * True when device info lists any of capability codes 26, 27 or 61. Missing info or an empty
     * list gives false.
     */
    private boolean hasLinkageCapability() {
        DeviceInfo info = deviceWrapper.getInfo();
        if (info != null) {
            List<Integer> capabilities = info.getCapabilities();
            if (capabilities != null && !capabilities.isEmpty()) {
                return capabilities.contains(26) ||
                        capabilities.contains(27) ||
                        capabilities.contains(61);
            }
        }
        return false;
    }

    /**
     * Marks the PTZ version valid in the config store for any version other than null or "none".
     * Under the LieJu style the answer is that stored flag, which an earlier call may already have
     * set; under other styles the result is always true.
     */
    private boolean checkDisplayAvailable(String version) {
        if (version != null && !"none".equals(version)) {
            deviceWrapper.getDisplay().getConfigStore().setPtzVersionValid(true);
        }
        if (JAODMManager.mJAODMManager.getJaMe().isLieJuStyle()) {
            return deviceWrapper.getDisplay().getConfigStore().isPtzVersionValid();
        }
        return true;
    }

    /**
     * Needs linkage capability and one of the five ROM families listed; any other ROM gives false.
     */
    private boolean isOneKeyCallSupported() {
        boolean hasLinkage = hasLinkageCapability();
        if (!hasLinkage) {
            return false;
        }
        RomUtil.ROM rom = RomUtil.getRom();
        switch (rom) {
            case MIUI:
                return true;
            case Flyme:
                return true;
            case FuntouchOS:
                return true;
            case ColorOS:
                return true;
            case RealmeUI:
                return true;
        }
        return false;
    }

    /**
     * Cancels pending retry callbacks, then commits a forced network-mode change with refresh.
     * Event 4105 is posted only when commit returns 0. The result goes to onNetworkSwitchCallback
     * together with the requested mode.
     */
    private void applyNetworkSwitch(@NonNull String netType) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (headerInfo != null && headerInfo.getSupportSwitchNetworkType()) {
            DeviceSettingsEditor editor = deviceSettings.edit();
            editor.includeDeviceInfo();
            editor.includeCapability();
            editor.setRefresh(true);
            editor.callback((apiResult, apiError, arg, errArg) ->
                    onNetworkSwitchCallback(netType, apiResult, apiError, arg, errArg));
            editor.setNetworkMode(netType);
            editor.force(true);
            if (editor.commit() == 0) {
                postViewEvent(() -> 4105);
            }
        }
    }

    /**
     * Marks the header's selected mode from the device's current network mode. Only "Auto" gets a
     * reminder, which becomes clickable when no SSID is configured. Values other than the three
     * listed leave the flags unchanged.
     */
    private void updateNetworkSelection() {
        if (headerInfo == null || !headerInfo.getSupportSwitchNetworkType()) {
            return;
        }
        String networkMode = deviceSettings.getNetworkMode(false);
        switch (networkMode) {
            case "Wifi":
                headerInfo.setNetworkTypeWiFi(true);
                headerInfo.setNetworkRemind(null);
                break;
            case "Auto":
                headerInfo.setNetworkTypeAuto(true);
                boolean missingSsid = TextUtils.isEmpty(deviceSettings.getWifiSsid());
                headerInfo.setNetworkRemind(buildWifiHint(missingSsid));
                break;
            case "Gsm":
                headerInfo.setNetworkType4G(true);
                headerInfo.setNetworkRemind(null);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the result of requestLinkageState. On success, and only while the handler has not
     * been cleared, an "OFF" linkage state posts an intent for the linkage check screen. Any error
     * shows the network-unavailable toast.
     */
    private void onLinkageSwitchResult(ChannelHost channel, int error, int code1, int code2) {
        hideLoading();
        if (error == 0) {
            if (handler != null) {
                String status = device.getOptions().getLinkageState();
                if (status != null && status.equals("OFF")) {
                    Intent intent = new Intent(getApplication(), X35DevSettingLinkageCheckActivity.class)
                            .putExtra("uid_key", deviceWrapper.getUID())
                            .putExtra("channel", this.channel);
                    linkageIntentLiveData.postValue(intent);
                }
            }
        } else {
            ToastUtils2.show(getApplication(), StringResourceIds.network_unavailable);
        }
    }

    /**
     * Uploads an entry log with the status, a message built from the error codes and the
     * connection description, and the device's ID, channel count, model and type.
     */
    private void logEnterSetting(boolean status, int error, int code1) {
        EnterDeviceSettingLogger logger = new EnterDeviceSettingLogger();
        logger.Status(status);
        logger.Msg(ConnectErrorUtils.getMessage(error, code1, getString(deviceWrapper.getConnectDescription())));
        logger.DeviceID(deviceWrapper.getUID());
        logger.ChannelCnt(deviceWrapper.getChannelCount());
        logger.Model(deviceWrapper.getModel());
        logger.DeviceType(deviceWrapper.getDeviceTypeName());
        logger.upload();
    }

    /**
     * Saves an eseeid-to-model mapping for devices that are not IP/DDNS, and only when both values
     * are non-empty.
     */
    private void cacheDeviceEseeid() {
        if (deviceWrapper == null || deviceSettings == null) {
            return;
        }
        if (deviceWrapper.isIPDDNSDev()) {
            return;
        }
        String eseeid = deviceWrapper.getInfo().getEseeid();
        String model = deviceSettings.getModel(-1);
        if (!TextUtils.isEmpty(eseeid) && !TextUtils.isEmpty(model) && !deviceWrapper.isIPDDNSDev()) {
            DeviceModelStore.getInstance(getApplication()).save(eseeid, model);
        }
    }

    /**
     * Callback for each retryCheck query. It stops when there is no network, when the query
     * succeeds, or when attempt is above 3. Starting from postRetry(0), queries run at attempts 0
     * through 4, so at most five, each about 3 s after the previous callback. Only the stops with
     * network available also broadcast the network change.
     */
    private void onWifiRetry(int attempt, ChannelHost channel, int result, int arg1, int arg2) {
        if (!NetworkUtils.isAvailable(getApplication())) {
            postViewEvent(() -> 4106);
            updateNetworkSelection();
        } else {
            // 查询失败时最多再重试 3 次
            if (result == 0 || attempt > 3) {
                postViewEvent(() -> 4106);
                updateNetworkSelection();
                broadcastNetworkChange();
            } else {
                postRetry(attempt + 1);
            }
        }
    }

    /**
     * Sends one forced verification query with a timeout of 30*1000/3 = 10000 ms. With no network
     * the loop ends at once with event 4106.
     */
    private void retryCheck(int attempt) {
        if (!NetworkUtils.isAvailable(getApplication())) {
            postViewEvent(() -> 4106);
            updateNetworkSelection();
            return;
        }
        int delay = 30 * 1000 / 3;
        deviceSettings.query().queryDeviceInfo().queryCapability().queryNetworkMode().timeout(delay).callback((channel, error, code1, code2) -> onWifiRetry(attempt, channel, error, code1, code2)).force(true).commit();
    }

    /**
     * Decides whether the 4G card row is shown: the device must not be IP/DDNS and must have a
     * non-empty SKU. When shown, it also refreshes package data and calls applyPurchase(null,
     * false) if the discount rate is exactly -1.0.
     */
    private Boolean checkLteCardAvailable(PackageInfoSource source) {
        boolean showLte = !deviceWrapper.isIPDDNSDev() && !TextUtils.isEmpty(source.getSku());
        if (showLte) {
            source.refreshPackage();
            if (source.getDiscountRate() == -1.0f) {
                source.applyPurchase(null, false);
            }
        }
        return showLte;
    }

    /**
     * Returns the badge drawable so the next chain step can style it.
     */
    private Drawable setLteRightText(X35SettingItem item, String status) {
        item.setRightText(status);
        return AppCompatResources.getDrawable(getApplication(), R.drawable.lte_status_bg);
    }

    /**
     * Tints the badge red and shows white text on it.
     */
    private void setLteBadge(X35SettingItem item, Drawable background) {
        background.setBounds(dp2px(4), 0, dp2px(4), 0);
        background.setTint(0xFFFF4D4D);
        item.withRightTextColor(Color.WHITE).setRightTextBg(background);
    }

    /**
     * Handles password-change results; other command types are ignored. For type 17 it first
     * clears passwordChanging, hides loading and broadcasts "device_pwd_changed". Result 1 then
     * opens sharing, and any other result shows the failure text.
     */
    private void onDeviceCommand(ViewCommand command) {
        if (command.type == 17) {
            passwordChanging = false;
            hideLoading();
            LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("device_pwd_changed"));
            if (command.result == 1) {
                Intent shareIntent = new Intent(getApplication(), DeviceShareActivity.class)
                        .putExtra("uid_key", deviceWrapper.getUID())
                        .putExtra("channel", channel);
                shareIntentLiveData.postValue(shareIntent);
            } else {
                getViewEvent().postValue(new ValueEvent<>(4099, getString(StringResourceIds.device_password_failed)));
            }
        }
    }

    /**
     * Handles each queued batch's completion. Code 0 counts a success and moves to the next batch.
     * Code 4 and unrecognised codes toast only when there is no cache and drop the remaining
     * batches. If the device is configured but its channel is disconnected, they still drain,
     * which builds the page, and no failure is logged; otherwise the failure is logged. Code 2
     * drops the batches and always logs failure.
     */
    private void onSettingsCallback(ChannelHost channelHost, int apiResult,
                                    int apiError, int errCode) {

        boolean hasError = true;
        if (apiResult == 0) {
            hasError = false;
            if (pendingCount != null) {
                pendingCount.decrementAndGet();
            }
            processNextRequest();
        } else if (apiResult == 4) {
            hideLoading();
            postLoading(false);
            if (!DeviceHelper.getInstance().hasCache(device.getConnectKey())) {
                showToast(getString(StringResourceIds.settings_timeout));
            }
            pendingRequests.clear();
            hasError = !isWifiSwitchNeeded();
            if (!hasError) {
                processNextRequest();
                hasError = false;
            }
        } else if (apiResult == 2) {
            postLoading(false);
            hideLoading();
            if (!DeviceHelper.getInstance().hasCache(device.getConnectKey())) {
                showToast(getString(StringResourceIds.settings_denied));
            }
            pendingRequests.clear();
            hasError = true;
        } else {
            postLoading(false);
            hideLoading();
            if (!DeviceHelper.getInstance().hasCache(device.getConnectKey())) {
                showToast(getString(StringResourceIds.settings_failed));
            }
            pendingRequests.clear();
            hasError = !isWifiSwitchNeeded();
            if (!hasError) {
                processNextRequest();
                hasError = false;
            }
        }
        if (hasError) {
            logEnterSetting(false, apiResult, apiError);
        }
    }

    /**
     * Posts the wrapper only when it has an LTE SIM id; initData calls this twice when there is no
     * cache.
     */
    private void notifyLteCard() {
        DeviceWrapper wrapper = this.deviceWrapper;
        if (wrapper != null && wrapper.getLTE() != null && this.deviceWrapper.getLTE().getSimId() != null) {
            deviceLiveData.postValue(this.deviceWrapper);
        }
    }

    /**
     * Handles the result of setLensLinkage. On failure the switch row is flipped back to its
     * earlier state. On success a DevSettingAction is published on the LiveDataBus channel named
     * after the row tag.
     */
    private void onLensLinkageResult(boolean toggle, ChannelHost channel, int apiResult, int apiError, int errCode) {
        hideLoading();
        if (apiResult != 0) {
            showToast(getString(StringResourceIds.operation_failed));
            findItemByTag("setting_item_single_alarm_lens_linkage")
                    .setChecked(!toggle);
        } else {
            LiveDataBus.get().with("setting_item_single_alarm_lens_linkage", DevSettingAction.class)
                    .postValue(new DevSettingAction(deviceWrapper.getUID(), toggle));

        }
    }

    /**
     * Delay of 3000 ms; skipped once onCleared has cleared the handler.
     */
    private void postRetry(int attempt) {
        if (handler != null) {
            handler.postDelayed(() -> retryCheck(attempt), 3000);
        }
    }

    private void onLinkageRegistered(ChannelHost channel, int result, int arg1, int arg2) {
        if (result == 0) {
            updateNetworkSelection();
        }
    }

    /**
     * Builds the "Auto" mode reminder. When the SSID is missing, the link text is appended after a
     * space and made clickable, opening the Wi-Fi info screen with should_callback false. For
     * example, hint "A" and link "B" give "A B" with the span covering [2,3).
     */
    private CharSequence buildWifiHint(boolean missingSsid) {
        String prefix = getString(StringResourceIds.network_auto_hint);
        String link = getString(StringResourceIds.network_wifi_config);
        if (missingSsid) {
            prefix = getString(StringResourceIds.network_auto_hint) + " " + link;
        }
        SpannableString span = new SpannableString(prefix);
        if (missingSsid) {
            ClickableSpan click = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View v) {
                    Intent intent = createWifiInfoIntent(false);
                    wifiIntentLiveData.postValue(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getApplication().getResources().getColor(R.color.setting_link_color));
                    ds.setUnderlineText(false);
                }
            };
            int linkIndex = prefix.indexOf(link);
            span.setSpan(click, linkIndex, linkIndex + link.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Returns an empty string when the level is unknown; otherwise the level is mapped to display
     * text.
     */
    private String getSignalStrengthText() {
        String result = "";
        Integer level = deviceSettings.getSignalLevel();
        if (level == null) {
            return result;
        }
        return DeviceStateUtils.getSignalText(getApplication(), level);
    }

    /**
     * For example, status "NONE" is lowercased to "none" and gives "-". Status "charging" with
     * level 57 gives "57%". A level of 120 or -1 gives "-".
     */
    private String getBatteryPercent() {
        String status = deviceSettings.getBatteryStatus(channel);
        if (status != null) {
            status = status.toLowerCase();
        }
        if (TextUtils.isEmpty(status) || TextUtils.equals(status, "none")) {
            return "-";
        }
        int level = deviceSettings.getBatteryLevel(channel);
        if (level >= 0 && level <= 100) {
            return level + "%";
        }
        return "-";
    }

    /**
     * Returns an empty string when the LTE signal is unknown; otherwise the level is mapped to
     * display text.
     */
    private String getLteSignalText() {
        String result = "";
        Integer level = deviceSettings.getLteSignal();
        if (level == null) {
            return result;
        }
        return DeviceStateUtils.getLteSignalText(getApplication(), level);
    }

    /**
     * Handles the result of applyNetworkSwitch. On failure it shows a toast and finishes. On
     * success "Auto" is turned into the expected type: "Wifi" if an SSID exists, else "Gsm". If
     * the device's current type differs, the channel reconnects and the retry loop starts.
     * Otherwise it finishes with event 4106 and a refreshed selection. For example, "Auto" with no
     * SSID while on "Wifi" expects "Gsm", so it reconnects.
     */
    private void onNetworkSwitchCallback(String target, ChannelHost channel, int error, int code1, int code2) {
        if (error != 0) {
            showToast(getString(StringResourceIds.operation_failed));
        } else {
            String currentNet = channel.getOptions().getNetworkType();
            String ssid = channel.getOptions().getWifiSsid();
            if ("Auto".equals(target)) {
                if (!TextUtils.isEmpty(ssid)) {
                    target = "Wifi";
                } else {
                    target = "Gsm";
                }
            }
            if (!target.equals(currentNet)) {
                channel.disconnect();
                channel.connect();
                postRetry(0);
                return;
            }
        }
        postViewEvent(() -> 4106);
        updateNetworkSelection();
    }

    /**
     * Returns the 4G row's right text, or null for no text. An activated package wins. Otherwise
     * texts are picked only when the discount rate is positive.
     */
    @Nullable
    private String getLteStatusText(PackageInfoSource source) {
        if (source.isActivated()) {
            return getString(StringResourceIds.lte_package_active);
        }
        if (source.getDiscountRate() > 0f) {
            float price = source.getOriginalPrice();
            // An original price of 0.01 with zero final price, zero flow and a 0.01 discount rate
            // is treated as free.
            if (price == 0.01f && source.getFinalPrice() == 0 &&
                    source.getFlowValue() == 0 &&
                    source.getDiscountRate() == 0.01f) {
                price = 0;
            }
            boolean isNotExpiringOrInRenewal = !source.isExpiringSoon() &&
                    !source.isRenewable() &&
                    !JAODMManager.mJAODMManager.getJaMe().isLYSStyle();
            if (price == 0) {
                return isNotExpiringOrInRenewal ? getString(StringResourceIds.lte_package_free) : null;
            }
            // For example, price 49.9 with 10 days left and not expiring or renewable gives the
            // trial text. With exactly 3 days left it gives the expiring text. A price of 300 or
            // more skips to the expiry check.
            if (price > 0.01f) {
                int remainDays = source.getRemainDays();
                if (remainDays == 3) {
                    return getString(StringResourceIds.lte_package_expiring);
                }
                if (price < 300) {
                    return isNotExpiringOrInRenewal ? getString(StringResourceIds.lte_package_trial) : null;
                }
            }
            long expiredTime = source.getUpdateTime();
            if (expiredTime > 0 && source.isExpired()) {
                return getString(StringResourceIds.lte_package_expired);
            }
        }
        return null;
    }

    /**
     * Runs when the firmware upgrade command completes, whatever its codes. It releases the
     * navigator and routes to the main activity with from=2, clearing activities above it.
     */
    private void openMainActivity(ChannelHost channel, int apiResult, int apiError, int errCode) {
        settingNavigator.release();
        IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
        routeBuilder.with("from", 2);
        routeBuilder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        routeBuilder.go(getApplication());
    }

    /**
     * Starts a password change unless one is running. The top activity must be an
     * AppCompatActivity because of the cast. The helper and listener are created once and reused.
     */
    public void verifyDevicePassword(@NonNull String password) {
        if (passwordChanging) {
            return;
        }
        passwordChanging = true;
        showLoading();
        if (passwordHelper == null) {
            passwordHelper = new ListHelper();
            AppCompatActivity activity = (AppCompatActivity) ActivityStack.getInstance().getTopActivity();
            commandListener = this::onDeviceCommand;
            passwordHelper.attachViewWithOption(activity, activity.getSupportFragmentManager(), commandListener, true);
        }
        passwordHelper.changePassword(deviceWrapper, password, commandListener);
    }

    public MutableLiveData<Intent> getLinkageIntentLiveData() {
        return linkageIntentLiveData;
    }

    /**
     * The share row is handled here. A stored password, or a OneNet or Lv device, posts the share
     * screen intent; otherwise event 4100 is posted. Every other row is forwarded as a ValueEvent
     * with code 0 carrying the item.
     */
    public void onItemClick(X35SettingItem item) {
        String tag = item.getItemTag();
        if ("setting_item_single_share_device".equals(tag)) {
            String password = deviceWrapper.getInfo().getDevice_password();
            if (TextUtils.isEmpty(password)) {
                if (deviceWrapper.isOneNetDevice() || deviceWrapper.isLvDevice()) {
                    Intent shareIntent = new Intent(getApplication(), DeviceShareActivity.class)
                            .putExtra("uid_key", deviceWrapper.getUID())
                            .putExtra("channel", channel);
                    shareIntentLiveData.postValue(shareIntent);
                } else {
                    getViewEvent().postValue((ViewEvent) () -> 4100);
                }
            } else {
                Intent shareIntent = new Intent(getApplication(), DeviceShareActivity.class)
                        .putExtra("uid_key", deviceWrapper.getUID())
                        .putExtra("channel", channel);
                shareIntentLiveData.postValue(shareIntent);
            }
            return;
        }
        postViewEvent(new ValueEvent<>(0, item));
    }

    public MutableLiveData<Intent> getShareIntentLiveData() {
        return shareIntentLiveData;
    }

    /**
     * Commits the lens-linkage change with a 10 s timeout. Loading is shown only when commit
     * returns 0, and onLensLinkageResult hides it.
     */
    public void setLensLinkage(boolean toggle) {
        DeviceSettingsEditor editor = deviceSettings.edit();
        editor.includeDeviceInfo();
        editor.setLensLinkage(toggle);
        editor.setRefresh(true);
        editor.callback((channel, errorCode, argument1, argument2) ->
                onLensLinkageResult(toggle, channel, errorCode, argument1, argument2));
        int delay = 10 * 1000;
        editor.timeout(delay);
        if (editor.commit() == 0) {
            showLoading();
        }
    }

    public MutableLiveData<Resource<Boolean>> getLoadingLiveData() {
        return loadingLiveData;
    }

    @NonNull
    public Intent createWifiInfoIntent(boolean sync) {
        Intent intent = new Intent(getApplication(), X35DeviceWifiInfoActivity.class);
        // should_callback is true only when requested and the device is not temporary.
        sync = sync && !deviceWrapper.isTemporaryDev();
        intent.putExtra("should_callback", sync);
        intent.putExtra("uid_key", deviceWrapper.getUID()).putExtra("channel", channel);
        return intent;
    }

    public void refreshNetworkSelection() {
        if (headerInfo != null && headerInfo.getSupportSwitchNetworkType()) {
            updateNetworkSelection();
        }
    }

    public MutableLiveData<Intent> getWifiIntentLiveData() {
        return wifiIntentLiveData;
    }

    /**
     * Refreshes the selection first; switchNetwork then returns early if the device is already on
     * "Wifi".
     */
    public void switchToWifi() {
        refreshNetworkSelection();
        switchNetwork("Wifi");
    }

    public void registerLinkageListener(DeviceStateListener listener) {
        // Only lens-linkage devices get event listeners.
        if (deviceWrapper.isLensSupportLinkageDevice()) {
            device.registerEventListener(listener);
        }
    }

    /**
     * True when settings are configured but the channel is not connected. onSettingsCallback uses
     * it to build the page from current values after timeouts or unknown errors.
     */
    public boolean isWifiSwitchNeeded() {
        return deviceSettings.isConfigured() && !device.isChannelConnected(channel);
    }

    public boolean isStorageTipVisible() {
        return DeviceSupportUtils.shouldShowCloudTip(deviceWrapper);
    }

    /**
     * Does nothing when switching is unsupported or the device is already in the target mode.
     * "Wifi" needs an SSID (otherwise event 4103) and "Gsm" needs an ICCID (otherwise event 4104);
     * "Auto" has no precondition.
     */
    public void switchNetwork(@NonNull String target) {
        if (headerInfo == null || !headerInfo.getSupportSwitchNetworkType() || target.equals(deviceSettings.getNetworkMode(false))) {
            return;
        }
        if ("Wifi".equals(target)) {
            if (TextUtils.isEmpty(deviceSettings.getWifiSsid())) {
                postViewEvent(() -> 4103);
                return;
            }
        } else if ("Gsm".equals(target)) {
            if (TextUtils.isEmpty(deviceSettings.getIccid())) {
                postViewEvent(() -> 4104);
                return;
            }
        }
        applyNetworkSwitch(target);
    }

    public void unregisterLinkageListener(DeviceStateListener listener) {
        // Mirrors registerLinkageListener, so only lens-linkage devices unregister.
        if (deviceWrapper.isLensSupportLinkageDevice()) {
            device.unregisterEventListener(listener);
        }
    }

    /**
     * Acts only after a newer firmware was found. It sends an upgrade with a 20 s timeout, and its
     * callback opens the main activity whatever the result.
     */
    public void startLinkageSetup() {
        if (headerInfo.getHasNewVersion()) {
            showLoading();
            DeviceSettingsEditor editor = deviceSettings.edit();
            editor.includeCapability();
            editor.includeDeviceInfo();
            editor.upgradeFirmware();
            editor.timeout(20 * 1000);
            editor.callback((channel, errorCode, argument1, argument2) ->
                    openMainActivity(channel, errorCode, argument1, argument2));
            editor.commit();
        }
    }

    public void refreshNickname() {
        nicknameField.set(headerInfo.getDeviceName());
    }

    public void setVideoRecordText(String text) {
        if (videoRecordItem != null) {
            videoRecordItem.setRightText(text);
        }
    }

    /**
     * Checks the cloud for newer firmware. If one is already known, a user-started call only posts
     * event 4101. Without a firmware version it reports "latest". It sends one DeviceFWInfo with
     * release 1 and parses the reply as a list; the first entry with newFirmware == 1 sets the
     * flag. Parse errors or no newer entry report "latest" to user-started calls.
     */
    public void fetchFirmwareInfo(final boolean userInitiated) {
        if (headerInfo.getHasNewVersion()) {
            if (userInitiated) {
                getViewEvent().postValue((ViewEvent) () -> 4101);
            }
            return;
        }
        String magic = deviceSettings.getFirmwareMagic(-1);
        String version = deviceSettings.getFirmwareVersion(-1);
        String odmNum = deviceSettings.getOdmNum(-1);
        String serial = deviceSettings.getDeviceId();
        if (version == null) {
            if (userInitiated) {
                getViewEvent().postValue(new ValueEvent<>(4099,
                        getString(StringResourceIds.firmware_latest)));
            }
            return;
        }
        // A check is already in flight, so even a user-started call returns here without showing
        // loading.
        if (firmwareCheckId != 0) {
            return;
        }
        if (userInitiated) {
            showLoading();
        }
        DeviceFWInfo info = new DeviceFWInfo();
        info.setFirmwareMagic(magic);
        info.setDeviceSn(serial);
        info.setSwVersion(version);
        info.setOdmNum(odmNum);
        final int releaseCode = 1;
        info.setRelease(releaseCode);

        firmwareCheckId = ApiManager.peekInstance().getFileApi().upgradeFirmwareBatch(new DeviceFWInfo[]{info},
                BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer result, BaseInfo info, IOException e) {
                        firmwareCheckId = 0;
                        if (userInitiated) {
                            hideLoading();
                        }
                        if (result == 1 && info != null) {
                            try {
                                List<DeviceCheckFWInfo> verList = GsonUtils.getGson().fromJson(info.toString(),
                                        new TypeToken<List<DeviceCheckFWInfo>>() {
                                        }.getType());
                                if (verList != null && !verList.isEmpty()) {
                                    for (DeviceCheckFWInfo verInfo : verList) {
                                        if (verInfo.getNewFirmware() == 1) {
                                            headerInfo.setHasNewVersion(true);
                                            if (userInitiated) {
                                                getViewEvent().postValue((ViewEvent) () -> 4101);
                                            }
                                            return;
                                        }
                                    }
                                }
                            } catch (JsonSyntaxException e1) {
                                e1.printStackTrace();
                            }
                        }

                        if (userInitiated) {
                            getViewEvent().postValue(new ValueEvent<>(4099, getString(StringResourceIds.firmware_latest)));
                        }
                    }
                });
    }

    /**
     * Queries device info, capability and network mode; the result is handled in
     * onLinkageSwitchResult.
     */
    public void requestLinkageState() {
        device.getOptions().query().queryDeviceInfo()
                .queryCapability()
                .queryNetworkMode()
                .callback((channel, errorCode, argument1, argument2) -> onLinkageSwitchResult(channel, errorCode, argument1, argument2))
                .commit();
    }

    /**
     * Disconnects the device unless it was opened with type 10 or is pre-connected. It releases
     * the password helper, then removes callbacks and nulls the handler so pending retries never
     * run.
     */
    @Override
    protected void onCleared() {
        if (openType != 10 && !deviceWrapper.isPreConnect()) {
            device.disconnect();
        }
        if (passwordHelper != null) {
            passwordHelper.releaseResources(true);
            passwordHelper = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onCleared();
    }

    /**
     * Checks in order: shared devices are ignored, a blank name or illegal characters gives the
     * invalid message, and more than 25 gives the too-long message. A name used by another device
     * is replaced by makeUniqueName and written back to the field. An unchanged name posts event
     * 4097 without a request. On cloud code 1 the header, a broadcast and local storage are
     * updated.
     */
    public void saveNickname() {
        if (deviceWrapper.isFromShare()) {
            return;
        }
        String nickname = nicknameField.get();
        boolean isEmpty = nickname == null || TextUtils.isEmpty(nickname.trim())
                || DeviceNameUtils.containsIllegalChars(nickname);
        if (isEmpty) {
            getViewEvent().postValue(new ValueEvent<>(4099, getString(StringResourceIds.name_invalid)));
            return;
        }
        boolean lengthValid = !NameLengthUtil.isOverLength(nickname, 25);
        if(!lengthValid){
            getViewEvent().postValue(new ValueEvent<>(4099, getString(StringResourceIds.name_too_long)));
            return;
        }
        showLoading();
        List<String> existingNames = new ArrayList<>();
        // The device's own UID is skipped, so keeping its current name is not treated as a
        // duplicate.
        for (DeviceWrapper device : DeviceListManager.getInstance().getDeviceList()) {
            if (deviceWrapper.getUID().equals(device.getUID())) {
                continue;
            }
            existingNames.add(device.getNickname());
        }
        boolean duplicate = DeviceNameUtils.containsName(nickname, existingNames);
        if (duplicate) {
            nickname = DeviceNameUtils.makeUniqueName(nickname, existingNames);
            nicknameField.set(nickname);
        }
        if (deviceWrapper.getNickname().equals(nickname)) {
            hideLoading();
            postViewEvent(() -> 4097);
            return;
        }
        final String savedName = nickname;
        ApiManager.peekInstance().getFileApi()
                .updateDeviceInfo(token, deviceInfo.getDevice_id(), null, null,
                        null, nickname, deviceInfo.getDevicetype(),
                        deviceWrapper.getChannelCount(), deviceInfo.getSerial_id(),
                        deviceWrapper.isTemporaryDev(), BaseInfo.class,
                        new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, BaseInfo arg2, IOException exception) {
                        if (code == 1) {
                            // The name that was sent is stored, regardless of later edits to the
                            // field.
                            headerInfo.setDeviceName(savedName);
                            postViewEvent(() -> 4097);
                            LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("device_nick_changed"));
                            DeviceStateUtils.saveNickname(deviceWrapper.getUID(), savedName);
                        } else {
                            getViewEvent().postValue(new ValueEvent<>(4099, getString(StringResourceIds.operation_failed)));
                        }
                        hideLoading();
                    }
                });
    }

    /**
     * Sends the format command only when the phone has network; loading is hidden whenever the
     * callback arrives.
     */
    public void formatSdCard() {
        if (NetworkUtils.isAvailable(getApplication().getApplicationContext())) {
            showLoading(getString(StringResourceIds.processing));
            deviceSettings.newSession().setValue("format", true)
                    .setCallback((host, result, code1, code2) -> hideLoading()).commit();
        } else {
            ToastUtils2.show(getApplication(), StringResourceIds.network_unavailable);
        }
    }

    public MutableLiveData<X35DevSettingHeaderInfo> getHeaderInfoLiveData() {
        return headerInfoLiveData;
    }

    /**
     * Runs super first, then reads the entry extras, then takes either the load path or the loaded
     * path, and always ends with processNextRequest. That call starts the first batch, or builds
     * the page from current values when the queue is empty.
     */
    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        openFrameSetting = intent.getBooleanExtra("page_to_frame_setting", false);
        openPushSetting = intent.getBooleanExtra("page_to_push_setting", false);
        notifyLteCard();
        String uid = device.getConnectKey();
        if (!DeviceHelper.getInstance().isLoaded(uid)) {
            buildRequestChain();
            needSettingsSync = true;
            // With a cache entry the page is built at once. The cached JSON is applied only when
            // the current JSON is null, while the queued batches still run. Because
            // settingsInitialized is then set, later drains do not rebuild the page.
            if (DeviceHelper.getInstance().hasCache(uid)) {
                synchronized (this) {
                    JSONObject object = ((DeviceOption) deviceSettings).getJson();
                    if (object == null) {
                        JSONObject cached = DeviceHelper.getInstance().getCache(device.getConnectKey());
                        ((DeviceOption) deviceSettings).setJson(cached);
                    }
                    DeviceHelper.getInstance().updateCache(uid, object);
                }
                refreshSettings();

            } else {
                postLoading(true);
                notifyLteCard();
            }
        } else {
            registerLinkageCallback();
        }
        processNextRequest();
    }

    public ObservableField<String> getNicknameField() {
        return nicknameField;
    }

    /**
     * Devices supporting the service SDK get the support center intent with their eseeid and a
     * hint. The hint is prefixed with a fixed phrase, and is set only when the description id is
     * positive. Other devices get the help and feedback screen with its flag set to false.
     */
    public Intent getHelpIntent() {
        if (deviceWrapper.isSupportServiceSdk()) {
            int descID = deviceWrapper.getConnectDescription();
            String hint = null;
            if (descID > 0) {
                hint = getString(deviceWrapper.getConnectDescription());
            }
            if (hint != null) {
                hint = "当前设备" + hint;
            }
            return SupportCenterActivity.newIntentWithMessage(getApplication(), deviceWrapper.getInfo().getEseeid(), hint, true);
        }
        Intent intent = new Intent(getApplication(), HelpAndFeedBackActivity.class);
        intent.putExtra("newhelpandfeedback", false);
        return intent;
    }

    public MutableLiveData<DeviceWrapper> getDeviceLiveData() {
        return deviceLiveData;
    }
}
