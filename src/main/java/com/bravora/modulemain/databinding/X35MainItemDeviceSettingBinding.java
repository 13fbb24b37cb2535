/*
 * Declares the four views of a setting row (title, subtitle, right-hand value and next arrow) with
 * the bindable X35SettingItem that feeds them; the subclass implements setItem and decides per
 * item which of these views show.
 */
package com.bravora.modulemain.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.bravora.modulemain.pojo.X35SettingItem;

/**
 * Binding of layout x35_main_item_device_setting: a setting row: title, subtitle, value and the next arrow.
 */
public abstract class X35MainItemDeviceSettingBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final TextView subTitleTv;

    @NonNull
    public final TextView rightTv;

    @NonNull
    public final ImageView nextIv;

    /**
     * Set through the subclass's setItem and returned as is by getItem; null until then, in which
     * case the subtitle and arrow are hidden and the texts empty.
     */
    @Bindable
    protected X35SettingItem mItem;

    protected X35MainItemDeviceSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleTv, TextView subTitleTv, TextView rightTv, ImageView nextIv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleTv = titleTv;
        this.subTitleTv = subTitleTv;
        this.rightTv = rightTv;
        this.nextIv = nextIv;
    }

    public abstract void setItem(@Nullable X35SettingItem item);

    @Nullable
    public X35SettingItem getItem() {
        return mItem;
    }
}
