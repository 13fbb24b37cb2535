/*
 * Backs a device settings screen. On initData it queues two device queries, unless the device is
 * already marked loaded, and runs them one after another through processNextTask and onTaskResult.
 * finishLoading then builds the header and the setting list a single time. Results reach the view
 * through LiveData fields and view events with numeric codes. Header state lives in one
 * X35DevSettingHeaderInfo object, which later callbacks (side image, firmware checks, network
 * switching) change in place. User actions such as rename, password change, share, lens linkage,
 * network switching, firmware upgrade, reset and device removal each commit a settings edit or a
 * server request and react in a callback.
 */
package com.bravora.modulemain.feature.binocular.mvvm.model;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.ObservableField;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.chenenyu.router.Router;
import com.chenenyu.router.IRouter;
import com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity;
import com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.ptz.PtzController;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryBuilder;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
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
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvvmbase.LiveDataBus;
import com.bravora.commonutils.mvvmbase.Resource;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.mvvmbase.ViewEvent;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.BitmapUtils;
import com.bravora.commonutils.utils.ConnectErrorUtils;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.JsonUtils;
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
import com.bravora.modulemain.x350.bean.X35DevSettingHeaderInfo;
import com.bravora.modulemain.x350.model.X35BaseSettingCommonListVM;
import com.bravora.modulemain.x350.view.X35DevSettingLinkageCheckActivity;
import com.bravora.modulesrc.StringResourceIds;

import app.cloud.ApiManager;
import app.setup.ApiStartup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * deviceSettings, deviceWrapper, device, channel, openType, token and deviceInfo are not declared
 * here and are used as inherited state, as are the list helpers addGroup, addItem, findItemByTag
 * and notifyDataChanged.
 */
public class X35DevSettingBinocularViewModel extends X35BaseSettingCommonListVM {


    /**
     * Editable nickname. It is filled from the header, replaced when a unique name is generated,
     * and read by startLinkageSetup.
     */
    private final ObservableField<String> nicknameField = new ObservableField<>();
    /**
     * True while the queued queries run without any cached data; set to false when loading
     * finishes or fails.
     */
    private final MutableLiveData<Resource<Boolean>> loadingLiveData = new MutableLiveData<>();
    private MutableLiveData<X35DevSettingHeaderInfo> headerInfoLiveData = new MutableLiveData<>();
    private final MutableLiveData<Intent> shareIntentLiveData = new MutableLiveData<>();
    private final MutableLiveData<Intent> wifiInfoIntentLiveData = new MutableLiveData<>();
    private final MutableLiveData<Intent> linkageCheckIntentLiveData = new MutableLiveData<>();
    private final MutableLiveData<Intent> mainIntentLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> shareVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> optionVisible = new MutableLiveData<>();
    /**
     * Queue of device queries consumed head-first by processNextTask. createTasks fills it with
     * two entries, and any failure in onTaskResult clears it.
     */
    private final List<RecordQueryBuilder> pendingTasks = new ArrayList<>();

    private X35SettingItem settingItem;
    private X35DevSettingHeaderInfo headerInfo;

    /**
     * A single callback shared by every queued query, so all load results funnel into
     * onTaskResult.
     */
    private final RecordQueryCallback taskCallback = (ch, t, v1, v2) -> onTaskResult(ch, t, v1, v2);
    /**
     * Released just before routing to the main screen after a firmware upgrade.
     */
    private final SettingNavigator navigator = new SettingHelper();

    /**
     * Count of queued queries that have not yet reported success. It stays null when initData
     * found the device already loaded, and processNextTask then takes the path that does not mark
     * the device loaded.
     */
    private volatile AtomicInteger pendingCount;
    /**
     * Set by the first finishLoading, so the header and list are built once even though
     * finishLoading can run twice: from cache in initData and again when the queries end.
     */
    private volatile boolean loadStarted = false;

    private boolean accountChecked;
    /**
     * Blocks repeated showDeviceDialog calls until the password-change result arrives.
     */
    private boolean pwdChanging;
    /**
     * True only when initData created the load queries; finishLoading then also syncs the PTZ
     * version.
     */
    private boolean loadedFromDevice;
    /**
     * The three page flags come from intent extras; when one is set, finishLoading posts a
     * navigation event instead of building the screen.
     */
    private boolean pageToFrameSetting;
    private boolean pageToPushSetting;
    private boolean pageToCallSetting;

    private ListHelper actionHelper;
    private CommandListener commandListener;
    /**
     * Bound to the Looper of the constructing thread and carries the delayed network retry tasks.
     * onCleared nulls it, so every user checks for null.
     */
    private Handler handler = new Handler();

    public X35DevSettingBinocularViewModel(@NonNull Application application) {
        super(application);

    }

