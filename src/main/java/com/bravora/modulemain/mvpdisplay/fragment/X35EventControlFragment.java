/*
 * Drives an event playback page for one device channel: a radio group picks a card-record or a
 * cloud-record presenter, and that presenter's results fill a date list, a time bar and a row of
 * function buttons. User actions and presenter callbacks become Bundles passed to EventBus, with
 * playStateListener (key "float") or the fragment itself (key "event") as the first argument;
 * initView registers both, and both read bundles back in onEvent. A main-thread Handler defers
 * time-bar seeks and the hiding of hints; onDestroyView clears uiHandler and initView restores it.
 * currentPresenter decides most branches, while timestamp and replayPending carry a replay request
 * from setArguments through showChannels to seekTo.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.jagles.util.StorageChecker;
import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.commonutils.pojo.Size;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.util.IOTOnTrialTipsTool;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.ToggleDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.ActivityUtils2;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.LocaleUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ProgressDialog;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.commonutils.weight.calendarview.Calendar;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.adapter.X35PlayDateRecyclerAdapter;
import com.bravora.modulemain.dialog.MessageTipsPopup;
import com.bravora.modulemain.dialog.TrialTipDialog;
import com.bravora.modulemain.dialog.X35CalendarDialog;
import com.bravora.modulemain.contract.HomePresenter;
import com.bravora.modulemain.contract.HomeView;
import com.bravora.modulemain.contract.PlaybackPresenter;
import com.bravora.modulemain.contract.PlaybackView;
import com.bravora.modulemain.contract.PlaybackViewHelper;
import com.bravora.modulemain.contract.PreviewContract;
import com.bravora.modulemain.mvpdisplay.activity.OfficialAccountRechargeActivity;
import com.bravora.modulemain.mvpdisplay.presenter.AlertPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.PlaybackBannerPresenter;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.widget.DateTimeBarViewScale;
import com.bravora.modulemain.x350.view.X35DevSetting4gCardManagerActivity;
import com.bravora.modulesrc.StringResourceIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Serves three presenters at once through HomeView and PlaybackView. It is also an EventBus
 * listener under key "event", which receives the sticky snapshot built in onConfigurationChanged.
 * It listens to the function row, the record-type radio group and the date list as well, so user
 * input and presenter callbacks meet in the same fields.
 */
public class X35EventControlFragment extends X35DisplayFragment implements HomeView, PlaybackView, EventBus.BundleListener, DisplayFunctionRecyclerAdapter.OnFunctionClickListener, RadioGroup.OnCheckedChangeListener, X35PlayDateRecyclerAdapter.OnDateItemClickListener {

    /**
     * The player control passed in by bindDevice. enableRender skips it while it is null, but
     * seekToTimestamp with starts true reads it directly, so bindDevice has to run before the
     * first such seek.
     */
    private PlayerControl deviceInfo;
    /**
     * Handles ads, trial counts, device binding checks and the argument bundles used for routing.
     * Both record types share it, and it never becomes currentPresenter.
     */
    private HomePresenter trialPresenter = new PlaybackBannerPresenter();
    /**
     * The card-record presenter. It and cloudPresenter below are registered in initPresenters and
     * restored in setArguments. Most branches compare currentPresenter to one of them with equals.
     */
    private final PlaybackPresenter tfPresenter = new com.bravora.modulemain.mvpdisplay.presenter.PlaybackPresenter();
    private final PlaybackPresenter cloudPresenter = new AlertPresenter();
    /**
     * Null until switchRecordType, onCreateView or the "event_type" key of onEvent picks
     * tfPresenter or cloudPresenter. A hidden page sets it in switchRecordType and skips the rest
     * of the switch. Many methods call it directly, so they depend on a record type having been
     * chosen first.
     */
    private PlaybackPresenter currentPresenter;

    @BindView(8303)
    LinearLayout mPlaybackTimeViewLl;
    @BindView(6089)
    JARecyclerView mDisplayFunctionControlRv;
    @BindView(8270)
    JARecyclerView mDateRv;

    @BindView(4777)
    FrameLayout mAdTFBannerContainerFl;
    @BindView(4769)
    FrameLayout mAdCloudBannerContainerFl;

    @BindView(4770)
    FrameLayout mADCloudBannerMiddleContainerFl;

    @BindView(8296)
    DateTimeBarViewScale mDateTimeBar;

    /**
     * Value of the "from" argument. handleBack offers a return to live only when it is not 5, 6, 7
     * or 21.
     */
    private int fromType;

    @BindView(8276)
    TextView mEventType1Tv;
    @BindView(8277)
    TextView mEventType2Tv;
    @BindView(8666)
    ImageView mScaleImgLeftIv;
    @BindView(8667)
    ImageView mScaleImgRightIv;
    @BindView(6150)
    LinearLayout mLiveLl;
    @BindView(6151)
    TextView mLiveTv;
    @BindView(8307)
    TextView mPlaybackAllTv;
    @BindView(6559)
    LinearLayout mFreeCloudLl;
    @BindView(6803)
    LinearLayout mHumanoidLayout;
    @BindView(8070)
    TextView mPackageContentTv;
    @BindView(8293)
    RadioGroup mPlaybackRecordTypeRg;
    @BindView(8295)
    RadioButton mPlaybackTfRecordRb;
    @BindView(8266)
    RadioButton mPlaybackCloudRecordRb;
    @BindView(8294)
    View mSearchLoadingV;
    @BindView(8278)
    LinearLayout mPlaybackExpireTipsLl;
    @BindView(8279)
    TextView mPlaybackExpireTipsTv;
    @BindView(8264)
    LinearLayout mPlaybackCloudCloseTipsLl;
    @BindView(6301)
    TextView mDownTimeTv;
    @BindView(5519)
    ImageView mCloudMovementTipsIv;
    @BindView(8281)
    LinearLayout mPlaybackFunctionLl;

    private DisplayFunctionRecyclerAdapter functionAdapter;
    private X35PlayDateRecyclerAdapter dateAdapter;

    private MessageTipsPopup cloudBannerPopup;

    /**
     * Formats the drag hint in seekPreviewTime. initView creates it as HH:mm:ss in GMT, and
     * setDateStyle with type 1 can change its pattern later.
     */
    protected SimpleDateFormat timeFormat;
    private TrialTipDialog trialTipDialog;

    /**
     * Function items shown in the button row, in order. initAdapters refills it, and
     * showDownloadFunction, showRetry, hideAd and hideDownloadFunction insert or remove items. The
     * fast-play reset paths first check that item 93 is in this list, so an item that was pressed
     * but removed is left alone.
     */
    protected final List<FunctionViewInfo> functionViewList = new ArrayList<>();

    /**
     * True once showChannels has issued a seek for the loaded day, and false again after
     * seekToTimestamp. onConfigurationChanged reads it together with dateListNeedsRefresh to pick
     * which date key it sends.
     */
    private boolean seekPending;
    /**
     * Set from the "msg_reply" argument. While it is true, showChannels records a replay window,
     * and seekTo and onRetry ask for the replay-or-next prompt. Most user actions that leave that
     * window clear it.
     */
    private boolean replayPending;
    /**
     * Set when a day's records load or a seek is made, and cleared after each landscape change.
     * The landscape snapshot uses it to say whether the day changed.
     */
    private boolean dateListNeedsRefresh = true;
    /**
     * Set by refreshHome and never cleared in this class, so every later onVisibilityChanged with
     * create adds "play_channel_switch" to its bundle.
     */
    private boolean channelSwitched = false;
    /**
     * Mirrors the record type chosen in switchRecordType. Card-only work is skipped while it is
     * true: the trial timeout, showing the TF banner, the cloud movement tip and the 77 queued by
     * onSizeChanged.
     */
    private boolean isCloudMode;
    /**
     * One-shot flag used by setupRecordType. The first call with card type refreshes
     * trialPresenter, and every path of that method then leaves the flag false.
     */
    private boolean tfRecordEnabled = true;
    private boolean alternatePermissionTip;

    /**
     * Replay window in seconds. showChannels takes the start from timestamp and the end from the
     * matching segment. The "bundle_play_msg_replay" and "bundle_play_msg_next" keys seek to these
     * values, and seekTo compares the bar time with the end.
     */
    private int fastPlayStartTime;
    private int fastPlayEndTime;
    /**
     * Seconds from the "timestamp" argument. seekToStartOrNow starts there when it is positive,
     * and onDayRecordsLoaded snaps it to a cloud segment start. showChannels sets it to zero after
     * using it once.
     */
    private int timestamp;

    /**
     * Set in onCreateView when a saved record type is restored. onViewCreated consumes it to run
     * switchRecordType for that type once the views exist.
     */
    private boolean restoreTypePending;

    /**
     * recordTotalTimeSent says whether the total-recorded-time text is on show, and
     * recordTotalTimeText holds the last text built by updateRecordTime. clickCount and
     * lastClickTime count the taps that reveal that text.
     */
    private boolean recordTotalTimeSent;
    private String recordTotalTimeText;
    private int clickCount;
    private long lastClickTime;

    /**
     * selectedDateSeconds is the instant picked in the calendar; adjustSeekTime uses it to keep
     * that clock time on another day. savedSeekSeconds is where a drag seek went; showChannels
     * replays it once the day loads. Many resets set both to zero.
     */
    private int selectedDateSeconds;
    private int savedSeekSeconds;

    /**
     * Mirrors the last setFastPlay call. When it is true, a finished drag sends "play_fast" again.
     */
    private boolean fastPlayEnabled = false;

    /**
     * Listener registered under key "float". Most bundles of the page name it as the first
     * argument of EventBus.dispatch or sendSticky.
     */
    private final EventBus.BundleListener playStateListener = new EventBus.BundleListener() {

        // Cleanup after a card trial timeout, posted to uiHandler. It calls
        // setNetworkAvailable(false), then hides the panel and refreshes function 90 when the row
        // has items, then calls isFullscreen on the presenter.
        private void resetDisplay() {
            if (currentPresenter != null) {
                currentPresenter.setNetworkAvailable(false);
            }
            if (!functionViewList.isEmpty()) {
                functionHelper.setPanelVisible(false);
                functionHelper.refreshFunction(functionHelper.getFunction(90));
            }
            if (currentPresenter != null) {
                currentPresenter.isFullscreen();
            }
        }

        // Each key below is checked on its own, so one bundle can run several branches in this
        // order. Only "play_action" makes the result non-null.
        @Override
        public Object onEvent(Bundle bundle) {
            // Checked before the visibility filter, so the flag follows the sticky total-time
            // bundle even while the page is hidden. A null text means the total is not on show.
            if (bundle.containsKey("record_total_time")) {
                String result = bundle.getString("record_total_time");
                recordTotalTimeSent = result != null;
            }

            if (!getUserVisibleHint()) {
                // 当前页面对用户不可见时，过滤事件分发
                return null;
            }

            Boolean r = null;
            // A true value calls isChannelEnabled at the bar time, and false calls isFullscreen.
            // Either way the trial-counting bundle follows with the same value.
            if (bundle.containsKey("play_action")) {
                boolean playing = bundle.getBoolean("play_action");
                if (playing) {
                    currentPresenter.isChannelEnabled(mDateTimeBar.getCurrentTimeInSecond());
                } else {
                    currentPresenter.isFullscreen();
                }
                sendTrialCountEvent(playing);
                r = true;
            }
            if (bundle.containsKey("bundle_replay_action")) {
                if (bundle.getBoolean("bundle_replay_action")) {
                    seekToStartOrNow();
                    sendPlayPromptText(null);
                }
            }
            if (bundle.containsKey("bundle_play_msg_replay")) {
                if (bundle.getBoolean("bundle_play_msg_replay")) {
                    currentPresenter.updateChannel(fastPlayStartTime, true);
                    sendPlayPromptText(null);
                }
            }
            // For a "next" request, replayPending is cleared first so that seekTo stops prompting.
            // The cloud presenter is then asked hasRecordingPermission, and the card presenter
            // seeks to fastPlayEndTime.
            if (bundle.containsKey("bundle_play_msg_next")) {
                if (bundle.getBoolean("bundle_play_msg_next")) {
                    replayPending = false;
                    if (currentPresenter.equals(cloudPresenter)) {
                        currentPresenter.hasRecordingPermission();
                    } else {
                        currentPresenter.updateChannel(fastPlayEndTime, true);
                    }
                    sendPlayPromptText(null);
                }
            }
            if (bundle.containsKey("cruise_opt")) {
                if (bundle.getBoolean("cruise_opt")) {
                    if (currentPresenter.isUpgrading()) {
                        showToastRes(StringResourceIds.CRUISE_TIP);
                    }
                } else {
                    currentPresenter.refreshDevice();
                }
            }
            if (bundle.containsKey("play_prompt_conn")) {
                if (bundle.getBoolean("play_prompt_conn")) {
                    sendPlayPromptText(null);
                    currentPresenter.isSpeedAllowed(mDateTimeBar.getCurrentTimeInSecond());
                }
            }
            // Codes come from the float layer's error button. 1 calls onStartPlayback. 2 and 3
            // pass that code to handleRechargeResult, and 4 opens cloud service with request code
            // 2. A bound device shows the device dialog instead for codes 2, 3 and 4.
            if (bundle.containsKey("bundle_show_tfcard_or_cloud_error_click")) {
                int code = bundle.getInt("bundle_show_tfcard_or_cloud_error_click");
                switch (code) {
                    case 1:
                        currentPresenter.onStartPlayback();
                        break;
                    case 2:
                        if (trialPresenter.isBound()) {
                            showDeviceDialog();
                        } else {
                            handleRechargeResult(2);
                        }
                        break;
                    case 3:
                        if (trialPresenter.isBound()) {
                            showDeviceDialog();
                        } else {
                            handleRechargeResult(3);
                        }
                        break;
                    case 4:
                        if (trialPresenter.isBound()) {
                            showDeviceDialog();
                        } else {
                            Bundle bundle1 = trialPresenter.buildHomeArgs();
                            IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2");
                            router.with("uid_key", bundle1.getString("uid_key"));
                            router.with("channel", bundle1.getInt("channel"));
                            router.requestCode(2);
                            router.go(getContext());
                        }
                        break;
                    default:
                        break;
                }

            }
            // Moves the bar to the given second and asks the presenter for that time. Nothing
            // happens while the bar or the presenter is null.
            if (bundle.containsKey("play_back_to_time")) {
                int time = bundle.getInt("play_back_to_time");
                if (mDateTimeBar != null && currentPresenter != null) {
                    mDateTimeBar.setCurrentTime(time);
                    currentPresenter.isPlaying();
                    currentPresenter.isChannelEnabled(time);
                }
            }
            // Trial counting allowed playback, so the override flag clears and the presenter is
            // asked for the bar time again.
            if (bundle.containsKey("iot_on_trail_count_play") && bundle.getBoolean("iot_on_trail_count_play")) {
                sendPlayPromptText(null);
                IOTOnTrialTipsTool.getInstance().putOverrideFlag("preview_with_playback", false);
                currentPresenter.isChannelEnabled(mDateTimeBar.getCurrentTimeInSecond());
            }
            // Card mode only. With remain at 0 or less the used-up text is sent; with remain 3 the
            // text is the key "iot_on_trail_count_timeout" followed by the left-count format
            // filled with "3". The display reset is posted, so it runs after this dispatch
            // returns.
            if (bundle.containsKey("iot_on_trail_count_timeout")) {
                if (!isCloudMode) {
                    int remain = trialPresenter.getAdCount();
                    Bundle b = new Bundle();
                    b.putBoolean("play_btn", false);
                    if (remain <= 0) {
                        b.putString("play_error", getSrcString(StringResourceIds.TRIAL_COUNT_USED_UP));
                    } else {
                        b.putString("play_error", "iot_on_trail_count_timeout" + getString(StringResourceIds.TRIAL_COUNT_LEFT_FORMAT, "" + remain));
                    }
                    EventBus.dispatch(playStateListener, b);
                    IOTOnTrialTipsTool.getInstance().putOverrideFlag("preview_with_playback", true);
                    if (uiHandler != null) {
                        uiHandler.post(() -> resetDisplay());
                    }
                }
            }
            if (bundle.containsKey("iot_on_trail_recharge")) {
                int status = bundle.getInt("iot_on_trail_recharge", 0);
                handleRechargeResult(status);
            }
            return r;
        }

        @Override
        public String getKey() {
            return "float";
        }

    };

