/*
 * Shows a device's backed-up .mp4 files as a four-column grid grouped by calendar day, and lets
 * the user select and delete them or open one in a gallery screen. onCreate reads the device and
 * channel from the intent, builds the grid, then scans the device's backup folder on a worker
 * thread. That scan fills mData, mGroupData and mAllData and signals mUpdateHandler to show them.
 * Span sizes, offsets and sticky headers are all computed from mData and mGroupData, so the two
 * must stay in step. Edit mode is a small state machine in mCurrentStatus, driven through
 * updateStatus.
 */
package com.bravora.moduilebackup.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.pojo.DeviceInfo;
import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.Route;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.MediaUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.moduilebackup.adapter.LocalResourcesRecycleAdapter;
import com.bravora.moduilebackup.base.BaseActivity;
import com.bravora.moduilebackup.decoration.VideoBackupStickyHeaderItemDecoration;
import com.bravora.moduilebackup.dialog.DeleteTipDialog;
import com.bravora.moduilebackup.pojo.LocalResourceInfo;
import com.bravora.moduilebackup.utils.FileUtils;
import com.bravora.modulebackup.R;
import com.bravora.modulebackup.R2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.bravora.modulesrc.SrcStringManager.SRC_cancel;
import static com.bravora.modulesrc.SrcStringManager.SRC_chosen_number;
import static com.bravora.modulesrc.SrcStringManager.SRC_deviceSetting_Videobackup_Eliminar_success;
import static com.bravora.modulesrc.SrcStringManager.SRC_deviceSetting_Videobackup_Eliminar_video;
import static com.bravora.modulesrc.SrcStringManager.SRC_deviceSetting_Videobackup_Eliminar_video_unrecover;
import static com.bravora.modulesrc.SrcStringManager.SRC_deviceSetting_Videobackup_add;
import static com.bravora.modulesrc.SrcStringManager.SRC_deviceSetting_Videobackup_save_to_system_album;
import static com.bravora.modulesrc.SrcStringManager.SRC_deviceSetting_videoBackup;
import static com.bravora.modulesrc.SrcStringManager.SRC_edit;
import static com.bravora.modulesrc.SrcStringManager.SRC_selectAll;
import static com.bravora.modulesrc.SrcStringManager.SRC_selectAll_cancel;

@Route(value = "com.bravora.moduilebackup.activity.VideoBackupExploreActivity")
public class VideoBackupExploreActivity extends BaseActivity {
    private final String TAG = "VideoBackupExplore";
    /**
     * Edit-mode states. STATUS_SELECT_ALL means nothing is selected and the right button offers
     * select all. STATUS_SELECT_ALL_CANCEL means everything is selected and the button offers to
     * undo it. STATUS_CLICK_CANCEL_ALL is a partial selection reached by unchecking items.
     * STATUS_NORMAL is browsing.
     */
    private final int STATUS_SELECT_ALL = 10;
    private final int STATUS_SELECT_ALL_CANCEL = 11;
    private final int STATUS_NORMAL = 12;
    private final int STATUS_CLICK_CANCEL_ALL = 13;
    /**
     * Directions for scrollView: DOWN slides a bar out and hides it, UP shows a bar and slides it
     * in.
     */
    private final int DOWN = 20;
    private final int UP = 21;

    @BindView(R2.id.video_explore_backup_ll_titleBar_bottomAdd)
    LinearLayout bottomAddLl;

    @BindView(R2.id.video_explore_backup_tv_titleBar_bottom_add)
    TextView bottomAddTv;

    @BindView(R2.id.video_explore_backup_cv_titleBar_bottomEdit)
    CardView bottomEditCv;

    @BindView(R2.id.activity_select_resource_delete)
    ImageView deleteIv;

    @BindView(R2.id.video_explore_backup_title_fl_back)
    FrameLayout backFl;

    @BindView(R2.id.video_explore_backup_titleBar_fl_right)
    FrameLayout rightFl;

    @BindView(R2.id.video_explore_backup_titleBar_fl_left)
    FrameLayout leftFl;

    @BindView(R2.id.video_explore_backup_titleBar_tv_right)
    TextView rightTv;

