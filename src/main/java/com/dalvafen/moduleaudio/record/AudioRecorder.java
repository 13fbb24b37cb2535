/*
 * Records microphone PCM with AudioRecord and hands each chunk to a listener from a background
 * thread. startRecording creates a RecordThread and then the AudioRecord. The thread loops until
 * asked to stop, reading 320-byte chunks while the shared recorder field is set and reading is
 * true, and writes each chunk to rec.pcm before passing it to the listener. stop ends the thread,
 * releases the recorder and any echo canceler, and drops the listener, so setListener must be
 * called again before a later start.
 */
package com.dalvafen.moduleaudio.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Environment;
import android.util.Log;

import java.util.Arrays;

import com.dalvafen.moduleaudio.PcmWriter;

/**
 * 音频录音
 *
 */
public class AudioRecorder {
    private static final String logTag = "a";

    /**
     * Used by start2, and sent to onData with every chunk even when startRecording was given
     * another rate.
     */
    public static int sampleRate = 8000;

    /**
     * Android提供的录音模块
     */
    private AudioRecord recorder;
    /**
     * 录音时的数据监听回调
     */
    private DataListener listener;
    /**
     * 回音消除
     */
    private AcousticEchoCanceler echoCanceler;
    /**
     * 是否开始录音
     */
    private boolean started = false;
    /**
     * 是否获取录音数据
     */
    private boolean reading = false;
    /**
     * 最小缓冲区大小
     */
    private int minBufferSize;
    private RecordThread recordThread;

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    /**
     * 开始录音
     */
    public boolean start2() {
        return startRecording(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    }

    /**
     * 开始录音
     * @param source  音频来源
     * @param rate  采样率
     * @param channelConfig  单声道或双声道
     * @param format  采样数据格式
     */
    public boolean startRecording(int source, int rate, int channelConfig, int format) {
        // A second start while recording returns false and leaves the running session alone.
        if (started) {
            return false;
        }

        minBufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, format);
        if (minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            return false;
        }

        // The thread starts before the AudioRecord exists and loops without reading until recorder
        // is set and reading is true.
        if (recordThread == null) {
            recordThread = new RecordThread();
            new Thread(recordThread).start();
        }

        // Twice the minimum size, so a minimum of 640 bytes gives a 1280-byte buffer.
        recorder = new AudioRecord(source, rate, channelConfig, format, minBufferSize * 2);
        // On failure the thread is stopped and started stays false, so a later call can try again.
        if (recorder.getState() == AudioRecord.STATE_UNINITIALIZED) {
            recorder.release();
            recorder = null;
            if (recordThread != null) {
                recordThread.requestStop();
                recordThread = null;
            }
            return false;
        }
        recorder.startRecording();

        started = true;
        reading = true;
        Log.e(logTag, "min buffer size: " + minBufferSize);
        return true;
    }

    /**
     * 停止录音
     */
    public void stop() {
        if (!started) {
            return;
        }

        if (recordThread != null) {
            recordThread.requestStop();
            recordThread = null;
        }

        if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            reading = false;
        }
        recorder.release();

        if (echoCanceler != null) {
            echoCanceler.release();
            echoCanceler = null;
        }

        recorder = null;
        started = false;
        listener = null;
    }

    public interface DataListener {
        void onData(byte[] data, int sampleRate);
    }

    private class RecordThread implements Runnable {
        /**
         * 320 bytes of 16-bit mono hold 160 samples, which is 20 ms at 8000 Hz.
         */
        private byte[] buffer = new byte[320];
        /**
         * volatile so that a requestStop made on another thread is seen by the loop.
         */
        private volatile boolean stopRequested = false;
        private int lastReadSize;
        /**
         * Each new RecordThread rewrites rec.pcm with the raw microphone chunks.
         */
        private PcmWriter pcmWriter = new PcmWriter(Environment.getExternalStorageDirectory().getAbsolutePath() + "/EchoTest", "rec.pcm", false);

        public void requestStop() {
            stopRequested = true;
        }

        @Override
        public void run() {
            while (!stopRequested) {
                // Copied into a local so that a stop nulling recorder between the check and the
                // read cannot make this call fail on null.
                AudioRecord rec = recorder;
                if (rec != null && reading) {
                    lastReadSize = rec.read(buffer, 0, buffer.length);

                    // Negative error codes and reads of 0 bytes skip the chunk.
                    if (lastReadSize > 0 && lastReadSize != AudioRecord.ERROR_INVALID_OPERATION && lastReadSize != AudioRecord.ERROR_BAD_VALUE
                            && lastReadSize != AudioRecord.ERROR) {
                        // A full read passes the reused buffer itself, so the next read overwrites
                        // what the writer and listener got. A short read of, say, 200 bytes gets
                        // its own 200-byte copy.
                        byte[] data = lastReadSize == buffer.length ? buffer : Arrays.copyOf(buffer, lastReadSize);
                        if (pcmWriter != null) {
                            pcmWriter.write(data);
                        }
                        if (listener != null) {
                            listener.onData(data, sampleRate);
                        }
                    }
                }
            }
            if (pcmWriter != null) {
                pcmWriter.close();
                pcmWriter = null;
            }
        }
    }
}
