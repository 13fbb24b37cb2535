/*
 * Declares a setting row with title, subtitle and a SwitchButton, bound to one X35SettingItem; the
 * subclass's setItem stores the item, and the switch state follows the item's checked value.
 */
package com.bravora.modulemain.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.pojo.X35SettingItem;

/**
 * Binding of layout x35_main_item_device_setting_check: a setting row with a switch.
 */
public abstract class X35MainItemDeviceSettingCheckBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final TextView subTitleTv;

    @NonNull
    public final SwitchButton switchView;

    /**
     * Null until the subclass's setItem runs; getItem hands back the same reference, and with null
     * the switch shows off and the subtitle is hidden.
     */
    @Bindable
    protected X35SettingItem mItem;

    protected X35MainItemDeviceSettingCheckBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleTv, TextView subTitleTv, SwitchButton switchView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleTv = titleTv;
        this.subTitleTv = subTitleTv;
        this.switchView = switchView;
    }

    public abstract void setItem(@Nullable X35SettingItem item);

    @Nullable
    public X35SettingItem getItem() {
        return mItem;
    }
}
