/*
 * Handles a PrivateStoreInfo reply while a device password is being changed. On attempt 0, a -1
 * result restarts modifyDevicePassword once with attempt 1. Otherwise it finds the entry whose
 * device id matches, writes the new password into it, and posts the whole info through
 * setPrivateStore. UploadResultCallback then reports the outcome; a missing list or no match
 * reports -1 instead.
 */
package com.bravora.modulemain.helper;

import app.cloud.ApiManager;

import com.google.gson.GsonBuilder;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.IPDeviceInfo;
import com.dalvafen.http.pojo.user.PrivateStoreInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.modulemain.event.CommandListener;

import java.io.IOException;
import java.util.Iterator;

class PrivateStoreUploadCallback extends ResultCallback<Integer, PrivateStoreInfo> {
    final ListHelper listHelper;
    final int attempt;
    final DeviceWrapper device;
    final String password;
    final CommandListener callback;

    PrivateStoreUploadCallback(ListHelper listHelper, int attempt, DeviceWrapper device, String password, CommandListener callback) {
        this.listHelper = listHelper;
        this.attempt = attempt;
        this.device = device;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void onResultBack(Integer code, PrivateStoreInfo info, IOException exception) {
        boolean handled = false;
        // a -1 result on the first attempt is retried once
        if (code == -1) {
            int i = this.attempt;
            if (i == 0) {
                this.listHelper.modifyDevicePassword(this.device, this.password, i + 1, this.callback);
                return;
            }
        }
        // A -1 reply on attempt 1 also reaches this point; with no usable list, the change is
        // reported with result -1.
        if (info == null || info.getIpList() == null || info.getIpList().isEmpty()) {
            this.callback.onCommand(ListHelper.buildCommand(this.device, -1, 17, 0));
            return;
        }
        // Ids are compared as strings, so the device's id is converted with String.valueOf once,
        // before the scan.
        String idToFind = String.valueOf(this.device.getInfo().getDevice_id());
        Iterator<IPDeviceInfo> it = info.getIpList().iterator();

        // Null or non-matching entries are skipped. The first match gets the password and leads
        // straight to the upload; if the iterator runs out with no match, the else branch reports
        // failure.
        while(true) {
            if (it.hasNext()) {
                IPDeviceInfo item = it.next();
                if (item == null || item.getDevice_id() == null || !item.getDevice_id().equals(idToFind)) {
                    continue;
                }
                item.setPwd(this.password);
                handled = true;
            }
            if (handled) {
                // The whole info object is serialized, not only the changed entry, so the other
                // entries are sent back as well.
                String param = new GsonBuilder().excludeFieldsWithModifiers(4, 8).create().toJson(info);
                ApiManager.peekInstance().getFileApi().setPrivateStore(UserPreferences.getInstance().getAccessToken(), param, BaseInfo.class, new UploadResultCallback(this));
            } else {
                this.callback.onCommand(ListHelper.buildCommand(this.device, -1, 17, 0));
            }
            return;
        }
    }

}
