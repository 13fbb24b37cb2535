/*
 * Shows a month calendar in a dialog fragment, opened at the day given in seconds under the
 * argument key_time_selected. onCreateView binds the views, reads that argument and then
 * configures the calendar, so the argument must be set before the view is built. onStart sizes the
 * window for the current orientation and, after a short delay, scrolls to the selected day and
 * writes its month into the title; later month changes update the title through a listener. Picked
 * days go to a listener that may be set before or after the view exists.
 */
package com.bravora.modulemain.dialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.weight.calendarview.Calendar;
import com.bravora.commonutils.weight.calendarview.CalendarView;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.TimeZone;

public class CalendarPopupDialog extends DialogFragment {

    @BindView(R.id.V4)
    TextView mTitleDateTv;

    @BindView(R.id.ny)
    TextView todayTv;

    @BindView(R.id.G1)
    CalendarView mCalendarView;

    private View rootView;

    private boolean isLandscape = false;

    /**
     * The slash is a literal, so month 5 formats as /05 and the title reads the year followed by
     * /05.
     */
    private final DecimalFormat twoDigitFormat = new DecimalFormat("/00");

    private Map<String, com.bravora.commonutils.weight.calendarview.Calendar> schemeDates;
    private CalendarView.OnCalendarSelectListener selectListener;
    /**
     * Seconds since the epoch; stays 0 when the argument is missing.
     */
    private int selectedTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.f);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.N5, container, false);
        ButterKnife.bind(this, rootView);
        // Must run before setupCalendar, which selects the day from selectedTime.
        readArguments();
        setupCalendar();
        return rootView;
    }

    private void setupCalendar() {
        todayTv.setText(StringResourceIds.Tw);

        mCalendarView.setSelectedCalendar(getCalendarForTimestamp(selectedTime));

        mCalendarView.setOnCalendarSelectListener(selectListener);

        mCalendarView.setOnMonthChangeListener((year, month) -> updateTitle(year, month));

        if (schemeDates != null) {
            mCalendarView.setSchemeDate(schemeDates);
        }
    }

    /**
     * month here is 1-based, as the calendar view expects.
     */
    private com.bravora.commonutils.weight.calendarview.Calendar createCalendar(int year, int month, int day) {
        com.bravora.commonutils.weight.calendarview.Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.addScheme(new com.bravora.commonutils.weight.calendarview.Calendar.Scheme());
        return calendar;
    }

    private void updateTitle(int year, int month) {
        String date = year + twoDigitFormat.format(month);
        mTitleDateTv.setText(date);
    }

    private void updateWindowLayout() {
        DisplayMetrics outMetrics = getActivity().getResources().getDisplayMetrics();
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Landscape gives a centered panel 375 dp wide and 90% of the screen height (e.g. 1080 px
        // tall gives 972 px); portrait gives a full-width bottom panel 388 dp tall.
        if (isLandscape) {
            params.gravity = Gravity.CENTER;
            params.width = DensityUtils.dp2px(getContext(), 375);

            params.height = (int) (outMetrics.heightPixels * 0.9f);

            rootView.setBackground(getContext().getDrawable(R.drawable.X));
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height =  DensityUtils.dp2px(getContext(), 388);

            rootView.setBackground(getContext().getDrawable(R.drawable.Y));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        window.setAttributes(params);
        // The window background is transparent, so the root view's drawable is what shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.e);
    }

    private com.bravora.commonutils.weight.calendarview.Calendar getCalendarForTimestamp(int timestamp) {
        java.util.Calendar instance = java.util.Calendar.getInstance();
        // Read in GMT, so the chosen day is the UTC day of the timestamp, not the device's local
        // day.
        instance.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The int seconds are widened by 1000L before the multiply, so large values don't overflow
        // int.
        instance.setTimeInMillis(timestamp * 1000L);

        int year = instance.get(java.util.Calendar.YEAR);
        int month = instance.get(java.util.Calendar.MONTH);
        int dayOfMonth = instance.get(java.util.Calendar.DAY_OF_MONTH);
        // java.util.Calendar months start at 0, the calendar view's at 1.
        month += 1;
        return createCalendar(year, month, dayOfMonth);
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            selectedTime = args.getInt("key_time_selected", 0);
        }
    }

    @OnClick(R.id.mn)
    void onNextClicked(View view) {
        mCalendarView.scrollToNext(true);
    }

    @OnClick(R.id.Vr)
    void onPreviousClicked(View view) {
        mCalendarView.scrollToPre(true);
    }

    @OnClick(R.id.ny)
    void onTodayClicked(View view) {
        mCalendarView.scrollToCurrent(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateWindowLayout();
        // 延迟滚动到已选日期
        mCalendarView.postDelayed(this::scrollToSelected, 30);
    }

    /**
     * Removes any earlier add of this fragment before showing it again; any exception is only
     * printed and ends the call, so the dialog may not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the day the user picks. Stored for setupCalendar, and applied at once if the view
     * already exists.
     */
    public void setOnCalendarSelectListener(CalendarView.OnCalendarSelectListener listener) {
        this.selectListener = listener;
        if (mCalendarView != null) {
            mCalendarView.setOnCalendarSelectListener(listener);
        }
    }

    /**
     * Also sets the title, because the month listener fires only on a month change.
     */
    private void scrollToSelected() {
        com.bravora.commonutils.weight.calendarview.Calendar selectedCalendar = mCalendarView.getSelectedCalendar();
        mTitleDateTv.setText(selectedCalendar.getYear() + twoDigitFormat.format(selectedCalendar.getMonth()));
        mCalendarView.scrollToCalendar(selectedCalendar.getYear(),
                selectedCalendar.getMonth(),
                selectedCalendar.getDay(),
                false,
                false);
    }
}
