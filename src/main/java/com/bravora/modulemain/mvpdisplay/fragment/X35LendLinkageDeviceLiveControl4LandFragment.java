/*
 * Runs the landscape control layer over a device's live video: a horizontal function bar, a
 * hold-or-tap talk button with a wave animation, a PTZ pad, a zoom ruler and a playback entry.
 * Taps go to two presenters: mediaPresenter answers device questions and playerPresenter drives
 * the stream, talk, speaker and detection. An optional livePresenter moves the PTZ head. The
 * presenters report back through the SettingsView and PlaybackControlView callbacks, which update
 * fields such as callStatus, alarmActive, ruleViewEnabled and the function list. Those changes are
 * echoed as EventBus bundles, both under this fragment's own "Live" key and through floatListener,
 * which exchanges prompts, errors and visibility under the "float" key. A main-looper handler
 * throttles zoom commands and runs a deferred trial check, and onDestroyView clears it before
 * unregistering the listeners.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.app.hubert.guide.core.Controller;
import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;
import com.app.jagles.util.StorageChecker;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.util.IOTOnTrialTipsTool;
import com.bravora.commonutils.dialog.LoadingDialog2;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.ToggleDialog;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.LocaleUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.commonutils.utils.SoundManager;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.dialog.MultiItemWrapperWindow;
import com.bravora.modulemain.event.MultiItemFilter;
import com.bravora.modulemain.helper.settings.CallButtonHelper;
import com.bravora.modulemain.contract.AudioTalkView;
import com.bravora.modulemain.contract.MultiItemPresenter.MultiItemPresenter2;
import com.bravora.modulemain.contract.PlaybackControlView;
import com.bravora.modulemain.contract.PlayerControlView;
import com.bravora.modulemain.contract.PreviewContract;
import com.bravora.modulemain.contract.SettingsView;
import com.bravora.modulemain.mvpdisplay.presenter.DeviceCapturePresenter;
import com.bravora.modulemain.mvpdisplay.presenter.PreviewPresenter2;
import com.bravora.modulemain.mvpdisplay.presenter.PreviewPresenter3;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulemain.utils.TalkWaveAnimator;
import com.bravora.modulemain.widget.RuleView;
import com.bravora.modulemain.widget.X35JARemoteSensor;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Besides the two presenter contracts it is the bar adapter's click listener, a BundleListener
 * keyed "Live" that receives its own call, alarm and zoom bundles, and the PTZ sensor's listener
 * that feeds onDirection.
 */
public class X35LendLinkageDeviceLiveControl4LandFragment extends X35DisplayFragment implements SettingsView, PlaybackControlView, DisplayFunctionRecyclerAdapter.OnFunctionClickListener, EventBus.BundleListener, X35JARemoteSensor.SensorListener {
    private final static String TAG = X35LendLinkageDeviceLiveControl4LandFragment.class.getSimpleName();
    /**
     * Created by showSettingsPanel, only when the fragment has arguments, and dropped by
     * hideSettingsPanel. Most callers test it for null; onPtzAction expects it to exist already.
     */
    private PlayerControlView livePresenter;
    @BindView(R.id.display_function_control_top_rv)
    JARecyclerView mDisplayFunctionControlTopRv;
    @BindView(R.id.display_ptz_control_sensor)
    X35JARemoteSensor mDisplayPTZControlSensor;
    @BindView(R.id.rule_view)
    RuleView ruleView;
    @BindView(R.id.tv_rule_view_text)
    TextView mRuleViewText;
    @BindView(R.id.ll_ruleview_layout)
    ConstraintLayout mRuleViewLayout;
    @BindView(R.id.iv_talk_wave)
    ImageView mTalkWaveIv;
    @BindView(R.id.iv_talk_handup)
    ImageView mTalkHandUpIv;
    @BindView(R.id.iv_talk)
    ImageView mTalkIv;
    @BindView(R.id.iv_play_back)
    ImageView mPlayBackIv;
    @BindView(R.id.talk_bottom_bg)
    View mBottomBg;
    @BindView(R.id.fl_title_back)
    FrameLayout mTitleBackFl;
    /**
     * These four flags are set by presenter callbacks and round-trip through onSaveInstanceState
     * and onCreateView. supportPlayback also decides whether setControlsVisible shows or hides the
     * playback button.
     */
    private boolean supportPanorama;
    private boolean supportDefinition;
    private boolean supportPtz;
    private boolean supportPlayback;

    /**
     * Set when onCreateView receives a saved bundle. With restoredVisible it makes the first
     * onChannelChanged call updateVideoMode once and then clears restoredState.
     */
    private boolean restoredState;
    private boolean restoredVisible;

    private PlayerControl settingsProvider;
    private DisplayFunctionRecyclerAdapter functionAdapter;
    /**
     * The bar's items in display order, handed to the adapter by setData in initView. Later
     * inserts and removals go through functionHelper so that the list and the adapter stay in
     * step.
     */
    private final List<FunctionViewInfo> functionList = new ArrayList<>();
    /**
     * Holds the 0-based channels reported with code -30 on a multi-channel device. The list is
     * kept sorted and free of duplicates, shown 1-based in the prompt, and cleared only in
     * onDestroyView.
     */
    private final ArrayList<Integer> selectedChannels = new ArrayList<>();

    /**
     * Both presenters live as long as the fragment and are registered in initPresenters.
     * setArguments feeds them before the view exists.
     */
    private final MultiItemPresenter2 mediaPresenter = new PreviewPresenter2();
    private final AudioTalkView playerPresenter = new PreviewPresenter3();
    private TalkWaveAnimator talkWaveAnimator;
    private MultiItemWrapperWindow streamTypePopup;
    private MultiItemWrapperWindow presetPopup;
    private Animation talkAnimation;
    private CallButtonHelper talkHelper;
    private CallButtonHelper ptzSensorHelper;
    private CallButtonHelper ruleViewHelper;
    private LoadingDialog2 loadingDialog;
    private ToggleDialog stopConfirmDialog;
    private MessageDialog audioPermissionDialog;
    private MessageDialog cameraPermissionDialog;
    private MessageDialog trialEndDialog;
    private Controller guideController;
    /**
     * Created by the first startAlarmTimer call and reused afterwards; each start restarts the
     * 15-second count, and cancelAlarm cancels it.
     */
    private CountDownTimer alarmTimer;
    private boolean ptzSensorEnabled;
    private boolean ruleViewEnabled;
    private boolean ruleViewPendingHide;
    /**
     * The last preset picked from the preset popup. setSettingIndex will not change it while the
     * player control holds a lock, and onVisibilityChanged reapplies it.
     */
    private int presetIndex;
    /**
     * Uptime of the last accepted press on the talk button; onTouch ignores presses that come
     * within 500 ms of it.
     */
    private long lastTouchTime;
    /**
     * Mirrors the wave view's state so that animator callbacks arriving after the wave was hidden
     * do not start it again.
     */
    private boolean talkWaveVisible = true;
    /**
     * -1 means no call, 0 a call was requested, 1 a half-duplex call is up and waits for
     * press-to-talk, and 2 a full-duplex call is talking. isCalling is true for any value other
     * than -1.
     */
    private int callStatus = -1;
    /**
     * Set by the host before initView. It makes initView query the switch state and pass
     * actually=true to onVisibilityChanged, and initView then clears it so it acts only once.
     */
    private boolean restoreOnStart;
    private boolean alarmActive = false;
    /**
     * Lets onSizeChanged post the 1912 message only once for the fragment's life, because nothing
     * resets it.
     */
    private boolean stopMessagePosted;

    /**
     * Wall-clock start of the current zoom throttle window; 0 means no window is open.
     */
    private long lastZoomUpdateTime = 0L;

    /**
     * Gives the talk button its in-call look: a 70 dp icon, then a live wave for full duplex or
     * the hang-up button for half duplex. With updateFunction it also turns detection on at the
     * host, presses keys 27 and 28 and tells the presenter. setSettingsEnabledTalk does the
     * reverse.
     */
    private void updateTalkButton(boolean updateFunction) {
        setTalkIconSize(70);

        // Stops the pulsing that showTalkActive started while the call was being set up.
        mTalkIv.clearAnimation();
        if (mediaPresenter.isFullDuplexTalk()) {
            mTalkIv.setImageResource(R.mipmap.n1);
            mTalkWaveIv.setImageResource(R.drawable.H0);
            setTalkWaveVisible(true);
        } else {
            mTalkIv.setImageResource(R.mipmap.d8);
            mTalkWaveIv.setImageResource(R.drawable.I0);
            mTalkHandUpIv.setVisibility(View.VISIBLE);
        }

        if (updateFunction) {
            if (displayHost != null) {
                displayHost.setDetectionOn(true);
            }
            functionHelper.setPressed(27, true, false);
            functionHelper.setPressed(28, true, false);
            playerPresenter.setDetectionState(true, false);
        }
    }

    /**
     * Without storage permission it requests it under code 101 and leaves the speaker as it was,
     * so the user has to tap again after granting it. With permission, the argument goes straight
     * to setSpeakerOn.
     */
    private void toggleMute(boolean mute) {
        if (!LocationUtils.hasStoragePermission(getContext())) {
            requestPermissions(PermissionConstants.STORAGE, 101);
            return;
        }

        if (mute) {
            playerPresenter.setSpeakerOn(true);
        } else {
            playerPresenter.setSpeakerOn(false);
        }
    }

    /**
     * Brings the talk button back to its idle look and unlocks its helper. It then hides the
     * controls here and, through the float_display_visibility bundle, in the float listener as
     * well.
     */
    private void resetTalkButton() {
        if (mediaPresenter.isFullDuplexTalk()) {
            mTalkIv.setImageResource(R.mipmap.m1);
        } else {
            mTalkHandUpIv.setVisibility(View.GONE);
            mTalkIv.setImageResource(R.mipmap.o1);
        }
        mTalkIv.clearAnimation();
        talkHelper.setEnabled(true);

        setControlsVisible(false);
        sendFloatVisibility(false);
    }

    /**
     * Acts only when no call is in progress. The alarm key uses it when no alarm is active, and so
     * does the trial-end dialog's confirm button.
     */
    private void stopWhenIdle() {
        if (callStatus == -1) {
            playerPresenter.onStartPressed();
        }
    }

