/*
 * Pairs a text label, fixed at construction, with a position that can later be changed; the
 * constructor sets the position through setPosition as well.
 */
package com.dalvafen.device.activity.guide.model;

/**
 * 描述：设备引导-列表项模型
 */
public class GuideItem {
    String label;
    int position;

    public GuideItem(String label, int position) {
        this.label = label;
        setPosition(position);
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
