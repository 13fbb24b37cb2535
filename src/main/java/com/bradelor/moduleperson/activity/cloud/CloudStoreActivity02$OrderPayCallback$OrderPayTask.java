/*
 * Processes the server reply to an order-pay request on the activity's handler, first resetting
 * requestId to 0 on every path. With code 1 and no error description, it dismisses loading and
 * passes the returned order sign and pay info to submitOrderSign. Otherwise it dismisses loading
 * and shows a toast with the mapped error message. If there is no reply body, it shows status
 * dialog 6 instead, unless the activity is finishing.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.text.TextUtils;
import android.widget.Toast;

import com.dalvafen.http.pojo.cloud.CloudResultStatusInfo;
import com.bravora.commonutils.utils.ErrorMessages;

class CloudStoreActivity02$OrderPayCallback$OrderPayTask implements Runnable {

        final CloudStoreActivity02$OrderPayCallback callback;
        final Integer integer;
        final CloudResultStatusInfo cloudResultStatusInfo;

        CloudStoreActivity02$OrderPayCallback$OrderPayTask(CloudStoreActivity02$OrderPayCallback callback,
                                                           Integer integer, CloudResultStatusInfo cloudResultStatusInfo) {
            this.callback = callback;
            this.integer = integer;
            this.cloudResultStatusInfo = cloudResultStatusInfo;
        }

        @Override
        public void run() {
            CloudStoreActivity02 activity = callback.activity;
            activity.requestId = 0L;
            if (integer == 1 && TextUtils.isEmpty(cloudResultStatusInfo.getError_description())) {
                activity.dismissLoading();
                // Choosing the overload by length means an empty options array calls the
                // two-argument form instead of passing an empty array on.
                if (callback.options.length > 0) {
                    activity.submitOrderSign(cloudResultStatusInfo.getOrder_sign(), callback.payInfo, callback.options);
                } else {
                    activity.submitOrderSign(cloudResultStatusInfo.getOrder_sign(), callback.payInfo);
                }
            } else {
                activity.dismissLoading();
                if (cloudResultStatusInfo != null) {
                    Toast.makeText(activity, ErrorMessages.getErrorMessage(activity, cloudResultStatusInfo.getError()),
                            Toast.LENGTH_SHORT).show();
                } else if (!activity.isFinishing()) {
                    activity.showStatusDialog(6);
                }
            }
        }
    }
