package com.bravora.commonutils.utils;

import android.content.Context;

import com.bravora.commonutils.dialog.ConfirmDialog;

/**
 * The confirm dialogs the add-device screens open. Their texts are set once shown (see
 * {@link ConfirmDialog}); the password-error dialog is shown at once with its message.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    public static ConfirmDialog createConfirmDialog(Context context) {
        return new ConfirmDialog(context);
    }

    /** Shows the dialog that tells the device password was wrong. */
    public static ConfirmDialog createPasswordErrorDialog(Context context) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.show();
        dialog.setMessage(com.bravora.modulesrc.StringResourceIds.device_password_error);
        return dialog;
    }
}
