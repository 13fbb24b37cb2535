/*
 * Shows a two-button permission explanation whose message the screen supplies through setMessage.
 * A click on the right button goes to onConfirm and any other click goes to cancel. setMessage
 * works before or after the dialog is created: onCreate applies the stored text, and later calls
 * update the view directly.
 */
package com.dalvafen.device.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.ButtonDialog;
import com.dalvafen.device.R;

/**
 * Explains why the app needs the nearby-devices (Bluetooth scan) or location permission before
 * adding a device; confirming lets the screen ask for it.
 */
public class NearbyEquipmentPermissionDialog extends ButtonDialog {

    public interface PermissionListener {
        void onConfirm();

        void cancel();
    }

    private PermissionListener listener;
    private String message;

    public NearbyEquipmentPermissionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(R.string.device_nearby_permission_title);
        // Applies text stored by a setMessage call made before creation; if none was set, the
        // field is still null.
        messageView.setText(message);
        leftButton.setText(R.string.device_cancel);
        rightButton.setText(R.string.device_allow);
        setAlertDialogListener(v -> {
            // With no listener set, a click reports nothing.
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

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }
}
