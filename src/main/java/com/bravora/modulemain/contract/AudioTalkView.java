package com.bravora.modulemain.contract;

import com.dalvafen.bussiness.device.channel.Option;
import com.dalvafen.http.pojo.device.database.LocalAudioAnswerInfo;
import com.bravora.modulemain.playback.control.DevicePresenter;
import com.bravora.modulemain.utils.TalkWaveAnimator;

/**
 * Typed to PlaybackControlView through DevicePresenter.
 */
public interface AudioTalkView extends DevicePresenter<PlaybackControlView> {

    void initTalk();
    void call();
    void cancelCall();
    void startTalk();
    /**
     * stopTalking and stopTalk are distinct methods, and implementations must provide both.
     */
    void stopTalking();

    boolean isTalking();
    boolean hasPermission();
    boolean isAudioReady();

    void setMode(int talkMode);
    /**
     * force is passed with the Option on every call.
     */
    void applyOption(Option option, boolean force);

    /**
     * Takes three separate int arrays.
     */
    void setSegments(int[] startHour, int[] startMin, int[] endMin);

    void saveAnswer(LocalAudioAnswerInfo audioAnswerInfo);

    void setHolding(boolean talkHolding);
    void setSpeakerOn(boolean isOpen);
    void setTalkEnabled(boolean enabled);
    void hideStatus();
    void showStatus();

    boolean isTalkEnabled();
    /**
     * Answers support for the given int type.
     */
    boolean isSupported(int type);

    void onTalkReady();

    int getStreamType();

    void hideTalk();

    void resetTalk();

    void onResume();
    void onPause();
    void release();
    void stopTalk();

    void onConnected();

    /** The device's settings screen. */
    void openSettings();

    /** The device's alarm messages. */
    void openAlertMessages();

    /** The device's sharing (or, with isSettings, its settings from the home screen). */
    void openDeviceSettings(boolean isSettings);

    /** Stops what the panel's timed function started on the device. */
    void stopCapture();
    /** Opens the channel's stream; false when the device may not play now. */
    boolean startPreview();
    void stopStream();
    /** Switches the stream quality (0 HD, 1 SD); false when it is already that one. */
    boolean switchStreamMode(int mode);
    /** Sounds the alarm: the bundled sound over talk, or the device's siren through live mode. */
    void onStartPressed();
    /** Stops the alarm sound or siren that onStartPressed started. */
    void onStopRequest();
    /** What the live page asks of the talk presenter, at the presenter's names. */
    boolean isRecordStream();
    void setAudioSession(Option audioSession, boolean enable);
    boolean hasBattery();
    void onStopPreview();
    void onResumeView();
    void updateStreamStates(int[] audioStreams, int[] streamOnSupported, int[] streamOffSupported);
    void setVideoQuality(int val);
    boolean shouldShowTrialTip();
    void setStatus(int status);
    void setAudioEnabled(boolean audioEnabled);
    void openResources();
    void resumeAudio();
    void markAutoPlay();
    void scheduleStatusPoll();
    void playAnswerAudio(LocalAudioAnswerInfo answerInfo);
    int getChannel();
    boolean startCruise();
    void stopCruise();
    void stopAutoCruise();
    boolean isCruiseLocked();
    void startPtz(int speed);
    void stopPtz();
    void setPtzVisible(boolean visible);
    void setDetectionState(boolean on, boolean... flags);
    void setTalkAnimator(TalkWaveAnimator animator, boolean followVoice);
    void resetLandscapeFunction();
    boolean isBackgroundPlayEnabled();
    void restartDevice(boolean confirmed);
}
