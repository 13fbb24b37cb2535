package com.dalvafen.http.pojo.device;

/**
 * A channel's cached cover picture (the last snapshot kept on the phone): its file path.
 */
public class ThumbInfo {
    private final String path;

    public ThumbInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
