package com.bravora.moduilebackup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravora.modulebackup.R;

/**
 * Asks before backups are deleted: a title, a text and cancel / confirm. The caller sets the texts
 * on {@link #tipTitleTv} and {@link #tipContentTv} after {@link #show()}; confirm reports index -1,
 * cancel index 0 (and closes the dialog).
 */
public class DeleteTipDialog extends Dialog {

    /** Hears which button was pressed: -1 confirm, 0 cancel. */
    public interface OnItemClickListener {
        void onClick(int index);
    }

    public TextView tipTitleTv;
    public TextView tipContentTv;
    private OnItemClickListener listener;

    public DeleteTipDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.backup_dialog_delete_tip);
        tipTitleTv = findViewById(R.id.backup_delete_tip_title_tv);
        tipContentTv = findViewById(R.id.backup_delete_tip_content_tv);
        findViewById(R.id.backup_delete_tip_cancel_tv).setOnClickListener(v -> {
            dismiss();
            report(0);
        });
        findViewById(R.id.backup_delete_tip_confirm_tv).setOnClickListener(v -> report(-1));
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Hears the button as DialogInterface names it (BUTTON_POSITIVE is confirm's -1). */
    public interface ConfirmListener extends OnItemClickListener {
    }

    public void setConfirmListener(ConfirmListener listener) {
        setListener(listener);
    }

    private void report(int index) {
        if (listener != null) {
            listener.onClick(index);
        }
    }
}
