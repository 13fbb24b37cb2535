/*
 * Binds the schedule page: setOnAddClick and setEmpty store a value, mark its dirty bit and ask
 * for a rebind, and executeBindings later copies only the marked values into the views. Bit 0x1 is
 * the listener, 0x2 the empty flag and 0x4 the full refresh set by invalidateAll. setVariable
 * routes BR ids to the two setters for callers that bind by id.
 */
package com.bravora.modulemain.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.bravora.modulemain.BR;
import com.bravora.modulemain.R;

/**
 * The binding of layout x35_main_activity_time_record_schedule as the data-binding compiler writes it: finds its views, keeps
 * the variables and pushes them into the views when they change.
 */
public class X35MainActivityTimeRecordScheduleBindingImpl extends X35MainActivityTimeRecordScheduleBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The empty note takes slot 1 and the add button slot 2, and slot 0 is the root.
        sViewsWithIds.put(R.id.schedule_empty_tv, 1);
        sViewsWithIds.put(R.id.schedule_add_btn, 2);
    }

    @NonNull
    private final LinearLayout mboundView0;

    public X35MainActivityTimeRecordScheduleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private X35MainActivityTimeRecordScheduleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[2]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones initial flags with 0x4, so the first rebind pushes both values:
        // the listener as null and empty as false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        if (BR.onAddClick == variableId) {
            setOnAddClick((OnClickListener) variable);
        }
        else if (BR.empty == variableId) {
            // A null value is taken as false instead of being unboxed, which would throw. A
            // non-Boolean object fails the cast.
            setEmpty(variable == null ? false : (Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setOnAddClick(@Nullable OnClickListener onAddClick) {
        this.mOnAddClick = onAddClick;
        synchronized (this) {
            // The bit is set under the same lock that executeBindings takes, so a set that races a
            // rebind is either read now or kept for the next one.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.onAddClick);
        super.requestRebind();
    }

    @Override
    public void setEmpty(@Nullable boolean empty) {
        this.mEmpty = empty;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.empty);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OnClickListener onAddClick = mOnAddClick;
        boolean empty = mEmpty;
        // 0x5 is the listener bit plus the refresh bit. After only setEmpty the flags are 0x2, 0x2
        // & 0x5 is 0, and the listener is not set again.
        if ((dirtyFlags & 0x5L) != 0) {
            this.addButton.setOnClickListener(onAddClick);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // GONE frees the note's space when empty is false. With flags 0x4 from invalidateAll,
            // 0x4 & 0x6 is nonzero, so this also runs on a full refresh.
            this.emptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): onAddClick
        flag 1 (0x2L): empty
        flag 2 (0x4L): null
    flag mapping end*/
}
