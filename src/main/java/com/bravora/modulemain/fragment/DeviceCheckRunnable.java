/*
 * Acts on a device check outcome on the fragment's handler thread, either going on to load the
 * device's cloud services or ending the loading state with a toast.
 */
package com.bravora.modulemain.fragment;

import android.widget.Toast;

import com.bravora.commonutils.utils.ErrorMessages;
import com.bravora.modulesrc.StringResourceIds;

class DeviceCheckRunnable implements Runnable {
    final DeviceCheckCallback callback;
    final Object result;
    final Integer code;

    DeviceCheckRunnable(DeviceCheckCallback callback, Integer code, Object result) {
        this.callback = callback;
        this.code = code;
        this.result = result;
    }

    @Override
    public void run() {
        // Code 1 expects a Boolean result. False shows cloudUnavailable and stops. True starts the
        // service list load and leaves loading on until CloudListRunnable dismisses it. Code -2
        // carries an Integer error code that ErrorMessages turns into text.
        if (code == 1) {
            if (!((Boolean) result)) {
                Toast.makeText(callback.fragment.getContext(), StringResourceIds.cloudUnavailable, Toast.LENGTH_SHORT).show();
                callback.fragment.dismissLoading();
                return;
            }

            // 查询设备的云存储服务
            callback.device.getCloud().loadServiceList(new CloudListCallback(this));
        } else if (code == -2) {
            // 结果为错误码
            Toast.makeText(callback.fragment.getContext(), ErrorMessages.getMessage(callback.fragment.getContext(), (Integer) result), Toast.LENGTH_SHORT).show();
            callback.fragment.dismissLoading();
        } else {
            // Any code other than 1 or -2 shows the generic server error.
            Toast.makeText(callback.fragment.getContext(), StringResourceIds.serverError, Toast.LENGTH_SHORT).show();
            callback.fragment.dismissLoading();
        }
    }
}
