/*
 * Looks up a device's online status in two asynchronous steps. onResult starts fetchServer, which
 * asks the file API which server holds the UID, and fetchDeviceList then queries that server for
 * the device record. The status, or -1 on failure, goes to the caller's
 * CommandListener.onCommandResult with 0 as the last argument. Each step retries once when the
 * response code is -1.
 */
package com.dalvafen.modulelist.devices;

import app.cloud.ApiManager;
import app.device.api.DeviceApi;

import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.callback.CommandCallback;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.device.DeviceServerInfo;
import com.dalvafen.http.pojo.device.DeviceServerListInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeviceStatusLoader implements CommandCallback {

    /**
     * trialCount counts retries and only attempt 0 is repeated, so each step makes at most two
     * requests.
     */
    private void fetchServer(final String uid, final int trialCount, final CommandListener listener) {
        List<String> ids = new ArrayList<>();
        ids.add(uid);
        DeviceApi deviceApi = ApiManager.peekInstance().getFileApi();
        ResultCallback<Integer, DeviceServerListInfo> callback = new ResultCallback<Integer, DeviceServerListInfo>() {
            @Override
            public void onResultBack(Integer code, DeviceServerListInfo data, IOException e) {
                boolean queryStatusFailed = true;
                if (data != null) {
                    List<DeviceServerInfo> serverInfoList = data.getList();
                    if (serverInfoList != null && !serverInfoList.isEmpty()) {
                        DeviceServerInfo deviceServerInfo = serverInfoList.get(0);
                        // Only the first server entry is used, and the device query starts with
                        // its own retry count at 0.
                        fetchDeviceList(ids, deviceServerInfo.getSvr(), 0, listener);
                        queryStatusFailed = false;
                    }
                }
                if (queryStatusFailed) {
                    // Code -1 with no usable list gets one more try. Any other failure, or a
                    // second failure, reports -1 for the UID.
                    if (code == -1 && trialCount == 0) {
                        fetchServer(uid, trialCount + 1, listener);
                    } else {
                        listener.onCommandResult(uid, -1, 0);
                    }
                }
            }
        };
        deviceApi.queryDevicesByIds(ids, DeviceServerListInfo.class, callback);
    }

    private void fetchDeviceList(final List<String> ids, final String svr, final int trialCount, final CommandListener listener) {
        DeviceApi deviceApi = ApiManager.peekInstance().getFileApi();
        ResultCallback<Integer, DeviceListInfo> callback = new ResultCallback<Integer, DeviceListInfo>() {
            @Override
            public void onResultBack(Integer code, DeviceListInfo data, IOException e) {
                boolean queryStatusFailed = true;
                if (data != null) {
                    List<DeviceInfo> deviceInfoList = data.getList();
                    if (deviceInfoList != null && !deviceInfoList.isEmpty()) {
                        queryStatusFailed = false;
                        DeviceInfo deviceInfo = deviceInfoList.get(0);
                        int status = deviceInfo.getStatus();
                        // A sleeping device reported as status 0 is reported as 1 instead; other
                        // statuses pass through.
                        if (deviceInfo.getSleep_status() == 1 && status == 0) {
                            status = 1;
                        }
                        // Success reports the id from the response, while the failure path reports
                        // the requested id.
                        listener.onCommandResult(deviceInfo.getEseeid(), status, 0);
                    }
                }
                if (queryStatusFailed) {
                    if (code == -1 && trialCount == 0) {
                        fetchDeviceList(ids, svr, trialCount + 1, listener);
                    } else {
                        listener.onCommandResult(ids.get(0), -1, 0);
                    }
                }
            }
        };
        deviceApi.queryDevicesInGroup(svr, ids, DeviceListInfo.class, callback);
    }

    @Override
    public void onResult(String action, String uid, CommandListener listener) {
        // action is not used; every call starts a fresh lookup at the server step.
        fetchServer(uid, 0, listener);
    }

}
