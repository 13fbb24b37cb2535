/*
 * Runs the live preview page for a device's channels. It binds a player and a surface controller
 * to the view's GL surface and decides whether a preview may start by checking the LTE package,
 * sleep state and trial state. It then connects the channels and turns device notices into view
 * errors, toasts and loading changes. initView, called from onViewAttached, must run first: it
 * creates mainHandler, registers deviceStateListener and picks the player and remoteController
 * that later methods use without null checks, and onDestroy undoes the listener registration, the
 * pending handler tasks and the local receiver. The static audioMuted and autoPlayPending flags
 * are shared by every instance; markAutoPlay arms a one-time load of today's record lists, which
 * onStreamStatus fires for the selected channel. The lower part handles talk over the channel's
 * talk protocol, PTZ cruise and movement, motion detection and device restart.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.jagles.media.audio.JagleSession;
import com.app.jagles.view.GLTextureView;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.record.RecordLoadCallback;
import com.dalvafen.bussiness.device.record.RecordQuery;
import com.dalvafen.bussiness.device.channel.Channel;
import com.dalvafen.bussiness.device.channel.Option;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.bussiness.device.DevicePlayer;
import com.dalvafen.bussiness.device.Player;
import com.dalvafen.bussiness.device.PropertyStore;
import com.dalvafen.bussiness.player.callback.DeviceEventListener;
import com.dalvafen.bussiness.player.callback.PlaybackEventListener;
import com.dalvafen.bussiness.helper.DeviceHelper;
import com.dalvafen.bussiness.ptz.PtzController;
import com.dalvafen.http.log.ans.PreviewPlotLogger;
import com.dalvafen.http.pojo.device.DemosInfo;
import com.dalvafen.http.pojo.device.database.LocalAudioAnswerInfo;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.util.IOTOnTrialTipsTool;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.activity.setting.SingleSettingActivityV2;
import com.bravora.modulemain.cloud.CloudRecordManager;
import com.bravora.modulemain.contract.AudioTalkView;
import com.bravora.modulemain.contract.PlaybackControlView;
import com.bravora.modulemain.utils.TalkWaveAnimator;
import com.bravora.modulemain.x350.view.X35DevSettingGwChannelSettingActivity;
import com.bravora.modulemain.x350.view.X35DevSettingNvrActivity;
import com.bravora.modulemain.x350.view.X35DevSettingSingleActivity;
import com.bravora.modulesrc.StringResourceIds;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Presenter driving the preview UI.
 */
public class PreviewPresenter3 extends DisplayPresenter2<PlaybackControlView> implements AudioTalkView, PlaybackEventListener, DeviceEventListener {

    /** First-frame flag — reset on each new presenter instance. */
    private boolean firstPlotReported;

    /** Standby-mode flag read from preferences. */
    private boolean standbyMode;

    /** Whether hardware decoder is enabled in preferences. */
    private boolean hardwareOnEnabled = false;

    /** Current audio-talk mute state — shared across instances. */
    private static boolean audioMuted;

    /** Pending autoplay flag — set by {@link #markAutoPlay()}. */
    private static Boolean autoPlayPending;

    /** Handler pinned to the main looper for UI callbacks. */
    private Handler mainHandler;

    /** Selected audio session for talk. */
    private Option audioSession;

    /** Playback delay callback — delayed by 3s on progress update. */
    private Runnable delayedStreamTask;

    /** Trial-status poll that reschedules itself every 5s until the status reads 1. */
    private Runnable pollTask;

    /** Watchdog hiding the loading view after 10s. */
    private Runnable hideLoadingTask;

    /** Receiver for local "lte_low_flow" broadcasts. */
    private BroadcastReceiver lteLowFlowReceiver;

    /** Preferences store of the "setting" file. */
    private AppPrefs settingsStore;

    /** Listener for device state changes such as first frame and wake-up. */
    private final DeviceStateListener deviceStateListener;

    /**
     * Builds deviceStateListener only; it has no effect until initView registers it with
     * channelManager, and onDestroy unregisters it again.
     */
    public PreviewPresenter3() {
        new SparseBooleanArray();
        deviceStateListener = new DeviceStateListener() {
            @Override
            public void onStateChanged(ChannelHost channelHost, int info, int stateCode) {
                // Notices can still arrive after the view has gone, so every branch needs a live
                // view first.
                PlaybackControlView view = getView();
                if (view == null) {
                    return;
                }
                // State code 6 resumes the settings panel and clears the display's sleeping flag.
                // This undoes what onChannelNotify sets for code -50 on battery devices, so
                // checkLteAvailability stops refusing with -60.
                if (info == 6) {
                    if (view.getSettingsPanel() != null) {
                        view.getSettingsPanel().markResume();
                    }
                    if (device != null) {
                        device.getDisplay().getState().setSleeping(false);
                    }
                }
                // Code 13 starts the first-plot timer. Code 15 ends it and cancels the 10 s
                // hideLoadingTask watchdog posted by onResumeView. It marks the frame on the panel
                // only once per presenter, because firstPlotReported stays true afterwards, and
                // startPreview and onChannelNotify read the same flag.
                if (info == 13) {
                    PreviewPlotLogger.get().recordStartTime();
                } else if (info == 15) {
                    if (hideLoadingTask != null) {
                        view.getGLSurface().removeCallbacks(hideLoadingTask);
                    }
                    PreviewPlotLogger.get().LoadStatus(true);
                    PreviewPlotLogger.get().FirstPlotDur();
                    if (!firstPlotReported) {
                        if (view.getSettingsPanel() != null) {
                            view.getSettingsPanel().markFrame();
                        }
                        firstPlotReported = true;
                    }
                }
            }

            @Override
            public int getListenerType() {
                return 3;
            }
        };
    }

    /**
     * Returns 2 when the local record list should report back, 1 for the cloud one
     * and 0 for neither.
     */
    private int resolveConnectMode(DeviceWrapper deviceWrapper) {
        // Shared devices always get 2, so the local list reports back whatever source opened the
        // page.
        if (device.isFromShare()) {
            return 2;
        }
        // fromSource 7 also gives 2, source 21 picks the cloud list (1), sources 4 and 5 depend on
        // the wrapper's cloud state, and every other value gives 0, so neither search attaches the
        // callback.
        int fromSource = this.fromSource;
        if (fromSource != 7) {
            switch (fromSource) {
                case 5:
                case 4:
                    // && binds before ||. No cloud support gives 2. With cloud support, 2 comes
                    // only for display mode 2 together with the connected description. For
                    // example, supported cloud, mode 2 and connected give 2, while the same device
                    // in mode 1 gives 1.
                    if (!deviceWrapper.getCloud().isSupport()
                            || deviceWrapper.getDisplay().getState().getDisplayMode() == 2
                            && deviceWrapper.getConnectDescription() == StringResourceIds.descriptionConnected) {
                        return 2;
                    }
                    return 1;
                case 21:
                    return 1;
                default:
                    return 0;
            }
        }
        return 2;
    }

    /**
     * Single-channel devices always continue. With more channels, only a gateway below version
     * 3000000 that is not used as an NVR gets past this check.
     */
    private void syncChannelIndexes() {
        if (channelManager.getChannelCount() != 1) {
            if (ListConstants.ODM_GW_USE_AS_NVR || !device.isGateway()
                    || device.isGreaterOrEqualVersion("3000000")) {
                return;
            }
        }
        // The base is the device time zone plus its DST offset. With no stored zone nothing is
        // opened.
        Integer nativeid = device.getDisplay().getTimeZone();
        if (nativeid == null) {
            return;
        }
        int base = nativeid + device.getDisplay().getDstOffset();
        // Every channel is opened with the same base; for example, zone 8 with offset 1 opens each
        // index with 9.
        for (int i = 0; i < channelManager.getChannelCount(); i++) {
            channelManager.openChannelStream(base, i);
        }
    }

    /**
     * These three helpers are posted on mainHandler by handleRouteResult, so they run later on the
     * main looper and each checks again for a view that may have gone in between.
     */
    private void refreshPreview() {
        if (getView() != null) {
            getView().dismissLoading();
        }
    }

    private void onPreviewStopped() {
        if (getView() != null) {
            getView().showToast(StringResourceIds.operation_succeeded);
        }
    }

    private void showStreamError() {
        if (getView() != null) {
            getView().showToast(StringResourceIds.operationFailed);
        }
    }

    /**
     * Completion callback of the alarm edit in setLiveMode. Only an enable request reacts. It
     * posts the loading dismissal first and then a success toast for result 0 or a failure toast
     * for any other result, so both run on the main looper in that order.
     */
    private void handleRouteResult(boolean success, ChannelHost channelHost, int result, int sessionId,
                                   int channelIndexValue) {
        if (!success) {
            return;
        }
        if (getView() != null && mainHandler != null) {
            mainHandler.post(this::refreshPreview);
        }
        if (result == 0) {
            if (getView() != null && mainHandler != null) {
                mainHandler.post(this::onPreviewStopped);
            }
        } else {
            if (getView() != null && mainHandler != null) {
                mainHandler.post(this::showStreamError);
            }
        }
    }

