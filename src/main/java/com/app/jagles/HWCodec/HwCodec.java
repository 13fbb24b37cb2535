/*
 * Decodes an H.264 stream without an output surface. prepare creates the decoder, configure sets
 * the size and starts it, and queueFrame feeds one frame and then drains every picture already
 * decoded. The ready flag gates queueFrame: configure sets it, and fail or release clears it.
 * updateData leaves a path in pendingSnapshot, and the decode loop uses it on the next picture,
 * turning it from flexible YUV into NV21 and then JPEG. The static helpers search the platform
 * codec list to tell callers which sizes the hardware decodes.
 */
package com.app.jagles.HWCodec;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaPlayer;

import com.bravora.commonutils.pojo.Size;
import com.dalvafen.bussiness.command.PlayStateListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Hardware H.264 decoding through MediaCodec for HardwareVideoPlayer: prepare, configure for a
 * size, queue frames; the first decoded picture reports onReady, errors go to the error listener,
 * and updateData asks for the next picture to be saved as a snapshot.
 */
public class HwCodec {

    private static final String MIME = "video/avc";

    /**
     * Rotation of the decoded picture, in degrees.
     */
    public int rotation;

    private MediaCodec codec;
    private int width;
    private int height;
    /**
     * Volatile because isReady and isBusy can be read from other threads; busy is true only while
     * queueFrame is inside the codec.
     */
    private volatile boolean ready;
    private volatile boolean busy;
    /**
     * Reset by each configure, so the first picture after every configure is reported exactly
     * once.
     */
    private boolean reported;
    /**
     * Counts queued frames to build presentation times.
     */
    private long frameIndex;
    /**
     * Null means no snapshot is wanted; saveSnapshot clears it as soon as it takes the path.
     */
    private String pendingSnapshot;
    private int pendingScreen;

    private SurfaceTexture.OnFrameAvailableListener listener;
    private PlayStateListener playStateListener;
    private MediaPlayer.OnErrorListener errorListener;
    private CodecCallback codecCallback;

