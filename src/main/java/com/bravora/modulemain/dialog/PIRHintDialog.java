/*
 * Sets the message for its type and keeps a single button. The text is applied both on setType and
 * on onStart.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulemain.R;

/**
 * Explains how a motion-sensor (PIR) camera sleeps and wakes; type 1 is the battery camera's text.
 */
public class PIRHintDialog extends MessageDialog {

    private int type;

    public PIRHintDialog(@NonNull Context context) {
        super(context);
    }

    public void setType(int type) {
        this.type = type;
        applyTexts();
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyTexts();
    }

    /**
     * Does nothing while messageView is null; the onStart call applies a type that was set
     * earlier.
     */
    private void applyTexts() {
        if (messageView != null) {
            messageView.setText(type == 1 ? R.string.home_pir_hint_battery_msg : R.string.home_pir_hint_msg);
            showSingleButton();
        }
    }
}