    @BindView(R2.id.video_explore_backup_titleBar_tv_left)
    TextView leftTv;

    @BindView(R2.id.video_explore_backup_rv_list)
    JARecyclerView mJARecyclerView;

    private LocalResourcesRecycleAdapter mAdapter;
    /**
     * Holds one of the four STATUS_ values; onClickEdit sets it directly before calling
     * updateStatus, and every other change goes through updateStatus.
     */
    private int mCurrentStatus;
    private List<LocalResourceInfo> mData;
    /**
     * Items checked in edit mode, holding the same objects that mData holds, so deleteFile can
     * remove them from mData and from their day lists.
     */
    private List<LocalResourceInfo> mSelectedData;
    private Map<String, List<LocalResourceInfo>> mGroupData;//key ：年月日
    /**
     * A parallel copy of every item in the gallery module's own LocalResourceInfo type, sorted
     * newest first like mData and passed whole to the gallery screen with the grid position as the
     * index.
     */
    private List<com.bradelor.moduleperson.pojo.LocalResourceInfo> mAllData;
    /**
     * Created on first use in showDeleteTipDialog and reused afterwards.
     */
    private DeleteTipDialog mDeleteTipDialog;
    private LoadingDialog mLoadingDialog;
    private DeviceInfo mDeviceInfo;
    private int mCurrentChannel;
    private ExecutorService mCachedThreadPool = Executors.newCachedThreadPool();
    /**
     * Column count of the grid; the sticky header decoration is constructed with a literal 4, so
     * the two values must change together.
     */
    private final int mSpanCount = 4;
    /**
     * Runs the delayed second half of the bottom bar swap in switchBottom.
     */
    private Handler mAnimationHandler = new Handler(Looper.getMainLooper());
    /**
     * Posts worker results back to the main thread; its queue is cleared in onDestroy.
     */
    private Handler mTaskHandler = new Handler(Looper.getMainLooper());
    private SimpleDateFormat mDateFormat;
    /**
     * Earliest file timestamp in seconds (it is multiplied by 1000 before formatting); 0 means
     * none seen yet. Its day key marks the oldest group, which sits at the end of the newest-first
     * list.
     */
    private long mMinTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_backup_explore_activity_layout);
        ButterKnife.bind(this);
        initBase();
        initView();
        // Starting in browse mode also sets the bottom bars and the title for that mode.
        updateStatus(STATUS_NORMAL);
    }

    @Override
    public void onBackPressed() {
        // In any edit state, back leaves edit mode instead of closing the screen.
        if (mCurrentStatus == STATUS_NORMAL) {
            super.onBackPressed();
        } else {
            updateStatus(STATUS_NORMAL);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown refuses new tasks but lets a running scan or deletion finish; clearing the
        // three handlers drops any result or animation step already queued for this screen.
        mCachedThreadPool.shutdown();
        mLoadingDialog.dismiss();
        mTaskHandler.removeCallbacksAndMessages(null);
        mUpdateHandler.removeCallbacksAndMessages(null);
        mAnimationHandler.removeCallbacksAndMessages(null);
    }

    private void initBase() {
        Bundle bundle = getIntent().getExtras();
        // These are the same extra keys that addVideo puts back when it opens the config screen.
        mDeviceInfo = (DeviceInfo) bundle.getSerializable("_device_info");
        mCurrentChannel = bundle.getInt("search_channel", 0);

    }

    private void initView() {
        setBaseTitle(getSourceString(SRC_deviceSetting_videoBackup));
        rightFl.setVisibility(View.VISIBLE);
        bottomAddTv.setText(getSourceString(SRC_deviceSetting_Videobackup_add));

        mAdapter = new LocalResourcesRecycleAdapter(this, mSpanCount);
        mData = new ArrayList<>();
        mSelectedData = new ArrayList<>();
        mGroupData = new HashMap<>();
        mAllData = new ArrayList<>();
        mLoadingDialog = new LoadingDialog(this);

        GridLayoutManager layoutManager = new GridLayoutManager(this, mSpanCount);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only the last item of each day group can span more than one column: it widens to
                // fill the rest of its row so the next day starts on a fresh row. With 6 items, 6
                // % 4 = 2, so the last item spans 1 + (4 - 2) = 3 and the second row holds 1 + 3 =
                // 4 columns. A group whose size is a multiple of 4 already ends on a full row, so
                // its last item spans 1.
                if (getGroupSize(position) == 0) {
                    return 1;
                } else {
                    if (isGroupEnd(position)) {
                        int ret = getGroupSize(position) % mSpanCount;
                        if (ret != 0) {
                            return 1 + (mSpanCount - ret);
                        } else {
                            return 1;
                        }
                    } else {
                        return 1;
                    }

                }
            }
        });
        // The adapter gets the mData list itself, which the worker fills later; mUpdateHandler
        // calls setData again once the scan ends.
        mAdapter.setData(mData);
        mJARecyclerView.setLayoutManager(layoutManager);
        mJARecyclerView.setAdapter(mAdapter);
        // Adds 50dp below every item in the final row of the oldest day group, which is the end of
        // the list, leaving room at the bottom; all other items keep the default offsets.
        mJARecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (isLastGroup(position)) {
                    if (isLastRow(position)) {
                        outRect.bottom = DensityUtils.dip2px(VideoBackupExploreActivity.this, 50);
                    } else {
                        super.getItemOffsets(outRect, view, parent, state);
                    }
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        });

        // The sticky headers get the group title, the code from getItemColumn and the last-row
        // test through this callback.
        mJARecyclerView.addItemDecoration(new VideoBackupStickyHeaderItemDecoration(this, 4, new VideoBackupStickyHeaderItemDecoration.Callback() {
            @Override
            public String getDate(int position) {
                // -1 is RecyclerView.NO_POSITION; an empty title is returned for it instead of
                // indexing mData.
                if (position != -1) {
                    return mData.get(position).getGroupTitle();
                }
                return "";
            }

            @Override
            public int getPosCode(int itemPosition) {
                return getItemColumn(itemPosition);
            }

            @Override
            public boolean isLastRow(int itemPosition) {
                return VideoBackupExploreActivity.this.isLastRow(itemPosition);
            }
        }));
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        // The string returned for the device's backup folder, named from its connect key and
        // device name, is the directory that gets scanned.
        initData(FileUtil.createFileDir(FileUtil.getBackupDir() + "/" + mDeviceInfo.getDeviceConnectKey() + "_" + mDeviceInfo.getDeviceName()));
    }

    /**
     * Scans one directory, keeps files of at least 1024 bytes whose names end in .mp4 and begin
     * with a numeric timestamp, and builds the grid data off the main thread. mDateFormat is
     * created here, synchronously and before the first layout pass, because isLastGroup formats
     * with it.
     */
    private void initData(String path) {
        mDateFormat = isZh(this) ? new SimpleDateFormat("yyyy年 MM月dd日") : new SimpleDateFormat("yyyy MMM d", Locale.US);
        // Formatting in GMT makes day boundaries UTC days, so a group key depends only on the
        // timestamp and not on the device's time zone.
        mDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        File file = new File(path);
        File[] dirList = file.listFiles();
        // For a missing, unreadable or empty folder nothing is scheduled, no loading dialog
        // appears and the grid stays empty.
        if (dirList != null && dirList.length != 0) {
            mLoadingDialog.show();
            mCachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    for (int a = 0; a < dirList.length; a++) {
                        if (dirList[a].length() >= 1024 && dirList[a].getName().endsWith(".mp4")) {
                            long time = getFileTimeStamp(dirList[a].getName());
                            // getFileTimeStamp returns -1 for names it can't parse, and those
                            // files are skipped.
                            if (time != -1) {
                                if (mMinTime == 0) {
                                    mMinTime = time;
                                } else {
                                    if (time < mMinTime) {
                                        mMinTime = time;
                                    }
                                }

                                long duration = MediaUtil.getVideoTrackDuration(dirList[a].getAbsolutePath());

                                LocalResourceInfo info = new LocalResourceInfo();
                                info.setImage(false);
                                info.setVideoDuration(duration);
                                info.setFilePath(dirList[a].getAbsolutePath());
                                info.setTimeMillis(time);
                                // Timestamps are in seconds, hence the factor of 1000 for the
                                // milliseconds SimpleDateFormat expects; the same string serves as
                                // both the map key and the header title.
                                String key = mDateFormat.format(time * 1000);
                                info.setGroupKey(key);
                                info.setGroupTitle(key);
                                List<LocalResourceInfo> videoSubData;
                                // Gets or creates the day's list; put runs even for an existing
                                // key, which just stores the same list again.
                                if (mGroupData.containsKey(key)) {
                                    videoSubData = mGroupData.get(key);
                                } else {
                                    videoSubData = new ArrayList<>();
                                }
                                videoSubData.add(info);
                                mGroupData.put(key, videoSubData);
                                mData.add(info);
                            }
                        }
                    }

                    // Sorts newest first. mData and every day list share this order, so each day's
                    // items are contiguous in mData and the last entry of a day list is that day's
                    // last cell in the grid, which isGroupEnd and getGroupSize rely on.
                    Collections.sort(mData, new Comparator<LocalResourceInfo>() {
                        @Override
                        public int compare(LocalResourceInfo o1, LocalResourceInfo o2) {
                            return Long.compare(o2.getTimeMillis(), o1.getTimeMillis());
                        }
                    });

                    for (String key : mGroupData.keySet()) {
                        Collections.sort(mGroupData.get(key), new Comparator<LocalResourceInfo>() {
                            @Override
                            public int compare(LocalResourceInfo o1, LocalResourceInfo o2) {
                                return Long.compare(o2.getTimeMillis(), o1.getTimeMillis());
                            }
                        });
                    }

                    // Copies every item into the gallery module's type; HashMap key order is
                    // arbitrary, so the sort below restores newest-first order.
                    for (String key : mGroupData.keySet()) {
                        for (int a = 0; a < mGroupData.get(key).size(); a++) {
                            com.bradelor.moduleperson.pojo.LocalResourceInfo info = new com.bradelor.moduleperson.pojo.LocalResourceInfo();
                            info.setChecked(false);
                            info.setFilePath(mGroupData.get(key).get(a).getFilePath());
                            info.setVideoDuration(mGroupData.get(key).get(a).getVideoDuration());
                            info.setTimeMillis(mGroupData.get(key).get(a).getTimeMillis());
                            info.setImage(!(info.getFilePath().endsWith(".mp4")));
                            mAllData.add(info);
                        }

                    }

                    Collections.sort(mAllData, new Comparator<com.bradelor.moduleperson.pojo.LocalResourceInfo>() {
                        @Override
                        public int compare(com.bradelor.moduleperson.pojo.LocalResourceInfo o1, com.bradelor.moduleperson.pojo.LocalResourceInfo o2) {
                            return Long.compare(o2.getTimeMillis(), o1.getTimeMillis());
                        }
                    });
                    // Message 1 hands the finished lists to the main thread, where mUpdateHandler
                    // hides the loading dialog and gives mData to the adapter.
                    mUpdateHandler.sendEmptyMessage(1);
                }
            });
        } else {
            Log.d(TAG, "dir is null");
        }
    }

    /**
     * Deletes the files of the given items on a worker thread, then on the main thread removes the
     * items from mData, mAllData and mGroupData and refreshes the grid. The caller shows the
     * loading dialog and this method dismisses it. It is called with mSelectedData itself, so that
     * list is cleared only after the removal loops have read it.
     */
    private void deleteFile(final List<LocalResourceInfo> data) {
        if (data == null || data.size() == 0) {
            return;
        }

        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                for (int a = 0; a < data.size(); a++) {
                    FileUtils.deleteFile(data.get(a).getFilePath());
                }

                mTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int a = 0; a < data.size(); a++) {
                            VideoBackupExploreActivity.this.mData.remove(data.get(a));
                            String path = data.get(a).getFilePath();
                            // Items are matched by path because mAllData holds different objects;
                            // walking backwards keeps the indexes valid while removing.
                            for (int b = mAllData.size() - 1; b >= 0; b--) {
                                if (path.equals(mAllData.get(b).getFilePath())) {
                                    mAllData.remove(b);
                                }
                            }
                            String key = data.get(a).getGroupKey();
                            if (VideoBackupExploreActivity.this.mGroupData.containsKey(key)) {
                                VideoBackupExploreActivity.this.mGroupData.get(key).remove(data.get(a));
                                // A day with no items left loses its key, so getGroupSize and
                                // isGroupEnd never see an empty list for it.
                                if (VideoBackupExploreActivity.this.mGroupData.get(key).size() == 0) {
                                    VideoBackupExploreActivity.this.mGroupData.remove(key);
                                }
                            }
                        }

                        // Recomputes the earliest timestamp from what remains, so isLastGroup
                        // moves the bottom padding to the new oldest day; with nothing left it
                        // stays 0.
                        mMinTime = 0;
                        for (int a = 0; a < VideoBackupExploreActivity.this.mData.size(); a++) {
                            if (mMinTime == 0) {
                                mMinTime = mData.get(a).getTimeMillis();
                            } else {
                                if (mData.get(a).getTimeMillis() < mMinTime) {
                                    mMinTime = mData.get(a).getTimeMillis();
                                }
                            }
                        }

                        VideoBackupExploreActivity.this.mSelectedData.clear();
                        // The edit state is left unchanged; only the data, dialog and delete icon
                        // are refreshed.
                        VideoBackupExploreActivity.this.mAdapter.setData(VideoBackupExploreActivity.this.mData);
                        VideoBackupExploreActivity.this.mLoadingDialog.dismiss();
                        VideoBackupExploreActivity.this.updateBottomStatus();
                        ToastUtils2.show(VideoBackupExploreActivity.this, VideoBackupExploreActivity.this.getSourceString(SRC_deviceSetting_Videobackup_Eliminar_success));
                    }
                });
            }
        });
    }

    /**
     * Copies each item's file into the system video folder under its base name plus .mp4 on a
     * worker thread. Then, on the main thread, it asks for a media rescan of that folder, hides
     * the loading dialog and shows a toast.
     */
    private void copyFile(final List<LocalResourceInfo> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        mLoadingDialog.show();
        mCachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.checkVideoDir();
                for (int a = 0; a < data.size(); a++) {
                    FileUtils.copyFile(data.get(a).getFilePath(), FileUtils.getSystemVideoPath(FileUtils.getFileName(data.get(a).getFilePath()) + ".mp4"));
                }

                mTaskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.notifyMediaChange(VideoBackupExploreActivity.this, FileUtils.getSystemVideoPath(""), "video/*");
                        VideoBackupExploreActivity.this.mLoadingDialog.dismiss();
                        ToastUtils2.show(VideoBackupExploreActivity.this, VideoBackupExploreActivity.this.getSourceString(SRC_deviceSetting_Videobackup_save_to_system_album));
                    }
                });
            }
        });
    }

    /**
     * The right title button cycles the states: browse to empty selection, empty selection to all
     * selected, all selected back to empty selection, and partial selection to all selected.
     */
    @OnClick(R2.id.video_explore_backup_titleBar_fl_right)
    public void onClickEdit(View view) {
        switch (mCurrentStatus) {
            case STATUS_SELECT_ALL:
                mCurrentStatus = STATUS_SELECT_ALL_CANCEL;
                break;
            case STATUS_SELECT_ALL_CANCEL:
                mCurrentStatus = STATUS_SELECT_ALL;
                break;
            case STATUS_NORMAL:
                mCurrentStatus = STATUS_SELECT_ALL;
                break;
            case STATUS_CLICK_CANCEL_ALL:
                mCurrentStatus = STATUS_SELECT_ALL_CANCEL;
                break;
        }

        updateStatus(mCurrentStatus);
    }

    @OnClick(R2.id.activity_select_resource_delete)
    public void onDelete(View view) {
        showDeleteTipDialog();
    }

    /**
     * Opens the backup config screen with the same device and channel keys read in initBase, then
     * closes this one.
     */
    @OnClick(R2.id.video_explore_backup_tv_titleBar_bottom_add)
    public void addVideo(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("_device_info", mDeviceInfo);
        bundle.putSerializable("search_channel", mCurrentChannel);
        Router.build("com.bravora.moduilebackup.activity.VideoBackupConfigActivity").with(bundle).go(this);
        finish();
    }

    @OnClick(R2.id.video_explore_backup_titleBar_fl_left)
    public void onExitEdit(View view) {
        updateStatus(STATUS_NORMAL);
    }

    @OnClick(R2.id.video_explore_backup_title_fl_back)
    public void onClickBack() {
        finish();
    }

    /**
     * In any edit state a tap updates mSelectedData from the item's checked flag; in browse mode
     * it opens the gallery at the tapped position.
     */
    final LocalResourcesRecycleAdapter.OnItemClickListener mOnItemClickListener = new LocalResourcesRecycleAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, int child) {
            if (mCurrentStatus == STATUS_SELECT_ALL
                    || mCurrentStatus == STATUS_SELECT_ALL_CANCEL
                    || mCurrentStatus == STATUS_CLICK_CANCEL_ALL) {
                // A checked item joins the selection. Once the selection covers every item the
                // state becomes all-selected, and that state's selectAll rebuilds the selection
                // from mData.
                if (mData.get(position).isChecked()) {
                    mSelectedData.add(mData.get(position));

                    if (mSelectedData.size() == mData.size()) {
                        updateStatus(STATUS_SELECT_ALL_CANCEL);
                    }
                } else {
                    // Unchecking always leaves fewer than all items selected, so any uncheck moves
                    // to the partial state, which keeps the current selection.
                    mSelectedData.remove(mData.get(position));
                    if (mSelectedData.size() < mData.size()) {
                        updateStatus(STATUS_CLICK_CANCEL_ALL);
                    }
                }

                updateBottomStatus();
                // Set after updateStatus so the title shows the current selection size rather than
                // the count that state would write.
                setBaseTitle(String.format(getSourceString(SRC_chosen_number), mSelectedData.size()));
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("INTENT_NAME_BY_TIMESTAMP", true);
                // mAllData is sorted like mData, so the grid position is used directly as the
                // index into this list.
                bundle.putSerializable("INTENT_FILE_LIST", (ArrayList) mAllData);
                bundle.putInt("INTENT_FILE_INDEX", position);
                Router.build("com.bradelor.moduleperson.activity.resource.NativeGalleryActivity").with(bundle).go(VideoBackupExploreActivity.this);
            }
        }
    };

    /**
     * Does nothing with an empty selection. The listener is set again on each show, and only index
     * -1 starts the deletion; any other index is ignored here.
     */
    private void showDeleteTipDialog() {
        if (mSelectedData.size() == 0) {
            return;
        }
        if (mDeleteTipDialog == null) {
            mDeleteTipDialog = new DeleteTipDialog(this);
        }
        mDeleteTipDialog.show();
        mDeleteTipDialog.tipTitleTv.setText(getSourceString(SRC_deviceSetting_Videobackup_Eliminar_video));
        mDeleteTipDialog.tipContentTv.setText(getSourceString(SRC_deviceSetting_Videobackup_Eliminar_video_unrecover));
        mDeleteTipDialog.setListener(new DeleteTipDialog.OnItemClickListener() {
            @Override
            public void onClick(int index) {
                if (index == -1) {
                    mDeleteTipDialog.dismiss();
                    mLoadingDialog.show();
                    deleteFile(mSelectedData);
                }
            }
        });
    }

    /**
     * mCurrentStatus is stored first because switchBottom reads it. Every edit state hides the
     * back button and shows Cancel on the left.
     */
    private void updateStatus(int status) {
        mCurrentStatus = status;
        switchBottom();
        switch (status) {
            case STATUS_SELECT_ALL:
                backFl.setVisibility(View.GONE);
                leftFl.setVisibility(View.VISIBLE);
                leftTv.setText(getSourceString(SRC_cancel));
                rightTv.setText(getSourceString(SRC_selectAll));
                mAdapter.setMode(true);
                // Entering the empty-selection state clears every check, so toggling from
                // all-selected unchecks everything.
                selectNone();
                setBaseTitle(String.format(getSourceString(SRC_chosen_number), 0));
                break;
            case STATUS_SELECT_ALL_CANCEL:
                backFl.setVisibility(View.GONE);
                leftFl.setVisibility(View.VISIBLE);
                leftTv.setText(getSourceString(SRC_cancel));
                rightTv.setText(getSourceString(SRC_selectAll_cancel));
                mAdapter.setMode(true);
                // The count that selectAll gets back from the adapter fills the title.
                setBaseTitle(String.format(getSourceString(SRC_chosen_number), selectAll()));
                break;
            case STATUS_NORMAL:
                backFl.setVisibility(View.VISIBLE);
                leftFl.setVisibility(View.GONE);
                rightTv.setText(getSourceString(SRC_edit));
                mAdapter.setMode(false);
                selectNone();
                setBaseTitle(getSourceString(SRC_deviceSetting_videoBackup));
                break;
            // The partial state changes only the labels; adapter mode and checks are left alone so
            // the user's picks stay in place.
            case STATUS_CLICK_CANCEL_ALL:
                backFl.setVisibility(View.GONE);
                leftFl.setVisibility(View.VISIBLE);
                leftTv.setText(getSourceString(SRC_cancel));
                rightTv.setText(getSourceString(SRC_selectAll));
                break;
        }
    }

    /**
     * Swaps the bottom bars only when the wrong one is showing, so repeated calls in the same mode
     * do nothing. The visible bar slides out over 300 ms and the other slides in after a 300 ms
     * delay, so the two don't overlap.
     */
    private void switchBottom() {
        if (mCurrentStatus == STATUS_NORMAL) {
            if (bottomAddLl.getVisibility() == View.GONE && bottomEditCv.getVisibility() == View.VISIBLE) {
                scrollView(bottomEditCv, DOWN);
                mAnimationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView(bottomAddLl, UP);
                    }
                }, 300);
            }
        } else {
            if (bottomAddLl.getVisibility() == View.VISIBLE && bottomEditCv.getVisibility() == View.GONE) {
                scrollView(bottomAddLl, DOWN);
                mAnimationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView(bottomEditCv, UP);
                    }
                }, 300);
            }
        }
    }

    private void scrollView(final View view, int type) {
        switch (type) {
            case DOWN:
                // Moves from 0 to 1.5 times the view's own height downward, which carries it past
                // its own bottom edge, and makes it GONE when the animation ends.
                TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation
                        .RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.5f);
                translateAnimation.setDuration(300);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.setAnimation(translateAnimation);
                break;
            case UP:
                // The view is made visible before the reverse slide so the animation has something
                // to draw.
                view.setVisibility(View.VISIBLE);
                TranslateAnimation translateAnimation2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation
                        .RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.5f, TranslateAnimation.RELATIVE_TO_SELF, 0);
                translateAnimation2.setDuration(300);
                view.setAnimation(translateAnimation2);
                break;
        }
    }

    /**
     * Returns the checked count from the adapter, which updateStatus puts into the title.
     */
    private int selectAll() {
        mSelectedData.clear();
        mSelectedData.addAll(mData);
        updateBottomStatus();
        return mAdapter.setAllCheck(true);
    }

    private void selectNone() {
        mAdapter.setAllCheck(false);
        mSelectedData.clear();
        updateBottomStatus();
    }

    /**
     * The delete button is enabled, with its active icon, only while something is selected.
     */
    private void updateBottomStatus() {
        if (mSelectedData.size() > 0) {
            deleteIv.setImageResource(R.mipmap.icon_delete_checking);
            deleteIv.setEnabled(true);
        } else {
            deleteIv.setImageResource(R.mipmap.icon_delete);
            deleteIv.setEnabled(false);
        }
    }

    /**
     * True only for the last entry of its day list, compared by identity; because mData and the
     * day lists share newest-first order, that entry is the day's last cell in the grid.
     */
    private boolean isGroupEnd(int position) {
        LocalResourceInfo info = mData.get(position);
        List<LocalResourceInfo> child = mGroupData.get(info.getGroupKey());
        return (child != null && child.size() > 0 && child.get(child.size() - 1) == info);
    }

    // Position code of the item inside its group, used by the sticky header decoration
    private int getItemColumn(int position) {
        LocalResourceInfo info = mData.get(position);
        List<LocalResourceInfo> child = mGroupData.get(info.getGroupKey());
        if (child != null) {
            // Index 0 gives 0, and indexes 1 to 3 give 12, 13 and 14. Index 4 falls to the break
            // and gives 10. Above 4, a multiple of 4 gives 2 and any other index gives 31 + a % 4;
            // for example, index 5 gives 32 and index 7 gives 34. An item not found in its list
            // also gives 10.
            for (int a = 0; a < child.size(); a++) {
                if (info == child.get(a)) {
                    if (a == 0) {
                        return 0;
                    } else if (a < mSpanCount) {
                        return (a + 1) + 10;
                    } else if (a > mSpanCount) {
                        int last = a % mSpanCount;
                        if (last == 0) {
                            return 2;
                        } else {
                            return (last + 1) + 30;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        return 10;
    }

    /**
     * An item is in the last row when it is among the final size % mSpanCount entries of its
     * group. With 6 items, 6 % 4 = 2, so indexes 4 and 5 qualify, since 6 - 4 = 2 and 6 - 5 = 1.
     * When the size is a multiple of mSpanCount, the final mSpanCount entries qualify.
     */
    private boolean isLastRow(int position) {
        LocalResourceInfo info = mData.get(position);
        List<LocalResourceInfo> child = mGroupData.get(info.getGroupKey());
        boolean isLastRow = false;
        // The loop only locates the item by identity; if the item isn't in its day list the result
        // stays false.
        for (int a = 0; a < child.size(); a++) {
            if (info == child.get(a)) {
                if (child.size() - a <= (child.size() % mSpanCount == 0 ? mSpanCount : child.size() % mSpanCount)) {
                    isLastRow = true;
                    Log.d(TAG, "group:" + info.getGroupKey() + " isLastRow:" + a);
                    break;
                } else {
                    break;
                }
            }
        }
        return isLastRow;
    }


    /**
     * Compares the item's day key with the key of mMinTime, the earliest timestamp. It is
     * therefore true for every item of the oldest day, the final group in the newest-first grid.
     * The key is formatted on each call, so it follows mMinTime after deletions.
     */
    private boolean isLastGroup(int position) {
        LocalResourceInfo info = mData.get(position);
        boolean isLastGroup = false;
        String minKey = mDateFormat.format(mMinTime * 1000);

        if (info.getGroupKey().equals(minKey)) {
            isLastGroup = true;
            Log.d(TAG, " is last group:" + info.getGroupKey());
        }
        return isLastGroup;
    }


    /**
     * Returns the day's item count only when asked about the day's last item, and 0 for every
     * other position; the span lookup treats 0 as an ordinary one-column cell.
     */
    private int getGroupSize(int position) {
        LocalResourceInfo info = mData.get(position);
        List<LocalResourceInfo> child = mGroupData.get(info.getGroupKey());
        if (child != null && child.size() > 0 && child.get(child.size() - 1) == info) {
            return child.size();
        }

        return 0;
    }

    /**
     * Runs on the main thread; what value 1 is sent once by the initData scan after all lists are
     * built.
     */
    final Handler mUpdateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mLoadingDialog.dismiss();
                    mAdapter.setData(mData);
                    break;
            }
        }
    };

    /**
     * Reads the configuration's primary locale; any language code ending in zh selects the Chinese
     * date pattern in initData.
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses the part of the name before the first underscore as a whole number, so 123_cam.mp4
     * gives 123. It returns -1 when there is no underscore or the prefix contains a letter. It
     * also returns -1 when parseLong throws, as for the empty prefix of _a.mp4 or a prefix such as
     * 12-3.
     */
    private long getFileTimeStamp(String name) {
        if (!TextUtils.isEmpty(name)) {
            try {
                int index = name.indexOf("_");
                if (index > -1 && index < name.length()) {
                    String prefix = name.substring(0, index);
                    Pattern pattern = Pattern.compile(".*[a-zA-Z]+.*");
                    Matcher m = pattern.matcher(prefix);
                    if (!m.matches()) {
                        return Long.parseLong(name.substring(0, index));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }


}
