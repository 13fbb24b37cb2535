/*
 * Formats the stored day count into the free-service string on the inherited message view, then
 * calls showSingleButton; this runs both when the length is set and on every start.
 */
package com.bravora.commonutils.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravora.commonutils.R;

/**
 * Told after a free cloud service was claimed: how many days it gives.
 */
public class FreeServiceDialog extends MessageDialog {

    private int serviceLength;

    public FreeServiceDialog(@NonNull Context context) {
        super(context);
    }

    public void setServiceLength(int days) {
        this.serviceLength = days;
        applyTexts();
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyTexts();
    }

    private void applyTexts() {
        // The view is null until the dialog's views exist, so an early setServiceLength only
        // stores the value.
        if (messageView != null) {
            messageView.setText(getContext().getString(R.string.home_free_service_msg, serviceLength));
            showSingleButton();
        }
    }
}
