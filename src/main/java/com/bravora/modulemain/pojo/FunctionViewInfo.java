package com.bravora.modulemain.pojo;

/**
 * One button of the live / playback function bars (talk, record, snapshot, PTZ ...): its key,
 * its icon (and the icon while pressed), its label (text or string resource), whether it is
 * pressed (on) and enabled, its place in the bar, and whether it reacts to touch-down as well as
 * to clicks (hold-to-talk).
 */
public class FunctionViewInfo {

    private int key;
    private int imageResId;
    private int pressedImageResId;
    private String contentStr;
    private int contentResId;
    private int pressedContentColorResId;
    private boolean pressed;
    private boolean enabled = true;
    private int position;
    private boolean listenTouch;

    public FunctionViewInfo() {
    }

    public FunctionViewInfo(int key, int imageResId, int pressedImageResId, int contentResId) {
        this.key = key;
        this.imageResId = imageResId;
        this.pressedImageResId = pressedImageResId;
        this.contentResId = contentResId;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public int getPressedImageResId() {
        return pressedImageResId;
    }

    public void setPressedImageResId(int pressedImageResId) {
        this.pressedImageResId = pressedImageResId;
    }

    /** The icon to show now: the pressed one while pressed (when there is one). */
    public int getCurrentImageResId() {
        return pressed && pressedImageResId != 0 ? pressedImageResId : imageResId;
    }

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public int getContentResId() {
        return contentResId;
    }

    public void setContentResId(int contentResId) {
        this.contentResId = contentResId;
    }

    public int getPressedContentColorResId() {
        return pressedContentColorResId;
    }

    public void setPressedContentColorResId(int pressedContentColorResId) {
        this.pressedContentColorResId = pressedContentColorResId;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isListenTouch() {
        return listenTouch;
    }

    public void setListenTouch(boolean listenTouch) {
        this.listenTouch = listenTouch;
    }
}
