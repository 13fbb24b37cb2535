/*
 * Plays back one cloud-recorded event by caching its HLS playlist segments to a local file and
 * starting the native player on that file. Property setters stage the event, the next event, the
 * channel and a start offset; acquire() then reuses a cached copy or fetches the playlist and
 * caches it segment by segment, starting playback once enough is on disk. Every asynchronous
 * callback carries the session number current at launch and returns if a successful resume() has
 * since bumped it. Native player calls run on BackgroundExecutor under one lock. Player progress
 * becomes formatted clock time and progress callbacks on the UI thread; recording, snapshots and
 * first-segment preloading of the next event ride on the same handle.
 */
package com.bravora.modulemain.cloud;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.app.jagles.connect.JAConnectorV2;
import com.app.jagles.player.HardwareVideoPlayer;
import com.app.jagles.util.thread.BackgroundExecutor;
import com.dalvafen.bussiness.command.PlayStateListener;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.cloud.CloudEvent;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.event.DataCallback;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.bussiness.player.listener.CacheProgressListener;
import com.dalvafen.bussiness.device.listener.PlayProgressListener;
import com.dalvafen.http.pojo.cloud.database.CloudVideoInfo;
import com.bravora.commonutils.prefs.LocalCacheManager;
import com.bravora.commonutils.cache.HttpFileCache;
import com.bravora.commonutils.cache.M3u8Source;
import com.bravora.commonutils.cache.M3u8Task;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.utils.GsonUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <pre>
 *     desc   :  云录回放播放器
 * </pre>
 */
public class CloudPlayer extends HardwareVideoPlayer implements PlayProgressListener {

    /**
     * Incremented by each successful resume(). Cache, URL and start callbacks compare their
     * captured value with it and return on mismatch, so a result from an earlier session cannot
     * start playback.
     */
    private final AtomicInteger sessionId = new AtomicInteger(0);

    /**
     * Held around every native connector call made on BackgroundExecutor (seek, stop, start), so a
     * stop of the old handle and the start of a new one cannot interleave.
     */
    private final ReentrantLock playerLock = new ReentrantLock();

    /**
     * Set on the executor thread just before a start is attempted and cleared by resume();
     * acceptsIndex() reports it, and resume() only schedules a native stop when it is true.
     */
    private boolean playStarted = false;
    /**
     * Written on the caller's thread in resume() and consumed on the executor thread by
     * stopPendingPlayer(), hence volatile.
     */
    private volatile boolean stopPending = false;
    /**
     * Allows one start per acquire(): acquire() sets it, the first startPlayback() that passes its
     * checks clears it, and later segment or completion callbacks then return early.
     */
    private boolean needStart = true;
    /**
     * Last period seen by onPlayProgress(); -1 means no frame reported since the last start. It
     * filters repeated periods and marks the first frame, which hides the loading indicator.
     */
    private int lastPosition = -1;

    /**
     * Created once by updateDateFormat() and re-patterned afterwards; read inside runnables posted
     * to the surface view.
     */
    private volatile SimpleDateFormat timeFormat;

    /**
     * m3u8 cache
     */
    private float elapsedSeconds;
    /**
     * Seconds added to the player's reported period to get absolute time. acquire() sets it to the
     * event start; startCaching() moves it forward by the seconds trimmed off the playlist.
     */
    private int startTimeOffset;
    /**
     * Task filling the current event's cache file; resume() cancels it so a stopped session stops
     * downloading.
     */
    private M3u8Task cacheTask = null;
    /**
     * Task fetching the next event's first segment; also cancelled by resume().
     */
    private M3u8Task preloadTask = null;

    /**
     * Returned by playerStartPlay(); 0 before the first start and after a failed one, yet still
     * passed to pause, resume, record, capture and mode calls.
     */
    private long playerHandle;
    private CacheProgressListener progressListener;

