/*
 * Offers free cloud days: the day count set on the dialog is formatted into the message, and the
 * confirm button calls the OnClaimListener. Texts are written only once the message view exists,
 * and onStart writes them again.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulemain.R;

/**
 * Offers a device's free days of cloud storage; confirming claims them.
 */
public class FreeCloudStorageDialog extends MessageDialog {

    private int cloudDays;
    private OnClaimListener claimListener;

    public FreeCloudStorageDialog(@NonNull Context context) {
        super(context);
        setListener(new DialogListener() {
            @Override
            public void onDismiss2(boolean clicked) {
            }

            // Cancel and dismiss report nothing; only a confirm counts as a claim.
            @Override
            public void cancel(View v) {
            }

            @Override
            public void confirm(View v) {
                if (claimListener != null) {
                    claimListener.onClaim();
                }
            }
        });
    }

    public void setOnClaimListener(OnClaimListener listener) {
        this.claimListener = listener;
    }

    /**
     * Without this call the message shows 0 days.
     */
    public void setCloudDays(int days) {
        this.cloudDays = days;
        applyTexts();
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyTexts();
    }

    private void applyTexts() {
        if (messageView != null) {
            messageView.setText(getContext().getString(R.string.home_free_cloud_storage_msg, cloudDays));
        }
    }

    public interface OnClaimListener {
        void onClaim();
    }
}
