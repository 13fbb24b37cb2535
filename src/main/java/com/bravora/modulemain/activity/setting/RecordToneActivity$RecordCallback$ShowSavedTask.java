/*
 * On the UI thread, marks an import as finished: the AAC temp file becomes the tone path, the
 * state becomes 2 (finished), Play and Save are enabled and the progress dialog closes.
 */
package com.bravora.modulemain.activity.setting;

import com.bravora.commonutils.utils.FileUtil;

class RecordToneActivity$RecordCallback$ShowSavedTask implements Runnable {
    final RecordToneActivity$RecordCallback recordCallback;

    RecordToneActivity$RecordCallback$ShowSavedTask(RecordToneActivity$RecordCallback rawCallback) {
        recordCallback = rawCallback;
    }

    @Override
    public void run() {
        if (recordCallback.activity.isFinishing()) {
            return;
        }
        // Closing the stream and releasing the encoder are deferred by 200 ms through the activity
        // handler.
        recordCallback.activity.handler.postDelayed(new RecordToneActivity$RecordCallback$ShowSavedTask$ReleaseEncoderTask(this), 200);
        recordCallback.activity.tonePath = FileUtil.getTempPath("PushAudioSystem.aac");
        recordCallback.activity.recordState = 2;
        recordCallback.activity.setActionsEnabled(true);
        recordCallback.activity.progressDialog.dismiss();
    }
}
