package com.dalvafen.device.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.ButtonDialog;
import com.dalvafen.device.R;

/**
 * Explains what the gateway's indicator light says while it is wired up; one button closes it.
 */
public class LightTipsDialog extends ButtonDialog {

    public LightTipsDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(R.string.device_light_tips_title);
        messageView.setText(R.string.device_light_tips_message);
        leftButton.setVisibility(android.view.View.GONE);
        rightButton.setText(R.string.device_ok);
        setAlertDialogListener(v -> { });
    }
}
