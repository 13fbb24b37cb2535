/*
 * Ties a message dialog to one device. setDevice stores the device and refreshes the texts, and
 * onStart applies them again. The left button goes to onRecharge and the right button to
 * onWatchAd. A tap on the message closes the dialog and goes to onClaimFree. Each of these is
 * skipped while no listener or no device is set.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulemain.R;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

/**
 * The device list's free-cloud activity panel: watch a video for free cloud storage, buy it, or
 * (tapping the text) claim the free offer of the device it is shown for.
 */
public class ActivePanelDialog extends MessageDialog {

    private DeviceWrapper device;
    private OnPanelClickListener panelClickListener;

    public ActivePanelDialog(@NonNull Context context) {
        super(context);
        setListener(new DialogListener() {
            @Override
            public void onDismiss2(boolean clicked) {
            }

            @Override
            public void cancel(View v) {
                if (panelClickListener != null && device != null) {
                    panelClickListener.onRecharge(device);
                }
            }

            @Override
            public void confirm(View v) {
                if (panelClickListener != null && device != null) {
                    panelClickListener.onWatchAd(device);
                }
            }
        });
    }

    public void setDevice(DeviceWrapper device) {
        this.device = device;
        applyTexts();
    }

    public DeviceWrapper getDevice() {
        return device;
    }

    public void setOnPanelClickListener(OnPanelClickListener listener) {
        this.panelClickListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyTexts();
    }

    private void applyTexts() {
        // setDevice can run before the base dialog has its views; onStart applies the texts then.
        if (messageView == null) {
            return;
        }
        messageView.setText(getContext().getString(R.string.home_active_panel_msg,
                device == null ? "" : device.getNickname()));
        // Reads device at tap time, so a later setDevice changes which device is claimed.
        messageView.setOnClickListener(v -> {
            if (panelClickListener != null && device != null) {
                // Unlike the two buttons, this path dismisses the dialog itself before reporting.
                dismiss();
                panelClickListener.onClaimFree(device);
            }
        });
        leftButton.setText(R.string.home_active_panel_recharge);
        rightButton.setText(R.string.home_active_panel_watch);
    }

    public interface OnPanelClickListener {
        void onRecharge(DeviceWrapper wrapper);

        void onWatchAd(DeviceWrapper wrapper);

        void onClaimFree(DeviceWrapper wrapper);
    }
}
