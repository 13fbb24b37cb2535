package com.dalvafen.device.dialog;

import android.content.Context;

/**
 * The X35 screens' device password dialog: the password dialog, whose commit and cancel go to
 * one listener (the confirm screen finishes the add or reconnects with the password; a cancel
 * ends the setup as failed).
 */
public class X35DevicePwdDialog extends DevicePwdDialog {

    public interface PwdDialogListener {
        void onPwdConfirm(String userName, String password);

        void onPwdCancel();
    }

    public X35DevicePwdDialog(Context context) {
        super(context);
    }

    public void setListener(PwdDialogListener listener) {
        setOnCommitListener((user, password) -> {
            dismiss();
            listener.onPwdConfirm(user, password);
        });
        mCancelBtn.setOnClickListener(v -> {
            dismiss();
            listener.onPwdCancel();
        });
    }
}
