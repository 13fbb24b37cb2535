package com.bravora.modulemain.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The week grid of the schedule page (x35_main_activity_dev_setting_excel_schedule): a list whose
 * cells are the schedule's hours.
 */
public class X35ScheduleRecyclerView extends RecyclerView {

    public X35ScheduleRecyclerView(@NonNull Context context) {
        super(context);
    }

    public X35ScheduleRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
