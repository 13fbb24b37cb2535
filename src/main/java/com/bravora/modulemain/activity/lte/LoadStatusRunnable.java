/*
 * Runs on the UI thread after the status reply. Unless the activity is destroyed, it hides the
 * loading dialog and switches between the content and error views by status. A non-negative status
 * shows the content and asks the device for purchase data. -3 also sets the empty message, and -2
 * or any other negative value only shows the error layout.
 */
package com.bravora.modulemain.activity.lte;

import android.view.View;

import com.bravora.modulesrc.StringResourceIds;

class LoadStatusRunnable implements Runnable {
    final LoadStatusCallback callback;
    final int status;

    LoadStatusRunnable(LoadStatusCallback callback, int state) {
        this.callback = callback;
        this.status = state;
    }

    @Override
    public void run() {
        if (callback.activity.isDestroyed()) {
            return;
        }
        callback.activity.hideLoadingDialog();
        if (status >= 0) {
            callback.activity.mContentLayout.setVisibility(View.VISIBLE);
            callback.activity.mErrorLayout.setVisibility(View.GONE);
            // The next stage, RefreshResultCallback, holds this runnable so it can reach the
            // activity and the showDialog flag.
            callback.activity.lteDevice.purchase(new RefreshResultCallback(this));
        } else if (status == -2) {
            callback.activity.mContentLayout.setVisibility(View.GONE);
            callback.activity.mErrorLayout.setVisibility(View.VISIBLE);
        } else if (status == -3) {
            callback.activity.mContentLayout.setVisibility(View.GONE);
            callback.activity.mErrorLayout.setVisibility(View.VISIBLE);
            callback.activity.mEmptyTv.setText(StringResourceIds.lte_status_empty);
        } else {
            callback.activity.mContentLayout.setVisibility(View.GONE);
            callback.activity.mErrorLayout.setVisibility(View.VISIBLE);
        }
    }
}
