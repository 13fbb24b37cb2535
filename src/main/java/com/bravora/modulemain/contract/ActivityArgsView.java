package com.bravora.modulemain.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravora.commonutils.mvpbase.MvpPresenter;

/**
 * Presenter typed to ProgressView that reads launch arguments.
 */
public interface ActivityArgsView extends MvpPresenter<ProgressView> {
    boolean isHidden();
    boolean isFullscreenMode();
    boolean isFromAlbum();
    boolean isMultiMode();
    int getSourceType();
    boolean hasExtras();
    boolean isAutoPlay();
    /**
     * May return null, so callers must check.
     */
    @Nullable Bundle getSavedState();
    @Nullable String getDeviceId();
    /**
     * activity must be non-null. savedState may be null.
     */
    void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedState);
    boolean isReady();
    @Nullable String getTitle();
    /**
     * intent must be non-null, yet the result may still be null.
     */
    @Nullable Bundle readArgs(@NonNull Intent intent);
}
