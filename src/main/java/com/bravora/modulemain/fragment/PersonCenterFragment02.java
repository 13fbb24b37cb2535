/*
 * Runs the personal-center screen: a list of rows, plus a header with shortcut tiles in ODM_STYLE,
 * whose rows come from static flags set by loadOdmConfig and from the ODM settings. Taps are
 * routed by KeyType in onItemClick. onCreateView calls loadOdmConfig, initRecyclerView and
 * initData in that order; initData resumes any app-update download saved in HabitPrefs, then
 * checks for a newer version. Check results go through uiHandler messages to UpdateListener.
 * Downloads run through the system DownloadManager (polled, finished by DownloadCompleteReceiver)
 * or through ApkDownloadTask, whose events reach onStatusChanged. onDestroy tears this down and
 * nulls mContext.
 */
package com.bravora.modulemain.fragment;

import android.app.Dialog;
import android.app.DownloadManager;
import androidx.core.app.NotificationCompat;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chenenyu.router.Router;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.http.pojo.user.WeChatInfo;
import com.dalvafen.modulelogin.business.protocol.LoginProtocol;
import com.dalvafen.modulelogin.update.UpdateManager;
import com.bravora.commonutils.download.ApkDownloadTask;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.decoration.CommonItemDecoration;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.DialogIds;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.ProgressDialog;
import com.bravora.commonutils.odm.JAODMConfigInfo;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.odm.round2.JAMe;
import com.bravora.commonutils.utils.AppUtils;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.DownloadNotifier;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.MultiShapeView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.activity.BaseCommonH5Activity;
import com.bravora.modulemain.adapter.PersonItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.dialog.LoginPromptDialog;
import com.bravora.modulemain.event.CloudRefreshEvent;
import com.bravora.modulesrc.StringResourceIds;
import app.cloud.ApiManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * One object takes four roles: list-row clicks, ApkDownloadTask events, cloud-refresh events and
 * header tile clicks. It is registered with each source in a different place: the adapter in
 * initRecyclerView, every task when it is created, CloudRefreshEvent in initData, and the tiles in
 * onCreateView.
 */
public class PersonCenterFragment02 extends BaseFragment implements PersonItemRecyclerAdapter.OnItemClickListener, ApkDownloadTask.DownloadListener, CloudRefreshEvent.OnCloudRefreshListener, View.OnClickListener {

    private static final String TAG = "PersonCenterFragment02";

    /**
     * The adapter stores each row under one of these keys. onItemClick, updateItem and adapter
     * lookups switch on them, and the settings loop in initItems maps ODM setting type strings
     * onto them.
     */
    public enum KeyType {

        TypeInfo,           //个人信息（头像，用户名，注册时间，id）
        TypeResource,       //资源
        TypeCloud,          //云店
        TypeSystemMessage,  //消息中心
        TypeRecord,         //备份记录
        TypeMessage,        //消息提醒
        TypeSetting,        //设置
        TypeShare,          //设备分享列表
        TypeDemoCenter,     //演示中心
        TypeHelp,           //帮助中心
        TypeAbout,          //关于
        TypeIntro,          //功能介绍
        TypePrivacy,        //隐私政策
        TypeAgreenment,     //用户协议
        TypePrivacySetting, // 隐私设置
        TypeVersion,        //版本
        TypeTermsService,   //使用条款
        TypeTrialVersion,   //免费体验
        Type32BitVersion,   //32位兼容包
        TypeOdmStore,       //商城
        /**
         * Row added only when homeUrl is non-empty; a tap opens that page in BaseCommonH5Activity
         * after the local-mode login check.
         */
        TypeOdmHome

    }

    /**
     * Handles the system broadcast sent when a DownloadManager job ends. It acts only on the job
     * whose id is stored in HabitPrefs, and only when that job reports SUCCESSFUL or FAILED, so
     * broadcasts for other apps' downloads are ignored.
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // downloadManager is nulled in onDestroy; a broadcast arriving after that is dropped
            // before any status query.
            if (downloadManager == null) {
                return;
            }

            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // A missing extra yields -1, which is not an id this class stores.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                long savedDownloadId = HabitPrefs.getDownloadApkId();

                if (savedDownloadId == downloadId) {
                    // The broadcast only says the job ended; the real outcome is read back from
                    // the DownloadManager row.
                    int status = getDownloadStatus(downloadId);
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        // On success the receiver unregisters itself and clears the stored id, so
                        // resumeDownloadCheck does not try to resume the job. The version row
                        // returns to idle. apkDownloaded lets a later manual check report state 1
                        // directly, and the listener gets state 1 with getApkPath().
                        unregisterDownloadReceiver();
                        HabitPrefs.setDownloadApkId(0);
                        adapter.setVersionState(true, 0);
                        apkDownloaded = true;

                        if (processDetector != null && processDetector.isDetecting()) {
                            processDetector.setDetecting(false, 1);
                        }

                        if (updateListener != null) {
                            updateListener.onStateChanged(1, getApkPath(), forceUpdate);
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        unregisterDownloadReceiver();
                        HabitPrefs.setDownloadApkId(0);
                        adapter.setVersionState(true, 0);

                        if (processDetector != null && processDetector.isDetecting()) {
                            processDetector.setDetecting(false, 1);
                        }

                        if (updateListener != null) {
                            updateListener.onStateChanged(2, "", forceUpdate);
                        }
                    }
                }
            }
        }
    }

    /**
     * Row visibility flags. Because they are static, every instance shares them and they outlive
     * the fragment. loadOdmConfig rewrites most of them in each onCreateView before initItems
     * reads them; showDemoCenterItem keeps its initial value, and showCloudItem is decided inside
     * initItems.
     */
    private static boolean showExtraItem = true;
    private static boolean showDemoCenterItem = true;
    private static boolean showCloudItem;
    private static boolean showInformationItem;
    /**
     * An empty value means the store row is not added. It is refilled from JAMe.getStoreUrl in
     * loadOdmConfig and used as the page address on tap.
     */
    private static String storeUrl = "";
    /**
     * Same rule for the home row and JAMe.getHomeUrl.
     */
    private static String homeUrl = "";
    private static boolean showHorizontalItem = true;
    private static boolean showResourceItem = true;
    private static boolean showSettingItem = true;
    private static boolean showShareItem = true;
    private static boolean showHelpItem = true;
    private static boolean showPrivacyItem = true;
    private static boolean showIntroItem = true;

    /**
     * ButterKnife binds this in onCreateView for both layouts; in ODM_STYLE personCenterLl is also
     * looked up by id before binding.
     */
    @BindView(R2.id.rv_person)
    JARecyclerView mRecyclerView;
    @BindView(R2.id.ll_person_center)
    LinearLayout personCenterLl;

    /**
     * Created in initRecyclerView. Most download and check paths call it without a null check, so
     * they rely on onCreateView having run first.
     */
    private PersonItemRecyclerAdapter adapter;
    private NetworkChangeReceiver connectivityReceiver;
    private DownloadNotifier notificationHelper;
    private DownloadManager downloadManager;
    private DownloadCompleteReceiver downloadReceiver;

    /**
     * Set once in initData from isDownloadManagerEnabled. It decides whether the app update goes
     * through the system DownloadManager or through ApkDownloadTask, and which cancel path the
     * version row uses.
     */
    private boolean downloadManagerEnabled;
    /**
     * Set after the first successful version response. From then on checkUpdate answers from the
     * stored fields instead of asking the server again; it is reset to false only in initData.
     */
    private boolean versionChecked;
    /**
     * True once resumeDownloadCheck finds a DownloadManager job still pending, running or paused.
     * checkUpdate then keeps the partly written apk even when its name check fails.
     */
    private boolean downloadStarted;
    /**
     * Counts consecutive polls that found the download paused while waiting for network. A running
     * poll resets it to 0, and so does startApkDownload.
     */
    private int pollCount;
    /**
     * Empty until a response arrives. When the server reports no upgrade it is set to
     * currentVersion, so the two compare equal in later manual checks.
     */
    private String latestVersion;
    private String currentVersion;
    private String downloadUrl;
    /**
     * Server flag from the last check. While it is true, download progress is also forwarded to
     * updateListener.onProgressChanged; it is echoed as the force argument of every state event.
     */
    private boolean forceUpdate;
    private String updateDescription = "";

    /**
     * Stops a second checkAppVersion request from starting while one is in flight; the callback
     * clears it first.
     */
    private boolean checkingUpdate = false;

    /**
     * One task per download kind, told apart by the last constructor argument: 0 is the app
     * update, 1 the trial package, 2 the 32-bit package. onStatusChanged maps these to
     * notification ids 0, 1 and 2.
     */
    private ApkDownloadTask appDownloader;
    private NotificationCompat.Builder notifyBuilder;

    private ApkDownloadTask trialDownloader;
    private NotificationCompat.Builder trialNotifyBuilder;

    private ApkDownloadTask bit32Downloader;
    private NotificationCompat.Builder bit32NotifyBuilder;

    /**
     * True once the app apk finished in this session, or once checkUpdate found a local file
     * matching the server name.
     */
    private boolean apkDownloaded = false;
    /**
     * Set when the user confirms the trial or 32-bit dialog and cleared when that task ends, fails
     * or is cleared. onItemClick ignores check taps on the row while it is set.
     */
    private boolean trialDownloading = false;
    private boolean bit32Downloading = false;

    /**
     * Package-private because WeChatInfoUiTask writes the fetched head URL and nickname into it
     * and reads them back.
     */
    UserPreferences userInfo;
    private ButtonDialog trialDialog, bit32Dialog;
    private ProgressDialog progressDialog;
    private ButtonDialog loadingDialog;
    private ButtonDialog updateDialog;
    /**
     * These views exist only in the ODM_STYLE header layout, and setHeaderInfo writes to them, so
     * the header path must run only in that style.
     */
    private TextView titleText, infoText, descText;
    private MultiShapeView multiShapeView;
    /**
     * A single runnable reused by schedulePoll, so at most one polling chain is queued at a time.
     */
    private Runnable progressPoller;
    /**
     * Id of the latest request started through the account module; checkUpdate's callback resets
     * it to 0. onDestroy and a manual version tap use it to cancel the request.
     */
    private long httpTaskId;

