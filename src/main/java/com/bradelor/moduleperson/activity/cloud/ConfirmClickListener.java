package com.bradelor.moduleperson.activity.cloud;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final ShowDialogTask task;

    ConfirmClickListener(ShowDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        task.activity.mConfirmDialog.dismiss();
        int resultType = task.resultType;

        //回调的不同分支
        if (resultType == 1 || resultType == 2 || resultType == 3) {
            task.activity.refreshDeviceAndFinish();
        }
    }
}
