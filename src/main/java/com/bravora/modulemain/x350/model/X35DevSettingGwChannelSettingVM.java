/*
 * Drives the settings page for one channel of a multi-channel device. It reads launch flags from
 * the intent, queries the channel's state, and then either jumps straight to a frame or push
 * sub-page or builds a header and a titled list of setting items. The query callbacks chain:
 * onFirmwareChecked may issue a second channel query, and both routes end in onCommandResult,
 * which builds the page through buildSettingItems. Once built, the header object is shared with
 * later asynchronous work (side image, firmware check, renaming), which changes it in place. The
 * page also handles renaming, password verification before sharing, channel reset and the support
 * intent, and reports to the view through LiveData, numbered view events and local broadcasts.
 */
package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.ObservableField;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity;
import com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryBuilder;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.bussiness.event.DataCallback;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.bussiness.helper.DeviceHelper;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceCheckFWInfo;
import com.dalvafen.http.pojo.device.DeviceFWInfo;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.bravora.commonutils.mvvmbase.Resource;
import com.bravora.commonutils.mvvmbase.SingleLiveEvent;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.mvvmbase.ViewEvent;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.BitmapUtils;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.JsonUtils;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.share.DeviceShareActivity;
import com.bravora.modulemain.event.CommandListener;
import com.bravora.modulemain.helper.ListHelper;
import com.bravora.modulemain.pojo.DevSettingAction;
import com.bravora.modulemain.pojo.ViewCommand;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.bean.X35DevSettingHeaderInfo;
import com.bravora.modulesrc.StringResourceIds;
import com.bravora.modulemain.utils.DeviceStateUtils;
import com.bravora.modulemain.x350.bean.DeviceWorkModeBuilder;
import com.dalvafen.device.utils.NameLengthUtil;
import app.cloud.ApiManager;
import app.setup.ApiStartup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 网关子设备设置VM
 */

public class X35DevSettingGwChannelSettingVM extends X35BaseSettingCommonListVM {

    /**
     * Holds the header built in buildSettingItems. It is backed by a SingleLiveEvent rather than a
     * plain MutableLiveData.
     */
    private final MutableLiveData<X35DevSettingHeaderInfo> headerLiveData = new SingleLiveEvent<>();

    /**
     * Two-way name field for the header. It is seeded from the channel's camera name and read back
     * by submitNickname.
     */
    private final ObservableField<String> nicknameField = new ObservableField<>();
    /**
     * Intents for the view to start, posted when sharing is allowed or the password check passes.
     */
    private final MutableLiveData<Intent> navigateLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> titleLiveData = new MutableLiveData<>();
    /**
     * Loading state set by setLoading. It is separate from the inherited showLoading/hideLoading,
     * which onCommandResult also calls.
     */
    private final MutableLiveData<Resource<Boolean>> loadingLiveData = new MutableLiveData<>();

    /**
     * Launch flags read in initData. When the frame flag is set, buildSettingItems posts a view
     * event for that sub-page instead of building the list, and the frame flag takes precedence
     * over the push flag.
     */
    private boolean openFrameSetting;
    private boolean openPushSetting;
    /**
     * Cached gateway firmware version, kept in step with the config store by updateFirmwareVersion
     * and compared as a string against "1.2.1" and "2.0.0".
     */
    private String firmwareVersion;

    /**
     * Guards verifyPassword against overlapping requests. It is reset only when a type-17 command
     * comes back.
     */
    private boolean isVerifying;
    /**
     * Created lazily on the first verifyPassword call, attached to the top activity, and released
     * in onCleared.
     */
    private ListHelper passwordHelper;

    /**
     * Final handler for channel queries, pointing at onCommandResult. It is set in initData before
     * the first query is committed.
     */
    private RecordQueryCallback taskCallback;
    private CommandListener commandListener;

    /**
     * PTZ item kept so onSettingsRefreshed can remove it when the channel turns out not to support
     * PTZ.
     */
    private X35SettingItem pendingPtzItem;
    /**
     * Built by buildSettingItems. refreshHeaderName, the firmware and side-image callbacks and a
     * successful rename all dereference it, so they rely on the header branch having run.
     */
    private X35DevSettingHeaderInfo headerInfo;

