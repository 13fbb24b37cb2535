/*
 * Option exposing its text and accepting a numeric ratio.
 */
package com.dalvafen.bussiness.device.channel;

public interface Option {
    String getText();

    void setRatio(double ratio);
}
