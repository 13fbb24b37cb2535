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
    private final java.util.Map<Integer, Integer> rotations = new java.util.HashMap<>();
    private final java.util.Map<Integer, Integer> mountModes = new java.util.HashMap<>();
    private final java.util.Map<Integer, Integer> streamIndexes = new java.util.HashMap<>();
    private boolean splitScreen;
    private Integer displayIndex;
    private Boolean deviceOn;
    private int playMode;
    private int ratioMode;
    private int cloudState;
    private String cachedNetworkType;
    private final java.util.Map<Integer, Integer> channelStates = new java.util.HashMap<>();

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

    /** The rotation (degrees) a channel's picture was last turned to, -1 while none is known. */
    public int getRotation(int channel) {
        Integer rotation = rotations.get(channel);
        return rotation == null ? -1 : rotation;
    }

    public void setRotation(int rotation, int channel) {
        rotations.put(channel, rotation);
    }

    /** How a channel's camera is mounted (0 ceiling, 1 wall), -1 while none is known. */
    public int getMountMode(int channel) {
        Integer mode = mountModes.get(channel);
        return mode == null ? -1 : mode;
    }

    public void setMountMode(int mode, int channel) {
        mountModes.put(channel, mode);
    }

    /** The stream a channel plays (0 main, 1 sub). */
    public int getStreamIndex(int channel) {
        Integer index = streamIndexes.get(channel);
        return index == null ? 0 : index;
    }

    public void setStreamIndex(int index, int channel) {
        streamIndexes.put(channel, index);
    }

    public boolean isSplitScreen() {
        return splitScreen;
    }

    public void setSplitScreen(boolean splitScreen) {
        this.splitScreen = splitScreen;
    }

    /** The display index the camera told, null while none. */
    public Integer getDisplayIndex() {
        return displayIndex;
    }

    public void setDisplayIndex(Integer displayIndex) {
        this.displayIndex = displayIndex;
    }

    /** Whether the camera is switched on, null while not told. */
    public Boolean getDeviceOn() {
        return deviceOn;
    }

    public void setDeviceOn(Boolean deviceOn) {
        this.deviceOn = deviceOn;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    /** The picture ratio mode (1 square), 0 by default. */
    public int getRatioMode() {
        return ratioMode;
    }

    public void setRatioMode(int ratioMode) {
        this.ratioMode = ratioMode;
    }

    /** A channel's play state (above 0 while it plays back), 0 by default. */
    public int getChannelState(int channel) {
        Integer state = channelStates.get(channel);
        return state == null ? 0 : state;
    }

    public void setChannelState(int channel, int state) {
        channelStates.put(channel, state);
    }

    /** The cloud state shown (0 none, 2 closed), 0 by default. */
    public int getCloudState() {
        return cloudState;
    }

    public void setCloudState(int cloudState) {
        this.cloudState = cloudState;
    }

    /** The network type ("Gsm", "Wifi") the device last told, kept for when its settings are not read. */
    public String getCachedNetworkType() {
        return cachedNetworkType;
    }

    public void setCachedNetworkType(String cachedNetworkType) {
        this.cachedNetworkType = cachedNetworkType;
    }
}
