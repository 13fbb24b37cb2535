package com.bravora.modulemain.contract;

import com.bravora.commonutils.mvpbase.MvpView;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;

/**
 * View half of the video contract; VideoPresenter is typed on it.
 */
public interface VideoView extends MvpView {

    void setVideoIndex(int index);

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

    void setVideoRotation(int rotation);

    /**
     * Hands out the view's GLSurfaceViewOrg; no nullability is declared.
     */
    GLSurfaceViewOrg getGLView();

    boolean isVideoReady();

    void setVideoScale(float scale);

    void setVideoVisible(boolean visible);
}
