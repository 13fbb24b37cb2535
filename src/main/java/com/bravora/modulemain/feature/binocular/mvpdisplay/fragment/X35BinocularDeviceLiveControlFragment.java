package com.bravora.modulemain.feature.binocular.mvpdisplay.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.jagles.util.StorageChecker;
import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;
import com.app.jagles.view.JAGLSurfaceView;
import com.app.jagles.view.LoadingMask;
import com.dalvafen.bussiness.command.PlayStateListener;
import com.dalvafen.bussiness.device.Player;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.device.pojo.APHotShotInfo;
import com.dalvafen.http.log.ans.PreviewPlotLogger;
import com.dalvafen.http.pojo.device.database.LocalAudioAnswerInfo;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.LoadingDialog2;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.mvvmbase.LiveDataBus;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.ActivityUtils2;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocaleUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.commonutils.utils.SoundManager;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.weight.ProgressDialog;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.activity.BaseCommonH5Activity;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.dialog.AudioAnswerDialog;
import com.bravora.modulemain.dialog.HotShotTipDialog;
import com.bravora.modulemain.dialog.HotShotInfoDialog;
import com.bravora.modulemain.dialog.HotShotListDialog;
import com.bravora.modulemain.dialog.MultiItemWrapperWindow;
import com.bravora.modulemain.feature.binocular.dialog.BinocularMessageDialog;
import com.bravora.modulemain.helper.settings.CallButtonHelper;
import com.bravora.modulemain.contract.AudioTalkView;
import com.bravora.modulemain.contract.DeviceSettingsView;
import com.bravora.modulemain.contract.PlaybackControlView;
import com.bravora.modulemain.contract.PlayerViewActions;
import com.bravora.modulemain.contract.PreviewContract;
import com.bravora.modulemain.mvpdisplay.fragment.X35DisplayFragment;
import com.bravora.modulemain.mvpdisplay.presenter.DevicePreviewPresenter;
import com.bravora.modulemain.mvpdisplay.presenter.PreviewPresenter3;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulemain.pojo.MultiItemData;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The page is its own preview view, playback view, EventBus listener (key "Live"), function-bar
 * click listener and player state listener, so presenters, the bus and players all call back into
 * this one object; functionHelper, displayHost and deviceSettingsView are inherited from
 * X35DisplayFragment and are used here without being declared.
 */
public class X35BinocularDeviceLiveControlFragment extends X35DisplayFragment implements PreviewContract.PreviewView, PlaybackControlView, EventBus.BundleListener, DisplayFunctionRecyclerAdapter.OnFunctionClickListener, PlayStateListener {
    private static final String TAG = X35BinocularDeviceLiveControlFragment.class.getSimpleName();

    /**
     * Created with the fragment and registered in initPresenters; setArguments hands it the page
     * arguments, so it holds the device and channel setup before any view exists.
     */
    private final PreviewContract.PreviewPresenterView previewPresenter = new DevicePreviewPresenter();
    /**
     * Carries the stream work despite its type: startPreview, stopStream, call, cancelCall, talk,
     * detection state, stream-type switching and password checks all go through this presenter.
     */
    private final AudioTalkView audioTalkView = new PreviewPresenter3();

    @BindView(R2.id.phone_display_function_bar_layout)
    FrameLayout mDisplayLiveControlFl;
    @BindView(R2.id.phone_display_function_control_top_rv)
    RecyclerView mDisplayFunctionControlTopRv;

    @BindView(R2.id.phone_call_iv)
    ImageView mCallIv;
    @BindView(R2.id.phone_call_space_ll)
    LinearLayout mCallLl;
    @BindView(R2.id.phone_call_inner_ll)
    LinearLayout mCallNormalLl;
    @BindView(R2.id.phone_call_calling_ll)
    LinearLayout mCallingLl;
    @BindView(R2.id.phone_change_voice_ll)
    LinearLayout mChangeVoiceLl;
    @BindView(R2.id.message_space)
    LinearLayout mMessageLl;
    @BindView(R2.id.voice_type_ll)
    LinearLayout mVoiceTypeLl;
    @BindView(R2.id.uncle_voice_wave_iv)
    ImageView mUncleWaveIv;
    @BindView(R2.id.original_voice_wave_iv)
    ImageView mOriginalWaveIv;
    @BindView(R2.id.voice_animation_iv)
    ImageView mJokerWaveIv;
    @BindView(R2.id.good_uncle_iv)
    ImageView mUncleIv;
    @BindView(R2.id.original_voice_iv)
    ImageView mOriginalIv;
    @BindView(R2.id.voice_type_icon_iv)
    ImageView mJokerIv;

    /**
     * Ordered list of buttons shown on the bar: filled once by initFunctionItems, passed to
     * functionAdapter.setData, and edited by addStreamTypeFunction and removeStreamTypeFunction
     * through functionHelper.
     */
    protected final List<FunctionViewInfo> functionInfos = new ArrayList<>();

    /**
     * Built in initFunctionItems, so it is null until initView has run; refreshView checks for
     * that before notifying it.
     */
    private DisplayFunctionRecyclerAdapter functionAdapter;
    /**
     * 标识是否已开始播放
     */
    private boolean playbackStarted = false;
    /**
     * 标识播放成功后是否需要发起通话
     */
    private boolean callPending = false;

    /**
     * 对讲状态，-1表示未通话，0表示连接中，1、2表示通话中
     */
    private int callStatus = -1;
    /**
     * Channel popup (built with 89) opened by function 15; its items arrive later through
     * setChannelMap, which ignores maps sent before the popup exists.
     */
    private MultiItemWrapperWindow streamTypePopup;
    /**
     * Shown when the record permission request (code 101) is denied; built once and reused.
     */
    private MessageDialog wifiDialog;
    /**
     * While this dialog is showing, onPlayError's default branch reports the QD string instead of
     * Xy, which also hides the retry button.
     */
    private HotShotTipDialog retryDialog;
    /**
     * Stream-type popup opened by function 9; its items come once from
     * previewPresenter.buildDisplayModeItems and are not refreshed afterwards.
     */
    private MultiItemWrapperWindow voiceMenuPopup;

    /**
     * One scale animation set shared by all three voice wave views; updateVoiceIcons starts it on
     * one view and clears it on the other two.
     */
    private AnimationSet pulseAnimationSet;

    /**
     * 当前选择的音色序号
     */
    private int voiceType = 0;

    /**
     * Created in initView and set to null in onDestroyView; showCallingState, showIdleCallState
     * and onCallStateChanged use it without a null check, so they must only run between those two
     * points.
     */
    private CallButtonHelper callButtonHelper;
    /**
     * Wraps the message area the same way callButtonHelper wraps the call area, so functionHelper
     * enables and disables both together with the bar.
     */
    private CallButtonHelper messageButtonHelper;
    /**
     * True while the voice picker row replaces the change-voice button; sent in notifyVoiceState
     * and restored from "change_voice_menu_open" in onEvent.
     */
    private boolean changeVoiceMenuOpen;
    /**
     * Loaded lazily from R.anim.h the first time startCallWave runs with an activity attached.
     */
    private Animation callWaveAnimation;

    private final List<Integer> selectedChannels = new ArrayList<>();

    private HotShotListDialog hotShotDialog;
    private HotShotInfoDialog hotShotDetailDialog;
    private BinocularMessageDialog messageDialog;
    private AudioAnswerDialog audioAnswerDialog;
    /**
     * Set only through setPlayerControl, so it can still be null when startPlayback runs;
     * startPlayback then asks audioTalkView to set up the player.
     */
    private PlayerControl device;
    /** The page listens to its player's stream answers (once). */
    private boolean hearingStream;
    /**
     * Last channel chosen through selectChannel; onPageStateChanged restores it when the page
     * regains focus, and onRegionsChanged resets it to 0 for layout 2.
     */
    private int lastChannel;

    private MessageDialog deviceStateDialog;
    private LoadingDialog2 loadingDialog;
    private ProgressDialog progressDialog;
    private MessageDialog gpsDialog;
    private MessageDialog callLimitDialog;
    private MessageDialog deviceOfflineDialog;
    private MessageDialog linkDialog;

    /**
     * Channels that reported status -30 on a multi-channel device, kept sorted so the prompt lists
     * them in order; cleared in onDestroyView.
     */
    private final ArrayList<Integer> recordedChannels = new ArrayList<>();
    /**
     * Keeps previewPresenter.onPreviewStop to a single call between initView and the next stop,
     * and stops onPlayError from logging load failures after the page has stopped.
     */
    private boolean wasStopped;

