/*
 * Downloads cloud-stored recordings of one channel to local files, one selected item at a time.
 * initData gets the day's records, either straight from the channel's player or through a
 * RecordQuery. startDownloadTask takes the head of selectedItems and resolves its CloudEvent, then
 * either reuses a finished cache file or fetches a play URL and caches the m3u8 stream through an
 * M3u8Task. The finished cache goes to VideoManager on a dedicated HandlerThread, and resolveIndex
 * turns reported progress into UI updates or into finishCurrentTask, which removes the head item
 * and schedules the next.
 */
package com.bravora.modulemain.activity.videodownload;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.dalvafen.bussiness.event.DataCallback;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.device.cloud.CloudEvent;
import com.dalvafen.bussiness.device.record.Player;
import com.dalvafen.bussiness.device.record.RecordLoadCallback;
import com.dalvafen.bussiness.device.record.RecordQuery;
import com.dalvafen.http.pojo.cloud.database.CloudVideoInfo;
import com.squareup.otto.Subscribe;
import com.bravora.commonutils.prefs.LocalCacheManager;
import com.bravora.commonutils.cache.HttpFileCache;
import com.bravora.commonutils.cache.M3u8Source.M3u8Listener;
import com.bravora.commonutils.cache.M3u8Task;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.modulemain.base.BaseVideoDownloadActivity;
import com.bravora.modulemain.event.IndexResolver;
import com.bravora.modulemain.event.DownloadProcessRemoveEvent;
import com.bravora.modulemain.helper.VideoManager;
import com.bravora.modulemain.pojo.RecordItemInfoV3;
import com.bravora.modulemain.cloud.CloudRecordManager;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Description: 云视频下载activity(云存本地下载), 继承BaseVideoDownloadActivity下载请查看BaseVideoDownloadActivity
 */

public class CloudVideoDownloadActivity extends BaseVideoDownloadActivity implements IndexResolver {

    /**
     * Created in readIntentExtras with this activity as its listener; its download, stopDownload
     * and release calls are only made from runnables posted to downloadHandler.
     */
    private VideoManager videoManager;
    //需要下载的文件cache
    private M3u8Task downloadTask = null;
    /**
     * Created lazily by the first startDownloadTask, reused for every later item and quit only in
     * releaseDownloader; downloadHandler runs on its looper, so posted VideoManager work executes
     * in order on one background thread.
     */
    private HandlerThread downloadThread;
    private Handler downloadHandler;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set up in readIntentExtras to always print two decimals with '.' as separator, so
     * resolveIndex can pass its output to Double.parseDouble whatever the device locale.
     */
    private DecimalFormat progressFormat;
    private void onTsReady(CloudEvent event, String path) {
    }
    /**
     * The cache file is keyed by uid, channel plus event path, and event date. When it exists,
     * dispatcher code 30 is asked for its stored CloudVideoInfo, and only a DONE cache goes
     * straight to queueDownload with its saved duration. A missing file first sends code 31 with
     * the path, then fetches the play URL.
     */
    private void  downloadTsSegment(CloudEvent event, String path) {
        File cacheFile = LocalCacheManager.getCacheFile("ts", 12, uid,
                channel + event.getPath(), event.getDate(), "cloud_video_ts");
        if (cacheFile.exists()) {
            EventDispatcher.sendTo(30, new DataCallback() {
                @Override
                public void onDataAvailable(int code, String result, IOException exception) {
                    // Only code 1 continues; a result that fails to parse, or parses to null and
                    // throws on getCacheStat, lands in the catch and re-fetches the URL.
                    if (code == 1) {
                        try {
                            CloudVideoInfo cacheInfo = GsonUtils.getGson().fromJson(result, CloudVideoInfo.class);
                            if (cacheInfo.getCacheStat() != CloudVideoInfo.CacheState.DONE.getState()) {
                                fetchPlayUrl(event, cacheFile, path);
                            } else {
                                queueDownload(cacheFile.getAbsolutePath(), path, cacheInfo.getDuration());
                            }
                        } catch (Exception ignored) {
                            fetchPlayUrl(event, cacheFile, path);
                        }
                    }
                }
            }, cacheFile.getAbsolutePath());
        } else {
            EventDispatcher.send(31, cacheFile.getAbsolutePath());
            fetchPlayUrl(event, cacheFile, path);
        }
    }
    /**
     * A null reply, or one containing error 3102, "object is not exists" or "NoSuchKey", only
     * calls stopDownloadTask; any other reply starts caching with a fresh CloudVideoInfo.
     */
    private void fetchPlayUrl(CloudEvent event, File cacheFile, String displayKey) {
        event.getUrl(new DataCallback() {
            @Override
            public void onDataAvailable(int code, String info, IOException e) {
                if ((info != null) && !(info.contains("\"error\":3102") ||
                        info.contains("object is not exists") || info.contains("NoSuchKey"))) {
                    startTsDownload(info, cacheFile, new CloudVideoInfo(), displayKey);
                    return;
                }
                stopDownloadTask();
            }
        });

    }

