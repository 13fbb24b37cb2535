/*
 * Hosts a web-based help and feedback page in a WebView and connects it to native features. On
 * creation the activity reads intent extras, builds a query URL from user preferences and loads
 * it. Page loading drives a loading layout, an animated progress bar and an error layout with a
 * reload button. When the page asks for a file, the request goes through permission checks and a
 * camera or album popup, an optional copy step and compression, and the resulting URIs return
 * through the pending file-chooser callback. The JsBridge lets the page count statistics, send
 * HTTP requests whose results come back through the page's getRequest function, and read the ODM
 * JSON. Temporary image files are cleared when the page is closed through its own back path and
 * again in onDestroy.
 */
package com.bradelor.moduleperson.activity.help;

import app.cloud.ApiManager;
import app.cloud.Urls;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.dialog.PopupMenuDialog;
import com.bradelor.moduleperson.statistics.StatisticsTracker;
import com.bradelor.moduleperson.statistics.StatisticsTrackerImpl;
import com.google.gson.Gson;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.HelpFeedbackInfo;
import com.dalvafen.http.pojo.HelpImageResponInfo;
import com.dalvafen.http.pojo.HelpRequestInfo;
import com.dalvafen.http.pojo.HelpTextResponInfo;
import com.dalvafen.http.pojo.HttpRepetTextResponInfo;
import com.dalvafen.http.utils.LanguageUtil;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.network.AppFlags;
import com.bravora.commonutils.network.GlideImageEngine;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.odm.ODMUtil;
import com.bravora.commonutils.odm.round2.JACloudStore;
import com.bravora.commonutils.utils.AppUtils;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.ActivityUtils2;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.weight.HorizontalProgressBar;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulesrc.StringResourceIds;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements the popup listener and the file-chooser callback so that both the chrome client and
 * the camera/album popup route back into this activity's image-picking flow.
 */
public class HelpAndFeedBackActivity extends BaseActivity implements PopupMenuDialog.OnPopItemClickListener, FileChooserCallback {

    /**
     * Request code passed to the camera intent; onActivityResult matches it to compress the single
     * captured file.
     */
    private static final int REQ_CODE_TAKE_PICTURE = 8738;
    /**
     * Request code for the album picker; onActivityResult matches it to read the URIs of the
     * selected images.
     */
    private static final int REQ_CODE_CHOOSE_FROM_GALLERY = 4369;
    /**
     * Message id the handler answers by dismissing the loading view and finishing, so the exit
     * always runs on the main thread even when sent from a cleanup thread.
     */
    private static final int MSG_ID_CLIENT_EXIT = 17;

    @BindView(R2.id.iv_title_left)
    ImageView mBack;
    @BindView(R2.id.wv_content)
    WebView mWebView;
    @BindView(R2.id.ll_loading)
    LinearLayout mLayoutLoad;
    @BindView(R2.id.pb_progress)
    ProgressBar mProgress;
    @BindView(R2.id.horizontalView_progress)
    HorizontalProgressBar horizontalView;
    @BindView(R2.id.v_line)
    View mTitleLine;
    @BindView(R2.id.ll_root)
    LinearLayout mRootLl;
    /**
     * Besides being shown, the visibility of this error layout acts as state: onBackAction,
     * onProgressChanged and onPageStarted each check it before deciding what to do.
     */
    @BindView(R2.id.ll_error_webview)
    LinearLayout webViewErrorLl;
    @BindView(R2.id.tv_web_error)
    TextView errorTv;
    @BindView(R2.id.tv_reload)
    TextView reloadTv;
    /**
     * Set to true by the title, network-error and HTTP-error callbacks and reset in onPageStarted;
     * onPageFinished reads it so that a finished load does not hide an error already shown.
     */
    private boolean loadError;
    /**
     * Comes from the "feedback" extra; it chooses the ODM source for the header style and for
     * getODMData, and adds the feedback query flags to the URL.
     */
    private boolean isFeedback;
    /**
     * Comes from the "gotoFeedBackDevOffline" extra with -1 as the default. A value of 0 swaps the
     * header colour, keeps the layout's own progress styling and leaves the cloud-store parameters
     * off the URL.
     */
    private Integer offlineFeedbackType;
    /*标记是否是新的帮助与反馈界面*/
    private boolean isNewHelpPage;
    /**
     * Counted by JsBridge.Buried_point and uploaded once in onDestroy.
     */
    public StatisticsTracker statisticsTracker;
    /**
     * Created in onCreate after initWebView has started the load, and used by JsBridge.sendRequest
     * to parse requests and serialise responses.
     */
    private Gson gson;
    /**
     * Filled by the compress callback with each compressed file's absolute path. sendRequest looks
     * files up here by name and removes a path after its upload succeeds, so the same file is not
     * matched twice.
     */
    private List<String> uploadedFilePaths;             // 压缩后的文件列表
    private PopupMenuDialog popupMenuDialog;
    /**
     * Pending WebView file-chooser callback. Every path that ends picking calls onReceiveValue and
     * then sets this to null, so a later cancelFileChooser does nothing.
     */
    private ValueCallback<Uri[]> filePathCallback;      // 上传文件回调
    /**
     * Path of the temporary JPEG the camera writes to. It is set in openCamera and compressed when
     * the camera returns RESULT_OK.
     */
    private String cameraImagePath;
    /**
     * Set on the first successful picker result to the temp directory plus a separator. It is
     * Luban's output directory, and while it is non-null the exit and destroy paths know that temp
     * files may need clearing.
     */
    private String cacheDirPath;
    /**
     * Written under the uploadedFilePaths lock in sendRequest and holds the matched compressed
     * file; it is null when no file matches.
     */
    private String selectedImagePath;

