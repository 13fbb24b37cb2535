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
    /** The recording file the frames are read from, when they come from a file. */
    private String sourcePath;
    /** Two-lens picture, and the two lenses shown linked. */
    private boolean dualLens;
    private boolean linked;
    /** The small preview of the second lens drawn mirrored or flipped. */
    private boolean previewMirror;
    private boolean previewFlip;
    /** Hears the taps and gestures on the view the frames are drawn on. */
    private com.dalvafen.bussiness.player.callback.PlayerCallback callback;
    private boolean gesturesEnabled = true;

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

    public void setSourcePath(String path) {
        sourcePath = path;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setDualLens(boolean dualLens) {
        this.dualLens = dualLens;
    }

    public boolean isDualLens() {
        return dualLens;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public boolean isLinked() {
        return linked;
    }

    public void setPreviewMirror(boolean mirror) {
        previewMirror = mirror;
    }

    public boolean isPreviewMirror() {
        return previewMirror;
    }

    public void setPreviewFlip(boolean flip) {
        previewFlip = flip;
    }

    public boolean isPreviewFlip() {
        return previewFlip;
    }

    public void setCallback(com.dalvafen.bussiness.player.callback.PlayerCallback callback) {
        this.callback = callback;
    }

    public com.dalvafen.bussiness.player.callback.PlayerCallback getCallback() {
        return gesturesEnabled ? callback : null;
    }

    /** Scale and swipe gestures on the view reach the callback only while enabled (as the player's). */
    public void setSnapshotEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    public void setMirror(boolean enabled) {
        gesturesEnabled = enabled;
    }
}
