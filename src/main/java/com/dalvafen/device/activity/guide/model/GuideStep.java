/*
 * Plain holder for a step's title, step number and content, each with a getter and setter. It
 * implements java.lang.reflect.Type, which needs no methods because getTypeName has a default, so
 * instances can be passed where a Type is expected.
 */
package com.dalvafen.device.activity.guide.model;

import java.lang.reflect.Type;

/**
 * 描述：设备引导-步骤
 */
public class GuideStep implements Type {
    String title;
    int step;
    String content;

    public String getTitle() {
        return title;
    }

    public int getStep() {
        return step;
    }

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
