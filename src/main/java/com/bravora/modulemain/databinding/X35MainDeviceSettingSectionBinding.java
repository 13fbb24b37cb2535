/*
 * Declares the single title view of a settings-list section header and the item whose title it
 * shows; the implementing subclass writes the title, and getItem returns whatever setItem last
 * stored.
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
 * Binding of layout x35_main_device_setting_section: a section title of the x350 setting lists.
 */
public abstract class X35MainDeviceSettingSectionBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleTv;

    /**
     * May be null, in which case the title view gets null text.
     */
    @Bindable
    protected X35SettingItem mItem;

    protected X35MainDeviceSettingSectionBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleTv = titleTv;
    }

    public abstract void setItem(@Nullable X35SettingItem item);

    @Nullable
    public X35SettingItem getItem() {
        return mItem;
    }
}
