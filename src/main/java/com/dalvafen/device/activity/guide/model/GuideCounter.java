/*
 * Holds a package-visible count that callers can only read through getCount.
 */
package com.dalvafen.device.activity.guide.model;

/**
 * 描述：设备引导-计数器
 */
public class GuideCounter {
    int count;

    public int getCount() {
        return this.count;
    }

}
