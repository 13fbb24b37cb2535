package com.dalvafen.bussiness.pojo;

/**
 * A snapshot asked of a player: the picture file it is written to and the code the player answers
 * the request with.
 */
public class CaptureRequest {

    private final String path;

    public int code;

    /** Who takes the picture: 1 the camera (remote), 0 the phone's player. */
    public int type;

    public CaptureRequest(String path) {
        this.path = path;
    }

    public String getAbsolutePath() {
        return path;
    }

    /** Whether the player's answer with this code is the answer to this request. */
    public boolean is(int requestCode) {
        return code == requestCode;
    }
}
