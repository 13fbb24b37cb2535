/*
 * Runs 200 ms after an import finishes, to close the AAC output stream held by RecordCallback and
 * to drop the activity's encoder reference.
 */
package com.bravora.modulemain.activity.setting;

import java.io.IOException;

class RecordToneActivity$RecordCallback$ShowSavedTask$ReleaseEncoderTask implements Runnable {
    final RecordToneActivity$RecordCallback$ShowSavedTask showSavedTask;

    RecordToneActivity$RecordCallback$ShowSavedTask$ReleaseEncoderTask(RecordToneActivity$RecordCallback$ShowSavedTask rawTask) {
        showSavedTask = rawTask;
    }

    @Override
    public void run() {
        if (showSavedTask.recordCallback.outputStream != null) {
            try {
                showSavedTask.recordCallback.outputStream.close();
                // The stream is set to null only after a clean close, so a failed close leaves it
                // set; the encoder is cleared in either case.
                showSavedTask.recordCallback.outputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        showSavedTask.recordCallback.activity.encoder = null;
    }
}