    /**
     * Registered with the device in the constructor and removed in release(). Each callback
     * returns at once while the player is idle or paused.
     */
    private final DeviceStateListener cloudEventListener = new DeviceStateListener() {

        @Override
        public int getPriority() {
            return 2;
        }

        @Override
        public void onStateChanged(final ChannelHost host, int event, final int index) {
            if (mIdle || mPaused) {
                return;
            }
            // For event 6, the speed level is requested only when the stream-state flag for this
            // index is true, using the stream type stored for the same index.
            if (event == 6) {
                boolean streamState = ((boolean[]) mProps.get("PROP_STREAM_STATE"))[index];
                if (streamState) {
                    host.getSpeedLevel(((int[]) mProps.get("PROP_STREAM_TYPE"))[index], index);
                }
            } else if (event == 15) {
                if (renderer != null) {
                    renderer.hideLoading(index);
                }
                if (mStreamSource != null) {
                    surfaceView.post(new Runnable() {
                        @Override
                        public void run() {
                            mStreamSource.onStreamStatus(host, index, 1);
                        }
                    });
                }
            }
        }

        @Override
        public void onStatusChanged(int state, int period, int index) {
            if (mIdle || mPaused) {
                return;
            }
            if (mListeners != null && mListeners.size() > 0) {
                for (PlayStateListener listener : mListeners) {
                    // Status 1 is passed as true to every listener; any other status as false.
                    listener.onPlayStatus(state == 1, period, index);
                }
            }
        }

        @Override
        public void onTimeAdvanced(long time, int index) {
            if (mIdle || mPaused) {
                return;
            }
            // channelFlags holds the accumulated recording time per channel; startPlay() puts 0
            // there and applyOption() deletes it. A missing entry (-1) means no recording, so
            // nothing is added. Example: stored 2000 plus time 500 stores and reports 2500.
            int channel = (int) mProps.get("PROP_CHANNEL");
            int recordTime = channelFlags.get(channel, -1);
            if (recordTime == -1) {
                return;
            }
            recordTime += time;
            channelFlags.put(channel, recordTime);
            if (mEventListener != null) {
                mEventListener.onRecordError(recordTime, channel);
            }
        }
    };

    /**
     * Seeds defaults (no event, progress 0, channel 0) so the casts in acquire() find values, then
     * subscribes to device events.
     */
    public CloudPlayer(@NonNull ChannelHost device) {
        super(device);
        mProps.put("PROP_CLOUD_EVENT", null);
        mProps.put("PROP_CLOUD_EVENT_NEXT", null);
        mProps.put("PROP_CLOUD_EVENT_PROGRESS", 0);
        mProps.put("PROP_CHANNEL", 0);

        device.registerEventListener(cloudEventListener);
    }