    /**
     * Handles the bundles dispatched by this page's own helpers as well as those from other
     * senders using the same key; every branch is independent, so one bundle may trigger several
     * actions.
     */
    private final EventBus.BundleListener bundleListener = new EventBus.BundleListener() {

        @Override
        public Object onEvent(Bundle invoker) {
            if (!getUserVisibleHint()) return null; // 非当前可见页面，不处理

            if (invoker.containsKey("play_prompt_conn")) {
                if (invoker.getBoolean("play_prompt_conn")) {
                    // 重新链接
                    if (isAutoPlay()) {
                        // Reconnecting replays initView's auto-play start sequence:
                        // onDisplayModeChanged (which starts playback only the first time),
                        // startPreview, then a timeout reset on the player and a device refresh.
                        onDisplayModeChanged(false, 0, getChannel());
                        previewPresenter.startPreview();
                        // device is dereferenced here without a check, so this branch relies on
                        // setPlayerControl having run before a reconnect bundle arrives.
                        device.setTimeout(getChannel());
                        audioTalkView.refreshDevice();
                    }
                    // 隐藏重试区域
                    showPlayError(null);
                }
            }

            // A true "play_action" only restarts the stream; unlike the reconnect branch it leaves
            // any error area as it is.
            if (invoker.containsKey("play_action") && invoker.getBoolean("play_action")) {
                audioTalkView.startPreview();
            }
            if (invoker.containsKey("bundle_replay_action") && invoker.getBoolean("bundle_replay_action")) {
                // Stopping before starting makes this a full restart even when a stream is already
                // open.
                audioTalkView.stopStream();
                audioTalkView.startPreview();
                // 隐藏重试区域
                showPlayError(null);
            }
            if (invoker.containsKey("enable_action")) {
                // The flag turns the whole bar on or off; on false an active call is cancelled
                // first and function 90 is toggled, whatever its current state.
                boolean enabled = invoker.getBoolean("enable_action");
                functionHelper.setEnabled(enabled);

                if (!enabled) {
                    if (callStatus != -1) {
                        audioTalkView.cancelCall();
                    }
                    functionHelper.toggleFunction(functionHelper.getFunction(90));
                }
            }
            if (invoker.containsKey("add_custom_audio")) {
                // A missing or empty JSON string gives an empty list, and the answer dialog is
                // still shown with it; any other string is parsed by Gson as a list of
                // LocalAudioAnswerInfo.
                String audioList = invoker.getString("add_custom_audio");
                List<LocalAudioAnswerInfo> list = new ArrayList<>();
                if (!TextUtils.isEmpty(audioList)) {
                    list = GsonUtils.getGson().fromJson(audioList, new TypeToken<List<LocalAudioAnswerInfo>>() {
                    }.getType());
                }
                showAudioAnswerDialog(list);
            }
            return null;
        }

        @Override
        public String getKey() {
            return "float";
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.V1;
    }

    @Override
    protected void initPresenters() {
        // Registration order follows the two fields: previewPresenter first, then audioTalkView.
        addPresenter(previewPresenter);
        addPresenter(audioTalkView);
    }

    @Override
    public void onStreamInfo(int channel, int windowId, int status, int voltage) {
        // super always receives the stream info; the prompt and error areas are cleared and the
        // presenter is told only while this page is the visible one.
        super.onStreamInfo(channel, windowId, status, voltage);
        if (!getUserVisibleHint()) return;
        showPlayPrompt(null, 0); // 隐藏提示
        showPlayError(null); // 隐藏重试区域
        previewPresenter.updateStreamInfo(channel, windowId, status, voltage);
    }

    /**
     * A null error clears the area; a non-null error with network also sets "play_need_connect"
     * (true for the Xy or fg strings), stops the stream for Xy, fg or QD, and sets
     * "play_error_btn" false only for QD. Example: the QD string gives need-connect false, the
     * stream stopped and no button; without network the bundle carries only "play_error".
     */
    private void showPlayError(String error) {
        Bundle bundle = new Bundle();
        bundle.putString("play_error", error);
        if (error != null && previewPresenter.hasNetwork()) {
            boolean retry = error.equals(getResString(StringResourceIds.Xy)) || error.equals(getResString(StringResourceIds.fg));
            bundle.putBoolean("play_need_connect", retry);
            if (retry || getResString(StringResourceIds.QD).equals(error)) {
                audioTalkView.stopStream();
            }
            bundle.putBoolean("play_error_btn", !(getResString(StringResourceIds.QD).equals(error)));
        }
        EventBus.dispatch(bundleListener, bundle);

        // An empty or null error changes no orientation, so clearing the area never rotates the
        // screen.
        if (!TextUtils.isEmpty(error) && getActivity() != null) {
            // Rotation 0 or 180 is the display's natural orientation; if the activity still
            // requests anything other than portrait there, the page asks for portrait so the error
            // is shown in the portrait layout.
            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                    (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
                deviceSettingsView.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Can run more than once: initView's auto-play path calls it right after onDisplayModeChanged
     * has already called it, so each step here has to tolerate a repeat.
     */
    public void startPlayback() {
        if (device == null) {
            // this screen hands its pages no player: the talk presenter sets up the channel's
            // player on the screen's picture and hands it over (bindDevice)
            audioTalkView.updateFlags(false, true);
        }
        if (!hearingStream) {
            // the page hears the stream's answer on that player, as the two-lens screen's page does
            DeviceWrapper wrapper = DeviceListManager.getInstance(getContext()).findDevice(getArguments().getString("uid_key"));
            // The players are looked up by the GL surface's hashCode; a missing device entry or
            // surface leaves hearingStream false so the next call tries again.
            if (wrapper != null && getGLSurface() != null) {
                for (Player player : wrapper.getDevice().getDataListeners(getGLSurface().hashCode())) {
                    player.addListener(this);
                    hearingStream = true;
                }
            }
        }
        // Binds whatever player this page holds, even null, and passes the visibility so the
        // presenter knows whether to show the result.
        previewPresenter.bindPlayer(device, true, getUserVisibleHint());
        // the page's channel is the stream the screen shows
        audioTalkView.updateStreamStates(null, new int[]{getChannel()}, null);
        // The page is treated as on top and focused at start; onPageStateChanged later sends the
        // real values.
        audioTalkView.setSwitchState(true, true);

        // Auto cruise is stopped unless the host reports either of the two cruise states it
        // checks.
        if (!displayHost.isCruiseState(true, false)
                && !displayHost.isCruiseState(true, true)) {
            audioTalkView.stopAutoCruise();
        }
    }

    public void onCruiseStatusChanged(boolean enabled) {
        // Sent as sticky so a listener registering later still gets the last cruise state;
        // function 127 mirrors it on this bar.
        Bundle bundle = new Bundle();
        bundle.putBoolean("cruise_status_change", enabled);
        EventBus.sendSticky(bundleListener, bundle);
        functionHelper.setPressed(127, enabled, false);
    }

    @Override
    public void onAudioOpened(int status) {
        // Both sound buttons are marked on before super handles the opening.
        functionHelper.setPressed(30, true, false);
        functionHelper.setPressed(31, true, false);

        super.onAudioOpened(status);
    }

    @Override
    public void onAudioClosed() {
        functionHelper.setPressed(30, false, false);
        functionHelper.setPressed(31, false, false);

        super.onAudioClosed();
        // When the bar is disabled, the two buttons are cleared again through their
        // FunctionViewInfo objects after super has run.
        if (!functionHelper.isEnabled()) {
            FunctionViewInfo wireInfo = functionHelper.getFunction(30);
            FunctionViewInfo snapshotInfo = functionHelper.getFunction(31);
            functionHelper.setPressed(wireInfo, false, false);
            functionHelper.setPressed(snapshotInfo, false, false);
        }
    }

    /**
     * Shows which of the three voices is chosen: 0 animates the original-voice wave, 1 the uncle
     * wave and 2 the wave under voice_animation_iv, each with its own icon set; any other value
     * leaves all icons and animations unchanged.
     */
    private void updateVoiceIcons() {
        switch (voiceType) {
            case 0:
                mUncleIv.setImageResource(R.mipmap.w8);
                mUncleWaveIv.setVisibility(View.GONE);
                mUncleWaveIv.clearAnimation();

                mOriginalIv.setImageResource(R.mipmap.z8);
                mOriginalWaveIv.setVisibility(View.VISIBLE);
                mOriginalWaveIv.startAnimation(pulseAnimationSet);

                mJokerIv.setImageResource(R.mipmap.u8);
                mJokerWaveIv.setVisibility(View.GONE);
                mJokerWaveIv.clearAnimation();

                break;
            case 1:
                mUncleIv.setImageResource(R.mipmap.x8);
                mUncleWaveIv.setVisibility(View.VISIBLE);
                mUncleWaveIv.startAnimation(pulseAnimationSet);

                mOriginalIv.setImageResource(R.mipmap.y8);
                mOriginalWaveIv.setVisibility(View.GONE);
                mOriginalWaveIv.clearAnimation();

                mJokerIv.setImageResource(R.mipmap.u8);
                mJokerWaveIv.setVisibility(View.GONE);
                mJokerWaveIv.clearAnimation();
                break;
            case 2:
                mUncleIv.setImageResource(R.mipmap.w8);
                mUncleWaveIv.setVisibility(View.GONE);
                mUncleWaveIv.clearAnimation();

                mOriginalIv.setImageResource(R.mipmap.y8);
                mOriginalWaveIv.setVisibility(View.GONE);
                mOriginalWaveIv.clearAnimation();

                mJokerIv.setImageResource(R.mipmap.v8);
                mJokerWaveIv.setVisibility(View.VISIBLE);
                mJokerWaveIv.startAnimation(pulseAnimationSet);
                break;
            default:
                break;
        }
    }

    @Override
    public void showRecordDuration(boolean show, long duration) {
        // duration is in milliseconds and is cut to whole seconds; the show flag is not read, so
        // callers hide the prompt through hideRecordProgress instead.
        int counter = (int) (duration / 1000);
        int seconds = TimeUtils2.getSeconds(counter);
        int minutes = TimeUtils2.getMinutes(counter);
        int hours = TimeUtils2.getHours(counter);
        String prompt = getResString(StringResourceIds.Hf);
        // Minutes appear whenever hours do, even at zero minutes, so a time of one hour and five
        // seconds still shows a zero-minute part; with no hours or minutes only the Hf prefix, the
        // seconds and the m8 suffix are shown.
        if (hours > 0) {
            prompt += String.format(getResString(StringResourceIds.sj), hours);
        }
        if (minutes > 0 || hours > 0) {
            prompt += String.format(getResString(StringResourceIds.Ff), minutes);
        }
        prompt += (seconds + getResString(StringResourceIds.m8));

        showPlayPrompt(prompt, 0);
    }

    @Override
    public void onPlaySuccess(int dataType, int status) {
        // Play modes 4, 0 and 2 end the session at once with their own error string and a stopped
        // stream; every other mode goes on to enable the bar.
        int playType = previewPresenter.getPlayMode();
        if (playType == 4) {
            showErrorAndStop(getResString(StringResourceIds.VL));
            return;
        } else if (playType == 0 || playType == 2) { // 直接停止播放
            showErrorAndStop(getResString(StringResourceIds.tM));
            return;
        }

        // Only the first success after the bar was disabled clears prompts, resets the stream info
        // and re-enables the bar; later successes skip this block.
        if (!functionHelper.isEnabled()) {
            // 隐藏提示信息
            showPlayError(null);
            showPlayPrompt(null, 0);
            previewPresenter.updateStreamInfo(0, 0, 0, 0);
            functionHelper.setEnabled(true);

            // Without PTZ support, functions 48 and 49 are forced off so they do not stay pressed
            // from an earlier session.
            if (!previewPresenter.isPtzAvailable()) {
                functionHelper.setPressed(functionHelper.getFunction(48), false, false);
                functionHelper.setPressed(functionHelper.getFunction(49), false, false);
            }
        }
        // 获取对讲按键状态
        FunctionViewInfo callInfo = functionHelper.getFunction(27);
        // 根据对讲按键状态来判定是否开启双向对讲
        audioTalkView.setDetectionState(callInfo.isPressed(), false);

        // The stream state is reported for every accepted success, after the talk detection state
        // has been set.
        previewPresenter.onStreamState(dataType);

        // callPending is set by a "calling_fail_status" bundle; the call it stands for is placed
        // once playback is up, then the flag clears.
        if (callPending) {
            call();
            callPending = false;
        }
    }

    /**
     * Shows the error, disables the bar only if it is enabled, then stops the stream through
     * audioTalkView.
     */
    private void showErrorAndStop(String error) {
        showPlayError(error);
        if (functionHelper.isEnabled()) {
            functionHelper.setEnabled(false);
        }
        resetStream();
    }

    @Override
    public void onPlayError(int status, int channel) {
        // Load failures are logged only until the page has been stopped once.
        if (!wasStopped) {
            PreviewPlotLogger.get().LoadStatus(false);
            PreviewPlotLogger.get().Msg(status + "");
        }
        String error = null;
        // Maps each status to an error string; -90 shows nothing, and -30 on a multi-channel
        // device shows a prompt and returns before the bar or call state are touched.
        switch (status) {
            case -20:
                // Battery devices and devices that support sleep both get the ng string; other
                // devices get by.
                if (previewPresenter.isBatteryDevice()) {
                    error = getResString(StringResourceIds.ng);
                } else if (previewPresenter.isSleepSupported()) {
                    error = getResString(StringResourceIds.ng);
                } else {
                    error = getResString(StringResourceIds.by);
                }
                break;
            case -40:
                error = getResString(StringResourceIds.cy);
                break;
            case -30: {
                if (previewPresenter.hasMultipleChannels()) {
                    // Duplicates are skipped and the list is sorted ascending, then printed
                    // one-based. Example: channel 2 fails, then channel 0 fails: the list becomes
                    // [0, 2] and the prompt reads t4 + "1, 3" + v9.
                    if (!recordedChannels.contains(channel)) {
                        recordedChannels.add(channel);
                    }
                    Collections.sort(recordedChannels, new Comparator<Integer>() {
                        @Override
                        public int compare(Integer o1, Integer o2) {
                            return o1.compareTo(o2);
                        }
                    });
                    StringBuilder channelsStringBuilder = new StringBuilder();
                    for (int i = 0; i < recordedChannels.size(); i++) {
                        channelsStringBuilder.append(recordedChannels.get(i) + 1);
                        if (i != recordedChannels.size() - 1) {
                            channelsStringBuilder.append(", ");
                        }
                    }
                    String prompt = getResString(StringResourceIds.t4)
                            + channelsStringBuilder.toString() + getResString(StringResourceIds.v9);
                    showPlayPrompt(prompt, 0);
                    return;
                } else {
                    error = getResString(StringResourceIds.fg);
                    break;
                }
            }
            case -150:
                error = getResString(StringResourceIds.fg);
                break;
            case -60:
                error = getResString(StringResourceIds.Cn);
                break;
            case -90:
                // 不显示错误信息
                break;
            case -170:
                error = getResString(StringResourceIds.Lh);
                break;
            case -180:
                error = getResString(StringResourceIds.zH);
                break;
            case -160:
                error = getResString(StringResourceIds.hl);
                break;
            case -130:
                error = getResString(StringResourceIds.Tj);
                break;
            default:
                // The Xy string normally; QD instead while retryDialog is showing, which then
                // stops the stream without offering the retry button.
                error = getResString(StringResourceIds.Xy);
                if (retryDialog != null && retryDialog.isShowing()) {
                    error = getResString(StringResourceIds.QD);
                }
                functionHelper.getFunction(30);
                break;
        }

        if (error != null) {
            // 显示错误信息和重试区域
            showPlayError(error);
        }

        // 播放失败时取消异步等待状态
        if (callPending) {
            callPending = false;
        }

        // Every function except 90 is disabled after a failure, including -90 where no error text
        // is shown.
        functionHelper.setEnabledExcept(false, 90);

        // Talk is reset on every failure; an active call is also cancelled, and with no network
        // the call button is disabled as well.
        audioTalkView.resetTalk();

        if (callStatus != -1) {
            audioTalkView.cancelCall();
            if (!NetworkUtils.isConnected(getActivity())) {
                callButtonHelper.setEnabled(false);
            }
        }
        if (error != null) {
            // Only for the Xy and QD errors, a pressed mic button turns the speaker off;
            // setMicEnabled asks for the record permission first and does nothing else if it is
            // missing.
            if (getResString(StringResourceIds.Xy).equals(error) || getResString(StringResourceIds.QD).equals(error)) {
                FunctionViewInfo micInfo = functionHelper.getFunction(30);
                if (micInfo.isPressed()) {
                    setMicEnabled(false);
                }
            }
        }
    }

    public void onAudioError(String name, int errorCode, boolean refresh) {
        onAudioStateChanged(name, errorCode, refresh);
    }

    private void onAudioStateChanged(String name, int errorCode, boolean enable) {
    }

    public void onFlowUpdated(int flow) {
    }

    @Override
    public void onLteFlow(float param) {        // 4G流量实时流量回调
        sendLteFlow(param);
    }


    public void onFunctionSelected(View view, View preSelectedView) {
    }

    public void onFunctionDeselected(View view, View preSelectedView) {
    }

    public boolean isFunctionLocked() {
        return false;
    }

    @Override
    public boolean onFunctionClick(View view, FunctionViewInfo info, int selectedState) {
        boolean handle = true;
        switch (info.getKey()) {
            case 9:
                // The stream-type menu opens only when the presenter reports support, but key 9
                // returns false either way.
                if (previewPresenter.isSupported()) {
                    showVoiceMenu(view);
                }
                handle = false;
                break;
            case 15:
                showStreamMenu(view);
                break;
            case 18:
                call();
                break;
            case 24:
                startRecordingCheck();
                break;
            case 27:
                // info.isPressed() is the state before this tap, so the new detection state is its
                // negation; it goes to the host (only when deviceSettingsView exists), to
                // audioTalkView and to function 28.
                DeviceSettingsView settingsView = this.deviceSettingsView;
                if (settingsView != null) {
                    displayHost.setDetectionOn(!info.isPressed());
                }
                audioTalkView.setDetectionState(!info.isPressed(), false, true);
                functionHelper.setPressed(28, !info.isPressed(), false);
                break;
            case 30:
                // 对讲
                setMicEnabled(!info.isPressed());
                handle = false;
                break;
            case 33:
                if (!getUserVisibleHint()) {
                    handle = false;
                    break;
                }
                audioTalkView.cancelCall();
                break;
            case 109:
                // Sensor landscape is requested and then -1, the value of
                // ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, is set straight after.
                deviceSettingsView.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                deviceSettingsView.setOrientation(-1);
                break;
            case 112:
                // Keys 112 and 115 only run prepareSwitch, which checks the password and cancels
                // an active call when the check passes; its result changes nothing else here.
                if (!prepareSwitch()) break;
                break;
            case 115:
                if (!prepareSwitch()) break;
                break;
            default:
                break;
        }

        return handle;
    }

    @Override
    public boolean onFunctionTouch(View view, FunctionViewInfo info, int selectedState, MotionEvent event) {
        return false;
    }

    /**
     * 开始录制检测
     */
    private void startRecordingCheck() {
        // Shares request code 101 with setMicEnabled, so a denial from either path leads to
        // wifiDialog in onRequestPermissionsResult.
        if (!LocationUtils.hasRecordPermission(getContext())) {
            requestPermissions(PermissionConstants.RECORD, 101);
            return;
        }
        // 52428800 bytes is 50 × 1024 × 1024, so at least 50 MiB of free space is required before
        // audioTalkView.onPause2 is called.
        if (!StorageChecker.hasEnoughSpace(52428800)) {//需要50M
            showToast(StringResourceIds.X0);
        } else {
            audioTalkView.onPause2();
        }
    }

    /**
     * The speaker is switched to talkEnabled, but only once the record permission is held; without
     * it the permission is requested and nothing else happens.
     */
    private void setMicEnabled(boolean talkEnabled) {
        if (!LocationUtils.hasRecordPermission(getContext())) {
            requestPermissions(PermissionConstants.RECORD, 101);
            return;
        }
        if (talkEnabled) {
            audioTalkView.setSpeakerOn(true);
        } else {
            audioTalkView.setSpeakerOn(false);
        }
    }

    /**
     * ButterKnife takes R2 ids in the annotation while the body compares R ids; a tap on the voice
     * already chosen returns early, so its animation is not restarted.
     */
    @OnClick({R2.id.Ao, R2.id.Jz, R2.id.Li})
    public final void onVoiceClicked(View v) {
        if (v.getId() == R.id.Ao) {
            if (voiceType == 0) {
                return;
            }
            voiceType = 0;
        } else if (v.getId() == R.id.Jz) {
            if (voiceType == 1) {
                return;
            }
            voiceType = 1;
        } else if (v.getId() == R.id.Li) {
            if (voiceType == 2) {
                return;
            }
            voiceType = 2;
        }
        updateVoiceIcons();
    }

    @OnClick(R2.id.phone_hang_up_iv)
    public final void onHangUpClicked(View v) {
        audioTalkView.cancelCall();
        SoundManager.getInstance().stop();
        mChangeVoiceLl.setVisibility(View.VISIBLE);
        mVoiceTypeLl.setVisibility(View.GONE);
        changeVoiceMenuOpen = false;
        mUncleWaveIv.clearAnimation();
        mOriginalWaveIv.clearAnimation();
        mJokerWaveIv.clearAnimation();
    }

    @OnClick(R2.id.phone_change_voice_ll)
    public final void onChangeVoiceClicked(View v) {
        mChangeVoiceLl.setVisibility(View.GONE);
        mVoiceTypeLl.setVisibility(View.VISIBLE);
        changeVoiceMenuOpen = true;
        voiceType = 0;
        updateVoiceIcons();
    }

    @OnClick(R2.id.phone_call_space_ll)
    public final void onCallClicked(View v) {
        if (callStatus == -1) {
            if (!NetworkUtils.isConnected(getActivity())) return;
            call();
            SoundManager.getInstance().stop();
        }
    }

    @OnClick(R2.id.message_space)
    public final void onMessageClicked(View v) {
        if (callStatus != 0) {
            showMessageDialog();
        }
    }

    /**
     * 通话
     */
    private void call() {
        // Request code 104 is answered in onRequestPermissionsResult, which shows gpsDialog on
        // denial.
        if (!LocationUtils.hasCallPermission(getContext())) {
            requestPermissions(PermissionConstants.CALL, 104);
            return;
        }
        // callStatus becomes 0 (connecting) before audioTalkView.call runs; onCallStateChanged
        // later moves it to 2 or back to -1.
        callStatus = 0;
        audioTalkView.call();
        showCallingState();
        // The sticky bundle lets other pages and later listeners pick up the connecting state
        // through onEvent.
        notifyCallStatus();
    }

    private void showPermissionWaiting() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getString(StringResourceIds.aJ));
            progressDialog.setShowProgress(false);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            progressDialog.setOnDismissListener(dialog -> {
                onProgressDismissed(dialog);
            });
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void onProgressDismissed(DialogInterface dialog) {
    }

    private void notifyCallStatus() {
        // Sent with this page as sender; when the bundle reaches a listener whose callStatus
        // already equals it, onEvent changes nothing.
        Bundle bundle = new Bundle();
        bundle.putInt("call_status", callStatus);
        EventBus.sendSticky(this, bundle);
    }

    /**
     * Shows the in-call layout; inCall also turns detection on in the host, presses functions 27
     * and 28, and starts detection through audioTalkView.
     */
    private void showCallingUi(boolean inCall) {
        mCallNormalLl.setVisibility(View.GONE);
        mCallingLl.setVisibility(View.VISIBLE);
        mCallIv.clearAnimation();
        updateVoiceIcons();
        if (inCall) {
            DeviceSettingsView settingsView = this.deviceSettingsView;
            if (settingsView != null) {
                displayHost.setDetectionOn(true);
            }
            functionHelper.setPressed(27, true, false);
            functionHelper.setPressed(28, true, false);

            audioTalkView.setDetectionState(true, false);
        }
    }

    private void showStreamMenu(View v) {
        // The popup is built once; on that first open the presenter is asked for the channel map,
        // and the items arrive through setChannelMap.
        if (streamTypePopup == null) {
            streamTypePopup = new MultiItemWrapperWindow(getContext(), 89);
            streamTypePopup.setCheckable(true);
            streamTypePopup.setItemClickListener((index, data, position) -> onStreamMenuSelected(index, data, position));
            streamTypePopup.setItemSelectedColor(getResources().getColor(R.color.A));
            streamTypePopup.setItemTextColor(Color.parseColor("#4a576a"));
            streamTypePopup.setPopupBackground(new ColorDrawable(Color.TRANSPARENT));
            streamTypePopup.setItemColor(Color.TRANSPARENT);
            streamTypePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.s));
            previewPresenter.updateChannelMap();
        }
        // The current channel is checked each time the popup opens; it is shown 10 dp above the
        // anchor's usual position.
        streamTypePopup.setSelectedValue(getChannel());
        streamTypePopup.showAtAnchor(v, 0, -DensityUtils.dp2px(getContext(), 10f));
    }

    private boolean onStreamMenuSelected(int index, MultiItemData data, int position) {
        // The page's channel is set first, then the presenter is told; returning false is passed
        // back to the popup's click listener.
        selectChannel(data.getValue());
        previewPresenter.onChannelSelected(data.getValue());

        return false;
    }

    private void showVoiceMenu(View v) {
        // Chinese locales get a single 60 dp column with 13 sp text; other locales get a
        // two-column grid with 40 dp rows.
        if (voiceMenuPopup == null) {
            voiceMenuPopup = new MultiItemWrapperWindow(getContext(), 112);
            if (LocaleUtils.isChinese(getContext())) {
                voiceMenuPopup.setWindowWidth(DensityUtils.dp2px(getContext(), 60));
                voiceMenuPopup.setGridLayout(false, 1);
                voiceMenuPopup.setTextSize(DensityUtils.sp2px(getContext(), 13));
                voiceMenuPopup.alignCenter();
            } else {
                voiceMenuPopup.setGridLayout(true, 2);
                voiceMenuPopup.setItemHeight(DensityUtils.dp2px(getContext(), 40));
            }
            voiceMenuPopup.setShowIcon(false);
            voiceMenuPopup.setItemSelectedColor(getResources().getColor(R.color.A));
            voiceMenuPopup.setItemTextColor(Color.parseColor("#4a576a"));
            voiceMenuPopup.setItemColor(getResources().getColor(R.color.e1));
            voiceMenuPopup.setPopupBackground(getResources().getDrawable(R.drawable.s));
            voiceMenuPopup.setItems(previewPresenter.buildDisplayModeItems());
            voiceMenuPopup.setItemClickListener((index, data, position) -> onStreamTypeSelected(index, data, position));
        }

        // The current stream type is checked each time; the popup opens half the anchor's height
        // above its usual position.
        voiceMenuPopup.setSelectedValue(audioTalkView.getStreamType());
        voiceMenuPopup.showAtAnchor(v, 0, -(v.getHeight() / 2));
    }

    private boolean onStreamTypeSelected(int index, MultiItemData data, int position) {
        // switchStreamMode is called even when the chosen type equals the current one, and the
        // buttons are redrawn with the chosen value.
        boolean change = audioTalkView.getStreamType() != data.getValue();
        audioTalkView.switchStreamMode(data.getValue());
        updateVoiceButtons(data.getValue());
        if (change) {
        }
        return false;
    }

    /**
     * Type 0, 1 and 2 pick their own icon, with a Chinese and a non-Chinese set each; any other
     * type keeps the type-1 icon, and keys 9 and 10 always get the same one.
     */
    private void updateVoiceButtons(int streamType) {
        boolean chinese = LocaleUtils.isChinese(getContext());
        int backgroundRes = chinese ? R.mipmap.s7 : R.mipmap.V7;
        switch (streamType) {
            case 0:
                backgroundRes = chinese ? R.mipmap.r7 : R.mipmap.F7;
                break;
            case 1:
                backgroundRes = chinese ? R.mipmap.s7 : R.mipmap.V7;
                break;
            case 2:
                backgroundRes = chinese ? R.mipmap.q7 : R.mipmap.R7;
                break;
            default:
                break;
        }
        functionHelper.setIcon(9, false, backgroundRes);
        functionHelper.setIcon(10, false, backgroundRes);
    }

    private void resetStream() {
        audioTalkView.stopStream();
    }

    private void showCallLimitDialog(boolean showUpgrade) {
        // A progress dialog still open would stay above this one, so it is closed first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Built once and made non-cancelable; the text, buttons and listener below are set again
        // on every call, so the latest showUpgrade wins.
        if (callLimitDialog == null) {
            callLimitDialog = new MessageDialog(getContext());
            callLimitDialog.setCanceledOnTouchOutside(false);
            callLimitDialog.setCancelable(false);
            callLimitDialog.show();
            callLimitDialog.titleTv.setText(StringResourceIds.WI);
            callLimitDialog.titleTv.setTextSize(14);
            callLimitDialog.titleTv.setVisibility(View.VISIBLE);
            callLimitDialog.setTitleMarginTop(28F);
            callLimitDialog.confirmBtn.setTextSize(14);
            callLimitDialog.confirmBtn.setTextColor(getResources().getColor(R.color.A));
            callLimitDialog.setContentMargins(0, 12, 0, 28);
        }

        // The upgrade form shows two strings joined by a newline and a single button; the other
        // form shows ZI with cancel and confirm.
        if (showUpgrade) {
            callLimitDialog.contentTv.setText(getString(StringResourceIds.XI) + "\n" + getString(StringResourceIds.YI));
            callLimitDialog.contentTv.setTextSize(14);
            callLimitDialog.hideCancelButton();
            callLimitDialog.confirmBtn.setText(StringResourceIds.Yf);
            callLimitDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {

                }

                @Override
                public void confirm(View v) {

                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        } else {
            callLimitDialog.contentTv.setText(StringResourceIds.ZI);
            callLimitDialog.contentTv.setTextSize(14);
            callLimitDialog.showCancelButton();
            callLimitDialog.cancelBtn.setText(StringResourceIds.M);
            callLimitDialog.cancelBtn.setTextSize(14);
            callLimitDialog.cancelBtn.setTextColor(getResources().getColor(R.color.f0));
            callLimitDialog.confirmBtn.setText(StringResourceIds.VI);
            callLimitDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {

                }

                @Override
                public void confirm(View v) {
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }

        if (!callLimitDialog.isShowing()) {
            callLimitDialog.show();
        }
    }

    /**
     * Opened after the call permission (request 104) was denied; confirm asks again while the
     * system still allows asking, otherwise it opens the app's settings.
     */
    private void showGpsPermissionDialog() {
        if (getContext() == null) return;
        if (gpsDialog == null) {
            gpsDialog = new MessageDialog(getContext());
            gpsDialog.show();
            gpsDialog.contentTv.setText(StringResourceIds.Tu);
            gpsDialog.cancelBtn.setText(StringResourceIds.M);
            gpsDialog.confirmBtn.setText(StringResourceIds.Lq);
            gpsDialog.cancelBtn.setTextColor(getResources().getColor(R.color.e));

            gpsDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View v) {
                    if (LocationUtils.isCallPermissionRequestable(getContext())) {
                        LocationUtils.requestCallPermission(getContext());
                    } else {
                        LocationUtils.openAppSettings(getContext());
                    }
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void cancel(View v) {

                }
            });
        }
        if (!gpsDialog.isShowing()) {
            gpsDialog.show();
        }
    }

    /**
     * Opened after the record permission (request 101) was denied; confirm asks again while the
     * system still allows asking, otherwise it opens the app's settings.
     */
    private void showWifiPermissionDialog() {
        if (getContext() == null) return;
        if (wifiDialog == null) {
            wifiDialog = new MessageDialog(getContext());
            wifiDialog.show();
            wifiDialog.contentTv.setText(StringResourceIds.Qu);
            wifiDialog.cancelBtn.setText(StringResourceIds.M);
            wifiDialog.confirmBtn.setText(StringResourceIds.Lq);
            wifiDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View v) {
                    if (LocationUtils.isRecordPermissionRequestable(getContext())) {
                        LocationUtils.requestRecordPermission(getContext());
                    } else {
                        LocationUtils.openAppSettings(getContext());
                    }
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void cancel(View v) {

                }
            });
        }
        if (!wifiDialog.isShowing()) {
            wifiDialog.show();
        }
    }

    /**
     * Cannot be cancelled by back or by touching outside; every call pins portrait, and a
     * dismissal through a button sets -1 again.
     */
    private void showDeviceOfflineDialog() {
        if (getContext() == null) return;
        if (deviceOfflineDialog == null) {
            deviceOfflineDialog = new MessageDialog(getContext());
            deviceOfflineDialog.show();
            deviceOfflineDialog.setCancelable(false);
            deviceOfflineDialog.setCanceledOnTouchOutside(false);
            deviceOfflineDialog.titleTv.setVisibility(View.VISIBLE);
            deviceOfflineDialog.titleTv.setText(StringResourceIds.zz);
            deviceOfflineDialog.setTitleMarginTop(29F);
            deviceOfflineDialog.contentTv.setText(StringResourceIds.UD);
            deviceOfflineDialog.setContentMargins(23, 12.6F, 23, 28.3F);
            deviceOfflineDialog.cancelBtn.setText(StringResourceIds.Uz);
            deviceOfflineDialog.confirmBtn.setText(StringResourceIds.Yf);
            deviceOfflineDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {
                }

                @Override
                public void confirm(View v) {

                }

                @Override
                public void onDismiss2(boolean clicked) {
                    if (clicked) {
                        deviceSettingsView.setOrientation(-1);
                    }
                }
            });
        }

        if (!deviceOfflineDialog.isShowing()) {
            deviceOfflineDialog.show();
        }

        deviceSettingsView.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void showRetryDialog() {
        if (getContext() == null) return;

        // Built with mode 204; its confirm button runs resetPlayback, and onHotShotConnectResult
        // closes it again.
        if (retryDialog == null) {
            retryDialog = new HotShotTipDialog(getContext());
            retryDialog.show();
            retryDialog.setMode(204);
            retryDialog.setOnConfirmListener(() -> resetPlayback());
        }

        if (!retryDialog.isShowing()) {
            retryDialog.show();
        }
        // Portrait is requested each time this dialog is shown.
        deviceSettingsView.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Reloads the preview, sets orientation -1, restarts the stream and hides the retry area, in
     * that order.
     */
    private void resetPlayback() {
        previewPresenter.reloadPreview();

        deviceSettingsView.setOrientation(-1);
        audioTalkView.startPreview();
        // 隐藏重试区域
        showPlayError(null);
    }

    /**
     * 展示提示信息
     *
     * @param prompt  提示文字内容
     * @param resId   提示图标资源
     */
    private void showPlayPrompt(String prompt, int resId) {
        Bundle bundle = new Bundle();
        bundle.putString("play_prompt", prompt);
        bundle.putInt("play_prompt_iv", resId);
        bundle.putBoolean("play_prompt_btn", true);
        EventBus.dispatch(bundleListener, bundle);

        if (!TextUtils.isEmpty(prompt) && getActivity() != null) {
            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                    (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)) {
                deviceSettingsView.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * The dialog is built once, but its listener is replaced on every call, so confirm opens the
     * latest uri.
     */
    public void showLinkDialog(@NonNull Uri uri, boolean shouldClear) {
        if (getActivity() == null) return;
        if (linkDialog == null) {
            linkDialog = new MessageDialog(getActivity());
            linkDialog.show();
            linkDialog.showCancelButton();
            linkDialog.cancelBtn.setText(StringResourceIds.M);
            linkDialog.confirmBtn.setText(StringResourceIds.nC);
            linkDialog.contentTv.setText(StringResourceIds.oC);
        }

        Intent t = new Intent(Intent.ACTION_VIEW, uri);
        MessageDialog.DialogListener listener = new MessageDialog.DialogListener() {
            @Override
            public void onDismiss2(boolean clicked) {

            }

            @Override
            public void cancel(View v) {

            }

            @Override
            public void confirm(View v) {
                // shouldClear false opens the uri through an ACTION_VIEW intent; true opens its
                // string form in BaseCommonH5Activity.
                if (!shouldClear) {
                    ActivityUtils2.startActivity(getContext(), t);
                } else {
                    String url = t.getData().toString();
                    BaseCommonH5Activity.startActivity(X35BinocularDeviceLiveControlFragment.this, url, null);
                }
            }
        };
        linkDialog.setDialogListener(listener);

        if (!linkDialog.isShowing()) {
            linkDialog.show();
        }
    }

    public void onSaveFailed() {
        showErrorTip(getResString(StringResourceIds.Kq), true);
    }

    public void onChannelClosed(int errorCode) {
        // The error code is sent in the status array for the current window, with no channel or
        // flag arrays.
        audioTalkView.updateStreamStates(null, new int[]{errorCode}, null);
    }

    public void onOpenChannelFailed(boolean isTimeout) {
        // Network state is read once at the start and used both for the message and to decide
        // whether to restart the stream.
        final boolean checkNet = getContext() != null && NetworkUtils.isConnected(getContext());

        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
        }
        // A timeout only shows a toast; otherwise no network gives the gx toast and a working
        // network opens the offline dialog. With network, in either case, the stream restarts and
        // the retry area is hidden.
        if (isTimeout) {
            deviceSettingsView.setOrientation(-1);
            ToastMaker.makeText(getContext(), getResString(StringResourceIds.j0)).show();
        } else {
            if (!checkNet) {
                deviceSettingsView.setOrientation(-1);
                ToastMaker.makeText(getContext(), getResString(StringResourceIds.gx)).show();
            } else {
                showDeviceOfflineDialog();
            }
        }

        if (checkNet) {
            audioTalkView.startPreview();
            // 隐藏重试区域
            showPlayError(null);
        }
    }

    public void onPageStateChanged(boolean onTop, boolean hasFocus) {
        // Coming on top with focus rebinds the player and reapplies lastChannel; coming on top
        // without focus only syncs functions 27 and 28 with the host's detection state.
        if (onTop) {
            if (hasFocus) {
                previewPresenter.bindPlayer(device, false, true);
                selectChannel(lastChannel);
            }

            DeviceSettingsView settingsView = this.deviceSettingsView;
            if (settingsView != null) {
                functionHelper.setPressed(27, displayHost.isDetectionOn(), false);
                functionHelper.setPressed(28, displayHost.isDetectionOn(), false);
            }
        } else {
            // Leaving with focus stops the preview once; wasStopped keeps onStop from stopping it
            // a second time.
            if (hasFocus && !wasStopped) {
                previewPresenter.onPreviewStop();
                wasStopped = true;
            }
        }
        audioTalkView.setSwitchState(onTop, hasFocus);
        previewPresenter.onVisibilityChanged(onTop, hasFocus);
    }

    @Override
    public void setPlayerControl(PlayerControl device) {
        // Kept here as well as in super, because startPlayback and onPageStateChanged pass this
        // field to previewPresenter.bindPlayer.
        this.device = device;
        super.setPlayerControl(device);
    }

    public void onTalkStateChanged(boolean canTalk) {
        // Talk is reset only while the page is visible and the device reports it can talk.
        if (getUserVisibleHint()) {
            if (canTalk) {
                audioTalkView.resetTalk();
            } else {
            }
        }
    }

    @Override
    public boolean isCalling() {
        // True from call() until onCallStateChanged or onCallStopped sets callStatus back to -1,
        // which includes the connecting state 0.
        return callStatus != -1;
    }

    private void notifyVoiceState() {
        // Sent as sticky together with notifyCallStatus on a turn to landscape, so the other
        // layout restores the picker row and voice through onEvent.
        Bundle bundle = new Bundle();
        bundle.putBoolean("change_voice_menu_open", changeVoiceMenuOpen);
        bundle.putInt("call_voice_type", voiceType);
        EventBus.sendSticky(this, bundle);
    }

    public void onReset() {
        PlayerViewActions.reset(this);
    }

    public void onLteWarning() {
    }

    public boolean prepareSwitch() {
        // The active call is cancelled only when the password check passes; onSwitchPrepared runs
        // either way.
        boolean isSwitch = audioTalkView.checkPassword(getResString(StringResourceIds.aC));
        if (isSwitch && callStatus != -1) {
            audioTalkView.cancelCall();
        }
        onSwitchPrepared();
        return isSwitch;
    }

    public void onSwitchPrepared() {

    }

    public boolean switchPlayMode(boolean toLive) {
        // A hidden page always allows the switch; a visible one allows it only when the v4
        // password check passes.
        if (!getUserVisibleHint()) {
            return true;
        }

        if (!audioTalkView.checkPassword(getResString(StringResourceIds.v4))) {
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty result array, as on a cancelled request, is ignored; a negative first result
        // means the first permission was denied.
        if (grantResults.length > 0) {
            if (requestCode == 104) {
                if (grantResults[0] < 0) {
                    showGpsPermissionDialog();
                }
                return;
            } else if (requestCode == 101) {
                if (grantResults[0] < 0) {
                    showWifiPermissionDialog();
                }
                return;
            }
        }
    }

    /**
     * Closing the answer dialog refreshes the message dialog's audio list, so recordings added
     * there show up in it.
     */
    private void onMessageDialogDismiss(DialogInterface dialog) {
        if (messageDialog != null) {
            messageDialog.refreshAudioList();
        }
    }

    private void sendLteFlow(float flow) {
        Bundle bundle = new Bundle();
        bundle.putFloat("lte_flow", flow);
        EventBus.dispatch(bundleListener, bundle);
    }

    /**
     * 展示通话中UI
     */
    private void showCallingState() {
        // Shows the p7 icon and the pulse, and blocks the call button until onCallStateChanged
        // enables it again.
        mCallIv.setImageResource(R.mipmap.p7);
        startCallWave();
        callButtonHelper.setEnabled(false);
    }

    /**
     * 展示空闲通话UI
     */
    private void showIdleCallState() {
        // Restores the o7 icon and the normal call layout, stops the pulse and enables the call
        // button.
        mCallIv.setImageResource(R.mipmap.o7);
        mCallingLl.setVisibility(View.GONE);
        mCallNormalLl.setVisibility(View.VISIBLE);
        mCallIv.clearAnimation();
        callButtonHelper.setEnabled(true);
    }

    /**
     * 展示留言UI
     */
    private void showMessageDialog() {
        // Built once with type 1; picking an audio dismisses the dialog and plays that answer
        // through audioTalkView.
        if (messageDialog == null) {
            messageDialog = new BinocularMessageDialog(getContext(), 1, new BinocularMessageDialog.Listener() {
                @Override
                public void onAudioSelected(LocalAudioAnswerInfo audioInfo) {
                    messageDialog.dismiss();
                    audioTalkView.playAnswerAudio(audioInfo);
                }

                @Override
                public void onAddAudio(List<LocalAudioAnswerInfo> audioAnswerInfos) {
                    // Adding an audio needs the call permission first; without it request 104 is
                    // sent and the answer dialog stays closed.
                    if (!LocationUtils.hasCallPermission(getContext())) {
                        requestPermissions(PermissionConstants.CALL, 104);
                        return;
                    }
                    showAudioAnswerDialog(audioAnswerInfos);
                }
            });
            messageDialog.show();
        }
        if (!messageDialog.isShowing()) {
            messageDialog.show();
        }
    }

    private void showAudioAnswerDialog(List<LocalAudioAnswerInfo> localAudioAnswerInfos) {
        if (audioAnswerDialog == null) {
            audioAnswerDialog = new AudioAnswerDialog(getContext());
            audioAnswerDialog.setOnDismissListener(dialog -> {
                onMessageDialogDismiss(dialog);
            });
        }
        // The list is set before show, so a reused dialog always shows the latest list.
        audioAnswerDialog.setAudioList(localAudioAnswerInfos);

        if (!audioAnswerDialog.isShowing()) {
            audioAnswerDialog.show();
        }
    }

    /**
     * 通信状态变更回调
     *
     * @param calling  是否通话中
     * @param withTalk 是否同时开启对讲
     */
    @Override
    public void onCallStateChanged(boolean calling, boolean withTalk) {
        //只有当前界面可见的时候才可以接收控制回调
        if (!isResumed()) return;
        // A connected call is stored as 2, not 1; both branches send the new status and enable the
        // call button again.
        if (calling) {
            //通话中
            showCallingUi(withTalk);
            audioTalkView.startTalk();
            callStatus = 2;
        } else {
            //未通话
            showIdleCallState();
            deviceSettingsView.setOrientation(-1);
            showToast(StringResourceIds.wp);
            callStatus = -1;
        }

        notifyCallStatus();
        callButtonHelper.setEnabled(true);
    }

    //动画
    private void initAnimations() {
        // Scales each wave view from 1 to 1.3 around its center; the set's 500 ms duration applies
        // to the scale, which repeats without end until clearAnimation.
        pulseAnimationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);
        pulseAnimationSet.setDuration(500);
        pulseAnimationSet.addAnimation(scaleAnimation);
    }

    public void onChannelSignal(boolean hasSignal) {
        // The channel's signal state is passed on to the bundle listeners without changing
        // anything on this page.
        Bundle bundle = new Bundle();
        bundle.putBoolean("device_channel_signal", hasSignal);
        EventBus.dispatch(bundleListener, bundle);
    }

    public void onTimeZoneUpdated() {

    }

    public void onPlayerReady() {

    }

    public void onLightOn() {

    }

    public void onWakeUp() {

    }

    public void showDeviceStateDialog(@NonNull DeviceWrapper device, boolean isLifeCycle) {
        // Built once with a cancel button; the content and confirm text switch on isLifeCycle each
        // call, and only the other case refreshes the device on confirm.
        if (deviceStateDialog == null) {
            deviceStateDialog = new MessageDialog(getActivity());
            deviceStateDialog.show();
            deviceStateDialog.titleTv.setVisibility(View.VISIBLE);
            deviceStateDialog.titleTv.setText(StringResourceIds.Kd);
            deviceStateDialog.setContentMargins(-1, 15, -1, 15);

            deviceStateDialog.confirmBtn.setTextColor(getResources().getColor(R.color.A));

            deviceStateDialog.showCancelButton();
            deviceStateDialog.cancelBtn.setText(StringResourceIds.M);
        }
        if (!deviceStateDialog.isShowing()) {
            deviceStateDialog.show();
        }
        deviceStateDialog.contentTv.setText(isLifeCycle ? StringResourceIds.ai : StringResourceIds.Zh);
        deviceStateDialog.confirmBtn.setText(isLifeCycle ? StringResourceIds.f : StringResourceIds.k);
        deviceStateDialog.setDialogListener(new MessageDialog.DialogListener() {
            @Override
            public void confirm(View v) {
                if (isLifeCycle) return;
                audioTalkView.refreshDevice();
            }

            @Override
            public void onDismiss2(boolean clicked) {

            }

            @Override
            public void cancel(View v) {

            }
        });
    }

    public void onRecordStopped() {

    }

    public void onPtzSupported(boolean support) {

    }

    public void onFunctionProgress(int key, float position, boolean isPressed) {

    }

    @Override
    public void setControlsEnabled(boolean fullscreen) {
        // The flag enables or disables the whole bar; pressed sound buttons 30 and 31 are toggled
        // off each time, and when disabling, function 90 is toggled whatever its state.
        this.functionHelper.setEnabled(fullscreen);

        FunctionViewInfo micViewInfo = this.functionHelper.getFunction(30);
        if (micViewInfo != null && micViewInfo.isPressed()) {
            this.functionHelper.toggleFunction(micViewInfo);
        }

        FunctionViewInfo muteViewInfo = this.functionHelper.getFunction(31);
        if (muteViewInfo != null && muteViewInfo.isPressed()) {
            this.functionHelper.toggleFunction(muteViewInfo);
        }

        if (!fullscreen) {
            FunctionViewInfo autoZoomInfo = this.functionHelper.getFunction(90);
            this.functionHelper.toggleFunction(autoZoomInfo);
        }
    }

    public void onCallLimit(boolean isSingle, boolean isSuspend, boolean isOverflow) {
        // Overflow shows the upgrade form; single shows the two-button form; suspend closes any
        // progress dialog and shows the bJ toast; any other case shows the upgrade form.
        if (isOverflow) {
            showCallLimitDialog(true);
        } else {
            if (isSingle) {
                showCallLimitDialog(false);
            } else {
                if (isSuspend) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    ToastMaker.makeText(getContext(), getString(StringResourceIds.bJ)).show();
                } else {
                    showCallLimitDialog(true);
                }
            }
        }
    }

    /**
     * Always returns the call area to idle; turnOffWireFunction also turns detection off in the
     * host, releases functions 27 and 28 and stops detection.
     */
    public void resetCallUi(boolean turnOffWireFunction) {
        showIdleCallState();

        if (turnOffWireFunction) {
            DeviceSettingsView settingsView = this.deviceSettingsView;
            if (settingsView != null) {
                displayHost.setDetectionOn(false);
            }
            functionHelper.setPressed(27, false, false);
            functionHelper.setPressed(28, false, false);

            audioTalkView.setDetectionState(false, false);
        }
    }

    @Override
    public Object onEvent(Bundle invoker) {
        if (invoker == null) return null;
        // The picker row follows "change_voice_menu_open", and the voice icons are redrawn only
        // while this page is in a call (status 1 or 2).
        if (invoker.containsKey("call_voice_type")) {
            changeVoiceMenuOpen = invoker.getBoolean("change_voice_menu_open");
            mChangeVoiceLl.setVisibility(changeVoiceMenuOpen ? View.GONE : View.VISIBLE);
            mVoiceTypeLl.setVisibility(changeVoiceMenuOpen ? View.VISIBLE : View.GONE);
            voiceType = invoker.getInt("call_voice_type");
            //通话中
            if (callStatus == 2 || callStatus == 1) {
                updateVoiceIcons();
            }
        }
        if (invoker.containsKey("call_status")) {
            int status = invoker.getInt("call_status");
            // A status equal to the one held changes nothing; otherwise 0 shows the connecting
            // icon and pulse, 1 and 2 switch to the in-call layout (2 also starts talk when
            // "call_action" is true), and any other value, -1 included, returns to idle.
            if (callStatus != status) {
                switch (status) {
                    case 0:
                        functionHelper.setPressed(functionHelper.getFunction(18), false, false);
                        mCallIv.setImageResource(R.mipmap.t8);
                        startCallWave();
                        break;
                    case 1:
                        functionHelper.toggleFunction(functionHelper.getFunction(18));
                        showCallingUi(false);
                        break;
                    case 2:
                        if (invoker.containsKey("call_action") && invoker.getBoolean("call_action")) {
                            audioTalkView.startTalk();
                        }
                        functionHelper.toggleFunction(functionHelper.getFunction(18));
                        showCallingUi(false);
                        break;
                    default:
                        resetCallUi(false);
                        break;
                }
                // The new status is stored only after its UI is applied, so the calls above still
                // see the old value.
                callStatus = status;
            }
        }
        if (invoker.containsKey("calling_fail_status")) {
            // Only the key's presence counts; the call is placed by the next onPlaySuccess, or
            // dropped by the next onPlayError.
            callPending = true;
        }
        return null;
    }

    public void onLiveModeChanged(boolean isLive) {

    }

    public void onScreenshotSaving(boolean isScreenshotSaving) {

    }

    public void onLocation(double lng, double lat) {
        // Forwarded to PlayerViewActions with longitude first.
        PlayerViewActions.setLocation(this, lng, lat);
    }

    /**
     * 开始类似于脉冲的动画
     */
    private void startCallWave() {
        // Does nothing when the view is gone, or when the animation cannot be loaded because no
        // activity is attached.
        if (mCallIv == null) return;
        if (callWaveAnimation == null && getActivity() != null) {
            callWaveAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.h);
        }
        if (callWaveAnimation == null) return;
        mCallIv.startAnimation(callWaveAnimation);
    }

    public void selectChannel(int channel) {
        // While the player holds any lock, the request is ignored and lastChannel keeps its old
        // value.
        if (device != null && device.getLockCount() > 0) return;
        lastChannel = channel;
        deviceSettingsView.setChannel(channel);
    }

    public void onCaptureRequested() {
    }

    public void onFullScreenChanged() {
    }

    public void onSettingsChanged() {
    }

    public void onFocusReset() {
    }

    public void onNightMode() {
    }

    public void onLightOff() {
    }

    public void onPanoramaReady() {
    }

    public void onRecordRequested() {
    }

    public void onMuteChecked(boolean isChecked) {

    }

    public void onAutoTrackStopped() {

    }

    public void onCruiseStatus(int cruiseStatus) {

    }

    public void onCruiseFinished() {

    }

    public void onDisplayModeChanged(boolean showAsset, int bufferPercent, int mode) {
        // The mode value is used as the channel for audioTalkView and the display mode for the
        // presenter; playbackStarted makes only the first call start playback.
        audioTalkView.selectChannel(mode);
        previewPresenter.setDisplayMode(mode);
        if (!playbackStarted) {
            playbackStarted = true;
            startPlayback();
        }
    }

    public void onSleepModeChanged() {
    }

    public void onPlaybackHidden() {

    }

    public void onSirenStopped() {

    }

    public void onPtzStop() {

    }

    public void onModesChanged(int palyMode, int historyMode, int smartHomeMode, int liveMode) {

    }

    public void onPlayerReleased() {

    }

    @Override
    public void onStreamTypeChanged(int streamType) {
        updateVoiceButtons(streamType);
    }

    /**
     * 切换音频流类型
     *
     * @param streamType 音频流类型
     * @return 是否切换成功
     */
    public boolean switchStreamType(int streamType) {
        boolean result = audioTalkView.switchStreamMode(streamType);
        updateVoiceButtons(streamType);
        return result;
    }

    public void onPushToTalkChecked(boolean isPPTChecked) {

    }

    public void onAlarmCleared() {

    }

    public void addStreamTypeFunction() {
        // Key 9 is inserted at position 0 only when it is missing, so repeated calls do not add it
        // twice.
        FunctionViewInfo streamTypeInfo = functionHelper.getFunction(9);
        if (!functionInfos.contains(streamTypeInfo)) {
            functionHelper.insertFunction(9, functionInfos, 0, false, functionAdapter);
        }
    }

    public void onDeviceOffline() {
    }

    public void onDataLoadStart() {
    }

    public void onMessageSupported(boolean messageSupported) {
    }

    public void removeStreamTypeFunction() {
        functionHelper.removeFunction(9, functionInfos);
    }

    public void closeAndBack() {
        if (getActivity() == null) return;
        // The speaker is turned off before the activity handles back.
        audioTalkView.setSpeakerOn(false);
        getActivity().onBackPressed();
    }

    public void onTimeSynchronised(boolean synchronised) {

    }

    public void onSaveResult(boolean success) {

    }

    @Override
    public void openUri(@NonNull Uri uri) {

    }

    @Override
    public void showHotShotListDialog(@NonNull List<APHotShotInfo> info) {
        if (getContext() == null) return;
        // Built once; dismissal sets orientation -1, and tapping an item closes the list and opens
        // that hot shot's details.
        if (hotShotDialog == null) {
            hotShotDialog = new HotShotListDialog(getContext());
            hotShotDialog.show();
            hotShotDialog.setListener(new HotShotListDialog.Listener() {
                @Override
                public void onDismissed() {
                    deviceSettingsView.setOrientation(-1);
                }

                @Override
                public void onItemClick(int pos, APHotShotInfo info) {
                    hotShotDialog.dismiss();
                    showHotShotInfo(info);
                }
            });
        }
        // The data is set before show, and portrait is requested each time the list is shown.
        hotShotDialog.setData(info);
        if (!hotShotDialog.isShowing()) {
            hotShotDialog.show();
        }
        deviceSettingsView.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void showHotShotInfo(APHotShotInfo info) {
        if (getContext() == null) return;
        // Confirm asks the presenter to connect; a true result shows retryDialog until
        // onHotShotConnectResult closes it. Cancel reopens the list.
        if (hotShotDetailDialog == null) {
            hotShotDetailDialog = new HotShotInfoDialog(getContext());
            hotShotDetailDialog.show();
            hotShotDetailDialog.setListener(new HotShotInfoDialog.Listener() {
                @Override
                public void onConfirm(APHotShotInfo info) {
                    if (previewPresenter.connectHotShot(info)) {
                        showRetryDialog();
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
        hotShotDetailDialog.setInfo(info);

        if (!hotShotDetailDialog.isShowing()) {
            hotShotDetailDialog.show();
        }
        deviceSettingsView.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void initView() {
        // initFunctionBar must run first: it creates functionAdapter, which bindAdapter below and
        // the call helpers' bar rely on.
        initFunctionBar();
        previewPresenter.initViews();
        // With auto-play, onDisplayModeChanged starts playback once and startPlayback then runs a
        // second time directly.
        if (isAutoPlay()) {
            onDisplayModeChanged(false, 0, getChannel());
            previewPresenter.startPreview();

            startPlayback();
        }

        // 注册功能列表刷新通知
        functionHelper.bindAdapter(functionAdapter);
        // 设置对讲布局
        this.callButtonHelper = new CallButtonHelper(getActivity(), mCallLl);
        functionHelper.addButtonHelper(callButtonHelper);
        callButtonHelper.setEnabled(functionHelper.isEnabled());
        this.messageButtonHelper = new CallButtonHelper(getActivity(), mMessageLl);
        functionHelper.addButtonHelper(messageButtonHelper);
        messageButtonHelper.setEnabled(functionHelper.isEnabled());
        // 注册事件总线
        EventBus.register(this);
        EventBus.register(bundleListener);
        // wasStopped is cleared so the next stop calls onPreviewStop again, and load logging in
        // onPlayError resumes.
        wasStopped = false;
        PreviewPlotLogger.clean();
    }

    /**
     * 初始化功能条
     */
    private void initFunctionBar() {
        // The pulse set must exist before any voice icon update, and the adapter created by
        // initFunctionItems must exist before it is set on the RecyclerView.
        initAnimations();
        // 初始化按键功能列表
        initFunctionItems();
        mDisplayFunctionControlTopRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mDisplayFunctionControlTopRv.setAdapter(functionAdapter);
    }

    private void initFunctionItems() {
        // The width is 0 when the content view is missing or not yet laid out; it is passed to the
        // adapter as the item size bound.
        int widthMax = getContentView() == null ? 0 : getContentView().getWidth();
        FunctionViewInfo talkFunction = functionHelper.getFunction(27);

        /* 对讲 */
        if (deviceSettingsView != null) {
            // 恢复对讲状态
            functionHelper.setPressed(27, displayHost.isDetectionOn(), false);
            functionHelper.setPressed(28, displayHost.isDetectionOn(), false);
        }
        // Fixed order on the bar: 27, 24, 30, 109.
        functionInfos.add(talkFunction);
        functionInfos.add(functionHelper.getFunction(24));
        functionInfos.add(functionHelper.getFunction(30));
        functionInfos.add(functionHelper.getFunction(109));
        // the buttons' words: call, record, sound, full screen
        talkFunction.setContentResId(R.string.lens_call);
        functionHelper.getFunction(24).setContentResId(R.string.lens_record);
        functionHelper.getFunction(30).setContentResId(R.string.lens_sound);
        functionHelper.getFunction(109).setContentResId(R.string.lens_full_screen);
        // 适配器初始化
        functionAdapter = new DisplayFunctionRecyclerAdapter(getContext());
        functionAdapter.setItemSize(1, widthMax);
        functionAdapter.setOnFunctionClickListener(this);
        functionAdapter.setData(functionInfos);
    }

    @Override
    public void setChannelMap(Map<Integer, Integer> map) {
        // Ignored until showStreamMenu has built the popup, and when the map is null.
        if (streamTypePopup == null) return;
        if (map != null) {
            List<MultiItemData> items = new ArrayList<>();
            // Each key becomes the item value and its mapped number the title; the list is then
            // reversed, so the last key met while iterating the map is shown first.
            for (int key : map.keySet()) {
                MultiItemData data = new MultiItemData();
                data.setValue(key);
                data.setTitle(map.get(key) + "");
                items.add(data);
            }
            Collections.reverse(items); // 逆转数据

            streamTypePopup.setItems(items);
            streamTypePopup.showContent();
        }
    }

    @Override
    public void onCallStopped(boolean inCall) {
        // Talk stops, the page goes idle, and inCall decides whether detection is also turned off;
        // the idle status is then sent to other listeners.
        audioTalkView.stopTalk();
        callStatus = -1;
        resetCallUi(inCall);
        notifyCallStatus();
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        // The arguments reach both presenters as soon as they are set, before the view is built.
        super.setArguments(args);
        if (args != null) {
            previewPresenter.initArguments(args);
            audioTalkView.restoreState(args);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning to landscape closes the voice menu and both audio dialogs, then sends the voice
        // and call state so the landscape layout can restore them.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (voiceMenuPopup != null && voiceMenuPopup.isShowing()) {
                voiceMenuPopup.dismiss();
            }

            if (audioAnswerDialog != null && audioAnswerDialog.isShowing()) {
                audioAnswerDialog.dismiss();
            }

            if (messageDialog != null && messageDialog.isShowing()) {
                messageDialog.dismiss();
            }

            notifyVoiceState();
            notifyCallStatus();

            if (getUserVisibleHint()) {
                // The first landscape use is recorded once; the landscape functions are reset each
                // time while visible.
                if (!HabitPrefs.isLandscapeUsed()) {
                    HabitPrefs.setLandscapeUsed(true);
                }
                audioTalkView.resetLandscapeFunction();
            }
        }

        // The channel popup is closed on every configuration change, not only on a turn to
        // landscape.
        if (streamTypePopup != null && streamTypePopup.isShowing()) {
            streamTypePopup.dismiss();
        }
        if (getUserVisibleHint()) {
        }
        Log.d(TAG, "onConfigurationChanged: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            audioTalkView.onResume();
            previewPresenter.onResume();

            if (isAutoPlay()) {
                // The stream restarts only when it is not already live and startPreview reports
                // success; only then are the error and prompt areas cleared.
                boolean playing = !audioTalkView.isLive() && audioTalkView.startPreview();
                if (playing) {
                    // 隐藏重试区域
                    showPlayError(null);
                    showPlayPrompt(null, 0); // 隐藏提示区域
                    previewPresenter.onPreviewReady();
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Presenters are paused before super; the stream stays open only when background play is
        // enabled, while talk, detection and answer playback are always stopped.
        if (getUserVisibleHint()) {
            audioTalkView.onPause();
            previewPresenter.onPause();

            if (!audioTalkView.isBackgroundPlayEnabled()) {
                audioTalkView.stopStream();
            }

            audioTalkView.resetTalk();
            audioTalkView.setDetectionState(false, true);

            if (audioAnswerDialog != null) {
                audioAnswerDialog.stopAllAudio();
            }
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the preview only if onPageStateChanged has not done so already.
        if (!wasStopped) {
            previewPresenter.onPreviewStop();
            wasStopped = true;
        }
    }

    @Override
    public void onDestroyView() {
        KeyboardUtils.unregisterSoftInputChangedListener(getActivity().getWindow());

        // An active call is cancelled before the stream is stopped.
        if (callStatus != -1) {
            audioTalkView.cancelCall();
        }
        audioTalkView.stopStream();
        if (voiceMenuPopup != null) {
            if (voiceMenuPopup.isShowing()) {
                voiceMenuPopup.dismiss();
            }
            voiceMenuPopup = null;
        }
        if (wifiDialog != null) {
            if (wifiDialog.isShowing()) {
                wifiDialog.dismiss();
            }
            wifiDialog = null;
        }
        if (gpsDialog != null) {
            if (gpsDialog.isShowing()) {
                gpsDialog.dismiss();
            }
            gpsDialog = null;
        }
        if (deviceStateDialog != null) {
            if (deviceStateDialog.isShowing()) {
                deviceStateDialog.dismiss();
            }
            deviceStateDialog = null;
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

        if (hotShotDetailDialog != null) {
            if (hotShotDetailDialog.isShowing()) {
                hotShotDetailDialog.dismiss();
            }
            hotShotDetailDialog = null;
        }

        if (deviceOfflineDialog != null) {
            if (deviceOfflineDialog.isShowing()) {
                deviceOfflineDialog.dismiss();
            }
            deviceOfflineDialog = null;
        }

        if (retryDialog != null) {
            if (retryDialog.isShowing()) {
                retryDialog.dismiss();
            }
            retryDialog = null;
        }

        if (linkDialog != null) {
            if (linkDialog.isShowing()) {
                linkDialog.dismiss();
            }
            linkDialog = null;
        }

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }

        if (callLimitDialog != null) {
            if (callLimitDialog.isShowing()) {
                callLimitDialog.dismiss();
            }
            callLimitDialog = null;
        }

        if (messageDialog != null) {
            if (messageDialog.isShowing()) {
                messageDialog.dismiss();
            }
            messageDialog = null;
        }

        if (audioAnswerDialog != null) {
            if (audioAnswerDialog.isShowing()) {
                audioAnswerDialog.dismiss();
            }
            audioAnswerDialog = null;
        }

        // Both bus listeners are unregistered after super, so no bundle reaches them once the view
        // is gone.
        super.onDestroyView();
        // 释放事件总线监听
        EventBus.unregister(this);
        EventBus.unregister(bundleListener);

        callButtonHelper = null;
        messageButtonHelper = null;
        selectedChannels.clear();

        recordedChannels.clear();

        // Drops these three LiveDataBus keys when the view is destroyed.
        LiveDataBus.get().remove("detection_setting_item_det_alarm_on_off");
        LiveDataBus.get().remove("ptz_setting_item_ptz_focus_on-off");
        LiveDataBus.get().remove("item_det_alarm_sound_setting_sound_select_on_off");
    }

    @Override
    public void showLoading() {
        // The dialog is created only while an activity is attached; without one, nothing is shown.
        if (loadingDialog == null && getActivity() != null) {
            loadingDialog = new LoadingDialog2(getActivity());
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRegionsChanged(int layout, int[] channels, int[] statuses, int[] flags) {
        if (getUserVisibleHint()) {
            // Layout 2 resets lastChannel to 0 while the page is visible; the stream states are
            // updated in every case.
            if (layout == 2) {
                lastChannel = 0;
            }
        }
        audioTalkView.updateStreamStates(channels, statuses, flags);
    }

    public void onZoomReset() {

    }

    @Override
    public void onZoomChanged(float scale, boolean fromUser) {

    }

    public void onPresetSaved() {

    }

    public void onDeviceUpdated(DeviceWrapper wrapper, int channel, boolean changed) {

    }

    @Override
    public void showAd(ADInfo.DataBean bean, int position, boolean visible) {

    }

    public void onLightStateChanged(boolean first, boolean second, boolean third) {

    }

    public void onDeviceInfo(DeviceWrapper wrapper, int channel, String info) {

    }

    public void onDetectionChanged() {

    }

    @Override
    public String getKey() {
        // Key this page registers under with EventBus.register(this).
        return "Live";
    }

    // ---- the view contracts (PreviewView, PlaybackControlView, DeviceDetailView, DeviceView) ----

    /** The snapshot and record marks the display presenter sets on the bar. */
    private final ControlBar controlBar = new ControlBar() {
        @Override
        public void setMode(int mode) {
            functionHelper.setPressed(24, mode != 0, false);
        }

        @Override
        public void playSnapshotAnimation() {
            SoundManager.getInstance().playClick();
        }

        @Override
        public void showRecordingState() {
            functionHelper.setPressed(24, true, false);
        }
    };

    @Override
    public void bindDevice(@NonNull DeviceWrapper deviceWrapper, boolean isRefreshMenu) {
    }

    @Override
    public void bindDevice(DeviceWrapper deviceWrapper, int pageIndex, boolean isMultiMode) {
    }

    @Override
    public ControlBar getControlBar() {
        return controlBar;
    }

    @Override
    public ConnectionReporter getConnectionReporter() {
        // Connection reports go to the settings panel from X35DisplayFragment.
        return getSettingsPanel();
    }

    @Override
    public boolean isRecordingNow() {
        return isRecording();
    }

    @Override
    public void setOrientation(int orientation) {
        // Unlike the direct deviceSettingsView calls elsewhere, this path does nothing when the
        // view is missing.
        if (deviceSettingsView != null) {
            deviceSettingsView.setOrientation(orientation);
        }
    }

    @Override
    public void changeOrientation(int orientation) {
        setOrientation(orientation);
    }

    @Override
    public void exitFullscreen() {
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        // Full screen asks for sensor landscape; leaving it asks for portrait.
        setOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void setChannel(int channel) {
        selectChannel(channel);
    }

    @Override
    public void previewChannel(int channel) {
        selectChannel(channel);
    }

    @Override
    public boolean isChannelValid(int channel) {
        // Only the page's current channel is valid. Example: with getChannel() 1, channel 1 is
        // valid while 0 and -1 are not.
        return channel >= 0 && channel == getChannel();
    }

    @Override
    public void showChannelDialog(View anchor) {
        showStreamMenu(anchor);
    }

    @Override
    public void showDisplayModeWindow(View anchor) {
        showVoiceMenu(anchor);
    }

    /** The stream's answer (code 0): the loading spinner goes and the screen shows the video. */
    @Override
    public void onPlayStatus(boolean success, int channel, int code) {
        // Only code 0 for the current channel counts, and only while an activity exists to post to
        // the UI thread.
        if (code != 0 || channel != getChannel() || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // the answer may come after the page left its screen
            if (success && deviceSettingsView != null && isAdded()) {
                // The GL surface is cast to JAGLSurfaceView to reach its loading mask for this
                // channel.
                LoadingMask mask = ((JAGLSurfaceView) deviceSettingsView.getGLSurface()).getILoadingMask();
                if (mask != null) {
                    mask.hideLoading(channel);
                }
                onStartPlay();
            }
        });
    }

    @Override
    public void onPlayStart() {
        onStartPlay();
    }

    @Override
    public void onStopPlay() {
        if (deviceSettingsView != null) {
            deviceSettingsView.onStopPlay();
        }
    }

    @Override
    public void showAlert(boolean alertOnce, String deviceId, boolean alertOnDestroy) {
        if (deviceSettingsView != null) {
            deviceSettingsView.showAlert(alertOnce, deviceId, alertOnDestroy);
        }
    }

    @Override
    public void showCaptureResult(boolean success, String path, boolean toAlbum) {
        showAlert(success, path, toAlbum);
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

    @Override
    public void refreshModelFeatures() {
        refreshView();
    }

    @Override
    public void updateLayout() {
        refreshView();
    }

    @Override
    public void dismissLoading() {
        hideLoading();
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void clearProgress() {
        hideLoading();
    }

    @Override
    public void showTips(String tips) {
        showErrorTip(tips, false);
    }

    @Override
    public void onChannelError(int channel, int errorCode) {
        // a negative code is an error; the others tell the channel's first frame shown
        if (errorCode < 0) {
            onPlayError(errorCode, channel);
        }
    }

    @Override
    public void onPositionChanged(int cid, int channel) {
        // The cid is used as the error status for the given channel.
        onPlayError(cid, channel);
    }

    @Override
    public void onError() {
        // The Xy string marks the error as retryable, so showPlayError sets "play_need_connect"
        // and stops the stream when a network exists.
        showPlayError(getResString(StringResourceIds.Xy));
    }

    @Override
    public void showPreviewError() {
        onError();
    }

    @Override
    public void showRetry() {
        onError();
    }

    @Override
    public void hideError() {
        showPlayError(null);
    }

    @Override
    public void hideRetry() {
        showPlayError(null);
    }

    /** The sound of the video: functions 30 and 31 show it. */
    @Override
    public void setMuted(boolean muted) {
        // The two buttons show sound on, so they are pressed when not muted.
        functionHelper.setPressed(30, !muted, false);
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
    public void showSoundState(boolean on) {
        setMuted(!on);
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        functionHelper.setFunctionEnabled(30, enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        functionHelper.setEnabled(enabled);
    }

    @Override
    public void setButtons(boolean isHorizon, boolean isLoading) {
        // The bar is disabled while loading; isHorizon is not read.
        functionHelper.setEnabled(!isLoading);
    }

    @Override
    public void setRecording(boolean recording) {
        // Function 24 is the record button, so recording keeps it pressed.
        functionHelper.setPressed(24, recording, false);
    }

    @Override
    public void onRecordStart() {
        setRecording(true);
    }

    @Override
    public void hideRecordProgress() {
        showPlayPrompt(null, 0);
    }

    @Override
    public void updateRecordTime(long time) {
        showRecordDuration(true, time);
    }

    @Override
    public void onTimeUpdated(boolean enabled, long totalSeconds) {
        // Seconds are turned into milliseconds here, and showRecordDuration divides them back.
        showRecordDuration(enabled, totalSeconds * 1000);
    }

    /** The talk presenter is ready: the call button takes taps. */
    @Override
    public void onTalkReady() {
        // The call button is enabled only while idle; during a call it stays as the call UI left
        // it.
        if (callButtonHelper != null && callStatus == -1) {
            callButtonHelper.setEnabled(true);
        }
    }

    @Override
    public void onAlarmStarted() {
        showToast(StringResourceIds.af);
    }

    @Override
    public void showAlarmConfirmDialog() {
        // No dialog is shown; the stop request goes straight to audioTalkView.
        audioTalkView.onStopRequest();
    }

    @Override
    public void showPasswordDialog(@NonNull DeviceWrapper deviceWrapper, boolean isNvr) {
        // Shows the retryable Xy error instead of a password dialog.
        showPlayError(getResString(StringResourceIds.Xy));
    }

    @Override
    public void setStreamType(int quality) {
        updateVoiceButtons(quality);
    }

    @Override
    public void switchStream() {
        // Toggles between types 0 and 1; any other type switches to 0. Example: 2 gives 0, and 0
        // gives 1.
        audioTalkView.switchStreamMode(audioTalkView.getStreamType() == 0 ? 1 : 0);
    }

    @Override
    public void setLocation(double latitude, double longitude) {
        // The call order is swapped into onLocation's longitude-then-latitude order.
        onLocation(longitude, latitude);
    }

    @Override
    public void shareUri(@NonNull Uri uri) {
        showLinkDialog(uri, false);
    }

    @Override
    public void showImage(@NonNull Uri uri, boolean isVideo) {
        showLinkDialog(uri, false);
    }

    @Override
    public void stopPlay() {
        audioTalkView.stopStream();
    }

    @Override
    public void pausePlay() {
        audioTalkView.stopStream();
    }

    @Override
    public void resumePlay() {
        audioTalkView.startPreview();
    }

    @Override
    public void resetPlayer() {
        resetPlayback();
    }

    @Override
    public void resetState() {
        resetCallUi(false);
    }

    @Override
    public void resetControls() {
        resetCallUi(false);
    }

    @Override
    public void release() {
        audioTalkView.stopStream();
    }

    @Override
    public void onHotShotConnectResult(boolean success) {
        // The dialog is closed on any result and shown again only on failure.
        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
        }
        if (!success) {
            showRetryDialog();
        }
    }

    @Override
    public void showHotShots(@NonNull List<APHotShotInfo> hotShots) {
        showHotShotListDialog(hotShots);
    }

    /*
     * What the preview presenters tell of functions this page has no view for (no ads, cloud desk,
     * PTZ, panorama, light, zoom, mirror, battery, card format, trial or title views on the
     * doorbell's live bar): nothing to show.
     */

    @Override
    public void updateStatus(boolean needRestore, boolean soundOpenEnable, boolean isSoundOpen) {
    }

    @Override
    public void updateFlags(boolean isSelect, boolean isOnline, boolean isAdShow) {
    }

    @Override
    public void setPageIndex(int pageIndex) {
    }

    @Override
    public void showDeviceName(DeviceWrapper deviceWrapper, int isSelect, String title) {
    }

    @Override
    public void setVisibleFlag(boolean isShow) {
    }

    @Override
    public void hideBottom() {
    }

    @Override
    public void showTitle(String deviceName, int state, boolean isOutDoor) {
    }

    @Override
    public void setVolume(float volume) {
    }

    @Override
    public void attachViews(View floatView, View extraView) {
    }

    @Override
    public void setRatioState(int isAutoRatio, float ratio, boolean isHorizon) {
    }

    @Override
    public void showSnapshot() {
    }

    @Override
    public void onSnapshot() {
    }

    @Override
    public void onStartSnapshot() {
    }

    @Override
    public void swapViews(View glSurface, View root) {
    }

    @Override
    public void hidePanel() {
    }

    @Override
    public void setRotated(boolean rotated) {
    }

    @Override
    public void setProgress(int progress) {
    }

    @Override
    public void setPageSwipeEnabled(boolean enabled) {
    }

    @Override
    public void showMirrorState(boolean mirror) {
    }

    @Override
    public void showFirmwareTip() {
    }

    @Override
    public void setZoom(float zoom) {
    }

    @Override
    public void showCloudExpireTip(boolean show) {
    }

    @Override
    public void onBatteryChanged(String status, int value, boolean charging) {
    }

    @Override
    public void setBatteryLevel(int level) {
    }

    @Override
    public void onDigitalZoomSupported(int zoomLevel, float digitalRatio, boolean support) {
    }

    @Override
    public void onDigitalZoomClosed() {
    }

    @Override
    public void showDigitalZoomGuide() {
    }

    @Override
    public void showFloatAd(View floatView, View extraView) {
    }

    @Override
    public void hideFloatAd() {
    }

    @Override
    public void showBannerAd(View bannerView, View extraView) {
    }

    @Override
    public void hideBannerAd() {
    }

    @Override
    public void onCloudAdClicked(ADInfo.DataBean bean, int position, boolean isFloat) {
    }

    /**
     * Quality maps fill the channel popup through setChannelMap, so they are ignored until that
     * popup has been opened once.
     */
    @Override
    public void onQualitiesLoaded(Map<Integer, Integer> qualities) {
        setChannelMap(qualities);
    }

    @Override
    public void showFormatDialog(boolean force, boolean forceDismiss, boolean dismiss) {
    }

    @Override
    public void setFormatState(String state) {
    }

    @Override
    public void showStorageType(int type) {
    }

    @Override
    public void showLightMode(String mode) {
    }

    @Override
    public void setPtzRange(double min, double max) {
    }

    @Override
    public void showLightOn() {
    }

    @Override
    public void showLightOff() {
    }

    @Override
    public void setLightState(boolean on) {
    }

    @Override
    public void showLightSensor(boolean on) {
    }

    @Override
    public void showCloudBindTip() {
    }

    @Override
    public void showSingleMultiMode() {
    }

    @Override
    public void showNormalMode() {
    }

    @Override
    public void showCloudDesk(boolean cloudOn, boolean channelCloudOn, boolean zooming) {
    }

    @Override
    public void hideCloudDesk() {
    }

    @Override
    public void showPtzEntry() {
    }

    @Override
    public void showPtzEntryLimited() {
    }

    @Override
    public void showPtzGuide() {
    }

    @Override
    public void resetChannelLayout() {
    }

    @Override
    public void showPanoramaSwitch() {
    }

    @Override
    public void showPanoramaMode() {
    }

    @Override
    public void showChannelSwitch() {
    }

    @Override
    public void showFullscreenButton() {
    }

    @Override
    public void hideFullscreenButton() {
    }

    @Override
    public void showTemporaryDeviceTip() {
    }

    @Override
    public void showSettingEntry() {
    }

    @Override
    public void refreshStreamInfo() {
    }

    @Override
    public void showTrialTips(DeviceWrapper wrapper, int type, String tips) {
    }

    @Override
    public void onTrialTipsDismissed(DeviceWrapper wrapper, int type, boolean reset) {
    }

    @Override
    public void setSplitCount(int splitCount) {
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
    public void onSizeChanged(int w, int h) {
    }

    @Override
    public void onThumbnailUpdated() {
    }
}
