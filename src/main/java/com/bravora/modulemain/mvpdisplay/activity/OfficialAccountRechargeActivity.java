/*
 * Shows a recharge web page with its own loading, progress and error states. onCreate resolves the
 * address once into url and attaches a WebViewClient and a WebChromeClient. It then calls load(),
 * which the reload button also calls. The page clients move the screen between states: loading
 * overlay and progress bar while a page loads, page title in the bar, error page on a main-frame
 * failure. Back first walks the web view's history and finishes the screen only when there is
 * none.
 */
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
 * The operator's recharge page of a 4G camera's SIM package, where no in-app store sells it: the page at
 * the caller's "recharge_url", else at the recharge address the device's SIM package names, in a web
 * view with a progress bar and an error page that reloads.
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_account_recharge);
        // The binding needs the layout inflated above; every @BindView field is null before this
        // line.
        ButterKnife.bind(this);
        url = getIntent().getStringExtra("recharge_url");
        // The caller's address takes precedence; the device's SIM package is looked up only when
        // none was passed.
        if (TextUtils.isEmpty(url)) {
            DeviceWrapper device = DeviceListManager.getInstance().findDevice(getIntent().getStringExtra("uid_key"));
            if (device != null) {
                url = device.getLTE().getTitle();
            }
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mLayoutLoad.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mLayoutLoad.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the page itself swaps in the error page; failed images or
                // scripts inside it are ignored.
                if (request.isForMainFrame()) {
                    showError(String.valueOf(error.getDescription()));
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is shown through the bar's own setter, 0 to 100 as the chrome client
                // reports it.
                mProgressBar.setProgressValue(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title bar shows the loaded page's title, not a fixed string.
                mCommonTitleTv.setText(title);
            }
        });
        load();
    }

    private void load() {
        // The error page is hidden first so a reload after an error starts from the web view
        // again.
        mErrorPageLl.setVisibility(View.GONE);
        if (TextUtils.isEmpty(url)) {
            // No address at all shows the error page with the layout's own text, since a null
            // description changes nothing.
            showError(null);
            return;
        }
        mWebView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mWebView.loadUrl(url);
    }

    private void showError(String description) {
        mLayoutLoad.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        // An empty description keeps whatever text the error view already shows.
        if (!TextUtils.isEmpty(description)) {
            mErrorDesTv.setText(description);
        }
        mErrorPageLl.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.V0)
    void onClick() {
        // The title bar's back button and the phone's back key step back through the recharge
        // pages before leaving.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @OnClick(R.id.St)
    void onClickReload(View v) {
        load();
    }

    @Override
    public void onBackPressed() {
        onClick();
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity finishes tearing down.
        mWebView.destroy();
        super.onDestroy();
    }
}
