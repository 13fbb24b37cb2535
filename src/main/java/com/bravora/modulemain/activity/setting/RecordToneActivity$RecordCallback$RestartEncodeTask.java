/*
 * Starts the second, AAC-encoding pass of an import. It builds a new encoder over the WAV file at
 * path, using the format from createAacFormat with the given bits per sample, and reattaches the
 * callback so output again flows into RecordCallback.onData and onComplete.
 */
package com.bravora.modulemain.activity.setting;

import android.media.MediaFormat;

import com.app.jagles.codec.AudioEncoder;

class RecordToneActivity$RecordCallback$RestartEncodeTask implements Runnable {
    final RecordToneActivity$RecordCallback recordCallback;
    final AudioEncoder.EncoderCallback callback;

    final String path;
    final int bitrate;

    RecordToneActivity$RecordCallback$RestartEncodeTask(
            RecordToneActivity$RecordCallback rawCallback,
            String rawPath,
            int rawBitrate,
            AudioEncoder.EncoderCallback rawCb) {
        recordCallback = rawCallback;
        path = rawPath;
        bitrate = rawBitrate;
        callback = rawCb;
    }

    /**
     * Replaces activity.encoder, which RecordCallback consults through isDecoding() to tell the
     * two passes apart.
     */
    @Override
    public void run() {
        // 编码aac
        recordCallback.activity.encoder = AudioEncoder.create(
                false,
                path,
                MediaFormat.MIMETYPE_AUDIO_AAC,
                recordCallback.createAacFormat(bitrate));
        recordCallback.activity.encoder.setCallback(callback);
        recordCallback.activity.encoder.start();
    }
}
