package com.bravora.modulemain.contract;

import com.dalvafen.bussiness.device.channel.Option;
import com.dalvafen.http.pojo.device.database.LocalAudioAnswerInfo;
import com.bravora.modulemain.playback.control.DevicePresenter;

/**
 * Typed to TalkControlView through DevicePresenter.
 */
public interface TalkPresenterView extends DevicePresenter<TalkControlView> {

    void initTalk();
    void call();

    /**
     * force is passed with the Option on every call.
     */
    void applyOption(Option option, boolean force);

    void hideOption();

    /**
     * Takes three separate int arrays.
     */
    void setSegments(int[] startHour, int[] startMin, int[] endMin);

    void showStatus();

    void saveAnswer(LocalAudioAnswerInfo audioAnswerInfo);

    boolean isTalking();

    void stopTalk();

    void release();
}
