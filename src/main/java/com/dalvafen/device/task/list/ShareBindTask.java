/*
 * Binds a device shared with the user by sending the share token and the setup's share id to the
 * token module's bindShare call. prepare needs a non-empty token in args[0] and a setup in
 * args[1]; onStart sends one request and onStop cancels it by id. Category 1 completes with no
 * result, -1 retries through requestRetry with true, and any other value fails with the server
 * reply.
 */
package com.dalvafen.device.task.list;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cloud.ApiManager;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;

import java.io.IOException;

/**
 * 通过分享绑定设备
 */

public class ShareBindTask extends BaseTask {

    private String shareToken;
    private DeviceSetupInfo setupInfo;

    private long requestId;

    public ShareBindTask(@NonNull Context context, DeviceSetupTag tag, int taskTimeout) {
        super(context, tag, taskTimeout);
    }

    private void requestShareBind() {
        requestId = ApiManager.peekInstance().getTokenModule().bindShare(shareToken, setupInfo.getShareId(), 2, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer category, BaseInfo info, IOException e) {
                // Cleared before the running check, so onStop never cancels a request that has
                // already answered.
                requestId = 0;
                if (!running) {
                    return;
                }
                if (category == 1) {
                    requestComplete(null, true);
                } else if (category == -1) {
                    if (e != null) {
                        requestRetry(e, true);
                    } else {
                        requestRetry(info, true);
                    }
                } else {
                    requestError(info);
                }
            }
        });
    }

    @Override
    protected boolean prepare(Object... args) {
        if (args != null) {
            try {
                shareToken = (String) args[0];
                setupInfo = (DeviceSetupInfo) args[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both values are required; a null or empty token fails prepare before any request is
        // sent.
        return !TextUtils.isEmpty(shareToken) && setupInfo != null;
    }

    @Override
    protected void onStart() {
        requestShareBind();
    }

    @Override
    protected void onStop() {
        if (requestId != 0) {
            JAHttpManager.getInstance().cancelRequest(requestId);
            requestId = 0;
        }
    }
}
