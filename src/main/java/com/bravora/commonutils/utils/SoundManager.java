package com.bravora.commonutils.utils;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

/**
 * The short sounds of the controls (a click on press, release or a button) and the repeating
 * alert of an incoming call when the phone's ringer is off, played as system tones.
 */
public final class SoundManager {

    private static final SoundManager INSTANCE = new SoundManager();
    private static final int ALERT_PERIOD_MS = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ToneGenerator tones;
    private boolean alerting;
    private boolean moving;

    private final Runnable alertLoop = new Runnable() {
        @Override
        public void run() {
            if (alerting) {
                play(ToneGenerator.TONE_SUP_RINGTONE, 1000);
                handler.postDelayed(this, ALERT_PERIOD_MS);
            }
        }
    };

    private final Runnable moveLoop = new Runnable() {
        @Override
        public void run() {
            if (moving) {
                play(ToneGenerator.TONE_PROP_BEEP, 50);
                handler.postDelayed(this, 400);
            }
        }
    };

    private SoundManager() {
    }

    public static SoundManager getInstance() {
        return INSTANCE;
    }

    private synchronized void play(int tone, int durationMs) {
        try {
            if (tones == null) {
                tones = new ToneGenerator(AudioManager.STREAM_SYSTEM, 80);
            }
            tones.startTone(tone, durationMs);
        } catch (RuntimeException e) {
            // no audio output to play on
            tones = null;
        }
    }

    public void playClick() {
        play(ToneGenerator.TONE_PROP_ACK, 60);
    }

    public void playClickSound() {
        playClick();
    }

    public void playPress() {
        play(ToneGenerator.TONE_PROP_BEEP, 40);
    }

    public void playRelease() {
        play(ToneGenerator.TONE_PROP_BEEP2, 40);
    }

    public void playMove() {
        play(ToneGenerator.TONE_PROP_BEEP, 50);
    }

    /** Ticks while a control is being moved, until stopMoveSound. */
    public void startMoveSound() {
        if (!moving) {
            moving = true;
            handler.post(moveLoop);
        }
    }

    public void stopMoveSound() {
        moving = false;
        handler.removeCallbacks(moveLoop);
    }

    /** Rings until stopAlert (or stop). */
    public void startAlert() {
        if (!alerting) {
            alerting = true;
            handler.post(alertLoop);
        }
    }

    public void stopAlert() {
        alerting = false;
        handler.removeCallbacks(alertLoop);
    }

    /** Stops every sound. */
    public synchronized void stop() {
        stopAlert();
        stopMoveSound();
        if (tones != null) {
            tones.stopTone();
        }
    }
}
