/*
 * Binds a device being set up to a third-party platform through PlatformRequest, retrying failed
 * attempts within a budget. prepare reads the setup info, a quick-retry flag and an optional retry
 * count from its arguments. It accepts the task only when the device id is non-empty and the
 * third-party parameter parses. onStart makes the first bind request, and each failure re-issues
 * it until the budget is spent. Once onStop clears running, callbacks stop retrying or reporting.
 */
package com.dalvafen.device.task.setup;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.platform.PlatformRequest;
import com.dalvafen.bussiness.platform.callback.BindCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.http.pojo.device.ThirdDeviceInfo;
import com.dalvafen.http.pojo.device.ThirdParamLinkVisual;

public class BindLinkVisualTask extends BaseTask {
    private DeviceSetupInfo deviceInfo;
    private boolean quickRetry;
    private volatile int maxRetryCount;

    public BindLinkVisualTask(@NonNull Context context, DeviceSetupTag deviceSetupTag, int endState) {
        super(context, deviceSetupTag, endState);
    }

    @Override
    protected boolean prepare(Object... params) {
        if (params.length >= 1) {
            deviceInfo = (DeviceSetupInfo) params[0];
        }
        if (params.length >= 2) {
            quickRetry = (boolean) params[1];
        }
        if (params.length >= 3) {
            int retryCount = (int) params[2];
            if (retryCount >= 0) {
                this.maxRetryCount = retryCount;
            } else {
                // A negative count means "use the default": 3 retries when quickRetry is set,
                // otherwise 20.
                this.maxRetryCount = quickRetry ? 3 : 20;
            }
        } else {
            this.maxRetryCount = quickRetry ? 3 : 20;
        }
        ThirdParamLinkVisual addWifiParam = null;
        ThirdDeviceInfo apListInfo = deviceInfo != null ? deviceInfo.getThirdDeviceInfo() : null;
        if (apListInfo != null) {
            addWifiParam = ThirdParamLinkVisual.parse(apListInfo.getThirdParam());
        }
        // onStart dereferences these values without checks, so all three conditions must hold
        // here.
        return deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getEseeId()) && addWifiParam != null;
    }

    @Override
    protected void onStart() {
        DeviceLog.log("MyTaskBindLinkVisual", "bindDevice max retry count: " + maxRetryCount, true);
        // The parameter is parsed again rather than stored, relying on the non-null checks prepare
        // already made.
        ThirdParamLinkVisual addWifiParam = ThirdParamLinkVisual.parse(deviceInfo.getThirdDeviceInfo().getThirdParam());
        bindLinkVisual(deviceInfo.getEseeId(), addWifiParam.getProductKey(), addWifiParam.getDeviceName());
    }

    @Override
    protected void onStop() {
        this.running = false;
    }

    @Override
    protected boolean shouldCancelDelay() {
        return true;
    }

    private void bindLinkVisual(String eseeId, String productKey, String deviceName) {
        //设备接口接入
        PlatformRequest.getInstance().bindToThirdPlatform(eseeId, productKey, deviceName, new BindCallback() {
            @Override
            public void onSuccess() {
                if (running) {
                    requestComplete(deviceInfo, true);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                DeviceLog.log("MyTaskBindLinkVisual", "bindDevice failed: " + code + " " + message, true);
                if (!running) {
                    return;
                }
                // Post-decrement makes the budget count retries, not attempts. With 3 the counter
                // goes 3→2→1→0, giving one initial request plus three retries before requestError.
                if (maxRetryCount-- > 0) {
                    bindLinkVisual(eseeId, productKey, deviceName);
                } else {
                    requestError(code);
                }
            }
        });
    }
}