    private void updateProgress(int progress) {
        if (isFinishing()) {
            return;
        }

        updateDownloadProgress(progress);
    }

    /**
     * Removes the head item and settles it through selectItem; when selectItem returns false the
     * method returns at once without scheduling anything. A downloaded file is broadcast to the
     * media scanner so the media store indexes it. With items left, the transfer is stopped and
     * the next item starts after 1000 ms, as a retry unless serverIssue was set, so state 1 is not
     * posted again. With none left, state 2 is posted and the transfer stopped.
     */
    protected void finishCurrentTask(boolean serverIssue) {
        if (selectedItems.size() > 0) {
            RecordItemInfoV3 item = selectedItems.remove(0);
            if (item != null) {
                boolean completed = !selectItem(item, serverIssue);
                if (item.isDownloaded()) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(item.getLocalPath())));
                    sendBroadcast(intent);
                }
                if (completed) {
                    return;
                }
            }
        }

        // 确认还有下载记录才需要进行下一步下载
        if (selectedItems.size() > 0) {
            stopDownloadTask();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    startDownloadTask(!serverIssue);
                }
            }, 1000);
        } else {
            //下载结束
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    setDownloadState(2);
                }
            });
            stopDownloadTask();
        }
    }
    /**
     * startDownloadTask takes this path instead of downloadTsSegment when
     * deviceWrapper.isLvDevice() is true.
     */
    public void scheduleTsReady(CloudEvent event, String path) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onTsReady(event,path);
            }
        });
    }
    /**
     * selectTime is converted from milliseconds to seconds and used as both start and end of the
     * search. The callback ignores other channels, clears downloadManager, then on the UI thread
     * maps result 0 to the day's records, 1 to a successful empty list and anything else to a
     * failed fetch.
     */
    public void downloadDayRange(Player player, long selectTime) {
        int startTime = (int) (selectTime/1000);

        // 显示获取录像加载对话框
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        RecordQuery recordQuery = player.createQuery();//录像查询器
        recordQuery.setCallback(new RecordLoadCallback() {//设置每一个查询完成的回调
                    @Override
                    public void onLoaded(final ChannelBase channel, final int result) {
                        if (!channel.equals(CloudVideoDownloadActivity.this.channelInfo)) {
                            return;
                        }
                        downloadManager = null;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (CloudVideoDownloadActivity.this.isFinishing()) {
                                    return;
                                }

                                if (result == 0) {
                                    //获取具体查询条件的录像文件列表
                                    onRecordsFetched(true, channelInfo.getPlayer().getRecords(
                                            TimeUtils2.formatDay(CloudVideoDownloadActivity.this.selectTime / 1000)));
                                } else if (result == 1) {//该期间无录像数据
                                    onRecordsFetched(true, null);
                                } else {//失败
                                    onRecordsFetched(false, null);
                                }
                            }
                        });
                    }
                });
        downloadManager = recordQuery;
        downloadManager.search(startTime, startTime, 0, 0, 0, true);//查询开始时间
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        videoManager = new VideoManager();
        videoManager.setOnPlayerPlayListener(this);
        progressFormat = new DecimalFormat("#.##");
        progressFormat.setMaximumFractionDigits(2);
        progressFormat.setMinimumFractionDigits(2);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        progressFormat.setDecimalFormatSymbols(symbols);
    }


    /**
     * A CloudRecordManager is installed when the channel has no player, so startDownloadTask's
     * later findRecordAtTime has one to ask.
     */
    @Override
    protected void initData() {
        Player backupPlayer = channelInfo.getPlayer();
        if (backupPlayer == null) {//创建新的回放器
            backupPlayer = new CloudRecordManager();
            channelInfo.setPlayer(backupPlayer);
        }
        if (isFromSource) {//来自于源端储存查询
            downloadDayRange(backupPlayer, selectTime);

        } else {
            //获取具体查询条件的录像文件列表
            onRecordsFetched(true, backupPlayer.getRecords(TimeUtils2.formatDay(selectTime / 1000)));
        }
    }

    /**
     * The head item stays in selectedItems until finishCurrentTask or subscribeEvent removes it;
     * result 1 set here is how subscribeEvent recognises the running item. The local path travels
     * through downloadTsSegment to queueDownload as its second argument. When no recording covers
     * the item's start time, the method returns after this reset without starting a transfer.
     */
    @Override
    public void startDownloadTask(boolean reTry) {
        if (selectedItems.size() == 0) {
            return;
        }
        RecordItemInfoV3 item = selectedItems.get(0);
        item.setDownloadResult(1);
        item.setDownloadProcess(0);
        item.setDownloadSpeed(0);
        String localPath = createLocalFilePath(item);
        item.setLocalPath(localPath);
        if (!reTry) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    setDownloadState(1);
                }
            });
        }
        if(downloadThread == null) {
            downloadThread = new HandlerThread("videoDownload");
            downloadThread.start();
            downloadHandler = new Handler(downloadThread.getLooper());
        }
        CloudEvent event = (CloudEvent)
                channelInfo.getPlayer().findRecordAtTime(item.getStartTime());
        if(event == null) {
            return;
        }
        if (deviceWrapper.isLvDevice()) {
            scheduleTsReady(event, localPath);
        } else {
            downloadTsSegment(event, localPath);
        }
    }
    /**
     * Runs videoManager.download on the download thread with the cache path, the item's local path
     * and the duration. A false return is posted back to handler, which sets state 3 and stops the
     * transfer.
     */
    private void queueDownload(String path, String label, int length) {
        if (isFinishing()) {
            return;
        }
        downloadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!videoManager.download(path, label, length)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }

                            setDownloadState(3);
                            stopDownloadTask();
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns early when LocalCacheManager reports this path as its current key. Finished segment
     * URLs are kept as a JSON array string in CompleteTs; its length is the task's starting count,
     * and a missing or unparseable value gives an empty array, as with the fresh info from
     * fetchPlayUrl. The task is kept in downloadTask for onDestroy and loaded through a builder
     * that first cancels any task for the same path.
     */
    private void startTsDownload(String playUrl, File cacheFile, CloudVideoInfo cacheInfo, String finalPath) {
        if (LocalCacheManager.isCurrentKey(cacheFile.getAbsolutePath())) {
            return;
        }
        cacheInfo.setMediaCachePath(cacheFile.getAbsolutePath());
        JSONArray downloadedTs = null;
        if (!TextUtils.isEmpty(cacheInfo.getCompleteTs())) {
            try {
                downloadedTs = new JSONArray(cacheInfo.getCompleteTs());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (downloadedTs == null) {
            downloadedTs = new JSONArray();
        }
        final JSONArray downloadedList = downloadedTs;
        HttpFileCache httpFileCache = new HttpFileCache();
        final M3u8Task info = new M3u8Task(httpFileCache, cacheFile, playUrl, downloadedTs.length());
        downloadTask = info;
        // A progress callback is answered like a failed download: state 3 is posted and the
        // transfer stopped.
        info.setListener(new M3u8Listener() {
            @Override
            public void onProgress(int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        setDownloadState(3);
                    }
                });

                stopDownloadTask();
            }

            @Override
            public void onSourceReady(HttpFileCache.HttpSource src) {
                cacheInfo.setDuration((int) info.getDuration());
                cacheInfo.setM3u8ListCount((cacheInfo.getM3u8ListCount() == null ? 0 : cacheInfo.getM3u8ListCount()) + 1);
                cacheInfo.setCacheStat(CloudVideoInfo.CacheState.AVAILABLE.getState());
                downloadedList.put(src.getUrl());
                cacheInfo.setCompleteTs(downloadedList.toString());
                cacheInfo.setCacheSize(cacheFile.length());

                EventDispatcher.send(29, cacheInfo);
            }

            @Override
            public void onComplete() {
                cacheInfo.setCacheStat(CloudVideoInfo.CacheState.DONE.getState());
                cacheInfo.setCacheSize(cacheFile.length());

                EventDispatcher.send(29, cacheInfo);
                queueDownload(cacheFile.getAbsolutePath(), finalPath, cacheInfo.getDuration());
            }
        });
        LocalCacheManager.Builder builder = new LocalCacheManager.Builder();
        builder.setChecker(httpFileCache);
        builder.cancelTask(cacheFile.getAbsolutePath());
        builder.getManager().load(info, cacheFile.getAbsolutePath(), 12);
    }

    /**
     * Does nothing before the download thread exists; otherwise the stop runs after work already
     * queued on that thread.
     */
    @Override
    public  void stopDownloadTask() {
        if (downloadHandler != null) {
            downloadHandler.post(new Runnable() {
                @Override
                public void run() {
                    videoManager.stopDownload();
                }
            });
        }
    }


    /**
     * Queued, not yet started, posts are dropped first, then releaseDownloader is posted to the
     * same thread so VideoManager is released on the thread that used it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadHandler != null) {
            downloadHandler.removeCallbacksAndMessages(null);
            downloadHandler.post(this::releaseDownloader);
        }
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
    }
    /**
     * quitSafely lets messages already due finish before the looper stops.
     */
    private void releaseDownloader() {
        videoManager.release();
        downloadHandler = null;
        if (downloadThread != null) {
            downloadThread.quitSafely();
            downloadThread = null;
        }
    }
    /**
     * Each removed item leaves selectedItems and is settled with selectItem(item, true). If one
     * had result 1, the running transfer is stopped and, when items remain, the new head starts
     * after 1000 ms as a non-retry. An empty list sets state 0.
     */
    @Subscribe
    public void subscribeEvent(DownloadProcessRemoveEvent e) {
        boolean needStartNextTask = false;
        for (RecordItemInfoV3 item: e.removeList) {
            selectedItems.remove(item);
            if (item.getDownloadResult() == 1) {
                stopDownloadTask();
                needStartNextTask = true;
            }
            selectItem(item, true);
        }
        adapter.notifyDataSetChanged();
        if (selectedItems.size() == 0) {
            setDownloadState(0);
        } else {
            if (needStartNextTask) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        startDownloadTask(false);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Acts only while downloadState is 1 and limit is non-zero, and always returns -1. The ratio
     * is rounded to two decimals through progressFormat before scaling: 1 of 4 gives "0.25" and
     * then 25. Once targetId reaches limit, the current item is finished instead of reporting
     * progress.
     */
    @Override
    public int resolveIndex(int targetId, int limit, boolean drop) {
        do {
            if (downloadState != 1 || limit == 0) {
                break;
            }
            int progress = (int)(Double.parseDouble(progressFormat.format(((float)targetId/ limit))) * 100);
            if (targetId >= limit) {
                finishCurrentTask(false);
                break;
            }
            handler.post(()-> updateProgress(progress));
        }while (false);
        return -1;
    }
}
