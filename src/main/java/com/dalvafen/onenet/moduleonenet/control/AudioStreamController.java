/*
 * Streams microphone audio from the phone to a OneNET camera for two-way talk. The controller
 * hands out one AudioSession per instance. call() asks the OneNET service to open a talk session.
 * Only when the reply reports cmd_status 4 does it load the sample rate and start a background
 * loop; that loop reads the recorder, prefixes each chunk with a native header and posts it.
 * stop() ends the loop and closes the service session, or defers that while the start request is
 * still in flight. Every request reads the master key and OneNET id from the device's extra
 * settings.
 */
package com.dalvafen.onenet.moduleonenet.control;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.jagles.util.thread.BackgroundExecutor;
import com.app.jagles.media.audio.JagleSession;
import com.dalvafen.bussiness.connector.Connector2;
import com.dalvafen.bussiness.device.channel.Channel;
import com.dalvafen.bussiness.device.channel.ChannelFactory;
import com.dalvafen.bussiness.device.channel.Option;
import com.dalvafen.bussiness.device.channel.ResultCallback;
import com.dalvafen.bussiness.device.channel.StreamHelper;
import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.http.http.callback.HttpCallback;
import com.dalvafen.onenet.moduleonenet.api.OnenetApi;
import com.dalvafen.onenet.moduleonenet.connector.OneNetConnector;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;

import okhttp3.Call;

public class AudioStreamController implements ChannelFactory {

    private class AudioSession implements Channel {

        /**
         * 0 idle, 1 waiting for the start reply, 2 recording with every read flushed, 3 recording
         * with only full buffers sent; isRunning is true for any non-zero value.
         */
        private int state = 0;

        /**
         * Set by stop() while the start reply is outstanding, so the session is closed as soon as
         * it opens instead of being left recording.
         */
        private volatile boolean pendingStop = false;

        /**
         * Loop flag for the record thread; volatile so that clearing it in requestStop is seen by
         * the background loop.
         */
        private volatile boolean running = false;

        /**
         * Created only inside the record thread, so it stays null until a session has opened, and
         * connect and getChannelId return 3 before then.
         */
        private JagleSession recorder;

        @Override
        public int connect(boolean support712) {
            // Switches live recording to buffered mode: the recorder is disabled and state 3 makes
            // the loop hold reads until 16000 bytes have gathered; with no recorder yet, 3 is
            // returned and state is unchanged.
            if (recorder != null) {
                recorder.setEnabled(false);
                state = 3;
            } else {
                return 3;
            }
            return 0;
        }

        @Override
        public void setBitrate(int bitrate) {
            StreamHelper.setChannelState(this, bitrate);
        }

        @Override
        public void setTarget(Option target) {
            StreamHelper.setChannelOption(this, target);
        }

        @Override
        public void startStream(InputStream in, int bufSize, ResultCallback callback, ResultCallback progressCallback) {
            StreamHelper.sendStream(this, in, bufSize, callback, progressCallback);
        }

        @Override
        public boolean isRunning() {
            return state > 0;
        }

        @Override
        public void call(final ResultCallback callback) {
            // A repeat call never starts a second session; it also cancels a stop deferred during
            // start-up, and reports 2 while the start reply is pending and 0 when already
            // recording.
            if (state != 0) {
                if (pendingStop) {
                    pendingStop = false;
                }
                int result = 0;
                if (state == 1) {
                    result = 2;
                }
                callback.onResult(AudioStreamController.this.device, result);
                return;
            }
            // State 1 is set before the request so that a stop() arriving meanwhile is deferred
            // rather than sent for a session not yet open.
            state = 1;
            BackgroundExecutor.prepare();
            startSession(callback);
        }

