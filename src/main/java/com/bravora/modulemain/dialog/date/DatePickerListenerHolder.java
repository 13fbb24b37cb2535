/*
 * Process-wide holder for one DatePickerListener, created lazily on the first getInstance call.
 * Each setListener replaces the previous one; ZDatePickerDialog sets itself while open and sets
 * null on dismiss.
 */
package com.bravora.modulemain.dialog.date;

public class DatePickerListenerHolder {
    private static DatePickerListenerHolder instance;

    private DatePickerListener listener;


    public static DatePickerListenerHolder getInstance() {
        if (instance == null) {
            instance = new DatePickerListenerHolder();
        }
        return instance;
    }

    public DatePickerListener getListener() {
        return listener;
    }

    public void setListener(DatePickerListener listener) {
        this.listener = listener;
    }

}
