/*
 * Shows the cloud SIM troubleshooting screen, with tappable text links that route to APN or SIM
 * configuration. initData reads setupInfo and the "extra" flag, and updateViews then decides which
 * links to build from them. setupLinkText turns a string resource into styled text in which the
 * tail after the first comma, or from an action keyword, is blue, underlined and clickable. Where
 * a click goes depends on extraFlag and on which resource built the link.
 */
package com.dalvafen.device.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulesrc.StringResourceIds;

/**
 * <pre>
 *   Desc   问题行动
 * </pre>
 */
public class CloudSimQuestionActivity extends BaseActivity {

    private Unbinder unbinder;

    @BindView(R2.id.C0)
    TextView mConfigApnTv;

    @BindView(R2.id.K0)
    TextView mConfigSimTv;

    /**
     * This tip is hidden when setupInfo is null or when no APN link is built.
     */
    @BindView(R2.id.a)
    TextView mActionTips;

    /**
     * 设备配置信息
     */
    private DeviceSetupInfo setupInfo;

    /**
     * 配置apn
     */
    private boolean extraFlag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmsdk_activity_cloud_sim_question);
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
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        getIntent().getStringExtra("bundle_device_pair_qr_code");
        // A missing extra defaults to false, which builds both links.
        extraFlag = getIntent().getBooleanExtra("extra", false);
    }

    /**
     * 初始化views
     */
    private void updateViews() {
        bindBackButton();
        setBaseTitle(getSourceString(StringResourceIds.question_title));

        // setupInfo为空时隐藏所有跟流程相关的控件
        if (null == setupInfo) {
            mActionTips.setVisibility(View.GONE);
            mConfigApnTv.setVisibility(View.GONE);
            mConfigSimTv.setVisibility(View.GONE);
        } else {
            // With extraFlag false the APN link always shows; with it true, the link shows only
            // when the code extra reports APN QR pairing ability, so true with a null code extra
            // hides both the link and the tip.
            boolean showApnLink = !extraFlag || (null != setupInfo.getCodeExtra() && setupInfo.getCodeExtra().hasAbilityAPNQRPairMatch());
            // 配置apn
            if (showApnLink) {
                setupLinkText(StringResourceIds.question_config_apn, mConfigApnTv);
            } else {
                mActionTips.setVisibility(View.GONE);
            }
            // 配置sim
            if (!extraFlag) {
                // Only the non-extra flow builds a SIM link; otherwise mConfigSimTv keeps its
                // layout text with no link.
                setupLinkText(StringResourceIds.question_config_sim, mConfigSimTv);
            }
        }
    }

    private void setupLinkText(int resId, TextView tv) {
        // The link starts just after the first ASCII comma, else after the first full-width comma,
        // else at the last occurrence of the action keyword; for example, "Can't connect,
        // configure APN" gives start 14 and links " configure APN".
        int start = getString(resId).indexOf(",");
        if (start == -1) {
            start = getString(resId).indexOf("，");
        }
        if (start == -1) {
            String actionStr = getString(StringResourceIds.question_action_keyword);
            // If the keyword is also absent, lastIndexOf gives -1, and the text is shown at 14sp
            // with no colour and no link.
            start = getString(resId).lastIndexOf(actionStr);
        } else {
            // Skips past the comma so it stays in the dark prefix.
            start++;
        }
        int end = getString(resId).length();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getString(resId));
        // The 14sp size covers the whole string, the link included.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.sp2px(this, 14.0f));
        builder.setSpan(sizeSpan, 0, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (start >= 0) {
            ForegroundColorSpan colorSpan_dark = new ForegroundColorSpan(getResources().getColor(R.color.dmsdk_common_black1));
            builder.setSpan(colorSpan_dark, 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // In the extra flow a click always opens the X35 APN config screen, whatever resId is;
        // otherwise resId picks the APN card screen or the SIM config screen, both marked as
        // coming from a scan.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (extraFlag) {
                    IRouter router = Router.build("com.dalvafen.device.activity.X35ConfigAPNActivity");
                    router.with("INTENT_SETUP_INFO", setupInfo);
                    router.go(CloudSimQuestionActivity.this);
                } else {
                    if (resId == StringResourceIds.question_config_apn) {
                        IRouter router = Router.build("com.dalvafen.device.activity.CloudSimCardApnActivity");
                        router.with("INTENT_SETUP_INFO", setupInfo);
                        router.with("bundle_from_scan_qr", Boolean.TRUE);
                        router.go(CloudSimQuestionActivity.this);
                    } else if (resId == StringResourceIds.question_config_sim) {
                        IRouter router = Router.build("com.dalvafen.device.activity.CloudSimConfigActivity");
                        router.with("INTENT_SETUP_INFO", setupInfo);
                        router.with("bundle_from_scan_qr", Boolean.TRUE);
                        router.go(CloudSimQuestionActivity.this);
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.clearShadowLayer(); // 清除阴影，去掉span自带的阴影
            }
        };
        // The link runs from start to the end of the text; a keyword found at index 0 makes the
        // whole text a link and leaves the dark span empty.
        if (start >= 0) {
            builder.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan_blue = new ForegroundColorSpan(getResources().getColor(R.color.dmsdk_primary_color));
            builder.setSpan(colorSpan_blue, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tv.setText(builder);
        // A transparent highlight removes the pressed background behind the link.
        tv.setHighlightColor(getResources().getColor(R.color.modulelist_transparent));
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.dmsdk_common_white);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

}
