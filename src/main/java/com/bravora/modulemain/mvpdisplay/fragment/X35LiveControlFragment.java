/*
 * Runs the control layer over a camera's live video. It builds the top and bottom function bars
 * and the "more" sheet, sizes and animates the PTZ pad, the zoom/focus panel, the preset panel and
 * the talk button, and turns touches into calls on two presenters: playPresenter handles preview,
 * cloud, trial and ads, and controlPresenter handles talk, alarm, stream switching and settings.
 * State reaches other screens as EventBus bundles keyed by strings, with call and alarm status
 * sent sticky, and also through LocalBroadcastManager receivers and LiveDataBus observers. A
 * main-thread Handler queues the delayed work: PTZ stop, talk-button relayout, throttled digital
 * zoom and preview-ready. initView registers the helpers, listeners and receivers that
 * onDestroyView takes down again, and callStatus (-1 idle, 0 dialing, 1 hold-to-talk connected, 2
 * full-duplex talking) and alarmActive gate many of the actions.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.lifecycle.FragmentLifecycleAdapter;
import com.app.hubert.guide.lifecycle.V4ListenerFragment;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnHighlightDrewListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.jagles.video.VideoFrame;
import com.app.jagles.util.StorageChecker;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.device.pojo.APHotShotInfo;
import com.dalvafen.http.log.ans.PreviewPlotLogger;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.util.IOTOnTrialTipsTool;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.LoadingDialog2;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.ToggleDialog;
import com.bravora.commonutils.mvvmbase.LiveDataBus;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ReferConstant;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.ActivityUtils2;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.LocaleUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.commonutils.utils.SoundManager;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.weight.ProgressDialog;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.BaseCommonH5Activity;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.dialog.HotShotInfoDialog;
import com.bravora.modulemain.dialog.HotShotListDialog;
import com.bravora.modulemain.dialog.HotShotTipDialog;
import com.bravora.modulemain.dialog.LiveMoreDialog;
import com.bravora.modulemain.dialog.MultiItemWrapperWindow;
import com.bravora.modulemain.dialog.PtzMorePopup;
import com.bravora.modulemain.dialog.TrialTipsDialog;
import com.bravora.modulemain.dialog.X35PresetDialog;
import com.bravora.modulemain.helper.settings.CallButtonHelper;
import com.bravora.modulemain.contract.AudioTalkView;
import com.bravora.modulemain.mvp.contract.LocationCallbackDefaults;
import com.bravora.modulemain.contract.PlaybackControlView;
import com.bravora.modulemain.contract.PlayerControlView;
import com.bravora.modulemain.contract.PreviewContract;
import com.bravora.modulemain.mvpdisplay.activity.OfficialAccountRechargeActivity;
import com.bravora.modulemain.mvpdisplay.presenter.PreviewPresenter3;
import com.bravora.modulemain.mvpdisplay.presenter.DevicePreviewPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.DeviceCapturePresenter;
import com.bravora.modulemain.pojo.DevSettingAction;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulemain.utils.ReverseInterpolator;
import com.bravora.modulemain.utils.TalkWaveAnimator;
import com.bravora.modulemain.widget.RuleView;
import com.bravora.modulemain.widget.X35JARemoteSensor;
import com.bravora.modulemain.x350.view.X35DevSetting4gCardManagerActivity;
import com.bravora.modulesrc.StringResourceIds;
import com.bravora.modulemain.widget.X35LensLinkageView;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.app.jagles.view.GLTextureView;
import com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.modulemain.helper.report.ActivityLogUploader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The presenters call back into this page through several interfaces, and it also serves as the
 * listener for both function bars, the PTZ pad's direction and visibility events, and the EventBus
 * bundles sent under the key returned by getKey ("Live").
 */
public class X35LiveControlFragment extends X35DisplayFragment implements PreviewContract.PreviewView, PlaybackControlView, EventBus.BundleListener, X35JARemoteSensor.VisibilityListener, DisplayFunctionRecyclerAdapter.OnFunctionClickListener, ButtonDialog.OnButtonListener, X35JARemoteSensor.SensorListener {

    /**
     * Returned as the tag of the talk-wave animator built in initView.
     */
    private static final String logTag = X35LiveControlFragment.class.getSimpleName();
    /**
     * Dialing animation for the talk icon, loaded once from R.anim.h by startTalkAnimation and
     * then reused.
     */
    private Animation talkAnimation;
    /**
     * Player control handed in through setPlayerControl; several delegating methods null-check it
     * because it can be unset when they run.
     */
    private PlayerControl liveController;
    /**
     * The 15 s alarm countdown. startCountdown creates it once and restarts it, and d8 or an
     * incoming alarm_action of false cancels it.
     */
    private CountDownTimer expireCountDownTimer;
    /**
     * Last value accepted by changeOrientation. onVisibleChanged replays it, isFullscreen compares
     * it with Configuration.ORIENTATION_LANDSCAPE, and onSensorChanged resets it to 0 for
     * direction 2.
     */
    private int orientation;
    /**
     * initView creates one CallButtonHelper per control view and registers it with functionHelper
     * so the view follows the bar's enabled state; onDestroyView drops them.
     */
    private CallButtonHelper sensorHelper;
    /**
     * Icon and label views inside the alarm item (103) of the bottom bar. startCountdown looks
     * them up by adapter position the first time and caches them.
     */
    private ImageView countdownIconIv;
    private CallButtonHelper talkHelper;
    private TextView countdownTextTv;
    private CallButtonHelper ptzShowHelper;
    /**
     * Alarm confirmation dialog, built on first use and shown again after that.
     */
    private MessageDialog alarmDialog;
    private CallButtonHelper ptzHideHelper;
    /**
     * Pixel size and top margin of the large talk button. computeLayoutSizes fills them, and until
     * then they are 0, so layoutTalkButton reschedules itself.
     */
    private int talkIconSize;
    private CallButtonHelper openPtzHelper;
    private int talkTopMargin;
    private CallButtonHelper zoomFocusHelper;
    /**
     * Animator that moves the PTZ pad out of the way. It is kept so hidePTZProView can reverse it,
     * and the end listener clears it once the panel has closed.
     */
    private AnimatorSet ptzShowAnimSet;
    private CallButtonHelper presetHelper;
    /**
     * Animator that brings in the zoom/focus and preset panels, kept for reversal in the same way
     * as ptzShowAnimSet.
     */
    private AnimatorSet presetAnimSet;
    private CallButtonHelper ruleViewHelper;
    /**
     * True from showPTZProView until hidePTZProView. The animator listeners read it to tell an
     * opening run from a reversed (closing) run.
     */
    private boolean ptzProExpanded;
    /**
     * Set by showPlaybackEntry. When the PTZ panel closes, the playback entry comes back only if
     * this is true.
     */
    private boolean playBackVisible;
    /**
     * Whether the hide-pad button belongs on screen next to the pad, so it can be restored after
     * the PTZ panel closes.
     */
    private boolean ptzHideShown;
    /**
     * Device capture presenter for PTZ, presets, privacy and cruise. onPtzSupported creates it
     * lazily and onPtzUnsupported detaches and nulls it, so PTZ-only paths expect it to be set.
     */
    private PlayerControlView presenter;
    private DisplayFunctionRecyclerAdapter topAdapter;
    private DisplayFunctionRecyclerAdapter bottomAdapter;
    /**
     * True between onDigitalZoomSupported and onDigitalZoomClosed. Every update to the zoom ruler
     * checks it first.
     */
    private boolean ruleViewActive;
    /**
     * Split/quality popup. showQualityPopup builds it once and onQualitiesLoaded fills its items
     * later.
     */
    private MultiItemWrapperWindow streamPopup;
    private MessageDialog micPermissionDialog;
    /**
     * Set when onPlaySuccess posts the preview-ready message, so it is posted once per play.
     * Network changes, replays, error -60 and trial events clear it so the next success posts
     * again.
     */
    private boolean refreshPending;
    private MessageDialog cameraPermissionDialog;
    private X35PresetDialog presetDialog;
    /**
     * Handle to the digital-zoom guide overlay while it is showing, otherwise null.
     */
    private Controller guideController;
    private LiveMoreDialog moreDialog;
    private HotShotListDialog hotShotDialog;
    private MessageDialog restartDialog;
    private HotShotInfoDialog hotShotInfoDialog;
    private MessageDialog storageDialog;
    private HotShotTipDialog tipDialog;
    private ToggleDialog exitDialog;
    private LoadingDialog2 loadingDialog;
    private MessageDialog openLinkDialog;
    private MessageDialog errorDialog;
    private ProgressDialog progressDialog;
    private ButtonDialog closeConfirmDialog;
    /**
     * Floating trial-tips view for non-IoT trials, created on first showTrialTips.
     */
    private TrialTipsDialog trialTipsView;
    /**
     * Views injected by ButterKnife from the numeric ids in the page layout; several methods
     * null-check them before use.
     */
    @BindView(4768)
    FrameLayout mAdBannerContainerFl;
    @BindView(4773)
    FrameLayout mAdFloatContainerFl;
    @BindView(8442)
    Button mClosePTZProBtn;
    @BindView(5500)
    TextView mCloudExpireContentTv;
    @BindView(6082)
    RecyclerView mDisplayFunctionControlBottomRv;
    @BindView(6090)
    RecyclerView mDisplayFunctionControlTopRv;
    @BindView(6147)
    FrameLayout mDisplayLiveControlFl;
    @BindView(6213)
    X35JARemoteSensor mDisplayPTZControlSensor;
    @BindView(8247)
    View mLayoutCurtain;
    @BindView(7266)
    TextView mLayoutFocusInfo;
    @BindView(7275)
    TextView mLayoutPresetTitle;
    @BindView(8449)
    ImageView mOpenPTZProIv;
    @BindView(6162)
    ImageView mPlayBackIv;
    @BindView(6163)
    LinearLayout mPlayBackLl;
    @BindView(7274)
    ConstraintLayout mPresetLayout;
    @BindView(6771)
    ImageView mPtzHideIv;
    @BindView(8443)
    Button mPtzProFocusAddBtn;
    @BindView(8444)
    Button mPtzProFocusSubBtn;
    @BindView(8450)
    EditText mPtzProPresetEdit;
    @BindView(8451)
    Button mPtzProZoomAddBtn;
    @BindView(8452)
    Button mPtzProZoomSubBtn;
    @BindView(8825)
    ImageView mPtzShowIv;
    @BindView(8638)
    ConstraintLayout mRuleViewLayout;
    @BindView(9785)
    TextView mRuleViewText;
    @BindView(9034)
    LinearLayout mTalkHandUpLl;
    @BindView(9036)
    ImageView mTalkIv;
    @BindView(9039)
    TextView mTalkTipsTv;
    @BindView(9042)
    ImageView mTalkWaveIv;
    @BindView(7281)
    ConstraintLayout mZoomFocusLayout;
    /**
     * Whether the cruise item belongs in the More sheet. It is saved as SUPPORT_CRUISE and
     * restored in onCreateView so onVisibleChanged can add the item again.
     */
    private boolean cruiseSupported;
    /**
     * Becomes true once PTZ support is known. Before that, computeLayoutSizes lays the talk button
     * out in its large form.
     */
    private boolean liveStarted;
    /**
     * Stream-type popup opened from item 9.
     */
    private MultiItemWrapperWindow optionsPopup;
    /**
     * Uptime of the last accepted press on the hold-to-talk button, used for a 500 ms debounce.
     */
    private long lastTalkClickTime;
    /**
     * Makes sure the preview log is reported once, on whichever comes first: onStop or the page
     * leaving the screen. initView resets it.
     */
    private boolean stopRecorded;
    @BindView(9784)
    RuleView ruleView;
    /**
     * Talk-wave animator that draws the voice level, created in initView and handed to
     * controlPresenter.
     */
    private TalkWaveAnimator animationListener;
    private boolean talkWaveVisible = true;
    /**
     * The two presenters are created with the fragment and registered in initPresenters.
     * showMoreDialog casts controlPresenter to PreviewPresenter3, which matches how it is created
     * here.
     */
    private final PreviewContract.PreviewPresenterView playPresenter = new DevicePreviewPresenter();
    private final AudioTalkView controlPresenter = new PreviewPresenter3();
    /**
     * Lists behind the top bar, the bottom bar and the More sheet. functionHelper adds to and
     * removes from them and notifies the adapter bound to each.
     */
    protected final List<FunctionViewInfo> topFunctions = new ArrayList<>();
    private final List<FunctionViewInfo> bottomFunctions = new ArrayList<>();
    private final List<FunctionViewInfo> moreFunctions = new ArrayList<>();
    /**
     * Makes the first onChannelChanged also call startPreview; later channel changes do not.
     */
    private boolean liveInitialized = false;
    /**
     * Set by a calling_fail_status bundle. The next onPlaySuccess retries call(), and onPlayError
     * clears it.
     */
    private boolean callPending = false;
    private int callStatus = -1;
    /**
     * Cleared in onDestroyView.
     */
    private final List<Integer> presetChannels = new ArrayList<>();
    /**
     * Channels reported in the channel_open_state_list bundle, plus channels that failed with
     * error -30. isChannelValid rejects the channels listed here.
     */
    private final ArrayList<Integer> channelOpenStates = new ArrayList<>();

    /**
     * Mirrors zoom values from the preset dialog onto the ruler and the float layer.
     */
    private final X35PresetDialog.ValueListener presetListener = new X35PresetDialog.ValueListener() {
        @Override
        public void onValueChanged(double value) {
            // Drops any throttled ruler zoom still waiting, so an older value cannot be applied
            // after the dialog's value.
            uiHandler.removeMessages(118);
            if (ruleViewActive) {
                if (ruleView != null && mRuleViewText != null) {
                    ruleView.setCurrentValue((float) value);
                    mRuleViewText.setText(formatZoom((float) value));
                    sendRuleValue(formatZoom((float) value));
                }
            }
        }
    };

