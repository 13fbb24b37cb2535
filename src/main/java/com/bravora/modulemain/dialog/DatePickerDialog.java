/*
 * Dialog fragment showing a month calendar for picking a day. It opens at a time passed in its
 * arguments as seconds and marks the days on which recording segments start. onCreateView binds
 * the views, reads that time and configures the calendar; onStart then sizes the window and
 * scrolls to the selected day. Selections go straight from the calendar to the listener given to
 * setOnCalendarSelectListener. setSchemes may be called before or after showing, because its marks
 * are kept in schemeMap and applied either during setup or by a posted update.
 */
package com.bravora.modulemain.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.bussiness.device.record.RecordSegment;
import com.bravora.commonutils.weight.calendarview.Calendar;
import com.bravora.commonutils.weight.calendarview.CalendarView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DatePickerDialog extends DialogFragment {

    @BindView(R2.id.title_date_tv)
    TextView mTitleDateTv;
    @BindView(R2.id.calendar_view)
    CalendarView mCalendarView;
    @BindView(R2.id.left_iv)
    ImageView mLeftIv;
    @BindView(R2.id.right_iv)
    ImageView mRightIv;

    /**
     * Kept so setupCalendar can apply it when it was set before the view existed.
     */
    private CalendarView.OnCalendarSelectListener listener;

    /**
     * Pattern "-00" prints a dash and a two-digit month, so month 3 becomes "-03" and the title
     * reads year, dash, month.
     */
    private final DecimalFormat dateFormat = new DecimalFormat("-00");

    /**
     * Seconds since the epoch; stays 0 when no argument is given, which opens the calendar on the
     * epoch's first day.
     */
    private int selectedTime;

    /**
     * Keyed by the Calendar's string form, so several segments starting on the same day collapse
     * into one entry.
     */
    private Map<String, Calendar> schemeMap;

    /**
     * Configure the position of the Dialog in the window
     */
    private void applyWindowLayout() {
        Activity curAt = getActivity();
        DisplayMetrics outMetrics = curAt.getResources().getDisplayMetrics();
        Window window = getDialog().getWindow();
        // Without a window there is nothing to size, so the rest is skipped.
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Landscape caps the height at 90% of the screen height, so 1080 px gives 972 px; portrait
        // lets the content decide.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.height = (int) (outMetrics.heightPixels * 0.9f);
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setAttributes(params);
        // A transparent window background leaves only the layout's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            selectedTime = args.getInt("key_time_selected", 0);
        }
    }

    private void setupCalendar() {
        // The selection is set from the argument time, converted to a GMT day.
        mCalendarView.setSelectedCalendar(timestampToCalendar(selectedTime));
        mCalendarView.setOnCalendarSelectListener(listener);
        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                mTitleDateTv.setText(year + dateFormat.format(month));
            }
        });
        // Marks set before the view existed are applied here; marks set later arrive through the
        // posted update in setSchemes.
        if (schemeMap != null) {
            mCalendarView.setSchemeDate(schemeMap);
        }

        final Locale locale = Locale.getDefault();
        // In right-to-left locales both arrows are turned 180 degrees so they point the mirrored
        // way, while right_iv still moves to the next month.
        switch (TextUtilsCompat.getLayoutDirectionFromLocale(locale)) {
            case ViewCompat.LAYOUT_DIRECTION_RTL:
                mLeftIv.setRotation(180f);
                mRightIv.setRotation(180f);
                break;
            case ViewCompat.LAYOUT_DIRECTION_LTR:
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the size rule so the landscape or portrait height follows a rotation that did
        // not recreate the fragment.
        applyWindowLayout();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_date_picker, container, false);
        // Order matters: fields are bound before setupCalendar uses them, and selectedTime is read
        // before it becomes the selected date.
        ButterKnife.bind(this, view);
        readArguments();
        setupCalendar();
        return view;
    }

    @OnClick(R2.id.right_iv)
    void onNextClicked(View view) {
        mCalendarView.scrollToNext(true);
    }

    @OnClick(R2.id.left_iv)
    void onPreviousClicked(View view) {
        mCalendarView.scrollToPre(true);
    }

    private Calendar createCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        // Every calendar built here carries one empty Scheme, including the one used as the
        // selection.
        calendar.addScheme(new Calendar.Scheme());
        return calendar;
    }

    private Calendar timestampToCalendar(int seconds) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // GMT fixes the day boundary regardless of the device's zone, so one timestamp maps to the
        // same day on every device.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The 1000L factor makes the product long; an int product would overflow for any time
        // beyond about 24.8 days after the epoch.
        calendar.setTimeInMillis(seconds * 1000L);
        // java.util.Calendar months start at 0, so one is added: MONTH 0 becomes month 1.
        return createCalendar(calendar.get(java.util.Calendar.YEAR),
                calendar.get(java.util.Calendar.MONTH) + 1,
                calendar.get(java.util.Calendar.DAY_OF_MONTH));

    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowLayout();
        // Sizes the window, then shows the selected month without animation.
        scrollToSelected();
    }

    private void scrollToSelected() {
        Calendar selectedCalendar = mCalendarView.getSelectedCalendar();
        // Sets the title directly from the selected day instead of waiting for a month change.
        mTitleDateTv.setText(selectedCalendar.getYear() + dateFormat.format(selectedCalendar.getMonth()));
        mCalendarView.scrollToCalendar(selectedCalendar.getYear(),
                selectedCalendar.getMonth(), selectedCalendar.getDay(), false, false);
    }

    public boolean isShowingDialog() {
        Dialog dialog = getDialog();
        // False before the dialog is created and after it is closed.
        return  dialog != null && dialog.isShowing();
    }

    /**
     * 按片段的开始时间设置日历上的标记日期
     */
    public void setSchemes(List<RecordSegment> segments) {
        // The map is reused and cleared, so each call replaces the previous marks; null or empty
        // input leaves no marks.
        if (schemeMap == null) {
            schemeMap = new ArrayMap<>();
        } else {
            schemeMap.clear();
        }

        if (segments != null && !segments.isEmpty()) {
            for (RecordSegment segment : segments) {
                Calendar scheme = timestampToCalendar(segment.getStartTime());
                schemeMap.put(scheme.toString(), scheme);
            }
        }

        // While showing, the update is posted to the calendar's message queue; otherwise the map
        // waits until setupCalendar runs at the next view creation.
        if (isShowingDialog()) {
            mCalendarView.post(new Runnable() {
                @Override
                public void run() {
                    mCalendarView.setSchemeDate(schemeMap);
                }
            });
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        // Any exception from either step is printed and swallowed, so a failed show leaves the
        // dialog hidden without crashing the caller.
        try {
            // Removes this fragment from the manager before adding it again through show.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnCalendarSelectListener(CalendarView.OnCalendarSelectListener listener) {
        this.listener = listener;
        // Null until the view is created; in that case setupCalendar applies the stored listener
        // later.
        if (mCalendarView != null) {
            mCalendarView.setOnCalendarSelectListener(listener);
        }
    }
}
