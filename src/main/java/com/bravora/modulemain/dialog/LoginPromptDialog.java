package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.modulesrc.StringResourceIds;
import com.chenenyu.router.Router;

/**
 * Tells a user who is not signed in (local "experience" mode) that the feature needs an account;
 * the confirm button opens the login screen, the other one just closes the dialog.
 */
public class LoginPromptDialog extends ButtonDialog implements ButtonDialog.AlertDialogListener {

    static final String LOGIN_ROUTE = "com.dalvafen.modulelogin.business.MainLoginActivity";

    public LoginPromptDialog(@NonNull Context context) {
        super(context);
        setAlertDialogListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageView.setText(StringResourceIds.login_required_tip);
        rightButton.setText(StringResourceIds.login_button);
    }

    @Override
    public void onAlertDialogClick(View view) {
        if (view == rightButton) {
            Router.build(LOGIN_ROUTE).go(getContext());
        }
    }
}