        private void startSession(final ResultCallback callback) {
            Map<String, String> paramMap = AudioStreamController.this.device.getChannelTotal().getSettings().getExtraParams();
            OnenetApi.getInstance().startSession(paramMap.get("key_master_key"), paramMap.get("key_onenet_id"),
                    AudioStreamController.this.device.getChannelId(), new HttpCallback() {

                        // Reached only on errno 0 with cmd_status 4. A stop deferred during
                        // start-up is carried out here and the callback is then not invoked;
                        // otherwise recording starts and the caller gets 0.
                        private void onStartReady() {
                            if (pendingStop) {
                                pendingStop = false;
                                requestStop();
                                return;
                            }
                            state = 2;
                            loadSampleRate();
                            startRecordLoop();
                            if (callback != null) {
                                callback.onResult(AudioStreamController.this.device, 0);
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            onStartFailed();
                        }

                        @Override
                        public void onResponse(Call call, int statusCode, Object body) {
                            // Any non-zero errno, or any cmd_status other than 4, falls through to
                            // the failure path with result 1.
                            JSONObject jsonObject = JSON.parseObject(body.toString());
                            int error = jsonObject.getInteger("errno");
                            if (error == 0) {
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                int cmdStatus = jsonData.getInteger("cmd_status");
                                if (cmdStatus == 4) {
                                    onStartReady();
                                    return;
                                }
                            }
                            onStartFailed();
                        }

                        // Returns the session to idle so the next call() can try again, and drops
                        // any deferred stop since there is nothing to close.
                        private void onStartFailed() {
                            pendingStop = false;
                            state = 0;
                            if (callback != null) {
                                callback.onResult(AudioStreamController.this.device, 1);
                            }
                        }
                    });
        }

        private void requestStop() {
            // Clearing running lets the record thread leave its loop and close the recorder; state
            // goes to 0 at once without waiting for the service reply, which is not acted on.
            running = false;
            state = 0;
            Map<String, String> paramMap = AudioStreamController.this.device.getChannelTotal().getSettings().getExtraParams();
            OnenetApi.getInstance().stopSession(paramMap.get("key_master_key"), paramMap.get("key_onenet_id"), new HttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, int statusCode, Object body) {
                    JSONObject jsonObject = JSON.parseObject(body.toString());
                    int error = jsonObject.getInteger("errno");
                    if (error == 0) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        jsonData.getInteger("cmd_status").intValue();
                    }
                }
            });
        }

        @Override
        public void stop() {
            // Stop while idle does nothing; while the start reply is pending it only marks the
            // stop, which onStartReady then performs.
            if (state == 0) {
                return;
            }
            if (state == 1) {
                pendingStop = true;
                return;
            }
            requestStop();
        }

        @Override
        public int getChannelId() {
            // Restarts the existing recorder and returns to state 2, where each read is flushed at
            // once; 3 means no recorder has been created yet.
            if (recorder != null) {
                recorder.start();
                state = 2;
                return 0;
            } else {
                return 3;
            }
        }

        public boolean isStreaming() {
            return state == 3;
        }

        private void sendAudio(byte[] body) {
            // The packet is a native header built from the payload length and the current sample
            // rate, followed by the raw bytes: with an h-byte header and a 320-byte body the frame
            // is h+320 bytes, with the body starting at offset h.
            byte[] headFrame = OneNetConnector.nativeGetAudioHeadFrame(body.length, 2000L, "G711A", sampleRate,
                16, device.getChannelId(), 2.0f);
            byte[] frame = new byte[headFrame.length + body.length];
            System.arraycopy(headFrame, 0, frame, 0, headFrame.length);
            System.arraycopy(body, 0, frame, headFrame.length, body.length);
            Map<String, String> paramMap = AudioStreamController.this.device.getChannelTotal().getSettings().getExtraParams();
            OnenetApi.getInstance().sendAudio(paramMap.get("key_master_key"), paramMap.get("key_onenet_id"), frame, new HttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, int statusCode, Object body) {

                }
            });
        }

        private void loadSampleRate() {
            // Loaded once per controller and reused by later sessions; a missing config value
            // falls back to 8000.
            if (sampleRate == -1) {
                Integer result = AudioStreamController.this.device.getChannelTotal().getChannelConfig().getSampleRate();
                if (result == null) {
                    sampleRate = 8000;
                } else {
                    sampleRate = result.intValue();
                }
            }
        }

        public byte[] drainBuffer(ByteBuffer buffer) {
            // flip makes the written region readable: after 320 bytes were put, position 0 and
            // limit 320 give a 320-byte copy; the caller clears the buffer afterwards for the next
            // reads.
            buffer.flip();
            byte[] frame = new byte[buffer.limit() - buffer.position()];
            buffer.get(frame);
            return frame;
        }

        private void startRecordLoop() {
            final ByteBuffer buffer = ByteBuffer.allocate(16000);
            // Keeps a session from running two record loops at once.
            if (running) {
                return;
            }
            running = true;
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The recorder is created on the background thread with the sample rate loaded
                    // just before this loop was started.
                    recorder = JagleSession.create(sampleRate);
                    recorder.open();
                    while (running) {
                        byte[] result = recorder.read();
                        // A null read is skipped, and nothing is appended once the buffer is full.
                        if (buffer.position() < buffer.limit() && result != null) {
                            buffer.put(result);
                        }
                        // outside buffered mode every read is flushed at once, otherwise only full buffers are sent
                        if (!isStreaming()) {
                            if (buffer.position() > 0) {
                                byte[] body = drainBuffer(buffer);
                                sendAudio(body);
                                buffer.clear();
                            }
                        } else if (buffer.position() == 16000 && buffer.hasArray()) {
                            sendAudio(buffer.array());
                            buffer.clear();
                        }
                    }
                    // stopped: the microphone goes, and the next start opens its own
                    recorder.close();
                }
            });
        }
    }

    private ChannelBase device;

    /**
     * Created on the first createChannel and returned on every later call, so all callers share
     * one talk state.
     */
    private Channel session;

    /**
     * -1 until the first session loads it; shared by all sessions of this controller.
     */
    private int sampleRate = -1;

    @Override
    public void bindDevice(ChannelBase device) {
        // Must be bound before call(), since every request reads its keys and channel id from this
        // device.
        this.device = device;
    }

    @Override
    public void attachConnector(Connector2 hostConnector) {
        // do nothing
    }

    @Override
    public Channel createChannel(Context context) {
        if (this.session == null) {
            this.session = new AudioSession();
        }
        return this.session;
    }
}
