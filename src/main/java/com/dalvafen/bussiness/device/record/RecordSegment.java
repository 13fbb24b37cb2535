package com.dalvafen.bussiness.device.record;

/**
 * One recorded stretch on a device, in epoch seconds, with its position in the list it was last
 * looked up in.
 */
public interface RecordSegment {

    int getStartTime();

    int getEndTime();

    int getType();

    int getIndex();

    /** Notes the segment's position in the list it was just looked up in. */
    void setIndex(int index);

    /** A humanoid was seen in the recording. */
    boolean isHumanoidType();

    /** Where playback of the segment starts when the page picks it without a time: its start. */
    default int getFinalStartTimePoint() {
        return getStartTime();
    }

    /** Length in seconds. */
    default int getDuration() {
        return getEndTime() - getStartTime();
    }

    /**
     * The parts a recording is saved as when it is too long to save as one file; null when it
     * is saved whole.
     */
    default java.util.List<RecordSegment> splitSelf() {
        return null;
    }
}
