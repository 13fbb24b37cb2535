/*
 * Callback a query or settings commit calls with the device's answer codes.
 */
package com.dalvafen.bussiness.device.config;

import com.dalvafen.bussiness.core.channel.ChannelHost;

public interface RecordQueryCallback {
    void onResult(ChannelHost device, int result, int extra, int detail);
}
