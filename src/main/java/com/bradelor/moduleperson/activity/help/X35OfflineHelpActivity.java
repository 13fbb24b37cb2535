/*
 * Shows offline help for one device, found in DeviceListManager through the "uid_key" extra.
 * initViews chooses between the common help panel and the mobile-data help panel and fills both
 * text lists by position from string id arrays. For eligible devices, it also asks HelpCenterUtils
 * whether online support is available. A positive answer reveals the divider and the online entry.
 * The divider's visibility then acts as the flag clickMore reads to choose between the support
 * center and the help-and-feedback screen, and each click handler returns early when no device was
 * found.
 */
package com.bradelor.moduleperson.activity.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity;
import com.bradelor.moduleperson.base.BaseActivity;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.util.HelpCenterUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.util.List;

public class X35OfflineHelpActivity extends BaseActivity {

    /* 离线帮助 */
    @BindView(R2.id.ll_common_help)
    LinearLayout mCommonHelpLl;
    /**
     * Three text views in id order desc_0 to desc_2; initViews gives position i the text
     * common_help_desc_i.
     */
    @BindViews({R2.id.tv_help_desc_0, R2.id.tv_help_desc_1, R2.id.tv_help_desc_2})
    List<TextView> mCommonHelpTvs;

    /* 无限流量帮助 */
    @BindView(R2.id.ll_flow_help)
    LinearLayout mFlowHelpLl;
    /**
     * List order decides each view's text, because initViews gives position i the text
     * flow_help_desc_i. So tv_flow_desc_0 gets text 0, tv_flow_desc_2 gets text 1, tv_flow_desc_3
     * gets text 2, and tv_flow_desc_1, placed last, gets text 9.
     */
    @BindViews({R2.id.tv_flow_desc_0, R2.id.tv_flow_desc_2, R2.id.tv_flow_desc_3, R2.id.tv_flow_desc_4,
            R2.id.tv_flow_desc_5, R2.id.tv_flow_desc_6, R2.id.tv_flow_desc_7, R2.id.tv_flow_desc_8,
            R2.id.tv_flow_desc_9, R2.id.tv_flow_desc_1 })
    List<TextView> mFloeHelpTvs;

    /* 底部提示 */
    @BindView(R2.id.ll_flowpackage)
    LinearLayout mFlowCardLl;
    @BindView(R2.id.tv_more)
    TextView mMoreTv;
    @BindView(R2.id.v_divider_line)
    View mDividerV;
    @BindView(R2.id.tv_online)
    TextView mOnlineTv;
    @BindView(R2.id.ll_x5_help_text3)
    TextView mFlowPackageTv;

