package com.bravora.modulemain.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * Builds the sound-wave animation shown around the talk button while the user talks to a device:
 * a ring that grows from one scale to another and fades out. The talk presenter reports the
 * microphone volume through {@link #onVolumeChanged}; the screen restarts the wave when one ends
 * ({@link #onWaveEnd}).
 */
public abstract class TalkWaveAnimator {

    /** Scale of the ring when no volume has been reported. */
    public static final float DEFAULT_FROM_SCALE = 1.0f;
    public static final float DEFAULT_TO_SCALE = 1.4f;
    public static final int DEFAULT_DURATION = 1000;

    /** The tag the screen logs its wave events under. */
    public abstract String getTag();

    /** A wave made by this animator has ended; the screen usually starts the next one. */
    protected void onWaveEnd(Animation animation) {
    }

    /** The volume changed: the wave should grow from fromScale to toScale in duration ms. */
    public void onVolumeChanged(int duration, float fromScale, float toScale) {
    }

    /** The resting wave, used before any volume is reported. */
    public AnimationSet createWaveAnimation() {
        return createWaveAnimation(DEFAULT_FROM_SCALE, DEFAULT_TO_SCALE, DEFAULT_DURATION);
    }

    /** A wave growing from fromScale to toScale around the view's centre while fading out. */
    public AnimationSet createWaveAnimation(float fromScale, float toScale, int duration) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        set.setDuration(Math.max(0, duration));
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onWaveEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return set;
    }
}
