package com.bravora.modulemain.pojo;

/**
 * One display mode of the live picture (single, split, panorama views): the value sent to the
 * player for it and its icons (normal, pressed, and as shown on the picture in portrait and
 * landscape).
 */
public class DisplayItemInfo {

    private final int modeParameter;
    private final int iconNormal;
    private final int iconPress;
    private final int iconDisplay;
    private final int iconDisplayLand;

    public DisplayItemInfo(int modeParameter, int iconNormal, int iconPress, int iconDisplay, int iconDisplayLand) {
        this.modeParameter = modeParameter;
        this.iconNormal = iconNormal;
        this.iconPress = iconPress;
        this.iconDisplay = iconDisplay;
        this.iconDisplayLand = iconDisplayLand;
    }

    public int getModeParameter() {
        return modeParameter;
    }

    public int getIconNormal() {
        return iconNormal;
    }

    public int getIconPress() {
        return iconPress;
    }

    public int getIconDisplay() {
        return iconDisplay;
    }

    public int getIconDisplayLand() {
        return iconDisplayLand;
    }
}
