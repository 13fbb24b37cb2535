/*
 * When a narration clip finishes, this listener schedules a ScrollRunnable one second later under
 * the "next_page" token, which moves the guide to the stored page. Nothing is scheduled once the
 * activity's handler is cleared or autoPlayGuide is off.
 */
package com.dalvafen.device.activity;

import android.media.MediaPlayer;
import android.os.SystemClock;

class GuideCompletionListener implements MediaPlayer.OnCompletionListener {
    final int position;
    final X35ConnectDeviceAPGuidedActivity activity;

    GuideCompletionListener(X35ConnectDeviceAPGuidedActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (this.activity.handler != null && this.activity.autoPlayGuide) {
            this.activity.handler.postAtTime(new ScrollRunnable(this),
                    "next_page",
                    SystemClock.uptimeMillis() + 1000);
        }
    }
}
