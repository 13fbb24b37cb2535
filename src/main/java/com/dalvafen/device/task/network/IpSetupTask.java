/*
 * Validates and normalizes a manually entered IP or domain device: address, port, password and
 * user name. The task completes with the info or errors with the code of the first failing check.
 * Trimmed values and the default port are written back to the info.
 */
package com.dalvafen.device.task.network;

import android.content.Context;
import android.text.TextUtils;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.IPSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.bravora.commonutils.utils.StringUtils2;

public class IpSetupTask extends BaseTask {

    private IPSetupInfo ipSetupInfo;

    public IpSetupTask(Context context, DeviceSetupTag setupTag, int setupId) {
        super(context, setupTag, setupId);
    }

    @Override
    protected boolean prepare(Object... params) {
        try {
            ipSetupInfo = (IPSetupInfo) params[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipSetupInfo == null ? false : true;
    }

    @Override
    protected void onStart() {
        doIpSetup();
    }

    @Override
    protected void onStop() {
    }

    private void doIpSetup() {
        int setupErrorCode = validateIpSetup();
        if (setupErrorCode == 0) {
            requestComplete(ipSetupInfo, true);
        } else {
            requestError(setupErrorCode);
        }
    }

    private int validateIpSetup() {
        //校验网络地址
        String ipAddr = ipSetupInfo.getIpAddr();
        // An empty address gives -10. Otherwise it is trimmed and stored before the format checks.
        if (TextUtils.isEmpty(ipAddr)) {
            return -10;
        }
        ipAddr = ipAddr.trim();
        ipSetupInfo.setIpAddr(ipAddr);
        boolean validIPv4Addr = false;
        String[] ipAddens = ipAddr.split("\\.");
        if (ipAddens.length == 4) {
            try {
                for (String ipAdden : ipAddens) {
                    int adden = Integer.parseInt(ipAdden);
                    if (adden < 0 || adden > 255 || ipAdden.length() > 1 && ipAdden.startsWith("0")) {
                        return -11;
                    }
                }
                validIPv4Addr = true;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                validIPv4Addr = false;
            }
        }
        //域名
        if (!validIPv4Addr) {
            // A domain must have 2 to 4 dot-separated parts, and the last part must pass the
            // top-level-domain check. Example: "cam.example.com" has 3 parts, and "com" is
            // checked.
            if (ipAddens.length != 2 && ipAddens.length != 3 && ipAddens.length != 4) {
                return -11;
            } else {
                String tmpLastSegment = ipAddens[ipAddens.length - 1];
                if (!StringUtils2.isValidTopLevelDomain(tmpLastSegment)) {
                    return -11;
                }
            }
        }

        //端口设置
        if (TextUtils.isEmpty(ipSetupInfo.getPort())) {
            ipSetupInfo.setPort("10000");
        } else {
            int port = -1;
            try {
                port = Integer.parseInt(ipSetupInfo.getPort());
            } catch (Exception e) {
            }
            if (port < 0 || port > 65535) {
                return -12;
            }
        }

        //密码判断
        String devicePassword = ipSetupInfo.getDevicePassword();
        // These are the same password checks as in DeviceSetupTask, with no exemption for any
        // type: over 20 gives -6, illegal characters give -7, and failing the rule or strength
        // test gives -21.
        if (devicePassword != null) {
            if (devicePassword.length() > 20) {
                return -6;
            } else if (StringUtils2.containsIllegalChar(devicePassword)) {
                return -7;
            } else if(!StringUtils2.meetsPasswordRule(devicePassword) || !StringUtils2.meetsPasswordStrength(devicePassword)) {
                return -21;
            }
            ipSetupInfo.setDevicePassword(devicePassword);
        }

        //用户判断
        String userName = ipSetupInfo.getDeviceUser();
        // The user name is trimmed and stored. An empty or over-20 name gives -8, and illegal
        // characters give -9.
        if (userName != null) {
            userName = userName.trim();
            if (userName.length() == 0 || userName.length() > 20) {
                return -8;
            } else if (StringUtils2.containsIllegalUserChar(userName)) {
                return -9;
            }
            ipSetupInfo.setDeviceUser(userName);
        }
        return 0;
    }
}
