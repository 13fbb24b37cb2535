/*
 * Runs an incoming one-key call screen. It rings, lets the user answer or hang up, and switches to
 * a talking layout once the presenter reports the call answered. An answer tap needs location
 * permission and a bound session whose size has been reported. Until onSizeChanged marks the call
 * ready, the tap waits in mCallPending and is replayed there. mCallStatus holds the state the
 * handlers share: -1 unanswered or ended, 0 call requested, 2 talking, and 3 ended after a
 * playback error. Results go out as EventBus bundles and to displayHost, and most view-interface
 * methods the presenter calls are empty or return null.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.bussiness.device.PlayerControl;
import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;
import com.dalvafen.bussiness.event.EventBus;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.commonutils.utils.SoundManager;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.contract.TalkControlView;
import com.bravora.modulemain.contract.TalkPresenterView;
import com.bravora.modulemain.contract.TalkViewActions;
import com.bravora.modulemain.mvpdisplay.presenter.VideoPlayPresenter;
import com.bravora.modulemain.utils.TalkWaveAnimator;
import com.bravora.modulesrc.StringResourceIds;

/**
 * Serves as the TalkControlView of a VideoPlayPresenter and listens on the EventBus key "Live",
 * where onEvent ignores each bundle.
 */
public class X35OneKeyCallControlFragment extends X35DisplayFragment implements TalkControlView, EventBus.BundleListener {

    private final static String TAG = X35OneKeyCallControlFragment.class.getSimpleName();

    /**
     * The generated X35OneKeyCallControlFragment_ViewBinding fills these views and sets them back
     * to null on unbind, which is why setWaveVisible and startAnswerAnimation check for null
     * first.
     */
    @BindView(R2.id.calling_tv)
    TextView mCallingTv;
    @BindView(R2.id.calling_iv)
    ImageView mCallingIv;
    @BindView(R2.id.hand_up_ll)
    LinearLayout mHandUpLl;
    @BindView(R2.id.hand_up_iv)
    ImageView mHandUpIv;
    @BindView(R2.id.hand_up_tv)
    TextView mHandUpTv;
    @BindView(R2.id.answer_ll)
    LinearLayout mAnswerLl;
    @BindView(R2.id.answer_iv)
    ImageView mAnswerIv;
    @BindView(R2.id.answer_tv)
    TextView mAnswerTv;
    @BindView(R2.id.talk_hand_up_fl)
    FrameLayout mTalkHandUpFl;
    @BindView(R2.id.talk_wave_iv)
    ImageView mTalkWaveIv;
    @BindView(R2.id.go_preview_tv)
    TextView mGoPreviewTv;

    /**
     * Looping ringtone, or null when none is playing; each stop path stops it, releases it and
     * nulls the field, so a second stop does nothing.
     */
    private MediaPlayer mRingtonePlayer;

    private Animation mAnswerAnimation;

    /**
     * Three frames of 500 ms each, looped, built in initCallingAnimation and stopped by
     * showTalkingState.
     */
    private AnimationDrawable mCallingAnimation;

    private TalkWaveAnimator mTalkWaveAnimator;
    private MessageDialog mPermissionDialog;
    private Handler mHandler;

    /**
     * Set by bindDevice; onSizeChanged treats a null session as not ready, so no call can start
     * before binding.
     */
    private PlayerControl mCallSession;

    /**
     * Set once by onCallStarted so the switch state is applied only on the first start; nothing
     * here resets it.
     */
    private boolean mCallConnected = false;
    /**
     * True only after onSizeChanged runs with a bound session; before that an answer tap only sets
     * mCallPending.
     */
    private boolean mCallReady = false;
    private boolean mCallPending = false;
    /**
     * Mirrors setWaveVisible so that late wave callbacks do not restart an animation on a hidden
     * view.
     */
    private boolean mWaveVisible = true;

    private final TalkPresenterView mPresenter = new VideoPlayPresenter();
    /**
     * -1 unanswered or ended, 0 after call(), 2 talking, 3 set by showCallEndedState; onPause,
     * handleBack and onDestroyView treat any value but -1 as a call to tear down.
     */
    private int mCallStatus = -1;

