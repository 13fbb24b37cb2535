/*
 * Declares a row with a title and a CheckBox bound to one X35SettingItem; the subclass implements
 * setItem and sets the box from the item's checked value.
 */
package com.bravora.modulemain.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.bravora.modulemain.pojo.X35SettingItem;

/**
 * Binding of layout x35_main_item_device_setting_checkbox: a row with a check box.
 */
public abstract class X35MainItemDeviceSettingCheckboxBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final CheckBox checkBox;

    /**
     * Null until the subclass's setItem runs; getItem returns it as stored, and a null item leaves
     * the box unchecked and the title empty.
     */
    @Bindable
    protected X35SettingItem mItem;

    protected X35MainItemDeviceSettingCheckboxBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleTv, CheckBox checkBox) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleTv = titleTv;
        this.checkBox = checkBox;
    }

    public abstract void setItem(@Nullable X35SettingItem item);

    @Nullable
    public X35SettingItem getItem() {
        return mItem;
    }
}
