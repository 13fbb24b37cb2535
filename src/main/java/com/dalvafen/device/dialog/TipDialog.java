package com.dalvafen.device.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.ButtonDialog;

/**
 * A tip with a title, a text and one confirming button (the add screens' "device not found" tip).
 */
public class TipDialog extends ButtonDialog {

    public interface OnConfirmListener {
        void confirm(View v);
    }

    public TipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        leftButton.setVisibility(View.GONE);
        if (middleLine != null) {
            middleLine.setVisibility(View.GONE);
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        setAlertDialogListener(v -> {
            if (v == rightButton && listener != null) {
                listener.confirm(v);
            }
        });
    }
}