    /**
     * Starts the next queued query or, when the queue is empty, completes loading. Each success in
     * onTaskResult decrements pendingCount and calls back here, so the queries run strictly one at
     * a time in queue order.
     */
    private void processNextTask() {
        if (!pendingTasks.isEmpty()) {
            RecordQueryBuilder task = pendingTasks.remove(0);
            // Only the last queued query gets the AI detect config request, and only when AI
            // detect is present but its config has not been loaded yet.
            if (pendingTasks.isEmpty() && deviceSettings.getAiDetect() != null && deviceSettings.getAiDetectConfig() == null) {
                task.queryAiDetectConfig();
            }
            task.setCallback(taskCallback).commit();
        } else {
            // all queued queries have finished successfully
            if (pendingCount != null && pendingCount.get() == 0) {
                // Marks the device loaded so the next initData skips createTasks, and stores the
                // freshly queried JSON as the cache.
                String uid = deviceWrapper.getDevice().getConnectKey();
                DeviceHelper.getInstance().markLoaded(uid);
                DeviceHelper.getInstance().updateCache(uid, ((DeviceOption) deviceSettings).getJson());

                DeviceSettingsEditor editor = null;

                // A time-sync edit is built only when the device reports its time as not synced; a
                // null result leaves editor null and skips the sync.
                Boolean isOfflineFD = deviceSettings.isTimeSynced(false);
                if (isOfflineFD != null && !isOfflineFD) {
                    editor = deviceSettings.edit();
                    editor.includeDeviceInfo();
                    editor.includeCapability();
                    editor.syncTime(true);
                }

                String version = deviceSettings.getVersion();
                // This is a string comparison. Version "2.1.3" gives a negative compareTo result,
                // so it is true; "1.9.9" gives a positive result, so it is false; an empty or null
                // version gives false.
                boolean between2000 = !TextUtils.isEmpty(version) && "2.0.0".compareTo(version) <= 0;
                if (between2000 && deviceSettings.getTimeZone(false) != null) {
                    Boolean isNightVision = deviceSettings.isTimeZoneSynced(false);
                    if (isNightVision != null && !isNightVision) {
                        // Reuses the time-sync editor when one exists, so both syncs go out in one
                        // commit; otherwise a new editor carries only the time-zone sync.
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

                // Nothing is committed unless at least one of the two syncs was needed.
                if (editor != null) {
                    editor.setRefresh(true);
                    editor.commit();
                }

                logEnterSettings(true, 0, 0);
            } else {
                // Reached when a failure cleared the queue or when no queries were created. The
                // cache is refreshed only if it already exists, and markLoaded is not called, so
                // the next initData queries the device again.
                String uid = device.getConnectKey();
                if (DeviceHelper.getInstance().hasCache(uid)) {
                    DeviceHelper.getInstance().updateCache(uid, ((DeviceOption) deviceSettings).getJson());
                }
            }

            // Runs on every empty-queue path; the loadStarted guard inside finishLoading keeps the
            // screen build to one time.
            finishLoading();
        }
    }

    /**
     * Used as the firmware-upgrade callback. It ignores all result arguments and routes to the
     * main screen with from=2 and CLEAR_TOP, releasing the navigator first.
     */
    private void openMainActivity(ChannelHost c, int t, int v1, int v2) {
        navigator.release();
        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
        builder.with("from", 2);
        builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.go(getApplication());
    }

    private void loadSideImage() {
        // Skipped in local mode, and also when there is no token or no UID.
        if (ApiManager.peekInstance().isLocalMode()) return;

        if (token != null) {
            String uid = deviceWrapper.getUID();
            if (!TextUtils.isEmpty(uid)) {
                // The 6 is passed to the file API as given.
                ApiManager.peekInstance().getFileApi().requestDeviceSideImage(token, uid,
                        6, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                            @Override
                            public void onResultBack(Integer code, BaseInfo baseInfo, IOException e) {
                                if (code == 1 && baseInfo != null) {
                                    String json = baseInfo.toString();

                                    // The reply must carry ack "200" and a non-null
                                    // data.sideImgUrl; any other shape returns quietly. The URL is
                                    // written into the header object that was already posted, and
                                    // no new header value is posted here.
                                    JsonObject sideJson = JsonUtils.getParser().parse(json).getAsJsonObject();
                                    String ack = sideJson.get("ack").getAsString();
                                    if (!"200".equals(ack)) {
                                        return;
                                    }
                                    sideJson = sideJson.getAsJsonObject("data");
                                    if (sideJson == null || sideJson.get("sideImgUrl") == null || sideJson.get("sideImgUrl").isJsonNull()) {
                                        return;
                                    }
                                    String sideUrl = sideJson.get("sideImgUrl").getAsString();
                                    if (!TextUtils.isEmpty(sideUrl)) {
                                        headerInfo.setDeviceImgUrl(sideUrl);
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Runs only when the device was already loaded, and only for LTE devices. It refreshes device,
     * LTE and capability info.
     */
    private void subscribeFirmwareCheck() {
        Boolean isOnline = deviceSettings.isSupportLte();
        if (isOnline != null && isOnline) {
            RecordQueryBuilder extra = deviceSettings.newQuery()
                    .queryDeviceInfo()
                    .queryLteInfo()
                    .queryLteSignal()
                    .queryCapability();

            String version = deviceSettings.getVersion();
            boolean between = !TextUtils.isEmpty(version) && "2.0.0".compareTo(version) <= 0;
            // The callback is attached only when the version passes the "2.0.0" string comparison;
            // for lower versions the query runs with no result handling in this class.
            if (between) {
                extra.queryNetworkInfo()
                        .queryNetworkMode()
                        .setCallback((ch, t, v1, v2) -> onFirmwareCheckResult(ch, t, v1, v2));
            }

            extra.commit();
        }
    }


    /**
     * Always clears loading and saves the device info, because it runs on both the cache path and
     * the query-complete path. The rest of the body runs once per view model.
     */
    private void finishLoading() {
        hideLoading();
        postLoading(false);
        deviceWrapper.saveDeviceInfo(ApiManager.peekInstance().isLocalMode());
        if (loadStarted) {
            return;
        }
        loadStarted = true;
        // The page flags are checked in the order frame, push, call. When one is set, the header
        // and the list are not built at all.
        if (pageToFrameSetting) {
            postViewEvent(() -> 4102);
            return;
        }
        if (pageToPushSetting) {
            postViewEvent(() -> 4107);
            return;
        }
        if (pageToCallSetting) {
            postViewEvent(() -> 4108);
            return;
        }
        fillHeaderInfo();
        buildSettingItems();
        checkFirmwareVersion();
        saveEseeIdMapping();
        // PTZ version sync happens only after a fresh device load. The saved version is kept
        // unless it is missing or "none", while the current version is always overwritten. Saved
        // "none" and reported "1.2" saves and sets "1.2"; saved "1.0" keeps "1.0" saved and sets
        // "1.2".
        if (loadedFromDevice) {
            String value = deviceSettings.getPtzVersion(false);
            if (value != null) {
                PtzController channelSettings = device.getChannel(channel).getPtzController();
                if (channelSettings != null) {
                    String current = channelSettings.getSavedVersion();
                    if (current == null || "none".equals(current)) {
                        channelSettings.saveVersion(value);
                    }
                    channelSettings.setVersion(value);
                }
            }
        }
    }

    /**
     * Queues two queries that run in order: a device-wide one with a 20 s timeout and one scoped
     * to the current channel.
     */
    private void createTasks() {
        RecordQueryBuilder builder = deviceSettings.newQuery().queryDeviceInfo()
                .queryCapability()
                .queryAlarm()
                .queryRecord()
                .setTimeout(20 * 1000)
                .force(openType != 10)
                .queryLight(true);
        builder.queryLteSignal();
        builder.queryStorage().queryTime();
        builder.queryImage(false).queryBattery().queryPowerMode().queryWorkMode().queryNetworkInfo().queryNetworkMode().querySupportNetworks();
        builder.queryPush();
        pendingTasks.add(builder);

        builder = deviceSettings.newQuery().queryCapability()
                .queryDeviceInfo()
                .queryAlarm()
                .channel(channel).queryImage().queryTime();
        // The second query applies a() with openType neither 10 nor 17; the first excludes only
        // 10.
        builder = builder.force(openType != 10 && openType != 17).queryRecord()
                .queryNetworkInfo()
                .queryNetworkMode()
                .queryMotion()
                .queryHumanDetect()
                .queryPir()
                .queryIndicator();
        pendingTasks.add(builder);

        // The counter equals the queue size (2). processNextTask therefore reports success only
        // after every queued query returned type 0.
        pendingCount = new AtomicInteger(pendingTasks.size());
    }

    /**
     * Without network, posts event 21 with a message resource. Otherwise it commits a clearAll
     * edit, and on success onShareResult removes the device through actionHelper, so
     * fetchDeviceInfo must create that helper before this runs.
     */
    private void syncDeviceSettings() {
        if (!NetworkUtils.isNetworkAvailable(getApplication())) {
            getViewEvent().postValue(new ValueEvent<>(21, StringResourceIds.mr));
            return;
        }
        DeviceSettingsEditor editor = deviceSettings.edit();
        editor.includeCapability();
        editor.includeDeviceInfo();
        editor.clearAll();
        editor.setCallback((ch, t, v1, v2) -> onShareResult(ch, t, v1, v2));
        editor.commit();
    }

    /**
     * Builds the header from the current deviceSettings. The first version is blanked when either version
     * is missing. The ID line reads label + uid + "｜" + softVer.
     */
    private void fillHeaderInfo() {
        // Index -1 is the same index checkFirmwareVersion uses for its device-wide check; index 0
        // is passed as given.
        String sdCardStatus = deviceSettings.getFirmwareVersion(-1);
        String appVersion = deviceSettings.getFirmwareVersion(0);
        if (appVersion == null || sdCardStatus == null) {
            sdCardStatus = "";
        }

        String nickname = deviceWrapper.getNickname();
        String uid = deviceWrapper.getUID();
        String softVer = deviceSettings.getSerialNumber(0);

        headerInfo = new X35DevSettingHeaderInfo();
        headerInfo.setCanEdit(!deviceWrapper.isFromShare());
        headerInfo.setDeviceName(nickname);
        headerInfo.setDeviceIDText(getString(StringResourceIds.zv) + uid + "｜" + softVer);
        headerInfo.setDeviceVersionText(getString(StringResourceIds.vv) + sdCardStatus + "｜" + appVersion);
        headerInfo.setHasNewVersion(false);

        // 判断是否是多模设备
        boolean dualMode = !TextUtils.isEmpty(deviceWrapper.getLTE().getSku());

        // A device counts as dual-mode when its LTE SKU is non-empty. Camera mode follows the
        // battery only for dual-mode devices that have a camera mode; otherwise power mode follows
        // when present, else the battery shows alone, e.g. label + "80%".
        headerInfo.setShowStatus(false);
        if (!dualMode || TextUtils.isEmpty(getCameraModeText())) {
            if (TextUtils.isEmpty(getPowerModeText())) {
                headerInfo.setDeviceBaseInfoText(String.format(Locale.US, getString(StringResourceIds.xv) + "%1$s", getBatteryPercentText()));
            } else {
                headerInfo.setDeviceBaseInfoText(String.format(Locale.US, getString(StringResourceIds.xv) + "%1$s " + getString(StringResourceIds.yv) + "%2$s", getBatteryPercentText(), getPowerModeText()));
            }
        } else {
            headerInfo.setDeviceBaseInfoText(String.format(Locale.US, getString(StringResourceIds.xv) + "%1$s " + getString(StringResourceIds.yv) + "%2$s", getBatteryPercentText(), getCameraModeText()));
        }

        boolean hasCover = false;

        // IP/DDNS devices key their thumbnail by numeric device id, others by UID.
        String thumbUid = deviceWrapper.isIPDDNSDev() ? String.valueOf(deviceWrapper.getInfo().getDevice_id()) : deviceWrapper.getUID();
        ThumbInfo thumb = ApiStartup.getInstance().getThumb(thumbUid, 0);
        Bitmap source;
        // A missing thumbnail, a missing path or a failed decode all fall through to the default
        // cover.
        if (thumb != null && thumb.getPath() != null && (source = BitmapUtils.decodeFile(thumb.getPath(), 2, 640)) != null) {
            Bitmap newly;
            // The crop keeps half the height. A 640x720 source becomes 640x360 starting at y=360
            // for a lens-linkage device, or at y=0 otherwise.
            if (deviceWrapper.isDualCameraDevice()) {
                int offset = deviceWrapper.isLensSupportLinkageDevice() ? source.getHeight() / 2 : 0;
                newly = Bitmap.createBitmap(source, 0, offset, source.getWidth(), source.getHeight() / 2, new Matrix(), true);
            } else {
                newly = source;
            }
            newly = BitmapUtils.createThumbnail(newly);

            if (newly != null) {
                hasCover = true;
                // Corners are rounded with 1.2 dp converted to pixels. The same drawable serves as
                // placeholder and as error image.
                newly = BitmapUtils.toRoundCorner(newly, DensityUtils.dpToPx(getApplication(), 1.2f));
                BitmapDrawable cover = new BitmapDrawable(null, newly);

                headerInfo.setPlaceDrawable(cover);
                headerInfo.setErrorDrawable(cover);
            }
        }

        if (!hasCover) {
            Drawable normalCover = ResourcesCompat.getDrawable(getApplication().getResources(), R.mipmap.device_default_thumb, null);
            headerInfo.setPlaceDrawable(normalCover);
            headerInfo.setErrorDrawable(normalCover);
        }

        // Runs asynchronously and may later set the image URL on this same header object.
        loadSideImage();

        String netPref = deviceSettings.getNetworkMode(false);
        List<String> wifiList = deviceSettings.getSupportNetworkModes();
        Boolean isOnline = deviceSettings.isSupportLte();
        // Switching is offered only for LTE devices that report a current mode and a non-empty
        // list of supported modes. The three tags are the mode strings that refreshNetworkType and
        // switchNetwork compare against.
        if (isOnline != null && isOnline && !TextUtils.isEmpty(netPref) && wifiList != null && !wifiList.isEmpty()) {
            headerInfo.setSupportSwitchNetworkType(true);
            headerInfo.setNetworkTypeAutoTag("Auto");
            headerInfo.setNetworkTypeWifiTag("Wifi");
            headerInfo.setNetworkType4GTag("Gsm");

            refreshNetworkType();
        }

        // postValue delivers on the main thread, so this also works from query callbacks; event
        // 4098 then tells the view the header is ready.
        headerInfoLiveData.postValue(headerInfo);
        nicknameField.set(headerInfo.getDeviceName());

        postViewEvent(() -> 4098);

    }

    private void postLoading(boolean loading) {
        loadingLiveData.postValue(new Resource<>(loading));
    }

    /**
     * Stores an eseeId-to-password pair for non-IP/DDNS devices, and only when both values are
     * non-empty.
     */
    private void saveEseeIdMapping() {
        if (deviceWrapper == null || deviceSettings == null || deviceWrapper.isIPDDNSDev()) return;

        String eseeId = deviceWrapper.getInfo().getEseeid();
        String pwd = deviceSettings.getPassword();

        if (!TextUtils.isEmpty(eseeId) && !TextUtils.isEmpty(pwd) && !deviceWrapper.isIPDDNSDev()) {
            DeviceModelStore.getInstance(getApplication()).save(eseeId, pwd);
        }
    }

    /**
     * Builds three groups of rows identified by item tags that onItemClick and the view match on.
     * The one-key-call row depends on shouldShowOneKeyCall, and the share row is left out for
     * shared or temporary devices.
     */
    private void buildSettingItems() {
        addGroup(getString(StringResourceIds.Bv));
        addItem(getString(StringResourceIds.Cv)).withItemTag("setting_item_single_detection_alarm");

        if (shouldShowOneKeyCall()) {
            addItem(getString(StringResourceIds.kJ)).withItemTag("setting_item_single_one_key_call_guide");
        }

        addItem(getString(StringResourceIds.wK)).withItemTag("setting_item_single_message_setting");
        addGroup(getString(StringResourceIds.TI));

        addItem(getString(StringResourceIds.xK)).withItemTag("setting_item_single_door_bell_setting");
        addItem(getString(StringResourceIds.yK)).withItemTag("setting_item_single_picture_sound");
        addItem(getString(StringResourceIds.Iv)).withItemTag("setting_item_single_save_setting");
        addItem(getString(StringResourceIds.Se)).withItemTag("setting_item_single_time_setting");

        if (!deviceWrapper.isFromShare() && !deviceWrapper.isTemporaryDev()) {
            addItem(getString(StringResourceIds.w4)).withItemTag("setting_item_single_share_device");
        }

        addGroup(getString(StringResourceIds.X7));
        addItem(getString(StringResourceIds.Jv)).withItemTag("setting_item_single_about_device");
        addItem(getString(StringResourceIds.l1)).withItemTag("setting_item_single_help");

        // The share action is visible to owners whose device password is editable; optionVisible
        // mirrors reset support.
        shareVisible.postValue(!deviceWrapper.isFromShare() && deviceSettings.isPasswordEditable());

        optionVisible.postValue(deviceSettings.isResetSupported());

        notifyDataChanged();

    }

    /**
     * True when the device info lists any of the capability codes 26, 27 or 61. A null info, a
     * null list or an empty list gives false.
     */
    private boolean hasCapability() {
        boolean support = false;
        DeviceInfo dInfo = deviceWrapper.getInfo();
        if (dInfo != null) {
            List<Integer> list = dInfo.getCapabilities();
            if (list != null && !list.isEmpty()) {
                support = list.contains(26) ||
                        list.contains(27) ||
                        list.contains(61);
            }
        }

        return support;
    }

    /**
     * Requires both a matching capability and one of the five listed ROM families; any other ROM
     * hides the one-key-call row.
     */
    private boolean shouldShowOneKeyCall() {
        if (!hasCapability()) return false;

        RomUtil.ROM rom = RomUtil.getRom();
        switch (rom) {
            case MIUI:
            case Flyme:
            case FuntouchOS:
            case ColorOS:
            case RealmeUI:
                return true;
            default:
                return false;
        }
    }

    /**
     * Callback of checkLinkageState. On success, and only while the handler still exists, a
     * linkage state of exactly "OFF" posts the linkage-check intent; any other state does nothing.
     * A failed query shows a toast.
     */
    private void onLinkageResult(ChannelHost host, int type1, int type2, int type3) {
        hideLoading();
        if (type1 == 0) {
            if (handler != null) {
                String linkage = device.getOptions().getLinkageState();

                if (linkage != null) {
                    if (linkage.equals("OFF")) {
                        linkageCheckIntentLiveData.postValue(new Intent(getApplication(),
                                X35DevSettingLinkageCheckActivity.class)
                                .putExtra("uid_key", deviceWrapper.getUID()).putExtra("channel", channel));
                    }
                }
            }
        } else {
            ToastUtils2.show(getApplication(), StringResourceIds.v);
        }
    }

    /**
     * Pending retry tasks are removed first, so a retry loop left over from an earlier switch
     * stops before this one starts.
     */
    private void switchNetworkType(@NonNull String type) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (headerInfo != null && headerInfo.getSupportSwitchNetworkType()) {
            DeviceSettingsEditor dse = deviceSettings.edit();
            dse.includeDeviceInfo();
            dse.includeCapability();
            dse.setRefresh(true);
            dse.setCallback((ch, t, v1, v2) -> onNetworkSwitchResult(type, ch, t, v1, v2));
            dse.setNetworkMode(type);
            dse.force(true);
            // The edit is forced and refreshes on success. Only a commit result of 0 posts event
            // 4105 to the view.
            int result = dse.commit();

            if (result == 0) {
                postViewEvent(() -> 4105);
            }
        }
    }

    /**
     * Marks the header's active network type from the device's current mode. In Auto mode a
     * reminder is set, with a tappable part when the device has no Wi-Fi SSID. Gsm and Wifi clear
     * the reminder, and any other value leaves the header unchanged.
     */
    private void refreshNetworkType() {
        if (headerInfo != null && headerInfo.getSupportSwitchNetworkType()) {
            String netPref = deviceSettings.getNetworkMode(false);
            switch (netPref) {
                case "Auto":
                    headerInfo.setNetworkTypeAuto(true);

                    String wifiName = deviceSettings.getWifiSsid();
                    boolean noWifi = TextUtils.isEmpty(wifiName);

                    headerInfo.setNetworkRemind(buildWifiSpan(noWifi));
                    break;
                case "Gsm":
                    headerInfo.setNetworkType4G(true);
                    headerInfo.setNetworkRemind(null);
                    break;
                case "Wifi":
                    headerInfo.setNetworkTypeWiFi(true);
                    headerInfo.setNetworkRemind(null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uploads one log entry for entering settings. Success passes type and detail 0; failures pass
     * the failing query's type and state, which ConnectErrorUtils turns into the message.
     */
    private void logEnterSettings(boolean success, int type, int detail) {
        EnterDeviceSettingLogger logger = new EnterDeviceSettingLogger();
        logger.Status(success);
        logger.Msg(ConnectErrorUtils.getMessage(type, detail, getString(deviceWrapper.getConnectDescription())));

        logger.DeviceID(deviceWrapper.getUID());
        logger.ChannelCnt(deviceWrapper.getChannelCount());
        logger.Model(deviceWrapper.getModel());
        logger.DeviceType(deviceWrapper.getDeviceTypeName());
        logger.upload();
    }

    /**
     * Starting from scheduleRetry(0), queries run with counts 0 to 4. A failure at 0–3 schedules
     * another attempt 3 s later, and a failure at 4 stops, so at most five queries run per switch.
     * Success, giving up or lost network all post 4106 and refresh the header.
     */
    private void onRetryResult(int count, ChannelHost ch, int type, int state, int code) {
        if (!NetworkUtils.isNetworkAvailable(getApplication())) {
            postViewEvent(() -> 4106);
            refreshNetworkType();
            return;
        }

        if (type != 0 && count <= 3) {
            scheduleRetry(count + 1);
        } else {
            postViewEvent(() -> 4106);
            refreshNetworkType();
        }
    }

    /**
     * Re-queries device info, capability and network mode with a forced 10 s query. The count
     * travels inside the callback lambda, so onRetryResult knows how many attempts ran.
     */
    private void startRetryTask(int count) {
        if (!NetworkUtils.isNetworkAvailable(getApplication())) {
            postViewEvent(() -> 4106);
            refreshNetworkType();
            return;
        }

        deviceSettings.newQuery()
                .queryDeviceInfo()
                .queryCapability()
                .queryNetworkMode().setTimeout(10 * 1000)
                .setCallback((ch, s, t1, t2) -> onRetryResult(count, ch, s, t1, t2))
                .force(true)
                .commit();
    }

    /**
     * Listener given to the list helper in fetchDeviceInfo. Result 1 posts a main-screen intent
     * with from=2 and action=2; anything else posts event 21 with a message chosen by whether the
     * device is shared.
     */
    private void onViewCommand(ViewCommand cmd) {
        if (cmd.result == 1) {
            Intent intent = new Intent();
            intent.setClassName(getApplication(), "com.bravora.modulemain.mvpdisplay.activity.X35MainActivity")
                    .putExtra("from", 2)
                    .putExtra("action", 2);
            mainIntentLiveData.postValue(intent);
        } else {
            getViewEvent().postValue(new ValueEvent<>(21, isFromShare() ?
                    StringResourceIds.Q6 : StringResourceIds.nr));
        }
    }

    /**
     * Only type 17 is handled. It clears pwdChanging so the dialog can run again and broadcasts
     * "device_pwd_changed" whatever the result. It then opens the share screen on result 1, or
     * posts error event 4099 otherwise.
     */
    private void onPwdChangedCommand(ViewCommand cmd) {
        if (cmd.type == 17) {
            pwdChanging = false;
            hideLoading();
            LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("device_pwd_changed"));
            if (cmd.result == 1) {
                shareIntentLiveData.postValue(new Intent(getApplication(), DeviceShareActivity.class)
                        .putExtra("uid_key", deviceWrapper.getUID()).putExtra("channel", channel));
            } else {
                getViewEvent().postValue(new ValueEvent<>(4099, getString(StringResourceIds.b5)));
            }
        }
    }

    /**
     * Type 0 is success: pendingCount drops and the next query starts. Any other type clears the
     * queue and shows a toast only when no cache exists. Type 2 always ends the load here; other
     * failures continue into processNextTask's empty-queue path when needsWifiSetup holds, so
     * finishLoading still runs.
     */
    private void onTaskResult(ChannelHost host, int type, int state, int code) {
        boolean isDone;
        if (type != 0) {
            if (type == 4) {
                hideLoading();
                postLoading(false);
                if (!DeviceHelper.getInstance().hasCache(device.getConnectKey())) {
                    showToast(getString(StringResourceIds.V7));
                }
                pendingTasks.clear();
                if (needsWifiSetup()) {
                    processNextTask();
                    isDone = false;
                } else {
                    isDone = true;
                }
            } else if (type == 2) {
                postLoading(false);
                hideLoading();
                if (!DeviceHelper.getInstance().hasCache(device.getConnectKey())) {
                    showToast(getString(StringResourceIds.Ya));
                }
                pendingTasks.clear();
                isDone = true;
            } else {
                postLoading(false);
                hideLoading();
                if (!DeviceHelper.getInstance().hasCache(device.getConnectKey())) {
                    showToast(getString(StringResourceIds.U7));
                }
                pendingTasks.clear();
                if (needsWifiSetup()) {
                    processNextTask();
                    isDone = false;
                } else {
                    isDone = true;
                }
            }
        } else {
            if (pendingCount != null) {
                pendingCount.decrementAndGet();
            }
            processNextTask();
            isDone = false;
        }

        // Failure is logged only when the load ends in this method. The continued path logs
        // nothing, because pendingCount is not 0 there.
        if (isDone) {
            logEnterSettings(false, type, state);
        }
    }

    /**
     * Channel-level check, used when the device-level check found nothing. If any of the four
     * channel fields is missing, it trusts the device's own hasNewFirmware flag. Otherwise it asks
     * the server, and any entry with newFirmware 1 sets the header flag; malformed JSON is printed
     * and ignored.
     */
    private void checkFirmwareUpdate() {
        String magic = deviceSettings.getFirmwareMagic(channel);
        String softVer = deviceSettings.getFirmwareVersion(channel);
        String odm = deviceSettings.getOdmNum(channel);
        String sn = deviceSettings.getSerialNumber(channel);

        if (magic == null || softVer == null || odm == null || sn == null) {
            Boolean hasNewFw = deviceSettings.hasNewFirmware(channel);
            if (hasNewFw != null && hasNewFw) {
                headerInfo.setHasNewVersion(true);
            }

            return;
        }

        DeviceFWInfo fwInfo = new DeviceFWInfo();
        fwInfo.setFirmwareMagic(magic);
        fwInfo.setDeviceSn(sn);
        fwInfo.setSwVersion(softVer);
        fwInfo.setOdmNum(odm);
        fwInfo.setRelease(1);

        ApiManager.peekInstance().getFileApi().upgradeFirmwareBatch(new DeviceFWInfo[]{fwInfo}, BaseInfo.class,
                new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, BaseInfo baseInfo, IOException e) {
                        if (code == 1 && baseInfo != null) {
                            try {
                                List<DeviceCheckFWInfo> list = GsonUtils.getGson().fromJson(baseInfo.toString(),
                                        new TypeToken<List<DeviceCheckFWInfo>>() {
                                        }.getType());

                                if (list != null && !list.isEmpty()) {
                                    for (DeviceCheckFWInfo item : list) {
                                        if (item.getNewFirmware() == 1) {
                                            headerInfo.setHasNewVersion(true);
                                            break;
                                        }
                                    }
                                }
                            } catch (JsonSyntaxException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * On failure the row's switch goes back to the opposite of the request, so apply=true reverts
     * to unchecked. On success the new state is posted on LiveDataBus under the same tag as the
     * row.
     */
    private void onLensLinkageResult(boolean apply, ChannelHost c, int type, int code, int detail) {
        hideLoading();
        if (type != 0) {
            showToast(getString(StringResourceIds.gx));
            findItemByTag("setting_item_single_alarm_lens_linkage").setChecked(!apply);
        } else {
            LiveDataBus.get().with("setting_item_single_alarm_lens_linkage", DevSettingAction.class)
                    .postValue(new DevSettingAction(deviceWrapper.getUID(), Boolean.valueOf(apply)));
        }
    }

    /**
     * Device-level server check, run once from finishLoading. Only the software version is
     * required; the other fields may be null. The flag is set in place on the already-posted
     * header object.
     */
    private void checkFirmwareVersion() {
        String magic = deviceSettings.getFirmwareMagic(-1);
        String softVer = deviceSettings.getFirmwareVersion(-1);
        String odm = deviceSettings.getOdmNum(-1);
        String sn = deviceSettings.getDeviceId();

        if (softVer == null) return;

        DeviceFWInfo basicInfo = new DeviceFWInfo();
        basicInfo.setFirmwareMagic(magic);
        basicInfo.setDeviceSn(sn);
        basicInfo.setSwVersion(softVer);
        basicInfo.setOdmNum(odm);
        basicInfo.setRelease(1);

        ApiManager.peekInstance().getFileApi().upgradeFirmwareBatch(new DeviceFWInfo[]{basicInfo}, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer code, BaseInfo baseInfo, IOException e) {
                if (code == 1 && baseInfo != null) {
                    try {
                        List<DeviceCheckFWInfo> fwInfo = GsonUtils.getGson().fromJson(baseInfo.toString(),
                                new TypeToken<List<DeviceCheckFWInfo>>() {
                                }.getType());

                        if (fwInfo != null && !fwInfo.isEmpty()) {
                            for (DeviceCheckFWInfo item : fwInfo) {
                                if (item.getNewFirmware() == 1) {
                                    headerInfo.setHasNewVersion(true);
                                    break;
                                }
                            }
                        }

                        // fall back to the channel firmware when the device itself has no update
                        if (!headerInfo.getHasNewVersion()) {
                            checkFirmwareUpdate();
                        }
                    } catch (JsonSyntaxException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Does nothing once onCleared has nulled the handler. switchNetworkType cancels any pending
     * attempt through removeCallbacksAndMessages.
     */
    private void scheduleRetry(int count) {
        if (handler != null) {
            handler.postDelayed(
                    () -> startRetryTask(count),
                    3000L
            );
        }
    }

    /**
     * Callback of resetDevice. Types 0 and 4 both route to the main screen with from=2 and
     * action=1; other types hide loading and show a toast.
     */
    private void onMainActivityResult(ChannelHost ch, int t, int v1, int v2) {
        if (t == 0 || t == 4) {
            IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
            builder.with("from", 2);
            builder.with("action", 1);
            builder.go(getApplication());
        } else {
            hideLoading();
            showToast(getString(StringResourceIds.gx));
        }
    }

    /**
     * Needs actionHelper, which fetchDeviceInfo sets before any path reaches here.
     */
    private void startDeviceAction() {
        actionHelper.deleteDevice(deviceWrapper);
    }


    /**
     * Attached only on the LTE path whose version passes the "2.0.0" string comparison.
     */
    private void onFirmwareCheckResult(ChannelHost ch, int type, int state, int code) {
        if (type == 0) {
            refreshNetworkType();
        }
    }

    /**
     * Callback of the clearAll edit in syncDeviceSettings; removal only follows a successful edit.
     */
    private void onShareResult(ChannelHost ch, int type, int state, int code) {
        if (type == 0) {
            startDeviceAction();
        } else {
            getViewEvent().postValue(new ValueEvent<>(21, StringResourceIds.mr));
        }
    }

    /**
     * Without highlight the label is plain text. With highlight the status string is appended
     * after a space, and only its first occurrence in the label becomes clickable, opening the
     * Wi-Fi info screen with callback off.
     */
    private CharSequence buildWifiSpan(boolean shouldHighlight) {
        String label = getString(StringResourceIds.ND);
        String status = getString(StringResourceIds.OD);

        if (shouldHighlight) {
            label = getString(StringResourceIds.ND) + " " + status;
        }

        SpannableString clickable = new SpannableString(label);
        if (shouldHighlight) {
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    wifiInfoIntentLiveData.postValue(buildWifiInfoIntent(false));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // The tappable part uses the app colour and loses the default link underline.
                    ds.setColor(getApplication().getResources().getColor(R.color.A));
                    ds.setUnderlineText(false);
                }
            };

            int start = label.indexOf(status);
            clickable.setSpan(span, start, start + status.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return clickable;
    }

    /**
     * Returns an empty string when the channel has no mode; fillHeaderInfo treats that as absent.
     */
    private String getCameraModeText() {
        Integer cameraMode = deviceSettings.getDeviceMode(channel);
        if (cameraMode == null) return "";
        return DeviceStateUtils.formatCameraMode(getApplication(), cameraMode);
    }

    /**
     * Returns "-" when the battery status is null, empty or "none" in any case, or when the level
     * is outside 0..100. Otherwise level 57 gives "57%".
     */
    private String getBatteryPercentText() {
        String state = deviceSettings.getBatteryStatus(channel);
        if (state != null) {
            state = state.toLowerCase();
        }

        if (TextUtils.isEmpty(state) || TextUtils.equals(state, "none")) {
            return "-";
        }

        int percent = deviceSettings.getBatteryLevel(channel);
        if (percent < 0 || percent > 100) {
            return "-";
        }
        return percent + "%";
    }

    private String getPowerModeText() {
        Integer powerMode = deviceSettings.getChannelWorkMode(channel);

        if (powerMode == null) return "";
        return DeviceStateUtils.formatPowerMode(getApplication(), powerMode);
    }

    /**
     * A failed edit shows a toast and refreshes the header. On success, Auto is resolved to Wifi
     * when an SSID is set and to Gsm otherwise, then compared with the type the channel now
     * reports.
     */
    private void onNetworkSwitchResult(String target, ChannelHost c, int type, int state, int code) {
        boolean refresh = false;
        if (type != 0) {
            refresh = true;
            showToast(getString(StringResourceIds.gx));
        } else {
            String current = c.getOptions().getNetworkType();
            String wifi = c.getOptions().getWifiSsid();

            if ("Auto".equals(target)) {
                target = !TextUtils.isEmpty(wifi) ? "Wifi" : "Gsm";
            }

            // Example: Auto with an SSID and current "Gsm" gives Wifi ≠ Gsm, so the channel is
            // disconnected and the retry loop polls until the mode settles. If the types already
            // match, the header refreshes at once.
            if (!target.equals(current)) {
                c.disconnect();
                scheduleRetry(0);
            } else {
                refresh = true;
            }
        }

        if (refresh) {
            postViewEvent(() -> 4106);
            refreshNetworkType();
        }
    }

    public ObservableField<String> getNicknameField() {
        return nicknameField;
    }

    /**
     * Service-SDK devices open the support center with their eseeid. When the connect description
     * resource id is positive, they also get a message made of a fixed Chinese prefix plus that
     * description. Other devices open the help-and-feedback screen.
     */
    public Intent buildHelpIntent() {
        if (deviceWrapper.isSupportServiceSdk()) {
            String description = null;
            if (deviceWrapper.getConnectDescription() > 0) {
                description = getString(deviceWrapper.getConnectDescription());
            }
            if (description != null) {
                description = "当前设备" + description;
            }
            return SupportCenterActivity.newIntentWithMessage(getApplication(), deviceWrapper.getInfo().getEseeid(), description, true);
        }
        Intent intent = new Intent(getApplication(), HelpAndFeedBackActivity.class);
        intent.putExtra("newhelpandfeedback", false);
        return intent;
    }

    public MutableLiveData<Boolean> getShareVisible() {
        return shareVisible;
    }


    public MutableLiveData<Boolean> getOptionVisible() {
        return optionVisible;
    }


    public MutableLiveData<Intent> getMainIntentLiveData() {
        return mainIntentLiveData;
    }

    /**
     * The list helper is created and attached to the top activity on first use; the cast requires
     * that activity to be an AppCompatActivity.
     */
    public void showDeviceDialog(@NonNull String defaultPassword) {
        if (pwdChanging) return;
        pwdChanging = true;

        showLoading();

        if (actionHelper == null) {
            actionHelper = new ListHelper();

            FragmentActivity topActivity = (AppCompatActivity) ActivityStack.getInstance().getTopActivity();
            commandListener = (cmd) -> onPwdChangedCommand(cmd);
            actionHelper.attachViewWithOption(topActivity, topActivity.getSupportFragmentManager(), commandListener, true);
        }
        // Covers the case where fetchDeviceInfo created actionHelper first with its own listener,
        // leaving commandListener unset.
        if (commandListener == null) {
            commandListener = (cmd) -> onPwdChangedCommand(cmd);
        }

        actionHelper.changePassword(deviceWrapper, defaultPassword, commandListener);
    }

    public MutableLiveData<Intent> getLinkageCheckIntentLiveData() {
        return linkageCheckIntentLiveData;
    }

    /**
     * The share row is handled here. Without a stored device password, except for OneNet or Lv
     * devices, event 4100 goes to the view; otherwise the share-screen intent is posted. Every
     * other row is forwarded as event 0 carrying the item.
     */
    public void onItemClick(X35SettingItem item) {
        if ("setting_item_single_share_device".equals(item.getItemTag())) {
            if (TextUtils.isEmpty(deviceWrapper.getInfo().getDevice_password()) && !deviceWrapper.isOneNetDevice() && !deviceWrapper.isLvDevice()) {
                getViewEvent().postValue((ViewEvent) () -> 4100);
            } else {
                shareIntentLiveData.postValue(new Intent(getApplication(), DeviceShareActivity.class)
                        .putExtra("uid_key", deviceWrapper.getUID())
                        .putExtra("channel", channel));
            }

            return;
        }

        postViewEvent(new ValueEvent<>(0, item));
    }


    public MutableLiveData<Intent> getShareIntentLiveData() {
        return shareIntentLiveData;
    }

    /**
     * Loading shows only when commit returns 0, and onLensLinkageResult hides it again.
     */
    public void setLensLinkage(boolean apply) {
        DeviceSettingsEditor dse = deviceSettings.edit();
        dse.includeDeviceInfo();
        dse.setLensLinkage(apply);
        dse.setRefresh(true);
        dse.setCallback((ch, t, v1, v2) -> onLensLinkageResult(apply, ch, t, v1, v2));
        dse.setTimeout(10 * 1000);
        int result = dse.commit();

        if (result == 0) {
            showLoading();
        }
    }

    public MutableLiveData<Resource<Boolean>> getLoadingLiveData() {
        return loadingLiveData;
    }

    /**
     * Commits a clearAll edit whose callback is onMainActivityResult. A non-zero commit result is
     * treated as an immediate failure.
     */
    public void resetDevice() {
        DeviceSettingsEditor dse = deviceSettings.edit();
        dse.includeCapability();
        dse.includeDeviceInfo();
        dse.clearAll();
        dse.setCallback((ch, t, v1, v2) -> onMainActivityResult(ch, t, v1, v2));
        int result = dse.commit();
        if (result != 0) {
            hideLoading();
            showToast(getString(StringResourceIds.gx));
        }
    }

    @NonNull
    public Intent buildWifiInfoIntent(boolean enableCallback) {
        Intent intent = new Intent(getApplication(), X35DeviceWifiInfoActivity.class);
        // The callback extra is true only when requested and the device is not temporary.
        intent.putExtra("should_callback", enableCallback && !deviceWrapper.isTemporaryDev());
        intent.putExtra("uid_key", deviceWrapper.getUID()).putExtra("channel", channel);
        return intent;

    }

    public MutableLiveData<Intent> getWifiInfoIntentLiveData() {
        return wifiInfoIntentLiveData;
    }

    /**
     * Acts only once fillHeaderInfo has enabled network switching.
     */
    public void refreshHeaderIfReady() {
        if (headerInfo != null && headerInfo.getSupportSwitchNetworkType()) {
            refreshNetworkType();
        }
    }

    public void switchToWifi() {
        refreshHeaderIfReady();
        // No switch happens when the current mode is already Wifi.
        switchNetwork("Wifi");
    }

    /**
     * True when the settings report configured and the current channel is not connected.
     * onTaskResult uses it to decide whether a failed load still continues to finishLoading.
     */
    public boolean needsWifiSetup() {
        return deviceSettings.isConfigured() && !device.isChannelConnected(channel);
    }

    public void addLinkageListener(DeviceStateListener listener) {
        // Only lens-linkage devices register the listener; removeLinkageListener checks the same
        // condition, so the two calls pair up.
        if (deviceWrapper.isLensSupportLinkageDevice()) {
            device.registerEventListener(listener);
        }
    }

    public boolean isDirectDevice() {
        // All parts must hold: reset supported, not shared and not IP/DDNS. Null settings or a
        // null wrapper give false.
        return deviceSettings != null && deviceSettings.isResetSupported() && deviceWrapper != null && !deviceWrapper.isFromShare() && !deviceWrapper.isIPDDNSDev();
    }

    public boolean isFromShare() {
        return deviceWrapper != null && deviceWrapper.isFromShare();
    }

    public void switchNetwork(@NonNull String type) {
        // Ignored until the header supports switching, and when the requested type already equals
        // the current mode.
        if (headerInfo == null || !headerInfo.getSupportSwitchNetworkType()) return;

        String pref = deviceSettings.getNetworkMode(false);
        if (!type.equals(pref)) {
            boolean isWifi = "Wifi".equals(type);
            // Switching to Wifi needs a stored SSID, else event 4103; switching to Gsm needs an
            // ICCID, else event 4104. Auto passes straight through.
            if (isWifi) {
                String wifiName = deviceSettings.getWifiSsid();
                if (TextUtils.isEmpty(wifiName)) {
                    postViewEvent(() -> 4103);
                    return;
                }
            } else {
                boolean isGsm = "Gsm".equals(type);
                if (isGsm) {
                    String gsmName = deviceSettings.getIccid();
                    if (TextUtils.isEmpty(gsmName)) {
                        postViewEvent(() -> 4104);
                        return;
                    }
                }
            }
            switchNetworkType(type);
        }
    }

    public void removeLinkageListener(DeviceStateListener listener) {
        if (deviceWrapper.isLensSupportLinkageDevice()) {
            device.unregisterEventListener(listener);
        }
    }

    public void startDeviceMode() {
        // Does nothing unless a firmware check set hasNewVersion, and headerInfo must already be
        // built. The upgrade edit has a 20 s timeout, and its callback routes to the main screen
        // whatever the result.
        if (headerInfo.getHasNewVersion()) {
            showLoading();

            DeviceSettingsEditor dse = deviceSettings.edit();
            dse.includeCapability();
            dse.includeDeviceInfo();
            dse.upgradeFirmware();
            dse.setTimeout(20 * 1000);
            dse.setCallback((ch, t, v1, v2) -> openMainActivity(ch, t, v1, v2));
            dse.commit();
        }
    }

    public void refreshNickname() {
        // headerInfo must exist, which holds only after fillHeaderInfo.
        nicknameField.set(headerInfo.getDeviceName());
    }

    public void updateRightText(String text) {
        if (settingItem != null) {
            settingItem.setRightText(text);
        }
    }

    /**
     * The device stays connected for openType 10 or pre-connected devices. The handler is cleared
     * and nulled, and every user of it checks for null.
     */
    @Override
    protected void onCleared() {
        if (openType != 10 && !deviceWrapper.isPreConnect()) {
            device.disconnect();
        }

        // Releases the helper before the base cleanup so its listeners stop reaching this view
        // model.
        if (actionHelper != null) {
            actionHelper.releaseResources(true);
            actionHelper = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onCleared();
    }

    public void checkLinkageState() {
        // Queries the lens linkage state; onLinkageResult handles the answer.
        device.getOptions().newQuery()
                .queryDeviceInfo()
                .queryCapability()
                .queryLensLinkage().setCallback((ch, t, v1, v2) -> onLinkageResult(ch, t, v1, v2))
                .commit();
    }

    /**
     * Removes the device by one of three paths. A shared device is removed directly when online.
     * With fromShare set, the server is asked about the device first, and only ack 200 continues
     * to the clearAll edit and removal. Otherwise the clearAll edit runs at once.
     */
    public void fetchDeviceInfo(boolean fromShare) {
        if (actionHelper == null) {
            actionHelper = new ListHelper();
        }
        // Every removal path ends in actionHelper, so it is created and attached here with
        // onViewCommand as its listener.
        actionHelper.attachViewWithOption(ActivityStack.getInstance().getTopActivity(), null, command -> onViewCommand(command), true);

        if (isFromShare()) {
            if (!NetworkUtils.isNetworkAvailable(getApplication())) {
                getViewEvent().postValue(new ValueEvent<>(21, StringResourceIds.ev));

            } else {
                startDeviceAction();
            }
        } else if (fromShare) {
            ApiManager.peekInstance().getFileApi().queryDevice(UserPreferences.getInstance().getAccessToken(), deviceWrapper.getUID(), BaseInfo.class,
                    new ResultCallback<Integer, BaseInfo>() {
                        @Override
                        public void onResultBack(Integer code, BaseInfo baseInfo, IOException e) {
                            // A JSON parse failure falls through to the same error event 21 as a
                            // non-200 ack or a failed request.
                            if (code == 1 && baseInfo != null) {
                                String json = baseInfo.toString();
                                try {
                                    JSONObject object = new JSONObject(json);
                                    int ack = object.getInt("ack");
                                    if (ack == 200) {
                                        accountChecked = true;
                                        syncDeviceSettings();
                                    } else {
                                        getViewEvent().postValue(new ValueEvent<>(21, StringResourceIds.Gr));
                                    }
                                    return;
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }

                            getViewEvent().postValue(new ValueEvent<>(21, StringResourceIds.Gr));
                        }
                    });
        } else {
            syncDeviceSettings();
        }
    }

    public void startLinkageSetup() {
        // Renames the device, which shared devices cannot do. Blank, illegal-character and over-25
        // names each post event 4099 with their own message before any loading starts.
        if (deviceWrapper.isFromShare()) return;

        String newNickname = nicknameField.get();
        if (newNickname == null || TextUtils.isEmpty(newNickname.trim()) || DeviceNameUtils.containsIllegalChars(newNickname)) {
            getViewEvent().postValue(new ValueEvent<>(4099, getString(StringResourceIds.fx)));
            return;
        }

        if (NameLengthUtil.isOverLength(newNickname, 25)) {
            getViewEvent().postValue(new ValueEvent<>(4099, getString(StringResourceIds.c6)));
            return;
        }

        showLoading();
        List<String> others = new ArrayList<>();
        // Collects every other device's nickname. If the new name clashes, DeviceNameUtils makes
        // it unique and the field shows the adjusted name.
        for (DeviceWrapper item : DeviceListManager.getInstance().getDeviceList()) {
            if (deviceWrapper.getUID().equals(item.getUID())) continue;
            others.add(item.getNickname());
        }
        boolean contains = DeviceNameUtils.containsName(newNickname, others);
        if (contains) {
            newNickname = DeviceNameUtils.makeUniqueName(newNickname, others);
            nicknameField.set(newNickname);
        }

        // An unchanged name ends with event 4097 and no server call.
        if (deviceWrapper.getNickname().equals(newNickname)) {
            hideLoading();

            postViewEvent(() -> 4097);
            return;
        }

        final String savedName = newNickname;
        // Sends the new name together with the device's id, type, channel count and serial.
        ApiManager.peekInstance().getFileApi().updateDeviceInfo(token, deviceInfo.getDevice_id(), null, null,
                null, newNickname, deviceInfo.getDevicetype(), deviceWrapper.getChannelCount(),
                deviceInfo.getSerial_id(), deviceWrapper.isTemporaryDev(), BaseInfo.class,
                new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, BaseInfo baseInfo, IOException e) {
                        if (code == 1) {
                            // The name that was sent is stored, regardless of later edits to the
                            // field.
                            headerInfo.setDeviceName(savedName);
                            postViewEvent(() -> 4097);
                            LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("device_nick_changed"));
                            DeviceStateUtils.updateNickname(deviceWrapper.getUID(), savedName);
                        } else {
                            getViewEvent().postValue(new ValueEvent<>(4099, getString(StringResourceIds.gx)));
                        }

                        // Loading is hidden on both outcomes.
                        hideLoading();
                    }
                });


    }

    /**
     * Needs network, else a toast. It shows a wait message and asks the current channel's PTZ
     * controller to reset its position; nothing here hides that loading message again.
     */
    public void sendChannelRequest() {
        if (!NetworkUtils.isNetworkAvailable(getApplication().getApplicationContext())) {
            ToastUtils2.show(getApplication(), StringResourceIds.v);
            return;
        }
        String waitTips = getString(StringResourceIds.LH);
        showLoading(waitTips);
        device.getChannel(channel)
                .getPtzController()
                .resetPosition();

    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        // The page flags must be read before finishLoading, which checks them.
        pageToFrameSetting = intent.getBooleanExtra("page_to_frame_setting", false);
        pageToPushSetting = intent.getBooleanExtra("page_to_push_setting", false);
        pageToCallSetting = intent.getBooleanExtra("page_to_call_setting", false);

        String uid = device.getConnectKey();
        // An unloaded device gets the two queries. With a cache, the screen is built from it right
        // away while the queries refresh it; without one, the loading indicator stays until the
        // queries end.
        if (!DeviceHelper.getInstance().isLoaded(uid)) {
            createTasks();
            // 加载设备信息
            loadedFromDevice = true;
            if (DeviceHelper.getInstance().hasCache(uid)) {
                synchronized (this) {
                    // Loads the cached JSON into the settings when they hold none yet, so
                    // finishLoading can build the header from it.
                    JSONObject jsonObject = ((DeviceOption) deviceSettings).getJson();
                    if (jsonObject == null) {
                        JSONObject cached = DeviceHelper.getInstance().getCache(device.getConnectKey());
                        ((DeviceOption) deviceSettings).setJson(cached);
                    }
                    DeviceHelper.getInstance().updateCache(uid, jsonObject);
                }
                finishLoading();
            } else {
                postLoading(true);
            }
        } else {
            // The device is already loaded, so only the LTE refresh runs. processNextTask then
            // finds an empty queue and a null pendingCount and goes straight to finishLoading.
            subscribeFirmwareCheck();
        }

        // Starts the first queued query, or finishes loading at once when nothing was queued.
        processNextTask();
    }

    public MutableLiveData<X35DevSettingHeaderInfo> getHeaderInfoLiveData() {
        return headerInfoLiveData;
    }
}
