package com.dalvafen.bussiness.player.callback;

/**
 * Hears the render surface of a player: created and resized, with its size in pixels.
 */
public interface FrameProcessor {
    void onSurfaceCreated(int width, int height);

    void onSurfaceChanged(int width, int height);
}
