/*
 * Guides the user to join the device's Wi-Fi through the system settings, then searches for the
 * device and either opens the live preview or returns RESULT_OK to the caller. init prepares state
 * and a Wi-Fi broadcast receiver, then builds the tip texts. Tapping the settings view launches
 * Wi-Fi settings for a result. After the user comes back, two paths can start the search: the
 * receiver's network-state callback and a check delayed by 2 s in onActivityResult, coordinated
 * through mReturnedFromSettings and mWifiConnected. Search progress arrives through onSetupStep,
 * onSetupFinished and onSetupError, and navigation waits for onResume when the page is not in the
 * foreground.
 */
package com.dalvafen.device.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.receiver.wifi.BaseWifiReceiver;
import com.dalvafen.device.receiver.wifi.WifiEventReceiver;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.wifi.WifiSearchTask;
import com.bravora.commonutils.utils.DensityUtils;
import android.text.style.ImageSpan;
import com.bravora.modulesrc.StringResourceIds;

import java.util.Locale;

public class PreConnectDeviceActivity extends DeviceTaskActivity {

    /**
     * Request code sent with the Wi-Fi settings launch and matched in onActivityResult.
     */
    private static final int REQ_TO_SELECT_WIFI = 291;

    @BindView(R2.id.c9)
    TextView mTip1Tv;
    @BindView(R2.id.d9)
    TextView mTip2Tv;
    @BindView(R2.id.e9)
    TextView mTip3Tv;
    @BindView(R2.id.f9)
    TextView mTip4Tv;
    @BindView(R2.id.Q7)
    TextView mSettingTv;
    @BindView(R2.id.b9)
    ImageView mTip1Iv;

    private WifiManager mWifiManager;

    /**
     * Set only when settings returns a result; until then, network events from the receiver are
     * ignored, so changes seen before the user leaves do not trigger a search.
     */
    private boolean mReturnedFromSettings;
    /**
     * Set by the receiver when it starts a search, so the delayed check in onActivityResult does
     * not start a second one.
     */
    private boolean mWifiConnected;

    private WifiEventReceiver mWifiReceiver;
    private PreConnectDeviceActivity.WifiListener mWifiListener;

    private BaseTask mSearchTask;
    private Handler mHandler;

    /**
     * Read from the intent, defaulting to true; when false, a finished search returns RESULT_OK
     * instead of opening the preview.
     */
    private boolean mAutoPreview;

    private void initDeviceState() {
        mHandler = new Handler();
        mWifiManager = (WifiManager) (getApplicationContext().getSystemService(Context.WIFI_SERVICE));

        // setupInfo is inherited; if the caller omitted this extra it stays null, and
        // openPreviewPage then does nothing.
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("bundle_device_setup_info");
        mAutoPreview = getIntent().getBooleanExtra("bundle_auto_preview", true);
        // The null check keeps a repeated call from registering a second receiver; the one
        // registered here is unregistered in onDestroy.
        if (mWifiListener == null) {
            mWifiListener = new PreConnectDeviceActivity.WifiListener(this);

            // 开始监听Wi-Fi状态改变事件
            mWifiListener.start();

            // 注册WifiEventReceiver
            mWifiReceiver = new WifiEventReceiver();
            mWifiReceiver.setListener(mWifiListener);
            IntentFilter filter = new IntentFilter();
            // Both network-state and supplicant-state broadcasts are forwarded to mWifiListener.
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            registerReceiver(mWifiReceiver, filter);
        }
    }

    /**
     * The task is created once, with tag SEARCH_DEVICE_1, a 5000 ms timeout and this activity as
     * listener. A later call while it is still running asks it to stop and re-executes it after
     * 1000 ms; otherwise it runs again immediately.
     */
    private void searchDevice() {
        if (mSearchTask == null) {
            // 创建线程的初期使用默认超时时间
            mSearchTask = new WifiSearchTask(this, DeviceSetupTag.SEARCH_DEVICE_1, 5000);
            mSearchTask.setListener(this);
        } else if (mSearchTask.isRunning()) {
            // 之前存在任务，并且正在执行，则进行停止处理
            mSearchTask.requestStop();

            // 之前存在任务，并且正在执行，则在等待1s后执行
            mSearchTask.exec(1000L, setupInfo, true, false, false, false);
            // Returning here keeps the immediate exec below from also queuing the task.
            return;
        }
        mSearchTask.exec(0L, setupInfo, true, false, false, false);
    }

