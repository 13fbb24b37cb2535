/*
 * Runs a one-shot signal check for one channel of a device and shows the outcome in a bottom
 * sheet. Once the dialog is showing, initWithArguments looks up the device and channel from a
 * Bundle. startDetect then blocks cancelling, starts the ring and frame animations, and commits a
 * query for radio strength and flux with a 30 second timeout. The query's listener posts through a
 * Handler to showResult, which reads the cached values from the device options, picks texts and an
 * icon by strength, and turns the cancel button into retry. dismiss closes any pending query,
 * drops posted callbacks and stops the animations.
 */
package com.bravora.modulemain.x350.view.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.RecordQueryBuilder;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.X35BottomSheetDialog;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulemain.resid.R$layout;
import com.bravora.modulemain.resid.R$mipmap;
import com.bravora.modulemain.utils.DeviceStateUtils;
import com.bravora.modulesrc.StringResourceIds;

public class X35DevSettingDetectSignalDialog extends X35BottomSheetDialog {

    @BindView(9672)
    TextView mTitleTv;
    @BindView(9577)
    TextView mCancelTv;
    @BindView(9578)
    TextView mConfirmTv;
    @BindView(9842)
    ImageView mWaveIv1;
    @BindView(9843)
    ImageView mWaveIv2;
    @BindView(9844)
    ImageView mWaveIv3;
    @BindView(6806)
    ImageView mIconIv;
    @BindView(8926)
    TextView mStatusTv;
    @BindView(8609)
    TextView mResultTv;
    @BindView(8965)
    TextView mSuggestTv;

    /**
     * Set in initWithArguments and read again by startDetect and showResult, including on every
     * retry.
     */
    private DeviceWrapper device;
    private int channel;

    /**
     * Created in initWithArguments on the calling thread's looper and nulled by dismiss, so
     * updates arriving after dismissal are not posted.
     */
    private Handler handler;

    /**
     * Pending query: non-null from startDetect until its listener fires or dismiss closes it.
     */
    private RecordQueryBuilder detectTask;
    private AnimationSet wave1Animation;
    private AnimationSet wave2Animation;
    private AnimationSet wave3Animation;
    private AnimationDrawable frameAnimation;

    /**
     * Gates the frame animation and the result icons; nothing in this class sets it away from
     * true.
     */
    private boolean animated = true;

