/*
 * Plays cloud-stored recordings of one device channel and keeps a day timeline of them in sync
 * with playback. initView must run first: it binds a CloudPlayer and a report object to the view's
 * surface, and most other methods use both. A seek goes through seekWithFlag, then
 * checkCloudStatus, then seekToRecord, which shows cached day records or starts a day query whose
 * callback is posted back to the surface. Playback starts in startRecordAt, which writes the
 * chosen segment into the player's property store and calls acquire(). Progress callbacks schedule
 * a delayed ProgressRunnable. Two reporters, reportRecord and plotLogger, get timing and status
 * events along every path.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.app.jagles.view.GLTextureView;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.record.Player;
import com.dalvafen.bussiness.device.record.RecordQuery;
import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.device.PropertyStore;
import com.dalvafen.bussiness.player.callback.DeviceEventListener;
import com.dalvafen.bussiness.player.callback.PlaybackEventListener;
import com.dalvafen.bussiness.pojo.RecordInfo;
import com.dalvafen.http.log.ans.CloudPlotLogger;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.device.ThirdDeviceInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.cloud.CloudRecordManager;
import com.bravora.modulemain.contract.PlaybackPresenter;
import com.bravora.modulemain.contract.PlaybackPresenterHelper;
import com.bravora.modulemain.contract.PlaybackView;
import com.bravora.modulemain.helper.report.CloudRecordListener;
import com.bravora.modulesrc.StringResourceIds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Gets most of its shared state from DisplayPresenter2: device, channel, channelIndex, player,
 * remoteController and channelManager.
 */
public class AlertPresenter extends DisplayPresenter2<PlaybackView> implements PlaybackPresenter, DeviceEventListener, PlaybackEventListener {

    /**
     * Holds at most one pending ProgressRunnable posted on the surface view; it is null when
     * nothing is pending, and run() sets it back to null.
     */
    private ProgressRunnable progressTask;//进度任务

    /**
     * Set by checkCloudStatus when a plan is bought but the cloud switch is off, so onResume knows
     * to ask the view to refresh the cloud state.
     */
    private boolean cloudNotEnabled = false;
    /**
     * onResume and setSwitchState(true, …) set this; onPause clears it. onStreamStatus only passes
     * frames through while it is set.
     */
    private boolean resumed = true;

    /**
     * Holds the segment startRecordAt last started, or the one taken from the player's
     * PROP_CLOUD_EVENT. hasRecordingPermission moves on from it.
     */
    private RecordSegment currentSegment;

    /**
     * Fetched or created in initReport, keyed by the surface hash code. Most uses do not check for
     * null, so initView must have run first.
     */
    private CloudRecordListener reportRecord;
    /**
     * Once these are true, later timeline and first-play events skip the one-time duration
     * records.
     */
    private boolean timelineReported;
    private boolean playReported;
    /**
     * Created in setSwitchState when resuming with state true. setChannelState(…, true) uploads it
     * and sets it to null, so every use checks it first.
     */
    private CloudPlotLogger plotLogger;
    //查询参数
    private int quality = 120;
    /** The day start (epoch seconds) of the last day query sent. */
    private int queryDay;

    /**
     * Applies a progress position after a delay, so the shown position catches up with lastPlayed.
     * If a task is still pending, onProgress updates its position and end flag in place instead of
     * making a new one.
     */
    private class ProgressRunnable implements Runnable {

        private boolean atEnd;
        private long position;

        ProgressRunnable(boolean atEnd, long position) {
            this.atEnd = atEnd;
            this.position = position;
        }

        void setPosition(long position) {
            this.position = position;
        }

        void setAtEnd(boolean atEnd) {
            this.atEnd = atEnd;
        }

        @Override
        public void run() {
            // Does nothing while the presenter is disabled, but progressTask is still cleared at
            // the end, so the next onProgress builds a new task.
            if (isEnabled()) {
                // isPlaying() calls player.resume(); on success it also resets the view's quality
                // and closes the report's play span.
                isPlaying();
                PlaybackView view = getView();
                if (view == null) {
                    return;
                }
                // 更新进度
                view.updateProgress(position, (int) (position / 1000));
                // 结束操作
                if (atEnd) {
                    // Only acts when the end flag is set. LV devices stop a running remote
                    // recording; other devices call player.applyOption, whose true result is what
                    // triggers the record-state refresh.
                    if (device.isLvDevice()) {
                        if (remoteController.isRecording()) {
                            // 停止录像
                            remoteController.stopRecord(false);
                            // 更新录像状态
                            getView().updateRecordState();
                        }
                    } else {
                        // 停止录像 (false when the channel was not recording)
                        if (player.applyOption(channelIndex, true)) {
                            // 更新录像状态
                            getView().updateRecordState();
                        }
                    }
                }

                // Picks one of three cases. With 1 to 10 cloud days left, the dialog shows with
                // expired=false, and only at the end. An expired service shows it with true, also
                // only at the end. Otherwise setMuted2 gets the end flag. Example: cloudDays 5 and
                // atEnd false shows nothing.
                DeviceWrapper wrapper = getDeviceForChannel(channelIndex);
                // 检查是否到期提示
                if (wrapper.getCloud().getCloudDays(channelIndex) > 0 &&
                        wrapper.getCloud().getCloudDays(channelIndex) <= 10) {
                    if (atEnd) {
                        getView().showExpireDialog(false, serviceOf(wrapper, channelIndex));
                    }
                } else if (wrapper.getCloud().isServiceExpired(channelIndex)) {
                    if (atEnd) {
                        getView().showExpireDialog(true, serviceOf(wrapper, channelIndex));
                    }
                } else {
                    view.setMuted2(atEnd);
                }
                // Runs on every enabled run, not only at the end, so each delayed update closes
                // and adds up a play span.
                reportRecord.markPlayEnd();
                reportRecord.accumulatePlayback();
            }
            // Clearing the field lets onProgress tell that no task is waiting.
            progressTask = null;
        }
    }

