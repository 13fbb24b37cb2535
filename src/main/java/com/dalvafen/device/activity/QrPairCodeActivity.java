/*
 * Shows a pairing QR code for the setup info passed in the intent and sends the user on to the
 * next step once the code is ready. onCreate loads setupInfo and builds a GenerateQrCodeTask. It
 * then either attaches a snapshot of the current device list and starts the task, or starts the
 * task directly. The task's finish callback draws the code, enables Next and raises window
 * brightness. It also uses the shared Handler to schedule a sound-hint pulse after 5 s and, for
 * non-temp setups, an expiry after 5 minutes. onDestroy empties that Handler and drops the popup,
 * so queued callbacks no longer run after the activity is gone.
 */
package com.dalvafen.device.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.setup.GenerateQrCodeTask;
import com.dalvafen.device.utils.QrCodeUtils;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.analytics.StatCache;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 二维码配对页面
 */
public class QrPairCodeActivity extends BaseActivity {
    @BindView(R2.id.qr_code_iv)
    ImageView mQrCodeIv;
    @BindView(R2.id.tip_tv)
    TextView mTipTv;
    @BindView(R2.id.sound_wrong_tv)
    TextView mSoundWrongTv;
    @BindView(R2.id.next_tv)
    TextView mNextTv;
    @BindView(R2.id.error_ll)
    LinearLayout mErrorLl;
    @BindView(R2.id.error_tv)
    TextView mErrorTv;
    @BindView(R2.id.desc_scan_iv)
    ImageView mDescScanIv;

    /**
     * Built lazily by showQrPopup and then reused. It is dismissed on back press, on code expiry
     * and in onDestroy.
     */
    private PopupWindow popupWindow;

    /**
     * Read from the intent in initSetupTask and replaced by the task's result in onSetupFinished.
     * This object is what the Next button forwards to the connect screens.
     */
    private DeviceSetupInfo setupInfo;

    /**
     * Set only by initViews when the alternate scan illustration is chosen. It is forwarded to the
     * failure screen as "switch_other_way".
     */
    private boolean useOtherWay;

    /**
     * True after a successful generation and false again after expiry. It gates both enlarging the
     * code and the initial Next state.
     */
    private boolean qrReady;

    /**
     * Shared by every delayed callback. Each post checks it for null, so once onDestroy clears it
     * no new hints or expiries are queued.
     */
    private Handler handler;

