/*
 * Runs a hold-to-talk echo test. Pressing the version label configures and starts AudProcessor,
 * then starts an AudioRecorder whose background thread passes each microphone chunk through
 * AudProcessor.process and writes the result to dst.pcm under EchoTest on external storage.
 * Lifting, cancelling or touching outside runs stopEcho, which shuts down the recorder, the
 * processor and the file in that order. The recorder, writer and config fields are built lazily in
 * startEcho and cleared in stopEcho, so each press starts a new session.
 */
package com.dalvafen.moduleaudio;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvafen.moduleaudio.core.AudConfig;
import com.dalvafen.moduleaudio.core.AudProcessor;
import com.dalvafen.moduleaudio.record.AudioRecorder;

/**
 * 音频回音测试入口
 * <p>
 * 按下时开始录音并处理，抬起或取消时停止
 */
public class MainActivity extends AppCompatActivity {
    private static final String logTag = MainActivity.class.getSimpleName();

    private AudioRecorder recorder;
    private PcmWriter pcmWriter;
    private AudConfig audConfig;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R$layout.activityMain);
        TextView textVersion = findViewById(R$id.textVersion);
        textVersion.setText(AudProcessor.a().getVersion());
        textVersion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Returning true for ACTION_DOWN makes the view keep receiving the later UP or
                    // CANCEL events of this gesture, without which stopEcho would not run.
                    case MotionEvent.ACTION_DOWN:
                        startEcho();
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        stopEcho();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 启动回音
     */
    private void startEcho() {
        if (pcmWriter == null) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            // append is false, so each press deletes and rewrites dst.pcm.
            pcmWriter = new PcmWriter(path + "/EchoTest", "dst.pcm", false);
        }

        // Set back to null by every stopEcho, so the config is rebuilt for each session.
        if (audConfig == null) {
            AudConfig.Builder builder = new AudConfig.Builder();
            // AudioRecorder.sampleRate defaults to 8000, inside the builder's 8000 to 48000 clamp,
            // so the rate passes through unchanged.
            builder.setSampleRate(AudioRecorder.sampleRate);
            builder.setEchoCancel(false);
            audConfig = builder.build();
        }

        int ret = AudProcessor.a().config(audConfig);
        Log.e(logTag, "config: " + ret);
        ret = AudProcessor.a().start(320);
        Log.e(logTag, "start: " + ret);

        if (recorder == null) {
            recorder = new AudioRecorder();
            recorder.setListener(new AudioRecorder.DataListener() {
                @Override
                public void onData(byte[] data, int sampleRate) {
                    byte[] echoData = AudProcessor.a().process(data);
                    if (pcmWriter != null) {
                        pcmWriter.write(echoData);
                    }
                }
            });
            recorder.start2();
        }
    }

    /**
     * 停止回音
     */
    private void stopEcho() {
        // The recorder goes first: its stop drops this listener and asks the reading thread to end
        // before the processor and file are closed.
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }

        int ret = AudProcessor.a().stop();
        Log.e(logTag, "stop: " + ret);
        audConfig = null;

        if (pcmWriter != null) {
            pcmWriter.close();
            pcmWriter = null;
        }
    }
}
