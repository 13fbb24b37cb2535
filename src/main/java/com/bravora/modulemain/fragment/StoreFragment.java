/*
 * Shows a store page in a WebView and lets other parts of the app drive its navigation through
 * local broadcasts. onCreateView binds the view, loads the URL from the app config with a fixed
 * fallback, and registers a receiver whose extra selects back, forward or reload. onDestroyView
 * unregisters the receiver and tears down the WebView before the base class runs.
 */
package com.bravora.modulemain.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseFragment;

public class StoreFragment extends BaseFragment {

    @BindView(7484)
    WebView mWebView;

    /**
     * Registered in onCreateView and unregistered in onDestroyView; kept so the same instance is
     * removed.
     */
    private BroadcastReceiver actionReceiver;

    private void goBack() {
        mWebView.goBack();
    }

    private void goForward() {
        mWebView.goForward();
    }

    private void reloadPage() {
        mWebView.reload();
    }

    /**
     * Goes through LocalBroadcastManager, so only broadcasts sent in this process through the same
     * manager reach the receiver.
     */
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_handle_web_view");
        actionReceiver = new HandleWebViewReceiver();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(actionReceiver, filter);
    }

    private void loadStoreUrl() {
        // A null or empty store URL from the config falls back to a fixed default address.
        String storeUrl = appConfig.getJaodmConfigInfo().getStoreURL();
        if (TextUtils.isEmpty(storeUrl)) {
            storeUrl = "http://www.baidu.com";
        }
        // 加载商店基本页面
        mWebView.loadUrl(storeUrl);
        WebSettings webSettings = mWebView.getSettings();
        // 设置JS可用
        webSettings.setJavaScriptEnabled(true);
        // 设置允许访问文件数据
        webSettings.setAllowFileAccess(true);
        // 打开 DOM 存储
        webSettings.setDomStorageEnabled(true);
        // 设置WebViewClient
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so no layout params from the container are applied.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_store, null);
        ButterKnife.bind(this, mRootView);

        loadStoreUrl();
        registerActionReceiver();

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(actionReceiver);
        }
        if (mWebView != null) {
            // Loading empty HTML and clearing history stop the current page before the view is
            // detached and destroyed; the field is then nulled so nothing else reaches it.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    /**
     * Handles only the action it is registered for; the action check repeats the filter.
     */
    private class HandleWebViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_handle_web_view".equals(intent.getAction())) {
                // getInt yields 0 when the key is absent, which falls to the default branch and
                // does nothing.
                int type = intent.getExtras().getInt("key_handle_web_view");
                Log.d("StoreFragment", "onReceive: ------->" + type);
                // 1: 后退, 2: 前进, 3: 刷新
                switch (type) {
                    case 1:
                        goBack();
                        break;
                    case 2:
                        goForward();
                        break;
                    case 3:
                        reloadPage();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
