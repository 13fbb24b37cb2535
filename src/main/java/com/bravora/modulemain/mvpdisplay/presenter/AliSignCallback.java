/*
 * Receives the reply to the Alipay contract-order request and posts it to the presenter's
 * uiHandler as an AliSignResultTask, together with the order key and pay type that were captured
 * when the request was made.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.CloudPureSignAliInfo;

import java.io.IOException;

class AliSignCallback extends ResultCallback<Integer, CloudPureSignAliInfo> {
    final CloudStorePresenter presenter;
    final String connectKey;
    final String payType;

    AliSignCallback(CloudStorePresenter presenter, String connectKey, String payType) {
        this.presenter = presenter;
        this.connectKey = connectKey;
        this.payType = payType;
    }

    @Override
    public void onResultBack(Integer code, CloudPureSignAliInfo info, IOException e) {
        presenter.uiHandler.post(new AliSignResultTask(this, code, info));
    }
}
