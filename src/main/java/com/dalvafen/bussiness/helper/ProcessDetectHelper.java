package com.dalvafen.bussiness.helper;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the app's process detector: the screen that watches the app leaving the foreground
 * (background, home key, lock screen) registers itself, and screens that open an outside picker
 * (camera, album, file chooser) or an installer tell it to let that one leave pass.
 */
public class ProcessDetectHelper {

    private static ProcessDetector detector;
    private static ProcessDetectHelper instance;

    /** Reasons (set by callers) for which detection is skipped now. */
    private final Set<Integer> skipReasons = new HashSet<>();

    public ProcessDetectHelper() {
        instance = this;
    }

    /**
     * The helper the watching screen made, or a fresh one while none is made yet.
     */
    public static synchronized ProcessDetectHelper getInstance() {
        if (instance == null) {
            instance = new ProcessDetectHelper();
        }
        return instance;
    }

    /**
     * Skips detection for the caller's reason (an outside picker it opens) until it clears it again.
     */
    public synchronized void setSkipDetect(boolean skip, int reason) {
        if (skip) {
            skipReasons.add(reason);
        } else {
            skipReasons.remove(reason);
        }
    }

    /** True while any caller has asked to skip detection. */
    public synchronized boolean isSkipDetect() {
        return !skipReasons.isEmpty();
    }

    /**
     * The registered detector, or null while no screen watches the process.
     */
    public static ProcessDetector getDetector() {
        return detector;
    }

    public static void setProcessDetector(ProcessDetector processDetector) {
        detector = processDetector;
    }

    /**
     * What a screen that watches the process offers to others. The int argument names the caller's
     * reason, so that several reasons can be set and cleared apart.
     */
    public interface ProcessDetector {

        /** The next trip to the background is the caller's own (a picker it opened) and is not acted on. */
        void setIgnoreBackground(boolean ignore, int reason);

        boolean isIgnoreBackground();

        /** Detection is off while the caller runs something outside the app (an installer). */
        void setSuspended(boolean suspended, int reason);

        boolean isSuspended();
    }
}
