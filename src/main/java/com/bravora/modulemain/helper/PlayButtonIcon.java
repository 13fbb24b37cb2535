package com.bravora.modulemain.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bravora.modulemain.helper.settings.CallButtonHelper;

/**
 * The play/pause button over the video: shows the "play" icon while stopped and the "pause" icon
 * while playing, and is shown and hidden like the other live-view buttons.
 */
public class PlayButtonIcon extends CallButtonHelper {

    private int playIcon;
    private int pauseIcon;
    private boolean playing;

    public PlayButtonIcon(Context context, ImageView view) {
        super(context, view);
    }

    /** The icons: play shows while stopped, pause while playing. */
    public void setIcons(int playIcon, int pauseIcon) {
        this.playIcon = playIcon;
        this.pauseIcon = pauseIcon;
        refresh();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        refresh();
    }

    /** The video started: the button shows, in its first (not paused) state. */
    public void resetState() {
        setPlaying(false);
        show();
    }

    /** Shows the icon of the present state. */
    public void refresh() {
        int icon = playing ? pauseIcon : playIcon;
        if (view instanceof ImageView && icon != 0) {
            ((ImageView) view).setImageResource(icon);
        }
    }
}
