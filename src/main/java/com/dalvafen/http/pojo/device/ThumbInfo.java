package com.dalvafen.http.pojo.device;

import java.util.List;

/**
 * A channel's last snapshot (thumbnail) as kept on the phone: its file and the size of the picture.
 */
public class ThumbInfo {

    private String path;
    private int sourceWidth;
    private int sourceHeight;
    private String key;
    private int channel;
    private long time;
    private boolean panoramaPreload;
    /** The size the snapshot is drawn at (the picture's own size when 0). */
    private int width;
    private int height;
    /** The lens circles of a fish-eye snapshot; none for a plain one. */
    private List<FishParam> fishParams;

    public ThumbInfo() {
    }

    public ThumbInfo(String path, int sourceWidth, int sourceHeight) {
        this.path = path;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
    }

    public String getPath() {
        return path;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSourceWidth(int sourceWidth) {
        this.sourceWidth = sourceWidth;
    }

    public void setSourceHeight(int sourceHeight) {
        this.sourceHeight = sourceHeight;
    }

    /** The device's media key the snapshot belongs to. */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** A panorama camera's picture, kept to show before its stream comes. */
    public void setPanoramaPreload(boolean panoramaPreload) {
        this.panoramaPreload = panoramaPreload;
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

    public List<FishParam> getFishParams() {
        return fishParams;
    }
}
