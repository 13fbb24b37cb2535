/*
 * Declares the single text view and the item variable of a row;
 * X35MainItemDeviceRebootFootBindingImpl passes in the view and implements setItem.
 */
package com.bravora.modulemain.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.bravora.modulemain.pojo.X35SettingItem;

/**
 * Binding of layout x35_main_item_device_reboot_foot: the reboot action at the end of a setting list.
 */
public abstract class X35MainItemDeviceRebootFootBinding extends ViewDataBinding {

    /**
     * Holds the view with id reboot_foot_btn, slot 1 of the subclass's binding array; it shows the
     * item's title.
     */
    @NonNull
    public final TextView titleTv;

    /**
     * Written by the subclass's setItem and returned by getItem; null is allowed.
     */
    @Bindable
    protected X35SettingItem mItem;

    protected X35MainItemDeviceRebootFootBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleTv = titleTv;
    }

    public abstract void setItem(@Nullable X35SettingItem item);

    @Nullable
    public X35SettingItem getItem() {
        return mItem;
    }
}
