/*
 * Applies a sign response on the activity's handler. When the code is 1, the ack is "200" and a
 * sign is present, pay type 1 copies the returned payment fields into the activity's mWeChatInfo,
 * creating it if needed, and starts WeChat pay; other pay types only log. A non-null body that
 * fails those checks dismisses loading and reports the order failed. Otherwise, status dialog 6 is
 * shown unless the activity is finishing.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.util.Log;

import com.dalvafen.http.pojo.cloud.CloudSignInfo;
import com.dalvafen.http.pojo.cloud.CloudWeChatInfo;
import com.dalvafen.http.pojo.cloud.SignDataInfo;

class CloudStoreActivity02$SignCallback$SignTask implements Runnable {
            final CloudStoreActivity02$SignCallback callback;
            final Integer integer;
            final CloudSignInfo signInfo;

            CloudStoreActivity02$SignCallback$SignTask(CloudStoreActivity02$SignCallback callback,
                                                       Integer integer, CloudSignInfo signInfo) {
                this.callback = callback;
                this.integer = integer;
                this.signInfo = signInfo;
            }

            @Override
            public void run() {
                CloudStoreActivity02 activity = callback.activity;
                if (integer == 1 && signInfo.getAck().equals("200") && signInfo.getData().getSign() != null) {
                    try {
                        if (callback.payType == 1) {
                            // The existing info object is reused and overwritten field by field,
                            // so only the seven fields set below change.
                            if (activity.mWeChatInfo == null) activity.mWeChatInfo = new CloudWeChatInfo();
                            SignDataInfo dataInfo = signInfo.getData();
                            activity.mWeChatInfo.setAppid(dataInfo.getAppid());
                            activity.mWeChatInfo.setPrepayid(dataInfo.getPrepayid());
                            activity.mWeChatInfo.setPartnerid(dataInfo.getPartnerid());
                            activity.mWeChatInfo.setPackge(dataInfo.getPackageName());
                            activity.mWeChatInfo.setNonce_str(dataInfo.getNoncestr());
                            // The numeric timestamp is converted to its string form for the
                            // setter.
                            activity.mWeChatInfo.setTimestamp(dataInfo.getTimestamp() + "");
                            activity.mWeChatInfo.setSign(dataInfo.getSign());
                            activity.startWeChatPay();
                        } else {
                            Log.i("sssppp","platform=2");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (signInfo != null) {
                    activity.dismissLoading();
                    activity.notifyPaymentFailed(callback.orderId);
                } else if (!activity.isFinishing()) {
                    activity.showStatusDialog(6);
                }
            }
        }