    private MessageDialog locationPermissionDialog;
    private MessageDialog storagePermissionDialog;
    /**
     * Told to ignore backgrounding while the camera or album is open, and reset in onResume once
     * this activity returns.
     */
    private ProcessDetectHelper.ProcessDetector processDetectController;
    private ValueAnimator progressAnimator;            // webview加载进度条动画
    /**
     * One-shot pass set by onClickReload: the next shouldOverrideUrlLoading loads its URL inside
     * the WebView instead of handing it to an external browser, then resets the flag.
     */
    private boolean skipNextExternalCheck;
    /**
     * Written by the page through available_quantity on the bridge thread and read by openAlbum as
     * the selection limit.
     */
    private int availableQuantity = 0;               // 当前可选的图片数量
    /**
     * Runs the scoped-storage copy work one task at a time off the main thread; it is shut down in
     * onDestroy.
     */
    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();  // 单一线程池

    // 强制开启或Android 11以上时使用分区存储
    private final boolean useScopedStorage = AppFlags.forceScopedStorage || Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;

    /**
     * Passing null to a WebView file-chooser callback reports a cancelled choice. Clearing the
     * field afterwards makes repeated calls harmless, and the method is synchronized because it
     * can be reached from compression callbacks as well as from UI events.
     */
    private synchronized void cancelFileChooser() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * 清理选择图片过程中产生的临时文件，并关闭页面
     */
    private void cleanTempFilesAndExit() {
        // Temp files can exist only after a picker result set cacheDirPath or after the camera
        // created its file; otherwise the activity exits at once without the loading view.
        boolean needWait = cacheDirPath != null || (cameraImagePath != null && new File(cameraImagePath).exists());
        if (!needWait) {
            handler.sendEmptyMessage(MSG_ID_CLIENT_EXIT);
            return;
        }

        // The clear runs on a new thread behind a loading view, and the exit message is sent only
        // after both delete calls have returned, so finish never runs while files are still being
        // removed.
        showDefaultLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.clearDirectory(HelpAndFeedBackActivity.this, FileUtil.getTempFilePath(null), !useScopedStorage);
                FileUtil.deleteDir(FileUtil.getTempFilePath(null));

                handler.sendEmptyMessage(MSG_ID_CLIENT_EXIT);
            }
        }).start();
    }

    /**
     * 从ODM获取云存 做组合传给H5
     */
    private String buildCloudStoreParams() {
        // Turns each key of the cloud-store JSON into an appended query pair, in the order
        // JSONObject iterates its keys. For example {"a":"1","b":"x"} becomes "&a=1&b=x". Values
        // are appended as they are, without URL encoding. An empty string or malformed JSON gives
        // "", so the URL is left unchanged.
        String jaCloudStore = ODMUtil.getJaCloudStoreStr();
        if (!TextUtils.isEmpty(jaCloudStore)) {
            try {
                StringBuilder resultBuilder = new StringBuilder();
                JSONObject jsonObject = new JSONObject(jaCloudStore);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.optString(key);
                    resultBuilder.append("&").append(key).append("=").append(value);
                }
                return resultBuilder.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private String buildUserEmail() {
        // For an account "abc" the result is "abc_" followed by the lowercase MD5 hex of "abc"
        // joined with a fixed string, followed by a fixed mail domain. An empty account still
        // gives a hash, taken over the fixed string alone.
        String accountPrefix = getAccountSuffix();

        return accountPrefix + "_" + EncryptionUtil.md5((accountPrefix + "SALT_PLACEHOLDER").getBytes())
                .toLowerCase() + "@mail.example";
    }

    /**
     * 从access token中截取账号名
     *
     * @return 账号名
     */
    private String getAccountSuffix() {
        // Takes the second dash-separated part of the access token, so "x-abc-y" gives "abc". A
        // token with no dash splits into a single element, index 1 throws an exception
        // (ArrayIndexOutOfBoundsException is a subclass of the caught type), and "" is returned.
        // An empty token also gives "".
        String accountName = "";
        try {
            String accessToken = UserPreferences.getInstance().getAccessToken();
            if (!TextUtils.isEmpty(accessToken)) {
                accountName = accessToken.split("-")[1];
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return accountName;
    }

    // 日志中去掉查询参数，避免输出access_token
    private static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    // 判断链接是否属于在线反馈(kf5.com)域名
    private static boolean isKf5Host(String url) {
        // The host is lowercased and must equal the fixed online-feedback domain or end with that
        // domain preceded by a dot. A look-alike such as a name merely ending in the same letters
        // without the dot does not match. A URL with no host gives false.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("kf5.com") || host.endsWith(".kf5.com");
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread, so posting MSG_ID_CLIENT_EXIT from the cleanup thread finishes the
     * activity on the UI thread.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_ID_CLIENT_EXIT) {
                dismissLoading();
                finish();
            }
        }
    };

    /**
     * While the error layout is showing, back always closes the page instead of stepping into the
     * WebView history. Otherwise it goes back one page, or closes the page when there is no
     * history. Closing clears temp files first.
     */
    private void onBackAction() {
        if (webViewErrorLl.getVisibility() == View.VISIBLE) {
            cleanTempFilesAndExit();
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            cleanTempFilesAndExit();
        }
    }

    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri cameraUri;
        // The file name is a millisecond timestamp, so each capture gets a new file in the temp
        // directory that the cleanup later removes.
        cameraImagePath = FileUtil.getTempFilePath(System.currentTimeMillis() + ".jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = AppUtils.getAppPackageName(this) + ".fileProvider";
            cameraUri = FileProvider.getUriForFile(this, authority, new File(cameraImagePath));
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            cameraUri = Uri.fromFile(new File(cameraImagePath));
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(cameraIntent, REQ_CODE_TAKE_PICTURE);

        if (processDetectController != null) {
            // 标记需要忽略的Activity，避免打开相机和相册时被应用退到后台
            processDetectController.setIgnoreBackground(true, 0);
        }
    }

    private void openAlbum() {
        // The page's requested count is used only when a chooser is pending and the count is
        // positive; otherwise the limit falls back to a single image.
        if (filePathCallback == null || availableQuantity <= 0) {
            availableQuantity = 1;	//先暂且设为单选
        }

        SelectionCreator matisse = Matisse.from(this)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG));
        matisse.f(true);
        matisse.a(true);
        matisse.maxSelectable(availableQuantity);
        matisse.thumbnailScale(0.8f);
        matisse.imageEngine(new GlideImageEngine());
        matisse.e(true);
        matisse.forResult(REQ_CODE_CHOOSE_FROM_GALLERY);
    }

    /**
     * Compresses the given files with Luban into cacheDirPath and returns their URIs through
     * filePathCallback; an empty or null list does nothing. The 100 passed to ignoreBy is Luban's
     * size threshold in kilobytes, below which a file is not compressed.
     */
    private void compressAndReturnImages(List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }

        Luban.with(this)
                .load(paths)
                .ignoreBy(100)
                .setTargetDir(cacheDirPath)
                .setCompressListener(new OnCompressListener() {
                    // Luban calls back once per input file, so the listener counts successes and
                    // failures and finishes only when their sum reaches paths.size(). For example,
                    // with three paths, two successes and one error, two URIs are delivered after
                    // the third callback.
                    private final List<Uri> resultUris = new ArrayList<>();
                    private int successCount;
                    private int failCount;

                    // Copies the collected URIs into the array form the WebView callback expects,
                    // then clears the callback so that it is answered only once.
                    private void deliverResult() {
                        Uri[] resultArray = new Uri[resultUris.size()];
                        for (int i = 0; i < resultUris.size(); i++) {
                            resultArray[i] = resultUris.get(i);
                        }

                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(resultArray);
                            filePathCallback = null;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When the last file fails and nothing succeeded, the chooser is cancelled
                        // so the page is not left waiting. If some files succeeded, those are
                        // delivered.
                        failCount++;
                        if (successCount + failCount >= paths.size()) {
                            dismissLoading();
                            if (resultUris.isEmpty()) {
                                cancelFileChooser();
                            } else {
                                deliverResult();
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        showDefaultLoading();
                    }

                    @Override
                    public void onSuccess(File file) {
                        // A file that Luban reports but that does not exist counts as a failure. A
                        // real file is recorded in uploadedFilePaths so that sendRequest can later
                        // find it by name.
                        if (file.exists()) {
                            successCount++;
                            uploadedFilePaths.add(file.getAbsolutePath());
                            Uri uri = ActivityUtils2.getUriForFile(HelpAndFeedBackActivity.this, file);
                            resultUris.add(uri);
                        } else {
                            failCount++;
                        }

                        // Reached on the last callback, which delivers whatever URIs were
                        // collected so far.
                        if (successCount + failCount >= paths.size()) {
                            dismissLoading();
                            deliverResult();
                        }
                    }
                })
                .launch();
    }

    /**
     * Prepares picked album URIs for compression; a null or empty list does nothing.
     */
    private void copyUrisAndCompress(List<Uri> uris) {
        if (uris == null || uris.isEmpty()) {
            return;
        }

        // 不是分区存储直接压缩
        if (!useScopedStorage) {
            // Without scoped storage each URI resolves straight to a readable file path. URIs that
            // do not resolve are dropped from the list.
            List<String> compressPathList = new ArrayList<>();
            for (Uri uri : uris) {
                File file = FileUtil.uriToFile(uri, this);
                if (file != null) {
                    compressPathList.add(file.getPath());
                }
            }
            // 压缩图片
            compressAndReturnImages(compressPathList);
            return;
        }

        // With scoped storage the picked content is copied into the temp directory on the executor
        // thread, because the resolved file may not be readable directly; only its name is reused
        // for the copy.
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Skips the work if the user has already left the page, and the check is repeated
                // after the copy loop for the same reason.
                if (isFinishing()) {
                    return;
                }

                showDefaultLoading();

                List<String> exportPathList = new ArrayList<>();
                // A single 8 KB buffer is reused for every file; the loop copies until read
                // returns -1 at end of stream.
                byte[] buffer = new byte[8 * 1024];
                for (Uri uri : uris) {
                    File file = FileUtil.uriToFile(uri, HelpAndFeedBackActivity.this);
                    if (file != null) {
                        try {
                            String exportFilePath = FileUtil.getTempFilePath(file.getName());
                            FileOutputStream outputStream = new FileOutputStream(exportFilePath);

                            InputStream inputStream = getContentResolver()
                                    .openInputStream(uri);
                            int length;
                            while ((length = inputStream.read(buffer)) > 0) {
                                outputStream.write(buffer, 0, length);
                            }

                            outputStream.close();
                            inputStream.close();

                            exportPathList.add(exportFilePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (isFinishing()) {
                    return;
                }
                // When no file was copied, only the loading view is hidden and nothing is
                // compressed.
                if (exportPathList.isEmpty()) {
                    dismissLoading();
                    return;
                }
                // 压缩图片
                compressAndReturnImages(exportPathList);
            }
        });
    }

    /**
     * 根据ODM数据设置标题
     */
    private void applyHeaderStyle(boolean isUsingCloudStore) {
        // Reads header styling from the help ODM JSON, or from the cloud-store JSON when the flag
        // is set; onCreate passes isFeedback. Nothing happens unless the parsed object has a
        // non-empty Head_Bg.
        String odmJsonStr = ODMUtil.getJaHelpAndFeedBack();
        if (isUsingCloudStore) {
            odmJsonStr = ODMUtil.getJaCloudStoreStr();
        }
        if (!TextUtils.isEmpty(odmJsonStr)) {
            JACloudStore jaCloudStore = GsonUtils.getGson().fromJson(odmJsonStr, JACloudStore.class);
            if (jaCloudStore != null && !TextUtils.isEmpty(jaCloudStore.getHead_Bg())) {
                String headerBgStr = jaCloudStore.getHead_Bg();
                String startGradientColor = jaCloudStore.getGradient_color();
                String endGradientColor = jaCloudStore.getGradient_color2();
                try {
                    if (!TextUtils.isEmpty(headerBgStr)) {
                        // Colours are accepted with or without '#', so "ff8800" becomes "#ff8800"
                        // before parseColor. A malformed value throws IllegalArgumentException,
                        // which the catch below absorbs, and the rest of the styling is skipped.
                        if (!headerBgStr.startsWith("#")) {
                            headerBgStr = "#" + headerBgStr;
                        }
                        int headerColor = Color.parseColor(headerBgStr);
                        // 新的帮助与反馈界面标题为白色
                        if (isNewHelpPage) {
                            headerColor = Color.WHITE;
                        }

                        if (offlineFeedbackType == 0) {
                            headerColor = getResources().getColor(R.color.p);
                        }

                        // The status bar is restyled only when the final colour differs from the
                        // default title colour and the helper reports support for the device.
                        if (headerColor != defaultTitleColor && StatusBarUtils2.isSupported(this)) {
                            StatusBarUtils2.setTranslucent(this, true);
                            StatusBarUtils2.clearFlags(this);
                            StatusBarUtils2.setColor(this, headerColor);
                            StatusBarUtils2.setLightMode(this, true);
                        }
                    }

                    // Both gradient colours must be present, and the gradient is built only for
                    // the cloud-store source; both values are normalised with '#' in the same way
                    // as the header colour.
                    if (isUsingCloudStore && !TextUtils.isEmpty(startGradientColor) && !TextUtils.isEmpty(endGradientColor)) {
                        if (!startGradientColor.startsWith("#")) {
                            startGradientColor = "#" + startGradientColor;
                        }
                        if (!endGradientColor.startsWith("#")) {
                            endGradientColor = "#" + endGradientColor;
                        }
                        int mStartGradientColor = Color.parseColor(startGradientColor);
                        int mEndGradientColor = Color.parseColor(endGradientColor);

                        if (1 == TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())) {
                        }

                        // The colours are ordered end then start from left to right, with corners
                        // of 15 dp converted to pixels for the screen density.
                        GradientDrawable bkg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                                new int[]{mEndGradientColor, mStartGradientColor});
                        bkg.setCornerRadius(DensityUtils.dp2px(this, 15));

                        reloadTv.setBackground(getResources().getDrawable(R.drawable.m));
                        reloadTv.setTextColor(getResources().getColor(R.color.U));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Must run after ButterKnife.bind because it touches bound views. It sets isNewHelpPage and
     * offlineFeedbackType, which applyHeaderStyle reads afterwards.
     */
    private void initWebView() {
        initBackButton();
        setTitleBarColor(defaultTitleColor);
        setTitleText("");
        statisticsTracker = new StatisticsTrackerImpl();
        isFeedback = getIntent().getBooleanExtra("feedback", false);
        isNewHelpPage = getIntent().getBooleanExtra("newhelpandfeedback", true);
        boolean productSuggestFeed = getIntent().getBooleanExtra("product_suggest", false);
        boolean alarmMessageFeed = getIntent().getBooleanExtra("alarm_message", false);
        boolean nvrScanHelp = getIntent().getBooleanExtra("nvr_scan_help", false);
        offlineFeedbackType = getIntent().getIntExtra("gotoFeedBackDevOffline", -1);
        loadError = false;
        reloadTv.setText(getSourceString(StringResourceIds.reload));

        // 根据语言文字方向来确定返回按钮的方向
        int textDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        // In right-to-left locales the back arrow is turned 180 degrees so that it points toward
        // the start edge.
        if (View.LAYOUT_DIRECTION_RTL == textDirection) {
            mBack.setRotation(180);
        }

        // 非反馈页面的进度条样式
        if (!isFeedback) {
            horizontalView.setProgressColor(getResources().getColor(R.color.r));
            mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.o));
        } else {
            if (offlineFeedbackType != 0) {
                horizontalView.setProgressColor(getResources().getColor(R.color.C));
                mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.n));
            }
        }

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for the androidNative bridge and the javascript: calls this class
        // makes. Text zoom fixed at 100 keeps the page layout independent of the system font
        // scale.
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 兼容模式下允许部分http和https混合请求
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // The page reaches the JsBridge methods as window.androidNative.<method>.
        mWebView.addJavascriptInterface(new JsBridge(), "androidNative");
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Remote debugging of the WebView is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        mWebView.setWebViewClient(new PageLoadClient());
        mWebView.setWebChromeClient(new ChromeClientHandler(this));

        // First form of the URL. A feedback page opened with offlineFeedbackType other than 0 ends
        // up as "...&isIOS=false&TellQuestion=true" followed by the cloud-store pairs.
        String url = Urls.getIotBaseUrl() + Urls.getHelpCenterPath()
                + "?access_token=" + UserPreferences.getInstance().getAccessToken()
                + "&app_bundle=" + Urls.extraPath
                + "&goods_language=" + LanguageUtil.getCloudLanguage()
                + "&version_number=" + AppUtils.getVersionName(this)
                + "&isIOS=false";

        if (isFeedback) {
            url += "&TellQuestion=true";
            if (offlineFeedbackType != 0) {
                url += buildCloudStoreParams();
            }
        }

        if (productSuggestFeed) {
            url += "&ProductSuggest=true";
        }
        if (nvrScanHelp) {
            url += "&ResetPasswordTutorial=true";
        }
        if (alarmMessageFeed) {
            url += "&AlarmMessageTutorial=true";
        }

        // The new help page replaces the whole URL built above with the V2 path, so the
        // TellQuestion, ProductSuggest, ResetPasswordTutorial, AlarmMessageTutorial, version and
        // cloud-store parameters appended earlier are not sent.
        if (isNewHelpPage) {
            //添加额外参数
            String nationNameStr = "";
            int cpID = 0;
            String userEmail = buildUserEmail();
            String usernameStr = "";
            String companyNameStr = "";
            String companyNickName = "";

            nationNameStr = getResources().getConfiguration().locale.getCountry();
            cpID = UserPreferences.getInstance().getCompanyId();
            // If encoding throws, the values still unset stay "" and are appended as empty
            // parameters.
            try {
                usernameStr = URLEncoder.encode(userEmail, "utf-8");
                companyNameStr = URLEncoder.encode(UserPreferences.getInstance().getCompanyName(), "utf-8");
                companyNickName = URLEncoder.encode(UserPreferences.getInstance().getCompanyNickName(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String eseeIDStr = null;
            if (isFeedback) {
                eseeIDStr = getIntent().getStringExtra("eseeID");
            }

            url = Urls.getIotBaseUrl() + Urls.getHelpCenterV2Path()
                    + "?access_token=" + UserPreferences.getInstance().getAccessToken()
                    + "&app_bundle=" + Urls.extraPath
                    + "&goods_language=" + LanguageUtil.getCloudLanguage();

            // The device id is sent only for feedback pages that received a non-empty "eseeID"
            // extra, and it is appended without encoding.
            if (isFeedback && !TextUtils.isEmpty(eseeIDStr)) {
                url += "&" + "eseeid=" + eseeIDStr;
            }

            url += "&" + "area=" + nationNameStr
                    + "&" + "company_id=" + cpID
                    + "&" + "username=" + usernameStr
                    + "&" + "company_name=" + companyNameStr
                    + "&" + "company_nickname=" + companyNickName
                    + "&isIOS=false";

            // URLEncoder encodes spaces as '+', so a company name "a b" becomes "a+b" and then
            // "a%20b". The replacement runs over the whole URL, and a literal plus in the input
            // was already encoded as %2B.
            url = url.replaceAll("\\+", "%20");
        }

        url += "&test1111=11111";

        mWebView.loadUrl(url);
    }

    /**
     * The dialog is created once and then rebound on every call to the layout and this listener,
     * and it is shown anchored to the root layout.
     */
    private void showPopupMenu() {
        if (popupMenuDialog == null) {
            popupMenuDialog = new PopupMenuDialog(this);
        }
        popupMenuDialog.setPopupLayout(R.layout.f0);
        popupMenuDialog.setOnPopItemClickListener(this);
        popupMenuDialog.showAt(mRootLl);
    }

    /**
     * Storage and camera permissions are both requested when missing. The popup opens only when
     * both are already granted; otherwise onRequestPermissionsResult calls this method again after
     * each grant until both are held.
     */
    private void checkPermissionsAndPick() {
        if (!LocationUtils.hasStoragePermission(this)) {
            LocationUtils.requestStoragePermission(this);
        }

        if (!LocationUtils.hasCameraPermission(this)) {
            // 申请相机权限
            LocationUtils.requestCameraPermission(this);
        }

        if (LocationUtils.hasStoragePermission(this) && LocationUtils.hasCameraPermission(this)) {
            showPopupMenu();
        }
    }

    private void showStoragePermissionTip() {
        // The dialog is built once. Its texts are set after the first show, and later calls only
        // show it again if it is hidden.
        if (storagePermissionDialog == null) {
            storagePermissionDialog = new MessageDialog(this);
            storagePermissionDialog.show();
            storagePermissionDialog.messageView.setText(StringResourceIds.storagePermissionTip);
            storagePermissionDialog.leftButton.setText(StringResourceIds.cancel);
            storagePermissionDialog.rightButton.setText(StringResourceIds.confirm);
            storagePermissionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void confirm(View view) {
                    // When the system may still show the request, confirming asks again; otherwise
                    // the user must grant storage access from the app settings screen.
                    if (LocationUtils.shouldShowStorageRationale(HelpAndFeedBackActivity.this)) {
                        // 申请存储权限
                        LocationUtils.requestStoragePermission(HelpAndFeedBackActivity.this);
                    } else {
                        LocationUtils.openAppSettings(HelpAndFeedBackActivity.this);
                    }
                }

                @Override
                public void cancel(View view) {

                }
            });
        }

        if (!storagePermissionDialog.isShowing()) {
            storagePermissionDialog.show();
        }
    }

    private void showCameraPermissionTip() {
        // Built once in the same way as the storage dialog, but with the camera text. This field
        // holds the camera permission dialog.
        if (locationPermissionDialog == null) {
            locationPermissionDialog = new MessageDialog(this);
            locationPermissionDialog.show();
            locationPermissionDialog.messageView.setText(StringResourceIds.cameraPermissionTip);
            locationPermissionDialog.leftButton.setText(StringResourceIds.cancel);
            locationPermissionDialog.rightButton.setText(StringResourceIds.confirm);
            locationPermissionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void confirm(View view) {
                    // Confirming asks for the camera again when a rationale is allowed; otherwise
                    // it opens the app settings screen.
                    if (LocationUtils.shouldShowCameraRationale(HelpAndFeedBackActivity.this)) {
                        // 申请相机权限
                        LocationUtils.requestCameraPermission(HelpAndFeedBackActivity.this);
                    } else {
                        LocationUtils.openAppSettings(HelpAndFeedBackActivity.this);
                    }
                }

                @Override
                public void cancel(View view) {

                }
            });
        }

        if (!locationPermissionDialog.isShowing()) {
            locationPermissionDialog.show();
        }
    }

    /**
     * Stores the WebView's callback before any permission prompt so that every later outcome
     * (denial, cancel, compressed result) can answer it.
     */
    @Override
    public void onFileChooserRequest(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.filePathCallback = filePathCallback;
        checkPermissionsAndPick();
    }

    /**
     * Deliver data result to WebView through JavaScript
     *
     * @param data the data result
     */
    public void sendResultToWeb(final String data) {
        final Handler handler = new Handler(getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Drops the result if the page is closing or the WebView has already been
                // destroyed in onDestroy.
                if (isFinishing() || mWebView == null) {
                    return;
                }

                String callData = EncryptionUtil.encodeForWeb(data);
                mWebView.loadUrl("javascript:getRequest('" + callData + "')");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_TAKE_PICTURE || requestCode == REQ_CODE_CHOOSE_FROM_GALLERY) {
            if (filePathCallback == null) {
                return;
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                cancelFileChooser();
            } else if (resultCode == Activity.RESULT_OK) {
                // The temp directory path is fixed on the first successful result. From then on it
                // is Luban's target, and it tells the exit and destroy paths that cleanup is
                // needed.
                if (cacheDirPath == null) {
                    cacheDirPath = FileUtil.getTempFilePath(null) + File.separator;
                }

                // Album results arrive as content URIs and may need copying first; the camera
                // result is the file path chosen in openCamera and is compressed directly.
                if (requestCode == REQ_CODE_CHOOSE_FROM_GALLERY) {
                    List<Uri> pathList = Matisse.obtainResult(data);
                    copyUrisAndCompress(pathList);
                } else {
                    List<String> compressPathList = new ArrayList<>();
                    compressPathList.add(cameraImagePath);
                    // 压缩图片
                    compressAndReturnImages(compressPathList);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (popupMenuDialog != null && popupMenuDialog.isPopupShowing()) {
            if (popupMenuDialog != null && popupMenuDialog.isPopupShowing()) {
                cancelFileChooser();
            }

            if (popupMenuDialog != null) {
                popupMenuDialog.dismissPopup();
            }
            return;
        }
        onBackAction();
    }

    @OnClick(R2.id.iv_title_left)
    public void onClick() {
        finish();
    }

    @OnClick(R2.id.tv_reload)
    void onClickReload(View v) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // 无网络提示网络异常
            ToastUtils2.show(this, getResources().getString(R.string.k));
            return;
        }
        // 重新加载,设外部检测放行
        if (mWebView.canGoBack()) {
            skipNextExternalCheck = true;
            mWebView.loadUrl("javascript:Disconnected()");
        } else {
            mWebView.reload();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d);
        ButterKnife.bind(this);
        initWebView();
        gson = new Gson();
        applyHeaderStyle(isFeedback);
        uploadedFilePaths = Collections.synchronizedList(new ArrayList<String>());

        processDetectController = ProcessDetectHelper.getDetector();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:removelocs()");
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            ((ViewGroup) (mWebView.getParent())).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        // CookieSyncManager.createInstance is needed on older API levels before CookieManager is
        // used; all WebView cookies are then removed.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        dismissLoading();

        if (requestId != 0) {
            JAHttpManager.getInstance().cancelRequest(requestId);
            requestId = 0;
        }

        // Uses the same condition as cleanTempFilesAndExit and clears the temp directory on a
        // background thread, so a page closed by other routes still removes its images.
        if (cacheDirPath != null || (cameraImagePath != null && new File(cameraImagePath).exists())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtil.clearDirectory(HelpAndFeedBackActivity.this, FileUtil.getTempFilePath(null), !useScopedStorage);
                    FileUtil.deleteDir(FileUtil.getTempFilePath(null));
                }
            }).start();
        }

        if (statisticsTracker != null) {
            statisticsTracker.upload();
        }

        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }

        if (locationPermissionDialog != null) {
            if (locationPermissionDialog.isShowing()) {
                locationPermissionDialog.dismiss();
            }
            locationPermissionDialog = null;
        }

        if (storagePermissionDialog != null) {
            if (storagePermissionDialog.isShowing()) {
                storagePermissionDialog.dismiss();
            }
            storagePermissionDialog = null;
        }

        // shutdown lets an already queued copy task finish but rejects new tasks; that task checks
        // isFinishing before compressing.
        singleThreadExecutor.shutdown();

        super.onDestroy();
    }

    @Override
    public void onPopItemClick(View view) {
        if (view.getId() == R.id.n0) {
            openCamera();
        } else if (view.getId() == R.id.g8) {
            openAlbum();
        } else {
            cancelFileChooser();
        }
        // 关闭选择弹窗
        popupMenuDialog.dismissPopup();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 103
                && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                cancelFileChooser();
                showStoragePermissionTip();
            } else {
                checkPermissionsAndPick();
            }
        } else if (requestCode == 101
                && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                cancelFileChooser();
                showCameraPermissionTip();
            } else {
                FileUtil.createAppDirs(this);
                checkPermissionsAndPick();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (processDetectController != null) {
            if (processDetectController.isIgnoreBackground()) {
                processDetectController.setIgnoreBackground(false, 0);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setODMColor(View view) {
        view.setBackgroundColor(Color.WHITE);
        TextView tvTitle = view.findViewById(R.id.O1);
        ImageView ivBack = view.findViewById(R.id.D1);
        tvTitle.setTextColor(getResources().getColor(R.color.S));
        ivBack.setImageResource(R.mipmap.d);
        findViewById(R.id.F1).setVisibility(View.VISIBLE);
    }

    /**
     * Forwards file-chooser requests to the host callback, switches the error layout on for
     * old-platform error titles, and auto-confirms alerts.
     */
    private class ChromeClientHandler extends WebChromeClient {

        private FileChooserCallback host;

        public ChromeClientHandler(FileChooserCallback host) {
            this.host = host;
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            if (webViewErrorLl.getVisibility() == View.VISIBLE) {
                if (newProgress == 100) {
                    horizontalView.setVisibility(View.INVISIBLE);
                    mTitleLine.setVisibility(View.VISIBLE);
                } else {
                    horizontalView.setVisibility(View.VISIBLE);
                    mTitleLine.setVisibility(View.GONE);
                    horizontalView.setProgressValue(newProgress);
                }
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            //此处用于拦截404 问题  Android 6.0以下版本使用
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    && (title.contains("404") || title.contains("500") || title.contains("Error"))) {
                Log.i("HelpAndFeedBackActivity", "onReceivedTitle: title--->" + title);
                mWebView.setVisibility(View.GONE);
                mLayoutLoad.setVisibility(View.GONE);
                webViewErrorLl.setVisibility(View.VISIBLE);
                errorTv.setText(getSourceString(StringResourceIds.pageLoadError));
                if (title.contains("404")) {
                    reloadTv.setVisibility(View.GONE);
                } else {
                    reloadTv.setVisibility(View.VISIBLE);
                }
                loadError = true;
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            host.onFileChooserRequest(webView, filePathCallback, fileChooserParams);
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return true;
        }
    }

    /**
     * Drives the loading, progress and error layouts from the page lifecycle, replaces favicon
     * requests with a bundled image and decides where links open.
     */
    private class PageLoadClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            Log.i("HelpAndFeedBackActivity", "onPageFinished: url-->" + stripQuery(url));

            if (isFinishing()) {
                return;
            }

            mLayoutLoad.setVisibility(View.GONE);
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            if (!loadError) {
                if (NetworkUtils.isNetworkAvailable(HelpAndFeedBackActivity.this)) {
                    mWebView.setVisibility(View.VISIBLE);
                    webViewErrorLl.setVisibility(View.GONE);
                } else {
                    mWebView.setVisibility(View.GONE);
                    errorTv.setText(getSourceString(StringResourceIds.networkError));
                    webViewErrorLl.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            loadError = false;

            if (isFinishing()) {
                return;
            }

            if (webViewErrorLl.getVisibility() != View.VISIBLE) {
                mLayoutLoad.setVisibility(View.VISIBLE);
            }
            if (progressAnimator != null) {
                progressAnimator.removeAllUpdateListeners();
                progressAnimator.cancel();
            }
            // Fake progress runs from 10 to 90 over 15 seconds until onPageFinished cancels it. On
            // every frame the network is checked, and losing it switches to the error layout while
            // the load is still running.
            progressAnimator = ValueAnimator.ofInt(10, 90);
            progressAnimator.setDuration(15000);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    if (isFinishing()) {
                        return;
                    }
                    int value = (int) animation.getAnimatedValue();
                    mProgress.setProgress(value);

                    if (!NetworkUtils.isNetworkAvailable(HelpAndFeedBackActivity.this)) {
                        mWebView.setVisibility(View.GONE);
                        mLayoutLoad.setVisibility(View.GONE);
                        webViewErrorLl.setVisibility(View.VISIBLE);
                        errorTv.setText(getSourceString(StringResourceIds.networkError));
                    }
                }
            });
            progressAnimator.start();
            // The WebView stays hidden until onPageFinished shows it, so partly rendered content
            // is not displayed.
            mWebView.setVisibility(View.GONE);
            webViewErrorLl.setVisibility(View.GONE);
            Log.d("HelpAndFeedBackActivity", "onPageStarted: url-->" + stripQuery(url));
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                //此处拦截网络错误 即域名解析失败或者无法连接到服务器
                Log.i("HelpAndFeedBackActivity", "onReceivedError: ");

                mWebView.setVisibility(View.GONE);
                mLayoutLoad.setVisibility(View.GONE);
                webViewErrorLl.setVisibility(View.VISIBLE);
                errorTv.setText(getSourceString(StringResourceIds.networkError));
                reloadTv.setVisibility(View.VISIBLE);
                loadError = true;
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            //此处用于拦截404 问题 适用于android m以上版本
            int statusCode = errorResponse.getStatusCode();
            Log.i("HelpAndFeedBackActivity", "onReceivedHttpError: url-->" + stripQuery(String.valueOf(request.getUrl()))
                    + ", " + statusCode);

            if (404 == statusCode) {
                Log.i("HelpAndFeedBackActivity", "onReceivedHttpError: statuscode-->" + statusCode);
                if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                    Log.i("HelpAndFeedBackActivity", "onReceivedHttpError: favicon 请求错误，不做处理");
                } else {
                    mWebView.setVisibility(View.GONE);
                    mLayoutLoad.setVisibility(View.GONE);
                    webViewErrorLl.setVisibility(View.VISIBLE);
                    errorTv.setText(getSourceString(StringResourceIds.pageLoadError));
                    if (404 == statusCode) {
                        reloadTv.setVisibility(View.GONE);
                    } else {
                        reloadTv.setVisibility(View.VISIBLE);
                    }
                    loadError = true;
                }
            }
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (request == null || request.getUrl() == null || request.getUrl().getPath() == null) {
                return super.shouldInterceptRequest(view, request);
            }

            if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                try {
                    return new WebResourceResponse("image/png", null,
                            new BufferedInputStream(view.getContext().getAssets().open("icon_loading.png")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("HelpAndFeedBackActivity", "Gray url is  " + stripQuery(url));
            if (url == null) {
                return false;
            }
            if (url.contains("iosnavgoback")) {
                finish();
                return true;
            }

            if (isKf5Host(url)) {//如果是在线反馈保证能够在此WebView中加载
                return false;
            }


            if (!skipNextExternalCheck && (url.contains("http://") || url.contains("https://"))) {
                //拦截返回 通过浏览器打开
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                return true;
            } else {
                // 外部确定放行,此处重置外部放行标志
                skipNextExternalCheck = false;
                mWebView.loadUrl(url);
            }
            return true;
        }

        // 用本地图片替代favicon.ico请求
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            if (url.toLowerCase().contains("/favicon.ico")) {
                try {
                    return new WebResourceResponse("image/png", null,
                            new BufferedInputStream(webView.getContext().getAssets().open("icon_loading.png")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
    }

    /**
     * JavascriptInterface methods run on the WebView's JavaBridge thread, not the UI thread, so
     * methods that touch views post to the main looper.
     */
    public class JsBridge {

        @JavascriptInterface
        public void Buried_point(String type) {
            if (statisticsTracker == null) {
                return;
            }
            switch (type) {
                case "SuggestCnt":
                    statisticsTracker.countSuggest();
                    break;
                case "FBRecordCnt":
                    statisticsTracker.countFeedbackRecord();
                    break;
                case "ViewRecordsCnt":
                    statisticsTracker.countViewRecords();
                    break;
                case "DoFeedbackCnt":
                    statisticsTracker.countDoFeedback();
                    break;
                case "FeedbackCnt":
                    statisticsTracker.countFeedback();
                    break;
                case "DoSuggestCnt":
                    statisticsTracker.countDoSuggest();
                    break;
                case "HelpCnt":
                    statisticsTracker.countHelp();
                    break;
                default:

                    break;
            }
        }

        @JavascriptInterface
        public void sendRequest(String data) {
            final HelpRequestInfo requestInfo = gson.fromJson(data, HelpRequestInfo.class);
            if (requestInfo.isUpload() && requestInfo.getType().toLowerCase().equals("post")) {
                //H5选择的zip或者jpeg文件为临时文件,JS传过来本地查找不到,需要读取为byte数组传入
                synchronized (uploadedFilePaths) {
                    selectedImagePath = null;
                    for (int i = 0; i < uploadedFilePaths.size(); i++) {
                        if (uploadedFilePaths.get(i).contains(requestInfo.getFilename())) {
                            selectedImagePath = uploadedFilePaths.get(i);
                            break;
                        }
                    }
                }

                final String filePath = selectedImagePath;
                if (filePath == null) {
                    return;
                }
                byte[] imageData = FileUtil.readBytes(filePath);
                // The upload goes out under a new timestamp file name, whatever name the page
                // used.
                String filename = System.currentTimeMillis() + ".jpeg";

                ((ApiManager) null).peekInstance().getDataModule().sendHelpRequest(requestInfo, filename, requestInfo.isUpload(), "post", imageData,
                        HelpImageResponInfo.class, new ResultCallback<Integer, HelpImageResponInfo>() {
                            @Override
                            public void onResultBack(Integer callId, HelpImageResponInfo result, IOException e) {
                                // A null result, such as after an IOException, produces no reply
                                // to the page. Otherwise the request's name is copied onto the
                                // response and its result field is emptied before serialising.
                                if (result == null) {
                                    return;
                                }

                                result.setName(requestInfo.getName());
                                result.setResult("");

                                String response = gson.toJson(result);
                                if (callId != 1) {
                                    return;
                                }
                                // Removing the path after a successful upload stops a later
                                // request with the same name from sending the file again.
                                uploadedFilePaths.remove(filePath);
                                sendResultToWeb(response);
                            }
                        });
            } else if (!requestInfo.isUpload() && requestInfo.getType().toLowerCase().equals("post")) {
                ((ApiManager) null).peekInstance().getDataModule().sendHelpRequest(requestInfo, null, requestInfo.isUpload(), "post",
                        null, HelpTextResponInfo.class, new ResultCallback<Integer, HelpTextResponInfo>() {
                            @Override
                            public void onResultBack(Integer callId, HelpTextResponInfo result, IOException e) {
                                if (result == null) {
                                    return;
                                }

                                result.setName(requestInfo.getName());
                                result.setResult("");

                                String response = gson.toJson(result);
                                if (callId != 1) {
                                    return;
                                }
                                sendResultToWeb(response);
                            }
                        });
            } else if (!requestInfo.isUpload() && requestInfo.getType().toLowerCase().equals("get")) {
                ((ApiManager) null).peekInstance().getDataModule().sendHelpRequest(requestInfo, "", false, "get", null,
                        HelpFeedbackInfo.class, new ResultCallback<Integer, HelpFeedbackInfo>() {
                            @Override
                            public void onResultBack(Integer callId, HelpFeedbackInfo feedbackData, IOException e) {
                                if (feedbackData == null) {
                                    return;
                                }

                                feedbackData.setName(requestInfo.getName());
                                feedbackData.setResult("");

                                String response = gson.toJson(feedbackData);
                                if (callId != 1) {
                                    return;
                                }
                                sendResultToWeb(response);
                            }
                        });
            } else if (requestInfo.getType().toLowerCase().equals("put")) {
                ((ApiManager) null).peekInstance().getDataModule().sendHelpRequest(requestInfo, null, requestInfo.isUpload(), "put", null,
                        HttpRepetTextResponInfo.class, new ResultCallback<Integer, HttpRepetTextResponInfo>() {
                            @Override
                            public void onResultBack(Integer callId, HttpRepetTextResponInfo result, IOException e) {
                                if (result == null) {
                                    return;
                                }

                                result.setName(requestInfo.getName());
                                result.setResult("");

                                String response = gson.toJson(result);
                                if (callId != 1) {
                                    return;
                                }
                                sendResultToWeb(response);
                            }
                        });
            }

        }

        @JavascriptInterface
        public void getODMData() {
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String content;
                    if (isFeedback) {
                        content = ODMUtil.getJaCloudStoreStr();
                    } else {
                        content = ODMUtil.getJaHelpAndFeedBack();
                    }
                    Log.d("HelpAndFeedBackActivity", "H5 ODM str--->" + content);
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:getODM(" + content + ")");
                    }
                }
            });
        }

        /**
         * 提供给H5的接口，告知当前可选的图片数量
         *
         * @param num 可选的图片数量
         */
        @JavascriptInterface
        public void available_quantity(int num) {
            availableQuantity = num;
        }

        @JavascriptInterface
        public void goback() {
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onBackAction();
                }
            });
        }

        @JavascriptInterface
        public void onClickBack() {
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onBackAction();
                }
            });
        }

        @JavascriptInterface
        public void nativeDismissLoading() {
            dismissLoading();
        }
    }

}
