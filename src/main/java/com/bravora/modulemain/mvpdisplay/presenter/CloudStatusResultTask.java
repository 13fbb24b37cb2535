/*
 * Runs on the presenter's uiHandler and turns an Alipay order-sign reply into either a payment or
 * an error message. A reply with code 1 and an empty error description starts startOrderPay with
 * the returned order sign. Otherwise the error code is mapped to a toast, or error 6 is shown when
 * there is no body.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.text.TextUtils;

import com.dalvafen.http.pojo.cloud.CloudResultStatusInfo;
import com.bravora.commonutils.utils.ErrorMessages;
import com.bravora.modulemain.contract.PersonInfoView;

class CloudStatusResultTask implements Runnable {
    final CloudStatusCallback callback;
    final Integer code;
    final CloudResultStatusInfo info;

    CloudStatusResultTask(CloudStatusCallback callback, Integer code, CloudResultStatusInfo info) {
        this.callback = callback;
        this.code = code;
        this.info = info;
    }

    @Override
    public void run() {
        PersonInfoView view = callback.presenter.getView();
        if (view == null) {
            return;
        }
        if (code == 1 && TextUtils.isEmpty(info.getError_description())) {
            view.hideLoading();
            // An empty array, which is what requestCloudStatus produces when no channels are
            // passed, selects the overload without channels. A non-empty array is forwarded so
            // that startOrderPay can route channel[0] == 2 to verifyPayOrder.
            if (callback.channels.length > 0) {
                callback.presenter.startOrderPay(info.getOrder_sign(), callback.connectKey, callback.payType, callback.channels);
            } else {
                callback.presenter.startOrderPay(info.getOrder_sign(), callback.connectKey, callback.payType);
            }
        } else {
            if (info != null) {
                view.showToast(ErrorMessages.getErrorMessage(callback.presenter.getContext(), info.getError()));
            } else {
                view.showError(6);
            }
        }
    }
}