    /**
     * Message codes posted by checkUpdate. 0 means no newer version; with arg1 1 (a manual check)
     * a notice shows and closes after 3 s. 1 means a newer version not yet downloaded. 2 means the
     * request failed; a manual check then shows the update dialog in its detected form. 3 means a
     * matching apk is already on disk. The Handler binds to the looper of the thread that creates
     * the fragment, and every runnable posted here also runs there.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (msg.arg1 == 1) {
                        showProgressDialog(false, getSrcString(StringResourceIds.t1));
                        new DismissCountDownTimer(3000, 1000).start();
                    }
                    break;
                case 1:
                    updateItem(KeyType.TypeVersion, true, 0);
                    // UpdateManager.needsCheckToday gates the prompt. With message 1 the listener
                    // gets state 0, and the description travels in the path argument.
                    if (UpdateManager.needsCheckToday(forceUpdate) && updateListener != null) {
                        updateListener.onStateChanged(0, updateDescription, forceUpdate);
                    }
                    break;
                case 2:
                    if (msg.arg1 == 1) {
                        showUpdateDialog(true);
                    }
                    break;
                case 3:
                    // Reports state 1 with the local apk path, so the listener can offer
                    // installation without downloading again.
                    updateItem(KeyType.TypeVersion, true, 0);

                    if (updateListener != null) {
                        updateListener.onStateChanged(1, getApkPath(), forceUpdate);
                    }
                    break;
            }
        }
    };

    /**
     * Set by the host through setUpdateListener. Every call site checks for null, so events are
     * dropped when none is set.
     */
    private UpdateListener updateListener;

    /**
     * Taken from JAODMManager.mJAODMManager in onCreateView; this must happen before loadOdmConfig
     * and initItems read it.
     */
    private JAODMConfigInfo odmConfig;

    private JAODMManager odmManager;

    private NetworkChangeReceiver networkReceiverUnused;

