/*
 * All three filter panels are built in code inside one vertical layout, placed in a focusable
 * PopupWindow. select sets which panel is visible and the picker's day before each showPopup. A
 * day picked in panel 0 is reported only when the popup closes, through reportDate and the
 * showingDate flag. The time buttons report at once through onTimeAction, and a type tap dismisses
 * the popup before reporting. startTime and endTime persist across shows and are sent along with
 * every onDateSelected.
 */
package com.bradelor.moduleperson.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.adapter.MsgAlertTypeAdapter;
import com.bravora.modulesrc.StringResourceIds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The filter drop-down of the alert list, shown under the filter bar. Filter type 0 picks a day,
 * 1 a time range within the chosen day (reset and confirm buttons, ids tv_cancel and tv_sure),
 * 2 a message type from {@link MsgAlertTypeAdapter}. Choices go to the {@link FilterListener}.
 */
public class AlertMessagePopupWindow {

    /** Receives the choices made in the popup. */
    public interface FilterListener {
        /** A day was picked; the time range chosen last (HH:mm) comes with it. */
        void onDateSelected(Date date, String startTime, String endTime);

        void onTypeSelected(String key, String value);

        /**
         * Reset or confirm of the time range: the range as "yyyy-MM-dd HH:mm" and as shown (HH:mm).
         */
        void onFilterAction(View v, String timeKey, String timeValue, String timeSmall, String timeSmallValue);

        void onDismissed();
    }

    /**
     * Both formats use the device's default locale.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private final Activity activity;
    private final View anchor;
    private final PopupWindow popupWindow;
    private final DatePicker datePicker;
    private final LinearLayout timeLayout;
    private final TimePicker startPicker;
    private final TimePicker endPicker;
    private final RecyclerView typeList;
    private FilterListener filterListener;
    /**
     * Null stands for today, both for the picker and for the day in the time range strings.
     */
    private Date selectedDate;
    /**
     * Together with endTime, this is the last confirmed range. Only tv_sure with a valid range
     * changes it; the reset button does not.
     */
    private String startTime = "00:00";
    private String endTime = "23:59";
    /**
     * True only while the date panel is the selected one. reportDate clears it, so one show
     * reports the day at most once.
     */
    private boolean showingDate;

    public AlertMessagePopupWindow(Activity activity, View anchor, Date selectedDate, int filterType) {
        this.activity = activity;
        this.anchor = anchor;
        this.selectedDate = selectedDate;

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        datePicker = new DatePicker(activity);
        // Days after today cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        content.addView(datePicker);

        timeLayout = new LinearLayout(activity);
        timeLayout.setOrientation(LinearLayout.VERTICAL);
        startPicker = newTimePicker(0, 0);
        endPicker = newTimePicker(23, 59);
        timeLayout.addView(startPicker);
        timeLayout.addView(endPicker);
        LinearLayout buttons = new LinearLayout(activity);
        // The ids let onTimeAction tell the two buttons apart.
        buttons.addView(newButton(R.id.tv_cancel, StringResourceIds.M));
        buttons.addView(newButton(R.id.tv_sure, StringResourceIds.f));
        timeLayout.addView(buttons);
        content.addView(timeLayout);

        typeList = new RecyclerView(activity);
        typeList.setLayoutManager(new LinearLayoutManager(activity));
        MsgAlertTypeAdapter typeAdapter = new MsgAlertTypeAdapter(activity);
        typeAdapter.setOnTypeSelectedListener((type, label) -> {
            // Dismissing first means onDismissed reaches the listener before onTypeSelected.
            dismissPopup();
            if (filterListener != null) {
                filterListener.onTypeSelected(type, label);
            }
        });
        typeList.setAdapter(typeAdapter);
        content.addView(typeList);

        // The final true makes the popup focusable so it receives key events such as back. The
        // transparent background together with outside touch lets a tap outside close it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Every way of closing the popup ends up here: an outside tap, back, or dismissPopup.
        popupWindow.setOnDismissListener(() -> {
            if (showingDate) {
                reportDate();
            }
            if (filterListener != null) {
                filterListener.onDismissed();
            }
        });
        // The constructor prepares the panels but does not show the popup; showPopup does that.
        select(filterType, selectedDate);
    }

