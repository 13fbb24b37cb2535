/*
 * Runs on the presenter's uiHandler and completes a contract payment request. A reply with code 1
 * and no error description becomes either a WeChat payment (mode 1) or an Alipay payment (any
 * other mode). Failures show the mapped error toast, or error 6 when the body is missing or cannot
 * be parsed.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.text.TextUtils;

import com.dalvafen.http.pojo.cloud.CloudWeChatInfo;
import com.bravora.commonutils.utils.ErrorMessages;
import com.bravora.modulemain.contract.PersonInfoView;

import org.json.JSONException;
import org.json.JSONObject;

class WeChatInfoResultTask implements Runnable {
    final WeChatInfoCallback callback;
    final Integer code;
    final CloudWeChatInfo info;

    WeChatInfoResultTask(WeChatInfoCallback callback, Integer code, CloudWeChatInfo info) {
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
            try {
                // Mode 1 re-reads the raw reply as JSON and copies each field of its data object
                // into info. It then stores info as presenter.wechatInfo, which startWeChatPay
                // reads to build the PayReq, so the copy must finish before that call.
                if (callback.payMode == 1) {
                    JSONObject object = new JSONObject(info.toString());
                    object = object.getJSONObject("data");
                    info.setAppid(object.getString("appid"));      //设置APPID
                    info.setPrepayid(object.getString("prepayid")); //设置预支付的号
                    info.setPartnerid(object.getString("partnerid")); //设置商户ID
                    info.setPackge(object.getString("package"));    //packageValue
                    info.setNonce_str(object.getString("noncestr")); //设置随机的串
                    info.setTimestamp(object.getString("timestamp"));
                    info.setSign(object.getString("sign"));
                    callback.presenter.wechatInfo = info;
                    callback.presenter.startWeChatPay();
                } else {
                    // Other modes treat the data field as an Alipay order string and pay through
                    // startOrderPay with kind "cloud" and the callback's channel. Channel 2 then
                    // ends in verifyPayOrder type 2.
                    String data = new JSONObject(info.toString()).getString("data");
                    callback.presenter.startOrderPay(data, callback.connectKey, "cloud", callback.channel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                view.showError(6);
            }
        } else {
            if (info != null) {
                view.showToast(ErrorMessages.getErrorMessage(callback.presenter.getContext(), info.getError()));
            } else {
                callback.presenter.getView().showError(6);
            }
        }
    }
}
