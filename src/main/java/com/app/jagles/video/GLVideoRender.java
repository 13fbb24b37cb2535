/*
 * Keeps the view state of a grid of up to 36 video screens and answers the controller's layout,
 * gesture and capture calls from it. Layout calls derive a page count from SPLIT_COUNTS and the
 * screen count and keep the page inside it. Gesture and animation calls write straight into each
 * screen's scale, position and angle triples, with scale held between 1 and scaleMax. doTexture
 * keeps each screen's latest frame, which capture turns into a JPEG, and appends it to the open
 * recording stream when it belongs to the recorded screen. destroy ends a recording, keeping its
 * file, and drops frames and images.
 */
package com.app.jagles.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.app.jagles.callback.RenderCallback;
import com.dalvafen.bussiness.command.ActionCallback;
import com.dalvafen.bussiness.command.PlayStateListener;
import com.dalvafen.bussiness.command.RecordListener;
import com.dalvafen.bussiness.player.callback.FrameProcessor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The video view's renderer: the layout of up to 36 screens (split mode, pages, selection), each
 * screen's scale, position, aspect and loading state, the frames drawn into them, snapshots and
 * recordings of a screen. VideoController drives it from the GL thread. Its two natives (YUV to
 * RGBA, pointer offset) are in the native library (stubs/native stands in for it here).
 */
public class GLVideoRender implements GLSurfaceView.Renderer {

    static {
        // Loading in the static initializer links the natives before any instance exists; without
        // the library, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("JAVideo");
    }

    /**
     * Cells per page for each split mode, as VideoController lays them out.
     */
    private static final int[] SPLIT_COUNTS = new int[]{1, 4, 6, 8, 9, 13, 16};
    /**
     * Bounds every per-screen array and valid(); setScreenCount clamps to it as well.
     */
    private static final int SCREENS = 36;

    /**
     * Connection context of the frames being drawn, set by the controller with the render listener.
     */
    public static long conn;

    private final boolean clip;
    private RenderCallback animationCallback;
    private FrameProcessor surfaceCallback;
    private PlayStateListener captureCallback;
    private RecordListener recordCallback;
    /**
     * Called once per onDrawFrame, right after the clear, so the listener does the frame's actual
     * drawing.
     */
    private ActionCallback renderListener;

    private int windowWidth;
    private int windowHeight;
    /**
     * Indexes SPLIT_COUNTS; setWindowSplitMode accepts only 0 to 6, so getPageCount never reads
     * past the table.
     */
    private int splitMode;
    private int page;
    private int screenCount = 1;
    private int selectedScreen;
    private int displayMode;
    /**
     * Upper bound used by clampScale; the lower bound is always 1.
     */
    private int scaleMax = 8;
    private int borderColor;
    private int borderWidth;
    private boolean x35Display;
    private float forceTextureRatio;
    /**
     * Set by any loadImageTexture on a valid screen and cleared only by removeImageTexture, which
     * empties all screens at once.
     */
    private boolean imageLoaded;

    /**
     * Each triple is x, y, z; resetScreen sets scale to 1,1,1 and position and angle to zeros.
     */
    private final float[][] scales = new float[SCREENS][];
    private final float[][] positions = new float[SCREENS][];
    private final float[][] angles = new float[SCREENS][];
    private final boolean[] keepAspect = new boolean[SCREENS];
    private final boolean[] loading = new boolean[SCREENS];
    private final boolean[] visible = new boolean[SCREENS];
    private final float[] verticalOffsets = new float[SCREENS];
    private final int[][] textureSizes = new int[SCREENS][];
    /**
     * Last frame of each screen as RGBA bytes, with its size.
     */
    private final byte[][] frames = new byte[SCREENS][];
    /**
     * Width, height and a flag that is 1 when doTexture got a nonzero pointer; saveFrame reads
     * only width and height.
     */
    private final int[][] frameSizes = new int[SCREENS][];
    private final Bitmap[] images = new Bitmap[SCREENS];

    private String osdText;
    private long osdTime;

    /**
     * Non-null exactly while a recording is open; isRecording reads it and startRecord refuses a
     * second recording while it is set.
     */
    private OutputStream recording;
    private String recordPath;
    /**
     * Only frames drawn into this screen are written to the recording.
     */
    private int recordScreen;
    private boolean recordAudio = true;

