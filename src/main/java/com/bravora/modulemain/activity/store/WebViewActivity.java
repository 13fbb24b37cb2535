package com.bravora.modulemain.activity.store;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.bravora.commonutils.base.CommonActivity;

/**
 * Opens a page of the store in a plain web view (the store's Alipay page, given as the "url"
 * extra); closing it returns to the store, which then checks the payment.
 */
public class WebViewActivity extends CommonActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
