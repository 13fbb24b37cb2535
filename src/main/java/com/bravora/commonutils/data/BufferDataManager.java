package com.bravora.commonutils.data;

import com.bravora.commonutils.prefs.AdSettings;

/**
 * Values the server sent earlier that the ads read back: the lowest eCPM an ad of a placement
 * must bring to be shown (kept in {@link AdSettings}).
 */
public final class BufferDataManager {

    private static final BufferDataManager INSTANCE = new BufferDataManager();

    private BufferDataManager() {
    }

    public static BufferDataManager getInstance() {
        return INSTANCE;
    }

    /** The eCPM floor of the placement code; -1 (every ad passes) until the server set one. */
    public int getEcpmFloor(String code) {
        return AdSettings.getSettings().getEcpm(code);
    }
}