    private TimePicker newTimePicker(int hour, int minute) {
        TimePicker picker = new TimePicker(activity);
        picker.setIs24HourView(true);
        picker.setHour(hour);
        picker.setMinute(minute);
        return picker;
    }

    private TextView newButton(int id, int textRes) {
        TextView button = new TextView(activity);
        button.setId(id);
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        // 12dp in pixels; at density 3 this is 36px.
        int padding = (int) (activity.getResources().getDisplayMetrics().density * 12);
        button.setPadding(padding, padding, padding, padding);
        // Width 0 with weight 1 makes the two buttons share the row equally.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        button.setOnClickListener(this::onTimeAction);
        return button;
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    private void select(int filterType, Date date) {
        // A null date keeps the earlier day instead of clearing it.
        if (date != null) {
            selectedDate = date;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate != null ? selectedDate : new Date());
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Choosing any other panel turns off the day report on dismiss.
        showingDate = filterType == 0;
        datePicker.setVisibility(filterType == 0 ? View.VISIBLE : View.GONE);
        timeLayout.setVisibility(filterType == 1 ? View.VISIBLE : View.GONE);
        typeList.setVisibility(filterType == 2 ? View.VISIBLE : View.GONE);
    }

    /** A day picked in the date filter is reported when the popup closes. */
    private void reportDate() {
        showingDate = false;
        Calendar calendar = Calendar.getInstance();
        // Gives midnight of the picked day in the default time zone; DatePicker and Calendar both
        // count months from 0.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        selectedDate = calendar.getTime();
        if (filterListener != null) {
            filterListener.onDateSelected(selectedDate, startTime, endTime);
        }
    }

    private void onTimeAction(View v) {
        // The day comes from selectedDate, not from the date picker's current value.
        String day = dayFormat.format(selectedDate != null ? selectedDate : new Date());
        // Reset puts the pickers back to 00:00–23:59, and that full-day range is still reported
        // below.
        if (v.getId() == R.id.tv_cancel) {
            startPicker.setHour(0);
            startPicker.setMinute(0);
            endPicker.setHour(23);
            endPicker.setMinute(59);
        }
        // Locale.US keeps the digits ASCII on any device; hour 9 and minute 5 give "09:05".
        String start = String.format(Locale.US, "%02d:%02d", startPicker.getHour(), startPicker.getMinute());
        String end = String.format(Locale.US, "%02d:%02d", endPicker.getHour(), endPicker.getMinute());
        // A range from 10:00 to 09:00 is invalid, so the stored range stays unchanged, yet the
        // listener below still gets the picked values.
        if (v.getId() == R.id.tv_sure && isRangeValid(day + " " + start, day + " " + end)) {
            startTime = start;
            endTime = end;
        }
        if (filterListener != null) {
            filterListener.onFilterAction(v, day + " " + start, day + " " + end, start, end);
        }
    }

    /** True when both ends parse as "yyyy-MM-dd HH:mm" and the start comes before the end. */
    public boolean isRangeValid(String timeKey, String timeValue) {
        try {
            // Equal times fail because before is strict; a null string throws
            // NullPointerException, which is caught and yields false.
            return dateTimeFormat.parse(timeKey).before(dateTimeFormat.parse(timeValue));
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    public void showPopup(int filterType, Date date) {
        select(filterType, date);
        // select runs first so the right panel and day are set before the popup appears below the
        // anchor.
        popupWindow.showAsDropDown(anchor);
    }

    public boolean isPopupShowing() {
        return popupWindow.isShowing();
    }

    public void dismissPopup() {
        // Closing runs the dismiss listener, which reports a pending day and then calls
        // onDismissed.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
