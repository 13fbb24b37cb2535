/*
 * Runs the cloud SIM step where the user confirms the device is powered on, with one layout for
 * entry from a QR scan and another for the help flow. onCreate binds views, then initData reads
 * setupInfo, the scan flag, an optional pair QR string and an asset language table, and
 * updateViews picks the title, tips and device image. onNext proceeds only after onSelect has
 * ticked the confirmation; an unticked press plays a warning animation instead. onHelp and onNext
 * forward setupInfo, together with a pair QR string built from a timestamp and the language table
 * when one is needed.
 */
package com.dalvafen.device.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanguageComparison;
import com.dalvafen.device.util.LanguageParamBuilder;
import com.dalvafen.device.util.TimestampUtils;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.ViewAnimUtils;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.modulesrc.StringResourceIds;

import java.util.List;

/**
 * <pre>
 *   Desc   云卡，确认打开设备电源
 * </pre>
 */
public class CloudSimPowerOnActivity extends BaseActivity {

    /**
     * Holds the ButterKnife binding made in onCreate; onDestroy releases it last, after the
     * animator is cancelled.
     */
    private Unbinder unbinder;

    /**
     * Clicking this icon runs onHelp; updateViews shows and resizes it only in the help layout.
     */
    @BindView(R2.id.x0)
    ImageView mTitleRightIv;

    /**
     * Hidden in the scan layout and shown in the help layout.
     */
    @BindView(R2.id.v0)
    FrameLayout mTitleRight2Fl;

    @BindView(R2.id.U1)
    ImageView mDeviceIv;

    @BindView(R2.id.n3)
    TextView mFirstTipTv;

    @BindView(R2.id.I7)
    TextView mSecondTipTv;

    /**
     * The whole row is both the click target for onSelect and the view animated by
     * playSelectAnimation.
     */
    @BindView(R2.id.K7)
    LinearLayout mSelectLl;

    @BindView(R2.id.J7)
    ImageView mSelectIv;

    @BindView(R2.id.L7)
    TextView mSelectTv;

    /**
     * 设备配置信息
     */
    private DeviceSetupInfo setupInfo;

    /**
     * 是否通过扫二维码进入，默认false
     */
    private boolean fromScanQr;

    /**
     * 配网初始二维码
     */
    private String pairQrCode;

    /**
     * 协议语言列表
     */
    private List<LanguageComparison> languageComparisons;

    /**
     * 是否已勾选
     */
    private boolean selected;

