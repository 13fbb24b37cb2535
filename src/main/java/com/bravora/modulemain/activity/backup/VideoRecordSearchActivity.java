/*
 * Searches one day of recordings on a camera or NVR channel, shows them as a selectable list, and
 * downloads the selected ranges one at a time into local MP4 files. onCreate reads the intent
 * extras and registers the connection and network receivers. It then starts a device search whose
 * results stream into searchRecordListener until an end flag arrives or a 15-second timeout fires.
 * Selected rows are queued in selectedInfos, and startDownload always works on the head of that
 * queue. Progress callbacks, connection broadcasts and the 30-second download timeout all lead
 * back to downloadNext, which marks the finished row and schedules the next one; backupInfos,
 * selectedInfos, connectState and cancelled are shared across these paths.
 */
package com.bravora.modulemain.activity.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.text.TextUtilsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.connect.JAConnector;
import com.app.jagles.connect.listener.record.DeviceSearchRecordListener;
import com.app.jagles.listener.OnVideoBackupListener;
import com.app.jagles.video.GLVideoConnect;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.pojo.CameraInfo;
import com.app.jagles.pojo.DeviceInfo;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.VideoRecordRecyclerAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.decoration.VideoBackupItemDecoration;
import com.bravora.modulemain.dialog.CancelTipDialog;
import com.bravora.moduilebackup.dialog.DeleteTipDialog;
import com.bravora.modulemain.dialog.DownloadingVideoDialog;
import com.bravora.modulemain.dialog.RetryTipDialog;
import com.bravora.modulemain.pojo.VideoBackupInfo;
import com.bravora.modulemain.utils.FileDeleteUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Expects the extras read in initData, including a serializable CameraInfo under "_camera_info";
 * the NVR or non-NVR base type of that camera decides the channel arguments of every search,
 * backup and stop call.
 */
public class VideoRecordSearchActivity extends BaseActivity {
    private static final String TAG = "VideoRecordSearch";

    /**
     * Each timeout handler reacts only to its own code, so the two can be removed independently.
     */
    private static final int MSG_SEARCH_TIMEOUT = 0x10;
    private static final int MSG_DOWNLOAD_TIMEOUT = 0x20;

    @BindView(R.id.back_fl)
    FrameLayout backFl;

    @BindView(R.id.left_fl)
    FrameLayout leftFl;

    @BindView(R.id.left_tv)
    TextView leftTv;

    @BindView(R.id.right_fl)
    FrameLayout rightFl;

    @BindView(R.id.right_tv)
    TextView rightTv;

    @BindView(R.id.tv_status)
    TextView statusTv;

    @BindView(R.id.autocard)
    CardView mBottomCard;

    @BindView(R.id.download_iv)
    ImageView downloadIv;

    @BindView(R.id.download_tv)
    TextView downloadTv;

    @BindView(R.id.empty_tv)
    TextView mEmptyTv;

    @BindView(R.id.jrv_show)
    JARecyclerView mJARecyclerView;

    @BindView(R.id.prompt_ll)
    LinearLayout mPrompt;

    /**
     * List the adapter displays. Record rows use layout type 10; after the search ends they are
     * sorted newest end time first, and a header row of layout type 11 is inserted at index 0.
     * selectedInfos holds the same instances, and downloadNext finds them again by identity.
     */
    private List<VideoBackupInfo> backupInfos = new ArrayList<>();

    /**
     * Epoch seconds from the intent. It bounds result filtering and is the second argument of
     * StopVideobak; searchRecords widens the actual query to the whole GMT day that contains it.
     */
    private long searchStartTime;

    private long searchEndTime;

    private VideoRecordRecyclerAdapter adapter;

    private CameraInfo cameraInfo;

    private LoadingDialog loadingDialog;

    private DownloadingVideoDialog downloadingDialog;

    private RetryTipDialog retryTipDialog;

    private CancelTipDialog cancelTipDialog;

    /**
     * Main-looper handler created in onCreate only after cameraInfo is known. It runs UI work
     * posted from the search callback and the delayed next download, and onDestroy clears
     * everything pending on it.
     */
    private Handler downloadHandler;