    /**
     * Builds navigation arguments for the channel's device: the uid, the channel and from=32.
     * buildRecordArgs differs only in from=10.
     */
    @Override
    public Bundle buildPlaybackArgs() {
        DeviceWrapper wrapper = getDeviceForChannel(channelIndex);
        Bundle args = new Bundle();
        args.putString("uid_key", wrapper.getUID());
        args.putInt("channel", channelIndex);
        args.putInt("from", 32);
        return args;
    }

    @Override
    public Bundle buildRecordArgs() {
        DeviceWrapper wrapper = getDeviceForChannel(channelIndex);
        Bundle args = new Bundle();
        args.putString("uid_key", wrapper.getUID());
        args.putInt("channel", channelIndex);
        args.putInt("from", 10);
        return args;
    }

    /**
     * Always returns null.
     */
    @Override
    public List<RecordSegment> findChannelRange(int min, int max) {
        return null;
    }

    /**
     * Forwards to the channel's player. Returns null when the channel has no player yet;
     * ensureRecordManager attaches one on seek.
     */
    @Override
    public List<RecordSegment> findChannels(String... params) {
        Player player = channel.getPlayer();
        if (player != null) {
            return player.getRecords(params);
        }
        return null;
    }

    /**
     * Looks up the segment that contains the given time, or null without a player.
     */
    @Override
    public RecordSegment getChannel(int position) {
        Player player = channel.getPlayer();
        if (player != null) {
            return player.findRecordAtTime(position);
        }
        return null;
    }

    @Override
    public void setQuality(int quality) {
        // Writes the same field as setStreamType; getQuality does not read it.
        this.quality = quality;
    }

    /**
     * Returns the player's mode, which setChannelRange sets to 1 for speed play and 0 otherwise,
     * not the quality field.
     */
    @Override
    public int getQuality() {
        return player.getMode();
    }

    /**
     * The surface hash code is the one key shared by the player lookup in channelManager and by
     * the report lookup. A surface bound again therefore gets its existing player and report back.
     */
    @Override
    protected void initView() {
        GLSurfaceViewOrg surface = getView().getSurfaceView();
        //初始化Player
        int key = surface.hashCode();
        bindPlayerSurface(surface, key);

        //初始化report
        initReport(key);
    }

    /**
     * Traffic is only computed while enabled, but the report is uploaded every time.
     * setChannelState(0, true) then uploads and drops the plot logger before the superclass
     * releases.
     */
    @Override
    protected void releaseResources(boolean stop) {
        if (isEnabled()) {
            //录像结束
            reportRecord.computeTraffic(getContext());
        }
        reportRecord.upload();

        setChannelState(0, true);
        super.releaseResources(stop);
    }

    /**
     * A channel notice before any stream status counts as a failed first play. The error handling
     * is posted onto the surface's UI queue.
     */
    @Override
    public void onChannelNotify(ChannelHost host, final int errCode, final int msgCode) {
        final PlaybackView view = getView();
        if (view == null) {
            return;
        }
        if (!playReported) {
            reportRecord.recordFirstPlayDuration(false);
            playReported = true;
        }
        view.getSurfaceView().post(() -> onChannelError(errCode, msgCode));
    }

    /**
     * For LV devices, stopping starts a remote recording into the video directory instead of
     * calling super. Example: media key "k" at 1500 ms gives "k_1500.mp4". Page swiping is then
     * turned off on real multi-channel devices; setNetworkAvailable and setStatus turn it back on.
     */
    @Override
    public void onStop() {
        if (device.isLvDevice()) {
            getView().getControlBar().showRecordingState();
            long time = System.currentTimeMillis();
            String fileName = device.getMediaKey(channelIndex) + "_" + time + ".mp4";
            String filePath = FileUtil.getVideoDir(fileName);
            remoteController.startRecord(filePath, channelIndex, 0, player.isFullScreen());
        } else {
            super.onStop();
        }
        if (!device.isDemo() && device.getChannelCount() > 1) {
            remoteController.setPageSwipeEnabled(false);
        }
    }

    /**
     * Refreshes the cloud state only if the last check found the plan bought but switched off.
     */
    @Override
    public void onResume() {
        if (cloudNotEnabled) {
            getView().refreshCloudState();
        }
        resumed = true;
    }

    /**
     * Clearing resumed makes onStreamStatus try to pause instead of passing frames.
     */
    @Override
    public void onPause() {
        // Hides the loading indicator only while enabled, with a controller and a valid channel
        // index.
        final boolean off = isEnabled();
        if (off) {
            PlayerControl control = remoteController;
            if (control != null && channelIndex >= 0) {
                control.hideLoading(channelIndex);
            }
        }
        resumed = false;
    }

    /**
     * The first stream status counts as a successful first play. In the condition, isFullscreen()
     * is only reached when not both enabled and resumed, and calling it pauses the player. If the
     * pause succeeds, the view shows paused while enabled. If it fails, frames go to super anyway.
     */
    @Override
    public void onStreamStatus(ChannelHost host, final int what, final int extra) {
        if (!playReported) {
            reportRecord.recordFirstPlayDuration(true);
            playReported = true;
        }
        if (plotLogger != null) {
            plotLogger.LoadStatus(true);
            plotLogger.FirstPlotDur();
        }
        if ((isEnabled() && resumed) || !isFullscreen()) {
            super.onStreamStatus(host, what, extra);
        } else if (isEnabled()) {
            getView().showPaused();
        }
    }

    //包装方法
    @Override
    public boolean checkPassword(String password) {
        if (device.isLvDevice()) {
            if (remoteController.isRecording()) {
                if (password != null) {
                    getView().showRecordingTip(password);
                }
                return false;
            }
            return true;
        }
        return super.checkPassword(password);
    }

