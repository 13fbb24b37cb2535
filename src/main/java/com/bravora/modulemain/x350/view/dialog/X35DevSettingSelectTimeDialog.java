package com.bravora.modulemain.x350.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravora.commonutils.dialog.X35BottomSheetDialog;
import com.bravora.modulemain.R;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.Locale;

/**
 * Bottom sheet with two hour wheels (0 to 23), a start and an end, under a title with cancel and
 * confirm; the caller wires the buttons and reads the wheels.
 */
public class X35DevSettingSelectTimeDialog extends X35BottomSheetDialog {

    private final View content;

    public X35DevSettingSelectTimeDialog(@NonNull Context context) {
        super(context);
        content = LayoutInflater.from(context).inflate(R.layout.x35_main_dialog_select_time, null, false);
        WheelAdapter<String> hours = new WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return 24;
            }

            @Override
            public String getItem(int index) {
                return String.format(Locale.ROOT, "%02d", index);
            }
        };
        getStartWheel().setAdapter(hours);
        getEndWheel().setAdapter(hours);
        setContentView(content);
    }

    public TextView getTitleView() {
        return content.findViewById(R.id.select_time_title_tv);
    }

    public TextView getCancelView() {
        return content.findViewById(R.id.select_time_cancel_tv);
    }

    public TextView getConfirmView() {
        return content.findViewById(R.id.select_time_confirm_tv);
    }

    public TextView getResetView() {
        return content.findViewById(R.id.select_time_reset_tv);
    }

    public TextView getMinuteView() {
        return content.findViewById(R.id.select_time_minute_tv);
    }

    /** The end wheel's label: "end time", with "next day" under it when the range ends the day after. */
    public TextView getNextDayView() {
        return content.findViewById(R.id.select_time_next_day_tv);
    }

    public WheelView getStartWheel() {
        return content.findViewById(R.id.select_time_start_wheel);
    }

    public WheelView getEndWheel() {
        return content.findViewById(R.id.select_time_end_wheel);
    }
}
