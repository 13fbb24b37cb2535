/*
 * Shows one pushed alert message and decides how to present it: as a still snapshot, as live
 * preview through presenter, or as recorded playback through displayPresenter and currentPlayer,
 * with displayMode recording which. initFromIntent reads the alert and registers the network
 * receiver. initHelpers sets isRecentAlert and queries messages around the alert time.
 * onAlarmMessagesLoaded copies the image URL, Glide fetches the file, and handleThumbLoaded routes
 * the first result to onThumbReady, fallbackToPlayback or enterLiveOrPlayback. Stream outcomes
 * come back through handleStreamResult and onPositionChanged, while talk, siren, recording and
 * orientation handlers all read the shared flags talkState, sirenActive, ended, playable, paused
 * and mute.
 */
package com.bravora.modulemain.alertmessage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.app.jagles.util.StorageChecker;
import com.app.jagles.util.thread.BackgroundExecutor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chenenyu.router.Router;
import com.google.android.material.card.MaterialCardView;
import com.dalvafen.http.log.ans.MessageCenterPlotLogger;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.http.pojo.message.AlertMessageList;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.base.ResultCallback;
import com.bravora.commonutils.dialog.LoadingDialog2;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.odm.ReferConstant;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.LocaleUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.utils.TimerManager;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.X35MessageItemAdapter;
import com.bravora.modulemain.dialog.MultiItemWrapperWindow;
import com.bravora.modulemain.dialog.TrialTipsDialog;
import com.bravora.modulemain.contract.PreviewContract;
import com.bravora.modulemain.contract.SurfaceView2;
import com.bravora.modulemain.mvpdisplay.presenter.DisplayPresenter;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulemain.utils.TalkWaveAnimator;
import com.bravora.modulesrc.StringResourceIds;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PushAlertMessageDisplayActivity extends BaseAlertMessageDisplayActivity implements SurfaceView2 {

    @BindView(9045)
    ImageView mTalkingIv;
    @BindView(9039)
    TextView mTalkTipsTv;
    @BindView(9034)
    LinearLayout mTalkingHandUpLl;
    @BindView(6528)
    TextView mFloatSurfaceTypeTv;
    @BindView(8980)
    TextView mSurfaceTypeTv;
    @BindView(9042)
    ImageView mTalkWaveIv;
    @BindView(9130)
    TextView mTimeTv;
    @BindView(4884)
    TextView mCheckPlaybackTv;
    @BindView(7799)
    TextView mMoreEventTv;
    @BindView(4926)
    TextView mRecordTv;
    @BindView(6419)
    JARecyclerView mEventListRv;
    @BindView(7354)
    LinearLayout mLiveFunctionLl;
    @BindView(4897)
    LinearLayout mDisplayBottomPlaybackLl;
    @BindView(4896)
    LinearLayout mDisplayBottomLiveLl;
    @BindView(4929)
    TextView mSaveTv;
    @BindView(9036)
    ImageView mTalkIv;
    @BindView(9041)
    TextView mTalkTv;
    @BindView(6525)
    View mFloatStatusV;
    @BindView(7355)
    View mLiveStatusV;
    @BindView(6294)
    View mDiverView;
    @BindView(5477)
    ImageView mCloseFloatIv;
    @BindView(8977)
    LinearLayout mSurfaceTypeLiveLlLand;
    @BindView(9033)
    ImageView mTalkingHandUpIvLand;
    @BindView(9037)
    ImageView mTalkIvLand;
    @BindView(9043)
    ImageView mTalkWaveIvLand;
    @BindView(6640)
    LinearLayout mGuideTipsLl;
    @BindView(9030)
    FrameLayout mTalkFlLand;
    @BindView(6527)
    LinearLayout mFloatSurfaceTypeLl;
    @BindView(4932)
    LinearLayout mScreenShotLl;
    @BindView(4922)
    LinearLayout mRecordLl;
    @BindView(5294)
    LinearLayout mBottomFunctionLl;
    @BindView(9038)
    LinearLayout mTalkLl;
    @BindView(8844)
    LinearLayout mSirenLl;
    @BindView(8845)
    TextView mSirenNumTv;
    @BindView(4937)
    ImageView mSirenLandIv;
    @BindView(4892)
    ImageView mDefinitionLandIv;
    @BindView(4901)
    ImageView mDownloadLandIv;
    @BindView(4893)
    ImageView mDefinitionLiveIv;
    @BindView(4956)
    ImageView mSoundLiveIv;
    @BindView(4908)
    FrameLayout mFunctionMenuFlLand;
    @BindView(4907)
    FrameLayout mFunctionMenuFl;
    @BindView(9044)
    FrameLayout mTalkingFl;
    @BindView(4882)
    TextView mCallNotifyTv;
    @BindView(8978)
    LinearLayout mSurfaceTypeLl;
    @BindView(8979)
    LinearLayout mSurfaceTypePlaybackLlLand;

    @BindView(7982)
    ConstraintLayout mOneKeyCallTipsLayout;
    @BindView(7390)
    LinearLayout mLoadingSkeletonLl;
    @BindView(5487)
    RelativeLayout mCloudBuyTipsRl;
    /**
     * Built lazily by the first startSirenCountdown call and reused after that.
     * cancelSirenCountdown stops it early, and onFinish stops the device alarm itself.
     */
    private CountDownTimer sirenCountdownTimer;
    /**
     * Loaded on first use by startTalkIconAnimation. The same instance runs on either the portrait
     * or the landscape talk icon, depending on orientation.
     */
    private Animation talkingAnimation;
    /**
     * Created once and kept. Later requests only show it again when it is not already visible, so
     * repeated denials never stack dialogs.
     */
    private MessageDialog micPermissionDialog;
    private MessageDialog storagePermissionDialog;
    /**
     * Always holds a one-row list containing alertInfo, with row 0 selected. notifyItemChanged
     * calls therefore target that single row with a payload naming the changed field.
     */
    private X35MessageItemAdapter messageAdapter;
    /**
     * Built and shown on the first showTrialStopDialog call. Later calls only show it again.
     */
    private MessageDialog trialStopDialog;
    private LoadingDialog2 loadingDialog;
    /**
     * call() moves talkState to 0. onTalkStateChanged then sets 1 or 2, and it drops back to -1 on
     * failure or in onTalkStopped. Siren, record and talk buttons all check it before acting.
     */
    private int talkState = -1;   // -1 空闲，0 呼叫中，1 按住说话，2 免提对讲
    /**
     * Created in setupViews. Every wave animation it starts is routed through
     * startTalkWaveAnimation, which checks talkWaveShowing first.
     */
    private TalkWaveAnimator talkWaveAnimator;
    /**
     * Written only by setTalkWaveVisible. Wave restarts posted after the wave was hidden therefore
     * find it false and do nothing.
     */
    private boolean talkWaveShowing;
    /**
     * Built lazily by showDefinitionMenu. It is dismissed on rotation, when the controls fade or
     * hide, and in onDestroy, where it is also set to null.
     */
    private MultiItemWrapperWindow definitionWindow;
    /**
     * Time in epoch milliseconds when recording last started. onRecordCheckedChanged rejects a
     * stop that comes less than 1000 ms later.
     */
    private long lastRecordToggleTime;
    /**
     * Uptime of the last accepted hold-to-talk press. A new press within 500 ms of it is ignored.
     */
    private long lastTalkPressTime;
    /**
     * applyThumbnailPlayback sets displayMode to 0, enterLiveOrPlayback to 1, and
     * fallbackToPlayback or handleStreamResult to 2. Most click and lifecycle handlers branch on
     * it.
     */
    private int displayMode = 0;   // 0 缩略图，1 直播，2 回放
    /**
     * Set in initHelpers and read once by handleThumbLoaded to choose between the snapshot or
     * playback path and the live path.
     */
    private boolean isRecentAlert;
    /**
     * Cleared by the first handleThumbLoaded, so the routing decision runs only once. initHelpers
     * can run again from onPlaybackStopped, but it will not reroute.
     */
    private boolean isFirstLoad = true;
    /**
     * Set by startSirenCountdown and cleared by onFinish or cancelSirenCountdown. Talk, pause and
     * trial-timeout paths check it so they can stop a sounding siren first.
     */
    private boolean sirenActive = false;

    /**
     * Drives live preview, talk, siren, recording and stream type. bindPresenter registers it next
     * to the inherited displayPresenter, which handles playback, logging and navigation.
     */
    private final DisplayPresenter presenter = new DisplayPresenter();
    /** The live stream's sound off. */
    private boolean mute;

    /**
     * A GSM network clears replayPending. Any other network type restarts displayPresenter playback in
     * every display mode.
     */
    private final BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        // Intents carrying any other action are dropped, so only the "net_work_change" broadcast
        // registered in initFromIntent is handled.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !"net_work_change".equals(intent.getAction())) {
                return;
            }
            String netType = intent.getStringExtra("current_net_work");
            if ("Gsm".equals(netType)) {
                replayPending = false;
            } else {
                if (displayMode == 1) {
                    displayPresenter.onStreamStart(0);
                } else {
                    displayPresenter.onStreamStart(0);
                }
            }
        }
    };

    /**
     * Any value other than 1 marks the player paused. For example, setControlState(1) clears
     * paused and shows the pause icon, while setControlState(0) sets paused and shows the play
     * icon. The value is also stored on alertInfo, and the selected list row is refreshed with the
     * "playStatus" payload so its play indicator matches.
     */
    @Override
    protected void setControlState(int paused) {
        alertInfo.setPlayStatus(paused);
        this.paused = paused != 1;
        mPauseIv.setImageResource(this.paused ? R.mipmap.main_app_detail_playback_play : R.mipmap.main_app_detail_playback_pause);
        if (messageAdapter != null) {
            messageAdapter.notifyItemChanged(messageAdapter.getSelectedIndex(), "playStatus");
        }
    }

    /**
     * Only the first positive duration is kept: once alertInfo has a duration above zero, later
     * seek maxima are ignored. After storing it, the selected row is refreshed with the "duration"
     * payload.
     */
    @Override
    protected void onSeekMaxReady(long max) {
        if (alertInfo.getVideoDuration() > 0) {
            return;
        }
        alertInfo.setVideoDuration(max);
        if (messageAdapter != null) {
            messageAdapter.notifyItemChanged(messageAdapter.getSelectedIndex(), "duration");
        }
    }

    /**
     * progressAnimator fades the portrait menu, the landscape menu and the landscape talk frame
     * together. The TimerManager task fires every 5000 ms into onStreamStatus, which starts that
     * fade. soundId is the task handle used later to pause, resume and unregister it.
     */
    @Override
    protected void initAnimations() {
        super.initAnimations();
        progressAnimator = fadeOutViews(mFunctionMenuFl, mFunctionMenuFlLand, mTalkFlLand);
        soundId = TimerManager.getInstance().addTask(5000, status -> onStreamStatus(status));
    }

    /**
     * alertInfo is taken from the "extra" serializable. initHelpers, setupViews and most handlers
     * then dereference it without null checks. The local receiver registered here is unregistered
     * in onDestroy.
     */
    @Override
    protected void initFromIntent(Intent intent) {
        super.initFromIntent(intent);
        alertInfo = ((AlertMessageInfo) intent.getSerializableExtra("extra"));
        presenter.init(intent.getExtras());
        BackgroundExecutor.init();
        statisticsLogger.enterPage(5004);

        IntentFilter intentFilter = new IntentFilter("net_work_change");
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(netChangeReceiver, intentFilter);
    }

    /**
     * isRecentAlert is true for binocular devices, or when the alert was handled more than 30 000
     * ms ago. For example, an alert 45 s old gives 45 000 > 30 000, so it is true. An alert 10 s
     * old on a single-lens device gives false and later takes the live path.
     */
    @Override
    protected void initHelpers() {
        super.initHelpers();
        long messageTime = alertInfo.getHandledTime().time();
        isRecentAlert = displayPresenter.getDeviceWrapper().isBinocularDevice() || System.currentTimeMillis() - messageTime > 30 * 1000;
        switch (alertInfo.getType()) {
            case "doorbell_call":
            case "doorbell_no_answer":
                // The underlined call hint appears only for these two doorbell types, and only
                // when isSupportedRom allows it.
                if (displayPresenter.isSupportedRom()) {
                    mCallNotifyTv.setVisibility(View.VISIBLE);
                    mCallNotifyTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
                break;
            // Each storage or power error shows its message and hides both the bottom function bar
            // and the cloud banner. With the tips text set this way, onClickedTipsBtn later
            // chooses the matching help action.
            case "tf_error":
                showErrorMessage(getString(StringResourceIds.sd_card_error), getString(StringResourceIds.sd_card_settings));
                mBottomFunctionLl.setVisibility(View.GONE);
                mCloudBuyTipsRl.setVisibility(View.GONE);
                break;
            case "tf_not_exist":
                showErrorMessage(getString(StringResourceIds.sd_card_not_exist));
                mBottomFunctionLl.setVisibility(View.GONE);
                mCloudBuyTipsRl.setVisibility(View.GONE);
                break;
            case "bc_lowpower2":
                // A blank button label makes showTipsText hide the tips button, so this message
                // has no action.
                showErrorMessage(getString(StringResourceIds.low_power), "");
                mBottomFunctionLl.setVisibility(View.GONE);
                mCloudBuyTipsRl.setVisibility(View.GONE);
                break;
            case "call_no_answer":
                if (displayPresenter.isSupportedRom()) {
                    if (isRecentAlert) {
                        mOneKeyCallTipsLayout.setVisibility(View.VISIBLE);
                        mGuideTipsLl.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }

        // The skeleton appears only before the first thumbnail result. Calls made later through
        // onPlaybackStopped reload the events without it.
        if (isFirstLoad) {
            showLoading3();
        }
        loadEventsAroundTime();
    }

    /**
     * Shows the full loading overlay plus the skeleton placeholder. hideLoading2 removes both once
     * the thumbnail result arrives.
     */
    private void showLoading3() {
        mLoadingLL.setVisibility(View.VISIBLE);
        mLoadingSkeletonLl.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Binocular devices show the second (float) display area and the divider, and lose the
        // separate check-playback link.
        if (displayPresenter.getDeviceWrapper().isBinocularDevice()) {
            mDisplayAreaFlFloat.setVisibility(View.VISIBLE);
            mDiverView.setVisibility(View.VISIBLE);
            mCheckPlaybackTv.setVisibility(View.GONE);
        }
        mDefinitionLiveIv.setImageResource((LocaleUtils.isChinese(this) ? R.mipmap.main_app_night_appearance_alert_message_display_definition_hd: R.mipmap.main_app_night_appearance_alert_message_display_definition_sd));
        mDefinitionLandIv.setImageResource((LocaleUtils.isChinese(this) ? R.mipmap.main_app_night_appearance_alert_message_display_definition_hd: R.mipmap.main_app_night_appearance_alert_message_display_definition_sd));
        updateRecordIndicator(false);
        AlertMessageInfo.HandledTime handledTime = alertInfo.getHandledTime();
        // Locale.US keeps the digits and separators of the time text the same whatever the device
        // language is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        mTimeTv.setText(sdf.format(handledTime.time()));

        setupMessageList();

        // Volume and wave-end callbacks post to mTalkWaveIv, so each animation starts on the UI
        // thread. The null checks skip work once the views are unbound.
        talkWaveAnimator = new TalkWaveAnimator() {
            @Override
            public String getTag() {
                return "TAG";
            }

            @Override
            public void onVolumeChanged(int direction, final float from, final float to) {
                if (mTalkWaveIv == null) {
                    return;
                }
                mTalkWaveIv.post(() -> {
                    AnimationSet animationSet = createWaveAnimation(from, to, direction);
                    startTalkWaveAnimation(animationSet);
                });
            }

            @Override
            protected void onWaveEnd(Animation animation) {
                if (mTalkWaveIv == null) {
                    return;
                }
                mTalkWaveIv.post(() -> {
                    AnimationSet animationSet = createWaveAnimation();
                    startTalkWaveAnimation(animationSet);
                });
            }
        };
        // the talk channel reports no volume: the wave keeps its resting size (onWaveEnd restarts it)
    }

    /**
     * One AnimationSet is started on whichever wave views are visible, portrait or landscape.
     * Nothing happens after setTalkWaveVisible(false) has cleared talkWaveShowing.
     */
    private void startTalkWaveAnimation(AnimationSet animationSet) {
        if (!talkWaveShowing) {
            return;
        }
        if (mTalkWaveIv != null && mTalkWaveIv.getVisibility() == View.VISIBLE) {
            mTalkWaveIv.startAnimation(animationSet);
        }
        if (mTalkWaveIvLand != null && mTalkWaveIvLand.getVisibility() == View.VISIBLE) {
            mTalkWaveIvLand.startAnimation(animationSet);
        }
    }

    /**
     * Showing starts the wave only on the view for the current orientation. Hiding clears both
     * views, so a rotation during talk cannot leave a stale wave running.
     */
    private void setTalkWaveVisible(boolean talkWaveShow) {
        if (mTalkWaveIv == null || mTalkWaveIvLand == null) {
            return;
        }
        if (talkWaveShow) {
            if (isFullscreen()) {
                mTalkWaveIvLand.setVisibility(View.VISIBLE);
                mTalkWaveIvLand.startAnimation(talkWaveAnimator.createWaveAnimation());
            } else {
                mTalkWaveIv.setVisibility(View.VISIBLE);
                mTalkWaveIv.startAnimation(talkWaveAnimator.createWaveAnimation());
            }
            talkWaveShowing = true;
        } else {
            mTalkWaveIvLand.setVisibility(View.GONE);
            mTalkWaveIvLand.clearAnimation();

            mTalkWaveIv.setVisibility(View.GONE);
            mTalkWaveIv.clearAnimation();

            talkWaveShowing = false;
        }
    }

    /**
     * The cloud purchase banner and guide tips are shown only when the device has no cloud
     * support.
     */
    public void onCloudStateChecked() {
        if (!displayPresenter.isCloudSupported()) {
            mCloudBuyTipsRl.setVisibility(View.VISIBLE);
            mGuideTipsLl.setVisibility(View.VISIBLE);
        }
        statisticsLogger.setLoaded(false);
    }

    public void onMediaSaved(String uri) {

    }

    /**
     * Full-duplex support switches the label and both icons to hang-up; otherwise they show the
     * always-talk artwork.
     */
    @Override
    public void updateTalkButton() {
        mTalkTv.setText(presenter.isFeatureSupported() ? StringResourceIds.main_app_night_pro_hang_up_talk : StringResourceIds.main_app_night_always_talk);
        mTalkIv.setImageResource(presenter.isFeatureSupported() ? R.mipmap.main_app_night_appearance_detail_hang_up : R.mipmap.main_app_night_appearance_detail_talking);
        mTalkIvLand.setImageResource(presenter.isFeatureSupported() ? R.mipmap.main_app_night_appearance_detail_hang_up : R.mipmap.main_app_night_appearance_detail_talking_small);
    }

    /**
     * In live mode the trial dialog is created once, bound to the device and placed at a vertical
     * offset that is computed only while it is 0. For example, title 150 px + display 600 px −
     * seek bar 40 px − 32 dp (96 px at density 3) gives 614. A local broadcast then reports the
     * trial change with the device UID when one is known. Playback mode hands off to
     * onTrialTimesChanged.
     */
    @Override
    public void onTrialInfo(DeviceWrapper deviceWrapper, String uid) {
        if (displayMode == 1) {
            if (trialTipsDialog == null) {
                trialTipsDialog = new TrialTipsDialog(this, mDisplay);
                trialTipsDialog.setOnCloudClickListener(view -> onTrialUpgradeClicked(view));
            }
            trialTipsDialog.bindDevice(deviceWrapper);
            if (trialTipsOffset == 0) {
                trialTipsOffset = mTitleFl.getHeight() + mDisplay.getHeight() - mProgressSb.getHeight() - (int) DensityUtils.dp2px(this, 32f);
            }
            if (!trialTipsDialog.isShowing()) {
                trialTipsDialog.showAt(trialTipsOffset, presenter.getTrialDays());
                trialTipsDialog.setTrialText(uid);
            }
            trialTipsDialog.showTips();
            if (trialTipsDialog != null) {
                Intent intent = new Intent("on_trial_times_change");
                if (deviceWrapper != null) {
                    intent.putExtra("uid_key", deviceWrapper.getUID());
                }
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        } else if (displayMode == 2) {
            onTrialTimesChanged(deviceWrapper, PreviewContract.modeTypeB, uid);
        }
    }

    /**
     * Only resets the countdown UI and flag. Callers stop the device siren through
     * presenter.stopAlarm() before calling it. It is a no-op when the screen is finishing or no
     * siren is active.
     */
    public void cancelSirenCountdown() {
        if (isFinishing() || !sirenActive) {
            return;
        }
        if (sirenCountdownTimer != null) {
            sirenCountdownTimer.cancel();
        }
        mSirenNumTv.setVisibility(View.GONE);
        mSirenLandIv.setImageResource(R.mipmap.app_x35_detail_siren);
        sirenActive = false;
    }

    /**
     * Live mode records through presenter. The other modes go through currentPlayer and count one
     * recording in the statistics.
     */
    public void toggleRecord() {
        if (displayMode == 1) {
            presenter.startRecord();
        } else {
            currentPlayer.onStop();
            statisticsLogger.addRecordNum();
        }
    }

    /**
     * On success, full-duplex devices open the talk channel immediately (talkState 2). Other
     * devices enter hold-to-talk (1) and wait for touches in onTalkingTouched. Either way, both
     * talk icons are re-enabled after showTalkingState disabled them.
     */
    @Override
    public void onTalkStateChanged(boolean enable, boolean autoSpeaker) {
        if (isFinishing()) {
            return;
        }
        if (enable) {
            updateTalkUi(autoSpeaker);
            if (presenter.isFeatureSupported()) {
                presenter.openTalk();
                talkState = 2;
            } else {
                talkState = 1;
            }
        } else {
            resetTalkUi();
            if (presenter.isFeatureSupported()) {
                showTip(getString(StringResourceIds.full_duplex_talk_failed));
            } else {
                ToastUtils2.show(this, StringResourceIds.talk_failed);
            }
            talkState = -1;
        }
        mTalkingIv.setEnabled(true);
        mTalkIvLand.setEnabled(true);
    }

    @Override
    public void onPositionChanged(int ret, long pos) {
        // noVideoLogged makes the load-failure log report only once per screen. The same flag is
        // shared with showBuffering, handleStreamResult and trackAction.
        if (!noVideoLogged) {
            MessageCenterPlotLogger.get().Msg(String.valueOf(ret));
            MessageCenterPlotLogger.get().loadStatus(false);
            displayPresenter.reportPlotLog();
            noVideoLogged = true;
        }
        // Only live mode reacts to the result. Controls are disabled and hidden, and ended is
        // cleared so capture, record and stretch refuse to act. A missing network is reported
        // before any result code is looked at.
        if (displayMode == 1) {
            setControlsEnabled(false);
            updateControls(false);
            ended = false;
            hideLoadingViews();
            if (!NetworkUtils.isNetworkConnected(this)) {
                showErrorMessage(getString(StringResourceIds.network_unavailable), getString(StringResourceIds.retry));
                return;
            }
            // The switch maps result codes to a message and, for most of them, an action label
            // that onClickedTipsBtn later matches. Unlisted codes fall to the generic load-failed
            // message.
            switch (ret) {
                case -150:
                case -30:
                    showErrorMessage(getString(StringResourceIds.connect_failed), getString(StringResourceIds.try_again));
                    break;
                case -20:
                    showErrorMessage(getString(StringResourceIds.device_offline));
                    break;
                case -40:
                    showErrorMessage(getString(StringResourceIds.wrong_password), getString(StringResourceIds.change_password));
                    break;
                case -60:
                    showErrorMessage(getString(StringResourceIds.connect_timeout), getString(StringResourceIds.reconnect));
                    // Clearing replayPending lets the next handleStreamResult start the stream
                    // again after a reconnect.
                    replayPending = false;
                    break;
                default:
                    showErrorMessage(getString(StringResourceIds.load_failed), getString(StringResourceIds.retry));
                    break;
            }
        }
    }

    /**
     * Live mode passes the flag to presenter.stopRecord; the other modes pass it to currentPlayer.
     */
    public void setRecordState(boolean start) {
        if (displayMode == 1) {
            presenter.stopRecord(start);
        } else {
            currentPlayer.setNetworkAvailable(start);
        }
    }

    /**
     * For a full-duplex session the microphone is muted before the state is reset. talkState goes
     * back to -1 before finishTalk, so the siren and talk buttons accept input again.
     */
    @Override
    public void onTalkStopped(boolean start) {
        if (presenter.isFeatureSupported() && talkState == 2) {
            presenter.setTalkMute(true);
        }
        talkState = -1;
        finishTalk(start);
    }

    /**
     * talkStartTime is divided by 1000 before being split into parts. Minutes are appended
     * whenever hours are, so an hour with zero minutes still shows a minutes part, and seconds are
     * always appended. For example, a total under one minute gives only the seconds text.
     */
    @Override
    public void onTalkEnded(boolean isRemote, long talkStartTime) {
        int total = (int) (talkStartTime / 1000);
        int seconds = TimeUtils2.getSeconds(total);
        int minutes = TimeUtils2.getMinutes(total);
        int hours = TimeUtils2.getHours(total);
        String talkEndTip = getString(StringResourceIds.talk_duration);
        if (hours > 0) {
            talkEndTip += String.format(getString(StringResourceIds.talk_duration_hours), hours);
        }
        if (minutes > 0 || hours > 0) {
            talkEndTip += String.format(getString(StringResourceIds.talk_duration_minutes), minutes);
        }

        talkEndTip += seconds + getString(StringResourceIds.talk_duration_seconds);
        showTip(talkEndTip);
    }

    /**
     * Returns null instead of throwing when the display presenter or its device wrapper is not
     * ready yet.
     */
    @Nullable
    public String getDeviceUid() {
        if (displayPresenter != null && displayPresenter.getDeviceWrapper() != null) {
            return displayPresenter.getDeviceWrapper().getUID();
        }
        return null;
    }

    /**
     * Clears replayPending so that "continue watching" can restart the stream, then greys out the
     * live controls.
     */
    @Override
    public void onNoPlayback() {
        replayPending = false;
        showErrorMessage(getString(StringResourceIds.live_interrupted), getString(StringResourceIds.continue_watching));
        setControlsEnabled(false);
    }

    /**
     * After the base class handles the mute change, the function menus are hidden. The landscape
     * menu is hidden only in fullscreen; the portrait menu is always hidden.
     */
    @Override
    public void setMuted2(boolean isMuted) {
        super.setMuted2(isMuted);
        if (isFullscreen()) {
            mFunctionMenuFlLand.setVisibility(View.GONE);
        }
        mFunctionMenuFl.setVisibility(View.GONE);
    }

    /**
     * No new dialog is created once the activity is finishing. An existing dialog is shown only if
     * it is not already visible.
     */
    @Override
    public void showLoadingDialog() {
        if (loadingDialog == null && !isFinishing()) {
            loadingDialog = new LoadingDialog2(this);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Setting mute to true before onSoundClicked forces a known result: the toggle makes it false,
     * so stream sound comes back on and all three sound icons update.
     */
    public void finishTalk(boolean isAutoSpeakerOpen) {
        resetTalkUi();
        if (isAutoSpeakerOpen) {
            mute = true;
            onSoundClicked();
        }
    }

    @Override
    protected void bindPresenter() {
        super.bindPresenter();
        addPresenter(presenter);
    }

    /**
     * The adapter, listener and layout manager are created only once. Every call replaces the data
     * with a fresh single-item list holding alertInfo and reselects row 0.
     */
    public void setupMessageList() {
        if (messageAdapter == null) {
            boolean isDual = displayPresenter.getDeviceWrapper().isDualCameraDevice();
            boolean isLensSupportLink = displayPresenter.getDeviceWrapper().isLensSupportLinkageDevice();
            messageAdapter = new X35MessageItemAdapter(isDual, isLensSupportLink, true);
            messageAdapter.setOnItemActionListener(new X35MessageItemAdapter.OnItemActionListener() {
                @Override
                public void onPlayStateClicked(@NonNull AlertMessageInfo info, int position) {
                    if (alertInfo.getPlayStatus() == 1 || alertInfo.getPlayStatus() == 2) {
                        onClickedPause();
                    } else if (alertInfo.getPlayStatus() == 3) {
                        onReplayClicked();
                    }
                }

                @Override
                public void onItemClicked(@NonNull AlertMessageInfo alertMessageInfo, int position) {
                }
            });
            messageAdapter.setShowPlayState(true);
            mEventListRv.setAdapter(messageAdapter);
            mEventListRv.setLayoutManager(new LinearLayoutManager(this));
        }

        List<AlertMessageInfo> messageInfoList = new ArrayList<>();
        alertInfo.setRead(false);
        messageInfoList.add(alertInfo);
        messageAdapter.setData(messageInfoList);
        messageAdapter.setSelectedIndex(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x35_activity_alert_message_display;
    }

    /**
     * Safe before binding: a null record checkbox reads as not checked.
     */
    public boolean isRecordChecked() {
        return mRecordCb != null && mRecordCb.isChecked();
    }

    /**
     * Ignored while the loading overlay is visible. Otherwise it shows the no-record message,
     * whose "view playback" label makes showTipsText hide the tips button. playable is set to
     * false, so capture, record and the hidden progress bar treat playback as unavailable.
     */
    @Override
    public void showBuffering() {
        if ((mLoadingLL.getVisibility() == View.VISIBLE)) {
            return;
        }
        showErrorMessage(getString(StringResourceIds.no_record_tips), getString(StringResourceIds.view_playback));
        hideLoadingViews();
        playable = false;
        statisticsLogger.setLoaded(false);
        if (!noVideoLogged) {
            MessageCenterPlotLogger.get().Msg("无录像");
            MessageCenterPlotLogger.get().loadStatus(false);
            displayPresenter.reportPlotLog();
            noVideoLogged = true;
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Hangs up a full-duplex talk before leaving. It tells displayPresenter whether the exit is to
     * playback, and on "Exit" uploads the log if no earlier path has.
     */
    @Override
    protected void trackAction(String action) {
        if (talkState == 2) {
            presenter.hangUp();
        }
        // Every tracked action reports the playback log, and it is flagged true only for
        // "PlayBack".
        displayPresenter.reportPlaybackLog("PlayBack".equals(action));
        if (!noVideoLogged && "Exit".equals(action)) {
            noVideoLogged = true;
            displayPresenter.reportPlotLog();
        }
    }

    /**
     * A grandparent of the GL surface whose height is not MATCH_PARENT (-1) means the surface
     * currently sits in the small window. The tap swaps the two areas back and moves the highlight
     * stroke onto the float card.
     */
    @Override
    public void onDisplayAreaTapped() {
        if (isFullscreen() && ((FrameLayout) getGLSurface().getParent().getParent()).getLayoutParams().height != -1) {
            mRootFl.setShouldChangeOrder(false);
            setCardStroke(true, mFloatMcv);
            setCardStroke(false, mContainerMcv);
            swapLayoutParams(mDisplayFl, mDisplayAreaFlFloat);
            updateDisplayLayout();
        }
    }

    /**
     * Clears the play-state markers on the adapter rows, if the list has been built.
     */
    public void refreshAdapter() {
        if (messageAdapter != null) {
            messageAdapter.resetPlayState();
        }
    }

    /**
     * Errors can arrive off the main thread, so the result is posted to the UI thread and handled
     * like any other stream result.
     */
    @Override
    protected void onPlaybackError(int displayModeReturn, final int ret) {
        runOnUiThread(() -> handleStreamResult(ret));
    }

    /**
     * Live mode reconnects the live stream. Other modes rerun initHelpers, which requeries the
     * alert messages but does not redo the first-load routing.
     */
    @Override
    protected void onPlaybackStopped() {
        if (displayMode == 1) {
            presenter.reconnect();
        } else {
            initHelpers();
        }
    }

    @Override
    public void release() {
        // Outside live mode with a thumbnail available, the blinking overlay is shown on the
        // display area. Otherwise the general loading text is shown.
        if (thumbInfo != null && displayMode != 1) {
            mDisplayLoadingLl.setVisibility(View.VISIBLE);
            mDisplayLoadingIv.startAnimation(blinkAnimation);
            mFunctionMenuFl.setVisibility(View.GONE);
        } else {
            mLoadingLL.setVisibility(View.VISIBLE);
            mLoadingTv.setVisibility(View.VISIBLE);
            mLoadingTv.setText(getString(StringResourceIds.loading));
        }
    }

    @Override
    protected void setupFullScreenUi() {
        // The definition popup is anchored to a control whose position changes with rotation, so
        // it is dismissed first.
        if (definitionWindow != null && definitionWindow.isShowing()) {
            definitionWindow.dismiss();
        }
        // The wave and the calling animation restart on the landscape views because the portrait
        // copies are no longer visible.
        if (talkWaveShowing) {
            if (talkState == 2) {
                mTalkWaveIvLand.setVisibility(View.VISIBLE);
                mTalkWaveIvLand.startAnimation(talkWaveAnimator.createWaveAnimation());
            }
        }
        if (talkState == 0) {
            startTalkIconAnimation();
        }
        mTitleFl.setVisibility(View.GONE);
        mDisplayScreenshotSnv.setVisibility(View.GONE);
        // Binocular devices put the main view full screen with the float view as a small card in
        // the corner. Other devices only stretch the main display to full height.
        if (displayPresenter.getDeviceWrapper().isBinocularDevice()) {
            mRootFl.setShouldChangeOrder(false);
            setCardStroke(true, mFloatMcv);
            swapLayoutParams(mDisplayFl, mDisplayAreaFlFloat);
            updateDisplayLayout();
            mDiverView.setVisibility(View.GONE);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDisplayFl.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mDisplayFl.setLayoutParams(layoutParams);
        }
        mFunctionMenuFlLand.setVisibility(View.VISIBLE);
        // Live mode shows the landscape live controls; every other mode shows the playback control
        // set.
        if (displayMode == 1) {
            showLandscapeControls();
        } else {
            showPortraitControls();
        }
        if (trialTipsDialog != null) {
            trialTipsDialog.setTopOffset((int) DensityUtils.dp2px(this, 50f));
        }
    }

    /**
     * The first call builds the dialog, shows it and fills it in. Later calls only show it again.
     * Both buttons recheck the trial tips, and confirm also starts the alarm through
     * startTalkIfIdle.
     */
    public void showTrialStopDialog() {
        if (trialStopDialog == null) {
            trialStopDialog = new MessageDialog(this);
            trialStopDialog.show();
            trialStopDialog.setCancelable(false);
            trialStopDialog.titleView.setText(StringResourceIds.trial_stop_title);
            trialStopDialog.titleView.setVisibility(View.VISIBLE);
            trialStopDialog.setTitleTopMargin(19.0F);
            trialStopDialog.messageView.setText(getString(StringResourceIds.trial_stop_message));
            trialStopDialog.rightButton.setText(getString(StringResourceIds.confirm));
            trialStopDialog.leftButton.setText(getString(StringResourceIds.cancel));
            trialStopDialog.setMessageMargins(17.0F, 14.0F, 17.0F, 14.0F);
            trialStopDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View view) {
                    startTalkIfIdle();
                    presenter.checkTrialTips();
                }

                @Override
                public void cancel(View view) {
                    presenter.checkTrialTips();
                }

                @Override
                public void onDismiss2(boolean confirm) {

                }
            });
        } else {
            trialStopDialog.show();
        }
    }

    @Override
    protected void restorePortraitUi() {
        if (definitionWindow != null && definitionWindow.isShowing()) {
            definitionWindow.dismiss();
        }
        if (talkWaveShowing) {
            if (talkState == 2) {
                mTalkWaveIv.setVisibility(View.VISIBLE);
                mTalkWaveIv.startAnimation(talkWaveAnimator.createWaveAnimation());
            }
        }
        if (talkState == 0) {
            startTalkIconAnimation();
        }
        mDisplayScreenshotSnv.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDisplayFl.getLayoutParams();
        // videoHeight 0 falls back to the dimension resource for the main area.
        layoutParams.height = videoHeight == 0 ? getResources().getDimensionPixelSize(R.dimen.alert_message_display_height) : videoHeight;
        if (displayPresenter.getDeviceWrapper().isBinocularDevice()) {
            mRootFl.setShouldChangeOrder(false);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(0, 0, 0, 0);
            FrameLayout.LayoutParams floatParams = (FrameLayout.LayoutParams) mDisplayAreaFlFloat.getLayoutParams();
            floatParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            floatParams.height = videoHeight;
            floatParams.gravity = 0;
            floatParams.topMargin = videoHeight + DensityUtils.dp2px(this, 2);
            floatParams.rightMargin = 0;
            mDiverView.setVisibility(View.VISIBLE);
            setCardStroke(false, mFloatMcv);
            setCardStroke(false, mContainerMcv);
            updateDisplayLayout();
        }
        mDisplayFl.setLayoutParams(layoutParams);
        mTitleFl.setVisibility(View.VISIBLE);
        mFunctionMenuFlLand.setVisibility(View.GONE);
        mFunctionMenuFl.setVisibility(View.VISIBLE);
        // Playback mode restores the sound and fullscreen buttons. Other modes hide the landscape
        // talk frame.
        if (displayMode == 2) {
            mSoundIv.setVisibility(View.VISIBLE);
            mFullScreenIv.setVisibility(View.VISIBLE);
            mSurfaceTypePlaybackLlLand.setVisibility(View.GONE);
        } else {
            mTalkFlLand.setVisibility(View.GONE);
        }
        if (trialTipsDialog != null) {
            // The trial offset is worked out only while it is still 0, using a 34 dp adjustment,
            // and then reused on later rotations.
            if (trialTipsOffset == 0) {
                trialTipsOffset = mTitleFl.getHeight() + mDisplay.getHeight() - mProgressSb.getHeight() - (int) DensityUtils.dp2px(this, 34f);
            }
            trialTipsDialog.setTopOffset(trialTipsOffset);
        }
    }

    /**
     * Returns early if the views are unbound, or if the animation could not be loaded because the
     * activity is finishing. Only the icon for the current orientation is animated.
     */
    private void startTalkIconAnimation() {
        if (mTalkingIv == null || mTalkIvLand == null) {
            return;
        }
        if (talkingAnimation == null && !isFinishing()) {
            talkingAnimation = AnimationUtils.loadAnimation(this, R.anim.main_x35_alert_message_display_talking);
        }
        if (talkingAnimation == null) {
            return;
        }
        if (isFullscreen()) {
            mTalkIvLand.startAnimation(talkingAnimation);
        } else {
            mTalkingIv.startAnimation(talkingAnimation);
        }
    }

    /**
     * Does nothing while finishing. The dialog is built once and only reshown when hidden.
     */
    private void showMicPermissionDialog() {
        if (isFinishing()) {
            return;
        }
        if (micPermissionDialog == null) {
            micPermissionDialog = new MessageDialog(this);
            micPermissionDialog.show();
            micPermissionDialog.messageView.setText(StringResourceIds.mic_permission_tips);
            micPermissionDialog.leftButton.setText(StringResourceIds.cancel);
            micPermissionDialog.rightButton.setText(StringResourceIds.go_to_settings);
            micPermissionDialog.leftButton.setTextColor(getResources().getColor(R.color.dialog_cancel_text));
            micPermissionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View view) {
                    // Asks for the permission again if the system still allows a prompt; otherwise
                    // opens the app settings page.
                    if (LocationUtils.canRequestAudioPermission(PushAlertMessageDisplayActivity.this)) {
                        LocationUtils.requestAudioPermission(PushAlertMessageDisplayActivity.this);
                    } else {
                        LocationUtils.openAppSettings(PushAlertMessageDisplayActivity.this);
                    }
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }
        if (!micPermissionDialog.isShowing()) {
            micPermissionDialog.show();
        }
    }

    /**
     * Switching definition is refused while recording, and also when
     * presenter.isTrialAvailable(false) returns true.
     */
    @OnClick({4893, 4892})
    void onDefinitionClicked(View view) {
        if (presenter.isRecording()) {
            ToastUtils2.showText(this, getString(StringResourceIds.recording_in_progress));
            return;
        }
        if (presenter.isTrialAvailable(false)) {
            ToastMaker.make(this, getText(StringResourceIds.definition_switch_unavailable)).show();
            return;
        }
        showDefinitionMenu(view);
    }

    /**
     * The popup is built once with two entries: value 0 for HD and value 1 for SD. A click sends
     * the value to presenter.setStreamType and updates both definition icons. The Chinese-locale
     * branch sets an empty list first, and setItems(items) below replaces it.
     */
    private void showDefinitionMenu(View view) {
        if (definitionWindow == null) {
            definitionWindow = new MultiItemWrapperWindow(this, 112);
            if (LocaleUtils.isChinese(this)) {
                definitionWindow.setWindowWidth(DensityUtils.dp2px(this, 60f));
                definitionWindow.showContent();
                definitionWindow.setItemRadius(DensityUtils.sp2px(this, 13.0F));
                definitionWindow.setItems(new java.util.ArrayList<>());
            } else {
                definitionWindow.showEmpty();
                definitionWindow.setListMinWidth(DensityUtils.dp2px(this, 40f));
            }
            List<MultiItemData> items = new ArrayList<>();
            MultiItemData hdItem = new MultiItemData();
            hdItem.setValue(0);
            hdItem.setTitle(getString(StringResourceIds.definition_hd));
            hdItem.setUnselectedImgResId(R.mipmap.main_app_x35_alert_message_display_hd);
            hdItem.setSelectedImgResId(R.mipmap.main_app_x35_alert_message_display_hd_checked);
            items.add(hdItem);

            MultiItemData sdItem = new MultiItemData();
            sdItem.setValue(1);
            sdItem.setTitle(getString(StringResourceIds.definition_sd));
            sdItem.setUnselectedImgResId(R.mipmap.main_app_x35_alert_message_display_sd);
            sdItem.setSelectedImgResId(R.mipmap.main_app_x35_alert_message_display_sd_checked);
            items.add(sdItem);

            definitionWindow.setCheckable(false);
            definitionWindow.setItemColor(getResources().getColor(R.color.definition_menu_text));
            definitionWindow.setItemSelectedColor(Color.parseColor("#4a576a"));
            definitionWindow.setItemTextColor(getResources().getColor(R.color.definition_menu_text_selected));
            definitionWindow.setPopupBackground(getResources().getDrawable(R.drawable.definition_menu_bg));
            definitionWindow.setItems(items);
            definitionWindow.setItemClickListener((anchor, item, position) -> {
                presenter.setStreamType(item.getValue());
                updateDefinitionIcon(item.getValue());
                return false;
            });
        }
        // The check mark is synced to the presenter's current stream type each time the popup
        // opens.
        definitionWindow.setSelectedValue(presenter.getStreamType());
        if (isFullscreen()) {
            int padding = DensityUtils.dp2px(this, 10);
            // In fullscreen the popup drops four button heights plus 10 dp, for example 4 × 90 +
            // 30 = 390 px at density 3. In portrait it rises half a button height, for example −45
            // px.
            definitionWindow.showAtAnchor(view, 0, view.getHeight() * 4 + padding);
        } else {
            definitionWindow.showAtAnchor(view, 0, -(view.getHeight() / 2));
        }
    }

    @OnClick({4906, 4905, 9174})
    @Override
    void onFullScreenClicked() {
        if (isFullscreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * The first layout becomes full size with no margins. The second becomes a 180×104 dp card
     * pinned to the top end with 15 dp margins. Swapping the argument order swaps which view is
     * the large one.
     */
    public void swapLayoutParams(FrameLayout fl1, FrameLayout fl2) {
        FrameLayout.LayoutParams fullParams = (FrameLayout.LayoutParams) fl1.getLayoutParams();
        fullParams.setMargins(0, 0, 0, 0);
        fullParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        fullParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        fl1.setLayoutParams(fullParams);

        FrameLayout.LayoutParams smallParams = (FrameLayout.LayoutParams) fl2.getLayoutParams();
        smallParams.width = DensityUtils.dp2px(this, 180);
        smallParams.height = DensityUtils.dp2px(this, 104);
        smallParams.gravity = Gravity.END;
        smallParams.topMargin = DensityUtils.dp2px(this, 15);
        smallParams.rightMargin = DensityUtils.dp2px(this, 15);
        fl2.setLayoutParams(smallParams);
    }

    /**
     * Clearing replayPending lets handleStreamResult start the preview again after this reconnect.
     * The trial dialog's remaining days are refreshed and the timeout overlay is hidden.
     */
    private void onTrialContinueClicked(View view) {
        replayPending = false;
        if (trialTipsDialog != null) {
            trialTipsDialog.setRemainDays(presenter.getTrialDays());
        }
        presenter.reconnect();
        mOnTrialTimeOutTipsLayout.setVisibility(View.GONE);
    }

    private void startHideControlsAnimation() {
        progressAnimator.start();
    }

    /**
     * Passes -1 to openTargetActivity; onTrialUpgradeClicked passes 1.
     */
    private void onPrevClicked(View view) {
        openTargetActivity(-1);
    }

    /**
     * A sounding siren is stopped first. Without microphone permission the request uses code 104,
     * whose denial onRequestPermissionsResult turns into the settings dialog. Otherwise the call
     * starts with talkState 0 until onTalkStateChanged reports the result.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void call() {
        if (sirenActive) {
            presenter.stopAlarm();
            cancelSirenCountdown();
        }
        if (!LocationUtils.hasAudioPermission(this)) {
            requestPermissions(PermissionConstants.AUDIO_PERMISSIONS, 104);
            return;
        }
        presenter.call();
        talkState = 0;
        showTalkingState();
    }

    /**
     * Both talk icons stay disabled while the call is connecting, so a second tap cannot start
     * another call before onTalkStateChanged re-enables them.
     */
    private void showTalkingState() {
        mTalkingFl.setVisibility(View.VISIBLE);
        mLiveFunctionLl.setVisibility(View.GONE);
        mTalkingIv.setImageResource(R.mipmap.main_x35_talking);
        mTalkIvLand.setImageResource(R.mipmap.main_x35_talking);
        startTalkIconAnimation();
        mTalkingIv.setEnabled(false);
        mTalkIvLand.setEnabled(false);
    }

    /**
     * The timer status is ignored: every tick simply starts the fade-out on the UI thread.
     */
    private void onStreamStatus(int status) {
        runOnUiThread(PushAlertMessageDisplayActivity.this::startHideControlsAnimation);
    }

    /**
     * Finishes a connect attempt. Only live mode with initState 0 starts the live preview. Any
     * other result, including a failed live connect, switches to playback mode 2 and starts
     * displayPresenter playback. The replayPending guard starts a stream only when there is no trial
     * dialog, the trial dialog is finished, or no replay is pending yet. It then sets the flag, so
     * a repeated result does not restart the stream.
     */
    private void handleStreamResult(int initState) {
        // ended is set before either branch, so capture, record and stretch accept input once any
        // stream result arrives.
        hideTips();
        hideLoadingViews();
        ended = true;
        if (displayMode == 1 && initState == 0) {    // 视频通路状态：连接成功
            // Stream sound follows the current mute flag at the moment the live connection
            // succeeds.
            presenter.setSound(!(mute));
            setControlsEnabled(true);
            if (trialTipsDialog == null || trialTipsDialog.isTrialExpired() || !replayPending) {
                replayPending = true;
                presenter.startPreview();
            }
        } else {
            if (!playable) {
                playable = true;
            }
            // Any non-live result, including a failed live connect, switches the screen to
            // playback mode 2 with capture enabled.
            displayMode = 2;
            showPlaybackLayout();
            setCaptureEnabled(true);
            if (!noVideoLogged) {
                // currentPlayer equal to alertPresenter logs the CloudLD entry, and any other
                // player logs TFLD. Either way the log is sent only once.
                if (currentPlayer.equals(alertPresenter)) {
                    MessageCenterPlotLogger.get().CloudLD();
                } else {
                    MessageCenterPlotLogger.get().TFLD();
                }
                MessageCenterPlotLogger.get().loadStatus(true);
                displayPresenter.reportPlotLog();
                noVideoLogged = true;
            }
            statisticsLogger.setLoaded(true);
            statisticsLogger.markStart();
            setDoubleTapSplitEnabled(!(mute));
            // Marks the alert as playing (1), so the pause icon shows and the selected row
            // updates.
            setControlState(1);
            if (trialTipsDialog == null || trialTipsDialog.isTrialExpired() || !replayPending) {
                replayPending = true;
                displayPresenter.onStreamStart(0);
            }
        }
        // Shows the menus explicitly rather than toggling them, so they appear after every result.
        updateControls(true);
    }

    /**
     * Control set used whenever the screen is not live, including playback in fullscreen:
     * live-only landscape controls are hidden and the portrait menu is shown.
     */
    private void showPortraitControls() {
        mSirenLandIv.setVisibility(View.GONE);
        mDefinitionLandIv.setVisibility(View.GONE);
        mTalkFlLand.setVisibility(View.GONE);
        mSurfaceTypeLiveLlLand.setVisibility(View.GONE);
        mFunctionMenuFl.setVisibility(View.VISIBLE);
        mSoundIv.setVisibility(View.GONE);
        mDownloadIv.setVisibility(View.GONE);
        mFullScreenIv.setVisibility(View.INVISIBLE);
    }

    /**
     * Live control set in landscape: siren, definition, talk and live surface-type controls are
     * shown and the portrait menu is hidden.
     */
    private void showLandscapeControls() {
        mDownloadLandIv.setVisibility(View.GONE);
        mSirenLandIv.setVisibility(View.VISIBLE);
        mDefinitionLandIv.setVisibility(View.VISIBLE);
        mTalkFlLand.setVisibility(View.VISIBLE);
        mSurfaceTypeLiveLlLand.setVisibility(View.VISIBLE);
        mFunctionMenuFl.setVisibility(View.GONE);
    }

    /**
     * The locale picks between the two icon families. Type 0 and type 2 have their own artwork,
     * type 1 keeps the default, and any other value also keeps the default.
     */
    private void updateDefinitionIcon(int type) {
        boolean isLandDevice = LocaleUtils.isChinese(this);
        int resId = isLandDevice ? R.mipmap.main_app_night_appearance_alert_message_display_definition_hd :
                R.mipmap.main_app_night_appearance_alert_message_display_definition_sd;
        switch (type) {
            case 0:
                resId = isLandDevice ? R.mipmap.main_app_night_appearance_alert_message_display_definition_level0 :
                        R.mipmap.main_app_night_appearance_alert_message_display_definition_level0_alt;
                break;
            case 1:
                resId = isLandDevice ? R.mipmap.main_app_night_appearance_alert_message_display_definition_hd :
                        R.mipmap.main_app_night_appearance_alert_message_display_definition_sd;
                break;
            case 2:
                resId = isLandDevice ? R.mipmap.main_app_night_appearance_alert_message_display_definition_level2 :
                        R.mipmap.main_app_night_appearance_alert_message_display_definition_level2_alt;
                break;
            default:
                break;
        }
        mDefinitionLiveIv.setImageResource(resId);
        mDefinitionLandIv.setImageResource(resId);
    }

    /**
     * Moves the bottom bar to its playback form. In fullscreen it also swaps the landscape live
     * controls for the playback set.
     */
    private void showPlaybackLayout() {
        mCloudBuyTipsRl.setVisibility(View.GONE);
        mDisplayBottomPlaybackLl.setVisibility(View.VISIBLE);
        mDisplayBottomLiveLl.setVisibility(View.GONE);
        mSaveTv.setVisibility(View.GONE);
        mScreenShotLl.setVisibility(View.VISIBLE);
        mRecordLl.setVisibility(View.VISIBLE);
        if (isFullscreen()) {
            showPortraitControls();
        }
    }

    /**
     * The 15 s timer ticks once a second and shows the remaining seconds rounded up. For example,
     * 14 500 ms left gives 14 + 1 = 15. When it finishes, the siren icon is reset and
     * presenter.stopAlarm runs. Ticks after finishing are ignored.
     */
    private void startSirenCountdown(boolean immediate) {
        sirenActive = true;
        if (sirenCountdownTimer == null) {
            sirenCountdownTimer = new CountDownTimer(15 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isFinishing()) {
                        return;
                    }
                    mSirenNumTv.setText(String.valueOf((millisUntilFinished / 1000 + 1)));
                }

                @Override
                public void onFinish() {
                    if (isFinishing()) {
                        return;
                    }
                    mSirenNumTv.setVisibility(View.GONE);
                    mSirenLandIv.setImageResource(R.mipmap.app_x35_detail_siren);
                    presenter.stopAlarm();
                    sirenActive = false;
                }
            };
        }
        sirenCountdownTimer.start();
        mSirenNumTv.setVisibility(View.VISIBLE);
        mSirenLandIv.setImageResource(R.mipmap.app_x35_detail_siren_on);
    }

    /**
     * Does nothing while finishing. The dialog is built once and reopened only when hidden.
     */
    private void showStoragePermissionDialog() {
        if (isFinishing()) {
            return;
        }
        if (storagePermissionDialog == null) {
            storagePermissionDialog = new MessageDialog(this);
            storagePermissionDialog.show();
            storagePermissionDialog.messageView.setText(StringResourceIds.storage_permission_tips);
            storagePermissionDialog.leftButton.setText(StringResourceIds.cancel);
            storagePermissionDialog.rightButton.setText(StringResourceIds.go_to_settings);
            storagePermissionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View view) {
                    if (LocationUtils.canRequestStoragePermission(PushAlertMessageDisplayActivity.this)) {
                        LocationUtils.requestStoragePermission(PushAlertMessageDisplayActivity.this);
                    } else {
                        LocationUtils.openAppSettings(PushAlertMessageDisplayActivity.this);
                    }
                }

                @Override
                public void cancel(View view) {

                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }
        if (!storagePermissionDialog.isShowing()) {
            storagePermissionDialog.show();
        }
    }

    /**
     * The connect description is a string resource id, compared with the offline id. An offline
     * device shows an error instead of starting playback of the alert.
     */
    private void checkDeviceConnection() {
        int connectState = displayPresenter.getDeviceWrapper().getConnectDescription();
        if (StringResourceIds.connect_state_offline == connectState) {
            showErrorMessage(getString(StringResourceIds.device_offline));
            return;
        }
        startPlayback(alertInfo);
    }

    /**
     * Enables or disables screenshot, record, talk and siren, using 50% alpha when disabled.
     * setCaptureEnabled below covers only screenshot and record.
     */
    private void setControlsEnabled(boolean enabled) {
        mScreenShotLl.setEnabled(enabled);
        mScreenShotLl.setAlpha(enabled ? 1f : 0.5f);
        mRecordLl.setEnabled(enabled);
        mRecordLl.setAlpha(enabled ? 1f : 0.5f);
        mTalkLl.setEnabled(enabled);
        mTalkLl.setAlpha(enabled ? 1f : 0.5f);
        mSirenLl.setEnabled(enabled);
        mSirenLl.setAlpha(enabled ? 1f : 0.5f);
    }

    private void setCaptureEnabled(boolean enabled) {
        mScreenShotLl.setEnabled(enabled);
        mScreenShotLl.setAlpha(enabled ? 1f : 0.5f);
        mRecordLl.setEnabled(enabled);
        mRecordLl.setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * Zero or negative progress is ignored; any positive value triggers onStartPlay.
     */
    public void onPlayProgress(int progress) {
        if (progress <= 0) {
            return;
        }
        onStartPlay();
    }

    @Override
    public void onDeviceStatusChanged(DeviceWrapper deviceWrapper, int ret, boolean isOnline) {
        // In live mode, a showing trial dialog is dismissed with its day count refreshed and the
        // timeout overlay hidden. Other modes defer to the base class.
        if (displayMode == 1) {
            if (trialTipsDialog != null && trialTipsDialog.isShowing()) {
                trialTipsDialog.dismiss();
                trialTipsDialog.setRemainDays(presenter.getTrialDays());
                mOnTrialTimeOutTipsLayout.setVisibility(View.GONE);
            }
        } else {
            super.onDeviceStatusChanged(deviceWrapper, ret, isOnline);
        }
    }

    @Override
    protected ObjectAnimator fadeOutViews(View... views) {
        // Only the first view's alpha is animated; the update listener copies that value to every
        // view. At the end each view is hidden and its alpha reset to 1, so the next time it is
        // shown it appears fully opaque.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(views[0], "alpha", 1, 0);
        objectAnimator.addUpdateListener(animation -> {
            for (View v : views) {
                v.setAlpha((float) animation.getAnimatedValue());
            }
        });
        objectAnimator.setDuration(500);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                for (View v : views) {
                    // The landscape talk frame stays visible in fullscreen while a talk is active,
                    // so hang-up remains reachable.
                    if (!isFullscreen() || v != mTalkFlLand || talkState == -1) {
                        v.setVisibility(View.GONE);
                    }
                    v.setAlpha(1f);
                }
                if (playable) {
                    mProgressSbHide.setVisibility(View.VISIBLE);
                }
                if (definitionWindow != null && definitionWindow.isShowing()) {
                    definitionWindow.dismiss();
                }
            }
        });
        return objectAnimator;
    }

    @Override
    public void onSirenTriggered() {
        // Every report from the device starts the countdown from a full 15 s, reusing the single
        // timer.
        startSirenCountdown(true);
    }

    /**
     * In live mode the playback start is taken once from alertTimeMillis in milliseconds. For example, 1
     * 234 567 ms gives 1234 s. A non-zero playPosition is kept.
     */
    @Override
    protected void jumpToPlayback() {
        // The alert time is applied only while playPosition is still 0. The "PlayBack" action is
        // tracked first so any full-duplex talk is hung up before the next screen opens.
        if (displayMode == 1) {
            if (playPosition == 0) {
                playPosition = (int) (alertTimeMillis / 1000L);
            }
            trackAction("PlayBack");
            displayPresenter.openDisplayActivity(playPosition, displayPresenter.isCloudSupported(), getDisplayTag());
        } else {
            super.jumpToPlayback();
        }
    }

    @Override
    protected void showErrorMessage(final String hint, final String... btnHint) {
        // Posts to the UI thread, so callers on background threads, such as stream callbacks, can
        // use it.
        runOnUiThread(() -> showTipsText(hint, btnHint));
    }

    /**
     * A blank first label or the view-playback label hides the button. With no label the default
     * action text is used. Any other label gets a trailing ">" appended, for example "Retry"
     * becomes "Retry>".
     */
    private void showTipsText(String hint, String[] btnHint) {
        mTipsTv.setText(hint);
        if (btnHint.length > 0 && (btnHint[0].equals("") || btnHint[0].equals(getString(StringResourceIds.view_playback)))) {
            mTipsBtn.setVisibility(View.GONE);
        } else {
            mTipsBtn.setVisibility(View.VISIBLE);
            mTipsBtn.setText(btnHint.length == 0 ? getString(StringResourceIds.tips_default_action) : btnHint[0] + ">");
        }
        mTipsBtn.setPaintFlags(mTipsBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mTipsLl.setVisibility(View.VISIBLE);
        hideLoadingViews();
    }

    @Override
    void onClickedTipsBtn() {
        // Actions are chosen by comparing the displayed text, so the button match includes the ">"
        // that showTipsText appended.
        if (mTipsBtn.getText().equals(getString(StringResourceIds.view_playback) + ">")) {
            jumpToPlayback();
        } else if (mTipsTv.getText().equals(getString(StringResourceIds.sd_card_error))) {
            trackAction("TfCardSetting");
            displayPresenter.openStorageSettings();
        } else if (mTipsTv.getText().equals(getString(StringResourceIds.sd_card_not_exist))) {
            showErrorDialog(mTipsTv.getText().toString(), getString(StringResourceIds.sd_card_help_step1), getString(StringResourceIds.sd_card_help_step2),
                    getString(StringResourceIds.sd_card_help_step3), getString(StringResourceIds.sd_card_help_step4));
        } else if (mTipsTv.getText().equals(getString(StringResourceIds.device_offline))) {
            // Shared devices get a help dialog. Devices that are not monopoly devices open the
            // offline help screen with the UID. Monopoly devices get a different dialog.
            if (displayPresenter.getDeviceWrapper().isFromShare()) {
                showErrorDialog(getString(StringResourceIds.device_offline_help_title), getString(StringResourceIds.device_offline_help_shared));
            } else if (!displayPresenter.getDeviceWrapper().isMonopolyDevice()) {
                Router.build("com.bradelor.moduleperson.activity.help.OfflineHelpActivity").with("uid_key", getDeviceUid()).go(this);
            } else {
                showErrorDialog(getString(StringResourceIds.device_offline_help_title), getString(StringResourceIds.device_offline_help_monopoly));
            }
        } else if (!mTipsTv.getText().equals(getString(StringResourceIds.playback_retry_tips))
                && !mTipsTv.getText().equals(getString(StringResourceIds.playback_retry_tips_alt))) {
            // Load failure in live mode hides the tips and reconnects; in other modes it restarts
            // playback of this alert.
            if (mTipsTv.getText().equals(getString(StringResourceIds.load_failed))) {
                if (displayMode == 1) {
                    hideTips();
                    presenter.resumePlay();
                    presenter.reconnect();
                } else {
                    startPlayback(alertInfo);
                }
            } else if (mTipsTv.getText().equals(getString(StringResourceIds.wrong_password))) {
                openSettings(false);
            } else if (mTipsTv.getText().equals(getString(StringResourceIds.connect_failed))
                    || mTipsTv.getText().equals(getString(StringResourceIds.live_interrupted))
                    || mTipsTv.getText().equals(getString(StringResourceIds.connect_timeout))
                    || mTipsTv.getText().equals(getString(StringResourceIds.network_unavailable))) {
                hideTips();
                presenter.resumePlay();
                presenter.reconnect();
            }
        } else {
            // The two playback-retry texts restart playback of this alert.
            startPlayback(alertInfo);
        }
    }

    @Override
    protected void updateControls(boolean... shouldShow) {
        // The snapshot mode never shows menus, and in portrait nothing changes until a stream
        // result has set ended.
        if (displayMode == 0 || !isFullscreen() && !ended) {
            return;
        }
        // -1 表示未指定，按当前可见状态切换
        int visibility = shouldShow.length > 0 ? (shouldShow[0] ? View.VISIBLE : View.GONE) : -1;
        if (isFullscreen()) {
            if (visibility < 0) {
                visibility = mFunctionMenuFlLand.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            }
            mFunctionMenuFlLand.setVisibility(visibility);
            if (displayMode == 2) {
                mFunctionMenuFl.setVisibility(visibility);
            } else if (talkState != -1) {
                mTalkFlLand.setVisibility(View.VISIBLE);
            } else {
                mTalkFlLand.setVisibility(visibility);
            }
        } else {
            if (visibility < 0) {
                visibility = mFunctionMenuFl.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            }
            mFunctionMenuFl.setVisibility(visibility);
        }
        // Showing cancels any running fade and resumes the 5 s hide timer. Hiding reveals the thin
        // progress bar when playback is possible and closes the definition popup.
        if (visibility == View.VISIBLE) {
            mProgressSbHide.setVisibility(View.GONE);
            cancelProgressAnimator();
            TimerManager.getInstance().resumeTask(soundId);
        } else {
            if (playable) {
                mProgressSbHide.setVisibility(View.VISIBLE);
            }
            if (definitionWindow != null && definitionWindow.isShowing()) {
                definitionWindow.dismiss();
            }
        }
    }

    @Override
    public void onAlarmMessagesLoaded(boolean succeed, boolean refreshing, AlertMessageList dataList) {
        if (isFinishing()) {
            return;
        }
        if (succeed) {
            // The listed message with exactly the same handled time gives alertInfo its image URL.
            // If no message matches, or the query failed, the URL stays as it was.
            List<AlertMessageInfo> list = dataList.getList();
            for (int i = 0; i < list.size(); i++) {
                AlertMessageInfo temp_info = list.get(i);
                if (alertInfo.getHandledTime().time() == temp_info.getHandledTime().time()) {
                    alertInfo.setOssImageUrl(temp_info.getOssImageUrl());
                    break;
                }
            }
        }
        // The thumbnail load runs even after a failed query; an empty URL simply reports failure
        // to the callback.
        loadThumbnail(alertInfo, (success, thumb) -> postThumbResult(success, thumb));
    }

    /**
     * Glide's listener can run off the main thread, so the result is posted to the UI thread
     * before any view is touched.
     */
    private void postThumbResult(boolean success, ThumbInfo thumb) {
        runOnUiThread(() -> handleThumbLoaded(success, thumb));
    }

    private void handleThumbLoaded(boolean success, ThumbInfo thumb) {
        if (isFinishing()) {
            return;
        }
        // Only the first result counts. With isRecentAlert true, a missing thumbnail falls back to
        // playback and a present one shows the snapshot. With it false, the screen goes live.
        if (isFirstLoad) {
            isFirstLoad = false;
            hideLoading2();
            if (isRecentAlert) {
                if (!success) {
                    fallbackToPlayback();
                } else {
                    onThumbReady(thumb);
                }
            } else {
                enterLiveOrPlayback(false, false);
            }
        }
    }

    /**
     * An empty URL reports failure right away without starting Glide. Otherwise the image is
     * fetched as a file, and its absolute path is passed on in a ThumbInfo. The listeners return
     * false so Glide finishes its normal handling, and submit() starts the load without a view
     * target.
     */
    private void loadThumbnail(AlertMessageInfo info, ResultCallback<ThumbInfo> callback) {
        String ossUrl = info.getOssImageUrl();
        if (TextUtils.isEmpty(ossUrl)) {
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }

        RequestBuilder<File> requestBuilder = Glide.with(this).asFile();
        requestBuilder.load(ossUrl);
        requestBuilder.listener(new RequestListener<File>() {

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    ThumbInfo subThumb = new ThumbInfo();
                    subThumb.setPath(resource.getAbsolutePath());
                    callback.onResult(true, subThumb);
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onResult(false, null);
                }
                return false;
            }
        });
        requestBuilder.submit();
    }

    /**
     * Stores the thumbnail, rebuilds the list row and switches to snapshot mode 0, which then
     * checks the device and starts playback.
     */
    private void onThumbReady(ThumbInfo info) {
        this.thumbInfo = info;
        refreshMessageList();
        applyThumbnailPlayback(false, false);
    }

    private void fallbackToPlayback() {
        // Capture stays disabled until handleStreamResult enables it. The alert's channel is set
        // on all three presenters before the connection check starts playback.
        showPlaybackLayout();
        setCaptureEnabled(false);
        displayMode = 2;
        displayPresenter.setChannel(alertInfo.getChannel());
        alertPresenter.selectChannel(alertInfo.getChannel());
        playbackPresenter.selectChannel(alertInfo.getChannel());
        checkDeviceConnection();
    }

    /**
     * Unlike setupMessageList, this leaves alertInfo's read flag unchanged and does nothing when
     * the adapter is missing.
     */
    private void refreshMessageList() {
        if (messageAdapter != null) {
            List<AlertMessageInfo> messageInfoList = new ArrayList<>();
            messageInfoList.add(alertInfo);
            messageAdapter.setData(messageInfoList);
            messageAdapter.setSelectedIndex(0);
        }
    }

    /**
     * With fromDirectLive false it enters snapshot mode 0 and the snapshot layout. fromCloudBuy
     * stops there. Without a thumbnail nothing is played. Otherwise every presenter is moved to
     * the alert's channel, the thumbnail path becomes the player URL, and playback starts after
     * the device check.
     */
    private void applyThumbnailPlayback(boolean fromDirectLive, boolean fromCloudBuy) {
        if (fromDirectLive) {
            mFloatStatusV.setVisibility(View.GONE);
        } else {
            displayMode = 0;
            showLiveUnavailable();
        }
        if (fromCloudBuy) {
            return;
        }
        if (thumbInfo == null) {
            return;
        }
        displayPresenter.setChannel(alertInfo.getChannel());
        alertPresenter.selectChannel(alertInfo.getChannel());
        playbackPresenter.selectChannel(alertInfo.getChannel());
        displayPresenter.updatePlayerUrl(thumbInfo.getPath(), alertInfo.getChannel());
        if (!fromDirectLive) {
            checkDeviceConnection();
        }
    }

    /**
     * With fromDirectLive false it switches to live mode 1 with the live layout. If the alert had
     * any play status, it is reset to 0, which shows the play icon. Controls stay disabled until
     * handleStreamResult enables them after the reconnect.
     */
    private void enterLiveOrPlayback(boolean fromDirectLive, boolean fromCloudBuy) {
        if (fromDirectLive) {
            presenter.onSurfaceCreated(false);
            mFloatStatusV.setVisibility(View.VISIBLE);
            mFloatSurfaceTypeTv.setText(StringResourceIds.surface_type_live_float);
        } else {
            presenter.onSurfaceCreated(false);
            displayMode = 1;
            showLiveLayout();
            hideLoadingViews();
            hideTips();
            if (alertInfo.getPlayStatus() != 0) {
                setControlState(0);
            }
        }
        if (fromCloudBuy) {
            return;
        }
        setControlsEnabled(false);
        presenter.reconnect();
    }

    private void showLiveLayout() {
        // Hides the cloud purchase banner if it is showing.
        if (mCloudBuyTipsRl.getVisibility() == View.VISIBLE) {
            mCloudBuyTipsRl.setVisibility(View.GONE);
        }
        mSurfaceTypeLl.setVisibility(View.VISIBLE);
        mLiveStatusV.setVisibility(View.VISIBLE);
        mSurfaceTypeTv.setText(StringResourceIds.surface_type_live);
        // Live view hides the alert time and the more-events link, and swaps the bottom bar to its
        // live form.
        mTimeTv.setVisibility(View.GONE);
        mLiveFunctionLl.setVisibility(View.VISIBLE);
        mDisplayBottomLiveLl.setVisibility(View.VISIBLE);
        mDisplayBottomPlaybackLl.setVisibility(View.GONE);
        mSaveTv.setVisibility(View.GONE);
        mScreenShotLl.setVisibility(View.VISIBLE);
        mRecordLl.setVisibility(View.VISIBLE);
        mMoreEventTv.setVisibility(View.GONE);
        if (isFullscreen()) {
            showLandscapeControls();
        }
    }

    /**
     * Queries a ±600 s window around the alert. For example, a handled time of 5 000 000 ms gives
     * 5000 s, so the range runs from 4400 to 5600, and 5600 is also passed as the third time
     * argument.
     */
    private void loadEventsAroundTime() {
        int exactTime = (int) (alertInfo.getHandledTime().time() / 1000L);
        int before = 10 * 60;
        int after = 10 * 60;

        displayPresenter.queryAlarmMessages(false, null, exactTime - before, exactTime + after, exactTime + after, null, null);
    }

    /**
     * Snapshot layout: the live indicator and live functions are hidden, and the save button
     * replaces screenshot and record.
     */
    private void showLiveUnavailable() {
        mLiveStatusV.setVisibility(View.GONE);
        mSurfaceTypeTv.setText(StringResourceIds.surface_type_snapshot);
        mLiveFunctionLl.setVisibility(View.GONE);
        mDisplayBottomLiveLl.setVisibility(View.VISIBLE);
        mSaveTv.setVisibility(View.VISIBLE);
        mScreenShotLl.setVisibility(View.GONE);
        mRecordLl.setVisibility(View.GONE);
        mFunctionMenuFl.setVisibility(View.GONE);
        mFunctionMenuFlLand.setVisibility(View.GONE);
    }

    /**
     * Counterpart of showLoading3, called once the first thumbnail result arrives.
     */
    private void hideLoading2() {
        mLoadingLL.setVisibility(View.GONE);
        mLoadingSkeletonLl.setVisibility(View.GONE);
    }

    private boolean isTrialWindowShowing() {
        // True only while a showing trial dialog reports the trial as expired. onResume then skips
        // the reconnect.
        return trialTipsDialog != null && trialTipsDialog.isShowing() && trialTipsDialog.isTrialExpired();
    }

    private void updateTalkUi(boolean autoSpeaker) {
        // Stops the connecting animation started by showTalkingState.
        mTalkingIv.clearAnimation();
        mTalkIvLand.clearAnimation();
        mTalkTipsTv.setVisibility(View.VISIBLE);
        // Full duplex shows the hands-free art and starts the wave at once. Hold-to-talk shows the
        // hang-up controls and waits for a press to show the wave.
        if (presenter.isFeatureSupported()) {
            mTalkTipsTv.setText(StringResourceIds.main_app_night_pro_hands_free);
            mTalkingIv.setImageResource(R.mipmap.main_app_night_appearance_alert_message_display_hand_free);
            mTalkWaveIv.setImageResource(R.drawable.talk_wave_hands_free);
            mTalkingHandUpIvLand.setVisibility(View.GONE);
            mTalkIvLand.setImageResource(R.mipmap.main_app_night_appearance_alert_message_display_hand_free);
            mTalkWaveIvLand.setImageResource(R.drawable.talk_wave_hands_free);
            setTalkWaveVisible(true);
        } else {
            mTalkTipsTv.setText(StringResourceIds.hold_to_talk);
            mTalkingHandUpLl.setVisibility(View.VISIBLE);
            mTalkingIv.setImageResource(R.mipmap.main_app_night_always_talk);
            mTalkWaveIv.setImageResource(R.drawable.talk_wave_hold);
            mTalkingHandUpIvLand.setVisibility(View.VISIBLE);
            mTalkIvLand.setImageResource(R.mipmap.main_app_night_always_talk_small);
            mTalkWaveIvLand.setImageResource(R.drawable.talk_wave_hold);
        }
        // Setting mute to false before the toggle guarantees it ends up true, so the stream sound
        // is silenced during the talk. finishTalk reverses this.
        if (autoSpeaker) {
            mute = false;
            onSoundClicked();
        }
        if (sirenActive) {
            presenter.stopAlarm();
            cancelSirenCountdown();
        }
    }

    /**
     * The 1 dp stroke and 5 dp corner radius mark a card as the small window. Passing false
     * removes both.
     */
    public void setCardStroke(boolean hasStroke, MaterialCardView materialCardView) {
        materialCardView.setStrokeWidth(hasStroke ? DensityUtils.dp2px(this, 1) : 0);
        materialCardView.setRadius(hasStroke ? DensityUtils.dp2px(this, 5) : 0);
    }

    @Override
    @OnClick(5967)
    public void onDisplayAreaFloatClicked() {
        // When the main area is full height, a tap on the float area swaps the two. The main
        // container is then the small stroked card, and the surface order may change. Every tap
        // then toggles the menus.
        if (isFullscreen() && ((FrameLayout) getGLSurface().getParent().getParent()).getLayoutParams().height == -1) {
            mRootFl.setShouldChangeOrder(true);
            setCardStroke(true, mContainerMcv);
            setCardStroke(false, mFloatMcv);

            swapLayoutParams(mDisplayAreaFlFloat, mDisplayFl);
            updateDisplayLayout();
        }
        updateControls();
    }

    @OnClick(5477)
    void onClickedCloseFloatWindow() {
    }

    @OnClick({4882})
    void onCallTipsClicked() {
        // The hint is hidden before the "Setting" action is tracked and binocular settings open.
        if (mCallNotifyTv != null) {
            mCallNotifyTv.setVisibility(View.GONE);
        }
        trackAction("Setting");
        displayPresenter.openBinocularSetting();
    }

    @OnClick(5487)
    void onCloudBuyTipsClicked() {
        // Opens the cloud store with the banner refer tag and counts a banner click.
        displayPresenter.openCloudStore(ReferConstant.CloudStoreV03.REFER_ALARM_MESSAGE_DETAIL_BANNER.referTag);
        statisticsLogger.addCloudBanner();
    }

    @OnClick({4932, 4931})
    void onClickCapture() {
        // A missing storage permission is only requested, and the tap ends there.
        if (!LocationUtils.hasStoragePermission(this)) {
            LocationUtils.requestStoragePermission(this);
            return;
        }
        // Requires 50 × 1024 × 1024 = 52 428 800 bytes of free space.
        if (!StorageChecker.hasFreeSpace(50 * 1024 * 1024)) {
            showTip(getString(StringResourceIds.storage_not_enough));
            return;
        }
        // Live capture needs ended to be set. Playback capture needs playable to be set and the
        // player not paused, and then counts one screenshot.
        if (displayMode == 1) {
            if (!ended) {
                showTip(getString(StringResourceIds.video_not_playing));
                return;
            }
            presenter.capture();
        } else {
            if (!playable || paused) {
                showTip(getString(StringResourceIds.video_not_playing));
                return;
            }
            currentPlayer.onPause2();
            statisticsLogger.addScreenShot();
        }
    }

    @OnClick({4922, 4921})
    void onClickRecord() {
        // Flips the checkbox and then applies the new state through the same handler the landscape
        // copy uses.
        mRecordCb.setChecked(!mRecordCb.isChecked());
        onRecordCheckedChanged(mRecordCb.isChecked());
    }

    @OnClick(4884)
    void onClickCheckPlayback() {
        // Leaving for playback is blocked while recording.
        if (mRecordCb.isChecked()) {
            showTip(getString(StringResourceIds.recording_in_progress));
            return;
        }
        jumpToPlayback();
        statisticsLogger.PlaybackNum();
    }

    @OnClick(4929)
    void onClickSave() {
        saveThumbGif();
    }

    /**
     * Opens the list screen over the home screen (CLEAR_TASK without NEW_TASK clears no task) and
     * closes this one.
     */
    @OnClick(7799)
    void onClickMoreEvent() {
        // Leaving for the full list is also blocked while recording. The bundle passes the alert's
        // id, channel and the alert itself.
        if (mRecordCb.isChecked()) {
            showTip(getString(StringResourceIds.recording_in_progress));
            return;
        }
        statisticsLogger.addMoreMsg();
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", alertInfo.getEseeid());
        bundle.putInt("channel", alertInfo.getChannel());
        bundle.putSerializable("extra", alertInfo);
        Router.build("com.bravora.modulemain.alertmessage.AlertMessageDisplayActivity").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK).with(bundle).go(this);
        finish();
    }

    @OnClick({4956, 4954, 4955})
    void onSoundClicked() {
        // In live mode, sound goes to presenter.setSound. Other modes pass the inverted flag to
        // setDoubleTapSplitEnabled. All three sound icons show the new state.
        mute = !mute;
        if (displayMode == 1) {
            presenter.setSound(!(mute));
        } else {
            setDoubleTapSplitEnabled(!(mute));
        }
        mSoundIv.setImageResource(mute ? R.mipmap.main_app_detail_mute : R.mipmap.main_app_detail_sound);
        mSoundLiveIv.setImageResource(mute ? R.mipmap.main_app_detail_mute : R.mipmap.main_app_detail_sound);
        mSoundLandIv.setImageResource(mute ? R.mipmap.main_app_detail_mute : R.mipmap.main_app_detail_sound);
    }

    @OnClick({8844, 4937})
    void onSirenClicked() {
        // The siren cannot be used during any talk state, including while a call is connecting.
        if (talkState != -1) {
            showTip(getString(StringResourceIds.siren_unavailable_while_talking));
            return;
        }
        if (sirenActive) {
            presenter.stopAlarm();
            cancelSirenCountdown();
        } else {
            startTalkIfIdle();
        }
    }

    /**
     * Starts the alarm only when no talk is in progress (talkState -1).
     */
    private void startTalkIfIdle() {
        if (talkState == -1) {
            presenter.startAlarm();
        }
    }

    @Override
    @OnClick(4939)
    void onStretchingClicked() {
        // Refused in playback when the video is not playable or is paused, and in live mode before
        // ended is set. For example, live mode with ended false shows the not-playing tip.
        if ((!playable || paused) && displayMode == 2 || !ended && displayMode == 1) {
            showTip(getString(StringResourceIds.video_not_playing));
            return;
        }
        displayPresenter.setRatio16x9();
        // XOR with true flips stretched, and the new value is saved to the habit preferences.
        HabitPrefs.setStretching(stretched ^= true);
        mStretchingIv.setImageResource(stretched ? R.mipmap.main_app_detail_stretching : R.mipmap.main_app_detail_stretching_checked);
    }

    @OnClick({9038, 9037})
    @RequiresApi(api = Build.VERSION_CODES.M)
    void onTalkClicked() {
        // A full-duplex session hangs up. Idle starts a call. Connecting (0) and hold-to-talk (1)
        // ignore the tap.
        if (talkState == 2) {
            presenter.hangUp();
        } else if (talkState == -1) {
            call();
        }
    }

    @OnTouch({9045, 9037})
    boolean onTalkingTouched(View view, MotionEvent event) {
        // Only hold-to-talk mode reacts. A press within 500 ms of the last accepted press is
        // dropped, for example one 300 ms later. Release or cancel hides the wave and mutes the
        // microphone. Returning false lets the click handlers still receive the event.
        if (talkState == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (SystemClock.uptimeMillis() - lastTalkPressTime < 500) {
                        return false;
                    }
                    lastTalkPressTime = SystemClock.uptimeMillis();
                    setTalkWaveVisible(true);
                    mTalkTipsTv.setText(StringResourceIds.talking);
                    presenter.openTalk();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setTalkWaveVisible(false);
                    mTalkTipsTv.setText(StringResourceIds.hold_to_talk);
                    presenter.setTalkMute(true);
                    break;
            }
        }
        return false;
    }

    @OnClick(9045)
    public final void onTalkingClicked(View view) {
        // Clicking the talking icon hangs up only a full-duplex session.
        if (talkState == 2) {
            presenter.hangUp();
        }
    }

    private void onTrialUpgradeClicked(View view) {
        openTargetActivity(1);
    }

    protected void setCaptureEnabledInternal(boolean enabled) {
        // The player is touched only when checkPassword(null) returns false; the record indicator
        // is then reset.
        if (!currentPlayer.checkPassword(null)) {
            currentPlayer.setNetworkAvailable(enabled);
            updateRecordIndicator(false);
        }
    }

    private void updateRecordIndicator(boolean recording) {
        // Recording tints the label and checkbox background with the active color. Stopping
        // restores the normal color and removes the tint.
        if (recording) {
            int color = getResources().getColor(R.color.record_text_active);
            mRecordTv.setTextColor(color);
            mRecordCb.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else {
            int color = getResources().getColor(R.color.record_text_normal);
            mRecordTv.setTextColor(color);
            mRecordCb.getBackground().clearColorFilter();
        }
    }

    /**
     * Returns every talk control to its idle look and shows the live functions again. In
     * fullscreen the menus are hidden.
     */
    private void resetTalkUi() {
        mTalkingIv.clearAnimation();
        mTalkIvLand.clearAnimation();
        mTalkingIv.setEnabled(true);
        mTalkIvLand.setEnabled(true);
        mTalkingHandUpLl.setVisibility(View.GONE);
        mTalkTipsTv.setVisibility(View.GONE);
        mTalkingFl.setVisibility(View.GONE);
        mLiveFunctionLl.setVisibility(View.VISIBLE);
        mTalkIvLand.setImageResource(presenter.isFeatureSupported() ? R.mipmap.main_app_night_appearance_detail_hang_up : R.mipmap.main_app_night_appearance_detail_talking_small);
        mTalkingHandUpIvLand.setVisibility(View.GONE);
        setTalkWaveVisible(false);
        if (isFullscreen()) {
            updateControls(false);
        }
    }

    @OnClick({9034, 9033})
    void onHangUpClicked() {
        presenter.hangUp();
    }

    @OnClick({7982})
    void onOneKeyCallTipsClicked() {
        // Hides the call tip before opening the settings page.
        if (mOneKeyCallTipsLayout != null) {
            mOneKeyCallTipsLayout.setVisibility(View.GONE);
        }
        openSettings(false);
    }

    @OnClick({8002})
    void onOneKeyCallTipsCloseClicked() {
        // 关闭一键通话功能提示框
        if (mOneKeyCallTipsLayout != null) {
            mOneKeyCallTipsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops a sounding siren.
        if (sirenActive) {
            presenter.stopAlarm();
            cancelSirenCountdown();
        }
        if (displayMode == 1) {
            presenter.resumePlay();
            presenter.setSound(!(false));
        } else if (displayMode == 2 && playable) {
            if (!paused) {
                currentPlayer.isFullscreen();
            }
            if (!currentPlayer.checkPassword(null)) {
                currentPlayer.setNetworkAvailable(false);
            }
            if (mute) {
                setDoubleTapSplitEnabled(!(false));
            }
        }
        // The hide timer is paused only once a stream has set ended, which matches the resume
        // condition in onResume.
        if (displayMode != 0 && ended) {
            cancelProgressAnimator();
            TimerManager.getInstance().pauseTask(soundId);
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initFromIntent. Any talk is hung up and the timer task
        // unregistered before statistics upload and super.onDestroy.
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(netChangeReceiver);
        if (talkState != -1) {
            presenter.hangUp();
        }
        presenter.resumePlay();
        currentPlayer.isFullscreen();

        TimerManager.getInstance().unregister(soundId);
        statisticsLogger.recordStayDuration();
        statisticsLogger.upload();
        if (definitionWindow != null) {
            if (definitionWindow.isShowing()) {
                definitionWindow.dismiss();
            }
            definitionWindow = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getDisplayTag() {
        return 1;
    }

    void onRecordCheckedChanged(boolean isChecked) {
        // The checkbox for the other orientation is kept in step.
        if (isFullscreen()) {
            mRecordCb.setChecked(isChecked);
        } else {
            mRecordLandCb.setChecked(isChecked);
        }
        if (isChecked) {
            // Starting is refused, and both boxes are unchecked, when playback is not playable or
            // is paused, or when live mode has not yet set ended.
            if (displayMode == 2 && (!playable || paused)
                    || displayMode == 1 && !ended) {
                showTip(getString(StringResourceIds.video_not_playing));
                mRecordCb.setChecked(false);
                mRecordLandCb.setChecked(false);
                return;
            }
            if (!LocationUtils.hasStoragePermission(this)) {
                LocationUtils.requestStoragePermission(this);
                return;
            }
            updateRecordIndicator(true);
            toggleRecord();
            lastRecordToggleTime = System.currentTimeMillis();
        } else {
            // A stop within 1000 ms of the start is refused and both boxes are checked again. For
            // example, starting at 10 000 and stopping at 10 600 gives 600 < 1000.
            if (System.currentTimeMillis() - lastRecordToggleTime < 1000) {
                ToastUtils2.show(this, StringResourceIds.record_too_short);
                mRecordCb.setChecked(true);
                mRecordLandCb.setChecked(true);
                return;
            }
            setRecordState(true);
            updateRecordIndicator(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result (the request was interrupted) is ignored.
        if (!(grantResults.length > 0)) {
            return;
        }
        // Code 101 is storage and 104 is the microphone request from call(). A negative first
        // result means denied, and it opens the matching explanation dialog.
        switch (requestCode) {
            case 101:
                if (grantResults[0] < 0) {
                    showStoragePermissionDialog();
                }
                break;
            case 104:
                if (grantResults[0] < 0) {
                    showMicPermissionDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In live mode with recording active, the stream reconnects unless the expired-trial
        // dialog is showing. Unpaused playback seeks to (playPosition + playProgress) seconds. For
        // example, 1234 + 20 becomes 1 254 000 ms.
        if (displayMode == 1 && isRecording()) {
            if (!isTrialWindowShowing()) {
                presenter.reconnect();
            }
        } else if (displayMode == 2 && playable) {
            if (!paused) {
                currentPlayer.seekToTime((playPosition + playProgress) * 1000L);
            }
        }

        if (displayMode != 0 && ended) {
            cancelProgressAnimator();
            TimerManager.getInstance().resumeTask(soundId);
        }
    }

    @Override
    protected void showTrialTimeout() {
        // Live mode stops talk, siren and controls, then fills the timeout overlay. With no trials
        // left, its button leads to upgrade through onPrevClicked. Otherwise it shows the
        // remaining count and continues through onTrialContinueClicked. Playback mode uses the
        // base overlay and disables the controls.
        if (displayMode == 1) {
            ended = false;
            setCaptureEnabledInternal(false);
            if (talkState != -1) {
                presenter.hangUp();
            }
            if (sirenActive) {
                presenter.stopAlarm();
                cancelSirenCountdown();
            }
            presenter.resumePlay();
            presenter.setSound(!(false));
            setControlsEnabled(false);
            int trialCount = presenter.getTrialRemaining();
            if (trialCount <= 0) {
                if (trialTipsDialog != null && trialTipsDialog.isShowing()) {
                    trialTipsDialog.dismiss();
                }
                mOnTrialTimeOutTipsTitle.setText(StringResourceIds.trial_used_up);
                mOnTrialTimeOutTipsBtn.setText(StringResourceIds.trial_upgrade);
                mOnTrialTimeOutTipsBtn.setOnClickListener(view -> onPrevClicked(view));
            } else {
                mOnTrialTimeOutTipsTitle.setText(getString(StringResourceIds.trial_remaining_times, "" + trialCount));
                mOnTrialTimeOutTipsBtn.setText(StringResourceIds.continue_watching);
                mOnTrialTimeOutTipsBtn.setOnClickListener(view -> onTrialContinueClicked(view));
            }
            // 拦截点击，避免穿透到下层视图
            mOnTrialTimeOutTipsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            mOnTrialTimeOutTipsLayout.setVisibility(View.VISIBLE);
        } else if (displayMode == 2) {
            super.showTrialTimeout();
            setControlsEnabled(false);
        }
    }

    @Override
    protected void updateDisplayLayout() {
        super.updateDisplayLayout();
        // For binocular devices the float view fills the screen in fullscreen. In portrait it sits
        // below the main view with a 1 dp gap, for example videoHeight 600 at density 3 gives a
        // top margin of 603 px, and the divider is placed at 600.
        if (displayPresenter.getDeviceWrapper().isBinocularDevice()) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDisplayAreaFlFloat.getLayoutParams();
            FrameLayout.LayoutParams diverParams = (FrameLayout.LayoutParams) mDiverView.getLayoutParams();
            if (isFullscreen()) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                diverParams.topMargin = videoHeight;
                layoutParams.height = videoHeight;
                layoutParams.topMargin = videoHeight + DensityUtils.dp2px(this, 1.0F);
            }
            mDisplayAreaFlFloat.setLayoutParams(layoutParams);
            mDiverView.setLayoutParams(diverParams);
        }
    }

    @Override
    public void onRecordFinished() {
        // The base record state is refreshed and the record label and tint are reset to normal.
        super.updateRecordState();
        updateRecordIndicator(false);
    }

    @Override
    public void hideLoading() {
        // Routes the view callback to the shared helper that hides every loading view.
        hideLoadingViews();
    }

    /** The siren is confirmed once: confirming keeps the hint off and sounds it. */
    @Override
    public void showAlarmHint() {
        // A new dialog is built on every call and is not kept in a field.
        MessageDialog dialog = new MessageDialog(this);
        dialog.show();
        dialog.messageView.setText(getString(R.string.alert_siren_hint));
        dialog.rightButton.setText(getString(StringResourceIds.confirm));
        dialog.leftButton.setText(getString(StringResourceIds.cancel));
        // Confirming closes the dialog, tells the presenter to stop showing the hint, and starts
        // the alarm. Cancel only closes the dialog.
        dialog.rightButton.setOnClickListener(v -> {
            dialog.dismiss();
            presenter.dismissAlarmHint();
            presenter.startAlarm();
        });
        dialog.leftButton.setOnClickListener(v -> dialog.dismiss());
    }
}
