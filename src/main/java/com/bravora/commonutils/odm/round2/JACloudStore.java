package com.bravora.commonutils.odm.round2;

/**
 * The look of the cloud store (and help) page of the ODM config: its header background and gradient colours.
 */
public class JACloudStore {

    private String head_Bg;
    private String gradient_color;
    private String gradient_color2;

    public String getHead_Bg() {
        return head_Bg;
    }

    public String getGradient_color() {
        return gradient_color;
    }

    public String getGradient_color2() {
        return gradient_color2;
    }
}
