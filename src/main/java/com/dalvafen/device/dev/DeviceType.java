package com.dalvafen.device.dev;

/**
 * Kinds of device and the ways of adding one that the add screens offer. {@link #getName()} is the
 * model name a device reports on the LAN for the device kinds (NVR, GATEWAY, TABLENVR ...).
 */
public enum DeviceType {
    SCAN_DEVICE,
    WIRELESS_V2,
    ID,
    LAN,
    BLUETOOTH,
    MULTIPLE_INTEGRATION,
    MULTIPLE_HUAYI,
    TUYA_DEVICE,
    LINKVISUAL_SCAN,
    NVR,
    GATEWAY,
    TABLENVR,
    G,
    S;

    public String getName() {
        return name();
    }
}
