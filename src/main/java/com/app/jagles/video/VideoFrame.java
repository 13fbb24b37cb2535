package com.app.jagles.video;

/**
 * Keeps the frames pushed to a texture view: the last frame of each screen with its size, which
 * the view draws and snapshots read.
 */
public class VideoFrame {

    private static final int SCREENS = 36;

    private final byte[][] frames = new byte[SCREENS][];
    private final int[][] sizes = new int[SCREENS][];
    private final long[] timestamps = new long[SCREENS];
    private Runnable onFrame;
    private boolean dualLens;
    private boolean stitch;

    /**
     * Takes one frame: size, data and its length, the frame's flags and the screen (uuid) it
     * belongs to, with its timestamp.
     */
    public void pushFrame(int width, int height, byte[] data, long frameTime, int length, int frameFlag,
                          boolean duplicate, int split, int outputMode, int screen, long timestamp) {
        if (screen < 0 || screen >= SCREENS || data == null) {
            return;
        }
        int n = Math.max(0, Math.min(length, data.length));
        byte[] copy = new byte[n];
        System.arraycopy(data, 0, copy, 0, n);
        synchronized (this) {
            frames[screen] = copy;
            sizes[screen] = new int[]{width, height};
            timestamps[screen] = timestamp;
        }
        if (onFrame != null) {
            onFrame.run();
        }
    }

    public synchronized byte[] getFrame(int screen) {
        return frames[screen];
    }

    public synchronized int[] getFrameSize(int screen) {
        return sizes[screen];
    }

    public synchronized long getTimestamp(int screen) {
        return timestamps[screen];
    }

    /**
     * Run after each pushed frame (the view redraws).
     */
    public void setOnFrameListener(Runnable listener) {
        onFrame = listener;
    }

    /** The view redraws after each frame pushed here. */
    public void attach(final android.view.View view) {
        setOnFrameListener(view::postInvalidate);
    }

    /** The frames hold the pictures of two lenses side by side. */
    public void setDualLensEnabled(boolean enabled) {
        dualLens = enabled;
    }

    /** The two lenses' pictures are drawn joined into one. */
    public void setStitchEnabled(boolean enabled) {
        stitch = enabled;
    }

    public boolean isDualLensEnabled() {
        return dualLens;
    }

    public boolean isStitchEnabled() {
        return stitch;
    }
}
