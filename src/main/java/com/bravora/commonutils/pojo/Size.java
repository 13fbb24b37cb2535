/*
 * Pairs a mutable width and height with value equality, so sizes with the same numbers are equal
 * and hash alike.
 */
package com.bravora.commonutils.pojo;

/**
 * A width and a height in pixels (of a screen, a video frame or a bitmap).
 */
public class Size {

    private int width;
    private int height;

    public Size() {
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Size && ((Size) o).width == width && ((Size) o).height == height;
    }

    @Override
    public int hashCode() {
        // Mixes both sides, so 1920x1080 gives 1920*31+1080 = 60600. The setters change this
        // value, so a size used as a hash key must not be changed.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
