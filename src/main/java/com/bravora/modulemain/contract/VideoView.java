package com.bravora.modulemain.contract;

import com.bravora.commonutils.mvpbase.MvpView;

/**
 * View half of the video contract; VideoPresenter is typed on it.
 */
public interface VideoView extends MvpView {

    void setVideoIndex(int index);

    void updateRecordTime(int time);

    void setVideoSize(int width, int height);

    /**
     * Pairs a loading flag with an index, matching setVideoIndex.
     */
    void setVideoLoading(boolean loading, int index);

    void setVideoEnabled(boolean enabled);

    void showVideoTitle(String title);

    void setVideoMuted(boolean muted);

    void startVideo();

    void stopVideo();

    void releaseVideo();

    void hideVideo();

    void showVideoError(int errorCode, String message);

    void onTrialCountdown(int tick);

    /** A prompt over the video; icon 0 is the default one. */
    void showPlayTip(String text, int iconResId);

    /**
     * The page's host (the screen); its hash keys the players the screen holds.
     */
    Object getHost();

    boolean isVideoReady();

    void setVideoScale(float scale);

    void setVideoVisible(boolean visible);
}
