/*
 * Hosts a cloud-storage shop web page in a WebView and connects it to native payment, device and
 * navigation features. initWebView builds the start URL from the launch extras read by
 * readIntentExtras. The page then calls back through NativeJsBridge, registered as
 * "androidNative", and native code answers by loading javascript: URLs such as online, calltype,
 * calldata, orderPaycall and payment_failed. Binding a device runs a chain: bindCloudDevice,
 * prepareDevices, fetchCloudServices and enableCloudChannels, then possibly startCloudPayment and
 * the one-at-a-time payDeviceChannel/paySequentialChannels loop over battery channels.
 * mRequestPending, mAwaitingDevice and mFlowState decide which device callbacks still act.
 * onDestroy tears down the WebView, cookies, executor and device listener.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.activity.help.CloudFunctionHelp;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.base.LoggingThreadPoolExecutor;
import com.bradelor.moduleperson.pay.PayCallbackManager;
import com.bradelor.moduleperson.stats.StatsReporter;
import com.bradelor.moduleperson.stats.StatsReporterImpl;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.log.collector.OrderPayCollector;
import com.dalvafen.http.log.collector.OrderPayLogger;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.CloudResultInfo;
import com.dalvafen.http.pojo.cloud.CloudResultInfoList;
import com.dalvafen.http.pojo.cloud.CloudResultStatusInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.http.pojo.cloud.CloudSignInfo;
import com.dalvafen.http.pojo.cloud.CloudWeChatInfo;
import com.dalvafen.http.pojo.cloud.CloudWeChatResultInfo;
import com.dalvafen.http.pojo.device.database.GlobalDeviceInfo;
import com.dalvafen.http.utils.LanguageUtil;
import com.dalvafen.modulelist.cloud.CloudServiceController;
import com.dalvafen.modulelist.devicelistener.DeviceListener;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.CustomToast;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.odm.JAHelp;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.odm.ODMUtil;
import com.bravora.commonutils.odm.round2.JACloudStore;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.AppUtils;
import com.bravora.commonutils.utils.ConfirmUtils;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.ErrorMessages;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.weight.HorizontalProgressBar;
import com.bravora.modulesrc.StringResourceIds;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import app.cloud.ApiManager;
import app.cloud.Urls;
import org.json.JSONArray;

public class CloudStoreActivity02 extends BaseActivity implements PayCallbackManager.PayCallback
{
    private static final String TAG = "CloudStoreActivity02";
    /**
     * Local broadcast action sent on every exit path (page close command, back handling, title-bar
     * back) once mPaid has become true.
     */
    private static final String CLOUD_STATE_CHANGED = "CLOUD_STATE_CHANGED";
    /**
     * Broadcast from onDestroy only when mCloudChanged was set by bindCloudDevice.
     */
    private static final String ACTION_UPDATE_LIST = "action_update_list";
    /**
     * The FROM_* values are compared with the "from" extra in initWebView to choose the start page
     * and its extra query parameters; any other value leaves the path empty.
     */
    private static final int FROM_PLAYER = 10;
    private static final int FROM_CLOUD = 12;
    private static final int FROM_CLOUD_DIALOG = 13;
    private static final int FROM_MAIN = 14;
    private static final int FROM_ORDER = 15;
    private static final int FROM_ORDER_DETAILS = 16;
    private static final int FROM_BANK = 18;
    /**
     * mFlowState values. With FLOW_NONE, device state changes are turned into online(n) page
     * calls; the other two values send state changes to startCloudPayment or to the calltype
     * reply.
     */
    private static final int FLOW_NONE = 0;
    /*逐个处理电池通道*/
    private static final int FLOW_SINGLE = 2;
    /*查询设备型号*/
    private static final int FLOW_DEVICE_MODEL = 3;

    /**
     * Views are injected by ButterKnife.bind in onCreate, so they are null before that call;
     * applyOdmStyle and initWebView depend on it having run first.
     */
    @BindView(R2.id.progress_load)
    ProgressBar mProgress;
    @BindView(R2.id.load_root)
    LinearLayout mLayoutLoad;
    @BindView(R2.id.tv_error)
    TextView mErrorDesTv;// 网络错误提示
    @BindView(R2.id.tv_reload)
    TextView mReloadTv;
    @BindView(R2.id.ll_error)
    LinearLayout mErrorPageLl;
    @BindView(R2.id.title_bar_line)
    View mTitleLine;
    @BindView(R2.id.title_bar_go_back)
    ImageView mBack;
    /**
     * Set to null in onDestroy; the notify and callback paths that check for null can run after
     * the activity is torn down.
     */
    @BindView(R2.id.webView)
    WebView mWebView;
    @BindView(R2.id.progressBar)
    HorizontalProgressBar mProgressBar;
    /**
     * Simulated load progress (10 to 90 over 15 s), recreated at each page start and cancelled
     * when a page finishes or the activity is destroyed.
     */
    private ValueAnimator mLoadingAnimator;
    /**
     * Shared by showStatusDialog and showChannelsFailedDialog; while it is showing, a second
     * request is dropped, so the first message wins.
     */
    private ButtonDialog mDialog;
    /**
     * Asks the user whether a WeChat payment completed; its answer either records a cancel or
     * starts a server-side result query.
     */
    private ButtonDialog mConfirmDialog;
    private MessageDialog mNotifyDialog;
    private MessageDialog mPermissionDialog;
    private Toast mToast;
    /**
     * Channel numbers taken from the cloud service list in fetchCloudServices; startCloudPayment's
     * multi-channel branch iterates them.
     */
    private int[] mChannels;
    /**
     * Ordered queue of battery channels processed one at a time; the next channel is found by
     * indexOf on the current one, so each channel must appear only once.
     */
    private ArrayList<Integer> mBatteryChannels;
    /**
     * Channels whose settings query or write failed during the battery loop; shown 1-based, so
     * channel 0 is listed as "1".
     */
    private ArrayList<Integer> mFailedChannels;
    /**
     * Channel last sent by the page; forwarded as "channel" when the enable-failed dialog routes
     * to the cloud service screen.
     */
    private int mSelectedChannel;
    /**
     * Device the page is currently working with. It is replaced whenever the page names a
     * different connect key, with mDeviceCallback first unregistered from the old device.
     */
    private DeviceWrapper mDeviceWrapper;
    /**
     * Sign of the order being paid; used for the WeChat result query and as the argument of
     * orderPaycall/payment_failed.
     */
    private String mOrderSign;
    /**
     * Sticky: it goes from false to true on a reported or confirmed payment and is never reset, so
     * later exits keep broadcasting CLOUD_STATE_CHANGED.
     */
    private boolean mPaid;
    /**
     * Set by the error callbacks and cleared at each page start; onPageFinished keeps the error
     * layout on screen while it is true.
     */
    private boolean mErrorOccurred = false;
    /**
     * Picks the query used by queryWeChatResult: true sends checkAliPayStatus with pay way 1,
     * false sends the plain WeChat order query.
     */
    private boolean mThirdPartyPay = false;
    private JAHelp.HelpsBean mHelpBean = null;
    /**
     * Collects payment details in uploadPayStatus and sends them on each Pay_status call.
     */
    private OrderPayCollector mLogUploader = new OrderPayLogger();

    private class WebChromeHandler extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mErrorPageLl.getVisibility() == View.VISIBLE)
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mTitleLine.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mTitleLine.setVisibility(View.GONE);
                    mProgressBar.setProgressValue(newProgress);
                }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Below API 23 the HTTP error callback (added in API 23) is not delivered, so error
            // pages are recognised from their title here. A title containing "404" hides the
            // reload button; "500" or "Error" leaves it visible.
            if (Build.VERSION.SDK_INT < 23) {
                if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                    Log.i(TAG, "onReceivedTitle: title--->" + title);
                    mWebView.setVisibility(View.GONE);
                    mLayoutLoad.setVisibility(View.GONE);
                    mErrorPageLl.setVisibility(View.VISIBLE);
                    mErrorDesTv.setText(getSourceString(StringResourceIds.page_load_error));
                    if (title.contains("404")) {
                        mReloadTv.setVisibility(View.GONE);
                    } else {
                        mReloadTv.setVisibility(View.VISIBLE);
                    }
                    mErrorOccurred = true;
                }
            }
        }
    }

    public class NativeJsBridge {

        /**
         * Reports channel 0's connection state back to the page. An already connected device gets
         * online(0) at once through message 0. A connecting device just gets the listener.
         * Otherwise connect2 is started. In both waiting cases mAwaitingDevice with FLOW_NONE
         * makes mDeviceCallback send online(0), online(1) or online(2) on the next relevant state.
         */
        @JavascriptInterface
        public void connectDevice(String connKey, String deviceId, String model, int channel) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // When the key differs, the old device stops feeding mDeviceCallback. If the
                    // key is unknown, mDeviceWrapper is left null and the call ends without
                    // answering the page.
                    if (mDeviceWrapper == null || !mDeviceWrapper.getInfo().getEseeid().equals(connKey)) {
                        if (mDeviceWrapper != null) {
                            mDeviceWrapper.getDevice().unregisterEventListener(mDeviceCallback);
                        }
                        if (DeviceListManager.getInstance() == null) {
                            return;
                        }
                        mDeviceWrapper = DeviceListManager.getInstance().findDevice(connKey);
                        if (mDeviceWrapper == null) {
                            return;
                        }
                    }
                    mSelectedChannel = channel;
                    //连接设备
                    if (mDeviceWrapper.getDevice().isChannelConnected(0)) {
                        showDefaultLoading();
                        // Message 0 goes through handleMessage, which dismisses the loading
                        // indicator, clears mAwaitingDevice and calls online(0).
                        mHandler.sendEmptyMessage(0);
                    } else {
                        if (mDeviceWrapper.getDevice().isChannelConnecting(0)) {
                            mDeviceWrapper.getDevice().registerEventListener(mDeviceCallback);
                            showDefaultLoading();
                            mAwaitingDevice = true;
                            mFlowState = FLOW_NONE;
                        } else {
                            mDeviceWrapper.getDevice().registerEventListener(mDeviceCallback);
                            mDeviceWrapper.getDevice().getChannel(0).connect2();
                            showDefaultLoading();
                            mAwaitingDevice = true;
                            mFlowState = FLOW_NONE;
                        }
                    }
                }
            });
        }

        /**
         * Answers the page's model request with calltype({connectKey: model}). FLOW_DEVICE_MODEL
         * plus mAwaitingDevice are set before callDeviceType, so device states 10, 2, 8 or 11
         * arriving meanwhile also reply with calltype instead of online(n).
         */
        @JavascriptInterface
        public void getDeviceModel(String connKey, String deviceId, String model, int channel, String path, String sign) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDeviceWrapper == null || !mDeviceWrapper.getInfo().getEseeid().equals(connKey)) {
                        if (mDeviceWrapper != null) {
                            mDeviceWrapper.getDevice().unregisterEventListener(mDeviceCallback);
                        }
                        mDeviceWrapper = DeviceListManager.getInstance().findDevice(connKey);
                        if (mDeviceWrapper == null) {
                            return;
                        }
                    }
                    mFlowState = FLOW_DEVICE_MODEL;
                    mAwaitingDevice = true;
                    mSelectedChannel = channel;
                    callDeviceType();
                }
            });
        }

        /**
         * setResult(RESULT_OK) and clearing the cached service list happen before binding is
         * tried, so the caller sees RESULT_OK whatever the outcome. An empty connect key only
         * shows the failure toast and sends no request.
         */
        @JavascriptInterface
        public void bindDevice(String connectKey, String deviceId, String acceptKey) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_OK);
                    CloudServiceController.clearCachedServiceList();
                    if (!TextUtils.isEmpty(connectKey)) {
                        if (mDeviceWrapper == null
                                || !mDeviceWrapper.getInfo().getEseeid().equals(connectKey)) {
                            if (mDeviceWrapper != null) {
                                mDeviceWrapper.getDevice().unregisterEventListener(mDeviceCallback);
                            }
                            mDeviceWrapper = DeviceListManager.getInstance().findDevice(connectKey);
                        }
                        bindCloudDevice(connectKey, deviceId);
                    } else {
                        showToast3(getSourceString(StringResourceIds.bind_device_failed));
                    }
                }
            });
        }

        /**
         * Starts a free trial for one channel; an empty device id is ignored without feedback to
         * the page.
         */
        @JavascriptInterface
        public void trialDevice(String eseeid, int channel, String path, boolean accrptKey) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(eseeid)) {
                        trialCloudDevice(eseeid, channel, accrptKey);
                    }
                }
            });

        }

        @JavascriptInterface
        public void nativeShowLoading() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showDefaultLoading();
                }
            });
        }

        @JavascriptInterface
        public void nativeDismissLoading() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            });
        }

        /**
         * Same close sequence as the "iosnavgoback" URL and the title-bar back button: broadcast
         * if paid, then finish without a result intent.
         */
        @JavascriptInterface
        public void navGoBack() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPaid) {
                        LocalBroadcastManager.getInstance(CloudStoreActivity02.this).sendBroadcast(new Intent(CLOUD_STATE_CHANGED));
                    }
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void showToast(final String msg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToast3(msg);
                }
            });
        }

        /**
         * Loading is shown before the install check, so the not-installed branch must dismiss it
         * again. requestAliPayOrder gets no channel ids here, so its varargs array is empty.
         */
        @JavascriptInterface
        public void evocateAliPay(final String msg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showDefaultLoading();
                    if (isAlipayInstalled()) {
                        requestAliPayOrder(msg);
                    } else {
                        dismissLoading();
                        Toast.makeText(CloudStoreActivity02.this, StringResourceIds.alipay_not_installed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * Uses the same third-party sign endpoint as WeChat with pay mode 2. Mode 2 does not
         * overwrite mOrderSign. The inner post only defers the toast to a later pass of the main
         * loop.
         */
        @JavascriptInterface
        public void evocateAliPay_Third(final String msg, final int channel) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAlipayInstalled()) {
                        requestThirdWeChat(msg, 0x2, channel);
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                Toast.makeText(CloudStoreActivity02.this, StringResourceIds.alipay_not_installed, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }
            });
        }

        /**
         * A true confirm result opens the scanner in cloud-exchange mode. A false result with
         * location off opens location settings, and the user must trigger this again. Otherwise
         * the exchange screen opens. Both routes use request code 1, whose "ExchangeResult"
         * onActivityResult passes to the page's redemption().
         */
        @JavascriptInterface
        public void exchangeMethod() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    ConfirmUtils.confirm(CloudStoreActivity02.this, isOppositeToH5 ->
                    {
                        if (isOppositeToH5) {
                            IRouter routeBuilder = Router.build("com.dalvafen.device.activity.smartscan.SmartScanActivity");
                            routeBuilder.with("cloudExchange", true);
                            routeBuilder.with("otherAddWay", false);
                            routeBuilder.requestCode(1);
                            routeBuilder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            routeBuilder.go(CloudStoreActivity02.this);
                        } else if (!LocationUtils.isLocationEnabled(CloudStoreActivity02.this)) {
                            LocationUtils.openLocationSettings(CloudStoreActivity02.this);
                        } else {
                            IRouter routeBuilder = Router.build("com.bradelor.moduleperson.activity.cloud.CloudExchangeActivity");
                            routeBuilder.requestCode(1);
                            routeBuilder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            routeBuilder.go(CloudStoreActivity02.this);
                        }
                    });
                }
            });
        }

        /**
         * Clears mThirdPartyPay so that a later "completed" answer queries the plain WeChat order
         * endpoint.
         */
        @JavascriptInterface
        public void evocateWeChatPay(final String msg) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mThirdPartyPay = false;
                    if (!ActivityStack.getInstance().getWXApi().isWXAppInstalled()) {
                        Toast.makeText(CloudStoreActivity02.this, StringResourceIds.wechat_not_installed, Toast.LENGTH_SHORT).show();
                    } else {
                        requestWeChatPay(msg);
                    }
                }
            });
        }

        /**
         * Only channel 2 sets mThirdPartyPay; other channels keep whatever value an earlier call
         * left. Pay mode 1 makes requestThirdWeChat store msg in mOrderSign; for example, channel
         * 2 followed by "completed" leads to checkAliPayStatus(mOrderSign, 1).
         */
        @JavascriptInterface
        public void evocateWeChatPay_Third(final String msg, final int channel) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (channel == 0x2) {
                        mThirdPartyPay = true;
                    }
                    if (!ActivityStack.getInstance().getWXApi().isWXAppInstalled()) {
                        Toast.makeText(CloudStoreActivity02.this, StringResourceIds.wechat_not_installed, Toast.LENGTH_SHORT).show();
                    } else {
                        requestThirdWeChat(msg, 0x1, channel);
                    }
                }
            });
        }

        /**
         * Runs directly on the bridge thread because it only issues a network request. Mode 0 maps
         * to pay mode 1 and mode 1 to pay mode 2, both with type 1; any other mode is ignored.
         */
        @JavascriptInterface
        public void continuousPackagePay(final String msg, final int mode) {
            if (mode == 0) {
                requestContinuousPay(msg, 1, 1);
            } else if (mode == 1) {
                requestContinuousPay(msg, 2, 1);
            }
        }

        /**
         * DensityUtils.useScanV4 chooses between the V4 scanner and the add-device type screen;
         * the shop stays open underneath.
         */
        @JavascriptInterface
        public void addDeviceByScan() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String path = DensityUtils.useScanV4 ? "com.dalvafen.device.activity.scan.CodeScanV4Activity" :
                            "com.dalvafen.device.activity.common.AddDeviceTypeActivity";
                    Router.build(path).go(CloudStoreActivity02.this);
                }
            });
        }

        /**
         * Same route choice as addDeviceByScan, but the shop activity finishes after starting it.
         */
        @JavascriptInterface
        public void addDeviceByScanCode() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String path = DensityUtils.useScanV4 ? "com.dalvafen.device.activity.scan.CodeScanV4Activity" :
                            "com.dalvafen.device.activity.common.AddDeviceTypeActivity";
                    Router.build(path).go(CloudStoreActivity02.this);
                    finish();
                }
            });
        }

        /**
         * Same effect as the "iospushviewcontroller" URL in shouldOverrideUrlLoading.
         */
        @JavascriptInterface
        public void navGoCloudList() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Router.build("com.bradelor.moduleperson.activity.cloud.CloudDeviceListActivity").go(CloudStoreActivity02.this);
                    finish();
                }
            });
        }

        /**
         * Leaves local mode, finishes every activity in the stack and starts the login screen with
         * FLAG_ACTIVITY_NEW_TASK.
         */
        @JavascriptInterface
        public void goAppLogin() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ApiManager.peekInstance().setLocalMode(false);
                    ActivityStack.getInstance().finishAll();
                    IRouter routeBuilder = Router.build("com.dalvafen.modulelogin.business.MainLoginActivity");
                    routeBuilder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    routeBuilder.go(CloudStoreActivity02.this);
                }
            });
        }

        /**
         * The path is appended directly to the open-API base and shop path with no separator
         * added, so it must be relative to the shop root, as in "src/OrderList/OrderList.html#/".
         * The URL is built on the bridge thread and loaded on the main thread unless the activity
         * is finishing.
         */
        @JavascriptInterface
        public void loadUrl(String path) {
            final String url = Urls.getOpenApiBaseUrl() + Urls.getCloudShopPath() + path;

            mHandler.post(new Runnable() {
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

        /**
         * The null check has to come first because a switch on a null String throws. Known keys
         * bump one StatsReporter counter each and unknown keys are ignored; the counters are
         * uploaded in onDestroy.
         */
        @JavascriptInterface
        public void CloudBuried_point(final String msg) {
            if (msg == null) {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (msg) {
                        case "DetailPageCnt":
                            mStatsReporter.countDetailPage();
                            break;
                        case "OrderPageCnt":
                            mStatsReporter.countOrderPage();
                            break;
                        case "ExchangePageCnt":
                            mStatsReporter.countExchangePage();
                            break;
                        case "DescPageCnt":
                            mStatsReporter.countDescPage();
                            break;
                        case "PackagePageCnt":
                            mStatsReporter.countPackagePage();
                            break;
                        case "FBPageCnt":
                            mStatsReporter.countFeedbackPage();
                            break;
                        case "IOTPageCnt":
                            mStatsReporter.countIotPage();
                            break;
                    }
                }
            });
        }

        /**
         * The ODM string is inserted into the script unquoted, so it has to be a valid JavaScript
         * literal such as a JSON object for getODM to receive it.
         */
        @JavascriptInterface
        public void getODMData() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String info = ODMUtil.getJaCloudStoreStr();
                    mWebView.loadUrl("javascript:getODM(" + info + ")");
                }
            });
        }

        @JavascriptInterface
        public void gotoCloudIntroduce() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Router.build("com.bradelor.moduleperson.activity.cloud.CloudIntroduceActivity").go(CloudStoreActivity02.this);
                }
            });
        }

        /**
         * Gives the page the same back behaviour as the hardware back key.
         */
        @JavascriptInterface
        public void onClickBack() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleBack();
                }
            });
        }

        /**
         * Not posted: it logs through uploadPayStatus on the bridge thread. mPaid only becomes
         * true on status 0; for example, status 2 after an earlier 0 leaves it true.
         */
        @JavascriptInterface
        public void Pay_status(String deviceKey, String orderSign, int status, int flag) {
            uploadPayStatus(deviceKey, orderSign, status, flag);
            if (!mPaid) {
                mPaid = (status == 0);
            }
        }

        /**
         * The refreshed device list is parsed with Gson into GlobalDeviceInfo items, and a map of
         * connect key to device type is returned through calldata. On duplicate keys the last type
         * wins. A parse failure, including a null result whose toString throws inside the try,
         * answers calldata({}); an empty list sends nothing.
         */
        @JavascriptInterface
        public void getCacheDeviceType() {
            ApiManager.peekInstance().getFileApi().refreshDevices(new ResultCallback<Integer, BaseInfo>() {
                @Override
                public void onResultBack(Integer code, BaseInfo result, IOException error) {
                    Log.d(TAG, "return info " + result);
                    List<GlobalDeviceInfo> infoList = new ArrayList<>();
                    try {
                        infoList = GsonUtils.getGson().fromJson(result.toString(), new TypeToken<List<GlobalDeviceInfo>>() {
                        }.getType());
                    } catch (Exception e) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mWebView != null) {
                                    mWebView.loadUrl("javascript:calldata(" + "{" + "}" + ")");
                                }
                            }
                        });
                        e.printStackTrace();
                    }
                    if (infoList != null && infoList.size() > 0) {
                        HashMap map = new HashMap();
                        for (GlobalDeviceInfo info : infoList) {
                            map.put(info.getConnectkey(), info.getDevicetype());
                        }

                        String returnJson = GsonUtils.getGson().toJson(map);
                        Log.d(TAG, "get type json " + returnJson);
                        String finalReturnJson = returnJson;

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mWebView != null) {
                                    mWebView.loadUrl("javascript:calldata(" + finalReturnJson + ")");
                                }
                            }
                        });

                    }
                }
            });
        }

        /**
         * Opens help and feedback with "feedback" set to true.
         */
        @JavascriptInterface
        public void GoHelpPage() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("feedback", true);
                    IRouter routeBuilder = Router.build("com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity");
                    routeBuilder.with(bundle);
                    routeBuilder.go(CloudStoreActivity02.this);
                }
            });
        }

        /**
         * mHelpBean is only logged; the help screen is always opened directly.
         */
        @JavascriptInterface
        public void showHelp() {
            Log.i(TAG, "showHelp: mCloudHelpBean == null?-->" + (mHelpBean == null));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(CloudStoreActivity02.this, CloudFunctionHelp.class);
                    startActivity(intent);
                }
            });
        }
    }

    private class WebPageClient extends WebViewClient {

        /**
         * For pages other than goods, order list and order list details, the loading overlay is
         * hidden and the fake progress stopped; those three leave mLayoutLoad unchanged. Then the
         * web view or the error layout is shown: no recorded error and a network means the web
         * view; no network shows the network message; a recorded error keeps the error text set by
         * the error callback.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "onPageFinished: url-->" + maskToken(url));
            if (isFinishing()) {
                return;
            }
            if (!url.contains("src/Goods/Goods.html") && !url.contains("src/OrderList/OrderList.html")
                    && !url.contains("src/OrderList/OrderListDetails.html")) {
                mLayoutLoad.setVisibility(View.GONE);
                if (mLoadingAnimator != null) {
                    mLoadingAnimator.cancel();
                }
            }
            if (!mErrorOccurred) {
                if (NetworkUtils.isNetworkConnected(CloudStoreActivity02.this)) {
                    mWebView.setVisibility(View.VISIBLE);
                    mErrorPageLl.setVisibility(View.GONE);
                } else {
                    mWebView.setVisibility(View.GONE);
                    mErrorPageLl.setVisibility(View.VISIBLE);
                    mErrorDesTv.setText(getSourceString(StringResourceIds.network_unavailable));
                }
            } else {
                mWebView.setVisibility(View.GONE);
                mErrorPageLl.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mErrorOccurred = false;
                    if (isFinishing()) {
                        return;
                    }
                    // When the error layout is up, the loading overlay is not laid over it, so a
                    // reload from the error page keeps the error visible until the page finishes.
                    if (mErrorPageLl.getVisibility() != View.VISIBLE) {
                        mLayoutLoad.setVisibility(View.VISIBLE);
                    }
                    // Listeners are removed before cancel so the old animator cannot update views
                    // after being replaced.
                    if (mLoadingAnimator != null) {
                        mLoadingAnimator.removeAllUpdateListeners();
                        mLoadingAnimator.cancel();
                    }
                    mLoadingAnimator = ValueAnimator.ofInt(10, 90);
                    mLoadingAnimator.setDuration(15000);
                    mLoadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (isFinishing()) {
                                return;
                            }
                            final int progress = (int) animation.getAnimatedValue();
                            mProgress.setProgress(progress);

                            if (!NetworkUtils.isNetworkConnected(CloudStoreActivity02.this)) {
                                mWebView.setVisibility(View.GONE);
                                mLayoutLoad.setVisibility(View.GONE);
                                mErrorPageLl.setVisibility(View.VISIBLE);
                                mErrorDesTv.setText(getSourceString(StringResourceIds.network_unavailable));
                            }

                        }
                    });
                    mLoadingAnimator.start();
                }
            });
            Log.d(TAG, "onPageStarted: url-->" + maskToken(url));
        }


        /**
         * Only DNS, connection and timeout errors switch to the network error page with reload;
         * other error codes are left to onPageFinished.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                Log.i(TAG, "onReceivedError: ");
                mWebView.setVisibility(View.GONE);
                mLayoutLoad.setVisibility(View.GONE);
                mErrorPageLl.setVisibility(View.VISIBLE);
                mErrorDesTv.setText(getSourceString(StringResourceIds.network_unavailable));
                mReloadTv.setVisibility(View.VISIBLE);
                mErrorOccurred = true;
            }
        }

        /**
         * Favicon requests for sub-resources are answered with the bundled icon_loading.png as
         * image/png. If the asset cannot be opened, null lets WebView fetch normally. Main-frame
         * requests are never intercepted.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                try {
                    return new WebResourceResponse("image/png", null, new BufferedInputStream(view.getContext().getAssets().open("icon_loading.png")));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Only 404 responses are acted on. Sub-resource favicons and the device list_v3 call are
         * ignored; any other 404 shows the page-load error.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            int statusCode = errorResponse.getStatusCode();
            Log.i(TAG, "onReceivedHttpError: url-->" + maskToken(String.valueOf(request.getUrl())) + ", " + statusCode);
            if (404 == statusCode) {
                Log.i(TAG, "onReceivedHttpError: statuscode-->" + statusCode);
                if ((!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) || (request.getUrl().toString().contains("/device/device?method=list_v3"))) {
                    Log.i(TAG, "onReceivedHttpError: favicon 请求错误，不做处理");
                } else {
                    mWebView.setVisibility(View.GONE);
                    mLayoutLoad.setVisibility(View.GONE);
                    mErrorPageLl.setVisibility(View.VISIBLE);
                    mErrorDesTv.setText(getSourceString(StringResourceIds.page_load_error));
                    // Inside this branch statusCode is 404, so the reload button is hidden here.
                    if (statusCode == 404) {
                        mReloadTv.setVisibility(View.GONE);
                    } else {
                        mReloadTv.setVisibility(View.VISIBLE);
                    }
                    mErrorOccurred = true;
                }
            }


        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            Log.d(TAG, "Gray url is  " + maskToken(url));
            if (url == null) {
                return false;
            }

            if (url.contains("alipay") || url.contains("alipays")) {
                if (!isAlipayInstalled()) {
                    Toast.makeText(CloudStoreActivity02.this, StringResourceIds.alipay_not_installed, Toast.LENGTH_SHORT).show();
                    return true;
                }
                PayTask alipay = new PayTask(CloudStoreActivity02.this);
                boolean isIntercepted = alipay.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        final String returnUrl = result.getReturnUrl();
                        if (!TextUtils.isEmpty(returnUrl)) {
                            CloudStoreActivity02.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("Gray", "return url--->" + returnUrl);
                                    view.loadUrl(returnUrl);
                                }
                            });

                        }
                    }
                });
                if (isIntercepted) {
                    return true;
                }
            }
            //微信支付
            if (url.contains("wx.tenpay.com")) {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", Urls.getOpenApiBaseUrl());
                mWebView.loadUrl(url, extraHeaders);
                return true;
            }

            if (url.contains("weixin://wap/pay?prepayid")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    Toast.makeText(CloudStoreActivity02.this, StringResourceIds.wechat_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
            // The page signals close and navigation by loading these marker URLs, which are
            // handled here instead of being loaded.
            if (url.contains("iosnavgoback")) {
                if (mPaid) {
                    LocalBroadcastManager.getInstance(CloudStoreActivity02.this).sendBroadcast(new Intent(CLOUD_STATE_CHANGED));
                }
                finish();
                return true;
            }
            if (url.contains("iospushviewcontroller")) {
                Router.build("com.bradelor.moduleperson.activity.cloud.CloudDeviceListActivity").go(CloudStoreActivity02.this);
                finish();
                return true;
            }
            // Any other non-http scheme is consumed so WebView does not try to load it.
            if (!(url.startsWith("http") || url.startsWith("https"))) {
                return true;
            }
            Log.i(TAG, "shouldOverrideUrlLoading: " + maskToken(url));
            // Below API 26 the URL is loaded explicitly and consumed; from API 26 on, returning
            // false lets WebView load it itself.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                view.loadUrl(url);
                return true;
            }

            return false;

        }

        /**
         * Pre-LOLLIPOP variant: matches "/favicon.ico" anywhere in the lowercased URL, main frame
         * included, and serves the same bundled icon.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (url.toLowerCase().contains("/favicon.ico")) {
                try {
                    return new WebResourceResponse("image/png", null, new BufferedInputStream(view.getContext().getAssets().open("icon_loading.png")));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


    }

    /**
     * Created in initWebView, so it is null until then; onDestroy checks for that before
     * uploading.
     */
    public StatsReporter mStatsReporter;
    /**
     * Connect key from the "uid_key" extra; sent as eseeid in the start URL.
     */
    String mUidKey;
    int mChannel;
    /**
     * Taken from the device list when readIntentExtras runs; stays 0 if the device is not found.
     */
    int mChannelCount;
    /**
     * Starts at -1 and becomes the "from" extra, default 0, in readIntentExtras. A value matching
     * no FROM_* constant leaves path and query empty, so only the base URL with the fixed
     * parameters is loaded.
     */
    int mFrom = -1;
    int mOrderId;
    /**
     * Last human-readable payment outcome ("pay success", "pay cancel", a server message);
     * uploadPayStatus attaches it together with the reported status.
     */
    String mPayMessage;
    /**
     * -1 means unknown, 0 success and 2 cancelled, either by the user in the confirm dialog or by
     * WeChat. Once it is not -1, uploadPayStatus also sends device, order and renew fields.
     */
    int mPayStatus = -1;
    private int mFlowState = FLOW_NONE;
    /**
     * Set when a WeChat pay request is dispatched and cleared by onWeChatPayResult. If it is still
     * set 1.5 s after onResume, the user is asked via showCloudDialog.
     */
    private boolean mPendingWeChat = false;
    /**
     * True when the first returned cloud service has cloud_video 0. It sends a successful
     * enableCloudChannels on to startCloudPayment instead of showing the success toast.
     */
    private boolean mNoCloudVideo = false;
    /**
     * Gates mDeviceCallback; every handled mHandler message clears it, so only the first relevant
     * device state after a request is acted on.
     */
    private boolean mAwaitingDevice = false;
    /**
     * Set right after each settings commit; the first result clears it, and results that find it
     * false are dropped, so repeated or late callbacks for the same request are ignored.
     */
    private boolean mRequestPending = false;
    /**
     * Set when a bind is attempted; onDestroy then broadcasts ACTION_UPDATE_LIST.
     */
    private boolean mCloudChanged = false;
    /**
     * Returned as the "PayResult" extra by handleBack. It is set true whenever a trial or bind
     * response arrives, whatever its outcome.
     */
    private boolean mPayResult = false;
    /**
     * Filled by requestWeChatPay before startWeChatPay reads it on an executor thread.
     */
    CloudWeChatInfo mWeChatInfo;
    /**
     * With core size 0 and a SynchronousQueue, each task is handed straight to an idle or new
     * thread (up to 250) and is never queued; idle threads end after 30 s. Callers check
     * isShutdown because onDestroy shuts it down.
     */
    private ExecutorService mExecutor = new LoggingThreadPoolExecutor(0, 250, 30, TimeUnit.SECONDS, new SynchronousQueue<>());
    /**
     * Created during activity construction, so it runs on the main looper. Messages 0, 1 and 2 map
     * to online(0/1/2); every message also dismisses loading and clears mAwaitingDevice, while
     * posted Runnables bypass handleMessage.
     */
    final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            dismissLoading();
            mAwaitingDevice = false;
            Log.d(TAG, "handleMessage() called with: msg = [" + msg.what + "]");
            switch (msg.what) {
                case 0:
                    mWebView.loadUrl("javascript:online(0)");
                    break;
                case 1:
                    mWebView.loadUrl("javascript:online(1)");
                    break;
                case 2:
                    mWebView.loadUrl("javascript:online(2)");
                    break;
            }
        }
    };
    /*设备连接状态*/
    private final DeviceStateListener mDeviceCallback = new DeviceStateListener() {

        // Ignored unless mAwaitingDevice is set. With FLOW_NONE, state 6 gives online(0), 10 gives
        // online(2), and 2, 8 or 11 give online(1). In any other flow, state 6 runs
        // startCloudPayment. Under FLOW_DEVICE_MODEL, states 10, 2, 8 and 11 answer calltype with
        // the fallback model and reset the flow.
        @Override
        public void onStateChanged(ChannelHost host, int what, int value) {
            if (!mAwaitingDevice) {
                return;
            }
            switch (what) {
                case 6:
                    if (mFlowState == FLOW_NONE) {
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                startCloudPayment();
                            }
                        });
                    }
                    break;
                case 10:
                    if (mFlowState == FLOW_NONE) {
                        mHandler.sendEmptyMessage(2);
                    } else if (mFlowState == FLOW_DEVICE_MODEL) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                HashMap map = new HashMap();
                                map.put(mDeviceWrapper.getDevice().getConnectKey(), "astx_nobayrot");
                                String s = GsonUtils.getGson().toJson(map);
                                Log.d(TAG, "call type " + s);
                                mWebView.loadUrl("javascript:calltype(" + s + ")");
                                mFlowState = FLOW_NONE;
                            }
                        });
                    }
                    break;
                case 2:
                case 8:
                case 11:
                    if (mFlowState == FLOW_NONE) {
                        mHandler.sendEmptyMessage(1);
                    } else if (mFlowState == FLOW_DEVICE_MODEL) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                HashMap map = new HashMap();
                                map.put(mDeviceWrapper.getDevice().getConnectKey(), "astx_nobayrot");
                                String s = GsonUtils.getGson().toJson(map);
                                Log.d(TAG, "call type " + s);
                                mWebView.loadUrl("javascript:calltype(" + s + ")");
                                mFlowState = FLOW_NONE;
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getPriority() {
            return 1;
        }
    };

    /*查询第三方支付结果*/
    final void checkAliPayStatus(final String sign, int payWay) {

        // Queries a third-party order's status for the given pay way; the sign is handed to the
        // callback so it can address the matching order in the page.
        ApiManager.peekInstance().getRequestApi().queryLinkVisualOrder(
                UserPreferences.getInstance().getAccessToken(), sign, payWay, BaseInfo.class,
                new CloudStoreActivity02$PayStatusCallback(this, sign));
    }

    /*请求第三方支付订单*/
    private void requestThirdWeChat(final String msg, final int payMode, final int channel) {
        // Only pay mode 1 records msg as the current order sign; pay mode 2 leaves mOrderSign as
        // it was.
        if (payMode == 0x1) {
            mOrderSign = msg;
        }
        ApiManager.peekInstance().getRequestApi().
                signLinkVisualOrder(msg, payMode, CloudWeChatInfo.class, new CloudStoreActivity02$WeChatPayCallback(this, payMode, msg, channel));
    }

    /**
     * Same sign rule as requestThirdWeChat; the pre-entrust request is sent with an empty string
     * as its fourth argument.
     */
    private void requestContinuousPay(final String msg, final int payMode, final int type) {
        if (payMode == 0x1) {
            mOrderSign = msg;
        }
        ApiManager.peekInstance().getRequestApi().
                cloudPreEntrust(msg, payMode, type, "", CloudSignInfo.class, new CloudStoreActivity02$SignCallback(this, payMode, msg));
    }

    private void requestWeChatPay(final String msg) {
        mOrderSign = msg;
        // requestId is kept so onDestroy can cancel the request, and it is reset when the answer
        // arrives. Success needs code 1 and an empty error_description. A server error shows its
        // mapped message; a null result shows status dialog 6.
        requestId = ApiManager.peekInstance().getRequestApi().getWeChatPayOrderSign(Urls.extraPath, msg, CloudWeChatInfo.class,
                new ResultCallback<Integer, CloudWeChatInfo>() {
                    @Override
                    public void onResultBack(Integer integer, CloudWeChatInfo result, IOException exception) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                requestId = 0;
                                if (integer == 1 && TextUtils.isEmpty(result.getError_description())) {
                                    mWeChatInfo = result;
                                    startWeChatPay();
                                } else if (result != null) {
                                    Toast.makeText(CloudStoreActivity02.this, ErrorMessages.getMessage(CloudStoreActivity02.this,
                                            result.getError()), Toast.LENGTH_SHORT).show();
                                } else if (!isFinishing()) {
                                    showStatusDialog(6);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * The single channel is sent as a JSON array string, for example channel 3 becomes "[3]". On
     * code 1 with open_status 1, the status dialog is shown and action_upload_cloud_record is
     * broadcast with the device id and a one-element channel array.
     */
    private void trialCloudDevice(final String eseeid, final int channel, boolean accrptKey) {
        showDefaultLoading();
        String channels = "[" + channel + "]";
        ApiManager.peekInstance().getRequestApi().trialCloudService(UserPreferences.getInstance().getAccessToken(), eseeid,
                channels, CloudResultStatusInfo.class,
                new ResultCallback<Integer, CloudResultStatusInfo>() {
                    @Override
                    public void onResultBack(Integer integer, CloudResultStatusInfo result, IOException exception) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                mPayResult = true;
                                if (integer == 1 && result.getOpen_status() == 1) {
                                    showStatusDialog(0);
                                    int[] channelArray = {channel};
                                    Intent intent = new Intent();
                                    intent.setAction("action_upload_cloud_record");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("key_action_upload_connect_key", eseeid);
                                    bundle.putIntArray("key_action_upload_channel", channelArray);
                                    intent.putExtras(bundle);
                                    LocalBroadcastManager.getInstance(CloudStoreActivity02.this).sendBroadcast(intent);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * The PayReq is built from mWeChatInfo off the main thread; "Sign=WXPay" is the fixed package
     * value of WeChat app payment. mPendingWeChat and loading are set only when the executor still
     * accepts work, and the result arrives later through onWeChatPayResult.
     */
    final void startWeChatPay() {
        Runnable weChatRunnable = new Runnable() {
            @Override
            public void run() {
                IWXAPI api = WXAPIFactory.createWXAPI(CloudStoreActivity02.this, null);
                api.registerApp(mWeChatInfo.getAppid());
                PayReq request = new PayReq();
                request.appId = mWeChatInfo.getAppid();
                request.partnerId = mWeChatInfo.getPartnerid();
                request.prepayId = mWeChatInfo.getPrepayid();
                request.packageValue = "Sign=WXPay";
                request.nonceStr = mWeChatInfo.getNonce_str();
                request.timeStamp = mWeChatInfo.getTimestamp();
                request.sign = mWeChatInfo.getSign();
                boolean sendReq = api.sendReq(request);
                Log.d(TAG, "wechat result " + sendReq);
            }
        };
        if (!mExecutor.isShutdown()) {
            mPendingWeChat = true;
            showDefaultLoading();
            mExecutor.execute(weChatRunnable);
        }
    }

    /**
     * Purely numeric signs are passed as a bare number and others as a quoted string, for example
     * "123" gives payment_failed(123) and "ab1" gives payment_failed("ab1").
     */
    final void notifyPaymentFailed(@NonNull String sign) {
        if (mWebView == null) {
            return;
        }
        if (TextUtils.isDigitsOnly(sign)) {
            mWebView.loadUrl("javascript:payment_failed(" + sign + ")");
        } else {
            mWebView.loadUrl("javascript:payment_failed(\"" + sign + "\")");
        }
    }

    /**
     * Queries one battery channel. errcode 0 moves on to writing its cloud status in
     * paySequentialChannels. errcode 3 ends the flow with the success toast. Any other code
     * records the channel as failed and moves to the next one, or on the last one shows the
     * failures.
     */
    private void payDeviceChannel(final int channel) {
        mDeviceWrapper
                .getDevice()
                .getChannel(channel).getDeviceInfo()
                .newQuery()
                .queryBasic()
                .queryCapability()
                .queryRecord()
                .queryChannel()
                .queryInfo()
                .setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost host, int errcode, int msgId, int object) {
                // Stale or repeated results are dropped once the request is consumed or the
                // activity is finishing.
                if (isFinishing() || !mRequestPending) {
                    return;
                }
                mRequestPending = false;
                if (errcode == 0) {
                    paySequentialChannels(channel);
                } else if (errcode == 3) {
                    mFlowState = FLOW_NONE;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            CustomToast customToast = new CustomToast(CloudStoreActivity02.this);
                            customToast.setIcon(R.mipmap.ic_toast_success);
                            customToast.setMessage(getSourceString(StringResourceIds.cloud_enable_success));
                            customToast.show();
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mFailedChannels.add(channel);
                            int index = mBatteryChannels.indexOf(channel);
                            // The last queued channel ends the loop; for example, with queue [1,4]
                            // and failures [1,4], the dialog lists "2,5".
                            if (index == mBatteryChannels.size() - 0x1) {
                                StringBuilder channelStr = new StringBuilder();
                                for (Integer entry : mFailedChannels) {
                                    // +1 turns channel indexes into 1-based labels, and the
                                    // substring below drops the trailing comma.
                                    channelStr.append(entry + 0x1).append(",");
                                }
                                channelStr = new StringBuilder(channelStr.substring(0, channelStr.length() - 0x1));
                                mFlowState = FLOW_NONE;
                                showChannelsFailedDialog(channelStr.toString());
                            } else {
                                payDeviceChannel(mBatteryChannels.get(index + 0x1));
                            }
                        }
                    });
                }
            }
        }).commit();
        // Set after commit so the callbacks above accept exactly one result for this query.
        mRequestPending = true;
    }

    /**
     * Single-channel devices report success or status 4 from the cloudEnabled option, first
     * querying basic, capability and record data (30 s timeout) when no model is cached. errcode 4
     * shows the connect-timeout dialog. Multi-channel devices query channel data and queue each
     * battery channel that needs cloud recording turned on.
     */
    private void startCloudPayment() {
        //验证设备
        final DeviceSettings deviceSettings = mDeviceWrapper.getDevice().getOptions();
        if ((mDeviceWrapper.getInfo().getChannel_count() == 1)) {
            if (deviceSettings.getModel(-1) != null) {
                if (deviceSettings.isCloudEnabled()) {
                    dismissLoading();
                    CustomToast customToast = new CustomToast(CloudStoreActivity02.this);
                    customToast.setIcon(R.mipmap.ic_toast_success);
                    customToast.setMessage(getSourceString(StringResourceIds.cloud_enable_success));
                    customToast.show();
                } else {
                    showStatusDialog(4);
                }
            } else {
                //获取信息
                deviceSettings.newQuery().setTimeout(30000).queryBasic().queryCapability()
                        .queryRecord().setCallback(new RecordQueryCallback() {
                    @Override
                    public void onResult(ChannelHost host, int errcode, int msgId, int object) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (errcode == 0) {
                                    DeviceSettings deviceSettings = host.getOptions();
                                    if (deviceSettings.isCloudEnabled()) {
                                        dismissLoading();
                                        CustomToast customToast = new CustomToast(CloudStoreActivity02.this);
                                        customToast.setIcon(R.mipmap.ic_toast_success);
                                        customToast.setMessage(getSourceString(StringResourceIds.cloud_enable_success));
                                        customToast.show();
                                    } else {
                                        showStatusDialog(4);
                                    }
                                } else if (errcode == 4) {
                                    mRequestPending = false;
                                    showStatusDialog(1);
                                }
                            }
                        });
                    }
                }).commit();
                mRequestPending = true;
                // During the model-query flow no loading indicator is shown for this query.
                if (mFlowState != FLOW_DEVICE_MODEL) {
                    showDefaultLoading();
                }
            }
        } else {
            //多通道
            final DeviceSettings deviceSetting = mDeviceWrapper.getDevice().getOptions();
            //获取参数
            deviceSetting.newQuery().setTimeout(30000).queryBasic().queryCapability()
                    .queryRecord()
                    .queryChannel()
                    .queryInfo()
                    .setCallback(new RecordQueryCallback() {
                @Override
                public void onResult(ChannelHost host, int errcode, int msgId, int object) {
                    DeviceSettings deviceSettings = host.getOptions();
                    if (errcode == 0) {
                        mBatteryChannels.clear();
                        mFailedChannels.clear();
                        // mChannels comes from fetchCloudServices. Missing values default to 0 or
                        // "", so such a channel is never queued.
                        for (int id : mChannels) {
                            Integer signalMode = deviceSettings.getChannelSleepState(id);
                            String signalName = deviceSettings.getChannelModel(id);
                            Integer ipcStatus = deviceSettings.getChannelState(id);

                            if (signalMode == null) {
                                signalMode = 0;
                            }
                            if (signalName == null) {
                                signalName = "";
                            }
                            if (ipcStatus == null) {
                                ipcStatus = 0;
                            }
                            // A channel is queued when its model contains BATTERY_IPC, its sleep
                            // state is 1 or 3 and its state is 0 or 2. For example, with channels
                            // [0,1,2], if only channel 1 is a BATTERY_IPC with sleep 1 and state
                            // 0, the queue is [1].
                            if ((signalName.contains("BATTERY_IPC")) && ((signalMode == 0x1) || (signalMode == 0x3)) && ((ipcStatus == 0x0) || (ipcStatus) == 0x2)) {
                                mBatteryChannels.add(id);
                            }
                        }
                        // A non-empty queue switches to FLOW_SINGLE and starts with the first
                        // channel; an empty one reports success at once.
                        if (mBatteryChannels.size() > 0) {
                            mFlowState = FLOW_SINGLE;
                            payDeviceChannel(mBatteryChannels.get(0));
                        } else {
                            dismissLoading();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomToast customToast = new CustomToast(CloudStoreActivity02.this);
                                    customToast.setIcon(R.mipmap.ic_toast_success);
                                    customToast.setMessage(getSourceString(StringResourceIds.cloud_enable_success));
                                    customToast.show();
                                }
                            });
                        }
                    } else if (errcode == 4) {
                        mRequestPending = false;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showStatusDialog(1);
                            }
                        });
                    }
                }
            }).commit();
            mRequestPending = true;
            if (mFlowState != FLOW_DEVICE_MODEL) {
                //打开加载对话框
                showDefaultLoading();
            }
        }
    }

    /**
     * Uses the wrapper's cached model when present. Otherwise it queries the device and sends the
     * model from getModel(-1), or the fallback literal when that is null; errcode is not checked.
     * The reply is calltype({connectKey: model}), for example calltype({"K1":"M"}).
     */
    private void callDeviceType() {
        String model = mDeviceWrapper.getModel();
        if (TextUtils.isEmpty(model)) {
            //获取信息
            mDeviceWrapper.getDevice().getOptions().newQuery().setTimeout(30000).queryBasic()
                    .queryCapability().queryRecord().setCallback(new RecordQueryCallback() {
                @Override
                public void onResult(ChannelHost host, int errcode, int msgId, int object) {

                    DeviceSettings deviceSetting = host.getOptions();
                    String devType = deviceSetting.getModel(-0x1);
                    if (devType == null) {
                        devType = "astx_nobayrot";
                    }

                    String finalDevType = devType;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //回调type
                            HashMap map = new HashMap();
                            map.put(mDeviceWrapper.getDevice().getConnectKey(), finalDevType);
                            String s = GsonUtils.getGson().toJson(map);
                            Log.d(TAG, "call type " + s);
                            mWebView.loadUrl("javascript:calltype(" + s + ")");
                        }
                    });

                }
            }).commit();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    HashMap map = new HashMap();
                    map.put(mDeviceWrapper.getDevice().getConnectKey(), model);
                    String s = GsonUtils.getGson().toJson(map);
                    Log.d(TAG, "call type " + s);
                    mWebView.loadUrl("javascript:calltype(" + s + ")");
                }
            });
        }
    }

    /**
     * On the error page, or with no web history, the activity exits with RESULT_OK plus "Channel"
     * and "PayResult". Otherwise the first matching URL fragment wins. Goods pages exit, several
     * shop pages get their own JavaScript back handler, and any other page uses WebView history.
     */
    private void handleBack() {
        if (mErrorPageLl.getVisibility() == View.VISIBLE) {
            Log.i(TAG, "onBackPressed -->出错 ");
            if (mPaid) {
                LocalBroadcastManager.getInstance(CloudStoreActivity02.this).sendBroadcast(new Intent(CLOUD_STATE_CHANGED));
            }
            Intent intent = new Intent();
            intent.putExtra("Channel", mChannel);
            intent.putExtra("PayResult", mPayResult);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (mWebView.canGoBack()) {
                Log.i(TAG, "onBackPressed url --> " + maskToken(mWebView.getUrl()));
                // The goods index and goods-from-device pages are treated as the shop's root, so
                // back leaves the activity instead of stepping through history.
                if (mWebView.getUrl().contains("src/Goods/Goods.html") || mWebView.getUrl().contains("GoodsDetailsFromDevice")) {
                    if (mPaid) {
                        LocalBroadcastManager.getInstance(CloudStoreActivity02.this).sendBroadcast(new Intent(CLOUD_STATE_CHANGED));
                    }
                    Intent intent = new Intent();
                    intent.putExtra("Channel", mChannel);
                    intent.putExtra("PayResult", mPayResult);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (mWebView.getUrl().contains("OrderDetails.html")) {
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
                    // This page gets both the JS handler and a history step back.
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
            } else {
                if (mPaid) {
                    LocalBroadcastManager.getInstance(CloudStoreActivity02.this).sendBroadcast(new Intent(CLOUD_STATE_CHANGED));
                }
                Intent intent = new Intent();
                intent.putExtra("Channel", mChannel);
                intent.putExtra("PayResult", mPayResult);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * The channel lists are created here and must exist before any device callback adds to them.
     * Registering with PayCallbackManager is what delivers onWeChatPayResult to this activity.
     */
    private void readIntentExtras() {
        mErrorOccurred = false;
        mBatteryChannels = new ArrayList<>();
        mFailedChannels = new ArrayList<>();
        Intent mIntent = getIntent();
        mFrom = mIntent.getIntExtra("from", 0);
        mChannel = mIntent.getIntExtra("channel", 0x0);
        mUidKey = mIntent.getStringExtra("uid_key");
        if (mUidKey != null) {
            DeviceWrapper deviceWrapper = DeviceListManager.getInstance().findDevice(mUidKey);
            if (deviceWrapper != null) {
                mChannelCount = deviceWrapper.getChannelCount();
            }
        }
        PayCallbackManager.getInstance().register(this);
    }

    /**
     * Applies the ODM header colour to the status bar and a gradient to the reload button, and
     * only runs when a head background is configured. Colours without "#" get one, so "1A2B3C"
     * becomes "#1A2B3C". An unparsable colour throws from Color.parseColor and is caught, leaving
     * any earlier changes in place.
     */
    private void applyOdmStyle() {
        String cloudStoreStr = ODMUtil.getJaCloudStoreStr();
        if (!TextUtils.isEmpty(cloudStoreStr)) {
            JACloudStore jaCloudStore = GsonUtils.getGson().fromJson(cloudStoreStr, JACloudStore.class);
            if ((jaCloudStore != null) && !TextUtils.isEmpty(jaCloudStore.getHead_Bg())) {
                String headBg = jaCloudStore.getHead_Bg();

                String gradientColor = jaCloudStore.getGradient_color();
                String gradientColor2 = jaCloudStore.getGradient_color2();

                try {
                    if (!TextUtils.isEmpty(headBg)) {
                        if (!headBg.startsWith("#")) {
                            headBg = "#" + headBg;
                        }
                        int headColor = Color.parseColor(headBg);

                        // The status bar is restyled only when the header colour differs from the
                        // inherited default and the helper reports support.
                        if (headColor != defaultStatusBarColor && StatusBarUtils2.isSupported(this)) {
                            StatusBarUtils2.setFitsSystemWindows(this, true);
                            StatusBarUtils2.setTranslucentStatus(this);
                            StatusBarUtils2.setStatusBarColor(this, headColor);
                            StatusBarUtils2.setStatusBarDarkTheme(this, true);
                        }
                    }
                    if (!TextUtils.isEmpty(gradientColor) && !TextUtils.isEmpty(gradientColor2)) {
                        if (!gradientColor.startsWith("#")) {
                            gradientColor = "#" + gradientColor;
                        }
                        if (!gradientColor2.startsWith("#")) {
                            gradientColor2 = "#" + gradientColor2;
                        }
                        int color1 = Color.parseColor(gradientColor);
                        int color2 = Color.parseColor(gradientColor2);
                        if (1 == TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())) {
                        }
                        // LEFT_RIGHT with color2 listed first puts gradient_color2 on the left
                        // edge and gradient_color on the right.
                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color2, color1});
                        gradientDrawable.setCornerRadius(DensityUtils.dp2px(this, 15));
                        mReloadTv.setBackground(gradientDrawable);
                        mReloadTv.setTextColor(getResources().getColor(R.color.text_light));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The bridge is registered and the clients are set before the first load, so the page can call
     * androidNative straight away. Content debugging is enabled only for debuggable builds. The
     * path and query follow mFrom, and each query part starts with "&" because it is appended
     * after the fixed parameters.
     */
    private void initWebView() {
        mStatsReporter = new StatsReporterImpl();
        mReloadTv.setText(getSourceString(StringResourceIds.reload));
        // In right-to-left locales the back arrow is turned to point the other way.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            mBack.setRotation(180);
        }
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.addJavascriptInterface(new NativeJsBridge(), "androidNative");
        // LOAD_NO_CACHE makes every page load come from the network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= 19
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        mWebView.setWebViewClient(new WebPageClient());
        mWebView.setWebChromeClient(new WebChromeHandler());
        String path = "";
        String query = "";
        if (mFrom == FROM_CLOUD) {
            path = Urls.getCloudShopIndexPath();
        } else if (mFrom == FROM_PLAYER || mFrom == FROM_MAIN) {
            path = Urls.getCloudShopIndexPath();
            // For example, uid "K1", channel 2 and 4 channels append
            // "&eseeid=K1&channel=2&channel_count=4".
            query += ("&eseeid=" + mUidKey + "&channel=" + mChannel + "&channel_count=" + mChannelCount);
        } else if (mFrom == FROM_ORDER) {
            // The order paths end in "#/", so the parameters appended below land after the hash,
            // in the fragment.
            path = Urls.getCloudShopPath() + "src/OrderList/OrderList.html#/";
            query += ("&eseeid=" + mUidKey + "&service_channel=" + mChannel);
        } else if (mFrom == FROM_ORDER_DETAILS) {
            path = Urls.getCloudShopPath() + "src/OrderList/OrderListDetails.html#/";
            query += ("&order_id=" + mOrderId);
        } else if (mFrom == FROM_CLOUD_DIALOG) {
            path = Urls.getCloudShopIndexPath();
            query += ("&eseeid" + "=" + mUidKey + "&channel=" + mChannel + "&channel_count=" + mChannelCount + "&renewal_fee=true");
        } else if (mFrom == FROM_BANK) {
            path = Urls.getCloudShopPath() + "index.html#/";
            query = "&CloudDescription=true";
        }
        String url = Urls.getOpenApiBaseUrl() + path // 获取路径
                + "?access_token=" + UserPreferences.getInstance().getAccessToken() // 获取token
                + "&app_bundle=" + Urls.extraPath
                + "&goods_language=" + LanguageUtil.getCloudLanguage() // 获取语言
                + "&isIOS=false"
                + "&version_number=" + AppUtils.getVersionName(this)
                + query;
        mWebView.loadUrl(url);

    }

    private boolean isAlipayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(getPackageManager());
        return componentName != null;
    }

    /**
     * The result fields are set only for a known status with a message; the order fields depend on
     * the activity's mPayStatus, not the passed status. An upload is sent on every call. For
     * example, after a WeChat success (message "pay success", mPayStatus 0) all fields are set.
     */
    private void uploadPayStatus(String deviceKey, String orderSign, int payStatus, int flag) {

        if (payStatus != -1 && !TextUtils.isEmpty(mPayMessage)) {
            mLogUploader.setPayResult(payStatus);
            mLogUploader.setPayDetail(mPayMessage);
        }
        if (mPayStatus != -1) {
            mLogUploader.setDeviceId(deviceKey);
            mLogUploader.setOrderId(orderSign);
            mLogUploader.setOrderResult(mPayStatus);
            mLogUploader.setRenew(flag);
        }
        mLogUploader.upload();
    }

    /**
     * Sends one cloud id per requested channel as a JSON array. On success, mChannels is rebuilt
     * from the response rather than the input, each cloud_video value is paired with its channel,
     * and the first entry sets mNoCloudVideo. An empty or failed response shows the enable-failed
     * dialog.
     */
    private void fetchCloudServices(final int[] channels) {

        JSONArray jsonArray = new JSONArray();

        for (int channel : channels) {
            jsonArray.put(mDeviceWrapper.getCameraInfo(channel).getCloud_id());
        }

        ApiManager.peekInstance().getRequestApi().getEseeCloudList(UserPreferences.getInstance().getAccessToken(),
                jsonArray.toString(), CloudServiceInfoList.class,
                new ResultCallback<Integer, CloudServiceInfoList>() {
                    @Override
                    public void onResultBack(Integer requestId, CloudServiceInfoList result, IOException e) {

                        if (requestId == 1 && result != null && !result.getList().isEmpty()) {
                            final List<CloudServiceInfo> cloudList = result.getList();
                            mChannels = new int[cloudList.size()];
                            final int[] values = new int[cloudList.size()];
                            for (int i = 0; i < cloudList.size(); i++) {
                                CloudServiceInfo cloudInfo = cloudList.get(i);
                                mChannels[i] = cloudInfo.getChannel();
                                values[i] = cloudInfo.getCloud_video();
                            }
                            showDefaultLoading();
                            mNoCloudVideo = (values[0] == 0);
                            enableCloudChannels(true, mChannels, values);

                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showStatusDialog(2);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Reloads the device list so the wrapper's camera info is current. Only onModeChanged acts:
     * type 1 continues to fetchCloudServices and any other type shows the enable-failed dialog.
     */
    private void prepareDevices(final int[] channels) {
        // 获取设备信息
        DeviceListManager.getInstance().load(1, new DeviceListener() {
            @Override
            public void onDeviceLoaded(DeviceWrapper wrapper) {

            }

            @Override
            public void onModeChanged(int type, boolean result) {
                if (type == 1) {
                    fetchCloudServices(channels);
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showStatusDialog(2);
                        }
                    });
                }
            }

            @Override
            public void onChannelChanged(DeviceWrapper wrapper, int channel, int state) {

            }

            @Override
            public void onDeviceRemoved(DeviceWrapper wrapper) {

            }

            @Override
            public void onDeviceUpdated(DeviceWrapper wrapper) {

            }

            @Override
            public void onPageChanged(int count) {

            }
        });
    }

    /**
     * channelId is passed on to the callback unchanged and may be empty; requestId lets onDestroy
     * cancel the request.
     */
    private void requestAliPayOrder(String sign, int... channelId) {
        requestId = ApiManager.peekInstance().getRequestApi().getAlipayOrderSign(
                Urls.extraPath, sign, CloudResultStatusInfo.class, new CloudStoreActivity02$OrderPayCallback(this, channelId, sign));
    }

    /**
     * mCloudChanged is set before the request, so onDestroy asks other screens to refresh even if
     * binding fails. On code 1, the bound channel numbers from the response start prepareDevices.
     */
    private void bindCloudDevice(final String connectkey, final String did) {
        showDefaultLoading();
        mCloudChanged = true;
        ApiManager.peekInstance().getRequestApi().bindOssCloud(UserPreferences.getInstance().getAccessToken(), connectkey, did,
                true, CloudResultInfoList.class,
                new ResultCallback<Integer, CloudResultInfoList>() {
                    @Override
                    public void onResultBack(Integer integer, CloudResultInfoList result, IOException exception) {
                        requestId = 0;
                        mPayResult = true;
                        if (integer == 1) {
                            List<CloudResultInfo> cloudResultList = result.getList();
                            int cloudListSize = cloudResultList.size();
                            final int[] channelList = new int[cloudListSize];
                            for (int i = 0; i < cloudListSize; i++) {
                                channelList[i] = cloudResultList.get(i).getChannel();
                            }
                            prepareDevices(channelList);
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showStatusDialog(2);
                                }
                            });

                        }
                    }
                });
    }

    /**
     * Codes 1, 4 and 6 show one confirm button; code 2's confirm opens the cloud service screen
     * for this device and mSelectedChannel. Other codes keep the two-button layout with an empty
     * message.
     */
    final void showStatusDialog(final int statusCode) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        dismissLoading();
        if (mDialog == null) {
            mDialog = new ButtonDialog(this);
        }
        if (mDialog.isShowing() || isDestroyed() || isFinishing()) {
            return;
        }
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        // The dialog is reused, so the cancel button's visibility and confirm colour are reset
        // here; otherwise a code that hid cancel would keep it hidden for the next one.
        mDialog.cancelBtn.setVisibility(View.VISIBLE);
        mDialog.confirmBtn.setTextColor(ContextCompat.getColor(this, R.color.dialog_confirm_text));
        String buttonRight = getSourceString(StringResourceIds.confirm);
        String buttonLeft = getSourceString(StringResourceIds.cancel);
        String message = "";
        switch (statusCode) {
            case 1:
                message = getSourceString(StringResourceIds.device_connect_timeout);
                mDialog.cancelBtn.setVisibility(View.GONE);
                mDialog.confirmBtn.setTextColor(ContextCompat.getColor(this, R.color.text_light));
                break;
            case 2:
                message = getSourceString(StringResourceIds.cloud_enable_failed);
                buttonRight = getSourceString(StringResourceIds.go_now);
                mDialog.cancelBtn.setTextColor(ContextCompat.getColor(this, R.color.dialog_cancel_text));
                break;
            case 4:
                message = getSourceString(StringResourceIds.cloud_upload_disabled);
                mDialog.cancelBtn.setVisibility(View.GONE);
                break;
            case 6:
                message = getSourceString(StringResourceIds.order_create_failed);
                mDialog.cancelBtn.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        mDialog.contentTv.setText(message);
        mDialog.confirmBtn.setText(buttonRight);
        mDialog.cancelBtn.setText(buttonLeft);

        mDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (statusCode == 2) {
                    IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2");
                    routeBuilder.with("uid_key", mDeviceWrapper.getInfo().getEseeid());
                    routeBuilder.with("channel", mSelectedChannel);
                    routeBuilder.go(CloudStoreActivity02.this);
                }
            }
        });
        mDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * The caller has already built the 1-based channel string, so the failure list is cleared here
     * to start the next run empty; only a confirm button is shown.
     */
    private void showChannelsFailedDialog(String channelsInfo) {
        dismissLoading();
        mFailedChannels.clear();
        if (mDialog == null) {
            mDialog = new ButtonDialog(this);
        }
        if (mDialog.isShowing()) {
            return;
        }
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.cancelBtn.setVisibility(View.GONE);
        mDialog.confirmBtn.setTextColor(ContextCompat.getColor(this, R.color.dialog_confirm_text));

        String message = String.format(getSourceString(StringResourceIds.channels_failed_format), channelsInfo);
        String buttonRight = getSourceString(StringResourceIds.confirm);
        String buttonLeft = getSourceString(StringResourceIds.cancel);

        mDialog.contentTv.setText(message);
        mDialog.confirmBtn.setText(buttonRight);
        mDialog.cancelBtn.setText(buttonLeft);

        mDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Writes cloud status for one channel and then advances the queue. Success on the last channel
     * shows the success toast or, if any failed, the failure dialog. A failure is recorded first.
     * For example, queue [0,3,5] with 3 failing ends with the dialog listing "4".
     */
    private void paySequentialChannels(final int channel) {
        DeviceSettingsEditor settingsEditor = mDeviceWrapper.getDevice().getChannel(channel).getDeviceInfo().getSettingsEditor();
        // on success the editor keeps the channel's cloud recording in the device's settings
        settingsEditor.setChannelCloudStatus(true, channel, null);

        settingsEditor.setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(final ChannelHost host, final int errcode, int msgId, int object) {
                if (isFinishing() || !mRequestPending) {
                    return;
                }
                mRequestPending = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errcode == 0) {
                            // The last queued channel ends the flow and resets mFlowState.
                            if (mBatteryChannels.indexOf(channel) == mBatteryChannels.size() - 0x1) {
                                /*获取信息完成，判断失败列表*/
                                if (mFailedChannels.size() == 0) {
                                    dismissLoading();
                                    CustomToast customToast = new CustomToast(CloudStoreActivity02.this);
                                    customToast.setIcon(R.mipmap.ic_toast_success);
                                    customToast.setMessage(getSourceString(StringResourceIds.cloud_enable_success));
                                    customToast.show();
                                } else {
                                    StringBuilder channelStr = new StringBuilder();
                                    for (Integer entry : mFailedChannels) {
                                        channelStr.append(entry + 0x1).append(",");
                                    }
                                    channelStr = new StringBuilder(channelStr.substring(0, channelStr.length() - 0x1));
                                    showChannelsFailedDialog(channelStr.toString());
                                }
                                mFlowState = FLOW_NONE;
                            } else {
                                /*未获取完成，获取下一个*/
                                payDeviceChannel(mBatteryChannels.get(mBatteryChannels.indexOf(channel) + 0x1));
                            }
                        } else {
                            if (mBatteryChannels.indexOf(channel) == mBatteryChannels.size() - 0x1) {
                                /*获取信息完成，判断失败列表*/
                                mFailedChannels.add(channel);
                                StringBuilder channelStr = new StringBuilder();
                                for (Integer entry : mFailedChannels) {
                                    channelStr.append(entry + 0x1).append(",");
                                }
                                channelStr = new StringBuilder(channelStr.substring(0, channelStr.length() - 0x1));
                                mFlowState = FLOW_NONE;
                                showChannelsFailedDialog(channelStr.toString());
                            } else {
                                /*未获取完成，获取下一个*/
                                mFailedChannels.add(channel);
                                payDeviceChannel(mBatteryChannels.get(mBatteryChannels.indexOf(channel) + 0x1));
                            }

                        }
                    }
                });

            }
        });
        settingsEditor.commit();
        mRequestPending = true;
    }

    /**
     * A single editor on the device options writes each channel's status and cloud_video value. A
     * single-channel device whose first value is 0 also gets cloudEnabled set. Success goes to the
     * toast, or to startCloudPayment when mNoCloudVideo; failure shows the enable-failed dialog.
     */
    private void enableCloudChannels(boolean value, final int[] channels, int[] values) {
        //开启云服务
        final DeviceSettingsEditor settingsEditor = mDeviceWrapper.getDevice().getOptions().getSettingsEditor();
        settingsEditor.setTimeout(30000);
        int len = channels.length;
        for (int i = 0; i < len; i++) {
            settingsEditor.setChannelCloudStatus(value, channels[i], values[i]);
        }
        // For example, channels [2] with values [0] on a one-channel device set cloudEnabled and
        // then continue into startCloudPayment.
        if ((mDeviceWrapper.getInfo().getChannel_count() == 1) && (values != null) && (values[0] == 0)) {
            settingsEditor.setValue("cloudEnabled", true);
        }
        settingsEditor.setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost host, final int errcode, int msgId, int object) {
                if (isFinishing() || !mRequestPending) {
                    return;
                }
                mRequestPending = false;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errcode == 0) {
                            if (!mNoCloudVideo) {
                                dismissLoading();
                                CustomToast customToast = new CustomToast(CloudStoreActivity02.this);
                                customToast.setIcon(R.mipmap.ic_toast_success);
                                customToast.setMessage(getSourceString(StringResourceIds.cloud_enable_success));
                                customToast.show();
                            } else {
                                startCloudPayment();
                            }
                        } else {
                            showStatusDialog(2);
                        }
                    }
                });

            }
        });
        settingsEditor.commit();
        mRequestPending = true;
    }

    /**
     * Any previous toast is cancelled first, so quick successive messages replace each other
     * instead of queueing.
     */
    private void showToast3(String msg) {
        if (!isFinishing()) {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.NO_GRAVITY, 0, 0);
            if (mToast == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mToast.show();
                }
            });
        }
    }

    /**
     * Asks whether the WeChat payment finished. "Not completed" only records mPayStatus 2 and
     * sends nothing to the page; "completed" starts queryWeChatResult. The ODM style sets texts by
     * resource id and shows the divider lines.
     */
    private void showCloudDialog() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (mConfirmDialog == null) {
            mConfirmDialog = new ButtonDialog(this);
        }
        if (mConfirmDialog.isShowing()) {
            return;
        }
        mConfirmDialog.show();
        mConfirmDialog.setCanceledOnTouchOutside(false);
        mConfirmDialog.cancelBtn.setVisibility(View.VISIBLE);
        mConfirmDialog.confirmBtn.setVisibility(View.VISIBLE);
        mConfirmDialog.confirmBtn.setTextColor(ContextCompat.getColor(CloudStoreActivity02.this, R.color.dialog_confirm_text));
        mConfirmDialog.cancelBtn.setTextColor(ContextCompat.getColor(CloudStoreActivity02.this, R.color.dialog_cancel_text));
        String buttonRight, buttonLeft, message;
        if (ListConstants.ODM_STYLE) {
            mConfirmDialog.contentLayout.setBackgroundResource(R.drawable.odm_dialog_bg);
            mConfirmDialog.topLine.setVisibility(View.VISIBLE);
            mConfirmDialog.middleLine.setVisibility(View.VISIBLE);
            mConfirmDialog.confirmBtn.setText(StringResourceIds.pay_finished);
            mConfirmDialog.confirmBtn.setTextColor(getResources().getColor(R.color.odm_dialog_confirm_text));
            mConfirmDialog.cancelBtn.setText(StringResourceIds.pay_cancelled);
            mConfirmDialog.contentTv.setText(StringResourceIds.pay_result_query_odm);

        } else {
            message = getSourceString(StringResourceIds.pay_result_query);
            buttonRight = getSourceString(StringResourceIds.pay_completed);
            buttonLeft = getSourceString(StringResourceIds.pay_not_completed);
            mConfirmDialog.confirmBtn.setText(buttonRight);
            mConfirmDialog.cancelBtn.setText(buttonLeft);
            mConfirmDialog.contentTv.setText(message);
        }

        mConfirmDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
                mPayStatus = 2;
            }
        });
        mConfirmDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
                queryWeChatResult();
            }
        });
    }

    /**
     * Built and shown on the first call; later calls reuse it and only show it when it is hidden.
     * Confirm opens the app's settings.
     */
    private void showPermissionDialog() {
        if (mPermissionDialog == null) {
            mPermissionDialog = new MessageDialog(this);
            mPermissionDialog.show();
            mPermissionDialog.messageView.setText(StringResourceIds.permission_denied_tip);
            mPermissionDialog.leftButton.setText(StringResourceIds.cancel);
            mPermissionDialog.rightButton.setText(StringResourceIds.go_to_settings);
            mPermissionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean isFromRight) {

                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void confirm(View view) {
                    LocationUtils.openAppSettings(CloudStoreActivity02.this);
                }
            });
        }
        if (!mPermissionDialog.isShowing()) {
            mPermissionDialog.show();
        }
    }

    /**
     * Same lazy pattern as showPermissionDialog, with the payment permission text and extra
     * message padding.
     */
    private void showCameraPermissionDialog() {
        if (mNotifyDialog == null) {
            mNotifyDialog = new MessageDialog(this);
            mNotifyDialog.show();
            mNotifyDialog.messageView.setText(StringResourceIds.pay_permission_tip);
            mNotifyDialog.setMessagePadding(11, 38,
                    11, 27);
            mNotifyDialog.leftButton.setText(StringResourceIds.cancel);
            mNotifyDialog.rightButton.setText(StringResourceIds.go_now);
            mNotifyDialog.rightButton.setTextColor(getResources().getColor(R.color.dialog_confirm_text));
            mNotifyDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean isFromRight) {

                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void confirm(View view) {
                    LocationUtils.openAppSettings(CloudStoreActivity02.this);
                }
            });
        }
        if (!mNotifyDialog.isShowing()) {
            mNotifyDialog.show();
        }
    }

    /**
     * Uses the same numeric or quoted argument rule as notifyPaymentFailed, then marks the
     * activity as paid.
     */
    final void notifyOrderPaid(@NonNull String sign) {
        if (mWebView == null) {
            return;
        }
        if (TextUtils.isDigitsOnly(sign)) {
            mWebView.loadUrl("javascript:orderPaycall(" + sign + ")");
        } else {
            mWebView.loadUrl("javascript:orderPaycall(\"" + sign + "\")");
        }
        if (!mPaid) {
            mPaid = true;
        }
    }

    /**
     * A third-party order is checked with checkAliPayStatus and pay way 1. Otherwise, code 1 with
     * error_description means failure, msg 1 success (mPayStatus 0) and msg 0 failure; any other
     * msg changes nothing. A non-1 code reports failure with the mapped error or "pay fail".
     */
    private void queryWeChatResult() {
        if (mThirdPartyPay) {
            checkAliPayStatus(mOrderSign, 0x1);
            return;
        }
        ApiManager.peekInstance().getRequestApi().
                queryWeChatPayOrder(Urls.extraPath, mOrderSign, CloudWeChatResultInfo.class,
                        new ResultCallback<Integer, CloudWeChatResultInfo>() {
                            @Override
                            public void onResultBack(Integer integer, CloudWeChatResultInfo result, IOException exception) {
                                if (isDestroyed()) {
                                    return;
                                }
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (integer == 1) {
                                            if (result.getError_description() != null) {
                                                mPayMessage = (result.getError_description());
                                                Log.d(TAG, "onResultBack: 支付出错。原因：" + result.getError_description());
                                                notifyPaymentFailed(mOrderSign);
                                            } else {
                                                if (result.getMsg() == 0x1) {
                                                    mPayMessage = ("pay success");
                                                    mPayStatus = 0;
                                                    notifyOrderPaid(mOrderSign);
                                                } else if (result.getMsg() == 0x0) {
                                                    mPayMessage = (result.getErrMsg());
                                                    notifyPaymentFailed(mOrderSign);
                                                }
                                            }
                                        } else {
                                            if (result != null) {
                                                mPayMessage = (ErrorMessages.getMessage(CloudStoreActivity02.this,
                                                        result.getError()));
                                            } else {
                                                mPayMessage = ("pay fail");
                                            }
                                            notifyPaymentFailed(mOrderSign);
                                        }

                                    }
                                });
                            }
                        });
    }

    /**
     * Result codes follow the WeChat SDK: 0 success, -1 error, -2 user cancel. Clearing
     * mPendingWeChat stops onResume's delayed check from asking the user. On success the outcome
     * sent to the page comes from the server query.
     */
    @Override
    public void onWeChatPayResult(final int result) {
        Log.d(TAG, "WeChat pay code: " + result);
        dismissLoading();
        mPendingWeChat = false;
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }

        if (result == 0x0) {
            queryWeChatResult();
        } else if (result == -0x1) {
            mPayMessage = ("pay fail");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyPaymentFailed(mOrderSign);
                }
            });
        } else if (result == -0x2) {
            mPayMessage = ("pay cancel");
            mPayStatus = 2;
            Toast.makeText(this, getSourceString(StringResourceIds.pay_cancelled), Toast.LENGTH_SHORT).show();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyPaymentFailed(mOrderSign);
                }
            });


        }
    }

    /**
     * The AlipayTask runs on the executor with the order info and callback sign; after onDestroy
     * has shut the executor down, nothing is run.
     */
    public void submitOrderSign(String alipayInfo, String mCallBackSign, int... channelId) {
        Log.d(TAG, "order sign ---> " + alipayInfo + " order id ---> " + mOrderId);
        CloudStoreActivity02$AlipayTask task = new CloudStoreActivity02$AlipayTask(this, alipayInfo, mCallBackSign, channelId);
        if (!mExecutor.isShutdown()) {
            mExecutor.execute(task);
        }
    }


    /**
     * Only request code 1 with RESULT_OK is handled; the exchange result is passed in single
     * quotes to the page's redemption() on the main loop.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x1 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("ExchangeResult");
            Log.d(TAG, "exchange result: " + result);
            final String finalResult = result;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:redemption('" + finalResult + "')");
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Unlike handleBack, this closes without setting a result intent.
     */
    @OnClick(R2.id.title_bar_go_back)
    public void onClick() {
        if (mPaid) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CLOUD_STATE_CHANGED));
        }
        finish();
    }


    @OnClick(R2.id.tv_reload)
    void onClickReload(View view) {
        mWebView.reload();
    }

    /**
     * bind must come before applyOdmStyle and initWebView, which use injected views;
     * readIntentExtras must come before initWebView, whose URL depends on mFrom, mUidKey and the
     * channel fields.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_cloud_store);
        ButterKnife.bind(this);
        Router.injectParams(this);
        initBackButton();
        setTitleText("");
        applyOdmStyle();
        readIntentExtras();
        initWebView();
    }

    /**
     * Pending handler work is removed first so queued Runnables do not reach the WebView being
     * destroyed. The WebView is blanked, detached and destroyed; cookies are cleared, the open
     * request cancelled, dialogs closed, the executor shut down, and channel 0 disconnected unless
     * the device is pre-connected.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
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

        // CookieSyncManager is initialised before CookieManager is used to remove all cookies.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        dismissLoading();
        if (mToast != null) {
            mToast.cancel();
        }

        if (requestId != 0) {
            JAHttpManager.getInstance().cancelRequest(requestId);
            requestId = 0;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        if (mCloudChanged) {
            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATE_LIST);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        mExecutor.shutdown();

        if (mDeviceWrapper != null) {
            mDeviceWrapper.getDevice().unregisterEventListener(mDeviceCallback);
            if (!mDeviceWrapper.isPreConnect() && mDeviceWrapper.getDevice().isChannelConnected(0)) {
                mDeviceWrapper.getDevice().getChannel(0).disconnect2();
            }
        }
        if (mNotifyDialog != null) {
            if (mNotifyDialog.isShowing()) {
                mNotifyDialog.dismiss();
            }
            mNotifyDialog = null;
        }
        if (mLoadingAnimator != null) {
            mLoadingAnimator.removeAllUpdateListeners();
            mLoadingAnimator.cancel();
            mLoadingAnimator = null;
        }
        if (mStatsReporter != null) {
            mStatsReporter.upload();
        }
        super.onDestroy();
    }

    /**
     * An empty grant array, as for a cancelled request, is ignored. Code 105 retries
     * startWeChatPay or explains the denial; code 103 opens the exchange screen with request code
     * 1 or shows the settings prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if ((grantResults != null) && (grantResults.length > 0)) {
            switch (requestCode) {
                case 105:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startWeChatPay();
                    } else {
                        dismissLoading();
                        showCameraPermissionDialog();
                    }
                    break;
                case 103:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        IRouter routeBuilder = Router.build("com.bradelor.moduleperson.activity.cloud.CloudExchangeActivity");
                        routeBuilder.requestCode(1);
                        routeBuilder.go(this);
                    } else {
                        showPermissionDialog();
                    }
                    break;
            }
        }
    }

    /**
     * The 1.5 s delay gives onWeChatPayResult time to arrive after returning from WeChat; if it
     * has not, the user is asked via showCloudDialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPendingWeChat) {
                    dismissLoading();
                    mPendingWeChat = false;
                    showCloudDialog();
                }
            }
        }, 1500);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Overrides the base title-bar ODM styling with a white background, the standard title colour
     * and back icon, and a visible divider.
     */
    @Override
    public void setODMColor(View view) {
        view.setBackgroundColor(Color.WHITE);
        TextView title = view.findViewById(R.id.title_tv);
        ImageView iconBack = view.findViewById(R.id.title_back_iv);
        title.setTextColor(getResources().getColor(R.color.title_text));
        iconBack.setImageResource(R.mipmap.ic_title_back);
        findViewById(R.id.title_line_view).setVisibility(View.VISIBLE);
    }

    /*日志中隐藏 access_token*/
    private static String maskToken(String url) {
        // Replaces everything after "access_token=" up to the next & or #, for example
        // "?access_token=abc&x=1" becomes "?access_token=***&x=1"; a null URL is returned as null.
        if (url == null) {
            return null;
        }
        return url.replaceAll("access_token=[^&#]*", "access_token=***");
    }
}
