package com.dalvafen.bussiness.player.callback;

/**
 * Extra behaviour a screen attaches to a player; the player keeps it until release.
 */
public interface PlayerExtension {
}
