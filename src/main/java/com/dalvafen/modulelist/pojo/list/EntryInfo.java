package com.dalvafen.modulelist.pojo.list;

/**
 * The "add device" entry row at the end of the device list (view type 9).
 */
public class EntryInfo extends ListItemInfo {

    public EntryInfo() {
        mViewType = 9;
    }
}