    public X35DevSettingGwChannelSettingVM(@NonNull Application application) {
        super(application);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        openFrameSetting = intent.getBooleanExtra("page_to_frame_setting", false);
        openPushSetting = intent.getBooleanExtra("page_to_push_setting", false);

        // Seeds the cached version from the stored gateway version so onFirmwareChecked has
        // something to compare before any query returns.
        firmwareVersion = deviceWrapper.getDisplay().getConfigStore().getGatewayVersion();
        // Channels are shown one-based, so channel 0 gives the channel label followed by " 1".
        titleLiveData.postValue(getSrcString(StringResourceIds.CHANNEL) + " " + (channel + 1));
        // Assigned before queryDeviceState so the query callbacks have a target.
        taskCallback = this::onCommandResult;
        setLoading(true);
        queryDeviceState();
    }

    private void updateFirmwareVersion(String version) {
        // TextUtils.equals treats two nulls as equal, so the store is written only on a real
        // change, including a change to or from null.
        if (!TextUtils.equals(version, firmwareVersion)) {
            deviceWrapper.getDisplay().getConfigStore().setGatewayVersion(version);
            firmwareVersion = version;
        }
    }

    private void setLoading(boolean loading) {
        loadingLiveData.postValue(new Resource<>(loading));
    }

    private void queryDeviceState() {
        // The channel's power, battery, storage, record, alarm, facts, picture, light and firmware.
        RecordQueryBuilder queryBuilder = deviceSettings.newQuery().queryPower().queryBattery().queryStorage().queryRecord().queryAlarm().channel(channel).queryDeviceInfo().queryCapability().queryImage().queryLight().queryFirmware();
        // Every result of this batch lands in onFirmwareChecked, which decides whether a second
        // query is needed.
        queryBuilder = queryBuilder.setCallback(this::onFirmwareChecked);
        // 子设备网关
        if (deviceWrapper.isGateway() || deviceWrapper.isNVR()) {
            // Gateways and NVRs also have their channel list queried in the same batch.
            queryBuilder.queryChannel();
        }
        // Nothing is sent until commit, and the callback chain starts here.
        queryBuilder.commit();
    }

    /**
     * Arguments arrive as (host, status, operation, code) and are forwarded in that order to
     * taskCallback. On status 0, the firmware counts as legacy only when both the host's version
     * and the cached gateway version are null or sort below "2.0.0" by String.compareTo, which
     * compares characters, not numbers. For example, host "1.8.0" with a cached null is legacy, so
     * onCommandResult runs at once. Host "2.1.0" is not legacy, so requestFirmwareInfo queries
     * again first. A non-zero status skips the check.
     */
    private void onFirmwareChecked(ChannelHost host, int status, int operation, int code) {
        if (status == 0) {
            boolean isLegacyFirmware = false;
            if (host.getOptions().getVersion() == null || "2.0.0".compareTo(host.getOptions().getVersion()) > 0) {
                if (firmwareVersion == null || "2.0.0".compareTo(firmwareVersion) > 0) {
                    isLegacyFirmware = true;
                }
            }
            if (!isLegacyFirmware) {
                requestFirmwareInfo();
            } else if (taskCallback != null) {
                taskCallback.onResult(host, status, operation, code);
            }
        } else if (taskCallback != null) {
            taskCallback.onResult(host, status, operation, code);
        }
    }

    /**
     * Queries just this channel's info through the device options. Its result goes directly to
     * taskCallback, so onCommandResult then sees this query's outcome rather than the first one's.
     */
    private void requestFirmwareInfo() {
        device.getOptions().newQuery()
                .queryChannel()
                .channel(channel)
                .setCallback(taskCallback)
                .commit();
    }

    /**
     * Hides both loading indicators, then branches on the second callback argument, named channel
     * here. A value of 0 builds the page. A value of 2 reports a timeout and builds nothing. A
     * value of 4 reports unsupported settings, and any other value reports a failed fetch. In
     * those last two cases the page is still built when isSetupAvailable holds.
     */
    private void onCommandResult(ChannelHost host, int channel, int status, int operation) {
        hideLoading();
        setLoading(false);

        if (channel == 0) {
            buildSettingItems();
        } else if (channel == 4) {

            showToast(getSrcString(StringResourceIds.SETTING_UNSUPPORTED));
            if (isSetupAvailable()) {
                buildSettingItems();
            }
        } else if (channel == 2) {
            showToast(getSrcString(StringResourceIds.CONNECT_TIMEOUT));
        } else {

            showToast(getSrcString(StringResourceIds.GET_SETTING_FAILED));
            if (isSetupAvailable()) {
                buildSettingItems();
            }
        }
    }

