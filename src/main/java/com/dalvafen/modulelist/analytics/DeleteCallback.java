/*
 * Handles the private-store reply fetched to delete an IP device. On a good reply it removes the
 * device id from the store's order, convenient list and IP list, then uploads the edited store;
 * DeleteRefreshCallback reports that upload's result. The manager, id, wrapper and listener are
 * kept so every path ends in DeviceListManager.onDeleteResult, which needs the delete record that
 * DeviceListManager.delete sets first.
 */
package com.dalvafen.modulelist.analytics;

import com.google.gson.GsonBuilder;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.IPDeviceInfo;
import com.dalvafen.http.pojo.user.ConvenientStatusInfo;
import com.dalvafen.http.pojo.user.PrivateStoreInfo;
import com.dalvafen.modulelist.devicelistener.DeviceListener;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.prefs.UserPreferences;

import app.cloud.ApiManager;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.Iterator;

class DeleteCallback extends ResultCallback<Integer, PrivateStoreInfo> {
    final DeviceListManager manager;
    /**
     * Decimal form of the wrapper's numeric device id, the key the private store uses for IP
     * devices.
     */
    final String deviceId;
    final DeviceWrapper wrapper;
    final DeviceListener listener;

    DeleteCallback(DeviceListManager manager, String deviceId, DeviceWrapper wrapper, DeviceListener listener) {
        this.manager = manager;
        this.deviceId = deviceId;
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public void onResultBack(Integer statusCode, PrivateStoreInfo info, IOException e) {
        boolean ipRemoved = false;
        // The fetched store replaces the manager's cached copy before it is edited, so later order
        // changes work on this same object.
        if (statusCode == 1 && info != null) {
            manager.privateStore = info;
            // List.remove(Object) drops only the first equal entry and reports whether one was
            // there.
            boolean orderRemoved = info.getOrder().remove(deviceId);
            boolean convenientRemoved = false;
            Iterator<ConvenientStatusInfo> iterator = info.getConvenient().iterator();
            while (iterator.hasNext()) {
                ConvenientStatusInfo convenientInfo = iterator.next();
                if (convenientInfo.getDevice_id() != null && convenientInfo.getDevice_id().equals(deviceId)) {
                    // The entry is removed through the list, not the iterator; the break right
                    // after keeps the loop from stepping over the changed list.
                    convenientRemoved = info.getConvenient().remove(convenientInfo);
                    break;
                }
            }
            for (IPDeviceInfo ipInfo : info.getIpList()) {
                if (ipInfo.getDevice_id().equals(deviceId)) {
                    // Same pattern: the loop stops right after the removal so the for-each never
                    // advances over the changed list.
                    ipRemoved = info.getIpList().remove(ipInfo);
                    break;
                }
            }
            // 服务器数据没有变化，直接视为删除成功
            if (!orderRemoved && !convenientRemoved && !ipRemoved) {
                manager.onDeleteResult(wrapper, true, listener);
                return;
            }
            // Gson's excludeFieldsWithModifiers replaces its default exclusions, so protected and
            // static fields are left out of the upload while transient fields are written.
            String json = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.PROTECTED, Modifier.STATIC)
                    .create()
                    .toJson(info);
            ApiManager.peekInstance().getFileApi().setPrivateStore(UserPreferences.getInstance().getAccessToken(),
                    json, BaseInfo.class, new DeleteRefreshCallback(this));
            return;
        }
        manager.onDeleteResult(wrapper, false, listener);
    }
}
