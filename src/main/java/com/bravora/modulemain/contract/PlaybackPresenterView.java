/*
 * Declares the presenter typed to WarnVoiceView. It shows loading, names and refreshes channels,
 * restores from a non-null Bundle, and starts or stops the preview.
 */
package com.bravora.modulemain.contract;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bravora.commonutils.mvpbase.MvpPresenter;

public interface PlaybackPresenterView extends MvpPresenter<WarnVoiceView> {
    void showLoading();
    void setChannelName(String name);
    void refreshChannels();
    void restoreState(@NonNull Bundle state);
    void hideChannels();
    int getChannelIndex();
    void startPreview();
    void stopPreview();
}
