package com.app.jagles.codec;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Runs an audio file through the platform's codecs on a thread of its own: decoding (any audio
 * file the platform reads, to PCM) or encoding (a 16-bit PCM WAV file, to raw frames of the given
 * format, e.g. AAC); each output block goes to the callback, then onComplete (or onRecordFailed).
 */
public class AudioEncoder {

    /** Told each output block, asked whether to stop at a block's time, told the end. */
    public interface EncoderCallback {
        void onData(byte[] data);

        boolean isDurationExceeded(long pts);

        void onComplete();

        /** The file could not be read or coded. */
        default void onRecordFailed() {
        }
    }

    private static final long TIMEOUT_US = 10000;
    /** The bytes of a WAV header before its samples. */
    private static final int WAV_HEADER = 44;

    private final boolean decoding;
    private final String path;
    private final String mime;
    private final MediaFormat format;
    private volatile EncoderCallback callback;
    private volatile boolean stopped;

    private AudioEncoder(boolean decoding, String path, String mime, MediaFormat format) {
        this.decoding = decoding;
        this.path = path;
        this.mime = mime;
        this.format = format;
    }

    /** A decoder of the file at path (mime and format unused), or an encoder of a WAV file to mime. */
    public static AudioEncoder create(boolean decode, String path, String mime, MediaFormat format) {
        return new AudioEncoder(decode, path, mime, format);
    }

    public boolean isDecoding() {
        return decoding;
    }

    public void setCallback(EncoderCallback callback) {
        this.callback = callback;
    }

    public void start() {
        new Thread(this::run, "AudioEncoder").start();
    }

    /** Ends the coding after the block on its way; the callback is told the end. */
    public void stop() {
        stopped = true;
    }

    /**
     * Writes the 7-byte ADTS header of an AAC frame of packetLen bytes (header included) into
     * packet: profile (2 for AAC LC), sample rate index and channel configuration.
     */
    public void fillAdtsHeader(byte[] packet, int packetLen, int profile, int freqIdx, int chanCfg) {
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    private void run() {
        MediaExtractor extractor = null;
        InputStream wav = null;
        MediaCodec codec = null;
        try {
            if (decoding) {
                extractor = new MediaExtractor();
                extractor.setDataSource(path);
                int track = com.bravora.commonutils.utils.TrackUtils.getTrackIndex(extractor, true);
                extractor.selectTrack(track);
                MediaFormat input = extractor.getTrackFormat(track);
                codec = MediaCodec.createDecoderByType(input.getString(MediaFormat.KEY_MIME));
                codec.configure(input, null, null, 0);
            } else {
                wav = new FileInputStream(path);
                if (wav.skip(WAV_HEADER) < WAV_HEADER) {
                    throw new java.io.IOException("no WAV header");
                }
                codec = MediaCodec.createEncoderByType(mime);
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            }
            codec.start();
            code(codec, extractor, wav);
            EncoderCallback c = callback;
            if (c != null) {
                c.onComplete();
            }
        } catch (Exception e) {
            EncoderCallback c = callback;
            if (c != null) {
                c.onRecordFailed();
            }
        } finally {
            if (codec != null) {
                codec.release();
            }
            if (extractor != null) {
                extractor.release();
            }
            if (wav != null) {
                try {
                    wav.close();
                } catch (java.io.IOException ignore) {
                }
            }
        }
    }

    /** Feeds the codec from the extractor or the WAV samples and hands on its output until the end. */
    private void code(MediaCodec codec, MediaExtractor extractor, InputStream wav) throws java.io.IOException {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        long pcmBytes = 0;
        int rate = decoding ? 0 : format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = decoding ? 1 : format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        while (!stopped) {
            if (!inputDone) {
                int in = codec.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    ByteBuffer buffer = codec.getInputBuffer(in);
                    int size;
                    long time;
                    if (decoding) {
                        size = extractor.readSampleData(buffer, 0);
                        time = extractor.getSampleTime();
                        extractor.advance();
                    } else {
                        byte[] block = new byte[Math.min(buffer.remaining(), 2048)];
                        size = wav.read(block);
                        time = rate == 0 ? 0 : pcmBytes * 1000000L / (rate * 2L * channels);
                        if (size > 0) {
                            buffer.put(block, 0, size);
                            pcmBytes += size;
                        }
                    }
                    inputDone = size <= 0;
                    codec.queueInputBuffer(in, 0, Math.max(size, 0), Math.max(time, 0),
                            inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                }
            }
            int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out >= 0) {
                boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (info.size > 0 && !config) {
                    ByteBuffer buffer = codec.getOutputBuffer(out);
                    byte[] data = new byte[info.size];
                    buffer.position(info.offset);
                    buffer.get(data);
                    EncoderCallback c = callback;
                    if (c != null) {
                        if (c.isDurationExceeded(info.presentationTimeUs / 1000)) {
                            stopped = true;
                        }
                        c.onData(data);
                    }
                }
                codec.releaseOutputBuffer(out, false);
                if (end) {
                    return;
                }
            }
        }
    }
}
