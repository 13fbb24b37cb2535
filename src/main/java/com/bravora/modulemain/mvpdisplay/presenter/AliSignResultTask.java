/*
 * Runs on the presenter's uiHandler and turns an Alipay contract-order reply into a view update. A
 * usable signed order string starts the Alipay payment through startOrderPay. Any other reply
 * hides loading and shows the already-signed tip, a payment failure, or error 6 when there is no
 * body.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import com.dalvafen.http.pojo.cloud.CloudPureSignAliInfo;
import com.bravora.modulemain.contract.PersonInfoView;
import com.bravora.modulesrc.StringResourceIds;

class AliSignResultTask implements Runnable {
    final AliSignCallback callback;
    final Integer code;
    final CloudPureSignAliInfo info;

    AliSignResultTask(AliSignCallback callback, Integer code, CloudPureSignAliInfo info) {
        this.callback = callback;
        this.code = code;
        this.info = info;
    }

    @Override
    public void run() {
        PersonInfoView view = callback.presenter.getView();
        if (callback.presenter.getView() == null) {
            return;
        }

        // Every condition must hold for success: code 1, ack "200" and non-null data. The data is
        // cast to String and passed on as the order sign, with the connect key and pay type that
        // were captured in the callback.
        if (code != null && code == 1 && info != null && "200".equals(info.getAck()) && info.getData() != null) {
            view.hideLoading();
            callback.presenter.startOrderPay((String) info.getData(), callback.connectKey, callback.payType);
        } else {
            view.hideLoading();
            if (info != null) {
                if (info.getAck().equals("571")) {
                    view.showAlreadySignedTip(callback.presenter.getStringById(StringResourceIds.already_sign_tips));
                } else {
                    view.onPayFailed(callback.connectKey);
                }
            } else {
                view.showError(6);
            }
        }
    }
}
