package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bravora.modulesrc.StringResourceIds;

/**
 * Picks a time of day (hours, minutes, seconds) for the calendar dialog's play time; the caller
 * listens on the cancel and confirm views and reads {@link #getSelectedSeconds()}.
 */
public class X35TimePickerDialog extends Dialog {

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final NumberPicker secondPicker;
    private final TextView cancelView;
    private final TextView confirmView;
    private long date;

    public X35TimePickerDialog(Context context) {
        super(context);
        hourPicker = picker(context, 23);
        minutePicker = picker(context, 59);
        secondPicker = picker(context, 59);
        cancelView = button(context, StringResourceIds.CANCEL_BUTTON);
        confirmView = button(context, StringResourceIds.CONFIRM_BUTTON);
    }

    private static NumberPicker picker(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        return picker;
    }

    private static TextView button(Context context, int textId) {
        TextView view = new TextView(context);
        view.setText(textId);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout pickers = new LinearLayout(getContext());
        pickers.addView(hourPicker);
        pickers.addView(minutePicker);
        pickers.addView(secondPicker);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(confirmView, new LinearLayout.LayoutParams(0, -2, 1));
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pickers);
        root.addView(buttons);
        setContentView(root);
    }

    public TextView getCancelView() {
        return cancelView;
    }

    public TextView getConfirmView() {
        return confirmView;
    }

    /** The day (epoch millis) the time is picked for. */
    public void setDate(long date) {
        this.date = date;
    }

    public long getDate() {
        return date;
    }

    /** Shows a time: seconds of the day, or an epoch-seconds time whose time of day is taken. */
    public void setTime(long seconds) {
        int ofDay = (int) (seconds % 86400);
        hourPicker.setValue(ofDay / 3600);
        minutePicker.setValue(ofDay / 60 % 60);
        secondPicker.setValue(ofDay % 60);
    }

    /** The picked time as seconds of the day. */
    public int getSelectedSeconds() {
        return hourPicker.getValue() * 3600 + minutePicker.getValue() * 60 + secondPicker.getValue();
    }
}