    /**
     * Pauses the player. When the pause succeeds, the report's current play span is closed and
     * added up.
     */
    @Override
    public boolean isFullscreen() {
        boolean enabled = player.pause();
        if (enabled) {
            reportRecord.markPlayEnd();
            reportRecord.accumulatePlayback();
        }
        return enabled;
    }

    /**
     * Channel index -1 falls back to channel 0. Returns true only when the device has LTE info
     * that is activated.
     */
    @Override
    public boolean isPlaybackLocked() {
        DeviceWrapper wrapper = (-1 == channelIndex) ? getDeviceForChannel(0) : getDeviceForChannel(channelIndex);
        return wrapper != null && wrapper.getLTE() != null && wrapper.getLTE().isActivated();
    }

    /**
     * True for NVR or touch-NVR devices, false when there is no device.
     */
    @Override
    public boolean isMuted() {
        return device != null && (device.isNVR() || device.isTouchNVR());
    }

    /**
     * Shows the day list at once when the player has it loaded. Otherwise it loads the days, and
     * onRecordsLoaded shows them only if the presenter is still enabled on the same channel.
     */
    @Override
    public void stopPlayback() {
        Player player = channel.getPlayer();
        if (player == null) {
            return;
        }
        if (player.isLoaded()) {
            getView().showRecords(player.getDayRecords(), channelIndex);
        } else {
            player.loadRecordDays((source, state) -> onRecordsLoaded(player, source, state));
        }
    }

    /**
     * With no player this returns true without doing anything. Otherwise it resumes the player; on
     * success with a view attached, it resets quality to 0 and closes the play span.
     */
    @Override
    public boolean isPlaying() {
        if (player == null) {
            return true;
        } else {
            boolean playing = player.resume();
            if (playing && getView() != null) {
                getView().updateQuality(0);
                reportRecord.markPlayEnd();
                reportRecord.accumulatePlayback();
            }
            return playing;
        }
    }

    @Override
    public boolean isSpeedAllowed(int channel) {
        return isChannelEnabled(channel);
    }

    /**
     * Order matters here. The superclass switches first; then a changed report channel finishes
     * and uploads the old report before a new one starts on the same surface key. Then the player
     * either keeps playing the position it accepts, or playback is resumed and pending progress is
     * cancelled.
     */
    @Override
    public void selectChannel(int position) {
        super.selectChannel(position);

        View child = null;
        if (getView() != null) {
            child = getView().getSurfaceView();
        } else {
            return;
        }

        // The report still carries the previous channel, so a mismatch means the user switched
        // channels.
        if (reportRecord.getChannel() != position) {
            //通道切换
            reportRecord.computeTraffic(getContext());
            reportRecord.upload();
            int key = child.hashCode();
            initReport(key);

            if (isEnabled()) {
                reportRecord.recordStartTraffic(getContext());
            }
        }

        // When the player accepts this index, the segment it already holds is adopted if none is
        // set, and nothing is stopped.
        if (player.acceptsIndex(position)) {
            if (currentSegment == null) {
                RecordSegment segment = (RecordSegment) player.getPropertyStore().get("PROP_CLOUD_EVENT");
                if (segment != null) {
                    currentSegment = segment;
                }
            }
            return;
        }

        if (isEnabled()) {
            // PROP_CHANNEL is the channel index that startRecordAt last stored.
            if ((int) player.getPropertyStore().get("PROP_CHANNEL") != position) {
                //停止播放
                isPlaying();
            }
        }

        // 停止进度
        if (progressTask != null && child != null) {
            // Drops the pending update so an old position is not painted on the new channel.
            child.removeCallbacks(progressTask);
            progressTask = null;
        }
    }

    /**
     * Only "2" (LV device) and "3" (OneNet device) can be true; null, empty or other types give
     * false.
     */
    @Override
    public boolean hasFeature(String type) {
        if (device == null || TextUtils.isEmpty(type)) {
            return false;
        }
        switch (type) {
            case "2":
                return device.isLvDevice();
            case "3":
                return device.isOneNetDevice();
            default:
                return false;
        }
    }

    /**
     * Undoes onStop. LV devices pass the flag to stopRecord, others to super. In portrait, page
     * swiping comes back on for real multi-channel devices.
     */
    @Override
    public void setNetworkAvailable(boolean available) {
        if (device.isLvDevice()) {
            remoteController.stopRecord(available);
        } else {
            super.setNetworkAvailable(available);
        }
        if (getContext() == null) {
            return;
        }
        // 竖屏
        if (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (!device.isDemo() && device.getChannelCount() > 1) {
                remoteController.setPageSwipeEnabled(true);
            }
        }
    }

    /**
     * Resuming needs both a controller and a player. It registers this presenter as the player's
     * config and observer, creates the plot logger once when state is true, and starts traffic
     * counting. Switching off resumes the player when state is true and computes traffic.
     */
    @Override
    public void setSwitchState(boolean resume, boolean state) {
        super.setSwitchState(resume, state);
        if (resume) {
            if (remoteController == null || player == null) {
                return;
            }
            resumed = true;
            player.setConfig(this);
            player.setObserver(this);
            if (state) {
                device.getDisplay().getConfigStore().setMode(1);

                if (plotLogger == null) {
                    plotLogger = new CloudPlotLogger();
                    plotLogger.recordStartTime();
                }
            }

            // Only replaces a segment already held, and only when the player's stored one has a
            // different index.
            if (currentSegment != null) {
                RecordSegment segment = (RecordSegment) player.getPropertyStore().get("PROP_CLOUD_EVENT");
                if (segment != null) {
                    if (currentSegment.getIndex() != segment.getIndex()) {
                        currentSegment = segment;
                    }
                }
            }

            reportRecord.recordStartTraffic(getContext());
        } else {
            if (state && player != null) {
                player.resume();
            }
            // switched off before any surface was bound: no report yet
            if (reportRecord != null) {
                reportRecord.computeTraffic(getContext());
            }
        }
    }

