package com.bravora.commonutils.network;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.bravora.commonutils.utils.FileUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the phone's microphone for a voice reply: 8000 Hz mono 16-bit PCM into the audio cache
 * file "PushAudioRecord.pcm" (replaced by each take), on a thread of its own, until stopped.
 */
public final class AudioRecorder {

    /** The take's file in the audio cache folder. */
    public static final String RECORD_FILE = "PushAudioRecord.pcm";

    private static final int SAMPLE_RATE = 8000;
    private static AudioRecorder instance;

    private volatile boolean recording;
    private Thread thread;

    private AudioRecorder() {
    }

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    /** Starts a new take (the record permission is asked for before). */
    @SuppressLint("MissingPermission")
    public synchronized void startRecord() {
        stopRecord();
        recording = true;
        thread = new Thread(() -> {
            int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), 1024);
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            try (FileOutputStream out = new FileOutputStream(FileUtil.getAudioCachePath(RECORD_FILE))) {
                record.startRecording();
                byte[] buffer = new byte[size];
                while (recording) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        out.write(buffer, 0, read);
                    } else if (read < 0) {
                        break;
                    }
                }
            } catch (IOException | IllegalStateException ignored) {
                // a take that cannot be written ends here
            } finally {
                if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    record.stop();
                }
                record.release();
                recording = false;
            }
        }, "voice-reply-recorder");
        thread.start();
    }

    public boolean isRecording() {
        return recording;
    }

    /** Ends the take; its file is complete when this returns. */
    public synchronized void stopRecord() {
        recording = false;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        thread = null;
    }
}
