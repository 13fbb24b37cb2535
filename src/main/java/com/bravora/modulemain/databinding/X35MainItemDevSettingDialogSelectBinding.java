/*
 * Declares the option row's title text and radio button, plus the bindable Item variable. The
 * subclass supplies setItem and fills the views, while getItem just returns the held value.
 */
package com.bravora.modulemain.databinding;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.bravora.modulemain.x350.model.SettingItemVM.Item;

/**
 * Binding of layout x35_main_item_dev_setting_dialog_select: one option of the bottom list sheet: its title and whether it is chosen.
 */
public abstract class X35MainItemDevSettingDialogSelectBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final RadioButton checkView;

    /**
     * Null until setItem runs; kept here so getItem can return it.
     */
    @Bindable
    protected Item mItem;

    /**
     * Receives the views that the subclass has already found in its bindings array.
     */
    protected X35MainItemDevSettingDialogSelectBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleTv, RadioButton checkView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleTv = titleTv;
        this.checkView = checkView;
    }

    public abstract void setItem(@Nullable Item item);

    @Nullable
    public Item getItem() {
        return mItem;
    }
}