    /**
     * Result callback of the stream started in playAnswerAudio: session id 0 shows the played tip,
     * any other id the failed tip. It is not posted, so it runs on whatever thread the protocol
     * calls back on.
     */
    private void showAudioResult(ChannelBase channelBase, int sessionId) {
        if (sessionId == 0) {
            if (getView() != null) {
                getView().showTips(getContext().getString(StringResourceIds.audioPlaySucceeded));
            }
        } else {
            if (getView() != null) {
                getView().showTips(getContext().getString(StringResourceIds.audioPlayFailed));
            }
        }
    }

    /**
     * Runs on the GL surface's queue through applyCallResult; connectionId 0 counts as a started
     * call. The view is told both values. Only a started call while player.isFullScreen() is false
     * sets the shared audioMuted flag, which later onCallStopped calls hand back to the view and
     * updateFlags clears.
     */
    private void applyPreviewMute(int connectionId, PlaybackControlView view) {
        boolean isPlaying = (connectionId == 0);
        boolean fullScreen = player.isFullScreen();
        view.onCallStateChanged(isPlaying, !fullScreen);
        if (isPlaying && !fullScreen) {
            audioMuted = true;
        }
    }

    /**
     * The view is read once and captured, so the posted step works on that same view object.
     */
    private void applyCallResult(ChannelBase channelBase, int sessionId) {
        PlaybackControlView view = getView();
        if (view == null) {
            return;
        }
        view.getGLSurface().post(() -> applyPreviewMute(sessionId, view));
    }

    /**
     * Trial state 1 for the current channel restarts the preview by stopping and starting it. A
     * null or other state polls again in 5 s, so the cycle goes on until the state reads 1 or
     * onPause or onDestroy removes pollTask.
     */
    private void checkTrialStatus() {
        Integer trialStatus = channelManager.getChannelConfig().getTrialState(channelIndex);
        if (trialStatus != null && trialStatus == 1) {
            stopStream();
            startPreview();
        } else {
            mainHandler.postDelayed(pollTask, 5000);
        }
    }

    /**
     * Callback of the LTE query sent by startStatusPolling. Connection id 0 reads the refreshed
     * trial state on the main looper. Any other id repeats the whole query after 5 s through
     * pollTask.
     */
    private void onCheckResult(ChannelHost channelHost, int connectionId, int channelId, int resultValue) {
        if (connectionId == 0) {
            if (mainHandler == null) {
                return;
            }
            mainHandler.post(this::checkTrialStatus);
        } else {
            mainHandler.postDelayed(pollTask, 5000);
        }
    }

    /**
     * Sends one LTE info query with a 5 s timeout; the answer goes to onCheckResult, which keeps
     * the poll cycle alive.
     */
    private void startStatusPolling() {
        channelManager.getChannelConfig().newQuery().begin().queryLteInfo().setTimeout(5000)
                .setCallback(this::onCheckResult).commit();
    }

    /**
     * Deferred form of the texture binding in initView, posted when the texture view has no render
     * helper yet. A binocular device then switches the helper to linked dual-lens rendering and
     * passes it to the view as videoPlayer.
     */
    private void bindBinocularView(GLTextureView textureView) {
        player.bindTextureView(textureView);
        if (device.isBinocularDevice()) {
            videoPlayer = textureView.getRenderHelper();
            textureView.getRenderHelper().setDualLens(true);
            textureView.getRenderHelper().setLinked(true);
            getView().setVideoListener(videoPlayer);
        }
    }

    /**
     * Runs 3 s after the last progress update that passed the threshold (see onProgress). It shows
     * loading and calls player.resume(), and marks the network unavailable when the player
     * supports mode connectionId, which is the third value onProgress received.
     */
    private void onStreamStalled(int connectionId) {
        if (!isEnabled() || getView() == null) {
            return;
        }
        getView().showLoading();
        player.resume();
        if (player.isSupportedMode(connectionId)) {
            setNetworkAvailable(false);
        }
    }

    /**
     * Posted 2 s after onStreamStatus, so the view and enabled state are checked again before
     * loading record lists.
     */
    private void tryAutoPlay(int channelId) {
        if (getView() == null) {
            return;
        }
        if (!isEnabled()) {
            return;
        }
        prefetchStreamFrames(channelId);
    }

    /** Points the zoom lens of a two-lens camera at a place of the wide lens' picture. */
    public static void sendLensPosition(ChannelHost channelManager, float positionX, float positionY) {
        // Only channel 0's settings are edited. The begin, authorize, set, commit order is the one
        // setLiveMode follows too.
        DeviceSettingsEditor editor = channelManager.getChannelConfig(0).edit();
        editor.begin();
        editor.authorize();
        editor.setLensPosition(positionX, positionY);
        editor.commit();
    }

    /**
     * RecordLoadCallback of prefetchStreamFrames. Only result 0, on an enabled presenter that
     * still has a view, shows the playback entry, posted to the GL surface.
     */
    private void onSnapshotReady(ChannelBase channelBase, int resultCode) {
        if (!isEnabled()) {
            return;
        }
        if (resultCode != 0) {
            return;
        }
        PlaybackControlView view = getView();
        if (view == null) {
            return;
        }
        view.getGLSurface().post(() -> view.showPlaybackEntry());
    }

    /**
     * Body of hideLoadingTask. Code 15 in deviceStateListener removes it, so loading is forced off
     * only when no first frame came within the 10 s.
     */
    private void hideLoadingView() {
        if (getView() == null) {
            return;
        }
        getView().hideLoading();
    }

    /**
     * Like the helpers above, these are posted by onAudioPlayed and check again for the view when
     * the main looper runs them.
     */
    private void onStreamEnded() {
        if (getView() != null) {
            getView().showToast(StringResourceIds.operation_succeeded);
        }
    }

    private void showStreamFailure() {
        if (getView() != null) {
            getView().showToast(StringResourceIds.operationFailed);
        }
    }

    private void hideProgress() {
        if (getView() != null) {
            getView().dismissLoading();
        }
    }

