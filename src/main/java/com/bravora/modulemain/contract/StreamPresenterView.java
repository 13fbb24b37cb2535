/*
 * Declares the presenter typed to SurfaceView2. It prepares, starts, stops and releases a stream,
 * applies channel Options, and restores from a non-null Bundle. It also answers queries on
 * bitrate, stream type, readiness and activity.
 */
package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.device.channel.Option;
import com.bravora.commonutils.mvpbase.MvpPresenter;

public interface StreamPresenterView extends MvpPresenter<SurfaceView2> {

    void onStreamInit();

    void onPrepare();

    void call();

    void startStream();

    void stopStream();

    void onRelease();

    void showStream(boolean show);

    void applyOption(Option data, boolean enable);

    void setFlag(boolean enable);

    /**
     * Unlike setFlag and setStreamEnabled, setHidden returns a boolean, so checking its result is
     * up to the caller.
     */
    boolean setHidden(boolean enable);


    int getBitrate();

    int getStreamType();

    boolean isStreamReady();

    void setStreamEnabled(boolean enable);

    void restoreState(@NonNull Bundle state);

    boolean isStreamOpen();

    boolean isValid(int index);

    boolean isActive();

    void onStreamStart();

    void onStreamStop();

    void onStreamDone();

    void onStreamShow();

    void setReady(boolean ready);

    int getStreamIndex();
}
