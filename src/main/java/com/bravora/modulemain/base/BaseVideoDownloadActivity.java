/*
 * Lists a device channel's card or cloud recordings grouped by start hour, lets the user queue
 * them for download, and shows progress and results. Fetched segments reach onRecordsFetched,
 * which turns them into items. A background pass then marks files already on disk, preselects the
 * item that covers the chosen time, groups and sorts the items by hour, and sets each item's group
 * and position indexes before the list is shown on the UI thread. Subclasses load data in initData
 * and run transfers through startDownloadTask and stopDownloadTask, while updateDownloadProgress
 * and selectItem record the queue head's progress and outcome. The static downloadState (0 idle, 1
 * downloading, 2 done, 3 failed) and the static selectedItems queue tie these steps together, and
 * setDownloadState updates the button, the progress entry and the result popup from them.
 */
package com.bravora.modulemain.base;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.util.thread.BackgroundExecutor;
import com.bumptech.glide.Glide;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.activity.resource.NativeGalleryActivity;
import com.bradelor.moduleperson.decoration.StickyHeaderItemDecoration;
import com.bradelor.moduleperson.manager.ResourceDeleteManager;
import com.bradelor.moduleperson.pojo.LocalResourceInfo;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.record.RecordQuery;
import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.modulelist.analytics.DeviceGroupManager;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.dialog.LoadingDialog2;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.AnimUtils;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.VideoDownloadRecyclerAdapter;
import com.bravora.modulemain.dialog.DownloadActionDialog;
import com.bravora.modulemain.event.DownloadResultEvent;
import com.bravora.modulemain.pojo.RecordItemInfoV3;
import com.bravora.modulemain.pojo.VideoDownloadGroupInfo;
import com.bravora.modulemain.utils.EventBusHelper;
import com.bravora.modulemain.widget.CircleProgressBar;
import com.bravora.modulesrc.StringResourceIds;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * 视频下载页面
 */
public abstract class BaseVideoDownloadActivity extends BaseActivity implements VideoDownloadRecyclerAdapter.OnItemClickListener, ResourceDeleteManager.OnResourceDeleteListener {

    /**
     * Same object as the activity, set first in onCreate; dialogs, toasts and routing all use it.
     */
    protected Context mContext;

    /**
     * 录像类型
     */
    protected int recordType;

    /**
     * True when the "from" extra is 2; such screens preselect nothing and scroll to the last hour
     * group once loaded.
     */
    protected boolean fromSingleRecord;
    protected DeviceWrapper deviceWrapper;
    protected ChannelHost device;
    protected ChannelBase channelInfo;
    /**
     * Both uid and channel are part of every file key and local file name built below.
     */
    protected String uid;
    protected int channel;
    protected RecordQuery downloadManager;
    /**
     * True when the day's records are asked of the storage (the card, or the cloud); false when
     * the channel's record index already holds the day, as after the playback page loaded it.
     */
    protected boolean isFromSource;
    /**
     * Scroll tracking for the back-to-top button: the first scroll-state change seeds
     * scrollDistance with the offset OffsetLinearLayoutManager reports, and each later onScrolled
     * adds its dy.
     */
    private boolean firstScrollPending = true;
    private int initialScrollOffset;
    private int scrollDistance;
    /**
     * Chosen time in milliseconds; it is divided by 1000 before being compared with item start and
     * end times, which are in seconds.
     */
    protected long selectTime;
    /**
     * Device-wide received byte total at the previous getRxBytesDelta call; 0 means no sample has
     * been taken yet.
     */
    private long lastRxBytes = 0;

    /**
     * 下载状态 0：默认状态 1：下载中 2：下载完成 3: 下载失败
     */
    public static int downloadState;

    /**
     * Hour groups shown by the adapter, sorted by their "HH:00" label; each item's group and
     * position indexes point into this list.
     */
    protected List<VideoDownloadGroupInfo> groupInfos;
    /**
     * Every item built from fetched segments, in arrival order, before grouping.
     */
    protected List<RecordItemInfoV3> allItems;
    /**
     * 下载成功的数量
     */
    protected int completedCount;
    /**
     * Download queue. Its head is the item whose progress and result are tracked, and an item's
     * download index is its place in this queue plus completedCount. The field is static, so it
     * outlives one screen; readIntentExtras replaces it.
     */
    public static List<RecordItemInfoV3> selectedItems;

    @BindView(R2.id.bottom_layout)
    RelativeLayout bottomLayout;
    @BindView(R2.id.cancel_tv)
    TextView cancelTv;
    @BindView(R2.id.download_tv)
    TextView downloadTv;
    @BindView(R2.id.download_progress_iv)
    ImageView downloadProgressIv;
    @BindView(R2.id.download_progress_tv)
    TextView downloadProgressTv;
    @BindView(R2.id.empty_tv)
    TextView emptyTv;
    @BindView(R2.id.recycler_view)
    public JARecyclerView recyclerView;
    @BindView(R2.id.to_top)
    Button toTop;

    @BindView(R2.id.common_title_back_iv)
    ImageView mCommonTitleBackIv;
    @BindView(R2.id.view_main_bg_ll)
    LinearLayout mNetworkTitleLl;
    @BindView(R2.id.tv_notification_content)
    TextView mNetworkTipTv;
    @BindView(R2.id.common_title_right_fl)
    FrameLayout rightFl;
    @BindView(R2.id.common_title_content_tv)
    TextView mTitleTv;
    @BindView(R2.id.common_title_bg_fl)
    FrameLayout mTitleBgFl;
    @BindView(R2.id.prompt_layout)
    RelativeLayout promptLayout;
    @BindView(R2.id.resource_layout)
    RelativeLayout resourceLayout;

    /**
     * Button text formats indexed by downloadState: 0 and 2 use the plain count format, 1 the
     * downloading format and 3 the re-download format.
     */
    protected int[] statusTextIds;
    /**
     * tipsPopup, tipsHolder and tipsHeight stay unset until the first showTipsPopup call.
     */
    protected PopupWindow tipsPopup;
    protected ValueAnimator showAnimator;
    protected ValueAnimator hideAnimator;
    protected VideoDownloadRecyclerAdapter adapter;
    protected Dialog loadingDialog;
    protected Handler handler;
    protected boolean exitConfirmed;
    protected MessageDialog exitDialog;
    protected MessageDialog mobileDataDialog;
    protected DownloadActionDialog actionDialog;
    private MessageDialog permissionDialog;
    protected DownloadTipsViewHolder tipsHolder;
    protected int tipsHeight;
    /**
     * Starts at -1. The receiver sets 12 on disconnect; with the progress page in front, that
     * makes a failure report a closed network instead of retrying. A value of 0 blocks
     * handleDownloadClick.
     */
    protected int networkState = -1;
    /**
     * Downloaded item last opened in the gallery from the action dialog; onResourceDeleted removes
     * its file.
     */
    private RecordItemInfoV3 pendingItem;
    /**
     * Set in onPause and cleared in onResume; while it is set, scroll-state changes do not seed
     * the scroll tracking.
     */
    private boolean paused;

