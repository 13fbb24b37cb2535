package com.dalvafen.bussiness.helper;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.bravora.commonutils.network.ActivityStack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the app's process detector: the screen that watches the app leaving the foreground
 * (background, home key, lock screen) registers itself, and screens that open an outside picker
 * (camera, album, file chooser) or an installer tell it to let that one leave pass.
 */
public class ProcessDetectHelper {

    private static ProcessDetector detector;
    private static ProcessDetectHelper instance;

    /** The app went to the background. */
    public static final int RESULT_LOGOUT = 1;
    /** The screen was locked or switched off. */
    public static final int RESULT_FORCE_LOGOUT = 2;
    /** The watching screen's task was closed. */
    public static final int RESULT_SESSION_LOGOUT = 3;

    /** Told when a rule finds that the app was left, with the rule's RESULT_ value. */
    public interface OnDetectListener {
        void onDetectLogout(int type);
    }

    private final List<DetectRule> rules = new ArrayList<>();
    private OnDetectListener listener;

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

        /**
         * Lets the app leave without acting on it while enable holds (a picker or installer it
         * opened); a request with a lower priority than the one held is ignored.
         */
        void updatePermission(boolean enable, int priority);

        boolean hasPermission();

        /** The next trip to the background is the caller's own (a picker it opened) and is not acted on. */
        default void setIgnoreBackground(boolean ignore, int reason) {
            updatePermission(ignore, reason);
        }

        default boolean isIgnoreBackground() {
            return hasPermission();
        }

        /** Detection is off while the caller runs something outside the app (an installer). */
        default void setSuspended(boolean suspended, int reason) {
            updatePermission(suspended, reason);
        }

        default boolean isSuspended() {
            return hasPermission();
        }

        /** The caller opens an outside screen (system settings) and comes back. */
        default void setDetecting(boolean detecting, int reason) {
            updatePermission(detecting, reason);
        }

        default boolean isDetecting() {
            return hasPermission();
        }

        /** The app keeps running in the background for the caller (an update downloading). */
        default void setKeepAlive(boolean keepAlive, int reason) {
            updatePermission(keepAlive, reason);
        }

        default boolean isKeepingAlive() {
            return hasPermission();
        }

        /** The caller leaves the app for a moment (mail, browser). */
        default void markLeaving(boolean leaving, int reason) {
            updatePermission(leaving, reason);
        }

        default boolean isLeaving() {
            return hasPermission();
        }
    }

    public void setOnDetectListener(OnDetectListener listener) {
        this.listener = listener;
    }

    public void addRule(DetectRule rule) {
        rules.add(rule);
    }

    /** The watching screen came back: nothing is pending. */
    public void onResume() {
    }

    /** The watching screen is paused: the screen lock is looked at. */
    public void onPause() {
        detect(false);
    }

    /** The watching screen is hidden: every rule is looked at. */
    public void onStop() {
        detect(true);
    }

    public void release() {
        rules.clear();
        listener = null;
    }

    private void detect(boolean stopped) {
        if (listener == null || isSkipDetect()
                || (detector != null && (detector.isSuspended() || detector.isIgnoreBackground()))) {
            return;
        }
        for (DetectRule rule : rules) {
            if (stopped || rule instanceof LockScreenDetectRule) {
                int result = rule.detect();
                if (result != 0) {
                    listener.onDetectLogout(result);
                    return;
                }
            }
        }
    }

    /** One way of leaving the app: detect() gives its RESULT_ value, or 0 when it did not happen. */
    public abstract class DetectRule {
        protected final Context context;

        protected DetectRule(Context context) {
            this.context = context;
        }

        protected abstract int detect();
    }

    /** No screen of the app is started any more. */
    public class BackgroundDetectRule extends DetectRule {
        public BackgroundDetectRule(Context context) {
            super(context);
        }

        @Override
        protected int detect() {
            return ActivityStack.getInstance().isBackground() ? RESULT_LOGOUT : 0;
        }
    }

    /** The lock screen is up. */
    public class LockScreenDetectRule extends DetectRule {
        public LockScreenDetectRule(Context context) {
            super(context);
        }

        @Override
        protected int detect() {
            KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            return keyguard != null && keyguard.isKeyguardLocked() ? RESULT_FORCE_LOGOUT : 0;
        }
    }

    /** The screen went off while the app was in front. */
    public class ForegroundDetectRule extends DetectRule {
        public ForegroundDetectRule(Context context) {
            super(context);
        }

        @Override
        protected int detect() {
            PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return power != null && !power.isInteractive() ? RESULT_FORCE_LOGOUT : 0;
        }
    }

    /** The watching screen itself is closing (its task left), not for a configuration change. */
    public class TaskDetectRule extends DetectRule {
        public TaskDetectRule(Context context) {
            super(context);
        }

        @Override
        protected int detect() {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return activity.isFinishing() && !activity.isChangingConfigurations() ? RESULT_SESSION_LOGOUT : 0;
            }
            return 0;
        }
    }
}
