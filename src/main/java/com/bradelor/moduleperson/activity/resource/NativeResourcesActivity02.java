/*
 * Shows locally stored photos and recordings in a grid grouped by day, and lets the user select
 * and delete them. onResume posts refreshData on the main handler until a load has started.
 * refreshData builds the grid and adapter, checks storage permission and starts a ResourceScanTask
 * thread. That thread fills resources, sectionBreaks and the image and video counts on this
 * activity, then ScanFinishedTask hands them to the adapter on the UI thread. sectionBreaks must
 * stay in step with the adapter's list, because the span lookup and the header callback read it
 * and both delete paths shift it. The edit button moves between browse, select and select-all
 * modes and shows a bottom delete bar whose confirm dialog deletes checked files.
 */
package com.bradelor.moduleperson.activity.resource;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.observer.ResourceObserver;
import com.bradelor.moduleperson.adapter.LocalResourcesRecycleAdapter03;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.pojo.LocalResourceInfo;
import com.bravora.commonutils.network.AppFlags;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.AnimUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.StringResourceIds;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 本地资源回放
 */
public class NativeResourcesActivity02 extends BaseActivity implements LocalResourcesRecycleAdapter03.OnItemActionListener, ButtonDialog.AlertDialogListener, ResourceObserver.ChangeListener {

    @BindView(R2.id.photo_frl)
    FrameLayout mTitleBarBackFl;

    @BindView(R2.id.iv_photo)
    ImageView mTitleBarBackIv;

    @BindView(R2.id.activity_title_tv)
    ImageView mTitleCancelIv;

    @BindView(R2.id.cancel_frl)
    FrameLayout mTitleCancleFl;

    @BindView(4803)
    FrameLayout mCancelFl;

    @BindView(R2.id.cancel_tv)
    TextView mCancelTv;

    @BindView(R2.id.edit_frl)
    FrameLayout mEditFl;

    @BindView(R2.id.edit_tv)
    TextView mEditTv;

    @BindView(R2.id.empty_vedio_tv)
    TextView mEmptyTv;

    @BindView(R2.id.promot_ll)
    LinearLayout mPromptLl;

    @BindView(R2.id.resource_ll)
    LinearLayout mResourceLl;

    @BindView(R2.id.resource_list_recy)
    JARecyclerView mResourceRecyclerView;

    /**
     * Built anew by each setupRecycler call. Its item list is the list the delete methods edit by
     * index, and after a scan it receives resources through setData.
     */
    LocalResourcesRecycleAdapter03 adapter;

    /**
     * Filled by the scan thread and sorted newest first, then passed to the adapter by
     * ScanFinishedTask.
     */
    List<LocalResourceInfo> resources;

    /**
     * Holds the index of the last item in each day section of the sorted list, in ascending order
     * and ending with the last index; for dates 05-03, 05-03, 05-02 it is [1, 2]. The span lookup
     * and the sticky-header callback read it, and the delete methods keep it matching the
     * adapter's list.
     */
    List<Integer> sectionBreaks;

    /**
     * Main-looper handler for the delayed refresh posted from onResume. onDestroy and
     * onConfigurationChanged remove its pending callbacks, so a queued refresh cannot run after
     * them.
     */
    private Handler handler;

    /**
     * 是需要按列排序显示
     */
    int spanCount;

    /**
     * 1:浏览 2:选择 3:全选
     */
    private int mode;

    /**
     * Created lazily by initPopup the first time edit mode is entered.
     */
    private PopupWindow deletePopup;

    /**
     * Built once by animatePopup. showAnimator shrinks mResourceLl by the popup's height over 200
     * ms, and hideAnimator restores it when the popup's dismiss listener fires.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    private DeleteHolder deleteHolder;

    /**
     * Confirmation dialog for deleting; its button clicks come back to onAlertDialogClick.
     */
    private ButtonDialog deleteDialog;

    /**
     * Set once loadResources gets past the permission check, after which onResume stops scheduling
     * refreshes.
     */
    private boolean loaded;

    /**
     * Holds the permission prompt built in showPermissionDialog. It is reused across calls and
     * released in onDestroy.
     */
    private MessageDialog progressDialog;

    /**
     * 标记第一次加载
     */
    private boolean firstLoad = true;

    /**
     * 标记是否有变化
     */
    private boolean changed;

    /**
     * Totals over the whole list, not per section. The scan increments them, and deletions
     * decrement them according to whether the path contains the image directory name or the video
     * or backup name. getHeaderInfo shows both.
     */
    int imageCount;

