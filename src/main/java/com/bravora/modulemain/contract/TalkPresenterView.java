package com.bravora.modulemain.contract;

import com.dalvafen.bussiness.device.channel.Option;
import com.dalvafen.http.pojo.device.database.LocalAudioAnswerInfo;
import com.bravora.modulemain.playback.control.DevicePresenter;

/**
 * Typed to TalkControlView through DevicePresenter.
 */
public interface TalkPresenterView extends DevicePresenter<TalkControlView> {

    void startLiveStream();
    void call();

    /**
     * The call's option; startCall opens the audio channel with it at once.
     */
    void setCallInfo(Option option, boolean startCall);

    void stopRender();

    /**
     * Takes three separate int arrays.
     */
    void updateStreamState(int[] voice, int[] video, int[] light);

    void startPlayback();

    void playAudioAnswer(LocalAudioAnswerInfo audioAnswerInfo);

    /** False when the stream may not start (battery limit). */
    boolean resumeStream();

    void stopAudio();

    void onIdle();
}
