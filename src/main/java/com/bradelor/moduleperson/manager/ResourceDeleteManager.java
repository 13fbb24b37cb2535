package com.bradelor.moduleperson.manager;

/**
 * Tells the screen that opened an album file in the gallery when that file is deleted there, so
 * it can mark its entry as no longer saved. One listener at a time.
 */
public final class ResourceDeleteManager {

    /** Hears the deletion of the file shown at a position of the gallery's list. */
    public interface OnResourceDeleteListener {
        void onResourceDeleted(int location);
    }

    private static final ResourceDeleteManager INSTANCE = new ResourceDeleteManager();

    private OnResourceDeleteListener listener;

    private ResourceDeleteManager() {
    }

    public static ResourceDeleteManager getInstance() {
        return INSTANCE;
    }

    public void setListener(OnResourceDeleteListener listener) {
        this.listener = listener;
    }

    /** The gallery deleted the file at location of the list it was given. */
    public void notifyDeleted(int location) {
        if (listener != null) {
            listener.onResourceDeleted(location);
        }
    }
}
