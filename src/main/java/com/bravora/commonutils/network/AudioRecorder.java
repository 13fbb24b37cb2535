package com.bravora.commonutils.network;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.app.jagles.codec.AudioEncoder;
import com.bravora.commonutils.utils.FileUtil;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the phone's microphone for a voice reply: 8000 Hz mono 16-bit PCM into the audio cache
 * file "PushAudioRecord.pcm" (replaced by each take), on a thread of its own, until stopped; or,
 * made by create, a tone's take at its own rate, kept in the temp folder.
 */
public final class AudioRecorder {

    /** The take's file in the audio cache folder. */
    public static final String RECORD_FILE = "PushAudioRecord.pcm";

    private static final int SAMPLE_RATE = 8000;
    private static AudioRecorder instance;

    private volatile boolean recording;
    private Thread thread;
    private int sampleRate = SAMPLE_RATE;
    private boolean saveFile;

    private AudioRecorder() {
    }

    /** A recorder of its own at this sample rate (a tone's take: see setSaveFile). */
    public static AudioRecorder create(int sampleRate) {
        AudioRecorder recorder = new AudioRecorder();
        recorder.sampleRate = sampleRate;
        return recorder;
    }

    /**
     * Keeps the take as a tone in the temp folder: "PushAudioRecord.pcm" while recording, and on
     * release its WAV ("PushAudioRecord.wav") and AAC ("PushAudioRecord.aac", ADTS frames).
     */
    public void setSaveFile(boolean saveFile) {
        this.saveFile = saveFile;
    }

    public void start() {
        startRecord();
    }

    /** Ends the take; a saved one is then wrapped as WAV and encoded to AAC before this returns. */
    public void release() {
        stopRecord();
        String pcm = FileUtil.getTempPath("PushAudioRecord.pcm");
        if (!saveFile || !new java.io.File(pcm).exists()) {
            return;
        }
        String wav = FileUtil.getTempPath("PushAudioRecord.wav");
        try (FileOutputStream aac = new FileOutputStream(FileUtil.getTempPath("PushAudioRecord.aac"))) {
            pcmToWav(pcm, wav, 1024, sampleRate);
            android.media.MediaFormat format = android.media.MediaFormat.createAudioFormat(
                    android.media.MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 1);
            format.setInteger(android.media.MediaFormat.KEY_BIT_RATE, 16 * sampleRate);
            format.setInteger(android.media.MediaFormat.KEY_AAC_PROFILE,
                    android.media.MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            AudioEncoder encoder = AudioEncoder.create(false, wav, android.media.MediaFormat.MIMETYPE_AUDIO_AAC, format);
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            encoder.setCallback(new AudioEncoder.EncoderCallback() {
                @Override
                public void onData(byte[] data) {
                    byte[] header = new byte[7];
                    // ADTS sample rate index: the rate's place in the ADTS table (11, 8000 Hz, if not in it)
                    int index = java.util.Arrays.asList(96000, 88200, 64000, 48000, 44100, 32000, 24000,
                            22050, 16000, 12000, 11025, 8000, 7350).indexOf(sampleRate);
                    encoder.fillAdtsHeader(header, header.length + data.length, 2, index < 0 ? 11 : index, 1);
                    try {
                        aac.write(header);
                        aac.write(data);
                    } catch (IOException e) {
                        encoder.stop();
                    }
                }

                @Override
                public boolean isDurationExceeded(long pts) {
                    return false;
                }

                @Override
                public void onComplete() {
                    done.countDown();
                }

                @Override
                public void onRecordFailed() {
                    done.countDown();
                }
            });
            encoder.start();
            done.await(10, java.util.concurrent.TimeUnit.SECONDS);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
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
            int size = Math.max(AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), 1024);
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            try (FileOutputStream out = new FileOutputStream(saveFile ? FileUtil.getTempPath("PushAudioRecord.pcm")
                    : FileUtil.getAudioCachePath(RECORD_FILE))) {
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

    /**
     * Wraps a mono 16-bit PCM file as a WAV file (a 44-byte RIFF header before the samples),
     * copying bufferSize bytes at a time.
     */
    public static void pcmToWav(String pcmPath, String wavPath, int bufferSize, int sampleRate) throws IOException {
        long dataLength = new java.io.File(pcmPath).length();
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt((int) (dataLength + 36)).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(sampleRate)
                .putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt((int) dataLength);
        try (java.io.FileInputStream in = new java.io.FileInputStream(pcmPath);
             FileOutputStream out = new FileOutputStream(wavPath)) {
            out.write(header.array());
            byte[] buffer = new byte[bufferSize];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
