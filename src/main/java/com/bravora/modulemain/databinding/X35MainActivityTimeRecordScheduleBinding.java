/*
 * Declares the schedule page's two views and its two bound values, the add-button listener and the
 * empty flag. The subclass stores each value and pushes it into its view on a rebind, while the
 * getters here only return the last value set.
 */
package com.bravora.modulemain.databinding;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout x35_main_activity_time_record_schedule: the timed-record schedule page: the add button and the empty note.
 */
public abstract class X35MainActivityTimeRecordScheduleBinding extends ViewDataBinding {

    @NonNull
    public final TextView emptyTv;

    @NonNull
    public final TextView addButton;

    /**
     * Null until set. The subclass passes it straight to the add button, so a null value removes
     * the listener.
     */
    @Bindable
    protected OnClickListener mOnAddClick;

    /**
     * Starts false, and a null passed through setVariable also becomes false.
     */
    @Bindable
    protected boolean mEmpty;

    protected X35MainActivityTimeRecordScheduleBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView emptyTv, TextView addButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyTv = emptyTv;
        this.addButton = addButton;
    }

    public abstract void setOnAddClick(@Nullable OnClickListener onAddClick);

    @Nullable
    public OnClickListener getOnAddClick() {
        return mOnAddClick;
    }

    public abstract void setEmpty(@Nullable boolean empty);

    @Nullable
    public boolean getEmpty() {
        return mEmpty;
    }
}
