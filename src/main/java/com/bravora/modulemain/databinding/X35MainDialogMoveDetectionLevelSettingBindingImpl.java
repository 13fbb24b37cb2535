/*
 * Finds the root and five id'd views of the sensitivity sheet and pushes five variables into them.
 * Each setter stores its value, ORs its own bit into mDirtyFlags under the lock, notifies
 * observers and requests a rebind. executeBindings then updates a view only when that view's
 * variable bit is set, or when the all-bit 0x20 from invalidateAll is set.
 */
package com.bravora.modulemain.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import com.bravora.modulemain.BR;
import com.bravora.modulemain.R;

/**
 * The binding of layout x35_main_dialog_move_detection_level_setting as the data-binding compiler writes it: finds its views, keeps
 * the variables and pushes them into the views when they change.
 */
public class X35MainDialogMoveDetectionLevelSettingBindingImpl extends X35MainDialogMoveDetectionLevelSettingBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot indices follow the super constructor's argument order: close button 1, content 2,
        // image 3, text 4 and bar 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.level_close_btn, 1);
        sViewsWithIds.put(R.id.level_content, 2);
        sViewsWithIds.put(R.id.level_image, 3);
        sViewsWithIds.put(R.id.level_desc_tv, 4);
        sViewsWithIds.put(R.id.level_seek_bar, 5);
    }

    @NonNull
    private final LinearLayout mboundView0;

    public X35MainDialogMoveDetectionLevelSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at 0 plus the five mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private X35MainDialogMoveDetectionLevelSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (LinearLayout) bindings[2]
                , (ImageView) bindings[3]
                , (TextView) bindings[4]
                , (SeekBar) bindings[5]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the 0x20 bit, which every check in executeBindings includes, so one pass
            // rewrites all five bindings.
            mDirtyFlags = 0x20L;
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
        if (BR.level == variableId) {
            // A null boxed level or icon becomes 0 instead of failing to unbox. For the icon, 0
            // then means no image is set.
            setLevel(variable == null ? 0 : (Integer) variable);
        }
        else if (BR.levelDesc == variableId) {
            setLevelDesc((String) variable);
        }
        else if (BR.levelIcon == variableId) {
            setLevelIcon(variable == null ? 0 : (Integer) variable);
        }
        else if (BR.onCloseClick == variableId) {
            setOnCloseClick((OnClickListener) variable);
        }
        else if (BR.onSeekStop == variableId) {
            setOnSeekStop((SeekBarBindingAdapter.OnStopTrackingTouch) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLevel(@Nullable int level) {
        this.mLevel = level;
        synchronized (this) {
            // Bit 0x1 belongs to the level. The other setters use 0x2, 0x4, 0x8 and 0x10, in that
            // order, matching the mapping at the end of the class.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.level);
        super.requestRebind();
    }

    @Override
    public void setLevelDesc(@Nullable String levelDesc) {
        this.mLevelDesc = levelDesc;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.levelDesc);
        super.requestRebind();
    }

    @Override
    public void setLevelIcon(@Nullable int levelIcon) {
        this.mLevelIcon = levelIcon;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.levelIcon);
        super.requestRebind();
    }

    @Override
    public void setOnCloseClick(@Nullable OnClickListener onCloseClick) {
        this.mOnCloseClick = onCloseClick;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.onCloseClick);
        super.requestRebind();
    }

    @Override
    public void setOnSeekStop(@Nullable SeekBarBindingAdapter.OnStopTrackingTouch onSeekStop) {
        this.mOnSeekStop = onSeekStop;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.onSeekStop);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Swaps the flags for zero under the lock. A setter that runs after this keeps its bit
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads all five fields once, so every view update in this pass uses the same values.
        int level = mLevel;
        String levelDesc = mLevelDesc;
        int levelIcon = mLevelIcon;
        OnClickListener onCloseClick = mOnCloseClick;
        SeekBarBindingAdapter.OnStopTrackingTouch onSeekStop = mOnSeekStop;
        // Each mask is one variable bit plus 0x20. For example, after setLevelDesc only 0x2 is
        // set: 0x2 & 0x21 = 0 leaves the bar alone, while 0x2 & 0x22 = 0x2 rewrites the text.
        if ((dirtyFlags & 0x21L) != 0) {
            this.levelSeekBar.setProgress(level);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            this.levelDescTv.setText(levelDesc);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            // A resource id of 0 skips the call, so a cleared icon leaves the previous picture in
            // place.
            if (levelIcon != 0) {
                this.levelImage.setImageResource(levelIcon);
            }
        }
        if ((dirtyFlags & 0x28L) != 0) {
            this.closeButton.setOnClickListener(onCloseClick);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // Installs only the stop-tracking callback, passing null for the start and progress
            // callbacks. A null onSeekStop is passed through as well.
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.levelSeekBar, null, onSeekStop, null);
        }
    }

    /**
     * Starts as all ones, but the constructor's invalidateAll replaces it with 0x20 before any
     * pass runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): level
        flag 1 (0x2L): levelDesc
        flag 2 (0x4L): levelIcon
        flag 3 (0x8L): onCloseClick
        flag 4 (0x10L): onSeekStop
        flag 5 (0x20L): null
    flag mapping end*/
}
