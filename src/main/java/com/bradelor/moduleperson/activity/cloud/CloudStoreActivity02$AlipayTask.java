/*
 * Runs the Alipay SDK payment for one order and routes the outcome. If the result string is empty,
 * it stores the memo as mPayMessage, sets mPayStatus to 2, and posts a cancel task when
 * resultStatus is 6001. If there is a result, it stores that result and then either calls
 * checkAliPayStatus when options starts with 2, or asks the server to check the payment through an
 * AlipayQueryCallback that posts the answer back.
 */
package com.bradelor.moduleperson.activity.cloud;

import app.cloud.ApiManager;
import app.cloud.Urls;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.dalvafen.http.pojo.cloud.CloudResultStatusInfo;
import com.bravora.commonutils.prefs.UserPreferences;

import java.util.Map;

class CloudStoreActivity02$AlipayTask implements Runnable {
        final CloudStoreActivity02 activity;
        final String orderInfo;
        final String orderId;
        /**
         * Only the first element is read, and an empty array takes the server-check path.
         */
        final int[] options;

        CloudStoreActivity02$AlipayTask(CloudStoreActivity02 activity, String orderInfo, String orderId, int[] options) {
            this.activity = activity;
            this.orderInfo = orderInfo;
            this.orderId = orderId;
            this.options = options;
        }

        @Override
        public void run() {
            // payV2 waits for the payment to finish, which is why outcome handling that needs the
            // activity is posted to mHandler instead of being done here.
            PayTask aliPay = new PayTask(activity);
            Map<String, String> result = aliPay.payV2(orderInfo, true);
            Log.d("CloudStoreActivity02", "run: result--->" + result);
            if (TextUtils.isEmpty(result.get("result"))) {
                Log.d("CloudStoreActivity02", "run: 支付失败，原因---->" + result.get("memo"));
                activity.mPayMessage = result.get("memo");
                activity.mPayStatus = 2;
                // Alipay resultStatus 6001: the user cancelled
                if (Integer.parseInt(result.get("resultStatus")) == 6001) {
                    activity.mHandler.post(new CloudStoreActivity02$AlipayTask$AlipayCancelTask(this));
                }
            } else {
                activity.mPayMessage = result.get("result");
                // The length check keeps an empty array from throwing: {2} goes to
                // checkAliPayStatus, while {} or {1} goes to the server check.
                if (options.length > 0 && options[0] == 2) {
                    activity.checkAliPayStatus(orderId, 2);
                } else {
                    // The raw result string and the numeric resultStatus are sent together with
                    // the user's access token and the order id.
                    ApiManager.peekInstance().getRequestApi().checkAlipayPayment(
                            Urls.extraPath,
                            UserPreferences.getInstance().getAccessToken(),
                            orderId,
                            result.get("result"),
                            Integer.parseInt(result.get("resultStatus")),
                            CloudResultStatusInfo.class,
                            new CloudStoreActivity02$AlipayTask$AlipayQueryCallback(this)
                    );
                }
            }
        }
    }
