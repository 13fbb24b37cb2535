package com.bradelor.moduleperson.activity.cloud;

import android.view.View;

/**
 * Only dismisses the dialog. RebindStatusRunnable hides this button.
 */
class CancelClickListener implements View.OnClickListener {

    final RebindStatusRunnable runnable;

    CancelClickListener(RebindStatusRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        runnable.activity.statusDialog.dismiss();
    }
}
