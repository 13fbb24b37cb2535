/*
 * Drives the device storage-settings screen by reading the SD card status from the device
 * settings, mapping it into observable fields and list rows, and running format or reset commands
 * whose outcome a background polling thread decides. It also builds the cloud-storage header, with
 * an image, the service name and expiry or a price, and click handlers that open cloud pages once
 * the channel is connected. initData has to run first, because it reads the entry flags, builds
 * the storage query and commits it. After that, each query result goes through onStorageEvent into
 * refreshStorageState. refreshStorageState writes tfCardStatus, formatOk and actionStartTime, and
 * the polling thread reads those three to judge success, a stall or a timeout. onCleared detaches
 * the query callback and the connection listener and interrupts polling.
 */
package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.ObservableField;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.google.gson.JsonObject;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryBuilder;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.http.pojo.cloud.GoodsInfo;
import com.dalvafen.http.pojo.cloud.LvCloudServiceInfoList;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.util.IOTOnTrialTipsTool;
import com.bravora.commonutils.mvvmbase.SingleLiveEvent;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.BitmapUtils;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.JsonUtils;
import com.bravora.modulemain.R;
import com.bravora.modulemain.databinding.X35MainDeviceSettingHeaderCloudStorageBinding;
import com.bravora.modulemain.databinding.X35MainDeviceSettingSectionBinding;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.utils.DeviceSupportUtils;
import com.bravora.modulemain.x350.view.adapter.X35DevSettingDataBindingAdapter;
import com.bravora.modulesrc.StringResourceIds;
import app.cloud.ApiManager;
import app.setup.ApiStartup;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Extends the shared settings-list view model; deviceWrapper, deviceSettings, device, channel,
 * token and the list helpers used here (addCategory, addTextItem, addClickItem, notifyDataChanged)
 * are not declared in this class and come from the superclass.
 */
public class X35DevSettingStorageVM extends X35BaseSettingCommonListVM {

    /**
     * Storage-space row; it stays null until the first non-empty card status builds the storage
     * section, and after that refreshStorageState only updates its subtitle and right text.
     */
    private X35SettingItem storageItem;

    /**
     * Read from the intent in initData; when true, the cloud header is not added and video
     * download goes to the channel-picking download page.
     */
    private boolean fromGatewayEnter;
    /**
     * Read from the intent in initData; when true, the format row is left out of the storage
     * section.
     */
    private boolean fromGatewayChannelEnter;

    // 首次查询存储卡状态完成后需要隐藏加载框
    private boolean pendingHideLoading;

    // 首次加载后卡状态异常时需要弹出格式化提示
    private boolean pendingFormatOpen;

    /**
     * Forced storage query built in startStorageLoad; it is committed again on retries in
     * onStorageEvent and every 5 s by the polling thread, and its callback is detached in
     * onCleared.
     */
    private RecordQueryBuilder recordQuery;

    /**
     * Counts re-commits after a non-zero query result; it is never reset, so at most three retries
     * are made over the view model's whole life.
     */
    private int commitRetries = 0;

    /**
     * Last non-empty card status string; written by refreshStorageState and read once per second
     * by the polling thread, which matches it against "no_tfcard", "formatting" and changes in
     * value.
     */
    private String tfCardStatus = null;

    /**
     * Current format polling thread; volatile because the thread clears it itself while
     * main-thread callers (cancelPolling, onCleared, refreshStorageState) read or clear it. While
     * it is null, a "force_format" status may post the format prompt.
     */
    private volatile Thread pollThread = null;

    /**
     * Connection listener registered by openCloudEntry while the channel connects; kept so a later
     * call or onCleared can unregister it.
     */
    private DeviceStateListener cloudStateListener;

    /**
     * Fired by queryCloudState when the cloud is available and the non-store path was chosen;
     * screens observe it through getFinishEvent.
     */
    private SingleLiveEvent<Void> finishEvent = new SingleLiveEvent<>();

    /**
     * Posts network and polling results onto the main thread, where bindings and the loading and
     * message helpers are used.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 格式化结果是否为成功
     */
    private boolean formatOk;

    /**
     * Usage text: a percentage such as "75%", or a no-card or unavailable message, set in
     * refreshStorageState.
     */
    public final ObservableField<String> percentText = new ObservableField<>();

    /**
     * Caption beside the percentage; empty for the no-card, abnormal and formatting states.
     */
    public final ObservableField<String> sizeLabel = new ObservableField<>();

    /**
     * Raw card status string, mirrored for data binding.
     */
    public final ObservableField<String> statusCode = new ObservableField<>();

    /**
     * Action caption; refreshStorageState compares it with the abnormal string to decide whether
     * the opening format prompt fires.
     */
    public final ObservableField<String> actionText = new ObservableField<>();

    /**
     * Remaining-space percentage from computeUsagePercent, or 0 for states without usable figures.
     */
    public final ObservableField<Integer> usagePercent = new ObservableField<>();

    /**
     * 格式化重试次数
     */
    private int formatAttempts;
    /**
     * 开始执行指令的时间
     */
    private long actionStartTime;

    public X35DevSettingStorageVM(@NonNull Application application) {
        super(application);
    }

