/*
 * Last step of the password change: the code returned by the setPrivateStore upload is passed
 * straight to the owner's listener as the command result for the owner's device.
 */
package com.bravora.modulemain.helper;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;

import java.io.IOException;

class UploadResultCallback extends ResultCallback<Integer, BaseInfo> {
    final PrivateStoreUploadCallback owner;

    UploadResultCallback(PrivateStoreUploadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResultBack(Integer code, BaseInfo info, IOException exception) {
        PrivateStoreUploadCallback upload = this.owner;
        upload.callback.onCommand(ListHelper.buildCommand(upload.device, code, 17, 0));
    }

}
