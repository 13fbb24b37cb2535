package com.dalvafen.modulelist.service;

/**
 * What the live and playback screens know of one device while it is shown: asleep or awake, the
 * time zone it shows its times in, whether its information was loaded this visit, its firmware,
 * the display mode and the chosen channel. Kept in memory with the device (ValueProvider.getState).
 */
public class DisplayState {

    private volatile boolean sleeping;
    private int timeZone = -1;
    private volatile boolean infoLoaded;
    private String firmwareVersion;
    private int displayMode;
    private int selectedChannel;

    public boolean isSleeping() {
        return sleeping;
    }

    public void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
    }

    /** The zone in hundredths of an hour (800 for GMT+8), -1 while none is known. */
    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    /** True until the device's information has been loaded on this visit. */
    public boolean needsRefresh() {
        return !infoLoaded;
    }

    public void setInfoLoaded(boolean infoLoaded) {
        this.infoLoaded = infoLoaded;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public int getSelectedChannel() {
        return selectedChannel;
    }

    public void setSelectedChannel(int selectedChannel) {
        this.selectedChannel = selectedChannel;
    }
}
