// Stand-in for the native audio-processing library (echo cancellation) behind moduleaudio's AudProcessor.
package com.dalvafen.moduleaudio.core;

import java.util.Arrays;

/**
 * The audio processor of the echo test: configured with an {@link AudConfig}, started with a
 * frame size, it takes 16-bit PCM frames and gives back the processed frames. No echo-cancelling
 * engine is part of this build, so frames come back unchanged; config/start/stop out of order
 * answer -1.
 */
public final class AudProcessor {

    private static final AudProcessor INSTANCE = new AudProcessor();

    private AudConfig config;
    private int frameSize;
    private boolean started;

    private AudProcessor() {
    }

    /** The single processor. */
    public static AudProcessor a() {
        return INSTANCE;
    }

    public String getVersion() {
        return "AudProcessor 1.0 (pass-through)";
    }

    /** Takes the settings for the next start; 0 on success, -1 without settings or while running. */
    public synchronized int config(AudConfig audConfig) {
        if (audConfig == null || started) {
            return -1;
        }
        config = audConfig;
        return 0;
    }

    /** Starts with frames of {@code frameSize} bytes; 0 on success, -1 unconfigured or bad size. */
    public synchronized int start(int frameSize) {
        if (config == null || frameSize <= 0 || frameSize % 2 != 0) {
            return -1;
        }
        this.frameSize = frameSize;
        started = true;
        return 0;
    }

    /** The processed copy of one PCM frame; when not started the frame itself, untouched. */
    public synchronized byte[] process(byte[] data) {
        if (!started || data == null) {
            return data;
        }
        return Arrays.copyOf(data, data.length);
    }

    /** Stops; 0 when it was running, -1 otherwise. The settings are dropped. */
    public synchronized int stop() {
        int ret = started ? 0 : -1;
        started = false;
        config = null;
        frameSize = 0;
        return ret;
    }
}
