package com.bravora.commonutils.data;

/**
 * What the app remembers about a device the user owns: when it was added, how often it was
 * started, and whether its hint is still shown. Kept per account by {@code HabitPrefs}.
 */
public class DeviceBelongInfo {

    private String eseeid;
    private long addTime;
    private int numberOfStart;
    private boolean show;

    public DeviceBelongInfo(String eseeid) {
        this.eseeid = eseeid;
    }

    public String getEseeid() {
        return eseeid;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getNumberOfStart() {
        return numberOfStart;
    }

    public void setNumberOfStart(int numberOfStart) {
        this.numberOfStart = numberOfStart;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
