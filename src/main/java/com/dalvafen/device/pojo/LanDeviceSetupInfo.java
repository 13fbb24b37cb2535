package com.dalvafen.device.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * A LAN device being set up in a list of several, with the form fields of its row (name, user,
 * password, channels ...) that the row edits; the fields are told apart by their tags.
 */
public class LanDeviceSetupInfo extends DeviceSetupInfo {

    private final List<DeviceAddItemInfo> datas = new ArrayList<>();

    public List<DeviceAddItemInfo> getDatas() {
        return datas;
    }

    /**
     * The field with this tag, or null.
     */
    public DeviceAddItemInfo getData(String tag) {
        for (DeviceAddItemInfo data : datas) {
            if (tag.equals(data.getTag())) {
                return data;
            }
        }
        return null;
    }
}
