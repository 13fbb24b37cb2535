package com.bravora.modulemain.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulemain.R;

/**
 * Told after a device was bound with a free cloud package: how many days of cloud storage came
 * with it.
 */
public class DeviceBindSuccessDialog extends MessageDialog {

    private int serviceLength;

    public DeviceBindSuccessDialog(@NonNull Context context) {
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
        if (messageView != null) {
            messageView.setText(getContext().getString(R.string.home_bind_success_msg, serviceLength));
            showSingleButton();
        }
    }
}