    public void setProgressListener(CacheProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void setProperties(Map<String, Object> props) {
        // Each apply step removes its key from the map before super.setProperties() sees it, so
        // the parent never handles those keys. PROP_CLOUD_EVENT_NEXT is only read, not removed,
        // and so also reaches the parent.
        applyCloudEvent(props);
        applyChannel(props);
        applyProgress(props);
        super.setProperties(props);
    }

    /**
     * Returns false when the key is absent; a negative or non-Integer value throws
     * IllegalArgumentException and leaves the stored channel unchanged.
     */
    private boolean applyChannel(Map<String, Object> props) {
        Object valueObj = props.remove("PROP_CHANNEL");
        if (valueObj == null) {
            return false;
        }
        try {
            int value = (int) valueObj;
            if (value < 0) {
                throw new IllegalArgumentException("value of PROP_CHANNEL is small than 0");
            }
            mProps.put("PROP_CHANNEL", value);
            return true;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("value of PROP_CHANNEL is illegal");
        }
    }

    /**
     * A new event is stored only when it differs from the current one, and then only while idle;
     * passing the same event again is accepted even during playback. The next event is replaced
     * together with it, becoming null if the map has none.
     */
    private boolean applyCloudEvent(Map<String, Object> props) {
        Object valueObj = props.remove("PROP_CLOUD_EVENT");
        if (valueObj == null) {
            return false;
        }
        try {
            CloudEvent event = (CloudEvent) valueObj;
            CloudEvent next = (CloudEvent) props.get("PROP_CLOUD_EVENT_NEXT");
            CloudEvent curr = (CloudEvent) mProps.get("PROP_CLOUD_EVENT");
            if (!event.equals(curr)) {
                if (!mIdle) {
                    throw new IllegalStateException("Must set after player stopped!");
                }
                mProps.put("PROP_CLOUD_EVENT", event);
                mProps.put("PROP_CLOUD_EVENT_NEXT", next);
            }
            return true;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("value of PROP_CLOUD_EVENT is illegal");
        }
    }

    /**
     * While idle or paused the offset is stored for the next acquire(). During playback it is not
     * stored; instead a seek runs on the executor under playerLock. A non-Integer value throws
     * IllegalArgumentException.
     */
    private boolean applyProgress(Map<String, Object> props) {
        Object valueObj = props.remove("PROP_CLOUD_EVENT_PROGRESS");
        if (valueObj == null) {
            return false;
        }
        try {
            final int value = (int) valueObj;
            if (isIdle() || isPaused()) {
                mProps.put("PROP_CLOUD_EVENT_PROGRESS", value);
            } else {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            playerLock.lock();
                            JAConnectorV2.getInstance().playerSeekFile(value);
                        } finally {
                            playerLock.unlock();
                        }
                    }
                });
            }
            return true;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("value of PROP_CLOUD_EVENT_PROGRESS is illegal");
        }
    }

    @Override
    public boolean acquire() {
        // Throws if no event was set. Resets the one-start flag and the time base, shows loading
        // for the channel, then hands the event's duration to prepareEvent() as the start
        // argument, which is later given to playerStartPlay().
        boolean valid = super.acquire();
        if (valid) {
            CloudEvent cloudEvent = (CloudEvent) mProps.get("PROP_CLOUD_EVENT");
            CloudEvent nextEvent = (CloudEvent) mProps.get("PROP_CLOUD_EVENT_NEXT");
            int progress = (int) mProps.get("PROP_CLOUD_EVENT_PROGRESS");
            if (cloudEvent == null) {
                throw new IllegalStateException("Which event you want to play? See the property of PROP_CLOUD_EVENT.");
            }
            needStart = true;
            startTimeOffset = cloudEvent.getStartTime();
            int index = (int) mProps.get("PROP_CHANNEL");
            ChannelBase channel = mDevice.getChannel(index);
            if (renderer != null) {
                renderer.showLoading(index);
            }
            prepareEvent(sessionId.get(), cloudEvent, nextEvent, channel, cloudEvent.getDuration(), index, progress);
            updateDateFormat();
        }
        return valid;
    }

    @Override
    public void startPlay(String path, int channel, boolean zoom) {
        // Starts recording the playback to path. A 1280x720 stream with zoom requested is recorded
        // through the renderer with audio per the full-screen flag; any other case uses native
        // recording on playerHandle. Success registers the path and a zero time so applyOption()
        // and onTimeAdvanced() can find the recording.
        Size size = renderer.getVideoSize(channel);
        boolean success;
        if (zoom && size != null && size.getWidth() == 1280 && size.getHeight() == 720) {
            zoomed = true;
            renderer.recordWithAudio(mFullScreen);
            // scale to 1440P
            renderer.startRecord(path, channel, 2560, 1440, 2f);
            success = true;
        } else {
            success = JAConnectorV2.getInstance().playerStartRecord(playerHandle, path);
        }
        if (success) {
            channelFlags.put(channel, 0);
            channelNames.put(channel, path);
            if (mEventListener != null) {
                mEventListener.onRecordStart();
            }
        }
    }

    @Override
    public boolean resume() {
        // After a successful resume the session is bumped first, so pending cache and URL
        // callbacks discard their results, then both cache tasks are cancelled.
        boolean resumed = super.resume();
        if (resumed) {
            sessionId.incrementAndGet();
            int channel = (int) mProps.get("PROP_CHANNEL");
            if (renderer != null) {
                renderer.hideLoading(channel);
            }
            if (cacheTask != null) {
                cacheTask.cancel();
                cacheTask = null;
            }
            if (preloadTask != null) {
                preloadTask.cancel();
                preloadTask = null;
            }
            if (playStarted) {
                playStarted = false;
                // stopPending is set before queuing the stop. If a later startPlayback() drops
                // this queued task with cancelAll(), its own stopPendingPlayer() call still stops
                // the old handle before a new one starts.
                stopPending = true;
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            playerLock.lock();
                            stopPendingPlayer();
                        } finally {
                            playerLock.unlock();
                        }
                    }
                });
            }
        }
        return resumed;
    }

    @Override
    public boolean pause() {
        // The native player is paused only when the parent accepted the pause; unpause
        // additionally refreshes the date pattern in case the device setting changed.
        boolean paused = super.pause();
        if (paused) {
            JAConnectorV2.getInstance().playerPausePlay(playerHandle);
        }
        return paused;
    }

    @Override
    public boolean unpause() {
        boolean unpaused = super.unpause();
        if (unpaused) {
            JAConnectorV2.getInstance().playerResumePlay(playerHandle);
            updateDateFormat();
        }
        return unpaused;
    }

    @Override
    public void setOption(String path, int session, int width) {
        // Saves a snapshot of the current playback to path through the native handle, passing the
        // session argument on.
        JAConnectorV2.getInstance().playerCapture(playerHandle, path, session);
    }

    @Override
    public boolean applyOption(int option, boolean record) {
        // Returns false when no recording is registered for this channel. Stops the renderer
        // recording if the zoomed path was used, otherwise the native one, then forgets the
        // channel's path and time. While idle with record set, the listener gets onPathReady; in
        // all other cases onRecordFinish.
        String path = channelNames.get(option);
        if (path == null) {
            return false;
        }
        if (zoomed) {
            zoomed = false;
            renderer.stopRecord(record);
        } else {
            JAConnectorV2.getInstance().playerStopRecord(playerHandle);
        }
        channelFlags.delete(option);
        channelNames.remove(option);
        if (mEventListener != null) {
            if (record && mIdle) {
                mEventListener.onPathReady(path);
            } else {
                mEventListener.onRecordFinish(path, record);
            }
        }
        return true;
    }

    @Override
    public void release(boolean force) {
        // Does nothing unless this player is current. Detaches from connector progress and device
        // events before the parent releases.
        if (!isCurrent()) {
            return;
        }
        JAConnectorV2.getInstance().clearPlayProgressListener(this);
        if (mDevice != null) {
            mDevice.unregisterEventListener(cloudEventListener);
        }
        super.release(force);
    }

    private void prepareEvent(final int session,
                              final CloudEvent event,
                              final CloudEvent nextEvent,
                              final ChannelBase device,
                              final int start,
                              final int channel,
                              final int offset) {
        // The cache file is keyed by device id, channel id joined with the event path, and event
        // date, so the same event maps to the same file across sessions.
        final File file = LocalCacheManager.getCacheFile("ts",
                12,
                device.getDeviceId(),
                device.getChannelId() + event.getPath(),
                event.getDate(),
                "cloud_video_ts");
        if (file.exists()) {
            // For an existing file, the stored cache info is requested through the dispatcher
            // (code 30). A DONE state plays the file directly and preloads the next event. A
            // PRELOAD state means only the first segment is on disk: with offset 0 playback starts
            // on it at once while the rest is fetched. Only code 1 is handled; any other code
            // starts nothing.
            EventDispatcher.sendTo(30, new DataCallback() {
                @Override
                public void onDataAvailable(int code, String result, IOException exception) {
                    if (session != sessionId.get()) {
                        return;
                    }
                    if (code == 1) {
                        try {
                            CloudVideoInfo cacheInfo = GsonUtils.getInstance().fromJson(result,
                                    CloudVideoInfo.class);
                            if (cacheInfo.getCacheStat() == CloudVideoInfo.CacheState.DONE.getState()) {
                                startPlayback(session, file.getAbsolutePath(), start, channel, offset);
                                if (nextEvent != null) {
                                    preloadNext(nextEvent, channel);
                                }
                            } else {
                                if (cacheInfo.getCacheStat() == CloudVideoInfo.CacheState.PRELOAD.getState()) {
                                    if (offset == 0) {
                                        startPlayback(session, file.getAbsolutePath(), start, channel, offset);
                                    }
                                    requestPlaylist(session, event, nextEvent, file, cacheInfo, start, channel, true, offset);
                                } else {
                                    requestPlaylist(session, event, nextEvent, file, cacheInfo, start, channel, false, offset);
                                }
                            }
                        } catch (Exception e) {
                            // Unparsable cache info falls back to a fresh info object, so caching
                            // starts over without preload.
                            requestPlaylist(session, event, nextEvent, file, new CloudVideoInfo(), start, channel, false, offset);
                        }
                    }
                }
            }, file.getAbsolutePath());
        } else {
            // With no file on disk, code 31 is sent with the path before fetching the playlist.
            EventDispatcher.send(31, file.getAbsolutePath());
            requestPlaylist(session, event, nextEvent, file, new CloudVideoInfo(), start, channel, false, offset);
        }
    }

    private void requestPlaylist(final int session,
                                 final CloudEvent event,
                                 final CloudEvent nextEvent,
                                 final File file,
                                 final CloudVideoInfo videoInfo,
                                 final int start,
                                 final int channel,
                                 final boolean hasPreload,
                                 final int offset) {
        // The fetched text is checked for known missing-object markers first (notify -100), then
        // for a complete playlist (cache it, else notify -70); empty text or an exception notifies
        // -10. startCaching() receives a fresh CloudVideoInfo, not the videoInfo argument.
        event.getUrl(new DataCallback() {
            @Override
            public void onDataAvailable(int code, String result, IOException exception) {
                if (session != sessionId.get()) {
                    return;
                }
                if (!TextUtils.isEmpty(result) && exception == null) {
                    if (result.contains("\"error\":3102")
                            || result.contains("object is not exists")
                            || result.contains("NoSuchKey")) {
                        if (mConfig != null) {
                            mConfig.onChannelNotify(mDevice, -100, channel);
                        }
                    } else {
                        if (isValidPlaylist(result.trim())) {
                            startCaching(session, result, event, nextEvent, file, new CloudVideoInfo(), start, channel, hasPreload, offset);
                        } else {
                            if (mConfig != null) {
                                mConfig.onChannelNotify(mDevice, -70, channel);
                            }
                        }
                    }
                } else {
                    if (mConfig != null) {
                        mConfig.onChannelNotify(mDevice, -10, channel);
                    }
                }
            }
        });
    }

    /**
     * Accepts only text of at least 600 characters that starts with #EXTM3U and ends with
     * #EXT-X-ENDLIST; a 599-character list, or one still open without the end tag, is rejected.
     */
    private boolean isValidPlaylist(String list) {
        if (!TextUtils.isEmpty(list) && list.length() >= 600) {
            if (list.startsWith("#EXTM3U")) {
                return list.endsWith("#EXT-X-ENDLIST");
            }
        }
        return false;
    }

    private void startCaching(final int session,
                              String playlist,
                              final CloudEvent event,
                              final CloudEvent nextEvent,
                              final File file,
                              final CloudVideoInfo videoInfo,
                              int start,
                              final int channel,
                              final boolean hasPreload,
                              final int offset) {
        final String filePath = file.getAbsolutePath();
        // Returns when this path is already the loader's current key and no offset is wanted, so a
        // second acquire() does not restart the same download.
        if (LocalCacheManager.isCurrentKey(filePath) && offset == 0) {
            return;
        }
        if (offset > 0) {
            try {
                // With an offset the calling thread waits one second before building the task.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        videoInfo.setMediaCachePath(filePath);
        JSONArray tsList = null;
        // Segment URLs already cached come from the info's JSON list; on a parse error or empty
        // value the list starts empty. The task's starting count is 1 with a preload, else that
        // list's length.
        if (!TextUtils.isEmpty(videoInfo.getCompleteTs())) {
            try {
                tsList = new JSONArray(videoInfo.getCompleteTs());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tsList == null) {
            tsList = new JSONArray();
        }
        final JSONArray completeTs = tsList;
        HttpFileCache checker = new HttpFileCache();
        M3u8Task newTask = new M3u8Task(checker, file, playlist, hasPreload ? 1 : completeTs.length());
        int seek = offset;
        // Beyond 120 seconds the playlist is trimmed: seek() returns the position kept for the
        // player, and the seconds cut off shift the time base and shorten the duration. Example:
        // offset 300 with seek() returning 20 gives baseTime 280, startTimeOffset = event start +
        // 280, duration reduced by 280, and the player later seeks to 20. The task is rebuilt on
        // the trimmed playlist.
        if (offset > 120) {
            seek = newTask.seek(seek);
            int baseTime = offset - seek;
            startTimeOffset = event.getStartTime() + baseTime;
            playlist = newTask.getPlaylist();
            newTask = new M3u8Task(checker, file, playlist, hasPreload ? 1 : completeTs.length());
            start -= baseTime;
        }
        if (hasPreload) {
            // With a preload the task is pointed at the same file that already holds the first
            // segment.
            newTask.setCacheFile(file);
        }
        cacheTask = newTask;
        elapsedSeconds = 0f;
        final M3u8Task task = newTask;
        final int seekTime = seek;
        final int duration = start;
        task.setListener(new M3u8Source.M3u8Listener() {
            @Override
            public void onProgress(int current) {
                // Handled only for the live session before playback starts: it notifies -140,
                // cancels the task, sends code 31 with the path and deletes the partial file.
                if (mIdle || mPaused || session != sessionId.get() || !needStart || mDevice == null) {
                    return;
                }
                int channel = (int) mProps.get("PROP_CHANNEL");
                if (mConfig != null) {
                    mConfig.onChannelNotify(mDevice, -140, channel);
                }
                task.cancel();
                EventDispatcher.send(31, file.getAbsolutePath());
                file.delete();
            }

            @Override
            public void onComplete() {
                // The state is marked DONE only when no trimming happened, since a trimmed
                // download does not hold the whole event. startPlayback() here is a no-op if a
                // segment callback already started playback.
                if (offset == seekTime) {
                    videoInfo.setCacheStat(CloudVideoInfo.CacheState.DONE.getState());
                }
                videoInfo.setCacheSize(file.length());
                EventDispatcher.send(29, videoInfo);
                startPlayback(session, file.getAbsolutePath(), duration, channel, seekTime);
                Log.d("JACloudPlayer", "onDone: duration " + duration);
            }

            @Override
            public void onSourceReady(HttpFileCache.HttpSource source) {
                // Each finished segment updates duration, segment count, state AVAILABLE, the URL
                // list and file size, and sends the info as code 29.
                videoInfo.setDuration((int) task.getTotalDuration());
                videoInfo.setM3u8ListCount((videoInfo.getM3u8ListCount() == null ? 0 : videoInfo.getM3u8ListCount()) + 1);
                videoInfo.setCacheStat(CloudVideoInfo.CacheState.AVAILABLE.getState());
                completeTs.put(source.getUrl());
                videoInfo.setCompleteTs(completeTs.toString());
                videoInfo.setCacheSize(file.length());
                EventDispatcher.send(29, videoInfo);
                // For a seek that did not trim, playback waits until the cached seconds pass the
                // seek point. With a preload, the first segment is already on disk and is counted
                // once through the target duration.
                if (offset > 0 && offset == seekTime) {
                    // 预载入ts视频数据
                    if (hasPreload && elapsedSeconds == 0f) {
                        elapsedSeconds += task.getTargetDuration();
                    }
                    elapsedSeconds += source.getDuration();
                    // Example: offset 60 with 10-second segments and no preload; elapsedSeconds
                    // reaches 70 on the seventh segment, the first value above 60, and playback
                    // starts there.
                    if (elapsedSeconds > seekTime) {
                        startPlayback(session, file.getAbsolutePath(), duration, channel, seekTime);
                    }
                } else {
                    startPlayback(session, file.getAbsolutePath(), duration, channel, seekTime);
                }
                // The next event is preloaded once, when this event's first cached segment
                // arrives, and only for the live session.
                if (completeTs.length() == 1 && nextEvent != null) {
                    if (mIdle || session != sessionId.get() || mDevice == null) {
                        return;
                    }
                    preloadNext(nextEvent, channel);
                }
                if (progressListener != null) {
                    progressListener.onCacheProgress(completeTs.length(), task.getUrlCount());
                }
            }
        });
        LocalCacheManager.Builder manager = new LocalCacheManager.Builder();
        manager.setChecker(checker);
        // Any running task on the same path is cancelled before the new one is loaded.
        manager.cancelTask(file.getAbsolutePath());
        manager.getManager().load(task, file.getAbsolutePath(), 12);
    }


    private void startPlayback(final int session, final String path, final int start, final int channel, final int offset) {
        // Returns unless the player is active, the session is current and no start has been made
        // for this acquire(); clearing needStart on this thread blocks further calls.
        if (mIdle || mPaused || session != sessionId.get() || !needStart || mDevice == null) {
            return;
        }
        needStart = false;
        // Drops queued seeks and stops that have not yet run, so they cannot reach the new handle.
        // A dropped stop is carried out by this task before the new handle is started.
        BackgroundExecutor.cancelAll();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    playerLock.lock();
                    stopPendingPlayer();
                    // Rechecked after the lock because the queued task can run after a pause, stop
                    // or resume.
                    if (mIdle || mPaused || session != sessionId.get() || mDevice == null) {
                        return;
                    }
                    playStarted = true;
                    // Resets first-frame detection before the new handle reports progress.
                    lastPosition = -1;
                    ChannelBase channelDevice = mDevice.getChannel(channel);
                    if (channelDevice != null) {
                        JAConnectorV2.getInstance().setPlayProgressListener(CloudPlayer.this);
                        playerHandle = JAConnectorV2.getInstance().playerStartPlay(session, channelDevice.getDeviceId(), path, start, channel);
                        // A zero handle notifies -140; on success the player seeks to the offset
                        // when nonzero and applies the current replay mode.
                        if (playerHandle == 0) {
                            if (mConfig != null) {
                                mConfig.onChannelNotify(mDevice, -140, channel);
                            }
                        } else {
                            if (offset != 0) {
                                JAConnectorV2.getInstance().playerSeekFile(offset);
                            }
                            JAConnectorV2.getInstance().playerChangeReplayMode(playerHandle, mMode);
                        }
                    }
                } finally {
                    playerLock.unlock();
                }
            }
        });
    }

    /**
     * Callers hold playerLock. The flag is cleared before the stop so a handle is stopped once,
     * whichever of resume's task or startPlayback's task gets there first.
     */
    private void stopPendingPlayer() {
        if (stopPending) {
            stopPending = false;
            JAConnectorV2.getInstance().playerStopPlay(playerHandle);
        }
    }

    /**
     * Uses the same cache key as prepareEvent(), and skips the fetch when the file exists. No
     * session check is made here, so the fetch can finish after a resume().
     */
    private void preloadNext(CloudEvent nextEvent, final int channel) {
        final ChannelBase device = mDevice.getChannel(channel);
        final File file = LocalCacheManager.getCacheFile("ts",
                12,
                device.getDeviceId(),
                device.getChannelId() + nextEvent.getPath(),
                nextEvent.getDate(),
                "cloud_video_ts");
        if (file.exists()) {
            return;
        }
        nextEvent.getUrl(new DataCallback() {
            @Override
            public void onDataAvailable(int code, String result, IOException exception) {
                if (!TextUtils.isEmpty(result) && exception == null
                        && !result.contains("\"error\":3102")
                        && !result.contains("object is not exists")
                        && !result.contains("NoSuchKey")) {
                    if (isValidPlaylist(result.trim())) {
                        // Only complete playlists without a missing-object marker are cached;
                        // other results are silently ignored.
                        cachePlaylist(result, file, new CloudVideoInfo());
                    }
                }
            }
        });
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        // The mode goes to the native player even before a handle exists, when playerHandle is 0.
        JAConnectorV2.getInstance().playerChangeReplayMode(playerHandle, mMode);
    }

    /**
     * Caches only the first segment: the task starts at count 0, and on the first segment the info
     * is marked PRELOAD, sent as code 29 and the task cancelled. prepareEvent() later sees PRELOAD
     * and fetches the rest.
     */
    private void cachePlaylist(String playlist, final File file, final CloudVideoInfo videoInfo) {
        final String filePath = file.getAbsolutePath();
        if (LocalCacheManager.isCurrentKey(filePath)) {
            return;
        }
        videoInfo.setMediaCachePath(filePath);
        JSONArray tsList = null;
        if (!TextUtils.isEmpty(videoInfo.getCompleteTs())) {
            try {
                tsList = new JSONArray(videoInfo.getCompleteTs());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tsList == null) {
            tsList = new JSONArray();
        }
        final JSONArray completeTs = tsList;
        HttpFileCache checker = new HttpFileCache();
        final M3u8Task task = new M3u8Task(checker, file, playlist, 0);
        preloadTask = task;
        task.setListener(new M3u8Source.M3u8Listener() {
            @Override
            public void onProgress(int current) {
                // Any progress report is treated as failure: the task stops and the partial file
                // is deleted after sending code 31.
                task.cancel();
                EventDispatcher.send(31, file.getAbsolutePath());
                file.delete();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSourceReady(HttpFileCache.HttpSource source) {
                videoInfo.setDuration((int) task.getTotalDuration());
                videoInfo.setM3u8ListCount((videoInfo.getM3u8ListCount() == null ? 0 : videoInfo.getM3u8ListCount()) + 1);
                videoInfo.setCacheStat(CloudVideoInfo.CacheState.PRELOAD.getState());
                completeTs.put(source.getUrl());
                videoInfo.setCompleteTs(completeTs.toString());
                videoInfo.setCacheSize(file.length());
                EventDispatcher.send(29, videoInfo);
                task.cancel();
            }
        });
        LocalCacheManager.Builder manager = new LocalCacheManager.Builder();
        manager.setChecker(checker);
        manager.cancelTask(file.getAbsolutePath());
        manager.getManager().load(task, file.getAbsolutePath(), 12);
    }

    /**
     * Default pattern is year first; a configured "DDMMYYYY" or "MMDDYYYY" moves the date parts,
     * and any other name keeps the default. The time zone is fixed to GMT, so output does not
     * depend on the phone's default zone. An unchanged pattern is not re-applied.
     */
    private void updateDateFormat() {
        if (mDevice != null) {
            String pattern = "yyyy-MM-dd HH:mm:ss";
            if (mDevice.getChannelConfig().isConfigured()) {
                String dateName = mDevice.getChannelConfig().getDateFormat(false);
                if (dateName != null) {
                    switch (dateName) {
                        case "DDMMYYYY":
                            pattern = "dd-MM-yyyy HH:mm:ss";
                            break;
                        case "MMDDYYYY":
                            pattern = "MM-dd-yyyy HH:mm:ss";
                            break;
                        default:
                            break;
                    }
                }
            }
            if (timeFormat != null) {
                if (!pattern.equals(timeFormat.toPattern())) {
                    timeFormat.applyPattern(pattern);
                }
            } else {
                timeFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
                timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            }
        }
    }

    @Override
    public boolean acceptsIndex(int index) {
        // The index is ignored; true only while a start has been attempted since the last
        // resume().
        return playStarted;
    }

    @Override
    public void onPlayProgress(final int period, final int loaded) {
        // Drops repeats of the same period and reports while idle or paused; the first report
        // after a start is flagged as the first frame.
        if (mIdle || mPaused || period == lastPosition) {
            return;
        }
        final boolean firstFrame = lastPosition == -1;
        lastPosition = period;
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                if (mIdle || mPaused) {
                    return;
                }
                // Time in milliseconds is (time base + period) * 1000; with startTimeOffset 1000
                // and period 5 this gives 1005000. The text is sent before the negative-value
                // check, so an error report still updates the time.
                long time = (startTimeOffset + period) * 1000L;
                String timeText;
                if (timeFormat != null) {
                    timeText = timeFormat.format(time);
                    sendDataUpdate(timeText, time);
                }
                int channel = (int) mProps.get("PROP_CHANNEL");
                // A negative loaded or period notifies -70 and skips the first-frame and observer
                // steps.
                if (loaded < 0 || period < 0) {
                    if (mConfig != null) {
                        mConfig.onChannelNotify(mDevice, -70, channel);
                    }
                    return;
                }
                if (firstFrame) {
                    if (renderer != null) {
                        renderer.hideLoading(channel);
                    }
                    if (mStreamSource != null) {
                        mStreamSource.onStreamStatus(mDevice, channel, 1);
                    }
                }
                // Reads the field at run time, not the captured period, so the observer is skipped
                // while the latest period is 0; loaded is shifted by the same time base.
                if (lastPosition > 0 && mObserver != null) {
                    mObserver.onProgress(time, startTimeOffset + loaded, channel);
                }
            }
        });
    }
}
