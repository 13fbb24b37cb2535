/*
 * Receives encoder output during the two passes of an imported tone and turns it into temp files.
 * In the first pass the encoder decodes the picked file, and onData streams raw PCM to
 * PushAudioSystem.pcm; onComplete then resamples it to 16 kHz or 8 kHz, folds it to mono, wraps it
 * as PushAudioSystem.wav and schedules RestartEncodeTask. In the second pass a new encoder
 * compresses that WAV, and onData writes each AAC frame behind a 7-byte ADTS header into
 * PushAudioSystem.aac; onComplete then hands off to ShowSavedTask. The encoder's isDecoding()
 * selects the pass in every callback, and outputStream, writtenBytes and channelCount carry state
 * from one pass into the next.
 */
package com.bravora.modulemain.activity.setting;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.app.jagles.codec.AudioEncoder;
import com.app.jagles.codec.Resampler;
import com.bravora.commonutils.network.AudioRecorder;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.TrackUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class RecordToneActivity$RecordCallback implements AudioEncoder.EncoderCallback {

    /**
     * Output cap of 3 MiB (3,145,728 bytes); onData stops the encoder once writtenBytes reaches
     * it.
     */
    private static final int MAX_FILE_SIZE = 3 * 1024 * 1024;

    final RecordToneActivity activity;

    /**
     * Current temp output. The first onData of a pass opens it lazily, and it is set back to null
     * between passes so the next pass opens a new file.
     */
    FileOutputStream outputStream;

    private int writtenBytes;
    /**
     * Running sum kept by isDurationExceeded, in units of timestamp gaps divided by 1000.
     */
    private long totalDurationSec;
    private long lastSampleTime;

    /**
     * Channel count written into ADTS headers. It stays 1 for direct AAC output, is read from the
     * source track in onComplete and is set back to 1 after downmixing, so the AAC pass always
     * advertises mono.
     */
    private int channelCount = 1;

    /**
     * Path of the picked source file; onComplete reopens it with MediaExtractor to read its track
     * format.
     */
    final String path;

    RecordToneActivity$RecordCallback(RecordToneActivity rawActivity, String rawPath) {
        activity = rawActivity;
        path = rawPath;
    }

    /**
     * Builds a mono AAC-LC format at the activity's sample rate. The bit rate is bits per sample
     * times the sample rate: 16 × 8000 = 128000 bps, and 8 × 16000 also gives 128000.
     */
    final MediaFormat createAacFormat(int bitsPerSample) {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, activity.sampleRate, 1);
        int bitrate = bitsPerSample * activity.sampleRate * 1;
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024 * 1024);
        return format;
    }

    // 双声道转单声道，只保留每帧的第一个采样
    private void convertPcmFrames(int bytesRead, int pcmEncoding, byte[] sourcePcm, byte[] targetPcm) {
        // targetPcm must hold at least bytesRead / 2 bytes, because each branch writes half as
        // many bytes as it reads.
        int i;
        // 8-bit samples are one byte each, so a frame's first sample is the byte at an even
        // offset. For example, bytesRead 6 copies source bytes 0, 2 and 4 to target bytes 0, 1 and
        // 2.
        if (pcmEncoding == AudioFormat.ENCODING_PCM_8BIT) {
            i = 0;
            while (i < bytesRead) {
                targetPcm[i / 2] = sourcePcm[i];
                i += 2;
            }
            return;
        }
        // 16-bit: i walks target offsets in steps of 2 and copies the byte pair at 2i. For
        // bytesRead 8, source bytes 0–1 go to target 0–1 and source bytes 4–5 go to target 2–3.
        i = 0;
        while (i < bytesRead / 2) {
            targetPcm[i] = sourcePcm[i * 2];
            targetPcm[i + 1] = sourcePcm[(i * 2) + 1];
            i += 2;
        }
    }

    @Override
    public void onData(byte[] rawPcm) {
        // The first chunk of a pass creates the file and deletes any leftover one first. The file
        // is .pcm while decoding and .aac while encoding. If opening fails, chunks are dropped but
        // still counted below.
        if (outputStream == null) {
            try {
                String outputPath;
                if (activity.encoder.isDecoding()) {
                    outputPath = FileUtil.getTempPath("PushAudioSystem.pcm");
                } else {
                    outputPath = FileUtil.getTempPath("PushAudioSystem.aac");
                }
                File file = new File(outputPath);
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                outputStream = new FileOutputStream(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (outputStream != null) {
            try {
                int frequencyIndex;
                // Only the AAC pass needs framing. Each chunk is written behind a 7-byte ADTS
                // header, and 7 + rawPcm.length is passed as the frame length.
                if (!activity.encoder.isDecoding()) {
                    // 每帧aac数据前写入7字节的头
                    byte[] header = new byte[7];
                    // ADTS sampling-frequency index: 8 for 16000 Hz, otherwise 11, the index for
                    // 8000 Hz.
                    frequencyIndex = activity.sampleRate == 16000 ? 8 : 11;
                    activity.encoder.fillAdtsHeader(header, header.length + rawPcm.length, 2, frequencyIndex, channelCount);
                    outputStream.write(header);
                    this.writtenBytes += 7;
                }
                outputStream.write(rawPcm);
            } catch (IOException e) {
                // A write error ends the pass: the callback is detached before the encoder is
                // stopped, and onRecordFailed returns the screen to idle.
                e.printStackTrace();
                activity.encoder.setCallback(null);
                activity.encoder.stop();
                onRecordFailed();
                return;
            }
        }
        // Counts header and payload bytes together, so a 300-byte AAC frame adds 307. Once the
        // total reaches 3 MiB, the encoder is asked to stop.
        this.writtenBytes += rawPcm.length;
        if (this.writtenBytes >= MAX_FILE_SIZE) {
            activity.encoder.stop();
        }
    }

    @Override
    public boolean isDurationExceeded(long presentationTimeUs) {
        // Only the decoding pass is limited. The first call just records the timestamp; each later
        // call adds the gap to the previous timestamp divided by 1000. For example, gaps of 20000
        // add 20 each, so the 10800 limit is reached after 540 gaps.
        if (activity.encoder.isDecoding()) {
            if (this.lastSampleTime != 0) {
                this.totalDurationSec += Math.abs(presentationTimeUs - this.lastSampleTime) / 1000;
            }
            this.lastSampleTime = presentationTimeUs;
            if (this.totalDurationSec >= 10800) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Drops the encoder reference and posts DismissDialogTask. That task puts recordState back to
     * 0, so Reset, Save and Import respond again.
     */
    public void onRecordFailed() {
        activity.encoder = null;
        activity.runOnUiThread(new RecordToneActivity$RecordCallback$DismissDialogTask(this));
    }

    @Override
    public void onComplete() {
        // End of the decoding pass: convert the PCM and then start the AAC pass. The end of the
        // AAC pass falls through to ShowSavedTask at the bottom.
        if (activity.encoder.isDecoding()) {
            if (outputStream == null) {
                onRecordFailed();
                return;
            }
            try {
                // outputStream and writtenBytes are cleared so the AAC pass opens its own file and
                // counts its size from zero.
                outputStream.close();
                outputStream = null;
                this.writtenBytes = 0;
                MediaExtractor mediaExtractor = new MediaExtractor();
                MediaFormat mediaFormat = null;
                try {
                    // The format comes from the picked file. If no track or format can be read,
                    // mediaFormat stays null and the import fails below; the extractor is released
                    // either way.
                    mediaExtractor.setDataSource(path);
                    mediaFormat = mediaExtractor.getTrackFormat(TrackUtils.findTrackIndex(mediaExtractor, true));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mediaExtractor.release();
                }
                // 需要将pcm文件重采样成所需的采样率，再变成单声道，再编码做预览
                if (mediaFormat == null) {
                    onRecordFailed();
                    return;
                }
                String pcmPath = FileUtil.getTempPath("PushAudioSystem.pcm");
                String resamplePath = FileUtil.getTempPath("PushAudioSystem_resample.pcm");
                // A missing PCM encoding key defaults to 16-bit. bitrate here means bits per
                // sample (16 or 8), which createAacFormat later multiplies by the rate. The target
                // rate is 16000 when the activity uses 16000, otherwise 8000.
                int pcmEncoding = mediaFormat.containsKey(MediaFormat.KEY_PCM_ENCODING) ? mediaFormat.getInteger(MediaFormat.KEY_PCM_ENCODING) : AudioFormat.ENCODING_PCM_16BIT;
                int bitrate = pcmEncoding == AudioFormat.ENCODING_PCM_16BIT ? 16 : 8;
                int sampleRate = activity.sampleRate == 16000 ? 16000 : 8000;
                this.channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                int sourceRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                File file = new File(pcmPath);
                FileInputStream fileInputStream;
                FileOutputStream fileOutputStream;
                // 对pcm重采样
                if (sourceRate != sampleRate) {
                    // Resampling runs only when the rates differ, e.g. a 44100 Hz source going to
                    // 8000 Hz. The output goes to a side file, which is then renamed over
                    // PushAudioSystem.pcm so later steps read one path.
                    activity.deleteTempFile(resamplePath);
                    File resampleFile = new File(resamplePath);
                    fileInputStream = new FileInputStream(file);
                    fileOutputStream = new FileOutputStream(resampleFile);
                    new Resampler(fileInputStream, fileOutputStream, sourceRate, sampleRate, 2, 2, this.channelCount, Integer.MAX_VALUE, 0.0d, 0, true);
                    fileInputStream.close();
                    fileOutputStream.close();
                    file.delete();
                    resampleFile.renameTo(file);
                }
                // 重采样后再声道分离一下，变为单声道
                if (this.channelCount != 1) {
                    // The downmix reads the PCM in chunks sized by AudioRecord's minimum buffer
                    // and writes half of each chunk read, so a 640-byte read yields 320 mono
                    // bytes.
                    String singlePath = FileUtil.getTempPath("PushAudioSystem_single.pcm");
                    File singleFile = new File(singlePath);
                    if (singleFile.exists()) {
                        singleFile.delete();
                    }
                    singleFile.createNewFile();
                    fileInputStream = new FileInputStream(file);
                    fileOutputStream = new FileOutputStream(singleFile);
                    byte[] buffer = new byte[AudioRecord.getMinBufferSize(sampleRate, 1, pcmEncoding)];
                    byte[] monoBuffer = new byte[(buffer.length / 2)];
                    while (true) {
                        int read = fileInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        if (this.channelCount == 1) {
                            fileOutputStream.write(buffer);
                        } else {
                            convertPcmFrames(read, pcmEncoding, buffer, monoBuffer);
                            fileOutputStream.write(monoBuffer, 0, read / 2);
                        }
                    }
                    // Set to 1 before the AAC pass so its ADTS headers describe mono audio.
                    this.channelCount = 1;
                    fileInputStream.close();
                    fileOutputStream.close();
                    file.delete();
                    singleFile.renameTo(file);
                }
                // 将pcm转成wav
                String wavPath = FileUtil.getTempPath("PushAudioSystem.wav");
                // The WAV uses the activity's sample rate. It is both the input of the AAC pass
                // and the file that playRecording plays for imported tones.
                AudioRecorder.pcmToWav(pcmPath, wavPath, 1024, activity.sampleRate);
                // 重置编码器 - aac编码
                activity.encoder.setCallback(null);
                // With the decoder detached just above, RestartEncodeTask starts the AAC pass on
                // the WAV after 300 ms. This object is passed again, so its stream, counter and
                // channel count carry over.
                activity.handler.postDelayed(new RecordToneActivity$RecordCallback$RestartEncodeTask(this, wavPath, bitrate, this), 300);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                onRecordFailed();
                return;
            }
        }
        // Reached when the AAC pass completes; the UI thread then publishes the .aac file as the
        // tone.
        activity.runOnUiThread(new RecordToneActivity$RecordCallback$ShowSavedTask(this));
    }
}
