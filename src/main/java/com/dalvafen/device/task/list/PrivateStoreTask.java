/*
 * Queries where the account's device storage is kept in a private deployment and stores the answer
 * on the DeviceSetupInfo. prepare expects the account id, the setup and a force-refresh flag in
 * args[0] to args[2]; onStart sends the request and onStop cancels it by id. Categories 1 and 2
 * both complete the task, -1 calls requestRetry with false, and any other category is an error.
 */
package com.dalvafen.device.task.list;

import android.content.Context;

import app.cloud.ApiManager;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.user.PrivateStoreInfo;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 查询设备存储位置（私有化）
 */
public class PrivateStoreTask extends BaseTask {

    private long requestId;
    private String eseeId;
    private DeviceSetupInfo setupInfo;
    private boolean forceRefresh;

    public PrivateStoreTask(Context context, DeviceSetupTag tag, int taskTimeout) {
        super(context, tag, taskTimeout);
    }

    private void requestPrivateStore() {
        requestId = ApiManager.peekInstance().getFileApi().getPrivateStore(eseeId, forceRefresh, PrivateStoreInfo.class, new ResultCallback<Integer, PrivateStoreInfo>() {

            @Override
            public void onResultBack(Integer category, PrivateStoreInfo info, IOException e) {
                requestId = 0;
                if (!running) {
                    return;
                }
                if (category == 1 || category == 2) {
                    // A successful reply always leaves the setup with a PrivateStoreInfo whose ip
                    // list is non-null. A null body or null list is replaced by an empty one, so
                    // later steps need no null check.
                    if (info != null && info.getIpList() != null) {
                        setupInfo.setPrivateInfo(info);
                    } else {
                        if (info == null) {
                            info = new PrivateStoreInfo();
                        }
                        if (info.getIpList() == null) {
                            info.setIpList(new ArrayList<>());
                        }
                        setupInfo.setPrivateInfo(info);
                    }
                    requestComplete(setupInfo, true);
                } else if (category == -1) {
                    if (e != null) {
                        requestRetry(e, false);
                    } else {
                        requestRetry(info, false);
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
                eseeId = (String) args[0];
                setupInfo = (DeviceSetupInfo) args[1];
                // A missing or non-boolean third argument throws here. The catch keeps the fields
                // already set, so prepare still succeeds once the setup has been read, and
                // forceRefresh keeps its previous value.
                forceRefresh = (boolean) args[2];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return setupInfo != null;
    }

    @Override
    protected void onStart() {
        requestPrivateStore();
    }

    @Override
    protected void onStop() {
        if (requestId != 0) {
            JAHttpManager.getInstance().cancelRequest(requestId);
            requestId = 0;
        }
    }
}
