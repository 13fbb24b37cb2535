package com.dalvafen.device.pojo;

import com.dalvafen.device.dev.DeviceType;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the "choose how to add" list: its kind, icon and text, the screen it opens, and
 * the pictures and texts of its reset and pairing guides. Passed between the guide screens under
 * "INTENT_DEVICE_TYPE".
 */
public class DeviceTypeInfo implements Serializable {
    private final DeviceType type;
    private final int imgId;
    private final int textId;
    private final Class<?> targetClass;
    private int resetId;
    private List<Integer> resetTextIds;
    private String resetImageSize;
    private int guideId;
    private List<Integer> guideTextIds;

    public DeviceTypeInfo(DeviceType type, int imgId, int textId, Class<?> targetClass) {
        this.type = type;
        this.imgId = imgId;
        this.textId = textId;
        this.targetClass = targetClass;
    }

    public DeviceType getType() {
        return type;
    }

    public int getImgId() {
        return imgId;
    }

    public int getTextId() {
        return textId;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public int getResetId() {
        return resetId;
    }

    public List<Integer> getResetTextIds() {
        return resetTextIds;
    }

    public String getResetImageSize() {
        return resetImageSize;
    }

    /** The reset guide: picture, texts, and picture size in dp as "<width>x<height>" (may be null). */
    public void setReset(int resetId, List<Integer> resetTextIds, String resetImageSize) {
        this.resetId = resetId;
        this.resetTextIds = resetTextIds;
        this.resetImageSize = resetImageSize;
    }

    public int getGuideId() {
        return guideId;
    }

    public List<Integer> getGuideTextIds() {
        return guideTextIds;
    }

    /** The pairing guide: picture and texts (only the first text is shown). */
    public void setGuide(int guideId, List<Integer> guideTextIds) {
        this.guideId = guideId;
        this.guideTextIds = guideTextIds;
    }
}
