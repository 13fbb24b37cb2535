/*
 * Checks the device nickname held in the DeviceSetupInfo given to prepare, normalises it and
 * finishes the task one of three ways. checkNickFormat cleans the name and returns a code.
 * checkNickExist maps -1 to error 88 and 0 to plain completion. For 1, it searches for duplicates
 * among names gathered by getAllNicks from the private IP list and the device list. A duplicate
 * ends the task with requestError carrying a unique name built from the names already taken.
 */
package com.dalvafen.device.task.common;

import android.content.Context;
import android.text.TextUtils;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.utils.DeviceNameUtils;

import java.util.List;

/**
 * @description: 通用-校验默认昵称是否存在
 */
public class TaskCheckNickExist extends BaseTask {

    private static final String TAG = "MyTaskCheckNickExist";
    private DeviceSetupInfo mSetupInfo;

    public TaskCheckNickExist(Context context, DeviceSetupTag id, int timeoutMs) {
        super(context, id, timeoutMs);
    }

    @Override
    protected boolean prepare(Object... args) {
        try {
            // args[0] must be a DeviceSetupInfo. An empty array or another type is caught, and
            // prepare only succeeds when the field is non-null.
            mSetupInfo = (DeviceSetupInfo) args[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSetupInfo != null;
    }

    @Override
    protected void onStart() {
        checkNickExist();
    }

    @Override
    protected void onStop() {

    }

    @Override
    protected void handleTimeout() {
        super.handleTimeout();
    }

    private void checkNickExist() {
        switch (checkNickFormat()) {
            case -1:
                requestError(88);
                break;
            case 0:
                requestComplete(null, true);
                break;
            case 1:
                List<String> nickList = getAllNicks();
                if (DeviceNameUtils.containsName(mSetupInfo.getDeviceNick(), nickList)) {
                    // The error value here is the name from makeUniqueName, not a numeric code.
                    requestError(DeviceNameUtils.makeUniqueName(mSetupInfo.getDeviceNick(), nickList));
                } else {
                    requestComplete(null, true);
                }
                break;
        }
    }

    /**
     * Returns 0, leaving the nick untouched, when the raw nick equals the default and hasNickSet
     * is true. An empty raw nick falls back to the default. Otherwise the filtered nick is used,
     * or the default if filtering empties it. Over 15 characters yields -1: a nick that filters
     * down to 16 characters gives -1. Anything else is written back and yields 1.
     */
    private int checkNickFormat() {
        final String nickRaw = mSetupInfo.getDeviceNick();
        String nickClear = DeviceSetupInfo.getDefaultNick();
        if (!TextUtils.isEmpty(nickRaw)) {
            // 符合其中一个条件，代表用户已设置过昵称
            if (!nickRaw.equals(DeviceSetupInfo.getDefaultNick()) || !DeviceSetupInfo.hasNickSet()) {
                nickClear = DeviceNameUtils.filterName(nickRaw);
                if (TextUtils.isEmpty(nickClear)) {
                    nickClear = DeviceSetupInfo.getDefaultNick();
                }
            } else {
                // 无需更新昵称
                return 0;
            }
        }

        if (nickClear.length() > 15) {
            return -1;
        }

        // The cleaned name is stored before the duplicate search, so the comparison and later
        // steps use it.
        mSetupInfo.setDeviceNick(nickClear);
        return 1;
    }

    private List<String> getAllNicks() {
        List<String> allNicks = null;
        try {
            // If reading the private info or its IP list fails, the exception is swallowed and the
            // list stays null.
            allNicks = DeviceNameUtils.collectIpNames(mSetupInfo.getDeviceId(), mSetupInfo.getPrivateInfo().getIpList());
        } catch (Exception ignore) {
        }
        try {
            List<String> commonNicks = DeviceNameUtils.collectDeviceNames(mSetupInfo.getEseeId(),
                    mSetupInfo.getDeviceList().getList());
            if (allNicks != null) {
                // Appends to the list returned by collectIpNames. If both collections fail, the
                // method returns null.
                allNicks.addAll(commonNicks);
            } else {
                allNicks = commonNicks;
            }
        } catch (Exception ignore) {
        }
        return allNicks;
    }
}
