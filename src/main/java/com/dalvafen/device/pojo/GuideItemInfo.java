package com.dalvafen.device.pojo;

/**
 * One page of a picture guide (search guide, device hotspot guide): its picture and, where it
 * has one, its text.
 */
public class GuideItemInfo {

    private int textId;
    private int imageId;

    public int getTextId() {
        return textId;
    }

    public void setTextId(int textId) {
        this.textId = textId;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
