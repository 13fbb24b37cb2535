package com.bravora.modulemain.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravora.moduilebackup.dialog.DeleteTipDialog;
import com.bravora.modulemain.R;

/**
 * Offers to start again a backup of card records that the connection broke; confirm reports
 * BUTTON_POSITIVE.
 */
public class RetryTipDialog extends DeleteTipDialog {

    public RetryTipDialog(@NonNull Context context) {
        super(context);
        tipTitleTv.setText(R.string.retry);
        tipContentTv.setText(R.string.backup_retry_tip);
    }
}
