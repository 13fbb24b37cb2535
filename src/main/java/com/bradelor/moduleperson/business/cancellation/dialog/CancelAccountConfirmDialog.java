/*
 * The constructor installs a DialogListener whose confirm forwards the click to onConfirm, while
 * cancel and dismiss do nothing. onCreate then sets the confirmation text.
 */
package com.bradelor.moduleperson.business.cancellation.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bradelor.moduleperson.R;
import com.bravora.commonutils.dialog.MessageDialog;

/**
 * Asks the user to confirm deleting the account; the confirm button hands on to the given listener.
 */
public class CancelAccountConfirmDialog extends MessageDialog {

    /**
     * onConfirm is called only when the confirm button fires; it must not be null by then.
     */
    public CancelAccountConfirmDialog(Context context, final View.OnClickListener onConfirm) {
        super(context);
        setListener(new DialogListener() {
            @Override
            public void onDismiss2(boolean clicked) {
            }

            @Override
            public void cancel(View v) {
            }

            @Override
            public void confirm(View v) {
                onConfirm.onClick(v);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so it replaces whatever text the base class set on
        // messageView.
        messageView.setText(R.string.person_cancel_account_confirm);
    }
}
