/*
 * Receives the login record query result and posts it to the activity's handler as a
 * LoginRecordResultRunnable, together with this request's loading flag and load type. The view
 * updates therefore run on the thread that created that handler, not on the thread that delivers
 * the result.
 */
package com.bradelor.moduleperson.activity.information;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.user.LoginRecordInfo;

import java.io.IOException;

class LoginRecordResultCallback extends ResultCallback<Integer, LoginRecordInfo> {
    final LoginRecordActivity activity;
    final boolean showLoading;
    final String loadType;

    LoginRecordResultCallback(LoginRecordActivity activity, boolean showLoading, String loadType) {
        super();
        this.activity = activity;
        this.showLoading = showLoading;
        this.loadType = loadType;
    }

    @Override
    public void onResultBack(final Integer resultCode, final LoginRecordInfo recordInfo, final IOException error) {
        activity.handler.post(new LoginRecordResultRunnable(this, resultCode, recordInfo, error));
    }

}
