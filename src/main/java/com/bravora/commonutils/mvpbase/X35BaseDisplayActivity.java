package com.bravora.commonutils.mvpbase;

/**
 * The base of the live-view screens (single lens, two lenses, binocular): what the push handling asks of
 * the screen on top, which device it shows, whether its video plays and whether a call goes on in it.
 */
public abstract class X35BaseDisplayActivity extends BaseMVPActivity {

    /** The uid of the device the screen shows. */
    public abstract String getUid();

    /** Whether the screen's video plays now. */
    public abstract boolean isPlaying();

    public boolean isVideoPlaying() {
        return isPlaying();
    }

    /** Whether a doorbell or one-key call goes on in the screen; screens with a call part say so. */
    public boolean isInCall() {
        return false;
    }

    /** Whether the call of the screen is answered and connected. */
    public boolean isCallConnected() {
        return isInCall();
    }

    /** An alarm page may open over the screen unless a call goes on in it. */
    public boolean canShowAlert() {
        return !isInCall();
    }
}