    /**
     * The context is not kept; every screen is reset so all triples are non-null before any getter
     * copies them.
     */
    public GLVideoRender(Context context, boolean clip) {
        this.clip = clip;
        for (int i = 0; i < SCREENS; i++) {
            resetScreen(i);
        }
    }

    /**
     * Makes the screen unscaled, centred, unrotated and visible; keep-aspect, loading, frames and
     * images are left as they were.
     */
    private void resetScreen(int screen) {
        scales[screen] = new float[]{1f, 1f, 1f};
        positions[screen] = new float[]{0f, 0f, 0f};
        angles[screen] = new float[]{0f, 0f, 0f};
        visible[screen] = true;
    }

    private static boolean valid(int screen) {
        return screen >= 0 && screen < SCREENS;
    }

    public native long nativeConvertYUV2RGBA(int width, int height, byte[] yuv, int length);

    public native long nativeOffsetData(long pointer, int offset);

    // ---- the media file player of the native library: saves a cached recording as a video file,
    // telling its owner OnPlayfileProgress(done, total, eof) ----

    public static native long GetNativeMediaPlayer(Object owner);

    public static native boolean CheckNativeMediaPlayerBusy(long player);

    public static native void ReleaseNativeMediaPlayer(long player);

    public static native boolean NativeMediaPlayerDownload(long player, String source, String target, int duration);

    public static native void StopNativeMediaPlayerDownload(long player);

    // ---- GL ----

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Opaque black, so screens with no frame show black.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        if (surfaceCallback != null) {
            // Passes the last stored size, which is 0 by 0 until setWindowSize or onSurfaceChanged
            // has run.
            surfaceCallback.onSurfaceCreated(windowWidth, windowHeight);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // Stored so touch moves can normalise drags against the surface size.
        windowWidth = width;
        windowHeight = height;
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (renderListener != null) {
            renderListener.onAction();
        }
    }

    // ---- layout ----

    public void setWindowSize(int width, int height) {
        windowWidth = width;
        windowHeight = height;
    }

    /**
     * Only the stored size changes here; the viewport follows in onSurfaceChanged.
     */
    public void changeSizeOnLayoutChanged(int width, int height) {
        setWindowSize(width, height);
    }

    public void setWindowSplitMode(int mode) {
        if (mode >= 0 && mode < SPLIT_COUNTS.length) {
            splitMode = mode;
            // Example: 9 screens at mode 1 (4 per page) give 3 pages; switching to mode 4 (9 per
            // page) gives 1, so page 2 becomes 0.
            if (page >= getPageCount()) {
                page = Math.max(0, getPageCount() - 1);
            }
        }
    }

    public int getWindowSplitMode() {
        return splitMode;
    }

    public void setScreenCount(int count) {
        // Example: 0 becomes 1 and 40 becomes 36.
        screenCount = Math.max(1, Math.min(SCREENS, count));
    }

    public int getScreenCount() {
        return screenCount;
    }

    public int getPageCount() {
        int perPage = SPLIT_COUNTS[splitMode];
        // Ceiling division: 13 screens at 4 per page give (13 + 3) / 4 = 4 pages.
        return (screenCount + perPage - 1) / perPage;
    }

    public void setPage(int page) {
        if (page >= 0 && page < getPageCount()) {
            this.page = page;
        }
    }

    public int getPage() {
        return page;
    }

    public void selectScreen(int screen) {
        // Selection is bounded only by 0 to 35, not by the screen count or the current page.
        if (valid(screen)) {
            selectedScreen = screen;
        }
    }