    private BaseTask setupTask;

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.qr_pair_code_bar);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_pair_code);
        ButterKnife.bind(this);

        // Must run before initViews, because initViews reads setupInfo, which is only loaded from
        // the intent here.
        initSetupTask();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Cancels any pending sound-hint and expiry posts. Nulling the field also stops
            // pulseView's end listener from rescheduling itself.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press first closes an open enlarged code and stays on this screen. Only a second
        // press reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resume timestamp used by onPause to compute the visible duration.
     */
    private long resumeTime4;
    private long pauseTime4;

    @Override
    protected void onPause() {
        super.onPause();

        pauseTime4 = System.currentTimeMillis();

        // The duration is truncated to whole seconds. For example, resuming at 10,000 ms and
        // pausing at 73,500 ms records 63.
        long ret = (pauseTime4 - resumeTime4) / 1000;
        StatCache.getInstance().addStat("2120", ret);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime4 = System.currentTimeMillis();
    }

    @OnClick({R2.id.sound_wrong_tv, R2.id.next_tv, R2.id.error_ll, R2.id.qr_code_iv})
    public void onViewClicked(View view) {
        int id = view.getId();
        // Opens the failure help screen and passes useOtherWay so that screen can adapt.
        if (id == R.id.sound_wrong_tv) {//失败界面
            IRouter builder = Router.build("com.dalvafen.device.activity.QrPairFailedActivity");
            builder.with("switch_other_way", useOtherWay);
            builder.go(this);
        } else if (id == R.id.next_tv) {//下一步
            // The type is marked QR before routing. Non-temp setups go to one of two connect
            // screens depending on the style flag, under the "INTENT_SETUP_INFO" key. Temp setups
            // go to the host screen under "bundle_device_setup_info".
            setupInfo.setType(DeviceSetupType.QR);

            if (!setupInfo.isTemp()) {
                if (JAODMManager.mJAODMManager.getJaMe().isFNKStyle()) {
                    IRouter builder = Router.build("com.dalvafen.device.activity.connect.ConnectQrPairDeviceODMActivity");
                    builder.with("INTENT_SETUP_INFO", setupInfo);
                    builder.go(this);
                } else {
                    IRouter builder = Router.build("com.dalvafen.device.activity.connect.ConnectQrPairDeviceActivity");
                    builder.with("INTENT_SETUP_INFO", setupInfo);
                    builder.go(this);
                }
            } else {
                IRouter builder = Router.build("com.dalvafen.device.activity.connect.ConnectQrDeviceHostActivity");
                builder.with("bundle_device_setup_info", setupInfo);
                builder.go(this);
            }
        } else if (id == R.id.error_ll) {//重新生成二维码
            // The error area doubles as a retry button after a generation failure or an expiry.
            startSetupTask();
        } else {//放大显示二维码
            // A temp setup can always enlarge the image. Otherwise the code must have been
            // generated and not yet expired.
            if (setupInfo.isTemp() || qrReady) {
                showQrPopup(view);
            }
        }
    }

    /**
     * Scales the view up to 1.3x around its centre for 200 ms. REVERSE with 3 repeats gives four
     * passes (grow, shrink, grow, shrink), so it ends at normal size. After that the end listener
     * waits 800 ms and pulses mSoundWrongTv again, giving a 1.6 s cycle that keeps going until
     * handler is cleared.
     */
    private void pulseView(View view) {
        if (view == null) {
            return;
        }
        ScaleAnimation animation = new ScaleAnimation(1, 1.3f, 1, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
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
                    handler.postDelayed(() -> repeatSoundHint(), 800);
                }
            }

            private void repeatSoundHint() {
                pulseView(mSoundWrongTv);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * 开始获取配网信息
     */
    private void startSetupTask() {
        showLoadingDialog(false);
        // The loading dialog is shown before this guard. A task that is already running is not
        // restarted, so repeated retry taps do not stack requests.
        if (setupTask == null || setupTask.isRunning()) {
            return;
        }
        setupTask.exec2(0, setupInfo);
    }

    //----------------配网获取--------------------

    private void fillDeviceList() {
        showLoadingDialog(false);
        // Calls the context overload when no manager instance exists yet, before the list is read.
        if (DeviceListManager.getInstance() == null) {
            DeviceListManager.getInstance(this);
        }
        List<DeviceWrapper> wrappers = DeviceListManager.getInstance().getDeviceList();
        List<DeviceInfo> infos = new ArrayList<>();
        for (int i = 0; i < wrappers.size(); i++) {
            DeviceInfo info = wrappers.get(i).getInfo();
            if (info != null) {
                infos.add(info);
            }
        }
        DeviceListInfo listInfo = new DeviceListInfo();
        listInfo.setList(infos);
        listInfo.setCount(infos.size());
        DeviceTempListInfo tempInfo = new DeviceTempListInfo();
        tempInfo.setGotTime(System.currentTimeMillis());
        tempInfo.setList(listInfo.getList());
        tempInfo.setCount(listInfo.getCount());
        setupInfo.setDeviceList(tempInfo);
        startSetupTask();
    }

    private void initSetupTask() {
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("bundle_device_setup_info");
        handler = new Handler();
        // The task reports back through the listener below. Its finish callback is the only place
        // that sets qrReady to true.
        setupTask = new GenerateQrCodeTask(QrPairCodeActivity.this, DeviceSetupTag.GENERATE_PAIR_QRCODE, 0);
        setupTask.setListener(new DeviceSetupCallback() {
            @Override
            public boolean onSetupStep(DeviceSetupTag tag, Object data, long time) {
                dismissLoading();
                return false;
            }

            @Override
            public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
                // The task's result replaces the local setup info, so the pair code drawn below
                // and the info forwarded by Next come from that result.
                setupInfo = (DeviceSetupInfo) data;

                if (handler != null) {
                    // Schedules the "sound wrong" hint 5 s after the code appears. The 5-minute
                    // expiry is added only for non-temp setups, whose codes are treated as
                    // time-limited.
                    handler.postDelayed(() -> showSoundHint(), 1000 * 5);
                    if (!setupInfo.isTemp())
                        handler.postDelayed(() -> expireQrCode(), 1000 * 60 * 5);
                }

                qrReady = true;

                QrPairCodeActivity.this.dismissLoading();

                mNextTv.setEnabled(true);
                mNextTv.setAlpha(1f);

                showError(false);

                // The bitmap is rendered as a 273 dp square in pixels for the current density.
                int width = DensityUtils.dp2px(QrPairCodeActivity.this, 273);
                int height = width;

                mQrCodeIv.setImageBitmap(QrCodeUtils.createQrBitmap(setupInfo.getPairCode(), width, height));
                // 255 maps to a window brightness of 1.0, so the screen is at full brightness
                // while the code is scanned.
                setWindowBrightness(QrPairCodeActivity.this, 255);
            }

            @Override
            public void onSetupError(DeviceSetupTag tag, Object data) {
                // A failure disables Next and turns the error area into a tappable retry showing
                // the failure text.
                QrPairCodeActivity.this.dismissLoading();
                mNextTv.setEnabled(false);
                mNextTv.setAlpha(0.5f);
                mErrorTv.setText(StringResourceIds.qr_code_failed);
                showError(true);
            }

            private void showSoundHint() {
                // The post may fire while the activity is closing; in that case nothing is shown
                // or animated.
                if (isFinishing()) {
                    return;
                }
                if (mSoundWrongTv.getVisibility() != View.VISIBLE) {
                    mSoundWrongTv.setVisibility(View.VISIBLE);
                }
                pulseView(mSoundWrongTv);
            }

            // Invalidates the displayed code by closing the popup, clearing the image and
            // disabling Next. Passing -255 gives -1.0, handing brightness back to the system.
            private void expireQrCode() {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                mQrCodeIv.setImageBitmap(null);
                qrReady = false;
                mNextTv.setEnabled(false);
                mNextTv.setAlpha(0.5f);
                mErrorTv.setText(StringResourceIds.qr_code_expired);
                showError(true);
                setWindowBrightness(QrPairCodeActivity.this, -255);
            }
        });

        // The device list is attached only when there is no eseeId and no list yet. Otherwise
        // generation starts at once with setupInfo as received.
        if (TextUtils.isEmpty(setupInfo.getEseeId()) && setupInfo.getDeviceList() == null)
            fillDeviceList();
        else startSetupTask();
    }

    //----------------内容填充--------------------

    private void initViews() {
        bindBackButton();
        setTitleText(getSourceString(StringResourceIds.qr_pair_code_title));

        mTipTv.setText(StringResourceIds.qr_pair_code_tip);
        mSoundWrongTv.setText(StringResourceIds.qr_pair_sound_wrong);
        // Anti-aliased underline paint makes the hint look like a link.
        mSoundWrongTv.getPaint().setAntiAlias(true);
        mSoundWrongTv.getPaint().setUnderlineText(true);
        mNextTv.setText(StringResourceIds.next_step);

        // Next stays disabled until a code exists. Temp setups keep it enabled from the start.
        if (!setupInfo.isTemp() && !qrReady) {
            mNextTv.setEnabled(false);
            mNextTv.setAlpha(0.5f);
        }

        if (JAODMManager.mJAODMManager.getJaMe().isFNKStyle()) {
            mDescScanIv.setImageResource(R.mipmap.qr_scan_desc_odm);
        } else {
            int imageRes;
            // The illustration is chosen as follows: ODM style uses its own image; with no eseeId
            // the standard image is used; with an eseeId the standard image needs device type 57
            // or a serial starting with "JAB"; anything else gets the alternate image and sets
            // useOtherWay.
            if (TextUtils.isEmpty(setupInfo.getEseeId())) {
                imageRes = R.mipmap.qr_scan_desc;
            } else {
                boolean isEseeId = setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().getDeviceType() == 57;
                if (!isEseeId) {
                    String serialId = setupInfo.getSerialId();
                    if (!TextUtils.isEmpty(serialId) && serialId.startsWith("JAB")) {
                        isEseeId = true;
                    }
                }
                if (isEseeId) {
                    imageRes = R.mipmap.qr_scan_desc;
                } else {
                    imageRes = R.mipmap.qr_scan_desc_alt;
                    useOtherWay = true;
                }
            }
            mDescScanIv.setImageResource(imageRes);
        }
    }

    /**
     * For example, 255 gives 1.0 and -255 gives -1.0. Attributes are written back only when the
     * value differs, which avoids a redundant window update.
     */
    private void setWindowBrightness(Activity activity, int brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // Scale 0..255 to 0..1; a negative value falls back to the system brightness
        float currentBrightness = brightness * (1f / 255f);
        if (lp.screenBrightness != currentBrightness) {
            // Apply new brightness
            lp.screenBrightness = currentBrightness;
            window.setAttributes(lp);
        }
    }

    /**
     * The first call builds a white full-screen layout with a centred square image 25 dp narrower
     * than the screen. On a 1080 px wide screen at density 3 that is 1080 - 75 = 1005 px. A tap
     * anywhere dismisses it. Later calls reuse the popup and only refresh its image from
     * mQrCodeIv, so a regenerated code is shown.
     */
    private void showQrPopup(View parent) {
        if (popupWindow == null) {
            FrameLayout layout = new FrameLayout(this);
            layout.setBackgroundColor(Color.WHITE);
            DisplayMetrics displayMetrics = DensityUtils.getDisplayMetrics(this);
            int padding = DensityUtils.dp2px(this, 25);
            ImageView imageView = new ImageView(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(displayMetrics.widthPixels - padding, displayMetrics.widthPixels - padding);
            lp.gravity = Gravity.CENTER;
            imageView.setImageDrawable(mQrCodeIv.getDrawable());
            imageView.setId(R.id.popup_qr_code_iv);
            layout.addView(imageView, lp);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            //构造PopupWindow
            popupWindow = new PopupWindow(layout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        } else {
            ImageView imageView = popupWindow.getContentView().findViewById(R.id.popup_qr_code_iv);
            imageView.setImageDrawable(mQrCodeIv.getDrawable());
        }
        //显示PopupWindow
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * The error area and the code image are mutually exclusive; showing one hides the other.
     */
    private void showError(boolean isError) {
        if (isError) {
            mErrorLl.setVisibility(View.VISIBLE);
            mQrCodeIv.setVisibility(View.GONE);
        } else {
            mErrorLl.setVisibility(View.GONE);
            mQrCodeIv.setVisibility(View.VISIBLE);
        }
    }
}
