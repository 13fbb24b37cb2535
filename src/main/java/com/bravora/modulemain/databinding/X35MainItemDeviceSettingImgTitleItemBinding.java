/*
 * Declares a row with a leading ImageView, a title and a right-hand value, all fed from one
 * X35SettingItem; the subclass implements setItem and picks the picture from the item's
 * start-image resource.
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
 * Binding of layout x35_main_item_device_setting_img_title_item: a row with a picture before its title and a value.
 */
public abstract class X35MainItemDeviceSettingImgTitleItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView startIv;

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final TextView rightTv;

    /**
     * Null until the subclass's setItem runs; getItem returns it unchanged, and while it is null
     * the picture is cleared and both texts are empty.
     */
    @Bindable
    protected X35SettingItem mItem;

    protected X35MainItemDeviceSettingImgTitleItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView startIv, TextView titleTv, TextView rightTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.startIv = startIv;
        this.titleTv = titleTv;
        this.rightTv = rightTv;
    }

    public abstract void setItem(@Nullable X35SettingItem item);

    @Nullable
    public X35SettingItem getItem() {
        return mItem;
    }
}
