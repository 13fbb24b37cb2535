/*
 * Loads and caches lists of cloud-stored recordings for one device channel, and resolves their
 * playlists and play URLs. A CloudRecordLoader created by createQuery turns a start time into a
 * GMT day string. It then reads that day from a local JSON cache or queries each storage channel
 * in turn through a per-type adapter, collecting valid segments and finishing with a single
 * onRecordFile call that has finished set. Channel credentials come from a temporary-token request
 * that is shared by concurrent callers and reused until isChannelExpired reports them stale.
 * loadRecordDays, requestPlaylist and requestPlayUrl all work from that same channelInfos list.
 */
package com.bravora.modulemain.cloud;

import android.util.SparseArray;

import com.app.jagles.util.thread.BackgroundExecutor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.command.CommandHelper;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.device.cloud.CloudOperator;
import com.dalvafen.bussiness.connection.listener.StateListener;
import com.dalvafen.bussiness.device.record.RecordLoadCallback;
import com.dalvafen.bussiness.device.record.RecordQuery;
import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.bussiness.device.record.index.RecordIndexBase;
import com.dalvafen.bussiness.device.record.base.RecordLoaderBase;
import com.dalvafen.bussiness.event.DataCallback;
import com.dalvafen.bussiness.pojo.CloudRecordInfo;
import com.dalvafen.bussiness.pojo.RecordInfo;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.StsChannelInfo;
import com.dalvafen.http.pojo.cloud.StsChannelInfoList;
import com.dalvafen.http.pojo.cloud.StsTokenInfo;
import com.bravora.commonutils.prefs.LocalCacheManager;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.cache.ByteArrayCache;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.Interval;
import com.bravora.modulemain.adapter.storage.AliyunOssAdapter;
import com.bravora.modulemain.adapter.storage.CloudAdapter;
import com.bravora.modulemain.adapter.storage.CustomSdkAdapter;
import com.bravora.modulemain.adapter.storage.SignedUrlAdapter;

