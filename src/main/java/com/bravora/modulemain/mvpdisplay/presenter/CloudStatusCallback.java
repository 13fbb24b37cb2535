/*
 * Receives the reply to the Alipay order-sign request and posts it to the presenter's uiHandler as
 * a CloudStatusResultTask, carrying the channel array, order key and pay type that
 * requestCloudStatus supplied.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.CloudResultStatusInfo;

import java.io.IOException;

class CloudStatusCallback extends ResultCallback<Integer, CloudResultStatusInfo> {
    final CloudStorePresenter presenter;
    final int[] channels;
    final String connectKey;
    final String payType;

    CloudStatusCallback(CloudStorePresenter presenter, int[] channels,
                        String connectKey, String payType) {
        this.presenter = presenter;
        this.channels = channels;
        this.connectKey = connectKey;
        this.payType = payType;
    }

    @Override
    public void onResultBack(Integer code, CloudResultStatusInfo info, IOException e) {
        presenter.uiHandler.post(new CloudStatusResultTask(this, code, info));
    }
}
