package com.dalvafen.onenet.moduleonenet.api;

import com.alibaba.fastjson.JSON;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.callback.CommandCallback;
import com.dalvafen.http.http.callback.HttpCallback;
import com.dalvafen.onenet.moduleonenet.connector.OneNetConnector;
import com.dalvafen.onenet.moduleonenet.connector.OneNetParamEntry;
import com.dalvafen.onenet.moduleonenet.pojo.DeviceStatusResponseBean;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * Answers the online state of a OneNET device in the list (what the vendor cloud answers for
 * other devices): asks the OneNET API with the id and key the device registered with
 * {@link OneNetConnector}. The listener gets the uid with 1 (online), 0 (offline) or -1 (unknown).
 */
public class OneNetServerApi implements CommandCallback {

    @Override
    public void onResult(String action, final String uid, final CommandListener listener) {
        OneNetConnector connector = OneNetConnector.getInstance();
        OneNetParamEntry entry = connector == null ? null : connector.getParamEntry(uid);
        if (entry == null) {
            listener.onCommandResult(uid, -1, 0);
            return;
        }
        OnenetApi.getInstance().queryDeviceStatus(entry.getProductId(), entry.getAuthKey(), new HttpCallback() {
            @Override
            public void onResponse(Call call, int code, Object body) {
                DeviceStatusResponseBean bean;
                try {
                    bean = JSON.parseObject(String.valueOf(body), DeviceStatusResponseBean.class);
                } catch (RuntimeException e) {
                    bean = null;
                }
                if (bean == null || bean.getErrno() != 0 || bean.getResult() == null) {
                    listener.onCommandResult(uid, -1, 0);
                    return;
                }
                List<DeviceStatusResponseBean.DeviceStatus> devices = bean.getResult().getDevices();
                boolean online = devices != null && !devices.isEmpty() && devices.get(0).isOnline();
                listener.onCommandResult(uid, online ? 1 : 0, 0);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                listener.onCommandResult(uid, -1, 0);
            }
        });
    }
}