    /**
     * Returns the video capabilities of the first non-encoder in the regular codec list that lists
     * this MIME type, or null when there is none or the lookup throws.
     */
    private static MediaCodecInfo.VideoCapabilities capabilities() {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder()) continue;
                for (String type : info.getSupportedTypes()) {
                    if (MIME.equalsIgnoreCase(type)) {
                        return info.getCapabilitiesForType(MIME).getVideoCapabilities();
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    /**
     * The largest size this device decodes in hardware, or null when it has no H.264 decoder.
     */
    public static Size getPreferredSize() {
        MediaCodecInfo.VideoCapabilities caps = capabilities();
        if (caps == null) return null;
        // The upper bounds of the width range and the height range, each taken on its own.
        return new Size(caps.getSupportedWidths().getUpper(), caps.getSupportedHeights().getUpper());
    }

    public static boolean isSizeSupported(int width, int height) {
        MediaCodecInfo.VideoCapabilities caps = capabilities();
        return caps != null && caps.isSizeSupported(width, height);
    }

    /**
     * Creates the decoder; isReady stays false until configure.
     */
    public void prepare() {
        // Calling prepare again does nothing. On failure it reports code -1 and leaves codec null,
        // so configure then throws.
        if (codec != null) return;
        try {
            codec = MediaCodec.createDecoderByType(MIME);
        } catch (IOException | RuntimeException e) {
            codec = null;
            fail(-1);
        }
    }

    public void configure(int width, int height, boolean keyFrame) throws IOException {
        if (codec == null) {
            throw new IOException("decoder not prepared");
        }
        this.width = width;
        this.height = height;
        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        // Flexible YUV lets getOutputImage hand back planes that toNv21 can read by stride.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        try {
            codec.configure(format, null, null, 0);
            codec.start();
            ready = true;
            reported = false;
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

    /**
     * Decodes one frame; pictures that come out are handed on (snapshot, first-picture report).
     */
    public void queueFrame(byte[] data, int length) {
        if (!ready || codec == null) return;
        busy = true;
        try {
            // Waits up to 10 ms for an input buffer; if none is free, the frame is dropped, but
            // output is still drained below.
            int in = codec.dequeueInputBuffer(10000);
            if (in >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(in);
                buffer.clear();
                buffer.put(data, 0, Math.min(length, buffer.remaining()));
                // After clear(), remaining equals capacity, so both min values agree. Frames are
                // spaced 40000 µs apart, so the frame at index 2 gets 80000 µs.
                codec.queueInputBuffer(in, 0, Math.min(length, buffer.capacity()), frameIndex++ * 40000L, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int out;
            // A timeout of 0 drains only what is ready; negative results such as try-again or
            // format-changed end the loop.
            while ((out = codec.dequeueOutputBuffer(info, 0)) >= 0) {
                // The image must be read before releaseOutputBuffer, because the buffer is handed
                // back to the codec after that.
                if (pendingSnapshot != null) {
                    saveSnapshot(codec.getOutputImage(out));
                }
                // false because there is no surface to render to.
                codec.releaseOutputBuffer(out, false);
                if (!reported) {
                    reported = true;
                    if (codecCallback != null) codecCallback.onReady();
                    if (playStateListener != null) playStateListener.onPlayStatus(true, 0, 0);
                }
                // null is passed because no SurfaceTexture exists here; the listener only learns
                // that a picture came out.
                if (listener != null) listener.onFrameAvailable(null);
            }
        } catch (RuntimeException e) {
            // Any codec exception reports -2 and clears ready, so later queueFrame calls return at
            // once.
            fail(-2);
        } finally {
            busy = false;
        }
    }

    private void saveSnapshot(Image image) {
        // The path is taken and cleared first, so one request gets one attempt even if writing
        // fails.
        String path = pendingSnapshot;
        pendingSnapshot = null;
        if (image == null) return;
        boolean ok;
        try (FileOutputStream out = new FileOutputStream(path)) {
            byte[] nv21 = toNv21(image);
            ok = new YuvImage(nv21, ImageFormat.NV21, image.getWidth(), image.getHeight(), null)
                    .compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 90, out);
        } catch (IOException e) {
            ok = false;
        } finally {
            image.close();
        }
        // The same play-state listener gets the snapshot result, with the screen given to
        // updateData and -1 on failure.
        if (playStateListener != null) playStateListener.onPlayStatus(ok, pendingScreen, ok ? 0 : -1);
    }

    /**
     * Copies the Y plane pixel by pixel using each plane's row and pixel strides, then interleaves
     * V (plane 2) before U (plane 1) for each 2x2 block. For 1920x1080 this gives 2073600 +
     * 1036800 = 3110400 bytes.
     */
    private static byte[] toNv21(Image image) {
        int w = image.getWidth();
        int h = image.getHeight();
        byte[] out = new byte[w * h * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        int pos = 0;
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                out[pos++] = planes[0].getBuffer().get(row * planes[0].getRowStride() + col * planes[0].getPixelStride());
            }
        }
        for (int row = 0; row < h / 2; row++) {
            for (int col = 0; col < w / 2; col++) {
                out[pos++] = planes[2].getBuffer().get(row * planes[2].getRowStride() + col * planes[2].getPixelStride());
                out[pos++] = planes[1].getBuffer().get(row * planes[1].getRowStride() + col * planes[1].getPixelStride());
            }
        }
        return out;
    }

    /**
     * Reports MEDIA_ERROR_UNKNOWN with the code as extra: -1 when creation fails, -2 when decoding
     * fails.
     */
    private void fail(int code) {
        ready = false;
        if (errorListener != null) {
            errorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, code);
        }
    }

    /**
     * Asks for the next decoded picture to be saved to path (JPEG) for a screen.
     */
    public void updateData(String path, int screen) {
        pendingSnapshot = path;
        pendingScreen = screen;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * flush drops queued buffers but keeps the codec started, so queueFrame can go on.
     */
    public void stopDecoding() {
        if (codec != null && ready) {
            try {
                codec.flush();
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Errors from stop are ignored so that release still runs; setting codec to null lets prepare
     * create a new decoder.
     */
    public void release() {
        ready = false;
        if (codec != null) {
            try {
                codec.stop();
            } catch (RuntimeException ignored) {
            }
            codec.release();
            codec = null;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setListener(SurfaceTexture.OnFrameAvailableListener listener) {
        this.listener = listener;
    }

    public void setPlayStateListener(PlayStateListener listener) {
        playStateListener = listener;
    }

    public void setErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setCodecCallback(CodecCallback callback) {
        codecCallback = callback;
    }
}
