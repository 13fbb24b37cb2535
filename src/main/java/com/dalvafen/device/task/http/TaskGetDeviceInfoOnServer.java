/*
 * Fetches the device's static details from the server by its Esee id and, on success, copies the
 * serial number, channel count and device type into the shared setup info before completing.
 * onStart sends the request without a listener, so the built-in handling in the callback decides
 * the outcome. onStop cancels a request still in flight through its stored tag.
 */
package com.dalvafen.device.task.http;

import android.content.Context;
import android.text.TextUtils;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import app.cloud.ApiManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.device.DeviceStaticInfo;

import java.io.IOException;

/**
 * 查询设备在服务器上的信息
 */
public class TaskGetDeviceInfoOnServer extends BaseTask {

    private DeviceSetupInfo mSetupInfo;

    private long mHttpTag;

    public TaskGetDeviceInfoOnServer(Context context, DeviceSetupTag tag, int id) {
        super(context, tag, id);
    }

    @Override
    protected boolean prepare(Object... args) {
        boolean init = false;
        // Only args[0] is read; null args or a wrong type leave the setup info unset and prepare
        // returning false.
        if (args != null) {
            try {
                mSetupInfo = (DeviceSetupInfo) args[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mSetupInfo != null) {
            init = true;
        }
        return init;
    }

    @Override
    protected void onStart() {
        getDeviceInfo(null);
    }

    @Override
    protected void onStop() {
        if (mHttpTag > 0) {
            JAHttpManager.getInstance().cancelRequest(mHttpTag);
            mHttpTag = 0;
        }
    }

    /**
     * 获取设备信息
     */
    private void getDeviceInfo(final JAResultListener<Integer, DeviceStaticInfo> listener) {
        // The returned tag is kept so onStop can cancel; the callback zeroes it before anything
        // else.
        mHttpTag = ApiManager.peekInstance().getFileApi().getDeviceDetail(mSetupInfo.getEseeId(),
                DeviceStaticInfo.class, new ResultCallback<Integer, DeviceStaticInfo>() {
                    @Override
                    public void onResultBack(Integer code, DeviceStaticInfo deviceStaticInfo, IOException e) {
                        mHttpTag = 0;
                        if (!running) {
                            return;
                        }
                        // A supplied listener receives the raw result and replaces all handling
                        // below, including completion, retries and errors.
                        if (listener != null) {
                            listener.onResultBack(code, deviceStaticInfo, e);
                        } else {
                            if (code == 1) {
                                if (deviceStaticInfo != null) {
                                    // In local-API mode the server's values are adopted only when
                                    // the serial starts with JAG or JAR. A serial with any other
                                    // start leaves the setup info unchanged, but the task still
                                    // completes.
                                    if (DeviceSetupInfo.isLocalAPI()) {
                                        if (!TextUtils.isEmpty(deviceStaticInfo.getSn())
                                                && (deviceStaticInfo.getSn().startsWith("JAG")
                                                    || deviceStaticInfo.getSn().startsWith("JAR"))) {
                                            mSetupInfo.setSerialId(deviceStaticInfo.getSn());
                                            mSetupInfo.setChannelCount(deviceStaticInfo.getChannel_count());
                                            mSetupInfo.setDeviceType(deviceStaticInfo.getDevicetype());
                                        }
                                    } else {
                                        mSetupInfo.setSerialId(deviceStaticInfo.getSn());
                                        mSetupInfo.setChannelCount(deviceStaticInfo.getChannel_count());
                                        mSetupInfo.setDeviceType(deviceStaticInfo.getDevicetype());
                                    }
                                    requestComplete(mSetupInfo, true);
                                    return;
                                }
                            } else if (code == -1) {
                                // Code -1 retries with the flag set, passing the IOException if
                                // any, else the reply.
                                if (e != null) {
                                    requestRetry(e, true);
                                } else {
                                    requestRetry(deviceStaticInfo, true);
                                }
                                return;
                            }
                            // Reached for code 1 with a null body as well as for any code other
                            // than 1 and -1.
                            requestError(deviceStaticInfo);
                        }
                    }
                });
    }

}
