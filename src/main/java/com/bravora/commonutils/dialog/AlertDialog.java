package com.bravora.commonutils.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The two-button alert under the name and listener type that the older screens use: a
 * {@link ButtonDialog} whose clicks go to an {@link OnAlertDialogClickListener}.
 */
public class AlertDialog extends ButtonDialog {

    /** Told which button (view) was clicked. */
    public interface OnAlertDialogClickListener extends AlertDialogListener {
    }

    public AlertDialog(@NonNull Context context) {
        super(context);
    }

    public void setOnAlertDialogClickListener(OnAlertDialogClickListener listener) {
        setAlertDialogListener(listener);
    }
}
