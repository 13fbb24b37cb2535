package com.bravora.commonutils.utils;

/**
 * A closed span of time [left, right] in seconds, as record indexes and record segments use it.
 */
public class Interval {

    public int left;
    public int right;

    public Interval() {
    }

    public Interval(int left, int right) {
        this.left = left;
        this.right = right;
    }

    /** True when [start, end] shares at least one second with this span. */
    public boolean isCross(long start, long end) {
        return start <= right && end >= left;
    }

    /**
     * True when the second span [start2, end2] goes on right where the first [start1, end1]
     * ends (it starts at most one second after the first's end, and not before it).
     */
    public static boolean isConsequent(long start1, long end1, long start2, long end2) {
        long gap = start2 - end1;
        return gap >= 0 && gap <= 1 && end2 >= start2 && end1 >= start1;
    }
}
