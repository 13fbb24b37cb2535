/*
 * Declares the two text views and the item variable of a row;
 * X35MainItemDevSettingSelectSimpleBindingImpl fills the views through this constructor and
 * implements setItem.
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
 * Binding of layout x35_main_item_dev_setting_select_simple: a row with a chosen value.
 */
public abstract class X35MainItemDevSettingSelectSimpleBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final TextView rightTv;

    /**
     * Written only by setItem in the subclass and returned by getItem; null means no item is
     * bound, which the subclass renders as empty texts.
     */
    @Bindable
    protected X35SettingItem mItem;

    protected X35MainItemDevSettingSelectSimpleBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleTv, TextView rightTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleTv = titleTv;
        this.rightTv = rightTv;
    }

    public abstract void setItem(@Nullable X35SettingItem item);

    @Nullable
    public X35SettingItem getItem() {
        return mItem;
    }
}
