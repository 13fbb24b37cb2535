package com.dalvafen.bussiness.pojo;

import com.bravora.commonutils.utils.Interval;
import com.dalvafen.bussiness.device.record.RecordSegment;

/**
 * A recording found on a device: its time span, its type (0 normal, 1 motion, 2 alarm, else the
 * raw mask), whether a humanoid was seen, and its position in the last list it was searched in.
 */
public class RecordInfo implements RecordSegment {

    private final Interval interval;
    private final int type;
    private boolean humanoidType;
    private int index;

    public RecordInfo(Interval interval, int type) {
        this.interval = interval;
        this.type = type;
    }

    /**
     * Extends this record with a sub-segment that continues it (starts at most one second after
     * its end) and is of the same type; false when it does not fit.
     */
    public boolean addSubSeg(Interval subSeg, int typeMask) {
        if (typeOf(typeMask) != type || subSeg.left < interval.left || subSeg.left > interval.right + 1) {
            return false;
        }
        interval.right = Math.max(interval.right, subSeg.right);
        return true;
    }

    /**
     * The type a raw mask stands for: alarm (bit 1) 2, motion (bit 0 or 3) 1, else the mask.
     */
    private static int typeOf(int mask) {
        if ((mask >> 1 & 0x1) == 1) {
            return 2;
        }
        if ((mask & 0x1) == 1 || (mask >> 3 & 0x1) == 1) {
            return 1;
        }
        return mask;
    }

    public void setHumanoidType(boolean humanoidType) {
        this.humanoidType = humanoidType;
    }

    public boolean isHumanoidType() {
        return humanoidType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getStartTime() {
        return interval.left;
    }

    @Override
    public int getEndTime() {
        return interval.right;
    }

    @Override
    public int getType() {
        return type;
    }
}
