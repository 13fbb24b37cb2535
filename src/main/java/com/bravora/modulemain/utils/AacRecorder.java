/*
 * Records audio in two passes on AudioEncoder and hands back an AAC file. In the first pass the
 * encoder runs in the mode where isDecoding() holds, and EncodeCallback writes the raw PCM it
 * receives to a fixed file. When that pass completes, the PCM is resampled to 8000 or 16000 Hz,
 * reduced to one channel and wrapped as WAV. After a 300 ms delay on the main thread, a second
 * encoder is created in encoding mode from the WAV with an AAC format. The same callback then
 * writes each AAC frame behind a 7-byte ADTS header, gives the AAC path to RecordListener and
 * closes the stream 200 ms later. Both passes share the recorder field, the output stream and the
 * byte counter.
 */
package com.bravora.modulemain.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import com.app.jagles.codec.AudioEncoder;
import com.app.jagles.codec.Resampler;
import com.bravora.commonutils.network.AudioRecorder;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.TrackUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AacRecorder {

    /**
     * Shared by both passes: StartEncodeTask replaces it for the AAC pass, and onRecordFailed and
     * CloseStreamTask set it to null, which makes onData and onComplete return early.
     */
    AudioEncoder recorder;
    RecordListener listener;
    /**
     * Bound to the main looper, so the delayed StartEncodeTask and CloseStreamTask run on the main
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Removes a file by path if it exists; any exception is printed and swallowed, so the caller
     * goes on either way.
     */
    final void deleteFile(String uri) {
        try {
            File file = new File(uri);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * The same path is kept in the callback and probed again by MediaExtractor in onComplete to
     * learn the source encoding, channel count and sample rate. A sample of 16000 gives 16000 Hz
     * output; any other value gives 8000 Hz.
     */
    public void startRecording(String tmpVoicePath, int sample) {
        recorder = AudioEncoder.create(true, tmpVoicePath, null, null);
        recorder.setCallback(new EncodeCallback(this, sample, tmpVoicePath));
        recorder.start();

        if (null != listener) {
            listener.start();
        }
    }

    /**
     * Only asks the current encoder to stop, which lets the callback drive whatever comes next;
     * does nothing before startRecording or once recorder has been cleared.
     */
    public void stopRecording() {
        if (null != recorder) {
            recorder.stop();
        }
    }


    /**
     * Handles output from both encoder passes and reads which pass is running from
     * recorder.isDecoding() on each call; the stream, byte count and channel count carry over
     * between the passes.
     */
    static class EncodeCallback implements AudioEncoder.EncoderCallback {

        final AacRecorder aacRecorder;
        final int sampleRate;
        FileOutputStream outputStream;
        final String filePath;
        private int curentFileSize;
        private int channelCount;
        private long dataTotalSecond;
        private long lastTimeStamp;

        EncodeCallback(AacRecorder aacRecorder, int sampleRate, String filePath) {
            channelCount = 1;
            this.aacRecorder = aacRecorder;
            this.sampleRate = sampleRate;
            this.filePath = filePath;
        }

        /**
         * Builds the encoder format for the AAC pass. For example, 16-bit samples at 16000 Hz give
         * a bit rate of 1 * 16000 * 16 = 256000, and at 8000 Hz the rate is 128000.
         */
        final MediaFormat createAacFormat(int sampleBits) {
            int channel = 1;
            int rate = sampleRate == 16000 ? 16000 : 8000;
            MediaFormat aacFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, rate, channel);
            int channelMask = AudioFormat.CHANNEL_IN_MONO;
            int maxInputSize = 1048576;
            int bps = channel * rate * sampleBits;
            aacFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
            aacFormat.setInteger(MediaFormat.KEY_BIT_RATE, bps);
            aacFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channel);
            aacFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, channelMask);
            aacFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            aacFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
            return aacFormat;
        }

        /**
         * 双声道转单声道，只保留左声道
         */
        private void downmixToMono(int len, int encode,
                                   byte[] indata, byte[] outdata) {
            // Keeps the first channel of each interleaved stereo frame and produces len / 2 bytes.
            // For 16-bit data with len = 8, i = 0 copies input bytes 0-1 and i = 2 copies bytes
            // 4-5, giving four output bytes.
            int i;
            if (encode == AudioFormat.ENCODING_PCM_8BIT) {
                for (i = 0; i < len; i += 2) {
                    outdata[i / 2] = indata[i];
                }

            } else {
                for (i = 0; i < len / 2; i += 2) {
                    outdata[i] = indata[i * 2];
                    outdata[i + 1] = indata[i * 2 + 1];
                }
            }
        }

        @Override
        public void onData(byte[] data) {
            // A null recorder means the run has failed or ended, so late data is dropped.
            if (aacRecorder.recorder == null) {
                return;
            }
            // The stream opens lazily on the first chunk of each pass. onComplete nulls it after
            // the PCM pass, so the AAC pass opens its own .aac file here and replaces any file of
            // that name. If opening fails, recorder stays set and the next chunk tries again.
            if (outputStream == null) {
                try {
                    String uri;
                    if (aacRecorder.recorder.isDecoding()) {
                        uri = FileUtil.getFilePath("PushAudioSystem.pcm");
                    } else {
                        uri = FileUtil.getFilePath("PushAudioSystem.aac");
                    }
                    File outputFile = new File(uri);
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                    outputFile.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                    outputStream = fileOutputStream;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (aacRecorder.listener != null) {
                        aacRecorder.listener.onError();
                    }
                }
            }
            try {
                byte head[] = new byte[7];
                if (null != outputStream) {

                    if (!aacRecorder.recorder.isDecoding()) {
                        // ADTS 头的采样率索引：16000Hz 为 8，其余为 11
                        int freqIdx = 11;
                        if (sampleRate == 16000) {
                            freqIdx = 8;
                        }
                        // Each AAC frame gets its own 7-byte header whose length field counts
                        // header plus payload; a 300-byte frame is written with length 307.
                        aacRecorder.recorder.fillAdtsHeader(head, data.length + head.length, 2, freqIdx, channelCount);
                        outputStream.write(head);
                        curentFileSize += head.length;
                    }
                    outputStream.write(data);
                }
            } catch (IOException e) {
                e.printStackTrace();
                onRecordFailed();
            }
            // Counted even when no stream is open, so the size cap still advances.
            curentFileSize += data.length;
            // Once 3145728 bytes (3 MiB) are reached, the current pass is stopped as stopRecording
            // would stop it.
            if (curentFileSize >= 3145728 && aacRecorder.recorder != null) {
                aacRecorder.recorder.stop();
            }
        }

        /**
         * Starts the AAC pass by replacing recorder with an encoder in encoding mode that reads
         * the WAV file. It reuses the same callback, so onData and onComplete also handle this
         * second pass.
         */
        static class StartEncodeTask implements Runnable {
            final EncodeCallback callback;

            final String wavPath;
            final int bitsPerSample;
            final AudioEncoder.EncoderCallback encoderCallback;

            StartEncodeTask(EncodeCallback callback, String wavPath, int bitsPerSample, AudioEncoder.EncoderCallback encoderCallback) {

                this.callback = callback;
                this.wavPath = wavPath;
                this.bitsPerSample = bitsPerSample;
                this.encoderCallback = encoderCallback;
            }

            @Override
            public void run() {
                communic(wavPath, bitsPerSample);
            }

            private void communic(String wavPath, int bitsPerSample) {
                AacRecorder aacRecorder = callback.aacRecorder;
                aacRecorder.recorder = AudioEncoder.create(false, wavPath, MediaFormat.MIMETYPE_AUDIO_AAC, callback.createAacFormat(bitsPerSample));
                aacRecorder.recorder.setCallback(encoderCallback);
                aacRecorder.recorder.start();
            }
        }

        @Override
        public boolean isDurationExceeded(long pts) {
            boolean isExceeded = false;
            // Only the PCM pass is limited. Pts gaps are summed and the total is divided by 1000
            // with integer division. The limit is 3 * 3600 = 10800.
            if (aacRecorder.recorder != null && aacRecorder.recorder.isDecoding()) {
                // The first call only stores a baseline, because lastTimeStamp starts at 0. With
                // pts 1000, then 1500, then 1200, it adds 500 and then 300, since each gap is
                // taken as an absolute value.
                if (lastTimeStamp != 0) {
                    long millis = Math.abs(pts - lastTimeStamp);
                    dataTotalSecond += millis;
                }
                lastTimeStamp = pts;
                if (dataTotalSecond / 1000 >= 3 * 3600) {
                    isExceeded = true;
                }
            }
            return isExceeded;
        }

        /**
         * Clearing recorder makes later onData and onComplete calls do nothing, and then the
         * listener hears of the error.
         */
        public void onRecordFailed() {
            aacRecorder.recorder = null;
            if (aacRecorder.listener != null) {
                aacRecorder.listener.onError();
            }
        }

        @Override
        public void onComplete() {
            int targetSampleRate = 8000; // 目标采样率
            if (aacRecorder.recorder == null) {
                return;
            }
            // The PCM pass has ended, so the raw file is processed and the AAC pass started; the
            // else branch handles the end of the AAC pass.
            if (aacRecorder.recorder.isDecoding()) {
                try {
                    // Closing here flushes the PCM file before it is read back. Nulling the stream
                    // and resetting the size give the AAC pass a fresh file and a fresh 3 MiB
                    // budget.
                    if (outputStream == null) {
                        onRecordFailed();
                        return;
                    }
                    outputStream.close();
                    outputStream = null;
                    curentFileSize = 0;
                    String pcmPath = FileUtil.getFilePath("PushAudioSystem.pcm");
                    String pcmResamPath = FileUtil.getFilePath("PushAudioSystem_resample.pcm");
                    MediaFormat audioMediaFormat = null;
                    // The source file, not the PCM output, is probed for its track format, and the
                    // extractor is released whether or not probing succeeds.
                    MediaExtractor extractor = new MediaExtractor();

                    try {
                        extractor.setDataSource(filePath);
                        audioMediaFormat = extractor.getTrackFormat(TrackUtils.getTrackIndex(extractor, true));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        extractor.release();
                    }
                    if (audioMediaFormat == null) {
                        onRecordFailed();
                        return;
                    }

                    // Without KEY_PCM_ENCODING the data is taken as 16-bit; any other encoding
                    // counts as 8 bits per sample.
                    int audioCoding = audioMediaFormat.containsKey(MediaFormat.KEY_PCM_ENCODING) ? audioMediaFormat.getInteger(MediaFormat.KEY_PCM_ENCODING) : AudioFormat.ENCODING_PCM_16BIT;
                    int bitsPerSample = audioCoding == AudioFormat.ENCODING_PCM_16BIT ? 16 : 8;
                    if (sampleRate == 16000) {
                        targetSampleRate = 16000;
                    }
                    channelCount = audioMediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    int oldSR = audioMediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    File pcmFile = new File(pcmPath);
                    // Resampling runs only when the rates differ; a 44100 Hz source with sample
                    // 16000 is converted to 16000 Hz. The result replaces PushAudioSystem.pcm
                    // under the same path, so later steps always read that path.
                    if (oldSR != targetSampleRate) {
                        aacRecorder.deleteFile(pcmResamPath);
                        File pcmResamFile = new File(pcmResamPath);
                        FileInputStream pcmFin = new FileInputStream(pcmFile);
                        FileOutputStream pcmResamFout = new FileOutputStream(pcmResamFile);
                        // The streams are closed and the files swapped right after this
                        // constructor returns, so the code relies on the conversion being complete
                        // by then.
                        new Resampler(pcmFin, pcmResamFout, oldSR, targetSampleRate, 2, 2, channelCount, Integer.MAX_VALUE, 0.0, 0, true);
                        pcmFin.close();
                        pcmResamFout.close();
                        pcmFile.delete();
                        pcmResamFile.renameTo(pcmFile);
                    }
                    // Multi-channel PCM is cut to its first channel chunk by chunk; the output
                    // buffer is half the input buffer, matching the readCount / 2 bytes written
                    // per chunk.
                    if (channelCount != 1) {
                        String pcmSinglePath = FileUtil.getFilePath("PushAudioSystem_single.pcm");
                        File pcmSingleFile = new File(pcmSinglePath);
                        if (pcmSingleFile.exists()) {
                            pcmSingleFile.delete();
                        }
                        pcmSingleFile.createNewFile();
                        FileInputStream fin = new FileInputStream(pcmFile);
                        FileOutputStream fos = new FileOutputStream(pcmSingleFile);
                        // getMinBufferSize only sizes the read chunk here; no AudioRecord is
                        // created.
                        int bufferSize = AudioRecord.getMinBufferSize(targetSampleRate, AudioFormat.CHANNEL_IN_DEFAULT,
                                audioCoding);
                        byte[] bufferIn = new byte[bufferSize];
                        byte[] bufferOut = new byte[bufferSize / 2];
                        int readCount;
                        while ((readCount = fin.read(bufferIn)) != -1) {
                            if (channelCount == 1) {
                                /**
                                 * 如果已经是单声道，则直接写入
                                 */
                                fos.write(bufferIn, 0, readCount);
                            } else {
                                downmixToMono(readCount, audioCoding, bufferIn, bufferOut);
                                fos.write(bufferOut, 0, readCount / 2);
                            }
                        }
                        // The AAC pass now reads mono data, so the headers written in onData
                        // report one channel.
                        channelCount = 1;
                        fin.close();
                        fos.close();
                        pcmFile.delete();
                        pcmSingleFile.renameTo(pcmFile);
                    }

                    // The WAV is built at targetSampleRate from the mono PCM, and this is the file
                    // the AAC pass reads.
                    String wavPath = FileUtil.getFilePath("PushAudioSystem.wav");
                    AudioRecorder.pcmToWav(pcmPath, wavPath, 1024, targetSampleRate);
                    final AudioEncoder aacRecorder = this.aacRecorder.recorder;

                    final int finalBitsPerSample = bitsPerSample;
                    // The callback is detached from the finished encoder before the new one
                    // starts, so further events from the old instance do not reach this callback.
                    aacRecorder.setCallback(null);
                    // recorder keeps pointing at the old encoder until this task runs 300 ms later
                    // on the main thread.
                    this.aacRecorder.handler.postDelayed(new StartEncodeTask(this, wavPath, finalBitsPerSample, this), (long) 300);

                } catch (IOException e) {
                    e.printStackTrace();
                    onRecordFailed();
                }
            } else {

                // The listener gets the AAC path at once, while CloseStreamTask closes the stream
                // and clears recorder 200 ms later.
                aacRecorder.handler.postDelayed(new CloseStreamTask(this), 200);
                if (null != aacRecorder.listener) {
                    aacRecorder.listener.onRecordFinished(FileUtil.getFilePath("PushAudioSystem.aac"));
                }
            }
        }

        static class CloseStreamTask implements Runnable {

            final EncodeCallback callback;

            CloseStreamTask(EncodeCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                if (callback.outputStream != null) {
                    try {
                        callback.outputStream.close();
                        callback.outputStream = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Clearing recorder ends the run: later onData or onComplete calls return at once,
                // and stopRecording does nothing.
                callback.aacRecorder.recorder = null;
            }
        }
    }

    /**
     * start fires right after the first pass starts, and onRecordFinished fires with the AAC path
     * when the AAC pass ends. onError fires when a file cannot be opened, written or probed.
     */
    public interface RecordListener {
        void start();

        void onRecordFinished(String aacPath);

        void onError();
    }
}