    /**
     * Guards the loading dialog: if no end flag arrives within 15 seconds of startSearch, this
     * dismisses the dialog and shows the empty prompt when nothing was collected.
     */
    final Handler searchTimeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEARCH_TIMEOUT:
                    // Removed when the search ends first, so this only runs if no end flag
                    // arrived in time.
                    if (backupInfos == null || backupInfos.size() == 0) {
                        showPrompt(true);
                        ToastUtils2.showMessage(VideoRecordSearchActivity.this, getSourceString(StringResourceIds.no_record_found));
                    }
                    loadingDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Download queue. startDownload sorts it by ascending end time and downloads element 0;
     * downloadNext removes element 0 when that file is done, so the queue shrinks by one per
     * finished range.
     */
    private List<VideoBackupInfo> selectedInfos = new ArrayList<>();

    /**
     * Reads the selection flag reported on info but adds or removes backupInfos.get(position).
     * Position must therefore index backupInfos directly, header row included.
     */
    final VideoRecordRecyclerAdapter.ItemClickListener itemClickListener = new VideoRecordRecyclerAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, VideoBackupInfo info, int position) {
            if(info.isSelected()){
                addSelected(backupInfos.get(position));
            }else{
                removeSelected(backupInfos.get(position));
            }
        }
    };

    /**
     * Armed only by progress callbacks and re-armed on each one. If 30 seconds pass without any
     * callback, the current file is treated as finished and the queue advances; when the queue is
     * already empty, the backup is stopped instead.
     */
    final Handler downloadTimeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_TIMEOUT:
                    Log.d(TAG, "DownloadTimeoutHandler-->Timeout");
                    if(selectedInfos.size() > 0){
                        downloadNext();
                    }else{
                        stopBackup();
                    }
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Device time zone from the intent. StartVideobak receives it as timeZone * -36, and
     * getSearchOffsetMillis uses it as well.
     */
    private int timeZone;

    /**
     * Daylight offset in minutes, as getDaylightOffsetMillis multiplies it by 60 * 1000.
     */
    private int daylightOffset = 0;

    /**
     * Starts at -1, becomes 6 in startSearch and 12 when the network drops, and otherwise holds
     * the last connection state broadcast other than 1014. startDownload refuses to run while it
     * is 0.
     */
    private int connectState = -1;

    /**
     * Reacts only when no network is available: it records state 12 and closes the progress dialog
     * with a toast. The queue and the running backup are left as they are.
     */
    final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "network change");
            if(!NetworkUtils.isNetworkAvailable(VideoRecordSearchActivity.this)){
                connectState = 12;
                resetDownloadState(true);
            }
        }
    };

    /**
     * Once set by the end flag, every later callback is ignored, including a repeated end flag.
     */
    private boolean searchFinished = false;

    /**
     * Callbacks whose end is not 1 each add one filtered record; the end flag sorts the collected
     * rows and hands them to the adapter.
     */
    final DeviceSearchRecordListener searchRecordListener = new DeviceSearchRecordListener() {
        @Override
        public void onSearchRecord(int startTime, int endTime, int recType, int index, int end) {
            Log.i(TAG, "startTime：" + startTime + " endTime：" + endTime + " recType：" + recType + " index：" + index + " end：" + end + "\t searchStartTime:" + searchStartTime);

            if(searchFinished){
                return;
            }

            if(end == 1){   //搜索结束
                searchFinished = true;
                searchTimeoutHandler.removeMessages(MSG_SEARCH_TIMEOUT);
                loadingDialog.dismiss();
                if(backupInfos.size() == 0){
                    // UI changes from this callback are posted to the main looper through
                    // downloadHandler instead of being done in place.
                    downloadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showPrompt(true);
                            ToastUtils2.showMessage(VideoRecordSearchActivity.this, getSourceString(StringResourceIds.no_record_found));
                        }
                    });

                    return;
                }
                // Newest end time first, so the latest recording appears at the top of the list.
                Collections.sort(backupInfos, new Comparator<VideoBackupInfo>() {
                    @Override
                    public int compare(VideoBackupInfo o1, VideoBackupInfo o2) {
                        return Long.compare(o2.getEndTime(), o1.getEndTime());
                    }
                });

                // Added after sorting so the header stays at index 0. Selection and counting only
                // take layout type 10, so this row can never be queued.
                VideoBackupInfo info = new VideoBackupInfo();
                info.setLayoutType(11);
                info.setTitle(getSourceString(StringResourceIds.record_list_header));
                backupInfos.add(0, info);

                downloadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showPrompt(false);
                        adapter.setData(backupInfos);
                    }
                });


            }else{
                // Worked example with a window of 1000 to 5000: a record of 800 to 1200 takes the
                // first branch, so tempStart becomes 1000 and startTime becomes 1000 + 8 * 3600 =
                // 29800. A non-NVR device then replaces startTime with the clipped 1000.
                int tempStart = startTime;
                int tempEnd = endTime;

                if(tempStart < searchStartTime && endTime > searchStartTime){
                    tempStart = (int) searchStartTime;
                    startTime = tempStart + 8 * 3600;
                }else if(tempStart <= searchEndTime && endTime >= searchEndTime){
                    tempEnd = (int) searchEndTime;
                    endTime = tempEnd + 8 * 3600;
                }

                // Used only in the log line below.
                long originalTimeZone = (getSearchOffsetMillis() / 1000);
                Log.d(TAG, "result start time:" + tempStart + "result end time:" + tempEnd + " filter start time: " + (searchStartTime + originalTimeZone) + " filter end time:" + (searchEndTime + originalTimeZone));
                // Only a positive offset shifts the clipped bounds. With daylightOffset 60, both
                // move forward by 3600 seconds before the range checks run.
                if(daylightOffset > 0){
                    tempStart += getDaylightOffsetMillis() / 1000;
                    tempEnd += getDaylightOffsetMillis() / 1000;
                }

                // Drops empty or inverted ranges and ranges whose end is not inside
                // (searchStartTime, searchEndTime].
                if(tempEnd <= tempStart || tempEnd <= searchStartTime || tempEnd > searchEndTime){
                    return;
                }

                // Clipped a second time because the daylight shift may have moved the start.
                if(tempStart < searchStartTime){
                    tempStart = (int) searchStartTime;
                }

                VideoBackupInfo info = new VideoBackupInfo();
                // Non-NVR devices use the clipped times; NVR keeps the adjusted original times
                if(cameraInfo.getBaseDeviceType() != DeviceInfo.BaseDeviceType.NVR){
                    startTime = tempStart;
                    endTime = tempEnd;
                }
                // The daylight seconds are subtracted for any nonzero offset. With offset 60 and a
                // clipped start of 1000, the shift above makes 4600, and the stored value is 4600
                // - 3600 = 1000; the timezone and plain start and end fields end up equal.
                info.setTimezoneStartTime(startTime - getDaylightOffsetMillis() / 1000);
                info.setTimezoneEndTime(endTime - getDaylightOffsetMillis() / 1000);
                info.setStartTime(startTime - getDaylightOffsetMillis() / 1000);
                info.setEndTime(endTime - getDaylightOffsetMillis() / 1000);
                info.setType(recType);
                info.setLayoutType(10);

                Log.d(TAG, "receive video start time:" + startTime + " " + formatTime(startTime * 1000L) + " end time:" + endTime + " " + formatTime(endTime * 1000L));
                backupInfos.add(info);
            }
        }
    };

    /**
     * Reset to -1 at every startDownload, so the first progress value of each file always reaches
     * the dialog.
     */
    private int lastProgress = -1;

    /**
     * Every callback re-arms the 30-second timeout, even a repeated progress value, so the timeout
     * measures silence and not a stalled percentage. Only changed values are posted to the dialog
     * on the UI thread.
     */
    final OnVideoBackupListener backupListener = new OnVideoBackupListener() {
        @Override
        public void onVideoBackup(String did, int total, int progress) {
            Log.d(TAG, "OnVideoBackupListener-->" + did + " total:" + total + " progress:" + progress);
            downloadTimeoutHandler.removeMessages(MSG_DOWNLOAD_TIMEOUT);
            downloadTimeoutHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_TIMEOUT, 30 * 1000);
            if(lastProgress == progress){
                return;
            }

            lastProgress = progress;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(downloadingDialog != null){
                        downloadingDialog.setProgress(lastProgress);
                    }
                }
            });
        }
    };

    /**
     * Copied from cameraInfo in initData; both broadcast branches ignore messages whose key does
     * not match it.
     */
    private String connectKey;

    final BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            // 远程数据
            if (intent.getAction().equals("ja_result_remote_data")) {
                String remoteKey = bundle.getString("ja_key_remote_device");
                // The remote key matches if it equals connectKey or is contained in it.
                if(!TextUtils.isEmpty(remoteKey) && (connectKey.equals(remoteKey) || connectKey.contains(remoteKey))){
                    Log.d(TAG, "onReceive1: ----->" + bundle.getString("ja_key_remote_device"));
                    bundle.getString("ja_key_remote_message");
                }
                // 连接状态
            }else if (intent.getAction().equals("ja_result_connect")) {
                // This local variable shadows the field, which is why the comparison reaches the
                // field through VideoRecordSearchActivity.this.
                String connectKey = bundle.getString("ja_key_connect_message");
                if(!TextUtils.isEmpty(connectKey) && VideoRecordSearchActivity.this.connectKey.equals(connectKey)){
                    int state = bundle.getInt("ja_key_connect_state");
                    Log.d(TAG, "onReceive2: ----->" + state);
                    // A state other than 1014 that arrives while the progress dialog is showing,
                    // and is not 13, 14 or 15, interrupts the download: the dialog closes without
                    // a toast and the retry dialog is offered. The queue is kept, so a retry
                    // starts again at its head.
                    if(state != 1014){
                        connectState = state;
                        if (downloadingDialog != null && downloadingDialog.isShowing() && connectState != 13 && connectState != 14 && connectState != 15) {
                            resetDownloadState(false);
                            showRetryDialog();
                        }
                    }

                    switch (state) {
                        case 1014:  //手动停止
                            // Set by confirming the cancel dialog; it keeps this state from moving
                            // on to the next file.
                            if(cancelled){
                                return;
                            }
                            downloadNext();
                            break;
                        case 2: // 连接超时
                        case 9: // 无效密码
                            // These states also close the progress dialog, now with the network
                            // toast, after any retry dialog already shown above.
                            resetDownloadState(true);
                            break;
                        case 12:    //网络不通
                        case 11:    //Remote network unconnect
                            resetDownloadState(true);
                            break;
                    }
                }
            }
        }
    };

    /**
     * Baseline for getDownloadSpeed; zero means no sample has been taken yet.
     */
    private long lastRxBytes = 0;

    /**
     * Set true by the cancel dialog and back to false by each startDownload.
     */
    private boolean cancelled;

    /**
     * initData must run before initView, which reads cameraInfo. downloadHandler must exist before
     * startSearch because search callbacks post to it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record_search);

        ButterKnife.bind(this);

        initData();

        initView();
        // Returning here leaves loadingDialog and downloadHandler unset and starts no search.
        if(cameraInfo == null){
            return;
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        downloadHandler = new Handler(Looper.getMainLooper());
        startSearch();
    }

    /**
     * Rebuilds the queue from scratch with every record row that is not already in state 2,
     * marking each one selected. Header rows and finished rows are skipped; the order follows
     * infos and is re-sorted later by startDownload.
     */
    private void selectAllDownloadable(List<VideoBackupInfo> infos) {
        selectedInfos.clear();

        for(int i = 0;i < infos.size();i ++){
            if(infos.get(i).getLayoutType()!=10){
                continue;
            }
            if(infos.get(i).getState() == 2){
                continue;
            }
            infos.get(i).setSelected(true);
            selectedInfos.add(infos.get(i));
        }
        refreshSelection();
    }

    /**
     * Cancels pending timeouts and posted runnables and detaches both connector callbacks. It then
     * unregisters the two receivers registered in initData and stops any backup that is running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(searchTimeoutHandler != null){
            searchTimeoutHandler.removeMessages(MSG_SEARCH_TIMEOUT);
        }
        if(downloadTimeoutHandler != null){
            downloadTimeoutHandler.removeMessages(MSG_DOWNLOAD_TIMEOUT);
        }
        if(downloadHandler != null){
            downloadHandler.removeCallbacksAndMessages(null);
        }

        JAConnector.setDeviceBackupCallback(null);

        JAConnector.removeDeviceSearchRecordAbs(searchRecordListener);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectReceiver);

        unregisterReceiver(networkReceiver);

        stopBackup();
    }

    @OnClick(R.id.left_fl)
    public void cancel(View view){
        finish();
    }

    @OnClick(R.id.back_fl)
    void onClickBack(){
        finish();
    }

    /**
     * Decides what to do by comparing the label text with the localized strings, so
     * refreshSelection must keep the label in step with the selection. An empty list does nothing.
     */
    @OnClick(R.id.right_tv)
    public void selectAll(View view){
        if(backupInfos.size() == 0){
            return;
        }

        if(rightTv.getText().equals(getSourceString(StringResourceIds.deselect_all))){
            deselectAll();
        }else if(rightTv.getText().equals(getSourceString(StringResourceIds.select_all))){
            selectAllDownloadable(backupInfos);
            adapter.setData(backupInfos);
        }
    }

    @OnClick(R.id.autocard)
    public void download(View view){
        startDownload();

    }

    /**
     * Entry point for the first download, each following one (through downloadNext) and retries.
     * It checks the network and connection, sorts the queue oldest end time first, and starts the
     * backup of the head range.
     */
    private void startDownload() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils2.showMessageRes(this, StringResourceIds.network_unavailable);
            return;
        } else if (connectState == 0) {
            ToastUtils2.showMessageRes(this, StringResourceIds.device_not_connected);
            return;
        }

        // Ascending end time, so ranges download oldest first, the opposite of the list order.
        Collections.sort(selectedInfos, new Comparator<VideoBackupInfo>() {
            @Override
            public int compare(VideoBackupInfo o1, VideoBackupInfo o2) {
                if(o1.getEndTime() > o2.getEndTime()){
                    return 1;
                }else if(o1.getEndTime() < o2.getEndTime()){
                    return -1;
                }else{
                    return 0;
                }
            }
        });

        if (backupInfos.size() != 0 && selectedInfos.size() != 0) {

            if (downloadingDialog == null) {
                downloadingDialog = new DownloadingVideoDialog(this);
            }
            if (!downloadingDialog.isShowing()) {
                downloadingDialog.show();
            }

            // Shows how many ranges remain and the head range as HH:mm:ss in GMT.
            downloadingDialog.setDownloadInfo(selectedInfos.size(), formatTime(selectedInfos.get(0).getStartTime() * 1000L)+"-"+formatTime(selectedInfos.get(0).getEndTime() * 1000L));
            downloadingDialog.setProgress(0);

            VideoBackupInfo info = selectedInfos.get(0);

            // The connect key when the camera has no port, otherwise the parent device ID; it is
            // part of the file name.
            String channelId;
            if(TextUtils.isEmpty(cameraInfo.getPort())){
                channelId = cameraInfo.getConnectKey();
            }else{
                channelId = cameraInfo.getParent().getDeviceID()+"";
            }

            String cacheDirectory = FileUtil.getVideoDirectory(FileUtil.getRootPath());
            String videoName = formatFileTime(selectedInfos.get(0).getStartTime() * 1000L) + "_" + formatFileTime(selectedInfos.get(0).getEndTime() * 1000L);
            // The millisecond prefix makes each path new, so the block below normally runs;
            // matching an earlier file relies only on the channel, channelId and time-range part
            // of the name.
            String savePath = cacheDirectory + "/" + System.currentTimeMillis() + "_" + cameraInfo.getChannel() + "_" + channelId + "_" + videoName + ".mp4";

            File saveFile = new File(savePath);

            info.setLocalPath(savePath);

            if(!saveFile.exists()){
                try {
                    File file = new File(cacheDirectory);
                    if(file.exists()){
                        // Remove an earlier download of the same channel and time range
                        String[] fileList = file.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                Log.d("accept","name:"+name+"\t"+cameraInfo.getChannel() +"_"+ channelId +
                                        "_"+ videoName);
                                if(name.contains(cameraInfo.getChannel() +"_"+ channelId +
                                        "_"+ videoName)){
                                    return true;
                                }
                                return false;
                            }
                        });
                        // Only the first matching file is deleted.
                        if(fileList!=null&&fileList.length>0){
                            FileDeleteUtils.deleteFile(cacheDirectory+"/"+fileList[0]);
                        }
                    }
                    // Creates the empty target file. A failure is only logged, and downloadNext
                    // later deletes files that exist but stay at 1024 bytes or less.
                    saveFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            cancelled = false;
            // The callback is attached and lastProgress reset before the backup starts, so the
            // first progress value of this file is not dropped.
            JAConnector.setDeviceBackupCallback(backupListener);
            lastProgress = -1;
            // As in searchRecords and stopBackup, a non-NVR passes 0 as the second channel
            // argument and an NVR passes its channel twice.
            if (cameraInfo.getBaseDeviceType() != DeviceInfo.BaseDeviceType.NVR) {
                GLVideoConnect.getInstance().StartVideobak(cameraInfo.getConnectKey(), info.getTimezoneStartTime(), info.getTimezoneEndTime(), cameraInfo.getChannel(), 0, savePath, timeZone * -36);
            } else {
                GLVideoConnect.getInstance().StartVideobak(cameraInfo.getConnectKey(), info.getTimezoneStartTime(), info.getTimezoneEndTime(), cameraInfo.getChannel(), cameraInfo.getChannel(), savePath, timeZone * -36);

            }
        }
        // Runs even when the queue was empty, so a retry with nothing left still closes the retry
        // dialog.
        if(retryTipDialog != null && retryTipDialog.isShowing()){
            retryTipDialog.dismiss();
        }
    }

    /**
     * Removes the head range and finds the same instance in backupInfos by identity. A file larger
     * than 1024 bytes marks that row state 2, which drops it from later selection and counting;
     * otherwise the file is deleted. Every path ends in refreshSelection.
     */
    private void downloadNext() {
        if(selectedInfos.size() > 0){
            VideoBackupInfo info = selectedInfos.remove(0);
            if(info != null){
                for(int i = 0;i < backupInfos.size();i ++){
                    if(backupInfos.get(i) == info){
                        String path = info.getLocalPath();
                        if(!TextUtils.isEmpty(path)){

                            File file = new File(path);
                            if(file.exists() && file.length() > 1024){
                                backupInfos.get(i).setState(2);
                                adapter.notifyItemChanged(i);
                            }else{
                                Log.d(TAG, "file is not exists");
                                try {
                                    file.delete();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                        break;
                    }
                }
            }
        }

        if(selectedInfos.size() > 0){
            // The next range starts after one second, and the download timeout is cleared right
            // before it starts.
            downloadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadTimeoutHandler.removeMessages(MSG_DOWNLOAD_TIMEOUT);
                    startDownload();
                }
            }, 1000L);
        }else{
            if(downloadingDialog != null && downloadingDialog.isShowing()){
                downloadingDialog.dismiss();
                downloadTimeoutHandler.removeMessages(MSG_DOWNLOAD_TIMEOUT);
            }
            // Runs whenever the queue is empty, including when downloadNext is reached with
            // nothing queued.
            stopBackup();
        }

        refreshSelection();
    }

    /**
     * Closes the progress dialog but keeps the queue and the cancelled flag.
     * showCancelDialog(false) only makes sure the cancel dialog exists.
     */
    private void resetDownloadState(boolean showToast) {
        if(downloadingDialog != null && downloadingDialog.isShowing()){
            downloadingDialog.dismiss();
        }
        showCancelDialog(false);
        if(showToast) {
            ToastUtils2.showMessageRes(this, StringResourceIds.network_unavailable);
        }
    }

    /**
     * Formats in GMT, so stored seconds are printed unchanged, with no device-local shift, as the
     * yyyyMMddHHmmss parts of the file name.
     */
    private String formatFileTime(long timeMills){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(new Date(timeMills));
    }



    /**
     * GMT as well; for example 3661000 ms becomes 01:01:01.
     */
    private String formatTime(long timeMills){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(new Date(timeMills));
    }

    /**
     * Counts record rows of layout type 10 that are not yet in state 2; the header row is never
     * counted.
     */
    private int countDownloadable(){
        int count = 0;
        for(int i = 0;i < backupInfos.size();i ++){
            if(backupInfos.get(i).getLayoutType()== 10){
                if(backupInfos.get(i).getState() == 2){
                    continue;
                }
                count ++;
            }
        }

        return count;
    }

    /**
     * Reads the search window, zone and daylight offset from the extras, then registers the
     * connection receiver locally and the network receiver globally; onDestroy unregisters both.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        cameraInfo = (CameraInfo) bundle.getSerializable("_camera_info");
        searchStartTime = bundle.getLong("search_start_time", 0);
        searchEndTime = bundle.getLong("search_end_time", 0);
        timeZone = bundle.getInt("device_time_zone", 0);
        daylightOffset = bundle.getInt("device_DaylightOfTime", 0);
        bundle.getInt("search_start_year", 1970);
        bundle.getInt("search_start_month", 1);
        bundle.getInt("search_start_day", 1);

        connectKey = cameraInfo.getConnectKey();

        Log.d(TAG, "search start time:" + searchStartTime + " search end time:" + searchEndTime + " timezone:" + timeZone);

        IntentFilter filter = new IntentFilter();
        filter.addAction("ja_result_connect");
        filter.addAction("ja_result_remote_data");

        LocalBroadcastManager.getInstance(this).registerReceiver(connectReceiver, filter);

        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, networkFilter);
    }

    /**
     * Marks the connection as 6 and arms the 15-second search timeout after the request is sent.
     */
    private void startSearch() {
        connectState = 6;

        searchRecords(searchStartTime, searchEndTime);

        searchTimeoutHandler.sendEmptyMessageDelayed(MSG_SEARCH_TIMEOUT, 15000);
    }

    /**
     * Uses the same NVR or non-NVR channel rule as startDownload, with searchStartTime cast to int
     * as the second argument.
     */
    private void stopBackup() {
        if (cameraInfo.getBaseDeviceType() != DeviceInfo.BaseDeviceType.NVR) {
            GLVideoConnect.getInstance().StopVideobak(connectKey, (int) searchStartTime, 0);
        } else {
            GLVideoConnect.getInstance().StopVideobak(connectKey, (int) searchStartTime, cameraInfo.getChannel());
        }
    }

    /**
     * The adapter must exist before refreshSelection at the end, which notifies it. Any non-NVR
     * device puts the adapter in IPC mode.
     */
    private void initView() {
        backFl.setVisibility(View.VISIBLE);
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            backFl.setRotation(180);
        }
        leftFl.setVisibility(View.GONE);
        rightFl.setVisibility(View.VISIBLE);
        rightTv.setText(getSourceString(StringResourceIds.select_all));
        setBaseTitle(getSourceString(StringResourceIds.video_record_title));
        mEmptyTv.setText(getSourceString(StringResourceIds.record_empty_tip));
        backupInfos.clear();
        adapter = new VideoRecordRecyclerAdapter(this);
        mJARecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mJARecyclerView.addItemDecoration(new VideoBackupItemDecoration(this, new VideoBackupItemDecoration.DecorationFilter() {
            @Override
            public boolean isDecorated(int position) {
                return true;
            }
        }));
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setIpcMode(cameraInfo.getBaseDeviceType() == DeviceInfo.BaseDeviceType.NVR? false : true);
        mJARecyclerView.setAdapter(adapter);

        downloadIv.setEnabled(false);
        statusTv.setText(getSourceString(StringResourceIds.select_all));
        refreshSelection();
    }

    /**
     * Clears the flag on every row, header included, and empties the queue.
     */
    private void deselectAll() {
        selectedInfos.clear();
        for (int i = 0; i < backupInfos.size(); i++) {
            backupInfos.get(i).setSelected(false);
        }
        refreshSelection();
    }

    private void addSelected(VideoBackupInfo info){
        selectedInfos.add(info);
        refreshSelection();
    }

    private void removeSelected(VideoBackupInfo info){
        selectedInfos.remove(info);
        refreshSelection();
    }

    /**
     * The passed bounds are replaced by the GMT day that contains searchStartTime. For example,
     * searchStartTime 90000 gives start 86400 and end 172799. If parsing fails, the passed values
     * are kept; the listener is registered again on every call.
     */
    private void searchRecords(long start, long end) {
        JAConnector.addDeviceSearchRecordAbs(searchRecordListener);
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyyMMdd");
        yearFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        try {
            String year = yearFormat.format(new Date(searchStartTime * 1000L));
            start = yearFormat.parse(year).getTime() / 1000;
            end = start + 24 * 3600 - 1;
            Log.d(TAG, "start time:" + start + " end time:" + end + " year:" + year);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (cameraInfo.getBaseDeviceType() != DeviceInfo.BaseDeviceType.NVR) {
            JAConnector.searchDeviceREC(cameraInfo.getConnectKey(), (int) start, (int) end, cameraInfo.getChannel(), 0);
        } else {
            JAConnector.searchDeviceREC(cameraInfo.getConnectKey(), (int) start, (int) end, cameraInfo.getChannel(), cameraInfo.getChannel());
        }
    }

    /**
     * true shows the empty prompt and hides the list, the download card and the select-all label;
     * false reverses each of these.
     */
    private void showPrompt(boolean showPrompt) {
        if (showPrompt) {
            mPrompt.setVisibility(View.VISIBLE);
            mBottomCard.setVisibility(View.GONE);
            rightTv.setVisibility(View.GONE);
            mJARecyclerView.setVisibility(View.GONE);
        } else {
            mPrompt.setVisibility(View.GONE);
            mBottomCard.setVisibility(View.VISIBLE);
            rightTv.setVisibility(View.VISIBLE);
            mJARecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Built once and reused. Confirming restarts startDownload at the head of the queue; nothing
     * is shown while the activity is finishing.
     */
    private void showRetryDialog(){
        if(retryTipDialog == null){
            retryTipDialog = new RetryTipDialog(this);
            retryTipDialog.setConfirmListener(new DeleteTipDialog.ConfirmListener() {
                @Override
                public void onClick(int which) {
                    if(which == DialogInterface.BUTTON_POSITIVE){
                        startDownload();
                        retryTipDialog.dismiss();
                    }
                }
            });
        }

        if(!isFinishing()){
            retryTipDialog.show();
        }
    }

    /**
     * The download card is enabled at full alpha only while the queue is non-empty, otherwise
     * disabled at 0.6. The label reads deselect all only when every downloadable row is queued: 3
     * downloadable and 3 queued flips it, while 0 downloadable keeps select all.
     */
    private void refreshSelection() {
        downloadTv.setText(getSourceString(StringResourceIds.download));
        downloadIv.setImageResource(R.mipmap.ic_download);
        if (selectedInfos.size() > 0) {
            mBottomCard.setEnabled(true);
            mBottomCard.setAlpha(1.0f);
        } else {
            mBottomCard.setEnabled(false);
            mBottomCard.setAlpha(0.6f);
        }
        if (countDownloadable() > 0 && selectedInfos.size() == countDownloadable()) {
            rightTv.setText(getSourceString(StringResourceIds.deselect_all));
        } else {
            rightTv.setText(getSourceString(StringResourceIds.select_all));
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Built once and reused; false only builds it. Confirming sets cancelled, stops the backup and
     * closes both dialogs, leaving the queue untouched.
     */
    public void showCancelDialog(boolean show){
        if(cancelTipDialog == null){
            cancelTipDialog = new CancelTipDialog(this);
            cancelTipDialog.setConfirmListener(new DeleteTipDialog.ConfirmListener() {
                @Override
                public void onClick(int which) {
                    if(which == DialogInterface.BUTTON_POSITIVE){
                        cancelled = true;
                        stopBackup();
                        if(downloadingDialog != null){
                            downloadingDialog.dismiss();
                        }
                        if(cancelTipDialog != null){
                            cancelTipDialog.dismiss();
                        }
                    }
                }
            });
        }
        if(show){
            cancelTipDialog.show();
        }
    }

    /**
     * Returns the bytes the device received since the previous call. The first call only records
     * the baseline and returns 0; for example, a baseline of 5000 and a current total of 8000
     * return 3000.
     */
    public long getDownloadSpeed(){
        long currentRxBytes = TrafficStats.getTotalRxBytes();
        long speed = currentRxBytes - lastRxBytes;
        if(lastRxBytes == 0){
            lastRxBytes = currentRxBytes;
            speed = 0;
        }else{
            lastRxBytes = currentRxBytes;
        }
        return speed;
    }

    /**
     * Minutes to milliseconds; 60 gives 3600000.
     */
    private int getDaylightOffsetMillis(){
        return daylightOffset * 60 * 1000;
    }

    /**
     * timeZone times 36000 plus the daylight milliseconds; timeZone 8 with no daylight gives
     * 288000. The search callback uses it only for logging.
     */
    protected long getSearchOffsetMillis(){
        return timeZone * 36000L + getDaylightOffsetMillis();
    }
}
