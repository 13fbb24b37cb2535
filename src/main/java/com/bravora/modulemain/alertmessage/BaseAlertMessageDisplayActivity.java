/*
 * Shows the video clip for one alarm message and the controls around it. init binds the views,
 * measures the screen and reads the intent into displayPresenter. It then makes either
 * alertPresenter or playbackPresenter the currentPlayer and sets up the views. startPlayback seeks
 * the alert presenter to the alarm time. showChannels turns the returned record list into a start
 * position and a playable length. Each updateProgress tick advances seekTo until the length is
 * used up. When no clip is found, showBuffering switches once to the device's own recordings
 * before it shows the no-record or pending tips. Subclasses supply the display tag, the control
 * states and the full-screen and portrait layouts.
 */
package com.bravora.modulemain.alertmessage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.app.jagles.view.JAGLSurfaceView;
import com.app.jagles.view.LoadingMask;
import com.chenenyu.router.Router;
import com.chenenyu.router.IRouter;
import com.google.android.material.card.MaterialCardView;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.player.callback.PlayerCallback;
import com.dalvafen.http.log.ans.MessageCenterPlotLogger;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.SimpleInputDialog;
import com.bravora.commonutils.mvpbase.BaseMVPActivity;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.pojo.Size;
import com.dalvafen.http.pojo.device.ThumbInfo;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.Interval;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.utils.TimerManager;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.commonutils.weight.ScreenshotNotifyView;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.dialog.TrialTipsDialog;
import com.bravora.modulemain.dialog.X35PlayErrorDialog;
import com.bravora.modulemain.helper.ListHelper;
import com.bravora.modulemain.helper.report.ActivityLogUploader;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.modulemain.helper.report.MessageCenterReport;
import com.bravora.modulemain.helper.report.MessageCenterReporter;
import com.bravora.modulemain.mvpdisplay.activity.OfficialAccountRechargeActivity;
import com.bravora.modulemain.mvpdisplay.presenter.AlertMessageDisplayPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.AlertPresenter;
import com.bravora.modulemain.contract.AlertMessageView;
import com.bravora.modulemain.contract.DevicePreviewView;
import com.bravora.modulemain.contract.PlaybackPresenter;
import com.bravora.modulemain.contract.PlaybackView;
import com.bravora.modulemain.contract.PlaybackViewHelper;
import com.bravora.modulemain.playback.control.ViewAccessor;
import com.bravora.modulemain.playback.control.DeviceDetailView.ControlBar;
import com.bravora.modulemain.contract.PlaybackView.ControlPanel;
import com.bravora.modulemain.pojo.ViewCommand;
import com.bravora.modulemain.widget.CircleProgressBar;
import com.bravora.modulemain.widget.LensLinkageScreenshotNotifyView;
import com.bravora.modulemain.widget.OrderFrameLayout;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;
import com.bravora.modulesrc.StringResourceIds;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base for the alarm clip screens. A subclass must give the display tag, the tap handlers, the
 * control-state and error UI, and the layout changes for full screen and portrait. The presenter
 * callbacks from PlaybackView and DevicePreviewView are routed to the views declared below.
 */
public abstract class BaseAlertMessageDisplayActivity extends BaseMVPActivity implements PlaybackView, DevicePreviewView {

    @BindView(R2.id.title_fl)
    FrameLayout mTitleFl;
    @BindView(R2.id.title_tv)
    TextView mTitleTv;
    @BindView(R2.id.title_settings_iv)
    ImageView mTitleSettingsIv;

    @BindView(R2.id.order_root_fl)
    OrderFrameLayout mRootFl;
    @BindView(R2.id.container_mcv)
    MaterialCardView mContainerMcv;

    @BindView(R2.id.display_area_fl)
    FrameLayout mDisplayFl;
    @BindView(R2.id.display_sv)
    JAGLSurfaceView mDisplay;
    @BindView(R2.id.on_trial_time_out_tips_title)
    TextView mOnTrialTimeOutTipsTitle;
    @BindView(R2.id.on_trial_time_out_tips_btn)
    TextView mOnTrialTimeOutTipsBtn;
    @BindView(R2.id.on_trial_time_out_tips_ll)
    LinearLayout mOnTrialTimeOutTipsLayout;


    @BindView(R2.id.display_loading_ll)
    LinearLayout mDisplayLoadingLl;
    @BindView(R2.id.display_loading_iv)
    ImageView mDisplayLoadingIv;

    @BindView(R2.id.display_reload_ll)
    LinearLayout mDisplayReLoadLl;
    @BindView(R2.id.reload_tips_tv)
    TextView mReloadTipsTv;
    @BindView(R2.id.display_screenshot_snv)
    ScreenshotNotifyView mDisplayScreenshotSnv;
    @BindView(R2.id.display_screenshot_snv_binocular)
    LensLinkageScreenshotNotifyView mDisplayScreenshotSnvBinocular;

    @BindView(R2.id.display_area_fl_float)
    FrameLayout mDisplayAreaFlFloat;

    @BindView(R2.id.display_float_record_status_ll)
    LinearLayout mDisplayFloatRecordStatusLl;
    @BindView(R2.id.display_float_record_status_tv)
    TextView mDisplayFloatRecordStatusTv;
    @BindView(R2.id.display_float_record_status_v)
    View mDisplayFloatRecordStatusV;

    @BindView(R2.id.display_mirror_texture_view)
    GLTextureView mDisplayViewFloat;

    @BindView(R2.id.loading_ll)
    LinearLayout mLoadingLL;
    @BindView(R2.id.loading_tv)
    TextView mLoadingTv;

    @BindView(R2.id.play_end_ll)
    LinearLayout mPlayEndLL;
    @BindView(R2.id.replay_tv)
    TextView mReplayTv;

    @BindView(R2.id.progress_tv)
    TextView mProgressTv;
    @BindView(R2.id.duration_tv)
    TextView mDurationTv;
    @BindView(R2.id.pause_iv)
    ImageView mPauseIv;
    @BindView(R2.id.full_screen_iv)
    ImageView mFullScreenIv;
    @BindView(R2.id.progress_sb)
    SeekBar mProgressSb;
    @BindView(R2.id.progress_sb_hide)
    SeekBar mProgressSbHide;
    @BindView(R2.id.display_cb)
    CheckBox mRecordCb;

    @BindView(R2.id.download_fl)
    FrameLayout mDownloadFl;
    @BindView(R2.id.download_progress_cpb)
    CircleProgressBar mDownloadProgressCpb;

    @BindView(R2.id.download_fl_land)
    FrameLayout mDownloadFlLand;
    @BindView(R2.id.download_progress_cpb_land)
    CircleProgressBar mDownloadProgressCpbLand;

    @BindView(R2.id.stretching_iv)
    ImageView mStretchingIv;

    @BindView(R2.id.record_cb_land)
    CheckBox mRecordLandCb;
    @BindView(R2.id.sound_iv)
    ImageView mSoundIv;
    @BindView(R2.id.sound_iv_land)
    ImageView mSoundLandIv;
    @BindView(R2.id.tips_btn)
    TextView mTipsBtn;
    @BindView(R2.id.tips_tv)
    TextView mTipsTv;
    @BindView(R2.id.tips_ll)
    LinearLayout mTipsLl;
    @BindView(R2.id.download_iv)
    ImageView mDownloadIv;

    @BindView(R2.id.float_mcv)
    MaterialCardView mFloatMcv;

    /**
     * The second video surface, handed over by setVideoListener. Its single taps go to
     * onDisplayAreaFloatClicked, and onDestroy clears its callback.
     */
    private VideoFrame videoPlayer;

    protected AlertMessageInfo alertInfo;
    protected ThumbInfo thumbInfo;
    /**
     * Milliseconds of the alarm's handled time plus the raw offset of its format timezone. For
     * example, 1,700,000,000,000 with a +8 h offset (28,800,000) gives 1,700,028,800,000. Dividing
     * by 1000 gives the seconds used for seeking, here 1,700,028,800.
     */
    protected long alertTimeMillis;
    protected boolean exiting;
    /**
     * The screen size in portrait terms, built in init: the width is always the short side,
     * whatever the orientation at start. updateDisplayLayout derives the portrait video height
     * from its width.
     */
    protected Size displaySize;
    protected int videoHeight = 0;

    private MessageDialog exitDialog;
    private MessageDialog noticeDialog;
    private MessageDialog permissionDialog;

    // device data
    private PlayerControl deviceController;

    /**
     * Set only by the three-argument bindDevice. isRecording reports this flag.
     */
    private boolean deviceBound = false;

    private SimpleInputDialog tipsDialog;
    protected TrialTipsDialog trialTipsDialog;

    // player states
    protected boolean firstPlay = true;
    protected boolean paused = false;
    protected boolean playbackRequested = false;
    protected boolean stretched = false;
    private boolean downloading = false;
    protected boolean playable = false;
    protected boolean ended = false;

    protected boolean noVideoLogged = false;
    /**
     * Seconds of clip that can play from playPosition, set by computeSeekTime. A value of 0 means
     * nothing was found, which sends showChannels and trySwitchToPlayback down the no-clip path.
     * It is also the end point that seekTo compares playProgress against.
     */
    protected int remainingDuration;
    /**
     * playPosition is the start second handed to the players. playProgress counts seekTo ticks
     * since the last resetProgress.
     */
    protected int playPosition, playProgress = 0;

    // animations
    protected ValueAnimator progressAnimator;
    private ObjectAnimator recordBlinkAnimator;
    protected Animation blinkAnimation;
    protected int soundId;
    /**
     * Computed once, on the first trial-times event, then reused for every later placement of the
     * trial dialog.
     */
    protected int trialTipsOffset = 0;

