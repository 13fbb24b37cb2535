/*
 * Drives a landscape lens-linkage event playback page: a time bar, a date strip and a function bar
 * feed seeks and toggles into one of two PlaybackPresenter instances, while a HomePresenter
 * supplies binding, trial and routing data. Presenter callbacks come back through the contract
 * methods and are mapped onto the bar, toasts, and EventBus bundles that the floating layer reads
 * under string keys. Time bar drags are debounced through uiHandler messages, so a seek only
 * happens about a second after a drag settles. On turning to portrait, the presenter type, time,
 * scale and date flag are sent sticky under this page's own key "event", and onEvent reads the
 * same keys back. currentPresenter must be set before most callbacks run, because many of them use
 * it without a null check.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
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
import com.chenenyu.router.Router;
import com.google.android.material.tabs.TabLayout;
import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.util.IOTOnTrialTipsTool;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.commonutils.mvpbase.X35BaseDisplayActivity;
import com.bravora.commonutils.weight.calendarview.Calendar;
import com.bravora.commonutils.weight.calendarview.CalendarView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.adapter.X35PlayDateRecyclerAdapter;
import com.bravora.modulemain.dialog.X35CalendarDialog;
import com.bravora.modulemain.contract.PreviewContract;
import com.bravora.modulemain.contract.DeviceSettingsView;
import com.bravora.modulemain.contract.HomeViewHelper;
import com.bravora.modulemain.contract.HomeView;
import com.bravora.modulemain.contract.HomePresenter;
import com.bravora.modulemain.contract.PlaybackViewHelper;
import com.bravora.modulemain.contract.PlaybackView;
import com.bravora.modulemain.contract.PlaybackPresenter;
import com.bravora.modulemain.mvpdisplay.activity.OfficialAccountRechargeActivity;
import com.bravora.modulemain.mvpdisplay.presenter.PlaybackBannerPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.AlertPresenter;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.widget.DateTimeBarViewScale;
import com.bravora.modulemain.x350.view.X35DevSetting4gCardManagerActivity;
import com.bravora.modulesrc.StringResourceIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 镜头联动-设备事件-横屏
 */
