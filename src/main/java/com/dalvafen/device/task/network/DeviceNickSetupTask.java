/*
 * Validates and normalizes a device nickname, then checks it against the names of known IP devices
 * and listed devices. The code from validateNick chooses the path: 0 completes at once, 1 runs the
 * duplicate check, and a negative code goes to requestError. When the name clashes, the error
 * carries a suggested unique name instead of a numeric code.
 */
package com.dalvafen.device.task.network;

import android.content.Context;
import android.text.TextUtils;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.utils.DeviceNameUtils;
import com.dalvafen.device.utils.NameLengthUtil;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;

import java.util.List;

/**
 * 设备昵称设置，包括原始昵称与IP添加
 */
public class DeviceNickSetupTask extends BaseTask {

    private DeviceSetupInfo deviceSetupInfo;

    public DeviceNickSetupTask(Context context, DeviceSetupTag setupTag, int setupId) {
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
        doNickSetup();
    }

    @Override
    protected void onStop() {
    }

    private void doNickSetup() {
        //判断昵称的合法性
        int nickCodeResult = validateNick();
        switch (nickCodeResult) {
            case 0:
                requestComplete(null, true);
                break;
            case 1:
                List<String> nickNames = collectExistingNicks();
                if (DeviceNameUtils.containsName(deviceSetupInfo.getDeviceNick(), nickNames)) {
                    // Here the error payload is a name string, not an int code as in the default
                    // branch.
                    requestError(DeviceNameUtils.makeUniqueName(deviceSetupInfo.getDeviceNick(), nickNames));
                } else {
                    requestComplete(null, true);
                }
                break;
            default:
                requestError(nickCodeResult);
                break;
        }
    }

    /**
     * 判断昵称合法性
     *
     * @return 0: 已设置默认昵称, 1: 合法，需检查重名, 负数：不合法
     */
    private int validateNick() {
        // An empty nick becomes the default and still gets the length check. The default nick with
        // the static hasNickSet flag returns 0 without storing anything. Illegal characters give
        // -14. Otherwise the name is filtered, and an empty result falls back to the default. Over
        // 25 gives -15. Only a result of 1 writes the normalized nick back, so the duplicate check
        // sees the filtered name.
        String deviceNick = deviceSetupInfo.getDeviceNick();
        if (TextUtils.isEmpty(deviceNick)) {
            deviceNick = DeviceSetupInfo.defaultNick;
        } else if (deviceNick.equals(DeviceSetupInfo.defaultNick) && DeviceSetupInfo.hasNickSet) {
            return 0;
        } else if (DeviceNameUtils.containsIllegalChars(deviceNick)) {
            return -14;
        } else {
            deviceNick = DeviceNameUtils.filterName(deviceNick);
            if (TextUtils.isEmpty(deviceNick)) {
                deviceNick = DeviceSetupInfo.defaultNick;
            }
        }
        if (NameLengthUtil.isOverLength(deviceNick, 25)) {
            return -15;
        }
        deviceSetupInfo.setDeviceNick(deviceNick);
        return 1;
    }

    /**
     * Each source has its own try, so a failure in one does not lose the other. The result can be
     * null when both fail.
     */
    private List<String> collectExistingNicks() {
        List<String> ipListNick = null, deviceListNick = null;
        try {
            ipListNick = DeviceNameUtils.collectIpNames(deviceSetupInfo.getDeviceId(),
                    deviceSetupInfo.getPrivateInfo().getIpList());
        } catch (Exception e) {

        }
        try {
            deviceListNick = DeviceNameUtils.collectDeviceNames(deviceSetupInfo.getEseeId(),
                    deviceSetupInfo.getDeviceList().getList());
            if (ipListNick == null) {
                ipListNick = deviceListNick;
            } else {
                // The device names are appended in place to the list returned for IP names.
                ipListNick.addAll(deviceListNick);
            }
        } catch (Exception e) {

        }
        return ipListNick;
    }
}
