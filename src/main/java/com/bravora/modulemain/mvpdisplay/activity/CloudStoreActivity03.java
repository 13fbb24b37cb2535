/*
 * Hosts a web store page inside a WebView and links it to native payment, device and navigation
 * screens. init() binds views, reads the intent extras (which also creates the presenter), styles
 * the window, registers the presenter and then builds the store URL from the "from" extra plus
 * token, language, version and user-name parameters. StoreWebViewClient and StoreChromeClient
 * switch between the page, a loading overlay and an error layout, and they handle payment,
 * deep-link and navigation URLs before the WebView loads them. The page calls native code through
 * JSBridge, registered as "androidNative"; the presenter answers through the PersonInfoView
 * callbacks, which pass results into the page as javascript: URLs. The flags hasPayResultPending,
 * launchingExternalApp and exchangeReturnPending carry payment state between these paths and
 * onResume, back handling and onDestroy.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import app.cloud.ApiManager;
import app.cloud.Urls;
import app.setup.ApiStartup;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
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
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.bradelor.moduleperson.activity.help.CloudFunctionHelp;
import com.bradelor.moduleperson.upload.DataUploader;
import com.bradelor.moduleperson.upload.DataUploaderImpl;
import com.bradelor.moduleperson.upload.EntryUploader;
import com.bradelor.moduleperson.upload.EntryUploaderImpl;
import com.bradelor.moduleperson.stats.StatsReporter;
import com.bradelor.moduleperson.stats.StatsReporterImpl;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.dalvafen.http.utils.LanguageUtil;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.CustomToast;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.mvpbase.BaseMVPActivity;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.odm.ODMUtil;
import com.bravora.commonutils.odm.ReferConstant;
import com.bravora.commonutils.odm.round2.JACloudStore;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.ActivityUtils2;
import com.bravora.commonutils.utils.AppUtils;
import com.bravora.commonutils.utils.ConfirmUtils;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.weight.HorizontalProgressBar;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.BaseCommonH5Activity;
import com.bravora.modulemain.activity.store.WebViewActivity;
import com.bravora.modulemain.contract.PersonInfoView;
import com.bravora.modulemain.contract.ShareView;
import com.bravora.modulemain.mvpdisplay.presenter.CloudStorePresenter;
import com.bravora.modulesrc.StringResourceIds;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;

import java.io.BufferedInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PersonInfoView so the presenter created in readIntentExtras can push results back,
 * mostly as JavaScript calls into the page; BaseMVPActivity supplies the getLayoutId and init
 * hooks overridden below.
 */
public class CloudStoreActivity03 extends BaseMVPActivity implements PersonInfoView {
    private static final String TAG = "CloudStoreActivity03";

    @BindView(5571)
    WebView mWebView;
    @BindView(8389)
    ProgressBar mProgress;
    @BindView(9845)
    LinearLayout mErrorPageLl;
    @BindView(5636)
    TextView mErrorTitleTv;
    @BindView(6390)
    TextView mErrorDesTv;
    @BindView(8575)
    TextView mReloadTv;
    @BindView(7268)
    LinearLayout mLayoutLoad;
    @BindView(6795)
    HorizontalProgressBar mProgressBar;
    @BindView(5252)
    ImageView mBack;
    @BindView(5617)
    View mTitleLine;

    /**
     * Fake loading progress, rebuilt on every page start; kept as a field so the previous
     * animation can be stopped on the next page start, on page finish or in onDestroy.
     */
    private ValueAnimator progressAnimator;
    /**
     * Selects the store path and extra query parameters in loadStoreUrl; readIntentExtras
     * overwrites the -1 and turns a missing "from" extra into 0, which falls to the switch's
     * default branch.
     */
    private int fromType = -1;
    private String uid;
    private int channel;
    /**
     * Stays 0 unless readIntentExtras finds the device for uid in DeviceListManager.
     */
    private int channelCount;
    /**
     * Null when uid is absent or unknown; a non-null shared device can force the "&shop=iot"
     * parameter in loadStoreUrl.
     */
    private DeviceWrapper device;
    private LoadingDialog progressDialog;

    /**
     * Uploaded on every onDestroy, unlike the two uploaders below, which upload only after the
     * presenter has fetched them through getIotStats or getPageStats.
     */
    private final DataUploader dataUploader = new DataUploaderImpl();
    private final EntryUploader entryUploader = new EntryUploaderImpl();
    private final StatsReporter reportUploader = new StatsReporterImpl();
    /**
     * Set by getIotStats and read in onDestroy; reportRequested plays the same role for
     * getPageStats.
     */
    private boolean entryRequested;
    private boolean reportRequested;
    /**
     * Typed as ShareView but always created in readIntentExtras as a CloudStorePresenter, so it is
     * null until init() has called readIntentExtras.
     */
    private ShareView presenter;

    /**
     * Set by the error callbacks, cleared at each page start, and read in onPageFinished to decide
     * whether the error layout stays up.
     */
    private boolean loadErrorOccurred = false;
    /**
     * Written only by setCloudChanged and returned to the caller as the "PayResult" extra by
     * finishWithResult.
     */
    private boolean payResult = false;
    /**
     * Shared by showResultDialog and showChannelBatteryTip, so whichever runs first builds it and
     * a dialog that is already showing blocks the other.
     */
    private ButtonDialog resultDialog;
    /**
     * Read in initView; the intent extra defaults it to true, which lays the content out under the
     * status bar.
     */
    private boolean webFullStatus;

