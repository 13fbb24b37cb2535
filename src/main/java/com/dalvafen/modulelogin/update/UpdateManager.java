/*
 * Drives the in-app upgrade flow. checkUpdate asks the account API whether a newer version exists
 * and stores its version, download URL, description and force flag. It then shows a
 * VersionUpdateDialog that either describes the update or offers to install an APK already on disk
 * whose MD5 matches the URL. The dialog's listener callbacks start an ApkDownloadTask, install the
 * file or leave the app. The task's status callbacks are posted to the main thread, where they
 * update the dialog and one notification with id 0. The process detector is suspended while
 * downloading or installing, and release cancels pending work and resumes it; downloads read the
 * URL and version that checkUpdate stored, so it has to run first.
 */
package com.dalvafen.modulelogin.update;

import androidx.core.app.NotificationCompat;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelogin.dialog.VersionUpdateDialog;
import com.bravora.commonutils.download.ApkDownloadTask;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.DownloadNotifier;
import com.bravora.commonutils.utils.AppUtils;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.FragmentUtil;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.modulesrc.StringResourceIds;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.cloud.ApiManager;

public class UpdateManager implements ApkDownloadTask.DownloadListener, VersionUpdateDialog.VersionUpdateListener {
    /**
     * One builder is reused for every status update, so progress and completion replace each other
     * in the single notification with id 0.
     */
    private NotificationCompat.Builder notificationBuilder;
    private String downloadUrl;
    /**
     * Main-looper handler; every dialog and notification change coming from the network or
     * download callbacks is posted through it, and release clears its queue.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Id of the in-flight version request; 0 means none, which both release and the response
     * callback rely on.
     */
    private long requestId;
    private Context context;
    private VersionUpdateDialog versionDialog;
    private ApkDownloadTask downloadTask;
    private DownloadNotifier notificationHelper;
    private FragmentManager fragmentManager;
    private String newVersion;
    private boolean forceUpdate;
    private String updateDesc;
    ProcessDetectHelper.ProcessDetector processDetector;

    /**
     * Creates the notifier and its builder up front so the first progress callback can post at
     * once; the detector may be null, which setDetecting tolerates.
     */
    public UpdateManager(Context context, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        this.context = context;
        notificationHelper = new DownloadNotifier(context);
        notificationBuilder = notificationHelper.createBuilder(context, 0);
        processDetector = ProcessDetectHelper.getDetector();
    }

    /**
     * An existing dialog is switched to its install view; otherwise a new one is created with type
     * 3, the type checkUpdate recognises to re-attach instead of querying again.
     */
    private void showUpdateDialog() {
        if (null != versionDialog) {
            versionDialog.showInstall(null, null);
        } else {
            versionDialog = VersionUpdateDialog.newInstance(3, null, null, forceUpdate);
            versionDialog.setListener(UpdateManager.this);
            versionDialog.show(fragmentManager, "version_update");
        }
    }

    /**
     * The dialog is created once and shown only if it is not already showing, so repeated checks
     * don't stack dialogs; the stored time is what needsCheckToday compares against.
     */
    private void showDescDialog(String desc) {
        if (null == versionDialog) {
            versionDialog = VersionUpdateDialog.newInstance(0, null, desc, forceUpdate);
            versionDialog.setListener(this);
        }
        if (!versionDialog.isDialogShowing()) {
            versionDialog.show(fragmentManager, "version_update");
        }
        HabitPrefs.setShowApkDownloadTime(System.currentTimeMillis());
    }

    /**
     * Suspends the detector before the task starts; a new task replaces any earlier reference, and
     * the version and URL come from the last successful check.
     */
    private void startDownload(Context context) {
        setDetecting(true);
        //开始下载
        downloadTask = new ApkDownloadTask(context, newVersion, downloadUrl, 0);
        downloadTask.setListener(this);
        downloadTask.start();
    }

    /**
     * 判断是否需要展示更新对话框
     */
    public static boolean needsCheckToday(boolean force) {
        // Compares calendar days, not elapsed time: shown at 23:59 and checked at 00:01 the next
        // day gives different day strings and so true, while 00:30 and 20:30 on the same day give
        // false unless force is set.
        long lClickTime = HabitPrefs.getShowApkDownloadTime();
        long lCurrentTime = System.currentTimeMillis();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String strClickTime = sdf.format(new Date(lClickTime));
        String strCurrentTime = sdf.format(new Date(lCurrentTime));

        // 格式化时间不同（非当天）或者为 true（强制更新），需要显示
        return !TextUtils.equals(strClickTime, strCurrentTime) || force;
    }

    /**
     * Finishes the tracked activities first, then kills this process.
     */
    private void exitApp() {
        ActivityStack.getInstance().finishAll();
        Process.killProcess(Process.myPid());
    }