    protected DecimalFormat durationFormat;
    protected SimpleDateFormat timeFormat;

    // player presenters
    protected final AlertMessageView displayPresenter = new AlertMessageDisplayPresenter();
    protected final PlaybackPresenter playbackPresenter = new com.bravora.modulemain.mvpdisplay.presenter.PlaybackPresenter();
    protected final PlaybackPresenter alertPresenter = new AlertPresenter();
    /**
     * Either alertPresenter or playbackPresenter. It is null until initView or startPlayback
     * assigns it, so the methods that call through it must run after init.
     */
    protected PlaybackPresenter currentPlayer;

    // helpers
    private final ListHelper alertDelegate = new ListHelper();
    private ConnectionReporter activityHelper;
    protected MessageCenterReporter statisticsLogger;

    // flags
    protected boolean replayPending = false;

    /**
     * The record dot fades 0→1→0 every second, indefinitely, until updateRecordState cancels it.
     * This needs the bound views.
     */
    protected void initAnimations() {
        // blinkAnimation is the rotation that release starts on the loading icon. hideLoadingViews
        // clears it again.
        blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);

        recordBlinkAnimator = ObjectAnimator.ofFloat(mDisplayFloatRecordStatusV, "alpha", 0, 1, 0);
        recordBlinkAnimator.setDuration(1000);
        recordBlinkAnimator.setRepeatMode(ObjectAnimator.RESTART);
        recordBlinkAnimator.setRepeatCount(ObjectAnimator.INFINITE);

    }


    protected void initFromIntent(Intent intent) {

        // Made before the early returns so that later calls on statisticsLogger find an object
        // even when the intent carries no extras.
        statisticsLogger = new MessageCenterReport();

        // Without extras or a device list manager, no presenter is initialised, and the
        // device-wrapper reads below would have nothing to read.
        if(intent == null || intent.getExtras() == null) return;

        if(DeviceListManager.getInstance() == null) return;

        displayPresenter.init(intent.getExtras());

        // The intent is copied so that the display tag is added without changing the activity's
        // own intent. Both playback presenters restore from the same tagged extras.
        Intent bridge = new Intent(intent);
        bridge.putExtra("message_display_tag", getDisplayTag());
        alertPresenter.restoreState(bridge.getExtras());
        playbackPresenter.restoreState(bridge.getExtras());

        // Marked busy for the whole visit. handleBackPressed clears it on a normal exit.
        displayPresenter.setBatteryBusy(true);

        // These reads depend on displayPresenter.init above having produced a device wrapper.
        statisticsLogger.DeviceID(displayPresenter.getDeviceWrapper().getInfo().getEseeid());
        statisticsLogger.setDeviceModule(displayPresenter.getDeviceWrapper().getModel());
        statisticsLogger.ChannelCnt(displayPresenter.getDeviceWrapper().getChannelCount());

        statisticsLogger.CloudStatus(displayPresenter.isCloudSupported());
    }

    protected abstract int getDisplayTag();

    protected void initHelpers() {

        activityHelper = new ActivityLogUploader(this);
        // The two-digit pattern pads minutes and seconds, so 5 prints as "05". formatTime needs
        // this format, so initHelpers must run before any progress is shown.
        durationFormat = new DecimalFormat("00");

    }

    @Override
    public void bindDevice(PlayerControl player) {
        // Only the first controller is bound, and later calls with another player are ignored.
        // handleFrameEvent compares incoming frames against this stored controller.
        if (deviceController == null) {
            deviceController = player;

            // The bridge becomes the player's frame processor and carries a reference back to this
            // activity.
            AlertMessageDisplayBridge recorder = new AlertMessageDisplayBridge(this, player);
            player.setFrameProcessor(recorder);
            player.setPlayerCallback(new PlayerCallback() {
                @Override
                public void onSingleTap(int x, int y, int width, int height) {
                    // A tap on the main video lets the subclass react first. updateControls then
                    // refreshes the controls, called with no arguments.
                    onDisplayAreaTapped();
                    updateControls();
                }

                @Override
                public void onExternalScale(float scale, boolean change) {

                }

                @Override
                public void onPageChanged(int rotate, int flip, int alignH, int alignV) {

                }

                @Override
                public void onScreenSelected(boolean result, int argb, int flip) {

                }

                @Override
                public void onScreenListChanged(int count, int[] width, int[] height, int[] stride) {

                }

                @Override
                public void onVideoSizeChanged(int errorno) {

                }

                @Override
                public void onScaleChanged(float pitch, float roll, float yaw) {

                }

                @Override
                public void onSwipeDirection(int orientation) {

                }

                @Override
                public int getDoubleTapType() {
                    return 0;
                }

                @Override
                public void onDoubleTapSwitch(int top, int right, int bottom, int left) {

                }

                @Override
                public void onAutoAnimationStop() {

                }
            });

            // Applied once, together with the first binding.
            displayPresenter.setRatio16x9();
        }
    }

    /**
     * A frame event of a bound player (the size of its picture): the bound controller's picture
     * ready starts the playing state, on the UI thread.
     */
    void handleFrameEvent(PlayerControl player, int width, int height) {
        // Frame sizes from any player other than the bound controller are dropped. The size is
        // passed to the UI thread because onSizeChanged goes on to change views.
        if (player == deviceController) {
            runOnUiThread(() -> onSizeChanged(width, height));
        }
    }

    /** The cloud presenter's player control: bound as the screen's controller. */
    @Override
    public void setPlayerControl(PlayerControl control) {
        bindDevice(control);
    }

    /** Double-tap split on or off, on the bound controller. */
    protected void setDoubleTapSplitEnabled(boolean enabled) {
        if (deviceController != null) {
            deviceController.setDoubleTapSplitEnabled(enabled);
        }
    }

    /** A short tip over the screen (an action not possible now, a plan ending soon). */
    @Override
    public void showTip(String tip) {
        ToastMaker.makeToast(this, tip, 0).show();
    }

    public void bindDeviceAndRefresh(PlayerControl controller, int displayMode, int channelCount) {
        // displayMode and channelCount are passed on but not read by the private overload.
        bindDevice(controller, displayMode, channelCount);
    }

    private void bindDevice(PlayerControl controller, int displayMode, int channelCount) {
        // From here on isRecording returns true. The controller goes to displayPresenter, and
        // currentPlayer is switched on, so initView must already have chosen it.
        deviceBound = true;

        displayPresenter.setupPlayer(controller);
        currentPlayer.setSwitchState(true, true);
    }

    @Override
    public void setVideoListener(VideoFrame videoPlayer) {
        this.videoPlayer = videoPlayer;
        // With display tag 2, the bound controller gets scaling and page swipes, and the preview
        // mirror and flip are turned off. This runs before the callback is set.
        if (getDisplayTag() == 2) {
            applyDisplayState(true, false);
        }
        this.videoPlayer.setCallback(new PlayerCallback() {

            @Override
            public void onSingleTap(int x, int y, int width, int height) {
                onDisplayAreaFloatClicked();
            }

            @Override
            public void onExternalScale(float scale, boolean change) {

            }

            @Override
            public void onPageChanged(int rotate, int flip, int alignH, int alignV) {

            }

            @Override
            public void onScreenSelected(boolean result, int argb, int flip) {

            }

            @Override
            public void onScreenListChanged(int count, int[] width, int[] height, int[] stride) {

            }

            @Override
            public void onVideoSizeChanged(int errorno) {

            }

            @Override
            public void onScaleChanged(float pitch, float roll, float yaw) {

            }

            @Override
            public void onSwipeDirection(int landscape) {

            }

            @Override
            public int getDoubleTapType() {
                return 0;
            }

            @Override
            public void onDoubleTapSwitch(int top, int right, int bottom, int left) {

            }

            @Override
            public void onAutoAnimationStop() {

            }
        });
    }

    public void onLoadingFailed() {
        showToast(StringResourceIds.loading_failed);
    }

    protected void setupViews() {

        // The status bar and title margin are set before the animations and views that depend on
        // the bound layout.
        restoreSystemUi();

        initAnimations();

        mLoadingLL.setBackgroundColor(getResources().getColor(R.color.loading_background));

        // Both seek bars consume every touch, so the user cannot drag them. Their progress only
        // moves through seekTo and resetProgress.
        mProgressSbHide.setOnTouchListener((v, event) -> true);
        mProgressSb.setOnTouchListener((v, event) -> true);

        // The stretch state persists between visits through the preference that
        // onStretchingClicked writes.
        stretched = HabitPrefs.isEnableLandFullScreen();

        // Binocular devices get no stretch toggle.
        mStretchingIv.setVisibility(displayPresenter.getDeviceWrapper().isBinocularDevice()?View.GONE:View.VISIBLE);
        mStretchingIv.setImageResource(stretched ? R.mipmap.ic_stretch_on : R.mipmap.ic_stretch_off);
        // When the GL view asks to show loading, release runs on the UI thread and shows the
        // loading views. This is skipped once the activity is finishing. Hiding is left to
        // hideLoadingViews.
        mDisplay.setILoadingMask(new LoadingMask() {
            @Override
            public boolean interceptLoading(int index) {
                return false;
            }

            @Override
            public void showLoading(int index) {
                if (BaseAlertMessageDisplayActivity.this.isFinishing()) {
                    return;
                }
                BaseAlertMessageDisplayActivity.this.runOnUiThread(BaseAlertMessageDisplayActivity.this::release);
            }

            @Override
            public void hideLoading(int index) {

            }

            @Override
            public void setPage(int page) {

            }

            @Override
            public void setSplit(int split) {

            }
        });
    }

    abstract protected void onDisplayAreaTapped();

    public abstract void onDisplayAreaFloatClicked();

    abstract protected void setControlState(int state);

    abstract protected void updateControls(boolean... shouldShow);

    abstract protected void setupFullScreenUi();

    abstract protected void restorePortraitUi();

    @Override
    public void onDownloadStarted() {
        downloading = true;
        // The indicator is chosen by the orientation at start. setDownloadProgress updates both
        // bars, so rotating mid-download still has a bar with the current percent.
        if (isFullscreen()) {
            mDownloadFlLand.setVisibility(View.VISIBLE);
        } else {
            mDownloadFl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDownloadProgress(int percent) {
        runOnUiThread(() -> setDownloadProgress(percent));
    }

    @Override
    public void onDownloadFailed(boolean sdcardError) {
        // Clearing the flag means back navigation no longer asks for confirmation.
        downloading = false;
        ToastMaker.makeToast(this, getString(sdcardError ? StringResourceIds.download_failed_sdcard : StringResourceIds.download_failed), 1).show();
        runOnUiThread(this::hideDownloadViews);
    }

    public void onDownloadProgressNoop() {

    }

    @Override
    public boolean isRecording() {
        return deviceBound;
    }

    @Override
    public void updateRecordState() {
        // Hides the floating record status, stops the blinking dot and unchecks both record boxes.
        // The animator is only cancelled if it is running.
        mDisplayFloatRecordStatusLl.setVisibility(View.GONE);
        if (recordBlinkAnimator.isRunning()) {
            recordBlinkAnimator.cancel();
        }
        mRecordCb.setChecked(false);
        mRecordLandCb.setChecked(false);
    }

    @Override
    public void onSizeChanged(int widthPixel, int heightPixel) {
        // The picture size is handed to the subclass's onPlaybackError unless the screen is
        // closing.
        if (isFinishing()) {
            return;
        }
        onPlaybackError(widthPixel, heightPixel);
    }

    @Override
    public void onPositionChanged(int state, int offset) {
        // Position states -10 and -140 show the no-record error with a playback button, but only
        // when no thumbnail is on screen. Every position event hides the loading views.
        if ((state == -10 || state == -140) && thumbInfo == null) {
            showErrorMessage(getString(StringResourceIds.no_record_tips), getString(StringResourceIds.view_playback));
        }

        hideLoadingViews();
    }

    @Override
    public void setSpeed(int speed) {

        // A speed change shows the loading views again until the next position event hides them.
        release();
    }

    protected abstract void onPlaybackError(int widthPixel, int heightPixel);

    /**
     * Back navigation: asks first while a download is running, refuses while recording.
     */
    private void handleBackPressed() {
        // The order of checks matters. A running download needs confirmation first. While
        // recording, exit is refused with a toast. Otherwise the exit is tracked, the battery busy
        // mark is cleared and the screen finishes.
        if (downloading) {
            showExitDialog();
        } else {
            if (mRecordCb.isChecked()) {
                showTextToast(getString(StringResourceIds.exit_while_recording));
            } else {
                exiting = true;
                trackAction("Exit");
                displayPresenter.setBatteryBusy(false);
                finish();
            }
        }
    }

    protected void cancelProgressAnimator() {
        // Safe to call before any progress animator exists, or when it has already stopped.
        if (progressAnimator != null) {
            if (progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }
        }
    }

    private void restoreSystemUi() {
        // The status bar is made transparent, so the title is pushed down by the status bar height
        // to stay visible.
        StatusBarUtils.setStatusBarDarkTheme(BaseAlertMessageDisplayActivity.this, false);
        setTitleTopMargin(StatusBarUtils.getStatusBarHeight(BaseAlertMessageDisplayActivity.this));
        StatusBarUtils.setTransparent(BaseAlertMessageDisplayActivity.this);
    }

    private void restoreSystemUiFromListener(View view, int visibility) {
        // Installed by exitFullScreen. Any system UI visibility change resets the portrait bars
        // and shows the title again.
        view.setSystemUiVisibility(View.VISIBLE);
        restoreSystemUi();
        mTitleFl.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeviceStatusChanged(DeviceWrapper device, int channel, boolean currentStatus) {
        if (isFinishing()) {
            return;
        }
        // Any status change, online or not, runs resumeTrialPlay on the UI thread.
        runOnUiThread(this::resumeTrialPlay);
    }

    @Override
    public void onTimeUpdated(boolean ableToDoRecord, long timeSecond) {

        // The incoming value is divided by 1000 before being split into hours, minutes and
        // seconds.
        int second = (int) (timeSecond / 1000);
        int seconds = TimeUtils2.getSecond(second);
        int minutes = TimeUtils2.getMinute(second);
        int hours = TimeUtils2.getHour(second);

        String timeTips = getString(StringResourceIds.time_tips_prefix);

        // The hours part appears only when nonzero. The minutes part appears whenever minutes or
        // hours are nonzero, so 1 h 0 min still prints a 0-minute part. For example, 0 h 0 min 7 s
        // gives only the prefix and "7" with the seconds suffix.
        if (hours > 0) {
            timeTips += String.format(getString(StringResourceIds.time_tips_hours), hours);
        }

        if (minutes > 0 || hours > 0) {
            timeTips += String.format(getString(StringResourceIds.time_tips_minutes), minutes);
        }

        timeTips += seconds + getString(StringResourceIds.time_tips_seconds);

        showTextToast(timeTips);
    }

    @Override
    public void onTrialTimesChanged(DeviceWrapper device, int channel, String startTime) {
        // The dialog is created once, anchored to the video view, and its cloud button opens the
        // cloud purchase route.
        if (trialTipsDialog == null) {
            trialTipsDialog = new TrialTipsDialog(this, mDisplay);
            trialTipsDialog.setOnCloudClickListener(this::onTrialCloudClicked);
        }

        trialTipsDialog.bindDevice(device);

        if (trialTipsOffset == 0) {
            // Computed once: title height plus video height minus 30 dp. This places the dialog
            // just above the bottom of the video. For example, a title of 150 and a video of 607
            // at 3x density gives 757 − 90 = 667.
            trialTipsOffset = mTitleFl.getHeight() + mDisplay.getHeight() - (int) DensityUtils.dp2px(this, 30);
        }

        // showAt and the trial text are applied only when the dialog is not already up. showTips
        // runs on every event.
        if (!trialTipsDialog.isShowing()) {
            trialTipsDialog.showAt(trialTipsOffset, displayPresenter.getLteRemainDays());
            trialTipsDialog.setTrialText(startTime);
        }

        trialTipsDialog.showTips();

        if (trialTipsDialog != null) {
            // The broadcast carries the device's uid when a device is given, so other screens in
            // the app can react to the new trial times.
            Intent intent = new Intent("on_trial_times_change");
            if (device != null) {
                intent.putExtra("uid_key", device.getUID());
            }
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void showPlayEnd(boolean mute) {
        // The player is muted and its flags turned off. playable is cleared, so pause and stretch
        // refuse. The end overlay shows only if some progress has ticked. Controls go to state 3
        // and the thin bar is hidden. An expired trial still replaces the end overlay with the
        // timeout overlay.
        currentPlayer.setPlaybackMuted(true);
        currentPlayer.updateFlags(false, false);

        playable = false;
        ended = false;
        showPlayEnd();
        checkAlertPassword(true);
        setControlState(3);
        mProgressSbHide.setVisibility(View.GONE);
        checkTrialExpired();
    }

    @Override
    public void setMuted2(boolean shouldMute) {
        ViewAccessor.setFlag(this, shouldMute);
    }

    @Override
    public void showRecords(List<RecordSegment> recordList, int type) {

    }

    protected void hideTips() {
        mTipsLl.setVisibility(View.GONE);
    }

    @Override
    protected void bindPresenter() {

        // All three presenters are registered with the base activity, which manages their
        // lifecycle.
        addPresenter(displayPresenter);
        addPresenter(alertPresenter);
        addPresenter(playbackPresenter);
    }

    protected void initView() {
        // The cloud-store preference decides the first current player. The other presenter is
        // switched off.
        if (HabitPrefs.isEnableCloudStore()) {
            playbackPresenter.setSwitchState(false, false);
            currentPlayer = alertPresenter;
        } else {
            alertPresenter.setSwitchState(false, false);
            currentPlayer = playbackPresenter;
        }
        // both presenters set their players up on the screen's video view (the pages' updateFlags)
        alertPresenter.updateFlags(false, true);
        playbackPresenter.updateFlags(false, true);

        // Helpers come before setupViews, since the views read the formats and device state they
        // prepare.
        initHelpers();
        setupViews();
    }

    @Override
    protected void init() {
        // Views must be bound before anything below touches them.
        ButterKnife.bind(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // Both sides are overwritten from the real metrics. In landscape they are swapped, so
        // 2400×1080 becomes a width of 1080 and a height of 2400, as in portrait.
        displaySize = new Size(1080, 1920);
        if (isFullscreen()) {
            displaySize.setWidth(metrics.heightPixels);
            displaySize.setHeight(metrics.widthPixels);
        } else {
            displaySize.setWidth(metrics.widthPixels);
            displaySize.setHeight(metrics.heightPixels);
        }
        // The plot log is cleared and noVideoLogged reset, so each visit logs the no-video message
        // at most once.
        MessageCenterPlotLogger.clean();
        noVideoLogged = false;
        // the intent names the device the views are set up for (initHelpers, setupViews)
        initFromIntent(getIntent());
        initView();
    }

    protected void startPlayback(AlertMessageInfo alertInfo) {
        // The alarm time is refreshed even when the guard below returns, so jumpToPlayback and
        // computeSeekTime always use the latest alarm.
        alertTimeMillis = alertInfo.getHandledTime().time() + alertInfo.getHandledTime().getFormatTimezone().getRawOffset();
        // Once jumpToPlayback has handed off to the playback screen, this screen no longer starts
        // its own clip.
        if (isFinishing() || playbackRequested) {
            return;
        }

        MessageCenterPlotLogger.get().recordStartTime();

        resetProgress();

        hideTips();
        hideReloadTips();
        onStartPlay();
        // Cleared so that the next showChannels computes a fresh length, and so that
        // trySwitchToPlayback can tell that nothing is found yet.
        remainingDuration = 0;

        // A start always goes through the alert presenter first. trySwitchToPlayback falls back to
        // the device recordings only when that finds no clip.
        alertPresenter.setSwitchState(true, true);
        currentPlayer = alertPresenter;
        currentPlayer.seekWithFlag(alertTimeMillis, true);

        statisticsLogger.markStart();
    }

    protected void resetProgress() {
        playProgress = 0;
        mProgressTv.setText(formatTime(0));
        // Both bars and the text go back to 0. The thin bar is hidden until fadeOutViews shows it
        // again for a playing clip.
        mProgressSb.setProgress(playProgress);
        mProgressSbHide.setProgress(playProgress);
        mProgressSbHide.setVisibility(View.GONE);
    }

    protected void jumpToPlayback() {
        // With no computed start, the playback screen opens at the alarm second. For example,
        // 1,700,028,800,000 ms gives 1,700,028,800.
        if (playPosition == 0) {
            playPosition = (int) (alertTimeMillis / 1000);
        }

        // This flag blocks later startPlayback calls. The player is muted before the other screen
        // opens, and the presenter is told whether the alert presenter was current.
        playbackRequested = true;
        currentPlayer.setPlaybackMuted(true);
        trackAction("PlayBack");
        displayPresenter.openDisplayActivity(playPosition, currentPlayer.equals(alertPresenter), getDisplayTag());
    }

    @Override
    public void onPlaybackEnd() {
        showBuffering();
    }

    protected void openSettings(boolean fromSettings) {

        trackAction("Setting");
        displayPresenter.openDeviceSetting(fromSettings);

    }

    protected void showReloadTips(String... reloadTips) {
        // With no argument, the earlier tip text stays and only the layout is shown.
        if (reloadTips.length > 0) {
            mReloadTipsTv.setText(reloadTips[0]);
        }
        mDisplayReLoadLl.setVisibility(View.VISIBLE);
    }

    @Override
    public void showChannels(boolean availability, List<RecordSegment> recordList, int count) {
        if (isFinishing()) {
            return;
        }
        // Only a non-empty list from an available source is searched. Anything else takes the
        // no-clip path through showBuffering.
        if (availability && recordList != null && !recordList.isEmpty()) {
            playPosition = computeSeekTime(recordList);

            // A zero length means no segment matched the alarm time.
            if (remainingDuration == 0) {
                showBuffering();
            } else {

                // Subclasses can stop here while a trial decision is pending. The default never
                // does.
                if (hasPendingTrial()) {
                    return;
                }

                onSeekMaxReady(remainingDuration);

                // Both bars get the clip length as their maximum. The duration text uses
                // formatTime, so 75 seconds shows as "01:15".
                mProgressSb.setMax(remainingDuration);
                mProgressSbHide.setMax(remainingDuration);
                mDurationTv.setText(formatTime(remainingDuration));

                // Starts the clip at the computed start second.
                currentPlayer.isChannelEnabled(playPosition);
            }
        } else {
            showBuffering();
        }
    }

    protected void onSeekMaxReady(long maxTime) {

    }

    protected boolean hasPendingTrial() {
        return false;
    }

    public void onCloudStateChanged(boolean openedState) {
        // A successful opening asks the user to go to settings. A failure lists three numbered
        // reasons.
        if (openedState) {
            showConfirmDialog();
        } else {
            showErrorDialog(getString(StringResourceIds.cloud_failed_title), getString(StringResourceIds.error_reasons_title), "1." + getString(StringResourceIds.cloud_failed_reason_first), "2." + getString(StringResourceIds.cloud_failed_reason_second), "3." + getString(StringResourceIds.cloud_failed_reason_third));
        }
    }

    @Override
    public void showAlert(boolean exist, String url, boolean force) {
        if (isFinishing()) {
            return;
        }

        // Posted to the UI thread because capture results can arrive from a player thread.
        runOnUiThread(() -> showScreenshot(force, exist, url));
    }

    private void showScreenshot(boolean force, boolean isSuccess, String url) {
        // A toast is shown only for user-requested captures (force). The preview view is shown
        // only on success.
        if (force) {
            showToast(isSuccess ? StringResourceIds.screenshot_success : StringResourceIds.screenshot_failed);
        }

        if (isSuccess) {
            if(displayPresenter.getDeviceWrapper().isBinocularDevice()){
                mDisplayScreenshotSnvBinocular.setPath(url);
                mDisplayScreenshotSnvBinocular.setVisibility(View.VISIBLE);
            }else {
                // The single-lens preview is hidden before the new path is set, then shown again.
                // Binocular devices use their own preview view.
                mDisplayScreenshotSnv.setVisibility(View.GONE);
                mDisplayScreenshotSnv.setPath(url);
                mDisplayScreenshotSnv.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setDownloadProgress(int percent) {
        mDownloadProgressCpb.setProgress(percent);
        mDownloadProgressCpbLand.setProgress(percent);
    }

    private void hideDownloadViews() {
        mDownloadFl.setVisibility(View.GONE);
        mDownloadFlLand.setVisibility(View.GONE);
    }

    protected void checkAlertPassword(boolean networkState) {
        // The network state is passed on only when the password check with null returns false.
        if (!currentPlayer.checkPassword(null)) {
            currentPlayer.setNetworkAvailable(networkState);
        }
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // With stretch on, every orientation change also calls toggleAudio on the display
        // presenter.
        if (stretched) {
            displayPresenter.toggleAudio();
        }

        // Landscape means full screen and portrait means the normal layout. isFullscreen uses the
        // same rule.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                enterFullScreen();
            }
            break;
            case Configuration.ORIENTATION_PORTRAIT: {
                exitFullScreen();
            }
            break;
        }
    }

    protected void enterFullScreen() {
        // Window flag bits are set for full screen layout. exitFullScreen clears the same bits.
        if (Build.VERSION.SDK_INT >= 21) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags |= 0x400;
            getWindow().setAttributes(attributes);
            getWindow().addFlags(512);
        }
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(2);
        // Every later visibility change re-applies the fixed flag set, so the system bars return
        // to hidden after the user reveals them.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> decorView.setSystemUiVisibility(3846));
        decorView.setOnApplyWindowInsetsListener((view, insets) -> {
            int systemWindowInsetTop = insets.getSystemWindowInsetTop();
            int systemWindowInsetBottom = insets.getSystemWindowInsetBottom();
            int systemWindowInsetLeft = insets.getSystemWindowInsetLeft();
            int systemWindowInsetRight = insets.getSystemWindowInsetRight();
            // When any system inset is present, the top inset is dropped so the video reaches the
            // top edge. On API 29 and later, every system window inset is zeroed. Below that, the
            // left, right and bottom insets are kept.
            if (systemWindowInsetTop > 0 || systemWindowInsetLeft > 0 || systemWindowInsetRight > 0
                    || systemWindowInsetBottom > 0) {
                if (Build.VERSION.SDK_INT >= 29) {
                    insets = new WindowInsets.Builder(insets).setSystemWindowInsets(Insets.of(0, 0, 0, 0)).build();
                } else {
                    insets = insets.replaceSystemWindowInsets(systemWindowInsetLeft, 0, systemWindowInsetRight,
                            systemWindowInsetBottom);
                }
            }
            return insets;
        });
        StatusBarUtils.hideStatusBar(this);
        StatusBarUtils.setNavigationBarColor(this, getResources().getColor(R.color.landscape_navigation_bar));
        // The subclass arranges its landscape controls last, after the window is set.
        setupFullScreenUi();
    }

    protected void exitFullScreen() {
        if (Build.VERSION.SDK_INT >= 21) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags &= ~0x400;
            getWindow().setAttributes(attributes);
            getWindow().clearFlags(512);
        }
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(0);
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> restoreSystemUiFromListener(decorView, visibility));
        // Removing the insets listener gives the window back its normal insets.
        decorView.setOnApplyWindowInsetsListener(null);
        restorePortraitUi();
    }

    protected abstract void showErrorMessage(String errorMessage, String... buttonText);

    protected void showErrorMessageLater(String... buttonText) {
        // The strings become the reload tip text, of which only the first is used, posted to the
        // UI thread.
        runOnUiThread(() -> showReloadTips(buttonText));
    }

    public void hideLoadingViews() {

        // Each loading view is only touched when visible. The small spinner's rotation is also
        // cleared so it stops running.
        if (mLoadingLL.getVisibility() == View.VISIBLE) {
            mLoadingLL.setVisibility(View.GONE);
        }

        if (mDisplayLoadingLl.getVisibility() == View.VISIBLE) {
            mDisplayLoadingLl.setVisibility(View.GONE);
            mDisplayLoadingIv.clearAnimation();
        }
    }

    @Override
    public void hideTFCardTip() {
        statisticsLogger.TFStatus(true);
    }

    @Override
    public void showPlayButton() {

        showBuffering();

    }

    @Override
    public void showBuffering() {
        // The no-clip path. When the fallback to the device recordings starts, nothing else
        // happens here. Otherwise the status tips show, loading is hidden, playback is marked not
        // playable and the no-video message is logged once per visit.
        if (!trySwitchToPlayback()) {
            checkAlertStatus();
            hideLoadingViews();

            playable = false;

            if (!noVideoLogged) {
                // Logged only once per visit, guarded by noVideoLogged, which init resets.
                MessageCenterPlotLogger.get().Msg("无录像");
                MessageCenterPlotLogger.get().loadStatus(false);

                displayPresenter.reportPlotLog();
                noVideoLogged = true;
            }
        }

        hasPendingTrial();
    }

    @Override
    public void hideBuffering() {

    }

    @Override
    public void showPlaybackError(String errorMessage, int okButtonText, boolean cancellable) {

    }

    public void showPlayEnd() {
        // A clip that never ticked shows no end overlay, so a failed start does not look like a
        // finished clip.
        if (playProgress != 0) {
            mPlayEndLL.setVisibility(View.VISIBLE);
            mReplayTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlaybackStart() {
        // Runs the same no-record handling as showTFCardError. The two differ only in the TF
        // status they report.
        handleNoRecord();
        statisticsLogger.TFStatus(false);
    }

    @Override
    public void showTFCardError() {
        handleNoRecord();
        statisticsLogger.TFStatus(true);
    }

    @Override
    public void onNoRecord() {
        showBuffering();
    }

    @Override
    public void onPlaybackPaused() {

    }

    @Override
    protected void onDestroy() {

        // The permission dialog is dismissed and dropped before the window goes away.
        if(permissionDialog != null){
            if(permissionDialog.isShowing())
            permissionDialog.dismiss();
            permissionDialog = null;
        }

        // Player callbacks are cleared so the players stop calling into this activity after it is
        // destroyed.
        if (deviceController != null) {
            deviceController.setPlayerCallback(null);
        }
        if(videoPlayer != null){
            videoPlayer.setCallback(null);
        }

        super.onDestroy();

    }

    public void showExitDialog() {
        // Created once and reused. Confirm tells the presenter playback stopped and finishes the
        // screen, while cancel just dismisses.
        if (exitDialog == null) {
            exitDialog = new MessageDialog(this);
            exitDialog.setUseShortSide(true);
            exitDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View view) {
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void confirm(View view) {
                    displayPresenter.onPlaybackStopped();
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                    finish();
                }
            });
        }
        exitDialog.show();
        // The message, the confirm text and their colours are set after show on every call.
        exitDialog.messageView.setText(StringResourceIds.exit_download_message);
        exitDialog.messageView.setTextColor(getResources().getColor(R.color.dialog_message_text));
        exitDialog.rightButton.setText(getString(StringResourceIds.exit_download_confirm));
        exitDialog.rightButton.setTextColor(getResources().getColor(R.color.dialog_confirm_text));
    }

    @Override
    public GLSurfaceViewOrg getGLSurface() {
        return mDisplay;
    }

    /** The video view the presenters' players draw on. */
    @Override
    public GLSurfaceViewOrg getSurfaceView() {
        return mDisplay;
    }

    @Override
    public GLTextureView getTextureView() {
        // Only binocular devices have the second texture view. Other devices get null.
        return displayPresenter.getDeviceWrapper().isBinocularDevice() ? mDisplayViewFloat : null;
    }

    @Override
    public ConnectionReporter getSettingsPanel() {
        return activityHelper;
    }

    @Override
    public void showChannelDialog(View anchor) {

    }

    @Override
    public void showDisplayModeWindow(View anchor) {

    }

    @Override
    public void setDeviceName(String title) {
        mTitleTv.setText(title);
    }

    @Override
    public void setSettingsVisible(boolean visible) {
        mTitleSettingsIv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFullscreen(boolean immer, boolean isFull) {
        PlaybackViewHelper.setPlaybackFlags(this, immer, isFull);
    }

    @Override
    public void setControlsVisible(boolean fullscreen, boolean gifable, boolean interactable) {

    }

    @Override
    public void setChannel(int time) {
        // Built once. It formats in GMT so the value reads as an elapsed time, not shifted by the
        // local zone.
        if (timeFormat == null) {
            timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        // The int is formatted as milliseconds. For example, 65,000 shows "00:01:05" and 0 shows
        // "00:00:00". Times of 24 h or more wrap around.
        mDisplayFloatRecordStatusTv.setText(timeFormat.format(time));

        mDisplayFloatRecordStatusV.setVisibility(View.VISIBLE);
        mDisplayFloatRecordStatusLl.setVisibility(View.VISIBLE);
        // Blinks until updateRecordState cancels the animator.
        recordBlinkAnimator.start();
    }

    @Override
    public void setVolume(int volume) {
        PlaybackViewHelper.setPlaybackSpeed(this, volume);
    }

    public void updatePlayTime(long time, int offset) {
        PlaybackViewHelper.seekPlayback(this, time, offset);
    }

    public void resetPlayState() {
        PlaybackViewHelper.resetPlayback(this);
    }

    public void onChannelSelected(int channel) {

    }

    @Override
    public void seekTo(long time) {
        if (isFinishing()) {
            return;
        }
        // The time argument is not read. The bars show the current tick count, which is then
        // incremented, so the first call shows 0.
        mProgressSb.setProgress(playProgress);
        mProgressSbHide.setProgress(playProgress);
        mProgressTv.setText(formatTime(playProgress));

        // The timer stored under soundId is cancelled on the first tick.
        if (playProgress == 0) {
            TimerManager.getInstance().cancel(soundId);
        }

        // The end is reached when the count catches the length. With a length of 3, ticks show 0,
        // 1 and 2, and the fourth tick shows 3 and ends the clip. The other ticks check the trial.
        if (playProgress >= remainingDuration) {
            showPlayEnd(true);
        } else {
            checkTrialExpired();
        }

        playProgress++;
    }

    protected void saveThumbGif(){
        // Only a thumbnail with a path is saved.
        if (thumbInfo != null && !TextUtils.isEmpty(thumbInfo.getPath())) {
            // The file name is the device id and the alarm time times 1000. For example, a time of
            // 1,700,000,000 gives "<eseeid>_1700000000000.gif".
            String target = FileUtil.getGifPath(alertInfo.getEseeid() + "_" + alertInfo.getTime() * 1000L + ".gif");
            File file = new File(target);
            // An existing file counts as a success without converting again or counting another
            // save.
            if (!file.exists()) {
                boolean saved = FileUtil.convertToGif(thumbInfo.getPath(), target, false);
                showToast(saved ? StringResourceIds.save_success : StringResourceIds.save_failed);
                statisticsLogger.addSave();

            } else {
                showToast(StringResourceIds.save_success);
            }

        }
    }

    private String formatTime(int totalSeconds) {

        // Minutes are not folded into hours: 125 gives "02:05" and 3725 gives "62:05".
        int minute = totalSeconds / 60;
        int second = totalSeconds % 60;

        return durationFormat.format(minute) + ":" + durationFormat.format(second);
    }

    private int computeSeekTime(List<RecordSegment> recordList) {

        // The search starts at the alarm second with no length. The segment for that second comes
        // from the current player.
        int seekTime = (int) (alertTimeMillis / 1000);
        remainingDuration = 0;
        RecordSegment currentRecord = currentPlayer.getChannel(seekTime);

        // First case: the alarm second falls inside the segment [start, end). The length starts as
        // the time left to its end. For example, an alarm at 100 in segment 90–120 gives 20.
        if (currentRecord != null && currentRecord.getStartTime() <= seekTime && seekTime < currentRecord.getEndTime()) {

            remainingDuration = currentRecord.getEndTime() - seekTime;

            int maxRecordLen;

            // The length cap depends on the player: getMaxChannels for device recordings,
            // getDefaultChannelCount otherwise. Binocular devices have no cap.
            if (currentPlayer.equals(playbackPresenter)) {
                maxRecordLen = displayPresenter.getMaxChannels();
            } else {
                maxRecordLen = displayPresenter.getDefaultChannelCount();
            }

            if (displayPresenter.getDeviceWrapper().isBinocularDevice()) {
                maxRecordLen = Integer.MAX_VALUE;
            }

            int recordCount = 1;

            // Extends the duration over directly following segments
            if (currentPlayer.equals(playbackPresenter)) {
                int noFoundCount = currentRecord.getIndex() + 1;
                while (noFoundCount < recordList.size()) {
                    RecordSegment channelRecord = recordList.get(noFoundCount);
                    if (Interval.isConsequent(currentRecord.getStartTime(), currentRecord.getEndTime(), channelRecord.getStartTime(), channelRecord.getEndTime())) {
                        recordCount++;
                        remainingDuration += channelRecord.getDuration();

                        if (remainingDuration < maxRecordLen) {
                            ++noFoundCount;
                            currentRecord = channelRecord;
                        } else {
                            remainingDuration = displayPresenter.getMaxChannels();
                            return seekTime;
                        }
                    } else {
                        break;
                    }
                }
            }

            // With one segment only: a length at or over the cap is cut to the cap and starts at
            // the alarm second. Otherwise the whole segment plays from its start if its duration
            // fits. If it does not fit, its last cap seconds play.
            if (recordCount == 1) {
                if (remainingDuration >= maxRecordLen) {
                    remainingDuration = maxRecordLen;
                } else {
                    // For example, with segment 90–120, alarm at 100 and a cap of 60, the length
                    // 20 is under the cap. A segment duration of 30 fits, so play starts at 90 for
                    // 30 s.
                    if (currentRecord.getDuration() <= maxRecordLen) {
                        remainingDuration = currentRecord.getDuration();
                        seekTime = currentRecord.getStartTime();
                    } else {
                        remainingDuration = maxRecordLen;
                        seekTime = currentRecord.getEndTime() - maxRecordLen;
                    }
                }
            }
        } else {
            // Second case: the alarm second is not inside the found segment. Only segments
            // starting or ending within 5 s of the alarm are used. If none is, the length stays 0
            // and the caller takes the no-clip path.
            int maxRecordLen;

            if (currentPlayer.equals(playbackPresenter)) {
                maxRecordLen = displayPresenter.getMaxChannels();
            } else {
                maxRecordLen = displayPresenter.getDefaultChannelCount();
            }

            if (displayPresenter.getDeviceWrapper().isBinocularDevice()) {
                maxRecordLen = Integer.MAX_VALUE;
            }

            int noFoundCount = 0;

            if (currentRecord != null) {
                // A segment starting within 5 s of the alarm plays from its start for its
                // duration, capped. For example, with an alarm at 100, a segment 103–130 starts at
                // 103.
                if (Math.abs(currentRecord.getStartTime() - seekTime) <= 5) {
                    remainingDuration = Math.min(currentRecord.getDuration(), maxRecordLen);
                    seekTime = currentRecord.getStartTime();
                }
                // Without a found segment, the list's first entry (index 0) is checked. Otherwise
                // the entry just before the found one is checked.
                noFoundCount = currentRecord.getIndex() - 1;
            }

            if (noFoundCount >= 0 && recordList != null && noFoundCount < recordList.size()) {
                RecordSegment channelRecord = recordList.get(noFoundCount);
                // A previous segment ending within 5 s of the alarm overrides the match above. For
                // example, with an alarm at 100, a segment 60–98 ends 2 s away, so it plays from
                // 60 if its duration fits the cap, or else its last cap seconds.
                if (Math.abs(channelRecord.getEndTime() - seekTime) <= 5) {
                    if (channelRecord.getDuration() <= maxRecordLen) {
                        remainingDuration = channelRecord.getDuration();
                        seekTime = channelRecord.getStartTime();
                    } else {
                        remainingDuration = maxRecordLen;
                        seekTime = channelRecord.getEndTime() - maxRecordLen;
                    }
                }
            }
        }

        return seekTime;
    }

    protected void setTitleTopMargin(int topMargin){
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTitleFl.getLayoutParams();

        // Without margin layout params, the title is left where it is.
        if(layoutParams != null){
            layoutParams.topMargin = topMargin;
            mTitleFl.setLayoutParams(layoutParams);
        }
    }


    protected void hideReloadTips(){
        mDisplayReLoadLl.setVisibility(View.GONE);
    }

    private void handleNoRecord() {
        hideLoadingViews();
        playable = false;
        // With cloud support, the pending or no-record tips are shown and the alert presenter
        // becomes current again. Without it, the no-record error shows only when there is no
        // thumbnail to look at.
        if (displayPresenter.isCloudSupported()) {
            checkAlertStatus();
            currentPlayer = alertPresenter;
        } else if (thumbInfo == null) {
            showErrorMessage(getString(StringResourceIds.no_record_tips), getString(StringResourceIds.view_playback));
        }
        if (!noVideoLogged) {
            MessageCenterPlotLogger.get().Msg("无录像");
            MessageCenterPlotLogger.get().loadStatus(false);

            displayPresenter.reportPlotLog();
            noVideoLogged = true;
        }
    }

    /**
     * Falls back to the device's own recordings when the alert clip is unavailable.
     */
    protected boolean trySwitchToPlayback() {
        // The device-recording presenter is switched on before the check on every call, whether or
        // not the switch happens.
        playbackPresenter.setSwitchState(true, false);
        // The switch happens only when no length was found, device recordings are enabled, and the
        // alert presenter is current. After one switch the current player is playbackPresenter, so
        // later calls return false and cannot loop.
        if (remainingDuration == 0 && playbackPresenter.isEnabled() && currentPlayer.equals(alertPresenter)) {
            currentPlayer.setSwitchState(false, false);
            currentPlayer = playbackPresenter;
            // The display's config store is disabled before the recordings are sought from the
            // alarm time.
            displayPresenter.getDeviceWrapper().getDisplay().getConfigStore().setEnabled(false);
            currentPlayer.seekWithFlag(alertTimeMillis, true);
            return true;
        }
        return false;
    }

    abstract protected void onPlaybackStopped();

    private void showConfirmDialog() {
        // Built once, shown, then made not cancelable so the user must confirm. Confirm opens
        // device settings, not from the settings button.
        if (noticeDialog == null) {
            noticeDialog = new MessageDialog(this);
            noticeDialog.setUseShortSide(true);
            noticeDialog.show();
            noticeDialog.setCanceledOnTouchOutside(false);
            noticeDialog.setCancelable(false);
            noticeDialog.messageView.setText(StringResourceIds.cloud_notice_message);
            noticeDialog.rightButton.setText(StringResourceIds.cloud_notice_confirm);
            noticeDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View view) {
                    openSettings(false);
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void cancel(View view) {

                }
            });
        }

        if (!noticeDialog.isShowing()) {
            noticeDialog.show();
        }

    }

    protected void checkAlertStatus() {
        // The raw handled time, without the timezone offset, is compared with the current time.
        long msgAlertTimeMillis = alertInfo.getHandledTime().time();
        boolean beyondMinute = (System.currentTimeMillis() - msgAlertTimeMillis) > 60 * 1000;

        // More than 60 s after the alarm, the recording counts as missing, and the error shows
        // only when no thumbnail covers the view. Within the minute, the recording may still be
        // uploading, so a pending tip shows. With a thumbnail only the reload tips appear. Without
        // one, an error with a reload button appears.
        if (beyondMinute) {
            if (thumbInfo == null) {
                showErrorMessage(getString(StringResourceIds.no_record_tips), getString(StringResourceIds.view_playback));
            }
        } else {
            if (displayPresenter.isCloudSupported()) {
                if (thumbInfo != null) {
                    showErrorMessageLater(getString(StringResourceIds.cloud_record_pending));
                } else {
                    showErrorMessage(getString(StringResourceIds.cloud_record_pending), getString(StringResourceIds.reload_button));
                }
            } else {
                if (thumbInfo != null) {
                    showErrorMessageLater(getString(StringResourceIds.record_pending));
                } else {
                    showErrorMessage(getString(StringResourceIds.record_pending), getString(StringResourceIds.reload_button));
                }
            }
        }
    }

    @OnClick(R2.id.back_fl)
    public final void onBackClicked(View view) {
        // The on-screen back button and the system back key share handleBackPressed.
        handleBackPressed();
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    @OnClick(R2.id.pause_iv)
    void onClickedPause() {
        togglePause();
    }

    void togglePause() {
        // Pause and resume only act on a playing clip. Otherwise a toast explains.
        if (!playable) {
            showToast(StringResourceIds.not_playing_tips);
            return;
        }

        if (!paused) {
            // Pausing shows the end overlay without its replay button.
            currentPlayer.onPause();
            paused = true;
            mPlayEndLL.setVisibility(View.VISIBLE);
            mReplayTv.setVisibility(View.GONE);
        } else {
            // Resume repeats the start call with playPosition and hides the overlay.
            currentPlayer.isChannelEnabled(playPosition);
            paused = false;
            mPlayEndLL.setVisibility(View.GONE);
        }

        mPauseIv.setImageResource(paused ? R.mipmap.ic_play : R.mipmap.ic_pause);
        // Control state 2 means paused and 1 means playing. The subclass decides what each state
        // shows.
        setControlState(paused ? 2 : 1);
    }

    @OnClick({R2.id.download_iv, R2.id.download_tv})
    void onDownloadClicked() {
        // Only one download at a time. The flag is set by onDownloadStarted and cleared on
        // failure.
        if (downloading) {
            ToastMaker.makeToast(this, getString(StringResourceIds.download_in_progress), 1).show();
        } else {
            displayPresenter.downloadRecord(playPosition);
            statisticsLogger.addDownload();
        }
    }

    @OnClick({R2.id.replay_tv})
    void onReplayClicked() {
        // Replay clears the progress and starts again from playPosition. If the trial had expired,
        // the pending replay is cleared, the remaining days are refreshed and the timeout overlay
        // is hidden.
        resetProgress();
        currentPlayer.isChannelEnabled(playPosition);

        if (trialTipsDialog != null && trialTipsDialog.isTrialExpired()) {
            replayPending = false;
            trialTipsDialog.setRemainDays(displayPresenter.getLteRemainDays());
            mOnTrialTimeOutTipsLayout.setVisibility(View.GONE);
        }
    }

    @OnClick({R2.id.full_screen_iv, R2.id.full_screen_iv_land})
    void onFullScreenClicked() {
        // Only the orientation is requested here. onConfigurationChanged then changes the layout.
        if (isFullscreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @OnClick({R2.id.display_screenshot_snv, R2.id.display_screenshot_snv_binocular})
    public void onScreenshotClicked() {
        // Blocked while recording. Otherwise both preview views are hidden before the resources
        // screen opens.
        if (mRecordCb.isChecked()) {
            showTextToast(getString(StringResourceIds.recording_in_progress));
        } else {
            mDisplayScreenshotSnv.setVisibility(View.GONE);
            mDisplayScreenshotSnvBinocular.setVisibility(View.GONE);
            Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity").go(this);
        }
    }

    @OnClick(R2.id.title_settings_iv)
    void onSettingClicked() {
        if (mRecordCb.isChecked()) {
            showTextToast(getString(StringResourceIds.recording_in_progress));
            return;
        }
        openSettings(true);
        statisticsLogger.addSetting();
    }

    @OnClick(R2.id.stretching_iv)
    void onStretchingClicked() {
        // Stretch toggles only during active playback. The xor flips stretched, and the new value
        // is stored in the preference and shown on the icon.
        if (playable && !paused) {
            displayPresenter.toggleAudio();
            HabitPrefs.setEnableLandFullScreen(stretched ^= true);
            mStretchingIv.setImageResource(stretched ? R.mipmap.ic_stretch_on : R.mipmap.ic_stretch_off);
            return;
        }
        showToast(StringResourceIds.not_playing_tips);
    }

    @OnClick(R2.id.reload_tv)
    void onClickedReload() {
        hideReloadTips();
        // Quality is reset to 0 before playback restarts for the stored alarm.
        currentPlayer.setQuality(0);
        startPlayback(alertInfo);
    }

    @OnClick(R2.id.tips_btn)
    void onClickedTipsBtn() {
        // Dispatches on the tip texts now shown, and the first match wins. Most checks read the
        // tip text. The playback check reads the button text with ">" appended.
        if (mTipsTv.getText().equals(getString(StringResourceIds.tips_refresh))) {
            displayPresenter.refreshMuteState();
        } else if (mTipsBtn.getText().equals(getString(StringResourceIds.view_playback) + ">")) {
            jumpToPlayback();
        } else if (mTipsTv.getText().equals(getString(StringResourceIds.tips_tf_card))) {
            trackAction("TfCardSetting");
            displayPresenter.openStorageSettings();
        } else if (mTipsTv.getText().equals(getString(StringResourceIds.tips_play_error))) {
            showErrorDialog(mTipsTv.getText().toString(), getString(StringResourceIds.error_reasons_title), getString(StringResourceIds.error_reason_first), getString(StringResourceIds.error_reason_second), getString(StringResourceIds.error_reason_third));
        } else if (mTipsTv.getText().equals(getString(StringResourceIds.tips_cloud))) {
            // Shared devices and monopoly devices get an explanatory error. Any other device gets
            // the input dialog.
            if (displayPresenter.getDeviceWrapper().isFromShare()) {
                showErrorDialog(getString(StringResourceIds.cloud_unavailable_title), getString(StringResourceIds.cloud_unavailable_shared));
            } else if (!displayPresenter.getDeviceWrapper().isMonopolyDevice()) {
                showInputDialog();
            } else {
                showErrorDialog(getString(StringResourceIds.cloud_unavailable_title), getString(StringResourceIds.cloud_unavailable_monopoly));
            }
        } else if (mTipsTv.getText().equals(getString(StringResourceIds.tips_reload))) {
            startPlayback(alertInfo);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 101 is handled. A negative first result, meaning denied, shows the
        // permission dialog.
        if (grantResults.length > 0 && requestCode == 101) {
            int permissionResult = grantResults[0];
            if (permissionResult < 0) {
                showPermissionDialog(false);
            }
        }
    }

    private void showPermissionDialog(boolean isDestroyed) {
        // Recording is unchecked and playback toggled. togglePause only toasts if the clip is not
        // playing.
        mRecordCb.setChecked(false);
        togglePause();
        if (permissionDialog == null) {
            permissionDialog = new MessageDialog(this);
            permissionDialog.show();
            permissionDialog.messageView.setText(StringResourceIds.permission_denied_message);
            // Built once. The settings button opens location settings, and later calls only
            // re-show the dialog.
            permissionDialog.leftButton.setText(StringResourceIds.permission_dialog_cancel);
            permissionDialog.rightButton.setText(StringResourceIds.permission_dialog_settings);
            permissionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View view) {

                    LocationUtils.openLocationSettings(BaseAlertMessageDisplayActivity.this);
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void cancel(View view) {

                }
            });
        }
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    @Override
    public void showSnapshot() {

    }

    @Override
    public void onStartPlay() {
        mPlayEndLL.setVisibility(View.GONE);
    }

    @Override
    public void release() {
        // With no thumbnail, the full loading overlay with text covers the view. With a thumbnail,
        // only the small spinner appears over it.
        if (thumbInfo == null) {
            mLoadingLL.setVisibility(View.VISIBLE);
            mLoadingTv.setVisibility(View.VISIBLE);
            mLoadingTv.setText(getString(StringResourceIds.loading_text));
        } else {
            mDisplayLoadingLl.setVisibility(View.VISIBLE);
            mDisplayLoadingIv.startAnimation(blinkAnimation);
        }
    }

    @Override
    public void onScaleChanged(float scaleFactor) {
        // The layout is redone when the view applies the scale, or when no video height has been
        // computed yet.
        if (mDisplay.applyScale(scaleFactor) || videoHeight == 0) {
            mDisplay.requestLayout();
            updateDisplayLayout();
        }
    }

    protected void updateDisplayLayout(){
        ViewGroup.LayoutParams layoutParams = mDisplayFl.getLayoutParams();

        if(isFullscreen()){
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }else{
            // In portrait the height is the width divided by 16/9. For example, a width of 1080
            // gives 607. The value is kept in videoHeight, so later scale events relayout only
            // when applyScale accepts them.
            layoutParams.height = videoHeight = (int) (displaySize.getWidth() / 1.7777778F);
            mDisplay.setNewViewAspect(1f);
        }
        mDisplayFl.setLayoutParams(layoutParams);
        mDisplayFl.requestLayout();
    }


    @Override
    public boolean isFullscreen() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void applyDisplayState(boolean mirror, boolean preview) {
        // The first flag turns scaling and page swipes on the bound controller on or off. The
        // second sets mirror and flip on the second video. Either part is skipped while its player
        // is missing.
        if (deviceController != null) {
            deviceController.setScaleEnabled(mirror);
            deviceController.setPageSwipeEnabled(mirror);
        }
        if (videoPlayer != null) {
            videoPlayer.setPreviewMirror(preview);
            videoPlayer.setPreviewFlip(preview);
        }
    }

    @Override
    public X35LensLinkageSensor getLensLinkageSensor() {
        return ViewAccessor.getLensLinkageSensor(this);
    }

    public void onPlaybackPausedView() {

    }

    @Override
    public X35LensLinkageView getLensLinkageView() {
        return ViewAccessor.getLensLinkageView(this);
    }

    protected void showErrorDialog(String title, String... list) {
        // A new dialog is made on each call. The messages are added in the order given, after the
        // title.
        X35PlayErrorDialog errorDialog = new X35PlayErrorDialog(this);
        errorDialog.setUseShortSide(true);
        errorDialog.show();
        errorDialog.setTitle(title);
        for (String tips : list) {
            errorDialog.addMessage(tips);
        }
    }

    protected void showInputDialog() {
        // Built once. Later calls only clear the input field before showing.
        if (tipsDialog == null) {
            tipsDialog = new SimpleInputDialog(this);
            tipsDialog.show();
            tipsDialog.titleView.setText(StringResourceIds.input_dialog_title);
            tipsDialog.setCanceledOnTouchOutside(false);
            tipsDialog.setCancelable(false);

            tipsDialog.setListener(new SimpleInputDialog.InputListener() {

                private void handleCommand(ViewCommand command) {
                    if (isFinishing()) {
                        return;
                    }
                    switch (command.type) {
                        // Command type 17 answers the password change. It closes the dialog, and a
                        // result of 1 starts listening to the device.
                        case 17: {
                            tipsDialog.dismiss();
                            if (command.result == 1) {
                                registerDeviceListener();
                            }
                        }
                        break;
                    }
                }

                private void registerDeviceListener() {

                    // Once list type 1 reports a mode change, a state listener is registered on
                    // the alarm's device, and the alarm's channel is connected for it.
                    DeviceListManager.getInstance().load(1, new DeviceListenerAdapter() {
                        @Override
                        public void onModeChanged(int listType, boolean currentStatus) {
                            if (listType == 1) {

                                DeviceStateListener listener = new DeviceStateListener() {
                                    @Override
                                    public void onStateChanged(final ChannelHost device, int status, final int channel) {
                                        super.onStateChanged(device, status, channel);
                                        if (BaseAlertMessageDisplayActivity.this.isFinishing()) {
                                            return;
                                        }
                                        // Status 6 stops playback on the UI thread. The stop is
                                        // skipped once the screen is finishing.
                                        if (status == 6) {
                                            BaseAlertMessageDisplayActivity.this.runOnUiThread(this::handleStopped);
                                        }
                                    }

                                    private void handleStopped() {
                                        BaseAlertMessageDisplayActivity.this.onPlaybackStopped();
                                    }

                                    @Override
                                    public int getListenerType() {
                                        return 1;
                                    }
                                };
                                displayPresenter.getDeviceWrapper().getDevice().registerEventListener(listener);
                                // Connects the alert's channel for the listener just registered.
                                displayPresenter.getDeviceWrapper().getDevice().connectChannels(alertInfo.getChannel());
                            }
                        }
                    });
                }

                @Override
                public void onConfirm(String number) {
                    // The entered number goes to changePassword for the alarm's device, and the
                    // answer arrives in handleCommand.
                    alertDelegate.changePassword(displayPresenter.getDeviceWrapper(), number, this::handleCommand);
                }

                @Override
                public void onCancel() {
                    tipsDialog.dismiss();
                }
            });
        } else {
            tipsDialog.inputField.setText("");
        }
        if (!tipsDialog.isShowing()) {
            tipsDialog.show();
        }
    }

    protected ObjectAnimator fadeOutViews(View... view) {
        // The animator runs on the first view, and each frame copies its alpha to all the views.
        // At least one view must be passed. The caller starts it.
        ObjectAnimator controlsAnimator = ObjectAnimator.ofFloat(view[0], "alpha", 1f, 0f);
        controlsAnimator.addUpdateListener(animation -> {
            for (View item : view) {
                item.setAlpha((float) animation.getAnimatedValue());
            }
        });
        controlsAnimator.setDuration(500);
        controlsAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // At the end the views are hidden and their alpha reset to 1, so they show fully
                // opaque next time. The thin progress bar takes their place while the clip is
                // playable.
                for (View item : view) {
                    item.setVisibility(View.GONE);
                    item.setAlpha(1f);
                }
                if (playable) {
                    mProgressSbHide.setVisibility(View.VISIBLE);
                }
            }
        });
        return controlsAnimator;
    }


    protected void openTargetActivity(int source) {
        Bundle bundle = displayPresenter.buildRechargeBundle();

        // Without a bundle nothing opens.
        if (bundle != null) {
            int from = bundle.getInt("from");

            // In LieJuStyle every case goes to the 4G card screen. Otherwise "from" 24 opens the
            // cloud store.
            if (JAODMManager.mJAODMManager.getJaMe().isLieJuStyle()) {
                // the 4G card screen has no source here: reached by its route
                Router.build("com.bravora.modulemain.x350.view.X35DevSetting4gCardManagerActivity").with(bundle).go(this);
            } else {
                if (from == 24) {
                    IRouter targetActivity = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                    targetActivity.with(bundle);
                    targetActivity.go(this);
                } else if (from == 22) {
                    String uid = bundle.getString("uid_key");
                    String rechargeUrl = bundle.getString("recharge_url");
                    if (uid != null && TextUtils.isEmpty(rechargeUrl)) {
                        IRouter targetActivity = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                        targetActivity.with(bundle);
                        targetActivity.go(this);
                        return;
                    }
                    startActivity(new Intent(this, OfficialAccountRechargeActivity.class).putExtras(bundle));
                } else {
                    Router.build("com.bravora.modulemain.x350.view.X35DevSetting4gCardManagerActivity").with(bundle).go(this);
                }
            }
        }
    }

    private void onTrialRechargeClicked(View v) {
        openTargetActivity(-1);
    }

    private void onTrialReplayClicked(View v) {
        // After expiry, replay restarts the clip and refreshes the days. Before expiry, playback
        // resumes from playPosition. Both hide the timeout overlay.
        if (trialTipsDialog != null && trialTipsDialog.isTrialExpired()) {
            onReplayClicked();
            replayPending = false;
            trialTipsDialog.setRemainDays(displayPresenter.getLteRemainDays());

        } else {
            currentPlayer.isChannelEnabled(playPosition);
        }
        mOnTrialTimeOutTipsLayout.setVisibility(View.GONE);
    }
    private void onTrialCloudClicked(View v) {
        openTargetActivity(1);
    }

    protected void showTrialTimeout() {

        // The player is paused, and checkAlertPassword passes false as the network state, before
        // the overlay shows.
        checkAlertPassword(false);
        currentPlayer.onPause();

        int remainDay = displayPresenter.getTrialDaysLeft();

        // With no days left, the trial dialog closes and the button leads to recharge. Otherwise
        // the days left are shown and the button replays.
        if (remainDay <= 0) {
            if (trialTipsDialog != null && trialTipsDialog.isShowing()) {
                trialTipsDialog.dismiss();
            }
            mOnTrialTimeOutTipsTitle.setText(StringResourceIds.trial_expired_title);
            mOnTrialTimeOutTipsBtn.setText(StringResourceIds.trial_recharge);
            mOnTrialTimeOutTipsBtn.setOnClickListener(this::onTrialRechargeClicked);
        } else {
            mOnTrialTimeOutTipsTitle.setText(getString(StringResourceIds.trial_remaining_days, "" + remainDay));
            mOnTrialTimeOutTipsBtn.setText(StringResourceIds.trial_replay);
            mOnTrialTimeOutTipsBtn.setOnClickListener(this::onTrialReplayClicked);
        }

        // The empty listener makes the overlay clickable, so taps on it do not reach the controls
        // underneath.
        mOnTrialTimeOutTipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mOnTrialTimeOutTipsLayout.setVisibility(View.VISIBLE);
        mPlayEndLL.setVisibility(View.GONE);

        // Controls go to state 3 only when the dialog reports the trial expired.
        if (trialTipsDialog != null && trialTipsDialog.isTrialExpired()) {
            setControlState(3);
        }
    }

    protected void checkTrialExpired() {
        if (trialTipsDialog != null && trialTipsDialog.isTrialExpired()) {
            showTrialTimeout();
        }
    }

    private void resumeTrialPlay() {
        // Only a showing trial dialog is closed. Its days are refreshed and the timeout overlay is
        // hidden.
        if (trialTipsDialog != null && trialTipsDialog.isShowing()) {
            trialTipsDialog.dismiss();
            trialTipsDialog.setRemainDays(displayPresenter.getLteRemainDays());
            mOnTrialTimeOutTipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Receives action names such as "Exit", "PlayBack" and "Setting". The base version does
     * nothing.
     */
    protected void trackAction(String action) {

    }

    // The presenters' view callbacks, joined to this screen's own views and helpers.

    @Override
    public void hidePlayButton() {
        hideBuffering();
    }

    @Override
    public void showControls() {
        updateControls(true);
    }

    @Override
    public void hideControls() {
        updateControls(false);
    }

    /** The clip's address: the player plays it. */
    @Override
    public void setPlaybackUrl(String playbackUrl) {
        displayPresenter.updatePlayerUrl(playbackUrl, 0);
    }

    /** One progress tick of the clip (see {@link #seekTo}). */
    @Override
    public void updateProgress(long currentTime, int position) {
        runOnUiThread(() -> seekTo(currentTime));
    }

    @Override
    public void showLoading2() {
        showBuffering();
    }

    @Override
    public void onPlaybackReady() {
        hideBuffering();
    }

    @Override
    public void showTimeout(int err) {
        showReloadTips();
    }

    /** The control bar the display presenter drives: snapshot flash, recording state, mode. */
    @Override
    public ControlBar getControlBar() {
        // A new bar object is made on each call. The snapshot flash drops the video to half
        // opacity and fades it back in 300 ms. The recording state starts the blinking status at
        // "00:00:00".
        return new ControlBar() {
            @Override
            public void setMode(int mode) {
                setControlState(mode);
            }

            @Override
            public void playSnapshotAnimation() {
                mDisplayFl.setAlpha(0.5f);
                mDisplayFl.animate().alpha(1f).setDuration(300).start();
            }

            @Override
            public void showRecordingState() {
                setChannel(0);
            }
        };
    }

    @Override
    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    @Override
    public void showTips(String tips) {
        showTip(tips);
    }

    /** A stream error of a channel: handled as a position state (see onPositionChanged). */
    @Override
    public void onChannelError(int channel, int errorCode) {
        // The error code is handled as the position state and the channel as its offset. Codes -10
        // and -140 therefore show the no-record error.
        onPositionChanged(errorCode, channel);
    }

    @Override
    public void showRecordDuration(boolean show, long duration) {
        // Showing starts or updates the record time and blink. Hiding resets all record views.
        if (show) {
            setChannel((int) duration);
        } else {
            updateRecordState();
        }
    }

    @Override
    public void hideRecordProgress() {
        updateRecordState();
    }

    @Override
    public void updateRecordTime(long time) {
        setChannel((int) time);
    }

    @Override
    public void showCaptureResult(boolean success, String path, boolean toAlbum) {
        showAlert(success, path, true);
    }

    /** The alarm screens show no thumbnail row: nothing to refresh. */
    @Override
    public void onThumbnailUpdated() {
    }

    @Override
    public void showNoPermissionTip() {
        showToast(StringResourceIds.no_permission);
    }

    @Override
    public void showMuteTip(boolean show) {
        if (show) {
            showTip(getString(R.string.alert_device_muted));
        }
    }

    @Override
    public void setMuted(boolean muted) {
        setDoubleTapSplitEnabled(!muted);
    }

    @Override
    public void refreshView() {
        updateControls();
    }

    @Override
    public Size getVideoSize() {
        return displaySize;
    }

    @Override
    public void setOrientation(int orientation) {
        setRequestedOrientation(orientation);
    }

    /** The alarm screens play the alarm's one channel: no channel list to update. */
    @Override
    public void setChannelState(int channel, boolean availableOnly) {
    }

    @Override
    public boolean isPlaying() {
        // Playing means playable and not ended. showPlayEnd clears playable.
        return playable && !ended;
    }

    @Override
    public void onStopPlay() {
        onPlaybackStopped();
    }

    @Override
    public void onConnected() {
        hideReloadTips();
    }

    @Override
    public void onDisconnected() {
        showReloadTips();
    }

    /** The channel of the alarm shown. */
    @Override
    public int getChannel() {
        // Channel 0 is returned before the alarm is set.
        return alertInfo == null ? 0 : alertInfo.getChannel();
    }

    @Override
    public void showLoading() {
        showBuffering();
    }
    /** The alarm screens' bar reports the clip's load and play as the message centre's visit. */
    @Override
    public ControlPanel getControlPanel() {
        return controlPanel;
    }

    /**
     * Made at construction, but statisticsLogger is read only when a method runs, so it uses the
     * logger made in initFromIntent.
     */
    private final ControlPanel controlPanel = new ControlPanel() {
        @Override
        public void onLoadFinished() {
            statisticsLogger.markLoadDuration();
        }

        @Override
        public void connect() {
            statisticsLogger.markStart();
        }

        @Override
        public void setBattery(Integer level) {
        }

        @Override
        public void setTFStatus(String status) {
            // A null status or "no_tfcard" reports no card, and any other status reports a card.
            statisticsLogger.TFStatus(status != null && !"no_tfcard".equals(status));
        }

        @Override
        public void setToday(boolean hasRecords) {
        }

        @Override
        public void onTimelineStart() {
        }

        @Override
        public void onTimelineResult(boolean success) {
            statisticsLogger.setLoaded(success);
        }

        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPlayResult(boolean success) {
            statisticsLogger.setLoaded(success);
        }

        @Override
        public void onPlaybackStarted() {
            statisticsLogger.PlaybackNum();
        }

        @Override
        public void onPlaybackStopped() {
        }

        @Override
        public void onWakeUp() {
        }

        @Override
        public void onSleep() {
        }

        @Override
        public void reportPlayTime(long millis) {
        }
    };
}
