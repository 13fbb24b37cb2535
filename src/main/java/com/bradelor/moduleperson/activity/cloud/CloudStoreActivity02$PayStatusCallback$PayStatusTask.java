/*
 * Applies the server's pay-status answer for one order on the activity's handler. With result code
 * 1 it parses the body's JSON form and reads data.success. A value of 1 with no error description
 * sets mPayStatus to 0, stores a success message and reports the order paid. Any other value with
 * no error description stores a failure message and reports failure. When an error description is
 * present, it becomes the message and a failure is reported instead. Any other result code reports
 * failure directly.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.util.Log;

import com.dalvafen.http.pojo.base.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class CloudStoreActivity02$PayStatusCallback$PayStatusTask implements Runnable {
            final CloudStoreActivity02$PayStatusCallback callback;
            final Integer integer;
            final BaseInfo baseInfo;

            CloudStoreActivity02$PayStatusCallback$PayStatusTask(CloudStoreActivity02$PayStatusCallback callback,
                                                                 Integer integer, BaseInfo baseInfo) {
                this.callback = callback;
                this.integer = integer;
                this.baseInfo = baseInfo;
            }

            @Override
            public void run() {
                CloudStoreActivity02 activity = callback.activity;
                if (integer == 1) {
                    try {
                        // The return inside try leaves run entirely, so with a null body the
                        // error-description check below is skipped as well.
                        if (baseInfo == null) return;
                        JSONObject jsonObject = new JSONObject(baseInfo.toString());
                        // A data.success of 1 marks the order paid. Any other value reports
                        // failure. An error description is reported below instead.
                        int success = jsonObject.getJSONObject("data").getInt("success");
                        if (success == 1 && baseInfo.getError_description() == null) {
                            activity.mPayStatus = 0;
                            activity.mPayMessage = "pay success";
                            activity.notifyOrderPaid(callback.orderId);
                        } else if (baseInfo.getError_description() == null) {
                            activity.mPayMessage = "pay fail";
                            activity.notifyPaymentFailed(callback.orderId);
                        }
                    } catch (JSONException e) {
                        // A parse error is only printed, and the error-description check below
                        // still runs.
                        e.printStackTrace();
                    }

                    // This runs after the try, so an error description is reported even when
                    // data.success could not be read. Both branches above skip when an error
                    // description exists, so failure is reported once.
                    if (baseInfo.getError_description() != null) {
                        Log.d("CloudStoreActivity02", "onResultBack: 支付出错。原因：" + baseInfo.getError_description());
                        activity.mPayMessage = baseInfo.getError_description();
                        activity.notifyPaymentFailed(callback.orderId);
                    }
                } else {
                    activity.notifyPaymentFailed(callback.orderId);
                }
            }
        }