    /**
     * Swaps the ringing layout for the talking one and starts the wave; only the sender side tells
     * the presenter updateFlags(true, false).
     */
    private void showTalkingState(boolean sender) {
        mTalkHandUpFl.setVisibility(View.VISIBLE);
        mHandUpLl.setVisibility(View.GONE);
        mAnswerLl.setVisibility(View.GONE);
        mCallingTv.setText(StringResourceIds.talking_status);
        mCallingAnimation.stop();
        mCallingIv.setVisibility(View.GONE);
        mGoPreviewTv.setVisibility(View.VISIBLE);
        mTalkWaveIv.setImageResource(R.drawable.talk_wave);
        setWaveVisible(true);
        if (sender) {
            mPresenter.updateFlags(true, false);
        }
    }

    private void initCallingAnimation(){
        mCallingAnimation = new AnimationDrawable();
        mCallingAnimation.setOneShot(false);
        mCallingAnimation.addFrame(getResources().getDrawable(R.mipmap.calling_frame_1), 500);
        mCallingAnimation.addFrame(getResources().getDrawable(R.mipmap.calling_frame_2), 500);
        mCallingAnimation.addFrame(getResources().getDrawable(R.mipmap.calling_frame_3), 500);
        mCallingIv.setBackground(mCallingAnimation);
        mCallingAnimation.start();
    }

    /**
     * Loads the answer animation once, and only when an activity exists; it returns without effect
     * if the view is unbound or no animation could be loaded.
     */
    private void startAnswerAnimation() {
        if (mAnswerIv == null) {
            return;
        }
        if (mAnswerAnimation == null && getActivity() != null) {
            mAnswerAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.answer_anim);
        }

        if (mAnswerAnimation == null) {
            return;
        }

