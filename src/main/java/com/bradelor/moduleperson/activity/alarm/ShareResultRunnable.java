/*
 * Runs on the UI thread after ImageShareTask's copy. Its save field holds the copy result, and
 * task.save holds the mode. It does nothing once the activity is finishing.
 */
package com.bradelor.moduleperson.activity.alarm;

import android.widget.Toast;

import com.bravora.commonutils.utils.ActivityUtils2;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.io.File;

class ShareResultRunnable implements Runnable {
    final ImageShareTask task;
    final boolean save;
    final String filePath;

    ShareResultRunnable(ImageShareTask task, boolean save, String filePath) {
        this.task = task;
        this.save = save;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        if (task.activity.isFinishing()) {
            return;
        }
        task.activity.dismissLoading();
        // A successful save shows the saved toast, and a successful share opens the share flow for
        // the copied file. A failed copy shows the failure toast for the current mode.
        if (save && task.save) {
            Toast.makeText(task.activity, task.activity.getString(StringResourceIds.SAVE_SUCCESS), Toast.LENGTH_SHORT).show();
        } else if (save) {
            ActivityUtils2.shareFile(task.activity, new File(filePath), "", LocationUtils.hasStoragePermission(task.activity));
        } else {
            task.activity.showSaveResultToast(task.save);
        }
    }
}
