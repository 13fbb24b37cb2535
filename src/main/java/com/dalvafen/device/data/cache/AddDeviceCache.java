package com.dalvafen.device.data.cache;

import com.dalvafen.device.pojo.DeviceSetupInfo;

/**
 * What one add-device flow keeps across its screens (the proposed name and whether the user set
 * one); cleaned before every new flow starts.
 */
public class AddDeviceCache {

    public static void clean() {
        DeviceSetupInfo.setDefaultNick(null);
        DeviceSetupInfo.setHasNickSet(false);
    }
}
