/*
 * Presenter for an alert-message screen tied to one device channel. init looks up the device by
 * the uid in its bundle, and most other methods then read that device. It configures the player,
 * pages alarm messages back to the view on the main thread, and routes to the settings, storage,
 * cloud-store and display screens. A record download runs in stages: downloadRecord finds the
 * segment at a timestamp and lazily starts a background HandlerThread. performDownload then asks
 * the event dispatcher about the cached cloud file and either waits on the cloud player's progress
 * listener or posts the copy to that thread at once. onDestroy clears that thread's queue and
 * posts releaseDownload onto it, and the class also uploads plot and playback logs and derives LTE
 * trial counts.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.app.jagles.view.GLTextureView;
import com.chenenyu.router.Router;
import com.chenenyu.router.IRouter;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.bussiness.event.DataCallback;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.bussiness.helper.DeviceHelper;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.device.cloud.CloudEvent;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.bussiness.device.Player;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.http.log.ans.MessageCenterPlayBackLogger;
import com.dalvafen.http.log.ans.MessageCenterPlotLogger;
import com.dalvafen.http.pojo.cloud.database.CloudVideoInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.ThirdDeviceInfo;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.http.pojo.message.AlertMessageList;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.util.IOTOnTrialTipsTool;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ReferConstant;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.LocalCacheManager;
import com.bravora.commonutils.cache.HttpFileCache.HttpSource;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.RomUtil;
import com.bravora.modulemain.activity.setting.SingleSettingActivityV2;
import com.bravora.modulemain.cloud.CloudPlayer;
import com.bravora.modulemain.event.IndexResolver;
import com.bravora.modulemain.helper.VideoManager;
import com.bravora.modulemain.contract.AlertMessageView;
import com.bravora.modulemain.contract.DevicePreviewView;
import com.bravora.modulemain.contract.PreviewContract;
import com.bravora.modulemain.utils.DailyRecordTracker;
import com.bravora.modulesrc.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class AlertMessageDisplayPresenter extends BasePresenter<DevicePreviewView> implements AlertMessageView, IndexResolver {
    private static final String TAG = "AlertMessageDisplayDl";
    /**
     * Current channel index, set by init and setChannel; it feeds the routes, the player's timeout
     * and aspect calls, and the cache key in performDownload.
     */
    private int channel;
    /**
     * Created only in initHelpers, which runs only when a view is attached during init; download,
     * stopDownload and release are called from the download thread.
     */
    private VideoManager videoManager;
    /**
     * Formats the progress ratio with exactly two decimals and a '.' separator, so
     * Double.parseDouble in updateDownloadProgress can read the text back under any locale.
     */
    private DecimalFormat decimalFormat;
    /**
     * Background thread for copying video, created on the first downloadRecord call and reused for
     * later ones.
     */
    private HandlerThread downloadThread;
    /**
     * Handler on downloadThread; while it is null, cancelDownloadAsync and the download part of
     * onDestroy do nothing.
     */
    private Handler downloadHandler;
    /**
     * Created on the first handleTipOnce call for an owned device.
     */
    private DailyRecordTracker messageStore;
    /**
     * Stored by setupPlayer and null-checked by every method that uses it.
     */
    protected PlayerControl player;
    /**
     * Channel object for the current channel; setChannel replaces it.
     */
    private ChannelBase channelInfo;
    private DeviceWrapper deviceWrapper;

    /**
     * Cancelled and cleared in onDestroy when set.
     */
    private HttpSource downloadTask  = null;

    /**
     * Starts at 10; init raises it to 30 when the device reports more than one channel.
     */
    private int maxChannelCount = 10;
    /**
     * Fixed at 10 and returned by getDefaultChannelCount.
     */
    private int defaultChannelCount = 10;

    /**
     * Holds -100 until checkLteTrial or getTrialDaysLeft finds a positive total; getTrialDaysLeft
     * returns whatever value it holds.
     */
    private int trialDaysLeft = -100;

    /**
     * Progress is the ratio rounded to two decimals and scaled to a whole percent: 1250 of 5000
     * gives 0.25, formatted as "0.25", parsed and multiplied to 25.
     */
    private void updateDownloadProgress(File file, String filePath, int duration, int downloadLen, int contentSize) {
        updateProgress((int) (Double.parseDouble(decimalFormat.format((float) downloadLen / contentSize)) * 100));
        // The copy starts only when the reported length equals the content size, which means the
        // cloud cache has finished filling the file.
        if(downloadLen == contentSize){
            startDownload(file.getAbsolutePath(), filePath, duration);
        }
    }

    /**
     * The cache key joins the channel and the event path as text, so channel 2 with path "/a"
     * gives "2/a", together with the uid and the event date.
     */
    private void performDownload(CloudEvent cloudLogInfo, String filePath) {
        File file = LocalCacheManager.getCacheFile("ts", 12, deviceWrapper.getUID(), channel + cloudLogInfo.getPath(), cloudLogInfo.getDate(), "cloud_video_ts");
        // Only an existing cache file is worth asking about; when there is none, the view hears of
        // a failure straight away.
        if (file.exists()) {
            Log.d(TAG, "performDownload: ");
            // Asks the dispatcher about the cache file's path; the callback receives the file's
            // cloud video info as JSON.
            EventDispatcher.sendTo(30, new DataCallback() {
                @Override
                public void onDataAvailable(int errCode, String result, IOException tr) {
                    // Error code 1 carries the result; any other code is reported as a failure.
                    // The parsed result must be a CloudVideoInfo JSON.
                    if (errCode == 1) {
                        try {
                            CloudVideoInfo cloudVideoInfo = GsonUtils.getGson().fromJson(result, CloudVideoInfo.class);
                            if (cloudVideoInfo.getCacheStat() != CloudVideoInfo.CacheState.DONE.getState()) {//如果没缓存好，监听加载进度
                                // The duration from the info travels with the listener, so the
                                // copy started later uses the same value.
                                bindDownloadProgress(cloudLogInfo, file, filePath, cloudVideoInfo.getDuration());
                            } else {
                                startDownload(file.getAbsolutePath(), filePath, cloudVideoInfo.getDuration());
                            }
                        } catch (Exception e) {
                            getView().onDownloadFailed(false);
                        }
                    } else {
                        getView().onDownloadFailed(false);
                    }
                }
            }, file.getAbsolutePath());

        } else {
            getView().onDownloadFailed(false);
        }
    }

    /**
     * Reads the LTE network state from the channel config, or from the cached display settings
     * when the channel config has none.
     */
    private boolean isLteAvailable() {
        boolean available = true;
        // With the LTE-on-trial feature switched off, the check gives false before any device
        // state is read.
        if (!JAODMManager.mJAODMManager.getJaMe().isEnableLTEOnTrialPackage()) {
            return false;
        }
        DeviceSettings channelConfig = deviceWrapper.getDevice().getChannelConfig();
        boolean isGsmDevice;
        boolean isActiveGsm;
        // A config with SIM info marks the device as GSM-capable; it counts as active when either
        // the network mode or the LTE network type is "Gsm".
        if (channelConfig != null && channelConfig.hasSimInfo()) {
            isGsmDevice = true;
            isActiveGsm = isGsmDevice && "Gsm".equals(channelConfig.getNetworkMode(false));
            if (!TextUtils.isEmpty(channelConfig.getNetworkMode(false))) {
                // Saves a non-empty network mode to the display config store, so a later call
                // without SIM info can fall back on it.
                deviceWrapper.getDisplay().getConfigStore().setNetworkType(channelConfig.getNetworkMode(false));
            }

            if (isGsmDevice && !isActiveGsm && "Gsm".equals(channelConfig.getLteNetworkType(false))) {
                isActiveGsm = true;
            }
        } else {
            // Fallback: any cached network type marks the device GSM-capable, and only "Gsm" marks
            // it active; with "Lte" cached the result is false, and with nothing cached it stays
            // true.
            String curSIM = deviceWrapper.getDisplay().getConfigStore().getNetworkType();
            isGsmDevice = !TextUtils.isEmpty(curSIM);
            isActiveGsm = "Gsm".equals(curSIM);
        }
        if (isGsmDevice && !isActiveGsm) {
            available = false;
        }
        // Even an active GSM device reads as unavailable when the channel config exists but
        // carries no ICCID.
        if (channelConfig != null && TextUtils.isEmpty(channelConfig.getIccid())) {
            available = false;
        }
        return available;
    }

    /**
     * True only when the device info lists at least one of the four capability codes checked here;
     * missing info or an empty list gives false, and isSupportedRom relies on this.
     */
    private boolean isCapabilitySupported() {
        DeviceInfo deviceInfo = deviceWrapper.getInfo();
        if (deviceInfo != null) {
            List<Integer> capabilities = deviceInfo.getCapabilities();
            if (capabilities != null && !capabilities.isEmpty() &&
                    (capabilities.contains(26)
                            || capabilities.contains(27)
                            || capabilities.contains(61)
                            || capabilities.contains(28))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the request once the view has detached; otherwise it hands the copy to the download
     * thread, whose handler downloadRecord created before performDownload ran.
     */
    private void startDownload(String sourcePath, String filePath, int duration) {
        if (getView() == null) {
            return;
        }
        downloadHandler.post(() -> downloadVideo(sourcePath, filePath, duration));
    }

    private void bindDownloadProgress(CloudEvent cloudLogInfo, File file, String filePath, int duration) {
        // Players are looked up by the hash of the view's GL surface, so only players registered
        // against this screen's surface get the listener.
        List<Player> playerList = deviceWrapper.getDevice().getDataListeners(getView().getGLSurface().hashCode());
        for (Player player : playerList) {
            // A player of type 3 on a device that is not third-party is cast to CloudPlayer, and
            // its byte progress is routed into updateDownloadProgress.
            if (player != null && player.getType() == 3 && !deviceWrapper.isThirdDevice()) {
                ((CloudPlayer) player).setProgressListener((downloadLen, contentSize) -> updateDownloadProgress(file, filePath, duration, downloadLen, contentSize));
            }
        }
    }

    private void initHelpers() {
        // The VideoManager registers this presenter as its listener.
        videoManager = new VideoManager();
        videoManager.setOnPlayerPlayListener(this);
        decimalFormat = new DecimalFormat("#.##");
        decimalFormat.setMaximumFractionDigits(2);
        // Setting the minimum fraction digits to 2 turns 0.5 into "0.50" even though the pattern
        // is "#.##".
        decimalFormat.setMinimumFractionDigits(2);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(symbols);
    }

    /**
     * Runs on the download thread itself, posted from onDestroy; quitSafely lets messages already
     * due finish before the looper stops.
     */
    private void releaseDownload() {
        videoManager.release();
        // Clearing the handler first makes any later cancelDownloadAsync call do nothing instead
        // of posting to a stopping thread.
        downloadHandler = null;
        if (downloadThread != null) {
            downloadThread.quitSafely();
            downloadThread = null;
        }
    }

    private void notifyAlarmList(boolean isInitData, boolean hasMore, AlertMessageList alertMessageList) {
        // Alarm pages arrive asynchronously, so the view may already be gone when one is
        // delivered.
        if (getView() == null) {
            return;
        }
        getView().onAlarmMessagesLoaded(hasMore, isInitData, alertMessageList);
    }

    private void stopDownload() {
        videoManager.stopDownload();
    }

    /**
     * Runs on the download thread; a failed copy is reported on the main looper, after checking
     * the view is still attached, and then a stop is queued behind it.
     */
    private void downloadVideo(String sourcePath, String filePath, int duration) {
        boolean result = videoManager.download(sourcePath, filePath, duration);
        if (!result) {
            new Handler(android.os.Looper.getMainLooper()).post(() -> {
                if (getView() != null) {
                    getView().onDownloadFailed(false);
                }
            });
            cancelDownloadAsync();
        }
    }

    @Override
    public void openStorageSettings() {
        // The boxed Integer is passed as the "from" extra to the storage settings route.
        Integer from = 4;
        // A shared device opens storage settings only with share permission 8 and otherwise does
        // nothing; an owned device always opens them.
        if(deviceWrapper.isFromShare()) {
            if(deviceWrapper.getShare().hasPermission(8)) {
                IRouter route = Router.build("com.bravora.modulemain.x350.view.X35DevSettingStorageActivity");
                route.with("uid_key", deviceWrapper.getUID());
                route.with("channel", channel);
                route.with("from", from);
                route.go(getContext());
            }
        } else {
            IRouter route = Router.build("com.bravora.modulemain.x350.view.X35DevSettingStorageActivity");
            route.with("uid_key", deviceWrapper.getUID());
            route.with("channel", channel);
            route.with("from", from);
            route.go(getContext());
        }

    }

    @Override
    public boolean handleTipOnce(int function) {
        // Tips are never shown for shared devices.
        if (deviceWrapper.isFromShare()) {
            return false;
        }
        if (messageStore == null) {
            messageStore = new DailyRecordTracker();
        }
        // The timestamp is recorded before true is returned, so a second call on the same day for
        // the same function and uid gives false.
        if (messageStore.isNotRecordedToday(function, deviceWrapper.getUID())) {
            messageStore.recordTimestamp(function, deviceWrapper.getUID());
            return true;
        }
        return false;
    }

    @Override
    public void setupPlayer(PlayerControl playerControl) {
        // The screen count comes from the device's channel count, while the timeout and
        // keep-aspect calls take the current channel.
        playerControl.setScreenCount(deviceWrapper.getChannelCount());
        playerControl.setSplit(0);
        playerControl.setBorderColor(0);
        playerControl.setTimeout(channel);
        // Keep-aspect is off for binocular devices. The player starts paused and is stored only
        // after it is configured.
        playerControl.setKeepAspectEnabled(!deviceWrapper.isBinocularDevice(), channel);
        playerControl.setPageSwipeEnabled(false);
        playerControl.setDoubleTapSplitEnabled(true);
        playerControl.setScaleEnabled(true);
        player = playerControl;
    }

    @Override
    public void downloadRecord(int timestamp) {
        // Without a record player on the channel, nothing is downloaded and the view is not told.
        com.dalvafen.bussiness.device.record.Player record = channelInfo.getPlayer();
        if (record == null) {
            return;
        }
        // Prefers the segment that covers the timestamp and falls back to the next one; if neither
        // exists the call ends silently.
        RecordSegment recordSegment = record.findRecordAtTime(timestamp);
        if (recordSegment == null) {
            recordSegment = record.findRecordOrNext(timestamp);
        }
        if (recordSegment == null) {
            return;
        }
        final String fileName = buildFilePath(recordSegment);
        // The thread is created once and reused; releaseDownload tears it down and resets both
        // fields.
        if (downloadThread == null) {
            downloadThread = new HandlerThread("videoDownload");
            downloadThread.start();
            downloadHandler = new Handler(downloadThread.getLooper());
        }
        getView().onDownloadStarted();
        if (!deviceWrapper.isLvDevice()) {
            // The segment is cast to CloudEvent, so the record player must return cloud events for
            // non-Lv devices.
            performDownload((CloudEvent) recordSegment, fileName);
        }
    }

    @Override
    public void toggleAudio() {
        if (deviceWrapper.isBinocularDevice()) {
            return;
        }
        if (player != null) {
            // Force play is enabled only when keep-aspect is off for the channel. Binocular
            // devices are left untouched.
            if (player.isKeepAspectEnabled(channel)) {
                player.setForcePlay(false);
            } else {
                player.setForcePlay(true);
            }
        }
    }

    @Override
    public void markAsRead(@NonNull AlertMessageInfo alarmMessage) {
        if (deviceWrapper == null) {
            return;
        }
        // Only messages with a positive time that are still unread are sent to the alarm store;
        // the local flag is set afterwards, so repeated calls send each message once.
        if (alarmMessage.getTime() > 0 && !alarmMessage.isRead()) {
            deviceWrapper.getAlarm().setMessageRead(alarmMessage);
            alarmMessage.setRead(true);
        }
    }

    @Override
    public void setRatio16x9() {
        // Style 2 maps to a 16/9 ratio in setDisplayRatio.
        setDisplayRatio(2);
    }

    @Override
    public void reportPlotLog() {
        MessageCenterPlotLogger logger = MessageCenterPlotLogger.get();
        DeviceSettings channelSettings = deviceWrapper.getDevice().getChannelConfig(channel);
        if (channelSettings != null) {
            // An empty status is left out of the log; any other value counts as a card being
            // present unless it is "no_tfcard".
            String amber_tfcard_status = channelSettings.getTFCardStatus();
            if (!TextUtils.isEmpty(amber_tfcard_status)) {
                logger.TFStatus(!"no_tfcard".equals(amber_tfcard_status));
            }
        }
        logger.CloudStatus(isCloudSupported());
        // A device whose connection description is the offline string gets an extra message in the
        // log.
        if(deviceWrapper.getConnectDescription() == R.string.x5_device_desc_offline){
            logger.Msg("离线");
        }
        logger.DeviceID(deviceWrapper.getUID());
        logger.Model(deviceWrapper.getModel());
        logger.ChannelCnt(deviceWrapper.getChannelCount());
        logger.DeviceType(deviceWrapper.getDeviceTypeName());
        ThirdDeviceInfo thirdDeviceInfo = null;
        if (deviceWrapper.getInfo() != null) {
            thirdDeviceInfo = deviceWrapper.getInfo().getThirdDeviceInfo();
        }
        // The ability entry carries the capability list, or null without device info, plus a flag
        // that is true only when the third-party info reports third channel "2".
        logger.Ability(deviceWrapper.getInfo() != null ? deviceWrapper.getInfo().getCapabilities() : null, thirdDeviceInfo != null && "2".equals(thirdDeviceInfo.getThirdChannel()));
        // Upload comes last, after every field has been set on the shared logger.
        logger.upload();
    }

    @Override
    public int getMaxChannels() {
        // Returns 10 or 30, depending on the channel count seen in init.
        return this.maxChannelCount;
    }

    @Override
    public void updatePlayerUrl(String recordUrl, int direction) {
        if(player != null){
            // The direction value is passed on as the border colour before playback starts.
            player.setBorderColor(direction);
            // Lens-linkage devices of either kind record with a flag saying whether linkage is
            // supported.
            if(deviceWrapper.isLensSupportLinkageDevice() || deviceWrapper.isLensNotSupportLinkageDevice()){
                player.startRecord(recordUrl, deviceWrapper.getChannelCount(), channel, deviceWrapper.isLensSupportLinkageDevice());
            }else {
                if (deviceWrapper.isBinocularDevice()) {
                    // Binocular devices first point the texture view's render helper at the URL,
                    // then record with linkage off; every other device plays the URL locally.
                    GLTextureView glTextureView = getView().getTextureView();
                    if (glTextureView != null && glTextureView.getRenderHelper() != null) {
                        glTextureView.getRenderHelper().setSourcePath(recordUrl);
                    }
                    player.startRecord(recordUrl, deviceWrapper.getChannelCount(), channel, false);
                } else {
                    player.startLocalPlay(recordUrl, deviceWrapper.getChannelCount(), channel);
                }
            }
        }
    }

    @Override
    public void refreshMuteState() {
        DeviceSettings deviceInfo = channelInfo.getDeviceInfo();
        // The tip appears when alarm audio is explicitly false, or failing that when alarm voice
        // is explicitly false; a null from either getter does not count.
        Boolean isMute = deviceInfo.getAlarmAudioEnabled(false);
        if(isMute != null && !isMute){
            getView().showMuteTip(true);
            return;
        }
        isMute = deviceInfo.getAlarmVoiceEnabled(true);
        if(isMute != null && !isMute){
            getView().showMuteTip(true);
            return;
        }
        getView().showMuteTip(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending downloads are removed first, so the posted release is the next message; it still
        // waits for any copy that is already running.
        if(downloadHandler != null){
            downloadHandler.removeCallbacksAndMessages(null);
            downloadHandler.post(this::releaseDownload);
        }
        if(downloadTask != null){
            downloadTask.cancel();
            downloadTask = null;
        }
    }

    @Override
    public void openBinocularSetting() {
        // Opens the binocular settings route with the call-setting page flag set.
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", deviceWrapper.getUID());
        bundle.putInt("from", 7);
        bundle.putBoolean("page_to_call_setting", true);
        // the two-lens settings screen stands apart from this cluster: reached by its route
        Router.build("com.bravora.modulemain.feature.binocular.mvvm.view.X35DevSettingBinocularActivity").with(bundle).go(getContext());
    }

    @Override
    public void init(@NonNull Bundle bundle) {
        // The uid must belong to a device held by DeviceListManager, because the result is used
        // without a null check; a missing "channel" extra reads as 0.
        String deviceUid = bundle.getString("uid_key");
        channel = bundle.getInt("channel");
        deviceWrapper = DeviceListManager.getInstance().findDevice(deviceUid);
        channelInfo = this.deviceWrapper.getDevice().getChannel(channel);
        // Prepares the device's alarm store before any alarm query or markAsRead call.
        deviceWrapper.getAlarm().prepare();
        maxChannelCount = deviceWrapper.getChannelCount() > 1 ? 30 : 10;
        // the screen attaches its presenters before it reads its intent
        if (getView() != null) {
            initPresenter();
        }
    }

    @Override
    public void openDeviceSetting(boolean openPushSettingPage) {
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", deviceWrapper.getUID());
        bundle.putInt("from", 7);
        boolean isGW = false;
        Class<?> activityClz;
        // the gateway-channel and NVR settings screens have no source here: reached by their routes
        String routeName = null;
        // Gateways and touch NVRs always open the gateway channel settings route with the channel
        // in the bundle.
        if (deviceWrapper.isGateway() || deviceWrapper.isTouchNVR()) {
            bundle.putInt("channel", channel);
            activityClz = null;
            routeName = "com.bravora.modulemain.x350.view.X35DevSettingGwChannelSettingActivity";
        } else if (deviceWrapper.isNVR()) {
            bundle.putInt("channel", channel);
            // A null gateway mode counts as false.
            isGW = deviceWrapper.getDevice().getChannelConfig().getGatewayMode() != null && deviceWrapper.getDevice().getChannelConfig().getGatewayMode();
            // The channel config is cast to DeviceOption, so for NVRs it must be that type.
            DeviceOption deviceOption = (DeviceOption) deviceWrapper.getDevice().getChannelConfig();
            JSONObject configData = deviceOption.getJson();
            // Without a loaded config, fall back to the cached one before deciding on the gateway page
            if (!isGW && configData == null && DeviceHelper.getInstance() != null) {
                String channelAddress = deviceWrapper.getDevice().getChannelAddress();
                if (DeviceHelper.getInstance().hasCache(channelAddress)) {
                    configData = DeviceHelper.getInstance().getCache(channelAddress);
                    // The cached JSON is installed only when the option still has none, and
                    // gateway mode is then read again from the config it just filled.
                    if (deviceOption.getJson() == null) {
                        deviceOption.setJson(configData);
                    }
                    isGW = deviceWrapper.getDevice().getChannelConfig().getGatewayMode() != null && deviceWrapper.getDevice().getChannelConfig().getGatewayMode();
                }
            }
            activityClz = null;
            routeName = isGW ? "com.bravora.modulemain.x350.view.X35DevSettingGwChannelSettingActivity"
                    : "com.bravora.modulemain.x350.view.X35DevSettingNvrActivity";
        } else {
            // C-chip and plain devices get the same settings activity by class; only binocular
            // devices in this branch go through a route.
            if (deviceWrapper.isCChipDevice()) {
                activityClz = SingleSettingActivityV2.class;
            } else if (deviceWrapper.isBinocularDevice()) {
                activityClz = null;
                routeName = "com.bravora.modulemain.feature.binocular.mvvm.view.X35DevSettingBinocularActivity";
            } else {
                // the single-camera settings screen in the build (X35DevSettingSingleActivity has no source)
                activityClz = SingleSettingActivityV2.class;
            }
        }
        if (openPushSettingPage) {
            bundle.putBoolean("page_to_push_setting", true);
        }
        // A null class means a route name was chosen, so the route is used; otherwise an explicit
        // Intent starts the activity.
        if (activityClz == null) {
            Router.build(routeName).with(bundle).go(getContext());
            return;
        }
        Intent intent = new Intent(getContext(), activityClz);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    @Override
    public void setChannel(int channel) {
        this.channel = channel;
        // The channel object is switched before the player calls, so later download and mute
        // checks use the new channel.
        channelInfo = deviceWrapper.getDevice().getChannel(channel);
        if(player != null) {
            // Reapplies timeout and aspect for the new channel; keep-aspect and the other
            // setupPlayer settings are left as they were.
            player.setTimeout(channel);
            player.setAspect(channel);
        }
    }

    @Override
    public DeviceWrapper getDeviceWrapper() {
        return deviceWrapper;
    }

    @Override
    public void openDisplayActivity(int timestamp, boolean isLinkPage, int messageId) {
        // A shared device without permission 2 only gets the no-permission tip.
        if(deviceWrapper.isFromShare() && !(deviceWrapper.getShare().hasPermission(2))){
            getView().showNoPermissionTip();
        }else{
            String displayActivityClassName;
            if (!deviceWrapper.isLensSupportLinkageDevice() && !deviceWrapper.isLensNotSupportLinkageDevice()) {
                displayActivityClassName = "com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity";
            } else {
                displayActivityClassName = "com.bravora.modulemain.mvpdisplay.activity.X35LensLinkageDeviceDisplayActivity";
            }
            // Panorama devices override the linkage choice made just above.
            if(deviceWrapper.isPanoramaDev()){
                displayActivityClassName = "com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3";
            }
            Bundle bundle = new Bundle();
            bundle.putString("uid_key", deviceWrapper.getUID());
            // Link pages pass 21 as "from", all others pass 7.
            bundle.putInt("from", isLinkPage ? 21 : 7);
            bundle.putInt("timestamp", timestamp);
            bundle.putInt("channel", channel);
            bundle.putInt("message_display_tag", messageId);
            IRouter route = Router.build(displayActivityClassName);
            route.with(bundle);
            // CLEAR_TOP brings back an existing display activity for this task and finishes the
            // activities above it, instead of stacking another copy.
            route.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            route.go(getContext());
        }
    }

    @Override
    public void onStreamStart(int direction) {
        if (player != null) {
            player.setScreenCount(deviceWrapper.getChannelCount());
            player.setSplit(0);
            player.setBorderColor(0);
            player.setPageSwipeEnabled(false);
            player.setDoubleTapSplitEnabled(true);
            player.setScaleEnabled(true);
            // Repeats the setupPlayer configuration for the new stream, then passes direction as
            // the border colour.
            player.setBorderColor(direction);
        }
        // The device name and the settings entry are refreshed on every stream start; a shared
        // device shows settings only with permission 8.
        getView().setDeviceName(deviceWrapper.getNickname());
        getView().setSettingsVisible(deviceWrapper.isFromShare() ? deviceWrapper.getShare().hasPermission(8) : true);
    }

    @Override
    public void checkLteTrial() {
        PackageInfoSource pkgInfo = deviceWrapper.getLTE();
        // Groups and devices without LTE support are skipped entirely.
        if(deviceWrapper.isGroup() || !pkgInfo.isSupport()){
            return;
        }
        if (!isLteAvailable()) {
            getView().onDeviceStatusChanged(deviceWrapper, PreviewContract.modeTypeA, true);
            return;
        }

        long startTime = -1;
        long stopTime = -1;
        int totalTimes = -1;
        int useTimes = -1;
        // A used-days value of 2 reads the counts from the package; -1 reads them from the trial
        // tool, where useTimes becomes the remaining count: 7 total and 3 used give 4.
        if (pkgInfo.getUsedDays() == 2) {
            startTime = pkgInfo.getCreateTime();
            stopTime = pkgInfo.getExpireTime();
            useTimes = pkgInfo.getChannelCount();
            totalTimes = pkgInfo.getMaxStorage();
        } else if (pkgInfo.getUsedDays() == -1) {
            String uid = deviceWrapper.getUID();
            stopTime = IOTOnTrialTipsTool.getInstance().getStopTime2(uid);
            startTime = IOTOnTrialTipsTool.getInstance().getStartTime2(uid);
            totalTimes = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(uid);
            useTimes = totalTimes - IOTOnTrialTipsTool.getInstance().getPackageUseTimes2(uid);
        }

        boolean sharePosition = !pkgInfo.isShared();
        // Any other used-days value leaves totalTimes at -1 and startTime at -1, so neither branch
        // runs.
        if (totalTimes > 0) {
            // Stores one less than the remaining count, so 4 remaining gives 3.
            trialDaysLeft = useTimes - 1;
            // The trial tip needs a package that is not shared, a positive remaining count and
            // positive remaining days from getLteRemainDays.
            if (sharePosition && useTimes > 0 && getLteRemainDays() > 0) {
                String msg = getContext().getString(R.string.sp_check_position_trial_tips, "" + getLteRemainDays());
                getView().onTrialTimesChanged(deviceWrapper, PreviewContract.modeTypeA, msg);
            }

            // Trial mode is set exactly when the counts came from the trial tool.
            pkgInfo.setTrialMode(pkgInfo.getUsedDays() == -1);
        } else if (sharePosition && startTime > 0) {
            int stopDelta = stopTime < 0 ? -1 : (stopTime == 0 ? 0 : 1);
        }
    }

    @Override
    public int getTrialDaysLeft() {
        PackageInfoSource pkgInfo = deviceWrapper.getLTE();
        if (pkgInfo.isSupport()) {
            int totalTimes = -1;
            int useTimes = -1;
            // Same sources as checkLteTrial, but the remaining count is stored as is: 7 total and
            // 3 used give 4 here, not 3.
            if (pkgInfo.getUsedDays() == 2) {
                useTimes = pkgInfo.getChannelCount();
                totalTimes = pkgInfo.getMaxStorage();
            } else if (pkgInfo.getUsedDays() == -1) {
                String uid = deviceWrapper.getUID();
                totalTimes = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(uid);
                useTimes = totalTimes - IOTOnTrialTipsTool.getInstance().getPackageUseTimes2(uid);
            }

            // With no positive total the field keeps its earlier value, so -100 can be returned.
            if (totalTimes > 0) {
                trialDaysLeft = useTimes;
            }
        }
        return trialDaysLeft;
    }

    /** Runs once the device is known (init) with the view attached: helpers, title, settings entry. */
    private void initPresenter() {
        initHelpers();
        getView().setDeviceName(deviceWrapper.getNickname());
        getView().setSettingsVisible(deviceWrapper.isFromShare() ? deviceWrapper.getShare().hasPermission(8) : true);
    }

    @Override
    public void reportPlaybackLog(boolean clickPlayback) {
        // A new logger is built on each call, and the playback count is added only for a click.
        MessageCenterPlayBackLogger logger = new MessageCenterPlayBackLogger();
        if (clickPlayback) {
            logger.PlaybackNum();
        }
        logger.DeviceID(deviceWrapper.getUID());
        logger.Model(deviceWrapper.getModel());
        logger.ChannelCnt(deviceWrapper.getChannelCount());
        logger.DeviceType(deviceWrapper.getDeviceTypeName());
        ThirdDeviceInfo thirdDeviceInfo = null;
        if (deviceWrapper.getInfo() != null) {
            thirdDeviceInfo = deviceWrapper.getInfo().getThirdDeviceInfo();
        }
        logger.Ability(deviceWrapper.getInfo() != null ? deviceWrapper.getInfo().getCapabilities() : null, thirdDeviceInfo != null && "2".equals(thirdDeviceInfo.getThirdChannel()));
        logger.upload();
    }

    protected String formatTime(long currentTime) {
        // A new formatter on each call renders milliseconds in GMT as yyyyMMddHHmmss, so 0 becomes
        // "19700101000000".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(new Date(currentTime));
    }

    protected String buildFileName(RecordSegment record) {
        // The current millisecond prefix keeps names apart between calls, for example
        // millis_2_uid_start_end.
        return System.currentTimeMillis() + "_" + channel + "_" + deviceWrapper.getUID()  + "_" + buildTimeRange(record);
    }

    @Override
    public void openCloudStore(String location) {
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", deviceWrapper.getUID());
        bundle.putInt("channel", channel);
        bundle.putInt("from", 10);
        // The caller's location is stored under the refer key for the cloud store screen.
        bundle.putString(ReferConstant.REFER_FROM, location);
        IRouter route = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
        route.with(bundle);
        route.go(getContext());
    }

    protected String buildTimeRange(RecordSegment record) {
        // Segment times are seconds; multiplying by 1000L does the arithmetic in long, so large
        // second values do not overflow int.
        return formatTime(record.getStartTime() * 1000L) + "_" + formatTime(record.getEndTime() * 1000L);
    }

    protected String buildFilePath(RecordSegment cloudLogInfo) {

        // The name gets an ".mp4" suffix and goes into the video directory.
        return FileUtil.getVideoDir(buildFileName(cloudLogInfo) + ".mp4");
    }

    @Override
    public void onPlaybackStopped() {
        // The stop is queued on the download thread behind any copy already running there.
        cancelDownloadAsync();
    }

    public void setDisplayRatio(int displayStyle, float... size) {
        float ratio = 0f;
        // Style 0 is 1:1, 1 is 4:3, 2 is 16:9, and 3 takes the first size argument; unknown styles
        // or a missing size leave the ratio at 0, and nothing is saved.
        switch (displayStyle) {
            case 0:
                ratio = 1f;
                break;
            case 1:
                ratio = 4f / 3f;
                break;
            case 2:
                ratio = 16f / 9f;
                break;
            case 3:
                if (size.length > 0) {
                    ratio = size[0];
                }
                break;
            default:
                break;
        }
        if (ratio > 0f) {
            // Both the ratio and the style are saved to the display config store.
            deviceWrapper.getDisplay().getConfigStore().setScale(ratio, displayStyle);
            if (getView() != null) {
                float viewRatio = ratio;
                // A group device with a custom ratio of 1 saves 1 but shows 4/3 in the view.
                if (displayStyle == 3 && ratio == 1f && deviceWrapper.isGroup()) {//适配群组修改预览比例4:3
                    viewRatio = 4f / 3f;
                }
                getView().onScaleChanged(viewRatio);
            }
        }
    }

    @Override
    public boolean isSupportedRom() {
        // Checks run in order: capability codes, then share permission 8, then the ROM family; any
        // ROM outside the five listed gives false.
        if (!isCapabilitySupported()) {
            return false;
        }
        if(deviceWrapper != null) {
            //        分享不可用
            if (deviceWrapper.isFromShare() && !deviceWrapper.getShare().hasPermission(8)) {
                return false;
            }
        }
        RomUtil.ROM rom = RomUtil.getRom();
        switch (rom) {
            case MIUI:
                break;
            case Flyme:
                break;
            case FuntouchOS:
                break;
            case ColorOS:
                break;
            case RealmeUI:
                break;
            default:
                return false;
        }
        return true;
    }

    public void cancelDownloadAsync() {
        if(downloadHandler != null) {
            // Posting keeps the stop on the same thread as the copy, so it runs only after a
            // download call already running there returns.
            downloadHandler.post(this::stopDownload);
        }
    }

    protected void updateProgress(int progress) {
        // The view must still be attached, since it is used without a null check.
        getView().onDownloadProgress(progress);
    }

    @Override
    public int getLteRemainDays() {
        PackageInfoSource pkgInfo = deviceWrapper.getLTE();
        int remainDays = -1;
        if (pkgInfo.isSupport()) {
            // The tier value is returned when LTE is supported; otherwise the result is -1.
            remainDays = pkgInfo.getTier();
        }
        return remainDays;
    }

    @Override
    public int resolveIndex(int index, int streamType, boolean allFrame) {
        // Every path returns -1; this method only watches for the end of a download.
        if (streamType == 0) {
            return -1;
        }
        // When the index reaches streamType, for example 5 of 5, the view is shown 100 percent and
        // the copy is stopped.
        if (index >= streamType) {
            getView().onDownloadProgress(100);
            cancelDownloadAsync();
        }
        return -1;
    }

    @Override
    public void setBatteryBusy(boolean isBusy) {
        // Non-battery devices are ignored.
        if (!deviceWrapper.isBatteryDev()) {
            return;
        }
        if (isBusy) {
            if (!deviceWrapper.isBatteryBusy()) {
                deviceWrapper.setBatteryBusyStatus(true);
            }
        } else if (deviceWrapper.isBatteryBusy()) {
            // The busy flag is cleared only while the connection description is the sleep string;
            // otherwise it stays set.
            if (deviceWrapper.getConnectDescription() == R.string.x5_device_desc_sleep) {
                deviceWrapper.setBatteryBusyStatus(false);
            }
        }
    }

    @Override
    public Bundle buildRechargeBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", deviceWrapper.getUID());
        PackageInfoSource lteStorageInfo = deviceWrapper.getLTE();
        // Without LTE support the bundle holds only the uid.
        if(lteStorageInfo.isSupport()){
            if(HabitPrefs.getOit4G() == 1) {
                String title = lteStorageInfo.getTitle();
                // The local channel holds the package name and shadows the field, which is why the
                // other branch uses this.channel.
                String channel = lteStorageInfo.getPackageName();
                // A package name, or an empty title, gives "from" 22 plus the URL when present; a
                // title with no package name gives null.
                if(!TextUtils.isEmpty(channel) || TextUtils.isEmpty(title)){
                    bundle.putInt("from", 22);
                    if (!TextUtils.isEmpty(channel)) {
                        bundle.putString("recharge_url", channel);
                    }
                }else{
                    return null;
                }
            }else{
                bundle.putInt("from", 24);
                bundle.putInt("channel", this.channel);
            }
        }
        return bundle;
    }


    @Override
    public boolean isSharedWithoutPermission(DeviceWrapper deviceWrapper) {
        // Checks the device passed in, not the field; null gives false, and only a shared device
        // without permission 16 gives true.
        return deviceWrapper != null && deviceWrapper.isFromShare() && !deviceWrapper.getShare().hasPermission(16);
    }

    @Override
    public void queryAlarmMessages(boolean isInitData, String nextId, int messageType, int pageSize, int queryDirection, String[] uid, List<Integer> versions) {
        // The result callback is posted to the main looper, and notifyAlarmList then drops it if
        // the view has detached.
        deviceWrapper.getAlarm().queryMessages(nextId, messageType, pageSize, queryDirection, uid, versions,
                (hasMore, list) -> new Handler(android.os.Looper.getMainLooper()).post(() -> notifyAlarmList(isInitData, hasMore, list)));
    }

    @Override
    public int getDefaultChannelCount() {
        return defaultChannelCount;
    }

    @Override
    public boolean isCloudSupported() {
        // True only for a device with cloud support that is not shared and has cloud enabled on
        // the current channel.
        return deviceWrapper.getCloud().isSupport() && !deviceWrapper.isFromShare() && deviceWrapper.getCloud().isCloudEnabled(channel);
    }

}
