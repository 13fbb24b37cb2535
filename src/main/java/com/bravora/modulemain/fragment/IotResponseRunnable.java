/*
 * Applies an IoT response on the UI thread. It toasts success for BIND and UNBIND and sets the
 * fragment's isFirstLoad when isIotDataValid confirms the response against the bound or unbound
 * string.
 */
package com.bravora.modulemain.fragment;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulesrc.StringResourceIds;

class IotResponseRunnable implements Runnable {
    final IoTResponse response;
    final IotRequestCallback callback;

    IotResponseRunnable(IotRequestCallback callback, IoTResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // BIND, and every other type, set isFirstLoad to true on a match with iotBound. UNBIND
        // sets it to false on a match with iotUnbound. No match leaves it unchanged.
        if (callback.requestType == DeviceListFragmentV2.IOTREQUESTTYPE.BIND) {
            ToastUtils2.showToastRes(callback.fragment.getActivity(), StringResourceIds.iotBindDone);
            if (callback.fragment.isIotDataValid(callback.fragment.getStringRes(StringResourceIds.iotBound), response)) {
                callback.fragment.isFirstLoad = true;
            }
        } else if (callback.requestType == DeviceListFragmentV2.IOTREQUESTTYPE.UNBIND) {
            ToastUtils2.showToastRes(callback.fragment.getActivity(), StringResourceIds.iotUnbindDone);
            if (callback.fragment.isIotDataValid(callback.fragment.getStringRes(StringResourceIds.iotUnbound), response)) {
                callback.fragment.isFirstLoad = false;
            }
        } else {
            // Other types show no toast and skip the check when the data is null or empty.
            if (response.getData() != null && !response.getData().equals("")) {
                if (callback.fragment.isIotDataValid(callback.fragment.getStringRes(StringResourceIds.iotBound), response)) {
                    callback.fragment.isFirstLoad = true;
                }
            }
        }
    }
}
