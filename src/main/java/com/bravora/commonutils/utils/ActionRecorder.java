package com.bravora.commonutils.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages a user went through in a flow (registration, password reset), in order, for the log
 * that is sent when the user leaves the flow. One flow is recorded at a time; the flow's name
 * labels reading and clearing it.
 */
public final class ActionRecorder {

    private static final ActionRecorder INSTANCE = new ActionRecorder();
    private final List<String> pages = new ArrayList<>();

    private ActionRecorder() {
    }

    public static ActionRecorder getInstance() {
        return INSTANCE;
    }

    /** Notes that the page (the activity) was shown. */
    public void record(Activity activity) {
        record(activity, "");
    }

    /** Notes the page with a suffix that tells its use apart (e.g. "_reg"). */
    public synchronized void record(Activity activity, String suffix) {
        pages.add(activity.getClass().getSimpleName() + (suffix == null ? "" : suffix));
    }

    /**
     * The pages of the flow so far, or null when none was recorded; clear empties the record
     * once read.
     */
    public synchronized List<String> getPageTitles(String flow, boolean clear) {
        if (pages.isEmpty()) {
            return null;
        }
        List<String> copy = new ArrayList<>(pages);
        if (clear) {
            pages.clear();
        }
        return copy;
    }

    /** Forgets the flow's pages (it ended). */
    public synchronized void clear(String flow) {
        pages.clear();
    }
}