    /**
     * Halts any scrolling of the ruler before telling the float listener through
     * ruleview_force_stop. The playback button, resetScale and the switch to portrait all call it.
     */
    private void forceStopRuleView() {
        if (ruleView != null) {
            ruleView.stopScrolling();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("ruleview_force_stop", false);
        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * The flag goes out true whenever a bar function is tapped, and false while a PTZ move from
     * onPtzAction is running.
     */
    private void sendFloatDisplayAction(boolean isPlaying) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("float_display_action", isPlaying);
        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * Sends the current alarmActive value with this fragment as the listener. onEvent applies an
     * alarm_action bundle only when it differs from alarmActive, so sending the current value
     * changes nothing here.
     */
    private void sendAlarmAction() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("alarm_action", alarmActive);
        EventBus.dispatch(this, bundle);
    }

    private void sendFloatVisibility(boolean isPlaying) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("float_display_visibility", isPlaying);
        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * The pulsing icon and the locked helper mark a pending call (status 0) until
     * onCallStateChanged or onEvent replaces them.
     */
    private void showTalkActive() {
        mTalkIv.setImageResource(R.mipmap.u1);
        mTalkIv.startAnimation(talkAnimation);
        talkHelper.setEnabled(false);
    }

    /**
     * The popup is built once, laid out for the orientation at that moment: one column 60 dp wide
     * in landscape, or two columns with 40 dp rows otherwise. Picking an item sets the stream type
     * and refreshes the icons of keys 9 and 10.
     */
    private void showStreamTypeMenu(View anchor) {
        if (streamTypePopup == null) {
            streamTypePopup = new MultiItemWrapperWindow(getContext(), 112);
            if (LocaleUtils.isLandscape(getContext())) {
                streamTypePopup.setGridLayout(false, 1);
                streamTypePopup.setWindowWidth(DensityUtils.dp2px(getContext(), 60));
                streamTypePopup.setTextSize(DensityUtils.dp2pxInt(getContext(), 13));
                streamTypePopup.alignCenter();
            } else {
                streamTypePopup.setGridLayout(true, 2);
                streamTypePopup.setItemHeight(DensityUtils.dp2px(getContext(), 40));
            }
            streamTypePopup.setShowIcon(false);
            streamTypePopup.setItemSelectedColor(getResources().getColor(R.color.A));
            streamTypePopup.setItemTextColor(Color.parseColor("#4a576a"));
            streamTypePopup.setItemColor(getResources().getColor(R.color.e1));
            streamTypePopup.setPopupBackground(getResources().getDrawable(R.drawable.s));
            streamTypePopup.setItems(mediaPresenter.getAlarmModeItems());
            streamTypePopup.setItemClickListener(new MultiItemFilter() {
                @Override
                public boolean accept(int type, MultiItemData data, int category) {
                    boolean changed = playerPresenter.getStreamType() != data.getValue();
                    playerPresenter.setStreamType(data.getValue());
                    updateStreamIcons(data.getValue());

                    if (changed) {
                        }
                    return false;
                }
            });
        }

        // The selection is refreshed on every show, because onStreamTypeChanged can change the
        // type while the popup is closed.
        streamTypePopup.setSelectedValue(playerPresenter.getStreamType());

        int offsetY = DensityUtils.dp2px(getContext(), 10);
        // The popup's top lands 10 dp plus two anchor heights below the anchor's bottom edge. For
        // example, a 40 px anchor with 10 dp at 30 px gives a 110 px offset.
        streamTypePopup.showAsDropDown(anchor, 0, offsetY + anchor.getHeight() * 2);
    }

    /**
     * Publishes callStatus with this fragment as the listener. onConfigurationChanged sends it
     * again when the screen turns to portrait.
     */
    private void sendCallStatus() {
        Bundle bundle = new Bundle();
        bundle.putInt("call_status", callStatus);
        EventBus.dispatch(this, bundle);
    }

    /**
     * A null error clears the float layer's error and carries no play_need_connect flag. When the
     * error equals the Xy text and isNotOneNetDevice() holds, play_need_connect goes out true and
     * the stream is stopped before the bundle is dispatched. Any other non-null error carries the
     * flag as false on such a device.
     */
    private void sendPlayError(String error) {
        Bundle bundle = new Bundle();
        bundle.putString("play_error", error);
        if (error != null && mediaPresenter.isNotOneNetDevice()) {
            boolean needConnect = error.equals(getSrcString(StringResourceIds.Xy));
            bundle.putBoolean("play_need_connect", needConnect);
            if (needConnect) {
                playerPresenter.stopStream();
            }
        }
        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * Callers pass a null prompt with icon 0 to clear it. play_prompt_btn is always true here.
     */
    private void sendPlayPrompt(String prompt, int iv) {
        Bundle bundle = new Bundle();
        bundle.putString("play_prompt", prompt);
        bundle.putInt("play_prompt_iv", iv);
        bundle.putBoolean("play_prompt_btn", true);

        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * Sent only for half-duplex calls: true from call() when one starts, and false from
     * onCallStateChanged when the device ends it.
     */
    private void sendCallingStatus(boolean isCalling) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("calling_status", isCalling);
        EventBus.dispatch(this, bundle);
    }

    /**
     * Only code -60 in onPositionChanged sends this, and always with null.
     */
    private void sendLowBatteryPrompt(String prompt) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_show_battery_power_low_prompt", prompt);

        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * Shown after the audio request (code 104) is denied; getContext() being null means the
     * fragment is detached, so nothing is shown. Confirm asks again when LocationUtils says a
     * request is still possible, otherwise it opens the app settings.
     */
    private void showAudioPermissionDialog() {
        if (getContext() == null) {
            return;
        }

        if (audioPermissionDialog == null) {
            audioPermissionDialog = new MessageDialog(getContext());
            audioPermissionDialog.show();
            audioPermissionDialog.contentTv.setText(StringResourceIds.Tu);
            audioPermissionDialog.cancelBtn.setText(StringResourceIds.M);
            audioPermissionDialog.confirmBtn.setText(StringResourceIds.Lq);
            audioPermissionDialog.cancelBtn.setTextColor(getResources().getColor(R.color.e));
            audioPermissionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void confirm(View v) {
                    if (LocationUtils.canRequestAudio(getContext())) {
                        LocationUtils.requestAudio(getContext());
                    } else {
                        LocationUtils.openAppSettings(getContext());
                    }
                }

                @Override
                public void cancel(View v) {

                }
            });
        }

        // The dialog is built once, so later denials only show it again if it is hidden and never
        // stack a second one.
        if (!audioPermissionDialog.isShowing()) {
            audioPermissionDialog.show();
        }
    }

