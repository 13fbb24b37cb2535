package com.bravora.modulemain.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulemain.R;

/**
 * The first-run guide of the home screen: how to add a camera, refresh the list and watch one.
 */
public class X35NewGuideDialog extends MessageDialog {

    public X35NewGuideDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        messageView.setText(R.string.home_new_guide_msg);
        showSingleButton();
    }
}