    /**
     * First callback of the alarm stream in playAlarmSound. Result 0 toasts success. Any other
     * result toasts failure and closes the asset stream here. The progress dismissal is posted
     * last in both cases, so it runs after the toast.
     */
    private void onAudioPlayed(InputStream inputStream, ChannelBase channelBase, int playResult) {
        if (playResult == 0) {
            if (getView() != null && mainHandler != null) {
                mainHandler.post(this::onStreamEnded);
            }
        } else {
            if (getView() != null && mainHandler != null) {
                mainHandler.post(this::showStreamFailure);
            }
            try {
                inputStream.close();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
        if (getView() != null && mainHandler != null) {
            mainHandler.post(this::hideProgress);
        }
    }

    /**
     * Posted from startPreview when a dual-camera preview is refused: it hides the current
     * channel's loading and mutes the view.
     */
    private void restoreRecordState() {
        remoteController.hideLoading(channelIndex);
        getView().setMuted(true);
    }

    /**
     * Loads today's local and cloud record lists once; the list matching the
     * connect mode reports back to the view.
     */
    private void prefetchStreamFrames(int channelId) {
        // autoPlayPending has three states: null is unarmed and markAutoPlay may arm it, true is
        // armed, and false is used. Setting it false before loading means the fetch happens once,
        // and stays off until onDestroy resets it to null.
        Boolean allowPreview = autoPlayPending;
        if (allowPreview == null || !allowPreview || channelId != channelIndex) {
            return;
        }
        if (device == null) {
            return;
        }
        autoPlayPending = false;
        // Both searches use today's bounds from getDayRange, index 0 as start and index 1 as end.
        int[] range = PlaybackPresenter.getDayRange(System.currentTimeMillis());
        DeviceWrapper deviceWrapper = device;
        // A group entry uses the wrapper stored as user data on the channel total, so the share
        // and cloud checks below look at the real device.
        if (device.isGroup()) {
            deviceWrapper = (DeviceWrapper) channel.getChannelTotal().getUserData();
        }
        int connectType = resolveConnectMode(deviceWrapper);
        RecordLoadCallback recordLoadCallback = this::onSnapshotReady;
        // Local records load for own devices, or for shares holding permission bit 2. A list that
        // isLoadedRecently reports for 120 is not searched again, and only connect mode 2 attaches
        // the callback, so a local load reports to the view only in that mode.
        if (!deviceWrapper.isFromShare() || deviceWrapper.getShare().hasPermission(2)) {
            com.dalvafen.bussiness.device.record.Player store = channel.createPlayer();
            if (!store.isLoadedRecently(channel.getChannelId(), 120)) {
                RecordQuery query = store.createQuery();
                if (connectType == 2) {
                    query.setCallback(recordLoadCallback);
                }
                query.search(range[0], range[1], 0, 0, 0, true);
            }
        }
        // Cloud records load only for own devices with cloud enabled on this channel. The first
        // time, a CloudRecordManager is stored on the channel, or null for isLvDevice devices,
        // which then skip the search. Only connect mode 1 attaches the callback.
        if (!deviceWrapper.isFromShare() && deviceWrapper.getCloud().isCloudEnabled(channel.getChannelId())) {
            com.dalvafen.bussiness.device.record.Player player = channel.getPlayer();
            if (player == null) {
                channel.setPlayer(player = !device.isLvDevice() ? new CloudRecordManager()
                        : (com.dalvafen.bussiness.device.record.Player) null);
            }
            if (player != null && !player.isLoadedRecently(channel.getChannelId(), 120)) {
                RecordQuery query = player.createQuery();
                if (connectType == 1) {
                    query.setCallback(recordLoadCallback);
                }
                query.search(range[0], range[1], 0, 0, 0, true);
            }
        }
    }

    private boolean checkLteTrial(PackageInfoSource packageInfo) {
        // State 2 reads the limits from the package; -1 reads them from IOTOnTrialTipsTool.
        long createTimeSeconds = -1;
        long expireTimeSeconds;
        int storageDaysValue;
        int totalChannels;
        // getUsedDays selects the source of the four values, and any state other than 2 or -1
        // leaves them all at -1, so nothing is reported.
        if (packageInfo.getUsedDays() == 2) {
            createTimeSeconds = packageInfo.getCreateTime();
            expireTimeSeconds = packageInfo.getExpireTime();
            storageDaysValue = packageInfo.getChannelCount();
            totalChannels = packageInfo.getMaxStorage();
        } else if (packageInfo.getUsedDays() == -1) {
            String deviceUid = device.getUID();
            createTimeSeconds = IOTOnTrialTipsTool.getInstance().getPackageEndTimes2(deviceUid);
            expireTimeSeconds = IOTOnTrialTipsTool.getInstance().getStartTime2(deviceUid);
            totalChannels = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(deviceUid);
            // The remaining count is total minus used; for example, total 10 and used 4 leave 6
            // and play goes on.
            storageDaysValue = totalChannels - IOTOnTrialTipsTool.getInstance().getPackageUseTimes2(deviceUid);
        } else {
            expireTimeSeconds = -1;
            totalChannels = -1;
            storageDaysValue = -1;
        }
        // A positive total lets the remaining count decide: 0 or less shows -200, for example
        // total 10 with 10 used. Without a total, positive times with the current time past
        // createTimeSeconds show -210. true means an error is already on screen and the caller
        // must not play.
        if (totalChannels > 0) {
            if (storageDaysValue <= 0) {
                getView().onPlayError(-200, channelIndex);
                return true;
            }
        } else {
            if (createTimeSeconds > 0 && expireTimeSeconds > 0) {
                // The current time is taken in whole seconds to compare with createTimeSeconds.
                long nowSeconds = System.currentTimeMillis() / 1000;
                if (nowSeconds > createTimeSeconds) {
                    getView().onPlayError(-210, channelIndex);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when the preview may start, and every refusal first shows an onPlayError
     * code on the current channel. The order is: package binding, price checks on an LTE
     * connection, trial tip, package sleep flag, sleeping display, then a final connection test.
     */
    private boolean checkLteAvailability() {
        PackageInfoSource packageInfo = device.getLTE();
        if (packageInfo.isSupport()) {
            // Package state 2 or an already bound package calls bindDevice(false); an unbound
            // package in any other state calls bindDevice(true) unless it is shared.
            if (packageInfo.getUsedDays() == 2 || packageInfo.isBound()) {
                packageInfo.bindDevice(false, null);
            } else {
                if (!packageInfo.isShared()) {
                    packageInfo.bindDevice(true, null);
                }
            }
            int readStatus = device.getConnectDescription();
            if (StringResourceIds.descriptionLteConnected == readStatus) {
                // The price checks run only while connected over LTE with a positive discount
                // rate. A bound package first goes through checkLteTrial, which may already have
                // shown its error.
                if (packageInfo.getDiscountRate() > 0.0F) {
                    if (packageInfo.isBound() && checkLteTrial(packageInfo)) {
                        return false;
                    }
                    // Prices of exactly 0.01 original, 0 final, 0 price and 0.01 discount count as
                    // zero original flow. That package then gets -130 below unless auto-renew on a
                    // connected channel skips the inner checks.
                    float originalFlow = packageInfo.getOriginalPrice();
                    if (originalFlow == 0.01F && packageInfo.getFinalPrice() == 0.0F
                            && packageInfo.getPrice() == 0.0F
                            && packageInfo.getDiscountRate() == 0.01F) {
                        originalFlow = 0.0F;
                    }
                    // A default package shows -190 and an unlimited one -130, before auto-renew is
                    // looked at.
                    if (packageInfo.isDefault()) {
                        getView().onPlayError(-190, channelIndex);
                        return false;
                    }
                    if (packageInfo.isUnlimited()) {
                        getView().onPlayError(-130, channelIndex);
                        return false;
                    }
                    if (packageInfo.getAutoRenew() == null || !packageInfo.getAutoRenew() || !channelManager.isChannelConnected(channelIndex)) {
                        if (originalFlow == 0.0F) {
                            getView().onPlayError(-130, channelIndex);
                            return false;
                        }
                        // Flow above 0.01 with exactly 3 remaining days shows -160; a set update
                        // time on an expired package shows -170.
                        if (originalFlow > 0.01F && packageInfo.getRemainDays() == 3) {
                            getView().onPlayError(-160, channelIndex);
                            return false;
                        }
                        if (packageInfo.getUpdateTime() > 0 && packageInfo.isExpired()) {
                            getView().onPlayError(-170, channelIndex);
                            return false;
                        }
                    }
                }
            }
            // The trial tip is checked for every LTE-capable device, connected over LTE or not,
            // and refuses with -220.
            if (shouldShowTrialTip()) {
                getView().onPlayError(-220, channelIndex);
                return false;
            }
        }
        // These two checks apply to every device. The display's sleeping flag is set by code -50
        // in onChannelNotify and cleared by code 6 or onResumeView.
        if (Boolean.TRUE.equals(packageInfo.getSleepFlag())) {
            getView().onPlayError(-180, channelIndex);
            return false;
        }
        if (device.getDisplay().getState().isSleeping()) {
            getView().onPlayError(-60, channelIndex);
            return false;
        }
        // && binds before ||, so preview goes on for a connected device whose LTE package is
        // expired, or for any device whose package is not activated. Every other case ends with
        // -130; for example, connected, not expired and activated shows -130.
        if (device.getConnectDescription() == StringResourceIds.descriptionConnected
                && device.getLTE().isExpired() || !device.getLTE().isActivated()) {
            return true;
        }
        getView().onPlayError(-130, channelIndex);
        return false;
    }

    private void playAlarmSound() {
        // Plays the bundled alarm sound over the talk channel.
        InputStream sound = null;
        try {
            // A missing asset leaves sound null, and the method returns before the view is told
            // the alarm started.
            sound = getContext().getApplicationContext().getAssets().open("alarm.g711a");
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        if (sound == null) {
            return;
        }
        getView().onAlarmStarted();
        // sound is assigned twice, so it is not effectively final; this copy is what the callbacks
        // capture.
        InputStream audio = sound;
        // Stream type 3. The first callback reports the result through onAudioPlayed, and the
        // second closes the stream.
        channel.createProtocol(getContext().getApplicationContext())
                .startStream(sound, 3, (currentChannel, playResult) -> {
                    onAudioPlayed(audio, currentChannel, playResult);
                }, (currentChannel, playResult) -> {
                    try {
                        audio.close();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                });
    }

    /**
     * Connects only channels that are neither connected nor connecting, and counts them. A demo
     * device connects only when its demo info has ddns mode 0: every channel when it has more than
     * one, otherwise just channelIndex. At least one new connection tells the settings panel to
     * connect.
     */
    private void connectChannels() {
        int channelNumber = 0;
        if (device.isDemo()) {
            if (device.getDemoInfo(channelIndex).getDdns_mode() == 0) {
                if (device.getChannelCount() > 1) {
                    for (int i = 0; i < channelManager.getChannelCount(); i++) {
                        if (!channelManager.isChannelConnected(i) && !channelManager.isChannelConnecting(i)) {
                            channelManager.connectChannels(i);
                            channelNumber++;
                        }
                    }
                } else {
                    if (!channelManager.isChannelConnected(channelIndex) && !channelManager.isChannelConnecting(channelIndex)) {
                        channelManager.connectChannels(channelIndex);
                        channelNumber = 1;
                    }
                }
            }
        } else {
            for (int i = 0; i < channelManager.getChannelCount(); i++) {
                if (!channelManager.isChannelConnected(i) && !channelManager.isChannelConnecting(i)) {
                    channelManager.connectChannels(i);
                    channelNumber++;
                }
            }
        }
        if (channelNumber > 0) {
            getView().getSettingsPanel().connect();
        }
    }

    /**
     * Trial tips need the ODM trial switch on, a non-negative index and a device for that channel;
     * each missing one gives false.
     */
    private boolean isLteTrialEnabled(int index) {
        if (!JAODMManager.mJAODMManager.getJaMe().isEnableLTEOnTrialPackage()) {
            return false;
        }
        if (index < 0) {
            return false;
        }
        DeviceWrapper deviceByChannel = getDeviceForChannel(index);
        if (deviceByChannel == null) {
            return false;
        }
        DeviceSettings config = deviceByChannel.getDevice().getChannelConfig();
        boolean gsm;
        boolean eseeid;
        // Without a config or an LTE-support answer, support is inferred from the stored network
        // type. Any non-empty type counts as LTE, and "Gsm" marks it as GSM.
        if (config == null || config.isSupportLte() == null) {
            String networkType = deviceByChannel.getDisplay().getConfigStore().getNetworkType();
            eseeid = !TextUtils.isEmpty(networkType);
            gsm = "Gsm".equals(networkType);
        } else {
            // With an answer, support comes from isSupportLte. A non-empty reported type is cached
            // in the config store for the fallback above, and an LTE network type of "Gsm" also
            // marks GSM.
            eseeid = config.isSupportLte() != null && config.isSupportLte();
            gsm = eseeid && "Gsm".equals(config.getNetworkType());
            if (!TextUtils.isEmpty(config.getNetworkType())) {
                deviceByChannel.getDisplay().getConfigStore().setNetworkType(config.getNetworkType());
            }
            if (eseeid && !gsm && "Gsm".equals(config.getLteNetworkType(false))) {
                gsm = true;
            }
        }
        // A non-GSM cellular device is not eligible for the trial.
        boolean result = eseeid && !gsm ? false : true;
        // Devices without LTE support also give true here. A config without an ICCID gives false;
        // for example, support true with type Gsm and an ICCID gives true, while support true with
        // another type gives false.
        return (config == null || !TextUtils.isEmpty(config.getIccid())) ? result : false;
    }

    @Override
    public void onProgress(long progress, long categories, int channelCount) {
        // Restart the 3s stall check on every progress update past the threshold.
        if (!isEnabled()) {
            return;
        }
        // progress is divided by 1000 before comparing; for example, 5000 with categories 5 passes
        // and 4999 does not.
        if (progress / 1000 >= categories) {
            PlaybackControlView view = getView();
            if (view == null) {
                return;
            }
            // One Runnable is reused, so removeCallbacks drops the earlier pending check and only
            // the last update's 3 s window can fire onStreamStalled.
            if (delayedStreamTask != null) {
                view.getGLSurface().removeCallbacks(delayedStreamTask);
            } else {
                // Built once, so it keeps the channelCount of the first qualifying update for
                // every later post.
                delayedStreamTask = () -> onStreamStalled(channelCount);
            }
            view.getGLSurface().postDelayed(delayedStreamTask, 3000);
        }
    }

    @Override
    public boolean checkPassword(String password) {
        if (device == null) {
            return true;
        }
        // Multi-channel devices, other than multi-on-single ones, return false when any channel is
        // already in use, after showing a tip that lists those channels. Single-channel and
        // multi-on-single devices use the parent's check.
        int channelCount = device.getChannelCount();
        // Demo devices take the channel count from their demo info.
        if (device.isDemo()) {
            DemosInfo demosInfo = device.getDemoInfo(channelIndex);
            if (demosInfo != null) {
                // A demo channel count of 0 or less is read as 1.
                channelCount = demosInfo.getChannelCount() > 0 ? demosInfo.getChannelCount() : 1;
            }
        }
        if (channelCount == 1 || device.isMultiOnSingle()) {
            return super.checkPassword(password);
        }
        if (player != null) {
            String info = "";
            // Indexes are shown 1-based and comma-joined; for example, supported modes on indexes
            // 0 and 2 give "1,3", followed by the password text.
            for (int i = 0; i < channelCount; i++) {
                if (player.isSupportedMode(i)) {
                    if (info.length() != 0) {
                        info += ",";
                    }
                    info += i + 1;
                }
            }
            if (info.length() > 0) {
                getView().showTips(getContext().getResources().getString(StringResourceIds.channelsInUse) + info + password);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isRecordStream() {
        // Type 2 is the type setSwitchState treats as the record player.
        return player != null && player.getType() == 2;
    }

    @Override
    public void onStartPressed() {
        // While the preview alarm tip preference is on, the user must confirm first. A device that
        // does not report tone support as true plays the bundled alarm sound; the others switch
        // the device alarm on through setLiveMode.
        if (standbyMode) {
            getView().showAlarmConfirmDialog();
            return;
        }
        if (!Boolean.TRUE.equals(channel.getDeviceInfo().isToneSupported(false))) {
            playAlarmSound();
        } else {
            setLiveMode(true);
        }
    }

    @Override
    public void setAudioSession(Option audioSession, boolean enable) {
        // The session is always stored; with enable it goes to the talk protocol now, otherwise
        // call, startTalk or initTalk apply it later.
        this.audioSession = audioSession;
        if (enable) {
            applyAudioSession();
        }
    }

    @Override
    public boolean hasBattery() {
        return device != null && device.isBatteryDev();
    }

    @Override
    public void onStopPreview() {
        // Turns off the confirm step of onStartPressed for this presenter and writes the off state
        // through settingsStore, where initView reads the flag.
        standbyMode = false;
        if (settingsStore != null) {
            settingsStore.setPreviewAlarmTips(false);
        }
    }

    @Override
    public void onResumeView() {
        if (getView() == null) {
            return;
        }
        // Battery devices are treated as awake before startPreview, which would otherwise refuse a
        // sleeping display with -60.
        if (device.isBatteryDev()) {
            getView().getSettingsPanel().markResume();
            device.getDisplay().getState().setSleeping(false);
        }
        startPreview();
        // The watchdog Runnable is kept so that code 15 in deviceStateListener can remove the same
        // instance; without a first frame, loading is hidden after 10 s.
        if (hideLoadingTask == null) {
            hideLoadingTask = () -> hideLoadingView();
        }
        getView().getGLSurface().postDelayed(hideLoadingTask, 10_000);
    }

    @Override
    public void onStopRequest() {
        // Counterpart of onStartPressed: it stops the talk-protocol stream, or switches the device
        // alarm off through setLiveMode.
        if (!Boolean.TRUE.equals(channel.getDeviceInfo().isToneSupported(false))) {
            Channel pb = channel.createProtocol(getContext().getApplicationContext());
            pb.stop();
        } else {
            setLiveMode(false);
        }
    }

    @Override
    public void updateStreamStates(int[] audioStreams, int[] streamOnSupported, int[] streamOffSupported) {
        // Maps stream id to on or off. The "on" list is written last, so an id in both arrays ends
        // up true; for example, off {1,2} and on {2} give {1:false, 2:true}.
        Map<Integer, Boolean> streamStates = new ArrayMap<>();
        if (streamOffSupported != null) {
            for (int offSupported : streamOffSupported) {
                streamStates.put(offSupported, false);
            }
        }
        if (streamOnSupported != null) {
            for (int onSupported : streamOnSupported) {
                streamStates.put(onSupported, true);
            }
        }
        // The map is stored under PROP_STREAM_STATE and flush hands the property change to the
        // player.
        PropertyStore propertyStore = player.getPropertyStore();
        propertyStore.put("PROP_STREAM_STATE", streamStates);
        propertyStore.flush();
    }

    @Override
    public void setVideoQuality(int val) {
        if (channel == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        // val goes straight to setBitrate on the talk protocol; without a channel or a context
        // nothing is sent.
        Channel pb = channel.createProtocol(getContext().getApplicationContext());
        pb.setBitrate(val);
    }

    @Override
    public boolean shouldShowTrialTip() {
        // Needs LTE support, the stored preview_with_playback flag (false by default) and
        // isLteTrialEnabled for the current channel. checkLteAvailability refuses with -220 when
        // this is true.
        return device != null && device.getLTE().isSupport()
                && IOTOnTrialTipsTool.getInstance().getFlag("preview_with_playback", false)
                && isLteTrialEnabled(channelIndex);
    }

    @Override
    public void setNetworkAvailable(boolean networkAvailable) {
        super.setNetworkAvailable(networkAvailable);
        if (getContext() == null) {
            return;
        }
        // In portrait, non-demo multi-on-single devices get page swipe. Status 2 in setStatus
        // turns it off.
        if (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
                && !device.isDemo()) {
            if (device.isMultiOnSingle()) {
                remoteController.setPageSwipeEnabled(true);
            }
        }
    }

    @Override
    public void setStatus(int status) {
        // Status 2 disables page swipe on non-demo multi-on-single devices. Any other status
        // enables it only while the current channel is offline.
        if (status == 2) {
            if (!device.isDemo() && device.isMultiOnSingle()) {
                remoteController.setPageSwipeEnabled(false);
            }
        } else {
            if (!isChannelOnline(channelIndex) && !device.isDemo() && device.isMultiOnSingle()) {
                remoteController.setPageSwipeEnabled(true);
            }
        }
    }

    @Override
    public void onStreamStatus(ChannelHost channelHost, int channel, int error) {
        // The parent handles the status first; nothing here runs before remoteController exists.
        super.onStreamStatus(channelHost, channel, error);
        if (remoteController == null) {
            return;
        }
        // Auto-load today's records once the selected channel is updated.
        if (autoPlayPending != null && autoPlayPending && channel == channelIndex) {
            // The 2 s delay goes through tryAutoPlay, which checks the page again before
            // prefetchStreamFrames consumes the armed flag.
            if (mainHandler != null) {
                mainHandler.postDelayed(() -> {
                    tryAutoPlay(channel);
                }, 2000);
            }
        }
        // A channel whose screen is not ready is marked ready and becomes the current channel.
        if (!remoteController.isScreenReady(channel)) {
            remoteController.setScreenReady(channel);
            setCurrentChannel(channel);
        }
        // Each tap position in the lens-linkage view goes to sendLensPosition, which edits channel
        // 0's settings.
        if (device.isLensSupportLinkageDevice() && getView().getLensLinkageView() != null) {
            getView().getLensLinkageView().setListener((x, y) -> sendLensPosition(channelManager, x, y));
        }
        // On isThirdDevice devices, value 2 closes the first-plot log the same way code 15 does in
        // deviceStateListener.
        if (2 == error && device.isThirdDevice()) {
            PreviewPlotLogger.get().LoadStatus(true);
            PreviewPlotLogger.get().FirstPlotDur();
        }
    }

    @Override
    public void setAudioEnabled(boolean audioEnabled) {
        // Audio on or off is stored per channel in the display's config store.
        device.getDisplay().getConfigStore().setAudioEnabled(audioEnabled, channelIndex);
    }

    @Override
    public void setSwitchState(boolean visible, boolean switchState) {
        super.setSwitchState(visible, switchState);
        // The player gets this presenter for channel notices whatever its type, while only a type
        // 2 player gets it as progress observer.
        if (visible) {
            // the channel's notices (offline, wrong password ...) reach the page from any player;
            // progress comes from the record player alone
            player.setConfig(this);
            if (player.getType() == 2) {
                player.setObserver(this);
            }
            // Switching on syncs the channel indexes, resumes the panel and starts the preview;
            // switching off pauses the panel and stops the stream.
            if (switchState) {
                syncChannelIndexes();
                getView().getSettingsPanel().markResume();
                startPreview();
            }
        } else {
            if (switchState) {
                getView().getSettingsPanel().markPause();
                stopStream();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (isEnabled()) {
            getView().getSettingsPanel().markPause();
        }
        // The static flag goes back to null so a later presenter can be armed again by
        // markAutoPlay.
        autoPlayPending = null;
        channelManager.unregisterEventListener(deviceStateListener);
        audioSession = null;
        // Removes every pending mainHandler task, including pollTask, the delayed auto-play and
        // preview retries, before the receiver is unregistered and the parent tears down.
        mainHandler.removeCallbacksAndMessages(null);
        if (lteLowFlowReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(lteLowFlowReceiver);
            lteLowFlowReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void openAlertMessages() {
        if (device.isTuyaDevice()) {
            return;
        }
        DeviceWrapper deviceWrapper = getDeviceForChannel(channelIndex);
        // Share permission bit 16 is needed, and c-chip devices are refused. Unread alarms get
        // their read time set to now before the alert list opens with clear-top and clear-task
        // flags.
        if (!deviceWrapper.getShare().hasPermission(16)) {
            getView().showToast(StringResourceIds.noAlarmPermission);
            return;
        }
        if (deviceWrapper.isCChipDevice()) {
            getView().showToast(StringResourceIds.alarmNotSupported);
            return;
        }

        if (deviceWrapper.getAlarm().getUnreadCount() > 0) {
            deviceWrapper.getAlarm().setLastReadTime(System.currentTimeMillis());
        }

        IRouter routeBuilder = Router.build("com.bravora.modulemain.alertmessage.AlertMessageDisplayActivity");
        routeBuilder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        routeBuilder.with("uid_key", deviceWrapper.getUID());
        routeBuilder.go(getContext());
    }

    @Override
    public void selectChannel(int channelNumber) {
        // Channel numbers at or past the device's channel count are ignored.
        if (device.getChannelCount() <= channelNumber) {
            return;
        }
        // Switching channels stops a running talk session first.
        if (channelIndex != channelNumber) {
            Channel channel = this.channel.createProtocol(getContext().getApplicationContext());
            if (channel.isRunning()) {
                // A running talk is stopped before the switch, and the view gets the shared
                // audioMuted flag.
                getView().onCallStopped(PreviewPresenter3.audioMuted);
                channel.stop();
            }
        }
        super.selectChannel(channelNumber);
        if (player == null) {
            return;
        }
        // A negative stored video mode means none and clears the view's mode. The record mode and
        // stream type are refreshed for the new channel after the parent has switched.
        int videomode = player.queryValue(channelNumber);
        if (videomode >= 0) {
            getView().setVideoMode(videomode);
        } else {
            getView().clearVideoMode();
        }
        getView().setRecordMode(player.acceptsIndex(channelNumber));
        getView().onStreamTypeChanged(getStreamType());
    }

    @Override
    public void updateFlags(boolean updateTimeline, boolean showDatePanel,
            boolean... flags) {
        super.updateFlags(updateTimeline, showDatePanel, flags);
        // The shared mute flag is cleared after every flag update from the parent, for all
        // instances.
        PreviewPresenter3.audioMuted = false;
    }

    @Override
    public void call() {
        // The stored audio session is applied before the call, and the result comes back through
        // applyCallResult.
        this.getView().getSettingsPanel().markStart();
        applyAudioSession();
        Channel pb = this.channel.createProtocol(getContext().getApplicationContext());
        pb.call((currentChannel, callResult) -> {
            applyCallResult(currentChannel, callResult);
        });
    }

    @Override
    public void setStreamType(int streamType) {
        switchStreamMode(streamType);
    }

    @Override
    public int getStreamType() {
        // The cast and unboxing need an Integer stored under PROP_STREAM_MODE for the current
        // channel.
        return (Integer) player.getPropertyStore().query("PROP_STREAM_MODE", channelIndex);
    }


    /** The live page is there: the player of its video is set up. */
    @Override
    protected void onViewAttached() {
        initView();
    }

    @Override
    protected void initView() {
        // mainHandler exists only from here on, so methods that post through it depend on initView
        // having run.
        mainHandler = new Handler(Looper.getMainLooper());
        channelManager.registerEventListener(this.deviceStateListener);
        GLSurfaceViewOrg sv = getView().getGLSurface();
        // The surface's hashCode is the key under which players are bound to this window.
        int windowKey = sv.hashCode();
        // Reuse a live or record player already bound to this surface.
        for (Player p : channelManager.getDataListeners(windowKey)) {
            // Only types 0 and 2 are reused and the first match wins; its controller comes from
            // ensureSurface instead of a new binding.
            if (p.getType() == 0 || p.getType() == 2) {
                player = (DevicePlayer) p;
                remoteController = player.ensureSurface();
                player.bumpToken();
                break;
            }
        }
        // With no reusable player, a new one is fetched for the key and the surface is bound to
        // it, which gives the controller.
        if (player == null) {
            player = (DevicePlayer) channelManager.getChannelPlayer(windowKey);
            remoteController = player.bindSurfaceView2(sv);
        }

        // Dual-camera devices also render into the texture view. When its render helper is not
        // ready, the binding is posted to the view's queue and done by bindBinocularView.
        if (device.isDualCameraDevice()) {
            GLTextureView textureView = getView().getTextureView();
            if (textureView != null) {
                if (textureView.getRenderHelper() != null) {
                    player.bindTextureView(textureView);
                    if (device.isBinocularDevice()) {
                        videoPlayer = textureView.getRenderHelper();
                        textureView.getRenderHelper().setDualLens(true);
                        textureView.getRenderHelper().setLinked(true);
                        getView().setVideoListener(videoPlayer);
                    }
                } else {
                    textureView.post(() -> bindBinocularView(textureView));
                }
            }
        }

        getView().bindDevice(remoteController);

        // The hardware decoder switch and the alarm confirm flag are read once per initView;
        // switchStreamMode and startPreview use hardwareOnEnabled.
        settingsStore = new AppPrefs(getContext(), "setting");
        hardwareOnEnabled = settingsStore.isHWDecoderEnabled();
        standbyMode = settingsStore.isPreviewAlarmTipsEnabled();

        PackageInfoSource packageInfo = device.getLTE();
        // LTE-capable devices give the panel their storage days as buffer size.
        if (packageInfo != null && packageInfo.isSupport()) {
            getView().getSettingsPanel().setBufferSize(packageInfo.getStorageDays());
        }

        // LTE traffic warning receiver — stop the stream when traffic is low.
        if (lteLowFlowReceiver == null) {
            // Registered at most once per presenter because of the null check. onDestroy
            // unregisters it and sets the field back to null.
            lteLowFlowReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!isEnabled()) {
                        return;
                    }
                    // A low-flow broadcast stops the stream, hides the loading for the current
                    // channel and shows -130, but only while the presenter is enabled.
                    if ("lte_low_flow".equals(intent.getAction())) {
                        stopStream();
                        if (remoteController != null) {
                            remoteController.hideLoading(channelIndex);
                        }
                        if (getView() != null) {
                            getView().onPlayError(-130, channelIndex);
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter("lte_low_flow");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(lteLowFlowReceiver, intentFilter);
        }

    }

    @Override
    public void stopStream() {
        // Stopping is done by player.resume(), the same call onStreamStalled makes.
        player.resume();
    }

    @Override
    public boolean switchStreamMode(int mode) {
        // Returns false and changes nothing when the mode already matches.
        if (getStreamType() != mode) {
            // Battery devices that are not group, isLvDevice, isTuyaDevice, touch-NVR or gateway
            // devices also store the mode per channel in the config store.
            if (!device.isGroup() && !device.isLvDevice()
                    && !device.isTuyaDevice() && !device.isTouchNVR()
                    && !device.isGateway() && device.isBatteryDev()) {
                device.getDisplay().getConfigStore().setRange(channelIndex, mode);
            }
            PropertyStore store = player.getPropertyStore();
            // The mode goes as a map with PROP_CHANNEL, so the player knows which channel to
            // switch.
            Map<String, Integer> map = new HashMap<>();
            map.put("PROP_CHANNEL", channelIndex);
            map.put("PROP_STREAM_MODE", mode);
            store.put("PROP_STREAM_MODE", map);
            // With hardware decoding on for a single non-group channel, it stays on only for mode
            // 0 on non-dual-camera devices; for example, switching to mode 1 sends false.
            if (hardwareOnEnabled && device.getChannelCount() == 1 && !device.isGroup()) {
                store.put("PROP_HARDWARE_ON",
                        mode == 0
                                && !device.isDualCameraDevice());
            }
            store.flush();
            return true;
        }
        return false;
    }

    @Override
    public void openDeviceSettings(boolean isSettings) {
        if (getView() == null) {
            return;
        }
        DeviceWrapper deviceWrapper = getDeviceForChannel(channelIndex);
        // The settings path opens the main page with from 2 and action 3. Otherwise a stored
        // device password, or a OneNet or isLvDevice device, opens sharing, and any other device
        // asks for its password first.
        if (isSettings) {
            IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
            builder.with("from", 2);
            builder.with("action", 3);
            builder.with("uid_key", deviceWrapper.getUID());
            builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            builder.go(getContext());
            return;
        }
        if (!TextUtils.isEmpty(deviceWrapper.getInfo().getDevice_password())
                || deviceWrapper.isOneNetDevice() || deviceWrapper.isLvDevice()) {
            IRouter routeBuilder = Router.build("com.bravora.modulemain.activity.share.DeviceShareActivity");
            routeBuilder.with("uid_key", deviceWrapper.getUID());
            routeBuilder.go(getContext());
        } else {
            getView().showPasswordDialog(deviceWrapper, deviceWrapper.isNVR());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Page swipe goes off for non-demo multi-on-single devices; setNetworkAvailable and
        // setStatus turn it back on.
        if (!device.isDemo() && device.isMultiOnSingle()) {
            remoteController.setPageSwipeEnabled(false);
        }
    }

    @Override
    public void stopCapture() {
        // Stops whatever the talk protocol is running, talk or streamed audio.
        Channel channel = this.channel.createProtocol(getContext().getApplicationContext());
        channel.stop();
    }

    @Override
    public void openResources() {
        // Opens the resources page for the current channel's device by its uid.
        DeviceWrapper deviceWrapper = getDeviceForChannel(channelIndex);
        IRouter routeBuilder = Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity");
        routeBuilder.with("uid_key", deviceWrapper.getUID());
        routeBuilder.go(getContext());

    }

    @Override
    public void onPause() {
        getView().getSettingsPanel().markPause();
        // The panel quality is the inverse of the stream type: type 0 gives 1, and any other type
        // gives 0.
        int streamType = getStreamType() == 0
                ? 1
                : 0;
        getView().getSettingsPanel().setQuality(streamType);
        if (player != null) {
            getView().getSettingsPanel().setLive(player.isSupported());
            // Only a record player currently showing this channel is paused. The status poll is
            // held until onResume posts it again.
            if (player.getType() == 2 && player.acceptsIndex(channelIndex)) {
                player.pause();
            }
        }
        if (pollTask != null) {
            mainHandler.removeCallbacks(pollTask);
        }
    }

    @Override
    public void onResume() {
        getView().getSettingsPanel().markResume();
        if (player != null && player.getType() == 2 && player.acceptsIndex(channelIndex)) {
            // A paused record player that unpauses reports success to the view with value 2; an
            // existing poll task restarts at once.
            if (player.isPaused() && player.unpause()) {
                getView().onPlaySuccess(channelIndex, 2);
            }
        }
        if (pollTask != null) {
            mainHandler.post(pollTask);
        }
    }

    @Override
    public void onChannelNotify(ChannelHost channelHost, final int errorCode, final int errorChannel) {
        if (getView() == null || !isEnabled()) {
            return;
        }
        // Groups react only in single-window mode and only for the current channel. The first
        // notice marks the panel error, and the handling moves to the GL surface's queue.
        if (device.isGroup()) {
            if (remoteController.getWindowSplitMode() != 0 || channelIndex != errorChannel) {
                return;
            }
        }
        if (!firstPlotReported) {
            getView().getSettingsPanel().markError();
            firstPlotReported = true;
        }
        getView().getGLSurface().post(new Runnable() {
                private void retryStartPreview() {
                    startPreview();
                }

                @Override
                public void run() {
                    // Checked again because the page may have closed before the posted task runs.
                    if (getView() == null || !isEnabled()) {
                        return;
                    }
                    // Loading stops for the reporting channel whatever the code.
                    remoteController.hideLoading(errorChannel);

                    boolean playLinkageView = true;
                    // Dual-camera devices hide the lens-linkage view and mute.
                    if (device.isDualCameraDevice()) {
                        if (getView().getLensLinkageView() != null) {
                            getView().getLensLinkageView().setVisibility(View.GONE);
                        }
                        getView().setMuted(true);
                    }

                    if (errorCode == -10) {
                        DeviceWrapper w = getDeviceForChannel(errorChannel);
                        // Code -10 needs permission bit 1 on the reporting channel's wrapper;
                        // without it the view shows -40.
                        if (!w.getShare().hasPermission(1)) {
                            getView().onPlayError(-40, errorChannel);
                            return;
                        }
                        // The error is only reported when no other channel is playing.
                        boolean reportError = true;
                        // In a split window on a multi-channel device, the error is suppressed
                        // when any channel plays with the network up or any screen is ready.
                        if (device.getChannelCount() > 1 && remoteController.getWindowSplitMode() != 0) {
                            for (int i = 0; i < device.getChannelCount(); i++) {
                                if (NetworkUtils.isNetworkConnected(getContext()) && player.acceptsIndex(i)) {
                                    reportError = false;
                                    break;
                                }
                            }
                            for (int i = 0; i < device.getChannelCount(); i++) {
                                if (remoteController.isScreenReady(i)) {
                                    reportError = false;
                                    break;
                                }
                            }
                        }
                        // Single-channel devices read the last wake record, which is cleared on
                        // read, so one record causes at most one retry.
                        if (reportError && mainHandler != null && device.getChannelCount() == 1) {
                            String animView = HabitPrefs.getLastWakeRecord();
                            if(!TextUtils.isEmpty(animView)) {
                                HabitPrefs.clearLastWakeRecord();
                                String[] params = animView.split("#");
                                // A record "uid#time" younger than 30s retries the preview instead of failing.
                                if (params.length >= 2 && device.getUID().equals(params[0])) {
                                    long logTime = Long.parseLong(params[1]);
                                    long duration = Math.abs(System.currentTimeMillis() - logTime);
                                    if (duration <= 30000) {
                                        remoteController.showLoading(errorChannel);
                                        // The retry waits out the rest of the 30 s window but no
                                        // longer than 5 s; for example, a record 28 s old waits 2
                                        // s and one 10 s old waits 5 s.
                                        long delayTime = 30000 - duration;
                                        if (delayTime > 5000) {
                                            delayTime = 5000;
                                        }
                                        mainHandler.postDelayed(() -> retryStartPreview(), delayTime);
                                        return;
                                    }
                                }
                            }
                        }
                        // An unshared LTE package with trial tips on, whose channel the player
                        // does not accept, may end here after checkLteTrial has shown its own
                        // error.
                        PackageInfoSource lte = w.getLTE();
                        if (reportError && lte.isSupport() && !lte.isShared()) {
                            if (isLteTrialEnabled(channelIndex)) {
                                if (!player.acceptsIndex(channelIndex) && checkLteTrial(lte)) {
                                    return;
                                }
                            }
                        }
                        if (reportError) {
                            getView().onPlayError(errorCode, errorChannel);
                            return;
                        }
                    } else if (errorCode == -50) {
                        // -50 on battery devices is shown as -60, pauses the panel and sets the
                        // display sleeping. checkLteAvailability then refuses previews with -60
                        // until code 6 or onResumeView clears it.
                        if (device.isBatteryDev()) {
                            getView().onPlayError(-60, errorChannel);
                            getView().getSettingsPanel().markPause();
                            device.getDisplay().getState().setSleeping(true);
                            return;
                        }
                    } else if (errorCode == -30) {
                        // -30 checks permission bit 1 on the device's own share, not the reporting
                        // channel's wrapper as -10 does.
                        boolean hasRight = device.getShare().hasPermission(1);
                        if (!hasRight) {
                            getView().onPlayError(-40, errorChannel);
                            return;
                        }
                    }

                    // Other codes, and -10 when it was not reported above, pass the same
                    // split-window test before the error is shown.
                    if (device.getChannelCount() > 1
                            && remoteController.getWindowSplitMode() != 0) {
                        for (int i = 0; i < device.getChannelCount(); i++) {
                            if (NetworkUtils.isNetworkConnected(getContext()) && player.acceptsIndex(i)) {
                                playLinkageView = false;
                                break;
                            }
                        }
                        for (int i = 0; i < device.getChannelCount(); i++) {
                            if (remoteController.isScreenReady(i)) {
                                playLinkageView = false;
                                break;
                            }
                        }
                    }

                    if (playLinkageView) {
                        getView().onPlayError(errorCode, errorChannel);
                    }
                }
            });
    }

    @Override
    public void resumeAudio() {
        // The view gets the shared mute flag, then the talk protocol is stopped.
        getView().onCallStopped(PreviewPresenter3.audioMuted);
        Channel pb = channel.createProtocol(getContext().getApplicationContext());
        pb.stop();
    }

    @Override
    public void markAutoPlay() {
        // Arms only while unarmed; after prefetchStreamFrames sets it false it stays off until
        // onDestroy resets it.
        if (autoPlayPending == null) {
            autoPlayPending = true;
        }
    }

    @Override
    public void setTalkEnabled(boolean talkEnable) {
        // The flag goes to the talk protocol's connect, the same call startTalk makes with
        // talkMode == 1.
        Channel channel = this.channel.createProtocol(getContext().getApplicationContext());
        channel.connect(talkEnable);
    }
    @Override
    public boolean startPreview() {
        // Startup is marked, and the plot timer started for isThirdDevice devices, only before the
        // first result.
        if (!firstPlotReported) {
            getView().getSettingsPanel().markStartup();
            if (device.isThirdDevice()) {
                PreviewPlotLogger.get().recordStartTime();
            }
        }
        // A refusal marks the panel error once. Dual-camera devices also hide the loading and mute
        // through restoreRecordState.
        if (!checkLteAvailability()) {
            if (!firstPlotReported) {
                getView().getSettingsPanel().markError();
                firstPlotReported = true;
            }
            if (getView() != null && mainHandler != null && device.isDualCameraDevice()) {
                mainHandler.post(this::restoreRecordState);
            }
            return false;
        }
        // Hardware decoding is set again for the current stream type before acquiring, matching
        // switchStreamMode's rule.
        if (hardwareOnEnabled && device.getChannelCount() == 1 && !device.isGroup()) {
            PropertyStore store = player.getPropertyStore();
            store.put("PROP_HARDWARE_ON",
                    getStreamType() == 0
                            && !device.isDualCameraDevice());
            store.flush();
        }
        // The player is acquired before the channels connect; a record player (type 2) tells the
        // view a record started.
        player.acquire();
        if (player != null && player.getType() == 2) {
            getView().onRecordStart();
        }
        connectChannels();
        return true;
    }

    @Override
    public void openSettings() {
        DeviceWrapper deviceWrapper = getDeviceForChannel(channelIndex);
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", deviceWrapper.getInfo().getEseeid());
        bundle.putInt("from", 10);
        Class<?> settingCls;
        // Gateway and touch-NVR devices, and NVRs whose config says gateway NVR, open the gateway
        // channel settings with the channel index. Other NVRs open the NVR settings, and single
        // devices choose by chip type.
        if (deviceWrapper.isGateway() || deviceWrapper.isTouchNVR()) {
            bundle.putInt("channel", channelIndex);
            settingCls = X35DevSettingGwChannelSettingActivity.class;
        } else if (deviceWrapper.isNVR()) {
            bundle.putInt("channel", channelIndex);
            boolean isGw;
            if(null != device.getDevice().getChannelConfig().isGatewayNvr()
                    && device.getDevice().getChannelConfig().isGatewayNvr()){
                isGw = true;
            }else{
                isGw =  false;
            }
            DeviceOption deviceOption = (DeviceOption) device.getDevice().getChannelConfig();
            JSONObject nvrInfo = deviceOption.getJson();
            // An NVR that is not a gateway and has no config JSON takes the JSON cached for its
            // channel address. It stores that JSON into the option if the option is still empty
            // and then reads the gateway flag again.
            if(!isGw && null == nvrInfo && DeviceHelper.getInstance() != null ){
                String bindRouter = device.getDevice().getChannelAddress();
                if(DeviceHelper.getInstance().hasCache(bindRouter)){
                    nvrInfo = DeviceHelper.getInstance().getCache(bindRouter);
                    if(deviceOption.getJson() == null){
                        deviceOption.setJson(nvrInfo);
                    }
                    if(null != device.getDevice().getChannelConfig().isGatewayNvr()
                            && device.getDevice().getChannelConfig().isGatewayNvr()){
                        isGw = true;
                    }else{
                        isGw =  false;
                    }
                }
            }
            settingCls = isGw ? X35DevSettingGwChannelSettingActivity.class
                    : X35DevSettingNvrActivity.class;
        } else {
            if (deviceWrapper.isCChipDevice()) {
                settingCls = SingleSettingActivityV2.class;
            } else {
                settingCls = X35DevSettingSingleActivity.class;
            }
        }
        Intent intent = new Intent(getContext(), settingCls);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    @Override
    public void scheduleStatusPoll() {
        // pollTask is created once and reused, so onPause, onResume and onDestroy remove or repost
        // the same Runnable; each call posts it once more.
        if (pollTask == null) {
            pollTask = () -> startStatusPolling();
        }
        mainHandler.post(pollTask);
    }

    public void setLiveMode(boolean liveEnable) {
        // Multi-channel devices target the current channel. Enabling sets the alarm with 15 and
        // disabling passes null.
        DeviceSettingsEditor editor = channel.getDeviceInfo().edit();
        if (device.getChannelCount() > 1) {
            editor.setChannel(channelIndex);
        }
        editor.begin();
        editor.authorize();
        editor.setAlarm(liveEnable, liveEnable ? 15 : null);
        // The asynchronous result goes to handleRouteResult; a commit result of 0 on enable tells
        // the view at once that the alarm started.
        editor.setCallback((channel, errorCode, what, extra) -> {
            handleRouteResult(liveEnable, channel, errorCode, what, extra);
        });
        int result = editor.commit();
        if (result == 0 && liveEnable) {
            getView().onAlarmStarted();
        }
    }

    public void applyAudioSession() {
        Channel pb = this.channel.createProtocol(getContext().getApplicationContext());
        // The stored session, which may be null, becomes the talk target.
        pb.setTarget(audioSession);
    }

    @Override
    public void playAnswerAudio(LocalAudioAnswerInfo answerInfo) {
        // Any running talk is stopped first. The answer comes from the record folder or the app
        // assets, and an open failure shows the failed tip.
        Channel talkChannel = channel.createProtocol(getContext().getApplicationContext());
        talkChannel.stop();
        InputStream stream;
        try {
            if (answerInfo.isFromRecord()) {
                stream = new FileInputStream(FileUtil.resolveRecordPath(answerInfo.getFileName()));
            } else {
                stream = getContext().getApplicationContext().getAssets().open(answerInfo.getFileName());
            }
            if (stream == null) {
                if (getView() != null) {
                    getView().showTips(getContext().getString(StringResourceIds.audioPlayFailed));
                }
                return;
            }
        } catch (IOException ioException) {
            if (getView() != null) {
                getView().showTips(getContext().getString(StringResourceIds.audioPlayFailed));
            }
            return;
        }
        // stream is assigned in the try block and is not effectively final; this copy is captured
        // by the closing callback.
        InputStream inputStream = stream;
        // Stream type 1; the first callback reports through showAudioResult and the second closes
        // the stream.
        channel.createProtocol(getContext().getApplicationContext()).startStream(stream, 1, (channel, sessionId) -> {
            showAudioResult(channel, sessionId);
        }, (channel, sessionId) -> {
            try {
                inputStream.close();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        });
    }

    // ---- talk: the channel's talk protocol and the player's talk mode ----

    /** Talk state: the mode chosen (0 half duplex, 1 full duplex), held, speaker and enabled. */
    private boolean talking;
    /**
     * Set by setHolding; letting go while talking in mode 0 ends the talk.
     */
    private boolean talkHolding;
    private int talkMode;
    /**
     * The last speaker choice, shown again by showStatus.
     */
    private boolean speakerOn = true;
    /**
     * Cleared by hideTalk and restored by resetTalk; startTalk does nothing while it is false.
     */
    private boolean talkEnabled = true;
    /** A quick voice reply kept to play to the device once its talk channel is connected. */
    private LocalAudioAnswerInfo pendingAnswer;

    /**
     * A protocol object is asked from the channel on every use; callers do not keep it.
     */
    private Channel talkChannel() {
        return channel.createProtocol(getContext().getApplicationContext());
    }

    @Override
    public void initTalk() {
        // Resets the flags without stopping the channel, and applies a stored session.
        talking = false;
        talkHolding = false;
        if (audioSession != null) {
            applyAudioSession();
        }
    }

    @Override
    public void cancelCall() {
        stopTalking();
        if (getView() != null) {
            getView().onCallStopped(audioMuted);
        }
    }

    @Override
    public void startTalk() {
        // Ignored while disabled, already talking or without a channel.
        if (!talkEnabled || talking || channel == null) {
            return;
        }
        applyAudioSession();
        Channel talk = talkChannel();
        // Connects in full duplex when talkMode is 1 and in half duplex otherwise.
        talk.connect(talkMode == 1);
        // what the phone's microphone takes goes to the camera until the talk channel stops
        Integer sampleRate = channelManager.getChannelConfig().getSampleRate();
        // A null sample rate from the config opens the microphone at 0.
        JagleSession microphone = JagleSession.create(sampleRate == null ? 0 : sampleRate);
        microphone.open();
        // Stream type 0 carries the microphone, and both stream callbacks close the microphone
        // session.
        talk.startStream(microphone.stream(), 0, (device, result) -> microphone.close(),
                (device, result) -> microphone.close());
        if (remoteController != null) {
            remoteController.resetPosition(true, talkMode);
        }
        // talking is set only after the stream and position reset, so isTalking reads true once
        // everything is started.
        talking = true;
    }

    @Override
    public void stopTalking() {
        // Returns at once when not talking, so repeated calls stop the channel and reset the
        // position only once.
        if (!talking) {
            return;
        }
        talking = false;
        talkHolding = false;
        talkChannel().stop();
        if (remoteController != null) {
            remoteController.resetPosition(false, talkMode);
        }
    }

    @Override
    public void stopTalk() {
        boolean wasTalking = talking;
        stopTalking();
        // The view hears only about a talk that actually ended, with mute false.
        if (wasTalking && getView() != null) {
            getView().onCallStopped(false);
        }
    }

    @Override
    public boolean isTalking() {
        return talking;
    }

    @Override
    public boolean hasPermission() {
        // Talk needs the RECORD_AUDIO runtime permission.
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean isAudioReady() {
        return channel != null && talkChannel().isRunning();
    }

    @Override
    public void setMode(int talkMode) {
        // Takes effect on the next startTalk and on hold handling.
        this.talkMode = talkMode;
    }

    @Override
    public void applyOption(Option option, boolean force) {
        setAudioSession(option, force);
    }

    @Override
    public void setSegments(int[] startHour, int[] startMin, int[] endMin) {
        // The three arrays are forwarded in order as audio, on and off streams.
        updateStreamStates(startHour, startMin, endMin);
    }

    @Override
    public void saveAnswer(LocalAudioAnswerInfo audioAnswerInfo) {
        // Kept until onConnected plays it.
        pendingAnswer = audioAnswerInfo;
    }

    @Override
    public void setHolding(boolean talkHolding) {
        this.talkHolding = talkHolding;
        // Letting go while talking in mode 0 ends the talk and tells the view; in mode 1 the talk
        // keeps running.
        if (!talkHolding && talking && talkMode == 0) {
            stopTalk();
        }
    }

    /** The stream's sound on or off: the player's own audio switch, as the live view's setMuted turns it. */
    @Override
    public void setSpeakerOn(boolean isOpen) {
        // The choice is stored even without a player, so showStatus can show it later.
        speakerOn = isOpen;
        if (player != null) {
            player.setFullScreen(isOpen);
        }
    }

    @Override
    public void hideStatus() {
        if (getView() != null) {
            // The view shows audio off, whatever the speaker choice.
            getView().setAudio(false);
        }
    }

    @Override
    public void showStatus() {
        if (getView() != null) {
            getView().setAudio(speakerOn);
        }
    }

    @Override
    public boolean isTalkEnabled() {
        return talkEnabled;
    }

    @Override
    public boolean isSupported(int type) {
        // False without a player.
        return player != null && player.isSupportedMode(type);
    }

    @Override
    public void onTalkReady() {
        if (getView() != null) {
            getView().onTalkReady();
        }
    }

    @Override
    public void hideTalk() {
        // Ends talk and disables it; resetTalk enables it again and returns to mode 0.
        talkEnabled = false;
        stopTalk();
    }

    @Override
    public void resetTalk() {
        stopTalking();
        talkEnabled = true;
        talkMode = 0;
    }

    @Override
    public void release() {
        // Talk ends before releaseResources(true) runs.
        stopTalking();
        releaseResources(true);
    }

    @Override
    public void onConnected() {
        // pendingAnswer is cleared before playing, so a second connect does not play it again.
        if (pendingAnswer != null) {
            LocalAudioAnswerInfo answer = pendingAnswer;
            pendingAnswer = null;
            playAnswerAudio(answer);
        }
    }

    // ---- what the live bar asks of the channel beyond talk: PTZ, cruise, detection, restart ----

    /** The talk wave the bar shows while the user speaks, and whether it follows the voice. */
    private TalkWaveAnimator talkAnimator;
    private boolean followVoice;
    /**
     * Set by setPtzVisible; hiding the pad also stops movement.
     */
    private boolean ptzVisible;

    @Override
    public int getChannel() {
        return channelIndex;
    }

    /** Starts the camera's cruise; false when the device has no PTZ. */
    @Override
    public boolean startCruise() {
        // createDecoder gives the PTZ controller, and null counts as no PTZ. The mode is also
        // saved in HabitPrefs so stopAutoCruise can stop it on the next visit.
        PtzController ptz = channel != null ? channel.createDecoder() : null;
        if (ptz == null) {
            return false;
        }
        ptz.setCruiseMode("cruise");
        HabitPrefs.setPtzCruiseMode("cruise");
        ptz.startTracking();
        return true;
    }

    @Override
    public void stopCruise() {
        PtzController ptz = channel != null ? channel.createDecoder() : null;
        if (ptz != null) {
            ptz.setCruiseMode("none");
            ptz.stop();
        }
        // The preference goes back to none even without a controller.
        HabitPrefs.setPtzCruiseMode("none");
    }

    /** A cruise left running by the last visit is stopped when the page opens again. */
    @Override
    public void stopAutoCruise() {
        if (!"none".equals(HabitPrefs.getPtzCruiseMode())) {
            stopCruise();
        }
    }

    /** Cruise may not be started while the device's PTZ is switched off. */
    @Override
    public boolean isCruiseLocked() {
        // Only an explicit false locks; a null answer or no channel leaves cruise allowed.
        Boolean enabled = channel != null ? channel.getDeviceInfo().isPtzEnabled() : null;
        return enabled != null && !enabled;
    }

    /** Holds the pad: the camera keeps turning the way last pressed until stopPtz. */
    @Override
    public void startPtz(int speed) {
        PtzController ptz = channel != null ? channel.createDecoder() : null;
        // Negative speeds are ignored; the move target is the controller's current position at the
        // given speed.
        if (ptz != null && speed >= 0) {
            ptz.moveToPosition(ptz.getCurrentPosition(), speed);
        }
    }

    @Override
    public void stopPtz() {
        PtzController ptz = channel != null ? channel.createDecoder() : null;
        if (ptz != null) {
            ptz.stop();
        }
    }

    @Override
    public void setPtzVisible(boolean visible) {
        ptzVisible = visible;
        if (!visible) {
            stopPtz();
        }
    }

    /**
     * Switches the device's motion detection (the alarm the bar shows as items 27 and 28); a last
     * flag of false keeps the change on the page only.
     */
    @Override
    public void setDetectionState(boolean on, boolean... flags) {
        // No channel, or a last flag of false, sends nothing. No flags or a true last flag commit
        // the change; for example, (true) and (true, false, true) switch detection on, while
        // (true, false) does not.
        if (channel == null || (flags.length > 0 && !flags[flags.length - 1])) {
            return;
        }
        DeviceSettingsEditor editor = channel.getDeviceInfo().edit();
        editor.begin();
        editor.setMotionEnabled(on);
        editor.commit();
    }

    @Override
    public void setTalkAnimator(TalkWaveAnimator animator, boolean followVoice) {
        talkAnimator = animator;
        this.followVoice = followVoice;
    }

    /** The landscape function bar goes back to its first page of items. */
    @Override
    public void resetLandscapeFunction() {
        if (getView() != null) {
            // Does nothing once the view is gone.
            getView().resetControls();
        }
    }

    /** The stream goes on in the background only on a record stream being saved. */
    @Override
    public boolean isBackgroundPlayEnabled() {
        return isRecordStream() && player != null && player.acceptsIndex(channelIndex);
    }

    /** Asks the device to restart and tells the page whether the request went out. */
    @Override
    public void restartDevice(boolean confirmed) {
        if (!confirmed || channel == null) {
            return;
        }
        // Only confirmed requests are sent. Result 0 shows the success toast and any other result
        // the failure toast.
        int result = channel.getDeviceInfo().requestRestart();
        if (getView() != null) {
            getView().showToast(result == 0 ? StringResourceIds.operation_succeeded : StringResourceIds.operationFailed);
        }
    }
}
