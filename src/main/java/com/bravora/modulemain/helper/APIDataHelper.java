package com.bravora.modulemain.helper;

import com.dalvafen.modulelist.analytics.DeviceListManager;

import java.util.AbstractList;
import java.util.List;

/**
 * What the older settings screens read of the account's data: the names of the devices in its
 * list (a new name must not repeat one), read from the device list as it stands.
 */
public final class APIDataHelper {

    /** The device list's names, in its order. */
    public static final List<String> mDeviceNameList = new AbstractList<String>() {
        @Override
        public String get(int index) {
            return DeviceListManager.getInstance().getDeviceList().get(index).getInfo().getNickname();
        }

        @Override
        public int size() {
            return DeviceListManager.getInstance().getDeviceList().size();
        }
    };

    private APIDataHelper() {
    }
}
