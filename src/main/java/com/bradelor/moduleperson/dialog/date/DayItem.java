package com.bradelor.moduleperson.dialog.date;

/**
 * One cell of the month grid of the date picker: the day's millis and label, its text colour,
 * the background drawable of a selected day (-1 for none), and whether it is selected or marked
 * (a day that has recordings).
 */
public class DayItem {

    private long timeMillis;
    private String dayText;
    private int textColor;
    private int backgroundRes = -1;
    private boolean selected;
    private boolean marked;

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public String getDayText() {
        return dayText;
    }

    public void setDayText(String dayText) {
        this.dayText = dayText;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }
}
