/*
 * Turns a ViewCommand into a cloud dialog for the callback's device and position, on the
 * fragment's handler thread.
 */
package com.bravora.modulemain.fragment;

import android.widget.Toast;

import com.dalvafen.http.pojo.base.BaseInfo;
import com.bravora.modulemain.pojo.ViewCommand;
import com.bravora.modulesrc.StringResourceIds;

class DeviceCommandRunnable implements Runnable {

    final DeviceCommandCallback callback;
    final ViewCommand viewCommand;

    DeviceCommandRunnable(DeviceCommandCallback callback, ViewCommand command) {
        this.callback = callback;
        viewCommand = command;
    }

    @Override
    public void run() {
        // Type 11 opens dialog mode 4 for result 1 and mode 5 otherwise. Type 12 opens mode 5
        // unless a BaseInfo carries error 3714. Other types do nothing.
        if (viewCommand.type == 11) {
            callback.fragment.showCloudDialog(callback.device, callback.position,
                    viewCommand.result == 1 ? 4 : 5);
        } else if (viewCommand.type == 12) {
            // Only the first element of extras is read; a null extras array counts as no error.
            BaseInfo info = null;
            if (viewCommand.extras != null) {
                info = (BaseInfo) viewCommand.extras[0];
            }

            if (info != null && info.getError() == 3714) {
                Toast.makeText(callback.fragment.getContext(),
                        callback.fragment.getString(StringResourceIds.cloudUnavailable),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            callback.fragment.showCloudDialog(callback.device, callback.position, 5);
        }
    }
}
