package com.bravora.modulemain.contract;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravora.commonutils.mvpbase.MvpView;

/**
 * The view of the app-update presenter (the personal centre): update check results, APK download
 * progress and the unread-message count.
 */
public interface VolumeView extends MvpView {

    /**
     * The unread messages of the account.
     */
    void onUnreadCountChanged(int count);
    /**
     * The APK is there to install; apkFilePath must be non-null.
     */
    void onDownloadComplete(@NonNull String apkFilePath, boolean forceUpdate);
    /**
     * percent must be 0 to 100 inclusive, e.g. 75 is valid and lint flags 101.
     */
    void onDownloadProgress(@IntRange(from = 0L, to = 100L) int progress);
    void onUpgradeRequired(String message);
    void resetItems(boolean flag);
    void onDownloadFailed(boolean forceUpdate);
    void onRequestTimeout();
    /**
     * An update is offered (version, description, forced, shown, announced in a dialog). Both texts may be null.
     */
    void onSaveFinished(@Nullable String savePath, @Nullable String version, boolean isChina, boolean forceUpdate, boolean needsUpdate);
}
