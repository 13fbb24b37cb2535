package com.dalvafen.modulelogin.business.protocol;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.dalvafen.modulelogin.base.activity.BaseActivity;

/**
 * Shows the user agreement or the privacy policy page ({@link LoginProtocol} opens it with the
 * page's title and address).
 */
public class ProtocolActivity extends BaseActivity {

    static final String EXTRA_TITLE = "protocol_title";
    static final String EXTRA_URL = "protocol_url";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