    /**
     * Fills the user-info row or the header with three parts: a greeting, a date line and a time
     * line. The layout and icon depend on local mode, login type and the ODM style constants.
     */
    private void refreshCloudItem() {
        String bottomDesc;
        String bottomTime;
        long lastLoginTime = userInfo.getLoginLastTime();
        // A stored last-login time of 0 or less shows one fixed string in place of the time and
        // leaves the date line empty.
        if (lastLoginTime <= 0) {
            bottomTime = getSrcString(com.bravora.modulesrc.StringResourceIds.Y4);
            bottomDesc = "";
        } else {
            // The pattern gives a 16-character text: indexes 0-9 are the date, index 10 is the
            // space, and 11 onward is the 12-hour time, hence the two substrings. Because hh drops
            // the AM/PM marker, the Calendar check below picks the matching suffix string.
            String time = new SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.getDefault()).format(lastLoginTime);
            String date = time.substring(0, 10);
            String timePart = time.substring(11);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(lastLoginTime);
            int sub = 0;
            if (c.get(Calendar.AM_PM) == Calendar.PM) {
                sub = 1;
            }
            bottomDesc = getSrcString(com.bravora.modulesrc.StringResourceIds.e1) + " " + date;
            bottomTime = timePart + " " + getSrcString(sub == 1 ? com.bravora.modulesrc.StringResourceIds.g1 : com.bravora.modulesrc.StringResourceIds.f1);
        }
        // With an account, login type 1 goes through showUserItem, which may fetch the profile
        // first. Type 3 and all other types greet with userInfo.getUserName; type 3 differs only
        // in never using the ODM_DIFFERENT_STYLE icon.
        int loginType = userInfo.getLoginType();
        // Local mode ignores the login type and greets with two fixed strings instead of a user
        // name.
        if (ApiManager.peekInstance().isLocalMode()) {
            // ODM_DIFFERENT_STYLE is tested before ODM_STYLE, so when both constants are set the
            // list row is used rather than the header.
            if (ListConstants.ODM_DIFFERENT_STYLE) {
                updateItem(KeyType.TypeInfo, 0, getSrcString(com.bravora.modulesrc.StringResourceIds.W4) + ", " + getSrcString(com.bravora.modulesrc.StringResourceIds.X4), R.mipmap.I3, bottomDesc, bottomTime);
            } else if (ListConstants.ODM_STYLE) {
                setHeaderInfo("", R.mipmap.j, getSrcString(com.bravora.modulesrc.StringResourceIds.W4) + ", " + getSrcString(com.bravora.modulesrc.StringResourceIds.X4), bottomDesc, bottomTime);
            } else {
                updateItem(KeyType.TypeInfo, 0, getSrcString(com.bravora.modulesrc.StringResourceIds.W4) + ", " + getSrcString(com.bravora.modulesrc.StringResourceIds.X4), R.mipmap.H3, bottomDesc, bottomTime);
            }

        } else {
            if (loginType == 1) {
                showUserItem(bottomDesc, bottomTime);
            } else if (loginType == 3) {
                if (ListConstants.ODM_STYLE) {
                    setHeaderInfo("", R.mipmap.j, getSrcString(com.bravora.modulesrc.StringResourceIds.W4) + ", " + userInfo.getUserName(), bottomDesc, bottomTime);

                } else {
                    updateItem(KeyType.TypeInfo, 0, getSrcString(com.bravora.modulesrc.StringResourceIds.W4) + ", " + userInfo.getUserName(), R.mipmap.H3, bottomDesc, bottomTime);

                }
            } else {
                if (ListConstants.ODM_DIFFERENT_STYLE) {
                    updateItem(KeyType.TypeInfo, 0, getSrcString(com.bravora.modulesrc.StringResourceIds.W4) + ", " + userInfo.getUserName(), R.mipmap.I3, bottomDesc, bottomTime);
                } else if (ListConstants.ODM_STYLE) {
                    setHeaderInfo("", R.mipmap.j, getSrcString(com.bravora.modulesrc.StringResourceIds.W4) + ", " + userInfo.getUserName(), bottomDesc, bottomTime);

                } else {
                    updateItem(KeyType.TypeInfo, 0, getSrcString(com.bravora.modulesrc.StringResourceIds.W4) + ", " + userInfo.getUserName(), R.mipmap.H3, bottomDesc, bottomTime);

                }
            }
        }
    }

    /**
     * Must run before resumeDownloadCheck. checkUpdate sends currentVersion to the server, and
     * onStatusChanged needs the three notification builders, one per download position.
     */
    private void initVersionState() {
        currentVersion = AppUtils.getVersionName(mContext);
        latestVersion = "";

        // Each builder is made with the position it serves (0, 1, 2), matching the notification
        // ids used when showing and cancelling.
        notificationHelper = new DownloadNotifier(mContext);
        notifyBuilder = notificationHelper.createBuilder(mContext, 0);
        trialNotifyBuilder = notificationHelper.createBuilder(mContext, 1);
        bit32NotifyBuilder = notificationHelper.createBuilder(mContext, 2);
    }

    /**
     * Sets the background by style and attaches the adapter with this fragment as click listener,
     * then adds the rows. The static flags must already be filled by loadOdmConfig.
     */
    private void initRecyclerView() {
        if (ListConstants.ODM_DIFFERENT_STYLE) {
            personCenterLl.setBackgroundColor(getResources().getColor(R.color.d0));
        } else {
            personCenterLl.setBackgroundColor(getResources().getColor(R.color.P));
        }

        adapter = new PersonItemRecyclerAdapter(mContext, ListConstants.ODM_DIFFERENT_STYLE);
        adapter.setOnItemClickListener(this);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The divider drawn between rows uses the dimension resources as its two pixel offsets and
        // 0 for the last argument.
        mRecyclerView.addItemDecoration(new CommonItemDecoration(mContext, getResources().getColor(R.color.o0),
                getResources().getDimensionPixelOffset(R.dimen.d),
                getResources().getDimensionPixelOffset(R.dimen.f),
                0));

        initItems();
    }

    /**
     * Distinguishes a job the system dropped from one whose status merely read as -1. Returns
     * false when the manager is null.
     */
    private boolean isDownloadExists(long downloadId) {
        if (downloadManager == null) {
            return false;
        }

        Cursor cursor = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            cursor = downloadManager.query(query);
            // The cursor is closed in finally on every path, including this early return.
            return cursor != null && cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * One polling step for the DownloadManager app update, using the job id stored in HabitPrefs;
     * each branch decides whether to queue the next step. SUCCESSFUL and FAILED stop the chain
     * here, and DownloadCompleteReceiver finishes them.
     */
    private void pollDownloadProgress() {
        long downloadId = HabitPrefs.getDownloadApkId();
        int status = getDownloadStatus(downloadId);

        if (status == DownloadManager.STATUS_RUNNING) {
            int progress = getDownloadProgress(downloadId);
            adapter.setVersionState(false, progress);

            // The listener hears progress only for forced updates; the row always shows it.
            if (forceUpdate && updateListener != null) {
                updateListener.onProgressChanged(progress);
            }
            // At 100 no further step is queued; the completion broadcast takes over from there.
            if (progress < 100) {
                uiHandler.postDelayed(progressPoller, 100);
            }

            // Any running poll breaks a run of waiting-for-network pauses.
            pollCount = 0;

        } else if (status == -1 && !isDownloadExists(downloadId)) {
            // Status -1 with no row left means the job was removed outside this screen, so its
            // stored id and row state are cleared and polling stops without a listener event.
            unregisterDownloadReceiver();
            HabitPrefs.setDownloadApkId(0);
            adapter.setVersionState(true, 0);

            if (processDetector != null && processDetector.isDetecting()) {
                processDetector.setDetecting(false, 1);
            }

        } else if (status == DownloadManager.STATUS_SUCCESSFUL) {

        } else if (status == DownloadManager.STATUS_FAILED) {

        } else if (status == DownloadManager.STATUS_PAUSED) {

            // Paused while waiting for network: count holds the value before the increment, so
            // removal is tried on the 11th consecutive such poll, about 11 s at the 1 s interval.
            // If the removal succeeds, state 2 is reported; if it fails, polling goes on and the
            // counter starts again from 0.
            if (getDownloadReason(downloadId) == DownloadManager.PAUSED_WAITING_FOR_NETWORK) {
                int count = pollCount++;
                if (count == 10) {
                    pollCount = 0;
                    if (removeDownload(downloadId)) {
                        unregisterDownloadReceiver();
                        HabitPrefs.setDownloadApkId(0);
                        adapter.setVersionState(true, 0);

                        if (processDetector != null && processDetector.isDetecting()) {
                            processDetector.setDetecting(false, 1);
                        }

                        if (updateListener != null) {
                            updateListener.onStateChanged(2, "", forceUpdate);
                        }

                        return;
                    }
                }
            }

            // Other pause reasons, and the first ten waiting polls, recheck every second.
            uiHandler.postDelayed(progressPoller, 1000);

        } else {

            // Pending jobs, and a -1 status for a job that still exists, also recheck every
            // second.
            uiHandler.postDelayed(progressPoller, 1000);
        }
    }

    private void schedulePoll() {
        if (progressPoller != null) {
            // Removing a queued step before posting means repeated calls never double the chain.
            // Such calls happen when resumeDownloadCheck runs again after the network returns, or
            // when a new job is enqueued.
            uiHandler.removeCallbacks(progressPoller);
        } else {
            progressPoller = () -> pollDownloadProgress();
        }
        // The first step runs after 100 ms.
        uiHandler.postDelayed(progressPoller, 100);
    }

    /**
     * Returns whole percent from the byte columns. It returns 0 when the manager is null, when no
     * row exists, or when the total is not yet known (DownloadManager reports -1 until the size is
     * known).
     */
    private int getDownloadProgress(long downloadId) {
        if (downloadManager == null) return 0;

        Cursor cursor = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                if (totalSize > 0) {
                    int downloadedSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    // Multiplying in long avoids int overflow. For 50,000,000 of 80,000,000 bytes,
                    // 50,000,000 × 100 = 5,000,000,000 is beyond the int range; as a long it
                    // divides to 62.
                    return (int) ((long) downloadedSize * 100 / (long) totalSize);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Returns a DownloadManager.STATUS_* value, or -1 when the manager is null or the id has no
     * row; callers treat -1 as unknown.
     */
    private int getDownloadStatus(long downloadId) {
        if (downloadManager == null) return -1;

        Cursor cursor = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Returns COLUMN_REASON, with the same -1 fallback. pollDownloadProgress reads it only for
     * paused jobs, where it holds a PAUSED_* code.
     */
    private int getDownloadReason(long downloadId) {
        if (downloadManager == null) return -1;

        Cursor cursor = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Registered at most once per instance and unregistered in onDestroy. Its callback reruns
     * resumeDownloadCheck each time a network becomes available.
     */
    private void registerConnectivityReceiver() {
        if (connectivityReceiver != null) {
            return;
        }
        connectivityReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(connectivityReceiver, filter);
    }

    /**
     * Does nothing while a receiver is registered. unregisterDownloadReceiver nulls the field, so
     * a later download can register again.
     */
    private void registerDownloadReceiver() {
        if (mContext != null && downloadReceiver == null) {
            downloadReceiver = new DownloadCompleteReceiver();
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            mContext.registerReceiver(downloadReceiver, filter);
        }
    }

    /**
     * Fills the ODM_STYLE header. resId is both the placeholder and the error image, so an empty
     * headUrl still shows that image. nickName becomes the greeting line, and the date and time
     * strings are joined by one space.
     */
    final void setHeaderInfo(String headUrl, int resId, String nickName, String time, String timeDesc) {
        Glide
                .with(this)
                .load(headUrl)
                .apply(new RequestOptions()
                        .placeholder(resId)
                        .error(resId))
                .into(multiShapeView);
        titleText.setText(nickName);
        infoText.setText(time + " " + timeDesc);
    }

    /**
     * Obtained in initData. It gets setDetecting(true, 1) while an app-update download runs and
     * (false, 1) when that download ends. onDestroy nulls it, so every use checks for null.
     */
    private ProcessDetectHelper.ProcessDetector processDetector;

    /**
     * The dialog is built on first use and reused afterwards. On the first call, show() runs
     * before titleTv and the buttons are filled, and the isShowing check below keeps it from being
     * shown twice.
     */
    private void showBit32Dialog() {
        if (bit32Dialog == null) {
            bit32Dialog = new ButtonDialog(mContext);
            bit32Dialog.show();
            bit32Dialog.titleTv.setText(getSrcString(com.bravora.modulesrc.StringResourceIds.ik));
            bit32Dialog.confirmBtn.setText(getSrcString(com.bravora.modulesrc.StringResourceIds.f));
            bit32Dialog.confirmBtn.setTextColor(getResources().getColor(R.color.A));
            bit32Dialog.cancelBtn.setText(getSrcString(com.bravora.modulesrc.StringResourceIds.M));
            bit32Dialog.cancelBtn.setTextColor(getResources().getColor(R.color.E0));
            bit32Dialog.setOnAlertDialogClickListener(new ButtonDialog.AlertDialogListener() {
                @Override
                public void onAlertDialogClick(View view) {
                    // Setting bit32Downloading before the task starts makes onItemClick ignore
                    // further check taps straight away.
                    if (view.getId() == DialogIds.CONFIRM) {
                        bit32Downloading = true;
                        startBit32Download();
                    }
                }
            });
        }
        if (!bit32Dialog.isShowing()) {
            bit32Dialog.show();
        }
    }

    /**
     * Shown in local mode for entries that need an account; created once and reused.
     */
    private void showNeedLoginDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoginPromptDialog(mContext);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Same pattern as showBit32Dialog, for the trial package at download position 1.
     */
    private void showTrialDialog() {
        if (trialDialog == null) {
            trialDialog = new ButtonDialog(mContext);
            trialDialog.show();
            trialDialog.titleTv.setText(getSrcString(com.bravora.modulesrc.StringResourceIds.nd));
            trialDialog.confirmBtn.setText(getSrcString(com.bravora.modulesrc.StringResourceIds.f));
            trialDialog.confirmBtn.setTextColor(getResources().getColor(R.color.A));
            trialDialog.cancelBtn.setText(getSrcString(com.bravora.modulesrc.StringResourceIds.M));
            trialDialog.cancelBtn.setTextColor(getResources().getColor(R.color.E0));
            trialDialog.setOnAlertDialogClickListener(new ButtonDialog.AlertDialogListener() {
                @Override
                public void onAlertDialogClick(View view) {
                    if (view.getId() == DialogIds.CONFIRM) {
                        trialDownloading = true;
                        startTrialDownload();
                    }
                }
            });
        }
        if (!trialDialog.isShowing()) {
            trialDialog.show();
        }
    }

    /**
     * Reuses one ProgressDialog. If it is already showing, content and showIndeterminate are
     * ignored, so the first caller's text stays until the dialog is dismissed.
     */
    private void showProgressDialog(boolean showIndeterminate, String content) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        Dialog dialog = progressDialog;
        if (dialog != null && !dialog.isShowing()) {
            progressDialog.show();
            progressDialog.messageTv.setText(content);
            progressDialog.loadingView.setVisibility(showIndeterminate ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * With detected true, a one-button notice appears whose confirm only dismisses it. With
     * detected false, a two-button prompt appears whose confirm opens the installer for the app
     * name + '_' + latestVersion + '.apk' file. Nothing happens while the fragment is detaching or
     * while the dialog is already up.
     */
    private void showUpdateDialog(boolean detected) {
        if (isDetached() || isRemoving()) {
            return;
        }
        if (updateDialog == null) {
            updateDialog = new ButtonDialog(mContext);
        }
        if (!updateDialog.isShowing()) {
            updateDialog.show();
            // The cancel button is made visible again on every show, because an earlier detected
            // call may have hidden it.
            updateDialog.cancelBtn.setVisibility(View.VISIBLE);
            String title;
            String confirmText;
            if (detected) {
                title = getSrcString(com.bravora.modulesrc.StringResourceIds.M4);
                confirmText = getSrcString(com.bravora.modulesrc.StringResourceIds.f);
                updateDialog.cancelBtn.setVisibility(View.GONE);

            } else {
                title = getSrcString(com.bravora.modulesrc.StringResourceIds.a7);
                confirmText = getSrcString(com.bravora.modulesrc.StringResourceIds.kj);
            }
            updateDialog.titleTv.setText(title);
            updateDialog.confirmBtn.setText(confirmText);
            updateDialog.confirmBtn.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.t));
            updateDialog.confirmBtn.setTextColor(getResources().getColor(R.color.A));
            updateDialog.cancelBtn.setText(getSrcString(com.bravora.modulesrc.StringResourceIds.M));
            updateDialog.cancelBtn.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.t));
            // Listeners are reassigned on every show because they capture the current detected
            // value.
            updateDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detected) {
                        updateDialog.dismiss();
                    } else {
                        String path = FileUtil.getDownloadFilePath(AppUtils.getAppName(mContext) + "_" + latestVersion + ".apk");
                        File file = new File(path);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri uriForFile = FileProvider.getUriForFile(mContext, AppUtils.getPackageName(mContext) + ".fileProvider", file);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        startActivity(intent);
                    }
                }
            });
            updateDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                }
            });
        }
    }

    /**
     * Starts the app-update download using the URL and version from the last check. With
     * DownloadManager, the process detector is switched on only if enqueueing succeeded. Progress
     * then arrives through polling, or through onStatusChanged with position 0.
     */
    public void startUpdate() {
        // Resets the row first, so a leftover progress display from an earlier attempt is cleared.
        adapter.setVersionState(true, 0);
        if (downloadManagerEnabled) {
            boolean result = startApkDownload(downloadUrl, latestVersion);
            if (result && processDetector != null) {
                processDetector.setDetecting(true, 1);
            }
        } else {
            appDownloader = new ApkDownloadTask(mContext, latestVersion, downloadUrl, 0);
            appDownloader.setListener(this);
            appDownloader.start();
        }
    }

    private void startBit32Download() {
        adapter.setBit32VersionState(true, 0);
        // Position 2 selects the 32-bit row, builder and notification in onStatusChanged; the
        // version argument is left empty.
        String downloadUrl = odmManager.getJaMe().getBit32Download().getUrl();
        bit32Downloader = new ApkDownloadTask(mContext, "", downloadUrl, 2);
        bit32Downloader.setListener(this);
        bit32Downloader.start();
    }

    /**
     * Position 1 feeds the trial row and notification; the URL is the same fixed one that
     * checkTrialVersion queries.
     */
    private void startTrialDownload() {
        adapter.setTrialVersionState(true, 0);
        String downloadUrl = "http://www.download.example/download/indexm.php?p=preview";
        trialDownloader = new ApkDownloadTask(mContext, "", downloadUrl, 1);
        trialDownloader.setListener(this);
        trialDownloader.start();
    }

    /**
     * Does nothing when no receiver is registered or when mContext has been nulled, so several end
     * paths may call it in turn.
     */
    private void unregisterDownloadReceiver() {
        if (mContext != null && downloadReceiver != null) {
            mContext.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * The arguments depend on the key. TypeInfo takes (0, greeting, icon, date, time) or (any
     * other number, greeting, icon, headUrl, date, time). The three version keys take (idle,
     * percent). Other keys reach default. Wrong counts or types throw at the casts, and the method
     * returns early before the adapter exists.
     */
    final void updateItem(KeyType key, Object... modify) {
        if (adapter == null) {
            return;
        }
        switch (key) {
            case TypeInfo:
                if ((int) modify[0] == 0) {
                    adapter.setUserInfo((String) modify[1], (Integer) (modify[2]), (String) modify[3], (String) modify[4]);
                } else {
                    adapter.setUserInfoWithHead((String) modify[1], (Integer) (modify[2]), (String) modify[3], (String) modify[4], (String) modify[5]);
                }
                break;
            case TypeVersion:
                adapter.setVersionState((boolean) modify[0], (Integer) modify[1]);
                break;
            case TypeTrialVersion:
                adapter.setTrialVersionState((boolean) modify[0], (Integer) modify[1]);
                break;
            case Type32BitVersion:
                adapter.setBit32VersionState((boolean) modify[0], (Integer) modify[1]);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the cached head URL and nickname. Only when both are empty does it fetch them, and
     * WeChatInfoUiTask later stores the result and redraws the row.
     */
    final void showUserItem(String bottomDesc, String bottomTime) {
        String headUrl = userInfo.getWechatHeadUrl();
        String nickName = userInfo.getWechatNickName();
        if (TextUtils.isEmpty(headUrl) && TextUtils.isEmpty(nickName)) {
            fetchWeChatInfo(bottomDesc, bottomTime);
        } else {
            if (ListConstants.ODM_STYLE) {
                setHeaderInfo(headUrl, R.mipmap.j, getSrcString(com.bravora.modulesrc.StringResourceIds.W4) + ", " + userInfo.getWechatNickName(), bottomDesc, bottomTime);
            } else {
                updateItem(KeyType.TypeInfo, 1, getSrcString(com.bravora.modulesrc.StringResourceIds.W4) + ", " + userInfo.getWechatNickName(), R.mipmap.H3, headUrl, bottomDesc, bottomTime);
            }
        }

    }

    /**
     * True only when DownloadManager removed at least one row; callers clear stored state only in
     * that case.
     */
    private boolean removeDownload(long downloadId) {
        if (downloadManager != null) {
            int removed = downloadManager.remove(downloadId);
            return removed > 0;
        }
        return false;
    }

    /**
     * Checks the same path that is reported to listeners in state 1 events.
     */
    private boolean isApkFileExists() {
        String path = getApkPath();
        File file = new File(path);
        return file.exists();
    }

    /**
     * Version check with caching. After a successful response, a manual call answers locally:
     * state 1 if the apk is on disk, state 0 with the description if not, or the notice through
     * message 0 when the versions match. Automatic calls do nothing at that point. Before that, it
     * starts at most one request at a time and turns the response into a uiHandler message.
     */
    private void checkUpdate(boolean manual) {
        if (versionChecked) {
            if (manual) {
                if (!latestVersion.equals(currentVersion)) {
                    if (apkDownloaded && isApkFileExists()) {
                        if (updateListener != null) {
                            updateListener.onStateChanged(1, getApkPath(), forceUpdate);
                        }
                    } else {
                        if (updateListener != null) {
                            updateListener.onStateChanged(0, updateDescription, forceUpdate);
                        }
                    }
                } else {
                    Message msg = Message.obtain();
                    msg.arg1 = 1;
                    msg.what = 0;
                    uiHandler.sendMessage(msg);
                }
            }
            return;
        }

        // A second call while a request is pending returns quietly, even a manual one, so its
        // spinner closes only when the first response arrives.
        if (checkingUpdate) {
            return;
        }
        checkingUpdate = true;

        // The callback reads the response by these rules. Code 1 with an empty error description
        // is success. Upgrade 1 records the version, URL, description and force flag. Any other
        // code, or a non-empty error, is a failure and produces message 2.
        httpTaskId = ApiManager.peekInstance().getAccountModule().checkAppVersion(currentVersion,
                null, LoginUserInfo.class, new ResultCallback<Integer, LoginUserInfo>() {
                    @Override
                    public void onResultBack(Integer code, LoginUserInfo info, IOException exception) {
                        // The guard and task id are cleared before the attachment check, so a late
                        // callback after detach still frees the guard.
                        httpTaskId = 0;
                        checkingUpdate = false;

                        if (getActivity() == null || isDetached() || isRemoving()) {
                            return;
                        }

                        // Closes the spinner that onItemClick shows for a manual first check.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        Message msg = Message.obtain();
                        // arg1 carries whether the check was manual, so the handler shows notices
                        // and dialogs only for user-started checks.
                        msg.arg1 = manual ? 1 : 0;
                        if (code == 1) {
                            if (info != null && TextUtils.isEmpty(info.getError_description())) {
                                boolean needUpdate = false;
                                versionChecked = true;

                                if (info.getUpgrade() == 1) {
                                    latestVersion = info.getVersion();
                                    downloadUrl = info.getUrl();
                                    updateDescription = info.getDes();
                                    forceUpdate = info.getForce() == 1;
                                    //判断apk是否下载了
                                    try {
                                        // Compares the value EncryptionUtil.m returns for the
                                        // local apk with the prefix of the server file name before
                                        // its first '_'. For a URL ending in '/abc_v3.apk',
                                        // apkName is 'abc_v3.apk' and the prefix is 'abc'. If they
                                        // are equal, the apk is already downloaded and message 3
                                        // follows.
                                        String downloadApkMd5 = EncryptionUtil.m(getApkPath());
                                        int startIndex = downloadUrl.lastIndexOf("/");
                                        startIndex = startIndex + 1;
                                        String apkName = downloadUrl.substring(startIndex);
                                        String[] split = apkName.split("_");
                                        // 只取下划线之前的md5值
                                        String serverApkMd5 = split[0];
                                        //比较md5值
                                        if (TextUtils.equals(downloadApkMd5, serverApkMd5)) {
                                            needUpdate = true;
                                        } else {
                                            // A file that does not match is deleted, unless
                                            // resumeDownloadCheck found a download still in
                                            // progress. Any exception in this block leaves
                                            // needUpdate false, which yields message 1.
                                            if (!downloadStarted){
                                                FileUtil.deleteFile(getApkPath());

                                            }
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (needUpdate) {
                                        msg.what = 3;
                                        apkDownloaded = true;
                                    } else {
                                        msg.what = 1;
                                    }
                                } else {
                                    // With no upgrade, latestVersion is made equal to
                                    // currentVersion, so later manual calls show the notice
                                    // without a request.
                                    latestVersion = currentVersion;
                                    msg.what = 0;
                                }
                                uiHandler.sendMessage(msg);
                            } else {
                                msg.what = 2;
                                uiHandler.sendMessage(msg);
                            }
                        } else {
                            msg.what = 2;
                            uiHandler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * Runs on a new thread. It sends a GET to the configured 32-bit URL, takes the apk file name
     * from parseFileName, and compares the number between the name's last '_' and last '.' with
     * the installed version code. Every outcome is posted to uiHandler, where the dialogs are
     * touched: a newer code opens the download dialog; otherwise a notice shows and closes after 3
     * s.
     */
    private void checkBit32Version() {
        final Context context = mContext;
        Runnable bit32Runnable = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(odmManager.getJaMe().getBit32Download().getUrl());
                    conn = (HttpURLConnection) url.openConnection();
                    // Only the connect timeout is set to 30 s; the read uses the connection's
                    // default.
                    conn.setConnectTimeout(30 * 1000);
                    conn.setRequestMethod("GET");
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String fileName = parseFileName(conn);
                        if (!TextUtils.isEmpty(fileName)) {
                            int indexOfStart = fileName.lastIndexOf("_");
                            int indexOfEnd = fileName.lastIndexOf(".");

                            // For 'pkg_215.apk' this takes '215' and parses 215. With no '_',
                            // lastIndexOf gives -1, so the whole base name is parsed, the parse
                            // fails and the code stays 0, which cannot exceed an installed version
                            // code. parseFileName returns only names ending in '.apk', so '.' is
                            // always found.
                            String bitVersionCode = fileName.substring(indexOfStart + 1, indexOfEnd);
                            int nowVersionCode = AppUtils.getVersionCode(context);
                            int bit32VersionCode = 0;
                            try {
                                // 在字符串中找到数字子串
                                bit32VersionCode = Integer.parseInt(bitVersionCode);
                            } catch (NumberFormatException nfe) {
                                // 没有数字子串时会进入此分支
                                nfe.printStackTrace();
                            }

                            Log.d(TAG, "nowVersionCode--->" + nowVersionCode + " bit32VersionCode--->" + bit32VersionCode);
                            // Only a strictly greater server code offers the package; an equal
                            // code shows the notice.
                            if (nowVersionCode < bit32VersionCode) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        // The fragment may have been detached while the request
                                        // ran, so the dialog is built only if it is still added.
                                        if (isAdded() && mContext != null) {
                                            showBit32Dialog();
                                        }
                                    }
                                });
                            } else {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        if (isAdded()) {
                                            showProgressDialog(false, getSrcString(com.bravora.modulesrc.StringResourceIds.t1));
                                        }
                                        new DismissCountDownTimer(3000, 1000).start();

                                    }
                                });
                            }
                        } else {
                            // A response without a usable apk name shows the same failure notice
                            // as a non-200 response or an I/O error.
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (isAdded()) {
                                        showProgressDialog(false, getSrcString(com.bravora.modulesrc.StringResourceIds.N4));
                                    }
                                    new DismissCountDownTimer(3000, 1000).start();

                                }
                            });
                        }
                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (isAdded()) {
                                    showProgressDialog(false, getSrcString(com.bravora.modulesrc.StringResourceIds.N4));
                                }
                                new DismissCountDownTimer(3000, 1000).start();

                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (isAdded()) {
                                showProgressDialog(false, getSrcString(com.bravora.modulesrc.StringResourceIds.N4));
                            }
                            new DismissCountDownTimer(3000, 1000).start();

                        }
                    });
                } finally {
                    // The connection is closed on every path, including after an exception.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }
        };
        new Thread(bit32Runnable).start();
    }

    /**
     * Resumes a DownloadManager app download left from an earlier session, then runs an automatic
     * version check. A pending, running or paused job gets its progress display, completion
     * receiver and polling back. A finished or vanished job only has its stored id cleared. This
     * method also runs on every connectivity change to an available network.
     */
    private void resumeDownloadCheck() {
        if (downloadManagerEnabled) {
            // The manager is fetched lazily here, and startApkDownload relies on this having run
            // when DownloadManager is enabled.
            if (downloadManager == null) {
                downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            }

            long lastDownloadId = HabitPrefs.getDownloadApkId();
            // An id of 0 or less means there is nothing to restore.
            if (lastDownloadId <= 0) {
                checkUpdate(false);
                return;
            }

            if (isDownloadExists(lastDownloadId)) {
                int status = getDownloadStatus(lastDownloadId);

                if (status == DownloadManager.STATUS_PENDING
                        || status == DownloadManager.STATUS_RUNNING
                        || status == DownloadManager.STATUS_PAUSED) {
                    // The row shows the last known percent at once instead of waiting for the
                    // first poll.
                    int progress = getDownloadProgress(lastDownloadId);
                    adapter.setVersionState(false, progress);
                    if (forceUpdate && updateListener != null) {
                        updateListener.onProgressChanged(progress);
                    }

                    if (processDetector != null) {
                        processDetector.setDetecting(true, 1);
                    }
                    registerDownloadReceiver();
                    schedulePoll();
                    // This keeps checkUpdate from deleting the partly written apk when its name
                    // check fails.
                    downloadStarted = true;

                } else if (status == DownloadManager.STATUS_SUCCESSFUL
                        || status == DownloadManager.STATUS_FAILED) {
                    // Finished jobs are not reported again; only their stored id is dropped.
                    HabitPrefs.setDownloadApkId(0);
                }
            } else {
                HabitPrefs.setDownloadApkId(0);
            }
        }

        // Both paths end in a non-manual check, which does nothing once a result is cached.
        checkUpdate(false);
    }

    /**
     * The app update uses DownloadManager only when the system downloads provider is not disabled;
     * the default state counts as enabled. getApplicationEnabledSetting throws for a missing
     * package, which lands in the catch, returns false and leads to ApkDownloadTask.
     */
    private boolean isDownloadManagerEnabled() {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            int state = packageManager.getApplicationEnabledSetting("com.android.providers.downloads");
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same flow as checkBit32Version, against the fixed trial URL and with its own notice strings;
     * a newer code opens showTrialDialog.
     */
    private void checkTrialVersion() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL("http://www.download.example/download/indexm.php?p=preview");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(30 * 1000);
                    conn.setRequestMethod("GET");
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String fileName = parseFileName(conn);
                        if (!TextUtils.isEmpty(fileName)) {

                            int indexOfStart = fileName.lastIndexOf("_");
                            int indexOfEnd = fileName.lastIndexOf(".");
                            // Same extraction as the 32-bit check: the text between the last '_'
                            // and the last '.', where a parse failure leaves 0.
                            String bitVersion = fileName.substring(indexOfStart + 1, indexOfEnd);
                            int nowVersionCode = AppUtils.getVersionCode(mContext);
                            int bit32VersionCode = 0;
                            try {
                                // 在字符串中找到数字子串
                                bit32VersionCode = Integer.parseInt(bitVersion);
                            } catch (NumberFormatException nfe) {
                                // 没有数字子串时会进入此分支
                                nfe.printStackTrace();
                            }
                            Log.d(TAG, "nowVersionCode--->" + nowVersionCode + " trialVersionCode--->" + bit32VersionCode);
                            if (nowVersionCode < bit32VersionCode) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        showTrialDialog();
                                    }
                                });
                            } else {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        if (isAdded()) {
                                            showProgressDialog(false, getSrcString(com.bravora.modulesrc.StringResourceIds.od));
                                        }
                                        new DismissCountDownTimer(3000, 1000).start();

                                    }
                                });
                            }
                        } else {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (isAdded()) {
                                        showProgressDialog(false, getSrcString(com.bravora.modulesrc.StringResourceIds.pd));
                                    }
                                    new DismissCountDownTimer(3000, 1000).start();
                                }
                            });
                        }
                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (isAdded()) {
                                    showProgressDialog(false, getSrcString(com.bravora.modulesrc.StringResourceIds.pd));
                                }
                                new DismissCountDownTimer(3000, 1000).start();
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (isAdded()) {
                                showProgressDialog(false, getSrcString(com.bravora.modulesrc.StringResourceIds.pd));
                            }
                            new DismissCountDownTimer(3000, 1000).start();
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }
        };
        new Thread(runnable).start();
    }

    /**
     * Queues the app apk in DownloadManager. It returns false for an empty URL or a missing
     * context, and for no network, which also reports state 2. On success the job id is saved in
     * HabitPrefs, so resumeDownloadCheck and the receiver can find it even after a restart, and
     * polling begins.
     */
    private boolean startApkDownload(String url, String version) {
        if (TextUtils.isEmpty(url) || mContext == null) {
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            if (updateListener != null) {
                updateListener.onStateChanged(2, "", forceUpdate);
            }
            return false;
        }

        // Any earlier job is removed and the old apk deleted, so only one copy is ever tracked.
        long lastDownloadId = HabitPrefs.getDownloadApkId();
        if (lastDownloadId > 0) {
            if (downloadManager == null) {
                downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            downloadManager.remove(lastDownloadId);
        }

        if (isApkFileExists()) {
            FileUtil.deleteFile(getApkPath());
        }

        // A fresh job starts with no counted waiting-for-network pauses.
        pollCount = 0;

        String title = AppUtils.getAppName(mContext);
        if (version != null) {
            // Appends the version to the app name, adding 'V' only when the version does not
            // already start with 'v' or 'V': '2.1' gives ' V2.1', and 'v2.1' gives ' v2.1'.
            title += version.toUpperCase().startsWith("V") ? " " + version : " V" + version;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(title)
                .setDescription(getSrcString(com.bravora.modulesrc.StringResourceIds.ht))
                .setDestinationInExternalFilesDir(mContext, null, "/downloads/apk/" + AppUtils.getAppName(mContext) + ".apk")
                .setMimeType("application/vnd.android.package-archive");

        // The returned id is the only link to the job; it is stored before the receiver and poller
        // start, because both read it from HabitPrefs.
        long downloadId = downloadManager.enqueue(request);
        HabitPrefs.setDownloadApkId(downloadId);

        registerDownloadReceiver();
        schedulePoll();

        return true;
    }

    private String getApkPath() {
        // The same name is used for the existence check, the deletion before a new download, and
        // the path reported in state 1.
        return FileUtil.getDownloadFilePath(AppUtils.getAppName(mContext) + ".apk");
    }

    /**
     * Asks the server whether support replies are waiting and sets the tip flag on the help row.
     * The adapter redraws only when the flag changes. Only started when the help row is enabled
     * and the app is not in local mode.
     */
    private void fetchReplyStatus() {

        httpTaskId = ApiManager.peekInstance().getAccountModule().getReplyStatus(userInfo.getAccessToken(), BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer code, BaseInfo info, IOException exception) {
                if (code == 1 && info != null) {

                    JsonParser parser = new JsonParser();
                    // The body is read by parsing info.toString() as JSON and taking
                    // data.reply_status; a missing data object or field leaves false.
                    JsonObject jsonObject = (JsonObject) parser.parse(info.toString());
                    JsonObject data = jsonObject.getAsJsonObject("data");
                    boolean replyStatus = false;
                    if (data != null) {
                        JsonElement statusEl = data.get("reply_status");
                        if (statusEl != null) {
                            replyStatus = statusEl.getAsBoolean();
                        }
                    }

                    final boolean statusCopy = replyStatus;
                    // Posted to uiHandler so the adapter changes on the fragment's looper;
                    // statusCopy exists because the runnable needs a final value.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The help row may not exist (hidden by config), in which case getItem
                            // gives null and nothing changes.
                            PersonItemRecyclerAdapter.ItemInfo item = adapter.getItem(KeyType.TypeHelp);
                            if (item != null && (item.isShowTip() != statusCopy)) {
                                item.setShowTip(statusCopy);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Takes the file name from the Content-Disposition text after 'filename=', URL-decoded with
     * quotes removed; otherwise from the last path segment of the connection URL. For example,
     * 'attachment; filename="app_12.apk"' gives app_12.apk. It returns null for any name not
     * ending in '.apk', and on any exception.
     */
    private String parseFileName(HttpURLConnection conn) {
        if (conn == null) return null;

        try {
            String fileName = null;
            String disposition = conn.getHeaderField("Content-Disposition");
            if (!TextUtils.isEmpty(disposition) && disposition.length() >= 1) {
                int index = disposition.indexOf("filename=");
                String fname = disposition.substring(index + 9);
                fileName = URLDecoder.decode(fname, "UTF-8").replaceAll("\"", "");
            }
            if (fileName == null) {
                String url = conn.getURL().getFile();
                fileName = url.substring(url.lastIndexOf("/") + 1);
            }

            if (!fileName.endsWith(".apk")) {
                return null;
            }
            Log.d(TAG, "run: fileName-->" + fileName);
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void fetchWeChatInfo(String bottomDesc, String bottomTime) {
        // Requests the profile with the stored token and open id. The callback carries the date
        // and time lines, so the row can be rebuilt when the answer arrives.
        ApiManager.peekInstance().getCacheModule().getWeChatUserInfo(userInfo.getWechatToken(), userInfo.getWechatOpenId(), WeChatInfo.class, new WeChatInfoCallback(this, bottomDesc, bottomTime));
    }

    /**
     * The order matters. userInfo must be set before refreshCloudItem, and initVersionState must
     * run before resumeDownloadCheck; both also need the adapter from initRecyclerView.
     */
    private void initData() {
        userInfo = UserPreferences.getInstance();

        // Every new view starts uncached, so the automatic check in resumeDownloadCheck asks the
        // server again.
        versionChecked = false;

        downloadManagerEnabled = isDownloadManagerEnabled();

        updateItem(KeyType.TypeCloud);

        refreshCloudItem();

        initVersionState();

        resumeDownloadCheck();

        // The cloud listener is removed before it is added, so a second initData never registers
        // it twice.
        CloudRefreshEvent.getInstance().removeOnCloudRefreshListener(this);
        CloudRefreshEvent.getInstance().addOnCloudRefreshListener(this);

        if (showHelpItem && !ApiManager.peekInstance().isLocalMode()) {
            fetchReplyStatus();
        }

        processDetector = ProcessDetectHelper.getDetector();
    }

    /**
     * 加载Item
     */
    private void initItems() {
        // Rows appear in the order they are added below. Each depends on a static flag from
        // loadOdmConfig, the ODM style constants, or the ODM settings.
        if (showInformationItem && !ListConstants.ODM_STYLE) {
            adapter.addInformationItem();
        }


        if (showHorizontalItem) {
            adapter.addHorizontalItem();
        }
        if (!TextUtils.isEmpty(homeUrl)) {
            adapter.addItem(R.mipmap.F4, KeyType.TypeOdmHome, getSrcString(com.bravora.modulesrc.StringResourceIds.Y7));
        }
        if (!TextUtils.isEmpty(storeUrl)) {
            adapter.addItem(R.mipmap.F4, KeyType.TypeOdmStore, getSrcString(com.bravora.modulesrc.StringResourceIds.c1));
        }

        // The cloud row needs the cloud store or the 4G option. It is hidden when the device-item
        // config is 0 or has position 5 set per StringUtils2.isBitSet, and it is always hidden in
        // ODM_STYLE, whose header has its own cloud tile.
        if (HabitPrefs.isEnableCloudStore() || HabitPrefs.getOit4G() == 1) {
            int bottomAddDeviceItem = odmManager.getJaIndex().getMyDevice().getBottomAddDeviceItem();
            if (bottomAddDeviceItem == 0) {
                showCloudItem = false;
            } else {
                showCloudItem = !StringUtils2.isBitSet(bottomAddDeviceItem, 5);
            }
            if (ListConstants.ODM_STYLE){
                showCloudItem = false;
            }
            if (showCloudItem) {
                adapter.addItem(R.mipmap.t3, KeyType.TypeCloud, getSrcString(com.bravora.modulesrc.StringResourceIds.c1));
            }
        }

        // The message-center row is added in every configuration, with its tip off.
        adapter.addItemWithTip(R.mipmap.M2, KeyType.TypeSystemMessage, getSrcString(com.bravora.modulesrc.StringResourceIds.Ap), false, false);
        if (showSettingItem && !ListConstants.ODM_STYLE) {
            adapter.addItem(R.mipmap.C3, KeyType.TypeSetting, getSrcString(com.bravora.modulesrc.StringResourceIds.i1));
        }
        if (showResourceItem && !ListConstants.ODM_STYLE && !JAODMManager.mJAODMManager.getJaMe().isShowPicVideo()) {
            adapter.addItem(R.mipmap.w3, KeyType.TypeResource, getSrcString(com.bravora.modulesrc.StringResourceIds.P0) + "/" + getSrcString(com.bravora.modulesrc.StringResourceIds.Q0));
        }
        if (showShareItem) {
            adapter.addItem(R.mipmap.E3, KeyType.TypeShare, getSrcString(com.bravora.modulesrc.StringResourceIds.k1));
        }
        if (ListConstants.ODM_DIFFERENT_STYLE && showDemoCenterItem) {
            adapter.addItem(R.mipmap.ka, KeyType.TypeDemoCenter, getSrcString(com.bravora.modulesrc.StringResourceIds.b1));
        }
        // The help row needs both the showHelpItem flag and online support not being hidden in the
        // user settings.
        if (!odmManager.getJaGeneral().getUserSettings().isHideOnlineKf() && showHelpItem) {
            adapter.addItem(R.mipmap.z3, KeyType.TypeHelp, getSrcString(com.bravora.modulesrc.StringResourceIds.l1));
        }

        if (showIntroItem) {
            adapter.addItem(R.mipmap.v3, KeyType.TypeIntro, getSrcString(com.bravora.modulesrc.StringResourceIds.Y7));
        }
        if (showPrivacyItem) {
            adapter.addItem(R.mipmap.B3, KeyType.TypePrivacy, getSrcString(com.bravora.modulesrc.StringResourceIds.Z7));
        }
        // Each enabled ODM setting adds its row, in config order. In ODM_STYLE, 'userAgreement'
        // adds a privacy row instead of the agreement row. Unknown types are skipped.
        for (JAODMConfigInfo.SettingsBean setting : odmConfig.getSettings()) {
            switch (setting.getType()) {
                case "companyProfile":
                    if (setting.isEnable()) {
                        adapter.addItem(R.mipmap.r3, KeyType.TypeAbout, getSrcString(com.bravora.modulesrc.StringResourceIds.X7));
                    }
                    break;
                case "privacyPolicy":
                    if (setting.isEnable()) {
                        adapter.addItem(R.mipmap.J3, KeyType.TypePrivacy, getSrcString(com.bravora.modulesrc.StringResourceIds.Z7));
                    }
                    break;
                case "userAgreement":
                    if (setting.isEnable()) {
                        if (ListConstants.ODM_STYLE) {
                            adapter.addItem(R.mipmap.J3, KeyType.TypePrivacy, getSrcString(com.bravora.modulesrc.StringResourceIds.Z7));
                        } else {
                            adapter.addItem(R.mipmap.J3, KeyType.TypeAgreenment, getSrcString(com.bravora.modulesrc.StringResourceIds.a8));
                        }
                    }
                    break;
                case "termsOfService":
                    if (setting.isEnable()) {
                        adapter.addItem(R.mipmap.B3, KeyType.TypeTermsService, getSrcString(com.bravora.modulesrc.StringResourceIds.u8));
                    }
                    break;
                case "privacySetting":
                    if (setting.isEnable()) {
                        adapter.addItem(R.mipmap.q3, KeyType.TypePrivacySetting, getSrcString(StringResourceIds.Eg));
                    }
                    break;
                default:
                    break;
            }
        }

        String version = AppUtils.getVersionName(mContext);
        // The version row is added in every style and shows the installed version name; updateItem
        // and setVersionState change its state later.
        adapter.addVersionItem(R.mipmap.L3, KeyType.TypeVersion, getSrcString(com.bravora.modulesrc.StringResourceIds.s4), version);
        // The trial and 32-bit rows never appear in ODM_DIFFERENT_STYLE, and the trial row also
        // never appears in ODM_STYLE.
        if (!ListConstants.ODM_DIFFERENT_STYLE) {
            if (!ListConstants.ODM_STYLE) {
                // 只添加第一个启用的免费体验项
                for (JAODMConfigInfo.SettingsBean setting : odmConfig.getSettings()) {
                    if (setting.getType().equals("trialVersion") && setting.isEnable()) {
                        adapter.addTrialVersionItem(R.mipmap.G3, KeyType.TypeTrialVersion, getSrcString(com.bravora.modulesrc.StringResourceIds.md), "");
                        break;
                    }
                }
            }

            if (!odmManager.getJaMe().getBit32Download().isHidden()
                    && !odmManager.getJaMe().getBit32Download().getUrl().isEmpty()) {

                //32位兼容包的URL不为空就显示
                adapter.addBit32VersionItem(R.mipmap.v2, KeyType.Type32BitVersion, getSrcString(StringResourceIds.gk), "");

            }
        }
    }

    /**
     * Reads the ODM config into the static row flags. A horizontal-item value of 0 hides the
     * horizontal row, and the resource row is always hidden while the horizontal row shows.
     */
    private void loadOdmConfig() {

        if (odmManager.getJaMe().getHorizontalItem() == 0) {
            showHorizontalItem = false;
        } else {
            showHorizontalItem = true;
        }
        int anInt = odmManager.getJaMe().getListItem();

        // A list value of 0 applies a fixed set: settings, share and help on; privacy, intro and
        // extra off.
        if (anInt == 0) {
            showSettingItem = true;
            if (showHorizontalItem) {
                showResourceItem = false;
            } else {
                showResourceItem = true;
            }
            showShareItem = true;
            showHelpItem = true;
            showPrivacyItem = false;
            showIntroItem = false;
            showExtraItem = false;
        } else {
            // Any other list value is tested with StringUtils2.isBitSet at position 0 (resource,
            // only without the horizontal row) and positions 3 to 8 (settings, share, help,
            // privacy, intro, extra).
            if (showHorizontalItem) {
                showResourceItem = false;
            } else {
                showResourceItem = StringUtils2.isBitSet(anInt, 0);
            }
            showSettingItem = StringUtils2.isBitSet(anInt, 3);
            showShareItem = StringUtils2.isBitSet(anInt, 4);
            showHelpItem = StringUtils2.isBitSet(anInt, 5);
            showPrivacyItem = StringUtils2.isBitSet(anInt, 6);
            showIntroItem = StringUtils2.isBitSet(anInt, 7);
            showExtraItem = StringUtils2.isBitSet(anInt, 8);
        }
        JAMe jaMe = odmManager.getJaMe();
        if (jaMe != null) {
            // The information row follows the config only in local mode; with an account it is
            // always shown.
            showInformationItem = !jaMe.isHideInformationItem();
            if (!ApiManager.peekInstance().isLocalMode()) {
                showInformationItem = true;
            }

            // These decide whether the home and store rows exist in initItems, and they are the
            // pages opened on tap.
            homeUrl = jaMe.getHomeUrl();
            storeUrl = jaMe.getStoreUrl();
        }
    }

    /**
     * Header tile handlers for ODM_STYLE, reached through onClick; each navigates by route name
     * with Router.
     */
    public void onResourceClick(View view) {
        Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity").go(this);
    }

    /**
     * The profile and the cloud store need an account; in local mode the login prompt appears
     * instead.
     */
    public void onPersonInfoClick(View view) {
        if (ApiManager.peekInstance().isLocalMode()) {
            showNeedLoginDialog();
        } else {
            Router.build("com.bradelor.moduleperson.activity.information.personInformationActivity").go(this);
        }
    }

    public void onSettingClick(View view) {
        Router.build("com.bradelor.moduleperson.activity.setting.SettingActivity").go(this);
    }

    public void onCloudStoreClick(View view) {
        if (ApiManager.peekInstance().isLocalMode()) {
            showNeedLoginDialog();
        } else {
            // The cloud store opens with "from" set to 12, the same as the list row.
            Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03")
                    .with("from", 12)
                    .go(this);
        }

    }

    /**
     * The host registers here to receive progress and the state 0/1/2 events.
     */
    public void setUpdateListener(UpdateListener listener) {
        this.updateListener = listener;
    }

    /**
     * ApkDownloadTask callback. Its work is posted to uiHandler, and the fragment state is checked
     * again inside because the fragment can detach before the post runs. position selects the row,
     * builder and notification id (0 app, 1 trial, 2 32-bit). Type 0 is progress, 1 to 3 end the
     * task with state 2, 4 is a finished file, and 5 clears without a listener event.
     */
    @Override
    public void onStatusChanged(int type, int downLoadProgress, File file, int position) {
        Log.d("onUpdateProgress", "onUpdateProgress: result--->" + type + "---current-->" + downLoadProgress);
        if (mContext != null && !isDetached() && !isRemoving()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mContext == null || isDetached() || isRemoving()) return;

                    NotificationCompat.Builder tempBuilder;
                    int notificationId;
                    if (position == 1) {
                        tempBuilder = trialNotifyBuilder;
                        notificationId = 1;
                    } else if (position == 2) {
                        tempBuilder = bit32NotifyBuilder;
                        notificationId = 2;
                    } else {
                        tempBuilder = notifyBuilder;
                        notificationId = 0;
                    }

                    switch (type) {
                        case 0:
                            if (position == 0) {
                                adapter.setVersionState(false, downLoadProgress);
                                if (updateListener != null && forceUpdate) {
                                    updateListener.onProgressChanged(downLoadProgress);
                                }
                            } else if (position == 1) {
                                adapter.setTrialVersionState(false, downLoadProgress);
                            } else if (position == 2) {
                                adapter.setBit32VersionState(false, downLoadProgress);
                            }
                            // The notification shows determinate progress out of 100 and stays
                            // ongoing until an end type arrives.
                            tempBuilder.setProgress(100, downLoadProgress, false)
                                    .setContentTitle(AppUtils.getAppName(mContext))
                                    .setContentText(downLoadProgress + "%")
                                    .setOngoing(true)
                                    .setAutoCancel(false);
                            notificationHelper.show(notificationId, tempBuilder);
                            break;

                        // Types 1 to 3 are handled alike: the row returns to idle, the
                        // notification is cancelled, and state 2 is reported whichever position
                        // ended.
                        case 1:
                        case 2:
                        case 3:
                            if (position == 0) {
                                adapter.setVersionState(true, 0);
                                if (processDetector != null && processDetector.isDetecting()) {
                                    processDetector.setDetecting(false, 1);
                                }

                            } else if (position == 1) {
                                adapter.setTrialVersionState(true, 0);
                                trialDownloading = false;

                            } else if (position == 2) {
                                adapter.setBit32VersionState(true, 0);
                                bit32Downloading = false;
                            }

                            tempBuilder.setOngoing(false);
                            notificationHelper.cancel(notificationId);

                            if (updateListener != null) {
                                updateListener.onStateChanged(2, "", forceUpdate);
                            }
                            break;
                        case 4:
                            // Only the app download marks apkDownloaded and stops the detector;
                            // the other positions just clear their flags.
                            if (position == 0) {
                                adapter.setVersionState(true, 0);
                                apkDownloaded = true;
                                if (processDetector != null && processDetector.isDetecting()) {
                                    processDetector.setDetecting(false, 1);
                                }

                            } else if (position == 1) {
                                adapter.setTrialVersionState(true, 0);
                                trialDownloading = false;

                            } else if (position == 2) {
                                adapter.setBit32VersionState(true, 0);
                                bit32Downloading = false;
                            }

                            // Builds what a tap on the finished notification opens: a FileProvider
                            // URI with a read grant on Android 7 and later. On Android 8 and later
                            // without install permission, the intent from
                            // ApkDownloadTask.getInstallPermissionIntent replaces it.
                            Intent installIntent = new Intent(Intent.ACTION_VIEW);
                            Uri uriForFile;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uriForFile = FileProvider.getUriForFile(mContext, AppUtils.getPackageName(mContext) + ".fileProvider", file);
                                installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                installIntent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                        && !mContext.getPackageManager().canRequestPackageInstalls()) {

                                    installIntent = ApkDownloadTask.getInstallPermissionIntent(mContext, 1);
                                }
                            } else {
                                installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }

                            PendingIntent pendingIntent;
                            // From Android 12 a PendingIntent must declare its mutability, hence
                            // FLAG_IMMUTABLE; earlier versions pass no flags.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                pendingIntent = PendingIntent.getActivity(mContext, 0, installIntent, PendingIntent.FLAG_IMMUTABLE);
                            } else {
                                pendingIntent = PendingIntent.getActivity(mContext, 0, installIntent, 0);
                            }

                            // Turns the progress notification into a finished one: the progress
                            // bar is removed, it is no longer ongoing, it opens the install intent
                            // and it goes away when tapped.
                            tempBuilder.setContentTitle(AppUtils.getAppName(mContext) + getSrcString(StringResourceIds.p5))
                                    .setContentText(getSrcString(StringResourceIds.q5))
                                    .setProgress(0, 0, false)
                                    .setOngoing(false)
                                    .setContentIntent(pendingIntent)
                                    .setAutoCancel(true);
                            notificationHelper.show(notificationId, tempBuilder);

                            if (updateListener != null) {
                                // Reports the task's own file path rather than getApkPath.
                                updateListener.onStateChanged(1, file.getAbsolutePath(), forceUpdate);
                            }
                            break;
                        // Type 5 only resets the trial and 32-bit flags and the notification. The
                        // app row keeps its state and no listener is called.
                        case 5:
                            if (position == 1) {
                                trialDownloading = false;
                            } else if (position == 2) {
                                bit32Downloading = false;
                            }
                            tempBuilder.setOngoing(false);
                            notificationHelper.cancel(notificationId);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(View view, int pos, KeyType key, String content) {
        // Routes list taps by key. Entries that need an account show the login prompt in local
        // mode; the others open a routed activity or a web page.
        switch (key) {
            case TypeInfo:
                if (ApiManager.peekInstance().isLocalMode()) {
                    showNeedLoginDialog();
                } else {
                    Router.build("com.bradelor.moduleperson.activity.information.personInformationActivity").go(PersonCenterFragment02.this);
                }
                break;
            case TypeResource:
                Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity").go(PersonCenterFragment02.this);
                break;
            case TypeMessage:
                if (ApiManager.peekInstance().isLocalMode()) {
                    showNeedLoginDialog();
                } else {
                    Router.build("com.bradelor.moduleperson.activity.alarm.MessageAlertActivity").go(PersonCenterFragment02.this);
                }
                break;
            case TypeSetting:
                Router.build("com.bradelor.moduleperson.activity.setting.SettingActivity").go(PersonCenterFragment02.this);
                break;
            case TypeShare:
                if (ApiManager.peekInstance().isLocalMode()) {
                    showNeedLoginDialog();
                } else {
                    Router.build("com.bradelor.moduleperson.activity.share.DeviceShareManageActivity").go(PersonCenterFragment02.this);
                }
                break;
            case TypeHelp:
                adapter.getItem(KeyType.TypeHelp);
                Router.build("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity").go(PersonCenterFragment02.this);
                break;
            case TypeDemoCenter:
                Router.build("com.bravora.modulemain.activity.democenter.DemoCenterActivityV2").go(PersonCenterFragment02.this);
                break;
            case TypeAbout:
            case TypeIntro:
                Bundle bundle = new Bundle();
                bundle.putString("page_title", content);
                Router.build("com.bradelor.moduleperson.activity.about.AboutActivity")
                        .with("page_title", content)
                        .go(PersonCenterFragment02.this);
                break;
            case TypeVersion:
                // A tap on view R.id.xa resets the version row, cancels notification 0 and stops
                // the running download in whichever path is in use. A tap on R.id.ci starts a
                // manual check.
                if (view.getId() == R.id.xa) {
                    updateItem(KeyType.TypeVersion, true, 0);
                    notificationHelper.cancel(0);
                    if (downloadManagerEnabled) {
                        // The stored id is cleared only when the manager actually removed the job.
                        if (removeDownload(HabitPrefs.getDownloadApkId())) {
                            unregisterDownloadReceiver();
                            HabitPrefs.setDownloadApkId(0);
                        }
                    } else {
                        if (appDownloader != null && appDownloader.isDownloading()) {
                            appDownloader.cancel();
                        }
                        if (processDetector != null && processDetector.isDetecting()) {
                            processDetector.setDetecting(false, 1);
                        }
                    }
                } else if (view.getId() == R.id.ci) {
                    // Ignored while this row is downloading. A pending request is cancelled before
                    // the new check, and the spinner shows only when no cached result exists,
                    // because a cached answer needs no waiting.
                    if (adapter.isDownloading(key)) {
                        return;
                    }
                    if (httpTaskId != 0) {
                        JAHttpManager.getInstance().cancelRequest(httpTaskId);
                    }
                    if (!versionChecked) {
                        showProgressDialog(true, getSrcString(com.bravora.modulesrc.StringResourceIds.s1));
                    }
                    checkUpdate(true);
                }
                break;
            case TypeTrialVersion:
                if (view.getId() == R.id.xa) {
                    updateItem(KeyType.TypeTrialVersion, true, 0);
                    notificationHelper.cancel(1);
                    if (trialDownloader != null && trialDownloader.isDownloading()) {
                        trialDownloader.cancel();
                    }
                } else if (view.getId() == R.id.ci) {
                    // Both the dialog flag and the adapter state block a second check while the
                    // trial package is downloading.
                    if (trialDownloading) {
                        return;
                    }
                    if (adapter.isDownloading(key)) {
                        return;
                    }
                    showProgressDialog(true, getSrcString(com.bravora.modulesrc.StringResourceIds.s1));
                    checkTrialVersion();
                }
                break;
            case Type32BitVersion:
                if (view.getId() == R.id.xa) {
                    updateItem(KeyType.Type32BitVersion, true, 0);
                    notificationHelper.cancel(2);
                    if (bit32Downloader != null && bit32Downloader.isDownloading()) {
                        bit32Downloader.cancel();
                    }
                } else if (view.getId() == R.id.ci) {
                    if (bit32Downloading) {
                        return;
                    }
                    if (adapter.isDownloading(key)) {
                        return;
                    }
                    // Same guards as the trial row; the spinner stays until checkBit32Version
                    // posts its result.
                    showProgressDialog(true, getSrcString(StringResourceIds.hk));
                    checkBit32Version();
                }
                break;
            case TypePrivacy:
                LoginProtocol.showPrivacyPolicy(requireContext());
                break;
            case TypePrivacySetting:
                Router.build("com.bradelor.moduleperson.activity.privacy.PrivacySettingActivity").go(PersonCenterFragment02.this);
                break;
            case TypeTermsService:
                Router.build("com.bradelor.moduleperson.activity.terms.TermsServiceActivity").go(PersonCenterFragment02.this);
                break;
            case TypeAgreenment:
                LoginProtocol.showUserAgreement(requireContext());
                break;
            case TypeSystemMessage:
                if (ApiManager.peekInstance().isLocalMode()) {
                    showNeedLoginDialog();
                } else {
                    Router.build("com.bradelor.moduleperson.activity.systemmessage.SystemMessageActivity").go(PersonCenterFragment02.this);
                }
                break;
            case TypeOdmStore:
                if (ApiManager.peekInstance().isLocalMode()) {
                    showNeedLoginDialog();
                } else {
                    BaseCommonH5Activity.startActivity(this, storeUrl, null);
                }
                break;
            case TypeOdmHome:
                if (ApiManager.peekInstance().isLocalMode()) {
                    showNeedLoginDialog();
                } else {
                    BaseCommonH5Activity.startActivity(this, homeUrl, null);
                }
                break;
            case TypeCloud:
                if (ApiManager.peekInstance().isLocalMode()) {
                    showNeedLoginDialog();
                } else {
                    Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03")
                            .with("from", 12)
                            .go(PersonCenterFragment02.this);
                }
                break;
            case TypeRecord:
                Router.build("com.bravora.modulemain.activity.VideoBackupExploreByDeviceActivity").go(PersonCenterFragment02.this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Header tiles in ODM_STYLE. Any id other than the three checked opens settings, which
        // covers the settings tile, the only other view given this listener.
        if (v.getId() == R.id.Sk) {
            onPersonInfoClick(v);
        } else if (v.getId() == R.id.wp) {
            onResourceClick(v);
        } else if (v.getId() == R.id.Ip) {
            onCloudStoreClick(v);
        } else {
            onSettingClick(v);
        }
    }

    @Override
    public void onCloudRefresh(boolean isLocal) {
        // Posted through uiHandler so the adapter changes on the fragment's looper; isLocal is not
        // read.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.refreshItem(R.mipmap.t3, KeyType.TypeCloud, getSrcString(com.bravora.modulesrc.StringResourceIds.c1), false);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ODM_STYLE inflates the header layout and wires its tiles by hand, then falls through to
        // the same binding and setup as the plain layout.
        if (ListConstants.ODM_STYLE) {
            mRootView = LayoutInflater.from(mContext).inflate(R.layout.s2, null);
            titleText = (TextView) mRootView.findViewById(R.id.mA);
            multiShapeView = (MultiShapeView) mRootView.findViewById(R.id.nA);
            infoText = (TextView) mRootView.findViewById(R.id.kA);
            descText = (TextView) mRootView.findViewById(R.id.jA);
            personCenterLl = (LinearLayout) mRootView.findViewById(R.id.zp);

            titleText.setSelected(true);
            // In right-to-left locales the image is turned 180 degrees to face the other way.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                ((ImageView) mRootView.findViewById(R.id.iA)).setRotation(180);
            }
            LinearLayout personLl = (LinearLayout) mRootView.findViewById(R.id.Sk);
            LinearLayout resourceLl = (LinearLayout) mRootView.findViewById(R.id.wp);
            LinearLayout cloudStoreLl = (LinearLayout) mRootView.findViewById(R.id.Ip);
            LinearLayout settingLl = (LinearLayout) mRootView.findViewById(R.id.Gp);

            ImageView cloudBg = (ImageView) mRootView.findViewById(R.id.Od);

            personLl.setOnClickListener(this);
            resourceLl.setOnClickListener(this);

            // Below Android 11 the header's minimum height and the background image both grow by
            // the status bar height; the background becomes status bar plus 190 dp.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                int statusBarHeight = StatusBarUtils.getStatusBarHeight(mContext);
                int actualHeight = personLl.getMinimumHeight();
                personLl.setMinimumWidth(0);
                personLl.setMinimumHeight(actualHeight + statusBarHeight);
                ViewGroup.LayoutParams layoutParams = cloudBg.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = statusBarHeight + DensityUtils.dp2px(mContext, 190f);
                    cloudBg.setLayoutParams(layoutParams);
                }
            }
            // Without the cloud store the tile is hidden and gets no listener.
            if (!HabitPrefs.isEnableCloudStore()) {
                cloudStoreLl.setVisibility(View.GONE);
            } else {
                cloudStoreLl.setOnClickListener(this);
            }
            settingLl.setOnClickListener(this);
            // The resource tile is hidden under the same config flag that keeps the resource row
            // out of the list.
            if (JAODMManager.mJAODMManager.getJaMe().isShowPicVideo()) {
                resourceLl.setVisibility(View.GONE);
            }
            TextView resourceTv = (TextView) mRootView.findViewById(R.id.xp);
            TextView cloudTv = (TextView) mRootView.findViewById(R.id.Jp);
            TextView settingTv = (TextView) mRootView.findViewById(R.id.Hp);
            resourceTv.setText(getSrcString(com.bravora.modulesrc.StringResourceIds.P0) + "/" + getSrcString(com.bravora.modulesrc.StringResourceIds.Q0));
            cloudTv.setText(StringResourceIds.c1);
            settingTv.setText(StringResourceIds.i1);
            descText.setText(StringResourceIds.H1);
        } else {
            mRootView = LayoutInflater.from(mContext).inflate(R.layout.r2, null);
        }
        ButterKnife.bind(this, mRootView);
        // These must be set before loadOdmConfig and initRecyclerView, which read them. initData
        // must follow initRecyclerView because it updates the adapter.
        odmConfig = JAODMManager.mJAODMManager.getJaodmConfigInfo();
        odmManager = JAODMManager.mJAODMManager;
        loadOdmConfig();
        initRecyclerView();
        initData();
        registerConnectivityReceiver();
        return mRootView;
    }

    /**
     * Stops the ApkDownloadTask downloads, dialogs, the pending request, the receivers and all
     * queued uiHandler work, then nulls downloadManager and mContext; code that may run later
     * checks those nulls. A DownloadManager job is not removed here; it keeps running in the
     * system and is picked up again through its stored id.
     */
    @Override
    public void onDestroy() {
        CloudRefreshEvent.getInstance().removeOnCloudRefreshListener(this);
        if (appDownloader != null && appDownloader.isDownloading()) {
            appDownloader.cancel();
        }
        if (trialDownloader != null && trialDownloader.isDownloading()) {
            trialDownloader.cancel();
        }
        if (bit32Downloader != null && bit32Downloader.isDownloading()) {
            bit32Downloader.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();

        }
        super.onDestroy();

        if (httpTaskId != 0) {
            JAHttpManager.getInstance().cancelRequest(httpTaskId);
            httpTaskId = 0;
        }

        if (connectivityReceiver != null) {
            mContext.unregisterReceiver(connectivityReceiver);
        }
        unregisterDownloadReceiver();
        if (progressPoller != null) {
            uiHandler.removeCallbacks(progressPoller);
            progressPoller = null;
        }
        // Drops every pending message and runnable, including the delayed refreshData from the
        // first onResume and any queued notices.
        uiHandler.removeCallbacksAndMessages(null);

        processDetector = null;

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }

        // Receivers and callbacks that run after this test mContext or downloadManager for null
        // and return.
        downloadManager = null;
        mContext = null;
    }

    /**
     * Makes the first onResume delay refreshData by 3 s; later resumes call it immediately.
     */
    private boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            uiHandler.postDelayed(this::refreshData, 3000);
        } else {
            refreshData();
        }
    }

    public void refreshData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateItem(KeyType.TypeCloud);
        if (isVisibleToUser) {
            refreshData();
        }
    }

    /**
     * Each connectivity broadcast that reports an available network reruns resumeDownloadCheck.
     * Repeated runs reuse the single poller and download receiver, and checkUpdate's guards stop
     * duplicate requests.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();

                if (networkInfo != null && networkInfo.isAvailable()) {
                    Log.d(TAG, "onReceive: network change---> available");
                    resumeDownloadCheck();
                } else {
                    Log.d(TAG, "onReceive: network change---> unavailable");
                }
            }
        }
    }

    /**
     * Only onFinish acts: it closes progressDialog when the time runs out, which is 3000 ms at
     * every use in this class. The tick interval is not used.
     */
    private class DismissCountDownTimer extends CountDownTimer {
        public DismissCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();

            }
        }
    }

    /**
     * state: 0 new version found (path holds the description), 1 apk ready to install, 2 download cleared or failed
     */
    public interface UpdateListener {

        /**
         * Percent of the app-update download, sent only when forceUpdate is true.
         */
        void onProgressChanged(int percent);

        /**
         * force echoes forceUpdate at the moment of the call.
         */
        void onStateChanged(int state, String path, boolean force);
    }
}
