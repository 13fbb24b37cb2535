package com.bravora.modulemain.pojo;

/**
 * One privacy mask area on the picture: its centre and size as fractions of the picture, its
 * colour choice and whether it is on (status 1) or off (0).
 */
public class PrivacyMaskInfo {

    private float centerX;
    private float centerY;
    private float rectW;
    private float rectH;
    private int colorIndex;
    private int status;

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getRectW() {
        return rectW;
    }

    public void setRectW(float rectW) {
        this.rectW = rectW;
    }

    public float getRectH() {
        return rectH;
    }

    public void setRectH(float rectH) {
        this.rectH = rectH;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
