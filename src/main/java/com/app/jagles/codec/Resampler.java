package com.app.jagles.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Changes the sample rate of interleaved little-endian PCM from a stream to a stream, all at
 * construction: each output sample is the straight line between the two input samples around
 * it (per channel), attenuated by att decibels.
 */
public class Resampler {

    /**
     * @param in      the PCM read
     * @param out     the PCM written
     * @param inRate  the input's samples a second
     * @param outRate the output's samples a second
     * @param inBytes bytes a sample in (1 or 2)
     * @param outBytes bytes a sample out (1 or 2)
     * @param channels interleaved channels
     * @param length  at most this many input bytes are read
     * @param att     attenuation in dB (0 keeps the level)
     * @param dither  dither type (0: none; only none is done)
     * @param quiet   no progress is told (none is told either way)
     */
    public Resampler(InputStream in, OutputStream out, int inRate, int outRate, int inBytes, int outBytes,
                     int channels, int length, double att, int dither, boolean quiet) throws IOException {
        double gain = Math.pow(10, -att / 20);
        int frameBytes = inBytes * channels;
        byte[] all = readAll(in, length);
        int frames = all.length / frameBytes;
        long outFrames = (long) frames * outRate / inRate;
        java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
        for (long f = 0; f < outFrames; f++) {
            double pos = (double) f * inRate / outRate;
            int i0 = (int) pos;
            int i1 = Math.min(i0 + 1, frames - 1);
            double t = pos - i0;
            for (int c = 0; c < channels; c++) {
                double a = sample(all, (i0 * channels + c) * inBytes, inBytes);
                double b = sample(all, (i1 * channels + c) * inBytes, inBytes);
                write(buffer, (a + (b - a) * t) * gain, outBytes);
            }
        }
        buffer.writeTo(out);
    }

    private static byte[] readAll(InputStream in, int length) throws IOException {
        java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
        byte[] block = new byte[4096];
        int read;
        while (data.size() < length && (read = in.read(block, 0, Math.min(block.length, length - data.size()))) > 0) {
            data.write(block, 0, read);
        }
        return data.toByteArray();
    }

    /** A sample scaled to -1..1 (8-bit PCM is unsigned, 16-bit signed). */
    private static double sample(byte[] data, int offset, int bytes) {
        if (bytes == 1) {
            return ((data[offset] & 0xFF) - 128) / 128.0;
        }
        return (short) ((data[offset] & 0xFF) | (data[offset + 1] << 8)) / 32768.0;
    }

    private static void write(java.io.ByteArrayOutputStream out, double value, int bytes) {
        double v = Math.max(-1, Math.min(1, value));
        if (bytes == 1) {
            out.write((int) Math.round(v * 127) + 128);
        } else {
            int s = (int) Math.round(v * 32767);
            out.write(s & 0xFF);
            out.write(s >> 8 & 0xFF);
        }
    }
}
