/*
 * Receives a picked date as a DatePickerConfig; ZDatePickerDialog implements it.
 */
package com.bravora.modulemain.dialog.date;

public interface DatePickerListener {
    void onDatePicked(DatePickerConfig config);
}
