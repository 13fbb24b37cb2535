/*
 * Builds an alert dialog whose view holds a QR bitmap encoding the id string from the fragment
 * arguments, with the same string as its message.
 */
package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bravora.modulemain.R;
import com.dalvafen.device.utils.QrCodeUtils;

/**
 * Shows the QR code of a device's id (argument {@code uid_key}), for adding it on another phone.
 */
public class DeviceQrCodeDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Missing arguments or a missing key both leave uid null. The dialog still opens, showing
        // only the title and an empty image.
        String uid = getArguments() == null ? null : getArguments().getString("uid_key");
        ImageView image = new ImageView(requireContext());
        if (uid != null) {
            image.setImageBitmap(QrCodeUtils.createQrBitmap(uid, 600, 600));
            // The content description lets screen readers announce the id, which the image alone
            // only carries visually.
            image.setContentDescription(uid);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.home_device_qr_title)
                .setMessage(uid)
                .setView(image)
                .create();
    }
}
