/*
 * Builds a side menu from static visibility flags and odmManager settings, and runs three update
 * flows. The main app version is checked through the account API. The trial and 32-bit packages
 * are checked by reading a version code from a downloaded file name. Check results and download
 * progress are routed through handler, as messages or posted runnables, which then update
 * menuAdapter, the dialogs, the notifications and the optional UpdateStateListener. onCreateView
 * must call loadMenuConfig, initRecyclerView and initData in that order, because rows are built
 * from the flags and initData writes into the adapter and sets currentVersion before the first
 * check.
 */
package com.bravora.modulemain.fragment;

import android.app.Activity;
import androidx.core.app.NotificationCompat;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.cloud.ApiManager;
import com.chenenyu.router.Router;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.http.pojo.user.WeChatInfo;
import com.dalvafen.modulelogin.business.protocol.LoginProtocol;
import com.bravora.commonutils.download.ApkDownloadTask;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.decoration.CommonItemDecoration;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.ProgressDialog;
import com.bravora.commonutils.odm.JAODMConfigInfo;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.round2.JAMe;
import com.bravora.commonutils.utils.DownloadNotifier;
import com.bravora.commonutils.utils.AppUtils;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.LeftMenuItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.dialog.LoginPromptDialog;
import com.bravora.modulemain.event.CloudRefreshEvent;

import com.bravora.modulesrc.StringResourceIds;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own row click listener, as the download listener for every ApkDownloadTask it
 * starts, and as the cloud refresh listener. It is attached to these in initRecyclerView, in the
 * start methods and in initData.
 */
public class LeftMenuFragment extends BaseFragment implements LeftMenuItemRecyclerAdapter.OnItemClickListener, ApkDownloadTask.DownloadListener, CloudRefreshEvent.OnCloudRefreshListener {

    /**
     * Identifies each menu row; the adapter hands it back in onItemClick, and updateMenuItem uses
     * it to choose which row state to change. TypeVersion, TypeTrialVersion and Type32BitVersion
     * match download type ids 0, 1 and 2 in onStatusChanged.
     */
    public enum KeyType {
        TypeInfo,
        TypeResource,
        TypeCloud,
        TypeRecord,
        TypeMessage,
        TypeSetting,
        TypeShare,
        TypeDemoCenter,
        TypeHelp,
        TypeAbout,
        TypeIntro,
        TypePrivacy,
        TypeAgreenment,
        TypeVersion,
        TypeTermsService,
        TypeTrialVersion,
        Type32BitVersion
    }

    /**
     * Bound by ButterKnife in onCreateView, so it is null until the view has been created.
     */
    @BindView(R2.id.jrv_content)
    JARecyclerView mRecyclerView;

    /**
     * Created in initRecyclerView; updateMenuItem checks it for null, while onStatusChanged and
     * onCloudRefresh use it directly and so need the view to exist.
     */
    private LeftMenuItemRecyclerAdapter menuAdapter;
    /**
     * Assigned in initData and also read and written by UserInfoRunnable through package access,
     * which is why it is not private.
     */
    UserPreferences userInfo;
    /**
     * Empty until the server answers, then either the server version or a copy of currentVersion;
     * checkUpdate compares it with currentVersion, and showUpdateDialog builds the install file
     * name from it.
     */
    private String latestVersion;
    private String currentVersion;
    /**
     * True while a checkAppVersion request is outstanding, so further checkUpdate calls return
     * instead of sending another request.
     */
    private boolean checkingVersion;
    /**
     * Once true, checkUpdate answers from the cached fields and does not query again; initData
     * resets it to false.
     */
    private boolean serverChecked;   //判断服务器是否返回了版本信息
    /**
     * Holds the id returned by checkAppVersion, with 0 meaning nothing is pending; it is cleared
     * in the callback and cancelled on a new user check or in onDestroy.
     */
    private long requestId;   //检查版本请求ID

    /**
     * Set only when a type 0 download reports result 4; checkUpdate also requires the file to
     * exist before reporting listener state 1.
     */
    private boolean versionDownloaded;   //判断升级包是否已经下载完成
    /**
     * Set when the trial confirm button is pressed and cleared by results 1 to 5 in
     * onStatusChanged; while it is true, taps on the trial check button are ignored.
     */
    private boolean trialDownloading;   //判断试用版升级包是否在下载

    /**
     * Same role as trialDownloading for the 32-bit package, set in showBit32UpdateDialog and
     * cleared by any non-progress result of type 2.
     */
    private boolean bit32Downloading;   //判断32位运行包升级包是否在下载

    /**
     * One dialog serves both as a spinner and as a short text notice; showLoadingDialog changes
     * its text only when it is hidden, so every caller dismisses it before showing new text.
     */
    private ProgressDialog loadingDialog;
    /**
     * Created lazily by showLoginDialog and set back to null in onDestroy.
     */
    private ButtonDialog loginDialog;

    private String downloadUrl;
    /**
     * Starts empty and takes the server description when an upgrade is reported; it travels with
     * listener state 0.
     */
    private String updateDescription = "";
    /**
     * Each of these dialogs is built once and reused, so later calls only reshow the same
     * instance.
     */
    private ButtonDialog updateDialog;
    private ButtonDialog bit32Dialog;
    private ButtonDialog trialDialog;

    /**
     * Both are taken from JAODMManager.mJAODMManager in onCreateView before loadMenuConfig and
     * populateMenu read them.
     */
    private JAODMManager odmManager;
    private JAODMConfigInfo odmConfig;

    /**
     * One task per download type: 0 main, 1 trial, 2 32-bit; onItemClick and onDestroy cancel a
     * task only while it reports isDownloading.
     */
    ApkDownloadTask versionTask;
    ApkDownloadTask trialTask;
    ApkDownloadTask bit32Task;
    /**
     * Created in initDownloadTasks; builders 0, 1 and 2 match the notification ids used in
     * onStatusChanged and in the cancel buttons.
     */
    DownloadNotifier notificationHelper;
    NotificationCompat.Builder versionBuilder;
    NotificationCompat.Builder trialBuilder;

