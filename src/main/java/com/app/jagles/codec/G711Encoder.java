package com.app.jagles.codec;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * G.711 A-law, the audio the cameras take for voice replies: 16-bit little-endian PCM samples
 * become one byte each ({@link #encode}), and back ({@link #decode}).
 */
public final class G711Encoder {

    private G711Encoder() {
    }

    /** One 16-bit sample as an A-law byte. */
    public static byte linearToAlaw(short sample) {
        int pcm = sample;
        int mask;
        if (pcm >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            pcm = -pcm - 1;
        }
        int exponent = 7;
        for (int bit = 0x4000; (pcm & bit) == 0 && exponent > 0; bit >>= 1) {
            exponent--;
        }
        int mantissa = exponent == 0 ? (pcm >> 4) & 0x0F : (pcm >> (exponent + 3)) & 0x0F;
        return (byte) (((exponent << 4) | mantissa) ^ mask);
    }

    /** One A-law byte as a 16-bit sample. */
    public static short alawToLinear(byte alaw) {
        int value = (alaw ^ 0x55) & 0xFF;
        int exponent = (value & 0x70) >> 4;
        int mantissa = value & 0x0F;
        int sample = exponent == 0 ? (mantissa << 4) + 8 : ((mantissa << 4) + 0x108) << (exponent - 1);
        return (short) ((value & 0x80) != 0 ? sample : -sample);
    }

    /** Encodes the PCM stream into an A-law file at outPath; closes the stream. False on failure. */
    public static boolean encode(InputStream pcm, String outPath) {
        try (InputStream in = pcm; OutputStream out = new FileOutputStream(outPath)) {
            byte[] buffer = new byte[4096];
            byte[] encoded = new byte[buffer.length / 2];
            int carry = -1;
            int read;
            while ((read = in.read(buffer)) > 0) {
                int count = 0;
                int i = 0;
                if (carry >= 0) {
                    encoded[count++] = linearToAlaw((short) ((buffer[0] << 8) | carry));
                    carry = -1;
                    i = 1;
                }
                for (; i + 1 < read; i += 2) {
                    encoded[count++] = linearToAlaw((short) ((buffer[i + 1] << 8) | (buffer[i] & 0xFF)));
                }
                if (i < read) {
                    carry = buffer[i] & 0xFF;
                }
                out.write(encoded, 0, count);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Decodes A-law bytes into 16-bit little-endian PCM. */
    public static byte[] decode(byte[] alaw, int length) {
        byte[] pcm = new byte[length * 2];
        for (int i = 0; i < length; i++) {
            short sample = alawToLinear(alaw[i]);
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }
}
