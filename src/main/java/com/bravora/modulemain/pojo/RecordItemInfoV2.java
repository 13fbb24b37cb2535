package com.bravora.modulemain.pojo;

/**
 * One entry of the playback thumbnail row: a recorded segment (item type 0) with its start and
 * end (epoch seconds), its place in the record list and its picture, or an empty end entry (item
 * type 1) that lets the first and last segments reach the middle of the row.
 */
public class RecordItemInfoV2 {

    private final int itemType;
    private final int startTime;
    private final int endTime;
    private final int index;
    private final String thumbnailPath;

    public RecordItemInfoV2(int itemType, int startTime, int endTime, int index, String thumbnailPath) {
        this.itemType = itemType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.index = index;
        this.thumbnailPath = thumbnailPath;
    }

    public int getItemType() {
        return itemType;
    }

    public int getStartTime() {
        return startTime;
    }

    /** Length in seconds. */
    public int getDuration() {
        return endTime - startTime;
    }

    /** Place of the segment in the record list. */
    public int getIndex() {
        return index;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }
}
