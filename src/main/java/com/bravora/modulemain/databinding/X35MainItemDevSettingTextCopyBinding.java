/*
 * Declares the three text views and the item variable for a row with a title, a subtitle and a
 * right-hand text; X35MainItemDevSettingTextCopyBindingImpl supplies the views and implements
 * setItem.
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
 * Binding of layout x35_main_item_dev_setting_text_copy: a row whose value can be copied: title, value and the copy button.
 */
public abstract class X35MainItemDevSettingTextCopyBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final TextView subTitleTv;

    /**
     * Holds the view with id text_copy_btn, slot 3 of the subclass's binding array, which receives
     * the item's right text.
     */
    @NonNull
    public final TextView rightTv;

    /**
     * Set by the subclass's setItem and read by getItem; may be null.
     */
    @Bindable
    protected X35SettingItem mItem;

    protected X35MainItemDevSettingTextCopyBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleTv, TextView subTitleTv, TextView rightTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleTv = titleTv;
        this.subTitleTv = subTitleTv;
        this.rightTv = rightTv;
    }

    public abstract void setItem(@Nullable X35SettingItem item);

    @Nullable
    public X35SettingItem getItem() {
        return mItem;
    }
}
