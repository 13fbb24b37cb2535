/*
 * Applies the server's answer to an Alipay payment check on the activity's handler. With result
 * code 1, an error description is logged and reported as a failure, a msg of 1 sets mPayStatus to
 * 0 and reports the order paid, and a msg of 0 reports failure. Any result code other than 1 also
 * reports failure.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.util.Log;

import com.dalvafen.http.pojo.cloud.CloudResultStatusInfo;

class CloudStoreActivity02$AlipayTask$AlipayQueryCallback$AlipayQueryTask implements Runnable {
                final CloudStoreActivity02$AlipayTask$AlipayQueryCallback queryCallback;
                final Integer integer;
                final CloudResultStatusInfo cloudResultStatusInfo;

                CloudStoreActivity02$AlipayTask$AlipayQueryCallback$AlipayQueryTask(
                        CloudStoreActivity02$AlipayTask$AlipayQueryCallback queryCallback,
                        Integer integer, CloudResultStatusInfo cloudResultStatusInfo) {
                    this.queryCallback = queryCallback;
                    this.integer = integer;
                    this.cloudResultStatusInfo = cloudResultStatusInfo;
                }

                @Override
                public void run() {
                    CloudStoreActivity02$AlipayTask alipayTask = queryCallback.alipayTask;
                    if (integer == 1) {
                        if (cloudResultStatusInfo.getError_description() != null) {
                            Log.d("CloudStoreActivity02", "onResultBack: 支付出错。原因：" + cloudResultStatusInfo.getError_description());
                            alipayTask.activity.notifyPaymentFailed(alipayTask.orderId);
                        } else if (cloudResultStatusInfo.getMsg() == 1) {
                            alipayTask.activity.mPayStatus = 0;
                            alipayTask.activity.notifyOrderPaid(alipayTask.orderId);
                        } else if (cloudResultStatusInfo.getMsg() == 0) {
                            alipayTask.activity.notifyPaymentFailed(alipayTask.orderId);
                        }
                    } else {
                        // A non-1 code is treated as a failure without looking at the body.
                        alipayTask.activity.notifyPaymentFailed(alipayTask.orderId);
                    }
                }
            }
