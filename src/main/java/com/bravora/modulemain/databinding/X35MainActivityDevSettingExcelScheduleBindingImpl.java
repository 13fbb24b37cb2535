/*
 * Data-binding class for the schedule settings layout. The constructor maps the root into a
 * ten-slot array, passes the views to the base class and marks the binding dirty. Since the layout
 * has no variables, executeBindings only clears the flags and runs the included title bar's
 * bindings.
 */
package com.bravora.modulemain.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.BR;
import com.bravora.modulemain.R;
import com.bravora.modulemain.widget.X35ScheduleRecyclerView;

public class X35MainActivityDevSettingExcelScheduleBindingImpl extends X35MainActivityDevSettingExcelScheduleBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root, slot 1 the included title bar, and slots 2 to 9 the views by id
        // below.
        sIncludes = new IncludedLayouts(10);
        sIncludes.setIncludes(0,
                new String[]{"x35_main_dev_setting_layout_title_bar"},
                new int[]{1},
                new int[]{R.layout.x35_main_dev_setting_layout_title_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.schedule_time_rv, 2);
        sViewsWithIds.put(R.id.schedule_rv, 3);
        sViewsWithIds.put(R.id.schedule_view, 4);
        sViewsWithIds.put(R.id.schedule_bottom_line, 5);
        sViewsWithIds.put(R.id.schedule_top_line, 6);
        sViewsWithIds.put(R.id.schedule_middle_tv, 7);
        sViewsWithIds.put(R.id.schedule_start_tv, 8);
        sViewsWithIds.put(R.id.schedule_end_tv, 9);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     *
     * @param bindingComponent the binding component
     * @param root the root view
     */
    public X35MainActivityDevSettingExcelScheduleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private X35MainActivityDevSettingExcelScheduleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map to fields as 3 recyclerView, 2 timeRecyclerView, 8 startLabel, 7 the middle
        // label argument, 9 endLabel, 6 topLine and 5 bottomLine.
        super(bindingComponent, root, 1
                , (X35MainDevSettingLayoutTitleBarBinding) bindings[1]
                , (RecyclerView) bindings[3]
                , (X35ScheduleRecyclerView) bindings[4]
                , (RecyclerView) bindings[2]
                , (AppCompatTextView) bindings[8]
                , (AppCompatTextView) bindings[7]
                , (AppCompatTextView) bindings[9]
                , (View) bindings[6]
                , (View) bindings[5]);
        setContainedBinding(this.titleBar);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x2 is the only flag bit besides the title bar's, so this marks the whole
                // binding stale.
                this.mDirtyFlags = 0x2L;
        }
        titleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the title bar counts as pending here.
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables; nothing is stored for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        titleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onTitleBarChanged((X35MainDevSettingLayoutTitleBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onTitleBarChanged(X35MainDevSettingLayoutTitleBarBinding TitleBar, int fieldId) {
        // Only a whole-object change of the title bar marks 0x1.
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing here depends on individual bits, so they are simply cleared before the title bar
        // is rebound.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(titleBar);
    }
    /**
     * Starts with every bit set; invalidateAll in the constructor replaces this with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): titleBar
        flag 1 (0x2L): null
    flag mapping end*/
}
