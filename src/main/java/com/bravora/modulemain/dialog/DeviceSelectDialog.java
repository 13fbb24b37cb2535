package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.ButtonDialog;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

/**
 * Asks about a device whose row switch was toggled in the older device list (its name as the
 * message); closing it by either button tells the listener the device, its row and whether the
 * switch came from the multi-window view (source 1) or the list (0), so the row can be put back.
 */
public class DeviceSelectDialog extends ButtonDialog implements ButtonDialog.AlertDialogListener {

    /** Told the device the dialog was about when it closes. */
    public interface Listener {
        void onSelected(DeviceWrapper device, int position, int source);
    }

    private Listener listener;
    private DeviceWrapper device;
    private int position;
    private boolean fromMultiWindow;

    public DeviceSelectDialog(@NonNull Context context) {
        super(context);
        setAlertDialogListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The device and row the dialog is about now. */
    public void setDevice(DeviceWrapper device, int position, boolean fromMultiWindow) {
        this.device = device;
        this.position = position;
        this.fromMultiWindow = fromMultiWindow;
        if (messageView != null && device != null) {
            messageView.setText(device.getInfo().getNickname());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (device != null) {
            messageView.setText(device.getInfo().getNickname());
        }
    }

    @Override
    public void onAlertDialogClick(View v) {
        if (listener != null && device != null) {
            listener.onSelected(device, position, fromMultiWindow ? 1 : 0);
        }
    }
}
