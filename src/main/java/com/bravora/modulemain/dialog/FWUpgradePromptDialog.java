package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.modulesrc.StringResourceIds;

/**
 * Shown when the device the user opens is upgrading its firmware: it can't be watched until the
 * upgrade ends. The message says which upgrade; closing the dialog (its one button, or back) lets
 * the screen cancel the pending connect through its dismiss listener.
 */
public class FWUpgradePromptDialog extends ButtonDialog {

    private String message;

    public FWUpgradePromptDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(StringResourceIds.firmwareUpgradeTitle);
        leftButton.setVisibility(View.GONE);
        applyMessage();
    }

    /** The upgrade's description; may be set before or after the dialog is shown. */
    public void setMessage(String message) {
        this.message = message;
        applyMessage();
    }

    private void applyMessage() {
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
