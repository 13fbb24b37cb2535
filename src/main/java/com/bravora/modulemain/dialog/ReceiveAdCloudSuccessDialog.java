/*
 * Shows the days of cloud storage gained and the claims left, set with setData. The text is
 * applied both there and again on onStart.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulemain.R;

/**
 * Told after a reward video gave cloud storage: the days got and the claims left today.
 */
public class ReceiveAdCloudSuccessDialog extends MessageDialog {

    private int serviceLength;
    private int remainTimes;

    public ReceiveAdCloudSuccessDialog(@NonNull Context context) {
        super(context);
    }

    public void setData(int serviceLength, int remainTimes) {
        this.serviceLength = serviceLength;
        this.remainTimes = remainTimes;
        applyTexts();
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyTexts();
    }

    /**
     * Passes serviceLength and remainTimes to the string as format arguments, in that order; while
     * messageView is null, it does nothing.
     */
    private void applyTexts() {
        if (messageView != null) {
            messageView.setText(getContext().getString(R.string.home_receive_ad_cloud_msg, serviceLength, remainTimes));
            showSingleButton();
        }
    }
}
