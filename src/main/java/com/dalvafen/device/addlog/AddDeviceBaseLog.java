/*
 * Base for add-device log records: the newest record built is kept in a static field, and
 * afterUpload clears that field only while this record is still the one stored there.
 */
package com.dalvafen.device.addlog;

import com.dalvafen.http.log.BaseLog;

public abstract class AddDeviceBaseLog extends BaseLog {

    protected static AddDeviceBaseLog instance;

    public AddDeviceBaseLog() {
        instance = this;
    }

    @Override
    protected void afterUpload() {
        if (equals(instance)) {
            instance = null;
        }
    }

    public abstract int getType();

    public abstract void setAddType(int addType);

    public abstract void setDeviceId(String deviceId);

    public abstract void setConfigResult(Object resultJson);
}
