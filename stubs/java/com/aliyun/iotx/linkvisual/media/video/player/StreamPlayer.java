// Stand-in for the Aliyun LinkVisual media SDK (not served by any registry): the part its live
// and recording players share.
package com.aliyun.iotx.linkvisual.media.video.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.iotx.linkvisual.media.video.PlayerException;
import com.aliyun.iotx.linkvisual.media.video.beans.Yuv420pFrame;
import com.aliyun.iotx.linkvisual.media.video.listener.OnCompletionListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnErrorListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnExternalRenderListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPlayerStateChangedListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPreparedListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnRenderedFirstFrameListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Plays an {@code rtmp://host[:port]/app/stream?token} address from a stream server. The player
 * connects, asks for the stream with one line {@code PLAY /app/stream?token}, and reads the
 * answer line ({@code OK width height}, or {@code ERR reason}); then frames follow, each an
 * 8-byte timestamp (ms), a 4-byte length and that many bytes of YUV 4:2:0 picture; a length of
 * -1 ends the stream. Decoded frames are handed over through {@link #getYuvFrame()}; listeners are
 * called on the main thread. Play states: 1 idle, 2 buffering, 3 playing, 4 ended or paused.
 */
public abstract class StreamPlayer {

    public static final int STATE_IDLE = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_ENDED = 4;

    private static final int DEFAULT_PORT = 1935;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String dataSource;
    private volatile int playState = STATE_IDLE;
    private volatile Socket socket;
    private volatile DataInputStream input;
    private volatile boolean paused;
    private volatile int videoWidth;
    private volatile int videoHeight;
    private volatile Yuv420pFrame lastFrame;
    private volatile long firstTimestamp = -1;
    private volatile long lastTimestamp;
    private volatile float volume = 1f;
    private boolean forceIFrame;
    private boolean useExternalRender;
    private OutputStream recording;
    private long recordingStart;
    private long recordingLast;

    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnPlayerStateChangedListener onPlayerStateChangedListener;
    private OnRenderedFirstFrameListener onRenderedFirstFrameListener;
    private OnExternalRenderListener onExternalRenderListener;
    private OnCompletionListener onCompletionListener;

    public void setDataSource(String url) {
        this.dataSource = url;
    }

    /**
     * Connects to the stream server in the background; {@link OnPreparedListener} is told once
     * the server accepted the stream, {@link OnErrorListener} otherwise.
     */
    public void prepare() {
        final String url = dataSource;
        closeSocket();
        setState(STATE_BUFFERING);
        Thread thread = new Thread(() -> connect(url), "StreamPlayer-prepare");
        thread.setDaemon(true);
        thread.start();
    }

    private void connect(String url) {
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (host == null) {
                throw new IOException("no host in " + url);
            }
            int port = uri.getPort() > 0 ? uri.getPort() : DEFAULT_PORT;
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), 10000);
            socket = s;
            String path = uri.getEncodedPath() + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
            OutputStream out = s.getOutputStream();
            out.write(("PLAY " + path + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            InputStream in = s.getInputStream();
            String answer = readLine(in);
            if (answer == null || !answer.startsWith("OK")) {
                closeSocket();
                fail(PlayerException.SUB_CODE_REFUSED, "stream refused: " + answer);
                return;
            }
            String[] parts = answer.trim().split("\\s+");
            if (parts.length >= 3) {
                videoWidth = Integer.parseInt(parts[1]);
                videoHeight = Integer.parseInt(parts[2]);
            }
            input = new DataInputStream(in);
            main.post(() -> {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            });
        } catch (IOException | RuntimeException e) {
            closeSocket();
            fail(PlayerException.SUB_CODE_CONNECT, String.valueOf(e.getMessage()));
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            line.append((char) c);
        }
        return c == -1 && line.length() == 0 ? null : line.toString();
    }

    /**
     * Starts (or, after {@link #pause()}, resumes) delivering frames.
     */
    public void start() {
        if (paused) {
            paused = false;
            setState(STATE_READY);
            return;
        }
        final DataInputStream in = input;
        if (in == null) {
            return;
        }
        Thread thread = new Thread(() -> readFrames(in), "StreamPlayer-read");
        thread.setDaemon(true);
        thread.start();
    }

    private void readFrames(DataInputStream in) {
        boolean first = true;
        try {
            while (true) {
                long timestamp = in.readLong();
                int length = in.readInt();
                if (length < 0) {
                    setState(STATE_ENDED);
                    main.post(() -> {
                        if (onCompletionListener != null) {
                            onCompletionListener.onCompletion();
                        }
                    });
                    closeSocket();
                    return;
                }
                byte[] data = new byte[length];
                in.readFully(data);
                if (paused) {
                    continue;
                }
                if (firstTimestamp < 0) {
                    firstTimestamp = timestamp;
                }
                lastTimestamp = timestamp;
                lastFrame = new Yuv420pFrame(videoWidth, videoHeight, data);
                writeRecording(data, timestamp);
                if (first) {
                    first = false;
                    setState(STATE_READY);
                    main.post(() -> {
                        if (onRenderedFirstFrameListener != null) {
                            onRenderedFirstFrameListener.onRenderedFirstFrame();
                        }
                    });
                }
                if (useExternalRender && onExternalRenderListener != null) {
                    final int w = videoWidth;
                    final int h = videoHeight;
                    main.post(() -> {
                        if (onExternalRenderListener != null) {
                            onExternalRenderListener.onVideoFrameUpdate(w, h, timestamp);
                        }
                    });
                }
            }
        } catch (IOException e) {
            // A stop() closes the socket on purpose; anything else lost the stream.
            if (socket != null) {
                closeSocket();
                fail(PlayerException.SUB_CODE_STREAM_LOST, String.valueOf(e.getMessage()));
            }
        }
    }

    private synchronized void writeRecording(byte[] data, long timestamp) {
        if (recording == null) {
            return;
        }
        try {
            recording.write(data);
            if (recordingStart < 0) {
                recordingStart = timestamp;
            }
            recordingLast = timestamp;
        } catch (IOException e) {
            recording = null;
        }
    }

    private void fail(int subCode, String message) {
        setState(STATE_IDLE);
        final PlayerException error = new PlayerException(subCode, message);
        main.post(() -> {
            if (onErrorListener != null) {
                onErrorListener.onError(error);
            }
        });
    }

    private void setState(final int state) {
        if (playState == state) {
            return;
        }
        playState = state;
        main.post(() -> {
            if (onPlayerStateChangedListener != null) {
                onPlayerStateChangedListener.onPlayerStateChange(state);
            }
        });
    }

    private void closeSocket() {
        Socket s = socket;
        socket = null;
        input = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void pause() {
        if (playState == STATE_READY) {
            paused = true;
            setState(STATE_ENDED);
        }
    }

    public void stop() {
        paused = false;
        closeSocket();
        stopRecordingContent();
        setState(STATE_IDLE);
    }

    public void release() {
        stop();
        onPreparedListener = null;
        onErrorListener = null;
        onPlayerStateChangedListener = null;
        onRenderedFirstFrameListener = null;
        onExternalRenderListener = null;
        onCompletionListener = null;
    }

    public int getPlayState() {
        return playState;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * The latest frame, null before the first.
     */
    public Yuv420pFrame getYuvFrame() {
        return lastFrame;
    }

    /**
     * Milliseconds played since the first frame.
     */
    public long getCurrentPosition() {
        return firstTimestamp < 0 ? 0 : lastTimestamp - firstTimestamp;
    }

    public void setVolume(float volume) {
        // The volume is only stored here, because this stub decodes no audio; the SDK's player
        // applies it to the sound of the stream.
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void setForceIFrame(boolean forceIFrame) {
        this.forceIFrame = forceIFrame;
    }

    public void setUseExternalRender(boolean useExternalRender) {
        this.useExternalRender = useExternalRender;
    }

    /**
     * Writes the latest frame (raw YUV 4:2:0) to the file; false before the first frame or when
     * the file can't be written.
     */
    public boolean snapShotToFile(File file) {
        Yuv420pFrame frame = lastFrame;
        if (frame == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(frame.getDirectBuffer().array());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Appends every following frame to the file until {@link #stopRecordingContent()}.
     */
    public synchronized boolean startRecordingContent(File file) {
        if (recording != null || playState != STATE_READY) {
            return false;
        }
        try {
            recording = new FileOutputStream(file);
            recordingStart = -1;
            recordingLast = -1;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized boolean stopRecordingContent() {
        if (recording == null) {
            return false;
        }
        try {
            recording.close();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            recording = null;
        }
    }

    /**
     * Milliseconds of stream in the current recording.
     */
    public synchronized long getCurrentRecordingContentDuration() {
        return recordingStart < 0 ? 0 : recordingLast - recordingStart;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnPlayerStateChangedListener(OnPlayerStateChangedListener listener) {
        this.onPlayerStateChangedListener = listener;
    }

    public void setOnRenderedFirstFrameListener(OnRenderedFirstFrameListener listener) {
        this.onRenderedFirstFrameListener = listener;
    }

    public void setOnExternalRenderListener(OnExternalRenderListener listener) {
        this.onExternalRenderListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }
}