    /**
     * Main-thread timer messages. 33 applies a finished time-bar drag, 44 hides the drag time
     * hint, 55 calls hasRecordingPermission, 66 shows the cloud buy hint when the trial presenter
     * allows it, and 77 forwards a network change. onDestroyView sets uiHandler to null until
     * initView restores it, so code that may run later checks for null.
     */
    private final Handler playTimerHandler = new Handler(Looper.getMainLooper()) {
        // Branches 33 and 55 call currentPresenter directly, so they rely on a record type having
        // been chosen.
        @Override
        public void handleMessage(@NonNull Message msg) {
            int action = msg.what;
            // onMoveEnd sends 33 one second after a drag, with a Boolean in obj. onMoveStart
            // removes it, so a new drag cancels the pending one.
            if (action == 33) {
                if (replayPending) {
                    replayPending = false;
                }

                clearTrialTips();
                // true: remember the bar second and seek there with seekToTimestamp. false: the
                // card presenter gets isChannelEnabled and the cloud presenter gets updateChannel;
                // on success fast play is sent again and the prompt is cleared.
                if ((Boolean) msg.obj) {
                    savedSeekSeconds = mDateTimeBar.getCurrentTimeInSecond();
                    seekToTimestamp(mDateTimeBar.getCurrentTimeInMillis(), false);
                    currentPresenter.setNetworkAvailable(false);
                } else {
                    currentPresenter.isPlaying();
                    boolean result;
                    if (currentPresenter.equals(tfPresenter)) {
                        result = currentPresenter.isChannelEnabled(mDateTimeBar.getCurrentTimeInSecond());
                    } else {
                        result = currentPresenter.updateChannel(mDateTimeBar.getCurrentTimeInSecond(), true);
                    }
                    if (result) {
                        if (fastPlayEnabled) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("play_fast", true);
                            EventBus.dispatch(playStateListener, bundle);
                        }
                        sendPlayPromptText(null);
                    }
                }
            } else if (action == 44) {
                // 隐藏时间条滑动时显示的时间
                Bundle bundle = new Bundle();
                bundle.putString("timebar_move_time", null);
                EventBus.dispatch(playStateListener, bundle);
            } else if (action == 55) {
                currentPresenter.hasRecordingPermission();
            } else if (action == 66) {
                if (trialPresenter != null && trialPresenter.isAdLoaded()) {
                    showCloudBuyHint();
                }
            } else if (action == 77) {
                trialPresenter.refresh();
            }
        }
    };

    /**
     * The same handler as playTimerHandler. onDestroyView drops its messages and sets this field
     * to null, and initView restores it. Later callers check for null.
     */
    private Handler uiHandler = playTimerHandler;

    /**
     * Registered in initView through LocalBroadcastManager. Any network type other than "Gsm",
     * null included, posts 77, so trialPresenter.refresh runs on the main thread.
     */
    private final BroadcastReceiver netWorkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "net_work_change".equals(intent.getAction())) {
                String type = intent.getStringExtra("current_net_work");
                if (uiHandler != null) {
                    if (!"Gsm".equals(type)) {
                        uiHandler.sendEmptyMessage(77);
                    }
                }
            }
        }
    };

    private MessageDialog permissionDialog;
    private ToggleDialog cloudTrialDialog;
    private ProgressDialog loadingDialog;
    private MessageDialog networkTipDialog;

    private void onTrialDialogClick(View anchor) {
        handleRechargeResult(3);
    }

    private void onCloudDialogDismiss(DialogInterface dialog) {
        currentPresenter.checkDeviceSupport();
    }

    /**
     * Flags are checked in order: showLoading, then cancelable, then hasNetwork. For example
     * (false, false, true) dismisses the loading dialog and shows a toast, while (false, false,
     * false) shows the tip dialog with hasNetwork true.
     */
    public void onNetworkCheckResult(boolean cancelable, boolean hasNetwork, boolean showLoading) {
        if (showLoading) {
            showNetworkTipDialog(true);
        } else if (cancelable) {
            showNetworkTipDialog(false);
        } else if (hasNetwork) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastMaker.makeText(getContext(), this.getString(StringResourceIds.NETWORK_TIP_TOAST)).show();
        } else {
            showNetworkTipDialog(true);
        }
    }

    /**
     * Created once and shown during creation; later calls only show it again. Its dismiss listener
     * calls checkDeviceSupport, so any dismissal, a cancel included, runs that check.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getContext());
            loadingDialog.setMessage(getString(StringResourceIds.LOADING));
            loadingDialog.setShowProgress(false);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            loadingDialog.setOnDismissListener(this::onCloudDialogDismiss);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Dismisses the loading dialog first so the two never overlap. true builds a single-button
     * message with empty callbacks. false builds cancel and retry, and retry opens the loading
     * dialog when isLive2 is true. Each call replaces the listener on the one shared dialog.
     */
    private void showNetworkTipDialog(boolean hasNetwork) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (networkTipDialog == null) {
            networkTipDialog = new MessageDialog(getContext());
            networkTipDialog.setCancelable(false);
            networkTipDialog.setCanceledOnTouchOutside(false);
            networkTipDialog.show();
            networkTipDialog.titleView.setText(StringResourceIds.NETWORK_TIP_TITLE);
            networkTipDialog.titleView.setTextSize(14.0f);
            networkTipDialog.rightButton.setTextSize(14.0f);
            networkTipDialog.rightButton.setTextColor(getResources().getColor(R.color.A));
        }
        if (hasNetwork) {
            networkTipDialog.messageView.setText(getString(StringResourceIds.NETWORK_TIP_MESSAGE_FIRST) + "\n" + getString(StringResourceIds.NETWORK_TIP_MESSAGE_SECOND));
            networkTipDialog.messageView.setTextSize(14.0f);
            networkTipDialog.leftButton.setVisibility(View.GONE);
            networkTipDialog.rightButton.setText(StringResourceIds.CONFIRM);

            networkTipDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View anchor) {

                }

                @Override
                public void cancel(View anchor) {

                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        } else {
            networkTipDialog.messageView.setVisibility(View.VISIBLE);
            networkTipDialog.setTitleTopMargin(28.0f);
            networkTipDialog.messageView.setText(StringResourceIds.NETWORK_TIP_RETRY_MESSAGE);
            networkTipDialog.messageView.setTextSize(14.0f);
            networkTipDialog.leftButton.setVisibility(View.VISIBLE);
            networkTipDialog.leftButton.setText(StringResourceIds.CANCEL);
            networkTipDialog.leftButton.setTextSize(14.0f);
            networkTipDialog.leftButton.setTextColor(getResources().getColor(R.color.f0));
            networkTipDialog.rightButton.setText(StringResourceIds.RETRY);

            networkTipDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View anchor) {
                    if (currentPresenter.isLive2()) {
                        showLoadingDialog();
                    }
                }

                @Override
                public void cancel(View anchor) {
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }
            });
        }
        if (!networkTipDialog.isShowing()) {
            networkTipDialog.show();
        }
    }

    private MessageDialog deviceDialog;

    /**
     * The message is formatted with trialPresenter.getHomeTitle when the dialog is first built.
     * Later calls reuse that text.
     */
    private void showDeviceDialog() {
        if (deviceDialog == null) {
            deviceDialog = new MessageDialog(getActivity());
            deviceDialog.show();
            deviceDialog.useSingleButton();
            deviceDialog.rightButton.setText(StringResourceIds.CONFIRM);
            deviceDialog.messageView.setText(String.format(getSrcString(StringResourceIds.DEVICE_LIMIT_FORMAT), trialPresenter.getHomeTitle()));
        }
        if (!deviceDialog.isShowing())
            deviceDialog.show();
    }

    /**
     * Blocked while operations are refused or the bar is scrolling or scaling. buildFilterArgs
     * gets the bar time in milliseconds, and a null bundle stops here. For card records a true
     * checkPermission(false) blocks with a toast. If playback is running, the presenter is told
     * and the paused state shown before routing to the cloud or card download screen.
     */
    private void downloadVideo() {
        if (checkCanOperate() && !mDateTimeBar.isScrolling() && !mDateTimeBar.isScaling()) {
            boolean cloud = currentPresenter.equals(cloudPresenter);
            Bundle bundle = trialPresenter.buildFilterArgs(cloud, mDateTimeBar.getCurrentTimeInSecond() * 1000L);
            if (bundle == null) {
                return;
            }
            if (!cloud && trialPresenter.checkPermission(false)) {
                ToastMaker.makeText(getContext(), getText(StringResourceIds.DOWNLOAD_BLOCKED_TIP)).show();
                return;
            }
            if (currentPresenter.isPlaying()) {
                currentPresenter.isFullscreen();
                if (!cloud) {
                    hideDisplayFunctionPanel();
                    currentPresenter.updateFlags(false, true, false, false);
                }
                showPausedState();
            }

            IRouter router = Router.build(cloud ? "com.bravora.modulemain.activity.videodownload.CloudVideoDownloadActivity" : "com.bravora.modulemain.activity.videodownload.TFCardVideoDownloadActivity");
            router.with(bundle);
            router.go(this);
        }
    }

    /**
     * Both icons fade from 1 to 0 over 1000 ms. With scale true the left one slides from 0 to -100
     * px and the right from 0 to 100 px. With false they slide from -100 and 100 back to 0. The
     * two images swap on every call.
     */
    private void animateScaleButtons(boolean scale) {
        mScaleImgLeftIv.setImageResource(scale ? R.mipmap.R6 : R.mipmap.S6);
        mScaleImgRightIv.setImageResource(scale ? R.mipmap.S6 : R.mipmap.R6);

        PropertyValuesHolder leftTrans = PropertyValuesHolder.ofFloat("translationX", scale ? 0 : -100, scale ? -100 : 0);
        PropertyValuesHolder rightTrans = PropertyValuesHolder.ofFloat("translationX", scale ? 0 : 100, scale ? 100 : 0);

        PropertyValuesHolder leftAlpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        PropertyValuesHolder rightAlpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);

        ValueAnimator animatorLeft = ObjectAnimator.ofPropertyValuesHolder(mScaleImgLeftIv, leftTrans, leftAlpha);

        ValueAnimator animatorRight = ObjectAnimator.ofPropertyValuesHolder(mScaleImgRightIv, rightTrans, rightAlpha);

        animatorLeft.setDuration(1000);
        animatorLeft.start();

        animatorRight.setDuration(1000);
        animatorRight.start();
    }

    /**
     * Shown only in cloud mode, when trialPresenter.checkPermission(true) holds and the network is
     * available. The dialog is built once. If it is dismissed with its box checked, trialPresenter
     * hides the ad.
     */
    private void showCloudTrialDialog() {
        if (!currentPresenter.equals(cloudPresenter))
            return;
        if (!trialPresenter.checkPermission(true)) {
            return;
        }
        if (!trialPresenter.isNetworkAvailable())
            return;

        if (cloudTrialDialog == null) {
            cloudTrialDialog = new ToggleDialog(requireContext());
            cloudTrialDialog.show();
            cloudTrialDialog.setCancelable(false);
            cloudTrialDialog.setCanceledOnTouchOutside(false);
            cloudTrialDialog.setCheckState(false, R.mipmap.ab, R.mipmap.bb);
            cloudTrialDialog.setTextColors(R.color.A, R.color.C0);
            cloudTrialDialog.titleTv.setText(StringResourceIds.CLOUD_TRIAL_TITLE);
            cloudTrialDialog.titleView.setVisibility(View.VISIBLE);
            cloudTrialDialog.titleView.setText(StringResourceIds.CLOUD_TRIAL_SUBTITLE);
            cloudTrialDialog.setTitleTopMargin(8.0f);
            cloudTrialDialog.messageView.setGravity(Gravity.START);
            cloudTrialDialog.messageView.setText(StringResourceIds.CLOUD_TRIAL_CONTENT);
            cloudTrialDialog.setContentPadding(12.0f, 16.0f, 12.0f, 20.0f);
            cloudTrialDialog.rightButton.setText(StringResourceIds.CONFIRM);
            cloudTrialDialog.useSingleButton();
            cloudTrialDialog.setContainerMargins(-1.0f, -1.0f, 9.0f);
            cloudTrialDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean active) {
                    if (cloudTrialDialog.isChecked()) {
                        trialPresenter.setAdVisible(false);
                    }
                }

                @Override
                public void cancel(View anchor) {

                }

                @Override
                public void confirm(View anchor) {

                }
            });
        }
        if (!cloudTrialDialog.isShowing())
            cloudTrialDialog.show();
    }

    /**
     * Bundle for trial counting. Every call sends tips type 2 together with the given flag.
     */
    private void sendTrialCountEvent(boolean bCountTrial) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("iot_on_trail_count", bCountTrial);
        bundle.putInt("iot_on_trail_show_tips_TYPE", 2);
        EventBus.dispatch(playStateListener, bundle);
    }

    /**
     * Adds a child only when the middle container is empty, so repeated calls keep the first ad.
     * Without a given view it builds a locale banner whose height is screen width times 288 /
     * 1404; a 1080 px wide screen gives 221 px. A tap on that banner goes through showAdItem.
     */
    @Override
    public void setAdImage(ImageView child) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (mADCloudBannerMiddleContainerFl.getChildCount() == 0) {
            ImageView ad = child;
            if (ad == null) {
                int res;
                if (LocaleUtils.isChinese(getContext())) {
                    res = R.mipmap.cloud_banner_zh;
                } else {
                    res = R.mipmap.cloud_banner_en;
                }
                ad = new ImageView(getContext());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
                lp.height = DensityUtils.getDisplayMetrics(getContext()).widthPixels * 288 / 1404;
                ad.setLayoutParams(lp);
                ad.setImageResource(res);
                ad.setOnClickListener(v -> openCloudStoreFromAd(v));
            }
            mADCloudBannerMiddleContainerFl.addView(ad);
        }
        mADCloudBannerMiddleContainerFl.setVisibility(View.VISIBLE);
    }


    private void openCloudStore(View anchor) {
        IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
        router.with(tfPresenter.buildRecordArgs());
        router.go(getActivity());
    }

    /**
     * Routes a tap on the built-in banner through showAdItem, using an item whose skip url is
     * "cloudstore" and position 14.
     */
    private void openCloudStoreFromAd(View anchor) {
        ADInfo.DataBean data = new ADInfo.DataBean();
        data.setADSkipUrl("cloudstore");
        showAdItem(data, 14);
    }

    /**
     * Clears the click listener before dismissing and then drops the popup, so showCloudBuyHint
     * builds a new one next time.
     */
    private void dismissCloudAdPopup() {
        if (cloudBannerPopup != null) {
            cloudBannerPopup.setOnPlaybackClickListener(null);
            cloudBannerPopup.dismiss();
            cloudBannerPopup = null;
        }
    }

    private void hideDisplayFunctionPanel() {
        functionHelper.setPanelVisible(false, 90);
    }

    private void hideSearchLoading() {
        mSearchLoadingV.setVisibility(View.GONE);
        mSearchLoadingV.clearAnimation();
    }

    /**
     * Needs trialPresenter.buildDefaultArgs, and a null bundle does nothing. The style check comes
     * first and opens the card manager. Otherwise "from" 24 opens the cloud store. 22 opens the
     * store when a uid is present and the recharge url is empty, and the recharge screen in other
     * cases. Any other value opens the card manager.
     */
    private void handleRechargeResult(int status) {
        Bundle bundle = trialPresenter.buildDefaultArgs();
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
                String url = bundle.getString("recharge_url");
                if (uid != null && TextUtils.isEmpty(url)) {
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
     * False when the presenter refuses through checkPassword with the stop-operation tip.
     * Otherwise the base class's isAbilityAvailable decides, and with no presenter only that check
     * counts.
     */
    public boolean checkCanOperate() {
        if (currentPresenter != null && !currentPresenter.checkPassword(getSrcString(StringResourceIds.STOP_OPERATION_TIP))) {
            return false;
        }
        return isAbilityAvailable();
    }

    /**
     * Opens cloud service with request code 2, passing the uid and channel from buildHomeArgs,
     * then hides the closed-cloud tip.
     */
    @OnClick(8265)
    void onCloudCloseGotoOpenClicked(View anchor) {
        Bundle bundle = trialPresenter.buildHomeArgs();
        IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2");
        router.with("uid_key", bundle.getString("uid_key"));
        router.with("channel", bundle.getInt("channel"));
        router.requestCode(2);
        router.go(this);
        if (mPlaybackCloudCloseTipsLl.getVisibility() == View.VISIBLE) {
            mPlaybackCloudCloseTipsLl.setVisibility(View.GONE);
        }
    }

    @OnClick(8278)
    public void clickCloudExpire(View anchor) {
        handleRechargeResult(3);
    }

    /**
     * The gate and the bound-device check run before anything is reset. Then timers stop, status
     * and popup clear, fast play turns off with its range reset, the bar loses its blocks, the
     * hint clears, the presenter flags drop and the host switches to live. Seek memory and the
     * replay flag reset last, and trial counting resumes.
     */
    @OnClick(6150)
    void onLiveClicked(View anchor) {
        if (!checkCanOperate()) {
            return;
        }

        if (recordTotalTimeSent) {
            sendRecordTotalTime(null);
            recordTotalTimeSent = false;
        }

        if (trialPresenter.isBound()) {
            showDeviceDialog();
            return;
        }

        stopPlayTimers();
        showDeviceStatusReset();
        dismissCloudAdPopup();
        FunctionViewInfo functionView = functionHelper.getFunction(93);
        if (functionView.isPressed() && functionViewList.contains(functionView)) {
            functionHelper.setPressed(functionView, false, false);
            functionHelper.setPressed(94, false, false);
            setFastPlay(false, true);
        }

        mDateTimeBar.clearBlocks();
        Bundle bundle = new Bundle();
        bundle.putString("timebar_move_time", null);
        bundle.putBoolean("device_channel_signal", true);
        EventBus.dispatch(playStateListener, bundle);
        currentPresenter.updateFlags(false, false, false, false);

        displayHost.switchToLive();
        selectedDateSeconds = 0;
        savedSeekSeconds = 0;
        if (replayPending) {
            replayPending = false;
        }
        sendTrialCountEvent(true);
    }

    @OnClick(8307)
    void onAllRecClicked(View anchor) {
        downloadVideo();
    }

    /**
     * Turning fast play on mutes sound when item 27 is pressed and sets channel range 1 from the
     * bar time. Turning it off with reset sets range 0. Items 93 and 94 change to match before the
     * broadcast, so the final setSoundEnabled(true) is not refused by its own fast-play check.
     */
    private void setFastPlay(boolean fast, boolean reset) {
        fastPlayEnabled = fast;
        if (fast) {
            FunctionViewInfo sound = functionHelper.getFunction(27);
            if (sound.isPressed()) {
                setSoundEnabled(false);
                showToastRes(StringResourceIds.FAST_PLAY_MUTE_TIP);
            }
            currentPresenter.setChannelRange(1, mDateTimeBar.getCurrentTimeInSecond());
        } else {
            if (reset) {
                currentPresenter.setChannelRange(0, mDateTimeBar.getCurrentTimeInSecond());
            }
        }
        functionHelper.setPressed(93, fast, false);
        functionHelper.setPressed(94, fast, false);

        sendFastPlay(fast);

        if (!fast && displayHost != null && displayHost.isMuted()) {
            setSoundEnabled(true);
        }
    }

    /**
     * Setting the same adapter again makes the list rebind every item. onEvent posts this after a
     * time change.
     */
    private void resetDateAdapter() {
        if (mDateRv != null && dateAdapter != null) {
            mDateRv.setAdapter(dateAdapter);
        }
    }

    private void resetPlayOrientation() {
        displayHost.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Needs the measured list width, which is why initViews posts it until after layout. The list
     * then scrolls back to position 0.
     */
    private void refreshDateAdapter() {
        dateAdapter.setItemWidth(mDateRv.getWidth());
        dateAdapter.initDates();
        mDateRv.scrollToPosition(0);
    }

    /**
     * Switches the page between card records (false) and cloud records (true). The radio group's
     * listener only reaches this method when the chosen presenter differs from currentPresenter.
     */
    private void switchRecordType(boolean switchToColud) {
        // Reverts the radio to the other button. onCheckedChanged then sees that button's
        // presenter is already current and returns.
        if (!checkCanOperate()) {
            mPlaybackRecordTypeRg.check(switchToColud ? R.id.playback_tf_record_rb : R.id.playback_cloud_record_rb);
            return;
        }

        PlaybackPresenter playbackPresenter = switchToColud ? cloudPresenter : tfPresenter;
        // A hidden page only records the choice, and the UI work below is skipped.
        if (!getUserVisibleHint()) {
            currentPresenter = playbackPresenter;
            return;
        }
        // A bound device stays on cloud records: the radio goes back to cloud and the device
        // dialog opens.
        if (!switchToColud && trialPresenter.isBound()) {
            mPlaybackRecordTypeRg.check(R.id.playback_cloud_record_rb);
            showDeviceDialog();
            return;
        }

        isCloudMode = switchToColud;

        if (mADCloudBannerMiddleContainerFl.getVisibility() == View.VISIBLE) {
            mPlaybackTimeViewLl.setVisibility(View.VISIBLE);
            mADCloudBannerMiddleContainerFl.setVisibility(View.GONE);
        }

        FunctionViewInfo fastFunction = functionHelper.getFunction(93);
        if (fastFunction.isPressed() && functionViewList.contains(fastFunction)) {
            functionHelper.setPressed(fastFunction, false, false);
            functionHelper.setPressed(94, false, false);
            setFastPlay(false, true);
        }

        // Clears the marks on an existing calendar; passing true here never creates a dialog.
        Dialog dialog = getCalendarDialog(true);
        if (dialog != null) {
            ((X35CalendarDialog) dialog).setSchemeList(null);
        }

        updateRecordTime(0);
        hideSearchLoading();
        showDeviceStatusReset();

        // Ad state follows the record type. Cloud shows loading and card hides the play button,
        // and ads are touched only when no request is pending.
        trialPresenter.setAdEnabled(switchToColud);

        if (mDateTimeBar != null) {
            mDateTimeBar.clearBlocks();
            mPlaybackAllTv.setClickable(false);
            mPlaybackAllTv.setAlpha(0.7f);
        }
        if (switchToColud) {
            dismissCloudAdPopup();
            if (mCloudMovementTipsIv.getVisibility() == View.VISIBLE) {
                mCloudMovementTipsIv.setVisibility(View.GONE);
            }
            showControls();
            if (currentPresenter != null) {
                currentPresenter.updateFlags(false, false, false, false);
            }

            if (!trialPresenter.hasPendingRequest()) {
                showLoading();
                trialPresenter.hideAds();
            }
        } else {
            hidePlayButton();
            if (!trialPresenter.hasPendingRequest()) {
                hideAdsContainer();
                trialPresenter.openAd();
            }
            if (mPlaybackExpireTipsLl.getVisibility() == View.VISIBLE) {
                mPlaybackExpireTipsLl.setVisibility(View.GONE);
            }
            if (mPlaybackCloudCloseTipsLl.getVisibility() == View.VISIBLE) {
                mPlaybackCloudCloseTipsLl.setVisibility(View.GONE);
            }
        }
        // Both presenters get this call, whichever one is current.
        tfPresenter.setDoubleTapSplitEnabled(false, false);
        cloudPresenter.setDoubleTapSplitEnabled(false, false);
        // The outgoing presenter is told it has been switched out. On the first switch, when none
        // is current yet, the other presenter of the pair is told instead.
        if (currentPresenter != null) {
            currentPresenter.setSwitchState(false, true);
            if (replayPending) {
                replayPending = false;
            }
        } else {
            if (playbackPresenter.equals(tfPresenter)) {
                cloudPresenter.setSwitchState(false, true);
            } else {
                tfPresenter.setSwitchState(false, true);
            }
        }
        currentPresenter = playbackPresenter;
        // Quality 1 turns fast play on. reset is true for cloud or for fast play, so card with
        // quality 0 calls setFastPlay(false, false) and leaves the channel range alone.
        boolean fast = playbackPresenter.getQuality() == 1;
        setFastPlay(fast, switchToColud || fast);
        // Sends the play button again and, on the current page, seeks to timestamp or to now for
        // the new presenter.
        onVisibilityChanged(true, true);
        selectedDateSeconds = 0;
        savedSeekSeconds = 0;
    }

    /**
     * Built once. Confirming it goes to handleRechargeResult with 3.
     */
    private void showTrialDialog() {
        if (trialTipDialog == null) {
            trialTipDialog = new TrialTipDialog(getContext());
            trialTipDialog.setCanceledOnTouchOutside(false);
            trialTipDialog.setCancelVisible(true);
            trialTipDialog.show();
            trialTipDialog.setOnConfirmListener(this::onTrialDialogClick);
        }
        if (!trialTipDialog.isShowing())
            trialTipDialog.show();
    }

    /**
     * Asks for location permissions first, with request code 101. Then it needs 52428800 bytes (50
     * MiB) free, or it shows a toast. Only after both checks pass does it call onPause2.
     */
    private void checkDownloadPermission() {
        if (!LocationUtils.hasPermission(getContext())) {
            requestPermissions(PermissionConstants.LOCATION_PERMISSIONS, 101);
            return;
        }

        if (!StorageChecker.hasEnoughSpace(52428800)) {
            showToastRes(StringResourceIds.STORAGE_NOT_ENOUGH);
            return;
        }
        currentPresenter.onPause2();
    }

    /**
     * Builds the prefix plus minutes and seconds. 0 or less gives the prefix and "0", 45 gives
     * 45", 120 gives 2', and 125 gives 2'5". The text is sent only if the total is already on
     * show.
     */
    private void updateRecordTime(int seconds) {
        StringBuilder recordBuilder = new StringBuilder(getSrcString(StringResourceIds.RECORD_TOTAL_TIME));
        if (seconds <= 0) {
            recordBuilder.append("0");
            recordTotalTimeText = recordBuilder.toString();
        } else {
            int minute = seconds / 60;
            int second = seconds % 60;
            if (minute == 0) {
                recordTotalTimeText = String.format(recordBuilder.append("%1$d\"").toString(), second);
            } else {
                if (second == 0) {
                    recordTotalTimeText = String.format(recordBuilder.append("%1$d'").toString(), minute);
                } else {
                    recordTotalTimeText = String.format(recordBuilder.append("%1$d'%2$d\"").toString(), minute, second);
                }
            }
        }

        if (recordTotalTimeSent) {
            sendRecordTotalTime(recordTotalTimeText);
        }
    }

    /**
     * Sent sticky, so a listener that registers later still receives the last value. null clears
     * the shown text.
     */
    private void sendRecordTotalTime(String text) {
        Bundle bundle = new Bundle();
        bundle.putString("record_total_time", text);
        EventBus.sendSticky(playStateListener, bundle);
    }

    /**
     * Returns to portrait and turns rendering on before a search error is shown.
     */
    private void resetPlayState() {
        displayHost.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        enableRender();
        // 隐藏加载动画
        hideSearchLoading();
    }

    /**
     * Built once, with a button that opens location settings or app details. The message is chosen
     * again on every call.
     */
    private void showPermissionDialog() {
        if (getContext() == null)
            return;
        if (permissionDialog == null) {
            permissionDialog = new MessageDialog(getContext());
            permissionDialog.show();
            permissionDialog.leftButton.setText(StringResourceIds.CANCEL);
            permissionDialog.rightButton.setText(StringResourceIds.GO_TO_SETTINGS);
            permissionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View anchor) {
                    if (LocationUtils.shouldOpenSettings(getContext())) {
                        LocationUtils.jumpToSettings(getContext());
                    } else {
                        LocationUtils.jumpToAppDetails(getContext());
                    }
                }

                @Override
                public void cancel(View anchor) {

                }

                @Override
                public void onDismiss2(boolean clicked) {
                }
            });
        }
        permissionDialog.messageView.setText(alternatePermissionTip ? StringResourceIds.PERMISSION_DENIED_TIP_ALTERNATE : StringResourceIds.PERMISSION_DENIED_TIP);
        if (!permissionDialog.isShowing())
            permissionDialog.show();
    }

    /**
     * Same location gate with request code 101. Then auto true calls onStop, and false calls
     * setNetworkAvailable(showToast). Action 30 passes whether the item was unpressed.
     */
    private void checkStoragePermission(boolean auto, boolean showToast) {
        if (!LocationUtils.hasPermission(getContext())) {
            requestPermissions(PermissionConstants.LOCATION_PERMISSIONS, 101);
            return;
        }
        if (auto) {
            currentPresenter.onStop();
        } else {
            currentPresenter.setNetworkAvailable(showToast);
        }
    }

    /**
     * Hidden pages send nothing. The hint is formatted with timeFormat, and message 44 clears it 1
     * s later unless onTimeChanged removes it first on the next move.
     */
    private void seekPreviewTime(long time) {
        if (!getUserVisibleHint()) {
            return;
        }
        String seekTime = timeFormat.format(time);
        Bundle bundle = new Bundle();
        bundle.putString("timebar_move_time", seekTime);
        EventBus.dispatch(playStateListener, bundle);

        Message message = new Message();
        message.what = 44;
        uiHandler.sendMessageDelayed(message, 1000);
    }

    public void sendPlayPromptText(String text) {
        sendPlayPromptWithIcon(text, 0);
    }

    private void sendPlayPromptWithIcon(String text, int icon) {
        sendPlayPrompt(text, icon, false);
    }

    /**
     * Any non-null text also hides the play button. Non-empty text forces portrait when the
     * display is at rotation 0 or 180 and a different orientation was requested.
     */
    private void sendPlayPrompt(String text, int icon, boolean btn) {
        Bundle bundle = new Bundle();
        bundle.putString("play_prompt", text);
        bundle.putInt("play_prompt_iv", icon);
        bundle.putBoolean("play_prompt_btn", btn);
        if (text != null) {
            bundle.putBoolean("play_btn", false);
        }
        EventBus.dispatch(playStateListener, bundle);

        if (!TextUtils.isEmpty(text)) {
            if (getActivity() != null) {
                int dis = getActivity().getWindowManager().getDefaultDisplay().getRotation();
                if (dis == Surface.ROTATION_0 || dis == Surface.ROTATION_180) { // 竖屏
                    if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        displayHost.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        }
    }

    /**
     * Carries the prompt, its button text and whether an ad goes with it. Like sendPlayPrompt, it
     * forces portrait on a 0 or 180 rotation.
     */
    private void sendCloudBuyPrompt(String text, String btnText, boolean ad) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_show_cloud_buy_prompt", text);
        bundle.putString("bundle_show_cloud_buy_prompt_btn", btnText);
        bundle.putBoolean("bundle_show_cloud_buy_prompt_ad", ad);
        EventBus.dispatch(playStateListener, bundle);

        if (getActivity() != null) {
            int dis = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            if (dis == Surface.ROTATION_0 || dis == Surface.ROTATION_180) { // 竖屏
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    displayHost.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

    private void sendCloudUpgradePrompt() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_show_cloud_upgrade_prompt", true);
        EventBus.dispatch(playStateListener, bundle);
        if (getActivity() != null) {
            int dis = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            if (dis == Surface.ROTATION_0 || dis == Surface.ROTATION_180) { // 竖屏
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    displayHost.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

    /**
     * Enabling is refused with a toast while fast play is pressed. Otherwise the presenter's
     * setDoubleTapSplitEnabled gets the state, and items 27 and 28 change to match.
     */
    private void setSoundEnabled(boolean enabled) {
        if (enabled) {
            FunctionViewInfo fastPlayItem = functionHelper.getFunction(93);
            if (fastPlayItem != null && fastPlayItem.isPressed()) {
                showToastRes(StringResourceIds.FAST_PLAY_MUTE_TIP);
                return;
            }
        }
        currentPresenter.setDoubleTapSplitEnabled(enabled, true);
        functionHelper.setPressed(27, enabled, false);
        functionHelper.setPressed(28, enabled, false);
    }

    /**
     * Does nothing on a hidden page. Any pending 55 is replaced, so a burst of errors runs
     * hasRecordingPermission once. Cloud waits 200 ms and card 0 ms.
     */
    private void scheduleLiveRefresh() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (currentPresenter.isPlaying()) {
            enableRender();
        }

        uiHandler.removeMessages(55);
        Message message = uiHandler.obtainMessage();
        message.what = 55;
        uiHandler.sendMessageDelayed(message, cloudPresenter.equals(currentPresenter) ? 200 : 0);
    }

    /**
     * Removes 33, 55 and 66 but leaves 44 and 77 queued, then sends the sticky "event_event_stop"
     * bundle.
     */
    private void stopPlayTimers() {
        if (uiHandler != null) {
            uiHandler.removeMessages(33);
            uiHandler.removeMessages(55);
            uiHandler.removeMessages(66);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("event_event_stop", true);
        EventBus.sendSticky(this, bundle);
    }

    public void sendFastPlay(boolean enabled) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("play_fast", enabled);
        EventBus.dispatch(playStateListener, bundle);
    }

    /**
     * Keeps the clock time of the calendar pick on another day. With a pick at 08:30:00 and time
     * at 00:00:00 of another day, it returns that day at 08:30:00 in GMT milliseconds. An
     * identical formatted value returns time unchanged, a parse failure returns the timestamp
     * field, and no pick returns 0.
     */
    private long adjustSeekTime(long time) {
        if (selectedDateSeconds > 0) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            String s1 = df.format(selectedDateSeconds * 1000L);
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            String s2 = df.format(time);
            if (s1.equals(s2)) {
                return time;
            }
            try {
                String[] ss1 = s1.split(" ");
                String[] ss2 = s2.split(" ");
                String ts = ss2[0] + " " + ss1[1];
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date date = df.parse(ts);
                if (date != null) {
                    return date.getTime();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return timestamp;
        }
        return 0;
    }

    /**
     * Calls isFullscreen first when pause is set, then selectChannel2 with the bar second when
     * both the presenter and the bar exist.
     */
    public void syncTimeBar(boolean pause) {
        if (pause) {
            currentPresenter.isFullscreen();
        }

        if (currentPresenter != null) {
            if (mDateTimeBar != null) {
                currentPresenter.selectChannel2(mDateTimeBar.getCurrentTimeInSecond());
            }
        }
    }

    /**
     * The flag is kept for onVisibilityChanged; a visible page also tells the float layer at once.
     */
    @Override
    public void refreshHome() {
        channelSwitched = true;
        if (getUserVisibleHint()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("play_channel_switch", true);
            EventBus.dispatch(playStateListener, bundle);
        }
    }

    public boolean isEventMode() {
        return true;
    }

    @Override
    public boolean onFunctionTouch(View itemView, FunctionViewInfo info, int position, MotionEvent event) {
        return false;
    }

    /**
     * 87 downloads and 24 checks download permission; both return true. 27 and 30 toggle from the
     * item's pressed state and return false, and so does 93. 109 requests sensor landscape and
     * then unspecified; it and any other key return true.
     */
    @Override
    public boolean onFunctionClick(View itemView, FunctionViewInfo info, int position) {
        int action = info.getKey();
        if (action == 87) {
            downloadVideo();
            return true;
        }
        if (action == 24) {
            checkDownloadPermission();
            return true;
        }
        if (action == 27) {
            if (displayHost != null) {
                displayHost.setSoundMuted(!info.isPressed());
            }
            setSoundEnabled(!info.isPressed());
            return false;
        } else if (action == 30) {
            checkStoragePermission(!info.isPressed(), true);
            return false;
        } else if (action == 93) {
            // canCall allows the toggle. Otherwise, without ads a tip popup appears; with ads and
            // permission the trial dialog opens; in any other case a short toast shows.
            if (currentPresenter.canCall()) {
                setFastPlay(!info.isPressed(), true);
                if (replayPending) {
                    replayPending = false;
                }
            } else {
                if (!trialPresenter.hasAds()) {
                    showTipPopup(itemView, getSrcString(StringResourceIds.FAST_PLAY_POPUP_TIP));
                } else if (trialPresenter.checkPermission(true)) {
                    showTrialDialog();
                } else {
                    ToastMaker.makeTextWithDuration(getContext(), getSrcString(StringResourceIds.FAST_PLAY_UNSUPPORTED), Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        } else if (action == 109) {
            displayHost.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            displayHost.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        return true;
    }

    /**
     * measure(0, 0) asks for unspecified size. The popup is centred on the anchor: an anchor at x
     * 100 that is 80 wide, with a 200 wide popup, gives x 40. y is the anchor top plus the popup
     * height plus 20. The popup closes itself after 3000 ms if it is still showing.
     */
    private void showTipPopup(View anchorView, String msg) {
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.j6, null);
        TextView textView = popupView.findViewById(R.id.my);
        textView.setText(msg);
        // 创建PopupWindow对象，指定宽度和高度
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupView.measure(0, 0);
        int popupHeight = popupView.getMeasuredHeight(); // 弹窗的高度
        int popupWidth = popupView.getMeasuredWidth(); // 弹窗的宽度
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int anchorY = location[1]; // 按钮左上角的y坐标
        int anchorX = location[0];// 按钮左上角的x坐标
        // 计算水平位置
        int xOffset = anchorX + (anchorView.getWidth() / 2) - popupWidth / 2;
        // 设置弹窗的显示
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, xOffset, anchorY + popupHeight + 20);
        popupWindow.update();
        // 延时关闭弹窗
        popupView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }, 3000); // 3秒后关闭弹窗
    }

    /**
     * Only status PreviewContract.modeTypeA matters. The trial tips close, and when host is true
     * the trial state also resets and the override flag clears.
     */
    @Override
    public void updateDevice(DeviceWrapper deviceInfo, int status, boolean host) {
        if (status == PreviewContract.modeTypeA) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("iot_on_trail_dismiss_tips", true);
            if (host) {
                bundle.putBoolean("iot_on_trail_reset", true);
                IOTOnTrialTipsTool.getInstance().putOverrideFlag("preview_with_playback", false);
            }
            EventBus.dispatch(playStateListener, bundle);
        }
    }

    /**
     * Clears both the error and the prompt of the float layer.
     */
    public void showDeviceStatusReset() {
        sendPlayError(null);
        sendPlayPromptText(null);
    }

    /**
     * For modeTypeA, passes the error code as trial tips text with type 2 and config off.
     */
    @Override
    public void showDeviceMessage(DeviceWrapper deviceinfo, int channel, String ErrCode) {
        if (channel == PreviewContract.modeTypeA) {
            Bundle bundle = new Bundle();
            bundle.putString("iot_on_trail_show_tips", ErrCode);
            bundle.putBoolean("iot_on_trail_show_tips_config", false);
            bundle.putInt("iot_on_trail_show_tips_TYPE", 2);
            EventBus.dispatch(playStateListener, bundle);
        }
    }

    public void onSearchRecordFailed() {
        resetPlayState();
        sendPlayError(getString(StringResourceIds.SEARCH_RECORD_FAILED));
    }

    /**
     * Also reached from onChannelError with a non-negative code. A page that is not resumed only
     * shows the paused state, and only when isFullscreen says so. Otherwise the panel returns if
     * hidden, sound follows item 27, card mode queues 77, and a visible page shows the play button
     * in the playing state.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        if (!isResumed()) {
            if (currentPresenter.isFullscreen()) {
                showPausedState();
            }
            return;
        }
        if (!functionHelper.isPanelVisible()) {
            sendPlayError(null);
            sendPlayPromptText(null);
            functionHelper.setPanelVisible(true);
            enableRender();
        }
        FunctionViewInfo audioFunction = functionHelper.getFunction(27);
        currentPresenter.setDoubleTapSplitEnabled(audioFunction.isPressed(), false);
        if (uiHandler != null && !isCloudMode) {
            uiHandler.sendEmptyMessage(77);
        }
        if (getUserVisibleHint()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("play_btn", true);
            bundle.putBoolean("play_state", true);
            EventBus.dispatch(playStateListener, bundle);
        }
    }

    public void onSearchRecordError() {
        resetPlayState();
        sendPlayError(getString(StringResourceIds.SEARCH_RECORD_ERROR));
    }

    /**
     * Shows the no-record prompt with its icon and returns to portrait.
     */
    @Override
    public void onPlaybackReady() {
        sendPlayPromptWithIcon(getSrcString(StringResourceIds.NO_RECORD_PROMPT), R.mipmap.m4);
        resetPlayOrientation();
    }

    @Override
    public void showPlaybackError(String error, int code, boolean flag) {
        sendBatteryStatus(error, code, flag);
    }

    /**
     * Moves the bar, and scrolls the date list only when the matching item is not fully visible.
     * For card records during a replay, reaching exactly fastPlayEndTime triggers the
     * replay-or-next prompt.
     */
    @Override
    public void seekTo(long timeInMillis) {
        int seconds = (int) (timeInMillis / 1000L);
        if (mDateTimeBar != null) {
            mDateTimeBar.setCurrentTime(seconds);
        }
        int index = dateAdapter.getPositionByTime(timeInMillis);
        if (index >= 0) {
            LinearLayoutManager layoutMgr = (LinearLayoutManager) mDateRv.getLayoutManager();
            if (layoutMgr != null) {
                int first = layoutMgr.findFirstCompletelyVisibleItemPosition();
                int last = layoutMgr.findLastCompletelyVisibleItemPosition();
                if (first > index || last < index) {
                    mDateRv.scrollToPosition(index);
                }
            }
        }

        // 消息回放，当前时间与结束时间相等时暂停播放并发送提示
        if (currentPresenter.equals(tfPresenter) && replayPending) {
            if (fastPlayEndTime == seconds) {
                currentPresenter.isPlaying();
                Bundle bundle = new Bundle();
                bundle.putBoolean("bundle_show_relay_and_play_next_prompt", true);
                EventBus.dispatch(playStateListener, bundle);
            }
        }
    }

    /**
     * true picks the expired text and false the not-opened text; needChannel says whether an ad
     * goes with it. Fast play is then reset as on the other stop paths.
     */
    @Override
    public void setFullscreen(boolean fullscreen, boolean needChannel) {
        hideDisplayFunctionPanel();
        sendCloudBuyPrompt(fullscreen ? getSrcString(StringResourceIds.CLOUD_BUY_PROMPT_EXPIRED) : getSrcString(StringResourceIds.CLOUD_BUY_PROMPT_NOT_OPENED), getString(StringResourceIds.CLOUD_BUY_BUTTON), needChannel);
        if (!currentPresenter.checkPassword(null)) {
            currentPresenter.setNetworkAvailable(false);
        }
        FunctionViewInfo fastFunction = functionHelper.getFunction(93);
        if (fastFunction.isPressed() && functionViewList.contains(fastFunction)) {
            functionHelper.setPressed(fastFunction, false, false);
            functionHelper.setPressed(94, false, false);
            setFastPlay(false, true);
        }
    }

    @Override
    public void showControls() {
        sendPlayPromptText(null);
    }

    @Override
    public void hidePlayButton() {
        sendPlayPromptText(null);
    }

    /**
     * Shown only in card mode, and skipped while the activity is finishing.
     */
    public void showCloudMovementTips() {
        if (getActivity().isFinishing()) {
            return;
        }
        if (isCloudMode) {
            return;
        }

        if (mCloudMovementTipsIv.getVisibility() == View.GONE) {
            mCloudMovementTipsIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the cloud playing prompt and hides the panel. It calls setNetworkAvailable(false) when
     * checkPassword(null) refuses.
     */
    @Override
    public void showBuffering() {
        sendPlayPromptText(getSrcString(StringResourceIds.CLOUD_PLAY_PROMPT));
        hideDisplayFunctionPanel();
        if (!currentPresenter.checkPassword(null)) {
            currentPresenter.setNetworkAvailable(false);
        }
    }

    @Override
    public void hideBuffering() {
        showMessage(getSrcString(StringResourceIds.CLOUD_PROMPT));
    }

    /**
     * Hides the TF banner container. swapAdViews calls it before showing the cloud container.
     */
    @Override
    public void showLoading() {
        if (getActivity().isFinishing()) {
            return;
        }
        mAdTFBannerContainerFl.setVisibility(View.GONE);
    }

    /**
     * Opens the cloud store only when trialPresenter builds arguments for the item.
     */
    @Override
    public void showAdItem(ADInfo.DataBean data, int position) {
        Bundle bundle = trialPresenter.buildAdArgs(data, position);
        if (bundle != null) {
            IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
            router.with(bundle);
            router.go(this);
        }
    }

    /**
     * Removes item 93 from the row when it is present.
     */
    public void hideAd() {
        FunctionViewInfo item = functionHelper.getFunction(93);
        int pos = functionViewList.indexOf(item);
        if (pos >= 0) {
            functionHelper.removeFunction(93, functionViewList);
        }
    }

    @Override
    public void openUri(@NonNull Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ActivityUtils2.startActivity(getContext(), intent);
    }

    /**
     * Views are added in either mode, so they are ready after a later switch. The TF container is
     * shown only in card mode and only when it has children, after the cloud container is hidden.
     */
    @Override
    public void bindAdViews(View adView, View binder) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (adView != null) {
            mAdTFBannerContainerFl.addView(adView);
            if (binder != null) {
                mAdTFBannerContainerFl.addView(binder);
            }
        }
        if (isCloudMode) {
            return;
        }
        if (mAdTFBannerContainerFl.getChildCount() == 0) {
            return;
        }
        hideAdsContainer();
        mAdTFBannerContainerFl.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of bindAdViews for the cloud container, which is shown only in cloud mode.
     */
    public void swapAdViews(View adView, View binder) {
        if (getActivity().isFinishing()) {
            return;
        }
        if (adView != null) {
            mAdCloudBannerContainerFl.addView(adView);
            if (binder != null) {
                mAdCloudBannerContainerFl.addView(binder);
            }
        }
        if (!isCloudMode) {
            return;
        }

        if (mAdCloudBannerContainerFl.getChildCount() == 0) {
            return;
        }

        showLoading();
        mAdCloudBannerContainerFl.setVisibility(View.VISIBLE);
    }

    public void showAdAt(int reward, int type) {
    }

    /**
     * Builds the adapters first, because the lists set up below are given them.
     */
    private void initViews() {
        initAdapters();
        mEventType1Tv.setText(StringResourceIds.EVENT_TYPE_FIRST);
        mEventType2Tv.setText(StringResourceIds.EVENT_TYPE_SECOND);
        mLiveTv.setText(StringResourceIds.LIVE);
        mPlaybackAllTv.setVisibility(View.VISIBLE);
        mPlaybackAllTv.setClickable(false); // 默认不可用
        mPlaybackAllTv.setAlpha(0.7f);
        mPlaybackAllTv.setText(StringResourceIds.PLAYBACK_ALL);
        mDisplayFunctionControlRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mDisplayFunctionControlRv.setAdapter(functionAdapter);

        // A reversed layout puts position 0 at the far end of the row. refreshDateAdapter is
        // posted because it needs the width after layout.
        mDateRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        mDateRv.setAdapter(dateAdapter);
        mDateRv.post(this::refreshDateAdapter);

        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            mLiveLl.setBackgroundResource(R.drawable.F0);
        }

        // onTimeChanged runs on every move, onMoveStart once per drag, and onMoveEnd when the drag
        // ends.
        mDateTimeBar.setOnTimeBarMoveListener(new DateTimeBarViewScale.OnTimeBarMoveListener() {
            @Override
            public void onTimeChanged(int time) {
                if (uiHandler != null) {
                    uiHandler.removeMessages(44);
                }

                // A card presenter with feature "2" gets isPlaying and a status reset. Others are
                // asked prepareSeek, with timer true only for card playback that still shows trial
                // tips, and the panel hides when that returns true. In both paths the function row
                // is refreshed.
                if (currentPresenter != null) {
                    if (currentPresenter.equals(tfPresenter) && currentPresenter.hasFeature("2")) {
                        currentPresenter.isPlaying();
                        showDeviceStatusReset();
                        hideDisplayFunctionPanel();
                        functionHelper.refreshFunctions(functionAdapter, functionViewList, true);
                    } else {
                        boolean timer = currentPresenter.equals(tfPresenter) && IOTOnTrialTipsTool.getInstance().getFlag("preview_with_playback", false);
                        if (currentPresenter.prepareSeek(timer)) {
                            hideDisplayFunctionPanel();
                            functionHelper.refreshFunctions(functionAdapter, functionViewList, true);
                        }
                    }
                }
                seekPreviewTime(time * 1000L);
            }

            @Override
            public void onMoveStart(int time) {
                // Cancels a pending 33 from the previous drag before this one starts.
                stopPlayTimers();
                if (currentPresenter != null) {
                    List<RecordSegment> allRecords = currentPresenter.findChannels();
                    if (!(allRecords == null || allRecords.isEmpty())) {
                        if (!isFullscreen()) {
                            hideDisplayFunctionPanel();
                        }
                    }
                    if (currentPresenter.equals(tfPresenter)) {
                        currentPresenter.setDoubleTapSplitEnabled(false, false);
                    }
                }
            }

            @Override
            public void onMoveEnd(boolean action) {
                // The Boolean goes into obj for handler case 33, which applies the drag one second
                // later.
                Message message = Message.obtain();
                message.what = 33;
                message.obj = action;
                uiHandler.sendMessageDelayed(message, 1000);
            }
        });
        mDateTimeBar.setOnScaleChangeListener(this::animateScaleButtons);

        mPlaybackCloudRecordRb.setText(StringResourceIds.CLOUD_RECORD);
        mPlaybackTfRecordRb.setText(StringResourceIds.TF_RECORD);
        mPlaybackRecordTypeRg.setOnCheckedChangeListener(this);
    }

    /**
     * The row is sized from the player view's width, and items 27 and 28 copy the host's mute
     * state. The row shows at most five items, and setItemSize gets 2 and that width.
     */
    private void initAdapters() {
        int margin = displayHost.getPlayerView().getWidth();

        functionViewList.clear();
        functionViewList.add(functionHelper.getFunction(87));
        FunctionViewInfo mode = functionHelper.getFunction(27);
        if (displayHost != null) {
            functionHelper.setPressed(27, displayHost.isMuted(), false);
            functionHelper.setPressed(28, displayHost.isMuted(), false);
        }
        functionViewList.add(mode);
        functionViewList.add(functionHelper.getFunction(24));
        functionViewList.add(functionHelper.getFunction(30));
        functionViewList.add(functionHelper.getFunction(109));

        functionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        functionAdapter.setMaxCount(5);
        functionAdapter.setItemSize(2, margin);
        functionAdapter.setOnFunctionClickListener(this);
        functionAdapter.setData(functionViewList);

        dateAdapter = new X35PlayDateRecyclerAdapter(getContext());
        dateAdapter.setOnDateItemClickListener(this);

    }

    /**
     * Needs a calendar dialog, built here in portrait; without one nothing changes. Opening it
     * clears seek memory and stops playback. A picked day seeks to that day. A picked time is
     * saved for adjustSeekTime and seeked to at once when it falls on a day other than today in
     * GMT.
     */
    private void showDatePicker() {

        Dialog mDateDialog = getCalendarDialog(false);
        if (mDateDialog == null) {
            return;
        }
        selectedDateSeconds = 0;
        savedSeekSeconds = 0;
        currentPresenter.stopPlayback();
        X35CalendarDialog dialog = (X35CalendarDialog) mDateDialog;
        dialog.setSelectCallback(new X35CalendarDialog.TimeSelectCallback() {
            @Override
            public void onDateSelected(Calendar calendar) {
                seekToTimestamp(calendar.getTimeInMillis(), false);
                if (replayPending) {
                    replayPending = false;
                }
            }

            @Override
            public void onDateTimeSelected(long time) {
                clearTrialTips();

                int seconds = (int) (time / 1000L);
                selectedDateSeconds = seconds;

                if (TimeUtils2.isSameDay(System.currentTimeMillis(), time, "GMT")) {
                    if (currentPresenter.isChannelLocked(seconds)) {
                        sendPlayPromptText(null);
                    }
                } else {
                    seekToTimestamp(time, false);
                }
                if (replayPending) {
                    replayPending = false;
                }
            }

            @Override
            public void onDismiss() {

            }
        });

        dialog.setSelectedTimestamp(mDateTimeBar.getCurrentTimeInSecond());
        dialog.show();

    }

    /**
     * A null or empty list returns before the loading view is hidden. Otherwise the all-records
     * button becomes usable and the bar gets the presenter's blocks. In cloud mode a pending
     * timestamp snaps to the start of its segment, or to the last record's start when no segment
     * matches.
     */
    private void onDayRecordsLoaded(List<RecordSegment> records) {
        if (records == null || records.isEmpty()) {
            return;
        }

        hideSearchLoading();
        mPlaybackAllTv.setClickable(true);
        mPlaybackAllTv.setAlpha(1.0f);

        mDateTimeBar.setBlock(currentPresenter.findChannels());

        if (currentPresenter.equals(cloudPresenter)) {
            if (timestamp > 0) {
                RecordSegment fastChannel = currentPresenter.getChannel(timestamp);
                if (fastChannel == null) {
                    fastChannel = records.get(records.size() - 1);
                }
                if (fastChannel != null) {
                    timestamp = fastChannel.getStartTime();
                }
            }
            showDeviceStatusReset();
        }
    }

    /**
     * Scrolls the tapped item fully into view before the gate, so it shows even when operations
     * are refused. A time of 0 or less opens the date picker. Otherwise adjustSeekTime keeps a
     * picked clock time on the new day, with the item's own time as the fallback.
     */
    @Override
    public boolean onDateItemClick(View itemView, X35PlayDateRecyclerAdapter.DateItem item, int pos) {
        stopPlayTimers();
        savedSeekSeconds = 0;
        if (replayPending) {
            replayPending = false;
        }
        LinearLayoutManager layoutMgr = (LinearLayoutManager) mDateRv.getLayoutManager();
        // 滚到全部可视的位置点
        if (layoutMgr.findFirstCompletelyVisibleItemPosition() > pos || layoutMgr.findLastCompletelyVisibleItemPosition() < pos) {
            mDateRv.scrollToPosition(pos);
        }
        if (!checkCanOperate()) {
            return false;
        }
        if (item.getTime() <= 0) {
            showDatePicker();
        } else {

            clearTrialTips();

            long time = adjustSeekTime(item.getTime());
            if (time > 0) {
                seekToTimestamp(time, false);
            } else {
                seekToTimestamp(item.getTime(), false);
            }
        }
        return true;
    }

    /**
     * Anchored to the all-records button and reused until dismissCloudAdPopup drops it.
     */
    private void showCloudBuyHint() {
        if (cloudBannerPopup == null) {
            cloudBannerPopup = new MessageTipsPopup(getActivity(), mPlaybackAllTv);
            cloudBannerPopup.setOnPlaybackClickListener(this::openCloudStore);
            cloudBannerPopup.show();
        } else if (!cloudBannerPopup.isShowing()) {
            cloudBannerPopup.show();
        }
    }

    /**
     * On a visible page, back returns to live instead of closing when withTime is false, fromType
     * is not 5, 6, 7 or 21, and item 66 is enabled. checkPassword is asked first, with the
     * matching tip. All other cases go to the base class.
     */
    @Override
    public boolean handleBack(boolean withTime) {
        if (getUserVisibleHint()) {
            boolean backToLive = !withTime && fromType != 5 && fromType != 6 && fromType != 7 && fromType != 21
                    && functionHelper.getFunction(66).isEnabled();
            if (currentPresenter != null && !currentPresenter.checkPassword(getSrcString(backToLive ? StringResourceIds.STOP_OPERATION_TIP : StringResourceIds.EXIT_OPERATION_TIP))) {
                return false;
            }
            if (backToLive) {
                displayHost.switchToLive();
                if (recordTotalTimeSent) {
                    sendRecordTotalTime(null);
                    recordTotalTimeSent = false;
                }
                return false;
            }
        }
        return super.handleBack(withTime);
    }

    /**
     * Returns early when the button's presenter is already current. This keeps the reverts and
     * restores in this class from switching twice.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean cloud = (checkedId == R.id.playback_cloud_record_rb);
        PlaybackPresenter presenter = cloud ? cloudPresenter : tfPresenter;
        if (presenter.equals(currentPresenter)) {
            return;
        }
        switchRecordType(cloud);
    }

    /**
     * Counts taps in a 2400 ms window measured from the first tap. Taps at 0, 500, 1000, 1500 and
     * 2000 ms reach five and show the total time. A tap 2500 ms after the first starts a new count
     * of one.
     */
    @OnClick(8267)
    void onPlayBackContentClicked() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > 2400L) {
            lastClickTime = now;
            clickCount = 1;
        } else {
            clickCount += 1;
            if (clickCount >= 5) {
                // 已点击5次，直接显示
                lastClickTime = 0;
                if (recordTotalTimeText == null || recordTotalTimeSent) {
                    return;
                }
                sendRecordTotalTime(recordTotalTimeText);
                recordTotalTimeSent = true;
            }
        }
    }

    /**
     * Relays a playback error with its code and flag under the "bat_" keys.
     */
    private void sendBatteryStatus(String status, int val, boolean charging) {
        Bundle bundle = new Bundle();
        bundle.putString("bat_status", status);
        bundle.putInt("bat_val", val);
        bundle.putBoolean("bat_charging", charging);
        EventBus.dispatch(playStateListener, bundle);
    }

    /**
     * Starts at timestamp seconds when that value is positive. Otherwise it starts at now plus the
     * zone's raw offset, which is the local wall clock taken as GMT milliseconds. Off the thread
     * named "main" it moves to the UI thread, and both paths seek with starts true.
     */
    public void seekToStartOrNow() {
        long time;
        if (timestamp > 0) {
            time = timestamp * 1000L;
        } else {
            time = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
        }
        if (Thread.currentThread().getName().equals("main")) {
            seekToTimestamp(time, true);
        } else {
            getActivity().runOnUiThread(() -> seekToTime(time));
        }
    }

    /**
     * Moves the bar and saves it as the reference, hides the panel, turns rendering on and
     * refreshes the row. When starting in display mode 0, it resets the split. It then marks the
     * day for refresh, seeks the presenter, and stops playback if starting.
     */
    public void seekToTimestamp(long time, boolean starts) {
        seekTo(time);
        mDateTimeBar.saveReferenceTime();
        hideDisplayFunctionPanel();
        enableRender();
        functionHelper.refreshFunctions(functionAdapter, functionViewList, true);

        // With starts true and display mode 0, the device goes back to split 0, page swipe on and
        // double-tap split off.
        if (starts && deviceInfo.getDisplayMode() == 0) {
            deviceInfo.setSplit(0);
            deviceInfo.setPageSwipeEnabled(true);
            deviceInfo.setDoubleTapSplitEnabled(false);
        }

        seekPending = false;
        dateListNeedsRefresh = true;
        currentPresenter.isPlaying();
        currentPresenter.seekWithFlag(time, false);
        if (starts) {
            currentPresenter.stopPlayback();
        }
    }

    /**
     * Card mode only. When tips were shown with playback, the presenter prepares a seek, both
     * flags clear, and the float layer resets its trial state.
     */
    private void clearTrialTips() {
        if (!currentPresenter.equals(tfPresenter)) {
            return;
        }
        if (IOTOnTrialTipsTool.getInstance().getFlag("preview_with_playback", false)) {
            currentPresenter.prepareSeek(true);
            IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
            IOTOnTrialTipsTool.getInstance().putOverrideFlag("preview_with_playback", false);

            Bundle b = new Bundle();
            b.putBoolean("iot_on_trail_reset", true);
            EventBus.dispatch(playStateListener, b);
        }
    }


    /**
     * Slides the loading bar from its own width before the edge to the content view's height past
     * it, every 2000 ms without end.
     */
    private void startLoadingAnimation() {
        int width = mSearchLoadingV.getLayoutParams().width;
        TranslateAnimation animation = new TranslateAnimation(-width, displayHost.getContentView().getHeight() + width, 0, 0);
        animation.setDuration(2000);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        animation.start();

        mSearchLoadingV.setVisibility(View.VISIBLE);
        mSearchLoadingV.setAnimation(animation);
    }

    private void seekToTime(long time) {
        seekToTimestamp(time, true);
    }

    public void onTimeProgress(int time) {
        PlaybackViewHelper.setPlaybackSpeed(this, time);
    }

    /**
     * Sums segment durations: 30 and 45 give 75, and an empty list gives 0.
     */
    private int sumRecordDuration(List<RecordSegment> records) {
        int duration = 0;
        for (RecordSegment record : records) {
            duration += record.getDuration();
        }
        return duration;
    }

    public void onCloudExpired() {
        resetPlayOrientation();
        sendPlayError(getSrcString(StringResourceIds.CLOUD_EXPIRED));
        mPlaybackTimeViewLl.setVisibility(View.GONE);
        trialPresenter.clearAds();
    }

    /**
     * null clears the error. A non-null error hides the play button, and asks to reconnect only
     * for card playback with the play-failed text. Non-empty text forces portrait on a 0 or 180
     * rotation.
     */
    private void sendPlayError(String error) {
        Bundle bundle = new Bundle();
        bundle.putString("play_error", error);
        if (error != null) {
            // 播放按钮隐藏
            bundle.putBoolean("play_btn", false);
            boolean needconnect = currentPresenter.equals(tfPresenter) & error.equals(getSrcString(StringResourceIds.PLAY_FAILED));
            bundle.putBoolean("play_need_connect", needconnect);
            if (needconnect && error.equals(getSrcString(StringResourceIds.PLAY_FAILED))) {
                currentPresenter.isPlaying();
            }
        }

        EventBus.dispatch(playStateListener, bundle);

        if (!TextUtils.isEmpty(error)) {
            if (getActivity() != null) {
                int dis = getActivity().getWindowManager().getDefaultDisplay().getRotation();
                if (dis == Surface.ROTATION_0 || dis == Surface.ROTATION_180) { // 竖屏
                    if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        displayHost.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        }
    }

    @Override
    public void onPlayStarted() {
    }

    public void onPlayStopped() {
    }

    /**
     * date is a day start in seconds; 0 stops here after hiding loading. The result is matched
     * against the bar's day, the day before or the day after.
     */
    @Override
    public void showChannels(boolean available, List<RecordSegment> channels, int date) {
        if (!getUserVisibleHint()) {
            return;
        }

        hideSearchLoading();

        if (date == 0) {
            return;
        }

        // With the bar at 14:00 on some day, currentTime is 00:00 of that day, and results dated
        // one day earlier or later take the other branches.
        long selectTime = mDateTimeBar.getCurrentTimeInMillis();
        long currentTime = TimeUtils2.getDayStart(selectTime);

        long yesterdayTime = currentTime - 86400000L;
        long tomorrowTime = 86400000L + currentTime;
        long recordDateTime = TimeUtils2.getDayStart(date * 1000L);
        if (recordDateTime == currentTime) {
            if (available && channels != null && !channels.isEmpty()) {
                updateRecordTime(sumRecordDuration(channels));
                displayHost.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                dateListNeedsRefresh = true;
                onDayRecordsLoaded(channels);

                // A replay request sets a window from timestamp to the end of its segment, or to
                // the end of the last segment when none matches. timestamp is then consumed.
                if (timestamp > 0) {
                    // 消息回放，直接播放
                    if (replayPending) {
                        fastPlayStartTime = timestamp;
                        RecordSegment channel = currentPresenter.getChannel(timestamp);
                        if (channel == null) {
                            channel = channels.get(channels.size() - 1);
                        }
                        if (channel != null) {
                            fastPlayEndTime = channel.getEndTime();
                        }
                    }
                    currentPresenter.isChannelEnabled(timestamp);
                    seekPending = true;
                    timestamp = 0;
                } else {
                    // A calendar pick comes first, then a saved drag second. Failing both, the
                    // cursor goes to the last segment when isTimeValid holds for the first
                    // segment's start, otherwise to the first, and the day before is requested.
                    long time;
                    //查看是否需要seek到指定时间
                    if ((time = adjustSeekTime(selectTime)) > 0) {
                        currentPresenter.updateChannel((int) (time / 1000L), !TimeUtils2.isSameDay(System.currentTimeMillis(), time, "GMT"));
                        seekPending = true;
                    } else {
                        if (!mDateTimeBar.isScaling()) {
                            if (savedSeekSeconds > 0) {
                                currentPresenter.isChannelEnabled(savedSeekSeconds);
                                savedSeekSeconds = 0;
                            } else {
                                int time1;
                                if (currentPresenter.isTimeValid(channels.get(0).getStartTime() * 1000L)) {
                                    time1 = channels.get(channels.size() - 1).getFinalStartTimePoint();
                                } else {
                                    time1 = channels.get(0).getFinalStartTimePoint();
                                }
                                seekTo(time1 * 1000L);
                                currentPresenter.isChannelEnabled(time1);
                                seekPending = true;
                                // 加载前一天的录像刻度
                                currentPresenter.seekToTime(yesterdayTime);
                            }
                        }
                    }
                }
            } else {
                showNoRecordPrompt();
            }
        } else if (recordDateTime == yesterdayTime) {
            // The previous day's result also requests the next day, whose result only adds blocks,
            // so a load covers today, then yesterday, then tomorrow.
            mDateTimeBar.setBlock(currentPresenter.findChannels());
            currentPresenter.seekToTime(tomorrowTime);
        } else if (recordDateTime == tomorrowTime) {
            mDateTimeBar.setBlock(currentPresenter.findChannels());
        }
    }

    /**
     * Shows a portrait prompt without a play button and hides the panel. Then the cloud trial
     * dialog opens if its conditions hold.
     */
    private void showNoRecordPrompt() {
        displayHost.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Bundle bundle = new Bundle();
        bundle.putString("play_prompt", getSrcString(StringResourceIds.NO_RECORD_TODAY));
        bundle.putBoolean("play_btn", false);
        EventBus.dispatch(playStateListener, bundle);

        if (functionHelper.isPanelVisible()) {
            functionHelper.setPanelVisible(false, 90);
        }
        showCloudTrialDialog();
    }

    /**
     * Unpresses items 30 and 31 together; setChannel presses both.
     */
    public void resetChannel() {

        functionHelper.setPressed(30, false, false);
        functionHelper.setPressed(31, false, false);
    }

    /**
     * Hands both values to PlaybackViewHelper.seekPlayback, then moves the bar to startTime.
     */
    @Override
    public void updateProgress(long startTime, int time) {
        PlaybackViewHelper.seekPlayback(this, startTime, time);
        seekTo(startTime);
    }

    @Override
    public void setChannel(int channel) {

        functionHelper.setPressed(30, true, false);
        functionHelper.setPressed(31, true, false);
    }

    /**
     * Hours appear whenever days are shown, even at zero hours, and minutes always appear.
     */
    @Override
    public void onTimeUpdated(boolean showBuyBtn, long time) {
        int targetTimeInSec = (int) (time / 1000);

        int minutes = TimeUtils2.getMinutes(targetTimeInSec);
        int hours = TimeUtils2.getHours(targetTimeInSec);
        int days = TimeUtils2.getDays(targetTimeInSec);

        StringBuilder builder = new StringBuilder(getSrcString(StringResourceIds.COUNTDOWN_PREFIX));
        if (days > 0) {
            builder.append(String.format(getSrcString(StringResourceIds.COUNTDOWN_DAYS_FORMAT), days));
        }
        if (hours > 0 || days > 0) {
            builder.append(String.format(getSrcString(StringResourceIds.COUNTDOWN_HOURS_FORMAT), hours));
        }
        builder.append(minutes).append(getSrcString(StringResourceIds.COUNTDOWN_MINUTES_SUFFIX));
        ToastMaker.makeText(getContext(), builder.toString()).show();
    }

    /**
     * Download goes in at index 1 when item 93 is in the row, and at 0 otherwise.
     */
    public void showDownloadFunction() {
        FunctionViewInfo fastPlay = functionHelper.getFunction(93);
        int fastPos = functionViewList.indexOf(fastPlay);
        functionHelper.addFunction(87, functionViewList, fastPos <= -1 ? 0 : 1, false, functionAdapter);
    }

    /**
     * Inserts item 93 at the front only when it is absent.
     */
    public void showRetry() {
        FunctionViewInfo band = functionHelper.getFunction(93);
        int pos = functionViewList.indexOf(band);
        if (pos <= -1) {
            functionHelper.addFunction(93, functionViewList, 0, false, functionAdapter);
        }
    }

    /**
     * authError true: paused state and a toast, then the play-button bundle, which is sent again
     * with "play_fast" false added, so the second dispatch carries both keys. false: the replay
     * prompt during a replay, else a delayed hasRecordingPermission.
     */
    public void onRetry(boolean authError) {
        if (authError) {
            hideDisplayFunctionPanel();
            showPausedState();

            showToastRes(StringResourceIds.PLAY_END_TIP);

            if (!currentPresenter.checkPassword(null)) {
                currentPresenter.setNetworkAvailable(false);
            }

            Bundle b = new Bundle();
            b.putBoolean("play_btn", true);
            EventBus.dispatch(playStateListener, b);
            b.putBoolean("play_fast", false);
            EventBus.dispatch(playStateListener, b);
        } else {
            if (replayPending) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("bundle_show_relay_and_play_next_prompt", true);
                EventBus.dispatch(playStateListener, bundle);
            } else {
                scheduleLiveRefresh();
            }
        }
    }

    /**
     * Ignores channels other than getChannelCount. -70, -100 and -140 show a toast and retry
     * later. -60 clears the error and then shows its own. -90 shows no error. -220, -150, -40,
     * -30, -20 and all other codes map to texts. Every path except the three toast codes ends by
     * hiding loading and the panel.
     */
    public void onPlayError(int code, int channel) {
        if (currentPresenter.getChannelCount() != channel) {
            return;
        }
        currentPresenter.setChannelState(code, false);
        if (code == -70) {
            showToastRes(StringResourceIds.PLAY_ERROR_TIP_70);
            scheduleLiveRefresh();
            return;
        }
        if (code == -100) {
            showToastRes(StringResourceIds.PLAY_ERROR_TIP_100);
            scheduleLiveRefresh();
            return;
        }
        if (code == -140) {
            showToastRes(StringResourceIds.PLAY_ERROR_TIP_140);
            scheduleLiveRefresh();
            return;
        }
        if (code == -60) {
            sendPlayError(null);
            enableRender();
            sendPlayError(getSrcString(StringResourceIds.PLAY_ERROR_TIP_60));
        } else if (code != -90) {
            String error;
            // For -220, remain of 0 or less gives the used-up text; otherwise the text is the
            // timeout key followed by the count text.
            if (code == -220) {
                int remain = trialPresenter.getAdCount();
                error = remain <= 0 ? getSrcString(StringResourceIds.TRIAL_COUNT_USED_UP) : "iot_on_trail_count_timeout" + getString(StringResourceIds.TRIAL_COUNT_LEFT_FORMAT, "" + remain);
            } else if (code == -150) {
                error = getSrcString(StringResourceIds.PLAY_ERROR_TIP_150);
            } else if (code == -40) {
                error = getSrcString(StringResourceIds.PLAY_ERROR_TIP_40);
            } else if (code == -30) {
                error = getSrcString(StringResourceIds.PLAY_ERROR_TIP_30);
            } else if (code == -20) {
                // For -20, the device text is used for a bound device, or while trial tips are
                // running with playback.
                error = trialPresenter.isBound() ? getSrcString(StringResourceIds.PLAY_ERROR_TIP_20_DEVICE)
                        : IOTOnTrialTipsTool.getInstance().getFlag("preview_with_playback", false) ? getSrcString(StringResourceIds.PLAY_ERROR_TIP_20_DEVICE)
                        : getSrcString(StringResourceIds.PLAY_ERROR_TIP_20);
            } else {
                error = getSrcString(StringResourceIds.PLAY_FAILED);
                // Unmatched codes: cloud playback with item 30 pressed goes through
                // checkStoragePermission(false, false), and any replay stops.
                if (cloudPresenter.equals(currentPresenter) && functionHelper.getFunction(30).isPressed()) {
                    checkStoragePermission(false, false);
                }
                if (replayPending) {
                    replayPending = false;
                }
            }
            sendPlayError(error);
        }
        hideSearchLoading();
        functionHelper.setPanelVisible(false, 90);
        tfPresenter.isFullscreen();
    }

    public void onDeviceInfoUpdated() {
    }

    /**
     * The value is taken as a bar time in seconds.
     */
    @Override
    public void setVolume(int volume) {
        mDateTimeBar.setCurrentTime(volume);
    }

    public void onSettingsChanged() {
    }

    public void onCruiseStopped() {
    }

    public void onStreamChanged() {
    }

    /**
     * Kept for enableRender and seekToTimestamp, and also handed to the base class.
     */
    @Override
    public void bindDevice(PlayerControl device) {
        this.deviceInfo = device;
        setPlayerControl(device);
    }

    /**
     * The tip text is set only when the tip goes from hidden to shown. A later call while it is
     * shown keeps the old text.
     */
    @Override
    public void setPlaybackUrl(String url) {
        if (mPlaybackExpireTipsLl.getVisibility() == View.GONE) {
            mPlaybackExpireTipsLl.setVisibility(View.VISIBLE);
            mPlaybackExpireTipsTv.setText(url);
        }
    }

    public void selectTfRecord() {
        mPlaybackTfRecordRb.setChecked(true);
    }

    /**
     * Cloud buy prompt without an ad; the time view hides and ads are cleared.
     */
    public void showCloudBuyPrompt() {
        resetPlayOrientation();
        sendCloudBuyPrompt(getSrcString(StringResourceIds.CLOUD_BUY_PROMPT), getString(StringResourceIds.BUY_NOW), false);
        mPlaybackTimeViewLl.setVisibility(View.GONE);
        trialPresenter.clearAds();
    }

    public void showCloudCloseTips() {
        if (mPlaybackCloudCloseTipsLl.getVisibility() == View.GONE) {
            mPlaybackCloudCloseTipsLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Upgrade prompt, then fast play is reset as on the other stop paths.
     */
    public void onCloudUpgradeRequired() {
        hideDisplayFunctionPanel();
        sendCloudUpgradePrompt();
        if (!currentPresenter.checkPassword(null)) {
            currentPresenter.setNetworkAvailable(false);
        }
        FunctionViewInfo fastFunction = functionHelper.getFunction(93);
        if (fastFunction.isPressed() && functionViewList.contains(fastFunction)) {
            functionHelper.setPressed(fastFunction, false, false);
            functionHelper.setPressed(94, false, false);
            setFastPlay(false, true);
        }
    }

    public void replay() {
        seekToStartOrNow();
    }

    /**
     * Only the day on the bar counts: date seconds times 1000 must equal that day's start. The
     * loading view then starts, and the time, blocks and all-records button reset.
     */
    @Override
    public void onSearchRecordStart(int date) {
        if (date * 1000L != TimeUtils2.getDayStart(mDateTimeBar.getCurrentTimeInMillis())) {
            return;
        }
        showSearchLoading();
        updateRecordTime(0);
        mDateTimeBar.clearBlocks();
        mPlaybackAllTv.setClickable(false);
        mPlaybackAllTv.setAlpha(0.7f);
        showDeviceStatusReset();
    }

    public void hideDownloadFunction() {
        functionHelper.removeFunction(87, functionViewList);
    }

    public void showSearchLoading() {
        startLoadingAnimation();
    }

    /**
     * cloudSupported false forces card type 2 and hides the cloud button. If the target button is
     * not checked, it is checked and the radio listener does the switch. If it is already checked
     * on a visible page, the page replays, and onCheckedChanged switches only when that presenter
     * is not yet current.
     */
    public void setupRecordType(boolean cloudSupported, int type, int count, String tfText) {
        if (!getUserVisibleHint()) {
            if (mDateTimeBar != null) {
                mDateTimeBar.clearBlocks();
            }
        }
        if (mPlaybackTfRecordRb != null) {
            mPlaybackTfRecordRb.setText(tfText);
        }
        mPlaybackCloudRecordRb.setVisibility(cloudSupported ? View.VISIBLE : View.GONE);
        if (!cloudSupported) {
            tfRecordEnabled = false;
            type = 2;
        }
        int checkedId = mPlaybackRecordTypeRg.getCheckedRadioButtonId();
        int targetId;
        if (type == 2) {
            if (tfRecordEnabled) {
                trialPresenter.refresh();
                tfRecordEnabled = false;
            }
            targetId = R.id.playback_tf_record_rb;
            if (checkedId != targetId) {
                mPlaybackTfRecordRb.setChecked(true);
                return;
            }
        } else {
            tfRecordEnabled = false;
            targetId = R.id.playback_cloud_record_rb;
            if (checkedId != targetId) {
                mPlaybackCloudRecordRb.setChecked(true);
                return;
            }
        }
        if (checkedId == targetId && getUserVisibleHint()) {
            replay();
        }
        onCheckedChanged(mPlaybackRecordTypeRg, targetId);
    }

    /**
     * trialPresenter is added first, and the card and cloud presenters get their flags before any
     * view exists.
     */
    @Override
    protected void initPresenters() {
        addPresenter(trialPresenter);
        addPresenter(tfPresenter);
        addPresenter(cloudPresenter);
        // both presenters set their players up on the screen's picture, as the alarm screens do
        tfPresenter.updateFlags(false, true);
        cloudPresenter.updateFlags(false, true);
    }

    /**
     * Presenter state is restored only while no presenter is current, so arguments set after a
     * switch leave the presenters alone.
     */
    @Override
    public void setArguments(@Nullable Bundle arguments) {
        super.setArguments(arguments);
        if (arguments != null) {
            fromType = arguments.getInt("from", 0);
            timestamp = arguments.getInt("timestamp", 0);

            arguments.getInt("message_display_tag", -1);
            replayPending = arguments.getBoolean("msg_reply", false);

            if (currentPresenter == null) {
                trialPresenter.restoreHome(arguments);
                tfPresenter.restoreState(arguments);
                cloudPresenter.restoreState(arguments);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_x35_event_control;
    }

    /**
     * uiHandler is restored before initViews so that drag callbacks can post. The listeners and
     * the network receiver registered here are removed in onDestroyView.
     */
    @Override
    protected void initView() {
        uiHandler = playTimerHandler;
        initViews();
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        trialPresenter.reloadAds();

        if (isCurrentPage()) {
            onChannelChanged(false, 0, getChannel());
        }

        EventBus.register(this);
        EventBus.register(playStateListener);

        onVisibilityChanged(true, false);
        functionHelper.bindAdapter(functionAdapter);

        IntentFilter mInterFilter = new IntentFilter("net_work_change");
        //在同一个进程里面进行广播传递
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(netWorkReceiver, mInterFilter);
    }

    /**
     * When a presenter exists, exit depends only on its checkPassword.
     */
    @Override
    public boolean canExit(boolean byBackKey) {
        if (currentPresenter != null) {
            return currentPresenter.checkPassword(getSrcString(StringResourceIds.STOP_OPERATION_TIP));
        }
        return super.canExit(byBackKey);
    }

    /**
     * seek true also clears timers, prompts, record time, bar, calendar marks and tips. Both
     * presenters move to the new date argument. The ad slot plays only when not seeking and the
     * host is playing.
     */
    @Override
    public void onChannelChanged(boolean seek, int time, int date) {
        if (seek) {
            stopPlayTimers();
            showDeviceStatusReset();
            hideSearchLoading();

            updateRecordTime(0);
            if (mDateTimeBar != null) {
                mDateTimeBar.clearBlocks();
                mPlaybackAllTv.setClickable(false);
                mPlaybackAllTv.setAlpha(0.7f);
            }
            Dialog dialog = getCalendarDialog(true);
            if (dialog != null) {
                ((X35CalendarDialog) dialog).setSchemeList(null);
            }
            if (replayPending && fastPlayEndTime != 0) {
                replayPending = false;
            }
            if (mADCloudBannerMiddleContainerFl.getVisibility() == View.VISIBLE) {
                mPlaybackTimeViewLl.setVisibility(View.VISIBLE);
                mADCloudBannerMiddleContainerFl.setVisibility(View.GONE);
            }
            if (mPlaybackExpireTipsLl.getVisibility() == View.VISIBLE) {
                mPlaybackExpireTipsLl.setVisibility(View.GONE);
            }
            if (mPlaybackCloudCloseTipsLl.getVisibility() == View.VISIBLE) {
                mPlaybackCloudCloseTipsLl.setVisibility(View.GONE);
            }
        }
        tfPresenter.selectChannel(date);
        cloudPresenter.selectChannel(date);
        boolean play = !seek && displayHost.isPlaying();
        trialPresenter.setAdSlot(date, play);
        mDateTimeBar.clearBlocks();
        selectedDateSeconds = 0;
        savedSeekSeconds = 0;
    }

    /**
     * Online with create shows the play button and, on the current page, seeks to start or now.
     * Every online call scrolls the selected date into view, and turns sound off through
     * setSoundEnabled when fast play and item 27 are both pressed. Offline with create clears the
     * prompt, the error and the play button.
     */
    @Override
    public void onVisibilityChanged(boolean online, boolean create) {
        super.onVisibilityChanged(online, create);
        if (currentPresenter != null) {
            currentPresenter.setSwitchState(online, create);
        }
        if (online) {
            if (create) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("play_btn", true);
                if (channelSwitched) {
                    bundle.putBoolean("play_channel_switch", true);
                }
                EventBus.dispatch(playStateListener, bundle);
                if (isCurrentPage()) {
                    seekToStartOrNow();
                }
            }
            int index = dateAdapter.getSelectedPosition();
            if (index >= 0) {
                LinearLayoutManager layoutMgr = (LinearLayoutManager) mDateRv.getLayoutManager();
                int first = layoutMgr.findFirstCompletelyVisibleItemPosition();
                int last = layoutMgr.findLastCompletelyVisibleItemPosition();
                if (first > index || last < index) {
                    mDateRv.scrollToPosition(index);
                }
            }
            FunctionViewInfo f = functionHelper.getFunction(93);
            if (functionViewList.contains(f) && f.isPressed()) {
                FunctionViewInfo f1 = functionHelper.getFunction(27);
                if (f1.isPressed()) {
                    setSoundEnabled(!f1.isPressed());
                }
            }
            selectedDateSeconds = 0;
            savedSeekSeconds = 0;
        } else {
            if (create) {
                Bundle b = new Bundle();
                b.putString("play_prompt", null);
                b.putString("play_error", null);
                b.putBoolean("play_btn", false);
                b.putBoolean("play_channel_switch", false);
                EventBus.dispatch(playStateListener, b);
                enableRender();
            }
        }
    }

    @Override
    public void showOneNetLayout() {
        mHumanoidLayout.setVisibility(View.VISIBLE);
    }

    public void hideAdsContainer() {
        if (getActivity().isFinishing()) {
            return;
        }
        mAdCloudBannerContainerFl.setVisibility(View.GONE);
    }

    /**
     * Marks days that have records, but only on a calendar that already exists.
     */
    @Override
    public void showRecords(List<RecordSegment> recordList, int recordSize) {
        Dialog mDateDialog = getCalendarDialog(true);
        if (mDateDialog != null) {
            ((X35CalendarDialog) mDateDialog).setSchemeList(recordList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * A location request 101 whose first result is below 0, meaning denied, shows the settings
     * dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0 && requestCode == 101 && grantResults[0] < 0) {
            showPermissionDialog();
        }
    }

    /**
     * On a visible page, when isFullscreen reports true, it is called again and the paused state
     * is shown. The presenter is then paused, fast play turns off and any replay ends.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (getUserVisibleHint()) {
            if (currentPresenter != null) {
                if (currentPresenter.isFullscreen()) {
                    currentPresenter.isFullscreen();
                    if (currentPresenter.equals(tfPresenter)) {
                        hideDisplayFunctionPanel();
                        currentPresenter.setDoubleTapSplitEnabled(false, true);
                    }

                    showPausedState();
                }
                currentPresenter.onPause();
                FunctionViewInfo fastFunction = functionHelper.getFunction(93);
                if (fastFunction.isPressed() && functionViewList.contains(fastFunction)) {
                    functionHelper.setPressed(fastFunction, false, false);
                    functionHelper.setPressed(94, false, false);
                    setFastPlay(false, true);
                }
                if (replayPending) {
                    replayPending = false;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getUserVisibleHint() && currentPresenter != null) {
            currentPresenter.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissCloudAdPopup();
    }

    /**
     * Only a visible page in cloud mode calls isPlaying on the way out.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getUserVisibleHint()) {
            if (currentPresenter != null && currentPresenter.equals(cloudPresenter)) {
                currentPresenter.isPlaying();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes initView: the receiver, both EventBus listeners and the tips flags. Pending
        // messages are dropped and uiHandler is set to null before the dialogs close, so later
        // callbacks that check it do nothing. The dialogs are dismissed and dropped, to be built
        // again for the next view.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(netWorkReceiver);
        IOTOnTrialTipsTool.getInstance().putOverrideFlag("preview_with_playback", false);
        IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
        EventBus.unregister(this);
        EventBus.unregister(playStateListener);
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
        if (deviceDialog != null && deviceDialog.isShowing()) {
            deviceDialog.dismiss();
        }
        if (cloudTrialDialog != null) {
            if (cloudTrialDialog.isShowing())
                cloudTrialDialog.dismiss();
            cloudTrialDialog = null;
        }
        if (permissionDialog != null) {
            if (permissionDialog.isShowing())
                permissionDialog.dismiss();
            permissionDialog = null;
        }
        if (networkTipDialog != null) {
            if (networkTipDialog.isShowing())
                networkTipDialog.dismiss();
            networkTipDialog = null;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (trialTipDialog != null) {
            if (trialTipDialog.isShowing())
                trialTipDialog.dismiss();
            trialTipDialog = null;
        }
        dismissCloudAdPopup();

        super.onDestroyView();
    }

    /**
     * Landscape on a visible page sends a sticky snapshot: type (1 card, 2 cloud), bar second and
     * scale. A changed day with no seek yet sends "event_date_changed_with_play"; otherwise
     * "event_date_changed" carries the flag. The flag clears after every landscape change.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getUserVisibleHint()) {
                if (currentPresenter != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("event_type", currentPresenter.equals(tfPresenter) ? 1 : 2);
                    bundle.putInt("event_time", mDateTimeBar.getCurrentTimeInSecond());
                    bundle.putFloat("event_scale", mDateTimeBar.getProgress());
                    boolean changed = dateListNeedsRefresh;
                    if (changed && !seekPending) {
                        bundle.putBoolean("event_date_changed_with_play", true);
                    } else {
                        bundle.putBoolean("event_date_changed", changed);
                    }
                    EventBus.sendSticky(this, bundle);
                    if (HabitPrefs.isServerCheckEnabled()) {
                                    FunctionViewInfo info = functionHelper.getFunction(148);
                        if (info != null) {
                            functionHelper.setPressed(info, true, false);
                        }
                    }
                }
                Bundle cruise = new Bundle();
                cruise.putBoolean("cruise_show2", false);
                EventBus.sendSticky(playStateListener, cruise);
                uiHandler.sendEmptyMessage(44);
            }
            dateListNeedsRefresh = false;
        }
        if (getUserVisibleHint()) {
            if (currentPresenter != null) {
                currentPresenter.updateVideoMode(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE, false);
            }
        }
    }

    /**
     * Saves 2 for cloud and 1 otherwise; onCreateView reads it back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("event_type", cloudPresenter.equals(currentPresenter) ? 2 : 1);
    }

    /**
     * Runs the deferred switch once the views exist.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (restoreTypePending) {
            restoreTypePending = false;
            switchRecordType(cloudPresenter.equals(currentPresenter));
        }
    }

    /**
     * Restores the presenter before the view is built. -1 or any value other than 1 or 2 leaves it
     * unset.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            int type = savedInstanceState.getInt("event_type", -1);
            if (2 == type) {
                currentPresenter = cloudPresenter;
                restoreTypePending = true;
            } else if (1 == type) {
                currentPresenter = tfPresenter;
                restoreTypePending = true;
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getKey() {
        return "event";
    }

    /**
     * Reads the snapshot sent back after landscape. The presenter is set before the radio is
     * checked, so onCheckedChanged finds it current and skips switchRecordType.
     */
    @Override
    public Object onEvent(Bundle bundle) {
        if (bundle.containsKey("event_type")) {
            int type = bundle.getInt("event_type", 1);
            currentPresenter = (type == 1 ? tfPresenter : cloudPresenter);
            if (type == 1) {
                if (!mPlaybackTfRecordRb.isChecked()) {
                    mPlaybackTfRecordRb.setChecked(true);
                }
            } else {
                if (!mPlaybackCloudRecordRb.isChecked()) {
                    mPlaybackCloudRecordRb.setChecked(true);
                }
            }
        }
        // A time of 0 or more moves the bar. The date list is rebound after a post in either case.
        if (bundle.containsKey("event_time")) {
            int time = bundle.getInt("event_time", -1);
            if (time >= 0) {
                seekTo(time * 1000L);
                mDateTimeBar.saveReferenceTime();
            }
            if (mDateRv != null && dateAdapter != null) {
                mDateRv.post(() -> resetDateAdapter());
            }
        }

        if (bundle.containsKey("event_scale")) {
            float scale = bundle.getFloat("event_scale", -1);
            if (scale >= 0) {
                mDateTimeBar.setProgress(scale);
            }
        }
        // Redraws the day from the presenter's channels; an empty list only hides loading.
        if (bundle.containsKey("event_date_changed")) {
            boolean changed = bundle.getBoolean("event_date_changed");
            if (changed) {
                List<RecordSegment> list = currentPresenter.findChannels();
                onDayRecordsLoaded(list);
                if (list == null || list.isEmpty()) {
                    hideSearchLoading();
                }
            }
        }
        return null;
    }

    // ---- what the presenters and the screen ask of the page under the contracts' names ----

    /** The page plays recordings (its screen turns to the landscape playback page with it). */
    @Override
    public boolean isPlayback() {
        return true;
    }

    /** The page is the one its screen shows. */
    private boolean isCurrentPage() {
        return isAdded() && !isHidden() && getUserVisibleHint();
    }

    /** Drawing of the playback picture on again, as the page leaves a pause or an error. */
    private void enableRender() {
        if (deviceInfo != null) {
            deviceInfo.enableRender();
        }
    }

    /** The playback is paused: the float layer shows its play button. */
    private void showPausedState() {
        hideDisplayFunctionPanel();
        Bundle bundle = new Bundle();
        bundle.putBoolean("play_btn", true);
        bundle.putBoolean("play_state", false);
        EventBus.dispatch(playStateListener, bundle);
    }

    /** The screen's calendar: a two-lens screen's own, else the page's (made in portrait only). */
    private X35CalendarDialog calendarDialog;

    /**
     * With isLand true, it returns the existing dialog or null and never builds one.
     */
    private Dialog getCalendarDialog(boolean isLand) {
        if (deviceSettingsView != null) {
            return deviceSettingsView.getCalendarDialog(isLand);
        }
        if (calendarDialog == null && !isLand && getContext() != null) {
            calendarDialog = new X35CalendarDialog(getContext());
        }
        return calendarDialog;
    }

    @Override
    public void showPaused() {
        showPausedState();
    }

    @Override
    public void showTimelineLoading(int dayStart) {
        onSearchRecordStart(dayStart);
    }

    @Override
    public void showTimeline(boolean success, List<RecordSegment> records, int position) {
        showChannels(success, records, position);
    }

    @Override
    public void onNoRecord() {
        showNoRecordPrompt();
    }

    @Override
    public void moveCursor(int position) {
        seekTo(position * 1000L);
    }

    @Override
    public void updateDate(long time) {
        seekTo(time);
    }

    /** A stream status of the channel: an error (negative) or the playback started. */
    @Override
    public void onChannelError(int channel, int errorCode) {
        if (errorCode < 0) {
            onPlayError(errorCode, channel);
        } else {
            onSizeChanged(channel, errorCode);
        }
    }

    /** Sound of the playback; the screen's picture is the live view's GL view. */
    @Override
    public GLSurfaceViewOrg getGLSurface() {
        return deviceSettingsView != null ? deviceSettingsView.getGLSurface() : displayHost.getPlayerView();
    }

    @Override
    public GLSurfaceViewOrg getSurfaceView() {
        return getGLSurface();
    }

    /**
     * Follows the current configuration only.
     */
    @Override
    public boolean isFullscreen() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void setOrientation(int orientation) {
        displayHost.setRequestedOrientation(orientation);
    }

    @Override
    public void showChannelDialog(View anchor) {
        displayHost.showChannelDialog(anchor);
    }

    @Override
    public void showDisplayModeWindow(View anchor) {
        if (deviceSettingsView != null) {
            deviceSettingsView.showDisplayModeWindow(anchor);
        }
    }

    @Override
    public boolean isPlaying() {
        return displayHost.isPlaying();
    }

    @Override
    public boolean isRecording() {
        return functionHelper.getFunction(30).isPressed();
    }

    @Override
    public void setMuted(boolean muted) {
        if (deviceSettingsView != null) {
            deviceSettingsView.setMuted(muted);
        }
    }

    @Override
    public void showAlert(boolean success, String path, boolean toAlbum) {
        if (deviceSettingsView != null) {
            deviceSettingsView.showAlert(success, path, toAlbum);
        }
    }

    @Override
    public void showCaptureResult(boolean success, String path, boolean toAlbum) {
        showAlert(success, path, toAlbum);
    }

    /**
     * Returns a new object on each call; only showRecordingState does any work.
     */
    @Override
    public ControlBar getControlBar() {
        return new ControlBar() {
            @Override
            public void setMode(int mode) {
            }

            @Override
            public void playSnapshotAnimation() {
            }

            @Override
            public void showRecordingState() {
                setChannel(getChannel());
            }
        };
    }

    @Override
    public void hideRecordProgress() {
        resetChannel();
    }

    @Override
    public void showRecordDuration(boolean show, long duration) {
        onTimeUpdated(show, duration);
    }

    @Override
    public void showTips(String tips) {
        ToastMaker.makeText(getContext(), tips).show();
    }

    @Override
    public void showMessage(String message) {
        ToastMaker.makeText(getContext(), message).show();
    }

    /**
     * Only type 1 applies, and only once initView has made the format.
     */
    @Override
    public void setDateStyle(int type, String style) {
        if (type == 1 && timeFormat != null) {
            timeFormat.applyPattern(style);
        }
    }

    /** The card's records are offered, and the cloud's when the channel has cloud playback. */
    @Override
    public void showCloudPlayback() {
        postRecordType(true);
    }

    @Override
    public void hideCloudPlayback() {
        postRecordType(false);
    }

    /** Posted: choosing a record type starts the page's playback, after the change that asked. */
    private void postRecordType(boolean cloud) {
        // Passes type 1 when cloud is current and 2 otherwise, so setupRecordType keeps the
        // current choice when it is still allowed.
        if (uiHandler != null) {
            uiHandler.post(() -> setupRecordType(cloud, cloudPresenter.equals(currentPresenter) ? 1 : 2, 0,
                    getSrcString(StringResourceIds.TF_RECORD)));
        }
    }

    /**
     * onSearchRecordStart handles the value as a day start in seconds.
     */
    @Override
    public void setSpeed(int speed) {
        onSearchRecordStart(speed);
    }

    @Override
    public void showSnapshot() {
        seekToStartOrNow();
    }

    @Override
    public void showPlayButton() {
        resetPlayOrientation();
    }

    @Override
    public void hideControls() {
        sendPlayError(getSrcString(StringResourceIds.PLAYBACK_STOPPED));
    }

    @Override
    public void onPlaybackStart() {
        sendPlayPromptText(null);
    }

    @Override
    public void release() {
        startLoadingAnimation();
    }

    @Override
    public void onPlaybackPaused() {
        sendPlayError(null);
        sendPlayPromptText(null);
    }

    @Override
    public void onPlaybackEnd() {
        onPlayStopped();
    }

    /**
     * The remaining callbacks of the contracts are empty on this page, except onRetry, which runs
     * onRetry(false).
     */
    @Override
    public void setMuted2(boolean muted) {
    }

    @Override
    public void showTimeout(int err) {
    }

    @Override
    public void showLoading2() {
    }

    @Override
    public void onRetry() {
        onRetry(false);
    }

    @Override
    public void onPositionChanged(int w, int h) {
    }

    @Override
    public void setControlsVisible(boolean visible, boolean fullscreen, boolean showRecord) {
    }

    @Override
    public void updateRecordTime(long time) {
    }

    @Override
    public void onThumbnailUpdated() {
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void setChannelState(int channel, boolean availableOnly) {
    }

    @Override
    public void onStartPlay() {
    }

    @Override
    public void onStopPlay() {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void clearList() {
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public void bindGuideViews(View banner, View cancel) {
    }

    @Override
    public void updateItemState(int position, int state) {
    }

    @Override
    public void updateScrollProgress(float progress) {
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void hideEmptyView() {
    }

    @Override
    public void showAdBanner() {
    }

    @Override
    public void hideAdBanner() {
    }

    @Override
    public void showNetworkError() {
    }

    @Override
    public void hideNetworkError() {
    }

    @Override
    public void finishRefresh() {
    }

    @Override
    public void showUpgradeTip(boolean show, int current, int total, String message) {
    }

    @Override
    public void showGuide() {
    }

    @Override
    public void hideGuide() {
    }

    @Override
    public void notifyDataChanged() {
    }

    @Override
    public void showCloudFeature() {
    }

    @Override
    public void hideCloudFeature() {
    }

    @Override
    public void showCloudEntry() {
    }

    @Override
    public void hideCloudEntry() {
    }

    @Override
    public void showFunctionMenu() {
    }

    @Override
    public void hideFunctionMenu() {
    }

    @Override
    public void showMoreMenu() {
    }

    @Override
    public void showF5Menu() {
    }

    @Override
    public void showChannelList() {
    }

    @Override
    public void onMiddleBannerAvailable() {
    }

    @Override
    public void onTfBannerClosed() {
    }

    @Override
    public void onCloudBannerClosed() {
    }

    @Override
    public void refreshPlaybackView() {
    }

    @Override
    public void enableSpecialMode() {
    }
}