    /**
     * Checks the cloud status before opening a cloud page. If the device shows as unconnected, it
     * only toasts. Otherwise it shows loading and requests the status, and the result is handled
     * on the main thread. There the connection is checked again, because it can drop while
     * waiting. An ack of 1 with true data opens the store page (style true) or fires finishEvent
     * (style false). False data or any other ack shows an error. data is cast to Boolean when ack
     * is 1.
     */
    private void queryCloudState(boolean style) {
        if (StringResourceIds.connect_desc_unconnected == deviceWrapper.getConnectDescription()) {
            postToast(getString(StringResourceIds.device_unconnected_tip));
            return;
        }
        //显示通道加载中
        showLoading();

        deviceWrapper.getCloud().loadCloudStatus(new ResultCallback<Integer, Object>() {

            private void handleResult(Integer ack, Object data, boolean style) {
                //隐藏通道加载中
                hideLoading();
                //设备连接状态
                if (StringResourceIds.connect_desc_unconnected == deviceWrapper.getConnectDescription()) {
                    postToast(getString(StringResourceIds.device_unconnected_tip));
                } else if (ack == 1) {
                    if ((Boolean) data) {
                        if (style) {
                            openCloudEntry(true);
                        } else {
                            finishEvent.call();
                        }
                    } else {
                        showError(getString(StringResourceIds.cloud_unavailable));
                    }
                } else {
                    showError(getString(StringResourceIds.request_failed));
                }
            }

            @Override
            public void onResultBack(Integer ack, Object data, IOException e) {
                if (mainHandler == null) {
                    return;
                }
                mainHandler.post(() -> handleResult(ack, data, style));
            }
        });
    }

    /**
     * Loads the active services for the header, using the Lv-specific request for Lv devices and
     * the general list otherwise; the return after the Lv branch keeps both requests from being
     * sent. A result with ack 1 and at least one entry calls showCloudExpiry, which reads the
     * services from the cloud object rather than from data; any other result clears the header
     * text on the main thread.
     */
    private void loadCloudInfo(X35MainDeviceSettingHeaderCloudStorageBinding cloudStorageBinding) {
        if (deviceWrapper.isLvDevice()) {
            deviceWrapper.getCloud().loadLvServices(new ResultCallback<Integer, LvCloudServiceInfoList>() {
                private void clear(X35MainDeviceSettingHeaderCloudStorageBinding cloudStorageBinding) {
                    clearCloudInfo(cloudStorageBinding);
                }

                @Override
                public void onResultBack(Integer ack, LvCloudServiceInfoList data, IOException e) {
                    if (ack == 1 && data != null && data.getData().getCount() > 0) {
                        showCloudExpiry(cloudStorageBinding);
                    } else {
                        mainHandler.post(() -> {
                            clear(cloudStorageBinding);
                        });
                    }
                }
            });
            return;
        }
        deviceWrapper.getCloud().loadServiceList(new ResultCallback<Integer, CloudServiceInfoList>() {
            private void clear(X35MainDeviceSettingHeaderCloudStorageBinding cloudStorageBinding) {
                clearCloudInfo(cloudStorageBinding);
            }

            @Override
            public void onResultBack(Integer ack, CloudServiceInfoList data, IOException e) {
                if (ack == 1 && data != null && data.getCount() > 0) {
                    showCloudExpiry(cloudStorageBinding);
                } else {
                    mainHandler.post(() -> {
                        clear(cloudStorageBinding);
                    });
                }
            }
        });
    }

