/*
 * Holds one preset's position, value, name and magnification, which BasePtzController fills while
 * parsing or creating. apply and delete hand the work back to that controller. delete works once:
 * it removes the preset through the controller, drops it from the shared map, nulls the map when
 * empty, and sends event 27 with the deviceId_channelId key.
 */
package com.dalvafen.bussiness.ptz.impl;

import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.bussiness.ptz.Preset;

/**
 * Preset 的实现。
 */
public class PresetImpl implements Preset {

    protected int position;
    protected int value;
    protected String name;
    protected double magnification;

    /**
     * Set to null by delete, after which the preset no longer refers to any controller.
     */
    private BasePtzController controller;
    private boolean deleted;

    public PresetImpl(BasePtzController c) {
        this.controller = c;
    }

    @Override
    public void apply() {
        controller.applyPreset(position);
    }

    @Override
    public double getMagnification() {
        return magnification;
    }

    @Override
    public void delete() {
        // A second delete throws instead of removing or announcing the preset again.
        if (deleted) {
            throw new IllegalStateException("Preset has been deleted!");
        }
        deleted = true;
        // 移除预置点
        controller.removePreset(position);
        // 移除预置点对象
        controller.presets.remove(position);
        // An empty map is replaced by null, which getPresets and loadPresets read as no presets.
        if (controller.presets.size() == 0) {
            controller.presets = null;
        }
        EventDispatcher.send(27, controller.device.getDeviceId() + "_" + controller.device.getChannelId(), position);
        controller = null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public int value() {
        return value;
    }
}
