package com.dalvafen.modulelist.service;

public interface ValueProvider {
    /**
     * Boxed Integer unlike the other getters; unboxing a null result throws NullPointerException.
     */
    Integer getTimeZone();
    int getTimeZoneOffset();
    int getDstOffset();

    ConfigStore getConfigStore();

    boolean supportsTimeSetting();
    boolean supportsTimeZoneSetting();

    /** What the screens know of the device while it is shown. */
    DisplayState getState();

    /**
     * How far the device's clock runs ahead of GMT, in milliseconds (zone and daylight saving):
     * the device's times are shown shifted by it. 0 while the zone is not known.
     */
    default long getTimeOffset() {
        int offset = getTimeZoneOffset();
        return (offset > 0 ? offset : 0) + getDstOffset() * 36000L;
    }

    /** The display index the camera told (kept in the state), null while none. */
    default Integer getModeIndex() {
        return getState().getDisplayIndex();
    }

    /** What is added to the display index to make the stream mode opened. */
    default int getModeOffset() {
        return 0;
    }

    /** The display parameters the playback pages read (the state kept while shown). */
    default DisplayState getDisplayParam() {
        return getState();
    }
}