    /**
     * Opens PreViewDeviceVideoActivity at most once: mNavigated is set before either branch, so a
     * second call returns early, even while a deferred launch is pending. Private info is cleared
     * from setupInfo before it goes into the intent.
     */
    private void openPreviewPage() {
        if (setupInfo == null) {
            return;
        }
        if (mNavigated) {
            return;
        }
        mNavigated = true;
        setupInfo.setPrivateInfo(null);
        // While paused, the launch is stored instead; onResume runs the stored callback and then
        // drops it.
        if (mResumed) {
            Intent intent = new Intent(PreConnectDeviceActivity.this, PreViewDeviceVideoActivity.class);
            intent.putExtra("bundle_device_setup_info", setupInfo);
            startActivity(intent);
            finish();
        } else {
            // 页面不可见时，通过回调延后到onResume再打开预览页
            mPendingPreviewCallback = new PreviewReadyCallback() {
                @Override
                public void onReady() {
                    Intent intent = new Intent(PreConnectDeviceActivity.this, PreViewDeviceVideoActivity.class);
                    intent.putExtra("bundle_device_setup_info", setupInfo);
                    startActivity(intent);
                    finish();
                }
            };
        }
    }

    /**
     * Sets the title and the four tip texts. Tips 1 and 3 get an inline icon in place of the
     * [icon] marker, and a marker in tip 2 is emphasised.
     */
    private void initTips() {
        bindBackButton();
        setTitleText(getSourceString(StringResourceIds.ci));

        final String tip1 = getSourceString(StringResourceIds.el) + "[icon]" + getSourceString(StringResourceIds.fl);
        String tip2 = getSourceString(StringResourceIds.rl);
        final String tip3 = getSourceString(StringResourceIds.ql) + "[icon]" + getSourceString(StringResourceIds.Jk);

        // The icon is sized from the text views' heights, which stay zero until layout. The work
        // therefore waits for the first global layout in which mTip1Tv has a height, then removes
        // the listener so it runs only once.
        mTip1Tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mTip1Tv.getHeight() > 0) {
                    mTip1Tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // 将"[icon]"替换为图标
                    int tip1Start = tip1.indexOf("[icon]");
                    Drawable drawable = getResources().getDrawable(R.mipmap.g1);
                    // The icon is as wide as the view is tall and 5.5 dp shorter; for example, a
                    // 60 px view where 5.5 dp converts to 16 px gives a 60 by 44 px icon.
                    drawable.setBounds(0, 0, mTip1Tv.getHeight(), mTip1Tv.getHeight() - DensityUtils.dp2px(PreConnectDeviceActivity.this, 5.5f));
                    ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                    SpannableString spannableString = new SpannableString(tip1);
                    spannableString.setSpan(span, tip1Start, tip1Start + "[icon]".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mTip1Tv.setText(spannableString);

                    int tip3Start = tip3.indexOf("[icon]");
                    drawable = getResources().getDrawable(R.mipmap.g1);
                    // Tip 3 uses mTip3Tv's own height, read in the same pass, and a fresh drawable
                    // so each span keeps its own bounds.
                    drawable.setBounds(0, 0, mTip3Tv.getHeight(), mTip3Tv.getHeight() - DensityUtils.dp2px(PreConnectDeviceActivity.this, 5.5f));
                    span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                    spannableString = new SpannableString(tip3);
                    spannableString.setSpan(span, tip3Start, tip3Start + "[icon]".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mTip3Tv.setText(spannableString);
                }
            }
        });


        // 将"11111111"加粗并加下划线
        int tip2Start = tip2.indexOf("11111111");
        int end = tip2Start + "11111111".length();
        // When the marker is absent, indexOf gives -1 and the plain text is shown without spans.
        if (tip2Start >= 0) {
            SpannableString spannableString = new SpannableString(tip2);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            UnderlineSpan underlineSpan = new UnderlineSpan();
            spannableString.setSpan(styleSpan, tip2Start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(underlineSpan, tip2Start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mTip2Tv.setText(spannableString);
        } else {
            mTip2Tv.setText(tip2);
        }
        mTip4Tv.setText(StringResourceIds.wk);
        mSettingTv.setText(StringResourceIds.Kk);

        // Any locale whose language code contains zh gets the first image; all others get the
        // second.
        if (Locale.getDefault().getLanguage().contains("zh")) {
            mTip1Iv.setImageResource(R.mipmap.H);
        } else {
            mTip1Iv.setImageResource(R.mipmap.b0);
        }
    }

    public interface PreviewReadyCallback {
        void onReady();
    }

    /**
     * Receives the broadcasts forwarded by mWifiReceiver and starts the search when Wi-Fi reports
     * connected after the user has returned from settings.
     */
    private class WifiListener extends BaseWifiReceiver {

        public WifiListener(Context context) {
            super(context);
        }

        @Override
        public void onNetworkStateChanged(Intent intent, NetworkInfo networkInfo) {
            super.onNetworkStateChanged(intent, networkInfo);
            if (!mReturnedFromSettings) {
                return;
            }
            // Connection is re-checked through WifiUtils rather than read from networkInfo; a
            // disconnected state does nothing.
            boolean isConnected = WifiUtils.isWifiConnected(PreConnectDeviceActivity.this);
            if (isConnected) {
                // The flag is set first so the delayed check in onActivityResult will not search
                // again. Repeated connected events still call searchDevice, which restarts a
                // running task.
                mWifiConnected = true;
                showLoadingDialog(false);
                searchDevice();
            }
        }
    }

    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object info, long useTime) {
        // Once a step's elapsed time reaches twice the task's remaining timeout, loading is
        // dismissed and the step is reported as handled without reaching the base class. For
        // example, a remaining timeout of 5000 ms stops any step at 10000 ms or later here.
        if (useTime >= mSearchTask.getRemainingTimeout() * 2L) {
            dismissLoading();
            return true;
        }
        return super.onSetupStep(tag, info, useTime);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_pre_connect;
    }

    @Override
    protected void init() {
        super.init();
        initDeviceState();
        initTips();
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object info, boolean success) {
        super.onSetupFinished(tag, info, success);
        // Only the search started by searchDevice is handled here; other tags are left to the base
        // class.
        if (tag == DeviceSetupTag.SEARCH_DEVICE_1) {
            if (info != null) {
                // A null result keeps the setupInfo that came with the intent.
                setupInfo = (DeviceSetupInfo) info;
            }
            dismissLoading();
            if (mAutoPreview) {
                openPreviewPage();
            } else {
                // 直接返回结果给上级页面
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object info) {
        super.onSetupError(tag, info);
        // On a search error only the loading dialog is closed and the page stays open.
        if (tag == DeviceSetupTag.SEARCH_DEVICE_1) {
            dismissLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so any result code from settings counts as a return
        // and enables the receiver path.
        if (requestCode == REQ_TO_SELECT_WIFI) {
            mReturnedFromSettings = true;
            // With Wi-Fi off, nothing is scheduled and no loading dialog is shown.
            if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
                showLoadingDialog(false);
                // After 2000 ms, search if Wi-Fi is connected and the receiver has not already
                // started a search. If Wi-Fi is still not connected, close the loading dialog. If
                // the receiver already found a connection, nothing happens here.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean isConnected = WifiUtils.isWifiConnected(PreConnectDeviceActivity.this);
                        if (isConnected && !mWifiConnected) {
                            searchDevice();
                        } else if (!mWifiConnected) {
                            dismissLoading();
                        }
                    }
                }, 2000L);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Dropping queued callbacks keeps the delayed Wi-Fi check from running after the
            // activity is gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mWifiManager = null;

        if (mSearchTask != null) {
            mSearchTask.cancel2();
            mSearchTask = null;
        }
        if (mWifiReceiver != null) {
            // Pairs with the registration in initDeviceState; the null check skips this when
            // registration never happened.
            unregisterReceiver(mWifiReceiver);
            mWifiReceiver = null;
            mWifiListener = null;
        }
    }

    /**
     * Foreground flag read by openPreviewPage, kept current by onPause and onResume.
     */
    private boolean mResumed;
    /**
     * A preview launch deferred while paused; cleared after onResume runs it.
     */
    private PreviewReadyCallback mPendingPreviewCallback;
    private boolean mNavigated;

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        if (mPendingPreviewCallback != null) {
            mPendingPreviewCallback.onReady();
            mPendingPreviewCallback = null;
        }
    }

    /**
     * Launches the system Wi-Fi settings and resets both flags, so only network events after the
     * user returns can start a search.
     */
    @OnClick(R2.id.Q7)
    public void onSettingClicked() {
        // 跳转到设置页面进行Wi-Fi选择
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivityForResult(intent, REQ_TO_SELECT_WIFI);
        mReturnedFromSettings = false;
        mWifiConnected = false;
    }
}
