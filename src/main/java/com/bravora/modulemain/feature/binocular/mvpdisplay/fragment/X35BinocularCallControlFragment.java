/*
 * Runs the incoming-call screen of a two-lens device: it rings, lets the user answer or hang up,
 * shows a talking state with a moving sound wave, and hands over to the live preview. initView
 * starts the calling animation and registers on the EventBus. It then starts a 30-second timer
 * that leaves the screen if no call began, and either a looping ringtone or, when the ringer is
 * not normal, the SoundManager alert. callStatus is the shared state: setControls, the error path,
 * back handling, onPause and onDestroyView all read or change it.
 */
package com.bravora.modulemain.feature.binocular.mvpdisplay.fragment;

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

import com.app.jagles.video.VideoFrame;
import com.app.jagles.view.GLTextureView;
import com.bravora.commonutils.pojo.Size;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import com.bravora.commonutils.weight.ToastUtils2;
import com.dalvafen.bussiness.device.PlayerControl;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.http.pojo.device.database.LocalAudioAnswerInfo;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.commonutils.utils.SoundManager;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.contract.TalkControlView;
import com.bravora.modulemain.contract.TalkPresenterView;
import com.bravora.modulemain.contract.TalkViewActions;
import com.bravora.modulemain.feature.binocular.dialog.BinocularMessageDialog;
import com.bravora.modulemain.helper.report.ConnectionReporter;
import com.bravora.modulemain.mvpdisplay.fragment.X35DisplayFragment;
import com.bravora.modulemain.mvpdisplay.presenter.VideoPlayPresenter;
import com.bravora.modulemain.utils.TalkWaveAnimator;
import com.bravora.modulemain.widget.X35LensLinkageSensor;
import com.bravora.modulemain.widget.X35LensLinkageView;
import com.bravora.modulesrc.StringResourceIds;

import java.util.List;

/**
 * 双目设备界面来电相关布局
 */
public class X35BinocularCallControlFragment extends X35DisplayFragment implements TalkControlView, EventBus.BundleListener {
    private static final String TAG = X35BinocularCallControlFragment.class.getSimpleName();
    private PlayerControl presenter;
    /**
     * 铃声对象,未接响铃时间到或点击接听/挂断时停止播放
     */
    private MediaPlayer ringtonePlayer;
    private MessageDialog permissionDialog;

    /**
     * Set by the first onDeviceInfo, so startTalkSession runs from there only once.
     */
    private boolean sessionReady = false;
    /**
     * Set by onSizeChanged; until then an answer tap is only remembered in callRequested.
     */
    private boolean connectReady = false;
    /**
     * Remembers an answer tap made before the connection was ready, so onSizeChanged can place the
     * call once it is.
     */
    private boolean callRequested = false;
    /**
     * Mirrors the wave view's visibility; startTalkWaveAnimation drops new waves while it is
     * false. Only updateTalkWave changes it.
     */
    private boolean talkWaveVisible = true;
    /**
     * The 30-second no-answer timer; cancelled in onDestroyView so onFinish cannot press back
     * after the view is gone.
     */
    CountDownTimer timer;

    private BinocularMessageDialog messageDialog;

    /**
     * 正在呼叫中的动画播放
     */
    private AnimationDrawable callingAnimation;
    @BindView(R2.id.calling_iv)
    ImageView mCallingIv;
    @BindView(R2.id.calling_tv)
    TextView mCallingTv;
    @BindView(R2.id.answer_iv)
    ImageView mAnswerIv;
    @BindView(R2.id.answer_ll)
    LinearLayout mAnswerLl;
    @BindView(R2.id.answer_tv)
    TextView mAnswerTv;
    @BindView(R2.id.hand_up_ll)
    LinearLayout mHandUpLl;
    @BindView(R2.id.hand_up_iv)
    ImageView mHandUpIv;
    @BindView(R2.id.hand_up_tv)
    TextView mHandUpTv;
    /**
     * 呼叫状态：未开始=-1，呼叫中=0，通话成功=2，挂断=3
     */
    private int callStatus = -1;