    /**
     * The path is built from the app name, so an app named X uses FileUtil's download path for
     * X.apk; installApk and checkDownloadFile both read this same file.
     */
    private String getApkPath() {
        return FileUtil.getDownloadFilePath(AppUtils.getAppName(context) + ".apk");
    }

    /**
     * Clears the download notification, then on Android 8 and later launches the install intent
     * directly with the detector suspended; older versions delegate to ApkDownloadTask.installApk.
     */
    private void installApk() {
        notificationHelper.cancelNotification(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getPackageManager().canRequestPackageInstalls();
            setDetecting(true);
            context.startActivity(ApkDownloadTask.getInstallIntent(context, new File(getApkPath()), false));
        } else {
            ApkDownloadTask.installApk(context, new File(getApkPath()), false);
        }
    }

    /**
     * Suspending always calls setSuspended, but resuming happens only when the detector reports it
     * is suspended, so the resume call is skipped when nothing was suspended.
     */
    private void setDetecting(boolean isDetecting) {
        if (null == processDetector) {
            return;
        }
        if (isDetecting) {
            processDetector.setSuspended(true, 1);
        } else {
            if (processDetector.isSuspended()) {
                processDetector.setSuspended(false, 1);
            }
        }
    }

    private void showError(@Nullable String showError) {
        versionDialog.showError(false, null, showError);
    }

    /**
     * Pending work is stopped before the dialog is dismissed; the app is exited only for a forced
     * update, whereas onCancel exits in every case.
     */
    @Override
    public void onClose() {
        release();
        versionDialog.dismiss();
        if (forceUpdate) {
            exitApp();
        }
    }

    @Override
    public void onCancel() {
        release();
        versionDialog.dismiss();
        exitApp();
    }

    @Override
    public void onInstall() {
        installApk();
    }

    @Override
    public void onStatusChanged(final int result, final int current, final File file, int extra) {
        Log.d("onUpdateProgress", "onUpdateProgress: result--->" + result + "---current-->" + current);
        // May be called off the main thread; the fragment manager is checked here and again inside
        // the runnable because it can be destroyed before the runnable runs.
        if (null == fragmentManager || fragmentManager.isDestroyed()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null == fragmentManager || fragmentManager.isDestroyed()) {
                    return;
                }
                NotificationCompat.Builder builder = notificationBuilder;
                Intent intent;
                // Result 0 is handled as progress, 1 to 3 as failure, 4 as a finished file and 5
                // as a quiet stop; other codes do nothing.
                switch (result) {
                    case 0:
                        if (versionDialog != null && versionDialog.isDialogShowing()) {
                            versionDialog.showProgress(current);
                        }
                        // current is used directly as a percentage against a maximum of 100, and
                        // ongoing keeps the notification from being swiped away mid-download.
                        builder.setProgress(100, current, false)
                                .setContentTitle(AppUtils.getAppName(context))
                                .setContentText(current + "%")
                                .setOngoing(true)
                                .setAutoCancel(false);
                        notificationHelper.showNotification(0, builder);
                        break;
                    case 1:
                    case 2:
                    case 3:
                        // Resumes detection, removes the progress notification and switches the
                        // dialog to its error view.
                        setDetecting(false);
                        builder.setOngoing(false);
                        notificationHelper.cancelNotification(0);
                        showError(null);
                        break;
                    case 4:
                        setDetecting(false);
                        intent = new Intent(Intent.ACTION_VIEW);
                        PendingIntent install;
                        // From Android 7 the APK is shared through the FileProvider whose
                        // authority is the package name plus .fileProvider, with read permission
                        // granted to the receiving app.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri uri = FileProvider.getUriForFile(context, AppUtils.getPackageName(context) + ".fileProvider", file);
                            // setFlags replaces all flags, so it has to come before addFlags; in
                            // the reverse order the new-task flag would be lost.
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // When the app may not request installs yet, tapping the
                                // notification opens the intent from
                                // ApkDownloadTask.getInstallPermissionIntent instead of the
                                // installer.
                                boolean canInstall = context.getPackageManager().canRequestPackageInstalls();
                                if (!canInstall) {
                                    intent = ApkDownloadTask.getInstallPermissionIntent(context, 1);
                                }
                            }
                        } else {
                            Uri uri = Uri.fromFile(file);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        // Android 12 and later require an explicit mutability flag when creating a
                        // PendingIntent.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            install = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            install = PendingIntent.getActivity(context, 0, intent, 0);
                        }
                        // The same builder is reused: progress is cleared, the notification
                        // becomes dismissible, and tapping it runs the install or permission
                        // intent.
                        builder.setContentTitle(AppUtils.getAppName(context) + context.getString(StringResourceIds.download_complete_title))
                                .setContentText(context.getString(StringResourceIds.download_complete_hint))
                                .setProgress(0, 0, false)
                                .setOngoing(false)
                                .setContentIntent(install)
                                .setAutoCancel(true);
                        notificationHelper.showNotification(0, builder);

