/*
 * Explains a failed QR pairing with three tip strings and offers either a switch to another setup
 * method or a plain dismiss button. setupInfo, read from the intent, decides which of these
 * appears through its config modes, temp flag and code abilities. Choosing the other method
 * forwards an adjusted setupInfo to the power-on screen and closes this one. onPause records the
 * seconds spent visible.
 */
package com.dalvafen.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.modulelist.analytics.StatCache;
import com.dalvafen.modulelist.devices.StatsRecorder;
import com.bravora.modulesrc.StringResourceIds;

import java.util.List;

public class QrPairFailedActivity extends BaseActivity {
    /**
     * Matched by index with mDescriptionsTv. The fill loop is bounded by the view list size, and
     * both hold three entries.
     */
    private static final int descriptionResIds[] = {
            StringResourceIds.qr_pair_failed_desc_1,
            StringResourceIds.qr_pair_failed_desc_2,
            StringResourceIds.qr_pair_failed_desc_3
    };

    /**
     * Resume timestamp used by onPause to compute the visible duration.
     */
    private long resumeTime5;

    @BindViews({R2.id.description_1_tv, R2.id.description_2_tv, R2.id.description_3_tv})
    List<TextView> mDescriptionsTv;
    @BindView(R2.id.other_type_tv)
    TextView mOtherTypeTv;
    @BindView(R2.id.just_know_tv)
    TextView mJustKnowTv;
    @BindView(R2.id.other_type_tips_tv)
    TextView mOtherTypeTipsTv;

    private DeviceSetupInfo setupInfo;

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.qr_pair_failed_bar);
    }

    @Override
    protected boolean isBusy() {
        StatsRecorder.getInstance().addLog("2008/1/2");
        return super.isBusy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_pair_failed);
        ButterKnife.bind(this);
        // updateContent dereferences this on every path, so the extra must be present.
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        updateContent();
    }

    @OnClick({R2.id.other_type_tv})
    public void onOtherClicked() {
        StatsRecorder.getInstance().addLog("2008/1/1");
        Intent intent = new Intent(this, X35DevPowerOnActivity.class);
        // The mode fields are reset to 0 and 1 before the info is handed to the power-on screen.
        // finish() then removes this screen, so going back from the next screen skips it.
        setupInfo.setHavePriorityMode(0);
        setupInfo.setLastConfigMode(1);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        startActivity(intent);

        finish();
    }

    @OnClick({R2.id.just_know_tv})
    public void onKnowClicked() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Whole seconds are truncated; for example, 4,900 ms of visibility records 4.
        long ret = (System.currentTimeMillis() - resumeTime5) / 1000;
        StatCache.getInstance().addStat("2130", ret);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime5 = System.currentTimeMillis();
    }

    private void updateContent() {
        bindBackButton();
        setTitleText(getSourceString(StringResourceIds.qr_pair_failed_title));

        for (int i = 0; i < mDescriptionsTv.size(); i++) {
            mDescriptionsTv.get(i).setText(descriptionResIds[i]);
        }
        mOtherTypeTipsTv.setText(StringResourceIds.other_type_tips);
        mOtherTypeTv.setText(StringResourceIds.other_type);
        mJustKnowTv.setText(StringResourceIds.just_know);

        // The first three cases (last mode 1 with config mode 0, last mode 0 with config mode 1,
        // or a temp setup) show only the dismiss button. Otherwise the other-method option appears
        // only when the code extras report STA Wi-Fi ability.
        if (setupInfo.hasLastConfigMode() == 1 && setupInfo.getConfigMode() == 0) {
            mOtherTypeTv.setVisibility(View.GONE);
            mOtherTypeTipsTv.setVisibility(View.GONE);
            mJustKnowTv.setVisibility(View.VISIBLE);
        } else if (setupInfo.hasLastConfigMode() == 0 && setupInfo.getConfigMode() == 1) {
            mOtherTypeTv.setVisibility(View.GONE);
            mOtherTypeTipsTv.setVisibility(View.GONE);
            mJustKnowTv.setVisibility(View.VISIBLE);
        } else if (setupInfo.isTemp()) {
            mOtherTypeTv.setVisibility(View.GONE);
            mOtherTypeTipsTv.setVisibility(View.GONE);
            mJustKnowTv.setVisibility(View.VISIBLE);
        } else {
            boolean canEsee = setupInfo != null && setupInfo.getCodeExtra() != null
                    && setupInfo.getCodeExtra().hasAbilityStaWifi();

            if (canEsee) {
                mOtherTypeTipsTv.setVisibility(View.VISIBLE);
                mOtherTypeTv.setVisibility(View.VISIBLE);
                mJustKnowTv.setVisibility(View.GONE);
            } else {
                mOtherTypeTv.setVisibility(View.GONE);
                mOtherTypeTipsTv.setVisibility(View.GONE);
                mJustKnowTv.setVisibility(View.VISIBLE);
            }
        }
    }

}
