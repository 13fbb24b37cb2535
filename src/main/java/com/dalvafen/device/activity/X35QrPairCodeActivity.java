/*
 * Shows a pairing QR code that carries the user's Wi-Fi credentials (or an APN string) and then
 * sends the user to the matching connect screen. onCreate binds the views, sizes the QR area from
 * the screen height, and reads the setup info and optional APN string from the intent. For a
 * temporary device or an APN, the code is drawn at once; otherwise a session is fetched from the
 * cloud API first, sometimes after copying the local device list into the setup info. One Handler
 * carries the delayed work: the hint pulse and, for cloud sessions, an expiry that swaps the code
 * for a tappable error panel. sessionInfo and apnInfo decide whether Next and the enlarged popup
 * respond.
 */
package com.dalvafen.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chenenyu.router.Router;
import com.chenenyu.router.IRouter;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.device.R;
import com.bravora.modulemain.resid.R$id;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.util.LanguageParamBuilder;
import com.dalvafen.device.utils.QrCodeUtils;
import com.dalvafen.device.util.TimestampUtils;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.pojo.LanguageComparison;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.device.DeviceSessionInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.analytics.StatCache;
import com.dalvafen.modulelist.devices.StatsRecorder;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.modulesrc.StringResourceIds;

import app.cloud.ApiManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class X35QrPairCodeActivity extends BaseActivity {

    /**
     * Delay before the underlined hint below the code appears and starts pulsing: 5 × 1000 = 5,000
     * ms.
     */
    private static final long ERROR_DELAY = 5 * 1000L;
    /**
     * How long a cloud-session QR stays on screen before showError replaces it: 5 × 60 × 1000 =
     * 300,000 ms.
     */
    private static final long ERROR_RETRY_DELAY = 5 * 60 * 1000L;

    @BindView(3853)
    ImageView mQrCodeIv;
    @BindView(4138)
    TextView mTipTv;
    @BindView(4014)
    TextView mSoundWrongTv;
    @BindView(3734)
    TextView mNextTv;
    @BindView(3408)
    LinearLayout mErrorLl;
    @BindView(3412)
    TextView mErrorTv;
    @BindView(3282)
    ImageView mDescScanIv;

    /**
     * Full-screen enlarged copy of the QR, built on the first tap and reused afterwards;
     * onClickCancel, onKeyDown and showError close it first.
     */
    private PopupWindow popupWindow;

    private DeviceSetupInfo setupInfo;
    /**
     * Null until requestQrSession succeeds; its presence lets Next and the enlarged popup work for
     * non-temporary devices.
     */
    private DeviceSessionInfo sessionInfo;
    /**
     * When non-empty, the QR encodes this string directly and Next goes to the 4G connect flow.
     */
    private String apnInfo;

    private List<LanguageComparison> languageList;

    /**
     * Created in initData on the UI thread; onDestroy nulls it, and callbacks check for null so
     * nothing new is scheduled after destruction.
     */
    private Handler handler;

    /**
     * Side of the square QR image and error panel in pixels, set by adjustQrSize before anything
     * is drawn.
     */
    private int qrSize;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b1);
        ButterKnife.bind(this);

        // Order matters: adjustQrSize must set qrSize before initData can draw a bitmap, and
        // initViews reads sessionInfo, which is still null while a session request is pending.
        initStatusBar();
        adjustQrSize();
        initData();
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks cancels the pending hint, expiry and pulse loop; popups and
        // dialogs are dismissed so the destroyed window does not leak them.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (languageList != null) {
            languageList.clear();
            languageList = null;
        }
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            exitDialog = null;
        }
    }

    /**
     * Created on the first back press and reused; only its confirm button leaves the screen,
     * through backToMainWithResult(1, false, 0).
     */
    private MessageDialog exitDialog;

    @Override
    public void onBackPressed() {
        if (exitDialog == null) {
            exitDialog = new MessageDialog(this);
            exitDialog.show();
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.mContentTv.setText(StringResourceIds.jG);
            exitDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View view) {
                }

                @Override
                public void confirm(View view) {
                    backToMainWithResult(1, false, 0);
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }
            });
            exitDialog.setMessageMargins(30f, 25f, 30f, 25f);
        }
        // On the first press the dialog was just shown, so this only reopens a dialog that was
        // dismissed earlier.
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    @OnClick({3142})
    protected void onClickCancel(View view) {
        // A tap on cancel first closes the enlarged QR; only when no popup is open does it go on
        // to the exit confirmation.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key while the popup is open keeps onBackPressed from opening the
            // exit dialog on top of it.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initStatusBar() {
        // Each status-bar step is skipped when StatusBarUtils2 reports no support for this device.
        if (!StatusBarUtils2.isSupported(this)) {
            return;
        }
        StatusBarUtils2.setTranslucentStatus(this, true);
        StatusBarUtils2.applyFitsSystemWindows(this);
        StatusBarUtils2.setStatusBarColor(this, getResources().getColor(R.color.y));
        StatusBarUtils2.setLightStatusBar(this, true);
    }

    private void adjustQrSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // Uses the real display height including system bars; for example, a 2400 px tall screen
        // gives 960 px squares for the QR and error panel, and a 288 px tall scan illustration.
        qrSize = (int) (metrics.heightPixels * 0.4f);
        ViewGroup.LayoutParams params = mQrCodeIv.getLayoutParams();
        params.width = params.height = qrSize;
        mQrCodeIv.setLayoutParams(params);
        params = mErrorLl.getLayoutParams();
        params.width = params.height = qrSize;
        mErrorLl.setLayoutParams(params);

        params = mDescScanIv.getLayoutParams();
        params.height = (int) (metrics.heightPixels * 0.12f);
        mDescScanIv.setLayoutParams(params);
    }

    private void initData() {
        Intent intent = getIntent();
        // The setup info is dereferenced right below, so the caller must pass INTENT_SETUP_INFO.
        setupInfo = (DeviceSetupInfo) intent.getSerializableExtra("INTENT_SETUP_INFO");
        apnInfo = intent.getStringExtra("apn_info");
        handler = new Handler();
        String jsonString = FileUtil.getAssetFileToString(this, "language_comparison_table.json");
        // If the asset is empty, languageList stays null and is passed as null to
        // LanguageParamBuilder later.
        if (!TextUtils.isEmpty(jsonString)) {
            languageList = GsonUtils.getGson().fromJson(jsonString, new TypeToken<List<LanguageComparison>>() {
            }.getType());
        }
        // With neither a device id nor a device list, the current device list is copied in before
        // the QR flow starts.
        if (TextUtils.isEmpty(setupInfo.getEseeId()) && setupInfo.getDeviceList() == null) {
            collectDeviceListThenShow();
        } else {
            updateQrState();
        }
    }

    private void initViews() {
        mSoundWrongTv.getPaint().setAntiAlias(true);
        mSoundWrongTv.getPaint().setUnderlineText(true);
        // For a cloud device the session is not yet known here, so Next starts dimmed and disabled
        // until requestQrSession succeeds.
        if (TextUtils.isEmpty(apnInfo) && !setupInfo.isTemp() && sessionInfo == null) {
            mNextTv.setEnabled(false);
            mNextTv.setAlpha(0.5f);
        }
        if (JAODMManager.mJAODMManager.getJaMe().isFNKStyle()) {
            mDescScanIv.setImageResource(R.mipmap.v0);
        } else {
            Glide.with(this)
                    .load(R.mipmap.a0)
                    .into(mDescScanIv);
        }
    }

    @OnClick({4014, 3734, 3408, 3853})
    public void onViewClicked(View view) {
        // The ids match the binding class: id_e8 is mSoundWrongTv, id_g5 is mNextTv, id_B2 is
        // mErrorLl, and the final branch is the QR image (id_C6).
        int id = view.getId();
        if (id == R$id.id_e8) {
            StatsRecorder.getInstance().addLog("2007/1/2");
            IRouter builder = Router.build("com.dalvafen.device.activity.QrPairFailedActivity");
            builder.with("INTENT_SETUP_INFO", setupInfo);
            builder.go(this);
        } else if (id == R$id.id_g5) {
            // Type is set to QR first, and the APN branch below overrides it with ID before
            // routing.
            setupInfo.setType(DeviceSetupType.QR);
            if (!setupInfo.isTemp()) {
                if (JAODMManager.mJAODMManager.getJaMe().isFNKStyle() ) {
                    IRouter builder = Router.build("com.dalvafen.device.activity.connect.ConnectQrPairDeviceODMActivity");
                    builder.with("INTENT_SETUP_INFO", setupInfo);
                    builder.go(this);
                } else {
                    if (!TextUtils.isEmpty(apnInfo)) {
                        setupInfo.setType(DeviceSetupType.ID);
                        IRouter builder = Router.build("com.dalvafen.device.activity.X35Connect4GDeviceActivity");
                        builder.with("INTENT_SETUP_INFO", setupInfo);
                        builder.with("apn_info", apnInfo);
                        builder.go(this);
                    } else {
                        IRouter builder = Router.build("com.dalvafen.device.activity.connect.X35ConnectQrPairDeviceActivity");
                        builder.with("INTENT_SETUP_INFO", setupInfo);
                        builder.go(this);
                    }
                }
            } else {
                IRouter builder = Router.build("com.dalvafen.device.activity.connect.X35ConnectQrDeviceHostActivity");
                builder.with("INTENT_SETUP_INFO", setupInfo);
                builder.go(this);
            }
        } else if (id == R$id.id_B2) {
            // Tapping the error panel retries: a new session is requested, or for local codes the
            // code is redrawn.
            updateQrState();
        } else {
            // With no session for a cloud device there is no code to enlarge, so the tap is
            // ignored.
            if (!setupInfo.isTemp() && sessionInfo == null) {
                return;
            }
            showQrPopup(view);
        }
    }

    private void pulseView(final View view) {
        if (view == null) {
            return;
        }
        // Scales from 1.0 to 1.3 around the view's center. With a 200 ms duration, 3 repeats and
        // REVERSE, it plays grow, shrink, grow, shrink over 800 ms and ends back at 1.0.
        Animation animation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(3);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (handler != null) {
                    // Restarts after an 800 ms pause, always on mSoundWrongTv, so the pulse loops
                    // until onDestroy clears the handler.
                    handler.postDelayed(() -> pulseView(mSoundWrongTv), 800);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    private void updateQrState() {
        // These codes need no server round trip, so the loading dialog is closed, Next is enabled
        // and only the hint is scheduled, with no expiry.
        if (setupInfo.isTemp() || !TextUtils.isEmpty(apnInfo)) {
            dismissLoading();
            mNextTv.setEnabled(true);
            mNextTv.setAlpha(1.0f);
            if (handler != null) {
                handler.postDelayed(this::showErrorHint, ERROR_DELAY);
            }
            generateQrBitmap();
            switchErrorView(false);
        } else {
            // 云设备每次都重新获取session_id，临时设备每次都重新生成二维码
            requestQrSession();
        }
    }

    private void generateQrBitmap() {
        // The APN string is encoded as is; the Wi-Fi payload below is not built in this case.
        if (!TextUtils.isEmpty(apnInfo)) {
            mQrCodeIv.setImageBitmap(QrCodeUtils.createQrBitmap(apnInfo, qrSize, qrSize));
            setWindowBrightness(this, 255);
        } else if (setupInfo != null) {
            // Null Wi-Fi fields become empty strings so the encryption and appending below never
            // see null.
            String ssid = setupInfo.getUserWifi().getSSID();
            String pwd = setupInfo.getUserWifi().getPassword();
            String bssid = setupInfo.getUserWifi().getBSSID();
            ssid = ssid == null ? "" : ssid;
            pwd = pwd == null ? "" : pwd;
            bssid = bssid == null ? "" : bssid;
            ssid = EncryptionUtil.encrypt(ssid);
            pwd = EncryptionUtil.encrypt(pwd);
            StringBuilder product = new StringBuilder("V=");
            // The prefix selects the payload kind: V=2&M=0 for a temporary device, V=1&A=<session
            // id> for a cloud session. With neither, the builder is emptied and nothing is drawn.
            if (setupInfo.isTemp()) {
                product.append("2").append("&M=0");
            } else if (sessionInfo != null) {
                // Saves the session id in the setup info so the next screens receive it with
                // INTENT_SETUP_INFO.
                setupInfo.setQrSession(sessionInfo.getSession_id());
                product.append("1").append("&A=").append(sessionInfo.getSession_id());
            } else {
                product.setLength(0);
            }
            if (product.length() == 0) {
                return;
            }
            // The network is named by the encrypted SSID, or only when that is empty by the BSSID.
            // For example, aa:bb:cc:dd:ee:ff becomes B=AABBCCDDEEFF.
            if (!TextUtils.isEmpty(ssid)) {
                product.append("&E=").append(ssid);
            } else if (!TextUtils.isEmpty(bssid)) {
                bssid = bssid.replaceAll(":", "").toUpperCase();
                product.append("&B=").append(bssid);
            }
            // The result looks like V=2&M=0&E=<enc ssid>&P=<enc pwd>&T=<timestamp>&L=<languages>;
            // P is always appended, even for an empty password.
            product.append("&P=").append(pwd);
            product.append("&T=").append(TimestampUtils.getTimestamp());
            String value = LanguageParamBuilder.build(languageList);
            product.append("&L=").append(value);
            mQrCodeIv.setImageBitmap(QrCodeUtils.createQrBitmap(product.toString(), qrSize, qrSize));
            // Brightness 255 maps to 1.0, full window brightness, so the code is easier to read
            // from the screen.
            setWindowBrightness(this, 255);
        }
    }

    private void requestQrSession() {
        showLoadingDialog(false);
        ApiManager.peekInstance().getFileApi().requestDeviceSession(UserPreferences.getInstance().getAccessToken(),
                DeviceSessionInfo.class, new ResultCallback<Integer, DeviceSessionInfo>() {
                    @Override
                    public void onResultBack(Integer result, DeviceSessionInfo info, IOException exception) {
                        // The result is moved onto the handler's thread before views are touched,
                        // and it is dropped if the activity is destroyed or finishing.
                        if (handler != null) {
                            handler.post(() -> {
                                if (isFinishing()) {
                                    return;
                                }
                                dismissLoading();
                                // Any result other than 1, or a missing body, shows the error
                                // panel with Next disabled; tapping the panel calls updateQrState,
                                // which requests again.
                                if (result != 1 || info == null) {
                                    mNextTv.setEnabled(false);
                                    mNextTv.setAlpha(0.5f);
                                    mErrorTv.setText(StringResourceIds.yq);
                                    switchErrorView(true);
                                } else {
                                    sessionInfo = info;
                                    mNextTv.setEnabled(true);
                                    mNextTv.setAlpha(1.0f);
                                    handler.postDelayed(() -> showSoundWrong(), ERROR_DELAY);
                                    generateQrBitmap();
                                    switchErrorView(false);
                                    if (!setupInfo.isTemp()) {
                                        // Only non-temporary codes expire; after 300,000 ms
                                        // showError hides the code and asks for a retry.
                                        handler.postDelayed(() -> showError(), ERROR_RETRY_DELAY);
                                    }
                                }
                            });
                        }
                    }

                    /**
                     * 5分钟后回调显示
                     */
                    private void showError() {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        // Clearing the bitmap and setting brightness -255, which maps to -1.0 and
                        // means no window override, returns the screen to the system brightness.
                        mQrCodeIv.setImageBitmap(null);
                        mErrorTv.setText(StringResourceIds.xq);
                        mNextTv.setEnabled(false);
                        mNextTv.setAlpha(0.5f);
                        switchErrorView(true);
                        setWindowBrightness(X35QrPairCodeActivity.this, -255);
                    }

                    /**
                     * 5秒后回调显示，提示声音错误
                     */
                    private void showSoundWrong() {
                        if (isFinishing()) {
                            return;
                        }
                        if (mSoundWrongTv.getVisibility() != View.VISIBLE) {
                            mSoundWrongTv.setVisibility(View.VISIBLE);
                        }
                        pulseView(mSoundWrongTv);
                    }
                }
        );
    }

    private void collectDeviceListThenShow() {
        showLoadingDialog(false);
        // Creates the DeviceListManager singleton with this context if it does not exist yet.
        if (DeviceListManager.getInstance() == null) {
            DeviceListManager.getInstance(this);
        }
        List<DeviceWrapper> deviceList = DeviceListManager.getInstance().getDeviceList();
        List<DeviceInfo> infoList = new ArrayList<>();
        // Wrappers without info are skipped; with no devices, the list is empty and the count is
        // 0.
        for (int i = 0; i < deviceList.size(); i++) {
            DeviceInfo info = deviceList.get(i).getInfo();
            if (info != null) {
                infoList.add(info);
            }
        }
        DeviceListInfo listInfo = new DeviceListInfo();
        listInfo.setList(infoList);
        listInfo.setCount(infoList.size());
        DeviceTempListInfo tempListInfo = new DeviceTempListInfo();
        // The copy is stamped with the current time in milliseconds when it is stored in the setup
        // info.
        tempListInfo.setGotTime(System.currentTimeMillis());
        tempListInfo.setList(listInfo.getList());
        tempListInfo.setCount(listInfo.getCount());
        setupInfo.setDeviceList(tempListInfo);
        // Any loading dialog still open is dismissed later, either by the local branch of
        // updateQrState or by the session callback.
        updateQrState();
    }

    private void showErrorHint() {
        if (isFinishing()) {
            return;
        }
        if (mSoundWrongTv.getVisibility() != View.VISIBLE) {
            mSoundWrongTv.setVisibility(View.VISIBLE);
        }
        pulseView(mSoundWrongTv);
    }

    private void showQrPopup(View view) {
        if (popupWindow == null) {
            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setBackgroundColor(0xffffffff);
            DisplayMetrics metrics = DensityUtils.getDisplayMetrics(this);
            int padding = DensityUtils.dp2px(this, 25f);
            ImageView qrIv = new ImageView(this);
            // The enlarged image is a square of the screen width minus 25 dp; for example, a 1080
            // px wide screen with 70 px of padding gives 1010 px.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(metrics.widthPixels - padding, metrics.widthPixels - padding);
            params.gravity = Gravity.CENTER;
            qrIv.setImageDrawable(mQrCodeIv.getDrawable());
            // This id lets later calls find the same ImageView and refresh it with the current QR
            // drawable.
            qrIv.setId(R$id.id_v3);
            frameLayout.addView(qrIv, params);
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            // -1 for both sizes means MATCH_PARENT, so a tap anywhere on the white background
            // closes the popup.
            popupWindow = new PopupWindow(frameLayout, -1, -1);
        } else {
            ImageView qrIv = popupWindow.getContentView().findViewById(R$id.id_v3);
            qrIv.setImageDrawable(mQrCodeIv.getDrawable());
        }
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }

    private void switchErrorView(boolean show) {
        // The panel and the code are never visible together; both have the same qrSize square, so
        // the layout does not shift when they swap.
        if (show) {
            mErrorLl.setVisibility(View.VISIBLE);
            mQrCodeIv.setVisibility(View.GONE);
        } else {
            mErrorLl.setVisibility(View.GONE);
            mQrCodeIv.setVisibility(View.VISIBLE);
        }
    }

    private void setWindowBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Maps 0 to 255 onto 0.0 to 1.0 (255 gives 1.0), and negative input gives a negative
        // value, which means no override. Attributes are written only when the value changes.
        float value = brightness * (1f / 255f);
        if (params.screenBrightness != value) {
            params.screenBrightness = value;
            activity.getWindow().setAttributes(params);
        }
    }

    private long pauseTime;
    private long resumeTime;

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
        // Seconds visible, truncated by integer division; for example, resume at 10,000 ms and
        // pause at 73,500 ms gives 63.
        long time = (pauseTime - resumeTime) / 1000;
        StatCache.getInstance().addStat("2120", time);
        StatsRecorder.getInstance().logEnd("2007/1/1", time);
    }
}
