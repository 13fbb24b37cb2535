/*
 * Applies a WeChat-pay request result on the activity's handler, first resetting requestId to 0.
 * With code 1 and no error description, pay type 1 reads the data object from the response's JSON
 * form, fills seven payment fields, stores the object as mWeChatInfo and starts WeChat pay. Other
 * pay types read data as a string and pass it, with the pay info and channel, to submitOrderSign.
 * A JSON error shows status dialog 6. A failed request shows a toast with the mapped error, or
 * dialog 6 when there is no body.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.text.TextUtils;
import android.widget.Toast;

import com.dalvafen.http.pojo.cloud.CloudWeChatInfo;
import com.bravora.commonutils.utils.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;

class CloudStoreActivity02$WeChatPayCallback$WeChatPayTask implements Runnable {
            final CloudStoreActivity02$WeChatPayCallback callback;
            final Integer integer;
            final CloudWeChatInfo weChatInfo;

            CloudStoreActivity02$WeChatPayCallback$WeChatPayTask(CloudStoreActivity02$WeChatPayCallback callback,
                                                                 Integer integer, CloudWeChatInfo weChatInfo) {
                this.callback = callback;
                this.integer = integer;
                this.weChatInfo = weChatInfo;
            }

            @Override
            public void run() {
                CloudStoreActivity02 activity = callback.activity;
                activity.requestId = 0L;
                if (integer == 1 && TextUtils.isEmpty(weChatInfo.getError_description())) {
                    try {
                        if (callback.payType == 1) {
                            // Fields are read from the JSON form given by toString(). A missing
                            // key throws JSONException, which shows the failure status dialog.
                            JSONObject object = new JSONObject(weChatInfo.toString()).getJSONObject("data");
                            weChatInfo.setAppid(object.getString("appid"));
                            weChatInfo.setPrepayid(object.getString("prepayid"));
                            weChatInfo.setPartnerid(object.getString("partnerid"));
                            weChatInfo.setPackge(object.getString("package"));
                            weChatInfo.setNonce_str(object.getString("noncestr"));
                            weChatInfo.setTimestamp(object.getString("timestamp"));
                            weChatInfo.setSign(object.getString("sign"));
                            // The parsed response object itself becomes mWeChatInfo, replacing any
                            // earlier one, before startWeChatPay is called.
                            activity.mWeChatInfo = weChatInfo;
                            activity.startWeChatPay();
                        } else {
                            // Here data is read as a plain string, not as an object, and is passed
                            // as the first argument to submitOrderSign.
                            String orderId = new JSONObject(weChatInfo.toString()).getString("data");
                            activity.submitOrderSign(orderId, callback.payInfo, callback.channel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The isFinishing check keeps the dialog from being shown on an activity
                        // that is closing.
                        if (!activity.isFinishing()) {
                            activity.showStatusDialog(6);
                        }
                    }
                } else {
                    // The null check decides between a toast built from the body's error and the
                    // generic status dialog.
                    if (weChatInfo != null) {
                        Toast.makeText(activity, ErrorMessages.getErrorMessage(activity, weChatInfo.getError()),
                                Toast.LENGTH_SHORT).show();
                    } else if (!activity.isFinishing()) {
                        activity.showStatusDialog(6);
                    }
                }
            }
        }
