package com.dalvafen.device.pojo;

/**
 * One camera channel in the group channel picker: its cloud camera id, channel number, cover
 * picture, whether it is chosen, and the order it was chosen in (a number shared by all the
 * picker's channels, restarted by resetGlobalIndex).
 */
public class GroupChannelInfo {
    private static int globalIndex;

    private long cameraId;
    private int channel;
    private String thumbPath;
    private boolean checked;
    private int index;

    public static void resetGlobalIndex() {
        globalIndex = 0;
    }

    /** Gives this channel the next choice number. */
    public void writeIndex() {
        index = ++globalIndex;
    }

    public long getCameraId() {
        return cameraId;
    }

    public void setCameraId(long cameraId) {
        this.cameraId = cameraId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getIndex() {
        return index;
    }
}
