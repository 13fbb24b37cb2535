package com.dalvafen.device.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvafen.device.R;

/**
 * Tells the user of the already-bound screen how to get a device that another account holds:
 * its owner shares it from the owner's app, and scanning that share code adds it here.
 */
public class ShareDeviceTipsDialog extends TipDialog {

    public ShareDeviceTipsDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(R.string.device_share_tips_title);
        messageView.setText(R.string.device_share_tips_message);
        rightButton.setText(R.string.device_ok);
    }
}
