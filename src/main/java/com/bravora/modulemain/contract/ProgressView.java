package com.bravora.modulemain.contract;

import android.net.Uri;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.bravora.commonutils.mvpbase.MvpView;

/**
 * MvpView of the home screen: the update download's progress and state, the cloud tab, the
 * unread count, the login prompt and links to open.
 */
public interface ProgressView extends MvpView {

    /**
     * progress must be 0 to 100 inclusive; may be called off the UI thread.
     */
    void onDialogProgress(@IntRange(from = 0, to = 100) int progress);

    /**
     * The state of the update download, its text, and whether the screen closes with it.
     */
    void showDeviceStatus(int state, String content, boolean finish);

    void onCloudSupportChanged(boolean supported);

    void onUnreadChanged(int unreadCount);

    /** Asks the user to log in (the app is in local mode). */
    void showLoadingDialog();

    void openUri(@NonNull Uri uri);
}