    // data
    private DeviceWrapper device;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x35_offline_help);
        ButterKnife.bind(this);

        // finish() does not stop onCreate, so initViews still runs after a failed lookup, with
        // device null.
        loadDevice();
        initViews();
        initData();
    }

    private void loadDevice() {

        if (DeviceListManager.getInstance() == null) {
            finish();
            return;
        }

        // Callers must pass the device UID under uid_key; a missing or unknown UID leaves device
        // null and closes the screen.
        String targetUid = getIntent().getStringExtra("uid_key");
        device = DeviceListManager.getInstance().findDevice(targetUid);
        if (device == null) {
            finish();
            return;
        }
    }

    private void initViews() {
        setTitleText(getSourceString(StringResourceIds.offline_help_title));
        initBackButton();

        // 下划线
        mMoreTv.getPaint().setUnderlineText(true);
        mMoreTv.getPaint().setAntiAlias(true);
        mOnlineTv.getPaint().setUnderlineText(true);
        mOnlineTv.getPaint().setAntiAlias(true);

        // Set from a string resource id; the view is explicitly made visible only in the
        // mobile-data branch below.
        mFlowPackageTv.setText(StringResourceIds.flow_package_text);

        // Mobile-data help replaces common help only for a single-channel device whose LTE support
        // is reported and whose flow value is above zero; otherwise the layout's own visibility
        // stands.
        if (device != null
                && device.getChannelCount() == 1
                && device.getLTE().isSupport()
                && device.getLTE().getFlowValue() > 0) {
            mCommonHelpLl.setVisibility(View.GONE);
            mFlowHelpLl.setVisibility(View.VISIBLE);
            mFlowPackageTv.setVisibility(View.VISIBLE);

            // When recharging is not allowed, only the flow card block is hidden, and the flow
            // help panel stays visible.
            if (device.getLTE().isRechargeNotAllowed()) {
                mFlowCardLl.setVisibility(View.GONE);
            }
        }

        int[] commonHelpIds = {
                StringResourceIds.common_help_desc_0,
                StringResourceIds.common_help_desc_1,
                StringResourceIds.common_help_desc_2
        };

        // 通用网络配置
        for (int i = 0; i < mCommonHelpTvs.size(); i++) {
            // The index check keeps the loop within the three-entry id array even if the bound
            // list were longer.
            if (i < 3) {
                mCommonHelpTvs.get(i).setText(commonHelpIds[i]);
            }
        }

        int[] flowHelpIds = {
                StringResourceIds.flow_help_desc_0,
                StringResourceIds.flow_help_desc_1,
                StringResourceIds.flow_help_desc_2,
                StringResourceIds.flow_help_desc_3,
                StringResourceIds.flow_help_desc_4,
                StringResourceIds.flow_help_desc_5,
                StringResourceIds.flow_help_desc_6,
                StringResourceIds.flow_help_desc_7,
                StringResourceIds.flow_help_desc_8,
                StringResourceIds.flow_help_desc_9,
        };

        // 无限流量
        for (int i = 0; i < mFloeHelpTvs.size(); i++) {
            // The same bound as above, for the ten flow help ids.
            if (i < 10) {
                mFloeHelpTvs.get(i).setText(flowHelpIds[i]);
            }
        }

        // 集团设备、IPDDNS设备、测试设备不支持查询在线客服
        if (device == null || device.isGroup() || device.isIPDDNSDev() || device.isDemo()) {
            return;
        }

        // The availability answer goes straight to showOnlineHelpEntries; within this class, only
        // that method reveals the online entries.
        HelpCenterUtils.getInstance().checkKfAvailability(this, device.getUID(), isAvailable -> showOnlineHelpEntries(isAvailable));
    }

    private void initData() {
    }

    /**
     * On false nothing changes. On true, mMoreTv's layout params are cast to
     * FrameLayout.LayoutParams to move it to the end, so its parent must be a FrameLayout.
     */
    private void showOnlineHelpEntries(boolean isAvailable) {
        if (isAvailable) {
            mDividerV.setVisibility(View.VISIBLE);
            ((View)mOnlineTv.getParent()).setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) mMoreTv.getLayoutParams());
            layoutParams.gravity = Gravity.END;
        }
    }

    @OnClick(R2.id.tv_more)
    public void clickMore(View view) {
        if (device == null) {
            return;
        }

        // The divider is made visible only in showOnlineHelpEntries(true), so here its visibility
        // stands in for online-support availability.
        if (mDividerV.getVisibility() == View.VISIBLE) {
            Bundle bundle = new Bundle();
            // The UID is sent both as a direct extra and inside extra_bundle, under the same key.
            bundle.putString("esee_id", device.getUID());

            Router.build("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity")
                    .with("esee_id", device.getUID())
                    .with("is_on_line_service", Boolean.TRUE)
                    .with("extra_bundle", bundle)
                    .go(this);
        } else {
            Router.build("com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity")
                    .with("newhelpandfeedback", Boolean.FALSE)
                    .go(this);
        }
    }

    @OnClick(R2.id.tv_online)
    public void clickOnline(View view) {
        if (device == null) {
            return;
        }

        // Opens the support center directly with a fixed message text and true, rather than
        // through the router.
        startActivity(SupportCenterActivity.newIntentWithMessage(this, device.getUID(), "当前设备离线", true));
    }

    @OnClick(R2.id.ll_x5_help_text3)
    public void clickFlowPackage(View view) {
        if (device == null) {
            return;
        }

        // The card-manager screen receives the device UID under uid_key, plus a from value of 4.
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", device.getUID());
        bundle.putInt("from", 4);

        Intent intent = new Intent();
        // The card-manager activity is named by a string in another package, so a rename there is
        // not caught at compile time.
        intent.setClassName(
                this, "com.bravora.modulemain.x350.view.X35DevSetting4gCardManagerActivity");

        startActivity(intent.putExtras(bundle));
    }

    @Override
    protected int getThemeColor() {
        // Title-bar color for this screen, read from resources.
        return getResources().getColor(R.color.title_bar_bg);
    }
}
