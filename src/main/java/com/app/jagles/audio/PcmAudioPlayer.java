package com.app.jagles.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.app.jagles.codec.G711Encoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a voice clip on the phone's speaker, on a thread of its own: raw PCM (a take just recorded)
 * or, in global mode, a clip saved as G.711 A-law (decoded on the way). One clip at a time; the
 * callback hears on the main thread when a clip has played to its end.
 */
public class PcmAudioPlayer {

    /** Told when a clip has played to its end (not when it was stopped). */
    public interface PlayCallback {
        void onPlayComplete();
    }

    private final int sampleRate;
    private final int channelConfig;
    private final int encoding;
    private volatile boolean playing;
    private volatile Thread thread;

    public PcmAudioPlayer(int sampleRate, int channelConfig, int encoding) {
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.encoding = encoding;
    }

    /** Plays the stream (A-law when globalMode, else PCM) and closes it at the end. */
    public synchronized void play(boolean globalMode, InputStream in, PlayCallback callback) {
        stop();
        playing = true;
        thread = new Thread(() -> {
            int minBuffer = Math.max(AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding), 2048);
            AudioTrack track = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                    .setAudioFormat(new AudioFormat.Builder().setSampleRate(sampleRate)
                            .setChannelMask(channelConfig).setEncoding(encoding).build())
                    .setBufferSizeInBytes(minBuffer)
                    .build();
            boolean ended = false;
            try (InputStream stream = in) {
                track.play();
                byte[] buffer = new byte[1024];
                int read;
                while (playing && thread == Thread.currentThread() && (read = stream.read(buffer)) > 0) {
                    if (globalMode) {
                        byte[] pcm = G711Encoder.decode(buffer, read);
                        track.write(pcm, 0, pcm.length);
                    } else {
                        track.write(buffer, 0, read);
                    }
                }
                ended = playing && thread == Thread.currentThread();
            } catch (IOException ignored) {
                // a clip that cannot be read ends here
            } finally {
                track.stop();
                track.release();
                if (thread == Thread.currentThread()) {
                    playing = false;
                }
            }
            if (ended && callback != null) {
                new Handler(Looper.getMainLooper()).post(callback::onPlayComplete);
            }
        }, "pcm-player");
        thread.start();
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Stops the clip playing now, if any. */
    public synchronized void stop() {
        playing = false;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        thread = null;
    }
}
