/*
 * Holds one row of a typed list: a title, a checked flag and an optional integer, with the row
 * type returned through ItemTyped so an adapter can choose a layout.
 */
package com.bravora.modulemain.x350.bean;

import com.bravora.commonutils.adapter.quick.type.ItemTyped;

public class CheckableItem implements ItemTyped {

    private boolean checked = false;
    private String title;
    private int itemType;

    /**
     * Null until set; the builder-style withExtraValue lets creation and assignment happen in one
     * expression.
     */
    private Integer extraValue;

    public CheckableItem(int itemType, String title) {
        this.itemType = itemType;
        this.title = title;
    }

    public CheckableItem(int itemType, String title, boolean checked) {
        this.itemType = itemType;
        this.title = title;
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public Integer getExtraValue() {
        return extraValue;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtraValue(Integer extraValue) {
        this.extraValue = extraValue;
    }

    /**
     * Boxes the int into the nullable field and returns the same instance, so it can be chained
     * after a constructor.
     */
    public CheckableItem withExtraValue(int extraValue) {
        setExtraValue(extraValue);
        return this;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }
}
