/*
 * Runs the playback screen for one recorded channel of a device. Before a seek or play it checks
 * that the device is awake, the data plan allows it, the storage card is usable and the channel is
 * connected; then it looks up day timelines and starts segments by writing keys into the channel
 * player's PropertyStore and flushing them. Device-state, record-query and broadcast callbacks are
 * reposted to the GL surface or the Handler before they touch the view. A connection still in
 * progress is bridged by pendingStartTime and pendingPlayTime, which are replayed when result 6
 * arrives. initView creates the player, handler and receivers, and releaseResources tears them
 * down.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cloud.ApiManager;

import com.app.jagles.view.GLTextureView;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.device.record.RecordQuery;
import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryBuilder;
import com.dalvafen.bussiness.device.DevicePlayer;
import com.dalvafen.bussiness.device.Player;
import com.dalvafen.bussiness.device.PropertyStore;
import com.dalvafen.bussiness.player.callback.DeviceEventListener;
import com.dalvafen.bussiness.player.callback.PlaybackEventListener;
import com.dalvafen.http.log.ans.CardPlotLogger;
import com.dalvafen.http.pojo.device.ThirdDeviceInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.util.IOTOnTrialTipsTool;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.utils.TimerManager;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.contract.PlaybackView;
import com.bravora.modulemain.utils.PollingTask;
import com.bravora.modulesrc.StringResourceIds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PlaybackPresenter extends DisplayPresenter2<PlaybackView> implements com.bravora.modulemain.contract.PlaybackPresenter, DeviceEventListener, PlaybackEventListener, TimerManager.TimerListener {

    /**
     * Created in initView and nulled in releaseResources. onDataLoaded, onDeviceSaved and
     * isSpeedAllowed check it for null before posting; the other posts assume initView has already
     * run.
     */
    private        Handler        handler;
    /**
     * Wake-timeout task for battery devices. It is built lazily once in isSpeedAllowed and posted
     * 10 s after a wake-up; a result 15 from the device listener removes it before it fires.
     */
    private        Runnable       delayedRunnable;
    /**
     * Set after the first onPlayResult report and never cleared in this class, so the control
     * panel only learns the first play outcome.
     */
    private        boolean        playStatusReported;
    /**
     * Created on demand by isLive2 and dropped by finishPolling or checkDeviceSupport; while
     * non-null, later isLive2 calls reuse it.
     */
    private        PollingTask    pollingTask;
    /**
     * Created when the page becomes visible with animation; setChannelState(..., true) uploads it
     * and nulls it. Every use is null-checked, so logging stops after an upload until the next
     * visible transition.
     */
    private        CardPlotLogger plotLogger;
    /**
     * Read from the "setting" preferences in initView; on single-channel devices it decides
     * whether PROP_HARDWARE_ON is written when the page shows.
     */
    private        boolean        sharedSettingEnabled = false;
    /**
     * One-shot flag for timeline outcome reporting, mirroring playStatusReported; the first
     * onTimelineResult wins.
     */
    private        boolean        statusReported   = false;
    /**
     * Milliseconds to seek to once the channel finishes connecting. It is written by
     * ensureConnected(true, ...) and replayed through setStartTime when result 6 arrives. It is
     * volatile because the listener thread reads it.
     */
    private volatile long  pendingStartTime = 0;
    /**
     * Record time in seconds (the offset given to updateChannel) waiting for the connection. It is
     * written by ensureConnected(false, ...) and replayed through isChannelEnabled on result 6; it
     * is only used when pendingStartTime is 0.
     */
    private volatile long  pendingPlayTime  = 0;
    /**
     * Allows checkDeviceReady to force one device-info fetch. It is cleared after that fetch or
     * once a missing card is seen, so later calls pass through without fetching again.
     */
    private          boolean      needsLoad   = true;
    /**
     * Makes the 5-second frame check after result 15 one-shot while the stream type is 1;
     * setChannelRange clears it when switching to stream 1.
     */
    private          boolean      resumeFlag  = false;
    /**
     * False between onPause and onResume; onStreamStatus stops playback that reports a stream
     * while the page is paused.
     */
    private          boolean      resumed     = true;
    /**
     * Makes syncDeviceTime push the phone's clock to the device at most once per presenter.
     */
    private          boolean      timeSynced  = false;
    /**
     * Age window passed to isLoadedRecently when deciding whether cached records can be shown.
     * seekPlayback resets it to 120 before each fresh query, and setQuality overwrites it.
     */
    private          int          searchWindowSec       = 120;
    /**
     * Id of the TimerManager timer that signals the end of playback; -1 means no timer is running.
     * It is volatile because onTimer may run on the timer's thread.
     */
    private volatile int          playbackTimerId = -1;

    /**
     * Registered in initView and unregistered in releaseResources. It turns raw result codes from
     * the channel host into UI work, which it posts to the GL surface.
     */
    private final DeviceStateListener deviceStateListener = new DeviceStateListener() {
        @Override
        public void onStateChanged(final ChannelHost channelHost, int result, final int channel) {
            final PlaybackView view = getView();
            if (view == null) {
                return;
            }

            // Result 6 clears the sleeping flag and replays at most one pending action, in
            // priority order: a pending seek, then a pending play, then showing the paused state
            // if no playback is active. While the page is enabled, it then queues
            // configureStorage.
            if (6 == result) {

                if (view.getControlPanel() != null) {
                    view.getControlPanel().onLoadFinished();
                }

                device.getDisplay().getState().setSleeping(false);

                // When the page is not enabled only the load-finished and sleep state are updated;
                // pending times stay stored for a later result 6.
                if (!isEnabled()) {
                    return;
                }

                if (pendingStartTime > 0) {
                    view.getGLSurface().post(new Runnable() {

                        @Override
                        public void run() {
                            // Checked again inside the post because clearSelectedTime or
                            // releaseResources may zero the value before this runs; zeroing it
                            // after use keeps the replay to one call.
                            if (pendingStartTime <= 0) {
                                return;
                            }

                            setStartTime(pendingStartTime);
                            pendingStartTime = 0;
                        }

                    });
                } else if (pendingPlayTime > 0) {
                    view.getGLSurface().post(new Runnable() {

                        @Override
                        public void run() {
                            if (pendingPlayTime <= 0) {
                                return;
                            }
                            // The stored seconds are narrowed to int, and isChannelEnabled
                            // restarts playback through updateChannel with next-segment lookup.
                            isChannelEnabled((int) pendingPlayTime);
                            pendingPlayTime = 0;
                        }

                    });
                } else if (null != player && !(Boolean) player.getPropertyStore().get("PROP_PLAYBACK_STATE") && isEnabled()) {
                    view.getGLSurface().post(new Runnable() {

                        @Override
                        public void run() {
                            PlaybackView view = getView();
                            if (null == view) {
                                return;
                            }
                            view.onPlaybackPaused();
                            view.hideBuffering();
                        }

                    });
                }

                view.getGLSurface().post(new Runnable() {

                    @Override
                    public void run() {
                        PlaybackView view = getView();
                        if (null == view) {
                            return;
                        }

                        configureStorage();
                    }

                });
            } else if (15 == result) {

                // getQuality reads PROP_STREAM_TYPE. On stream 1 the first result 15 captures the
                // current frame count, and the frame rate is checked 5 s later.
                if (getQuality() == 1 && !resumeFlag) {
                    resumeFlag = true;
                    scheduleTimeout();
                }

                // Any result 15 means the device answered, so a pending battery wake timeout is
                // cancelled.
                if (null != delayedRunnable) {
                    handler.removeCallbacks(delayedRunnable);
                }

            } else if (10 == result) {
                if (isEnabled()) {
                    // Result 10 becomes view error -20 and result 2 becomes -10; both hide the
                    // channel's loading indicator first.
                    view.getGLSurface().post(() -> onChannelError(channel));
                }
            } else if (2 == result) {
                if (isEnabled()) {
                    view.getGLSurface().post(() -> onChannelRequestFinished(channel));
                }
            }

        }

        private void onChannelError(final int channel) {
            final PlaybackView view = getView();
            if (null == view) {
                return;
            }

            if (null != remoteController) {
                remoteController.hideLoading(channel);
            }
            view.onChannelError(channel, -20);
        }

        private void onChannelRequestFinished(final int channel) {
            final PlaybackView view = getView();
            if (null == view) {
                return;
            }

            if (null != remoteController) {
                remoteController.hideLoading(channel);
            }
            view.onChannelError(channel, -10);
        }

        @Override
        public int getListenerType() {
            return 3;
        }
    };

    /**
     * Only hosts with one channel, or devices shown as multiple on a single channel, adopt the
     * channel's time zone. A null or 0 zone leaves the display state as it is; otherwise the zone
     * is stored and stream and OSD settings are re-sent.
     */
    private void applyTimeOffset(ChannelHost channelHost) {
        if (channelHost.getChannelCount() != 1 &&
                !device.isMultiOnSingle()) {
            return;
        }

        Integer offset = channelHost.getChannelConfig().getTimeZone(false);
        if (null != offset && offset != 0) {
            device.getDisplay().getState().setTimeZone(offset);
            applyDisplaySettings();
        }
    }

    /**
     * Uses ensureConnected with checkLoaded false, so a connection in progress stores the
     * requested seconds in pendingPlayTime for replay. The trial-tip error is raised on
     * channelIndex, not on the argument.
     */
    private boolean checkPlayPermission(int channel) {
        if (!ensureConnected(false, channel)) {
            return false;
        }

        if (needsTrialTip()) {
            getView().onChannelError(this.channelIndex, -220);
            return false;
        }

        return true;
    }

    /**
     * Gate run before every seek. In order it checks: sleeping gives error -60; the data-plan test
     * gives -130; then it configures the device, checks access, checks the connection (storing
     * pendingStartTime), checks device info (which may trigger one fetch) and checks the card. Any
     * false result stops the seek, and callers report the timeline as failed.
     */
    private boolean canPlayback(long time) {

        if (device.getDisplay().getState().isSleeping()) {

            getView().onChannelError(channelIndex, -60);
            return false;
        }

        // Checks continue only when the device is on an expired LTE connection or its plan is not
        // unlimited; every other case takes the else branch and reports -130.
        if ((device.getConnectDescription() == StringResourceIds.LTE_CONNECT &&
                device.getLTE().isExpired()) || !device.getLTE().isUnlimited()) {
            if (device.getLTE().isLowFlow()) {

                getView().onChannelError(channelIndex, -130);
                return false;
            }

            configureDevice();

            if (!device.isGateway() && !device.isTouchNVR()) {
                if (!hasAccessRight()) {
                    return false;
                }
            }

            if (!ensureConnected(true, time)) {
                return false;
            }

            if (!checkDeviceReady(time)) {
                return false;
            }

            if (!checkSdCard(true)) {
                return false;
            }

            return true;
        } else {

            getView().onChannelError(channelIndex, -130);
            return false;
        }
    }

    private boolean hasAccessRight() {
        return true;
    }

    /**
     * Returns true only when the channel is connected and not connecting. When it is not yet
     * connected, a connect is started and the control panel is told; when it is already
     * connecting, nothing new starts. In both cases the time is stored so result 6 can replay it.
     * A null channel returns false without storing anything.
     */
    private boolean ensureConnected(boolean checkLoaded, long time) {
        if (channel == null) {

            return false;
        }

        // 连接中时先记下时间，连接完成后再继续。
        boolean result = false;
        if (!channel.isConnecting2()) {
            if (!channel.isConnected2()) {
                channel.connect2();
                getView().getControlPanel().connect();
            } else {
                result = true;
            }
        }

        if (!result) {
            // Seek path: milliseconds with a loading indicator, replayed by setStartTime. Play
            // path: seconds, replayed by isChannelEnabled.
            if (checkLoaded) {
                getView().showLoading();
                pendingStartTime = time;
            } else {
                pendingPlayTime = time;
            }
        }

        return result;
    }

    /**
     * The frame count is captured now and compared after 5000 ms in checkPlaybackTimeout; the
     * handler must already exist.
     */
    private void scheduleTimeout() {
        int collectId = player.getFrameCount();
        handler.postDelayed(() -> checkPlaybackTimeout(collectId), 5000L);
    }

    /**
     * Resumes the end-of-playback timer that onProgress or isFullscreen paused; updateChannel
     * calls this just before unpausing the player.
     */
    private void cancelPlaybackTimer() {

        if (playbackTimerId != -1) {
            TimerManager.getInstance().resume(playbackTimerId);
        }
    }

    /**
     * NVRs pass at once. Other devices pass when device info is configured and has a non-empty
     * card status. Otherwise the first call fires one uncached, non-retried fetch and returns
     * false; its callback reruns setStartTime(time) through the whole canPlayback gate. Once
     * needsLoad is false, this returns true even if the info is still missing.
     */
    private boolean checkDeviceReady(long time) {
        if (channel == null) {

            return false;
        }

        boolean result = device.isNVR() || (channel.getDeviceInfo().isConfigured() &&
                !TextUtils.isEmpty(channel.getDeviceInfo().getTFCardStatus()));
        if (result) {
            return true;
        }

        // 只对需要判断状态的设备重新拉取一次设备信息。
        if (needsLoad) {
            needsLoad = false;
            getView().showLoading();
            channel.getDeviceInfo().newQuery().requestTFCardInfo().requestDeviceInfo()
                    .setCallback((channelHost, result1, seq, type) -> onDataLoaded(time, channelHost, result1, seq, type))
                    .setCacheable(false).setRetry(false).commit();

            return false;
        }

        return true;
    }

    /**
     * Returns false for a null channel or null device info, for "no_tfcard", and for "exception"
     * or "abnormal". report decides whether the view shows the card tip or error; logging happens
     * either way. An empty or unknown status passes, but only a non-empty one is logged as
     * present.
     */
    private boolean checkSdCard(boolean report) {
        if (null != channel && null != channel.getDeviceInfo()) {
            String status = channel.getDeviceInfo().getTFCardStatus();
            if ("no_tfcard".equals(status)) {
                // Clearing needsLoad stops checkDeviceReady from re-fetching info for a device
                // already known to have no card; the getDeviceForChannel result is not used.
                needsLoad = false;
                getDeviceForChannel(channelIndex);
                if (report) {
                    if (null != remoteController) {
                        remoteController.hideLoading(channelIndex);
                    }
                    getView().onTfCardUnavailable();
                }

                if (null != plotLogger) {
                    plotLogger.TFStatus(false);
                    plotLogger.Msg("\u65e0TFCard");
                }

                return false;
            }

            if ("exception".equals(status) ||
                    "abnormal".equals(status)) {
                if (report) {
                    getView().showTFCardError();
                    if (null != remoteController) {
                        remoteController.hideLoading(channelIndex);
                    }
                }
                if (null != plotLogger) {
                    plotLogger.TFStatus(true);
                    plotLogger.Msg("TFCard " + status);
                }

                return false;
            }

            if (report) {
                getView().hideTFCardTip();
            }

            if (null != plotLogger) {
                if (!TextUtils.isEmpty(status)) {
                    plotLogger.TFStatus(true);
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Only single-channel devices, gateways and touch NVRs update the network banner. A touch NVR
     * needs its channel enabled; the others need a non-null, non-zero channel state. Otherwise the
     * banner is set to "none".
     */
    private void checkChannelStatus() {
        if (null == device) {

            return;
        }

        if (device.getChannelCount() != 1 && !device.isGateway() && !device.isTouchNVR()) {

            return;
        }

        if (device.isTouchNVR()) {
            Boolean state = channelManager.getChannelConfig().isChannelEnabled(channelIndex);
            if (null != state && state) {

                updateNetworkStatus();
                return;
            }
        } else {
            Integer status = channelManager.getChannelConfig().getChannelState(channelIndex);
            if (null != status && 0 != status) {

                updateNetworkStatus();
                return;
            }
        }

        showOfflineState("none", 0, false);
    }

    /**
     * Every device except a touch NVR counts as a battery device here; a touch NVR counts only
     * when its channel model contains "BATTERY_IPC". A null network type or "none" (any case)
     * shows the offline state. Otherwise the banner gets the type, the battery level and sleep
     * (sleep state equal to 1).
     */
    private void updateNetworkStatus() {
        ChannelHost host = channelManager;
        DeviceSettings settings = host.getChannelConfig();
        String state = settings.getNetworkType();
        boolean batteryDev = true;
        if (device.isTouchNVR()) {
            batteryDev = false;
            String devList = settings.getChannelModel(channelIndex);
            if (!TextUtils.isEmpty(devList)) {
                if (devList.contains("BATTERY_IPC")) {
                    batteryDev = true;
                }
            }
        }

        if (batteryDev && null != state && !"none".equals(state.toLowerCase())) {
            Boolean sleep = Integer.valueOf(1).equals(settings.getChannelSleepState(channelIndex));
            Integer leftBattery = settings.getBatteryLevel(channelIndex);
            showOfflineState(state, leftBattery, null != sleep && sleep);
            // The battery indicator on the control panel is set only for devices flagged
            // isBatteryDev, independently of the local batteryDev decision above.
            if (device.isBatteryDev()) {
                getView().getControlPanel().setBattery(leftBattery);
            }
        } else {
            showOfflineState("none", 0, false);
        }
    }


    /**
     * Group and demo devices skip storage configuration, and so do NVRs with more than one
     * channel.
     */
    private void configureDevice() {
        if (!device.isGroup() && !device.isDemo()) {
            if (device.getChannelCount() != 1 && device.isNVR()) {

                return;
            }

            configureStorage();
        }
    }

    /**
     * Maps the device's date-format setting to the OSD code: "MMDDYYYY" gives 1, "DDMMYYYY" gives
     * 2. Unconfigured settings, an empty value or any other format give 0.
     */
    private int getDateFormat() {
        int format = 0;
        ChannelHost host = device.getDevice();
        DeviceSettings settings = host.getChannelConfig();
        if (!settings.isConfigured()) {
            return format;
        }

        String dateFormat = settings.getDateFormat(false);
        if (TextUtils.isEmpty(dateFormat)) {
            return format;
        }
        //设备日期格式 1:mm/dd/yyyy,2:dd/mm/yyyy,其他为0
        if (dateFormat.equals("MMDDYYYY")) {
            format = 1;
        } else if (dateFormat.equals("DDMMYYYY")) {
            format = 2;
        }

        return format;
    }

    /**
     * Formats the millisecond time as a GMT day and parses it back, which drops the time of day.
     * It returns {start, end} of that day in epoch seconds. Example: 90,000,000 ms (25 h) gives
     * {86400, 172799}.
     */
    protected static int[] getDayRange(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date begin = null;
        try {
            begin = format.parse(format.format(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int startTime = (int) (begin.getTime() / 1000);
        int endTime = startTime + 24 * 60 * 60 - 1;
        int[] range = new int[2];
        range[0] = startTime;
        range[1] = endTime;

        return range;
    }

    /**
     * Subtracts the display's time offset (milliseconds) from a positive time; zero or negative
     * times pass unchanged. Example: time 10,000,000 with offset 3,600,000 gives 6,400,000.
     */
    private long toDeviceTime(long time) {
        return time > 0 ? time - device.getDisplay().getTimeOffset() : time;
    }

    /**
     * Runs on the handler after the one-time info fetch from checkDeviceReady. It applies the
     * freshly loaded time zone before retrying the same seek, so the retried canPlayback sees the
     * loaded info.
     */
    private void onDeviceReady(long time) {
        applyTimeOffset(channelManager);
        setStartTime(time);
    }

    /**
     * The fetch result codes are ignored; the seek is retried whether or not the fetch succeeded.
     * A null handler means the presenter was released, so the retry is dropped.
     */
    private void onDataLoaded(long time, ChannelHost host, int reqResult, int seqId, int channel) {
        if (null == handler) {
            return;
        }

        handler.post(() -> onDeviceReady(time));
    }

    /**
     * Detaches and drops the polling task so the next isLive2 builds a new one; the view then
     * shows the forced-format outcome.
     */
    private void finishPolling(boolean isTimeOut, boolean result) {
        pollingTask.setListener(null);
        pollingTask = null;
        getView().showTFCardForceFormatTips(false, isTimeOut, result);
    }

    /**
     * Polling results may arrive off the main thread, so finishing is moved onto the handler.
     */
    private void postFinish(final boolean isTimeOut, final boolean result) {
        handler.post(() -> finishPolling(isTimeOut, result));
    }

    /**
     * Deferred form of the dual-camera binding in initView, used when the texture view's render
     * helper did not exist yet at bind time.
     */
    private void bindRenderView(GLTextureView view) {
        player.bindTextureView(view);
        if (device.isBinocularDevice()) {
            videoPlayer = view.getRenderHelper();
            videoPlayer.setOnFrameListener(view::postInvalidate);
            view.getRenderHelper().setDualLens(true);
            view.getRenderHelper().setLinked(true);
            getView().setVideoListener(videoPlayer);
        }
    }


    /**
     * Drops results that arrive after the page was disabled or that belong to another channel;
     * otherwise shows the days that have recordings.
     */
    private void onTimelineLoaded(ChannelBase channel, int seqId) {
        if (!isEnabled()) {

            return;
        }

        if (!channel.equals(this.channel)) {

            return;
        }

        getView().showRecords(this.channel.createPlayer().getDayRecords(), channelIndex);
    }

    /**
     * Runs on the handler after a successful configureStorage query. It refreshes the network
     * banner, pushes the phone clock once, marks the info as loaded and forwards the card status
     * (with the forced-format tip if needed). The stored firmware version later decides whether
     * configureStorage requests record, cloud and alarm config.
     */
    private void onDeviceInfoLoaded(ChannelHost channel) {
        PlaybackView view = getView();
        if (null == view) {
            return;
        }

        checkChannelStatus();

        syncDeviceTime(channel);

        device.getDisplay().getState().setInfoLoaded(true);
        String status = channel.getChannelConfig().getTFCardStatus();

        view.getControlPanel().setTFStatus(status);

        if ("force_format".equals(status)) {
            view.showTFCardForceFormatTips(true, false, false);
        }

        // 保存设备固件的版本号。
        device.getDisplay().getState().setFirmwareVersion(channel.getChannelConfig().getVersion());
    }

    /**
     * Only request result 0 persists the info (in local or cloud mode as ApiManager reports) and
     * schedules the UI refresh; failures change nothing.
     */
    private void onDeviceSaved(ChannelHost channel, int reqResult, int seqId, int type) {
        if (null == device) {

            return;
        }

        if (0 == reqResult) {
            device.saveDeviceInfo(ApiManager.peekInstance().isLocalMode());

            if (null != handler) {
                handler.post(() -> onDeviceInfoLoaded(channel));
            }
        }
    }


    /**
     * status comes from the record search and clock is the day's start in seconds, which
     * queryRecordRange passes through as seqId. Status 0 shows the day's records, 1 shows an empty
     * but valid timeline, and anything else marks the timeline as failed. The first outcome is
     * reported once through statusReported.
     */
    private void onDayTimeline(int status, int clock) {
        PlaybackView view = getView();
        if (null == view) {

            return;
        }

        if (!isEnabled()) {

            return;
        }

        if (0 == status) {
            if (null == channel) {
                return;
            }
            com.dalvafen.bussiness.device.record.Player player = channel.createPlayer();
            view.showChannels(true, player.getRecords(new String[]{TimeUtils2.formatDay((long) clock)}), clock);
            // The today flag is set true only when records exist; the no-record and failure
            // branches set it false for today.
            if (TimeUtils2.isSameDay((long) clock * 1000L, System.currentTimeMillis(), "GMT")) {
                view.getControlPanel().setToday(true);
            }
            if (!statusReported) {
                getView().getControlPanel().onTimelineResult(true);
                statusReported = true;
            }

            if (null != plotLogger) {
                plotLogger.TimeLineDur();
            }
        } else if (1 == status) {

            view.showChannels(true, null, clock);
            if (null != remoteController) {
                remoteController.hideLoading(channelIndex);
            }

            if (!statusReported) {
                getView().getControlPanel().onTimelineResult(true);
                statusReported = true;
            }
            if (TimeUtils2.isSameDay((long) clock * 1000L, System.currentTimeMillis(), "GMT")) {
                view.getControlPanel().setToday(false);
            }
            if (null != plotLogger) {

                plotLogger.TimeLineDur();
                plotLogger.Msg("\u65f6\u95f4\u8f74\u68c0\u7d22\u6210\u529f\uff0c\u65e0\u5f55\u50cf");
            }
        } else {
            view.showChannels(false, null, clock);
            if (null != remoteController) {
                remoteController.hideLoading(channelIndex);
            }
            if (!statusReported) {
                getView().getControlPanel().onTimelineResult(false);
                statusReported = true;
            }
            if (null != plotLogger) {

                plotLogger.Msg("\u65f6\u95f4\u8f74\u68c0\u7d22\u5931\u8d25");
            }
            if (TimeUtils2.isSameDay((long) clock * 1000L, System.currentTimeMillis(), "GMT")) {
                view.getControlPanel().setToday(false);
            }
        }
    }


    /**
     * Filters stale search callbacks (page disabled or channel changed) before moving the result
     * to the GL thread.
     */
    private void onDayResult(int seqId, ChannelBase channel, int result) {
        if (!isEnabled()) {
            return;
        }

        if (!channel.equals(this.channel)) {
            return;
        }

        final PlaybackView view = getView();
        if (null == view) {
            return;
        }

        view.getGLSurface().post(() -> onDayTimeline(result, seqId));
    }

    /**
     * Handles a query re-targeted by setPlaybackPosition. On success it shows the queried day, and
     * runtime (milliseconds) decides the today flag. The no-record and failure branches pass day 0
     * and do not touch statusReported.
     */
    private void onTimeQueryResult(int result, PlaybackView view, RecordQuery query, long runtime) {
        if (0 == result) {
            if (null == channel) {
                return;
            }
            view.showChannels(true, channel.createPlayer().getRecords(TimeUtils2.formatDay(query.getStartTime())), query.getStartTime());

            if (TimeUtils2.isSameDay(runtime, System.currentTimeMillis(), "GMT")) {
                getView().getControlPanel().setToday(true);
            }

            if (null != plotLogger) {
                plotLogger.TimeLineDur();
            }
        } else if (1 == result) {
            view.showChannels(true, null, 0);
            remoteController.hideLoading(channelIndex);

            if (null != plotLogger) {

                plotLogger.TimeLineDur();
                plotLogger.Msg("\u65f6\u95f4\u8f74\u68c0\u7d22\u6210\u529f\uff0c\u65e0\u5f55\u50cf");
            }
        } else {
            view.showChannels(false, null, 0);
            remoteController.hideLoading(channelIndex);

            if (null != plotLogger) {

                plotLogger.Msg("\u65f6\u95f4\u8f74\u68c0\u7d22\u5931\u8d25");
            }
        }
    }

    /**
     * Same stale-result filtering as onDayResult, for queries that setPlaybackPosition rebinds.
     */
    private void onQueryResult(RecordQuery query, long runtime, ChannelBase channel, int result) {
        if (!isEnabled()) {
            return;
        }

        if (!channel.equals(this.channel)) {

            return;
        }

        final PlaybackView view = getView();
        if (null == view) {
            return;
        }

        view.getGLSurface().post(() -> onTimeQueryResult(result, view, query, runtime));
    }

    /**
     * Shows records already held by the player for the day containing time; time is in
     * milliseconds and is turned into seconds for the day key.
     */
    private void loadCachedTimeline(com.dalvafen.bussiness.device.record.Player player, long time) {
        PlaybackView view = getView();
        if (null == view) {
            return;
        }

        long offset = time / 1000;
        List<RecordSegment> list = player.getRecords(new String[]{TimeUtils2.formatDay(offset)});
        if (TimeUtils2.isSameDay(time, System.currentTimeMillis(), "GMT")) {
            getView().getControlPanel().setToday(true);
        }
        getView().showChannels(true, list, (int) offset);
        remoteController.hideLoading(channelIndex);

        if (null != plotLogger) {
            plotLogger.TimeLineDur();
        }

    }

    /**
     * Source 7 skips the device query and only fills an unset (-1) time zone from the phone's raw
     * offset. A state that needs no refresh reuses cached config for the banner and the
     * forced-format tip. Otherwise one uncached query is built for info, card, time, network,
     * battery, sleep, channel and device list, and onDeviceSaved handles the reply.
     */
    private void configureStorage() {
        if (fromSource == 7) {
            if (device.getDisplay().getState().getTimeZone() == -1) {
                int tuple = TimeZone.getDefault().getRawOffset() / 36000;
                device.getDisplay().getState().setTimeZone(tuple);
                applyDisplaySettings();
            }

            return;
        }

        boolean isInit = device.getDisplay().getState().needsRefresh();

        if (!isInit) {
            checkChannelStatus();

            ChannelHost channelHost = channelManager;
            if ("force_format".equals(channelHost.getChannelConfig().getTFCardStatus())) {
                getView().showTFCardForceFormatTips(true, false, false);
            }
            return;
        }

        RecordQueryBuilder builder = device.getDevice().getChannelConfig().newQuery().requestDeviceInfo().requestTFCardInfo().requestTime()
                .requestNetworkState().setRetry(false).requestBattery().requestSleepState().requestChannelStatus().setCacheable(false)
                .requestDeviceList().requestChannelInfo()
                .setCallback((channel, reqResult, seqId, type) -> onDeviceSaved(channel, reqResult, seqId, type));

        if ((ListConstants.ODM_GW_CHANNEL_SUPPORT_LIGHT && device.isGateway()) ||
                (ListConstants.ODM_TOUCH_NVR_CHANNEL_SUPPORT_LIGHT && device.isTouchNVR())) {
            builder.requestLight();
        }

        if (ListConstants.ODM_GW_USE_AS_NVR && device.isGateway() && !device.isPreConnect() && !device.getDevice().getChannelConfig().isConfigured()) {
            builder.requestChannelInfo();
        }

        if (!device.isCChipDevice()) {
            builder.requestSleepState().requestDeviceList().requestChannelStatus().requestBattery();
        }

        String version = device.getDisplay().getState().getFirmwareVersion();
        // Compares version strings character by character rather than numerically, e.g. "2.1.0"
        // passes and "1.9.9" does not; an empty version never passes.
        boolean isGreater = !TextUtils.isEmpty(version) && ("2.0.0".compareTo(version) <= 0);

        if (isGreater && device.getChannelCount() == 1) {
            builder.requestRecordConfig().requestCloudConfig().requestAlarmConfig();
        }

        builder.commit();
    }

    /**
     * Cancels any search still running on the channel's player, then searches [start, end] in
     * seconds. The callback carries start so onDayTimeline knows which day the result is for.
     */
    private void queryRecordRange(int start, int end) {
        PlaybackView view = getView();
        view.onSearchRecordStart(start);

        RecordQuery query = channel.createPlayer().getQuery();
        if (null != query) {
            query.cancel();
        }

        RecordQuery request = channel.createPlayer().createQuery();
        request.setCallback((channel, result) -> onDayResult(start, channel, result));
        request.search(start, end, 0, 0, 0, true);
    }

    /**
     * Order of sources: records cached within searchWindowSec; then, for a day other than today,
     * records the player already holds; and only then a new search over the whole GMT day. Today
     * is never served from held records in the second step, so it re-queries unless the first
     * cache check succeeded.
     */
    private void seekPlayback(long time, boolean async) {

        int[] offset = getDayRange(time);

        if (playCachedSegment(offset[0], async, time)) {
            return;
        }

        if (!TimeUtils2.isSameDay(time, System.currentTimeMillis(), "GMT")) {
            long localTime = time / 1000;

            String day = TimeUtils2.formatDay(localTime);

            if (channel.createPlayer().hasRecords(day)) {

                getView().showChannels(true, channel.createPlayer().getRecords(day), (int) localTime);
                if (TimeUtils2.isSameDay(time, System.currentTimeMillis(), "GMT")) {
                    getView().getControlPanel().setToday(true);
                }

                if (!statusReported) {
                    getView().getControlPanel().onTimelineResult(true);
                    statusReported = true;
                }

                if (null != plotLogger) {
                    plotLogger.TimeLineDur();
                }

                return;
            }
        }

        searchWindowSec = 120;

        queryRecordRange(offset[0], offset[1]);
    }

    /**
     * Uses the cache only if the channel's records were loaded within searchWindowSec and include
     * the day. With async set, a cache whose last segment ends at or before the requested time
     * counts as stale. Example: last end 50,000 s, time 50,100,000 ms (50,100 s), so it returns
     * false and a new search runs.
     */
    private boolean playCachedSegment(int position, boolean async, long time) {
        com.dalvafen.bussiness.device.record.Player nvrPlayer = channel.createPlayer();
        if (nvrPlayer.isLoadedRecently(channel.getChannelId(), searchWindowSec) && nvrPlayer.hasRecords(TimeUtils2.formatDay(position))) {

            List<RecordSegment> list = nvrPlayer.getRecords(new String[]{TimeUtils2.formatDay((long) position)});

            if (async) {
                if (null != list && !list.isEmpty()) {
                    RecordSegment last = list.get(list.size() - 1);
                    int offset = (int) (time / 1000);
                    if (last.getEndTime() <= offset) {

                        return false;
                    }
                }
            }

            getView().showChannels(true, list, position);
            if (TimeUtils2.isSameDay((long) position * 1000L, System.currentTimeMillis(), "GMT")) {
                getView().getControlPanel().setToday(true);
            }

            if (!statusReported) {
                getView().getControlPanel().onTimelineResult(true);
                statusReported = true;
            }

            if (null != plotLogger) {
                plotLogger.TimeLineDur();
            }

            return true;
        }

        return false;
    }

    /**
     * Group, demo, gateway and touch NVR devices, and devices whose capabilities include 19, never
     * show the network banner.
     */
    private void showOfflineState(String state, int battery, boolean sleep) {
        if (device.isGroup() || device.isDemo() || device.isGateway() || device.isTouchNVR()) {
            return;
        }

        List<Integer> capList = device.getInfo().getCapabilities();
        if (null != capList && capList.contains(19)) {
            return;
        }

        getView().showNetworkState(state, battery, sleep);
    }


    /**
     * Opens the storage settings screen with from 4. A shared device opens it only when its share
     * has permission 8; an owned device opens it without a check.
     */
    @Override
    public void onStartPlayback() {
        DeviceWrapper device = getDeviceForChannel(channelIndex);

        Integer from = 4;

        if (this.device.isFromShare()) {
            if (this.device.getShare().hasPermission(8)) {

                IRouter bd = Router.build("com.bravora.modulemain.x350.view.X35DevSettingStorageActivity");
                bd.with("uid_key", device.getInfo().getEseeid());
                bd.with("channel", this.channelIndex);
                bd.with("from", from);
                bd.go(this.getContext());
            }
        } else {

            IRouter bd = Router.build("com.bravora.modulemain.x350.view.X35DevSettingStorageActivity");
            bd.with("uid_key", device.getInfo().getEseeid());
            bd.with("channel", this.channelIndex);
            bd.with("from", from);
            bd.go(this.getContext());
        }
    }

    /**
     * Public seek entry. The timeline start is announced until the first result is reported. A
     * failed gate reports a failed timeline once; a passed gate looks up records for the day of
     * runtime (milliseconds).
     */
    @Override
    public void seekWithFlag(long runtime, final boolean result) {
        if (!statusReported) {
            getView().getControlPanel().onTimelineStart();
        }

        if (!canPlayback(runtime)) {
            if (!statusReported) {
                getView().getControlPanel().onTimelineResult(false);
                statusReported = true;
            }

            return;
        }

        seekPlayback(runtime, result);
    }

    /**
     * progress is device-time milliseconds; the view gets it shifted by the device's time offset.
     * For the current channel each report pauses the end timer. The timer resumes once progress
     * comes within 20 s of the day's last recording end. Example: last end 3,600 s, offset 0, so
     * it resumes from 3,580,000 ms.
     */
    @Override
    public void onProgress(long progress, long total, int channel) {
        DeviceWrapper d = getDeviceForChannel(channel);
        getView().updateProgress(d.getDisplay().getTimeOffset() + progress, channel);
        if (channel != channelIndex) {
            return;
        }

        // Any exception while reading the channel's records is swallowed, which leaves the timer
        // paused until a later report resumes it.
        try {
            if (playbackTimerId != -1) {
                TimerManager.getInstance().pause(playbackTimerId);
            }
            ChannelBase channelBase = channelManager.getChannel(channelIndex);
            com.dalvafen.bussiness.device.record.Player recordManager = channelBase.createPlayer();
            String day = TimeUtils2.formatDay(progress / 1000);
            int length = recordManager.getLastEndTime(day);
            // 临近当天最后一段录像结束时，恢复播放结束计时。
            if (length > 0) {
                if (progress >= (toDeviceTime(length * 1000L) - 20000L)) {
                    if (playbackTimerId != -1) {
                        TimerManager.getInstance().resume(playbackTimerId);
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Plays from the given record second, looking up the segment at or after the next second.
     */
    @Override
    public boolean isChannelEnabled(final int channel) {

        return updateChannel(channel, true);
    }

    /**
     * Moves the view to seconds, stops any active playback, then checks for a record at that exact
     * second. If found and seconds is positive, loading shows for 2 s before updateChannel starts
     * the segment with exact lookup. Otherwise the view shows "no record". Returns whether
     * playback was scheduled.
     */
    @Override
    public boolean isChannelLocked(int seconds) {
        if (null == channel.createPlayer()) {

            return false;
        }

        getView().seekTo(seconds * 1000L);

        isPlaying();

        boolean enabled = false;

        if (null != channel.createPlayer().findRecordAtTime(seconds) && seconds > 0) {
            enabled = true;

            remoteController.showLoading(channelIndex);
            //这一步是为了关闭转圈。
            final int position = seconds;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    remoteController.hideLoading(channelIndex);
                    updateChannel(position, false);
                }

            }, 2000l);
        }

        if (!enabled) {
            getView().onNoRecord();
        }

        return enabled;

    }

    /**
     * A channelIndex of -1 falls back to channel 0; returns true only when the device's LTE
     * reports low flow.
     */
    @Override
    public boolean isRecordAvailable() {
        int channel = channelIndex;
        DeviceWrapper info;
        if (-1 == channel) {
            info = getDeviceForChannel(0);
        } else {
            info = getDeviceForChannel(channel);
        }

        return null != info && null != info.getLTE() && info.getLTE().isLowFlow();
    }

    /**
     * Fires when the 10 s timer runs out without being paused. It first stops playback, which also
     * stops and clears the timer, then tells the view that playback ended.
     */
    @Override
    public void onTimer(int collectId) {
        if (playbackTimerId == -1) {
            return;
        }

        isPlaying();

        if (getView() == null) {
            return;
        }

        getView().getGLSurface().post(new Runnable() {

            @Override
            public void run() {

                getView().onPlaybackEnd();
            }

        });
    }

    /**
     * True for NVR and touch NVR devices, and false when no device is set.
     */
    @Override
    public boolean isMuted() {

        return null != device && (device.isNVR() || device.isTouchNVR());
    }

    /**
     * NVRs below version "02080900" show no record calendar. Otherwise the days with recordings
     * come from the player, loaded once through onTimelineLoaded if they are not loaded yet.
     */
    @Override
    public void stopPlayback() {

        DeviceWrapper device = getDeviceForChannel(channelIndex);

        if (device.isNVR()) {
            if (!device.isGreaterOrEqualVersion("02080900")) {
                return;
            }
        }

        if (channel.createPlayer().isLoaded()) {
            getView().showRecords(channel.createPlayer().getDayRecords(), channelIndex);
        } else {
            channel.createPlayer().loadRecordDays((channel, seqId) -> onTimelineLoaded(channel, seqId));
        }


    }

    /**
     * Fills the plot logger with device id, model, channel count, type, capabilities and network
     * type (0 multi-channel, 2 LTE-capable, 1 otherwise). Message tags 1 and 2 are not logged. A
     * non-zero channel is logged as a message. write uploads the log and drops the logger, so
     * later calls do nothing.
     */
    @Override
    public void setChannelState(int channel, boolean write) {

        if (null == plotLogger) {
            return;
        }

        if (messageDisplayTag == 1 || messageDisplayTag == 2) {
            return;
        }

        if (channelIndex > -1 && null != device) {
            DeviceWrapper display = getDeviceForChannel(channelIndex);

            plotLogger.DeviceID(display.getUID());
            plotLogger.Model(display.getModel());
            plotLogger.ChannelCnt(display.getChannelCount());
            plotLogger.DeviceType(display.getDeviceTypeName());
            ThirdDeviceInfo info = null;
            if (display.getInfo() != null) {
                info = display.getInfo().getThirdDeviceInfo();
            }

            plotLogger.Ability(display.getInfo() != null ? display.getInfo().getCapabilities() : null,
                    null != info && "2".equals(info.getThirdChannel()));

            if (display.getChannelCount() > 1) {
                plotLogger.DeviceNetType(0);
            } else {
                plotLogger.DeviceNetType(display.getLTE().isSupport() ? 2 : 1);
            }
            if (0 != channel) {
                plotLogger.Msg("" + channel);
            }

            if (write) {
                plotLogger.upload();
                plotLogger = null;
            }
        }
    }

    /**
     * Records the channel's player already holds for the given day keys; no search is started.
     */
    @Override
    public List<RecordSegment> findChannels(String... days) {

        return channel.createPlayer().getRecords(days);
    }


    /**
     * While playback is active it pauses the timer and the player and returns the pause result.
     * Otherwise it goes through setPlaybackMuted(false), which only checks the card silently and
     * returns false.
     */
    @Override
    public boolean isFullscreen() {
        if ((Boolean) player.getPropertyStore().get("PROP_PLAYBACK_STATE")) {
            if (playbackTimerId != -1) {
                TimerManager.getInstance().pause(playbackTimerId);
            }

            return player.pause();
        }

        return isPlaying();

    }

    /**
     * Picks the trial flag by messageDisplayTag (0, 1 or 2); any other tag leaves it false. The
     * tip is needed only when the device also supports LTE.
     */
    public boolean needsTrialTip() {
        boolean dialog = false;
        switch (messageDisplayTag) {
            case 0: {
                dialog = IOTOnTrialTipsTool.getInstance().getFlag("preview_with_playback", false);
                break;
            }

            case 1: {
                dialog = IOTOnTrialTipsTool.getInstance().getFlag("alarm_with_live", false);
                break;
            }

            case 2: {
                dialog = IOTOnTrialTipsTool.getInstance().getFlag("alarm_with_playback", false);
                break;
            }
        }

        return null != device && device.getLTE().isSupport() && dialog;
    }

    @Override
    public void selectChannel2(final int channel) {

        device.getDisplay().getState().setSelectedChannel(channel);
    }

    /**
     * After the base update, a multi-channel non-demo device shows its channel bar again; without
     * a context nothing is changed.
     */
    @Override
    public void setNetworkAvailable(boolean availabled) {
        super.setNetworkAvailable(availabled);

        if (getContext() == null) {
            return;
        }

        if (!device.isDemo() && device.getChannelCount() > 1) {
            remoteController.setChannelBarVisible(true);
        }
    }

    /**
     * Main start routine; offset is a record time in seconds. A paused player is simply resumed,
     * together with its timer. Otherwise it checks sleep, card, phone network and connection in
     * that order, and each failure reports a failed play once. On success it finds the segment and
     * writes the playback keys to the player.
     */
    @Override
    public boolean updateChannel(int offset, boolean isNext) {

        if (player.isPaused()) {
            cancelPlaybackTimer();

            return player.unpause();
        }

        if (!playStatusReported) {
            getView().getControlPanel().onPlayStart();
        }
        if (null != plotLogger) {
            plotLogger.recordStartPlayTime();
        }

        if (device.getDisplay().getState().isSleeping()) {
            getView().onChannelError(channelIndex, -60);
            if (!playStatusReported) {
                getView().getControlPanel().onPlayResult(false);
                playStatusReported = true;
            }

            return false;
        }

        if (!checkSdCard(true)) {
            if (!playStatusReported) {
                getView().getControlPanel().onPlayResult(false);
                playStatusReported = true;
            }

            return false;
        }

        if (null != getContext()) {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                getView().onChannelError(channelIndex, -10);
                if (!playStatusReported) {
                    getView().getControlPanel().onPlayResult(false);
                    playStatusReported = true;
                }

                return false;
            }
        }

        // A channel that is not yet connected still shows loading and buffering, because result 6
        // will replay pendingPlayTime through isChannelEnabled.
        if (!checkPlayPermission(offset)) {
            remoteController.showLoading(channelIndex);
            getView().showBuffering();
            if (!playStatusReported) {
                getView().getControlPanel().onPlayResult(false);
                playStatusReported = true;
            }

            return false;
        }

        RecordSegment newTime = null;
        // isNext looks for the segment at or after offset + 1; otherwise only a segment covering
        // offset itself counts.
        if (isNext) {
            newTime = channel.createPlayer().findRecordOrNext(offset + 1);
        } else {
            newTime = channel.createPlayer().findRecordAtTime(offset);
        }

        if (null != newTime && offset > 0) {
            getView().showBuffering();
            // A time that falls in a gap before the next segment is moved to that segment's start.
            // Example: offset 1,000 s and next segment starting at 1,200 s, so playback starts at
            // 1,200.
            if (offset < newTime.getStartTime()) {
                offset = newTime.getStartTime();
            }

            if (player.isIdle()) {
                player.acquire();
            }

            PropertyStore properties = player.getPropertyStore();
            properties.put("PROP_PLAYBACK_LOCAL_TIME", newTime);
            properties.put("PROP_PLAYBACK_TIME", offset);
            properties.put("PROP_CHANNEL", channelIndex);
            properties.put("PROP_PLAYBACK_STATE", Boolean.TRUE);
            // The keys take effect only on flush, so all four are written before it.
            properties.flush();

            getView().getControlPanel().onPlaybackStarted();
            // Replaces any earlier end timer with a fresh 10 s one; onProgress keeps pausing it
            // while frames arrive.
            if (playbackTimerId != -1) {
                TimerManager.getInstance().stop(playbackTimerId);
            }
            playbackTimerId = TimerManager.getInstance().start(10 * 1000, this);

            return true;
        }

        getView().onNoRecord();
        if (!playStatusReported) {
            getView().getControlPanel().onPlayResult(false);
            playStatusReported = true;
        }

        return false;
    }

    /**
     * Battery devices are woken first: the control panel shows the wake-up, sleep is cleared, and
     * a 10 s wake timeout is posted that result 15 cancels. Playback then starts at speed, read as
     * a record second, through isChannelEnabled.
     */
    @Override
    public boolean isSpeedAllowed(int speed) {
        if (device.isBatteryDev()) {
            getView().getControlPanel().onWakeUp();

            device.getDisplay().getState().setSleeping(false);

            if (null != handler) {
                if (null == delayedRunnable) {
                    delayedRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) {
                                return;
                            }

                            getView().onWakeTimeout();
                        }
                    };
                }

                handler.postDelayed(delayedRunnable, 10000L);
            }
        }

        return isChannelEnabled(speed);
    }

    /**
     * Re-checks the card with UI, and shows the channel bar only when status is not 2, the
     * selected channel is offline, and the device is a multi-channel non-demo device.
     */
    public void setStatus(int status) {
        checkSdCard(true);

        if (status == 2) {

        } else if (isChannelOnline(channelIndex)) {

        } else if (!device.isDemo() && device.getChannelCount() > 1) {
            remoteController.setChannelBarVisible(true);
        }
    }

    /**
     * Reports the first stream as a play success and logs load time. If the page is disabled or
     * paused, the playback is stopped, and buffering is hidden only when something was stopped and
     * the page is enabled.
     */
    @Override
    public void onStreamStatus(ChannelHost channel, int status, int channelMask) {
        if (!playStatusReported) {
            getView().getControlPanel().onPlayResult(true);
            playStatusReported = true;
        }

        if (null != plotLogger) {
            plotLogger.LoadStatus(true);
            plotLogger.FirstPlotDur();
        }

        if (!isEnabled() || !resumed) {
            if (isPlaying()) {
                if (isEnabled()) {

                    getView().hideBuffering();
                }
            }
        }

        super.onStreamStatus(channel, status, channelMask);
    }

    @Override
    public void setSwitchState(boolean isVisible, boolean animated) {
        // The channel's player is made the first time the page shows a device.
        if (isVisible && null == player && null != device && null != getView()) {
            initView();
        }
        super.setSwitchState(isVisible, animated);

        // Attaches this presenter as the player's config and observer on each show. An animated
        // show also sets display mode 2, re-sends display settings, may set hardware decoding and
        // acquires the player.
        if (isVisible) {
            if (null == remoteController || null == player) {
                return;
            }

            player.setConfig(this);
            player.setObserver(this);

            if (animated) {

                device.getDisplay().getState().setDisplayMode(2);

                applyDisplaySettings();

                if (sharedSettingEnabled && device.getChannelCount() == 1) {
                    PropertyStore properties = player.getPropertyStore();
                    properties.put("PROP_HARDWARE_ON", !device.isDualCameraDevice());
                    properties.flush();
                }

                player.acquire();

                ChannelHost channel = channelManager;
                if (null != channel.getChannelConfig() && null != getView() &&
                        "force_format".equals(channel.getChannelConfig().getTFCardStatus())) {
                    getView().showTFCardForceFormatTips(true, false, false);
                }

                if (null == plotLogger) {
                    plotLogger = new CardPlotLogger();
                    plotLogger.recordStartTime();
                }
            }
        } else {
            // An animated hide cancels any record search and hides loading. It then stops playback
            // with mute set, which also resumes the player and clears the timer.
            if (animated) {
                if (null == channel) {
                    return;
                }
                RecordQuery query = channel.createPlayer().getQuery();
                if (null != query) {
                    query.cancel();
                }
                remoteController.hideLoading(channelIndex);
                setPlaybackMuted(true);
            }

            // Any hide pauses the end timer, whether or not the animated branch ran.
            if (playbackTimerId != -1) {
                TimerManager.getInstance().pause(playbackTimerId);
            }

        }

    }

    /**
     * A non-zero playback value selects stream type 1 and clears resumeFlag, so the next result 15
     * schedules a new frame check; zero selects stream 0. The player is resumed and re-acquired
     * with the new type before the seconds time and playback state are written.
     */
    @Override
    public void setChannelRange(int playback, int time) {

        boolean offset = false;

        if (playback != 0) {
            resumeFlag = false;
            offset = true;
        }

        player.resume();
        int port = offset ? 1 : 0;
        player.getPropertyStore().put("PROP_STREAM_TYPE", port).flush();
        player.acquire();

        PropertyStore properties = player.getPropertyStore();
        properties.put("PROP_PLAYBACK_TIME", time);

        properties.put("PROP_PLAYBACK_STATE", Boolean.TRUE);
        properties.flush();
    }

    @Override
    public RecordSegment getChannel(int tuple) {
        // Segment at or after tuple seconds, or null when nothing follows.
        RecordSegment segment = channel.createPlayer().findRecordOrNext(tuple);

        return segment;
    }

    /**
     * Stores the value as the cache age window used by playCachedSegment, not as a stream type.
     */
    @Override
    public void setQuality(int quality) {
        this.searchWindowSec = quality;
    }

    @Override
    public int getStreamType() {
        return getQuality();
    }

    /** Switches the playback to the stream (0 main, 1 sub) at the time it plays. */
    @Override
    public void setStreamType(int streamType) {
        setChannelRange(streamType, (Integer) player.getPropertyStore().get("PROP_PLAYBACK_TIME"));
    }

    /**
     * Reads PROP_STREAM_TYPE as an Integer; setChannelRange writes 0 or 1.
     */
    @Override
    public int getQuality() {
        return (Integer) player.getPropertyStore().get("PROP_STREAM_TYPE");
    }

    /**
     * After the base selection, nothing happens unless a player exists and accepts the index. An
     * active playback on another channel is stopped while the page is enabled, then PROP_CHANNEL
     * is switched; playback is not restarted here.
     */
    @Override
    public void selectChannel(final int channel) {
        super.selectChannel(channel);
        if (null == player) {
            return;
        }

        if (!player.acceptsIndex(channel)) {
            return;
        }

        boolean requested = false;

        if ((Integer) player.getPropertyStore().get("PROP_CHANNEL") != channel) {
            if (isEnabled()) {
                isPlaying();
            }

            requested = true;
        }

        if (!requested) {
            return;
        }

        PropertyStore properties = player.getPropertyStore();
        properties.put("PROP_CHANNEL", channel);
        properties.flush();
    }

    /**
     * Arguments for another screen with from 32; buildRecordArgs differs only in using 10.
     */
    @Override
    public Bundle buildPlaybackArgs() {
        DeviceWrapper inner = getDeviceForChannel(channelIndex);

        Bundle args = new Bundle();
        args.putString("uid_key", inner.getUID());
        args.putInt("channel", channelIndex);
        args.putInt("from", 32);
        return args;
    }

    /**
     * Only feature types "2" and "3" map to device checks; null device, empty type and other
     * values give false.
     */
    @Override
    public boolean hasFeature(String type) {
        if (null == device || TextUtils.isEmpty(type)) {
            return false;
        }

        switch (type) {
            case "2": {
                return device.isLvDevice();
            }

            case "3": {
                return device.isOneNetDevice();
            }
        }

        return false;
    }

    /**
     * Stops an active playback: the state key is cleared, the control panel is told, and the end
     * timer is stopped and forgotten. mute additionally resumes the player. Returns true only when
     * something was stopped; otherwise it silently checks the card and resumes the player if the
     * card is unusable.
     */
    @Override
    public boolean setPlaybackMuted(boolean mute) {

        if ((Boolean) player.getPropertyStore().get("PROP_PLAYBACK_STATE")) {
            PropertyStore properties = player.getPropertyStore();
            properties.put("PROP_PLAYBACK_STATE", Boolean.FALSE);
            properties.flush();

            getView().getControlPanel().onPlaybackStopped();

            if (playbackTimerId != -1) {
                TimerManager.getInstance().stop(playbackTimerId);
                playbackTimerId = -1;
            }
            if (mute) {
                player.resume();
            }

            return true;
        } else {
            if (!checkSdCard(false)) {

                player.resume();
                return false;
            }
        }

        return false;
    }

    @Override
    public Bundle buildRecordArgs() {
        DeviceWrapper inner = getDeviceForChannel(channelIndex);

        Bundle args = new Bundle();
        args.putString("uid_key", inner.getUID());
        args.putInt("channel", channelIndex);
        args.putInt("from", 10);
        return args;
    }

    /**
     * Hooks the presenter to the channel host. It reuses a player of type 1 already tied to this
     * surface (keyed by the surface's hash code) or gets a decoder for it. Dual-camera devices get
     * their texture or split mode, and the view is bound to the resulting controller. It finishes
     * by setting up decoding preference, handler and receivers.
     */
    @Override
    protected void initView() {
        channelManager.registerEventListener(deviceStateListener);

        PlaybackView view = getView();
        GLSurfaceViewOrg surfaceView = view.getGLSurface();

        int tuple = surfaceView.hashCode();
        List<Player> players = channelManager.getDataListeners(tuple);
        for (Player player : players) {
            if (player.getType() == 1) {
                this.player = (DevicePlayer) player;
                remoteController = this.player.ensureSurface();
                // Only a reused player has its token bumped; a newly fetched decoder is bound to
                // the surface instead.
                this.player.bumpToken();
                break;
            }
        }

        if (null == this.player) {
            player = (DevicePlayer) channelManager.getChannelDecoder(tuple);

            remoteController = player.bindSurfaceView2(surfaceView);
        }

        if (device.isDualCameraDevice()) {
            GLTextureView textureView = getView().getTextureView();
            if (null != textureView) {
                // 渲染辅助类未初始化时，等待其就绪后再绑定。
                if (null != textureView.getRenderHelper()) {
                    player.bindTextureView(textureView);

                    if (device.isBinocularDevice()) {
                        videoPlayer = textureView.getRenderHelper();
                        videoPlayer.setOnFrameListener(textureView::postInvalidate);
                        textureView.getRenderHelper().setDualLens(true);
                        textureView.getRenderHelper().setLinked(true);
                        getView().setVideoListener(videoPlayer);
                    }
                } else {
                    textureView.post(() -> bindRenderView(textureView));
                }

            } else {

                if (device.isLensSupportLinkageDevice()) {
                    player.setSplitMode(2);
                } else {
                    player.setSplitMode(1);
                }
            }
        }

        getView().bindDevice(remoteController);

        AppPrefs prefs = new AppPrefs(getContext(), "setting");
        sharedSettingEnabled = prefs.isHardwareDecodeEnabled();

        // A no-argument Handler uses the looper of the thread running initView, so every handler
        // post in this class runs there.
        handler = new Handler();

        // A new option receiver is registered on each call; releaseResources unregisters only the
        // latest one.
        optionReceiver = new DeviceOptionReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(optionReceiver, new IntentFilter("DEVICE_OPTION_CHANGED"));

        if (null == lteFlowReceiver) {
            // Registered only once; on a low-flow broadcast while enabled it stops playback, hides
            // loading and shows error -130.
            lteFlowReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!isEnabled()) {

                        return;
                    }

                    if ("lte_low_flow".equals(intent.getAction())) {
                        isPlaying();
                        if (null != remoteController) {
                            remoteController.hideLoading(channelIndex);
                        }
                        if (null != getView()) {

                            getView().onChannelError(channelIndex, -130);
                        }
                    }
                }

            };
            IntentFilter filter = new IntentFilter("lte_low_flow");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(lteFlowReceiver, filter);
        }

    }

    /**
     * Stops any active playback through setPlaybackMuted(false) and returns whether one was
     * active; many paths call it only for that side effect.
     */
    @Override
    public boolean isPlaying() {

        return setPlaybackMuted(false);
    }

    /**
     * Cancels and drops a running polling task, with its listener detached first so no late result
     * reaches finishPolling.
     */
    @Override
    public void checkDeviceSupport() {
        if (null != pollingTask) {
            pollingTask.setListener(null);
            pollingTask.cancel();
            pollingTask = null;
        }
    }

    /**
     * Drops pending replays; the runnables posted on result 6 check for a value above 0, so they
     * then do nothing.
     */
    @Override
    public void clearSelectedTime() {
        pendingPlayTime = 0;
        pendingStartTime = 0;
    }

    @Override
    public void seekToTime(long time) {

        seekPlayback(time, false);
    }

    private DeviceOptionReceiver optionReceiver;
    private BroadcastReceiver    lteFlowReceiver;

    /**
     * Seeks to time in milliseconds through the full canPlayback gate.
     */
    @Override
    public void setStartTime(long time) {

        seekWithFlag(time, false);
    }

    /**
     * A record search in flight is rebound so its result goes to onQueryResult with this time.
     * With no search in flight and isFetchTimeline set, records the player already holds are
     * shown. Otherwise nothing happens.
     */
    @Override
    public void setPlaybackPosition(final boolean isFetchTimeline, final long time) {
        final com.dalvafen.bussiness.device.record.Player packet = channel.createPlayer();
        if (null == packet) {
            return;
        }

        RecordQuery query = packet.getQuery();
        if (null != query) {
            query.setCallback((channel, result) -> onQueryResult(query, time, channel, result));
        } else if (isFetchTimeline) {


            final PlaybackView view = getView();
            if (null == view) {
                return;
            }

            view.getGLSurface().post(() -> loadCachedTimeline(packet, time));

        }
    }

    /**
     * A multi-channel non-demo device hides its channel bar when stopped; setNetworkAvailable and
     * setStatus show it again.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (!device.isDemo() && device.getChannelCount() > 1) {
            remoteController.setChannelBarVisible(false);
        }
    }

    /**
     * Teardown order: polling, end timer, pending replays, active playback, receivers, device
     * listener, then the handler. removeCallbacksAndMessages(null) drops queued retries, timeout
     * checks and wake runnables before the handler is nulled. The log is then uploaded and the
     * base class releases the rest.
     */
    @Override
    protected void releaseResources(boolean force) {
        if (null != pollingTask) {
            pollingTask.setListener(null);
            pollingTask.cancel();
        }
        if (playbackTimerId != -1) {
            TimerManager.getInstance().stop(playbackTimerId);
            playbackTimerId = -1;
        }

        pendingPlayTime = 0;
        pendingStartTime = 0;

        isPlaying();

        if (isEnabled()) {
            getView().getControlPanel().onPlaybackStopped();
        }

        if (null != optionReceiver) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(optionReceiver);
            optionReceiver = null;
        }

        if (null != lteFlowReceiver) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(lteFlowReceiver);
            lteFlowReceiver = null;
        }

        channelManager.unregisterEventListener(deviceStateListener);

        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        setChannelState(0, true);

        super.releaseResources(force);
    }

    /**
     * While enabled, it reports the played time, resumes the player and stops the end timer, so a
     * later playback starts a fresh timer.
     */
    @Override
    public void onPause() {
        resumed = false;

        if (isEnabled()) {

            getView().getControlPanel().onPlaybackStopped();

            if (null != player) {
                getView().getControlPanel().reportPlayTime(player.getPlayTime());

                player.resume();
                if (playbackTimerId != -1) {
                    TimerManager.getInstance().stop(playbackTimerId);
                    playbackTimerId = -1;
                }
            }

            if (null != remoteController) {
                if (channelIndex >= 0) {
                    remoteController.hideLoading(channelIndex);
                }
            }
        }
    }

    /**
     * Re-acquires the player on resume unless the trial tip is due, in which case playback stays
     * released.
     */
    @Override
    public void onResume() {
        resumed = true;

        if (isEnabled()) {

            if (needsTrialTip()) {
                return;
            }


            player.acquire();
        }
    }

    /**
     * Channel failure callback. Playback is stopped only if the failing channel is the selected
     * one, and the failed play outcome is reported once. The posted work maps the status to a view
     * error after re-checking the view and page state.
     */
    @Override
    public void onChannelNotify(ChannelHost channel, final int status, final int channel1) {
        if (null == getView()) {
            return;
        }

        if (!isEnabled()) {

            return;
        }

        if (channel1 == channelIndex) {
            isPlaying();
        }

        if (!playStatusReported) {
            getView().getControlPanel().onPlayResult(false);
            playStatusReported = true;
        }

        getView().getGLSurface().post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                if (!isEnabled()) {
                    return;
                }

                remoteController.hideLoading(channel1);

                if (device.isDualCameraDevice()) {
                    getView().showDualCameraOffline(true);
                }

                if (-10 == status) {
                    // 已播放到最后一段录像时，按播放结束处理。
                    if ((device.isOneNetDevice() || device.isLvDevice())) {
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            ChannelBase locator = channel.getChannel(channel1);
                            List<RecordSegment> list = locator.createPlayer().getRecords();
                            if (null != list && !list.isEmpty()) {
                                RecordSegment segment = list.get(list.size() - 1);
                                int time = (Integer) player.getPropertyStore().get("PROP_PLAYBACK_TIME");
                                if (segment.getStartTime() == time) {
                                    getView().onPlaybackEnd();

                                    return;
                                }
                            }
                        }
                    }

                    // Otherwise -10 becomes -40 when the channel is not connected, and stays -10
                    // when it is.
                    DeviceWrapper snapshot = getDeviceForChannel(channel1);
                    if (! snapshot.getDevice().isChannelConnected(channel1)) {
                        getView().onChannelError(channel1, -40);
                    } else {
                        getView().onChannelError(channel1, status);
                    }
                } else if (-50 == status) {
                    if (!device.isGroup()) {
                        if (device.isBatteryDev()) {
                            getView().onChannelError(channel1, -60);

                            getView().getControlPanel().onSleep();

                            device.getDisplay().getState().setSleeping(true);
                        } else {
                            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                                getView().onChannelError(channel1, status);
                            }
                        }
                    }
                } else {
                    getView().onChannelError(channel1, status);
                }
            }

        });
    }

    /**
     * Falls back to channel 0's device when no channel is selected (-1).
     */
    @Override
    public DeviceWrapper getDevice() {
        int channel = channelIndex;
        return -1 == channel ? getDeviceForChannel(0) : getDeviceForChannel(channel);
    }

    /**
     * Starts or restarts the polling task; its results go through postFinish to the handler.
     */
    @Override
    public boolean isLive2() {
        if (null == pollingTask) {
            pollingTask = new PollingTask(device, channelIndex);
            pollingTask.setListener((isTimeout, result) -> postFinish(isTimeout, result));
        }

        return pollingTask.start(true);
    }


    @Override
    public boolean isPlaybackLocked() {
        return null != device && device.isBatteryDev();
    }

    /**
     * Converts [start, end] into a center and half-width in seconds. Example: 1,000 to 1,600 asks
     * for records around 1,300 within 300.
     */
    @Override
    public List<RecordSegment> findChannelRange(final int start, final int end) {

        return channel.createPlayer().getRecordsAround(start + (end - start) / 2, (end - start) / 2);
    }

    @Override
    public boolean hasRecordingPermission() {
        return false;
    }

    /**
     * Pushes the phone's current epoch seconds, raw time-zone offset and daylight-saving state to
     * the device in one edit. timeSynced limits this to the first call.
     */
    protected void syncDeviceTime(ChannelHost channel) {
        if (null == channel) {
            return;
        }

        if (timeSynced) {
            return;
        }
        timeSynced = true;

        DeviceSettingsEditor editor = channel.getChannelConfig().edit();
        editor.setSystemTime((int) (System.currentTimeMillis() / 1000));

        editor.setTimeZone(TimeZone.getDefault().getRawOffset() / 36000);
        editor.setDaylightSavingEnabled(TimeZone.getDefault().inDaylightTime(new Date()));
        editor.commit();
    }

    /**
     * Listens for local "DEVICE_OPTION_CHANGED" broadcasts. Type 5 re-sends display settings, but
     * only when the broadcast's uid_key matches this device. Type 8 stops playback and clears the
     * timeline without a uid check.
     */
    private class DeviceOptionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("DEVICE_OPTION_CHANGED".equals(intent.getAction())) {
                int type = intent.getIntExtra("OPTION_TYPE", 0);
                if (5 == type) {
                    String source = intent.getStringExtra("uid_key");
                    if (null == source) {
                        return;
                    }

                    DeviceWrapper device = PlaybackPresenter.this.device;
                    if (null == device) {
                        return;
                    }

                    if (!source.equals(device.getUID())) {
                        return;
                    }

                    applyDisplaySettings();
                }
                else if (8 == type) {
                    isPlaying();
                    getView().showChannels(true, null, 0);
                    if (null != plotLogger) {
                        plotLogger.Msg("TF\u5361\u5df2\u88ab\u683c\u5f0f\u5316");
                    }
                }
            }
        }

    }

    /**
     * Runs for single-channel hosts, or for gateways when ODM_GW_USE_AS_NVR is off, and needs a
     * stored time zone. Each channel gets the date-format OSD; the time-zone stream setting goes
     * only to single-channel hosts or devices below version "3000000".
     */
    private void applyDisplaySettings() {
        if (channelManager.getChannelCount() != 1 &&
                !(device.isGateway() && !ListConstants.ODM_GW_USE_AS_NVR)) {
            return;
        }

        Integer offset = device.getDisplay().getTimeZone();
        if (null == offset) {
            return;
        }

        int format = getDateFormat();
        for (int i = 0; i < channelManager.getChannelCount(); i++) {

            if (channelManager.getChannelCount() == 1 ||
                    !device.isGreaterOrEqualVersion("3000000")) {

                channelManager.openChannelStream(offset, i);
            }

            channelManager.setChannelOsdFormat(format, i);
        }
    }

    /**
     * Counts frames received since scheduleTimeout. 105 or fewer in the 5 s window shows the
     * slow-playback tip. Example: 100 frames gives the tip, 150 does not.
     */
    private void checkPlaybackTimeout(int collectId) {
        if (null == getView()) {
            return;
        }

        if (!isEnabled()) {
            return;
        }

        int collectSpan = player.getFrameCount() - collectId;
        if (collectSpan <= 105.0) {
            getView().showToast(StringResourceIds.PLAYBACK_SLOW_TIP, true);
        }
    }

}
