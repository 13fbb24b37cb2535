/*
 * Callback for the WeChat-pay request. It carries the pay type, pay info and channel so the posted
 * WeChatPayTask can choose between starting WeChat pay and calling submitOrderSign. Each result is
 * posted to the activity's mHandler, and the IOException is not forwarded.
 */
package com.bradelor.moduleperson.activity.cloud;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.CloudWeChatInfo;

import java.io.IOException;

class CloudStoreActivity02$WeChatPayCallback extends ResultCallback<Integer, CloudWeChatInfo> {

        final CloudStoreActivity02 activity;
        final int payType;
        final String payInfo;
        final int channel;

        CloudStoreActivity02$WeChatPayCallback(CloudStoreActivity02 activity, int payType, String payInfo, int channel) {
            this.activity = activity;
            this.payType = payType;
            this.payInfo = payInfo;
            this.channel = channel;
        }

        @Override
        public void onResultBack(Integer integer, CloudWeChatInfo weChatInfo, IOException e) {
            activity.mHandler.post(new CloudStoreActivity02$WeChatPayCallback$WeChatPayTask(this, integer, weChatInfo));
        }
    }