    public X35DevSettingDetectSignalDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        View content = LayoutInflater.from(context).inflate(R$layout.R6, null);
        // bind fills the @BindView fields, so it must come before initViews touches them.
        ButterKnife.bind(this, content);
        initViews();
        return content;
    }

    @Override
    public void dismiss() {
        // The cleanup below also runs when initWithArguments dismisses before any query exists,
        // which is why every step checks for null.
        super.dismiss();

        if (detectTask != null) {
            // The listener is cleared as well as the query being closed, so a late reply cannot
            // reach onDetectUpdate.
            detectTask.close();
            detectTask.setListener(null);
            detectTask = null;
        }

        if (handler != null) {
            // Drops a checkResult already posted but not yet run.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        stopWaveAnimations();
        if (animated) {
            stopFrameAnimation();
        }
    }

    /**
     * 将外部传入的数据更新到界面上
     *
     * @param bundle 外部传入的数据
     */
    public void initWithArguments(@NonNull Bundle bundle) {
        // Arguments are ignored unless the dialog is already visible, so callers must show it
        // first.
        if (!isShowing()) {
            return;
        }

        // Every failure below dismisses instead of leaving an idle dialog: no device list, a uid
        // that finds no device, or a channel without signal detection.
        if (DeviceListManager.getInstance() == null) {
            dismiss();
            return;
        }

        String uid = bundle.getString("uid_key");
        if (!TextUtils.isEmpty(uid)) {
            device = DeviceListManager.getInstance().findDevice(uid);
        }

        if (device == null) {
            dismiss();
            return;
        }

        // Channel defaults to 0 when the Bundle has no "channel" entry.
        channel = bundle.getInt("channel", 0);
        if (!device.getDevice().getChannelOptions(channel).isSupportSignalDetect()) {
            dismiss();
            return;
        }
        // The handler is kept for later calls and recreated only after dismiss nulled it.
        if (handler == null) {
            handler = new Handler();
        }
        startDetect();
    }


    @OnClick(9578)
    protected void clickConfirm(View view) {
        dismiss();
    }

    private void initViews() {
        mTitleTv.setText(StringResourceIds.dw);
        initWaveAnimations();
        initFrameAnimation();
    }

    private void initWaveAnimations() {
        // The three rings scale around their centres to 1.14, 1.21 and 1.22 times their size in
        // endless 800 ms loops, each with its own alpha change, so they pulse to different
        // reaches.
        wave1Animation = new AnimationSet(true);
        ScaleAnimation animation1 = new ScaleAnimation(1f, 1.14f, 1f, 1.14f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation animation2 = new AlphaAnimation(1f, 0.5f);
        animation1.setDuration(800);
        animation1.setRepeatCount(Animation.INFINITE);
        animation2.setRepeatCount(Animation.INFINITE);
        wave1Animation.setDuration(800);
        wave1Animation.addAnimation(animation1);
        wave1Animation.addAnimation(animation2);

        wave2Animation = new AnimationSet(true);
        animation1 = new ScaleAnimation(1f, 1.21f, 1f, 1.21f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation2 = new AlphaAnimation(1f, 1.4f);
        animation1.setDuration(800);
        animation1.setRepeatCount(Animation.INFINITE);
        animation2.setRepeatCount(Animation.INFINITE);
        wave2Animation.setDuration(800);
        wave2Animation.addAnimation(animation1);
        wave2Animation.addAnimation(animation2);

        wave3Animation = new AnimationSet(true);
        animation1 = new ScaleAnimation(1f, 1.22f, 1f, 1.22f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation2 = new AlphaAnimation(1f, 0f);
        animation1.setDuration(800);
        animation1.setRepeatCount(Animation.INFINITE);
        animation2.setRepeatCount(Animation.INFINITE);
        wave3Animation.setDuration(800);
        wave3Animation.addAnimation(animation1);
        wave3Animation.addAnimation(animation2);
    }

    private void initFrameAnimation() {
        // Four 600 ms frames loop endlessly because one-shot is off, giving a 2.4 s cycle.
        frameAnimation = new AnimationDrawable();
        frameAnimation.addFrame(ResourcesCompat.getDrawable(
                getContext().getResources(), R$mipmap.I9, null), 600);
        frameAnimation.addFrame(ResourcesCompat.getDrawable(
                getContext().getResources(), R$mipmap.J9, null), 600);
        frameAnimation.addFrame(ResourcesCompat.getDrawable(
                getContext().getResources(), R$mipmap.K9, null), 600);
        frameAnimation.addFrame(ResourcesCompat.getDrawable(
                getContext().getResources(), R$mipmap.L9, null), 600);
        frameAnimation.setOneShot(false);
    }

    private void startDetect() {
        // Cancelling is blocked while the query runs; showResult re-enables it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        if (animated) {
            startFrameAnimation();
        }
        mStatusTv.setText(StringResourceIds.Bz);
        mResultTv.setVisibility(View.INVISIBLE);
        mSuggestTv.setVisibility(View.INVISIBLE);
        mConfirmTv.setVisibility(View.GONE);
        mCancelTv.setText(StringResourceIds.M);
        // During detection the cancel button closes the dialog; showResult later points it at
        // retry.
        mCancelTv.setOnClickListener(this::onCloseClick);

        // The chain requests this channel's radio strength and the flux, with a 30000 ms timeout
        // and onDetectUpdate as listener; commit below sends it.
        detectTask =
                device.getDevice()
                        .getOptions()
                        .newGetSession()
                        .usePassword()
                        .useVerify()
                        .setTimeout(30000)
                        .appendRadioStrength(channel)
                        .appendFlux()
                        .setListener(this::onDetectUpdate);
        detectTask.commit();
        startWaveAnimations();
    }

    private void startWaveAnimations() {
        if (wave1Animation != null && mWaveIv1 != null) {
            // reset rewinds each set, so a retry starts every ring from its beginning.
            wave1Animation.reset();
            mWaveIv1.startAnimation(wave1Animation);
        }

        if (wave2Animation != null && mWaveIv2 != null) {
            wave2Animation.reset();
            mWaveIv2.startAnimation(wave2Animation);
        }

        if (wave3Animation != null && mWaveIv3 != null) {
            wave3Animation.reset();
            mWaveIv3.startAnimation(wave3Animation);
        }
    }

    private void startFrameAnimation() {
        if (frameAnimation != null && mIconIv != null) {
            // 17 dp padding on all sides surrounds the animated drawable; the result icons set
            // later keep this padding.
            int padding = (int) DensityUtils.dp2px(getContext(), 17);
            mIconIv.setPaddingRelative(padding, padding, padding, padding);
            mIconIv.setImageDrawable(frameAnimation);
            frameAnimation.start();
        }
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onRetryClick(View v) {
        // Retry builds and commits a fresh query through startDetect.
        startDetect();
    }

    private void stopWaveAnimations() {
        if (wave1Animation != null) {
            wave1Animation.cancel();
            if (mWaveIv1 != null) {
                mWaveIv1.clearAnimation();
            }
        }
        if (wave2Animation != null) {
            wave2Animation.cancel();
            if (mWaveIv2 != null) {
                mWaveIv2.clearAnimation();
            }
        }
        if (wave3Animation != null) {
            wave3Animation.cancel();
            if (mWaveIv3 != null) {
                mWaveIv3.clearAnimation();
            }
        }
    }

    private void stopFrameAnimation() {
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
    }

    /**
     * Only signal is passed on; the numbers shown come from the device options cache, not from
     * rate or extra.
     */
    private void onDetectUpdate(ChannelHost channelHost, final int signal, final int rate, int extra) {
        if (!isShowing()) {
            return;
        }
        // The query has answered, so dismiss no longer needs to close it.
        detectTask = null;
        if (handler != null) {
            handler.post(() -> checkResult(signal));
        }
    }

    private void checkResult(int signal) {
        // Checked again because the dialog can be dismissed between the post and this run.
        if (!isShowing()) {
            return;
        }
        showResult(signal);
    }

    private void showResult(int signal) {
        if (getContext() == null) {
            return;
        }

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        stopWaveAnimations();
        if (animated) {
            stopFrameAnimation();
        }

        // Either cached value may be null, which sends the display to the failure branch below.
        Integer radioStrength = device.getDevice().getOptions().getRadioStrength(channel);
        Integer fluxK = device.getDevice().getOptions().getFlux();
        // A signal of 4, or a missing strength or flux, shows the failure text and icon instead of
        // a result.
        if (signal != 4 && radioStrength != null && fluxK != null) {
            mStatusTv.setText(String.format("%1$s%2$s", getContext().getString(StringResourceIds.ew),
                    DeviceStateUtils.getSignalLevelText(getContext(), radioStrength)));
            // Strength 30 or less shows the suggestion text and one icon, 50 or more another icon,
            // and 31 to 49 a third; e.g. 40 takes the last branch.
            if (radioStrength <= 30) {
                mSuggestTv.setText(String.format("%1$s%2$s", getContext().getString(StringResourceIds.uv),
                        getContext().getString(StringResourceIds.ub)));
                mSuggestTv.setVisibility(View.VISIBLE);
                if (animated) {
                    mIconIv.setImageResource(R$mipmap.M9);
                }
            } else if (radioStrength >= 50) {
                mSuggestTv.setVisibility(View.INVISIBLE);
                if (animated) {
                    mIconIv.setImageResource(R$mipmap.O9);
                }
            } else {
                mSuggestTv.setVisibility(View.INVISIBLE);
                if (animated) {
                    mIconIv.setImageResource(R$mipmap.P9);
                }
            }

            // 格式化当前速度
            String shower = Math.round(Math.abs(fluxK) / 1024.0F) + "KB/s";

            mResultTv.setText(String.format("%1$s%2$s", getContext().getString(StringResourceIds.tb), shower));
            mResultTv.setVisibility(View.VISIBLE);
        } else {
            mStatusTv.setText(StringResourceIds.hc);
            mResultTv.setVisibility(View.INVISIBLE);
            mSuggestTv.setVisibility(View.INVISIBLE);
            if (animated) {
                mIconIv.setImageResource(R$mipmap.N9);
            }
        }

        // With a result shown, confirm closes the dialog and the former cancel button starts a
        // retry.
        mConfirmTv.setVisibility(View.VISIBLE);
        mCancelTv.setText(StringResourceIds.vb);
        mCancelTv.setOnClickListener(this::onRetryClick);
    }
}
