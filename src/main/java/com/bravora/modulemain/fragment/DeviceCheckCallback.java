/*
 * Receives a device check response for one device and posts its code and result to the fragment's
 * handler as a DeviceCheckRunnable; the IOException argument is dropped.
 */
package com.bravora.modulemain.fragment;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import java.io.IOException;

class DeviceCheckCallback extends ResultCallback<Integer, Object> {
    final DeviceListFragmentV2 fragment;
    final DeviceWrapper device;

    DeviceCheckCallback(DeviceListFragmentV2 fragment, DeviceWrapper device) {
        super();
        this.fragment = fragment;
        this.device = device;
    }

    @Override
    public void onResultBack(Integer resultCode, Object result, IOException e) {
        fragment.handler.post(new DeviceCheckRunnable(this, resultCode, result));
    }
}
