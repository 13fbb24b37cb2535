/*
 * Receives the cloud service list response and, ignoring its code, data and error, posts a
 * CloudListRunnable to the owning fragment's handler so that the follow-up decision runs there.
 */
package com.bravora.modulemain.fragment;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;

import java.io.IOException;

class CloudListCallback extends ResultCallback<Integer, CloudServiceInfoList> {
    final DeviceCheckRunnable runnable;

    CloudListCallback(DeviceCheckRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public void onResultBack(Integer resultCode, CloudServiceInfoList cloudServiceInfoList, IOException e) {
        runnable.callback.fragment.handler.post(new CloudListRunnable(this));
    }
}