    NotificationCompat.Builder bit32Builder;
    /**
     * Registered on mContext in onCreateView and unregistered in onDestroy.
     */
    NetworkChangeReceiver networkReceiver;
    /**
     * Optional; every use checks it for null, so state changes are dropped when it is not set.
     */
    private UpdateStateListener listener;

    /**
     * States as sent by this class: 0 with the update description when a newer version exists but
     * is not downloaded, 1 with an apk path when a file is ready, and 2 with an empty string after
     * download results 1 to 3.
     */
    public interface UpdateStateListener {
        void onStateChanged(int state, String filePath);
    }

    /**
     * These flags are static, so the values loadMenuConfig chooses are shared by all instances and
     * outlive a single fragment; the defaults hold only until the first loadMenuConfig.
     */
    private static boolean horizontalLayout = true;
    private static boolean showResource = true;
    private static boolean showSetting = true;
    private static boolean showShare = true;
    private static boolean showHelp = true;
    private static boolean showPrivacy = true;
    private static boolean showIntro = true;
    private static boolean showExtra = true;
    private static boolean showDemoCenter = true;
    private static boolean showInfoItem = false;

    private static final String TAG = "LeftMenuFragment";

    // what: 0 已是最新版本, 1 有新版本, 2 检查失败
    private Handler handler = new Handler() {
        // arg1 is 1 when the user started the check (checkFlag true) and 0 for a silent check, so
        // notices appear only for user checks. what 3 resets the version row and opens the install
        // prompt.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A user check that finds no update shows the up-to-date text without a spinner,
                // and MenuCountDownTimer hides it after 3000 ms.
                case 0:
                    if (msg.arg1 == 1) {
                        showLoadingDialog(false, getResString(StringResourceIds.already_latest_version));
                        new MenuCountDownTimer(3000, 1000).start();
                    }
                    break;
                // A newer version puts the version row back into its idle state (true, 0) and
                // gives the listener state 0 with the description.
                case 1:
                    updateMenuItem(KeyType.TypeVersion, true, 0);
                    if (listener != null) {
                        listener.onStateChanged(0, updateDescription);
                    }
                    break;
                // showUpdateDialog(true) is the single-button failure notice, shown only when the
                // user started the check.
                case 2:
                    if (msg.arg1 == 1) {
                        showUpdateDialog(true);
                    }
                    break;
                // Opens showUpdateDialog(false), whose confirm button installs the file named from
                // latestVersion.
                case 3:
                    updateMenuItem(KeyType.TypeVersion, true, 0);
                    showUpdateDialog(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Looks for a file named after the app name plus .apk in the download folder.
     */
    private boolean hasDownloadedApk() {
        File file = new File(FileUtil.getDownloadPath(AppUtils.getAppName(mContext) + ".apk"));
        return file.exists();
    }
    /**
     * checkFlag true means a user check. Once a result is cached it answers without the network,
     * and only for user checks. If the versions differ, it reports listener state 1 with a path
     * when versionDownloaded is set and the file exists, and state 0 otherwise. If they are equal,
     * it posts what 0 with arg1 1. Without a cached result it sends a single request, unless one
     * is already outstanding.
     */
    private void checkUpdate(boolean checkFlag) {
        if (serverChecked) {
            if (!checkFlag) {
                return;
            }
            if (!latestVersion.equals(currentVersion)) { //两者相同不需要更新
                if (versionDownloaded && hasDownloadedApk()) {
                    if (listener != null) {
                        listener.onStateChanged(1, FileUtil.getDownloadPath(AppUtils.getAppName(mContext)) + ".apk");
                    }
                } else {
                    if (listener != null) {
                        listener.onStateChanged(0, updateDescription);
                    }
                }
            } else {
                Message message = Message.obtain();
                message.arg1 = 1;
                message.what = 0;
                handler.sendMessage(message);
            }
            return;
        }
        if (checkingVersion) {
            return;
        }
        // Set before the call, so a second checkUpdate made while waiting stops at the
        // checkingVersion test.
        checkingVersion = true;
        requestId = ApiManager.peekInstance().getAccountModule()
                .checkAppVersion(currentVersion, null, LoginUserInfo.class,
                        new ResultCallback<Integer, LoginUserInfo>() {
                            @Override
                            public void onResultBack(
                                    Integer code, LoginUserInfo info, IOException exception) {
                                // Cleared first on every outcome, so a later click or onDestroy
                                // does not cancel a request that has finished, and checkUpdate may
                                // query again.
                                requestId = 0;
                                checkingVersion = false;
                                // mContext is cast to Activity; if that activity is destroyed the
                                // answer is dropped and serverChecked stays false.
                                if (((Activity) mContext).isDestroyed()) {
                                    return;
                                }
                                // The loading dialog has to be hidden before the handler runs,
                                // since showLoadingDialog sets its text only while it is not
                                // showing.
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                Message message = Message.obtain();
                                message.arg1 = checkFlag ? 1 : 0;
                                // Success needs code 1, a non-null body and an empty error
                                // description; any other case becomes what 2 and leaves
                                // serverChecked false, so the next check queries again.
                                if (code == 1) {
                                    if (null != info && TextUtils.isEmpty(info.getError_description())) {
                                        // 请求成功
                                        serverChecked = true;
                                        // Only upgrade value 1 counts as a newer version; any
                                        // other value is treated as up to date.
                                        if (info.getUpgrade() == 1) {
                                            // 版本有差异
                                            latestVersion = info.getVersion();
                                            downloadUrl = info.getUrl();
                                            updateDescription = info.getDes();
                                            message.what = 1;
                                        } else {
                                            // 版本无差异
                                            latestVersion = currentVersion;
                                            message.what = 0;
                                        }
                                        handler.sendMessage(message);
                                    } else {
                                        message.what = 2;
                                        handler.sendMessage(message);
                                    }
                                } else {
                                    message.what = 2;
                                    handler.sendMessage(message);
                                }

                            }
                        });

    }


    /**
     * Runs a blocking GET on a new thread to the configured 32-bit download URL and reads the
     * package name from the response. It compares the number at the end of that name with the
     * installed version code. Every outcome is posted to handler so dialogs change on the
     * handler's thread. Each branch first dismisses the checking spinner so the follow-up text can
     * be shown.
     */
    private void checkBit32Version() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection;
                try {
                    // The same bit32 download URL is later used by startBit32Download; the connect
                    // timeout is 30 seconds.
                    httpURLConnection = (HttpURLConnection) new URL(odmManager.getJaMe().getBit32Download().getUrl()).openConnection();
                    httpURLConnection.setConnectTimeout(30 * 1000);
                    httpURLConnection.setRequestMethod("GET");
                    int code = httpURLConnection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        String fileName = parseFileName(httpURLConnection);
                        if (!TextUtils.isEmpty(fileName)) {
                            // Takes the text between the last underscore and the last dot:
                            // app_215.apk gives 215. A name with no underscore yields everything
                            // before the dot, so app.apk gives app, which fails to parse.
                            String versionText = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf("."));
                            int nowVersionCode = AppUtils.getVersionCode(mContext);
                            int bit32VersionCode = 0;
                            // A text that cannot be parsed leaves the code at 0, which is not
                            // above any positive installed code, so the check reports up to date.
                            try {
                                bit32VersionCode = Integer.parseInt(versionText);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            Log.d(TAG, "nowVersionCode--->" + nowVersionCode + "" +
                                    " " + "bit32VersionCode--->" + bit32VersionCode);
                            //服务器版本高于当前版本时才提示更新
                            if (nowVersionCode < bit32VersionCode) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        showBit32UpdateDialog();
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        // The text is shown only while the fragment is attached;
                                        // the timer starts either way.
                                        if (isAdded()) {
                                            showLoadingDialog(false, getResString(StringResourceIds.already_latest_version));
                                        }
                                        new MenuCountDownTimer(3000, 1000).start();
                                    }

                                });
                            }
                        } else {
                            // A response without a name ending in .apk counts as a failed check.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }

                                    if (isAdded()) {
                                        showLoadingDialog(false, getResString(StringResourceIds.bit32_check_failed));
                                    }
                                    new MenuCountDownTimer(3000, 1000).start();
                                }
                            });
                        }
                    } else {
                        // Any status other than 200 shows the same failure text.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                                if (isAdded()) {
                                    showLoadingDialog(false, getResString(StringResourceIds.bit32_check_failed));
                                }
                                new MenuCountDownTimer(3000, 1000).start();
                            }
                        });

                    }
                } catch (IOException e) {
                    // Connection and read errors end in the same failure notice as a bad status.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            if (isAdded()) {
                                showLoadingDialog(false, getResString(StringResourceIds.bit32_check_failed));
                            }

                            new MenuCountDownTimer(3000, 1000).start();
                        }
                    });
                }
            }
        };
        // Network calls may not run on the Android main thread, so the request runs on its own
        // thread.
        new Thread(runnable).start();
    }

    /**
     * Same flow as checkBit32Version, but against the fixed preview download address and with the
     * trial texts; a higher code opens showTrialUpdateDialog.
     */
    private void checkTrialVersion() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection;
                try {
                    httpURLConnection = (HttpURLConnection) new URL("http://downloads.example/download/indexm.php?p=preview").openConnection();
                    httpURLConnection.setConnectTimeout(30 * 1000);
                    httpURLConnection.setRequestMethod("GET");
                    int code = httpURLConnection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        String fileName = parseFileName(httpURLConnection);
                        if (!TextUtils.isEmpty(fileName)) {
                            String s1 = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf("."));
                            int nowVersionCode = AppUtils.getVersionCode(mContext);
                            int trialVersionCode = 0;
                            try {
                                trialVersionCode = Integer.parseInt(s1);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            Log.d(TAG, "nowVersionCode--->" + nowVersionCode + "" +
                                    " " + "trialVersionCode--->" + trialVersionCode);
                            //服务器版本高于当前版本时才提示更新
                            if (nowVersionCode < trialVersionCode) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        showTrialUpdateDialog();
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        if (isAdded()) {
                                            showLoadingDialog(false, getResString(StringResourceIds.trial_already_latest));
                                        }
                                        new MenuCountDownTimer(3000, 1000).start();
                                    }
                                });
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }

                                    if (isAdded()) {
                                        showLoadingDialog(false, getResString(StringResourceIds.trial_check_failed));
                                    }
                                    new MenuCountDownTimer(3000, 1000).start();
                                }
                            });
                        }
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                                if (isAdded()) {
                                    showLoadingDialog(false, getResString(StringResourceIds.trial_check_failed));
                                }
                                new MenuCountDownTimer(3000, 1000).start();
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            if (isAdded()) {
                                showLoadingDialog(false, getResString(StringResourceIds.trial_check_failed));
                            }
                            new MenuCountDownTimer(3000, 1000).start();
                        }
                    });
                }

            }
        };
        new Thread(runnable).start();
    }

    /**
     * Prefers the Content-Disposition header. Everything after filename= (9 characters) is
     * URL-decoded as UTF-8 and stripped of quotes, so attachment; filename="app_215.apk" gives
     * app_215.apk. Without the header it uses the last segment of getURL().getFile(), which keeps
     * any query string. It returns null for a null connection, for a name not ending in .apk, and
     * on any exception.
     */
    private String parseFileName(HttpURLConnection httpURLConnection) {
        if (httpURLConnection == null) {
            return null;
        }
        String fileName = null;
        try {
            String contentDisp = httpURLConnection.getHeaderField("Content-Disposition");
            if (!TextUtils.isEmpty(contentDisp) && contentDisp.length() >= 1) {
                int index = contentDisp.indexOf("filename=");
                String urlFileName = contentDisp.substring(index + 9);
                String directFileName = URLDecoder.decode(urlFileName, "UTF-8").replaceAll("\"", "");
                fileName = directFileName;
            }
            // Fallback when the header is absent or empty.
            if (fileName == null) {
                String fileUrl = httpURLConnection.getURL().getFile();
                fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
            }
            if (!fileName.endsWith(".apk")) {
                return null;
            }
            Log.d(TAG, "run: fileName-->" + fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return fileName;
    }

    /**
     * Serves only as a delayed dismiss. Ticks do nothing and onFinish closes loadingDialog, so new
     * MenuCountDownTimer(3000, 1000) hides a notice after about three seconds. It closes whatever
     * the dialog shows at that moment.
     */
    private class MenuCountDownTimer extends CountDownTimer {

        public MenuCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Asks the cache module for profile data using the stored token and open id. time and type
     * travel inside UserInfoCallback, so the row can be redrawn with the same login line when the
     * answer arrives.
     */
    private void requestUserInfo(final String time, final String type) {
        ApiManager.peekInstance().getCacheModule()
                .getWeChatUserInfo(this.userInfo.getWechatToken(),
                        this.userInfo.getWechatOpenId(),
                        WeChatInfo.class, new UserInfoCallback(this, time, type));
    }

    /**
     * Runs after initRecyclerView because updateInfoItem writes into menuAdapter.
     * initDownloadTasks must come before checkUpdate(false), since the check compares
     * currentVersion and latestVersion. serverChecked is reset so the silent check goes to the
     * server, and the cloud listener added here is removed in onDestroy.
     */
    private void initData() {
        userInfo = UserPreferences.getInstance();
        serverChecked = false;
        updateMenuItem(KeyType.TypeCloud);
        updateInfoItem();
        initDownloadTasks();
        checkUpdate(false);

        CloudRefreshEvent.getInstance().addOnCloudRefreshListener(this); // 添加云存储状态的监听器
    }

    /**
     * Adds rows in a fixed order set by the static flags from loadMenuConfig: info, horizontal
     * row, cloud, settings, resources, share, demo center, help, intro and privacy. After these
     * comes one row for each enabled odmConfig settings entry, in list order, and the version row
     * comes last.
     */
    private void populateMenu() {
        if (showInfoItem) {
            menuAdapter.addInfoItem();
        }

        if (horizontalLayout) {
            menuAdapter.addHorizontalItem();
        }

        if (HabitPrefs.isEnableCloudStore()) {
            menuAdapter.addItem(R.mipmap.menu_cloud, KeyType.TypeCloud, getResString(StringResourceIds.cloud_storage));
        }

        if (showSetting) {
            menuAdapter.addItem(R.mipmap.menu_setting, KeyType.TypeSetting, getResString(StringResourceIds.system_settings));
        }


        if (showResource) {
            // The resource row title joins two strings with a slash.
            menuAdapter.addItem(R.mipmap.menu_resource, KeyType.TypeResource, getResString(StringResourceIds.resource_title_main) + "/" + getResString(StringResourceIds.resource_title_sub));
        }

        if (showShare) {
            menuAdapter.addItem(R.mipmap.menu_share, KeyType.TypeShare, getResString(StringResourceIds.device_share));
        }

        if (showDemoCenter) {
            menuAdapter.addItem(R.mipmap.menu_demo_center, KeyType.TypeDemoCenter, getResString(StringResourceIds.demo_center));
        }

        // When isHideOnlineKf is true, help is left out whatever showHelp says.
        if (!odmManager.getJaGeneral().getUserSettings().isHideOnlineKf()) {
            if (showHelp) {
                menuAdapter.addItem(R.mipmap.menu_help, KeyType.TypeHelp, getResString(StringResourceIds.user_help));
            }
        }

        if (showIntro) {
            menuAdapter.addItem(R.mipmap.menu_intro, KeyType.TypeIntro, getResString(StringResourceIds.company_intro));
        }

        if (showPrivacy) {
            menuAdapter.addItem(R.mipmap.menu_privacy, KeyType.TypePrivacy, getResString(StringResourceIds.privacy_policy));
        }
        // Entries with other type strings are skipped, and a repeated type adds its row again.
        List<JAODMConfigInfo.SettingsBean> mList = odmConfig.getSettings();
        for (JAODMConfigInfo.SettingsBean bean : mList) {
            switch (bean.getType()) {
                case "companyProfile"://公司简介
                    if (bean.isEnable()) {
                        menuAdapter.addItem(R.mipmap.menu_about, KeyType.TypeAbout, getResString(StringResourceIds.company_profile));
                    }
                    break;
                case "userAgreement"://用户协议
                    if (bean.isEnable()) {
                        menuAdapter.addItem(R.mipmap.menu_agreement, KeyType.TypeAgreenment, getResString(StringResourceIds.user_agreement));
                    }
                    break;
                case "termsOfService"://服务条款
                    if (bean.isEnable()) {
                        menuAdapter.addItem(R.mipmap.menu_privacy, KeyType.TypeTermsService, getResString(StringResourceIds.terms_of_service));
                    }
                    break;
                default:
                    break;
            }
        }

        // The installed version name is shown next to the version row.
        String version = AppUtils.getVersionName(mContext);

        menuAdapter.addVersionItem(R.mipmap.menu_version, KeyType.TypeVersion, getResString(StringResourceIds.current_version), version);

    }

    /**
     * Turns the getJaMe settings into the static flags that populateMenu reads, so it must run
     * before initRecyclerView. A horizontal item value of 0 turns the horizontal row off and any
     * other value turns it on. When the horizontal row is on, the resource row is always hidden.
     */
    private void loadMenuConfig() {
        if (odmManager.getJaMe().getHorizontalItem() == 0) {
            horizontalLayout = false;
        } else {
            horizontalLayout = true;
        }
        // listItem 为菜单项的位掩码, 0 表示使用默认配置
        int listItem = odmManager.getJaMe().getListItem();
        // Defaults when listItem is 0: settings, share and help on; privacy, intro and extra off;
        // resource on only without the horizontal row.
        if (listItem == 0) {
            showSetting = true;
            if (horizontalLayout) {
                showResource = false;
            } else {
                showResource = true;
            }
            showShare = true;
            showHelp = true;
            showPrivacy = false;
            showIntro = false;
            showExtra = false;
        } else {
            // Otherwise each row follows one flag position tested by StringUtils2.isFlagEnabled: 0
            // resource, 3 settings, 4 share, 5 help, 6 privacy, 7 intro, 8 extra.
            if (horizontalLayout) {
                showResource = false;
            } else {
                showResource = StringUtils2.isFlagEnabled(listItem, 0);
            }
            showSetting = StringUtils2.isFlagEnabled(listItem, 3);
            showShare = StringUtils2.isFlagEnabled(listItem, 4);
            showHelp = StringUtils2.isFlagEnabled(listItem, 5);
            showPrivacy = StringUtils2.isFlagEnabled(listItem, 6);
            showIntro = StringUtils2.isFlagEnabled(listItem, 7);
            showExtra = StringUtils2.isFlagEnabled(listItem, 8);
        }

        // The info row follows isHideInformationItem, but outside local mode it is always shown.
        JAMe jaMe = odmManager.getJaMe();
        if (jaMe != null) {
            showInfoItem = !jaMe.isHideInformationItem();
            if (!ApiManager.peekInstance().isLocalMode()) {
                showInfoItem = true;
            }
        }
    }

    /**
     * Builds the two text lines of the info row from the last login time. A value of 0 means no
     * login, so time stays empty and type holds the not-logged-in text. Otherwise the formatted
     * string is cut at fixed offsets: the first 10 characters are the date and index 11 onward is
     * the time.
     */
    private void updateInfoItem() {
        long loginLastTime = userInfo.getLoginLastTime();
        String time = "";
        String type;
        if (loginLastTime == 0) {
            type = getResString(StringResourceIds.not_logged_in);
        } else {
            // hh is a 12-hour field, so the AM/PM label comes from Calendar: 14:05 becomes 02:05
            // followed by the PM text.
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.getDefault());
            String date = formater.format(loginLastTime);
            String datePart = date.substring(0, 10);
            String timePart = date.substring(11);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(loginLastTime);
            boolean pm = calendar.get(Calendar.AM_PM) == Calendar.PM;
            time = getResString(StringResourceIds.last_login) + " " + datePart;
            type = timePart + " " + (pm ? getResString(StringResourceIds.time_pm) : getResString(StringResourceIds.time_am));
        }
        // Local mode takes precedence over login type. Login type 1 goes through showInfo to use a
        // profile picture, and any other type shows the stored user name with the default avatar.
        int loginType = userInfo.getLoginType();
        if (ApiManager.peekInstance().isLocalMode()) {
            updateMenuItem(KeyType.TypeInfo, 0, getResString(StringResourceIds.greeting) + ", " + getResString(StringResourceIds.local_user), R.mipmap.menu_default_avatar, time, type);
        } else if (loginType == 1) {
            showInfo(time, type);
        } else {
            updateMenuItem(KeyType.TypeInfo, 0, getResString(StringResourceIds.greeting) + ", " + userInfo.getUserName(), R.mipmap.menu_default_avatar, time, type);
        }
    }

    /**
     * Sets currentVersion to the installed version name and latestVersion to empty, the starting
     * point for checkUpdate. Builders 0, 1 and 2 match the notification ids and download types in
     * onStatusChanged.
     */
    private void initDownloadTasks() {
        currentVersion = AppUtils.getVersionName(mContext);
        latestVersion = "";
        notificationHelper = new DownloadNotifier(mContext);
        versionBuilder = notificationHelper.createBuilder(mContext, 0);
        trialBuilder = notificationHelper.createBuilder(mContext, 1);
        bit32Builder = notificationHelper.createBuilder(mContext, 2);
    }

    /**
     * The adapter must exist and carry its click listener before populateMenu adds rows; the
     * decoration draws dividers with the configured color, height and margin.
     */
    private void initRecyclerView() {
        menuAdapter = new LeftMenuItemRecyclerAdapter(mContext);
        menuAdapter.setOnItemClickListener(this); // 添加事件监听器
        mRecyclerView.setAdapter(menuAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new CommonItemDecoration(mContext, getResources().getColor(R.color.menu_divider),
                getResources().getDimensionPixelOffset(R.dimen.menu_divider_height), getResources().getDimensionPixelOffset(R.dimen.menu_divider_margin), 0));
        populateMenu();
    }

    /**
     * Lets a silent version check run again when connectivity changes; the receiver is registered
     * on mContext and removed in onDestroy.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mContext.registerReceiver(networkReceiver, filter);
    }


    /**
     * The dialog is built once, so its texts, colors and confirm listener are set on the first
     * call, and later calls only reshow it. Confirm sets bit32Downloading before starting, and
     * further 32-bit checks return early until onStatusChanged clears the flag.
     */
    private void showBit32UpdateDialog() {
        if (bit32Dialog == null) {
            bit32Dialog = new ButtonDialog(mContext);
            bit32Dialog.show();
            bit32Dialog.titleView.setText(getResString(StringResourceIds.bit32_update_prompt));
            bit32Dialog.confirmButton.setText(getResString(StringResourceIds.confirm));
            bit32Dialog.confirmButton.setTextColor(getResources().getColor(R.color.dialog_confirm_text));
            bit32Dialog.cancelButton.setText(getResString(StringResourceIds.cancel));
            bit32Dialog.cancelButton.setTextColor(getResources().getColor(R.color.dialog_cancel_text));
            bit32Dialog.setAlertDialogListener(new ButtonDialog.AlertDialogListener() {
                @Override
                public void onAlertDialogClick(View view) {
                    // Only the confirm button starts a download; other buttons take no action in
                    // this listener.
                    if (view.getId() == SizedDialog.confirmButtonId) {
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
     * Used when a row needs an account but the app is in local mode; the same instance is reused
     * until onDestroy clears it.
     */
    private void showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new LoginPromptDialog(mContext);
        }
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    /**
     * Same pattern as showBit32UpdateDialog for the trial package; trialDownloading blocks new
     * trial checks until a non-progress download result arrives.
     */
    private void showTrialUpdateDialog() {
        if (trialDialog == null) {
            trialDialog = new ButtonDialog(mContext);
            trialDialog.show();
            trialDialog.titleView.setText(getResString(StringResourceIds.trial_update_prompt));
            trialDialog.confirmButton.setText(getResString(StringResourceIds.confirm));
            trialDialog.confirmButton.setTextColor(getResources().getColor(R.color.dialog_confirm_text));
            trialDialog.cancelButton.setText(getResString(StringResourceIds.cancel));
            trialDialog.cancelButton.setTextColor(getResources().getColor(R.color.dialog_cancel_text));
            trialDialog.setAlertDialogListener(new ButtonDialog.AlertDialogListener() {
                @Override
                public void onAlertDialogClick(View view) {
                    if (view.getId() == SizedDialog.confirmButtonId) {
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
     * isShowTitle toggles the progress bar: true shows a spinner with the text, false shows the
     * text alone. Text and bar are set only when the dialog is hidden, so a dialog that is already
     * showing keeps its old content.
     */
    private void showLoadingDialog(boolean isShowTitle, String content) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(mContext);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.messageView.setText(content);
            loadingDialog.progressBar.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * upDownloaded true gives a single-button failure notice: cancel is hidden and confirm only
     * dismisses. False gives an install prompt whose confirm opens the package installer for the
     * app name plus _, latestVersion and .apk in the download folder. Content is rebuilt only
     * while the dialog is hidden.
     */
    private void showUpdateDialog(final boolean upDownloaded) {
        if (updateDialog == null) {
            updateDialog = new ButtonDialog(mContext);
        }
        if (updateDialog != null && !updateDialog.isShowing()) {
            updateDialog.show();
            // Cancel is made visible each time because the failure mode hides it on the same
            // reused dialog.
            updateDialog.cancelButton.setVisibility(View.VISIBLE);
            String titleText = getResString(StringResourceIds.update_ready_to_install);
            String confirmText = getResString(StringResourceIds.install);
            if (upDownloaded) {
                titleText = getResString(StringResourceIds.version_check_failed);
                confirmText = getResString(StringResourceIds.confirm);
                updateDialog.cancelButton.setVisibility(View.GONE);
            }
            updateDialog.titleView.setText(titleText);
            updateDialog.confirmButton.setText(confirmText);
            updateDialog.confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dialog_button_text_size));
            updateDialog.confirmButton.setTextColor(getResources().getColor(R.color.dialog_confirm_text));
            updateDialog.cancelButton.setText(getResString(StringResourceIds.cancel));
            updateDialog.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dialog_button_text_size));
            updateDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (upDownloaded) {
                        updateDialog.dismiss();
                    } else {
                        String filePath = FileUtil.getDownloadPath(AppUtils.getAppName(mContext) + "_" + latestVersion + ".apk");
                        File file = new File(filePath);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        //适配android N以上系统，这里使用FileProvider，需要配置android:authorities=""
                        if (Build.VERSION.SDK_INT >= 24) {
                            // The authority is the package name plus .fileProvider, so it must
                            // match the provider declared for the app; the read grant lets the
                            // installer open the content Uri.
                            Uri contentUri = FileProvider.getUriForFile(mContext, AppUtils.getPackageName(mContext) + ".fileProvider", file);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        startActivity(intent);
                    }
                }
            });
            updateDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                }
            });
        }
    }

    /**
     * Puts the 32-bit row into its idle state (true, 0) and starts a type 2 task from the
     * configured URL; progress comes back through onStatusChanged.
     */
    private void startBit32Download() {
        menuAdapter.updateBit32VersionState(true, 0);
        String url = odmManager.getJaMe().getBit32Download().getUrl();
        bit32Task = new ApkDownloadTask(mContext, "", url, 2);
        bit32Task.setDownloadListener(this);
        bit32Task.start();
    }

    /**
     * A type 1 task from the same preview address that checkTrialVersion requested.
     */
    private void startTrialDownload() {
        String downloadPath = "http://downloads.example/download/indexm.php?p=preview";
        menuAdapter.updateTrialVersionState(true, 0);
        trialTask = new ApkDownloadTask(mContext, "", downloadPath, 1);
        trialTask.setDownloadListener(this);
        trialTask.start();
    }


    /**
     * Passes a row update to menuAdapter, or does nothing while the adapter is null. Keys listed
     * above the first break make no adapter call. TypeInfo expects mode, title, avatar, time and
     * type: mode 0 means the avatar is an Integer resource, any other mode means a String head
     * URL. The version keys expect a Boolean and an Integer. Casts are unchecked, so wrong types
     * or too few arguments throw.
     */
    final void updateMenuItem(KeyType key, Object... params) {
        if (menuAdapter != null) {
            switch (key) {
                default:
                case TypeResource:
                case TypeRecord:
                case TypeMessage:
                case TypeSetting:
                case TypeShare:
                case TypeHelp:
                case TypeAgreenment:
                case TypePrivacy:
                case TypeAbout:
                case TypeIntro:
                case TypeCloud:
                case TypeDemoCenter:
                case TypeTermsService:
                    break;
                case TypeInfo:
                    if ((int) params[0] == 0) {
                        this.menuAdapter.updateInfo((String) params[1], (Integer) params[2], (String) params[3], (String) params[4]);
                        return;
                    }
                    this.menuAdapter.updateInfoWithHeadUrl((String) params[1], (String) params[2], (String) params[3], (String) params[4]);
                    return;
                case TypeVersion:
                    menuAdapter.updateVersionState((Boolean) params[0], (Integer) params[1]);
                    break;
                case TypeTrialVersion:
                    menuAdapter.updateTrialVersionState((Boolean) params[0], (Integer) params[1]);
                    break;
                case Type32BitVersion:
                    menuAdapter.updateBit32VersionState((Boolean) params[0], (Integer) params[1]);
                    break;
            }
        }
    }

    /**
     * Uses the stored head URL and nickname when either is present; otherwise it fetches them.
     * After saving, UserInfoRunnable calls back here, and a saved non-empty head URL takes the
     * first branch instead of fetching again.
     */
    final void showInfo(String time, String type) {
        String headurl = userInfo.getWechatHeadUrl();
        String nickname = userInfo.getWechatNickName();
        if (!TextUtils.isEmpty(headurl) || !TextUtils.isEmpty(nickname)) {
            updateMenuItem(LeftMenuFragment.KeyType.TypeInfo, 1, getResString(StringResourceIds.greeting) + ", " + userInfo.getWechatNickName(), headurl, time, type);
        } else {
            requestUserInfo(time, type);
        }
    }

    /**
     * Routes each row to a screen by Router path. Cloud, messages, share and info need an account,
     * so in local mode they open the login prompt instead. The three version rows each have two
     * buttons, told apart by the clicked view id: cancel stops the download, check starts a check.
     */
    @Override
    public void onItemClick(View v, int position, KeyType type, String title) {
        switch (type) {
            case TypeAgreenment:
                LoginProtocol.showUserAgreement(requireContext());
                break;
            case TypeAbout:
            case TypeIntro:
                String fragmentTitle = title;
                Bundle bundle = new Bundle();
                bundle.putString("page_title", fragmentTitle);
                // The clicked row's title is sent as page_title, so About and Intro open the same
                // screen with different headings.
                Router.build("com.bradelor.moduleperson.activity.about.AboutActivity")
                        .with("page_title", fragmentTitle).go(this);
                break;
            case TypePrivacy:
                LoginProtocol.showPrivacyPolicy(requireContext());
                break;
            case TypeTermsService:
                Router.build("com.bradelor.moduleperson.activity.terms.TermsServiceActivity")
                        .go(LeftMenuFragment.this);
                break;
            case TypeResource:
                Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity").go(this);
                break;
            case TypeRecord:
                Router.build("com.bravora.modulemain.activity.VideoBackupExploreByDeviceActivity").go(this);
                break;
            case TypeCloud:
                if (ApiManager.peekInstance().isLocalMode()) {
                    showLoginDialog();
                } else {
                    Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03")
                            .with("from", 12)
                            .go(LeftMenuFragment.this);
                }
                break;
            case TypeMessage:
                if (ApiManager.peekInstance().isLocalMode()) {
                    showLoginDialog();
                } else {
                    Router.build("com.bradelor.moduleperson.activity.alarm.MessageAlertActivity").go(this);
                }
                break;
            case TypeSetting:
                Router.build("com.bradelor.moduleperson.activity.setting.SettingActivity").go(this);
                break;
            case TypeShare:
                if (ApiManager.peekInstance().isLocalMode()) {
                    showLoginDialog();
                } else {
                    Router.build("com.bradelor.moduleperson.activity.share.DeviceShareManageActivity").go(this);
                }
                break;
            case TypeDemoCenter:
                Router.build("com.bravora.modulemain.activity.democenter.DemoCenterActivity").go(this);
                break;
            case TypeHelp:
                Router.build("com.bradelor.moduleperson.activity.help.UsingHelpActivity02").go(this);
                break;
            case TypeInfo:
                if (ApiManager.peekInstance().isLocalMode()) {
                    showLoginDialog();
                } else {
                    Router.build("com.bradelor.moduleperson.activity.information.personInformationActivity").go(this);
                }
                break;
            case TypeVersion:
                if (v.getId() == R.id.btn_cancel_download) {
                    //取消下载
                    updateMenuItem(KeyType.TypeVersion, true, 0);
                    notificationHelper.cancelNotification(0);
                    // The row and notification 0 are reset at once; the task is cancelled only if
                    // it is still downloading.
                    if (versionTask != null && versionTask.isDownloading()) {
                        versionTask.cancel();
                    }
                } else if (v.getId() == R.id.btn_check_update) {
                    //检查更新
                    if (requestId != 0) {
                        JAHttpManager.getInstance().cancelRequest(requestId);
                    }
                    // The spinner appears only when the answer must come from the server; cached
                    // answers are reported at once.
                    if (!serverChecked) {
                        showLoadingDialog(true, getResString(StringResourceIds.checking_version));
                    }
                    checkUpdate(true);
                }
                break;
            case TypeTrialVersion:
                if (v.getId() == R.id.btn_cancel_download) {
                    updateMenuItem(KeyType.TypeTrialVersion, true, 0);
                    notificationHelper.cancelNotification(1);
                    if (trialTask != null && trialTask.isDownloading()) {
                        trialTask.cancel();
                    }
                } else if (v.getId() == R.id.btn_check_update) {
                    // While a trial download runs, check taps are ignored.
                    if (trialDownloading) {
                        return;
                    }
                    showLoadingDialog(true, getResString(StringResourceIds.checking_version));
                    checkTrialVersion();
                }

                break;
            case Type32BitVersion:
                if (v.getId() == R.id.btn_cancel_download) {
                    updateMenuItem(KeyType.Type32BitVersion, true, 0);
                    notificationHelper.cancelNotification(2);
                    if (bit32Task != null && bit32Task.isDownloading()) {
                        bit32Task.cancel();
                    }
                } else if (v.getId() == R.id.btn_check_update) {
                    if (bit32Downloading) {
                        return;
                    }
                    showLoadingDialog(true, getResString(StringResourceIds.checking_bit32_version));
                    checkBit32Version();
                }
                break;
        }
    }


    /**
     * Download tasks report here with type 0, 1 or 2 and a result code, and the work is posted to
     * handler. Result 0 updates progress and 4 prepares installation. Results 1 to 3 reset the
     * row, cancel the notification and send listener state 2. Result 5 only clears the downloading
     * flag and the notification.
     */
    @Override
    public void onStatusChanged(int result, int current, File filePath, int type) {
        Log.d("onUpdateProgress", "onUpdateProgress: result--->" + result + "---" + "current-->" + current);
        handler.post(new Runnable() {
            @Override
            public void run() {

                // type: 0 正式版, 1 试用版, 2 32位版
                NotificationCompat.Builder builder = versionBuilder;
                int notificationId = 0;
                // Type selects the builder and the notification id together, with the main
                // version's 0 as default.
                if (type == 1) {
                    builder = trialBuilder;
                    notificationId = 1;
                }
                if (type == 2) {
                    builder = bit32Builder;
                    notificationId = 2;
                }
                switch (result) {
                    case 0:
                        if (type == 0) {
                            menuAdapter.updateVersionState(false, current);
                        } else if (type == 1) {
                            menuAdapter.updateTrialVersionState(false, current);
                        } else if (type == 2) {
                            menuAdapter.updateBit32VersionState(false, current);
                        }
                        // The maximum is 100, so current is a percentage: type 1 with current 40
                        // sets the trial row to (false, 40) and shows an ongoing notification 1
                        // reading 40%.
                        builder.setProgress(100, current, false)
                                .setContentTitle(AppUtils.getAppName(mContext))
                                .setContentText(current + "%")
                                .setOngoing(true)
                                .setAutoCancel(false);
                        notificationHelper.showNotification(notificationId, builder);
                        break;
                    case 4:
                        // Only the main version sets versionDownloaded; trial and 32-bit clear
                        // their downloading flags instead.
                        if (type == 0) {
                            menuAdapter.updateVersionState(true, 0);
                            versionDownloaded = true;
                        } else if (type == 1) {
                            menuAdapter.updateTrialVersionState(true, 0);
                            trialDownloading = false;
                        } else if (type == 2) {
                            menuAdapter.updateBit32VersionState(true, 0);
                            bit32Downloading = false;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= 24) {
                            Uri contentUri = FileProvider.getUriForFile(mContext, AppUtils.getPackageName(mContext) + ".fileProvider", filePath);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // From API 26 the app must be allowed to install packages; without
                            // that permission the notification opens the settings intent from
                            // ApkDownloadTask instead of the installer.
                            if (Build.VERSION.SDK_INT >= 26 && !mContext.getPackageManager().canRequestPackageInstalls()) {
                                intent = ApkDownloadTask.createUnknownSourcesIntent(mContext, 1);
                            }
                        } else {
                            intent.setDataAndType(Uri.fromFile(filePath), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        PendingIntent pendingIntent;
                        // From API 31 a PendingIntent must declare its mutability, so
                        // FLAG_IMMUTABLE is passed there.
                        if (Build.VERSION.SDK_INT >= 31) {
                            pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
                        }
                        builder.setContentTitle(AppUtils.getAppName(mContext) + getResString(StringResourceIds.download_complete))
                                .setContentText(getResString(StringResourceIds.click_to_install))
                                .setProgress(0, 0, false)
                                .setOngoing(false)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true);
                        notificationHelper.showNotification(notificationId, builder);
                        // State 1 carries the absolute path of the finished file, whichever of the
                        // three types it is.
                        if (listener != null) {
                            listener.onStateChanged(1, filePath.getAbsolutePath());
                        }
                        break;
                    // These three results are handled alike: the row goes back to idle and the
                    // notification is removed.
                    case 1:
                    case 2:
                    case 3:
                        if (type == 0) {
                            menuAdapter.updateVersionState(true, 0);
                        } else if (type == 1) {
                            menuAdapter.updateTrialVersionState(true, 0);
                            trialDownloading = false;
                        } else if (type == 2) {
                            menuAdapter.updateBit32VersionState(true, 0);
                            bit32Downloading = false;
                        }
                        builder.setOngoing(false);
                        notificationHelper.cancelNotification(notificationId);
                        if (listener != null) {
                            listener.onStateChanged(2, "");
                        }
                        break;
                    // Result 5 leaves the row state and the listener untouched.
                    case 5:
                        if (type == 1) {
                            trialDownloading = false;
                        } else if (type == 2) {
                            bit32Downloading = false;
                        }
                        builder.setOngoing(false);
                        notificationHelper.cancelNotification(notificationId);
                        break;
                }
            }
        });

    }

    /**
     * Posted to handler so the adapter changes on the handler's thread; it swaps the cloud row to
     * the refreshed icon.
     */
    @Override
    public void onCloudRefresh(boolean bBuy) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                menuAdapter.updateItem(R.mipmap.menu_cloud_refreshed, KeyType.TypeCloud, getResString(StringResourceIds.cloud_storage), false);
            }
        });
    }

    /**
     * Inflates without a parent and binds the views, then reads odmManager before loadMenuConfig
     * uses it. The receiver is registered last, after checkUpdate's fields have been set.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_left_menu, null);
        ButterKnife.bind(this, mRootView);
        odmConfig = JAODMManager.mJAODMManager.getJaodmConfigInfo();
        odmManager = JAODMManager.mJAODMManager;
        loadMenuConfig();
        initRecyclerView();
        initData();
        registerNetworkReceiver();
        return mRootView;
    }

    /**
     * Undoes what onCreateView and initData set up: the cloud listener, running downloads, the
     * pending version request and the network receiver. Open dialogs are dismissed so they do not
     * outlive the host.
     */
    @Override
    public void onDestroy() {
        CloudRefreshEvent.getInstance().removeOnCloudRefreshListener(this); // 移除云存储状态的监听器

        // Each task is cancelled only while downloading; finished or unstarted tasks are left
        // alone.
        if (versionTask != null && versionTask.isDownloading()) {
            versionTask.cancel();
        }
        if (trialTask != null && trialTask.isDownloading()) {
            trialTask.cancel();
        }
        if (bit32Task != null && bit32Task.isDownloading()) {
            bit32Task.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        // Also clears the id, so a late callback cannot lead to a second cancel.
        if (requestId != 0) {
            JAHttpManager.getInstance().cancelRequest(requestId);
            requestId = 0;
        }

        if (networkReceiver != null) {
            // The null check covers a fragment whose view was never created.
            mContext.unregisterReceiver(networkReceiver);
        }
        if (loginDialog != null) {
            if (loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
            loginDialog = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateMenuItem(KeyType.TypeCloud);
    }

    /**
     * On a connectivity broadcast with an available network it repeats the silent check. Once
     * serverChecked is true, checkUpdate(false) returns at once, so this matters only until the
     * first successful answer.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                ConnectivityManager connectivityManager = (ConnectivityManager) (context.getSystemService(Context.CONNECTIVITY_SERVICE));
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    Log.d(TAG, "onReceive: network change---> available");
                    checkUpdate(false);
                } else {
                    Log.d(TAG, "onReceive: network change---> unavailable");
                }
            }
        }
    }

}
