/*
 * Shows a confirmation screen where the user must tick a check box before moving on to the virtual
 * device connection screen with the physical card flag set. Setup info comes from the launching
 * intent, and the screen finishes if there is none. The check layout toggles the icon's selected
 * state. The next button reads that state: if the box is not ticked, it plays a hint animation on
 * the box that shows warning colours and disables the box until the animation ends. Once the box
 * is ticked, next starts X35ConnectVirtualDeviceActivity with the setup info and
 * bundle_physical_card set to true. onDestroy cancels a running animator.
 */
package com.dalvafen.device.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.bravora.commonutils.utils.ViewAnimUtils;
import com.bravora.modulesrc.StringResourceIds;

public class X35UseOwnCardActivity extends BaseActivity {

    @BindView(R2.id.content_tv) TextView mContentTv;
    @BindView(R2.id.check_ll) LinearLayout mCheckLl;
    @BindView(R2.id.check_iv) ImageView mCheckIv;
    @BindView(R2.id.remind_tv) TextView mRemindTv;
    @BindView(R2.id.next_tv) TextView mNextTv;

    private DeviceSetupInfo setupInfo;

    /**
     * Kept so a second hint does not start while one is running, and so onDestroy can cancel it.
     */
    private Animator checkAnimator;

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.use_own_card_status_bar);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x35_use_own_card);
        ButterKnife.bind(this);

        readSetupInfo();
        initView();
        initData();
    }

    private void readSetupInfo() {
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        // finish only schedules closing; onCreate still goes on to initView and initData.
        if (setupInfo == null) {
            finish();
        }
    }

    private void initView() {
        setTitleText(getSourceString(StringResourceIds.USE_OWN_CARD_TITLE));
        bindBackButton();
        mContentTv.setText(StringResourceIds.USE_OWN_CARD_CONTENT);
        mRemindTv.setText(StringResourceIds.USE_OWN_CARD_REMIND);
    }

    private void initData() {

    }

    @OnClick(R2.id.check_ll)
    protected void clickCheck(View v) {
        // The icon's selected state is the only record of the tick, and clickNext reads it.
        if (mCheckIv.isSelected()) {
            mCheckIv.setImageResource(R.mipmap.ic_check_normal);
            mCheckIv.setSelected(false);
        } else {
            mCheckIv.setImageResource(R.mipmap.ic_check_selected);
            mCheckIv.setSelected(true);
        }
    }

    private void startCheckAnimation() {
        // Repeated taps on next while the hint is playing do not start overlapping animations.
        if (checkAnimator != null && checkAnimator.isRunning()) {
            return;
        }
        checkAnimator = ViewAnimUtils.startHintAnimation(mCheckLl, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Skips view updates once the activity is closing.
                if (isFinishing()) {
                    return;
                }
                mCheckIv.setImageResource(R.mipmap.ic_check_warning);
                mRemindTv.setTextColor(getResources().getColor(R.color.remind_text_warning));
                // The box is disabled during the warning so the tick can't change halfway through
                // the animation.
                mCheckLl.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isFinishing()) {
                    return;
                }
                // Restores the normal icon. That matches the state, because the animation only
                // starts when the box is unticked.
                mCheckIv.setImageResource(R.mipmap.ic_check_normal);
                mRemindTv.setTextColor(getResources().getColor(R.color.remind_text_normal));
                mCheckLl.setEnabled(true);
            }
        });
    }

    @OnClick(R2.id.next_tv)
    protected void clickNext(View v) {
        // Example: unticked box, next tapped: the hint animation plays and nothing is started.
        if (!mCheckIv.isSelected()) {
            startCheckAnimation();
            return;
        }
        Intent intent = new Intent(this, X35ConnectVirtualDeviceActivity.class);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        intent.putExtra("bundle_physical_card", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running animation is cancelled so its listener does not touch views after destruction.
        if (this.checkAnimator != null) {
            if (checkAnimator.isRunning()) {
                checkAnimator.cancel();
            }
            checkAnimator = null;
        }
    }
}