    /**
     * Shown after the request with code 101 is denied; that request comes from muting or
     * recording. Confirm uses the storage request helpers, or opens the app settings when asking
     * is no longer possible.
     */
    private void showCameraPermissionDialog() {
        if (getContext() == null) {
            return;
        }

        if (cameraPermissionDialog == null) {
            cameraPermissionDialog = new MessageDialog(getContext());
            cameraPermissionDialog.show();
            cameraPermissionDialog.contentTv.setText(StringResourceIds.Qu);
            cameraPermissionDialog.cancelBtn.setText(StringResourceIds.M);
            cameraPermissionDialog.confirmBtn.setText(StringResourceIds.Lq);
            cameraPermissionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void confirm(View v) {
                    if (LocationUtils.canRequestStorage(getContext())) {
                        LocationUtils.requestStorage(getContext());
                    } else {
                        LocationUtils.openAppSettings(getContext());
                    }
                }

                @Override
                public void cancel(View v) {

                }
            });
        }

        if (!cameraPermissionDialog.isShowing()) {
            cameraPermissionDialog.show();
        }
    }

    /**
     * The popup is built on first use as a two-column grid, and picking an item goes to
     * setSettingIndex. Its items arrive later through showSettingsMap, which does nothing until
     * this popup exists. refreshReminderSteps runs only on that first build.
     */
    private void showPresetMenu(View anchor) {
        if (presetPopup == null) {
            presetPopup = new MultiItemWrapperWindow(getContext(), 89);
            presetPopup.setGridLayout(true, 2);
            presetPopup.setItemClickListener(new MultiItemFilter() {
                @Override
                public boolean accept(int type, MultiItemData data, int category) {
                    setSettingIndex(data.getValue());
                    return false;
                }
            });
            presetPopup.setItemSelectedColor(getResources().getColor(R.color.A));
            presetPopup.setItemTextColor(Color.parseColor("#4a576a"));
            presetPopup.setPopupBackground(new ColorDrawable(Color.TRANSPARENT));
            presetPopup.setItemColor(Color.TRANSPARENT);
            presetPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.s));

            mediaPresenter.refreshReminderSteps();
        }
        presetPopup.setSelectedValue(presetIndex);
        int offsetY = DensityUtils.dp2px(getContext(), 10);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // showAtLocation uses window coordinates, so the popup's top-left is the anchor's left
        // edge and 10 dp below its bottom.
        presetPopup.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, location[0], location[1] + anchor.getHeight() + offsetY);
    }

    /**
     * Guards toggling key 156 while it is pressed and HabitPrefs still asks for confirmation.
     * Confirm shows the loading dialog and toggles the switch; a ticked toggle turns future
     * confirmation off. Touching outside does not close the dialog.
     */
    private void showStopConfirmDialog() {
        if (getContext() == null) {
            return;
        }

        if (stopConfirmDialog == null) {
            stopConfirmDialog = new ToggleDialog(getContext());
            stopConfirmDialog.show();
            stopConfirmDialog.contentTv.setText(StringResourceIds.MB);
            stopConfirmDialog.setCheckState(false, R.mipmap.y3, R.mipmap.bb);
            stopConfirmDialog.toggleTv.setText(getSrcString(StringResourceIds.L));
            stopConfirmDialog.setCanceledOnTouchOutside(false);
            stopConfirmDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void confirm(View v) {
                    showLoadingDialog();
                    mediaPresenter.toggleSwitch();

                    if (stopConfirmDialog.isChecked()) {
                        HabitPrefs.setConfirmStop(false);
                    }
                }

                @Override
                public void cancel(View v) {

                }
            });
        }

        if (!stopConfirmDialog.isShowing()) {
            stopConfirmDialog.show();
        }
    }

    /**
     * Any running alarm is stopped before the permission check, so it stops even if the call never
     * starts. Without audio permission it requests it under code 104 and returns with callStatus
     * still -1.
     */
    private void call() {
        if (alarmActive) {
            playerPresenter.onStopRequest();
            cancelAlarm();
        }

        if (!LocationUtils.hasAudioPermission(getContext())) {
            requestPermissions(PermissionConstants.AUDIO, 104);
            return;
        }

        if (!mediaPresenter.isFullDuplexTalk()) {
            // For half-duplex talk the activity is pinned to its current rotation, for example
            // ROTATION_90 becomes landscape and ROTATION_270 reverse landscape. setOrientation and
            // handleBack are the other places that request an orientation.
            switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    displayHost.requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Surface.ROTATION_90:
                    displayHost.requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_180:
                    displayHost.requestOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case Surface.ROTATION_270:
                    displayHost.requestOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
            }
        }

        talkHelper.setEnabled(false);
        playerPresenter.call();
        // Status 0 lasts until onCallStateChanged moves it to 1, 2 or back to -1, and
        // onTalkClicked ignores taps while it holds.
        callStatus = 0;

        showTalkActive();
        sendCallStatus();
        // Only half-duplex calls send calling_status, matching the false that onCallStateChanged
        // sends when such a call ends.
        if (!mediaPresenter.isFullDuplexTalk()) {
            sendCallingStatus(true);
        }
    }

    /**
     * Animator callbacks arrive through handler posts; this guard drops them once the wave is
     * hidden or the view is gone, which ends the chain of waves.
     */
    private void playTalkWaveAnimation(AnimationSet animationSet) {
        if (talkWaveVisible && mTalkWaveIv != null && mTalkWaveIv.getVisibility() == View.VISIBLE) {
            mTalkWaveIv.startAnimation(animationSet);
        }
    }

    /**
     * Goes out through ptzChangeListener, the "PTZ_CHANGE" key, whose own onEvent ignores it.
     */
    private void sendEnableState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_enable_state", functionHelper.isEnabled());

        EventBus.dispatch(ptzChangeListener, bundle);
    }

    /**
     * Showing the wave starts a fresh default animation. The animator then keeps chaining waves
     * through onWaveEnd and onVolumeChanged as long as talkWaveVisible stays true.
     */
    private void setTalkWaveVisible(boolean visible) {
        if (mTalkWaveIv == null) {
            return;
        }
        if (visible) {
            mTalkWaveIv.setVisibility(View.VISIBLE);
            mTalkWaveIv.startAnimation(talkWaveAnimator.createWaveAnimation());

            talkWaveVisible = true;
        } else {
            mTalkWaveIv.setVisibility(View.GONE);
            mTalkWaveIv.clearAnimation();

            talkWaveVisible = false;
        }
    }

    /**
     * Values below 1.0 are raised to 1.0, so 0.5 shows as "1.0x". Others are rounded to one
     * decimal, so 2.26 gives "2.3x". The default locale's decimal mark is used, so some locales
     * show "2,3x". The fallback text stays if formatting throws.
     */
    private String formatZoomText(float zoom) {
        if (Float.compare(zoom, 1.0f) == -1) {
            zoom = 1.0f;
        }

        String formatZoom = "1.0x";
        try {
            formatZoom = String.format("%.1fx", zoom);
        } catch (Exception e) {

        }

        return formatZoom;
    }

    /**
     * Hiding is put off while the user drags the ruler: ruleViewPendingHide is set, and
     * onValueSettled performs the hide when the drag ends.
     */
    private void setControlsVisible(boolean visible) {
        if (ruleViewEnabled && ruleView.isDragging() && !visible) {
            ruleViewPendingHide = true;
            return;
        }

        mDisplayFunctionControlTopRv.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTitleBackFl.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (supportPlayback) {
            mPlayBackIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        // During a call (any status but -1) the talk button stays visible even when the rest of
        // the controls are hidden.
        if (callStatus != -1) {
            mTalkIv.setVisibility(View.VISIBLE);
        } else {
            mTalkIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (ptzSensorEnabled) {
            // A height of -1 is MATCH_PARENT, so the PTZ pad follows the controls only while the
            // player's grandparent fills its parent.
            boolean isFullScreen = ((FrameLayout) displayHost.getPlayerView().getParent().getParent()).getLayoutParams().height == -1;
            if (isFullScreen) {
                ptzSensorHelper.setVisible(visible ? View.VISIBLE : View.GONE, true);
            } else if (ptzSensorHelper.isShown()) {
                ptzSensorHelper.setVisible(View.GONE, true);
            }
        }
        // An open stream-type popup is closed with the controls so it does not float over a hidden
        // bar.
        if (!visible) {
            if (streamTypePopup != null && streamTypePopup.isShowing()) {
                streamTypePopup.dismiss();
            }
        }

        if (ruleViewEnabled) {
            mRuleViewLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            mBottomBg.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void sendRuleViewValue(@Nullable String completeValue) {
        Bundle bundle = new Bundle();
        bundle.putString("ruleview_complete_value", completeValue);

        EventBus.dispatch(floatListener, bundle);
    }

    /**
     * Type 1 keeps the default pair of icons; type 0 and type 2 switch to their own pairs. Each
     * pair comes in a landscape and a portrait variant chosen from the current orientation.
     */
    private void updateStreamIcons(int streamType) {
        boolean isLandscape = LocaleUtils.isLandscape(getContext());
        int streamTypeAIconResId = isLandscape ? R.mipmap.k9 : R.mipmap.x7;
        int streamTypeBIconResId = isLandscape ? R.mipmap.l9 : R.mipmap.y7;
        int a = isLandscape ? R.mipmap.f1 : R.mipmap.v7;
        int b = isLandscape ? R.mipmap.g1 : R.mipmap.w7;
        switch (streamType) {
            case 0:
                streamTypeAIconResId = a;
                streamTypeBIconResId = b;
                break;
            case 1:
                break;
            case 2:
                streamTypeAIconResId = isLandscape ? R.mipmap.h : R.mipmap.t7;
                streamTypeBIconResId = isLandscape ? R.mipmap.i : R.mipmap.u7;
                break;
            default:
                break;
        }
        functionHelper.setIcon(9, false, streamTypeAIconResId);
        functionHelper.setIcon(10, false, streamTypeBIconResId);
    }

    /**
     * Sets width and height to the same dp size: 70 in updateTalkButton during a call and 60 in
     * setSettingsEnabledTalk when idle.
     */
    private void setTalkIconSize(int size) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTalkIv.getLayoutParams();
        layoutParams.width = DensityUtils.dp2px(getActivity(), size);
        layoutParams.height = DensityUtils.dp2px(getActivity(), size);
        mTalkIv.setLayoutParams(layoutParams);
    }

    /**
     * Marks the alarm active, presses key 151 and broadcasts at once. The timer runs 15 s with
     * empty 1 s ticks, then unpresses the key, sends a stop request and broadcasts false.
     */
    private void startAlarmTimer() {
        alarmActive = true;
        if (alarmTimer == null) {
            alarmTimer = new CountDownTimer(15000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // The timer can outlive the view; without this guard, finishing after the
                    // fragment left its activity would touch detached state.
                    if (!isAdded() || isDetached()) {
                        return;
                    }
                    functionHelper.setPressed(151, false, false);
                    playerPresenter.onStopRequest();
                    alarmActive = false;
                    sendAlarmAction();
                }
            };
        }
        functionHelper.setPressed(151, true, false);
        alarmTimer.start();
        sendAlarmAction();
    }

    /**
     * The recording path checks storage permission first (code 101), then requires 50 * 1024 *
     * 1024 = 52,428,800 bytes free. Only then does it call onPause2.
     */
    private void startRecordWithSpaceCheck() {
        if (!LocationUtils.hasStoragePermission(getContext())) {
            requestPermissions(PermissionConstants.STORAGE, 101);
            return;
        }
        if (!StorageChecker.hasEnoughSpace(50 * 1024 * 1024)) {
            showToast(StringResourceIds.X0);
            return;
        }
        playerPresenter.onPause2();
    }

    /**
     * Runs on the main looper. Message 1912 runs the trial check that onSizeChanged posts, and
     * message 119 carries a Float zoom ratio from onValueSettled.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1912: {
                    mediaPresenter.checkLteTrial();
                    break;
                }
                case 119:
                    // throttles digital zoom requests to the device
                    if (lastZoomUpdateTime == 0) {
                        lastZoomUpdateTime = System.currentTimeMillis();
                    }

                    // delay is the time since the window opened. A first message stamps the time,
                    // gets a delay of 0 and is re-posted for 900 ms. Later runs re-post with 900
                    // minus the elapsed time, which Handler treats as zero once it goes negative.
                    // The value is sent only once more than 1000 ms have passed.
                    long delay = System.currentTimeMillis() - lastZoomUpdateTime;

                    if (delay > 1000) {
                        // Resetting the stamp to 0 closes the window, so the next settled value
                        // opens a new one.
                        lastZoomUpdateTime = 0;

                        try {
                            float zoomRatio = (Float) msg.obj;
                            mediaPresenter.setMagnification(zoomRatio);
                            Bundle bundle = new Bundle();
                            bundle.putFloat("digital_zoom", zoomRatio);
                            // The applied ratio is also broadcast as digital_zoom, so onEvent
                            // moves the ruler and its text to the value actually sent.
                            EventBus.dispatch(X35LendLinkageDeviceLiveControl4LandFragment.this, bundle);
                        } catch (Exception e) {

                        }
                    } else {
                        // Any pending message is removed before re-posting, so only the latest
                        // ratio in a burst reaches the device.
                        handler.removeMessages(119);
                        Message message = handler.obtainMessage(119, msg.obj);
                        handler.sendMessageDelayed(message, 900 - delay);
                    }
                    break;
            }
        }
    };

    /**
     * Receives nothing useful; it exists so sendEnableState has a listener with the "PTZ_CHANGE"
     * key to dispatch through.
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
     * Handles bundles under the "float" key. The first group of keys is tested in an if/else
     * chain, so one bundle triggers at most one of those actions. The trial timeout key is checked
     * separately afterwards.
     */
    private final EventBus.BundleListener floatListener = new EventBus.BundleListener() {
        @Override
        public Object onEvent(Bundle bundle) {
            // Events are ignored while the fragment is not the page the user sees, so a hidden
            // page does not change the player.
            if (!getUserVisibleHint()) {
                return null;
            }

            if (bundle.containsKey("float_display_visibility")) {
                boolean isPlaying = bundle.getBoolean("float_display_visibility");
                setControlsVisible(isPlaying);
            } else if (bundle.containsKey("play_prompt_conn")) {
                // On a reconnect request the timeout is reset and the device refreshed only if the
                // channel is online. The prompt is cleared either way.
                if (bundle.getBoolean("play_prompt_conn")) {
                    if (playerPresenter.isChannelOnline(getChannel())) {
                        settingsProvider.setTimeout(getChannel());
                        playerPresenter.refreshDevice();
                    }
                    sendPlayPrompt(null, 0);
                }
            } else if (bundle.containsKey("play_action")) {
                if (bundle.getBoolean("play_action")) {
                    IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
                    playerPresenter.startPreview();
                }
            } else if (bundle.containsKey("bundle_replay_action") || bundle.containsKey("iot_on_trail_count_play")) {
                // Either flag restarts the stream: the trial flag is cleared, the stream stopped
                // and preview started again, then the error is cleared.
                boolean replay = bundle.getBoolean("bundle_replay_action");
                boolean countPlay = bundle.getBoolean("iot_on_trail_count_play");

                if (replay || countPlay) {
                    IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
                    playerPresenter.stopStream();
                    playerPresenter.startPreview();
                    sendPlayError(null);
                }
            } else if (bundle.containsKey("enable_action")) {
                // Disabling the bar also cancels any call and clicks key 90.
                boolean enabled = bundle.getBoolean("enable_action");

                functionHelper.setEnabled(enabled);
                if (!enabled) {
                    if (callStatus != -1) {
                        playerPresenter.cancelCall();
                    }
                    functionHelper.performClick(functionHelper.getFunction(90));
                }

            } else if (bundle.containsKey("play_error_lens_linkage_gun")) {
                //镜头联动枪
                boolean isShow = bundle.getBoolean("play_error_lens_linkage_gun");

            }

            // On trial timeout the error text depends on the remaining count: PJ when 0 or less,
            // otherwise the key prefix plus the iN text filled with the count, the same text
            // onPositionChanged builds for -220.
            if (bundle.containsKey("iot_on_trail_count_timeout")) {
                int trialRestCount = mediaPresenter.getTrialRemaining();
                Bundle params = new Bundle();
                if (trialRestCount <= 0) {
                    params.putString("play_error", getSrcString(StringResourceIds.PJ));
                } else {
                    params.putString("play_error", "iot_on_trail_count_timeout" + getString(StringResourceIds.iN, trialRestCount + ""));
                }
                EventBus.dispatch(floatListener, params);

                IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", true);
                if (handler != null) {
                    // The shutdown is posted rather than run inline, so it happens after this
                    // dispatch has returned. It cancels any call, turns the speaker off, stops any
                    // alarm, disables the bar, clicks key 90 and stops the stream.
                    handler.post(() -> {
                        if (callStatus != -1) {
                            playerPresenter.cancelCall();
                        }
                        playerPresenter.setSpeakerOn(false);
                        if (alarmActive) {
                            playerPresenter.onStopRequest();
                            cancelAlarm();
                        }
                        functionHelper.setEnabled(false);
                        functionHelper.performClick(functionHelper.getFunction(90));
                        playerPresenter.stopStream();
                    });
                }
            }
            return null;
        }

        @Override
        public String getKey() {
            return "float";
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the flags are restored here; the presenters got their state earlier through
        // setArguments.
        if (savedInstanceState != null) {
            restoredState = true;
            supportPanorama = savedInstanceState.getBoolean("SUPPORT_PANORAMA", false);
            supportDefinition = savedInstanceState.getBoolean("SUPPORT_DEFINITION", false);
            supportPtz = savedInstanceState.getBoolean("SUPPORT_PTZ", false);
            supportPlayback = savedInstanceState.getBoolean("SUPPORT_PLAYBACK", false);
            restoredVisible = savedInstanceState.getBoolean("IS_VISIBLE", false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
        IOTOnTrialTipsTool.getInstance().putOverrideFlag("preview_with_playback", false);
        // Pending zoom, trial and wave messages are dropped first, so none of them runs against a
        // destroyed view.
        handler.removeCallbacksAndMessages(null);

        super.onDestroyView();

        // All three registrations from initView are removed, so no bundle reaches this fragment
        // after its view is gone.
        EventBus.unregister(this);
        EventBus.unregister(ptzChangeListener);
        EventBus.unregister(floatListener);

        if (livePresenter != null) {
            livePresenter.detachView();
        }

        if (audioPermissionDialog != null) {
            if (audioPermissionDialog.isShowing()) {
                audioPermissionDialog.dismiss();
            }
            audioPermissionDialog = null;
        }

        if (cameraPermissionDialog != null) {
            if (cameraPermissionDialog.isShowing()) {
                cameraPermissionDialog.dismiss();
            }
            cameraPermissionDialog = null;
        }

        if (ruleView != null) {
            ruleView.setOnValueChangedListener(null);
        }

        // The list is cleared here but the adapter and functionHelper are kept; initView rebuilds
        // the list if the view is created again.
        selectedChannels.clear();
        functionList.clear();

        ptzSensorHelper = null;
        talkHelper = null;
        if (guideController != null) {
            guideController.remove();
            guideController = null;
        }
        talkWaveAnimator = null;

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }

        if (stopConfirmDialog != null) {
            if (stopConfirmDialog.isShowing()) {
                stopConfirmDialog.dismiss();
            }
            stopConfirmDialog = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m2;
    }

    /**
     * The order matters: the bar is built first, the channel is selected, the talk helper is
     * created before onVisibilityChanged, the animator and the EventBus listeners are set up, the
     * player is started unless a hidden state was restored, and finally the ruler is sized.
     */
    @Override
    protected void initView() {
        Size size = new Size(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);

        // Items start as 31, 25 and 28, plus 151 when isNotLvDevice() holds. Because the layout
        // manager below is reversed, item 0 sits at the right end in a left-to-right layout.
        functionList.add(functionHelper.getFunction(31));
        functionList.add(functionHelper.getFunction(25));
        FunctionViewInfo viewInfo = functionHelper.getFunction(28);
        if (displayHost != null) {
            // Keys 27 and 28 are pressed to match the host's detection state, the same sync that
            // onVisibilityChanged repeats later.
            functionHelper.setPressed(27, displayHost.isDetectionOn(), false);
            functionHelper.setPressed(28, displayHost.isDetectionOn(), false);
        }
        functionList.add(viewInfo);
        if (mediaPresenter.isNotLvDevice()) {
            functionList.add(functionHelper.getFunction(151));
        }
        // the buttons' words: sound, record, call, alarm
        functionHelper.getFunction(31).setContentResId(R.string.lens_sound);
        // Key 151's label is set even when 151 was not added to the list.
        functionHelper.getFunction(25).setContentResId(R.string.lens_record);
        viewInfo.setContentResId(R.string.lens_call);
        functionHelper.getFunction(151).setContentResId(R.string.lens_alarm);

        functionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        functionAdapter.setItemSize(0, size.getHeight());
        // The adapter shows at most 7 items; items added later by the presenter callbacks count
        // toward that.
        functionAdapter.setMaxCount(7);
        functionAdapter.setOnFunctionClickListener(this);
        functionAdapter.setData(functionList);
        functionHelper.bindAdapter(functionAdapter);

        mDisplayFunctionControlTopRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        mDisplayFunctionControlTopRv.setAdapter(functionAdapter);

        mediaPresenter.refreshView();
        // Passing the current channel as the third argument makes onChannelChanged select it in
        // both presenters and apply any visible restored state.
        onChannelChanged(false, 0, getChannel());
        // The switch state is queried here only when the host asked for a restore before the view
        // was created.
        if (restoreOnStart) {
            mediaPresenter.querySwitchState();
        }
        // the talk button's helper exists before the visibility change, whose talk reset uses it
        talkHelper = new CallButtonHelper(getActivity(), mTalkIv);
        functionHelper.addButtonHelper(talkHelper);
        talkHelper.setEnabled(functionHelper.isEnabled());
        // restoreOnStart doubles as the actually flag, so only a restoring start sets up the
        // player inside onVisibilityChanged. It is cleared right after so it acts once.
        onVisibilityChanged(true, restoreOnStart);
        restoreOnStart = false;

        talkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.h);
        // Animator callbacks are posted to the main-looper handler, and playTalkWaveAnimation
        // drops them once the wave is hidden. onVolumeChanged passes its two floats in swapped
        // order, so second becomes the start and first the end of the new wave.
        talkWaveAnimator = new TalkWaveAnimator() {
            @Override
            protected void onWaveEnd(Animation talkAnim) {
                handler.post(() -> playDefaultWave());
            }

            @Override
            public void onVolumeChanged(final int level, final float first, final float second) {
                handler.post(() -> playWave(second, first, level));
            }

            private void playDefaultWave() {
                playTalkWaveAnimation(createWaveAnimation());
            }

            private void playWave(float start, float end, int level) {
                playTalkWaveAnimation(createWaveAnimation(start, end, level));
            }

            @Override
            public String getTag() {
                return TAG;
            }
        };
        playerPresenter.setTalkAnimator(talkWaveAnimator, false);


        // Listeners are registered only after the animator and the talk helper exist, because
        // incoming call_status bundles use both.
        EventBus.register(this);
        EventBus.register(floatListener);
        EventBus.register(ptzChangeListener);

        // The PTZ helper is registered always, but it follows the bar's enabled state only if
        // showSettingsPanel already ran.
        ptzSensorHelper = new CallButtonHelper(getActivity(), mDisplayPTZControlSensor);
        functionHelper.addButtonHelper(ptzSensorHelper);
        if (ptzSensorEnabled) {
            ptzSensorHelper.setEnabled(functionHelper.isEnabled());
        }

        // In right-to-left locales the back button is mirrored.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            mTitleBackFl.setRotationY(180);
        }

        // onChannelChanged above has already cleared restoredState for a visible saved state, so
        // this branch is true only for a hidden one, which just clears the flag. Every other case
        // sets up the player here.
        if (restoredState) {
            if (restoredVisible) {
                playerPresenter.updateVideoMode(true, true);
            } else {
                restoredState = false;
            }
        } else {
            mediaPresenter.setupPlayer(settingsProvider, false, true);
        }

        ruleViewHelper = new CallButtonHelper(getActivity(), mRuleViewLayout);
        functionHelper.addButtonHelper(ruleViewHelper);
        ruleViewHelper.setEnabled(functionHelper.isEnabled());
        // Posted so the sizing runs once the layout is attached. The width is the longer screen
        // side minus 340 dp minus 40 dp. For example, 2400 px at 3 px per dp gives 2400 − 1020 −
        // 120 = 1260 px. The left margin is 240 dp, or 140 dp in right-to-left locales.
        mRuleViewLayout.post(new Runnable() {
            @Override
            public void run() {
                int maxLen = Math.max(size.getWidth(), size.getHeight());
                int leftMargin = DensityUtils.dp2pxInt(getContext(), 340);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRuleViewLayout.getLayoutParams();
                layoutParams.width = maxLen - leftMargin - DensityUtils.dp2pxInt(getContext(), 40);
                if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                    layoutParams.leftMargin = DensityUtils.dp2pxInt(getContext(), 140);
                } else {
                    layoutParams.leftMargin = DensityUtils.dp2pxInt(getContext(), 240);
                }

                mRuleViewLayout.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    protected void initPresenters() {
        addPresenter(mediaPresenter);
        addPresenter(playerPresenter);
    }

    /**
     * Arguments reach both presenters the moment they are set, before any view exists; a null
     * bundle is ignored.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (null != args) {
            mediaPresenter.initData(args);
            playerPresenter.restoreState(args);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the page becomes visible, the PTZ sensor is told whether the current
        // livePresenter offers PTZ.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (livePresenter != null) {
                setSensorEnabled(livePresenter.isPtzAvailable());
            }
        }
    }

    public void setSensorEnabled(boolean enable) {

    }

    public void onPreviewReady() {

    }

    @Override
    public void setPlayerControl(PlayerControl control) {
        // settingsProvider supplies setupPlayer, the reconnect timeout and the lock count in
        // setSettingIndex; it must be set before initView.
        settingsProvider = control;
        super.setPlayerControl(control);
    }

    @OnClick(R.id.fl_title_back)
    public final void onBackClicked(View view) {
        // The wave is hidden before handleBack so no wave is left running while the screen
        // rotates.
        setTalkWaveVisible(false);
        handleBack(true);
    }

    /**
     * Taps end a full-duplex call (status 2) or start a call (status -1). Statuses 0 and 1 ignore
     * taps; in status 1 the button works by press-and-hold through onTouch.
     */
    @OnClick(R.id.iv_talk)
    public final void onTalkClicked(View view) {
        if (callStatus == 2) {
            playerPresenter.cancelCall();
            SoundManager.getInstance().playClick();
        } else if (callStatus == -1) {
            call();
            SoundManager.getInstance().playClick();
        }
    }

    @OnClick(R.id.iv_talk_handup)
    public final void onHandUpClicked(View view) {
        // Hanging up only cancels and hides the wave; callStatus changes later, when the presenter
        // reports the end.
        playerPresenter.cancelCall();
        SoundManager.getInstance().playClick();
        setTalkWaveVisible(false);
    }

    @OnClick(R.id.iv_play_back)
    public final void onPlayBackClicked(View view) {
        // It carries on only when stopPlaybackIfNeeded returns true; any alarm has been stopped
        // either way.
        if (!stopPlaybackIfNeeded()) {
            return;
        }

        forceStopRuleView();

        if (ptzSensorHelper != null && ptzSensorHelper.isShown()) {
            long now = SystemClock.uptimeMillis();
            // A synthetic ACTION_CANCEL makes the PTZ sensor end any hold in progress, so no move
            // keeps running into playback.
            MotionEvent up = MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
            mDisplayPTZControlSensor.onTouch(mDisplayPTZControlSensor, up);
        }

        if (callStatus != -1) {
            playerPresenter.cancelCall();
        }

        sendPlayPrompt(null, 0);
        sendPlayError(null);

        // Detection is switched off in the presenter without updating the host or the pressed keys
        // before playback channel 0 opens.
        playerPresenter.setDetectionState(false, false, false, false);
        displayHost.switchToPlayback(0);
    }

    /**
     * Press-to-talk works only in status 1. Returning false leaves the event to the view's own
     * handling.
     */
    @OnTouch({R.id.iv_talk})
    public boolean onTouch(View v, MotionEvent e) {
        if (callStatus != 1) {
            return false;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A press is accepted only 500 ms or more after the last accepted one: presses at
                // 1000 and 1600 ms start talk, one at 1300 ms does not. Release and cancel stop
                // talk whether or not the press was accepted.
                if (SystemClock.uptimeMillis() - lastTouchTime >= 500) {
                    lastTouchTime = SystemClock.uptimeMillis();
                    setTalkWaveVisible(true);
                    playerPresenter.setMode(0);
                    playerPresenter.startTalk();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                setTalkWaveVisible(false);
                playerPresenter.stopTalk();
                break;
            }
            default:
                break;
        }
        return false;
    }

    public void stopCapture() {
        mDisplayPTZControlSensor.release();
    }

    @Override
    public void resetSettingsPanel() {
        mDisplayPTZControlSensor.reset();
    }

    @Override
    public boolean onFunctionTouch(View view, FunctionViewInfo info, int position, MotionEvent event) {
        return false;
    }

    /**
     * Each tap first shows the float controls. The return value goes to the adapter: true for keys
     * 25, 28, 34, 145, 148 and any unlisted key, false for keys 10, 31, 151 and 156.
     */
    @Override
    public boolean onFunctionClick(View view, FunctionViewInfo info, int position) {
        sendFloatDisplayAction(true);
        switch (info.getKey()) {
            case 10: {
                // Key 10 shows a toast when shouldShowLteTrial(false) holds; otherwise it opens
                // the stream menu, but only when isNotLvDevice() holds.
                boolean ret = mediaPresenter.shouldShowLteTrial(false);
                if (ret) {
                    ToastMaker.make(getContext(), getText(StringResourceIds.kN)).show();
                }
                if (!ret && mediaPresenter.isNotLvDevice()) {
                    showStreamTypeMenu(view);
                }
                break;
            }
            case 25: {
                startRecordWithSpaceCheck();
                return true;
            }
            case 28: {
                if (displayHost != null) {
                    // The new detection state is the opposite of the key's current pressed state;
                    // it goes to the host, the presenter and key 27. Key 28 itself is not changed
                    // here.
                    displayHost.setDetectionOn(!info.isPressed());
                }
                playerPresenter.setDetectionState(!info.isPressed(), false, true);
                functionHelper.setPressed(27, !info.isPressed(), false);
                return true;
            }
            case 31: {
                toggleMute(!info.isPressed());
                break;
            }
            case 34: {
                playerPresenter.cancelCall();
                return true;
            }
            case 145: {
                showPresetMenu(view);
                return true;
            }
            case 148: {
                return true;
            }
            case 151: {
                // The alarm cannot start or stop during a call. Otherwise, an active alarm is
                // stopped here, and when none is active stopWhenIdle runs.
                if (callStatus != -1) {
                    showToast(StringResourceIds.mA);
                    return false;
                }
                if (alarmActive) {
                    playerPresenter.onStopRequest();
                    cancelAlarm();
                } else {
                    stopWhenIdle();
                }
                SoundManager.getInstance().playClick();
                break;
            }
            case 156: {
                // Turning off a pressed key 156 asks first while HabitPrefs wants confirmation;
                // every other case shows loading and toggles at once. setSettingsEnabled later
                // dismisses the loading dialog.
                if (info.isPressed() && HabitPrefs.isConfirmStop()) {
                    showStopConfirmDialog();
                } else {
                    showLoadingDialog();
                    mediaPresenter.toggleSwitch();
                }
                break;
            }
            default:
                return true;
        }
        return false;
    }

    @Override
    public void showSettingsEmpty() {
        // Key 145 is added once, right after key 28 if that is listed, otherwise at the end.
        FunctionViewInfo settingBtn = functionHelper.getFunction(145);
        if (!functionList.contains(settingBtn)) {
            int dbIndex = functionList.indexOf(functionHelper.getFunction(28));
            if (dbIndex >= 0) {
                functionHelper.insertFunction(145, functionList, dbIndex + 1, false, functionAdapter);
            } else {
                functionHelper.addFunction(145, functionList, functionAdapter);
            }
        }
    }

    @Override
    public void hideSettingsPanel() {
        if (getActivity() == null) {
            return;
        }
        // Clearing both flags and the listener stops onDirection and setControlsVisible from
        // driving a pad that is no longer offered.
        supportPtz = false;
        ptzSensorEnabled = false;
        if (livePresenter != null) {
            livePresenter.detachView();
            livePresenter = null;
        }
        if (ptzSensorHelper != null) {
            ptzSensorHelper.hide();
        }

        if (mDisplayPTZControlSensor != null) {
            mDisplayPTZControlSensor.setListener(null);
        }
    }

    @Override
    public void showSettingsPanel() {
        supportPtz = true;
        ptzSensorEnabled = true;
        // A livePresenter is built only once per show cycle and only with arguments. It is given
        // the current channel, and onChannelChanged keeps it updated.
        if (livePresenter == null && getArguments() != null) {
            livePresenter = new DeviceCapturePresenter();
            livePresenter.parseArguments(getArguments());
            livePresenter.setChannel(getChannel());
        }
        if (ptzSensorHelper != null) {
            ptzSensorHelper.show();
        }

        mDisplayPTZControlSensor.setListener(this);
    }

    @Override
    public void enableSettings() {
        supportPanorama = true;
        // Key 43 is appended once; disableSettings removes it.
        FunctionViewInfo dbInfo = functionHelper.getFunction(43);
        if (!functionList.contains(dbInfo)) {
            functionHelper.addFunction(43, functionList, functionAdapter);
        }
    }

    @Override
    public void hideSettingsHint() {
        supportDefinition = true;
        // Key 10 goes right after key 145, else after 156, else after 28, else at the end. For
        // example, in [31, 25, 28, 156] it lands at index 4, after 156.
        FunctionViewInfo fv = functionHelper.getFunction(10);
        if (!functionList.contains(fv)) {
            int splitIndex = functionList.indexOf(functionHelper.getFunction(145));
            if (splitIndex < 0) {
                splitIndex = functionList.indexOf(functionHelper.getFunction(156));
            }
            if (splitIndex < 0) {
                splitIndex = functionList.indexOf(functionHelper.getFunction(28));
            }
            if (splitIndex >= 0) {
                functionHelper.insertFunction(10, functionList, splitIndex + 1, false, functionAdapter);
            } else {
                functionHelper.addFunction(10, functionList, functionAdapter);
            }
        }
    }

    @Override
    public void showSettingsHint() {
        // releaseSettings sets another idle icon; resetTalkButton chooses between the two.
        mTalkIv.setImageResource(R.mipmap.o1);
    }

    @Override
    public void closeSettings() {
        supportPlayback = true;
        mPlayBackIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void disableSettings() {
        supportPanorama = false;
        functionHelper.removeFunction(43, functionList);
    }

    @Override
    public void showSettingsMap(Map<Integer, Integer> presets) {
        // Presets can only be filled once the preset popup has been built by showPresetMenu;
        // before that the map is dropped.
        if (presetPopup == null) {
            return;
        }

        if (presets != null) {
            List<MultiItemData> presetModes = new ArrayList<>();
            // Each key becomes an item value and its mapped number the title. The built list is
            // then reversed, so items appear in the opposite of the map's iteration order.
            for (int index : presets.keySet()) {
                MultiItemData data = new MultiItemData();
                data.setValue(index);
                data.setTitle("" + presets.get(index));
                presetModes.add(data);
            }
            Collections.reverse(presetModes);
            presetPopup.setItems(presetModes);
            presetPopup.setGridLayout(true, 2);
        }
    }

    @Override
    public void setSettingValue(int value, float currentValue, boolean zoomEnabled) {
        // zoomEnabled decides whether later drags put off hiding the controls, and whether
        // onZoomChanged, onEvent and onVisibilityChanged move the ruler.
        ruleViewEnabled = zoomEnabled;


        mRuleViewText.setText(formatZoomText(currentValue));

        ruleView.setScaleMode(value, currentValue);
        ruleView.setOnValueChangedListener(new RuleView.OnValueChangedListener() {
            @Override
            public void onValueChanged(float currentValue) {
                // While dragging, the text and the float layer follow every value, but nothing is
                // sent to the device until the value settles.
                String formatZoom = formatZoomText(currentValue);
                mRuleViewText.setText(formatZoom);

                Bundle bundle = new Bundle();
                bundle.putString("ruleview_value", formatZoom);

                EventBus.dispatch(floatListener, bundle);
            }

            @Override
            public void onValueSettled(float value) {
                // The settled value enters the handler's 119 throttle rather than going to the
                // device directly.
                handler.obtainMessage(119, value).sendToTarget();

                String formatZoom = formatZoomText(value);
                mRuleViewText.setText(formatZoom);
                sendRuleViewValue(formatZoom);


                // A hide that setControlsVisible put off during the drag is carried out now, and
                // the flag is cleared.
                if (ruleViewEnabled) {
                    if (ruleViewPendingHide) {
                        setControlsVisible(false);
                        sendFloatVisibility(false);
                        ruleViewPendingHide = false;
                    }
                }
            }
        });

        mRuleViewLayout.setVisibility(View.VISIBLE);
        mBottomBg.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetScale() {
        // The listener is removed before the ruler is hidden, so a fling ending afterwards sends
        // no zoom.
        ruleViewEnabled = false;
        ruleView.setOnValueChangedListener(null);
        mRuleViewLayout.setVisibility(View.GONE);
        forceStopRuleView();
    }

    @Override
    public void showSettingsDevice(DeviceWrapper device, int status, String msg) {
        // Only the trial tip status is forwarded, as a tips bundle for the float layer; other
        // statuses are ignored.
        if (status == PreviewContract.TIP_TRIAL) {
            Bundle bundle = new Bundle();
            bundle.putString("iot_on_trail_show_tips", msg);
            bundle.putBoolean("iot_on_trail_show_tips_config", true);
            bundle.putInt("iot_on_trail_show_tips_TYPE", 1);

            EventBus.dispatch(floatListener, bundle);
        }
    }

    /**
     * Maps a negative playback code to an error text. Codes -90 and -60 give none, and unknown
     * codes give Xy. Except for a multi-channel -30, every path then disables all keys but 90,
     * broadcasts the enabled state, stops capture, cancels any call and removes the guide.
     */
    @Override
    public void onPositionChanged(int position, int extra) {
        String errMsg = null;
        if (position == -150) {
            errMsg = getSrcString(StringResourceIds.jv);
        } else if (position == -130) {
            errMsg = getSrcString(StringResourceIds.Io);
        } else if (position == -20) {
            if (mediaPresenter.isPaused()) {
                errMsg = getSrcString(StringResourceIds.ng);
            } else if (mediaPresenter.isPaused()) {
                errMsg = getSrcString(StringResourceIds.ng);
            } else {
                errMsg = getSrcString(StringResourceIds.by);
            }
        } else if (position == -30) {
            if (mediaPresenter.isMultiChannel()) {
                // For example, channels 2 then 0 give the sorted list [0, 2] and the text "1, 3".
                // This path returns early and leaves the bar enabled.
                if (!selectedChannels.contains(extra)) {
                    selectedChannels.add(extra);
                }
                Collections.sort(selectedChannels, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer lhs, Integer rhs) {
                        return lhs.compareTo(rhs);
                    }
                });

                StringBuilder channelText = new StringBuilder();
                for (int i = 0; i < selectedChannels.size(); i++) {
                    channelText.append(selectedChannels.get(i) + 1);
                    if (i != selectedChannels.size() - 1) {
                        channelText.append(", ");
                    }
                }
                sendPlayPrompt(getSrcString(StringResourceIds.t4) + channelText.toString() + getSrcString(StringResourceIds.v9), 0);
                return;
            } else {
                errMsg = getSrcString(StringResourceIds.fg);
            }
        } else if (position == -220) {
            // The same trial text is built as in floatListener: PJ when the count is 0 or less,
            // otherwise the key prefix plus iN with the count.
            int trialRestCount = mediaPresenter.getTrialRemaining();
            if (trialRestCount <= 0) {
                errMsg = getSrcString(StringResourceIds.PJ);
            } else {
                errMsg = "iot_on_trail_count_timeout" + getString(StringResourceIds.iN, trialRestCount + "");
            }
        } else if (position == -40) {
            errMsg = getSrcString(StringResourceIds.Wf);
        } else if (position == -90) {
            errMsg = null;
        } else if (position == -60) {
            // -60 clears the error and the battery prompt, then shows the Cn prompt with its icon
            // instead of an error.
            sendPlayError(null);
            sendLowBatteryPrompt(null);
            errMsg = null;
            sendPlayPrompt(getSrcString(StringResourceIds.Cn), R.mipmap.o4);
        } else {
            errMsg = getSrcString(StringResourceIds.Xy);
        }

        if (errMsg != null) {
            sendPlayError(errMsg);
        }
        functionHelper.setEnabledExcept(false, 90);

        sendEnableState();
        playerPresenter.stopCapture();

        if (callStatus != -1) {
            playerPresenter.cancelCall();
        }
        if (guideController != null) {
            guideController.remove();
            guideController = null;
        }
        // Only the Xy error turns the speaker off, and only if key 31 is pressed.
        if (getSrcString(StringResourceIds.Xy).equals(errMsg)) {
            if (functionHelper.getFunction(31).isPressed()) {
                toggleMute(false);
            }
        }
    }

    /**
     * The dialog is built and shown on the first call and only shown again afterwards. It cannot
     * be cancelled, and confirm runs stopWhenIdle.
     */
    public void showTrialEndDialog() {
        if (trialEndDialog == null) {
            trialEndDialog = new MessageDialog(requireContext());
            trialEndDialog.show();
            trialEndDialog.setCancelable(false);
            trialEndDialog.titleTv.setText(StringResourceIds.Q7);
            trialEndDialog.titleTv.setVisibility(View.VISIBLE);
            trialEndDialog.setTitleTextSize(19);
            trialEndDialog.contentTv.setText(getSrcString(StringResourceIds.wt));
            trialEndDialog.confirmBtn.setText(getSrcString(StringResourceIds.f));
            trialEndDialog.cancelBtn.setText(getSrcString(StringResourceIds.M));
            trialEndDialog.setTextSizes(17, 14, 17, 14);
            trialEndDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean dismissByBtn) {

                }

                @Override
                public void confirm(View v) {
                    stopWhenIdle();
                }

                @Override
                public void cancel(View v) {
                }
            });
        } else {
            trialEndDialog.show();
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, boolean actually) {
        super.onVisibilityChanged(isVisible, actually);
        if (isVisible) {
            // Only a real visibility change sets up the player and reapplies the stored preset.
            if (actually) {
                mediaPresenter.setupPlayer(settingsProvider, true, true);
                setSettingIndex(presetIndex);
            }
            if (!displayHost.isCruiseState(true, false) && !displayHost.isCruiseState(true, true)) {
                playerPresenter.resumeAudio();
            }

            if (displayHost != null) {
                functionHelper.setPressed(27, displayHost.isDetectionOn(), false);
                functionHelper.setPressed(28, displayHost.isDetectionOn(), false);
            }

            // The ruler is synced to the device magnification only for values of 1.0 or more, so a
            // lower reading leaves the current position.
            if (ruleViewEnabled && ruleView != null && mRuleViewText != null) {
                float realValue = mediaPresenter.getMagnification();
                if (Float.compare(realValue, 1) != -1) {
                    ruleView.setCurrentValue(realValue);
                    mRuleViewText.setText(formatZoomText(realValue));
                }
            }
        }

        // The presenters hear of every change, visible or not, after the local updates above.
        playerPresenter.setSwitchState(isVisible, actually);
        mediaPresenter.onSelectChanged(isVisible, actually);
    }

    public boolean isTalkSupported() {
        return false;
    }

    @Override
    public void setSettingIndex(int index) {
        // While the player control reports any lock, a picked preset is ignored and presetIndex
        // keeps its old value.
        if (settingsProvider.getLockCount() > 0) return;
        presetIndex = index;
    }

    @Override
    public void setSettingsEnabled(boolean enabled) {
        dismissLoading();

        // The first call inserts key 156 after key 28, or at the end: [31, 25, 28, 151] becomes
        // [31, 25, 28, 156, 151]. Keys 152 and 156 then show the reported state.
        FunctionViewInfo dbInfo = functionHelper.getFunction(156);
        if (!functionList.contains(dbInfo)) {
            int dbIndex = functionList.indexOf(functionHelper.getFunction(28));
            if (dbIndex >= 0) {
                functionHelper.insertFunction(156, functionList, dbIndex + 1, false, functionAdapter);
            } else {
                functionHelper.addFunction(156, functionList, functionAdapter);
            }
        }
        functionHelper.setPressed(152, enabled, false);
        functionHelper.setPressed(156, enabled, false);
    }

    /**
     * Returns the talk button to idle at 60 dp. With updateFunction it also turns detection off at
     * the host, unpresses keys 27 and 28 and tells the presenter.
     */
    public void setSettingsEnabledTalk(boolean updateFunction) {
        setTalkIconSize(60);

        resetTalkButton();
        if (updateFunction) {
            if (displayHost != null) {
                displayHost.setDetectionOn(false);
            }
            functionHelper.setPressed(27, false, false);
            functionHelper.setPressed(28, false, false);
            playerPresenter.setDetectionState(false, false);
        }
    }

    public void showLoadingDialog() {
        // Without an activity no dialog is built and nothing is shown.
        if (loadingDialog == null && getActivity() != null) {
            loadingDialog = new LoadingDialog2(getActivity());
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean isCalling() {
        return callStatus != -1;
    }

    @Override
    public void resetSettings() {
        FunctionViewInfo stopInfo = functionHelper.getFunction(156);
        if (functionList.contains(stopInfo)) {
            functionHelper.removeFunction(156, functionList);
        }
    }

    @Override
    public void selectSetting(int value) {
        playerPresenter.updateStreamStates(null, new int[]{value}, null);
    }

    @Override
    public void releaseSettings() {
        mTalkIv.setImageResource(R.mipmap.m1);
    }

    public void showSaveHint() {
        showErrorTip(getSrcString(StringResourceIds.Kq), true);
    }

    @Override
    public boolean handleBack(boolean hasModeFragment) {
        // While visible, a back press pins the screen to portrait and then releases the lock, and
        // it reports false without going to the superclass.
        if (getUserVisibleHint()) {
            displayHost.requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            displayHost.requestOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            return false;
        }

        return super.handleBack(hasModeFragment);
    }

    public boolean stopPlaybackIfNeeded() {
        // The value returned is checkPassword's result; a call is cancelled only when it is true.
        // The stop request and cancelAlarm run in both cases.
        boolean abort = playerPresenter.checkPassword(getSrcString(StringResourceIds.aC));
        if (abort && callStatus != -1) {
            playerPresenter.cancelCall();
        }
        playerPresenter.onStopRequest();
        cancelAlarm();
        return abort;
    }

    public void setRestoreOnStart(boolean restoreOnStart) {
        this.restoreOnStart = restoreOnStart;
    }

    public void cancelAlarm() {
        // The timer may call this after the fragment has left its activity; the guard skips the
        // key update and broadcast then.
        if (!isAdded() || isDetached()) {
            return;
        }

        if (alarmActive) {
            if (alarmTimer != null) {
                alarmTimer.cancel();
            }
            functionHelper.setPressed(151, false, false);
            alarmActive = false;
            sendAlarmAction();
        }
    }

    public void onReconnect() {
        playerPresenter.refreshDevice();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Pressed keys 30 and 31 are clicked, so their pressed state is released whether enabling
        // or disabling. Enabling without PTZ unpresses keys 48 and 49, and disabling clicks key
        // 90.
        functionHelper.setEnabled(enabled);

        FunctionViewInfo left = functionHelper.getFunction(30);
        if (left != null && left.isPressed()) {
            functionHelper.performClick(left);
        }

        FunctionViewInfo right = functionHelper.getFunction(31);
        if (right != null && right.isPressed()) {
            functionHelper.performClick(right);
        }

        if (enabled && (livePresenter == null || !livePresenter.isPtzAvailable())) {
            functionHelper.setPressed(functionHelper.getFunction(48), false, false);
            functionHelper.setPressed(functionHelper.getFunction(49), false, false);
        }

        if (!enabled) {
            functionHelper.performClick(functionHelper.getFunction(90));
        }
    }

    @Override
    public void showLoading() {
        functionHelper.setPressed(31, false, false);
        functionHelper.setPressed(30, false, false);


        if (!functionHelper.isEnabled()) {
            FunctionViewInfo left = functionHelper.getFunction(30);
            FunctionViewInfo right = functionHelper.getFunction(31);
            functionHelper.setPressed(left, false, false);
            functionHelper.setPressed(right, false, false);
        }
    }

    @Override
    public void showAlert(boolean isShown, String error, boolean allowReconnect) {
        // Only a shown alert acts: it hides the controls here and in the float layer on the UI
        // thread, since the caller's thread is not assumed.
        if (getActivity() != null && isShown) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setControlsVisible(false);
                    sendFloatVisibility(false);
                }
            });
        }
    }

    public void onFinishPlayback() {

    }

    @Override
    public void onStopPlay() {
        setEnabled(false);
    }

    @Override
    public void onZoomChanged(float range, boolean reset) {
        super.onZoomChanged(range, reset);

        // Gestures change nothing while the bar is disabled.
        if (!functionHelper.isEnabled()) {
            return;
        }

        if (ruleViewEnabled && ruleView != null) {
            if (reset) {
                ruleView.setCurrentValue(1.0F);
            } else {
                float currentZoom = ruleView.getRealCurrentValue();

                // Each gesture steps the ruler by 0.1: range 1 or more zooms in and less zooms
                // out, so 2.0 becomes 2.1 or 1.9. The ruler's own listener then sends the value.
                float newZoom = range >= 1 ? currentZoom + 0.1f : currentZoom - 0.1f;
                ruleView.setCurrentValue(newZoom);
            }
        }
    }

    public void onSpeakerChanged(boolean enable) {
        functionHelper.setPressed(31, enable, false);
    }

    @Override
    public void onAlarmStarted() {
        startAlarmTimer();
    }

    @Override
    public void onChannelChanged(boolean defaultDefinition, int streamType, int lastStreamType) {
        // The third argument is used as the channel. Leaving a channel with an alarm running stops
        // the alarm; otherwise the alarm state is broadcast again.
        if (playerPresenter.getChannel() != lastStreamType) {
            if (alarmActive) {
                playerPresenter.onStopRequest();
                cancelAlarm();
            } else {
                sendAlarmAction();
            }
        }

        playerPresenter.selectChannel(lastStreamType);
        mediaPresenter.setChannelIndex(lastStreamType);
        if (livePresenter != null) {
            livePresenter.setChannel(lastStreamType);
        }
        // A visible restored state gets updateVideoMode here once and is then cleared, which keeps
        // initView from doing it again.
        if (restoredState && restoredVisible) {
            playerPresenter.updateVideoMode(true, true);
            restoredState = false;
        }

        setTalkWaveVisible(false);
    }

    @Override
    public void onStreamTypeChanged(int streamType) {
        updateStreamIcons(streamType);
    }

    @Override
    public void onDirection(int direction) {
        // Directions act only on the visible page with PTZ available. Sensor mode 1 blocks up (1)
        // and down (2), mode 2 blocks left (3) and right (4), and any other direction stops the
        // move.
        if (getUserVisibleHint()) {
            if (livePresenter != null && livePresenter.isPtzAvailable()) {

                switch (direction) {
                    case 1:
                        if (mDisplayPTZControlSensor.getCurrentMode() == 1) {
                            return;
                        }
                        livePresenter.moveUp();
                        break;
                    case 2:
                        if (mDisplayPTZControlSensor.getCurrentMode() == 1) {
                            return;
                        }
                        livePresenter.moveDown();
                        break;
                    case 3:
                        if (mDisplayPTZControlSensor.getCurrentMode() == 2) {
                            return;
                        }
                        livePresenter.moveLeft();
                        break;
                    case 4:
                        if (mDisplayPTZControlSensor.getCurrentMode() == 2) {
                            return;
                        }
                        livePresenter.moveRight();
                        break;
                    default:
                        livePresenter.stop();
                        break;
                }
            }
        }
    }

    public void onPtzAction(int action) {
        boolean clicked = true;

        // Actions 0 to 3 move right, left, down and up and hide the float controls. 15 stops and
        // shows them again. Unknown actions only play the press sound.
        switch (action) {
            case 0:
                livePresenter.moveRight();
                sendFloatDisplayAction(false);
                break;
            case 1:
                livePresenter.moveLeft();
                sendFloatDisplayAction(false);
                break;
            case 2:
                livePresenter.moveDown();
                sendFloatDisplayAction(false);
                break;
            case 3:
                livePresenter.moveUp();
                sendFloatDisplayAction(false);
                break;
            case 15:
                livePresenter.stop();
                sendFloatDisplayAction(true);
                clicked = false;
                break;
            default:
                break;
        }

        if (clicked) {
            SoundManager.getInstance().playPress();
        } else {
            SoundManager.getInstance().playRelease();
        }
    }

    @Override
    public Object onEvent(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        // A new status is handled against the old stored value, which is replaced afterwards. A
        // status equal to the stored one does nothing, so repeats of the current status have no
        // effect.
        if (bundle.containsKey("call_status")) {
            int status = bundle.getInt("call_status");

            if (callStatus != status) {
                switch (status) {
                    case 0:
                        functionHelper.setPressed(functionHelper.getFunction(19), false, false);
                        mTalkIv.setImageResource(R.mipmap.u1);
                        mTalkIv.startAnimation(talkAnimation);
                        break;
                    case 1:
                    case 2:
                        // Statuses 1 and 2 click key 19, attach the wave animator and show the
                        // in-call button without changing detection.
                        functionHelper.performClick(functionHelper.getFunction(19));
                        playerPresenter.setTalkAnimator(talkWaveAnimator, true);
                        updateTalkButton(false);
                        break;
                    default:
                        // Any other status runs onCallStopped, which broadcasts -1. The stored
                        // value is then set to the received status.
                        onCallStopped(false);
                        break;
                }

                callStatus = status;
            }
        }

        // The incoming alarm state is copied into alarmActive and key 151 without starting or
        // cancelling the timer.
        if (bundle.containsKey("alarm_action")) {
            if (bundle.getBoolean("alarm_action")) {
                if (!alarmActive) {
                    alarmActive = true;
                    functionHelper.setPressed(151, true, false);
                }
            } else {
                if (alarmActive) {
                    functionHelper.setPressed(151, false, false);
                    alarmActive = false;
                }
            }
        }

        if (bundle.containsKey("digital_zoom")) {
            float currentZoom = bundle.getFloat("digital_zoom");
            // A zoom value is shown only while the ruler is enabled.
            if (ruleView != null && ruleViewEnabled) {
                ruleView.setCurrentValue(currentZoom);
                if (mRuleViewText != null) {
                    mRuleViewText.setText(formatZoomText(currentZoom));
                }
            }
        }

        return null;
    }

    @Override
    public void onCallStateChanged(boolean enabled, boolean updateFunction) {
        // Reports arriving while the fragment is not resumed are dropped, and callStatus stays
        // where it was.
        if (!isResumed()) {
            return;
        }
        if (enabled) {
            updateTalkButton(updateFunction);
            // Full duplex starts talking in mode 1 right away (status 2). Half duplex waits for a
            // press in onTouch, which uses mode 0 (status 1).
            if (mediaPresenter.isFullDuplexTalk()) {
                playerPresenter.setMode(1);
                playerPresenter.startTalk();
                callStatus = 2;
            } else {
                callStatus = 1;
            }
        } else {
            resetTalkButton();
            if (mediaPresenter.isFullDuplexTalk()) {
                showToast(StringResourceIds.wp);
            } else {
                ToastUtils2.show(getContext(), StringResourceIds.vc);
                sendCallingStatus(false);
            }
            callStatus = -1;
        }
        sendCallStatus();

        // The talk helper is unlocked on every report, undoing the lock set by call().
        talkHelper.setEnabled(true);
    }

    public void showVoiceHint(boolean withWave) {

    }

    @Override
    public void onCallStopped(boolean updateFunction) {
        // A full-duplex call stops talking directly. Otherwise a visible wave means a hold is
        // still in progress: a synthetic cancel goes to the view and to onTouch while callStatus
        // still reads 1, so talk stops before the status becomes -1.
        if (mediaPresenter.isFullDuplexTalk() && callStatus == 2) {
            playerPresenter.stopTalk();
            setTalkWaveVisible(false);
        } else {
            if (mTalkWaveIv.getVisibility() == View.VISIBLE) {
                long now = SystemClock.uptimeMillis();
                MotionEvent up = MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
                mTalkIv.onTouchEvent(up);
                onTouch(mTalkIv, up);
            }
        }
        callStatus = -1;
        setSettingsEnabledTalk(updateFunction);
        sendCallStatus();
    }

    @Override
    public void onTimeUpdated(boolean updatingPlayback, long timeMills) {
        // Milliseconds are cut to whole seconds. The hour part appears only when above zero, and a
        // nonzero hour also forces the minute part, even a zero one. With no hours or minutes only
        // the seconds follow the prefix.
        int secondDuration = (int) (timeMills / 1000L);
        int secondPart = TimeUtils2.getSecond(secondDuration);
        int minutePart = TimeUtils2.getMinute(secondDuration);
        int hourPart = TimeUtils2.getHour(secondDuration);

        String timeFormatStr = getSrcString(StringResourceIds.Hf);
        if (hourPart > 0) {
            timeFormatStr = timeFormatStr + String.format(getSrcString(StringResourceIds.sj), hourPart);
        }
        if (minutePart > 0 || hourPart > 0) {
            timeFormatStr = timeFormatStr + String.format(getSrcString(StringResourceIds.Ff), minutePart);
        }
        timeFormatStr = timeFormatStr + secondPart + getSrcString(StringResourceIds.m8);

        sendPlayPrompt(timeFormatStr, 0);
    }

    public void onPtzDirectionChanged2(int direction) {
        functionHelper.setPressed(31, true, false);
        functionHelper.setPressed(30, true, false);

    }

    @Override
    public String getKey() {
        return "Live";
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // A size report means frames are arriving: a disabled bar has its error and prompt cleared
        // and is enabled again.
        if (!functionHelper.isEnabled()) {
            sendPlayError(null);
            sendPlayPrompt(null, 0);
            setEnabled(true);
        }

        FunctionViewInfo dbInfo = functionHelper.getFunction(28);
        // The presenter's detection state is set from key 28's pressed state.
        playerPresenter.setDetectionState(dbInfo.isPressed(), false);


        // The 1912 trial check is posted only once per fragment, however many size reports arrive.
        if (handler != null && !stopMessagePosted) {
            stopMessagePosted = true;
            handler.removeMessages(1912);
            handler.sendEmptyMessage(1912);
        }
    }

    @Override
    public void onPause() {
        // Only the visible page stops its stream, capture and detection and disables the bar;
        // super.onPause runs afterwards.
        if (getUserVisibleHint()) {
            playerPresenter.onPause();
            playerPresenter.stopStream();
            playerPresenter.stopCapture();
            playerPresenter.setDetectionState(false, true);
            setEnabled(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getUserVisibleHint()) {
            // On return, preview restarts only for an online channel that is not already live. The
            // trial flag, error and prompt are cleared first, and the switch state is queried
            // again.
            if (playerPresenter.isChannelOnline(getChannel()) && !playerPresenter.isLive()) {
                IOTOnTrialTipsTool.getInstance().putFlag("preview_with_playback", false);
                sendPlayError(null);
                sendPlayPrompt(null, 0);

                playerPresenter.onResume();
                playerPresenter.startPreview();

                mediaPresenter.querySwitchState();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // On turning to portrait, callStatus is re-sent and every popup, dialog and guide
                // is closed. Pending 119 zoom messages are dropped so no throttled value is sent
                // after the rotation, and the ruler is stopped.
                sendCallStatus();
                if (streamTypePopup != null && streamTypePopup.isShowing()) {
                    streamTypePopup.dismiss();
                }
                if (presetPopup != null && presetPopup.isShowing()) {
                    presetPopup.dismiss();
                }
                if (stopConfirmDialog != null && stopConfirmDialog.isShowing()) {
                    stopConfirmDialog.dismiss();
                }
                    if (guideController != null) {
                    guideController.remove();
                }
                playerPresenter.resetLandscapeFunction();

                if (handler != null) {
                    handler.removeMessages(119);
                }

                if (ruleView != null && ruleViewEnabled) {
                    forceStopRuleView();
                }
                break;
            default:
                break;
        }
        if (getUserVisibleHint()) {
            // Only the visible page switches video mode: landscape for ORIENTATION_LANDSCAPE, and
            // non-landscape for any other value.
            playerPresenter.updateVideoMode(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, true);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("SUPPORT_PANORAMA", supportPanorama);
        outState.putBoolean("SUPPORT_DEFINITION", supportDefinition);
        outState.putBoolean("SUPPORT_PTZ", supportPtz);
        outState.putBoolean("SUPPORT_PLAYBACK", supportPlayback);
        // The user-visible hint is saved as IS_VISIBLE and becomes restoredVisible after
        // recreation.
        outState.putBoolean("IS_VISIBLE", getUserVisibleHint());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A result below zero, PERMISSION_DENIED, shows the dialog for that request code: 104 for
        // audio, 101 for storage. An empty result, as when a request is interrupted, shows
        // nothing.
        if (grantResults.length > 0) {
            if (requestCode == 104) {
                if (grantResults[0] < 0) {
                    showAudioPermissionDialog();
                }
            } else if (requestCode == 101) {
                if (grantResults[0] < 0) {
                    showCameraPermissionDialog();
                }
            }
        }
    }

    @Override
    public void bindDevice(@NonNull DeviceWrapper deviceWrapper, boolean global) {

    }

    // ---- the view contracts (PlaybackControlView, DeviceDetailView, DeviceView, SettingsView) ----

    /** The snapshot and record marks the display presenter sets on the bar. */
    private final ControlBar controlBar = new ControlBar() {
        @Override
        public void setMode(int mode) {
            // Any non-zero mode presses the record key 25, and mode 0 releases it.
            functionHelper.setPressed(25, mode != 0, false);
        }

        @Override
        public void playSnapshotAnimation() {
            SoundManager.getInstance().playClick();
        }

        @Override
        public void showRecordingState() {
            functionHelper.setPressed(25, true, false);
        }
    };

    @Override
    public ControlBar getControlBar() {
        return controlBar;
    }

    @Override
    public boolean isRecordingNow() {
        return isRecording();
    }

    @Override
    public void setOrientation(int orientation) {
        displayHost.requestOrientation(orientation);
    }

    @Override
    public void setChannel(int channel) {
        // A channel set by a presenter goes through onChannelChanged with defaultDefinition true
        // and stream type 0.
        onChannelChanged(true, 0, channel);
    }

    @Override
    public void showChannelDialog(View anchor) {
        showPresetMenu(anchor);
    }

    @Override
    public void showDisplayModeWindow(View anchor) {
        showStreamTypeMenu(anchor);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showProgress() {
        showLoadingDialog();
    }

    @Override
    public void clearProgress() {
        dismissLoading();
    }

    @Override
    public void refreshView() {
        if (functionAdapter != null) {
            functionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshState() {
        refreshView();
    }

    /** A stream error of the channel: shown as the float layer's error. */
    @Override
    public void onPlayError(int cid, int channel) {
        // Stream errors take the same path as onPositionChanged, with the error code as position
        // and the channel as extra.
        onPositionChanged(cid, channel);
    }

    @Override
    public void onChannelError(int channel, int errorCode) {
        // a negative code is an error; the others tell the channel's first frame shown
        if (errorCode < 0) {
            // A negative code disables the bar through onPositionChanged, with the channel as
            // extra for the -30 multi-channel prompt.
            onPositionChanged(errorCode, channel);
        }
    }

    /** The stream plays again: errors and prompts go and the functions come back. */
    @Override
    public void onPlaySuccess(int cid, int blEnd) {
        // onSizeChanged(0, 0) clears errors, enables the bar and syncs detection, the same as a
        // frame-size report.
        onSizeChanged(0, 0);
    }

    @Override
    public void showTips(String tips) {
        showErrorTip(tips, false);
    }

    @Override
    public void setMuted(boolean muted) {
        // Key 31 shows pressed while sound is on, and the same state is passed on to
        // deviceSettingsView when present.
        functionHelper.setPressed(31, !muted, false);
        if (deviceSettingsView != null) {
            deviceSettingsView.setMuted(muted);
        }
    }

    @Override
    public void setAudio(boolean audioOpen) {
        setMuted(!audioOpen);
    }

    @Override
    public void setButtons(boolean isHorizon, boolean isLoading) {
        // The bar is enabled except while loading; isHorizon is not used.
        setEnabled(!isLoading);
    }

    @Override
    public void setRecording(boolean recording) {
        functionHelper.setPressed(25, recording, false);
    }

    @Override
    public void onRecordStart() {
        setRecording(true);
    }

    @Override
    public void showRecordDuration(boolean show, long duration) {
        // Both record-time callbacks reuse onTimeUpdated, so the duration appears as the float
        // prompt.
        onTimeUpdated(show, duration);
    }

    @Override
    public void updateRecordTime(long time) {
        onTimeUpdated(true, time);
    }

    @Override
    public void hideRecordProgress() {
        // Clearing the prompt with null and icon 0 removes the shown record time.
        sendPlayPrompt(null, 0);
    }

    @Override
    public void showCaptureResult(boolean success, String path, boolean toAlbum) {
        if (deviceSettingsView != null) {
            deviceSettingsView.showAlert(success, path, toAlbum);
        }
    }

    @Override
    public void onTalkReady() {
        // The talk helper is unlocked only when no call is in progress, so a pending call keeps
        // its locked button.
        if (talkHelper != null && callStatus == -1) {
            talkHelper.setEnabled(true);
        }
    }

    @Override
    public void showAlarmConfirmDialog() {
        showTrialEndDialog();
    }

    @Override
    public void showPasswordDialog(@NonNull DeviceWrapper deviceWrapper, boolean isNvr) {
        // The Xy error here sets play_need_connect on qualifying devices and stops the stream, as
        // sendPlayError does for that text.
        sendPlayError(getSrcString(StringResourceIds.Xy));
    }

    @Override
    public void release() {
        playerPresenter.stopStream();
    }

    @Override
    public void resetControls() {
        // Returns the talk button to idle without changing detection.
        setSettingsEnabledTalk(false);
    }

    /** PTZ of the device's channel: the pad shows or goes. */
    @Override
    public void showCloudDesk() {
        showSettingsPanel();
    }

    @Override
    public void hideCloudDesk() {
        hideSettingsPanel();
    }

    @Override
    public void showPanoramaControls() {
        enableSettings();
    }

    @Override
    public void showSettingsEntry() {
        closeSettings();
    }

    @Override
    public void showSwitchUnknown() {
        resetSettings();
    }

    /*
     * What the presenters tell of views this landscape bar does not have (the paused and playing
     * marks, gateway and channel grid controls, the alarm answer mode, playback speed and video
     * modes): nothing to show.
     */

    @Override
    public void showPausedState() {
    }

    @Override
    public void showPlayingState() {
    }

    @Override
    public void showGatewayControls() {
    }

    @Override
    public void showControlBar() {
    }

    @Override
    public void showChannelGrid() {
    }

    @Override
    public void showChannelIndex(int channel) {
    }

    @Override
    public void updateSelectedIndex(int index) {
    }

    @Override
    public void showAlarmRefused() {
    }

    @Override
    public void showAlarmAccepted() {
    }

    @Override
    public void showSettingsTitle() {
    }

    @Override
    public void saveSettings() {
    }

    @Override
    public void showPlaybackEntry() {
    }

    @Override
    public void showHint() {
    }

    @Override
    public void setPlaying(boolean playing) {
    }

    @Override
    public void setSpeed(int speed) {
    }

    @Override
    public void setVideoMode(int videoMode) {
    }

    @Override
    public void clearVideoMode() {
    }

    @Override
    public void setRecordMode(boolean recordMode) {
    }

    @Override
    public void onThumbnailUpdated() {
    }
}
