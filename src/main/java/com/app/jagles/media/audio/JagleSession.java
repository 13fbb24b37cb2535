package com.app.jagles.media.audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.InputStream;

/**
 * Microphone capture for talking to a device: 16-bit mono PCM at the device's sample rate,
 * read in chunks by the talk loop. Capture runs while the session is enabled (start) and is
 * held (setEnabled(false)) without closing the microphone.
 */
public class JagleSession {

    private final int sampleRate;
    private AudioRecord record;
    private byte[] chunk;
    private volatile boolean enabled = true;

    private JagleSession(int sampleRate) {
        this.sampleRate = sampleRate > 0 ? sampleRate : 8000;
    }

    /**
     * A session for the given sample rate (8000 when it is not known yet).
     */
    public static JagleSession create(int sampleRate) {
        return new JagleSession(sampleRate);
    }

    /**
     * Opens the microphone and starts capturing.
     */
    @SuppressLint("MissingPermission")
    public synchronized void open() {
        if (record != null) {
            return;
        }
        int min = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        int size = Math.max(min, sampleRate / 25 * 2);
        chunk = new byte[sampleRate / 25 * 2];
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        if (record.getState() == AudioRecord.STATE_INITIALIZED) {
            record.startRecording();
        }
    }

    /**
     * Stops capturing and lets the microphone go.
     */
    public synchronized void close() {
        if (record != null) {
            if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                record.stop();
            }
            record.release();
            record = null;
        }
    }

    /**
     * The capture as a stream, for a loop that sends it: each read gives what the microphone took
     * (waiting while capture is held), -1 once the microphone is closed or does not capture.
     */
    public InputStream stream() {
        return new InputStream() {
            private byte[] chunk = new byte[0];
            private int at;

            @Override
            public int read() {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) {
                while (at == chunk.length) {
                    synchronized (JagleSession.this) {
                        if (record == null || record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                            return -1;
                        }
                    }
                    byte[] next = JagleSession.this.read();
                    if (next != null) {
                        chunk = next;
                        at = 0;
                    }
                }
                int n = Math.min(length, chunk.length - at);
                System.arraycopy(chunk, at, buffer, offset, n);
                at += n;
                return n;
            }
        };
    }

    /**
     * Resumes capture after setEnabled(false).
     */
    public void start() {
        enabled = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The next captured chunk (40 ms), or null while capture is held or the microphone is not
     * open; a held session waits one chunk's time before answering.
     */
    public byte[] read() {
        AudioRecord current;
        synchronized (this) {
            current = record;
        }
        if (!enabled || current == null || current.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return null;
        }
        int n = current.read(chunk, 0, chunk.length);
        if (n <= 0) {
            return null;
        }
        byte[] out = new byte[n];
        System.arraycopy(chunk, 0, out, 0, n);
        return out;
    }
}
