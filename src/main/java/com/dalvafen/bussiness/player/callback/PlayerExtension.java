package com.dalvafen.bussiness.player.callback;

/**
 * Extra behaviour a screen attaches to a player; the player keeps it until release.
 */
public interface PlayerExtension {

    /**
     * The played stream or file reached its end.
     */
    void onPlayComplete();
}
