package com.bravora.modulemain.pojo;

/**
 * One choice of the alarm message filter: its item type (1 a type choice), the alarm type key it
 * selects ("all" for every type) and the text shown for it.
 */
public class FilterTypeInfo {

    private final int itemType;
    private final String key;
    private final String desc;

    public FilterTypeInfo(int itemType, String key, String desc) {
        this.itemType = itemType;
        this.key = key;
        this.desc = desc;
    }

    public int getItemType() {
        return itemType;
    }

    public String getKey() {
        return key;
    }

    public String getDesc() {
        return desc;
    }
}