import app.cloud.ApiManager;
import app.cloud.Urls;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CloudRecordManager extends RecordIndexBase implements CloudOperator {
    /**
     * Static, so every manager instance shares one adapter per storage type for the life of the
     * process.
     */
    private static SparseArray<CloudAdapter> adapterCache;

    /**
     * Lazily builds and memoizes the adapter for a channel type: 0, 2, and 1 or 3 map to three
     * adapter classes. Any other type stores and returns null, so later calls for that type also
     * get null without retrying.
     */
    private CloudAdapter getAdapter(int type) {
        if (null == adapterCache) {
            adapterCache = new SparseArray<>();
        }
        CloudAdapter adapter = adapterCache.get(type);
        if (null == adapter) {
            if (type == 0) {
                adapter = new AliyunOssAdapter();
            } else if (type == 2) {
                adapter = new SignedUrlAdapter();
            } else if (type == 1 || type == 3) {
                adapter = new CustomSdkAdapter();
            }
            adapterCache.put(type, adapter);
        }
        return adapter;
    }

    /**
     * Per-query loader: doQuery picks cache or remote, adapters push segments into onRecordFile,
     * and the scanIndex flag marks the query as done so late callbacks are dropped.
     */
    public class CloudRecordLoader extends RecordLoaderBase implements StateListener {
        /**
         * Start of the queried day in seconds, as passed to setTime; doQuery formats it into the
         * day string and compares it with dayBaseTime.
         */
        private int baseTime;
        /** Set when a channel's segment query fails, so the incomplete day is not cached. */
        private boolean queryFailed;

        private CloudRecordLoader(RecordIndexBase mgr) {
            super(mgr);
        }

        @Override
        public RecordQuery setTime(int timestamp) {
            super.setTime(timestamp);
            baseTime = timestamp;
            return this;
        }

        /**
         * The organisation id is ignored, so cloud queries are never filtered by type.
         */
        @Override
        public RecordQuery setType(int orgId) {
            return this;
        }

        @Override
        protected void handleRecord(Interval interval, String url, String localName, int fileSize) {
        }

        @Override
        protected void prepareQuery() {
            // Cleared before each query so a failure from an earlier run does not block caching of
            // this one.
            queryFailed = false;
        }

        @Override
        public boolean onRecordRange(int startOffset, int endOffset, int entryOffset, int entryLength, int duration, boolean finished) {
            return false;
        }

        /**
         * Wraps one segment as CloudRecordInfo, binds it to this manager so it can later request
         * playlists and URLs, and re-sorts the whole list by start time. This keeps segments
         * ascending, which is also the order saveRecordCache writes to disk.
         */
        private void addRecord(String playlist, Interval interval, int type, int index, int tokenIndex, String startTime, String endTime) {
            CloudRecordInfo info = new CloudRecordInfo(playlist, interval, type, index);
            info.bindOperator(CloudRecordManager.this);
            info.setTokenPrefix(tokenIndex);
            info.setLocalStartTime(startTime);
            info.setLocalEndTime(endTime);
            segments.add(info);
            Collections.sort(segments, new Comparator<RecordSegment>() {
                @Override
                public int compare(RecordSegment o1, RecordSegment o2) {
                    return Integer.compare(o1.getStartTime(), o2.getStartTime());
                }
            });
        }

        /**
         * Receives segments from the adapters and the final finished call. Once scanIndex is set,
         * every further call returns false and changes nothing, so only the first finish reports
         * to loadCallback.
         */
        @Override
        public boolean onRecordFile(int startOffset, int endOffset, String startTimeIns, String endTimeIns, int type, String playlist, int index, int tokenIndex, boolean finished) {
            if (scanIndex) {
                return false;
            }
            if (finished) {
                if (!segments.isEmpty()) {
                    // lastLoadTime is only advanced when something was found, so an empty result
                    // does not count as a load.
                    lastLoadTime = System.currentTimeMillis();
                }
                scanIndex = true;
                source = null;
                hasNoRecords();
                if (null != loadCallback) {
                    // The callback gets 1 for an empty day and 0 when at least one segment was
                    // collected.
                    loadCallback.onLoaded(device, (segments.isEmpty() ? 1 : 0));
                }
                return true;
            }
            // Segments longer than the range check allows are dropped here and never reach
            // segments or the interval map.
            if (isValidRange(startOffset, endOffset)) {
                Interval interval = new Interval(startOffset, endOffset);
                addRecord(playlist, interval, type, index, tokenIndex, startTimeIns, endTimeIns);
                addInterval(interval);
            }
            return true;
        }

        /**
         * Persists only days strictly before dayBaseTime, and only when at least one segment was
         * collected, so an empty day is always fetched again.
         */
        private void saveRecordCache(String date) {
            if (baseTime < dayBaseTime) {
                if (!segments.isEmpty()) {
                    List<CloudRecordInfo> records = new ArrayList<>(segments.size());
                    for (RecordSegment record : segments) {
                        records.add((CloudRecordInfo) record);
                    }
                    // Only fields marked with the Expose annotation are written; the bound
                    // operator is not among what loadRecordCache relies on, which is why it
                    // rebinds each record.
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    String json = gson.toJson(records);
                    File cacheFile = LocalCacheManager.getCacheFile("", 10, device.getDeviceId(), device.getChannelId() + "", date, "cloud_video_list");
                    LocalCacheManager.Builder builder = new LocalCacheManager.Builder();
                    // 5 days in milliseconds: 5 * 24 * 60 * 60 * 1000 = 432,000,000.
                    builder.setMaxAge(5 * 24 * 60 * 60 * 1000L);
                    builder.setChecker(new ByteArrayCache());
                    builder.getManager().load(new ByteArrayCache.ByteArraySource(cacheFile, json), cacheFile.getAbsolutePath(), 10);
                }
            }
        }

        /**
         * Returns true only when the file exists and parses to a non-empty list, in which case it
         * finishes the query itself with the same steps as onRecordFile's finished branch. A
         * missing file, empty list or IOException returns false so doQuery falls back to the
         * network.
         */
        private boolean loadRecordCache(String date) {
            File cacheFile = LocalCacheManager.getCacheFile("", 10, device.getDeviceId(), device.getChannelId() + "", date, "cloud_video_list");
            if (cacheFile.exists()) {
                try (InputStreamReader reader = new InputStreamReader(new FileInputStream(cacheFile))) {
                    List<CloudRecordInfo> records = GsonUtils.getGson().fromJson(reader, new TypeToken<List<CloudRecordInfo>>() {
                    }.getType());
                    if (records != null && !records.isEmpty()) {
                        for (CloudRecordInfo i : records) {
                            // Operators are not restored from JSON, so each record is bound to
                            // this manager again before it can serve playlist or URL requests.
                            i.bindOperator(CloudRecordManager.this);
                            int start = i.getStartTime(), end = i.getEndTime();
                            if (isValidRange(start, end)) {
                                addInterval(new Interval(start, end));
                            }
                        }

                        // All parsed records enter segments, while only those passing isValidRange
                        // were added to the interval map above.
                        segments.addAll(records);
                        scanIndex = true;
                        source = null;
                        hasNoRecords();
                        if (null != loadCallback) {
                            loadCallback.onLoaded(device, (segments.isEmpty() ? 1 : 0));
                        }
                        return true;
                    }
                } catch (IOException ignored) {

                }
            }
            return false;
        }

        /**
         * Obtains the channel list, possibly shared with other pending callers, and then walks the
         * channels from index 0.
         */
        private void fetchRemoteRecords(final String playbackDate) {
            fetchChannelInfo(new ResultCallback<Integer, List<StsChannelInfo>>() {
                @Override
                public void onResultBack(Integer code, List<StsChannelInfo> channelInfos, IOException e) {
                    // Ignores the answer if the query already finished, for example from the
                    // cache.
                    if (scanIndex) {
                        return;
                    }
                    // A null or empty channel list ends the scan as an empty day.
                    if (null == channelInfos || channelInfos.isEmpty()) {
                        onRecordFile(0, 0, null, null, 0, null, 0, 0, true);
                    } else {
                        fetchChunk(channelInfos, 0, playbackDate);
                    }
                }
            });
        }

        /**
         * Channels are queried one after another; the next request starts from the previous one's
         * result callback. The cache is written only after the last channel has answered, and only
         * when no channel's query failed.
         */
        private void fetchChunk(final List<StsChannelInfo> channelInfos, final int index, final String playbackDate) {
            // index must be within the list; fetchRemoteRecords only starts the chain on a
            // non-empty list.
            StsChannelInfo info = channelInfos.get(index);
            CloudAdapter adapter = getAdapter(info.getType());
            adapter.loadSegments(info, device.getDeviceId(), playbackDate, this, new CommandListener() {
                @Override
                public void onCommandResult(String cmd, int result, int value) {
                    if (scanIndex) {
                        return;
                    }
                    // Any non-zero result marks the day as incomplete, but the walk still
                    // continues to the remaining channels.
                    if (result != 0) {
                        queryFailed = true;
                    }
                    if (index == channelInfos.size() - 1) {
                        if (!queryFailed) {
                            saveRecordCache(playbackDate);
                        }
                        onRecordFile(0, 0, null, null, 0, null, 0, 0, true);
                    } else {
                        fetchChunk(channelInfos, index + 1, playbackDate);
                    }
                }

                @Override
                public boolean handleConnectStatus(String cmd, int state, int err) {
                    return CommandHelper.sendCommand(this, cmd, state, err);
                }
            });
        }

        @Override
        protected int doQuery(int timeline, int scale, int targetOrg, CommandListener dummy) {
            // baseTime is in seconds, so it is scaled to milliseconds and formatted as a GMT
            // yyyyMMdd day, which also names the cache file.
            final String playbackDate = dateFormat.format(baseTime * 1000L);
            // 只有今天之前的录像列表才从本地缓存读取
            if (baseTime >= dayBaseTime || !loadRecordCache(playbackDate)) {
                fetchRemoteRecords(playbackDate);
            }
            return 0;
        }

        @Override
        protected boolean isValidRange(int start, int end) {
            // Accepts a non-empty span shorter than an hour: 100 to 3699 (3599 s) passes, while
            // 100 to 3700 and 100 to 100 are rejected.
            return (start < end && end - start < 3600);
        }
    }

    /**
     * Channel credentials from the last successful token response; null until then, and kept
     * unchanged when a later response cannot be parsed.
     */
    private List<StsChannelInfo> channelInfos;
    /**
     * True while a token request is in flight; read under the pendingCallbacks lock in
     * fetchChannelInfo.
     */
    private boolean fetching = false;
    /**
     * Milliseconds of the last successful parse; isChannelExpired uses it to hold off refetching
     * for 5 minutes.
     */
    private long lastFetchTime;
    private final List<ResultCallback<Integer, List<StsChannelInfo>>> pendingCallbacks = new ArrayList<>();

    /**
     * While a request is in flight, further calls return at once and their callbacks are invoked
     * when that request completes.
     */
    private void fetchChannelInfo(final ResultCallback<Integer, List<StsChannelInfo>> callback) {
        // The in-flight check is done under the lock so a callback cannot be queued after the
        // drain below has copied the list.
        synchronized (pendingCallbacks) {
            if (fetching) {
                if (null != callback) {
                    pendingCallbacks.add(callback);
                }
                return;
            }
        }
        fetching = true;
        String deviceId = device.getDeviceId();
        // Requests temporary storage tokens for this device, passing the channel id formatted as a
        // one-element list such as "[3]".
        ApiManager.peekInstance().getRequestApi().getTempToken(Urls.STS_TOKEN, UserPreferences.getInstance().getAccessToken(), deviceId, "[" + device.getChannelId() + "]", StsTokenInfo.class, new ResultCallback<Integer, StsTokenInfo>() {
            @Override
            public void onResultBack(Integer code, StsTokenInfo stsTokenInfo, IOException e) {
                fetching = false;
                StsChannelInfoList list;
                try {
                    // Any failure here, including a null response or empty list, is swallowed, and
                    // callers receive whatever channelInfos held before, possibly null.
                    list = stsTokenInfo.getList().get(0);
                    channelInfos = list.getChannel();
                    lastFetchTime = System.currentTimeMillis();
                } catch (Exception ignored) {
                }
                if (null != callback) {
                    // Code 1 is passed regardless of outcome, so callers test the list for null
                    // rather than the code.
                    callback.onResultBack(1, channelInfos, null);
                }
                List<ResultCallback<Integer, List<StsChannelInfo>>> waiting;
                synchronized (pendingCallbacks) {
                    // The queue is copied and cleared under the lock, and the callbacks run
                    // outside it so they can start a new fetch without waiting on the lock.
                    waiting = new ArrayList<>(pendingCallbacks);
                    pendingCallbacks.clear();
                }
                for (ResultCallback<Integer, List<StsChannelInfo>> waitingCallback : waiting) {
                    waitingCallback.onResultBack(1, channelInfos, null);
                }
            }
        });
    }

    public CloudRecordManager() {
        initDayBase();
    }

    private static int dayBaseTime;
    private static SimpleDateFormat dateFormat;

    /**
     * Runs only while dayBaseTime is 0: it records the start of the current GMT day in seconds and
     * builds the shared GMT yyyyMMdd formatter.
     */
    private static void initDayBase() {
        if (0 == dayBaseTime) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // Milliseconds are not cleared on the calendar, but dividing by 1000 truncates them
            // away.
            dayBaseTime = (int) (calendar.getTimeInMillis() / 1000L);
            dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
    }

    /**
     * True when no channels are held, or when some channel's expiration, in seconds, has passed
     * and the last fetch is over 5 minutes old. For example, a token expired 10 minutes ago but
     * fetched 2 minutes ago still counts as current.
     */
    private boolean isChannelExpired() {
        if (null != channelInfos) {
            for (StsChannelInfo i : channelInfos) {
                if (i.getExpiration() * 1000L < System.currentTimeMillis() && System.currentTimeMillis() - lastFetchTime > 5 * 60 * 1000L) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Lists day ranges channel by channel, starting the next request from the previous one's
     * result; an empty list reports 0 at once without setting loaded.
     */
    private void syncChannels(final List<StsChannelInfo> channelInfos, final int index, final StateListener listener, final RecordLoadCallback callback) {
        if (channelInfos.isEmpty()) {
            if (null != callback) {
                callback.onLoaded(device, 0);
            }
            return;
        }
        StsChannelInfo info = channelInfos.get(index);
        CloudAdapter adapter = getAdapter(info.getType());
        adapter.listSegments(info, device.getDeviceId(), listener, new CommandListener() {
            @Override
            public void onCommandResult(String cmd, int result, int value) {
                // The adapter's result code is not checked, so a failed channel still advances the
                // walk and the day list is marked loaded.
                if (index == channelInfos.size() - 1) {
                    loaded = true;
                    if (null != callback) {
                        callback.onLoaded(device, 0);
                    }
                } else {
                    syncChannels(channelInfos, index + 1, listener, callback);
                }
            }

            @Override
            public boolean handleConnectStatus(String cmd, int state, int err) {
                return CommandHelper.sendCommand(this, cmd, state, err);
            }
        });
    }

    /**
     * Finds a channel whose prefix equals index and whose type equals type, then asks its adapter
     * for the playlist. If a matching channel fails and another channel remains, the search
     * resumes after it.
     */
    @Override
    public void requestPlaylist(final int type, final int index, final String playlist, final DataCallback callback) {
        ResultCallback<Integer, List<StsChannelInfo>> channelCallback = new ResultCallback<Integer, List<StsChannelInfo>>() {
            // 从 currentIndex 开始查找匹配的通道，失败时继续尝试下一个
            private void loadFrom(final int currentIndex, final List<StsChannelInfo> channelInfos) {
                for (int i = currentIndex; i < channelInfos.size(); i++) {
                    StsChannelInfo info = channelInfos.get(i);
                    if (index == info.getPrefix() && type == info.getType()) {
                        final int matchIndex = i;
                        CloudAdapter adapter = getAdapter(type);
                        adapter.loadPlaylist(info, playlist, 300, new ResultCallback<Integer, String>() {
                            @Override
                            public void onResultBack(Integer code, String result, IOException e) {
                                // Code 1 is delivered as success; on the last channel any code is
                                // delivered as is.
                                if (code == 1 || matchIndex == channelInfos.size() - 1) {
                                    callback.onDataAvailable(code, result, e);
                                } else {
                                    loadFrom(matchIndex + 1, channelInfos);
                                }
                            }
                        });
                        return;
                    }
                }
                // Reached when no further channel matches, including after earlier matches failed.
                callback.onDataAvailable(0, null, null);
            }

            @Override
            public void onResultBack(Integer code, List<StsChannelInfo> channelInfos, IOException e) {
                // With a null list, for example after a failed token fetch, the data callback is
                // never called.
                if (null != channelInfos) {
                    loadFrom(0, channelInfos);
                }
            }
        };
        if (isChannelExpired()) {
            fetchChannelInfo(channelCallback);
        } else {
            // Cached channels are still handed over on the background executor, so the callback
            // thread matches the fetch path rather than the caller's.
            BackgroundExecutor.ensureStarted();
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    channelCallback.onResultBack(0, channelInfos, null);
                }
            });
        }
    }

    @Override
    public RecordQuery createQuery() {
        // Makes sure the per-day record map exists before a new loader starts filling it.
        ensureDayRecordMap();
        // Replacing source means only the newest loader is current; a finished loader clears
        // source itself.
        source = new CloudRecordLoader(this);
        return source;
    }

    /**
     * 加载有录像的时间段，已加载过时直接回调
     *
     * @param callback 加载录像完毕的监听器
     */
    @Override
    public void loadRecordDays(final RecordLoadCallback callback) {
        // Once syncChannels has completed, later calls answer 0 at once without any network work.
        if (loaded) {
            if (null != callback) {
                callback.onLoaded(device, 0);
            }
            return;
        }
        // Only onRecordRange contributes: each unfinished range becomes one RecordInfo in
        // dayRecords, and the other two callbacks are ignored.
        final StateListener listener = new StateListener() {
            @Override
            public boolean onRecord(int channel, int startTime, int endTime, int type, int count, boolean last) {
                // device searches do not feed the cloud's day list
                return true;
            }

            @Override
            public boolean onRecordRange(int startOffset, int endOffset, int entryOffset, int entryLength, int duration, boolean finished) {
                if (finished) {
                    return false;
                }
                // dayRecords is created on first use and is not cleared here, so ranges from every
                // channel accumulate in it.
                if (null == dayRecords) {
                    dayRecords = new ArrayList<>();
                }
                RecordInfo info = new RecordInfo(new Interval(startOffset, endOffset), 0);
                dayRecords.add(info);
                return false;
            }

            @Override
            public boolean onRecordFile(int startOffset, int endOffset, String startTimeIns, String endTimeIns, int type, String playlist, int index, int tokenIndex, boolean finished) {
                return false;
            }
        };
        if (isChannelExpired()) {
            fetchChannelInfo(new ResultCallback<Integer, List<StsChannelInfo>>() {
                @Override
                public void onResultBack(Integer code, List<StsChannelInfo> channelInfos, IOException e) {
                    if (null != channelInfos) {
                        syncChannels(channelInfos, 0, listener, callback);
                    } else {
                        if (null != callback) {
                            // Code 2 reports that no channel list could be obtained.
                            callback.onLoaded(device, 2);
                        }
                    }
                }
            });
        } else {
            BackgroundExecutor.ensureStarted();
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    syncChannels(channelInfos, 0, listener, callback);
                }
            });
        }
    }

    /**
     * Resolves a play URL from the adapter of each channel matching prefix and type, always
     * reporting code 0.
     */
    @Override
    public void requestPlayUrl(final int type, final int prefix, final String fileName, final DataCallback callback) {
        if (isChannelExpired()) {
            // A stale or missing channel list only triggers a refresh with no callback; this call
            // answers with a null URL at once, so the caller must ask again later.
            fetchChannelInfo(null);
            callback.onDataAvailable(0, null, null);
            return;
        }
        // The callback runs once per matching channel, and not at all when none matches.
        for (final StsChannelInfo info : channelInfos) {
            if (prefix != info.getPrefix() || type != info.getType()) {
                continue;
            }
            final CloudAdapter adapter = getAdapter(type);
            // URLs for types 1 and 3 are built on the background executor; other types are built
            // and delivered on the calling thread.
            if (type == 1 || type == 3) {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        String url = adapter.buildPlayUrl(info, fileName);
                        callback.onDataAvailable(0, url, null);
                    }
                });
            } else {
                String url = adapter.buildPlayUrl(info, fileName);
                callback.onDataAvailable(0, url, null);
            }
        }
    }
}
