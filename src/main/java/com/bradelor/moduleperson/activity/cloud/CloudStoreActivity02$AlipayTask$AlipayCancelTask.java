/*
 * A Runnable that is posted to the activity's handler after an Alipay cancel result; running it
 * reports the task's order as failed through notifyPaymentFailed.
 */
package com.bradelor.moduleperson.activity.cloud;

class CloudStoreActivity02$AlipayTask$AlipayCancelTask implements Runnable {
            final CloudStoreActivity02$AlipayTask alipayTask;

            CloudStoreActivity02$AlipayTask$AlipayCancelTask(CloudStoreActivity02$AlipayTask alipayTask) {
                this.alipayTask = alipayTask;
            }

            @Override
            public void run() {
                alipayTask.activity.notifyPaymentFailed(alipayTask.orderId);
            }
        }
