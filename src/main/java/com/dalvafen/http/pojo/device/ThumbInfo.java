package com.dalvafen.http.pojo.device;

/**
 * A channel's last snapshot (thumbnail) as kept on the phone: its file and the size of the picture.
 */
public class ThumbInfo {

    private final String path;
    private final int sourceWidth;
    private final int sourceHeight;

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
}
