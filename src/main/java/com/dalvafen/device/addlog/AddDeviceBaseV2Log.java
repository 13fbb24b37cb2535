/*
 * Base for the V2 family of add-device logs: each new record becomes the static current record
 * that getCurrent returns, and subclasses implement the setters that fill its fields. clean drops
 * the current record and resets the StatCache arrays. afterUpload clears the current record and
 * sets DensityUtils.logUploadState to 1.
 */
package com.dalvafen.device.addlog;

import com.dalvafen.http.log.BaseLog;
import com.dalvafen.modulelist.analytics.StatCache;
import com.bravora.commonutils.utils.DensityUtils;

public abstract class AddDeviceBaseV2Log extends BaseLog {

    protected static AddDeviceBaseV2Log instance;

    public AddDeviceBaseV2Log() {
        instance = this;
    }

    public static AddDeviceBaseV2Log getCurrent() {
        return instance;
    }

    public static void clean() {
        instance = null;
        StatCache.getInstance().initArrays();
    }

    @Override
    protected void afterUpload() {
        // If a newer record was built before this upload finished, the newer one stays current and
        // the state flag is left unchanged.
        if (equals(instance)) {
            instance = null;
            DensityUtils.logUploadState = 1;
        }
    }

    public abstract void setCode(String code);

    public abstract void setDeviceId(String deviceId);

    public abstract void ChannelCnt(int cnt);

    public abstract void setResult(int result);

    public abstract void setThirdType(int thirdType);

    public abstract void resetMsg();

    public abstract void setModel(String model);

    public abstract void setFirmwareVersion(String version);

    public abstract void setWord(String word);

    public abstract int getType();

    public abstract void setAddType(int addType);

    public abstract void setDeviceType(int deviceType);

    public abstract void msg(String msg);
}
