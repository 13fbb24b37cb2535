/*
 * Callback for a sign request. It keeps the activity, the pay type and the order id, and posts
 * each result as a SignTask on the activity's mHandler so the response is applied on the handler's
 * thread.
 */
package com.bradelor.moduleperson.activity.cloud;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.CloudSignInfo;

import java.io.IOException;

class CloudStoreActivity02$SignCallback extends ResultCallback<Integer, CloudSignInfo> {
        final CloudStoreActivity02 activity;
        final int payType;
        final String orderId;

        CloudStoreActivity02$SignCallback(CloudStoreActivity02 activity, int payType, String orderId) {
            this.activity = activity;
            this.payType = payType;
            this.orderId = orderId;
        }

        @Override
        public void onResultBack(Integer integer, CloudSignInfo signInfo, IOException e) {
            activity.mHandler.post(new CloudStoreActivity02$SignCallback$SignTask(this, integer, signInfo));
        }
    }
