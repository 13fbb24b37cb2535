package com.dalvafen.device.dev;

/**
 * How a device is being added (or edited); picks the step sequence in {@code DeviceSetupParams}.
 * The ordinal is written into the setup state code.
 */
public enum DeviceSetupType {
    COMMON,
    MONOPOLY,
    BLUETOOTH,
    GATEWAY,
    TABLENVR,
    ID,
    LAN,
    IP,
    SHAKE,
    GROUP,
    GEN_NICK,
    SERVER,
    WIRED,
    SYNC_TEMP,
    QR,
    CLOUD_CARD,
    MONOPOLY_SESSION_P2P
}
