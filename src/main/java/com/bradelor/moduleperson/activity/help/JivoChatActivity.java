/*
 * Hosts a web chat page in a WebView. Only an http or https URL from the jivo_web_url extra is
 * loaded. JivoPageClient switches between the loading, error and content layouts as a page starts,
 * fails or finishes. JivoChromeClient updates the progress bar, checks page titles for errors on
 * older releases and routes file uploads through startActivityForResult. After a clean load,
 * startPolling runs a background loop that posts a snapshot to the WebView's handler every 1.5 s.
 * Loading ends once fewer than 90% of the sampled pixels are white, and retryCount is the stop
 * signal shared between those threads.
 */
package com.bradelor.moduleperson.activity.help;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.PixelCopy;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.util.thread.BackgroundExecutor;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.bravora.commonutils.weight.HorizontalProgressBar;
import com.bravora.modulesrc.StringResourceIds;

import java.net.HttpURLConnection;
import java.util.Locale;

/**
 * Jivo在线客服
 */
public class JivoChatActivity extends BaseActivity {

    @BindView(R2.id.ll_loading)
    LinearLayout mLoadingLayout;
    @BindView(R2.id.ll_error)
    LinearLayout mErrorLayout;
    @BindView(R2.id.tv_error)
    TextView errorTv;
    @BindView(R2.id.tv_reload)
    TextView reloadBtn;
    @BindView(R2.id.hpb_chat_loading)
    HorizontalProgressBar horizontalView;

    @BindView(R2.id.wv_jivo_chat)
    WebView mJivoChatWebView;

