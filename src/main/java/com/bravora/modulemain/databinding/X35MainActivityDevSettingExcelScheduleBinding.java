/*
 * Base binding for the spreadsheet-style schedule settings screen, holding final references to the
 * included title bar, the main and time lists, the schedule view, the start and end labels and two
 * divider lines. It declares no bindable variables; the subclass supplies the views from its
 * mapped array.
 */
package com.bravora.modulemain.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.widget.X35ScheduleRecyclerView;

public abstract class X35MainActivityDevSettingExcelScheduleBinding extends ViewDataBinding {

    @NonNull
    public final X35MainDevSettingLayoutTitleBarBinding titleBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final X35ScheduleRecyclerView scheduleView;

    @NonNull
    public final RecyclerView timeRecyclerView;

    @NonNull
    public final AppCompatTextView startLabel;

    @NonNull
    public final AppCompatTextView endLabel;

    @NonNull
    public final View topLine;

    @NonNull
    public final View bottomLine;

    /**
     * The views arrive in the order the subclass passes them; each is stored once and never
     * reassigned.
     */
    protected X35MainActivityDevSettingExcelScheduleBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                            X35MainDevSettingLayoutTitleBarBinding titleBar, RecyclerView recyclerView,
                                                            X35ScheduleRecyclerView scheduleView, RecyclerView timeRecyclerView, AppCompatTextView startLabel, AppCompatTextView middleLabel, AppCompatTextView endLabel, View topLine, View bottomLine) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleBar = titleBar;
        this.recyclerView = recyclerView;
        this.scheduleView = scheduleView;
        this.timeRecyclerView = timeRecyclerView;
        this.startLabel = startLabel;
        this.endLabel = endLabel;
        this.topLine = topLine;
        this.bottomLine = bottomLine;
    }

}
