package com.bradelor.moduleperson.observer;

/**
 * Tells the local gallery list about files deleted elsewhere (the full-screen viewer), so that it
 * drops their rows. One listener at a time: the gallery screen while it is open.
 */
public final class ResourceObserver {

    /** Told the list position of a deleted file. */
    public interface ChangeListener {
        void onItemDeleted(int position);
    }

    private static final ResourceObserver INSTANCE = new ResourceObserver();

    private ChangeListener listener;

    private ResourceObserver() {
    }

    public static ResourceObserver getInstance() {
        return INSTANCE;
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    /** Reports a deleted file; nothing happens while no list listens. */
    public void notifyItemDeleted(int position) {
        ChangeListener current = listener;
        if (current != null) {
            current.onItemDeleted(position);
        }
    }
}
