package com.dalvafen.bussiness.device;

import com.dalvafen.bussiness.command.PlayStateListener;
import com.dalvafen.bussiness.command.RecordListener;
import com.dalvafen.bussiness.player.callback.FrameProcessor;
import com.dalvafen.bussiness.player.callback.PlayerCallback;
import com.bravora.commonutils.pojo.Size;

/**
 * Control object returned by Player.bindSurfaceView2 and ensureSurface. The base implementations
 * of both return null.
 */
public interface PlayerControl {
    void setScreenCount(int count);

    void setBorderColor(int color);

    boolean isScreenReady(int screen);

    void setPageSwipeEnabled(boolean isEnable);

    void setScreenReady(int screen);

    void setTextureVerticalOffset(float offset, int time);

    void setDoubleTapSplitEnabled(boolean isEnable);

    void setDisplayMode(int mode);

    void setCaptureCallback(PlayStateListener l);

    void cleanTexture();

    void setScaleEnabled(boolean isEnable);

    void setSplit(int split);

    void enableRender();

    /** Stops drawing frames until enableRender (or a display mode that draws) turns it on again. */
    void disableRender();

    void setBorderColor(int color, int width);

    void setReversed(boolean isReversed);

    void setAspect(int aspect);

    void hideLoading(int screen);

    void setKeepAspectEnabled(boolean enable, int screen);

    void setExternalZoom(boolean isEnable);

    void stopRecord(boolean keep);

    int getDisplayMode();

    void setForcePlay(boolean isEnable);

    void setPresetScales(float[] values);

    void setScaleAllowed(boolean enabled);

    void setTimeout(int what);

    int getWindowSplitMode();

    boolean isKeepAspectEnabled(int index);

    void resetPosition(boolean animate, int screen);

    /**
     * Varargs, so callers may pass any number of float values, including none.
     */
    void setMatrixValues(int what, float... value);

    void setRecordCallback(RecordListener l);

    void setFrameProcessor(FrameProcessor processor);

    void startRecord(String what, int mode, int orientation, boolean isFullScreen);

    boolean isReverseMode();

    void capture(String path, int width, int height);

    void setPlayerCallback(PlayerCallback callback);

    void startRecord(String path, int screen);

    void startLocalPlay(String restart, int decode, int port);

    boolean isMuted();

    boolean isRecording();

    void showLoading(int index);

    void recordWithAudio(boolean withAudio);

    /**
     * Takes the frame size, six floats, an int, then a data buffer with its length and a flag.
     */
    void renderFrame(int width, int height, float m,
                     float n, float o, float p,
                     float q, float r, int i,
                     byte[] data, int len, boolean isEnable);

    /**
     * Returns the same Size type that DevicePlayer keeps per index in mSizes.
     */
    Size getVideoSize(int index);

    void setForceTextureRatio(float value);

    boolean enableAutoAnimation(boolean isEnable);

    boolean isAutoAnimating();

    /** How many input locks the player holds now (a layout or zoom animation under way); 0 when free. */
    int getLockCount();

    /**
     * Shows or hides the channel labels over a multi-channel picture; the renderer draws no such
     * labels, so a controller without them keeps its picture as it is.
     */
    default void setChannelBarVisible(boolean visible) {
    }
}
