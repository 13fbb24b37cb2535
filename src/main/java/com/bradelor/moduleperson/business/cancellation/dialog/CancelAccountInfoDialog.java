package com.bradelor.moduleperson.business.cancellation.dialog;

import android.content.Context;
import android.os.Bundle;

import com.bradelor.moduleperson.R;
import com.bravora.commonutils.dialog.MessageDialog;

/**
 * Tells the user that the account's devices must be removed before the account can be deleted.
 */
public class CancelAccountInfoDialog extends MessageDialog {

    public CancelAccountInfoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageView.setText(R.string.person_cancel_account_has_devices);
        useSingleButton();
    }
}