    /**
     * With the frame flag set, only view event 102 is posted. Otherwise the cached version is
     * refreshed from the device options, and a version sorting at or after "1.2.1" triggers a
     * channel-info query whose result may later prune the PTZ item. With the push flag set, only
     * event 103 is posted, carrying whether a push config exists. Otherwise the header is built
     * and posted, the list is filled section by section, and the firmware check runs last.
     */
    private void buildSettingItems() {
        if (openFrameSetting) {
            postViewEvent(() -> 102);
        } else {
            updateFirmwareVersion(device.getOptions().getVersion());
            if (!TextUtils.isEmpty(firmwareVersion) && "1.2.1".compareTo(firmwareVersion) <= 0) {
                // 查询各通道信息
                int channelCount = device.getChannelCount();
                // One id per channel, from 0 to count-1; a count of 0 gives an empty array.
                int[] channelIds = new int[channelCount];
                for (int i = 0; i < channelCount; i++) {
                    channelIds[i] = i;
                }
                queryChannelInfo(channelIds);
            }

            // The push-message item and event 103 both depend on a push config being present.
            boolean isCloudSetting = deviceSettings.getPushConfig() != null;

            if (openPushSetting) {
                getViewEvent().postValue(new ValueEvent<>(103, isCloudSetting));
            } else {
                headerInfo = new X35DevSettingHeaderInfo();
                headerInfo.setDeviceName(deviceWrapper.getCameraInfo(channel).getName());
                headerInfo.setCanEdit(!deviceWrapper.isFromShare());


                // A missing status becomes empty, so the base-info line shows just its label.
                String deviceStatus = deviceSettings.getDeviceStatus(channel);
                if (deviceStatus == null) {
                    deviceStatus = "";
                }
                headerInfo.setShowStatus(true);
                headerInfo.setDeviceStatusTitle(getSrcString(StringResourceIds.DEVICE_STATUS));
                // Only gateways distinguish states: online state 2 shows standby, and anything
                // else, including null, shows online. Other devices always show online.
                if (deviceWrapper.isGateway()) {
                    Integer btStatus = deviceSettings.getOnlineState(channel);
                    boolean status = btStatus != null && btStatus == 2;
                    headerInfo.setDeviceStatusText(getSrcString(status ? StringResourceIds.STATUS_STANDBY : StringResourceIds.STATUS_ONLINE));
                } else {
                    headerInfo.setDeviceStatusText(getSrcString(StringResourceIds.STATUS_ONLINE));
                }

                String type = deviceSettings.getDeviceType(channel);
                // The type is upper-cased before matching, so "battery_cam" also counts as
                // battery-powered. The level part is appended only when getBatteryLevelText is
                // non-empty. With percent 80, the text is the battery label and "80%", followed by
                // a space, the level label and the level text.
                if (type != null && type.toUpperCase().contains("BATTERY_")) {
                    if (TextUtils.isEmpty(getBatteryLevelText())) {
                        String text = getSrcString(StringResourceIds.BATTERY) + "%1$s";
                        headerInfo.setDeviceBaseInfoText(String.format(Locale.US, text, getBatteryPercentText()));
                    } else {
                        String text = getSrcString(StringResourceIds.BATTERY) + "%1$s" + " " + getSrcString(StringResourceIds.BATTERY_LEVEL) + "%2$s";
                        headerInfo.setDeviceBaseInfoText(String.format(Locale.US, text, getBatteryPercentText(), getBatteryLevelText()));
                    }
                } else {
                    headerInfo.setDeviceBaseInfoText(getSrcString(StringResourceIds.BASE_INFO) + deviceStatus);
                }
                headerInfo.setShowCheckBox(false);

                // A null channel version becomes empty, so only the label shows.
                String version = deviceSettings.getFirmwareVersion(channel);
                if (version == null) {
                    version = "";
                }
                headerInfo.setDeviceVersionText(getSrcString(StringResourceIds.FIRMWARE_VERSION) + version);
                nicknameField.set(headerInfo.getDeviceName());

                // Place holder
                boolean placeHolderSet = false;
                // Cached thumbnails are keyed by the numeric device id for IPDDNS devices and by
                // UID otherwise.
                ThumbInfo bmInfo = ApiStartup.getInstance().getThumb(deviceWrapper.isIPDDNSDev() ? String.valueOf(deviceWrapper.getInfo().getDevice_id()) : deviceWrapper.getUID(), channel);
                if (bmInfo != null && bmInfo.getPath() != null) {
                    // Each bitmap step can return null. The drawable is set only if decoding,
                    // cropping and rounding all succeed, and it then serves as both the
                    // placeholder and the error image.
                    Bitmap bitmap = BitmapUtils.decodeFile(bmInfo.getPath(), 2, 640);
                    if (bitmap != null) {
                        bitmap = BitmapUtils.cropCenter(bitmap);
                        if (bitmap != null) {
                            bitmap = BitmapUtils.roundCorner(bitmap, DensityUtils.dp2px(getApplication(), 1.2F));
                            BitmapDrawable placeholder = new BitmapDrawable(null, bitmap);
                            headerInfo.setPlaceDrawable(placeholder);
                            headerInfo.setErrorDrawable(placeholder);
                            placeHolderSet = true;
                        }
                    }
                }
                // Falls back to the default icon when there is no thumbnail or any bitmap step
                // failed.
                if (!placeHolderSet) {
                    Drawable placeholder = ResourcesCompat.getDrawable(getApplication().getResources(), R.mipmap.default_device_icon, null);
                    headerInfo.setPlaceDrawable(placeholder);
                    headerInfo.setErrorDrawable(placeholder);
                }

                // Posted before the items are added. Later asynchronous results (side image,
                // new-firmware flag) change this same object without posting it again.
                headerLiveData.postValue(headerInfo);

                loadSideImage();

                addTitle(getSrcString(StringResourceIds.ALARM_SECTION));
                // Smart alarm always appears, while push message appears only with a push config.
                addItem(getSrcString(StringResourceIds.SMART_ALARM)).withItemTag("base_station_smart_alarm");
                if (isCloudSetting) {
                    addItem(getSrcString(StringResourceIds.PUSH_MESSAGE)).withItemTag("base_station_setting_push_message");
                }

                addTitle(getSrcString(StringResourceIds.DEVICE_SECTION));
                // The record item is added only when a work-mode description exists, so
                // updateRecordItem may find no item.
                String workMode = DeviceWorkModeBuilder.getWorkModeDescription(getApplication(), deviceWrapper);
                if (!TextUtils.isEmpty(workMode)) {
                    addItem(getSrcString(StringResourceIds.RECORD_SETTING)).withRightText(workMode).withItemTag("base_station_setting_record");
                }

                // Picture setting is hidden only when all of these hold: light mode type 0, no
                // flip, night-vision or IR-cut value, no WDR, and either the JaMe FNK style flag
                // or no image style. Any one capability brings the item back.
                boolean skipPictureSetting = deviceWrapper.getLightHelper().getModeType(channel) == 0
                        && deviceSettings.getFrameFlip(false) == null
                        && deviceSettings.getNightVision(false) == null
                        && deviceSettings.getIrCut(false) == null
                        && !deviceSettings.isSupportWdr()
                        && (JAODMManager.mJAODMManager.getJaMe().isFNKStyle()
                                || deviceSettings.getImageStyle(false) == null);

                if (!skipPictureSetting) {
                    addItem(getSrcString(StringResourceIds.PICTURE_SETTING)).withItemTag("base_station_setting_picture");
                }

                // Added when the cached version is unknown, sorts at or after "1.2.1", or the
                // channel reports PTZ. It is kept in pendingPtzItem for removal by
                // onSettingsRefreshed.
                if (firmwareVersion == null
                        || "1.2.1".compareTo(firmwareVersion) <= 0
                        || deviceSettings.supportsPtz(channel)) {
                    pendingPtzItem = addItem(getSrcString(StringResourceIds.PTZ_SETTING)).withItemTag("setting_item_single_ptz_setting");
                }

                X35SettingItem item = addItem(getSrcString(StringResourceIds.STORAGE_SETTING)).withItemTag("base_station_setting_storage");
                // The storage item gets the cloud icon only for a non-group, cloud-capable device
                // not received through sharing.
                if (!deviceWrapper.isGroup() && deviceWrapper.getCloud().isSupport()
                        && !deviceWrapper.isFromShare()) {
                    item.withRightIconId(R.mipmap.moudulemain_cloud_icon);
                }

                // The advanced section appears only when a battery level is reported. Its title
                // and its single item use the same string.
                if (deviceSettings.getBatteryLevel(channel) != null) {
                    int advancedId = StringResourceIds.ADVANCED_SETTING;
                    addTitle(getSrcString(advancedId));
                    addItem(getSrcString(advancedId)).withItemTag("setting_item_single_adv_setting");
                }

                addTitle(getSrcString(StringResourceIds.OTHER_SECTION));
                addItem(getSrcString(StringResourceIds.ABOUT_DEVICE)).withItemTag("setting_item_single_about_device");

                // Sharing is offered only for devices that are not shared, temporary or IPDDNS.
                if (!deviceWrapper.isFromShare() && !deviceWrapper.isTemporaryDev() && !deviceWrapper.isIPDDNSDev()) {
                    addItem(getSrcString(StringResourceIds.SHARE_DEVICE)).withItemTag("setting_item_single_share_device");
                }
                // Help is hidden when the JaGeneral user settings report isHideOnlineKf.
                if (!JAODMManager.mJAODMManager.getJaGeneral().getUserSettings().isHideOnlineKf()) {
                    addItem(getSrcString(StringResourceIds.HELP)).withItemTag("setting_item_single_help");
                }

                // The list is refreshed before view event 101 and before the firmware request is
                // sent.
                notifyDataChanged();

                getViewEvent().postValue((ViewEvent) () -> 101);

                checkFirmwareUpdate();
            }

        }
    }

