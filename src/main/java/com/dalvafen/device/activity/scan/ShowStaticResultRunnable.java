package com.dalvafen.device.activity.scan;

import com.dalvafen.http.pojo.device.DeviceStaticInfo;
import com.bravora.modulesrc.StringResourceIds;

/**
 * Success with one channel opens the confirm page with the server SN. More channels open the ID
 * page with the scanned code. Both open in wireless mode, and this screen is not finished.
 */
class ShowStaticResultRunnable implements Runnable
{
    final DeviceStaticCallback callback;
    final Integer resultCode;
    final DeviceStaticInfo staticInfo;

    ShowStaticResultRunnable(DeviceStaticCallback callback, Integer resultCode, DeviceStaticInfo staticInfo)
    {
        this.callback = callback;
        this.resultCode = resultCode;
        this.staticInfo = staticInfo;
    }

    @Override
    public void run()
    {
        callback.activity.dismissLoading();
        if (resultCode == 1) {
            if (staticInfo != null) {
                if (staticInfo.getChannel_count() == 1) {
                    String sn = staticInfo.getSn();
                    callback.activity.openAddDevice(false, sn, false);
                } else {
                    callback.activity.openAddDevice(true, callback.code, false);
                }
            } else {
                callback.activity.restartScan();
                callback.activity.showToastMessage(callback.activity.getResString(StringResourceIds.ADD_DEVICE_FAILED));
            }
        } else {
            callback.activity.restartScan();
            if (staticInfo != null) {
                callback.activity.showToastMessage(callback.activity.getResString(StringResourceIds.ADD_DEVICE_FAILED) + "(" + staticInfo.getError_description() + ")");
            } else {
                callback.activity.showToastMessage(callback.activity.getResString(StringResourceIds.ADD_DEVICE_FAILED));
            }
        }
    }
}
