/*
 * Shows CalendarPopupDialog over a bare FragmentActivity on a 360x640dp screen. The selected time
 * goes in as epoch seconds under "key_time_selected". The test taps the view with id G1 and checks
 * that the listener received exactly one clicked day in March 2024.
 */
package com.bravora.modulemain.dialog;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.commonutils.weight.calendarview.Calendar;
import com.bravora.commonutils.weight.calendarview.CalendarView;
import com.bravora.modulemain.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The date picker: the day the user taps goes to whoever asked for it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CalendarPopupDialogTest {

    @Test
    public void tappedDayReachesTheListener() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CalendarPopupDialog picker = new CalendarPopupDialog();
        Bundle args = new Bundle();
        // 2024-03-01 00:00:00 GMT
        args.putInt("key_time_selected", 1709251200);
        picker.setArguments(args);
        List<Calendar> picked = new ArrayList<>();
        // Only onCalendarSelect records anything; out-of-range days are ignored.
        picker.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // Selections reported with isClick false are skipped, so only the tap can add to
                // the list.
                if (isClick) {
                    picked.add(calendar);
                }
            }
        });
        // DialogFragment.show commits its transaction asynchronously, so the dialog is not built
        // yet.
        picker.show(host.getSupportFragmentManager(), "calendar");
        // Running the main looper commits the show, so getDialog below returns the shown dialog.
        ShadowLooper.idleMainLooper();

        PhoneScreen.tap(picker.getDialog().findViewById(R.id.G1));
        assertEquals(1, picked.size());
        assertEquals(2024, picked.get(0).getYear());
        // The month is compared as 3 for March, so this calendar counts months from 1.
        assertEquals(3, picked.get(0).getMonth());
    }
}
