package com.bravora.commonutils.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The loading dialog of the X35 screens: a {@link LoadingDialog} that remembers the message it
 * shows, so callers can tell which operation it is waiting for.
 */
public class LoadingDialog2 extends LoadingDialog {

    private String message;

    public LoadingDialog2(@NonNull Context context) {
        super(context);
    }

    /** Shows the message (the dialog must be showing); getMessage returns it until the next one. */
    @Override
    public void showMessage(String message) {
        this.message = message;
        super.showMessage(message);
    }

    /** Back to the plain spinner; the message is forgotten. */
    @Override
    public void showLoading() {
        message = null;
        super.showLoading();
    }

    public String getMessage() {
        return message;
    }
}