    /**
     * Starts polling after the device accepted a format command. formatOk is cleared and
     * actionStartTime stamped before anything else, so an earlier "ok" is not counted as this
     * format's success. If a polling thread is already running, none is created, and the running
     * thread keeps the formatAll and reset values it captured when it was made.
     */
    private void startFormatPolling(boolean formatAll, boolean reset) {
        formatOk = false;
        //记录开始执行指令的时间
        actionStartTime = SystemClock.uptimeMillis();
        if (pollThread == null) {
            pollThread = new Thread() {
                // Consecutive one-second ticks in which the status equals the reference status;
                // more than 30 ends polling as a failure.
                private int stallCount;// 卡住不动

                // Runs on the main thread. On success it resets formatAttempts, shows the success
                // text, posts event 36 (formatAll) or 35 with true, and for formatAll also
                // broadcasts DEVICE_OPTION_CHANGED with option type 8 and the UID. On a failure in
                // reset mode, the first failure posts 38 "again" and the next posts 38 "finish",
                // which resets the counter. Otherwise a failure shows an error and posts 35 or 36
                // with false.
                private void finishFormat(boolean formatOk, boolean formatAll, boolean reset) {
                    hideLoading();
                    if (formatOk) {
                        //格式化成功后,重置重试次数
                        formatAttempts = 0;
                        showSuccess(formatAll ? getString(StringResourceIds.format_all_succeed)
                                : getString(StringResourceIds.format_succeed));
                        getViewEvent().postValue(new ValueEvent<>(formatAll ? 36 : 35, true));
                        if (formatAll) {
                            Intent intent = new Intent("DEVICE_OPTION_CHANGED");
                            intent.putExtra("OPTION_TYPE", 8);
                            intent.putExtra("uid_key", deviceWrapper.getUID());
                            LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent);
                        }
                    } else {
                        if (reset) {
                            if (formatAttempts > 0) {
                                formatAttempts = 0;
                                getViewEvent().postValue(new ValueEvent<>(38, "finish"));
                            } else {
                                // 重复进行一次格式化
                                formatAttempts++;
                                getViewEvent().postValue(new ValueEvent<>(38, "again"));
                            }
                        } else {
                            showError(getString(StringResourceIds.format_failed));
                            getViewEvent().postValue(new ValueEvent<>(formatAll ? 36 : 35, false));
                        }
                    }
                }

                // Hands the result to the main thread, then clears pollThread only if it still
                // points to this thread, so a newer thread stored after cancelPolling is kept.
                private void finish(boolean formatOk) {
                    mainHandler.post(() -> {
                        finishFormat(formatOk, formatAll, reset);
                    });
                    if (pollThread == this) {
                        pollThread = null;
                    }
                }

                // Ticks once per second until one of these ends it: the card is missing for over
                // 10 s, the status is unchanged for over 30 ticks, or 180 s pass (the result is
                // then formatOk). Every 5 s it also ends with success if formatOk is set, ends
                // with failure once 30 s have passed since actionStartTime, or otherwise
                // re-commits the query to fetch a fresh status.
                @Override
                public void run() {
                    // Reference status for stall detection. If it is empty when the thread starts,
                    // it is never updated, because the update sits inside the non-empty check, so
                    // stall detection stays off for this run.
                    String statusStash = tfCardStatus;
                    // Wall-clock start for the 180-second limit; updateTimeStash holds the time of
                    // the last 5-second check.
                    long timeStash = System.currentTimeMillis();
                    long updateTimeStash = timeStash;
                    // Wall-clock time when the current no-card run began; 0 means the card is
                    // present. For example, no_tfcard seen at 0 s and still at 11 s fails the
                    // poll, while a status in between restarts the timer.
                    long missingSince = 0;

                    while (!isInterrupted()) {
                        long currentTime = System.currentTimeMillis();
                        if ("no_tfcard".equals(tfCardStatus)) {
                            if (missingSince == 0) {
                                missingSince = currentTime;
                            }
                            if (currentTime - missingSince > 10000) {
                                finish(false);
                                return;
                            }
                        } else {
                            missingSince = 0;
                        }

                        if (!TextUtils.isEmpty(statusStash)) {
                            if (statusStash.equals(tfCardStatus)) {
                                if (++stallCount > 30) {
                                    finish(false);
                                    return;
                                }
                            } else {
                                // A switch to "formatting" keeps the old reference, and so do
                                // later formatting ticks, which all differ from it and reset
                                // stallCount. For example, with reference "ok", 20 ticks of
                                // "formatting" and then "ok" again, counting only starts once "ok"
                                // returns. The 5-second check normally ends with success first,
                                // because refreshStorageState sets formatOk on "ok".
                                statusStash = "formatting".equals(tfCardStatus) ? statusStash : tfCardStatus;
                                stallCount = 0;
                            }
                        }

                        // Math.abs keeps elapsed non-negative if the wall clock is set back;
                        // 180000 ms is the overall cap.
                        long elapsed = Math.abs(System.currentTimeMillis() - timeStash);
                        if (elapsed >= 180000) {
                            finish(formatOk);
                            return;
                        }

                        if ((currentTime - updateTimeStash) > 5000) {
                            if (formatOk) {
                                finish(true);
                                return;
                            }
                            // 指令执行是否超时
                            boolean commandTimeout = (SystemClock.uptimeMillis() - actionStartTime) >= 30000;
                            if (commandTimeout) {
                                finish(false);
                                return;
                            }
                            // Fetches a fresh status, which arrives through onStorageEvent and
                            // refreshStorageState and updates tfCardStatus and formatOk.
                            recordQuery.commit();
                            updateTimeStash = currentTime;
                        }

                        // An interrupt during sleep ends the thread without calling finish, so no
                        // result reaches the UI; cancelPolling and onCleared stop polling this
                        // way.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Log.d("TFCardSetting", "run: Interrupted");
                            if (pollThread == this) {
                                pollThread = null;
                            }
                            return;
                        }
                    }

                    // Reached when the interrupt flag was set outside sleep; this also ends
                    // without delivering a result.
                    Log.d("TFCardSetting", "run: Interrupted");
                    if (pollThread == this) {
                        pollThread = null;
                    }
                }
            };
            pollThread.start();
        }
    }

    /**
     * Fills the header detail with "price元/" plus the service length and a unit string when no
     * cloud service is active. service_ceil 1 picks the ceil unit, and any other value picks the
     * default unit; for example, price 30 and length 1 give "30元/1" followed by the unit. The
     * binding is set directly in the callback without posting to mainHandler, and null data leaves
     * the text unchanged.
     */
    private void loadGoodsPrice(X35MainDeviceSettingHeaderCloudStorageBinding cloudStorageBinding) {
        //加载云存套餐价格
        deviceWrapper.getCloud().loadGoods(new ResultCallback<Integer, GoodsInfo>() {

            @Override
            public void onResultBack(Integer ack, GoodsInfo data, IOException e) {
                if (data != null) {
                    String unit;
                    if (data.getService_ceil() == 1) {
                        unit = data.getService_length() + getString(StringResourceIds.service_unit_ceil);
                    } else {
                        unit = data.getService_length() + getString(StringResourceIds.service_unit_default);
                    }
                    cloudStorageBinding.setServiceDetail(data.getPrice() + "元/" + unit);
                }
            }
        });
    }

    /**
     * Returns the remaining share as a whole percent, 100 minus the rounded used/total ratio; for
     * example, total 64000 and used 16000 give 100 - 25 = 75. Null values, non-digit text or a
     * zero total return 100. Used above total gives a negative value, and digit strings beyond int
     * range make parseInt throw NumberFormatException.
     */
    private int computeUsagePercent(String total, String used) {
        if (total == null || used == null) {
            return 100;
        }
        if (!TextUtils.isDigitsOnly(total) || !TextUtils.isDigitsOnly(used)) {
            return 100;
        }
        int totalValue = Integer.parseInt(total);
        int usedValue = Integer.parseInt(used);
        if (totalValue == 0) {
            return 100;
        }
        return 100 - Math.round((float) usedValue / (float) totalValue * 100.0f);
    }

    /**
     * Opens the cloud rebind page by class name, passing the device UID.
     */
    private void openCloudRebindPage() {
        IRouter builder = Router.build("com.bradelor.moduleperson.activity.cloud.CloudRebindActivityV2");
        builder.with("uid_key", deviceWrapper.getUID());
        builder.go(getApplication());
    }

    /**
     * Opens cloud service management for this UID and channel, unless the device shows as
     * unconnected, in which case it only toasts.
     */
    private void openCloudServicePage() {
        if (StringResourceIds.connect_desc_unconnected == deviceWrapper.getConnectDescription()) {
            postToast(getString(StringResourceIds.device_unconnected_tip));
            return;
        }
        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2");
        builder.with("uid_key", deviceWrapper.getUID());
        builder.with("channel", channel);
        builder.go(getApplication());
    }

    /**
     * Opens the cloud store page with from=14, the UID and the channel.
     */
    private void openCloudStorePage() {
        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
        builder.with("from", 14);
        builder.with("uid_key", deviceWrapper.getUID());
        builder.with("channel", channel);
        builder.go(getApplication());
    }

    /**
     * True when the cloud object reports an active service for the current channel.
     */
    private boolean isCloudOpened() {
        return deviceWrapper.getCloud().isServiceActive(channel);
    }

    /**
     * Requests a list reload without a callback, then reads the cloud object's list straight away,
     * without waiting for that reload.
     */
    private boolean hasCloudServiceList() {
        deviceWrapper.getCloud().loadServiceList(null);
        //刷新云存储套餐信息
        List<CloudServiceInfo> infoList = deviceWrapper.getCloud().getServices();
        return infoList != null && !infoList.isEmpty();
    }

    /**
     * For a non-group device with LTE support and a used-days value of -1, applies a purchase;
     * when the command type comes back 0 or 1, it binds the device.
     */
    private void registerLteListener() {
        PackageInfoSource lte = deviceWrapper.getLTE();
        if (!deviceWrapper.isGroup() && lte.isSupport() && (lte.getUsedDays() == -1)) {
            lte.applyPurchase(new CommandListener() {
                @Override
                public void onCommandResult(String s, int commandType, int commandResult) {
                    if (commandType == 0 || commandType == 1) {
                        lte.bindDevice(true, null);
                    }
                }
            }, true);
        }
    }

    /**
     * Renders any status already held by deviceSettings, then arms pendingHideLoading so the first
     * query result hides the loader, and commits a forced storage query whose callback goes to
     * onStorageEvent.
     */
    private void startStorageLoad() {
        refreshStorageState();
        pendingHideLoading = true;
        recordQuery = deviceSettings.query().queryStorage().force(true).setCallback((host, status, arg1, arg2) -> {
            onStorageEvent(host, status, arg1, arg2);
        });
        recordQuery.commit();
    }

    /**
     * The cloud header is offered only for a non-group device that supports cloud and is not from
     * a share.
     */
    private boolean canUseCloud() {
        return !deviceWrapper.isGroup()
                && deviceWrapper.getCloud().isSupport()
                && !deviceWrapper.isFromShare();
    }

    /**
     * Status 0 hides the loader once and refreshes the UI from deviceSettings. A non-zero status
     * re-commits the query while commitRetries is below 3, then only hides the loader; for
     * example, four failures in a row give three re-commits, and the fourth just hides loading.
     * Results of the polling thread's commits arrive here too.
     */
    private void onStorageEvent(ChannelHost host, int status, int arg1, int arg2) {
        if (status == 0) {
            if (pendingHideLoading) {
                pendingHideLoading = false;
                hideLoading();
            }
            refreshStorageState();
        } else if (commitRetries < 3) {
            commitRetries++;
            recordQuery.commit();
        } else {
            if (pendingHideLoading) {
                pendingHideLoading = false;
                hideLoading();
            }
        }
    }

    /**
     * Replaces the header image with a server-side device picture. It is skipped in local mode,
     * without a token, or without an id. Multi-channel devices and touch NVRs use the channel
     * serial number, and all others use the UID. The reply is parsed as JSON, and only ack "200"
     * with a non-empty sideImgUrl loads that URL through Glide on the main thread, keeping the
     * current drawable as the placeholder.
     */
    private void loadSideImage(ImageView productTypeIv) {
        if (ApiManager.peekInstance().isLocalMode()) {
            return;
        }
        if (token == null) {
            return;
        }
        String id = deviceWrapper.getChannelCount() > 1 || deviceWrapper.isTouchNVR()
                ? deviceSettings.getSerialNumber(channel) : deviceWrapper.getUID();
        if (TextUtils.isEmpty(id)) {
            return;
        }

        ApiManager.peekInstance().getFileApi().requestDeviceSideImage(
                token, id, 6, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer ack, BaseInfo data, IOException e) {
                        if (ack == 1 && data != null) {
                            JsonObject jsonObject = JsonUtils.getParser().parse(data.toString()).getAsJsonObject();
                            if (!"200".equals(jsonObject.get("ack").getAsString())) {
                                return;
                            }
                            String sideImgUrl = jsonObject.getAsJsonObject("data").get("sideImgUrl").getAsString();
                            if (!TextUtils.isEmpty(sideImgUrl)) {
                                mainHandler.post(() -> {
                                    Glide.with(productTypeIv)
                                            .load(sideImgUrl)
                                            .apply(new RequestOptions().placeholder(productTypeIv.getDrawable()))
                                            .into(productTypeIv);
                                });
                            }
                        }
                    }

                });
    }

    /**
     * Off when the ODM switch is disabled. Without device options or LTE support info, it takes
     * the stored network type: non-empty means a module, and "Gsm" means GSM. With options, it
     * uses isSupportLte and the network types, and stores a non-empty network type in the config
     * store. The flag then becomes false only for a module that is not GSM, so no module or a GSM
     * module give true. That flag is returned when options are missing or the ICCID is non-empty;
     * otherwise the result is false.
     */
    private boolean isLteTrialAvailable() {
        if (!JAODMManager.mJAODMManager.getJaMe().isEnableLTEOnTrialPackage()) {
            return false;
        }
        DeviceSettings settings = deviceWrapper.getDevice().getOptions();
        boolean hasLteModule = true;
        boolean isGsm = false;
        if (settings == null || settings.isSupportLte() == null) {
            String carrier = deviceWrapper.getDisplay().getConfigStore().getNetworkType();
            hasLteModule = !TextUtils.isEmpty(carrier);
            isGsm = "Gsm".equals(carrier);
        } else {
            hasLteModule = settings.isSupportLte() != null && settings.isSupportLte();
            isGsm = hasLteModule && "Gsm".equals(settings.getNetworkType());
            if (!TextUtils.isEmpty(settings.getNetworkType())) {
                deviceWrapper.getDisplay().getConfigStore().setNetworkType(settings.getNetworkType());
            }
            if (hasLteModule && !isGsm) {
                isGsm = "Gsm".equals(settings.getLteNetworkType(false));
            }
        }

        if (hasLteModule && !isGsm) {
            hasLteModule = false;
        } else {
            hasLteModule = true;
        }

        if (settings == null || !TextUtils.isEmpty(settings.getIccid())) {
            return hasLteModule;
        }

        return false;
    }

    /**
     * Blanks the service name and expiry text; callers on background callbacks post it to
     * mainHandler.
     */
    private void clearCloudInfo(X35MainDeviceSettingHeaderCloudStorageBinding cloudStorageBinding) {
        cloudStorageBinding.setServiceName("");
        cloudStorageBinding.expireTv.setText("");
    }

    /**
     * Reads this channel's services from the cloud object. It takes as current the last entry, in
     * list order, whose start time has passed, and the latest end time across all entries,
     * including entries not yet started. Times are seconds, scaled to milliseconds. For example,
     * entries A (started, end T1) and B (not started, end T2 > T1) show A's name with T2's date.
     * The binding update is posted to the main thread.
     */
    private void showCloudExpiry(X35MainDeviceSettingHeaderCloudStorageBinding mBinding) {
        List<CloudServiceInfo> infoList = deviceWrapper.getCloud().getServicesByType(channel);
        if (infoList == null) {
            mainHandler.post(() -> clearCloudInfo(mBinding));
            return;
        }

        // 取已生效的套餐及最晚到期时间
        long currentTime = System.currentTimeMillis();
        long maxCloudEnd = 0;
        CloudServiceInfo current = null;
        for (CloudServiceInfo info : infoList) {
            long s = info.getCloud_starttime() * 1000L;
            long e = info.getCloud_endtime() * 1000L;
            if (s <= currentTime) {
                current = info;
            }
            maxCloudEnd = Math.max(maxCloudEnd, e);
        }

        CloudServiceInfo finalCurrent = current;
        long finalMaxCloudEnd = maxCloudEnd;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 可用套餐
                if (finalCurrent != null) {
                    mBinding.setServiceName(finalCurrent.getCloud_name());
                    // Locale.ENGLISH keeps the digits Western on any device locale; the date goes
                    // into the service detail field, not expireTv.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
                    mBinding.setServiceDetail(sdf.format(finalMaxCloudEnd));
                } else {
                    clearCloudInfo(mBinding);
                }
            }
        });
    }

    /**
     * Synchronized because it is called from startStorageLoad and from the query callback. An
     * empty status is ignored. Any other status is recorded and mapped to the observable fields
     * and to the row's subtitle and right text, and unknown statuses display like a normal card.
     * The first call builds the storage section, and later calls only update the space row.
     */
    private synchronized void refreshStorageState() {
        String cardStatus = deviceSettings.getTFCardStatus();
        if (TextUtils.isEmpty(cardStatus)) {
            return;
        }
        String status;
        String subTitle;
        // Each non-empty status moves the polling thread's 30-second command timeout forward.
        actionStartTime = SystemClock.uptimeMillis();
        tfCardStatus = cardStatus;
        statusCode.set(cardStatus);

        if ("no_tfcard".equals(tfCardStatus)) {
            percentText.set(getString(StringResourceIds.no_card_text));
            sizeLabel.set("");
            usagePercent.set(0);
            actionText.set("");
            status = "";
            subTitle = getString(StringResourceIds.no_card_subtitle);
        } else if ("ok".equals(tfCardStatus)) {
            // Only sets the flag; startFormatPolling is what clears it, and the polling thread
            // reads it as success.
            formatOk = true;
            usagePercent.set(computeUsagePercent(deviceSettings.getTFCardTotal(), deviceSettings.getTFCardUsed()));
            percentText.set(String.valueOf(usagePercent.get()) + "%");
            sizeLabel.set(getString(StringResourceIds.remaining_space));
            actionText.set(getString(StringResourceIds.format_action));
            status = getString(StringResourceIds.card_normal);
            subTitle = getString(StringResourceIds.remaining_space) + ": " + percentText.get();
        } else if ("exception".equals(tfCardStatus) || "abnormal".equals(tfCardStatus)) {
            percentText.set(getString(StringResourceIds.card_unavailable));
            sizeLabel.set("");
            usagePercent.set(0);
            actionText.set(getString(StringResourceIds.card_abnormal));
            status = getString(StringResourceIds.card_abnormal);
            subTitle = getString(StringResourceIds.remaining_space) + ": --";
        } else if ("no_format".equals(tfCardStatus)) {
            usagePercent.set(computeUsagePercent(deviceSettings.getTFCardTotal(), deviceSettings.getTFCardUsed()));
            percentText.set(String.valueOf(usagePercent.get()) + "%");
            sizeLabel.set(getString(StringResourceIds.remaining_space));
            actionText.set(getString(StringResourceIds.card_need_format));
            status = getString(StringResourceIds.card_need_format);
            subTitle = getString(StringResourceIds.remaining_space) + ": " + percentText.get();
        } else if ("formatting".equals(tfCardStatus)) {
            percentText.set(getString(StringResourceIds.card_unavailable));
            sizeLabel.set("");
            usagePercent.set(0);
            actionText.set(getString(StringResourceIds.card_formatting));
            status = getString(StringResourceIds.card_formatting);
            subTitle = getString(StringResourceIds.remaining_space) + ": --";
        } else if ("force_format".equals(tfCardStatus)) {
            usagePercent.set(computeUsagePercent(deviceSettings.getTFCardTotal(), deviceSettings.getTFCardUsed()));
            percentText.set(String.valueOf(usagePercent.get()) + "%");
            sizeLabel.set(getString(StringResourceIds.remaining_space));
            actionText.set(getString(StringResourceIds.card_need_format));
            status = getString(StringResourceIds.card_need_format);
            subTitle = getString(StringResourceIds.remaining_space) + ": " + percentText.get();
            // Posts the format prompt only while no polling thread is running, so statuses that
            // arrive during a format don't prompt again.
            if (pollThread == null) {
                getViewEvent().postValue(new ValueEvent<>(38, ""));
            }
        } else {
            usagePercent.set(computeUsagePercent(deviceSettings.getTFCardTotal(), deviceSettings.getTFCardUsed()));
            percentText.set(String.valueOf(usagePercent.get()) + "%");
            sizeLabel.set(getString(StringResourceIds.remaining_space));
            actionText.set(getString(StringResourceIds.format_action));
            status = getString(StringResourceIds.card_normal);
            subTitle = getString(StringResourceIds.remaining_space) + ": " + percentText.get();
        }

        // Rows are built once from the first status, so their disabled colours reflect that status
        // and are not recoloured by later updates.
        if (storageItem == null) {
            addCategory(getString(StringResourceIds.storage_section_title));
            storageItem = addTextItem(getString(StringResourceIds.storage_space_title), subTitle, status)
                    .withItemTag("storage_setting_item_native_storage_space");

            // Lv devices get no local video download row, and the row is greyed unless the card is
            // "ok".
            if (!deviceWrapper.isLvDevice()) {
                X35SettingItem downloadNativeVideo = addClickItem(getString(StringResourceIds.load_local_video_title))
                        .withItemTag("storage_setting_item_load_native_video_file");
                if (!"ok".equals(tfCardStatus)) {
                    downloadNativeVideo.setTitleColor(getApplication().getResources().getColor(R.color.setting_item_disabled));
                }
            }

            // NVRs and entry from a gateway channel get no format row; it is greyed while the card
            // is missing or formatting.
            if (!deviceWrapper.isNVR() && !fromGatewayChannelEnter) {
                X35SettingItem formatStorage = addClickItem(getString(StringResourceIds.format_storage_title))
                        .withItemTag("storage_setting_item_format_native_storage");
                if ("no_tfcard".equals(tfCardStatus) || "formatting".equals(tfCardStatus)) {
                    formatStorage.setTitleColor(getApplication().getResources().getColor(R.color.setting_item_disabled));
                }
            }

            notifyDataChanged();

            // pendingFormatOpen comes from openType 4 in initData; the prompt fires at most once,
            // and only when the first built status is "exception" or "abnormal".
            if (pendingFormatOpen) {
                pendingFormatOpen = false;
                if (getString(StringResourceIds.card_abnormal).equals(actionText.get())) {
                    postViewEvent(() -> 37);
                }
            }
        } else {
            storageItem.setSubTitle(subTitle);
            storageItem.setRightText(status);
        }
    }

    /**
     * With the channel connected, it opens the store page (style true) or the rebind page (style
     * false) at once. Otherwise it shows loading, installs a new state listener in place of any
     * earlier one, and connects unless a connection is already in progress. States 2, 9, 11 and 12
     * end with an error and state 6 with the page; both paths unregister the listener, and other
     * states are ignored.
     */
    public void openCloudEntry(boolean style) {
        if (device.isChannelConnected(channel)) {
            if (style) {
                openCloudStorePage();
            } else {
                openCloudRebindPage();
            }
        } else {
            showLoading();
            DeviceStateListener stateListener = new DeviceStateListener() {
                @Override
                public void onStateChanged(ChannelHost channel, int state, int code) {
                    super.onStateChanged(channel, state, code);
                    if (mainHandler == null) {
                        return;
                    }
                    switch (state) {
                        case 2:
                        case 9:
                        case 11:
                        case 12:
                            hideLoading();
                            if (style) {
                                showError(getString(StringResourceIds.open_cloud_failed));
                            } else {
                                showError(getString(StringResourceIds.rebind_cloud_failed));
                            }
                            device.unregisterEventListener(this);
                            break;
                        case 6:
                            //隐藏通道加载中
                            hideLoading();

                            //注销设备状态监听
                            device.unregisterEventListener(this);

                            if (style) {
                                openCloudStorePage();
                            } else {
                                openCloudRebindPage();
                            }
                            break;
                    }
                }

                @Override
                public int getPriority() {
                    return 1;
                }
            };
            // Only one pending listener is kept, so repeated taps while connecting don't stack
            // callbacks.
            if (cloudStateListener != null) {
                device.unregisterEventListener(cloudStateListener);
            }
            cloudStateListener = stateListener;
            device.registerEventListener(stateListener);
            if (!device.isChannelConnecting(channel)) {
                device.connect(channel);
            }
        }
    }

    // 4660 格式化sd卡回调
    // 9029 重置回调
    public void cancelPolling(int type) {
        // Only the two dialog types above stop polling. The interrupt makes the thread exit
        // without a result, and nulling pollThread lets the next format create a fresh thread.
        if (4660 == type || 9029 == type) {
            if (pollThread != null) {
                if (pollThread.isAlive()) {
                    pollThread.interrupt();
                }
                pollThread = null;
            }
        }
    }

    // 格式化或重置sd卡
    public void formatStorage(boolean formatAll, boolean reset) {
        // Sends the same format command for both modes; formatAll and reset change only the texts,
        // events and polling behaviour. The callback starts polling on state 0 and hides loading
        // otherwise. The loading dialog is shown only when commit returns 0, tagged 9029 for a
        // reset or 4660 for a format so that cancelPolling can match it.
        DeviceSettingsEditor editor = deviceSettings.newSession();
        editor.setValue("format", true);
        editor.setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost channel, int state, int index, int type) {
                if (state == 0) {
                    startFormatPolling(formatAll, reset);
                } else {
                    hideLoading();
                }
            }
        });

        if (editor.commit() == 0) {
            if (reset) {
                showLoadingDialog(getString(StringResourceIds.resetting_tip), false, true, null, 9029);
            } else {
                showLoadingDialog(getString(formatAll ? StringResourceIds.format_all_progress
                        : StringResourceIds.formatting_progress), false, true, null, 4660);
            }
        }
    }

    public SingleLiveEvent<Void> getFinishEvent() {
        return finishEvent;
    }

    /**
     * Shared extras are download type 0 for cloud or 1 for card, the UID, the channel, the current
     * time and from=2. Gateway entry opens the channel-picking download page, and any other entry
     * opens the cloud or card download page.
     */
    public void openVideoDownload(boolean cloud) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_download_type", cloud ? 0 : 1);
        bundle.putString("uid_key", deviceWrapper.getUID());
        bundle.putInt("channel", channel);
        bundle.putLong("key_select_info_time", System.currentTimeMillis());
        bundle.putInt("from", 2);
        if (fromGatewayEnter) {
            IRouter builder = Router.build("com.bravora.modulemain.x350.view.X35DevSettingDownloadChanelActivity");
            builder.with(bundle);
            builder.go(getApplication());
        } else {
            IRouter builder = Router.build(cloud ? "com.bravora.modulemain.activity.videodownload.CloudVideoDownloadActivity"
                    : "com.bravora.modulemain.activity.videodownload.TFCardVideoDownloadActivity");
            builder.with(bundle);
            builder.go(getApplication());
        }
    }

    /**
     * Adds the section title and the cloud header to the adapter unless cloud is unusable or the
     * entry came from a gateway. The image prefers the channel snapshot: it is decoded, cropped
     * for dual-camera devices, thumbnailed and rounded, with a bundled drawable as the fallback.
     * After that, the side-image request may replace it, and the service text depends on whether a
     * cloud service is active.
     */
    public void setupCloudHeader(X35DevSettingDataBindingAdapter mAdapter,
                   X35MainDeviceSettingSectionBinding sectionBinding,
                   X35MainDeviceSettingHeaderCloudStorageBinding binding) {
        if (!canUseCloud() || fromGatewayEnter) {
            return;
        }

        // 云存储Item
        mAdapter.addHeaderView(sectionBinding.getRoot());
        mAdapter.addHeaderView(binding.getRoot());
        sectionBinding.setItem(new X35SettingItem(1, getString(StringResourceIds.cloud_storage_title)));

        // 头部画面图片
        Bitmap bitmap2 = null;
        boolean iconFromSnapshot = false;
        // IP DDNS devices look up the thumbnail by their numeric device id, and all others by UID.
        ThumbInfo channelThumb = ApiStartup.getInstance().getThumb(deviceWrapper.isIPDDNSDev()
                ? String.valueOf(deviceWrapper.getInfo().getDevice_id()) : deviceWrapper.getUID(), channel);
        if (channelThumb != null && channelThumb.getPath() != null) {
            Bitmap bitmap = BitmapUtils.decodeFile(channelThumb.getPath(), 2, 640);
            if (bitmap != null) {
                // Keeps half the height: the bottom half for lens-linkage devices and the top half
                // otherwise; for example, a 640x720 frame becomes 640x360.
                Bitmap cropped = deviceWrapper.isDualCameraDevice() ?
                        Bitmap.createBitmap(bitmap, 0,
                                deviceWrapper.isLensSupportLinkageDevice() ? bitmap.getHeight() / 2 : 0, bitmap.getWidth(), bitmap.getHeight() / 2,
                                new Matrix(), true) : bitmap;
                bitmap2 = BitmapUtils.createThumbnail(cropped);
                if (bitmap2 != null) {
                    bitmap2 = BitmapUtils.toRoundCorner(bitmap2, DensityUtils.dp2px(getApplication(), 1.2f));
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(null, bitmap2);
                    binding.deviceIv.setImageDrawable(bitmapDrawable);
                    iconFromSnapshot = true;
                }
            }
        }
        if (!iconFromSnapshot) {
            Drawable drawable = ResourcesCompat.getDrawable(getApplication().getResources(),
                    deviceWrapper.isBinocularDevice() ? R.mipmap.device_thumb_binocular : R.mipmap.device_thumb_default, null);
            binding.deviceIv.setImageDrawable(drawable);
        }

        // Called after the local image is set, so Glide can use it as the placeholder.
        loadSideImage(binding.deviceIv);
        binding.setDeviceName(deviceInfo.getNickname());
        binding.setDeviceId(getString(StringResourceIds.device_id_prefix) + deviceInfo.getEseeid());
        binding.setCloudOpened(isCloudOpened());

        if (isCloudOpened()) {
            // 更新云服务状态
            binding.setActionText(getString(StringResourceIds.cloud_manage));
            loadCloudInfo(binding);
        } else {
            binding.setActionText(getString(StringResourceIds.open_cloud));
            binding.setServiceName(getString(StringResourceIds.cloud_promotion));
            loadGoodsPrice(binding);
        }

        // 云管理
        binding.cloudManageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringResourceIds.connect_desc_unconnected == deviceWrapper.getConnectDescription()) {
                    postToast(getString(StringResourceIds.device_unconnected_tip));
                    return;
                }
                if (isCloudOpened()) {
                    openCloudServicePage();
                } else {
                    // An empty service list passes style true, which leads to the store page once
                    // the status check succeeds; a non-empty list fires finishEvent instead.
                    queryCloudState(!hasCloudServiceList());
                }
            }
        });

        // 云视频下载
        binding.cloudDownloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideoDownload(true);
            }
        });
    }

    /**
     * Requires LTE support, a true isLteTrialAvailable and a package that is not shared. Used-days
     * 2 takes capacity and window from the package, -1 takes them from the trial tips tool, and
     * other values leave them at -1. A positive capacity counts as remaining capacity, and only
     * without it are positive start and end times taken as a window. check accepts either, while
     * no check needs capacity; for example, capacity 0 with a window gives true with check and
     * false without.
     */
    public boolean isLteTrialUsable(boolean check) {
        PackageInfoSource lte = deviceWrapper.getLTE();
        if (!lte.isSupport()) {
            return false;
        }
        if (!isLteTrialAvailable()) {
            return false;
        }
        if (lte.isShared()) {
            return false;
        }

        long startTime = -1;
        long endTime = -1;
        int capacity = -1;

        if (lte.getUsedDays() == 2) {
            startTime = lte.getCreateTime();
            endTime = lte.getExpireTime();
            capacity = lte.getMaxStorage();
        } else if (lte.getUsedDays() == -1) {
            String uid = deviceWrapper.getUID();
            startTime = IOTOnTrialTipsTool.getInstance().getStartTime2(uid);
            endTime = IOTOnTrialTipsTool.getInstance().getStopTime2(uid);
            capacity = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(uid);
        }

        boolean hasRemainingCapacity = false;
        boolean hasValidWindow = false;
        if (capacity > 0) {
            hasRemainingCapacity = true;
        } else if (startTime > 0 && endTime > 0) {
            hasValidWindow = true;
        }

        if (check) {
            return hasValidWindow || hasRemainingCapacity;
        } else {
            return hasRemainingCapacity;
        }
    }

    public boolean isSupportStorage() {
        return DeviceSupportUtils.isSupportStorageSetting(deviceWrapper);
    }

    /**
     * Detaches the query callback so late results don't reach a cleared model, unregisters a
     * pending connection listener, and interrupts polling, which then exits without posting a
     * result.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (recordQuery != null) {
            recordQuery.setCallback(null);
            recordQuery = null;
        }
        if (cloudStateListener != null) {
            device.unregisterEventListener(cloudStateListener);
            cloudStateListener = null;
        }
        if (pollThread != null) {
            if (pollThread.isAlive()) {
                pollThread.interrupt();
            }
            pollThread = null;
        }
    }

    /**
     * recordQuery exists only after this runs, and the polling thread commits it. openType 4 arms
     * the one-time format prompt checked when the storage section is first built.
     */
    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        fromGatewayEnter = intent.getBooleanExtra("is_gateway_enter", false);
        fromGatewayChannelEnter = intent.getBooleanExtra("is_gateway_channel_enter", false);
        pendingFormatOpen = openType == 4;

        startStorageLoad();
        registerLteListener();
    }
}
