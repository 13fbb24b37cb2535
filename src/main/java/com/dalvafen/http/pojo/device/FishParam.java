package com.dalvafen.http.pojo.device;

/**
 * One fish-eye lens circle of a panorama snapshot: its centre and radius in the picture, the
 * lens angles and the device's angle table, which the player needs to draw the snapshot flat.
 */
public class FishParam {

    private float centerX;
    private float centerY;
    private float radius;
    private float angleX;
    private float angleY;
    private float angleZ;
    private int index;
    private byte[] angleData;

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

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getAngleX() {
        return angleX;
    }

    public void setAngleX(float angleX) {
        this.angleX = angleX;
    }

    public float getAngleY() {
        return angleY;
    }

    public float getAngleZ() {
        return angleZ;
    }

    public void setAngleZ(float angleZ) {
        this.angleZ = angleZ;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public byte[] getAngleData() {
        return angleData;
    }

    public void setAngleData(byte[] angleData) {
        this.angleData = angleData;
    }
}
