/*
 * Receives the reply to the sign request for a WeChat or Alipay contract and posts it to the
 * presenter's uiHandler as a WeChatInfoResultTask, keeping the pay mode, order key and channel
 * from requestWeChatPayInfo.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.CloudWeChatInfo;

import java.io.IOException;

class WeChatInfoCallback extends ResultCallback<Integer, CloudWeChatInfo> {
    final CloudStorePresenter presenter;
    final int payMode;
    final String connectKey;
    final int channel;

    WeChatInfoCallback(CloudStorePresenter presenter, int payMode, String connectKey, int channel) {
        this.presenter = presenter;
        this.payMode = payMode;
        this.connectKey = connectKey;
        this.channel = channel;
    }

    @Override
    public void onResultBack(Integer code, CloudWeChatInfo info, IOException e) {
        presenter.uiHandler.post(new WeChatInfoResultTask(this, code, info));
    }
}
