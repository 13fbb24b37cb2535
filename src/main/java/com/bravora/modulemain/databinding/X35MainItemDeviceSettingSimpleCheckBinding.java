/*
 * Declares a choice row with a title and a RadioButton fed by one X35SettingItem; the subclass
 * implements setItem and marks the button from the item's checked value.
 */
package com.bravora.modulemain.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.bravora.modulemain.pojo.X35SettingItem;

/**
 * Binding of layout x35_main_item_device_setting_simple_check: a choice row: title and a mark when chosen.
 */
public abstract class X35MainItemDeviceSettingSimpleCheckBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final RadioButton checkView;

    /**
     * Null until the subclass's setItem runs; getItem returns it as stored, and with null the
     * button is unmarked and the title empty.
     */
    @Bindable
    protected X35SettingItem mItem;

    protected X35MainItemDeviceSettingSimpleCheckBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleTv, RadioButton checkView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleTv = titleTv;
        this.checkView = checkView;
    }

    public abstract void setItem(@Nullable X35SettingItem item);

    @Nullable
    public X35SettingItem getItem() {
        return mItem;
    }
}
