/*
 * Drives the app-update flow for a VolumeView. It asks the account API whether a newer version
 * exists. It downloads the package through the system DownloadManager when that provider is
 * enabled, or through an ApkDownloadTask otherwise. It then checks the file's MD5 against the hash
 * prefix in the update URL and tells the view to offer install or report failure. The
 * DownloadManager id and the update info are persisted in HabitPrefs, so restoreDownloadTask can
 * resume progress after the presenter is recreated or the network returns; a handler-driven poll
 * and a download-complete broadcast share that id, pollCount and cancelledByUser. onViewAttached
 * must run first, since it creates the handler and sets downloadProviderEnabled, and onDestroy
 * undoes both and unregisters all three receivers.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.app.DownloadManager;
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
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.google.gson.reflect.TypeToken;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import app.cloud.ApiManager;
import com.bravora.commonutils.download.ApkDownloadTask;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.mvpbase.LifecycleListener;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.AppUtils;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.MarketUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.modulemain.contract.VolumeView;
import com.bravora.modulemain.event.CloudRefreshEvent;
import com.bravora.modulemain.utils.CloudConfigManager;
import com.bravora.modulemain.utils.DeviceSupportUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUpdatePresenter extends BasePresenter<VolumeView> implements LifecycleListener {

    private UnreadMessageReceiver unreadReceiver;

    /**
     * Set only after a successful, error-free check. Once true, silent checks return at once and
     * dialog checks replay the cached result without a new request.
     */
    private boolean hasCheckedUpdate;//标记是否检查过升级

    /**
     * Also restored from the persisted JSON in restoreDownloadTask, and set to null in onDestroy.
     */
    private LoginUserInfo upgradeInfo;//升级信息

    private DownloadManager downloadManager;//下载管理器

    private DownloadCompleteReceiver downloadReceiver;//下载完成广播

    /**
     * Fixed in onViewAttached from the provider's enabled state. It selects between
     * DownloadManager and ApkDownloadTask in startUpdate, isDownloading and cancelUpdate.
     */
    private boolean downloadProviderEnabled;//判断是否使用下载管理器

    /**
     * Set only when restoreDownloadTask finds an in-progress task. While true, checkAppUpdate
     * keeps a non-matching file instead of deleting it.
     */
    private boolean downloadStarted;//判断是否已开始下载

    /**
     * Set by cancelUpdate so the poll, on finding the row gone, returns quietly instead of
     * verifying the file. The poll clears it again.
     */
    private boolean cancelledByUser;//标记是否用户取消下载

    /**
     * Set after an MD5 match. It lets a later dialog check go straight to the install prompt while
     * the file still exists.
     */
    private boolean apkVerified;//标记安装包已校验

    /**
     * Nonzero means a check is in flight. The update callback and onDestroy reset it to 0.
     */
    private long updateRequestId;//请求id，防止重复请求

    /**
     * Created in onViewAttached on the attaching thread. It is null before that and after
     * onDestroy, which makes the posting helpers, the poll and the update callback return early.
     */
    private Handler handler;

    private ApkDownloadTask apkDownloader;

    /**
     * Counts consecutive polls paused waiting for network. It is reset on each RUNNING poll and
     * each new download.
     */
    private int pollCount;//限制轮询及规定多久取消下载的次数

    /**
     * One shared runnable, so removeCallbacks can drop the pending poll before a new chain starts.
     */
    private Runnable pollRunnable;

    private CloudRefreshEvent.OnCloudRefreshListener cloudRefreshListener;

    /**
     * Ensures only the first visible call to onPageVisible is delayed.
     */
    private boolean firstCallPending = true;

    private ConnectivityReceiver connectivityReceiver;//监听网络变化

    /**
     * Reattaches to a download left by an earlier presenter. It reads the persisted id; while the
     * manager still has a row for it, PAUSED, PENDING or RUNNING rows resume progress reporting,
     * and FAILED or SUCCESSFUL rows clear the id. An id with no row is cleared too, and nothing
     * happens unless the DownloadManager path is on.
     */
    private void restoreDownloadTask() {
        if (!downloadProviderEnabled || getContext() == null) {
            return;
        }
        if (downloadManager == null) {
            downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        long downloadId = HabitPrefs.getDownloadApkId();
        if (downloadId <= 0) {
            return;
        }
        if (isDownloadRunning(downloadId)) {
            switch (getDownloadStatus(downloadId)) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING: {
                    // upgradeInfo is null after recreation, so it is read back from the JSON map
                    // startApkDownload saved, keyed by the same id. A map without that id leaves
                    // it null.
                    if (null == upgradeInfo) {
                        String infoStr = HabitPrefs.getDownloadApkInfo();
                        if (!TextUtils.isEmpty(infoStr)) {
                            Map<Long, LoginUserInfo> infoMap = GsonUtils.getGson().fromJson(infoStr, new TypeToken<Map<Long, LoginUserInfo>>(){}.getType());
                            if (infoMap != null && infoMap.containsKey(downloadId)) {
                                upgradeInfo = infoMap.get(downloadId);
                            }
                        }
                    }
                    int percent = getDownloadPercent(downloadId);
                    getView().onDownloadProgress(percent);
                    // Registers the receiver and then the poll, so both completion and progress
                    // reach the view. downloadStarted then stops checkAppUpdate from deleting the
                    // partial file.
                    registerDownloadReceiver();
                    schedulePoll();
                    downloadStarted = true;
                    break;
                }
                case DownloadManager.STATUS_FAILED:
                case DownloadManager.STATUS_SUCCESSFUL: {
                    //如果下载成功（或者失败），则取消对该apk的管理，并删除缓存download id
                    HabitPrefs.setDownloadApkId(0);
                    break;
                }
            }
        } else {
            HabitPrefs.setDownloadApkId(0);
        }
    }

    /**
     * Reads the enabled setting of the system download provider package. Any disabled state, or an
     * exception such as the package not being found, yields false, so updates fall back to
     * ApkDownloadTask.
     */
    private boolean isDownloadManagerEnabled() {
        try {
            int state = getContext().getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");//系统下载管理apk的包名
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts a fresh DownloadManager task. It removes any earlier task and the stale file first so
     * only one download exists, then enqueues, persists the id with upgradeInfo, and starts the
     * receiver and the poll. It returns false for an empty URL, no context or no network; the
     * offline case also reports failure using upgradeInfo's force flag, so upgradeInfo must be
     * set.
     */
    private boolean startApkDownload(String url, String destVersionCode) {
        if (TextUtils.isEmpty(url) || getContext() == null) {
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            getView().onDownloadFailed(upgradeInfo.getForce() == 1);
            return false;
        }
        long downloadId = HabitPrefs.getDownloadApkId();
        if (downloadId > 0) {//如果记录有上次下载任务，则取消
            if (downloadManager == null) {
                downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            }
            downloadManager.remove(downloadId);
        }
        //如果文件已存在，则删除
        if (apkFileExists()) {
            FileUtil.deleteFile(getApkFilePath());
        }
        pollCount = 0;

        String fileName = AppUtils.getAppName(getContext());
        // Title example: app "Cam" with version "2.1.0" gives "Cam V2.1.0". "v2.1.0" already
        // starts with V after upper-casing, so it gives "Cam v2.1.0" in its original case.
        if (destVersionCode != null) {
            if (destVersionCode.toUpperCase().startsWith("V")){//版本号可能已带V前缀
                fileName += " " + destVersionCode;
            } else {
                fileName += " V" + destVersionCode;
            }
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(fileName)
                .setDescription(getContext().getString(StringResourceIds.apk_download_desc))
                .setDestinationInExternalFilesDir(getContext(), null, "/downloads/apk/" + AppUtils.getAppName(getContext()) + ".apk")
                .setMimeType("application/vnd.android.package-archive");
        // The returned id is persisted so restoreDownloadTask, the poll, the completion receiver
        // and cancelUpdate can all find the same task.
        downloadId = downloadManager.enqueue(request);
        HabitPrefs.setDownloadApkId(downloadId);
        // Gson writes the Long key as a JSON string. restoreDownloadTask's TypeToken of Map<Long,
        // LoginUserInfo> turns it back into a Long.
        Map<Long, Object> params = new HashMap<>(1);
        params.put(downloadId, upgradeInfo);
        HabitPrefs.setDownloadApkInfo(GsonUtils.getGson().toJson(params));

        //从系统广播获取下载完成状态消息
        registerDownloadReceiver();
        //轮询查询下载进度
        schedulePoll();
        return true;
    }

    /**
     * This is the path used for MD5 verification, the install intent and the delete before a new
     * download, built by FileUtil.getDownloadPath from "<app name>.apk".
     */
    private String getApkFilePath() {
        return FileUtil.getDownloadPath(AppUtils.getAppName(getContext()) + ".apk");
    }

    /**
     * True whenever the manager still holds a row for the id, in any status including SUCCESSFUL
     * or FAILED. It is false with no manager or no row.
     */
    private boolean isDownloadRunning(long downloadId) {
        if (downloadManager != null) {
            boolean running = false;
            Cursor cursor = null;
            try {
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                cursor = downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    running = true;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return running;
        }
        return false;
    }

    private void refreshUpdateView(boolean updated) {
        if (getView() == null) {
            return;
        }
        getView().resetItems(updated);
    }

    /**
     * Defers resetItems to the handler's thread. The call is dropped when the handler or view is
     * gone, as after onDestroy.
     */
    private void postRefreshView(boolean updated) {
        if (handler != null && getView() != null) {
            handler.post(() -> refreshUpdateView(updated));
        }
    }

    /**
     * One poll step, continued by posting pollRunnable again. RUNNING reports the percent and
     * polls again in 100 ms until it reaches 100, and PAUSED polls every second. SUCCESSFUL and
     * FAILED stop polling and leave the result to DownloadCompleteReceiver.
     */
    private void pollDownloadProgress() {
        if (handler == null || getView() == null) {
            return;
        }
        long downloadId = HabitPrefs.getDownloadApkId();
        int status = getDownloadStatus(downloadId);
        switch (status) {
            case DownloadManager.STATUS_SUCCESSFUL:
            case DownloadManager.STATUS_FAILED:
                //do nothing
                break;
            case DownloadManager.STATUS_RUNNING:
                int percent = getDownloadPercent(downloadId);
                getView().onDownloadProgress(percent);
                if (percent < 100) {
                    handler.postDelayed(pollRunnable, 100);
                }
                pollCount = 0;
                break;
            case DownloadManager.STATUS_PAUSED:
                // pollCount is read before incrementing, and only on waiting-for-network polls.
                // The task is therefore removed on the 11th such poll in a row, about 11 s at one
                // poll per second. If removal fails, polling continues.
                if (getDownloadReason(downloadId) == DownloadManager.PAUSED_WAITING_FOR_NETWORK && pollCount++ == 10) {
                    pollCount = 0;
                    if (cancelDownload(downloadId)) {
                        unregisterDownloadReceiver();
                        HabitPrefs.setDownloadApkId(0);
                        getView().onDownloadFailed(upgradeInfo.getForce() == 1);
                        //移除轮询
                        return;
                    }
                }
                handler.postDelayed(pollRunnable, 1000);
                break;
            default:
                // Other values include PENDING and -1, and -1 means no row could be read. While a
                // row exists the poll keeps going; once it is gone, the download is treated as
                // ended.
                if (status != -1 || isDownloadRunning(downloadId)) {
                    handler.postDelayed(pollRunnable, 1000);
                    break;
                }
                unregisterDownloadReceiver();
                HabitPrefs.setDownloadApkId(0);
                // A row removed by cancelUpdate ends here without any view message.
                if (cancelledByUser) {
                    cancelledByUser = false;
                    return;
                }
                String filePath = getApkFilePath();
                //校验安装包
                boolean isSameVersion = false;
                if (new File(filePath).exists()) {
                    String md5 = EncryptionUtil.getFileMD5(getApkFilePath());
                    // The expected MD5 is the part of the URL's last path segment before the first
                    // underscore: for ".../ab12cd_app.apk" it is "ab12cd". A missing file or a
                    // mismatch reports failure.
                    isSameVersion = TextUtils.equals(md5, upgradeInfo.getUrl().substring(upgradeInfo.getUrl().lastIndexOf("/") + 1).split("_")[0]);
                }
                if (isSameVersion) {
                    HabitPrefs.setDownloadApkId(0);
                    apkVerified = true;
                    getView().onDownloadComplete(getApkFilePath(), upgradeInfo.getForce() == 1);
                } else {
                    getView().onDownloadFailed(upgradeInfo.getForce() == 1);
                }
        }
    }

    /**
     * Maps ApkDownloadTask status codes onto the view: 0 is progress, 1 to 3 are failure, and 4 is
     * a finished file, marked verified. Any other code is ignored, and both failure and completion
     * read upgradeInfo's force flag.
     */
    private void dispatchDownloadStatus(int status, int progress) {
        if (getView() == null) {
            return;
        }
        switch (status) {
            case 0:
                getView().onDownloadProgress(progress);
                break;
            case 1:
            case 2:
            case 3:
                getView().onDownloadFailed(upgradeInfo.getForce() == 1);
                break;
            case 4:
                apkVerified = true;
                getView().onDownloadComplete(getApkFilePath(), upgradeInfo.getForce() == 1);
                break;
        }
    }

    /**
     * Listener for ApkDownloadTask. It moves to the handler's thread before touching the view and
     * passes on only the status and downloaded count.
     */
    private void onDownloadProgress(int status, int downloaded, File download, int total) {
        if (getView() != null && handler != null) {
            handler.post(() -> dispatchDownloadStatus(status, downloaded));
        }
    }

    /**
     * Keeps a single poll chain: an existing runnable's pending post is removed before re-posting,
     * and the first step runs after 100 ms. It does nothing before onViewAttached or after
     * onDestroy.
     */
    private void schedulePoll() {
        if (handler == null) {
            return;
        }
        if (pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);
        } else {
            pollRunnable = () -> pollDownloadProgress();
        }
        handler.postDelayed(pollRunnable, 100);
    }

    /**
     * Percent comes from the row's byte columns: 2,500 of 10,000 bytes gives 2,500 * 100 / 10,000
     * = 25. The 100L keeps the product in long range. An unknown size (0 or -1) or a missing row
     * gives 0.
     */
    private int getDownloadPercent(long downloadId) {
        if (downloadManager != null) {
            Cursor cursor = null;
            try {
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                cursor = downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    //查询进度
                    int size = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    if (size > 0) {
                        int downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        return (int) (downloaded * 100L / size);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return 0;
    }

    /**
     * Returns the row's COLUMN_STATUS, or -1 with no manager or no row. pollDownloadProgress
     * treats -1 as the row being gone.
     */
    private int getDownloadStatus(long downloadId) {
        if (downloadManager != null) {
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
        }
        return -1;
    }

    /**
     * Returns COLUMN_REASON, or -1. The value is only compared with PAUSED_WAITING_FOR_NETWORK.
     */
    private int getDownloadReason(long downloadId) {
        if (downloadManager != null) {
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
        }
        return -1;
    }

    /**
     * Registers at most one completion receiver, so repeated calls from restoreDownloadTask and
     * startApkDownload add nothing.
     */
    private void registerDownloadReceiver() {
        if (getContext() != null && downloadReceiver == null) {
            downloadReceiver = new DownloadCompleteReceiver();
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            getContext().registerReceiver(downloadReceiver, intentFilter);
        }
    }

    /**
     * Clears the field after unregistering, so later calls from the poll, cancelUpdate or
     * onDestroy skip the unregister.
     */
    private void unregisterDownloadReceiver() {
        if (getContext() != null && downloadReceiver != null) {
            getContext().unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * Requires upgradeInfo to be set. It returns true when some market id for the current channel
     * matches an entry with market_upgrade 1 whose market app is installed. An empty or missing
     * list gives false.
     */
    private boolean hasMarketUpgrade() {
        MarketUtils marketUtils = MarketUtils.getInstance();
        //获取支持的市场升级渠道
        List<LoginUserInfo.MarketUpdateInfo> updateInfo = upgradeInfo.getMarket_update_info();
        if (updateInfo == null || updateInfo.size() == 0) {
            return false;
        }
        for (int marketId : marketUtils.getMarketIds(marketUtils.getChannelId())) {
            for (LoginUserInfo.MarketUpdateInfo info : updateInfo) {
                //检测支持的渠道的市场是否存在
                if (info.getMarket_id() == marketId && info.getMarket_upgrade() == 1
                        && MarketUtils.getInstance().isMarketInstalled(getContext(), marketId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * remove returns how many rows went away, so false means no manager or no matching row.
     */
    private boolean cancelDownload(long downloadId) {
        return downloadManager != null && downloadManager.remove(downloadId) > 0;
    }

    private boolean apkFileExists() {
        return new File(getApkFilePath()).exists();
    }

    /**
     * Uses the same URL-prefix MD5 rule as the poll. It returns false with no info, an empty URL,
     * no file, or an empty computed MD5.
     */
    private boolean isDownloadedApkMatching() {
        if (upgradeInfo == null || TextUtils.isEmpty(upgradeInfo.getUrl()) || !apkFileExists()) {
            return false;
        }
        String url = upgradeInfo.getUrl();
        String md5 = EncryptionUtil.getFileMD5(getApkFilePath());
        String targetMD5 = url.substring(url.lastIndexOf("/") + 1).split("_")[0];
        return !TextUtils.isEmpty(md5) && TextUtils.equals(md5, targetMD5);
    }

    /**
     * 是否展示底部添加设备入口
     *
     * @return true为展示
     */
    public boolean shouldShowBottomAddDevice() {
        // Hidden only under the X35 list ODM style when the bottom-add-device item is 0 or
        // StringUtils2.hasFlag(item, 1) holds. Every other case, including no index, shows it.
        JAODMManager.initManager();
        boolean show = true;
        if (JAODMManager.mJAODMManager.getJaIndex() != null && JAODMManager.mJAODMManager.getJaIndex().isX35ListODMStyle()) {
            int item = JAODMManager.mJAODMManager.getJaIndex().getMyDevice().getBottomAddDeviceItem();
            if (item == 0 || StringUtils2.hasFlag(item, 1)) {
                show = false;
            }
        }
        return show;
    }

    /**
     * @return 是否已登录
     */
    public boolean isUserLoggedIn() {
        return ApiManager.peekInstance().isLocalMode();
    }

    /**
     * 显示在线客服
     *
     * @return true显示
     */
    public boolean isOnlineServiceShown() {
        // Unlike its neighbours, this does not call initManager, so the ODM manager must already
        // be set up.
        return !JAODMManager.mJAODMManager.getJaGeneral().getUserSettings().isHideOnlineKf();
    }

    /**
     * 检测应用更新
     *
     * @param isShowDialog 是否弹窗显示升级信息
     */
    public void checkAppUpdate(boolean isShowDialog) {
        if (getContext() == null || getView() == null) {
            return;
        }
        //请求进行中则不重复请求
        if (updateRequestId != 0) {
            return;
        }
        // After a successful check, silent calls stop here and dialog calls replay the cached
        // answer. A verified file still on disk goes to the install prompt, a known update goes to
        // the update dialog, and no update goes to onRequestTimeout.
        if (hasCheckedUpdate) {
            if (!isShowDialog) {
                return;
            }
            if (upgradeInfo != null) {
                if (apkVerified && apkFileExists()) {
                    getView().onDownloadComplete(getApkFilePath(), upgradeInfo.getForce() == 1);
                } else {
                    getView().onSaveFinished(upgradeInfo.getVersion(), upgradeInfo.getDes(), upgradeInfo.getForce() == 1, true, upgradeInfo.getNotify_method() == null || upgradeInfo.getNotify_method() == 1);
                }
                return;
            } else {
                getView().onRequestTimeout();
                return;
            }
        }
        // Sends the current version name and the market ids supported on this device.
        String updateCode = AppUtils.getVersionName(getContext());
        List<Integer> marketId = MarketUtils.getInstance().getSupportedMarketIds(getContext());
        ApiManager.peekInstance().getAccountModule()
                .checkAppVersion(updateCode, marketId, LoginUserInfo.class, new ResultCallback<Integer, LoginUserInfo>() {
                    private void showErrorInfo(LoginUserInfo errorObject) {
                        if (getView() != null) {
                            getView().onUpgradeRequired(errorObject != null ? errorObject.getError_description() : null);
                        }
                    }

                    // Despite its name, this routes to onDownloadComplete: the install prompt for
                    // a file already downloaded.
                    private void showForceUpdate(LoginUserInfo upgradeInfo) {
                        if (getView() != null) {
                            getView().onDownloadComplete(getApkFilePath(), upgradeInfo.getForce() == 1);
                        }
                    }

                    // visible carries isShowDialog. The last argument is true when notify_method
                    // is null or 1.
                    private void showUpdate(LoginUserInfo upgradeInfo, boolean visible) {
                        if (getView() != null) {
                            getView().onSaveFinished(upgradeInfo.getVersion(), upgradeInfo.getDes(), upgradeInfo.getForce() == 1, visible, upgradeInfo.getNotify_method() == null || upgradeInfo.getNotify_method() == 1);
                        }
                    }

                    private void showNoUpdate() {
                        if (getView() != null) {
                            getView().onRequestTimeout();
                        }
                    }

                    private void showFailure() {
                        if (getView() != null) {
                            getView().onUpgradeRequired(null);
                        }
                    }

                    @Override
                    public void onResultBack(Integer result, LoginUserInfo response, IOException exception) {
                        // Cleared first, so a later check can run even if the view is already
                        // gone.
                        updateRequestId = 0;
                        if (getView() == null || handler == null) {
                            return;
                        }
                        // result 1 is success. An error description or a null body shows the error
                        // only for dialog calls and leaves hasCheckedUpdate false, so the next
                        // call retries.
                        if (result == 1) {
                            if (response == null || !TextUtils.isEmpty(response.getError_description())) {
                                if (isShowDialog) {
                                    handler.post(() -> showErrorInfo(response));
                                }
                                return;
                            }
                            hasCheckedUpdate = true;
                            //是否有升级
                            if (response.getUpgrade() == 1) {
                                upgradeInfo = response;
                                //判断自己下载的升级包是不是当前升级信息
                                boolean isSameVersion = false;
                                // Exceptions from hashing, or from a URL not in the expected form,
                                // are caught and leave isSameVersion false.
                                try {
                                    String md5 = EncryptionUtil.getFileMD5(getApkFilePath());
                                    String targetMD5 = response.getUrl().substring(response.getUrl().lastIndexOf("/") + 1).split("_")[0];
                                    if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(targetMD5)) {
                                        //发现安装包与服务器的升级包md5相同
                                        isSameVersion = TextUtils.equals(md5, targetMD5);
                                    }
                                    //如果下载的不是最新一次升级包，则删除文件
                                    if (!isSameVersion && !downloadStarted) {
                                        // A download in progress (downloadStarted) keeps its file
                                        // even when it does not match.
                                        FileUtil.deleteFile(getApkFilePath());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A match skips downloading and offers install directly, even for
                                // silent calls. Other updates pass isShowDialog on as the dialog's
                                // visibility.
                                if (isSameVersion) {
                                    apkVerified = true;
                                    handler.post(() -> showForceUpdate(response));
                                } else {
                                    handler.post(() -> showUpdate(response, isShowDialog));
                                }
                            } else if (isShowDialog) {
                                handler.post(() -> showNoUpdate());
                            }
                        } else if (isShowDialog) {
                            handler.post(() -> showFailure());
                        }
                    }
                });
    }

    /** Devices can be shared to this account once it has a bound e-mail or mobile number. */
    public boolean isShareDeviceEnabled() {
        return getShareUid() != null;
    }

    /** The id others share devices to this account with: its bound e-mail, else its mobile number. */
    @Nullable
    public String getShareUid() {
        String mail = UserPreferences.getInstance().getBindMail();
        if (!TextUtils.isEmpty(mail)) {
            return mail;
        }
        String mobile = UserPreferences.getInstance().getBindMobile();
        return TextUtils.isEmpty(mobile) ? null : mobile;
    }

    /** Whether an update download runs now. */
    public boolean isDownloading() {
        if (downloadProviderEnabled) {
            // Counts any row for the persisted id, in any status.
            return isDownloadRunning(HabitPrefs.getDownloadApkId());
        }
        return apkDownloader != null && apkDownloader.isRunning();
    }

    public boolean isForceUpdateBlocked() {
        return false;
    }

    @Nullable
    public String getAdditionalUpdateMessage() {
        return null;
    }

    /**
     * 是否隐藏图片视频
     *
     * @return true为隐藏
     */
    public boolean isPicVideoHidden() {
        JAODMManager.initManager();
        // Missing JaMe config is treated as hidden.
        return JAODMManager.mJAODMManager.getJaMe() == null || !JAODMManager.mJAODMManager.getJaMe().isShowPicVideo();
    }

    /**
     * 返回安装apk的Intent
     */
    public Intent buildInstallIntent() {
        // Returns null without a context or an update with a version. The file's existence is not
        // checked here.
        if (getContext() == null || upgradeInfo == null || upgradeInfo.getVersion() == null) {
            return null;
        }
        String filePath = getApkFilePath();
        File file = new File(filePath);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // From API 24 on, file URIs cannot be shared with other apps, so a FileProvider content
        // URI with authority "<package>.fileProvider" and a read grant is used. setFlags replaces
        // all flags, so each branch carries only the flag it sets.
        if (Build.VERSION.SDK_INT >= 24) {
            Uri contentUri = FileProvider.getUriForFile(getContext(), AppUtils.getPackageName(getContext()) + ".fileProvider", file);
            installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return installIntent;
    }

    private void runDelayedCheck() {
    }

    /**
     * 监听APP可见性
     *
     * @param show true显示，false隐藏
     */
    public void onPageVisible(boolean show) {
        // The first visible call defers runDelayedCheck by 3000 ms through the handler; with no
        // handler it is skipped, but firstCallPending is still cleared. Later visible calls run it
        // at once, and hide calls do nothing.
        if (show && firstCallPending) {
            firstCallPending = false;
            if (handler != null) {
                handler.postDelayed(() -> runDelayedCheck(), 3000);
            }
        } else if (show) {
            runDelayedCheck();
        }
    }

    @Override
    protected void onViewAttached() {
        // Order matters. The handler and downloadProviderEnabled must be set before
        // restoreDownloadTask, which returns early without the flag and schedules polls on the
        // handler.
        handler = new Handler();
        //判断系统下载管理器是否可用
        downloadProviderEnabled = isDownloadManagerEnabled();
        restoreDownloadTask();
        // A silent check: the view hears of it only if an update exists.
        checkAppUpdate(false);
        //监听网络变化
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(connectivityReceiver, filter);
        //监听未读消息变化
        unreadReceiver = new UnreadMessageReceiver();
        IntentFilter intentFilter = new IntentFilter("unread_message");
        getContext().registerReceiver(unreadReceiver, intentFilter);
        if (!HabitPrefs.isEnableCloudStore()) {//云存储开启则不需要刷新
            // The listener is removed again in onDestroy.
            cloudRefreshListener = refresh -> postRefreshView(refresh);
            CloudRefreshEvent.getInstance().addOnCloudRefreshListener(cloudRefreshListener);
            CloudConfigManager.getInstance().refreshCloudInfo(1);
        }
    }

    public boolean isFirstLaunch() {
        return DeviceSupportUtils.hasLteUnsupportedDevice();
    }

    /**
     * @return isR为true时需云存储开启且4G标记为1，否则满足其一即可
     */
    public boolean checkDeviceFlag(boolean isR) {
        // Example with cloud store on and 4G flag 0: isR true gives false, and isR false gives
        // true.
        return isR ? (HabitPrefs.isEnableCloudStore() && HabitPrefs.getOit4G() == 1) : (HabitPrefs.isEnableCloudStore() || HabitPrefs.getOit4G() == 1);
    }

    /**
     * @return 4G标记
     */
    public int getDeviceStatus() {
        return HabitPrefs.getOit4G();
    }

    /**
     * Undoes onViewAttached: receivers, the pending request, handler posts and listeners. The
     * persisted download id is kept, so a DownloadManager task keeps running and a later
     * restoreDownloadTask can pick it up; an ApkDownloadTask is cancelled instead.
     */
    @Override
    public void onDestroy() {
        //移除监听
        if (connectivityReceiver != null) {
            getContext().unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        //移除消息
        if (unreadReceiver != null) {
            getContext().unregisterReceiver(unreadReceiver);
            unreadReceiver = null;
        }
        //注销下载完成广播
        unregisterDownloadReceiver();
        super.onDestroy();
        if (updateRequestId != 0) {
            JAHttpManager.getInstance().cancelRequest(updateRequestId);
            updateRequestId = 0;
        }
        if (handler != null) {
            if (pollRunnable != null) {
                handler.removeCallbacks(pollRunnable);
                pollRunnable = null;
            }
            handler.removeCallbacksAndMessages(null);
            // With the handler null, a late update callback or poll step returns early.
            handler = null;
        }
        upgradeInfo = null;
        downloadManager = null;
        if (apkDownloader != null) {
            if (apkDownloader.isRunning()) {
                apkDownloader.cancel();
            }
            apkDownloader = null;
        }
        if (cloudRefreshListener != null) {
            CloudRefreshEvent.getInstance().removeOnCloudRefreshListener(cloudRefreshListener);
            cloudRefreshListener = null;
        }
    }

    /**
     * 是否可以走市场升级
     *
     * @return true表示支持
     */
    public boolean shouldUseMarketUpdate() {
        // Forced updates never use the market.
        if (upgradeInfo != null && upgradeInfo.getForce() != 1) {
            return hasMarketUpgrade();
        }
        return false;
    }

    /**
     * @return true已禁止app内下载
     */
    public boolean isInAppDownloadDisabled() {
        return !downloadProviderEnabled;
    }

    /**
     * 开启升级逻辑
     *
     * @return true表示已开始升级
     */
    public boolean startUpdate() {
        if (upgradeInfo == null || TextUtils.isEmpty(upgradeInfo.getUrl()) || TextUtils.isEmpty(upgradeInfo.getVersion())) {
            return false;
        }
        //有权限则开始下载，切换下载状态
        if (downloadProviderEnabled) {
            startApkDownload(upgradeInfo.getUrl(), upgradeInfo.getVersion());
        } else {
            //下载管理器不可用则自行下载
            apkDownloader = new ApkDownloadTask(getContext(), upgradeInfo.getVersion(), upgradeInfo.getUrl(), 0);
            apkDownloader.setListener((status, progress, file, expectSize) -> onDownloadProgress(status, progress, file, expectSize));
            apkDownloader.start();
        }
        // true reflects only the checks at the top; a false from startApkDownload, such as when
        // offline, is not passed on.
        return true;
    }

    /**
     * 取消下载
     *
     * @return 是否取消成功
     */
    public boolean cancelUpdate() {
        if (downloadProviderEnabled) {
            boolean result = cancelDownload(HabitPrefs.getDownloadApkId());
            if (result) {
                cancelledByUser = true;
                unregisterDownloadReceiver();
                HabitPrefs.setDownloadApkId(0);
            }
            return result;
        } else if (apkDownloader != null) {
            if (apkDownloader.isRunning()) {
                apkDownloader.cancel();
            }
            apkDownloader = null;
            // Returns true even when the task had already stopped. With no task at all, the result
            // is false.
            return true;
        }
        return false;
    }

    /**
     * For the "unread_message" broadcast, forwards the "unread_count" extra (default 0) to the
     * view, unless online service is hidden.
     */
    private class UnreadMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //展示未读消息个数
            if ("unread_message".equals(intent.getAction())) {
                //不显示
                if (!isOnlineServiceShown()) {
                    return;
                }
                int count = intent.getIntExtra("unread_count", 0);
                getView().onUnreadCountChanged(count);
            }
        }
    }

    /**
     * When a usable network appears, resumes a tracked download and reruns the silent check, which
     * returns at once after one successful check.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    restoreDownloadTask();
                    checkAppUpdate(false);
                }
            }
        }
    }

    /**
     * Handles the system completion broadcast only for the persisted id, ignoring other downloads
     * and non-final statuses. It needs upgradeInfo for the force flag, so it returns early without
     * it.
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (downloadManager != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                if (upgradeInfo == null) {
                    return;
                }
                // 获取下载文件id
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == HabitPrefs.getDownloadApkId()) {
                    switch (getDownloadStatus(downloadId)) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            unregisterDownloadReceiver();
                            HabitPrefs.setDownloadApkId(0);
                            //校验安装包
                            if (isDownloadedApkMatching()) {
                                apkVerified = true;
                                getView().onDownloadComplete(getApkFilePath(), upgradeInfo.getForce() == 1);
                            } else {
                                getView().onDownloadFailed(upgradeInfo.getForce() == 1);
                            }
                            break;
                        case DownloadManager.STATUS_FAILED:
                            unregisterDownloadReceiver();
                            HabitPrefs.setDownloadApkId(0);
                            getView().onDownloadFailed(upgradeInfo.getForce() == 1);
                            break;
                    }
                }
            }
        }
    }
}