public class X35LensLinkageDeviceEventControl4LandFragment extends X35DisplayFragment implements PlaybackView, EventBus.BundleListener,
        DisplayFunctionRecyclerAdapter.OnFunctionClickListener, HomeView, X35PlayDateRecyclerAdapter.OnDateItemClickListener, TabLayout.OnTabSelectedListener {

    /**
     * The bound views are the date strip, the function bar and bottom bar that
     * setFloatControlsVisible shows and hides together, the time bar that every seek reads and
     * moves, a loading sweep, two zoom hint icons, the back button container and the live label.
     */
    @BindView(8269)
    JARecyclerView mDateLandRv;
    @BindView(8260)
    LinearLayout mPlaybackBottomLandLL;
    @BindView(6092)
    JARecyclerView mDisplayFunctionEventControlLandRv;
    @BindView(8298)
    DateTimeBarViewScale mDateTimeBar;
    @BindView(8294)
    View mSearchLoadingV;
    @BindView(8666)
    ImageView mScaleImgLeftIv;
    @BindView(8667)
    ImageView mScaleImgRightIv;
    @BindView(9172)
    FrameLayout mTitleBackFl;
    @BindView(6149)
    TextView mLiveTv;

    /**
     * Player handed over in bindDevice and kept for the page's life; enableRender checks it for
     * null, while a forced seekToTime calls it directly.
     */
    private PlayerControl deviceControl;

    //功能列表适配器
    private DisplayFunctionRecyclerAdapter displayFunctionAdapter;

    //功能列表
    private final List<FunctionViewInfo> functionInfos = new ArrayList<>(8);
    /**
     * Supplies binding state, the trial count and the argument bundles for the recharge, cloud
     * service and download routes; it also receives the refresh that message 77 triggers.
     */
    private final HomePresenter devicePresenter = new PlaybackBannerPresenter();

    /**
     * Null at first, otherwise one of the two presenters below, assigned by switchPresenter, by
     * the "event" bundle in onEvent and by onCreateView's saved state; behaviour is chosen
     * throughout by comparing it with equals against playbackPresenter or livePresenter.
     */
    private PlaybackPresenter currentPresenter;
    /**
     * Saved as type 1 by onSaveInstanceState and onConfigurationChanged; the trial and timeout
     * handling only acts while this one is current.
     */
    private final PlaybackPresenter playbackPresenter = new com.bravora.modulemain.mvpdisplay.presenter.PlaybackPresenter();
    /**
     * Saved as type 2; startDownloadActivity treats it as the cloud source, and scheduleTimeUpdate
     * delays message 55 by 200 ms for it.
     */
    private final PlaybackPresenter livePresenter = new AlertPresenter();

    /**
     * Set in initView to HH:mm:ss in GMT. Because syncTimeToNow adds the zone's raw offset to the
     * wall clock, formatting in GMT shows local standard time: 00:00:00 UTC in a UTC+8 zone
     * becomes 08:00:00. setDateStyle may replace the pattern.
     */
    protected java.text.SimpleDateFormat timeFormat;
    /**
     * seekTo hands this adapter the selected time in milliseconds, and scrollDateToEnd sizes its
     * items from the strip's width.
     */
    private X35PlayDateRecyclerAdapter playDateAdapter;

    private String timeDisplayText;
    /**
     * Set from each "float" bundle that carries record_total_time: true for a non-null string,
     * false for null. onLiveClicked also clears it after sending null. updateTimeText pushes its
     * text out only while this is true.
     */
    private boolean hasRecordTotalTime;
    private boolean isChannelSwitching;
    /**
     * Set by seekToTime and showChannels, sent as event_date_changed when the screen turns to
     * portrait, then reset there.
     */
    private boolean needsTimeRefresh = false;

    /**
     * Time bar position in seconds, saved when a touched drag settles. The next reset in
     * applySegmentList plays from it instead of jumping to a segment; date clicks, live,
     * visibility and channel changes zero it so that a stale value is not reused.
     */
    private int pendingSeekTime;

    private boolean permissionGranted;
    private MessageDialog permissionDialog;
    private MessageDialog trialDialog;

    /**
     * Written by onCreateView on the restore path and read by onChannelChanged, hence volatile;
     * consumed once to re-enter video mode and seek to the bar's current time.
     */
    private volatile boolean needsResumePlay;

    /**
     * Second listener, keyed "float". Bundles that this page dispatches through it carry keys such
     * as play_error, play_prompt and play_btn, and bundles arriving under "float" are handled in
     * onEvent below.
     */
    private final EventBus.BundleListener eventListener = new EventBus.BundleListener() {
        @Override
        public String getKey() {
            return "float";
        }

        @Override
        public Object onEvent(Bundle bundle) {
            // Stays null unless a play_action key was handled, in which case the caller gets true.
            Object result = null;
            // Read before the visibility check so that hasRecordTotalTime follows the overlay even
            // while the page is hidden.
            if (bundle.containsKey("record_total_time")) {
                String time = bundle.getString("record_total_time");
                hasRecordTotalTime = time != null;
            }
            // Every other key is ignored while the page is not the one the user sees.
            if (!getUserVisibleHint()) {
                return null;
            }
            // true asks the current presenter about the bar's current second, false calls
            // isFullscreen; either way the trial counter is told whether playback is running.
            if (bundle.containsKey("play_action")) {
                boolean play = bundle.getBoolean("play_action");
                if (play) {
                    currentPresenter.isChannelEnabled(mDateTimeBar.getCurrentTimeInSecond());
                } else {
                    currentPresenter.isFullscreen();
                }
                sendTrialCountEvent(play);
                result = true;
            }
            if (bundle.containsKey("bundle_replay_action")) {
                if (bundle.getBoolean("bundle_replay_action")) {
                    syncTimeToNow();
                    showPlayPrompt(null, 0, 0);
                }
            }

            if (bundle.containsKey("float_display_visibility")) {
                boolean visible = bundle.getBoolean("float_display_visibility");
                setFloatControlsVisible(visible);
            }
            // A connection prompt clears any prompt text, then asks the presenter with the bar's
            // current second.
            if (bundle.containsKey("play_prompt_conn") && bundle.getBoolean("play_prompt_conn")) {
                showPlayPrompt(null, 0, 0);
                currentPresenter.isSpeedAllowed(mDateTimeBar.getCurrentTimeInSecond());
            }
            // Error-click codes from the overlay. 1 restarts playback. 2 and 3 show the trial
            // dialog when the device is bound and otherwise open recharge with the same code. 4
            // does the same check but routes to the cloud service page with uid and channel and
            // request code 2. Other codes do nothing.
            if (bundle.containsKey("bundle_show_tfcard_or_cloud_error_click")) {
                switch (bundle.getInt("bundle_show_tfcard_or_cloud_error_click")) {
                    case 1:
                        currentPresenter.onStartPlayback();
                        break;
                    case 2:
                        if (devicePresenter.isBound()) {
                            showTrialDialog();
                        } else {
                            handleRechargeAction(2);
                        }
                        break;
                    case 3:
                        if (devicePresenter.isBound()) {
                            showTrialDialog();
                        } else {
                            handleRechargeAction(3);
                        }
                        break;
                    case 4:
                        if (devicePresenter.isBound()) {
                            showTrialDialog();
                        } else {
                            Bundle bundle1 = devicePresenter.buildHomeArgs();
                            Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudServiceActivityV2")
                                    .with("uid_key", bundle1.getString("uid_key"))
                                    .with("channel", bundle1.getInt("channel"))
                                    .requestCode(2)
                                    .go(getContext());
                        }
                        break;
                }
            }
            // The flag is passed straight through to the settings view's muted state.
            if (bundle.containsKey("play_error_lens_linkage_gun")) {
                boolean isNotExist = bundle.getBoolean("play_error_lens_linkage_gun");
                deviceSettingsView.setMuted(isNotExist);
            }
            // Starting a trial play clears any prompt, drops the preview_with_playback flag, then
            // asks the presenter about the current second.
            if (bundle.containsKey("iot_on_trail_count_play") && bundle.getBoolean("iot_on_trail_count_play")) {
                showPlayPrompt(null, 0, 0);
                IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
                currentPresenter.isChannelEnabled(mDateTimeBar.getCurrentTimeInSecond());
            }
            // Acted on only while playbackPresenter is current. With a count of 0 or less the
            // error is trial_used_up; with, say, 3 left the error text is the key string followed
            // by the formatted remaining text for "3".
            if (bundle.containsKey("iot_on_trail_count_timeout") && playbackPresenter.equals(currentPresenter)) {
                int trailCount = devicePresenter.getAdCount();
                Bundle bundleError = new Bundle();
                bundleError.putBoolean("play_btn", false);
                if (trailCount <= 0) {
                    bundleError.putString("play_error", getResString(StringResourceIds.trial_used_up));
                } else {
                    bundleError.putString("play_error", "iot_on_trail_count_timeout" + getString(StringResourceIds.trial_remaining, "" + trailCount));
                }
                EventBus.dispatch(eventListener, bundleError);
                IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", true);
                // The UI reset is posted to the main looper rather than run inline, because this
                // handler is not tied to any thread.
                if (null != uiHandler) {
                    uiHandler.post(() -> resetUiState());
                }
            }
            if (bundle.containsKey("iot_on_trail_recharge")) {
                int type = bundle.getInt("iot_on_trail_recharge", 0);
                handleRechargeAction(type);
            }
            return result;
        }

        // Stops network use, hides the panel, refreshes function 90 only while the function list
        // still holds entries, and ends with isFullscreen on the presenter.
        private void resetUiState() {
            if (null != currentPresenter) {
                currentPresenter.setNetworkAvailable(false);
            }

            if (!functionInfos.isEmpty()) {
                functionHelper.setPanelVisible(false);
                functionHelper.refreshFunction(functionHelper.getFunction(90));
            }

            if (null != currentPresenter) {
                currentPresenter.isFullscreen();
            }
        }

    };

    /**
     * Main-looper handler for four message codes: 33 ends a time bar drag, 77 refreshes
     * devicePresenter, 55 calls hasRecordingPermission, and 44 clears the floating time label.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Sent 1000 ms after onMoveEnd and removed again by onMoveStart, so only a drag that
            // stays still for a second is acted on.
            if (msg.what == 33) {
                resetTrialPlayback();

                // A touched drag stores the position in pendingSeekTime and seeks without forcing;
                // otherwise playback asks isChannelEnabled and the other presenter calls
                // updateChannel with true.
                boolean touched = (boolean) msg.obj;
                if (touched) {
                    pendingSeekTime = mDateTimeBar.getCurrentTimeInSecond();
                    seekToTime(mDateTimeBar.getCurrentTimeInMillis(), false);
                    currentPresenter.setNetworkAvailable(false);
                } else {
                    if (currentPresenter.equals(playbackPresenter)) {
                        currentPresenter.isChannelEnabled(mDateTimeBar.getCurrentTimeInSecond());
                    } else {
                        currentPresenter.updateChannel(mDateTimeBar.getCurrentTimeInSecond(), true);
                    }
                }
            } else if (msg.what == 77) {
                devicePresenter.refresh();
            } else if (msg.what == 55) {
                currentPresenter.hasRecordingPermission();
            } else if (msg.what == 44) {
                Bundle tempBundle = new Bundle();
                tempBundle.putString("timebar_move_time", null);
                EventBus.dispatch(eventListener, tempBundle);
            }
        }
    };

    /**
     * Hides the floating overlay while a finger is down and shows it again on up or cancel;
     * returning false lets the bar still get the event.
     */
    private boolean onTimeBarTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                sendFloatDisplayAction(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sendFloatDisplayAction(true);
                break;
        }
        return false;
    }

    /**
     * Runs only when playbackPresenter is current and preview_with_playback is set: it mutes
     * playback, clears both the flag and its override, and tells the overlay that the trial was
     * reset.
     */
    private void resetTrialPlayback() {
        if (currentPresenter.equals(playbackPresenter) && IOTOnTrialTipsTool.getInstance().getFlag("preview_with_playback", false)) {
            currentPresenter.setPlaybackMuted(true);
            IOTOnTrialTipsTool.getInstance().putOverrideFlag("preview_with_playback", false);
            IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
            Bundle ontrailreset = new Bundle();
            ontrailreset.putBoolean("iot_on_trail_reset", true);
            EventBus.dispatch(eventListener, ontrailreset);
        }
    }

    /**
     * Type 2 is sent with every trial-count event from this page, matching showDeviceMessage.
     */
    private void sendTrialCountEvent(boolean play) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("iot_on_trail_count", play);
        bundle.putInt("iot_on_trail_show_tips_TYPE", 2);
        EventBus.dispatch(eventListener, bundle);
    }

    private void hideSearchLoading() {
        if (null != mSearchLoadingV) {
            mSearchLoadingV.setVisibility(View.GONE);
            mSearchLoadingV.clearAnimation();
        }
    }

    /**
     * Replays onVisibilityChanged(true, true) only if the page is still visible and attached,
     * because switchPresenter posts this with a delay.
     */
    private void resumeVisibleState() {
        if (getUserVisibleHint() && !isDetached()) {
            onVisibilityChanged(true, true);
        }
    }

    private void hideFloatingControls() {
        setFloatControlsVisible(false);
        sendFloatDisplayVisibility(false);
    }

    /**
     * Example with zoomIn true: the left icon moves 0 to -100 px and the right one 0 to +100 px,
     * both fading from 1 to 0 over 1000 ms; with zoomIn false they start offset and move back to
     * 0. The two icons also swap images.
     */
    private void animateScaleButtons(boolean zoomIn) {
        mScaleImgLeftIv.setImageResource(zoomIn ? R.mipmap.R6 : R.mipmap.S6);
        mScaleImgRightIv.setImageResource(zoomIn ? R.mipmap.S6 : R.mipmap.R6);

        PropertyValuesHolder vhA1 = PropertyValuesHolder.ofFloat("translationX", zoomIn ? 0 : -100f, zoomIn ? -100f : 0);
        PropertyValuesHolder vhA2 = PropertyValuesHolder.ofFloat("translationX", zoomIn ? 0 : 100f, zoomIn ? 100f : 0);
        PropertyValuesHolder vhB1 = PropertyValuesHolder.ofFloat("alpha", 1F, 0F);
        PropertyValuesHolder vhB2 = PropertyValuesHolder.ofFloat("alpha", 1F, 0F);
        ValueAnimator vaA = ObjectAnimator.ofPropertyValuesHolder(mScaleImgLeftIv, vhA1, vhB1);
        ValueAnimator vaB = ObjectAnimator.ofPropertyValuesHolder(mScaleImgRightIv, vhA2, vhB2);
        vaA.setDuration(1000);
        vaA.start();
        vaB.setDuration(1000);
        vaB.start();
    }

    /**
     * Adds up getDuration over the list: segments of 90 and 45 give 135, which updateTimeText
     * shows as 2'15". An empty list gives 0.
     */
    private int sumDurations(List<RecordSegment> channels) {
        int totalDuration = 0;
        for (RecordSegment channel : channels) {
            totalDuration += channel.getDuration();
        }
        return totalDuration;
    }

    private void seekToTimeOnUi(long time) {
        seekToTime(time, true);
    }

    /**
     * Sent sticky, so a listener that registers later still sees the last total; null clears it.
     */
    private void sendRecordTotalTime(String time) {
        Bundle bundle = new Bundle();
        bundle.putString("record_total_time", time);
        EventBus.sendSticky(eventListener, bundle);
    }

    /**
     * Without permission it asks with code 0x65, which onRequestPermissionsResult matches.
     * Otherwise start calls onStop, and stop passes reverseFlag to setNetworkAvailable.
     */
    private void handleRecordToggle(boolean start, boolean reverseFlag) {
        if (!LocationUtils.hasPermission(getContext())) {
            requestPermissions(PermissionConstants.REQUESTED_PERMISSIONS, 0x65);
            return;
        }
        if (start) {
            currentPresenter.onStop();
        } else {
            currentPresenter.setNetworkAvailable(reverseFlag);
        }
    }

    /**
     * Enabling while function 28 is pressed first releases 28 with a conflict toast, then sets the
     * channel range to 1 at the bar's second; disabling sets it to 0. Functions 94 and 93 are
     * pressed to match. On disable, if the host is muted, 28 is pressed again.
     */
    private void setRecordingState(boolean enable) {
        if (enable) {
            FunctionViewInfo prompt = functionHelper.getFunction(28);
            if (prompt.isPressed()) {
                setRecordPressed(false);
                showToastRes(StringResourceIds.function_conflict);
            }
            currentPresenter.setChannelRange(1, mDateTimeBar.getCurrentTimeInSecond());
        } else {
            currentPresenter.setChannelRange(0, mDateTimeBar.getCurrentTimeInSecond());
        }
        boolean playbackStarted = enable;
        functionHelper.setPressed(94, playbackStarted, false);
        functionHelper.setPressed(93, playbackStarted, false);
        X35BaseDisplayActivity view = displayHost;
        if (!enable && view != null && view.isMuted()) {
            setRecordPressed(true);
        }
    }

    /**
     * Needs a view and a presenter. If the presenter has no segments, it asks for the playback
     * position at the bar's time; otherwise the segments are drawn without a reset.
     */
    private void refreshDateSegments() {
        if (getView() == null) {
            return;
        }
        if (null == currentPresenter) {
            return;
        }
        // setSpeed clears the bar only when the argument times 1000 equals the bar's day start, so
        // with 0 it clears only on a day starting at epoch 0.
        setSpeed(0);
        List<RecordSegment> channels = currentPresenter.findChannels();
        if (channels == null || channels.isEmpty()) {
            currentPresenter.setPlaybackPosition(false, mDateTimeBar.getCurrentTimeInMillis());
            return;
        }
        applySegmentList(channels, false);
    }

    /**
     * Selecting the presenter that is already current only re-syncs to now. A hidden page just
     * records the choice. A failed password check, or a switch to playback on a bound device,
     * selects tab 1 instead.
     */
    private void switchPresenter(boolean toLive) {
        PlaybackPresenter nextPresenter = toLive ? livePresenter : playbackPresenter;
        if (nextPresenter.equals(currentPresenter)) {
            if (getUserVisibleHint()) {
                showSnapshot();
            }
            return;
        }
        if (!getUserVisibleHint()) {
            currentPresenter = nextPresenter;
            return;
        }
        if (!canPlayNow()) {
            deviceSettingsView.selectTabAt(1);
            return;
        }
        if (!toLive && devicePresenter.isBound()) {
            deviceSettingsView.selectTabAt(1);
            return;
        }
        // Before the swap: the sweep and total are cleared, prompts reset, ads enabled only for
        // live, and the bar's blocks emptied.
        hideSearchLoading();
        updateTimeText(0);
        onPlaybackPaused();
        devicePresenter.setAdEnabled(toLive);

        if (null != mDateTimeBar) {
            mDateTimeBar.clearBlocks();
        }

        if (toLive) {
            onTimeUpdatedReset();

            functionHelper.setFunctionEnabled(functionHelper.getFunction(90), true);

            if (null != currentPresenter) {
                currentPresenter.updateFlags(false, false, false, false);
            }
        } else {
            hidePlayButton();
        }
        // Double-tap split is turned off on both presenters so that neither keeps it across the
        // switch.
        playbackPresenter.setDoubleTapSplitEnabled(false, false);
        livePresenter.setDoubleTapSplitEnabled(false, false);

        // The outgoing presenter is switched off. With none current yet, the one not being chosen
        // is switched off instead.
        if (null != currentPresenter) {
            currentPresenter.setSwitchState(false, true);
        } else {
            if (nextPresenter.equals(playbackPresenter)) {
                livePresenter.setSwitchState(false, true);
            } else {
                playbackPresenter.setSwitchState(false, true);
            }
        }

        currentPresenter = nextPresenter;

        // Resumes visibility at once when the page is added, shown and visible, otherwise 300 ms
        // later, posted through the date strip.
        long delay = isPlaybackSupported() ? 0 : 300;
        mDateLandRv.postDelayed(() -> resumeVisibleState(), delay);
    }

    private void sendFloatDisplayAction(boolean show) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("float_display_action", show);
        EventBus.dispatch(eventListener, bundle);
    }

    private void sendFloatDisplayVisibility(boolean visible) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("float_display_visibility", visible);
        EventBus.dispatch(eventListener, bundle);
    }

    /**
     * Inflates a full-width tip, shows it centred over the anchor's window, and dismisses it after
     * 3000 ms if it is still showing.
     */
    private void showTipPopup(View anchor, String message) {
        final View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.j6, null);
        final TextView tipTv = popupView.findViewById(R.id.my);
        tipTv.setText(message);
        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        int[] viewLocation = new int[2];
        anchor.getLocationOnScreen(viewLocation);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        popupWindow.update();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }, 3000);
    }

    /**
     * Returns quietly when the settings view has no calendar dialog. Playback stops before the
     * dialog opens. Only a clicked day dismisses it, resets the trial state, seeks to that day
     * unforced and shows the overlay again.
     */
    private void showCalendarDialog() {
        final Dialog dialog = deviceSettingsView.getCalendarDialog(false);
        if (dialog == null) {
            return;
        }
        currentPresenter.stopPlayback();

        final X35CalendarDialog calendarDialog = (X35CalendarDialog) dialog;
        calendarDialog.setFullScreen(true);
        calendarDialog.setSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                if (isClick) {
                    calendarDialog.dismiss();
                    resetTrialPlayback();
                    seekToTime(calendar.getTimeInMillis(), false);

                    setFloatControlsVisible(true);
                    sendFloatDisplayAction(true);
                }
            }

        });
        calendarDialog.setSelectedTimestamp(mDateTimeBar.getCurrentTimeInSecond());
        calendarDialog.show();
    }

    /**
     * Besides the no_record prompt, the settings view is set to muted.
     */
    private void showNoRecordPrompt() {
        Bundle bundle = new Bundle();
        bundle.putString("play_prompt", getResString(StringResourceIds.no_record));
        EventBus.dispatch(eventListener, bundle);
        deviceSettingsView.setMuted(true);
    }

    /**
     * Sweeps horizontally from minus the view's width to the host content height plus that width,
     * every 2500 ms, restarting forever; with width 40 and height 1080 it runs from -40 to 1120.
     * hideSearchLoading stops it.
     */
    private void startSearchLoadingAnimation() {
        ViewGroup.LayoutParams params = mSearchLoadingV.getLayoutParams();
        TranslateAnimation translateAnimation = new TranslateAnimation(-params.width, displayHost.getContentView().getHeight() + params.width, 0, 0);
        translateAnimation.setDuration(2500);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.start();
        mSearchLoadingV.setVisibility(View.VISIBLE);
        mSearchLoadingV.setAnimation(translateAnimation);
    }

    /**
     * null clears the error. play_need_connect is true only for the connect_failed text while
     * playbackPresenter is current, and in that case the presenter's isPlaying is also called.
     */
    private void showPlayError(String errorText) {
        Bundle bundle = new Bundle();
        bundle.putString("play_error", errorText);
        if (errorText != null) {
            boolean needConnection = currentPresenter.equals(playbackPresenter) & errorText.equals(getResString(StringResourceIds.connect_failed));
            bundle.putBoolean("play_need_connect", needConnection);
            if (needConnection) {
                if (errorText.equals(getResString(StringResourceIds.connect_failed))) {
                    currentPresenter.isPlaying();
                }
            }
        }
        EventBus.dispatch(eventListener, bundle);
    }

    /**
     * The prompt button is always flagged on. A non-null prompt text also mutes the settings view,
     * while null only clears the prompt.
     */
    private void showPlayPrompt(String promptText, int iconRes, int errorCode) {
        Bundle bundle = new Bundle();
        bundle.putString("play_prompt", promptText);
        bundle.putInt("play_prompt_iv", iconRes);
        bundle.putBoolean("play_prompt_btn", true);
        bundle.putInt("bundle_show_tfcard_or_cloud_error_type", errorCode);
        EventBus.dispatch(eventListener, bundle);
        if (promptText != null) {
            deviceSettingsView.setMuted(true);
        }
    }

    /**
     * Appends to the record_total_time label: 0 or less gives "0", 45 gives 45", 120 gives 2', and
     * 135 gives 2'15". The text is sent out only if hasRecordTotalTime is set.
     */
    private void updateTimeText(int totalDuration) {
        StringBuilder sb = new StringBuilder(getResString(StringResourceIds.record_total_time));
        if (totalDuration <= 0) {
            timeDisplayText = sb.append("0").toString();
        } else {
            int minutes = totalDuration / 60;
            int seconds = totalDuration % 60;
            if (minutes == 0) {
                timeDisplayText = String.format(sb.append("%1$d\"").toString(), seconds);
            } else if (seconds == 0) {
                timeDisplayText = String.format(sb.append("%1$d'").toString(), minutes);
            } else {
                timeDisplayText = String.format(sb.append("%1$d'%2$d\"").toString(), minutes, seconds);
            }
        }
        if (hasRecordTotalTime) {
            sendRecordTotalTime(timeDisplayText);
        }
    }

    /**
     * Built once and reused; the buttons are labelled after the first show because the dialog's
     * views exist only then. Confirm opens permission settings when LocationUtils says so, else
     * the app's settings page.
     */
    private void showPermissionDialog() {
        if (getContext() == null) {
            return;
        }
        if (permissionDialog == null) {
            permissionDialog = new MessageDialog(getContext());
            permissionDialog.setUseShortSide(true);
            permissionDialog.show();
            permissionDialog.leftButton.setText(StringResourceIds.dialog_cancel);
            permissionDialog.rightButton.setText(StringResourceIds.go_settings);
            permissionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View v) {
                    if (LocationUtils.shouldOpenSettings(getContext())) {
                        LocationUtils.openPermissionSettings(getContext());
                    } else {
                        LocationUtils.openAppSettings(getContext());
                    }
                }

                @Override
                public void cancel(View v) {
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }
            });
        }
        permissionDialog.messageView.setText(permissionGranted ? StringResourceIds.permission_settings_tip : StringResourceIds.permission_request_tip);
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    /**
     * A null or empty list is ignored. Without reset it only redraws blocks.
     */
    private void applySegmentList(List<RecordSegment> list, boolean reset) {
        if (list == null || list.isEmpty()) {
            return;
        }
        hideSearchLoading();
        if (reset) {
            //如果手指还在拖动，不需要更新
            if (mDateTimeBar.isScrolling())
                return;

            // A position saved from a touched drag wins: playback resumes there, the value is
            // spent and the blocks redrawn.
            if (pendingSeekTime > 0) {
                currentPresenter.isChannelEnabled(pendingSeekTime);
                pendingSeekTime = 0;
                mDateTimeBar.setBlock(currentPresenter.findChannels());
                return;
            }
            // Picks the last segment when the presenter accepts the first segment's start in
            // milliseconds, else the first. E.g. a first start of 1000 s is checked as 1,000,000
            // ms. The bar then moves to that segment's final start point and playback is requested
            // there.
            int index = currentPresenter.isTimeValid(list.get(0).getStartTime() * 1000L) ? list.size() - 1 : 0;
            int startTime = list.get(index).getFinalStartTimePoint();
            seekTo(startTime * 1000L);
            currentPresenter.isChannelEnabled(startTime);
        }
        mDateTimeBar.setBlock(currentPresenter.findChannels());
    }


    private void hidePlayControls() {

        functionHelper.setPanelVisible(false, 90);
    }

    /**
     * The bar keeps seconds, so they are scaled to milliseconds before the unforced seek.
     */
    private void seekToCurrentTime() {
        seekToTime(mDateTimeBar.getCurrentTimeInSecond() * 1000L, false);
    }

    /**
     * The message is formatted only when the dialog is first built, so later shows keep the trial
     * count from that moment.
     */
    private void showTrialDialog() {
        if (null == trialDialog) {
            trialDialog = new MessageDialog(getActivity());
            trialDialog.setUseShortSide(true);
            trialDialog.show();
            trialDialog.setSingleButton();
            trialDialog.rightButton.setText(StringResourceIds.dialog_confirm);
            trialDialog.messageView.setText(String.format(getResString(StringResourceIds.trial_limit_tip), devicePresenter.getAdCount()));
        }
        if (!trialDialog.isShowing()) {
            trialDialog.show();
        }
    }

    /**
     * Uses the default argument bundle and does nothing if it is null. isLieJuStyle always leads
     * to the 4G card page. Otherwise from 24 opens the cloud store; from 22 opens the store when a
     * uid is present and recharge_url is empty, else the official account page; any other value
     * opens the 4G card page.
     */
    private void handleRechargeAction(int type) {
        Bundle bundle = devicePresenter.buildDefaultArgs();
        if (null != bundle) {
            int value = bundle.getInt("from");

            if (JAODMManager.mJAODMManager.getJaMe().isLieJuStyle()) {
                startActivity(new Intent(requireContext(), X35DevSetting4gCardManagerActivity.class).putExtras(bundle));
            } else {
                if (value == 24) {
                    Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03").with(bundle).go(this);
                } else if (value == 22) {
                    String uid = bundle.getString("uid_key");
                    String rechargeUrl = bundle.getString("recharge_url");
                    if (null != uid && TextUtils.isEmpty(rechargeUrl)) {
                        Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03").with(bundle).go(this);
                    } else {
                        startActivity(new Intent(requireContext(), OfficialAccountRechargeActivity.class).putExtras(bundle));
                    }
                } else {
                    startActivity(new Intent(requireContext(), X35DevSetting4gCardManagerActivity.class).putExtras(bundle));
                }
            }
        }
    }

    /**
     * Pressing is refused with a toast while function 94 is pressed; releasing always goes
     * through. Split follows the state, and functions 81 and 28 are pressed together.
     */
    private void setRecordPressed(boolean isPressed) {
        if (isPressed) {
            FunctionViewInfo recordInfo = functionHelper.getFunction(94);
            if (recordInfo != null && recordInfo.isPressed()) {
                showToastRes(StringResourceIds.function_conflict);
                return;
            }
        }
        currentPresenter.setDoubleTapSplitEnabled(isPressed, true);
        functionHelper.setPressed(81, isPressed, false);
        functionHelper.setPressed(28, isPressed, false);
    }

    /**
     * The function bar and bottom bar always share one visibility. Hiding also hides the function
     * panel tip.
     */
    private void setFloatControlsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        mDisplayFunctionEventControlLandRv.setVisibility(visibility);
        mPlaybackBottomLandLL.setVisibility(visibility);

        if (!visible) {
            onControlsHidden();
        }
    }

    /**
     * Stops while the password check fails or the bar is being dragged. The presenter type picks
     * cloud or TF card, and the bar time in milliseconds builds the filter bundle. A playing
     * stream is paused first, with extra cleanup for the TF card case.
     */
    private void startDownloadActivity() {
        if (!canPlayNow()) {
            return;
        }
        if (mDateTimeBar.isScrolling()) {
            return;
        }
        boolean isCloud = currentPresenter.equals(livePresenter);
        long timePoint = mDateTimeBar.getCurrentTimeInSecond() * 1000L;
        Bundle bundle = devicePresenter.buildFilterArgs(isCloud, timePoint);
        if (bundle == null) {
            return;
        }
        // For a TF card, a true checkPermission(false) means no download: a toast is shown and
        // nothing opens.
        if (!isCloud && devicePresenter.checkPermission(false)) {
            ToastMaker.make(getContext(), getText(StringResourceIds.download_unavailable)).show();
            return;
        }
        if (currentPresenter.isPlaying()) {
            currentPresenter.onResume2();
            if (!isCloud) {
                hidePlayControls();
                currentPresenter.updateFlags(false, true, false, false);
            }
            resetPlayState();
        }
        if (isCloud) {
            Router.build("com.bravora.modulemain.activity.videodownload.CloudVideoDownloadActivity").with(bundle).go(this);
        } else {
            Router.build("com.bravora.modulemain.activity.videodownload.TFCardVideoDownloadActivity").with(bundle).go(this);
        }
    }

    /**
     * Shows the dragged time as text and queues message 44 to clear it after 1000 ms. Each
     * onTimeChanged removes pending 44 messages, so the label stays up while the drag continues.
     */
    private void sendTimeMoveMessage(long time) {
        String timeText = timeFormat.format(time);
        Bundle bundle = new Bundle();
        bundle.putString("timebar_move_time", timeText);
        EventBus.dispatch(eventListener, bundle);
        Message msg = new Message();
        msg.what = 44;
        uiHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Hidden pages skip it. Earlier 55 messages are removed so that repeated calls collapse into
     * one. Live waits 200 ms and playback 0 ms.
     */
    private void scheduleTimeUpdate() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (currentPresenter.isPlaying()) {
            enableRender();
        }
        uiHandler.removeMessages(55);
        Message msg = uiHandler.obtainMessage();
        msg.what = 55;
        uiHandler.sendMessageDelayed(msg, livePresenter.equals(currentPresenter) ? 200 : 0);
    }

    /**
     * Registers both listeners, which onDestroyView unregisters. The bar holds functions 31, 25,
     * 28 and 87 in that order, with 27 and 28 pressed when the host is muted. It needs displayHost
     * and must run before initViews, which attaches these adapters.
     */
    private void initFunctionList() {
        EventBus.register(this);
        EventBus.register(eventListener);

        functionInfos.add(functionHelper.getFunction(31));
        functionInfos.add(functionHelper.getFunction(25));

        FunctionViewInfo recordInfo = functionHelper.getFunction(28);
        if (null != displayHost) {
            functionHelper.setPressed(27, displayHost.isMuted(), false);
            functionHelper.setPressed(28, displayHost.isMuted(), false);
        }
        functionInfos.add(recordInfo);
        functionInfos.add(functionHelper.getFunction(87));

        displayFunctionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        // Item size is taken from the host content height and at most 7 items are shown.
        displayFunctionAdapter.setItemSize(0, displayHost.getContentView().getHeight());
        displayFunctionAdapter.setMaxCount(7);
        displayFunctionAdapter.setOnFunctionClickListener(this);
        displayFunctionAdapter.setData(functionInfos);

        playDateAdapter = new X35PlayDateRecyclerAdapter(getContext());
        playDateAdapter.setOnDateItemClickListener(this);
    }

    /**
     * Both lists use reversed horizontal layouts. The date strip is sized and scrolled in a post,
     * once it has a width.
     */
    private void initViews() {
        mLiveTv.setText(StringResourceIds.live);
        mDisplayFunctionEventControlLandRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        mDisplayFunctionEventControlLandRv.setAdapter(displayFunctionAdapter);
        mDateLandRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        mDateLandRv.setAdapter(playDateAdapter);

        mDateLandRv.post(() -> scrollDateToEnd());

        // In right-to-left locales the back button is mirrored around the vertical axis.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            mTitleBackFl.setRotationY(180);
        }

        mDateTimeBar.setOnTouchListener((v, event) -> onTimeBarTouch(v, event));
        mDateTimeBar.setOnTimeBarMoveListener(new DateTimeBarViewScale.OnTimeBarMoveListener() {
            @Override
            public void onTimeChanged(int timeInSecond) {
                if (null != uiHandler) {
                    uiHandler.removeMessages(44);
                }
                // During a drag the play panel is hidden when segments exist and the page is not
                // locked. Muting follows the trial flag, and when the presenter reports a change
                // split is turned off for playback. The error is cleared and the time label
                // updated.
                if (null != currentPresenter.findChannels() && !currentPresenter.findChannels().isEmpty()
                        && !isLocked()) {
                    hidePlayControls();
                }
                boolean muted = currentPresenter.equals(playbackPresenter) && IOTOnTrialTipsTool.getInstance().getFlag("preview_with_playback", false);
                if (currentPresenter.setPlaybackMuted(muted)) {
                    hidePlayControls();
                    if (currentPresenter.equals(playbackPresenter)) {
                        currentPresenter.setDoubleTapSplitEnabled(false, false);
                    }
                }

                showPlayError(null);
                sendTimeMoveMessage(timeInSecond * 1000L);

            }

            @Override
            public void onMoveStart(int type) {
                // A new drag cancels any pending drag-end seek and pending message 55.
                if (null != uiHandler) {
                    uiHandler.removeMessages(33);
                    uiHandler.removeMessages(55);
                }
            }

            @Override
            public void onMoveEnd(boolean touched) {
                // The touched flag rides in obj, and handleMessage casts it back to boolean.
                Message message = new Message();
                message.what = 33;
                message.obj = touched;
                uiHandler.sendMessageDelayed(message, 1000);
            }
        });
        mDateTimeBar.setOnScaleChangeListener(zoomIn -> animateScaleButtons(zoomIn));
    }

    /**
     * Requires permission (request code 0x65) and at least 50 MiB, that is 1024 * 1024 * 50 =
     * 52,428,800 bytes, free before onPause2 is called.
     */
    private void startRecordWithSpaceCheck() {
        if (!LocationUtils.hasPermission(getContext())) {
            requestPermissions(PermissionConstants.REQUESTED_PERMISSIONS, 0x65);
            return;
        }
        if (!StorageChecker.hasFreeSpace(1024 * 1024 * 50)) {
            showToastRes(StringResourceIds.storage_not_enough);
            return;
        }
        currentPresenter.onPause2();
    }

    /**
     * The last position is scrolled into view after initDates fills the adapter.
     */
    private void scrollDateToEnd() {
        playDateAdapter.setItemWidth(mDateLandRv.getWidth());
        playDateAdapter.initDates();
        mDateLandRv.scrollToPosition(playDateAdapter.getItemCount() - 1);
    }

    public void showAdAt(int count, int type) {
        mDateTimeBar.setTypeColor(count, type);
    }

    /**
     * Every click first shows the overlay. Functions 148, 87, 25 and unknown keys return true; 31,
     * 28 and 94 return false after acting. Pressed states are read before they change, so
     * !info.isPressed() is the target state.
     */
    @Override
    public boolean onFunctionClick(View view, final FunctionViewInfo info, int type) {
        sendFloatDisplayAction(true);
        switch (info.getKey()) {
            case 148: {
                currentPresenter.onDeviceReady();
                HabitPrefs.setEnableLandFullScreen(!info.isPressed());
            }
            return true;

            case 31: {
                handleRecordToggle(!info.isPressed(), true);
            }
            break;

            case 28: {
                if (null != displayHost) {
                    displayHost.setSoundMuted(!info.isPressed());
                }
                setRecordPressed(!info.isPressed());
            }
            break;

            case 87:
                startDownloadActivity();
                return true;
            case 94:
                // Function 94 toggles only when the presenter reports the playback lock; otherwise
                // a tip pops up over the button.
                if (currentPresenter.isPlaybackLocked()) {
                    setRecordingState(!info.isPressed());
                } else {
                    showTipPopup(view, getResString(StringResourceIds.function_unsupported));
                }
                break;
            case 25:
                startRecordWithSpaceCheck();
                return true;
            default:
                return true;
        }
        return false;
    }

    @Override
    public boolean onFunctionTouch(View view, FunctionViewInfo info, int type, MotionEvent event) {
        return false;
    }

    @Override
    public void hidePlayButton() {
        //清除error
        showPlayError(null);
        showPlayPrompt(null, 0, 0);
    }

    @Override
    public void showPlayButton() {
        showPlayError(getString(StringResourceIds.play_error_default));
    }

    @Override
    public void showLoading() {
        functionHelper.setPressed(78, false, false);
        functionHelper.setPressed(31, false, false);
    }

    public void showLoading4() {

    }

    /**
     * Removes function 94 only if it is in the list; showRetry adds it back at index 3 only when
     * absent, so neither can duplicate it.
     */
    public void hideAd() {
        FunctionViewInfo device = functionHelper.getFunction(94);
        int index = functionInfos.indexOf(device);
        if (index >= 0) {
            functionHelper.removeFunction(94, functionInfos);
        }
    }

    @Override
    public void setAdImage(ImageView imageView) {
        HomeViewHelper.bindAdBanner(this, imageView);
    }

    @Override
    public void bindAdViews(View banner, View cancel) {

    }

    @Override
    public void bindGuideViews(View banner, View cancel) {

    }

    /**
     * Function 100 is pressed to match isLive, and only when both a presenter and a function
     * helper exist and the function is in the bar's list.
     */
    @Override
    public void bindDevice(PlayerControl deviceControl) {
        setPlayerControl(deviceControl);
        // the screen plays on the same player (it keeps the first one it is handed)
        deviceSettingsView.bindDevice(deviceControl);
        this.deviceControl = deviceControl;
        if (null != currentPresenter) {
            if (null != functionHelper) {
                FunctionViewInfo cruise = functionHelper.getFunction(100);
                int value = functionInfos.indexOf(cruise);
                if (value >= 0) {

                    functionHelper.setPressed(cruise, currentPresenter.isLive(), false);
                }
            }
        }
    }

    public void onAdLoaded() {

    }

    @Override
    public void refreshPlaybackView() {
        HomeViewHelper.refreshDevices(this);
    }

    @Override
    public void refreshHome() {

    }

    @Override
    public void showLoading2() {
        PlaybackViewHelper.resetPlayback(this);
    }

    @Override
    public void showPlaybackError(String error, int errorType, boolean isLandscape) {

    }

    @Override
    public void updateDevice(DeviceWrapper deviceWrapper, int type, boolean showAd) {

    }

    /**
     * Hides the sweep, then sends the play_error_start text as the error to the overlay.
     */
    @Override
    public void onPlaybackStart() {
        hideSearchLoading();
        showPlayError(getString(StringResourceIds.play_error_start));
    }

    @Override
    public void setPlaybackUrl(String url) {

    }

    /**
     * Chains three day queries around the bar's day D, using 86,400,000 ms per day. A result for D
     * with records updates the total and asks for D-1; a D-1 result draws blocks and asks for D+1;
     * a D+1 result only draws blocks. A timePoint of 0 skips the chain.
     */
    @Override
    public void showChannels(boolean fromDevice, List<RecordSegment> channels, int timePoint) {
        hideSearchLoading();
        if (0 != timePoint) {
            long currentDateStartTime = TimeUtils2.getDayStart(mDateTimeBar.getCurrentTimeInMillis());
            long previousDateStartTime = currentDateStartTime - 24 * 60 * 60 * 1000;
            long nextDateStartTime = currentDateStartTime + 24 * 60 * 60 * 1000;

            long dateStartTime = TimeUtils2.getDayStart(timePoint * 1000L);
            if (dateStartTime == currentDateStartTime) {
                if (!fromDevice || channels == null || channels.isEmpty()) {
                    showNoRecordPrompt();
                    return;
                }
                updateTimeText(sumDurations(channels));
                currentPresenter.seekToTime(previousDateStartTime);
            } else if (dateStartTime == previousDateStartTime) {
                mDateTimeBar.setBlock(currentPresenter.findChannels());
                currentPresenter.seekToTime(nextDateStartTime);
                return;
            } else if (dateStartTime == nextDateStartTime) {
                mDateTimeBar.setBlock(currentPresenter.findChannels());
                return;
            }
        }

        // No records, or data not from the device, shows the no-record prompt. Otherwise the data
        // is applied with reset, which can move the bar.
        if (!fromDevice || channels == null || channels.isEmpty()) {
            showNoRecordPrompt();
            return;
        }
        needsTimeRefresh = true;
        applySegmentList(channels, true);
    }

    /**
     * The millisecond argument is cut to seconds. Days are shown only when positive, hours when
     * hours or days are positive, and minutes always, then the text is toasted.
     */
    @Override
    public void onTimeUpdated(boolean activeUpdate, long timePointMs) {
        int timePoint = (int) (timePointMs / 1000);
        int minutes = TimeUtils2.getMinutes(timePoint);
        int hours = TimeUtils2.getHours(timePoint);
        int days = TimeUtils2.getDays(timePoint);

        String alert = getResString(StringResourceIds.remaining_time);
        if (days > 0) {
            alert += String.format(getResString(StringResourceIds.days_format), days);
        }

        if (hours > 0 || days > 0) {
            alert += String.format(getResString(StringResourceIds.hours_format), hours);
        }

        alert = alert + minutes + getResString(StringResourceIds.minutes_unit);
        ToastMaker.makeText(getContext(), alert).show();
    }

    public void onTimeUpdatedReset() {
        showPlayError(null);
        showPlayPrompt(null, 0, 0);
    }

    public void hideEmptyState() {
        functionHelper.removeFunction(87, functionInfos, displayFunctionAdapter);
    }

    /**
     * Index 3 is the insert position in the bar, and the adapter is notified.
     */
    public void showRetry() {
        FunctionViewInfo device = functionHelper.getFunction(94);
        int index = functionInfos.indexOf(device);
        if (index <= -1) {
            functionHelper.addFunction(94, functionInfos, 3, false, displayFunctionAdapter);
        }
    }

    @Override
    public void onRetry() {

    }

    /**
     * Used as the play-started path (onPlayStarted passes 0, 0): it shows the panel and enables
     * rendering if needed, matches split to function 28, and tells the overlay that playback runs.
     */
    @Override
    public void onSizeChanged(int gl_x, int gl_y) {
        if (!functionHelper.isPanelVisible()) {
            showPlayError(null);
            showPlayPrompt(null, 0, 0);
            functionHelper.setPanelVisible(true);
            enableRender();
        }
        FunctionViewInfo recordInfo = functionHelper.getFunction(28);
        currentPresenter.setDoubleTapSplitEnabled(recordInfo.isPressed(), false);
        if (getUserVisibleHint()) {
            Bundle playSuccess = new Bundle();
            playSuccess.putBoolean("play_btn", true);
            playSuccess.putBoolean("play_state", true);
            EventBus.dispatch(eventListener, playSuccess);
        }
        // Only for playbackPresenter; a queued 77 is removed first so that repeated starts send
        // one refresh.
        if (null != uiHandler && currentPresenter.equals(playbackPresenter)) {
            uiHandler.removeMessages(77);
            uiHandler.sendEmptyMessage(77);
        }
    }

    @Override
    public void onPositionChanged(int error, int channel) {
        // Errors for a channel other than the presenter's current count are ignored.
        if (currentPresenter.getChannelCount() != channel) {
            return;
        }

        final String errorText;
        // -70, -100 and -140 only toast and reschedule message 55. -90 hides the sweep and resumes
        // playback. The other codes fall through to a shared error display.
        if (error == -70) {
            showToastRes(StringResourceIds.play_error_70);
            scheduleTimeUpdate();
            return;
        } else if (error == -100) {
            showToastRes(StringResourceIds.play_error_100);
            scheduleTimeUpdate();
            return;
        } else if (error == -140) {
            showToastRes(StringResourceIds.play_error_140);
            scheduleTimeUpdate();
            return;
        } else if (error == -60) {
            showPlayError(null);
            errorText = getResString(StringResourceIds.play_error_60);
        } else if (error == -90) {
            hideSearchLoading();
            playbackPresenter.onResume2();
            return;
        } else if (error == -20) {
            // -20 gives the device text when bound or during trial preview, and the plain text
            // otherwise.
            if (devicePresenter.isBound()) {
                errorText = getResString(StringResourceIds.play_error_20_device);
            } else {
                if (IOTOnTrialTipsTool.getInstance().getFlag("preview_with_playback", false)) {
                    errorText = getResString(StringResourceIds.play_error_20_device);
                } else {
                    errorText = getResString(StringResourceIds.play_error_20);
                }
            }
        } else if (error == -30) {
            errorText = getResString(StringResourceIds.play_error_30);
        } else if (error == -40) {
            errorText = getResString(StringResourceIds.play_error_40);
        } else if (error == -150) {
            errorText = getResString(StringResourceIds.play_error_150);
        } else if (error == -220) {
            // Same count rule as the trial timeout in the "float" listener: 0 or less gives
            // trial_used_up, else the key string with the remaining count.
            int trailCount = devicePresenter.getAdCount();
            if (trailCount <= 0) {
                errorText = getResString(StringResourceIds.trial_used_up);
            } else {
                errorText = "iot_on_trail_count_timeout" + getString(StringResourceIds.trial_remaining, "" + trailCount);
            }
        } else {
            // Unlisted codes get connect_failed; while livePresenter is current a pressed function
            // 31 is also released through handleRecordToggle.
            errorText = getResString(StringResourceIds.connect_failed);
            if (livePresenter.equals(currentPresenter)) {
                FunctionViewInfo recordInfo = functionHelper.getFunction(31);
                if (recordInfo.isPressed()) {
                    handleRecordToggle(false, false);
                }
            }
        }
        // Every text case ends by showing the error, hiding the sweep and calling onResume2 on
        // playbackPresenter, whichever presenter is current.
        showPlayError(errorText);
        hideSearchLoading();
        playbackPresenter.onResume2();
    }

    /**
     * The bar takes whole seconds (1,700,000,123 ms becomes 1,700,000 s) while the date strip
     * keeps milliseconds.
     */
    @Override
    public void seekTo(long time) {

        int stamp = (int) (time / 1000);
        mDateTimeBar.setCurrentTime(stamp);
        playDateAdapter.setSelectedTime(time);
    }

    @Override
    public void setChannel(int channel) {
        functionHelper.setPressed(78, true, false);
        functionHelper.setPressed(31, true, false);
    }

    @Override
    public void onPlaybackEnd() {
        showPlayError(getResString(StringResourceIds.playback_end));
    }

    /**
     * Only a true show acts, by hiding the overlay on the UI thread; message and onResume are not
     * used.
     */
    @Override
    public void showAlert(final boolean show, final String message, final boolean onResume) {

        if (getActivity() != null && show) {
            getActivity().runOnUiThread(() -> {
                hideFloatingControls();
            });
        }
    }

    @Override
    public void showRecords(List<RecordSegment> records, int type) {
        final Dialog dialog = deviceSettingsView.getCalendarDialog(true);
        if (dialog != null) {
            ((X35CalendarDialog) dialog).setSchemeList(records);
        }
    }

    @Override
    public void hideControls() {
        hideSearchLoading();
        showPlayError(getString(StringResourceIds.play_error_stop));
    }

    /**
     * Besides the toast and hidden panel, network use stops when the password check with null
     * fails.
     */
    @Override
    public void showBuffering() {
        showToastRes(StringResourceIds.buffering);
        hidePlayControls();
        if (!currentPresenter.checkPassword(null)) {
            currentPresenter.setNetworkAvailable(false);
        }
    }

    @Override
    public void hideBuffering() {
        ToastMaker.makeText(getContext(), getResString(StringResourceIds.loading)).show();
    }

    /**
     * true stops: panel hidden, paused state shown, a toast, network stopped on a failed password
     * check, and the play button turned off. false reschedules message 55.
     */
    @Override
    public void setMuted2(boolean muted) {
        if (muted) {
            hidePlayControls();
            resetPlayState();
            showToastRes(StringResourceIds.playback_stopped);
            if (!currentPresenter.checkPassword(null)) {
                currentPresenter.setNetworkAvailable(false);
            }

            Bundle playError = new Bundle();
            playError.putBoolean("play_btn", false);
            EventBus.dispatch(eventListener, playError);
        } else {
            scheduleTimeUpdate();
        }
    }

    @Override
    public void setVolume(int volume) {

    }

    public void showProgress() {

    }

    @Override
    public void showSnapshot() {
        syncTimeToNow();
    }

    /**
     * Only modeTypeA passes the tip text on, with the config flag and type 2.
     */
    @Override
    public void showDeviceMessage(DeviceWrapper deviceWrapper, int type, String tiems) {
        if (type == PreviewContract.modeTypeA) {
            Bundle bundle = new Bundle();
            bundle.putString("iot_on_trail_show_tips", tiems);
            bundle.putBoolean("iot_on_trail_show_tips_config", true);
            bundle.putInt("iot_on_trail_show_tips_TYPE", 2);
            EventBus.dispatch(eventListener, bundle);
        }
    }

    /**
     * A failed password check (with its prompt) blocks play. Otherwise playback speed is reset to
     * 0 before the base class decides.
     */
    @Override
    public boolean canPlayNow() {
        if (null != currentPresenter && !currentPresenter.checkPassword(getResString(StringResourceIds.password_prompt))) {
            return false;
        }
        showTimeout(0);
        return super.canPlayNow();
    }

    @Override
    public boolean onDateItemClick(View view, X35PlayDateRecyclerAdapter.DateItem item, int index) {
        pendingSeekTime = 0;
        sendFloatDisplayAction(true);
        if (!canPlayNow()) {
            return false;
        }
        // Items with time 0 or less open the calendar; other items reset the trial state and seek
        // there unforced.
        if (item.getTime() <= 0) {
            showCalendarDialog();
        } else {
            resetTrialPlayback();
            seekToTime(item.getTime(), false);
        }
        return true;
    }


    @Override
    public void showTimeout(int seconds) {
        PlaybackViewHelper.setPlaybackSpeed(this, seconds);
    }

    @Override
    public void showNetworkError() {

    }

    @Override
    public void release() {
        startSearchLoadingAnimation();
    }

    /**
     * The argument is a day start in seconds: clearing happens only when it times 1000 equals the
     * bar's day start in milliseconds. Clearing restarts the sweep, zeroes the total, empties the
     * blocks and clears prompts.
     */
    @Override
    public void setSpeed(int speed) {
        long time = TimeUtils2.getDayStart(mDateTimeBar.getCurrentTimeInMillis());
        if (time != speed * 1000L) {
            return;
        }
        release();
        updateTimeText(0);
        mDateTimeBar.clearBlocks();
        onPlaybackPaused();
    }

    @Override
    public void onPlaybackReady() {
        showPlayPrompt(getResString(StringResourceIds.playback_prompt), R.mipmap.m4, 0);
    }

    @Override
    public void setControlsVisible(boolean visible, boolean isActiveLandscape, boolean showLands) {

    }

    @Override
    public void onPlaybackPaused() {
        showPlayError(null);
        showPlayPrompt(null, 0, 0);
    }

    public void showPrompt(boolean fromNet, int streamId, int channel, String extras) {
        pendingSeekTime = 0;
    }

    @Override
    public void openUri(@NonNull Uri uri) {

    }

    @Override
    public void updateProgress(long progress, int total) {
        PlaybackViewHelper.seekPlayback(this, progress, total);
        seekTo(progress);
    }

    @Override
    public void showOneNetLayout() {
        HomeViewHelper.clearDevices(this);
    }


    @Override
    public void clearList() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lens_linkage_event_land;
    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public void showAdItem(ADInfo.DataBean dataBean, int type) {

    }

    @Override
    public void hideLoading() {

    }

    public void onSwipeRefresh() {
        functionHelper.removeFunction(87, functionInfos);
    }

    @Override
    public String getKey() {
        return "event";
    }

    /**
     * Reads what onConfigurationChanged sends sticky under "event". Type 1 selects
     * playbackPresenter and anything else livePresenter, switching the other one off; a missing
     * type counts as 1.
     */
    @Override
    public Object onEvent(Bundle bundle) {
        if (bundle.containsKey("event_type")) {
            boolean isCloud = bundle.getInt("event_type", 1) != 1;
            if (isCloud) {
                playbackPresenter.setSwitchState(false, true);
            } else {
                livePresenter.setSwitchState(false, true);
            }
            currentPresenter = isCloud ? livePresenter : playbackPresenter;
        }
        if (bundle.containsKey("event_time")) {
            int time = bundle.getInt("event_time", -1);
            // Negative time or scale means absent and is skipped; a time also becomes the bar's
            // reference point.
            if (time >= 0) {
                mDateTimeBar.setCurrentTime(time);
                mDateTimeBar.saveReferenceTime();
            }
        }
        if (bundle.containsKey("event_scale")) {
            float scale = bundle.getFloat("event_scale", -1.0F);
            if (scale >= 0.0F) {
                mDateTimeBar.setProgress(scale);
            }
        }
        // Segments are reloaded 100 ms later through uiHandler rather than at once.
        if (bundle.containsKey("event_date_changed") && bundle.getBoolean("event_date_changed")) {
            uiHandler.postDelayed(() -> refreshDateSegments(), 100);
        }
        if (bundle.containsKey("event_date_changed_with_play") && bundle.getBoolean("event_date_changed_with_play")) {
            setSpeed(0);
            currentPresenter.setPlaybackPosition(true, mDateTimeBar.getCurrentTimeInMillis());
        }
        // Stopping cancels a pending drag-end seek and a pending message 55.
        if (bundle.containsKey("event_event_stop") && bundle.getBoolean("event_event_stop")) {
            if (null != uiHandler) {
                uiHandler.removeMessages(33);
                uiHandler.removeMessages(55);
            }
        }
        return null;
    }

    /**
     * Each presenter restores from the same arguments bundle, and nothing happens for null.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (null != args) {
            playbackPresenter.restoreState(args);
            livePresenter.restoreState(args);
            devicePresenter.restoreHome(args);
        }
    }

    @Override
    public void setFullscreen(boolean isFullscreen, boolean isUser) {
        PlaybackViewHelper.setPlaybackFlags(this, isFullscreen, isUser);
    }

    public boolean isLandscapeMode() {
        return true;
    }

    @Override
    protected void initPresenters() {
        addPresenter(playbackPresenter);
        addPresenter(livePresenter);
        addPresenter(devicePresenter);
        // both presenters set their players up on the screen's picture, as the alarm screens do
        playbackPresenter.updateFlags(false, true);
        livePresenter.updateFlags(false, true);
    }

    /**
     * Order matters: initFunctionList builds the adapters that initViews attaches, and timeFormat
     * exists before a drag can format a time. The function helper is bound to the adapter last.
     */
    @Override
    protected void initView() {
        initFunctionList();
        initViews();

        timeFormat = new java.text.SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        devicePresenter.reloadAds();
        onChannelChanged(false, 0, getChannel());
        onVisibilityChanged(true, false);

        functionHelper.bindAdapter(displayFunctionAdapter);
    }

    /**
     * State -1 is ignored. A refresh first clears the sweep, total, prompts and the calendar's
     * marks.
     */
    @Override
    public void onChannelChanged(boolean refresh, int state, int channel) {
        if (state == -1) {
            return;
        }
        if (refresh) {
            hideSearchLoading();
            updateTimeText(0);
            onPlaybackPaused();
            Dialog dialog = deviceSettingsView.getCalendarDialog(true);
            if (dialog != null) {
                ((X35CalendarDialog) dialog).setSchemeList(null);
            }
        }
        playbackPresenter.selectChannel(channel);
        livePresenter.selectChannel(channel);
        // Ad slot activation needs no refresh, a playing host and a current presenter.
        devicePresenter.setAdSlot(channel, !refresh && displayHost.isPlaying() && currentPresenter != null);
        mDateTimeBar.backToLive();
        // Consumed once: video mode is re-entered and a seek to the bar's time is posted to the
        // main looper.
        if (needsResumePlay) {
            needsResumePlay = false;
            currentPresenter.updateVideoMode(true, false);
            uiHandler.post(() -> seekToCurrentTime());
        }
        pendingSeekTime = 0;
    }

    /**
     * While visible, the settings view gets orientation 1 then -1 and false is returned without
     * calling the base class.
     */
    @Override
    public boolean handleBack(boolean actionDown) {
        if (getUserVisibleHint()) {
            deviceSettingsView.setOrientation(1);
            deviceSettingsView.setOrientation(-1);
            return false;
        }
        return super.handleBack(actionDown);
    }

    /**
     * The current presenter always hears the change. Becoming visible shows the overlay, turns the
     * play button on and may sync to now. A pressed function 94 together with a pressed 28
     * releases 28.
     */
    @Override
    public void onVisibilityChanged(boolean visible, boolean isVisibility) {
        super.onVisibilityChanged(visible, isVisibility);

        if (currentPresenter != null) {
            currentPresenter.setSwitchState(visible, isVisibility);
        }

        if (visible) {
            if (mDisplayFunctionEventControlLandRv.getVisibility() != View.VISIBLE) {
                setFloatControlsVisible(true);
            }
            if (isVisibility) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("play_btn", true);
                if (isChannelSwitching) {
                    bundle.putBoolean("play_channel_switch", true);
                }
                EventBus.dispatch(eventListener, bundle);
                if (isPlaybackSupported()) {
                    syncTimeToNow();
                }
            }
            final FunctionViewInfo recordInfo = functionHelper.getFunction(94);
            if (functionInfos.contains(recordInfo) && recordInfo.isPressed()) {
                FunctionViewInfo prompt = functionHelper.getFunction(28);
                if (prompt.isPressed()) {
                    setRecordPressed(!prompt.isPressed());
                }
            }
            pendingSeekTime = 0;
        } else {
            // Hiding clears both texts and the button on the overlay and re-enables rendering.
            if (isVisibility) {
                Bundle bundle = new Bundle();
                bundle.putString("play_prompt", null);
                bundle.putString("play_error", null);
                bundle.putBoolean("play_btn", false);
                bundle.putBoolean("play_channel_switch", false);
                EventBus.dispatch(eventListener, bundle);
                enableRender();
            }
        }
    }

    /**
     * Runs only when canPlayNow passes. It clears the sticky total, releases function 94, returns
     * the bar to live and hides the time label.
     */
    @OnClick(6148)
    void onLiveClicked(View view) {
        if (canPlayNow()) {
            if (hasRecordTotalTime) {
                sendRecordTotalTime(null);
                hasRecordTotalTime = false;
            }
            onPlaybackPaused();
            FunctionViewInfo record = functionHelper.getFunction(94);
            if (record.isPressed() && functionInfos.contains(record)) {
                functionHelper.setPressed(record, false, false);
                setRecordingState(false);
            }
            mDateTimeBar.backToLive();
            Bundle bundle = new Bundle();
            bundle.putString("timebar_move_time", null);
            EventBus.dispatch(eventListener, bundle);
            // Drops every pending message and posted runnable on uiHandler, including drag-end
            // seeks, delayed refreshes and tip dismissals.
            uiHandler.removeCallbacksAndMessages(null);
            currentPresenter.updateFlags(false, false, false, false);
            deviceSettingsView.switchToLiveLand();
            pendingSeekTime = 0;
            sendTrialCountEvent(true);
        }
    }

    @OnClick(9172)
    public final void onBackClicked(View view) {
        handleBack(true);
    }


    @Override
    public void finishRefresh() {

    }

    /**
     * Portrait while visible sends type (1 playback, 2 otherwise), bar seconds, scale and the date
     * flag sticky to "event", asks "float" to show the cruise view, and clears the time label. The
     * date flag is reset even when hidden.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (getUserVisibleHint()) {
                Bundle bundle = new Bundle();
                bundle.putInt("event_type", playbackPresenter.equals(currentPresenter) ? 1 : 2);
                bundle.putInt("event_time", mDateTimeBar.getCurrentTimeInSecond());
                bundle.putFloat("event_scale", mDateTimeBar.getProgress());
                bundle.putBoolean("event_date_changed", needsTimeRefresh);
                EventBus.sendSticky(this, bundle);
                Bundle tempBundle = new Bundle();
                tempBundle.putBoolean("cruise_show2", true);
                EventBus.sendSticky(eventListener, tempBundle);
                uiHandler.sendEmptyMessage(44);
            }
            needsTimeRefresh = false;
            currentPresenter.onDeviceReady();
        }
        // While visible, the video mode follows whether the new orientation is landscape.
        if (getUserVisibleHint()) {
            currentPresenter.updateVideoMode(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, false);
        }
    }

    /**
     * The raw offset ignores daylight saving, so the bar shows local standard time. Off the main
     * thread, the forced seek is posted through the activity.
     */
    public void syncTimeToNow() {
        long time = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
        if (Thread.currentThread().getName().equals("main")) {
            seekToTime(time, true);
        } else {
            getActivity().runOnUiThread(() -> seekToTimeOnUi(time));
        }
    }

    /**
     * Moves the bar and date strip and makes the time the reference. Forced seeks also reset a
     * device in display mode 0 and stop playback after setting the start time; unforced ones only
     * set it.
     */
    public void seekToTime(long time, boolean force) {
        seekTo(time);
        mDateTimeBar.saveReferenceTime();

        hidePlayControls();
        enableRender();

        // deviceControl is set only in bindDevice, so a forced seek requires bindDevice to have
        // run. The device is reset only when its display mode is 0.
        if (force && deviceControl.getDisplayMode() == 0) {
            this.deviceControl.setSplit(0);
            this.deviceControl.setPageSwipeEnabled(true);
            this.deviceControl.setDoubleTapSplitEnabled(false);
        }
        needsTimeRefresh = true;
        currentPresenter.isPlaying();
        currentPresenter.setStartTime(time);
        if (force) {
            currentPresenter.stopPlayback();
        }
    }

    /**
     * Restores the presenter from saved event_type (1 playback, otherwise the other) before the
     * view exists; a saved visible page arms needsResumePlay.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            int type = savedInstanceState.getInt("event_type", 1);
            currentPresenter = type == 1 ? playbackPresenter : livePresenter;

            if (savedInstanceState.getBoolean("IS_VISIBLE", false)) {
                needsResumePlay = true;
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Clears the trial flags and unregisters both listeners before the base class tears the view
     * down. The permission dialog is dropped; the trial dialog is only dismissed.
     */
    @Override
    public void onDestroyView() {
        IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
        IOTOnTrialTipsTool.getInstance().putOverrideFlag("preview_with_playback", false);
        EventBus.unregister(this);
        EventBus.unregister(eventListener);
        functionInfos.clear();

        if (null != permissionDialog) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
        }
        if (null != trialDialog) {
            if (trialDialog.isShowing()) {
                trialDialog.dismiss();
            }
        }

        super.onDestroyView();
    }

    /**
     * Only the visible page reacts. A fullscreen presenter is paused with the play panel reset,
     * the presenter pauses, and a pressed function 94 is released.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            if (currentPresenter != null) {
                if (currentPresenter.isFullscreen()) {
                    currentPresenter.onResume2();
                    if (currentPresenter.equals(playbackPresenter)) {
                        hidePlayControls();
                        currentPresenter.setDoubleTapSplitEnabled(false, true);
                    }
                    resetPlayState();
                }
                currentPresenter.onPause();
                FunctionViewInfo record = functionHelper.getFunction(94);
                if (record.isPressed() && functionInfos.contains(record)) {
                    functionHelper.setPressed(record, false, false);
                    setRecordingState(false);
                }
            }
        }
    }

    /**
     * Only request 0x65 is handled. A first result below 0 (PERMISSION_DENIED is -1) opens the
     * settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0 && requestCode == 0x65) {
            if (grantResults[0] < 0) {
                //拒绝了该权限
                showPermissionDialog();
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

    /**
     * 2 marks livePresenter and 1 anything else, the same codes onCreateView and onEvent read.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("event_type", livePresenter.equals(currentPresenter) ? 2 : 1);
        outState.putBoolean("IS_VISIBLE", getUserVisibleHint());
        super.onSaveInstanceState(outState);
    }

    /**
     * A hidden page empties the bar; function 94 is released, then tab tag 1 selects livePresenter
     * and any other tag playbackPresenter.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ((TextView) tab.getCustomView()).setTextColor(Color.BLACK);

        if (!getUserVisibleHint()) {
            mDateTimeBar.clearBlocks();
        }
        FunctionViewInfo record = functionHelper.getFunction(94);
        if (record.isPressed() && functionInfos.contains(record)) {
            functionHelper.setPressed(record, false, false);
            setRecordingState(false);
        }
        switchPresenter(1 == (int) tab.getTag());
    }

    /**
     * Unselected tabs take colour R.color.g; a tab without a custom view is skipped.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView itemView = (TextView) tab.getCustomView();
        if (itemView != null) {
            itemView.setTextColor(getResources().getColor(R.color.g));
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    // ---- what the presenters ask of the page under the contracts' names ----

    /** The page plays recordings (its screen turns to the landscape playback page with it). */
    @Override
    public boolean isPlayback() {
        return true;
    }

    /** The page is the one its screen shows. */
    private boolean isPlaybackSupported() {
        return isAdded() && !isHidden() && getUserVisibleHint();
    }

    /** Drawing of the playback picture on again, as the page leaves a pause or an error. */
    private void enableRender() {
        if (deviceControl != null) {
            deviceControl.enableRender();
        }
    }

    /** The playback is paused: the float layer shows its play button. */
    private void resetPlayState() {
        functionHelper.setPanelVisible(false, 90);
        Bundle bundle = new Bundle();
        bundle.putBoolean("play_btn", true);
        bundle.putBoolean("play_state", false);
        EventBus.dispatch(eventListener, bundle);
    }

    /** The float controls went away: so does the function tip. */
    private void onControlsHidden() {
        functionHelper.setPanelVisible(false, 90);
    }

    @Override
    public void showPaused() {
        resetPlayState();
    }

    @Override
    public void onPlayStarted() {
        onSizeChanged(0, 0);
    }

    @Override
    public void onSearchRecordStart(int date) {
        setSpeed(date);
    }

    @Override
    public void showTimelineLoading(int dayStart) {
        setSpeed(dayStart);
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
            onPositionChanged(errorCode, channel);
        } else {
            onSizeChanged(channel, errorCode);
        }
    }

    @Override
    public void showControls() {
        showPlayPrompt(null, 0, 0);
    }

    @Override
    public void setRenderHelper(VideoFrame renderHelper) {
        setVideoListener(renderHelper);
    }

    @Override
    public GLSurfaceViewOrg getGLSurface() {
        return deviceSettingsView.getGLSurface();
    }

    @Override
    public GLSurfaceViewOrg getSurfaceView() {
        return getGLSurface();
    }

    @Override
    public GLTextureView getTextureView() {
        return deviceSettingsView.getTextureView();
    }

    @Override
    public void setVideoListener(VideoFrame videoFrame) {
        deviceSettingsView.setVideoListener(videoFrame);
    }

    @Override
    public X35LensLinkageSensor getLensLinkageSensor() {
        return deviceSettingsView.getLensLinkageSensor();
    }

    @Override
    public X35LensLinkageView getLensLinkageView() {
        return deviceSettingsView.getLensLinkageView();
    }

    @Override
    public Size getVideoSize() {
        return deviceSettingsView.getVideoSize();
    }

    @Override
    public ConnectionReporter getSettingsPanel() {
        return deviceSettingsView.getSettingsPanel();
    }

    @Override
    public boolean isFullscreen() {
        return deviceSettingsView.isFullscreen();
    }

    @Override
    public void setOrientation(int orientation) {
        deviceSettingsView.setOrientation(orientation);
    }

    @Override
    public void showChannelDialog(View anchor) {
        displayHost.showChannelDialog(anchor);
    }

    @Override
    public void showDisplayModeWindow(View anchor) {
        deviceSettingsView.showDisplayModeWindow(anchor);
    }

    @Override
    public boolean isPlaying() {
        return displayHost.isPlaying();
    }

    @Override
    public boolean isRecording() {
        return functionHelper.getFunction(78).isPressed();
    }

    @Override
    public void setMuted(boolean muted) {
        deviceSettingsView.setMuted(muted);
    }

    @Override
    public void showCaptureResult(boolean success, String path, boolean toAlbum) {
        showAlert(success, path, toAlbum);
    }

    /**
     * A new bar is built on each call; only showRecordingState acts, by marking functions 78 and
     * 31 pressed.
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
        showLoading();
    }

    /**
     * The duration goes to onTimeUpdated as milliseconds, which toasts it as days, hours and
     * minutes.
     */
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
     * Only type 1 applies the pattern, and only after initView has created the formatter.
     */
    @Override
    public void setDateStyle(int type, String style) {
        if (type == 1 && timeFormat != null) {
            timeFormat.applyPattern(style);
        }
    }

    /**
     * The contract methods from here to the end have empty bodies and do nothing on this page.
     */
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
    public void hideNetworkError() {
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
    public void showCloudPlayback() {
    }

    @Override
    public void hideCloudPlayback() {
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
    public void enableSpecialMode() {
    }
}
