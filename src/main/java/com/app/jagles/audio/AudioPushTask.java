package com.app.jagles.audio;

import com.dalvafen.bussiness.connection.listener.EventListener;
import com.dalvafen.bussiness.core.channel.ChannelHost;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pushes an audio file (a tone for the device to sound) to a device over its channel, a block of
 * bufferSize bytes at a time, on a thread of its own; tells its listener whether every block went.
 * Each block goes with the header {audio type, block length, tone index, target type}.
 */
public class AudioPushTask {

    /** Told once the push ended: true when every block was sent. */
    public interface OnResultListener {
        void onResult(boolean success);
    }

    private final ChannelHost host;
    private final String path;
    private final int bufferSize;
    private final int audioType;
    private final int toneIndex;
    private final int targetType;
    private final int channel;
    private volatile boolean stopped;
    private OnResultListener listener;
    /** The listener the connector sends each block with; the push reads no answer of the device. */
    private final EventListener answers = new EventListener() {
        @Override
        public void onVconData(String json, int ts) {
        }

        @Override
        public void onVconDataResend(int streamAlias, int timeout, int count, int ts, int backTs, int tsMs) {
        }
    };

    private AudioPushTask(Builder builder) {
        host = builder.host;
        path = builder.path;
        bufferSize = builder.bufferSize;
        audioType = builder.audioType;
        toneIndex = builder.toneIndex;
        targetType = builder.targetType;
        channel = builder.channel;
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    /** Starts the push on a thread of its own. */
    public void start() {
        new Thread(this::push, "AudioPushTask").start();
    }

    /** Stops the push after the block on its way; the listener is then not told. */
    public void stop() {
        stopped = true;
    }

    private void push() {
        boolean success = true;
        try (InputStream in = new FileInputStream(path)) {
            byte[] block = new byte[bufferSize];
            int read;
            while (!stopped && (read = in.read(block)) > 0) {
                byte[] data = read == block.length ? block : java.util.Arrays.copyOf(block, read);
                if (host.sendDataToChannel(new int[]{audioType, read, toneIndex, targetType}, data, channel, answers) < 0) {
                    success = false;
                    break;
                }
            }
        } catch (IOException e) {
            success = false;
        }
        OnResultListener l = listener;
        if (!stopped && l != null) {
            l.onResult(success);
        }
    }

    /** Builds a push of a file to a device. */
    public static class Builder {
        private final ChannelHost host;
        private final String path;
        private final int bufferSize;
        private int audioType;
        private int toneIndex;
        private int targetType;
        private int channel;

        public Builder(ChannelHost host, String path, int bufferSize) {
            this.host = host;
            this.path = path;
            this.bufferSize = bufferSize;
        }

        public Builder setAudioType(int audioType) {
            this.audioType = audioType;
            return this;
        }

        public Builder setToneIndex(int toneIndex) {
            this.toneIndex = toneIndex;
            return this;
        }

        public Builder setTargetType(int targetType) {
            this.targetType = targetType;
            return this;
        }

        public Builder setChannel(int channel) {
            this.channel = channel;
            return this;
        }

        public AudioPushTask build() {
            return new AudioPushTask(this);
        }
    }
}
