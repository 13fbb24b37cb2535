/*
 * Draws one month as a 7-column, 6-row grid starting on Sunday. It keeps the shown year and month,
 * the selected day and a copied map of marked days. Navigation calls all go through showMonth,
 * which redraws and calls the month listener only when the month really changes. A finger lifted
 * on a day passes through dayAt and selectDay. Tapped days report isClick = true, while days
 * selected from code report false.
 */
package com.bravora.commonutils.weight.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A month grid (weeks from Sunday): a tap selects a day, the month pages back and forth, and days
 * given through {@link #setSchemeDate(Map)} carry a dot.
 */
public class CalendarView extends View {

    public interface OnCalendarSelectListener {
        /** A tap on a day outside the range the view shows (before 1971 or after 2099). */
        void onCalendarOutOfRange(Calendar calendar);

        /** isClick: the user tapped the day (else the code selected it). */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    /**
     * Inclusive year bounds. Only tapped days are checked against them.
     */
    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2099;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Keyed by the yyyyMMdd string of Calendar.toString(). onDraw looks days up by that key.
     */
    private Map<String, Calendar> schemes = new HashMap<>();
    private Calendar selected;
    private int year;
    private int month;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        markPaint.setColor(Color.parseColor("#FF1E88E5"));
        // Starts with today selected and today's month shown, without calling any listener.
        selected = today();
        year = selected.getYear();
        month = selected.getMonth();
    }

    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return Calendar.of(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    /** Selects the day (no listener call) and shows its month. */
    public void setSelectedCalendar(Calendar calendar) {
        if (calendar == null) {
            return;
        }
        selected = calendar;
        showMonth(calendar.getYear(), calendar.getMonth());
    }

    /** The marked days, keyed by {@link Calendar#toString()}. */
    public void setSchemeDate(Map<String, Calendar> schemeDate) {
        // Copied, so later changes to the caller's map don't show until it is set again. Null
        // clears all marks.
        schemes = schemeDate == null ? new HashMap<>() : new HashMap<>(schemeDate);
        invalidate();
    }

    public int getCurYear() {
        return year;
    }

    public int getCurMonth() {
        return month;
    }

    public void scrollToNext(boolean smooth) {
        // December wraps to January of the next year, for example 2023/12 → 2024/1. The smooth
        // flag has no effect on the result.
        showMonth(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
    }

    public void scrollToPre(boolean smooth) {
        // January wraps back to December of the previous year.
        showMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
    }

    /** Shows today's month and selects today. */
    public void scrollToCurrent(boolean smooth) {
        Calendar today = today();
        selected = today;
        showMonth(today.getYear(), today.getMonth());
        // Tells the select listener with isClick = false, even when today was already selected.
        if (selectListener != null) {
            selectListener.onCalendarSelect(today, false);
        }
    }

    public void scrollToCalendar(int year, int month, int day, boolean smooth, boolean invokeListener) {
        // Selects the day without any range check. The listener is called only when invokeListener
        // is true.
        selected = Calendar.of(year, month, day);
        showMonth(year, month);
        if (invokeListener && selectListener != null) {
            selectListener.onCalendarSelect(selected, false);
        }
    }

    private void showMonth(int newYear, int newMonth) {
        // Compared before the fields are overwritten, so re-showing the same month only redraws.
        boolean changed = newYear != year || newMonth != month;
        year = newYear;
        month = newMonth;
        invalidate();
        if (changed && monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    /**
     * DAY_OF_WEEK counts Sunday as 1, so subtracting one gives the grid column 0–6 of day 1. A
     * month starting on Wednesday gives 3.
     */
    private int firstColumn() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // getActualMaximum accounts for month length and leap years, for example 29 for February
        // 2024.
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /** The day under a point, 0 when none. */
    int dayAt(float x, float y) {
        // Before layout the width is 0, and the guard returns "no day" instead of dividing by
        // zero.
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / 6f;
        if (cellW <= 0 || cellH <= 0) {
            return 0;
        }
        // Row × 7 + column gives the cell, and subtracting the first column gives the day. If day
        // 1 is in column 3, a tap at row 1, column 2 gives 1·7 + 2 − 3 + 1 = 7.
        int index = (int) (y / cellH) * 7 + (int) (x / cellW) - firstColumn() + 1;
        // Cells before day 1 or after the last day give 0.
        return index >= 1 && index <= daysInMonth() ? index : 0;
    }

    /** Selects a day of the shown month as a tap does. */
    public void selectDay(int day) {
        Calendar calendar = Calendar.of(year, month, day);
        // A year outside 1971–2099 leaves the selection unchanged and only calls
        // onCalendarOutOfRange.
        if (year < MIN_YEAR || year > MAX_YEAR) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        selected = calendar;
        invalidate();
        if (selectListener != null) {
            selectListener.onCalendarSelect(calendar, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lifting selects, so a gesture that starts elsewhere can still select the
        // day it ends on.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int day = dayAt(event.getX(), event.getY());
            if (day > 0) {
                selectDay(day);
                performClick();
            }
        }
        // Consuming every event, including ACTION_DOWN, is what makes the view receive the later
        // ACTION_UP.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / 6f;
        int first = firstColumn();
        for (int day = 1; day <= daysInMonth(); day++) {
            // Day 1 sits in column first, and later days follow row by row. For example, with
            // first = 3, day 7 is cell 9: column 2, row 1.
            int cell = first + day - 1;
            float cx = (cell % 7 + 0.5f) * cellW;
            float cy = (cell / 7 + 0.5f) * cellH;
            Calendar calendar = Calendar.of(year, month, day);
            // Calendar.equals compares the yyyyMMdd strings, so a selected day in another month
            // never matches.
            boolean isSelected = calendar.equals(selected);
            if (isSelected) {
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) / 2.5f, markPaint);
            }
            textPaint.setColor(isSelected ? Color.WHITE : Color.DKGRAY);
            // Moving the baseline down by a third of the text size centres the digits roughly in
            // the cell.
            canvas.drawText(String.valueOf(day), cx, cy + textPaint.getTextSize() / 3, textPaint);
            if (schemes.containsKey(calendar.toString())) {
                // The mark is a 3-pixel dot in the lower third of the cell, drawn only when the
                // day's key is in the scheme map.
                canvas.drawCircle(cx, cy + cellH / 3, 3, markPaint);
            }
        }
    }
}