    /**
     * Mode 2 turns page swiping off. Any other mode turns it on only while the current channel is
     * offline, and only on real multi-channel devices.
     */
    public void setStatus(int mode) {
        if (mode == 2) {
            if (!device.isDemo() && device.getChannelCount() > 1) {
                remoteController.setPageSwipeEnabled(false);
            }
        } else {
            if (!isChannelOnline(channelIndex)) {
                if (!device.isDemo() && device.getChannelCount() > 1) {
                    remoteController.setPageSwipeEnabled(true);
                }
            }
        }
    }

    @Override
    public void selectChannel2(int position) {
        device.getDisplay().getConfigStore().setIndex(position);
    }

    /**
     * The int argument is used as a time in seconds. With the flag set, only a segment containing
     * that time counts, and the progress bar jumps to its start. Without it, findRecordOrNext is
     * the fallback. Every failure records a failed first play once and returns false.
     */
    @Override
    public boolean updateChannel(int channel, boolean enabled) {
        if (!playReported) {
            reportRecord.markFirstPlayStart();
        }
        if (plotLogger != null) {
            plotLogger.recordStartPlayTime();
        }

        // 检查是否有效
        if (!hasCloudAccess()) {
            if (!playReported) {
                reportRecord.recordFirstPlayDuration(false);
                playReported = true;
            }
            return false;
        }

        Player player = this.channel.getPlayer();
        if (player == null) {
            // 检查通道播放器
            if (!playReported) {
                reportRecord.recordFirstPlayDuration(false);
                playReported = true;
            }
            return false;
        }

        // 查询游标位置
        RecordSegment segment;
        // Moves the cursor to the segment start, in milliseconds, before playback starts.
        if (enabled) {
            segment = player.findRecordAtTime(channel);
            if (segment != null) {
                // 更新游标位置
                getView().updateProgress(segment.getStartTime() * 1000L, 0);
            }
        } else {
            segment = player.findRecordAtTime(channel);
            if (segment == null) {
                segment = player.findRecordOrNext(channel);
            }
        }
        if (segment == null) {
            // 提示不在任何录像段中
            getView().onNoRecord();
            if (!playReported) {
                reportRecord.recordFirstPlayDuration(false);
                playReported = true;
            }
            return false;
        }
        // The time goes along so startRecordAt can compute the offset into the segment.
        return startRecordAt(segment, channel);
    }

    /**
     * A paused player is unpaused in place, keeping its position. Otherwise playback restarts from
     * the given time through updateChannel.
     */
    @Override
    public boolean isChannelEnabled(int channel) {
        if (player.isPaused()) {
            boolean success = player.unpause();
            getView().updateQuality(getQuality());
            if (success) {
                reportRecord.markPlayStart();
            }
            return success;
        }
        return updateChannel(channel, false);
    }

    /**
     * Moves the timeline cursor, resumes through isPlaying(), then starts the segment at that
     * time.
     */
    @Override
    public boolean isChannelLocked(int position) {
        if (channel.getPlayer() == null) {
            return false;
        }
        getView().moveCursor(position);
        // 停止播放
        isPlaying();
        return updateChannel(position, false);
    }

    /**
     * Plays the segment after the current one from its start. Because the start time lies inside
     * the segment, startRecordAt gets offset 0.
     */
    @Override
    public boolean hasRecordingPermission() {
        // 无效查询结构
        if (currentSegment == null) {
            return false;
        }
        RecordSegment segment = nextRecord(currentSegment);
        if (segment == null) {
            return false;
        }
        // 更新游标位置
        getView().updateDate(segment.getStartTime() * 1000L);
        return startRecordAt(segment, segment.getStartTime());
    }

    /**
     * Skips the cloud status check; setStartTime goes through seekWithFlag, which runs it.
     */
    @Override
    public void seekToTime(long date) {
        seekToRecord(date);
    }

    @Override
    public void setStartTime(long date) {
        seekWithFlag(date, false);
    }

    /**
     * If a day query is still searching, its callback is swapped to onDayScheduleLoaded.
     * Otherwise, only a forced call posts a timeline rebuild from cached records. With neither,
     * nothing happens.
     */
    @Override
    public void setPlaybackPosition(boolean force, long date) {
        Player player = channel.getPlayer();
        if (player == null) {
            return;
        }
        RecordQuery query = player.getQuery();
        if (query != null && query.isSearching()) {
            query.setCallback((source, state) -> onDayScheduleLoaded(query, source, state));
        } else if (force) {
            if (getView() == null) {
                return;
            }
            getView().getSurfaceView().post(() -> loadRecordsAt(date, player));
        }
    }

    @Override
    public DeviceWrapper getDevice() {
        return (-1 == channelIndex) ? getDeviceForChannel(0) : getDeviceForChannel(channelIndex);
    }

    /**
     * The first matching check wins, so a device that is both single and NVR gives 0. The code
     * goes to reportRecord.setDeviceType.
     */
    public int getDeviceType() {
        if (device.isSingleDev()) {
            return 0;
        } else if (device.isBatteryDev()) {
            return 1;
        } else if (device.isNVR()) {
            return 2;
        } else if (device.isGateway()) {
            return 4;
        } else if (device.isTouchNVR()) {
            return 5;
        }
        return 0;
    }

    @Override
    public void onStartPlayback() {
    }

    @Override
    public boolean setPlaybackMuted(boolean exit) {
        return PlaybackPresenterHelper.isPlaybackReady(this, exit);
    }

    @Override
    public void checkDeviceSupport() {
    }

    @Override
    public boolean isLive2() {
        return false;
    }