    /**
     * 应用主题色
     */
    private void applyStoreTheme() {
        String jaodm = ODMUtil.getJaCloudStoreStr();
        if (TextUtils.isEmpty(jaodm)) {
            return;
        }
        JACloudStore jaCloudStore = GsonUtils.getGson().fromJson(jaodm, JACloudStore.class);
        if (jaCloudStore == null || TextUtils.isEmpty(jaCloudStore.getHead_Bg())) {
            return;
        }
        String headBg = jaCloudStore.getHead_Bg();
        String headGradientColor = jaCloudStore.getGradient_color();
        String headGradientColor2 = jaCloudStore.getGradient_color2();
        //判断状态栏和标题栏是否要应用背景色
        try {
            if (!TextUtils.isEmpty(headBg)) {
                // Config colours may lack the leading '#' that Color.parseColor needs, so "FF8800"
                // becomes "#FF8800"; the gradient colours below get the same treatment.
                if (!headBg.startsWith("#")) {
                    headBg = "#" + headBg;
                }
                int themeColor = Color.parseColor(headBg);
                //判断该颜色和主题色是否不一样，不一样的话才修改状态栏颜色
                int primeThemeColor = Color.parseColor(
                        JAODMManager.mJAODMManager.getJaodmConfigInfo().getThemeColor());
                if (themeColor != primeThemeColor && StatusBarUtils2.isSupported(this)) {
                    StatusBarUtils2.setFitsSystemWindows(this, true);
                    StatusBarUtils2.setTranslucentStatus(this);
                    StatusBarUtils2.setStatusBarColor(this, themeColor);
                    StatusBarUtils2.setLightStatusBar(this, true);
                }
            }
            // The gradient is applied only when both colours are present; one colour alone leaves
            // the reload button unstyled.
            if (!TextUtils.isEmpty(headGradientColor) && !TextUtils.isEmpty(headGradientColor2)) {
                if (!headGradientColor.startsWith("#")) {
                    headGradientColor = "#" + headGradientColor;
                }
                if (!headGradientColor2.startsWith("#")) {
                    headGradientColor2 = "#" + headGradientColor2;
                }
                int startColor = Color.parseColor(headGradientColor);
                int endColor = Color.parseColor(headGradientColor2);

                if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
                }
                // The colours are passed end colour first, so with LEFT_RIGHT the second config
                // colour sits on the left edge and the first on the right.
                GradientDrawable drawable = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT, new int[]{endColor, startColor});
                drawable.setCornerRadius(DensityUtils.dp2px(this, 15));
                mReloadTv.setBackground(drawable);
                mReloadTv.setTextColor(getResources().getColor(R.color.u0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the full store URL and loads it. It must run after readIntentExtras (fromType, uid,
     * channel, presenter) and after Router.injectParams (orderId for case 16), which is the order
     * init() keeps.
     */
    private void loadStoreUrl() {
        initBackButton();
        mReloadTv.setText(resolveText(StringResourceIds.q4));
        //判断是否是从阿拉伯语系过来的，是的话，就设置图片左右翻转
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            mBack.setRotation(180);
        }
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // If we might load a http content from an https url.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //设置js对象
        mWebView.addJavascriptInterface(new JSBridge(), "androidNative");
        //不使用缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Remote debugging of page contents is switched on only when the app is built debuggable.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        CloudStoreActivity03.StoreWebViewClient webViewClient = new CloudStoreActivity03.StoreWebViewClient();
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(new CloudStoreActivity03.StoreChromeClient());
        String url;
        String prefix = Urls.getOpenApiBaseUrl();
        // This default survives only in cases 32 and 18, which never reassign buildUrl; the
        // default branch clears it along with the path.
        String buildUrl = "&CloudDescription=true";
        // Each "from" value picks a store path and the parameters appended after the common ones.
        // For example, from=24 with uid "X1" gives the index path plus "&page=cloud&eseeid=X1",
        // and from=16 gives the order-details page plus "&order_id=" and the injected orderId.
        switch (fromType) {
            case 12:
                url = Urls.getCloudShopIndexPath();
                buildUrl = "";
                break;
            case 24:
                url = Urls.getCloudShopIndexPath();
                buildUrl = "&page=cloud";
                if (uid != null) {
                    buildUrl = buildUrl + "&eseeid=" + uid;
                }
                break;
            case 33:
                url = Urls.getCloudShopIndexPath();
                buildUrl = "&page=cloud";
                break;
            case 10:
            case 14:
            case 26:
                url = Urls.getCloudShopIndexPath();
                buildUrl = "&eseeid=" + uid + "&channel=" + channel + "&channel_count=" + channelCount;
                break;
            case 32:
                url = Urls.getCloudShopIndexPath();
                break;
            case 15:
                // The path ends in "#/", so the query string appended below lands inside the URL
                // fragment rather than in the real query; the same applies to cases 16 and 22.
                url = Urls.getCloudShopPath() + "src/OrderList/OrderList.html#/";
                buildUrl = "&eseeid=" + uid + "&service_channel=" + channel;
                break;
            case 16:
                url = Urls.getCloudShopPath() + "src/OrderList/OrderListDetails.html#/";
                buildUrl = "&order_id=" + orderId;
                break;
            case 13:
                url = Urls.getCloudShopIndexPath();
                buildUrl = "&eseeid=" + uid + "&channel=" + channel + "&channel_count=" + channelCount + "&renewal_fee=true";
                break;
            case 18:
                url = Urls.getCloudShopPath();
                break;
            case 22:
                url = Urls.getCloudShopPath() + "#/";
                // The presenter supplies the whole parameter tail for this case.
                buildUrl = presenter.buildStatParams();
                break;
            case 31:
                url = Urls.getCloudShopIndexPath();
                buildUrl = "&toCloudOrderList=true";
                break;
            case 30:
                url = Urls.getCloudShopIndexPath();
                buildUrl = "&toFlowOrderList=true";
                break;
            case 34:
                url = Urls.getCloudShopIndexPath();
                buildUrl = "&shop=cloud";
                break;
            case 35:
                url = Urls.getCloudShopIndexPath();
                buildUrl = "&shop=iot";
                break;
            case 40:
                url = Urls.getCloudShopIndexPath();
                buildUrl = "&toCloudMall=true";
                break;
            case 41:
                url = Urls.getCloudShopIndexPath();
                buildUrl = "&page=cloud";
                break;
            // Unknown values, including the 0 that a missing "from" extra produces, load the bare
            // base URL with only the common parameters.
            default:
                url = "";
                buildUrl = "";
                break;
        }
        // A stored shop link replaces both the base URL and the path, while the case-specific
        // parameters in buildUrl are still appended.
        if (!TextUtils.isEmpty(UserPreferences.getInstance().getShopLink())) {
            prefix = UserPreferences.getInstance().getShopLink();
            url = "";
        }
        final StringBuilder mUrl = new StringBuilder();

        //判断是否云商城跳转过来的
        String strReferModel = getIntent().getStringExtra(ReferConstant.REFER_FROM);
        if (!TextUtils.isEmpty(strReferModel)) {
            buildUrl += "&refermodel=" + strReferModel;
        }

        // The common parameters always open with "?access_token=", which is why every buildUrl
        // fragment starts with '&'. The user name is URL-encoded by getEncodedUserName.
        mUrl.append(prefix)
                .append(url)
                .append("?access_token=")
                .append(UserPreferences.getInstance().getAccessToken())
                .append("&app_bundle=")
                .append(Urls.extraPath)
                .append("&goods_language=")
                .append(LanguageUtil.getCloudLanguage())
                .append("&isIOS=").append("false")
                .append("&version_number=")
                .append(AppUtils.getVersionName(this))
                .append("&userName=")
                .append(getEncodedUserName())
                .append(buildUrl);

        // Adds a default shop parameter only when none is present yet, so explicit cases such as
        // 34 and 35 win. With the cloud store disabled and the 4G flag at 1 it adds iot; with the
        // store enabled and the flag not 1 it adds cloud; the other two combinations add nothing.
        if (!HabitPrefs.isEnableCloudStore() && HabitPrefs.getOit4G() == 1) {
            if (mUrl.indexOf("&shop=") == -1) {
                mUrl.append("&shop=").append("iot");
            }
        } else if (HabitPrefs.isEnableCloudStore() && HabitPrefs.getOit4G() != 1) {
            if (mUrl.indexOf("&shop=") == -1) {
                mUrl.append("&shop=").append("cloud");
            }
        }

        // For a shared device under the 4G flag, the last "&shop=..." is removed up to the next
        // '&' or the end, and iot is appended. For example "...&shop=cloud&refermodel=a" becomes
        // "...&refermodel=a&shop=iot". shopPos can't be 0 because the base URL always comes first.
        if (HabitPrefs.getOit4G() == 1
                && device != null && device.isFromShare()) {
            int shopPos = mUrl.lastIndexOf("&shop=");
            boolean urlEndShop = shopPos > 0;
            if (urlEndShop) {
                int end = mUrl.indexOf("&", shopPos + 1);
                mUrl.delete(shopPos, end == -1 ? mUrl.length() : end);
            }
            mUrl.append("&shop=").append("iot");
        }

        //直接跳转商城页面
        mWebView.loadUrl(mUrl.toString());
    }

    @OnClick(R.id.cs_back_iv)
    public void onClick() {
        if (hasPayResultPending) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
        }
        finish();
    }

    /**
     * Builds a new dialog and stores it in exchangeDialog; confirmThenLaunch calls it only while
     * that field is null, and later calls reuse the stored dialog.
     */
    private void showExchangeDialog(MessageDialog.DialogListener listener) {
        exchangeDialog = new MessageDialog(this);
        exchangeDialog.show();
        exchangeDialog.showButtons();
        exchangeDialog.leftButton.setText(StringResourceIds.M);
        exchangeDialog.rightButton.setText(StringResourceIds.nC);
        exchangeDialog.messageView.setText(StringResourceIds.oC);
        exchangeDialog.setListener(listener);
    }

    /**
     * 传入不同的状态类型，展示不同的支付结果
     *
     * @param state
     * @param dismissListener
     */
    private void showResultDialog(int state, final DialogInterface.OnDismissListener dismissListener) {
        // Creating or showing a dialog on a finishing or destroyed activity would leak its window
        // or fail, so nothing is shown then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        hideLoading();
        if (resultDialog == null) {
            resultDialog = new ButtonDialog(this);
        }
        // The dismiss listener is replaced even when the check below returns early, so a dialog
        // that is already showing keeps its old text but gets the new listener.
        resultDialog.setOnDismissListener(dismissListener);
        if (resultDialog.isShowing() || isDestroyed() || isFinishing()) {
            return;
        }
        resultDialog.show();
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.leftButton.setVisibility(View.VISIBLE);
        resultDialog.rightButton.setTextColor(ContextCompat.getColor(this, R.color.A));

        // These defaults stay in place for any state the switch doesn't list.
        String contentText = "";
        String middleButton = resolveText(StringResourceIds.f);
        String highlightText = resolveText(StringResourceIds.M);
        switch (state) {
            case 1:
                contentText = resolveText(StringResourceIds.Jj);
                resultDialog.leftButton.setVisibility(View.GONE);
                resultDialog.rightButton.setTextColor(ContextCompat.getColor(this, R.color.u0));
                break;
            case 2:
                contentText = resolveText(StringResourceIds.vi);
                middleButton = resolveText(StringResourceIds.wi);
                resultDialog.leftButton.setTextColor(ContextCompat.getColor(this, R.color.e));
                break;
            case 4:
                contentText = resolveText(StringResourceIds.rf);
                resultDialog.leftButton.setVisibility(View.GONE);
                break;
            case 6:
                contentText = resolveText(StringResourceIds.yi);
                resultDialog.leftButton.setVisibility(View.GONE);
                break;
        }
        resultDialog.messageView.setText(contentText);
        resultDialog.rightButton.setText(middleButton);
        resultDialog.leftButton.setText(highlightText);

        final int finalState = state;
        resultDialog.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                if (finalState == 2) {
                    presenter.openCloudService();
                }
            }
        });

        resultDialog.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
            }
        });
    }

    /**
     * Shown when permission request 103 is denied. The dialog is built and shown once, then
     * cached; its confirm button opens the app's system settings page.
     */
    private void showPermissionSettingsPrompt() {
        if (permissionDeniedDialog == null) {
            permissionDeniedDialog = new MessageDialog(this);
            permissionDeniedDialog.show();
            permissionDeniedDialog.messageView.setText(StringResourceIds.Pu);
            permissionDeniedDialog.leftButton.setText(StringResourceIds.M);
            permissionDeniedDialog.rightButton.setText(StringResourceIds.Lq);
            permissionDeniedDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean isCancel) {
                }

                @Override
                public void confirm(View confirm) {
                    LocationUtils.openAppSettings(CloudStoreActivity03.this);
                }

                @Override
                public void cancel(View cancel) {
                }
            });
        }
        if (!permissionDeniedDialog.isShowing()) {
            permissionDeniedDialog.show();
        }
    }

    /**
     * Shown when permission request 105 is denied. It follows the same build-once, cache and
     * re-show pattern as showPermissionSettingsPrompt, and confirm also opens app settings.
     */
    private void showLocationSettingsPrompt() {
        if (settingsDialog == null) {
            settingsDialog = new MessageDialog(this);
            settingsDialog.show();
            settingsDialog.messageView.setText(StringResourceIds.fj);
            settingsDialog.setMessageMargins(11, 38, 11, 27);
            settingsDialog.leftButton.setText(StringResourceIds.M);
            settingsDialog.rightButton.setText(StringResourceIds.wi);
            settingsDialog.rightButton.setTextColor(getResources().getColor(R.color.A));
            settingsDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean isCancel) {
                }

                @Override
                public void confirm(View confirm) {
                    LocationUtils.openAppSettings(CloudStoreActivity03.this);
                }

                @Override
                public void cancel(View cancel) {
                }
            });
        }
        if (!settingsDialog.isShowing()) {
            settingsDialog.show();
        }
    }

    /**
     * Asks for confirmation before starting an outside intent. The listener is replaced on every
     * call, so confirming launches the latest intent even when the dialog was already showing;
     * cancel only dismisses it.
     */
    private void confirmThenLaunch(final Intent intent) {
        MessageDialog.DialogListener listener = new MessageDialog.DialogListener() {
            @Override
            public void onDismiss2(boolean isCancel) {
            }

            @Override
            public void confirm(View confirm) {
                if (exchangeDialog != null) {
                    exchangeDialog.dismiss();
                }
                ActivityUtils2.startActivity(CloudStoreActivity03.this, intent);
            }

            @Override
            public void cancel(View cancel) {
                if (exchangeDialog != null) {
                    exchangeDialog.dismiss();
                }
            }
        };
        if (exchangeDialog == null) {
            showExchangeDialog(listener);
        } else {
            exchangeDialog.setListener(listener);
            if (!exchangeDialog.isShowing()) {
                exchangeDialog.show();
            }
        }
    }

    /**
     * Wires the common title-bar back view to a plain finish(), which skips the pending-payment
     * broadcast and the result extras that other exits send.
     */
    private void initBackButton() {
        final View backButton = findViewById(com.bravora.commonutils.R.id.k);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //判断是否是从阿拉伯语系过来的，是的话，就设置图片左右翻转
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            backButton.setRotation(180);
        }
    }

    /**
     * Called by the bridge's setFullScreen with true, which is passed on as the light-status-bar
     * flag.
     */
    private void applyFullScreen(boolean canScroll) {
        StatusBarUtils.setFullScreen(this, true);
        StatusBarUtils2.setLightStatusBar(this, canScroll);
        StatusBarUtils2.setImmersiveMode(this, false);
    }

    private void exitFullScreen() {
        // -1 is the int value of Color.WHITE (0xFFFFFFFF), so the status bar goes back to white.
        StatusBarUtils.setStatusBarColor(this, -1);
        StatusBarUtils2.setImmersiveMode(this, false);
    }

    /**
     * Used by the handleBackPress exits; it returns the channel from the intent and the last value
     * passed to setCloudChanged.
     */
    private void finishWithResult() {
        Intent i = new Intent();
        i.putExtra("Channel", channel);
        i.putExtra("PayResult", payResult);
        setResult(RESULT_OK, i);
        finish();
    }

    private String resolveText(int stringResId) {
        return getResources().getString(stringResId);
    }

    /**
     * URLEncoder applies form encoding, which turns spaces into '+', so those are rewritten to %20
     * for the query string; "a b" becomes "a+b" and then "a%20b". An encoding failure leaves the
     * user name empty.
     */
    private String getEncodedUserName() {
        String userName = "";
        try {
            userName = URLEncoder.encode(UserPreferences.getInstance().getUserName(), "utf-8");
            userName = userName.replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return userName;
    }

    /**
     * 去掉url中的参数，避免把access_token写进日志
     */
    private static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        return index >= 0 ? url.substring(0, index) : url;
    }

    /**
     * ---------------------------- override methods -------------------------------------
     */

    @Override
    protected int getLayoutId() {
        return R.layout.V5;
    }

    /**
     * Styles the shared title bar and the system bars. It must run after readIntentExtras because
     * it reads webFullStatus, and it returns early, leaving the status bar as it is, when
     * StatusBarUtils2 doesn't support the device.
     */
    public void initView() {
        //设置标题栏字体颜色
        TextView titleText = findViewById(R.id.O3);
        ImageView backImage = findViewById(R.id.x3);
        TextView rightText = findViewById(R.id.K3);
        //判断是否是从阿拉伯语系过来的，是的话，就设置图片左右翻转
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            backImage.setRotation(180);
        }
        titleText.setText("");
        titleText.setTextColor(getResources().getColor(R.color.d1));
        rightText.setTextColor(getResources().getColor(R.color.d1));
        backImage.setImageResource(R.mipmap.g);
        if (ListConstants.X35_STYLE_ENABLED) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getWindow().setNavigationBarContrastEnforced(false);
            }
            //设置navigationbar的颜色为白色，5.0以上可设置
            getWindow().setNavigationBarColor(Color.WHITE);
            //判断是否是8.0以上的，需要设置navigationbar上的按键颜色为黑色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int flags = getWindow().getDecorView().getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        }

        findViewById(com.bravora.commonutils.R.id.n).setVisibility(View.VISIBLE);
        if (!StatusBarUtils2.isSupported(this)) {
            return;
        }
        // In full-web mode the content draws under the status bar; the loading layout fits system
        // windows and the error page is padded down by the status bar height so its content isn't
        // covered. Otherwise the bar gets a white background with dark icons.
        if (webFullStatus) {
            StatusBarUtils2.setFitsSystemWindows(this, false);
            mLayoutLoad.setFitsSystemWindows(true);
            mErrorPageLl.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        } else {
            StatusBarUtils2.setFitsSystemWindows(this, true);
            StatusBarUtils2.setTranslucentStatus(this);
            StatusBarUtils2.setStatusBarColor(this, Color.WHITE);
            StatusBarUtils2.setLightStatusBar(this, true);
        }
    }

    @Override
    protected void init() {
        ButterKnife.bind(this);
        readIntentExtras();
        initView();
        Router.injectParams(this);
        applyStoreTheme();
        initPresenter();
        loadStoreUrl();
    }

    protected void initPresenter() {
        // Registers the presenter created in readIntentExtras with the MVP base class.
        addPresenter(presenter);
    }

    /**
     * Chrome callbacks that drive the horizontal progress bar and detect error pages from the page
     * title.
     */
    private class StoreChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // The horizontal bar is updated only while the error layout is visible; at 100 it
            // hides and the title divider returns.
            if (mErrorPageLl.getVisibility() == View.VISIBLE) {
                if (progress == 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mTitleLine.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mTitleLine.setVisibility(View.GONE);
                    mProgressBar.setProgressValue(progress);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // onReceivedHttpError is only called from API 23 (M) on, so older releases detect
            // error pages from title text instead. A "404" title hides the reload button; "500" or
            // "Error" keeps it visible.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                    Log.i(TAG, "onReceivedTitle: title--->" + title);
                    mWebView.setVisibility(View.GONE);
                    mLayoutLoad.setVisibility(View.GONE);
                    mErrorPageLl.setVisibility(View.VISIBLE);
                    mErrorDesTv.setText(resolveText(StringResourceIds.B7));
                    if (title.contains("404")) {
                        mReloadTv.setVisibility(View.GONE);
                    } else {
                        mReloadTv.setVisibility(View.VISIBLE);
                    }
                    loadErrorOccurred = true;
                }
            }
        }

    }

    /**
     * Client callbacks that manage the overlay, progress animation and error layout, and that
     * handle payment and navigation URLs before the WebView loads them.
     */
    private class StoreWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "onPageFinished: url-->" + stripQuery(url));
            if (isFinishing()) {
                return;
            }

            if (!url.contains("src/Goods/Goods.html")
                    && !url.contains("src/OrderList/OrderList.html")
                    && !url.contains("src/OrderList/OrderListDetails.html")) {
                mLayoutLoad.setVisibility(View.GONE);
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                }
            }

            // Without a recorded error, the network check decides between the page and the offline
            // message; a recorded error keeps the error layout with the text the error callback
            // set.
            if (!loadErrorOccurred) {
                if (NetworkUtils.isNetworkAvailable(CloudStoreActivity03.this)) {
                    mWebView.setVisibility(View.VISIBLE);
                    mErrorPageLl.setVisibility(View.GONE);
                } else {
                    mWebView.setVisibility(View.GONE);
                    mErrorPageLl.setVisibility(View.VISIBLE);
                    mErrorDesTv.setText(resolveText(StringResourceIds.gp));
                }
            } else {
                mWebView.setVisibility(View.GONE);
                mErrorPageLl.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            CloudStoreActivity03.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadErrorOccurred = false;
                    if (isFinishing()) {
                        return;
                    }
                    //error 页面是全屏显示的loadding页时，不再显示出logo动画
                    if (mErrorPageLl.getVisibility() != View.VISIBLE) {
                        mLayoutLoad.setVisibility(View.VISIBLE);
                    }
                    if (progressAnimator != null) {
                        // Listeners are removed before cancel so the old animation stops updating
                        // the progress bar or running its network checks.
                        progressAnimator.removeAllUpdateListeners();
                        progressAnimator.cancel();
                    }
                    // Animates from 10 to 90 over 15 000 ms and then stops at 90 if the page never
                    // finishes; onPageFinished cancels it sooner for most pages.
                    progressAnimator = ValueAnimator.ofInt(10, 90);
                    progressAnimator.setDuration(15000);
                    progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (isFinishing()) {
                                return;
                            }
                            int value = (int) animation.getAnimatedValue();
                            mProgress.setProgress(value);
                            // Each animation frame re-checks the network, so a connection lost
                            // during loading shows the offline error at once; it doesn't set
                            // loadErrorOccurred.
                            if (!NetworkUtils.isNetworkAvailable(CloudStoreActivity03.this)) {
                                mWebView.setVisibility(View.GONE);
                                mLayoutLoad.setVisibility(View.GONE);
                                mErrorPageLl.setVisibility(View.VISIBLE);
                                mErrorDesTv.setText(resolveText(StringResourceIds.gp));
                            }
                        }
                    });
                    progressAnimator.start();
                }
            });
            Log.d(TAG, "onPageStarted: url-->" + stripQuery(url));
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT
                    || errorCode == ERROR_TIMEOUT) {
                Log.i(TAG, "onReceivedError: " + errorCode);
                mWebView.setVisibility(View.GONE);
                mLayoutLoad.setVisibility(View.GONE);
                mErrorPageLl.setVisibility(View.VISIBLE);
                mErrorDesTv.setText(resolveText(StringResourceIds.gp));
                mReloadTv.setVisibility(View.VISIBLE);
                loadErrorOccurred = true;
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            int statuCode = errorResponse.getStatusCode();
            Log.i(TAG, "onReceivedHttpError: url-->" + stripQuery(request.getUrl().toString()) + ", " + statuCode);
            if (404 == statuCode) {//404
                Log.i(TAG, "onReceivedHttpError: statuscode-->" + statuCode);
                if ((request.isForMainFrame()
                        || !request.getUrl().getPath().endsWith("/favicon.ico"))
                        && !request.getUrl().toString().contains("/device/device?method=list_v3")) {
                    mWebView.setVisibility(View.GONE);
                    mLayoutLoad.setVisibility(View.GONE);
                    mErrorPageLl.setVisibility(View.VISIBLE);
                    mErrorDesTv.setText(resolveText(StringResourceIds.B7));
                    if (statuCode == 404) {
                        mReloadTv.setVisibility(View.GONE);
                    } else {
                        mReloadTv.setVisibility(View.VISIBLE);
                    }
                    loadErrorOccurred = true;
                } else {
                    Log.i(TAG, "onReceivedHttpError: favicon 请求错误，不做处理");
                }
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                try {
                    return new WebResourceResponse("image/png", null,
                            new BufferedInputStream(view.getContext().getAssets()
                                    .open("icon_loading.png")));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            Log.d(TAG, "Gray url is  " + stripQuery(url));
            launchingExternalApp = false;

            if (url == null) {
                return false;
            }
            // When the payment app is installed, PayTask.payInterceptorWithUrl tries to turn the
            // H5 payment page into a native payment. Its callback can arrive off the main thread,
            // so the return URL is loaded through runOnUiThread.
            if (url.contains("alipay") || url.contains("alipays")) {
                //应该用presenter去判断支付宝是否安装，存在才调用支付宝支付
                if (!presenter.isAlipayInstalled()) {
                    showToast(StringResourceIds.ye);
                    return true;
                }
                PayTask task = new PayTask(CloudStoreActivity03.this);
                boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(H5PayResultModel result) {
                        final String url = result.getReturnUrl();
                        if (!TextUtils.isEmpty(url)) {
                            CloudStoreActivity03.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("Gray", "return url--->" + url);
                                    view.loadUrl(url);
                                }
                            });
                        }

                    }
                });
                if (isIntercepted) {
                    return true;
                }
                // A payment URL the SDK didn't take that is a "platformapi/startapp" link is
                // opened by the system, and launchingExternalApp makes onResume show the
                // payment-state dialog with state 2.
                if (url.contains("platformapi/startapp")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    launchingExternalApp = true;
                    return true;
                }
            }
            if (url.endsWith(".apk")) {//app的下载地址,启动系统浏览器下载
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }
            // Reloads the payment page itself with a Referer header set to the open-API base URL,
            // returning true so the WebView doesn't also load it without the header.
            if (url.contains("wx.tenpay.com")) {
                // 根据业务的需要可以对url进行拦截
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", Urls.getOpenApiBaseUrl());
                mWebView.loadUrl(url, extraHeaders);
                return true;
            }
            // If starting this intent throws, a toast is shown and the URL falls through to the
            // final return true, so the WebView never tries to load the scheme.
            if (url.contains("weixin://wap/pay?prepayid")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    showToast(StringResourceIds.Lc);
                }
            }
            if (url.contains("weixin://dl/business/?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }

            // The page signals native navigation through these marker strings instead of real
            // pages: one closes the store (with the pending-payment broadcast), the other opens
            // the cloud device list and closes the store.
            if (url.contains("iosnavgoback")) {
                if (hasPayResultPending) {
                    LocalBroadcastManager.getInstance(CloudStoreActivity03.this)
                            .sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
                }
                CloudStoreActivity03.this.finish();
                return true;
            }
            if (url.contains("iospushviewcontroller")) {
                Router.build("com.bradelor.moduleperson.activity.cloud.CloudDeviceListActivity")
                        .go(CloudStoreActivity03.this);
                CloudStoreActivity03.this.finish();
                return true;
            }

            // Below API 26 (O) the WebView is told to load http(s) URLs itself and the navigation
            // is consumed; from O on, returning false lets the WebView continue. Any other scheme
            // is swallowed by the final return true.
            if (url.startsWith("http") || url.startsWith("https")) {
                Log.i(TAG, "shouldOverrideUrlLoading: " + stripQuery(url));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            if (url.toLowerCase().contains("/favicon.ico")) {
                try {
                    return new WebResourceResponse("image/png", null,
                            new BufferedInputStream(view.getContext().getAssets()
                                    .open("icon_loading.png")));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            final String result = data.getStringExtra("ExchangeResult");
            Log.d(TAG, "exchange result: " + result);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:redemption('" + result + "')");
                }
            });
        }
    }

    @OnClick(R.id.btn_reload)
    void onClickReload(View view) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.q));
        } else {
            if (mWebView.canGoBack()) {
                mWebView.loadUrl("javascript:Disconnected()");
            } else {
                mWebView.reload();
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Checked in order: a visible error layout finishes with a result; with back history, goods
     * pages still finish, several known pages get a page-specific JavaScript handler, and any
     * other page goes back in history; without history it finishes. Each finish first broadcasts
     * "CLOUD_STATE_CHANGED" when a payment result is pending.
     */
    private void handleBackPress() {
        if (mErrorPageLl.getVisibility() == View.VISIBLE) {
            Log.i(TAG, "onBackPressed -->出错 ");
            if (hasPayResultPending) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
            }
            finishWithResult();
        } else if (mWebView.canGoBack()) {
            Log.i(TAG, "onBackPressed url --> " + stripQuery(mWebView.getUrl()));
            if (mWebView.getUrl().contains("src/Goods/Goods.html")
                    || mWebView.getUrl().contains("GoodsDetailsFromDevice")) {
                if (hasPayResultPending) {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
                }
                finishWithResult();
            } else {
                if (mWebView.getUrl().contains("OrderDetails.html")) {
                    mWebView.loadUrl("javascript:goOrderPage()");
                } else if (mWebView.getUrl().contains("OrderListDetails.html")) {
                    mWebView.loadUrl("javascript:baycall()");
                } else if (mWebView.getUrl().contains("src/Appeal/AppealList.html")) {
                    mWebView.loadUrl("javascript:goBackGoods()");
                } else if (mWebView.getUrl().contains("src/Appeal/AppealDetails.html")) {
                    mWebView.loadUrl("javascript:goBackOrderListDetails()");
                } else if (mWebView.getUrl().contains("src/OrderList/OrderList.html")) {
                    mWebView.loadUrl("javascript:baycodey()");
                } else if (mWebView.getUrl().contains("src/GoodsDetails/GoodsDetails.html")) {
                    // For this page both the JavaScript handler and a history step run, unlike the
                    // other listed pages, which only call their handler.
                    mWebView.loadUrl("javascript:goMallPage()");
                    mWebView.goBack();
                } else if (mWebView.getUrl().contains("src/Redemption/Redemption.html")) {
                    mWebView.loadUrl("javascript:showWin()");
                } else if (mWebView.getUrl().contains("src/Appeal/AppealAdd.html")) {
                    mWebView.loadUrl("javascript:goAppealList()");
                } else if (mWebView.getUrl().contains("src/Details/Details.html")) {
                    mWebView.loadUrl("javascript:backgoods()");
                } else {
                    mWebView.goBack();
                }
            }
        } else {
            if (hasPayResultPending) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
            }
            finishWithResult();
        }
    }

    /**
     * Missing extras default to from=0, channel=0 and web_full_status=true. The presenter is
     * created here and given the uid and channel in a Bundle, so anything that uses the presenter
     * has to run after this method.
     */
    private void readIntentExtras() {
        loadErrorOccurred = false;
        final Intent intent = getIntent();
        fromType = intent.getIntExtra("from", 0);
        channel = intent.getIntExtra("channel", 0);
        uid = intent.getStringExtra("uid_key");
        webFullStatus = intent.getBooleanExtra("web_full_status", true);
        Bundle deviceInfo = new Bundle();
        deviceInfo.putString("uid_key", uid);
        deviceInfo.putInt("channel", channel);

        // The device and its channel count are looked up only when a uid was passed; otherwise
        // device stays null and channelCount 0.
        if (uid != null) {
            device = DeviceListManager.getInstance().findDevice(uid);
            if (device != null) {
                channelCount = device.getChannelCount();
            }
        }
        presenter = new CloudStorePresenter();
        presenter.readArguments(deviceInfo);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:removelocs()");
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        // CookieSyncManager.createInstance is required before CookieManager on releases older than
        // API 21. removeAllCookie then clears every WebView cookie for the app, not just the
        // store's.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        // Open dialogs are dismissed so their windows don't outlive the activity; the cached
        // settings and exchange dialogs are also nulled.
        hideLoading();
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        if (paymentDialog != null && paymentDialog.isShowing()) {
            paymentDialog.dismiss();
        }
        if (settingsDialog != null) {
            if (settingsDialog.isShowing()) {
                settingsDialog.dismiss();
            }
            settingsDialog = null;
        }
        if (exchangeDialog != null) {
            if (exchangeDialog.isShowing()) {
                exchangeDialog.dismiss();
            }
            exchangeDialog = null;
        }
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }
        // dataUploader always uploads; the other two upload only if the presenter fetched them
        // through getIotStats or getPageStats.
        dataUploader.upload();
        if (entryRequested) {
            entryUploader.upload();
        }
        if (reportRequested) {
            reportUploader.upload();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults == null || grantResults.length <= 0) {
            return;
        }
        switch (requestCode) {
            case 103:
                if (grantResults[0] == 0) {
                    IRouter routeBuilder = Router.build("com.bradelor.moduleperson.activity.cloud.CloudExchangeActivity");
                    routeBuilder.requestCode(1);
                    routeBuilder.go(CloudStoreActivity03.this);
                } else {
                    showPermissionSettingsPrompt();
                }
                break;
            case 105:
                if (grantResults[0] == 0) {
                    presenter.startWeChatPay();
                } else {
                    hideLoading();
                    showLocationSettingsPrompt();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set when an outside payment app or OpenAlipayApp's WebViewActivity is started, and consumed
     * once by onResume.
     */
    private boolean launchingExternalApp;
    /**
     * Set by EasyWeChatPayV2 after the presenter starts its mini program, and consumed once by
     * onResume.
     */
    private boolean exchangeReturnPending = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (launchingExternalApp) {
            launchingExternalApp = false;
            notifyPayState(2);
        } else if (exchangeReturnPending) {
            exchangeReturnPending = false;
            notifyPayState(1);
        } else {
            presenter.checkPendingWeChatPay();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Built once in notifyPayState and reused; each call there only rebinds the button listeners.
     */
    private ButtonDialog paymentDialog;
    private MessageDialog permissionDeniedDialog;
    private MessageDialog settingsDialog;

    private MessageDialog exchangeDialog;

    @Override
    public void notifyPayState(final int payResult) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (paymentDialog == null) {
            paymentDialog = new ButtonDialog(this);
            paymentDialog.show();
            paymentDialog.setCanceledOnTouchOutside(false);
            paymentDialog.leftButton.setVisibility(View.VISIBLE);
            paymentDialog.rightButton.setVisibility(View.VISIBLE);
            paymentDialog.rightButton.setTextColor(ContextCompat.getColor(this, R.color.A));
            paymentDialog.leftButton.setTextColor(ContextCompat.getColor(this, R.color.e));

            if (ListConstants.ODM_STYLE) {
                paymentDialog.contentLayout.setBackgroundResource(R.drawable.A);
                paymentDialog.lineView.setVisibility(View.VISIBLE);
                paymentDialog.dividerView.setVisibility(View.VISIBLE);

                paymentDialog.rightButton.setText(StringResourceIds.Jo);
                paymentDialog.rightButton.setTextColor(getResources().getColor(R.color.k1));
                paymentDialog.leftButton.setText(StringResourceIds.gj);
                paymentDialog.messageView.setText(StringResourceIds.yo);
            } else {
                String contentText = resolveText(StringResourceIds.jk);
                String cancelButtonText = resolveText(StringResourceIds.S);
                String buttonText = resolveText(StringResourceIds.R_2);

                paymentDialog.rightButton.setText(cancelButtonText);
                paymentDialog.leftButton.setText(buttonText);
                paymentDialog.messageView.setText(contentText);
            }
        }
        if (!paymentDialog.isShowing()) {
            paymentDialog.show();
        }
        paymentDialog.leftButton.setOnClickListener(v -> onPayOptionWeChat(payResult, v));
        paymentDialog.rightButton.setOnClickListener(v -> onPayOptionAlipay(payResult, v));
    }

    /**
     * Package-private so the generated ParamInjector in this package can assign it; it is read
     * only by case 16 of loadStoreUrl.
     */
    int orderId;

    /**
     * State 0 asks the presenter to check the payment result; states 1 and 2 call the page's
     * EasyPaymentCall(1); any other state just dismisses.
     */
    private void onPayOptionAlipay(int index, View v) {
        paymentDialog.dismiss();
        switch (index) {
            case 0:
                presenter.checkPayResult();
                break;
            case 1:
            case 2:
                mWebView.loadUrl("javascript:EasyPaymentCall(1)");
                break;
            default:
                break;
        }
    }

    /**
     * State 0 records result code 2 and reports a failed mini-program result to the presenter;
     * states 1 and 2 call EasyPaymentCall(0); any other state just dismisses.
     */
    private void onPayOptionWeChat(int index, View v) {
        paymentDialog.dismiss();
        switch (index) {
            case 0:
                presenter.setPayResultCode(2);
                presenter.onMiniProgramResult(1, 0, "未支付", "/cloud/wxpay");
                break;
            case 1:
            case 2:
                mWebView.loadUrl("javascript:EasyPaymentCall(0)");
                break;
        }
    }

    @Override
    public void showBatteryTip(boolean isSuccess) {
        hideLoading();
        showError(4);
    }

    @Override
    public void onOpenCloudResult(boolean isSuccess) {
        if (isSuccess) {
            showBindSuccess();
        } else {
            showResultDialog(2, null);
        }
    }

    public void showBindSuccess() {
        hideLoading();
        CustomToast toast = new CustomToast(this);
        toast.setIcon(R.mipmap.T1);
        toast.setText(resolveText(StringResourceIds.xi));
        toast.show();
    }

    @Override
    public void setCloudOpened(final boolean isSuccess) {
        if (isSuccess) {
            showBindSuccess();
        }
    }

    @Override
    public void setDeviceType(String url) {
        mWebView.loadUrl("javascript:calltype(" + url + ")");
    }

    @Override
    public void setDeviceTypes(String info) {
        mWebView.loadUrl("javascript:calldata(" + info + ")");
    }

    @Override
    public void onNoDeviceSelected() {
        showToast(resolveText(StringResourceIds.mj));
    }

    @Override
    public void showMiniProgramResult(String orderId, int payType, int isSuccess, String failMessage, String sign) {
        if (mWebView == null) {
            return;
        }
        JsonObject payInfo = new JsonObject();
        payInfo.addProperty("orderId", orderId);
        payInfo.addProperty("payType", payType);
        payInfo.addProperty("success", isSuccess);
        payInfo.addProperty("failCause", failMessage);
        payInfo.addProperty("sign", sign);
        JsonObject js = new JsonObject();
        js.add("payInfo", payInfo);

        mWebView.loadUrl("javascript:pay_result_H5(" + js + ")");
    }

    @Override
    public void onPaySucceeded(@NonNull String cloudId) {
        if (mWebView == null) {
            return;
        }
        String prefix = "javascript:orderPaycall(";
        if (TextUtils.isDigitsOnly(cloudId)) {
            mWebView.loadUrl(prefix + cloudId + ")");
        } else {
            mWebView.loadUrl(prefix + JSONObject.quote(cloudId) + ")");
        }
        if (!hasPayResultPending) {
            hasPayResultPending = true;
        }
    }

    @Override
    public void resetPayState() {
        if (paymentDialog != null && paymentDialog.isShowing()) {
            paymentDialog.dismiss();
        }
    }

    @Override
    public void showAlreadySignedTip(String message) {
        if (mWebView == null) {
            return;
        }
        String prefix = "javascript:exceptionPrompt(";
        if (TextUtils.isDigitsOnly(message)) {
            mWebView.loadUrl(prefix + message + ")");
        } else {
            mWebView.loadUrl(prefix + JSONObject.quote(message) + ")");
        }
    }

    @Override
    public void onPayFailed(@NonNull String accountId) {
        if (mWebView == null) {
            return;
        }
        String prefix = "javascript:payment_failed(";
        if (TextUtils.isDigitsOnly(accountId)) {
            mWebView.loadUrl(prefix + accountId + ")");
        } else {
            mWebView.loadUrl(prefix + JSONObject.quote(accountId) + ")");
        }
    }

    @Override
    public void notifyOnline(int result) {
        mWebView.loadUrl("javascript:online(" + result + ")");
    }

    @Override
    public void setCloudChanged(boolean payResult) {
        this.payResult = payResult;
    }

    /**
     * Only ever changes from false to true, set by onPaySucceeded or by Pay_status with payType 0.
     * The back icon, handleBackPress, iosnavgoback and navGoBack read it before finishing.
     */
    private boolean hasPayResultPending = false;

    @Override
    public void showChannelBatteryTip(int result, boolean isTrial) {
        hideLoading();
        if (resultDialog == null) {
            resultDialog = new ButtonDialog(this);
        }
        if (resultDialog.isShowing()) {
            return;
        }
        resultDialog.show();
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.leftButton.setVisibility(View.GONE);
        resultDialog.rightButton.setTextColor(ContextCompat.getColor(this, R.color.A));

        String contentText = String.format(resolveText(StringResourceIds.sf), result);
        String middleButton = resolveText(StringResourceIds.f);
        String highlightText = resolveText(StringResourceIds.M);

        resultDialog.messageView.setText(contentText);
        resultDialog.rightButton.setText(middleButton);
        resultDialog.leftButton.setText(highlightText);

        resultDialog.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
            }
        });
    }

    @Override
    public DataUploader getCloudStats() {
        return dataUploader;
    }

    @Override
    public EntryUploader getIotStats() {
        entryRequested = true;
        return entryUploader;
    }

    @Override
    public StatsReporter getPageStats() {
        reportRequested = true;
        return reportUploader;
    }

    @Override
    public void showError(int reason) {
        showResultDialog(reason, null);
    }

    /**
     * Called from page JavaScript on a WebView background thread. Methods that touch views or
     * start screens post to runOnUiThread, and the others call the presenter directly from that
     * thread.
     */
    public class JSBridge {
        private class DeviceThumb {
            private String eseeId;
            private String imagePath;
        }

        @JavascriptInterface
        public void getDeviceId(String params) {
            try {
                JSONObject json = new JSONObject(params);
                String type = json.getString("type");
                JSONArray idList = json.getJSONArray("arr");
                List<String> idStrings = new ArrayList<>();
                for (int i = 0; i < idList.length(); i++) {
                    idStrings.add(idList.getString(i));
                }

                collectThumbs(type, idStrings, new ArrayList<DeviceThumb>());
            } catch (JSONException e) {
                // Ignore
            }
        }

        /**
         * Consumes ids from the front, recursing once per id on the bridge thread and adding one
         * entry each, with imagePath "" unless a cached thumbnail Base64-encodes to a non-empty
         * string. Only the final send runs on the UI thread. Example: [A, B] where only A has a
         * thumb gives [{A, base64}, {B, ""}].
         */
        private void collectThumbs(final String type, List<String> ids, final List<DeviceThumb> collect) {
            if (ids != null && !ids.isEmpty()) {
                String id = ids.remove(0);
                DeviceThumb thumb = new DeviceThumb();
                thumb.eseeId = id;
                thumb.imagePath = "";
                collect.add(thumb);

                ThumbInfo thumbInfo = ApiStartup.getInstance().getThumb(id, 0);
                if (thumbInfo != null && thumbInfo.getPath() != null) {
                    String path = FileUtil.toBase64(thumbInfo.getPath());
                    if (!TextUtils.isEmpty(path)) {
                        thumb.imagePath = path;
                    }
                }
                collectThumbs(type, ids, collect);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendAvatarsToPage(type, collect);
                    }
                });
            }
        }

        /**
         * Sends getAvatar({"type": t, "eseeidImg": [{"eseeid", "img"}, ...]}); an empty or null
         * list still sends an empty array so the page gets an answer.
         */
        private void sendAvatarsToPage(String type, List avatars) {
            if (isFinishing()) {
                return;
            }
            JsonObject param = new JsonObject();
            param.addProperty("type", type);
            JsonArray array = new JsonArray();
            if (avatars != null && avatars.size() > 0) {
                for (DeviceThumb avatar : (List<DeviceThumb>) avatars) {
                    JsonObject s = new JsonObject();
                    s.addProperty("eseeid", avatar.eseeId);
                    s.addProperty("img", avatar.imagePath);
                    array.add(s);
                }
            }
            param.add("eseeidImg", array);
            mWebView.loadUrl("javascript:getAvatar(" + param + ")");
        }

        @JavascriptInterface
        public void CloudBuriedPoint(String pageName, int type, int value) {
            presenter.countEvent(pageName, type, value);
        }

        @JavascriptInterface
        public void ContinuousPay(String params) {
            try {
                JSONObject json = new JSONObject(params);
                int payType = json.getInt("payType");
                String orderId = json.getString("orderid");
                String goodsType = json.getString("goodsType");
                String paymentId = json.optString("paymentId", null);
                presenter.requestPaySign(orderId, payType, 1, goodsType, paymentId);
            } catch (JSONException e) {
                // Ignore
            }
        }

        @JavascriptInterface
        public void GoHelpPage(final String eseeId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("feedback", true);
                    bundle.putString("esee_id", eseeId);
                    IRouter routeBuilder = Router.build("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity");
                    routeBuilder.with(bundle);
                    routeBuilder.go(CloudStoreActivity03.this);
                }
            });
        }

        @JavascriptInterface
        public void Pay_status(String payKey, String sign, int payType, int success) {
            presenter.uploadPayStats(payKey, sign, payType, success);
            if (!hasPayResultPending) {
                hasPayResultPending = payType == 0;
            }
        }

        @JavascriptInterface
        public void addDeviceByScan() {
            runOnUiThread(new Runnable() {
                private void openScan(boolean hasPermission) {
                    if (hasPermission) {
                        IRouter routeBuilder = Router.build("com.dalvafen.device.activity.smartscan.SmartScanActivity");
                        routeBuilder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        routeBuilder.go(CloudStoreActivity03.this);
                    } else {
                        IRouter routeBuilder = Router.build("com.dalvafen.device.activity.scan.CodeScanV5Activity");
                        routeBuilder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        routeBuilder.go(CloudStoreActivity03.this);
                    }
                }

                @Override
                public void run() {
                    if (DensityUtils.scanEnabled) {
                        ConfirmUtils.requestCameraPermission(CloudStoreActivity03.this, hasPermission -> openScan(hasPermission));
                    } else {
                        Router.build("com.dalvafen.device.activity.common.AddDeviceTypeActivity")
                                .go(CloudStoreActivity03.this);
                    }
                }
            });
        }

        @JavascriptInterface
        public void addDeviceByScanCode() {
            runOnUiThread(new Runnable() {
                private void openScan(boolean hasPermission) {
                    if (hasPermission) {
                        IRouter routeBuilder = Router.build("com.dalvafen.device.activity.smartscan.SmartScanActivity");
                        routeBuilder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        routeBuilder.go(CloudStoreActivity03.this);
                    } else {
                        IRouter routeBuilder = Router.build("com.dalvafen.device.activity.scan.CodeScanV5Activity");
                        routeBuilder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        routeBuilder.go(CloudStoreActivity03.this);
                    }
                }

                @Override
                public void run() {
                    if (DensityUtils.scanEnabled) {
                        ConfirmUtils.requestCameraPermission(CloudStoreActivity03.this, hasPermission -> openScan(hasPermission));
                    } else {
                        Router.build("com.dalvafen.device.activity.common.AddDeviceTypeActivity")
                                .go(CloudStoreActivity03.this);
                    }
                    CloudStoreActivity03.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void getCacheDeviceType() {
            presenter.queryDeviceTypes();
        }

        @JavascriptInterface
        public void evocateAliPay(String params, String sourceId) {
            presenter.startAlipay(params, sourceId);
        }

        @JavascriptInterface
        public void evocateWeChatPay(String params, String sourceId) {
            presenter.startWeChatSign(params, sourceId);
        }

        @JavascriptInterface
        public void evocateWeChatPay_Third(String params, int sourceId) {
            presenter.startWeChatContract(params, sourceId);
        }

        @JavascriptInterface
        public void evocateAliPay_Third(String params, int sourceId) {
            presenter.startAlipayContract(params, sourceId);
        }

        @JavascriptInterface
        public void loadUrl(String path) {
            final String url = Urls.getOpenApiBaseUrl() + Urls.getCloudShopPath() + path;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    Log.i(TAG, "run --url: " + url);
                    mWebView.loadUrl(url);
                }
            });
        }

        @JavascriptInterface
        public void CloudBuried_point(final String page_name) {
            Log.e(TAG, "CloudBuried_point: " + page_name);
            if (page_name == null) {
                return;
            }
            presenter.countPage(page_name);
        }

        @JavascriptInterface
        public void showToast(final String argument) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CloudStoreActivity03.this.showToast(argument);
                }
            });
        }

        @JavascriptInterface
        public void nativeShowLoading() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                }
            });
        }

        @JavascriptInterface
        public void nativeDismissLoading() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            });
        }

        @JavascriptInterface
        public void removeFullScreen() {
            Log.w(TAG, "removeFullScreen: ");
            runOnUiThread(() -> exitFullScreen());
        }

        @JavascriptInterface
        public void setFullScreen() {
            Log.w(TAG, "setFullScreen: ");
            runOnUiThread(() -> applyFullScreen(true));
        }

        @JavascriptInterface
        public void onClickBack() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleBackPress();
                }
            });
        }

        @JavascriptInterface
        public void FreeCloudStorage(final String data, String data2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    JsonObject params = new JsonObject();
                    params.addProperty("type", data);
                    if (TextUtils.equals("alreadySee", data)) {
                        params.add("data", new JsonArray());
                        mWebView.loadUrl("javascript:CallFreeCloudStorage(" + params + ")");
                    }
                }
            });
        }

        @JavascriptInterface
        public void goAppLogin() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ApiManager.peekInstance().setLocalMode(false);
                    ActivityStack.getInstance().finishAll();
                    IRouter routeBuilder = Router.build("com.dalvafen.modulelogin.business.MainLoginActivity");
                    routeBuilder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    routeBuilder.go(CloudStoreActivity03.this);
                }
            });
        }

        @JavascriptInterface
        public void navGoCloudList() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Router.build("com.bradelor.moduleperson.activity.cloud.CloudDeviceListActivity")
                            .go(CloudStoreActivity03.this);
                    CloudStoreActivity03.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void navGoBack() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hasPayResultPending) {
                        LocalBroadcastManager.getInstance(CloudStoreActivity03.this).sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
                    }
                    CloudStoreActivity03.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void gotoCloudIntroduce() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Router.build("com.bradelor.moduleperson.activity.cloud.CloudIntroduceActivity")
                            .go(CloudStoreActivity03.this);
                }
            });
        }

        @JavascriptInterface
        public void bindDevice(String cloudId, String deviceId, String data) {
            setResult(RESULT_OK);
            presenter.selectDevice(cloudId, deviceId);
        }

        @JavascriptInterface
        public void trialDevice(String cloudId, int position, String data, boolean isSuccess) {
            presenter.openCloudUpload(cloudId, position, isSuccess);
        }

        @JavascriptInterface
        public void getDeviceModel(String cloudId, String data, String data1, int position, String url, String eseeld) {
            presenter.queryDeviceType(cloudId, position);
        }

        @JavascriptInterface
        public void connectDevice(String cloudId, String data, String data1, int position) {
            presenter.selectChannelDevice(cloudId, position);
        }

        @JavascriptInterface
        public void fourGAutoRenewAli(String orderId, String paymentId) {
            presenter.requestPaySign(orderId, 2, 1, "iot", paymentId);
        }

        @JavascriptInterface
        public void continuousPackagePay(String cloudId, int payType, String isCloud) {

            if (payType == 0) {
                presenter.requestPaySign(cloudId, 1, 1, isCloud, "");
            } else if (payType == 1) {
                presenter.requestPaySign(cloudId, 2, 1, isCloud, "");
            }
        }

        /**
         * 自动续费
         */
        @JavascriptInterface
        public void flowRechargeAutomaticRenewal(String cloudId, int payType, String isCloud, String paymentId) {
            // Only payType 0 starts a renewal sign request; other values do nothing.
            if (payType == 0) {
                presenter.requestPaySign(cloudId, 1, 1, isCloud, paymentId);
            }
        }

        @JavascriptInterface
        public void exchangeMethod() {
            runOnUiThread(new Runnable() {
                private void openExchange(boolean hasPermission) {
                    if (hasPermission) {
                        IRouter routeBuilder = Router.build("com.dalvafen.device.activity.smartscan.SmartScanActivity");
                        routeBuilder.with("cloudExchange", Boolean.TRUE);
                        routeBuilder.with("otherAddWay", Boolean.FALSE);
                        routeBuilder.requestCode(1);
                        routeBuilder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        routeBuilder.go(CloudStoreActivity03.this);
                    } else if (!LocationUtils.hasLocationPermission(CloudStoreActivity03.this)) {
                        LocationUtils.requestLocationPermission(CloudStoreActivity03.this);
                    } else {
                        IRouter routeBuilder = Router.build("com.bradelor.moduleperson.activity.cloud.CloudExchangeActivity");
                        routeBuilder.requestCode(1);
                        routeBuilder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        routeBuilder.go(CloudStoreActivity03.this);
                    }
                }

                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    ConfirmUtils.requestCameraPermission(CloudStoreActivity03.this, hasPermission -> openExchange(hasPermission));
                }
            });
        }

        @JavascriptInterface
        public void EasyWeChatPay(String orderId, String productName, String validTime, String sourceId) {
            EasyWeChatPayV2(orderId, productName, validTime, sourceId, null);
        }

        @JavascriptInterface
        public void EasyWeChatPayV2(String orderId, String productName, String validTime, String sourceId, String paymentId) {
            presenter.startMiniProgram(orderId, productName, validTime, sourceId, paymentId);
            exchangeReturnPending = true;
            launchingExternalApp = false;
        }

        @JavascriptInterface
        public void OpenAlipayApp(String url) {
            Intent intent = new Intent(CloudStoreActivity03.this, WebViewActivity.class);
            intent.putExtra("url", url);
            launchingExternalApp = true;
            exchangeReturnPending = false;
            startActivityForResult(intent, 2);
        }

        @JavascriptInterface
        public void showHelp() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(CloudStoreActivity03.this, CloudFunctionHelp.class));
                }
            });
        }

        @JavascriptInterface
        public void jumpOutside(final String url) {
            Uri uri = Uri.parse(url);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    confirmThenLaunch(intent);
                }
            });
        }

        @JavascriptInterface
        public void jumpOutsideWithType(String url, int openType) {
            if (openType == 2) {
                BaseCommonH5Activity.startActivity(CloudStoreActivity03.this, url, null);
            } else {
                Uri uri = Uri.parse(url);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ActivityUtils2.startActivity(CloudStoreActivity03.this, intent);
            }
        }

        @JavascriptInterface
        public void getODMData() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    String storeStr = ODMUtil.getJaCloudStoreStr();
                    try {
                        java.lang.reflect.Type type = new TypeToken<Map<String, String>>() {
                        }.getType();
                        Map<String, String> jsonObject = GsonUtils.getGson().fromJson(storeStr, type);
                        int statusBarHeight = StatusBarUtils.getStatusBarHeight(CloudStoreActivity03.this);
                        jsonObject.put("statusBarHeight", "" + DensityUtils.px2dp(CloudStoreActivity03.this, statusBarHeight));
                        storeStr = GsonUtils.getGson().toJson(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "H5 ODM str--->" + storeStr);
                    mWebView.loadUrl("javascript:getODM(" + storeStr + ")");
                }
            });
        }
    }
}
