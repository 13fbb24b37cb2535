/*
 * Builds the advanced-settings list for one device channel and turns taps and switch toggles on it
 * into device commands or screen requests. initData fills the list once through initItems.
 * initItems uses the channel count, the cached device settings and the brand style to decide which
 * groups and rows appear, and gives each interactive row a string tag. onItemClick and
 * onItemChecked find rows by those tags. They either post an Intent or Bundle to a LiveData for
 * the view to open a screen, or build a DeviceSettingsEditor command whose callback updates the
 * row and posts a view event. The refresh and result methods re-read cached settings to update
 * rows already built.
 */
package com.bravora.modulemain.x350.model;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.cloud.ApiManager;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.device.dev.PasswordSetupType;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.mvvmbase.ViewEvent;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.modulemain.activity.setting.X35DeviceWifiInfoActivity;
import com.bravora.modulemain.helper.ListHelper;
import com.bravora.modulemain.pojo.ViewCommand;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.utils.SettingTextFormatter;
import com.bravora.modulemain.utils.DeviceStateUtils;
import com.bravora.modulemain.x350.view.X35DevSettingAlexaActivity;
import com.bravora.modulemain.x350.view.X35DevSettingDayLightTimeActivity;
import com.bravora.modulemain.x350.view.X35DevSettingTimeZoneActivity;
import com.bravora.modulemain.x350.view.X35DevSettingVoicePromptActivity;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>高级设置 ViewModel</p>
 */
public class X35DevAdvSettingVM extends X35BaseSettingCommonListVM {

    private boolean ackSuccess;

    /**
     * Each Intent LiveData here receives a ready-made launch request from onItemClick; the view
     * observes it and starts the screen, which carries uid_key and channel extras.
     */
    private final MutableLiveData<Intent> voicePromptLive = new MutableLiveData<>();

    private final MutableLiveData<Intent> alexaLive = new MutableLiveData<>();

    private final MutableLiveData<Intent> dayLightLive = new MutableLiveData<>();

    private final MutableLiveData<Boolean> passwordEnabledLive = new MutableLiveData<>();

    private final MutableLiveData<Intent> timeZoneLive = new MutableLiveData<>();

    /**
     * The password and signal rows post a Bundle holding uid_key and channel rather than an
     * Intent, so the view picks the target screen itself.
     */
    private final MutableLiveData<Bundle> passwordBundleLive = new MutableLiveData<>();

    private final MutableLiveData<Intent> wifiLive = new MutableLiveData<>();

    private final MutableLiveData<Bundle> signalBundleLive = new MutableLiveData<>();

    private final MutableLiveData<Boolean> lteEnabledLive = new MutableLiveData<>();

    /**
     * Posted only by onCommand after a successful deletion, with extras from 2 and action 2 aimed
     * at X35MainActivity.
     */
    private final MutableLiveData<Intent> mainActivityLive = new MutableLiveData<>();

    /**
     * Performs the local device deletion and reports back through onCommand once deleteDevice has
     * attached it to the current activity.
     */
    private final ListHelper listHelper = new ListHelper();