    /**
     * Hangs up the full-duplex talk here when another screen announces a call.
     */
    private final BroadcastReceiver callStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only while this page is talking in full-duplex (status 2).
            if (ActivityStack.ACTION_CALL.equals(intent.getAction()) && callStatus == 2) {
                String subAction = intent.getStringExtra(ActivityStack.EXTRA_CALL_SOURCE);
                // 门铃或一键呼叫发起的通话不在此挂断
                if (!subAction.contains("one_key_call") && !subAction.contains("doorbell_call")) {
                    controlPresenter.cancelCall();
                    SoundManager.getInstance().playClick();
                }
            }
        }
    };

    /**
     * Listens for local net_work_change broadcasts.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "net_work_change".equals(intent.getAction())) {
                intent.getStringExtra("current_net_work");
                // Lets the next onPlaySuccess post the preview-ready message again.
                refreshPending = false;
            }
        }
    };

    /**
     * Key "PTZ". Keeps channelOpenStates in step with the list other screens send.
     */
    private final EventBus.BundleListener ptzStateListener = new EventBus.BundleListener() {
        @Override
        public Object onEvent(Bundle bundle) {
            if (bundle == null) {
                return null;
            }
            if (bundle.containsKey("ptz_open")) {
                bundle.getBoolean("ptz_open", false);
            }
            if (bundle.containsKey("channel_open_state_list")) {
                ArrayList<Integer> targets = bundle.getIntegerArrayList("channel_open_state_list");
                // The list is replaced rather than merged, so a bundle whose list is null leaves
                // it empty.
                channelOpenStates.clear();
                if (targets != null) {
                    channelOpenStates.addAll(targets);
                }
            }
            return null;
        }

        @Override
        public String getKey() {
            return "PTZ";
        }
    };

    /**
     * Key "PTZ_CHANGE". sendEnableState uses it as the sender of the enabled state; its own
     * handler returns null for every bundle.
     */
    private final EventBus.BundleListener ptzChangeListener = new EventBus.BundleListener() {
        @Override
        public Object onEvent(Bundle bundle) {
            return null;
        }

        @Override
        public String getKey() {
            return "PTZ_CHANGE";
        }
    };

    /**
     * Key "ptz_support_change". Shows a digital zoom value reported elsewhere on the ruler.
     */
    private final EventBus.BundleListener zoomListener = new EventBus.BundleListener() {
        @Override
        public Object onEvent(Bundle bundle) {
            if (bundle == null) {
                return null;
            }
            if (bundle.containsKey("DIGITAL_ZOOM")) {
                // The zoom arrives as a double and is narrowed to float, then handled on the main
                // thread, because the views are touched there.
                final float zoom = (float) bundle.getDouble("DIGITAL_ZOOM");
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ruleViewActive) {
                            // Values below 1 are shown as 1: a zoom of 0.6 puts "1.0x" on the
                            // ruler and sends it to the float layer.
                            float value = (Float.compare(zoom, 1.0F) == -1) ? 1.0F : zoom;
                            mRuleViewText.setText(formatZoom(value));
                            ruleView.setCurrentValue(value);
                            sendRuleValue(formatZoom(value));
                        }
                    }
                });
            }
            return null;
        }

        @Override
        public String getKey() {
            return "ptz_support_change";
        }
    };

    /**
     * Key "float". Carries commands from the float layer over the video; most of the page's own
     * messages to that layer are also dispatched with this listener as sender.
     */
    private final EventBus.BundleListener bundleListener = new EventBus.BundleListener() {
        // Ends a trial whose time ran out. It hangs up any call, stops a recording, stops a running
        // alarm, disables all functions and resets function 90.
        private void resetOnTimeout() {
            if (callStatus != -1) {
                controlPresenter.cancelCall();
            }
            controlPresenter.onResume2();
            if (alarmActive) {
                controlPresenter.onStopRequest();
                d8();
            }
            functionHelper.setEnabled(false);
            functionHelper.resetFunction(functionHelper.getFunction(90));
        }

        @Override
        public Object onEvent(Bundle bundle) {
            // A page that is not visible to the user ignores these commands.
            if (!getUserVisibleHint()) {
                return null;
            }
            // true starts cruise and, if controlPresenter accepts, tracks it and shows a toast;
            // false tracks and stops cruise.
            if (bundle.containsKey("cruise_opt")) {
                if (bundle.getBoolean("cruise_opt")) {
                    if (controlPresenter.startCruise()) {
                        displayHost.getTracker().trackCruise(1);
                        showToast(StringResourceIds.af);
                    }
                } else {
                    displayHost.getTracker().trackCruise(0);
                    controlPresenter.stopCruise();
                }
            }
            // Retry from the connect prompt. With auto-play this reselects the current channel,
            // restarts preview, arms the channel timeout and refreshes the device. The error
            // overlay is cleared either way.
            if (bundle.containsKey("play_prompt_conn") && bundle.getBoolean("play_prompt_conn")) {
                if (isAutoPlay()) {
                    onChannelChanged(false, 0, getChannel());
                    playPresenter.startPreview();
                    liveController.setTimeout(getChannel());
                    controlPresenter.refreshDevice();
                }
                sendPlayError(null);
            }
            if (bundle.containsKey("play_action") && bundle.getBoolean("play_action")) {
                IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
                controlPresenter.startPreview();
            }
            // Replay or the trial's count-play restarts the stream (stop, then start), clears the
            // error and lets preview-ready fire again.
            if (bundle.containsKey("bundle_replay_action") || bundle.containsKey("iot_on_trail_count_play")) {
                boolean replay = bundle.getBoolean("bundle_replay_action");
                boolean countPlay = bundle.getBoolean("iot_on_trail_count_play");
                if (replay || countPlay) {
                    IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
                    controlPresenter.stopStream();
                    controlPresenter.startPreview();
                    sendPlayError(null);
                    refreshPending = false;
                }
            }
            if (bundle.containsKey("event_change_curtain")) {
                boolean curtainVisible = bundle.getBoolean("event_change_curtain");
                if (mLayoutCurtain != null) {
                    mLayoutCurtain.setVisibility(curtainVisible ? View.VISIBLE : View.GONE);
                }
            }
            // Disabling the functions also hangs up a call and resets item 90.
            if (bundle.containsKey("enable_action")) {
                boolean enabled = bundle.getBoolean("enable_action");
                functionHelper.setEnabled(enabled);
                if (!enabled) {
                    if (callStatus != -1) {
                        controlPresenter.cancelCall();
                    }
                    functionHelper.resetFunction(functionHelper.getFunction(90));
                }
            }
            // Hides the trial tips, then turns cloudWatchFlag back on (dismissTrialTips turns it
            // off), so later trial tips can still be shown.
            if (bundle.containsKey("preview_video_played_onwatched_affect_informa_security")) {
                dismissTrialTips();
                cloudWatchFlag = true;
                refreshPending = false;
            }
            if (bundle.containsKey("iot_on_trail_recharge")) {
                int refer = bundle.getInt("iot_on_trail_recharge", 0);
                openRecharge(refer);
            }
            // The trial play count ran out: the stream stops and the float layer gets an error.
            if (bundle.containsKey("iot_on_trail_count_timeout")) {
                controlPresenter.stopStream();
                int leftTimes = playPresenter.getTrialDaysLeft();
                Bundle errorBundle = new Bundle();
                // With 3 plays left the text is the marker "iot_on_trail_count_timeout" followed
                // by the StringResourceIds.iN text formatted with "3"; at 0 or fewer it is the
                // StringResourceIds.PJ string.
                if (leftTimes <= 0) {
                    errorBundle.putString("play_error", getResString(StringResourceIds.PJ));
                } else {
                    errorBundle.putString("play_error",
                            "iot_on_trail_count_timeout" + getString(StringResourceIds.iN, "" + leftTimes));
                }
                EventBus.dispatch(X35LiveControlFragment.this.bundleListener, errorBundle);
                // The flag goes up after the error is sent; resetOnTimeout runs later on the main
                // thread.
                IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", true);
                if (uiHandler != null) {
                    uiHandler.post(() -> resetOnTimeout());
                }
            }
            return null;
        }

        @Override
        public String getKey() {
            return "float";
        }
    };

    /**
     * Whether the 15 s alarm countdown is running. Call, channel change, playback, leave and
     * destroy paths stop the alarm while it is set.
     */
    private boolean alarmActive = false;
    /**
     * Layout metrics written by layoutZoomFocus and read by the open/close animations.
     */
    int zoomFocusWidth = 0;
    int ptzSensorTop = 0;
    int presetTop = 0;
    int ptzSensorLeft = 0;
    /**
     * Start time of the current digital-zoom throttle window, or 0 when no window is open.
     */
    private long lastZoomSendTime = 0L;
    /**
     * Holds the last direction handed to onPtzMove, or -1 after a stop, so a change of direction
     * stops the previous move first.
     */
    private int currentChannel = -1;
    /**
     * Gates showTrialTips for non-IoT trials. dismissTrialTips clears it, and the trial events and
     * error -60 set it again.
     */
    private boolean cloudWatchFlag = true;

    /**
     * Main-looper handler for delayed UI work. onDestroyView clears and nulls it, which is why
     * callers check it for null.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // Delayed PTZ stop, posted 300 ms after a release. A new press removes it through
                // cancelPtzStop.
                case 35:
                    presenter.stop();
                    currentChannel = -1;
                    break;
                // Retries layoutTalkButton with msg.obj as its argument.
                case 117:
                    layoutTalkButton((Boolean) msg.obj);
                    break;
                case 118:
                    // 数字变焦一秒内只下发一次
                    if (lastZoomSendTime == 0L) {
                        lastZoomSendTime = System.currentTimeMillis();
                    }
                    // Worked timing: the first value at t = 0 stores the timestamp, gets elapsed = 0 and
                    // is reposted for t = 1000. A newer value at t = 400 removes that message and
                    // reposts with a 600 ms delay, so the latest value is sent at t = 1000 and the
                    // timestamp resets to 0.
                    long elapsed = System.currentTimeMillis() - lastZoomSendTime;
                    // A second or more since the window opened: the zoom is applied and sent.
                    // Otherwise the message is re-queued for the remainder of the second.
                    if (elapsed >= 1000L) {
                        lastZoomSendTime = 0L;
                        try {
                            float value = (Float) msg.obj;
                            playPresenter.setZoomLevel(value);
                            Bundle bundle = new Bundle();
                            bundle.putFloat("digital_zoom", value);
                            // Announces the applied zoom to other listeners under digital_zoom.
                            EventBus.dispatch(X35LiveControlFragment.this, bundle);
                        } catch (Exception e) {
                        }
                    } else {
                        uiHandler.removeMessages(118);
                        Message message = uiHandler.obtainMessage(118, msg.obj);
                        uiHandler.sendMessageDelayed(message, 1000L - elapsed);
                    }
                    break;
                // Tells the preview presenter the stream is ready. onPlaySuccess sends this once
                // per play.
                case 119:
                    playPresenter.onPreviewReady();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hot-shot connect tip. Confirming it restarts preview through resetZoomState, and the screen
     * is held at orientation 1 while it shows.
     */
    private void showTipDialog() {
        if (getContext() == null) {
            return;
        }
        if (tipDialog == null) {
            tipDialog = new HotShotTipDialog(getContext());
            tipDialog.show();
            // The first show comes before setMode so the dialog's views exist when it is
            // configured.
            tipDialog.setMode(204);
            tipDialog.setOnConfirmListener(() -> resetZoomState());
        }
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
        // 1 is the ActivityInfo portrait value, the same constant sendPlayError compares against.
        displayHost.requestOrientation(1);
    }

    /**
     * Reacts to the PTZ focus switch in settings, for this device only and only while the pad is
     * on screen.
     */
    private void handlePtzFocusAction(DevSettingAction action) {
        if (TextUtils.equals(action.getEseeId(), playPresenter.getDeviceUid())) {
            if (mDisplayPTZControlSensor != null && mDisplayPTZControlSensor.getVisibility() == View.VISIBLE) {
                if ((Boolean) action.getData()) {
                    mOpenPTZProIv.setVisibility(View.VISIBLE);
                } else if (ptzProExpanded) {
                    hidePTZProView();
                } else {
                    mOpenPTZProIv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Asks before pausing the stream. Confirming shows loading and stops preview, and the ticked
     * checkbox turns off HabitPrefs' pause tip, which onFunctionClick case 152 reads.
     */
    private void showExitConfirmDialog() {
        if (getContext() == null) {
            return;
        }
        if (exitDialog == null) {
            exitDialog = new ToggleDialog(getContext());
            exitDialog.show();
            exitDialog.messageView.setText(StringResourceIds.MB);
            exitDialog.setCheckState(false, R.mipmap.y3, R.mipmap.bb);
            exitDialog.toggleLabel.setText(getResString(StringResourceIds.L));
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View view) {
                    showLoading();
                    playPresenter.stopPreview();
                    if (exitDialog.isChecked()) {
                        HabitPrefs.setShowPauseTip(false);
                    }
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }

                @Override
                public void cancel(View view) {
                }
            });
        }
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    /**
     * Mirrors the alarm-sound setting onto item 159 for this device.
     */
    private void handleAlarmSoundAction(DevSettingAction action) {
        if (TextUtils.equals(action.getEseeId(), playPresenter.getDeviceUid())) {
            FunctionViewInfo info = functionHelper.getFunction(159);
            if (info != null) {
                info.setPressed((Boolean) action.getData());
                functionHelper.refreshFunction(info);
            }
        }
    }

    /**
     * Slides the zoom/focus panel in by zoomFocusWidth, moves the preset panel's top margin from
     * its current value to presetTop, and fades both in over 600 ms. With zoomFocusWidth 470 in
     * LTR the panel goes from translationX 0 to -470, and RTL reverses the pair.
     */
    private void animatePresetIn() {
        float endX = -zoomFocusWidth;
        float startX = 0.0F;
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            startX = -zoomFocusWidth;
            endX = 0.0F;
        }
        ObjectAnimator translationX = ObjectAnimator.ofFloat(mZoomFocusLayout, "translationX", startX, endX);
        ValueAnimator presetTopAnim = ValueAnimator.ofInt(((ViewGroup.MarginLayoutParams) mPresetLayout.getLayoutParams()).topMargin, presetTop);
        presetTopAnim.setInterpolator(new LinearInterpolator());
        presetTopAnim.addUpdateListener(animation -> onPresetAnimUpdate(animation));
        ObjectAnimator presetAnimZoom = ObjectAnimator.ofFloat(mZoomFocusLayout, "alpha", 0.0F, 1.0F);
        ObjectAnimator presetAnimLayout = ObjectAnimator.ofFloat(mPresetLayout, "alpha", 0.0F, 1.0F);
        presetAnimSet = new AnimatorSet();
        presetAnimSet.play(translationX).with(presetTopAnim).with(presetAnimZoom).with(presetAnimLayout);
        presetAnimSet.setDuration(600L);
        presetAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end of a reversed (closing) run, seen with ptzProExpanded false, hides both
                // panels and drops the set so the next open builds a new one.
                if (ptzProExpanded) {
                    return;
                }
                if (mPresetLayout != null && mPresetLayout.getVisibility() != View.GONE) {
                    mPresetLayout.setVisibility(View.GONE);
                }
                if (mZoomFocusLayout != null && mZoomFocusLayout.getVisibility() != View.GONE) {
                    mZoomFocusLayout.setVisibility(View.GONE);
                }
                presetAnimSet.addListener(null);
                presetAnimSet = null;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The start of an opening run makes the panels visible before they animate in.
                if (!ptzProExpanded) {
                    return;
                }
                if (mPresetLayout != null && mPresetLayout.getVisibility() != View.VISIBLE) {
                    mPresetLayout.setVisibility(View.VISIBLE);
                }
                if (mZoomFocusLayout != null && mZoomFocusLayout.getVisibility() != View.VISIBLE) {
                    mZoomFocusLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        presetAnimSet.start();
    }

    /**
     * Moves the PTZ pad towards the top corner (left by ptzSensorLeft, or right in RTL, and up by
     * ptzSensorTop) and shrinks it to 80% over 600 ms, to make room for the panels.
     */
    private void animatePtzSensorOut() {
        boolean isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
        int xOffset = isRtl ? ptzSensorLeft : -ptzSensorLeft;
        ObjectAnimator translationX = ObjectAnimator.ofFloat(mDisplayPTZControlSensor, "translationX", 0.0F, xOffset);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mDisplayPTZControlSensor, "translationY", 0.0F, -ptzSensorTop);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mDisplayPTZControlSensor, "scaleX", 1.0F, 0.8F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mDisplayPTZControlSensor, "scaleY", 1.0F, 0.8F);
        ptzShowAnimSet = new AnimatorSet();
        ptzShowAnimSet.play(translationX).with(translationY).with(scaleX).with(scaleY);
        ptzShowAnimSet.setDuration(600L);
        ptzShowAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs when a reversed (closing) run ends: it brings back the opener, the playback
                // entry and the hide button that the opening run hid.
                if (ptzProExpanded) {
                    return;
                }
                if (mOpenPTZProIv != null && mOpenPTZProIv.getVisibility() != View.VISIBLE
                        && mDisplayPTZControlSensor.getVisibility() == View.VISIBLE) {
                    // The opener returns if PTZ is available or the capture presenter reports PTZ
                    // support.
                    mOpenPTZProIv.setVisibility(playPresenter.isPtzAvailable() || presenter.hasPtzSupport() ? View.VISIBLE : View.GONE);
                }
                if (mPlayBackLl != null && mPlayBackLl.getVisibility() == View.GONE && playBackVisible) {
                    mPlayBackLl.setVisibility(View.VISIBLE);
                }
                if (mPtzHideIv != null && mPtzHideIv.getVisibility() == View.GONE
                        && mPtzShowIv.getVisibility() == View.GONE && ptzHideShown) {
                    mPtzHideIv.setVisibility(View.VISIBLE);
                }
                ptzShowAnimSet.addListener(null);
                ptzShowAnimSet = null;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (!ptzProExpanded) {
                    return;
                }
                if (mOpenPTZProIv != null && mOpenPTZProIv.getVisibility() != View.GONE) {
                    mOpenPTZProIv.setVisibility(View.GONE);
                }
                if (mPlayBackLl != null && mPlayBackLl.getVisibility() == View.VISIBLE) {
                    mPlayBackLl.setVisibility(View.GONE);
                }
                if (mPtzHideIv != null && mPtzHideIv.getVisibility() != View.GONE) {
                    mPtzHideIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        ptzShowAnimSet.start();
    }

    private void showKeyboard(View v) {
        if (!KeyboardUtils.isSoftInputVisible(getActivity())) {
            v.requestFocus();
            KeyboardUtils.showSoftInput(v);
        }
    }

    /**
     * Starts a wave frame only while the wave is meant to be visible, so wave callbacks arriving
     * after it was hidden do nothing.
     */
    private void startTalkWave(AnimationSet set) {
        if (talkWaveVisible) {
            if (mTalkWaveIv != null && mTalkWaveIv.getVisibility() == View.VISIBLE) {
                mTalkWaveIv.startAnimation(set);
            }
        }
    }

    /**
     * Showing the wave starts a fresh animation from the animator; hiding it stops the animation
     * and blocks later frames through talkWaveVisible.
     */
    private void setTalkWaveVisible(boolean visible) {
        if (mTalkWaveIv == null) {
            return;
        }
        if (visible) {
            mTalkWaveIv.setVisibility(View.VISIBLE);
            mTalkWaveIv.startAnimation(animationListener.createWaveAnimation());
            talkWaveVisible = true;
        } else {
            mTalkWaveIv.setVisibility(View.GONE);
            mTalkWaveIv.clearAnimation();
            talkWaveVisible = false;
        }
    }

    /**
     * The type is compared before switching, so tracking counts real changes only. The talk-bar
     * icon follows the new type.
     */
    private boolean onStreamTypeSelected(int position, MultiItemData data, int type) {
        boolean change = controlPresenter.getStreamType() != data.getValue();
        controlPresenter.switchStreamMode(data.getValue());
        updateTalkIcon(data.getValue());
        if (change) {
            displayHost.getTracker().trackStreamSwitch();
        }
        return false;
    }

    /**
     * Sends the ruler's formatted value, such as "2.5x", to the float layer.
     */
    private void sendRuleValue(@Nullable String zoom) {
        Bundle bundle = new Bundle();
        bundle.putString("ruleview_complete_value", zoom);
        EventBus.dispatch(bundleListener, bundle);
    }

    /**
     * Rebuilds the bottom bar. For a cloud device with PTZ available the items are added in the
     * order 90, 112, 0, 48, 118; without PTZ support the order is 90, 112, 115, 118, and item 130
     * leaves the More sheet.
     */
    private void refreshFunctionList(boolean supportPTZ) {
        bottomFunctions.clear();
        if (playPresenter.isCloudSupported()) {
            functionHelper.addFunction(90, bottomFunctions, bottomAdapter);
            FunctionViewInfo info = functionHelper.getFunction(90);
            // An expired cloud item gets the V8 look. onFunctionClick case 90 tells the states
            // apart by the n7 image of the active look.
            if (playPresenter.isCloudExpired()) {
                info.setImageResId(R.mipmap.V8);
                info.setContentResId(StringResourceIds.No);
                info.setPressedContentColorResId(R.color.C0);
            } else {
                info.setImageResId(R.mipmap.n7);
                info.setContentResId(StringResourceIds.DD);
                info.setPressedContentColorResId(R.color.Y0);
                playPresenter.updateCloudUsage();
            }
            functionHelper.addFunction(112, bottomFunctions, bottomAdapter);
            if (supportPTZ) {
                functionHelper.addFunction(0, bottomFunctions, bottomAdapter);
                if (playPresenter.isPtzAvailable()) {
                    functionHelper.addFunction(48, bottomFunctions, bottomAdapter);
                    // The presets item 48 follows the bar's enabled state as it is now.
                    functionHelper.setFunctionEnabled(functionHelper.getFunction(48), functionHelper.isEnabled());
                    FunctionViewInfo items = functionHelper.getFunction(130);
                    // Item 130 goes into the More sheet at position 3, and contains() keeps it
                    // from being added twice.
                    if (!moreFunctions.contains(items)) {
                        items.setPosition(3);
                        moreFunctions.add(items);
                    }
                } else {
                    functionHelper.addFunction(115, bottomFunctions, bottomAdapter);
                }
            } else {
                functionHelper.addFunction(115, bottomFunctions, bottomAdapter);
                FunctionViewInfo items = functionHelper.getFunction(130);
                moreFunctions.remove(items);
            }
        } else {
            functionHelper.addFunction(112, bottomFunctions, bottomAdapter);
            if (supportPTZ) {
                if (playPresenter.isPtzAvailable()) {
                    functionHelper.addFunction(48, bottomFunctions, bottomAdapter);
                    functionHelper.setFunctionEnabled(functionHelper.getFunction(48), functionHelper.isEnabled());
                    FunctionViewInfo info = functionHelper.getFunction(130);
                    if (!moreFunctions.contains(info)) {
                        info.setPosition(3);
                        moreFunctions.add(info);
                    }
                } else {
                    functionHelper.addFunction(115, bottomFunctions, bottomAdapter);
                }
                functionHelper.addFunction(0, bottomFunctions, bottomAdapter);
            } else {
                functionHelper.addFunction(115, bottomFunctions, bottomAdapter);
                FunctionViewInfo info = functionHelper.getFunction(130);
                moreFunctions.remove(info);
            }
            // Devices without cloud keep the alarm item 103 in the bar. startCountdown finds it
            // there by position.
            functionHelper.addFunction(103, bottomFunctions, bottomAdapter);
        }
        functionHelper.addFunction(118, bottomFunctions, bottomAdapter);
        bottomAdapter.notifyDataSetChanged();
    }

    /**
     * Refer 1 makes openRecharge tag the cloud store as opened from the trial info.
     */
    private void onTrialTipsClick(View view) {
        openRecharge(1);
    }

    /**
     * Posted so the bottom bar has laid out its children before updateCloudTipPosition reads them.
     */
    private void postCloudTipPosition() {
        mDisplayFunctionControlBottomRv.post(() -> updateCloudTipPosition());
    }

    /**
     * Picks the icon for stream type 0, 1 or 2, using the mirrored variant for Arabic; any other
     * value keeps the type-1 icon. Both items 9 and 10 get it.
     */
    private void updateTalkIcon(int streamType) {
        boolean isArabic = LocaleUtils.isArabic(getContext());
        int iconId = isArabic ? R.mipmap.s7 : R.mipmap.V7;
        if (streamType == 0) {
            iconId = isArabic ? R.mipmap.r7 : R.mipmap.F7;
        } else if (streamType == 1) {
            iconId = isArabic ? R.mipmap.s7 : R.mipmap.V7;
        } else if (streamType == 2) {
            iconId = isArabic ? R.mipmap.q7 : R.mipmap.R7;
        }
        functionHelper.setImage(9, false, iconId);
        functionHelper.setImage(10, false, iconId);
    }

    /**
     * The chosen value is passed to changeOrientation (the host's screen mode) and to the stream
     * mode switch.
     */
    private boolean onQualitySelected(int position, MultiItemData data, int type) {
        changeOrientation(data.getValue());
        controlPresenter.switchStreamMode(data.getValue());
        return false;
    }

    /**
     * The loading dialog can be cancelled, and any dismissal tells the presenter the preview
     * stopped.
     */
    private void onLoadingDismissed(DialogInterface dialog) {
        playPresenter.onPreviewStop();
    }

    /**
     * Follows a hot-shot connection: it clears loading, releases the orientation lock (-1),
     * restarts preview and clears the error overlay.
     */
    private void resetZoomState() {
        playPresenter.resetLoading();
        displayHost.requestOrientation(-1);
        controlPresenter.startPreview();
        sendPlayError(null);
    }

    private void onPresetAnimUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        setTopMargin(mPresetLayout, value);
    }

    /**
     * Puts the cloud expiry tip 5 dp inside the right edge of the icon of the bottom bar's first
     * item, which is the cloud item 90 whenever cloud is supported.
     */
    private void updateCloudTipPosition() {
        ImageView icon = mDisplayFunctionControlBottomRv.getChildAt(0).findViewById(R.id.kf);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCloudExpireContentTv.getLayoutParams();
        layoutParams.setMarginStart(icon.getRight() - DensityUtils.dp2px(getActivity(), 5.0F));
        mCloudExpireContentTv.setLayoutParams(layoutParams);
    }

    /**
     * Sizes the PTZ pad and the talk button in dp from the frame's free height (the frame minus
     * both bars). The pad is 56% of the width but no more than 70% of that height: 360 dp wide and
     * 400 dp free gives 201 dp, while 600 dp wide and 300 dp free gives 336, capped to 210.
     */
    private void computeLayoutSizes() {
        if (getActivity() == null) {
            return;
        }
        int visibleHeight = DensityUtils.px2dp(getActivity(), mDisplayLiveControlFl.getHeight())
                - DensityUtils.px2dp(getActivity(), mDisplayFunctionControlTopRv.getHeight())
                - DensityUtils.px2dp(getActivity(), mDisplayFunctionControlBottomRv.getHeight());
        float visibleWidth = DensityUtils.px2dp(getActivity(), mDisplayLiveControlFl.getWidth());
        int ptzSize = (int) (0.56F * visibleWidth);
        float heightF = visibleHeight;
        if (ptzSize * 1.0F / heightF > 0.7F) {
            ptzSize = (int) (0.7F * heightF);
        }
        int ptzSensorSize = DensityUtils.dp2px(getActivity(), ptzSize);
        // A third of the leftover height goes above the sensor, under the top bar that shares the
        // frame. With 400 dp free height and a 201 dp sensor, (400 - 201) / 3 = 66 dp.
        int ptzTopMargin = mDisplayFunctionControlTopRv.getHeight()
                + DensityUtils.dp2px(getActivity(), (int) ((visibleHeight - ptzSize) / 3.0F));
        layoutPtzSensor(ptzSensorSize, ptzTopMargin);
        layoutZoomFocus(mDisplayLiveControlFl.getWidth(), ptzSensorSize, ptzTopMargin);
        // The talk button is 30% of the width, capped at half the free height: 360 dp wide and 400
        // dp free gives 108 dp.
        int talkSize = (int) (visibleWidth * 0.3F);
        if (talkSize * 1.0F / heightF > 0.5F) {
            talkSize = (int) (heightF * 0.5F);
        }
        talkIconSize = DensityUtils.dp2px(getActivity(), talkSize);
        talkTopMargin = mDisplayFunctionControlTopRv.getHeight()
                + DensityUtils.dp2px(getActivity(), (int) ((visibleHeight - talkSize) / 3.0F));
        // Until PTZ support is known, the button is laid out large.
        if (!liveStarted) {
            layoutTalkButton(true);
        }
    }

    private void setTopMargin(View view, int topMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Sticky, so a listener that registers later still receives the current alarm state.
     */
    private void sendAlarmAction() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("alarm_action", alarmActive);
        EventBus.sendSticky(this, bundle);
    }

    /**
     * Sticky status of -1, 0, 1 or 2, which other pages mirror through their own call_status
     * handling.
     */
    private void sendCallStatus() {
        Bundle bundle = new Bundle();
        bundle.putInt("call_status", callStatus);
        EventBus.sendSticky(this, bundle);
    }

    /**
     * Not sticky; only half-duplex calls send it.
     */
    private void sendCallingStatus(boolean status) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("calling_status", status);
        EventBus.dispatch(this, bundle);
    }

    /**
     * Starts the alarm countdown on item 103. alarmOn true means the alarm started on this page
     * and its state is announced; false means the state came from another page's bundle.
     */
    private void startCountdown(boolean alarmOn) {
        if (countdownIconIv == null || countdownTextTv == null) {
            int pos = bottomFunctions.indexOf(functionHelper.getFunction(103));
            // Without item 103 in the bottom bar there is nothing to draw on, and alarmActive is
            // left unchanged.
            if (pos == -1) {
                return;
            }
            View countDownView = mDisplayFunctionControlBottomRv.getChildAt(pos);
            if (countDownView != null) {
                countdownIconIv = countDownView.findViewById(R.id.kf);
                countdownTextTv = countDownView.findViewById(R.id.nf);
            }
        }
        int textColor = ResourcesCompat.getColor(requireContext().getResources(), R.color.B, null);
        alarmActive = true;
        if (expireCountDownTimer == null) {
            // 15 秒告警倒计时
            expireCountDownTimer = new CountDownTimer(15000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isAdded() && !isDetached()) {
                        if (countdownIconIv != null) {
                            // Draws the remaining seconds rounded up: 14 990 ms left draws "15"
                            // and 990 ms left draws "1".
                            countdownIconIv.setImageBitmap(createCountdownBitmap(countdownIconIv.getWidth(), String.valueOf(millisUntilFinished / 1000L + 1L)));
                        }
                        if (countdownTextTv != null) {
                            countdownTextTv.setTextColor(textColor);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    if (isAdded() && !isDetached()) {
                        if (countdownIconIv != null) {
                            countdownIconIv.setImageResource(R.mipmap.Y7);
                        }
                        if (countdownTextTv != null) {
                            countdownTextTv.setTextColor(ResourcesCompat.getColor(requireContext().getResources(), R.color.C0, null));
                        }
                        // When the 15 s are over the alarm is stopped on the device and the item
                        // goes back to its idle look.
                        controlPresenter.onStopRequest();
                        alarmActive = false;
                        if (alarmOn) {
                            sendAlarmAction();
                        }
                    }
                }
            };
        }
        expireCountDownTimer.start();
        if (alarmOn) {
            sendAlarmAction();
        }
    }

    /**
     * Tells other pages whether the functions are enabled.
     */
    private void sendEnableState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_enable_state", functionHelper.isEnabled());
        EventBus.dispatch(ptzChangeListener, bundle);
    }

    /**
     * Starts a call. A running alarm stops first and the PTZ panel closes. Without audio
     * permission the call is not placed; the request (code 104) is answered in
     * onRequestPermissionsResult.
     */
    private void call() {
        if (alarmActive) {
            controlPresenter.onStopRequest();
            d8();
        }
        hidePTZProView();
        if (!LocationUtils.hasAudioPermission(getContext())) {
            requestPermissions(PermissionConstants.AUDIO, 104);
            return;
        }
        // A half-duplex call locks the screen to its current rotation: 0 maps to 1, 90 to 0, 180
        // to 9 and 270 to 8, the ActivityInfo portrait, landscape, reverse-portrait and
        // reverse-landscape values.
        if (!playPresenter.isFullDuplex()) {
            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            if (rotation == Surface.ROTATION_0) {
                displayHost.requestOrientation(1);
            } else if (rotation == Surface.ROTATION_90) {
                displayHost.requestOrientation(0);
            } else if (rotation == Surface.ROTATION_180) {
                displayHost.requestOrientation(9);
            } else if (rotation == Surface.ROTATION_270) {
                displayHost.requestOrientation(8);
            }
        }
        controlPresenter.call();
        // Status 0 (dialing) holds until onCallStateChanged reports the outcome.
        callStatus = 0;
        showCallingState();
        sendCallStatus();
        if (!playPresenter.isFullDuplex()) {
            sendCallingStatus(true);
        }
    }

    /**
     * Starts (record item 30) or stops a recording of the stream into the album; both require
     * storage permission. A denial is answered in onRequestPermissionsResult under code 101.
     */
    private void setMicEnabled(boolean enabled) {
        if (!LocationUtils.hasStoragePermission(getContext())) {
            requestPermissions(PermissionConstants.STORAGE, 101);
            return;
        }
        // onFunctionClick passes the opposite of item 30's pressed state: true goes to
        // controlPresenter.onStop and false to onResume2.
        if (enabled) {
            controlPresenter.onStop();
        } else {
            controlPresenter.onResume2();
        }
    }

    /**
     * A snapshot needs storage permission (request 101) and 52428800 bytes, which is 50 × 1024 ×
     * 1024 (50 MiB), of free space.
     */
    private void takeSnapshot() {
        if (!LocationUtils.hasStoragePermission(getContext())) {
            requestPermissions(PermissionConstants.STORAGE, 101);
            return;
        }
        if (!StorageChecker.hasEnoughSpace(52428800)) {
            showToast(StringResourceIds.X0);
            return;
        }
        controlPresenter.onPause2();
    }

    /**
     * Removes a delayed stop still waiting from the previous release, so it cannot cut off the new
     * press.
     */
    private void cancelPtzStop() {
        if (uiHandler != null) {
            uiHandler.removeMessages(35);
        }
    }

    /**
     * Returns the talk button to idle: full-duplex hides the wave, half-duplex hides the hang-up
     * row, and the button is enabled again.
     */
    private void resetTalkIcon2() {
        if (playPresenter.isFullDuplex()) {
            setTalkWaveVisible(false);
            mTalkIv.setImageResource(R.mipmap.A7);
        } else {
            mTalkHandUpLl.setVisibility(View.GONE);
            mTalkIv.setImageResource(R.mipmap.c8);
        }
        mTalkIv.clearAnimation();
        talkHelper.setEnabled(true);
    }

    /**
     * The flag goes off at once, but the view is hidden on a later main-thread pass.
     */
    private void dismissTrialTips() {
        cloudWatchFlag = false;
        if (uiHandler != null) {
            uiHandler.post(() -> hideTrialTips());
        }
    }

    /**
     * The alarm cannot start while a call is in progress.
     */
    private void startAlarm() {
        if (callStatus == -1) {
            controlPresenter.onStartPressed();
            displayHost.getTracker().trackAlarm();
        }
    }

    /**
     * Values below 1 become 1. The text uses the default locale with one decimal, so 2.46 gives
     * "2.5x" and 0.8 gives "1.0x"; if formatting throws, the result stays "1.0x".
     */
    private static String formatZoom(float value) {
        if (Float.compare(value, 1.0F) == -1) {
            value = 1.0F;
        }
        String s = "1.0x";
        try {
            s = String.format("%.1fx", value);
        } catch (Exception e) {
        }
        return s;
    }

    private void startTalkAnimation() {
        if (mTalkIv == null) {
            return;
        }
        if (talkAnimation == null && getActivity() != null) {
            talkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.h);
        }
        if (talkAnimation == null) {
            return;
        }
        mTalkIv.startAnimation(talkAnimation);
    }

    /**
     * Draws a square bitmap bitmapWidth pixels on a side, holding a 1 dp ring inset by 1 dp and 12
     * sp text centered in it.
     */
    private Bitmap createCountdownBitmap(int bitmapWidth, String text) {
        int radius = bitmapWidth / 2;
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ResourcesCompat.getColor(requireContext().getResources(), R.color.B, null));
        paint.setStrokeWidth(DensityUtils.dp2px(requireContext(), 1.0F));
        paint.setStyle(Paint.Style.STROKE);
        float center = radius;
        canvas.drawCircle(center, center, center - DensityUtils.dp2px(requireContext(), 1.0F), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(DensityUtils.sp2px(requireContext(), 12.0F));
        int strWidth = (int) paint.measureText(text);
        // 文字基线居中
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float bottom = fontMetrics.bottom;
        // Centers the text box on the middle line. With top -11 and bottom 3 the box is 14 high,
        // and the baseline sits at center + (7 - 3) = center + 4.
        float base = center + ((bottom - fontMetrics.top) / 2.0F - bottom);
        canvas.drawText(text, radius - strWidth / 2, base, paint);
        return bitmap;
    }

    /**
     * Places the pad and the views that hang off it. A 600 px pad at top 200 puts the hide button
     * at 800, gives a 180 px opener at margins (270, 210), and makes the ruler max(180, 175) = 180
     * px wide, 510 tall, with its top at 245.
     */
    private void layoutPtzSensor(int sensorSize, int layoutTop) {
        FrameLayout.LayoutParams sensorParams = (FrameLayout.LayoutParams) mDisplayPTZControlSensor.getLayoutParams();
        sensorParams.width = sensorSize;
        sensorParams.height = sensorSize;
        sensorParams.setMargins(0, layoutTop, 0, 0);
        mDisplayPTZControlSensor.setLayoutParams(sensorParams);
        FrameLayout.LayoutParams hiderParams = (FrameLayout.LayoutParams) mPtzHideIv.getLayoutParams();
        hiderParams.setMargins(0, sensorSize + layoutTop, 0, 0);
        mPtzHideIv.setLayoutParams(hiderParams);
        FrameLayout.LayoutParams openPTZParams = (FrameLayout.LayoutParams) mOpenPTZProIv.getLayoutParams();
        float size = sensorSize;
        openPTZParams.height = openPTZParams.width = (int) (0.3F * size);
        openPTZParams.setMargins((int) (0.45F * size), (int) (layoutTop * 1.05F), 0, 0);
        mOpenPTZProIv.setLayoutParams(openPTZParams);
        FrameLayout.LayoutParams paramsRule = (FrameLayout.LayoutParams) mRuleViewLayout.getLayoutParams();
        paramsRule.width = Math.max((int) (sensorSize * 0.3), 175);
        paramsRule.height = (int) (0.85F * size);
        paramsRule.setMargins(0, layoutTop + (int) (size * 0.075F), DensityUtils.sp2px(getContext(), 10.0F), 0);
        mRuleViewLayout.setLayoutParams(paramsRule);
    }

    /**
     * Opens recharge for the bundle from playPresenter. The isLieJuStyle() check wins first, then
     * from 24 goes to the cloud store, from 22 goes to the cloud store when there is a uid and no
     * recharge URL (tagged when refer is 1) and to the official-account page otherwise, and every
     * other value goes to the 4G card manager.
     */
    private void openRecharge(int refer) {
        Bundle bundle = playPresenter.buildRechargeBundle();
        if (bundle != null) {
            int from = bundle.getInt("from");
            if (JAODMManager.mJAODMManager.getJaMe().isLieJuStyle()) {
                startActivity(new Intent(requireContext(), X35DevSetting4gCardManagerActivity.class).putExtras(bundle));
            } else if (from == 24) {
                IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                router.with(bundle);
                router.go(this);
            } else if (from == 22) {
                String uid = bundle.getString("uid_key");
                String rechargeUrl = bundle.getString("recharge_url");
                if (uid != null && TextUtils.isEmpty(rechargeUrl)) {
                    if (refer == 1) {
                        bundle.putString(ReferConstant.REFER_FROM,
                                ReferConstant.CloudStoreV03.REFER_ON_TRAIL_INFO_DEVICE_PLAY.referTag);
                    }
                    IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                    router.with(bundle);
                    router.go(this);
                } else {
                    startActivity(new Intent(requireContext(), OfficialAccountRechargeActivity.class).putExtras(bundle));
                }
            } else {
                startActivity(new Intent(requireContext(), X35DevSetting4gCardManagerActivity.class).putExtras(bundle));
            }
        }
    }

    /**
     * Sizes the zoom/focus panel at 75% by 77% of the pad and records the animation distances. In
     * LTR its start margin equals the container width, which parks it just off-screen so
     * translationX can slide it in; in RTL it keeps gravity END.
     */
    private void layoutZoomFocus(int containerWidth, int ptzSize, int layoutTop) {
        float size = ptzSize;
        int width = (int) (0.75F * size);
        int height = (int) (size * 0.77F);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mZoomFocusLayout.getLayoutParams();
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_LTR) {
            layoutParams.setMargins((int) (containerWidth * 1.0F), layoutParams.topMargin, layoutParams.rightMargin,
                    layoutParams.bottomMargin);
        } else {
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.END;
        }
        layoutParams.height = height;
        layoutParams.width = width;
        mZoomFocusLayout.setLayoutParams(layoutParams);
        // With a 600 px pad at top 200, a top margin of 20 and a container 1080 wide, this gives
        // zoomFocusWidth 470, ptzSensorLeft 270, ptzSensorTop 300 + 200 - (231 + 40) = 229 and
        // presetTop 502.
        int topMargin = layoutParams.topMargin;
        zoomFocusWidth = width + topMargin;
        ptzSensorLeft = (int) (containerWidth * 0.25F);
        ptzSensorTop = ptzSize / 2 + layoutTop - (height / 2 + topMargin * 2);
        presetTop = height + topMargin * 2;
    }

    /**
     * Shows the connected-call look. Full-duplex starts the wave, half-duplex shows the hang-up
     * row.
     */
    private void showTalkingState(boolean updateDetection) {
        mTalkTipsTv.setVisibility(View.VISIBLE);
        mTalkIv.clearAnimation();
        if (playPresenter.isFullDuplex()) {
            mTalkTipsTv.setText(StringResourceIds.Hp);
            mTalkIv.setImageResource(R.mipmap.B7);
            mTalkWaveIv.setImageResource(R.drawable.H0);
            setTalkWaveVisible(true);
        } else {
            mTalkTipsTv.setText(StringResourceIds.uc);
            mTalkIv.setImageResource(R.mipmap.d8);
            mTalkWaveIv.setImageResource(R.drawable.I0);
            mTalkHandUpLl.setVisibility(View.VISIBLE);
        }
        // updateDetection turns the sound items 27 and 28 and the host's flag on together, then
        // pushes the same state to controlPresenter.
        if (updateDetection) {
            if (displayHost != null) {
                displayHost.setDetectionOn(true);
            }
            functionHelper.setPressed(27, true, false);
            functionHelper.setPressed(28, true, false);
            controlPresenter.setDetectionState(true, false);
        }
        // An alarm cannot keep running once talking starts.
        if (alarmActive) {
            controlPresenter.onStopRequest();
            d8();
        }
    }

    /**
     * Hands battery state to the float layer.
     */
    private void sendBatteryStatus(String status, int value, boolean charging) {
        Bundle bundle = new Bundle();
        bundle.putString("bat_status", status);
        bundle.putInt("bat_val", value);
        bundle.putBoolean("bat_charging", charging);
        EventBus.dispatch(bundleListener, bundle);
    }

    /**
     * Dialing look: the t8 icon with the talk animation, and the button disabled until the call
     * state changes.
     */
    private void showCallingState() {
        mTalkIv.setImageResource(R.mipmap.t8);
        startTalkAnimation();
        talkHelper.setEnabled(false);
    }

    /**
     * The cruise settings activity is started by class name and receives the device uid.
     */
    private void openCruiseSetting() {
        Intent intent = new Intent().setClassName(getContext(), "com.bravora.modulemain.activity.setting.CruiseSettingActivity");
        Bundle bundle = new Bundle();
        bundle.putString("uid_key", playPresenter.getDeviceUid());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Switches the talk button between large (centered under the frame's top third) and small (75
     * dp at the bottom). Pending relayouts are dropped first so an older retry cannot override
     * this call.
     */
    private void layoutTalkButton(boolean largeButton) {
        if (getActivity() == null) {
            return;
        }
        if (uiHandler != null) {
            uiHandler.removeMessages(117);
        }
        // A large layout before computeLayoutSizes has run is retried every 15 ms until the size
        // is known.
        if (largeButton && talkIconSize == 0) {
            if (uiHandler != null) {
                // 尺寸尚未计算完成，稍后重试
                Message message = uiHandler.obtainMessage(117);
                message.obj = Boolean.TRUE;
                uiHandler.sendMessageDelayed(message, 15L);
                return;
            }
        }
        // Falls back to a 75 dp top margin when none was computed.
        if (talkTopMargin == 0 && largeButton) {
            talkTopMargin = DensityUtils.dp2px(getActivity(), 75.0F);
        }
        int margin = largeButton ? talkTopMargin : 0;
        int size = largeButton ? talkIconSize : DensityUtils.dp2px(getActivity(), 75.0F);
        FrameLayout.LayoutParams iconLayoutParams = (FrameLayout.LayoutParams) mTalkIv.getLayoutParams();
        FrameLayout.LayoutParams waveLayoutParams = (FrameLayout.LayoutParams) mTalkWaveIv.getLayoutParams();
        FrameLayout.LayoutParams textLayoutParams = (FrameLayout.LayoutParams) mTalkTipsTv.getLayoutParams();
        // A size of 0 leaves the icon and wave at their current sizes.
        if (size != 0) {
            iconLayoutParams.width = size;
            iconLayoutParams.height = size;
            waveLayoutParams.width = size;
            waveLayoutParams.height = size;
        }
        if (!largeButton) {
            iconLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            waveLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            textLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            textLayoutParams.setMargins(0, 0, 0, size + DensityUtils.dp2px(getActivity(), 5.0F));
        } else {
            iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            waveLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            textLayoutParams.setMargins(0, talkTopMargin / 2 + DensityUtils.dp2px(getActivity(), 10.0F), 0, 0);
        }
        // The icon sits 8 px lower than the wave in the large layout.
        if (largeButton) {
            iconLayoutParams.setMargins(0, margin + 8, 0, 0);
            waveLayoutParams.setMargins(0, margin, 0, 0);
        } else {
            iconLayoutParams.setMargins(0, margin, 0, 0);
            waveLayoutParams.setMargins(0, margin, 0, 8);
        }
        mTalkIv.setLayoutParams(iconLayoutParams);
        mTalkWaveIv.setLayoutParams(waveLayoutParams);
        mTalkTipsTv.setLayoutParams(textLayoutParams);
    }

    private void togglePrivacy() {
        presenter.togglePrivacy();
    }

    /**
     * Stream-type popup above item 9, built once with items from buildDisplayModeItems. Arabic
     * uses one 60 dp column and other languages a two-column grid; the selection is refreshed on
     * every show.
     */
    private void showMoreDialogFromView(View v) {
        if (optionsPopup == null) {
            optionsPopup = new MultiItemWrapperWindow(getContext(), 112);
            if (LocaleUtils.isArabic(getContext())) {
                optionsPopup.setWindowWidth(DensityUtils.dp2px(getContext(), 60.0F));
                optionsPopup.setGridLayout(false, 1);
                optionsPopup.setTextSize(DensityUtils.sp2px(getContext(), 13.0F));
                optionsPopup.alignCenter();
            } else {
                optionsPopup.setGridLayout(true, 2);
                optionsPopup.setItemHeight(DensityUtils.dp2px(getContext(), 40.0F));
            }
            optionsPopup.setShowIcon(false);
            optionsPopup.setItemSelectedColor(getResources().getColor(R.color.A));
            optionsPopup.setItemTextColor(Color.parseColor("#4a576a"));
            optionsPopup.setItemColor(getResources().getColor(R.color.e1));
            optionsPopup.setPopupBackground(getResources().getDrawable(R.drawable.s));
            optionsPopup.setItems(playPresenter.buildDisplayModeItems());
            optionsPopup.setItemClickListener((type, data, position) -> onStreamTypeSelected(position, data, type));
        }
        optionsPopup.setSelectedValue(controlPresenter.getStreamType());
        optionsPopup.showAtAnchor(v, 0, -(v.getHeight() / 2));
    }

    private void toggleSmooth() {
        presenter.toggleSmooth();
    }

    /**
     * A null error clears the overlay. With network present, the Xy and fg errors ask for a
     * reconnect, those two and QD also stop the stream, and every error except QD offers the retry
     * button.
     */
    private void sendPlayError(String error) {
        Bundle bundle = new Bundle();
        bundle.putString("play_error", error);
        if (error != null && playPresenter.hasNetwork()) {
            boolean needConnect = error.equals(getResString(StringResourceIds.Xy)) || error.equals(getResString(StringResourceIds.fg));
            bundle.putBoolean("play_need_connect", needConnect);
            if (needConnect || getResString(StringResourceIds.QD).equals(error)) {
                controlPresenter.stopStream();
            }
            bundle.putBoolean("play_error_btn", !getResString(StringResourceIds.QD).equals(error));
        }
        EventBus.dispatch(bundleListener, bundle);
        // A non-empty error shown in portrait or reverse portrait forces portrait, if that is not
        // already the requested orientation.
        if (!TextUtils.isEmpty(error) && getActivity() != null) {
            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                    && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                displayHost.requestOrientation(1);
            }
        }
    }

    /**
     * Details of one hot shot. Confirming connects and shows the connect tip when the presenter
     * accepts; cancelling goes back to the list.
     */
    private void showHotShotDialog(APHotShotInfo shot) {
        if (getContext() == null) {
            return;
        }
        if (hotShotInfoDialog == null) {
            hotShotInfoDialog = new HotShotInfoDialog(getContext());
            hotShotInfoDialog.show();
            hotShotInfoDialog.setListener(new HotShotInfoDialog.Listener() {
                @Override
                public void onConfirm(APHotShotInfo info) {
                    if (playPresenter.connectHotShot(info)) {
                        showTipDialog();
                    }
                }

                @Override
                public void cancel() {
                    if (!hotShotDialog.isShowing()) {
                        hotShotDialog.show();
                    }
                }
            });
        }
        hotShotInfoDialog.setInfo(shot);
        if (!hotShotInfoDialog.isShowing()) {
            hotShotInfoDialog.show();
        }
        displayHost.requestOrientation(1);
    }

    /**
     * Hides the keyboard from the preset field when that field has focus, so its focus is cleared
     * too; otherwise it is hidden for the activity.
     */
    private void hideKeyboard() {
        if (KeyboardUtils.isSoftInputVisible(getActivity())) {
            if (mPtzProPresetEdit != null && mPtzProPresetEdit.hasFocus()) {
                KeyboardUtils.hideSoftInput(mPtzProPresetEdit);
                mPtzProPresetEdit.clearFocus();
            } else {
                KeyboardUtils.hideSoftInput(getActivity());
            }
        }
    }

    private void sendLteFlow(float total) {
        Bundle bundle = new Bundle();
        bundle.putFloat("lte_flow", total);
        EventBus.dispatch(bundleListener, bundle);
    }

    private void closeMorePopup() {
        if (isMorePopupShowing()) {
            showPtzMorePopup(false);
            functionHelper.setPressed(96, false, false);
        }
    }

    /**
     * Opens the More sheet. A status check starts when the alarm switch item 121 is not yet in the
     * sheet.
     */
    private void showMoreDialog() {
        if (!moreFunctions.contains(functionHelper.getFunction(121))) {
            playPresenter.startStatusCheck();
        }
        if (moreDialog == null) {
            FunctionViewInfo info = functionHelper.getFunction(130);
            FunctionViewInfo info1 = functionHelper.getFunction(142);
            info.setPosition(3);
            info1.setPosition(6);
            // On the first build, items missing from the bottom bar appear in the sheet instead:
            // 130 at position 3 when 115 is not in the bar, and 142 at position 6 when 103 is not
            // in the bar and the device supports it.
            if (!bottomFunctions.contains(functionHelper.getFunction(115)) && !moreFunctions.contains(info)) {
                moreFunctions.add(info);
            }
            if (!bottomFunctions.contains(functionHelper.getFunction(103)) && playPresenter.isSupported() && !moreFunctions.contains(info1)) {
                moreFunctions.add(info1);
            }
            moreDialog = new LiveMoreDialog(getContext(), getArguments(), (PreviewPresenter3) controlPresenter, moreFunctions, functionHelper);
            moreDialog.show();
            moreDialog.setPlayerController(deviceSettingsView);
            moreDialog.initViews();
            if (moreFunctions.contains(functionHelper.getFunction(133)) || moreFunctions.contains(functionHelper.getFunction(127))) {
                moreDialog.setPresenter((DeviceCapturePresenter) presenter);
            }
        } else {
            moreDialog.updateFunctions(moreFunctions);
        }
        if (!moreDialog.isShowing()) {
            moreDialog.show();
        }
        int channel = controlPresenter.getChannel();
        // A channel index of -1 means the sheet has never been given a channel; on a change, the
        // presenter is told about the newly selected channel.
        if (moreDialog.getChannelIndex() == -1) {
            moreDialog.setChannelIndex(channel);
            playPresenter.onChannelSelected(channel);
        } else if (moreDialog.getChannelIndex() != channel) {
            playPresenter.onChannelSelected(channel);
        }
        moreDialog.setChannelIndex(channel);
    }

    /**
     * Stops the ruler's fling and sends ruleview_force_stop to the float layer.
     */
    private void resetRuleView() {
        if (ruleView != null) {
            ruleView.stopScrolling();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("ruleview_force_stop", false);
        EventBus.dispatch(bundleListener, bundle);
    }

    /**
     * Shows a prompt with an icon over the video. A non-empty prompt forces portrait in the same
     * way sendPlayError does.
     */
    private void sendPlayPrompt(String prompt, int icResId) {
        Bundle bundle = new Bundle();
        bundle.putString("play_prompt", prompt);
        bundle.putInt("play_prompt_iv", icResId);
        bundle.putBoolean("play_prompt_btn", true);
        EventBus.dispatch(bundleListener, bundle);
        if (!TextUtils.isEmpty(prompt) && getActivity() != null) {
            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                    && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                displayHost.requestOrientation(1);
            }
        }
    }

    /**
     * Fills the bars the first time. The top bar holds 27, 24, 30 and 109; the bottom bar holds
     * 112, 115 and 118, plus 90 at the front for cloud devices or 103 before 118 for the rest.
     */
    private void setupAdapters() {
        int spaceIncrement = displayHost.getContentView().getWidth();
        FunctionViewInfo btn = functionHelper.getFunction(27);
        // The sound items start from the host's detection flag.
        if (displayHost != null) {
            functionHelper.setPressed(27, displayHost.isDetectionOn(), false);
            functionHelper.setPressed(28, displayHost.isDetectionOn(), false);
        }
        topFunctions.add(btn);
        topFunctions.add(functionHelper.getFunction(24));
        topFunctions.add(functionHelper.getFunction(30));
        topFunctions.add(functionHelper.getFunction(109));
        bottomFunctions.add(functionHelper.getFunction(112));
        bottomFunctions.add(functionHelper.getFunction(115));
        if (playPresenter.isCloudSupported()) {
            FunctionViewInfo cloudInfo = functionHelper.getFunction(90);
            bottomFunctions.add(0, cloudInfo);
            // An expired cloud item gets the V8 look at once; an active one refreshes its usage.
            if (playPresenter.isCloudExpired()) {
                cloudInfo.setImageResId(R.mipmap.V8);
                cloudInfo.setContentResId(StringResourceIds.No);
                cloudInfo.setPressedContentColorResId(R.color.C0);
            } else {
                playPresenter.updateCloudUsage();
            }
        } else {
            bottomFunctions.add(functionHelper.getFunction(103));
        }
        bottomFunctions.add(functionHelper.getFunction(118));
        // the buttons' words (also of the items added later and of the more sheet's): stream
        // quality, display mode, snapshot, sound, record, full screen, presets, alarm, settings,
        // more; alerts, alarm, cruise
        functionHelper.getFunction(9).setContentResId(R.string.video_quality);
        functionHelper.getFunction(15).setContentResId(R.string.SRC_mode);
        functionHelper.getFunction(24).setContentResId(R.string.surface_type_snapshot);
        functionHelper.getFunction(27).setContentResId(R.string.lens_sound);
        functionHelper.getFunction(30).setContentResId(R.string.lens_record);
        functionHelper.getFunction(109).setContentResId(R.string.lens_full_screen);
        functionHelper.getFunction(48).setContentResId(R.string.live_presets);
        functionHelper.getFunction(103).setContentResId(R.string.lens_alarm);
        functionHelper.getFunction(112).setContentResId(R.string.x35_display_settings);
        functionHelper.getFunction(115).setContentResId(R.string.x35_display_settings);
        functionHelper.getFunction(118).setContentResId(R.string.live_more_title);
        functionHelper.getFunction(130).setContentResId(R.string.alert_message);
        functionHelper.getFunction(142).setContentResId(R.string.lens_alarm);
        functionHelper.getFunction(127).setContentResId(R.string.live_ptz_cruise);
        topAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        topAdapter.setMaxCount(5);
        topAdapter.setItemSize(2, spaceIncrement);
        topAdapter.setOnFunctionClickListener(this);
        topAdapter.setData(topFunctions);
        bottomAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        bottomAdapter.setMaxCount(5);
        bottomAdapter.setItemSize(1, spaceIncrement);
        bottomAdapter.setOnFunctionClickListener(this);
        bottomAdapter.setData(bottomFunctions);
    }

    private void showPresetDialog() {
        if (presetDialog == null) {
            presetDialog = new X35PresetDialog(getContext(), presenter, deviceSettingsView);
            presetDialog.setValueListener(presetListener);
            presetDialog.show();
        }
        if (!presetDialog.isShowing()) {
            presetDialog.show();
        }
    }

    /**
     * Binds the bars, mirrors the +/- backgrounds for RTL, waits for the frame to have a size
     * before computing layout, and subscribes to setting changes from other screens.
     */
    private void initViews() {
        setupAdapters();
        mDisplayFunctionControlTopRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mDisplayFunctionControlTopRv.setAdapter(topAdapter);
        mDisplayFunctionControlBottomRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mDisplayFunctionControlBottomRv.setAdapter(bottomAdapter);
        // RTL swaps the zoom and focus +/- backgrounds; onPTZAdjustTouch swaps its pressed
        // drawables to match.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            mPlayBackLl.setBackgroundResource(R.drawable.F0);
            Drawable back = mPtzProZoomAddBtn.getBackground();
            mPtzProZoomAddBtn.setBackground(mPtzProZoomSubBtn.getBackground());
            mPtzProZoomSubBtn.setBackground(back);
            Drawable back1 = mPtzProFocusAddBtn.getBackground();
            mPtzProFocusAddBtn.setBackground(mPtzProFocusSubBtn.getBackground());
            mPtzProFocusSubBtn.setBackground(back1);
        }
        Runnable layoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (mDisplayLiveControlFl != null) {
                    // The frame is measured after a later layout pass, so the runnable checks
                    // again every 50 ms until width and height are both above 0.
                    if (mDisplayLiveControlFl.getWidth() > 0 && mDisplayLiveControlFl.getHeight() > 0) {
                        computeLayoutSizes();
                    } else {
                        mDisplayLiveControlFl.postDelayed(this, 50L);
                    }
                }
            }
        };
        mDisplayLiveControlFl.post(layoutRunnable);
        // These observers take the fragment as lifecycle owner, and onDestroyView removes the same
        // keys from LiveDataBus.
        LiveDataBus.get().with("detection_setting_item_det_alarm_on_off", DevSettingAction.class)
                .observe(this, action -> handleAlarmOn(action));
        LiveDataBus.get().with("detection_setting_item_det_alarm_follow_on_off", DevSettingAction.class)
                .observe(this, action -> handleAlarmFollow(action));
        LiveDataBus.get().with("ptz_setting_item_ptz_focus_on-off", DevSettingAction.class)
                .observe(this, action -> handlePtzFocusAction(action));
        LiveDataBus.get().with("item_det_alarm_sound_setting_sound_select_on_off", DevSettingAction.class)
                .observe(this, action -> handleAlarmSoundAction(action));
        mPtzProPresetEdit.setOnClickListener(v -> showKeyboard(v));
        KeyboardUtils.registerSoftInputChangedListener(getActivity(), new KeyboardUtils.OnSoftInputChangedListener() {
            int lastHeight = 0;

            @Override
            public void onSoftInputChanged(int height) {
                // 键盘收起后重新定位弹窗
                if (height == 0) {
                    // Popups are repositioned only when the keyboard goes from shown (lastHeight
                    // not 0) to hidden.
                    if (lastHeight != 0 && optionsPopup != null && optionsPopup.isShowing()) {
                        optionsPopup.update();
                    }
                    if (lastHeight != 0 && streamPopup != null && streamPopup.isShowing()) {
                        streamPopup.update();
                    }
                }
                lastHeight = height;
            }
        });
        // The pad's visibility decides between float and banner ads, so the listener is set only
        // when ads are shown.
        if (playPresenter.isAdShown()) {
            mDisplayPTZControlSensor.setVisibilityListener(this);
        }
    }

    /**
     * Shown after the audio permission is denied (request 104). Confirming opens the audio setting
     * when it can be requested, and the app settings otherwise.
     */
    private void showMicPermissionDialog() {
        if (getContext() == null) {
            return;
        }
        if (micPermissionDialog == null) {
            micPermissionDialog = new MessageDialog(getContext());
            micPermissionDialog.show();
            micPermissionDialog.messageView.setText(StringResourceIds.Tu);
            micPermissionDialog.leftButton.setText(StringResourceIds.M);
            micPermissionDialog.rightButton.setText(StringResourceIds.Lq);
            micPermissionDialog.leftButton.setTextColor(getResources().getColor(R.color.e));
            micPermissionDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View view) {
                    if (LocationUtils.canRequestAudio(getContext())) {
                        LocationUtils.requestAudioSetting(getContext());
                    } else {
                        LocationUtils.openAppSetting(getContext());
                    }
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }

                @Override
                public void cancel(View view) {
                }
            });
        }
        if (!micPermissionDialog.isShowing()) {
            micPermissionDialog.show();
        }
    }

    private void hideTrialTips() {
        if (trialTipsView != null) {
            trialTipsView.dismiss();
        }
    }

    /**
     * Shown after the storage permission is denied (request 101). Confirming opens the storage
     * setting or the app settings.
     */
    private void showCameraPermissionDialog() {
        if (getContext() == null) {
            return;
        }
        if (cameraPermissionDialog == null) {
            cameraPermissionDialog = new MessageDialog(getContext());
            cameraPermissionDialog.show();
            cameraPermissionDialog.messageView.setText(StringResourceIds.Qu);
            cameraPermissionDialog.leftButton.setText(StringResourceIds.M);
            cameraPermissionDialog.rightButton.setText(StringResourceIds.Lq);
            cameraPermissionDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View view) {
                    if (LocationUtils.canRequestStorage(getContext())) {
                        LocationUtils.requestStorageSetting(getContext());
                    } else {
                        LocationUtils.openAppSetting(getContext());
                    }
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }

                @Override
                public void cancel(View view) {
                }
            });
        }
        if (!cameraPermissionDialog.isShowing()) {
            cameraPermissionDialog.show();
        }
    }

    /**
     * Split popup. Its items arrive later through onQualitiesLoaded after updateChannelMap, and
     * the selection follows the player's current split mode on every show.
     */
    private void showQualityPopup(View v) {
        if (streamPopup == null) {
            streamPopup = new MultiItemWrapperWindow(getContext(), 89);
            streamPopup.setCheckable(true);
            streamPopup.setItemClickListener((type, data, position) -> onQualitySelected(position, data, type));
            streamPopup.setItemSelectedColor(getResources().getColor(R.color.A));
            streamPopup.setItemTextColor(Color.parseColor("#4a576a"));
            streamPopup.setPopupBackground(new ColorDrawable(0));
            streamPopup.setItemColor(0);
            streamPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.s));
            playPresenter.updateChannelMap();
        }
        streamPopup.setSelectedValue(liveController.getWindowSplitMode());
        streamPopup.showAtAnchor(v, 0, -DensityUtils.dp2px(getContext(), 10.0F));
    }

    /**
     * Mirrors the alarm switch setting onto item 121 for this device.
     */
    private void handleAlarmOn(DevSettingAction action) {
        if (TextUtils.equals(action.getEseeId(), playPresenter.getDeviceUid())) {
            FunctionViewInfo items = functionHelper.getFunction(121);
            if (items != null) {
                items.setPressed((Boolean) action.getData());
                functionHelper.refreshFunction(items);
            }
        }
    }

    /**
     * Blocking loading dialog for channel retries; it can be cancelled with back but not by
     * touching outside.
     */
    private void showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getString(StringResourceIds.aJ));
            progressDialog.setShowProgress(false);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            progressDialog.setOnDismissListener(dialog -> onLoadingDismissed(dialog));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Reused failure dialog whose listener is replaced on every call. destroy true shows a
     * one-button notice; false offers a retry, and when retryChannel accepts, the loading dialog
     * comes back.
     */
    private void showFailureDialog(boolean destroy) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (errorDialog == null) {
            errorDialog = new MessageDialog(getContext());
            errorDialog.setCancelable(false);
            errorDialog.setCanceledOnTouchOutside(false);
            errorDialog.show();
            errorDialog.titleView.setText(StringResourceIds.WI);
            errorDialog.titleView.setTextSize(14.0F);
            errorDialog.titleView.setVisibility(View.VISIBLE);
            errorDialog.setTitleTopMargin(28.0F);
            errorDialog.rightButton.setTextSize(14.0F);
            errorDialog.rightButton.setTextColor(getResources().getColor(R.color.A));
            errorDialog.setMessageMargins(0.0F, 12.0F, 0.0F, 28.0F);
        }
        if (destroy) {
            errorDialog.messageView.setText(getString(StringResourceIds.XI) + "\n" + getString(StringResourceIds.YI));
            errorDialog.messageView.setTextSize(14.0F);
            errorDialog.useSingleButton();
            errorDialog.rightButton.setText(StringResourceIds.Yf);
            errorDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {
                }

                @Override
                public void cancel(View view) {
                }

                @Override
                public void confirm(View view) {
                }
            });
        } else {
            errorDialog.messageView.setText(StringResourceIds.ZI);
            errorDialog.messageView.setTextSize(14.0F);
            errorDialog.showButtons();
            errorDialog.leftButton.setText(StringResourceIds.M);
            errorDialog.leftButton.setTextSize(14.0F);
            errorDialog.leftButton.setTextColor(getResources().getColor(R.color.f0));
            errorDialog.rightButton.setText(StringResourceIds.VI);
            errorDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View view) {
                    if (playPresenter.retryChannel()) {
                        showLoadingDialog();
                    }
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }

                @Override
                public void cancel(View view) {
                }
            });
        }
        if (!errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    /**
     * Mirrors the alarm-follow setting onto item 124 for this device.
     */
    private void handleAlarmFollow(DevSettingAction action) {
        if (TextUtils.equals(action.getEseeId(), playPresenter.getDeviceUid())) {
            FunctionViewInfo items = functionHelper.getFunction(124);
            if (items != null) {
                items.setPressed((Boolean) action.getData());
                functionHelper.refreshFunction(items);
            }
        }
    }

    /**
     * Storage dialog that holds the screen in portrait. The left button (the cancel callback)
     * opens the presenter's storage intent.
     */
    private void showStorageDialog() {
        if (getContext() == null) {
            return;
        }
        if (storageDialog == null) {
            storageDialog = new MessageDialog(getContext());
            storageDialog.show();
            storageDialog.setCancelable(false);
            storageDialog.setCanceledOnTouchOutside(false);
            storageDialog.titleView.setVisibility(View.VISIBLE);
            storageDialog.titleView.setText(StringResourceIds.zz);
            storageDialog.setTitleTopMargin(29.0F);
            storageDialog.messageView.setText(StringResourceIds.UD);
            storageDialog.setMessageMargins(23.0F, 12.6F, 23.0F, 28.3F);
            storageDialog.leftButton.setText(StringResourceIds.Uz);
            storageDialog.rightButton.setText(StringResourceIds.Yf);
            storageDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {
                    // The orientation is released only when a button closed the dialog.
                    if (clicked) {
                        displayHost.requestOrientation(-1);
                    }
                }

                @Override
                public void cancel(View view) {
                    Intent intent = playPresenter.getStorageIntent();
                    startActivity(intent);
                }

                @Override
                public void confirm(View view) {
                }
            });
        }
        if (!storageDialog.isShowing()) {
            storageDialog.show();
        }
        displayHost.requestOrientation(1);
    }

    @Override
    public void onBatteryChanged(String status, int value, boolean charging) {
        sendBatteryStatus(status, value, charging);
    }

    /**
     * Handles a tap on a bar or sheet item. Cases that break end in false, and the rest return
     * true.
     */
    @Override
    public boolean onFunctionClick(View v, FunctionViewInfo info, int pos) {
        if (bottomFunctions.contains(info)) {
            if (mPtzProPresetEdit != null && mPtzProPresetEdit.hasFocus()) {
                mPtzProPresetEdit.clearFocus();
            }
        }
        boolean ret = true;
        switch (info.getKey()) {
            case 9: {
                // Item 9 needs the password check and no trial limit, and the device must support
                // it, before its popup opens.
                boolean ability = controlPresenter.checkPassword(getResString(StringResourceIds.aC));
                boolean limited = playPresenter.shouldShowTrial(false);
                if (limited) {
                    ToastMaker.make(getContext(), getText(StringResourceIds.kN)).show();
                }
                if (ability && !limited && playPresenter.isSupported()) {
                    showMoreDialogFromView(v);
                }
                hideKeyboard();
                break;
            }
            case 15:
                showQualityPopup(v);
                hideKeyboard();
                return ret;
            case 18:
                call();
                return ret;
            case 24:
                takeSnapshot();
                return ret;
            case 27: {
                // The tap flips the current pressed state: a pressed item turns sound off.
                boolean soundOn = !info.isPressed();
                if (displayHost != null) {
                    displayHost.setDetectionOn(soundOn);
                }
                // Sound items 27 and 28 flip together (pressed while the sound is on), and the
                // host's flag follows.
                controlPresenter.setSpeakerOn(soundOn);
                functionHelper.setPressed(27, soundOn, false);
                functionHelper.setPressed(28, soundOn, false);
                hideKeyboard();
                return ret;
            }
            case 30:
                setMicEnabled(!info.isPressed());
                break;
            case 33:
                if (!getUserVisibleHint()) {
                    return false;
                }
                controlPresenter.cancelCall();
                return ret;
            case 48:
                showPresetDialog();
                return ret;
            // Leaving the page (canLeave) stops the alarm and any permitted call first. An active
            // cloud look (image n7) opens the cloud service; an expired one routes to recharge
            // like openRecharge, without the trial tag.
            case 90: {
                if (!canLeave()) {
                    return true;
                }
                if (info.getCurrentImageResId() == R.mipmap.n7) {
                    playPresenter.openCloudService();
                    return ret;
                }
                Bundle cloudInfo = playPresenter.buildCloudBundle();
                if (cloudInfo != null) {
                    int from = cloudInfo.getInt("from");
                    if (JAODMManager.mJAODMManager.getJaMe().isLieJuStyle()) {
                        startActivity(new Intent(requireContext(), X35DevSetting4gCardManagerActivity.class)
                                .putExtras(cloudInfo));
                        break;
                    }
                    if (from == 24) {
                        IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                        router.with(cloudInfo);
                        router.go(this);
                        break;
                    }
                    if (from == 22) {
                        String uid = cloudInfo.getString("uid_key");
                        String rechargeUrl = cloudInfo.getString("recharge_url");
                        if (uid != null && TextUtils.isEmpty(rechargeUrl)) {
                            IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                            router.with(cloudInfo);
                            router.go(this);
                            break;
                        }
                        startActivity(new Intent(requireContext(), OfficialAccountRechargeActivity.class)
                                .putExtras(cloudInfo));
                        break;
                    }
                    startActivity(new Intent(requireContext(), X35DevSetting4gCardManagerActivity.class)
                            .putExtras(cloudInfo));
                    break;
                }
                return ret;
            }
            // A call blocks the alarm with a toast. Otherwise a tap stops a running alarm or
            // starts a new one.
            case 103:
                if (callStatus != -1) {
                    showToast(StringResourceIds.mA);
                    return false;
                }
                if (alarmActive) {
                    controlPresenter.onStopRequest();
                    d8();
                    break;
                }
                startAlarm();
                break;
            // Asks for orientation 6 (ActivityInfo sensor landscape), then -1 (unspecified), and
            // hides the talk wave.
            case 109:
                hideKeyboard();
                displayHost.requestOrientation(6);
                displayHost.requestOrientation(-1);
                setTalkWaveVisible(false);
                return ret;
            case 112:
                if (!canLeave()) {
                    return true;
                }
                displayHost.getTracker().trackImageSetting();
                controlPresenter.openSettings();
                return ret;
            case 115:
                if (!canLeave()) {
                    return true;
                }
                displayHost.getTracker().trackVoiceSetting();
                controlPresenter.openSettings();
                return ret;
            case 118:
                showMoreDialog();
                return ret;
            // Pausing shows the confirm dialog while the pause tip is enabled; otherwise it stops
            // preview at once.
            case 152:
                if (info.isPressed() && HabitPrefs.isShowPauseTip()) {
                    showExitConfirmDialog();
                    break;
                }
                showLoading();
                playPresenter.stopPreview();
                break;
            default:
                return ret;
        }
        return false;
    }

    /**
     * Builds split items from the map (key as value, mapped value as title) and reverses the map's
     * iteration order, so a map iterating keys 1, 4, 9 is listed as 9, 4, 1. Nothing happens
     * before the popup exists.
     */
    @Override
    public void onQualitiesLoaded(Map<Integer, Integer> qualities) {
        if (streamPopup == null) {
            return;
        }
        if (qualities != null) {
            List<MultiItemData> dataList = new ArrayList<>();
            for (Integer key : qualities.keySet()) {
                int value = key;
                MultiItemData item = new MultiItemData();
                item.setValue(value);
                item.setTitle("" + String.valueOf(qualities.get(Integer.valueOf(value))));
                dataList.add(item);
            }
            Collections.reverse(dataList);
            streamPopup.setItems(dataList);
            streamPopup.showContent();
        }
    }

    /**
     * Turns on the zoom ruler. The player's zoom is driven from outside, and the pad gets an end
     * margin of half its top margin (100 px for a top of 200) to leave room for the ruler.
     */
    @Override
    public void onDigitalZoomSupported(int zoomLevel, float digitalRatio, boolean support) {
        ruleViewActive = true;
        liveController.setExternalZoom(true);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDisplayPTZControlSensor.getLayoutParams();
        int topMargin = layoutParams.topMargin;
        layoutParams.setMargins(0, topMargin, topMargin / 2, 0);
        mDisplayPTZControlSensor.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams hideParams = (FrameLayout.LayoutParams) mPtzHideIv.getLayoutParams();
        hideParams.rightMargin = layoutParams.topMargin / 2;
        mPtzHideIv.setLayoutParams(hideParams);
        mRuleViewText.setText(formatZoom(Float.compare(digitalRatio, 1.0F) != -1 ? digitalRatio : 1.0F));
        ruleView.setScaleMode(zoomLevel, digitalRatio);
        ruleView.setOnValueChangedListener(new RuleView.OnValueChangedListener() {
            // While dragging, the text and the float layer follow the ruler live.
            @Override
            public void onValueChanged(float value) {
                if (!getUserVisibleHint()) {
                    return;
                }
                String zoomValue = formatZoom(value);
                mRuleViewText.setText(zoomValue);
                Bundle bundle = new Bundle();
                bundle.putString("ruleview_value", zoomValue);
                EventBus.dispatch(bundleListener, bundle);
            }

            @Override
            public void onValueSettled(float value) {
                if (!getUserVisibleHint()) {
                    return;
                }
                uiHandler.obtainMessage(118, Float.valueOf(value)).sendToTarget();
                String zoomValue = formatZoom(value);
                mRuleViewText.setText(zoomValue);
                sendRuleValue(zoomValue);
            }
        });
        // The ruler appears only when zoom is supported and the isLieJuStyle() check is false.
        if (support && !JAODMManager.mJAODMManager.getJaMe().isLieJuStyle()) {
            mRuleViewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the one-page guide over the ruler. Its outline stroke is drawn with CLEAR so a ring
     * around the highlight is cut out of the dim layer.
     */
    @Override
    public void showDigitalZoomGuide() {
        HighlightOptions options = new HighlightOptions.Builder()
                .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                    @Override
                    public void onHighlightDrew(Canvas canvas, RectF rectF) {
                        Paint paint = new Paint();
                        paint.setColor(Color.parseColor("#F0F0F5"));
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(20.0F);
                        paint.setAntiAlias(true);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        canvas.drawRoundRect(rectF.left + 3.0F, rectF.top + 3.0F, rectF.right - 5.0F, rectF.bottom - 5.0F, 5.0F, 5.0F, paint);
                    }
                }).build();
        GuidePage page = GuidePage.newInstance().setEverywhereCancelable(false).setLayoutRes(R.layout.X)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, Controller controller) {
                        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            private void closeGuide(View v) {
                                if (guideController != null) {
                                    guideController.remove();
                                    guideController = null;
                                }
                            }

                            @Override
                            public void onGlobalLayout() {
                                if (view.getHeight() <= 0) {
                                    return;
                                }
                                // The listener removes itself after the first layout that has a
                                // height, so the arrow is placed once.
                                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                ((TextView) view.findViewById(R.id.B6)).setOnClickListener(v -> closeGuide(v));
                                ((TextView) view.findViewById(R.id.D6)).setText(StringResourceIds.gE);
                                ImageView anchor = view.findViewById(R.id.C6);
                                FrameLayout holder = view.findViewById(R.id.E6);
                                mDisplayLiveControlFl.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int liveControlFlHeight = mDisplayLiveControlFl.getHeight();
                                        ViewGroup.MarginLayoutParams ruleParams = (ViewGroup.MarginLayoutParams) mRuleViewLayout.getLayoutParams();
                                        // Screen y of the ruler's middle: content height minus the
                                        // frame height gives the frame's top, to which are added
                                        // the top bar, the ruler's top margin and half of (ruler
                                        // height minus anchor height), less the navigation bar
                                        // when it is visible.
                                        int top = getContentView().getHeight() - liveControlFlHeight
                                                + mDisplayFunctionControlTopRv.getHeight()
                                                - (BarUtils.isNavBarVisible(getActivity()) ? BarUtils.getNavBarHeight() : 0)
                                                + ruleParams.topMargin
                                                + (ruleParams.height - anchor.getHeight()) / 2;
                                        ViewGroup.MarginLayoutParams anchorParams = (ViewGroup.MarginLayoutParams) anchor.getLayoutParams();
                                        anchorParams.topMargin = top;
                                        anchor.setLayoutParams(anchorParams);
                                        ViewGroup.MarginLayoutParams holderParams = (ViewGroup.MarginLayoutParams) holder.getLayoutParams();
                                        holderParams.topMargin = (int) (liveControlFlHeight * 0.2F + DensityUtils.dp2px(getContext(), 10.0F));
                                        holder.setLayoutParams(holderParams);
                                        ViewGroup.MarginLayoutParams playBackParams = (ViewGroup.MarginLayoutParams) mPlayBackLl.getLayoutParams();
                                        // 引导与回放按钮重叠时隐藏回放按钮
                                        if (ruleParams.topMargin + ruleParams.height + mDisplayFunctionControlTopRv.getHeight()
                                                > liveControlFlHeight - playBackParams.bottomMargin - playBackParams.height) {
                                            // onRemoved brings the playback entry back.
                                            mPlayBackLl.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }).addHighLightWithOptions(mRuleViewLayout, HighLight.Shape.ROUND_RECTANGLE, 5, 0, options);
        guideController = NewbieGuide.with(this).addGuidePage(page).alwaysShow(true)
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onRemoved(Controller controller) {
                        guideController = null;
                        mPlayBackLl.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onShowed(Controller controller) {
                    }
                }).setLabel("NEW_DIGITAL_ZOOM_GUIDE").build();
        // A guide built while the page is off-screen is not shown.
        if (getUserVisibleHint()) {
            guideController.show();
        }
    }

    /**
     * Binds the player to the preview presenter and turns the control switch on. Auto-cruise stops
     * unless the host is in one of its cruise states.
     */
    public void startPreview() {
        playPresenter.bindPlayer(liveController, true, getUserVisibleHint());
        controlPresenter.setSwitchState(true, true);
        if (!displayHost.isCruiseState(true, false) && !displayHost.isCruiseState(true, true)) {
            controlPresenter.stopAutoCruise();
        }
    }

    /**
     * Puts the light item 136 into the More sheet at position 5 and rebinds the open sheet's
     * adapter.
     */
    public void addLiveControlItem() {
        FunctionViewInfo info = functionHelper.getFunction(136);
        info.setPosition(5);
        if (!moreFunctions.contains(info)) {
            moreFunctions.add(info);
            if (moreDialog != null && moreDialog.getAdapter() != null) {
                moreDialog.updateFunctions(moreFunctions);
                functionHelper.bindAdapter(moreDialog.getAdapter());
                moreDialog.getAdapter().notifyDataSetChanged();
            }
        } else {
            if (moreDialog != null) {
                moreDialog.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Inserts the split item 15 right after item 9, or first when 9 is absent.
     */
    public void showQualityItem() {
        FunctionViewInfo info = functionHelper.getFunction(15);
        if (!topFunctions.contains(info)) {
            int position = topFunctions.indexOf(functionHelper.getFunction(9));
            if (position != -1) {
                functionHelper.insertFunction(15, topFunctions, position + 1, false, topAdapter);
            } else {
                functionHelper.insertFunction(15, topFunctions, 0, false, topAdapter);
            }
        }
    }

    @Override
    public void setPlayerControl(PlayerControl control) {
        liveController = control;
        super.setPlayerControl(control);
    }

    /**
     * fast true stops PTZ; false starts it with -1.
     */
    public void onPtzTouchChanged(boolean fast) {
        if (getUserVisibleHint()) {
            if (fast) {
                controlPresenter.stopPtz();
            } else {
                controlPresenter.startPtz(-1);
            }
        }
    }

    /**
     * Inserts the pause item 152 after item 9 (first when 9 is absent) and marks 152 and 156
     * pressed when recognition is on.
     */
    public void showPauseItem(boolean recognition) {
        dismissLoading();
        FunctionViewInfo info = functionHelper.getFunction(152);
        if (!topFunctions.contains(info)) {
            FunctionViewInfo previous = functionHelper.getFunction(9);
            int pos = topFunctions.indexOf(previous);
            if (pos < 0) {
                pos = 0;
            } else {
                pos++;
            }
            functionHelper.insertFunction(152, topFunctions, pos, false, topAdapter);
        }
        functionHelper.setPressed(152, recognition, false);
        functionHelper.setPressed(156, recognition, false);
    }

    /**
     * The listener is replaced on every call, so confirming opens the latest uri, either in
     * another app or, when h5, in the in-app web page.
     */
    public void showOpenLinkDialog(@NonNull Uri uri, boolean h5) {
        if (getActivity() == null) {
            return;
        }
        if (openLinkDialog == null) {
            openLinkDialog = new MessageDialog(getActivity());
            openLinkDialog.show();
            openLinkDialog.showButtons();
            openLinkDialog.leftButton.setText(StringResourceIds.M);
            openLinkDialog.rightButton.setText(StringResourceIds.nC);
            openLinkDialog.messageView.setText(StringResourceIds.oC);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        MessageDialog.DialogListener listener = new MessageDialog.DialogListener() {
            @Override
            public void confirm(View view) {
                if (!h5) {
                    ActivityUtils2.startActivity(getContext(), intent);
                } else {
                    String url = intent.getData().toString();
                    BaseCommonH5Activity.startActivity(X35LiveControlFragment.this, url, null);
                }
            }

            @Override
            public void onDismiss2(boolean clicked) {
            }

            @Override
            public void cancel(View view) {
            }
        };
        openLinkDialog.setDialogListener(listener);
        if (!openLinkDialog.isShowing()) {
            openLinkDialog.show();
        }
    }

    /**
     * A pinch steps the ruler by 0.1 while the functions are enabled: a scale of 1 or more takes
     * 2.0 to 1.9, a smaller scale takes it to 2.1, and reset returns it to 1.
     */
    @Override
    public void onScaleGesture(float scale, boolean reset) {
        super.onScaleGesture(scale, reset);
        if (!functionHelper.isEnabled()) {
            return;
        }
        if (ruleViewActive) {
            if (ruleView != null) {
                if (reset) {
                    ruleView.setCurrentValue(1.0F);
                } else {
                    float realCurrentValue = ruleView.getRealCurrentValue();
                    float value = scale >= 1.0F ? realCurrentValue - 0.1F : realCurrentValue + 0.1F;
                    ruleView.setCurrentValue(value);
                }
            }
        }
    }

    public void onSensorValueChanged(int channel) {
        controlPresenter.updateStreamStates(null, new int[]{channel}, null);
    }

    /**
     * Sticky cruise status for the float layer; item 127 shows it as pressed.
     */
    public void onCruiseStateChanged(boolean set) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("cruise_status_change", set);
        EventBus.sendSticky(bundleListener, bundle);
        functionHelper.setPressed(127, set, false);
    }

    /**
     * Settings are reapplied on every show. The right button confirms with
     * onCloseConfirmed(false), and both buttons close the dialog.
     */
    public void showCloseConfirmDialog() {
        if (closeConfirmDialog == null) {
            closeConfirmDialog = new ButtonDialog(getContext());
        }
        if (!closeConfirmDialog.isShowing()) {
            closeConfirmDialog.show();
            closeConfirmDialog.titleView.setText(StringResourceIds.Ji);
            closeConfirmDialog.titleView.setTextSize(2, 15.0F);
            closeConfirmDialog.titleView.setVisibility(View.VISIBLE);
            closeConfirmDialog.leftButton.setText(StringResourceIds.M);
            closeConfirmDialog.leftButton.setVisibility(View.VISIBLE);
            closeConfirmDialog.setCanceledOnTouchOutside(false);
            closeConfirmDialog.messageView.setText(StringResourceIds.Cp);
            closeConfirmDialog.messageView.setTextSize(2, 13.0F);
            closeConfirmDialog.rightButton.setText(getString(StringResourceIds.if_));
            closeConfirmDialog.buttonLayout.setBackgroundResource(R.drawable.u);
            closeConfirmDialog.rightButton.setTextColor(getResources().getColor(R.color.R0));
            closeConfirmDialog.leftButton.setTextColor(getResources().getColor(R.color.C0));
            closeConfirmDialog.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeConfirmDialog.dismiss();
                    playPresenter.onCloseConfirmed(false);
                }
            });
            closeConfirmDialog.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeConfirmDialog.dismiss();
                }
            });
        }
    }

    /**
     * IoT trials are dismissed by the float layer, other trials by the local tips view.
     */
    @Override
    public void onTrialTipsDismissed(DeviceWrapper wrapper, int type, boolean reset) {
        if (type == PreviewContract.TYPE_IOT_TRIAL) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("iot_on_trail_dismiss_tips", true);
            if (reset) {
                bundle.putBoolean("iot_on_trail_reset", true);
            }
            EventBus.dispatch(bundleListener, bundle);
        } else if (uiHandler != null && trialTipsView != null) {
            dismissTrialTips();
        }
    }

    /**
     * With the pad on screen the float ad shows and the banner hides; otherwise the reverse. An ad
     * is loaded when its container is still empty.
     */
    @Override
    public void onVisibilityChanged(int status) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (mDisplayPTZControlSensor.getVisibility() == View.VISIBLE) {
            hideBannerAd();
            if (mAdFloatContainerFl.getChildCount() == 0) {
                playPresenter.loadAdBanner();
            } else {
                mAdFloatContainerFl.setVisibility(View.VISIBLE);
            }
        } else {
            hideFloatAd();
            if (mAdBannerContainerFl.getChildCount() == 0) {
                playPresenter.loadBannerAd();
            } else {
                mAdBannerContainerFl.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isCalling() {
        return callStatus != -1;
    }

    /**
     * The first success after the functions were disabled clears the overlays, resets the stream
     * info and enables the functions again, keeping presets (48, 49) disabled without PTZ.
     */
    @Override
    public void onPlaySuccess(int cid, int blEnd) {
        if (!functionHelper.isEnabled()) {
            sendPlayError(null);
            sendPlayPrompt(null, 0);
            playPresenter.updateStreamInfo(0, 0, 0, 0);
            functionHelper.setEnabled(true);
            if (!playPresenter.isPtzAvailable()) {
                functionHelper.setFunctionEnabled(functionHelper.getFunction(48), false);
                functionHelper.setFunctionEnabled(functionHelper.getFunction(49), false);
            }
        }
        FunctionViewInfo btn = functionHelper.getFunction(27);
        // Pushes the sound state from item 27 to the stream.
        controlPresenter.setDetectionState(btn.isPressed(), false);
        playPresenter.onStreamState(0);
        // A call that failed while the stream was down is retried now.
        if (callPending) {
            call();
            callPending = false;
        }
        // Preview-ready is posted once per play; refreshPending stays set until something clears
        // it.
        if (uiHandler != null && !refreshPending) {
            refreshPending = true;
            uiHandler.sendEmptyMessage(119);
        }
    }

    /**
     * Alarm-follow item 124 at position 1 of the More sheet.
     */
    public void showAlarmFollowItem(boolean alarmOn) {
        FunctionViewInfo info = functionHelper.getFunction(124);
        info.setPosition(1);
        info.setPressed(alarmOn);
        if (!moreFunctions.contains(info)) {
            moreFunctions.add(info);
        }
    }

    /**
     * Hot-shot list that holds the screen in portrait. Picking an item replaces the list with its
     * detail dialog, and dismissing the list releases the orientation.
     */
    @Override
    public void showHotShotListDialog(@NonNull List<APHotShotInfo> list) {
        if (getContext() == null) {
            return;
        }
        if (hotShotDialog == null) {
            hotShotDialog = new HotShotListDialog(getContext());
            hotShotDialog.show();
            hotShotDialog.setListener(new HotShotListDialog.Listener() {
                @Override
                public void onDismissed() {
                    displayHost.requestOrientation(-1);
                }

                @Override
                public void onItemClick(int position, APHotShotInfo info) {
                    hotShotDialog.dismiss();
                    showHotShotDialog(info);
                }
            });
        }
        hotShotDialog.setData(list);
        if (!hotShotDialog.isShowing()) {
            hotShotDialog.show();
        }
        displayHost.requestOrientation(1);
    }

    /**
     * Ignored unless the page is resumed. Connecting sets status 2 for full-duplex (talk starts at
     * once) or 1 for hold-to-talk; ending resets to -1, releases the orientation and tells the
     * user.
     */
    @Override
    public void onCallStateChanged(boolean connected, boolean updateDetection) {
        if (!isResumed()) {
            return;
        }
        if (connected) {
            showTalkingState(updateDetection);
            if (playPresenter.isFullDuplex()) {
                controlPresenter.setMode(1);
                controlPresenter.startTalk();
                callStatus = 2;
            } else {
                callStatus = 1;
            }
        } else {
            resetTalkIcon2();
            displayHost.requestOrientation(-1);
            if (playPresenter.isFullDuplex()) {
                showToast(StringResourceIds.wp);
            } else {
                ToastUtils2.show(getContext(), StringResourceIds.vc);
                sendCallingStatus(false);
            }
            callStatus = -1;
        }
        sendCallStatus();
        talkHelper.setEnabled(true);
    }

    public void removeLiveControlItem() {
        FunctionViewInfo info = functionHelper.getFunction(136);
        if (moreFunctions.contains(info)) {
            functionHelper.removeFunction(136, moreFunctions);
        }
    }

    /**
     * Turns an error code into an overlay message and then disables the functions, stops PTZ and
     * hangs up. The first error is logged unless the preview log was already reported.
     */
    @Override
    public void onPlayError(int cid, int channel) {
        if (!stopRecorded) {
            PreviewPlotLogger.get().LoadStatus(false);
            PreviewPlotLogger.get().Msg("" + cid);
        }
        dismissTrialTips();
        String exception = null;
        // -60 lets preview-ready and trial tips run again on the next play; -90 produces no
        // message.
        if (cid == -60) {
            exception = getResString(StringResourceIds.Cn);
            refreshPending = false;
            cloudWatchFlag = true;
        } else if (cid != -90) {
            switch (cid) {
                case -220: {
                    // Same message rules as the count-timeout event in bundleListener.
                    int leftTimes = playPresenter.getTrialDaysLeft();
                    if (leftTimes <= 0) {
                        exception = getResString(StringResourceIds.PJ);
                        break;
                    }
                    exception = "iot_on_trail_count_timeout" + getString(StringResourceIds.iN, "" + leftTimes);
                    break;
                }
                case -210:
                    exception = getResString(StringResourceIds.UJ);
                    break;
                case -200:
                    exception = getResString(StringResourceIds.PJ);
                    break;
                case -190:
                    exception = getResString(StringResourceIds.iM);
                    break;
                case -180:
                    exception = getResString(StringResourceIds.zH);
                    break;
                case -170:
                    exception = getResString(StringResourceIds.Lh);
                    break;
                case -160:
                    exception = getResString(StringResourceIds.hl);
                    break;
                case -150:
                    exception = getResString(StringResourceIds.fg);
                    break;
                case -130:
                    exception = getResString(StringResourceIds.Tj);
                    break;
                case -40:
                    exception = getResString(StringResourceIds.cy);
                    break;
                case -30:
                    // On a multi-channel device, -30 lists the failing channels numbered from 1 in
                    // a cloud tip instead: stored [2, 0] plus channel 1 sorts to [0, 1, 2] and
                    // reads "1, 2, 3". This case returns early and leaves the functions as they
                    // are.
                    if (playPresenter.hasMultipleChannels()) {
                        if (!channelOpenStates.contains(channel)) {
                            channelOpenStates.add(Integer.valueOf(channel));
                        }
                        Collections.sort(channelOpenStates, new Comparator<Integer>() {
                            @Override
                            public int compare(Integer value0, Integer value1) {
                                return value0.compareTo(value1);
                            }
                        });
                        StringBuilder states = new StringBuilder();
                        for (int i = 0; i < channelOpenStates.size(); i++) {
                            states.append(channelOpenStates.get(i).intValue() + 1);
                            if (i != channelOpenStates.size() - 1) {
                                states.append(", ");
                            }
                        }
                        showCloudTip(getResString(StringResourceIds.t4) + states.toString() + getResString(StringResourceIds.v9));
                        return;
                    }
                    exception = getResString(StringResourceIds.fg);
                    break;
                case -20:
                    if (playPresenter.isBatteryDevice()) {
                        exception = getResString(StringResourceIds.ng);
                        break;
                    }
                    if (playPresenter.isSleepSupported()) {
                        exception = getResString(StringResourceIds.ng);
                        break;
                    }
                    exception = getResString(StringResourceIds.by);
                    break;
                default: {
                    String defaultError = getResString(StringResourceIds.Xy);
                    // While the hot-shot tip is open, the generic error is replaced by QD.
                    exception = tipDialog != null && tipDialog.isShowing() ? getResString(StringResourceIds.QD) : defaultError;
                    functionHelper.getFunction(30);
                    break;
                }
            }
        }
        if (exception != null) {
            sendPlayError(exception);
        }
        if (callPending) {
            callPending = false;
        }
        // Item 90 stays usable even while everything else is disabled.
        functionHelper.setEnabledExcept(false, 90);
        if (playPresenter.isLteEnabled() && -130 == cid) {
            functionHelper.resetFunction(functionHelper.getFunction(112));
        }
        sendEnableState();
        controlPresenter.stopPtz();
        if (callStatus != -1) {
            controlPresenter.cancelCall();
            // Without network the talk button stays disabled after the hang-up.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                talkHelper.setEnabled(false);
            }
        }
        // With the generic or QD error, an item 30 still pressed goes through
        // setMicEnabled(false).
        if ((getResString(StringResourceIds.Xy).equals(exception) || getResString(StringResourceIds.QD).equals(exception))
                && functionHelper.getFunction(30).isPressed()) {
            setMicEnabled(false);
        }
    }

    /**
     * Items 30 and 31 show the open state before the base class handles it.
     */
    @Override
    public void onAudioOpened(int channel) {
        functionHelper.setPressed(30, true, false);
        functionHelper.setPressed(31, true, false);
        super.onAudioOpened(channel);
    }

    /**
     * A full-duplex talk stops its audio. For hold-to-talk with the wave showing, a synthetic
     * ACTION_CANCEL goes through onTouch, which stops talking and hides the wave.
     */
    @Override
    public void onCallStopped(boolean updateDetection) {
        if (playPresenter.isFullDuplex() && callStatus == 2) {
            controlPresenter.stopTalk();
        } else if (mTalkWaveIv.getVisibility() == View.VISIBLE) {
            long uptimeMillis = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(uptimeMillis, 100L + uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
            mTalkIv.onTouchEvent(event);
            onTouch(mTalkIv, event);
        }
        callStatus = -1;
        stopTalk(updateDetection);
        sendCallStatus();
    }

    /**
     * The text is the Hf prefix, then the days part when days > 0, the hours part when hours or
     * days > 0, then the minutes and the m8 suffix.
     */
    public void showCloudExpireTime(boolean expired, long millis) {
        int seconds = (int) (millis / 1000L);
        int minutes = TimeUtils2.getMinutes(seconds);
        int hours = TimeUtils2.getHours(seconds);
        int days = TimeUtils2.getDays(seconds);
        String text = getResString(StringResourceIds.Hf);
        if (days > 0) {
            text = text + String.format(getResString(StringResourceIds.sj), Integer.valueOf(days));
        }
        showCloudTip((hours > 0 || days > 0 ? text + String.format(getResString(StringResourceIds.Ff), Integer.valueOf(hours)) : text)
                + minutes + getResString(StringResourceIds.m8));
    }

    /**
     * Undoes onDigitalZoomSupported: pad margins go back to 0, the ruler's listener is removed,
     * and the ruler is hidden and reset.
     */
    @Override
    public void onDigitalZoomClosed() {
        ruleViewActive = false;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDisplayPTZControlSensor.getLayoutParams();
        layoutParams.setMargins(0, layoutParams.topMargin, 0, 0);
        mDisplayPTZControlSensor.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams hideParams = (FrameLayout.LayoutParams) mPtzHideIv.getLayoutParams();
        hideParams.rightMargin = 0;
        mPtzHideIv.setLayoutParams(hideParams);
        ruleView.setOnValueChangedListener(null);
        mRuleViewLayout.setVisibility(View.GONE);
        resetRuleView();
    }

    /**
     * Opens the cloud store with the bundle built for the ad, if there is one.
     */
    @Override
    public void onCloudAdClicked(ADInfo.DataBean bean, int position, boolean isFloat) {
        Bundle bundle = playPresenter.handleAdSkip(bean, position, isFloat);
        if (bundle != null) {
            IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
            router.with(bundle);
            router.go(this);
        }
    }

    /**
     * LoadingDialog2 built on first use, when an activity is present.
     */
    @Override
    public void showLoading() {
        if (loadingDialog == null && getActivity() != null) {
            loadingDialog = new LoadingDialog2(getActivity());
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void onViewClicked(View view, int key) {
        view.getId();
    }

    /**
     * Returns whether the password check passes. The alarm is stopped in either case, but a call
     * is hung up only when the check passes.
     */
    @Override
    public boolean canLeave() {
        boolean canControl = controlPresenter.checkPassword(getResString(StringResourceIds.aC));
        if (canControl && callStatus != -1) {
            controlPresenter.cancelCall();
        }
        controlPresenter.onStopRequest();
        d8();
        return canControl;
    }

    /**
     * On success or without network the orientation is released and the user told; with network
     * but a failure, the storage dialog opens. Preview restarts whenever network is present.
     */
    @Override
    public void onHotShotConnectResult(boolean success) {
        boolean applicable = getContext() != null && NetworkUtils.isNetworkAvailable(getContext());
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        if (success) {
            displayHost.requestOrientation(-1);
            ToastMaker.make(getContext(), getResString(StringResourceIds.j0)).show();
        } else if (!applicable) {
            displayHost.requestOrientation(-1);
            ToastMaker.make(getContext(), getResString(StringResourceIds.gx)).show();
        } else {
            showStorageDialog();
        }
        if (applicable) {
            controlPresenter.startPreview();
            sendPlayError(null);
        }
    }

    /**
     * Sets up the pad once PTZ support is known. Zoom shows the pad without its hide button,
     * pan-only shows it with the button, and neither hides the pad and offers the show button; the
     * isLieJuStyle() check turns both off.
     */
    public void onPtzSupported(boolean hasZoom, boolean hasPan, boolean savable) {
        liveStarted = true;
        if (presenter == null && getArguments() != null) {
            presenter = new DeviceCapturePresenter();
            presenter.parseArguments(getArguments());
            presenter.setChannel(getChannel());
        }
        if (JAODMManager.mJAODMManager.getJaMe().isLieJuStyle()) {
            hasZoom = false;
            hasPan = false;
        }
        if (hasZoom) {
            mDisplayPTZControlSensor.setVisibility(View.VISIBLE);
            mPtzShowIv.setVisibility(View.GONE);
            mPtzHideIv.setVisibility(View.GONE);
            ptzHideShown = false;
            mDisplayPTZControlSensor.setListener(this);
            playPresenter.onPtzShown();
            if (playPresenter.isPtzAvailable()) {
                mOpenPTZProIv.setVisibility(View.VISIBLE);
            } else {
                // Without PTZ available, the opener appears only when presets are savable.
                mOpenPTZProIv.setVisibility(savable ? View.VISIBLE : View.GONE);
            }
            layoutTalkButton(false);
        } else if (hasPan) {
            mDisplayPTZControlSensor.setVisibility(View.VISIBLE);
            mPtzShowIv.setVisibility(View.GONE);
            mPtzHideIv.setVisibility(View.VISIBLE);
            ptzHideShown = true;
            mDisplayPTZControlSensor.setListener(this);
            playPresenter.onPtzShown();
            if (playPresenter.isPtzAvailable()) {
                mOpenPTZProIv.setVisibility(View.VISIBLE);
            } else {
                mOpenPTZProIv.setVisibility(savable ? View.VISIBLE : View.GONE);
            }
            layoutTalkButton(false);
        } else {
            mDisplayPTZControlSensor.setVisibility(View.GONE);
            mPtzShowIv.setVisibility(View.VISIBLE);
            mPtzHideIv.setVisibility(View.GONE);
            ptzHideShown = true;
            mDisplayPTZControlSensor.setListener(null);
            mOpenPTZProIv.setVisibility(View.GONE);
            layoutTalkButton(true);
        }
        // A camera that can pan offers its cruise in the More sheet.
        if (hasPan) {
            showCruiseItem();
        } else {
            hideCruiseItem();
        }
        refreshFunctionList(true);
    }

    /**
     * Switching to a different channel stops a running alarm, or otherwise re-announces the idle
     * alarm state. The first call of this method also starts preview.
     */
    @Override
    public void onChannelChanged(boolean fromUser, int position, int channel) {
        if (controlPresenter.getChannel() != channel) {
            if (alarmActive) {
                controlPresenter.onStopRequest();
                d8();
            } else {
                sendAlarmAction();
            }
        }
        controlPresenter.selectChannel(channel);
        playPresenter.onChannelSelected(channel);
        if (presenter != null) {
            presenter.setChannel(channel);
            hidePTZProView();
        }
        if (!liveInitialized) {
            liveInitialized = true;
            startPreview();
        }
        setTalkWaveVisible(false);
    }

    /**
     * Coming on screen rebinds the player and replays the orientation, restores cruise and sound
     * items and reloads the ruler's zoom. Going off screen hides the keyboard and reports the
     * preview log once.
     */
    @Override
    public void onVisibleChanged(boolean visible, boolean screen) {
        super.onVisibleChanged(visible, screen);
        if (visible) {
            if (screen) {
                playPresenter.bindPlayer(liveController, false, true);
                changeOrientation(orientation);
            }
            if (cruiseSupported) {
                showCruiseItem();
            }
            if (displayHost != null) {
                functionHelper.setPressed(27, displayHost.isDetectionOn(), false);
                functionHelper.setPressed(28, displayHost.isDetectionOn(), false);
            }
            if (ruleViewActive && ruleView != null && mRuleViewText != null) {
                float value = playPresenter.getZoomLevel();
                // Zoom levels below 1 leave the ruler as it is.
                if (Float.compare(value, 1.0F) != -1) {
                    ruleView.setCurrentValue(value);
                    mRuleViewText.setText(formatZoom(value));
                }
            }
        } else {
            hideKeyboard();
            if (screen && !stopRecorded) {
                playPresenter.reportPreviewLog();
                stopRecorded = true;
            }
        }
        controlPresenter.setSwitchState(visible, screen);
        playPresenter.onVisibilityChanged(visible, screen);
    }

    /**
     * Bundles under key "Live" from other pages, mirrored here without echoing them back.
     */
    @Override
    public Object onEvent(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        if (bundle.containsKey("call_status")) {
            int status = bundle.getInt("call_status");
            if (callStatus != status) {
                switch (status) {
                    case 0:
                        functionHelper.setFunctionEnabled(functionHelper.getFunction(18), false);
                        mTalkIv.setImageResource(R.mipmap.t8);
                        startTalkAnimation();
                        hidePTZProView();
                        break;
                    // Another page's full-duplex call starts talking here when call_action is set;
                    // a half-duplex one becomes status 1. This case then falls through to the
                    // connected look of case 1.
                    case 2:
                        if (bundle.containsKey("call_action") && bundle.getBoolean("call_action")) {
                            if (playPresenter.isFullDuplex()) {
                                controlPresenter.setMode(1);
                                controlPresenter.startTalk();
                            } else {
                                status = 1;
                            }
                        }
                        // 继续按状态 1 处理
                    case 1:
                        functionHelper.resetFunction(functionHelper.getFunction(18));
                        controlPresenter.setTalkAnimator(animationListener, true);
                        showTalkingState(false);
                        break;
                    default:
                        stopTalk(false);
                        break;
                }
                callStatus = status;
            }
        }
        if (bundle.containsKey("calling_fail_status")) {
            callPending = true;
        }
        if (bundle.containsKey("alarm_action")) {
            boolean alarmOn = bundle.getBoolean("alarm_action");
            // Without item 103 in the bar there is no countdown to show, so only the flag follows.
            if (!bottomFunctions.contains(functionHelper.getFunction(103))) {
                alarmActive = alarmOn;
                return null;
            }
            if (!isAdded() || isDetached() || alarmOn == alarmActive) {
                return null;
            }
            if (alarmOn) {
                // false keeps startCountdown from sending the state back to its sender.
                startCountdown(false);
            } else {
                if (expireCountDownTimer != null) {
                    expireCountDownTimer.cancel();
                }
                if (countdownIconIv != null) {
                    countdownIconIv.setImageResource(R.mipmap.Y7);
                }
                if (countdownTextTv != null) {
                    countdownTextTv.setTextColor(ResourcesCompat.getColor(requireContext().getResources(), R.color.C0, null));
                }
                alarmActive = false;
            }
        }
        if (bundle.containsKey("digital_zoom")) {
            float value = bundle.getFloat("digital_zoom");
            if (ruleView != null && ruleViewActive) {
                ruleView.setCurrentValue(value);
                if (mRuleViewText != null) {
                    mRuleViewText.setText(formatZoom(value));
                }
            }
        }
        if (bundle.containsKey("digital_zoom_guild") && ruleViewActive) {
            HabitPrefs.setShowDigitalZoomGuide(false);
            showDigitalZoomGuide();
        }
        return null;
    }

    /**
     * Alarm-sound item 159 at position 7 of the More sheet.
     */
    public void showAlarmSoundItem(boolean alarmOn) {
        FunctionViewInfo info = functionHelper.getFunction(159);
        info.setPosition(7);
        info.setPressed(alarmOn);
        if (!moreFunctions.contains(info)) {
            moreFunctions.add(info);
        }
    }

    @Override
    public void hideBannerAd() {
        if (getActivity().isFinishing()) {
            return;
        }
        mAdBannerContainerFl.setVisibility(View.GONE);
    }

    public void hideDetectionItem() {
        functionHelper.removeFunction(9, topFunctions);
    }

    /**
     * Attaches the banner, but shows it only while the pad is hidden, because the float ad takes
     * that place otherwise.
     */
    @Override
    public void showBannerAd(View bannerView, View extraView) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (bannerView != null) {
            mAdBannerContainerFl.addView(bannerView);
            if (extraView != null) {
                mAdBannerContainerFl.addView(extraView);
            }
        }
        if (mDisplayPTZControlSensor.getVisibility() == View.VISIBLE) {
            return;
        }
        hideFloatAd();
        mAdBannerContainerFl.setVisibility(View.VISIBLE);
    }

    /**
     * Direction 2 resets the stored orientation to 0 while the page is visible; the stream states
     * are updated either way.
     */
    public void onSensorChanged(int direction, int[] values, int[] ambient, int[] lightness) {
        if (getUserVisibleHint()) {
            if (direction == 2) {
                orientation = 0;
            }
            playPresenter.onSensorChanged(direction);
        }
        controlPresenter.updateStreamStates(values, ambient, lightness);
    }

    /**
     * Builds the PTZ "more" popup 20 dp narrower than the screen. Cruise (1) needs PTZ support and
     * no cruise lock, calibration (8) shows until calibrated, privacy (2) when supported, and
     * smooth (4) is always added.
     */
    public void showPtzMorePopup(boolean show) {
        if (!show) {
            return;
        }
        PtzMorePopup.Builder builder = new PtzMorePopup.Builder(requireContext());
        Drawable drawable = requireContext().getResources().getDrawable(R.drawable.b, null);
        drawable.setTint(getResources().getColor(R.color.d0));
        if (presenter.hasPtzSupport() && !controlPresenter.isCruiseLocked()) {
            builder.addItem(1);
        }
        if (!presenter.isCalibrated()) {
            builder.addItem(8);
        }
        if (presenter.isPrivacySupported()) {
            builder.addItem(2);
        }
        builder.addItem(4);
        builder.setBackground(drawable);
        builder.setSize(DensityUtils.getDisplayMetrics(requireContext()).widthPixels - DensityUtils.dp2px(requireContext(), 20.0F), -2);
        builder.setTextColor(ContextCompat.getColor(getContext(), R.color.A));
        builder.setOnItemClickListener(new PtzMorePopup.OnItemClickListener() {
            @Override
            public void onItemClick(PopupWindow window, int type) {
                switch (type) {
                    case 1:
                        // Cruise settings open only if the page may be left.
                        if (!canLeave()) {
                            return;
                        }
                        openCruiseSetting();
                        break;
                    case 2:
                        displayHost.getTracker().trackPrivacy();
                        togglePrivacy();
                        break;
                    case 4:
                        toggleSmooth();
                        break;
                    case 8:
                        startCalibration();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.build().showAtLocation(mDisplayLiveControlFl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Ignored while the player holds a lock; otherwise stored and passed to the host as the screen
     * mode.
     */
    @Override
    public void changeOrientation(int orientation) {
        if (liveController.getLockCount() > 0) {
            return;
        }
        this.orientation = orientation;
        displayHost.setScreenMode(orientation);
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Turns pad directions into PTZ moves while visible. Pad mode 1 blocks up and down, mode 2
     * blocks left and right, and other positions stop.
     */
    @Override
    public void onDirection(int position) {
        if (getUserVisibleHint()) {
            if (presenter != null && presenter.isPtzAvailable()) {
                if (displayHost != null && displayHost.getTracker() != null) {
                    displayHost.getTracker().trackPtzSource(1);
                }
                switch (position) {
                    case 1:
                        if (mDisplayPTZControlSensor.getCurrentMode() == 1) {
                            return;
                        }
                        presenter.moveUp();
                        break;
                    case 2:
                        if (mDisplayPTZControlSensor.getCurrentMode() == 1) {
                            return;
                        }
                        presenter.moveDown();
                        break;
                    case 3:
                        if (mDisplayPTZControlSensor.getCurrentMode() == 2) {
                            return;
                        }
                        presenter.moveLeft();
                        break;
                    case 4:
                        if (mDisplayPTZControlSensor.getCurrentMode() == 2) {
                            return;
                        }
                        presenter.moveRight();
                        break;
                    default:
                        presenter.stop();
                        break;
                }
            }
        }
    }

    /**
     * Stops a running alarm countdown on this page: the timer is cancelled, the idle icon and
     * color are restored, and the state is announced sticky.
     */
    public void d8() {
        if (isAdded() && !isDetached() && alarmActive) {
            if (expireCountDownTimer != null) {
                expireCountDownTimer.cancel();
            }
            if (countdownIconIv != null) {
                countdownIconIv.setImageResource(R.mipmap.Y7);
            }
            if (countdownTextTv != null) {
                countdownTextTv.setTextColor(ResourcesCompat.getColor(requireContext().getResources(), R.color.C0, null));
            }
            alarmActive = false;
            sendAlarmAction();
        }
    }

    /**
     * Showing the tip also places it over the cloud icon once the bar has laid out.
     */
    @Override
    public void showCloudExpireTip(boolean show) {
        mCloudExpireContentTv.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            postCloudTipPosition();
        }
    }

    public void showUnsupportedTip() {
        showErrorTip(getResString(StringResourceIds.Kq), true);
    }

    /**
     * Record item 133 at position 4 of the More sheet.
     */
    public void showRecordItem() {
        FunctionViewInfo info = functionHelper.getFunction(133);
        info.setPosition(4);
        if (!moreFunctions.contains(info)) {
            moreFunctions.add(info);
        }
    }

    /**
     * Switches to playback if the page may be left: it hangs up, clears prompts, errors, tips and
     * the ruler, and turns detection off. Index 1 also marks the entry.
     */
    public boolean openPlayback(int index) {
        if (!canLeave()) {
            return false;
        }
        if (callStatus != -1) {
            controlPresenter.cancelCall();
        }
        sendPlayPrompt(null, 0);
        sendPlayError(null);
        closeMorePopup();
        resetRuleView();
        dismissTrialTips();
        controlPresenter.setDetectionState(false, false, false, false);
        if (index == 1) {
            displayHost.setPlaybackEntry(1);
        }
        displayHost.switchToPlayback(index);
        // A held PTZ press is cancelled with a synthetic ACTION_CANCEL so the pad stops moving.
        if (mDisplayPTZControlSensor.getVisibility() == View.VISIBLE) {
            long now = SystemClock.uptimeMillis();
            MotionEvent e = MotionEvent.obtain(now, 100L + now, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
            mDisplayPTZControlSensor.onTouch(mDisplayPTZControlSensor, e);
        }
        return true;
    }

    /**
     * One counter-clockwise turn of the playback icon over 1.5 s, cleared when it ends.
     */
    public void playRefreshAnimation(boolean slip) {
        if (mPlayBackIv == null) {
            return;
        }
        RotateAnimation animation = new RotateAnimation(0.0F, -359.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(1500L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mPlayBackIv.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        mPlayBackIv.setAnimation(animation);
        mPlayBackIv.setBackgroundColor(Color.TRANSPARENT);
        animation.start();
    }

    public void onSessionExpired() {
        handleSessionExpired();
    }

    /**
     * IoT trials are shown by the float layer. Other trials use the local tips view and only while
     * cloudWatchFlag allows it.
     */
    @Override
    public void showTrialTips(DeviceWrapper wrapper, int type, String tips) {
        if (type == PreviewContract.TYPE_IOT_TRIAL) {
            Bundle bundle = new Bundle();
            bundle.putString("iot_on_trail_show_tips", tips);
            bundle.putBoolean("iot_on_trail_show_tips_config", false);
            bundle.putInt("iot_on_trail_show_tips_TYPE", 1);
            EventBus.dispatch(bundleListener, bundle);
        } else {
            if (!cloudWatchFlag) {
                return;
            }
            if (trialTipsView == null) {
                trialTipsView = new TrialTipsDialog(getActivity(), mDisplayLiveControlFl);
                trialTipsView.setOnCloudClickListener(view -> onTrialTipsClick(view));
            }
            trialTipsView.bindDevice(wrapper);
            trialTipsView.setTopOffset(-mDisplayLiveControlFl.getHeight());
            trialTipsView.setTrialText(tips);
            trialTipsView.showTips();
        }
    }

    @Override
    public void hideFloatAd() {
        if (getActivity().isFinishing()) {
            return;
        }
        mAdFloatContainerFl.setVisibility(View.GONE);
    }

    /**
     * Closes the PTZ panel by reversing both open animations. The flag drops first so the
     * listeners treat the run as a close; below API 26 the set is replayed through
     * ReverseInterpolator because AnimatorSet.reverse is not there.
     */
    @OnClick(8442)
    public final void hidePTZProView() {
        int sdkInt = Build.VERSION.SDK_INT;
        ptzProExpanded = false;
        hideKeyboard();
        if (mDisplayPTZControlSensor != null) {
            if (ptzShowAnimSet != null) {
                if (sdkInt >= Build.VERSION_CODES.O) {
                    ptzShowAnimSet.reverse();
                } else {
                    ptzShowAnimSet.setInterpolator(new ReverseInterpolator());
                    ptzShowAnimSet.start();
                }
            }
            if (presetAnimSet != null) {
                if (sdkInt >= Build.VERSION_CODES.O) {
                    presetAnimSet.reverse();
                } else {
                    presetAnimSet.setInterpolator(new ReverseInterpolator());
                    presetAnimSet.start();
                }
            }
        }
    }

    /**
     * Removes every PTZ view, detaches the capture presenter, lays the talk button out large and
     * rebuilds the bottom bar without PTZ items.
     */
    public void onPtzUnsupported() {
        liveStarted = true;
        mPtzShowIv.setVisibility(View.GONE);
        mPtzHideIv.setVisibility(View.GONE);
        mOpenPTZProIv.setVisibility(View.GONE);
        mDisplayPTZControlSensor.setVisibility(View.GONE);
        mDisplayPTZControlSensor.setListener(null);
        mZoomFocusLayout.setVisibility(View.GONE);
        mPresetLayout.setVisibility(View.GONE);
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        layoutTalkButton(true);
        hideCruiseItem();
        refreshFunctionList(false);
    }

    public boolean switchStreamType(int streamType) {
        boolean value = controlPresenter.switchStreamMode(streamType);
        updateTalkIcon(streamType);
        return value;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.o2;
    }

    @Override
    public void onLteFlow(float traffic) {
        sendLteFlow(traffic);
    }

    /**
     * Resets the talk button and hides the tip. updateDetection turns sound off with the same
     * three steps showTalkingState uses to turn it on.
     */
    public void stopTalk(boolean updateDetection) {
        resetTalkIcon2();
        mTalkTipsTv.setVisibility(View.GONE);
        if (updateDetection) {
            if (displayHost != null) {
                displayHost.setDetectionOn(false);
            }
            functionHelper.setPressed(27, false, false);
            functionHelper.setPressed(28, false, false);
            controlPresenter.setDetectionState(false, false);
        }
    }

    /**
     * Directions 0 to 3 move right, left, down and up, and 15 is the release. Going from 0
     * straight to 2 stops first and then moves down; a release stops after 300 ms.
     */
    public void onPtzMove(int direction) {
        if (direction != 15) {
            displayHost.getTracker().trackPtz();
            cancelPtzStop();
            if (currentChannel != -1 && currentChannel != direction) {
                presenter.stop();
            }
            currentChannel = direction;
        }
        boolean moving = true;
        if (direction == 0) {
            presenter.moveRight();
        } else if (direction == 1) {
            presenter.moveLeft();
        } else if (direction == 2) {
            presenter.moveDown();
        } else if (direction == 3) {
            presenter.moveUp();
        } else if (direction == 15) {
            Message message = Message.obtain();
            message.what = 35;
            uiHandler.sendMessageDelayed(message, 300L);
            moving = false;
        }
        if (moving) {
            SoundManager.getInstance().playMove();
            return;
        }
        SoundManager.getInstance().stop();
    }

    public void onTalkReleased() {
        mTalkIv.setImageResource(R.mipmap.c8);
    }

    /**
     * Alarm switch item 121 at position 0 of the More sheet.
     */
    public void showAlarmSwitchItem(boolean alarmOn) {
        FunctionViewInfo info = functionHelper.getFunction(121);
        info.setPosition(0);
        info.setPressed(alarmOn);
        if (!moreFunctions.contains(info)) {
            moreFunctions.add(info);
        }
    }

    /**
     * Stream item 9 goes first in the top bar.
     */
    public void showDetectionItem() {
        FunctionViewInfo info = functionHelper.getFunction(9);
        if (!topFunctions.contains(info)) {
            functionHelper.insertFunction(9, topFunctions, 0, false, topAdapter);
        }
    }

    /**
     * Built once and reshown. Both buttons end with onStopRequest; confirming starts the alarm
     * first.
     */
    @Override
    public void showAlarmConfirmDialog() {
        if (alarmDialog == null) {
            alarmDialog = new MessageDialog(requireContext());
            alarmDialog.show();
            alarmDialog.setCancelable(false);
            alarmDialog.titleView.setText(StringResourceIds.Q7);
            alarmDialog.titleView.setVisibility(View.VISIBLE);
            alarmDialog.setTitleTopMargin(19.0F);
            alarmDialog.messageView.setText(getResString(StringResourceIds.wt));
            alarmDialog.rightButton.setText(getResString(StringResourceIds.f));
            alarmDialog.leftButton.setText(getResString(StringResourceIds.M));
            alarmDialog.setMessageMargins(17.0F, 14.0F, 17.0F, 14.0F);
            alarmDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View view) {
                    controlPresenter.onStopRequest();
                }

                @Override
                public void confirm(View view) {
                    startAlarm();
                    controlPresenter.onStopRequest();
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }
            });
        } else {
            alarmDialog.show();
        }
    }

    /**
     * Calls a preset typed into the field. Fast-preset devices accept 1 to 255, others 7 to 255,
     * and the device gets the number minus one: "7" becomes fastCall(6), while "6" is refused with
     * a toast.
     */
    @OnClick(5333)
    public final void onClickPtzProFastSetCall() {
        int tipRes;
        if (presenter.isFastPreset()) {
            tipRes = StringResourceIds.wJ;
        } else {
            tipRes = StringResourceIds.gB;
        }
        String text = mPtzProPresetEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastMaker.make(getActivity(), getContext().getString(tipRes)).show();
            return;
        }
        int parseInt = Integer.parseInt(text);
        if (parseInt > (presenter.isFastPreset() ? 0 : 6) && parseInt <= 255) {
            mPtzProPresetEdit.setText("");
            presenter.fastCall(parseInt - 1);
            return;
        }
        ToastMaker.make(getActivity(), getContext().getString(tipRes)).show();
    }

    /**
     * Saves the current position as the typed preset, with the same range and offset as the call
     * button.
     */
    @OnClick(5334)
    public final void onClickPtzProPresetFastSetting() {
        int tipRes;
        if (presenter.isFastPreset()) {
            tipRes = StringResourceIds.wJ;
        } else {
            tipRes = StringResourceIds.gB;
        }
        String text = mPtzProPresetEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastMaker.make(getActivity(), getContext().getString(tipRes)).show();
            return;
        }
        int parseInt = Integer.parseInt(text);
        if (parseInt > (presenter.isFastPreset() ? 0 : 6) && parseInt <= 255) {
            mPtzProPresetEdit.setText("");
            presenter.fastSet(parseInt - 1);
            return;
        }
        ToastMaker.make(getActivity(), getContext().getString(tipRes)).show();
    }

    /**
     * Landscape closes the portrait popups, dialogs, tips, pending zoom and guide, and may reset
     * the landscape function. The split popup closes on any change, and the video mode follows the
     * new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (optionsPopup != null && optionsPopup.isShowing()) {
                optionsPopup.dismiss();
            }
            if (moreDialog != null && moreDialog.isShowing()) {
                moreDialog.dismiss();
            }
            if (presetDialog != null && presetDialog.isShowing()) {
                presetDialog.dismiss();
            }
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            dismissTrialTips();
            sendCallStatus();
            hideLandscapeTips();
            hideLandscapePopups();
            if (getUserVisibleHint()) {
                if (HabitPrefs.isLandscapeFunctionEnabled()) {
                    controlPresenter.resetLandscapeFunction();
                    FunctionViewInfo info = functionHelper.getFunction(148);
                    if (info != null) {
                        functionHelper.setPressed(info, true, false);
                    }
                }
                if (uiHandler != null) {
                    uiHandler.removeMessages(118);
                }
                if (ruleView != null && ruleViewActive) {
                    resetRuleView();
                }
                if (guideController != null) {
                    guideController.remove();
                    guideController = null;
                }
            }
        }
        if (streamPopup != null && streamPopup.isShowing()) {
            streamPopup.dismiss();
        }
        if (getUserVisibleHint()) {
            controlPresenter.updateVideoMode(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE, true);
        }
    }

    /**
     * Restores the cruise flag. A guide listener fragment left from an earlier instance gets an
     * empty lifecycle and is removed.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            cruiseSupported = savedInstanceState.getBoolean("SUPPORT_CRUISE", false);
            Fragment fragment = getChildFragmentManager().findFragmentByTag("listener_fragment");
            if (fragment instanceof V4ListenerFragment) {
                ((V4ListenerFragment) fragment).setFragmentLifecycle(new FragmentLifecycleAdapter() {
                });
                getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Ends call and alarm, stops the stream, closes every dialog and releases the handler and
     * presenter before super.onDestroyView; the bus, helpers and LiveDataBus keys go after.
     */
    @Override
    public void onDestroyView() {
        IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
        IOTOnTrialTipsTool.getInstance().putOverrideFlag("preview_with_playback", false);
        KeyboardUtils.unregisterSoftInputChangedListener(getActivity().getWindow());
        if (callStatus != -1) {
            controlPresenter.cancelCall();
        }
        if (alarmActive) {
            controlPresenter.onStopRequest();
            d8();
        }
        dismissTrialTips();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(callStatusReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(networkReceiver);
        controlPresenter.stopStream();
        if (presenter != null) {
            presenter.detachView();
        }
        mDisplayPTZControlSensor.setListener(null);
        mDisplayPTZControlSensor.setVisibilityListener(null);
        if (ruleView != null) {
            ruleView.setOnValueChangedListener(null);
        }
        if (optionsPopup != null) {
            if (optionsPopup.isShowing()) {
                optionsPopup.dismiss();
            }
            optionsPopup = null;
        }
        if (cameraPermissionDialog != null) {
            if (cameraPermissionDialog.isShowing()) {
                cameraPermissionDialog.dismiss();
            }
            cameraPermissionDialog = null;
        }
        if (presetDialog != null) {
            if (presetDialog.isShowing()) {
                presetDialog.dismiss();
            }
            presetDialog.release();
            presetDialog = null;
        }
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            exitDialog = null;
        }
        if (moreDialog != null) {
            if (moreDialog.isShowing()) {
                moreDialog.dismiss();
            }
            moreDialog.unregisterReceivers();
            moreDialog = null;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        if (hotShotDialog != null) {
            if (hotShotDialog.isShowing()) {
                hotShotDialog.dismiss();
            }
            hotShotDialog = null;
        }
        if (hotShotInfoDialog != null) {
            if (hotShotInfoDialog.isShowing()) {
                hotShotInfoDialog.dismiss();
            }
            hotShotInfoDialog = null;
        }
        if (storageDialog != null) {
            if (storageDialog.isShowing()) {
                storageDialog.dismiss();
            }
            storageDialog = null;
        }
        if (tipDialog != null) {
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            tipDialog = null;
        }
        if (openLinkDialog != null) {
            if (openLinkDialog.isShowing()) {
                openLinkDialog.dismiss();
            }
            openLinkDialog = null;
        }
        if (errorDialog != null) {
            if (errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
            errorDialog = null;
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        if (closeConfirmDialog != null) {
            if (closeConfirmDialog.isShowing()) {
                closeConfirmDialog.dismiss();
            }
            closeConfirmDialog = null;
        }
        // Nulling the handler makes later posts from animators and wave callbacks do nothing.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
        // the preview presenter lets go of its receivers, device listeners and bus registration
        playPresenter.release();
        super.onDestroyView();
        EventBus.unregister(this);
        EventBus.unregister(ptzStateListener);
        EventBus.unregister(bundleListener);
        EventBus.unregister(ptzChangeListener);
        EventBus.unregister(zoomListener);
        animationListener = null;
        sensorHelper = null;
        talkHelper = null;
        ptzShowHelper = null;
        ptzHideHelper = null;
        openPtzHelper = null;
        zoomFocusHelper = null;
        presetHelper = null;
        ruleViewHelper = null;
        presetChannels.clear();
        channelOpenStates.clear();
        LiveDataBus.get().remove("detection_setting_item_det_alarm_on_off");
        LiveDataBus.get().remove("detection_setting_item_det_alarm_follow_on_off");
        LiveDataBus.get().remove("ptz_setting_item_ptz_focus_on-off");
        LiveDataBus.get().remove("item_det_alarm_sound_setting_sound_select_on_off");
    }

    /**
     * Hang-up row: cancels the call, clicks and hides the wave.
     */
    @OnClick(9034)
    public final void onHandUpClicked(View v) {
        controlPresenter.cancelCall();
        SoundManager.getInstance().playClick();
        setTalkWaveVisible(false);
    }

    /**
     * Hides the pad and shows the show button. A dialing animation is stopped, and started again
     * after the button's relayout.
     */
    @OnClick(6771)
    public final void onHidePTZClicked(View v) {
        mDisplayPTZControlSensor.setVisibility(View.GONE);
        mPtzShowIv.setVisibility(View.VISIBLE);
        mPtzHideIv.setVisibility(View.GONE);
        mDisplayPTZControlSensor.setListener(null);
        mOpenPTZProIv.setVisibility(View.GONE);
        if (callStatus == 0) {
            mTalkIv.clearAnimation();
        }
        layoutTalkButton(true);
        if (callStatus == 0) {
            startTalkAnimation();
        }
        if (mRuleViewLayout != null) {
            mRuleViewLayout.setVisibility(View.GONE);
        }
        controlPresenter.setPtzVisible(false);
        SoundManager.getInstance().stop();
    }

    /**
     * Zoom and focus buttons: a press cancels any pending stop and starts the motion, and a
     * release or cancel queues a stop 300 ms later.
     */
    @OnTouch({8451, 8452, 8443, 8444})
    boolean onPTZAdjustTouch(View view, MotionEvent event) {
        boolean isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // The normal and pressed drawables swap in RTL to match the backgrounds swapped in
                // initViews.
                if (view.getId() == R.id.Ws) {
                    mPtzProZoomAddBtn.setBackgroundResource(isRtl ? R.drawable.M0 : R.drawable.K0);
                } else if (view.getId() == R.id.Xs) {
                    mPtzProZoomSubBtn.setBackgroundResource(isRtl ? R.drawable.K0 : R.drawable.M0);
                } else if (view.getId() == R.id.Qs) {
                    mPtzProFocusAddBtn.setBackgroundResource(isRtl ? R.drawable.M0 : R.drawable.K0);
                } else if (view.getId() == R.id.Rs) {
                    mPtzProFocusSubBtn.setBackgroundResource(isRtl ? R.drawable.K0 : R.drawable.M0);
                }
                // 抬起后延时停止，避免丢失 UP 事件
                Message message = Message.obtain();
                message.what = 35;
                uiHandler.sendMessageDelayed(message, 300L);
            }
        } else {
            cancelPtzStop();
            if (view.getId() == R.id.Ws) {
                mPtzProZoomAddBtn.setBackgroundResource(isRtl ? R.drawable.L0 : R.drawable.J0);
                presenter.zoomIn();
                displayHost.getTracker().trackZoom();
            } else if (view.getId() == R.id.Xs) {
                mPtzProZoomSubBtn.setBackgroundResource(isRtl ? R.drawable.J0 : R.drawable.L0);
                presenter.zoomOut();
                displayHost.getTracker().trackZoom();
            } else if (view.getId() == R.id.Qs) {
                mPtzProFocusAddBtn.setBackgroundResource(isRtl ? R.drawable.L0 : R.drawable.J0);
                presenter.focusIn();
                displayHost.getTracker().trackFocus();
            } else if (view.getId() == R.id.Rs) {
                mPtzProFocusSubBtn.setBackgroundResource(isRtl ? R.drawable.J0 : R.drawable.L0);
                presenter.focusOut();
                displayHost.getTracker().trackFocus();
            }
            SoundManager.getInstance().playClick();
        }
        return true;
    }

    /**
     * A visible page pauses its presenters, stops PTZ, turns detection off and hangs up; the
     * stream keeps running only when background play is enabled.
     */
    @Override
    public void onPause() {
        if (getUserVisibleHint()) {
            controlPresenter.onPause();
            playPresenter.onPause();
            if (!controlPresenter.isBackgroundPlayEnabled()) {
                controlPresenter.stopStream();
            }
            controlPresenter.stopPtz();
            controlPresenter.setDetectionState(false, true);
            if (callStatus != -1) {
                controlPresenter.cancelCall();
            }
        }
        super.onPause();
    }

    /**
     * Turns off the float layer's channel signal before opening playback.
     */
    @OnClick(6163)
    public final void onPlayBackClicked(View v) {
        sendChannelSignal(false);
        openPlayback(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0) {
            if (requestCode == 104) {
                // A negative result is PackageManager.PERMISSION_DENIED (-1).
                if (grantResults[0] < 0) {
                    showMicPermissionDialog();
                }
            } else if (requestCode == 101 && grantResults[0] < 0) {
                showCameraPermissionDialog();
            }
        }
    }

    /**
     * A visible page that is not live resumes its presenters, and with auto-play clears the
     * overlays once preview starts. Item 127 follows the cruise state when the More sheet exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            if (!controlPresenter.isLive()) {
                controlPresenter.onResume();
                playPresenter.onResume();
                if (isAutoPlay() && controlPresenter.startPreview()) {
                    IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
                    sendPlayError(null);
                    sendPlayPrompt(null, 0);
                    playPresenter.onPreviewReady();
                }
            }
            if (moreDialog != null && presenter != null) {
                functionHelper.setPressed(127, presenter.isCruising(), false);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("SUPPORT_CRUISE", cruiseSupported);
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the pad with its hide button and places the opener like onPtzSupported. The talk
     * button shrinks, keeping a dialing animation, and the ruler comes back when zoom is on.
     */
    @OnClick(8825)
    public final void onShowPTZClicked(View v) {
        mDisplayPTZControlSensor.setVisibility(View.VISIBLE);
        mPtzShowIv.setVisibility(View.GONE);
        mPtzHideIv.setVisibility(View.VISIBLE);
        mDisplayPTZControlSensor.setListener(this);
        playPresenter.onPtzShown();
        if (playPresenter.isPtzAvailable()) {
            mOpenPTZProIv.setVisibility(View.VISIBLE);
        } else {
            mOpenPTZProIv.setVisibility(presenter.hasPtzSupport() ? View.VISIBLE : View.GONE);
        }
        if (callStatus == 0) {
            mTalkIv.clearAnimation();
        }
        layoutTalkButton(false);
        if (callStatus == 0) {
            startTalkAnimation();
        }
        if (ruleViewActive) {
            if (mRuleViewLayout != null) {
                mRuleViewLayout.setVisibility(View.VISIBLE);
            }
        }
        controlPresenter.setPtzVisible(true);
    }

    /**
     * Reports the preview log once, if leaving the screen has not already done so.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!stopRecorded) {
            playPresenter.reportPreviewLog();
            stopRecorded = true;
        }
    }

    /**
     * Status 2 hangs up and -1 calls when there is network; 0 and 1 are left to the call flow and
     * to onTouch.
     */
    @OnClick(9036)
    public final void onTalkClicked(View v) {
        if (callStatus == 2) {
            controlPresenter.cancelCall();
            SoundManager.getInstance().playClick();
        } else if (callStatus == -1) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                return;
            }
            call();
            SoundManager.getInstance().playClick();
        }
    }

    @OnTouch(9036)
    public boolean onTouch(View v, MotionEvent ev) {
        // 半双工：按住说话
        if (callStatus == 1) {
            int action = ev.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    setTalkWaveVisible(false);
                    mTalkTipsTv.setText(StringResourceIds.uc);
                    controlPresenter.stopTalk();
                }
            } else if (SystemClock.uptimeMillis() - lastTalkClickTime >= 500L) {
                lastTalkClickTime = SystemClock.uptimeMillis();
                setTalkWaveVisible(true);
                mTalkTipsTv.setText(StringResourceIds.Zy);
                controlPresenter.setMode(0);
                controlPresenter.startTalk();
            }
        }
        return false;
    }

    public void showSensorIndicator() {
        mDisplayPTZControlSensor.showIndicator();
    }

    /**
     * Tells the float layer whether to show the channel signal.
     */
    public void sendChannelSignal(boolean states) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("device_channel_signal", states);
        EventBus.dispatch(bundleListener, bundle);
    }

    /**
     * Attaches the float ad, shown only while the pad is visible; the banner is hidden then.
     */
    @Override
    public void showFloatAd(View floatView, View extraView) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (floatView != null) {
            mAdFloatContainerFl.addView(floatView);
            if (extraView != null) {
                mAdFloatContainerFl.addView(extraView);
            }
        }
        if (mDisplayPTZControlSensor.getVisibility() != View.VISIBLE) {
            return;
        }
        hideBannerAd();
        mAdFloatContainerFl.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the ready icon unless a call is in progress.
     */
    @Override
    public void onTalkReady() {
        if (callStatus != -1) {
            return;
        }
        mTalkIv.setImageResource(R.mipmap.A7);
    }

    /**
     * Sets up the views first, so auto-play can start on bound views, then the wave animator, the
     * button helpers, the bus and the receivers.
     */
    @Override
    protected void initView() {
        initViews();
        playPresenter.initViews();
        if (isAutoPlay()) {
            onChannelChanged(false, 0, getChannel());
            playPresenter.startPreview();
            startPreview();
        }
        animationListener = new TalkWaveAnimator() {
            private void restartWave() {
                startTalkWave(createWaveAnimation());
            }

            private void animateWave(float sourceRate, float targetRate, int duration) {
                startTalkWave(createWaveAnimation(sourceRate, targetRate, duration));
            }

            @Override
            public String getTag() {
                return logTag;
            }

            @Override
            protected void onWaveEnd(Animation animation) {
                // The wave restarts on the main thread after each cycle, unless the page was torn
                // down.
                if (uiHandler == null) {
                    return;
                }
                uiHandler.post(() -> restartWave());
            }

            @Override
            public void onVolumeChanged(int duration, float sourceRate, float targetRate) {
                if (uiHandler == null) {
                    return;
                }
                uiHandler.post(() -> animateWave(targetRate, sourceRate, duration));
            }
        };
        controlPresenter.setTalkAnimator(animationListener, false);
        stopRecorded = false;
        PreviewPlotLogger.clean();
        functionHelper.bindAdapter(topAdapter);
        functionHelper.bindAdapter(bottomAdapter);
        // Each helper starts from the bar's current enabled state.
        sensorHelper = new CallButtonHelper(getActivity(), mDisplayPTZControlSensor);
        functionHelper.addButtonHelper(sensorHelper);
        sensorHelper.setEnabled(functionHelper.isEnabled());
        openPtzHelper = new CallButtonHelper(getActivity(), mOpenPTZProIv);
        functionHelper.addButtonHelper(openPtzHelper);
        openPtzHelper.setEnabled(functionHelper.isEnabled());
        talkHelper = new CallButtonHelper(getActivity(), mTalkIv);
        functionHelper.addButtonHelper(talkHelper);
        talkHelper.setEnabled(functionHelper.isEnabled());
        ptzShowHelper = new CallButtonHelper(getActivity(), mPtzShowIv);
        functionHelper.addButtonHelper(ptzShowHelper);
        ptzShowHelper.setEnabled(functionHelper.isEnabled());
        ptzHideHelper = new CallButtonHelper(getActivity(), mPtzHideIv);
        functionHelper.addButtonHelper(ptzHideHelper);
        ptzHideHelper.setEnabled(functionHelper.isEnabled());
        zoomFocusHelper = new CallButtonHelper(getActivity(), mZoomFocusLayout);
        functionHelper.addButtonHelper(zoomFocusHelper);
        zoomFocusHelper.setEnabled(functionHelper.isEnabled());
        presetHelper = new CallButtonHelper(getActivity(), mPresetLayout);
        functionHelper.addButtonHelper(presetHelper);
        presetHelper.setEnabled(functionHelper.isEnabled());
        ruleViewHelper = new CallButtonHelper(getActivity(), mRuleViewLayout);
        functionHelper.addButtonHelper(ruleViewHelper);
        ruleViewHelper.setEnabled(functionHelper.isEnabled());
        // The receivers registered here are unregistered in onDestroyView.
        EventBus.register(this);
        EventBus.register(ptzStateListener);
        EventBus.register(bundleListener);
        EventBus.register(ptzChangeListener);
        EventBus.register(zoomListener);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(callStatusReceiver, new IntentFilter(ActivityStack.ACTION_CALL));
        IntentFilter filter = new IntentFilter("net_work_change");
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(networkReceiver, filter);
    }

    /**
     * Arguments reach both presenters before any view exists.
     */
    @Override
    public void setArguments(@Nullable Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null) {
            playPresenter.initArguments(bundle);
            controlPresenter.restoreState(bundle);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (presenter != null) {
                onPtzStateChanged(presenter.isPtzAvailable());
            }
        }
    }

    /**
     * Opens the PTZ panel unless a call is running. Fast-preset devices show the 1-255 hint.
     */
    @OnClick(8449)
    public final void showPTZProView() {
        if (callStatus != -1) {
            ToastMaker.make(getActivity(), getString(StringResourceIds.uD)).show();
            return;
        }
        if (mDisplayPTZControlSensor != null) {
            if (presenter.isFastPreset()) {
                mPtzProPresetEdit.setHint("1-255");
            }
            ptzProExpanded = true;
            animatePresetIn();
            animatePtzSensorOut();
            SoundManager.getInstance().playClick();
        }
    }

    public void hideSensorIndicator() {
        mDisplayPTZControlSensor.hideIndicator();
    }

    /**
     * Restart result dialog. On failure the right button restarts the device; on success it does
     * nothing else.
     */
    public void showDeviceRestartDialog(@NonNull DeviceWrapper wrapper, boolean success) {
        if (restartDialog == null) {
            restartDialog = new MessageDialog(getActivity());
            restartDialog.show();
            restartDialog.titleView.setVisibility(View.VISIBLE);
            restartDialog.titleView.setText(StringResourceIds.Kd);
            restartDialog.setMessageMargins(-1.0F, 15.0F, -1.0F, 15.0F);
            restartDialog.rightButton.setTextColor(getResources().getColor(R.color.A));
            restartDialog.showButtons();
            restartDialog.leftButton.setText(StringResourceIds.M);
        }
        if (!restartDialog.isShowing()) {
            restartDialog.show();
        }
        restartDialog.messageView.setText(success ? StringResourceIds.ai : StringResourceIds.Zh);
        restartDialog.rightButton.setText(success ? StringResourceIds.f : StringResourceIds.k);
        restartDialog.setDialogListener(new MessageDialog.DialogListener() {
            @Override
            public void confirm(View view) {
                if (success) {
                    return;
                }
                controlPresenter.restartDevice(true);
            }

            @Override
            public void onDismiss2(boolean clicked) {
            }

            @Override
            public void cancel(View view) {
            }
        });
    }

    @Override
    protected void initPresenters() {
        addPresenter(playPresenter);
        addPresenter(controlPresenter);
    }

    @Override
    public void onStreamTypeChanged(int streamType) {
        updateTalkIcon(streamType);
    }

    @Override
    public void onAlarmStarted() {
        startCountdown(true);
    }

    public void onPresetError(int cid) {
        showPresetError(cid, true);
    }

    @Override
    public void openUri(@NonNull Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ActivityUtils2.startActivity(getContext(), intent);
    }

    public void showCruiseItem() {
        cruiseSupported = true;
        FunctionViewInfo info = functionHelper.getFunction(127);
        info.setPosition(2);
        if (!moreFunctions.contains(info)) {
            moreFunctions.add(info);
        }
    }

    public void hideCruiseItem() {
        cruiseSupported = false;
        FunctionViewInfo info = functionHelper.getFunction(127);
        moreFunctions.remove(info);
    }

    /**
     * A visible page needs the v4 password check before it rotates.
     */
    @Override
    public boolean onRequestOrientation(boolean landscape) {
        if (!getUserVisibleHint()) {
            return super.onRequestOrientation(landscape);
        }
        if (!controlPresenter.checkPassword(getResString(StringResourceIds.v4))) {
            return false;
        }
        return super.onRequestOrientation(landscape);
    }

    @Override
    public void showPlaybackEntry() {
        playBackVisible = true;
        mPlayBackLl.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the enabled state and resets pressed items 30 and 31. Presets 48 and 49 stay
     * disabled without PTZ, and disabling also resets the cloud item 90.
     */
    public void onFunctionEnabledChanged(boolean enabled) {
        functionHelper.setEnabled(enabled);
        FunctionViewInfo info = functionHelper.getFunction(30);
        if (info != null && info.isPressed()) {
            functionHelper.resetFunction(info);
        }
        FunctionViewInfo info1 = functionHelper.getFunction(31);
        if (info1 != null && info1.isPressed()) {
            functionHelper.resetFunction(info1);
        }
        if (enabled && !playPresenter.isPtzAvailable()) {
            functionHelper.setFunctionEnabled(functionHelper.getFunction(48), false);
            functionHelper.setFunctionEnabled(functionHelper.getFunction(49), false);
        }
        if (!enabled) {
            functionHelper.resetFunction(functionHelper.getFunction(90));
        }
    }

    /**
     * showLoadingDialog wins first, then a lost channel offers a retry, an open channel closes the
     * progress dialog with a toast, and anything else shows the notice.
     */
    public void onChannelCheckResult(boolean channelLose, boolean channelOpen, boolean showLoadingDialog) {
        if (showLoadingDialog) {
            showFailureDialog(true);
        } else if (channelLose) {
            showFailureDialog(false);
        } else if (channelOpen) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToastMaker.make(getContext(), getString(StringResourceIds.bJ)).show();
        } else {
            showFailureDialog(true);
        }
    }

    /**
     * Stream info clears the overlays and updates the presenter while visible.
     */
    @Override
    public void onStreamInfo(int fps, int bitRate, int width, int height) {
        super.onStreamInfo(fps, bitRate, width, height);
        if (getUserVisibleHint()) {
            sendPlayPrompt(null, 0);
            sendPlayError(null);
            playPresenter.updateStreamInfo(fps, bitRate, width, height);
        }
    }

    /**
     * Lets the presenter resume before the activity handles back.
     */
    public void onBackRequested() {
        if (getActivity() == null) {
            return;
        }
        controlPresenter.onResume2();
        getActivity().onBackPressed();
    }

    /**
     * Items 30 and 31 go back to unpressed and stay disabled while the functions are off.
     */
    @Override
    public void onAudioClosed() {
        functionHelper.setPressed(30, false, false);
        functionHelper.setPressed(31, false, false);
        super.onAudioClosed();
        if (!functionHelper.isEnabled()) {
            FunctionViewInfo info = functionHelper.getFunction(30);
            FunctionViewInfo info1 = functionHelper.getFunction(31);
            functionHelper.setFunctionEnabled(info, false);
            functionHelper.setFunctionEnabled(info1, false);
        }
    }

    public void onDeviceSwitch() {
        switchDevice();
    }

    /**
     * The aC password check decides this.
     */
    @Override
    public boolean isAbilityAvailable() {
        if (controlPresenter != null) {
            return controlPresenter.checkPassword(getResString(StringResourceIds.aC));
        }
        return super.isAbilityAvailable();
    }

    private void hideLandscapeTips() {
    }

    private void hideLandscapePopups() {
    }

    private void startCalibration() {
    }

    public void onCloudInfoLoaded() {
    }

    public void onDetectionInfoLoaded() {
    }

    public void onPrivacyStateLoaded() {
    }

    public void onLocationChanged(double longitude, double latitude) {
        LocationCallbackDefaults.onLocationChanged(this, longitude, latitude);
    }

    @Override
    public boolean onFunctionTouch(View view, FunctionViewInfo info, int position, MotionEvent event) {
        return false;
    }

    public void onAdLoadFailed() {
    }

    public void onAdClosed() {
    }

    public boolean isMorePopupShowing() {
        return false;
    }

    public void onPtzReleased() {
    }

    /**
     * Key under which EventBus delivers this page's bundles to onEvent.
     */
    @Override
    public String getKey() {
        return "Live";
    }

    public void onTalkInitialized() {
    }

    public void onPtzStateChanged(boolean support) {
    }

    // ---- the page's view contract, where the page already holds the answer ----

    /** The play-session log of this page's stream. */
    private ConnectionReporter sessionLog;

    /**
     * Log uploader created on first use, when an activity is present; null otherwise.
     */
    @Override
    public ConnectionReporter getSettingsPanel() {
        if (sessionLog == null && getActivity() != null) {
            sessionLog = new ActivityLogUploader(getActivity());
        }
        return sessionLog;
    }

    @Override
    public ConnectionReporter getConnectionReporter() {
        return getSettingsPanel();
    }

    @Override
    public GLSurfaceViewOrg getGLSurface() {
        return displayHost != null ? displayHost.getPlayerView() : null;
    }

    @Override
    public boolean isPlaying() {
        return displayHost != null && displayHost.isPlaying();
    }

    /**
     * True when the last value given to changeOrientation equals
     * Configuration.ORIENTATION_LANDSCAPE (2).
     */
    @Override
    public boolean isFullscreen() {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Only the common display activity can report recording.
     */
    @Override
    public boolean isRecording() {
        return displayHost instanceof X35CommonDisplayActivity && ((X35CommonDisplayActivity) displayHost).isRecording();
    }

    @Override
    public boolean isRecordingNow() {
        return isRecording();
    }

    @Override
    public void bindDevice(PlayerControl control) {
        setPlayerControl(control);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void setChannel(int channel) {
        onChannelChanged(true, 0, channel);
    }

    @Override
    public void showTips(String tips) {
        showErrorTip(tips, false);
    }

    /**
     * Size of the current channel's video, or null without a player.
     */
    @Override
    public Size getVideoSize() {
        return liveController != null ? liveController.getVideoSize(getChannel()) : null;
    }

    /** The quality the device asks for (0 clear, 1 smooth) becomes the stream's. */
    @Override
    public void setStreamType(int quality) {
        switchStreamType(quality);
    }

    @Override
    public void setOrientation(int orientation) {
        changeOrientation(orientation);
    }

    @Override
    public void showChannelDialog(View anchor) {
        if (displayHost != null) {
            displayHost.showChannelDialog(anchor);
        }
    }

    @Override
    public void setSplitCount(int splitCount) {
        if (liveController != null) {
            liveController.setSplit(splitCount);
        }
    }

    @Override
    public void showHotShots(@NonNull List<APHotShotInfo> hotShots) {
        showHotShotListDialog(hotShots);
    }

    /**
     * Full PTZ shows the pad with zoom; limited PTZ shows pan only and hides the opener unless PTZ
     * is available.
     */
    @Override
    public void showPtzEntry() {
        onPtzSupported(true, true, true);
    }

    @Override
    public void showPtzEntryLimited() {
        onPtzSupported(false, true, false);
    }

    /**
     * true closes audio and false opens it on the current channel.
     */
    @Override
    public void setMuted(boolean muted) {
        if (muted) {
            onAudioClosed();
        } else {
            onAudioOpened(getChannel());
        }
    }

    /** This page draws on the screen's GL view: it has no texture view nor linked lens of its own. */
    @Override
    public GLTextureView getTextureView() {
        return null;
    }

    @Override
    public X35LensLinkageSensor getLensLinkageSensor() {
        return null;
    }

    @Override
    public X35LensLinkageView getLensLinkageView() {
        return null;
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            showLoading();
        } else {
            dismissLoading();
        }
    }

    @Override
    public void onChannelError(int channel, int errorCode) {
        // a negative code is an error; the others tell the channel's first frame shown
        if (errorCode < 0) {
            onPlayError(errorCode, channel);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        onFunctionEnabledChanged(enabled);
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        onFunctionEnabledChanged(enabled);
    }

    /**
     * Redraws both bars from their lists.
     */
    @Override
    public void refreshView() {
        if (topAdapter != null) {
            topAdapter.notifyDataSetChanged();
        }
        if (bottomAdapter != null) {
            bottomAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateLayout() {
        refreshView();
    }

    /** The record item (30) shows whether the stream is being recorded. */
    @Override
    public void setRecording(boolean recording) {
        functionHelper.setPressed(30, recording, false);
    }

    @Override
    public void setAudio(boolean audioOpen) {
        setMuted(!audioOpen);
    }

    /** The sound items (30, 31) may be used or not. */
    @Override
    public void setAudioEnabled(boolean enabled) {
        functionHelper.setFunctionEnabled(30, enabled);
        functionHelper.setFunctionEnabled(31, enabled);
    }

    /** The light item (136) shows the white light on or off. */
    @Override
    public void setLightState(boolean on) {
        functionHelper.setPressed(136, on, false);
    }

    @Override
    public void showLightOn() {
        setLightState(true);
    }

    @Override
    public void showLightOff() {
        setLightState(false);
    }

    /** A stream error over the video (the float layer shows it with its retry button). */
    @Override
    public void showRetry() {
        sendPlayError(getResString(StringResourceIds.operationFailed));
    }

    @Override
    public void showPreviewError() {
        showRetry();
    }

    @Override
    public void onError() {
        showRetry();
    }

    @Override
    public void hideRetry() {
        sendPlayError(null);
    }

    @Override
    public void hideError() {
        sendPlayError(null);
    }

    /** The stream started: the prompts and errors over the video go. */
    @Override
    public void onStartPlay() {
        sendPlayPrompt(null, 0);
        sendPlayError(null);
    }

    @Override
    public void onPlayStart() {
        onStartPlay();
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void clearProgress() {
        dismissLoading();
    }

    @Override
    public void setButtons(boolean isHorizon, boolean isLoading) {
        setLoading(isLoading);
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        onRequestOrientation(fullscreen);
    }

    @Override
    public void exitFullscreen() {
        onRequestOrientation(false);
    }

    /** A snapshot was taken (or failed): the user is told. */
    @Override
    public void showCaptureResult(boolean success, String path, boolean toAlbum) {
        // the camera answers on its own thread
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                showSnapshot();
                showToast(success ? StringResourceIds.operation_succeeded : StringResourceIds.operationFailed);
            });
        }
    }

    @Override
    public void pausePlay() {
        controlPresenter.stopStream();
    }

    @Override
    public void stopPlay() {
        controlPresenter.stopStream();
    }

    @Override
    public void resumePlay() {
        controlPresenter.startPreview();
    }

    /** Clear and smooth change places. */
    @Override
    public void switchStream() {
        // 0 becomes 1, and any other type becomes 0.
        switchStreamType(controlPresenter.getStreamType() == 0 ? 1 : 0);
    }

    /** The split counts the device offers fill the split popup. */
    @Override
    public void setChannelMap(Map<Integer, Integer> channelMap) {
        onQualitiesLoaded(channelMap);
    }

    @Override
    public void showDisplayModeWindow(View anchor) {
        showQualityPopup(anchor);
    }

    @Override
    public void refreshState() {
        refreshView();
    }

    /** Shares a snapshot or recording with another app. */
    @Override
    public void shareUri(@NonNull Uri uri) {
        // Shares the uri through a chooser with read permission granted, typed as an image.
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri).setType("image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, null));
    }

    /** Opens a snapshot or recording in the phone's viewer. */
    @Override
    public void showImage(@NonNull Uri uri, boolean isVideo) {
        // Read permission is granted so the viewer can open the uri.
        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, isVideo ? "video/*" : "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    // ---- the rest of the page's view contract, on the page's own views and state ----

    /** The page index, video mode and record mode the presenters last told. */
    private int pageIndex;
    private int videoMode = -1;
    private boolean recordModeSupported = true;

    /** The display presenter's control bar is this page's snapshot and record items (24, 30). */
    private final ControlBar controlBar = new ControlBar() {
        @Override
        public void setMode(int mode) {
            setVideoMode(mode);
        }

        @Override
        public void playSnapshotAnimation() {
            onStartSnapshot();
        }

        @Override
        public void showRecordingState() {
            setRecording(true);
        }
    };

    @Override
    public ControlBar getControlBar() {
        return controlBar;
    }

    @Override
    public void hideRecordProgress() {
        showRecordDuration(false, 0L);
    }

    /**
     * Puts the cloud tip back over its icon.
     */
    @Override
    public void onPositionChanged(int w, int h) {
        updateCloudTipPosition();
    }

    /**
     * Recomputes the pad and talk button sizes.
     */
    @Override
    public void onSizeChanged(int w, int h) {
        computeLayoutSizes();
    }

    @Override
    public void onThumbnailUpdated() {
        // the camera answers on its own thread
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::refreshView);
        }
    }

    @Override
    public void onTimeUpdated(boolean enabled, long totalSeconds) {
        // Seconds are turned into milliseconds for showRecordDuration.
        showRecordDuration(enabled, totalSeconds * 1000);
    }

    /** The recording's length (milliseconds) over the video, on the float layer; gone when not shown. */
    @Override
    public void showRecordDuration(boolean show, long duration) {
        Bundle bundle = new Bundle();
        // Formats mm:ss without wrapping the minutes: 125 000 ms shows "02:05" and 3 725 000 ms
        // shows "62:05". A null value removes the text.
        bundle.putString("record_total_time", show ? String.format(Locale.ROOT, "%02d:%02d", duration / 60000, duration / 1000 % 60) : null);
        EventBus.dispatch(bundleListener, bundle);
        setRecording(show);
    }

    @Override
    public void updateRecordTime(long time) {
        showRecordDuration(true, time);
    }

    @Override
    public void onConnected() {
        hideRetry();
    }

    @Override
    public void onDisconnected() {
        showRetry();
    }

    /** The stream stopped: no loading, no recording. */
    @Override
    public void onStopPlay() {
        dismissLoading();
        setRecording(false);
    }

    @Override
    public void setChannelState(int channel, boolean availableOnly) {
        // Only the current channel's state changes the functions.
        if (channel == getChannel()) {
            onFunctionEnabledChanged(availableOnly);
        }
    }

    /** The page draws on the screen's GL view: frames are not its own. */
    @Override
    public void setVideoListener(VideoFrame videoFrame) {
    }

    @Override
    public void showAlert(boolean alertOnce, String deviceId, boolean alertOnDestroy) {
        showAlarmConfirmDialog();
    }

    /**
     * Rebuilds the bottom bar when asked, with PTZ set by availability.
     */
    @Override
    public void bindDevice(@NonNull DeviceWrapper deviceWrapper, boolean isRefreshMenu) {
        if (isRefreshMenu) {
            refreshFunctionList(playPresenter.isPtzAvailable());
        }
    }

    @Override
    public void bindDevice(DeviceWrapper deviceWrapper, int pageIndex, boolean isMultiMode) {
        // isMultiMode is passed on as isRefreshMenu.
        setPageIndex(pageIndex);
        bindDevice(deviceWrapper, isMultiMode);
    }

    @Override
    public void clearVideoMode() {
        videoMode = -1;
    }

    @Override
    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }

    /** The record item (133) is offered only where the channel takes a recording. */
    @Override
    public void setRecordMode(boolean recordMode) {
        // Item 133 is enabled only when the mode allows it.
        recordModeSupported = recordMode;
        functionHelper.setFunctionEnabled(133, recordMode);
    }

    @Override
    public void onRecordStart() {
        setRecording(true);
    }

    @Override
    public void release() {
        dismissLoading();
        closeMorePopup();
        dismissTrialTips();
    }

    @Override
    public void resetControls() {
        closeMorePopup();
        resetRuleView();
    }

    /** The play item (152) shows the stream paused when it does not play. */
    @Override
    public void setPlaying(boolean playing) {
        functionHelper.setPressed(152, !playing, false);
    }

    @Override
    public void setSpeed(int speed) {
        if (liveController != null) {
            liveController.setScreenCount(speed);
        }
    }

    @Override
    public void showHint() {
        showTipDialog();
    }

    /** The device has no password yet: its settings, where it is set, open. */
    @Override
    public void showPasswordDialog(@NonNull DeviceWrapper deviceWrapper, boolean isNvr) {
        controlPresenter.openSettings();
    }

    /**
     * Negative channels and channels in channelOpenStates are rejected.
     */
    @Override
    public boolean isChannelValid(int channel) {
        return channel >= 0 && !channelOpenStates.contains(channel);
    }

    @Override
    public void attachViews(View floatView, View extraView) {
        showFloatAd(floatView, extraView);
    }

    @Override
    public void hideBottom() {
        mDisplayFunctionControlBottomRv.setVisibility(View.GONE);
    }

    @Override
    public void hideCloudDesk() {
        onPtzUnsupported();
    }

    @Override
    public void showCloudDesk(boolean cloudOn, boolean channelCloudOn, boolean zooming) {
        onPtzSupported(cloudOn, channelCloudOn, zooming);
    }

    /** The full-screen item (109) is offered or not. */
    @Override
    public void showFullscreenButton() {
        functionHelper.setFunctionEnabled(109, true);
    }

    @Override
    public void hideFullscreenButton() {
        functionHelper.setFunctionEnabled(109, false);
    }

    @Override
    public void hidePanel() {
        hidePTZProView();
    }

    @Override
    public void onSnapshot() {
        takeSnapshot();
    }

    @Override
    public void onStartSnapshot() {
        functionHelper.setPressed(24, true, false);
    }

    @Override
    public void showSnapshot() {
        functionHelper.setPressed(24, false, false);
    }

    @Override
    public void previewChannel(int channel) {
        setChannel(channel);
    }

    @Override
    public void refreshModelFeatures() {
        refreshFunctionList(playPresenter.isPtzAvailable());
    }

    /** The stream can be told about: the stream item (9, clear or smooth) is offered. */
    @Override
    public void refreshStreamInfo() {
        showDetectionItem();
    }

    /** The channel's plain layout: no picture mode of a panorama lens. */
    @Override
    public void resetChannelLayout() {
        clearVideoMode();
    }

    @Override
    public void showChannelSwitch() {
        sendChannelSwitch(true);
    }

    /** The float layer's channel switch over the video. */
    private void sendChannelSwitch(boolean on) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("play_channel_switch", on);
        EventBus.dispatch(bundleListener, bundle);
    }

    @Override
    public void resetPlayer() {
        if (liveController != null) {
            liveController.enableRender();
        }
    }

    @Override
    public void resetState() {
        resetControls();
        onStopPlay();
    }

    @Override
    public void setBatteryLevel(int level) {
        // A negative level reports "none", otherwise "ok", never charging.
        sendBatteryStatus(level < 0 ? "none" : "ok", level, false);
    }

    /** The storage's format state as the device tells it ("force_format" blocks with the format dialog). */
    private String formatState;

    @Override
    public void setFormatState(String state) {
        formatState = state;
    }

    @Override
    public void showFormatDialog(boolean force, boolean forceDismiss, boolean dismiss) {
        // Either dismiss flag closes the storage dialog; otherwise it is shown.
        if (dismiss || forceDismiss) {
            if (storageDialog != null) {
                storageDialog.dismiss();
            }
        } else {
            showStorageDialog();
        }
    }

    @Override
    public void setLocation(double latitude, double longitude) {
        // The arguments are passed as (longitude, latitude).
        onLocationChanged(longitude, latitude);
    }

    @Override
    public void setPageSwipeEnabled(boolean enabled) {
        if (liveController != null) {
            liveController.setPageSwipeEnabled(enabled);
        }
    }

    @Override
    public void showMirrorState(boolean mirror) {
        setPageSwipeEnabled(mirror);
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void setProgress(int progress) {
        // Below 100 shows loading; 100 or more hides it.
        setLoading(progress < 100);
    }

    /** The zoom ruler's value stays within the lens's range. */
    @Override
    public void setPtzRange(double min, double max) {
        // Clamps the ruler's current value into [min, max]: with 1 and 4, a value of 5 becomes 4
        // and 0.5 becomes 1.
        ruleView.setCurrentValue(Math.max((float) min, Math.min((float) max, ruleView.getRealCurrentValue())));
    }

    @Override
    public void setRatioState(int isAutoRatio, float ratio, boolean isHorizon) {
        if (liveController != null) {
            liveController.setAspect(isAutoRatio);
        }
    }

    @Override
    public void setRotated(boolean rotated) {
        if (liveController != null) {
            // Sends 180 when rotated and 0 otherwise.
            liveController.setBorderColor(rotated ? 180 : 0);
        }
    }

    @Override
    public void setVisibleFlag(boolean isShow) {
        // INVISIBLE keeps the frame's space in the layout.
        mDisplayLiveControlFl.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setVolume(float volume) {
        if (liveController != null) {
            // Volume 0.5 becomes 50.
            liveController.setDisplayMode((int) (volume * 100));
        }
    }

    @Override
    public void setZoom(float zoom) {
        onZoomChanged(zoom, false);
    }

    @Override
    public void showAd(ADInfo.DataBean ad, int index, boolean isAdShow) {
        // An ad that is not shown hides both containers.
        if (!isAdShow) {
            hideBannerAd();
            hideFloatAd();
        }
    }

    /** The cloud service is bound to another device channel: the tip to bind it again. */
    @Override
    public void showCloudBindTip() {
        showCloudTip(getResString(StringResourceIds.CLOUD_REBIND_TIP));
    }

    @Override
    public void showDeviceName(DeviceWrapper deviceWrapper, int isSelect, String title) {
        if (getActivity() != null && title != null) {
            getActivity().setTitle(title);
        }
    }

    @Override
    public void showTitle(String deviceName, int state, boolean isOutDoor) {
        showDeviceName(null, state, deviceName);
    }

    @Override
    public void showFirmwareTip() {
        showUnsupportedTip();
    }

    /** The light mode's name on the light item (136). */
    @Override
    public void showLightMode(String mode) {
        functionHelper.setLabel(136, false, mode);
    }

    @Override
    public void showLightSensor(boolean on) {
        setLightState(on);
    }

    /** Single, normal and panorama display: the split item (15) follows the channel's mode. */
    @Override
    public void showSingleMultiMode() {
        showQualityItem();
    }

    @Override
    public void showNormalMode() {
        clearVideoMode();
    }

    @Override
    public void showPanoramaMode() {
        setVideoMode(1);
    }

    @Override
    public void showPanoramaSwitch() {
        showQualityItem();
    }

    /** The PTZ pad shows its mark, a guide to turning the camera. */
    @Override
    public void showPtzGuide() {
        showSensorIndicator();
    }

    @Override
    public void showSettingEntry() {
        functionHelper.setFunctionEnabled(112, true);
    }

    @Override
    public void showSoundState(boolean on) {
        setMuted(!on);
    }

    @Override
    public void showStorageType(int type) {
        showPlaybackEntry();
    }

    @Override
    public void showTemporaryDeviceTip() {
        dismissLoading();
    }

    @Override
    public void swapViews(View glSurface, View root) {
        showBannerAd(glSurface, root);
    }

    @Override
    public void updateFlags(boolean isSelect, boolean isOnline, boolean isAdShow) {
        // The functions are enabled only when the device is selected and online.
        onFunctionEnabledChanged(isSelect && isOnline);
    }

    @Override
    public void updateStatus(boolean needRestore, boolean soundOpenEnable, boolean isSoundOpen) {
        // Sound availability is applied first; the sound state is restored only when needRestore
        // is set.
        setAudioEnabled(soundOpenEnable);
        if (needRestore) {
            setMuted(!isSoundOpen);
        }
    }
}
