/*
 * Runs on the UI thread after a failed import and returns the screen to idle (recordState 0), then
 * hides the progress dialog, unless the activity is already finishing.
 */
package com.bravora.modulemain.activity.setting;

class RecordToneActivity$RecordCallback$DismissDialogTask implements Runnable {
    final RecordToneActivity$RecordCallback recordCallback;

    RecordToneActivity$RecordCallback$DismissDialogTask(RecordToneActivity$RecordCallback rawCallback) {
        recordCallback = rawCallback;
    }

    @Override
    public void run() {
        if (recordCallback.activity.isFinishing()) {
            return;
        }
        recordCallback.activity.recordState = 0;
        recordCallback.activity.progressDialog.dismiss();
    }
}
