/*
 * Queries the server for the account's private store info using the access token and, when the
 * reply holds an IP list, stores it in the setup info and completes. prepare reads the token, the
 * setup info and a boolean, onStart sends the query and keeps its request tag, and onStop cancels
 * while that tag is nonzero.
 */
package com.dalvafen.device.task.http;

import android.content.Context;
import android.util.Log;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import app.cloud.ApiManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.user.PrivateStoreInfo;

import java.io.IOException;

public class TaskGetPrivateInfo extends BaseTask {

    private static final String TAG = "MyTaskGetPrivateInfo";

    private String mAccessToken;
    private DeviceSetupInfo mSetupInfo;
    private boolean mFoceLocal;

    private long mHttpTag;

    public TaskGetPrivateInfo(Context context, DeviceSetupTag tag, int id) {
        super(context, tag, id);
    }

    @Override
    protected boolean prepare(Object... args) {
        boolean init = true;
        if (args != null) {
            // Arguments are read in order, so a missing or mistyped third argument is caught after
            // the first two are set, and prepare still succeeds when the setup info is present.
            try {
                mAccessToken = (String) args[0];
                mSetupInfo = (DeviceSetupInfo) args[1];
                mFoceLocal = (Boolean) args[2];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mSetupInfo == null) {
            init = false;
        }
        return init;
    }

    @Override
    protected void onStart() {
        getPrivateInfo();
    }

    @Override
    protected void onStop() {
        if (mHttpTag != 0) {
            JAHttpManager.getInstance().cancelRequest(mHttpTag);
            mHttpTag = 0;
        }
    }

    private void getPrivateInfo() {
        mHttpTag = ApiManager.peekInstance().getFileApi().queryDeviceUser(mAccessToken,
                PrivateStoreInfo.class, new ResultCallback<Integer, PrivateStoreInfo>() {
                    @Override
                    public void onResultBack(Integer integer, PrivateStoreInfo privateStoreInfo, IOException e) {
                        Log.d(TAG, "onResultBack() called with: integer = [" + integer + "], privateStoreInfo = [" + privateStoreInfo + "]");
                        // Zeroed before the running check so onStop never cancels a finished
                        // request.
                        mHttpTag = 0;
                        if (!running) {
                            return;
                        }
                        if (integer == 1) {
                            // A code-1 reply without a body or without an IP list is retried, not
                            // reported as an error.
                            if (privateStoreInfo != null && privateStoreInfo.getIpList() != null) {
                                mSetupInfo.setPrivateInfo(privateStoreInfo);
                                requestComplete(mSetupInfo, true);
                                return;
                            }
                            requestRetry(privateStoreInfo, false);
                        } else if (integer == -1){
                            if (e != null) {
                                requestRetry(e, false);
                            } else {
                                requestRetry(privateStoreInfo, false);
                            }
                        } else {
                            requestError(privateStoreInfo);
                        }
                    }
                });
    }

}
