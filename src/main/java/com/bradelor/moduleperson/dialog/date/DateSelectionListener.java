package com.bradelor.moduleperson.dialog.date;

/**
 * Told when the user taps a day in one of the date picker's month pages.
 */
public interface DateSelectionListener {

    void onDaySelected(DayItem dayItem);
}