        mAnswerIv.startAnimation(mAnswerAnimation);
    }

    /**
     * Showing starts a new animation from mTalkWaveAnimator; hiding clears the running one, and
     * the flag lets startWaveAnimation drop later restarts.
     */
    private void setWaveVisible(boolean visible) {
        if (mTalkWaveIv == null) {
            return;
        }

        if (visible) {
            mTalkWaveIv.setVisibility(View.VISIBLE);
            mTalkWaveIv.startAnimation(mTalkWaveAnimator.createWaveAnimation());
            mWaveVisible = true;
        } else {
            mTalkWaveIv.setVisibility(View.GONE);
            mTalkWaveIv.clearAnimation();
            mWaveVisible = false;
        }

    }

    private void startWaveAnimation(Animation animation) {
        // Both the flag and the real visibility must agree, because wave callbacks arrive posted
        // and may land after the wave was hidden.
        if (mWaveVisible && mTalkWaveIv != null && mTalkWaveIv.getVisibility() == View.VISIBLE) {
            mTalkWaveIv.startAnimation(animation);
        }
    }

    /**
     * Talking gives {call_status: 2, call_action: true}; any other state gives
     * {calling_fail_status: true, call_action: true}.
     */
    private void sendCallAction(boolean active) {
        Bundle bundle = new Bundle();
        if (active) {
            bundle.putInt("call_status", mCallStatus);
        } else {
            bundle.putBoolean("calling_fail_status", true);
        }
        bundle.putBoolean("call_action", true);
        EventBus.sendSticky(this, bundle);
    }

    /**
     * Also called with a null view from the answer, setControls and event paths; only status 2
     * counts as an active call, so after an error or hang-up displayHost leaves call mode and the
     * failure flag is sent.
     */
    @OnClick(R2.id.go_preview_tv)
    public final void onGoPreviewClicked(View v) {
        boolean call = mCallStatus == 2;
        displayHost.setCallMode(call);
        sendCallAction(call);
    }

    /**
     * Any non-null argument bundle is passed to the presenter so it can restore its state.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            mPresenter.restoreState(args);
        }
    }

    /**
     * Hang-up during talk: the presenter goes back to playback before the activity handles back.
     */
    @OnClick(R2.id.talk_hand_up_iv)
    public final void onTalkHandUpClicked(View v) {
        if (getActivity() == null) {
            return;
        }
        mPresenter.startPlayback();
        getActivity().onBackPressed();
    }

    /**
     * Hang-up while ringing: the ringtone and the alert are stopped first so nothing keeps
     * sounding after leaving.
     */
    @OnClick(R2.id.hand_up_iv)
    public final void onHandUpClicked(View v) {
        if (getActivity() == null) {
            return;
        }
        if (mRingtonePlayer != null) {
            mRingtonePlayer.stop();
            mRingtonePlayer.release();
            mRingtonePlayer = null;
        }
        SoundManager.getInstance().stopAlert();
        getActivity().onBackPressed();
    }

    /**
     * The dialog is built once and reused; later calls only show it again if it is hidden.
     */
    private void showPermissionDialog() {
        if (getContext() == null) {
            return;
        }

        if (mPermissionDialog == null) {
            mPermissionDialog = new MessageDialog(getContext());
            mPermissionDialog.show();
            mPermissionDialog.messageView.setText(StringResourceIds.permission_dialog_message);
            mPermissionDialog.leftButton.setText(StringResourceIds.permission_dialog_left);
            mPermissionDialog.rightButton.setText(StringResourceIds.permission_dialog_right);
            mPermissionDialog.leftButton.setTextColor(getResources().getColor(R.color.dialog_left_button_text));
            mPermissionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View v) {
                    // With location services on, the user is sent to the location settings;
                    // otherwise the permission is requested again.
                    if(LocationUtils.isLocationEnabled(getContext())){
                        LocationUtils.openLocationSettings(getContext());
                    }else{
                        LocationUtils.requestLocationPermission(getContext());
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

        if (!mPermissionDialog.isShowing()) {
            mPermissionDialog.show();
        }
    }

    /**
     * Status 0 marks the request as sent, which also stops the 30-second timeout from closing the
     * screen.
     */
    private void call() {
        mPresenter.call();
        mCallStatus = 0;
    }

    @OnClick(R2.id.answer_iv)
    public final void onAnswerClicked(View v) {
        // After a call has ended, showCallEndedState relabels this button answer_go_preview, so
        // the same tap stops the ringing and goes to preview instead of calling.
        if (getStringRes(StringResourceIds.answer_go_preview).equals(mAnswerTv.getText().toString())) {
            if (mRingtonePlayer != null) {
                mRingtonePlayer.stop();
                mRingtonePlayer.release();
                mRingtonePlayer = null;
            }
            SoundManager.getInstance().stopAlert();

            onGoPreviewClicked(null);
            return ;
        }
        if (!LocationUtils.hasLocationPermission(getContext())) {
            // Request code 104 is the one onRequestPermissionsResult checks; the tap is dropped
            // and must be repeated after the grant.
            requestPermissions(PermissionConstants.LOCATION_PERMISSIONS, 104);
            return;
        }
        showConnectingState();
        // Before onSizeChanged the call is deferred rather than lost; onSizeChanged calls it once
        // the session is ready.
        if (mCallReady) {
            call();
        } else {
            mCallPending = true;
        }
    }

    /**
     * Disables the answer button until setControls or onPositionChanged enables it again, so a
     * second tap cannot start a second call.
     */
    private void showConnectingState() {
        mCallingTv.setText(StringResourceIds.connecting_status);
        mAnswerIv.setImageResource(R.mipmap.ic_answer_connecting);
        startAnswerAnimation();
        mAnswerIv.setEnabled(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0 && requestCode == 104) {
            // A negative result is PackageManager.PERMISSION_DENIED; only the first permission in
            // the array is checked.
            if (grantResults[0] < 0) {
                showPermissionDialog();
            }
        }
    }

    /**
     * Sets status 3, which setControls then overwrites with -1; the answer_go_preview label set
     * here is what onAnswerClicked compares against.
     */
    private void showCallEndedState() {
        mAnswerIv.clearAnimation();
        mCallStatus = 3;
        mCallingTv.setText(StringResourceIds.call_ended_status);
        mHandUpIv.setImageResource(R.mipmap.ic_hand_up_ended);
        mHandUpTv.setText(StringResourceIds.hand_up_after_end);
        mAnswerIv.setImageResource(R.mipmap.ic_answer_ended);
        mAnswerTv.setText(StringResourceIds.answer_go_preview);
    }

    @Override
    protected void initView() {
        initCallingAnimation();
        mHandler = new Handler(Looper.getMainLooper());
        // Wave callbacks post their restarts to the main-looper handler; after onDestroyView nulls
        // it, or while the fragment is not visible, they return without starting anything.
        mTalkWaveAnimator = new TalkWaveAnimator() {

            private void startDefaultWave() {
                startWaveAnimation(createWaveAnimation());
            }

            @Override
            protected void onWaveEnd(Animation animation) {
                if (mHandler == null) {
                    return;
                }
                if (!getUserVisibleHint()) {
                    return;
                }
                mHandler.post(this::startDefaultWave);
            }

            private void startWave(float px, float volume, int duration) {
                startWaveAnimation(createWaveAnimation(px, volume, duration));
            }

            @Override
            public void onVolumeChanged(int duration, float volume, float px) {
                if (mHandler == null) {
                    return;
                }
                if (!getUserVisibleHint()) {
                    return;
                }
                // The next wave is built from the reported volume, size and duration, so louder
                // input yields a different animation.
                mHandler.post(() -> startWave(px, volume, duration));
            }

            @Override
            public String getTag() {
                return TAG;
            }
        };
        EventBus.register(this);
        EventBus.register(mCallEventListener);
        // When the status is already 2, the call-start steps are replayed: channel selection, a
        // stream state with video {0}, and the full-screen switch state.
        if (isRecording()) {
            onCallStarted(false, 0, getChannel());
            mPresenter.updateStreamState(null, new int[]{0}, null);
            applySwitchState();
        }

        // Leave the screen if the call is not answered within 30 seconds
        mCallTimeoutTimer = new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Only a call still at -1 leaves; for example, a tap at 10 s sets status 0 and the
                // finish at 30 s does nothing, but a setControls(false) before 30 s resets -1 and
                // the screen closes.
                if (getUserVisibleHint() && !isDetached() && mCallStatus == -1) {
                    if (mRingtonePlayer != null) {
                        mRingtonePlayer.stop();
                        mRingtonePlayer.release();
                        mRingtonePlayer = null;
                    }
                    SoundManager.getInstance().stopAlert();
                    getActivity().onBackPressed();
                }
            }
        }.start();

        // Outside the normal ringer mode the alert replaces the ringtone
        boolean plugin = false;
        // Silent or vibrate ringer mode uses the alert and skips the ringtone, so the two never
        // play together.
        if (getContext() != null) {
            AudioManager manager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (manager != null && manager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                plugin = true;
                SoundManager.getInstance().startAlert();
            }
        }

        if (!plugin) {
            mRingtonePlayer = MediaPlayer.create(getContext(), R.raw.call_ringtone);
            // create answers null when the ringtone cannot be played (no audio output)
            if (mRingtonePlayer != null) {
                mRingtonePlayer.setLooping(true);
                mRingtonePlayer.start();
            }
        }

    }

    /**
     * Cancelled and cleared in onDestroyView so it cannot finish after the view is gone.
     */
    CountDownTimer mCallTimeoutTimer;

    /**
     * Handles bundles on the "float" key; it drops them while the fragment is not visible, and the
     * two flags are checked independently, so one bundle can trigger both branches.
     */
    private final EventBus.BundleListener mCallEventListener = new EventBus.BundleListener() {
        @Override
        public Object onEvent(Bundle bundle) {
            if (!getUserVisibleHint()) {
                return null;
            }
            if (bundle.containsKey("play_prompt_conn") && bundle.getBoolean("play_prompt_conn")) {
                if (isRecording()) {
                    onCallStarted(false, 0, getChannel());
                    mCallSession.showLoading(getChannel());
                    mPresenter.onIdle();
                }
                // A null message sends play_error as null without a play_need_connect flag.
                notifyPlayError(null);
            }
            // Playback was asked for: streaming resumes, status decides call mode, and any ringing
            // stops.
            if (bundle.containsKey("play_action") && bundle.getBoolean("play_action")) {
                mPresenter.resumeStream();
                onGoPreviewClicked(null);
                if (mRingtonePlayer != null) {
                    mRingtonePlayer.stop();
                    mRingtonePlayer.release();
                    mRingtonePlayer = null;
                }
                SoundManager.getInstance().stopAlert();
            }
            return null;
        }

        @Override
        public String getKey() {
            return "float";
        }
    };

    /**
     * For example, the play_error_need_connect text stops rendering and sends play_need_connect
     * true; play_error_code_60 sends it false and keeps rendering.
     */
    private void notifyPlayError(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("play_error", msg);
        if (msg != null) {
            boolean connect = msg.equals(getStringRes(StringResourceIds.play_error_need_connect));
            if (connect) {
                mPresenter.stopRender();
            }
            bundle.putBoolean("play_need_connect", connect);
        }
        EventBus.dispatch(mCallEventListener, bundle);
    }

    /**
     * The same device serves as the call session and as the base class's player control.
     */
    @Override
    public void bindDevice(PlayerControl device) {
        mCallSession = device;
        setPlayerControl(device);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_x35_one_key_call_control;
    }

    /**
     * The first size report with a bound session marks the call ready and runs a deferred answer
     * once, clearing the pending flag first.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        if (mCallSession == null) {
            return;
        }
        mCallReady = true;
        if (mCallPending) {
            mCallPending = false;
            call();
        }

    }

    /**
     * Ignored unless resumed. answer true means the call was accepted; isMaster passes whether
     * this side is the sender to showTalkingState.
     */
    @Override
    public void setControls(boolean answer, boolean isMaster) {
        if (!isResumed()) {
            return;
        }
        if (answer) {
            if (mRingtonePlayer != null) {
                mRingtonePlayer.stop();
                mRingtonePlayer.release();
                mRingtonePlayer = null;
            }
            SoundManager.getInstance().stopAlert();

            mAnswerIv.clearAnimation();
            showTalkingState(isMaster);
            // Status must be 2 before onGoPreviewClicked, otherwise it would send the failure
            // bundle and leave call mode.
            mCallStatus = 2;

            onGoPreviewClicked(null);
        } else {
            showCallEndedState();
            // Overwrites the 3 set by showCallEndedState, so the timeout, back and pause paths
            // treat the call as over.
            mCallStatus = -1;
        }
        mAnswerIv.setEnabled(true);
    }

    public void onLayoutChanged(boolean landscape, boolean fullScreen) {
        mPresenter.setSwitchState(landscape, fullScreen);
    }

    /**
     * An active or requested call returns the presenter to playback before the usual back
     * handling.
     */
    @Override
    public boolean handleBack(boolean force) {
        if (mCallStatus != -1) {
            mPresenter.startPlayback();
        }
        return super.handleBack(force);
    }

    @Override
    public void onTalkStart() {
        TalkViewActions.reset(this);
    }

    /**
     * position carries an error code, so a value such as -60 picks play_error_code_60, and any
     * code without a case, such as -1, falls to play_error_need_connect; the call is then shown as
     * ended and the answer button can be pressed again.
     */
    @Override
    public void onPositionChanged(int position, int total) {
        if (!getUserVisibleHint()) {
            return ;
        }

        String msg;
        switch (position) {
            case -150:
                msg = getStringRes(StringResourceIds.play_error_code_150);
                break;
            case -130:
                msg = getStringRes(StringResourceIds.play_error_code_130);
                break;
            case -60:
                msg = getStringRes(StringResourceIds.play_error_code_60);
                break;
            case -40:
                msg = getStringRes(StringResourceIds.play_error_code_40);
                break;
            default:
                msg = getStringRes(StringResourceIds.play_error_need_connect);
                break;
        }
        if (msg != null) {
            notifyPlayError(msg);
        }
        showCallEndedState();
        mAnswerIv.setEnabled(true);
    }

    @Override
    public void onTimeUpdated(boolean full, long time) {

    }

    /**
     * Stops audio and marks no call; only a command-driven end also clears the presenter flags.
     */
    public void onCallEnded(boolean command) {
        mPresenter.stopAudio();
        mCallStatus = -1;
        if (command) {
            mPresenter.updateFlags(false, false);
        }
    }

    /**
     * The channel is selected on every start, while the switch state is applied only the first
     * time.
     */
    public void onCallStarted(boolean command, int side, int channel) {
        mPresenter.selectChannel(channel);
        if (!mCallConnected) {
            mCallConnected = true;
            applySwitchState();
        }
    }

    /**
     * Both flags true, the same landscape and full-screen values onLayoutChanged can pass.
     */
    public void applySwitchState() {
        mPresenter.setSwitchState(true, true);
    }

    public void onStreamStateChanged(int enable, int[] voice, int[] video, int[] light) {
        mPresenter.updateStreamState(voice, video, light);
    }

    @Override
    protected void bindPresenter() {
        addPresenter(mPresenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Any status but -1 means a call was requested or running; leaving the foreground then ends it
     * and closes the activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mCallStatus != -1) {
            mPresenter.startPlayback();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Teardown runs before super.onDestroyView so the views and presenter are still there; nulling
     * mHandler is what makes late wave callbacks return.
     */
    @Override
    public void onDestroyView() {
        if (mCallStatus != -1) {
            mPresenter.startPlayback();
        }
        mPresenter.stopRender();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if (mCallTimeoutTimer != null) {
            mCallTimeoutTimer.cancel();
            mCallTimeoutTimer = null;
        }
        if (mRingtonePlayer != null) {
            mRingtonePlayer.stop();
            mRingtonePlayer.release();
            mRingtonePlayer = null;
        }
        SoundManager.getInstance().stopAlert();
        super.onDestroyView();
        // Unregistered only after teardown, so events during teardown can still arrive and are
        // dropped by the visibility checks.
        EventBus.unregister(this);
        EventBus.unregister(mCallEventListener);
    }

    public boolean isCallSupported() {
        return true;
    }

    @Override
    public Object onEvent(Bundle bundle) {

        return null;
    }

    @Override
    public String getKey() {
        return "Live";
    }


    // What the call presenter asks of its view besides the call itself: the call page shows no
    // record bar, channel list or display modes, and plays on the live view's own video.

    private int channel;

    @Override
    public void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    public int getChannel() {
        return channel;
    }

    @Override
    public void setTalking(boolean talking) {
        // The wave shows only while talking is reported and the call is answered; a talking report
        // during ringing hides it.
        setWaveVisible(talking && mCallStatus == 2);
    }

    @Override
    public void showTips(String tips) {
        if (getContext() != null && tips != null) {
            ToastUtils2.show(getContext(), tips);
        }
    }

    @Override
    public GLSurfaceViewOrg getGLSurface() {
        // Video plays on the host's player view; with no host there is none.
        return displayHost != null ? displayHost.getPlayerView() : null;
    }

    @Override
    public boolean isPlaying() {
        return displayHost != null && displayHost.isPlaying();
    }

    @Override
    public android.view.View getContentView() {
        return getView();
    }

    @Override
    public boolean isRecording() {
        // An answered call counts as recording, which drives the replay in initView and the
        // restart branch for play_prompt_conn.
        return mCallStatus == 2;
    }

    @Override
    public void showAlert(boolean alertOnce, String deviceId, boolean alertOnDestroy) {
    }

    @Override
    public void setMuted(boolean muted) {
    }

    @Override
    public void refreshView() {
    }

    @Override
    public Size getVideoSize() {
        return null;
    }

    @Override
    public ConnectionReporter getSettingsPanel() {
        return null;
    }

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
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public void setOrientation(int orientation) {
    }

    @Override
    public void showChannelDialog(View anchor) {
    }

    @Override
    public void showDisplayModeWindow(View anchor) {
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
    public void showLoading() {
    }

    @Override
    public void setVideoListener(VideoFrame videoFrame) {
    }

    @Override
    public ControlBar getControlBar() {
        return null;
    }

    @Override
    public void onChannelError(int channel, int errorCode) {
        // a negative code is an error; the others tell the channel's first frame shown
        if (errorCode < 0) {
            // The channel is passed as the total, and each error code goes through the same
            // message mapping as playback errors.
            onPositionChanged(errorCode, channel);
        }
    }

    @Override
    public void showRecordDuration(boolean show, long duration) {
    }

    @Override
    public void hideRecordProgress() {
    }

    @Override
    public void updateRecordTime(long time) {
    }

    @Override
    public void showCaptureResult(boolean success, String path, boolean toAlbum) {
    }

    @Override
    public void onThumbnailUpdated() {
    }
}