    private String jivoUrl;
    /**
     * onPageStarted resets this and any error callback sets it. onPageFinished reads it to choose
     * between showing content and ending the loading indicator.
     */
    private boolean hasError;
    /**
     * This is held between onShowFileChooser and onActivityResult. It is nulled after each
     * delivery, because WebView expects one answer per chooser request.
     */
    private ValueCallback<Uri[]> fileChooserCallback;
    /**
     * This counts snapshot attempts, and 7 is the stop value, so any path that sets 7 ends
     * polling. It is reset to 0 each time polling starts.
     */
    private int retryCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jivo_chat);
        ButterKnife.bind(this);
        initBackButton();
        readUrlFromIntent();
        configureWebView();
    }

    /**
     * 初始化weView
     */
    private void configureWebView() {
        reloadBtn.setText(StringResourceIds.reload);

        WebSettings localSetting = mJivoChatWebView.getSettings();
        localSetting.setDomStorageEnabled(true);
        //支持js
        localSetting.setJavaScriptEnabled(true);
        //自适应屏幕
        localSetting.setUseWideViewPort(true);
        localSetting.setLoadWithOverviewMode(true);
        localSetting.setTextZoom(100);
        localSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        // This lets an https page load http subresources.
        localSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        //允许访问文件
        localSetting.setAllowFileAccess(true);
        localSetting.setAllowFileAccessFromFileURLs(false);
        localSetting.setAppCacheEnabled(false);
        //不使用缓存:
        localSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mJivoChatWebView.setWebViewClient(new JivoPageClient());
        mJivoChatWebView.setWebChromeClient(new JivoChromeClient());

        // An empty URL, or one that is not http or https, loads nothing, so no page callbacks
        // fire.
        if (!TextUtils.isEmpty(jivoUrl) && isWebUrl(jivoUrl)) {
            mJivoChatWebView.loadUrl(jivoUrl);
        }
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    /**
     * 读取url
     */
    private void readUrlFromIntent() {
        jivoUrl = getIntent().getStringExtra("jivo_web_url");
    }

    @OnClick(R2.id.tv_reload)
    void onClickReload(View view) {
        //重新加载连接
        mJivoChatWebView.reload();
    }

    private class JivoPageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // The loading layout is hidden in both branches. Only a clean load starts white-screen
            // polling, while an error dismisses loading at once.
            if (!isFinishing()) {
                mLoadingLayout.setVisibility(View.GONE);
                if (!hasError) {
                    //请求加载成功然后显示,并且隐藏加载动画界面（简单处理）
                    mJivoChatWebView.setVisibility(View.VISIBLE);
                    mErrorLayout.setVisibility(View.GONE);
                    startPolling();
                } else {
                    dismissLoading();
                }
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            //重置出错标识
            hasError = false;
            if (!isFinishing()) {
                showDefaultLoading();
            }
            //请求网络之前显示loading动画,隐藏webview界面（简单处理）
            mLoadingLayout.setVisibility(View.VISIBLE);
            mJivoChatWebView.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // Only host lookup, connection and timeout failures switch to the error view with a
            // reload button. Other error codes leave the layouts unchanged.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT) {
                //域名解析错误、连接失败或请求网络超时,显示错误页面
                mJivoChatWebView.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.VISIBLE);
                errorTv.setText(getSourceString(StringResourceIds.networkError));
                reloadBtn.setVisibility(View.VISIBLE);
                hasError = true;
            }
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(webView, request, errorResponse);
            int statusCode = errorResponse.getStatusCode();
            // A 404 counts if it hits the main frame or any subresource whose path does not end in
            // /favicon.ico. A missing icon alone therefore does not replace the page.
            if (HttpURLConnection.HTTP_NOT_FOUND == statusCode &&
                    (request.isForMainFrame() || !request.getUrl().getPath().endsWith("/favicon.ico"))) {
                mJivoChatWebView.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.VISIBLE);
                errorTv.setText(getSourceString(StringResourceIds.pageNotFound));
                if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    reloadBtn.setVisibility(View.GONE);
                } else {
                    reloadBtn.setVisibility(View.VISIBLE);
                }
                hasError = true;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class JivoChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is updated only while the error layout is visible. Progress of 100 hides it,
            // and lower values show it with that value.
            if (mErrorLayout.getVisibility() == View.VISIBLE) {
                if (newProgress == 100) {
                    horizontalView.setVisibility(View.INVISIBLE);
                } else {
                    horizontalView.setVisibility(View.VISIBLE);
                    horizontalView.setProgressValue(newProgress);
                }
            }

        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            //避免出现默认的错误界面
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (title.contains("404") || title.contains("500")
                        || title.contains("Error")) {
                    mJivoChatWebView.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.VISIBLE);
                    errorTv.setText(getSourceString(StringResourceIds.pageNotFound));

                    if (title.contains("404")) {
                        reloadBtn.setVisibility(View.GONE);
                    } else {
                        reloadBtn.setVisibility(View.VISIBLE);
                    }
                    hasError = true;
                }
            }
        }

        /**
         * 文件选择
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
            // The callback is stored before the chooser launches, so onActivityResult can answer
            // it.
            fileChooserCallback = filePathCallback;
            Intent intent = fileChooserParams.createIntent();
            // CATEGORY_OPENABLE limits the choices to content that can be opened as a stream.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                ProcessDetectHelper.getInstance().setSkipDetect(true, 1);
                startActivityForResult(intent, 1000);
            } catch (Exception e) {
                e.printStackTrace();
                ProcessDetectHelper.getInstance().setSkipDetect(false, 1);
                fileChooserCallback = null;
                filePathCallback.onReceiveValue(null);
            }
            // Returning true tells WebView that this activity now owns the callback.
            return true;
        }
    }

    @Override
    public void initBackButton() {
        super.initBackButton();
        View backView = findViewById(R.id.iv_back);
        if (backView != null) {
            backView.setOnClickListener(this::onBackClick);
            // In right-to-left locales the back arrow is rotated 180 degrees so it points the
            // other way.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                backView.setRotation(180);
            }
        }
    }

    /**
     * 返回
     *
     * @param view
     */
    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // This runs before the request code check, so every returning result ends the skip state
        // started in onShowFileChooser.
        ProcessDetectHelper.getInstance().setSkipDetect(false, 1);
        // parseResult turns a cancel or missing data into null, which tells the page that the
        // chooser closed without a file.
        if (requestCode == 1000 && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)) {
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                fileChooserCallback = null;
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 页面加载完成后定时截图检测是否白屏，检测到非白屏时隐藏加载并停止检测
     */

    private void startPolling() {
        // Each finished page restarts the count at 0, so a reload gets a fresh round of attempts.
        retryCount = 0;
        BackgroundExecutor.execute(this::pollSnapshots);
    }

    private void pollSnapshots() {
        // Each pass posts a capture, then waits 1500 ms. The count rises inside captureAndCheck on
        // the UI thread, so the loop ends after about seven captures (roughly 10.5 s) unless
        // another path sets 7 first.
        while (mJivoChatWebView != null && retryCount < 7) {
            mJivoChatWebView.getHandler().post(this::captureAndCheck);
            try {
                Thread.sleep(1500L);
            } catch (Exception e) {
                // An interrupted sleep ends polling.
                retryCount = 7;
            }
        }
        // Once polling ends, loading is dismissed whether or not a non-white capture was found.
        if (!isFinishing() && mJivoChatWebView != null) {
            runOnUiThread(this::dismissLoading);
        }
    }

    private void captureAndCheck() {
        // A finishing activity forces the stop value, so the background loop exits at its next
        // check.
        if (isFinishing()) {
            retryCount = 7;
            return;
        }

        retryCount++;
        try {
            takeSnapshot();
        } catch (Exception e) {
            // A failed capture stops polling and dismisses loading at once. A zero-size WebView is
            // one example, because creating a 0-pixel bitmap throws.
            retryCount = 7;
            if (!isFinishing() && mJivoChatWebView != null) {
                mJivoChatWebView.getHandler().post(this::dismissLoading);
            }
        }
    }

    private void takeSnapshot() {
        if (isFinishing() || mJivoChatWebView == null) {
            return;
        }
        int buildVersion = Build.VERSION.SDK_INT;
        Log.d("JivoChatActivity", "getSnapAndCheck build.version " + buildVersion);
        // From O onward, PixelCopy scales the window pixels inside the WebView's on-screen
        // rectangle into a half-size bitmap; a 1080x1920 view gives 540x960. Older releases
        // instead crop the top-left quarter of the drawing cache.
        if (buildVersion >= Build.VERSION_CODES.O) {
            Bitmap target = Bitmap.createBitmap(
                    mJivoChatWebView.getWidth() / 2,
                    mJivoChatWebView.getHeight() / 2,
                    Bitmap.Config.ARGB_8888);
            // getGlobalVisibleRect gives coordinates in the window, which PixelCopy expects,
            // clipped to the part that is visible.
            Rect webViewRect = new Rect();
            mJivoChatWebView.getGlobalVisibleRect(webViewRect);
            PixelCopy.request(
                    getWindow(),
                    webViewRect,
                    target,
                    res -> onPixelCopyResult(target, res),
                    mJivoChatWebView.getHandler()
            );
        } else {
            mJivoChatWebView.setDrawingCacheEnabled(true);
            mJivoChatWebView.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(
                    mJivoChatWebView.getDrawingCache(),
                    0,
                    0,
                    mJivoChatWebView.getWidth() / 2,
                    mJivoChatWebView.getHeight() / 2);
            mJivoChatWebView.destroyDrawingCache();
            checkBlankPage(bitmap);
        }
    }

    private void onPixelCopyResult(Bitmap bitmap, int result) {
        // The result arrives on the WebView's handler. A failed copy is ignored, and a later poll
        // tries again.
        if (result == PixelCopy.SUCCESS) {
            // Pixel scanning moves off the UI thread.
            BackgroundExecutor.execute(() -> checkBitmap(bitmap));
        }
    }

    private void checkBitmap(Bitmap bitmap) {
        checkBlankPage(bitmap);
    }

    private void checkBlankPage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int whitePixelCount = 0;
        int startPointX = 0;
        int startPointY = 0;
        // Only pixels exactly equal to opaque white are counted, so near-white shades do not add
        // to the share.
        while (startPointX < width) {
            startPointY = 0;
            while (startPointY < height) {
                if (bitmap.getPixel(startPointX, startPointY) == Color.WHITE) {
                    whitePixelCount++;
                }
                startPointY++;
            }
            startPointX++;
        }

        // A bitmap with no white pixels at all does not end polling. Only a nonzero share below
        // the threshold does.
        if (whitePixelCount > 0) {
            // Example: in a 540x960 bitmap, 466,560 white pixels give 466560*100/540/960 = 90.0,
            // which is not below 90, so polling continues. 400,000 white pixels give about 77.2,
            // which ends it.
            float average = whitePixelCount * 100.0F / width / height;
            // 白色像素占比低于阈值,认为页面已正常显示
            if (Float.compare(WEB_WHITE_SCREEN_CRITERIA, average) == 1) {
                retryCount = 7;
                if (!isFinishing() && mJivoChatWebView != null) {
                    mJivoChatWebView.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                dismissLoading();
                            }
                        }
                    });
                }
            }
        }
        // Each poll creates a new bitmap, so it is recycled after the scan.
        bitmap.recycle();
    }

    private static final float WEB_WHITE_SCREEN_CRITERIA = 90.0F;

    @Override
    public void onBackPressed() {
        // Setting the stop value makes the background loop exit at its next check.
        retryCount = 7;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Polling is stopped before the WebView is destroyed, so the loop posts no further
        // captures to it.
        retryCount = 7;
        dismissLoading();
        mJivoChatWebView.stopLoading();
        mJivoChatWebView.destroy();
        super.onDestroy();
    }
}
