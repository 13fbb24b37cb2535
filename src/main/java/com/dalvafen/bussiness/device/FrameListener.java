/*
 * Callbacks receiving a stream header buffer, video frames with metadata, and audio frame
 * parameters.
 */
package com.dalvafen.bussiness.device;

public interface FrameListener {
    void onHeader(byte[] buffer);

    void onVideoFrame(int what, int arg, byte[] format, long track, int channel, int length, int type, int source, int bitrate, long timestamp);

    void onAudioFrame(int what, int sample, long frequency, int channel, int bitrate, long length);
}
