package com.dalvafen.bussiness.ptz;

/**
 * 预置点。
 */
public interface Preset {

    /**
     * 应用到云台。
     */
    void apply();

    /**
     * 获取放大倍数。
     */
    double getMagnification();

    /**
     * 删除预置点。
     */
    void delete();

    /**
     * 获取预置点名字。
     */
    String getName();

    /**
     * 获取预置点位置。
     */
    int getPosition();

    /**
     * 获取预置点值。
     */
    int value();
}
