/*
 * Checks device setup info before it is used: device ID, password and user name. The task
 * completes with the info or errors with the code of the first failing check. The ID and user name
 * are trimmed and written back in place.
 */
package com.dalvafen.device.task.network;

import android.content.Context;
import android.text.TextUtils;

import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.bravora.commonutils.utils.StringUtils2;

public class DeviceSetupTask extends BaseTask {

    private DeviceSetupInfo deviceSetupInfo;

    public DeviceSetupTask(Context context, DeviceSetupTag setupTag, int setupId) {
        super(context, setupTag, setupId);
    }

    @Override
    protected boolean prepare(Object... params) {
        try {
            deviceSetupInfo = (DeviceSetupInfo) params[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceSetupInfo == null ? false : true;
    }

    @Override
    protected void onStart() {
        doDeviceSetup();
    }

    @Override
    protected void onStop() {
    }

    private void doDeviceSetup() {
        int setupErrorCode = validateDeviceInfo();
        if (setupErrorCode == 0) {
            requestComplete(deviceSetupInfo, true);
        } else {
            requestError(setupErrorCode);
        }
    }

    private int validateDeviceInfo() {
        //非空判断
        if (TextUtils.isEmpty(deviceSetupInfo.getEseeId())) {
            return -4;
        } else {
            deviceSetupInfo.setEseeId(deviceSetupInfo.getEseeId().trim());
            if (!WifiUtils.isSupportedDeviceId(deviceSetupInfo.getEseeId())) {
                return -5;
            }
        }

        //密码校验
        String password = deviceSetupInfo.getDevicePassword();
        // For the MONOPOLY type the password rules are skipped; a null password skips this section
        // for any type. The checks run in order: over 20 characters gives -6, illegal characters
        // give -7, and failing the rule or strength test gives -21.
        boolean isPublic = (deviceSetupInfo.getType() == DeviceSetupType.MONOPOLY);
        if (password != null) {
            if (!isPublic) {
                if (password.length() > 20) {
                    return -6;
                } else if (StringUtils2.containsIllegalChar(password)) {
                    return -7;
                } else if(!StringUtils2.meetsPasswordRule(password) || !StringUtils2.meetsPasswordStrength(password)) {
                    return -21;
                }
            }
            deviceSetupInfo.setDevicePassword(password);
        }

        //用户判断
        String userName = deviceSetupInfo.getDeviceUser();
        // A null user is skipped. Otherwise it is trimmed first, so "  admin " is stored as
        // "admin". An empty or over-20 name gives -8, and illegal characters give -9.
        if (userName != null) {
            userName = userName.trim();
            if (userName.length() == 0 || userName.length() > 20) {
                return -8;
            } else if (StringUtils2.containsIllegalUserChar(userName)) {
                return -9;
            }
            deviceSetupInfo.setDeviceUser(userName);
        }

        return 0;
    }
}
