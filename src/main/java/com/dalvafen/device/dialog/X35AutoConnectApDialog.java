package com.dalvafen.device.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.ButtonDialog;
import com.dalvafen.device.R;

/**
 * Asks whether the phone should join the camera's hotspot by itself: confirm joins it, cancel
 * goes on another way (QR pairing or joining by hand).
 */
public class X35AutoConnectApDialog extends ButtonDialog {

    /** What the hotspot guide is told. */
    public interface Listener {
        void cancel(View view);

        void confirm(View view);
    }

    private Listener listener;
    private String apName;

    public X35AutoConnectApDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(R.string.device_auto_connect_ap_title);
        leftButton.setText(R.string.device_cancel);
        rightButton.setText(R.string.device_connect);
        showApName();
        setAlertDialogListener(v -> {
            // the dialog has closed itself
            if (listener == null) {
                return;
            }
            if (v == rightButton) {
                listener.confirm(v);
            } else {
                listener.cancel(v);
            }
        });
    }

    /** The hotspot the phone will join, shown in the message. */
    public void setApName(String name) {
        apName = name;
        showApName();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void showApName() {
        if (messageView != null) {
            messageView.setText(getContext().getString(R.string.device_auto_connect_ap_message, apName == null ? "" : apName));
        }
    }
}
