package com.app.jagles.HWCodec;

/**
 * Told when a hardware decoder has put out its first picture.
 */
public interface CodecCallback {
    void onReady();
}
