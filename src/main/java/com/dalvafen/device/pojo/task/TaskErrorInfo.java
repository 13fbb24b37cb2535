package com.dalvafen.device.pojo.task;

import com.dalvafen.device.dev.DeviceSetupTag;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A setup failure read back from its state code: the step that failed, whether it timed out, and
 * the state each step had reached.
 */
public class TaskErrorInfo {
    private DeviceSetupTag errCode;
    private boolean timeout;
    private final Map<DeviceSetupTag, Enum> states = new LinkedHashMap<>();

    public DeviceSetupTag getErrCode() {
        return errCode;
    }

    public void setErrCode(DeviceSetupTag errCode) {
        this.errCode = errCode;
    }

    public boolean isTimeout() {
        return timeout;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    public Map<DeviceSetupTag, Enum> getStates() {
        return states;
    }

    public void putState(DeviceSetupTag tag, Enum state) {
        states.put(tag, state);
    }
}
