package com.bravora.modulemain.pojo;

/**
 * A change made on a device setting screen that another screen (the live view) must follow:
 * which device (and channel) and the new value.
 */
public class DevSettingAction {

    private final String eseeId;
    private final int channel;
    private final Object data;

    public DevSettingAction(String eseeId, Object data) {
        this(eseeId, -1, data);
    }

    public DevSettingAction(String eseeId, int channel, Object data) {
        this.eseeId = eseeId;
        this.channel = channel;
        this.data = data;
    }

    public String getEseeId() {
        return eseeId;
    }

    /** The channel, or -1 when the change is for the whole device. */
    public int getChannel() {
        return channel;
    }

    public Object getData() {
        return data;
    }
}