    /**
     * 网络广播接收器
     */
    final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connectivity change arrives here; a live connection only hides the banner and
            // leaves networkState unchanged.
            if (NetworkUtils.isConnected(context)) {
                mNetworkTitleLl.setVisibility(View.GONE);
            } else {
                networkState = 12;
                mNetworkTipTv.setText(getResources().getString(StringResourceIds.network_unavailable));
                mNetworkTitleLl.setVisibility(View.VISIBLE);
                // On disconnect, only a running card download is stopped, and the screen then
                // moves to the failed state.
                if (recordType == 0) {
                    if (downloadState == 1) {
                        stopDownloadTask();
                        setDownloadState(3);
                    }
                }
            }
        }
    };

    private void setupStatusBar() {
        if (!StatusBarUtils2.isSupported(this)) {
            return;
        }
        StatusBarUtils2.setTransparent(this, true);
        StatusBarUtils2.applyImmersive(this);
        StatusBarUtils2.setColor(this, Color.WHITE);
        StatusBarUtils2.setLightMode(this, true);
    }

    /**
     * Must run after readIntentExtras because the title depends on recordType. The bottom bar and
     * the title action stay hidden until setPromptVisible(false) shows the loaded data.
     */
    private void initView() {
        if (recordType == 0) {
            setTitleText(getString(StringResourceIds.download_sd_video_title));
        } else {
            setTitleText(getString(StringResourceIds.download_cloud_video_title));
        }

        setupStatusBar();
        mTitleBgFl.setBackgroundColor(Color.WHITE);
        mTitleTv.setTextColor(-16711423);
        mCommonTitleBackIv.setImageResource(R.mipmap.ic_back);
        rightFl.setVisibility(View.VISIBLE);
        cancelTv.setText(StringResourceIds.cancel);
        cancelTv.setTextColor(getResources().getColor(R.color.cancel_text));
        cancelTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(this, 16.0F));
        cancelTv.setVisibility(View.GONE);

        downloadProgressTv.setText(StringResourceIds.download_progress);
        setProgressEnabled(false);

        adapter = new VideoDownloadRecyclerAdapter(this);
        // 自定义LayoutManager,用于计算垂直滚动偏移
        recyclerView.setLayoutManager(new OffsetLinearLayoutManager(this));
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (paused) {
                    return;
                }
                // Runs once: the offset at the first scroll-state change becomes the starting
                // distance, so scrolling counts from wherever layout left the list.
                if (firstScrollPending) {
                    initialScrollOffset = recyclerView.computeVerticalScrollOffset();
                    scrollDistance = initialScrollOffset;
                    firstScrollPending = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollDistance += dy;

                // Example: with a list 1200 px tall, the button appears once the accumulated
                // distance reaches 1200 and hides again when it drops below that.
                if (scrollDistance >= recyclerView.getHeight()) {
                    toTop.setVisibility(View.VISIBLE);
                } else {
                    toTop.setVisibility(View.GONE);
                }
            }
        });

        toTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        // Header labels come from the group at each position, so headers follow groupInfos order;
        // the other callbacks return fixed values.
        StickyHeaderItemDecoration.HeaderCallback stickyCallback = new StickyHeaderItemDecoration.HeaderCallback() {
            @Override
            public String getHeaderText(int position) {
                return groupInfos.get(position).getGroupTime();
            }

            @Override
            public int getHeaderType(int position) {
                return 0;
            }

            @Override
            public boolean isStickyPosition(int position) {
                return false;
            }

            @Override
            public String getHeaderInfo(int position) {
                return null;
            }


        };
        recyclerView.addItemDecoration(new StickyHeaderItemDecoration(this, Color.parseColor("#F0F0F5"), 3, stickyCallback));

        // downloadState is static and setDownloadState returns early when the value is unchanged,
        // so this call only runs the idle branch when an earlier screen left a different state.
        setDownloadState(0);
        loadingDialog = ListConstants.X35_STYLE_ENABLED ? new LoadingDialog2(BaseVideoDownloadActivity.this) : new LoadingDialog(BaseVideoDownloadActivity.this);
        bottomLayout.setVisibility(View.GONE);
        rightFl.setVisibility(View.GONE);
    }

    /**
     * Looks only at the top activity of the most recent task and matches when its short class name
     * contains the given text, so a partial name such as "VideoDownloadProgressActivity" is
     * enough. A null context or an empty name gives false.
     */
    public static boolean isActivityRunning(Context mContext, String activityClassName) {
        if (mContext == null || TextUtils.isEmpty(activityClassName)) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> mTasks = activityManager.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo task : mTasks) {
            if (task.topActivity.getShortClassName().contains(activityClassName)) {
                return true;
            }
        }
        return false;
    }

    // 初始化提示视图
    private void initTipsPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_download_tips, null);
        tipsHolder = new DownloadTipsViewHolder(contentView);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with unspecified specs gives the layout's natural height, which is used both
        // for the list animation and for the popup's upward offset.
        contentView.measure(widthMeasureSpec, heightMeasureSpec);
        tipsHeight = contentView.getMeasuredHeight();
        int lessHeight = recyclerView.getHeight();
        // The animators run between the list's current height and that height minus the tips'
        // height, 200 ms each way.
        createAnimators(lessHeight, lessHeight - tipsHeight);

        tipsPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipsPopup.setBackgroundDrawable(new BitmapDrawable());
        tipsPopup.setOutsideTouchable(true);
        tipsPopup.setTouchable(true);
        tipsPopup.setAnimationStyle(R.style.popup_anim);

        // 拦截弹窗外部的触摸事件
        tipsPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_OUTSIDE keeps outside touches from reaching the popup's own
                // handling, so taps outside do not dismiss it.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        // Every dismissal, whether timed or forced, runs the reverse animation.
        tipsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideAnimator.start();
            }
        });
    }

    /**
     * Searches the backup subfolder of the media directory for a plain file whose name contains
     * the key and whose size is at least 1024 bytes; on a match the item gets that path and the
     * downloaded flag. If the media directory lists nothing, its backup folder is empty, or no
     * file matches, the same search runs under the private root.
     */
    private boolean findDownloadedFile(String fileName, RecordItemInfoV3 info) {
        // 遍历下载目录下名称与条目匹配的视频录像回放文件
        String backupPath = FileUtil.getMediaDir(null);
        File backupFile = new File(backupPath);
        File[] subFiles = backupFile.listFiles();
        if (subFiles == null || subFiles.length == 0) {
            return findDownloadedFileFallback(fileName, info);
        }
        for (File file : subFiles) {
            if (file.isDirectory() && file.getName().equals("backup")) {
                File[] listFiles = file.listFiles();
                // An empty backup folder ends this search at once and moves on to the private
                // root.
                if (listFiles == null || listFiles.length == 0) {
                    return findDownloadedFileFallback(fileName, info);
                }
                for (File videoFile : listFiles) {
                    String videoName = videoFile.getName();
                    // 文件名称匹配且文件大小在1k以上
                    if (!videoFile.isDirectory() && videoName.contains(fileName) && videoFile.length() >= 1024L) {
                        info.setLocalPath(videoFile.getPath());
                        info.setDownloaded(true);
                        return true;
                    }
                }
            }
        }
        // 遍历私有目录下名称与条目匹配的视频录像回放文件
        return findDownloadedFileFallback(fileName, info);
    }

    /**
     * Same search under the private root; here an empty listing or an empty backup folder simply
     * gives false.
     */
    private boolean findDownloadedFileFallback(String fileName, RecordItemInfoV3 info) {
        // 遍历私有目录下名称与条目匹配的视频录像回放文件
        String backupPath = FileUtil.getPrivateRootPath(null);
        File backupFile = new File(backupPath);
        File[] subFiles = backupFile.listFiles();
        if (subFiles == null || subFiles.length == 0) {
            return false;
        }
        for (File file : subFiles) {
            if (file.isDirectory() && file.getName().equals("backup")) {
                File[] listFiles = file.listFiles();
                if (listFiles == null || listFiles.length == 0) {
                    return false;
                }
                for (File videoFile : listFiles) {
                    String videoName = videoFile.getName();
                    // 文件名称匹配且文件大小在1k以上
                    if (!videoFile.isDirectory() && videoName.contains(fileName) && videoFile.length() >= 1024L) {
                        info.setLocalPath(videoFile.getPath());
                        info.setDownloaded(true);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Holds the result popup's views and fills them for states 0, 2 and 3. It reads the activity's
     * completedCount and selectedItems, so the texts reflect the moment updateTips runs.
     */
    public class DownloadTipsViewHolder {
        @BindView(R2.id.download_tips_layout)
        LinearLayout downloadTipsLayout;
        @BindView(R2.id.download_tips_iv)
        ImageView downloadTipsIv;
        @BindView(R2.id.download_tips_tv)
        TextView downloadTipsTv;
        @BindView(R2.id.check_tv)
        TextView checkTv;
        @BindView(R2.id.progress_bar)
        public CircleProgressBar progressBar;

        DownloadTipsViewHolder(View view) {
            ButterKnife.bind(this, view);
            // SRC_ATOP works with the tint set in updateTips: a transparent tint (0) on failure
            // leaves the icon's own colours, while on success the icon is painted in the theme
            // colour.
            downloadTipsIv.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
        }

        /**
         * 依据下载状态更新提示文案
         *
         * @param reason 下载状态
         */
        public void updateTips(int reason) {
            switch (reason) {
                case 0:
                    checkTv.setVisibility(View.GONE);
                    downloadTipsIv.setVisibility(View.GONE);
                    break;
                // The failure text gets the queue size and the number completed; for example, 3
                // queued and 2 completed fill the format with "3" and "2". The view-downloads link
                // appears only when at least one download finished.
                case 3:
                    if (completedCount > 0) {
                        checkTv.setVisibility(View.VISIBLE);
                        checkTv.setText(StringResourceIds.view_downloads);
                    } else {
                        checkTv.setVisibility(View.GONE);
                    }
                    downloadTipsTv.setText(String.format(getString(StringResourceIds.download_fail_count_format), "" + selectedItems.size(), completedCount + ""));
                    downloadTipsLayout.setBackgroundColor(getResources().getColor(R.color.download_fail_bg));
                    downloadTipsIv.setVisibility(View.VISIBLE);
                    downloadTipsIv.setImageResource(R.mipmap.ic_download_fail);
                    downloadTipsIv.setImageTintList(ColorStateList.valueOf(0));
                    break;
                case 2:
                    checkTv.setVisibility(View.VISIBLE);
                    checkTv.setText(StringResourceIds.view_downloads);
                    downloadTipsTv.setText(StringResourceIds.download_complete);
                    downloadTipsLayout.setBackgroundColor(getResources().getColor(R.color.download_success_bg));
                    downloadTipsIv.setVisibility(View.VISIBLE);
                    downloadTipsIv.setImageResource(R.mipmap.ic_download_success);
                    downloadTipsIv.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.theme)));
                    break;
                default:
                    break;
            }
        }

        @OnClick(R2.id.check_tv)
        public void onClickCheck(View view) {
            // Opens the local resources page with request code 1; onActivityResult rescans
            // downloaded files when that page returns RESULT_OK.
            IRouter builder = Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity");
            builder.requestCode(1);
            builder.go(mContext);
        }
    }

    /**
     * 处理录像查询结果
     *
     * @param success
     * @param data
     */
    public void onRecordsFetched(boolean success, List<RecordSegment> data) {
        // Non-empty data is added to allItems and grouped in the background, and the loading
        // dialog stays up until showLoadedData dismisses it. A failure, null or an empty list
        // shows the no-records prompt and a toast instead.
        if (success && data != null && !data.isEmpty()) {
            addRecordItems(data);
            loadRecords();
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            setPromptVisible(true);
            ToastUtils2.showText(mContext, getResString(StringResourceIds.no_record_found));
        }
    }

    /**
     * 添加录像回放数据
     *
     * @param recordInfos
     */
    private void addRecordItems(List<RecordSegment> recordInfos) {
        // A cloud segment (type 1) is replaced by its pieces when splitSelf yields more than one,
        // so each piece becomes its own list item; card segments stay whole.
        if (recordType == 1) { // 录像片段可拆分时按拆分后的片段添加
            List<RecordSegment> infos = new ArrayList<>();
            for (RecordSegment recordInfo : recordInfos) {
                if (recordInfo.splitSelf() == null || recordInfo.splitSelf().size() <=1) {
                    infos.add(recordInfo);
                } else {
                    infos.addAll(recordInfo.splitSelf());
                }
            }
            for (RecordSegment videoInfo : infos) {
                RecordItemInfoV3 item = new RecordItemInfoV3(videoInfo);
                item.setRecordType(recordType);
                allItems.add(item);
            }
        } else {
            for (RecordSegment videoInfo : recordInfos) {
                RecordItemInfoV3 item = new RecordItemInfoV3(videoInfo);
                item.setRecordType(recordType);
                allItems.add(item);
            }
        }
    }

    /**
     * 加载录像数据
     */
    protected void loadRecords() {
        BackgroundExecutor.reset();
        // Disk checks and grouping run off the UI thread; the results come back through
        // runOnUiThread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadRecordsInBackground();
            }
        });
    }

    /**
     * 分组
     */
    private void loadRecordsInBackground() {
        if (isFinishing()) {
            return;
        }
        // Order matters: buildGroups must finish sorting before assignIndexes numbers the items,
        // and both must finish before showLoadedData reads those indexes to scroll.
        buildGroups();
        assignIndexes();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadedData();
            }
        });
    }

    /**
     * 为每条录像记录设置分组下标和组内下标
     */
    protected void assignIndexes() {
        // Indexes are positions in the sorted groupInfos, which findGroupItem, the adapter
        // refreshes and the deselect renumbering all rely on; regrouping without running this
        // again leaves them stale.
        for (int groupPos = 0; groupPos < groupInfos.size(); groupPos++) {
            VideoDownloadGroupInfo groupInfo = groupInfos.get(groupPos);
            List<RecordItemInfoV3> recordItems = groupInfo.getListInfo();
            for (int childPos = 0; childPos < recordItems.size(); childPos++) {
                RecordItemInfoV3 currentInfo = recordItems.get(childPos);
                currentInfo.setRecordGroupIndex(groupPos);
                currentInfo.setRecordPositionIndex(childPos);
            }
        }
    }

    /**
     * 根据获取到的数据分组
     */
    protected void buildGroups() {
        // HashMap keys come back in no fixed order, which is why the groups are sorted afterwards.
        Map<String, List<RecordItemInfoV3>> timeMap = new HashMap<>();
        for (int i = 0; i < allItems.size(); i++) {
            RecordItemInfoV3 currentInfo = allItems.get(i);

            String fileName = buildFileKey(currentInfo);
            // An item not yet on disk is preselected when the chosen time falls inside it.
            // Example: selectTime 3,630,000 ms gives 3630 s, which lies inside an item running
            // from 3600 to 3660 s, so that item is queued with a download index equal to the new
            // queue size.
            if (!findDownloadedFile(fileName, currentInfo) && !fromSingleRecord) { // 未下载且非单个录像下载
                if (selectTime / 1000 >= currentInfo.getStartTime() && selectTime / 1000 <= currentInfo.getEndTime()) {
                    currentInfo.setSelected(true);
                    selectedItems.add(currentInfo);
                    currentInfo.setDownloadIndex(selectedItems.size());
                }
            }

            groupByHour(currentInfo, timeMap);
        }

        for (String hour : timeMap.keySet()) {
            VideoDownloadGroupInfo group = new VideoDownloadGroupInfo();
            // Labels are two-digit hours plus ":00", such as "09:00", so plain string order
            // matches time order.
            group.setGroupTime(hour + ":00");
            group.setListInfo(timeMap.get(hour));
            groupInfos.add(group);
        }

        Collections.sort(groupInfos, new Comparator<VideoDownloadGroupInfo>() {
            @Override
            public int compare(VideoDownloadGroupInfo lhs, VideoDownloadGroupInfo rhs) {
                String time1 = lhs.getGroupTime();
                String time2 = rhs.getGroupTime();
                return time1.compareTo(time2);
            }
        });

        // Posted separately from showLoadedData, so the button text is refreshed on the UI thread
        // once preselection is done.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDataLoaded();
            }
        });
    }

    private void onDataLoaded() {
        if (isFinishing()) {
            return;
        }
        updateDownloadButton();
    }

    /**
     * Defaults are type 1 (cloud), channel 0 and selectTime 0. Finishes the screen and returns
     * early, before the lists, handler and receiver are set up, when neither manager knows the uid.
     */
    protected void readIntentExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        recordType = bundle.getInt("key_download_type", 1);
        fromSingleRecord = bundle.getInt("from", 0) == 2; // 区分单个录像下载
        uid = bundle.getString("uid_key");
        DeviceListManager mDeviceListManager = DeviceListManager.getInstance();
        if (mDeviceListManager == null) {
            finish();
            return;
        }
        deviceWrapper = mDeviceListManager.findDevice(uid);
        if (deviceWrapper == null) {
            deviceWrapper = DeviceGroupManager.getInstance().getWrapper(uid);
        }
        if (deviceWrapper == null) {
            finish();
            return;
        }
        channel = bundle.getInt("channel", 0);
        deviceWrapper.getCameraInfo(channel);
        device = deviceWrapper.getDevice();
        channelInfo = device.getChannel(channel);
        selectTime = bundle.getLong("key_select_info_time", 0);
        // Type 0 creates a player from the channel, while type 1 reads the existing one. A null
        // player, or one without records for the chosen day, makes isFromSource true.
        com.dalvafen.bussiness.device.record.Player index = recordType == 0 ? channelInfo.createPlayer() : channelInfo.getPlayer();
        isFromSource = index == null || !index.hasRecords(com.bravora.commonutils.utils.TimeUtils2.formatDay(selectTime / 1000));
        groupInfos = new ArrayList<>();
        allItems = new ArrayList<>();
        // A fresh queue replaces whatever an earlier screen left in the static field.
        selectedItems = new LinkedList<>();
        handler = new Handler();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, intentFilter); // 注册广播接收器

        statusTextIds = new int[]{StringResourceIds.download_count_format, StringResourceIds.downloading_count_format, StringResourceIds.download_count_format, StringResourceIds.redownload_count_format};
    }

    private void groupByHour(RecordItemInfoV3 item, Map<String, List<RecordItemInfoV3>> timeMap) {
        // 根据录像开始时间分组
        String groupName = formatTime(item.getStartTime() * 1000L).substring(0, 2);
        if (timeMap.containsKey(groupName)) {
            List<RecordItemInfoV3> items = timeMap.get(groupName);
            items.add(item);
        } else {
            List<RecordItemInfoV3> items = new ArrayList<>();
            items.add(item);
            timeMap.put(groupName, items);
        }
    }

    /**
     * Formats in GMT, not the device's zone, so hour groups and file names follow GMT clock
     * values.
     */
    protected String formatTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        return simpleDateFormat.format(new Date(time));
    }

    /**
     * Example: 3600 s times 1000 formats as "19700101010000".
     */
    protected String formatFileTime(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(new Date(time));
    }

    private void scrollToGroupPosition(int recordGroup) {
        recyclerView.smoothScrollToPosition(recordGroup);
    }

    private void scrollToLastGroup(int lastGroupPosition) {
        recyclerView.smoothScrollToPosition(lastGroupPosition);
    }

    // 显示加载完成的数据
    private void showLoadedData() {
        if (isFinishing()) {
            return;
        }
        setPromptVisible(false);
        adapter.setData(groupInfos);

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // Scrolling is posted so it runs after the adapter's new data is laid out; the group of
        // the first queued item takes priority over the last group.
        if (selectedItems.size() > 0) { // 滚动到第一个选中项所在分组
            RecordItemInfoV3 firstInfo = selectedItems.get(0);
            int recordGroupIndex = firstInfo.getRecordGroupIndex();
            recyclerView.post(() -> scrollToGroupPosition(recordGroupIndex));
        } else if (fromSingleRecord) { // 单个录像时滚动到最后一个分组
            int lastGroupPosition = groupInfos.size() - 1;
            recyclerView.post(() -> scrollToLastGroup(lastGroupPosition));
        }
    }

    /**
     * 启动下载任务
     *
     * @param forceDownloadThis
     */
    protected abstract void startDownloadTask(boolean forceDownloadThis);

    /**
     * 停止下载任务
     */
    protected abstract void stopDownloadTask();

    /**
     * 页面初始化完成后由子类加载数据
     */
    protected abstract void initData();

    @OnClick(R2.id.download_tv)
    public void OnClickDownload() {
        // Location permission is checked first; the result comes back through
        // onRequestPermissionsResult, which repeats the download checks.
        if (!LocationUtils.hasPermission(this)) {
            LocationUtils.requestPermission(this);
            return;
        }

        handleDownloadClick();
    }

    @OnClick(R2.id.common_title_back_fl)
    void onClickBack() {
        // While a download runs, leaving needs confirmation in the exit dialog; onBackPressed
        // follows the same rule.
        if (downloadState == 1) {
            showExitDialog(true);
        } else {
            finish();
        }
    }

    @OnClick(R2.id.download_progress_tv)
    public void onClickProgress() {
        Router.build("com.bravora.modulemain.activity.videodownload.VideoDownloadProgressActivity").go(mContext);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_download);
        mContext = this;
        // Registration happens before readIntentExtras may finish the screen, and onDestroy
        // unregisters in every case.
        EventBusHelper.getDefault().register(this);
        ButterKnife.bind(this);
        readIntentExtras();
        if (isFinishing()) {
            // No device: there is nothing to list or download.
            return;
        }
        initView();
        // initData runs after initView, so subclasses find the adapter, the dialogs and the
        // handler ready.
        initData();
    }

    /**
     * Checks run in order. No connection or networkState 0 each stop with a toast, mobile data
     * asks for confirmation first, and any other network starts the task at once.
     */
    private void handleDownloadClick() {
        if (!NetworkUtils.isConnected(this)) { // 无网络
            ToastUtils2.show(mContext, StringResourceIds.network_unavailable);
            return;
        }
        if (networkState == 0) {
            ToastUtils2.show(mContext, StringResourceIds.download_unavailable);
            return;
        }
        if (NetworkUtils.isMobileData(mContext)) {
            showMobileDataDialog(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View v) {
                    startDownloadTask(false);
                    if (mobileDataDialog != null) {
                        mobileDataDialog.dismiss();
                    }
                }

                @Override
                public void cancel(View v) {
                    if (mobileDataDialog != null) {
                        mobileDataDialog.dismiss();
                    }
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
            return;
        }
        startDownloadTask(false);
    }

    /**
     * Created once and reused; its confirm button opens the app's permission settings, and cancel
     * has no action here.
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new MessageDialog(this);
            permissionDialog.show();
            permissionDialog.contentTv.setText(StringResourceIds.permission_denied_tip);
            permissionDialog.cancelBtn.setText(StringResourceIds.cancel);
            permissionDialog.confirmBtn.setText(StringResourceIds.go_to_settings);
            permissionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View v) {
                    LocationUtils.openPermissionSettings(BaseVideoDownloadActivity.this);
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void cancel(View v) {

                }
            });
        }
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    @Override
    public void onItemClick(View view, int groupPosition, int childPosition) {
        // A downloaded item opens the action dialog; any other item toggles its selection.
        RecordItemInfoV3 currentInfo = adapter.getData().get(groupPosition).getListInfo().get(childPosition);
        if (currentInfo.isDownloaded()) {
            showActionDialog(new DownloadActionDialog.OnActionListener() {
                @Override
                public void confirm(View v) {
                    // Registering the delete listener and storing pendingItem lets
                    // onResourceDeleted remove this file if the gallery deletes it.
                    ResourceDeleteManager.getInstance().setListener(BaseVideoDownloadActivity.this);
                    Bundle bundle = new Bundle();
                    ArrayList<LocalResourceInfo> infoList = new ArrayList<>();
                    LocalResourceInfo resourceInfo = new LocalResourceInfo();
                    resourceInfo.setFilePath(currentInfo.getLocalPath());
                    infoList.add(resourceInfo);
                    pendingItem = currentInfo;
                    NativeGalleryActivity.localResources = infoList;
                    bundle.putInt("INTENT_FILE_INDEX", 0);
                    IRouter builder = Router.build("com.bradelor.moduleperson.activity.resource.NativeGalleryActivity");
                    builder.with(bundle);
                    builder.go(mContext);
                }

                @Override
                public void cancel(View v) {
                    if (actionDialog != null) {
                        actionDialog.dismiss();
                    }
                }

                @Override
                public void onRedownload(View v) {
                    // The queue limit of 20 applies to re-downloads as well.
                    if (selectedItems.size() == 20) {
                        ToastMaker.make(mContext, getResString(StringResourceIds.download_limit_reached)).show();
                        return;
                    }
                    currentInfo.setDownloaded(false);
                    currentInfo.setSelected(true);
                    currentInfo.setDownloadProcess(0);
                    selectedItems.add(currentInfo);
                    // Example: with 3 queued and 2 completed, the re-queued item becomes the 4th
                    // in the queue and gets download index 6.
                    currentInfo.setDownloadIndex(selectedItems.size() + completedCount);
                    adapter.notifyItemChanged(groupPosition, childPosition);
                    if (downloadState == 3 && selectedItems.size() == 0) {
                        setDownloadState(0);
                    } else {
                        updateDownloadButton();
                    }
                }
            });
        } else {
            boolean originalState = currentInfo.isSelected();
            currentInfo.setSelected(!originalState);
            if (currentInfo.isSelected()) { // 选中
                // The toggle is undone when the queue already holds 20.
                if (selectedItems.size() == 20) {
                    currentInfo.setSelected(originalState);
                    ToastMaker.make(this, getResString(StringResourceIds.download_limit_reached)).show();
                    return;
                }
                selectedItems.add(currentInfo);
                currentInfo.setDownloadIndex(selectedItems.size() + completedCount);
                adapter.notifyItemChanged(groupPosition, childPosition);
            } else {
                selectedItems.remove(currentInfo);
                // removeIndex is the item's old download index; the item was the last one when
                // removeIndex - 1 equals the remaining queue size plus completedCount.
                int removeIndex = currentInfo.getDownloadIndex();
                // 取消的是最后一项时只刷新当前项,否则重排后面各项的下载序号
                if (selectedItems.size() == 0 || removeIndex - 1 == selectedItems.size() + completedCount) {
                    adapter.notifyItemChanged(groupPosition, childPosition);
                } else {
                    Map<Integer, List<Integer>> posMap2 = new HashMap<>();
                    List<Integer> posList2 = new ArrayList<>();
                    posList2.add(childPosition);
                    posMap2.put(groupPosition, posList2);
                    // Gives every queued item from the removed slot to the end the index i +
                    // completedCount + 1, and collects their positions per group for one refresh
                    // per group. Example: with nothing completed and A, B, C numbered 1 to 3,
                    // removing B leaves [A, C]; the loop runs only for i = 1, and C becomes 2.
                    for (int i = selectedItems.size() - 1; i >= removeIndex - completedCount - 1; i--) {
                        RecordItemInfoV3 infoItem = adapter.getData().get(selectedItems.get(i).getRecordGroupIndex()).getListInfo().get(selectedItems.get(i).getRecordPositionIndex());
                        infoItem.setDownloadIndex(i + completedCount + 1);
                        if (posMap2.containsKey(infoItem.getRecordGroupIndex())) {
                            posMap2.get(infoItem.getRecordGroupIndex()).add(infoItem.getRecordPositionIndex());
                        } else {
                            List<Integer> posList = new ArrayList<>();
                            posList.add(infoItem.getRecordPositionIndex());
                            posMap2.put(infoItem.getRecordGroupIndex(), posList);
                        }
                    }
                    Set<Integer> keySet = posMap2.keySet();
                    for (Integer grpPos : keySet) {
                        adapter.notifyItemChanged(grpPos, posMap2.get(grpPos));
                    }
                }
            }
            // Clearing the last selection after a failure returns the screen to idle; otherwise
            // only the button is refreshed.
            if (downloadState == 3 && selectedItems.size() == 0) {
                setDownloadState(0);
            } else {
                updateDownloadButton();
            }
        }
    }

    protected void setDownloadState(int state) {
        // Ignored while the screen is closing or when the state is unchanged. The button is
        // updated before the branch, so its text already uses the new state's format.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (downloadState == state) {
            return;
        }
        downloadState = state;
        updateDownloadButton();
        switch (downloadState) {
            // Idle: the count restarts, items become selectable again and any result popup closes.
            case 0:
                completedCount = 0;
                adapter.setSelectable(true);
                setProgressEnabled(false);
                // 提示弹窗未初始化时不处理
                if (tipsPopup != null) {
                    dismissTipsPopup();
                }
                break;
            case 1:
                adapter.setSelectable(false);
                setProgressEnabled(true);
                // 提示弹窗未初始化时不处理
                if (tipsPopup != null) {
                    dismissTipsPopup();
                }
                break;
            // Done: the success popup closes itself after 5 s unless the screen is finishing, and
            // completedCount restarts.
            case 2:
                adapter.setSelectable(true);
                setProgressEnabled(false);
                showTipsPopup(bottomLayout);
                tipsHolder.updateTips(state);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        dismissTipsPopup();
                    }
                }, 5000);
                completedCount = 0;
                break;
            // Failed: the failure popup reads the queue size and completedCount, closes after 5 s,
            // and the head of the queue is marked with result 3.
            case 3:
                adapter.setSelectable(true);
                setProgressEnabled(false);
                showTipsPopup(bottomLayout);
                tipsHolder.updateTips(state);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        dismissTipsPopup();
                    }
                }, 5000);
                if (selectedItems.size() > 0) {
                    RecordItemInfoV3 fileInfo = selectedItems.get(0);
                    fileInfo.setDownloadResult(3);
                }

                // 处于下载进度页面时
                if (isActivityRunning(mContext, "VideoDownloadProgressActivity")) {
                    // 且当前网络断开
                    if (networkState == 12) {
                        // A network loss is reported as such, and nothing is restarted.
                        DownloadResultEvent event = new DownloadResultEvent();
                        event.isNetworkActiveClosed = true;
                        EventBusHelper.getDefault().post(event);
                    } else {
                        // Any other failure is reported as unsuccessful, and the remaining queue
                        // is started again.
                        DownloadResultEvent event = new DownloadResultEvent();
                        event.isSuccess = false;
                        EventBusHelper.getDefault().post(event);

                        startDownloadTask(false);
                    }
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.getDefault().unregister(this);
        // Without a device readIntentExtras registered no receiver and nothing was downloaded.
        if (deviceWrapper != null) {
            unregisterReceiver(networkReceiver);
        }
        // Set to null after dismissal, so a later showTipsPopup would build the popup again.
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
            tipsPopup = null;
        }
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
        }
        if (deviceWrapper != null) {
            stopDownloadTask();
        }
        // Both are static and shared with the gallery and the delete manager; clearing them leaves
        // neither holding this screen's data or listener.
        NativeGalleryActivity.localResources = null;
        ResourceDeleteManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        paused = true;
        recyclerView.stopScroll();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 101 with a first result of 0 (PackageManager.PERMISSION_GRANTED) repeats
        // the download checks; any other first result shows the settings dialog.
        if (requestCode == 101 && grantResults.length > 0) {
            if (grantResults[0] == 0) {
                handleDownloadClick();
            } else {
                showPermissionDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (Glide.with(this).isPaused()) {
            Glide.with(this).resumeRequests();
        }
    }

    /**
     * Builds "start_end" from the item's timestamps in seconds, in GMT. Example: 3600 to 3660 s
     * gives "19700101010000_19700101010100".
     */
    protected String buildTimeRange(RecordItemInfoV3 info) {
        String startTime = formatFileTime((info).getStartTime() * 1000L);
        String endTime = formatFileTime((info).getEndTime() * 1000L);
        return startTime + "_" + endTime;
    }

    /**
     * Key that links a record to files on disk: channel, uid and time range. Example: channel 0,
     * uid "abc" and the range above give "0_abc_19700101010000_19700101010100".
     */
    protected String buildFileKey(RecordItemInfoV3 info) {
        return channel + "_" + uid + "_" + buildTimeRange(info);
    }

    /**
     * Adds the current milliseconds as a prefix, so each call gives a different name while the
     * file key stays a substring of it; that is why findDownloadedFile matches with contains.
     */
    protected String buildLocalFileName(RecordItemInfoV3 info) {
        return System.currentTimeMillis() + "_" + channel + "_" + uid + "_" + buildTimeRange(info);
    }

    // 取消全选
    @OnClick(R2.id.cancel_tv)
    void onClickCancel() {
        // Does nothing when the queue is empty; otherwise every selection clears, and a failed
        // screen returns to idle.
        if (selectedItems.size() > 0) {
            for (RecordItemInfoV3 recordItemInfoV3 : selectedItems) {
                recordItemInfoV3.setSelected(false);
            }
            adapter.notifyDataSetChanged();
            selectedItems.clear();
            if (downloadState == 3) {
                setDownloadState(0);
            } else {
                updateDownloadButton();
            }
        }
    }

    // 关闭网络通知栏
    @OnClick(R2.id.cancel_iv1)
    void onCancelPromptClicked() {
        mNetworkTitleLl.setVisibility(View.GONE);
    }

    /**
     * The cancel-all link is shown exactly when the download button is enabled.
     */
    private void setDownloadButtonEnabled(boolean enabled) {
        if (enabled) {
            downloadTv.setEnabled(true);
            downloadTv.setAlpha(1.0f);
            cancelTv.setVisibility(View.VISIBLE);
        } else {
            downloadTv.setEnabled(false);
            downloadTv.setAlpha(0.6f);
            cancelTv.setVisibility(View.GONE);
        }
    }

    /**
     * Example: state 1 with 3 queued formats the downloading text with 3, and an empty queue shows
     * the plain download label. The button is enabled only when the queue is non-empty and the
     * state is not 1.
     */
    protected void updateDownloadButton() {
        if (selectedItems.size() == 0) {
            downloadTv.setText(StringResourceIds.download);
        } else {
            downloadTv.setText(String.format(getString(statusTextIds[downloadState]), selectedItems.size()));
        }
        if (selectedItems.size() == 0 || downloadState == 1) {
            setDownloadButtonEnabled(false);
        } else {
            setDownloadButtonEnabled(true);
        }
    }

    /**
     * Only the downloading branch of setDownloadState enables it, so the progress entry is
     * clickable only in state 1.
     */
    private void setProgressEnabled(boolean enabled) {
        if (enabled) {
            downloadProgressTv.setTextColor(getResources().getColor(R.color.theme));
            downloadProgressTv.setEnabled(true);
            downloadProgressIv.setVisibility(View.VISIBLE);
        } else {
            downloadProgressTv.setTextColor(getResources().getColor(R.color.disabled_text));
            downloadProgressTv.setEnabled(false);
            downloadProgressIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (downloadState == 1) {
            showExitDialog(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The dialog is built only once; with force false it is built but not shown. Confirm stops the
     * download and finishes the screen.
     */
    public void showExitDialog(boolean force) {
        if (exitDialog == null) {
            exitDialog = new MessageDialog(mContext);
            exitDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View v) {
                    exitConfirmed = true;
                    stopDownloadTask();
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                    finish();
                }

                @Override
                public void cancel(View v) {
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }
        if (force) {
            exitDialog.show();
            exitDialog.contentTv.setText(StringResourceIds.exit_download_tip);
            exitDialog.contentTv.setTextColor(getResources().getColor(R.color.dialog_message_text));
            exitDialog.confirmBtn.setText(getString(StringResourceIds.exit));
        }
    }

    protected void showMobileDataDialog(MessageDialog.DialogListener listener) {
        // The listener is stored only when the dialog is first created, so later calls keep that
        // first listener.
        if (mobileDataDialog == null) {
            mobileDataDialog = new MessageDialog(mContext);
            mobileDataDialog.setListener(listener);
        }
        mobileDataDialog.show();
        mobileDataDialog.contentTv.setText(getString(StringResourceIds.mobile_data_tip));
        mobileDataDialog.contentTv.setTextColor(getResources().getColor(R.color.dialog_message_text));
        mobileDataDialog.confirmBtn.setText(getString(StringResourceIds.continue_download));
    }

    /**
     * 创建执行动画
     *
     * @param fromValue
     * @param toValue
     */
    private void createAnimators(int fromValue, int toValue) {
        // Made only once, so later popups reuse the same pair and the heights measured the first
        // time.
        if (showAnimator != null) {
            return;
        }
        showAnimator = AnimUtils.createAnimator(fromValue, toValue, 200, recyclerView);
        hideAnimator = AnimUtils.createAnimator(toValue, fromValue, 200, recyclerView);
    }

    /**
     * Builds the popup on first use, then places it over the bottom bar: an offset of minus the
     * tips height plus the bar height lifts it from below the anchor to above it. Example: 120 px
     * tips over a 150 px bar give an offset of -270.
     */
    protected void showTipsPopup(View view) {
        if (tipsPopup != null && tipsPopup.isShowing()) {
            return;
        }
        if (tipsPopup == null) {
            initTipsPopup();
        }
        tipsPopup.showAsDropDown(view, 0, -(tipsHeight + bottomLayout.getMeasuredHeight()));
        showAnimator.start();
    }

    // 点击已下载条目的底部弹窗
    protected void showActionDialog(DownloadActionDialog.OnActionListener listener) {
        // One dialog is reused, but its listener is replaced on each call, so its actions refer to
        // the item clicked last.
        if (actionDialog == null) {
            actionDialog = new DownloadActionDialog(mContext);
        }
        actionDialog.setListener(listener);
        actionDialog.show();
        actionDialog.topItemTv.setText(StringResourceIds.downloaded_action_top);
        actionDialog.middleItemTv.setText(StringResourceIds.downloaded_action_middle);
        actionDialog.bottomItemTv.setText(StringResourceIds.downloaded_action_bottom);
    }

    /**
     * The prompt and the content never show together; hiding the prompt shows the bottom bar and
     * the list area but leaves the title action as it was.
     */
    protected void setPromptVisible(boolean visible) {
        if (visible) {
            promptLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            rightFl.setVisibility(View.GONE);
            resourceLayout.setVisibility(View.GONE);
        } else {
            promptLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            resourceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏提示
     */
    protected void dismissTipsPopup() {
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        }
    }

    /**
     * 下载项结束后更新列表中对应条目的状态
     *
     * @param itemInfo    下载项信息
     * @param isNeedClear 是否删除本地文件
     */
    protected boolean selectItem(RecordItemInfoV3 itemInfo, boolean isNeedClear) {
        // Works on the list item found by the given item's indexes, not on the given object.
        // Returns false when no such item exists or the downloaded file is missing; in the
        // missing-file case the item goes back to the head of the queue, the task stops and the
        // screen switches to the failed state.
        RecordItemInfoV3 matchedItem = findGroupItem(itemInfo);
        if (matchedItem == null) {
            return false;
        }
        String localPath = itemInfo.getLocalPath();
        if (!TextUtils.isEmpty(localPath)) {
            File recordFile = new File(localPath);
            // With isNeedClear, the file is removed and the item is unselected with its progress
            // reset; it does not count as completed.
            if (isNeedClear) {
                try {
                    recordFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                matchedItem.setSelected(false);
                matchedItem.setDownloadProcess(0);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        adapter.notifyItemChanged(matchedItem.getRecordGroupIndex(), matchedItem.getRecordPositionIndex());
                        updateDownloadButton();
                    }
                });
                return true;
            }
            if (!recordFile.exists()) { // 文件不存在时按下载失败处理
                try {
                    recordFile.delete();
                    // Put back at the head, so the failed state marks this item as the queue head.
                    selectedItems.add(0, itemInfo);
                    stopDownloadTask();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            setDownloadState(3);
                        }
                    });
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }
            // A file that exists counts as completed: the item is marked downloaded,
            // completedCount grows, and the progress page receives a success event if it is in
            // front.
            matchedItem.setDownloaded(true);
            matchedItem.setSelected(false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    adapter.notifyItemChanged(matchedItem.getRecordGroupIndex(), matchedItem.getRecordPositionIndex());
                }
            });

            completedCount++;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    updateDownloadButton();
                    if (!isNeedClear && isActivityRunning(mContext, "VideoDownloadProgressActivity")) {
                        DownloadResultEvent event = new DownloadResultEvent();
                        event.isSuccess = true;
                        EventBusHelper.getDefault().post(event);
                    }
                }
            });
        } else {
            // Without a local path the item is only unselected; its refresh is skipped while the
            // list is computing layout.
            matchedItem.setSelected(false);
            if (!recyclerView.isComputingLayout()) {
                adapter.notifyItemChanged(matchedItem.getRecordGroupIndex(), matchedItem.getRecordPositionIndex());
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    updateDownloadButton();
                }
            });
        }
        return true;
    }

    protected RecordItemInfoV3 findGroupItem(RecordItemInfoV3 itemInfo) {
        // Returns null for a null item or for indexes past the end of groupInfos or of the group's
        // list.
        if (itemInfo == null) {
            return null;
        }
        int grpPos = itemInfo.getRecordGroupIndex();
        if (grpPos >= groupInfos.size()) {
            return null;
        }
        VideoDownloadGroupInfo groupInfo = groupInfos.get(grpPos);
        List<RecordItemInfoV3> recordItems = groupInfo.getListInfo();
        int pos = itemInfo.getRecordPositionIndex();
        if (pos >= recordItems.size()) {
            return null;
        }
        return recordItems.get(pos);
    }

    protected String createLocalFilePath(RecordItemInfoV3 itemInfo) {
        // 目录可能会被清理,重新创建
        String downloadPath = FileUtil.getPrivateRootPath(null);
        if (!new File(downloadPath).exists() || !FileUtil.isExternalStorageAvailable()) {
            FileUtil.initDirs(this);
        }
        String fileDir = FileUtil.getVideoDir("");
        String localPath = fileDir + buildLocalFileName(itemInfo) + ".mp4";
        File recordFile = new File(localPath);
        itemInfo.setLocalPath(localPath);
        // For cloud items, the first existing file whose name contains the same key is deleted,
        // and an empty file is created at the new path.
        if (itemInfo.getRecordType() == 1 && !recordFile.exists()) {
            try {
                File logsDir = new File(fileDir);
                if (logsDir.exists()) {
                    String[] sameFileNames = logsDir.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            if (name.contains(buildFileKey(itemInfo))) {
                                return true;
                            }
                            return false;
                        }
                    });
                    if (sameFileNames != null && sameFileNames.length > 0) {
                        deleteLocalFile(fileDir + "/" + sameFileNames[0]);
                    }
                }
                //noinspection ResultOfMethodCallIgnored
                recordFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return localPath;
    }

    /**
     * The first call only records the device-wide received total and returns 0; later calls return
     * the bytes received since the previous call. Example: totals of 1,000,000 then 1,250,000 give
     * 250,000.
     */
    public long getRxBytesDelta() {
        long totalBytes = TrafficStats.getTotalRxBytes();
        long delta = totalBytes - lastRxBytes;
        if (lastRxBytes == 0) {
            lastRxBytes = totalBytes;
            return 0;
        }
        lastRxBytes = totalBytes;
        return delta;
    }

    @Override
    public void onResourceDeleted(int location) {
        // Runs when the gallery deletes the file opened from the action dialog; the item's file is
        // removed and every item is checked against disk again.
        if (pendingItem != null) {
            deleteLocalFile(pendingItem.getLocalPath());
            resetDownloadState();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one used by the tips popup's view-downloads link.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            resetDownloadState();
        }
    }

    /**
     * Clears every item's downloaded flag, progress and path, then checks disk again by file key,
     * so files removed elsewhere show as not downloaded while files still present are found again.
     */
    private void resetDownloadState() {
        for (int i = 0; i < allItems.size(); i++) {
            RecordItemInfoV3 recordItem = allItems.get(i);
            String key = buildFileKey(recordItem);

            recordItem.setDownloaded(false);
            recordItem.setDownloadProcess(0);
            recordItem.setLocalPath(null);
            findDownloadedFile(key, recordItem);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empty paths and missing files are ignored; errors are only logged.
     */
    private void deleteLocalFile(String localPath) {
        try {
            if (!TextUtils.isEmpty(localPath)) {
                File recordFile = new File(localPath);
                if (recordFile.exists()) {
                    recordFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新下载进度百分比
     *
     * @param percent
     */
    protected void updateDownloadProgress(int percent) {
        // Applies only to the head of the queue, and does nothing when the queue is empty.
        if (selectedItems.size() == 0) {
            return;
        }
        RecordItemInfoV3 recordInfo = selectedItems.get(0);
        int oldProgress = recordInfo.getDownloadProcess();
        // A value of zero or less resets the stored progress, with no refresh or event.
        if (percent <= 0) {
            recordInfo.setDownloadProcess(0);
        } else {
            // Progress only moves forward, and a first report of 100 from 0 is stored as 0.
            // Example: old 40 and new 30 is ignored; old 0 and new 100 stores 0; old 40 and new 70
            // stores 70, refreshes the row and posts 70 to the progress page.
            if (percent > oldProgress) {
                if (percent == 100 && oldProgress == 0) {
                    percent = 0;
                }
                if (recordType == 1) {
                    // Cloud downloads also store the bytes received since the previous sample as
                    // the item's speed.
                    recordInfo.setDownloadSpeed(getRxBytesDelta());
                }
                recordInfo.setDownloadProcess(percent);
                adapter.notifyItemChanged(recordInfo.getRecordGroupIndex(), recordInfo.getRecordPositionIndex());
                DownloadResultEvent event = new DownloadResultEvent();
                event.progress = percent;
                EventBusHelper.getDefault().post(event);
            }
        }
    }

    /**
     * Layout manager that reports a vertical offset built from remembered child heights; the
     * back-to-top tracking reads it.
     */
    public class OffsetLinearLayoutManager extends LinearLayoutManager {
        /**
         * Maps child index to height and is filled after each layout.
         */
        private Map<Integer, Integer> sizeMap = new HashMap<>();

        public OffsetLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public int computeVerticalScrollOffset(RecyclerView.State state) {
            if (getChildCount() == 0) {
                return 0;
            }
            int firstVisibleItemPosition = -1;
            View firstVisibleItemView = null;
            try {
                // The offset is how far the first visible view sits above the top, plus the stored
                // heights for keys 0 up to its position. A missing key counts as 0, and any
                // exception, such as no view at that position, gives 0.
                firstVisibleItemPosition = findFirstVisibleItemPosition();
                firstVisibleItemView = findViewByPosition(firstVisibleItemPosition);

                //第一个可见项向上滚出的像素
                int scrolledY = -(int) firstVisibleItemView.getY();

                //累加 滚过的item对应高度
                for (int i = 0; i < firstVisibleItemPosition; i++)
                    scrolledY += sizeMap.get(i) == null ? 0 : sizeMap.get(i);

                return scrolledY;
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            super.onLayoutCompleted(state);
            // Keys are the child indexes 0 to childCount - 1 of the current layout, and they
            // overwrite earlier entries at the same keys.
            int itemCount = getChildCount();
            for (int i = 0; i < itemCount; i++) {
                View child = getChildAt(i);
                sizeMap.put(i, child.getHeight());
            }
        }
    }
}
