package com.dalvafen.modulelogin.business.protocol;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.base.activity.BaseActivity;

/**
 * Shows the user agreement or the privacy policy page ({@link LoginProtocol} opens it with the
 * page's title and address), under a title bar like the module's other pages.
 */
public class ProtocolActivity extends BaseActivity {

    static final String EXTRA_TITLE = "protocol_title";
    static final String EXTRA_URL = "protocol_url";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_protocol);
        findViewById(R.id.s).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.u0)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        WebView webView = findViewById(R.id.login_protocol_wv);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
