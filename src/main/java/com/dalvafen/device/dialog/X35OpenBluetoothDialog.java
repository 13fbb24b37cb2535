package com.dalvafen.device.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.ButtonDialog;
import com.dalvafen.device.R;

/**
 * Asks to switch Bluetooth on for adding a device near the phone: confirming lets the screen ask
 * the system to enable it, cancelling lets it go on without Bluetooth.
 */
public class X35OpenBluetoothDialog extends ButtonDialog {

    public interface BluetoothDialogListener {
        void onConfirm();

        void cancel();
    }

    private BluetoothDialogListener listener;

    public X35OpenBluetoothDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(R.string.device_open_bluetooth_title);
        messageView.setText(R.string.device_open_bluetooth_message);
        leftButton.setText(R.string.device_cancel);
        rightButton.setText(R.string.device_open);
        setAlertDialogListener(v -> {
            if (listener == null) {
                return;
            }
            if (v == rightButton) {
                listener.onConfirm();
            } else {
                listener.cancel();
            }
        });
    }

    public void setListener(BluetoothDialogListener listener) {
        this.listener = listener;
    }
}
