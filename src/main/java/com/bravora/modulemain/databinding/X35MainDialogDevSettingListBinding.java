/*
 * Declares the four views of the setting-list sheet and the SettingItemVM it displays. The
 * subclass constructor hands the views in once and they stay fixed after that. setData is left to
 * the subclass, which stores the item, flags it and schedules the title update.
 */
package com.bravora.modulemain.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.bravora.modulemain.x350.model.SettingItemVM;

/**
 * Binding of layout x35_main_dialog_dev_setting_list: the bottom list sheet of a setting: its title, options and the two buttons.
 */
public abstract class X35MainDialogDevSettingListBinding extends ViewDataBinding {

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView negativeBtn;

    @NonNull
    public final TextView positiveBtn;

    /**
     * Holds the last item passed to setData, and getData reads it back. It is null until an item
     * is set.
     */
    @Bindable
    protected SettingItemVM mData;

    protected X35MainDialogDevSettingListBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleTv, RecyclerView recyclerView, TextView negativeBtn, TextView positiveBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleTv = titleTv;
        this.recyclerView = recyclerView;
        this.negativeBtn = negativeBtn;
        this.positiveBtn = positiveBtn;
    }

    /**
     * The subclass stores the item and requests a rebind. Null is accepted and blanks the title on
     * the next pass.
     */
    public abstract void setData(@Nullable SettingItemVM data);

    @Nullable
    public SettingItemVM getData() {
        return mData;
    }
}
