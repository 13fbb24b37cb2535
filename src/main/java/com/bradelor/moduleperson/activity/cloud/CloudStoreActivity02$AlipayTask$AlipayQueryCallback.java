/*
 * Receives the result of the Alipay payment check request and hands it to an AlipayQueryTask
 * posted on the activity's mHandler, so the result is applied on the handler's thread and not on
 * the callback's.
 */
package com.bradelor.moduleperson.activity.cloud;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.CloudResultStatusInfo;

import java.io.IOException;

class CloudStoreActivity02$AlipayTask$AlipayQueryCallback extends ResultCallback<Integer, CloudResultStatusInfo> {
            final CloudStoreActivity02$AlipayTask alipayTask;

            CloudStoreActivity02$AlipayTask$AlipayQueryCallback(CloudStoreActivity02$AlipayTask alipayTask) {
                this.alipayTask = alipayTask;
            }

            @Override
            public void onResultBack(Integer integer, CloudResultStatusInfo cloudResultStatusInfo, IOException e) {
                // The IOException is not passed on, so the task decides from the result code and
                // body alone.
                alipayTask.activity.mHandler.post(
                        new CloudStoreActivity02$AlipayTask$AlipayQueryCallback$AlipayQueryTask(this, integer, cloudResultStatusInfo));
            }
        }
