// Stand-in for the Aliyun LinkVisual media SDK (not served by any registry): decoded frame.
package com.aliyun.iotx.linkvisual.media.video.beans;

import java.nio.ByteBuffer;

/**
 * One decoded YUV 4:2:0 planar picture (Y plane, then U, then V).
 */
public class Yuv420pFrame {

    private final int width;
    private final int height;
    private final ByteBuffer buffer;

    public Yuv420pFrame(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.buffer = ByteBuffer.wrap(data);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The picture bytes, backed by an array.
     */
    public ByteBuffer getDirectBuffer() {
        return buffer;
    }
}
