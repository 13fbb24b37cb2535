/*
 * Shows one web page full-screen inside a fragment, with the views built in code rather than from
 * a layout. newInstance packs the page link and a progress flag into the arguments. onCreateView
 * reads them back and stacks a WebView and an optional thin horizontal progress bar in a
 * FrameLayout. onViewCreated then configures the WebView, starts loading and hands the WebView to
 * a registered listener. Load progress flows from the chrome client into updateProgress, which
 * drives the bar, and the WebView is paused, resumed and finally destroyed along with the
 * fragment's view.
 */
package com.bravora.modulemain.fragment;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseFragment;

/**
 * 最基础的加载网页Fragment
 */
public class BaseCommonH5Fragment extends BaseFragment {

    /**
     * Bundle keys shared by newInstance and onCreateView; the two must match for the arguments to
     * be read back.
     */
    public static String ARG_URL = "param_url";// 加载网页链接
    public static String ARG_SHOW_PROGRESS = "show_progress";// 是否显示加载进度

    /**
     * Protected so subclasses can read or replace it before setupWebView runs; it stays null
     * without arguments and is empty when the key is absent.
     */
    protected String url;// 网页链接
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Must be set before onViewCreated, because setupWebView reads it once, so a listener set
     * later never receives the WebView.
     */
    private WebViewListener webViewListener;

    /**
     * Passing values through arguments rather than fields lets them survive the framework
     * re-creating the fragment.
     */
    public static BaseCommonH5Fragment newInstance(String url, boolean showProgressBar) {
        BaseCommonH5Fragment fragment = new BaseCommonH5Fragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, url);
        bundle.putBoolean(ARG_SHOW_PROGRESS, showProgressBar);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Defaults to showing the bar when there are no arguments at all, matching the default
        // used for a missing key.
        boolean showProgress = true;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // 获取网页链接
            url = bundle.getString(ARG_URL, "");
            showProgress = bundle.getBoolean(ARG_SHOW_PROGRESS, true);
        }

        // Children of a FrameLayout overlap, so the progress bar added after the WebView draws
        // over its top edge.
        FrameLayout frameLayout = new FrameLayout(mContext);

        // 添加WebView
        webView = new WebView(mContext);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.addView(webView);

        if (showProgress) {
            // 加载进度条
            progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
            // 自定义进度条样式
            Resources resources = mContext.getResources();
            progressBar.setProgressDrawable(ResourcesCompat.getDrawable(resources, R.drawable.web_progress_bar, null));
            // The bar height is 1.5dp converted to pixels and truncated to an int; for example, at
            // density 2 that gives 3px.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtils.dpToPx(mContext, 1.5f));
            progressBar.setLayoutParams(layoutParams);
            frameLayout.addView(progressBar);
        }

        // Kept in the base class field so onDestroyView can clear it.
        mRootView = frameLayout;
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so webView already exists here.
        setupWebView();
    }

    /**
     * Protected so subclasses can change the settings; the listener is notified last, after the
     * settings and clients are in place.
     */
    protected void setupWebView() {
        webView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        webView.setVerticalScrollBarEnabled(false); //垂直不显示小方块

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        // Mixed-content mode exists only from API 21; compatibility mode lets HTTPS pages load
        // some HTTP subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // A null or empty url skips loading, which leaves a blank WebView that a subclass or the
        // listener can load itself.
        if (!TextUtils.isEmpty(url)) {
            // 加载网页链接
            webView.loadUrl(url);
        }

        // 必须保证 WebView 不跳转系统浏览器
        webView.setWebViewClient(new WebViewClient());
        // Progress arrives as 0 to 100, and the guard drops updates once the fragment is no longer
        // added to its activity.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (isAdded() && !isDetached()) {
                    updateProgress(newProgress);
                }
            }
        });

        if (webViewListener != null) {
            webViewListener.onWebViewReady(webView);
        }
    }

    public void setWebViewListener(WebViewListener listener) {
        this.webViewListener = listener;
    }

    /**
     * Each new load shows the bar again because it hides at 100: progress 10 makes it visible and
     * 100 hides it. This does nothing when showProgress was false, because progressBar is then
     * null.
     */
    public void updateProgress(int newProgress) {
        if (isAdded() && !isDetached() && progressBar != null) {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }

            // Animated progress updates are available only from API 24 (N).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(newProgress, true);
            } else {
                progressBar.setProgress(newProgress);
            }

            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The WebView is detached and destroyed, then the reference is dropped.
        if (webView != null) {
            // Detached from its parent before destroy so no view still holds it.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }

        mRootView = null;
    }

    /**
     * Pauses work such as animations in the WebView; WebView.onPause does not pause JavaScript.
     */
    @Override
    public void onPause() {
        super.onPause();

        // 暂停 WebView
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 恢复 WebView
        webView.onResume();
    }

    /**
     * Receives the configured WebView each time setupWebView runs with a listener set.
     */
    public interface WebViewListener {
        void onWebViewReady(WebView webView);
    }
}
