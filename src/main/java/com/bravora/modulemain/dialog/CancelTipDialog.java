package com.bravora.modulemain.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravora.moduilebackup.dialog.DeleteTipDialog;
import com.bravora.modulemain.R;

/**
 * Asks whether to stop the running backup of card records; confirm reports BUTTON_POSITIVE.
 */
public class CancelTipDialog extends DeleteTipDialog {

    public CancelTipDialog(@NonNull Context context) {
        super(context);
        tipTitleTv.setText(R.string.cancel);
        tipContentTv.setText(R.string.backup_cancel_tip);
    }
}