    public X35DevAdvSettingVM(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Intent> getVoicePromptIntent() {
        return voicePromptLive;
    }

    public MutableLiveData<Intent> getAlexaIntent() {
        return alexaLive;
    }

    public MutableLiveData<Intent> getDayLightIntent() {
        return dayLightLive;
    }

    /** 是否支持密码设置 */
    public MutableLiveData<Boolean> getPasswordEnabled() {
        return passwordEnabledLive;
    }

    public MutableLiveData<Boolean> getLteEnabled() {
        return lteEnabledLive;
    }

    public MutableLiveData<Intent> getTimeZoneIntent() {
        return timeZoneLive;
    }

    public MutableLiveData<Bundle> getPasswordBundle() {
        return passwordBundleLive;
    }

    public MutableLiveData<Intent> getWifiIntent() {
        return wifiLive;
    }

    public MutableLiveData<Bundle> getSignalBundle() {
        return signalBundleLive;
    }

    public MutableLiveData<Intent> getMainActivityIntent() {
        return mainActivityLive;
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        // The list is built only after the base class has handled the intent; initItems reads
        // deviceWrapper, deviceSettings and channel throughout.
        initItems();
    }

    /**
     * 刷新信号显示
     */
    public void refreshSignalStrength() {
        Integer iSignal = deviceSettings.getSignalStrength(channel);
        // Only the editable signal row carries the adv_setting_signal_strength tag, so this check
        // mirrors initItems; a null reading leaves the old text in place.
        if (iSignal != null && deviceSettings.isSignalStrengthEditable()) {
            X35SettingItem rssi = findItemByTag("adv_setting_signal_strength");
            if (rssi != null) {
                rssi.setRightText(SettingTextFormatter.formatSignal(getApplication(), iSignal));
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initItems() {
        // Rows are appended in display order, and each group header is added only when at least
        // one of its rows will follow it; the tags set here are what the click, toggle and refresh
        // methods look up later.
        int channelCount = deviceWrapper.getChannelCount();
        // 基本参数
        Boolean deviceIndicatorStatus = null;
        Boolean deviceVoicePromptEnable = null;
        String timeZoneName = null;
        // Indicator, voice prompt and time zone name are read only for single-channel devices; for
        // multi-channel devices they stay null and their rows are skipped.
        if (channelCount == 1) {
            deviceIndicatorStatus = deviceSettings.getIndicatorLight(false);
            // In FNK style the voice prompt value stays null, so neither its row nor its share of
            // the header test applies.
            if (!JAODMManager.mJAODMManager.getJaMe().isFNKStyle()) {
                deviceVoicePromptEnable = deviceSettings.isVoicePromptEnabled(false);
            }
            timeZoneName = deviceSettings.getTimeZoneName(false);
        }
        Boolean videoServiceEnable = deviceSettings.getVideoServiceEnabled(false);
        Boolean videoStatus = deviceSettings.getVideoStatus(false);

        // timeZoneName only decides whether the basic header appears; the time zone row itself is
        // built in the time group below. The video pair counts only when both values are known.
        if (deviceIndicatorStatus != null || deviceVoicePromptEnable != null
                || !TextUtils.isEmpty(timeZoneName) || videoServiceEnable != null && videoStatus != null) {
            addGroup(getString(StringResourceIds.basic_settings));
        }
        // 设备提示灯
        if (deviceIndicatorStatus != null) {
            addSwitchItem(getString(StringResourceIds.status_indicator))
                    .withChecked(true)
                    .withChecked(deviceIndicatorStatus)
                    .withItemTag("adv_setting_status_indicator");
        }
        // 设备提示音
        if (deviceVoicePromptEnable != null) {

            String voicePromptName = getString(StringResourceIds.voice_prompt_disabled);

            // A disabled prompt shows the disabled label; an enabled one shows the device's voice
            // language name, both passed through formatVoicePrompt.
            if (deviceVoicePromptEnable) {
                voicePromptName = deviceSettings.getVoiceLanguage(false);
            }
            addTextItem(getString(StringResourceIds.device_voice_prompt), null, SettingTextFormatter.formatVoicePrompt(getApplication(), voicePromptName))
                    .withItemTag("adv_setting_device_voice_prompt");
        }
        // 视频业务服务
        if (videoServiceEnable != null && videoStatus != null) {
            // The switch shows on if either the service flag or the video status is on, e.g. false
            // and true gives a checked switch.
            addSwitchItem(getString(StringResourceIds.video_service))
                    .withChecked(videoServiceEnable || videoStatus)
                    .withItemTag("adv_setting_video_service");
        }
        // Wi-Fi连接信息
        boolean isConnectedWifi = deviceWrapper.getChannelCount() == 1 && deviceSettings.isWifiConnected();
        Integer iSignal = deviceSettings.getSignalStrength(channel);
        // A SIM id marks the device as on mobile data, with two exceptions: a multi-channel device
        // never counts, and a single-channel device that supports Wi-Fi counts only when its
        // network type is exactly "Gsm". Example: SIM present, Wi-Fi supported, type "Wifi" gives
        // false; SIM present, Wi-Fi unsupported gives true.
        boolean isGSMConnected = false;
        if (!TextUtils.isEmpty(deviceWrapper.getLTE().getSimId())) {
            isGSMConnected = true;
            if (deviceWrapper.getChannelCount() == 1) {
                boolean wifiSupport = false;
                if (deviceSettings.isWifiSupported() != null) {
                    wifiSupport = deviceSettings.isWifiSupported();
                }
                boolean gprsSupport = wifiSupport && "Gsm".equals(deviceSettings.getNetworkType());
                if (wifiSupport && !gprsSupport) {
                    isGSMConnected = false;
                }
            } else {
                isGSMConnected = false;
            }
        }
        // On mobile data the LTE signal replaces the Wi-Fi reading taken above; if it is null the
        // signal row and possibly the network header disappear.
        if (isGSMConnected) {
            // 如果当前使用4G 则展示4G信号
            iSignal = deviceSettings.getLteSignal();
        }

        if (isConnectedWifi || iSignal != null) {
            addGroup(getString(StringResourceIds.network_settings));
        }
        // 信号强度
        if (iSignal != null) {
            if (isGSMConnected) {
                addTextItem(getString(StringResourceIds.mobile_signal_strength),
                        null, SettingTextFormatter.formatLteSignal(getApplication(), iSignal))
                        .withShowNext(false);
            } else {
                // Only the editable variant gets a tag, so only it reacts in onItemClick and is
                // refreshed by refreshSignalStrength; the other variant hides its arrow.
                if (deviceSettings.isSignalStrengthEditable()) {
                    // 可修改时才增加点击事件
                    addTextItem(getString(StringResourceIds.signal_strength),
                            null, SettingTextFormatter.formatSignal(getApplication(), iSignal))
                            .withItemTag("adv_setting_signal_strength");
                } else {
                    addTextItem(getString(StringResourceIds.signal_strength),
                            null, SettingTextFormatter.formatSignal(getApplication(), iSignal))
                            .withShowNext(false);
                }
            }
        }
        if (isConnectedWifi) {
            // Wi-Fi连接
            addNextItem(getString(StringResourceIds.connect_new_wifi))
                    .withItemTag("adv_setting_connect_new_wifi");
        }

        // The time and security groups, and the two LiveData flags posted at the end, exist only
        // for single-channel devices; for others passwordEnabledLive and lteEnabledLive are never
        // posted.
        if (deviceWrapper.getChannelCount() == 1) {
            // 时间设置
            addGroup(getString(StringResourceIds.time_settings));
            // 时间同步
            addDescItem(getString(StringResourceIds.time_synchronization), getString(StringResourceIds.time_synchronization_desc))
                    .withItemTag("adv_setting_time_synchronization");
            // 时区调整
            Integer sec2Gmt = deviceSettings.getTimeZoneOffset(false);
            // A null offset hides only the time zone row; the time group header and the sync row
            // are still shown.
            if (sec2Gmt != null) {
                addTextItem(getString(StringResourceIds.time_zone), null, formatTimeZone(sec2Gmt))
                        .withItemTag("adv_setting_timezone_setting");
            }
            // 夏令时
            if (!JAODMManager.mJAODMManager.getJaMe().isFNKStyle()) {
                String daylightName = deviceSettings.getDaylightSavingZone(false);
                // The summer time row appears only outside FNK style and only when the device
                // reports a non-empty daylight saving zone name.
                if (!TextUtils.isEmpty(daylightName)) {
                    addDescItem(getString(StringResourceIds.summer_time), null)
                            .withItemTag("adv_setting_summer_time");
                }
            }
            // 密码设置
            boolean isPasswordSet = DeviceSetupInfo.passwordSetupType != PasswordSetupType.FORCE_RANDOM &&
                    !"1".equals(deviceInfo.getMonopoly());
            // The password row needs a setup type other than FORCE_RANDOM, a monopoly flag other
            // than "1", and a device owned directly: not shared, not Lv and not OneNet.
            boolean isSelfDevice = !deviceWrapper.isFromShare() &&
                    !deviceWrapper.isLvDevice() && !deviceWrapper.isOneNetDevice();
            boolean isDevicePasswordSet = isPasswordSet && isSelfDevice;
            // Alexa
            boolean alexaEnable = !JAODMManager.mJAODMManager.getJaMe().isLieJuStyle() &&
                    deviceSettings.getAlexaEnabled() != null;
            // 密码设置和Alexa任意一个为true时  展示模块
            if (isDevicePasswordSet || alexaEnable) {
                addGroup(getString(StringResourceIds.security_settings));
                // 密码
                if (isDevicePasswordSet) {
                    addDescItem(getString(StringResourceIds.password_setting), getString(StringResourceIds.password_setting_desc))
                            .withItemTag("adv_setting_password_setting");
                }

                // Alexa
                if (alexaEnable) {
                    addTextItem(getString(StringResourceIds.alexa_setting),
                            null, DeviceStateUtils.getAlexaStatus(getApplication(), deviceSettings.getAlexaEnabled()))
                            .withItemTag("adv_setting_alexa_setting");
                }
            }

            // 分享的设备 不允许修改设备密码
            passwordEnabledLive.postValue(!deviceWrapper.isFromShare() && deviceSettings.isPasswordEditable());
            // Boolean.TRUE.equals treats a null LTE support value as false.
            lteEnabledLive.postValue(Boolean.TRUE.equals(deviceSettings.isSupportLte()));
        }
        // Posts the finished list to the view after all rows have been appended.
        notifyDataChanged();
    }

    /**
     * 更新Alexa状态
     */
    public void refreshAlexaState() {
        // Before initItems has run there are no rows, so there is nothing to update.
        if (getItemList().isEmpty()) {
            return;
        }
        if (deviceSettings.getAlexaEnabled() != null) {
            X35SettingItem alexa = findItemByTag("adv_setting_alexa_setting");
            if (alexa != null) {
                alexa.setRightText(DeviceStateUtils.getAlexaStatus(getApplication(), deviceSettings.getAlexaEnabled()));
            }
        }
    }


    /**
     * Inserts a colon before the last two digits of the value's decimal text and prefixes GMT with
     * a sign. For 800 this gives "GMT +8:00"; for -530 the minus stays in the text, giving "GMT
     * -5:30". Zero is handled separately as "GMT +0:00".
     */
    private String formatTimeZone(int sec2Gmt) {
        if (sec2Gmt == 0) {
            return "GMT +0:00";
        }

        String sec = String.valueOf(sec2Gmt);
        sec = sec.substring(0, sec.length() - 2) + ":" + sec.substring(sec.length() - 2);

        if (sec2Gmt > 0) {
            sec = "GMT +" + sec;
        } else {
            sec = "GMT " + sec;
        }

        return sec;
    }

    /**
     * 是否是分享过来的设备
     *
     * @return 是：true；否：false
     */
    public boolean isSharedDevice() {
        // Null-safe: with no device wrapper the device is reported as not shared.
        return deviceWrapper != null && deviceWrapper.isFromShare();
    }

    public boolean canUnlockSystem() {
        // Unlocking needs LTE support and a device that is neither shared nor an IPDDNS device; a
        // null settings or wrapper object yields false.
        return deviceSettings != null && Boolean.TRUE.equals(deviceSettings.isSupportLte()) && deviceWrapper != null && !deviceWrapper.isFromShare() && !deviceWrapper.isIPDDNSDev();
    }

    /**
     * Sends an unbind command straight to the device. A reply with param 0 deletes the device
     * locally through listHelper; any other reply, or no phone network, posts event 21 with
     * delete_failed.
     */
    private void unbindDevice() {
        if (!NetworkUtils.isNetworkConnected(getApplication())) {
            // 无网络情况下，不允许删除设备
            getViewEvent().postValue(new ValueEvent<>(21, StringResourceIds.delete_failed));
            return;
        }

        DeviceSettingsEditor editor = deviceSettings.edit();
        editor.force();
        editor.useDirect();
        editor.unbind();
        editor.setCallback((deviceHost, result, confirmTag, param) -> onUnbindResult(deviceHost, result, confirmTag, param));
        editor.commit();
    }

    /**
     * 时间同步
     */
    public void syncTime() {
        DeviceSettingsEditor editor = deviceSettings.edit();
        editor.useDirect();
        editor.force();
        // The phone's current Unix time in seconds is sent as the device time; onTimeSyncResult
        // then posts event 18 carrying result == 0.
        editor.setSystemTime((int) (System.currentTimeMillis() / 1000));
        editor.setCallback((deviceHost, result, confirmTag, param) -> onTimeSyncResult(deviceHost, result, confirmTag, param));
        editor.commit();
    }

    public void unlockSystem() {
        DeviceSettingsEditor editor = deviceSettings.edit();
        editor.force();
        editor.useDirect();
        editor.unlock();
        editor.setCallback((deviceHost, result, confirmTag, param) -> onUnlockResult(deviceHost, result, confirmTag, param));
        // A non-zero return from commit is treated as an immediate failure: loading is hidden and
        // the unlock_failed toast shown here instead of in the callback.
        int commit = editor.commit();
        if (commit != 0) {
            hideLoading();
            showToast(getString(StringResourceIds.unlock_failed));
        }
    }

    /**
     * 删除当前设备
     */
    private void deleteCurrentDevice() {
        listHelper.deleteDevice(deviceWrapper);
    }

    /**
     * 开关切换
     */
    public void onItemChecked(int group, @NonNull X35SettingItem item, boolean isChecked) {
        // The indicator toggle posts event 19 before sending, waits for the device result, and
        // writes the row's checked state only inside onIndicatorResult.
        if ("adv_setting_status_indicator".equals(item.getItemTag())) {
            // 状态灯设置
            getViewEvent().postValue((ViewEvent) () -> 19);
            DeviceSettingsEditor editor = deviceSettings.edit();
            editor.useDirect();
            editor.force();
            editor.setWaitResult(true);
            editor.setCallback((deviceHost, result, confirmTag, param) -> onIndicatorResult(item, isChecked, deviceHost, result, confirmTag, param));
            editor.setIndicatorStatus(isChecked);
            editor.commit();
        } else if ("adv_setting_video_service".equals(item.getItemTag())) {
            // 视频业务服务
            showLoading();
            // The video service flag and the video status are written together in one command,
            // matching how initItems derived the switch from both values.
            DeviceSettingsEditor editor = deviceSettings.edit();
            editor.useDirect();
            editor.force();
            editor.setWaitResult(true);
            editor.setCallback((deviceHost, result, confirmTag, param) -> onVideoServiceResult(item, isChecked, deviceHost, result, confirmTag, param));
            editor.setVideoServiceEnabled(isChecked);
            editor.setVideoStatus(isChecked);
            editor.commit();
        }
    }

    /**
     * Item按钮点击
     */
    public void onItemClick(@NonNull X35SettingItem item) {
        // Rows built without a tag do nothing on click.
        if (item.getItemTag() == null) {
            return;
        }
        Bundle bundle;
        switch (item.getItemTag()) {
            case "adv_setting_device_voice_prompt" :
                // 设备声音 & 提示音
                getVoicePromptIntent().postValue(new Intent(getApplication(), X35DevSettingVoicePromptActivity.class)
                        .putExtra("uid_key", deviceWrapper.getUID()).putExtra("channel", channel));
                break;
            case "adv_setting_time_synchronization" :
                // 时间同步
                getViewEvent().postValue((ViewEvent) () -> 17);
                break;
             case "adv_setting_alexa_setting" :
                 // Alexa设置
                 getAlexaIntent().postValue(new Intent(getApplication(), X35DevSettingAlexaActivity.class)
                         .putExtra("uid_key", deviceWrapper.getUID())
                         .putExtra("channel", channel));
                break;
           case "adv_setting_summer_time" :
               // 日光节约时间
               getDayLightIntent().postValue(new Intent(getApplication(), X35DevSettingDayLightTimeActivity.class)
                       .putExtra("uid_key", deviceWrapper.getUID())
                       .putExtra("channel", channel));
                break;
           case "adv_setting_timezone_setting" :
               // 时区设置
               getTimeZoneIntent().postValue(new Intent(getApplication(), X35DevSettingTimeZoneActivity.class)
                       .putExtra("uid_key", deviceWrapper.getUID())
                       .putExtra("channel", channel));
               break;
           case "adv_setting_password_setting" :
               // 密码
               bundle = new Bundle();
               bundle.putString("uid_key", deviceWrapper.getUID());
               bundle.putInt("channel", channel);
               getPasswordBundle().postValue(bundle);
               break;
           case "adv_setting_connect_new_wifi" :
               // WIFI重置
               getWifiIntent().postValue(new Intent(getApplication(), X35DeviceWifiInfoActivity.class)
                       .putExtra("uid_key", deviceWrapper.getUID())
                       .putExtra("channel", channel));
               break;
           case "adv_setting_signal_strength" :
               // 信号强度
               bundle = new Bundle();
               bundle.putString("uid_key", deviceWrapper.getUID());
               bundle.putInt("channel", channel);
               getSignalBundle().postValue(bundle);
               break;
        }
    }

    /**
     * 状态灯状态回调
     * */
    private void onIndicatorResult(X35SettingItem item, boolean isChecked, ChannelHost deviceHost, int result, int confirmTag, int param) {
        // The row's checked state changes only when param is 0; event 20 carries result == 0 as
        // its success flag.
        if (param == 0) {
            // 成功的话才会改UI
            item.setChecked(isChecked);
        }
        ValueEvent event = new ValueEvent<>(20, result == 0);
        getViewEvent().postValue(event);
    }

    /**
     * 视频服务回调
     */
    private void onVideoServiceResult(X35SettingItem item, boolean isChecked, ChannelHost deviceHost, int result, int confirmTag, int param) {
        if (param == 0) {
            // 成功的话才会改UI
            item.setChecked(isChecked);
        }
       // Pairs with the showLoading call made before the video service command was sent.
       hideLoading();
    }

    /**
     * 删除设备回调
     */
    private void onUnbindResult(ChannelHost deviceHost, int result, int confirmTag, int param) {
        if (param == 0) {

            deleteCurrentDevice();
        } else {
            getViewEvent()
                    .postValue(new ValueEvent<>(21, StringResourceIds.delete_failed));
        }
    }


    /**
     * 时间同步回调
     */
    private void onTimeSyncResult(ChannelHost deviceHost, int result, int confirmTag, int param) {
        ValueEvent event = new ValueEvent<>(18, result == 0);
        getViewEvent().postValue(event);
    }

    private void onUnlockResult(ChannelHost deviceHost, int result, int confirmTag, int param) {
        // Results 0 and 4 both count as unlocked and open X35MainActivity through the router with
        // from 2 and action 1; any other result hides loading and shows the unlock_failed toast.
        if (result == 0 || result == 4) {
            IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
            routeBuilder.with("from", 2);
            routeBuilder.with("action", 1);
            routeBuilder.go(getApplication());
        } else {
            hideLoading();
            showToast(getString(StringResourceIds.unlock_failed));
        }
    }

    /**
     * 时区修改回调
     */
    public void onTimeZoneResult(@NonNull ActivityResult result) {
        if ( Activity.RESULT_OK == result.getResultCode()) {
            // 修改成功，同步新数据
            Integer sec2Gmt = deviceSettings.getTimeZoneOffset(false);
            // Runs only on RESULT_OK and re-reads the offset from cached settings; any other
            // result code leaves the row unchanged.
            findItemByTag("adv_setting_timezone_setting").setRightText(formatTimeZone(sec2Gmt));
        }
    }

    /**
     * 声音设置修改回调
     */
    public void onVoicePromptResult(@NonNull ActivityResult result) {
        if ( Activity.RESULT_OK == result.getResultCode()) {
            // 修改成功，同步新数据
            String voicePromptName = getString(StringResourceIds.voice_prompt_disabled);
            // Uses the same disabled-or-language choice as initItems; a null enable flag counts as
            // disabled.
            Boolean deviceVoicePromptEnable = deviceSettings.isVoicePromptEnabled(false);
            if (deviceVoicePromptEnable != null && deviceVoicePromptEnable) {
                voicePromptName = deviceSettings.getVoiceLanguage(false);
            }
            findItemByTag("adv_setting_device_voice_prompt").setRightText(SettingTextFormatter.formatVoicePrompt(getApplication(), voicePromptName));
        }
    }


    /**
     * 删除设备
     */
    public void deleteDevice(boolean configuration) {
        // The helper is attached to the top activity first, so that its onCommand report arrives
        // for either path below. Shared devices skip the unbind command and only need phone
        // network; owned devices are unbound on the device, optionally after a cloud checkDevice
        // request.
        listHelper.attachViewWithOption(ActivityStack.getInstance().currentActivity(), null, command -> onCommand(command), true);
        if (isSharedDevice()) {
            // 查看是否有网络。
            if (!NetworkUtils.isNetworkConnected(getApplication())) {
                // 无网络情况下，不允许删除设备
                getViewEvent().postValue(new ValueEvent<>(21, StringResourceIds.no_network));
                return;
            }
            deleteCurrentDevice();
            return;
        }
        if (configuration) {
            // unbindDevice runs whatever the cloud reply is, including error codes and unparsable
            // bodies; only an ack of 200 sets ackSuccess.
            ApiManager.peekInstance().getFileApi().checkDevice(UserPreferences.getInstance().getAccessToken(),
                    deviceWrapper.getUID(), BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {

                        @Override
                        public void onResultBack(Integer requestCode, BaseInfo result, IOException exception) {
                            if (requestCode == 1 && result != null) {
                                String jsonData = result.toString();
                                try {
                                    JSONObject data = new JSONObject(jsonData);
                                    if (data.getInt("ack") == 200) {
                                        ackSuccess = true;
                                    }
                                } catch (JSONException e) {

                                }
                            }
                            unbindDevice();
                        }
                    });
        } else {
            unbindDevice();
        }
    }
    /**
     * 命令结果回调
     */
    private void onCommand(ViewCommand viewCommand) {
        // Result 1 means the deletion succeeded and the main screen is requested. Any other result
        // posts event 21, with the message chosen by whether the device was shared.
        if (viewCommand.result == 1) {
            Intent intent = new Intent();
            intent.setClassName(getApplication(), "com.bravora.modulemain.mvpdisplay.activity.X35MainActivity")
                    .putExtra("from", 2)
                    .putExtra("action", 2);
            getMainActivityIntent().postValue(intent);
        } else {
            getViewEvent().postValue(new ValueEvent<>(21, isSharedDevice() ? StringResourceIds.delete_share_error : StringResourceIds.delete_device_error));
        }
    }
}