    @BindView(R2.id.talk_wave_iv)
    ImageView mTalkWaveIv;
    @BindView(R2.id.talk_hand_up_fl)
    FrameLayout mTalkHandUpFl;
    @BindView(R2.id.go_preview_tv)
    TextView mGoPreviewTv;

    /**
     * Main-thread handler used by the wave callbacks; onDestroyView empties and nulls it, and the
     * callbacks then return early.
     */
    private Handler handler;
    private TalkWaveAnimator waveAnimator;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_binocular_call_control;
    }

    @Override
    protected void initView() {
        startCallingAnimation();
        handler = new Handler(Looper.getMainLooper());
        // Both callbacks post their animation to the main-thread handler. They are dropped once
        // the handler is gone or the fragment is not visible to the user.
        waveAnimator = new TalkWaveAnimator() {
            @Override
            public String getTag() {
                return TAG;
            }

            @Override
            protected void onWaveEnd(Animation animation) {
                if (handler == null) {
                    return;
                }
                if (!getUserVisibleHint()) {
                    return;
                }
                // Each finished wave starts a new one, so the wave keeps looping while the
                // fragment stays visible.
                handler.post(this::startWave);
            }

            /**
             * 声波开始扩散的动画
             */
            private void startWave() {
                Animation animationSet = createWaveAnimation();
                startTalkWaveAnimation(animationSet);
            }

            @Override
            public void onVolumeChanged(int id, float height, float standHeight) {
                if (handler == null) {
                    return;
                }
                if (!getUserVisibleHint()) {
                    return;
                }
                // Each volume reading becomes a drop animation from height toward standHeight for
                // the wave with that id.
                handler.post(() -> moveWave(standHeight, height, id));
            }

            /**
             * 声波添加自由落体效果
             */
            private void moveWave(float standHeight, float height, int id) {
                Animation downSet = createWaveAnimation(standHeight, height, id);
                startTalkWaveAnimation(downSet);
            }
        };
        EventBus.register(this);
        EventBus.register(bundleListener);

        //停留30s未接听挂断
        if (isRecording()) {//检测到本地设备
            onDeviceInfo(false, 0, getChannel());//模拟设置双目相关参数
            callPresenter.updateStreamState(null, new int[]{0}, null);//模拟双目设置参数
            startTalkSession();
        }


        // Ticks do nothing; only onFinish matters. It acts only while callStatus is still -1. If
        // the user taps answer at 10 s with the connection ready, call() sets 0 and the timer does
        // nothing. If the connection is not ready, only callRequested is set and the screen still
        // closes at 30 s.
        timer = new CountDownTimer(30000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (getUserVisibleHint() && !isDetached() && callStatus == -1) {
                    if (ringtonePlayer != null) {
                        ringtonePlayer.stop();
                        ringtonePlayer.release();
                        ringtonePlayer = null;
                    }
                    SoundManager.getInstance().stopAlert();
                    getActivity().onBackPressed();
                }
            }
        }.start();

        //系统静音设置静音
        boolean isStopMusic = false;//检查系统是否处于静音
        // With no context or no AudioManager, isStopMusic stays false and the ringtone is used.
        if (getContext() != null) {
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                // Silent or vibrate mode uses the SoundManager alert instead and sets isStopMusic,
                // which keeps the MediaPlayer from starting.
                if (am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                    SoundManager.getInstance().startAlert();
                    isStopMusic = true;
                }
            }
        }

        if (!isStopMusic) {
            ringtonePlayer = MediaPlayer.create(getContext(), R.raw.call_ringtone);
            // create answers null when the ringtone cannot be played (no audio output)
            if (ringtonePlayer != null) {
                ringtonePlayer.setLooping(true);
                ringtonePlayer.start();
            }
        }
    }

    /**
     * Created with the fragment rather than in initView, so setArguments can restore its state
     * before the view exists; initPresenters registers it.
     */
    private final TalkPresenterView callPresenter = new VideoPlayPresenter();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initPresenters() {
        addPresenter(callPresenter);
    }

    @Override
    public Object onEvent(Bundle bundle) {
        return null;
    }

    @Override
    public String getKey() {
        return "Live";
    }

    @Override
    public void onTalkStart() {
        TalkViewActions.reset(this);
    }

    /**
     * The player control is needed later: onSizeChanged ignores events until it is set, and the
     * play_prompt_conn event calls showLoading on it.
     */
    @Override
    public void bindDevice(PlayerControl presenter) {
        this.presenter = presenter;
        super.setPlayerControl(presenter);
        // the screen plays on the same player (as its live page hands it over)
        if (deviceSettingsView != null) {
            deviceSettingsView.bindDevice(presenter);
        }
    }

    /**
     * Any status but -1 restarts playback before the screen goes back.
     */
    @Override
    public boolean handleBack(boolean force) {
        if (callStatus != -1) {
            callPresenter.startPlayback();
        }
        return super.handleBack(force);
    }

    /**
     * Returns callStatus to -1, so handleBack, onPause and onDestroyView no longer restart
     * playback; a manual end also clears both flags.
     */
    public void onCallEnded(boolean manual) {
        callPresenter.stopAudio();
        this.callStatus = -1;
        if (manual) {
            callPresenter.updateFlags(false, false);
        }
    }

    /**
     * Marks the connection ready and places a pending answer here. callRequested is cleared before
     * call(), so the call is placed only once.
     */
    @Override
    public void onSizeChanged(int state, int error) {
        if (presenter == null) {
            return;
        }
        connectReady = true;
        if (callRequested) {
            callRequested = false;
            call();
        }
    }

    public void onConnectionChanged(boolean connected, long cid) {

    }

    /**
     * The channel is selected on every call, but the talk session starts only on the first.
     */
    public void onDeviceInfo(boolean h264, int wifi, int vobType) {
        callPresenter.selectChannel(vobType);
        if (!sessionReady) {
            sessionReady = true;
            startTalkSession();
        }
    }

    /**
     * Ignored unless the fragment is resumed. On success, callStatus becomes 2 before
     * onGoPreviewClicked, so the preview gets call mode true and the event carries call_status 2.
     * On failure, showHangUpState sets 3, which is then overwritten with -1. Either way the answer
     * button that showCallingState disabled is enabled again.
     */
    @Override
    public void setControls(boolean success, boolean manual) {
        if (!isResumed()) {
            return;
        }
        if (success) {
            if (ringtonePlayer != null) {
                ringtonePlayer.stop();
                ringtonePlayer.release();
                ringtonePlayer = null;
            }
            SoundManager.getInstance().stopAlert();
            mAnswerIv.clearAnimation();
            showTalkingState(manual);
            callStatus = 2;
            onGoPreviewClicked(null);//进入通话,立即触发点击事件
        } else {
            showHangUpState();
            callStatus = -1;
        }
        mAnswerIv.setEnabled(true);
    }

    @Override
    public void onMuteChanged(boolean muteAudio, boolean manually) {
        super.onMuteChanged(muteAudio, manually);
        callPresenter.setSwitchState(muteAudio, manually);
    }

    /**
     * Maps the error code to a message; for example -130 gives the network error. An unlisted code
     * such as -1 gives the call error, which playPrompt also treats as a reason to stop rendering
     * and ask for a reconnect. Each branch sets a message, so a prompt always plays before the
     * hang-up state.
     */
    @Override
    public void onPositionChanged(int err, int from) {
        if (!getUserVisibleHint()) {
            return;
        }
        String errorMsg = null;
        switch (err) {
            case -60:
                errorMsg = getSourceString(StringResourceIds.glMessage_netWorkChange);
                break;
            case -150:
                errorMsg = getSourceString(StringResourceIds.glMessage_freeVersion);
                break;
            case -130:
                errorMsg = getSourceString(StringResourceIds.glMessage_networkError);
                break;
            case -40:
                errorMsg = getSourceString(StringResourceIds.glMessageID_CHECK_FAIL);
                break;
            default:
                errorMsg = getSourceString(StringResourceIds.glMessage_callError);
                break;
        }

        if (errorMsg != null) {
            playPrompt(errorMsg);
        }
        showHangUpState();
    }

    /**
     * 开启通话的时候，发送通话事务给其他界面
     */
    private void sendCallAction(boolean success) {
        Bundle bundle = new Bundle();
        if (success) {
            bundle.putInt("call_status", this.callStatus);
        } else {
            bundle.putBoolean("calling_fail_status", true);
        }
        bundle.putBoolean("call_action", true);
        EventBus.sendSticky(this, bundle);
    }


    @OnClick(R2.id.talk_hand_up_iv)
    public final void onTalkHandUpClicked(View view) {
        if (getActivity() == null) {
            return;
        }
        callPresenter.startPlayback();
        getActivity().onBackPressed();
    }

    /**
     * After a hang-up, showHangUpState relabels this button as go-preview. The label text decides
     * whether a tap silences the ring and opens the preview or starts answering. A missing talk
     * permission is requested with code 104, which onRequestPermissionsResult handles.
     */
    @OnClick(R2.id.answer_iv)
    public final void onAnswerClicked(View view) {
        if (getSourceString(StringResourceIds.call_go_preview).equals(mAnswerTv.getText().toString())) {
            if (ringtonePlayer != null) {
                ringtonePlayer.stop();
                ringtonePlayer.release();
                ringtonePlayer = null;
            }
            SoundManager.getInstance().stopAlert();
            onGoPreviewClicked(null);
        } else {
            if (LocationUtils.hasTalkPermission(getContext())) {
                showCallingState();
                if (connectReady) {
                    call();
                } else {
                    callRequested = true;
                }
            } else {
                //没有对应权限时
                requestPermissions(PermissionConstants.TALK_PERMISSIONS, 104);
            }
        }
    }

    /**
     * callStatus 0 means a call was requested; the 30-second timer stops acting from here.
     */
    private void call() {
        callPresenter.call();
        this.callStatus = 0;
    }

    @OnClick(R2.id.go_preview_tv)
    public final void onGoPreviewClicked(View view) {
        // Call mode is on only while talking (2); any other status sends the failure event.
        displayHost.setCallMode(this.callStatus == 2);
        sendCallAction(this.callStatus == 2);
    }

    @OnClick(R2.id.hand_up_iv)
    public final void onHandUpClicked(View view) {
        if (getActivity() == null) {
            return;
        }
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
        SoundManager.getInstance().stopAlert();
        getActivity().onBackPressed();
    }

    /**
     * 呼叫中状态
     */
    private void showCallingState() {
        mCallingTv.setText(StringResourceIds.call_calling);
        mAnswerIv.setImageResource(R.mipmap.ic_answer_calling);
        startAnswerAnimation();
        mAnswerIv.setEnabled(false);
    }

    /**
     * 仅开始通话后ui改变
     *
     * @param resetAudio 是否重新设置音频
     */
    private void showTalkingState(boolean resetAudio) {
        mTalkHandUpFl.setVisibility(View.VISIBLE);
        mHandUpLl.setVisibility(View.GONE);
        mAnswerLl.setVisibility(View.GONE);
        mCallingTv.setText(StringResourceIds.call_talking);
        callingAnimation.stop();
        mCallingIv.setVisibility(View.GONE);
        mGoPreviewTv.setVisibility(View.VISIBLE);
        mTalkWaveIv.setImageResource(R.drawable.talk_wave);

        updateTalkWave(true);

        if (resetAudio) {
            callPresenter.updateFlags(true, false);
        }
    }

    /**
     * 播放呼叫失败提示
     */
    private void playPrompt(String errorMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("play_error", errorMsg);
        if (errorMsg != null) {
            boolean is = errorMsg.equals(getSourceString(StringResourceIds.glMessage_callError));
            if (is) {
                callPresenter.stopRender();
            }
            bundle.putBoolean("play_need_connect", is);
        }
        EventBus.dispatch(bundleListener, bundle);
    }

    public void onDeviceConfig(int type, int[] modes, int[] states, int[] userPermissions) {
        callPresenter.updateStreamState(modes, states, userPermissions);
    }

    /**
     * ui控件绑定接收
     */
    private final EventBus.BundleListener bundleListener = new EventBus.BundleListener() {
        @Override
        public Object onEvent(Bundle bundle) {
            if (!getUserVisibleHint()) {
                return null;
            }
            if (bundle.containsKey("play_prompt_conn")) {
                if (bundle.getBoolean("play_prompt_conn")) {
                    // Only while talking: the channel is set again and presenter shows loading, so
                    // bindDevice must have run first.
                    if (isRecording()) {
                        onDeviceInfo(false, 0, getChannel());
                        presenter.showLoading(getChannel());
                        callPresenter.onIdle();
                    }
                    playPrompt(null);
                }
            }

            if (bundle.containsKey("play_action")) {
                // Resumes the stream, moves to the preview and silences any ringing that is still
                // going.
                if (bundle.getBoolean("play_action")) {//直接播放视频
                    callPresenter.resumeStream();
                    onGoPreviewClicked(null);
                    if (ringtonePlayer != null) {
                        ringtonePlayer.stop();
                        ringtonePlayer.release();
                        ringtonePlayer = null;
                    }
                    SoundManager.getInstance().stopAlert();
                }
            }
            return null;
        }

        @Override
        public String getKey() {
            return "float";
        }
    };

    public void startTalkSession() {
        callPresenter.setSwitchState(true, true);
    }

    /**
     * 开启正在呼叫中的动画播放
     */
    private void startCallingAnimation() {
        // Three frames of 500 ms each, repeated, give a 1.5-second cycle.
        callingAnimation = new AnimationDrawable();
        callingAnimation.setOneShot(false);
        callingAnimation.addFrame(getResources().getDrawable(R.mipmap.calling_frame_1), 500);
        callingAnimation.addFrame(getResources().getDrawable(R.mipmap.calling_frame_2), 500);
        callingAnimation.addFrame(getResources().getDrawable(R.mipmap.calling_frame_3), 500);
        mCallingIv.setBackground(callingAnimation);
        callingAnimation.start();
    }

    private Animation answerAnimation;

    private void startAnswerAnimation() {
        if (mAnswerIv == null) {
            return;
        }
        // The answer animation is loaded once and reused; without an activity it is not started.
        if (answerAnimation == null && getActivity() != null) {
            answerAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.call_answer_anim);
        }
        if (answerAnimation == null) {
            return;
        }
        mAnswerIv.startAnimation(answerAnimation);
    }

    /**
     * callStatus 3 marks the hang-up. The answer label becomes go-preview, the text that
     * onAnswerClicked checks.
     */
    private void showHangUpState() {
        mAnswerIv.clearAnimation();
        this.callStatus = 3;
        mCallingTv.setText(StringResourceIds.call_ended);
        mHandUpIv.setImageResource(R.mipmap.ic_call_close);
        mHandUpTv.setText(StringResourceIds.call_close);
        mAnswerIv.setImageResource(R.mipmap.ic_call_preview);
        mAnswerTv.setText(StringResourceIds.call_go_preview);
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            callPresenter.restoreState(args);
        }
    }

    /**
     * Showing the wave starts a fresh wave animation; hiding it clears the animation.
     * talkWaveVisible is kept in step, so queued wave callbacks stop drawing.
     */
    private void updateTalkWave(boolean visible) {
        if (mTalkWaveIv == null) {
            return;
        }
        if (visible) {
            mTalkWaveIv.setVisibility(View.VISIBLE);
            mTalkWaveIv.startAnimation(waveAnimator.createWaveAnimation());

            talkWaveVisible = true;
        } else {
            mTalkWaveIv.setVisibility(View.GONE);
            mTalkWaveIv.clearAnimation();

            talkWaveVisible = false;
        }
    }

    /**
     * 开始声波动画，仅在声波可见时播放
     */
    private void startTalkWaveAnimation(Animation animationSet) {
        if (!talkWaveVisible) {
            return;
        }
        if (mTalkWaveIv == null) {
            return;
        }
        if (mTalkWaveIv.getVisibility() == View.VISIBLE) {
            mTalkWaveIv.startAnimation(animationSet);
        }
    }

    @OnClick(R2.id.message_ll)
    public final void onMessageClicked(View view) {
        showMessageDialog();
    }

    /**
     * The dialog is built once with type 3 and kept, then shown again whenever it is not on
     * screen. Picking an answer closes it and plays that audio through the presenter.
     */
    private void showMessageDialog() {
        if (messageDialog == null) {
            messageDialog = new BinocularMessageDialog(getContext(), 3, new BinocularMessageDialog.Listener() {
                @Override
                public void onAudioSelected(LocalAudioAnswerInfo selectInfo) {
                    messageDialog.dismiss();
                    callPresenter.playAudioAnswer(selectInfo);
                }

                @Override
                public void onAddAudio(List<LocalAudioAnswerInfo> data) {

                }
            });
            messageDialog.show();
        }
        if (!messageDialog.isShowing()) {
            messageDialog.show();
        }
    }

    @Override
    public boolean isCallPage() {
        return true;
    }

    /**
     * Leaving the screen while a call has started (any status but -1) restarts playback and
     * finishes the whole activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (callStatus != -1) {
            callPresenter.startPlayback();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 104:
                    // A negative result is a denial; only the first permission's result is
                    // checked, and a denial shows the settings dialog.
                    if (grantResults[0] < 0) {
                        showPermissionDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showPermissionDialog() {
        if (getContext() == null) {
            return;
        }
        // Built once. Confirm opens the permission page when LocationUtils.shouldOpenSettings says
        // so, and otherwise the app settings.
        if (permissionDialog == null) {
            permissionDialog = new MessageDialog(getContext());
            permissionDialog.show();
            permissionDialog.messageView.setText(StringResourceIds.permission_dialog_message);
            permissionDialog.leftButton.setText(StringResourceIds.dialog_cancel);
            permissionDialog.rightButton.setText(StringResourceIds.dialog_go_settings);
            permissionDialog.leftButton.setTextColor(getResources().getColor(R.color.dialog_cancel_text));
            permissionDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View v) {
                    if (LocationUtils.shouldOpenSettings(getContext())) {
                        LocationUtils.openPermissionPage(getContext());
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
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        // Playback is restarted if a call began, and rendering is stopped. Then the handler is
        // emptied so pending wave posts do not run, the timer is cancelled, and the ringtone,
        // dialogs and alert are released.
        if (this.callStatus != -1) {
            callPresenter.startPlayback();
        }
        callPresenter.stopRender();
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
        if (messageDialog != null) {
            if (messageDialog.isShowing()) {
                messageDialog.dismiss();
            }
            messageDialog = null;
        }
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
        }
        SoundManager.getInstance().stopAlert();
        super.onDestroyView();
        // The two listeners are unregistered last, after the parent has torn down its view.
        EventBus.unregister(this);
        EventBus.unregister(bundleListener);
    }

    @Override
    public void onTimeUpdated(boolean full, long time) {

    }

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
        // The wave shows only while talking is reported and the call has connected (status 2).
        updateTalkWave(talking && callStatus == 2);
    }

    @Override
    public void showTips(String tips) {
        if (getContext() != null && tips != null) {
            ToastUtils2.show(getContext(), tips);
        }
    }

    @Override
    public GLSurfaceViewOrg getGLSurface() {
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
        // True only while a call is connected; initView and the play_prompt_conn event use it to
        // decide whether to re-apply the channel.
        return callStatus == 2;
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
            // For example, errorCode -130 on channel 1 goes to onPositionChanged(-130, 1) and
            // shows the network error prompt; 0 is ignored.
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
