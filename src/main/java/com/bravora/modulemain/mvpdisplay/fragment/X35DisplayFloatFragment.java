/*
 * Draws the overlay layer above a video display: battery, signal, record timer, page and channel
 * labels, a play button, a fast-replay pulse, a zoom ruler, trial countdown tips, and at most one
 * inflated prompt in mFloatContainerFl, whose holder is kept in currentHolder. Commands arrive as
 * Bundles in onEvent, where each recognised key is checked in turn; user actions leave as Bundles
 * through EventBus.dispatch or as presenter calls. initView registers for events, schedules three
 * TimerManager ids and creates the main-looper uiHandler, and timer ticks and most deferred work
 * go through that handler. onDestroyView unregisters, releases the timers and removes pending
 * posts before nulling helpers, and the landscape flag survives recreation in the saved-state
 * bundle.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.device.dialog.DevicePwdDialog;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.util.ActionRegistry;
import com.dalvafen.modulelist.util.IOTOnTrialTipsTool;
import com.bravora.commonutils.dialog.SimpleInputDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.utils.TimerManager;
import com.bravora.commonutils.weight.BatteryView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.dialog.TrialTipsDialog;
import com.bravora.modulemain.dialog.X35DevOfflineHelpDialog;
import com.bravora.modulemain.dialog.X35PlayErrorDialog;
import com.bravora.modulemain.helper.ListHelper;
import com.bravora.modulemain.helper.PlayButtonIcon;
import com.bravora.modulemain.contract.VideoPresenter;
import com.bravora.modulemain.contract.VideoView;
import com.bravora.commonutils.mvpbase.X35BaseDisplayActivity;
import com.bravora.modulemain.mvpdisplay.presenter.DeviceSettingPresenter;
import com.bravora.modulemain.pojo.ViewCommand;
import com.bravora.modulesrc.StringResourceIds;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class X35DisplayFloatFragment extends X35DisplayFragment implements VideoView, EventBus.BundleListener, TimerManager.TimerListener {

    /**
     * Root overlay frame. Its measured width and height feed the fast-replay margin and the trial
     * tip offsets, so those values only mean something after layout.
     */
    @BindView(R2.id.display_float_fl)
    FrameLayout mDisplayFloatFl;

    @BindView(R2.id.display_float_battery_ll)
    LinearLayout mDisplayFloatBatteryLl;

    @BindView(R2.id.display_float_battery_bv)
    BatteryView mDisplayFloatBatteryBv;

    @BindView(R2.id.display_float_battery_tv)
    TextView mDisplayFloatBatteryTv;
    @BindView(R2.id.display_float_play_iv)
    ImageView mDisplayFloatPlayIv;
    @BindView(R2.id.display_float_fast_replay_ll)
    LinearLayout mDisplayFloatFastRePlayLl;
    @BindView(R2.id.display_float_fast_replay_iv)
    ImageView mDisplayFloatFastRePlayIv;
    @BindView(R2.id.display_float_page_ll)
    LinearLayout mDisplayFloatPageLl;
    @BindView(R2.id.display_float_page_tv)
    TextView mDisplayFloatPageTv;
    @BindView(R2.id.display_float_record_status_ll)
    LinearLayout mDisplayFloatRecordStatusLl;
    @BindView(R2.id.display_float_record_status_v)
    View mDisplayFloatRecordStatusV;
    @BindView(R2.id.display_float_record_status_tv)
    TextView mDisplayFloatRecordStatusTv;

    @BindView(R2.id.display_float_signal_number_ll)
    LinearLayout mDisplayFloatSignalNumberLl;
    @BindView(R2.id.display_float_signal_number_iv)
    ImageView mDisplayFloatSignalNumberIv;
    /**
     * Hidden when the floatEventIdC timer fires.
     */
    @BindView(R2.id.display_float_sceen_zoom_tv)
    TextView mDisplayFloatSceenZoomTV;
    @BindView(R2.id.display_float_signal_number_tv)
    TextView mDisplayFloatSignalNumberTv;

    @BindView(R2.id.display_float_chn_ll)
    LinearLayout mFloatChnLl;
    @BindView(R2.id.display_float_chn_tv)
    TextView mFloatChnTv;
    /**
     * Holds the current prompt view. Every method that inflates into it clears it first, so it has
     * at most one child, matched by currentHolder.
     */
    @BindView(R2.id.float_container_fl)
    FrameLayout mFloatContainerFl;

    @BindView(R2.id.mobile_data_tips_ll)
    LinearLayout mMobileDataTipsLl;
    @BindView(R2.id.mobile_data_tips_tv)
    TextView mMobileDataTipsTv;


    @BindView(R2.id.record_total_time_ll)
    LinearLayout mRecordTotalTimeLl;
    @BindView(R2.id.record_total_time_tv)
    TextView mRecordTotalTimeTv;
    @BindView(R2.id.timebar_move_time_ll)
    LinearLayout mTimebarMoveTimeLl;
    @BindView(R2.id.timebar_move_time_tv)
    TextView mTimebarMoveTimeTv;
    /**
     * Ruler overlay for zoom values. initViews sizes it to a square half the display frame's
     * shorter side.
     */
    @BindView(R2.id.zoom_layout)
    ConstraintLayout zoomLayout;
    @BindView(R2.id.inner_circle)
    View mInnerCircle;
    @BindView(R2.id.zoom_point)
    TextView innerText;
    @BindView(R2.id.outer_circle)
    View mOuterCircle;

    // timer ids: hide the float display, blink the record status, hide the zoom text
    private int floatEventIdA = -1;
    /**
     * These stay -1 until initView schedules them; float_display_action events are ignored while
     * floatEventIdA is still -1.
     */
    private int floatEventIdB = -1;
    private int floatEventIdC = -1;

    /*float display is shown*/
    private boolean floatDisplayVisible = true;
    /*battery hidden while in landscape*/
    private boolean batteryHiddenByOrientation = false;
    /**
     * Set from the play_btn event. While false, setFloatDisplayVisible hides the play button
     * whatever the visibility; while true, the button follows the overlay only if it is already
     * playing.
     */
    private boolean playButtonState = false;

    /**
     * Built in initView as an endless one-second fade-in, started and cleared by the play_fast
     * event.
     */
    private Animation fastReplayAnimation;
    private SimpleDateFormat timeFormat;
    /**
     * Whether landscape margins are applied. It is stored under IS_LANDUI on save and read back in
     * onCreateView, so initView reapplies the same layout after recreation.
     */
    private boolean landscapeUi;
    /**
     * From play_channel_switch; decides whether the channel label may be shown at all.
     */
    private boolean channelSwitchOn;

    /**
     * Registered through initPresenters; the source of the current device, channel index, title
     * and trial count.
     */
    private final VideoPresenter presenter = new DeviceSettingPresenter();
    private final ListHelper deviceHelper = new ListHelper();
    /**
     * Created in initViews and set to null in onDestroyView; startVideo and isVideoReady treat
     * null as absent.
     */
    private PlayButtonIcon playerControl;
    /**
     * Trial countdown dialog. It is built on the first showTrialTipsView call and cancelled,
     * dismissed and dropped in onDestroyView.
     */
    private TrialTipsDialog linkageTipView;
    /**
     * Top offset in pixels for the trial tip in portrait. 0 means not yet computed, and
     * onConfigurationChanged computes one when it finds 0 or less.
     */
    private int linkageTipOffset = 0;
    /**
     * Main-looper handler that exists only between initView and onDestroyView; postPlayError,
     * onTimer and the trial helpers drop their work while it is null.
     */
    private Handler uiHandler;
    /**
     * Created on the first help tap of a non-retry error and reused after that.
     */
    private X35DevOfflineHelpDialog offlineHelpDialog;

    /**
     * Replaces the container with the error layout, then picks the button's label and action by
     * comparing message with resource strings in order; the first match wins. A branch that calls
     * setOnClickListener replaces the listener the binding installed. Where no listener is set,
     * the button keeps the holder's onHelpClicked, which uses retry to choose between replaying
     * and showing help.
     */
    private void showPlayError(boolean retry, String message, boolean showBtn) {
        clearFloatContainer();
        View contentView = inflateFloatView(R.layout.t5);
        // Null when the fragment has no activity. The container was already cleared, so nothing is
        // shown.
        if (null == contentView) {
            return;
        }


        PlayErrorHolder holder = new PlayErrorHolder(contentView, retry);
        // Recorded so clearFloatContainer and the other show methods know which prompt is up.
        currentHolder = holder;
        holder.mErrorTv.setText(message);
        holder.mErrorBtn.setVisibility(showBtn ? View.VISIBLE : View.GONE);


        // Trial-timeout messages carry the text to show after a fixed prefix; TextUtils.isEmpty
        // also makes a null message count as not matching.
        boolean showBuyTips = !TextUtils.isEmpty(message) && message.startsWith("iot_on_trail_count_timeout");

        // Any of these four messages gets a retry-style button that re-enables auto play.
        boolean needRetry = getSourceString(StringResourceIds.iM).equals(message) ||
                getSourceString(StringResourceIds.Tj).equals(message) ||
                getSourceString(StringResourceIds.Lh).equals(message) ||
                getSourceString(StringResourceIds.hl).equals(message);

        if (showBuyTips) {
            // 26 is the length of the prefix iot_on_trail_count_timeout, so that prefix followed
            // by abc shows only abc.
            message = message.substring(26);
            holder.mErrorTv.setText(message);
            holder.mErrorBtn.setText(StringResourceIds.xC);
            holder.mErrorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle data = new Bundle();
                    data.putBoolean("iot_on_trail_count_play", true);
                    // After listeners are asked to play under the trial, an open trial tip is
                    // refreshed with the presenter's current count.
                    EventBus.dispatch(X35DisplayFloatFragment.this, data);
                    if (linkageTipView != null) {
                        linkageTipView.setRemainDays(presenter.getVideoCount());
                    }
                }
            });
        } else if (needRetry) {
            holder.mErrorBtn.setText(StringResourceIds.Uj);
            // The listener is attached only when setVideoAutoPlay(false) returns true; otherwise
            // the button keeps onHelpClicked. onRetryClick later passes true.
            if (presenter.setVideoAutoPlay(false)) {
                holder.mErrorBtn.setOnClickListener(this::onRetryClick);
            }
        } else if (getSourceString(StringResourceIds.Cn).equals(message)) {
            holder.mErrorBtn.setText(StringResourceIds.ov);
            holder.mErrorBtn.setOnClickListener(this::onPromptConnClick);
        } else if (getSourceString(StringResourceIds.cy).equals(message)) {
            holder.mErrorBtn.setText(StringResourceIds.iy);
            holder.mErrorBtn.setOnClickListener(this::onResetClick);
        } else if (getSourceString(StringResourceIds.ng).equals(message)) {
            // Looked up once for both the label and the dialog title; the lambda needs an
            // effectively final value.
            String messageTemp = getSourceString(StringResourceIds.n3);
            holder.mErrorBtn.setText(messageTemp);
            holder.mErrorBtn.setOnClickListener(view -> onPlayErrorHelpClick(messageTemp, view));
        } else if (getSourceString(StringResourceIds.by).equals(message)) {
            holder.mErrorBtn.setText(StringResourceIds.jy);
            holder.mErrorBtn.setOnClickListener(this::onPasswordClick);
        } else if (getSourceString(StringResourceIds.Qw).equals(message)) {
            holder.mErrorBtn.setText(StringResourceIds.n3);
            // Copied because message may be reassigned above, and a lambda can only capture an
            // effectively final local.
            String finalMessage = message;
            holder.mErrorBtn.setOnClickListener(view -> showErrorMessages(finalMessage, view));
        } else if (getSourceString(StringResourceIds.Rw).equals(message)) {
            holder.mErrorBtn.setText(StringResourceIds.kz);
            holder.mErrorBtn.setOnClickListener(this::openStorageSettings);
        } else if (getSourceString(StringResourceIds.Mw).equals(message)) {


            holder.mErrorBtn.setText(StringResourceIds.cp);
            holder.mErrorBtn.setOnClickListener(this::onStorageClick);
        } else if (getSourceString(StringResourceIds.Bp).equals(message)) {
            holder.mErrorBtn.setText(StringResourceIds.Ep);
            holder.mErrorBtn.setOnClickListener(this::onTfCardFailClick);
        } else if (getSourceString(StringResourceIds.zH).equals(message)) {
            holder.mErrorBtn.setText(StringResourceIds.Uj);
            holder.mErrorBtn.setOnClickListener(this::onDeviceErrorClick);
        } else if (getSourceString(StringResourceIds.fg).equals(message)) {
            // Only the label changes here, so a tap still reaches onHelpClicked.
            holder.mErrorBtn.setText(StringResourceIds.Ts);
        } else if (getSourceString(StringResourceIds.wC).equals(message)) {
            holder.mErrorBtn.setText(StringResourceIds.xC);
            holder.mErrorBtn.setOnClickListener(this::onReplayClick);
        } else if (getSourceString(StringResourceIds.UJ).equals(message) || getSourceString(StringResourceIds.PJ).equals(message)) {
            // Any trial tip on screen is dismissed before the recharge button is offered.
            dismissTrialTips(0);
            holder.mErrorBtn.setText(StringResourceIds.VJ);
            holder.mErrorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle data = new Bundle();
                    data.putBoolean("iot_on_trail_recharge", true);
                    EventBus.dispatch(X35DisplayFloatFragment.this, data);
                }
            });
        } else if (getSourceString(StringResourceIds.VL).equals(message)) {
            // The settings shortcut is offered only while isVideoBuffering returns true; otherwise
            // the button is hidden.
            if (!presenter.isVideoBuffering()) {
                holder.mErrorBtn.setVisibility(View.GONE);
            } else {
                holder.mErrorBtn.setText(StringResourceIds.Kk);
                holder.mErrorBtn.setOnClickListener(this::openBinocularSettings);
            }
        } else if (getSourceString(StringResourceIds.tM).equals(message)) {
            // This message gets a solid background, its text pushed 100 dp down, and a button that
            // opens three numbered help steps.
            holder.mRootLl.setBackgroundColor(getResources().getColor(R.color.e1));
            LinearLayout.LayoutParams lpTemp = (LinearLayout.LayoutParams) holder.mErrorTv.getLayoutParams();
            lpTemp.topMargin = DensityUtils.dp2px(getContext(), 100);

            holder.mErrorTv.setLayoutParams(lpTemp);
            holder.mErrorBtn.setText(StringResourceIds.uM);
            holder.mErrorBtn.setOnClickListener(this::showHelpSteps);
        }
    }

    /**
     * Forwards the storage error type chosen in onEvent (1 to 4) to listeners under the shared
     * click key.
     */
    private void onStorageErrorClick(int type, View view) {
        Bundle data = new Bundle();
        data.putInt("bundle_show_tfcard_or_cloud_error_click", type);
        EventBus.dispatch(this, data);
    }

    /**
     * Runs through uiHandler. It does not check linkageTipView, because onDestroyView removes
     * pending callbacks before nulling it.
     */
    private void applyLinkageOffset() {
        linkageTipView.setTopOffset(linkageTipOffset);
    }

    /**
     * Posted on each positive countdown tick; once the dialog reports expiry, the end-of-trial
     * event is sent.
     */
    private void onTrialTimeoutCheck() {
        if (linkageTipView != null && linkageTipView.isTrialExpired()) {
            showTrialEndAlert();
        }
    }

    private void resetTrialTips() {
        if (uiHandler != null && linkageTipView != null) {
            uiHandler.post(this::refreshTrialDisplay);
        }
    }

    /**
     * Deferred with post so the frame has been measured when layoutFastReplay reads its size.
     */
    private void postLayoutFastReplay() {
        if (mDisplayFloatFl != null) {
            mDisplayFloatFl.post(this::layoutFastReplay);
        }
    }

    /**
     * Casts to FrameLayout.LayoutParams, so the view's parent must be a FrameLayout;
     * setLayoutParams requests the new layout.
     */
    private void setBottomMargin(View view, int margin) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.bottomMargin = margin;
        view.setLayoutParams(lp);
    }

    private void setTopMargin(View view, int margin) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.topMargin = margin;
        view.setLayoutParams(lp);
    }

    /**
     * Clears any prompt and tells listeners the lens linkage overlay is off; hideLensLinkagePrompt
     * does the same.
     */
    private void hideLensLinkageGun() {
        clearFloatContainer();
        Bundle data = new Bundle();
        data.putBoolean("play_error_lens_linkage_gun", false);
        EventBus.dispatch(this, data);
    }

    private SimpleInputDialog progressDialog;

    /**
     * Builds the input dialog on first use and only clears its text on later calls. Confirming
     * sends the entered text to modifyDevicePassword, and the command callback then requests a
     * replay, either at once or after the device list reloads.
     */
    private void showReplayConfirmDialog() {
        if (progressDialog == null) {
            progressDialog = new SimpleInputDialog(getContext());
            progressDialog.show();
            progressDialog.titleView.setText(StringResourceIds.gc);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setListener(new SimpleInputDialog.InputListener() {
                @Override
                public void onConfirm(String content) {
                    deviceHelper.modifyDevicePassword(presenter.getVideoDevice(), content, 1, command -> {
                        handleCommand(command);
                    });
                }

                @Override
                public void onCancel() {
                    progressDialog.dismiss();
                }

                private void handleCommand(ViewCommand command) {
                    // The reply can arrive after the fragment has left its activity; it is ignored
                    // then.
                    if (getActivity() == null) {
                        return;
                    }
                    // Only type 17 replies are handled. Result 1 reloads the device list and
                    // replays once it reports mode 1; any other result dispatches a replay at
                    // once.
                    if (command.type == 17) {
                        progressDialog.dismiss();
                        if (command.result == 1) {
                            checkDeviceAndReplay();
                        } else {
                            Bundle data = new Bundle();
                            data.putBoolean("bundle_replay_action", true);
                            EventBus.dispatch(X35DisplayFloatFragment.this, data);
                        }
                    }
                }

                private void checkDeviceAndReplay() {
                    DeviceListManager.getInstance().load(1, new DeviceListenerAdapter() {
                        @Override
                        public void onModeChanged(int mode, boolean force) {
                            if (mode == 1 && uiHandler != null) {
                                // Waits 1000 ms before the replay request, and skips it if
                                // uiHandler is already gone because the view was destroyed.
                                uiHandler.postDelayed(() -> requestReplay(), 1000L);
                            }
                        }
                    });
                }

                private void requestReplay() {
                    Bundle data = new Bundle();
                    data.putBoolean("bundle_replay_action", true);
                    EventBus.dispatch(X35DisplayFloatFragment.this, data);
                }
            });
        } else {
            // A reused dialog has its earlier input cleared.
            progressDialog.inputField.setText("");
        }
        // On the first call the dialog was already shown above, so this only matters for a reused
        // dialog that was dismissed.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Reuses the password dialog as a message box: the input is hidden, the title is centered with
     * extra margins and padding, and commit only dismisses.
     */
    private void showDevicePwdDialog() {
        DevicePwdDialog devicePwdDlg = new DevicePwdDialog(getActivity());
        devicePwdDlg.show();
        devicePwdDlg.mCommitBtn.setText(StringResourceIds.Yf);
        devicePwdDlg.mPwdEt.setVisibility(View.GONE);
        devicePwdDlg.mTitleTv.setText(StringResourceIds.Lr);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) devicePwdDlg.mTitleTv.getLayoutParams();
        lp.topMargin = ConvertUtils.dp2px(33);
        lp.bottomMargin = ConvertUtils.dp2px(22);
        devicePwdDlg.mTitleTv.setLayoutParams(lp);
        devicePwdDlg.mTitleTv.setGravity(Gravity.CENTER);
        devicePwdDlg.mTitleTv.setPaddingRelative(ConvertUtils.dp2px(31), 0, ConvertUtils.dp2px(31), 0);
        devicePwdDlg.setCanceledOnTouchOutside(true);
        devicePwdDlg.setOnCommitListener((password, extra) -> devicePwdDlg.dismiss());
        devicePwdDlg.show();
    }

    private void refreshTrialDisplay() {
        linkageTipView.setRemainDays(presenter.getVideoCount());
    }

    /**
     * Defers showPlayError to the main looper. The call is dropped before initView or after
     * onDestroyView, when uiHandler is null.
     */
    private void postPlayError(final String message, final boolean retryMode, final boolean showBtn) {
        if (uiHandler == null) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                showPlayError(retryMode, message, showBtn);
            }
        });
    }

    /**
     * Each step becomes one message line, in the order given.
     */
    private void showPlayErrorDialog(String title, String... steps) {
        X35PlayErrorDialog playErrorDialog = new X35PlayErrorDialog(getContext());

        playErrorDialog.show();
        playErrorDialog.setTitle(title);
        for (String item : steps) {
            playErrorDialog.addMessage(item);
        }
    }

    /**
     * Centers a 16:9 box in the frame and uses the gap above it as the fast-replay bottom margin.
     * For a 1080 x 1920 frame, bgHeight is 607 and the margin is 960 - 303 = 657 px. A gap of 0 or
     * less, as in a wide landscape frame or one not yet measured, falls back to 80 dp.
     */
    private void layoutFastReplay() {
        if (mDisplayFloatFl != null) {
            int topMargin;
            int height = mDisplayFloatFl.getHeight();
            int bgHeight = (int) (1f * mDisplayFloatFl.getWidth() / (16 / 9f));
            topMargin = height / 2 - bgHeight / 2;
            if (topMargin <= 0 || topMargin > height) {
                topMargin = DensityUtils.dp2px(getContext(), 80f);
            }
            if (mDisplayFloatFastRePlayLl != null) {
                setBottomMargin(mDisplayFloatFastRePlayLl, topMargin);
            }
        } else if (mDisplayFloatFastRePlayLl != null) {
            int margin = DensityUtils.dp2px(getContext(), 80f);
            setBottomMargin(mDisplayFloatFastRePlayLl, margin);
        }
    }

    private AnimatorSet zoomAnimator;
    /**
     * True means idle. startZoomAnimation proceeds only then and sets it false, and the animator
     * listener sets it back when a run ends or is cancelled.
     */
    private boolean zoomAnimating = true;

    /**
     * The rotation runs only when the ruler is already visible, which a ruleview_value event
     * arranges. An empty value leaves the previous text.
     */
    private void showRuleViewValue(String value) {
        if (innerText != null && !TextUtils.isEmpty(value)) {
            innerText.setText(value);
        }
        if (zoomLayout.getVisibility() == View.VISIBLE) {
            zoomLayout.setVisibility(View.VISIBLE);
            mInnerCircle.setVisibility(View.VISIBLE);
            mOuterCircle.setVisibility(View.VISIBLE);
            startZoomAnimation();
        }
    }

    private void onStorageUpgradeClick(View view) {
        Bundle data = new Bundle();
        data.putInt("bundle_show_tfcard_or_cloud_error_click", 3);
        EventBus.dispatch(this, data);
    }

    /**
     * With no argument the overlay toggles, and toggling to visible restarts the auto-hide timer;
     * an explicit argument sets the state without touching the timer. The play button and, in
     * landscape, the channel label follow, and the new state is broadcast as
     * float_display_visibility.
     */
    private void setFloatDisplayVisible(boolean... visible) {
        int visibility = -1;
        if (visible.length > 0) {
            visibility = visible[0] ? View.VISIBLE : View.GONE;
        }

        // -1 marks the call made without an argument.
        if (0 > visibility) {
            visibility = floatDisplayVisible ? View.GONE : View.VISIBLE;
            if (visibility == View.VISIBLE) {
                TimerManager.getInstance().start(floatEventIdA);
            }
        }
        floatDisplayVisible = (visibility == View.VISIBLE);

        if (playButtonState) {
            if (playerControl.isPlaying()) {
                playerControl.setVisibility(visibility, true);
            }
        } else {
            playerControl.setVisibility(View.GONE, true);
        }
        // Only landscape ties the channel label to the overlay; in portrait it is left to
        // play_channel_switch and onConfigurationChanged.
        if (landscapeUi) {
            if (channelSwitchOn) {
                mFloatChnLl.setVisibility(visibility);
                if (visibility == View.GONE) {
                    // Hiding the label also asks the host to close its channel popup.
                    displayHost.hideChannelPopup();
                }
            }
        }

        Bundle data = new Bundle();
        data.putBoolean("float_display_visibility", floatDisplayVisible);
        EventBus.dispatch(this, data);
    }

    /**
     * Portrait only. Type 1 places the tip at twice the frame height plus 55 dp and type 2 at
     * twice the height plus 11 dp; other types keep the old offset. For example, a 600 px frame at
     * density 3 gives 1200 + 165 = 1365 px for type 1. The offset is applied only to a tip that is
     * showing.
     */
    private void onTipsLocationChange(int type) {
        if (landscapeUi) {
            return;
        }
        if (1 == type) {
            linkageTipOffset = mDisplayFloatFl.getHeight() * 2 + DensityUtils.dp2px(getContext(), 55);
        } else if (2 == type) {
            linkageTipOffset = mDisplayFloatFl.getHeight() * 2 + DensityUtils.dp2px(getContext(), 11);
        }
        if (uiHandler != null) {
            if (linkageTipView != null && linkageTipView.isShowing()) {
                uiHandler.post(this::applyLinkageOffset);
            }
        }
    }

    private void onCloudUpgradeClick(View view) {
        Bundle data = new Bundle();
        data.putInt("bundle_show_tfcard_or_cloud_error_click", 3);
        EventBus.dispatch(this, data);
    }

    /**
     * Clears the flag first, so a second call cannot start a second run. The animator is built
     * once: over 1500 ms the inner circle turns to 180 degrees and the outer to -180 together,
     * showing the ruler at the start and hiding it at the end or on cancel.
     */
    private void startZoomAnimation() {
        if (!zoomAnimating) {
            return;
        }
        zoomAnimating = false;
        if (null == mInnerCircle || null == mOuterCircle || null == zoomLayout) {
            return;
        }
        if (null == zoomAnimator) {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mInnerCircle, "rotation", 0, 180);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(mOuterCircle, "rotation", 0, -180);
            zoomAnimator = new AnimatorSet();
            zoomAnimator.play(animator1).with(animator2);
            zoomAnimator.setDuration(1500);
            zoomAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    zoomAnimating = false;
                    if (zoomLayout != null) {
                        zoomLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (zoomLayout != null) {
                        zoomLayout.setVisibility(View.GONE);
                    }
                    zoomAnimating = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (zoomLayout != null) {
                        zoomLayout.setVisibility(View.GONE);
                    }
                    zoomAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

        zoomAnimator.start();
    }

    /**
     * Sent from the trial dialog's cloud button.
     */
    private void onTrialRechargeClick(View view) {
        Bundle data = new Bundle();
        data.putInt("iot_on_trail_recharge", 1);
        EventBus.dispatch(this, data);
    }

    /**
     * landScreen becomes showTrialTipsView's isGuide argument, which places the tip at the fixed
     * 50 dp offset.
     */
    private void showTrialTips(String text, boolean landScreen, int type) {
        showTrialTipsView(presenter.getVideoDevice(), text, landScreen, type);
    }

    /**
     * Re-enables auto play; the counterpart of setVideoAutoPlay(false) in showPlayError.
     */
    private void onRetryClick(View view) {
        presenter.setVideoAutoPlay(true);
    }

    private void onPromptConnClick(View view) {
        Bundle data = new Bundle();
        data.putBoolean("play_prompt_conn", true);
        EventBus.dispatch(this, data);
    }

    /**
     * Inflates without attaching so the container supplies the layout params, then adds the view
     * and shows the container. Returns null without an activity and leaves the container as it
     * was.
     */
    private View inflateFloatView(@LayoutRes int layoutResID) {
        if (getActivity() == null) {
            return null;
        }

        View contentView = LayoutInflater.from(getActivity()).inflate(layoutResID, mFloatContainerFl, false);
        mFloatContainerFl.addView(contentView);
        mFloatContainerFl.setVisibility(View.VISIBLE);

        return contentView;
    }

    /**
     * The reset button moves on to the next video.
     */
    private void onResetClick(View view) {
        presenter.playNextVideo();
    }

    /**
     * Cancelling fires onAnimationCancel, which hides the ruler and resets zoomAnimating; dropping
     * the animator makes the next start rebuild it.
     */
    private void stopZoomAnimation() {
        if (null != zoomAnimator) {
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
        if (zoomLayout != null) {
            zoomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The help text depends on isCChipDevice.
     */
    private void onPlayErrorHelpClick(String title, View view) {
        showPlayErrorDialog(title, getSourceString(presenter.isCChipDevice() ? StringResourceIds.qv : StringResourceIds.pv));
    }

    private void onPasswordClick(View view) {
        showReplayConfirmDialog();
    }

    /**
     * Sets landscape margins for the overlay rows. The battery row is hidden only if it was
     * visible, and batteryHiddenByOrientation remembers that for portrait. The overlay is forced
     * visible because onWindowEvent does not auto-hide it in landscape.
     */
    private void applyLandscapeLayout() {
        landscapeUi = true;
        // float container
        setTopMargin(mDisplayFloatRecordStatusLl, DensityUtils.dp2px(getContext(), 50));
        setBottomMargin(mDisplayFloatPageLl, DensityUtils.dp2px(getContext(), 6));
        setBottomMargin(mFloatChnLl, DensityUtils.dp2px(getContext(), 135));
        setBottomMargin(mDisplayFloatFastRePlayLl, DensityUtils.dp2px(getContext(), 135));
        setBottomMargin(mRecordTotalTimeLl, DensityUtils.dp2px(getContext(), 129));
        setBottomMargin(mTimebarMoveTimeLl, DensityUtils.dp2px(getContext(), 129));

        setTopMargin(mDisplayFloatSignalNumberLl, DensityUtils.dp2px(getContext(), 60));

        // hide battery when landscape
        if (mDisplayFloatBatteryLl.getVisibility() == View.VISIBLE) {
            batteryHiddenByOrientation = true;
            mDisplayFloatBatteryLl.setVisibility(View.GONE);
        }

        if (!floatDisplayVisible) {
            setFloatDisplayVisible(true);
        }
    }

    private void showErrorMessages(String title, View view) {
        showPlayErrorDialog(title, getSourceString(StringResourceIds.oz), getSourceString(StringResourceIds.lz), getSourceString(StringResourceIds.mz), getSourceString(StringResourceIds.nz));
    }

    /**
     * Handles timer ids routed to the main looper by onTimer: A auto-hides the overlay in
     * portrait, B blinks the record dot, C hides the zoom text.
     */
    private void onWindowEvent(int eventId) {
        if (eventId == floatEventIdA) {
            // The timer can fire after the fragment is detached; nothing is changed then.
            if (isDetached()) {
                return;
            }
            if (!landscapeUi) {
                setFloatDisplayVisible(false);
            }
        } else if (eventId == floatEventIdB) {
            if (mDisplayFloatRecordStatusV == null) {
                return;
            }
            // toggle to blink the record status
            mDisplayFloatRecordStatusV.setVisibility(
                    (mDisplayFloatRecordStatusV.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.VISIBLE);
        } else if (eventId == floatEventIdC) {
            if (mDisplayFloatSceenZoomTV != null) {
                mDisplayFloatSceenZoomTV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Restarts auto-hide and sets portrait margins; the record row sits 10 dp down for dual-camera
     * devices and 80 dp otherwise. The fast-replay margin is computed after layout, and the
     * battery row comes back only if landscape hid it.
     */
    private void applyPortraitLayout() {
        landscapeUi = false;
        TimerManager.getInstance().start(floatEventIdA);

        // float container
        setTopMargin(mDisplayFloatRecordStatusLl, DensityUtils.dp2px(getContext(), presenter.getVideoDevice().isDualCameraDevice() ? 10 : 80));
        setBottomMargin(mDisplayFloatPageLl, DensityUtils.dp2px(getContext(), 60));
        setBottomMargin(mFloatChnLl, DensityUtils.dp2px(getContext(), 80));
        setBottomMargin(mRecordTotalTimeLl, DensityUtils.dp2px(getContext(), 60));
        setBottomMargin(mTimebarMoveTimeLl, DensityUtils.dp2px(getContext(), 100));
        setTopMargin(mDisplayFloatSignalNumberLl, DensityUtils.dp2px(getContext(), 130));
        postLayoutFastReplay();

        // show battery when portrait
        if (batteryHiddenByOrientation) {
            batteryHiddenByOrientation = false;
            mDisplayFloatBatteryLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ruler sizing waits for layout: a 1080 x 1920 frame gives a 540 px square, pushed down by
     * half the status bar height in portrait.
     */
    private void initViews() {
        mDisplayFloatFl.post(new Runnable() {
            @Override
            public void run() {
                final int rangeLength = Math.min(mDisplayFloatFl.getWidth(), mDisplayFloatFl.getHeight());
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) zoomLayout.getLayoutParams();
                params.width = params.height = (int) (rangeLength / 2f);
                if (isPortrait()) {
                    params.topMargin = StatusBarUtils.getStatusBarHeight(getContext()) / 2;
                }
                zoomLayout.setLayoutParams(params);
            }
        });

        playerControl = new PlayButtonIcon(getActivity(), mDisplayFloatPlayIv);
        // The two icons PlayButtonIcon switches between for its states.
        playerControl.setIcons(R.mipmap.H6, R.mipmap.A6);

        // The page row starts visible only for multi-channel video; setVideoSize updates it later.
        mDisplayFloatPageLl.setVisibility(presenter.isMultiChannel() ? View.VISIBLE : View.GONE);
        // the channel it was opened with, as onChannelChanged labels it
        mFloatChnTv.setText(getSourceString(StringResourceIds.t4) + " " + (presenter.getVideoIndex() + 1));

        DeviceWrapper device = presenter.getVideoDevice();
        // Dual-camera devices lift the mobile data tip to 10 dp from the bottom; this is skipped
        // when there is no device or context.
        if (null != device && device.isDualCameraDevice() && null != getContext()) {
            ViewGroup.MarginLayoutParams lpMob = (ViewGroup.MarginLayoutParams) mMobileDataTipsLl.getLayoutParams();
            lpMob.bottomMargin = DensityUtils.dp2px(getContext(), 10);
            mMobileDataTipsLl.setLayoutParams(lpMob);
        }

        int directionality = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        // Right-to-left locales get a separate background for the mobile data tip.
        if (View.LAYOUT_DIRECTION_RTL == directionality) {
            mMobileDataTipsLl.setBackgroundResource(R.drawable.P);
        }
    }

    /**
     * Opens the storage settings screen through the router by its class name, passing the
     * presenter's title as uid_key.
     */
    private void openStorageSettings(View view) {
        Bundle bundlee = new Bundle();
        bundlee.putString("uid_key", presenter.getVideoTitle());
        IRouter builder = Router.build("com.bravora.modulemain.x350.view.X35DevSettingStorageActivity");
        builder.with(bundlee);
        builder.go(this);
    }

    private void onStorageClick(View view) {
        Bundle data = new Bundle();
        data.putInt("bundle_show_tfcard_or_cloud_error_click", 3);
        EventBus.dispatch(this, data);
    }

    /**
     * Acts only when a prompt is present, so currentHolder is left as it is if the container is
     * already empty.
     */
    private void clearFloatContainer() {
        if (mFloatContainerFl.getChildCount() > 0) {
            mFloatContainerFl.removeAllViews();
            mFloatContainerFl.setVisibility(View.GONE);
            currentHolder = null;
        }
    }

    /**
     * Posts toggleTrialPlayback(isTrialPlay) to the main looper; nothing happens without
     * uiHandler.
     */
    private void postFloatCount(int type, boolean isTrialPlay) {
        if (uiHandler != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    toggleTrialPlayback(isTrialPlay);
                }
            });
        }
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void onTfCardFailClick(View view) {
        Bundle data = new Bundle();
        data.putInt("bundle_show_tfcard_or_cloud_error_click", 2);
        EventBus.dispatch(this, data);
    }

    /**
     * The dismissal is posted; dismissTrialTipsAction also resets the preview_with_playback
     * override.
     */
    private void dismissTrialTips(int type) {
        if (uiHandler != null) {
            uiHandler.post(this::dismissTrialTipsAction);
        }
    }

    private void onDeviceErrorClick(View view) {
        showDevicePwdDialog();
    }

    private void toggleTrialPlayback(boolean isPlaying) {
        if (linkageTipView != null) {
            if (isPlaying) {
                linkageTipView.startCountdown();
            } else {
                linkageTipView.cancelTimer();
            }
        }
    }

    private void onReplayClick(View view) {
        Bundle data = new Bundle();
        data.putBoolean("bundle_replay_action", true);
        EventBus.dispatch(this, data);
    }

    /**
     * Needs both the device nickname and the presenter title; if either is null, nothing opens.
     */
    private void openBinocularSettings(View view) {
        if (presenter.getVideoDevice().getNickname() == null || presenter.getVideoTitle() == null) {
            return;
        }
        Bundle bundlee = new Bundle();
        bundlee.putString("uid_key", presenter.getVideoTitle());
        IRouter builder = Router.build("com.bravora.modulemain.feature.binocular.mvvm.view.X35DevSettingBinocularDetectionAlarmActivity");
        builder.with(bundlee);
        builder.go(this);
    }

    /**
     * Clears the preview_with_playback override and announces both the timeout and the lens
     * linkage overlay in one bundle.
     */
    private void showTrialEndAlert() {
        IOTOnTrialTipsTool.getInstance().putOverrideFlag("preview_with_playback", false);
        Bundle data = new Bundle();
        data.putBoolean("iot_on_trail_count_timeout", true);
        data.putBoolean("play_error_lens_linkage_gun", true);
        EventBus.dispatch(this, data);
    }

    private void dismissTrialTipsAction() {
        if (linkageTipView != null) {
            IOTOnTrialTipsTool.getInstance().putOverrideFlag("preview_with_playback", false);
            linkageTipView.dismiss();
        }
    }

    /**
     * The three steps are prefixed 1., 2. and 3. in front of their text.
     */
    private void showHelpSteps(View view) {
        showPlayErrorDialog(getSourceString(StringResourceIds.vM),
                "1." + getSourceString(StringResourceIds.wM),
                "2." + getSourceString(StringResourceIds.xM),
                "3." + getSourceString(StringResourceIds.yM));
    }

    /**
     * Holder for the view in mFloatContainerFl, or null once cleared. The show methods reuse it
     * when its type matches instead of inflating again.
     */
    private BaseHolder currentHolder;

    /**
     * The percent text is blank outside 0 to 100; for example, 120 gives an empty label. The state
     * string picks the style: ok shows charging mode or the level, low_power shows empty in the
     * low color, none hides the row, and any other state uses mode 1.
     */
    public void updateBattery(String state, int level, boolean isCharging) {
        String percent = level + "%";
        if (level < 0 || level > 100) {
            percent = "";
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the row is marked instead of shown, so applyPortraitLayout reveals it
            // on rotation.
            batteryHiddenByOrientation = true;
        } else {
            mDisplayFloatBatteryLl.setVisibility(View.VISIBLE);
        }
        BatteryView.Builder builder = new BatteryView.Builder();

        if ("ok".equals(state)) {    // 电池电量正常
            if (isCharging) {
                builder.setMode(2);
                builder.setStrokeColor(getResources().getColor(R.color.f1));
            } else {
                builder.setLevel(level);
                if (level <= 15) {   // 15% or less uses the low-level color
                    builder.setStrokeColor(getResources().getColor(R.color.N0));
                } else {
                    builder.setStrokeColor(getResources().getColor(R.color.f1));
                }
            }
        } else if ("low_power".equals(state)) {      // 电池电量过低

            builder.setLevel(0);
            builder.setStrokeColor(getResources().getColor(R.color.N0));
        } else if ("none".equals(state)) { //电池电量无效
            mDisplayFloatBatteryLl.setVisibility(View.GONE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // A none state also cancels a pending portrait restore.
                batteryHiddenByOrientation = false;
            }
            return;
        } else {
            builder.setMode(1);
            builder.setStrokeColor(getResources().getColor(R.color.N0));
        }

        mDisplayFloatBatteryBv.applyStyle(builder.build());
        mDisplayFloatBatteryTv.setText(percent);
    }

    /**
     * Dual-camera devices keep their own page row. Otherwise index 0 of 4 shows 1/4, and a single
     * page hides the row.
     */
    @Override
    public void setVideoSize(int index, int size) {
        if (presenter.getVideoDevice().isDualCameraDevice()) {
            return;
        }
        mDisplayFloatPageLl.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
        mDisplayFloatPageTv.setText((index + 1) + "/" + size);
    }

    /**
     * count is a timer id, as onWindowEvent compares it with the scheduled ids. The work moves to
     * the main looper and is dropped once uiHandler is gone.
     */
    @Override
    public void onTimer(final int count) {
        if (uiHandler == null) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                onWindowEvent(count);
            }
        });
    }

    public void clearFloatContainer2() {
        clearFloatContainer();
    }

    /**
     * Hides the overlay, resets the play button, then reuses or inflates the buy prompt and fills
     * it. The benefits row takes widthPixels in portrait and heightPixels otherwise, which in each
     * orientation is the display's shorter side.
     */
    public void showCloudBuyTip(String tips, String buttonText, boolean needHideAd) {
        setFloatDisplayVisible(false);
        startVideo();
        CloudBuyTipHolder holder = null;
        if (currentHolder instanceof CloudBuyTipHolder) {
            holder = (CloudBuyTipHolder) currentHolder;
        } else {
            clearFloatContainer();
            View contentView = inflateFloatView(R.layout.o5);
            if (null != contentView) {
                holder = new CloudBuyTipHolder(contentView);
                currentHolder = holder;
            }
        }
        if (null != holder) {
            holder.mTipTv.setText(tips);
            holder.mGotoBuyTv.setText(buttonText);
            holder.mAdTv.setVisibility(needHideAd ? View.GONE : View.VISIBLE);
            ViewGroup.LayoutParams lp = holder.mBenefitsLl.getLayoutParams();
            DisplayMetrics displayMetrics = DensityUtils.getDisplayMetrics(getContext());
            lp.width = isPortrait() ? displayMetrics.widthPixels : displayMetrics.heightPixels;
            holder.mBenefitsLl.setLayoutParams(lp);

            holder.mGotoBuyTv.setOnClickListener(this::onStorageUpgradeClick);
        }
    }

    /**
     * Follows the same reuse rule as showCloudBuyTip but leaves the overlay as it is; the button
     * routes to the shared upgrade click.
     */
    public void showCloudUpgradeTip() {
        startVideo();
        CloudUpgradeTipHolder holder = null;
        if (currentHolder instanceof CloudUpgradeTipHolder) {
            holder = (CloudUpgradeTipHolder) currentHolder;
        } else {
            clearFloatContainer();
            View contentView = inflateFloatView(R.layout.p5);
            if (null != contentView) {
                holder = new CloudUpgradeTipHolder(contentView);
                currentHolder = holder;
            }
        }
        if (null != holder) {
            holder.mGotoUpgradeTv.setOnClickListener(this::onCloudUpgradeClick);
        }
    }

    public void hideLensLinkagePrompt() {
        clearFloatContainer();
        Bundle data = new Bundle();
        data.putBoolean("play_error_lens_linkage_gun", false);
        EventBus.dispatch(this, data);
    }

    /**
     * Builds the dialog once and starts its countdown. Only a dialog that is not showing is bound
     * and positioned: guide mode or landscape at 50 dp, lens linkage devices at twice the frame
     * height plus 55 or 11 dp, and others at the frame height minus 77 dp (600 px at density 3
     * gives 369 px).
     */
    public void showTrialTipsView(DeviceWrapper device, String text, boolean isGuide, int type) {
        if (getContext() == null || getActivity() == null) {
            return;
        }
        if (linkageTipView == null) {
            linkageTipView = new TrialTipsDialog(getActivity(), mDisplayFloatFl);
            linkageTipView.setOnCloudClickListener(this::onTrialRechargeClick);
            linkageTipView.startCountdown();
        }
        if (linkageTipView != null && !linkageTipView.isShowing()) {
            linkageTipView.bindDevice(device);
            if (isGuide || landscapeUi) {
                linkageTipView.showAt(DensityUtils.dp2px(getContext(), 50), presenter.getVideoCount());
            } else {
                if (presenter.getVideoDevice().isLensSupportLinkageDevice() || presenter.getVideoDevice().isLensNotSupportLinkageDevice()) {
                    if (1 == type) {
                        linkageTipOffset = mDisplayFloatFl.getHeight() * 2 + DensityUtils.dp2px(getContext(), 55);
                    } else {
                        linkageTipOffset = mDisplayFloatFl.getHeight() * 2 + DensityUtils.dp2px(getContext(), 11);
                    }
                } else {
                    linkageTipOffset = mDisplayFloatFl.getHeight() - DensityUtils.dp2px(getContext(), 77);
                }
                linkageTipView.showAt(linkageTipOffset, presenter.getVideoCount());
            }
            linkageTipView.setTrialText(text);
            linkageTipView.startCountdown();
        }
    }

    /** The screen's channel: the layer's presenter and channel label follow it. */
    @Override
    public void setVideoIndex(int index) {
        onChannelChanged(true, index, index);
    }

    /**
     * time is formatted as milliseconds in GMT, so it reads as elapsed time: 65000 gives 00:01:05,
     * and a full 24 hours wraps to 00. Showing the row also restarts the blink timer.
     */
    @Override
    public void updateRecordTime(int time) {
        if (null == timeFormat) {
            timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        mDisplayFloatRecordStatusTv.setText(timeFormat.format(time));
        mDisplayFloatRecordStatusV.setVisibility(View.VISIBLE);
        mDisplayFloatRecordStatusLl.setVisibility(View.VISIBLE);
        TimerManager.getInstance().start(floatEventIdB);
    }

    /**
     * Skipped while any prompt is up. Otherwise a non-retry error with a button is posted, and
     * listeners get the watched-video and lens linkage flags.
     */
    @Override
    public void hideVideo() {
        if (mFloatContainerFl.getChildCount() > 0) {
            return;
        }

        postPlayError(getSourceString(StringResourceIds.wC), false, true);

        Bundle data = new Bundle();
        data.putBoolean("preview_video_played_onwatched_affect_informa_security", true);
        data.putBoolean("play_error_lens_linkage_gun", true);
        EventBus.dispatch(this, data);
    }

    /**
     * Reuses a tip prompt already on screen or inflates one, then sets the text and icon; icon 0
     * falls back to a default. Text of four or more lines gets 10 dp side margins after layout.
     */
    public void showPlayTip(String text, int iconResId) {
        startVideo();
        PlayTipHolder holder = null;
        if (currentHolder instanceof PlayTipHolder) {
            holder = (PlayTipHolder) currentHolder;
        } else {
            clearFloatContainer();
            View contentView = inflateFloatView(R.layout.v5);
            if (null != contentView) {
                holder = new PlayTipHolder(contentView);
                currentHolder = holder;
            }
        }

        if (holder != null) {
            holder.mTipTv.setText(text);
            holder.setTipMargins(4, 10);

            iconResId = iconResId == 0 ? R.mipmap.m4 : iconResId;
            holder.mTipIv.setImageResource(iconResId);
        }

    }

    /**
     * Unlike the other prompts, this one is inflated anew on each call.
     */
    public void showReplayAndNextPrompt() {
        clearFloatContainer();
        startVideo();
        View contentView = inflateFloatView(R.layout.w5);
        if (null != contentView) {
            currentHolder = new ReplayAndPlayNextHolder(contentView);
        }
    }

    /**
     * Only positive ticks trigger the expiry check.
     */
    @Override
    public void onTrialCountdown(int tick) {
        if (tick > 0) {
            if (uiHandler != null) {
                uiHandler.post(this::onTrialTimeoutCheck);
            }
        }
    }

    public void hideReplayAndNextPrompt() {
        clearFloatContainer();
    }

    /**
     * Selects the channel on the presenter and labels it one-based, so channel 0 reads as the t4
     * string followed by 1.
     */
    @Override
    public void onChannelChanged(boolean flag, int index, int channel) {
        presenter.selectVideo(channel);
        mFloatChnTv.setText(getSourceString(StringResourceIds.t4) + " " + (channel + 1));
    }

    /**
     * Each known key is checked on its own, so one bundle can drive several updates in the order
     * below. The method returns null in every case.
     */
    @Override
    public Object onEvent(Bundle data) {
        if (data.containsKey("play_prompt")) {
            String prompt = data.getString("play_prompt", null);
            int iconResId = data.getInt("play_prompt_iv", 0);
            // A null prompt removes whatever prompt is up.
            if (null != prompt) {
                showPlayTip(prompt, iconResId);
                if (isPortrait()) {
                    displayHost.requestOrientation(Configuration.ORIENTATION_PORTRAIT);
                }
            } else {
                hideLensLinkagePrompt();
            }
            // Button setup applies only while the tip prompt is current; a null prompt above has
            // already cleared it.
            if (currentHolder instanceof PlayTipHolder) {
                PlayTipHolder holder = (PlayTipHolder) currentHolder;
                boolean showConnBtn = data.getBoolean("play_prompt_btn", false);
                if (showConnBtn) {
                    holder.mReconnectBtn.setVisibility(View.VISIBLE);
                    holder.mTipBtn.setVisibility(View.GONE);
                } else {
                    holder.mReconnectBtn.setVisibility(View.GONE);
                }
                // Types 1 to 4 choose the storage button's label. Type 1 also hides the button
                // unless isVideoBuffering is true, and other positive types get an empty label.
                int tfcardOrCloudErrorType = data.getInt("bundle_show_tfcard_or_cloud_error_type");
                if (tfcardOrCloudErrorType > 0) {
                    holder.mReconnectBtn.setVisibility(View.GONE);
                    holder.mTipBtn.setVisibility(View.VISIBLE);
                    String btnText = "";
                    switch (tfcardOrCloudErrorType) {
                        case 1:
                            if (!presenter.isVideoBuffering()) {
                                holder.mTipBtn.setVisibility(View.GONE);
                            }
                            btnText = getSourceString(StringResourceIds.Fp);
                            break;
                        case 2:
                            btnText = getSourceString(StringResourceIds.Ep);
                            break;
                        case 3:
                            btnText = getSourceString(StringResourceIds.Wh);
                            break;
                        case 4:
                            btnText = getSourceString(StringResourceIds.jo);
                            break;
                        default:
                            break;
                    }
                    holder.mTipBtn.setText(btnText);
                    // The lambda captures the type, so the click reports the error the button was
                    // made for.
                    holder.mTipBtn.setOnClickListener(view -> onStorageErrorClick(tfcardOrCloudErrorType, view));
                } else {
                    holder.mTipBtn.setVisibility(View.GONE);
                }
            }
        }
        if (data.containsKey("play_btn")) {
            playButtonState = data.getBoolean("play_btn", false);
        }
        if (data.containsKey("play_state")) {
            boolean playing = data.getBoolean("play_state", false);
            playerControl.setPlaying(playing);
        }
        if (data.containsKey("play_error")) {
            String error = data.getString("play_error", null);
            if (null != error) {
                boolean needRetry = data.getBoolean("play_need_connect", false);
                int overlayCount = 0;
                if (getActivity() instanceof X35BaseDisplayActivity) {
                    overlayCount = ((X35BaseDisplayActivity) getActivity()).getCounter();
                }
                // With a counter above 1, for example 2, the error becomes the Kh text, the action
                // registered under tagDeviceListStatus plus the title receives that tag set to
                // true, and retry is cleared.
                if (overlayCount > 1) {
                    error = getSourceString(StringResourceIds.Kh);
                    String tag = "tagDeviceListStatus" + presenter.getVideoTitle();
                    Bundle offlineData = new Bundle();
                    offlineData.putBoolean(tag, true);
                    EventBus.dispatch(ActionRegistry.getInstance().getAction(tag), offlineData);
                    needRetry = false;
                }
                // These messages get retry even when the counter check above cleared it.
                if (getSourceString(StringResourceIds.fg).equals(error)
                        || getSourceString(StringResourceIds.PJ).equals(error)
                        || error.contains("iot_on_trail_count_timeout")) {
                    needRetry = true;
                }
                postPlayError(error, needRetry, data.getBoolean("play_error_btn", true));
                // A retry error while play_btn is off hides the play button at once.
                if (playerControl != null && needRetry && !playButtonState) {
                    playerControl.setVisibility(View.GONE, true);
                }
                if (isPortrait()) {
                    displayHost.requestOrientation(Configuration.ORIENTATION_PORTRAIT);
                }
            } else {
                // A null error clears the prompt and turns the lens linkage overlay off.
                hideLensLinkageGun();
            }
        }
        if (data.containsKey("bat_status")) {
            updateBattery(data.getString("bat_status"),
                    data.getInt("bat_val", 0),
                    data.getBoolean("bat_charging", false));
        }
        if (data.containsKey("float_display_visibility")) {
            boolean floatDisplayVisibility = data.getBoolean("float_display_visibility");
            // Applied only on a change, so a repeat of the current state neither redraws nor
            // broadcasts again.
            if (floatDisplayVisible != floatDisplayVisibility) {
                setFloatDisplayVisible(floatDisplayVisibility);
            }
        }
        if (data.containsKey("float_display_action")) {
            boolean floatDisplayAction = data.getBoolean("float_display_action");
            // Starts or stops auto-hide once the timer exists.
            if (floatEventIdA != -1) {
                if (floatDisplayAction) {
                    TimerManager.getInstance().start(floatEventIdA);
                } else {
                    TimerManager.getInstance().stop(floatEventIdA);
                }
            }
        }
        if (data.containsKey("play_fast")) {
            // Fast forward
            boolean isRefresh = data.getBoolean("play_fast");
            // The fast-replay row pulses while shown and stops animating when hidden.
            mDisplayFloatFastRePlayLl.setVisibility(isRefresh ? View.VISIBLE : View.GONE);
            if (isRefresh) {
                mDisplayFloatFastRePlayIv.startAnimation(fastReplayAnimation);
            } else {
                mDisplayFloatFastRePlayIv.clearAnimation();
            }
        }
        if (data.containsKey("bundle_show_relay_and_play_next_prompt")) {
            if (data.getBoolean("bundle_show_relay_and_play_next_prompt", false)) {
                showReplayAndNextPrompt();
            } else {
                hideReplayAndNextPrompt();
            }
        }
        if (data.containsKey("bundle_show_cloud_buy_prompt")) {
            String text = data.getString("bundle_show_cloud_buy_prompt", null);
            String buttonText = data.getString("bundle_show_cloud_buy_prompt_btn", null);
            Boolean needHideAd = data.getBoolean("bundle_show_cloud_buy_prompt_ad", false);
            if (null != text) {
                showCloudBuyTip(text, buttonText, needHideAd);
                if (isPortrait()) {
                    displayHost.requestOrientation(Configuration.ORIENTATION_PORTRAIT);
                }
            } else {
                clearFloatContainer2();
            }
        }
        if (data.containsKey("bundle_show_cloud_upgrade_prompt")) {
            showCloudUpgradeTip();
            if (isPortrait()) {
                displayHost.requestOrientation(Configuration.ORIENTATION_PORTRAIT);
            }
        }
        // In landscape the label appears only while the overlay is visible; in portrait it appears
        // whenever the switch is on.
        if (data.containsKey("play_channel_switch")) {
            channelSwitchOn = data.getBoolean("play_channel_switch");
            if (channelSwitchOn) {
                if (landscapeUi) {
                    if (floatDisplayVisible) {
                        mFloatChnLl.setVisibility(View.VISIBLE);
                    }
                } else {
                    mFloatChnLl.setVisibility(View.VISIBLE);
                }
            } else {
                mFloatChnLl.setVisibility(View.GONE);
            }
        }
        if (data.containsKey("record_total_time")) {
            String total = data.getString("record_total_time");
            // A null string hides the row; any other string shows the row and sets its text.
            if (total != null) {
                if (mRecordTotalTimeLl.getVisibility() != View.VISIBLE) {
                    mRecordTotalTimeLl.setVisibility(View.VISIBLE);
                }
                mRecordTotalTimeTv.setText(total);
            } else {
                mRecordTotalTimeLl.setVisibility(View.GONE);
            }
        }
        if (data.containsKey("timebar_move_time")) {
            String total = data.getString("timebar_move_time");
            if (total != null) {
                if (mTimebarMoveTimeLl.getVisibility() != View.VISIBLE) {
                    mTimebarMoveTimeLl.setVisibility(View.VISIBLE);
                }
                mTimebarMoveTimeTv.setText(total);
            } else {
                mTimebarMoveTimeLl.setVisibility(View.GONE);
            }
        }
        // Live zoom value: the ruler shows the number with its circles hidden;
        // ruleview_complete_value later spins the circles and ruleview_force_stop cancels.
        if (data.containsKey("ruleview_value")) {
            String value = data.getString("ruleview_value");
            if (zoomLayout.getVisibility() != View.VISIBLE) {
                zoomLayout.setVisibility(View.VISIBLE);
            }
            mInnerCircle.setVisibility(View.GONE);
            mOuterCircle.setVisibility(View.GONE);
            innerText.setText(value);
        }
        if (data.containsKey("ruleview_complete_value")) {
            String value = data.getString("ruleview_complete_value");
            // Posted so the spin starts after this event has been handled.
            uiHandler.post(() -> showRuleViewValue(value));
        }
        if (data.containsKey("ruleview_force_stop")) {
            stopZoomAnimation();
        }

        if (data.containsKey("device_channel_signal")) {
            // Applies only to the LieJu style reported by JAODMManager: true reloads the video,
            // false hides the signal row.
            if (JAODMManager.mJAODMManager.getJaMe().isLieJuStyle()) {
                if (data.getBoolean("device_channel_signal", false)) {
                    presenter.reloadVideo();
                } else {
                    mDisplayFloatSignalNumberLl.setVisibility(View.GONE);
                }
            }
        }
        if (data.containsKey("iot_on_trail_show_tips")) {
            String text = data.getString("iot_on_trail_show_tips", "");
            boolean isGuide = data.getBoolean("iot_on_trail_show_tips_config", false);
            // The type defaults to 1 and the text to empty; the tip is shown on the main looper.
            int type = data.getInt("iot_on_trail_show_tips_TYPE", 1);
            uiHandler.post(() -> showTrialTips(text, isGuide, type));
        }
        if (data.containsKey("iot_on_trail_dismiss_tips")) {
            int type = data.getInt("iot_on_trail_show_tips_TYPE", 1);
            dismissTrialTips(type);
        }
        if (data.containsKey("iot_on_trail_count")) {
            boolean startCount = data.getBoolean("iot_on_trail_count", true);
            int type = data.getInt("iot_on_trail_show_tips_TYPE", 1);
            postFloatCount(type, startCount);
        }
        if (data.containsKey("iot_on_trail_tips_location_change")) {
            int type = data.getInt("iot_on_trail_show_tips_TYPE", 1);
            onTipsLocationChange(type);
        }
        if (data.containsKey("iot_on_trail_reset")) {
            resetTrialTips();
        }

        return null;
    }

    /**
     * Ready means the play button is on screen but not playing.
     */
    @Override
    public boolean isVideoReady() {
        return playerControl != null && playerControl.isShown() && !playerControl.isPlaying();
    }

    @Override
    public void setArguments(@Nullable Bundle data) {
        // A null bundle leaves the presenter as it is.
        if (data != null) {
            presenter.restoreVideo(data);
        }
    }

    @Override
    public void startVideo() {
        // a stream that answers after the layer's view went has no button to reset
        if (playerControl != null) {
            playerControl.resetState();
        }
    }

    /**
     * Clears any prompt, turns the lens linkage overlay off and shows the play button as stopped.
     */
    @Override
    public void stopVideo() {
        clearFloatContainer();

        Bundle data = new Bundle();
        data.putBoolean("play_error_lens_linkage_gun", false);
        EventBus.dispatch(this, data);

        playerControl.setPlaying(false);
        playerControl.refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.Z1;
    }

    @Override
    public void setVideoMuted(boolean isMuted) {
        Bundle args = new Bundle();
        args.putBoolean("event_change_curtain", isMuted);
        EventBus.sendSticky(this, args);
    }

    /**
     * A tap on the video toggles the overlay.
     */
    @Override
    public void onDisplayClicked(int variable1, int originWidth, int videoWidth, int videoHeight) {
        setFloatDisplayVisible();
    }

    /**
     * dBm bands: 0 to -30, -31 to -60, -61 to -90 and -91 to -99 each pick an icon, so -45 uses
     * the second and reads -45dBm. Values outside the bands, such as 5 or -100, keep the previous
     * icon but still update the text.
     */
    @Override
    public void setVideoLoading(boolean loading, int dBm) {
        mDisplayFloatSignalNumberLl.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            if (dBm <= 0 && dBm >= -30) {
                mDisplayFloatSignalNumberIv.setImageResource(R.mipmap.I1);
            } else if (dBm <= -31 && dBm >= -60) {
                mDisplayFloatSignalNumberIv.setImageResource(R.mipmap.G1);
            } else if (dBm <= -61 && dBm >= -90) {
                mDisplayFloatSignalNumberIv.setImageResource(R.mipmap.J1);
            } else if (dBm <= -91 && dBm >= -99) {
                mDisplayFloatSignalNumberIv.setImageResource(R.mipmap.H1);
            }
            mDisplayFloatSignalNumberTv.setText(String.format("%ddBm", dBm));
        }
    }

    @Override
    public void setVideoEnabled(boolean canSetting) {
    }

    @OnClick(R2.id.display_float_chn_ll)
    protected void onChannelClicked(View button) {
        // Single-channel devices ignore the tap.
        if (!presenter.isMultiChannel()) {
            return;
        }
        displayHost.showChannelDialog(button);
    }

    @OnClick(R2.id.mobile_data_tips_cancel_iv)
    protected void onClickedCancelMobileDataTips() {
        if (null != mMobileDataTipsLl) {
            mMobileDataTipsLl.setVisibility(View.GONE);
        }
    }

    /**
     * Landscape drops the ruler's top margin and moves a showing trial tip to 50 dp. Portrait
     * reapplies margins, shows the channel label again if switched on, places the ruler half a
     * status bar down and restores a showing trial tip's offset, computing one if it is still 0 or
     * less.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                applyLandscapeLayout();

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) zoomLayout.getLayoutParams();
                params.topMargin = 0;
                zoomLayout.setLayoutParams(params);

                if (null != linkageTipView && linkageTipView.isShowing()) {
                    linkageTipView.setTopOffset(DensityUtils.dp2px(getContext(), 50));
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                applyPortraitLayout();

                // With a prompt up and the display at rotation 0 or 180, the host is asked for
                // portrait unless the activity already requested it.
                if (null != currentHolder && null != getActivity()) {
                    int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
                    if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            displayHost.requestOrientation(Configuration.ORIENTATION_PORTRAIT);
                        }
                    }
                }
                if (channelSwitchOn) {
                    mFloatChnLl.setVisibility(View.VISIBLE);
                }
                ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) zoomLayout.getLayoutParams();
                params1.topMargin = StatusBarUtils.getStatusBarHeight(getContext()) / 2;
                zoomLayout.setLayoutParams(params1);
                if (linkageTipView != null && linkageTipView.isShowing()) {
                    if (linkageTipOffset <= 0) {
                        if (presenter.getVideoDevice().isLensSupportLinkageDevice() || presenter.getVideoDevice().isLensNotSupportLinkageDevice()) {
                            linkageTipOffset = mDisplayFloatFl.getHeight() * 2 + DensityUtils.dp2px(getContext(), 55);
                        } else {
                            linkageTipOffset = mDisplayFloatFl.getHeight() - DensityUtils.dp2px(getContext(), 77);
                        }
                    }
                    linkageTipView.setTopOffset(linkageTipOffset);
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before delegating, so landscapeUi is restored before the view is set up.
        if (savedInstanceState != null) {
            landscapeUi = savedInstanceState.getBoolean("IS_LANDUI", false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Unregisters first, so no event reaches views being torn down. Pending uiHandler work is
     * removed before the handler is nulled, so posted runnables that touch linkageTipView or the
     * views do not run afterwards; super runs last.
     */
    @Override
    public void onDestroyView() {
        EventBus.unregister(this);

        TimerManager.getInstance().release(floatEventIdA);
        TimerManager.getInstance().release(floatEventIdB);
        TimerManager.getInstance().release(floatEventIdC);
        playerControl = null;
        displayHost = null;
        stopZoomAnimation();


        if (null != offlineHelpDialog && offlineHelpDialog.isShowing()) {
            offlineHelpDialog.dismiss();
        }
        if (linkageTipView != null) {
            linkageTipView.cancelTimer();
            linkageTipView.dismiss();
            linkageTipView = null;
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        clearFloatContainer();
        super.onDestroyView();
    }

    /**
     * Asks listeners to toggle playback, and flips the icon only if the dispatch returns Boolean
     * true.
     */
    @OnClick(R2.id.display_float_play_iv)
    protected void onPlayClicked(View button) {
        Bundle args = new Bundle();
        args.putBoolean("play_action", !playerControl.isPlaying());
        Object result = EventBus.dispatch(this, args);
        if (result instanceof Boolean && (Boolean) result) {
            playerControl.setPlaying(!playerControl.isPlaying());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("IS_LANDUI", landscapeUi);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setVideoVisible(boolean show) {
        final DeviceWrapper deviceWrapper = presenter.getVideoDevice();
        // Dual-camera devices that are not binocular let the host show the tip; others show or
        // hide the local row.
        if (null != deviceWrapper && deviceWrapper.isDualCameraDevice() && !deviceWrapper.isBinocularDevice()) {
            displayHost.showMobileDataTips(show);
            return;
        }
        if (show) {
            mMobileDataTipsLl.setVisibility(View.VISIBLE);
        } else {
            onClickedCancelMobileDataTips();
        }
    }

    /**
     * Registers, schedules the three timers with 5000, 3000 and a repeating 600, builds the views
     * and the fast-replay pulse, then creates uiHandler; onTimer drops a tick that arrives before
     * then. The restored landscapeUi picks the layout.
     */
    @Override
    protected void initView() {
        EventBus.register(this);

        floatEventIdA = TimerManager.getInstance().schedule(5000, this);
        floatEventIdC = TimerManager.getInstance().schedule(3000, this);
        floatEventIdB = TimerManager.getInstance().scheduleRepeating(600, 1, this);

        initViews();

        fastReplayAnimation = new AlphaAnimation(0f, 1f);
        fastReplayAnimation.setInterpolator(new DecelerateInterpolator());
        fastReplayAnimation.setDuration(1000);
        fastReplayAnimation.setRepeatMode(Animation.RESTART);
        fastReplayAnimation.setRepeatCount(Animation.INFINITE);
        uiHandler = new Handler(Looper.getMainLooper());

        if (landscapeUi) {
            applyLandscapeLayout();
        } else {
            applyPortraitLayout();
        }

    }

    @Override
    protected void initPresenters() {
        addPresenter(presenter);
    }

    /**
     * The arguments are reordered for setVideoSize, which takes index then size.
     */
    public void onPageChanged(int size, int index, int originHeight, int screenWidth) {
        setVideoSize(index, size);
    }

    /**
     * Hides the record row and stops the record dot blinking.
     */
    @Override
    public void releaseVideo() {
        mDisplayFloatRecordStatusLl.setVisibility(View.GONE);
        TimerManager.getInstance().stop(floatEventIdB);
    }

    public void onShortcut(String shortcutKey) {
        displayHost.handleShortcut(shortcutKey);
    }

    @Override
    public String getKey() {
        return "float";
    }

    @Override
    public void showVideoTitle(String title) {
    }

    @Override
    public void setVideoScale(float scale) {

    }

    @Override
    public void onZoomChanged(float quality, float videoSize, float originHeight) {

    }

    @Override
    public void showVideoError(int videoIndex, String error) {

    }

    /**
     * ButterKnife.bind looks up the binding class for the runtime subclass, so the subclass's
     * fields are filled and its click methods wired before its own constructor body runs. Holders
     * are inner classes, so their handlers can reach the fragment.
     */
    public class BaseHolder {

        public BaseHolder(@NonNull View itemView) {
            getClass().getSimpleName();

            ButterKnife.bind(this, itemView);
        }

    }

    // 播放错误提示
    public class PlayErrorHolder extends BaseHolder {

        @BindView(R2.id.display_float_root_ll)
        LinearLayout mRootLl;
        @BindView(R2.id.display_float_error_tv)
        TextView mErrorTv;
        @BindView(R2.id.display_float_error_btn)
        TextView mErrorBtn;

        /**
         * Chooses what onHelpClicked does; it is fixed at construction.
         */
        private boolean retryMode;

        /**
         * The constructor's label stands only when showPlayError sets none for the message.
         */
        public PlayErrorHolder(@NonNull View itemView, boolean retry) {
            super(itemView);

            retryMode = retry;
            if (retry) {
                mErrorBtn.setText(StringResourceIds.Ts);
            } else {
                mErrorBtn.setText(StringResourceIds.h9);
            }
        }

        /**
         * With retry, clears the prompt, asks the activity to retry and dispatches play_action.
         * Otherwise the jv text gets a single-message dialog, and anything else gets the offline
         * help dialog, which is given the channel and device only when first created.
         */
        @OnClick(R2.id.display_float_error_btn)
        void onHelpClicked() {
            if (getContext() == null) {
                return;
            }

            if (retryMode) {
                hideLensLinkageGun();

                if (getActivity() instanceof X35BaseDisplayActivity) {
                    ((X35BaseDisplayActivity) getActivity()).retryPlay();
                }
                Bundle data = new Bundle();
                data.putBoolean("play_action", true);
                EventBus.dispatch(X35DisplayFloatFragment.this, data);
                return;
            }
            if (getSourceString(StringResourceIds.jv).equals(mErrorTv.getText().toString())) {
                showPlayErrorDialog(getSourceString(StringResourceIds.n3), getSourceString(StringResourceIds.kv));
            } else {
                if (null == offlineHelpDialog) {
                    offlineHelpDialog = new X35DevOfflineHelpDialog(getContext());
                    // setDevice needs the dialog's views, which show() creates.
                    offlineHelpDialog.show();
                    offlineHelpDialog.setChannel(presenter.getVideoIndex());
                    offlineHelpDialog.setDevice(presenter.getVideoDevice());
                    return;
                }
                offlineHelpDialog.show();
            }
        }
    }

    //Purchase prompt
    public class PlayErrorBuyTipHolder extends BaseHolder {

        @BindView(R2.id.display_float_play_error_buy_ll)
        LinearLayout mRootLl;
        @BindView(R2.id.display_float_play_error_buy_title_tv)
        TextView mTitleTv;
        @BindView(R2.id.display_float_play_error_buy_yuwang_tv)
        TextView mDescriptionTv;
        @BindView(R2.id.display_float_play_error_buy_btn)
        TextView mTipTv;

        protected PlayErrorBuyTipHolder() {
            super((View) null);
        }
    }

    //Talk status prompt
    public class TalkStatusHolder extends BaseHolder {

        @BindView(R2.id.display_float_vertical_talk_ll)
        LinearLayout mRootLl;
        @BindView(R2.id.display_float_vertical_talk_iv)
        ImageView mStatusIv;
        @BindView(R2.id.display_float_vertical_talk_tv)
        TextView mStatusTv;

        protected TalkStatusHolder() {
            super((View) null);
        }
    }

    //Play prompt
    public class PlayTipHolder extends BaseHolder {

        @BindView(R2.id.display_float_play_tip_ll)
        LinearLayout mRootLl;
        @BindView(R2.id.display_float_tip_iv)
        ImageView mTipIv;
        @BindView(R2.id.display_float_tip_tv)
        TextView mTipTv;
        @BindView(R2.id.display_float_reconnect_btn)
        TextView mReconnectBtn;
        @BindView(R2.id.display_float_storage_tip_btn)
        TextView mTipBtn;

        public PlayTipHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Applies only once the text wraps to at least lineCount lines; for example, three lines
         * against a threshold of four leave the margins unchanged.
         */
        private void applyTipMargins(int lineCount, float margin) {
            int current = mTipTv.getLineCount();
            if (current < lineCount) {
                return;
            }
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTipTv.getLayoutParams();
            if (null != params) {
                int m = DensityUtils.dp2px(mTipTv.getContext(), margin);
                params.setMarginStart(m);
                params.setMarginEnd(m);
                mTipTv.setLayoutParams(params);
            }
        }

        /**
         * Posted because the line count is 0 until the text has been laid out; a threshold of 0 or
         * less does nothing.
         */
        public void setTipMargins(int lineCount, float margin) {
            if (lineCount <= 0) {
                return;
            }
            mTipTv.post(() -> applyTipMargins(lineCount, margin));
        }

        /**
         * Sends the same play_prompt_conn request as the error prompt's connect button.
         */
        @OnClick(R2.id.display_float_reconnect_btn)
        void onReconnect(View view) {
            Bundle data = new Bundle();
            data.putBoolean("play_prompt_conn", true);
            EventBus.dispatch(X35DisplayFloatFragment.this, data);
        }
    }

    //Replay and continue playing
    public class ReplayAndPlayNextHolder extends BaseHolder {

        @BindView(R2.id.replay_tv)
        TextView mReplayTv;
        @BindView(R2.id.play_next_tv)
        TextView mPlayNextTv;

        public ReplayAndPlayNextHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Replay and next are requests to listeners; this prompt does not change playback itself.
         */
        @OnClick(R2.id.replay_tv)
        void onReplay(View button) {
            Bundle args = new Bundle();
            args.putBoolean("bundle_play_msg_replay", true);
            EventBus.dispatch(X35DisplayFloatFragment.this, args);
        }

        @OnClick(R2.id.play_next_tv)
        void onPlayNext(View button) {
            Bundle args = new Bundle();
            args.putBoolean("bundle_play_msg_next", true);
            EventBus.dispatch(X35DisplayFloatFragment.this, args);
        }
    }

    // Cloud purchase prompt
    public class CloudBuyTipHolder extends BaseHolder {

        @BindView(R2.id.display_float_cloud_buy_root_ll)
        LinearLayout mRootLl;
        @BindView(R2.id.display_float_cloud_buy_benefits_ll)
        LinearLayout mBenefitsLl;
        @BindView(R2.id.display_float_cloud_buy_tip_tv)
        TextView mTipTv;
        @BindView(R2.id.display_float_cloud_buy_goto_buy_tv)
        TextView mGotoBuyTv;
        @BindView(R2.id.display_float_cloud_buy_ad_tv)
        TextView mAdTv;

        public CloudBuyTipHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    // Cloud upgrade prompt
    public class CloudUpgradeTipHolder extends BaseHolder {

        @BindView(R2.id.display_float_cloud_upgrade_root_ll)
        LinearLayout mRootLl;
        @BindView(R2.id.display_float_cloud_upgrade_tv)
        TextView mGotoUpgradeTv;

        public CloudUpgradeTipHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
