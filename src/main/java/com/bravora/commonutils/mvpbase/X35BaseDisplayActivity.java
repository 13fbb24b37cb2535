package com.bravora.commonutils.mvpbase;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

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

    /** Turns the screen to the orientation a page asks for ({@code Configuration.ORIENTATION_*}). */
    public void requestOrientation(int orientation) {
        setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Opens the stream again after a failure the float layer shows; screens that play override it. */
    public void retryPlay() {
    }

    /** Times the stream was started again after a failure (the float layer reads it). */
    public int getCounter() {
        return 0;
    }

    /** The channel chooser at the anchor; screens of several channels override it. */
    public void showChannelDialog(View anchor) {
    }

    /** Closes the channel chooser when the screen shows one. */
    public void hideChannelPopup() {
    }

    /** The mobile-data tip, for screens that draw it themselves rather than in the float layer. */
    public void showMobileDataTips(boolean show) {
    }

    /** The video view the screen plays on, for pages whose presenters draw on it. */
    public com.bravora.commonutils.weight.GLSurfaceViewOrg getPlayerView() {
        return null;
    }

    /** The call page hands over to the video (call answered: true) or leaves the call. */
    public void setCallMode(boolean call) {
    }

    /** A shortcut key the float layer hands on; screens with shortcuts override it. */
    public void handleShortcut(String key) {
    }
}
