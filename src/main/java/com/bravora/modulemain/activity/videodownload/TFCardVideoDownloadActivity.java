/*
 * Downloads recordings from a device's storage card by asking the device to back up each selected
 * item's time span of the channel to a local file, one at a time. The day's records come from a
 * RecordQuery over the whole GMT day or straight from a new player. Progress and status changes
 * arrive on statusListener, which posts its handling to the activity's handler or UI thread. Flags
 * set before connecting the channel decide what a later status 6 starts. A watchdog on
 * timeoutHandler stops the backup when progress reports stop.
 */
package com.bravora.modulemain.activity.videodownload;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.device.record.RecordLoadCallback;
import com.dalvafen.bussiness.device.record.RecordQuery;
import com.squareup.otto.Subscribe;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.modulemain.base.BaseVideoDownloadActivity;
import com.bravora.modulemain.event.DownloadProcessRemoveEvent;
import com.bravora.modulemain.pojo.RecordItemInfoV3;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Description: 本地视频下载activity(Sd卡本地下载), 继承BaseVideoDownloadActivity下载请查看BaseVideoDownloadActivity
 */
 
public class TFCardVideoDownloadActivity extends BaseVideoDownloadActivity{

    /**
     * Set by error statuses after a start; the next status 1014 then restarts the head item
     * instead of finishing it.
     */
    private boolean needsRefresh = false;
    /**
     * Set when initData must connect first; the first status 6 then runs downloadDay, while
     * statuses 2, 9, 12 and 11 take the record-fetch failure paths.
     */
    private boolean awaitingStart;
    /**
     * Set when startDownloadTask must connect first; the next status 6 starts the download.
     */
    private boolean waitingForLoad;
    private boolean pendingUnregister;
    /**
     * Message 32 is the stall watchdog; when it fires it stops the backup.
     */
    final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 32:
                    stopDownloadTask();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Returns the GMT day containing timestamp as inclusive start and end in seconds. Formatting
     * to yy-MM-dd and parsing back drops the time of day. For example, 90,000,000 ms, which is 25
     * hours in, becomes 86,400,000 ms, giving 86400 and 86400 + 86399 = 172799.
     */
    private static int[] dayRangeOf(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date Timestamp = null;
        try {
            Timestamp = format.parse(format.format(timestamp));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final int date = (int) (Timestamp.getTime() / 1000);
        return new int[]{date, date + 24 * 60 * 60 - 1};
    }
    /**
     * Removes the head item and settles it through selectItem, whose false result ends the method
     * early; a downloaded file is broadcast to the media scanner. With items left, the next one
     * starts after 4000 ms, as a retry unless serverIssue is set; otherwise state 2 is posted.
     * Both paths clear a pending watchdog message first, so it cannot stop the next backup or fire
     * after the end.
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
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    timeoutHandler.removeMessages(32);
                    startDownloadTask(!serverIssue);
                }
            }, 4000);
        } else {
            //下载结束
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    timeoutHandler.removeMessages(32);
                    setDownloadState(2);
                }
            });
            stopDownloadTask();
        }
    }
    /**
     * Cancels any query still held in downloadManager before searching a fresh player's query over
     * the whole day. The callback ignores other channels and on the UI thread maps result 0 to
     * that day's records, 1 to an empty success and anything else to a failure.
     */
    public void downloadDay(long selectTime) {
        int[] timeRange = dayRangeOf(selectTime);
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        RecordQuery recordQuery = downloadManager;//录像查询器
        if (recordQuery != null) {
            recordQuery.cancel();
        }
        recordQuery = channelInfo.createPlayer().createQuery();
        recordQuery.setCallback(new RecordLoadCallback() {//设置每一个查询完成的回调

                    @Override
                    public void onLoaded(final ChannelBase channel, final int result) {
                        if (!channel.equals(TFCardVideoDownloadActivity.this.channelInfo)) {
                            return;
                        }
                        downloadManager = null;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (TFCardVideoDownloadActivity.this.isFinishing()) {
                                    return;
                                }

                                if (result == 0) {
                                    //获取具体查询条件的录像文件列表
                                    onRecordsFetched(true, channelInfo.createPlayer().getRecords(
                                            TimeUtils2.formatDay(TFCardVideoDownloadActivity.this.selectTime / 1000)));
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
        downloadManager.search(timeRange[0], timeRange[1], 0, 0, 0, true);
    }

    @Override
    protected void initData() {
        // Without a device nothing is loaded; a connected channel is searched at once.
        if (isFromSource) {//来自于源端储存查询
            if(device == null) {
                return;
            }
            if(device.isChannelConnected(channel)) {
                downloadDay(selectTime);
            } else {
                // With the channel not connected, the listener waits for status. awaitingStart
                // makes status 6 run downloadDay, and pendingUnregister makes onDestroy call
                // disconnectChannels.
                awaitingStart  = true;
                device.registerEventListener(statusListener);
                device.connectChannels(channel);
                pendingUnregister = true;
            }
        } else {
            //获取具体查询条件的录像文件列表
            onRecordsFetched(true, channelInfo.createPlayer().getRecords(TimeUtils2.formatDay(selectTime / 1000)));
        }
    }

    /**
     * exitConfirmed is cleared so status 1014 is handled again, and the listener is registered on
     * every call. A connected channel starts the backup of the item's start-to-end span at once.
     * Otherwise waitingForLoad defers the start to status 6, which calls this method again as a
     * non-retry.
     */
    @Override
    protected void startDownloadTask(boolean reTry) {
        if (selectedItems.size() == 0) {
            return;
        }
        if (!reTry) {
            setDownloadState(1);
        }
        RecordItemInfoV3 item = selectedItems.get(0);
        item.setDownloadResult(1);
        item.setDownloadProcess(0);
        item.setDownloadSpeed(0);
        String localPath = createLocalFilePath(item);
        exitConfirmed = false;
        device.registerEventListener(statusListener);
        if(device.isChannelConnected(channel)) {
            device.startChannelBackup(item.getStartTime(), item.getEndTime(), localPath,0,channel);
        } else {
            waitingForLoad = true;
            device.connectChannels(channel);
        }
    }
    /**
     * Passes selectTime converted to seconds to the channel's stopBackup2.
     */
    @Override
    protected  void stopDownloadTask() {
        channelInfo.stopBackup2((int) (selectTime / 1000));
    }
    /**
     * Clears the watchdog so it cannot fire after destroy. The listener is removed, and the
     * channel is disconnected only when initData connected it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(32);
        }
        if(device != null) {
            device.unregisterEventListener(statusListener);
            if(pendingUnregister) {
                pendingUnregister = false;
                device.disconnectChannels(channel);

            }
        }

    }

    /**
     * Each removed item leaves selectedItems and is settled with selectItem(item, true). One with
     * result 1 is the running backup, so it is stopped and, if items remain, the new head starts
     * after 1000 ms. An empty list sets state 0.
     */
    @Subscribe
    public void subscribeEvent(DownloadProcessRemoveEvent e) {
        boolean needStartNextTask = false;
        for (RecordItemInfoV3 item: e.removeList) {
            selectedItems.remove(item);
            if (item.getDownloadResult() == 1) {
                exitConfirmed = true;//准备结束，忽略后续接收的状态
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
     * Status 1014 moves the queue on unless exitConfirmed is set. Status 6 completes whichever
     * connect was pending, with waitingForLoad checked before awaitingStart. Statuses 2, 9, 12 and
     * 11 either fail the record fetch while awaitingStart or set needsRefresh and show state 3,
     * and 11 then also reconnects the channel.
     */
    private final DeviceStateListener statusListener = new DeviceStateListener() {
        @Override
        public void onStateChanged(ChannelHost host, int param, int progress) {
            switch (param) {
                case 1014:
                    if (exitConfirmed) {
                        return;
                    }
                    if(handler != null) {
                        handler.post(()-> resumeOrRetry());
                    }
                    break;
                case 6:
                    if(handler != null) {
                        if(waitingForLoad) {
                            waitingForLoad = false;
                            handler.post(()-> startNextDownload());
                            return;
                        }
                        if(awaitingStart) {
                            awaitingStart = false;
                            handler.post(()-> restartDayDownload());
                        }
                    }
                    break;
                case 9:
                case 12:
                case 2:
                    if(awaitingStart) {
                        awaitingStart = false;
                        handler.post(()-> onNoData());
                    } else {
                        needsRefresh = true;
                        if(handler != null) {
                            handler.post(()-> showErrorStatusFromIdle());
                        }
                    }
                    break;
                case 11:
                    if(awaitingStart) {
                        awaitingStart = false;
                        handler.post(()-> onDownloadFailed());
                    } else {
                        needsRefresh = true;
                        if(handler != null) {
                            handler.post(()-> showErrorStatus());
                        }
                        // After the start, 11 also connects the channel again.
                        device.connectChannels(channel);
                    }
                    break;
                default:
                    break;
            }
        }

        private void startNextDownload() {
            if(isFinishing()) {
                return;
            }
            startDownloadTask(false);
        }
        private void restartDayDownload() {
            if(isFinishing()) {
                return;
            }
            downloadDay(selectTime);
        }
        @Override
        public void onDownloadProgress(String key, int param, int progress) {
            super.onDownloadProgress(key, param, progress);
            timeoutHandler.removeMessages(32);
            timeoutHandler.sendEmptyMessageDelayed(32, 30000);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    updateDownloadProgress(progress);
                }
            });
        }
        // After an error status the head item is started again from zero progress; otherwise
        // finishCurrentTask(false) settles it and moves on.
        private void resumeOrRetry() {
            if (isFinishing()) {
                return;
            }
            if(needsRefresh) {
                needsRefresh = false;
                startDownloadTask(false);
            } else {
                finishCurrentTask(false);
            }
        }
        private void onNoData() {
            if(isFinishing()) {
                return;
            }
            onRecordsFetched(false, null);
        }
        @Override
        public int getListenerType() {
            return 3;
        }
        private void onDownloadFailed() {
            if(isFinishing()) {
                return;
            }
            onRecordsFetched(false, null);
        }
        private void showErrorStatusFromIdle() {
            if (isFinishing()) {
                return;
            }
            setDownloadState(3);
        }
        private void showErrorStatus() {
            if (isFinishing()) {
                return;
            }
            setDownloadState(3);
        }
    };

}
