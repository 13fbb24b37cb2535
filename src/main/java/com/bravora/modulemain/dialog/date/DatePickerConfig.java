/*
 * Mutable settings-and-result object for the date picker, with plain getters and setters that
 * accept any value without checks. ZDatePickerDialog reads only timeMillis from it, when a picked
 * date arrives through DatePickerListener.
 */
package com.bravora.modulemain.dialog.date;

public class DatePickerConfig {

    /**
     * Enabled starts true; every other field starts at zero, false or null until set.
     */
    private boolean enabled = true;
    private int selectedIndex;

    /**
     * Taken as the new selected time in milliseconds by ZDatePickerDialog.onDatePicked.
     */
    private long timeMillis;
    private boolean allowClear;
    private boolean showToday;
    private String title;
    private int startYear;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public String getTitle() {
        return title;
    }

    public int getStartYear() {
        return startYear;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getAllowClear() {
        return allowClear;
    }

    public boolean getShowToday() {
        return showToday;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAllowClear(boolean allowClear) {
        this.allowClear = allowClear;
    }

    public void setShowToday(boolean showToday) {
        this.showToday = showToday;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }
}