    public int getSelectScreenIndex() {
        return selectedScreen;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setScaleMax(int max) {
        scaleMax = max;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setBorderColor(int color, int width) {
        borderColor = color;
        borderWidth = width;
    }

    public void setIsX35Display(boolean x35) {
        x35Display = x35;
    }

    public void setODMForceTextureRatio(float ratio) {
        forceTextureRatio = ratio;
    }

    public void setTexutureVerticalOffset(float offset, int screen) {
        if (valid(screen)) verticalOffsets[screen] = offset;
    }

    public void setObjectVisibility(boolean show, int screen) {
        if (valid(screen)) visible[screen] = show;
    }

    public void enabledKeepAspect(boolean enable, int screen) {
        if (valid(screen)) keepAspect[screen] = enable;
    }

    public boolean isKeepAspectEnabled(int screen) {
        return valid(screen) && keepAspect[screen];
    }

    public void setKeepAspect(int width, int height, int screen) {
        if (valid(screen)) {
            // Unlike setHardwareTexture, this also turns keep-aspect on for the screen.
            keepAspect[screen] = true;
            textureSizes[screen] = new int[]{width, height};
        }
    }

    public void setHardwareTexture(int width, int height, int screen) {
        if (valid(screen)) textureSizes[screen] = new int[]{width, height};
    }

    // ---- scale, position, animation ----

    /**
     * type 0 position, 1 scale, 2 angle; world coordinates when true.
     */
    public float[] getObjectPosition(int type, boolean world, int screen) {
        // An invalid screen falls back to screen 0; the world flag does not change what is
        // returned, and a copy is handed out so callers cannot alter the state.
        int s = valid(screen) ? screen : 0;
        float[] source = type == 1 ? scales[s] : type == 2 ? angles[s] : positions[s];
        return Arrays.copyOf(source, 3);
    }

    public float[] getObjectScale(boolean world, int screen) {
        return Arrays.copyOf(scales[valid(screen) ? screen : 0], 3);
    }

    private float clampScale(float value) {
        // Example with scaleMax 8: 0.5 becomes 1 and 10 becomes 8.
        return Math.max(1f, Math.min(scaleMax, value));
    }

    public void scale(float[] scale, int step, int duration, boolean relative, boolean animate, int screen,
                      boolean world, int type) {
        if (!valid(screen)) return;
        for (int i = 0; i < 3; i++) {
            // Relative multiplies the current value, e.g. 2 times 1.5 gives 3; z is clamped too,
            // so it also stays at least 1.
            float v = relative ? scales[screen][i] * scale[i] : scale[i];
            scales[screen][i] = clampScale(v);
        }
        // Step, duration and animate are not used; the change is immediate and the end callback
        // fires at once.
        animationEnd(type);
    }

    public void scaleTo(float scale, float x, float y, int step, int duration, boolean relative, boolean animate,
                        int screen, boolean world, int type) {
        // The x and y focus point is not used; z factor 1 keeps z under relative scaling and sets
        // it to 1 otherwise.
        scale(new float[]{scale, scale, 1f}, step, duration, relative, animate, screen, world, type);
    }

    public void position(float x, float y, float z, int step, int duration, boolean relative, boolean animate,
                         int screen, boolean world, int type) {
        if (!valid(screen)) return;
        float[] p = positions[screen];
        // Positions are not clamped, so repeated relative moves can drift without limit.
        if (relative) {
            p[0] += x;
            p[1] += y;
            p[2] += z;
        } else {
            p[0] = x;
            p[1] = y;
            p[2] = z;
        }
        animationEnd(type);
    }

    public void transformObject(float[] values, int type, boolean world, int screen) {
        if (!valid(screen) || values == null) return;
        float[] target = type == 1 ? scales[screen] : type == 2 ? angles[screen] : positions[screen];
        // Copies up to three values; a shorter array leaves the rest, and unlike scale nothing is
        // clamped.
        System.arraycopy(values, 0, target, 0, Math.min(3, values.length));
    }

    /**
     * Moves an object (type 0 position, 1 scale, 2 angle) to the values; this renderer applies
     * them at once and ends the animation.
     */
    public void startAnimation(float[] values, int step, int duration, boolean world, int objectType,
                               boolean loop, int screen, boolean relative, int type) {
        transformObject(values, objectType, world, screen);
        animationEnd(type);
    }

    /**
     * Nothing runs in the background to stop, since every change here is applied at once.
     */
    public void stopAnimation() {
    }

    private void animationEnd(int type) {
        // A type of 0 or below means the caller wants no end callback.
        if (animationCallback != null && type > 0) {
            animationCallback.onAnimationEnd(type);
        }
    }

    public void resetPosition(boolean animate, int screen) {
        if (valid(screen)) resetScreen(screen);
    }

    public void setAnimationCallback(RenderCallback callback) {
        animationCallback = callback;
    }

    // ---- touch ----

    private int downX;
    /**
     * Last pointer position; each move measures from it and then updates it, so deltas are
     * incremental.
     */
    private int downY;

    public void doTapOrMouseDown(int x, int y) {
        downX = x;
        downY = y;
    }

    public void doTapOrMouseMove(int x, int y, boolean reverse, int screen) {
        // A zero window size would make the divisions below produce infinite offsets.
        if (!valid(screen) || windowWidth == 0 || windowHeight == 0) return;
        // Zoomed in, a drag pans: a full-width drag moves x by 2, the whole -1 to 1 span, and y is
        // subtracted because screen y grows downward. Otherwise it rotates, a full width being 180
        // degrees; e.g. width 1000 and a 250-pixel drag give 0.5 or 45 degrees.
        if (scales[screen][0] > 1f) {
            positions[screen][0] += (x - downX) * 2f / windowWidth;
            positions[screen][1] -= (y - downY) * 2f / windowHeight;
        } else {
            angles[screen][1] += (reverse ? -1 : 1) * (x - downX) * 180f / windowWidth;
        }
        downX = x;
        downY = y;
    }

    public void doTapOrMouseUp(int x, int y, boolean reverse) {
    }

    public void doTapOrMouseWheel(int delta, int step, int x, int y, int screen, boolean reverse) {
        if (!valid(screen)) return;
        // Delta, x and y are not used; step 10 gives factor 1.1, and any negative step resets the
        // scale to 1. Example: scale 2 with step 50 gives 3; scale 6 with step 50 caps at 8.
        float factor = step < 0 ? 0f : 1f + step / 100f;
        float v = factor == 0f ? 1f : clampScale(scales[screen][0] * factor);
        scales[screen][0] = v;
        scales[screen][1] = v;
        // Back at scale 1 the screen is recentred.
        if (v == 1f) {
            positions[screen][0] = 0f;
            positions[screen][1] = 0f;
        }
    }

    public void doDoubleTap(int reverse, int type, int screen, int x, int y) {
        if (!valid(screen)) return;
        // Toggles: a zoomed screen returns to 1, an unzoomed one goes to 2, or stays at 1 when
        // scaleMax is 1.
        float v = scales[screen][0] > 1f ? 1f : clampScale(2f);
        scales[screen][0] = v;
        scales[screen][1] = v;
        if (v == 1f) {
            positions[screen][0] = 0f;
            positions[screen][1] = 0f;
        }
    }

    // ---- frames ----

    /**
     * Draws a frame into a screen; pointer is the RGBA buffer from nativeConvertYUV2RGBA, or 0 when
     * the frame is drawn from data. The frame is kept for snapshots and written to a running
     * recording of that screen.
     */
    public void doTexture(int width, int height, byte[] data, long pointer, int length, int outWidth,
                          boolean duplicate, int index, int screen, long ts) {
        // Without data nothing happens, even when a pointer is given.
        if (!valid(screen) || data == null) return;
        // The caller's array itself is kept, so refilling it later changes what a snapshot saves.
        frames[screen] = data;
        frameSizes[screen] = new int[]{width, height, pointer != 0 ? 1 : 0};
        // The first frame after showLoading clears that screen's loading mask.
        loading[screen] = false;
        if (recording != null && recordScreen == screen) {
            try {
                // Length is clamped into 0 to data.length: -1 writes nothing and an oversize
                // length writes the whole array.
                recording.write(data, 0, Math.min(data.length, Math.max(0, length)));
            } catch (IOException e) {
                // A failed write ends the recording and deletes its file.
                stopRecord(false);
            }
        }
    }

    public void doOSDTexture(int x, int y, long time, int type) {
        // Only the time is kept; position and type are not used.
        osdTime = time;
    }

    public void doOSDTexture2(String text) {
        osdText = text;
    }

    public void cleanTexture() {
        // After this saveFrame fails on every screen until new frames arrive.
        Arrays.fill(frames, null);
        Arrays.fill(frameSizes, null);
    }

    public void loadImageTexture(Bitmap bitmap, int texture, int screen) {
        if (valid(screen)) {
            images[screen] = bitmap;
            imageLoaded = true;
        }
    }

    public void removeImageTexture(int texture) {
        // The texture argument is not used; every screen's image is dropped.
        Arrays.fill(images, null);
        imageLoaded = false;
    }

    public boolean isImageLoaded() {
        return imageLoaded;
    }

    public void SetFishEyeParameters(int rows, int columns, float p3, float p4, float p5, float p6, float p7, float p8,
                                     int flip, byte[] data, int length, boolean update) {
        // Only lifts the display mode to at least 1; the parameters are not stored.
        displayMode = Math.max(displayMode, 1);
    }

    public void CleanFishEyeParameterFlag(boolean flag, long ts) {
    }

    // ---- loading masks ----

    public void showLoading(int screen) {
        if (valid(screen)) loading[screen] = true;
    }

    public void dismissLoading(int screen) {
        if (valid(screen)) loading[screen] = false;
    }

    public boolean isLoadingShow(int screen) {
        return valid(screen) && loading[screen];
    }

    // ---- snapshot and recording ----

    public void setCaptureCallback(PlayStateListener listener) {
        captureCallback = listener;
    }

    public void setRecordCallback(RecordListener listener) {
        recordCallback = listener;
    }

    public void setRenderListener(ActionCallback listener) {
        renderListener = listener;
    }

    public void setSurfaceCallback(FrameProcessor callback) {
        surfaceCallback = callback;
    }

    /**
     * Saves the selected screen's last frame to path (JPEG); the capture callback hears whether it
     * worked.
     */
    public void capture(String path, int width, int height) {
        // Width and height do not reach the picture, which is written at the frame's own size; the
        // status is 0 on success and -1 otherwise.
        boolean ok = saveFrame(path, selectedScreen, width, height);
        if (captureCallback != null) {
            captureCallback.onPlayStatus(ok, selectedScreen, ok ? 0 : -1);
        }
    }

    /**
     * Saves a screen's last frame to path.
     */
    public void startRecord(String path, int screen) {
        boolean ok = saveFrame(path, screen, 0, 0);
        if (captureCallback != null) {
            captureCallback.onPlayStatus(ok, screen, ok ? 0 : -1);
        }
    }

    private boolean saveFrame(String path, int screen, int width, int height) {
        if (!valid(screen) || frames[screen] == null) {
            return false;
        }
        int w = frameSizes[screen][0];
        int h = frameSizes[screen][1];
        byte[] yuv = frames[screen];
        // NV21 needs width times height times 3/2 bytes, e.g. 460800 for 640 by 480; shorter
        // frames are refused before YuvImage sees them.
        if (w <= 0 || h <= 0 || yuv.length < w * h * 3 / 2) {
            return false;
        }
        // Frames arrive as NV21; the picture is written as JPEG at the frame's own size.
        YuvImage image = new YuvImage(yuv, ImageFormat.NV21, w, h, null);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Fixed JPEG quality of 90.
            return image.compressToJpeg(new Rect(0, 0, w, h), 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Records a screen's frames (and audio) to path until stopRecord.
     */
    public void startRecord(String path, int screen, int width, int height, float scale) {
        // A second start while recording is ignored without any callback.
        if (recording != null || !valid(screen)) return;
        try {
            // Opening truncates an existing file; if opening fails the record callback hears error
            // -1 for the screen.
            recording = new FileOutputStream(path);
            recordPath = path;
            recordScreen = screen;
            if (recordCallback != null) recordCallback.onRecordStart();
        } catch (IOException e) {
            if (recordCallback != null) recordCallback.onRecordError(-1, screen);
        }
    }

    public void recordWithAudio(boolean withAudio) {
        recordAudio = withAudio;
    }

    public void writeAudioFrame(byte[] data) {
        // Audio bytes go into the same stream as frames, interleaved in arrival order.
        if (recording != null && recordAudio && data != null) {
            try {
                recording.write(data);
            } catch (IOException e) {
                stopRecord(false);
            }
        }
    }

    public boolean isRecording() {
        return recording != null;
    }

    /**
     * Ends the recording; keep false deletes the file.
     */
    public void stopRecord(boolean keep) {
        // Not recording makes this a no-op, so destroy can call it freely.
        if (recording == null) return;
        boolean ok = true;
        try {
            recording.close();
        } catch (IOException e) {
            ok = false;
        }
        // Cleared even when close failed, so a new recording can start.
        recording = null;
        if (!keep) {
            new java.io.File(recordPath).delete();
        }
        // The result is true only when the stream closed and the file was kept; a deleted
        // recording reports false.
        if (recordCallback != null) recordCallback.onRecordFinish(recordPath, ok && keep);
    }

    // ---- teardown ----

    public void destroy() {
        // Keep is true, so a recording running at teardown leaves its file in place.
        stopRecord(true);
        cleanTexture();
        removeImageTexture(0);
    }

    public void DirectDestroy() {
        destroy();
    }
}
