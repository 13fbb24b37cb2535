/*
 * Stores add-device fields as key/value pairs through BaseLog's put and get, under the source
 * "AddDevice".
 */
package com.dalvafen.device.addlog;

public class AddDeviceV1Log extends AddDeviceBaseLog {
    @Override
    public int getType() {
        Object addType = get("AddType");
        // Returns -1 when no add type has been stored; otherwise the stored value is cast back to
        // int.
        return addType == null ? -1 : (int) addType;
    }

    @Override
    public void setAddType(int addType) {
        put("AddType", addType);
    }

    @Override
    public void setDeviceId(String deviceId) {
        put("DeviceID", deviceId);
    }

    @Override
    public void setConfigResult(Object resultJson) {
        // The key is stored exactly as written, trailing space included.
        put("ConfigResult ", resultJson);
    }

    @Override
    protected void beforeGenContent() {

    }

    @Override
    public String getSource() {
        return "AddDevice";
    }

    @Override
    public boolean isUploaded() {
        return false;
    }

    @Override
    protected boolean verifySelf() {
        return true;
    }
}
