package com.bravora.modulemain.mvpdisplay.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.weight.HorizontalProgressBar;
import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseActivity;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

/**
 * The 4G data recharge page of a device's SIM card (the carrier's official-account page): opened
 * with the device under "uid_key" and, where the caller has it, the page under "recharge_url";
 * otherwise the recharge link the cloud gave for the device's card. A page that fails to load
 * offers a reload.
 */
public class OfficialAccountRechargeActivity extends BaseActivity {

    @BindView(R.id.V0)
    ImageView mBack;
    @BindView(R.id.O3)
    TextView mCommonTitleTv;
    @BindView(R.id.ss)
    ProgressBar mProgress;
    @BindView(R.id.Wi)
    LinearLayout mLayoutLoad;
    @BindView(R.id.Hn)
    WebView mWebView;
    @BindView(R.id.JA)
    LinearLayout mErrorPageLl;
    @BindView(R.id.Za)
    TextView mErrorDesTv;
    @BindView(R.id.St)
    TextView mReloadTv;
    @BindView(R.id.td)
    HorizontalProgressBar mProgressBar;
    @BindView(R.id.z3)
    View mTitleLine;
    @BindView(R.id.y3)
    FrameLayout mCommonTitleBgFl;

    private String url;
    private boolean failed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_account_recharge);
        ButterKnife.bind(this);
        mCommonTitleTv.setText(R.string.recharge_title);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("recharge_url");
            DeviceWrapper device = DeviceListManager.getInstance(this).findDevice(extras.getString("uid_key"));
            if (TextUtils.isEmpty(url) && device != null) {
                url = device.getLTE().getTitle();
            }
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                failed = false;
                mLayoutLoad.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                mLayoutLoad.setVisibility(View.GONE);
                mErrorPageLl.setVisibility(failed ? View.VISIBLE : View.GONE);
                mWebView.setVisibility(failed ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    failed = true;
                    mErrorDesTv.setText(error.getDescription());
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgressValue(newProgress);
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        load();
    }

    private void load() {
        if (TextUtils.isEmpty(url)) {
            mErrorPageLl.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            mErrorDesTv.setText(R.string.recharge_no_page);
            return;
        }
        mErrorPageLl.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.loadUrl(url);
    }

    /**
     * Back: a page back inside the recharge site first, then the screen closes.
     */
    @OnClick(R.id.V0)
    void onClick() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @OnClick(R.id.St)
    void onClickReload(View view) {
        load();
    }

    /**
     * The page being shown, for the callers' checks.
     */
    String getPageUrl() {
        return url;
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