    @Override
    public boolean isRecordAvailable() {
        return true;
    }

    /**
     * Formatting the date in GMT and parsing it back drops the time of day. Example: 90,000,000 ms
     * (one day plus one hour) gives begin 86400 and end 172799, the last second of that GMT day.
     */
    private static int[] dayBounds(long date) {
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date start = null;
        try {
            start = format.parse(format.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int begin = (int) (start.getTime() / 1000);
        int end = begin + 24 * 60 * 60 - 1;
        return new int[]{begin, end};
    }

    /**
     * A nonzero min means speed play (mode 1), zero means normal (mode 0). The report counts the
     * kind only while a view and a report exist.
     */
    @Override
    public void setChannelRange(int min, int max) {
        boolean added = min != 0;
        if (min != 0) {
            player.setMode(added ? 1 : 0);
        } else {
            player.setMode(added ? 1 : 0);
        }
        if (getView() != null && reportRecord != null) {
            if (added) {
                reportRecord.addSpeedPlay();
            } else {
                reportRecord.addNormalPlay();
            }
        }
    }

    /**
     * Nothing happens without a logger, for message tags 1 or 2, or without a channel or device.
     * Net type is 0 for multi-channel devices, 2 for single devices with LTE support, else 1.
     * Finishing uploads the logger and drops it until setSwitchState makes a new one.
     */
    @Override
    public void setChannelState(int percentage, boolean finish) {
        if (plotLogger == null) {
            return;
        } else if (messageDisplayTag == 1 || messageDisplayTag == 2) {
            return;
        } else if (channelIndex <= -1 || device == null) {
            return;
        }
        DeviceWrapper wrapper = getDeviceForChannel(channelIndex);
        plotLogger.DeviceID(wrapper.getUID());
        plotLogger.Model(wrapper.getModel());
        plotLogger.ChannelCnt(wrapper.getChannelCount());
        plotLogger.DeviceType(wrapper.getDeviceTypeName());
        ThirdDeviceInfo thirdDeviceInfo = null;
        if (wrapper.getInfo() != null) {
            thirdDeviceInfo = wrapper.getInfo().getThirdDeviceInfo();
        }
        plotLogger.Ability(wrapper.getInfo() != null ? wrapper.getInfo().getCapabilities() : null,
                thirdDeviceInfo != null && "2".equals(thirdDeviceInfo.getThirdChannel()));
        if (wrapper.getChannelCount() > 1) {
            plotLogger.DeviceNetType(0);
        } else {
            plotLogger.DeviceNetType(wrapper.getLTE().isSupport() ? 2 : 1);
        }
        if (percentage != 0) {
            plotLogger.Msg(percentage + "");
        }
        if (finish) {
            plotLogger.upload();
            plotLogger = null;
        }
    }

    //事件回调
    private void onRecordsLoaded(Player player, ChannelBase channel, final int state) {
        // Ignores callbacks that arrive after the presenter was disabled or moved to another
        // channel.
        if (!isEnabled() || !channel.equals(this.channel)) {
            return;
        }
        getView().showRecords(player.getDayRecords(), channelIndex);
    }

    /**
     * duration carries the day start passed by queryChannelSchedule. It becomes applySchedule's
     * second argument, so the arguments are reordered on the post.
     */
    private void onScheduleCallback(final int duration, ChannelBase channel, final int responseCode) {
        if (!isEnabled() || !channel.equals(this.channel)) {
            return;
        }
        final PlaybackView view = getView();
        if (view == null) {
            return;
        }
        view.getSurfaceView().post(() -> applySchedule(responseCode, duration));
    }

    /**
     * Same stale-callback guard as onScheduleCallback. The work is posted so the view is touched
     * on the surface's UI queue.
     */
    private void onDayScheduleLoaded(final RecordQuery query, ChannelBase channel1, final int state) {
        if (!isEnabled() || !channel1.equals(this.channel)) {
            return;
        }
        final PlaybackView view = getView();
        if (view == null) {
            return;
        }
        view.getSurfaceView().post(() -> applyDaySchedule(state, view, query));
    }

    /**
     * For error codes -70, -140 and -100, the player is resumed through isPlaying() and the clip
     * is counted invalid. Every error hides loading and shows the error; dual-camera devices also
     * show the dual-lens control again.
     */
    private void onChannelError(int error, int detail) {
        // 播放异常
        if (error == -70 || error == -140 || error == -100) {
            isPlaying();
            // 记录
            reportRecord.addInvalidRecord();
        }
        if (remoteController != null) {
            remoteController.hideLoading(channelIndex);
        }
        if (device.isDualCameraDevice()) {
            getView().setDualLensVisible(true);
        }

        getView().showPlayError(error, detail);
    }

    /**
     * Status 0 shows the day's records, 1 shows an empty but valid timeline, and anything else
     * shows a failed one. The first timeline result is recorded once, with failure only in the
     * last case.
     */
    private void applySchedule(int status, int progress) {
        PlaybackView view = getView();
        if (view == null || !isEnabled()) {
            return;
        }
        if (status == 0) {
            // 显示时间轴
            view.showTimeline(true, channel.getPlayer().getRecords(TimeUtils2.formatDay((long) progress)), progress);
            if (!timelineReported) {
                reportRecord.recordTimelineDuration(true);
                timelineReported = true;
            }
            if (plotLogger != null) {
                plotLogger.TimeLineDur();
            }
        } else if (status == 1) {
            // 无录像
            view.showTimeline(true, null, progress);

            remoteController.hideLoading(channelIndex);
            if (!timelineReported) {
                reportRecord.recordTimelineDuration(true);
                timelineReported = true;
            }
            if (plotLogger != null) {
                plotLogger.TimeLineDur();
                plotLogger.Msg("时间轴检索成功，无录像");
            }
        } else {
            // 加载失败
            view.showTimeline(false, null, progress);

            remoteController.hideLoading(channelIndex);
            if (!timelineReported) {
                // 记录
                reportRecord.recordTimelineDuration(false);
                timelineReported = true;
            }
            if (plotLogger != null) {
                plotLogger.Msg("时间轴检索失败");
            }
        }
    }

    /**
     * Uses queryDay from the last queryChannelSchedule call for the records. The empty and failed
     * cases pass time 0, and the one-time timeline flag is not touched here.
     */
    private void applyDaySchedule(final int status, final PlaybackView view, final RecordQuery query) {
        if (status == 0) {
            // 显示时间轴
            view.showTimeline(true, channel.getPlayer().getRecords(TimeUtils2.formatDay((long) queryDay)), queryDay);
            if (plotLogger != null) {
                plotLogger.TimeLineDur();
            }
        } else if (status == 1) {
            // 无录像
            view.showTimeline(true, null, 0);

            remoteController.hideLoading(channelIndex);
            if (plotLogger != null) {
                plotLogger.TimeLineDur();
                plotLogger.Msg("时间轴检索成功，无录像");
            }
        } else {
            // 加载失败
            view.showTimeline(false, null, 0);

            remoteController.hideLoading(channelIndex);
            if (plotLogger != null) {
                plotLogger.Msg("时间轴检索失败");
            }
        }
    }

    //私有方法
    private void loadRecordsAt(final long date, final Player player) {
        if (getView() == null) {
            return;
        }
        long seconds = date / 1000;
        List<RecordSegment> records = player.getRecords(TimeUtils2.formatDay(seconds));
        getView().showTimeline(true, records, (int) seconds);

        remoteController.hideLoading(channelIndex);
        if (plotLogger != null) {
            plotLogger.TimeLineDur();
        }
    }

    /**
     * Searches one GMT day, from start to start+86399. Example: 86400 searches up to 172799. A new
     * query per call means only the latest one reports to this presenter.
     */
    private void queryChannelSchedule(final int start) {
        final PlaybackView view = getView();
        view.showTimelineLoading(start);

        final Player player = channel.getPlayer();
        // 根据天查询任务 (a search still running ends unheard: its callback is replaced)
        queryDay = start;
        RecordQuery query = player.createQuery();
        query.setCallback((ChannelBase source, int state) -> onScheduleCallback(start, source, state));
        query.search(start, start + 24 * 60 * 60 - 1, 0, 0, 0, true);
    }

    /**
     * Tries the cached day first. For a day that is not today in GMT, records the player already
     * has are shown directly. Otherwise the quality resets to 120 and the day is queried.
     */
    private void seekToRecord(long startTime) {
        ensureRecordManager();
        if (channel.getPlayer() == null) {
            return;
        }
        // 检查时间轴
        int[] bounds = dayBounds(startTime);
        if (!tryLoadSchedule(bounds[0])) {
            // 加载时间轴
            long start = startTime / 1000;
            String startDay = TimeUtils2.formatDay(start);

            if (!TimeUtils2.isSameDay(startTime, System.currentTimeMillis(), "GMT")) {
                boolean withData = channel.getPlayer().hasRecords(startDay);
                if (withData) {
                    // 当天有数据,直接显示时间列表
                    PlaybackView view = getView();
                    view.showTimeline(true, channel.getPlayer().getRecords(startDay), (int) start);
                    if (!timelineReported) {
                        reportRecord.recordTimelineDuration(true);
                        timelineReported = true;
                    }
                    if (plotLogger != null) {
                        plotLogger.TimeLineDur();
                    }
                    return;
                }
            }

            quality = 120;
            queryChannelSchedule(bounds[0]);
        }
    }

    /**
     * For non-LV devices, a missing player is replaced by a new CloudRecordManager; LV devices
     * keep none.
     */
    private void ensureRecordManager() {
        Player player = channel.getPlayer();
        if (player == null) {
            boolean lvDevice = device.isLvDevice();
            player = !lvDevice ? new CloudRecordManager() : player;
            channel.setPlayer(player);
        }
    }

    /**
     * Reuses the report stored under the surface key. Group devices report the channel's own
     * device id and the channel's index within it. Other devices report their own id, the channel
     * index, the LTE net type and getDeviceType().
     */
    private void initReport(int key) {
        reportRecord = com.bravora.modulemain.helper.report.CloudRecord.findById(key);
        if (reportRecord == null) {
            reportRecord = new com.bravora.modulemain.helper.report.CloudRecord(key);
        }
        if (device.isGroup()) {
            DeviceWrapper wrapper = getDeviceForChannel(channelIndex);
            reportRecord.setDeviceId(wrapper.getUID());

            ChannelBase source = channelManager.getChannel(channelIndex);
            int id = wrapper.getDevice().indexOfChannel(source);
            reportRecord.setChannel(id);
        } else {
            reportRecord.setDeviceId(device.getUID());
            reportRecord.setChannel(channelIndex);
            reportRecord.setNetType(device.getLTE().isSupport() ? 1 : 0);
            reportRecord.setDeviceType(getDeviceType());
        }
    }

    /**
     * Reuses a registered type-3 listener as the CloudPlayer for this surface, else creates and
     * registers one. A reused player that already holds a segment is acquired again.
     */
    private void bindPlayerSurface(final SurfaceView surface, final int key) {
        //绑定Surface
        List<com.dalvafen.bussiness.device.Player> players = channelManager.getDataListeners(key);
        for (com.dalvafen.bussiness.device.Player p : players) {
            if (p.getType() == 3) {
                player = (com.bravora.modulemain.cloud.CloudPlayer) p;

                remoteController = player.ensureSurface();
                // a reused player goes on with the recording it holds; none chosen yet, none to take up
                if (player.getPropertyStore().get("PROP_CLOUD_EVENT") != null) {
                    player.acquire();
                }
                break;
            }
        }

        if (player == null) {
            player = new com.bravora.modulemain.cloud.CloudPlayer(channelManager);
            channelManager.addDataListener(key, player);
            // 初始化播放元件
            remoteController = player.bindSurfaceView2(surface);
        }

        // A dual-camera texture view without a render helper yet is bound later on its own post.
        // Without a texture view, the player splits the picture: mode 2 for lens-linkage devices,
        // else 1.
        if (device.isDualCameraDevice()) {
            GLTextureView textureView = getView().getTextureView();
            if (textureView != null) {
                if (textureView.getRenderHelper() != null) {
                    player.bindTextureView(textureView);
                    if (device.isBinocularDevice()) {
                        // the render helper is the texture view's own
                        videoPlayer = textureView.getRenderHelper();
                        textureView.getRenderHelper().setDualLens(true);
                        textureView.getRenderHelper().setLinked(true);
                        getView().setRenderHelper(videoPlayer);
                    }
                } else {
                    textureView.post(() -> bindTextureSurface(textureView));
                }
            } else {
                if (device.isLensSupportLinkageDevice()) {
                    player.setSplitMode(2);
                } else {
                    player.setSplitMode(1);
                }
            }
        }
        getView().setPlayerControl(remoteController);
    }

    /**
     * Deferred half of the texture binding in bindPlayerSurface, run once the texture view's
     * queued work runs.
     */
    private void bindTextureSurface(GLTextureView textureView) {
        player.bindTextureView(textureView);
        if (device.isBinocularDevice()) {
            videoPlayer = textureView.getRenderHelper();
            textureView.getRenderHelper().setDualLens(true);
            textureView.getRenderHelper().setLinked(true);
            getView().setRenderHelper(videoPlayer);
        }
    }

    /**
     * Returns the segment after current in player.getRecords(), or null when there is no player
     * or no later segment. If the list entry at current's stored index is not current, current is
     * looked up again by its start time. The returned segment's index is rewritten to its list
     * position, which needs it to be a RecordInfo.
     */
    private RecordSegment nextRecord(RecordSegment current) {
        if (current == null) {
            return null;
        }
        RecordSegment result = null;
        Player player = channel.getPlayer();
        if (player == null) {
            return null;
        }
        int index = current.getIndex();
        List<RecordSegment> segments = player.getRecords();
        if (segments == null || segments.isEmpty() || index >= segments.size()) {
            return null;
        }
        // The list can have changed since current was stored, so its index may point at another
        // segment. Example: stored index 3 while the list now holds it at 4 makes the start-time
        // lookup pick the right one.
        if (!current.equals(segments.get(index))) {
            current = player.findRecordOrNext(current.getStartTime());
            if (current == null) {
                return null;
            }
        }
        int next = current.getIndex() + 1;
        if (segments.isEmpty() || next >= segments.size()) {
            return null;
        }
        result = segments.get(next);
        // Keeps the stored index equal to the list position, so the next call can find it
        // directly.
        if (result != null && result.getIndex() != next) {
            ((RecordInfo) result).setIndex(next);
        }
        return result;
    }

    /**
     * Cancels pending progress and computes the offset into the segment. Example: time 150 in
     * segment 100–200 gives 50; a time outside gives 0. The segment, next segment, channel and
     * offset are written and flushed to the player's store before acquire() starts playback. A
     * flush IllegalStateException returns false without playing.
     */
    private boolean startRecordAt(RecordSegment segment, int startTime) {
        View child = getView().getSurfaceView();

        // 停止进度
        if (progressTask != null && child != null) {
            child.removeCallbacks(progressTask);
        }
        int progress = 0;
        // 计算播放位置
        if (startTime >= segment.getStartTime() && startTime <= segment.getEndTime()) {
            progress = startTime - segment.getStartTime();
        }
        // 获取下一段
        try {
            RecordSegment next = nextRecord(segment);
            // 更新最新属性
            PropertyStore pStore = player.getPropertyStore();
            pStore.put("PROP_CHANNEL", channelIndex);
            pStore.put("PROP_CLOUD_EVENT", segment);
            pStore.put("PROP_CLOUD_EVENT_NEXT", next);
            pStore.put("PROP_CLOUD_EVENT_PROGRESS", progress);
            pStore.flush();
        } catch (IllegalStateException e) {
            return false;
        }
        // 播放录像
        if (player.acquire()) {
            // currentSegment only changes once playback actually starts, so a failed start keeps
            // the old one for hasRecordingPermission.
            currentSegment = segment;

            getView().updateQuality(getQuality());
            // 记录开始播放
            reportRecord.markPlayStart();
            getView().onPlayStarted();
            return true;
        }
        return false;
    }

    /**
     * Maps the presenter's channel to the index within its device before asking whether that
     * channel's cloud service is active.
     */
    private boolean hasCloudAccess() {
        DeviceWrapper wrapper = getDeviceForChannel(channelIndex);
        ChannelBase source = channelManager.getChannel(channelIndex);
        int id = wrapper.getDevice().indexOfChannel(source);
        return wrapper.getCloud().isServiceActive(id);
    }

    /**
     * Checks run in order: shared device (stop), active plan (may warn, then allow), plan moveable
     * from elsewhere on non-group devices (stop), none bought (stop). Only the active-plan case
     * returns true, unless the date is past the quota.
     */
    private boolean checkCloudStatus(long date) {
        cloudNotEnabled = false;

        DeviceWrapper wrapper = getDeviceForChannel(channelIndex);
        ChannelBase source = channelManager.getChannel(channelIndex);
        int id = wrapper.getDevice().indexOfChannel(source);

        // 分享状态
        if (wrapper.isFromShare()) {
            // 显示提示
            getView().showShareDeviceTip();
            if (plotLogger != null) {
                plotLogger.CloudStatus(false);
                plotLogger.Msg("分享设备");
            }
            return false;
        }

        if (wrapper.getCloud().isServiceActive(id)) {
            // 已购买套餐，检查开关
            if (!wrapper.getCloud().isCloudEnabled(id)) {
                cloudNotEnabled = true;
                getView().showCloudDisabled();
                if (plotLogger != null) {
                    plotLogger.Msg("云存已购买，未开启");
                }
            }
            // 更新云存信息
            if (wrapper.isLvDevice()) {
                wrapper.getCloud().loadLvServices(null);
            } else {
                wrapper.getCloud().loadServiceList(null);
            }
            // 检查到期时间
            int expire = wrapper.getCloud().getQuotaLimit(id);
            int difference = TimeUtils2.daysBetween(System.currentTimeMillis(), date);
            // Example: with a 7-day quota, a gap of 10 days blocks the seek, while 35 does not,
            // because of the 30-day bound. A quota of 0 never blocks.
            if (expire > 0 && difference < 30 && difference > expire) {
                getView().showRecordExpired();
                return false;
            }
            if (wrapper.getCloud().getCloudDays(id) > 0
                    && wrapper.getCloud().getCloudDays(id) <= 10) {
                // 即将到期
                getView().showTip(getContext().getString(StringResourceIds.cloud_expire_soon));
            }
            if (wrapper.getCloud().isServiceExpired(id)) {
                // 已过期
                getView().showTip(getContext().getString(StringResourceIds.cloud_expired));
            }
            getView().showCloudEnabled();
            if (plotLogger != null) {
                plotLogger.CloudStatus(true);
            }
            return true;
        }

        wrapper.getCloud().loadServiceList(null);
        List<CloudServiceInfo> clouds = wrapper.getCloud().getServices();
        if (!device.isGroup() && (clouds != null) && !clouds.isEmpty()) {
            getView().showCloudTransfer();
            if (plotLogger != null) {
                plotLogger.CloudStatus(false);
                plotLogger.Msg("云存未购买，有云存套餐可迁移");
            }
            return false;
        }
        // 未购买云存
        getView().showCloudNotPurchased();
        if (plotLogger != null) {
            plotLogger.CloudStatus(false);
            plotLogger.Msg("云存未购买");
        }
        return false;
    }


    /**
     * Needs a player, which seekToRecord checks before calling. Returns true only when the player
     * already has records for that day and has shown them.
     */
    private boolean tryLoadSchedule(int startTime) {
        Player player = this.channel.getPlayer();
        if (player.hasRecords(TimeUtils2.formatDay((long) startTime))) {
            getView().showTimeline(true, player.getRecords(TimeUtils2.formatDay((long) startTime)), startTime);
            if (!timelineReported) {
                reportRecord.recordTimelineDuration(true);
                timelineReported = true;
            }
            if (plotLogger != null) {
                plotLogger.TimeLineDur();
            }
            return true;
        }
        return false;
    }

    //进度的实际接口
    @Override
    public void seekWithFlag(long jumpDate, boolean finished) {
        // 上报
        reportRecord.updateRecordDate(jumpDate);
        if (!timelineReported) {
            reportRecord.markTimelineStart();
        }

        if (!checkCloudStatus(jumpDate)) {
            if (remoteController != null && !finished) {
                remoteController.hideLoading(channelIndex);
            }
            if (!timelineReported) {
                reportRecord.recordTimelineDuration(false);
                timelineReported = true;
            }
            return;
        }

        seekToRecord(jumpDate);
    }

    /**
     * date is in milliseconds and lastPlayed in seconds. Example: date 100,000 and lastPlayed 102
     * give a difference of 2, so a task for 102,000 ms is posted after 2000 ms. A lastPlayed of
     * 105 posts nothing. A negative difference posts at once. The date and progress update on
     * every call.
     */
    @Override
    public void onProgress(long date, long lastPlayed, int percentage) {
        int lastPosition = (int) lastPlayed;
        if (!isEnabled() || getView() == null) {
            return;
        }
        boolean atEnd = false;
        long position = date / 1000;
        int difference = lastPosition - (int) position;
        if (difference <= 2) {
            // 查询结束时间
            Player player = channel.getPlayer();
            // The last end time of the day marks the end: a lastPlayed at or past it sets the end
            // flag, which makes the task stop recording and may show the expiry dialog.
            int max = player.getLastEndTime(TimeUtils2.formatDay(position));
            if (max > 0 && lastPosition >= max) {
                atEnd = true;
            }
            // 检查进度任务
            View child = getView().getSurfaceView();
            if (progressTask != null) {
                // 更新进度
                child.removeCallbacks(progressTask);
                progressTask.setPosition(lastPosition * 1000L);
                progressTask.setAtEnd(atEnd);
            } else {
                // 新进度任务
                progressTask = new ProgressRunnable(atEnd, lastPosition * 1000L);
            }
            // 同步显示
            difference = (difference < 0) ? 0 : difference;
            child.postDelayed(progressTask, difference * 1000L);
        }
        getView().updateDate(date);
        getView().updateProgress(date, lastPosition);
    }

    /** The plan of the channel shown in the expiry dialog: its earliest-starting one, or null. */
    private static CloudServiceInfo serviceOf(DeviceWrapper wrapper, int channel) {
        List<CloudServiceInfo> services = wrapper.getCloud().getServicesByType(channel);
        return services == null || services.isEmpty() ? null : services.get(0);
    }

    /** Cloud clips come in one definition: the stream type is the quality the day queries ask. */
    @Override
    public int getStreamType() {
        return quality;
    }

    /**
     * Writes the same field as setQuality. seekToRecord resets it to 120 before a day query.
     */
    @Override
    public void setStreamType(int streamType) {
        quality = streamType;
    }

}
