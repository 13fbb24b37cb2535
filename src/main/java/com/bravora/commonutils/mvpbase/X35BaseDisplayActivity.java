package com.bravora.commonutils.mvpbase;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

import com.bravora.commonutils.prefs.HabitPrefs;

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

    /** Turns the screen to the orientation a page asks for ({@code ActivityInfo.SCREEN_ORIENTATION_*}). */
    public void requestOrientation(int orientation) {
        setRequestedOrientation(orientation);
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

    /** The usage counts of the screen's functions. */
    private final UsageTracker tracker = new UsageTracker();
    /** Motion detection as the live bar shows it (on while a call keeps it on). */
    private boolean detectionOn;
    /** The playback page the screen opens first (0 the card's records, 1 the cloud's). */
    private int playbackEntry;

    public UsageTracker getTracker() {
        return tracker;
    }

    public boolean isDetectionOn() {
        return detectionOn;
    }

    public void setDetectionOn(boolean on) {
        detectionOn = on;
    }

    /** The screen's content view, that pages measure themselves against. */
    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    /**
     * Whether the camera's cruise is in that state: running (auto: the one the device started
     * itself) or, with running false, stopped; the last cruise mode the app set tells.
     */
    public boolean isCruiseState(boolean running, boolean auto) {
        String mode = HabitPrefs.getPtzCruiseMode();
        boolean on = !"none".equals(mode);
        if (!running) {
            return !on;
        }
        return on && (auto == "auto".equals(mode));
    }

    /** Portrait or landscape, as a page asks ({@code Configuration.ORIENTATION_*}). */
    public void setScreenMode(int orientation) {
        requestOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setPlaybackEntry(int entry) {
        playbackEntry = entry;
    }

    public int getPlaybackEntry() {
        return playbackEntry;
    }

    /** Opens the device's playback at the page the live bar chose; screens with playback override it. */
    public void switchToPlayback(int index) {
        playbackEntry = index;
    }

    /** The sound of the screen's video is off (the pages' sound key shows it pressed). */
    private boolean soundMuted;

    public boolean isMuted() {
        return soundMuted;
    }

    /** The pages' sound key was turned; screens that play the sound themselves override isMuted. */
    public void setSoundMuted(boolean muted) {
        soundMuted = muted;
    }

    /** Back from the device's playback to its live view; screens with playback override it. */
    public void switchToLive() {
    }

    /** A shortcut key the float layer hands on; screens with shortcuts override it. */
    public void handleShortcut(String key) {
    }
}
