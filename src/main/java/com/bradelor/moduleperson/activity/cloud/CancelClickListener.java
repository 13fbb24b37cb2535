package com.bradelor.moduleperson.activity.cloud;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ShowDialogTask task;

    CancelClickListener(ShowDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        // Only dismisses. ShowDialogTask hides this button.
        task.activity.mConfirmDialog.dismiss();
    }
}
