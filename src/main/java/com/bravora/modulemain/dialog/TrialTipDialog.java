package com.bravora.modulemain.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.MessageDialog;

/**
 * The playback page's trial notice (fast play and other paid functions are for a bought plan): a
 * message dialog whose cancel button may be hidden and whose confirm tap is handed to a click
 * listener (the page opens the purchase from it).
 */
public class TrialTipDialog extends MessageDialog {

    public TrialTipDialog(@NonNull Context context) {
        super(context);
    }

    public void setCancelVisible(boolean visible) {
        if (visible) {
            showCancelButton();
        } else {
            hideCancelButton();
        }
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        setDialogListener(new DialogListener() {
            @Override
            public void onDismiss2(boolean clicked) {
            }

            @Override
            public void cancel(View v) {
            }

            @Override
            public void confirm(View v) {
                listener.onClick(v);
            }
        });
    }
}
