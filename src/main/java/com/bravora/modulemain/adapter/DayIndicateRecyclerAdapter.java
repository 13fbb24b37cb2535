package com.bravora.modulemain.adapter;

/**
 * The weekday row of the schedule screens; its users hear which day was chosen.
 */
public class DayIndicateRecyclerAdapter {

    /**
     * Hears the weekday (0 to 6) chosen in the row.
     */
    public interface DaySelectListener {
        void onDaySelected(int dayIndex);
    }
}