                        // Also switches the dialog to its install view so installing does not
                        // depend on the notification.
                        showUpdateDialog();
                        break;
                    case 5:
                        // Only the notification is removed; the dialog and the detector state are
                        // left as they are.
                        builder.setOngoing(false);
                        notificationHelper.cancelNotification(0);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onRetry() {
        // Retry and download both start a fresh task and reset the dialog's progress to 0 before
        // the first progress callback arrives.
        startDownload(context);
        versionDialog.showProgress(0);
    }

    @Override
    public void onDownload() {
        startDownload(context);
        versionDialog.showProgress(0);
    }

    /**
     * Cancels the version request and a running download and drops queued main-thread work, so no
     * late callback updates a dismissed dialog; a task that is no longer running keeps its
     * reference.
     */
    public void release() {
        if (0 != requestId) {
            JAHttpManager.getInstance().cancelRequest(requestId);
            requestId = 0L;
        }
        if (null != downloadTask && downloadTask.isRunning()) {
            downloadTask.cancel();
            downloadTask = null;
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        setDetecting(false);
    }

    /**
     * 检测更新
     *
     * @param manualState 手动检测更新
     */
    public void checkUpdate(boolean manualState, boolean showing) {
        // When a dialog with the version_update tag exists, one of type 3 is re-attached and its
        // force flag restored with no new request; any other type is removed so the check can
        // create a fresh one.
        if (showing) {
            if (null != fragmentManager) {
                Fragment fragment = fragmentManager.findFragmentByTag("version_update");
                if (fragment instanceof VersionUpdateDialog) {
                    versionDialog = (VersionUpdateDialog) fragment;
                    if (3 == versionDialog.getType()) {
                        versionDialog.setListener(this);
                        forceUpdate = versionDialog.isForce();
                        return;
                    }
                    FragmentUtil.removeFragment(fragmentManager, fragment);
                    versionDialog = null;
                }
            }
        }
        // The returned id is kept so release can cancel this request while it is pending.
        String currentVersion = AppUtils.getVersionName(context);
        requestId = ApiManager.peekInstance().getAccountModule().checkAppVersion(currentVersion, null, LoginUserInfo.class, new ResultCallback<Integer, LoginUserInfo>() {
            @Override
            public void onResultBack(Integer reqCode, final LoginUserInfo result, IOException e) {
                // The id is cleared first so a later release does not cancel a request that has
                // already answered.
                requestId = 0L;
                if (null == fragmentManager || fragmentManager.isDestroyed()) {
                    return;
                }
                // Only request code 1 with a result carrying no error description is processed;
                // anything else is dropped without feedback.
                if (reqCode != 1) {
                    return;
                }
                if (null != result && TextUtils.isEmpty(result.getError_description())) {
                    if (result.getUpgrade() == 1) {// 版本有更新
                        // 记录更新信息
                        newVersion = result.getVersion();
                        downloadUrl = result.getUrl();
                        updateDesc = result.getDes();
                        forceUpdate = result.getForce() == 1;// 是否强制更新
                        // Automatic checks prompt at most once per calendar day unless the update
                        // is forced or the check is manual.
                        if (forceUpdate || manualState || needsCheckToday(false)) {
                            // The local APK is checked before posting, so the runnable only picks
                            // a dialog: a matching downloaded APK goes straight to install,
                            // otherwise the description dialog offers the download.
                            final boolean valid = checkDownloadFile();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (valid) {
                                        showUpdateDialog();
                                    } else if (needsCheckToday(forceUpdate || manualState)) {
                                        showDescDialog(updateDesc);
                                    }
                                }
                            });
                        }
                    } else {
                        // With no upgrade available, the stored new version is set to the current
                        // one.
                        newVersion = currentVersion;
                    }
                }
            }

            // Compares the local APK's MD5 with the URL's file name up to the first underscore:
            // for .../abc123_app.apk the expected hash is abc123. A mismatch deletes the file; any
            // exception leaves valid false and skips the delete.
            private boolean checkDownloadFile() {
                boolean valid = false;
                try {
                    String md5 = EncryptionUtil.getFileMd5(getApkPath());
                    int index = downloadUrl.lastIndexOf("/") + 1;
                    String fileName = downloadUrl.substring(index);
                    String downloadMd5 = fileName.split("_")[0];
                    valid = TextUtils.equals(md5, downloadMd5);
                    if (!valid) {
                        FileUtil.deleteFile(getApkPath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return valid;
            }
        });
    }
}
