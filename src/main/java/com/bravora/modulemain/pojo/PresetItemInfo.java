package com.bravora.modulemain.pojo;

import com.dalvafen.bussiness.ptz.Preset;

/**
 * One tile of the PTZ preset list: its tile type, its place in the list, the preset position on
 * the device it stands for, its name, the snapshot taken when it was saved, and once bound, the
 * device's preset itself (to move the camera there).
 */
public class PresetItemInfo {

    private int itemType;
    private int position;
    private int presetPosition;
    private String presetName;
    private String imagePath;
    private Preset preset;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPresetPosition() {
        return presetPosition;
    }

    public void setPresetPosition(int presetPosition) {
        this.presetPosition = presetPosition;
    }

    public String getPresetName() {
        return presetName;
    }

    public void setPresetName(String presetName) {
        this.presetName = presetName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Preset getPreset() {
        return preset;
    }

    /** Binds the device's preset to this tile; returns the tile so the call can be chained. */
    public PresetItemInfo bindPreset(Preset preset) {
        this.preset = preset;
        return this;
    }
}
