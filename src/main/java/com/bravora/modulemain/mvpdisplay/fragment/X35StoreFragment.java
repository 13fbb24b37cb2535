/*
 * Shows a store web page in a WebView below a custom title bar whose height includes the status
 * bar. The presenter registered in initPresenter supplies the page address, and initView loads it
 * after styling the title bar. The title bar's back, forward and refresh buttons drive the
 * WebView's history and reload. A spinning refresh icon keeps turning until the WebViewClient
 * reports that a page has finished. When the view is torn down, the WebView is emptied, detached
 * and destroyed before the base class runs.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravora.commonutils.mvpbase.BaseMVPFragment;
import com.bravora.commonutils.mvpbase.MvpView;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.contract.TitleView;
import com.bravora.modulemain.mvpdisplay.presenter.StoreUrlPresenter;
import com.bravora.modulesrc.StringResourceIds;

public class X35StoreFragment extends BaseMVPFragment implements MvpView {

    @BindView(5614)
    FrameLayout mTitleBackFl;
    @BindView(5634)
    FrameLayout mTitleStoreFl;
    @BindView(5616)
    FrameLayout mTitleBgFl;
    @BindView(5636)
    TextView mTitleTv;
    @BindView(7484)
    WebView mWebView;

    /**
     * Kept as a field because the same instance is added to the lifecycle in initPresenter and is
     * later asked for the store address in loadStoreUrl.
     */
    private final TitleView titleView = new StoreUrlPresenter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_x35_store;
    }

    @Override
    protected void initPresenter() {
        //将title view添加到生命周期中
        addPresenter(titleView);
    }

    @Override
    protected void initView() {
        mTitleTv.setText(StringResourceIds.store_title);
        mTitleTv.setTextColor(getResources().getColor(R.color.store_title_text));
        mTitleBgFl.setBackgroundColor(getResources().getColor(R.color.store_title_bg));
        // The background grows by the status bar height and gets the same amount as top padding,
        // so the title content sits just below the status bar. For example, a 63 px status bar and
        // a 144 px title bar dimension give a frame 207 px tall with 63 px of top padding. This
        // step is skipped when there are no layout params or the fragment has no context.
        ViewGroup.LayoutParams params = mTitleBgFl.getLayoutParams();
        if (params != null && getContext() != null) {
            int height = StatusBarUtils2.getStatusBarHeight(getContext());
            params.height = height + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            mTitleBgFl.setLayoutParams(params);
            mTitleBgFl.setPaddingRelative(0, height, 0, 0);
        }
        // Hides the generic back button and shows the store controls instead.
        mTitleBackFl.setVisibility(View.GONE);
        mTitleStoreFl.setVisibility(View.VISIBLE);
        //获取商城url
        loadStoreUrl();
    }

    @OnClick({5633})
    public void onClickStoreBack(View view) {
        //商城返回
        mWebView.goBack();
    }

    @OnClick({5635})
    public void onClickStoreNext(View view) {
        //商城前进
        mWebView.goForward();
    }

    @OnClick({5628})
    public void onClickStoreRefresh(View view) {
        // The first tap creates a rotation around the view's centre, 600 ms a turn, that repeats
        // until the page is in. Later taps restart it. The page reloads on every tap.
        Animation refresh = view.getAnimation();
        if (refresh == null) {
            view.clearAnimation();
            refresh = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            refresh.setDuration(600);
            refresh.setRepeatCount(Animation.INFINITE);
            view.setAnimation(refresh);
        } else if (!refresh.hasEnded()) {
            refresh.cancel();
        }
        // Runs on every tap, so each tap restarts the spin and reloads the page; only
        // onPageFinished in loadStoreUrl stops the spin.
        refresh.start();
        mWebView.reload();
    }

    /**
     * 加载商城url
     */
    private void loadStoreUrl() {
        String url = titleView.getStoreUrl();
        mWebView.loadUrl(url);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);//启用JS脚本
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setDomStorageEnabled(true);
        // With a WebViewClient set, links the page follows load inside this WebView instead of
        // being handed to another app.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The refresh icon turns until the page is in.
                if (getView() != null) {
                    getView().findViewById(R.id.title_store_refresh_fl).clearAnimation();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // Blanks the page and drops its history, then removes the WebView from its parent
            // before destroying it. The field is nulled so a second call skips the whole block.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
