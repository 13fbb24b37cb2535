package com.bravora.modulemain.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulemain.R;

/**
 * Told when a 4G device's data (free or bought) has run out; confirming opens the recharge.
 */
public class FourGExpireDialog extends MessageDialog {

    private final boolean free;
    private final String deviceName;

    public FourGExpireDialog(@NonNull Context context, boolean free, String deviceName) {
        super(context);
        this.free = free;
        this.deviceName = deviceName;
    }

    @Override
    protected void onStart() {
        super.onStart();
        messageView.setText(getContext().getString(free ? R.string.home_4g_expire_free_msg : R.string.home_4g_expire_msg, deviceName));
        rightButton.setText(R.string.home_4g_expire_recharge);
    }
}
