/*
 * Fails with -13 when an entry in the IP device list has the same address and port as the entry
 * being set up, and completes otherwise. params[1] lets the list entry whose device ID matches the
 * setup's own ID be skipped.
 */
package com.dalvafen.device.task.network;

import android.content.Context;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.IPSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.pojo.device.IPDeviceInfo;

import java.util.List;

public class IpDuplicateCheckTask extends BaseTask {

    private IPSetupInfo ipSetupInfo;
    /**
     * 是否忽略自身
     */
    private boolean ignoreSelf;

    public IpDuplicateCheckTask(Context context, DeviceSetupTag setupTag, int setupId) {
        super(context, setupTag, setupId);
    }

    @Override
    protected boolean prepare(Object... params) {
        try {
            ipSetupInfo = (IPSetupInfo) params[0];
            // A missing or non-Boolean params[1] throws after ipSetupInfo is set and is caught.
            // ignoreSelf stays false and prepare still succeeds.
            ignoreSelf = (Boolean) params[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipSetupInfo == null ? false : true;
    }

    @Override
    protected void onStart() {
        checkIpDuplicate();
    }

    @Override
    protected void onStop() {
    }

    private void checkIpDuplicate() {
        // 检查IP是否重复
        List<IPDeviceInfo> ipList = ipSetupInfo.getPrivateInfo().getIpList();
        // A null list means there is nothing to clash with, so the task completes.
        if (ipList != null) {
            for (IPDeviceInfo ip : ipList) {
                // An entry is skipped only when ignoreSelf is set and its device ID matches. The
                // address is compared with the entry's eseeid field, and the port by string
                // equality, so "80" and "080" differ.
                if (!ignoreSelf
                        || !ipSetupInfo.getDeviceId().equals(ip.getDevice_id())) {
                    if (ipSetupInfo.getIpAddr().equals(ip.getEseeid())
                            && ipSetupInfo.getPort().equals(ip.getPort())) {
                        requestError(-13);
                        return;
                    }
                }
            }
        }
        requestComplete(null, true);
    }
}
