package com.bravora.modulemain.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravora.commonutils.mvpbase.MvpPresenter;
import com.bravora.commonutils.mvpbase.PresenterLifecycle;

/**
 * Presenter of the home screen, typed to ProgressView: which optional tabs it shows, the store
 * and service arguments, the downloaded update and the launch arguments.
 */
public interface ActivityArgsView extends MvpPresenter<ProgressView>, PresenterLifecycle {

    /**
     * activity must be non-null. savedState may be null.
     */
    void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedState);

    boolean hasCachedSupportUrl();

    boolean isAddDeviceEntryVisible();

    boolean isSecondEntryVisible();

    boolean isPicVideoShown();

    boolean isJingMaiStyleEnabled();

    boolean isListModeEnabled();

    boolean isDeviceTabVisible();

    int getTabMode();

    /**
     * May return null, so callers must check.
     */
    @Nullable String getSupportUrl();

    @Nullable Bundle buildStoreArguments();

    /**
     * intent must be non-null, yet the result may still be null.
     */
    @Nullable Bundle parseStoreIntent(@NonNull Intent intent);

    @Nullable String getApkPath();
}
