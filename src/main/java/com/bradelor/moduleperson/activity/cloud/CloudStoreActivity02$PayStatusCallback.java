/*
 * Callback for the pay-status query of one order. It keeps the order id and posts each result as a
 * PayStatusTask on the activity's mHandler.
 */
package com.bradelor.moduleperson.activity.cloud;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;

import java.io.IOException;

class CloudStoreActivity02$PayStatusCallback extends ResultCallback<Integer, BaseInfo> {

        final CloudStoreActivity02 activity;
        final String orderId;

        CloudStoreActivity02$PayStatusCallback(CloudStoreActivity02 activity, String orderId) {
            this.activity = activity;
            this.orderId = orderId;
        }

        @Override
        public void onResultBack(Integer integer, BaseInfo baseInfo, IOException e) {
            // The IOException is ignored, and the task works from the result code and body alone.
            activity.mHandler.post(new CloudStoreActivity02$PayStatusCallback$PayStatusTask(this, integer, baseInfo));
        }
    }