    /**
     * 选中动画
     */
    private Animator selectAnimator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmsdk_activity_cloud_sim_power_on);
        unbinder = ButterKnife.bind(this);

        // 初始化数据
        initData();

        // 初始化views
        updateViews();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // setupInfo can be null when the extra is absent; isDeviceType57 checks for that before
        // reading it.
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        fromScanQr = getIntent().getBooleanExtra("bundle_from_scan_qr", false);
        pairQrCode = getIntent().getStringExtra("bundle_device_pair_qr_code");

        // An empty result leaves languageComparisons null, and that null is passed as is to
        // LanguageParamBuilder when a pair QR string is built.
        String content = FileUtil.getAssetFileToString(this, "language_comparison_table.json");
        if(!TextUtils.isEmpty(content)){
            languageComparisons = GsonUtils.getGson().fromJson(content, new TypeToken<List<LanguageComparison>>() {}.getType());
        }
    }

    /**
     * 初始化views
     */
    private void updateViews() {
        bindBackButton();

        // The scan entry gets the doorbell image, a single tip and no title-right action.
        if (fromScanQr) {  // 扫描二维码进入
            setBaseTitle(getSourceString(StringResourceIds.power_on_scan_title));

            mTitleRight2Fl.setVisibility(View.GONE);

            mFirstTipTv.setText(getSourceString(StringResourceIds.power_on_scan_tip));
            mSecondTipTv.setVisibility(View.GONE);

            mDeviceIv.setImageResource(R.mipmap.dmsdk_ic_cloudsim_doorbell);
        } else {
            setBaseTitle(getSourceString(StringResourceIds.power_on_help_title));

            // Makes the icon 20.5dp square by editing its existing layout params in place.
            ViewGroup.LayoutParams rightLayoutParams = mTitleRightIv.getLayoutParams();
            rightLayoutParams.width = DensityUtils.dp2px(this, 20.5f);
            rightLayoutParams.height = DensityUtils.dp2px(this, 20.5f);
            mTitleRightIv.setImageResource(R.mipmap.dmsdk_setting_icon1);
            mTitleRight2Fl.setVisibility(View.VISIBLE);

            mFirstTipTv.setText(getSourceString(StringResourceIds.power_on_help_tip));
            mSecondTipTv.setVisibility(View.VISIBLE);

            // Device type 57 in the code extra selects the alternate host image; a null setupInfo
            // or code extra falls back to the default host image.
            mDeviceIv.setImageResource(isDeviceType57() ? R.mipmap.dmsdk_ic_cloudsim_host_19 : R.mipmap.dmsdk_ic_cloudsim_host);

        }

    }

    private boolean isDeviceType57() {
        return setupInfo != null
                && setupInfo.getCodeExtra() != null
                && setupInfo.getCodeExtra().getDeviceType() == 57;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.dmsdk_common_white);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Animator.cancel also fires onAnimationEnd, so cancelling before unbind lets the reset
        // callback run while the view fields are still set.
        if(selectAnimator != null) {
            if(selectAnimator.isRunning()) {
                selectAnimator.cancel();
            }
            selectAnimator = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * 帮助
     */
    @OnClick(R2.id.x0)
    public void onHelp(View view) {
        // Help always gets a freshly built pair QR string, never the one passed in, and CLEAR_TOP
        // reuses a question screen already in the task and drops the screens above it.
        IRouter router = Router.build("com.dalvafen.device.activity.CloudSimQuestionActivity");
        router.with("INTENT_SETUP_INFO", setupInfo);
        router.with("bundle_device_pair_qr_code", buildPairQrCode());
        router.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        router.go(this);
    }

    @OnClick(R2.id.g5)
    public void onNext(View v) {
        // Proceeding requires the tick; without it the only effect is the warning animation.
        if(selected) {
            // Shows a toast and stays on this screen if the device list already holds this
            // device's id; the check is skipped when the manager instance is null.
            if (DeviceListManager.getInstance() != null && DeviceListManager.getInstance().findDevice(setupInfo.getEseeId()) != null) {
                ToastMaker.makeText(this, getSourceString(StringResourceIds.device_already_added)).show();
                return;
            }
            if(fromScanQr) {
                // A QR string passed in from the scan is reused, and only an empty one is rebuilt
                // and kept in pairQrCode.
                if(TextUtils.isEmpty(pairQrCode)) pairQrCode = buildPairQrCode();

                IRouter router = Router.build("com.dalvafen.device.activity.CloudSimPairQRCodeActivity");
                router.with("INTENT_SETUP_INFO", setupInfo);
                router.with("bundle_device_pair_qr_code", pairQrCode);
                router.go(this);
            } else {
                // The non-scan path goes straight to the connect screen, passing only setupInfo.
                Intent intent = new Intent(this, X35ConnectVirtualDeviceActivity.class);
                intent.putExtra("INTENT_SETUP_INFO", setupInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            // Both branches close this screen once the next one has been started.
            finish();

        } else {
            playSelectAnimation();
        }
    }

    /**
     * 勾选
     */
    @OnClick(R2.id.K7)
    public void onSelect(View view) {
        // Only the tick image changes here; the text colour is touched only by the warning
        // animation.
        selected = !selected;
        mSelectIv.setImageResource(selected ? R.mipmap.dmsdk_muti_select : R.mipmap.dmsdk_select_no);
    }

    // ------------------------ Private ------------------------

    /**
     * 播放勾选动画
     */
    private void playSelectAnimation() {
        // Ignores repeat presses while the previous warning is still running; selectAnimator is
        // set in onAnimationStart.
        if(selectAnimator != null && selectAnimator.isRunning()) return;
        ViewAnimUtils.startAnimation(mSelectLl, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Keeps the animator from the callback so later presses and onDestroy can check or
                // cancel it.
                selectAnimator = animation;
                mSelectIv.setImageResource(R.mipmap.dmsdk_muti_select_error);
                mSelectTv.setTextColor(getResources().getColor(R.color.apkmain_red));
                // The tick image stays disabled while the red warning state is shown.
                mSelectIv.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the unticked image and the black text, whether the animation ended
                // normally or was cancelled.
                mSelectIv.setImageResource(R.mipmap.dmsdk_select_no);
                mSelectTv.setTextColor(getResources().getColor(R.color.dmsdk_common_black));
                mSelectIv.setEnabled(true);
            }
        });
    }

    /**
     * 构造二维码内容，格式：V=3&A=&M=4&T=...&L=...&C=1
     *
     * @return 二维码内容
     */
    private String buildPairQrCode() {
        // Produces a string shaped like V=3&A=&M=4&T=<timestamp>&L=<language param>&C=1; A is
        // always empty, and only T and L can differ between calls.
        return "V=" + 3
                + "&A=" + ""
                + "&M=" + 4
                + "&T=" + TimestampUtils.getTimestamp()
                + "&L=" + LanguageParamBuilder.build(languageComparisons)
                + "&C=" + 1;
    }

}