    /**
     * Resets the name field to the header's name, discarding unsaved edits. It needs headerInfo,
     * so call it only after the header has been built.
     */
    public void refreshHeaderName() {
        nicknameField.set(headerInfo.getDeviceName());
    }

    /**
     * Ignored while a check is pending. The helper and listener are created once, against the top
     * activity, which must be an AppCompatActivity for the cast to hold; later calls reuse them.
     * The result comes back through handleDeviceCommand.
     */
    public void verifyPassword(@NonNull final String password) {
        if (isVerifying) {
            return;
        }

        isVerifying = true;
        showLoading();
        if (passwordHelper == null) {
            passwordHelper = new ListHelper();

            FragmentActivity activity = (AppCompatActivity) ActivityStack.getInstance().getTopActivity();
            commandListener = X35DevSettingGwChannelSettingVM.this::handleDeviceCommand;
            passwordHelper.attachViewWithOption(activity, activity.getSupportFragmentManager(), commandListener, true);
        }

        passwordHelper.changePassword(deviceWrapper, password, commandListener);
    }

    /**
     * Only type 17 is handled; other commands from the helper are ignored. The password-changed
     * broadcast goes out whatever the result. Result 1 opens sharing for this UID and channel, and
     * anything else posts event 98 with the password-error text.
     */
    private void handleDeviceCommand(final ViewCommand command) {
        if (command.type == 17) {
            isVerifying = false;
            hideLoading();

            LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("device_pwd_changed"));

            if (command.result == 1) {
                navigateLiveData.postValue(new Intent(getApplication(), DeviceShareActivity.class)
                        .putExtra("uid_key", deviceWrapper.getUID())
                        .putExtra("channel", channel));
            } else {
                getViewEvent().postValue(new ValueEvent<>(98, getSrcString(StringResourceIds.PASSWORD_ERROR)));
            }
        }
    }

    /**
     * Applies only when the action's eseeId equals this device's UID and its channel matches. A
     * null title or a missing record item leaves the list unchanged.
     */
    public void updateRecordItem(DevSettingAction action) {
        X35SettingItem recordItem = findItemByTag("base_station_setting_record");
        if (TextUtils.equals(action.getEseeId(), deviceWrapper.getUID()) && channel == action.getChannel()) {
            String title = (String) action.getData();
            if (recordItem != null && title != null) {
                recordItem.setRightText(title);
            }
        }
    }

    /**
     * Resets this channel through a password-using editor session that closes once finished. The
     * result goes to onSwitchConfigResult, which is responsible for hiding the loading indicator.
     */
    public void requestDeviceReset() {
        showLoading();
        DeviceSettingsEditor editor = deviceSettings.newSession();
        editor.usePassword();
        editor.closeAfterFinish();
        editor.resetChannel(channel);
        editor.setCallback(this::onSwitchConfigResult);
        editor.commit();
    }

    /**
     * On success, the cached device data is dropped, capability and device info are re-queried
     * with the result going to onChannelSaved, and event 39 is sent with a callback that ignores
     * its reply. On failure, only the loading indicator is hidden.
     */
    private void onSwitchConfigResult(ChannelHost channel, int result, int operation, int code) {
        if (result == 0) {
            DeviceHelper.getInstance().clearCache(device.getConnectKey());

            final RecordQueryBuilder editor = deviceSettings.newQuery().queryCapability().queryDeviceInfo().setCallback(this::onChannelSaved);
            editor.commit();

            EventDispatcher.sendTo(39, new DataCallback() {

                @Override
                public void onDataAvailable(int code, String result, IOException e) {

                }

            }, deviceWrapper.getUID(), channel);
        } else {
            hideLoading();
        }
    }

    /**
     * Writes the fresh JSON into the device cache only when an entry exists for the connect key
     * and the JSON is non-null. Loading is hidden and event 100 is posted whatever the result. The
     * cast requires deviceSettings to be a DeviceOption.
     */
    private void onChannelSaved(ChannelHost channel, int result, int operation, int code) {
        if (result == 0) {
            String uid = device.getConnectKey();
            if (DeviceHelper.getInstance().hasCache(uid)) {
                DeviceOption deviceModel = (DeviceOption) deviceSettings;
                JSONObject modelData = deviceModel.getJson();
                if (modelData != null) {
                    DeviceHelper.getInstance().updateCache(uid, modelData);
                }
            }
        }

        hideLoading();
        getViewEvent().postValue((ViewEvent) () -> 100);
    }

    /**
     * The share item opens sharing directly, except when the device has no stored password and is
     * neither a OneNet nor an Lv device. In that case event 97 is posted, carrying whether the
     * device is not an NVR. Every other item is handed to the view as event 0 with the item.
     */
    public void onItemClick(final int position, @NonNull final X35SettingItem item) {

        if ("setting_item_single_share_device".equals(item.getItemTag())) {
            if ((TextUtils.isEmpty(deviceWrapper.getInfo().getDevice_password())) && !deviceWrapper.isOneNetDevice() && !deviceWrapper.isLvDevice()) {
                getViewEvent().postValue(new ValueEvent<>(97, !deviceWrapper.isNVR()));
            } else {
                navigateLiveData.postValue(new Intent(getApplication(), DeviceShareActivity.class)
                        .putExtra("uid_key", deviceWrapper.getUID())
                        .putExtra("channel", channel));
            }
        } else {
            postViewEvent(new ValueEvent<>(0, item));
        }
    }

    private void queryChannelInfo(int[] channelIds) {
        // The channels asked are the device's whole channel list, which answers them all.
        device.getOptions().newQuery()
                .queryChannel()
                .setCallback(this::onSettingsRefreshed)
                .commit();
    }

    /**
     * Ignores failed refreshes. A success updates the cached version from the host and drops the
     * PTZ item when it was added but the channel reports no PTZ. The reference is then cleared, so
     * the item is removed only once.
     */
    private void onSettingsRefreshed(ChannelHost host, int result, int resultCode, int ec) {
        if (result != 0) {
            return;
        }
        updateFirmwareVersion(host.getOptions().getVersion());
        if (pendingPtzItem != null && !deviceSettings.supportsPtz(channel)) {
            List<X35SettingItem> items = new ArrayList<>();
            items.add(pendingPtzItem);
            removeItems(items);
            pendingPtzItem = null;
        }
    }

    /**
     * Shows a percentage only when a power supply is reported, is not "none" in any letter case,
     * and the battery level lies in 0 to 100. For example, supply "DC" with level 75 gives "75%",
     * while level 120 or supply "NONE" gives "-".
     */
    private String getBatteryPercentText() {
        String powerType = deviceSettings.getPowerSupply(channel);
        if (powerType != null) {
            powerType = powerType.toLowerCase();
        }
        String batteryPercent;
        if (!TextUtils.isEmpty(powerType) && !TextUtils.equals(powerType, "none")) {
            Integer percent = deviceSettings.getBatteryLevel(channel);
            if (percent != null && percent >= 0 && percent <= 100) {
                batteryPercent = percent + "%";
            } else {
                batteryPercent = "-";
            }
        } else {
            batteryPercent = "-";
        }
        return batteryPercent;
    }

    /**
     * Returns empty when no level is reported; the header uses this emptiness to decide whether to
     * append the level part.
     */
    private String getBatteryLevelText() {
        String batteryLevel = "";
        Integer level = deviceSettings.getBatteryLevel(channel);
        if (level != null) {
            batteryLevel = DeviceStateUtils.getLevelText(getApplication(), level);
        }
        return batteryLevel;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * Drops the cache and disconnects unless openType is 10 or 17 or the device is pre-connected.
     * The password helper is released before the base cleanup runs.
     */
    @Override
    protected void onCleared() {
        DeviceHelper.getInstance().clearCache(device.getConnectKey());
        if (openType != 10 && openType != 17 && !deviceWrapper.isPreConnect()) {
            device.disconnect();
        }

        if (passwordHelper != null) {
            passwordHelper.releaseResources(true);
            passwordHelper = null;
        }

        super.onCleared();
    }

    /**
     * The local firmwareVersion here is the channel's own version, not the cached gateway field.
     * With magic, version, ODM number and serial all known, one release-1 entry is sent to the
     * batch upgrade check. A reply with code 1 is parsed as a list, and the first entry with
     * newFirmware 1 marks the header, while malformed JSON is only logged. Otherwise the device's
     * own hasNewFirmware flag is used, with null treated as false.
     */
    private void checkFirmwareUpdate() {
        String firmwareMagic = deviceSettings.getFirmwareMagic(channel);
        String firmwareVersion = deviceSettings.getFirmwareVersion(channel);
        String odmNum = deviceSettings.getOdmNum(channel);
        String deviceSn = deviceSettings.getSerialNumber(channel);
        if (firmwareMagic != null && firmwareVersion != null && odmNum != null && deviceSn != null) {
            DeviceFWInfo firmwareInfo = new DeviceFWInfo();
            firmwareInfo.setFirmwareMagic(firmwareMagic);
            firmwareInfo.setDeviceSn(deviceSn);
            firmwareInfo.setSwVersion(firmwareVersion);
            firmwareInfo.setOdmNum(odmNum);
            firmwareInfo.setRelease(1);
            ApiManager.peekInstance()
                    .getFileApi()
                    .upgradeFirmwareBatch(new DeviceFWInfo[]{firmwareInfo}, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                        @Override
                        public void onResultBack(Integer code, BaseInfo baseInfo, IOException error) {
                            if (code == 1 && baseInfo != null) {
                                try {
                                    List<DeviceCheckFWInfo> infos = GsonUtils.getGson().fromJson(baseInfo.toString(), new TypeToken<List<DeviceCheckFWInfo>>() {
                                    }.getType());
                                    if (infos != null && !infos.isEmpty()) {
                                        for (DeviceCheckFWInfo info : infos) {
                                            if (info.getNewFirmware() == 1) {
                                                headerInfo.setHasNewVersion(true);
                                                return;
                                            }
                                        }
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

        } else {
            Boolean hasNewVersion = deviceSettings.hasNewFirmware(channel);
            if (hasNewVersion != null && hasNewVersion) {
                headerInfo.setHasNewVersion(true);
            }
        }
    }

    /**
     * Runs only outside local mode, with a token and a non-empty serial. The reply must carry ack
     * "200" as a string, and a non-empty data.sideImgUrl is then set on the already-posted header.
     */
    private void loadSideImage() {
        if (!ApiManager.peekInstance().isLocalMode() && token != null) {
            String deviceSn = deviceSettings.getSerialNumber(channel);
            if (TextUtils.isEmpty(deviceSn)) {
                return;
            }

            ApiManager.peekInstance()
                    .getFileApi()
                    .requestDeviceSideImage(token, deviceSn, 6, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                        @Override
                        public void onResultBack(Integer code, BaseInfo baseInfo, IOException error) {
                            if (code == 1 && baseInfo != null) {
                                JsonObject object = JsonUtils.getParser().parse(baseInfo.toString()).getAsJsonObject();
                                String ack = object.get("ack").getAsString();
                                if (!"200".equals(ack)) {
                                    return;
                                }
                                JsonObject dataObject = object.getAsJsonObject("data");
                                String sideUrl = dataObject.get("sideImgUrl").getAsString();
                                if (!TextUtils.isEmpty(sideUrl)) {
                                    headerInfo.setDeviceImgUrl(sideUrl);
                                }
                            }
                        }
                    });
        }
    }

    public ObservableField<String> getNicknameField() {
        return nicknameField;
    }

    public MutableLiveData<X35DevSettingHeaderInfo> getHeaderLiveData() {
        return headerLiveData;
    }

    /**
     * Shared devices cannot be renamed. Whitespace is trimmed only for the emptiness check; the
     * untrimmed value is length-checked against 30 by NameLengthUtil, compared and sent. A value
     * equal to the device nickname posts event 99 without a request.
     */
    public void submitNickname() {
        if (deviceWrapper.isFromShare()) {
            return;
        }

        final String value = nicknameField.get();
        if (value == null || TextUtils.isEmpty(value.trim())) {
            getViewEvent().postValue(new ValueEvent<>(98, getSrcString(StringResourceIds.NAME_EMPTY)));
        } else {
            if (NameLengthUtil.isOverLength(value, 30)) {
                getViewEvent().postValue(new ValueEvent<>(98, getSrcString(StringResourceIds.NAME_TOO_LONG)));
                return;
            }

            showLoading();
            if (deviceWrapper.getNickname().equals(value)) {
                hideLoading();
                postViewEvent(() -> 99);
                return;
            }

            // Sends the channel's camera id cast to int and keeps its existing remark, so only the
            // name changes. Loading is hidden on both outcomes, and a success also broadcasts the
            // nickname change.
            ApiManager.peekInstance()
                    .getFileApi()
                    .modifyChannelName(token, (int) deviceWrapper.getCameraInfo(channel).getCamera_id(),
                            value,
                            deviceWrapper.getCameraInfo(channel).getRemark(),
                            BaseInfo.class,
                            new ResultCallback<Integer, BaseInfo>() {
                                @Override
                                public void onResultBack(Integer code, BaseInfo baseInfo, IOException error) {
                                    if (code == 1) {
                                        // The submitted name is shown, regardless of later
                                        // edits to the field.
                                        headerInfo.setDeviceName(value);
                                        postViewEvent(() -> 99);
                                        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("device_nick_changed"));
                                    } else {
                                        getViewEvent().postValue(new ValueEvent<>(98, getSrcString(StringResourceIds.MODIFY_FAILED)));
                                    }
                                    hideLoading();
                                }
                            });
        }
    }

    /**
     * All three must hold: the channel is connected, the device is online, and the channel has a
     * non-empty model.
     */
    public boolean isSetupAvailable() {
        return !device.isChannelDisconnected(channel) && deviceSettings.isOnline()
                && !TextUtils.isEmpty(deviceSettings.getModel(channel));
    }

    /**
     * With service SDK support, the support center opens with the device's eseeid. It adds the
     * "当前设备" message only when the connect-description resource id is positive. Otherwise the help
     * and feedback page opens with the "newhelpandfeedback" extra set to false.
     */
    public Intent buildSupportIntent() {
        Intent intent = null;
        if (deviceWrapper.isSupportServiceSdk()) {
            String message = null;
            String descriptionTip = deviceWrapper.getConnectDescription() > 0 ? getSrcString(deviceWrapper.getConnectDescription()) : null;
            if (descriptionTip != null) {
                message = "当前设备" + descriptionTip;
            }
            intent = SupportCenterActivity.newIntentWithMessage(getApplication(),
                    deviceWrapper.getInfo().getEseeid(), message, true);
        } else {
            intent = new Intent(getApplication(), HelpAndFeedBackActivity.class);
            intent.putExtra("newhelpandfeedback", false);
        }
        return intent;
    }

    public MutableLiveData<Intent> getNavigateLiveData() {
        return navigateLiveData;
    }

    public MutableLiveData<Resource<Boolean>> getLoadingLiveData() {
        return loadingLiveData;
    }

    public MutableLiveData<String> getTitleLiveData() {
        return titleLiveData;
    }
}
