/*
 * Decides, on the fragment's handler thread, what to offer once a device's cloud service list has
 * loaded, reaching fragment and device through the callback chain.
 */
package com.bravora.modulemain.fragment;

import com.dalvafen.http.pojo.cloud.CloudServiceInfo;

import java.util.List;

class CloudListRunnable implements Runnable {

    final CloudListCallback callback;

    CloudListRunnable(CloudListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Loading is dismissed first so it ends whichever branch follows.
        callback.runnable.callback.fragment.dismissLoading();
        List<CloudServiceInfo> services = callback.runnable.callback.device.getCloud().getServices();

        // A subscribed device with at least one service gets the rebind dialog. A subscribed
        // device with a null or empty list gets the cloud dialog. An unsubscribed device is only
        // flagged through deviceHelper.
        if (callback.runnable.callback.device.getCloud().isSubscribed()) {
            // 已有云存储服务
            if (services != null && !services.isEmpty()) {
                callback.runnable.callback.fragment.showRebindDialog(callback.runnable.callback.device, 0);
            }
            // 没有云存储服务
            else {
                callback.runnable.callback.fragment.showCloudDialog(callback.runnable.callback.device, 0, 1);
            }
        }
        else {
            callback.runnable.callback.fragment.deviceHelper.setPromptBuyCloud(callback.runnable.callback.device, 0);
        }
    }
}