    int videoCount;

    /**
     * 按此uid筛选文件
     */
    String userId;

    /**
     * Resource ids used by showDeleteConfirm for the dialog buttons and by
     * DeleteHolder.setDeleteEnabled. In each array, index 0 is the enabled look and index 1 the
     * disabled one.
     */
    private static final int cancelTextColor;
    private static final int confirmTextColor;
    private static final int textSizeDimen;
    private static final int[] deleteTextColors;
    private static final int[] deleteIcons;

    static {
        cancelTextColor = R.color.P;
        confirmTextColor = R.color.N;
        textSizeDimen = R.dimen.k;
        deleteTextColors = new int[]{R.color.f, R.color.c};
        deleteIcons = new int[]{R.mipmap.x0, R.mipmap.y0};
    }

    /**
     * Cancel in the title bar leaves edit mode, the same way the back key does while that control
     * is visible.
     */
    @OnClick(R2.id.cancel_frl)
    void OnClickCancel(View view) {
        exitEditMode();
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.y);
    }

    /**
     * In browse mode a tap opens the gallery screen at that position. In the select modes, count
     * is the number of items now selected; it feeds the title and decides between select and
     * select-all.
     */
    @Override
    public void onItemClick(View view, int position, int count) {
        if (mode == MODE_NORMAL) {
            // The gallery screen gets the list through this static field, so it must be set before
            // navigating; only the start index travels in the bundle.
            NativeGalleryActivity.items = adapter.getItems();

            Bundle bundle = new Bundle();
            bundle.putInt("INTENT_FILE_INDEX", position);
            com.chenenyu.router.IRouter builder = Router.build("com.bradelor.moduleperson.activity.resource.NativeGalleryActivity");
            builder.with(bundle);
            builder.go(this);
        } else {
            String title = getResString(StringResourceIds.v1);
            String format;
            // If the title resource is not a usable format string, the bare count is shown
            // instead.
            try {
                format = String.format(title, count);
            } catch (Exception e) {
                e.printStackTrace();
                format = "" + count;
            }
            setTitleText(format);
            deleteHolder.setDeleteEnabled(count != 0);

            // Selecting every item switches to select-all, so the next tap on the edit button
            // drops back to select mode. Falling below the total returns to select mode, and the
            // label is changed only when the mode actually changes.
            if (count == adapter.getItems().size()) {
                mode = MODE_CHOICE_ALL;
                mEditTv.setText(getResString(StringResourceIds.M));
            } else {
                if (mode != MODE_CHOICE) {
                    mode = MODE_CHOICE;
                    mEditTv.setText(getResString(StringResourceIds.n1));
                }
            }
        }
    }

    @Override
    public void onItemDeleted(int position) {
        int len = deleteResourceAt(position);

        if (len == 0) {
            mPromptLl.setVisibility(View.VISIBLE);
            mResourceRecyclerView.setVisibility(View.GONE);
        }
        changed = true;
    }

    /**
     * 注册监听器
     */
    private void registerListener() {
        // onDestroy sets the observer's listener back to null.
        ResourceObserver.getInstance().setListener(this);
    }

    /**
     * Removes the image MediaStore row whose display name matches the deleted file, so the system
     * gallery stops listing it. It does nothing unless gallery sync is on. Files ending in .mp4
     * are skipped, and only the first matching row is deleted.
     */
    private void deleteMediaStoreEntry(File file) {
        if (!AppFlags.syncToGallery || file == null || file.getName().toLowerCase().endsWith(".mp4")) {
            return;
        }

        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{file.getName()}, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
                this.getContentResolver().delete(uri, null, null);
            }
            cursor.close();
        }
    }

    /**
     * 删除选中的文件
     *
     * @return 剩余文件
     */
    private int deleteCheckedResources() {
        // len starts at the full size and drops by one for each file actually deleted. A checked
        // item with an empty path, or whose file is missing or cannot be deleted, stays in the
        // list and still counts.
        int len = adapter.getItems().size();
        // The size is read again on every pass because items are removed inside the loop. The i--
        // after a removal revisits the slot that the next item shifted into.
        for (int i = 0; i < adapter.getItems().size(); i++) {
            LocalResourceInfo info = adapter.getItems().get(i);
            if (info.isChecked()) {
                String filePath = info.getFilePath();
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }
                File file = new File(filePath);
                if (file.exists() && file.delete()) {
                    // Deleting inside the first section moves every section end down by one.
                    // Otherwise only the ends at or after i move, and a section whose end now
                    // equals the previous end has become empty, so its entry is removed and j
                    // stepped back. Example: with breaks [1, 2] and i = 2, the second end becomes
                    // 1, equal to the first, which leaves [1].
                    if (i <= sectionBreaks.get(0)) {
                        for (int j = 0; j < sectionBreaks.size(); j++) {
                            sectionBreaks.set(j, sectionBreaks.get(j) - 1);
                        }
                    } else {
                        for (int j = 1; j < sectionBreaks.size(); j++) {
                            if (i <= sectionBreaks.get(j)) {
                                sectionBreaks.set(j, sectionBreaks.get(j) - 1);

                                if (sectionBreaks.get(j).compareTo(sectionBreaks.get(j - 1)) == 0) {
                                    sectionBreaks.remove(j);

                                    j--;
                                }
                            }
                        }
                    }
                    // The count to lower is chosen by the directory name found in the path; backup
                    // files count as video, as they do in the scan.
                    if (info.getFilePath().contains(IMAGE_STORE_NAME)) {
                        imageCount--;
                    }
                    if (info.getFilePath().contains(VIDEO_STORE_NAME) || info.getFilePath().contains(BACKUP_STORE_NAME)) {
                        videoCount--;
                    }
                    adapter.getItems().remove(i);
                    adapter.notifyItemRemoved(i);
                    i--;
                    len--;

                    // MediaStore cleanup runs only for files removed from disk, after the adapter
                    // has been updated.
                    deleteMediaStoreEntry(file);
                }
            }
        }
        return len;
    }

    /**
     * Single-item form of deleteCheckedResources, used by onItemDeleted. It returns the remaining
     * item count, which is unchanged if the path is empty or the file could not be deleted.
     */
    private int deleteResourceAt(int index) {
        int len = adapter.getItems().size();
        LocalResourceInfo info = adapter.getItems().get(index);
        String filePath = info.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            return len;
        }
        File file = new File(filePath);
        if (file.exists() && file.delete()) {
            Log.d(TAG, "testDelete: 删除成功");
            // Each section end at or after index is decremented. At j = 0 the condition means
            // index lies in the first section, so continue skips the empty-section check that
            // would otherwise read sectionBreaks.get(-1). A later end that now equals the one
            // before it marks an empty section, which is dropped before j is stepped back.
            // Example: breaks [1, 4] with index 3 become [1, 3].
            for (int j = 0; j < sectionBreaks.size(); j++) {
                if (index == -1) {
                    return 0;
                }
                if (index <= sectionBreaks.get(j)) {
                    int firstElement = sectionBreaks.get(0);
                    sectionBreaks.set(j, sectionBreaks.get(j) - 1);

                    if (index <= firstElement) {
                        continue;
                    }

                    if (sectionBreaks.get(j).compareTo(sectionBreaks.get(j - 1)) == 0) {
                        sectionBreaks.remove(j);
                        j--;
                    }
                }
            }

            if (filePath.contains(IMAGE_STORE_NAME)) {
                imageCount--;
            }
            if (filePath.contains(VIDEO_STORE_NAME) || filePath.contains(BACKUP_STORE_NAME)) {
                videoCount--;
            }
            adapter.getItems().remove(index);
            adapter.notifyItemRemoved(index);
            len--;
            deleteMediaStoreEntry(file);
        }
        return len;
    }

    private void dismissPopup() {
        if (deletePopup != null && deletePopup.isShowing()) {
            deletePopup.dismiss();
        }
    }

    /**
     * Flattens the backup listing by one level: plain files pass through, and each subdirectory
     * contributes its files. With a userId set, a subdirectory is kept only if its name up to the
     * first underscore equals it; userId 7 keeps 7_a and skips 8_a. Empty subdirectories are
     * deleted from disk and contribute nothing. It is called from the scan thread.
     */
    final File[] filterFiles(String userId, File[] files) {
        List<File> fileList = new ArrayList<>();
        for (File file : files) {
            if (file.isDirectory()) {
                if (userId != null) {
                    String name = file.getName();
                    String[] nameArray = name.split("_");
                    if (nameArray != null && nameArray.length > 0) {
                        if (!userId.equals(nameArray[0])) {
                            continue;
                        }
                    }
                }
                File[] fileArray = file.listFiles();
                if (fileArray.length == 0) {
                    file.delete();
                } else {
                    for (File subFile : fileArray) {
                        fileList.add(subFile);
                    }
                }
            } else {
                fileList.add(file);
            }
        }
        File[] result = new File[fileList.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = fileList.get(i);
        }
        return result;
    }

    /**
     * Returns a backup file's timestamp, or -1 to leave the file out. A name with five underscore
     * parts takes its time from the first part; with a userId, the third part cut at its first dot
     * must equal it, so 123_a_7_b_c.mp4 gives 123 for userId 7 or null. Names with two or four
     * parts use the last-modified time with no user check. Any other shape, or a first part that
     * is not a number, gives -1.
     */
    final long parseBackupTime(String userId, File file) {
        String[] nameArray = file.getName().split("_");
        if (nameArray.length == 5) {
            boolean userEquals = true;
            if (userId != null) {
                String id = nameArray[2];
                int index = id.indexOf('.');
                if (index != -1) {
                    id = id.substring(0, index);
                }
                userEquals = id.equals(userId);
            }
            if (userEquals) {
                try {
                    return Long.parseLong(nameArray[0]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if (nameArray.length == 2 || nameArray.length == 4) {
            return file.lastModified();
        }
        return -1;
    }

    /**
     * Returns the timestamp in a media file name, or -1 to leave the file out. With two underscore
     * parts the first is the user and the second the time; with three parts the first is the user
     * and the third the time; other shapes keep the whole name and have no user. With userId set,
     * the user part must match: 7_123.jpg gives 123 for userId 7 or null, but 123.jpg gives -1 for
     * any non-null userId. The time is the text before the last dot, and no dot or a non-number
     * gives -1.
     */
    final long parseFileTime(String userId, String name) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        try {
            String subUserId = null;
            if (name.contains("_")) {
                String[] nameArray = name.split("_");
                if (nameArray.length == 2) {
                    subUserId = nameArray[0];
                    name = nameArray[1];
                } else if (nameArray.length == 3) {
                    subUserId = nameArray[0];
                    name = nameArray[2];
                }
            }
            boolean userEquals = true;
            if (userId != null) {
                if (subUserId == null || !subUserId.equals(userId)) {
                    userEquals = false;
                }
            }
            if (userEquals) {
                int index = name.lastIndexOf('.');
                if (index > -1 && index < name.length()) {
                    String timeMile = name.substring(0, index);
                    return Long.parseLong(timeMile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private void loadResources() {
        // Without storage permission the prompt is shown instead of scanning. firstLoad is passed
        // to it and then cleared, so only the first prompt's confirm goes straight to settings.
        if (!LocationUtils.hasPermission(this)) {
            showPermissionDialog(firstLoad);
            firstLoad = false;
            return;
        }
        mPromptLl.setVisibility(View.GONE);
        mResourceRecyclerView.setVisibility(View.VISIBLE);
        showDefaultLoading();
        // Set before the scan starts, so later onResume calls no longer schedule a refresh.
        loaded = true;

        // Days are compared in GMT, so items are grouped by GMT calendar day rather than by the
        // device's time zone. The same formatter also labels the sticky headers.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        String basePath = FileUtil.getMediaDir(null);
        String sharedPath = FileUtil.getSharedDir(null);

        File sharedDir = new File(sharedPath);
        // If the shared directory is missing or external storage is unavailable, the directories
        // are set up again and the shared path is read again before listing.
        if (!sharedDir.exists() || !FileUtil.isExternalStorageAvailable()) {
            FileUtil.initDirs(this);
            sharedPath = FileUtil.getSharedDir(null);
        }

        File baseDir = new File(basePath);
        final String[] baseDirs = baseDir.list();
        final String[] sharedDirs = new File(sharedPath).list();

        // With nothing in either directory, the empty prompt is shown and no scan thread is
        // started.
        if ((baseDirs == null || baseDirs.length == 0) && (sharedDirs == null || sharedDirs.length == 0)) {
            Log.d("NativeResourcesActivity", "dirList is null");
            dismissLoading();
            mPromptLl.setVisibility(View.VISIBLE);
            mResourceRecyclerView.setVisibility(View.GONE);
            return;
        }

        // Scanning runs off the UI thread. ResourceScanTask writes its results into this
        // activity's fields and posts ScanFinishedTask back to the UI thread.
        Thread scanThread = new Thread(new ResourceScanTask(this, baseDirs, basePath, sharedDirs, sharedPath, dateFormat));

        scanThread.start();
    }

    private static final String TAG = "NativeResourcesActivity";

    /**
     * These are the values of mode; onClickMode, onItemClick and the edit-mode methods move
     * between them.
     */
    private static final int MODE_NORMAL = 1;
    private static final int MODE_CHOICE = 2;
    private static final int MODE_CHOICE_ALL = 3;

    // 资源子目录名
    static final String IMAGE_STORE_NAME = "image";
    /**
     * Subdirectory names the scan accepts. The delete methods also search for them in a file's
     * path to adjust imageCount and videoCount.
     */
    static final String VIDEO_STORE_NAME = "video";
    static final String BACKUP_STORE_NAME = "backup";

    /**
     * Builds both height animators for mResourceLl only once; later calls return early, so the
     * first measured heights are kept. start is the full height and end the height left above the
     * popup.
     */
    private void animatePopup(int start, int end) {
        if (showAnimator != null) {
            return;
        }
        showAnimator = AnimUtils.createHeightAnimator(start, end, 200, mResourceLl);
        hideAnimator = AnimUtils.createHeightAnimator(end, start, 200, mResourceLl);
    }

    /**
     * Called once from onCreate, where mode 1 means browse. userId is null when the intent has no
     * uid_key, and then the scan does not filter by user.
     */
    private void initFields() {
        resources = new ArrayList<>();
        sectionBreaks = new ArrayList<>();
        spanCount = 3;
        mode = 1;//浏览模式
        userId = getIntent().getStringExtra("uid_key");
    }

    /**
     * Sets up the title controls and builds a new layout manager and adapter on each call; both
     * refreshData and onConfigurationChanged call it.
     */
    private void setupRecycler() {
        mEditFl.setVisibility(View.VISIBLE);
        if (ListConstants.ODM_STYLE) {
            mEditTv.setTextColor(getResources().getColor(R.color.S));
            mTitleCancelIv.setImageResource(R.mipmap.J);
        } else if (ListConstants.X35_STYLE_ENABLED) {
            mTitleCancelIv.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
            mTitleCancelIv.setImageTintList(ColorStateList.valueOf(Color.BLACK));
        }
        mEditTv.setText(getResString(StringResourceIds.m1));
        mTitleCancleFl.setVisibility(View.GONE);
        mEmptyTv.setText(getResString(StringResourceIds.p1));

        deleteDialog = new ButtonDialog(this);
        deleteDialog.setListener(this);


        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        // Widens the last item of each section to fill the rest of its row, so the next section
        // starts on a new row. In the first section, which starts at 0, the span is spanCount
        // minus position mod spanCount; with 3 columns and an end at 4, item 4 takes 2. In later
        // sections it is spanCount minus (section length mod spanCount) plus 1, reset to 1 when
        // above spanCount. So a 2-item section's last item takes 2 and a 3-item section's last
        // item takes 1. All other items take 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int ret = sectionBreaks.indexOf(position);
                if (ret != -1) {
                    if (ret == 0) {
                        ret = position == 0 ? spanCount : spanCount - position % spanCount;
                    } else {
                        ret = sectionBreaks.get(ret) - sectionBreaks.get(ret - 1);
                        ret = spanCount - ret % spanCount + 1;
                        if (ret > spanCount) {
                            ret = 1;
                        }
                    }
                } else {
                    ret = 1;
                }
                return ret;
            }
        });

        adapter = new LocalResourcesRecycleAdapter03(this, spanCount);
        adapter.setOnItemActionListener(this);
        mResourceRecyclerView.setLayoutManager(gridLayoutManager);
        mResourceRecyclerView.setAdapter(adapter);
        // Pauses image loading while the grid is flinging and resumes it when scrolling stops. An
        // IllegalArgumentException from Glide.with is caught and logged.
        mResourceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        try {
                            Glide.with(NativeResourcesActivity02.this).resumeRequests();
                        } catch (IllegalArgumentException exception) {
                            exception.printStackTrace();
                        }
                    }
                    break;
                    case RecyclerView.SCROLL_STATE_SETTLING: {
                        try {
                            Glide.with(NativeResourcesActivity02.this).pauseRequests();
                        } catch (IllegalArgumentException exception) {
                            exception.printStackTrace();
                        }
                    }
                    break;
                }
            }
        });
    }

    /**
     * Inflates the delete bar, binds a DeleteHolder to it and measures it unconstrained to get its
     * natural height. The list animators are then sized from mResourceLl's current height, so this
     * needs mResourceLl to be laid out.
     */
    private void initPopup() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.j1, null);

        deleteHolder = new DeleteHolder(popupView);

        int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        popupView.measure(wSpec, hSpec);
        int viewH = popupView.getMeasuredHeight();

        int height = mResourceLl.getHeight();
        Log.d(TAG, "height is " + height + ", and view height is " + viewH);

        animatePopup(height, height - viewH);

        deletePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        deletePopup.setBackgroundDrawable(new BitmapDrawable());
        deletePopup.setOutsideTouchable(true);
        deletePopup.setTouchable(true);
        deletePopup.setAnimationStyle(R.style.a);
        // With outside touch enabled, taps outside the popup arrive as ACTION_OUTSIDE; consuming
        // them here keeps the popup from closing on such taps.
        deletePopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                    return true;
                }
                return false;
            }
        });
        // However the popup closes, mResourceLl is animated back to its full height.
        deletePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideAnimator.start();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // onCreate only binds views and sets up state; the grid and the scan wait for the delayed
        // refreshData posted by onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.O);
        ButterKnife.bind(this);

        View back = findViewById(com.bravora.commonutils.R.id.k);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK to the caller when any file was deleted.
                if (changed) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });
        // The back arrow is flipped for right-to-left locales.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            back.setRotation(180);
        }

        setTitleText(getResString(StringResourceIds.P0) + "/" + getResString(StringResourceIds.Q0));

        handler = new Handler(Looper.getMainLooper());

        initFields();

    }

    @Override
    protected void onDestroy() {
        // Clears the observer's listener, any pending refresh and the permission prompt, so none
        // of them outlive the activity.
        super.onDestroy();

        ResourceObserver.getInstance().setListener(null);

        if (null != mEditFl) {
            mEditFl.setVisibility(View.GONE);
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * View holder for the delete bar shown in edit mode, bound through its generated view binding.
     * A tap on the row opens the delete confirmation.
     */
    public class DeleteHolder {

        @BindView(R2.id.dl_layout)
        LinearLayout mDeleteLl;

        @BindView(R2.id.delete_iv)
        ImageView mDeleteIv;

        @BindView(R2.id.delete_tv)
        TextView mDeleteTv;

        DeleteHolder(View view) {
            ButterKnife.bind(this, view);
            mDeleteTv.setText(getResString(StringResourceIds.P));
        }

        /**
         * Uses index 0 of the icon and color arrays for the enabled look and index 1 for the
         * disabled one. Disabling the row also stops taps from reaching onClickDelete.
         */
        public void setDeleteEnabled(boolean enabled) {
            if (enabled) {
                mDeleteIv.setImageResource(deleteIcons[0]);
                mDeleteTv.setTextColor(getResources().getColor(deleteTextColors[0]));
            } else {
                mDeleteIv.setImageResource(deleteIcons[1]);
                mDeleteTv.setTextColor(getResources().getColor(deleteTextColors[1]));
            }
            mDeleteLl.setEnabled(enabled);
        }

        @OnClick(R2.id.dl_layout)
        public void onClickDelete(View view) {
            showDeleteConfirm();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves edit mode while the title cancel control is visible. Otherwise, after
        // any deletion it finishes with RESULT_OK, and in all other cases the default handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTitleCancleFl.getVisibility() == View.VISIBLE) {
                exitEditMode();
                return true;
            }
            if (changed) {
                setResult(Activity.RESULT_OK);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Until a load has started, each resume posts refreshData 500 ms later. A denied
        // permission leaves loaded false, so returning from settings tries again.
        if (!loaded) {
            if (handler != null) {
                handler.postDelayed(() -> refreshData(), 500);
            }
        }
    }

    private void refreshData() {
        // Skipped if the activity is already finishing, since this runs after a delay.
        if (isFinishing()) {
            return;
        }

        setupRecycler();
        loadResources();
        registerListener();
    }

    /**
     * 判断显示模式并刷新标题
     */
    private void onSelectionChangedNormal() {
        // Called after a deletion that leaves items: it clears the selection and returns to select
        // mode with delete disabled.
        adapter.clearSelection();
        mode = MODE_CHOICE;
        mEditTv.setText(getResString(StringResourceIds.n1));

        String title = getResString(StringResourceIds.v1);
        String format;
        try {
            format = String.format(title, adapter.countSelected(false));
        } catch (Exception e) {
            e.printStackTrace();
            format = "" + adapter.countSelected(false);
        }
        setTitleText(format);
        if (deleteHolder != null) {
            deleteHolder.setDeleteEnabled(false);
        }
    }

    /**
     * A true flag sets select-all mode and a false flag sets select mode. The flag is passed to
     * adapter.countSelected for the title count and also decides whether delete is enabled.
     */
    private void setSelectMode(boolean includeHidden) {
        if (includeHidden) {
            mode = MODE_CHOICE_ALL;
            mEditTv.setText(getResString(StringResourceIds.M));

            String title = getResString(StringResourceIds.v1);
            String format;
            try {
                format = String.format(title, adapter.countSelected(true));
            } catch (Exception e) {
                e.printStackTrace();
                format = "" + adapter.countSelected(true);
            }
            setTitleText(format);
        } else {
            mode = MODE_CHOICE;
            mEditTv.setText(getResString(StringResourceIds.n1));

            String title = getResString(StringResourceIds.v1);
            String format;
            try {
                format = String.format(title, adapter.countSelected(false));
            } catch (Exception e) {
                e.printStackTrace();
                format = "" + adapter.countSelected(false);
            }
            setTitleText(format);
        }

        if (deleteHolder != null) {
            deleteHolder.setDeleteEnabled(includeHidden);
        }
    }

    /**
     * Enters select mode with nothing selected: it swaps the title controls, sets the title count
     * to 0, shows the delete bar with delete disabled and puts the adapter into edit mode.
     */
    private void enterEditMode() {
        mEditTv.setText(getResString(StringResourceIds.n1));
        mode = MODE_CHOICE;
        mTitleBarBackIv.setVisibility(View.VISIBLE);
        mTitleCancleFl.setVisibility(View.VISIBLE);
        mTitleBarBackFl.setVisibility(View.GONE);

        String title = getResString(StringResourceIds.v1);
        String format;
        try {
            format = String.format(title, 0);
        } catch (Exception e) {
            e.printStackTrace();
            format = "0";
        }
        setTitleText(format);
        showPopup(mEditTv);

        if (deleteHolder != null) {
            deleteHolder.setDeleteEnabled(false);
        }
        adapter.setEditMode(true);
    }

    /**
     * Restores browse mode, the title and the back control. It then closes the popup, which
     * animates the list back to full height, and takes the adapter out of edit mode.
     */
    private void exitEditMode() {
        mEditTv.setText(getResString(StringResourceIds.m1));
        mode = MODE_NORMAL;
        mTitleBarBackFl.setVisibility(View.VISIBLE);
        if (!ListConstants.ODM_STYLE) {
            mTitleBarBackIv.setImageResource(R.drawable.d);
        }
        mCancelFl.setVisibility(View.GONE);
        mTitleCancleFl.setVisibility(View.GONE);

        setTitleText(getResString(StringResourceIds.P0) + "/" + getResString(StringResourceIds.Q0));
        dismissPopup();
        adapter.setEditMode(false);
    }

    private void showDeleteConfirm() {
        // The dialog is created again if it is missing, and its texts and styles are applied just
        // after show(). A second tap while it is showing does nothing.
        if (deleteDialog == null) {
            deleteDialog = new ButtonDialog(this);
            deleteDialog.setListener(this);
        }
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
            deleteDialog.contentTv.setText(getResString(StringResourceIds.Q));
            deleteDialog.cancelBtn.setText(getResString(StringResourceIds.M));
            deleteDialog.cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeDimen));
            deleteDialog.cancelBtn.setTextColor(getResources().getColor(confirmTextColor));

            deleteDialog.confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeDimen));
            deleteDialog.confirmBtn.setTextColor(getResources().getColor(cancelTextColor));
            deleteDialog.confirmBtn.setText(getResString(StringResourceIds.P));
        }
    }

    private void showPopup(View parent) {
        // Shows the delete bar at the bottom of the window holding parent and starts shrinking the
        // list. It does nothing if the bar is already showing.
        if (deletePopup != null && deletePopup.isShowing()) {
            return;
        }
        if (deletePopup == null) {
            initPopup();
        }
        deletePopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        showAnimator.start();
    }

    /**
     * Builds the prompt once and makes it non-cancelable. The listener is replaced on each call so
     * confirm sees the current openSettings. When openSettings is true, confirm opens settings
     * directly; otherwise it opens settings or requests the permission, depending on
     * LocationUtils.shouldOpenSettings. Cancel shows the empty prompt.
     */
    private void showPermissionDialog(final boolean openSettings) {

        if (this.progressDialog == null) {
            this.progressDialog = new MessageDialog(this);

            progressDialog.show();
            progressDialog.titleTv.setVisibility(View.VISIBLE);
            progressDialog.titleTv.setText(getResString(StringResourceIds.s6));
            progressDialog.contentTv.setText(getResString(StringResourceIds.u6));
            progressDialog.contentTv.setTextColor(getResources().getColor(R.color.d));
            progressDialog.contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.j));
            progressDialog.confirmBtn.setText(getResString(StringResourceIds.f));

            progressDialog.cancelBtn.setText(getResString(StringResourceIds.M));
            progressDialog.cancelBtn.setTextColor(getResources().getColor(R.color.c));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);

        }


        progressDialog.setListener(new MessageDialog.DialogListener() {

            @Override
            public void onDismiss2(boolean clicked) {

            }

            @Override
            public void confirm(View v) {
                if (openSettings) {
                    LocationUtils.openSettings(NativeResourcesActivity02.this);
                } else {
                    if (LocationUtils.shouldOpenSettings(NativeResourcesActivity02.this)) {
                        LocationUtils.openSettings(NativeResourcesActivity02.this);
                    } else {
                        LocationUtils.requestPermission(NativeResourcesActivity02.this);
                    }
                }
            }

            @Override
            public void cancel(View v) {
                mPromptLl.setVisibility(View.VISIBLE);
                mResourceRecyclerView.setVisibility(View.GONE);
            }
        });


        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Sorts newest first by timeMillis, with equal times comparing as 0; the section breaks depend
     * on this order. Any exception is logged.
     */
    final void sortByTime(List<LocalResourceInfo> list) {
        try {
            Collections.sort(list, new Comparator<LocalResourceInfo>() {
                @Override
                public int compare(LocalResourceInfo lhs, LocalResourceInfo rhs) {
                    return lhs.getTimeMillis() > rhs.getTimeMillis() ?
                            -1 :
                            (lhs.getTimeMillis() == rhs.getTimeMillis() ? 0 : 1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R2.id.edit_frl)
    void onClickMode(View view) {
        // Ignored while the list is empty. From browse mode it enters edit mode; from select mode
        // it switches to select-all, and from select-all back to select.
        if (adapter.getItems().size() == 0) {
            return;
        }
        if (mode == MODE_NORMAL) {
            enterEditMode();
        } else {
            setSelectMode(mode != MODE_CHOICE_ALL);
        }
    }

    @Override
    public void onAlertDialogClick(View view) {
        int checkedLen;
        // Only the dialog's confirm button deletes. If the list becomes empty, the empty prompt is
        // shown and edit mode is left; otherwise the selection is reset. changed makes both back
        // paths return RESULT_OK.
        if (view.getId() == ButtonDialog.confirmButtonId) {
            showDefaultLoading();
            checkedLen = deleteCheckedResources();
            if (checkedLen == 0) {
                mPromptLl.setVisibility(View.VISIBLE);
                mResourceRecyclerView.setVisibility(View.GONE);
                exitEditMode();
            } else {
                onSelectionChangedNormal();
            }
            dismissLoading();
            changed = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Drops any pending refresh, leaves edit mode, then rebuilds the grid and rescans.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (mode != MODE_NORMAL) {
            exitEditMode();
        }

        setupRecycler();
        loadResources();
        registerListener();
    }

    @Override
    public void setODMColor(View view) {
        // Without the ODM or X35 styles, the header gets its own text color, bottom line and
        // background. The status bar is set to match only when StatusBarUtils2 reports support;
        // otherwise the base styling applies.
        if (!ListConstants.ODM_STYLE && !ListConstants.X35_STYLE_ENABLED) {
            TextView title = view.findViewById(R.id.O1);
            title.setTextColor(getResources().getColor(R.color.U));

            View bottomLine = findViewById(R.id.F1);
            bottomLine.setVisibility(View.VISIBLE);

            view.setBackgroundColor(getResources().getColor(R.color.r));

            if (!StatusBarUtils2.isSupported(this)) {
                return;
            }
            StatusBarUtils2.setLightMode(this, true);
            StatusBarUtils2.setTranslucent(this);
            StatusBarUtils2.setColor(this, getResources().getColor(R.color.r));
            StatusBarUtils2.setImmersive(this, false);
        } else {
            super.setODMColor(view);
        }

    }
}
