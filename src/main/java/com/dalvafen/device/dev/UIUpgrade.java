package com.dalvafen.device.dev;

/**
 * Look of the device lists on the add screens: the newer style shows each found device's state
 * (online, already added) under its name.
 */
public enum UIUpgrade {
    LevelV1,
    LevelV2
}
