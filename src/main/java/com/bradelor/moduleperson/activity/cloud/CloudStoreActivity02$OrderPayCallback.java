/*
 * Callback for the order-pay request. It carries the activity, the options array and the pay info
 * so the posted OrderPayTask can hand them on to submitOrderSign.
 */
package com.bradelor.moduleperson.activity.cloud;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.CloudResultStatusInfo;

import java.io.IOException;

class CloudStoreActivity02$OrderPayCallback extends ResultCallback<Integer, CloudResultStatusInfo> {
        final CloudStoreActivity02 activity;
        final int[] options;
        final String payInfo;

        CloudStoreActivity02$OrderPayCallback(CloudStoreActivity02 activity, int[] options, String payInfo) {
            this.activity = activity;
            this.options = options;
            this.payInfo = payInfo;
        }

        @Override
        public void onResultBack(Integer integer, CloudResultStatusInfo cloudResultStatusInfo, IOException e) {
            // The task is posted to mHandler so it runs on the handler's thread, and the
            // IOException argument is dropped.
            activity.mHandler.post(new CloudStoreActivity02$OrderPayCallback$OrderPayTask(this, integer, cloudResultStatusInfo));
        }
    }
