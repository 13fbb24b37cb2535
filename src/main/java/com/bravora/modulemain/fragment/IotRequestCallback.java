/*
 * Reports the result of an IoT bind, unbind or other request made from the device list fragment,
 * with requestType fixed at construction choosing the messages. onFailure shows its toast at once.
 * onResponse hands the response to IotResponseRunnable on the activity's UI thread, which shows
 * any success toast and may update the fragment's isFirstLoad.
 */
package com.bravora.modulemain.fragment;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulesrc.StringResourceIds;

/**
 * Both paths dismiss loading first. A response that comes after the fragment left its activity is
 * dropped.
 */
class IotRequestCallback implements IoTCallback {
    final DeviceListFragmentV2.IOTREQUESTTYPE requestType;
    final DeviceListFragmentV2 fragment;

    IotRequestCallback(DeviceListFragmentV2 fragment, DeviceListFragmentV2.IOTREQUESTTYPE requestType) {
        this.fragment = fragment;
        this.requestType = requestType;
    }

    @Override
    public void onFailure(IoTRequest ioTRequest, Exception e) {
        fragment.dismissLoading();
        // BIND and UNBIND each get their own failure text; every other request type shares
        // iotRequestFailed.
        if (requestType == DeviceListFragmentV2.IOTREQUESTTYPE.BIND) {
            //绑定失败
            ToastUtils2.showToastRes(fragment.getActivity(), StringResourceIds.iotBindFailed);
        } else if (requestType == DeviceListFragmentV2.IOTREQUESTTYPE.UNBIND) {
            //解绑失败
            ToastUtils2.showToastRes(fragment.getActivity(), StringResourceIds.iotUnbindFailed);
        } else {
            ToastUtils2.showToastRes(fragment.getActivity(), StringResourceIds.iotRequestFailed);
        }
    }

    @Override
    public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
        fragment.dismissLoading();
        if (fragment.getActivity() != null) {
            // Response handling runs on the activity's UI thread, where it shows toasts and writes
            // the fragment's isFirstLoad.
            fragment.getActivity().runOnUiThread(new IotResponseRunnable(this, ioTResponse));
        }
    }
}
