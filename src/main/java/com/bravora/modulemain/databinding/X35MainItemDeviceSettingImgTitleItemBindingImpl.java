/*
 * Fills an image-and-title row from an X35SettingItem. setItem, or a property change from the
 * registered item via onFieldChange, sets a bit in mDirtyFlags and requests a rebind;
 * executeBindings then clears the bits and writes visibility, alpha, title, value text and the
 * leading image. These methods share mDirtyFlags and change it inside synchronized blocks.
 */
package com.bravora.modulemain.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.bravora.modulemain.BR;
import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.X35SettingItem;

/**
 * The binding of layout x35_main_item_device_setting_img_title_item as the data-binding compiler writes it: finds its views, keeps
 * the variables and pushes them into the views when they change.
 */
public class X35MainItemDeviceSettingImgTitleItemBindingImpl extends X35MainItemDeviceSettingImgTitleItemBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The start image, title and value ids take slots 1, 2 and 3, matching the casts in the
        // private constructor.
        sViewsWithIds.put(R.id.img_title_start_iv, 1);
        sViewsWithIds.put(R.id.img_title_title_tv, 2);
        sViewsWithIds.put(R.id.img_title_right_tv, 3);
    }

    @NonNull
    private final LinearLayout mboundView0;

    public X35MainItemDeviceSettingImgTitleItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private X35MainItemDeviceSettingImgTitleItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // A first pass with the full-refresh bit, so defaults show before an item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.item == variableId) {
            // Any object that is not an X35SettingItem fails this cast; null is accepted and
            // clears the row.
            setItem((X35SettingItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable X35SettingItem item) {
        // Moves the listener registration for local field 0 to the new item, or drops it for null,
        // before storing the item.
        updateRegistration(0, item);
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is the only observed field; a change there sets the item bit, and true makes the
        // base class schedule a rebind.
        if (localFieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Swapping the flags out under the lock keeps a bit set during the pass for the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        X35SettingItem item = mItem;
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView0.setVisibility(item == null ? View.VISIBLE : item.getVisibility());
            this.mboundView0.setAlpha(item == null ? 1f : item.getAlpha());
            this.titleTv.setText(item == null ? null : item.getTitle());
            this.rightTv.setText(item == null ? null : item.getRightText());
            // A start image resource of 0 counts as none, and the drawable is then cleared so an
            // earlier picture does not linger; for example, an item with 0 after one with an icon
            // shows an empty image.
            if (item != null && item.getItemStartImg() != 0) {
                this.startIv.setImageResource(item.getItemStartImg());
            } else {
                this.startIv.setImageDrawable(null);
            }
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
