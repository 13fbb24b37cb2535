/*
 * Sets its own texts on the base message dialog each time it starts. Only the confirm button does
 * anything here, and it calls the retry listener; the cancel and dismiss handlers are empty.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulemain.R;

/**
 * Told when a reward video for free cloud storage was closed before its end; offers to try again.
 */
public class AbortVideoAdCloudDialog extends MessageDialog {

    private OnRetryListener retryListener;

    public AbortVideoAdCloudDialog(@NonNull Context context) {
        super(context);
        setListener(new DialogListener() {
            @Override
            public void onDismiss2(boolean clicked) {
            }

            @Override
            public void cancel(View v) {
            }

            @Override
            public void confirm(View v) {
                // The field is read at tap time, so a listener set after construction still gets
                // the call, and a tap with none set does nothing here.
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart, so the texts are applied again each time the dialog shows.
        messageView.setText(R.string.home_abort_ad_cloud_msg);
        rightButton.setText(R.string.home_abort_ad_cloud_retry);
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
