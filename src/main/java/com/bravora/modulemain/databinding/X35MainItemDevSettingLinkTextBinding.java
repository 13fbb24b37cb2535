/*
 * Declares the note row's title TextView and the bindable X35SettingItem. The subclass observes
 * that item and writes its visibility, alpha and title, while getItem returns the held value.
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
 * Binding of layout x35_main_item_dev_setting_link_text: a note under a group of rows.
 */
public abstract class X35MainItemDevSettingLinkTextBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleTv;

    /**
     * Null until setItem runs; getItem reads it directly.
     */
    @Bindable
    protected X35SettingItem mItem;

    /**
     * Takes the title view that the subclass found in its bindings array.
     */
    protected X35MainItemDevSettingLinkTextBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleTv = titleTv;
    }

    public abstract void setItem(@Nullable X35SettingItem item);

    @Nullable
    public X35SettingItem getItem() {
        return mItem;
    }
}
